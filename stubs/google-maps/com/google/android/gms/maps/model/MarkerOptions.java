/* Stand-in for Google Maps' MarkerOptions. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private String title;
    private BitmapDescriptor icon;

    /** The stand-in draws no map, so the position is not kept. */
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
