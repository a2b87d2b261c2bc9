/*
 * Runs the collapsible book bar above the records timeline in HomeActivity. Each open or close
 * slides that bar and four other views together by the bar's measured height, and also toggles a
 * cover view and an arrow glyph. Book choices from TopBookView are written to the user, and
 * refresh events follow. The isAnimaStart flag blocks new clicks: each slide sets it, and it is
 * cleared 100 or 300 ms after the slide ends. A selection saves the book uuid right away, posts
 * refresh events after 50 ms only if the uuid differs from tempBookUuid captured when the bar
 * opened, and closes the bar after 500 ms.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.ListBookSelectedEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateJiyibiIconsEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.Budget_v2Intent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class RecordDetailListBookController 
{
	public HomeActivity app;
	
	/**
	 * Starts at -158dp. It counts as open only while its Y is above zero, as checked by
	 * isTopBookLayoutShowing.
	 */
	public View bookTopLayout;
	public TopBookView topBookView;
	public RelativeLayout zhangbenUiContainer;
	/**
	 * Allows the opening slide to be retried once if the first slide ends with the bar still not
	 * below zero.
	 */
	private boolean isFirstAnim = true;
	/**
	 * Captured on each opening click and compared 50 ms after a selection, so re-choosing the same
	 * book posts no refresh events.
	 */
	public long tempBookUuid;//展开账本栏时所用账本的uuid
	
	//是否允许开始下一个动画
	public boolean isAnimaStart = false;
	
	public RecordDetailListBookController(HomeActivity aAty)
	{
		app = aAty;		
		bookTopLayout = app.findViewById(R.id.zhangben_book_Layout);
		zhangbenUiContainer = (RelativeLayout)app.findViewById(R.id.zhangben_mingxi_ui_container);
		TextView arrowIcon = (TextView)(app.findViewById(R.id.zhangben_minxi_img_sanjiao));
		arrowIcon.setText(Html.fromHtml("&#xe608;"));//置为箭头向下图标
		app.findViewById(R.id.cover_line).setVisibility(View.GONE);
		app.findViewById(R.id.books_faguang_img).setVisibility(View.GONE);
		app.findViewById(R.id.cover_view).setVisibility(View.GONE);
		// Parks the bar above the screen, so the first opening slide moves it down by its height
		// from here.
		bookTopLayout.setY(Helper.dip2px(-158));
		
		
		// Tapping the cover closes the bar, but only when no slide or selection is in progress.
		app.findViewById(R.id.cover_view).setOnClickListener(new OnAClickListenerQN() 
		{

			@Override
			public void onClickQN(View v) 
			{
				if(!isAnimaStart)
					jybiconAnim(true);
			}
		});
		
		//有过记录、且不在动画和同步中时，方可展开账本栏
		app.findViewById(R.id.zhangben_mingxi_top_sync_con_click).setOnClickListener(new OnAClickListenerQN() 
		{

			@Override
			public void onClickQN(View v) 
			{
				// The bar stays shut before anything is recorded, during a slide, or while the
				// shared sync progress is non-zero.
				if(DataCenter.getGlobalConfig().getRecorded() == 0 || isAnimaStart || IsSycnIng(RecordDetailSyncPtlControler.lastProgres))
					return;
				
				tempBookUuid = DataCenter.getUser().getUsedBookUuid();
				jybiconAnim(false);
				DataCenter.saveFunctionUsed("点过时光轴账本");
			}
		});
		
		app.findViewById(R.id.records_line_listview_header_circle_mask).setOnClickListener(new OnAClickListenerQN() 
		{
			@Override
			public void onClickQN(View v) 
			{
				new Budget_v2Intent(app).startForResult();
			}
		});
		
		setBookTitle(DataCenter.getCurListbook());
		// The title is set before TopBookView exists; refreshTopBookViewData uses topBookView, so
		// it must run after this line.
		topBookView = new TopBookView(this);
		refreshTopBookViewData();
			
		//最初加载过后会重置为8，使第一次加载高度绝对正确
		bookTopLayout.setVisibility(View.VISIBLE);
		// Made visible briefly and hidden after 300 ms; jybiconAnim makes it visible again before
		// each slide.
		bookTopLayout.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				bookTopLayout.setVisibility(View.GONE);
			}
		}, 300);
		topBookView.SetOnChangedListener(new TopBookView.OnChangedListener()
		{
			//运用代理实现本类(或叫代理类),在被代理类选择后自动调用本方法
			@Override
			public void OnChanged(long bookUuid)
			{
				// Locks out further selections and bar clicks until the delayed close below clears
				// the flag.
				if(isAnimaStart)
					return;
				isAnimaStart = true;
				
				//记录每个用户当前账本选择
				User uUser = DataCenter.getUser();
				if(uUser.getUsedBookUuid() != bookUuid)
				{
					UserOperationTrackUtil.onEvent(app, "shiguangzhou_zhangben_xuanze");
					uUser.setUsedBookUuid(bookUuid);			
					DataCenter.update_mem(uUser);
					EventCenter.post(new UpdateJiyibiIconsEvent());
				}
				
				// Both runnables run on this handler's looper, so the 50 ms refresh always runs
				// before the 500 ms close.
				Handler handler = new Handler();//消掉选中阴影后再收起
				handler.postDelayed(new Runnable()
				{

					@Override
					public void run() 
					{
						isAnimaStart = false;
						// The flag is cleared first, and jybiconAnim immediately sets it again for
						// the closing slide.
						jybiconAnim(true);
					}						
				}, 500);			

				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						//只有账本真正发生改变时，才发送改变数据更新时光轴
						if(tempBookUuid != DataCenter.getUser().getUsedBookUuid())
						{
							ListBook listbookSel = DataCenter.getListBookByUuid(bookUuid);
							Log.d("debug bg", "选择的book bg id" + listbookSel.getBgImgId());
							setBookTitle(listbookSel);
							EventCenter.post(new UpdateRecordsLineEvent(true,true));
							EventCenter.post(new ListBookSelectedEvent(listbookSel));							
						}
					}						
				}, 50);
				DataCenter.saveFunctionUsed("切换账本");
			}		
		});
	}
	
	/**
	 * Any non-zero value counts as syncing, including the 1.0 kept after completion until the
	 * delayed reset sets it to 0.
	 */
	private boolean IsSycnIng(float aLastProg){
		return aLastProg != 0;
	}
	
	public void refreshTopBookViewData() 
	{
		refreshTopBookViewData(true);
	}

	/**
	 * 点击切换账本，左边的账本图标
	 * @param isShow true 收起账本栏，false 展开账本栏
	 */
	public void jybiconAnim(final boolean isShow)
	{
		// Set before anything else so clicks during the 400 ms slide are ignored; the end listener
		// clears it after a delay.
		isAnimaStart = true;
		Log.d("debug", "点击" + isAnimaStart);
		LinearLayout mainToolsBar = (LinearLayout)(app.findViewById(R.id.main_toolsbar));
		RelativeLayout mainToolsJYB = (RelativeLayout)(app.findViewById(R.id.main_fragment_toolsbar));//底部工具栏整体

		View toolBar = app.findViewById(R.id.tool_bar_bg);
		bookTopLayout.setVisibility(View.VISIBLE);
		
		int H = bookTopLayout.getMeasuredHeight();

		// Start positions are read now, so each slide moves the views relative to wherever they
		// currently are.
		final float y1 = bookTopLayout.getY();
		final float y2 = zhangbenUiContainer.getY();
		final float y3 = mainToolsBar.getY();
		final float y4 = mainToolsJYB.getY();
		final float y5 = toolBar.getY();

		AnimatorSet aniMgr = new AnimatorSet();//动画效果使用nineoldandroids一个动画框架	
		ObjectAnimator oa1, oa2,oa3,oa4,oa5;

		if(isShow)
		{
			// Closing moves all five views up by H; the else branch moves them down by the same H.
			oa1 = ObjectAnimator.ofFloat(bookTopLayout, "Y", y1, y1 - H);
			oa2 = ObjectAnimator.ofFloat(zhangbenUiContainer, "Y", y2, y2 - H);
			oa3 = ObjectAnimator.ofFloat(mainToolsBar, "Y", y3, y3 - H);
			oa4 = ObjectAnimator.ofFloat(mainToolsJYB, "Y", y4, y4 - H);			
			oa5 = ObjectAnimator.ofFloat(toolBar, "Y", y5, y5 - H);
		}
		else		
		{
			// Any running glow animation is cancelled before the bar opens.
			stopBookShine();
			oa1 = ObjectAnimator.ofFloat(bookTopLayout, "Y", y1, y1 + H);
			oa2 = ObjectAnimator.ofFloat(zhangbenUiContainer, "Y", y2, y2 + H);
			oa3 = ObjectAnimator.ofFloat(mainToolsBar, "Y", y3, y3 + H);
			oa4 = ObjectAnimator.ofFloat(mainToolsJYB, "Y", y4, y4 + H);
			oa5 = ObjectAnimator.ofFloat(toolBar, "Y", y5, y5 + H);
		}


		aniMgr.playTogether(oa1, oa2, oa3, oa4, oa5);		
		aniMgr.setDuration(400);
		
		//先慢后快再慢的余弦曲线
		aniMgr.setInterpolator(new AccelerateInterpolator(){
			@Override
			public float getInterpolation(float input) {
				// Maps input through half a cosine period: 0 gives cos(π)/2+0.5 = 0, 0.5 gives
				// 0.5, and 1 gives cos(2π)/2+0.5 = 1, so motion is slow at both ends.
				return (float) (Math.cos((1 + input) * Math.PI) / 2) + 0.5f; 
			}
		});
		
		aniMgr.addListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator animation)
			{
				// The cover appears as opening starts, so a tap anywhere on it can close the bar.
				if(!isShow){
					app.findViewById(R.id.cover_view).setVisibility(View.VISIBLE);
					app.findViewById(R.id.cover_line).setVisibility(View.VISIBLE);
					}	
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{	
				long rTime = 0;
				// The branch depends on where the bar actually ended, not on isShow.
				if(!isTopBookLayoutShowing())
				{
					TextView arrowIcon = (TextView)(app.findViewById(R.id.zhangben_minxi_img_sanjiao));
					arrowIcon.setText(Html.fromHtml("&#xe608;"));//置为箭头向下图标
					app.findViewById(R.id.cover_view).setVisibility(View.GONE);
					app.findViewById(R.id.cover_line).setVisibility(View.GONE);
					bookTopLayout.setVisibility(View.GONE);
					// After closing, new slides stay blocked for 300 ms; after opening, the lock
					// lasts 100 ms.
					rTime = 300;
				}
				else
				{	
					TextView arrowIcon = (TextView)(app.findViewById(R.id.zhangben_minxi_img_sanjiao));
					arrowIcon.setText(Html.fromHtml("&#xe61d;"));//设置箭头图标
					rTime = 100;//滑入后，100毫秒内不允许下一个动画
				}
				
				//首次展开动画结束后账本栏仍未打开，则再次执行展开动画
				if(!isShow && isFirstAnim&& !isTopBookLayoutShowing())
				{
					// Cleared before the retry, so a second failed opening does not recurse again.
					isFirstAnim = false;
					jybiconAnim(false);
					return;
				}
				isFirstAnim = false;			

				// Copied to a final local so the delayed runnable can read it.
				final long endTime = rTime;
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run() 
					{
						isAnimaStart = false;
					}
				},endTime );	
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{				
			}
			@Override
			public void onAnimationRepeat(Animator animation)
			{	
			}					
		});
		aniMgr.start();
	}
	
	/**
	 * The glow view's tag holds its animator. When there is no tag, nothing is cancelled or
	 * hidden.
	 */
	public void stopBookShine() 
	{
		if(app.findViewById(R.id.books_faguang_img).getTag() != null)
		{
			((ObjectAnimator)app.findViewById(R.id.books_faguang_img).getTag()).cancel();		
		
			app.findViewById(R.id.books_faguang_img).setVisibility(View.GONE);
		}
	}

	/**
	 * A null argument falls back to a database lookup of the user's used book. Names longer than 5
	 * characters keep their first 4 plus "...": a 7-character name shows 4 characters and the
	 * dots, while a 5-character name shows in full.
	 */
	public void setBookTitle(ListBook aCurBook)
	{
		ListBook curBook = aCurBook;
		if(null == curBook)
		{
			curBook = (ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
		}
		final String zbName = curBook.getList_name();
		String zbDisName = zbName;
		if(zbName.length() > 5)
			zbDisName = zbName.substring(0, 4) + "...";
		((TextView)app.findViewById(R.id.zhangben_mingxi_txt_zhanghu)).setText(zbDisName);
		int nLightColor = Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_booktitle_bookname"));
		((TextView)app.findViewById(R.id.zhangben_mingxi_txt_zhanghu)).setTextColor(nLightColor);
	}
	
	public void refreshTopBookViewData(boolean isRefreshListBook) 
	{
		// When the flag is false, the existing list data is kept, and only the checked book and
		// the title are updated.
		if(isRefreshListBook)
			topBookView.setData(DataCenter.reFreshListBookCache());
		topBookView.setCheckPosition(DataCenter.getUser().getUsedBookUuid(), false);
		topBookView.InitListView();//必须放在SetListData之后调用，视图还是之前的数据
		ListBook curBook = DataCenter.getCurListbook();
		//设置当前选择账本名称
		setBookTitle(curBook);
	}
	
	/**
	 * A bar at or above Y 0, such as the starting -158dp, counts as closed.
	 */
	public boolean isTopBookLayoutShowing(){
		return bookTopLayout != null && bookTopLayout.getY() > 0; 
	}
	
}
