/*
 * Signs a player in through the login screens themselves. The constructor points the address
 * lookup at a local lookup server, registers the game on the account server for four realms and
 * adds the account. It then opens the account page, fills in and submits the login screen, and
 * waits for the logging screen to finish. stop clears the stored sign-in and stops both servers.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.lenovo.intermodal.R;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.Utility;

import localserver.AccountCentreServer;
import localserver.LookupServer;

import org.robolectric.Robolectric;

/**
 * A player who signed in before paying: the login layer's own account page and login screens,
 * run against the account service stand-in that the address lookup names, store the ticket and
 * the tokens of the game's realm and of the cashier's.
 */
public final class SignedIn {
    public static final String CASHIER_REALM = "cashier.lenovomm.com";
    /** The realm whose tokens the cashier's balance and pay requests carry. */
    public static final String PAY_REALM = "auth.shop.example";
    /** The realm whose tokens the account centre's screens (real name) ask for. */
    public static final String ACCOUNT_REALM = "lenovoid_example.lenovo.com";
    public final AccountCentreServer uss = new AccountCentreServer();
    /**
     * Declared after uss so that its URL exists when the lookup maps the sign-in name to it.
     */
    private final LookupServer lds = new LookupServer().put("russ001", uss.url());
    private final Activity game;

    public SignedIn(Activity game, String realm, String name, String password) throws Exception {
        this.game = game;
        ConfigApp.pointLookupAt(game, lds.url());
        String signature = Utility.getPublicKey(game.getPackageManager()
                .getPackageInfo(game.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
        uss.allowApp(realm, game.getPackageName(), signature);
        uss.allowApp(CASHIER_REALM, game.getPackageName(), signature);
        uss.allowApp(PAY_REALM, game.getPackageName(), signature);
        uss.allowApp(ACCOUNT_REALM, game.getPackageName(), signature);
        // Handed over unencrypted, unlike Screens.signIn, which passes the encrypted password.
        uss.addAccount(name, password);
        LenovoIDApi.init(game, realm, null);
        LenovoIDApi.showAccountPage(game, realm);
        // The account page starts the login screen for a result. The screen is built by hand from
        // that intent, so no result goes back to the game.
        PsLoginCommonActivity login = Robolectric.buildActivity(PsLoginCommonActivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) login.findViewById(R.id.at_account)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        Thread.sleep(500); // the login button ignores a click within half a second of the screen
        login.findViewById(R.id.b_login).performClick();
        final Activity logging = Robolectric.buildActivity(StartLoginingGameActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        // Waits for the logging screen to finish. In the loop below, each check pops an entry, so
        // it drains both of the game's start records and leaves them empty for the test.
        PayHosts.waitFor(logging::isFinishing);
        // the screens started on the way are done with
        while (shadowOf(game).getNextStartedActivity() != null || shadowOf(game).getNextStartedActivityForResult() != null) { }
    }

    public void stop() {
        UserAuthManager.getInstance().clean(game);
        uss.stop();
        lds.stop();
    }
}
