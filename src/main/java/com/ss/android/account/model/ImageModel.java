/*
 * Carries two Uri/text pairs through a Parcel, writing and reading them in the same four-step
 * order: first Uri, first text, second Uri, second text.
 */
package com.ss.android.account.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageModel implements Parcelable{
    public Uri firstUri;
    public String firstText;
    public Uri secondUri;
    public String secondText;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.firstUri, flags);
        dest.writeString(this.firstText);
        dest.writeParcelable(this.secondUri, flags);
        dest.writeString(this.secondText);
    }

    public ImageModel() {
    }

    /**
     * Uri's class loader lets readParcelable find the Uri creator; a Uri field written as null
     * comes back as null.
     */
    public ImageModel(Parcel in) {
        this.firstUri = in.readParcelable(Uri.class.getClassLoader());
        this.firstText = in.readString();
        this.secondUri = in.readParcelable(Uri.class.getClassLoader());
        this.secondText = in.readString();
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel source) {
            return new ImageModel(source);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
