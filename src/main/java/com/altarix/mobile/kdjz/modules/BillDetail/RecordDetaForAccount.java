/*
 * Shows one ledger record opened from the account module, building on RecordDetailMainActivity's
 * fields and handlers. Each override runs the base step first; updateRecordData then fills the
 * type, amount, book, date, account, members and remark rows. When the launching intent carries
 * "from" = "information", the title action, bottom bar and edit button are hidden.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;

import java.util.Date;

//账户模块流水配置
public class RecordDetaForAccount extends RecordDetailMainActivity{
    public boolean isFromInformation = false;//是否为消息中心跳转过来 该标志位为真的情况下，不可编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records use of this screen under the given label.
        DataCenter.saveFunctionUsed("账户明细单笔查看");
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        Log.i("RecordRefactor", "RecordDetaForAccount");
    }

    @Override
    public void clickBack() {
        super.clickBack();
        // UpdateEvent runs after the base back handling and before finish closes the screen.
        UpdateEvent();
        finish();
    }

    @Override
    public void clickEdit() {
        super.clickEdit();
        JumpToJiyibi();
        DataCenter.saveFunctionUsed("账户单笔编辑账目");
    }

    @Override
    public void clickDelete() {
        super.clickDelete();
        deletedRecord();
    }

    @Override
    public void updateRecordData() {
        super.updateRecordData();
        setmPicture();
        // Runs after the base refresh so the hidden edit controls stay hidden whenever the data is
        // redrawn.
        setVisibly();

        titleLayoutQN.setBackgroundColor(mRecordType.getColor());
        mRecordTypeText.setText(mRecordType.getTypeDesc());
        mRecordTypeImg.setImageResource(ResManager.getPayTypeIconResId(mRecordType.getImgSrcId()).drawableId);

        // Without a currency the amount is shown bare; otherwise the currency symbol is put in
        // front of the formatted number.
        if (mCurrency == null)
            mRecordTypeMoney.setText(Helper.formatNumber(mRecord.getRateMoney()));
        else
            mRecordTypeMoney.setText(mCurrency.getSymbol() + Helper.formatNumber(mRecord.getRateMoney()));

        mBookTitle.setText("账本");
        mBookText.setText(mListbook.getList_name());

        mTimeTitle.setText("时间");
        mTimeText.setText(NoticeUtil.getTime(new Date(mRecord.getRtime()), "yyyy-MM-dd"));

        mAccountTitle.setText("账户");
        mAccountText.setText(mAccount.getName());

        String tagstr = "";
        // Joins tag names with "、" and adds no separator after the last, so tags A, B and C give
        // "A、B、C".
        for (int i=0; i<tagList.size();i++){
            tagstr += tagList.get(i).getTagName();
            if (!(i == tagList.size() - 1))
                tagstr += "、";
        }

        if (tagstr.equals(""))
            tagstr = "无成员";

        mMemberTitle.setText("成员");
        mMemberText.setText(tagstr);

        mRemarkText.setText(mRecord.getContent());

        // Posted so the scroll runs after the new texts have been laid out; scrolling immediately
        // could leave the view off the top.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);//强制focus顶部
            }
        });

    }

    public void setVisibly() {
        try {
            // A missing extras bundle or missing "from" key throws and is ignored, leaving the
            // flag false; once set, it is never cleared.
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
