/*
 * Holds one HTTP header name and value, and can be passed in a Parcel. Ordering compares names
 * only, so two headers with the same name but different values compare as 0 yet are unequal under
 * equals and hashCode, which use both fields.
 */
package com.ss.android.socialbase.downloader.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * http头部信息
 */
public class HttpHeader implements Parcelable, Comparable {

    public final String name;

    public final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public int compareTo(Object o) {
        // Null names sort first and any non-HttpHeader argument sorts before this one;
        // String.compareTo is case-sensitive and its result is reduced to -1, 0 or 1. Example:
        // "Accept" against "Range" gives -1.
        if (o instanceof HttpHeader) {
            if (TextUtils.equals(this.name, ((HttpHeader) o).name)) {
                return 0;
            } else if (this.name == null) {
                return -1;
            } else if (((HttpHeader) o).name == null) {
                return 1;
            } else {
                int result = this.name.compareTo(((HttpHeader) o).name);
                if (result > 0) {
                    return 1;
                } else if (result < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HttpHeader that = (HttpHeader) o;

        return TextUtils.equals(name, that.name) && TextUtils.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        // Null fields add 0, in line with equals treating two null names or values as equal
        // through TextUtils.equals.
        int result = name == null ? 0 : name.hashCode();
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HttpHeader{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name then value; HttpHeader(Parcel) reads them back in the same order.
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    public HttpHeader(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    public static final Creator<HttpHeader> CREATOR = new Creator<HttpHeader>() {
        @Override
        public HttpHeader createFromParcel(Parcel source) {
            return new HttpHeader(source);
        }

        @Override
        public HttpHeader[] newArray(int size) {
            return new HttpHeader[size];
        }
    };
}
