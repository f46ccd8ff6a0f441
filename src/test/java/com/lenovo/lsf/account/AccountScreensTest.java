/*
 * Robolectric tests that drive the account screens through their views against two local servers:
 * a lookup server that maps russ001 to a local account server, and that account server, which
 * keeps accounts, passwords, captchas, SMS sign-ins, tickets and third-party bindings and records
 * each request. setUp starts both, points the lookup at them, configures the game app and signs
 * NAME in with secret1, so each test begins with a signed-in account; tearDown stops the servers.
 * The screens work on other threads, so tests poll with await, then check the servers' records and
 * the screens' texts through the id and text helpers.
 */
package com.lenovo.lsf.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.open.LenovoGameSdk;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import localserver.LookupServer;
import localserver.LsfAccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

import testutil.ConfigApp;
import testutil.GameApp;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * An 11-digit phone number used as the account name; the phone sign-ins send it as msisdn.
     */
    private static final String NAME = "13700000000";
    /**
     * The one-key SMS key request; the quick-login test counts it to tell one opening of the login
     * screen from the next.
     */
    private static final String NEW_SMS = "/accounts/1.4/user/new/sms";
    private final Application app = RuntimeEnvironment.getApplication();
    private LsfAccountServer uss;
    private LookupServer lds;

    @Before
    public void setUp() throws Exception {
        uss = new LsfAccountServer();
        // The lookup server answers the key russ001 with the account server's address.
        lds = new LookupServer().put("russ001", uss.url());
        ConfigApp.pointLookupAt(app, lds.url());
        GameApp.setUp(app, "lenovo.open.appid", "game.realm");
        uss.addAccount(NAME, "secret1");
        // Besides checking the fixture, this leaves NAME as the stored signed-in user, which the
        // account, password and consent tests start from.
        assertEquals(NAME, LenovoIDSdkInnerService.loginUser(app, NAME, "secret1", true, false, null).getUsername());
    }

    @After
    public void tearDown() {
        uss.stop();
        lds.stop();
    }

    /**
     * Each of up to 500 rounds advances the main looper by 20 ms of fake time and sleeps 20 ms of
     * real time so worker threads can progress; about ten seconds in all before the final check
     * fails.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checked once more so that a condition still false after the last round fails the test.
        assertTrue(done.call());
    }

    @Test
    public void changePasswordRefusesAnEmptyAndAWrongOldPasswordThenChangesIt() throws Exception {
        final ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(app, ChangePasswordActivity.class).putExtra("account", NAME)).setup().get();
        EditText old = (EditText) screen.findViewById(id("change_edit_oldpassword"));
        ((EditText) screen.findViewById(id("change_edit_newpassword"))).setText("secret2");
        ((EditText) screen.findViewById(id("change_edit_confirmpassword"))).setText("secret2");
        View confirm = screen.findViewById(id("change_button_confirm"));

        // With the old password empty the error shows at once, without a server request, so no
        // await is needed.
        confirm.performClick();
        assertEquals(text("change_string_please_input_oldpassword"), shown(screen, "change_text_error"));

        old.setText("wrong1");
        confirm.performClick();
        // A wrong old password is refused by the server; the error appears only after its answer,
        // and the stored password stays secret1.
        await(() -> text("lenovouser_change_error1").equals(shown(screen, "change_text_error")));
        assertEquals("secret1", uss.password(NAME));

        old.setText("secret1");
        confirm.performClick();
        // done when the worker has dismissed its progress dialog (else it lands in the next test)
        await(() -> "secret2".equals(uss.password(NAME)) && org.robolectric.shadows.ShadowDialog.getShownDialogs()
                .stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
    }

    @Test
    public void myAccountShowsTheVerifiedAccountAndSignsOut() throws Exception {
        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class,
                new Intent(app, MyAccountActivity.class).putExtra("account", NAME)).setup().get();
        // The name comes from the intent extra and shows at once; the checking layout hides only
        // after the one getuserinfobytgt request has been answered.
        assertEquals(NAME, ((TextView) screen.findViewById(id("account"))).getText().toString());
        final View getting = screen.findViewById(id("account_status_layout_getting"));
        await(() -> getting.getVisibility() == View.GONE);
        assertEquals(1, uss.requests("/autheninfo/1.2/getuserinfobytgt").size());

        screen.findViewById(id("logout_button")).performClick();
        // Idling runs the click's posted work so that the confirm dialog is showing before its OK
        // button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View ok = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id("dialog_button_ok"));
        assertNotNull(ok);
        ok.performClick();
        // OK sends one clientlogout request, after which no user name is stored.
        await(() -> uss.requests("/authen/1.2/clientlogout").size() == 1);
        assertEquals(null, OldPsAuthenServiceL.getUserName(app));
    }

    @Test
    public void myAccountWithoutAnAccountCloses() {
        // With no account extra the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(MyAccountActivity.class, new Intent(app, MyAccountActivity.class))
                .setup().get().isFinishing());
    }

    @Test
    public void forgetPasswordChecksTheCaptchaThenShowsTheResult() throws Exception {
        final ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent(app, ForgetPasswordActivity.class)).setup().get();
        // Opening the screen fetches the first captcha image.
        await(() -> uss.requests("/capt/1.2/getimage").size() == 1);
        ((EditText) screen.findViewById(id("forget_edit_account"))).setText(NAME);
        EditText code = (EditText) screen.findViewById(id("forget_edit_verifycode"));
        View reset = screen.findViewById(id("forget_button_reset"));

        reset.performClick();
        // An empty code is refused on the screen itself; the refusal also fetches a new image,
        // bringing the count to two.
        assertEquals(text("forgetfail_string_empty_verify_code"), shown(screen, "forget_text_error"));

        await(() -> uss.requests("/capt/1.2/getimage").size() == 2);
        // A wrong code is refused by the server, which leads to a third image, the error text and
        // an unchanged password.
        code.setText("00000");
        reset.performClick();
        await(() -> uss.requests("/capt/1.2/getimage").size() == 3);
        assertEquals(text("lenovouser_forget_error1"), shown(screen, "forget_text_error"));
        assertEquals("secret1", uss.password(NAME));

        // the server counts the image's request before it makes the image's code
        final String third = uss.requests("/capt/1.2/getimage").get(2).param("t");
        await(() -> uss.captcha(third) != null);
        code.setText(uss.captcha(third));
        reset.performClick();
        // Success starts ForgetResultActivity and the server holds a new password; building that
        // screen from the started intent shows the account.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ForgetResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(!"secret1".equals(uss.password(NAME)));
        ForgetResultActivity done = Robolectric.buildActivity(ForgetResultActivity.class, result).setup().get();
        assertEquals(NAME, ((TextView) done.findViewById(id("forgetsuccess_text_account"))).getText().toString());
    }

    @Test
    public void registerPageRefusesAWrongCaptchaThenRegistersAndSignsIn() throws Exception {
        final PsLoginActivity screen = Robolectric.buildActivity(PsLoginActivity.class,
                new Intent(app, PsLoginActivity.class).putExtra("rid", "game.realm")).setup().get();
        screen.findViewById(id("login_text_registration")).performClick();
        // Opening the registration page fetches image 0; its code is ready once captcha(0) is not
        // null.
        await(() -> captcha(0) != null);
        ((EditText) screen.findViewById(id("register_edit_account"))).setText("13600000000");
        ((EditText) screen.findViewById(id("register_edit_setpwd"))).setText("secret3");
        ((EditText) screen.findViewById(id("register_edit_confirmpwd"))).setText("secret3");
        EditText code = (EditText) screen.findViewById(id("register_edit_verifycode"));
        View register = screen.findViewById(id("register_button_register"));

        code.setText("00000");
        register.performClick();
        // Waits for image 2 because the refusal fetches two images; the account is not created.
        await(() -> captcha(2) != null);
        assertEquals(text("lenovouser_register_error5"), shown(screen, "log_reg_error_text"));
        assertEquals(null, uss.password("13600000000"));

        // The refusal fetches two images at once; a fresh one makes plain which is shown.
        screen.findViewById(id("register_button_changeanother")).performClick();
        await(() -> captcha(3) != null);
        code.setText(captcha(3));
        register.performClick();
        // Registration finishes the screen, and the last tgt request signs the new number in.
        await(() -> screen.isFinishing());
        assertEquals("secret3", uss.password("13600000000"));
        java.util.List<LsfAccountServer.Request> logins = uss.requests("/authen/1.2/tgt/user/get");
        assertEquals("13600000000", logins.get(logins.size() - 1).param("msisdn"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void quickLoginWithoutTheAccountAppOpensTheLoginScreenWhoseOneKeyButtonSignsInThePhone() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Two rounds: a number with no account, where the SMS sign-in makes a new player, and
        // NAME, which already has one.
        for (String phone : new String[] {"13766664444", NAME}) {
            // Signs the stored user out first: NAME from setUp in the first round, the new number
            // in the second.
            LenovoIDSdkInnerService.logout2(app, OldPsAuthenServiceL.getUserName(app));
            final String[] result = new String[1];
            // The NEW_SMS count expected once this round's login screen has opened: one more than
            // now.
            final int opens = uss.requests(NEW_SMS).size() + 1;
            // Cleared so the null check below sees only this round's SMS.
            sms.clearLastSentTextMessageParams();
            // The listener stores "true <ticket>" on success, which the checks below take apart.
            LenovoGameSdk.quickLogin(game, (success, msg) -> result[0] = success + " " + msg, null);
            // without the account app quickLogin goes to the 4-argument getStData, which drops the
            // options: no background one-key sign-in (the allow-list is not asked), the login screen
            Intent login = shadowOf(app).getNextStartedActivity();
            assertEquals(PsLoginActivity.class.getName(), login.getComponent().getClassName());
            final PsLoginActivity screen = Robolectric.buildActivity(PsLoginActivity.class, login).setup().get();
            // Opening asks for a key but sends no SMS; the SMS waits for the button.
            await(() -> uss.requests(NEW_SMS).size() == opens);
            assertEquals(null, sms.getLastSentTextMessageParams());
            screen.findViewById(id("login_phoneloginin_image")).performClick();
            await(() -> sms.getLastSentTextMessageParams() != null);
            assertEquals(uss.smsNumber(), sms.getLastSentTextMessageParams().getDestinationAddress());
            // Plays the server receiving the sent text from this phone.
            uss.smsArrived(phone, sms.getLastSentTextMessageParams().getText());
            sms.clearLastSentTextMessageParams(); // the shadow keeps it for the next test
            await(() -> screen.isFinishing());
            ActivityController<KeyLoginActivity> welcome = Robolectric.buildActivity(KeyLoginActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup();
            // Lets the welcome screen's timed work run for two seconds of fake time before it is
            // torn down and the result is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            welcome.pause().stop().destroy();
            assertTrue(result[0], result[0].startsWith("true "));
            // substring(5) drops the five characters "true ", leaving the ticket, which must
            // belong to this round's phone.
            assertEquals(phone, uss.accountOfSt(result[0].substring(5)));
            // the button used the key that the screen's open asked for, and signed in with its password
            assertEquals(opens, uss.requests(NEW_SMS).size());
            // Index opens - 1 picks this round's request of each kind; the key's password must
            // come back as onekpass.
            String chosen = uss.requests(NEW_SMS).get(opens - 1).param("password");
            assertEquals(chosen, uss.requests("/authen/1.2/tgt/user/get2").get(opens - 1).param("onekpass"));
            // the new player signs in with the password the notification showed, the other with his own
            String shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(12345678)
                    .tickerText.toString().substring(text("notification").length());
            String own = phone.equals(NAME) ? "secret1" : shown;
            assertEquals(phone, LenovoIDSdkInnerService.loginUser(app, phone, own, true, false, null).getUsername());
        }

        // With no SIM the phone-login block is hidden.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        PsLoginActivity noSim = Robolectric.buildActivity(PsLoginActivity.class,
                new Intent(app, PsLoginActivity.class).putExtra("rid", "game.realm")).setup().get();
        assertEquals(View.GONE, noSim.findViewById(id("login_layout_phonelogin")).getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void thirdLoginPageWithoutABrowserHandsTheCallbackToTheLoginScreen() throws Exception {
        // The extra meta-data pair shows the third-party buttons, so the QQ button is visible.
        GameApp.setUp(app, "lenovo.open.appid", "game.realm", "lenovoid:isThirdPartyLoginHide", "show");
        ActivityController<PsLoginActivity> login = Robolectric.buildActivity(PsLoginActivity.class,
                new Intent(app, PsLoginActivity.class).putExtra("rid", "game.realm")).setup();
        // From here a start whose intent no activity resolves fails, as on a device without a
        // browser, so the QQ sign-in falls back to ThirdLoginWebView.
        shadowOf(app).checkActivities(true);
        View qq = login.get().findViewById(id("login_qq"));
        assertTrue(qq.isShown());
        qq.performClick();

        Intent started = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        assertEquals(ThirdLoginWebView.class.getName(), started.getComponent().getClassName());
        ThirdLoginWebView screen = Robolectric.buildActivity(ThirdLoginWebView.class, started).setup().get();
        WebView web = (WebView) screen.findViewById(id("webview"));
        String page = shadowOf(web).getLastLoadedUrl();
        // The page must be the server's oauth address with n=qqsns.
        assertTrue(page, page.startsWith(uss.url() + "wauthen/oauth?") && page.contains("&n=qqsns&"));

        // The web engine's part: the page sends the browser to the app's callback address.
        String back = fetch(page).replaceAll("(?s).*;url=([^\"]*)\".*", "$1");
        // True means the view does not load the address itself; the screen finishes and starts an
        // intent that resolves to PsLoginActivity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
        assertTrue(screen.isFinishing());
        Intent callback = shadowOf(screen).getNextStartedActivity();
        assertEquals(PsLoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(callback, 0).activityInfo.name);

        // Hands the callback to the running login screen, which starts the binding screen with the
        // token; 12 is the length of "accesstoken=", so the substring is the token alone.
        login.newIntent(callback);
        Intent binding = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        assertEquals(AccountBindingActivity.class.getName(), binding.getComponent().getClassName());
        assertEquals(back.substring(back.indexOf("accesstoken=") + 12), binding.getStringExtra("accesstoken"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void thirdLoginThroughTheBrowserHandsItsResultToTheLoginScreen() throws Exception {
        GameApp.setUp(app, "lenovo.open.appid", "game.realm", "lenovoid:isThirdPartyLoginHide", "show");
        ActivityController<PsLoginActivity> login = Robolectric.buildActivity(PsLoginActivity.class,
                new Intent(app, PsLoginActivity.class).putExtra("rid", "game.realm")).setup();
        login.get().findViewById(id("login_qq")).performClick();

        Intent browser = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String back = fetch(browser.getDataString()).replaceAll("(?s).*;url=([^\"]*)\".*", "$1");
        // Plays the browser returning the callback address as the result of the ACTION_VIEW start.
        shadowOf(login.get()).receiveResult(browser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse(back)));

        Intent binding = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        assertEquals(AccountBindingActivity.class.getName(), binding.getComponent().getClassName());
        String token = back.substring(back.indexOf("accesstoken=") + 12);
        assertEquals(token, binding.getStringExtra("accesstoken"));

        // with a SIM the binding screen signs the phone in by one-key SMS and binds the QQ user to it
        final AccountBindingActivity screen = Robolectric.buildActivity(AccountBindingActivity.class, binding).setup().get();
        final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // With a SIM, OK sends the one-key SMS; its arrival from NAME signs NAME in and binds the
        // token to NAME.
        screen.findViewById(id("account_binding_ok")).performClick();
        await(() -> sms.getLastSentTextMessageParams() != null);
        uss.smsArrived(NAME, sms.getLastSentTextMessageParams().getText());
        sms.clearLastSentTextMessageParams();
        await(() -> screen.isFinishing());
        assertEquals(NAME, uss.accountOfSt(shadowOf(screen).getResultIntent().getStringExtra("st")));
        assertEquals(NAME, uss.boundAccount("qqsns:" + token));
    }

    @Test
    public void accountBindingRefusesAnUnknownTokenAWrongPasswordAndAUserBoundElsewhereThenBinds() throws Exception {
        // With no SIM the binding screen uses the account and password fields.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        final AccountBindingActivity unknown = binding("at-1", NAME, "secret1");
        // An unknown token ends in the timeout text.
        await(() -> text("account_link_third_accout_timeout").equals(shown(unknown, "text_error")));

        // Fetching the oauth page directly gives a real token: the regex keeps what follows
        // accesstoken= up to the quote.
        String token = fetch(uss.url() + "wauthen/oauth?n=qqsns&redirect.uri=app").replaceAll("(?s).*accesstoken=([^\"]*)\".*", "$1");
        final AccountBindingActivity screen = binding(token, NAME, "wrong1");
        await(() -> text("lenovouser_login_error2").equals(shown(screen, "text_error")));
        // After the refusal the show-password and clear-name buttons are hidden.
        assertEquals(View.GONE, screen.findViewById(id("b_account_bindingshowPW")).getVisibility());
        assertEquals(View.GONE, screen.findViewById(id("b_account_bindingclearAccountName")).getVisibility());

        ((EditText) screen.findViewById(id("account_binging_edit_password"))).setText("secret1");
        screen.findViewById(id("account_binding_ok")).performClick();
        await(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(NAME, uss.accountOfSt(shadowOf(screen).getResultIntent().getStringExtra("st")));
        // The third binding request, after the unknown token and the wrong password, carries the
        // provider name and the token.
        LsfAccountServer.Request bind = uss.requests("/wauthen/phonebinding").get(2);
        assertEquals("qqsns", bind.param("name"));
        assertEquals(token, bind.param("accesstoken"));
        assertEquals(NAME, uss.boundAccount("qqsns:" + token));

        uss.addAccount("13700000001", "secret2");
        final AccountBindingActivity other = binding(token, "13700000001", "secret2");
        // A token already bound to NAME is refused for another account, and the binding stays with
        // NAME.
        await(() -> text("thirdaccount_has_binding_antheor_lenovoid").equals(shown(other, "text_error")));
        assertEquals(NAME, uss.boundAccount("qqsns:" + token));
    }

    @Test
    public void bindingAThirdPartyEmailWithNoAccountMakesTheAccountWithoutAFixedPassword() throws Exception {
        String token = fetch(uss.url() + "wauthen/oauth?n=qqsns&redirect.uri=app").replaceAll("(?s).*accesstoken=([^\"]*)\".*", "$1");
        // With an email, existed set to 0 and sso set, the binding screen makes the email account
        // itself.
        final AccountBindingActivity screen = Robolectric.buildActivity(AccountBindingActivity.class,
                new Intent(app, AccountBindingActivity.class).putExtra("name", "qqsns").putExtra("accesstoken", token)
                        .putExtra("rid", "game.realm").putExtra("sso", true).putExtra("email", "new@mail.example")
                        .putExtra("existed", "0")).setup().get();
        screen.findViewById(id("account_binding_ok")).performClick();
        await(() -> screen.isFinishing());
        assertEquals("new@mail.example", uss.boundAccount("qqsns:" + token));
        String made = uss.password("new@mail.example");
        // The account gets a 20-character password other than 111111.
        assertTrue(made, made.length() == 20 && !made.equals("111111"));
    }

    /** A password binding screen for the QQ user of the token, sent with the account and password. */
    private AccountBindingActivity binding(String token, String account, String password) {
        // Fills the fields and clicks OK, leaving the waiting on the result to the caller.
        AccountBindingActivity screen = Robolectric.buildActivity(AccountBindingActivity.class,
                new Intent(app, AccountBindingActivity.class).putExtra("name", "qqsns")
                        .putExtra("accesstoken", token).putExtra("rid", "game.realm")).setup().get();
        ((EditText) screen.findViewById(id("account_binging_edit_account"))).setText(account);
        ((EditText) screen.findViewById(id("account_binging_edit_password"))).setText(password);
        screen.findViewById(id("account_binding_ok")).performClick();
        return screen;
    }

    @Test
    public void consentPageHandsTheServiceTicketBackToTheWaitingCaller() throws Exception {
        final String[] st = new String[1];
        Thread caller = callerWaitingForConsent(st);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The consent screen loads the address from the started intent.
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView web = (WebView) screen.findViewById(id("webview"));
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(uss.url() + "wauthen/userauthorize?ticket="));

        // The page's part: the user agrees, and its script hands the service's answer to the app.
        Object bridge = shadowOf(web).getJavascriptInterface("LenovoID");
        Method handOn = bridge.getClass().getMethod("getUSTbyUserAuthorize", String.class, String.class);
        assertNotNull(handOn.getAnnotation(JavascriptInterface.class));
        handOn.setAccessible(true);
        // The fetched page body stands in for the XML that the page would send.
        handOn.invoke(bridge, "1", fetch(page));
        // Waits up to ten seconds for getStData to return the ticket.
        caller.join(10000);
        assertTrue(screen.isFinishing());
        assertEquals(NAME, uss.accountOfSt(st[0]));
    }

    @Test
    public void consentPageLeftWithBackTellsTheWaitingCallerItFailed() throws Exception {
        final String[] st = new String[1];
        Thread caller = callerWaitingForConsent(st);

        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        screen.get().onBackPressed();
        // Destroying the screen reports failure to the listener, so the caller gets null and ends.
        screen.pause().stop().destroy();
        caller.join(10000);
        assertTrue(!caller.isAlive() && st[0] == null);
    }

    /** A game thread asking for the realm's token, which the service answers with its consent page. */
    private Thread callerWaitingForConsent(final String[] st) throws Exception {
        // The server answers this realm's token request with its consent page.
        uss.askConsent("game.realm");
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // getStData waits for the consent screen, so it runs on its own thread while the test
        // drives the screen.
        Thread caller = new Thread(() -> st[0] = PsAuthenServiceL.getStData(game, "game.realm"));
        caller.start();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return caller;
    }

    @Test
    public void webPageKeepsTheServiceSiteInTheViewAndOpensAnotherSiteInTheBrowser() {
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", uss.url() + "wauthen/page")).setup().get();
        WebView web = (WebView) screen.findViewById(id("webview"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, uss.url() + "wauthen/next"));
        assertEquals(uss.url() + "wauthen/next", shadowOf(web).getLastLoadedUrl());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://help.example/faq"));
        assertEquals(uss.url() + "wauthen/next", shadowOf(web).getLastLoadedUrl());
        // The other site goes to an ACTION_VIEW intent with its address, and the view's last
        // loaded address stays on the service page.
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://help.example/faq", browser.getDataString());
    }

    /** The text of the index-th captcha image that the screen fetched, once the service made it. */
    private String captcha(int index) {
        java.util.List<LsfAccountServer.Request> images = uss.requests("/capt/1.2/getimage");
        // Null until the index-th image has been requested and its code made.
        return images.size() > index ? uss.captcha(images.get(index).param("t")) : null;
    }

    /**
     * Reads the whole body as UTF-8, standing in for the web engine's load.
     */
    private static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        String body = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        in.close();
        return body;
    }

    private String shown(android.app.Activity screen, String errorId) {
        TextView error = (TextView) screen.findViewById(id(errorId));
        // Null when the layout has no view with that id.
        return error == null ? null : error.getText().toString();
    }

    private int id(String name) {
        // getIdentifier gives 0 for an unknown name.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private String text(String name) {
        // String resources carry the prefix com_lenovo_lsf_; text("notification") reads
        // com_lenovo_lsf_notification.
        return app.getString(app.getResources().getIdentifier("com_lenovo_lsf_" + name, "string", app.getPackageName()));
    }
}
