/*
 * Carries one danger point between screens as a Parcelable: number, description and control
 * measure, all strings that may be null.
 */
package net.telvonix.gdswny.ui.workbill.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One danger point of a bill (危险点) with its control measure (控制措施).
 */
public class DangerPointItem implements Parcelable {
    /**
     * Server key; blank for a point added on the device, which DangerPointActivity uses to decide
     * whether deleting it must be reported.
     */
    private String danger_no;
    private String danger_dsc;
    private String danger_opt;

    public DangerPointItem() {
    }

    public String getDanger_no() {
        return danger_no;
    }

    public void setDanger_no(String danger_no) {
        this.danger_no = danger_no;
    }

    public String getDanger_dsc() {
        return danger_dsc;
    }

    public void setDanger_dsc(String danger_dsc) {
        this.danger_dsc = danger_dsc;
    }

    public String getDanger_opt() {
        return danger_opt;
    }

    public void setDanger_opt(String danger_opt) {
        this.danger_opt = danger_opt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in CREATOR, or fields come back swapped.
        dest.writeString(danger_no);
        dest.writeString(danger_dsc);
        dest.writeString(danger_opt);
    }

    public static final Creator<DangerPointItem> CREATOR = new Creator<DangerPointItem>() {
        @Override
        public DangerPointItem createFromParcel(Parcel in) {
            // Builds through the no-argument constructor and fills the private fields directly, in
            // the same order writeToParcel wrote them.
            DangerPointItem item = new DangerPointItem();
            item.danger_no = in.readString();
            item.danger_dsc = in.readString();
            item.danger_opt = in.readString();
            return item;
        }

        @Override
        public DangerPointItem[] newArray(int size) {
            return new DangerPointItem[size];
        }
    };
}
