/*
 * Inflates the order list layout when created and does nothing more; it adds no listeners, adapter
 * or data loading beyond what BaseActivity provides.
 */
package com.quametec.eexpress.courier.order;

import android.os.Bundle;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.R;

public class OrderListActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list_item_one);
		
	}
}
