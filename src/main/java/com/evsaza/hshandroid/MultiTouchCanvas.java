/*
 * Records up to two touch points, draws them as dots joined by a line and, whenever both points
 * are present, reports the list and their straight-line distance to the listener. A third touch
 * starts a new pair, and dragging moves the most recently placed point.
 */
package com.evsaza.hshandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo the user measures on: two touched points, and the distance between them in pixels
 * reported to the listener each time a point is set or moved.
 */
public class MultiTouchCanvas extends View {

    public interface MultiTouchStatusListener {
        /**
         * points is the canvas's own live list, not a copy; height is the pixel distance between
         * the two points, rounded down.
         */
        void onStatus(List<Point> points, int height);
    }

    /**
     * Holds zero, one or two points; onTouchEvent never lets it grow past two.
     */
    private final List<Point> points = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MultiTouchStatusListener statusListener;

    public MultiTouchCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(6);
    }

    public void setStatusListener(MultiTouchStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates come from the pointer that caused the event and are truncated to whole
        // pixels.
        Point touched = new Point((int) event.getX(event.getActionIndex()), (int) event.getY(event.getActionIndex()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // When a pair is already set, the new touch clears it and becomes the first point
                // of a new pair.
                if (points.size() == 2) {
                    points.clear();
                }
                points.add(touched);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag replaces only the last point, so once two points are set only the second
                // one follows the finger.
                points.set(points.size() - 1, touched);
                break;
            // Up, cancel and other events change nothing but are still consumed.
            default:
                return true;
        }
        if (points.size() == 2 && statusListener != null) {
            Point a = points.get(0);
            Point b = points.get(1);
            // Example: points (0,0) and (30,40) give hypot 50.0, which is reported as 50.
            statusListener.onStatus(points, (int) Math.hypot(a.x - b.x, a.y - b.y));
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Point point : points) {
            canvas.drawCircle(point.x, point.y, 12, paint);
        }
        if (points.size() == 2) {
            canvas.drawLine(points.get(0).x, points.get(0).y, points.get(1).x, points.get(1).y, paint);
        }
    }
}
