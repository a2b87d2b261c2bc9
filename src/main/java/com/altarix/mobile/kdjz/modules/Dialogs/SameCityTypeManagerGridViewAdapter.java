/*
 * Shows a grid whose first cell is an "add" button, followed by one cell per entry in the current
 * list of contained types. Tapping the add cell opens SameCityManagerContainsTypeDialog. On
 * dismiss the adapter reads the list back from that dialog's static field. If the list went from
 * empty to non-empty, a background SQL task makes sure the matching is_show config row holds "1"
 * before a close event is posted; in every other case the event is posted at once.
 * reviewByCurSameCityContainsTypes swaps in a new list, saves its uuids as a comma-joined value on
 * the linked AppConfig row, and refreshes the grid.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.AppSameCityList;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.SameCityManagerContainsTypeDialogCloseEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SameCityTypeManagerGridViewAdapter extends BaseAdapter
{

	/**
	 * Each entry is a map read by the keys "uuid", "imgSrcId" (an Integer) and "typeDesc"; entry i
	 * is drawn at grid position i + 1.
	 */
	private ArrayList<HashMap> curSameCityContainsTypes;
	private Context mCxt;
	/**
	 * These three fields only hold the views of the most recently inflated cell; binding always
	 * goes through the per-cell holder instead.
	 */
	private ImageView icon;
	private TextView name;
	private TextView add;
	private AppSameCityList appSameCity;
	private List<AppConfig> appConfigs;
	/**
	 * Maps that link a same-city type to a config row: "samecity_id" is cast to String and parsed,
	 * and "uuid" is cast to Long.
	 */
	private List<HashMap> containsList;
	/**
	 * Keeps its value from earlier calls when no entry matches; 0 means no linked config row has
	 * been found yet.
	 */
	private long uuid;
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil(
			"SameCityTypeManagerGridViewAdapter")
					.getUnit();
	private boolean isDeletedMode = false;

	/**
	 * Records whether the list was empty when the add cell was tapped, so the dismiss handler can
	 * tell that the first types were just added.
	 */
	private boolean isFirstSet = false;

	public SameCityTypeManagerGridViewAdapter(Context context,
			AppSameCityList appSameCity,
			ArrayList<HashMap> curSameCityContainsTypes,
			List<HashMap> containsList)
	{
		mCxt = context;
		this.curSameCityContainsTypes = curSameCityContainsTypes;

		this.appSameCity = appSameCity;
		this.containsList = containsList;
	}

	/**
	 * The caller must pass the list that should be saved, since it replaces the current one before
	 * it is persisted.
	 */
	public void
			reviewByCurSameCityContainsTypes(ArrayList<HashMap> curSameCityContainsTypes)
	{
		this.curSameCityContainsTypes = curSameCityContainsTypes;

		for ( HashMap map : containsList )
		{
			// The value must be a numeric String, or the cast or parseLong throws out of this
			// method.
			if ( Long.parseLong( ( String ) map.get( "samecity_id" ) ) == appSameCity
					.getType_id() )
			{
				// There is no break, so if several entries match, the last one wins.
				uuid = ( Long ) map.get( "uuid" );

			}
		}
		// With no linked row the database write is skipped, but the grid still refreshes.
		if ( uuid != 0 )
		{
			DataCenter.findFirst_db( Selector.from( AppConfig.class )
					.where( "is_deleted", "=", 0 ).and( "uuid", "=", uuid ),
					new DataCenter.OnFindFirstHandler()
					{

						@Override
						public void onSuccess( ModelBase aModel )
						{

							String result = "";
							final AppConfig config = ( AppConfig ) aModel;
							for ( HashMap map : curSameCityContainsTypes )
							{
								// Example: uuids 11 and 12 build "11,12,", and the trailing comma
								// is cut below to give "11,12". An empty list stores "".
								result += map.get( "uuid" ) + ",";
							}
							if ( result.length() > 0 )
							{
								config.setConf_val( result.substring( 0,
										result.length() - 1 ) );

								DataCenter.update_db( config );

							}
							else
							{
								config.setConf_val( "" );

								DataCenter.update_db( config );
							}

						}

						@Override
						public void onFailure( Exception err )
						{
						}
					} );
		}

		// The refresh runs right away and does not wait for the config update in the callback.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// The extra 1 is the add cell, so an empty list still shows one cell.
		return curSameCityContainsTypes.size() + 1;
	}

	@Override
	public Object getItem( int position )
	{
		return position;
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent )
	{
		SameCityTypeManagerGridViewHolder viewHolder = null;
		// A recycled view already carries its holder in its tag, so inflating happens only for new
		// cells.
		if ( convertView == null )
		{
			viewHolder = new SameCityTypeManagerGridViewHolder();
			convertView = View.inflate( mCxt,
					R.layout.samecity_paytype_contains_unit, null );
			icon = ( ImageView ) convertView
					.findViewById( R.id.samecity_paytype_contains_unit_img );
			name = ( TextView ) convertView
					.findViewById( R.id.samecity_paytype_contains_unit_txt );
			add = ( TextView ) convertView
					.findViewById( R.id.samecity_paytype_contains_unit_add );
			viewHolder.icon = icon;
			viewHolder.name = name;
			viewHolder.add = add;
			convertView.setTag( viewHolder );
		}
		else
		{
			viewHolder = ( SameCityTypeManagerGridViewHolder ) ( convertView
					.getTag() );
		}
		// Position 0 is always the add cell, whatever the list holds.
		if ( position == 0 )
		{
			// In delete mode the add text stays visible but cannot be clicked.
			if ( isDeletedMode )
			{
				viewHolder.add.setClickable( false );
			}
			else
			{
				viewHolder.add.setClickable( true );
			}
			viewHolder.add.setVisibility( View.VISIBLE );
			viewHolder.add.setTextColor( ThemeUtil.findIntAlphaWithColorByKey(
					"baobiao_samecity_main_item_highthansamecity_text" ) );

			viewHolder.name.setText( "添加" );
			viewHolder.icon.setImageBitmap( null );
			// A new listener is set each time this cell is bound, replacing the earlier one.
			viewHolder.add.setOnClickListener( new OnAClickListenerQN()
			{
				@Override
				public void onClickQN( View view )
				{
					if ( curSameCityContainsTypes.size() == 0 )
					{
						isFirstSet = true;
					}
					else
					{
						isFirstSet = false;
					}
					final SameCityManagerContainsTypeDialog dialog = new SameCityManagerContainsTypeDialog(
							mCxt, R.style.dialog_noshadow,
							curSameCityContainsTypes, containsList, appSameCity );
					dialog.show( );

					dialog.setOnDismissListener(
							new DialogInterface.OnDismissListener()
							{

								@Override
								public void onDismiss(
										DialogInterface dialog )
								{
									// The dialog's static list becomes this adapter's list. This
									// handler does not refresh the grid itself.
									curSameCityContainsTypes = SameCityManagerContainsTypeDialog.curSameCityContainsTypes;

									if ( isFirstSet
											&& curSameCityContainsTypes
													.size( ) > 0 )
									{
										ThreadSqlOperateUtil
												.startSingleSqlTask(
														new SqlOperateSingleThread( )
														{

															@Override
															public void runOperate(
																	) throws Exception
															{
																// The key has the form
																// "app_samecity_list.is_show:list_id=<book
																// uuid>&samecity_id=<type id>"; for example, book 5
																// and type 3 give "...:list_id=5&samecity_id=3".
																AppConfig config = ( AppConfig ) DataCenter
																		.findFirst_db(
																				Selector
																						.from(
																								AppConfig.class )
																						.where(
																								"conf_key",
																								"=",
																								"app_samecity_list.is_show"
																										+ ":list_id="
																										+ DataCenter
																												.getCurListbook( )
																												.getUuid( )
																										+ "&samecity_id="
																										+ appSameCity
																												.getType_id( ) )
																						.and(
																								"is_deleted",
																								"=",
																								"0" ) );
																// A missing row is inserted with value "1". An
																// existing "0" is changed to "1". A row already at
																// "1" is left as it is.
																if ( config == null )
																{
																	AppConfig appConfig = new AppConfig( );
																	appConfig
																			.setCtime(
																					System
																							.currentTimeMillis( ) );
																	appConfig
																			.setConf_key(
																					"app_samecity_list.is_show"
																							+ ":list_id="
																							+ DataCenter
																									.getCurListbook( )
																									.getUuid( )
																							+ "&samecity_id="
																							+ appSameCity
																									.getType_id( ) );
																	appConfig
																			.setConf_val(
																					"1" );
																	appConfig
																			.setIsDeleted(
																					0 );
																	appConfig
																			.setUserId(
																					String.valueOf(
																							DataCenter
																									.getUser( )
																									.getUserId( ) ) );
																	appConfig
																			.setUuid(
																					Helper.uuid( ) );
																	appConfig
																			.insertOrUpdate(
																					true );
																}
																else if ( config
																		.getConf_val( )
																		.equals(
																				"0" ) )
																{
																	config
																			.setConf_val(
																					"1" );
																	DataCenter
																			.update_db_im(
																					config );
																}

															}

															@Override
															public void
																	onOperatedEnd(
																			Exception err )
															{
																// Runs after the task ends, whether or not err is
																// set, so listeners are told either way.
																EventCenter
																		.post(
																				new SameCityManagerContainsTypeDialogCloseEvent( ) );
															}
														} );

									}
									else
									{
										EventCenter
												.post(
														new SameCityManagerContainsTypeDialogCloseEvent( ) );
									}

								}
							} );

				}
			} );
		}
		else
		{
			// The other cells hide the add text and show the icon and description of entry
			// position - 1.
			viewHolder.add.setVisibility( View.GONE );
			viewHolder.icon.setImageBitmap( ResManager.getIconPaytypeBitmap(
					( Integer ) ( curSameCityContainsTypes.get( position - 1 )
							.get( "imgSrcId" ) ) ) );

			viewHolder.name
					.setText( curSameCityContainsTypes.get( position - 1 )
							.get( "typeDesc" ).toString( ) );
		}
		// The name colour comes from this adapter's own theme unit for every cell, while the add
		// text colour comes from the global ThemeUtil.
		viewHolder.name.setTextColor( viewThemeUnit
				.findIntAlphaWithColorByKey(
						"baobiao_samecity_recordtypemanager_item_text" ) );

		return convertView;
	}

	public class SameCityTypeManagerGridViewHolder
	{
		public ImageView icon;
		public TextView name;
		public TextView add;
	}

}
