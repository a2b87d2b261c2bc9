/*
 * Holds the body fields that ResponseParser reads from a decoded response: the password signature
 * returned on success, and the certificate text and version that PwdSetTask saves when a
 * certificate update is requested.
 */
package com.evlavo.hbpwd.entity;

/**
 * 包体
 */
public class BodyInfo {
	private String passwordSign;// 签
	private String certString;// 证书
	private String certVer;// 证书版本
	public String getPasswordSign() {
		return passwordSign;
	}

	public void setPasswordSign(String passwordSign) {
		this.passwordSign = passwordSign;
	}

	public String getCertString() {
		return certString;
	}

	public void setCertString(String certString) {
		this.certString = certString;
	}

	public String getCertVer() {
		return certVer;
	}

	public void setCertVer(String certVer) {
		this.certVer = certVer;
	}

	@Override
	public String toString() {
		return "BodyInfo{" +
				"passwordSign='" + passwordSign + '\'' +
				", certString='" + certString + '\'' +
				", certVer='" + certVer + '\'' +
				'}';
	}
}
