package com.altarix.mobile.kdjz.modules;

import static org.junit.Assert.assertEquals;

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
}
