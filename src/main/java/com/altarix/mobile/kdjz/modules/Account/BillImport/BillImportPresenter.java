/*
 * Mediates between the bill import views and BillImportModels: each model callback is forwarded to
 * mView, cast to the view interface of the current step. The constructor registers with
 * EventCenter, and onDestroy unregisters and nulls both the view and the model, so later callbacks
 * that check mView do nothing. The animation methods reschedule themselves through Handler posts.
 * They read crawler state from the activity given to setActivity, and without it they do nothing.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Mail;
import com.altarix.mobile.kdjz.common.Events.OnWebViewLoadingEvent;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.SelectCurrencyIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.Account.BillImport.Models.BillImportModels;
import com.altarix.mobile.kdjz.modules.Account.BillImport.Models.getBillDataListener;
import com.altarix.mobile.kdjz.modules.Account.BillImport.Models.pullBillMonthDataListener;
import com.altarix.mobile.kdjz.modules.Account.BillImport.Models.pullBillResultDataListener;
import com.altarix.mobile.kdjz.modules.Account.BillImport.Models.pullMailDataListener;
import com.altarix.mobile.kdjz.modules.Account.BillImport.Models.saveBilldataListener;
import com.altarix.mobile.kdjz.modules.Account.BillImport.View.BaseBillView;
import com.altarix.mobile.kdjz.modules.Account.BillImport.View.BillAnimView;
import com.altarix.mobile.kdjz.modules.Account.BillImport.View.BillMailsView;
import com.altarix.mobile.kdjz.modules.Account.BillImport.View.BillMonthFilterView;
import com.altarix.mobile.kdjz.modules.Account.BillImport.View.BillRecordFilterView;

import de.greenrobot.event.Subscribe;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillImportPresenter implements getBillDataListener,saveBilldataListener,pullMailDataListener,pullBillMonthDataListener,pullBillResultDataListener {

	private BillImportModels mModels;
	private BaseBillView mView;
	private BillImportActivity activity;
	/**
	 * Set when playFirstCosAnim starts from 0. The first and true animations measure their
	 * timeouts of 20 s and 60 s from this time.
	 */
	public long AnimStartTime;
	public long
			Anim1TimeOutDelay=20*1000,
			Anim2TimeOutDelay=60*1000;

	public BillImportPresenter(BaseBillView view) {
		EventCenter.register(this);
		this.mView = view;
		this.mModels = new BillImportModels();
	}
	public void setActivity(BillImportActivity activity){
		this.activity=activity;
	}
	public void onDestroy() {
		EventCenter.unRegister(this);
		this.mView = null;
		this.mModels = null;
	}

	@Subscribe
	public void onWebViewLoading(OnWebViewLoadingEvent event) {
		Log.d("webview", "onWebViewLoading");
	}

	private float percentage;

	/**
	 * Each tick is posted 50 ms later, and timeCost is captured when the runnable is created.
	 * Until contents and a nonzero percentage arrive, or 20 s pass, the bar grows by 0.8 per tick,
	 * which takes about 100 ticks (5 s) to reach 80 from 0. It then stalls just above 80 while
	 * ticks keep posting. After that it adds a random 0 to 2 per tick.
	 */
	public void playFirstCosAnim(final float percent) {
		if(percent==0)
			AnimStartTime=System.currentTimeMillis();

		new Handler().postDelayed(new Runnable() {
			long timeCost=System.currentTimeMillis()-AnimStartTime;
			float curAnimPercent=percent;
			@Override
			public void run() {
				if(activity!=null) {
					//dictate进度条走速
					if ((activity.contents != null && activity.percentage != 0) || timeCost >= Anim1TimeOutDelay)
						curAnimPercent += Math.random() * 2;
					else if (curAnimPercent <= 80)
						curAnimPercent += 0.8;

					if (mView != null) {
						((BillAnimView)mView).setUserAccountName(activity.user);

						if (curAnimPercent < 100) {
							playFirstCosAnim(curAnimPercent);
						} else
							curAnimPercent = 100;

						((BillAnimView) mView).onFirstAnimShowing(curAnimPercent);//对应数据强制为100%

						// The end callback fires only on the tick that clamps the value to 100.
						if (curAnimPercent == 100) {
							((BillAnimView) mView).onFirstAnimEnd();
						}
					}
				}
			}
		}, 50);
	}
	/**
	 * Always adds a random 0 to 2, averaging 1, with a 0 to 9 ms delay, so it takes roughly 100
	 * ticks to reach 100.
	 */
	public void playThirdCosAnim(final float percent){
		new Handler().postDelayed(new Runnable() {
			float curAnimPercent=percent;
			@Override
			public void run() {
				//dictate进度条走速
				curAnimPercent += Math.random()*2;

				if(mView!=null) {
					if(curAnimPercent<100)
						playThirdCosAnim(curAnimPercent);
					else
						curAnimPercent=100;

					((BillAnimView)mView).onThirdAnimShowing(curAnimPercent);//对应数据

					if(curAnimPercent==100)
						((BillAnimView)mView).onThirdAnimEnd();
				}
			}
		},(long)(Math.random()*10));
	}
	/**
	 * The target is activity.percentage times 100, and DiffPercent is taken when each tick is
	 * posted. For example, with 20 shown and 0.45 reported, the target is 45 and the step is a
	 * random amount up to 2.5. A gap of 1 or less gives a random step under 1. Once caught up, the
	 * bar creeps by up to 0.2, but only below 90 or after 60 s.
	 */
	public void playTrueAnim(final float showPercent) {
		//设置条目
		if (activity != null) {
			((BillAnimView) mView).setUserAccountName(activity.user);

			try {
				percentage = activity.percentage*100;
			}catch (Exception e){
				e.printStackTrace();
			}

			new Handler().postDelayed(new Runnable() {
				float curAnimPercent=showPercent;

				float DiffPercent=percentage-showPercent;
				long timeCost=System.currentTimeMillis()-AnimStartTime;
				@Override
				public void run() {
					//dictate进度条走速
					if(DiffPercent>0) {
						//如果前部分进度快于后部，intellij调整
							if (DiffPercent > 1)
								curAnimPercent += Math.random() * (DiffPercent/10);
							else
								curAnimPercent += Math.random();
					}else if(curAnimPercent<90||timeCost>Anim2TimeOutDelay)
						curAnimPercent+=Math.random()*0.2;

					if(mView!=null) {
						if(curAnimPercent>100)curAnimPercent=100;

						// Ticking continues until the bar shows 100 and either the crawler reports
						// at least 100 or 60 s have passed since AnimStartTime.
						if(curAnimPercent<100||(percentage<100&&timeCost<=Anim2TimeOutDelay)) {
							((BillAnimView)mView).onSecondAnimShowing(curAnimPercent);//对应数据
							playTrueAnim(curAnimPercent);
						}else {
							((BillAnimView) mView).onSecondAnimShowing(curAnimPercent);//对应数据
							((BillAnimView) mView).onSecondAnimEnd();
						}
					}
				}
			},(long)(Math.random()*20));
		}

	}

	public void pullMailData(Context context) {
		mModels.pullMailDataFromService(context, this);
	}

	/**
	 * Sends the crawler's last contents to the model, and does nothing while no activity is set.
	 */
	public void getBillData(){
		if(activity!=null)
			mModels.getBillDataFromWeb(activity.contents,this);
	}
	@Override
	public void onGetBillDataSuccess(Map map) {
		if(mView!=null)
			((BillAnimView)mView).onAnimEnd(map);
	}

	/**
	 * A null map tells the animation view that the import failed.
	 */
	@Override
	public void onGetBillDataError(String errorInfo) {
		if(mView!=null)
			((BillAnimView)mView).onAnimEnd(null);
	}
	
	/**
	 * The events let other listeners refresh records and accounts after a successful save.
	 */
	@Override
	public void onsaveBilldataSuccess() {
		((BillRecordFilterView)mView).onBillDataSaceEnd(true, "导入账单成功");

		EventCenter.post(new UpdateRecordsLineEvent());
		EventCenter.post(new UdpateAccountEvent());
	}

	@Override
	public void onsaveBilldataError(String errorInfo) {
		((BillRecordFilterView)mView).onBillDataSaceEnd(false, errorInfo);
	}
	
	public void saveBillData(long accountId,List billList){
		mModels.saveBillDataToLocal(billList, accountId, this);
	}

	/**
	 * Mail entries must be Comparable for the sort. The entry named "crawler" is removed from the
	 * list through the iterator and supplies BillImportWebViewController.JSPath. Its mailUrl is
	 * used unless the channel is "qntest" or the app is debuggable, in which case imgPath is used.
	 */
	@Override
	public void onSucess(List list) {
		Collections.sort(list);

		for(Iterator it=list.iterator();it.hasNext();){
			Mail mail=(Mail)it.next();
			if(mail.mailName.equals("crawler")){
				if(!Helper.getUmengChannel(activity).equals("qntest")&&!Helper.isDebuggable())
					BillImportWebViewController.JSPath=mail.mailUrl;
				else
					BillImportWebViewController.JSPath=mail.imgPath;
				it.remove();
			}
		}
		if (mView != null) ((BillMailsView) mView).onMailsDataUpdata(list);
	}

	@Override
	public void onError() {
		if (mView != null) ((BillMailsView) mView).onMailsDataError();
	}

	public void pullBillMonthData(HashMap<String,List> dataMaps,boolean isAliPay) {
		mModels.pullBillMonthData(dataMaps,isAliPay,this);
	}

	@Override
	public void onGetBillMonthData(List content,List resultlist,List mMons,List mPosAtMon) {
		((BillMonthFilterView)mView).onListUpdate(content,resultlist, mMons, mPosAtMon);
	}
	public void pullBillResultData(List dataList) {
		mModels.pullBillResultData(dataList,this);
	}

	@Override
	public void onGetBillResultData(List content,List filterResultList,List mMons,List mPosAtMon) {
		((BillRecordFilterView)mView).onListUpdate(content,filterResultList, mMons, mPosAtMon);
	}
	/**
	 * True when the current list book has no used currency, whether null or empty.
	 */
	public boolean isJumpToSetCurrency() {
		return DataCenter.getCurListbook().getUsedCurrency() == null || DataCenter.getCurListbook().getUsedCurrency().equals("");
	}
	public void JumpToSetCurrency(Context context) {
		new SelectCurrencyIntent(context,1, DataCenter.getListBookByUuid(DataMocker.list_book_id_default)).start();
	}
}
