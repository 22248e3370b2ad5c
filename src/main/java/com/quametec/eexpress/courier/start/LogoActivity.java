/*
 * Shows the splash screen and waits for a location fix before opening the login screen. When there
 * is no connection at start, it registers a connectivity receiver and offers a settings dialog;
 * the receiver starts location once Wi-Fi or mobile data is back. When connected, it starts
 * location along with a 4-second timer that warns about a slow network. The first location
 * callback stops location, stores the result, unregisters the receiver, cancels the warning, and
 * then starts a second 4-second timer that opens LoginActivity and finishes. Both timers share one
 * field.
 */
package com.quametec.eexpress.courier.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.baiduapi.BaiduMapLocationUtil;
import com.quametec.eexpress.courier.entity.LocationEntity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.ConstUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.NetUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import java.util.Timer;
import java.util.TimerTask;

/*logo界面*/
public class LogoActivity extends BaseActivity implements BaiduMapLocationUtil.OnBaiduMapLocationSuccessListener {
    /**
     * Non-null only while the screen waits for the network to come back; doSomethingBeforeSeek and
     * onDestroy unregister it.
     */
    private NetWorkReceiver receiver;//广播接受者，用来判断网络连接状态
    private BaiduMapLocationUtil baiduMapLocationUtil;
    /**
     * Holds either the slow-network warning timer or the timer that moves on to login, never both
     * at once.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        // 初始化定位工具对象
        initLocation();
        // 检查网络状态
        checkNetwork();
    }

    // 初始化定位相关工具对象
    private void initLocation() {
        baiduMapLocationUtil = new BaiduMapLocationUtil(this);
        // Asks for a location update every 1000 ms; the callback stops location after the first
        // result.
        baiduMapLocationUtil.setBaiduLocationScanspan(1000);
        baiduMapLocationUtil.initLocation();
        baiduMapLocationUtil.setOnBaiduMapLocationSuccessListener(this);
    }

    private void checkNetwork() {
        // 初步判断网络状态（wifi, 2g, 3g）
        if (NetUtil.getNetWorkType(this) == ConstUtil.NETWORK_TYPE_DISCONNECTED) {
            // The receiver is registered before the dialog, so a connection made through system
            // settings still starts location.
            register();
            DialogUtil.dialog2(this, "无网络连接", "取消", "设置", "网络连接不可用，是否进行设置？", false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The left (cancel) button closes the splash screen; the other button
                            // opens system settings and leaves the receiver waiting.
                            if (v.getId() == R.id.dialog_btn_left) {
                                DialogUtil.cancleDialog2();
                                finish();
                            } else {
                                NetUtil.openSystemSettings(activityContext);
                                DialogUtil.cancleDialog2();
                            }
                        }
                    }
            );
        } else {
            getAndSaveCity();
        }
    }

    private void register() {
        receiver = new NetWorkReceiver();
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, filter);
    }

    private void getAndSaveCity() {
        // The warning timer starts before location, so if no fix arrives within 4000 ms the toast
        // appears; a fix cancels it first.
        toastAfter5Seconds();
        baiduMapLocationUtil.startLocation();
    }


    /**
     * 回调函数
     */
    @Override
    public void onBaiduMapLocationSuccessListener(LocationEntity loc) {
        // 1. 停止定位
        baiduMapLocationUtil.stopLocation();
        // 2. 保存上次成功定位状态的城市到本地
        doSomethingBeforeSeek(loc);
        // 3. 拿到城市后要做的处理
        gotoActivity();
    }


    private void toastAfter5Seconds() {
        // Repeated connectivity broadcasts call this again, so the previous timer is cancelled
        // instead of stacking warnings.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PrintUtil.toastForCancle(activityContext, "当前网络状况较差，请耐心等待一会~");
                    }
                });
            }
        }, 4000);
    }

    private void time() {
        // This reuses the field after doSomethingBeforeSeek has cancelled the warning timer, so
        // only this timer remains.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtil.startActivity(LogoActivity.this, LoginActivity.class);
                        finish();
                    }
                });
            }
        }, 4000);
    }

    private void doSomethingBeforeSeek(LocationEntity loc) {
        // LoginActivity.getToken reads this entity to refresh the saved city and city id.
        BaseApplication.getInstance().setLocationEntity(loc);
        SharedPrefUtil.setCity(loc.getCity());
        if (receiver != null) {
            unregisterReceiver(receiver);
            // Cleared so onDestroy does not unregister the same receiver a second time.
            receiver = null;
        }
        // timer is non-null here because getAndSaveCity always starts the warning timer before
        // starting location.
        timer.cancel();
        PrintUtil.cancleToast();
    }

    private void gotoActivity() {
        time();
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only on the no-network path and only until the first fix.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        baiduMapLocationUtil.stopLocation();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each Wi-Fi or mobile broadcast restarts the warning timer and location; a
            // disconnected broadcast leaves things waiting.
            switch (NetUtil.getNetWorkType(activityContext)) {
                case ConstUtil.NETWORK_TYPE_DISCONNECTED:
                    // 1. 网络断开 do nothing
                    break;
                case ConstUtil.NETWORK_TYPE_WIFI:
                case ConstUtil.NETWORK_TYPE_MOBILE:
                    // 2. 网络连接
                    // 回调到百度地图的onBaiduMapLocationSuccessListener方法中去
                    getAndSaveCity();
                    break;
            }
        }
    }
}
