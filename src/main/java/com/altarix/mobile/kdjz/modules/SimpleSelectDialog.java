/*
 * Shows a full-screen single-choice list in which each string in mAry becomes a row with a check
 * mark, and the row at mIndex starts checked. All of it is built in the constructors through init,
 * which sets the layout, colours the title, sizes the window and wires the back button to cancel;
 * update then inflates the rows. Tapping a row moves the check mark to it, stores its index and
 * reports that index to the listener, and the dialog stays open until cancelled.
 */
package com.altarix.mobile.kdjz.modules;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;

public class SimpleSelectDialog extends BaseDialog {
	
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SimpleSelectDialog").getUnit();

	private LinearLayout unitsContainer;
	
	/**
	 * Index of the checked row; a value outside 0 to mAry.length-1, such as -1, shows no check
	 * mark.
	 */
	private int mIndex = 0;
	private String[] mAry = new String[0];
	private OnSelectedEventListener mLsner;
	
	/**
	 * Rows in the order built, kept so clearGou can reach every check mark.
	 */
	private ArrayList<View> views;

	public SimpleSelectDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	protected SimpleSelectDialog(Context context, boolean cancelableboolean, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelableboolean, cancelListener);
		init();
	}
	
	public SimpleSelectDialog(Context context, String[] aAry, int aIndex){
		super(context, R.style.dialog);
		mIndex = aIndex;
		mAry = aAry;
		init();
	}
	
	public void setOnSelectedEventListener(OnSelectedEventListener aLsner){
		mLsner = aLsner;
	}
	
	/**
	 * Works any time after construction, because init has already set the layout.
	 */
	public void setTitle(String aTitle){
		TextView v = (TextView)findViewById(R.id.simple_select_page_text_title);
		v.setText(aTitle);
	}
	
	/**
	 * Runs from every constructor; update relies on unitsContainer, which is found here first.
	 */
	public void init(){
		setContentView(R.layout.simple_select_page);
		
		UpdateThemeUI();
		
		getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeight());
		unitsContainer = (LinearLayout) this.findViewById(R.id.simple_select_page_units_container);

		findViewById(R.id.simple_select_page_btn_back).setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View view) {
				cancel();
			}
		});
		
		update();
	}
	
	public void update() {
		// Rebuilds the rows from scratch, so a later call drops the old rows and their listeners.
		views = new ArrayList<View>();
		
		unitsContainer.removeAllViewsInLayout();
		for(int i = 0; i < mAry.length; i++) {
			View unitView = View.inflate(getContext(), R.layout.simple_select_unit, null);
			unitsContainer.addView(unitView);
			// The tag carries the row's index, which the click handler reads back instead of
			// capturing i.
			unitView.setTag(i);
			views.add(unitView);
			
			TextView txt = (TextView)unitView.findViewById(R.id.simple_select_text);
			txt.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("simple_select_text"));
			txt.setText(mAry[i]);
			
			if( mIndex == i ) {
				unitView.findViewById(R.id.simple_select_gou).setVisibility(View.VISIBLE);
			} else {
				unitView.findViewById(R.id.simple_select_gou).setVisibility(View.GONE);
			}
			
			unitView.setOnClickListener(new OnAClickListenerQN() {
				@Override
				public void onClickQN(View view) {
					// Clears every row before marking the tapped one, so a single check mark is
					// shown: tapping row 2 while row 0 is checked hides row 0's mark and sets
					// mIndex to 2.
					clearGou();
					view.findViewById(R.id.simple_select_gou).setVisibility(View.VISIBLE);
					mIndex = (Integer)view.getTag();
					
					if( mLsner != null ) {
						mLsner.onSelect(mIndex);
					}
					
				}
			});
		}
	}
	
	public void clearGou(){
		for(int i = 0; i < views.size(); i++){
			views.get(i).findViewById(R.id.simple_select_gou).setVisibility(View.GONE);
		}
	}
	
	public void UpdateThemeUI(){
		((TextView)this.findViewById(R.id.simple_select_page_text_title)).setTextColor(viewThemeUnit.findIntColorByKey("simple_select_page_text_title"));
	}
	
	public interface OnSelectedEventListener{
		public abstract void onSelect(int aIndex);
	}

}
