/*
 * Carries a help question's index and an open flag between screens as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the two fields in the same order: first the int, then the
 * flag as a single byte.
 */
package com.obsalor.batterymonitor.help.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One help question: helpType 0..5 selects helpTitle1..6 / helpContent1..6. Passed to
 * QuestionDetailActivity as the Parcelable extra "helpEntity".
 */
public class HelpEntity implements Parcelable {

    private int helpType;
    private boolean open;

    public HelpEntity(int helpType, boolean open) {
        this.helpType = helpType;
        this.open = open;
    }

    protected HelpEntity(Parcel in) {
        helpType = in.readInt();
        // Any non-zero byte reads as true. writeToParcel only ever writes 1 or 0.
        open = in.readByte() != 0;
    }

    public int getHelpType() {
        return helpType;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(helpType);
        dest.writeByte((byte) (open ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable mechanism looks up this exact public static field named CREATOR to
     * rebuild instances.
     */
    public static final Creator<HelpEntity> CREATOR = new Creator<HelpEntity>() {
        @Override
        public HelpEntity createFromParcel(Parcel in) {
            return new HelpEntity(in);
        }

        @Override
        public HelpEntity[] newArray(int size) {
            return new HelpEntity[size];
        }
    };
}
