/*
 * Runs each account task end to end under Robolectric against an AccountServer on loopback. Each
 * test then checks what the listener heard and what reached AccountManager, PasswordStore and the
 * server. Requests keep their real host names but reach that server through the JVM's http proxy
 * settings, which is why https is switched off. Every test gets a fresh server, so its users and
 * device records start empty. Each test also uses its own usernames, so none depends on accounts
 * another test left in the app-wide singletons.
 */
package net.quavavel.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import net.quavavel.android.api.ApiClient;
import net.quavavel.android.config.SdkConfig;
import net.quavavel.android.data.Account;
import net.quavavel.android.data.AccountManager;
import net.quavavel.android.setting.SdkSetting;
import net.quavavel.android.store.PasswordStore;
import net.quavavel.android.stub.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccountTasksTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AccountServer server;

    /**
     * What a listener heard; "silent" until it hears anything.
     */
    static class Heard implements RegisterListener, VerificationListener, AccountsListener {
        /**
         * The value stays silent when no callback fires, which is how the skip-save test proves
         * the task reported nothing.
         */
        String what = "silent";
        Account account;
        int code;
        String message;

        public void onRegisterSuccess(Account account) {
            this.what = "success";
            this.account = account;
        }

        public void onRegisterFailed(int errorCode, String errorMessage) {
            failed(errorCode, errorMessage);
        }

        public void onVerificateSuccess(int uid) {
            this.what = "success";
            // On a verify success, code holds the uid, which the test compares with the registered
            // one.
            this.code = uid;
        }

        public void onVerificateFailed(int errorCode, String errorMessage, int uid) {
            // The uid is appended to the message, so a refusal for uid 10001 reads "wrong uid,
            // username or password 10001".
            failed(errorCode, errorMessage + " " + uid);
        }

        public void onLoaded(int errorCode) {
            this.what = "loaded";
            this.code = errorCode;
        }

        private void failed(int errorCode, String errorMessage) {
            this.what = "failed";
            this.code = errorCode;
            this.message = errorMessage;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new AccountServer();
        // Points http.proxyHost and http.proxyPort at this server's port, so every plain-http
        // request in the JVM lands here.
        server.useAsProxy();
        SdkSetting.getInstance(context).setUseHttps(false);
        // skipSave is static and one test turns it on, so it is reset before each test.
        SdkConfig.setSkipSave(false);
    }

    @After
    public void stopServer() {
        // Stopping frees the port; the proxy properties stay until the next test's server replaces
        // them.
        server.stop();
    }

    private static Heard run(ExecutorAsyncTask task, Heard heard) throws Exception {
        // Waits at most 30 seconds for the background work, so a hang fails the test instead of
        // blocking it.
        task.executeTask().get(30, TimeUnit.SECONDS);
        // Runs what was posted to the main looper, so listener calls delivered there have happened
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return heard;
    }

    private Account register(String username, String password) throws Exception {
        final Heard heard = new Heard();
        // Gives null when registration failed, since only onRegisterSuccess sets account.
        return run(new RegisterTask(context, username, password, "product", heard), heard).account;
    }

    @Test
    public void registerStoresTheServersAccount() throws Exception {
        final Account account = register("reg", "pw1");
        assertTrue(account.getUid() > 0);
        assertNotNull(account.getSession());
        // The server builds url from the Host header, which through the proxy is the requested
        // pay.quavavel.com host. That host also shows test mode is off here.
        assertTrue(account.getUrl().startsWith("http://pay.quavavel.com/"));
        assertTrue(account.isLoggedIn());
        // The length is 32 for both. The openid is a UUID with its four dashes removed, and the
        // sign is an MD5 digest written as hex.
        assertEquals(32, account.getGameUserInfo().getUid().length());
        assertEquals(32, account.getGameUserInfo().getSign().length());
        assertTrue(account.getGameUserInfo().getTimestamp_s() > 0);
        assertSame(account, AccountManager.getInstance(context).getCurrentAccount());
        assertSame(account, AccountManager.getInstance(context).getAccount("reg"));
        assertEquals("pw1", PasswordStore.getInstance(context).getPassword("reg"));
    }

    @Test
    public void verifyChecksTheUidAndPassword() throws Exception {
        final int uid = register("ver", "pw2").getUid();
        final Heard right = new Heard();
        run(new VerifyTask(context, uid, "ver", "pw2", right), right);
        assertEquals("success", right.what);
        assertEquals(uid, right.code);

        final Heard wrong = new Heard();
        run(new VerifyTask(context, uid, "ver", "other", wrong), wrong);
        assertEquals("failed", wrong.what);
        // Code 3 is the server's answer to a wrong password, passed on unchanged.
        assertEquals(3, wrong.code);
        assertEquals("wrong uid, username or password " + uid, wrong.message);
    }

    @Test
    public void loadUserInfoStoresTheDevicesUser() throws Exception {
        final Heard none = new Heard();
        run(new LoadUserInfoTask(context, none), none);
        assertEquals("failed", none.what);
        // Code 5 comes before any registration, because the fresh server has no user for this
        // device.
        assertEquals(5, none.code);
        assertEquals("no user on this device", none.message);

        final int uid = register("info", "pw3").getUid();
        final Heard heard = new Heard();
        run(new LoadUserInfoTask(context, heard), heard);
        assertEquals("success", heard.what);
        assertEquals("info", heard.account.getUsername());
        assertEquals("pw3", heard.account.getPassword());
        assertEquals(uid, heard.account.getUid());
        assertNotNull(heard.account.getGameUserInfo().getSign());
        assertSame(heard.account, AccountManager.getInstance(context).getCurrentAccount());
    }

    @Test
    public void loadAccountsAddsOnlyNamesNotYetStored() throws Exception {
        final Account stored = register("kept", "pw4");
        // Registers directly through ApiClient, so the server knows the name for this device but
        // AccountManager does not.
        assertEquals(0, ApiClient.register(context, "added", "", "pw5", "product").getCode());
        // After loading, the new account is expected to carry this stored password.
        PasswordStore.getInstance(context).savePassword("added", "pw5");
        assertNull(AccountManager.getInstance(context).getAccount("added"));

        final Heard heard = new Heard();
        run(new LoadAccountsTask(context, heard), heard);
        assertEquals("loaded", heard.what);
        assertEquals(0, heard.code);
        // assertSame shows the stored instance is kept, not replaced by a new one for the same
        // name.
        assertSame(stored, AccountManager.getInstance(context).getAccount("kept"));
        assertEquals("pw5", AccountManager.getInstance(context).getAccount("added").getPassword());
    }

    @Test
    public void pushGameInfoReachesTheServer() throws Exception {
        // PushGameInfoTask takes no listener, so heard is null and only the server's record is
        // checked.
        run(new PushGameInfoTask(context, "app", "game", "channel", "server", "{\"level\":3}"), null);
        // Index 0 is the only form this test's fresh server received.
        final Map<String, String> got = server.getGameInfos().get(0);
        assertEquals("app", got.get("appId"));
        assertEquals("game", got.get("gameId"));
        assertEquals("channel", got.get("channelId"));
        assertEquals("server", got.get("serverId"));
        assertEquals("{\"level\":3}", got.get("gameInfo"));
    }

    @Test
    public void registerRefusalReachesTheListener() throws Exception {
        register("taken", "pw6");
        final Heard heard = new Heard();
        run(new RegisterTask(context, "taken", "pw7", "product", heard), heard);
        assertEquals("failed", heard.what);
        // Code 2 is the server's refusal of a name that is already registered.
        assertEquals(2, heard.code);
        assertEquals("username is taken", heard.message);
    }

    @Test
    public void skipSaveStoresNothingAndStaysSilent() throws Exception {
        SdkConfig.setSkipSave(true);
        final Heard heard = new Heard();
        run(new RegisterTask(context, "skipped", "pw8", "product", heard), heard);
        // With skip-save on, the task neither stores the account nor calls the listener.
        assertEquals("silent", heard.what);
        assertNull(AccountManager.getInstance(context).getAccount("skipped"));
        assertNull(PasswordStore.getInstance(context).getPassword("skipped"));
    }

    @Test
    public void unreachableServerGivesTheTasksOwnCodes() throws Exception {
        // With the server stopped, the connection is refused and ApiClient returns null. Each task
        // then falls back on its own code and message: 4 for register and -6 for verify.
        server.stop();
        final Heard registered = new Heard();
        run(new RegisterTask(context, "nobody", "pw9", "product", registered), registered);
        assertEquals("failed", registered.what);
        assertEquals(4, registered.code);
        assertEquals("注册失败，未知异常", registered.message);

        final Heard verified = new Heard();
        run(new VerifyTask(context, 1, "nobody", "pw9", verified), verified);
        assertEquals("failed", verified.what);
        assertEquals(-6, verified.code);
    }
}
