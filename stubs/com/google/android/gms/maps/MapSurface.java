// Part of the map stand-in (maps need Google Play services): the map's plain surface. A drag moves
// the camera and, when the finger lifts, the map tells its camera-idle listener; the markers and
// routes are drawn as dots and lines around the camera's target, and read out as its description.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

class MapSurface extends View {

    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        setBackgroundColor(Color.rgb(229, 227, 223));
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /** Pixels per degree: the world is 256 dp wide at zoom 0 and twice as wide at each step. */
    private double scale() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom) * getResources().getDisplayMetrics().density / 360;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            LatLng target = map.getCameraPosition().target;
            map.moveTo(new LatLng(Math.max(-85, Math.min(85, target.latitude + (event.getY() - lastY) / scale())),
                    target.longitude - (event.getX() - lastX) / scale()));
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.cameraIdle();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.rgb(30, 136, 229));
        for (Polyline polyline : map.polylines) {
            List<LatLng> points = polyline.getPoints();
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(x(points.get(i - 1)), y(points.get(i - 1)), x(points.get(i)), y(points.get(i)), paint);
            }
        }
        paint.setColor(Color.rgb(229, 57, 53));
        for (Marker marker : map.markers) {
            canvas.drawCircle(x(marker.getPosition()), y(marker.getPosition()), 3 * paint.getStrokeWidth(), paint);
        }
    }

    private float x(LatLng point) {
        return (float) (getWidth() / 2.0 + (point.longitude - map.getCameraPosition().target.longitude) * scale());
    }

    private float y(LatLng point) {
        return (float) (getHeight() / 2.0 - (point.latitude - map.getCameraPosition().target.latitude) * scale());
    }

    @Override
    public CharSequence getContentDescription() {
        return map.toString();
    }
}
