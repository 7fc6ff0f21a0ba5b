/*
 * Parses the bundled cities.xml asset into a list of CityEntity objects, each holding a province
 * name and its city names, and lists the province names. Tapping a province starts
 * SetUserCityActivity with that province's cities and name under request code 1000. When that
 * screen returns RESULT_OK, this activity copies "pname" and "cname" into its own result and
 * finishes, so its caller receives both values in one step. listCentity is shared by the parser,
 * the adapter and the click listener, and it must be filled before the adapter is set.
 */
package com.lanravio.alliance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.CityEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户信息设置之 省份
 */
public class SetUserProvinceActivity extends ActionBarActivity {

    private ListView arealist;

    /**
     * ParseXml fills this field in place, so onCreate can ignore its return value; the adapter and
     * click listener both index into it.
     */
    private List<CityEntity> listCentity = new ArrayList<CityEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_area);
        setTitle(getString(R.string.area));
        arealist = (ListView) findViewById(R.id.userinfo_arealist);

        InputStream instream = null;
        try {
            // If the asset fails to open, the IOException skips parsing and the list stays empty,
            // so the screen shows no rows instead of crashing.
            instream = getAssets().open("cities.xml");
            ParseXml(instream);
            // Logs each parsed province at verbose level with an empty tag, followed by each of
            // its city names.
            if (listCentity != null && listCentity.size() > 0) {
                for (int i = 0; i < listCentity.size(); i++) {
                    CityEntity ce = listCentity.get(i);
                    Log.v("", "" + ce.getPname());
                    for (int j = 0; j < ce.getCname().size(); j++) {
                        Log.v("", "" + ce.getCname().get(j));
                    }
                }
            }
        } catch (IOException e) {
            Log.e("MainActivity", "onCreate ParseXml error is " + e.getMessage());
        } finally {
            // The stream is closed in finally whether or not parsing succeeded; a failed close is
            // only logged.
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    Log.e("MainActivity", "onCreate close error is " + e.getMessage());
                }
            }
        }
        arealist.setAdapter(new myAreaListAdapter());

        arealist.setOnItemClickListener(new MyEaraList());

    }

    class MyEaraList implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            Intent inta = new Intent(SetUserProvinceActivity.this, SetUserCityActivity.class);
            // putStringArrayListExtra needs an ArrayList, so getCname() must return one at
            // runtime, or this cast throws ClassCastException.
            inta.putStringArrayListExtra("list",(ArrayList<String>) listCentity.get(arg2).getCname());
            inta.putExtra("pname",listCentity.get(arg2).getPname());
            // Request code 1000 must match the case in onActivityResult, or the chosen city is
            // never forwarded.
            startActivityForResult(inta, 1000);
        }

    }

    class myAreaListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return listCentity.size();
        }

        @Override
        public Object getItem(int arg0) {
            return listCentity.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            LayoutInflater inflate = LayoutInflater.from(SetUserProvinceActivity.this);
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.areatitles, null);
            }
            TextView city = (TextView) convertView.findViewById(R.id.tvcity);
            city.setText(listCentity.get(arg0).getPname());
            return convertView;
        }

    }

    /**
     * 解析xml
     */
    private List<CityEntity> ParseXml(InputStream instream) {
        // The loop runs until END_DOCUMENT clears rootisPname. iscity records whether the parser
        // is inside <cities>, which decides where a <name> goes: for
        // <province><name>A</name><cities><name>B</name><name>C</name></cities></province>, A
        // becomes the province name and B and C become its cities.
        boolean rootisPname = true;
        boolean iscity = false;
        String xmlStringPname = null;
        String xmlStringCname = null;
        XmlPullParser parser = Xml.newPullParser();
        CityEntity centity = null;
        try {
            parser.setInput(instream, "UTF-8");

            int eventType = parser.getEventType();
            while (rootisPname) {
                // getName() returns null for non-tag events, but tagName is only read in the
                // START_TAG and END_TAG cases.
                String tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        // Each <province> starts a new entity. A <name> that appears before any
                        // <province> would dereference a null centity.
                        if (tagName.equals("province")) {
                            centity = new CityEntity();
                        }
                        if (tagName.equals("name")) {
                            try {
                                if (!iscity) {
                                    // safeNextText consumes the text and the closing </name>, so
                                    // the switch never sees that end tag.
                                    xmlStringPname = safeNextText(parser);
                                    centity.setPname(xmlStringPname);
                                } else {
                                    xmlStringCname = safeNextText(parser);
                                    centity.getCname().add(xmlStringCname);

                                }
                            } catch (IOException e) {
                                Log.e("Mainactivity", "ParseXml name error is " + e.getMessage());
                            }
                        }
                        if (tagName.equals("cities")) {
                            iscity = true;
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (tagName.equals("province")) {
                            // An entity is added only at </province>, after its name and all its
                            // cities have been collected.
                            listCentity.add(centity);
                        }
                        if (tagName.equals("cities")) {
                            iscity = false;
                        }

                        break;
                    case XmlPullParser.END_DOCUMENT:
                        rootisPname = false;
                        break;
                }
                // The parser is advanced only while the document has not ended, so next() is never
                // called after END_DOCUMENT.
                if (rootisPname) {
                    try {
                        eventType = parser.next();
                    } catch (IOException e) {

                    }
                }
            }
        } catch (XmlPullParserException e) {

        }

        // After an XmlPullParserException, parsing stops and the list keeps the provinces
        // completed before the error.
        return listCentity;

    }

    /**
     * nextText() returns the element's text and normally leaves the parser on its END_TAG. If it
     * ends anywhere else, nextTag() moves forward to the next tag, so the main loop resumes from a
     * tag event.
     */
    private String safeNextText(XmlPullParser xmlpullparser)
            throws XmlPullParserException, IOException {

        String result = null;

        result = xmlpullparser.nextText();
        if (xmlpullparser.getEventType() != xmlpullparser.END_TAG) {
            xmlpullparser.nextTag();
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only request 1000 is handled. The province and city are copied into a new intent
                // and returned, and this screen finishes so the caller gets both values at once.
                case 1000:
                    String pname = data.getStringExtra("pname");
                    String cname = data.getStringExtra("cname");
                    Intent intent= new Intent();
                    intent.putExtra("pname",pname);
                    intent.putExtra("cname",cname);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
            }
        }
    }
}
