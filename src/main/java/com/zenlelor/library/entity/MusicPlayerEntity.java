/*
 * Parcelable pair of a package name and a display label for a music player. It can be built from
 * the two strings or read back from a Parcel in the same order writeToParcel uses; toString prints
 * both fields.
 */
package com.zenlelor.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class MusicPlayerEntity implements Parcelable {
    public static final Creator<MusicPlayerEntity> CREATOR = new Creator<MusicPlayerEntity>() {
        @Override
        public MusicPlayerEntity createFromParcel(Parcel in) {
            return new MusicPlayerEntity(in);
        }

        @Override
        public MusicPlayerEntity[] newArray(int size) {
            return new MusicPlayerEntity[size];
        }
    };
    /**
     * Drives identity in equals and hashCode; may be null, which Objects.equals and
     * Objects.hashCode accept.
     */
    private String packageName;
    private String label;

    /**
     * Field order must match writeToParcel: package name first, then label.
     */
    protected MusicPlayerEntity(Parcel in) {
        packageName = in.readString();
        label = in.readString();
    }

    public MusicPlayerEntity(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality and hashCode both rest on the package name alone, so hashed collections treat equal
     * entries as the same.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MusicPlayerEntity that = (MusicPlayerEntity) o;
        return Objects.equals(packageName, that.packageName);
    }

    @Override
    public int hashCode() {
        // A null package name hashes to 0.
        return Objects.hashCode(packageName);
    }

    @Override
    public String toString() {
        // The label is included here even though equality ignores it.
        return "MusicPlayerEntity{packageName='" + packageName + "', label='" + label + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any reordering here must be mirrored in the Parcel constructor.
        dest.writeString(packageName);
        dest.writeString(label);
    }
}
