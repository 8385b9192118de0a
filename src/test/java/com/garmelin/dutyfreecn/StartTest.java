/*
 * Runs the Intro start screen through first launch, push consent, a missing network, an older
 * installed version, a preload left unanswered and a stopped server. Each test either starts the
 * whole app through AppHost or builds Intro with launchIntro. It then answers Intro's dialogs and
 * checks the stored preferences, the preload response and the next started activity. Tests that
 * should skip the consent step set app_first_launched to false beforehand.
 */
package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.drataro.sdk.IPMSConsts;
import com.garmelin.dutyfreecn.common.PrefManager;
import com.garmelin.dutyfreecn.network.HttpUrl;
import com.garmelin.dutyfreecn.webview.DfsWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import host.AppHost;

public class StartTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private Intro launchIntro() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // Idling the main looper runs the work Intro posted during setup, so its first dialog is
        // up before the test answers it.
        shadowOf(Looper.getMainLooper()).idle();
        return intro;
    }

    @Test
    public void firstLaunchStoresConsentAndOpensMainOnThePreloadUrl() {
        MainActivity main = AppHost.startApp();

        // Each default is the opposite of the expected value, so a missing key fails the check.
        assertTrue(PrefManager.getInstance().getBoolean(app, "receive_push", false));
        assertFalse(PrefManager.getInstance().getBoolean(app, "app_first_launched", true));
        assertEquals(url("/main/initMain.idf"), shadowOf((DfsWebView) main.findViewById(R.id.wvMain)).getLastLoadedUrl());
        // The event popup id is handed on to main through its intent.
        assertEquals("EV20261217", main.getIntent().getStringExtra("param_event_popup_id"));
        // the push SDK was set up with the consent given
        assertEquals("Y", app.getSharedPreferences(IPMSConsts.PREF_FILE_NAME, 0).getString(IPMSConsts.DB_MKT_FLAG, ""));
    }

    @Test
    public void rejectingPushStoresTheRefusalWithTheDate() {
        launchIntro();
        // Pressing the negative button on the consent dialog refuses push.
        AppHost.press(AlertDialog.BUTTON_NEGATIVE);

        assertFalse(PrefManager.getInstance().getBoolean(app, "receive_push", true));
        assertTrue(AppHost.dialogMessage().startsWith("您已拒绝接收"));
        // The refusal message contains today's date as formatted by Util.getCurrentDate.
        assertTrue(AppHost.dialogMessage().contains(com.garmelin.dutyfreecn.common.Util.getCurrentDate()));
    }

    @Test
    public void withoutNetworkItShowsADialogSendsNothingAndExits() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Intro shows the network dialog.
        shadowOf(cm).setActiveNetworkInfo(null);

        Intro intro = launchIntro();
        assertEquals(app.getString(R.string.msg_network_unavailable), AppHost.dialogMessage());
        AppHost.press(AlertDialog.BUTTON_POSITIVE);

        assertTrue(intro.isFinishing());
        // The preload response stays null, so no preload result was stored.
        assertNull(DfsApplication.get().getDfsData().getResPreload());
    }

    @Test
    public void anOlderInstalledVersionOffersTheUpdateAndCancelGoesOn() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        PrefManager.getInstance().setBoolean(app, "app_first_launched", false);

        Intro intro = launchIntro();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.msg_update_normal), AppHost.dialogMessage());
        AppHost.pass(2000);
        AppHost.press(AlertDialog.BUTTON_NEGATIVE);

        // Cancelling the normal update dialog continues on to main instead of exiting.
        assertEquals(MainActivity.class.getName(), next(intro).getComponent().getClassName());
    }

    @Test
    public void leavingBeforeThePreloadArrivesSendsItAgainOnReturn() throws Exception {
        PrefManager.getInstance().setBoolean(app, "app_first_launched", false);
        // the first preload goes to a server that never answers, the one sent on return to the shop
        try (ServerSocket silent = new ServerSocket(0)) {
            // Points the domain setting at that silent port.
            PrefManager.getInstance().setString(app, "setting_domain_3", "http://127.0.0.1:" + silent.getLocalPort());
            ActivityController<Intro> intro = Robolectric.buildActivity(Intro.class).setup();
            // Intro is left while the first preload is still waiting.
            intro.pause().stop();
            // Before returning, the preload URL is switched to the test shop so the resent request
            // is answered.
            HttpUrl.API_PRELOAD = url("/api/apiPreLoad.idf");
            intro.restart().resume();
            // Time advances in 100 ms steps inside the wait, so posted work and the reply can run
            // until Intro finishes.
            AppHost.waitFor(() -> {
                AppHost.pass(100);
                return intro.get().isFinishing();
            });

            assertEquals(MainActivity.class.getName(), next(intro.get()).getComponent().getClassName());
        }
    }

    @Test
    public void aServerErrorShowsTheNetworkErrorAndExits() {
        // With the test server stopped the preload fails, which shows msg_network_error rather
        // than the no-network message.
        shop.stop();
        PrefManager.getInstance().setBoolean(app, "app_first_launched", false);

        Intro intro = launchIntro();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.msg_network_error), AppHost.dialogMessage());
        AppHost.press(AlertDialog.BUTTON_POSITIVE);

        assertTrue(intro.isFinishing());
        // Intro exits without opening main.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
