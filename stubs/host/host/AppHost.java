/*
 * Stand-in for the Android host that runs the app: Robolectric plays the device. It starts the
 * shop stand-in server on 127.0.0.1, points the app at it through the domain setting, starts the
 * screens that the app asks for, and runs the main thread. Its start() is the README's start
 * command: it launches the launcher activity, does what the person does on the first launch, and
 * prints what the screen then shows.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garmelin.dutyfreecn.Intro;
import com.garmelin.dutyfreecn.MainActivity;
import com.garmelin.dutyfreecn.R;
import com.garmelin.dutyfreecn.common.PrefManager;
import com.garmelin.dutyfreecn.webview.DfsWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** Starts the shop stand-in and stores its address in the app's domain setting. */
    public static ShopServer startShop() throws Exception {
        ShopServer shop = ShopServer.start(0);
        PrefManager.getInstance().setString(RuntimeEnvironment.getApplication(), "setting_domain_3", shop.baseUrl());
        return shop;
    }

    /** Runs the main thread until the condition holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Runs the main thread for a second, for answers that change nothing on the screen. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Does what the web engine does once it has loaded the page that a web view asked for. */
    public static void finishPage(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** Lets the clock of the main thread run on, as time passes on a device. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws the activity's window frame by frame for the given time, as the display does. */
    public static void render(Activity activity, long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        View decor = activity.getWindow().getDecorView();
        for (long t = 0; t < millis; t += 16) {
            pass(16);
            decor.draw(canvas);
        }
    }

    /** Starts the activity that an intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the screen that the activity asked for last, or returns null when it asked for none. */
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : launch(next);
    }

    /** Presses a button of the dialog in front. */
    public static void press(int which) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the launcher activity, agrees to push on the first launch and lets the intro end. */
    public static MainActivity startApp() {
        return startApp(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts the intro with the intent given, as the launcher or a deep link starts it. */
    public static MainActivity startApp(Intent start) {
        Intro intro = Robolectric.buildActivity(Intro.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("dialog: " + dialogMessage());
            press(AlertDialog.BUTTON_POSITIVE);
            System.out.println("dialog: " + dialogMessage());
            press(AlertDialog.BUTTON_POSITIVE);
        }
        waitFor(() -> {
            pass(100);
            return intro.isFinishing();
        });
        return follow(intro);
    }

    /** The message of the dialog in front. */
    public static String dialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void start() throws Exception {
        ShopServer shop = startShop();
        try {
            MainActivity main = startApp();
            System.out.println("screen: " + (main == null ? "none" : main.getClass().getSimpleName()));
            if (main != null) {
                Intent front = shadowOf(main).peekNextStartedActivity();
                if (front != null) {
                    System.out.println("in front of it: " + front.getComponent().getShortClassName()
                            + " " + front.getStringExtra("param_event_popup_url"));
                }
                DfsWebView web = main.findViewById(R.id.wvMain);
                finishPage(web);
                settle();
                System.out.println("main web view: " + shadowOf(web).getLastLoadedUrl());
                TextView single = main.findViewById(R.id.tvCartNoSingle);
                TextView dbl = main.findViewById(R.id.tvCartNoDouble);
                System.out.println("cart badge: " + (single.getVisibility() == View.VISIBLE ? single.getText()
                        : dbl.getVisibility() == View.VISIBLE ? dbl.getText() : "hidden"));
            }
        } finally {
            shop.stop();
        }
    }
}
