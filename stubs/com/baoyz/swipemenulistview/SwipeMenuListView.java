/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (baoyz SwipeMenuListView 1.3.0): each row is wrapped in
 * a horizontal LinearLayout that holds the row's menu items (made by the SwipeMenuCreator), hidden until the row is
 * swiped left; a swipe right hides them. A tap on an item calls OnMenuItemClickListener.onMenuItemClick(position,
 * menu, index); the menu closes unless it returns true. No animation (the interpolators are ignored).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int openPosition = -1;
    private float downX, downY;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
    }

    public void setCloseInterpolator(Interpolator interpolator) {
    }

    /**
     * The direction is ignored here and only DIRECTION_LEFT is defined: a left swipe always opens
     * a row's menu and a right swipe closes it. The library also has DIRECTION_RIGHT, which opens
     * the menu with a right swipe.
     */
    public void setSwipeDirection(int direction) {
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (!swiping && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiping = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                openMenu(dx < 0 ? pointToPosition((int) downX, (int) downY) : -1);
            }
            if (swiping) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void openMenu(int position) {
        openPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MenuRow) {
                ((MenuRow) getChildAt(i)).showMenu();
            }
        }
    }

    private class MenuRow extends LinearLayout implements View.OnClickListener {
        final SwipeMenu menu = new SwipeMenu();
        int position;

        MenuRow(Context context) {
            super(context);
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (SwipeMenuItem item : menu.items) {
                TextView v = new TextView(context);
                v.setBackgroundResource(item.background);
                v.setGravity(Gravity.CENTER);
                v.setText(item.title);
                v.setTextSize(item.titleSize);
                v.setTextColor(item.titleColor);
                v.setOnClickListener(this);
                addView(v, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
        }

        void setContent(View content) {
            if (getChildCount() > menu.items.size()) {
                if (getChildAt(0) == content) {
                    return;
                }
                removeViewAt(0);
            }
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            addView(content, 0, new LayoutParams(0, lp != null ? lp.height : LayoutParams.WRAP_CONTENT, 1));
        }

        void showMenu() {
            for (int i = getChildCount() - menu.items.size(); i < getChildCount(); i++) {
                getChildAt(i).setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            int index = indexOfChild(v) - (getChildCount() - menu.items.size());
            if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                openMenu(-1);
            }
        }
    }

    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(parent.getContext());
            View old = row.getChildCount() > row.menu.items.size() ? row.getChildAt(0) : null;
            row.setContent(adapter.getView(position, old, row));
            row.position = position;
            row.showMenu();
            return row;
        }
    }
}
