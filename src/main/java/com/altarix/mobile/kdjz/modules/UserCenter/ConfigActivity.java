/*
 * Runs the app's settings screen. onCreate loads the global config and the current user, gives the
 * API object the user's token, and wires each settings row to open a sub-screen, a dialog or a
 * toggle. Event-bus subscriptions, registered in onCreate and removed in onDestroy, keep the
 * screen in step with the rest of the app: start-day changes refresh the settlement label, theme
 * events recolour text, rebuild events hide the books row, and other events close the gesture
 * switch or finish the activity. The isRebuilding flag blocks the books row and the back action.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.Helper.UIHelper;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SlipButton2;
import com.altarix.mobile.kdjz.common.Events.ChangeDateStartEvent;
import com.altarix.mobile.kdjz.common.Events.CloseUserCenterGestureButtonEvent;
import com.altarix.mobile.kdjz.common.Events.ConfigCloseEvent;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.StartBooksShineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentAll;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.Events.UserCenterUpdateGuideTipEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.BooksManageIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.SpotDialogHelper;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectStartDateDialog;
import com.altarix.mobile.kdjz.modules.GestureLock.GestureLockEditActivity;
import com.altarix.mobile.kdjz.modules.WebView.MoneyActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class ConfigActivity extends BaseActivity {

	private API api;
	private User userOne;
	private GlobalConfig gconf, config;
	private TitleLayoutQN titleLayoutQN;
	private LinearLayout btnback;
	private Intent intent;
	private TextView text;
	private CacheUtil cacheJiedaiUtil;
	/**
	 * Theme unit keyed by this screen's name; UpdateThemeUI looks up its colour keys here.
	 */
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("ConfigActivity").getUnit();

	@Override
	public String curPagerTag() {
		return "设置";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Paired with unRegister in onDestroy; without this the @Subscribe methods below never
		// receive events.
		EventCenter.register(this);
		setContentView(R.layout.config);
		ViewUtils.inject(this);

		gconf = DataCenter.getGlobalConfig();
		config = DataCenter.getGlobalConfig();

		// If the database read throws, userOne stays null and the token lookup below receives
		// null.
		if (userOne == null) {
			try {
				userOne = User.getUser();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		api = new API(getApplicationContext());
		// Without a global config the API object is left with no token.
		if (gconf != null) {
			api.setToken(gconf.getToken(userOne));
		}

		titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);

		// Assigning this to a LinearLayout field compiles only because PagerTitleLayout is a
		// LinearLayout subtype.
		btnback = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);// 页面标题布局
		btnback.setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View btnBack) {
				backButtonClicked(btnBack);
			}
		});


		//账本管理
		findViewById(R.id.config_books).setOnClickListener(new OnAClickListenerQN() {
			public void onClickQN(View v) {
				// Taps are ignored while isRebuilding is true, the same flag that blocks the back
				// action.
				if (!ConfigActivity.this.isRebuilding) {
					new BooksManageIntent(ConfigActivity.this).start();
				}
			}
		});

		//备份和同步
		findViewById(R.id.config_beifen).setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View v) {

				// The sync screen opens only from CanDO, so the IntentController subclass decides
				// whether navigation happens.
				new IntentController(getApplicationContext())
				{
					@Override
					public void CanDO() {
						startActivity(new Intent(ConfigActivity.this, SyncNetWorkSetActivity.class));
					}
				};
			}

		});

		//币种设置
		findViewById(R.id.config_currency).setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View v) {

				new IntentController(getApplicationContext())
				{
					@Override
					public void CanDO() {
						// Hides the "new" badge on the currency row before navigating away.
						findViewById(R.id.config_currency_txt_new).setVisibility(View.GONE);
						startActivity(new Intent(ConfigActivity.this, CurrencySettingActivity.class));
					}
				};
			}
		});
		//周期账
		findViewById(R.id.config_zhouqizhang).setOnClickListener(new OnAClickListenerQN(){
			@Override
			public void onClickQN(View v){
				startActivity(new Intent(ConfigActivity.this, CycleAccount.class));
			}
		});


		//起始日设置
		findViewById(R.id.config_qishiri).setOnClickListener(new OnAClickListenerQN(){

			@Override
			public void onClickQN(View v) {
				// The "new" badge goes on first tap. The dismiss listener posts
				// UpdateCurFragmentAll whenever the dialog closes, so other fragments redraw with
				// the chosen start day.
				findViewById(R.id.config_qishiri_txt_new).setVisibility(View.GONE);
				SelectStartDateDialog dateDialog = new SelectStartDateDialog(ConfigActivity.this);
				dateDialog.show();
				dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						EventCenter.post(new UpdateCurFragmentAll());
					}
				});
				// Records use of this feature under its literal label.
				DataCenter.saveFunctionUsed("点击设置结算日");
			}
		});

		// The cache is created once per instance; updateJiedaiText repeats the null check for
		// calls made before this point.
		if(cacheJiedaiUtil == null)
			cacheJiedaiUtil = new CacheUtil(this, "JieDaiWeiZhi");

		text = (TextView)findViewById(R.id.config_txt_jiesuanri);

		// A current book must exist here, or dateStart throws; its value seeds the label before
		// any ChangeDateStartEvent arrives.
		ListBook listBook= DataCenter.getCurListbook();
		updateStartDate(listBook.dateStart);

		/** 加载 UI 组件 */
		getUICom();
		gestureCodeButtonInit();

		UpdateThemeUI();
		updateTip();
	}


	//更新借贷位置显示
	public void updateJiedaiText(){
		// The label comes from MoneyActivity.POSITION, indexed by the cached JIE_DAI_POSITION. For
		// example, a cached 1 shows POSITION[1] and leaves the row visible. A cached -1 throws on
		// indexing, which is caught, so the text is unchanged and the row below is hidden.
		TextView view = (TextView) findViewById(R.id.config_jiedai_txt);

		try {
			view.setText(MoneyActivity.POSITION[cacheJiedaiUtil.readIntCache("JIE_DAI_POSITION")]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(cacheJiedaiUtil == null)
			cacheJiedaiUtil = new CacheUtil(this, "JieDaiWeiZhi");
		if(cacheJiedaiUtil.readIntCache("JIE_DAI_POSITION") == -1){
			findViewById(R.id.config_jiedai).setVisibility(View.GONE);
		}else{
			findViewById(R.id.config_jiedai).setVisibility(View.VISIBLE);
		}
	}

	@Subscribe
	public void OnStartDateChange(ChangeDateStartEvent evt){
		// Keeps the label in step when the start day is changed from elsewhere.
		updateStartDate(evt.date);
	}


	public void updateStartDate(int aDate){

		// -1 means month end. Any other day, for example 15, is shown inside the fixed prefix and
		// suffix as 每月15日.
		if(aDate == -1){
			text.setText("每月月末");
		}else{
			text.setText("每月"+aDate+"日");
		}
	}

	//隐藏账本入口
	@Subscribe
	public void hideBooks(DataRebuildEvent event){
		// Only this handler touches the books row's visibility, so once hidden it stays hidden for
		// the life of this activity.
		findViewById(R.id.config_books).setVisibility(View.GONE);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}
	public void backButtonClicked(View btnBack)
	{
		onBackPressed();
	}
	@Override
	public void onBackPressed() {
		// While rebuilding, back does nothing except show an "initialising" toast. Otherwise
		// ConfigCloseEvent is posted before the default back handling finishes the screen.
		if(!isRebuilding){
			EventCenter.post(new ConfigCloseEvent());
			super.onBackPressed();
		}else{
			Helper.showToast("初始化中...");
		}
	}

	public String getVersion()
	{
		String version = "";
		try
		{
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			version = "v0.1.0";
		}
		return version;
	}

	/**
	 * Built without a Looper argument, so it binds to the thread creating the activity; it toasts
	 * the "message" string from each message's data bundle.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			showToast(msg.getData().getString("message"));
		}
	};

	/**
	 * Share service obtained by a fixed descriptor; onActivityResult forwards matching results to
	 * its SSO handler.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		// Only request codes for which the share service has an SSO handler are forwarded; other
		// results, such as the gesture editor's, skip this call.
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if(resultCode == 1000){
			if(data != null)
				if(!data.getBooleanExtra("isSet", false)){

				}
		}
	}

	@Subscribe
	public void StartBooksShine(StartBooksShineEvent event){
		// A StartBooksShineEvent closes this screen.
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The dialog helper is closed before the activity leaves the event bus.
		SpotDialogHelper.close();

		EventCenter.unRegister(this);
	}

	private void showToast(String message) {
		Toast.makeText(ConfigActivity.this, message, Toast.LENGTH_SHORT).show();
	}


	public void UpdateThemeUI(){

		((TextView)titleLayoutQN.findViewById(R.id.titlelayout_qn_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("config_title"));
		((TextView)findViewById(R.id.config_mimasuo_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("config_mimasuo_text"));
		((TextView)findViewById(R.id.config_books_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("config_books_text"));
		((TextView)findViewById(R.id.config_currency_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("config_currency_text"));
		((TextView)findViewById(R.id.config_qishiri_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("config_qishiri_text"));
		((TextView)findViewById(R.id.config_beifen_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("config_beifen_text"));

		((TextView)findViewById(R.id.config_jiedai_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("config_jiedai_text"));
		((TextView)findViewById(R.id.config_jiedai_txt)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("config_jiedai_content"));
		((TextView)findViewById(R.id.config_zhouqizhang_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("config_jiedai_text"));


		((TextView)findViewById(R.id.config_txt_jiesuanri)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("config_txt_jiesuanri"));

		// Re-registered on every theme update. A double-click on the title stores true under
		// BG_GLOBAL_CONFIG_IS_OPEN_TRIGGER in the BackgroundBluring cache; single clicks do
		// nothing.
		UIHelper.registerDoubleClickListener(titleLayoutQN.findViewById(R.id.titlelayout_qn_text), new UIHelper.OnDoubleClickListener(){
			@Override
			public void OnSingleClick(View v) {

			}
			@Override
			public void OnDoubleClick(View v) {
				new CacheUtil(ConfigActivity.this,"BackgroundBluring").saveCache("BG_GLOBAL_CONFIG_IS_OPEN_TRIGGER",true);
			}
		});

	}

	/**
	 * MainThread mode makes the view updates run on the UI thread whichever thread posts the
	 * event.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void UpdateThemeUI(UpdateThemeUIEvent event){
		UpdateThemeUI();
	}



	public SlipButton2 slipButton;

	public void getUICom(){


		slipButton = (SlipButton2) findViewById(R.id.config_btn_shoushimima);

		// Inflates the switch's own layout into slipButton as the parent, then passes its knob
		// image and "on" background to Init.
		View view =View.inflate(this, R.layout.silp_button, slipButton);
		ImageView iv_btn = (ImageView) view.findViewById(R.id.iv_btn);
		LinearLayout bg_on = (LinearLayout) view.findViewById(R.id.bg_on);
		slipButton.Init(this, iv_btn, bg_on);

	}

	public void closeGestureBtn(){
		// Unchecks the switch without animation; called when CloseUserCenterGestureButtonEvent
		// arrives.
		slipButton.setCheckNoAnimation(false);
	}

	public void gestureCodeButtonInit(){
		updateGcButton();
		if (slipButton != null) {
			slipButton.SetOnChangedListener(new SlipButton2.OnChangedListener() {
				@Override
				public void OnChanged(boolean CheckState) {
					// Turning the switch on opens the gesture editor for a result under
					// GESTURE_EDIT_PAGE. Turning it off stores an empty code; the toast sits in
					// finally, so it appears even if that save throws.
					if(CheckState){
						Intent itn = new Intent(getApplicationContext(), GestureLockEditActivity.class);
						startActivityForResult(itn, RequstCodeQN.GESTURE_EDIT_PAGE);
					}else{
						try {
							GlobalConfig.setGestureCode(ConfigActivity.this,"");
						} catch (DbException e) {
							e.printStackTrace();
						}finally{
							Helper.showToast("手势密码已关闭");
						}
					}
				}
			});
		}
	}
	public void updateGcButton(){
		// Read fresh on each call rather than using the field. The switch ends checked only when a
		// config exists and its gesture code is non-empty; a missing config or an empty code both
		// leave it unchecked.
		GlobalConfig gconf = DataCenter.getGlobalConfig();
		if(gconf == null){
			slipButton.setCheckNoAnimation(false);
		}else{
			if(gconf.getGesturecode().equals("")){
				slipButton.setCheckNoAnimation(false);
			}else{
				slipButton.setCheckNoAnimation(true);
			}
		}
	}
	@Subscribe
	public void OnCloseGesture(CloseUserCenterGestureButtonEvent event){
		closeGestureBtn();
	}

	public void updateTip(){
		// Only makes sure the tip cache exists; it reads and shows nothing.
		if(TipCacheUtil==null) {
			TipCacheUtil = new CacheUtil(this, "GuideTipCache");
		}
	}

	public void updateMyInfoTip(){
		if(TipCacheUtil==null) {
			TipCacheUtil = new CacheUtil(this, "GuideTipCache");
		}
		// The settings tip flag is saved and the update event posted only when both notice tips
		// are already marked true; if either is false, nothing changes.
		if(TipCacheUtil.readBoobleCache("GuideTip_Notice_Alarm") && TipCacheUtil.readBoobleCache("GuideTip_Notice_Record")){
			TipCacheUtil.saveCache("GuideTip_Setting", true);
			EventCenter.post(new UserCenterUpdateGuideTipEvent());
		}

	}

	private CacheUtil TipCacheUtil;


	/**
	 * Starts false; while true, the books row ignores taps and back shows a toast instead of
	 * closing.
	 */
	public boolean isRebuilding  =false;
}
