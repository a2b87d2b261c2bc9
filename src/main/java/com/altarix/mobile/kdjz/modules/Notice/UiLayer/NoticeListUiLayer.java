/*
 * Shows the reminder list on the notice fragment: a swipe-to-delete list of Notice rows, framed by
 * a zero-size header, a daily-reminder footer, an "add" footer and a zero-size bottom footer. The
 * constructor finds the list view, builds these extra views and installs NoticeItemAdapter, whose
 * rows and footers take their colours from one theme unit. Callers fill the list through the
 * adapter's setData. A delete swipe removes the notice, its Message rows and its alarms in a SQL
 * task, then drops the row from the adapter. A theme event rebuilds all four extra views so they
 * pick up the new colours.
 */
package com.altarix.mobile.kdjz.modules.Notice.UiLayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.BaseSwipeAdapter;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuCreator;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuItem;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceZh;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnAMenuItemClickListener;
import com.altarix.mobile.kdjz.modules.Notice.NoticeAddActivity;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.Notice.NoticeDetailsActivity;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class NoticeListUiLayer {
    /**
     * Held as an Activity because the inflaters, startActivity calls and SQL callbacks below all
     * go through it.
     */
    private Activity mcontext;
    public SwipeMenuListView mListview;
    public NoticeItemAdapter mAdapter;
    /**
     * Public and replaced each time the footers are rebuilt, so outside code must read it again
     * after a theme update rather than keep an old reference.
     */
    public TextViewTypeFaceXh notice_check_time;//每天提醒的时间
    private View mNoticeFragmentView;
    public ImageView EveryDayNotice_Icon; //每天提醒icon

    /**
     * The Context passed in must be an Activity, or the cast throws ClassCastException.
     * Registration happens before the list is built, and Unregister must be called to end the
     * subscription that delivers theme events to updateThemeUI.
     */
    public NoticeListUiLayer(Context mcontext, View mNoticeFragmentView) {
        this.mcontext = (Activity) mcontext;
        this.mNoticeFragmentView = mNoticeFragmentView;
        EventCenter.register(this);
        InitListview();
    }

    /**
     * 停止注册
     */
    public void Unregister() {
        EventCenter.unRegister(this);
    }


    /**
     * Field initializers run before the constructor body, so this unit already exists when
     * InitListview and the adapter look up colours with it.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("NoticeListUiLayer").getUnit();


    /**
     * Builds the list once: it attaches the extra views before setAdapter, then installs the swipe
     * menu, the delete handler and the row-click handler.
     */
    private void InitListview() {
        mListview = (SwipeMenuListView) mNoticeFragmentView.findViewById(R.id.notice_fragment_listview);
        view1 = PandingView();//空出顶部位置
        view2 = NoticeCheckView();//每天提醒
        view3 = NoticeAddView();//增加item位置
        view4 = PandingView();//空出底部位置
        // Adapter positions count the header too, so the first notice sits at list position 1. The
        // delete and click handlers below subtract for it.
        mListview.addHeaderView(view1);
        mListview.addFooterView(view2);
        mListview.addFooterView(view3);
        mListview.addFooterView(view4);
        mAdapter = new NoticeItemAdapter();
        mListview.setAdapter(mAdapter);
        // step 1. create a MenuCreator
        final SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mcontext);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xfe,
                        0x3c, 0x2e)));
                // set item width
                deleteItem.setWidth(Helper.dip2px(80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.parseColor("#ffffff"));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
// set creator
        mListview.setMenuCreator(creator);
        // step 2. listener item click event
        mListview.setOnMenuItemClickListener(new OnAMenuItemClickListener("tixing") {
            @Override
            public boolean onMenuItemClickQN(int position, SwipeMenu menu, int index) {
                switch (index) {
                    // Index 0 is the only item, "删除" (delete). Database work runs in runOperate,
                    // and the list only changes in onOperatedEnd once that work has finished
                    // without an exception.
                    case 0:
                        // delete
                        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                            @Override
                            public void runOperate() throws Exception {
                                Notice noticeItem = null;
                                try {
                                    // Rethrowing sends a lookup failure on to onOperatedEnd as its
                                    // exception, so the adapter row is not removed.
                                    noticeItem = (Notice) mListview.getAdapter().getItem(position);
                                } catch (Exception e) {
                                    throw e;
                                }

                                if (noticeItem != null) {
                                    DataCenter.delete_db_im(noticeItem);
                                    // Messages point to their notice through notice_id, which is
                                    // compared with the notice uuid turned into a Long. Every
                                    // matching message is deleted one by one, and an empty or null
                                    // result deletes nothing.
                                    List<Message> listMessage = DataCenter.findAll_db(Selector.from(Message.class).where("notice_id", "=", Long.valueOf(noticeItem.getUuid())));
                                    if (listMessage != null && listMessage.size() != 0) {
                                        for (Message messageItem : listMessage) {
                                            DataCenter.delete_db_im(messageItem);
                                        }
                                    }
                                    // Both the alarm-clock and the event-clock intents are
                                    // cancelled, so the deleted notice raises no further alarms of
                                    // either kind.
                                    NoticeData.getInstance().cancleAlarmIntent(noticeItem, NoticeData.SendMessage_AlarmClock);
                                    NoticeData.getInstance().cancleAlarmIntent(noticeItem, NoticeData.SendMessage_EventClock);
                                    UserOperationTrackUtil.onEvent(mcontext, "tixing2");
                                }
                            }

                            @Override
                            public void onOperatedEnd(Exception e) {
                                // The list position includes the header, so the header count is
                                // subtracted to get the list index. For example, with one header,
                                // list position 3 removes noticeList index 2.
                                if (e == null) {
                                    mAdapter.noticeList.remove(position - mListview.getHeaderViewsCount());
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    e.printStackTrace();
                                }
                            }
                        });


                        break;
                    default:
                        break;
                }
                return false;
            }
        });


        //列表点击事件  編輯提醒
        mListview.setItemOnclickListener(new SwipeMenuListView.ItemOnclickListener() {
            @Override
            public void ItemOnclick(final int position) {
                new IntentController(mcontext) {
                    @Override
                    public void CanDO() {
                        Notice noticeItem = null;
                        try {
                            // Subtracts the one header view, so list position 1 maps to item 0. A
                            // failed lookup is swallowed and noticeItem stays null, so nothing
                            // opens.
                            noticeItem = (Notice) mListview.getAdapter().getItem(position - 1);//除去头部的一个位置
                        } catch (Exception e) {
                        }
                        if (noticeItem != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("notice", noticeItem);
                            // A start_time of 0 marks a reminder that has not been set up yet, so
                            // it opens NoticeAddActivity with the notice and logs "tixing3". Any
                            // other value opens NoticeDetailsActivity.
                            if (noticeItem.getStart_time() == 0) {//start_time为0则为增加习惯
                                Intent intent = new Intent(mcontext, NoticeAddActivity.class);
                                intent.putExtras(bundle);
                                mcontext.startActivity(intent);
                                UserOperationTrackUtil.onEvent(mcontext, "tixing3");
                            } else {
                                Intent intent = new Intent(mcontext, NoticeDetailsActivity.class);
                                intent.putExtras(bundle);
                                mcontext.startActivity(intent);
                            }
                        }
                    }
                };


            }
        });
    }

    /**
     * Kept as fields so updateThemeUI can remove exactly the views that were added before it adds
     * new ones.
     */
    public View view1, view2, view3, view4;


    /**
     * Runs on the main thread because it changes views. The old extra views must be removed before
     * the new ones are added, or the list would show two sets of footers.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateThemeUI(UpdateThemeUIEvent event) {
        Log.i("zxcv", "updateUI");
        mListview.removeHeaderView(view1);
        mListview.removeFooterView(view2);
        mListview.removeFooterView(view3);
        mListview.removeFooterView(view4);
        view1 = PandingView();//空出顶部位置
        view2 = NoticeCheckView();//每天提醒
        view3 = NoticeAddView();//增加item位置
        view4 = PandingView();//空出底部位置
        mListview.addHeaderView(view1);
        mListview.addFooterView(view2);
        mListview.addFooterView(view3);
        mListview.addFooterView(view4);
        // The adapter is invalidated and set again so the list takes in the new header and footer
        // views and redraws its rows.
        mAdapter.notifyDataSetInvalidated();
        mListview.setAdapter(mAdapter);
        // Tapping the rebuilt add footer opens NoticeAddActivity with no notice extra, so it
        // starts a blank reminder.
        view3.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                mcontext.startActivity(new Intent(mcontext, NoticeAddActivity.class));
            }
        });
    }

    /**
     * Builds the daily-reminder footer. It reuses the rounded background drawable from the layout,
     * gives it a 1px theme border and a theme fill, and stores the icon and time views in the
     * public fields.
     */
    private View NoticeCheckView() {
        View view = mcontext.getLayoutInflater().inflate(R.layout.notice_listview_check, null);
        //创建带边框的圆角矩形
        View notice_check_view = view.findViewById(R.id.notice_item_check);
        GradientDrawable GradientDrawable_ = (GradientDrawable) notice_check_view.getBackground();
        GradientDrawable_.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_item_bian"));
        GradientDrawable_.setColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_item"));//设置颜色

        EveryDayNotice_Icon = (ImageView) view.findViewById(R.id.notice_check_icon);
        TextView notice_tixing_text = (TextView) view.findViewById(R.id.notice_tixing_text);
        notice_tixing_text.setTextColor(viewThemeUnit.findIntColorByKey("tixing_main_item_text"));

        notice_check_time = (TextViewTypeFaceXh) view.findViewById(R.id.notice_check_time);
        notice_check_time.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_item_jiantou"));
        // The time shown comes from the every-day notice's start_time, formatted by
        // NoticeUtil.getHHmm.
        notice_check_time.setText(NoticeUtil.getHHmm(NoticeData.getInstance().getNoticeEveryDay().getStart_time()));
        return view;
    }

    /**
     * Builds the add-reminder footer with the same theme fill as the rows.
     */
    private View NoticeAddView() {
        View view = mcontext.getLayoutInflater().inflate(R.layout.notice_listview_addnoticeitem, null);
        //创建带边框的圆角矩形
        View notice_add_view = view.findViewById(R.id.notice_item_add);
        GradientDrawable GradientDrawable_2 = (GradientDrawable) notice_add_view.getBackground();
        // The last two arguments make the border dashed, with 12px dashes and 6px gaps, which sets
        // this footer apart from the solid-bordered rows.
        GradientDrawable_2.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_item_bian"), 12, 6);
        GradientDrawable_2.setColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_item"));//设置颜色
        TextView notice_addtixing_text = (TextView) view.findViewById(R.id.notice_addtixing_text);
        notice_addtixing_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_item_textnd"));
        return view;
    }

    //设置pading
    private View PandingView() {
        // A blank view with zero width and height, used for the top header and bottom footer. Its
        // AbsListView layout params fit a child that sits directly in a list.
        View view = new View(mcontext);
        view.setLayoutParams(new AbsListView.LayoutParams(0, 0));
        return view;
    }


    /**
     * Backed by noticeList, which the delete handler also changes directly before it calls
     * notifyDataSetChanged.
     */
    public class NoticeItemAdapter extends BaseSwipeAdapter {
        public ArrayList<Notice> noticeList = new ArrayList<Notice>();

        /**
         * A null or empty list is ignored, so the current rows stay. Otherwise the contents are
         * replaced and the list is told to redraw from scratch.
         */
        public void setData(ArrayList<Notice> noticeList_) {
            if (noticeList_ != null && noticeList_.size() != 0) {
                noticeList.clear();
                noticeList.addAll(noticeList_);
                notifyDataSetInvalidated();
            }
        }


        @Override
        public int getCount() {
            return noticeList.size();
        }

        @Override
        public Object getItem(int i) {
            return noticeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * Border, fill and fixed text colours are applied only when a row view is first inflated.
         * Recycled views reuse the ViewHolder in their tag, and every per-item field is reset
         * below so no data from an earlier row shows through.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            Notice noticeitem = noticeList.get(i);
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mcontext).inflate(R.layout.notice_listview_item, null);
                //创建带边框的圆角矩形
                View notice_view = view.findViewById(R.id.notice_item);
                GradientDrawable GradientDrawable_ = (GradientDrawable) notice_view.getBackground();
                GradientDrawable_.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_item_bian"));
                GradientDrawable_.setColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_item"));//设置颜色

                viewHolder.name = (TextViewTypeFaceXh) view.findViewById(R.id.notice_item_name);
                viewHolder.name.setTextColor(viewThemeUnit.findIntColorByKey("tixing_main_item_text"));
                viewHolder.time = (TextViewTypeFaceXh) view.findViewById(R.id.notice_item_time);
                viewHolder.time.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_item_textnd"));
                viewHolder.money = (TextViewTypeFaceZh) view.findViewById(R.id.notice_item_money);
                viewHolder.state_bg = (TextViewTypeFaceXh) view.findViewById(R.id.item_state_bg);
                viewHolder.state_bg.setTextColor(Color.WHITE);
                viewHolder.notice_stime = (TextViewTypeFaceZh) view.findViewById(R.id.notice_stime);
                viewHolder.notice_stime_tian = (TextViewTypeFaceXh) view.findViewById(R.id.notice_stime_tian);
                viewHolder.icon = (ImageView) view.findViewById(R.id.notice_item_icon);
                viewHolder.notice_item_settext = (TextViewTypeFaceXh) view.findViewById(R.id.notice_item_settext);
                viewHolder.notice_item_dayLayer = (LinearLayout) view.findViewById(R.id.notice_item_dayLayer);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The state is read before the branch but only used for reminders that have been set
            // up.
            int state = NoticeData.getItemStateByTime(noticeitem);
            // A reminder that is not set up shows the prompt text in place of the date and day
            // count. The money view is made INVISIBLE rather than GONE, so the row keeps its
            // layout.
            if (noticeitem.getStart_time() == 0) {//如果为0 则为未设置
                viewHolder.time.setVisibility(View.GONE);
                viewHolder.notice_item_settext.setVisibility(View.VISIBLE);
                viewHolder.notice_item_settext.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_item_jiantou"));
                viewHolder.notice_item_dayLayer.setVisibility(View.GONE);
                viewHolder.money.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.time.setVisibility(View.VISIBLE);
                viewHolder.notice_item_settext.setVisibility(View.GONE);
                viewHolder.notice_item_dayLayer.setVisibility(View.VISIBLE);
                viewHolder.money.setVisibility(View.VISIBLE);

                int different_day = 0;
                // The next event time wins when it is not 0, and start_time is the fallback. Both
                // the date text and the day count come from the same chosen time.
                if (noticeitem.getEvent_next() == 0) {
                    viewHolder.time.setText(NoticeUtil.getDate(noticeitem.getStart_time()));
                    different_day = NoticeUtil.DifferOfToday(noticeitem.getStart_time());
                } else {
                    viewHolder.time.setText(NoticeUtil.getDate(noticeitem.getEvent_next()));
                    different_day = NoticeUtil.DifferOfToday(noticeitem.getEvent_next());
                }
                // Empty or null content counts as "0", so the amount shows 0. The content is
                // parsed with Double.valueOf, which throws NumberFormatException for text that is
                // not numeric. The parsed value is then multiplied by the exchange factor between
                // the notice's list book and rate. For example, content "12.5" with a factor of 2
                // shows 25, as formatted by Helper.formatNumber.
                String money = "0";
                if (noticeitem.getNotice_content() != null && !noticeitem.getNotice_content().equals(""))
                    money = noticeitem.getNotice_content();
                double moneyDouble = Double.valueOf(money)
                        * DataCenter.findExchangeBetweenListBookAndCurrency(NoticeData.getNoticeListBookUuid(noticeitem),
                        NoticeData.getNoticeRate(noticeitem));
                viewHolder.money.setText(Helper.formatNumber(moneyDouble));
                viewHolder.notice_stime.setTextColor(viewThemeUnit.findIntColorByKey("tixing_main_item_text"));
                viewHolder.notice_stime_tian.setTextColor(viewThemeUnit.findIntColorByKey("tixing_main_item_text"));
                viewHolder.money.setTextColor(viewThemeUnit.findIntColorByKey("tixing_main_item_text"));
                // A difference of 0 days shows the character "今" in place of the number.
                if (different_day == 0) {
                    viewHolder.notice_stime.setText("今");//是今天的添加标记
                } else {
                    viewHolder.notice_stime.setText(String.valueOf(different_day));
                }
                // The state drives both the badge text and the badge fill colour. The text colour
                // is set to white again because the view may be recycled.
                viewHolder.state_bg.setText(NoticeData.getItemStateByStateID(state));
                GradientDrawable GradientDrawable_ = (GradientDrawable) viewHolder.state_bg.getBackground();
                GradientDrawable_.setColor(NoticeData.getItemBgColorByStates(state));//设置颜色
                viewHolder.state_bg.setTextColor(Color.WHITE);
            }

            viewHolder.name.setText(noticeitem.getNotice_name());
            // Falls back to the default reminder icon when the icon lookup throws.
            int id = R.drawable.morentixing;
            try {
                id = ResManager.getNoticeIconById(noticeitem.getLocalNotice_icon()).drawableId;
            } catch (Exception e) {
            }
            viewHolder.icon.setImageResource(id);

            return view;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById. Its fields are filled
         * only in getView's inflate branch.
         */
        class ViewHolder {
            TextViewTypeFaceXh name;
            TextViewTypeFaceXh time;
            TextViewTypeFaceZh money;
            TextViewTypeFaceXh notice_stime_tian;
            TextViewTypeFaceZh notice_stime;

            TextViewTypeFaceXh state_bg;
            ImageView icon;
            TextViewTypeFaceXh notice_item_settext;
            LinearLayout notice_item_dayLayer;

        }
    }
}
