package com.example.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DisplayHelper;

/**
 * 图片实体
 */

public class FileImage implements Parcelable {
    public long size;
    public String path;
    public long dateAdded;
    public String title;
    public String bucketName;
    public long duration;
    public long dateTaken;
    public String uri;
    public int width;
    public int height;

    public boolean selected; //是否已被选中

    public FileImage(String uri, long size, String path, long dateAdded, String title, String bucketName, long duration, long dateTaken, int width, int height, int unused) {
        loader = DisplayHelper.getInstance();//创建它的实例的时候顺便初始化它
        this.size = size;
        this.path = path;
        this.dateAdded = dateAdded;
        this.title = title;
        this.bucketName = bucketName;
        this.duration = duration;
        this.dateTaken = dateTaken;
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    private DisplayHelper loader;

    /**
     * Fields are read in exactly the order writeToParcel writes them, so the two lists must change
     * together. duration, selected and loader are not in the parcel, so an unparceled copy keeps
     * their defaults (0, false, null).
     */
    private FileImage(Parcel in) {
        this.size = in.readLong();
        this.path = in.readString();
        this.dateAdded = in.readLong();
        this.title = in.readString();
        this.bucketName = in.readString();
        this.dateTaken = in.readLong();
        this.uri = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<FileImage> CREATOR = new FileImageCreator();

    /**
     * createFromParcel and newArray only delegate to the typed helpers below.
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
            return new FileImage[size];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { //写入
        // Keep this order in step with FileImage(Parcel); a mismatch shifts every later field.
        dest.writeLong(size);
        dest.writeString(path);
        dest.writeLong(dateAdded);
        dest.writeString(title);
        dest.writeString(bucketName);
        dest.writeLong(dateTaken);
        dest.writeString(uri);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        // 0 because nothing in the parcel is a file descriptor.
        return 0;
    }

}
