/*
 * Holds the media chooser's limits and switches and carries them between Android components
 * through a Parcel. The constructor supplies defaults, and getMaxCount picks one of two count caps
 * depending on the multi-select switch. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same sequence, which differs from the declaration order.
 */
package com.bytedance.mediachooser.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageChooserConfig implements Parcelable {
    public boolean showCamera;
    public boolean showGif;
    public int maxImageCount;
    public int minImageCount;
    public int maxSelectCount;
    public int minSelectCount;
    public int maxVideoDuration;
    public int minVideoDuration;
    public int maxFileSize;
    public boolean enableMultiSelect;
    public boolean enablePreview;
    public boolean enableCompress;
    public int maxVideoCount;
    public int minVideoCount;

    /**
     * Defaults: 900 * 1000 is 900000, 3 * 1000 is 3000, and 250 * 1024 * 1024 is 262144000, which
     * still fits in an int. Fields not set here keep Java defaults: the three enable flags are
     * false and both video counts are 0.
     */
    public ImageChooserConfig() {
        showCamera = true;
        showGif = true;
        maxImageCount = 9;
        minImageCount = 1;
        maxSelectCount = 9;
        minSelectCount = 1;
        maxVideoDuration = 900 * 1000;
        minVideoDuration = 3 * 1000;
        maxFileSize = 250 * 1024 * 1024;
    }

    /**
     * For example, with multi-select on and maxSelectCount 9 this returns 9; with it off it
     * returns maxImageCount, whatever maxSelectCount holds.
     */
    public int getMaxCount() {
        if (enableMultiSelect) {
            return maxSelectCount;
        }
        return maxImageCount;
    }

    public static final Parcelable.Creator<ImageChooserConfig> CREATOR = new Parcelable.Creator<ImageChooserConfig>() {
        @Override
        public ImageChooserConfig createFromParcel(Parcel source) {
            return new ImageChooserConfig(source);
        }

        @Override
        public ImageChooserConfig[] newArray(int size) {
            return new ImageChooserConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as a single byte, 1 or 0. minSelectCount is written before
        // maxSelectCount, and the Parcel constructor must mirror this exact order.
        dest.writeByte((byte) (showCamera ? 1 : 0));
        dest.writeByte((byte) (showGif ? 1 : 0));
        dest.writeInt(maxImageCount);
        dest.writeInt(minImageCount);
        dest.writeInt(minSelectCount);
        dest.writeInt(maxVideoDuration);
        dest.writeInt(minVideoDuration);
        dest.writeInt(maxFileSize);
        dest.writeByte((byte) (enableMultiSelect ? 1 : 0));
        dest.writeByte((byte) (enablePreview ? 1 : 0));
        dest.writeInt(maxSelectCount);
        dest.writeByte((byte) (enableCompress ? 1 : 0));
        dest.writeInt(maxVideoCount);
        dest.writeInt(minVideoCount);
    }

    /**
     * Reads back in writeToParcel's order; any nonzero byte becomes true.
     */
    public ImageChooserConfig(Parcel in) {
        showCamera = in.readByte() != 0;
        showGif = in.readByte() != 0;
        maxImageCount = in.readInt();
        minImageCount = in.readInt();
        minSelectCount = in.readInt();
        maxVideoDuration = in.readInt();
        minVideoDuration = in.readInt();
        maxFileSize = in.readInt();
        enableMultiSelect = in.readByte() != 0;
        enablePreview = in.readByte() != 0;
        maxSelectCount = in.readInt();
        enableCompress = in.readByte() != 0;
        maxVideoCount = in.readInt();
        minVideoCount = in.readInt();
    }
}
