/*
 * Lists every ListBook from DataCenter.getAllListBook in a bottom-anchored dialog and marks the
 * chosen one with a check view. The constructor loads the books and sizes the window. The caller
 * then calls setUI for theme colors and init with a book uuid; the first init call builds the
 * rows, and later calls only move the check mark. A row tap stores the result in bookDataSelect,
 * BookSelectId and nameSelect and cancels the dialog, so callers read those public fields once it
 * closes.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择账本
 */
public class SelectListBookDialog extends BaseDialog {


	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SelectListBookDialog").getUnit();

	private TextView tvText;
	private ImageView ivXian;
	private View bgView;

	private Activity ctx;
	/**
	 * Holds each row's check view in the same order as datas, which lets the refresh branch of
	 * init address them by index.
	 */
	private List<TextView> imgsGou;

	private List<ListBook> datas;
	private int unitHeight = 51;

	private boolean isInit = false;
	public ListBook bookDataSelect;
	public String nameSelect = "";
	/**
	 * Stays -1 until init runs or a row is tapped.
	 */
	public long BookSelectId = -1;

	public SelectListBookDialog(Activity context) {
		super(context, R.style.dialog);
		ctx = context;

		setContentView(R.layout.account_select_dialog);
		getWindow().setGravity(Gravity.BOTTOM);
		unitHeight = Controller.dip2px(ctx, unitHeight);

		imgsGou = new ArrayList<>();

		datas = DataCenter.getAllListBook();
		int displayH = Controller.getDisplayHeight(ctx) - Controller.dip2px(ctx, 150);
		// One unit is added to the per-book units, and the total is capped at the display height
		// minus 150 dp. For example, 4 books at 102 px per unit give 510 px.
		int unitHei = (datas.size()+1) * unitHeight;
		int dialogH = 0;
		if(unitHei>displayH){
			dialogH = displayH;
		}else{
			dialogH = unitHei;
		}
		getWindow().setLayout(Controller.getDisplayWidth(ctx), dialogH);
	}

	public void setUI() {

		bgView = findViewById(R.id.account_select_bg);
		bgView.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_bg"));
		tvText = (TextView) findViewById(R.id.textView12);
		tvText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));
		ivXian = (ImageView) findViewById(R.id.imageView35);
		ivXian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_xian"));

	}
	public void init(long bookUuid) {
		BookSelectId=bookUuid;
		// A uuid of 0 selects the first book, so that call needs at least one book in datas.
		if(BookSelectId==0)BookSelectId=datas.get(0).getUuid();

		// Later calls reuse the rows built on the first call: they hide every check view, then
		// show it again only on rows whose uuid matches BookSelectId.
		if (isInit) {
			for (int i = 0; i < datas.size(); i++) {

				TextView imgGou = imgsGou.get(i);
				imgGou.setVisibility(View.INVISIBLE);

				if (datas.get(i).getUuid() == BookSelectId) {
					imgGou.setVisibility(View.VISIBLE);
				}

			}

		} else {

			isInit = true;
			((TextViewTypeFaceXh)findViewById(R.id.textView12)).setText("选择账本");

			LinearLayout conMainAccount = (LinearLayout) findViewById(R.id.zhifufangshi_lyt);
			for (int i = 0; i < datas.size(); i++) {
				RelativeLayout lytContain = (RelativeLayout) ctx.getLayoutInflater().inflate(R.layout.book_select_type_second, null);
				TextView imgGou = (TextView) lytContain.findViewById(R.id.booktype_gou);
				imgGou.setVisibility(View.INVISIBLE);
				TextView tv = (TextView) lytContain.findViewById(R.id.booktype_name);
				tv.setText(datas.get(i).getList_name());
				tv.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));

				ImageView imgxian = (ImageView) lytContain.findViewById(R.id.notice_add_addbook_xian);
				imgxian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_xian"));
				// The tag carries the ListBook so the click handler can recover it from the tapped
				// view.
				lytContain.setTag(datas.get(i));

				lytContain.setOnClickListener(new OnAClickListenerQN() {
					@Override
					public void onClickQN(View v) {
						bookDataSelect = (ListBook)v.getTag();
						BookSelectId = bookDataSelect.getUuid();
						((TextView) v.findViewById(R.id.booktype_gou)).setVisibility(View.VISIBLE);
						TextView txtname = (TextView) v.findViewById(R.id.booktype_name);
						// Read from the row's label, which init filled with the book's list name.
						nameSelect= txtname.getText().toString();
						cancel();

					}

				});


				if (datas.get(i).getUuid() == BookSelectId) {
					imgGou.setVisibility(View.VISIBLE);
				}

				imgsGou.add(imgGou);
				conMainAccount.addView(lytContain);
			}
		}
	}

}
