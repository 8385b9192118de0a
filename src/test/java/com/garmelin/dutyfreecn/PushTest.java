/*
 * Checks the popup shown for a push message. The popup must display the title and message taken
 * from the SDK's extras, and both of its buttons must finish it. The shortcut button also marks
 * the message as read and opens LandingActivity with the link from the data extra. A broadcast
 * with no extras must start nothing.
 */
package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.drataro.sdk.IPMSConsts;
import com.garmelin.dutyfreecn.push.DfsPushPopupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

public class PushTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A push as the push SDK delivers it to the popup. */
    private static Intent push() {
        // The data extra is JSON whose l field holds the landing link; the popup passes this link
        // on unchanged as the landing intent's data.
        return new Intent(RuntimeEnvironment.getApplication(), DfsPushPopupActivity.class)
                .putExtra(IPMSConsts.KEY_MSG_ID, "M77")
                .putExtra(IPMSConsts.KEY_NOTI_TITLE, "圣诞特卖")
                .putExtra(IPMSConsts.KEY_NOTI_MSG, "全场八折")
                .putExtra(IPMSConsts.KEY_DATA, "{\"l\":\"galleriadfscn://landing?url=http://127.0.0.1/event/xmas.idf\"}");
    }

    private DfsPushPopupActivity openPopup() {
        // setup() runs create, start and resume, so the text views are already filled when they
        // are checked.
        DfsPushPopupActivity popup = Robolectric.buildActivity(DfsPushPopupActivity.class, push()).setup().get();
        assertEquals("圣诞特卖", ((TextView) popup.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("全场八折", ((TextView) popup.findViewById(R.id.tvMessage)).getText().toString());
        return popup;
    }

    @Test
    public void theShortcutRecordsTheReadAndOpensLandingWithThePushLink() {
        DfsPushPopupActivity popup = openPopup();
        popup.findViewById(R.id.tvShortCut).performClick();
        // The checks come after settle, so any work the click posted has already run.
        AppHost.settle();

        assertTrue(popup.isFinishing());
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("galleriadfscn://landing?url=http://127.0.0.1/event/xmas.idf", landing.getDataString());
        // The read is recorded in the push SDK's own preferences file, as part of the read-list
        // string, under the message id M77.
        assertTrue(app.getSharedPreferences(IPMSConsts.PREF_FILE_NAME, 0).getString(IPMSConsts.PREF_READ_LIST, "").contains("M77"));
    }

    @Test
    public void closeOpensNothing() {
        DfsPushPopupActivity popup = openPopup();
        popup.findViewById(R.id.vPushClose).performClick();
        AppHost.settle();

        assertTrue(popup.isFinishing());
        // Null means that no activity was started after the close button was tapped.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPushWithoutExtrasOpensNothing() {
        // A broadcast carrying only the notification action and no message extras.
        app.sendBroadcast(new Intent("com.drataro.push.dfscn.notification"));
        AppHost.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
