/*
 * Lets the user create a new account book by choosing a name through SimpleEditDialog and a
 * template through SelectBookTypeDialog. The ok button then fills a ListBook with fixed defaults,
 * adds the currency settings and start date copied from stored books, and inserts it through
 * DataCenter. After a successful insert, record types are created for the new book's uuid and the
 * screen closes. isClickOk keeps repeated taps from starting a second save until a failure clears
 * it. onDestroy posts reFreshListbookEvent whenever the screen goes away.
 */
package com.altarix.mobile.kdjz.modules.Books;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RecordTypeUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ListBookType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.reFreshListbookEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.SimpleEditDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class AddBooksActivity extends BaseActivity{
    /**
     * Theme unit that supplies the text colours and the background id given to a new book.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("AddBooksActivity").getUnit();
    private TextView back;
    private TextViewTypeFaceXh addbook_ok;
    private TextViewTypeFaceXh bookName;
    private TextViewTypeFaceXh bookType;
    /**
     * Created on first use and reused, so each opening starts from the current selection through
     * init.
     */
    private SelectBookTypeDialog dialog;
    private LinearLayout bookNameEdit;
    private LinearLayout bookTypeEdit;
    /**
     * -1 means no template has been chosen yet; the save step refuses to proceed while it is -1.
     */
    private long selectBookTypeId;
    /**
     * Set on the first valid save tap and cleared only in the insert failure callback, so later
     * taps do nothing while a save is pending or has succeeded.
     */
    private boolean isClickOk=false;
    /**
     * A single instance is kept for the screen's lifetime; a retry after a failed insert refills
     * and inserts this same object.
     */
    private ListBook book;
    {
        selectBookTypeId = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addbooks_activity);
        initview();
        book=new ListBook();
        // Must follow initview, because UpdateThemeUI colours addbook_ok, which initview assigns.
        UpdateThemeUI();
    }

    private void initview() {
        back=(TextView) findViewById(R.id.addbook_back);
        back.setOnClickListener(clickListner);
        bookNameEdit=(LinearLayout)findViewById(R.id.addbook_name_edit);
        bookNameEdit.setOnClickListener(clickListner);
        bookTypeEdit=(LinearLayout)findViewById(R.id.addbook_type_edit);
        bookTypeEdit.setOnClickListener(clickListner);
        bookName= (TextViewTypeFaceXh)findViewById(R.id.addbook_name_text);
        bookType= (TextViewTypeFaceXh)findViewById(R.id.addbook_type_text);
        addbook_ok=(TextViewTypeFaceXh)findViewById(R.id.addbook_ok);
        addbook_ok.setOnClickListener(clickListner);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    OnAClickListenerQN clickListner=new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            switch (v.getId()){
                case R.id.addbook_back:
                    onBackPressed();
                    break;
                // Saving needs a name that differs from the literal prompt text and a chosen
                // template. Otherwise a toast names what is missing and nothing is stored.
                case R.id.addbook_ok:
                    //保存
                    if("输入账本名称".equals(bookName.getText().toString()) ){
                        Toast.makeText(AddBooksActivity.this,"您还没有输入账本名称", Toast.LENGTH_SHORT).show();
                    }else if(selectBookTypeId == -1){
                        Toast.makeText(AddBooksActivity.this,"您还没有选择账本模板", Toast.LENGTH_SHORT).show();
                    }else{
                        if(!isClickOk){
                            isClickOk=true;
                        }else{
                            break;
                        }
                        String bg_id = null;
                        // The background id comes from the theme key; if the lookup throws, the id
                        // of the white background is used instead.
                        try {
                            bg_id = viewThemeUnit.findValueByKey("beijingtu_id");
                        } catch (Exception e) {
                            e.printStackTrace();
                            bg_id = String.valueOf(DataMocker.bg_white_id);
                        }
                        // The new book gets the creation time, the chosen name and template,
                        // not-default status, an empty custom background and a budget of 3000. The
                        // text colour always comes from the white background id, whatever bg_id
                        // holds.
                        book.setCtime(System.currentTimeMillis());
                        book.setList_name(bookName.getText().toString());
                        book.setList_type(selectBookTypeId);
                        book.setIs_default(DataMocker.ThisIsNotDefaultBook);
                        book.setList_bg_cimg("");
                        book.setList_budget(3000.0);
                        book.setList_rate_budget(3000);
                        book.setList_bg_img(bg_id);
                        book.setIsBgImgCustomSynced(0);
                        book.setList_text_Truecolor(ResManager.getBgTextColor(DataMocker.bg_white_id));

                        // Rate list and currency are copied from the book with uuid 1 and the
                        // start date from the default book id. A null result from either lookup
                        // would throw at the getter.
                        ListBook defaultbook=DataCenter.getListBookByUuid(1L);
                        book.setRateList(defaultbook.getRateList());
                        book.setUsedCurrency(defaultbook.getUsedCurrency());

                        ListBook defaultBook = DataCenter.getListBookByUuid((long) DataMocker.list_book_id_default);
                        book.setDateStart(defaultBook.getDateStart());

                        DataCenter.insert_db(book, new DataCenter.OnSqlExecutedHandler() {
                            @Override
                            public void onSuccess() {
                                try {
                                    // A DbException here is only printed; the screen still closes
                                    // afterwards.
                                    RecordTypeUtil.InsertRecordTypeByBookUuid(book.getUuid());
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                onBackPressed();
                            }

                            @Override
                            public void onFailure(Exception e) {
                                Log.d("debug","保存失败");
                                Toast.makeText(AddBooksActivity.this,"保存失败", Toast.LENGTH_SHORT).show();
                                // Clearing the flag lets the user tap ok again to retry.
                                isClickOk=false;
                            }
                        });
                    }
                    break;
                case R.id.addbook_name_edit:
                    Dialog ediror=new SimpleEditDialog("编辑账本名称", AddBooksActivity.this,
                            R.style.dialog, SimpleEditDialog.INPUT_TYPE_TEXT,bookName.getText().toString(),"",
                            new SimpleEditDialog.confirmCallBack() {
                                @Override
                                public void onConfirmCallBack(String str) {
                                    // An empty entry leaves the current name unchanged.
                                    if(!str.equals(""))
                                        bookName.setText(str);
                                }
                            }, new SimpleEditDialog.backCallBack() {
                        @Override
                        public void onClickBackCallBack() {

                        }
                    });
                    ediror.show();
                    break;
                case R.id.addbook_type_edit:
                    if (dialog == null)
                        dialog = new SelectBookTypeDialog(AddBooksActivity.this);
                    // Seeds the dialog with the current selection so a reopened dialog shows the
                    // earlier choice.
                    dialog.init(selectBookTypeId);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The listener's parameter hides the field of the same name, so the
                            // activity's dialog is reached through the outer instance. The
                            // selection is read only when the dialog is cancelled.
                            selectBookTypeId = AddBooksActivity.this.dialog.BookTypeSelectId;
                            if (selectBookTypeId != -1) {
                                // Assumes a ListBookType with this uuid exists; a null result
                                // would throw at getTypeName.
                                ListBookType bookType1 = (ListBookType) DataCenter.findFirstByUuid_db(ListBookType.class, Long.valueOf(selectBookTypeId));
                                bookType.setText(String.valueOf(bookType1.getTypeName()));
                            }
                        }
                    });
                    dialog.show();
                    break;
            }
        }
    };
    /**
     * Builds a dialog from book_editor sized to the display width and the height left after the
     * system area. Its submit button rejects empty text with a toast; otherwise it passes the text
     * to callback, dismisses the dialog and hides the keyboard. The keyboard is shown as soon as
     * the dialog appears.
     */
    private Dialog initEditorDialog(String titleText,final Callback callback) {
        final Dialog dialog=new Dialog(this,R.style.dialog);
        dialog.setContentView(R.layout.book_editor);
        dialog.getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
        TextView title=(TextView) dialog.findViewById(R.id.book_editor_title_text);
        title.setText(titleText);
        final EditText editArea=(EditText) dialog.findViewById(R.id.book_edittext_area);
        editArea.setSelectAllOnFocus(true);
        dialog.findViewById(R.id.editor_back).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                dialog.dismiss();
                Helper.hideKeyboardForced(AddBooksActivity.this);
            }
        });
        dialog.findViewById(R.id.editor_submit).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                EditText editArea=(EditText) dialog.findViewById(R.id.book_edittext_area);
                if("".equals(editArea.getText().toString())){
                    Toast.makeText(AddBooksActivity.this,"账本名称不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    callback.deal(editArea.getText().toString());
                    dialog.dismiss();
                    Helper.hideKeyboardForced(AddBooksActivity.this);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Helper.showKeyboardImmediate(editArea, AddBooksActivity.this);
            }
        });
        return dialog;
    }
    /**
     * Receives the non-empty text submitted from a dialog built by initEditorDialog.
     */
    interface Callback{
        void deal(String str);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, whether or not a book was saved, so listeners reload the book
        // list.
        EventCenter.post(new reFreshListbookEvent());
    }
    /**
     * Looks up each view and sets its text colour from the theme unit under its own key.
     */
    public void UpdateThemeUI(){
        TextView title=(TextView)findViewById(R.id.addbook_title);
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_add_title"));
        addbook_ok.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_add_title_ok"));
        TextView name_icon=(TextView)findViewById(R.id.addbook_name_icon);
        name_icon.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_add_name_icon"));
        TextView name_title=(TextView)findViewById(R.id.addbook_name_title);
        name_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_add_name_title"));
        TextView name_text=(TextView)findViewById(R.id.addbook_name_text);
        name_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_add_name_text"));

        TextView type_icon=(TextView)findViewById(R.id.addbook_type_icon);
        type_icon.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_add_type_icon"));
        TextView type_title=(TextView)findViewById(R.id.addbook_type_title);
        type_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_add_type_title"));
        TextView type_text=(TextView)findViewById(R.id.addbook_type_text);
        type_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_add_type_text"));
    }
}
