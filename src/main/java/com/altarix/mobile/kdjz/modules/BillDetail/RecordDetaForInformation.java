/*
 * Shows one record's details from string extras passed in the intent, on top of the main
 * record-detail screen. getIntentData lets the parent read its data first, then copies seven
 * extras into fields. updateRecordData lets the parent fill its views, then overwrites them from
 * those fields. It switches labels and content between a transfer layout and a regular layout, and
 * finally scrolls to the top. Pressing back runs the parent's handler, calls UpdateEvent and
 * closes the screen.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

public class RecordDetaForInformation extends RecordDetailMainActivity {
	/**
	 * Each field starts as an empty string, but getStringExtra returns null for a missing key, so
	 * after getIntentData any of them can be null.
	 */
	private String _money = "";
	private String _time = "";
	private String _name = "";
	private String _book = "";
	private String _zhanghu = "";
	private String _out = "";
	private String _in = "";

	@Override
	public void getIntentData(){
		// The parent's intent handling runs before the seven extras below are read by their keys.
		super.getIntentData();
		Log.i("RecordRefactor", "RecordDetaForInformation");
		_money = getIntent().getStringExtra("money");
		_time = getIntent().getStringExtra("time");
		_name = getIntent().getStringExtra("name");
		_book = getIntent().getStringExtra("book");
		_zhanghu = getIntent().getStringExtra("zhanghu");
		_out = getIntent().getStringExtra("out");
		_in = getIntent().getStringExtra("in");
	}

	@Override
	public void clickBack() {
		super.clickBack();
		// UpdateEvent runs after the parent's back handling and before finish().
		UpdateEvent();
		finish();			// 直接退出 返回流水界面
	}

	@Override
	public void updateRecordData(){
		// The parent fills the views first; the four lines below then replace the title colour,
		// type text, icon and amount.
		super.updateRecordData();
		titleLayoutQN.setBackgroundColor(mRecordType.getColor());
		mRecordTypeText.setText(_name);
		mRecordTypeImg.setImageResource(ResManager.getPayTypeIconResId(mRecordType.getImgSrcId()).drawableId);
		mRecordTypeMoney.setText(_money);

		// type ids -5 and -6 are transfers between accounts
		if(mRecord.getTypeId() == DataMocker.Investment
				||
		   mRecord.getTypeId() == DataMocker.Redeem)
		{
			// In the transfer layout the book row shows the time, and the time and account rows
			// are relabelled to show the outgoing and incoming accounts, so _book and _zhanghu go
			// unused.
			mMemberLayout.setVisibility(View.GONE); 	//隐藏成员
			mEditButtonText.setVisibility(View.GONE);
			mBookTitle.setText("时        间");
			mBookText.setText(_time);
			mTimeTitle.setText("转出账户");
			mAccountTitle.setText("转入账户");
			mTimeText.setText(_out);
			mAccountText.setText(_in);
			mRemarkText.setText("");
		}else {
			mBookTitle.setText("账本");
			mBookText.setText(_book);
			mTimeTitle.setText("时间");
			mTimeText.setText(_time);
			mAccountTitle.setText("账户");
			mAccountText.setText(_zhanghu);

			 // Joins tag names with "、" and no trailing separator, e.g. tags A and B give "A、B";
			 // an empty tag list leaves an empty string, which the check below replaces with fixed
			 // text.
			 String tagstr = "";
	         for (int i = 0; i < tagList.size(); i++) {
	         	tagstr += tagList.get(i).getTagName();	
	         	if (i != tagList.size() - 1 ) {
	         		tagstr += "、";
	         	}
	         }	
	         
	         if (tagstr.equals("")) {
	         	tagstr = "无成员";
	         }
			mMemberTitle.setText("成员");
			mMemberText.setText(tagstr);

			// In this branch the remark row always shows fixed text, not the record's own remark.
			mRemarkText.setText("周期账自动入账");
		}


		// The scroll is queued on the view's message queue, so it runs after the text changes
		// above instead of during this call.
		mScrollView.post(new Runnable() {
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});

	}



}
