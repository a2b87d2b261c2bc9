/*
 * Shows one savings goal. It loads the first stored Saving and every investment that is neither
 * deleted nor redeemed, adds up what has been saved, and shows that against the goal amount with
 * animated counters and a progress bar in the list header. The investments are grouped by platform
 * into three parallel lists: names, the investments of each platform, and each platform's totals.
 * These lists back the expandable list adapter. initData rebuilds all of this in onCreate and
 * again in every onResume, restarting the bar animation; isSuccess then shows a completion dialog
 * once. Interest is simple interest over a term parsed from strings such as "6M".
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Investment;
import com.altarix.mobile.kdjz.Models.Saving;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ScrollNumberText;
import com.altarix.mobile.kdjz.common.Events.DeleteSaveMoney;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Find.DiscoverFragment;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Dialog.SaveMoneySuccess;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service.Gather;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SavingTargetActivity extends BaseActivity {

    private TitleLayoutQN titleLayoutQN;
    private View back;
    private TextView title, edit;
    private ImageView bt;
    private ExpandableListView listView;
    private MyExpandableListViewAdapter mAdapter;
    private RelativeLayout hearderViewLayout, footerViewLayout;
    /**
     * Parallel to mName and mSecondList: entry i holds the summed principal and interest of
     * platform i. The adapter keeps this list object, so initData empties and refills it instead
     * of replacing it.
     */
    private ArrayList<Gather> mGather;
    /**
     * Entry i holds the investments whose platform is mName.get(i). Like mGather, it is filled in
     * place because the adapter holds this same object.
     */
    private ArrayList<ArrayList<Investment>> mSecondList;
    /**
     * Distinct platform names of arrayList, in the order they are first met; the index here is the
     * group index.
     */
    private ArrayList<String> mName;
    /**
     * Investments that are neither deleted nor redeemed; initData replaces the list with a fresh
     * query result each time.
     */
    private ArrayList<Investment> arrayList;

    private ScrollNumberText mTv1;
    private TextView mTv2;
    private ScrollNumberText mTv3;

    private TextView mBiaoti;
    private TextView mFinished;
    private TextView mTarget;
    private TextView mPeopleSize;
    private TextView baifenhao;

    private RoundCornerProgressBar progressBar;
    private ImageView imageView;
    private TextView touxiang;
    private TextView defaultIcon;
    private TextView mComment;           //里面的备注
    private TextView mData;              //里面的时间
    private ArrayList<Saving> mSavingList;
    private Saving saving;
    private API mApi;

    @Override
    public String curPagerTag() {
        return "发现";
    }

    /**
     * Built-in goal pictures: a Saving img of "1" to "6" selects entry img - 1, so "3" selects the
     * third drawable.
     */
    private int[] mpicArray = {R.drawable.lvyou, R.drawable.yanchanghui, R.drawable.bisai, R.drawable.fang, R.drawable.che, R.drawable.shiwan};


    //计算总的预计完成的本金
    private double mCompletedMoney = (double) 0;

    /**
     * Theme lookup whose keyed colours are applied to the header, title bar and MyAdapter rows.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SavingTargetActivity").getUnit();

    /**
     * Count text from the latest server reply, handed to UserGridView; it stays "" until a reply
     * is parsed.
     */
    private String peopleSize = "";

    // 让中间那个进度条加进入动画
    private float pb = 0;
    private int time = 0;
    private float progressPercent;

    /**
     * Created during construction on the main thread, so the runnable it posts updates progressBar
     * on the UI thread.
     */
    final Handler handler = new Handler();     // 调用android.os.handler
    public Runnable runnable;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving_target);
        // Static flag that other code can read while this screen exists; onDestroy clears it.
        DiscoverFragment.haveSavingTargetActivity = true;

//        定义一个runnable,定时推进进度条
        runnable = new Runnable() {
            public void run() {
                try {
                    // Each tick re-posts itself, then adds 2, while pb has not passed
                    // progressPercent, so the bar can stop up to 2 points beyond the target. For
                    // 51 the shown values run 2, 4, …, 52.
                    if (pb <= progressPercent) {
                        handler.postDelayed(this, time);
                        pb += (float) (2.0);

                        progressBar.setProgress(pb);
                    }
                } catch (Exception ex) {

                }
            }
        };

        // The header and footer must be inflated before init, because init finds most views inside
        // them.
        hearderViewLayout = (RelativeLayout) View.inflate(this, R.layout.saving_target_header_layout, null);
        footerViewLayout = (RelativeLayout) View.inflate(this, R.layout.savint_target_footer_layout, null);
        init();
        // init has to run before initData, which writes into the views that init looks up.
        initData();
        mAdapter = new MyExpandableListViewAdapter(mGather, mSecondList, this);
        // Header and footer are added before setAdapter; older Android releases reject adding a
        // header after an adapter is set.
        listView.addHeaderView(hearderViewLayout, null, false);
        listView.addFooterView(footerViewLayout, null, false);
        listView.setAdapter(mAdapter);
        initPic();
        onClick();
        setLoginUI();
        // Depends on progressPercent and saving having been set by initData above.
        isSuccess();
        /**
         * 未登录时隐藏头像和人数
         */
        if (!DataCenter.getUser().isUserLogin()) {
            touxiang.setVisibility(View.GONE);
            mPeopleSize.setVisibility(View.GONE);
        }

    }

    /**
     * 销毁Activity
     */
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending animation step so the runnable does not fire after the screen is gone.
        handler.removeCallbacks(runnable);  //Activity结束时停止update,避免重复
        DiscoverFragment.haveSavingTargetActivity = false;
    }

    @Override
    public void onBackPressed() {
        // System back only finishes the screen; unlike the title back button, it posts no
        // DeleteSaveMoney event.
        super.onBackPressed();
    }


    /**
     * Shows the dialog at most once per saving: has_popped_up is set to 1 and saved to the
     * database, so later calls, including every onResume, skip it.
     */
    public void isSuccess() {
        // 目标完成时弹出成功对话框
        if (progressPercent >= 100 && saving.getHas_popped_up() == 0) {
            SaveMoneySuccess saveMoneySuccess = new SaveMoneySuccess(this);
            saveMoneySuccess.show();
            saving.setHas_popped_up(1);
            DataCenter.update_db(saving);
        }
    }

    private void setLoginUI() {
        CircleImageView imgBtnMenu = (CircleImageView) hearderViewLayout.findViewById(R.id.saving_btn_usercenter_icon_user);
        User oneUser = DataCenter.getUser();
        // The photo is shown only for a logged-in user whose head URL is neither empty nor the
        // text "null"; otherwise the default text icon is shown.
        if (!(oneUser == null) && oneUser.isUserLogin() && !(oneUser.getImgHead().equals("")) && !(oneUser.getImgHead().equals("null"))) {
            String aHeadurl = oneUser.getImgHead();
            defaultIcon.setVisibility(View.GONE);
            imgBtnMenu.setVisibility(View.VISIBLE);
            BitmapHelperQN.display_head_photo(imgBtnMenu, aHeadurl, this, Helper.dip2px(24), Helper.dip2px(24), null);
            imgBtnMenu.setBorderColor(0xffffffff);
            imgBtnMenu.setBorderWidth(Helper.dip2px(1));
        } else {
            defaultIcon.setVisibility(View.VISIBLE);
            imgBtnMenu.setVisibility(View.GONE);
        }
    }


    private void initPic() {

        // Picks the goal picture from saving.getImg(): "0" gives the default picture, "1" to "6" a
        // built-in drawable, and longer values are loaded as an image address.
        if (saving.getImg().equals("0")) {
            imageView.setImageResource(R.drawable.moren);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (saving.getImg().length() == 1 && Integer.valueOf(saving.getImg()) < 7 && Integer.valueOf(saving.getImg()) > 0) {
            imageView.setImageResource(mpicArray[Integer.valueOf(saving.getImg()) - 1]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (saving.getImg().length() > 1) {
            BitmapDisplayConfig config = new BitmapDisplayConfig();
            // Loads asynchronously; on success the bitmap replaces the current image, and on
            // failure the image already set stays.
            BitmapHelperQN.display_photo(imageView, saving.getImg(), this, config, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    Log.i("downpic", bitmap.toString());
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView.setImageResource(R.drawable.moren);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    protected void onResume() {
        // Runs after onCreate and again each time the user returns from the edit, deposit or
        // detail screens, so their changes show up here.
        super.onResume();
        //  回到此界面时刷新数据
        initData();
        // The adapter's lists were refilled in place, so it only has to be told to redraw.
        mAdapter.notifyDataSetInvalidated();
        // Avatar and people count are shown only to a logged-in user (as in onCreate) and for a
        // typed saving, matching initData, which fetches the count only when type_id is not 0.
        if (saving.getType_id() == 0 || !DataCenter.getUser().isUserLogin()) {
            touxiang.setVisibility(View.GONE);
            mPeopleSize.setVisibility(View.GONE);
        } else {
            touxiang.setVisibility(View.VISIBLE);
            mPeopleSize.setVisibility(View.VISIBLE);
        }
        isSuccess();

    }

    private void initData() {
        // Cancels an animation still running from an earlier call and resets the bar, so the new
        // run starts from 0 instead of racing the old one.
        handler.removeCallbacks(runnable);
        progressBar.setProgress(0);
        pb = 0;
        time = 0;
        //初始化gather
        if (mGather == null) {
            mGather = new ArrayList<>();
        }

        //初始化二级列表的数据源
        if (mSecondList == null) {
            mSecondList = new ArrayList<>();
        }
        //初始化mName
        if (mName == null) {
            mName = new ArrayList<>();
        }
        //初始化saving
        if (saving == null) {
            saving = new Saving();
        }
        // Expects at least one stored Saving. Whatever the count, the first row is used, and a
        // count other than one is only logged.
        mSavingList = (ArrayList<Saving>) DataCenter.findAll_db(Saving.class);
        if (mSavingList.size() == 1) {
            saving = mSavingList.get(0);
        } else {
            saving = mSavingList.get(0);
            Log.i("SaveMoney", "SavingList`s number is not one");
        }

        initPic();


        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }

        //查询未删除且未赎回的投资
        arrayList.clear();

        arrayList = (ArrayList<Investment>) DataCenter.findAll_db(Selector
                .from(Investment.class).where("is_deleted", "=", 0)
                .and("is_redeemed", "=", 0));


        Log.i("investment", "        number is =>" + arrayList.size());

        // 计算一个总的实际完成本金。带了利息。有固定期限的存钱才带利息。只有在到期之后才算上利息
        mCompletedMoney = 0.0;
        mCompletedMoney = getCompletedMoney(arrayList);

        // Counts up from 0 to the completed total; mTv2 shows the goal amount without animation.
        mTv1.setNumber(0, (float) mCompletedMoney, 2000);
        mTv2.setText(Helper.formatNumber(saving.getAmount()));

        mBiaoti.setText(saving.getName());

        if (saving.getComment().equals("")) {
            mComment.setVisibility(View.GONE);
        } else {
            mComment.setText(saving.getComment());
            mComment.setVisibility(View.VISIBLE);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // end_time is read as epoch milliseconds.
        mData.setText(sdf.format(new Date(saving.getEnd_time())));


        //发现里面的百分比的那个小进度条
        progressPercent = (float) (mCompletedMoney / saving.getAmount() * 100);
        // Tiny nonzero progress is raised to 0.1 so it does not look like zero; 5 out of 10000
        // (0.05) becomes 0.1.
        if (progressPercent > 0 && progressPercent < 0.1) {
            progressPercent = (float) 0.1;
        }
        // The animated figure is kept within 0..100, but progressPercent itself can exceed 100,
        // and isSuccess relies on that.
        if (progressPercent >= 100) {
            mTv3.setNumber(0, 100, 2000);
        } else if (progressPercent < 0) {
            mTv3.setNumber(0, 0, 2000);
        } else {
            mTv3.setNumber(0, progressPercent, 2000);
        }


        //进度条动画每一步的间隔
        time = (int) (1500 / progressPercent / (float) 2);
        Log.i("tttttttttime", time + " + " + progressPercent);


        handler.postDelayed(runnable, time);


//       计算二级列表的东西
        mName.clear();
        mSecondList.clear();
        mGather.clear();

        //mName里面装的是所有的investment里面不重复的platform名称
        for (int i = 0; i < arrayList.size(); i++) {
            Log.i("investment", "  ==>" + arrayList.get(i).getIs_redeemed() + "  ==>" + arrayList.get(i).getIsDeleted());
            if (i == 0) {
                mName.add(arrayList.get(i).getPlatform());
            }

            boolean isNew = true;
            for (int j = 0; j < mName.size(); j++) {
                if (mName.get(j).equals(arrayList.get(i).getPlatform())) {
                    isNew = false;
                }
            }
            if (isNew) {
                mName.add(arrayList.get(i).getPlatform());
            }
        }

        Log.i("gather", mName.toString() + "     number=>" + mName.size());

        //生成mSecondList的数据源
        for (int i = 0; i < mName.size(); i++) {
            ArrayList<Investment> al = new ArrayList<>();
            al = (ArrayList<Investment>) DataCenter.findAll_db(Selector
                    .from(Investment.class).where("is_deleted", "=", 0).and("platform", "=", mName.get(i)).and("is_redeemed", "=", 0));
            Log.i("gather", "   al`num =>" + al.size());
            mSecondList.add(al);
        }


        //生成gather的数据源
        for (int i = 0; i < mSecondList.size(); i++) {
            double money = 0;
            double interest = 0;
            for (int j = 0; j < mSecondList.get(i).size(); j++) {
                Investment investment = mSecondList.get(i).get(j);
                money += investment.getAmount();
                interest += countInterest(investment.getAmount(), investment.getEarning_rate(), investment.getValue_date(), investment.getDeposit_period(), false);
            }
            Gather gather = new Gather();
            // Each group holds at least the investment its name came from, so get(0) has an
            // element.
            gather.setTitle(mSecondList.get(i).get(0).getPlatform());
            gather.setMoney(String.valueOf(Helper.formatNumber(money)));
            gather.setInterest(String.valueOf(Helper.formatNumber(interest)));
            Log.i("gather", "    " + gather.getTitle() + "  money =》" + gather.getMoney() + "   interest=>" + gather.getInterest());
            mGather.add(gather);
        }

        mApi = new API(this, DataCenter.getToken());
        // Only a saving with a type fetches the count; onResume hides the count and avatar when
        // type_id is 0.
        if (saving.getType_id() != 0) {
            // The request body is a JSON object, e.g. {"typeID":5} for type 5.
            mApi.pullV2("get-saving-count-by-type", "{\"typeID\":" + saving.getType_id() + "}", new API.APICallBack() {
                @Override
                public void onSuccess(Object responseInfo) {
                    try {
                        // parsePeopleCount returns "" when the reply lacks the expected shape,
                        // which blanks the count.
                        peopleSize = parsePeopleCount(responseInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mPeopleSize.setText(peopleSize);
                    Log.i("savingTarget", responseInfo.toString());
                }

                // On failure nothing changes, and the previous count text stays.
                @Override
                public void onFailure(Exception error, String msg) {
                }
            });
        }

    }

    private void onClick() {
        back.setOnClickListener(new OnAClickListenerQN() {
            public void onClickQN(View v) {
                // The event is posted before finish so that listeners learn that the screen is
                // being left.
                EventCenter.post(new DeleteSaveMoney());
                SavingTargetActivity.this.finish();
            }
        });

        edit.setOnClickListener(new OnAClickListenerQN() {
            public void onClickQN(View v) {
                Intent intent = new Intent(SavingTargetActivity.this, AddOrEditActivity.class);
                // The "comefrom" extra tells AddOrEditActivity it was opened to edit the current
                // goal.
                intent.putExtra("comefrom", "addOrEditActivity");
                startActivity(intent);
            }
        });

        bt.setOnClickListener(new OnAClickListenerQN() {
            public void onClickQN(View v) {
                Intent intent = new Intent(SavingTargetActivity.this, SaveSumOfMoney.class);
                // The "new" extra tells SaveSumOfMoney to start a new deposit.
                intent.putExtra("comefrom", "new");
                startActivity(intent);
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Child 0 of a group maps to no investment; child n opens investment n - 1 of that
                // group. Returning true marks every child click as handled.
                if (childPosition != 0) {
                    Intent intent = new Intent(SavingTargetActivity.this, InvestDetails.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("investment", mSecondList.get(groupPosition).get(childPosition - 1));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                return true;
            }
        });

        touxiang.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                Intent intent = new Intent(SavingTargetActivity.this, UserGridView.class);
                // Passes the count text as it stands; it is "" if the server reply has not
                // arrived.
                intent.putExtra("peopleSize", peopleSize);
                startActivity(intent);
            }
        });


    }

    private void init() {
        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.saving_target_title);
        // Title bar controls come from the activity layout; most other views come from the header
        // inflated in onCreate.
        back = titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        title = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        edit = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
        defaultIcon = (TextView) hearderViewLayout.findViewById(R.id.saving_usercenter_default_icon_text);
        bt = (ImageView) findViewById(R.id.saving_target_save_bt);
        listView = (ExpandableListView) findViewById(R.id.saving_target_listview);

//          聚合的数据
        mFinished = (TextView) hearderViewLayout.findViewById(R.id.saving_target_completed);
        mTarget = (TextView) hearderViewLayout.findViewById(R.id.saving_target_target);
        mBiaoti = (TextView) hearderViewLayout.findViewById(R.id.biaoti);
        mComment = (TextView) hearderViewLayout.findViewById(R.id.beizhu);
        mData = (TextView) hearderViewLayout.findViewById(R.id.shijian);

        touxiang = (TextView) hearderViewLayout.findViewById(R.id.touxiang);

        //处理字体的颜色
        edit.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_icon"));
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_text"));
        touxiang.setTextColor(0xffffffff);
        mFinished.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_tittle_touxiang"));
        mTarget.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_tittle_touxiang"));

        imageView = (ImageView) hearderViewLayout.findViewById(R.id.saving_target_iv);


        progressBar = (RoundCornerProgressBar) hearderViewLayout.findViewById(R.id.progress_four);
        progressBar.setProgressColor(viewThemeUnit.findIntAlphaWithColorByKey("qianbao_zhuanzhang_title_back"));
        progressBar.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("saving_target_header_progressbar"));
        defaultIcon.setTextColor(0xffffffff);

        mPeopleSize = (TextView) hearderViewLayout.findViewById(R.id.people_size);

        mTv1 = (ScrollNumberText) hearderViewLayout.findViewById(R.id.saving_target_completed_text);
        mTv1.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("qianbao_zhuanzhang_title_text"));

        mTv2 = (TextView) hearderViewLayout.findViewById(R.id.saving_target_target_text);
        mTv2.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("qianbao_zhuanzhang_title_back"));

        mTv3 = (ScrollNumberText) hearderViewLayout.findViewById(R.id.mtv3);
        mTv3.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("qianbao_zhuanzhang_title_text"));

        baifenhao = (TextView) hearderViewLayout.findViewById(R.id.baifenhao);
        baifenhao.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("qianbao_zhuanzhang_title_text"));

    }

    //    计算带上利息的本金总额
    public double getCompletedMoney(ArrayList<Investment> list) {
        // Principal plus earned interest. "DF" investments add principal only; other terms add
        // interest only once their end date has passed. Example: 10000 at 5% over a 365-day term
        // counts as 10500 after maturity and 10000 before.
        double total_moncy = 0.0;
        for (int i = 0; i < list.size(); i++) {
            Investment investment = list.get(i);
            if (!investment.getDeposit_period().equals("DF")) {
                double amount = investment.getAmount();
                total_moncy += countInterest(investment.getAmount(), investment.getEarning_rate(), investment.getValue_date(), investment.getDeposit_period(), true) + amount;
            } else {
                total_moncy += investment.getAmount();
            }
        }
        return total_moncy;
    }

    //传入 金额   利率  起始时间  期限  是否只在到期之后才计算利息.
    //返回利息
    public double countInterest(double amount, double earning, long start, String date, boolean onlyAfterEnd) {

        // Simple interest over the whole term from start to endDate, not up to today: amount ×
        // rate / 100 × days / 365. For 1000 at 3.65% over 100 days this is 10. With onlyAfterEnd,
        // it gives 0 until the term has ended.
        double interests = 0;

        // Both times are epoch milliseconds, so maturity is a plain comparison.
        long nowTime = Calendar.getInstance().getTime().getTime();
        long endTime = endDate(start, date);
        if (onlyAfterEnd) {
            if (nowTime > endTime) {
                return interests = amount * earning
                        / 100.0 * Helper.DayOfTwo(new Date(start), new Date(endTime)) / 365.0;
            }
        } else {
            return interests = amount * earning
                    / 100.0 * Helper.DayOfTwo(new Date(start), new Date(endTime)) / 365.0;
        }

        return interests;
    }

    //    计算带startDate和时间的字符串返回一个结束时间
    public long endDate(long startDate, String date) {
        // Turns a term such as "30D", "6M" or "2Y" into an end time: the last character is the
        // unit and the rest is the count.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
        Calendar calendar = new GregorianCalendar();
        Date dd = new Date(startDate);
        calendar.setTime(dd);
        // Defaults used when parsing fails: a term of three months.
        String periodInt = "3";
        String periodStr = "M";
        try {
            // An empty or null term throws here and is caught, so the 3M default applies. A lone
            // unit such as "M" leaves an empty count, which is reset to 3.
            int i = date.length();
            periodInt = date.substring(0, i - 1);
            periodStr = date.substring(i - 1, i);
            if (periodInt.equals("")) {
                periodInt = "3";
            }
        } catch (Exception e) {
        }
        int code = 0;
        switch (periodStr) {
            case "Y":
                code = 2;
                break;
            case "M":
                code = 1;
                break;
            case "D":
                code = 0;
                break;
            // Any other unit ends the term now; "DF" parses as count "D" with unit "F" and lands
            // here.
            default:
                code = -1;
                break;
        }
        Date end = null;
        switch (code) {
            case 0:
                calendar.add(Calendar.DATE, Integer.valueOf(periodInt));//增加Integer.valueOf(number)天
                end = calendar.getTime();
                break;
            case 1:
                // Calendar clamps the day of month, so Aug 31 plus "6M" ends on the last day of
                // February.
                calendar.add(Calendar.MONTH, Integer.valueOf(periodInt));//增加Integer.valueOf(number)月
                end = calendar.getTime();
                break;
            case 2:
                calendar.add(Calendar.YEAR, Integer.valueOf(periodInt));//增加Integer.valueOf(number)年
                end = calendar.getTime();
                break;
            default:
                end = Calendar.getInstance().getTime();

        }
        return end.getTime();
    }

    //解析查询的数据，用string保存数据
    public String parsePeopleCount(Object responseInfo) throws JSONException {

        // Expects a reply shaped like {"data":[{"count(1)":…}]}; any missing level results in "".
        String s = (String) responseInfo;

        JSONObject res = null;
        try {
            // A reply that is not valid JSON leaves res null, and the method returns "".
            res = (JSONObject) new JSONTokener(s).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (res == null) {
            return "";
        }
        JSONArray datStr = null;
        try {
            datStr = res.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jo = null;
        if (datStr != null) {
            try {
                jo = datStr.getJSONObject(0);
            } catch (Exception ex) {
            }
        }
        String peopleSize = "";
        if (jo != null) {
            try {
                // getString also returns a numeric count as text.
                peopleSize = jo.getString("count(1)");
            } catch (Exception ex) {
            }
        }
        return peopleSize;
    }


    /**
     * One row per investment in arrayList, read at each call, so it reflects the latest initData
     * query.
     */
    public class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return arrayList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Investment investment = arrayList.get(position);
            ViewHolder viewHolder;

//使用ViewHolder复用convertView，减少布局加载
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.saving_target_activity_list_layout, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.saving_target_activity_list_layout_title);
                viewHolder.money = (TextView) convertView.findViewById(R.id.saving_target_activity_list_layout_money);
                viewHolder.interest = (TextView) convertView.findViewById(R.id.saving_target_activity_list_layout_interest);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

//            设置viewholder中各种字体的颜色
            viewHolder.title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("qianbao_zhuanzhang_title_text"));
            viewHolder.interest.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));
            viewHolder.money.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));


            viewHolder.title.setText(investment.getPlatform());
            // "DF" investments show dashes for expected earnings; others show full-term interest,
            // whether or not the term has ended.
            if (investment.getDeposit_period().equals("DF")) {
                viewHolder.interest.setText("预计收益:- -");
            } else {
                viewHolder.interest.setText("预计收益:" + Helper.formatNumber(countInterest(investment.getAmount(), investment.getEarning_rate(), investment.getValue_date(), investment.getDeposit_period(), false)));
            }
            viewHolder.money.setText("本金:" + Helper.formatNumber(investment.getAmount()));


            return convertView;
        }

        /**
         * Holds one row's views so that findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            TextView title;
            ImageView iv;
            TextView money;
            TextView interest;
        }
    }

}
