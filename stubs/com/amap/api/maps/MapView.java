// Stand-in for AMap's MapView (the AMap SDK needs its native renderer): the view of one AMap. It tells the map its size and the
// taps and drags on it, and paints a plain picture of the map (background by map type, lines, polygons, marker dots).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.List;

/**
 * Tracks a single finger only: moves beyond the touch slop become drags, and the release tells the
 * map whether one happened; unlike the AMap view, pinch zoom does nothing here.
 */
public class MapView extends FrameLayout {
    private final AMap map;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        map = new AMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /** The map is made with the view and draws on the UI thread, so there is nothing to start, pause or resume. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Drops everything drawn on the map. */
    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) map.onSized();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                map.onTouchDown(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) dragging = true;
                if (dragging) map.onDrag(lastX - x, lastY - y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                map.onTouchUp(x, y, dragging);
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) map.onTouchUp(x, y, true);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.getMapType() == AMap.MAP_TYPE_SATELLITE ? 0xFF33402F : 0xFFF2EFE9);
        Projection projection = map.getProjection();
        for (Polygon polygon : map.polygons) {
            if (!polygon.isVisible()) continue;
            Path path = path(projection, polygon.getPoints(), true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        // Line width is never set on the paint, so lines draw as hairlines, unlike AMap, which
        // uses the width from the options.
        for (Polyline polyline : map.polylines) {
            paint.setColor(polyline.getColor());
            canvas.drawPath(path(projection, polyline.getPoints(), false), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE11F26);
        // Each marker is a fixed red dot; unlike AMap, its icon and anchor are not drawn.
        for (Marker marker : map.markers) {
            if (!marker.isVisible()) continue;
            Point point = projection.toScreenLocation(marker.getPosition());
            canvas.drawCircle(point.x, point.y, 6f * getResources().getDisplayMetrics().density, paint);
        }
    }

    private static Path path(Projection projection, List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point point = projection.toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(point.x, point.y);
            else path.lineTo(point.x, point.y);
        }
        if (close) path.close();
        return path;
    }
}
