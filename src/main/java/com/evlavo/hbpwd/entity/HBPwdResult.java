/*
 * Carries the outcome of a password-control request: a result code, a description and, on success,
 * the password signature. PwdSetTask and ResponseListener build it and pass it to onSuccess or
 * onFailure, and HBUtils keeps one in a static field. It can be passed as a Parcel, through
 * CREATOR and writeToParcel, or through Java serialization.
 */
package com.evlavo.hbpwd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 返回结果实体
 */
public class HBPwdResult implements Parcelable,  Serializable{
	public static final Parcelable.Creator CREATOR = new HBPwdResultCreator();

	String resCode;// 返回结果码
	String resDes;// 描述信息
	String passwordSign;// 密码签名

	/**
	 * Reads the three strings in the order writeToParcel writes them; changing one order without
	 * the other moves values into the wrong fields.
	 */
	protected HBPwdResult(Parcel in) {
		resCode = in.readString();
		resDes = in.readString();
		passwordSign = in.readString();
	}

	public HBPwdResult(String resCode, String resDes, String passwordSign) {
		super();
		this.resCode = resCode;
		this.resDes = resDes;
		this.passwordSign = passwordSign;
	}
	/**
	 * Takes the code from [0][0] and the description from [1][0] of an HBUtils error table, so
	 * ERROR_NETWORK gives code "HB12"; passwordSign stays null.
	 */
	public HBPwdResult(String[][] errorMod) {

		this.resCode = errorMod[0][0];// 返回结果码
		this.resDes = errorMod[1][0];
	}

	/**
	 * 描述类的内容
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 将变量数据写到包裹中
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resCode);
		dest.writeString(resDes);
		dest.writeString(passwordSign);
	}

	public String getPasswordSign() {
		return passwordSign;
	}

	public String getResCode() {
		return resCode;
	}

	public String getResDes() {
		return resDes;
	}

	public void setPasswordSign(String passwordSign) {
		this.passwordSign = passwordSign;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public void setResDes(String resDes) {
		this.resDes = resDes;
	}
}
