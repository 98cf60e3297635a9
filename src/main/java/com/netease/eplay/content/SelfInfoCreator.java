/*
 * Implements Parcelable.Creator for SelfInfo. It builds each object through SelfInfo's Parcel
 * constructor and makes arrays of the requested size.
 */
package com.netease.eplay.content;

import android.os.Parcel;
import android.os.Parcelable;

/** Makes SelfInfo objects back from a Parcel (SelfInfo.CREATOR). */
class SelfInfoCreator implements Parcelable.Creator<SelfInfo> {

	@Override
	public SelfInfo createFromParcel(Parcel in) {
		return new SelfInfo(in);
	}

	@Override
	public SelfInfo[] newArray(int size) {
		return new SelfInfo[size];
	}
}
