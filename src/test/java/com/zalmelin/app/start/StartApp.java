package com.zalmelin.app.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.net.env.Constant;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the app's host here. Starts the server stand-in on loopback, points the app's
 * server-address setting at it, starts the manifest's launcher activity (or -Dstart.activity with -Dstart.extras
 * k=v,k=v as `am start` would), follows each activity that it starts until the screen settles, and writes a text
 * dump of each screen's views, and a PNG where native graphics renders, under target/screens/. -Dstart.data names a
 * data file for the server stand-in (stubs/server/README.md). Not a test: surefire
 * runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File out = new File(System.getProperty("start.out", "target/screens"));
        out.mkdirs();
        String data = System.getProperty("start.data", "");
        StubServer server = StubServer.start(0, data.isEmpty() ? null : new File(data));
        StubServer.pointApp(RuntimeEnvironment.getApplication(), server.getAddress());
        // the Application has already set the base addresses: set them again, as EditorIpActivity does
        UrlAddress.setDebug(Constant.isDebu);
        // the user allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA);
        PhoneHost.install(RuntimeEnvironment.getApplication());
        System.out.println("[start] server stand-in at " + server.getAddress());
        try {
            run(out);
        } finally {
            server.stop();
        }
    }

    private void run(File out) throws Exception {
        Intent intent = firstIntent();
        if (intent == null) {
            System.out.println("[start] the manifest names no launcher activity that is in the build");
            return;
        }
        for (int screen = 1; intent != null && screen <= 12; screen++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            Activity activity;
            try {
                activity = controller.setup().get();
            } catch (RuntimeException e) {
                System.out.println("[start] " + intent.getComponent().getShortClassName() + " failed to open: " + e);
                e.printStackTrace(System.out);
                break;
            }
            // three seconds of the screen's own time, and as much real time for the stand-in's answers to arrive
            for (int i = 0; i < 30; i++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
            View root = activity.getWindow().getDecorView();
            try (PrintWriter w = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
                w.println(activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
                dump(root, w, "");
            }
            png(root, new File(out, name + ".png"));
            System.out.println("[start] screen " + name + " written to " + out.getAbsolutePath());
            intent = next(activity);
        }
    }

    /** The next activity of the app that the screen started; others (another app's) are named and passed over. */
    private static Intent next(Activity activity) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null
                || (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                intent.setComponent(intent.resolveActivity(activity.getPackageManager()));
            }
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                return intent;
            }
            System.out.println("[start] " + activity.getClass().getSimpleName() + " started " + intent
                    + ", which no activity of the app handles");
        }
        return null;
    }

    private Intent firstIntent() throws Exception {
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            if (intent == null) {
                return null;
            }
        } else {
            intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                    name.startsWith(".") ? "com.zalmelin.app" + name : name));
        }
        for (String kv : System.getProperty("start.extras", "").split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                String v = kv.substring(eq + 1);
                if (v.matches("-?\\d+")) {
                    intent.putExtra(kv.substring(0, eq), Integer.parseInt(v));
                } else if (v.equals("true") || v.equals("false")) {
                    intent.putExtra(kv.substring(0, eq), Boolean.parseBoolean(v));
                } else {
                    intent.putExtra(kv.substring(0, eq), v);
                }
            }
        }
        return intent;
    }

    private static void dump(View v, PrintWriter w, String indent) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // a view that the app listens to and that a finger can't reach, with why
        String why = v.hasOnClickListeners() || v.isLongClickable() ? StartTestBase.unreachable(v) : null;
        w.println(indent + v.getClass().getName() + StartTestBase.idName(v)
                + text + (v.isShown() ? "" : " (hidden)") + (why != null && v.isShown() ? " [can't be tapped: " + why + "]" : ""));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), w, indent + "  ");
            }
        }
    }

    private static void png(View root, File file) {
        try {
            int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream o = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
        } catch (Throwable e) {
            System.out.println("[start] no PNG for " + file.getName() + ": " + e);
        }
    }
}
