/*
 * Rebuilds a HeaderInfo by reading four strings in the order HeaderInfo.writeToParcel writes them:
 * content code, content description, response code, response description.
 */
package com.evlavo.hbpwd.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class HeaderInfoCreator implements Parcelable.Creator {
	public HeaderInfo createHeaderInfo(Parcel source) {
		HeaderInfo info = new HeaderInfo();
		info.setContentCode(source.readString());
		info.setContentDesc(source.readString());
		info.setResponseCode(source.readString());
		info.setResponseDesc(source.readString());
		return info;
	}

	public HeaderInfo[] createArray(int size) {
		return new HeaderInfo[size];
	}
	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	@Override
	public Object createFromParcel(Parcel source) {
		return createHeaderInfo(source);
	}
}
