/*
 * Content entry of the VIP list with view type MODEL, holding a type, title, icon type and dish
 * models, with value equality over those four fields.
 */
package amodule.model;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class VipItemModel extends BaseVipModel implements Serializable {

	private static final long serialVersionUID = -844852366046268943L;
	private String mType;
	private String mTitle;
	private String mIconType;
	private List<VipDishModel> mVipDishModels;

	public VipItemModel() {
		super(BaseVipModel.MODEL);
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getIconType() {
		return mIconType;
	}

	public void setIconType(String iconType) {
		mIconType = iconType;
	}

	public List<VipDishModel> getVipDishModels() {
		return mVipDishModels;
	}

	public void setVipDishModels(List<VipDishModel> vipDishModels) {
		mVipDishModels = vipDishModels;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// The getClass comparison means a subclass instance never equals a VipItemModel, even when
		// the fields match.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		VipItemModel that = (VipItemModel) o;
		// View type is not compared, since the constructor fixes it to MODEL. Dish lists match
		// only with equal elements in the same order, as List.equals requires.
		return (Objects.equals(mType, that.mType)) &&
				Objects.equals(mTitle, that.mTitle) &&
				Objects.equals(mIconType, that.mIconType) &&
				Objects.equals(mVipDishModels, that.mVipDishModels);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal items give equal hashes.
		return Objects.hash(mType, mTitle, mIconType, mVipDishModels);
	}

	@Override
	public String toString() {
		return "VipItemModel{" +
				"mType='" + mType + '\'' +
				", mTitle='" + mTitle + '\'' +
				", mIconType='" + mIconType + '\'' +
				", mVipDishModels=" + mVipDishModels +
				'}';
	}
}
