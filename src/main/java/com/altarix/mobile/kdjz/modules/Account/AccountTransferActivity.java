/*
 * Records a money transfer between two accounts, either as a new pair of transfer records or by
 * editing an existing pair. onCreate looks up the views, wires the listeners and applies the
 * theme. If a Record came in as "data", it finds the matching record for the other side, and if
 * both exist it switches to edit mode. The user picks each side through a shared
 * SelectAccountDialog and enters the amount on NewKeyboard. The keyboard's OK callback checks the
 * input, then calls onQuedingClick (insert) or UpdateTransfer (edit). Both write on a background
 * SQL task, post UdpateAccountEvent and then go back.
 */
package com.altarix.mobile.kdjz.modules.Account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PagerTag;
import com.altarix.mobile.kdjz.Helper.PhotoSelect;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.UploadPictureEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.SinglePhotoIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.common.UIWithLayout.timessquare.CalendarPickerView;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.AddNewRecord.ANR_Remark_Controller;
import com.altarix.mobile.kdjz.modules.AddNewRecord.JiyibiController;
import com.altarix.mobile.kdjz.modules.AddNewRecord.QrcodeResultActivity;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectAccountDialog;
import com.altarix.mobile.kdjz.modules.NewKeyboard;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * The transfer is held in actOut/actIn (the chosen accounts), moneyTransfer (the amount shown on
 * the keyboard) and mTimeDay (the booking date); in edit mode mRecordIN/mRecordOUT hold the loaded
 * pair.
 */
public class AccountTransferActivity extends BaseActivity {
	@ViewInject(R.id.titlelayout_qn_back)
	View btnBack;
	@ViewInject(R.id.titlelayout_qn_confirm)
	TextView btnGou;

	/**
	 * Plain name label for the outgoing side, shown instead of the card block when the account is
	 * not a deposit or credit card.
	 */
	private TextView Zhuanchuka_name;
	private TextView Zhuanruka_name;
	/**
	 * Uuid of an outgoing account to preselect, read from the "uuid" extra; 0 means none.
	 */
	private long _uuid = 0;
	private JiyibiController maincon; // 控制器
	LayoutInflater mInflater;
	private Dialog calendarDialog;
	private SelectAccountDialog dlg;
	private View out;
	private View in;
	private View num;
	private View moneyLayout;
	private TextView inMoney;
	private TextView outMoney;
	private View xian;
	private View moneyXian;
	private View jiantouBg;
	private TextView jiantou;
	private TextView outText;
	private TextView inText;
	Activity context;
	private View layout;
	private TextView title_text;
	/**
	 * Record passed as the "data" extra; when it is non-null, init() takes the date, remark and
	 * photo from it instead of starting fresh.
	 */
	private Record tmp;

	// 主界面
	@ViewInject(R.id.transfer_zhuanchu)
	RelativeLayout lytZhuanchu;
	@ViewInject(R.id.transfer_zhuanru)
	RelativeLayout lytZhuanru;
	@ViewInject(R.id.titlelayout_qn)
	private TitleLayoutQN titleLayoutQN;

	/**
	 * 转入记录
	 */
	private Record mRecordIN;
	/**
	 * 转出记录
	 */
	private Record mRecordOUT;
	/**
	 * 时间
	 */
	private Date mTimeDay;
	private TextView mTime;
	private TextView mNote;
	/**
	 * 转账金额
	 */
	Double moneyTransfer;
	/**
	 * Set only when both sides of an existing transfer were found, so the keyboard OK callback
	 * updates instead of inserting.
	 */
	private boolean isUpdate = false;

	@ViewInject(R.id.transfer_keyboard)
	private NewKeyboard keyboard_rebuild;
	/**
	 * 是否第一次转账
	 */
	private boolean isFirstTransfer = true;
	/**
	 * 首次进入的时间
	 */
	private long inTime;

	/**
	 * 备注
	 */
	private ANR_Remark_Controller remark_controller;

	@ViewInject(R.id.transfer_unit_zhuanchu)
	RelativeLayout conZhuanchu;
	@ViewInject(R.id.transfer_unit_zhuanru)
	RelativeLayout conZhuanru;
	/**
	 * Theme unit keyed by this screen's name; setUI reads all its colours from it.
	 */
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil(
			"AccountTransferActivity").getUnit(); // 主体ui

	@Override
	public String curPagerTag() {
		// Also used as the key that onDestroy removes from PagerTag.
		return "转账";
	}

	/**
	 * 选中的账户
	 */
	Account actOut;
	Account actIn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken first so that onBackPressed can ignore back presses during the first second.
		inTime = System.currentTimeMillis();
		context = this;
		setContentView(R.layout.myaccount_transfer);
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			_uuid = bundle.getLong("uuid", 0);
		}
		Log.i("zhuanzhuang", String.valueOf(_uuid));
		// initData must run before initListener and setUI, because those use the views it looks
		// up; initSomeThing only needs the injected unit layouts.
		initData();
		initSomeThing();
		initListener();
		setUI();
		tmp = null;
		// If the intent has no extras, getExtras() returns null; the resulting exception is caught
		// and tmp stays null, which means a new transfer.
		try {
			tmp = (Record) getIntent().getExtras().getSerializable("data");
			if (null == tmp) {
			} else {
				// The sign picks the side of the passed record: for example money 50 makes it the
				// incoming record and -50 the outgoing one; the other half is then looked up.
				if (tmp.getMoney() > 0) {
					mRecordIN = tmp;
					mRecordOUT = DataCenter.findSameTransferRecord(mRecordIN);
				} else {
					mRecordOUT = tmp;
					mRecordIN = DataCenter.findSameTransferRecord(mRecordOUT);
				}
			}
		} catch (Exception ex) {

		}
		// Editing was requested, but the other half of the transfer could not be found, so the
		// screen closes without showing anything.
		if (tmp != null && (mRecordOUT == null || mRecordIN == null)) {
			finish();
		} else {
			init();
			isUpdate = false;
			// Edit mode only when both records are present; InitData then fills the accounts and
			// the amount.
			if (mRecordIN != null && mRecordOUT != null) {
				isUpdate = true;
				InitData();
			}
			DataCenter.saveFunctionUsed("转账");
			titleLayoutQN.setPagerTitleBackName("返回");
		}
	}

	/**
	 * Each account unit has two ways to show an account: a card block (zhuanchuka with a name and
	 * a type sub-label) and a plain name label; setOutGong/setInGong show exactly one of them.
	 */
	public void initSomeThing() {
		zhuanchuka = conZhuanchu.findViewById(R.id.transfer_unit_txt_nname);
		zhuanruka = conZhuanru.findViewById(R.id.transfer_unit_txt_nname);
		zhuanchuka_name = (TextView) conZhuanchu
				.findViewById(R.id.transfer_unit_txt_nname_name);
		zhuanchuka_beizhu = (TextView) conZhuanchu
				.findViewById(R.id.transfer_unit_txt_nname_nname);
		zhuanruka_name = (TextView) conZhuanru
				.findViewById(R.id.transfer_unit_txt_nname_name);
		zhuanruka_beizhu = (TextView) conZhuanru
				.findViewById(R.id.transfer_unit_txt_nname_nname);
		Zhuanchuka_name = (TextView) conZhuanchu
				.findViewById(R.id.transfer_unit_txt_name);
		Zhuanruka_name = (TextView) conZhuanru
				.findViewById(R.id.transfer_unit_txt_name);
	}

	private View zhuanchuka;
	private TextView zhuanchuka_name;
	private TextView zhuanchuka_beizhu;
	private View zhuanruka;
	private TextView zhuanruka_name;
	private TextView zhuanruka_beizhu;

	/**
	 * 转出账户设置
	 */
	public void setOutSomething() {
		// Both name labels are filled so that whichever one setOutGong leaves visible is correct.
		zhuanchuka_name.setText(actOut.getName());
		Zhuanchuka_name.setText(actOut.getName());

		// Only the two card types get a type sub-label and the card block; for any other type the
		// block is hidden, so its old sub-label text is never seen.
		if (actOut.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_DEPOSIT_CARD) {
			zhuanchuka_beizhu.setText("储蓄卡");
			setOutGong(true);
		} else if (actOut.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_CREDIT_CARD) {
			zhuanchuka_beizhu.setText("信用卡");
			setOutGong(true);
		} else {
			setOutGong(false);
		}
	}

	/**
	 * 转入账户设置
	 */
	public void setInSomething() {
		zhuanruka_name.setText(actIn.getName());
		Zhuanruka_name.setText(actIn.getName());
		if (actIn.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_DEPOSIT_CARD) {
			zhuanruka_beizhu.setText("储蓄卡");
			setInGong(true);
		} else if (actIn.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_CREDIT_CARD) {
			zhuanruka_beizhu.setText("信用卡");
			setInGong(true);
		} else {
			setInGong(false);
		}
	}

	/**
	 * 转出时候如果选择的是银行卡，则获取相关设置
	 * 
	 * @param show
	 */
	public void setOutGong(boolean show) {
		// true shows the card block and hides the plain name; false does the reverse.
		if (show) {
			zhuanchuka.setVisibility(View.VISIBLE);
			Zhuanchuka_name.setVisibility(View.GONE);
		} else {
			zhuanchuka.setVisibility(View.GONE);
			Zhuanchuka_name.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 转入时候如果选择的是银行卡，则获取相关设置
	 * 
	 * @param show
	 */
	public void setInGong(boolean show) {
		if (show) {
			zhuanruka.setVisibility(View.VISIBLE);
			Zhuanruka_name.setVisibility(View.GONE);
		} else {
			zhuanruka.setVisibility(View.GONE);
			Zhuanruka_name.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 控件相关监听
	 */
	public void initListener() {
		// The taps on the two account areas both open the shared SelectAccountDialog; the date
		// label opens the calendar.
		in.setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View aView) {
				onBtnZhuanruClick(aView);
			}
		});

		btnBack.setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View view) {
				onBackClick(view);
			}
		});

		btnGou.setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View view) {
				onQuedingClick(view);
			}
		});

		out.setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View aView) {
				onBtnZhuanchuClick(aView);
			}
		});

		mTime.setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View aView) {
				showCalendar(mTime);
			}
		});
	}

	/**
	 * out/in point at the same layouts as lytZhuanchu/lytZhuanru, and num at the same one as
	 * moneyLayout, so their theme settings stack on one view.
	 */
	public void initData() {
		title_text = (TextView) titleLayoutQN
				.findViewById(R.id.titlelayout_qn_text);
		layout = findViewById(R.id.qianbao_zhuanzhang_layout);
		xian = findViewById(R.id.qianbao_zhuanzhang_xian);
		moneyLayout = findViewById(R.id.qianbao_zhuanzhuang_jine_layout);
		moneyXian = findViewById(R.id.qianbao_zhuanzhang_xian2);
		jiantouBg = findViewById(R.id.qianbao_zhuanzhang_jiantou_bg);
		jiantou = (TextView) findViewById(R.id.qianbao_zhuanzhang_jiantou_text);
		out = findViewById(R.id.transfer_zhuanchu);
		in = findViewById(R.id.transfer_zhuanru);
		num = findViewById(R.id.qianbao_zhuanzhuang_jine_layout);
		outText = (TextView) findViewById(R.id.transfer_txt_zhuanchu);
		inText = (TextView) findViewById(R.id.transfer_txt_zhuanru);

		// inMoney/outMoney show the amount inside each unit; onQuedingClick and UpdateTransfer
		// read the saved amount back from outMoney.
		inMoney = (TextView) conZhuanru
				.findViewById(R.id.transfer_unit_txt_beizhu);
		outMoney = (TextView) conZhuanchu
				.findViewById(R.id.transfer_unit_txt_beizhu);
		mTime = (TextView) findViewById(R.id.jiyibi_btn_shijian);
		mNote = (TextView) findViewById(R.id.jiyibi_btn_beizhu);
		remark_controller = new ANR_Remark_Controller(this);
	}

	/**
	 * 获得控制器
	 * 
	 * @return
	 */
	public JiyibiController getController() {
		return maincon;
	}

	/**
	 * 对备注内容的设置
	 * 
	 * @param aFilePath
	 */
	public void setCameraPicByFilePath(String aFilePath) {
		remark_controller.setCameraPicByFilePath(aFilePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent aItn) {
		// Cleared on every result; only the default branch sets it back to true.
		GlobalContext.setIsOpenCameraNow(false);
		switch (requestCode) {
		case RequstCodeQN.PHOTO_EDITED:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// The edited photo is copied out of the shared photo folder, and the copy's
					// path is attached to the remark.
					String opPath = PhotoSelect.copyPhotoFromCompanyFold(
							PhotoSelect.getCurPhotoFile().getPath(), this);
					setCameraPicByFilePath(opPath);
				} catch (Exception ex) {
					ex.printStackTrace();
					Helper.showToast("照片读取失败");
				}
			}
			break;
		case RequstCodeQN.SINGLE_PHOTO_PAGE: {
			if (aItn != null) {
				Bundle bd = aItn.getExtras();
				if (bd != null) {
					String imgPath = bd.getString("imgPath");
					// The photo page returns the path of an image the user deleted, and it is
					// removed from the remark.
					remark_controller.deleteImage(imgPath);
				}
			}
		}

			break;
		case RequstCodeQN.ANR_QRCODE:
			if (aItn != null && resultCode == RESULT_OK) {
				// The scanned text is passed on unchanged to QrcodeResultActivity.
				String result = aItn.getExtras().getString("result");
				Intent resultIntent = new Intent(this,
						QrcodeResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				resultIntent.putExtras(bundle);
				startActivity(resultIntent);
			}
			break;
		default:
			// Non-OK results are dropped, except for CAMERA_WITH_DATA; a cancelled camera result
			// with no controller triggers onBackPressed and still falls through to HandleQNPhoto.
			if (resultCode != Activity.RESULT_OK) {

				if (requestCode != RequstCodeQN.CAMERA_WITH_DATA) {

					break;
				}

				if (maincon == null) {
					onBackPressed();
				}
			}
			PhotoSelect.HandleQNPhoto(requestCode, resultCode, aItn, this, 800,
					1.56f);
			GlobalContext.setIsOpenCameraNow(true);
			Log.d("debug", "set true");
			break;
		}
	}

	/**
	 * 主画面的UI变换
	 */
	public void setUI() {
		title_text.setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("qianbao_zhuanzhang_title_text"));
		xian.setBackgroundColor(viewThemeUnit
				.findIntAlphaWithColorByKey("qianbao_zhuanzhang_title_xian"));

		moneyLayout.setBackgroundColor(viewThemeUnit
				.findIntAlphaWithColorByKey("qianbao_zhuanzhang_jinge_bg"));
		moneyXian.setBackgroundColor(viewThemeUnit
				.findIntAlphaWithColorByKey("qianbao_zhuanzhang_jinge_xian"));
		// The casts require each of these backgrounds to be a GradientDrawable; any other drawable
		// throws ClassCastException here.
		GradientDrawable myGrada = (GradientDrawable) jiantouBg.getBackground();
		myGrada.setColor(viewThemeUnit
				.findIntAlphaWithColorByKey("qianbao_zhunazhang_zhuanru"));
		myGrada.setStroke(Helper.dip2px(1.0f), viewThemeUnit
				.findIntAlphaWithColorByKey("qianbao_zhuanzhang_title_xian"));

		GradientDrawable myGradaDr = (GradientDrawable) mTime.getBackground();
		myGradaDr.setStroke(Helper.dip2px(1.0f), viewThemeUnit
				.findIntAlphaWithColorByKey("qianbao_zhuanzhang_title_xian"));
		mNote.setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("tixing_main_tittle_touxiang"));

		// myGrada2 and myGrada4 are the same drawable, so it gets a stroke first and then a fill
		// colour.
		GradientDrawable myGrada2 = (GradientDrawable) in.getBackground();
		myGrada2.setStroke(1, viewThemeUnit
				.findIntAlphaWithColorByKey("qianbao_zhuanzhang_jinge_xian"));
		GradientDrawable myGrada3 = (GradientDrawable) out.getBackground();
		myGrada3.setColor(viewThemeUnit
				.findIntAlphaWithColorByKey("qianbao_zhunazhang_zhuanchu"));
		GradientDrawable myGrada4 = (GradientDrawable) in.getBackground();
		myGrada4.setColor(viewThemeUnit
				.findIntAlphaWithColorByKey("qianbao_zhunazhang_zhuanru"));
		outText.setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("qianbao_zhunazhang_zhuanchu_text"));
		inText.setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("qianbao_zhunazhang_zhuanchu_text"));
		num.setBackgroundColor(viewThemeUnit
				.findIntAlphaWithColorByKey("baobiao_zhuanzhang_bg"));
	}

	
	public void init() {
		ViewUtils.inject(this);
		// New transfer: the date defaults to now and the remark is empty. Edit: both come from the
		// passed record.
		if (tmp == null) {// 如果为null，即代表新增则本地记录日期为当前日期
			mTimeDay = Calendar.getInstance().getTime();
			remark_controller.strBz = "";
		} else {
			mTimeDay = new Date(tmp.getRtime());
			remark_controller.strBz = tmp.getContent();
		}
		mTime.setText(NoticeUtil.DateToMMDD(mTimeDay));
		// The outgoing unit starts visible and the incoming one invisible until an account is
		// picked; the confirm button is hidden, so saving goes through the keyboard's OK.
		conZhuanchu.setVisibility(View.VISIBLE);
		conZhuanru.setVisibility(View.INVISIBLE);
		btnGou.setVisibility(View.INVISIBLE);
		if (tmp != null && tmp.getPhoto1() != null
				&& !tmp.getPhoto1().equals("")) {
			// The full path is set first, then the stored file name, so the name stays in
			// imgFileName, which is what gets saved.
			setCameraPicByFilePath(Helper
					.getFullBitmapPath(tmp.getPhoto1()));
			remark_controller.setCameraPicByFilePath(tmp.getPhoto1());
		}
		if (tmp != null && tmp.getContent()!=null && !tmp.getContent().equals("")) {
			remark_controller.strBz = tmp.getContent();
		}

		remark_controller
				.setOnPhotoSelect(new ANR_Remark_Controller.OnPhotoSelectListener() {

					@Override
					public void onSelect() {
						Bundle bd = new Bundle();
						bd.putString("imgPath", 
								Helper.getFullBitmapPath(remark_controller
										.imgFileName));
						bd.putString("money", outMoney.getText()
								.toString());// 设置输入的金额
						bd.putString("time",
								String.valueOf(mTimeDay.getTime())); // 设置记录时间的时间戳
						bd.putString("beizhu", remark_controller.strBz); // 设置备注
						bd.putBoolean("delete", true); // 是否可以删除图片
						new SinglePhotoIntent(
								AccountTransferActivity.this, bd)
								.startForResult();
					}
					
				});
		// The remark button shows the filled state if either a text or an image is present.
		if(remark_controller.strBz.equals("") && remark_controller.imgFileName.equals("")){
			remark_controller.setBtnBeizhu(false);
		}
		else{
			remark_controller.setBtnBeizhu(true);
		}
		// A preselected outgoing account is loaded and drawn with its type icon and colour;
		// without one, the outgoing unit is hidden.
		if (_uuid != 0) {
			actOut = DataCenter.findFirstByUuid_db(Account.class, _uuid);
			// 自定义一个账户，从账户管理界面转账到这个账户，进行转账界面时，对账户格式的显示
			((TextView) conZhuanchu.findViewById(R.id.transfer_unit_icon))
					.setText(Html
							.fromHtml(ResManager
									.getPayAccountTypeIconPath((int) actOut
											.getTypeId())));
			setOutSomething();
			GradientDrawable gd = (GradientDrawable) conZhuanchu
					.getBackground();
			gd.setColor(actOut.getColorReal());
		} else {
			conZhuanchu.setVisibility(View.INVISIBLE);
		}
		keyboard_rebuild.setCallBack(new NewKeyboard.newKeyboardCallBack() {

			@Override
			public void onOkCallBack(String aNumber) {
				// The order of checks gives one message at a time: missing account, then zero,
				// then a negative amount.
				if (actOut == null || actIn == null) {
					Helper.showToast("请先选择转出或转入账户");
					return;
				}
				if (Double.valueOf(aNumber) == 0) {
					Helper.showToast("转账金额不能为0");
					return;
				}
				if (Double.valueOf(aNumber) < 0) {
					Helper.showToast("转账金额不能为负数");
					return;
				}
				new IntentController(AccountTransferActivity.this) {

					@Override
					public void CanDO() {
						if (isUpdate) {
							UpdateTransfer(); // 修改
						} else if (isFirstTransfer) {
							onQuedingClick(null);
						}
					}
				};
			}
		}, new NewKeyboard.showResultCallBack() {

			@Override
			public void onShowResultCallBack(String aNumber) {
				// Each keyboard result updates the stored amount and both amount labels, so the
				// two sides always show the same figure.
				moneyTransfer = Double.valueOf(aNumber);
				inMoney.setText(aNumber);
				outMoney.setText(aNumber);
			}
		});
	}

	/**
	 * 日期选择界面初始化
	 */
	private void calendarInit() {
		// Built lazily on the first showCalendar and reused; it fills the display minus the system
		// bar height.
		calendarDialog = new Dialog(this, R.style.dialog);
		calendarDialog.setContentView(
				getLayoutInflater().inflate(R.layout.report_calendar, null));
		calendarDialog.getWindow().setLayout(Helper.getDisplayWidth(),
				Helper.getDisplayHeightReduseSystemHigh());
	}

	/**
	 * 获得某日期指定加减年后的日期
	 * 
	 * @param y
	 *            负数表示几年前的日期
	 * @return
	 */
	private Date yearPass(int y) {
		// Same moment shifted by y years; for example -2 today gives the same date and time two
		// years earlier.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + y);
		return calendar.getTime();

	}

	/**
	 * 获得某日期指定加减天后的日期(时间为 23:59:59)
	 * 
	 * @param d
	 *            负数表示几天前的日期
	 * @return
	 */
	private Date dayPass(int d) {
		// The day may overflow the month and the Calendar rolls it over: 31 Dec with d = 1 gives 1
		// Jan of the next year at 23:59:59.
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) + d,
				23, 59, 59);
		return calendar.getTime();
	}

	/**
	 * 日期选择对话框
	 * 
	 * @param v
	 */
	private void showCalendar(final View v) {
		if (calendarDialog == null) {
			calendarInit();
		}
		calendarDialog.show();
		final CalendarPickerView calendarPicker = (CalendarPickerView) calendarDialog
				.findViewById(R.id.calendar_view);
		// Selectable range is from two years ago to the end of tomorrow.
		calendarPicker.init(yearPass(-2), dayPass(1)); // 设置日期上、下界
		try {
			calendarPicker.selectDate(mTimeDay);
		} catch (Exception e1) {
			mTimeDay = new Date();
			try {
				calendarPicker.selectDate(mTimeDay);
			} catch (Exception e2) {
				calendarPicker.init(yearPass(-2), dayPass(2));
				calendarPicker.selectDate(mTimeDay);
			}

		}
		calendarPicker.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
				((TextViewTypeFaceXh) v).setText(NoticeUtil.DateToMMDD(date));
				Calendar cld = Calendar.getInstance();
				cld.setTime(date);
				Calendar cldcur = Calendar.getInstance();
				cldcur.setTime(mTimeDay);
				// Picking the same day keeps mTimeDay as it is, so an edited record keeps its
				// original time of day; only a different day replaces it.
				if (cld.get(Calendar.YEAR) == cldcur.get(Calendar.YEAR)
						&& cld.get(Calendar.MONTH) == cldcur
								.get(Calendar.MONTH)
						&& cld.get(Calendar.DAY_OF_MONTH) == cldcur
								.get(Calendar.DAY_OF_MONTH))
					;
				else
					mTimeDay = cld.getTime();
				calendarDialog.dismiss();
			}

			@Override
			public void onDateUnselected(Date date) {

			}
		});
		calendarPicker.setAlpha(0.6f); // 设置背景色透明度
		calendarDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {

			}
		});
	}

	/**
	 * 点击跳转到 不同账户选择界面
	 * 
	 * @param v
	 */
	public void onBtnZhuanchuClick(View v) {
		// 0 means no current outgoing account; the single dialog is reused by both sides and reset
		// to this side's selection.
		long uuid = 0;
		if (actOut != null) {
			uuid = actOut.getUuid();
		}

		if (dlg == null) {
			dlg = new SelectAccountDialog(this, uuid, false);
		} else {
			dlg.init(uuid);
		}
		dlg.show();
		// The cancel listener is replaced on every open, so the pick goes to the side whose button
		// opened the dialog last.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// actOut is replaced even when the lookup finds nothing; in that case it becomes
				// null while the unit keeps its old look.
				actOut = DataCenter.findFirstByUuid_db(Account.class,
						dlg.accountSelectId);
				if (actOut != null) {
					conZhuanchu.setVisibility(View.VISIBLE);
					((TextView) conZhuanchu.findViewById(R.id.transfer_unit_icon))
							.setText(Html.fromHtml(ResManager
									.getPayAccountTypeIconPath((int) actOut
											.getTypeId())));
					setOutSomething();
					GradientDrawable gd = (GradientDrawable) conZhuanchu
							.getBackground();
					gd.setColor(actOut.getColorReal());
				}
			}
		});
	}

	/**
	 * 跳转到账户选择界面
	 * 
	 * @param v
	 */
	public void onBtnZhuanruClick(View v) {
		// -1 marks "no incoming account", matching the check on accountSelectId below.
		long uuid = -1;
		if (actIn != null) {
			uuid = actIn.getUuid();
		}
		if (dlg == null) {
			dlg = new SelectAccountDialog(this, uuid, false);
		} else {
			dlg.init(uuid);
		}
		dlg.show();
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// Only a real selection changes actIn and shows the incoming unit; a dialog closed
				// with -1 leaves it unchanged.
				if (dlg.accountSelectId != -1) {
					conZhuanru.setVisibility(View.VISIBLE);
					actIn = DataCenter.findFirstByUuid_db(Account.class,
							dlg.accountSelectId);
					((TextView) conZhuanru.findViewById(R.id.transfer_unit_icon))
							.setText(Html.fromHtml(ResManager
									.getPayAccountTypeIconPath((int) actIn
											.getTypeId())));
					setInSomething();
					GradientDrawable gd = (GradientDrawable) conZhuanru
							.getBackground();
					gd.setColor(actIn.getColorReal());
				}
			}
		});
	}

	/**
	 * 返回逻辑
	 * 
	 * @param v
	 */
	public void onBackClick(View v) {
		onBackPressed();
	}

	public void onQuedingClick(View v) {
		// Needs both accounts set; the keyboard callback checks this before calling. Choosing the
		// same account on both sides only shows a toast.
		if (actIn.getUuid() == actOut.getUuid()) {
			Helper.showToast("转入和转出不能是同一个账户哦");
		} else {
			// 代表一个动作的转出和转入
			final long actionId = Helper.uuid();
			// Balances move by the last keyboard amount: with 100, the incoming account gains 100
			// and the outgoing one loses 100.
			actIn.setMoney(actIn.getMoney() + moneyTransfer); // 账户余额
			actOut.setMoney(actOut.getMoney() - moneyTransfer); // 账户余额

			ListBook book = DataCenter.getCurListbook();
			// The records take the amount from the outgoing label: the incoming record stores
			// +amount and the outgoing one -amount, in the ledger's current currency.
			moneyTransfer = Double.valueOf(outMoney.getText().toString());
			final Record rDataIn = new Record(); // 转入记录
			rDataIn.setRateName(book.getUsedCurrency()); // 货币名称
			rDataIn.setTypeId(DataMocker.recordType_accountTransfer);
			rDataIn.setAccountId(actIn.getUuid()); // 账户ID
			rDataIn.setMoney(moneyTransfer); // 金额
			rDataIn.setRateMoney(moneyTransfer); // 人民币金额
			rDataIn.setCreateTime(System.currentTimeMillis()); // 创建时间
			rDataIn.setRtimeDate(mTimeDay.getTime()); // 记账时间戳
			rDataIn.dateInit(); // 日期记账处理
			rDataIn.setActionId(actionId);
			rDataIn.setContent(remark_controller.strBz);
			if (!remark_controller.imgFileName.equals("")) {
				rDataIn.setPhoto1(remark_controller.imgFileName);
			}
			final Record rDataOut = new Record(); // 转出记录
			rDataOut.setRateName(book.getUsedCurrency()); // 货币名称
			rDataOut.setTypeId(DataMocker.recordType_accountTransfer);
			rDataOut.setAccountId(actOut.getUuid()); // 账户ID
			rDataOut.setMoney(-moneyTransfer); // 金额
			rDataOut.setRateMoney(-moneyTransfer); // 人民币金额
			rDataOut.setCreateTime(System.currentTimeMillis()); // 创建时间
			rDataOut.setRtimeDate(mTimeDay.getTime()); // 记账时间戳
			rDataOut.dateInit(); // 日期记账处理
			rDataOut.setActionId(actionId);
			rDataOut.setContent(remark_controller.strBz);
			if (null != rDataOut.getPhoto1()
					&& !rDataOut.getPhoto1().equals("")) {
				// 如果有原来的照片，别忘了上传
				EventCenter.post(new UploadPictureEvent());
			}
			// 不管新旧照片如何，如果有新的，都更新
			if (!remark_controller.imgFileName.equals("")) {
				rDataOut.setPhoto1(remark_controller.imgFileName);
			}
			// The toast and isFirstTransfer are set before the database write, which runs later on
			// the SQL thread.
			Helper.showToast("转账成功");
			isFirstTransfer = false;
			ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {

				@Override
				public void runOperate() throws Exception {
					// Accounts are updated first, then both records are inserted, all in the same
					// task.
					DataCenter.update_db_im(actIn); // 更新转入账户
					DataCenter.update_db_im(actOut); // 更新转出账户
					DataCenter.insert_db_im(rDataIn);
					DataCenter.insert_db_im(rDataOut);
				}

				@Override
				public void onOperatedEnd(Exception aE) {
					// Runs whether or not aE holds an exception, then leaves the screen.
					EventCenter.post(new UdpateAccountEvent());
					onBackPressed();
				}
			});
		}
	}

	/**
	 * 初始化界面数据
	 */
	public void InitData() {
		// Edit mode: both accounts come from the records' account ids, and both units are shown at
		// once.
		conZhuanchu.setVisibility(View.VISIBLE);
		conZhuanru.setVisibility(View.VISIBLE);
		actIn = DataCenter
				.findFirstByUuid_db(Account.class, mRecordIN.getAccountId());
		actOut = DataCenter.findFirstByUuid_db(Account.class,
				mRecordOUT.getAccountId());
		// 初始化转入账户
		((TextView) conZhuanru.findViewById(R.id.transfer_unit_icon))
				.setText(Html.fromHtml(ResManager
						.getPayAccountTypeIconPath((int) actIn.getTypeId())));
		setInSomething();
		GradientDrawable gdIn = (GradientDrawable) conZhuanru.getBackground();
		gdIn.setColor(actIn.getColorReal());

		// 初始化转出账户
		((TextView) conZhuanchu.findViewById(R.id.transfer_unit_icon))
				.setText(Html.fromHtml(ResManager
						.getPayAccountTypeIconPath((int) actOut.getTypeId())));
		setOutSomething();
		GradientDrawable gdOut = (GradientDrawable) conZhuanchu.getBackground();
		gdOut.setColor(actOut.getColorReal());
		// 初始化金额
		String number = Helper.formatNumber(mRecordIN.getMoney());
		inMoney.setText(number);
		outMoney.setText(number);
		NewKeyboard.cal_result = number;
		// Only a non-empty, non-zero amount seeds the keyboard's static calculator state and marks
		// it as coming from outside.
		if (!number.equals("") && !number.equals("0.00") && null != number) {
			NewKeyboard.initCalculator(number); // 传入结果
			NewKeyboard.isFromOutside = true; // 是不是外部结果
		}
	}

	/**
	 * 更新转账信息
	 */
	public void UpdateTransfer() {
		// 转入和转出账号不能是相同的账户
		if (actIn.getUuid() == actOut.getUuid()) {
			// Same-account guard as in onQuedingClick.
			Helper.showToast("转入和转出不能是同一个账户哦");
		} else {
			// The existing pair is rewritten in place with the current accounts, amount (+
			// incoming, - outgoing), remark, date and photo, and the two records are written back.
			moneyTransfer = Double.valueOf(outMoney.getText().toString());

			mRecordIN.setAccountId(actIn.getUuid());
			mRecordIN.setMoney(moneyTransfer);
			mRecordIN.setRateMoney(moneyTransfer);
			mRecordIN.setContent(remark_controller.strBz);
			mRecordIN.setRtimeDate(mTimeDay.getTime());
			mRecordIN.setPhoto1(remark_controller.imgFileName);

			mRecordOUT.setAccountId(actOut.getUuid());
			mRecordOUT.setMoney(-moneyTransfer);
			mRecordOUT.setRateMoney(-moneyTransfer);
			mRecordOUT.setContent(remark_controller.strBz);
			mRecordOUT.setRtimeDate(mTimeDay.getTime());
			if (null != mRecordOUT.getPhoto1()
					&& !mRecordOUT.getPhoto1().equals("")) {
				EventCenter.post(new UploadPictureEvent());
			}
			mRecordOUT.setPhoto1(remark_controller.imgFileName);
			Helper.showToast("修改成功");
			ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {

				@Override
				public void runOperate() throws Exception {
					DataCenter.update_db_im(mRecordIN);
					DataCenter.update_db_im(mRecordOUT);
				}

				@Override
				public void onOperatedEnd(Exception aE) {
					EventCenter.post(new UdpateAccountEvent());
					onBackPressed();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Back presses in the first 1000 ms after onCreate are ignored; this also applies to the
		// calls from the save callbacks and onActivityResult.
		if (System.currentTimeMillis() - inTime < 1000)
			return;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Removes this page's tag ("转账") from the PagerTag registry before the activity is torn
		// down.
		PagerTag.getInstance().removeTag(curPagerTag());
		super.onDestroy();
	}
}
