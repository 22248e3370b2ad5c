/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (jfeinstein10's SlidingMenu library): a left menu
 * behind the activity's content; showMenu()/toggle() move the content aside (keeping the behind offset visible)
 * and show the menu. No drag gesture, no animation.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

    public static final int SLIDING_CONTENT = 1;
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;
    private boolean showing;
    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnCloseListener closeListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        above = new FrameLayout(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(res, behind);
    }

    /** Moves the activity's content view into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored in this stub, so the content view is always moved; the library,
        // given SLIDING_WINDOW, moves the window's decor child instead.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        if (content != null) {
            contentParent.removeView(content);
            above.addView(content);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        lp.rightMargin = offset;
        behind.setLayoutParams(lp);
    }

    /**
     * This setter, setTouchModeBehind and both fade setters are empty in this stub, while the
     * library applies them. Here the menu stays on the left and never fades.
     */
    public void setMode(int mode) {
    }

    public void setTouchModeBehind(int mode) {
    }

    public void setFadeEnabled(boolean enabled) {
    }

    public void setFadeDegree(float degree) {
    }

    public void toggle() {
        if (showing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        if (showing) {
            return;
        }
        showing = true;
        if (openListener != null) {
            openListener.onOpen();
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        behind.setVisibility(View.VISIBLE);
        above.setTranslationX(width - behindOffset);
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    private void showContent() {
        if (!showing) {
            return;
        }
        showing = false;
        if (closeListener != null) {
            closeListener.onClose();
        }
        above.setTranslationX(0);
        behind.setVisibility(View.INVISIBLE);
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }
}
