package com.amap.api.maps;

/*
 * Stand-in for AMap's UiSettings (part of the map SDK stand-in, see AMap). No controls or logo
 * are drawn, so only the gesture switch has an effect: it lets a drag on the view move the camera.
 */
public class UiSettings {

    private boolean gesturesEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
    }

    public void setZoomInByScreenCenter(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }

    public void setLogoLeftMargin(int margin) {
    }

    public void setLogoBottomMargin(int margin) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return gesturesEnabled;
    }
}
