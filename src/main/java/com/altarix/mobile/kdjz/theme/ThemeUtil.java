/*
 * Locates, unpacks and queries UI themes kept under the app data folder, one folder per theme id
 * and version, each holding a config.json and images. Setup calls createFoldPath first to set the
 * base folder. UnZipDefaultThemeZip then copies the four bundled theme zips from assets and
 * extracts them, and loadThemeConfig reads the chosen theme plus a light or deep fallback theme
 * into shared static maps. A lookup goes from a UI key through a config map to a value, then
 * through alias tables that may map that value to another, falling back to the fallback theme when
 * a value or file is missing. Per-view lookups run through the inner ViewThemeUnit, the static
 * find methods are the deprecated route, and both report problems through a dialog shown only in
 * debuggable builds.
 */
package com.altarix.mobile.kdjz.theme;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;

import com.lidroid.xutils.util.IOUtils;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Theme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ThemeUtil {
    /**
     * Relative folder under dataDir holding one subfolder per theme id; also the asset folder the
     * bundled zips are opened from.
     */
    public static final String THEME_FOLD_PATH = "theme/";

    /**
     * Base data folder ending in "/", assigned only by createFoldPath, so that call must come
     * before any method that builds a path.
     */
    private static String dataDir;

    private static final String configFileName = "config.json";

    private static final String BGImgExtension = ".jpg";

    private static final String BigBGImgExtension = "_big" + BGImgExtension;

    private static final String SmallBGImgExtension = "_small" + BGImgExtension;

    /**
     * Asset zip names matched by index to defaultThemeZipIds, so "Constellation" is unpacked into
     * folder 3; both arrays must keep the same length and order.
     */
    private static final String[] defaultThemeZipName = {"Default_light", "Default_deep", "Constellation", "CuteSea"};

    public static final long[] defaultThemeZipIds = {1, 2, 3, 4};
    public static final long DEFAULT_LIGHT_THEMEID = defaultThemeZipIds[0];
    public static final long DEFAULT_DEEP_THEMEID = defaultThemeZipIds[1];
    public static final long DEFAULT_CONSTELLATION_THEMEID = defaultThemeZipIds[2];
    public static final long DEFAULT_CUTESEA_THEMEID = defaultThemeZipIds[3];

    /**
     * Keys read from the first object of config.json; BGNameKey is used by readBgImgName.
     */
    public static final String BGNameKey = "beijingtu_name";
    public static final String BGIDKey = "beijingtu_id";

    /**
     * Theme whose config and images serve as fallback; loadThemeConfig sets it to the deep default
     * (2) or the light default (1).
     */
    private static long DefaultThemeId = defaultThemeZipIds[0];
    /**
     * Current theme id and version folder, used by getImgPathByTheme and loadThemeConfig; they
     * keep their last values when loadThemeConfig gets a null theme.
     */
    private static long CurThemeId = defaultThemeZipIds[0];
    private static String CurThemeVersion = Helper.getVersion();

    /**
     * Filled from element 0 (UI key to value) and element 1 (value alias to final value) of the
     * current theme's config.json; the default maps hold the same for the fallback theme.
     */
    private static HashMap<String, String> themeConfigMap;
    private static HashMap<String, String> themeRelationMap;

    private static HashMap<String, String> defaultConfigMap;
    private static HashMap<String, String> defaultRelationMap;

    /**
     * Created lazily by CheckPathIsExists; caches File.exists per path and is never cleared, so a
     * file that appears after its first check keeps its cached answer.
     */
    private static HashMap<String, Boolean> PathIsExistsMap;

    private static boolean isDeepTheme = false;

    /**
     * Fallback colours, reset by loadThemeConfig to white for deep themes and black otherwise; X6
     * is "#RRGGBB", X8 adds an opaque alpha byte.
     */
    private static String DefaultColorX6 = "#FFFFFF";
    private static String DefaultColorX8 = "#FFFFFFFF";
    /**
     * Image name meaning "no picture"; getImgPathByTheme passes it through and CheckPathIsExists
     * turns it into null.
     */
    private static String No_Picture = "-1";
    /**
     * When true every view uses the current theme; when false IsApplyThemeInThisView sends all
     * views to the fallback theme.
     */
    private static boolean IS_APPLY_THEME = true;

    private ViewThemeUnit unit;

    /**
     * Each instance wraps one ViewThemeUnit, which as an inner class needs this outer object.
     */
    public ThemeUtil(String ViewName) {
        unit = new ViewThemeUnit(ViewName);
    }

    public ViewThemeUnit getUnit() {
        return unit;
    }

    public static void setIsApplyTheme(boolean isApplyTheme) {
        IS_APPLY_THEME = isApplyTheme;
    }

    /**
     * True only after loadThemeConfig has filled a non-empty config map.
     */
    public static boolean IsLoadedTheme() {
        return themeConfigMap != null && themeConfigMap.size() != 0;
    }

    public static boolean isDefaultThemeId(long themeId) {
        return themeId == DEFAULT_DEEP_THEMEID || themeId == DEFAULT_LIGHT_THEMEID || themeId == DEFAULT_CONSTELLATION_THEMEID
                || themeId == DEFAULT_CUTESEA_THEMEID;
    }

    /**
     * The Context is not used; the folder comes from Helper.APP_DATA_PATH.
     */
    public static void createFoldPath(Context aCtx) {
        dataDir = Helper.APP_DATA_PATH + "/";
        File f = new File(dataDir + THEME_FOLD_PATH);

        if (!f.exists()) {
            f.mkdirs();
        }
    }

    public static boolean deleteAllThemeDir() {
        return Helper.deleteDir(new File(dataDir + THEME_FOLD_PATH));
    }

    public static void deleteDefaultThemeDir() {
        deleteThemeDir(DEFAULT_LIGHT_THEMEID);
        deleteThemeDir(DEFAULT_DEEP_THEMEID);
        deleteThemeDir(DEFAULT_CONSTELLATION_THEMEID);
        deleteThemeDir(DEFAULT_CUTESEA_THEMEID);
    }

    /**
     * Removes one theme's folder together with every version folder under it.
     */
    public static boolean deleteThemeDir(long mThemeId) {
        return Helper.deleteDir(new File(dataDir + THEME_FOLD_PATH + mThemeId + "/"));
    }

    /**
     * Empties the background thumbnail folder and recreates it empty if the delete removed it.
     */
    public static void deleteBgThumbnail() {
        File file = new File(dataDir + "image/background/" + "thumbnail/");
        Helper.deleteDir(file);
        if (!file.exists())
            file.mkdirs();
    }

    /**
     * Builds dataDir/theme/<CurThemeId>/<CurThemeVersion>/<imgName>; for id 3, version "v" and
     * "a.png" that is dataDir + "theme/3/v/a.png".
     */
    public static String getImgPathByTheme(String imgName) {
        return (imgName != null && imgName.equals(No_Picture)) ? No_Picture : dataDir + THEME_FOLD_PATH + CurThemeId + "/" + CurThemeVersion + "/"
                + imgName;
    }

    /**
     * Same layout but for the fallback theme and the Helper.getVersion() folder, which is where
     * UnZipDefaultThemeZip extracts the bundled themes.
     */
    public static String getDefaultImgPathByTheme(String imgName) {
        return dataDir + THEME_FOLD_PATH + DefaultThemeId + "/" + Helper.getVersion() + "/" + imgName;
    }

    /**
     * For each bundled theme the target folder must exist before copyZip2Theme writes the zip into
     * it; the first IOException while unzipping returns false and leaves the remaining themes
     * unpacked.
     */
    public static boolean UnZipDefaultThemeZip(final Context aCtx) {

        for (int i = 0; i < defaultThemeZipName.length; i++) {
            String themeName = defaultThemeZipName[i];
            long themeId = defaultThemeZipIds[i];
            String descDir = dataDir + THEME_FOLD_PATH + themeId + "/" + Helper.getVersion() + "/";
            File dir = new File(descDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File f = copyZip2Theme(aCtx, themeName, themeId, Helper.getVersion());
            try {
                Helper.unZipFiles(f, descDir);

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        }

        return true;
    }

    /**
     * Copies assets/theme/<path>.zip into the theme's version folder; IO errors are only printed,
     * so the returned File may be missing or partial.
     */
    public static File copyZip2Theme(Context aCtx, String path, long themeId, String Version) {

        InputStream is = null;

        FileOutputStream fos = null;

        File file = new File(dataDir + THEME_FOLD_PATH + themeId + "/" + Version + "/" + path + ".zip");

        try {
            is = aCtx.getResources().getAssets().open(THEME_FOLD_PATH + path + ".zip");
            fos = new FileOutputStream(file);
            copyFile(is, fos);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(fos);
        }

        return file;
    }

    /**
     * Streams in 1 KB chunks and closes both streams itself; the callers' closeQuietly calls run
     * afterwards in finally.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte buf[] = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        out.flush();
        in.close();
        out.close();
    }

    /**
     * Copies oldPath+oldfileName to newPath+NewfileName; returns false rather than overwrite an
     * existing target, creates missing parent folders, and returns false on an IO error.
     */
    public static boolean copyFile(String newPath, String oldPath, String oldfileName, String NewfileName) {
        File newFile = new File(newPath + NewfileName);
        if (newFile.exists()) {
            return false;
        } else {
            if (!newFile.getParentFile().exists()) {
                newFile.getParentFile().mkdirs();
            }
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(new File(oldPath + oldfileName));
                out = new FileOutputStream(newFile);
                copyFile(in, out);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
            }
            return true;
        }
    }

    /**
     * Returns "" when config.json is missing or not a JSON array, since readThemeConfig then
     * yields "" and the JSONException is caught here.
     */
    public static String readBgImgName(long themeId, final String version) {

        String BgName = "";
        try {

            JSONArray array = new JSONArray(ThemeUtil.readThemeConfig(themeId, version));
            BgName = array.getJSONObject(0).getString(BGNameKey);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return BgName;
    }

    /**
     * Copies the theme's bg.jpg to image/background/hd/<ImgName>.jpg; copyFile skips it when that
     * name already exists.
     */
    public static void ZipHDBG2Imgfile(long themeId, final String version, final String ImgName) {
        String BigNewPath = dataDir + "image/background/hd/";
        String oldPath = dataDir + THEME_FOLD_PATH + themeId + "/" + version + "/";
        copyFile(BigNewPath, oldPath, ("bg" + BGImgExtension), (ImgName + BGImgExtension));

    }

    /**
     * Any read error is printed and "" returned, which makes later JSONArray parsing throw.
     */
    public static String readThemeConfig(long mThemeId, final String mVersion) {

        String text = "";

        File file = new File(dataDir + THEME_FOLD_PATH + mThemeId + "/" + mVersion + "/" + configFileName);

        try {
            text = Helper.readFileText(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;

    }

    /**
     * A null theme keeps the previous id, version and deep flag.
     */
    public static void loadThemeConfig(Theme theme) throws JSONException {
        if (theme != null) {
            CurThemeId = theme.getTheme_id();
            CurThemeVersion = theme.getLocal_version();
            isDeepTheme = theme.getDeep().equals("deep");
        }

        // Bundled themes without a stored local version use the app version folder they were
        // extracted to.
        if (isDefaultThemeId(CurThemeId) && (CurThemeVersion == null || CurThemeVersion.equals(""))) {
            CurThemeVersion = Helper.getVersion();
        }

        if (isDeepTheme) {
            DefaultThemeId = DEFAULT_DEEP_THEMEID;
            DefaultColorX6 = "#FFFFFF";
            DefaultColorX8 = "#FFFFFFFF";
        } else {
            DefaultThemeId = DEFAULT_LIGHT_THEMEID;
            DefaultColorX6 = "#000000";
            DefaultColorX8 = "#FF000000";
        }

        // Must follow the DefaultThemeId choice above, since loadDefaultThemeConfig reads that
        // theme's folder.
        loadDefaultThemeConfig();

        // Fresh maps on each call keep keys of a previously loaded theme from lingering.
        themeConfigMap = new HashMap<>();
        themeRelationMap = new HashMap<>();
        // config.json must be an array whose element 0 holds UI key settings and element 1 the
        // alias table; fewer elements throw JSONException to the caller.
        JSONArray array = new JSONArray(readThemeConfig(CurThemeId, CurThemeVersion));

        themeConfigMap.putAll(Helper.JsontoMap(array.getJSONObject(0).toString()));

        themeRelationMap.putAll(Helper.JsontoMap(array.getJSONObject(1).toString()));

    }

    public static void loadDefaultThemeConfig() throws JSONException {

        defaultConfigMap = new HashMap<>();
        defaultRelationMap = new HashMap<>();
        JSONArray array = new JSONArray(readThemeConfig(DefaultThemeId, Helper.getVersion()));

        defaultConfigMap.putAll(Helper.JsontoMap(array.getJSONObject(0).toString()));

        defaultRelationMap.putAll(Helper.JsontoMap(array.getJSONObject(1).toString()));

    }

    @Deprecated
    public static String findPathByKey(String UIKey) {
        if (themeConfigMap == null) {
            showAlarmDialog("No ThemeConfig Loaded");
        }
        // Looks up "<UIKey>_path", resolves it in the current theme folder, then swaps in the
        // fallback image if that file is absent.
        return CheckPathIsExists(UIKey + "_path", getImgPathByTheme(themeConfigMap.get(UIKey + "_path")));
    }

    @Deprecated
    public static String findColorByKey(String UIKey) {
        // Stripping and re-adding the suffix lets both "title" and "title_color" reach
        // "title_color".
        String key = deleteColorStr(UIKey);

        if (themeConfigMap == null) {
            showAlarmDialog("No ThemeConfig Loaded");
        }
        // Config value, filled from the default config when absent, then resolved through the
        // alias tables; an empty result becomes DefaultColorX6.
        String _color = CheckRelationExists(CheckValueIsExists(key + "_color", themeConfigMap.get(key + "_color")));

        if (_color == null || _color.equals("")) {
            _color = DefaultColorX6;
        }

        return _color;
    }

    @Deprecated
    public static int findThemeColorByKey(String UIKey) {

        if (themeConfigMap == null) {
            showAlarmDialog("No ThemeConfig Loaded");
        }

        int colorInt = Color.parseColor(DefaultColorX8);

        // Treats UIKey as a theme colour name resolved directly through the alias tables; an
        // unchanged result means neither table knows it.
        String _color = CheckRelationExists(UIKey);
        if (!_color.equals(UIKey)) {
            try {
                colorInt = Color.parseColor(_color);
            } catch (Exception e) {
                showAlarmDialog("主题色:" + UIKey + " 转换出错");
                Logger.e(e);
            }
        } else {
            showAlarmDialog("主题色:" + UIKey + " 配置表找不到！");
        }

        return colorInt;
    }

    @Deprecated
    public static int findIntColorByKey(String UIKey) {
        String tmp = findColorByKey(UIKey);
        // Normalises to opaque ARGB, so "#12AB34" and "12AB34" both become "#FF12AB34"; other
        // shapes are parsed unchanged and fall back to DefaultColorX8 if parsing fails.
        if (tmp.startsWith("#") && tmp.length() == 7) {
            tmp = "#FF" + tmp.substring(1, 7);
        } else if (!tmp.startsWith("#") && tmp.length() == 6) {
            tmp = "#FF" + tmp;
        } else {
            showAlarmDialog(UIKey + "\n颜色值错误");
        }
        int color;
        try {
            color = Color.parseColor(tmp);
        } catch (Exception e) {
            color = Color.parseColor(DefaultColorX8);
            e.printStackTrace();
        }
        return color;
    }

    @Deprecated
    public static String findTextSizeByKey(String UIKey) {

        if (themeConfigMap == null) {
            showAlarmDialog("No ThemeConfig Loaded");
        }

        return CheckValueIsExists(UIKey + "_textSize", themeConfigMap.get(UIKey + "_textSize"));

    }

    @Deprecated
    public static String findAlphaByKey(String UIKey) {
        if (themeConfigMap == null) {
            showAlarmDialog("No ThemeConfig Loaded");
        }
        // A missing or empty alpha means fully opaque "1".
        String _alpha = CheckRelationExists(CheckValueIsExists(UIKey + "_alpha", themeConfigMap.get(UIKey + "_alpha")));

        if (_alpha == null || _alpha.equals("")) {
            _alpha = "1";
        }

        return _alpha;
    }

    @Deprecated
    public static String findHexAlphaByKey(String UIKey) {
        // Scales a 0..1 alpha to a hex byte: 0.5 gives (int)127.5 = 127 = "7f", and 0.02 gives 5,
        // padded to "05".
        float tmp = Float.valueOf(findAlphaByKey(UIKey));
        int alpha = (int) (tmp * 255);
        String result = String.valueOf(Integer.toHexString(alpha));
        if (result.length() == 1) {
            result = "0" + result;
        }

        return result;
    }

    @Deprecated
    public static int findDecAlphaByKey(String UIKey) {
        float tmp = Float.valueOf(findAlphaByKey(UIKey));
        int alpha = (int) (tmp * 255);
        if (alpha == 0) {
            alpha = 0;
        }
        return alpha;
    }

    /**
     * Same truncating scale for an alpha already in hand: 1.0 gives 255 and 0.5 gives 127.
     */
    public static int getAlpha2DEC(float tmp) {
        int alpha = (int) (tmp * 255);
        if (alpha == 0) {
            alpha = 0;
        }
        return alpha;
    }

    @Deprecated
    public static String findValueByKey(String UIKey) {
        if (themeConfigMap == null) {
            showAlarmDialog("No ThemeConfig Loaded");
        }

        return CheckRelationExists(CheckValueIsExists(UIKey, themeConfigMap.get(UIKey)));
    }

    @Deprecated
    public static String findAlphaWithColorByKey(String UIKey) {
        // Relies on findColorByKey returning "#RRGGBB"; with alpha 0.5 and "#12AB34" the result is
        // "#7f12AB34".
        return "#" + findHexAlphaByKey(UIKey) + findColorByKey(UIKey).substring(1, 7);
    }

    @Deprecated
    public static int findIntAlphaWithColorByKey(String UIKey) {
        // deleteColorStr lets a key passed with its "_color" suffix still reach its "<key>_alpha"
        // entry.
        return Color.parseColor(findAlphaWithColorByKey(deleteColorStr(UIKey)));
    }

    /**
     * A null value raises the debug alert and takes the fallback theme's value for the same key,
     * which may itself be null.
     */
    public static String CheckValueIsExists(String UIKey, String value) {

        if (value == null) {
            showAlarmDialog(UIKey + "\n未找到配置,检查config表");
            value = defaultConfigMap.get(UIKey);
        }

        return value;
    }

    /**
     * Paths other than "-1" are checked once through the cache; a missing file is replaced by the
     * fallback theme's image for the same key.
     */
    public static String CheckPathIsExists(String UIKey, String path) {

        if (path.equals(No_Picture)) {
            return null;
        } else {
            if (PathIsExistsMap == null)
                PathIsExistsMap = new HashMap<>();
            if (PathIsExistsMap.get(path) == null) {
                PathIsExistsMap.put(path, new File(path).exists());
            }
            if (!PathIsExistsMap.get(path)) {
                showAlarmDialog(UIKey + "\n文件路径\n" + path + "\n未找到,检查zip包");
                return getDefaultImgPathByTheme(defaultConfigMap.get(UIKey));
            }
            return path;
        }

    }

    /**
     * Helper.ctx must be able to host a dialog; in non-debuggable builds nothing is shown.
     */
    public static void showAlarmDialog(String title) {
        if (Helper.isDebuggable()) {
            new AlertDialog.Builder(Helper.ctx).setTitle("错误").setMessage(title).setPositiveButton("确定", null).show();
        }
    }

    /**
     * Resolves an alias from the current theme table first, then the default table, otherwise
     * returning the value itself, so unknown and null values pass through unchanged.
     */
    public static String CheckRelationExists(String value) {

        if (themeRelationMap != null && themeRelationMap.containsKey(value) && themeRelationMap.get(value) != null) {
            return themeRelationMap.get(value);
        } else if (defaultRelationMap != null && defaultRelationMap.containsKey(value) && defaultRelationMap.get(value) != null) {
            return defaultRelationMap.get(value);
        } else {
            return value;
        }
    }

    /**
     * Default table only; unlike CheckRelationExists it needs defaultRelationMap to be loaded
     * already.
     */
    public static String CheckRelationExistsFromDefault(String value) {

        if (defaultRelationMap.containsKey(value) && defaultRelationMap.get(value) != null) {
            return defaultRelationMap.get(value);
        } else {
            return value;
        }
    }

    /**
     * "title_color" becomes "title"; a key shorter than six characters makes substring throw,
     * which is swallowed, so it comes back unchanged.
     */
    public static String deleteColorStr(String UIKey) {
        String last6Str = "";
        try {
            last6Str = UIKey.substring(UIKey.length() - 6, UIKey.length());
        } catch (Exception e) {

        }
        return last6Str.equals("_color") ? UIKey.substring(0, UIKey.length() - 6) : UIKey;
    }

    public static String deleteAlphaStr(String UIKey) {
        String last6Str = "";
        try {
            last6Str = UIKey.substring(UIKey.length() - 6, UIKey.length());
        } catch (Exception e) {

        }
        return last6Str.equals("_alpha") ? UIKey.substring(0, UIKey.length() - 6) : UIKey;
    }

    /**
     * With the global flag off the switch has no view cases, so every view falls to default and
     * uses the fallback theme.
     */
    private static boolean IsApplyThemeInThisView(String ViewName) {
        if (IS_APPLY_THEME) {
            return true;
        }
        switch (ViewName) {

            default:
                return false;
        }
    }

    /**
     * Per-view lookups, each reading the current theme with fallback-theme backup, or only the
     * fallback theme when theming is off for this view.
     */
    public class ViewThemeUnit {
        private String _viewName;

        public ViewThemeUnit(String mViewName) {
            _viewName = mViewName;
        }

        /**
         * Reads the alias table directly by key with no config-map step; an empty default table
         * yields "".
         */
        private String findThemeValueFromDefaultConfig(String ThemeKey) {
            String s;
            if (defaultRelationMap != null && defaultRelationMap.size() != 0) {
                s = defaultRelationMap.get(ThemeKey);
            } else {
                showAlarmDialog(ThemeKey + "\n默认配置表为空");
                s = "";
            }
            return s;
        }

        /**
         * A missing or empty current value falls back to the default alias table, alerting in
         * debug builds at each miss.
         */
        private String findThemeValueFromThemeConfig(String ThemeKey) {
            if (themeRelationMap == null || themeRelationMap.size() == 0) {
                showAlarmDialog(ThemeKey + "\n默认配置表为空");
            }
            String value = "";
            if (themeRelationMap != null) {
                value = themeRelationMap.get(ThemeKey);
            }

            if (value == null || "".equals(value)) {
                showAlarmDialog(ThemeKey + "\n当前主题Value为空");
                value = findThemeValueFromDefaultConfig(ThemeKey);
            }

            return value;
        }

        private String findThemeValueByKey(String ThemeKey) {
            String value;
            if (IsApplyThemeInThisView(_viewName)) {
                value = findThemeValueFromThemeConfig(ThemeKey);
            } else {
                value = findThemeValueFromDefaultConfig(ThemeKey);
            }

            return value;
        }

        /**
         * Config value resolved through the default alias table only; "" when defaults were never
         * loaded.
         */
        private String findValueFromDefaultConfig(String UIKey) {
            if (defaultConfigMap == null || defaultConfigMap.size() == 0) {
                showAlarmDialog(UIKey + "\n默认配置表为空");
            }

            return defaultConfigMap == null ? "" : CheckRelationExistsFromDefault(defaultConfigMap.get(UIKey));
        }

        private String findValueFromThemeConfig(String UIKey) {
            if (themeConfigMap == null || themeConfigMap.size() == 0) {
                showAlarmDialog(UIKey + "\n当前主题配置表为空");
            }
            String value = "";
            if (themeConfigMap != null) {
                // Config value, then alias resolution over both tables; null or "" falls back to
                // the fallback theme.
                value = CheckRelationExists(themeConfigMap.get(UIKey));
            }

            if (value == null || "".equals(value)) {
                showAlarmDialog(UIKey + "\n当前主题Value为空");
                value = findValueFromDefaultConfig(UIKey);
            }
            return value;
        }

        public String findValueByKey(String UIKey) {
            return findValueByKey(UIKey, true);
        }

        /**
         * Bare suffixes are rejected because the find methods append them, so an empty UIKey
         * arrives here as "_color" and so on; such keys and null return null. Passing is_apply
         * false forces the fallback theme.
         */
        public String findValueByKey(String UIKey, boolean is_apply) {
            String value = null;
            if (UIKey == null || "".equals(UIKey) || "_color".equals(UIKey) || "_alpha".equals(UIKey) || "_path".equals(UIKey)
                    || "_textSize".equals(UIKey)) {
                showAlarmDialog("UIkey为空");
            } else {
                if (is_apply && IsApplyThemeInThisView(_viewName)) {
                    value = findValueFromThemeConfig(UIKey);
                } else {
                    value = findValueFromDefaultConfig(UIKey);
                }
            }
            return value;
        }

        public String findColorByKey(String UIKey) {
            String tmp = findValueByKey(UIKey + "_color");
            // Only an exact "#RRGGBB" is accepted and made opaque, "#12AB34" giving "#FF12AB34";
            // anything else, eight-digit colours included, becomes DefaultColorX8.
            if (tmp == null || tmp.equals("") || !(tmp.startsWith("#") && tmp.length() == 7)) {
                showAlarmDialog(UIKey + "\n颜色值错误");
                tmp = DefaultColorX8;
            } else {
                tmp = "#FF" + tmp.substring(1, 7);
            }
            return tmp;
        }

        public int findIntColorByKey(String UIKey) {
            int color;
            try {
                color = Color.parseColor(findColorByKey(UIKey));
            } catch (Exception e) {
                color = Color.parseColor(DefaultColorX8);
                e.printStackTrace();
            }

            return color;
        }

        public float findAlphaByKey(String UIKey) {
            float a = 1;
            try {
                // A missing value makes Float.valueOf(null) throw, and that exception is swallowed
                // along with parse errors, leaving opaque 1.
                a = Float.valueOf(findValueByKey(UIKey + "_alpha"));
            } catch (Exception e) {

            }
            return a;
        }

        private String findHexAlphaByKey(String UIKey) {
            int tmp = (int) (findAlphaByKey(UIKey) * 255);
            String result = String.valueOf(Integer.toHexString(tmp));
            if (result.length() == 1) {
                result = "0" + result;
            }

            return result;
        }

        public String findAlphaWithColorByKey(String UIKey) {
            // findColorByKey always returns nine-character "#AARRGGBB" here, so characters 3 to 9
            // are the RGB part; alpha 0.5 with "#12AB34" gives "#7f12AB34".
            return "#" + findHexAlphaByKey(UIKey) + findColorByKey(UIKey).substring(3, 9);
        }

        public int findIntAlphaWithColorByKey(String UIKey) {
            return Color.parseColor(findAlphaWithColorByKey(UIKey));
        }

        public String findPathByKey(String UIKey) {
            // Resolves "<UIKey>_path" for this view, builds the path in the current theme folder,
            // and swaps in the fallback image when the file is missing.
            return CheckPathIsExists(UIKey + "_path", getImgPathByTheme(findValueByKey(UIKey + "_path")));
        }

        public String findTextSizeByKey(String UIKey) {
            return findValueByKey(UIKey + "_textSize");
        }

        public int findThemeColorByKey(String UIKey) {
            int colorInt = Color.parseColor(DefaultColorX8);
            // Theme colours are looked up as alias-table names; a null result, or one equal to the
            // key, counts as not found and keeps DefaultColorX8.
            String _color = findThemeValueByKey(UIKey);
            if (_color != null && !_color.equals(UIKey)) {
                try {
                    colorInt = Color.parseColor(_color);
                } catch (Exception e) {
                    showAlarmDialog("主题色:" + UIKey + " 转换出错");
                    Logger.e(e);
                }
            } else {
                showAlarmDialog("主题色:" + UIKey + " 配置表找不到！");
            }

            return colorInt;
        }
    }

}
