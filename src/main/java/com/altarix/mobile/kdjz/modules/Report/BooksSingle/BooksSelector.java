/*
 * Keeps a book picker in sync with a current book id. It loads all ListBook records through
 * DataCenter, shows the name of the record whose uuid matches curBookUuid, and makes the picker
 * view open a SelectListBookDialog. setView must run before setSelectList, because the callback
 * writes to txtSelector and spinner. When the dialog is cancelled with a selection, the new uuid
 * and name are stored and a ReportSingleBookSelectEvent is posted through EventCenter. onDestory
 * dismisses the dialog if one was created.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksSingle;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.ReportSingleBookSelectEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectListBookDialog;

import java.util.List;

/**
 * 个人账簿过滤器
 */
public class BooksSelector extends BaseController {
    /**
     * Uuid of the book marked as current; callers set it before setSelectList, and the dialog's
     * cancel handler overwrites it.
     */
    public long curBookUuid;
    private List<ListBook> listBooks;

    TextView txtSelector;
    SelectListBookDialog mDialog;
    private RelativeLayout spinner;

    public BooksSelector(Activity aAty) {
        super(aAty);
    }

    public void setView(RelativeLayout view) {
        spinner = view;
        txtSelector = (TextView) spinner.findViewById(R.id.report_single_book_seletor_txt);
    }

    public void setSelectList() {
        DataCenter.findAll_db(ListBook.class, new DataCenter.OnFindAllHandler() {
            @Override
            public void onSuccess(List aList) {
                listBooks = aList;
                // If no record's uuid matches curBookUuid, the label keeps whatever text it had
                // before.
                for (int i = 0; i < listBooks.size(); i++) {
                    if (listBooks.get(i).getUuid() == curBookUuid) {
                        txtSelector.setText(listBooks.get(i).getList_name());
                    }
                }
                // Runs on every setSelectList call, so each call replaces the previous click
                // listener instead of adding another.
                spinner.setOnClickListener(new OnAClickListenerQN() {
                    @Override
                    public void onClickQN(View view) {
                        // The dialog is built once and reused, so the cancel listener is attached
                        // only on the first click.
                        if (mDialog == null) {
                            mDialog = new SelectListBookDialog(mAty);
                            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    // 确定选择事件处理
                                    if (mDialog.bookDataSelect != null) {
                                        curBookUuid = mDialog.bookDataSelect.getUuid();
                                        txtSelector.setText(mDialog.bookDataSelect.getList_name());
                                        EventCenter.post(new ReportSingleBookSelectEvent(mDialog.bookDataSelect));
                                    }
                                }
                            });
                        }
                        // The current uuid is passed in again on every show, so a reused dialog
                        // gets the latest selection.
                        mDialog.init(curBookUuid);
                        mDialog.show();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

    }

    public void onDestory() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
