// Stand-in for the SmartRefreshLayout UI library (not served here): a plain container that calls its refresh listener when the content is pulled down.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener listener;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return this;
    }

    /** Takes over a downward drag while the content is at its top. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        }
        // a MOVE comes here only after a child took the DOWN
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && pulled(e) && !getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP && pulled(e) && listener != null) {
            listener.onRefresh(this);
        }
        return true;
    }

    private boolean pulled(MotionEvent e) {
        return e.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
}
