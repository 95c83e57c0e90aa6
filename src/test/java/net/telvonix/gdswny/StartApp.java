package net.telvonix.gdswny;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.telvonix.gdswny.config.AppConfig;
import net.telvonix.gdswny.config.Modules;
import net.telvonix.gdswny.ui.entry.EntryLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the backend replacement with the sample data, launches
 * the launcher activity, signs in as -Dstart.user (password -Dstart.password), opens the module
 * -Dstart.module (its url) if given, prints the text of the screen it reaches
 * and writes target/start.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The window is the size of the picture, so all that is drawn on it counts as on the screen.
@Config(qualifiers = "w1080dp-h1920dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.startWithData("stubs/server/data/sample", 0);
        AppConfig.serverOrigin = server.origin();
        try {
            Activity login = Robolectric.buildActivity(EntryLoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.login_username)).setText(System.getProperty("start.user", "zhangsan"));
            ((EditText) login.findViewById(R.id.login_password)).setText(System.getProperty("start.password", "123456"));
            login.findViewById(R.id.login_btn).performClick();
            Activity screen = follow(login, server);
            String module = System.getProperty("start.module", "");
            if (!module.isEmpty()) {
                // As a tap on the module grid does.
                Modules.startActivityWithUrl(screen, module);
                screen = follow(screen, server);
            }
            print(screen);
        } finally {
            server.stop();
        }
    }

    /** Lets the answers arrive, then opens the activity the current one started, if any. */
    private static Activity follow(Activity current, BackendServer server) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(current).peekNextStartedActivity();
            if (next != null && server.isQuiet(300)) {
                shadowOf(current).getNextStartedActivity();
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, next).setup().get();
                return follow(activity, server);
            }
            if (next == null && server.isQuiet(500) && i > 20) break;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return current;
    }

    private static void print(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println(text);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start.png");
    }

    private static void collect(View view, StringBuilder text) {
        // Only what is on the screen: pages of a pager that are off to the side are left out.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
