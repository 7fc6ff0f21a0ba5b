/*
 * Picks province, city and district from the three-level tree parsed from assets/cities.xml. The
 * list shows one level at a time through the shown field. Taps descend a level, and back climbs up
 * a level. The screen finishes with pname, cname and aname once a district is tapped or the tapped
 * area has no children.
 */
package com.lanravio.alliance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravio.alliance.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 收货地址之 省、市、区 三级选择（同 SetUserProvinceActivity/SetUserCityActivity 的列表，数据来自
 * assets/cities.xml）。结果：pname、cname、aname。
 */
public class SetProvinceAdressActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

	/** 一个地区：名字和下一级 */
	private static class Area {
		/**
		 * A region node; districts have no children.
		 */
		String name;
		List<Area> children = new ArrayList<Area>();
	}

	private List<Area> provinces = new ArrayList<Area>();
	/**
	 * province and city are the choices so far; null means that level is not chosen yet, and shown
	 * is the level on screen.
	 */
	private Area province;
	private Area city;
	private List<Area> shown;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_area);
		setTitle(getString(R.string.area));
		try {
			parse(getAssets().open("cities.xml"));
		} catch (Exception e) {
			// A parse failure is only logged, so the list may be empty or hold the areas read
			// before the error.
			Log.e("SetProvinceAdress", "parse cities.xml: " + e.getMessage());
		}
		ListView list = (ListView) findViewById(R.id.userinfo_arealist);
		shown = provinces;
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return shown.size();
			}

			@Override
			public Object getItem(int position) {
				return shown.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.areatitles, null);
				}
				((TextView) convertView.findViewById(R.id.tvcity)).setText(shown.get(position).name);
				return convertView;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Area area = shown.get(position);
		// Which level was tapped follows from the choices already set. Tapping province A, then
		// city B, then district C returns A, B and C.
		if (province == null) {
			province = area;
		} else if (city == null) {
			city = area;
		} else {
			finishWith(area.name);
			return;
		}
		// 没有下一级时，直接以当前级结束
		if (area.children.isEmpty()) {
			finishWith("");
			return;
		}
		show(area.children);
	}

	private void finishWith(String aname) {
		Intent data = new Intent();
		data.putExtra("pname", province.name);
		data.putExtra("cname", city != null ? city.name : "");
		data.putExtra("aname", aname);
		setResult(RESULT_OK, data);
		finish();
	}

	private void show(List<Area> areas) {
		shown = areas;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// 返回上一级列表
		if (city != null) {
			city = null;
			show(province.children);
		} else if (province != null) {
			province = null;
			show(provinces);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * province/name、city/name、district 三级
	 */
	private void parse(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		Area curProvince = null;
		Area curCity = null;
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("province".equals(tag)) {
					curProvince = new Area();
					provinces.add(curProvince);
				} else if ("city".equals(tag) && curProvince != null) {
					curCity = new Area();
					curProvince.children.add(curCity);
				} else if ("name".equals(tag)) {
					String name = parser.nextText();
					// A name goes to the innermost open area. curCity is cleared at </city>, so a
					// province name that follows its cities still reaches the province.
					if (curCity != null) {
						curCity.name = name;
					} else if (curProvince != null) {
						curProvince.name = name;
					}
				} else if ("district".equals(tag) && curCity != null) {
					Area district = new Area();
					district.name = parser.nextText();
					curCity.children.add(district);
				}
			} else if (type == XmlPullParser.END_TAG) {
				// Closing tags clear the current area, so later names and children cannot attach
				// to an area already closed.
				if ("city".equals(parser.getName())) {
					curCity = null;
				} else if ("province".equals(parser.getName())) {
					curProvince = null;
				}
			}
		}
		in.close();
	}
}
