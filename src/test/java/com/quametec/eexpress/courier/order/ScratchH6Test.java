package com.quametec.eexpress.courier.order;

import android.app.Activity;
import android.view.View;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quametec.eexpress.courier.AppDriver;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchH6Test {
    @Test
    public void scratch() throws Exception {
        AppDriver.loggedIn();
        AppDriver.launch();
        AppDriver.next(15000);
        Activity main = AppDriver.next(5000);
        AppDriver.waitFor(() -> SharedPrefUtil.getCitySplite().length() > 0, 5000);
        main.findViewById(R.id.tv_main_order).performClick();
        Activity hall = AppDriver.next(5000);
        PullToRefreshListView ptr = (PullToRefreshListView) hall.findViewById(R.id.order_rob_list_shopping);
        AppDriver.waitFor(() -> ptr.getRefreshableView().getAdapter().getCount() > 2, 5000);
        android.widget.ListAdapter a = ptr.getRefreshableView().getAdapter();
        System.out.println("SCR count " + a.getCount() + " headers " + ptr.getRefreshableView().getHeaderViewsCount());
        for (int k = 0; k < 0; k++) {
            int pos = ptr.getRefreshableView().getHeaderViewsCount();
            a.getView(pos, null, ptr.getRefreshableView()).findViewById(R.id.bt_order_cancel).performClick();
            System.out.println("SCR toast " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("SCR nodata " + (hall.findViewById(R.id.order_rob_no_lin).getVisibility() == View.VISIBLE) + " " + AppDriver.texts(hall.getWindow().getDecorView()));
        AppDriver.admin("addOrder?TYPE=1");
        ptr.setRefreshing();
        AppDriver.waitFor(() -> ptr.getRefreshableView().getAdapter().getCount() > 5, 5000);
        System.out.println("SCR after pull " + AppDriver.texts(hall.getWindow().getDecorView()));
    }
}
