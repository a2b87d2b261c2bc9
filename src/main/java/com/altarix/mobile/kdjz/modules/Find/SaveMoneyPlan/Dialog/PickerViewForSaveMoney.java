/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Dialog;

public class PickerViewForSaveMoney {

}
