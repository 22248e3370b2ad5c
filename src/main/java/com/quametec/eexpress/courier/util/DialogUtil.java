/*
 * Builds, shows and closes the app's modal dialogs through static helpers. Most show methods
 * create a new Dialog with the myDialog style, inflate a layout, fill in text, attach the caller's
 * click listener to its buttons, decide whether a touch outside closes it, then show it. Each of
 * these stores its dialog in a static field that the matching cancel method checks for null before
 * cancelling. A field holds only the latest dialog, so showing the same kind twice without
 * cancelling leaves the first one out of reach of the cancel method. The date and time pickers are
 * not stored.
 */
package com.quametec.eexpress.courier.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.wheel.MyDatePickerDialog;
import com.quametec.eexpress.courier.wheel.MyTimePickerDialog;

import java.util.Calendar;

public class DialogUtil {
	/**
	 * Each field is null until its show method first runs and is never reset to null, so a cancel
	 * call after the dialog is already closed simply cancels it again.
	 */
	private static Dialog dialog2;
	private static Dialog loadingDialog2;
	private static Dialog loadingDialog;
	private static Dialog dialogSelecPic;
	private static Dialog dialogSelecWeight;
	private static Dialog dialogSelecWeightBuy;
	private static Dialog dialog_order_cancel;
	private static Dialog dialog_call_phone;
	private static Dialog dialog_update_app;
	private static Dialog dialog_exit;
	private static Dialog dialog_money_export;
	private static Dialog dialog_order_success;
	private static Dialog dialog_order_fail;

	/**
	 * Sets the ll_dialog LinearLayout to screenWidth * numerator / denominator wide, with
	 * wrap-content height. Multiplying first keeps integer precision: a 1080 px screen at 11/13
	 * gives 11880 / 13 = 913. setContentView must already have run, the layout must contain
	 * ll_dialog, and context must be an Activity or the cast throws.
	 */
	private static void setDialogWidth(Context context, Dialog dialog, int numerator,
			int denominator) {
		LinearLayout linearLayout = (LinearLayout) dialog
				.findViewById(R.id.ll_dialog);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ActivityUtil
				.getScreenWidthMetrics((Activity) context) * numerator / denominator,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Scales both width and height of the ra_dialog RelativeLayout by the same fraction. For
	 * example, a 1080 x 1920 screen at 17/18 gives 1020 x 1813, since 32640 / 18 is truncated.
	 */
	private static void setDialogWidthRa(Context context, Dialog dialog, int numerator,
			int denominator) {
		RelativeLayout relativeLayout = (RelativeLayout) dialog
				.findViewById(R.id.ra_dialog);
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ActivityUtil.getScreenWidthMetrics((Activity) context) * numerator / denominator,
				ActivityUtil.getScreenHeightMetrics((Activity) context) * numerator
						/ denominator));
	}

	/**
	 * Any exception is printed and swallowed, so the caller continues even when no loading dialog
	 * appears.
	 */
	public static void showLoadingDialog(Context context, String string) {
		try {
			loadingDialog = new Dialog(context, R.style.myDialog);
			loadingDialog.setContentView(R.layout.loading_fullscreen);
			RelativeLayout relativeLayout = (RelativeLayout) loadingDialog
					.findViewById(R.id.dialog);
			TextView textView = (TextView) loadingDialog
					.findViewById(R.id.message);
			textView.setText(string);
			// Alpha 120 out of 255 makes the full-screen background about half transparent, so the
			// screen beneath stays visible.
			relativeLayout.getBackground().setAlpha(120);
			// The back key may close the loader, but a tap outside may not.
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing if no loading dialog has been shown yet.
	 */
	public static void cancleLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	/**
	 * Same as showLoadingDialog but tracked in its own field, so the two loaders can be shown and
	 * cancelled independently.
	 */
	public static void showLoadingDialog2(Context context, String string) {
		try {
			loadingDialog2 = new Dialog(context, R.style.myDialog);
			loadingDialog2.setContentView(R.layout.loading_fullscreen);
			RelativeLayout relativeLayout = (RelativeLayout) loadingDialog2
					.findViewById(R.id.dialog);
			TextView textView = (TextView) loadingDialog2
					.findViewById(R.id.message);
			textView.setText(string);
			relativeLayout.getBackground().setAlpha(120);
			loadingDialog2.setCancelable(true);
			loadingDialog2.setCanceledOnTouchOutside(false);
			loadingDialog2.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cancleLoadingDialog2() {
		if (loadingDialog2 != null) {
			loadingDialog2.cancel();
		}
	}

	/**
	 * General two-button prompt sized to 11/13 of the screen width. Both buttons receive the same
	 * listener, so the caller tells them apart by view id (dialog_btn_left or dialog_btn_right).
	 */
	public static void dialog2(Context context, String title, String left,
			String right, String content, boolean isAlarm, OnClickListener listener) {
		dialog2 = new Dialog(context, R.style.myDialog);
		dialog2.setContentView(R.layout.dialog_common2);
		setDialogWidth(context, dialog2, 11, 13);
		TextView dialog_title = (TextView) dialog2
				.findViewById(R.id.dialog_title);
		// TextUtils.isEmpty is true for both null and "", and either one hides the title.
		if (TextUtils.isEmpty(title)) {
			dialog_title.setVisibility(View.GONE);
		} else {
			dialog_title.setVisibility(View.VISIBLE);
			dialog_title.setText(title);
		}
		TextView dialog_content = (TextView) dialog2
				.findViewById(R.id.dialog_content);
		dialog_content.setText(content);
		Button btn_left = (Button) dialog2.findViewById(R.id.dialog_btn_left);
		Button btn_right = (Button) dialog2.findViewById(R.id.dialog_btn_right);
		btn_left.setText(left);
		// An empty right label turns this into a single-button dialog.
		if (TextUtils.isEmpty(right)) {
			btn_right.setVisibility(View.GONE);
		} else {
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText(right);
		}
		// The colour is set even when the right button is hidden; red marks an alarming action and
		// black is the default.
		if (isAlarm) {
			btn_right.setTextColor(Color.parseColor("#FF0000"));
		} else {
			btn_right.setTextColor(Color.parseColor("#000000"));
		}
		btn_left.setOnClickListener(listener);
		btn_right.setOnClickListener(listener);
		dialog2.setCanceledOnTouchOutside(true);
		dialog2.show();
	}

	public static void cancleDialog2() {
		if (dialog2 != null) {
			dialog2.cancel();
		}
	}

	public static void cancleDialogWeitht() {
		if (dialogSelecWeight != null) {
			dialogSelecWeight.cancel();
		}
	}

	public static void cancleDialogWeithtBuy() {
		if (dialogSelecWeightBuy != null) {
			dialogSelecWeightBuy.cancel();
		}
	}

	/**
	 * Bottom sheet for picking a picture source, 17/18 of the screen wide (1020 px on a 1080 px
	 * screen). The top and bottom buttons go to the caller's listener, while the cancel view
	 * closes the sheet itself.
	 */
	public static void selectPicFromExternalDialog(final Activity activity,
			OnClickListener listener) {
		dialogSelecPic = new Dialog(activity, R.style.myDialog);
		dialogSelecPic.setContentView(R.layout.dialog_selectpic_from_external);
		setDialogWidth(activity, dialogSelecPic, 17, 18);
		Button photoAblum = (Button) dialogSelecPic
				.findViewById(R.id.dialog_bt_top);
		Button photoTake = (Button) dialogSelecPic
				.findViewById(R.id.dialog_bt_bottom);
		View cancle = dialogSelecPic.findViewById(R.id.bt_cancle);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the static field at click time, so it cancels whichever picture dialog was
				// shown most recently.
				dialogSelecPic.cancel();
			}
		});
		photoAblum.setOnClickListener(listener);
		photoTake.setOnClickListener(listener);
		dialogSelecPic.setCanceledOnTouchOutside(true);
		Window window = dialogSelecPic.getWindow();
		// Anchors the window to the screen bottom, and the style supplies its enter and exit
		// animation.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_get_pic_style);
		dialogSelecPic.show();
	}

	public static void cancleSelectPicDialog() {
		if (dialogSelecPic != null) {
			dialogSelecPic.cancel();
		}
	}

	/**
	 * 日期控件
	 * 
	 * @Title: myDatePickerDialog
	 * @param context
	 * @param birthListener
	 * @return void
	 */
	public static void myDatePickerDialog(Context context,
			MyDatePickerDialog.OnBirthListener birthListener) {
		// Calendar months count from zero, so + 1 passes 1–12 to setDate; March is 2 in Calendar
		// and becomes 3.
		Calendar c =Calendar.getInstance();
		MyDatePickerDialog mChangeBirthDialog =new MyDatePickerDialog(context);
		mChangeBirthDialog.setDate(c.get(Calendar.YEAR), 
		c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		mChangeBirthDialog.show();
		// The listener is attached after show, so it must not be needed while the dialog opens.
		mChangeBirthDialog.setBirthdayListener(birthListener);
	}
	
	/**
	 * 时间控件
	 * 
	 * @Title: myTimePickerDialog
	 * @param context
	 * @param listener
	 * @return void
	 */
	public static void myTimePickerDialog(Context context, MyTimePickerDialog.OnTimeConfirmListener listener)
	{
		// This dialog is not kept in a field, so there is no cancel helper for it; it closes
		// through its own controls.
		MyTimePickerDialog timeDialog = new MyTimePickerDialog(context);
		timeDialog.setOnTimeConfirmListener(listener);
		timeDialog.show();
	}

	/**
	 * Shows content in the title view and wires a single dialog_bt view to the listener. Unlike
	 * dialog2, no width is applied, so the layout's own size is used.
	 */
	public static void dialog_weight(Context context, String content,
			OnClickListener listener) {
		dialogSelecWeight = new Dialog(context, R.style.myDialog);
		dialogSelecWeight
				.setContentView(R.layout.dialog_order_detai_expressl);
		TextView dialog_comment = (TextView) dialogSelecWeight
				.findViewById(R.id.order_dertail_dialog_title);
		dialog_comment.setText(content);
		TextView bt = (TextView) dialogSelecWeight.findViewById(R.id.dialog_bt);
		bt.setOnClickListener(listener);
		dialogSelecWeight.setCanceledOnTouchOutside(true);
		dialogSelecWeight.show();
	}

	public static void dialog_weight_buy(Context context, String total_price,
			String goods_price, String weight_price, OnClickListener listener) {
		dialogSelecWeightBuy = new Dialog(context, R.style.myDialog);
		dialogSelecWeightBuy.setContentView(R.layout.dialog_order_detai_buy);
		TextView dialog_totalPrice = (TextView) dialogSelecWeightBuy
				.findViewById(R.id.order_dertail_buy_dialog_totalPrice);
		// Each amount gets " 元" appended as plain string concatenation; a null argument displays
		// as "null 元".
		dialog_totalPrice.setText(total_price + " 元");
		TextView dialog_goodsPrice = (TextView) dialogSelecWeightBuy
				.findViewById(R.id.order_dertail_buy_dialog_goodsPrice);
		dialog_goodsPrice.setText(goods_price + " 元");
		TextView dialog_weightPrice = (TextView) dialogSelecWeightBuy
				.findViewById(R.id.order_dertail_buy_dialog_weightPrice);
		dialog_weightPrice.setText(weight_price + " 元");
		TextView bt = (TextView) dialogSelecWeightBuy
				.findViewById(R.id.dialog_bt);
		bt.setOnClickListener(listener);
		dialogSelecWeightBuy.setCanceledOnTouchOutside(true);
		dialogSelecWeightBuy.show();
	}

	/**
	 * Two-button confirmation for cancelling an order, closed by tapping outside or by
	 * cancleDialogBuy.
	 */
	public static void dialog_order_cancel(Context context,
			OnClickListener listener) {
		dialog_order_cancel = new Dialog(context, R.style.myDialog);
		dialog_order_cancel.setContentView(R.layout.dialog_order_cancel);
		Button dialog_left = (Button) dialog_order_cancel
				.findViewById(R.id.dialog_btn_left_buy);
		Button dialog_right = (Button) dialog_order_cancel
				.findViewById(R.id.dialog_btn_right_buy);
		dialog_left.setOnClickListener(listener);
		dialog_right.setOnClickListener(listener);
		dialog_order_cancel.setCanceledOnTouchOutside(true);
		dialog_order_cancel.show();
	}

	public static void cancleDialogBuy() {
		if (dialog_order_cancel != null) {
			dialog_order_cancel.cancel();
		}
	}

	/**
	 * A touch outside does not close this prompt, so one of the two buttons, the back key or
	 * cancleDialogCall must dismiss it.
	 */
	public static void dialog_call(Context context, OnClickListener listener) {
		dialog_call_phone = new Dialog(context, R.style.myDialog);
		dialog_call_phone.setContentView(R.layout.dialog_call_phone);
		Button dialog_left = (Button) dialog_call_phone
				.findViewById(R.id.dialog_btn_left_call);
		Button dialog_right = (Button) dialog_call_phone
				.findViewById(R.id.dialog_btn_right_call);
		dialog_left.setOnClickListener(listener);
		dialog_right.setOnClickListener(listener);
		dialog_call_phone.setCanceledOnTouchOutside(false);
		dialog_call_phone.show();
	}

	public static void cancleDialogCall() {
		if (dialog_call_phone != null) {
			dialog_call_phone.cancel();
		}
	}

	/**
	 * Update prompt that cannot be closed by an outside touch; the listener gets both the left and
	 * right update buttons.
	 */
	public static void dialog_update_app(Context context,
			OnClickListener listener) {
		dialog_update_app = new Dialog(context, R.style.myDialog);
		dialog_update_app.setContentView(R.layout.dialog_update);
		Button dialog_left = (Button) dialog_update_app
				.findViewById(R.id.dialog_btn_left_update);
		Button dialog_right = (Button) dialog_update_app
				.findViewById(R.id.dialog_btn_right_update);
		dialog_left.setOnClickListener(listener);
		dialog_right.setOnClickListener(listener);
		dialog_update_app.setCanceledOnTouchOutside(false);
		dialog_update_app.show();
	}

	public static void cancleDialogUpdarteApp() {
		if (dialog_update_app != null) {
			dialog_update_app.cancel();
		}
	}

	/**
	 * Re-login prompt whose two buttons, exit and log in again, share the listener; its field is
	 * dialog_exit, which cancleDialogAgainLogin closes.
	 */
	public static void dialog_again_login(Context context,
			OnClickListener listener) {
		dialog_exit = new Dialog(context, R.style.myDialog);
		dialog_exit.setContentView(R.layout.dialog_again_login);
		Button dialog_left = (Button) dialog_exit
				.findViewById(R.id.dialog_btn_left_exit);
		Button dialog_right = (Button) dialog_exit
				.findViewById(R.id.dialog_btn_right_againLogin);
		dialog_left.setOnClickListener(listener);
		dialog_right.setOnClickListener(listener);
		dialog_exit.setCanceledOnTouchOutside(false);
		dialog_exit.show();
	}

	public static void cancleDialogAgainLogin() {
		if (dialog_exit != null) {
			dialog_exit.cancel();
		}
	}

	/**
	 * Only the post view reacts to clicks, and an outside touch does not close this dialog.
	 */
	public static void dialog_money_export(Context context,
			OnClickListener listener) {
		dialog_money_export = new Dialog(context, R.style.myDialog);
		dialog_money_export.setContentView(R.layout.dialog_money_export);
		TextView dialog_money_export_post = (TextView) dialog_money_export
				.findViewById(R.id.dialog_money_export_post);
		dialog_money_export_post.setOnClickListener(listener);
		dialog_money_export.setCanceledOnTouchOutside(false);
		dialog_money_export.show();
	}

	public static void cancleDialogMoneyExport() {
		if (dialog_money_export != null) {
			dialog_money_export.cancel();
		}
	}

	/**
	 * The success image is the only clickable view, and an outside touch also closes the dialog.
	 */
	public static void dialog_order_success(Context context,
			OnClickListener listener) {
		dialog_order_success = new Dialog(context, R.style.myDialog);
		dialog_order_success.setContentView(R.layout.dialog_order_rob_success);
		ImageView iv_order_rob_success = (ImageView) dialog_order_success
				.findViewById(R.id.iv_order_rob_success);
		iv_order_rob_success.setOnClickListener(listener);
		dialog_order_success.setCanceledOnTouchOutside(true);
		dialog_order_success.show();
	}

	public static void cancleDialogOrderRobSuccess() {
		if (dialog_order_success != null) {
			dialog_order_success.cancel();
		}
	}

	/**
	 * The failure image is looked up by the id imageView1 and passed to the listener; an outside
	 * touch closes the dialog.
	 */
	public static void dialog_order_fail(Context context,
			OnClickListener listener) {
		dialog_order_fail = new Dialog(context, R.style.myDialog);
		dialog_order_fail.setContentView(R.layout.dialog_order_rob_fail);
		ImageView iv_order_rob_fail = (ImageView) dialog_order_fail
				.findViewById(R.id.imageView1);
		iv_order_rob_fail.setOnClickListener(listener);
		dialog_order_fail.setCanceledOnTouchOutside(true);
		dialog_order_fail.show();
	}

	/**
	 * Cancels the most recent failure dialog, if one was ever shown.
	 */
	public static void cancleDialogOrderRobFail() {
		if (dialog_order_fail != null) {
			dialog_order_fail.cancel();
		}
	}
}
