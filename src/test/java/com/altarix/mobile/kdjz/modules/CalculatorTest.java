package com.altarix.mobile.kdjz.modules;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The generic keypad's calculator (NewKeyboard: budget, one-value editor, transfers). */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    private String last;

    private void keys(Calculator calculator, String... keys) {
        for (String key : keys) {
            calculator.count(key, result -> last = result);
        }
    }

    @Test
    public void addsOnOkAndKeepsEightDigitsAndTwoDecimals() {
        Calculator calculator = new Calculator();
        keys(calculator, "1", "2", "+", "3", "OK");
        assertEquals("15.00", last);
        keys(calculator, "C", "1", "2", "3", "4", "5", "6", "7", "8", "9");
        assertEquals("12345678.00", last);
        keys(calculator, "C", "1", ".", "2", "3", "4");
        assertEquals("1.23", last);
        keys(calculator, "C", "-", "5");
        assertEquals("-5.00", last);
    }

    @Test
    public void startsFromTheAmountItIsGiven() {
        Calculator calculator = new Calculator("3000.00");
        keys(calculator, "+", "5", "OK");
        assertEquals("3005.00", last);
        keys(calculator, "7"); // after OK a digit starts a new amount
        assertEquals("7.00", last);
    }

    @Test
    public void goesOnAfterAResultOfZero() {
        Calculator calculator = new Calculator();
        keys(calculator, "5", "-", "5", "OK");
        assertEquals("0.00", last);
        keys(calculator, "+", "3", "+", "4", "OK");
        assertEquals("7.00", last);
    }

    @Test
    public void aSecondPointKeepsTheTypedDecimals() {
        Calculator calculator = new Calculator();
        keys(calculator, "1", ".", "2", ".", "+", "3", "OK");
        assertEquals("4.20", last);
    }
}
