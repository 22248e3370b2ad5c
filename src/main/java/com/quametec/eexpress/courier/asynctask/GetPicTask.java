/*
 * Resolves the content Uri in a picker result Intent to a file path by querying its "_data" column
 * in the background. It then shows that local image in the given ImageView on the UI thread. A
 * null path, from a missing cursor or no rows, leaves the view untouched.
 */
package com.quametec.eexpress.courier.asynctask;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.quametec.eexpress.courier.util.BitmapUtil;

public class GetPicTask extends AsyncTask<Intent, Void, String> {
	private Context context;
	private ImageView iv;
	public GetPicTask(Context c,ImageView iv ){
		this.context = c;
		this.iv = iv;
	}
	@Override
	protected String doInBackground(Intent... data) {
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = data[0].getData();
		String[] projection = { "_data" };
		Cursor cursor = contentResolver.query(uri, projection, null, null, null);
		String path = null;
		if (cursor == null) {
			return path;
		}
		// Only the first row is read, and the cursor is closed on both branches.
		if (cursor.moveToNext()) {
			path = cursor.getString(0);
			cursor.close();
			cursor = null;
		} else {
			cursor.close();
			cursor = null;
		}
		return path;
	}
	@Override
	protected void onPostExecute(String result) {
		//加载local img
		if (result != null && iv !=null) {
			BitmapUtil.showLocalImg(result, iv);
		}
		
	}

}
