/*
 * onSizeChanged builds one star path inside an h×h box. onDraw stamps it five times, stepping by h
 * plus a quarter of h. Each star is drawn grey, then drawn orange clipped to the share of the
 * rating that falls on that star. onMeasure derives the width from the height, and onTouchEvent
 * uses the same step to map a touch to a star count. setStar clamps the rating and redraws; a
 * touch only calls the listener when the count changes.
 */
package com.caltania.www.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分：five stars drawn in the view's height, filled up to the rating (half stars show
 * partly filled). While clickable, a touch sets a whole-star rating from 1 to 5 and reports it.
 */
public class RatingBar extends View {

    private static final int COUNT = 5;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        fillPaint.setColor(Color.parseColor("#F5A623"));
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    /**
     * 设置星级, kept within 0 to 5.
     */
    public void setStar(float star) {
        // For example, 7 becomes 5 and -1 becomes 0.
        rating = Math.max(0, Math.min(COUNT, star));
        invalidate();
    }

    public float getStar() {
        return rating;
    }

    private int gap() {
        // The same quarter-height gap that onMeasure uses, so drawing and touch mapping match the
        // measured width.
        return getHeight() / 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no height constraint, the bar is 16 dp tall.
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (16 * getResources().getDisplayMetrics().density)
                : MeasureSpec.getSize(heightMeasureSpec);
        // For example, h 40 gives 5×40 + 4×10 = 240 px.
        int w = COUNT * h + (COUNT - 1) * (h / 4);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        star.reset();
        float r = h / 2f;
        float inner = r * 0.4f;
        // Ten points 36° apart, starting straight up at -90°. Even i are outer tips at r; odd i
        // are notches at 0.4 r.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float len = i % 2 == 0 ? r : inner;
            float px = r + (float) (len * Math.cos(angle));
            float py = r + (float) (len * Math.sin(angle));
            if (i == 0) {
                star.moveTo(px, py);
            } else {
                star.lineTo(px, py);
            }
        }
        star.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        for (int i = 0; i < COUNT; i++) {
            canvas.save();
            canvas.translate(i * (h + gap()), 0);
            canvas.drawPath(star, emptyPaint);
            // For example, a rating of 3.5 fills stars 0 to 2 fully, star 3 by half, and leaves
            // star 4 empty after the negative value is clamped to 0.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                // The clip keeps the orange to the left part of the star; restore() then undoes
                // both the clip and the translate.
                canvas.clipRect(0, 0, h * fill, h);
                canvas.drawPath(star, fillPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass through, so a non-clickable bar only displays the
        // rating.
        if (!isClickable()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // For example, h 40 and gap 10 give a step of 50, so x 120 becomes 2 + 1 = 3 stars. A
            // touch past either end is clamped.
            int stars = (int) (event.getX() / (getHeight() + gap())) + 1;
            stars = Math.max(1, Math.min(COUNT, stars));
            // A half-star rating never equals a whole count, so the first touch always reports.
            // During a drag, the listener fires once per new star.
            if (stars != rating) {
                setStar(stars);
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(rating);
                }
            }
            if (action == MotionEvent.ACTION_UP) {
                // Lets click listeners and accessibility see the release as a click.
                performClick();
            }
        }
        return true;
    }
}
