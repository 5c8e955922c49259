/*
 * VIP page tab passed between Android components as a Parcelable, with public mutable fields and
 * an equality that ignores selection state.
 */
package amodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class VipTabModel implements Parcelable {

    public String tabId;
    public String name;
    public boolean isSelected;
    public String make;
    public String actlist;

    public VipTabModel(){}

    /**
     * Read order must match writeToParcel: tabId, name, make, actlist, then the selected byte.
     */
    protected VipTabModel(Parcel in) {
        tabId = in.readString();
        name = in.readString();
        make = in.readString();
        actlist = in.readString();
        // Any non-zero byte restores true.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tabId);
        dest.writeString(name);
        dest.writeString(make);
        dest.writeString(actlist);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VipTabModel> CREATOR = new Creator<VipTabModel>() {
        @Override
        public VipTabModel createFromParcel(Parcel in) {
            return new VipTabModel(in);
        }

        @Override
        public VipTabModel[] newArray(int size) {
            return new VipTabModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // isSelected is left out, so the same tab compares equal whether or not it is selected,
        // and list or set lookups still find it after its selection changes.
        VipTabModel that = (VipTabModel) o;
        return Objects.equals(tabId, that.tabId) &&
                Objects.equals(name, that.name) &&
                Objects.equals(make, that.make) &&
                Objects.equals(actlist, that.actlist);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so toggling isSelected does not change the hash of
        // a tab held in a HashSet.
        return Objects.hash(tabId, name, make, actlist);
    }
}
