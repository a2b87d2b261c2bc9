/*
 * Full-screen dialog that checks an SMS verification code and then binds a phone number to the
 * logged-in user. The constructor's type selects one of two modes. With
 * CHECKVERIFICATIONCODE_HAS_PHONENUM, finishing only updates the user's bound phone. With
 * CHECKVERIFICATIONCODE_NOT_HAS_PHONE, the user must also enter a password twice, and
 * thirdUserRegisterByPhone runs before the user update. Both paths chain callbacks: code check, a
 * database read of the user, the server update, then the in-memory update, a
 * ChangeUserLocationEvent and dismissal. A 120-second TimeCount gates the resend link through the
 * shared count field, and onStop and onStart stop and resume it.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.ChangeUserLocationEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class CheckVerificationCodeDialog extends Dialog {
    private EditText phone_num,verification_code,set_password,check_password;
    private LinearLayout phone_num_layout,set_password_layout,check_password_layout;
    private TitleLayoutQN titleLayoutQN;
    private TextView resend_code,title,btn_finish;
    API api;
    /**
     * Seconds left before resending is allowed, written by every tick and set to 0 when the
     * countdown ends; the first tick overwrites this starting value.
     */
    private int count = 120000;
    public final static int CHECKVERIFICATIONCODE_HAS_PHONENUM = 0;
    public final static int CHECKVERIFICATIONCODE_NOT_HAS_PHONE = 1;
    /**
     * The running countdown; onStop sets it to null, which tells onStart to build a new one.
     */
    private TimeCount tt;
    private User userOne = null;
    /**
     * The number the code was sent to and is checked against, and the value stored as the user's
     * bound phone in both modes.
     */
    private String new_pnone_num;
    private int type;
    private PagerTitleLayout txt_back;
    GlobalConfig gconf;
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("CheckVerificationCodeDialog").getUnit();
    /**
     * input_type should be one of the two constants; any other value keeps the layout's default
     * visibility and leaves the finish button without a click handler.
     */
    public CheckVerificationCodeDialog(Context context, int theme, int input_type,String new_phonenum) {
        super(context, theme);
        this.type = input_type;
        this.new_pnone_num = new_phonenum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logined_verification_code);
        getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
        getWindow().setWindowAnimations(R.style.dialogWindowAnimSlideFromRight);

        api = new API(getContext());

        //取Token
        gconf = DataCenter.getGlobalConfig();
        // Without a global config, the API object is left with no token.
        if (gconf != null) {
            api.setToken(gconf.getToken(DataCenter.getUser()));
        }

        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        titleLayoutQN.setPagerTitleBackName("返回");

        title = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        txt_back = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);

        phone_num = (EditText) findViewById(R.id.verification_code_phonenum);
        verification_code = (EditText) findViewById(R.id.verification_code_code);
        set_password = (EditText) findViewById(R.id.verification_code_set_password);
        check_password = (EditText) findViewById(R.id.verification_code_check_password);

        phone_num_layout = (LinearLayout) findViewById(R.id.verification_code_phonenum_layout);
        set_password_layout = (LinearLayout) findViewById(R.id.verification_code_set_password_layout);
        check_password_layout = (LinearLayout) findViewById(R.id.verification_code_check_password_layout);

        resend_code = (TextView) findViewById(R.id.verification_code_resend);
        btn_finish = (TextView) findViewById(R.id.verification_code_finish);

        // In this mode the phone field is shown and filled with the target number, while the
        // password rows stay hidden.
        if (type == CHECKVERIFICATIONCODE_HAS_PHONENUM) {
            phone_num_layout.setVisibility(View.VISIBLE);
            set_password_layout.setVisibility(View.GONE);
            check_password_layout.setVisibility(View.GONE);
            if (new_pnone_num != null && new_pnone_num != "") {
                phone_num.setText(new_pnone_num);
            }
            btn_finish.setOnClickListener(finishClk_has_phone);
        }

        // This mode hides the number field but still verifies and binds new_pnone_num, and it asks
        // for a password to be set.
        if (type == CHECKVERIFICATIONCODE_NOT_HAS_PHONE) {
            title.setText("绑定手机号");
            phone_num_layout.setVisibility(View.GONE);
            set_password_layout.setVisibility(View.VISIBLE);
            check_password_layout.setVisibility(View.VISIBLE);
            btn_finish.setOnClickListener(finishClk_not_has_phone);
        }

        //重新发送验证码
        tt = new TimeCount(120000, 1000);
        tt.start();
        resend_code.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                // Taps during the countdown are ignored without a message. A successful resend
                // does not restart the timer, so count stays 0 and later taps send again.
                if (count == 0) {
                    if (!Helper.isNetworkConnected()) {
                        Helper.showToast("当前网络不可用");
                        return;
                    } else {
                        api.getIdentifyingCode(new_pnone_num, new API.APICallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                Helper.showToast("已发送");
                            }

                            @Override
                            public void onFailure(Exception e,String errorMsg) {
                                // API itself shows "发送太频繁" for the rate limit.
                                if (!"Too frequency to send vcode".equals(errorMsg)) Helper.showToast(errorMsg);
                            }
                        });
                    }
                }
            }
        });

        txt_back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                dismiss();
            }
        });

        initUIByTheme();
    }

    /**
     * Resumes the countdown from the seconds left when onStop cancelled it; for example, stopping
     * at 45 leaves a 45000 ms timer to restart. On the first show, tt already exists from
     * onCreate, and at count 0 no timer is made.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (tt == null && count != 0) {
            tt = new TimeCount(count * 1000L, 1000);
            tt.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
    }

    /**
     * Hint and text colors come from separate theme keys, so an empty field and a filled field can
     * look different.
     */
    private void initUIByTheme(){
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_bindphone_check_verificationcode_title"));
        resend_code.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_bindphone_check_verificationcode_count"));
        phone_num.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_bindphone_check_verificationcode_phonenum"));
        verification_code.setHintTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_bindphone_check_verificationcode_before_editinput"));
        verification_code.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_bindphone_check_verificationcode_after_editinput"));
        set_password.setHintTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_bindphone_check_verificationcode_before_editinput"));
        set_password.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_bindphone_check_verificationcode_after_editinput"));
        check_password.setHintTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_bindphone_check_verificationcode_before_editinput"));
        check_password.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_bindphone_check_verificationcode_after_editinput"));
    }
    //已绑定手机号–校验验证码并修改手机号
    OnAClickListenerQN finishClk_has_phone = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            // An empty code is rejected locally, so no request is sent.
            if (verification_code.getText().toString().equals("") || verification_code.getText() == null) {
                Helper.showToast("您还没输入验证码哦");
                return;
            } else {
                // The server checks the code against new_pnone_num; any failure, network errors
                // included, shows the same wrong-code message.
                api.checkVCode(verification_code.getText().toString(), new_pnone_num, new API.APICallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        // The user is read from the local database only after the code passes; a
                        // DbException stops the flow with the bind-failed message.
                        try {
                            userOne = User.getUser();
                        } catch (DbException e) {
                            e.printStackTrace();
                            Helper.showToast("绑定失败");
                            return;
                        }
                        // If no user is logged in, nothing happens and no message is shown.
                        if (userOne != null && userOne.isUserLogin()) {
                            if (!Helper.isNetworkConnected()) {
                                Helper.showToast("没有网络");
                                return;
                            }
                            // The new number is set on the user object before the server update;
                            // if the update fails, the object keeps it, but update_mem is not
                            // called.
                            userOne.setBindphone(new_pnone_num);
                            api.userUpdate(userOne, new API.APICallBack() {
                                @Override
                                public void onSuccess(Object result) {
                                    // Success is the only case in which the dialog closes itself;
                                    // the memory copy is refreshed and listeners get a
                                    // ChangeUserLocationEvent first.
                                    DataCenter.update_mem(userOne);
                                    Helper.showToast("绑定成功");
                                    EventCenter.post(new ChangeUserLocationEvent());
                                    dismiss();
                                }

                                @Override
                                public void onFailure(Exception e,String errorMsg) {
                                    Helper.showToast("绑定失败");
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Exception e,String errorMsg) {
                        Helper.showToast("验证码有误");
                    }
                });
            }

        }
    };
    //未绑定手机号–校验验证码并设置密码
    OnAClickListenerQN finishClk_not_has_phone = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            // Checks run in order: code, then both passwords present, then both equal; the first
            // failure shows its message and stops. For example, code 1234 with passwords abc and
            // abd gives the mismatch message, and no request is sent.
            if (verification_code.getText().toString().equals("") || verification_code.getText() == null) {
                Helper.showToast("您还没输入验证码哦");
                return;
            } else {
                if (set_password.getText().toString().equals("") || check_password.getText().toString().equals("")) {
                    Helper.showToast("请输入密码哦");
                    return;
                } else {
                    if (!set_password.getText().toString().equals(check_password.getText().toString())) {
                        Helper.showToast("两次密码不一致哦");
                        return;
                    } else {
                        api.checkVCode(verification_code.getText().toString(), new_pnone_num, new API.APICallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                try {
                                    userOne = User.getUser();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                    Helper.showToast("绑定失败");
                                    return;
                                }
                                // If no user is logged in, nothing more happens and no message is
                                // shown.
                                if (userOne != null && userOne.isUserLogin()) {
                                    if (!Helper.isNetworkConnected()) {
                                        Helper.showToast("没有网络");
                                        return;
                                    }
                                    userOne.setBindphone(new_pnone_num);
                                    // The password is registered first, and only on its success is
                                    // the user with the new phone sent; a failure at either step
                                    // shows the same bind-failed message. The password is read
                                    // again when this callback runs, so an edit made during the
                                    // code check is what gets sent.
                                    api.thirdUserRegisterByPhone(check_password.getText().toString(), new API.APICallBack() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            api.userUpdate(userOne, new API.APICallBack() {
                                                @Override
                                                public void onSuccess(Object result) {
                                                    DataCenter.update_mem(userOne);
                                                    Helper.showToast("绑定成功");
                                                    EventCenter.post(new ChangeUserLocationEvent());
                                                    dismiss();
                                                }

                                                @Override
                                                public void onFailure(Exception e,String errorMsg) {
                                                    Helper.showToast("绑定失败");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(Exception e,String errorMsg) {
                                            Helper.showToast("绑定失败");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Exception e,String errorMsg) {
                                Helper.showToast("验证码有误");
                            }
                        });
                    }
                }
            }

        }
    };

    private void checkVCode() {
    }

    /**
     * Converts the remaining milliseconds to whole seconds by integer division for count and the
     * label; for example, 119999 ms gives 119 and "119秒".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long l) {//计时过程显示
            count = (int) (l / 1000);
            resend_code.setText(count + "秒");
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Setting count to 0 both unlocks the resend handler and stops onStart from creating
            // another timer.
            count = 0;
            resend_code.setText("重新发送");
        }
    }
}
