/*
 * Dialog with three NumberPickers for year, month and day that passes the chosen date as strings
 * to an OnBirthListener. setDate has to be called before the dialog is first shown, because the
 * pickers read year, month and day only in onCreate. Every picker change runs onValueChange, which
 * caps the day picker at the length of the chosen month. Both buttons dismiss the dialog, and only
 * confirm reports.
 */
package com.quametec.eexpress.courier.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.quametec.eexpress.courier.R;

import java.util.Calendar;

/**
 * 日期选择对话框
 */
public class MyDatePickerDialog extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {
	private NumberPicker wv_birth_year, wv_birth_month, wv_birth_day;
	/**
	 * Start values used when setDate is not called.
	 */
	private int year = 1990, month = 1, day = 1;
	private OnBirthListener birthListener;

	public MyDatePickerDialog(Context context) {
		super(context, R.style.myDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_changebirth);
		wv_birth_year = picker(R.id.wv_birth_year, 1900, 2100, year);
		wv_birth_month = picker(R.id.wv_birth_month, 1, 12, month);
		// The day range starts at 1 to 31 and is trimmed for the start month by the call below.
		wv_birth_day = picker(R.id.wv_birth_day, 1, 31, day);
		// Called directly to set the day range for the start date; it reads only the pickers, so
		// null and 0 are enough. For February 2001 it lowers the maximum to 28.
		onValueChange(null, 0, 0);
		findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
		findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);
	}

	private NumberPicker picker(int id, int min, int max, int value) {
		NumberPicker picker = (NumberPicker) findViewById(id);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setOnValueChangedListener(this);
		return picker;
	}

	/** 初始日期, month从1开始 */
	public void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public void setBirthdayListener(OnBirthListener birthListener) {
		this.birthListener = birthListener;
	}

	// 按年月调整当月天数
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Calendar c = Calendar.getInstance();
		// Calendar months count from 0, hence the -1. Day 1 keeps the date from rolling into the
		// next month, as day 31 would in a 30-day month.
		c.set(wv_birth_year.getValue(), wv_birth_month.getValue() - 1, 1);
		// Lowering the maximum below the current day moves the value down to it, so 31 becomes 30
		// when April is picked.
		wv_birth_day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		// Cancel falls through to dismiss with no callback, as does confirm when no listener is
		// set.
		if (v.getId() == R.id.btn_myinfo_sure && birthListener != null) {
			// Values go out without padding: March gives "3".
			birthListener.onClick(String.valueOf(wv_birth_year.getValue()), String.valueOf(wv_birth_month.getValue()),
					String.valueOf(wv_birth_day.getValue()));
		}
		dismiss();
	}

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}
}
