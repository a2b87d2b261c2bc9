/*
 * Models one account book ("list") that is saved in the listbook table and exchanged as JSON,
 * carrying its display settings, budget figures and list of currency names. Colors are kept as
 * six-hex-digit strings. getColorReal and setColorReal convert them to and from Android ARGB ints,
 * and getDefaultColor supplies the fallback based on the text color of the white background.
 * getBgImgId fills in an empty background with the white background id and saves it through
 * DataCenter when a database is available. The currency list is stored as one comma-joined string,
 * which getRateArrayList splits and setRateArrayList joins.
 */
package com.altarix.mobile.kdjz.Models;

import android.graphics.Color;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The unique index on uuid, created after the table, keeps two list books from sharing a uuid.
 */
@Table(name = "listbook",execAfterTableCreated= "CREATE UNIQUE INDEX uuid_uq_listbook ON listbook(uuid)")
public class ListBook extends ModelSync implements Serializable{
    /**
     * Returned by name(), so the type tag is "list" and not the class name.
     */
    public static final String NAME = "list";
    @Expose
    @SerializedName("is_activated")
    @Column(column = "is_activated")
    public int is_activated;
    @Expose
    @SerializedName("is_default")
    @Column(column = "is_default")
    public int is_default;
    @Expose
    @SerializedName("ctime")
    @Column(column = "ctime")
    public long ctime;
    @Expose
    @SerializedName("list_name")
    @Column(column = "list_name", defaultValue="")
    public String list_name = "";
    @Expose
    @SerializedName("list_color")
    @Column(column = "list_color")
    public String list_color = "";
    @Expose
    @SerializedName("list_order")
    @Column(column = "list_order")
    public int list_order;
    @Expose
    @SerializedName("list_type")
    @Column(column = "list_type")
    public long list_type;
    @Expose
    @SerializedName("list_bg_img")
    @Column(column = "list_bg_img")
    public String list_bg_img = "";
    @Expose
    @SerializedName("list_bg_cimg")
    @Column(column = "list_bg_cimg")
    public String list_bg_cimg = "";
    @Expose
    @SerializedName("list_cover")
    @Column(column = "list_cover")
    public String list_cover = "";
    @Column(column = "is_bg_img_custom_synced")
    private int isBgImgCustomSynced = 0;

    @Expose
    @SerializedName("list_text_color")
    @Column(column = "list_text_color")
    public String list_text_color = "";

    /**
     * The Java name differs from its column and JSON key, which are both "rate_name".
     */
    @Expose
    @SerializedName("rate_name")
    @Column(column = "rate_name")
    public String usedCurrency = "";
    @Expose
    @SerializedName("list_budget")
    @Column(column = "list_budget")
    public double list_budget;
    @Expose
    @SerializedName("list_budget_ratename")
    @Column(column = "list_budget_ratename")
    public String list_budget_ratename = "";
    /**
     * Comma-joined currency names; read and write it through getRateArrayList and setRateArrayList
     * to get split and joined forms.
     */
    @Expose
    @SerializedName("rate_list")
    @Column(column = "rate_list")
    public String RateList = "";
    @Expose
    @SerializedName("list_rate_budget")
    @Column(column = "list_rate_budget")
    public double list_rate_budget;

    /**
     * New books start with 1, while the other int fields start at 0.
     */
    @Expose
    @SerializedName("date_start")
    @Column(column = "date_start")
    public int dateStart = 1;

    /**
     * Includes list_budget_show and list_budget_ishide, which are declared further down, and
     * leaves out is_bg_img_custom_synced.
     */
    @Override
    public String getSyncParams() {
        return "uuid,user_id,ctime,mtime,is_deleted,is_activated,is_default,list_name,list_color,list_order,list_type,list_cover,list_bg_img,list_bg_cimg,list_text_color,list_budget,list_budget_show,list_budget_ishide,list_budget_ratename,rate_name,rate_list,list_rate_budget,date_start";
    }

    public String getList_budget_ratename() {
        return list_budget_ratename;
    }

    public void setList_budget_ratename(String list_budget_ratename) {
        this.list_budget_ratename = list_budget_ratename;
    }

    public double getList_rate_budget() {
        return list_rate_budget;
    }

    public void setList_rate_budget(double list_rate_budget) {
        this.list_rate_budget = list_rate_budget;
    }

    public int getDateStart() {
        return dateStart;
    }

    public void setDateStart(int dateStart) {
        this.dateStart = dateStart;
    }

    public int getIsBgImgCustomSynced() {
        return isBgImgCustomSynced;
    }

    public void setIsBgImgCustomSynced(int isBgImgCustomSynced) {
        this.isBgImgCustomSynced = isBgImgCustomSynced;
    }

    public int getList_budget_ishide() {
        return list_budget_ishide;
    }

    public void setList_budget_ishide(int list_budget_ishide) {
        this.list_budget_ishide = list_budget_ishide;
    }

    /**
     * Only the value 1 means hidden; 0 or any other value counts as shown.
     */
    public boolean getIsHideBudget() {
        return list_budget_ishide == 1 ? true : false;
    }

    /**
     * Declared after the methods but mapped the same way as the other columns.
     */
    @Expose
    @SerializedName("list_budget_ishide")
    @Column(column = "list_budget_ishide")
    public int list_budget_ishide;
    @Expose
    @SerializedName("list_budget_show")
    @Column(column = "list_budget_show")
    public String list_budget_show = "";

    /**
     * Returns the primitive field autoboxed as a Double.
     */
    public Double getList_budget() {
        return list_budget;
    }

    public void setList_budget(double list_budget) {
        this.list_budget = list_budget;
    }

    public String getList_budget_show() {
        return list_budget_show;
    }

    public void setList_budget_show(String list_budget_show) {
        this.list_budget_show = list_budget_show;
    }

    public String getList_cover() {
        return list_cover;
    }

    public void setList_cover(String list_cover) {
        this.list_cover = list_cover;
    }

    /**
     * Reads and writes the uuid field as is, with no conversion.
     */
    @Override
    public long getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getIs_activated() {
        return is_activated;
    }

    public void setIs_activated(int is_activated) {
        this.is_activated = is_activated;
    }

    @Override
    public long getMtime() {
        return mtime;
    }

    @Override
    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public String getList_name() {
        return list_name;
    }

    public void setList_name(String list_name) {
        this.list_name = list_name;
    }

    public String getList_color() {
        return list_color;
    }

    public void setList_color(String list_color) {
        this.list_color = list_color;
    }

    public int getList_order() {
        return list_order;
    }

    public void setList_order(int list_order) {
        this.list_order = list_order;
    }

    public long getList_type() {
        return list_type;
    }

    public void setList_type(long list_type) {
        this.list_type = list_type;
    }

    public ListBook() {
        super();
    }



    public String getList_bg_img() {
        return list_bg_img;
    }

    public void setList_bg_img(String list_bg_img) {
        this.list_bg_img = list_bg_img;
    }

    public String getList_bg_cimg() {
        return list_bg_cimg;
    }

    public void setList_bg_cimg(String list_bg_cimg) {
        this.list_bg_cimg = list_bg_cimg;
    }

    public String getList_text_color() {
        return list_text_color;
    }

    public void setList_text_color(String list_text_color) {
        this.list_text_color = list_text_color;
    }

    /**
     * Stores the low six hex digits of the ARGB value, dropping alpha, so 0xFF123456 is stored as
     * "123456".
     */
    public void setList_text_Truecolor(int list_text_color) {
        this.list_text_color = setColorReal(list_text_color);
    }

    /**
     * Turns the stored string back into an opaque int, falling back to the default text color when
     * it cannot be parsed.
     */
    public int getList_text_TrueColor() {
        return getColorReal(list_text_color);
    }

    @Override
    public String name() {
        return ListBook.NAME;
    }

    /**
     * Returns the background image id parsed from list_bg_img. An empty value is first replaced
     * with the white background id; if there is no database, that id is returned at once without
     * saving.
     */
    public int getBgImgId() {
        int imgId = 0;
        if ("".equals(getList_bg_img())) {
            setList_bg_img(String.valueOf(DataMocker.bg_white_id));
            //不存在数据库
            if (DataCenter.getDb() == null) {
                imgId = DataMocker.bg_white_id;
                return imgId;
            }
            // Saves the default just written, so later loads find a non-empty value and skip this
            // branch.
            DataCenter.update_mem(this);
        }
        // A non-numeric string makes Integer.valueOf throw, which is caught, so 0 is returned.
        try {
            imgId = Integer.valueOf(getList_bg_img());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgId;
    }

    /**
     * Normalizes the string with getDefaultColor and prefixes "#ff" to force full alpha. A valid
     * opaque color is never 0, so intColor stays 0 only when parsing failed. For example "abc"
     * gives "#ffabc", which is rejected, so the default color is used instead.
     */
    public int getColorReal(String color) {
        String defaultColor = getDefaultColor(color);
        int intColor = 0;
        try {
            intColor = Color.parseColor("#ff" + defaultColor);
        } catch (Exception ex) {
        }
        if (intColor == 0) {
            // This second parse is not wrapped in a try, unlike the first.
            intColor = Color.parseColor("#ff" + getDefaultColor(""));
        }
        return intColor;
    }

    /**
     * Replaces "" or "0" with the text color of the white background and trims any string of six
     * or more characters to its last six. For example "ff655f5f" becomes "655f5f". Shorter strings
     * such as "abc" are returned unchanged.
     */
    public static String getDefaultColor(String aColor) {
        if (aColor.equals("") || aColor.equals("0")) {
            // For a color with nonzero alpha, toHexString gives eight digits, which the next step
            // trims to six.
            aColor = Integer.toHexString(ResManager.getBgTextColor(DataMocker.bg_white_id));
        }
        if (aColor.length() >= 6) {
            aColor = aColor.substring(aColor.length() - 6, aColor.length());
        }
        return aColor;
    }

    /**
     * Keeps the last six hex digits of the int. A value under six digits, such as 0x123 ("123"),
     * makes substring get a negative index and throw, and "655f5f" is returned instead.
     */
    public String setColorReal(int aColor) {
        String color = Integer.toHexString(aColor);
        try {
            color = color.substring(color.length() - 6, color.length());
        } catch (Exception ex) {
            color = "655f5f";
        }
        return color;
    }

    public String getUsedCurrency() {
        return usedCurrency;
    }

    public void setUsedCurrency(String usedCurrency) {
        this.usedCurrency = usedCurrency;
    }

    public String getRateList() {
        return RateList;
    }

    public void setRateList(String rateList) {
        RateList = rateList;
    }

    /**
     * Splits the stored string on commas. An empty string yields one empty element, not an empty
     * list. The result of Arrays.asList has a fixed size, so add or remove throws
     * UnsupportedOperationException. If splitting fails, for example on a null field, the error is
     * logged and an empty, growable ArrayList is returned.
     */
    public List<String> getRateArrayList() {
        List<String> rateArray = null;
        try {
            rateArray = Arrays.asList(getRateList().split(","));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("debug", "getRateArrayList Error  :"
                            + "List=" + getRateList()
            );
        }
        if (rateArray == null) {
            rateArray = new ArrayList<String>();
        }
        return rateArray;
    }

    /**
     * Joins the items with commas and puts no separator after the last, so ["a","b"] becomes
     * "a,b". A null or empty list stores "".
     */
    public void setRateArrayList(List<String> array) {
        String strArray = "";
        if (array != null && array.size() != 0) {
            for (int i = 0; i < array.size(); i++) {
                strArray += array.get(i);
                if (i != array.size() - 1) {
                    strArray += ",";
                }
            }
        } else {
            strArray = "";
        }
        setRateList(strArray);
    }
}
