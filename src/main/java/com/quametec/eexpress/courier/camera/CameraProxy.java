/*
 * Drives a two-step picture flow for a host activity. The camera or gallery opens first, and its
 * result goes to a crop screen that writes to the path the caller gave; only the crop result
 * reports success with that path. The host must forward each onActivityResult to onResult. outPath
 * is shared state, so a new request replaces the target of one still running.
 */
package com.quametec.eexpress.courier.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.quametec.eexpress.courier.util.BitmapUtil;
import com.quametec.eexpress.courier.util.ConstUtil;

import java.io.File;

/**
 * 拍照或从相册选图,裁剪后保存到指定路径,结果交给CameraResult
 */
public class CameraProxy {

    private static final int REQUEST_CODE_OF_CROP = 11;
    private CameraResult result;
    private Activity activity;
    private String outPath;

    public CameraProxy(CameraResult result, Activity activity) {
        this.result = result;
        this.activity = activity;
    }

    /** 从相册选图并裁剪 */
    public void getPhoto2AlbumCrop(String path) {
        outPath = path;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, ConstUtil.REQUEST_CODE_OF_OPEN_EXTERNAL_GALLERY);
    }

    /** 拍照并裁剪(相机返回的图片在data里) */
    public void getPhoto2CameraCrop(String path) {
        outPath = path;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ConstUtil.REQUEST_CODE_OF_LAUNCH_CAMERA);
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        // Codes other than the three handled here are ignored, so a host can forward every result.
        if (requestCode != ConstUtil.REQUEST_CODE_OF_OPEN_EXTERNAL_GALLERY
                && requestCode != ConstUtil.REQUEST_CODE_OF_LAUNCH_CAMERA
                && requestCode != REQUEST_CODE_OF_CROP) {
            return;
        }
        // Without EXTRA_OUTPUT, the camera hands back its picture as a Bitmap in the data extra.
        Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        if (resultCode != Activity.RESULT_OK) {
            // Any cancelled step, the crop included, reports a failure.
            result.onFail("未获取到图片");
        } else if (requestCode == REQUEST_CODE_OF_CROP) {
            result.onSuccess(outPath);
        } else if (requestCode == ConstUtil.REQUEST_CODE_OF_LAUNCH_CAMERA && photo != null) {
            // The captured bitmap is saved beside the target, for path /c/1.jpg at
            // /c/1.jpg.src.jpg, and that file is then cropped into the target.
            File src = new File(outPath + ".src.jpg");
            BitmapUtil.saveImage(photo, src);
            crop(Uri.fromFile(src));
        } else if (requestCode == ConstUtil.REQUEST_CODE_OF_OPEN_EXTERNAL_GALLERY
                && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            result.onFail("未获取到图片");
        }
    }

    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CODE_OF_CROP);
    }
}
