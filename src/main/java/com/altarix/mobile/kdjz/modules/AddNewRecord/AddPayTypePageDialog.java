/*
 * Adds a new income or expense category through the dialog inherited from PayTypeManagerDialog,
 * which supplies the title, name field, OK button, chosen icon id and income flag used here.
 * Pressing OK checks the typed name and looks in the current book for a live category with the
 * same name and kind. If it passes both checks, a RecordType is built, ordered after every stored
 * type, and inserted. The insert reports back through a callback, and onEnd is called whether it
 * succeeded or failed.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddPayTypePageDialog extends PayTypeManagerDialog {

    public AddPayTypePageDialog(Context context, int theme, boolean isIncome) {
        super(context, theme, isIncome);
    }

    @Override
    public void initUIContent() {
        // The title follows the income flag passed to the constructor, so the same dialog serves
        // both kinds of category.
        if (mIsIncome) {
            title.setText("添加收入类别");
        } else {
            title.setText("添加支出类别");
        }
    }

    @Override
    public void okSetOnClickListerner() {
        btnok.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                new IntentController(AddPayTypePageDialog.this.getContext()) {
                    @Override
                    public void CanDO() {
                        Log.d("debug", "ok");

                        // An empty name stops here with a toast; this is only a length check, so
                        // names made of spaces pass it.
                        if (txtName.getText().length() == 0) {
                            Helper.showToast("请输入名称");
                        } else {
                            if (hasSameName(txtName.getText().toString())) {
                                Helper.showToast("不能创建名字相同的分类");
                            } else {
                                RecordType tmpRd = new RecordType();
                                tmpRd.setImgSrcId(idResIcon);
                                // The colour is derived from the icon id, so a given icon always
                                // gets the same colour.
                                tmpRd.setColor(RecordType.getPayTypeColor(idResIcon));
                                tmpRd.setIsIncome(mIsIncome);
                                tmpRd.setTypeDesc(txtName.getText().toString());
                                tmpRd.setBookUuid(DataCenter.getUser().getUsedBookUuid());
                                List<RecordType> rtDatas = DataCenter.findAll_db(RecordType.class);

                                //排序
                                Collections.sort(rtDatas, new Comparator<RecordType>() {
                                    @Override
                                    public int compare(RecordType lhs, RecordType rhs) {
                                        return lhs.getOrderIndex() > rhs.getOrderIndex() ? 1 : (lhs.getOrderIndex() < rhs.getOrderIndex()) ? -1 : 0;
                                    }
                                });
                                // The new type goes after all others: with stored indexes 3, 7 and
                                // 5 the sorted last is 7, so the new index is 8. This relies on at
                                // least one RecordType being stored, since get on an empty list
                                // throws.
                                tmpRd.setOrderIndex((rtDatas.get(rtDatas.size() - 1)).getOrderIndex() + 1);
                                //生成新的uuid
                                long uuid10000 = Helper.uuid() * 10000L;
                                tmpRd.setUuid(uuid10000);

                                //创建一个新的记录类型
                                UserOperationTrackUtil.onEvent(AddPayTypePageDialog.this.getContext(), "jiyibi_tianjialeibie_wancheng");
                                // onEnd runs on both success and failure, so the dialog finishes
                                // either way; failures are printed and reported to the user.
                                DataCenter.insert_db(tmpRd, new DataCenter.OnSqlExecutedHandler() {
                                    @Override
                                    public void onSuccess() {
                                        onEnd();
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        e.printStackTrace();
                                        Helper.showToast("保存失败");
                                        onEnd();
                                    }
                                });
                            }
                        }
                    }
                };
            }
        });
    }

    @Override
    public void setIdResIcon() {
        // Defaults the selected icon to the first entry of infoIds.
        idResIcon = infoIds.get(0).getValue().imgId;
    }

    @Override
    public boolean hasSameName(String aName) {
        // Matches only non-deleted types with the same name, the same income flag (stored as 1 or
        // 0) and the book in use, so the same name may still exist in another book or as the other
        // kind; the match is also left in typesCur.
        typesCur = (RecordType) DataCenter.findFirst_db(
                Selector.from(RecordType.class).
                        where("typeDesc", "=", aName).and("is_deleted", "=", 0).and("isIncoming", "=", mIsIncome ? 1 : 0).and("list_id", "=", DataCenter.getUser().getUsedBookUuid())
        );
        return typesCur != null;
    }
}
