/*
 * Monthly budget screen. It shows the total budget and how much is left this month, and draws the
 * remainder as a percentage on a wave view. The remainder is the budget stored on the user minus
 * this month's spending. That spending is worked out from two asynchronous queries, one for
 * records and one for record types. The edit button opens a number dialog. A valid value is saved
 * to the user, and the screen is computed again through the same path.
 */
package com.altarix.mobile.kdjz.modules.Budget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.waveview.WaveView;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.NumberFloatInputDialog;

import java.util.List;

// 预算
public class BudgetActivity_v2 extends BaseActivity {

    // 修改控件
    @ViewInject(R.id.budget_v2_btn_edit)
    View btnEdit;

    @ViewInject(R.id.budget_v2_btn_back)
    View btnBack;

    @ViewInject(R.id.budget_v2_txt_num)
    TextView txtYue;

    @ViewInject(R.id.budget_v2_txt_zongyusuan)
    TextView txtZongyusuan;

    @ViewInject(R.id.budget_v2_circle_wave)
    WaveView viewWave;

    // 输入框
    private NumberFloatInputDialog dialog;

    private String contentInput = "";
    /**
     * Cached copy of the user's budget; updateNumUI and the edit dialog read it, and updateNum
     * refreshes it.
     */
    private Double budgetMoney = 0.0;//累计


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.budget_v2);
        // Injection fills the @ViewInject fields, so it must come after setContentView and before
        // init touches them.
        ViewUtils.inject(this);

        init();

        btnBack.setOnClickListener(new OnAClickListenerQN() {

            @Override
            public void onClickQN(View view) {
                backBtnClick(view);
            }


        });
        // 选择小键盘
        btnEdit.setOnClickListener(new OnAClickListenerQN() {

            @Override
            public void onClickQN(View view) {
                onBtnEditClick(view);
            }


        });


    }

    public void backBtnClick(View v) {
        onBackPressed();

    }


    public void init() {
        updateNum();

    }

    //刷新信息（增加编辑完后要刷新）
    public void updateNum() {
        User user = DataCenter.getUser();
        budgetMoney = user.getBudgetSum();
        DataCenter.getRecordsDataOne(new DataCenter.OnFindAllHandler() {
            @Override
            public void onSuccess(List listdata) {
               final List datas = listdata;
                DataCenter.getRecordTypesOne(new DataCenter.OnFindAllHandler() {
                    @Override
                    public void onSuccess(List listdata) {
                        List typestemp = listdata;
                        // Passes a type map built with the income flag false, so the month total
                        // is summed against those types.
                        double curMonthCost = DataCenter.getCurMonthMoney(datas,
                                DataCenter.getRecordTypesMapByIncome(typestemp, false));
                        updateNumUI(curMonthCost);
                        
                    }
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
            }
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Example: budget 2000 and spending 500 leave 1500 and progress 75; spending 2500 leaves -500,
     * which turns the wave red at progress 5. A budget of 0 shows 0 remaining in blue at progress
     * 0.
     */
    public void updateNumUI(double curMonthCost) {
        Double lastMoney = budgetMoney - curMonthCost;
        txtZongyusuan.setText(Helper.formatNumber(budgetMoney));
        if (budgetMoney == 0) {// 总预算等于0
            txtYue.setText(Helper.formatNumber(0));
            lastMoney = 0d;
        } else {// 总预算大于0
            txtYue.setText(Helper.formatNumber(lastMoney));
        }

        if (lastMoney < 0) {// 本月超支
            viewWave.setProgress(5);
            // 设置波浪的上下函颜色
            viewWave.setColor(0xffff0000, 0xAAff0000);
        } else {// 本月未超支
            viewWave.setColor(0xDD11a2e3, 0xff39b3e5);
            if (budgetMoney == 0) {
                viewWave.setProgress(0);
            } else {
                viewWave.setProgress((int) (lastMoney / budgetMoney * 100));
            }

        }
        // The wave animates for 700 ms and is then stopped.
        viewWave.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewWave.setIsStopAnimation(true);
            }
        }, 700);

    }

    // -----------------------输入预算部分---------------------
    // 点击编辑预算
    public void onBtnEditClick(View v) {
        // A new dialog is made on each tap, prefilled with the current budget as formatted text.
        dialog = new NumberFloatInputDialog(BudgetActivity_v2.this, Helper
                .formatNumber(budgetMoney));
        dialog.setTitleTxt("月预算");
        dialog.setOnOkClickHandler(new NumberFloatInputDialog.OnOkClickHandler() {
            @Override
            public void onClick() {
                inputNum(dialog.getContent());
            }
        });
        dialog.show();
    }

    /**
     * Rejects the exact text "0.00" and any negative value. Otherwise the value is saved on the
     * in-memory user through update_mem, and updateNum reloads the user and spending so the
     * display reflects the new budget.
     */
    public void inputNum(String number) {
        if (number.equals("0.00")) {
            Helper.showToast("请输入大于0的值哦!");
            return;
        } else if (Float.parseFloat(number) < 0) {
            Helper.showToast("请输入大于0的值哦!");
            return;
        }

        User user = DataCenter.getUser();
        user.setBudgetSum(Double.valueOf(number));
        // 更新
        DataCenter.update_mem(user);
        // 更新数据
        updateNum();

    }

}
