/*
 * Shows a transfer record from the account module. The detail rows are repurposed: the book row
 * shows the date, and the next two rows show the outgoing and incoming accounts, chosen by the
 * sign of the amount. The member row is always hidden, and the edit button appears only when a
 * matching transfer record is found. setVisibly runs last, so a launch from the information centre
 * overrides that choice.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.util.Log;
import android.view.View;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;

import java.util.Date;

//账户模块转账配置
public class RecordDetaForAccountTransfer extends RecordDetailMainActivity{
    public boolean isFromInformation = false;//是否为消息中心跳转过来 该标志位为真的情况下，不可编辑

    @Override
    public void getIntentData() {
        super.getIntentData();
        Log.i("RecordRefactor", "RecordDetaForAccountTransfer");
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
        deletedTransfer();
    }

    @Override
    public void clickEdit() {
        super.clickEdit();
        JumpToTransfer();
    }

    @Override
    public void updateRecordData() {
        super.updateRecordData();
        setmPicture();

        titleLayoutQN.setBackgroundColor(mRecordType.getColor());

        mRecordTypeText.setText(mRecordType.getTypeDesc());
        mRecordTypeImg.setImageResource(ResManager.getPayTypeIconResId(mRecordType.getImgSrcId()).drawableId);

        if (mCurrency == null)
            mRecordTypeMoney.setText(Helper.formatNumber(mRecord.getRateMoney()));
        else
            mRecordTypeMoney.setText(mCurrency.getSymbol() + Helper.formatNumber(mRecord.getRateMoney()));

        mMemberLayout.setVisibility(View.GONE);

        // Editing needs the paired record, so the edit button is hidden when
        // findSameTransferRecord returns null.
        if (DataCenter.findSameTransferRecord(mRecord) == null)
            mEditButtonText.setVisibility(View.GONE);
        else
            mEditButtonText.setVisibility(View.VISIBLE);

        mBookTitle.setText("时        间");
        mBookText.setText(NoticeUtil.getTime(new Date(mRecord.getRtime()),"yyyy-MM-dd"));

        mTimeTitle.setText("转出账户");
        mAccountTitle.setText("转入账户");

        // A negative amount means this record's account is the source: -100 puts this account
        // under "转出账户" and the other under "转入账户"; zero or a positive amount swaps them.
        if (mRecord.getMoney() < 0) {
            mTimeText.setText(mAccount.getName());

            // If the other account is missing, the exception is swallowed and that row is left
            // empty.
            try {
                mAccountText.setText(mOtherTransferAccount.getName());
            } catch (Exception e){
                mAccountText.setText("");
            }
        }
        else {
            try {
                mTimeText.setText(mOtherTransferAccount.getName());
            } catch (Exception e){
                mTimeText.setText("");
            }

            mAccountText.setText(mAccount.getName());
        }

        mRemarkText.setText(mRecord.getContent());
        // Called last so its hiding of the edit button wins over the visibility set above.
        setVisibly();
    }

    @Override
    public String curPagerTag(){
        return "详情";
    }

    public void setVisibly() {
        try {
            // A missing extras bundle or "from" key throws and is ignored, leaving the flag false.
            if (getIntent().getExtras().get("from").equals("information"))
                isFromInformation = true;
        } catch (Exception e){}

        if (isFromInformation) {
            titleLayoutQN.setType(TitleLayoutQN.CONFITM_TYPE_GONE);
            mBottomLayout.setVisibility(View.GONE);
            mEditButtonText.setVisibility(View.GONE);
        }
    }

}
