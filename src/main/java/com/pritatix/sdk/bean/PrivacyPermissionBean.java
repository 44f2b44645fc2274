/*
 * Describes one permission entry by its name, description, icon, key, a required flag and a chosen
 * flag. Several accessors carry names unlike their fields: getmPerName reads name, getmPerDesc
 * reads descript, getmIcon reads icon, getKey reads mKey and isChoose reads mChoose.
 */
package com.pritatix.sdk.bean;

public class PrivacyPermissionBean{

	public String name;
	public String descript;
	public String icon;
	public boolean must;
	public boolean mChoose;
	public String mKey;
	
	public String getKey() {
		return mKey;
	}
	public void setKey(String key) {
		mKey = key;
	}
	public boolean isChoose() {
		return mChoose;
	}
	public void setChoose(boolean choose) {
		mChoose = choose;
	}
	public String getmPerName() {
		return name;
	}
	public void setmPerName(String perName) {
		this.name = perName;
	}
	public String getmPerDesc() {
		return descript;
	}
	public void setmPerDesc(String perDesc) {
		this.descript = perDesc;
	}
	public String getmIcon() {
		return icon;
	}
	public void setmIcon(String icon) {
		this.icon = icon;
	}
	public boolean isMust() {
		return must;
	}
	public void setMust(boolean must) {
		this.must = must;
	}
	
}
