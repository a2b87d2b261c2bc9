/*
 * Shows one notice through NoticeDetailsUiLayer and registers with EventCenter for refresh and
 * close events. The confirm button goes through IntentController, whose CanDO opens
 * NoticeAddActivity with the notice under the notice key. A reFreshMessageEvent reloads the shown
 * data, and an UpdateNoticeEvent, which NoticeCheckActivity posts when it is left, closes this
 * screen.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateNoticeEvent;
import com.altarix.mobile.kdjz.common.Events.reFreshMessageEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Notice.UiLayer.NoticeDetailsUiLayer;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class NoticeDetailsActivity extends BaseActivity {
	private NoticeDetailsUiLayer mNoticeDetailsUiLayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_details_activity);
		mNoticeDetailsUiLayer = new NoticeDetailsUiLayer(this);
		setOnclickListener();
		EventCenter.register(this);
	}

	private void setOnclickListener(){
		mNoticeDetailsUiLayer.edit
				.setOnClickListener(clickListener);
		mNoticeDetailsUiLayer.back.setOnClickListener(clickListener);
	}


	OnAClickListenerQN clickListener = new OnAClickListenerQN() {
		@Override
		public void onClickQN(View view) {
			switch (view.getId()) {
				case R.id.titlelayout_qn_back:
					NoticeDetailsActivity.this.onBackPressed();
					break;
				case R.id.titlelayout_qn_confirm:
					new IntentController(
							NoticeDetailsActivity.this) {
						@Override
						public void CanDO() {
							Intent intent = new Intent(
									NoticeDetailsActivity.this,
									NoticeAddActivity.class);
							// The whole notice item is passed as a Serializable extra for
							// NoticeAddActivity to edit.
							Bundle bundle = new Bundle();
							bundle.putSerializable(
									"notice",
									mNoticeDetailsUiLayer.mNoticeItem
							);
                            intent.putExtras(bundle);
							NoticeDetailsActivity.this.startActivity(intent);
						}
					};
					break;
			}
		}
	};

	/**
	 * Runs on the main thread because setData updates the views.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void refreshListView(reFreshMessageEvent event) {
		Log.d("debug", "NoticeDetailsActivity refreshListView");
		mNoticeDetailsUiLayer.setData();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void NoticeListFragmentUI(UpdateNoticeEvent event) {
		Log.d("debug", "NoticeDetailsActivity NoticeListFragmentUI");
		// Closes this screen when any UpdateNoticeEvent is posted, wherever it comes from.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so a destroyed activity does not get later events.
		EventCenter.unRegister(this);
	}
}
