package com.altarix.mobile.kdjz.UIComponents.GestureLock.common;

/**
 * Description: 点类型常量
 */
public class Constants {

	/**
	 * Point states are plain int codes; each of the three values must stay distinct.
	 */
	public static final int POINT_STATE_NORMAL = 0; // normal type
	public static final int POINT_STATE_SELECTED = 1;// selected
	public static final int POINT_STATE_WRONG = 2;// wrong
}
