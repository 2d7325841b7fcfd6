/*
 * Builds absolute addresses for the terms, account, password reset, payment jump, generic jump and
 * payment cache pages. Each public method chooses among four fixed variants using two settings:
 * test mode from the game parameters held by QuavaVelSDKManager, and the HTTPS flag from
 * SdkSetting. Test mode picks the host and the HTTPS flag then picks the scheme. For example, test
 * mode on with HTTPS off yields the plain http address on the host with the test prefix.
 */
package net.quavavel.android.setting;

import android.content.Context;

import net.quavavel.android.QuavaVelSDKManager;

public class UrlBuilder {
	public static String getTermUrl(Context context) {
		if (isTestMode(context)) {
			if (isHttpsEnabled(context)) {
				return "https://test.pay.quavavel.com/page/term.html";
			}
			return "http://test.pay.quavavel.com/page/term.html";
		}
		if (isHttpsEnabled(context)) {
			return "https://pay.quavavel.com/page/term.html";
		}
		return "http://pay.quavavel.com/page/term.html";
	}
	

	/**
	 * Unlike the other addresses, this one ends in a slash.
	 */
	public static String getAccountUrl(Context context) {
		if (isTestMode(context)) {
			if (isHttpsEnabled(context)) {
				return "https://test.pay.quavavel.com/account/";
			}
			return "http://test.pay.quavavel.com/account/";
		}
		if (isHttpsEnabled(context)) {
			return "https://pay.quavavel.com/account/";
		}
		return "http://pay.quavavel.com/account/";
	}

	public static String getForgetUrl(Context context) {
		if (isTestMode(context)) {
			if (isHttpsEnabled(context)) {
				return "https://test.pay.quavavel.com/account/forget";
			}
			return "http://test.pay.quavavel.com/account/forget";
		}
		if (isHttpsEnabled(context)) {
			return "https://pay.quavavel.com/account/forget";
		}
		return "http://pay.quavavel.com/account/forget";
	}

	public static String getPayJumpUrl(Context context) {
		if (isTestMode(context)) {
			if (isHttpsEnabled(context)) {
				return "https://test.pay.quavavel.com/pay/jump";
			}
			return "http://test.pay.quavavel.com/pay/jump";
		}
		if (isHttpsEnabled(context)) {
			return "https://pay.quavavel.com/pay/jump";
		}
		return "http://pay.quavavel.com/pay/jump";
	}

	public static String getJumpUrl(Context context) {
		if (isTestMode(context)) {
			if (isHttpsEnabled(context)) {
				return "https://test.pay.quavavel.com/jump/jump";
			}
			return "http://test.pay.quavavel.com/jump/jump";
		}
		if (isHttpsEnabled(context)) {
			return "https://pay.quavavel.com/jump/jump";
		}
		return "http://pay.quavavel.com/jump/jump";
	}

	/**
	 * The query string is built before the mode checks and appended unchanged to all four
	 * variants, giving the suffix ?version=302&service=1.
	 */
	public static String getCacheUrl(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("?version=");
		sb.append(302);
		sb.append("&service=");
		sb.append(1);

		if (isTestMode(context)) {
			if (isHttpsEnabled(context)) {
				return "https://test.pay.quavavel.com/pay/cache" + sb.toString();
			}
			return "http://test.pay.quavavel.com/pay/cache" + sb.toString();
		}
		if (isHttpsEnabled(context)) {
			return "https://pay.quavavel.com/pay/cache" + sb.toString();
		}
		return "http://pay.quavavel.com/pay/cache" + sb.toString();
	}
	

	/**
	 * Both flags are read on every call and nothing is cached, so a change to either setting
	 * affects the next address built.
	 */
	private static boolean isTestMode(Context context) {
		return QuavaVelSDKManager.getGameParamInfo(context).isTestMode();
	}

	private static boolean isHttpsEnabled(Context context) {
		return SdkSetting.getInstance(context).isUseHttps();
	}
}
