package net.quavavel.android.setting;

import android.content.Context;

/**
 * SDK-wide settings; https picks the scheme of the server URLs.
 */
public class SdkSetting {
	private static SdkSetting instance = null;
	/**
	 * Volatile, since reads skip the lock; false until set, which means plain http.
	 */
	private volatile boolean useHttps;

	public synchronized static SdkSetting getInstance(Context c) {
		if (instance == null) {
			instance = new SdkSetting();
		}
		return instance;
	}

	public boolean isUseHttps() {
		return this.useHttps;
	}

	public void setUseHttps(boolean useHttps) {
		this.useHttps = useHttps;
	}
}
