/*
 * Defines a Parcelable type that carries no data: writing it puts nothing in the parcel, and
 * reading it back makes a fresh empty instance, so every copy that crosses a parcel is
 * interchangeable.
 */
package com.mivorio.dev616791.app967422;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR
            = new Parcelable.Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel in) {
            // Nothing is read from the parcel because writeToParcel writes nothing; the private
            // constructor leaves this creator as the only way to get an instance.
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {

    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {

    }
}
