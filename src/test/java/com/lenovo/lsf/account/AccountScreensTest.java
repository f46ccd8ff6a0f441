package com.lenovo.lsf.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import testutil.ConfigApp;
import testutil.GameApp;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String NAME = "13700000000";
    private final Application app = RuntimeEnvironment.getApplication();
    private LsfAccountServer uss;
    private LookupServer lds;

    @Before
    public void setUp() throws Exception {
        uss = new LsfAccountServer();
        lds = new LookupServer().put("russ001", uss.url());
        ConfigApp.pointLookupAt(app, lds.url());
        GameApp.setUp(app, "lenovo.open.appid", "game.realm");
        uss.addAccount(NAME, "secret1");
        assertEquals(NAME, LenovoIDSdkInnerService.loginUser(app, NAME, "secret1", true, false, null).getUsername());
    }

    @After
    public void tearDown() {
        uss.stop();
        lds.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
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

        confirm.performClick();
        assertEquals(text("change_string_please_input_oldpassword"), shown(screen, "change_text_error"));

        old.setText("wrong1");
        confirm.performClick();
        await(() -> text("lenovouser_change_error1").equals(shown(screen, "change_text_error")));
        assertEquals("secret1", uss.password(NAME));

        old.setText("secret1");
        confirm.performClick();
        await(() -> "secret2".equals(uss.password(NAME)));
    }

    @Test
    public void myAccountShowsTheVerifiedAccountAndSignsOut() throws Exception {
        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class,
                new Intent(app, MyAccountActivity.class).putExtra("account", NAME)).setup().get();
        assertEquals(NAME, ((TextView) screen.findViewById(id("account"))).getText().toString());
        final View getting = screen.findViewById(id("account_status_layout_getting"));
        await(() -> getting.getVisibility() == View.GONE);
        assertEquals(1, uss.requests("/autheninfo/1.2/getuserinfobytgt").size());

        screen.findViewById(id("logout_button")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View ok = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id("dialog_button_ok"));
        assertNotNull(ok);
        ok.performClick();
        await(() -> uss.requests("/authen/1.2/clientlogout").size() == 1);
        assertEquals(null, OldPsAuthenServiceL.getUserName(app));
    }

    @Test
    public void forgetPasswordChecksTheCaptchaThenShowsTheResult() throws Exception {
        final ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent(app, ForgetPasswordActivity.class)).setup().get();
        await(() -> uss.requests("/capt/1.2/getimage").size() == 1);
        ((EditText) screen.findViewById(id("forget_edit_account"))).setText(NAME);
        EditText code = (EditText) screen.findViewById(id("forget_edit_verifycode"));
        View reset = screen.findViewById(id("forget_button_reset"));

        reset.performClick();
        assertEquals(text("forgetfail_string_empty_verify_code"), shown(screen, "forget_text_error"));

        await(() -> uss.requests("/capt/1.2/getimage").size() == 2);
        code.setText("00000");
        reset.performClick();
        await(() -> uss.requests("/capt/1.2/getimage").size() == 3);
        assertEquals(text("lenovouser_forget_error1"), shown(screen, "forget_text_error"));
        assertEquals("secret1", uss.password(NAME));

        code.setText(uss.captcha(uss.requests("/capt/1.2/getimage").get(2).param("t")));
        reset.performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ForgetResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(!"secret1".equals(uss.password(NAME)));
        ForgetResultActivity done = Robolectric.buildActivity(ForgetResultActivity.class, result).setup().get();
        assertEquals(NAME, ((TextView) done.findViewById(id("forgetsuccess_text_account"))).getText().toString());
    }

    private String shown(android.app.Activity screen, String errorId) {
        TextView error = (TextView) screen.findViewById(id(errorId));
        return error == null ? null : error.getText().toString();
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private String text(String name) {
        return app.getString(app.getResources().getIdentifier("com_lenovo_lsf_" + name, "string", app.getPackageName()));
    }
}
