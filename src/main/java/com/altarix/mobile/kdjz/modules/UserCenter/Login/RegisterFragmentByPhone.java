package com.altarix.mobile.kdjz.modules.UserCenter.Login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.BaseNormalFragment;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 手机号注册: the phone number gets an SMS code (vcode/send), and the number, the code and a password
 * register the account (user/register/v2). The phone is the user name, and the e-mail is
 * "phone@notreal.com", which the profile reads as a phone account. Opened by the login page's 注册
 * button over the login page, which then logs the new account in.
 */
public class RegisterFragmentByPhone extends BaseNormalFragment {
    protected TextView title;
    protected EditText phoneText;
    protected EditText codeText;
    protected EditText passwordText;
    protected TextView sendCode;
    protected TextView submit;
    /** Seconds left before another code may be sent; 0 allows it. */
    private int count = 0;
    private CountDownTimer timer;

    @Override
    public String curPagerTag() {
        return "手机号注册";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_by_phone, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        title = (TextView) v.findViewById(R.id.register_phone_title);
        phoneText = (EditText) v.findViewById(R.id.register_phone_number);
        codeText = (EditText) v.findViewById(R.id.register_phone_code);
        passwordText = (EditText) v.findViewById(R.id.register_phone_password);
        sendCode = (TextView) v.findViewById(R.id.register_phone_send_code);
        submit = (TextView) v.findViewById(R.id.register_phone_submit);
        PagerTitleLayout back = (PagerTitleLayout) v.findViewById(R.id.register_phone_back);
        back.titleTag.setText("返回");
        back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                Helper.HideKeyboard(phoneText);
                back();
            }
        });
        sendCode.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                sendCode();
            }
        });
        submit.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                String phone = phoneText.getText().toString();
                String code = codeText.getText().toString();
                String password = passwordText.getText().toString();
                if (checkPhone(phone)) {
                    if (code.equals("")) Helper.showToast("您还没输入验证码哦");
                    else if (password.equals("")) Helper.showToast("请输入密码");
                    else submit(phone, code, password);
                }
            }
        });
    }

    /** The empty, format and network checks of a phone number, in that order. */
    private boolean checkPhone(String phone) {
        if (phone.equals("")) {
            Helper.showToast("请输入手机号");
            return false;
        }
        if (!Helper.isPhoneNumber(phone)) {
            Helper.showToast("手机号格式错误");
            return false;
        }
        if (!Helper.isNetworkConnected()) {
            Helper.showToast("没有网络");
            return false;
        }
        return true;
    }

    /**
     * Asks whether the number is used yet and, if the answer suits this page, sends the code and
     * starts the 120 s wait before the next one.
     */
    private void sendCode() {
        if (count > 0) return;
        final String phone = phoneText.getText().toString();
        if (!checkPhone(phone)) return;
        final API api = new API(getActivity());
        api.isUserRegister(phone, new API.APICallBack() {
            @Override
            public void onSuccess(Object obj) {
                boolean used;
                try {
                    used = String.valueOf(((JSONObject) new JSONTokener((String) obj).nextValue()).get("used")).equals("true");
                } catch (Exception e) {
                    Helper.showToast(e.toString());
                    return;
                }
                if (isPhoneRefused(used)) return;
                api.getIdentifyingCode(phone, new API.APICallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        Helper.showToast("验证码已发送");
                        startCountDown();
                    }

                    @Override
                    public void onFailure(Exception e, String msg) {
                        // API itself shows "发送太频繁" for the rate limit.
                        if (!"Too frequency to send vcode".equals(msg)) Helper.showToast(msg);
                    }
                });
            }

            @Override
            public void onFailure(Exception e, String msg) {
                Helper.showToast(msg);
            }
        });
    }

    /** A number that is used already can't be registered again. */
    protected boolean isPhoneRefused(boolean used) {
        if (used) Helper.showToast("该手机号已被注册");
        return used;
    }

    private void startCountDown() {
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long l) {
                count = (int) (l / 1000);
                sendCode.setText(count + "秒");
            }

            @Override
            public void onFinish() {
                count = 0;
                sendCode.setText("重新发送");
            }
        };
        timer.start();
    }

    /** Registers the account; the server's known errors are shown by API. */
    protected void submit(final String phone, String code, final String password) {
        User user = new User();
        user.setUsername(phone);
        user.setEmail(phone + "@notreal.com");
        user.setPassword(password);
        user.setNick("");
        user.setImgHead("");
        new API(getActivity()).userRegisterByPhone(user, phone, code, Helper.getDeviceId(getActivity()), new API.APICallBack() {
            @Override
            public void onSuccess(Object obj) {
                Helper.showToast("注册成功");
                Helper.HideKeyboard(phoneText);
                onRegistered(phone, password);
            }

            @Override
            public void onFailure(Exception e, String msg) {
            }
        });
    }

    /** Back on the login page, which logs the new account in. */
    protected void onRegistered(String phone, String password) {
        LoginFragment login = (LoginFragment) getFragmentManager().findFragmentByTag("login");
        back();
        if (login != null) login.startToLogin(phone, password);
    }

    protected void back() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}
