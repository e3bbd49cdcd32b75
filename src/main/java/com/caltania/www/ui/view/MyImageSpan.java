/*
 * getSize widens the line's font metrics so the line is tall enough for both the text and the
 * drawable, centred on the middle of the font. draw then places the drawable halfway between the
 * line's top and bottom.
 */
package com.caltania.www.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan whose image is centred on the text line instead of sitting on the baseline.
 */
public class MyImageSpan extends ImageSpan {

    public MyImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            // Measured from the baseline, where ascent is negative. For example, ascent -40 and
            // descent 10 give a height of 50 and a centre of -15; a 60 px image gives half 30, so
            // the line spans -45 to 15.
            int centre = pfm.ascent + fontHeight / 2;
            int half = Math.max(fontHeight, d.getBounds().height()) / 2;
            fm.ascent = fm.top = centre - half;
            fm.descent = fm.bottom = centre + half;
        }
        // The width is the drawable's right bounds edge.
        return d.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        // For example, top 0, bottom 60 and a 40 px image give transY 10.
        int transY = top + (bottom - top - d.getBounds().height()) / 2;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
