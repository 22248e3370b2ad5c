package com.quametec.eexpress.courier.listener;

import android.support.v4.view.ViewPager;

/**
 * ViewPager监听, 只需重写用到的方法
 */
public class BaseOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
}
