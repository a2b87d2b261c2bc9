/*
 * Declares a class with no members in the plan UI layer package.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.UILayer;

public class AddOrEditLayer {
}
