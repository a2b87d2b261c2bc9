/*
 * Runs the bill import flow as one activity that swaps fragments in R.id.fragment_group. The flow
 * goes from the mail list, to a login web view laid over the root layout, to the progress
 * animation, then to the month filter and the record filter. BillImportWebViewController reports
 * crawler JSON through a listener, which fills the public status, user, percentage and contents
 * fields, and the same fields are read back from this activity by BillImportPresenter. Parsed
 * bills are handed between pages through the public dataMap and dataList fields, which are also
 * saved across recreation. Back presses are routed by the tag of the visible fragment.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.Helper.AndroidBug5497Workaround;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Account.BillImport.Fragment.BillAnimFragment;
import com.altarix.mobile.kdjz.modules.Account.BillImport.Fragment.BillMailsFragment;
import com.altarix.mobile.kdjz.modules.Account.BillImport.Fragment.BillMonthFilterFragment;
import com.altarix.mobile.kdjz.modules.Account.BillImport.Fragment.BillRecordFilterFragment;
import com.altarix.mobile.kdjz.modules.Account.BillImport.View.BillImportView;
import com.altarix.mobile.kdjz.modules.WebView.ProgressWebView;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@ContentView(R.layout.bill_import_activity)
public class BillImportActivity extends BaseFragmentActivity implements BillImportView {

	@ViewInject(R.id.bill_import_title_view)
	public TitleLayoutQN titleLayoutQN;
	@ViewInject(R.id.titlelayout_qn_back)
	public View btnBack;
	@ViewInject(R.id.titlelayout_qn_text)
	public TextView title;
	@ViewInject(R.id.root_view)
	public RelativeLayout rootView;

	private BillImportWebViewController webViewController;

	private FragmentManager fragmentManager;
	public ProgressWebView webView;

	private ThemeUtil.ViewThemeUnit unit;

	/**
	 * Read from the "isAliPay" intent extra; when true, titles change and back leaves the activity
	 * instead of returning to the mail list.
	 */
	private boolean isAliPay;
	/**
	 * Each crawler callback overwrites these, and BillImportPresenter reads user, contents and
	 * percentage to drive its progress animation.
	 */
	public String status,user,contents;
	/**
	 * This never decreases within one login, and startLogin resets it to 0.
	 */
	public float percentage;
	private Handler handler;

	public final String status_proceed="proceed";
	public final String status_suspend="suspend";

	public void setIsAliPay(boolean isAliPay) {
		this.isAliPay = isAliPay;
	}

	public boolean getIsAliPay() {
		return this.isAliPay;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);

		setIsAliPay(getIntent().getBooleanExtra("isAliPay",false));
		titleLayoutQN.setPagerTitleBackName(getIsAliPay()?"返回":"账单导入");

		AndroidBug5497Workaround.assistActivity(this);
		handler=new Handler();

		btnBack.setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View view) {
				onClickBack(view);
			}
		});

		unit = new ThemeUtil("BillImportActivity").getUnit();
		webViewController = new BillImportWebViewController(this);
		// Each key is read in its own try block, so a key that is missing or fails leaves the
		// earlier value in place.
		webViewController.setOnCrawlerDataListener(new BillImportWebViewController.onCrawlerDataListener() {
			@Override
			public void onCrawlerData(String result) {
				JSONObject jsonObj = null;

				try {
					jsonObj = (JSONObject)new JSONTokener(result).nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A result that is not a JSON object, such as an array or text that does not
				// parse, ends the callback and changes nothing.
				if(jsonObj==null)
					return;
				try {
					status = jsonObj.getString("status");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if(jsonObj.getString("user")!=null&&!jsonObj.getString("user").equals(""))
					user = jsonObj.getString("user");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// This keeps the highest value seen. For example, with 0.4 stored, an incoming
					// "0.3" is ignored and an incoming "0.6" replaces it.
					if(Float.parseFloat(jsonObj.getString("percentage"))>percentage)
						percentage= Float.parseFloat(jsonObj.getString("percentage"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					contents = jsonObj.getString("contents");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// A "suspend" status drops the animation page. Any other status starts the import
				// only while no fragment is visible, which is the case while the login web view is
				// showing.
				if(status_suspend.equals(status)){
					removeFragment("billanim");
				}else {
					if(getVisibleFragment()==null) {
						handler.postDelayed(openAnimPager,500);
						Helper.HideKeyboard(title);
					}
				}
			}
		});

		// After a recreation the bills read before come back with the filter pages that show them;
		// the mail list is added only when there are none.
		if(savedInstanceState != null){
			dataMap = (Map) savedInstanceState.getSerializable("dataMap");
			dataList = (List) savedInstanceState.getSerializable("dataList");
		}
		if(dataMap == null)
			showMails();//显示邮箱选择列表
		upDateThemeUI();


	}
	/**
	 * Run 500 ms after a crawler callback. Removing its own pending posts folds repeated callbacks
	 * within that window into a single startImport.
	 */
	Runnable openAnimPager=new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(openAnimPager);
			startImport();//开始解析账单
		}
	};

	public void upDateThemeUI() {
		title.setTextColor(unit.findIntAlphaWithColorByKey("bill_import_title"));
	}

	public void onClickBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// The web view is stopped on every back press, before the tag decides what else happens.
		webViewController.onStopWebView();

		if(getVisibleFragment()!=null) {
			String tag = getVisibleFragment().getTag();

			switch (tag) {
				case "billmails":
					finish();
					break;
				// Leaving the record filter happens only when the fragment's onPressBack returns
				// true. The pop then undoes the replace from JumpToRecordFilter and brings the
				// month filter back.
				case "billrecordfilter"://额外检查
					BillRecordFilterFragment filterFragment = (BillRecordFilterFragment) getSupportFragmentManager().findFragmentByTag(tag);
					if (filterFragment != null && filterFragment.onPressBack()) {
						removeFragment(tag);
						try {
							super.onBackPressed();
						} catch (Exception e) {
							Logger.e(e);
						}
					}
					break;
				// There is no break here, so the animation page destroys the web view and then
				// takes the month filter path.
				case "billanim"://走两次，先显示上次的页面
					removeWebView();
				// Outside AliPay, the pop undoes the "billmails" entry pushed by startLoginEnd,
				// which re-adds the mail list. Any error from the pop is only logged.
				case "billmonthfilter"://这里直接back两次
					if (isAliPay) {
						finish();
					} else {
						removeFragment(tag);
						try {
							super.onBackPressed();
						} catch (Exception e) {
							Logger.e(e);
						}
					}
					break;
				default:
					removeFragment(tag);
					break;
			}
		}else{
			removeWebView();
			if (isAliPay) {
				finish();
			} else {
				try {
					super.onBackPressed();
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		}
	}

	@Override
	public void showMails() {
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fragment_group, new BillMailsFragment(), "billmails");

		try {
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startLogin(String BankUrl) {
		title.setText(getIsAliPay()?"支付宝账单导入":"信用卡账单导入");

		getNewWebView();//加载登录webview

		startLoginEnd();

		//加载账单
		percentage=0;
		webViewController.clearCache();
		webViewController.loadUrl(BankUrl);
		clearCache();//删除暂存的数据
	}
	public void startLoginEnd(){

		//动画
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_right_enter,
				R.anim.fragment_left_exit,
				R.anim.fragment_left_enter,
				R.anim.fragment_right_exit);
		// Nothing is committed when the mail list is absent. When it is removed, the back stack
		// entry lets back restore it.
		Fragment fragment=fragmentManager.findFragmentByTag("billmails");
		if(fragment!=null) {
			transaction.remove(fragment);
			transaction.addToBackStack("billmails");

			try {
				transaction.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void startImport() {

		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_group, new BillAnimFragment(),"billanim");
		try {
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When this is non-null after a recreation, onCreate skips the mail list. clearCache resets it
	 * to null.
	 */
	public Map dataMap;
	@Override
	public void JumpToMonthFilter(Map temMap) {
		webViewController.hideWebView();
		removeWebView();

		dataMap = temMap;

		//动画
		fragmentManager = getSupportFragmentManager();
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_right_enter,
				R.anim.fragment_left_exit,
				R.anim.fragment_left_enter,
				R.anim.fragment_right_exit);
		transaction.replace(R.id.fragment_group,new BillMonthFilterFragment(),"billmonthfilter");

		// The commit waits 200 ms on a new local Handler, which hides the handler field. The web
		// view has already been removed by then.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(transaction!=null) {
					try {
						transaction.commitAllowingStateLoss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, 200);
	}

	public List dataList;
	@Override
	public void JumpToRecordFilter(String accName,List aList) {
		dataList = aList;

		//动画
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_right_enter,
				R.anim.fragment_left_exit,
				R.anim.fragment_left_enter,
				R.anim.fragment_right_exit);

		// Adding this to the back stack lets onBackPressed pop back to the month filter.
		transaction.replace(R.id.fragment_group,new BillRecordFilterFragment(accName),"billrecordfilter");
		transaction.addToBackStack("billmonthfilter");

		try {
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void ImportComplete() {
	}

	public void clearCache(){
		dataList=null;
		dataMap=null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The stored map and list must be Serializable, or the cast throws. A null value is saved
		// as null.
		outState.putSerializable("dataMap", (Serializable) dataMap);
		outState.putSerializable("dataList", (Serializable) dataList);
	}

	@Override
	protected void onDestroy() {
		// The controller is torn down before the activity itself is destroyed.
		webViewController.onDestroy();
		super.onDestroy();
	}
	/**
	 * This returns the last visible fragment in the manager's list order, or null when none is
	 * visible.
	 */
	public Fragment getVisibleFragment(){
		Fragment visibleFragment = null;

		fragmentManager=getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		for (Fragment fragment : fragments) {
			if(fragment != null && fragment.isVisible())
				visibleFragment = fragment;
		}

		return visibleFragment;
	}
	public void removeFragment(String tagName){
		fragmentManager=getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_left_enter,
				R.anim.fragment_right_exit
		);
		// An unknown tag commits nothing.
		Fragment fragment = fragmentManager.findFragmentByTag(tagName);
		if(fragment!=null) {
			transaction.remove(fragment);
			try {
				transaction.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any previous web view is destroyed first. The new one fills the root layout below a 64 dp
	 * top margin, so the title bar stays visible, and it is inserted at child index 2.
	 */
	private void getNewWebView(){
		removeWebView();

		webView=new ProgressWebView(this);
		RelativeLayout.LayoutParams webParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webParams.setMargins(0, Helper.dip2px(64), 0, 0);
		webView.setLayoutParams(webParams);
		rootView.addView(webView, 2);

		webViewController.setWebView(webView);
	}
	/**
	 * If destroying the view throws, the error is logged and the field stays set.
	 */
	private void removeWebView(){
		if(webView!=null){
			try{
				rootView.removeView(webView);
				webView.removeAllViews();
				webView.destroy();

				webView=null;
			}catch (Exception e){
				Logger.e(e);
			}
		}
	}
}
