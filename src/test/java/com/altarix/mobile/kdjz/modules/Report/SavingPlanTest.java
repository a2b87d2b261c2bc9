package com.altarix.mobile.kdjz.modules.Report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.Investment;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.Saving;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.WheelView;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.AddOrEditActivity;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Dialog.SaveMoneySuccess;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Dialog.SetFreedomDialog;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.FirstUse;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.InvestDetails;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.InvestmentPlatform;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Redemption;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.SaveSumOfMoney;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.SavingTargetActivity;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.SetSavingTarget;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The saving plan (存钱计划) as the discover page's entry opens it from the app's start: first use,
 * choosing a goal with the numbers of users who joined each (from the server replacement), creating
 * the plan with its checks.
 */
@RunWith(RobolectricTestRunner.class)
public class SavingPlanTest {

    private server.Server backend;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Other users' synced plans on the server: two travel goals (type 1) and one concert (type 2).
        File state = Files.createTempDirectory("saving-server").toFile();
        Files.write(new File(state, "state.json").toPath(), ("{\"rows\":{"
                + "\"7\":{\"saving\":{\"1\":{\"type_id\":\"1\"}}},"
                + "\"8\":{\"saving\":{\"1\":{\"type_id\":\"1\"}}},"
                + "\"9\":{\"saving\":{\"1\":{\"type_id\":\"2\"}}}}}").getBytes(StandardCharsets.UTF_8));
        backend = server.Server.start(0, new File("stubs/server/data"), state).route().guestToken(Token.DEFAULT_ACCESS_TOKEN);
        home = HomeHost.home();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The saving plan's entry page as the 发现 tab's 存钱目标 opens it. */
    private FirstUse firstUse() throws Exception {
        ReportData.tapEntry(home, "存钱目标");
        return ReportData.next(home);
    }

    private static Saving plan() {
        return DataCenter.findFirst_db(Saving.class, 1);
    }

    /** Sets the plan to a goal of the given preset type (its image too), ending a year from now. */
    private static void setPlanForAYear(String name, double amount, int type, int customized) throws Exception {
        Saving goal = plan();
        goal.setName(name);
        goal.setAmount(amount);
        goal.setType_id(type);
        goal.setImg(String.valueOf(type));
        goal.setIs_customized(customized);
        goal.setEnd_time(System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
        ReportData.update(goal);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the amount on the number dialog's keypad and confirms it. */
    static void typeOnKeypad(String digits) throws Exception {
        StartStepsRunner.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] keys = {R.id.rebuild_keybord_number_txt0, R.id.rebuild_keybord_number_txt1, R.id.rebuild_keybord_number_txt2,
                R.id.rebuild_keybord_number_txt3, R.id.rebuild_keybord_number_txt4, R.id.rebuild_keybord_number_txt5,
                R.id.rebuild_keybord_number_txt6, R.id.rebuild_keybord_number_txt7, R.id.rebuild_keybord_number_txt8,
                R.id.rebuild_keybord_number_txt9};
        for (char c : digits.toCharArray()) {
            dialog.findViewById(c == '.' ? R.id.rebuild_keybord_number_txt_dot : keys[c - '0']).performClick();
        }
        dialog.findViewById(R.id.rebuild_keybord_number_txt_queding).performClick();
        StartStepsRunner.idle(300);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void firstUseChoosesAPresetGoalAndCreatesThePlanWithItsChecks() throws Exception {
        FirstUse intro = firstUse();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.first_use_iv1).getVisibility()); // no plan yet
        intro.findViewById(R.id.check_impulse_btn).performClick();
        final SetSavingTarget goals = ReportData.next(intro);
        final ListView list = (ListView) goals.findViewById(R.id.set_saving_target_list);
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReportData.rows(list).get(0).contains("2人已加入");
            }
        });
        List<List<String>> rows = ReportData.rows(list);
        assertEquals("旅行", rows.get(0).get(0));
        assertTrue(rows.get(1).contains("1人已加入"));
        assertTrue(rows.get(2).contains("0人已加入"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.set_saving_target_list_join).performClick();
        AddOrEditActivity edit = ReportData.next(goals);
        assertEquals("新建存钱计划", text(edit, R.id.titlelayout_qn_text));
        assertEquals("旅行", text(edit, R.id.add_or_edit_item_target_text));
        View save = edit.findViewById(R.id.titlelayout_qn_confirm);

        save.performClick();
        assertEquals("请选择目标金额", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.add_or_edit_money).performClick();
        typeOnKeypad("5000");
        assertEquals("5000.00", text(edit, R.id.add_or_edit_item_money_text));
        save.performClick();
        assertEquals("请选择计划完成时间", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.add_or_edit_time).performClick();
        WheelView year = (WheelView) latestPopup().getContentView().findViewById(R.id.year);
        year.setCurrentItem(year.getCurrentItem() - 1); // a year ago
        latestPopup().getContentView().findViewById(R.id.btnSubmit).performClick();
        StartStepsRunner.idle(300);
        assertEquals("不能选择之前的时间哦", ShadowToast.getTextOfLatestToast());
        year = (WheelView) latestPopup().getContentView().findViewById(R.id.year); // the picker opens again
        year.setCurrentItem(year.getCurrentItem() + 1); // a year from now
        latestPopup().getContentView().findViewById(R.id.btnSubmit).performClick();
        StartStepsRunner.idle(300);
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        assertTrue(text(edit, R.id.add_or_edit_item_time_text).startsWith(nextYear + "年"));

        save.performClick();
        StartStepsRunner.idle(1000);
        Saving saved = plan();
        assertEquals("旅行", saved.getName());
        assertEquals(5000.0, saved.getAmount(), 0);
        assertEquals(1, saved.getType_id());
        assertEquals("1", saved.getImg());
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(saved.getEnd_time());
        assertEquals(nextYear, end.get(Calendar.YEAR));
        SavingTargetActivity target = ReportData.next(edit);
        StartStepsRunner.idle(1000);
        assertEquals("旅行", text(target, R.id.biaoti));
        assertEquals("5000.00", text(target, R.id.saving_target_target_text));
    }

    /** The row of the account picker dialog that shows the account's name. */
    private static View accountRow(Dialog dialog, String name) {
        ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.zhifufangshi_lyt);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ReportData.texts(rows.getChildAt(i)).contains(name)) return rows.getChildAt(i);
        }
        throw new AssertionError("no account " + name);
    }

    @Test
    public void aDepositOnAPlatformCountsTowardsThePlanAndRedeemingItRecordsTheReturn() throws Exception {
        setPlanForAYear("买车", 10000, 5, 0); // the plan that a first use leaves, given a goal

        FirstUse entry = firstUse();
        assertTrue(entry.isFinishing()); // a plan is set: it goes on to the plan
        ActivityController<SavingTargetActivity> targetController = ReportData.nextController(entry);
        SavingTargetActivity target = targetController.get();
        assertEquals("买车", text(target, R.id.biaoti));

        target.findViewById(R.id.saving_target_save_bt).performClick();
        SaveSumOfMoney deposit = ReportData.next(target);
        View save = deposit.findViewById(R.id.titlelayout_qn_confirm);
        save.performClick();
        assertEquals("请填写存款平台", ShadowToast.getTextOfLatestToast());

        deposit.findViewById(R.id.save_sum_of_money_name).performClick();
        Intent choose = shadowOf(deposit).peekNextStartedActivity();
        InvestmentPlatform platforms = ReportData.next(deposit);
        platforms.findViewById(R.id.investment_platform_bank).performClick();
        StickyListHeadersListView sticky = (StickyListHeadersListView) platforms.findViewById(R.id.list);
        ListView banks = sticky.getWrappedList();
        assertEquals(21, banks.getAdapter().getCount()); // the banks, by pinyin
        banks.performItemClick(banks.getAdapter().getView(0, null, banks), 0, 0);
        assertTrue(platforms.isFinishing());
        String bank = shadowOf(platforms).getResultIntent().getStringExtra("name");
        shadowOf(deposit).receiveResult(choose, Activity.RESULT_OK, shadowOf(platforms).getResultIntent());
        assertEquals(bank, text(deposit, R.id.save_sum_of_money_name_text));

        save.performClick();
        assertEquals("请填写金额", ShadowToast.getTextOfLatestToast());
        deposit.findViewById(R.id.save_sum_of_money_money).performClick();
        typeOnKeypad("2000");
        deposit.findViewById(R.id.save_sum_of_money_interest).performClick();
        typeOnKeypad("4");
        save.performClick();
        assertEquals("请填写使用账户", ShadowToast.getTextOfLatestToast());
        deposit.findViewById(R.id.save_sum_of_money_account).performClick();
        StartStepsRunner.idle(500);
        accountRow(ShadowDialog.getLatestDialog(), "储蓄卡").performClick();
        StartStepsRunner.idle(300);
        assertEquals("储蓄卡", text(deposit, R.id.save_sum_of_money_account_text));
        save.performClick();
        assertEquals("请填写期限", ShadowToast.getTextOfLatestToast());
        deposit.findViewById(R.id.save_sum_of_money_end_time).performClick();
        deposit.myDatePopupWindow.getContentView().findViewById(R.id.btnSubmit).performClick(); // 3 months
        assertEquals("3月", text(deposit, R.id.save_sum_of_money_end_time_text));

        save.performClick();
        StartStepsRunner.idle(1500);
        List<Investment> investments = DataCenter.findAll_db(Selector.from(Investment.class).where("is_deleted", "=", 0));
        assertEquals(1, investments.size());
        Investment investment = investments.get(0);
        assertEquals(bank, investment.getPlatform());
        assertEquals(2000.0, investment.getAmount(), 0);
        assertEquals(4.0, investment.getEarning_rate(), 0);
        assertEquals(2, investment.getAccount_id());
        assertEquals("3M", investment.getDeposit_period());
        Record paid = DataCenter.findFirst_db(Selector.from(Record.class).where("action_id", "=", investment.getUuid()));
        assertEquals(-5, paid.getTypeId());
        assertEquals(2000.0, paid.getMoney(), 0);
        assertEquals(2, paid.getAccountId());

        targetController.pause().resume(); // back on the plan
        StartStepsRunner.idle(2500);
        ExpandableListView byPlatform = (ExpandableListView) target.findViewById(R.id.saving_target_listview);
        View group = byPlatform.getExpandableListAdapter().getGroupView(0, true, null, byPlatform);
        assertEquals(Arrays.asList(bank, "本金：2000.00"), ReportData.texts(group).subList(0, 2));

        byPlatform.expandGroup(0);
        int flat = byPlatform.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)); // under the heading row
        byPlatform.performItemClick(byPlatform.getExpandableListAdapter().getChildView(0, 1, true, null, byPlatform), flat, flat);
        InvestDetails details = ReportData.next(target);
        assertEquals("2000.00", text(details, R.id.invset_details_money_text));
        assertEquals("4.00%", text(details, R.id.invset_details_interest_text));
        assertEquals("3月", text(details, R.id.invset_details_end_time_text));
        assertEquals("储蓄卡", text(details, R.id.invset_details_account_text));

        details.findViewById(R.id.invset_details_redemption).performClick();
        Redemption redeem = ReportData.next(details);
        double interest = Double.parseDouble(text(details, R.id.invset_details_name_text));
        assertEquals(2000 + interest, Double.parseDouble(text(redeem, R.id.redemption_head_money)), 0.001);
        redeem.findViewById(R.id.redrmption_redemption).performClick();
        StartStepsRunner.idle(1500);
        Record returned = DataCenter.findFirst_db(Selector.from(Record.class).where("typeId", "=", -6));
        assertEquals(investment.getUuid(), returned.getActionId());
        assertEquals(2000 + interest, returned.getMoney(), 0.01);
        assertEquals(0, DataCenter.findAll_db(Selector.from(Investment.class).where("is_deleted", "=", 0)).size());
    }

    @Test
    public void aCustomGoalNeedsAName() throws Exception {
        FirstUse intro = firstUse();
        intro.findViewById(R.id.check_impulse_btn).performClick();
        SetSavingTarget goals = ReportData.next(intro);
        goals.findViewById(R.id.titlelayout_qn_confirm).performClick(); // 自定义
        Intent ask = shadowOf(goals).peekNextStartedActivity();
        SetFreedomDialog name = ReportData.next(goals);
        name.findViewById(R.id.system_dialog_btn2).performClick();
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) name.findViewById(R.id.system_dialog_content)).setText("环游世界");
        name.findViewById(R.id.system_dialog_btn2).performClick();
        assertTrue(name.isFinishing());
        shadowOf(goals).receiveResult(ask, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        AddOrEditActivity edit = ReportData.next(goals);
        assertEquals("环游世界", text(edit, R.id.add_or_edit_item_target_text));
        edit.findViewById(R.id.add_or_edit_money).performClick();
        typeOnKeypad("800");
        edit.findViewById(R.id.add_or_edit_time).performClick();
        latestPopup().getContentView().findViewById(R.id.btnSubmit).performClick(); // today
        edit.findViewById(R.id.titlelayout_qn_confirm).performClick();
        StartStepsRunner.idle(1000);
        assertEquals("环游世界", plan().getName());
        assertEquals(0, plan().getType_id()); // a custom goal has no preset type
        assertEquals(1, plan().getIs_customized());
    }

    @Test
    public void editingACustomGoalKeepsItCustom() throws Exception {
        setPlanForAYear("环游世界", 800, 0, 1);

        SavingTargetActivity target = ReportData.next(firstUse());
        target.findViewById(R.id.titlelayout_qn_confirm).performClick(); // 编辑
        AddOrEditActivity edit = ReportData.next(target);
        edit.findViewById(R.id.titlelayout_qn_confirm).performClick(); // saved unchanged
        StartStepsRunner.idle(1000);
        assertEquals("环游世界", plan().getName());
        assertEquals(1, plan().getIs_customized());
    }

    @Test
    public void savingThePlanUnchangedKeepsItsEndTimeInSeconds() throws Exception {
        setPlanForAYear("买车", 10000, 5, 0);
        long end = plan().end_time; // seconds, as the setter keeps it

        SavingTargetActivity target = ReportData.next(firstUse());
        target.findViewById(R.id.titlelayout_qn_confirm).performClick(); // 编辑
        AddOrEditActivity edit = ReportData.next(target);
        edit.findViewById(R.id.titlelayout_qn_confirm).performClick(); // saved unchanged
        StartStepsRunner.idle(1000);
        assertEquals(end, plan().end_time);
    }

    @Test
    public void aLoggedOutUserSeesNoJoinedUsersOnThePlan() throws Exception {
        setPlanForAYear("买车", 10000, 5, 0);

        SavingTargetActivity target = ReportData.next(firstUse());
        StartStepsRunner.idle(500);
        assertEquals(false, DataCenter.getUser().isUserLogin());
        assertEquals(View.GONE, target.findViewById(R.id.touxiang).getVisibility());
        assertEquals(View.GONE, target.findViewById(R.id.people_size).getVisibility());
    }

    @Test
    public void reachingTheTargetShowsTheCongratulationOnce() throws Exception {
        Saving goal = plan();
        goal.setName("存下第一笔十万");
        goal.setAmount(1000);
        goal.setType_id(6);
        goal.setImg("6");
        ReportData.update(goal);
        Investment current = new Investment(); // a current deposit counts at once
        current.setSaving_id(1);
        current.setPlatform("余额宝");
        current.setAmount(1200);
        current.setAccount_id(1);
        current.setDeposit_period("DF");
        current.setValue_date(System.currentTimeMillis());
        current.setRate_name("CNY");
        ReportData.insert(current);

        ActivityController<SavingTargetActivity> controller = ReportData.nextController(firstUse());
        StartStepsRunner.idle(2500);
        Dialog congratulation = ShadowDialog.getLatestDialog();
        assertTrue(congratulation instanceof SaveMoneySuccess);
        assertTrue(((TextView) congratulation.findViewById(R.id.success_dialog_text)).getText().toString().contains("存下第一笔十万"));
        assertEquals(1, plan().getHas_popped_up());

        congratulation.findViewById(R.id.success_dialog_back).performClick();
        controller.pause().resume();
        StartStepsRunner.idle(500);
        assertTrue(ShadowDialog.getLatestDialog() == congratulation); // not shown again
    }
}
