package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import shopserver.ShopServer;

/**
 * Runs each test against a fresh shop stand-in, through the app as its host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ShopServer shop;

    @Before
    public void startShop() throws Exception {
        shop = AppHost.startShop();
    }

    @After
    public void stopShop() {
        shop.stop();
    }

    protected String url(String path) {
        return shop.baseUrl() + path;
    }

    /** Signs a member in as the site's login page does: with the member cookie. */
    protected void login(String memberId) {
        CookieManager.getInstance().setCookie(shop.baseUrl(), ShopServer.MEMBER_COOKIE + "=" + memberId);
    }

    /** Starts the app from the launcher to the main screen, leaving the event popup unopened. */
    protected MainActivity openMain() {
        MainActivity main = AppHost.startApp();
        assertNotNull(main);
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Opens main past its coach mark, then the drawer that the icon opens. */
    protected MainActivity openMainWithDrawer(int icon) {
        MainActivity main = openMain();
        main.findViewById(R.id.ivStart).performClick();
        main.findViewById(icon).performClick();
        AppHost.render(main, 500);
        return main;
    }

    /** Installs another app on the device. */
    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A device that can place calls: telephony present and the SIM ready. */
    protected static void enableCalls() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    protected static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
