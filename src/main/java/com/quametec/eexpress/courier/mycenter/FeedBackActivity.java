/*
 * Shows a courier's evaluations on two swipeable pages, good first and bad second, with a radio
 * group and a sliding underline kept in step with the pager. onCreate runs findView, then setView,
 * then setLisnters, and that order matters: the adapter reads the fragment list that findView
 * fills, and the listeners need the views already found. Page index and radio child index are used
 * as the same number in both directions, so both must keep the good-then-bad order. setView also
 * asks the server for the good and bad counts and writes them into the two radio labels, with the
 * number shown in red. A failure reply opens a re-login dialog whose buttons come back to onClick.
 */
package com.quametec.eexpress.courier.mycenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.listener.BaseOnPageChangeListener;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private RadioGroup radioGroup_good_or_bad;
    private RadioButton radio_good, radio_bad;
    private TextView radio_tv_bg;
    /**
     * The pages in pager order: index 0 is the good fragment and index 1 the bad one. The page and
     * radio listeners use these indices directly, so this order must match the order of the radio
     * buttons in the group.
     */
    private List<Fragment> lsfm;
    private EvalutionGoodFragment goodFragment;
    private EvalutionBadFragment badFragment;
    private TextView tv_evalution_good, tv_evalution_bad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three steps depend on this layout being set first, since each one looks up views in
        // it.
        setContentView(R.layout.activity_evaluation_to_me);
        findView();
        setView();
        setLisnters();
    }

    private void findView() {
        TitleUtils.setCommonTitleWithResultOk(this,"我的评价","");
        radioGroup_good_or_bad = (RadioGroup) findViewById(R.id.radioGroup_good_or_bad);
        radio_good = (RadioButton) findViewById(R.id.radio_good);
        radio_bad = (RadioButton) findViewById(R.id.radio_bad);
        radio_tv_bg = (TextView) findViewById(R.id.radio_tv_bg);

        mViewPager = (ViewPager) findViewById(R.id.viewpage_evalution);

        lsfm = new ArrayList<>();
        // Both fragments get this activity in their constructors and are created once per
        // onCreate.
        goodFragment = new EvalutionGoodFragment(this);
        badFragment = new EvalutionBadFragment(this);
        lsfm.add(goodFragment);
        lsfm.add(badFragment);
    }

    private void setView() {
        // The adapter reads lsfm when the pager asks for pages, so findView must have filled the
        // list before this call.
        mViewPager.setAdapter(mAdapter);
        // One request fills both tab labels, because the reply carries both the good and the bad
        // count.
        getEvaluatesGood();   //默认好评
        // The underline is half the screen wide and 2dp tall, converted to pixels. It matches
        // setBG's offsets: on a 1080px-wide screen it is 540px wide and slides between x=0 and
        // x=540.
        radio_tv_bg.setLayoutParams(new LinearLayout.LayoutParams(ActivityUtil.getScreenWidthMetrics(activityContext)/2
                , ActivityUtil.dip2px(this,2)));


    }

    private void setLisnters() {
        // A swipe checks the radio button at the same index, and that check then moves the
        // underline through the group listener below.
        mViewPager.setOnPageChangeListener(new BaseOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton)radioGroup_good_or_bad.getChildAt(position)).setChecked(true);
            }
        });

        radioGroup_good_or_bad.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked button's id into its child position, so radio_bad at child 1
                // selects page 1 and moves the underline to the right half.
                int currentItem = group.indexOfChild(group.findViewById(checkedId));
                mViewPager.setCurrentItem(currentItem);
                setBG(currentItem);
            }
        });

    }

    /**
     * Moves the underline over 300ms: index 0 goes to x=0 and index 1 to half the screen width.
     * Any other index leaves it where it is.
     */
    private void setBG(int currentItem){
        int w = ActivityUtil.getScreenWidthMetrics(this);
        if (currentItem==0){
            radio_tv_bg.animate().translationX(0).setDuration(300);
        }else if (currentItem==1){
            radio_tv_bg.animate().translationX(w/2).setDuration(300);
        }
    }

    /**
     * Runs as a field initializer during construction, before onCreate. It takes its count and its
     * pages from lsfm each time the pager asks.
     */
    private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()){

        @Override
        public int getCount() {
            return lsfm.size();
        }

        @Override
        public Fragment getItem(int position) {
            return lsfm.get(position);
        }

    };

    /**
     * 重新登录对话框按钮 监听
     */
    @Override
    public void onClick(View view) {
        // The base handler runs first. After it, only the two re-login dialog buttons are handled
        // here.
        super.onClick(view);
        switch (view.getId()){
            case R.id.dialog_btn_left_exit:  //退出登录
                // The exit button closes the dialog, marks the user as logged out and shuts the
                // app down through the application object.
                DialogUtil.cancleDialogAgainLogin();
                SharedPrefUtil.setLogined(false);
                BaseApplication.getInstance().exitApp();
                break;
            case R.id.dialog_btn_right_againLogin:  //重新登录
                // The re-login button does the same logout steps and then runs the local service's
                // delete with "0". It ends the login state, opens LoginActivity and finishes this
                // screen so it isn't left on the back stack.
                DialogUtil.cancleDialogAgainLogin();
                SharedPrefUtil.setLogined(false);
                OrderRobServcie orderRobServcie=new OrderRobServcie(activityContext);
                orderRobServcie.delete("0");
                BaseApplication.getInstance().exitLogin();
                ActivityUtil.startActivity(activityContext, LoginActivity.class);
                finish();
                break;
        }
    }
    /**
     * 获取快递员好评差评 信息
     */

    private void getEvaluatesGood() {
        // The courier id comes from shared preferences, and the request always asks for page 0
        // with type "0", which the inline comment calls good reviews.
        String courierid = SharedPrefUtil.getCustomerId();
        int page_good = 0;//好评请求页数
        String type="0";//好评

        HttpUtil.getEvaluates(page_good + "", type, courierid,new BaseJsonHttpResponseHandler(activityContext){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if(JsonUtil.isSuccess(response)) {
                        // The loading dialog is dismissed only in the success and failure
                        // branches. For any other reply it is not dismissed here.
                        DialogUtil.cancleLoadingDialog();
                        String NOTIFY = response.getString("NOTIFY");
                        // Only the exact value "1" sets the message flag to true. Any other value
                        // sets it to false.
                        if(NOTIFY!=null&&NOTIFY.equals("1")){
                            SharedPrefUtil.setMsgStatu(true);
                        }else{
                            SharedPrefUtil.setMsgStatu(false);
                        }
                        // getString and getJSONObject throw if a key is missing. The catch below
                        // then stops the handler, and the labels keep their earlier text.
                        JSONObject data = response.getJSONObject("data");
                        String  good = data.getString("goodnum");
                        // Each label is a two-character prefix, then the count, then one trailing
                        // character, so the count starts at index 2 and ends at 2 plus its length.
                        // For example, goodnum "15" gives "好评15条", and span 2..4 colours "15" red.
                        String goodTags = "好评" + good+"条";
                        String  bad = data.getString("badnum");
                        String badTags = "差评" + bad+"条";

                        //如果有返回数据。就可以给textview赋值了，没有的话就显示默认的值
                        if(good!=null&&good.length()>0){
                            // The branches cover counts of 1 to 6 characters, each ending the span
                            // at 2 plus that length. A longer count sets no text, and the button
                            // keeps its layout default.
                            if (good.length()==1){
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(goodTags);
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                spannableStringBuilder.setSpan(redSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                radio_good.setText(spannableStringBuilder);
                            }else if(good.length()==2){
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(goodTags);
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                spannableStringBuilder.setSpan(redSpan, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                radio_good.setText(spannableStringBuilder);
                            }else if(good.length()==3){
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(goodTags);
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                spannableStringBuilder.setSpan(redSpan, 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                radio_good.setText(spannableStringBuilder);
                            }else if(good.length()==4){
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(goodTags);
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                spannableStringBuilder.setSpan(redSpan, 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                radio_good.setText(spannableStringBuilder);
                            }else if(good.length()==5){
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(goodTags);
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                spannableStringBuilder.setSpan(redSpan, 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                radio_good.setText(spannableStringBuilder);
                            }else if(good.length()==6){
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(goodTags);
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                spannableStringBuilder.setSpan(redSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                radio_good.setText(spannableStringBuilder);
                            }

                        }
                        // Uses the same index rule as the good label: badnum "3" gives "差评3条", and
                        // span 2..3 colours "3" red.
                        if(bad!=null&&bad.length()>0){
                            if (bad.length()==1){
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(badTags);
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                spannableStringBuilder.setSpan(redSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                radio_bad.setText(spannableStringBuilder);
                            }else if(bad.length()==2){
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(badTags);
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                spannableStringBuilder.setSpan(redSpan, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                radio_bad.setText(spannableStringBuilder);
                            }else if(bad.length()==3){
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(badTags);
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                spannableStringBuilder.setSpan(redSpan, 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                radio_bad.setText(spannableStringBuilder);
                            }else if(bad.length()==4){
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(badTags);
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                spannableStringBuilder.setSpan(redSpan, 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                radio_bad.setText(spannableStringBuilder);
                            }else if(bad.length()==5){
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(badTags);
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                spannableStringBuilder.setSpan(redSpan, 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                radio_bad.setText(spannableStringBuilder);
                            }else if(bad.length()==6){
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(badTags);
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                spannableStringBuilder.setSpan(redSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                radio_bad.setText(spannableStringBuilder);
                            }

                        }
                    } else if(JsonUtil.isFailure(response)) {
                        DialogUtil.cancleLoadingDialog();
                        DialogUtil.dialog_again_login(activityContext,FeedBackActivity.this);
                    }

                } catch (Exception e) {
                    // Any exception during parsing or formatting is only printed, so the screen
                    // stays as it was without any message to the user.
                    e.printStackTrace();
                }
            }

        });
    }
}
