/*
 * Turns key strings ("0" to "9", ".", "tuige", "+", "-", "OK", "C") into a signed amount with two
 * decimals. count handles one key per call. Digit keys grow zhengNumber and xiaoNumber. '+' and
 * '-' append the shown operand and an operator to formula, then show the running total from
 * evaluateFormula. OK evaluates the whole formula and keeps the result as the start of the next
 * expression. fromInitialValue and entryAllowed make entry after construction or after OK start
 * from zero instead of extending the shown value. The tail of count applies the sign flag fushu
 * and formats output before the callback gets it. sum is shared with evaluateFormula, and each
 * caller resets it after reading.
 */
package com.altarix.mobile.kdjz.modules;

import android.util.Log;

import com.altarix.mobile.kdjz.Helper.Helper;

/**
 * Keyboard calculator that builds the amount digit by digit in zhengNumber and xiaoNumber, keeps
 * the pending expression in formula, and reports every key press through the callback passed to
 * count.
 */
public class Calculator {

    private String output = "0.00";//显示的字符串
    /**
     * Integer and fraction halves of output, refilled on every backspace key.
     */
    String[] arr3;
    private ContactInterface callback;
    private String input;//输入的字符
    private String zhengNumber = "0";//正整数
    private String xiaoNumber = ".00";//小数点后边的数
    private String formula = "";//计算
    private boolean hasPoint = false;//判断有没有小数点 这个状态为true的话说明有小数点 输入的数字是小数点后边的
    private boolean akage = true;//状态用来判断
    private boolean entryAllowed = true;//按下OK以后为false 此时再输入数字会先清空
    /**
     * Running total filled by evaluateFormula, which adds to it, so it must be zero before each evaluation.
     */
    private double sum = 0;//存放每次计算的结果
    /**
     * Set when '0' is the first digit after the point; the default branch then builds ".0" plus
     * the next digit on its own path and clears the flag.
     */
    private boolean zero = false;
    private boolean digitEntered;
    private String firstNumber;


    private boolean baifengwei = false;
    /**
     * Sign flag: when true, the tail of count puts a single '-' in front of output, and for whole
     * numbers also in front of zhengNumber.
     */
    private boolean fushu = false;
    /**
     * Set by the one-argument constructor. The first '0', '.', backspace or other digit key then
     * clears the given value instead of editing it, while '+' or '-' just drop the flag.
     */
    private boolean fromInitialValue;

    public Calculator() {

    }

    /**
     * Expects text with a '.' and digits after it, such as "12.50", which gives zhengNumber "12",
     * xiaoNumber ".50" and hasPoint set. "-3.00" gives zhengNumber "-3", sets fushu and leaves
     * hasPoint false. Text without a '.' makes firstNumberArray[1] throw
     * ArrayIndexOutOfBoundsException; an empty string is first replaced with "0.00".
     */
    public Calculator(String firstNumber) {
        if (firstNumber.equals("")) firstNumber = "0.00";
        this.firstNumber = firstNumber;
        output = firstNumber;
        String[] firstNumberArray = output.split("\\.");
        zhengNumber = firstNumberArray[0];
        xiaoNumber = "." + firstNumberArray[1];
        if (!firstNumberArray[1].equals("00")) {
            hasPoint = true;
        }
        if (output.contains("-")) {
            fushu = true;
        }
        fromInitialValue = true;
    }

    public void ContactInterface(){
    }

    /**
     * Evaluates formula, which may hold only numbers, '+' and '-', by splitting on '+' and then each
     * part on '-'. Example: "3-1.5+2" gives parts "1.5" and "2", so sum grows by 3.5. Every piece
     * must parse with Double.valueOf, so an empty formula or two signs in a row throw
     * NumberFormatException.
     */
    public void evaluateFormula() {//加减的计算法则
        if (formula.indexOf("-") != -1) {//当字符中有减号的时候
            String[] arr2 = formula.split("\\+");//按加号分开
            for (int i = 0; i < arr2.length; i++) {
                //给每一个存在减号的串进行再次分割 进行减法运算
                if (arr2[i].indexOf("-") != -1) {
                    double difference = 0;
                    String[] arr = arr2[i].split("-");//将有减法的值 分割并且运算
                    // A '-' at the very start leaves an empty first piece, which is read as 0. For
                    // "-2+5", the part "-2" becomes 0 - 2 and sum ends at 3.
                    if (arr[0].equals("")) {//判断arr的第一个小数是不是为空值
                        arr[0] = "0";
                    }
                    difference = difference + Double.valueOf(arr[0]);//将第一个字串加在这一串上
                    for (int j = 1; j < arr.length; j++) {
                        difference = difference - Double.valueOf(arr[j]);
                    }
                    // The difference is written back as text so the adding loop below can parse
                    // every part the same way.
                    arr2[i] = difference + "";
                }
            }
            //减法都算完了，可以直接进行相加
            for (int i = 0; i < arr2.length; i++) {
                sum = sum + Double.valueOf(arr2[i]);
            }
        } else {//没有减号的时候 所有都将作为加法来运算
            if (formula.indexOf("+") != -1) {//如果算式中有加号
                String[] array = formula.split("\\+");
                for (int i = 0; i < array.length; i++) {
                    sum = sum + Double.valueOf(array[i]);
                }
            } else {//如果既没有加号又没有减号那么直接将计算式转换为数值
                // This branch assigns instead of adding, so a lone number gives its own value even
                // if sum was not reset.
                sum = Double.valueOf(formula);
            }
        }
    }

    /**
     * Each call changes the shared fields for one key. The tail after the switch then fixes the
     * sign and format of output and passes it to callback.
     */
    public void count(String input, ContactInterface callback) {
        this.input = input;
        switch (input) {
            case "C":
                clean();
                output = "0.00";
                akage = true;
                break;
            case ".":
                // A value given to the constructor is replaced, not extended, by the first point.
                if (fromInitialValue) {
                    clean();
                    fromInitialValue = false;
                }
                if (!entryAllowed) {
                    clean();
                    entryAllowed = true;
                }
                // Only the first point switches entry to the fraction; pressing it again keeps the
                // fraction digits already typed.
                if (!hasPoint) {
                    hasPoint = true;
                    xiaoNumber = ".";
                }
                // charAt throws when formula is empty, and the catch leaves output unchanged. "0." is
                // shown only when the point starts a new operand after '+' or '-'.
                try {
                    if ((formula.charAt(formula.length() - 1) == '+' && zhengNumber.equals("")) || (formula.charAt(formula.length() - 1) == '-' && zhengNumber.equals(""))) {
                        output = "0.";
                    }
                } catch (Exception e) {
                }
                break;
            case "0":
                if (fromInitialValue) {
                    clean();
                    fromInitialValue = false;
                }
                if (hasPoint && xiaoNumber.equals(".")) {
                    zero = true;
                }
                // After an operator, zhengNumber is empty, so this case sets it to "0" and leaves
                // xiaoNumber as ".".
                if (zhengNumber.length() == 0 && hasPoint && xiaoNumber.equals(".")) {
                    zhengNumber = "0";
                } else if (zhengNumber.length() != 0 && !hasPoint) {
                    if (zhengNumber.length() < 8) {
                        if (Integer.valueOf(zhengNumber) != 0) {
                            zhengNumber = zhengNumber + "0";
                        } else {
                            break;
                        }
                    }
                } else if (hasPoint) {//小数点后边的也不能无限制输入
                    // xiaoNumber counts its own '.', so a length below 3 allows at most two
                    // fraction digits: "." to ".0" to ".00".
                    if (xiaoNumber.length() < 3) {
                        xiaoNumber = xiaoNumber + "0";
                    }
                }
                digitEntered = true;
                //数字输出的流程
                output = zhengNumber + xiaoNumber;
                break;
            case "tuige":
                if (fromInitialValue) {
                    clean();
                    fromInitialValue = false;
                }
                //拆分当前输出的整数和小数部分
                arr3 = output.split("\\.");
                Log.d("sdf", arr3[0]);
                zhengNumber = arr3[0];
                Log.d("sdf", zhengNumber);
                xiaoNumber = "." + arr3[1];
                if (zhengNumber.charAt(0) == '-') {
                    fushu = true;
                }
                // Any nonzero fraction digit puts backspace in fraction mode, while "12.00" is
                // handled as a whole number.
                if (xiaoNumber.charAt(1) != '0' || xiaoNumber.charAt(2) != '0') {
                    hasPoint = true;
                }
                // Whole numbers lose their last digit: "123" becomes "12" and a single digit
                // becomes "0". For negatives, "-56" becomes "-5", while "-5" becomes "0" and
                // clears fushu.
                if (!hasPoint) {//没有小数的时候将这个数正退
                    if (!fushu) {
                        if (zhengNumber.length() == 1) {
                            zhengNumber = "0";
                        } else if (zhengNumber.length() > 1) {
                            zhengNumber = zhengNumber.substring(0, zhengNumber.length() - 1);
                        } else {
                            Log.d("sdf", "正整数的退格");
                        }
                    } else if (fushu) {//负数 此时不会有小数点；
                        if (zhengNumber.length() == 2) {
                            zhengNumber = "0";
                            fushu = false;
                        } else if (zhengNumber.length() > 2) {
                            zhengNumber = zhengNumber.substring(0, zhengNumber.length() - 1);
                        }
                    } else {
                        Log.d("sdf", "整数的退格");
                    }
                } else if (hasPoint) {
                    if (!fushu) {
                        // The fraction loses its last digit, so "12.55" becomes "12.5" before the
                        // tail formats it. A second digit of '0' clears both digits instead:
                        // "12.50" becomes "12.00" and hasPoint turns off.
                        if (xiaoNumber.length() == 3 && xiaoNumber.charAt(2) != '0') {
                            xiaoNumber = xiaoNumber.substring(0, xiaoNumber.length() - 1);
                        } else if (xiaoNumber.length() == 3 && xiaoNumber.charAt(2) == '0') {
                            xiaoNumber = ".00";
                            hasPoint = false;
                        }
                    } else if (fushu) {
                        if (xiaoNumber.length() == 3 && xiaoNumber.charAt(2) != '0') {
                            xiaoNumber = xiaoNumber.substring(0, xiaoNumber.length() - 1);
                            baifengwei = true;
                        } else if (xiaoNumber.length() == 3 && xiaoNumber.charAt(2) == '0') {
                            xiaoNumber = ".00";
                            baifengwei = false;
                            hasPoint = false;
                            // Dropping the fraction of a "-0." value would leave "-0", so the
                            // integer is reset to plain "0".
                            if (zhengNumber.equals("-0")) {
                                zhengNumber = "0";
                            }
                        }
                    } else {
                        Log.d("sdf", "小数的错误");
                    }
                }
                output = zhengNumber + xiaoNumber;
                break;
            case "+":
                fromInitialValue = false;
                digitEntered = false;
                if (!entryAllowed) {
                    entryAllowed = true;
                }
                // Any pending minus sign is dropped, and a bare "-0.00" display is then treated as
                // nothing typed and fully cleared.
                if (fushu) {
                    fushu = false;
                }
                if (output.equals("-0.00")) {//此时如果输出的是-0.00 则为全新输入
                    clean();
                }
                try {//检查正式性的逻辑
                    // True only when output still shows the operand being typed; then it is
                    // appended to formula and evaluated. Otherwise the operator only replaces or
                    // follows the last one in formula.
                    if ((formula.equals("") || formula.endsWith("+") || formula.endsWith("-")) && output.equals(Helper.formatNumberByLen(Double.valueOf(zhengNumber + xiaoNumber), 2))) {//正式性检查成功了
                        formula = formula + output;//添加到算式中
                        evaluateFormula();//调用算法
                    } else {//正式性检查 没通过
                        //这里是为了当按下减号以后 马上按下加号 那么之前的减号替换成加号；
                        if (formula.length() > 1 && formula.charAt(formula.length() - 1) == '-') {
                            formula = formula.substring(0, formula.length() - 1);
                            formula = formula + "+";
                            break;
                        } else if (formula.length() > 1 && (formula.charAt(formula.length() - 1) != '-' && formula.charAt(formula.length() - 1) != '+')) {
                            formula = formula + "+";
                            zhengNumber = "";
                            xiaoNumber = ".00";//在每次操作以前将存储数字的变量 清空
                            break;
                        } else {
                            break;
                        }
                    }
                } catch (Exception e) {
                }
                // Shows the total so far: with formula "3.00+2.00", evaluateFormula leaves sum at
                // 5, which becomes output before the new '+' is added.
                output = Helper.formatNumberByLen(sum, 2);//将相加得到的结果 存储到输出栏
                formula = formula + "+";//将加号存储到用知道的 串上
                // evaluateFormula adds into sum, so it is cleared for the next evaluation.
                sum = 0.00;//将上一次存储的总合值 清空
                zhengNumber = "";
                xiaoNumber = ".00";//在每次操作以前将存储数字的变量 清空
                hasPoint = false;
                break;
            case "-":
                fromInitialValue = false;
                digitEntered = false;
                // A '-' on an untouched calculator makes the next number negative instead of
                // subtracting, and the tail then shows "-0.00".
                if (!fushu && formula.equals("") && output.equals("0.00") && zhengNumber.equals("0") && xiaoNumber.equals(".00")) {
                    fushu = true;
                    akage = false;
                    entryAllowed = true;
                    break;
                }
                if (fushu) {
                    fushu = false;
                    // A second '-' while the display is still "-0.00" cancels the sign and returns
                    // to "0.00".
                    if (output.equals("-0.00")) {
                        output = "0.00";
                        zhengNumber = "0";
                        xiaoNumber = ".00";
                        break;
                    }
                }

                if (!entryAllowed) {
                    entryAllowed = true;
                }
                try {
                    if ((formula.equals("") || formula.endsWith("+") || formula.endsWith("-")) && output.equals(Helper.formatNumberByLen(Double.valueOf(zhengNumber + xiaoNumber), 2))) {

                        formula = formula + output;//添加到算式中
                        evaluateFormula();
                    } else {
                        // '-' straight after '+' replaces it, mirroring the '-' to '+' swap under
                        // '+'.
                        if (formula.length() > 1 && formula.charAt(formula.length() - 1) == '+') {
                            formula = formula.substring(0, formula.length() - 1);
                            formula = formula + "-";
                            break;
                        } else if (formula.length() > 1 && (formula.charAt(formula.length() - 1) != '-' && formula.charAt(formula.length() - 1) != '+')) {
                            formula = formula + "-";
                            zhengNumber = "";
                            xiaoNumber = ".00";//在每次操作以前将存储数字的变量 清空
                            break;
                        } else {
                            break;
                        }
                    }
                } catch (Exception e) {

                }
                output = Helper.formatNumberByLen(sum, 2);//将计算得到的结果 存储到输出栏
                formula = formula + "-";//将减号存储到用知道的 串上
                sum = 0.00;//将上一次存储的总合值 清空
                zhengNumber = "";
                xiaoNumber = ".00";//在每次操作以前将存储数字的变量 清空
                hasPoint = false;
                break;
            case "OK":
                // digitEntered is set by digit keys and cleared by '+' and '-', so OK straight after an
                // operator does nothing.
                if(!digitEntered) break;
                try {
                    if (entryAllowed) {

                        // The shown operand closes the expression. If no operator was pressed,
                        // formula is just that number and evaluateFormula returns it.
                        formula = formula + output;
                        evaluateFormula();
                        output = Helper.formatNumberByLen(sum, 2);
                        sum = 0.0;
                        zhengNumber = "";//在每次操作以前将存储数字的变量 清空
                        xiaoNumber = ".00";
                        formula = output;//计算的结果 存储到了算式中
                        // Blocks repeated OK. The result stays in formula as the start of the next
                        // expression, and a digit key clears it first.
                        entryAllowed = false;//只能按下C或者输入一次数字；
                        // A negative result sets fushu so the tail's sign handling applies to it
                        // as well.
                        if (output.charAt(0) == '-') {
                            fushu = true;//如果按下等于号后 计算的结果为负数  那么再次计算 输出符号
                        }
                    }
                } catch (Exception e) {

                }
                break;
            default:
                if (fromInitialValue) {
                    clean();
                    fromInitialValue = false;
                }
                digitEntered = true;

                if (!entryAllowed) {//按下OK以后再输入数字时先清空
                    clean();
                    entryAllowed = true;
                }
                // Fraction digits stop after two; further keys leave xiaoNumber as it is.
                if (hasPoint) {
                    if (xiaoNumber.length() < 3) {
                        if (zero && xiaoNumber.equals(".0")) {
                            xiaoNumber = ".0" + input;
                            zero = false;
                            output = zhengNumber + xiaoNumber;
                            output = Helper.formatNumberByLen(Double.valueOf(output), 2);
                            break;
                        }

                        xiaoNumber = xiaoNumber + input;

                    }
                } else {
                    // The whole part stops at 8 digits, which fits in an int (99999999 <
                    // 2147483647). Integer.valueOf also drops a leading zero, so "0" then "7"
                    // gives "7".
                    if (zhengNumber.length() < 8) {
                        zhengNumber = zhengNumber + input;
                        zhengNumber = Integer.valueOf(zhengNumber).toString();

                    }
                }
                output = zhengNumber + xiaoNumber;
                output = Helper.formatNumberByLen(Double.valueOf(output), 2);
                break;
        }

        Log.i("calculator",formula);
        // With no output text, only the sign flag decides what is reported.
        if (output == null) {//对输出的进行检查
            if (fushu) {
                callback.callbackResult("-0.00");
            } else {
            
                callback.callbackResult("0.00");
            }
        } else {
            // For a negative whole number, any fraction is reset to ".00" and one '-' is added to
            // both output and zhengNumber: zhengNumber "12" gives "-12.00" and "-12", so a later
            // backspace sees the sign. An empty zhengNumber, as right after an operator, first
            // becomes "0" because Integer.valueOf("") throws.
            if (fushu && !hasPoint) {
                if (!xiaoNumber.equals(".00")) {
                    xiaoNumber = ".00";
                    output = zhengNumber + xiaoNumber;
                }
                if (output.charAt(0) != '-') {
                    output = "-" + output;
                    if (zhengNumber.equals("")) {
                        zhengNumber = "0";
                    }
                    zhengNumber = "-" + Integer.valueOf(zhengNumber).toString();
                }
                callback.callbackResult(output);
            } else if (fushu && hasPoint) {
                output = output.substring(1, output.length());
                output = Helper.formatNumberByLen(Double.valueOf(output), 2);

                output = "-" + output;
                callback.callbackResult(output);
            } else {
            
                // '+' clears fushu, so a negative running total can arrive here; its '-' is kept
                // while the digits are formatted.
                if (output.charAt(0) == '-') {
                    output = output.substring(1, output.length());
                
                    output = Helper.formatNumberByLen(Double.valueOf(output), 2);

                    output = "-" + output;
                
                } else {
                    output = Helper.formatNumberByLen(Double.valueOf(output), 2);
                }
                callback.callbackResult(output);
            }
        }
    }

    /**
     * Does not touch entryAllowed, sum, digitEntered, zero or fromInitialValue; callers set those
     * themselves.
     */
    private void clean() {//清除状态的
        formula = "";
        zhengNumber = "0";
        xiaoNumber = ".00";
        hasPoint = false;
        fushu = false;
        output = "0.00";
    }

    private void fushuPanduan() {//输出数字前 对输出的数字进行检查
        if (zhengNumber.length() > 0 && !hasPoint) {
        
            if (zhengNumber.equals("-0")) {
                zhengNumber = "0";
                fushu = false;
            }
            zhengNumber = Helper.formatNumberByLen(Double.valueOf(zhengNumber), 0);
        }
        if (!zhengNumber.equals("-0") && hasPoint) {
            zhengNumber = Helper.formatNumberByLen(Double.valueOf(zhengNumber), 0);
        }
    
        output = zhengNumber + xiaoNumber;
        if (output.equals("-0.00")) {
            output = "0.00";
            fushu = false;
        }
    }

    /**
     * Receives the display text after each key handled by count.
     */
    public interface ContactInterface {
        public void callbackResult(String result);
    }
}
