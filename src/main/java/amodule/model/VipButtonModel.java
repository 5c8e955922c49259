/*
 * Button entry of the VIP list with view type BUTTON. Its visibility is a string flag that counts
 * as shown only when it equals "2", and getIsShow returns the raw flag.
 */
package amodule.model;

import java.io.Serializable;

public class VipButtonModel extends BaseVipModel implements Serializable {

	private static final long serialVersionUID = 7513363107963737743L;
	private String mTitle;
	private String isShow;

	public VipButtonModel() {
		super(BaseVipModel.BUTTON);
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public boolean isShow() {
		return "2".equals(isShow);
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getIsShow() {
		return isShow;
	}
}
