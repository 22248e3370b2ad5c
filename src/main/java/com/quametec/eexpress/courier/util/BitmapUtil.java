package com.quametec.eexpress.courier.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quametec.eexpress.courier.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片加载(Universal-Image-Loader, 由SDKUtil.initImageLoader初始化)
 */
public class BitmapUtil {

    /**
     * Built once and shared by every network load, so all of them show the same placeholders and
     * use the same caching.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_stub)
            .showImageForEmptyUri(R.drawable.icon_empty)
            .showImageOnFail(R.drawable.icon_error)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    // 加载网络图片
    public static void showImgForNetPath(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
    }

    // 加载本地图片
    public static void showLocalImg(String path, ImageView imageView) {
        ImageLoader.getInstance().displayImage("file://" + path, imageView);
    }

    // 按指定尺寸加载本地图片, 结果交给listener
    public static void getLocalImage(String path, ImageSize size, ImageLoadingListener listener) {
        // Decodes to roughly the requested size and hands the bitmap to the listener instead of a
        // view. The load is asynchronous, so the listener fires later.
        ImageLoader.getInstance().loadImage("file://" + path, size, listener);
    }

    // 以JPEG保存图片到文件
    public static void saveImage(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 keeps the most detail at the largest file size; JPEG has no alpha
            // channel, so any transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            // On a write error the stack trace is printed and the method returns normally, with no
            // signal to the caller.
            e.printStackTrace();
        }
    }
}
