package com.altarix.mobile.kdjz.Models;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;

/**
 * The app's settings, one row with the fixed id constId: first start, login tokens and password,
 * gesture lock, last used account, data-init marks. DataCenter.getGlobalConfig holds the cached
 * row; the static setters change it and write their column at once.
 */
@Table(name = "global_config")
public class GlobalConfig extends ModelBase {

    public static int constId = 1;

    /**
     * Upload token for photos and backups, fetched from the server; kept in memory only.
     */
    public static String TOKEN_PHOTO = "";

    //1-第一次进入，引导页未完成
    @Column(column = "is_first_time")
    private int isFirstTime = 1;

    //0-还没有记过账
    @Column(column = "recorded")
    private int recorded = 0;

    @Column(column = "auto_sync")
    private int autoSync = 0;

    @Column(column = "average_cost")
    private double averageCost = 0;

    @Column(column = "jiyibi_last_accountid")
    private long jiyibiLastAccountId = 0;

    @Column(column = "access_token")
    private String accessToken = "";

    @Column(column = "refresh_token")
    private String refreshToken = "";

    @Column(column = "user_password")
    private String userPassword = "";

    //手势密码，空表示未开启
    @Column(column = "gesturecode")
    private String gesturecode = "";

    @Column(column = "wronggesturecodetime")
    private int wronggesturecodetime = 0;

    @Column(column = "is_init_data")
    private int isInitData = 0;

    @Column(column = "init_data_user_email")
    private String initDataUserEmail = "";

    @Column(column = "last_user_email")
    private String lastUserEmail = "";

    @Column(column = "last_user_id")
    private int lastUserId = 0;

    //升级前的数据库版本
    @Column(column = "last_version")
    private String lastVersion = "0";

    @Column(column = "fud_start_time")
    private long fud_StartTime = 0;

    /**
     * Reads the row with constId from aDb, saving a new one when there is none.
     */
    public static GlobalConfig getInstance(DbUtils aDb) throws DbException {
        GlobalConfig config = aDb.findById(GlobalConfig.class, constId);
        if (config == null) {
            config = new GlobalConfig();
            config.setId(constId);
            aDb.save(config);
        }
        return config;
    }

    /**
     * The stored token while aUser is logged in, the guest token otherwise.
     */
    public Token getToken(User aUser) {
        Token token = new Token();
        if (aUser != null && aUser.isUserLogin()) {
            token.setAccessToken(accessToken);
            token.setRefreshToken(refreshToken);
        }
        return token;
    }

    public static void updateToken(Token aToken) throws DbException {
        GlobalConfig config = DataCenter.getGlobalConfig();
        config.setAccessToken(aToken.getAccessToken());
        config.setRefreshToken(aToken.getRefreshToken());
        DataCenter.getDb().update(config, "access_token", "refresh_token");
    }

    public static void setIsFirstTime(Context aCtx, boolean isFirstTime) throws DbException {
        GlobalConfig config = DataCenter.getGlobalConfig();
        config.setIsFirstTime(isFirstTime ? 1 : 0);
        DataCenter.getDb().update(config, "is_first_time");
    }

    public static void setGestureCode(Context aCtx, String aCode) throws DbException {
        GlobalConfig config = DataCenter.getGlobalConfig();
        config.setGesturecode(aCode);
        DataCenter.getDb().update(config, "gesturecode");
    }

    public static void setWrongGCodeNum(Context aCtx, int aNum) throws DbException {
        GlobalConfig config = DataCenter.getGlobalConfig();
        config.setWronggesturecodetime(aNum);
        DataCenter.getDb().update(config, "wronggesturecodetime");
    }

    public static void setLastUserEmail(Context aCtx, String aEmail) throws DbException {
        GlobalConfig config = DataCenter.getGlobalConfig();
        config.setLastUserEmail(aEmail);
        DataCenter.getDb().update(config, "last_user_email");
    }

    public static void setLastUserId(Context aCtx, int aUserId) throws DbException {
        GlobalConfig config = DataCenter.getGlobalConfig();
        config.setLastUserId(aUserId);
        DataCenter.getDb().update(config, "last_user_id");
    }

    /**
     * Sets the cached row's last_version; the caller writes it.
     */
    public static void setLastVersionFunc(String aVersion) {
        GlobalConfig config = DataCenter.getGlobalConfig();
        if (config != null) {
            config.setLastVersion(aVersion);
        }
    }

    public int getIsFirstTime() {
        return isFirstTime;
    }

    public void setIsFirstTime(int isFirstTime) {
        this.isFirstTime = isFirstTime;
    }

    public int getRecorded() {
        return recorded;
    }

    public void setRecorded(int recorded) {
        this.recorded = recorded;
    }

    public void setAutoSync(int autoSync) {
        this.autoSync = autoSync;
    }

    public double getAverageCost() {
        return averageCost;
    }

    public void setAverageCost(double averageCost) {
        this.averageCost = averageCost;
    }

    public long getJiyibiLastAccountId() {
        return jiyibiLastAccountId;
    }

    public void setJiyibiLastAccountId(long jiyibiLastAccountId) {
        this.jiyibiLastAccountId = jiyibiLastAccountId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getGesturecode() {
        return gesturecode;
    }

    public void setGesturecode(String gesturecode) {
        this.gesturecode = gesturecode;
    }

    public int getWronggesturecodetime() {
        return wronggesturecodetime;
    }

    public void setWronggesturecodetime(int wronggesturecodetime) {
        this.wronggesturecodetime = wronggesturecodetime;
    }

    public int getIsInitData() {
        return isInitData;
    }

    public void setIsInitData(int isInitData) {
        this.isInitData = isInitData;
    }

    public String getInitDataUserEmail() {
        return initDataUserEmail;
    }

    public void setInitDataUserEmail(String initDataUserEmail) {
        this.initDataUserEmail = initDataUserEmail;
    }

    public String getLastUesrEmail() {
        return lastUserEmail;
    }

    public void setLastUserEmail(String lastUserEmail) {
        this.lastUserEmail = lastUserEmail;
    }

    public void setLastUserId(int lastUserId) {
        this.lastUserId = lastUserId;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setFud_StartTime(long fud_StartTime) {
        this.fud_StartTime = fud_StartTime;
    }
}
