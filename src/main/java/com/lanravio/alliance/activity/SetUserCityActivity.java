/*
 * Shows the city names passed in the "list" extra for the province given in "pname", one name per
 * row. When a row is tapped, it returns "pname" and "cname" to the caller with RESULT_OK and
 * closes. The adapter reads the list directly, so the rows and their positions always match the
 * order of lt.
 */
package com.lanravio.alliance.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravio.alliance.R;

import java.util.List;

/**
 * 用户信息设置之 区域
 */

public class SetUserCityActivity extends ActionBarActivity {

    private ListView arealv;
    private List<String> lt = null;
    private SharedPreferences userInfo;
    private String pname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_area);
        setTitle(getString(R.string.area));

        userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);

        Intent area = getIntent();
        // The caller must supply the "list" extra, because getCount and getView use lt without a
        // null check; SetUserProvinceActivity passes the city names of the tapped province.
        lt = area.getStringArrayListExtra("list");
        pname = area.getStringExtra("pname");

        arealv = (ListView) findViewById(R.id.userinfo_arealist);
        arealv.setAdapter(new myAreaListAdapter());

        arealv.setOnItemClickListener(new MyEaraList());

    }

    class MyEaraList implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // arg2 is the tapped row position, and it indexes lt directly because getItemId and
            // getView map rows one to one onto the list. If the city or province name is null, the
            // screen stays open and sets no result.
            String craeName = lt.get(arg2);

            if (craeName == null || pname == null) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("pname",pname);
            intent.putExtra("cname",craeName);
            // The result must be set before finish() so that it reaches the caller's
            // onActivityResult under its request code.
            setResult(RESULT_OK,intent);
            finish();
        }

    }

    class myAreaListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return lt.size();
        }

        @Override
        public Object getItem(int arg0) {
            return lt.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            LayoutInflater inflate = LayoutInflater.from(SetUserCityActivity.this);
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view; a recycled row keeps
                // its layout and only gets its text replaced.
                convertView = inflate.inflate(R.layout.areatitles, null);
            }
            TextView city = (TextView) convertView.findViewById(R.id.tvcity);
            city.setText(lt.get(arg0));
            return convertView;
        }

    }

}
