/*
 * Edits or deletes an existing account book that arrives as the Serializable extra "book";
 * onCreate reads it before init, because init fills the name field from it. Ok writes a non-empty
 * new name through DataCenter.update_mem, posts events so the current fragment and record list
 * refresh, and then closes; an empty name closes without changes. Delete asks for confirmation,
 * refuses the book with uuid 1 and the book the user is currently using, and otherwise removes it
 * with DataCenter.delete_db. Both ok and a successful delete post reFreshListbookEvent so book
 * lists reload.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.Events.reFreshListbookEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class ChangeBookDialog extends BaseActivity{
	private TextView back,ok,title,del,bookname;
	private ListBook book;
	private EditText name;
	private int bookNumber;
	private long selectBookTypeId = -1;
	/** 背景 */
	private View bg;
	public Context context;
	private ImageView x1,x2,x3;
	
	private boolean isClickOk=false;
	
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("ChangeBookDialog").getUnit();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_book_dialog);
		// Must be non-null: init and the log line below dereference it immediately.
		book = (ListBook) getIntent().getSerializableExtra("book");
		init();
		onclick();
		Log.i("listbook", String.valueOf(book.getUuid()));
	}
	
	private void onclick() {
		
		del.setOnClickListener(new OnAClickListenerQN() {				
			@Override
			public void onClickQN(View v) {
				//删除账本对话框
				AlertBuilderQn.AlertBuilderOperateHandler aHandler = new AlertBuilderQn.AlertBuilderOperateHandler(){

					@Override
					public void onConfirmClick() {
						// Uuid 1 is treated as the default book and is never deleted; the toast is
						// the only effect.
						if (book.getUuid()==1) {
							Helper.showToast("不能删除默认账本");
						}else{
							Log.i("noticeee", "yes");
							if(book == null || book.getUuid() == 1) {
								finish();
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
							
							
							try {
								// The current user's used book uuid is compared with this one; a
								// match returns before the delete and before the confirm tracking
								// event below.
								User user=  User.getUser();
								//如果用户正在使用这个账本，就不允许删除
								if(user.getUsedBookUuid() == book.getUuid()) {
									Helper.showToast("正在使用当前账本无法删除");
									return;
								}
								
								// Either outcome closes the screen via onBackPressed; only success
								// posts the refresh event, so a failed delete closes with no
								// message.
								DataCenter.delete_db(book, new DataCenter.OnSqlExecutedHandler(){
									@Override
									public void onSuccess() {
										//删除成功后，刷新账本
										EventCenter.post(new reFreshListbookEvent());
										ChangeBookDialog.this.onBackPressed();
									}

									@Override
									public void onFailure(Exception e) {
										ChangeBookDialog.this.onBackPressed();
									}
									
								});
								
							} catch (Exception e) {
								// Only exceptions thrown synchronously, such as from User.getUser
								// or the delete_db call itself, reach here; callback failures go
								// to onFailure instead.
								Toast.makeText(ChangeBookDialog.this, "删除失败", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
							// Tracked whenever the confirm path gets here, including after a
							// caught exception, but not after the in-use early return.
							UserOperationTrackUtil.onEvent(getApplication(), "zhangben_shanchu_queding");
						}
					}

					@Override
					public void onCancelClick() {
						// Cancel only records a tracking event; the edit screen stays open.
						UserOperationTrackUtil.onEvent(getApplication(), "zhangben_shanchu_quxiao");
						Log.i("noticeee", "no");
					}

					
				};
				// showAlertDialog returns at once; the handler above runs later, when the user
				// picks confirm or cancel.
				AlertBuilderQn.showAlertDialog(ChangeBookDialog.this,
						"你确定要删除该账本吗？", "提醒", "确定", "取消",aHandler);
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
						0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		back.setOnClickListener(new OnAClickListenerQN() {
			
			@Override
			public void onClickQN(View v) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
						0,InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		ok.setOnClickListener(new OnAClickListenerQN() {
			
			@Override
			public void onClickQN(View v) {
				// An empty name is ignored rather than rejected: the screen still closes and the
				// refresh event below is still posted.
				if(name.getText().toString().equals("")){
					
				}else{
					
					book.setList_name(name.getText().toString());

					// Only the name is changed; every other field keeps the value the book arrived
					// with.
					DataCenter.update_mem(book);
					//有修改账本名，在这里触发通知当前fragment
					EventCenter.post(new UpdateCurFragmentEvent());
					//刷新记录列表
					EventCenter.post(new UpdateRecordsLineEvent(true, true));
				}
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
						0,InputMethodManager.HIDE_NOT_ALWAYS);
				
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);		
				EventCenter.post(new reFreshListbookEvent());
			}
		});
	}
	
	/**
	 * Must run after book is set: it prefills the name and moves the cursor to the end of the
	 * existing text.
	 */
	private void init() {
		back = (TextView) findViewById(R.id.change_book_back);
		back.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_title_back"));
		ok = (TextView) findViewById(R.id.change_book_ok);
		ok.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_title_back"));
		del = (TextView) findViewById(R.id.change_book_del);
		del.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_title_back"));
		name = (EditText) findViewById(R.id.change_book_name);
		
		name.setText(book.getList_name());
		name.setSelection(name.getText().length());
		name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_title_text"));
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				InputMethodManager inputManager =  
			        (InputMethodManager)name.getContext()
			            .getSystemService(Context.INPUT_METHOD_SERVICE);  
			    inputManager.showSoftInput(name, 0);  
			}			
		},500);
		title = (TextView) findViewById(R.id.changebook_title_text);
		title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_title_text"));
		bookname = (TextView) findViewById(R.id.changebook_bookname);
		bookname.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_name"));
		bookname.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("rili_today_tile_bg"));
		x1 = (ImageView) findViewById(R.id.changebook_xian1);
		x2 = (ImageView) findViewById(R.id.changebook_xian2);
		x3 = (ImageView) findViewById(R.id.changebook_xian3);
		x1.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_xian"));
		x2.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_xian"));
		x3.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_xian"));
		
		bg = findViewById(R.id.change_book_dialog);
		// Like the add dialog, the root background must be a GradientDrawable for this cast to
		// succeed.
		GradientDrawable gradientDrawable = (GradientDrawable) bg.getBackground();
		gradientDrawable.setColor(viewThemeUnit.findIntAlphaWithColorByKey("jyb_beizhu_tools_btn_bg"));
	}
}
