/*
 * Holds one recommended app's package name, name, icon and link URLs, category, description and a
 * picture path, and passes between Android components as a Parcelable. writeToParcel writes six
 * strings in a fixed order. CREATOR's readFromParcel reads them back in that same order into a new
 * instance.
 */
package com.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendApp implements Parcelable {
	private String packageName;
	private String appName;
	private String iconUrl;
	private String linkUrl;
	private String category;
	private String description;
	/**
	 * Not written to the parcel, so it is null on any copy rebuilt by CREATOR.
	 */
	private String picPath;

	public RecommendApp() {
	}

	public RecommendApp(String packageName, String appName, String iconUrl,
			String linkUrl, String category, String description) {
		setPackageName(packageName);
		setAppName(appName);
		setIconUrl(iconUrl);
		setLinkUrl(linkUrl);
		setDescription(description);
		setCategory(category);
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getCategory() {
		return category;
	}

	@Override
	public int describeContents() {
		// Zero means no file descriptors are written into the parcel.
		return 0;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getPicPath() {
		return picPath;
	}

	/**
	 * The field order here must match readFromParcel exactly; swapping two writes silently swaps
	 * those values on the receiving side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getPackageName());
		dest.writeString(getAppName());
		dest.writeString(getIconUrl());
		dest.writeString(getLinkUrl());
		dest.writeString(getCategory());
		dest.writeString(getDescription());
	}

	/**
	 * Android finds this field by the name CREATOR when unparceling, so it must stay public,
	 * static and keep that name.
	 */
	public static final Parcelable.Creator<RecommendApp> CREATOR = new Parcelable.Creator<RecommendApp>() {
		public RecommendApp createFromParcel(Parcel req) {
			return readFromParcel(req);
		}

		public RecommendApp[] newArray(int size) {
			return createArray(size);
		}

		public RecommendApp readFromParcel(Parcel req) {
			RecommendApp recommendApp = new RecommendApp();
			recommendApp.setPackageName(req.readString());
			recommendApp.setAppName(req.readString());
			recommendApp.setIconUrl(req.readString());
			recommendApp.setLinkUrl(req.readString());
			recommendApp.setCategory(req.readString());
			recommendApp.setDescription(req.readString());
			return recommendApp;
		}

		// Returns an array of nulls of the given size for the parcel framework to fill.
		public RecommendApp[] createArray(int size) {
			return new RecommendApp[size];
		}
	};
}
