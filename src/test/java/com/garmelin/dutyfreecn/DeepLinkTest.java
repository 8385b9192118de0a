package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.garmelin.dutyfreecn.common.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

public class DeepLinkTest extends AppTest {

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static Intent land(String uri) {
        // Runs LandingActivity through its full start with the link and returns the intent it
        // started next.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, link(uri)).setup().get();
        return next(landing);
    }

    @Test
    public void withNothingLoadedItGoesThroughIntroToASubScreenOverMain() {
        String target = url("/goods/goodDetail.idf?goods_no=G1004");
        // The target is encoded so that its own query stays inside the url parameter.
        Intent intro = land("galleriadfscn://landing?url=" + Uri.encode(target));
        assertEquals(Intro.class.getName(), intro.getComponent().getClassName());

        // Starting the app from the intro intent leads main to open the target in a sub screen.
        MainActivity main = AppHost.startApp(intro);
        Intent sub = next(main);
        assertEquals(SubWebViewActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(target, sub.getStringExtra("param_url"));
    }

    @Test
    public void withMainOpenANonHttpUrlOpensMainAloneAndAnotherHostHandsTheWholeUriOn() {
        PrefManager.getInstance().setString(RuntimeEnvironment.getApplication(), "popup_id", "EV20261217");
        MainActivity main = openMain();

        // An ftp url is not http, so landing sends only to main, and main starts nothing with it.
        Intent toMain = land("galleriadfscn://landing?url=ftp://files.example/a");
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        main.onNewIntent(toMain);
        assertNull(shadowOf(main).getNextStartedActivity());

        // The manifest routes this scheme to LandingActivity for a host other than landing too.
        ResolveInfo resolved = main.getPackageManager().resolveActivity(link("galleriadfscn://goods?no=G1001"), 0);
        assertEquals(LandingActivity.class.getName(), resolved.activityInfo.name);
        // For another host, the whole URI goes on in param_landing_url, and main then opens it
        // unchanged as param_url.
        Intent other = land("galleriadfscn://goods?no=G1001");
        assertEquals("galleriadfscn://goods?no=G1001", other.getStringExtra("param_landing_url"));
        main.onNewIntent(other);
        assertEquals("galleriadfscn://goods?no=G1001", next(main).getStringExtra("param_url"));
    }
}
