/*
 * Holds one equalizer effect: its id, name, sort order, per-band levels, type, preset flag and
 * key, and is parcelable so it can be passed between components. copy() and copyFrom copy band
 * levels slot by slot into the receiving object's own array, so a copy never shares the source's
 * array. equals and hashCode use only id and type. getDisplayName turns the resource-style names
 * of presets into localized strings and falls back to the stored name. getSignature hands the
 * whole effect to EffectIconMap.
 */
package com.prisario.equalizer.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.equalizer.effect.EffectIconMap;

import music.amplifier.volume.booster.equalizer.R;

public class Effect implements Parcelable {
    /**
     * Id 1 marks the user-defined effect: getDisplayName and isUserDefined both test for it,
     * whatever the name or preset flag.
     */
    private int id;
    private String name;
    private int sort;
    /**
     * Final, so its length is fixed once set: ten slots from the public constructor, or whatever
     * length was written when it comes from a parcel.
     */
    private final int[] bandLevels;
    // type of effect
    private int type;
    // true if it is a preset effect
    private boolean preset;
    private String key;

    public Effect(){
        bandLevels = new int[10];
    }

    /**
     * Android calls this to rebuild effects from a Parcel; createFromParcel reads fields in the
     * order writeToParcel writes them.
     */
    public static final Creator<Effect> CREATOR = new Creator<Effect>() {
        @Override
        public Effect createFromParcel(Parcel in) {
            return new Effect(in);
        }

        @Override
        public Effect[] newArray(int size) {
            return new Effect[size];
        }
    };

    /**
     * The new Effect starts with a ten-slot array, and copyFrom fills it element by element, so
     * changing the copy's levels leaves this effect unchanged.
     */
    public Effect copy() {
        Effect effect = new Effect();
        effect.copyFrom(this);
        return effect;
    }

    /**
     * The read order must match writeToParcel exactly (id, name, sort, band array, type, preset
     * byte, key); if one changes without the other, every later field is misread.
     */
    protected Effect(Parcel in) {
        id = in.readInt();
        name = in.readString();
        sort = in.readInt();
        bandLevels = in.createIntArray();
        type = in.readInt();
        preset = in.readByte() != 0;
        key = in.readString();
    }

    public int getBandLevel(int band) {
        // Negative bands are not guarded and throw; a parcelled array may be shorter than ten.
        if (band < bandLevels.length) {
            return bandLevels[band];
        }
        return 0;
    }

    /**
     * Returns the internal array itself, so a caller that writes into it changes this effect's
     * levels directly.
     */
    public int[] getBandLevels() {
        return bandLevels;
    }

    /**
     * Id 1 always wins and yields the user-defined label. Only presets get localized names, and
     * only for the names listed here. A non-preset effect named "effect_Jazz" therefore returns
     * "effect_Jazz" unchanged.
     */
    public String getDisplayName(Context context) {
        if(id == 1){
            return context.getString(R.string.zenlelor_effect_user_defined);
        }
        if (isPreset()) {
            if ("zenlelor_effect_user_defined".equals(name)) {
                return context.getString(R.string.zenlelor_effect_user_defined);
            }
            if ("effect_Normal".equals(name)) {
                return context.getString(R.string.effect_Normal);
            } else if ("effect_Classical".equals(name)) {
                return context.getString(R.string.effect_Classical);
            } else if ("effect_Dance".equals(name)) {
                return context.getString(R.string.effect_Dance);
            } else if ("effect_Straightness".equals(name)) {
                return context.getString(R.string.effect_Straightness);
            } else if ("effect_Folk".equals(name)) {
                return context.getString(R.string.effect_Folk);
            } else if ("effect_Heavy_Metal".equals(name)) {
                return context.getString(R.string.effect_Heavy_Metal);
            } else if ("effect_Hip_Hop".equals(name)) {
                return context.getString(R.string.effect_Hip_Hop);
            } else if ("effect_Jazz".equals(name)) {
                return context.getString(R.string.effect_Jazz);
            } else if ("effect_Pop".equals(name)) {
                return context.getString(R.string.effect_Pop);
            } else if ("effect_Rock".equals(name)) {
                return context.getString(R.string.effect_Rock);
            } else if ("effect_Acoustic".equals(name)) {
                return context.getString(R.string.effect_Acoustic);
            } else if ("effect_Bass_Boost".equals(name)) {
                return context.getString(R.string.effect_Bass_Boost);
            } else if ("effect_TrebleBoost".equals(name)) {
                return context.getString(R.string.effect_TrebleBoost);
            } else if ("effect_Vocal_Boost".equals(name)) {
                return context.getString(R.string.effect_Vocal_Boost);
            } else if("effect_HeadPhone".equals(name)){
                return context.getString(R.string.effect_HeadPhone);
            } else if ("effect_Deep".equals(name)) {
                return context.getString(R.string.effect_Deep);
            } else if ("effect_Electronic".equals(name)) {
                return context.getString(R.string.effect_Electronic);
            } else if ("effect_Latin".equals(name)) {
                return context.getString(R.string.effect_Latin);
            } else if ("effect_Loud".equals(name)) {
                return context.getString(R.string.effect_Loud);
            } else if ("effect_Lounge".equals(name)) {
                return context.getString(R.string.effect_Lounge);
            } else if ("effect_Piano".equals(name)) {
                return context.getString(R.string.effect_Piano);
            } else if ("effect_RB".equals(name)) {
                return context.getString(R.string.effect_RB);
            } else if ("equalizer_reverb_small_room".equals(name)) {
                return context.getString(R.string.equalizer_reverb_small_room);
            } else if ("equalizer_reverb_middle_room".equals(name)) {
                return context.getString(R.string.equalizer_reverb_middle_room);
            } else if ("equalizer_reverb_large_room".equals(name)) {
                return context.getString(R.string.equalizer_reverb_large_room);
            } else if ("equalizer_reverb_middle_hall".equals(name)) {
                return context.getString(R.string.equalizer_reverb_middle_hall);
            } else if ("equalizer_reverb_large_hall".equals(name)) {
                return context.getString(R.string.equalizer_reverb_large_hall);
            } else if ("equalizer_reverb_plate".equals(name)) {
                return context.getString(R.string.equalizer_reverb_plate);
            } else if("effect_Gather".equals(name)){
                return context.getString(R.string.effect_Gather);
            }else if("effect_Rap".equals(name)){
                return context.getString(R.string.effect_Rap);
            }
            else if("effect_Enhance".equals(name)){
                return context.getString(R.string.effect_Enhance);
            }
            else if("effect_ACG".equals(name)){
                return context.getString(R.string.effect_ACG);
            }
            else if("effect_Slow".equals(name)){
                return context.getString(R.string.effect_Slow);
            }
            else if("effect_Flow_Bass".equals(name)){
                return context.getString(R.string.effect_Flow_Bass);
            }
            else if("effect_Electronic_Bass".equals(name)){
                return context.getString(R.string.effect_Electronic_Bass);
            }
            else if("effect_DJ".equals(name)){
                return context.getString(R.string.effect_DJ);
            }
            else if("effect_Live".equals(name)){
                return context.getString(R.string.effect_Live);
            }
            else if("effect_Vocals".equals(name)){
                return context.getString(R.string.effect_Vocals);
            }
            else if("effect_Country".equals(name)){
                return context.getString(R.string.effect_Country);
            }
        }
        // Unknown preset names and all custom effects end here; a null name becomes the empty
        // string, so callers never get null.
        return name == null ? "" : name;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The result is whatever EffectIconMap.iconFor returns for this effect.
     */
    public int getSignature() {
        return EffectIconMap.iconFor(this);
    }

    @Override
    public boolean equals(Object o) {
        // Only id and type are compared, so two effects with the same id and type but different
        // names, levels or keys are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Effect that = (Effect) o;
        return this.id == that.id && this.type == that.type;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal effects hash alike; for example, id 3 and
        // type 2 give 31*3+2 = 95.
        int result = id;
        result = 31 * result + type;
        return result;
    }

    public int getSort() {
        return sort;
    }

    public int getType() {
        return type;
    }

    public boolean isUserDefined() {
        return id == 1;
    }

    public boolean isPreset() {
        return preset;
    }

    /**
     * An index at or past the array's end is silently ignored; for example, band 12 on a ten-slot
     * array changes nothing.
     */
    public void setBandLevel(int band, int level) {
        if (band < bandLevels.length) {
            bandLevels[band] = level;
        }
    }

    /**
     * Copies through setBandLevel, so a longer source has its extra entries dropped, and a shorter
     * one leaves the rest untouched; five levels written into ten slots update slots 0 to 4 and
     * keep 5 to 9.
     */
    public void setBandLevels(int[] bandLevels) {
        for (int i = 0; i < bandLevels.length; i++) {
            setBandLevel(i, bandLevels[i]);
        }
    }

    /**
     * Copies every field, key included; band levels go into this object's own array rather than
     * taking other's array.
     */
    public void copyFrom(Effect other) {
        setId(other.getId());
        setName(other.getName());
        setSort(other.getSort());
        setBandLevels(other.getBandLevels());
        setPreset(other.isPreset());
        setType(other.getType());
        setKey(other.getKey());
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreset(boolean preset) {
        this.preset = preset;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Band levels and key are left out of the text.
     */
    @Override
    public String toString() {
        return "Effect{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", sort=" + sort +
                ", type=" + type +
                ", preset=" + preset +
                '}';
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The write order here is the order the Parcel constructor reads; preset is written as a byte,
     * 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(sort);
        dest.writeIntArray(bandLevels);
        dest.writeInt(type);
        dest.writeByte((byte) (preset ? 1 : 0));
        dest.writeString(key);
    }
}
