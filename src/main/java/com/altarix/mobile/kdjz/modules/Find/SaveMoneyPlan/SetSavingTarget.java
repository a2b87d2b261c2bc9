/*
 * Shows six preset saving goals in a list, each with a picture, a slogan and a joined count
 * fetched from the server, and lets the user join one or set a custom goal instead. onCreate reads
 * the current goal ("selete") and the entry source ("comefrom") from the intent. It builds the
 * Target list, attaches MyAdapt, then sends six count requests whose callbacks fill mNumberPeople
 * and refresh the adapter. Joining a preset either opens AddOrEditActivity at once (first use with
 * no goal) or, after a confirmation dialog, hands the choice back to the caller with RESULT_OK.
 * The title-bar button opens SetFreedomDialog, and onActivityResult passes its result on; a
 * DeleteSaveMoney event closes the page.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.DeleteSaveMoney;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Dialog.SetFreedomDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SetSavingTarget extends BaseActivity {

    private View back;
    private TextView ok;
    private ListView lv;
    private TextView freedom;
    private TextView title;
    private TitleLayoutQN titleLayoutQN;

    private MyAdapt mAdapter;

    /**
     * The four arrays run in parallel: setData reads index i from each for i from 0 to 5, so all
     * must keep six entries in the same order.
     */
    private String[] mTextArray = {"生活不止眼前的苟且，还有远方的诗和田野","跨越万水千山去看你，只为静静听你唱，那首贯穿我整个青春的歌","输赢都是精彩，在我心中你永远是英雄","家，是你在这个城市扎下的根，是下班回家后橘黄色灯光的暖","离开公交地铁的拥挤，给自己一片舒适的净土","不再做月光，是时候开始为自己的未来打算了"};
    private String[] mTitleArray = {"旅行","演唱会","比赛","买房装修","买车","存下第一笔十万"};
    private int[] mpicArray = {R.drawable.lvyou,R.drawable.yanchanghui,R.drawable.bisai,R.drawable.fang,R.drawable.che,R.drawable.shiwan};
    private String[] mNumArray = {"0人已加入","0人已加入","0人已加入","0人已加入","0人已加入","0人已加入"};
    private ArrayList<Target> list;
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SetSavingTarget").getUnit();
    /**
     * Title of the user's current goal, or empty when there is none; rows whose title equals it
     * are shown as joined.
     */
    private String selete = "";
    /**
     * Only the value "firstUse" changes behaviour: it skips confirmations and changes the back
     * label.
     */
    private String isFirstUse = "";
    private String peopleNumber = "";
    private String[] mArrNumber = new String[6];
    private API mApi;
    /**
     * Count strings indexed by typeID minus 1; setNums hands the adapter this same list, so later
     * set calls show up on the next notifyDataSetChanged.
     */
    private ArrayList<String> mNumberPeople;

    @Override
    public String curPagerTag() {
        return "存钱计划";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_saving_target);

        Intent intent = getIntent();
        // The null checks keep selete and isFirstUse at "" instead of null, which the later equals
        // calls depend on.
        if (intent.getStringExtra("selete") != null) {
            selete = intent.getStringExtra("selete");
        }
        if (intent.getStringExtra("comefrom") != null) {
            isFirstUse = intent.getStringExtra("comefrom");
        }
        Log.i("setSavingTarget", "  selete is ==>" + selete);

        mApi = new API(this, DataCenter.getToken());
        EventCenter.register(this);
        // Order matters: init finds the views, setData must fill list before setlist copies it
        // into MyAdapt, and setlist must run before getNumber, whose callbacks call mAdapter.
        init();
        initUI();
        setData();
        setlist();
        getNumber();
        initListener();
        // Replaces the "管理" label that init sets when the page was opened from first use.
        if (isFirstUse.equals("firstUse")) {
            titleLayoutQN.setPagerTitleBackName("存钱计划");
        } else {
            titleLayoutQN.setPagerTitleBackName("管理");
        }
    }

    /**
     * Requests the joined count for types 1 to 6 and stores each one by position; for example
     * typeID 3 gives finalI 2, the third row "比赛". Each call appends six more entries.
     */
    public void getNumber() {
        if (mNumberPeople == null) {
            mNumberPeople = new ArrayList<>();
        }
        for (int i = 1; i < 7; i++) {
            // The "0" placeholder is added before the request so that the callback's set(finalI)
            // has a slot to replace, and so the row shows 0 until a reply arrives.
            mNumberPeople.add("0");
            final int finalI = i - 1;
            // The body is built by concatenation, for example {"typeID":4} for the fourth preset.
            mApi.pullV2("get-saving-count-by-type", "{\"typeID\":" + i + "}", new API.APICallBack() {
                @Override
                public void onSuccess(Object result) {

                    try {
                        // peopleNumber is one field shared by all six callbacks. The value set
                        // below is whatever parsePeopleCount last returned.
                        peopleNumber = parsePeopleCount(result);
                        Log.i("setSavingTarget", "  peopleNumber is ==>" + peopleNumber);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If parsing threw, the slot gets whatever peopleNumber held before.
                    mNumberPeople.set(finalI, peopleNumber);
                    mAdapter.notifyDataSetChanged();
                }
                @Override
                public void onFailure(Exception e, String tip) {

                }
            });
        }
        // Runs right after the requests are sent, so rows read the placeholders until the
        // callbacks overwrite them.
        mAdapter.setNums(mNumberPeople);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.unRegister(this);
    }

    /**
     * True when selete matches none of the preset titles, including when it is empty; for example
     * "旅行" gives false and "" gives true.
     */
    public boolean isFreedom() {
        boolean isFreedom = true;
        for (String presetTitle : mTitleArray) {
            if (presetTitle.equals(selete)) {
                isFreedom = false;
                break;
            }
        }
        return isFreedom;
    }
    @Subscribe
    public void delete(DeleteSaveMoney deleteSaveMoney) {
        finish();
    }
    private void initListener() {
        ok.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                // A first-time user with no goal goes straight to SetFreedomDialog, flagged
                // "isFirstUse"; in every other case the user must first confirm replacing the
                // current goal.
                if (selete.equals("") && isFirstUse.equals("firstUse")) {
                    Log.i("setSavingTarget","yes");
                    Intent intent = new Intent();
                    intent.putExtra("comefrom","isFirstUse");
                    intent.putExtra("title", "自定义目标");
                    intent.setClass(SetSavingTarget.this, SetFreedomDialog.class);
                    startActivityForResult(intent, 0);
                } else {
                    AlertBuilderQn.AlertBuilderOperateHandler aHandler = new AlertBuilderQn.AlertBuilderOperateHandler() {
                        @Override
                        public void onConfirmClick() {
                            Log.i("setSavingTarget","yes");
                            Intent intent = new Intent();
                            // Only a custom goal's name is forwarded; when the current goal is a
                            // preset, an empty string is sent.
                            if (isFreedom()) {
                                intent.putExtra("selete", selete);
                            } else {
                                intent.putExtra("selete", "");
                            }
                            intent.putExtra("title", "自定义目标");
                            intent.setClass(SetSavingTarget.this, SetFreedomDialog.class);
                            startActivityForResult(intent, 0);
                        }

                        @Override
                        public void onCancelClick() {
                            Log.i("setSavingTarget","no");
                        }
                    };
                    AlertBuilderQn.showAlertDialog(SetSavingTarget.this, "是否将当前目标替换成新的目标？", "提醒", "确定", "取消", aHandler);
                }
            }
        });

        back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode. RESULT_OK is -1, so it never collides with 1;
        // only these two branches read data.
        switch (resultCode) {
            case 1:
                String name = data.getStringExtra("name");
                // Result 1 continues to AddOrEditActivity with is=1 and leaves this page open
                // underneath.
                Intent intent = new Intent(this, AddOrEditActivity.class);
                intent.putExtra("is", 1);
                intent.putExtra("name", name);
                intent.putExtra("comefrom", "isFreeFirstUse");
                startActivity(intent);
                break;
            case RESULT_OK:
                String name2 = data.getStringExtra("name");
                // The launching intent is reused as the result, so its original extras go back to
                // the caller along with is and name, under result code 2.
                Intent intent2 = getIntent();
                intent2.putExtra("is", 1);
                intent2.putExtra("name", name2);
                setResult(2, intent2);
                finish();
                break;
            default:
                break;
        }
    }
    private void setlist() {
        mAdapter = new MyAdapt(list);
        lv.setAdapter(mAdapter);
    }

    /**
     * Fills each slot with its own index, so index 2 becomes "2人已加入".
     */
    public void getNumData() {
        for (int i = 0; i < mNumArray.length; i++) {
            mNumArray[i] = i +"人已加入";
        }
    }

    /**
     * Builds one Target per preset; num holds the preset placeholder text, while rows display the
     * counts from nums instead.
     */
    private void setData() {
        list = new ArrayList<Target>();
        for (int i = 0; i < 6; i++) {
            Target target = new Target();
            target.setNum(mNumArray[i]);
            target.setText(mTextArray[i]);
            target.setTitle(mTitleArray[i]);
            target.setPic(mpicArray[i]);
            list.add(target);
        }
    }
    /**
     * Copies the given list into mDatas at construction, so later changes to list do not reach the
     * rows; a null list gives an empty adapter.
     */
    public class MyAdapt extends BaseAdapter {

        public MyAdapt(List<Target> alist) {
            if (alist == null) {
                alist = new ArrayList<Target>();
            }
            // mDatas is declared below without an initializer, so it is still null when the
            // constructor runs.
            if (mDatas == null) {
                mDatas = new ArrayList<Target>();
            }
            mDatas.clear();
            mDatas.addAll(alist);
            notifyDataSetChanged();
        }

        public List<Target> mDatas;
        public List<String> nums;

        public void setNums(List<String> num) {
            nums = num;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Target tg = mDatas.get(position);
            // nums is null before setNums and may be shorter than mDatas, so any failure in the
            // lookup falls back to "0".
            String number = "0";
            try {
                number = nums.get(position);
            } catch (Exception e) {
                number = "0";
            }
            final ViewHolder vh;
            // The first inflation caches the child views in a ViewHolder tag; recycled rows reuse
            // it instead of searching the layout again.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.set_saving_traget_list_layout, null);

                vh.title = (TextView) convertView.findViewById(R.id.set_saving_target_list_title);
                vh.text = (TextView) convertView.findViewById(R.id.set_saving_target_list_text);
                vh.num = (TextView) convertView.findViewById(R.id.set_saving_target_list_num);
                vh.join = (TextView) convertView.findViewById(R.id.set_saving_target_list_join);
                vh.iv = (ImageView) convertView.findViewById(R.id.set_saving_target_list_iv);
                vh.view = convertView.findViewById(R.id.set_saving_target_list_rl);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Both branches set the text, fill and stroke because a recycled row may carry the
            // other state. mutate() keeps the colour change from spreading to other views that
            // share the same background drawable.
            if (tg.getTitle().equals(selete)) {
                vh.join.setText("已加入");
                GradientDrawable gradientDrawable = (GradientDrawable)vh.join.getBackground().mutate() ;
                gradientDrawable.setColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_sidebar_letter_off"));
                gradientDrawable.setStroke(0,Color.WHITE);
            } else {
                vh.join.setText("加入 + ");
                GradientDrawable gradientDrawable = (GradientDrawable)vh.join.getBackground().mutate() ;
                gradientDrawable.setColor(Color.parseColor("#00000000"));
                gradientDrawable.setStroke(1,Color.parseColor("#9AFFFFFF"));
            }
            vh.title.setText(tg.getTitle());
            vh.text.setText(tg.getText());
            vh.text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_letter"));
            vh.num.setText(number + "人已加入");
            vh.iv.setImageResource(tg.getPic());
            vh.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Finals capture this row's 0-based index and title for the click; i goes out as
            // "num".
            final int i = position;
            final String s = tg.getTitle();
            vh.join.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View v) {
                    // Tapping the row that is already joined does nothing.
                    if (!tg.getTitle().equals(selete)) {
                        if (selete.equals("") && isFirstUse.equals("firstUse")) {
                            Intent intent = new Intent(SetSavingTarget.this, AddOrEditActivity.class);
                            intent.putExtra("is", 0);
                            intent.putExtra("num", i);
                            intent.putExtra("name", s);
                            intent.putExtra("comefrom", "isFirstUse");
                            startActivity(intent);
                        } else {
                            AlertBuilderQn.AlertBuilderOperateHandler aHandler = new AlertBuilderQn.AlertBuilderOperateHandler() {
                                @Override
                                public void onConfirmClick() {
                                    Log.i("setSavingTarget", "yes");
                                    // Returns the chosen preset to the caller in the launching
                                    // intent, with is=0 and an empty comefrom.
                                    Intent intent = getIntent();
                                    intent.putExtra("is", 0);
                                    intent.putExtra("num", i);
                                    intent.putExtra("name", s);
                                    intent.putExtra("comefrom", "");
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }

                                @Override
                                public void onCancelClick() {
                                    Log.i("setSavingTarget", "no");
                                }
                            };
                            AlertBuilderQn.showAlertDialog(SetSavingTarget.this, "是否将当前目标替换成新的目标？", "提醒", "确定", "取消", aHandler);
                        }
                    }
                }
            });

            return convertView;
        }

        class ViewHolder{
            TextView title,text,num,join;
            ImageView iv;
            View view;
        }
    }
    /**
     * Data for one preset row; pic holds a drawable resource id.
     */
    public class Target {
        private String text;
        private String title;
        private String num;
        private int pic;

        public String getText() {
            return text;
        }
        public void setText(String text) {
            this.text = text;
        }
        public String getNum() {
            return num;
        }
        public void setNum(String num) {
            this.num = num;
        }
        public int getPic() {
            return pic;
        }
        public void setPic(int pic) {
            this.pic = pic;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }


    }
    private void initUI() {

    }

    /**
     * The back, text and confirm views are looked up inside the title layout, not the whole
     * activity.
     */
    private void init() {
        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        titleLayoutQN.setPagerTitleBackName("管理");
        back = titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        freedom = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        ok = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);

        ok.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_icon"));
        freedom.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_text"));
        lv = (ListView) findViewById(R.id.set_saving_target_list);
    }


    /**
     * Expects result to be a String holding an object whose "data" array starts with an object
     * keyed "count(1)"; for example {"data":[{"count(1)":"12"}]} gives "12". Each missing piece is
     * caught here and yields "".
     */
    public String parsePeopleCount(Object object) throws JSONException {
        String json = (String) object;
        JSONObject jsonObject = null;
        try {
            jsonObject = (JSONObject) new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return "";
        }
        String string;
        JSONArray array = null;
        try {
            array = jsonObject.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject ojbect = null;
        if (array != null) {
            try {
                // An empty array makes getJSONObject(0) throw; the exception is swallowed, so
                // ojbect stays null and "" is returned.
                ojbect = array.getJSONObject(0);
            } catch (Exception e) {}
        }

        if (ojbect == null) {
            return "";
        }
        try {
            // getString also returns a numeric count as text, so a reply of 12 still gives "12".
            string = ojbect.getString("count(1)");
        } catch (Exception e) {
            string = "";
        }
        return string;
    }
}
