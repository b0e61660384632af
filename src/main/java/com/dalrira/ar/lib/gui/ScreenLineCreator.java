/*
 * Parcelable creator that rebuilds a ScreenLine through its Parcel constructor and allocates
 * ScreenLine arrays of the requested size.
 */
package com.dalrira.ar.lib.gui;

import android.os.Parcel;
import android.os.Parcelable;

final class ScreenLineCreator implements Parcelable.Creator {
	public final ScreenLine createFromParcel(Parcel parcel) {
		return new ScreenLine(parcel);
	}

	public final ScreenLine[] newArray(int size) {
		return new ScreenLine[size];
	}
}
