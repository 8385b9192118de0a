/*
 * Calls the methods of the AndroidBridge object that each screen's web view registers as
 * "AppBridge", as a page script would, and checks what the app does with each call. It covers the
 * cart count and marketing text on main; full-screen mode, popups and back on a sub screen; URL
 * copy and sharing; login and logout; outside links and package checks. Link arguments are passed
 * URL-encoded, and each check expects the decoded form. Most calls are followed by AppHost.settle
 * before views or state are read.
 */
package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.drataro.sdk.IPMSConsts;
import com.garmelin.dutyfreecn.webview.AndroidBridge;
import com.garmelin.dutyfreecn.webview.DfsWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

public class BridgeTest extends AppTest {

    /**
     * The application is used for the clipboard, string resources, shared preferences and the
     * activity that outLink starts.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /** The "AppBridge" object that a screen's web view offers to its page. */
    private static AndroidBridge bridge(DfsWebView web) {
        // Reads back the object added to the web view under that name and casts it, so tests call
        // the same instance the page would.
        return (AndroidBridge) shadowOf(web).getJavascriptInterface("AppBridge");
    }

    /**
     * Main's cart button starts a sub screen, and launching that intent gives a SubWebViewActivity
     * whose wvSub carries its own bridge.
     */
    private SubWebViewActivity openSub() {
        main = openMain();
        main.findViewById(R.id.ivBottomCart).performClick();
        return AppHost.launch(next(main));
    }

    @Test
    public void cartCountAndMarketingTextReachTheMainScreen() {
        main = openMain();
        AndroidBridge bridge = bridge(main.findViewById(R.id.wvMain));

        // A count fills the single badge. An empty count after it leaves the earlier "7" in place.
        bridge.cartCount("7");
        AppHost.settle();
        assertEquals("7", ((TextView) main.findViewById(R.id.tvCartNoSingle)).getText().toString());
        bridge.cartCount("");
        AppHost.settle();
        assertEquals("7", ((TextView) main.findViewById(R.id.tvCartNoSingle)).getText().toString());

        // The search text takes the marketing text, and the search button then opens the decoded
        // link.
        bridge.mktText("圣诞特卖", "http%3A%2F%2F127.0.0.1%2Fevent%2Fxmas.idf");
        AppHost.settle();
        assertEquals("圣诞特卖", ((TextView) main.findViewById(R.id.tvSearch)).getText().toString());
        main.findViewById(R.id.ivSearch).performClick();
        assertEquals("http://127.0.0.1/event/xmas.idf", next(main).getStringExtra("param_url"));
    }

    @Test
    public void backFullBrowserAndAppPopupActOnTheSubScreen() {
        SubWebViewActivity sub = openSub();
        AndroidBridge bridge = bridge(sub.findViewById(R.id.wvSub));

        // "true" hides the search bar, its shadow and the bottom bar; "false" brings the search
        // and bottom bars back.
        bridge.fullbrowser("true");
        AppHost.settle();
        assertEquals(View.GONE, sub.findViewById(R.id.rlSearchBar).getVisibility());
        assertEquals(View.GONE, sub.findViewById(R.id.vShadow).getVisibility());
        assertEquals(View.GONE, sub.findViewById(R.id.rlBottomBar).getVisibility());
        bridge.fullbrowser("false");
        AppHost.settle();
        assertEquals(View.VISIBLE, sub.findViewById(R.id.rlSearchBar).getVisibility());
        assertEquals(View.VISIBLE, sub.findViewById(R.id.rlBottomBar).getVisibility());

        // The encoded query (%3F, %3D) is decoded before it goes into param_url, and the launched
        // NormalPopupActivity loads exactly that URL.
        bridge.appPopup(url("/event/notice.idf%3Fid%3D1"), "公告");
        Intent popupIntent = next(sub);
        assertEquals(url("/event/notice.idf?id=1"), popupIntent.getStringExtra("param_url"));
        NormalPopupActivity popup = AppHost.launch(popupIntent);
        assertEquals("公告", ((TextView) popup.findViewById(R.id.tvPopupTitle)).getText().toString());
        assertEquals(url("/event/notice.idf?id=1"), shadowOf((android.webkit.WebView) popup.findViewById(R.id.wvPopUp)).getLastLoadedUrl());
        popup.findViewById(R.id.vPopupClose).performClick();
        assertTrue(popup.isFinishing());

        // back finishes the sub screen that owns the bridge.
        bridge.back();
        AppHost.settle();
        assertTrue(sub.isFinishing());
    }

    @Test
    public void shareCopiesTheUrlOrReachesWeiboAndQzone() {
        SubWebViewActivity sub = openSub();
        AndroidBridge bridge = bridge(sub.findViewById(R.id.wvSub));

        // urlcopy puts the decoded URL on the clipboard and shows the copy message in a dialog.
        bridge.shareSNS("urlcopy", "http%3A%2F%2F127.0.0.1%2Fgoods%2FG1", "", "", "");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/goods/G1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.msg_url_copy_complete), AppHost.dialogMessage());

        // In this setup weibo ends in the not-supported hint, shown as a toast.
        bridge.shareSNS("weibo", "http%3A%2F%2F127.0.0.1%2Fgoods%2FG1", "好物", "", "分享");
        AppHost.settle();
        assertEquals(app.getString(R.string.weibosdk_demo_not_support_api_hint), ShadowToast.getTextOfLatestToast());

        // With the QQ package installed, qzone starts a QQ activity for a result and puts the
        // decoded page URL in targetUrl.
        install("com.tencent.mobileqq");
        bridge.shareSNS("qzone", "http%3A%2F%2F127.0.0.1%2Fgoods%2FG1", "好物", "", "分享");
        AppHost.settle();
        Intent qq = shadowOf(sub).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals("http://127.0.0.1/goods/G1", qq.getStringExtra("targetUrl"));
    }

    @Test
    public void loginAndLogoutSetTheMemberAndReachThePushSdk() {
        main = openMain();
        main.findViewById(R.id.ivStart).performClick();
        main.findViewById(R.id.ivMyPage).performClick();
        AppHost.render(main, 500);
        // Login is tried only once the my-page data exists, since login writes the member id into
        // that data.
        assertTrue(AppHost.waitFor(() -> DfsApplication.get().getDfsData().getResMyPage() != null));
        AndroidBridge bridge = bridge(main.findViewById(R.id.wvMain));
        SharedPreferences pms = app.getSharedPreferences(IPMSConsts.PREF_FILE_NAME, 0);

        // Login puts the id into the my-page data, which makes isLogin true, and also into
        // DB_LOGINED_CUST_ID in the SDK's preference file.
        bridge.login("dfs1002", "李华");
        AppHost.settle();
        assertEquals("dfs1002", DfsApplication.get().getDfsData().getResMyPage().getMemberId());
        assertTrue(com.garmelin.dutyfreecn.common.Util.isLogin());
        assertEquals("dfs1002", pms.getString(IPMSConsts.DB_LOGINED_CUST_ID, ""));

        bridge.logout();
        AppHost.settle();
        assertFalse(com.garmelin.dutyfreecn.common.Util.isLogin());
        // The default "x" makes the check fail if the key were gone. Logout leaves the key present
        // and empty.
        assertEquals("", pms.getString(IPMSConsts.DB_LOGINED_CUST_ID, "x"));
    }

    @Test
    public void outLinkOpensOutsideAndIsInstalledAppAnswersFromThePackages() {
        main = openMain();
        AndroidBridge bridge = bridge(main.findViewById(R.id.wvMain));

        // outLink starts the view from the application, so its intent is read from the
        // application's shadow, and the link is decoded first.
        bridge.outLink("https%3A%2F%2Fmap.example%2F%3Fq%3Dshop");
        Intent out = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://map.example/?q=shop", out.getDataString());

        // isInstalledApp answers from the package manager: false before the install and true after
        // it.
        assertFalse(bridge.isInstalledApp("com.tencent.mm"));
        install("com.tencent.mm");
        assertTrue(bridge.isInstalledApp("com.tencent.mm"));
    }
}
