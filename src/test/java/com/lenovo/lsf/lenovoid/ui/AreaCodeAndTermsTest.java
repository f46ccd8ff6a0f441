/*
 * Checks the phone-entry screen's validation and area-code picking, and the terms and privacy
 * pages, against local servers. The area code is picked on a web page. The page's choice comes
 * back as a navigation to the app's own scheme, which the page screen turns into a result for the
 * phone screen. No sign-in is needed, so setUp only starts the servers and points the lookup at
 * them.
 */
package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.click;
import static testutil.Screens.open;
import static testutil.Screens.type;
import static testutil.Screens.view;
import static testutil.Screens.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.concurrent.Callable;

import localserver.AccountCentreServer;
import localserver.LookupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testutil.ConfigApp;

@RunWith(RobolectricTestRunner.class)
public class AreaCodeAndTermsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AccountCentreServer uss;
    private LookupServer lds;

    @Before
    public void setUp() throws Exception {
        uss = new AccountCentreServer();
        lds = new LookupServer().put("russ001", uss.url());
        ConfigApp.pointLookupAt(context, lds.url());
    }

    @After
    public void tearDown() {
        uss.stop();
        lds.stop();
    }

    @Test
    public void thePhoneScreenRefusesAMalformedNumberAndTakesTheAreaPickedOnTheCountryPage() throws Exception {
        IncludeAreaCodeActivity area = open(IncludeAreaCodeActivity.class, new Intent().putExtra("rid", "realm.example"));
        // '12ab' is not a valid number, so a dialog shows and no screen starts.
        type(area, "et_phonenum", "12ab");
        click(area, "bt_common");
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(area).peekNextStartedActivity());

        type(area, "et_phonenum", "13800000003");
        click(area, "bt_common");
        // A valid number goes to the login screen in the uName extra.
        Intent login = shadowOf(area).getNextStartedActivity();
        assertEquals(PsLoginCommonActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000003", login.getStringExtra("uName"));

        click(area, "view_areacode");
        Intent pick = shadowOf(area).getNextStartedActivity();
        // The country page is opened with the very intent the phone screen started, so its result
        // can later be delivered back against that same intent.
        final CountryCodeH5Activity page = open(CountryCodeH5Activity.class, pick);
        final WebView web = view(page, "webview");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(uss.url() + "wauthen2/sdk/select?select=country&"));
        // The URL must end with the first sdk code this fresh server issued, since nothing earlier
        // in the test asked for one.
        assertTrue(url, url.endsWith("&secret=" + uss.sdkCodes.get(0)));

        // the page's pick comes back as a navigation to the app's own scheme
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                context.getPackageName() + ".h5info://countryName=%E6%97%A5%E6%9C%AC&areacode=+81");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Robolectric does not route results between activities, so the test hands the page's
        // result intent to the phone screen itself. The percent-encoded name is expected decoded
        // in the label.
        shadowOf(area).receiveResult(pick, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        // The country code lives in static state in Utility, so the test restores +86 afterwards
        // for the tests that follow.
        assertEquals("+81", Utility.getCountryCode());
        assertEquals("日本", ((TextView) view(area, "tv_countrycity")).getText().toString());
        Utility.setCountryCode("+86");
    }

    @Test
    public void theTermsAndPrivacyPagesLoadForTheDeviceLanguage() throws Exception {
        ServiceProtocolActivity terms = open(ServiceProtocolActivity.class, new Intent().putExtra("protocol", "protocol"));
        final WebView web = view(terms, "webview");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        // The page language follows the device locale, which is en-US under Robolectric by
        // default. The protocol extra selects rule.html, and without it privacy.html loads.
        assertEquals("https://passport.vendor.example/staticid/en-US/rule.html", shadowOf(web).getLastLoadedUrl());

        ServiceProtocolActivity privacy = open(ServiceProtocolActivity.class, new Intent());
        final WebView web2 = view(privacy, "webview");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web2).getLastLoadedUrl() != null;
            }
        });
        assertEquals("https://passport.vendor.example/staticid/en-US/privacy.html", shadowOf(web2).getLastLoadedUrl());
    }
}
