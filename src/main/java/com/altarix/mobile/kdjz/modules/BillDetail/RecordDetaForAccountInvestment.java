/*
 * Shows an investment-type record from the account module. The four detail rows are relabelled as
 * rate, start date, account and term, and the edit button and bottom bar are always hidden. The
 * values come from an Investment looked up by the record's action id in a callback: success fills
 * the rows, while a missing model or an error clears them and shows a toast.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Investment;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;

import java.util.Date;

//账户模块理财类型
public class RecordDetaForAccountInvestment extends RecordDetailMainActivity{

    @Override
    public void getIntentData() {
        super.getIntentData();
        Log.i("RecordRefactor", "RecordDetaForAccountInvestment");
    }

    @Override
    public void clickBack() {
        super.clickBack();
        UpdateEvent();
        finish();
    }

    @Override
    public void clickDelete() {
        super.clickDelete();
        deleteInvestment();
    }

    @Override
    public void updateRecordData() {
        super.updateRecordData();

        setmPicture();

        mBookTitle.setText("年化收益率");
        mTimeTitle.setText("起息时间");
        mAccountTitle.setText("账户");
        mMemberTitle.setText("期限");

        titleLayoutQN.setBackgroundColor(mRecordType.getColor());
        mRecordTypeText.setText(mRecordType.getTypeDesc());
        mRecordTypeImg.setImageResource(ResManager.getPayTypeIconResId(mRecordType.getImgSrcId()).drawableId);

        mEditButtonText.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);

        // Only investment record types start the lookup; for any other type this method sets none
        // of the value texts.
        if (DataMocker.isInvestmentRecordType(mRecord.getTypeId()))
        DataCenter.findFirstByUuid_db(Investment.class, Long.valueOf(mRecord.getActionId()), new DataCenter.OnFindFirstHandler() {
            @Override
            public void onSuccess(ModelBase aModel) {
                // A null result is routed through onFailure so that a missing investment is
                // treated like an error.
                if (aModel == null) {
                    onFailure(null);
                    return;
                }
                mInvestment = (Investment) aModel;

                // The platform name comes first, then the record's own remark on a new line.
                mRemarkText.setText(mInvestment.getPlatform() + "\n" + mRecord.getContent());

                if (mCurrency == null)
                    mRecordTypeMoney.setText(Helper.formatNumber(mRecord.getRateMoney()));
                else
                    mRecordTypeMoney.setText(mCurrency.getSymbol() + Helper.formatNumber(mRecord.getRateMoney()));


                // The rate is formatted and given a percent sign, so a rate of 5.2 is shown as the
                // formatted number followed by "%".
                mBookText.setText(Helper.formatNumber(mInvestment.getEarning_rate())+"%");

                // Uses "yyyy-M-d", unlike the padded "yyyy-MM-dd" of the other screens, so months
                // and days below 10 have one digit.
                mTimeText.setText(NoticeUtil.getTime(new Date(mInvestment.getValue_date()),"yyyy-M-d"));

                mAccountText.setText(mAccount.getName());

                // The deposit period is turned into display text by Helper.EarningRateToEndTime.
                mMemberText.setText(Helper.EarningRateToEndTime(mInvestment.getDeposit_period()));
            }

            // On failure or when no investment is found, the amount, rate, date, account and term
            // are cleared and the user is told.
            @Override
            public void onFailure(Exception aE) {
                Log.e("RecordRefactor", "investment lookup failed", aE);
                mRecordTypeMoney.setText("");
                mBookText.setText("");
                mTimeText.setText("");
                mAccountText.setText("");
                mMemberText.setText("");
                Toast.makeText(RecordDetaForAccountInvestment.this, "理财信息加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
