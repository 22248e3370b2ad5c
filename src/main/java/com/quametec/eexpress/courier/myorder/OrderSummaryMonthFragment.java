/*
 * Shows a courier's totals for the current month: order count, delivery fee and a combined amount.
 * onCreateView inflates the shared summary layout, binds its three text views and immediately
 * requests the day and month figures. The callback fills the views from the month keys of the
 * response's data object. A failure response opens the re-login dialog with this fragment as
 * listener, so its exit and re-login buttons arrive in onClick.
 */
package com.quametec.eexpress.courier.myorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The lint suppression is needed because of the non-default constructor that takes a Context.
 */
@SuppressLint("ValidFragment")
public class OrderSummaryMonthFragment extends Fragment implements View.OnClickListener {
    private TextView tv_summary_order_sum;
    private TextView tv_order_summary_money_sum;
    private TextView tv_carriage_sum;
    private Context context;

    /**
     * onCreateView replaces the stored context with the host activity, so both constructors lead
     * to the same state once the view exists.
     */
    public OrderSummaryMonthFragment(Context context) {
        this.context = context;
    }

    // 系统恢复Fragment时使用
    public OrderSummaryMonthFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.activity_myorder_summary_fragment, container, false);
        tv_summary_order_sum = (TextView) view.findViewById(R.id.tv_summary_order_sum);
        tv_carriage_sum = (TextView) view.findViewById(R.id.tv_carriage_sum);
        tv_order_summary_money_sum = (TextView) view.findViewById(R.id.tv_order_summary_money_sum);
        // The request is made on every view creation, so the figures are fetched again whenever
        // the fragment's view is rebuilt.
        HttpUtil.getTodayAndMonthOrder(new BaseJsonHttpResponseHandler(context) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                // Dismisses any loading dialog for every response, before the outcome is checked.
                DialogUtil.cancleLoadingDialog();
                try {
                    if (JsonUtil.isSuccess(response)) {
                        JSONObject js = response.getJSONObject("data");
                        tv_summary_order_sum.setText(js.getString("ORDERMONTH") + "票");
                        tv_carriage_sum.setText(js.getString("DELIVERFEEMONTH") + "元");
                        // The shown amount is FEEMONTH plus TOTALFEEMONTH, both parsed as doubles.
                        // For example, "12.5" and "3" give 15.5, shown as "15.5元". Whole sums keep
                        // a ".0", as in "15.0元". A non-numeric value throws, is caught below, and
                        // leaves the amount unset.
                        double take = Double.valueOf(js.getString("FEEMONTH"));
                        double other = Double.valueOf(js.getString("TOTALFEEMONTH"));
                        double sums = take + other;
                        tv_order_summary_money_sum.setText(sums + "元");
                    } else if (JsonUtil.isFailure(response)) {
                        DialogUtil.cancleLoadingDialog();
                        DialogUtil.dialog_again_login(context,OrderSummaryMonthFragment.this);
                    } else {
                        DialogUtil.cancleLoadingDialog();
                        JsonUtil.toastWrongMsg(context, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_left_exit:
                DialogUtil.cancleDialogAgainLogin();
                SharedPrefUtil.setLogined(false);
                BaseApplication.getInstance().exitApp();
                break;
            case R.id.dialog_btn_right_againLogin:
                // 关闭重新登录对话框
                DialogUtil.cancleDialogAgainLogin();
                // 标记为未登录
                SharedPrefUtil.setLogined(false);
                // 清除数据库数据
                OrderRobServcie os = new OrderRobServcie(context);
                os.delete("0");
                BaseApplication.getInstance().exitLogin();
                // Navigation goes through getActivity(), so the hosting activity, not just the
                // fragment, finishes after the login screen starts.
                ActivityUtil.startActivity(getActivity(),LoginActivity.class);
                getActivity().finish();
                break;
        }
    }
}
