/*
 * Shows a pinned-section list of cities loaded by CityParser, with a hot-city block on top, a side
 * letter bar for jumping, and a text box that filters by name or by the spelling CharacterParser
 * produces. Loading runs once in onCreate: parsed cities are sorted, the hot list with its header
 * row is put in front, and the result is copied into constantData. Each text edit rebuilds data,
 * the list the adapter shows, from constantData. Tapping a row of type 0 returns its name and code
 * as the result and closes the screen.
 */
package com.quametec.eexpress.courier.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.start.city.CharacterParser;
import com.quametec.eexpress.courier.start.city.CityEntity;
import com.quametec.eexpress.courier.start.city.CityParser;
import com.quametec.eexpress.courier.start.city.CityPinnedListAdapter;
import com.quametec.eexpress.courier.start.city.SideBar;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择城市列表
 */
public class SelectCityActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener, TextWatcher,
		AbsListView.OnScrollListener {

	private PinnedSectionListView  lvCities;
	private SideBar sb;
	private EditText etCity;
	private TextView tvShowCity;
	private TextView tvLocCity;
	
	/**
	 * Rows currently shown; the adapter is built on this list, so it is changed in place and
	 * followed by notifyDataSetChanged.
	 */
	private List<CityEntity> data = new ArrayList<>();
	private CityPinnedListAdapter  adapter;
	private List<CityEntity> heatData;
	/**
	 * Full sorted list with the hot rows in front after handleData; the source for every filter
	 * and for restoring the list.
	 */
	private List<CityEntity> constantData = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		findViews();
		setViews();
		setListeners();
	}

	private void findViews() {
		lvCities = (PinnedSectionListView) findViewById(R.id.pslv);
		sb = (SideBar) findViewById(R.id.sideBar1);
		etCity = (EditText) findViewById(R.id.editText1);
		tvShowCity = (TextView) findViewById(R.id.tv_show_location_city);
		tvLocCity = (TextView) findViewById(R.id.tv_location_city);
	}

	private void setViews() {
		// Scales the letter size to screen width in integer math, e.g. a 720-pixel-wide screen
		// gives 720*30/1080 = 20.
		sb.setSlideTextSize(ActivityUtil.getScreenWidthMetrics(this)*30/1080);
		sb.invalidate();
		tvLocCity.setText(SharedPrefUtil.getCity());
		lvCities.setShadowVisible(false);
		List<CityEntity> cs = new CityParser().getCityList(this);
		data.addAll(cs);
		handleData();
		adapter = new CityPinnedListAdapter(this, data);
		lvCities.setAdapter(adapter);
	}

	/**
	 * 在集合中添加热门城市分类
	 */
	private void handleData() {
		Collections.sort(data);//根据规则首字母拼写排序
		heatData = new CityParser().getHeatCityList(this);
		CityEntity heat = new CityEntity();
		heat.setName("热门城市");
		heat.setType(1);
		heat.setSectionPosition(0);
		// The type 1 header row goes first in heatData so the hot block starts with its title, and
		// the whole block goes ahead of the sorted cities.
		heatData.add(0, heat);
		data.addAll(0, heatData);
		
		constantData.addAll(data);
	}

	private void setListeners() {
		lvCities.setOnItemClickListener(this);
		lvCities.setOnScrollListener(this);
		sb.setOnTouchingLetterChangedListener(this);
		etCity.addTextChangedListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		ActivityUtil.hindSoftInput(this);
		CityEntity city = data.get(position);
		// Only type 0 rows are cities; header rows such as the hot-city title do nothing when
		// tapped.
		if(city.getType() == 0){
			PrintUtil.toast(this, city.getName()+" "+city.getCode());
			setResult(RESULT_OK, new Intent().putExtra("name", city.getName()).putExtra("code", city.getCode()));
			finish();
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Jumps to the first row whose name equals the touched letter, which is that letter's
		// section row; if none matches, the list stays where it is.
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getName().equals(s)) {
				lvCities.setSelection(i);
				break;
			}
		}
		// The hot header's name is not this single letter, so the loop cannot match it and the
		// list is sent to the top here.
		if("热".equals(s)){
			lvCities.setSelection(0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		data.clear();
		// Hot rows come out first so a filter searches only the sorted cities, and so showAllData
		// can put them back in front without doubling them.
		constantData.removeAll(heatData);
		if(!TextUtils.isEmpty(s.toString().trim())){
			filterData(s);
		}else{
			showAllData();
		}
		adapter.notifyDataSetChanged();
	}

	private void filterData(CharSequence s) {
		List<CityEntity> cs = new ArrayList<>();
		for (int i = 0; i < constantData.size(); i++) {
			CityEntity city = constantData.get(i);
			if(city.getName().startsWith(s.toString())
					||new CharacterParser().getSelling(city.getName()).startsWith(s.toString())){
				cs.add(city);
			}
		}
		data.addAll(cs);
		// The letter bar and located-city views stay hidden while a filter is active; showAllData
		// shows them again once the text is empty.
		sb.setVisibility(View.GONE);
		tvShowCity.setVisibility(View.GONE);
		tvLocCity.setVisibility(View.GONE);
	}

	private void showAllData() {
		constantData.addAll(0, heatData);
		data.addAll(constantData);
		sb.setVisibility(View.VISIBLE);
		tvShowCity.setVisibility(View.VISIBLE);
		tvLocCity.setVisibility(View.VISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change hides the soft keyboard.
		ActivityUtil.hindSoftInput(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
}
