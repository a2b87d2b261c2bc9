/*
 * Lets the user view, rename and delete one book passed in through the intent extra "book". The
 * book's name and its type name are shown, and renaming goes through a SimpleEditDialog. A
 * successful rename updates the book with update_mem and posts UpdateCurFragmentEvent and
 * UpdateRecordsLineEvent so other screens redraw. Deletion first switches the user's current book
 * to uuid 1 if the deleted book was current, and switches it back if the database delete fails.
 * Closing the screen always posts reFreshListbookEvent so listeners reload the book list.
 */
package com.altarix.mobile.kdjz.modules.Books;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ListBookType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.Events.reFreshListbookEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.SimpleEditDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class BookChangeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookchange_activity);
        // The book must arrive as a Serializable under the key "book". A null value ends the
        // activity before any view is bound, so initview and the click handlers can assume it is
        // non-null.
        book= (ListBook) getIntent().getExtras().getSerializable("book");
        if(book==null){
            this.finish();
            return;
        }
        initview();

        UpdateThemeUI();
    }
    /**
     * Built when the activity is constructed, before onCreate, so the theme colours are ready when
     * UpdateThemeUI runs. The colours are looked up by string key in the unit for
     * "BookChangeActivity".
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit=new ThemeUtil("BookChangeActivity").getUnit();
    private TextView back;
    private TextViewTypeFaceXh bookName;
    private TextViewTypeFaceXh bookType;
    private LinearLayout bookNameEdit;
    private LinearLayout bookTypeEdit;
    private TextViewTypeFaceXh bookchange_delete;
    private ListBook book;
    private SelectBookTypeDialog dialog;

    private void initview(){
        back= (TextView) findViewById(R.id.bookchange_back);
        back.setOnClickListener(clickListener);
        bookNameEdit= (LinearLayout) findViewById(R.id.bookchange_name_edit);
        bookNameEdit.setOnClickListener(clickListener);
        bookTypeEdit= (LinearLayout) findViewById(R.id.bookchange_type_edit);
        bookTypeEdit.setOnClickListener(clickListener);
        bookName= (TextViewTypeFaceXh) findViewById(R.id.bookchange_name_text);
        bookType= (TextViewTypeFaceXh) findViewById(R.id.bookchange_type_text);
        bookchange_delete= (TextViewTypeFaceXh) findViewById(R.id.bookchange_delete);
        bookchange_delete.setOnClickListener(clickListener);
        // Uuid 1 is the book the delete path falls back to (see the call to setUsedBookUuid(1l)),
        // so that book gets no delete button here.
        if(book.getUuid()==1l){
            bookchange_delete.setVisibility(View.GONE);
        }else{
            bookchange_delete.setVisibility(View.VISIBLE);
        }
        bookName.setText(book.getList_name());
        // The type name comes from the ListBookType whose uuid equals the book's list_type. The
        // cast assumes the lookup returns that class.
        bookType.setText(((ListBookType) DataCenter.findFirstByUuid_db(ListBookType.class,book.getList_type())).getTypeName());
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is posted on every close, whether or not anything changed, so the book list reloads
        // after a rename or a delete.
        EventCenter.post(new reFreshListbookEvent());
    }


    interface Callback{
        void deal(String s);
    }

    OnAClickListenerQN clickListener=new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            switch (v.getId()){
                case R.id.bookchange_back:
                    onBackPressed();
                    break;
                case R.id.bookchange_delete:
                    try {
                        final User user=User.getUser();
                        // Captured before the current book is switched, so the failure callback
                        // can tell whether it has to switch back. It is final because the
                        // anonymous handler reads it.
                        final boolean wasUsed=user.getUsedBookUuid()==book.getUuid();
                        if(wasUsed){
                            // The switch and the redraw events happen before the delete starts.
                            // Screens therefore show book 1 instead of the book being removed.
                            user.setUsedBookUuid(1l);
                            EventCenter.post(new UpdateCurFragmentEvent());
                            EventCenter.post(new UpdateRecordsLineEvent(true,true));
                        }
                        // The screen closes when the delete succeeds. On failure the current book
                        // is restored and a toast is shown.
                        DataCenter.delete_db(book , new DataCenter.OnSqlExecutedHandler() {
                            @Override
                            public void onSuccess() {
                                // Leaving through onBackPressed ends in onDestroy, which posts the
                                // list refresh.
                                onBackPressed();
                            }

                            @Override
                            public void onFailure(Exception e) {
                                if(wasUsed){
                                    // Puts the deleted book back as current and redraws, undoing
                                    // the switch made above.
                                    user.setUsedBookUuid(book.getUuid());
                                    EventCenter.post(new UpdateCurFragmentEvent());
                                    EventCenter.post(new UpdateRecordsLineEvent(true,true));
                                }
                                Toast.makeText(BookChangeActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        });
                    }catch (Exception e){
                        // Handles exceptions thrown while getting the user or starting the delete,
                        // as opposed to failures reported through onFailure, and shows the same
                        // toast.
                        Toast.makeText(BookChangeActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case R.id.bookchange_name_edit:
                    // The dialog is pre-filled with the name currently shown, and the back
                    // callback does nothing.
                    Dialog ediror=new SimpleEditDialog("编辑账本名称", BookChangeActivity.this, R.style.dialog, SimpleEditDialog.INPUT_TYPE_TEXT, bookName.getText().toString(), "", new SimpleEditDialog.confirmCallBack() {
                        @Override
                        public void onConfirmCallBack(String ip) {
                            // An empty string leaves the name unchanged. Input made only of spaces
                            // is not empty, so it is accepted.
                            if (!ip.equals("")) {
                                bookName.setText(ip);
                                // The name is read back from the TextView, so the book gets
                                // exactly the text that was just displayed.
                                book.setList_name(bookName.getText().toString());
                                DataCenter.update_mem(book);
                                EventCenter.post(new UpdateCurFragmentEvent());
                                EventCenter.post(new UpdateRecordsLineEvent(true,true));
                            }
                        }
                        }, new SimpleEditDialog.backCallBack() {
                        @Override
                        public void onClickBackCallBack() {

                        }
                    });
                    ediror.show();
                    break;
            }
        }
    };
    /**
     * Called once from onCreate after initview, so all the views it looks up are already inflated.
     */
    public void UpdateThemeUI(){
        ((TextView)findViewById(R.id.bookchange_title)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_add_title"));

        ((TextView)findViewById(R.id.bookchange_delete)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_add_title_ok"));

        ((TextView)findViewById(R.id.bookchange_name_icon)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_add_name_icon"));

        ((TextView)findViewById(R.id.bookchange_name_title)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_add_name_title"));

        ((TextView)findViewById(R.id.bookchange_name_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_add_name_text"));

    }
}
