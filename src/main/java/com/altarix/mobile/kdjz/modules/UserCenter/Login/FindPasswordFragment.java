package com.altarix.mobile.kdjz.modules.UserCenter.Login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;

/**
 * 找回密码: the same page as the phone register, for a number that has an account. The SMS code and a
 * new password reset the password (user/findpass/v2); the page then closes over the login page.
 */
public class FindPasswordFragment extends RegisterFragmentByPhone {

    @Override
    public String curPagerTag() {
        return "找回密码";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        title.setText(R.string.uc_findpass_title);
        passwordText.setHint(R.string.uc_findpass_password_hint);
        submit.setText(R.string.uc_ok);
    }

    @Override
    protected boolean isPhoneRefused(boolean used) {
        if (!used) Helper.showToast("账号不存在");
        return !used;
    }

    @Override
    protected void submit(String phone, String code, String password) {
        new API(getActivity()).findPassword(code, phone, password, new API.APICallBack() {
            @Override
            public void onSuccess(Object obj) {
                Helper.showToast("密码修改成功");
                Helper.HideKeyboard(phoneText);
                back();
            }

            @Override
            public void onFailure(Exception e, String msg) {
            }
        });
    }

    /** The page is added without the back stack, so it removes itself. */
    @Override
    protected void back() {
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_right);
        trans.remove(this);
        trans.commit();
    }
}
