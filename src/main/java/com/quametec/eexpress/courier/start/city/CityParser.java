package com.quametec.eexpress.courier.start.city;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析Json生成CityEntity的集合
 */
public class CityParser {

	private String[] letters = new String[] { "A", "B", "C", "D", "E", "F",
			"G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W",
			"X", "Y", "Z" };
	
	/**
	 * 从Json文件里加载所有城市数据
	 */
	public List<CityEntity> getCityList(Context context){
		InputStream is = null;
		ByteArrayOutputStream os = null;
		try {
			is = context.getAssets().open("city.json");
			os = new ByteArrayOutputStream();
			byte[] bs = new byte[8192];
			int len;
			while((len=is.read(bs))!=-1){
				os.write(bs, 0, len);
			}
			os.flush();
			// Decoded with the platform default charset, which is UTF-8 on Android.
			String jsonStr = new String(os.toByteArray());
			JSONObject jsonObj = new JSONObject(jsonStr);
			// Expects {"region": {"all": [...], "heat": [...]}}.
			JSONObject regionObj = jsonObj.getJSONObject("region");
			JSONArray all = regionObj.getJSONArray("all");
			List<CityEntity> data = parseJsonToCityList(all);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure to open, read or parse yields null rather than a partial list.
			return null;
		}finally{
			try {
				is.close();
				os.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	
	/**
	 * 解析全部城市的JSON存到实体的集合中
	 * @param allArray
	 * @throws Exception 
	 */
	@SuppressLint("DefaultLocale")
	private List<CityEntity> parseJsonToCityList(JSONArray allArray) throws Exception {
		List<CityEntity> data = new ArrayList<>();
		for(int i=0;i<allArray.length();i++){
			// Each entry looks like {"first": ..., "city": {"name", "pinyin", "code"}}. A missing
			// key throws, and the whole load returns null.
			JSONObject cityObj = allArray.getJSONObject(i);
			CityEntity city = new CityEntity();
			String firstLetter = cityObj.getString("first");
			// Stored upper-case, like the section names.
			city.setFirst(firstLetter.toUpperCase());
			JSONObject obj = cityObj.getJSONObject("city");
			city.setName(obj.getString("name"));
			city.setPinyin(obj.getString("pinyin"));//小写全拼英文名称
			city.setCode(obj.getString("code"));
			city.setType(0);
			data.add(city);
		}
		return addSections(data);
	}
	
	/**
	 * 向集合中添加首字母分类分割线数据
	 * @param data
	 */
	@SuppressLint("DefaultLocale")
	private List<CityEntity> addSections(List<CityEntity> data) {
		// One type-1 header per letter, appended after the cities unsorted; the caller sorts the
		// combined list. The letters omit I, O, U and V, so no header exists for them.
		for(int i=0;i<letters.length;i++){
			CityEntity city = new CityEntity();
			city.setName(letters[i]);
			city.setType(1);//type为1代表为子分类首字母分隔分类
			city.setSectionPosition(i);
			// Lower-case, like the city pinyin field.
			city.setPinyin(letters[i].toLowerCase());
			data.add(city);
		}
		return data;
	}

	public List<CityEntity> getHeatCityList(Context context) {
		List<CityEntity> data;
		InputStream is = null;
		ByteArrayOutputStream os = null;
		try {
			is = context.getAssets().open("city.json");
			os = new ByteArrayOutputStream();
			byte[] bs = new byte[8192];
			int len;
			while((len=is.read(bs))!=-1){
				os.write(bs, 0, len);
			}
			os.flush();
			String jsonStr = new String(os.toByteArray());
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONObject regionObj = jsonObj.getJSONObject("region");
			JSONArray heat = regionObj.getJSONArray("heat");
			Gson gson = new Gson();
			// Gson fills CityEntity fields whose names match the JSON keys. This reads the same
			// asset a second time.
			data = gson.fromJson(heat.toString(), new TypeToken<List<CityEntity>>(){}.getType());
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			try {
				is.close();
				os.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	
}
