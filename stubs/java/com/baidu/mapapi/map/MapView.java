// Stand-in for the Baidu Map SDK's MapView (the SDK is served by no registry; it renders map
// tiles natively). This plain view draws no base map: on a flat background it draws the markers
// and the user's position where a Web Mercator projection of the current status puts them. A tap
// on a marker reaches the marker listener, and a drag (when gestures are on) moves the centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE3));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return map;
    }

    /** This view draws no controls, so there is nothing to show or hide. */
    public void showZoomControls(boolean show) {
    }

    /** This view draws no controls, so there is nothing to show or hide. */
    public void showScaleControl(boolean show) {
    }

    /** Nothing runs in the background, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing runs in the background, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /** Pixels across the whole world at the current zoom. */
    private double worldSize() {
        return 256.0 * getResources().getDisplayMetrics().density * Math.pow(2, map.status.zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** Where the point lies on the view; null while the map has no centre. */
    private PointF toScreen(LatLng point) {
        LatLng centre = map.status.target;
        if (centre == null) {
            return null;
        }
        double world = worldSize();
        float x = (float) (getWidth() / 2.0 + (mercatorX(point.longitude) - mercatorX(centre.longitude)) * world);
        float y = (float) (getHeight() / 2.0 + (mercatorY(point.latitude) - mercatorY(centre.latitude)) * world);
        return new PointF(x, y);
    }

    /** The centre after the content is moved by (dx, dy) pixels. */
    private LatLng centreMovedBy(float dx, float dy) {
        LatLng centre = map.status.target;
        double world = worldSize();
        double x = mercatorX(centre.longitude) - dx / world;
        double y = mercatorY(centre.latitude) - dy / world;
        double longitude = x * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : markersByZIndex()) {
            PointF p = toScreen(marker.position);
            Bitmap bitmap = marker.icon.getBitmap(getContext());
            if (p != null && bitmap != null) {
                // The point is at the middle of the icon's bottom edge.
                canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
            }
        }
        MyLocationData data = map.myLocationData;
        if (map.myLocationEnabled && data != null) {
            PointF p = toScreen(new LatLng(data.latitude, data.longitude));
            if (p == null) {
                return;
            }
            double metresPerPixel = 40075016.686 * Math.cos(Math.toRadians(data.latitude)) / worldSize();
            paint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, (float) (data.accuracy / metresPerPixel), paint);
            MyLocationConfiguration configuration = map.myLocationConfiguration;
            Bitmap bitmap = configuration == null || configuration.customMarker == null
                    ? null : configuration.customMarker.getBitmap(getContext());
            if (bitmap != null) {
                canvas.save();
                if (configuration.enableDirection) {
                    canvas.rotate(data.direction, p.x, p.y);
                }
                canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight() / 2f, null);
                canvas.restore();
            } else {
                paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
                canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    private List<Marker> markersByZIndex() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        // Stable, so among equal zIndex the later marker is drawn on top.
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return markers;
    }

    /** The top marker whose icon covers (x, y), or null. */
    private Marker markerAt(float x, float y) {
        List<Marker> markers = markersByZIndex();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF p = toScreen(marker.position);
            Bitmap bitmap = marker.icon.getBitmap(getContext());
            if (p != null && bitmap != null
                    && x >= p.x - bitmap.getWidth() / 2f && x <= p.x + bitmap.getWidth() / 2f
                    && y >= p.y - bitmap.getHeight() && y <= p.y) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!map.gesturesEnabled() || map.status.target == null) {
                    return true;
                }
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    map.dragStarted();
                }
                if (dragging) {
                    LatLng centre = centreMovedBy(event.getX() - lastX, event.getY() - lastY);
                    map.dragged(new MapStatus(centre, map.status.zoom));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    map.dragEnded();
                } else {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null && map.markerClickListener != null) {
                        map.markerClickListener.onMarkerClick(marker);
                    }
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.dragEnded();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
