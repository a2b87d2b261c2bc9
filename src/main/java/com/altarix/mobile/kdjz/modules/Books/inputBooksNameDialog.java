/*
 * Full-screen dialog for editing an account book's name. The first call to init(activity, book)
 * sets the layout, fills the text field with the book's current name and installs the listeners.
 * Calls after that change nothing. When the dialog is shown, the keyboard opens on the text field.
 * The back key dismisses it.
 */
package com.altarix.mobile.kdjz.modules.Books;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;

public class inputBooksNameDialog extends Dialog {

    /**
     * Makes init run its setup only once; the book passed to any later call is ignored.
     */
    private boolean isInit = false;
    private View view;
    public Activity aty;


    public float ViewH;

    public float MaxViewH;


    
    /**
     * 编辑账本名称
     * @param context
     */

    public inputBooksNameDialog(Context context) {
        super(context);
    }

    public inputBooksNameDialog(Context context, int theme) {
        super(context, theme);
    }

    protected inputBooksNameDialog(Context context,
                                       boolean cancelable,
                                       DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Back dismisses the dialog directly instead of going through the default cancel handling.
     */
    @Override
    public void onBackPressed() {

        dismiss();

    }

    public void init(final Activity activity, ListBook book) {
        if (isInit == false) {
            isInit = true;

            aty = activity;
            setContentView(R.layout.book_editor);
            // ADJUST_RESIZE shrinks the window when the keyboard opens, so the text field is not
            // covered.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            TextView titleText = (TextView) findViewById(R.id.book_editor_title_text);
            titleText.setText("编辑账本名称");

            final EditText editArea = (EditText) findViewById(R.id.book_edittext_area);

            // The field takes focus with the old name fully selected, so typing replaces it.
            editArea.setSelectAllOnFocus(true);
            editArea.setText(book.getList_name());

            // The keyboard is requested in onShow, once the dialog is on screen and the field can
            // take input.
            this.setOnShowListener(new OnShowListener() {

                @Override
                public void onShow(DialogInterface dialogInterface) {

                    Helper.showKeyboardImmediate(editArea, activity);

                }
            });
            this.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });

            // Logs the field's height on every layout pass, for example when the keyboard opens or
            // closes.
            editArea.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Log.d("debug", "Listener " + editArea.getHeight());

                        }
                    });
        }
    }
}
