/*
 * Builds an on-screen calculator keypad for entering an amount. It inflates the keyboard_rebuild
 * layout, themes each key, and routes every key press to the shared static CalculatorForJiyibi by
 * passing the pressed view's tag to count. Each count callback stores the result and formula in
 * static fields and forwards them to showResultCallBack, so a host screen can show the running
 * calculation. The confirm key toggles between an "OK" state, which hands cal_result to
 * newKeyboardCallBack, and an "=" state entered after plus or minus, which first evaluates the
 * expression. The calculator, the result and the callbacks are static, so all instances share them
 * and the latest assignment from any instance wins.
 */
package com.altarix.mobile.kdjz.modules;

import android.content.Context;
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

public class NewKeyboardForJiyibi extends LinearLayout {

    private TextViewTypeFaceXh number_1;
    private TextViewTypeFaceXh number_2;
    private TextViewTypeFaceXh number_3;
    private TextViewTypeFaceXh number_4;
    private TextViewTypeFaceXh number_5;
    private TextViewTypeFaceXh number_6;
    private TextViewTypeFaceXh number_7;
    private TextViewTypeFaceXh number_8;
    private TextViewTypeFaceXh number_9;
    private TextViewTypeFaceXh number_0;
    private TextViewTypeFaceXh qingkong;
    private TextViewTypeFaceXh dot;
    private ImageView btnDelete;
    private TextViewTypeFaceIcon tuige;
    private TextViewTypeFaceXh jiafa;
    private TextViewTypeFaceXh jianfa;
    public TextView ok;
    private View myView;
    private EditTextTypeFaceZh total;
    private boolean firstDigit = true;
    private String zhongjian = ""; //中间变量
    private double moneyHistory = 0;
    private String operator = "=";
    private boolean operateValidFlag = true;
    private EditText txtIp;
    public LinearLayout viewContent;

    /**
     * Shared by every keyboard instance; the listeners read it at click time, so replacing it
     * through initCalculator redirects all later key presses.
     */
    public static CalculatorForJiyibi cal;
    private View[] keyboard_texts;
    private LinearLayout keyboard_border;
    private TextView[] keyboard_text;
    private RelativeLayout keyboard_bg;
    public String aMoney = "0.00";
    private QNRippleView rippleView0;
    private QNRippleView rippleView1;
    private QNRippleView rippleView2;
    private QNRippleView rippleView3;
    private QNRippleView rippleView4;
    private QNRippleView rippleView5;
    private QNRippleView rippleView6;
    private QNRippleView rippleView7;
    private QNRippleView rippleView8;
    private QNRippleView rippleView9;
    private QNRippleView rippleViewqingkong;
    private QNRippleView rippleViewtuige;
    private QNRippleView rippleViewjiafa;
    private QNRippleView rippleViewjianfa;
    private QNRippleView rippleViewok;
    private QNRippleView rippleViewdot;
    private QNRippleView nowripple;
    private QNRippleView lasteripple;
    private int clickNum;

    /**
     * Static, so setCallBack on any instance replaces the receiver for all instances; onOkCallBack
     * fires only when the confirm key is in its "OK" state.
     */
    public static newKeyboardCallBack callBack;
    /**
     * Latest result reported by the calculator; each constructor resets it to "0.00", and the plus
     * and minus handlers treat "" or "0.00" as nothing entered yet.
     */
    public static String cal_result = "0.00";
    public static String Cal_formula;
    public static showResultCallBack showResultCallBack;
    /**
     * When true, the next plus or minus switches the confirm key to "=" even if cal_result is
     * still empty or "0.00"; plus, minus and clear all reset it to false, and this class never
     * sets it to true.
     */
    public static boolean isFromOutside = false;



    ///////////////////// 构造方法////////////////////////////////////////////
    public String getCal_result() {
        return cal_result;
    }

    public String getCal_formula() {
        return Cal_formula;
    }

    public NewKeyboardForJiyibi(Context context) {
        this(context, null);
    }

    public NewKeyboardForJiyibi(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates before initKeyboard because every findViewById there needs the inflated children.
     * It then creates a fresh static calculator and resets cal_result, which discards any
     * calculator set up through initCalculator before this instance was built.
     */
    public NewKeyboardForJiyibi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        (LayoutInflater.from(context)).inflate(R.layout.keyboard_rebuild, this);
        initKeyboard();
        cal = new CalculatorForJiyibi();
        cal_result = "0.00";
    }


    /**
     * Records the amount that getMoneyHistory returns; it does not feed the calculator, so the
     * running result is unaffected.
     */
    public void setViewsContent(double aMoney) {
        this.moneyHistory = aMoney;
        if (txtIp != null) {
            txtIp.setText(Helper.formatNumber(aMoney));
        }
    }

    /**
     * Replaces the shared calculator with one built from avalue; call it after the keyboard is
     * constructed, since each constructor overwrites cal.
     */
    public static void initCalculator(String avalue) {
        cal = new CalculatorForJiyibi(avalue);
    }


    /**
     * Assigns through this, but both targets are static, so the latest call from any instance
     * decides where results and confirmations go; either argument may be null, which every
     * dispatch checks.
     */
    public void setCallBack(newKeyboardCallBack callBack, showResultCallBack callBackShowCal) {

        this.callBack = callBack;
        this.showResultCallBack = callBackShowCal;

    }


    private void initKeyboard() {
        keyboard_bg = (RelativeLayout) findViewById(R.id.rebuild_keyboard_bg);
        keyboard_border = (LinearLayout) findViewById(R.id.rebuild_keyboard_border);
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
        ok = (TextView) findViewById(R.id.rebuild_keybord_number_txt_queding);
        dot = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt_dot);
        qingkong = (TextViewTypeFaceXh) findViewById(R.id.rebuild_keybord_number_txt_c);
        tuige = (TextViewTypeFaceIcon) findViewById(R.id.rebuild_keybord_number_btn_delete);
        // Used only by initKeyboardText, which colors each entry and attaches the press listener
        // to it; a key left out of this array keeps its layout styling and gets no press feedback.
        keyboard_text = new TextView[]{number_0, number_1, number_2, number_3, number_4, number_5, number_6, number_7, number_8, number_9, jiafa, jianfa, ok, dot, qingkong, tuige};

        initKeyboardText();

        // Returns false so the touch is not consumed here and the layout's normal handling
        // continues.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                return false;
            }
        });

        total = (EditTextTypeFaceZh) findViewById(R.id.jiyibi_txt_input);

        tuige.setOnClickListener(new OnAClickListenerQN_WithPage(getContext().getClass().getName()) {
            @Override
            public void onClickQN(View arg0) {

                // Backspace sends its tag to the calculator without touching the confirm key's
                // state, so an "=" shown after plus or minus stays in place.
                cal.count(tuige.getTag().toString(), new CalculatorForJiyibi.ContactInterface() {
                    @Override
                    public void callbackResult(String result, String formula) {
                        // Every key handler's callback follows this pattern: store result and
                        // formula in the static fields, then notify the display callback if one is
                        // registered.
                        cal_result = result;
                        Cal_formula = formula;
                        if (showResultCallBack != null) {
                            showResultCallBack.onShowResultCallBack(cal_result, Cal_formula);
                        }

                    }
                });

            }


        });


        jiafa.setOnClickListener(new OnAClickListenerQN_WithPage(getContext().getClass().getName()) {
            @Override
            public void onClickQN(View v) {
                // Switches the confirm key to "=" so the next confirm press evaluates instead of
                // submitting. Normally this happens only once something nonzero is entered, e.g.
                // cal_result "12.00" switches it but "0.00" does not; with isFromOutside set it
                // switches regardless of cal_result. It is skipped when the key already shows "=".
                if (!isFromOutside) {
                    if (!cal_result.equals("") && !cal_result.equals("0.00") && ok.getTag() != "=") {
                        ok.setText("=");
                        ok.setTag("=");
                    }
                } else if (isFromOutside && ok.getTag() != "=") {
                    ok.setText("=");
                    ok.setTag("=");
                }
                // Cleared on each plus press, so the override covers a single operator press only.
                isFromOutside = false;

                cal.count(jiafa.getTag().toString(), new CalculatorForJiyibi.ContactInterface() {
                    @Override
                    public void callbackResult(String result, String formula) {
                        cal_result = result;
                        Cal_formula = formula;
                        if (showResultCallBack != null) {
                            showResultCallBack.onShowResultCallBack(cal_result, Cal_formula);
                        }

                    }
                });


            }
        });

        jianfa.setOnClickListener(new OnAClickListenerQN_WithPage(getContext().getClass().getName()) {
            @Override
            public void onClickQN(View v) {
                // Same confirm-key rules as the plus handler, followed by the same flag reset and
                // a count call with the minus key's tag.
                if (!isFromOutside) {
                    if (!cal_result.equals("") && !cal_result.equals("0.00") && ok.getTag() != "=") {
                        ok.setText("=");
                        ok.setTag("=");
                    }
                } else if (isFromOutside && ok.getTag() != "=") {
                    ok.setText("=");
                    ok.setTag("=");
                }
                isFromOutside = false;
                cal.count(jianfa.getTag().toString(), new CalculatorForJiyibi.ContactInterface() {
                    @Override
                    public void callbackResult(String result, String formula) {
                        cal_result = result;
                        Cal_formula = formula;
                        if (showResultCallBack != null) {
                            showResultCallBack.onShowResultCallBack(cal_result, Cal_formula);
                        }
                    }
                });


            }
        });

        dot.setOnClickListener(new OnAClickListenerQN_WithPage(getContext().getClass().getName()) {
            @Override
            public void onClickQN(View v) {
                cal.count(dot.getTag().toString(), new CalculatorForJiyibi.ContactInterface() {
                    @Override
                    public void callbackResult(String result, String formula) {
                        cal_result = result;
                        Cal_formula = formula;
                        if (showResultCallBack != null) {
                            showResultCallBack.onShowResultCallBack(cal_result, Cal_formula);
                        }
                    }
                });

            }
        });


        // Clear puts the confirm key back in its submit state before the calculator resets, so the
        // next confirm press submits instead of evaluating.
        qingkong.setOnClickListener(new OnAClickListenerQN_WithPage(getContext().getClass().getName()) {
            @Override
            public void onClickQN(View v) {
                if(ok.getTag()=="=")//清空时把“=”按钮恢复为“确定”
                {
                    // The confirm handler tests the tag against "OK", so the tag and the visible
                    // label must change together.
                    ok.setTag("OK");
                    ok.setText("确定");
                }
                cal.count(qingkong.getTag().toString(), new CalculatorForJiyibi.ContactInterface() {
                    @Override
                    public void callbackResult(String result, String formula) {
                        cal_result = result;
                        Cal_formula = formula;
                        if (showResultCallBack != null) {
                            showResultCallBack.onShowResultCallBack(cal_result, Cal_formula);
                        }

                    }
                });
                isFromOutside = false;
            }
        });

        ok.setOnClickListener(new OnAClickListenerQN_WithPage(getContext().getClass().getName()) {
            @Override
            public void onClickQN(View arg0) {
                // In the "OK" state the current cal_result goes to newKeyboardCallBack as the
                // entered amount. In the "=" state the key flips back to "OK" first and then sends
                // the literal "OK" to the calculator, so the first press reports the evaluated
                // expression through showResultCallBack and only a second press passes cal_result
                // on.
                if (ok.getTag().toString().equals("OK")) {
                    if (callBack != null) {
                        callBack.onOkCallBack(cal_result);
                    }
                } else {
                    ok.setText("确定");
                    ok.setTag("OK");
                    cal.count("OK", new CalculatorForJiyibi.ContactInterface() {
                        @Override
                        public void callbackResult(String result, String formula) {
                            cal_result = result;
                            Cal_formula = formula;
                            if (showResultCallBack != null) {
                                showResultCallBack.onShowResultCallBack(cal_result, Cal_formula);
                            }

                        }
                    });
                }

            }

        });


        // Only the ten digit keys go through handleClickEvent; the operator, dot, clear, backspace
        // and confirm keys have their own listeners above.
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

    /**
     * Shared by every key: dims the key background to the pressed alpha on ACTION_DOWN and
     * restores the normal alpha on up, cancel or outside. Returning false lets the click listener
     * still receive the tap.
     */
    View.OnTouchListener lsnerOt = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.getBackground().setAlpha(ThemeUtil.findDecAlphaByKey("jiyibi_keyboard_bg_press"));
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE||motionEvent.getAction() == MotionEvent.ACTION_UP||motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                view.getBackground().setAlpha(ThemeUtil.findDecAlphaByKey("jiyibi_keyboard_bg"));
            }
            return false;
        }
    };

    /**
     * Reads the colors from ThemeUtil on every call, so calling it again picks up a changed theme.
     * Any exception is logged and swallowed; because the loop stops at the failing key, keys after
     * it keep their earlier colors and get no press listener.
     */
    private void initKeyboardText() {
        try {
            keyboard_bg.setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_keyboard_bg"));
            keyboard_border.setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_keyboard_border"));
            for (TextView t : keyboard_text) {
                t.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_keyboard_text"));
                t.setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_keyboard_bg"));
                t.setOnTouchListener(lsnerOt);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("SampleDev","init keyboard error");
        }
    }

    /**
     * Every digit key shares this handler: the clicked view's tag is the input passed to count, so
     * a key's meaning comes from its tag rather than from which field holds it. The null check
     * drops input while no calculator exists.
     */
    public void handleClickEvent(TextViewTypeFaceXh bt) {

        bt.setOnClickListener(new OnAClickListenerQN_WithPage(getContext().getClass().getName()) {
            @Override
            public void onClickQN(View v) {
                if (cal != null) {
                    cal.count(v.getTag().toString(), new CalculatorForJiyibi.ContactInterface() {
                        @Override
                        public void callbackResult(String result, String formula) {
                            cal_result = result;
                            Cal_formula = formula;
                            if (showResultCallBack != null) {
                                showResultCallBack.onShowResultCallBack(cal_result, Cal_formula);
                            }
                        }
                    });
                }
            }

        });

    }

    /**
     * Receives the final amount string when the user confirms while the key is in the "OK" state.
     */
    public interface newKeyboardCallBack {
        void onOkCallBack(String checkAmount);
    }

    /**
     * Called after every calculator step with the result and the formula text, so the host can
     * show the calculation as it is typed.
     */
    public interface showResultCallBack {
        void onShowResultCallBack(String checkAmount, String Cal_formula);
    }

    public double getMoneyHistory() {
        return this.moneyHistory;
    }


    /**
     * Reapplies the ThemeUtil colors to the background, border and keys; it also sets the press
     * listener again, which replaces the one attached earlier rather than adding a second.
     */
    public void updateKeyboardUI() {
        initKeyboardText();

    }
}
