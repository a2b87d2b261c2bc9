/*
 * Shows a preview of one theme and lets the user download, apply or delete it. onCreate reads the
 * Theme from the intent and the current UserThemeConfig row, then runs init, initUI, initData and
 * initListen in that order. The text of mButton doubles as page state: 下载, 下载中, 使用 or 使用中.
 * Downloads are requested by posting DownLoadThemeEvent; progress and completion come back as
 * onThemeDownLoading and onThemeDownLoadComplete, filtered by theme id. Applying a theme loads its
 * config, stores its id in the config row, the user and every cached ListBook, posts refresh
 * events, and closes the page after 1500 ms.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.util.IOUtils;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.AutoAdjustHeightImageView;
import com.altarix.mobile.kdjz.UIComponents.waveview.GalleryView;
import com.altarix.mobile.kdjz.common.Events.CloseMyInfoPagerEvent;
import com.altarix.mobile.kdjz.common.Events.CloseThemeActivityEvent;
import com.altarix.mobile.kdjz.common.Events.DownLoadThemeEvent;
import com.altarix.mobile.kdjz.common.Events.OneOfTheThemeDelete;
import com.altarix.mobile.kdjz.common.Events.OpenChangeBackgroundEvent;
import com.altarix.mobile.kdjz.common.Events.SelectRecordLineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.Events.onThemeDownLoadComplete;
import com.altarix.mobile.kdjz.common.Events.onThemeDownLoading;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.mainui.MainThemeController;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.thin.downloadmanager.ThinDownloadManager;

import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class ThemeParticularActivity extends BaseActivity {
	public GalleryView gallery;
	private Theme theme;
	/**
	 * Parsed form of the theme's preview_images JSON, kept after initData fills url from it.
	 */
	private JSONArray jsonArray;
	/**
	 * Preview image paths indexed by gallery position; entries stay null when the JSON has fewer
	 * than three items or fails to parse.
	 */
	private String[] url = new String[3];
	public BaseAdapter mAdapter;
	private PagerTitleLayout btn_back;
	private TextView btn_delete;
	/**
	 * Three indicator dots under the gallery; their shape backgrounds are recoloured through
	 * gradientDrawable, gradientDrawable2 and gradientDrawable3.
	 */
	public TextView mDotSt, mDotNd, mDotRd;
	/**
	 * Its label is read back as state: 使用中 makes clicks do nothing, and initUI picks the button
	 * colour from it.
	 */
	public TextView mButton;
	public TextView mName;
	public TextView mSize;
	public TextView mFree;
	/**
	 * Stays false from the first download tap until the theme is deleted or its download fails, so
	 * repeated taps never post a second DownLoadThemeEvent.
	 */
	private boolean isfirstdownload = true;
	/**
	 * Backgrounds of the three dots, taken in init; setDot recolours them in place, so the dots
	 * change without new drawables being set.
	 */
	public GradientDrawable gradientDrawable;
	public GradientDrawable gradientDrawable2;
	public GradientDrawable gradientDrawable3;
	private TitleLayoutQN titleLayoutQN;
	private TextView title;
	/**
	 * The button's own background drawable, so setColor and setStroke on it change the button
	 * directly.
	 */
	public GradientDrawable gradientDrawableButton;
	/**
	 * Duration in milliseconds for the gallery scale animations; 0 for the first selection so the
	 * starting item enlarges instantly, then 600 for every later one.
	 */
	private int time = 0;
	private ThinDownloadManager mDownloadManager;
	private RoundCornerProgressBar mProgressBar;
	/**
	 * Config row whose getThemeValue holds, as a string, the id of the theme in use; compared with
	 * this theme's id throughout.
	 */
	private UserThemeConfig utc;
	/**
	 * Non-cancelable loading dialog shown while a theme is applied; closed by the timer or on a
	 * config load failure.
	 */
	private Dialog dialog;

	@Override
	public String curPagerTag() {
		return "主题预览";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_particular);
		// Registers the @Subscribe methods below; onDestroy unregisters them so events stop
		// reaching a destroyed page.
		EventCenter.register(this);
		// A Theme must arrive as the Serializable extra "theme"; init and initData dereference it
		// without a check.
		theme = (Theme) getIntent().getSerializableExtra("theme");
		// Looks up the config row keyed by UserThemeConfig.theme_id; init guards it against null,
		// the click handlers and initData do not.
		utc = (UserThemeConfig) DataCenter.findFirst_db(Selector.from(UserThemeConfig.class).where("theme_key", "=", UserThemeConfig.theme_id));

		// Order matters: init reads theme and looks up the views and drawables that initUI
		// colours; initUI creates viewThemeUnit, which setDot and the click handlers need.
		init();
		initUI(null);
		initData();
		initListen();
	}

	@Override
	protected void onDestroy() {
		// Unregister before super.onDestroy so no download events arrive during teardown.
		EventCenter.unRegister(this);
		super.onDestroy();
	}

	private void initListen() {
		btn_back.setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View view) {
				onBackPressed();
			}
		});
		btn_delete.setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View view) {
					// Deletes the downloaded theme unless it is in use or a default theme
					if (!utc.getThemeValue().equals(String.valueOf(theme.getTheme_id())) && !MainThemeController.isDefaultThemeId(theme.getTheme_id())) {
						Log.i("qwee", "delete");
						// Kept so the failure callback can restore the version and the theme still
						// counts as downloaded.
						final String localVersion = theme.getLocal_version();
						// An empty local version is what init reads as not downloaded, so the page
						// returns to the 下载 state. The files are deleted once that is stored.
						theme.setLocal_version("");
						DataCenter.update_db(theme, new DataCenter.OnSqlExecutedHandler() {

							@Override
							public void onSuccess() {
								// Runs only after the empty version is stored, so a failed update
								// never leaves a stored downloaded theme whose files are gone.
								ThemeUtil.deleteThemeDir(theme.getTheme_id());
								// Re-arms the download button so the next tap posts a new
								// DownLoadThemeEvent.
								isfirstdownload = true;
								Helper.showToast("主题已删除");
								mButton.setText("下载");
								btn_delete.setVisibility(View.GONE);
								mProgressBar.setProgress(0);
								mProgressBar.setVisibility(View.VISIBLE);
								// Restores the accent colour the button lost when a download set
								// its fill to 0.
								gradientDrawableButton.setColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_open"));
								gradientDrawableButton.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_open"));
								// Tells other screens that a downloaded theme is gone.
								EventCenter.post(new OneOfTheThemeDelete());
							}

							@Override
							public void onFailure(Exception e) {
								e.printStackTrace();
								// Nothing is deleted, so the theme stays downloaded.
								theme.setLocal_version(localVersion);
							}
						});
					}

				
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Enlarges the newly selected view to 1.1×; the two loops below shrink only its
				// immediate left and right neighbours back to 1.0.
				AnimatorSet animatorSet = new AnimatorSet();
				ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.1f);
				imgScaleUpYAnim.setDuration(time);
				ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.1f);
				imgScaleUpXAnim.setDuration(time);
				animatorSet.playTogether(imgScaleUpYAnim, imgScaleUpXAnim);
				animatorSet.start();
				// Shrink the neighbouring items back to normal size
				for (int j = 1; j < parent.getChildCount(); j++) {
					if (parent.getChildAt(j) == v) {
						View s = parent.getChildAt(j - 1);
						ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(s, "scaleY", 1.1f, 1.0f);
						imgScaleDownYAnim.setDuration(time);
						ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(s, "scaleX", 1.1f, 1.0f);
						imgScaleDownXAnim.setDuration(time);
						animatorSet.playTogether(imgScaleDownXAnim, imgScaleDownYAnim);
						animatorSet.start();
					}
				}
				// Stops one short of the last child so j + 1 stays in range; if v is the first
				// child only this loop finds it.
				for (int j = 0; j < parent.getChildCount() - 1; j++) {
					if (parent.getChildAt(j) == v) {
						View s = parent.getChildAt(j + 1);
						ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(s, "scaleY", 1.1f, 1.0f);
						imgScaleDownYAnim.setDuration(time);
						ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(s, "scaleX", 1.1f, 1.0f);
						imgScaleDownXAnim.setDuration(time);
						animatorSet.playTogether(imgScaleDownXAnim, imgScaleDownYAnim);
						animatorSet.start();

					}
				}
				// From here on selections animate; only the first call, run with time 0, snaps to
				// size.
				time = 600;
				// Gallery positions are 0-based while setDot takes 1 to 3, so position 2 lights
				// the third dot.
				setDot(position + 1);
				Log.i("asdfg", position + "");

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mButton.setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View view) {
					if (!mButton.getText().toString().equals("使用中")) {
						// isAllowUseTheme is false for a theme not yet downloaded; then a tap
						// starts a download, guarded by isfirstdownload so it is requested once.
						if (!MainThemeController.isAllowUseTheme(theme.getLocal_version())) {
							if (isfirstdownload) {
								mButton.setText("下载中");
								mButton.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_open"));
								// A fill colour of 0 is fully transparent, so the progress bar
								// behind shows through while downloading.
								gradientDrawableButton.setColor(0);
								isfirstdownload = false;
								// Passes id, version and zip URL to whoever downloads; progress
								// returns through getDownloadInfo and the result through
								// whileDownloadEnd.
								EventCenter.post(new DownLoadThemeEvent(theme.getTheme_id(), theme.getVersion(), theme.getZip_url()));

							}

						} else {

							dialog = AlertBuilderQn.showAlertDialog(ThemeParticularActivity.this, "正在加载......", "提示", "", "", null);
							dialog.setCancelable(false);
							// After 1500 ms the timer tells other pages to close, dismisses the
							// dialog, finishes this page and stops itself.
							final Timer time = new Timer();
							time.schedule(new TimerTask() {
								@Override
								public void run() {
									EventCenter.post(new CloseThemeActivityEvent());
									dialog.cancel();
									finish();
									time.cancel();

								}
							}, 1500);
							// A config that fails to parse cancels the timer and dialog before
							// they fire and returns, so the page stays open and nothing about the
							// current theme changes.
							try {

								ThemeUtil.loadThemeConfig(theme);
							} catch (JSONException e) {
								e.printStackTrace();
								time.cancel();
								dialog.cancel();
								return;
							}
							// Changes only the in-memory row here; update_db below persists it,
							// and the refresh events are posted only once that save succeeds.
							utc.setThemeValue(String.valueOf(theme.getTheme_id()));
							User user = DataCenter.getUser();
							user.setUserThemeId(theme.getTheme_id());
							DataCenter.update_mem(user);
							// Every cached ListBook gets the theme's background id, so switching
							// theme also resets each list background.
							List<ListBook> list = DataCenter.reFreshListBookCache();
							String id = String.valueOf(theme.getBackground_id());
							for (int i = 0; i < list.size(); i++) {
								ListBook tmp = list.get(i);
								tmp.setList_bg_img(id);
								DataCenter.update_mem(tmp);
								Log.d("debug bg", "更新bg id" + id);
								Log.d("debug bg", "-------------");

							}

							DataCenter.update_db(utc, new DataCenter.OnSqlExecutedHandler() {

								@Override
								public void onSuccess() {
									EventCenter.post(new CloseMyInfoPagerEvent());
									EventCenter.post(new UpdateThemeUIEvent());
									EventCenter.post(new SelectRecordLineEvent());
									if (Helper.isDebuggable()) {
										EventCenter.post(new OpenChangeBackgroundEvent());
									}

								}

								@Override
								public void onFailure(Exception e) {
									e.printStackTrace();
								}
							});
							DataCenter.saveFunctionUsed("启用主题");
						}

					}

			}
		});

	}

	@Subscribe
	public void getDownloadInfo(onThemeDownLoading onTDD) {
		Log.i("url", "success");
		long mThemeId = onTDD.mThemeId;
		if (mThemeId != theme.getTheme_id()) {
			return;
		}
		int progress = onTDD.progress;
		mProgressBar.setProgress(progress);
		// At 50 or below the label keeps the accent colour, above it turns white; progress 50
		// stays accent, 51 turns white.
		if (progress <= 50) {
			mButton.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_open"));
		} else {
			mButton.setTextColor(Color.WHITE);
		}
	}

	@Subscribe
	public void whileDownloadEnd(onThemeDownLoadComplete onTDC) {
		if (onTDC.mThemeId != theme.getTheme_id()) {
			return;
		}
		if (onTDC.mIsSuccess) {
			// Re-reads the stored Theme by uuid so later isAllowUseTheme checks see its stored
			// local version; a null result keeps the current object.
			DataCenter.findFirstByUuid_db(Theme.class, theme.getUuid(), new DataCenter.OnFindFirstHandler() {

				@Override
				public void onSuccess(ModelBase aModel) {
					if (aModel != null) {
						theme = (Theme) aModel;
					}
					mButton.setText("使用");
					// Replaces the listener set in initListen with one that applies the theme the
					// same way and then also recomputes delete button visibility.
					mButton.setOnClickListener(new OnAClickListenerQN() {

						@Override
						public void onClickQN(View view) {
							if (!mButton.getText().toString().equals("使用中")) {
								if (!MainThemeController.isAllowUseTheme(theme.getLocal_version())) {
									if (isfirstdownload) {
										mButton.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_open"));
										gradientDrawableButton.setColor(0);
										mButton.setText("下载中");
										isfirstdownload = false;
										EventCenter.post(new DownLoadThemeEvent(theme.getTheme_id(), theme.getVersion(), theme.getZip_url()));

									}

								} else {
									dialog = AlertBuilderQn.showAlertDialog(ThemeParticularActivity.this, "正在加载......", "提示", "", "", null);
									dialog.setCancelable(false);
									final Timer time = new Timer();
									time.schedule(new TimerTask() {
										@Override
										public void run() {
											EventCenter.post(new CloseThemeActivityEvent());
											dialog.cancel();
											finish();
											time.cancel();

										}
									}, 1500);
									try {

										ThemeUtil.loadThemeConfig(theme);
									} catch (JSONException e) {
										e.printStackTrace();
										time.cancel();
										dialog.cancel();
										return;
									}
									utc.setThemeValue(String.valueOf(theme.getTheme_id()));
									User user = DataCenter.getUser();
									user.setUserThemeId(theme.getTheme_id());
									DataCenter.update_mem(user);
									List<ListBook> list = DataCenter.reFreshListBookCache();
									String id = String.valueOf(theme.getBackground_id());
									for (int i = 0; i < list.size(); i++) {
										ListBook tmp = list.get(i);
										tmp.setList_bg_img(id);
										DataCenter.update_mem(tmp);
										Log.d("debug bg", "更新bg id" + id);
										Log.d("debug bg", "-------------");

									}

									DataCenter.update_db(utc, new DataCenter.OnSqlExecutedHandler() {

										@Override
										public void onSuccess() {
											EventCenter.post(new CloseMyInfoPagerEvent());
											EventCenter.post(new UpdateThemeUIEvent());
											EventCenter.post(new SelectRecordLineEvent());
											if (Helper.isDebuggable()) {
												EventCenter.post(new OpenChangeBackgroundEvent());
											}

										}

										@Override
										public void onFailure(Exception e) {
											e.printStackTrace();
										}
									});
									DataCenter.saveFunctionUsed("启用主题");
									if (utc.getThemeValue().equals(String.valueOf(theme.getTheme_id()))) {
										btn_delete.setVisibility(View.GONE);
									} else if (MainThemeController.isDefaultThemeId(theme.getTheme_id())) {
										btn_delete.setVisibility(View.GONE);
									} else {
										if (!MainThemeController.isAllowUseTheme(theme.getLocal_version())) {
											btn_delete.setVisibility(View.GONE);
										} else {
											btn_delete.setVisibility(View.VISIBLE);
										}

									}
								}

							}
						}
					});
					// Delete is hidden for the theme in use, for default themes and for themes
					// that can't be used yet, and shown only for other downloaded themes.
					if (utc.getThemeValue().equals(String.valueOf(theme.getTheme_id()))) {
						btn_delete.setVisibility(View.GONE);
					} else if (MainThemeController.isDefaultThemeId(theme.getTheme_id())) {
						btn_delete.setVisibility(View.GONE);
					} else {
						if (!MainThemeController.isAllowUseTheme(theme.getLocal_version())) {
							btn_delete.setVisibility(View.GONE);
						} else {
							btn_delete.setVisibility(View.VISIBLE);
						}

					}
					mButton.setText("使用");
					// Hidden on success only; the failure branch keeps the bar and resets it to 0.
					mProgressBar.setVisibility(View.GONE);
					gradientDrawableButton.setColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_open"));
					mButton.setTextColor(Color.WHITE);
				}

				@Override
				public void onFailure(Exception e) {

				}
			});

		} else {
			Helper.showToast("网络信号差，主题下载失败");
			// Re-arms the download so the user can tap 下载 again after the failure.
			isfirstdownload = true;
			mButton.setText("下载");
			mProgressBar.setProgress(0);
			gradientDrawableButton.setColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_open"));
			mButton.setTextColor(Color.WHITE);
		}
	}

	private void initData() {
		// Same delete visibility rule as after a download: hidden when in use, default or not
		// usable.
		if (utc.getThemeValue().equals(String.valueOf(theme.getTheme_id()))) {
			btn_delete.setVisibility(View.GONE);
		} else if (MainThemeController.isDefaultThemeId(theme.getTheme_id())) {
			btn_delete.setVisibility(View.GONE);
		} else {
			if (!MainThemeController.isAllowUseTheme(theme.getLocal_version())) {
				btn_delete.setVisibility(View.GONE);
			} else {
				btn_delete.setVisibility(View.VISIBLE);
			}

		}

		mName.setText(theme.getName());
		double d = theme.getSize();
		// Bytes to megabytes; a size of 3145728 gives 3.0, formatted by Helper.formatNumber and
		// shown with an M suffix.
		d = (d / 1024) / 1024;
		mSize.setText(Helper.formatNumber(d) + "M");
		// 解析json,得到URL
		Log.i("url", "       3 ==> " + theme.getPreview_images());
		try {
			// Expects a JSON array of objects with a "url" key; at most three are copied, and a
			// parse error is only logged, leaving any remaining entries null.
			jsonArray = new JSONArray(theme.getPreview_images());
			for (int i = 0; i < jsonArray.length() && i < url.length; i++) {
				Log.i("url", jsonArray.getJSONObject(i).getString("url") + "");
				url[i] = jsonArray.getJSONObject(i).getString("url");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 设置adapter
		mAdapter = new MyAdapter();
		gallery.setAdapter(mAdapter);

	}

	/**
	 * Feeds the gallery exactly three preview pages, drawing each from url by position.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Always three pages whatever the JSON held; positions without a URL show no image.
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Convert c;
			if (convertView == null) {
				// Sizing runs only for freshly inflated views; recycled views keep their layout
				// params through the Convert holder.
				convertView = getLayoutInflater().inflate(R.layout.theme_particular_listview_layout, null);
				c = new Convert();
				c.imageView = (AutoAdjustHeightImageView) convertView.findViewById(R.id.imageView);
				// 设置宽高
				int height = (int) ((Helper.getDisplayHeight() - Helper.dip2px(197)) / 1.1);
				int width = (int) (height * 0.5634408602150538);
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) c.imageView.getLayoutParams();
				layoutParams1.width = width;
				layoutParams1.height = height;
				convertView.setTag(c);
			} else {
				c = (Convert) convertView.getTag();
			}

			// Local preview images are loaded from assets, remote ones over http
			if (url[position] == null) {
				c.imageView.setImageBitmap(null);
			} else if (!url[position].contains("http://")) {
				c.imageView.setImageBitmap(getBitmap(url[position]));
			} else {
				BitmapHelperQN.displayThemeImg(c.imageView, url[position], ThemeParticularActivity.this);
			}
			return convertView;
		}

		/**
		 * View holder stored as the row's tag so getView skips findViewById on recycled rows.
		 */
		class Convert {
			public AutoAdjustHeightImageView imageView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gallery, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// action_settings is consumed without doing anything; other items go to the base class.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Subscribe
	private void initUI(UpdateThemeUIEvent event){
		// viewThemeUnit is created once and reused on later refreshes.
		if(viewThemeUnit == null)
			this.viewThemeUnit = new ThemeUtil("ThemeParticularActivity").getUnit();

		// Also resets the dots to the first page on every refresh.
		setDot(1);
		mProgressBar.setBackgroundColor(0);
		mProgressBar.setProgressColor(this.viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_open"));
		this.title.setTextColor(this.viewThemeUnit.findIntAlphaWithColorByKey("themeandbg_main_text"));
		this.mName.setTextColor(this.viewThemeUnit.findIntAlphaWithColorByKey("baobiao_main_tittle_zhexian_text"));
		this.mSize.setTextColor(this.viewThemeUnit.findIntAlphaWithColorByKey("baobiao_line_chart_item_date"));
		this.mFree.setTextColor(this.viewThemeUnit.findIntAlphaWithColorByKey("baobiao_line_chart_item_date"));
		// The in-use button gets its own fill and stroke colour; every other state uses the accent
		// colour.
		if(mButton.getText().toString().equals("使用中")) {
			gradientDrawableButton.setColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_line_chart_item_tittle_text"));
			gradientDrawableButton.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("baobiao_line_chart_item_tittle_text"));
		}else {
			gradientDrawableButton.setColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_open"));
			gradientDrawableButton.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_open"));
		}
		mButton.setTextColor(Color.WHITE);

	}

	public ThemeUtil.ViewThemeUnit viewThemeUnit;

	/**
	 * Colours dot i (1 to 3) with the highlight key and the other two with the dim key; any other
	 * value falls back to highlighting the first dot. Needs viewThemeUnit, created in initUI.
	 */
	public void setDot(int i) {
		switch (i) {
			case 1:
				gradientDrawable.setColor(this.viewThemeUnit.findIntAlphaWithColorByKey("qianbao_zhuanzhuang_jiantou"));
				gradientDrawable2.setColor(this.viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_nei"));
				gradientDrawable3.setColor(this.viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_nei"));
				break;
			case 2:
				gradientDrawable2.setColor(this.viewThemeUnit.findIntAlphaWithColorByKey("qianbao_zhuanzhuang_jiantou"));
				gradientDrawable.setColor(this.viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_nei"));
				gradientDrawable3.setColor(this.viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_nei"));
				break;
			case 3:
				gradientDrawable3.setColor(this.viewThemeUnit.findIntAlphaWithColorByKey("qianbao_zhuanzhuang_jiantou"));
				gradientDrawable2.setColor(this.viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_nei"));
				gradientDrawable.setColor(this.viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_nei"));
				break;
			default:
				gradientDrawable.setColor(this.viewThemeUnit.findIntAlphaWithColorByKey("qianbao_zhuanzhuang_jiantou"));
				gradientDrawable2.setColor(this.viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_nei"));
				gradientDrawable3.setColor(this.viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_nei"));
				break;

		}
	}

	/**
	 * The delete button is the title bar's confirm view, and the back button its back view.
	 */
	private void init() {
		titleLayoutQN=(TitleLayoutQN)findViewById(R.id.theme_particular_title);
		title=(TextView)titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
		btn_back=(PagerTitleLayout)titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
		btn_delete = (TextView)titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
		gallery = (GalleryView) findViewById(R.id.theme_particular_listview);
		mDotSt = (TextView) findViewById(R.id.theme_particular_dot_one);
		mDotNd = (TextView) findViewById(R.id.theme_particular_dot_two);
		mDotRd = (TextView) findViewById(R.id.theme_particular_dot_three);
		mButton = (TextView) findViewById(R.id.theme_particular_button_button);
	
		mName = (TextView) findViewById(R.id.theme_particular_button_name);
		mSize = (TextView) findViewById(R.id.theme_particular_button_text);
		mFree = (TextView) findViewById(R.id.theme_particular_button_text2);
		mProgressBar = (RoundCornerProgressBar) findViewById(R.id.theme_particular_button_button2);
		// An empty local version means not downloaded (下载); otherwise 使用中 when the config row
		// names this theme, else 使用.
		if (TextUtils.isEmpty(theme.getLocal_version())) {
			mButton.setText("下载");

		} else {
			if(utc!=null&&utc.getThemeValue().equals(String.valueOf(theme.getTheme_id()))){
				mButton.setText("使用中");
			}else{
				mButton.setText("使用");
			}
		}

		// The casts need the dot and button backgrounds in the layout to be shape drawables; the
		// code elsewhere colours these same instances.
		gradientDrawable = (GradientDrawable) mDotSt.getBackground();
		gradientDrawable2 = (GradientDrawable) mDotNd.getBackground();
		gradientDrawable3 = (GradientDrawable) mDotRd.getBackground();
		gradientDrawableButton = (GradientDrawable) mButton.getBackground();
	
	}

	/**
	 * Decodes a raw resource as RGB_565, two bytes per pixel instead of four.
	 */
	private Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * Loads a bundled preview image by asset path; a failed open only logs the IOException and
	 * leaves the stream null.
	 */
	public Bitmap getBitmap(String fileName) {
		AssetManager assets = getAssets();
		InputStream is = null;
		try {
			is = assets.open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		IOUtils.closeQuietly(is);
		return bitmap;
	}

}
