/*
 * Shows the detail of a lent-out credit, the counterpart of the borrow-in screen, using the base
 * activity's mCredit, waterTable, mRecordList, mAdapter and form views. Old credit mode takes the
 * total and the settled state from two records keyed in waterTable. Otherwise updateUiData sums
 * interest and the amount collected back, takes the principal and account from the lend record,
 * and gathers the rows for the collection list. Either way the list goes to mAdapter, and a tap
 * handler opens ReceiptAndLoanMainActivity for the tapped record, logs any exception and records a
 * tracking event.
 */
package com.altarix.mobile.kdjz.modules.BillDetail.Borrow;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BorrowForOut extends BorrowRecordDetaMainActivity {
    @Override
    public String curPagerTag() {
        return "借出";
    }

    @Override
    public void updateUiData() {
        mFromWhoText.setText(mCredit.getName());
        mTimeText.setText(NoticeUtil.getTime(new Date(mCredit.getCtime()),"yyyy-MM-dd"));
        mContentText.setText(mCredit.getContent());

        double repaymentMoney=0;
        double rateMoney=0;
        // Totals start at zero, and the principal falls back to the credit's stored money when no
        // lend record sets it.
        double amoutM=mCredit.getMoney();
        List<Record> repaymentList=new ArrayList<>();

        if(isOldCreditMode){
            // The lend record, when present, names the account and gives the total as the absolute
            // value of its rate money; without it the credit's money is shown.
            Record creditRecord = waterTable.get("钱包账户借");
            if(creditRecord!=null){
                UpdateAccountData(creditRecord.getAccountId());
                mAmountNum.setText(getCurrencySymbol()+Helper.formatNumber(Math.abs(creditRecord.getRateMoney())));
            }else{
                mAmountNum.setText(getCurrencySymbol()+ Helper.formatNumber(Math.abs(mCredit.getMoney())));
            }

            Record repaymentRecord = waterTable.get("钱包账户还");
            // No collection record means money is still owed: the balance shows the credit's full
            // money, the button reads edit, and the collection label is replaced.
            if(repaymentRecord==null){
                repaymentMoney=mCredit.getMoney();
                mRepaymentText.setText("全部已收");
                ok.setText("编辑");
                mHadEnd.setVisibility(View.GONE);
                mRepaymentLayout.setVisibility(View.VISIBLE);
            }else {
                // A collection record marks the loan as settled: the balance is zero, that record
                // is the only list row, and the finished marker is shown.
                repaymentMoney=0;
                repaymentList.add(repaymentRecord);
                mRepaymentText.setText("已完成");
                ok.setText("设置");
                mHadEnd.setVisibility(View.VISIBLE);
                mRepaymentLayout.setVisibility(View.GONE);
            }
            mBalanceNum.setText(getCurrencySymbol()+Helper.formatNumber(Math.abs(repaymentMoney)));
            mInterestNum.setText(getCurrencySymbol()+Helper.formatNumber(Math.abs(0)));
        }else{

            repaymentMoney=0;
            rateMoney=0;
            amoutM=mCredit.getMoney();

            // Each record passes through independent checks, so it can count toward a total, set
            // the principal and be listed at once.
            for (Record repaymentRecord :mRecordList){
                //利息统计
                if(DataMocker.isInterest(repaymentRecord.getTypeId())) {
                    // Interest is summed with its sign, so positive and negative entries offset
                    // each other before the absolute value is displayed.
                    rateMoney+=repaymentRecord.getRateMoney();
                }else if(repaymentRecord.getTypeId()== DataMocker.Repay_In_By_YingShou) {
                    //实收
                    repaymentMoney+=Math.abs(repaymentRecord.getRateMoney());
                }
                if(repaymentRecord.getTypeId()== DataMocker.Borrow_Out_By_Account){
                    UpdateAccountData(repaymentRecord.getAccountId());
                    // With more than one lend record, the last one met sets the principal and the
                    // account.
                    amoutM=Math.abs(repaymentRecord.getRateMoney());
                }
                if(repaymentRecord.getTypeId()== DataMocker.Repay_In_By_Account ||
                        repaymentRecord.getTypeId()== DataMocker.Repay_Out_By_Account ||
                        repaymentRecord.getTypeId()== DataMocker.Borrow_In_Interest ||
                        repaymentRecord.getTypeId()== DataMocker.Borrow_Out_Interest){

                    // Records with exactly zero money are left out of the list.
                    if(repaymentRecord.getMoney()==0){
                        continue;
                    }
                    repaymentList.add(repaymentRecord);
                }
            }
            //已收清
            if(repaymentMoney-amoutM>-0.01){
                // Reached when the amount collected is above the principal or less than 0.01 below
                // it. With a principal of 500, a collected total of 499.995 counts as settled, but
                // 499.98 leaves the entry open.
                mHadEnd.setVisibility(View.VISIBLE);
                mRepaymentLayout.setVisibility(View.GONE);
                ok.setText("删除");
            }else{
                //未收清
                mHadEnd.setVisibility(View.GONE);
                mRepaymentLayout.setVisibility(View.VISIBLE);
                ok.setText("编辑");
            }

            // When more is collected than lent the difference is negative; the absolute value is
            // shown, so 500 lent and 650 collected shows 150.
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
                        Intent intent = new Intent(BorrowForOut.this, ReceiptAndLoanMainActivity.class);
                        // The position is reduced by one before the adapter lookup. The action id
                        // and the currency symbol are passed on as extras.
                        intent.putExtra("action_id", ((Record) mAdapter.getItem(position - 1)).getActionId());
                        intent.putExtra("icon", getCurrencySymbol());
                        startActivity(intent);
                        // The tracking event is sent only after the activity has been started
                        // without an exception.
                        UserOperationTrackUtil.onEvent(getApplication(), "listiview_click_item");
                    }catch (Exception e){
                        Logger.e(e);
                    }
                }
            }
        });

    }
    /**
     * Shows the name of the account whose uuid matches; with no match, the account text is left as
     * it was.
     */
    public void UpdateAccountData(long uuid){
        Account mAccount= (Account) DataCenter.findFirstByUuid_db(Account.class, Long.valueOf(uuid));
        if (mAccount!=null){
            mAccountText.setText(mAccount.getName());
        }
    }

    @Override
    public void changeUIText() {
        title.setText("借出");
        mFromWhoName.setText("借款给谁");
        mTimeName.setText("借出时间");
        mAccountName.setText("借出账户");
        mContentName.setText("备       注");
        mButtonText.setText("收款记录");
        mBalanceText.setText("剩余欠款");
        mInterestText.setText("利息收入");
        mAmountText.setText("总借款");
        mRepaymentText.setText("收款");
    }
}
