/*
 * Moves between screens as a Parcelable. writeToParcel writes the seven strings in declaration
 * order, and the private constructor, invoked through CREATOR, reads them back in that same order.
 */
package com.dorlarix.ryxb.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A red packet (findCusBonusList); status "0" is unused.
 */
public class RedInfo implements Parcelable {

    private String id;
    private String bonusName;
    private String useCondition;
    private String useDate;
    private String amount;
    private String description;
    private String status;

    /**
     * The public no-argument constructor creates an empty record, as deserializers do; the private
     * constructor serves only CREATOR.
     */
    public RedInfo() {
    }

    /**
     * Reads are positional: adding a field here without adding it at the same place in
     * writeToParcel shifts every later value. Null strings survive the round trip as null.
     */
    private RedInfo(Parcel in) {
        id = in.readString();
        bonusName = in.readString();
        useCondition = in.readString();
        useDate = in.readString();
        amount = in.readString();
        description = in.readString();
        status = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getBonusName() {
        return bonusName;
    }

    public String getUseCondition() {
        return useCondition;
    }

    public String getUseDate() {
        return useDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bonusName);
        dest.writeString(useCondition);
        dest.writeString(useDate);
        dest.writeString(amount);
        dest.writeString(description);
        dest.writeString(status);
    }

    public static final Creator<RedInfo> CREATOR = new Creator<RedInfo>() {
        @Override
        public RedInfo createFromParcel(Parcel in) {
            return new RedInfo(in);
        }

        @Override
        public RedInfo[] newArray(int size) {
            return new RedInfo[size];
        }
    };
}
