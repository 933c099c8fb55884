/*
 * Shows a dialog containing a map with one marker at a given latitude and longitude. MapView needs
 * its owner to call its lifecycle methods, so the constructor calls onCreate with the given bundle
 * and then onResume straight away. The map itself is filled in later, once getMapAsync reports
 * that it is ready.
 */
package com.galdevel.hilitari.maps2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class DialogViewLocation {
    AlertDialog.Builder builder;
    AlertDialog dialog;
    Context context;
    private MapView mapView;
    private GoogleMap mMap;

    public DialogViewLocation(Context c, double latitude, double longitude, Bundle savedInstanceState)
    {
        context = c;
        builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_view_location, null);

        builder.setView(view);
        dialog = builder.create();

        mapView = (MapView) view.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        // The point is final so the callback can use it; the marker and the camera both use it.
        final LatLng location = new LatLng(latitude, longitude);

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The marker and camera move happen only when a map instance arrives in the
                // callback.
                if (googleMap != null)
                {
                    mMap = googleMap;
                    mMap.addMarker(new MarkerOptions().position(location));
                    // moveCamera centres the map on the point without changing the zoom.
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                }
            }
        });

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
