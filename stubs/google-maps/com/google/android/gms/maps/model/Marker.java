/* Stand-in for Google Maps' Marker: its line in the stand-in MapView. */
package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;

public final class Marker {
    private final View line;

    public Marker(View line) {
        this.line = line;
    }

    public void remove() {
        if (line.getParent() != null) {
            ((ViewGroup) line.getParent()).removeView(line);
        }
    }
}
