package com.altarix.mobile.kdjz.modules.RecordsLine;

/**
 * Callbacks for a bill row's edit and delete buttons. idx identifies the row that was clicked.
 */
public interface IOnBillUnitClickListener{
	/**
	 * 
	 * @description 点击编辑按钮时，触发的事件
	 * @param idx
	 */
	public abstract void onBtnBianjiClick(final int idx);
	
	/**
	 * 
	 * @description 点击删除按钮时，触发的事件
	 * @param idx
	 */
	public abstract void onBtnShanchuClick(final int idx);
}
