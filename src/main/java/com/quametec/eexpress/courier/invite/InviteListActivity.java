/*
 * Shows the invite list screen; it only inflates its layout, with no data loading or click
 * handling.
 */
package com.quametec.eexpress.courier.invite;

import android.os.Bundle;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.R;

public class InviteListActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_list);
	}
}
