package com.altarix.mobile.kdjz.modules.UserCenter.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.UserCenter.ProvinceInitFromLocal;

import org.json.JSONObject;

/**
 * The phone register page as the first page of LoginActivity (isLogin=false): it logs the new
 * account in by itself and closes the activity. Register makes the account of a QQ, WeChat or Weibo
 * user whose login failed (user/register, no SMS code) and logs it in the same way.
 */
public class RegisterFragmentByPhone2 extends RegisterFragmentByPhone {

    public interface OnRegisterCallBack {
        void onSuccessedcallBack();

        void onFailureCallBack(Exception e, String msg);
    }

    @Override
    protected void onRegistered(String phone, String password) {
        final Activity aty = getActivity();
        login(aty, phone, password, 0, "", "", new OnRegisterCallBack() {
            @Override
            public void onSuccessedcallBack() {
                Helper.showToast("登录成功");
                aty.setResult(600, new Intent());
                aty.finish();
            }

            @Override
            public void onFailureCallBack(Exception e, String msg) {
                Helper.showToast("登录失败");
            }
        });
    }

    @Override
    protected void back() {
        getActivity().finish();
    }

    public static void Register(final Context ctx, String email, final String username, String nick, final String password, String headImg,
                                final int gender, final String province, final String city, final OnRegisterCallBack callBack) {
        User user = new User();
        user.setEmail(email);
        user.setUsername(username);
        user.setNick(nick);
        user.setPassword(password);
        user.setImgHead(headImg);
        new API(ctx).userRegister(user, Helper.getDeviceId(ctx), new API.APICallBack() {
            @Override
            public void onSuccess(Object obj) {
                login(ctx, username, password, gender, province, city, callBack);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                callBack.onFailureCallBack(e, msg);
            }
        });
    }

    /**
     * Logs a new account in as the login page does (token, profile, stored password), fills an
     * empty gender and location from the sign-in platform's profile, and tells the other pages.
     */
    static void login(final Context ctx, final String username, final String password, final int gender,
                      final String province, final String city, final OnRegisterCallBack callBack) {
        final API api = new API(ctx);
        api.checkInV2(username, password, Helper.getDeviceId(ctx), 1, new API.APICallBack() {
            @Override
            public void onSuccess(Object obj) {
                final Token token = (Token) obj;
                api.setToken(token);
                api.getUserInfo(new API.APICallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        try {
                            if (!User.updateUser((JSONObject) obj, 1)) {
                                callBack.onFailureCallBack(null, "");
                                return;
                            }
                            GlobalConfig.updateToken(token);
                            GlobalConfig gl = DataCenter.getGlobalConfig();
                            gl.setUserPassword(password);
                            gl.setRecorded(1);
                            DataCenter.update_mem(gl);
                            final User user = User.getUser();
                            boolean isNeedFill = false;
                            String location = new ProvinceInitFromLocal().getProvinceAndCityInLocal(province, city);
                            if ((user.getLocation() == null || user.getLocation().equals("")) && !location.equals("")) {
                                user.setLocation(location);
                                isNeedFill = true;
                            }
                            if (user.getGender() == 0 && gender != 0) {
                                user.setGender(gender);
                                isNeedFill = true;
                            }
                            if (isNeedFill) {
                                api.userUpdate(user, new API.APICallBack() {
                                    @Override
                                    public void onSuccess(Object obj) {
                                        DataCenter.update_mem(user);
                                    }

                                    @Override
                                    public void onFailure(Exception e, String msg) {
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onFailureCallBack(e, e.getMessage());
                            return;
                        }
                        EventCenter.post(new LoginOrRegisterClosEvent());
                        callBack.onSuccessedcallBack();
                    }

                    @Override
                    public void onFailure(Exception e, String msg) {
                        callBack.onFailureCallBack(e, msg);
                    }
                });
            }

            @Override
            public void onFailure(Exception e, String msg) {
                callBack.onFailureCallBack(e, msg);
            }
        });
    }
}
