/*
 * Event posted when the user's login can no longer be renewed automatically, plus the static
 * handlers that try to renew it. accessTokenExpiredHandle first asks the API to refresh the access
 * token using the stored token. On failure it falls back to refreshTokenExpiredHandle, which logs
 * in again with the saved temporary password. A successful renewal stores the new Token through
 * GlobalConfig.updateToken and reports true. When no password is saved or the re-login fails, a
 * ShowTokenExpiredEvent is posted on EventCenter and false is reported.
 */
package com.altarix.mobile.kdjz.event;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.User;

public class ShowTokenExpiredEvent extends BaseEvent{
    /**
     * Static shared values; action defaults to 0, which matches none of the ACTION_ values 1, 2
     * and 3.
     */
    public static  int action = 0;
    public static int ACTION_SYNC=1;
    public static int ACTION_LOGOUT=2;
    public static int ACTION_Record=3;


    /**
     * Returns false on every path, including the asynchronous ones, so the real outcome is only
     * available through the callback; for a logged-out user the callback is never invoked.
     */
    public static boolean refreshTokenExpiredHandle(final Context ctx, final OnTokenExpiredCallBack callBack){
        //用户不登录,不需要做什么action
        User user = DataCenter.getUser();
        if (user.isUserLogin()) {
            GlobalConfig gc = DataCenter.getGlobalConfig();
            //判断临时密码是否存在
            if (gc.getUserPassword().equals("")){
                // An empty saved password means no silent re-login is possible, so the
                // expired-token event is posted and the callback gets false at once.
                EventCenter.post(new ShowTokenExpiredEvent());
                if (callBack!=null){
                    callBack.onCallBack(false);
                }
            }
            //如果存在，那么取用临时密码刷新token，然后再刷新数据
            else{
                API api = new API(ctx, gc.getToken(DataCenter.getUser()));
                // Re-login runs asynchronously with the username, saved password and device id;
                // its result arrives in one of the callbacks below, after this method has
                // returned.
                api.checkInV2(user.getUsername(), gc.getUserPassword(), Helper.getDeviceId(ctx), 1, new API.APICallBack() {

                    @Override
                    public void onSuccess(Object obj) {
                        try {
                            // If saving the token throws DbException, the exception is printed and
                            // the callback still receives true.
                            GlobalConfig.updateToken((Token) obj);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        if (callBack!=null){
                            callBack.onCallBack(true);
                        }
                    }

                    @Override
                    public void onFailure(Exception e, String msg) {
                        // A failed re-login ends the chain: the expired-token event is posted and
                        // false is reported.
                        EventCenter.post(new ShowTokenExpiredEvent());
                        if (callBack!=null){
                            callBack.onCallBack(false);
                        }
                    }
                });
            }
        }
        return false;
    }
    /**
     * Like the refresh handler, this does nothing and fires no callback when the user is not
     * logged in.
     */
    public static void accessTokenExpiredHandle(final Context ctx, final OnTokenExpiredCallBack callBack){
        //用户不登录,不需要做什么action
        User user = DataCenter.getUser();
        if (user.isUserLogin()) {
            final GlobalConfig gc = DataCenter.getGlobalConfig();
            //取用refreshToken来刷新一次accessToken
            API api = new API(ctx, gc.getToken(DataCenter.getUser()));
            // The same stored token is used both to build the API client and as the refresh
            // argument.
            api.refreshAccessToken(gc.getToken(DataCenter.getUser()), new API.APICallBack() {

                @Override
                public void onSuccess(Object obj) {
                    //刷新成功，把新的token保存到本地数据库中去
                    try {
                        // On success the refreshed token is saved and true is reported, without
                        // touching the password path.
                        GlobalConfig.updateToken((Token)obj);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if (callBack!=null){
                        callBack.onCallBack(true);
                    }
                }

                // Any refresh failure falls through to the password re-login, so one expiry can
                // cause two network calls before the callback fires.
                @Override
                public void onFailure(Exception e, String msg) {
                    //accessToken不能使用,继续使用临时密码尝试刷新token
                    ShowTokenExpiredEvent.refreshTokenExpiredHandle(ctx,callBack);
                }
            });
        }
    }


    /**
     * Receives true when a new token was obtained and false when the expired-token event was
     * posted.
     */
    public interface OnTokenExpiredCallBack{
        //flag代表刷新是否完成
        public void onCallBack(boolean flag);
    }
}
