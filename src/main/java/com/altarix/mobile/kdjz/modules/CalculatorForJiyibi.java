/*
 * Evaluates an addition and subtraction expression typed key by key. count edits the formula text
 * according to the key. last then evaluates it with evaluateFormula and formats sum to two
 * decimals into output. When that text is longer than 11 characters, the last formula character is
 * dropped and evaluation runs again. haveNum marks a value passed to the constructor, so the first
 * digit, '0' or '.' replaces it; sum is shared by evaluateFormula and last, which zeroes it after
 * each use.
 */
package com.altarix.mobile.kdjz.modules;

import android.util.Log;

import java.util.Locale;

/**
 * Calculator variant that keeps the whole typed expression in formula and recomputes output from it
 * on every key. The callback gets both.
 */
public class CalculatorForJiyibi {

    private String output = "0.00";//显示的字符串
    private String input = "";// 一个输入的字符
    private String formula = "";// 计算式
    private double sum = 0;// 存放每次计算的结果
    private String out = "";
    private boolean haveNum = false;// 当前显示的是初始传入的数值

    public CalculatorForJiyibi() {

    }

    /**
     * A nonempty number is both shown and used as formula, so it becomes the first operand. It
     * must parse as a number, since count reads output with Float.valueOf.
     */
    public CalculatorForJiyibi(String number) {
        if (!number.equals("")) {
            output = number;
            formula = number;
            haveNum = true;
        }
    }

    public void ContactInterface() {
    }

    /**
     * Splits the same way as evaluateFormula in Calculator, but an empty formula gives 0. A
     * trailing operator does no harm because String.split drops trailing empty strings: "5+" and
     * "5-" both split to "5" and give 5, and "0." parses as 0.
     */
    public void evaluateFormula() {// 加减的计算法则
        if (formula.indexOf("-") != -1) {// 当字符中有减号的时候
            String[] arr2 = formula.split("\\+");// 按加号分开
            for (int i = 0; i < arr2.length; i++) {
                // 给每一个存在减号的串进行再次分割 进行减法运算
                if (arr2[i].indexOf("-") != -1) {
                    double difference = 0;
                    String[] arr = arr2[i].split("-");// 将有减法的值
                                                        // 分割并且运算
                    if (arr[0].equals("")) {// 判断arr的第一个小数是不是为空值
                        arr[0] = "0";
                    }
                    difference = difference + Double.valueOf(arr[0]);// 将第一个字串加在这一串上
                    for (int j = 1; j < arr.length; j++) {
                        difference = difference - Double.valueOf(arr[j]);
                    }
                    arr2[i] = difference + "";
                }
            }
            // 减法都算完了，可以直接进行相加
            for (int i = 0; i < arr2.length; i++) {
                sum = sum + Double.valueOf(arr2[i]);
            }
        } else {// 没有减号的时候 所有都将作为加法来运算
            if (formula.indexOf("+") != -1) {// 如果算式中有加号
                String[] array = formula.split("\\+");
                for (int i = 0; i < array.length; i++) {
                    sum = sum + Double.valueOf(array[i]);
                }
            } else {// 如果既没有加号又没有减号那么直接将计算式转换为数值
                if (!formula.equals("")) {
                    sum = Double.valueOf(formula);
                } else {
                    sum = 0;
                }
            }
        }
    }

    public void count(String input, ContactInterface callback) {
        this.input = input;
        // When formula is empty but a nonzero value is shown, that value becomes the start of the
        // expression.
        if (formula.equals("")) {
            if (Float.valueOf(output) != 0) {
                formula = output;
            }
        }
        switch (input) {

        case "0":
            if(haveNum){
                clean();
                haveNum=false;
            }
            // Stops a third decimal digit, and a second leading zero when formula is just "0".
            if((formula.length() >= 3 && isNumber(formula.charAt(formula.length()-1)) && isNumber(formula.charAt(formula.length()-2)) && formula.charAt(formula.length()-3) == '.') || formula.equals("0")){
                // 已有两位小数或者只有一个0时 不再追加0
            } else formula = formula + "0";
            break;
        case "C":// 清空一切相关的数据
            haveNum=false;
            clean();
            break;
        case ".":
            if(haveNum){
                clean();
                haveNum=false;
            }
            if (formula.equals("")) {// 在formula=""时首个按下
                formula = formula + "0.";
            } else if (formula.length() >= 1 && formula.charAt(formula.length() - 1) == '.'){
                // formula的最后一个为"."时 计算还是原来的样子
            } else if (formula.length() >= 1 && formula.charAt(formula.length() - 1) == '+' ) {
                // formula的最后一个为"+"时 则增加"0."（既是：x+ > x+0.）
                formula = formula + "0.";
            } else if (formula.length() >= 1 && formula.charAt(formula.length() - 1) == '-' ) {
                formula = formula + "0.";
            } else if (formula.length() >= 2 && formula.charAt(formula.length() - 2) == '.' && isNumber(formula.charAt(formula.length()-1))){
                // formula的最后两位为"."和数字 时
                // 计算还是原来的样子
            } else if ( formula.length()>=3 && formula.charAt(formula.length()-3) == '.' && isNumber(formula.charAt(formula.length()-1)) && isNumber(formula.charAt(formula.length()-2)) ){
                // formula的最后三位为"."和数字和数字 时
                // 计算还是原来的样子
            } else formula = formula + ".";
            break;
        case "OK":// 等于按下时 将结果作为新的算式
            haveNum=false;
            // After OK, formula ends in two fraction digits, such as "8.00". The digit branches
            // therefore ignore further digits until an operator or backspace changes it.
            formula = output;
            break;
        case "+":
            haveNum=false;
            if (!formula.equals("")) {
                if (formula.length() < 1 || formula.charAt(formula.length()- 1) != '+') {
                    // 当按下‘+’之前formula最后不是加号
                    if (formula.length() >= 1 && formula.charAt(formula.length()- 1) == '-') {
                        // 当按下‘+’之前formula最后是减号 则替换成加号
                        formula = formula.substring(0, formula.length() - 1);
                        formula = formula + "+";
                    } else {
                        // A trailing point is completed to ".00", so "3." becomes "3.00+".
                        if (formula.length() >= 1&& formula.charAt(formula.length() - 1) == '.') {
                            formula = formula + "00+";
                        } else {
                            formula = formula + "+";
                        }
                    }
                }
            } else {
                // formula在按下‘+’之前为空
                break;
            }
            break;
        case "-":
            haveNum=false;
            // A leading '-' is stored as "0-", so evaluateFormula reads it as zero minus the next operand.
            if (formula.equals("")) {
                formula = "0-";
            } else if (formula.length() >= 1 && formula.charAt(formula.length() - 1) == '+') {
                // formula的最后一个为"+"时，则换"-"(既是：x+ > x-)
                formula = formula.substring(0, formula.length() - 1);
                formula = formula + "-";
            } else if (formula.length() >= 1 && formula.charAt(formula.length() - 1) == '-' ) {
                // formula的最后一个为 “-”那么就不加
            } else if (formula.length() >= 1 && formula.charAt(formula.length() - 1) == '.' ) {
                // A trailing point is completed the same way as under '+', so "3." becomes
                // "3.00-".
                formula = formula + "00-";
            } else {
                formula = formula + "-";
            }
            break;
        case "tuige":// 退格
        
            haveNum=false;
            // A lone leading minus, stored as "0-", is removed in one step.
            if(formula.equals("0-")){
                formula="";
            }
            // When formula is a shown result, a ".00" fraction is stripped so the code below removes
            // an integer digit: "12.00" becomes "1". Any other fraction, or a single digit, clears
            // everything.
            if (formula.equals(output)) {
                // 算式就是当前结果的情况下
                if (!formula.equals("") && formula.charAt(0) == '-') {
                    // 以“-”开头的负数
                    Log.i("calcu",String.valueOf(formula.substring(1, formula.length() - 1).indexOf("-") == -1));
                    Log.i("calcu",String.valueOf(formula.indexOf("+") == -1));
                    Log.i("calcu",String.valueOf(formula.equals(".")));
                    // substring(1, length - 1) skips the first and last characters, so only an
                    // inner '-' counts as a second operand.
                    if (formula.substring(1, formula.length() - 1).indexOf("-") == -1&& formula.indexOf("+") == -1) {
                        // formula中除开头外没有减号 且没有加号
                        if (formula.indexOf(".") != -1) {
                            // 且 formula内必须有"."
                            // 切分formula中的"."前后的数字
                            String[] arrr = formula.split("\\.");
                            Log.i("calcu",arrr[0]);

                            // A negative result needs at least two digits to be shortened:
                            // "-12.00" becomes "-12", and the code below then drops the "2".
                            // "-5.00" clears instead.
                            if(arrr[1].equals("00")&& arrr[0].length()>2) {
                                formula = arrr[0];
                            } else{
                                clean();
                            }
                        }
                    }
                } else if(!formula.equals("") && formula.charAt(0) != '-' && formula.indexOf("+") == -1&& formula.indexOf("-") == -1){
                    // formula为不带符号的正数
                    if(formula.indexOf(".") != -1) {
                        // 切分formula中的"."前后的数字
                        String[] arrr = formula.split("\\.");
                        Log.i("calcu",arrr[0]);

                        if(arrr[1].equals("00")&& arrr[0].length()>1) {
                            formula = arrr[0];
                        } else{
                            clean();
                        }
                    }
                }
            }
            // A negative single digit like "-5" is cleared at once, so backspace does not leave a
            // bare "-".
            if(!formula.equals("") && formula.charAt(0) == '-' && formula.substring(1, formula.length() - 1).indexOf("-") == -1&& formula.indexOf("+") == -1 && formula.length()==2){
                // formula只剩下“-”和一位数字时
                clean();
                break;
            } else if(!formula.equals("") && formula.charAt(0) != '-' && formula.indexOf("+") == -1&& formula.indexOf("-") == -1 && formula.length()==1){
                // formula只剩下一位数字时
                clean();
                break;
            } else if (formula.length() > 0) {
                formula = formula.substring(0, formula.length() - 1);
            }
            break;
        default:// 按下数字按钮 就直接追加到formula后面
            if(haveNum){//当前显示的是初始数值 不能累加了
                clean();
                haveNum=false;
            }
            if(formula.length() >= 3 && isNumber(formula.charAt(formula.length()-1)) && isNumber(formula.charAt(formula.length()-2)) && formula.charAt(formula.length()-3) == '.'){
                // formula的最后三位为"."和数字和数字 时
                // 计算还是原来的样子
            } else formula = formula + input;
            break;
        }
        last();
        // Results are limited to 11 characters, e.g. "12345678.00". One more digit would give
        // "123456789.00", so the last character of formula is dropped and the result computed again.
        if(output.length() > 11){//结果超过11位时 删掉最后输入的字符
            formula = formula.substring(0, formula.length() - 1);
        }
        // Runs again so output matches the shortened formula; only one character is removed per
        // key.
        last();
        callback.callbackResult(output,formula);
    }
    /**
     * String.format uses Locale.US, so the split below finds '.' as the separator.
     * "%.2f" never gives scientific notation, e.g. 1e10 becomes "10000000000.00".
     */
    public void last(){
        evaluateFormula();//计算算式的结果
        output=String.format(Locale.US, "%.2f", sum);//保留两位小数
        String[] op=output.split("\\.");
        Log.i("calFor",op.length+"");
        if(op.length==1){
            op=new String[]{output,"00"};
        }
        if(op[1].length()==1){
            op[1]=op[1]+"0";
        } else if (op[1].length()==2){
            Log.i("calFor",op.length+"");
        }else{
            op[1]=op[1].substring(0,1);
        }
        output=op[0]+"."+op[1];
        // evaluateFormula adds into sum, so it is reset after each use.
        sum = 0;
    }
    /**
     * Accepts ASCII '0' to '9' only, unlike Character.isDigit, which also accepts digits of other
     * scripts.
     */
    public boolean isNumber(char ch){
        if (ch=='0'||ch=='1'||ch=='2'||ch=='3'||ch=='4'||ch=='5'||ch=='6'||ch=='7'||ch=='8'||ch=='9') return true;
        else return false;
    }
    /**
     * Also zeroes sum; haveNum is left to the callers, which reset it themselves.
     */
    private void clean() {// 清除状态的
        formula = "";
        output = "0.00";
        sum = 0;
    }

    /**
     * Called once per key with the formatted result and the expression text as it stands after any
     * trimming.
     */
    public interface ContactInterface {
        public void callbackResult(String result,String formula);
    }
}
