/*
 * Bottom-sheet dialog of page actions: copy link, cancel, refresh, open in browser, and four share
 * targets. The constructor stores title, content, icon and link, then init inflates the layout and
 * binds every button. linkStr starts equal to the constructor link but is public and can be
 * replaced later, as the activity does for the "zdm" page. The copy, browser and share actions
 * read linkStr, not the fixed shareLink. Refresh is delegated to a listener set by the owner.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.ShareDialog;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class WebViewMoreOptionDailog extends Dialog {
	 
	private final String shareTitle;
	private final String shareContent;
	private final String shareLink;
	public String linkStr;
	 
	private View container;
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private final int shareIconId;
	private final String drawableIUrl;
	/**
	 * All fields, including ctx, are assigned before init, because init binds handlers that read
	 * them.
	 */
	public WebViewMoreOptionDailog( Activity context, String title, String content,
			String aLink,int drawableIcon, String drawableIUrl) {
		super(context, R.style.dialog_little_black);
		ctx = context;
		linkStr = aLink;
		shareTitle = title;
		shareContent = content;
		shareLink = aLink;
		shareIconId = drawableIcon;
		this.drawableIUrl = drawableIUrl;
		Logger.i("分享链接: " + shareLink);
		init();
	}

	private final Activity ctx;
	private View webview_option_btn_fuzhilianjie, webview_option_btn_quxiao,
			webview_option_btn_shuaxin, webview_option_btn_liulanqi, webview_option_btn_weixinhaoyou,
			webview_option_btn_pengyouquan,webview_option_btn_xinlangweibo,webview_option_btn_qqkongjian;

	/**
	 * Stays null until set, in which case the refresh button only dismisses the dialog.
	 */
	private onRefreshListener mRefreshListener;

	public interface onRefreshListener{
		public void onRefresh();
	}

	public void setOnRefreshListenerListener(onRefreshListener aLsner){
		mRefreshListener = aLsner;
	}
	public void init() {
		setContentView(R.layout.webview_option_dialog);
		container = findViewById(R.id.webview_option_container);
		// The window spans the full width, is 303 dp tall (converted to pixels by Helper.dip2px),
		// sits at the bottom and slides in.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, Helper.dip2px(303f));
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.dialogWindowAnimSlideFromBottom);

		webview_option_btn_fuzhilianjie = getUICom(R.id.webview_option_btn_fuzhilianjie);
		webview_option_btn_quxiao = getUICom(R.id.webview_option_btn_quxiao);
		webview_option_btn_shuaxin = getUICom(R.id.webview_option_btn_shuaxin);
		webview_option_btn_liulanqi = getUICom(R.id.webview_option_btn_liulanqi);
		webview_option_btn_weixinhaoyou = getUICom(R.id.webview_option_btn_weixinhaoyou);
		webview_option_btn_pengyouquan = getUICom(R.id.webview_option_btn_pengyouquan);
		webview_option_btn_xinlangweibo = getUICom(R.id.webview_option_btn_xinlangweibo);
		webview_option_btn_qqkongjian = getUICom(R.id.webview_option_btn_qqkongjian);

		setOnClick();

	}

	/**
	 * Looks inside container, so init must assign container before any lookup.
	 */
	public View getUICom(int aId) {
		return container.findViewById(aId);
	}

	public void setOnClick() {
		webview_option_btn_fuzhilianjie.setOnClickListener(new OnAClickListenerQN() {//复制链接
			@Override
			public void onClickQN(View view) {
				// 得到剪贴板管理器
				ClipboardManager c = (ClipboardManager) getContext().getSystemService(
						Context.CLIPBOARD_SERVICE);
				// Puts the current linkStr on the clipboard under the label "link".
				c.setPrimaryClip(ClipData.newPlainText("link", linkStr));
				Helper.showToast("复制成功", getContext());
	 
			}

		});
		
		webview_option_btn_quxiao.setOnClickListener(new OnAClickListenerQN() {//取消

			@Override
			public void onClickQN(View view) {
				dismiss();
			}
		});

		webview_option_btn_shuaxin.setOnClickListener(new OnAClickListenerQN() {//刷新

			@Override
			public void onClickQN(View view) {
				if(mRefreshListener != null){
					mRefreshListener.onRefresh();
				}
				dismiss();
			}
		});

		webview_option_btn_liulanqi.setOnClickListener(new OnAClickListenerQN() {//浏览器

			@Override
			public void onClickQN(View view) {
				// Opens linkStr in whatever app handles ACTION_VIEW and then closes the dialog.
				Uri uri = Uri.parse(linkStr);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(it);
				dismiss();
			}
		});

		webview_option_btn_weixinhaoyou.setOnClickListener(new OnAClickListenerQN() {//微信好友

			@Override
			public void onClickQN(View view) {
					// The four share buttons leave the dialog open, unlike the cancel, refresh and
					// browser buttons.
					ShareDialog.ShareWeixin(ctx,shareContent,shareTitle,shareIconId,drawableIUrl,linkStr);
			}
		});

		webview_option_btn_pengyouquan.setOnClickListener(new OnAClickListenerQN() {//微信朋友圈

			@Override
			public void onClickQN(View view) {
				ShareDialog.SharePyq(ctx,shareContent,shareTitle,shareIconId,drawableIUrl,linkStr);
			}
		});

		webview_option_btn_xinlangweibo.setOnClickListener(new OnAClickListenerQN() {//分享到微博

			@Override
			public void onClickQN(View view) {
				// Weibo receives the content with linkStr appended and no title.
				ShareDialog.ShareWeibo(ctx, shareContent+linkStr, shareIconId,drawableIUrl);
			}
		});

		webview_option_btn_qqkongjian.setOnClickListener(new OnAClickListenerQN() {//分享到QQ空间

			@Override
			public void onClickQN(View view) {
				ShareDialog.ShareQZone(ctx,shareContent,shareTitle,shareIconId,drawableIUrl,linkStr);
			}
		});
	
	}

}
