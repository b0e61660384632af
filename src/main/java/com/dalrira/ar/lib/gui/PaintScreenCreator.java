/*
 * Parcelable creator that rebuilds a PaintScreen through its Parcel constructor and allocates
 * PaintScreen arrays of the requested size.
 */
package com.dalrira.ar.lib.gui;

import android.os.Parcel;
import android.os.Parcelable;

final class PaintScreenCreator implements Parcelable.Creator {
	public final PaintScreen createFromParcel(Parcel parcel) {
		return new PaintScreen(parcel);
	}

	public final PaintScreen[] newArray(int size) {
		return new PaintScreen[size];
	}
}
