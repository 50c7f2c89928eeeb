/*
 * Shows a grey text drawable in the end compound-drawable slot of an AppCompatEditText while the
 * field has focus and is not empty, and empties the field when a touch is released within that
 * word's width of the right padding. Focus changes and text changes both recompute visibility
 * through showClear, which rewrites only the end slot; an optional MyFocusChangeListener hears
 * each focus change after visibility has been updated.
 */
package com.quavilio.anpin.witget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/** EditText with a "清除" control at its end, shown while focused and not empty; tapping it clears the text. */
public class MyUIClearEditText extends AppCompatEditText {
    private final Drawable clear;
    private MyFocusChangeListener focusListener;

    public interface MyFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public MyUIClearEditText(Context context) {
        this(context, null);
    }

    public MyUIClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = new WordDrawable("清除", getTextSize() * 0.8f);
        // Compound drawables are drawn inside the bounds they already carry, so without this the
        // word would have empty bounds and not show.
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
    }

    public void setOnMyFocusChangeListener(MyFocusChangeListener listener) {
        focusListener = listener;
    }

    private void showClear(boolean show) {
        Drawable[] d = getCompoundDrawablesRelative();
        // Index 2 of the relative array is the end slot; start, top and bottom are passed back
        // unchanged.
        setCompoundDrawablesRelative(d[0], d[1], show ? clear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit test on the right edge: with width 600, right padding 20 and a 64 px word, only x
        // above 516 counts; the slot check means taps there do nothing while the word is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
            setText("");
            // Consuming the release keeps the base class from handling it; the empty text reaches
            // onTextChanged, which hides the word again.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showClear(focused && length() > 0);
        if (focusListener != null) focusListener.onFocusChange(this, focused);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Also runs from the super constructor, before clear exists
        if (clear != null) showClear(hasFocus() && text.length() > 0);
    }

    /** A word drawn in grey, used as the clear control. */
    private static class WordDrawable extends Drawable {
        private final String word;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WordDrawable(String word, float size) {
            this.word = word;
            paint.setTextSize(size);
            paint.setColor(0xFF888888);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawText(word, getBounds().left, getBounds().bottom - paint.descent(), paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return (int) Math.ceil(paint.measureText(word));
        }

        @Override
        public int getIntrinsicHeight() {
            // Ascent is negative, so ascent -30 and descent 8 give a height of 38 px.
            return (int) Math.ceil(paint.descent() - paint.ascent());
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
