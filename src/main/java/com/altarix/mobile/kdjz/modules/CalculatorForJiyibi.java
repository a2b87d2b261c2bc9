package com.altarix.mobile.kdjz.modules;

import android.util.Log;

import java.util.Locale;

/**
 * Calculator variant that keeps the whole typed expression in kaga and recomputes output from it
 * on every key. The callback gets both.
 */
public class CalculatorForJiyibi {

    private String output = "0.00";//显示的字符串
    private String input = "";// 一个输入的字符
    private String kaga = "";// 计算式
    private double sum = 0;// 存放每次计算的结果
    private String out = "";
    private boolean haveNum = false;// 当前显示的是初始传入的数值

    public CalculatorForJiyibi() {

    }

    /**
     * A non-empty starting number is both the display and the expression. haveNum makes the first
     * digit, "0" or "." replace it.
     */
    public CalculatorForJiyibi(String number) {
        if (!number.equals("")) {
            output = number;
            kaga = number;
            haveNum = true;
        }
    }

    public void ContactInterface() {
    }

    public void kongo() {// 加减的计算法则
        if (kaga.indexOf("-") != -1) {// 当字符中有减号的时候
            String[] arr2 = kaga.split("\\+");// 按加号分开
            for (int i = 0; i < arr2.length; i++) {
                // 给每一个存在减号的串进行再次分割 进行减法运算
                if (arr2[i].indexOf("-") != -1) {
                    double Hosho = 0;
                    String[] arr = arr2[i].split("-");// 将有减法的值
                                                        // 分割并且运算
                    if (arr[0].equals("")) {// 判断arr的第一个小数是不是为空值
                        arr[0] = "0";
                    }
                    Hosho = Hosho + Double.valueOf(arr[0]);// 将第一个字串加在这一串上
                    for (int j = 1; j < arr.length; j++) {
                        Hosho = Hosho - Double.valueOf(arr[j]);
                    }
                    arr2[i] = Hosho + "";
                }
            }
            // 减法都算完了，可以直接进行相加
            for (int i = 0; i < arr2.length; i++) {
                sum = sum + Double.valueOf(arr2[i]);
            }
        } else {// 没有减号的时候 所有都将作为加法来运算
            if (kaga.indexOf("+") != -1) {// 如果算式中有加号
                String[] array = kaga.split("\\+");
                for (int i = 0; i < array.length; i++) {
                    sum = sum + Double.valueOf(array[i]);
                }
            } else {// 如果既没有加号又没有减号那么直接将计算式转换为数值
                if (!kaga.equals("")) {
                    sum = Double.valueOf(kaga);
                } else {
                    sum = 0;
                }
            }
        }
    }

    public void count(String input, ContactInterface callback) {
        this.input = input;
        // With an empty expression, a non-zero shown value becomes the start, so an operator
        // continues from it. output must parse as a number here.
        if (kaga.equals("")) {
            if (Float.valueOf(output) != 0) {
                kaga = output;
            }
        }
        switch (input) {

        case "0":
            if(haveNum){
                clean();
                haveNum=false;
            }
            // Stops a third decimal digit, and a second leading zero when kaga is just "0".
            if((kaga.length() >= 3 && isNumber(kaga.charAt(kaga.length()-1)) && isNumber(kaga.charAt(kaga.length()-2)) && kaga.charAt(kaga.length()-3) == '.') || kaga.equals("0")){
                // 已有两位小数或者只有一个0时 不再追加0
            } else kaga = kaga + "0";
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
            // A point after nothing or after an operator becomes "0.". A point already in the
            // current operand is ignored.
            if (kaga.equals("")) {// 在kaga=""时首个按下
                kaga = kaga + "0.";
            } else if (kaga.length() >= 1 && kaga.charAt(kaga.length() - 1) == '.'){
                // kaga的最后一个为"."时 计算还是原来的样子
            } else if (kaga.length() >= 1 && kaga.charAt(kaga.length() - 1) == '+' ) {
                // kaga的最后一个为"+"时 则增加"0."（既是：x+ > x+0.）
                kaga = kaga + "0.";
            } else if (kaga.length() >= 1 && kaga.charAt(kaga.length() - 1) == '-' ) {
                kaga = kaga + "0.";
            } else if (kaga.length() >= 2 && kaga.charAt(kaga.length() - 2) == '.' && isNumber(kaga.charAt(kaga.length()-1))){
                // kaga的最后两位为"."和数字 时
                // 计算还是原来的样子
            } else if ( kaga.length()>=3 && kaga.charAt(kaga.length()-3) == '.' && isNumber(kaga.charAt(kaga.length()-1)) && isNumber(kaga.charAt(kaga.length()-2)) ){
                // kaga的最后三位为"."和数字和数字 时
                // 计算还是原来的样子
            } else kaga = kaga + ".";
            break;
        case "OK":// 等于按下时 将结果作为新的算式
            haveNum=false;
            // output already holds the result computed on the previous key, so it becomes the new
            // expression.
            kaga = output;
            break;
        case "+":
            haveNum=false;
            // '+' on an empty expression is ignored. After '-' it replaces it. After a trailing
            // point it completes the operand, e.g. "3." becomes "3.00+".
            if (!kaga.equals("")) {
                if (kaga.length() < 1 || kaga.charAt(kaga.length()- 1) != '+') {
                    // 当按下‘+’之前kaga最后不是加号
                    if (kaga.length() >= 1 && kaga.charAt(kaga.length()- 1) == '-') {
                        // 当按下‘+’之前kaga最后是减号 则替换成加号
                        kaga = kaga.substring(0, kaga.length() - 1);
                        kaga = kaga + "+";
                    } else {
                        if (kaga.length() >= 1&& kaga.charAt(kaga.length() - 1) == '.') {
                            kaga = kaga + "00+";
                        } else {
                            kaga = kaga + "+";
                        }
                    }
                }
            } else {
                // kaga在按下‘+’之前为空
                break;
            }
            break;
        case "-":
            haveNum=false;
            // A leading '-' is stored as "0-", so kongo reads it as zero minus the next operand.
            if (kaga.equals("")) {
                kaga = "0-";
            } else if (kaga.length() >= 1 && kaga.charAt(kaga.length() - 1) == '+') {
                // kaga的最后一个为"+"时，则换"-"(既是：x+ > x-)
                kaga = kaga.substring(0, kaga.length() - 1);
                kaga = kaga + "-";
            } else if (kaga.length() >= 1 && kaga.charAt(kaga.length() - 1) == '-' ) {
                // kaga的最后一个为 “-”那么就不加
            } else if (kaga.length() >= 1 && kaga.charAt(kaga.length() - 1) == '.' ) {
                kaga = kaga + "00-";
            } else {
                kaga = kaga + "-";
            }
            break;
        case "tuige":// 退格
        
            haveNum=false;
            // "0-" stands for a lone minus, so backspace empties it.
            if(kaga.equals("0-")){
                kaga="";
            }
            // When kaga is a shown result, a ".00" fraction is stripped so the code below removes
            // an integer digit: "12.00" becomes "1". Any other fraction, or a single digit, clears
            // everything.
            if (kaga.equals(output)) {
                // 算式就是当前结果的情况下
                if (!kaga.equals("") && kaga.charAt(0) == '-') {
                    // 以“-”开头的负数
                    Log.i("calcu",String.valueOf(kaga.substring(1, kaga.length() - 1).indexOf("-") == -1));
                    Log.i("calcu",String.valueOf(kaga.indexOf("+") == -1));
                    Log.i("calcu",String.valueOf(kaga.equals(".")));
                    if (kaga.substring(1, kaga.length() - 1).indexOf("-") == -1&& kaga.indexOf("+") == -1) {
                        // kaga中除开头外没有减号 且没有加号
                        if (kaga.indexOf(".") != -1) {
                            // 且 kaga内必须有"."
                            // 切分kaga中的"."前后的数字
                            String[] arrr = kaga.split("\\.");
                            Log.i("calcu",arrr[0]);

                            if(arrr[1].equals("00")&& arrr[0].length()>2) {
                                kaga = arrr[0];
                            } else{
                                clean();
                            }
                        }
                    }
                } else if(!kaga.equals("") && kaga.charAt(0) != '-' && kaga.indexOf("+") == -1&& kaga.indexOf("-") == -1){
                    // kaga为不带符号的正数
                    if(kaga.indexOf(".") != -1) {
                        // 切分kaga中的"."前后的数字
                        String[] arrr = kaga.split("\\.");
                        Log.i("calcu",arrr[0]);

                        if(arrr[1].equals("00")&& arrr[0].length()>1) {
                            kaga = arrr[0];
                        } else{
                            clean();
                        }
                    }
                }
            }
            // A lone digit, or '-' with one digit, clears to empty rather than leaving "" or "-".
            if(!kaga.equals("") && kaga.charAt(0) == '-' && kaga.substring(1, kaga.length() - 1).indexOf("-") == -1&& kaga.indexOf("+") == -1 && kaga.length()==2){
                // kaga只剩下“-”和一位数字时
                clean();
                break;
            } else if(!kaga.equals("") && kaga.charAt(0) != '-' && kaga.indexOf("+") == -1&& kaga.indexOf("-") == -1 && kaga.length()==1){
                // kaga只剩下一位数字时
                clean();
                break;
            } else if (kaga.length() > 0) {
                kaga = kaga.substring(0, kaga.length() - 1);
            }
            break;
        default:// 按下数字按钮 就直接追加到kaga后面
            if(haveNum){//当前显示的是初始数值 不能累加了
                clean();
                haveNum=false;
            }
            // Digits after two decimals are ignored.
            if(kaga.length() >= 3 && isNumber(kaga.charAt(kaga.length()-1)) && isNumber(kaga.charAt(kaga.length()-2)) && kaga.charAt(kaga.length()-3) == '.'){
                // kaga的最后三位为"."和数字和数字 时
                // 计算还是原来的样子
            } else kaga = kaga + input;
            break;
        }
        last();
        // Results are limited to 11 characters, e.g. "12345678.00". One more digit would give
        // "123456789.00", so the last character of kaga is dropped and the result computed again.
        if(output.length() > 11){//结果超过11位时 删掉最后输入的字符
            kaga = kaga.substring(0, kaga.length() - 1);
        }
        last();
        callback.callbackResult(output,kaga);
    }
    /**
     * String.format uses Locale.US, so the split below finds '.' as the separator.
     * "%.2f" never gives scientific notation, e.g. 1e10 becomes "10000000000.00".
     */
    public void last(){
        kongo();//计算算式的结果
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
        // kongo adds into sum, so it is reset after each use.
        sum = 0;
    }
    /**
     * Accepts only ASCII '0' to '9'.
     */
    public boolean isNumber(char ch){
        if (ch=='0'||ch=='1'||ch=='2'||ch=='3'||ch=='4'||ch=='5'||ch=='6'||ch=='7'||ch=='8'||ch=='9') return true;
        else return false;
    }
    /**
     * Leaves haveNum to the caller.
     */
    private void clean() {// 清除状态的
        kaga = "";
        output = "0.00";
        sum = 0;
    }

    public interface ContactInterface {
        public void callbackResult(String result,String kaga);
    }
}
