package com.ixnotro.utils;

/**
 * One app of the network, as the server's profile lists it.
 */
public class App {
	private final int mId;
	private final String mTitle;
	private final String mSlogan;
	private final String mPackageName;
	private final String mIconPath;

	public App(int id, String title, String slogan, String packageName, String iconPath) {
		mId = id;
		mTitle = title;
		mSlogan = slogan;
		mPackageName = packageName;
		mIconPath = iconPath;
	}

	public int getId() { return mId; }

	public String getTitle() { return mTitle; }

	public String getSlogan() { return mSlogan; }

	/**
	 * May carry an "&..." tail for the market link; the package itself is the part before '&'.
	 */
	public String getPackageName() { return mPackageName; }

	/**
	 * Already a full address: Utils.jsonObjectToApp resolves the server's path against
	 * IConstants.apiUrl.
	 */
	public String getIconPath() { return mIconPath; }
}
