/*
 * Dialog with pickers for a day offset of today, tomorrow or the day after, an hour from 0 to 23
 * and a minute from 0 to 59, which returns the choice as display strings. The pickers are set up
 * in onCreate and read only when confirm is pressed.
 */
package com.quametec.eexpress.courier.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.quametec.eexpress.courier.R;

/**
 * 时间选择对话框：今天/明天/后天 + 时 + 分
 */
public class MyTimePickerDialog extends Dialog implements View.OnClickListener {
	private static final String[] DAYS = { "今天", "明天", "后天" };
	private NumberPicker wv_day, wv_hour, wv_minute;
	private OnTimeConfirmListener listener;

	public MyTimePickerDialog(Context context) {
		super(context, R.style.myDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_timepicker);
		// The day picker holds indexes 0 to 2. setDisplayedValues shows the DAYS label for each,
		// and the array length has to equal the size of that range.
		wv_day = picker(R.id.wv_day, DAYS.length - 1);
		wv_day.setDisplayedValues(DAYS);
		wv_hour = picker(R.id.wv_hour, 23);
		wv_minute = picker(R.id.wv_minute, 59);
		findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
		findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);
	}

	private NumberPicker picker(int id, int max) {
		NumberPicker picker = (NumberPicker) findViewById(id);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		return picker;
	}

	public void setOnTimeConfirmListener(OnTimeConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_myinfo_sure && listener != null) {
			// The day goes back as its label, not its index, and hour and minute as two digits: 7
			// and 5 give "07" and "05".
			listener.onTimeConfirm(DAYS[wv_day.getValue()], String.format("%02d", wv_hour.getValue()),
					String.format("%02d", wv_minute.getValue()));
		}
		// Both buttons close the dialog; only confirm with a listener set reports a value.
		dismiss();
	}

	public interface OnTimeConfirmListener {
		void onTimeConfirm(String day, String hour, String minute);
	}
}
