/*
 * Lets the user set a reminder's time, repeat and content through NoticeCheckUiLayer, then saves
 * by broadcasting the edited notice with the updatedata action that NoticeBroadcast handles. The
 * activity registers with EventCenter and finishes only when UpdateNoticeCompleteEvent arrives,
 * that is after the database update ends. Leaving with back posts UpdateNoticeEvent.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateNoticeCompleteEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateNoticeEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.TimePopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.UiLayer.NoticeCheckUiLayer;

import de.greenrobot.event.Subscribe;

import java.util.Calendar;
import java.util.Date;

public class NoticeCheckActivity extends BaseActivity {

	private NoticeCheckUiLayer mNoticeCheckUiLayer;

	/**
	 * Stays null until the time row is first clicked; onBackPressed checks it so a showing picker
	 * is dismissed first.
	 */
	public TimePopupWindow pwTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_check_activity);
		EventCenter.register(this);
		mNoticeCheckUiLayer = new NoticeCheckUiLayer(this);

		InitOnclickListener();
	}

	@Override
	public String curPagerTag() {
		return "记账提醒";
	}

	OnAClickListenerQN clickListener = new OnAClickListenerQN() {
		@Override
		public void onClickQN(View view) {
			switch (view.getId()) {
				case R.id.notice_check_time:
					// A new picker is built on each click, and the chosen time is written back to
					// the time text as HH:mm.
					pwTime = new TimePopupWindow(NoticeCheckActivity.this,
							TimePopupWindow.Type.HOURS_MINS);
					pwTime.tvtext.setText("提醒时间");
					pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
						@Override
						public void onTimeSelect(java.util.Date date) {
							mNoticeCheckUiLayer.check_timetext.setText(NoticeUtil
									.getTime(date, "HH:mm"));
						}
					});
					Date mData = new Date();
					// The picker opens at the time already in the text, or at now when the text is
					// empty.
					if (!mNoticeCheckUiLayer.check_timetext.getText().toString().isEmpty()) {
						mData.setTime(NoticeUtil.getTime(mNoticeCheckUiLayer.check_timetext.getText().toString(), "HH:mm", false));
					}
					pwTime.showAtLocation(mNoticeCheckUiLayer.check_timetext,
							Gravity.BOTTOM, 0, 0, mData);
					break;
				case R.id.notice_check_repeat://重复频率
					mNoticeCheckUiLayer.EditRepeatTime();
					break;
				case R.id.notice_check_content://提醒内容
					mNoticeCheckUiLayer.editContent();
					break;
				case R.id.titlelayout_qn_confirm:
					Calendar tmpC = Calendar.getInstance();
					// Joins today's date with the picked hour and minute, e.g. text 08:30 gives
					// today at 08:30, even if that time has passed; the five-argument set leaves
					// seconds and milliseconds as they are now.
					tmpC.setTimeInMillis(NoticeUtil.getTime(mNoticeCheckUiLayer.
							check_timetext.getText().toString(), "HH:mm", false));
					Calendar nowC = Calendar.getInstance();
					nowC.set(nowC.get(Calendar.YEAR), nowC.get(Calendar.MONTH),
							nowC.get(Calendar.DAY_OF_MONTH), tmpC.get(Calendar.HOUR_OF_DAY),
							tmpC.get(Calendar.MINUTE));

					mNoticeCheckUiLayer.mNotice.setStart_time(nowC.getTimeInMillis());
					mNoticeCheckUiLayer.mNotice.setEvent_next(nowC.getTimeInMillis());
					mNoticeCheckUiLayer.mNotice.setNotice_content(mNoticeCheckUiLayer
							.check_contenttext.getText().toString());

					Intent i = new Intent("com.altarix.mobile.kdjz.notice.updatedata");
					i.setPackage(NoticeCheckActivity.this.getPackageName());
					i.putExtra("notice_data", mNoticeCheckUiLayer
							.mNotice);
					// The activity does not finish here; onUpdateNoticeComplete does that when the
					// save completes.
					NoticeCheckActivity.this.sendBroadcast(i);
					break;
				case R.id.titlelayout_qn_back:
					if (pwTime != null && pwTime.isShowing()) {
						// The event is posted even though onBackPressed then only dismisses the
						// picker and the activity stays open.
						EventCenter.post(new UpdateNoticeEvent());
					}
					NoticeCheckActivity.this.onBackPressed();
					break;

			}
		}
	};

	private void InitOnclickListener(){
		mNoticeCheckUiLayer.ok.setOnClickListener(clickListener);
		mNoticeCheckUiLayer.back.setOnClickListener(clickListener);
		mNoticeCheckUiLayer.check_time.setOnClickListener(clickListener);
		mNoticeCheckUiLayer.check_content.setOnClickListener(clickListener);
		mNoticeCheckUiLayer.check_repeat.setOnClickListener(clickListener);
	}


	@Override
	protected void onDestroy() {
		// Unregisters so the activity no longer gets completion events after it is destroyed.
		EventCenter.unRegister(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (pwTime != null && pwTime.isShowing()) {
			pwTime.dismissWithAnim();
		} else {
			EventCenter.post(new UpdateNoticeEvent());
			super.onBackPressed();
		}
	}


	@Subscribe
	public void onUpdateNoticeComplete(UpdateNoticeCompleteEvent event){
		finish();
	}
}
