/*
 * Checks how the app reacts to WeChat. It covers the receiver for WeChat's refresh broadcast, and
 * the results that arrive as wx_resp_* extras, either when WXPayEntryActivity starts or when an
 * open sub screen gets a new intent. Results are read back from toasts and from the latest alert
 * dialog.
 */
package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.garmelin.dutyfreecn.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.AppHost;

public class WeChatTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void weChatsRefreshBroadcastRegistersTheApp() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(refresh);
        // Exactly one receiver must match, and it must be AppRegister. The broadcast then only has
        // to run without throwing.
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof AppRegister);
        app.sendBroadcast(refresh);
        AppHost.settle();
    }

    @Test
    public void thePayEntryShowsTheAuthResultThatWeChatHandsIt() {
        MainActivity main = openMain();
        main.findViewById(R.id.ivBottomCart).performClick();
        AppHost.launch(next(main));

        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()
                .putExtra("wx_resp_type", 1).putExtra("wx_resp_openid", "oX1").putExtra("wx_resp_code", "AUTH42")).setup();
        // Type 1 shows two toasts: showedToast finds the earlier openid toast, while the latest
        // toast is the code.
        assertTrue(ShadowToast.showedToast("onRESP openid = oX1"));
        assertEquals("code = AUTH42", ShadowToast.getTextOfLatestToast());

        // With type 5 and no other extras, an alert dialog must be showing.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("wx_resp_type", 5)).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aSubScreenShowsThePayResultThatWeChatHandsIt() {
        MainActivity main = openMain();
        main.findViewById(R.id.ivBottomCart).performClick();
        SubWebViewActivity sub = AppHost.launch(next(main));

        sub.onNewIntent(new Intent().putExtra("wx_resp_type", 5).putExtra("wx_resp_openid", "oX2"));
        // The sub screen's toast reads onResp while the pay entry's reads onRESP, and each test
        // checks its own spelling.
        assertEquals("onResp openid = oX2", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
