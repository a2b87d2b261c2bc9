/*
 * Shows a grid of user avatars and nicknames. onCreate finds the views, then runs initData through
 * ThreadSqlOperateUtil's doInThread callback. initData parses the JSON from JsonForUserGridView
 * into Person entries and caps peopleSize. When the thread-end callback fires, the back listener
 * and the grid adapter are attached. The adapter reads both arraylist and peopleSize, so it is
 * created only after initData has finished.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service.JsonForUserGridView;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGridView extends BaseActivity {

    private TextView back;
    private TextView title;

    private GridView gv;

    private Adapter mAdapter;

    private int peopleSize;
    private ArrayList<Person> arraylist;
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("UserGridView").getUnit();
    private String json = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_grid_view);

        // The upper limit on cells; initData lowers it to the number of people parsed.
        peopleSize = 100;
        Log.i("userGridView","      peopleSize ==>" + peopleSize);

        init();
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                initData();
            }

            @Override
            public void onThreadEndCall(Exception e) {
                // The back button gets its listener only here, so it does nothing until loading
                // ends.
                setClick();
                setlist();
            }
        });

    }

    private void initData() {

        // This local shadows the field json, which stays "".
        String json = new JsonForUserGridView().getJson();
        if (arraylist == null) {
            arraylist = new ArrayList<>();
        }
        // Clearing first keeps a repeated load from duplicating entries.
        arraylist.clear();
        try {
            // Expects {"data":[{"nick":...,"headimg":...}]}; if an entry lacks a key, parsing
            // stops there and the people before it are kept.
            JSONArray ja = new JSONObject(json).getJSONArray("data");
            for (int i = 0;i < ja.length();i++) {
                JSONObject jo2 = ja.getJSONObject(i);
                Person p = new Person();
                p.setName(jo2.getString("nick"));
                p.setUrl(jo2.getString("headimg"));
                arraylist.add(p);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every cell must map to an index in arraylist. With 40 people peopleSize becomes 40, so
        // 40 cells; with 150 people it stays at 100.
        if (peopleSize >= arraylist.size()) {
            peopleSize = arraylist.size();
        }
    }
    private void setClick() {
        back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                finish();
            }
        });
    }
    private void setlist() {
        mAdapter = new Adapter();
        gv.setAdapter(mAdapter);
    }

    private void init() {
        back = (TextView) findViewById(R.id.invset_details_back);
        title = (TextView) findViewById(R.id.invset_details_text);
        gv = (GridView) findViewById(R.id.user_gridview_list);

        back.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_icon"));
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_text"));
    }

    /**
     * The cell count comes from peopleSize, not from the list, so at most 100 cells are shown.
     */
    public class Adapter extends BaseAdapter{
        @Override
        public int getCount() {
            return peopleSize;
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Within bounds because position is below peopleSize, which initData caps at
            // arraylist.size().
            Person per = arraylist.get(position);
            People peo;

            if (convertView == null) {
                peo = new People();
                convertView = getLayoutInflater().inflate(R.layout.user_grid_view_list_layout, null);
                peo.head = (SimpleDraweeView) convertView.findViewById(R.id.invset_details_list_icon_user);
                peo.t1 = (TextView) convertView.findViewById(R.id.invset_details_list_faceicon);
                peo.t2 = (TextView) convertView.findViewById(R.id.invset_details_list_text);
                convertView.setTag(peo);
            } else {
                peo = (People) convertView.getTag();
            }

            //图片
            Uri uri= Uri.parse("http://images.example/" + per.getUrl() + "?imageView2/3/w/50/h/50/q/90");
            peo.head.setImageURI(uri);
            Log.d("debug","url--> "+per.getUrl());


            //文字
            peo.t2.setText(per.getName());
            peo.t2.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_letter"));

            return convertView;
        }
        class People{
            SimpleDraweeView head;
            TextView t1,t2;
        }
    }

    /**
     * One grid entry: nick as name and headimg as the path part of the avatar address.
     */
    class Person{
        String name;
        String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
