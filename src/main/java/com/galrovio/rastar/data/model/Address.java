/*
 * Parcelable address model that Gson fills through the SerializedName keys. The only mutable field
 * is editMode, which has no such key. writeToParcel writes id, name, phone, address and the two
 * flags in a fixed order, and Address(Parcel) reads them back in that same order. On the way back,
 * null strings become empty ones. The no-argument constructor goes through the mask constructor to
 * get defaults.
 */
package com.galrovio.rastar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Address implements Parcelable {

    /**
     * Android finds a Parcelable's creator through this static field, which must be named CREATOR.
     * The null argument only selects the marker constructor.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    @SerializedName("id")
    public final int id;
    @SerializedName("name")
    public final String name;
    @SerializedName("phoneNo")
    public final String phone;
    @SerializedName("addr")
    public final String address;
    @SerializedName("isRecentUsed")
    public final boolean isRecentUsed;

    /**
     * editMode is the only field that can change after construction, through setEditMode, and it
     * is still written into the parcel.
     */
    public boolean editMode;

    /**
     * 地址
     */
    public Address(int id, String name, String phone, String address, boolean isRecentUsed, boolean editMode) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.isRecentUsed = isRecentUsed;
        this.editMode = editMode;
    }

    public Address() {
        // 63 is binary 111111, so all six mask bits are set and every argument here is replaced.
        // That gives id -1, three empty strings and both flags false.
        this(0, null, null, null, false, false, 63, null);
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getAddress() {
        return this.address;
    }

    public boolean isRecentUsed() {
        return this.isRecentUsed;
    }

    public boolean getEditMode() {
        return this.editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public Address(int id, String name, String phone, String address, boolean isRecentUsed, boolean editMode, int mask, DefaultConstructorMarker marker) {
        // Bit i of mask replaces parameter i with its default. For example, mask 3 replaces only
        // id and name, giving -1 and "", and keeps the rest as passed.
        this((mask & 1) != 0 ? -1 : id, (mask & 2) != 0 ? "" : name, (mask & 4) != 0 ? "" : phone, (mask & 8) != 0 ? "" : address, (mask & 16) != 0 ? false : isRecentUsed, (mask & 32) != 0 ? false : editMode);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // This write order must match the read order in Address(Parcel), or fields would land in
        // the wrong slots.
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(phone);
        parcel.writeString(address);
        // Booleans go out as one byte, 1 or 0. The reader treats any nonzero byte as true.
        parcel.writeByte(isRecentUsed ? (byte)1 : (byte)0);
        parcel.writeByte(editMode ? (byte)1 : (byte)0);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public Address(Parcel parcel) {
        // Java evaluates arguments left to right, so these reads happen in exactly the order
        // writeToParcel wrote them.
        this(parcel.readInt(), orEmpty(parcel.readString()), orEmpty(parcel.readString()), orEmpty(parcel.readString()), parcel.readByte() != (byte)0, parcel.readByte() != (byte)0);
    }

    // A missing string in the parcel becomes an empty one
    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    public static final class CREATOR implements Parcelable.Creator<Address> {

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }

        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        public CREATOR() {
        }

        /**
         * This only delegates to the no-argument constructor and ignores the marker.
         */
        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }
    }
}
