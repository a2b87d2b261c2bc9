/*
 * Callback contract for a three-stage animation, where each stage reports its start, its progress
 * as an alpha value and its end, followed by onAnimEnd with a result map, plus a setter for the
 * account name to display.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.View;

import java.util.Map;

public interface BillAnimView extends BaseBillView {

    public void onFirstAnimStart();
    public void onFirstAnimShowing(float alpha);
    public void onFirstAnimEnd();

    public void onSecondAnimStart();
    public void onSecondAnimShowing(float alphaBefore);
    public void onSecondAnimEnd();

    public void onThirdAnimStart();
    public void onThirdAnimShowing(float alphaBefore);
    public void onThirdAnimEnd();

    public void onAnimEnd(Map retMap);

    public void setUserAccountName(String account);
}
