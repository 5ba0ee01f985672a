/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps needs the Play services app, absent here): the
 * markers that the app adds, kept as data (no map is drawn, so lines and circles are not kept), and the
 * camera. A tap on the map view picks the topmost marker near the finger (a plain Web Mercator projection
 * of the camera); unless the marker click listener takes it, the camera moves to the marker and the info
 * window adapter's view is shown over the map, as Google Maps does by default. A tap elsewhere closes the
 * info window.
 */
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;
    private static final double TILE_SIZE = 256.0;
    private static final double HIT_RADIUS_DP = 24.0;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final FrameLayout mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int mapType = 1;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;
    private LatLng target = new LatLng(0.0, 0.0);
    private float zoom;

    GoogleMap(FrameLayout mapView) {
        this.mapView = mapView;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Polylines are neither kept nor drawn here, while Google Maps draws the line from the
     * options.
     */
    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline();
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle();
    }

    void onTap(float x, float y) {
        // A marker counts as hit anywhere within a fixed 24 dp circle around its position, whereas
        // Google Maps tests against the drawn icon.
        double radius = HIT_RADIUS_DP * mapView.getResources().getDisplayMetrics().density;
        Marker hit = null;
        for (Marker marker : markers) {
            double[] pixel = screenPixel(marker.getPosition());
            if (Math.hypot(pixel[0] - x, pixel[1] - y) <= radius
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        closeInfoWindow();
        if (hit == null || (markerClickListener != null && markerClickListener.onMarkerClick(hit))) return;
        target = hit.getPosition();
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(hit);
            if (window == null) window = infoWindowAdapter.getInfoContents(hit);
        }
        // If there is no adapter, or both of its methods return null, nothing is shown here;
        // Google Maps then falls back to its default info window.
        if (window == null) return;
        if (window.getParent() != null) ((ViewGroup) window.getParent()).removeView(window);
        mapView.addView(window, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindow = window;
    }

    private void closeInfoWindow() {
        if (infoWindow != null) mapView.removeView(infoWindow);
        infoWindow = null;
    }

    private double[] screenPixel(LatLng point) {
        double[] origin = worldPixel(target);
        double[] pixel = worldPixel(point);
        return new double[]{
                pixel[0] - origin[0] + mapView.getWidth() / 2.0,
                pixel[1] - origin[1] + mapView.getHeight() / 2.0
        };
    }

    private double[] worldPixel(LatLng point) {
        double size = TILE_SIZE * mapView.getResources().getDisplayMetrics().density * Math.pow(2.0, zoom);
        double sinLatitude = Math.sin(Math.toRadians(Math.max(-85.051128, Math.min(85.051128, point.latitude))));
        return new double[]{
                (point.longitude + 180.0) / 360.0 * size,
                (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * size
        };
    }
}
