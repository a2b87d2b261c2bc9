/*
 * Shows the detail of a borrowed-in credit using state held by the base activity: mCredit,
 * waterTable, mRecordList, mAdapter and the form views. updateUiData follows one of two paths. In
 * old credit mode it reads two records from waterTable. Otherwise it walks mRecordList to total
 * the interest and the amount repaid, take the principal and account from the borrow record, and
 * collect the rows for the repayment list. Both paths then hand that list to mAdapter and set a
 * tap handler that opens ReceiptAndLoanMainActivity.
 */
package com.altarix.mobile.kdjz.modules.BillDetail.Borrow;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BorrowForIn extends BorrowRecordDetaMainActivity {
    @Override
    public String curPagerTag() {
        return "借入";
    }

    @Override
    public void updateUiData() {
        //表单数据
        mFromWhoText.setText(mCredit.getName());
        mTimeText.setText(NoticeUtil.getTime(new Date(mCredit.getCtime()),"yyyy-MM-dd"));
        mContentText.setText(mCredit.getContent());
        // Totals start at zero, and the principal defaults to the credit's own money, which stays
        // in use when no borrow record is found.
        double repaymentMoney=0;
        double rateMoney=0;
        double amoutM=mCredit.getMoney();
        List<Record> repaymentList=new ArrayList<>();
        if(isOldCreditMode){
            // The borrow record, when present, supplies both the account name and the total, shown
            // as the absolute value of its rate money.
            Record creditRecord = waterTable.get("钱包账户借");
            if(creditRecord!=null){
                UpdateAccountData(creditRecord.getAccountId());
                mAmountNum.setText(getCurrencySymbol()+Helper.formatNumber(Math.abs(creditRecord.getRateMoney())));
            }else{
                mAmountNum.setText(getCurrencySymbol()+Helper.formatNumber(Math.abs(mCredit.getMoney())));
            }

            Record repaymentRecord = waterTable.get("钱包账户还");
            // With no repayment record the debt is still open: the balance shows the credit's full
            // money, the button reads edit, and the repayment label set in changeUIText is
            // replaced.
            if(repaymentRecord==null){
                repaymentMoney=mCredit.getMoney();
                mRepaymentText.setText("全部已付");
                ok.setText("编辑");
                mHadEnd.setVisibility(View.GONE);
                mRepaymentLayout.setVisibility(View.VISIBLE);
            }else {
                // A repayment record means the debt is settled: the balance is zero, that record
                // is the only list row, and the finished marker is shown.
                repaymentMoney=0;
                repaymentList.add(repaymentRecord);
                mRepaymentText.setText("已完成");
                ok.setText("设置");
                mHadEnd.setVisibility(View.VISIBLE);
                mRepaymentLayout.setVisibility(View.GONE);
            }
            mBalanceNum.setText(getCurrencySymbol()+Helper.formatNumber(Math.abs(repaymentMoney)));
            mInterestNum.setText(getCurrencySymbol()+Helper.formatNumber(0));
        }else{
            //表单详细数据
            repaymentMoney=0;
            rateMoney=0;
            amoutM=mCredit.getMoney();

            // The checks below are independent, so one record can add to a total, set the
            // principal and join the list.
            for (Record repaymentRecord :mRecordList){
                //利息统计
                if(DataMocker.isInterest(repaymentRecord.getTypeId())) {
                    // Interest keeps its sign while it is summed and only the display takes the
                    // absolute value, so entries of opposite sign cancel.
                    rateMoney+=repaymentRecord.getRateMoney();
                }else if(repaymentRecord.getTypeId()== DataMocker.Repay_Out_By_Yingfu) {
                    //实收
                    repaymentMoney+=Math.abs(repaymentRecord.getRateMoney());
                }
                if(repaymentRecord.getTypeId()== DataMocker.Borrow_In_By_Account){
                    UpdateAccountData(repaymentRecord.getAccountId());
                    // If several borrow records exist, the last one in mRecordList sets the
                    // principal and the account.
                    amoutM=Math.abs(repaymentRecord.getRateMoney());
                }
                //实收列表数据
                if(repaymentRecord.getTypeId()== DataMocker.Repay_In_By_Account ||
                        repaymentRecord.getTypeId()== DataMocker.Repay_Out_By_Account ||
                        repaymentRecord.getTypeId()== DataMocker.Borrow_In_Interest ||
                        repaymentRecord.getTypeId()== DataMocker.Borrow_Out_Interest){

                    // Entries whose money is exactly zero are kept out of the list.
                    if(repaymentRecord.getMoney()==0){
                        continue;
                    }
                    repaymentList.add(repaymentRecord);
                }
            }
            //已收清
            if(repaymentMoney-amoutM>-0.01){
                // Reached when the repaid total is above the principal or less than 0.01 below it.
                // With a principal of 1000, a repaid total of 999.995 counts as settled, while
                // 999.98 does not.
                mHadEnd.setVisibility(View.VISIBLE);
                mRepaymentLayout.setVisibility(View.GONE);
                ok.setText("删除");
            }else{
                //未收清
                mHadEnd.setVisibility(View.GONE);
                mRepaymentLayout.setVisibility(View.VISIBLE);
                ok.setText("编辑");
            }

            // An overpayment makes the balance negative and its absolute value is shown, so a
            // principal of 1000 with 1200 repaid displays 200.
            double balance=amoutM-repaymentMoney;
            String balanceS=Helper.formatNumber(Math.abs(balance));
            mAmountNum.setText(getCurrencySymbol()+Helper.formatNumber(amoutM));
            mBalanceNum.setText(getCurrencySymbol()+balanceS);
            mInterestNum.setText(getCurrencySymbol()+Helper.formatNumber(Math.abs(rateMoney)));

        }
        mAdapter.setDatas(repaymentList);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!isOldCreditMode){
                    try {
                        Intent intent = new Intent(BorrowForIn.this, ReceiptAndLoanMainActivity.class);
                        // The tapped position is shifted down by one before the adapter is read.
                        // The record's action id and the currency symbol go to the next screen as
                        // extras.
                        intent.putExtra("action_id", ((Record) mAdapter.getItem(position - 1)).getActionId());
                        intent.putExtra("icon", getCurrencySymbol());
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }
            }
        });

    }
    /**
     * Shows the name of the account with this uuid; when none is found, the account text keeps its
     * earlier value.
     */
    public void UpdateAccountData(long uuid){
        Account mAccount= (Account) DataCenter.findFirstByUuid_db(Account.class, Long.valueOf(uuid));
        if (mAccount!=null){
            mAccountText.setText(mAccount.getName());
        }
    }

    @Override
    public void changeUIText() {
        title.setText("借入");
        mFromWhoName.setText("向谁借款");
        mTimeName.setText("借入时间");
        mAccountName.setText("借入账户");
        mContentName.setText("备       注");
        mButtonText.setText("还款记录");
        mBalanceText.setText("剩余欠款");
        mInterestText.setText("利息支出");
        mAmountText.setText("总借款");
        mRepaymentText.setText("还款");
    }
}
