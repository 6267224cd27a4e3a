/*
 * RelativeLayout that, after each layout pass, estimates how much height the soft keyboard covers
 * and passes it to a delegate. The estimate is the root view height, less the status bar and the
 * view inset, minus the height of the visible window frame. With no delegate set, no estimate is
 * made.
 */
package com.talvetia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvetia.AndroidUtilities;

public class SizeNotifierRelativeLayout extends RelativeLayout {

    public interface SizeNotifierRelativeLayoutDelegate {
        void onSizeChanged(int keyboardHeight);
    }

    public SizeNotifierRelativeLayoutDelegate delegate;
    /**
     * Reused on every layout pass to receive the visible frame.
     */
    private Rect rect = new Rect();

    public SizeNotifierRelativeLayout(Context context) {
        super(context);
    }

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (delegate != null) {
            View rootView = this.getRootView();
            int usableViewHeight = rootView.getHeight() - AndroidUtilities.statusBarHeight - AndroidUtilities.getViewInset(rootView);
            this.getWindowVisibleDisplayFrame(rect);
            // For example, 1800 usable pixels and a visible frame of 1000 give 800. With the
            // keyboard hidden the result is near zero.
            final int keyboardHeight = usableViewHeight - (rect.bottom - rect.top);
            delegate.onSizeChanged(keyboardHeight);
        }
    }
}
