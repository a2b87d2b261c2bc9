/*
 * Shows a form for creating a new account book: the user types a name and picks one of three type
 * rows, and saving builds a ListBook with fixed defaults, inserts it, then creates its record
 * types. init must run before onclick, because onclick attaches listeners to the views that init
 * looks up; the book instance is created between them and filled only when ok is pressed.
 * selectBookTypeId is shared state written by the three type rows and read by the ok handler,
 * while isClickOk gates the save so a second tap during a pending insert is ignored. On success
 * the activity closes after a short delay and posts reFreshListbookEvent so book lists reload.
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

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RecordTypeUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.reFreshListbookEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class AddNewBookDialog extends BaseActivity {
	private TextView back,ok,text,biaozhun,tour,business,bookname,booksame,biaozhunGou,tourGou,businessGou;
	private ListBook book;
	private EditText name;
	/**
	 * Type id written into the new book: 1 for biaozhun (preselected), 2 for tour, 3 for business,
	 * each set by the matching row listener.
	 */
	public long selectBookTypeId = 1;   // 设置默认选中标准
	/** 背景 */
	public View bg;
	public Context context;
	private ImageView x1,x2,x3,x4,x5,x6;
	private InputMethodManager mInputMethodManager;

	/**
	 * Set true when a save starts; only the insert's failure callback clears it so the user can
	 * retry, while on success the activity closes with it still set.
	 */
	private boolean isClickOk=false;//防止快速双击保存两次
	
	/**
	 * Theme lookup unit keyed by this screen's name; init reads every text, divider and background
	 * color from it by key.
	 */
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("AddNewBookDialog").getUnit();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_newbook_dialog);
		init();
		book = new ListBook();
		onclick();
	}
	
	private void onclick() {
		back.setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View v) {
				// Hiding the keyboard and finishing run 100 ms after the click; getCurrentFocus
				// must return a view at that moment, since its window token is read directly.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						mInputMethodManager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(), 0);
			
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				},100);
				
			}
		});
		
		ok.setOnClickListener(new OnAClickListenerQN() {
			
			@Override
			public void onClickQN(View v) {
				// A blank name only shows a toast; nothing is saved and isClickOk is left
				// unchanged.
				if(name.getText().toString().equals("") || name.getText().toString()==null){
					Toast.makeText(AddNewBookDialog.this, "您还没有输入账本名称", Toast.LENGTH_SHORT).show();
				}else{					
					if(!isClickOk){
						isClickOk=true;
						String bg_id = "";
						// Any failure while finding the user's theme, including no matching Theme
						// row (a null theme makes getBackground_id throw), falls back to the white
						// background id.
						try{
							//获取皮肤
							Theme theme = (Theme) DataCenter.findFirst_db(
									Selector.from(Theme.class).where("theme_id", "=",DataCenter.getUser().getUserThemeId()));
							
							bg_id = String.valueOf(theme.getBackground_id());
						}catch(Exception e){
							e.printStackTrace();
							bg_id = String.valueOf(DataMocker.bg_white_id);
						}
						
						// Fixed defaults for every new book: creation time is now, it is not the
						// default book (0), the custom background is empty and marked unsynced,
						// and both budgets are 3000.
						book.setCtime(System.currentTimeMillis());
						book.setList_name(name.getText().toString());
						book.setList_type(selectBookTypeId);
						book.setIs_default(0);
						book.setList_bg_cimg("");
						book.setList_budget(3000.0);
						book.setList_rate_budget(3000);
						book.setList_bg_img(bg_id);
						book.setIsBgImgCustomSynced(0);
						
						// Currency, rate list and start date are copied from the default book, so
						// these reads expect DataCenter to return that book.
						ListBook defaultBook = DataCenter.getListBookByUuid( DataMocker.list_book_id_default );
						//新建的账本也沿用默认账本的用户自定义货币效果（即使用）
						book.setUsedCurrency(defaultBook.getUsedCurrency());
						book.setRateList(defaultBook.getRateList());
						book.setUsedCurrency(defaultBook.getUsedCurrency());
						book.setDateStart(defaultBook.getDateStart());
						
						// A fresh uuid is assigned just before the insert and is reused after
						// success to create this book's record types.
						book.setUuid(Helper.uuid());
						
						// The insert reports through callbacks: onSuccess finishes the flow and
						// closes the dialog, onFailure leaves it open for another try.
						DataCenter.insert_db(book, new DataCenter.OnSqlExecutedHandler(){
							@Override
							public void onSuccess() {
								mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								mInputMethodManager.hideSoftInputFromWindow(
										getCurrentFocus().getWindowToken(), 0);
									
								/* ########## Insert RecordType #### start ############## */
								try {
									// A failure here is reported to the user, and the book remains
									// inserted.
									RecordTypeUtil.InsertRecordTypeByBookUuid(book.getUuid());
								} catch (DbException e) {
									e.printStackTrace();
									Toast.makeText(AddNewBookDialog.this, "账本类型创建失败", Toast.LENGTH_SHORT).show();
								}
								/* ########## Insert RecordType #### end ############## */
								UserOperationTrackUtil.onEvent(AddNewBookDialog.this,"add_new_book_finish");
								// Closing is deferred 500 ms; the refresh event is posted in the
								// same runnable right after finish, so list listeners hear of the
								// new book only once the dialog is closing.
								new Handler().postDelayed(new Runnable(){
									@Override
									public void run() {
										finish();
										overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
										EventCenter.post(new reFreshListbookEvent());
									}			
								},500);
									
							}
							@Override
							public void onFailure(Exception e) {
								Log.d("debug", "保存失败");
								// Clearing the guard lets the ok button save again; the user sees
								// no message, only a debug log.
								isClickOk=false;
							}
						});
					}
					
				}
			}
		});
		
		// The three type rows act as a single choice: each shows only its own check mark and
		// stores its type id.
		business.setOnClickListener(new OnAClickListenerQN() {		
			@Override
			public void onClickQN(View v) {
				businessGou.setVisibility(View.VISIBLE);
				tourGou.setVisibility(View.GONE);
				biaozhunGou.setVisibility(View.GONE);
				selectBookTypeId = 3;
			}
		});
		
		tour.setOnClickListener(new OnAClickListenerQN() {	
			@Override
			public void onClickQN(View v) {
				businessGou.setVisibility(View.GONE);
				tourGou.setVisibility(View.VISIBLE);
				biaozhunGou.setVisibility(View.GONE);
				selectBookTypeId = 2;
			}
		});
		biaozhun.setOnClickListener(new OnAClickListenerQN() {	
			@Override
			public void onClickQN(View v) {
				businessGou.setVisibility(View.GONE);
				tourGou.setVisibility(View.GONE);
				biaozhunGou.setVisibility(View.VISIBLE);
				selectBookTypeId = 1;
			}
		});
	}
	
	/**
	 * Looks up every view and applies theme colors: back and ok share the title_back color, the
	 * name field and labels share title_text, and all six divider lines share the xian color.
	 */
	private void init() {
		back = (TextView) findViewById(R.id.addbook_back);
		back.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_title_back"));
		ok = (TextView) findViewById(R.id.addbook_ok);
		ok.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_title_back"));
		
		name = (EditText) findViewById(R.id.addbook_name);
		name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_title_text"));
		//延迟弹出软键盘
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				InputMethodManager inputManager =  
			        (InputMethodManager)name.getContext()
			            .getSystemService(Context.INPUT_METHOD_SERVICE);  
			    inputManager.showSoftInput(name, 0);  
			}			
		},500);

		text = (TextView) findViewById(R.id.addbook_tittle);
		text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_title_text"));
		biaozhun = (TextView) findViewById(R.id.addbook_type_biaozhun);
		biaozhun.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_title_text"));
		tour = (TextView) findViewById(R.id.addbook_type_tour);
		tour.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_title_text"));
		business = (TextView) findViewById(R.id.addbook_type_business);
		business.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_title_text"));
		biaozhunGou = (TextView) findViewById(R.id.addbook_type_biaozhun_gou);
		tourGou = (TextView) findViewById(R.id.addbook_type_tour_gou);
		businessGou = (TextView) findViewById(R.id.addbook_type_business_gou);
		bookname = (TextView) findViewById(R.id.addbook_bookname);
		bookname.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_name"));
		bookname.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("rili_today_tile_bg"));
		booksame = (TextView) findViewById(R.id.addbook_booksame);
		booksame.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_name"));
		booksame.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("rili_today_tile_bg"));
		x1 = (ImageView) findViewById(R.id.addbook_xian1);
		x2 = (ImageView) findViewById(R.id.addbook_xian2);
		x3 = (ImageView) findViewById(R.id.addbook_xian3);
		x4 = (ImageView) findViewById(R.id.addbook_xian4);
		x5 = (ImageView) findViewById(R.id.addbook_xian5);
		x6 = (ImageView) findViewById(R.id.addbook_xian6);
		x1.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_xian"));
		x2.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_xian"));
		x3.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_xian"));
		x4.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_xian"));
		x5.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_xian"));
		x6.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_xian"));
		bg = findViewById(R.id.add_newbook_dialog);
		// The root view's background must be a GradientDrawable or this cast throws; its fill is
		// then recolored from the theme.
		GradientDrawable gradientDrawable = (GradientDrawable) bg.getBackground();
		gradientDrawable.setColor(viewThemeUnit.findIntAlphaWithColorByKey("jyb_beizhu_tools_btn_bg"));
				
	}

	/**
	 * Returns the name field's text exactly as typed, without trimming.
	 */
	private String getName() {
		return name.getText().toString();
	}
	
	/**
	 * Hides all three type check marks, leaving none shown.
	 */
	private void Togone() {
		biaozhunGou.setVisibility(View.GONE);
		tourGou.setVisibility(View.GONE);
		businessGou.setVisibility(View.GONE);
	}
}
