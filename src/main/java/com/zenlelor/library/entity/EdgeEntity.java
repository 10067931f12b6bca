/*
 * Parcelable value object for an edge shape with a type, radius, name and count. Instances can be
 * built empty and filled through setters, or rebuilt from a Parcel; equality and hashing use only
 * the type, so two entities with the same type but different radius or name count as equal in sets
 * and maps.
 */
package com.zenlelor.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class EdgeEntity implements Parcelable {
    public static final Creator<EdgeEntity> CREATOR = new Creator<EdgeEntity>() {
        @Override
        public EdgeEntity createFromParcel(Parcel in) {
            return new EdgeEntity(in);
        }

        @Override
        public EdgeEntity[] newArray(int size) {
            return new EdgeEntity[size];
        }
    };
    private int type;
    private int radius;
    private String name;
    private int count;

    /**
     * Leaves every int at 0 and name null until setters fill them.
     */
    public EdgeEntity() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one order without the
     * other misreads the data.
     */
    protected EdgeEntity(Parcel in) {
        type = in.readInt();
        radius = in.readInt();
        name = in.readString();
        count = in.readInt();
    }

    public int getRadius() {
        return radius;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EdgeEntity that = (EdgeEntity) o;
        // Radius, name and count are ignored, so entities differing only there compare equal.
        return type == that.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int hashCode() {
        // Returns the type itself, which keeps hashing consistent with equals on type alone.
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(radius);
        dest.writeString(name);
        dest.writeInt(count);
    }
}
