/*
 * Checks two SDK settings under Robolectric. The first test checks that LoginConfig's setters
 * write its cache file, read back through a separate CacheFileStore. The second checks that every
 * UrlBuilder address follows the test-mode and https switches, which are app-wide singletons.
 */
package net.quavavel.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import net.owan.android.cache.storage.CacheCodec;
import net.owan.android.cache.storage.CacheFileStore;
import net.quavavel.android.QuavaVelSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginConfigSettersWriteThroughTheCacheFile() throws Exception {
        final LoginConfig config = LoginConfig.getInstance(context);
        // A fresh app starts with auto-login off and password remembering on.
        assertFalse(config.isAutoLogin());
        assertTrue(config.isRememberPassword());

        config.setAutoLogin(true);
        config.setRememberPassword(false);
        // A new LoginConfig filled only from the file shows the setters wrote to the file, not
        // just to memory.
        final LoginConfig loaded = new LoginConfig(context);
        // The folder name, key and version must match those LoginConfig writes with, or decoding
        // gives other text and the read-back fails.
        assertTrue(new CacheFileStore(context, "d4gtFSgs", new CacheCodec(context, "T7ffcqNANRPUI8O", 1))
                .load(loaded));
        assertTrue(loaded.isAutoLogin());
        assertFalse(loaded.isRememberPassword());
    }

    @Test
    public void urlsFollowTestModeAndHttps() {
        for (int mode = 0; mode < 4; mode++) {
            final boolean test = mode / 2 == 1, https = mode % 2 == 1;
            QuavaVelSDKManager.getGameParamInfo(context).setTestMode(test);
            SdkSetting.getInstance(context).setUseHttps(https);
            final String site = (https ? "https" : "http") + "://" + (test ? "test." : "") + "pay.quavavel.com/";
            assertEquals(site + "page/term.html", UrlBuilder.getTermUrl(context));
            assertEquals(site + "account/", UrlBuilder.getAccountUrl(context));
            assertEquals(site + "account/forget", UrlBuilder.getForgetUrl(context));
            assertEquals(site + "pay/jump", UrlBuilder.getPayJumpUrl(context));
            assertEquals(site + "jump/jump", UrlBuilder.getJumpUrl(context));
            assertEquals(site + "pay/cache?version=302&service=1", UrlBuilder.getCacheUrl(context));
        }
        // Both switches are app-wide, so they are reset to the values other tests expect, such as
        // the plain pay.quavavel.com URL in AccountTasksTest.
        QuavaVelSDKManager.getGameParamInfo(context).setTestMode(false);
        SdkSetting.getInstance(context).setUseHttps(false);
    }
}
