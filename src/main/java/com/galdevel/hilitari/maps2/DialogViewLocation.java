package com.galdevel.hilitari.maps2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

public class DialogViewLocation {
    AlertDialog.Builder builder;
    AlertDialog dialog;
    Context context;
    private MapView mapView;
    private GoogleMap mMap;

    public DialogViewLocation(double latitude, double longitude, Bundle savedInstanceState)
    {
        context = context;
        builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.dialog_view_location, null);

        builder.setView(view);
        dialog = builder.create();

        mapView = (MapView) view.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null)
                {
                    mMap = googleMap;
                }
            }
        });

        LatLng location = new LatLng(latitude, longitude);

    }

    public void showDialog()
    {
        dialog.show();
    }

    public void dismissDialog()
    {
        dialog.dismiss();
    }
}
