/*
 * A saved picture's id, date and path, passed between screens as a Parcelable, plus a flag for
 * multi-selection in the grid.
 */
package com.artstudio.candybeautyselfielivecamera.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved picture listed in My works: its listing id, last-modified date and file path.
 * selected marks it in the grid's multi-selection.
 */
public class Gallery implements Parcelable {

    private long id;
    private long date;
    private String path;
    public boolean selected;

    public Gallery(long id, long date, String path) {
        this.id = id;
        this.date = date;
        this.path = path;
    }

    /**
     * Reads in the same order writeToParcel writes: id, date, path, then the selected byte;
     * changing one order means changing the other.
     */
    protected Gallery(Parcel in) {
        id = in.readLong();
        date = in.readLong();
        path = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel in) {
            return new Gallery(in);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };

    public long getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(date);
        dest.writeString(path);
        // The boolean is written as byte 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
