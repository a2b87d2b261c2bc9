package com.altarix.mobile.kdjz.modules.UserCenter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import server.Server;

import static com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 换肤: the themes that the server lists, downloaded, applied (the user's theme and every book's
 * background), previewed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    private Server server;
    private HomeActivity home;
    private ThemeActivity list;

    @Before
    public void setUp() throws Exception {
        server = UserCenterTestSupport.startServer();
        home = UserCenterTestSupport.myPage();
        UserCenterTestSupport.recordSomething(home);
        list = HomeHost.open(home, R.id.my_info_huanfu); // which asks the server for its themes
        StartStepsRunner.idleUntil(() -> theme(6) != null && cell(list, 6) != null);
    }

    @After
    public void tearDown() throws Exception {
        UserCenterTestSupport.finish(server);
    }

    private static Theme theme(long id) {
        return (Theme) DataCenter.findFirst_db(Selector.from(Theme.class).where("theme_id", "=", id));
    }

    private static View cell(ThemeActivity aty, long id) {
        GridView grid = (GridView) aty.findViewById(R.id.themandbackground_choice_theme);
        ThemeActivity.ThemeAdapter adapter = (ThemeActivity.ThemeAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.datas.get(i).getTheme_id() == id) return grid.getChildAt(i);
        }
        return null;
    }

    private static String label(View cell) {
        return ((TextView) cell.findViewById(R.id.themeandbackground_isinuse)).getText().toString();
    }

    /** A change to a copy of the server's data: its themes.json (parsed) and its files. */
    private interface DataEdit {
        void edit(Path data, JsonArray themes) throws Exception;
    }

    private static JsonObject listing(JsonArray themes, long id) {
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).getAsJsonObject().get("theme_id").getAsLong() == id) return themes.get(i).getAsJsonObject();
        }
        return null;
    }

    /** The server from now on serves its data with that change, as after an update of its themes. */
    private void serverWith(DataEdit change) throws Exception {
        Path data = UserCenterTestSupport.copyOfServerData();
        JsonArray themes = JsonParser.parseString(Files.readString(data.resolve("themes.json"))).getAsJsonArray();
        change.edit(data, themes);
        Files.writeString(data.resolve("themes.json"), themes.toString());
        server.stop();
        server = UserCenterTestSupport.startServer(data.toFile());
    }

    /** 换肤 opened again once the server lists a new theme, 7 "晴空" (海蓝's files), with these previews of 海蓝's. */
    private ThemeActivity relistedWithNewTheme(final String... previews) throws Exception {
        serverWith((data, themes) -> {
            JsonObject t = listing(themes, 5).deepCopy();
            t.addProperty("theme_id", 7);
            t.addProperty("order_index", 7);
            t.addProperty("name", "晴空");
            JsonArray urls = new JsonArray();
            for (String p : previews) urls.add("themes/5/" + p);
            t.add("previews", urls);
            themes.add(t);
        });
        list.findViewById(R.id.titlelayout_qn_back).performClick();
        StartStepsRunner.idle(Helper.StopTime + 100);
        final ThemeActivity aty = HomeHost.open(home, R.id.my_info_huanfu);
        StartStepsRunner.idleUntil(() -> cell(aty, 7) != null);
        return aty;
    }

    /** The preview of the new theme 7, opened from the list, not downloaded yet. */
    private ThemeParticularActivity previewOfNewTheme(String... previews) throws Exception {
        ThemeActivity aty = relistedWithNewTheme(previews);
        cell(aty, 7).findViewById(R.id.themeandbackground_theme).performClick();
        ThemeParticularActivity preview = HomeHost.follow(aty);
        assertEquals("晴空", ((TextView) preview.findViewById(R.id.theme_particular_button_name)).getText().toString());
        assertEquals("下载", button(preview));
        return preview;
    }

    private static String button(ThemeParticularActivity preview) {
        return ((TextView) preview.findViewById(R.id.theme_particular_button_button)).getText().toString();
    }

    @Test
    public void aListedThemeIsDownloadedThenApplied() throws Exception {
        final ThemeActivity aty = list;
        assertEquals("海蓝", ((TextView) cell(aty, 5).findViewById(R.id.themeandbackground_themetittle)).getText().toString());
        assertEquals("下载", label(cell(aty, 5)));

        cell(aty, 5).findViewById(R.id.themeandbackground_isinuse).performClick();
        StartStepsRunner.idleUntil(() -> "使用".equals(label(cell(aty, 5))));
        assertEquals("2.9.0", theme(5).getLocal_version());

        StartStepsRunner.idle(600);
        cell(aty, 5).findViewById(R.id.themeandbackground_isinuse).performClick();
        StartStepsRunner.idleUntil(() -> aty.isFinishing()); // "正在加载......" for 1.5 s
        assertEquals(5, DataCenter.getDb().findById(User.class, User.constId).getUserThemeId());
        UserThemeConfig config = (UserThemeConfig) DataCenter.findFirst_db(Selector.from(UserThemeConfig.class)
                .where("theme_key", "=", UserThemeConfig.theme_id));
        assertEquals("5", config.getThemeValue());
        for (Object book : DataCenter.getDb().findAll(ListBook.class)) assertEquals("201", ((ListBook) book).getList_bg_img());
        // the pages opened next wear its colours
        StartStepsRunner.idle(Helper.StopTime + 100);
        ConfigActivity settings = HomeHost.open(home, R.id.my_info_setting);
        assertEquals(0xFF1F3A52, ((TextView) settings.findViewById(R.id.config_books_text)).getCurrentTextColor());
    }

    @Test
    public void aDownloadedThemeIsPreviewedAndDeleted() throws Exception {
        cell(list, 6).findViewById(R.id.themeandbackground_isinuse).performClick();
        StartStepsRunner.idleUntil(() -> "2.9.0".equals(theme(6).getLocal_version()));

        StartStepsRunner.idle(600);
        cell(list, 6).findViewById(R.id.themeandbackground_theme).performClick();
        ThemeParticularActivity preview = HomeHost.follow(list);
        assertEquals("林间", ((TextView) preview.findViewById(R.id.theme_particular_button_name)).getText().toString());
        assertEquals("使用", ((TextView) preview.findViewById(R.id.theme_particular_button_button)).getText().toString());
        View delete = preview.findViewById(R.id.titlelayout_qn_confirm);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        toastSays("主题已删除");
        assertEquals("下载", ((TextView) preview.findViewById(R.id.theme_particular_button_button)).getText().toString());
        assertEquals("", theme(6).getLocal_version());
        assertTrue(!new java.io.File(Helper.APP_DATA_PATH + "/theme/6").exists()
                || new java.io.File(Helper.APP_DATA_PATH + "/theme/6").list().length == 0);
    }

    @Test
    public void aThemeWithFourPreviewImagesIsPreviewed() throws Exception {
        previewOfNewTheme("preview_1.jpg", "preview_2.jpg", "preview_3.png", "preview_1.jpg");
    }

    @Test
    public void aThemeWithTwoPreviewImagesIsPreviewed() throws Exception {
        ThemeParticularActivity preview = previewOfNewTheme("preview_1.jpg", "preview_2.jpg");
        ((AdapterView<?>) preview.findViewById(R.id.theme_particular_listview)).setSelection(2); // swiped to the third page
        StartStepsRunner.idle(700);
        assertEquals(2, ((AdapterView<?>) preview.findViewById(R.id.theme_particular_listview)).getSelectedItemPosition());
    }

    @Test
    public void aDownloadThatFailedInThePreviewCanBeStartedAgain() throws Exception {
        cell(list, 5).findViewById(R.id.themeandbackground_theme).performClick();
        final ThemeParticularActivity preview = HomeHost.follow(list);
        server.stop(); // the network is gone
        server = null;
        preview.findViewById(R.id.theme_particular_button_button).performClick();
        toastSays("网络信号差，主题下载失败");
        assertEquals("下载", button(preview));

        server = UserCenterTestSupport.startServer(); // and back
        preview.findViewById(R.id.theme_particular_button_button).performClick();
        StartStepsRunner.idleUntil(() -> "使用".equals(button(preview)));
        assertEquals("2.9.0", theme(5).getLocal_version());
    }

    @Test
    public void aDownloadThatFailedInTheListLeavesNoProgressBar() throws Exception {
        server.stop(); // the network is gone
        server = null;
        cell(list, 5).findViewById(R.id.themeandbackground_isinuse).performClick();
        assertEquals(View.VISIBLE, cell(list, 5).findViewById(R.id.themeandbackground_isinuse_jindu).getVisibility());
        toastSays("网络信号差，主题下载失败");
        StartStepsRunner.idle(200);
        assertEquals(View.GONE, cell(list, 5).findViewById(R.id.themeandbackground_isinuse_jindu).getVisibility());
        assertEquals("下载", label(cell(list, 5)));
    }

    @Test
    public void aPreviewShowsNoOtherThemesDownload() throws Exception {
        cell(list, 5).findViewById(R.id.themeandbackground_isinuse).performClick(); // 海蓝 downloads
        cell(list, 6).findViewById(R.id.themeandbackground_theme).performClick(); // while 林间 is previewed
        ThemeParticularActivity preview = HomeHost.follow(list);
        StartStepsRunner.idleUntil(() -> "2.9.0".equals(theme(5).getLocal_version()));
        StartStepsRunner.idle(600);
        assertEquals("下载", button(preview));
        assertEquals(0f, ((RoundCornerProgressBar) preview.findViewById(R.id.theme_particular_button_button2)).getProgress(), 0f);
    }

    @Test
    public void aThemeWhoseConfigDoesNotReadIsNotApplied() throws Exception {
        serverWith((data, themes) -> Files.write(data.resolve("themes/5/config.json"), new byte[0]));
        final ThemeActivity aty = list;
        long inUse = DataCenter.getDb().findById(User.class, User.constId).getUserThemeId();
        cell(aty, 5).findViewById(R.id.themeandbackground_isinuse).performClick();
        StartStepsRunner.idleUntil(() -> "使用".equals(label(cell(aty, 5))));

        StartStepsRunner.idle(600);
        cell(aty, 5).findViewById(R.id.themeandbackground_isinuse).performClick();
        StartStepsRunner.idle(2000);
        assertEquals(inUse, DataCenter.getDb().findById(User.class, User.constId).getUserThemeId());
        UserThemeConfig config = (UserThemeConfig) DataCenter.findFirst_db(Selector.from(UserThemeConfig.class)
                .where("theme_key", "=", UserThemeConfig.theme_id));
        assertEquals(String.valueOf(inUse), config.getThemeValue());
    }

    @Test
    public void aColourThatAThemeLacksIsTheDefaultThemesOne() throws Exception {
        serverWith((data, themes) -> {
            Path file = data.resolve("themes/5/config.json");
            JsonArray config = JsonParser.parseString(Files.readString(file)).getAsJsonArray();
            config.get(0).getAsJsonObject().remove("my_info_setting_text_color");
            Files.writeString(file, config.toString());
        });
        final ThemeActivity aty = list;
        cell(aty, 5).findViewById(R.id.themeandbackground_isinuse).performClick();
        StartStepsRunner.idleUntil(() -> "使用".equals(label(cell(aty, 5))));
        StartStepsRunner.idle(600);
        cell(aty, 5).findViewById(R.id.themeandbackground_isinuse).performClick();
        StartStepsRunner.idleUntil(() -> aty.isFinishing());
        StartStepsRunner.idle(Helper.StopTime + 100);
        // the default theme's entry (ThemeColorKey2), in this theme's colour
        assertEquals(0xFF1F3A52, ((TextView) home.findViewById(R.id.my_info_setting_text)).getCurrentTextColor());
    }
}
