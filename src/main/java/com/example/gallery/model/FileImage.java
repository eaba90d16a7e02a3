/*
 * Holds one media item's metadata and an in-memory selection flag, and carries it between Android
 * components as a Parcelable. writeToParcel writes nine fields in a fixed order, and CREATOR's
 * FileImageCreator rebuilds the object through the private Parcel constructor, which reads them
 * back in that same order.
 */
package com.example.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DisplayHelper;

/**
 * 图片实体
 */

public class FileImage implements Parcelable {
    public long id;
    public String name;
    public long dateTaken;
    public String path;
    public String bucketName;
    public long duration;
    public long size;
    public String type;
    public int width;
    public int height;

    /**
     * Neither constructor sets this flag, so every new or unparceled instance starts unselected.
     */
    public boolean selected; //是否已被选中

    public FileImage(String type, long id, String name, long dateTaken, String path, String bucketName, long duration, long size, int width, int height, int bucketId) {
        displayHelper = DisplayHelper.getInstance();//创建它的实例的时候顺便初始化它
        this.id = id;
        this.name = name;
        this.dateTaken = dateTaken;
        this.path = path;
        this.bucketName = bucketName;
        this.duration = duration;
        this.size = size;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    private DisplayHelper displayHelper;

    /**
     * Fields are read in exactly the order writeToParcel writes them, so the two lists must change
     * together. duration, selected and displayHelper are not in the parcel, so an unparceled copy keeps
     * their defaults (0, false, null).
     */
    private FileImage(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.dateTaken = in.readLong();
        this.path = in.readString();
        this.bucketName = in.readString();
        this.size = in.readLong();
        this.type = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds FileImage objects or
     * arrays from a Parcel.
     */
    public static final Creator<FileImage> CREATOR = new FileImageCreator();

    /**
     * The raw Creator type makes the interface methods return Object and Object[], so they
     * delegate to typed helpers that return FileImage and FileImage[].
     */
    static class FileImageCreator implements Creator {

        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public FileImage readFromParcel(Parcel source) { //读取
            return new FileImage(source);
        }

        public FileImage[] createArray(int size) {
            // The new array has the requested length and holds only nulls.
            return new FileImage[size];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { //写入
        // Types in order are long, String, long, String, String, long, String, int, int, and
        // FileImage(Parcel) must read them in exactly that sequence.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(dateTaken);
        dest.writeString(path);
        dest.writeString(bucketName);
        dest.writeLong(size);
        dest.writeString(type);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

}
