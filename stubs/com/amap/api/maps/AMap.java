// Stand-in for AMap's map (the AMap SDK needs its native renderer): keeps the camera, map type and the objects added to it, answers
// the projection for its view's size, moves the camera at once or over a few frames, and calls its listeners for camera moves and
// for taps and drags on its view.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here comes from AMap's servers or native renderer, as it does in the SDK: the camera and
 * the added objects are plain fields of this class, moved only by its own methods and by the calls
 * MapView makes on sizing and on touch.
 */
public final class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    private static final int ANIMATION_FRAMES = 10;
    private static final long FRAME_MILLIS = 25L;
    /** A tap this close to a marker (in dp) is a tap on the marker. */
    private static final float MARKER_TOUCH_RADIUS_DP = 24f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    // Beijing, where the map opens before anyone moves it.
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private boolean loaded;
    /** Bumped by every camera change, so a running animation sees it was overtaken and stops. */
    private int cameraChangeCount;
    /** A change was reported and its finish not yet. */
    private boolean moving;

    final List<Marker> markers = new ArrayList<>();
    final List<Polygon> polygons = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private int markerCount;

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private AMapGestureListener gestureListener;
    private OnCameraChangeListener cameraChangeListener;

    AMap(MapView view) {
        this.view = view;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.invalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        // Answered from the camera, the view's size and its density alone, through Projection's
        // Mercator arithmetic, not from any drawn map.
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    /** Jumps; the camera listener hears of it on the main thread, as one change and its finish. */
    public void moveCamera(CameraUpdate update) {
        final int change = setCamera(update.applyTo(camera));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (change != cameraChangeCount) return;
                reportChange();
                reportFinish();
            }
        });
    }

    /** Flies over ANIMATION_FRAMES frames; a later camera change or a touch stops it where it is. */
    public void animateCamera(CameraUpdate update) {
        final CameraPosition from = camera;
        final CameraPosition to = clamp(update.applyTo(camera));
        final int change = ++cameraChangeCount;
        for (int frame = 1; frame <= ANIMATION_FRAMES; frame++) {
            final int current = frame;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (change != cameraChangeCount) return;
                    camera = interpolate(from, to, (double) current / ANIMATION_FRAMES);
                    view.invalidate();
                    reportChange();
                    if (current == ANIMATION_FRAMES) reportFinish();
                }
            }, FRAME_MILLIS * frame);
        }
    }

    public void clear() {
        markers.clear();
        polygons.clear();
        polylines.clear();
        groundOverlays.clear();
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("Marker" + (++markerCount), options, markers);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        view.invalidate();
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options);
        groundOverlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    // ---- called by MapView ----

    void onSized() {
        // The loaded callback fires once, posted right after the view first gets a size, without
        // waiting for any map tiles to load as the SDK does.
        if (loaded) return;
        loaded = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
            }
        });
    }

    /** A touch stops a running animation where it is. */
    void onTouchDown(float x, float y) {
        cameraChangeCount++;
        if (moving) reportFinish();
        if (gestureListener != null) gestureListener.onDown(x, y);
    }

    /** The map follows the finger: what was under (x + dx, y + dy) comes to the middle's offset. */
    void onDrag(float dx, float dy) {
        Projection projection = getProjection();
        LatLng target = projection.fromScreenLocation(
                new Point(Math.round(view.getWidth() / 2f + dx), Math.round(view.getHeight() / 2f + dy)));
        setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
        if (gestureListener != null) gestureListener.onScroll(dx, dy);
        reportChange();
    }

    void onTouchUp(float x, float y, boolean dragged) {
        if (gestureListener != null) gestureListener.onUp(x, y);
        if (dragged) {
            reportFinish();
            if (gestureListener != null) gestureListener.onMapStable();
            return;
        }
        if (gestureListener != null) gestureListener.onSingleTap(x, y);
        Marker tapped = markerAt(x, y);
        if (tapped != null && markerClickListener != null && markerClickListener.onMarkerClick(tapped)) return;
        if (mapClickListener != null) mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
    }

    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        float radius = MARKER_TOUCH_RADIUS_DP * view.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!marker.isVisible()) continue;
            Point point = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(point.x - x, point.y - y) <= radius) return marker;
        }
        return null;
    }

    // ---- camera ----

    private int setCamera(CameraPosition position) {
        camera = clamp(position);
        view.invalidate();
        return ++cameraChangeCount;
    }

    private static CameraPosition clamp(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        return new CameraPosition(position.target, zoom, position.tilt, position.bearing);
    }

    /** Straight across the Mercator plane, the shorter way round the world. */
    private static CameraPosition interpolate(CameraPosition from, CameraPosition to, double fraction) {
        double fromX = Projection.worldX(from.target.longitude);
        double dx = Projection.worldX(to.target.longitude) - fromX;
        if (dx > 0.5) dx -= 1.0;
        if (dx < -0.5) dx += 1.0;
        double fromY = Projection.worldY(from.target.latitude);
        double y = fromY + (Projection.worldY(to.target.latitude) - fromY) * fraction;
        LatLng target = fraction >= 1.0 ? to.target : Projection.fromWorld(fromX + dx * fraction, y);
        float zoom = (float) (from.zoom + (to.zoom - from.zoom) * fraction);
        return new CameraPosition(target, zoom, to.tilt, to.bearing);
    }

    private void reportChange() {
        moving = true;
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
    }

    private void reportFinish() {
        moving = false;
        if (cameraChangeListener != null) cameraChangeListener.onCameraChangeFinish(camera);
    }
}
