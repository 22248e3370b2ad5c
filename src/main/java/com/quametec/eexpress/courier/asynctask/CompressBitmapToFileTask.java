/*
 * Compresses a bitmap with NativeUtil on a background thread into a new JPEG file in the app's
 * external cache directory. It returns that file, or null if any step throws.
 */
package com.quametec.eexpress.courier.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;

import net.bither.util.NativeUtil;

public class CompressBitmapToFileTask extends AsyncTask<Bitmap, Void, File> {
	private Context context;
	private int quality;
	
	public CompressBitmapToFileTask(Context c,int quality){
		this.context = c;
		this.quality = quality;
	}
	@Override
	protected File doInBackground(Bitmap... params) {
		File newFile = null;
		try {
			File dirFile = context.getExternalCacheDir();
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// The current time in milliseconds in the file name keeps each run's output in a
			// separate file.
			newFile = new File(dirFile, "e_express_compress"+System.currentTimeMillis() + ".jpg");
			if (!newFile.exists()) {
				newFile.createNewFile();
			}
			// Only the first bitmap passed to execute is compressed, at the quality given to the
			// constructor.
			NativeUtil.compressBitmap(params[0], quality,
					newFile.getAbsolutePath(), true);
		} catch (Exception e) {
			newFile = null;
		}
		
		return newFile;
	}
	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		
	}

}
