/*
 * Timeline background settings, kept as one database row with id 1 (constId). The row holds an
 * image id, a custom image string and a text colour. The getInstance overloads look that row up
 * through DataBase.getInstance() or a given DbUtils, and getImageId(Context) reads its image id.
 */
package com.altarix.mobile.kdjz.Models;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.DataBase;

// 时间视图背景
public class TimelineBackground extends Model {

	@Column(column = "imageId")
	public int imageId;
	@Column(column = "bg_img_custom")
	public String bgImgCustom="";
	public static final int constId = 1;

	@Column(column = "textColor")
	public int textColor;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	public String getBgImgCustom() {
		return bgImgCustom;
	}

	public void setBgImgCustom(String aBgImgCustom) {
		this.bgImgCustom = aBgImgCustom;
	}

	/**
	 * A second accessor pair for the same field, differing from the first only in letter case;
	 * both pairs read and write bgImgCustom.
	 */
	public String getbgImgCustom() {
		return bgImgCustom;
	}

	public void setbgImgCustom(String aBgImgCustom) {
		this.bgImgCustom = aBgImgCustom;
	}
	/**
	 * @return int Textcolor
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * @param aTextColor 时间视图上面的字体颜色
	 */
	public void setTextColor(int aTextColor) {
		this.textColor = aTextColor;
	}

	/**
	 * 获取背景图片id
	 * 
	 * @param actx
	 * @return background image id
	 * @throws DbException
	 */
	public static int getImageId(Context actx) throws DbException {
		// Expects the row with id 1 to exist. Otherwise getInstance returns null, and calling
		// getImageId on null throws NullPointerException.
		return getInstance(actx).getImageId();
	}

	/**
	 * 从数据库读取时间视图背景
	 * 
	 * @param actx
	 * @return
	 * @throws DbException
	 */
	public static TimelineBackground getInstance(Context actx)
			throws DbException {
		DbUtils db = DataBase.getInstance();
		return getInstance(db);
	}

	/**
	 * 从数据库读取id为constId的时间视图背景
	 * 
	 * @param db
	 * @return
	 */
	public static TimelineBackground getInstance(DbUtils db) {
		TimelineBackground tlb = null ;
		try {
			 // findFirst gives null when no row has id 1. A DbException is printed and also leaves
			 // null, so callers must handle a null result.
			 tlb = (TimelineBackground) db.findFirst(Selector
						.from(TimelineBackground.class).where("id", "=", constId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return tlb;
	}

	@Override
	public String name() {
		return "timeLineBackground";
	}
}
