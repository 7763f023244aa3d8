/*
 * Only a leftward slide of the last child is handled, and the attributes are not read. The library
 * instead reads attributes such as dragEdge and mode to choose the edge and how the views move.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SwipeRevealLayout library, which no registry serves here: a row whose front view
 * (the last child) slides left under a horizontal swipe to reveal the view behind it (the first child).
 */
public class SwipeRevealLayout extends FrameLayout {

    private float downX;
    private float startTranslation;

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View front() {
        return getChildAt(getChildCount() - 1);
    }

    private float revealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            startTranslation = front().getTranslationX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float translation = Math.max(-revealWidth(), Math.min(0, startTranslation + event.getX() - downX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                front().setTranslationX(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (translation < -revealWidth() / 2) {
                    front().animate().translationX(-revealWidth()).start();
                } else {
                    close(true);
                }
                return true;
            default:
                return true;
        }
    }

    public boolean isOpened() {
        return front().getTranslationX() != 0;
    }

    public void close(boolean animation) {
        if (animation) {
            front().animate().translationX(0).start();
        } else {
            front().setTranslationX(0);
        }
    }
}
