/*
 * Carries one safety measure between SafeOptActivity and its caller as a Parcelable, with all five
 * fields as nullable strings.
 */
package net.telvonix.gdswny.ui.workbill.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One safety measure: its key, category, done flag ("01" = carried out), text and edit flag.
 */
public class SafeOptItem implements Parcelable {
    /**
     * Server key; "" marks a measure added on the device, whose deletion is not reported.
     */
    private String saf_no;
    private String saf_typ;
    /**
     * SafeOptActivity sets "01" for a ticked measure and "00" otherwise.
     */
    private String saf_flg;
    private String saf_dsc;
    /**
     * Has a setter but no getter; it still travels through the parcel, so a value set on one side
     * reaches the other.
     */
    private String saf_edit;

    public SafeOptItem() {
    }

    public String getSaf_no() {
        return saf_no;
    }

    public void setSaf_no(String saf_no) {
        this.saf_no = saf_no;
    }

    public String getSaf_typ() {
        return saf_typ;
    }

    public void setSaf_typ(String saf_typ) {
        this.saf_typ = saf_typ;
    }

    public String getSaf_flg() {
        return saf_flg;
    }

    public void setSaf_flg(String saf_flg) {
        this.saf_flg = saf_flg;
    }

    public String getSaf_dsc() {
        return saf_dsc;
    }

    public void setSaf_dsc(String saf_dsc) {
        this.saf_dsc = saf_dsc;
    }

    public void setSaf_edit(String saf_edit) {
        this.saf_edit = saf_edit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings in a fixed order that createFromParcel reads back one for one; a new field
        // must be added at the same place in both.
        dest.writeString(saf_no);
        dest.writeString(saf_typ);
        dest.writeString(saf_flg);
        dest.writeString(saf_dsc);
        dest.writeString(saf_edit);
    }

    public static final Creator<SafeOptItem> CREATOR = new Creator<SafeOptItem>() {
        @Override
        public SafeOptItem createFromParcel(Parcel in) {
            SafeOptItem item = new SafeOptItem();
            item.saf_no = in.readString();
            item.saf_typ = in.readString();
            item.saf_flg = in.readString();
            item.saf_dsc = in.readString();
            item.saf_edit = in.readString();
            return item;
        }

        @Override
        public SafeOptItem[] newArray(int size) {
            return new SafeOptItem[size];
        }
    };
}
