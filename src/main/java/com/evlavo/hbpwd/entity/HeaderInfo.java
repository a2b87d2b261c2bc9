/*
 * Holds a response header as two code and description pairs, one for the response and one for the
 * content. ResponseListener reports success only when both codes equal "0000". It is parceled in a
 * fixed field order that HeaderInfoCreator reads back, and the code getters turn null into "" so
 * callers can compare without null checks.
 */
package com.evlavo.hbpwd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 头文件
 */

public class HeaderInfo implements Parcelable,  Serializable{
	public static final Parcelable.Creator CREATOR = new HeaderInfoCreator();

	private String responseCode;

	private String responseDesc;

	private String contentCode;

	private String contentDesc;

	/**
	 * Transient and never parceled, so it survives neither serialization nor parceling; only
	 * toString shows it.
	 */
	private transient Object extras = null;

	/**
	 * Stores "" in place of null, so comparisons with "0000" or "C001" see a missing code as a
	 * non-matching string; the description getters have no such default.
	 */
	public String getResponseCode() {
		if (responseCode == null) {
			responseCode = "";
		}
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseDesc() {
		return responseDesc;
	}

	public void setResponseDesc(String responseDesc) {
		this.responseDesc = responseDesc;
	}

	public String getContentCode() {
		if (contentCode == null) {
			contentCode = "";
		}
		return contentCode;
	}

	public void setContentCode(String contentCode) {
		this.contentCode = contentCode;
	}

	public String getContentDesc() {
		return contentDesc;
	}

	public void setContentDesc(String contentDesc) {
		this.contentDesc = contentDesc;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "HeaderInfo [responseCode=" + responseCode + ", responseDesc=" + responseDesc + ", contentCode=" + contentCode + ", contentDesc=" + contentDesc + ", extras=" + extras + "]";
	}

	/**
	 * Content fields go before response fields; HeaderInfoCreator.createHeaderInfo must read them
	 * in this same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(contentCode);
		dest.writeString(contentDesc);
		dest.writeString(responseCode);
		dest.writeString(responseDesc);
	}

}
