// Stand-in for Google Maps (play-services-maps, cannot run here): a plain map surface without
// tiles. It draws the markers and the my-location button, pans on drag and turns a tap into a
// marker click, a my-location button click or a map click at the tapped point (linear
// projection around the camera target: 360 degrees per 256 dp * 2^zoom).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragged;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFE8E4DC);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // The lifecycle calls have nothing to start or stop here.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * The scale is flat and ignores tilt, bearing and the Mercator stretch that the real map
     * applies.
     */
    private double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, map.camera.zoom) * density);
    }

    private LatLng fromScreen(float x, float y) {
        double d = degreesPerPixel();
        LatLng t = map.camera.target;
        return new LatLng(t.latitude - (y - getHeight() / 2f) * d, t.longitude + (x - getWidth() / 2f) * d);
    }

    private RectF bounds(Marker marker) {
        double d = degreesPerPixel();
        LatLng t = map.camera.target;
        float x = (float) (getWidth() / 2f + (marker.getPosition().longitude - t.longitude) / d);
        float y = (float) (getHeight() / 2f - (marker.getPosition().latitude - t.latitude) / d);
        BitmapDescriptor icon = marker.getIcon();
        float w = icon == null ? 20 * density : icon.getBitmap().getWidth();
        float h = icon == null ? 20 * density : icon.getBitmap().getHeight();
        return new RectF(x - w / 2, y - h, x + w / 2, y);
    }

    private boolean onMyLocationButton(float x, float y) {
        return map.myLocationEnabled && Math.hypot(x - (getWidth() - 32 * density), y - 32 * density) < 20 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : map.markers) {
            RectF r = bounds(marker);
            if (marker.getIcon() != null) {
                canvas.drawBitmap(marker.getIcon().getBitmap(), null, r, paint);
            } else {
                // The default marker is a red oval here, not the real map's pin image.
                paint.setColor(0xFFE53935);
                canvas.drawOval(r, paint);
            }
        }
        if (map.myLocationEnabled) {
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(getWidth() - 32 * density, 32 * density, 20 * density, paint);
            paint.setColor(0xFF4285F4);
            canvas.drawCircle(getWidth() - 32 * density, 32 * density, 7 * density, paint);
        }
    }

    /**
     * Only one-finger pans and taps are handled here, whereas the real map also zooms, tilts and
     * rotates by gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged |= Math.hypot(x - downX, y - downY) > touchSlop;
                if (dragged) {
                    double d = degreesPerPixel();
                    CameraPosition c = map.camera;
                    map.camera = new CameraPosition(new LatLng(c.target.latitude + (y - lastY) * d,
                            c.target.longitude - (x - lastX) * d), c.zoom, c.tilt, c.bearing);
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) tap(x, y);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        // The listener's result is ignored and the camera never moves here. The real map centres
        // on the user's location when the listener returns false.
        if (onMyLocationButton(x, y)) {
            if (map.myLocationButtonClickListener != null)
                map.myLocationButtonClickListener.onMyLocationButtonClick();
            return;
        }
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            // No info window opens here, whereas the real default also shows the marker's info
            // window.
            if (bounds(marker).contains(x, y)) {
                // As on the real map, an unconsumed marker click centres the camera on the marker.
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker))
                    map.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                return;
            }
        }
        if (map.mapClickListener != null) map.mapClickListener.onMapClick(fromScreen(x, y));
    }
}
