package com.quametec.eexpress.courier.listener;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载监听, 只需重写用到的方法
 */
public class BaseImageLoaderListener extends SimpleImageLoadingListener {
}
