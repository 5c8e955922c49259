/*
 * One selectable level option, built by HomeSecondHorNavModel.parseJson and passed between Android
 * components as a Parcelable.
 */
package amodule.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LevelModel implements Parcelable {
    private String mTitle;
    private String mType;
    private boolean mSelected;

    public LevelModel(){}

    /**
     * Reads fields in the order writeToParcel writes them: title, type, then selected as one byte.
     * Changing one side without the other misreads the fields.
     */
    protected LevelModel(Parcel in) {
        mTitle = in.readString();
        mType = in.readString();
        // Any non-zero byte means selected, matching the 1 written for true.
        mSelected = in.readByte() != 0;
    }


    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mType);
        dest.writeByte((byte) (mSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LevelModel> CREATOR = new Creator<LevelModel>() {
        @Override
        public LevelModel createFromParcel(Parcel in) {
            return new LevelModel(in);
        }

        @Override
        public LevelModel[] newArray(int size) {
            return new LevelModel[size];
        }
    };

    /**
     * Value equality over title, type and selected. TextUtils.equals treats two null strings as
     * equal, and a null or non-LevelModel argument gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof LevelModel)) {
            return false;
        }
        LevelModel levelModel = (LevelModel) obj;
        return TextUtils.equals(mTitle,levelModel.getTitle()) &&
                TextUtils.equals(mType,levelModel.getType()) &&
                mSelected == levelModel.isSelected();
    }
}
