/*
 * Holds two login preferences, auto-login and remember-password, in one shared instance that is
 * loaded from a file-backed cache on first request and written back by each setter. create and
 * save build the CacheFileStore with identical arguments, and serialize and deserialize use the
 * same two JSON keys, so these must change together or saved values stop being read back.
 */
package net.quavavel.android.setting;

import android.content.Context;

import net.owan.android.cache.storage.CacheCodec;
import net.owan.android.cache.storage.CacheFileStore;
import net.owan.android.cache.storage.Cacheable;
import net.owan.android.util.json.JsonUtils;
import net.owan.android.util.log.DebugLog;

import org.json.JSONObject;

public class LoginConfig implements Cacheable {
	/**
	 * Set once by getInstance; later calls return it and ignore the Context they pass.
	 */
	private static LoginConfig instance = null;
	private boolean autoLogin;
	private boolean rememberPassword;
	private Context context;

	/**
	 * Defaults are auto-login off and remember-password on; a null Context leaves context null,
	 * and the setters still hand it to save.
	 */
	public LoginConfig(Context c) {
		this.autoLogin = false;
		this.rememberPassword = true;
		if(c != null){
			this.context = c;
		}
	}

	public synchronized static LoginConfig getInstance(Context c) {
		if (instance == null) {
			instance = create(c);
		}
		return instance;
	}

	// Loads the stored settings into a new config; falls back to defaults on error.
	private static LoginConfig create(Context context) {
		try {
			LoginConfig cfg = new LoginConfig(context);
			CacheFileStore filer = new CacheFileStore(context, "d4gtFSgs",
					new CacheCodec(context, "T7ffcqNANRPUI8O", 1));
			filer.load(cfg);
			return cfg;
		} catch (Exception e) {
			return new LoginConfig(context);
		}
	}

	@Override
	public String serialize() {
		try {
			JSONObject jo = new JSONObject();
			// The key spellings are part of the stored format; renaming either makes previously
			// saved data fall back to defaults.
			jo.put("mAutoLogin", this.autoLogin);
			jo.put("mRemenberPsw", this.rememberPassword);
			return jo.toString();
		} catch (Throwable ex) {
			return new JSONObject().toString();
		}

	}

	@Override
	public boolean deserialize(String jsonStr) {
		try {
			JSONObject jo = new JSONObject(jsonStr);
			// Missing keys yield the same defaults as the constructor.
			this.autoLogin = JsonUtils.getBoolean(jo, "mAutoLogin", false);
			this.rememberPassword = JsonUtils.getBoolean(jo, "mRemenberPsw", true);

			return true;
		} catch (Throwable ex) {
			DebugLog.logError(ex);
		}

		// Reached only after a logged failure; if parsing the string failed, the fields keep their
		// previous values.
		return false;
	}

	@Override
	public long getValidCacheTime_ms() {
		return -1;
	}

	@Override
	public String getCacheKey() {
		return CacheFileStore.toCacheKey("T7ffcqNANRPUI8O");
	}

	public boolean isAutoLogin() {
		return this.autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
		// The save result is discarded, so a failed write leaves the new value in memory only.
		save(this.context);
	}

	public boolean isRememberPassword() {
		return this.rememberPassword;
	}

	public void setRememberPassword(boolean rememberPassword) {
		this.rememberPassword = rememberPassword;
		save(this.context);
	}

	/**
	 * Any Exception from building or writing the store is swallowed and reported as false.
	 */
	public boolean save(Context context) {
		boolean flag = false;
		try {
			CacheFileStore filer = new CacheFileStore(context, "d4gtFSgs",
					new CacheCodec(context, "T7ffcqNANRPUI8O", 1));
			flag = filer.save(this);
		} catch (Exception ex) {
		}
		return flag;
	}
}
