package com.ss.android.socialbase.downloader.exception;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A download failure: a numeric error code (1003 task failure, 1049 no network, ...) and its
 * message. Parcelable, so it can cross to and from the download process.
 */
public class BaseException extends Exception implements Parcelable {
    public static final Parcelable.Creator<BaseException> CREATOR = new Parcelable.Creator<BaseException>() {
        @Override
        public BaseException createFromParcel(Parcel source) {
            return new BaseException(source);
        }

        @Override
        public BaseException[] newArray(int size) {
            return new BaseException[size];
        }
    };

    private int errorCode;
    private String errorMessage;

    public BaseException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** The message is the cause's toString (class and message). */
    public BaseException(int errorCode, Throwable cause) {
        this(errorCode, String.valueOf(cause));
        initCause(cause);
    }

    protected BaseException(Parcel source) {
        this(source.readInt(), source.readString());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
    }

    @Override
    public String toString() {
        return "BaseException{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
