/*
 * Shows a bottom dialog listing non-deleted accounts, leaving out type ids 7 and 8 and sorting
 * them with Helper.AccountSort. Each row shows an icon, a name with an optional account-type
 * suffix, a note and a balance line. Tapping a row stores accountSelectId and nameSelect, calls
 * the listener and cancels the dialog. The window starts one pixel tall and is resized once the
 * accounts are loaded. Colours come from the global ThemeUtil when the flag is set, and from the
 * dialog's own theme unit otherwise. isInit lets UpdateThemeUI rebuild the rows after the first
 * init.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectAccountDialog extends BaseDialog
{

	private AccountSelectListener listener;

	private List<Account> datas;

	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil(
			"SelectAccountDialog").getUnit();

	/**
	 * When true, colours come from the global ThemeUtil; when false, from viewThemeUnit.
	 */
	private boolean isNeedTheme = false;

	/**
	 * Starts as 51 dp and is converted to pixels in the constructor, so it must not be converted
	 * again.
	 */
	private int unitHeight = 51;

	private Activity ctx;

	private List<TextView> imgsGou;

	/**
	 * False until the first init finishes. UpdateThemeUI uses it to decide whether to rebuild the
	 * rows.
	 */
	private boolean isInit = false;

	/**
	 * Holds the text shown on the chosen row, so it can include a "/type" suffix.
	 */
	public String nameSelect = "";
	public long accountSelectId = 0;

	/**
	 * An id of 0 means nothing is preselected, and init then picks the first account.
	 */
	public SelectAccountDialog(final Activity context)
	{
		this( context, 0L, false );
	}

	public SelectAccountDialog(Activity context, Long accountId, boolean flag)
	{
		this( context, accountId, flag, null );
	}

	public SelectAccountDialog(final Activity context, final Long accountId,
			boolean flag, String title_desc)
	{
		super( context, R.style.dialog );
		this.ctx = context;
		this.isNeedTheme = flag;
		this.setContentView( R.layout.account_select_dialog );

		this.getWindow( ).setGravity( Gravity.BOTTOM );

		// The height of 1 is only a placeholder until the accounts are loaded and the real height
		// is set.
		this.getWindow( ).setLayout( Controller.getDisplayWidth( ctx ), 1 );

		unitHeight = Controller.dip2px( ctx, unitHeight );

		imgsGou = new ArrayList<TextView>( );

		// The rest of the setup (filtering, sizing, theming, building the rows) runs inside
		// onSuccess; a failed query leaves the dialog empty.
		DataCenter.findAll_db(
				Selector.from( Account.class ).where( "is_deleted", "=", 0 ),
				new DataCenter.OnFindAllHandler( )
				{

					@Override
					public void onSuccess( List list )
					{
						datas = list;
						if ( datas != null && datas.size( ) != 0 )
						{
							// Removing through the iterator lets entries be dropped while the list
							// is being walked.
							Iterator<Account> iter = datas.iterator( );
							while ( iter.hasNext( ) )
							{
								Account account = iter.next( );
								if ( account.getTypeId( ) == 8
										|| account.getTypeId( ) == 7 )
								{
									iter.remove( );
								}
							}
						}
						Helper.AccountSort( datas );

						// Example: 4 accounts with unitHeight 153 px give (4 + 1) * 153 = 765 px,
						// capped at the screen height minus 150 dp.
						int displayH = Controller.getDisplayHeight( ctx )
								- Controller.dip2px( ctx, 150 );
						int unitHei = ( datas.size( ) + 1 ) * unitHeight;
						if ( unitHei > displayH )
						{
							unitHei = displayH;
						}

						getWindow( ).setLayout( Controller.getDisplayWidth( ctx ),
								unitHei );

						// Here isInit is still false, so UpdateThemeUI only recolours and does not
						// call init; init below then sets isInit.
						UpdateThemeUI( );

						init( accountId );
					}

					@Override
					public void onFailure( Exception err )
					{

					}
				} );

		// This runs right after the query is started, whatever its outcome.
		if ( title_desc != null )
		{
			( ( TextView ) findViewById( R.id.title_desc ) )
					.setText( title_desc );
			( ( TextView ) findViewById( R.id.title_desc ) )
					.setVisibility( View.VISIBLE );
		}
		else
		{
			( ( TextView ) findViewById( R.id.title_desc ) )
					.setVisibility( View.GONE );
		}
	}

	public void setCreatNewAccountBtnVisible(boolean isVisible)
	{
		findViewById( R.id.creat_new_account )
				.setVisibility( isVisible ? View.VISIBLE : View.GONE );
	}

	public void setDialogTitle(String title)
	{
		( ( TextView ) findViewById( R.id.textView12 ) ).setText( title );
	}

	private void init( )
	{
		init( 0 );
	}

	/**
	 * Rebuilds all rows from datas and checks the account whose uuid equals the given id. It does
	 * nothing when no accounts are loaded.
	 */
	public void init( long aAccountSelectedId )
	{
		accountSelectId = aAccountSelectedId;

		if ( datas == null || datas.size( ) == 0 )
		{
			return;
		}

		// With no selection the first sorted account is chosen, and only in this case is
		// nameSelect set before anything is tapped.
		if ( accountSelectId == 0 )
		{
			accountSelectId = datas.get( 0 ).getUuid( );
			nameSelect = datas.get( 0 ).getName( );
		}

		LinearLayout conMainAccount = ( ( LinearLayout ) findViewById(
				R.id.zhifufangshi_lyt ) );
		// Clearing the container first means a repeated init rebuilds the rows instead of adding
		// duplicates.
		conMainAccount.removeAllViews( );

		imgsGou = new ArrayList<TextView>( );
		for ( int i = 0; i < datas.size( ); i++ )
		{
			RelativeLayout lytContain = ( RelativeLayout ) ( ctx
					.getLayoutInflater( ).inflate(
							R.layout.add_new_record_select_account_unit, null ) );
			TextView imgGou = ( TextView ) lytContain
					.findViewById( R.id.jiyibi_select_account_gou );
			imgGou.setVisibility( View.INVISIBLE );
			TextView imgIcon = ( TextView ) lytContain
					.findViewById( R.id.jiyibi_select_account_icon );
			imgIcon.setText( Html.fromHtml(
					ResManager.getPayAccountTypeIconPath(
							( int ) datas.get( i ).typeId ) ) );

			String name = "";
			// Suffixed names look like "Account/TypeName". If the type lookup throws, the name
			// stays "".
			if ( isNeedAddName( ( int ) datas.get( i ).getTypeId( ),
					datas.get( i ).getUuid( ) ) )
			{
				try
				{
					AccountType atData = ( AccountType ) DataCenter
							.findFirstByUuid_db( AccountType.class,
									datas.get( i ).getTypeId( ) );
					name = datas.get( i ).getName( ) + "/"
							+ atData.getName( );
				}
				catch ( Exception e )
				{
					e.printStackTrace( );
				}
			}
			else
			{
				name = datas.get( i ).getName( );
			}
			( ( TextView ) lytContain
					.findViewById( R.id.jiyibi_select_account_unit_mingzi ) )
							.setText( name );

			TextView txtBz = ( TextView ) lytContain
					.findViewById( R.id.jiyibi_select_account_unit_beizhu );
			TextView txtje = ( TextView ) lytContain
					.findViewById( R.id.jiyibi_select_account_unit_jine );
			txtBz.setText( datas.get( i ).getDesc( ) );
			// For type id 3 the balance is negated, so a positive money value means debt.
			if ( datas.get( i ).getTypeId( ) == 3 )
			{
				double money = 0;
				money = -datas.get( i ).getMoney( );
				// A zero result can be -0.0 after negation; assigning 0 turns it into +0.0.
				if ( money == 0 )
				{
					money = 0;
				}

				double limit = datas.get( i ).getLimit( );
				// Example: limit 1000 and balance -300 give money 300 and "剩余额度：700 欠款：300".
				// Balance 200 gives money -200, so the remaining line shows 1200 followed by the
				// balance of 200.
				if ( limit == 0 )
				{
					txtje.setText(
							ctx.getResources( ).getString( R.string.s_yue )
									+ Helper.formatNumber(
											datas.get( i ).getMoney( ) ) );
				}
				else
				{
					if ( money < 0 )
					{
						txtje.setText( "剩余额度："
								+ Helper.formatNumber( limit - money )
								+ ( ctx.getResources( ).getString(
										R.string.s_yue ) )
								+ Helper.formatNumber( -money ) );
					}
					else
					{
						txtje.setText( "剩余额度："
								+ Helper.formatNumber( limit - money )
								+ " 欠款：" + Helper.formatNumber( money ) );
					}
				}
			}
			else
			{
				txtje.setText( ctx.getResources( ).getString( R.string.s_yue )
						+ Helper.formatNumber( datas.get( i ).getMoney( ) ) );
			}
			if ( isNeedTheme )
			{

				( ( TextView ) lytContain.findViewById(
						R.id.jiyibi_select_account_unit_mingzi ) )
								.setTextColor( ThemeUtil
										.findIntAlphaWithColorByKey(
												"account_select_unit_name" ) );
				lytContain.findViewById( R.id.imageView36 )
						.setBackgroundColor( ThemeUtil
								.findIntAlphaWithColorByKey(
										"account_select_line" ) );
				imgGou.setTextColor(
						ThemeUtil.findIntColorByKey( "account_select_unit_gou" ) );
				imgIcon.setTextColor( ThemeUtil.findIntAlphaWithColorByKey(
						"account_select_unit_icon" ) );
				txtBz.setTextColor( ThemeUtil.findIntAlphaWithColorByKey(
						"account_select_unit_name" ) );
				txtje.setTextColor( ThemeUtil.findIntAlphaWithColorByKey(
						"account_select_unit_money" ) );
			}
			else
			{
				( ( TextView ) lytContain.findViewById(
						R.id.jiyibi_select_account_unit_mingzi ) )
								.setTextColor( viewThemeUnit
										.findIntAlphaWithColorByKey(
												"account_select_unit_name" ) );
				lytContain.findViewById( R.id.imageView36 )
						.setBackgroundColor( viewThemeUnit
								.findIntAlphaWithColorByKey(
										"account_select_line" ) );
				imgGou.setTextColor( viewThemeUnit
						.findIntColorByKey( "account_select_unit_gou" ) );
				imgIcon.setTextColor( viewThemeUnit
						.findIntAlphaWithColorByKey( "account_select_unit_icon" ) );
				txtBz.setTextColor( viewThemeUnit
						.findIntAlphaWithColorByKey( "account_select_unit_name" ) );
				txtje.setTextColor( viewThemeUnit
						.findIntAlphaWithColorByKey( "account_select_unit_money" ) );
			}

			// The uuid stored as the tag is read back as a Long by the click handler.
			lytContain.setTag( datas.get( i ).getUuid( ) );
			lytContain.setOnClickListener( new OnAClickListenerQN( )
			{
				@Override
				public void onClickQN( View v )
				{
					// Only the tapped row's check mark is shown; the others are not cleared,
					// because the dialog cancels right after.
					accountSelectId = ( ( Long ) v.getTag( ) ).longValue( );
					// 设置状态
					( ( TextView ) v
							.findViewById( R.id.jiyibi_select_account_gou ) )
									.setVisibility( View.VISIBLE );
					TextView txtname = ( ( TextView ) v.findViewById(
							R.id.jiyibi_select_account_unit_mingzi ) );
					nameSelect = txtname.getText( ).toString( );

					if ( listener != null )
					{
						listener.onAccountSelect( );
					}

					cancel( );
				}
			} );

			if ( datas.get( i ).getUuid( ) == accountSelectId )
			{
				imgGou.setVisibility( View.VISIBLE );
			}

			imgsGou.add( imgGou );
			conMainAccount.addView( lytContain );
		}

		// Tapping the title re-applies the theme, and through isInit this also rebuilds the rows.
		findViewById( R.id.textView12 ).setOnClickListener( new OnAClickListenerQN( )
		{

			@Override
			public void onClickQN( View view )
			{
				UpdateThemeUI( );
			}
		} );

		// On later calls this re-syncs the check marks and sets nameSelect to the plain account
		// name, without a suffix. On the first call it only marks the dialog as initialised.
		if ( isInit )
		{
			for ( int i = 0; i < datas.size( ); i++ )
			{
				TextView imgGou = imgsGou.get( i );
				imgGou.setVisibility( View.INVISIBLE );
				if ( datas.get( i ).getUuid( ) == accountSelectId )
				{
					imgGou.setVisibility( View.VISIBLE );
					nameSelect = ( datas.get( i ).getName( ) );
				}
			}
		}
		else
		{
			isInit = true;
		}

	}

	/**
	 * Accounts with uuid 1 to 4 never get a suffix. Any other account gets one when aId is in
	 * DataMocker.needShowHouZui.
	 */
	public static boolean isNeedAddName( int aId, long uuid )
	{
		boolean isNeedShow = false;
		// uuid 为 1~4 的账户不加类型后缀
		if ( uuid == 1 || uuid == 2 || uuid == 3 || uuid == 4 )
		{
			return false;
		}

		for ( int tmp : DataMocker.needShowHouZui )
		{
			if ( tmp == aId )
			{
				isNeedShow = true;
			}
		}

		return isNeedShow;

	}

	/**
	 * Recolours the title, divider and background. If init has already run, it clears isInit and
	 * calls init, which sets it back to true, so the rows are rebuilt with the current theme.
	 */
	public void UpdateThemeUI( )
	{
		if ( this.isNeedTheme )
		{
			( ( TextView ) findViewById( R.id.textView12 ) ).setTextColor(
					ThemeUtil.findIntColorByKey( "account_select_title" ) );
			( findViewById( R.id.imageView35 ) ).setBackgroundColor(
					ThemeUtil.findIntAlphaWithColorByKey( "account_select_line" ) );
			( findViewById( R.id.account_select_bg ) ).setBackgroundColor(
					ThemeUtil.findIntColorByKey( "account_select_bg" ) );
		}
		else
		{
			( ( TextView ) findViewById( R.id.textView12 ) ).setTextColor(
					viewThemeUnit.findIntColorByKey( "account_select_title" ) );
			( findViewById( R.id.imageView35 ) ).setBackgroundColor( viewThemeUnit
					.findIntAlphaWithColorByKey( "account_select_line" ) );
			( findViewById( R.id.account_select_bg ) ).setBackgroundColor(
					viewThemeUnit.findIntColorByKey( "account_select_bg" ) );
		}

		if ( isInit )
		{
			isInit = false;

			init( accountSelectId );
		}

	}

	@Override
	public void onAttachedToWindow( )
	{
		super.onAttachedToWindow( );
	}

	public void setAccountSelectListener(AccountSelectListener listener)
	{
		this.listener = listener;
	}

	public interface AccountSelectListener
	{
		void onAccountSelect( );
	}
}
