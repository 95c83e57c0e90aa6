/*
 * Carries two strings through a Parcel. writeToParcel writes first and then second, and CREATOR
 * reads them back in that same order, so the writes and the reads must stay in matching order.
 */
package net.telvonix.gdswny.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pair of strings, e.g. a form field and its value.
 */
public class TwoInfo1 implements Parcelable {
    public String first;
    public String second;

    public TwoInfo1(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first);
        dest.writeString(second);
    }

    public static final Creator<TwoInfo1> CREATOR = new Creator<TwoInfo1>() {
        @Override
        public TwoInfo1 createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString fills first.
            return new TwoInfo1(in.readString(), in.readString());
        }

        @Override
        public TwoInfo1[] newArray(int size) {
            return new TwoInfo1[size];
        }
    };
}
