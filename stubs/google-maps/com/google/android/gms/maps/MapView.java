/*
 * Stand-in for Google Maps' MapView (play-services-maps), which shows no map without the Google
 * Play services app: a plain layout that shows the camera's target and one line per live marker
 * (its icon and title), so that a person or a test can see them.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

public class MapView extends LinearLayout {
    private final TextView camera;
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        camera = new TextView(context);
        addView(camera);
        showCamera(new LatLng(0, 0));
    }

    void showCamera(LatLng target) {
        camera.setText("Camera: " + target.latitude + ", " + target.longitude);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
