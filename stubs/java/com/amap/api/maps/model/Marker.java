package com.amap.api.maps.model;

/*
 * Stand-in for AMap's Marker (part of the map SDK stand-in, see AMap): its options, the object the
 * app attaches, visibility and stacking order, kept as plain values.
 */
public class Marker {

    /** What the map does when a marker is removed or raised. */
    public interface Owner {
        void remove(Marker marker);

        int nextTopIndex();
    }

    private final Owner owner;
    private final MarkerOptions options;
    private Object object;
    private boolean visible = true;
    private int zIndex;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        // Only stored here, so the marker stays on screen; AMap hides it from the map.
        this.visible = visible;
    }

    /** Higher is drawn above (and tapped before) lower. */
    public int getZIndex() {
        return zIndex;
    }

    public void setToTop() {
        zIndex = owner.nextTopIndex();
    }

    public void remove() {
        owner.remove(this);
    }
}
