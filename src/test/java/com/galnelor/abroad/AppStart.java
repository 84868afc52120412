package com.galnelor.abroad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.standin.StandInBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as Android starts it: the launcher activity that the manifest declares, with the
 * manifest's Application class, under Robolectric. Prints each screen's view ids and texts, writes a
 * screenshot to target/screens, then clicks the view ids given in -Dclick=id1,id2,... in turn
 * (id=text types the text into that view, id:N clicks item N of that list).
 * -Dband=NAME,ADDRESS switches on a stand-in band (com.galnelor.standin.StandInBand) before the
 * start, and each screen then runs in real time until it opens another one, for at most about
 * 4 s, and while the band's handshake runs.
 * Run: mvn -q test -Dtest=AppStart -Dclick=...   (not part of the test suite)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends TestApp {
    private int shot;

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String[] bandArg = System.getProperty("band", "").split(",");
        if (bandArg.length == 2) {
            band = new StandInBand(bandArg[0].trim(), bandArg[1].trim());
            band.start();
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity activity = start(launch);
        String clicks = System.getProperty("click", "");
        for (String id : clicks.split(",")) {
            if (id.trim().isEmpty()) continue;
            String name = id.trim().split("[=:]")[0];
            int res = activity.getResources().getIdentifier(name, "id", pkg);
            View view = res == 0 ? null : activity.getWindow().getDecorView().findViewById(res);
            System.out.println("\n>>> " + (id.contains("=") ? "type " : "click ") + id + (view == null ? ": no such view on this screen" : ""));
            if (view == null) break;
            if (id.contains("=")) {
                ((TextView) view).setText(id.substring(id.indexOf('=') + 1));
                continue;
            }
            if (id.contains(":")) {
                shadowOf((ListView) view).performItemClick(Integer.parseInt(id.substring(id.indexOf(':') + 1).trim()));
            } else {
                view.performClick();
            }
            activity = follow(activity);
        }
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        return follow(activity);
    }

    /** Lets the screen run for a while, shows it, and goes on to the screen that it started, if any. */
    private Activity follow(Activity activity) throws Exception {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        for (int i = 0; band != null && i < 200; i++) {
            boolean handshake = band.isConnected() && band.written(0x29).isEmpty();
            if (!handshake && (band.isConnected() || shadowOf(activity).peekNextStartedActivity() != null)) break;
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        show(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return activity;
        System.out.println("\n>>> started " + next.getComponent().getShortClassName());
        return start(next);
    }

    private void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("\n=== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(decor, "");
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getPath());
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        String name = null;
        if (view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                name = null;
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (name != null || (text != null && text.length() > 0)) {
            System.out.println(indent + view.getClass().getSimpleName() + (name != null ? " #" + name : "")
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
