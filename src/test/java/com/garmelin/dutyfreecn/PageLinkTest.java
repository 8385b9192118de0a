/*
 * Checks how the app's web views route links, new windows and other URL schemes. It calls the
 * WebViewClient and WebChromeClient that the app installed on a DfsWebView directly, as the web
 * engine would. It then inspects the started intents, the shown dialogs and Robolectric's record
 * of loaded URLs. Each test opens a fresh MainActivity, and a sub screen is reached through the
 * cart button. A true return from follow means the app took the link over; false lets the web view
 * load it itself.
 */
package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garmelin.dutyfreecn.webview.DfsWebView;
import com.garmelin.dutyfreecn.webview.DfsWebViewDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;

public class PageLinkTest extends AppTest {

    /**
     * The application context; the store-page test uses it to reach the package manager whose
     * resolve table it edits.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Hands a link that the page follows to the web view's client, as the web engine does. */
    private static boolean follow(DfsWebView web, String link) {
        // Takes the client that the app set on this view from the shadow, so the call runs the
        // app's own routing code.
        WebViewClient client = shadowOf(web).getWebViewClient();
        return client.shouldOverrideUrlLoading(web, link);
    }

    @Test
    public void onMainANonMainLinkOpensASubScreenWhileTheMainUrlStays() {
        MainActivity main = openMain();
        DfsWebView web = main.findViewById(R.id.wvMain);

        // On main, a non-main URL is claimed by the client and opened in SubWebViewActivity, with
        // the URL carried in param_url.
        assertTrue(follow(web, url("/goods/goodDetail.idf?goods_no=G1001")));
        Intent sub = next(main);
        assertEquals(SubWebViewActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(url("/goods/goodDetail.idf?goods_no=G1001"), sub.getStringExtra("param_url"));

        // The main URL returns false, so main's own web view goes on loading it and no sub screen
        // is started.
        assertFalse(follow(web, url("/main/initMain.idf")));
    }

    @Test
    public void onASubScreenTheMainUrlReturnsToMainWithAReloadAndOtherLinksLoadInPlace() {
        MainActivity main = openMain();
        main.findViewById(R.id.ivBottomCart).performClick();
        SubWebViewActivity sub = AppHost.launch(next(main));
        DfsWebView web = sub.findViewById(R.id.wvSub);

        // On a sub screen the same kind of link is still claimed, but it loads into the sub's own
        // web view with a Referer header instead of starting another activity.
        assertTrue(follow(web, url("/goods/goodDetail.idf?goods_no=G1002")));
        assertEquals(url("/goods/goodDetail.idf?goods_no=G1002"), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("Referer"));

        // The return value is not checked here; the test only needs the intent back to
        // MainActivity, which carries param_reload set to true.
        follow(web, url("/main/initMain.idf"));
        Intent back = next(sub);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("param_reload", false));
        DfsWebView mainWeb = main.findViewById(R.id.wvMain);
        // A different page is loaded first, so the check after onNewIntent shows that the main URL
        // was loaded again and was not left over.
        mainWeb.loadUrl(url("/dispctg/recent.idf"));
        // Called directly, as the system would when it brings the existing main back with this
        // intent.
        main.onNewIntent(back);
        assertEquals(url("/main/initMain.idf"), shadowOf(mainWeb).getLastLoadedUrl());
    }

    @Test
    public void otherSchemesGoToOtherAppsOrTheStore() {
        // Set up before main opens; the tel: case below depends on it.
        enableCalls();
        MainActivity main = openMain();
        DfsWebView web = main.findViewById(R.id.wvMain);

        follow(web, "tel:0234796000");
        // A tel: link only asks first: it shows a dialog with the msg_call_to message.
        assertEquals(main.getString(R.string.msg_call_to), AppHost.dialogMessage());

        follow(web, "mailto:help@shop.example");
        // A mailto: link leaves as ACTION_SENDTO, while market: and ispmobile: links are passed on
        // unchanged as the started intent's data.
        assertEquals(Intent.ACTION_SENDTO, next(main).getAction());
        follow(web, "market://details?id=com.example.app");
        assertEquals("market://details?id=com.example.app", next(main).getDataString());
        follow(web, "ispmobile://pay?id=1");
        assertEquals("ispmobile://pay?id=1", next(main).getDataString());

        String intentUrl = "intent://open?x=1#Intent;scheme=alipays;package=com.eg.android.AlipayGphone;end";
        follow(web, intentUrl);
        // While the package named by package= in the fragment is not installed, the link becomes
        // the market: details page for that package.
        assertEquals("market://details?id=com.eg.android.AlipayGphone", next(main).getDataString());
        install("com.eg.android.AlipayGphone");
        follow(web, intentUrl);
        // Once the package is installed, the scheme from the fragment replaces intent: and the
        // host, path and query are kept, while the #Intent fragment is dropped.
        assertEquals("alipays://open?x=1", next(main).getDataString());
    }

    @Test
    public void weixinLinksGoToWeChatOrItsStorePageWhenMissing() {
        MainActivity main = openMain();
        DfsWebView web = main.findViewById(R.id.wvMain);
        String pay = "weixin://wxpay/bizpayurl?appid=wx1&prepayid=p1";

        follow(web, pay);
        // In this first pass the weixin: link is started for a result, with its data unchanged.
        assertEquals(pay, shadowOf(main).getNextStartedActivityForResult().intent.getDataString());

        // checkActivities(true) makes a start fail when no activity resolves the intent, so the
        // next weixin: link finds no handler; the store intent is registered to resolve so that
        // the fallback can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.mm"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, info);
        follow(web, pay);
        // With no handler for weixin:, the link falls back to the store page of the package in
        // that market: URL.
        assertEquals("market://details?id=com.tencent.mm", next(main).getDataString());
    }

    @Test
    public void aNewWindowOpensInThePopupDialogWhichClosesThroughThePage() {
        MainActivity main = openMain();
        DfsWebView web = main.findViewById(R.id.wvMain);
        // onCreateWindow expects a Message whose obj is a WebViewTransport; the app puts the
        // popup's web view into it and sends it.
        Message created = Message.obtain(new Handler(Looper.getMainLooper()));
        created.obj = web.new WebViewTransport();

        // True means the app accepted the new window and shows it in a DfsWebViewDialog.
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, created));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DfsWebViewDialog && dialog.isShowing());
        WebView popup = dialog.findViewById(R.id.wvPopUp);
        // The transport holds the dialog's wvPopUp view, so the page that asked for the window
        // loads into that view.
        assertEquals(popup, ((WebView.WebViewTransport) created.obj).getWebView());
        dialog.setTitle("活动");
        ((DfsWebViewDialog) dialog).setHeaderVisibility(false);
        assertEquals("活动", ((TextView) dialog.findViewById(R.id.tvPopupTitle)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.rlPopupHeader).getVisibility());

        dialog.findViewById(R.id.vPopupClose).performClick();
        // The close button does not dismiss the dialog; it runs window.close() in the popup and
        // leaves closing to the page.
        assertEquals("javascript:window.close();", shadowOf(popup).getLastLoadedUrl());
        assertTrue(dialog.isShowing());
        // Only onCloseWindow on the popup's chrome client, which the engine calls after
        // window.close(), dismisses the dialog.
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertFalse(dialog.isShowing());
    }
}
