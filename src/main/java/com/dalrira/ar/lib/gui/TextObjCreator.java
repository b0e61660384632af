/*
 * Parcelable creator that rebuilds a TextObj through its Parcel constructor and allocates TextObj
 * arrays of the requested size.
 */
package com.dalrira.ar.lib.gui;

import android.os.Parcel;
import android.os.Parcelable;

final class TextObjCreator implements Parcelable.Creator {
	public final TextObj createFromParcel(Parcel parcel) {
		return new TextObj(parcel);
	}

	public final TextObj[] newArray(int size) {
		return new TextObj[size];
	}
}
