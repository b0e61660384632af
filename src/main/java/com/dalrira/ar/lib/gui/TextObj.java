/*
 * Lays the text out once, at construction, measuring with a PaintScreen whose font size it
 * changes. It stores only the finished lines, the line metrics and the widest width. Painting then
 * just draws each line on its baseline, and parcelling carries the laid-out result rather than the
 * source text.
 */
package com.dalrira.ar.lib.gui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of text laid out in lines no wider than a given width, breaking at '\n' and wherever a
 * line would grow too wide. It paints from its top-left corner in the current colour.
 */
public class TextObj implements ScreenObj, Parcelable {

    private String[] lines;
    private float fontSize;
    private float asc;
    private float lineHeight;
    private float width;
    private boolean underline;

    public TextObj(String text, float fontSize, float maxWidth, PaintScreen dw, boolean underline) {
        this.fontSize = fontSize;
        this.underline = underline;
        dw.setFontSize(fontSize);
        asc = dw.getTextAsc();
        // Lines stack with no extra spacing: each one is ascent plus descent tall.
        lineHeight = asc + dw.getTextDesc();
        List<String> list = new ArrayList<String>();
        // String.split drops trailing empty strings, so "a\n" gives one line, while "a\n\nb" keeps
        // an empty middle line.
        for (String paragraph : text.split("\n")) {
            int start = 0;
            // end starts two past start, so a line always keeps at least one character, even when
            // that character alone is wider than maxWidth. If three characters fit, "abcdefg"
            // breaks when "abcd" overflows: "abc" is added and the next line restarts at "d". The
            // result is abc, def, g.
            for (int end = start + 2; end <= paragraph.length(); end++) {
                if (dw.getTextWidth(paragraph.substring(start, end)) > maxWidth) {
                    list.add(paragraph.substring(start, end - 1));
                    start = end - 1;
                }
            }
            list.add(paragraph.substring(start));
        }
        lines = list.toArray(new String[list.size()]);
        for (String line : lines) {
            width = Math.max(width, dw.getTextWidth(line));
        }
    }

    public TextObj(Parcel parcel) {
        readParcel(parcel);
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return lines.length * lineHeight;
    }

    @Override
    public void paint(PaintScreen dw) {
        dw.setFontSize(fontSize);
        for (int i = 0; i < lines.length; i++) {
            // The baseline of line i sits asc below that line's top, so the first line's top is at
            // 0.
            dw.paintText(0, i * lineHeight + asc, lines[i], underline);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This must read the fields in the order writeToParcel writes them.
     */
    public void readParcel(Parcel parcel) {
        lines = parcel.createStringArray();
        fontSize = parcel.readFloat();
        asc = parcel.readFloat();
        lineHeight = parcel.readFloat();
        width = parcel.readFloat();
        underline = parcel.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringArray(lines);
        parcel.writeFloat(fontSize);
        parcel.writeFloat(asc);
        parcel.writeFloat(lineHeight);
        parcel.writeFloat(width);
        parcel.writeInt(underline ? 1 : 0);
    }

    public static final Parcelable.Creator CREATOR = new TextObjCreator();
}
