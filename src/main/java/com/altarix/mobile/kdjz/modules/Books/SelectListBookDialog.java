/*
 * Shows a bottom-anchored list of every account book for picking one, with a check mark on the
 * selected row. The constructor loads the books once and sizes the window, and init(bookid) must
 * be called before showing. The first init call builds one row per book; later calls only move the
 * check mark. Tapping a row stores its id and name in public fields and closes the dialog for the
 * caller to read.
 */
package com.altarix.mobile.kdjz.modules.Books;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

public class SelectListBookDialog extends BaseDialog {

	private Activity ctx;

	private List<ListBook> datas;

	/**
	 * Row height in dip until the constructor converts it to pixels; one value serves both the
	 * title row and every book row.
	 */
	private int unitHeight = 51;

	private boolean isInit = false;

	private List<TextView> imgsGou;

	public  String nameSelect = "";

	public SelectListBookDialog(Activity context) {
		super(context, R.style.dialog);
		ctx = context;

		setContentView(R.layout.account_select_dialog);

		getWindow().setGravity(Gravity.BOTTOM);
		unitHeight = Controller.dip2px(ctx, unitHeight);
    
		imgsGou = new ArrayList<TextView>();
		datas = DataCenter.getAllListBook();


		// Space the dialog may use: screen height less 150dip kept clear above it.
		int displayH = Controller.getDisplayHeight(ctx)
				- Controller.dip2px(ctx, 150.0F);

		// one row per book plus the title row, capped to the available screen height
		int unitHei = (datas.size() + 1) * unitHeight;

		// Example: three books at 102px per row (51dip at density 2) need 4 × 102 = 408px; on a
		// screen whose usable space is smaller, the height drops to that space.
		if (unitHei > displayH) {
			unitHei = displayH;
		}

		getWindow().setLayout(Controller.getDisplayWidth(ctx),
				unitHei);


	}

	/**
	 * Id of the checked book; stays -1 until init sets it.
	 */
	public long BookSelectId = -1;

	/**
	 * Rows are built on the first call only, so later calls rely on datas and imgsGou still
	 * holding the same books in the same order.
	 */
	public void init(long bookid) {

		BookSelectId = bookid;
		// An id of 0 picks the first book; with no books, get(0) throws.
		if (BookSelectId == 0)
			BookSelectId = datas.get(0).getUuid();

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
			TextViewTypeFaceXh txtChangyong = (TextViewTypeFaceXh) findViewById(R.id.textView12);

			txtChangyong.setText("选择账本");

			LinearLayout conMainAccount = (LinearLayout) findViewById(R.id.zhifufangshi_lyt);

			for (int i = 0; i < datas.size(); i++) {

				RelativeLayout lytContain = (RelativeLayout) ctx
						.getLayoutInflater().inflate(
								R.layout.book_select_type_unit, null);

				TextView imgGou = (TextView) lytContain
						.findViewById(R.id.booktype_gou);
				imgGou.setVisibility(View.INVISIBLE);

				TextView txtName = (TextView) lytContain
						.findViewById(R.id.booktype_name);

				txtName.setText(datas.get(i).getList_name());

				// The row's tag holds the book uuid, which the click handler reads back as a Long.
				lytContain.setTag(datas.get(i).getUuid());

				lytContain.setOnClickListener(new OnAClickListenerQN() {

					@Override
					public void onClickQN(View v) {
						// The check mark is shown only on the tapped row before closing; the next
						// init call resets every mark from the id it is given.
						BookSelectId = (Long) v.getTag();
						TextView img = ((TextView) v
								.findViewById(R.id.booktype_gou));
						img.setVisibility(View.VISIBLE);
						
						TextView txtname=(TextView)v.findViewById(R.id.booktype_name);
						nameSelect=txtname.getText().toString();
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
