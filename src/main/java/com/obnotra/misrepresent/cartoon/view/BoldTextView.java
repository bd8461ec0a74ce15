/*
 * Text view that thickens its glyphs by stroking the outline as well as filling it, with the
 * stroke width and a forced-focus flag read from XML attributes. isFocused() reports the XML flag,
 * not real focus, so the view reads as focused whenever boldFocusEnabled is true.
 */
package com.obnotra.misrepresent.cartoon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.obnotra.misrepresent.R;

/**
 * Sets strokeWidth and FILL_AND_STROKE on the shared paint before every draw, so a new width
 * shows on the next redraw.
 */
public class BoldTextView extends AppCompatTextView {

    public float strokeWidth = 0.6f;
    public boolean focusEnabled;

    public BoldTextView(Context context) {
        this(context, null);
    }

    public BoldTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A view built in code passes null attrs, so both fields keep their defaults: width 0.6
        // and focus false.
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.BoldTextView);
            // An unset width keeps 0.6.
            strokeWidth = arr.getFloat(R.styleable.BoldTextView_boldStrokeWidth, strokeWidth);
            focusEnabled = arr.getBoolean(R.styleable.BoldTextView_boldFocusEnabled, false);
            // The TypedArray is recycled only after both values are read; reading it afterwards is
            // not allowed.
            arr.recycle();
        }
    }

    @Override
    public boolean isFocused() {
        return focusEnabled;
    }

    @Override
    public void onDraw(Canvas canvas) {
        TextPaint tp = getPaint();

        tp.setStrokeWidth(strokeWidth);
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(canvas);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // invalidate() schedules a redraw, and onDraw applies the new width to the paint then.
        invalidate();
    }
}
