/*
 * Binds the daily bookkeeping-reminder settings screen of an Activity to one Notice taken from
 * NoticeData. The screen has an on/off switch, a message label, a time label and a weekday-repeat
 * label. The constructor loads the notice, InitgetView finds the views and fills them from it, and
 * then setUI applies theme colors; setUI depends on titleLayoutQN having been set first. The
 * switch writes the notice's mmoofset (0 on, -1 off) and shows or hides the detail block.
 * editContent and EditRepeatTime open dialogs whose results flow back into the labels and, for
 * repeat days, into the notice.
 */
package com.altarix.mobile.kdjz.modules.Notice.UiLayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SlipButton2;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.modules.KeyboardNumber;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.SelectWeekRepeatDialog;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.modules.SimpleEditDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class NoticeCheckUiLayer {
    public LinearLayout mainview;
    public SlipButton2 slipButton;
    public RelativeLayout check_content;
    public TextViewTypeFaceXh check_contenttext;
    public RelativeLayout check_time;
    public TextViewTypeFaceXh check_timetext;
    public RelativeLayout check_repeat;
    public TextViewTypeFaceXh check_repeattext;
    public TextView jiantou1,jiantou3,jiantou2;
    public View back;
    public View ok;

    private Activity mContext;
    public Notice mNotice;

    private KeyboardNumber keyboard;
    private TitleLayoutQN titleLayoutQN;
    /**
     * Theme lookup scoped to this class's name; every color below is fetched from it by a string
     * key.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit=new ThemeUtil("NoticeCheckUiLayer").getUnit();

    /**
     * Instance field initializers such as timeStr, timenum2, xiand and viewXian run before this
     * body, so InitgetView and setUI can already use those arrays even though they are declared
     * further down.
     */
    public NoticeCheckUiLayer(Activity context){
        mContext=context;
        mNotice=NoticeData.getInstance().getNoticeEveryDay();
        InitgetView();
        setUI();
    }

    public void setUI() {
        TextView tvTitleText = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        tvTitleText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_check_title_text"));
        TextView tvTitleFinish = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
        tvTitleFinish.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_check_title_finish"));
        View xian = mContext.findViewById(R.id.notice_check_title_xian);
        xian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_check_title_xian"));

        // The bounds 5 and 4 match the lengths of xiand/viewXian and texttt/tvTexttt; changing
        // either array without its loop bound would index out of range or leave views untinted.
        for (int i = 0; i < 5; i++) {
            viewXian[i] = mContext.findViewById(xiand[i]);
            viewXian[i].setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_check_title_xian"));
        }
        for (int i = 0; i < 4; i++) {
            tvTexttt[i] = (TextView) mContext.findViewById(texttt[i]);
            tvTexttt[i].setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_check_title_text"));
        }
    }

	private void InitgetView() {
		titleLayoutQN = (TitleLayoutQN) mContext.findViewById(R.id.titlelayout_qn);
		 back = (PagerTitleLayout)titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
		 ok = (TextView)titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
        mainview = (LinearLayout) mContext.findViewById(R.id.notice_check_main);
        // An mmoofset of 0 means the reminder is on; any other value hides the detail block.
        mainview.setVisibility(mNotice.getMmoofset()==0?View.VISIBLE:View.GONE);

        slipButton = (SlipButton2) mContext.findViewById(R.id.notice_check_slipbutton);
        // Because slipButton is passed as the root, the inflated layout is attached to it and the
        // returned view is slipButton itself, so the lookups below search inside the switch.
        View slipView=View.inflate(mContext, R.layout.silp_button, slipButton);
        ImageView iv_btn=(ImageView)slipView.findViewById(R.id.iv_btn);
        LinearLayout bg_on=(LinearLayout)slipView.findViewById(R.id.bg_on);
        slipButton.Init(mContext,iv_btn,bg_on);
        // The switch is set to the stored state without animation before the change listener is
        // attached.
        slipButton.setCheckNoAnimation(mNotice.getMmoofset()==0);
        slipButton.SetOnChangedListener(new SlipButton2.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                // On maps to 0 and off to -1, the same encoding read above; only the in-memory
                // notice changes here.
                mNotice.setMmoofset(CheckState?0L:-1L);
                UserOperationTrackUtil.onEvent(mContext, "tixing20");
                mainview.setVisibility(CheckState?View.VISIBLE:View.GONE);
            }
        });

        check_content = (RelativeLayout) mContext.findViewById(R.id.notice_check_content);
        // The message row is hidden, but its label is still filled because editContent reads and
        // writes it.
        check_content.setVisibility(View.GONE);
        check_contenttext = (TextViewTypeFaceXh) mContext.findViewById(R.id.notice_check_contenttext);
        check_contenttext.setText("亲，该记帐了哦！");


        check_time=(RelativeLayout) mContext.findViewById(R.id.notice_check_time);
        check_timetext=(TextViewTypeFaceXh) mContext.findViewById(R.id.notice_check_timetext);
        check_timetext.setText(NoticeUtil.getHHmm(mNotice.getStart_time()));

        check_repeat=(RelativeLayout) mContext.findViewById(R.id.notice_check_repeat);
        check_repeattext=(TextViewTypeFaceXh) mContext.findViewById(R.id.notice_check_repeattext);
        String noticeRepeatText="";
        // A missing or empty weekday list is treated as every day and saved through DataCenter
        // before it is parsed below.
        if(mNotice.getRepeat_dayofweek() == null || mNotice.getRepeat_dayofweek().equals("")){
            mNotice.setRepeat_dayofweek("1,2,3,4,5,6,7");
            DataCenter.update_db(mNotice);
        }
        
        // Each weekday number 1..7 is searched as a substring of the stored list, and the matching
        // short day name is appended with a trailing comma; e.g. "1,3" yields "一,三,".
        for(int i=0;i<timeStr.length;i++){
        	if(mNotice.getRepeat_dayofweek().indexOf(i+1+"")!=-1){
        		noticeRepeatText +=timenum2[i]+",";
        	}
        }
        
        // Dropping the last character removes the trailing comma. If no day matched, the string is
        // empty, substring(0, -1) throws, and the notice is reset to all seven days, saved, and
        // shown as every day.
        try {
        	noticeRepeatText=noticeRepeatText.substring(0, noticeRepeatText.length()-1);
		} catch (Exception e) {
			mNotice.setRepeat_dayofweek("1,2,3,4,5,6,7");
			DataCenter.update_db(mNotice);
			noticeRepeatText="每天";
		}
        // A full week is shown as the single every-day word instead of seven names.
        if(noticeRepeatText.equals("一,二,三,四,五,六,日")){
        	noticeRepeatText="每天";
        }
        check_repeattext.setText(noticeRepeatText);

        jiantou1=(TextView)mContext.findViewById(R.id.notice_check_rigth1);
        jiantou1.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_right"));
        jiantou2=(TextView)mContext.findViewById(R.id.notice_check_rigth2);
        jiantou2.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_right"));
        jiantou3=(TextView)mContext.findViewById(R.id.notice_check_rigth3);
        jiantou3.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_right"));
    }

    /**
     * Public static pool of reminder phrases shared by all instances; the default message set in
     * InitgetView is a separate literal.
     */
    public static String[] noticeContext = new String[]{
            "今天记账了吗？","理性消费是为了更好的生活","忙碌的一天即将过去，记记账，顺便休息一下","让每笔钱都有精彩的归处",
            "坚持记账也是一种修行","了解消费的去向，才能更好的规划人生","计划消费，做金钱的主人。",
            "启禀主子，今儿您还没翻口袋君的牌子。","念念不忘，必有回响。所记便有所得。","今天有支出吗？用口袋记账简单管理下",
            "记账，为您财商加分，加油。", "记账不能只记流水，定期梳理你的消费记录更有价值","坚持记账21天，你会发现你的冲动次数明显少了",
            "积跬步将至千里，积小流可成江海。","计划消费，做金钱的主人。","我们不是守财奴，我们要做金钱的主人。",
            "21天可以养成一个习惯，做一个持之以恒的人~","成功不是指赚了多少钱，而是怎么利用这些钱。","现在记录的账单，都是以后的回忆。",
            "记账是一种生活态度，也是一种生活方式。","钱，存着存着就有了。","钱生钱，从记账开始。",
            "记账很重要，存钱要趁早。","开源节流，只要行动哪一天开始都不晚。","小富由俭，明细有数",
            "静以修身，俭以养德。","积小利，成巨富。","取之有度，用之有节，则常足。",
            "人生需要规划，财富需要打理。","致富的秘诀就是将你存完以后剩下的钱花掉，而不是将你花完以后剩下的钱存上。",
            "每个人都有退休的一天，但不是每个人退休时都有财务保障，现在就检查你的财务计划吧。","一个人一生能积累多少钱，不是取决于他能够赚多少钱，而是取决于他如何投资理财。——（美）沃伦.巴菲特",
            " 人找钱不如钱找钱，要知道让钱为你工作，而不是你为钱工作。——（美）沃伦.巴菲特","成功不是将来才有的，而是从决定去做的那一刻起，持续累积而成。",
            "人在事业未成之前，每一块钱都是投资理财的种子，都是自己发家致富的垫脚石。",
            "只要连续记七天的账，就能改变一生的财务生活-------美国著名理财顾问戴维•巴哈"
            };
    
	/**
	 * Opens a text dialog prefilled with the current message. A confirmed empty string leaves the
	 * label unchanged, a non-empty one updates only the label and not mNotice, and backing out
	 * does nothing.
	 */
	public void editContent() {
		Dialog ediror = new SimpleEditDialog("编辑提醒内容", mContext, R.style.dialog,
				 SimpleEditDialog.INPUT_TYPE_TEXT, check_contenttext.getText().toString(), "",
				new SimpleEditDialog.confirmCallBack() {

					@Override
					public void onConfirmCallBack(String changetext) {
						if(!changetext.equals("")){
							check_contenttext.setText(changetext);
						}
					}
				}, new SimpleEditDialog.backCallBack() {
					@Override
					public void onClickBackCallBack() {
					}
				});
		ediror.show();
	}

	/**
	 * View ids of the five divider lines tinted in setUI; viewXian holds the found views at the
	 * same indexes.
	 */
	public int[] xiand = new int[] {R.id.notice_check_xian1,
			R.id.notice_check_xian2, R.id.notice_check_xian3,
			R.id.notice_check_xian4, R.id.notice_check_xian5 };

	public View[] viewXian = new View[5];

	/**
	 * View ids of the four row labels colored in setUI; tvTexttt holds the found views at the same
	 * indexes.
	 */
	public int[] texttt = new int[] { R.id.notice_check_text1,
			R.id.notice_check_text2, R.id.notice_check_text3,
			R.id.notice_check_text4 };

	public TextView[] tvTexttt = new TextView[4];

	/**
	 * timeStr, timenum and timenum2 are parallel by index, Monday first: the full weekday name
	 * used by the dialog's timeSet, the stored day number, and the short label name.
	 */
	String[] timeStr = new String[] { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六",
			"星期日" };
	String[] timenum = new String[] { "1", "2", "3", "4", "5", "6", "7" };
	String[] timenum2 = new String[] { "一", "二", "三", "四", "五", "六","日" };
	private SelectWeekRepeatDialog mSelectWeekRepeatDialog;

	/**
	 * Opens the weekday picker seeded with the current label text; the choice is read only when
	 * the dialog is cancelled, through the listener attached after show.
	 */
	public void EditRepeatTime() {
		mSelectWeekRepeatDialog = new SelectWeekRepeatDialog(mContext);
		Log.i("qwer", "edit");
		mSelectWeekRepeatDialog.Init(check_repeattext.getText().toString());
		mSelectWeekRepeatDialog.setUI();
		mSelectWeekRepeatDialog.setTvText();
		mSelectWeekRepeatDialog.show();
		mSelectWeekRepeatDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						String noticeRepeat = "";
						String noticeRepeatText = "";
						// Choosing every day takes precedence over any individual days in timeSet.
						if (mSelectWeekRepeatDialog.timeSet.contains("每天")) {
							mNotice.setIs_repeat(1);
							noticeRepeat = "1,2,3,4,5,6,7";
							noticeRepeatText ="每天";
						} else {
							// Days are collected in Monday-to-Sunday order regardless of the order
							// they were picked; e.g. Wednesday and Monday give "1,3" and "一,三".
							for (int i = 0; i < timeStr.length; i++) {
								if (mSelectWeekRepeatDialog.timeSet
										.contains(timeStr[i])) {
									noticeRepeat += timenum[i] + ",";
									noticeRepeatText +=timenum2[i]+",";
								}
							}
							mNotice.setIs_repeat(1);
							// Removes the trailing commas. With no day selected both strings are
							// empty, the substring throws, and the empty values are kept;
							// InitgetView treats an empty stored list as every day.
							try {
								noticeRepeat = noticeRepeat.substring(0,
										noticeRepeat.length() - 1);
								noticeRepeatText = noticeRepeatText.substring(0,
										noticeRepeatText.length() - 1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Only the in-memory notice and the label change here; this listener
						// writes nothing through DataCenter.
						mNotice.setRepeat_dayofweek(noticeRepeat);
						check_repeattext.setText(noticeRepeatText);
					}
				});
	}

	interface Callback {
		void deal(String input);
	}
}
