/*
 * Shows an expense record whose only action is toggling its impulse-purchase mark. Delete is
 * hidden, and the edit button's label reflects the current mark; pressing it opens the impulse
 * screen. The other rows are filled like the account detail screen.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;

import java.util.Date;

//冲动消费流水配置
public class RecordDetaForImpulse extends RecordDetailMainActivity{

    @Override
    public void getIntentData() {
        super.getIntentData();
        Log.i("RecordRefactor", "RecordDetaForImpulse");
    }

    @Override
    public void clickBack() {
        super.clickBack();
        UpdateEvent();
        finish();
    }

    @Override
    public void clickEdit()
    {
        super.clickEdit();
        // Opens the impulse screen and then records use of the marking function.
        JumpToImpulse();
        DataCenter.saveFunctionUsed("标记冲动消费");
    }

    @Override
    public void updateRecordData(){
        super.updateRecordData();
        setmPicture();
        mDelete.setVisibility(View.GONE);

        // A stored 0 offers marking; any other value offers removing the mark.
        mEditButtonText.setText(mRecord.getIsImpulse() == 0 ? "标记为冲动消费" : "取消标记冲动消费");

        titleLayoutQN.setBackgroundColor(mRecordType.getColor());
        mRecordTypeText.setText(mRecordType.getTypeDesc());
        mRecordTypeImg.setImageResource(ResManager.getPayTypeIconResId(mRecordType.getImgSrcId()).drawableId);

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
        // Tags are joined with "、" and no trailing separator; an empty list is shown as "无成员".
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

        // Posted so the scroll to the top happens after the filled views have been laid out.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);//强制focus顶部
            }
        });

    }
}
