/*
 * Tests SettingActivity as it is reached from the settings link in main's category drawer. It
 * covers what the screen shows when logged out and logged in, the logout confirmation, the push
 * switch, the customer call with its permission, and the update button. Each test sets main before
 * calling openSettings, which taps views on it and stores settingIntent. That stored intent lets a
 * test hand results back to main or launch the screen again.
 */
package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.garmelin.dutyfreecn.common.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

public class SettingTest extends AppTest {

    private MainActivity main;
    private Intent settingIntent;

    /** Opens settings from the category drawer's appbridge://opensetting link. */
    private SettingActivity openSettings() {
        main.findViewById(R.id.ivCategory).performClick();
        AppHost.render(main, 500);
        TextView link = main.findViewById(R.id.tvMainLinkLogin02);
        // Confirms that this drawer link is the settings link before tapping it, so a changed
        // layout fails here and not in a later check.
        assertEquals("设置", link.getText().toString());
        link.performClick();
        AppHost.render(main, 500);
        // Stored so that tests can feed results back to main and relaunch settings with the same
        // intent.
        settingIntent = next(main);
        return AppHost.launch(settingIntent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutItOffersLoginWhoseUrlMainOpens() {
        main = openMain();
        SettingActivity setting = openSettings();
        assertEquals(setting.getString(R.string.setting_txt_please_login), text(setting, R.id.tvLoginStatus));
        assertEquals(setting.getString(R.string.setting_btn_login), text(setting, R.id.tvLoginBtn));

        // When logged out, the login button does not log in; it returns the login URL as a result
        // for main to open.
        setting.findViewById(R.id.tvLoginBtn).performClick();
        Intent result = shadowOf(setting).getResultIntent();
        assertEquals(url("/secure/login/initLogin.idf"), result.getStringExtra("param_url"));
        shadowOf(main).receiveResult(settingIntent, Activity.RESULT_OK, result);
        // Main opens the returned URL on a new screen, read from the intent that next returns.
        assertEquals(url("/secure/login/initLogin.idf"), next(main).getStringExtra("param_url"));
    }

    @Test
    public void loggedInItShowsTheMemberAndAsksBeforeLoggingOut() {
        main = openMain();
        main.findViewById(R.id.ivStart).performClick();
        login("dfs1001");
        main.findViewById(R.id.ivMyPage).performClick();
        AppHost.render(main, 500);
        // Waits until the my-page response is stored before going on; back then closes the my-page
        // drawer so that the category drawer can be opened.
        assertTrue(AppHost.waitFor(() -> DfsApplication.get().getDfsData().getResMyPage() != null));
        main.onBackPressed();
        AppHost.render(main, 500);

        SettingActivity setting = openSettings();
        assertEquals("王小明", text(setting, R.id.tvLoginStatus));
        setting.findViewById(R.id.tvLoginBtn).performClick();
        assertEquals(setting.getString(R.string.setting_confirm_logout), AppHost.dialogMessage());
        // Only after the positive button does settings return the logout URL as its result.
        AppHost.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(url("/login/logout.idf"), shadowOf(setting).getResultIntent().getStringExtra("param_url"));
    }

    @Test
    public void pushSwitchFlipsWhenThePushSdkAnswers000() {
        main = openMain();
        SettingActivity setting = openSettings();
        View push = setting.findViewById(R.id.vPush);
        // The switch's starting state is read rather than assumed, and both checks are made
        // relative to it.
        boolean before = push.isSelected();

        push.performClick();
        // Waits for the switch to flip, then checks that the new state was also saved under
        // receive_push.
        assertTrue(AppHost.waitFor(() -> push.isSelected() != before));
        assertEquals(!before, PrefManager.getInstance().getBoolean(setting, "receive_push", before));
    }

    @Test
    public void customerCallAsksFirstThenCallsOnceThePermissionIsGranted() {
        enableCalls();
        // The permission is denied first, so the flow has to ask for it instead of calling at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        main = openMain();
        SettingActivity setting = openSettings();

        setting.findViewById(R.id.tvCustomerCall).performClick();
        assertEquals(setting.getString(R.string.setting_call_customer), AppHost.dialogMessage());
        AppHost.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(setting).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the permission is granted, its result is delivered by hand with request code 101,
        // which is what leads to the call.
        setting.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent call = next(setting);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uses ACTION_CALL on the number from setting_txt_call_no.
        assertEquals("tel:" + setting.getString(R.string.setting_txt_call_no), call.getDataString());
    }

    @Test
    public void updateButtonShowsOnlyWhenTheServersVersionIsNewer() {
        main = openMain();
        SettingActivity current = openSettings();
        // With equal versions the update button is INVISIBLE, so it keeps its space, and the
        // newest-version label is shown.
        assertEquals(View.INVISIBLE, current.findViewById(R.id.tvUpdateBtn).getVisibility());
        assertEquals(View.VISIBLE, current.findViewById(R.id.tvNewestVersion).getVisibility());

        Context app = RuntimeEnvironment.getApplication();
        // Lowering the installed version name to 0.9.0 and launching a new settings screen makes
        // the server's version the newer one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        SettingActivity older = AppHost.launch(settingIntent);
        assertEquals(View.VISIBLE, older.findViewById(R.id.tvUpdateBtn).getVisibility());

        // parts compare as numbers: 1.10 is newer than 1.9
        DfsApplication.get().getDfsData().getResPreload().data.versioninfo.Android.version = "1.9.0";
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
        // Installed 1.10.0 against server 1.9.0: in the second part 10 is greater than 9, so the
        // installed version is newer and no button shows; a plain string compare would rank
        // "1.9.0" above "1.10.0".
        assertEquals(View.INVISIBLE, AppHost.launch(settingIntent).findViewById(R.id.tvUpdateBtn).getVisibility());
    }
}
