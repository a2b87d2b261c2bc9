/*
 * Reuses the type editor from PayTypeManagerDialog to edit an existing RecordType by overriding
 * its hooks. setIdResIcon and initUIContent prefill the icon, name and title from the record, and
 * hasSameName checks for a name clash. On OK, an empty name or a clash only shows a toast.
 * Otherwise the row is reloaded by uuid, given the current icon, colour, income flag, name and
 * modification time, and saved asynchronously.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.AddNewRecord.PayTypeManagerDialog;

/**
 * 编辑收支类别使用的对话框
 */
public class EditPayTypePageDialog extends PayTypeManagerDialog {

    private RecordType recordType;
    public EditPayTypePageDialog(Context context, int theme, boolean isIncome, RecordType rt) {  //该RecordType即为编辑的对象
        super(context, theme, isIncome, rt);
        recordType = rt;
    }
    @Override
    public void initUIContent() {
        imgCur.setImageBitmap(ResManager.getIconPaytypeBitmap(recordType.getImgSrcId()));
        txtName.setText(recordType.getTypeDesc());
        title.setText("修改类别");
        txtName.setFocusable(true);
        txtName.setFocusableInTouchMode(true);
        // Selecting all text on focus lets the user replace the old name simply by typing.
        txtName.setSelectAllOnFocus(true);
    }

    @Override
    public void okSetOnClickListerner() {
        btnok.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                new IntentController(EditPayTypePageDialog.this.getContext() ) {
                    @Override
                    public void CanDO() {
                        Log.d("debug", "ok");
                        if(txtName.getText().length() == 0){
                            Helper.showToast("请输入名称");
                        } else {
                            if (hasSameName(txtName.getText().toString())){
                                Helper.showToast("不能创建名字相同的分类");
                            } else {
                                // The record is read fresh from the database by uuid rather than
                                // edited through the object passed to the constructor.
                                RecordType rt = (RecordType)DataCenter.findFirst_db(Selector.from(RecordType.class)
                                        .where("uuid", "=", recordType.getUuid()));
                                rt.setImgSrcId(idResIcon);
                                rt.setColor(RecordType.getPayTypeColor(idResIcon));
                                rt.setMtime(System.currentTimeMillis());
                                rt.setIsIncome(mIsIncome);
                                rt.setTypeDesc(txtName.getText().toString());
                               DataCenter.update_db(rt, new DataCenter.OnSqlExecutedHandler() {
                                   @Override
                                   public void onSuccess() {
                                       // onEditEnd runs on both outcomes; a failure is only
                                       // printed.
                                       onEditEnd();
                                   }

                                   @Override
                                   public void onFailure(Exception e) {
                                       e.printStackTrace();
                                       onEditEnd();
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
        idResIcon = recordType.getImgSrcId();
    }

    @Override
    public boolean hasSameName(String aName) {
        // Looks for another non-deleted type in the user's used book with the same name and the
        // same income flag. The record itself is excluded by uuid, so keeping the old name is not
        // a clash. The match is kept in the inherited typesCur field.
        typesCur = (RecordType) DataCenter.findFirst_db(Selector.from(RecordType.class)
                .where("typeDesc", "=", aName)
                .and("is_deleted", "=", 0)
                .and("uuid", "!=", recordType.getUuid())
                .and("isIncoming", "=", mIsIncome ? 1 : 0)
                .and("list_id", "=", DataCenter.getUser().getUsedBookUuid())
        );

        return (typesCur != null);
    }



}
