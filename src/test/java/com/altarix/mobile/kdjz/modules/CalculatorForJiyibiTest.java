package com.altarix.mobile.kdjz.modules;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorForJiyibiTest {

    private String[] last = new String[2];

    private void keys(CalculatorForJiyibi calculator, String... keys) {
        for (String key : keys) {
            calculator.count(key, (result, expression) -> { last[0] = result; last[1] = expression; });
        }
    }

    @Test
    public void addsAndSubtractsTheTypedExpression() {
        CalculatorForJiyibi calculator = new CalculatorForJiyibi();
        keys(calculator, "1", "2", "+", "3", ".", "5", "-", "1");
        assertEquals("12+3.5-1", last[1]);
        assertEquals("14.50", last[0]);
    }

    @Test
    public void keepsTwoDecimalsOneLeadingZeroAndElevenCharacters() {
        CalculatorForJiyibi calculator = new CalculatorForJiyibi();
        keys(calculator, "1", ".", "2", "3", "9");
        assertEquals("1.23", last[1]);
        keys(calculator, "C", "0", "0");
        assertEquals("0", last[1]);
        keys(calculator, "C", "1", "2", "3", "4", "5", "6", "7", "8", "9");
        assertEquals("12345678", last[1]); // "123456789.00" would pass 11 characters: the key is dropped
        assertEquals("12345678.00", last[0]);
        keys(calculator, "C", "5", "-", "8");
        assertEquals("-3.00", last[0]);
    }

    @Test
    public void worksWhereTheDeviceWritesADecimalComma() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            CalculatorForJiyibi calculator = new CalculatorForJiyibi();
            keys(calculator, "1", "2", "+", "3");
            assertEquals("12+3", last[1]);
            assertEquals("15.00", last[0]);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
