/*
 * Shows the exchange-rate currencies kept on the account books, with a header row for the book's
 * used currency and a footer row for adding more. onCreate registers with EventCenter and builds
 * views and data from the default book, or the first book if there is none. It then colors the
 * views from the theme unit, but if there are no books at all the activity finishes before
 * theming. Updata is the single refresh path: it rebuilds rateList from the database, and
 * CurrencyAdapter renders rateList. Swiping a row offers delete, which strips that target name
 * from every book's rate list, and incoming events or onResume lead to fresh data.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.ExchangeRate;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.BaseSwipeAdapter;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuCreator;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuItem;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.UpdataExchangeEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurrencyEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRateFromServiceCompletedEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.SelectCurrencyIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnAMenuItemClickListener;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class CurrencySettingActivity extends BaseActivity
{
	@Override
	public String curPagerTag()
	{
		//get the current name of the pager
		return "货币设置";
	}

	private SwipeMenuListView listview;

	private TitleLayoutQN titleLayoutQN;
	private CurrencyAdapter mAdapter;
	private LinearLayout benweibi_layout;
	private TextViewTypeFaceXh benweibi_text;
	private TextViewTypeFaceXh currency_updatetime;



	/**
	 * Rows shown by the adapter. The list stays null until Updata finds a non-empty used currency,
	 * which is why getCount checks for null.
	 */
	private List<ExchangeRate> rateList;
	private View headerItem;
	private View addItem;

	/**
	 * Currency looked up by the default book's used currency name. Its English name is the source
	 * side of every rate query in Updata.
	 */
	private Currency benweibi;
	private List<ListBook> booksArray;
	/**
	 * The book whose settings are shown. Its rate names are copied to every book in booksArray
	 * when a row is deleted.
	 */
	private ListBook defaultbook;

	/**
	 * Theme colors for this screen are read from this unit by key, both in updateThemeUI and when
	 * list rows are first inflated.
	 */
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("CurrencySettingActivity").getUnit();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.currencysetting_activity);
		// Registered before the data is loaded so currency and rate events reach this screen;
		// onDestroy unregisters.
		EventCenter.register(this);
		InitView();
		InitData();
		// InitData finishes the activity when there are no books. In that case the header and
		// footer are never inflated, so theming them would dereference null.
		if(isFinishing())
		{
			return;
		}
		updateThemeUI();
		DataCenter.saveFunctionUsed("点击设置货币");
	}

	private void InitView()
	{

		titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
		titleLayoutQN.findViewById(R.id.titlelayout_qn_back).setOnClickListener(clickListener);
		listview = (SwipeMenuListView) findViewById(R.id.currency_listview);
		currency_updatetime = (TextViewTypeFaceXh) findViewById(R.id.currency_updatetime);


	}

	private void InitData()
	{
		// Prefers the book with the default id and falls back to the first stored book.
		defaultbook = DataCenter.getListBookByUuid(DataMocker.list_book_id_default);
		booksArray = DataCenter.getAllListBook();
		if(defaultbook == null && booksArray.size() > 0)
		{
			defaultbook = booksArray.get(0);
		}
		if(booksArray.size() == 0)
		{
			finish();
		}

		else
		{
			mAdapter = new CurrencyAdapter();
			headerItem = getLayoutInflater().inflate(R.layout.currency_list_header, null);
			// Header and footer are added before setAdapter, since older ListView versions require
			// headers to be in place when the adapter is set.
			listview.addHeaderView(headerItem);
			benweibi_layout = (LinearLayout) headerItem.findViewById(R.id.benweibi_layout);
			benweibi_layout.setOnClickListener(clickListener);
			headerItem.findViewById(R.id.changyonghuobi).setOnClickListener(clickListener);
			benweibi_text = (TextViewTypeFaceXh) headerItem.findViewById(R.id.benweibi_text);


			addItem = getLayoutInflater().inflate(R.layout.rate_additem_layout, null);
			addItem.findViewById(R.id.rate_additem_view).setOnClickListener(clickListener);
			listview.addFooterView(addItem);

			listview.setAdapter(mAdapter);

			// Each row gets a single red delete item 80dp wide, so 0 is the only menu index
			// handled below.
			SwipeMenuCreator creator = new SwipeMenuCreator()
			{

				@Override
				public void create(SwipeMenu menu)
				{
					// create "delete" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							CurrencySettingActivity.this);
					// set item background
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x3C,
							0x2E)));
					// set item width
					deleteItem.setWidth(Helper.dip2px(80));
					// set item title
					deleteItem.setTitle("删除");
					deleteItem.setTitleSize(16);
					deleteItem.setTitleColor(Color.parseColor("#ffffff"));

					menu.addMenuItem(deleteItem);

				}
			};
			// set creator
			listview.setMenuCreator(creator);

			listview.setOnMenuItemClickListener(new OnAMenuItemClickListener("huilv_shezhi")
			{
				@Override
				public boolean onMenuItemClickQN(final int position, SwipeMenu menu, int index)
				{
					switch(index)
					{
						case 0:
							new IntentController(CurrencySettingActivity.this)
							{
								@Override
								public void CanDO()
								{
									ExchangeRate rate = null;
									try
									{
										// If the position does not map to an ExchangeRate, the
										// exception is caught and rate stays null, which makes
										// removeOneRate do nothing.
										rate = (ExchangeRate) listview.getAdapter().getItem(position);
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}

									removeOneRate(rate);

								}
							};
							break;
					}
					return false;
				}
			});
			listview.setItemOnclickListener(new SwipeMenuListView.ItemOnclickListener()
			{
				@Override
				public void ItemOnclick(int pos)
				{
					new IntentController(CurrencySettingActivity.this)
					{
						@Override
						public void CanDO()
						{
						}
					};
				}
			});
			Updata();
		}

	}

	private void removeOneRate(ExchangeRate rate)
	{

		if(rate != null)
		{

			// Works on a copy of the default book's names. remove(Object) drops only the first
			// matching name and leaves the list as is when none matches. For example, [USD, EUR,
			// JPY] with EUR removed gives [USD, JPY].
			List<String> alist = new ArrayList<String>();
			alist.addAll(defaultbook.getRateArrayList());
			try
			{
				alist.remove(rate.getTargetCurrencyEnglishName());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// The same list instance is set on every book, so all books end up sharing one rate
			// list. Each book is written through DataCenter.update_mem.
			for(ListBook book : booksArray)
			{
				book.setRateArrayList(alist);
				DataCenter.update_mem(book);
			}
			defaultbook.setRateArrayList(alist);
			// rateList is edited directly instead of calling Updata, so the database queries are
			// not repeated.
			rateList.remove(rate);
			mAdapter.notifyDataSetInvalidated();
		}
	}

	private void Updata()
	{
		// Hidden first and shown again only when at least one rate is found.
		currency_updatetime.setVisibility(View.GONE);

		// With no used currency, a null is normalized to an empty string and rateList is left
		// untouched, so the rows stay as they were or the list stays empty.
		if(defaultbook.getUsedCurrency() == null || defaultbook.getUsedCurrency().equals(""))
		{
			defaultbook.setUsedCurrency("");
		}
		else
		{
			benweibi = DataCenter.findCurrencyByEName(defaultbook.getUsedCurrency());
			benweibi_text.setText(benweibi.getChineseName() + benweibi.getEnglishName());
			rateList = new ArrayList<ExchangeRate>();
			for(String name : defaultbook.getRateArrayList())
			{
				// Looks up the stored rate from the used currency to each named target. Names
				// without a stored rate are skipped, so rateList can be shorter than the book's
				// name list.
				ExchangeRate exchangeRate = (ExchangeRate) DataCenter.findFirst_db(Selector.from(ExchangeRate.class).where("SourceCurrencyEnglishName", "=", benweibi.getEnglishName())
																							.and("TargetCurrencyEnglishName", "=", name));
				if(exchangeRate != null)
				{
					rateList.add(exchangeRate);
				}
			}

			if(rateList.size() > 0)
			{
				currency_updatetime.setVisibility(View.VISIBLE);
				// The time shown comes from the first rate only.
				currency_updatetime.setText("汇率更新于" + rateList.get(0).getLastUpdate());
				Log.d("debug", "刷新" + rateList.get(0).getLastUpdate());
			}
			else
			{
				currency_updatetime.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void onBackPressed()
	{
		// finish runs first. The two refresh events are posted 300 ms later through a Handler
		// bound to the current thread's looper.
		new IntentController(this)
		{
			@Override
			public void CanDO()
			{
				finish();
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						//execute the task
						EventCenter.post(new UpdateRecordsLineEvent());
						EventCenter.post(new UpdateCurFragmentEvent());
					}
				}, 300);
			}
		};
	}

	OnAClickListenerQN clickListener = new OnAClickListenerQN()
	{
		@Override
		public void onClickQN(View v)
		{

			switch(v.getId())
			{
				case R.id.titlelayout_qn_back:
					onBackPressed();
					break;
				case R.id.benweibi_layout:
					// Mode 1 picks the base currency and 2 adds a rate currency.
					new SelectCurrencyIntent(CurrencySettingActivity.this, CurrencySelectActivity.SingleSelectMode, defaultbook).start();
					break;
				case R.id.rate_additem_view:
					// Adding rate currencies requires a used currency, because rates are looked up
					// with it as the source; otherwise a toast is shown.
					if(defaultbook.getUsedCurrency() != null && !defaultbook.getUsedCurrency().equals(""))
					{
						new SelectCurrencyIntent(CurrencySettingActivity.this, CurrencySelectActivity.MultiSelectMode, defaultbook).start();
					}
					else
					{
						Helper.showToast("请先设置本位币");
					}
					break;

			}

		}
	};


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventCenter.unRegister(this);
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void updateUI(UpdateCurrencyEvent event)
	{
		// Replaces the held book and book list with fresh copies, reloading the book by its uuid,
		// before refreshing.
		defaultbook = DataCenter.getListBookByUuid(defaultbook.getUuid());
		booksArray = DataCenter.getAllListBook();
		Updata();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void updateRate(UpdateRateFromServiceCompletedEvent event)
	{
		Log.d("debug", "updateRate");
		Updata();
	}


	class CurrencyAdapter extends BaseSwipeAdapter
	{
		@Override
		public int getCount()
		{
			// Zero while Updata has not yet built a list.
			return rateList == null ? 0 : rateList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return rateList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ExchangeRate exchangeRate = rateList.get(position);
			ViewHolder holder = null;
			// Views are inflated and themed only when no recycled view is given. Recycled rows
			// reuse the holder kept in their tag.
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.rate_item_layout, null);
				holder.chinese   = (TextView) convertView.findViewById(R.id.currency_item_chinese);
				holder.english   = (TextView) convertView.findViewById(R.id.currency_item_english);
				holder.symbol    = (TextView) convertView.findViewById(R.id.currency_item_symbol);
				holder.rate      = (TextView) convertView.findViewById(R.id.currency_item_rate);

				holder.chinese.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_item_chinese"));
				holder.english.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_item_english"));
				holder.symbol.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_item_symbol"));
				holder.rate.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_item_rate"));

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			final ViewHolder finalHolder = holder;
			// Names and symbol come from the target currency and are set only when it is found.
			// The rate text is always the net rate.
			Currency mCurrency = DataCenter.findCurrencyByEName(exchangeRate.TargetCurrencyEnglishName);
			if(mCurrency != null)
			{
				finalHolder.chinese.setText(mCurrency.getChineseName());
				finalHolder.english.setText(mCurrency.getEnglishName());
				finalHolder.symbol.setText(mCurrency.getSymbol());
			}
			finalHolder.rate.setText(String.valueOf(exchangeRate.getNetRate()));
			return convertView;
		}


		class ViewHolder
		{
			TextView chinese;
			TextView english;
			TextView symbol;
			TextView rate;
		}
	}

	/**
	 * Called from onResume, so every return to this screen can request a rate update.
	 */
	public void updateDate()
	{
		//更新汇率
		if(DataCenter.getUser().getNetModule() == User.NET_MODULE_MOBILE || Helper.isNetworkType(getApplicationContext(), ConnectivityManager.TYPE_WIFI))
		{
			// Posted only when the user's net module is the mobile setting or the device is on
			// Wi-Fi.
			EventCenter.post(new UpdataExchangeEvent());
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		updateDate();
	}

	public void updateThemeUI()
	{
		((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_setting_title_text"));
		((TextView) headerItem.findViewById(R.id.currency_benweibi_title)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_setting_benweibi_title"));
		((TextView) headerItem.findViewById(R.id.currency_benweibi_right)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_benweibi_right"));
		((TextView) headerItem.findViewById(R.id.textview1)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_benweibi_changyonghuobi_text1"));
		((TextView) addItem.findViewById(R.id.currency_changyonghuobi_text2)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_changyonghuobi_text2"));
		((TextView) addItem.findViewById(R.id.currency_add_title)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_add_title"));
		((TextView) addItem.findViewById(R.id.currency_add_right)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_add_right"));

		// Needs the views built by InitView and InitData, so it runs only after those succeed.
		benweibi_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_setting_benweibi_text"));
		currency_updatetime.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_setting_updatetime"));
	}
}
