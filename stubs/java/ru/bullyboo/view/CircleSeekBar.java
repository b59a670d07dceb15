// Stand-in for the CircleSeekBar library: a circular seek bar whose value follows the touch angle.
package ru.bullyboo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircleSeekBar extends View {
    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int value;

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(Color.LTGRAY);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.RED);
    }

    public int getValue() {
        return value;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - thumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = radius();
        canvas.drawCircle(cx, cy, radius, trackPaint);
        double angle = 2 * Math.PI * value / MAX;
        canvas.drawCircle(cx + (float) (radius * Math.sin(angle)), cy - (float) (radius * Math.cos(angle)), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Angle from the top of the circle, clockwise, in 0..2pi.
            double angle = Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY());
            if (angle < 0) {
                angle += 2 * Math.PI;
            }
            value = (int) Math.round(angle / (2 * Math.PI) * MAX);
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
