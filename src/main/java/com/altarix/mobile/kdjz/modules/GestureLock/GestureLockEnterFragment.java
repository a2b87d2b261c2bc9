/*
 * Runs the gesture-password check screen that sits over the host activity until the user draws the
 * stored pattern or logs in again. onActivityCreated reads the global config, takes the saved
 * gesture code from it and hands that code to a GestureContentView, whose callbacks drive the
 * rest. A match resets the stored wrong-attempt count and removes the fragment. A miss raises the
 * count and shows how many tries remain, and when none remain it shows a login dialog that lasts
 * until login. The fragment listens for EventCenter events from construction until onDestroy, and
 * it keeps the config and the lock dialog in fields shared by these paths.
 */
package com.altarix.mobile.kdjz.modules.GestureLock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.QnTheme;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.DialogBlurBackgroundQN;
import com.altarix.mobile.kdjz.UIComponents.GestureLock.widget.GestureContentView;
import com.altarix.mobile.kdjz.UIComponents.GestureLock.widget.GestureDrawline;
import com.altarix.mobile.kdjz.common.BaseNormalFragment;
import com.altarix.mobile.kdjz.common.Events.BackgroundBitmapLoadedEvent;
import com.altarix.mobile.kdjz.common.Events.GestureLockLoginOpenEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 手势密码验证界面
 */
public class GestureLockEnterFragment extends BaseNormalFragment {
	private CircleImageView imgC;
	private ImageView defaultImg;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	private TextView mTextForget;

	/**
	 * The saved gesture code, read once from the global config before the views are built, so
	 * GestureContentView compares each drawn pattern against it.
	 */
	private String mCode;
	private GlobalConfig gl;
	private TextView mTextTip;

	/**
	 * The remaining count is this minus the stored wrong count. For example, 3 wrong tries leave
	 * 2, and 5 wrong tries leave 0, which forces the login dialog.
	 */
	public static final int MAX_WRONG_TIME = 5;

	/**
	 * The fragment registers here, not in onCreate, so events can arrive before any view exists.
	 * onBgLoad guards against this, and onDestroy unregisters.
	 */
	public GestureLockEnterFragment(){
		EventCenter.register(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_gesture_verify, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Helper.ctx = getActivityBase();
		// Order matters here: gl must be loaded before ObtainExtraData reads the code from it, and
		// mCode must be set before setUpViews passes it to the gesture view.
		gl = DataCenter.getGlobalConfig();
		ObtainExtraData();
		setUpViews();
		setUpListeners();
		setThemeUI();
	}
	
	@Subscribe
	public void onLoginEndHandler(GestureLockLoginOpenEvent event){
		// The activity is captured before finish() removes this fragment, so the follow-up dialog
		// still has a host to attach to.
		Activity aty=getActivityBase();
		finish();
		showToAddGestureCode(aty);
	}
	
	/**
	 * Built when the fragment is constructed. setThemeUI reads the avatar background and border
	 * colours from it.
	 */
	ThemeUtil.ViewThemeUnit viewThemeUnit=new ThemeUtil("GestureLockEnterFragment").getUnit();
	
	private void ObtainExtraData() {
        mCode = gl.getGesturecode();
    }

    private void setUpViews() {
        imgC = (CircleImageView)getView().findViewById(R.id.gesturelockenter_user_logo_icon);
        defaultImg = (ImageView)getView().findViewById(R.id.gesturelockenter_user_logo_default);
        mTextTip = (TextView)getView().findViewById(R.id.gesturelockenter_text_tip);
        mGestureContainer = (FrameLayout)getView().findViewById(R.id.gesture_container);
        mTextForget = (TextView)getView().findViewById(R.id.gesturelockenter_text_forget_gesture);

        // An empty listener makes the blurred background clickable, so taps on it are consumed and
        // do not reach the views underneath.
        getActivityBase().findViewById(R.id.gesture_bg_blur).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {

            }
        });
        // 创建手势密码view
        mGestureContentView = new GestureContentView(getActivityBase(),true,mCode, new GestureDrawline.GestureCallBack() {

            @Override
            public void checkedSuccess() {
                try {
                    // The count is reset to zero so the next time the lock appears the user again
                    // has the full MAX_WRONG_TIME tries.
                    GlobalConfig.setWrongGCodeNum(getActivityBase(), 0);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void checkedFail() {
                
                // The wrong pattern stays drawn for 1300 ms before the drawing is cleared.
                mGestureContentView.clearDrawlineState(1300L);
                mTextTip.setVisibility(View.VISIBLE);
                try {
                    // The new count is the cached config value plus one. lastLoginNum then reloads
                    // the config, so the tip shows the stored value.
                    GlobalConfig.setWrongGCodeNum(getActivityBase(), gl.getWronggesturecodetime()+1);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                
                // For example, on the fourth miss the count becomes 4 and the tip says 1 try is
                // left. On the fifth miss the count becomes 5, the remainder is 0 and the login
                // dialog replaces the tip.
                if(lastLoginNum()<=0)
                    showToLogin(getActivityBase());
                else{
                    mTextTip.setText(Html.fromHtml("<font color='#ff0000'>密码错了，还可以输入"+lastLoginNum()+"次</font>"));

                    Animation shakeAnimation = AnimationUtils.loadAnimation(GestureLockEnterFragment.this.getActivity(), R.anim.shake_3times);
                    mTextTip.startAnimation(shakeAnimation);

                }
            }

			@Override
			public void onGestureCodeInput(String inputCode) {
				
			}
        });
        // 设置手势解锁显示到哪个布局里面
        mGestureContentView.setParentView(mGestureContainer);

        setLoginUI();
        updateBg();
        // This does the same as the blur background listener: taps on the base background are
        // swallowed.
        getActivity().findViewById(R.id.bg).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {

            }
        });

    }
    
    public void updateBg(){
    	ListBook book = DataCenter.getCurListbook();
		// When no current book exists, the user is pointed at the default book id and the book is
		// looked up again. After that, book is used for the theme check below.
		if(book == null) 
		{
			User user = DataCenter.getUser();
			user.setUsedBookUuid(DataMocker.list_book_id_default);
			book = DataCenter.getCurListbook();
			DataCenter.update_mem(user);
		}
    	
    	RelativeLayout lyt = (RelativeLayout)getActivity().findViewById(R.id.gesture_verify_container);
    	// The container contrasts with the book's theme: white behind the dark theme and dark gray
    	// otherwise.
    	if(DataCenter.getThemeCurBook(book)==QnTheme.QN_THEME_DARK) lyt.setBackgroundColor(Color.WHITE);
    	else lyt.setBackgroundColor(Color.DKGRAY);
    }
    
    @Subscribe
    public void onBgLoad(BackgroundBitmapLoadedEvent evt)
    {
    	// Registration starts in the constructor, so this event may come while no view exists.
    	// Without this return the lookup below would fail on a null view.
    	if(this.getView() == null) return;
    	DialogBlurBackgroundQN bgc = (DialogBlurBackgroundQN)this.getView().findViewById(R.id.gesture_bg_blur);
    	bgc.setBg();
    }
    
    /**
     * 密码还能输入的次数
     * @return
     */
    public int lastLoginNum(){
    	// The config is reloaded rather than trusting the cached gl, so a count just written in
    	// checkedFail is included.
    	gl = DataCenter.getGlobalConfig();
        int wrongNum=gl.getWronggesturecodetime();
        return MAX_WRONG_TIME - wrongNum;
    }
    /**
     * 设置用户头像
     */
    public void setLoginUI() {
    	// This stays null if the database read fails, and the default avatar is then kept.
    	User oneUser = null;
		try {
			oneUser = User.getUser();
		} catch (DbException e) {
			e.printStackTrace();
		}
        // The bundled default picture is always loaded into imgC and hidden first. imgC is shown
        // only in the branch below.
        imgC.setImageBitmap(BitmapHelperQN.getBitmapCompressByDrawableId(R.drawable.touxiang, Helper.dip2px(getActivityBase(), 80.0F), Helper.dip2px(getActivityBase(), 80.0F), 60, true,
                getActivityBase()));
        imgC.setVisibility(View.GONE);
        defaultImg.setVisibility(View.VISIBLE);

        // 已登录且有头像时显示用户头像，否则显示默认头像
        if (oneUser!=null&&oneUser.isUserLogin()&& !oneUser.getImgHead().equals("") && !oneUser.getImgHead().equals("null")) {
            BitmapHelperQN.display_head_photo(imgC, oneUser.getImgHead(), getActivityBase(),Helper.dip2px(35.0F),Helper.dip2px(35.0F), null);
            imgC.setVisibility(View.VISIBLE);
            defaultImg.setVisibility(View.GONE);
        }
    }
    private void setUpListeners() {
    	mTextForget.setOnClickListener(clickListener);
    }

    OnAClickListenerQN clickListener = new OnAClickListenerQN() {
		
		@Override
		public void onClickQN(View v) {
			// Only the forget-gesture text uses this listener. Other ids fall through with no
			// action.
			switch (v.getId()) {
    			case R.id.gesturelockenter_text_forget_gesture:
    			{
                    AlertDialog dg=AlertBuilderQn.showAlertDialog(getActivity(), "忘记密码，需重新登录", "提示", "重新登录", "取消",
    						new AlertBuilderQn.AlertBuilderOperateHandler() {
    							
    							@Override
    							public void onConfirmClick() {
    								Intent itn=new Intent();
    								itn.putExtra("isFromLock", true);
    								itn.putExtra("isLogin", true);
    								itn.setClass(getActivityBase(), LoginActivity.class);
    								// The login page is started from the activity, so its result
    								// reaches the activity rather than coming straight to this
    								// fragment.
    								getActivityBase().startActivityForResult(itn, RequstCodeQN.LOGIN_PAGE);
    							}
    							
    							@Override
    							public void onCancelClick() {
    								
    							}
    						});
                    dg.show();
                    break;
    			}
    			default:
    				break;
			}
		}
	};
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The lock is dismissed only for result code 600 with a true isLogin extra. Every other
		// result leaves it in place.
		if(resultCode==600)
		{
			if (data != null && data.getBooleanExtra("isLogin", false)) {
	            finish();
	        }
		}
	}
    

    
    private AlertDialog mdialog;
    
	/**
	 * Any open lock dialog is dismissed first so it does not outlive the fragment.
	 * commitAllowingStateLoss lets the removal go through even after the activity has saved its
	 * state.
	 */
	private void finish()
	{
        if(mdialog!=null){
            mdialog.dismiss();
            mdialog=null;
        }

        FragmentManager m = getActivityBase().getSupportFragmentManager();
        FragmentTransaction trans = m.beginTransaction();
        trans.setCustomAnimations(R.anim.dialog_fade_in,R.anim.dialog_fade_out);
        trans.remove(GestureLockEnterFragment.this);
        trans.commitAllowingStateLoss();
	}
	/**
	 * 手势密码错误次数过多，弹窗提示用户登录解锁
	 * @param aty
	 */
	public void showToLogin (final Activity aty){
        mTextTip.setText("");
		// When a lock dialog is already showing, nothing happens. Repeated calls from checkedFail
		// and onResume therefore never stack dialogs.
		if(mdialog!=null&&mdialog.isShowing());
		else
		{
			mdialog=AlertBuilderQn.showAlertDialog(getActivityBase(), 
	    			"手势密码输入错误次数过多，账户已被锁定，请登录解锁", 
	    			"提示", "登录解锁",
	    			"", 
	    			new AlertBuilderQn.AlertBuilderOperateHandler() {
	
	    		@Override
	    		public void onConfirmClick() {
	    			new IntentController(aty) {
						
						@Override
						public void CanDO() {
							Intent itn=new Intent();
		    				itn.putExtra("isFromLock", true);
		    				itn.putExtra("isLogin", true);
		    				itn.setClass(aty, LoginActivity.class);
		    				aty.startActivityForResult(itn, RequstCodeQN.LOGIN_PAGE);
						}
					};
	    			// The dialog is cleared after confirming so a later showToLogin can build a
	    			// new one.
	    			if(mdialog!=null){
	                    mdialog.dismiss();
	                    mdialog=null;
	                }
	
	    		}
		    		
	    		@Override
	    		public void onCancelClick() {
	    			
	    		}
	    		},false);

			}
	}
	 
	
	
	
	 @Override
	public void onResume() {
		// The limit is checked again on every resume, so a user who has used up all tries sees the
		// login dialog on returning to the screen.
		if(lastLoginNum()<=0)
			showToLogin(getActivityBase());
		super.onResume();
	}
	 
	 @Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.unRegister(this);
	}
	 
	/**
	 * The dialog's confirm slot holds the "set later" choice and does nothing. Only the cancel
	 * slot, labelled "set now", opens GestureLockEditActivity for a result.
	 */
	public static void showToAddGestureCode(final Activity aty){
		AlertBuilderQn.showAlertDialog(aty, "之前设置手势密码已失效",
				"提示", "稍后设置", "立即设置",
				new AlertBuilderQn.AlertBuilderOperateHandler() {
					
					@Override
					public void onConfirmClick() {
						
					}
					
					@Override
					public void onCancelClick() {

						Intent itn=new Intent();
						itn.setClass(aty, GestureLockEditActivity.class);
						aty.startActivityForResult(itn, RequstCodeQN.GESTURE_EDIT_PAGE);
					}
				});
	}
	
	public void setThemeUI(){
		// The cast requires both avatar backgrounds to be GradientDrawable shapes; any other
		// drawable type would throw a ClassCastException here.
		GradientDrawable gd1=(GradientDrawable) getView().findViewById(R.id.gesturelockenter_user_logo).getBackground();
		gd1.setColor(viewThemeUnit.findIntColorByKey("my_info_head_bg"));
		GradientDrawable gd2=(GradientDrawable) getView().findViewById(R.id.gesturelockenter_user_logo_biankuang).getBackground();
		gd2.setColor(viewThemeUnit.findIntAlphaWithColorByKey("my_info_head_line"));
	}

}
