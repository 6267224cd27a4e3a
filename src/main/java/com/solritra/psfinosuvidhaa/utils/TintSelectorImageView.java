/*
 * An ImageView that tints itself while it is being touched. Down and move events lay a translucent
 * colour over the image, and every other action clears it. Each constructor makes the view
 * clickable, so ImageView's own touch handling claims the down event and the rest of the gesture
 * keeps arriving here.
 */
package com.solritra.psfinosuvidhaa.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TintSelectorImageView extends ImageView {
    /**
     * The leading byte of this ARGB string is alpha, so with SRC_OVER the colour is blended over
     * the image and the image stays visible.
     */
    private static final int TINT_SELECTOR_COLOR = Color.parseColor("#506DD3CE");
    public TintSelectorImageView(Context context) {
        super(context);
        setClickable(true);
    }
    public TintSelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
    public TintSelectorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                setColorFilter(TINT_SELECTOR_COLOR, PorterDuff.Mode.SRC_OVER);
                postInvalidate();
                break;
            }
            // Up, cancel and every other action land here. The event is still passed to super
            // afterwards, so click listeners fire normally.
            default: {
                clearColorFilter();
                postInvalidate();
            }
        }
        return super.onTouchEvent(event);
    }
}
