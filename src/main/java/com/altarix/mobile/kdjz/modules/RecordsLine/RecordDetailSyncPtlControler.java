/*
 * Drives pull-to-refresh sync on the records timeline. The PtrHandler allows a pull only when
 * something has been recorded and the list is scrolled to its top, and it reuses the book title
 * view for the pull prompts. On release, a user who is not logged in is sent to a dialog.
 * Otherwise a real sync starts 500 ms later, or fake progress plays if the last real success was
 * under 10 s ago. updateSyncProgress drives the sync icon, the mask width and the login animation;
 * at 1.0 it schedules the success refresh and a reset. The static lastProgres is shared with the
 * book controller, which refuses to open its bar while it is non-zero.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.DataSyncedEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.MainUIController;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class RecordDetailSyncPtlControler  
{

	private View conSync;	
	public View ptlHeader;
	private PtrFrameLayout pullToRefresh;
	private final HomeActivity app;
	public RecordDetailsController mainCon;
	/**
	 * 0 means idle and any other value means a sync is in progress. It is static so
	 * RecordDetailListBookController can read it without an instance.
	 */
	public static float lastProgres = 0;
	public FakeProgressAnimator fakeProgressAnimator;
	/**
	 * Set 1.5 s after a real completion and cleared by a -1 reset. Zero means no recent success,
	 * so the next pull syncs for real.
	 */
	long lastSyncTime = 0;
	/**
	 * Bumped for each started sync. A timeout acts only if no later pull has bumped it again.
	 */
	private int syncTimeoutSeq = 0;

	private boolean isShowSyncSuccess = false;//在syncMgr更新过程中，updateSyncProgress会多次调用，所以这里置下标值；
	
	public RecordDetailSyncPtlControler(HomeActivity aAty,RecordDetailsController aMainCon)
	{
		app = aAty;
		mainCon = aMainCon;
		init();
	}
	
	public void init()
	{
		//初始化时光轴同步
		conSync = app.findViewById(R.id.zhangben_mingxi_top_sync_con); // 时光轴头部可见性
		// Kept hidden until the first progress value arrives.
		conSync.setVisibility(View.INVISIBLE);
		
		fakeProgressAnimator = new FakeProgressAnimator(this);
		
		pullToRefresh = (PtrFrameLayout) app.findViewById(R.id.pull_to_refresh);
		ptlHeader = app.getLayoutInflater().inflate(R.layout.records_line_ptl_header, null);
		pullToRefresh.setHeaderView(ptlHeader);
		pullToRefresh.setIsPullDownOutHeadHeight(false);
		
		pullToRefresh.setPtrHandler(new PtrHandler() 
		{

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header, int status) 
			{
				boolean isCanRefresh = false;
				if(DataCenter.getGlobalConfig().getRecorded() == 1)
				{						
					// With no visible row, isCanRefresh stays false and pulling is refused.
					View c = mainCon.mListView.getChildAt(0);
					if(null != c)
					{
						int firstVisiblePosition = mainCon.mListView.getFirstVisiblePosition();
						int top = c.getTop();
						// Estimates scroll offset from the first row. Position 0 with top 0 gives
						// 0, so a pull is allowed; top -20 gives 20, so it is refused.
						int scrolly = -top + firstVisiblePosition * c.getHeight();
						isCanRefresh = (scrolly <= 0)?true:false;
						
						if(isCanRefresh)
						{
							ptlHeader.setVisibility(View.VISIBLE);
							// The prompt texts overwrite the book title view, so status 6 writes
							// the current book's name back.
							if(status == 7)
							{
								TextView txtzhnagbenName = (TextView)app.findViewById(R.id.zhangben_mingxi_txt_zhanghu);
								txtzhnagbenName.setText("下拉同步");
							}
							
							if(status == 5)
							{
								TextView txtzhnagbenName = (TextView)app.findViewById(R.id.zhangben_mingxi_txt_zhanghu);
								txtzhnagbenName.setText("释放同步");
							}
							
							//恢复账本数据
							if(status == 6)
							{
								ListBook book = DataCenter.getCurListbook();
								mainCon.mListBookCon.setBookTitle(book);
							}
						}
					}
				}
				else
				{
					isCanRefresh = false;
					ptlHeader.setVisibility(View.GONE);
				}
				return isCanRefresh;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) 
			{				
				// The header is retracted at once; progress is then shown through conSync and the
				// mask instead.
				pullToRefresh.refreshComplete();					
				// A logged-out user gets a dialog whose confirm button opens LoginActivity for a
				// result under LOGIN_PAGE.
				if(!mainCon.isLogin())
				{
					UserOperationTrackUtil.onEvent(app, "shiguangzhou_xiala_meidenglu");
					AlertDialog dialog = AlertBuilderQn.showAlertDialog(app, "登录之后，口袋君才能帮你同步数据哦","提示" ,"登录" , "取消",
							new AlertBuilderQn.AlertBuilderOperateHandler(){
								@Override
								public void onConfirmClick() {									
										Intent intent = new Intent();
										intent.setClass(app,LoginActivity.class);
										intent.putExtra("isLogin", true); 
										app.startActivityForResult(intent, RequstCodeQN.LOGIN_PAGE);
								}
								
								@Override
								public void onCancelClick() {
									
								}});
					dialog.show();
					return;
				}
				
				long nowTime = System.currentTimeMillis();
				
				//这里判断几次同步成功时间差小于10秒则做个假动画处理
				if(0 == lastSyncTime || (nowTime - lastSyncTime) >= 10 * 1000)
				{
					// No new sync starts while an earlier one still reports progress.
					if(lastProgres == 0)
					{			
						if(!Helper.isNetworkConnected(app))
						{
							Helper.showToast("没有网络",app);					
						}
						else
						{
							//通知去同步数据
				    		pullToRefresh.postDelayed(new Runnable() 
				            {
				            	@Override
				            	public void run() 
				            	{
				            		UserOperationTrackUtil.onEvent(app, "shiguangzhou_xiala_shuaxin");
				                	try
				                	{                   		
				                		// Sync failures here are only logged; the 30 s timeout
				                		// then resets the view.
				                		MainUIController.syncSer.doSync(false, null);
				                	}
				                	catch (Exception e) 
				                	{
				                		Logger.e(e);
				                	}				                               	
				            	}
				            }, 500);
				    		
				    		// Timeout check: if progress is still non-zero after 30 s and no later
				    		// pull has started, the view and sync state are reset. After a normal
				    		// finish, progress is already 0 by then, so nothing happens.
				    		final int seq = ++syncTimeoutSeq;
				    		pullToRefresh.postDelayed(new Runnable() 
				            {
				            	@Override
				            	public void run() 
				            	{
				            		if(lastProgres != 0 && seq == syncTimeoutSeq)
				            		{
				                		lastProgres = 0;
				                		conSync.setVisibility(View.INVISIBLE);	
				                		isShowSyncSuccess = false;
				                		MainUIController.syncSer.reset();//超时后重置同步状态
				                		Helper.showToast("网络超时");
				            		}
				            	}
				            }, 30000);					 
				    		
					    	// The first value 0.01 matches the check below and reveals the sync
					    	// icon.
					    	updateSyncProgress(0.01f);
				            
						}
					}
				}
				else
				{
					// Reached when the last real success was under 10 s ago; for example, 4000 ms
					// since then is below 10000, so only fake progress plays.
					fakeProgressAnimator.playMovie();
				}
			}
		});
	}
	
	public void updateSyncProgress(float aProgress) {
		updateSyncProgress(aProgress, false);
	}
	
	/**
	 * 同步进度更新，0.01f - 1.0f
	 * @param aProgress 同步进度，-1 表示重置
	 * @param isFake 是否为假进度动画
	 */
	public void updateSyncProgress(float aProgress,final boolean isFake)	
    {    	
		// This reset also clears lastSyncTime, so the next pull does a real sync rather than fake
		// progress.
		if(aProgress == -1)//用于重置进度条到0
		{
			lastProgres = 0;
			lastSyncTime = 0;
    		conSync.setVisibility(View.INVISIBLE);  
    		mainCon.onLoginAniEnd();
			return;
		}
		
		// Once 1.0 has been recorded, later calls are ignored until the 1.5 s runnable puts the
		// value back to 0.
		if(lastProgres >= 1f)//同步已完成
			return;

		if(aProgress >= 1f)//同步完，延时后恢复同步视图
		{
			// Several calls may report 1.0 during one sync; this flag lets only the first schedule
			// the success work.
			if(isShowSyncSuccess)
				return;
			// During a login data update, the success refresh waits 800 ms; otherwise it runs on
			// the next loop pass.
			long delayMillis = mainCon.isLoginUpdateData?800:0;
			// Hides the icon and returns to idle 1.5 s after completion. Only real syncs record
			// the success time used by the 10 s check.
			conSync.postDelayed(new Runnable() 
            {
            	@Override
            	public void run() 
            	{
            		lastProgres = 0;
            		conSync.setVisibility(View.INVISIBLE);
            		isShowSyncSuccess = false;
            		
            		if(!isFake){
            			lastSyncTime = System.currentTimeMillis();
            		}
            	}
            },1500);
			
			// Fake runs skip the toast and the refresh of title, header, background, list and book
			// bar.
			if(!isFake){
				conSync.postDelayed(new Runnable()
				{
					@Override
					public void run() 
					{
						Helper.showToast("同步成功");			
						try
						{
							//同步成功后恢复上拉效果
							app.findViewById(R.id.pull_to_refresh).setAlpha(1);
							app.findViewById(R.id.zhengben_mingxi_line_top).setAlpha(1);
						}
						catch (Exception e) 
						{
							Logger.e(e);
						}
						//设置账本名称
						ListBook book = DataCenter.getCurListbook();
						if(book != null)
							mainCon.mListBookCon.setBookTitle(book);//必须先从云端拉下数据然后再替换
						//设置顶部用户信息
						mainCon.mHeadCon.updateHeader();//必须先从云端拉下数据然后再替换	
						//设置皮肤背景id
						mainCon.mBgCon.updateBg(true);//必须先从云端拉下数据然后再替换					
						//刷新列表
						mainCon.updateList();
						//刷新账本bookTopView
						mainCon.mListBookCon.refreshTopBookViewData();
						//数据同步成功
						EventCenter.post(new DataSyncedEvent());
					}
					
				}, delayMillis);
			}
			isShowSyncSuccess = true;
			
			mainCon.onLoginAniEnd();
		}
		
		Log.d("search", "进度" + aProgress);
		// The icon is revealed only for the exact float values 0.01 or 1/27; during a login
		// update, the icon stays hidden and the login animation shows progress instead.
		if(!mainCon.isLoginUpdateData)
		{
			//出来图标头
			if(aProgress == 0.01f || aProgress == 1f/27)
	    	{
	    		conSync.setVisibility(View.VISIBLE);        	
	    	}
		}
		else
		{
			conSync.setVisibility(View.INVISIBLE);
			mainCon.getAnimController().setPrecent(aProgress);
		}
    	
		//白条动画进度
		mainCon.viewMask.setmMaskWith((int)((Helper.dip2px(100) * aProgress)));
		
    	//纪录进度
    	lastProgres = aProgress;
	}
	
}
