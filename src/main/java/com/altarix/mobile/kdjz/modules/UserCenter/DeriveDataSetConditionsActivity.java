/*
 * Shows a selectable list for one export option, chosen by the int extra type. Type 1 lists books
 * and type 3 lists export platforms, each backed by DeriveDataAdapter with the matching static
 * selection from DeriveDataActivity. Type 2 only sets the title and attaches no adapter, and any
 * other value just logs an error.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;

public class DeriveDataSetConditionsActivity extends BaseActivity {
	
	private TitleLayoutQN titleLayoutQN;
	private TextView title;
	private ListView listView;
	private DeriveDataAdapter adapter;
	private PagerTitleLayout back;
	/**
	 * Raw list from the extras; it stays null if the extras are missing.
	 */
	private ArrayList list;
	/**
	 * Stays 0 when the extras are missing or lack type, which leads to the default case.
	 */
	private int type;
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("DeriveDataActivity").getUnit();
	
	@Override
	public String curPagerTag() {
		return "导入选项";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.derivedata_set_conditions);
		findView();
		getBundleInfo();
	}

	private void getBundleInfo() {
		try {
			Bundle bundle = getIntent().getExtras();
			type = bundle.getInt("type");
			list = (ArrayList) bundle.getSerializable("list");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called outside the try, so the title is still set whenever type was read, even if
		// reading the list failed.
		initListData(type);
	}

	private void initListData(int type) {
		switch (type) {
		case 1:
			title.setText("选择账本");
			// finish() returns no extras, so the only shared state handed over is the static
			// DeriveDataActivity selection passed to the adapter.
			adapter = new DeriveDataAdapter(getApplicationContext(), list, DeriveDataActivity.selectedListBook, type);
			listView.setAdapter(adapter);
			break;
		case 2:
			title.setText("选择期限");
			
			break;
		case 3:
			title.setText("导出平台");
			adapter = new DeriveDataAdapter(DeriveDataSetConditionsActivity.this, list, DeriveDataActivity.selectedForum, type);
			listView.setAdapter(adapter); 
			break;
		default:
			Logger.e("ERROR_LOG", getClass().getName() + "initListData type is default");
			break;
		}
	}

	private void findView() {
		titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
		title = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
		back = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
		listView = (ListView) findViewById(R.id.derivedata_set_conditions_listview);
		// ——————————————————皮肤设置——————————————————
		// TextView（大标题、通用）
		this.title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_title"));
		
		back.setOnClickListener(new OnAClickListenerQN() {
			
			@Override
			public void onClickQN(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void finish() {
		// Returns RESULT_OK with no data on every close, including the back button.
		setResult(RESULT_OK);
		super.finish();
	}
	
}
