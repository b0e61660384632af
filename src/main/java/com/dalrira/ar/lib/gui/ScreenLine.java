/*
 * Mutable 2D point or vector with float x and y that can be shifted, rotated about the origin and
 * written to or read from a Parcel. readParcel and writeToParcel both use the order x then y, and
 * CREATOR comes from ScreenLineCreator.
 */
package com.dalrira.ar.lib.gui;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.FloatMath;

public class ScreenLine implements Parcelable
{

    public ScreenLine()
    {
        set(0.0F, 0.0F);
    }

    public ScreenLine(float x1, float y1)
    {
        set(x1, y1);
    }

    public ScreenLine(Parcel parcel)
    {
        readParcel(parcel);
    }

    public void add(float x1, float y1)
    {
        x = x + x1;
        y = y + y1;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public void readParcel(Parcel parcel)
    {
        x = parcel.readFloat();
        y = parcel.readFloat();
    }

    /**
     * Rotates about the origin by rotation radians; the old x and y are copied first so the second
     * formula uses the unrotated x. For example, (1, 0) rotated by pi/2 becomes about (0, 1).
     */
    public void rotate(float rotation)
    {
        float x1 = x;
        float y1 = y;
        x = x1 * FloatMath.cos(rotation) - y1 * FloatMath.sin(rotation);
        y = x1 * FloatMath.sin(rotation) + y1 * FloatMath.cos(rotation);
    }

    public void set(float x1, float y1)
    {
        x = x1;
        y = y1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeFloat(x);
        parcel.writeFloat(y);
    }

    public static final android.os.Parcelable.Creator CREATOR = new ScreenLineCreator();
    public float x;
    public float y;
}
