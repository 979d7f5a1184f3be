/*
 * Parcelable pair of a path string and a flag read through isDownloaded.
 */
package com.valberen.hdgallery.gallery2020.supermodel;

import android.os.Parcel;
import android.os.Parcelable;

public class WhatsappModel implements Parcelable {

    public static final Creator<WhatsappModel> CREATOR = new Creator<WhatsappModel>() {
        @Override
        public WhatsappModel createFromParcel(Parcel in) {
            return new WhatsappModel(in);
        }

        @Override
        public WhatsappModel[] newArray(int size) {
            return new WhatsappModel[size];
        }
    };
    private String path;
    private boolean isDownload;

    public WhatsappModel(String path, boolean isDownload) {
        this.path = path;
        this.isDownload = isDownload;
    }

    /**
     * The flag travels as an int: writeToParcel writes 1 for true and 0 for false, and any value
     * other than 1 reads back as false.
     */
    protected WhatsappModel(Parcel in) {
        path = in.readString();
        isDownload = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes path first and then the flag, the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(isDownload ? 1 : 0);
    }

    public String getPath() {
        return path;
    }

    public boolean isDownloaded() {
        return isDownload;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }
}
