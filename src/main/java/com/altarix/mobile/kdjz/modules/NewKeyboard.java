/*
 * A calculator-style number pad view that loads its layout, colors its keys, and sends each key's
 * tag string to a shared Calculator. Digits, dot, backspace, plus, minus and clear each call
 * cal.count with their tag. The result goes into the static cal_result and, when set, to
 * showResultCallBack. The ok key switches between "=" and "OK": plus or minus turn it into "=",
 * pressing "=" runs count("OK") and turns it back, and pressing "OK" passes cal_result to
 * newKeyboardCallBack. cal, cal_result, isFromOutside and both callbacks are static, so all
 * instances share them, and each constructor resets cal and cal_result.
 */
package com.altarix.mobile.kdjz.modules;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.EditTextTypeFaceZh;
import com.altarix.mobile.kdjz.UIComponents.QNRippleView;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceIcon;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN_WithPage;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class NewKeyboard extends LinearLayout {
	/**
	 * Shared by every instance, reset by each constructor and overwritten by every Calculator
	 * callback; it is the value passed to onOkCallBack.
	 */
	public static String cal_result = "0.00";//计算结果
	public static Calculator cal;
	/**
	 * When true, the next plus or minus press switches the ok key to "=" even if cal_result is
	 * empty or "0.00". Plus, minus and clear set it back to false.
	 */
	public static boolean isFromOutside=false;//是否从外部引入结果，若是，增加等号按钮显示
	//键盘结果计算
	public static showResultCallBack showResultCallBack;
	/**
	 * Receives the running result after every key press that goes through the Calculator.
	 */
	public interface showResultCallBack{
		void onShowResultCallBack(String cal_result);
	}
	//点击OK按钮的回调
	public static newKeyboardCallBack callBack;
	/**
	 * Receives cal_result only when the ok key is pressed while its tag is "OK".
	 */
	public interface newKeyboardCallBack{
		void onOkCallBack(String cal_result);
	}
	private View myView;
	/**
	 * 是否第一次超出最大值（第一次超出时不提示）
	 */
	private boolean isFirstMaxVal=true;
	private RelativeLayout keyboard_bg;
	private LinearLayout keyboard_border;
	/**
	 * The sixteen keys in one array, so initKeyboardText can color them and attach the press
	 * listener in one loop.
	 */
	private TextView[] keyboard_text;
	private View[] keyboard_texts;
	/**
	 * Set from the XML attribute in the constructor. When true, keys use the global ThemeUtil
	 * colors and get press feedback; when false, they use viewThemeUnit colors with no press
	 * feedback.
	 */
	public boolean isNeedTheme = false; // 区分主题，是否是给记一笔用的
	/**
	 * Source of the key colors when isNeedTheme is false.
	 */
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("NewKeyboard").getUnit();
	/**
	 * 主键盘相关
	 */
	private TextViewTypeFaceXh number_1, number_2,
	number_3, number_4, number_5, number_6, number_7, number_8,
	number_9, number_0, jiafa, jianfa, ok, dot, qingkong;
	/**
	 * 可拖动框内容
	 */
	public LinearLayout viewContent;
	/**
	 * 退格键
	 */
	private TextViewTypeFaceIcon tuige;
	/**
	 * 记一笔屏幕上的输入文本（用户自己输入的）
	 */
	private EditText txtIp;

	private EditTextTypeFaceZh total;
	/**
	 * 退格框
	 */
	private ImageView btnDelete;
	/**
	 * true为用户输入第一个按键，false反之
	 */
	private boolean firstDigit = true;
	/**
	 * 上一次计算的结果
	 */
	private String zhongjian = "";
	//临时金额的字符串表示
	public String aMoney = "0.00";
	/**
	 * 输入当前屏幕上显示的字符串所代表着的数字大小，包括以前输入的
	 */
	private double moneyHistory = 0.0;
	/**
	 * 代表点击了哪个运算符号
	 */
	private String operator = "=";
	/**
	 * 运算合法标志
	 */
	private boolean operateValidFlag = true;

	/**
	 * 主键盘部分
	 */
	private QNRippleView rippleView1, rippleView2, rippleView3,
	rippleView4, rippleView5, rippleView6, rippleView7, rippleView8,
	rippleView9, rippleView0, rippleViewjiafa, rippleViewjianfa,
	rippleViewok, rippleViewdot, rippleViewqingkong, rippleViewtuige;
	/**
	 * 记录点击次数
	 */
	private int clickNum;
	/**
	 * 上一个选中的计算符号按钮
	 */
	private QNRippleView lasteripple;

	/**
	 * 当前选中的计算符号按钮
	 */
	private QNRippleView nowripple;

	/**
	 * Returns the static field, so the value may come from a press on any keyboard instance.
	 */
	public String getCal_result() {
		return cal_result;
	}

	/**
	 * Stores the amount for getMoneyHistory and shows it through Helper.formatNumber only when
	 * txtIp is non-null.
	 */
	public void setViewsContent(double money) {
		moneyHistory = money;
		if (txtIp != null) {
			txtIp.setText(Helper.formatNumber(money));
		}
	}
	/**
	 * Replaces the shared Calculator with one built from the given amount string, which every
	 * instance then uses. A keyboard constructed later replaces it again.
	 */
	public static void initCalculator(String money) {
		cal=new Calculator(money);
	}

	/**
	 * Both targets are static fields, so the most recent call on any instance decides the
	 * callbacks for all keyboards.
	 */
	public void setCallBack(newKeyboardCallBack keyboardCallBack, showResultCallBack showResultCallBack2) {
		callBack=keyboardCallBack;
		showResultCallBack=showResultCallBack2;
	}
	public NewKeyboard(Context context) {
		this(context,null);
	}
	public NewKeyboard(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/**
	 * isNeedTheme must be read before inflating, because initKeyboard chooses its coloring branch
	 * from it. After setup the shared calculator and result are reset, dropping any state other
	 * code set earlier.
	 */
	public NewKeyboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray t = context.obtainStyledAttributes(attrs,R.styleable.NewKeyboard);
		// Without the attribute the keyboard uses the untinted ThemeUtil unit.
		isNeedTheme = t.getBoolean(R.styleable.NewKeyboard_isNeedTheme,false);
		t.recycle();
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view, so the findViewById calls in initKeyboard can find the keys.
		mInflater.inflate(R.layout.keyboard_rebuild, this);
		initKeyboard();
		cal = new Calculator();
		cal_result="0.00";
	}
	private void initKeyboard() {
		keyboard_bg = (RelativeLayout)findViewById(R.id.rebuild_keyboard_bg);
		keyboard_border = (LinearLayout)findViewById(R.id.rebuild_keyboard_border);
		number_0 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt0);
		number_1 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt1);
		number_2 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt2);
		number_3 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt3);
		number_4 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt4);
		number_5 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt5);
		number_6 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt6);
		number_7 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt7);
		number_8 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt8);
		number_9 = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt9);
		jiafa = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_btn_plus);
		jianfa = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt_reduse);
		ok = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt_queding);
		dot = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt_dot);
		qingkong = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt_c);
		tuige = (TextViewTypeFaceIcon) findViewById(R.id.rebuild_keybord_number_btn_delete);
		keyboard_text =new TextView[] {number_0,number_1,number_2,number_3,
				number_4,number_5,number_6,number_7,number_8,number_9,
				jiafa,jianfa,ok,dot,qingkong,tuige};
		initKeyboardText();
		// Returns false, so no touch is consumed and key clicks still work.
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		/**
		 * 获取记一笔屏幕上输入的文本
		 */
		total = (EditTextTypeFaceZh) findViewById(R.id.jiyibi_txt_input);
		// Backspace sends its tag to the Calculator and publishes the result without changing the
		// ok key.
		tuige.setOnClickListener(new OnAClickListenerQN_WithPage(getContext().getClass().getName()) {
			@Override
			public void onClickQN(View v) {
				cal.count(tuige.getTag().toString(), new Calculator.ContactInterface() {
					
					@Override
					public void callbackResult(String result) {
						cal_result=result;
						if(showResultCallBack!=null){
							showResultCallBack.onShowResultCallBack(cal_result);
						}
					}
				});
			}
		});
		// Plus switches ok to "=" when there is a non-empty, non-"0.00" result or the value came
		// from outside. For example, cal_result "0.00" with isFromOutside false leaves ok showing
		// "OK".
		jiafa.setOnClickListener(new OnAClickListenerQN_WithPage(getContext().getClass().getName()) {

			@Override
			public void onClickQN(View v) {
				if(!isFromOutside){
					if(!cal_result.equals("")&&!cal_result.equals("0.00")){
						if(ok.getTag()!="="){
							ok.setText("=");
							ok.setTag("=");
						}
					}
				}else{
					// isFromOutside is already known to be true in this branch, so only the tag
					// check matters.
					if(isFromOutside&&ok.getTag()!="="){
						ok.setText("=");
						ok.setTag("=");
					}
				}
				// Cleared before counting, so only the first operator after an outside value
				// forces "=".
				isFromOutside=false;
				cal.count(jiafa.getTag().toString(), new Calculator.ContactInterface() {
					
					@Override
					public void callbackResult(String result) {
						cal_result=result;
						if(showResultCallBack!=null){
							showResultCallBack.onShowResultCallBack(cal_result);
						}
					
					}
				});
				
			}
		});

		// Same logic as plus, sending the minus key's tag.
		jianfa.setOnClickListener(new OnAClickListenerQN_WithPage(getContext().getClass().getName()) {
			@Override
			public void onClickQN(View v) {
				if(!isFromOutside){
					if(!cal_result.equals("")&&!cal_result.equals("0.00")){
						if(ok.getTag()!="="){
							ok.setText("=");
							ok.setTag("=");
						}
					}
				}else{
					if(isFromOutside&&ok.getTag()!="="){
						ok.setText("=");
						ok.setTag("=");
					}
				}
				isFromOutside=false;
				cal.count(jianfa.getTag().toString(), new Calculator.ContactInterface() {
					
					@Override
					public void callbackResult(String result) {
						cal_result=result;
						if(showResultCallBack!=null){
							showResultCallBack.onShowResultCallBack(cal_result);
						}
					
					}
				});
			}
		});

		// The dot is passed to the Calculator like any key; any decimal-point rules belong to
		// Calculator.count.
		dot.setOnClickListener(new OnAClickListenerQN_WithPage(getContext().getClass().getName()) {

			@Override
			public void onClickQN(View v) {
				cal.count(dot.getTag().toString(), new Calculator.ContactInterface() {
					
					@Override
					public void callbackResult(String result) {
						cal_result=result;
						if(showResultCallBack!=null){
							showResultCallBack.onShowResultCallBack(cal_result);
						}
					
					}
				});
			}
		});

		// Clear puts ok back to "OK" and clears isFromOutside, so a following OK press passes on
		// whatever result the clear produced.
		qingkong.setOnClickListener(new OnAClickListenerQN_WithPage(getContext().getClass().getName()) {
			
			@Override
			public void onClickQN(View v) {
				if(ok.getTag()=="="){
					ok.setTag("OK");
					ok.setText("OK");
				}
				cal.count(qingkong.getTag().toString(), new Calculator.ContactInterface() {
					
					@Override
					public void callbackResult(String result) {
						cal_result=result;
						if(showResultCallBack!=null){
							showResultCallBack.onShowResultCallBack(cal_result);
						}
					
					}
				});
				isFromOutside=false;
			}
		});

		// With tag "OK", the current result goes to onOkCallBack without recalculating. Otherwise
		// the key returns to "OK" and count("OK") evaluates the pending input, so a second press
		// delivers that result.
		ok.setOnClickListener(new OnAClickListenerQN_WithPage(getContext().getClass().getName()) {

			@Override
			public void onClickQN(View v) {
				//如果是=，改为OK
				if(ok.getTag().toString().equals("OK")){
					if(callBack!=null){
						callBack.onOkCallBack(cal_result);
					}
				}else{
					ok.setText("OK");
					ok.setTag("OK");
					cal.count("OK", new Calculator.ContactInterface() {
					
					@Override
					public void callbackResult(String result) {
						cal_result=result;
						if(showResultCallBack!=null){
							showResultCallBack.onShowResultCallBack(cal_result);
						}
					
					}
					});
				}
			}
		});
		// Digits share one handler, which adds the size check to the usual result publishing.
		handleClickEvent(number_0);
		handleClickEvent(number_1);
		handleClickEvent(number_2);
		handleClickEvent(number_3);
		handleClickEvent(number_4);
		handleClickEvent(number_5);
		handleClickEvent(number_6);
		handleClickEvent(number_7);
		handleClickEvent(number_8);
		handleClickEvent(number_9);
	}

	private void initKeyboardText() {
		try {
			// Only the themed branch attaches lsnerOt, because the alpha keys it reads come from
			// the global ThemeUtil.
			if(isNeedTheme) {
				keyboard_bg.setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_keyboard_bg"));
				keyboard_border.setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_keyboard_border"));
				for(TextView tv:keyboard_text){
					tv.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_keyboard_text"));
					tv.setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_keyboard_bg"));
					tv.setOnTouchListener(lsnerOt);
				}
			} else {
				keyboard_bg.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_keyboard_bg"));
				keyboard_border.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_keyboard_border"));
				for(TextView tv:keyboard_text){
					tv.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_keyboard_text"));
					tv.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_keyboard_bg"));
				}
			}
		} catch (Exception e) {
			// Any theme lookup failure is only logged. Keys colored before the failure keep their
			// new colors and the rest keep their old ones.
			e.printStackTrace();
			Logger.i("TestTang","init keyboard error");
		}
	}
	/**
	 * Dims the key background on ACTION_DOWN and restores it on up, cancel or outside. Returning
	 * false lets the click listener still fire.
	 */
	View.OnTouchListener lsnerOt=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下事件
				v.getBackground().setAlpha(ThemeUtil.findDecAlphaByKey("jiyibi_keyboard_bg_press"));
			}
			if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				v.getBackground().setAlpha(ThemeUtil.findDecAlphaByKey("jiyibi_keyboard_bg"));
			}
			return false;
		}
	};
	public void handleClickEvent(final TextViewTypeFaceXh textView) {
		textView.setOnClickListener(new OnAClickListenerQN_WithPage(getContext().getClass().getName()) {
			@Override
			public void onClickQN(View v) {
				// Digit presses do nothing while no Calculator exists.
				if(cal !=null){
					cal.count(v.getTag().toString(), new Calculator.ContactInterface() {
						@Override
						public void callbackResult(String result) {
							cal_result=result;
							try {
								Double money=Double.parseDouble(cal_result);
								// The result is compared in hundredths. For example, 10000000.00
								// gives 1000000000, which is over 999999999. The first result over
								// the limit only sets the flag with no toast. A later result still
								// over the limit shows the toast, and dropping back under the
								// limit re-arms the silent first case.
								if(money*100>999999999d){
									if(!isFirstMaxVal){
										Helper.showToast("数字太多，放不下啦");
									}
									isFirstMaxVal=false;
								}else{
									isFirstMaxVal=true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(showResultCallBack!=null){
								showResultCallBack.onShowResultCallBack(cal_result);
							}
						}
					});
					
				}
			}
		});
	}
	/**
	 * 获取用户在屏幕上输入的文本所表示的double形式
	 */
	public double getMoneyHistory() {
		// Changed only by setViewsContent.
		return moneyHistory;
	}
	/**
	 * Reapplies the colors, for example after a theme change. In the themed branch the press
	 * listener is attached again.
	 */
	public void updateKeyboardUI(){
		initKeyboardText();
	}

}
