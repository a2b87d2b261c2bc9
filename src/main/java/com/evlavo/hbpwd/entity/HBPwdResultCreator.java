/*
 * Adapts Android's raw Parcelable.Creator to HBPwdResult: createFromParcel and newArray forward to
 * typed helpers that call the Parcel constructor or allocate an array.
 */
package com.evlavo.hbpwd.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class HBPwdResultCreator implements Parcelable.Creator {
	public HBPwdResult createResult(Parcel source) {
		return new HBPwdResult(source);
	}

	public HBPwdResult[] createArray(int size) {
		return new HBPwdResult[size];
	}
	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	@Override
	public Object createFromParcel(Parcel source) {
		return createResult(source);
	}
}
