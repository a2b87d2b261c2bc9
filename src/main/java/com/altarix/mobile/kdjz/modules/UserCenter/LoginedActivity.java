/*
 * Shows and edits the signed-in user's profile rows (head photo, nick, gender, birthday, location,
 * bound phone, user id, creation time) and runs logout. onCreate loads the stored User into
 * userOne, wires the row handlers and theme colors, and calls updateUI. Each successful edit calls
 * updateUI again after sending the changed userOne through API.userUpdate and
 * DataCenter.update_mem. Logout is a chain of asynchronous steps: logout may wait for a pending
 * sync, then logOutAction rebuilds local data and cancels alarms, then logOutEnd and logOutHandle
 * clear the login state and finish with result code 601. The isLogOut flag blocks most edit
 * handlers once logout starts, and 60-second handler timeouts back up the sync and rebuild
 * callbacks.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nineoldandroids.animation.ObjectAnimator;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PhotoSelect;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.Helper.UIHelper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.EditTextTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.ChangeUserHeadEvent;
import com.altarix.mobile.kdjz.common.Events.ChangeUserLocationEvent;
import com.altarix.mobile.kdjz.common.Events.ChangeUserNameEvent;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.Events.OnSearchActivityOpen;
import com.altarix.mobile.kdjz.common.Events.UpdatePromotinEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateUserDeviceEvent;
import com.altarix.mobile.kdjz.common.Events.UploadPictureEvent;
import com.altarix.mobile.kdjz.common.Events.onUserInfoChanged;
import com.altarix.mobile.kdjz.common.Events.reFreshListbookEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.LoginIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.common.UIWithLayout.UIBackgroundPIcWithCover;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.ShowTokenExpiredEvent;
import com.altarix.mobile.kdjz.mainui.MainUIController;
import com.altarix.mobile.kdjz.modules.Dialogs.MultiplePopupWindow;
import com.altarix.mobile.kdjz.modules.Dialogs.SpotsDialog;
import com.altarix.mobile.kdjz.modules.Dialogs.UserInfoBindPhoneDialog;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.MyInfoBirthdayPopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.MyInfoLocationPopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.modules.SimpleEditDialog;
import com.altarix.mobile.kdjz.modules.SyncData.SyncService_v2;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LoginedActivity extends BaseActivity {
	@Override
	public String curPagerTag() { return "个人资料"; }
	/**
	 * Target size and aspect ratio passed to PhotoSelect.HandleQNPhoto when a picked or captured
	 * photo comes back in onActivityResult.
	 */
	public static int SIZE_PHOTO = 400;
    public static float RATIO_PHOTO = 1;//图片的比例
    /**
     * Provider label that getUserType writes as a side effect whenever it classifies a third-party
     * account. The change-password prompt reads it right after that call. Because it is static, it
     * keeps the last value across instances.
     */
    public static String third_login_name = "";
	/**
	 * Shared by the head, gender and bind-phone pickers. onBackPressed dismisses whichever one is
	 * showing before it lets the page close.
	 */
	private MultiplePopupWindow popupWindow;
	private MyInfoBirthdayPopupWindow tmpw;
	/**
	 * In-memory profile that the edit methods change in place before sending it to the server. It
	 * is read from the database once, in onCreate.
	 */
	private User userOne;
	private API api;
    private CacheUtil cacheUtil;
	/**
	 * Set to true once logout passes its network check, and cleared only by onSyncFail. The head,
	 * nick, gender, birthday, location and password rows and the title back button ignore clicks
	 * while it is set.
	 */
	private boolean isLogOut = false;
	private UIBackgroundPIcWithCover bg;
	private GlobalConfig gconf;
	private CircleImageView imgHead;
	private TitleLayoutQN titleLayoutQN;
	private TextView txtTuichu;
	private SpotsDialog dialogLoading;
	private String lastName;
	private MyInfoLocationPopupWindow locpw;
	/**
	 * Theme lookup scoped to this page. Every color in UpdateThemeUI and in the change-password
	 * dialog is fetched from it by key.
	 */
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("LoginedActivity").getUnit();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logined_page);
		// Registers with the event bus so updateUIByEvent receives location changes. It is
		// unregistered in onBackPressed and again in onDestroy.
		EventCenter.register(this);

		api = new API(getApplicationContext());
        cacheUtil = new CacheUtil(this, "DateForNotice");
		gconf = DataCenter.getGlobalConfig();
		// The request token is only set when a global config exists.
		if (gconf != null)
			api.setToken(gconf.getToken(DataCenter.getUser()));
		try {
			userOne = User.getUser();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A creation time of zero is treated as an incomplete local profile. The profile is
		// fetched, written to the database with User.updateUser, and updateUI runs again. A failed
		// fetch is ignored and the page keeps the local values.
		if(userOne.getCtime() == 0){
			api.getUserInfo(new API.APICallBack() {
				@Override
				public void onSuccess(Object obj) {
					try {
						User.updateUser((JSONObject)obj,1);
					} catch (DbException e) {
						e.printStackTrace();
						return ;
					}
					updateUI();
				}
				@Override
				public void onFailure(Exception e, String msg) {

				}
			});
		}
		// Created before addListener runs, so the logout row can show it while waiting for a sync.
		dialogLoading = new SpotsDialog(this);
		dialogLoading.setText("正在退出中...");
		Token.ctx = this;
		updateUI();
		addListener();
		UpdateThemeUI();
		DataCenter.saveFunctionUsed("点击个性信息");
	}

	/**
	 * Looks up each view again and fills the profile rows from userOne, so it can be called any
	 * number of times after edits. Nothing is filled unless userOne exists and isUserLogin is
	 * true. Each call also registers the double-click handler on the user id again.
	 */
	public void updateUI(){

		bg = (UIBackgroundPIcWithCover) findViewById(R.id.logined_bg);
		bg.setIsUpdate(false);

		imgHead = (CircleImageView)findViewById(R.id.sidemenu_logined_headicon);
		if (userOne != null) {
			if (userOne.isUserLogin()) {
				// An empty image name shows the default head view and hides the photo view.
				// Otherwise the photo is loaded at 40dp by 40dp.
				if(!userOne.getImgHead().equals("")){
					BitmapHelperQN.display_head_photo(imgHead, userOne.getImgHead(),  this,Helper.dip2px(40), Helper.dip2px(40),null);
					findViewById(R.id.sidemenu_logined_headicon).setVisibility(View.VISIBLE);
					findViewById(R.id.sidemenu_logined_headicon_default).setVisibility(View.GONE);
				}else{
					findViewById(R.id.sidemenu_logined_headicon).setVisibility(View.GONE);
					findViewById(R.id.sidemenu_logined_headicon_default).setVisibility(View.VISIBLE);
				}
				String nick;
				// Falls back to the username when the nick is empty or is the literal text null.
				if (userOne.getNick().equals("") || userOne.getNick().equals("null")) {
					nick = userOne.getUsername();
				} else {
					nick = userOne.getNick();
				}
				((TextView) findViewById(R.id.sidemenu_logined_nichen)).setText(nick);

				String sex ="";
				// Gender codes 0 and 3 both map to the undisclosed label, and 1 and 2 map to the
				// two sex labels. Any other code leaves the label blank. The gender picker only
				// writes 1, 2 or 3.
				if (userOne.getGender() == 0) {
					sex = "保密";
				}
				if (userOne.getGender() == 3) {
					sex = "保密";
				}
				if (userOne.getGender() == 1) {
					sex = "男";
				}
				if (userOne.getGender() == 2) {
					sex = "女";
				}
				((TextView)findViewById(R.id.sidemenu_logined_sex)).setText(sex);

				String birthday;
				// A null birthday or the text "0" counts as unset and shows the placeholder. The
				// birthday picker recognizes that placeholder when it chooses its starting date.
				if(userOne.getBirthday() != null && !userOne.getBirthday().equals("0")){
					birthday = Helper.getDateByString(userOne.getBirthday());
				}else{
					birthday ="未设置";
				}
				((TextView)findViewById(R.id.sidemenu_logined_birth)).setText(birthday);

				String location ;
				if(userOne.getLocation() != null && !userOne.getLocation().equals("")){
					location = userOne.getLocation();
				}else{
					location ="其他不限";
				}
				((TextView)findViewById(R.id.sidemenu_logined_location)).setText(location);

				String bindphone;
				// Masks the fourth to seventh characters, so 12345678901 becomes 123****8901. A
				// five-character value such as 12345 becomes 123****, because replace clamps the
				// end index. A value shorter than three characters throws, the exception is
				// caught, and the value is shown unmasked.
				if(userOne.getBindphone() != null && (!userOne.getBindphone().equals("") && !userOne.getBindphone().equals("null"))){
					bindphone = userOne.getBindphone();
					StringBuilder sb = new StringBuilder(bindphone);
					try{
					sb.replace(3, 7, "****");
					bindphone = sb.toString();
					}catch (Exception e){e.printStackTrace();}
				}else{
					bindphone ="未绑定";
				}
				((TextView)findViewById(R.id.sidemenu_logined_bindphone)).setText(bindphone);

				int userid = 0;
				if(userOne.getUserId() != 0){
					userid = userOne.getUserId();
				}
				((TextView)findViewById(R.id.sidemenu_logined_userid)).setText(String.valueOf(userid));

				/***双击用户ID打开登录页********/
				UIHelper.registerDoubleClickListener(findViewById(R.id.sidemenu_logined_userid), new UIHelper.OnDoubleClickListener() {
					@Override
					public void OnSingleClick(View v) {

					}
					@Override
					public void OnDoubleClick(View v) {
						new LoginIntent(LoginedActivity.this, true).startForResult();
					}
				});


				String registration_time = "";
				// The creation time is multiplied by 1000 because Date takes milliseconds. Zero
				// leaves the row empty.
				if(userOne.getCtime() != 0){
					registration_time = NoticeUtil.getTime(new Date(userOne.getCtime() * 1000),"yyyy-MM-dd");
				}
				((TextView)findViewById(R.id.sidemenu_logined_registrationtime)).setText(registration_time);

			}
		}
	}
	/**
	 * The camera-open flag is cleared first for every result. An edited photo (PHOTO_EDITED with
	 * RESULT_OK) is copied through PhotoSelect.copyPhotoFromCompanyFold and its bare file name
	 * goes to changeHeadImg; a failed copy only shows a toast. Any other request goes to
	 * PhotoSelect.HandleQNPhoto when the result is OK, or when it is the camera request even
	 * without OK, and the flag is then set back to true. PHOTO_EDITED without OK does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GlobalContext.setIsOpenCameraNow(false);
		if(RequstCodeQN.PHOTO_EDITED == requestCode){
			if (resultCode == RESULT_OK) {
				try {
					String opPath = PhotoSelect.copyPhotoFromCompanyFold(PhotoSelect.getCurPhotoFile().getPath(),getApplicationContext());
					changeHeadImg(Helper.getPhotoNameInFilePath(opPath));
				} catch (Exception e) {
					Helper.showToast("照片读取失败");
				}
			}
		}else if (resultCode == this.RESULT_OK || requestCode == RequstCodeQN.CAMERA_WITH_DATA) {
			PhotoSelect.HandleQNPhoto(requestCode, resultCode, data, this,SIZE_PHOTO, RATIO_PHOTO);
			GlobalContext.setIsOpenCameraNow(true);
		}
	}
	/**
	 * Wires every row once. It must run after setContentView and after dialogLoading and cacheUtil
	 * exist, because the logout row uses both.
	 */
	public void addListener() {
		findViewById(R.id.sidemenu_logined_btn_head).setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View v) {
				if(isLogOut == false) {
					// Take-photo and gallery both set the camera-open flag before leaving, and
					// cancel clears it. The chosen image comes back through onActivityResult.
					popupWindow = new MultiplePopupWindow(LoginedActivity.this, "提示", "拍照", "从相册中选择", new MultiplePopupWindow.MultipleOnclickItemListener() {
						@Override
						public void onPreferencesClick() {
							PhotoSelect.doTakePhoto(LoginedActivity.this,PhotoSelect.HEAD_PHOTO);
							GlobalContext.setIsOpenCameraNow(true);
						}
						@Override
						public void onSecondoptionClick() {
							PhotoSelect.doPickPhotoFromGallery(LoginedActivity.this,PhotoSelect.HEAD_PHOTO);
							GlobalContext.setIsOpenCameraNow(true);
						}
						@Override
						public void onThirdoptionClick() {

						}

						@Override
						public void onCancelClick() {
							GlobalContext.setIsOpenCameraNow(false);
						}
					});
					// The overlay fades in when the popup shows and this listener fades it out
					// again, keeping the two setDialogDeep calls paired.
					popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							setDialogDeep(false);
						}
					});
					popupWindow.showAtLocation((View) LoginedActivity.this.findViewById(R.id.logined_parent), Gravity.BOTTOM, 0, 0);
					setDialogDeep(true);
				}
			}
		});
		findViewById(R.id.sidemenu_logined_btn_nichen).setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View v) {
				if(isLogOut == false) {
					String tmpNick;
					// Only an empty nick falls back to the username here, whereas updateUI also
					// treats the text null as empty.
					if (userOne.getNick().equals("")) {
						tmpNick = userOne.getUsername();
					} else {
						tmpNick = userOne.getNick();
					}
					// lastName keeps the prefilled value, so confirming without a change sends no
					// request.
					lastName = tmpNick;
					Dialog ediror = new SimpleEditDialog("修改昵称", LoginedActivity.this, R.style.dialog, SimpleEditDialog.INPUT_TYPE_TEXT,
							lastName, "", new SimpleEditDialog.confirmCallBack() {
						@Override
						public void onConfirmCallBack(String result) {
							// Input is rejected when it is empty or longer than 16 characters;
							// exactly 16 characters passes.
							if (result.equals("")) {
								Helper.showToast("昵称不能为空,请重新输入");
							} else if (result.length() > 16) {
								Helper.showToast("超过昵称最大长度");
							} else {
								if (!result.equals(lastName)){
									changeName(result);
								}
							}
						}
					}, new SimpleEditDialog.backCallBack() {
						@Override
						public void onClickBackCallBack() {
						}
					}, "确定");
					ediror.show();
				}
			}
		});
		findViewById(R.id.sidemenu_logined_btn_sex).setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View v) {
				if (isLogOut) return;
					// The three options map to gender codes 1, 2 and 3 in order, matching the
					// labels updateUI shows.
					popupWindow = new MultiplePopupWindow(LoginedActivity.this, "提示", "男", "女", "保密", false, new MultiplePopupWindow.MultipleOnclickItemListener() {
					@Override
					public void onPreferencesClick() {
						changeGender(1);
					}

					@Override
					public void onSecondoptionClick() {
						changeGender(2);
					}

					@Override
					public void onThirdoptionClick() {
						changeGender(3);
					}

					@Override
					public void onCancelClick() {
						GlobalContext.setIsOpenCameraNow(false);
					}
				});
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						setDialogDeep(false);
					}
				});
				popupWindow.showAtLocation((View) LoginedActivity.this.findViewById(R.id.logined_parent), Gravity.BOTTOM, 0, 0);
				setDialogDeep(true);
			}
		});
		findViewById(R.id.sidemenu_logined_btn_birth).setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View v) {
				if (isLogOut) return;
				tmpw = new MyInfoBirthdayPopupWindow(LoginedActivity.this,
						MyInfoBirthdayPopupWindow.Type.YEAR_MONTH_DAY);
				tmpw.setOnTimeSelectListener(new MyInfoBirthdayPopupWindow.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date) {
						// A date later than now is refused with a toast, and nothing is saved or
						// shown.
						if(date.after(Calendar.getInstance().getTime())){
							Helper.showToast("生日要在今天之前哦");
						}else {
							// The label below is rewritten in yyyy-MM-dd whether or not the user
							// is logged in, online, or the request later succeeds.
							if (userOne != null) {
								if (userOne.isUserLogin()) {
									if (!Helper.isNetworkConnected()) {
										showToast("没有网络");
										return;
									} else {
										// The birthday is stored on userOne as yyyyMMdd and sent.
										// On success the shared copy is updated and a
										// ChangeUserNameEvent is posted, the same event the nick
										// and gender edits post.
										userOne.setBirthday(NoticeUtil.getTime(date, "yyyyMMdd"));
										api.userUpdate(userOne, new API.APICallBack() {
											@Override
											public void onSuccess(Object obj) {
												DataCenter.update_mem(userOne);
												showToast("修改成功");
												updateUI();
												EventCenter.post(new ChangeUserNameEvent());
											}
											@Override
											public void onFailure(Exception e, String msg) {
												showToast("修改失败");
											}
										});
									}
								}
							}
							((TextView) findViewById(R.id.sidemenu_logined_birth)).setText(NoticeUtil.getTime(date, "yyyy-MM-dd"));
						}
					}
				});
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = null;
				String s;
				// The picker opens on the date shown in the label. When the label is empty or
				// shows the unset placeholder, it starts from the fixed default below. A label
				// that fails to parse leaves curDate null for the popup.
				if(((TextView)findViewById(R.id.sidemenu_logined_birth)).getText().toString() == null
						|| ((TextView)findViewById(R.id.sidemenu_logined_birth)).getText().toString().equals("") ||
					((TextView)findViewById(R.id.sidemenu_logined_birth)).getText().toString().equals("未设置")){
					s = "1990-01-01";
				}else{
					s = ((TextView) findViewById(R.id.sidemenu_logined_birth)).getText().toString();
				}
				try {
					curDate = Helper.ConverToDate(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
				tmpw.showAtLocation(findViewById(R.id.sidemenu_logined_birth),
						Gravity.BOTTOM, 0, 0, curDate);
			}
		});
		findViewById(R.id.sidemenu_logined_btn_location).setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View v) {
				if (isLogOut) return;
				// The location screen receives the current label text, including the placeholder
				// when no location is set. updateUIByEvent redraws this page when a
				// ChangeUserLocationEvent arrives.
				Intent intent = new Intent(LoginedActivity.this,MyInfoUserLocationActivity.class);
				intent.putExtra("location",((TextView)findViewById(R.id.sidemenu_logined_location)).getText().toString());
				startActivity(intent);

			}
		});
		findViewById(R.id.sidemenu_logined_btn_bindphone).setOnClickListener(onBindPhoneClick);
		findViewById(R.id.sidemenu_logined_btn_xiugaimima).setOnClickListener(OnchangepasswordClick);
		findViewById(R.id.sidemenu_logined_btn_tuichu).setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View v) {
				// Undeleted messages are tallied into two counters and saved to the DateForNotice
				// cache. Content containing the first marker text counts toward zhouqizhang; any
				// other message that lacks the second marker counts toward tixing. The counts are
				// saved even if logout then stops because there is no network.
				int zhouqizhangNum = 0;
				int tixingNum = 0;
				// The cast requires getMessageListUndeleted to return an ArrayList.
				ArrayList<Message> mMessageList = (ArrayList<Message>) NoticeData.getInstance().getMessageListUndeleted();
				for(int i = 0;i<mMessageList.size();i++){
					if(mMessageList.get(i).getContent().contains("已自动入账")){
						zhouqizhangNum ++;
					}else if(!mMessageList.get(i).getContent().contains("新建")){
						tixingNum ++;
					}
				}
				cacheUtil.saveCache("zhouqizhang",Integer.valueOf(zhouqizhangNum));
				cacheUtil.saveCache("tixing",Integer.valueOf(tixingNum));
				logout();
			}
		});
		txtTuichu = (TextView) findViewById(R.id.logined_txt_tuichu);
		// The title back button closes the page with result code 601 through IntentController, but
		// only while logout is not in progress.
		findViewById(R.id.logined_title).findViewById(R.id.titlelayout_qn_back).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                new IntentController(LoginedActivity.this) {
                    @Override
                    public void CanDO() {
                        if (isLogOut == false) {
                            Intent itn = new Intent();
                            setResult(601, itn);
                            finish();
                        }
                    }
                };
            }
        });
	}
	/**
	 * Does nothing unless userOne exists and is logged in, and only shows a toast when offline.
	 * Otherwise the gender is set on userOne before userUpdate. Only a successful reply copies it
	 * into DataCenter and redraws.
	 */
	private void changeGender(int gender) {
		if (userOne != null) {
			if (userOne.isUserLogin()) {
				if (!Helper.isNetworkConnected()) {
					showToast("没有网络");
				} else {
					userOne.setGender(gender);
					api.userUpdate(userOne, new API.APICallBack() {
						@Override
						public void onSuccess(Object obj) {
							showToast("修改成功");
							DataCenter.update_mem(userOne);
							updateUI();
							EventCenter.post(new ChangeUserNameEvent());
						}
						@Override
						public void onFailure(Exception e, String msg) {
							showToast("修改失败");
						}
					});
				}
			}
		}
	}
	/**
	 * Back first closes an open popup. Otherwise it closes the page with result code 601 and
	 * unregisters from the event bus, which onDestroy repeats. Unlike the title back button, it
	 * does not check isLogOut.
	 */
	@Override
	public void onBackPressed() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			new IntentController(LoginedActivity.this) {
				@Override
				public void CanDO() {
					Intent itn = new Intent();
					setResult(601, itn);
					finish();
				}
			};
			EventCenter.unRegister(this);
		}
	}
	public static int getUserType(String aEmail) {

		//登录方式(用户类型) 0:游客 1:注册用户 2:第三方
		if (aEmail.indexOf("3rd") != -1)
		{
			if(aEmail.indexOf("qq") != -1 || aEmail.indexOf("qzone") != -1)
			{
				third_login_name ="QQ";
				return 2;
			}else if(aEmail.indexOf("wxsession") != -1 || aEmail.indexOf("weixin") != -1)
			{
				third_login_name ="微信";
				return 2;
			}else if(aEmail.indexOf("sina") != -1)
			{
				third_login_name ="微博";
				return 2;
			}
		}
		if (aEmail.indexOf("@notreal.com") != -1) {
			return 0;
		}
		return 1;
	}
	/**
	 * With a phone already bound, a one-option popup offers to change it, opening the dialog in
	 * mode 0 with the phone. Unbound accounts open the bind dialog directly, with mode and
	 * argument chosen by getUserType: guest gets 0 with the stored phone value, registered gets 1
	 * with the email, third-party gets 2 with the nick.
	 */
	OnAClickListenerQN onBindPhoneClick = new OnAClickListenerQN() {
		@Override
		public void onClickQN(View v) {
			int type = getUserType(userOne.getEmail());
			if(userOne.getBindphone() != null && !userOne.getBindphone().equals("") && !userOne.getBindphone().equals("null")){
				popupWindow = new MultiplePopupWindow(LoginedActivity.this, "", "修改绑定手机", "", "", true, new MultiplePopupWindow.MultipleOnclickItemListener() {
					@Override
					public void onPreferencesClick() {
						UserInfoBindPhoneDialog editBindPhone = new UserInfoBindPhoneDialog(LoginedActivity.this, R.style.dialog, 0, userOne.getBindphone());
						editBindPhone.show();
					}
					@Override
					public void onSecondoptionClick() {
					}

					@Override
					public void onThirdoptionClick() {
					}

					@Override
					public void onCancelClick() {
					}
				});
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						setDialogDeep(false);
					}
				});
				popupWindow.showAtLocation((View) LoginedActivity.this.findViewById(R.id.logined_parent), Gravity.BOTTOM, 0, 0);
				setDialogDeep(true);
			} else if (type == 0) {
				UserInfoBindPhoneDialog editBindPhone = new UserInfoBindPhoneDialog(LoginedActivity.this, R.style.dialog, 0, userOne.getBindphone());
				editBindPhone.show();
			} else if (type == 1) {
				UserInfoBindPhoneDialog editBindPhone = new UserInfoBindPhoneDialog(LoginedActivity.this, R.style.dialog, 1, userOne.getEmail());
				editBindPhone.show();
			} else if (type == 2) {
				UserInfoBindPhoneDialog editBindPhone = new UserInfoBindPhoneDialog(LoginedActivity.this, R.style.dialog, 2, userOne.getNick());
				editBindPhone.show();
			}
		}
	};
	OnAClickListenerQN OnchangepasswordClick = new OnAClickListenerQN() {
		@Override
		public void onClickQN(View v) {
			if(isLogOut == false){
				// Third-party accounts with no phone (null or the text null, but not an empty
				// string) get an alert offering to bind a phone instead of the password form.
				// Confirming opens the bind dialog in mode 2.
				if(getUserType(userOne.getEmail()) == 2 && (userOne.getBindphone() == null || userOne.getBindphone().equals("null"))){
						AlertBuilderQn.showAlertDialog(LoginedActivity.this, "亲是"+third_login_name+"登录的没有登录密码哦，亲可以绑定手机后设置密码呦^_^", "提示", "去绑定手机", "算了", new AlertBuilderQn.AlertBuilderOperateHandler() {
							@Override
							public void onConfirmClick() {
								UserInfoBindPhoneDialog editBindPhone = new UserInfoBindPhoneDialog(LoginedActivity.this, R.style.dialog, 2, userOne.getNick());
								editBindPhone.show();
							}
							@Override
							public void onCancelClick() {

							}
						});
				}else{
					// The dialog fills the display minus the system bar height. The keyboard is
					// opened on the new-password field after it shows.
					final Dialog dlgChangepw = new Dialog(LoginedActivity.this,R.style.dialog);
					dlgChangepw.setContentView(R.layout.logined_changepassword);
					dlgChangepw.getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
					final EditTextTypeFaceXh txtYuanshi = (EditTextTypeFaceXh)dlgChangepw.findViewById(R.id.changepassword_txt_yuanmima);
					final EditTextTypeFaceXh txtWord1 = (EditTextTypeFaceXh)dlgChangepw.findViewById(R.id.changepassword_txt_xinmima);
					final EditTextTypeFaceXh txtWord2 =(EditTextTypeFaceXh)dlgChangepw.findViewById(R.id.changepassword_txt_querenmima);
					txtYuanshi.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("logined_changepassword_yuanshimima"));
					txtYuanshi.setHintTextColor(viewThemeUnit.findIntAlphaWithColorByKey("logined_changepassword_yuanshimima_hint"));
					txtWord1.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("logined_changepassword_xinmima"));
					txtWord1.setHintTextColor(viewThemeUnit.findIntAlphaWithColorByKey("logined_changepassword_xinmima_hint"));
					txtWord2.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("logined_changepassword_querenmima"));
					txtWord2.setHintTextColor(viewThemeUnit.findIntAlphaWithColorByKey("logined_changepassword_querenmima_hint"));
					TitleLayoutQN titleLayoutQN = (TitleLayoutQN)dlgChangepw.findViewById(R.id.titlelayout_qn);
					titleLayoutQN.setPagerTitleBackName("个人资料");
					((TextView)titleLayoutQN.findViewById(R.id.titlelayout_qn_text)).setTextColor(viewThemeUnit
							.findIntAlphaWithColorByKey("logined_changepassword_title"));
					((TextView)titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm)).setTextColor(viewThemeUnit
							.findIntColorByKey("logined_changepassword_queding"));
					titleLayoutQN.findViewById(R.id.titlelayout_qn_back).setOnClickListener(new OnAClickListenerQN() {
						@Override
						public void onClickQN(View v) {
							dlgChangepw.cancel();
						}
					});
					titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm).setOnClickListener(new OnAClickListenerQN() {
						@Override
						public void onClickQN(View v) {
							// Checks run in order: any empty field, then new equal to old, then
							// new equal to confirmation. The dialog stays open until
							// changePassWord reports success.
							if(txtYuanshi.getText().toString().equals("") || txtWord1.getText().toString().equals("") || txtWord2.getText().toString().equals("")){
								Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
							}else if(txtYuanshi.getText().toString().equals(txtWord1.getText().toString())){
								Toast.makeText(getApplicationContext(), "新密码不能和原密码一致", Toast.LENGTH_SHORT).show();
							}else if(txtWord1.getText().toString().equals(txtWord2.getText().toString())){
								changePassWord(dlgChangepw, txtYuanshi.getText().toString() ,txtWord1.getText().toString());
								Helper.closeKeyBoard(LoginedActivity.this,txtWord2);
							}else{
								Toast.makeText(getApplicationContext(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
							}
						}
					});
					dlgChangepw.show();
					Helper.showKeyboardDelay(txtWord1, LoginedActivity.this);
				}
			}
		}
	};
	/**
	 * Needs a logged-in user and a network. Any failure, not only a wrong old password, shows the
	 * wrong-old-password toast, and the server message goes to the log.
	 */
	public void changePassWord(final Dialog dialog,String aOldWorld,String aNewWord) {
		if (userOne != null) {
			if (userOne.isUserLogin()) {
				if (!Helper.isNetworkConnected()) {
					showToast("没有网络");
				} else {
					api.userUpdatePassword(aOldWorld, aNewWord, new API.APICallBack() {
						@Override
						public void onSuccess(Object obj) {
							showToast("修改成功");
							dialog.cancel();
						}
						@Override
						public void onFailure(Exception e, String msg) {
							showToast("原密码错误");
							Logger.e("修改密码 服务器错误",msg);
						}
					});
				}
			}
		}
	}

	/**
	 * Sets the nick on userOne before the request so userUpdate sends it. On success it updates
	 * the shared copy, redraws, and posts ChangeUserNameEvent.
	 */
	public void changeName(String aName) {
		if (userOne != null) {
			if (userOne.isUserLogin()) {
				if (!Helper.isNetworkConnected()) {
					showToast("没有网络");
				} else {
					userOne.setNick(aName);
					api.userUpdate(userOne, new API.APICallBack() {
						@Override
						public void onSuccess(Object obj) {
							showToast("修改成功");
							DataCenter.update_mem(userOne);
							updateUI();
							EventCenter.post(new ChangeUserNameEvent());
						}
						@Override
						public void onFailure(Exception e, String msg) {
							showToast("修改失败");
						}
					});
				}
			}
		}
	}

	/**
	 * aFileName is the bare file name taken from the copied photo path. After a successful update,
	 * the image-synced flag is set to 0 before update_mem stores the user, then
	 * ChangeUserHeadEvent and UploadPictureEvent are posted.
	 */
	public void changeHeadImg(String aFileName) {
		if (userOne != null) {
			if (userOne.isUserLogin()) {
				if (!Helper.isNetworkConnected()) {
					showToast("没有网络");
				} else {
					userOne.setImgHead(aFileName);

					api.userUpdate(userOne, new API.APICallBack() {
						@Override
						public void onSuccess(Object obj) {
							showToast("修改成功");
							userOne.setIsImgHeadSynced(0);
                            DataCenter.update_mem(userOne);
							updateUI();
							EventCenter.post(new ChangeUserHeadEvent());
							EventCenter.post(new UploadPictureEvent());
						}
						@Override
						public void onFailure(Exception e, String msg) {
							showToast("修改失败");
						}
					});
				}
			}
		}
	}

	/**
	 * Starts logout only once: a tap while isLogOut is true does nothing, and without a network
	 * nothing changes. If the sync service reports pending data, the listener is attached, the
	 * loading dialog shown, and a 60-second timer armed. If the listener has not fired by then,
	 * onSyncFail restores the row; either way the timer then resets synced and closes the dialog.
	 * With nothing to sync, it goes straight to logOutAction.
	 */
	public void logout() {
		if(isLogOut == false) {
			if (!Helper.isNetworkConnected(getApplicationContext())) {
				showToast("网络不给力哦，请检查网络连接");
			} else {
				isLogOut = true;
				txtTuichu.setTextColor(0xffbbbbbb);
				txtTuichu.setText("退出中...");
				if(MainUIController.syncSer.isNeedToSync()){
					/**同步*/
					ShowTokenExpiredEvent.action = ShowTokenExpiredEvent.ACTION_LOGOUT;
					MainUIController.syncSer.LoginOutCheckInit(listener);
					dialogLoading.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(!synced){
								Helper.showToast("网络不给力呢，超时了");
								onSyncFail();
							}
							synced = false;
							dialogLoading.cancel();
						}
					},60000);
				}else{
					logOutAction();
				}
			}
		}
	}
	/**
	 * Restores the logout row text and color and clears isLogOut, so the user can retry or keep
	 * editing.
	 */
	public void onSyncFail(){
		showToast("同步失败");
		txtTuichu.setText("退出登录");
		isLogOut =false;
		txtTuichu.setTextColor(getResources().getColor(R.color.blue_qn));
	}
	/**
	 * Resets isLogoutEnd first so each attempt gets a working fallback. The data rebuild reports
	 * back through a callback that posts DataRebuildEvent and calls logOutEnd. Alarms of kinds 1
	 * and 2 are cancelled for every undeleted notice with a nonzero event_next, and all caches are
	 * reset. The 60-second fallback calls logOutEnd only if the callback has not, which covers a
	 * DbException that stops the rebuild from starting.
	 */
	public void logOutAction(){
		isLogoutEnd = false;
		Logger.d("log out action");
		EventCenter.post(new UpdateUserDeviceEvent("signout"));
		try {
			DataMocker mocker = new DataMocker(DataBase.getInstance());
			mocker.setOnRebuiltDataCallBack(new DataMocker.OnRebuiltDataCallBack() {
				@Override
				public void onRebuilt(boolean success) {
					Logger.d("onRebuilt success:" + success);
					EventCenter.post(new DataRebuildEvent());
                    logOutEnd();
				}
			});
			mocker.rebuildData(false,"", false);
			Logger.d("mocker.rebuildData");
		} catch (DbException e) {
			e.printStackTrace();
			Log.d("debug", "DataMocker Error!!!!!!!!");
		}
		try {
			List<Notice> nList = DataCenter.findAll_db(Selector.from(Notice.class).where("is_deleted", "=",0).and("event_next","<>",0));
			for(Notice mNotice:nList){
				NoticeData.getInstance().cancleAlarmIntent(mNotice,1);
				NoticeData.getInstance().cancleAlarmIntent(mNotice,2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("debug", "Notice Error!!!!!!!!");
		}

		CacheUtil.resetAllCache(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isLogoutEnd){
					logOutEnd();
				}
			}
		}, 60000);
	}
	/**
	 * Set by the sync listener and read by the logout timer, so a late timer does not report
	 * failure after a successful sync.
	 */
	private boolean synced = false;
	/**
	 * Marks the end so the fallback timer skips its call, then waits one second before
	 * logOutHandle.
	 */
	public void logOutEnd(){
		dialogLoading.cancel();
		isLogoutEnd = true;
		showToast("已退出");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				logOutHandle();
			}
		},1000);
	}

	/**
	 * Saves the email of the field userOne as the last user, reloads the user from the database,
	 * marks it logged out and stores it. It then clears the API token and the photo token, and
	 * sets result 601. LogoutClosEvent goes out at once; one second later the refresh events are
	 * posted and the activity finishes.
	 */
	private void logOutHandle(){
        try {
            GlobalConfig.setLastUserEmail(getApplicationContext(), this.userOne.getEmail());
        } catch (DbException e) {
            e.printStackTrace();
        }
        // This local variable shadows the field, so the logged-out flag lands on the fresh
        // database copy.
        User userOne = null;
        try {
			userOne = User.getUser();
		} catch (DbException e) {
			e.printStackTrace();
		}
		userOne.setIsLogin(0);
		DataCenter.update_mem(userOne);
		api.setToken(new Token());
		GlobalConfig.TOKEN_PHOTO = "";
		Intent itn = new Intent();
		setResult(601, itn);
		EventCenter.post(new LogoutClosEvent());
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Logger.EmtyViewBugMessage("已退出  发送刷新后台参数事件");
				EventCenter.post(new UpdatePromotinEvent());
				EventCenter.post(new reFreshListbookEvent());
				EventCenter.post(new OnSearchActivityOpen());
				finish();
				Log.d("debug", "LogoutClosEvent  over!!!!!!!!!");
			}
		}, 1000);
	}
	private boolean isLogoutEnd;
	public void showToast(String astr) {
		Toast.makeText(LoginedActivity.this, astr, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Detaches itself from the sync service so it fires once, and sets synced. It then continues
	 * to logOutAction on success or onSyncFail on failure.
	 */
	SyncService_v2.PushedListener listener = new SyncService_v2.PushedListener() {
		@Override
		public void onCallBack(boolean aIsSuccessed) {
			MainUIController.syncSer.setPushedListener(null);
			synced = true;
			if(aIsSuccessed)
				logOutAction();
			else{
				onSyncFail();
			}
		}
	};
	/**
	 * onUserInfoChanged is posted on every destroy, whether or not anything was edited.
	 */
	@Override
	protected void onDestroy() {
		EventCenter.post(new onUserInfoChanged());
		EventCenter.unRegister(this);
		super.onDestroy();
	}
	/**更换主题*/
	private void UpdateThemeUI(){
		((TextView)findViewById(R.id.logined_title).findViewById(R.id.titlelayout_qn_text)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_title"));
		((TextView)findViewById(R.id.logined_headimg)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_headimg"));
		((TextView)findViewById(R.id.logined_nick)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_nick"));
		((TextView)findViewById(R.id.sidemenu_logined_nichen)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_nick_text"));
		((TextView)findViewById(R.id.logined_changepassword)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_changepassword"));
		((TextView)findViewById(R.id.logined_txt_tuichu)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_txt_tuichu"));
		((TextView)findViewById(R.id.logined_sex)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_nick"));
		((TextView)findViewById(R.id.sidemenu_logined_sex)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_nick_text"));
		((TextView)findViewById(R.id.logined_birth)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_nick"));
		((TextView)findViewById(R.id.sidemenu_logined_birth)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_nick_text"));
		((TextView)findViewById(R.id.logined_location)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_nick"));
		((TextView)findViewById(R.id.sidemenu_logined_location)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_nick_text"));
		((TextView)findViewById(R.id.logined_bindphone)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_nick"));
		((TextView)findViewById(R.id.sidemenu_logined_bindphone)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_nick_text"));
		((TextView)findViewById(R.id.logined_userid)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_nick"));
		((TextView)findViewById(R.id.sidemenu_logined_userid)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_nick_text"));
		((TextView)findViewById(R.id.logined_registrationtime)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_nick"));
		((TextView)findViewById(R.id.sidemenu_logined_registrationtime)).setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("logined_nick_text"));
		// Both head backgrounds must be shape drawables, since they are cast to GradientDrawable
		// to recolor the fill.
		GradientDrawable gd1 = (GradientDrawable) findViewById(R.id.sidemenu_logined_headicon_bg).getBackground();
		gd1.setColor(viewThemeUnit.findIntColorByKey("my_info_head_bg"));
		GradientDrawable gd2 = (GradientDrawable) findViewById(R.id.sidemenu_logined_headicon_biankuang).getBackground();
		gd2.setColor(viewThemeUnit.findIntAlphaWithColorByKey("my_info_head_line"));

	}

	/** 设置dialog的遮罩层 */
	public void setDialogDeep(boolean isShow) {
		// Fades the deep_dialog overlay between transparent and 0.3 alpha over 300 ms. Each popup
		// calls it with true when shown and false when dismissed.
		ObjectAnimator aniloading;
		if (isShow)
			aniloading = ObjectAnimator.ofFloat(findViewById(R.id.deep_dialog), "alpha", 0f, 0.3f);
		else
			aniloading = ObjectAnimator.ofFloat(findViewById(R.id.deep_dialog), "alpha", 0.3f, 0f);

		aniloading.setDuration(300).start();
	}

	/**
	 * Redraws the rows when a ChangeUserLocationEvent arrives. It only fires while this activity
	 * is registered on the event bus.
	 */
	@Subscribe
	public void updateUIByEvent(ChangeUserLocationEvent event){
		updateUI();
	}
}
