/*
 * Stores the app's single user profile as one xUtils row in table global_user: login flag, profile
 * text, appearance, selected book, sync mode and a JSON version string. Both getUser overloads
 * return the row whose id is constId and create it when it is missing. updateUser copies a server
 * JSON object onto that user one key at a time, refuses the login when the stored android version
 * is above DataBase.version, moves any budget or background onto book 1, then saves the user and
 * aligns the UserThemeConfig theme entry. setUsedBookUuid keeps ListBook is_activated flags
 * matched to the selected book.
 */
package com.altarix.mobile.kdjz.Models;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Table(name = "global_user")
public class User extends ModelBase {

    //网络类型WIFI和GPRS
    public static int NET_MODULE_WIFI = 1;
    public static int NET_MODULE_MOBILE = 2;

    public int getNetModule() {
        return netModule;
    }

    public void setNetModule(int netModule) {
        this.netModule = netModule;
    }

    /**
     * Reads dbVersion as JSON and returns its integer "android" entry. For example, {"android":5}
     * gives 5. It returns 0 when the text is not a JSON object or has no such key, because both
     * failures are caught and only printed.
     */
    public int getUserDbVersion() {
        int version = 0;
        JSONTokener parser = new JSONTokener(getDbVersion());
        JSONObject res = null;
        try {
            // A JSON array or bare string makes this cast throw ClassCastException, and the broad
            // catch handles it. res then stays null.
            res = (JSONObject) parser.nextValue();
        } catch (Exception e) {//可能不是json，识别不了
            e.printStackTrace();
        }
        if (res != null) {
            try {
                version = res.getInt("android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return version;
    }

    public String getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(String dbVersion) {
        this.dbVersion = dbVersion;
    }

    /**
     * This is the fixed primary key of the one user row used by both getUser overloads. It is
     * static and non-final, so reassigning it changes which row they read and create.
     */
    public static int constId = 1;

    public static int getConstId() {
        return constId;
    }

    public static void setConstId(int constId) {
        User.constId = constId;
    }

    /**
     * The column defaults below are what a fresh row created by getUser stores.
     */
    @Column(column = "user_id")
    private int userId;

    @Column(column = "username")
    private String username = "0";

    @Column(column = "email")
    private String email = "0";

    @Column(column = "password")
    private String password = "0";

    @Column(column = "birthday")
    private String birthday = "0";

    @Column(column = "location")
    private String location = "";

    @Column(column = "bind_phone")
    private String bindphone = "";

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImgHead() {
        return imgHead;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }

    public int getIsImgHeadSynced() {
        return isImgHeadSynced;
    }

    public void setIsImgHeadSynced(int isImgHeadSynced) {
        this.isImgHeadSynced = isImgHeadSynced;
    }

    public Double getBudgetSum() {
        return budgetSum;
    }

    public void setBudgetSum(Double budgetSum) {
        this.budgetSum = budgetSum;
    }

    public Double getAverageCost() {
        return averageCost;
    }

    public void setAverageCost(Double averageCost) {
        this.averageCost = averageCost;
    }

    @Column(column = "imgHead")
    private String imgHead = "";

    public long getTheme() {
        return theme;
    }

    public void setTheme(long theme) {
        this.theme = theme;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBindphone() {
        return bindphone;
    }

    public void setBindphone(String bindphone) {
        this.bindphone = bindphone;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    @Column(column = "theme_id")
    private long theme;
    @Column(column = "gender")
    private int gender;
    @Column(column = "ctime")
    private long ctime;

    @Column(column = "is_img_head_synced")
    private int isImgHeadSynced = 0;

    @Column(column = "nick")
    private String nick = "";
    @Column(column = "budget_sum")
    private Double budgetSum = 0.0;
    @Column(column = "average_cost")
    private Double averageCost = 0.0;

    /**
     * The default is Color.BLACK, and updateUser never replaces a stored colour with black from
     * the server.
     */
    @Column(column = "color")
    public int color = Color.BLACK;

    @Column(column = "bg_img")
    public String bgImg = "";//在线下载的背景图路径

    @Column(column = "bg_img_custom")
    public String bgImgCustom = "";//用户自定义的背景图路径

    @Column(column = "is_bg_img_custom_synced")
    private int isBgImgCustomSynced = 0;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getBgImgCustom() {
        return bgImgCustom;
    }

    public void setBgImgCustom(String bgImgCustom) {
        this.bgImgCustom = bgImgCustom;
    }

    public int getIsBgImgCustomSynced() {
        return isBgImgCustomSynced;
    }

    public void setIsBgImgCustomSynced(int isBgImgCustomSynced) {
        this.isBgImgCustomSynced = isBgImgCustomSynced;
    }

    @Column(column = "is_login")
    private int isLogin = 0;

    /**
     * The default 1 matches the book uuid 1L that updateUser moves budget and backgrounds onto.
     */
    @Column(column = "cur_book_uuid")
    private long usedBookUuid = 1;//1-长期账本

    @Column(column = "net_module")
    private int netModule = 1;//1-wifi

    /**
     * Only updateUser sets this, and only with a server app_version that contains "android".
     * getUserDbVersion parses it.
     */
    @Column(column = "db_version") //数据库版本号json
    private String dbVersion = "";


    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public long getUsedBookUuid() {
        return usedBookUuid;
    }

    /**
     * When the value changes and DataCenter.getDb() is non-null, it loads every ListBook through a
     * callback. It marks the one whose uuid equals the new value with is_activated 1 and all
     * others with 0, writing each back with update_db_withoutMtime. If no book matches, all end up
     * 0. When the value is unchanged or there is no db, only the field changes.
     */
    public void setUsedBookUuid(long usedBookUuid) {
        long last = this.usedBookUuid;
        this.usedBookUuid = usedBookUuid;
        if (DataCenter.getDb() != null && last != usedBookUuid)
            DataCenter.findAll_db(ListBook.class, new DataCenter.OnFindAllHandler() {
                @Override
                public void onSuccess(List list) {
                    // The comparison uses the method parameter captured by the callback, not the
                    // field. Load failures are ignored.
                    for (int i = 0; i < list.size(); i++) {
                        ListBook tmp = (ListBook) list.get(i);
                        if (tmp.getUuid() == usedBookUuid)
                            tmp.setIs_activated(1);
                        else
                            tmp.setIs_activated(0);
                        DataCenter.update_db_withoutMtime(tmp, true, true, null);
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
    }

    /**
     * Changes only the field and leaves every ListBook is_activated flag as it was.
     */
    public void setUsedBookUuidWithOutSetList(long usedBookUuid) {
        this.usedBookUuid = usedBookUuid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String aNick) {
        this.nick = aNick;
    }

    /**
     * Returns the user's colour. It falls back to TimelineBackground's text colour only when
     * getUser threw, since getUser itself never returns null.
     */
    public static int getColorTextCustom(Context aCtx) {
        User oneUser = null;
        try {
            oneUser = User.getUser();
        } catch (DbException e) {
            e.printStackTrace();
        }


        int color;
        if (oneUser == null) {

            TimelineBackground tlb = null;
            try {
                tlb = TimelineBackground.getInstance(aCtx);
            } catch (DbException e) {
                e.printStackTrace();
            }
            color = tlb.getTextColor();
        } else {
            color = oneUser.getColor();
        }

        return color;
    }

    /**
     * Each key is read in its own try block, so a missing or mistyped key usually leaves the old
     * value. There are two exceptions: a missing headimg clears imgHead, and a bad or missing
     * budget_sum sets the budget to 0.0. The method returns false only from the version check and
     * true otherwise.
     */
    public static boolean updateUser(JSONObject obj,int isLogin) throws DbException {
        boolean isSuccess = true;
        // The result is used without a null check, so the user must already exist in DataCenter.
        User oldUser = DataCenter.getUser();
        ArrayList<String> ary = new ArrayList<>();
        try {
            oldUser.setUserId(obj.getInt("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ary.add("user_id");
        try {
            oldUser.setEmail(obj.getString("email"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ary.add("email");
        try {
            oldUser.setImgHead(obj.getString("headimg"));
        } catch (JSONException e) {
            e.printStackTrace();
            // When headimg is absent, the image is cleared rather than kept.
            oldUser.setImgHead("");
        }
        ary.add("imgHead");
        try {
            oldUser.setUsername(obj.getString("username"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ary.add("username");
        try {
            oldUser.setNick(obj.getString("nick"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ary.add("nick");
        try {
            // The literal text "null" and the empty string both count as absent, so an existing
            // background survives them.
            if (!obj.getString("bg_img").equals("null") && !obj.getString("bg_img").equals(""))
                oldUser.setBgImg(obj.getString("bg_img"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ary.add("bg_img");
        try {
            // Any failure, including a missing key or text such as "abc", leaves money at 0.0, and
            // that value is stored. "2500" gives 2500.0.
            Double money = 0.0;
            try {
                money = Double.valueOf(obj.getString("budget_sum"));
            } catch (Exception e) {

            }
            oldUser.setBudgetSum(money);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ary.add("budget_sum");
        try {
            Log.d("User", "User color:" + obj.getString("color"));
            boolean hascolor = true;
            try {
                // This first parse only checks that "#" plus the server text is a colour. For
                // "ff0000" the check passes; for "12345" it fails and the colour is left
                // unchanged.
                Color.parseColor("#" + obj.getString("color"));
            } catch (Exception e) {
                //参数中有非法字符时，报错
                e.printStackTrace();
                hascolor = false;
            }
            if (hascolor == true) {
                String color = obj.getString("color");
                // Prefixing "ff" makes the colour fully opaque, so "ff0000" becomes "#ffff0000",
                // opaque red.
                color = "#ff" + color;
                Log.d("User ", "user color:" + color);
                // A server value of "000000" resolves to Color.BLACK, so the current colour is
                // kept.
                if (Color.parseColor(color) != Color.BLACK)
                    oldUser.setColor(Color.parseColor(color));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ary.add("color");
        try {
            if (!obj.getString("bg_img_custom").equals("null") && !obj.getString("bg_img_custom").equals(""))
                oldUser.setBgImgCustom(obj.getString("bg_img_custom"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ary.add("bg_img_custom");
        try {
            // Besides "null" and the empty string, "0" is also skipped, so a zero from the server
            // never overwrites a stored average. Non-numeric text is caught as
            // NumberFormatException.
            if (!obj.getString("avg_cost").equals("null") && !obj.getString("avg_cost").equals("") && !obj.getString("avg_cost").equals("0"))
                oldUser.setAverageCost(Double.valueOf(obj.getString("avg_cost")));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        ary.add("average_cost");
        try {
            // A value is kept only if it contains "android". getUserDbVersion can then read it
            // right after.
            if (!obj.getString("app_version").equals("null") && !obj.getString("app_version").equals("") && obj.getString("app_version").contains("android"))
                oldUser.setDbVersion(obj.getString("app_version"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ary.add("app_version");
        // This check runs before any update_mem call here. On rejection, the login flag, theme,
        // book transfer and theme config below never run. For example, a stored {"android":7} with
        // a DataBase.version of 6 returns false.
        if (oldUser.getUserDbVersion() > DataBase.version) {
            Helper.showToast("因您使用过更高版本的口袋记账,\n请升级到最新版本后再登陆");
            return false;
        }
        try {
            if (!obj.getString("sync_mode").equals("null") && !obj.getString("sync_mode").equals(""))
                oldUser.setNetModule(Integer.parseInt(obj.getString("sync_mode")));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        ary.add("sync_mode");
        try {
            // The value goes through setUserThemeId, so "0" becomes 1.
            if (!obj.getString("theme").equals("null") && !obj.getString("theme").equals(""))
                oldUser.setUserThemeId(Long.parseLong(obj.getString("theme")));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        ary.add("theme");
        try {
            oldUser.setCtime(obj.getLong("ctime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ary.add("ctime");
        try {
            // Gender is parsed as a short and then widened. Text such as "m" keeps the old gender.
            short gender = Short.parseShort(obj.getString("gender"));
            oldUser.setGender(gender);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            // Unlike the background fields, location, birthday and mobilephone are stored whenever
            // the key exists, with no "null" or empty filtering.
            oldUser.setLocation(obj.getString("location"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            oldUser.setBirthday(obj.getString("birthday"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            oldUser.setBindphone(obj.getString("mobilephone"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String[] strs = new String[ary.size()];
        for (int i = 0; i < ary.size(); i++) {
            strs[i] = ary.get(i);
        }
        // The caller's value is stored as given; isUserLogin and isLogin treat only 1 as logged
        // in.
        oldUser.setIsLogin(isLogin);
        //把用户上的预算和背景转移到长期账本
        ListBook defaultList = DataCenter.getListBookByUuid(1L);

        // This runs when the user still holds a budget or either background. The values are copied
        // onto book 1 and then cleared on the user. For example, budget 2000 gives the book 2000.
        // A background with budget 0 gives the book 3000.0. With budget 0 and both backgrounds
        // empty, the block is skipped.
        if (oldUser.getBudgetSum() != 0 || !oldUser.getBgImg().equals("") || !oldUser.getBgImgCustom().equals("")) {
            defaultList.setList_bg_img(oldUser.getBgImg());
            defaultList.setList_bg_cimg(oldUser.getBgImgCustom());
            defaultList.setList_text_Truecolor(oldUser.getColor());
            defaultList.setIsBgImgCustomSynced(oldUser.getIsBgImgCustomSynced());
            defaultList.setList_budget(oldUser.getBudgetSum());
            // This tests the value just copied, so a zero budget becomes 3000.0 on the book.
            if (defaultList.getList_budget() == 0)
                defaultList.setList_budget(3000.0);
            oldUser.setBgImg("");
            oldUser.setBgImgCustom("");
            oldUser.setBudgetSum(0.0);
            // Using the full setter here also updates ListBook is_activated flags when the
            // selected book changes.
            oldUser.setUsedBookUuid(DataMocker.list_book_id_default);
            DataCenter.update_mem(defaultList);
        }

        DataCenter.update_mem(oldUser);

        //update theme config
        UserThemeConfig userThemeConfig = DataCenter.findFirst_db(Selector.from(UserThemeConfig.class).where("theme_key", "=", UserThemeConfig.theme_id));
        if (userThemeConfig == null) {
            Logger.e("userThemeConfig null!!!!!!!!!!!!!!!!!!!!!!");
            try {
                UserThemeConfig userThemeConfig_new = new UserThemeConfig();
                userThemeConfig_new.setThemeKey(UserThemeConfig.theme_id);
                // getUserThemeId turns a theme of 0 into 1 and saves the user again through
                // update_mem.
                userThemeConfig_new.setThemeValue(String.valueOf(oldUser.getUserThemeId()));
                DataCenter.insert_db(userThemeConfig_new);
            } catch (Exception ex) {
            }
        } else {
            if (!userThemeConfig.getThemeValue().equals(String.valueOf(oldUser.getUserThemeId()))) {
                userThemeConfig.setThemeValue(String.valueOf(oldUser.getUserThemeId()));
                DataCenter.update_db(userThemeConfig, false, new DataCenter.OnSqlExecutedHandler() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(Exception ex) {

                    }
                });
            }
        }


        return isSuccess;
    }

    public boolean isUserLogin() {
        return getIsLogin() == 1;
    }

    /**
     * Reads through getUser, which creates a fresh row when none exists. A fresh row has isLogin
     * 0, so this gives false.
     */
    public static boolean isLogin() {
        boolean result = true;
        User user = null;
        try {
            user = User.getUser();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (user != null)
            result = (user.isLogin == 1);
        else
            result = false;
        return result;
    }

    /**
     * Returns DataCenter's user, or creates one with id constId and inserts it. If the insert
     * fails, the error is printed and the unsaved object is still returned.
     */
    public static User getUser() throws DbException {
        User user = DataCenter.getUser();

        if (user == null) {
            user = new User();
            user.setId(constId);
            try {
                DataCenter.insert_db(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return user;
    }

    /**
     * The uuid is set to the same value as the id, so the user row's id and uuid both equal
     * constId.
     */
    @Override
    public void setId(int aId) {
        this.id = aId;
        this.setUuid(aId);
    }

    /**
     * Reads directly from the given DbUtils by id constId and saves a new row when absent. Unlike
     * the other overload, a save failure propagates as DbException.
     */
    public static User getUser(DbUtils db) throws DbException {
        Helper.isMainThread();
        User user = null;
        user = db.findById(User.class, constId);

        if (user == null) {
            user = new User();
            user.setId(constId);
            db.save(user);
        }

        return user;
    }

    //取用用户选择的主题
    public long getUserThemeId() {
        if (theme == 0) {
            theme = 1;
            DataCenter.update_mem(this);
        }

        return theme;
    }

    /**
     * Maps 0 to 1 but, unlike the getter, does not save.
     */
    public void setUserThemeId(long aThemeId) {
        theme = aThemeId;

        if (theme == 0)
            theme = 1;
    }


}
