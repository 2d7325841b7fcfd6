/*
 * Walks a game's account flow in order against an AccountServer on loopback and prints what each
 * listener hears, asserting nothing. The steps share server and SDK state. Verify uses the uid of
 * the current account that registration set. Load user info returns the user the server last tied
 * to this device, and load accounts reports whether the name is in AccountManager. The pushed game
 * info is read back from the server's record.
 */
package net.quavavel.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import net.quavavel.android.account.AccountsListener;
import net.quavavel.android.account.ExecutorAsyncTask;
import net.quavavel.android.account.LoadAccountsTask;
import net.quavavel.android.account.LoadUserInfoTask;
import net.quavavel.android.account.PushGameInfoTask;
import net.quavavel.android.account.RegisterListener;
import net.quavavel.android.account.RegisterTask;
import net.quavavel.android.account.VerificationListener;
import net.quavavel.android.account.VerifyTask;
import net.quavavel.android.data.Account;
import net.quavavel.android.data.AccountManager;
import net.quavavel.android.setting.SdkSetting;
import net.quavavel.android.stub.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * Runs each account job against the stand-in account server, as a game would, and prints what
 * each listener heard: mvn -B test -Dtest=AccountExample -Dusername=alice -Dpassword=secret
 */
@RunWith(RobolectricTestRunner.class)
public class AccountExample {

    /**
     * Waits at most 30 seconds for the task, then idles the main looper so the listener's printing
     * has run before the next step.
     */
    static void run(ExecutorAsyncTask task) throws Exception {
        task.executeTask().get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runEveryJob() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // -Dusername and -Dpassword override the defaults alice and secret.
        final String username = System.getProperty("username", "alice");
        final String password = System.getProperty("password", "secret");
        final AccountServer server = new AccountServer();
        // The proxy settings send the SDK's plain-http requests to this server, which is why https
        // is turned off on the next line.
        server.useAsProxy();
        SdkSetting.getInstance(context).setUseHttps(false);

        // The same listener is passed to LoadUserInfoTask, which also takes a RegisterListener, so
        // both steps print an account the same way.
        final RegisterListener printAccount = new RegisterListener() {
            public void onRegisterSuccess(Account account) {
                System.out.println("  success: " + account.getUsername() + ", uid " + account.getUid()
                        + ", openid " + account.getGameUserInfo().getUid()
                        + ", sign " + account.getGameUserInfo().getSign()
                        + ", ts " + account.getGameUserInfo().getTimestamp_s()
                        + ", session " + account.getSession() + ", url " + account.getUrl());
            }

            public void onRegisterFailed(int errorCode, String errorMessage) {
                System.out.println("  failed: " + errorCode + " " + errorMessage);
            }
        };
        System.out.println("register " + username + ":");
        run(new RegisterTask(context, username, password, "product", printAccount));

        final Account current = AccountManager.getInstance(context).getCurrentAccount();
        // With no current account, uid 0 is sent, and the server, which numbers uids from 10001,
        // refuses it.
        final int uid = current == null ? 0 : current.getUid();
        System.out.println("verify uid " + uid + " with password " + password + ":");
        run(new VerifyTask(context, uid, username, password, new VerificationListener() {
            public void onVerificateSuccess(int uid) {
                System.out.println("  success: uid " + uid);
            }

            public void onVerificateFailed(int errorCode, String errorMessage, int uid) {
                System.out.println("  failed: " + errorCode + " " + errorMessage + ", uid " + uid);
            }
        }));

        System.out.println("load user info:");
        run(new LoadUserInfoTask(context, printAccount));

        System.out.println("load accounts:");
        run(new LoadAccountsTask(context, new AccountsListener() {
            public void onLoaded(int errorCode) {
                // Reports whether the name is in AccountManager after loading, which is true once
                // registration has stored it.
                System.out.println("  loaded: " + errorCode + ", " + username + " stored: "
                        + (AccountManager.getInstance(context).getAccount(username) != null));
            }
        }));

        System.out.println("push game info:");
        run(new PushGameInfoTask(context, "app", "game", "channel", "server1", "{\"level\":1}"));
        // Prints every form the server took, with the device field included.
        System.out.println("  server received: " + server.getGameInfos());
        server.stop();
    }
}
