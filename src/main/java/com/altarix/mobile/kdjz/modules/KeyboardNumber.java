/*
 * Turns a numeric keypad into a money amount shown in an EditText, and supports chained addition
 * and subtraction. The integer part is built in txtContentPre and a two-digit fraction in
 * txtContentDot, while moneyRecords holds the running total. The digit, clear, dot, plus and minus
 * keys share one click listener, the delete key trims one digit, and the confirm key runs
 * handleModule. handleModule either applies the pending operation or hands the formatted text to
 * the callback. setViews must run before onCreate, because onCreate looks up the keys inside
 * viewContent and setPlugModule writes to btnQd.
 */
package com.altarix.mobile.kdjz.modules;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN_WithPage;
import com.altarix.mobile.kdjz.modules.AddNewRecord.JiyibiActivity;

import java.util.ArrayList;

/**
 * Numeric keypad bound to an input field, with simple plus/minus arithmetic.
 * 
 *      1) get and set views
 *      2) callback and passvalue
 *
 */
@Deprecated
public class KeyboardNumber {
	private Activity app;
	public static int MODULE_PLUS = 1;
	public static int MODULE_REDUSE = 2;
	public LinearLayout viewContent;
	private EditText txtIp;
	public keyboardCallBack callback;
	private ArrayList<View> btnsNumber;
	private ImageView btnDelete;
	private TextView btnQd;
	/**
	 * An integer digit is appended only while the displayed text is shorter than this, and that
	 * text includes the dot and fraction, so "1234567.00" (10 chars) accepts no more digits.
	 */
	private int MAX_NUMBER = 10;

	/**
	 * Integer part as typed; "" means empty, and a lone "-" is a pending negative sign.
	 */
	private String txtContentPre = "";
	/**
	 * Fraction digits, where "0" means none; the first digit d becomes d+"0" and a second digit
	 * replaces that trailing zero.
	 */
	private String txtContentDot = "0";
	private Boolean isDotModule = false;
	/**
	 * 0 when no operation is pending, otherwise MODULE_PLUS or MODULE_REDUSE; change it through
	 * setPlugModule so the confirm label stays in step.
	 */
	public int plugModule = 0;
	public boolean isFirstOperate = true;
	/**
	 * Set after an operator or confirm so the next digit clears both buffers and starts a new
	 * operand.
	 */
	public boolean isModuleBegin = false;
	private Double moneyRecords = 0d;
	private double moneyHistory = 0;
	/**
	 * Cleared right after an operator, so a second operator or confirm with no digit in between
	 * does not apply the same operand again.
	 */
	private boolean isClickNumber = true;

	/**
	 * Darkens a key on press and restores it on release, cancel or outside; returning false lets
	 * the click still fire.
	 */
	View.OnTouchListener lsnerOt = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				v.setBackgroundColor(0xFF585858);

			if (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				v.setBackgroundColor(0xFF686868);
			return false;
		}
	};
	OnAClickListenerQN_WithPage lsnerNumber;
	OnAClickListenerQN lsnerDelete;

	 OnAClickListenerQN lsnerQd;

	public KeyboardNumber(Activity main) {
		this.app = main;
		lsnerQd = new OnAClickListenerQN_WithPage(app
				.getClass().getName()) {
			@Override
			public void onClickQN(View v) {
				handleModule();
				setPlugModule(0);
				isModuleBegin = true;
			}
		};
		lsnerNumber = new OnAClickListenerQN_WithPage(app.getClass().getName()) {
			@Override
			public void onClickQN(View v) {
				if (isModuleBegin) {
					isModuleBegin = false;
					txtContentPre = "";
					txtContentDot = "0";
				}
				String curStr = "";
				switch (v.getId()) {
				case R.id.rebuild_keybord_number_txt0:
					isClickNumber = true;
					curStr = "0";
					break;
				case R.id.rebuild_keybord_number_txt1:
					isClickNumber = true;
					curStr = "1";
					break;
				case R.id.rebuild_keybord_number_txt2:
					isClickNumber = true;
					curStr = "2";
					break;
				case R.id.rebuild_keybord_number_txt3:
					isClickNumber = true;
					curStr = "3";
					break;
				case R.id.rebuild_keybord_number_txt4:
					isClickNumber = true;
					curStr = "4";
					break;
				case R.id.rebuild_keybord_number_txt5:
					isClickNumber = true;
					curStr = "5";
					break;
				case R.id.rebuild_keybord_number_txt6:
					isClickNumber = true;
					curStr = "6";
					break;
				case R.id.rebuild_keybord_number_txt7:
					isClickNumber = true;
					curStr = "7";
					break;
				case R.id.rebuild_keybord_number_txt8:
					isClickNumber = true;
					curStr = "8";
					break;
				case R.id.rebuild_keybord_number_txt9:
					isClickNumber = true;
					curStr = "9";
					break;
				// Resets the total, both buffers, dot mode and the pending operation, leaving the
				// field empty.
				case R.id.rebuild_keybord_number_txt_c:
					if (String.valueOf(txtIp.getText()).equals("")) {
						txtIp.setText("0");
					}
					moneyRecords = 0d;
					txtContentPre = "";
					txtContentDot = "0";
					txtIp.setText("");
					isDotModule = false;
					isModuleBegin = false;
					setPlugModule(0);
					if (app.getClass().equals(JiyibiActivity.class))
						UserOperationTrackUtil.onEvent(app, "jiyibi2");
					break;
				// Only switches later digits into the fraction; nothing is redrawn here.
				case R.id.rebuild_keybord_number_txt_dot:
					isDotModule = true;
					if (app.getClass().equals(JiyibiActivity.class))
						UserOperationTrackUtil.onEvent(app, "jiyibi3");
					return;
				case R.id.rebuild_keybord_number_txt_reduse:
					if (app.getClass().equals(JiyibiActivity.class))
						UserOperationTrackUtil.onEvent(app, "jiyibi4");
					// With an operation already pending, it is applied first, so "5 + 3 -" shows 8
					// before the subtraction is armed.
					if (plugModule != 0) {
						handleModule();
						isDotModule = false;
						setPlugModule(MODULE_REDUSE);
						isModuleBegin = true;
						isClickNumber = false;
						return;
					}
					isDotModule = false;
					moneyRecords = ((txtIp.getText().toString().equals("")) ? 0d : Double.valueOf(String.valueOf(txtIp.getText())));
					txtContentDot = "0";
					isClickNumber = false;
					// Before anything has been typed since setViews, minus acts as a sign: it
					// breaks to the redraw below with an empty digit and shows "-0.00".
					if (isFirstOperate) {
						txtContentPre = "-";
					} else {
						txtContentPre = "";
						txtContentDot = "0";
						setPlugModule(MODULE_REDUSE);
						txtIp.setText("0.00");
						return;
					}
					break;
				case R.id.rebuild_keybord_number_btn_plus:
					if (plugModule != 0) {
						handleModule();
						isDotModule = false;
						setPlugModule(MODULE_PLUS);
						isModuleBegin = true;
						isClickNumber = false;
						return;
					}
					setPlugModule(MODULE_PLUS);
					isDotModule = false;
					// The displayed value (empty counts as 0) becomes the left operand, and the
					// field resets to "0.00" for the right one.
					moneyRecords = ((!txtIp.getText().toString().equals("")) ? Double.valueOf(String.valueOf(txtIp.getText())) : 0d);
					txtContentPre = "";
					txtContentDot = "0";
					txtIp.setText("0.00");
					if (isFirstOperate) {
						isFirstOperate = false;
					}
					if (app.getClass().equals(JiyibiActivity.class))
						UserOperationTrackUtil.onEvent(app, "jiyibi4");
					isClickNumber = false;
					return;
				}
				// Fraction trace: "0" then 5 gives "50", then 3 gives "53" (the tail "0" was
				// zero), then 7 is ignored because the tail "3" is non-zero.
				if (isDotModule) {
					if (Integer.valueOf(txtContentDot) == 0 && txtContentDot.length() == 1) {
						txtContentDot = curStr + "0";
					} else {
						String str = txtContentDot.substring(1, txtContentDot.length()).toString();
						if (Integer.valueOf(str) == 0) {
							txtContentDot = txtContentDot.substring(0, 1);
							txtContentDot = txtContentDot + curStr;
						}
					}
				} else {
					if (txtIp.getText().length() < MAX_NUMBER)
						txtContentPre = txtContentPre + curStr;
				}

				// Redraws from the buffers; a zero fraction is shown as "00", so pre "12" and dot
				// "50" give "12.50".
				String tmpDotContent = txtContentDot;
				if (Integer.valueOf(tmpDotContent) == 0) {
					tmpDotContent = "00";
				}
				if (txtContentPre.equals("")) {
					txtContentPre = "0";
				}
				String sumStr = txtContentPre + "." + tmpDotContent;
				if (txtContentPre.equals("-")) {
					if (Integer.valueOf(tmpDotContent) == 0) {
						txtIp.setText("-0.00");
					} else {
						txtIp.setText(txtContentPre + "0." + tmpDotContent);
					}
				} else {
					// A zero result empties the field and the integer buffer, so pressing 0
					// repeatedly never builds leading zeros.
					if (Double.valueOf(sumStr) == 0.0) {
						txtIp.setText("");
						txtContentPre = "";
					} else
						txtIp.setText(sumStr);
				}
				isFirstOperate = false;
			}
		};
		lsnerDelete = new OnAClickListenerQN_WithPage(app.getClass().getName()) {
			@Override
			public void onClickQN(View v) {
				UserOperationTrackUtil.onEvent(app, "jiyibi21");
				// Outside fraction mode, or when the fraction is zero, this leaves fraction mode
				// and drops the last integer char, but never a lone "-" sign.
				if ((!isDotModule || (int) Double.parseDouble(txtContentDot) == 0)) {
					if (isDotModule) {
						isDotModule = false;
					}
					if (txtContentPre.length() > 0 && !txtContentPre.equals("-"))
						txtContentPre = txtContentPre.substring(0, txtContentPre.length() - 1);
				} else {
					if (txtContentDot.length() > 0) {
						// Fraction delete: "53" becomes "50", "50" becomes "0", and "05" goes
						// through "00" to "0".
						if (Integer.valueOf(txtContentDot.substring(1, txtContentDot.length())) != 0) {
							txtContentDot = txtContentDot.substring(0, 1) + "0";
							if (txtContentDot.equals("00")) {
								txtContentDot = "0";
							}
						} else {
							txtContentDot = "0";
						}
					}
				}
				String tmpDotContent = txtContentDot;
				if (Double.valueOf(tmpDotContent).intValue() == 0) {
					tmpDotContent = "00";
				}
				String sumStr = "";
				if (txtContentPre.length() == 0) {
					sumStr = "0." + tmpDotContent;
				} else if (!txtContentPre.equals("-")) {
					sumStr = txtContentPre + "." + tmpDotContent;
				} else {
					sumStr = "-0." + tmpDotContent;
				}

				// A zero value clears the field unless a sign is pending, in which case "-0.00"
				// stays visible.
				if (Double.valueOf(sumStr) == 0.0) {
					if (txtContentPre.equals("-")) {
						txtIp.setText("-0.00");
					} else {
						txtIp.setText("");
					}
				} else
					txtIp.setText(sumStr);
				isFirstOperate = false;
			}
		};
	}

	/**
	 * Resets all entry and arithmetic state and binds the target views and callback; call it
	 * before onCreate.
	 */
	public void setViews(LinearLayout v, EditText txtip, keyboardCallBack keyboardCallBack) {
		moneyRecords = 0d;
		plugModule = 0;
		isDotModule = false;
		isModuleBegin = false;
		isFirstOperate = true;
		isClickNumber = true;
		txtContentPre = "";
		txtContentDot = "0";
		moneyHistory = 0;
		viewContent = v;
		txtIp = txtip;
		callback = keyboardCallBack;
	}

	/**
	 * Records the starting amount and shows it, but the buffers stay empty, so the next digit
	 * rebuilds the display and replaces it.
	 */
	public void setViewsContent(double txtContent) {
		moneyHistory = txtContent;
		txtIp.setText(Helper.formatNumber(txtContent));
	}

	/**
	 * Attaches shared listeners to the keys; every key gets the press shading.
	 */
	public void onCreate() {
		btnsNumber = new ArrayList<View>();
		btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt0));
		btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt1));
		btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt2));
		btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt3));
		btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt4));
		btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt5));
		btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt6));
		btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt7));
		btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt8));
		btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt9));
		btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt_c));
		btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt_dot));
		btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_btn_plus));
		btnsNumber.add(viewContent.findViewById(R.id.rebuild_keybord_number_txt_reduse));
		for (int i = 0; i < btnsNumber.size(); i++) {
			btnsNumber.get(i).setOnTouchListener(lsnerOt);
			btnsNumber.get(i).setOnClickListener(lsnerNumber);
		}
		btnDelete = (ImageView) viewContent.findViewById(R.id.rebuild_keybord_number_btn_delete);
		btnDelete.setOnClickListener(lsnerDelete);
		btnDelete.setOnTouchListener(lsnerOt);

		btnQd = (TextView) viewContent.findViewById(R.id.rebuild_keybord_number_txt_queding);
		btnQd.setOnClickListener(lsnerQd);
		btnQd.setOnTouchListener(lsnerOt);
	}

	/**
	 * For a pending operation, reads the displayed number (empty counts as 0) and applies it to
	 * the total, e.g. a total of 10 plus "2.50" shows 12.5. It then reloads the buffers from the
	 * total so editing can continue. With nothing pending, it passes the formatted field text to
	 * the callback.
	 */
	public void handleModule() {
		if (plugModule == MODULE_PLUS) {
			if (isClickNumber) {
				String numCur;
				if (!txtContentPre.equals("") || !txtContentDot.equals("")) {
					numCur = txtIp.getText().toString();
					if (numCur.equals(""))
						numCur = "0";
					moneyRecords += Double.valueOf(numCur);
					txtIp.setText(Helper.formatNumber(moneyRecords));
				}
				setPreDotString();
			}
		} else if (plugModule == MODULE_REDUSE) {
			if (isClickNumber) {
				String numCur;
				if (!txtContentPre.equals("") || !txtContentDot.equals("")) {
					numCur = txtIp.getText().toString();
					if (numCur.equals(""))
						numCur = "0";
					moneyRecords -= Double.valueOf(numCur);
					txtIp.setText(Helper.formatNumber(moneyRecords));
				}
				setPreDotString();
			}
		} else {
			callback.onOkCallBack(Helper.formatNumber(txtIp.getText().toString()));
		}
	}

	/**
	 * Splits moneyRecords into buffers: 12.05 gives pre "12" and cents 5 padded to "05", and -0.5
	 * gives pre "-0" (the sign is kept because the integer part is 0) and dot "50".
	 */
	public void setPreDotString() {
		int moneyPre = (int) Double.parseDouble(String.valueOf(moneyRecords));
		Double moneyDot = moneyRecords - moneyPre;
		txtContentPre = (moneyRecords < 0 && moneyPre == 0 ? "-" : "") + String.valueOf(moneyPre);
		long cents = Math.abs(Math.round(moneyDot * 100));
		txtContentDot = (cents > 0 && cents < 10) ? "0" + cents : String.valueOf(cents);
	}

	public double getMoneyHistory() {
		return moneyHistory;
	}

	/**
	 * An empty field reads as "0" before formatting.
	 */
	public String getText() {
		String str = txtIp.getText().toString();
		if (str.equals("")) {
			str = "0";
		}
		return Helper.formatNumber(str);
	}

	public void setPlugModule(int i) {
		plugModule = i;
		// The confirm key reads "=" while an operation is pending and "OK" otherwise.
		btnQd.setText((plugModule != 0) ? "=" : "OK");
	}

	/**
	 * Receives the formatted amount when confirm is pressed with no operation pending.
	 */
	public interface keyboardCallBack {
		public void onOkCallBack(String t);
	}

}
