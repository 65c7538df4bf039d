package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/*
 * Stand-in for AMap's Projection (part of the map SDK stand-in, see AMap): converts between points
 * of the map view and coordinates with the Web Mercator projection, the camera's target at the
 * view's centre and a world 256 × 2^zoom pixels wide.
 */
public class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double[] point = world(latLng);
        double[] center = world(camera.target);
        return new Point((int) Math.round(point[0] - center[0] + width / 2.0),
                (int) Math.round(point[1] - center[1] + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        double[] center = world(camera.target);
        double x = center[0] + point.x - width / 2.0;
        double y = center[1] + point.y - height / 2.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, x / size * 360 - 180);
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private double[] world(LatLng latLng) {
        double size = worldSize();
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{(latLng.longitude + 180) / 360 * size, y};
    }
}
