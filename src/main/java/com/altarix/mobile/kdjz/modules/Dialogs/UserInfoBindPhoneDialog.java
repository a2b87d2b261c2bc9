/*
 * A full-screen dialog for binding or changing the user's phone number, run in one of four modes
 * chosen by the login type given to the constructor. In phone-login mode it asks for the login
 * password and checks it with checkInV2. If that succeeds, it opens a new instance of itself in
 * change-phone mode, seeded with the user's bound number. In the other modes it checks the entered
 * number, asks the server whether the number is already used, requests a verification code, and
 * then hands off to CheckVerificationCodeDialog. Both onCreate and the next-step listener read the
 * mode, which never changes after construction.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginedActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserInfoBindPhoneDialog extends Dialog{
    private TitleLayoutQN titleLayoutQN;
    private TextView txt_title = null;
    private PagerTitleLayout txt_back = null;
    private TextView txt_content = null;
    private EditText txt_edit = null;
    private TextView nextstep = null;
    private FrameLayout titile_content = null;
    /**
     * Set only after the server reports the number unused, just before the verification code is
     * requested.
     */
    private String phoneNumber;
    /**
     * Holds one of the four LOGINED_BY constants. Any other value leaves the layout's default
     * texts and makes the next-step button do nothing.
     */
    private int type;
    /**
     * Depending on the mode, this is the account name, the nickname or the currently bound number,
     * and it is shown in the prompt. In phone-login mode it is also sent as the username for the
     * password check.
     */
    private String info;
    /**
     * Loaded only when next-step is clicked in phone-login mode. checkIn's success callback reads
     * its bound phone, so it must be non-null by then.
     */
    private User user = null;

    /**
     * These values serve as the dialog's mode and also as the type passed on to
     * CheckVerificationCodeDialog, and the two need not match (the email mode passes
     * LOGINED_BY_PHONE).
     */
    public static final int LOGINED_BY_PHONE = 0;
    public static final int LOGINED_BY_EMAIL = 1;
    public static final int LOGINED_BY_THIRD = 2;
    public static final int LOGINED_BY_CHANGEPHONE = 3;

    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("UserInfoBindPhoneDialog").getUnit();

    /**
     * login_type selects the mode and user_info fills the info field described above.
     */
    public UserInfoBindPhoneDialog(Context context, int theme,  int login_type, String user_info) {
        super(context, theme);
        this.type = login_type;
        this.info = user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.logined_changebindphone);
        this.getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
        this.getWindow().setWindowAnimations(R.style.dialogWindowAnimSlideFromRight);

        titleLayoutQN = (TitleLayoutQN) this.findViewById(R.id.titlelayout_qn);
        titleLayoutQN.setPagerTitleBackName("返回");
        txt_title = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        txt_back = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);

        txt_content = (TextView) findViewById(R.id.changebindphone_content);
        txt_edit = (EditText) findViewById(R.id.changebindphone_edittext);
        nextstep = (TextView) findViewById(R.id.changebindphone_btn_nextstep);
        titile_content = (FrameLayout) findViewById(R.id.changebindphone_title_content);

        txt_back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                UserInfoBindPhoneDialog.this.dismiss();
            }
        });
        nextstep.setOnClickListener(nextStepClickListener);

        //不同方式登录的个人中心界面显示不同
        if (type==LOGINED_BY_PHONE) {
            txt_title.setText("修改绑定手机号");
            txt_content.setText("请输入帐号：" + info + " 的登录密码校验身份");
            // A password input type can switch an EditText to a monospace font, so the app
            // typeface is set again afterwards; a failure there only logs the exception.
            txt_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            try {
                txt_edit.setTypeface(ResManager.typefaceXh);
            } catch (Exception e) {
                e.printStackTrace();
            }
            txt_edit.setHint("输入登录密码");
            titleLayoutQN.setPagerTitleBackName("个人资料");
        }
        if (type==LOGINED_BY_EMAIL) {
            txt_title.setText("绑定手机号");
            txt_content.setText("当前帐号为：" + info + "，绑定手机号后可以使用绑定的手机号和原密码登录");
            txt_edit.setHint("输入要绑定的手机号");
        }
        if (type==LOGINED_BY_THIRD) {
            txt_title.setText("绑定手机号");
            txt_content.setText("您当前帐号为" + LoginedActivity.third_login_name + "登录帐号，昵称为：" + info);
            txt_edit.setHint("输入绑定的手机号");
        }
        if (type==LOGINED_BY_CHANGEPHONE) {
            txt_title.setText("修改绑定手机号");
            txt_content.setText("修改新的手机号后可用新的手机号登录，您当前绑定的手机号为：" + info);
            txt_edit.setHint("输入新的手机号");
        }

        // Runs for every mode, after the branch has set the hint text.
        txt_edit.setHintTextColor(Color.parseColor("#aaaaaa"));

        intiUIByTheme();

        // Posted so that it runs after layout, when getLineCount is valid. One line gives a 38dp
        // title area and two lines give 50dp. Three or more lines keep the height from the layout.
        txt_content.post(new Runnable() {
            @Override
            public void run() {
                int i = txt_content.getLineCount();
                LinearLayout.LayoutParams titleLp=(LinearLayout.LayoutParams)titile_content.getLayoutParams();
                if(i == 1)  titleLp.height = Helper.dip2px(38);
                else if(i == 2) titleLp.height = Helper.dip2px(50);
                titile_content.setLayoutParams(titleLp);
            }
        });
    }

    private void intiUIByTheme() {
        txt_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_bindphone_title"));
        txt_content.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_bindphone_txt_content"));
        txt_edit.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_bindphone_title"));

    }
	 //点击下一步按钮的监听器
    OnAClickListenerQN nextStepClickListener = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
                if (type==LOGINED_BY_PHONE) {
                    try {
                        user = User.getUser();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // If no user could be loaded, the click does nothing and shows no message.
                    if (user != null) {
                        if (txt_edit.getText().toString().equals("")){ Helper.showToast("请输入密码"); return; }
                        if(! Helper.isNetworkConnected()) {
                            Helper.showToast("当前网络不可用");
                            return;
                        }
                        // isThird is false so a failed check shows the wrong-password toast;
                        // isMerge is passed as 1.
                        checkIn(info, txt_edit.getText().toString(), false, 1); //用户密码校验
                    }
                }
                if (type==LOGINED_BY_EMAIL) {
                    checkNumIsUsed(LOGINED_BY_PHONE);
                }
                if (type==LOGINED_BY_THIRD) {
                    checkNumIsUsed(LOGINED_BY_EMAIL);
                }
                if (type==LOGINED_BY_CHANGEPHONE) {
                    checkNumIsUsed(LOGINED_BY_PHONE);
                }

        }
    };

    /**
     * The parameter shadows the mode field and is only passed on to the next dialog. Empty input,
     * phone format and network are checked in that order, and each stops with its own toast.
     */
    private void checkNumIsUsed(final int type) {
        if (txt_edit.getText().toString().equals("")){ Helper.showToast("请输入手机号"); return; }
        if (!Helper.isPhoneNumber(txt_edit.getText().toString())){ Helper.showToast("手机号格式错误"); return; }
        if(! Helper.isNetworkConnected()) {
            Helper.showToast("没有网络");
            return;
        }
        final API api = new API(getContext());
        final String number = txt_edit.getText().toString();

        api.isUserRegister(number, new API.APICallBack() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // The callback object is cast to a String and parsed as a JSON object; a
                    // JSONException is shown to the user as a toast.
                    JSONObject jsonObject = (JSONObject)(new JSONTokener((String)obj)).nextValue();//解析JSONObject
                    // String.valueOf makes both a boolean true and the string "true" match the
                    // check below.
                    String str_isuse = String.valueOf(jsonObject.get("used"));

                    if(str_isuse.equals("true")){//如果返回true，已被绑定
                        Helper.showToast("该手机号已被绑定");
                    }else{
                        //请求验证码，成功后跳转到下一个界面
                        phoneNumber = number;
                        // The code is requested only for a number the server reports as unused,
                        // and the next dialog opens only when that request succeeds.
                        api.getIdentifyingCode(phoneNumber, new API.APICallBack() {
                            @Override
                            public void onSuccess(Object obj) {
                                Log.d("phoneCode", "success");
                                jump2CheckVerificationCode(type, number);
                            }
                            @Override
                            public void onFailure(Exception ex, String msg) {
                                // API itself shows "发送太频繁" for the rate limit.
                                if (!"Too frequency to send vcode".equals(msg)) Helper.showToast(msg);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper.showToast(e.toString());
                }
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                Helper.showToast(msg);
            }
        });
    }

    /**
     * The next dialog is shown before this one is dismissed, so the screen never passes through an
     * empty state between the two.
     */
    private void jump2CheckVerificationCode(int type, String phonenum) {
        CheckVerificationCodeDialog dialog = new CheckVerificationCodeDialog(this.getContext(), R.style.dialog, type, phonenum);
        dialog.show();
        dismiss();
    }

    /**
     * Sends the username, password, device id and isMerge to checkInV2. On success it replaces
     * this dialog with a change-phone instance that shows the user's bound number. isThird only
     * decides whether a failure shows the wrong-password toast.
     */
    public void checkIn(String username,String password,final boolean isThird,int isMerge) {
        final API api = new API(getContext());
        api.checkInV2(username, password, Helper.getDeviceId(getContext()), isMerge, new API.APICallBack() {
            @Override
            public void onSuccess(Object obj) {
                // Reads the user field, so this path relies on the phone-login click having loaded
                // it first.
                UserInfoBindPhoneDialog editBindPhone = new UserInfoBindPhoneDialog(UserInfoBindPhoneDialog.this.getContext(), R.style.dialog, LOGINED_BY_CHANGEPHONE, user.getBindphone());
                editBindPhone.show();
                UserInfoBindPhoneDialog.this.dismiss();
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                if(!isThird){
                    Helper.showToast("密码错误");
                }
            }
        });
    }

}
