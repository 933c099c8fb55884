/* Stand-in for Google Maps' GoogleMap: markers become lines of the stand-in MapView. */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    private final MapView view;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        TextView line = new TextView(view.getContext());
        // An untitled marker reads Marker here; Google Maps leaves its title null.
        line.setText(options.getTitle() != null ? options.getTitle() : "Marker");
        if (options.getIcon() != null) {
            line.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().toDrawable(view.getContext()), null, null, null);
        }
        view.addView(line);
        return new Marker(line);
    }

    public void moveCamera(CameraUpdate update) {
        view.showCamera(update.target);
    }
}
