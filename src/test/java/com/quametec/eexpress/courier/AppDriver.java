package com.quametec.eexpress.courier;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quametec.eexpress.courier.DBHelper.Dbhelper;
import com.quametec.eexpress.courier.entity.LocationEntity;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the server's stand-in once, runs the app's own Intents as the system would, and reads the screen. */
public class AppDriver {
    /**
     * One server for the whole JVM, started lazily and shared by every test until fresh() replaces
     * it.
     */
    private static StubServer server;

    /**
     * Synchronized so that concurrent first calls start only one server. The port comes from the
     * system property "stub.port", else 18080.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(Integer.getInteger("stub.port", 18080));
        }
        return server;
    }

    /** A new stand-in with the seed's state, empty preferences and order cache (they are static in the app). */
    public static void fresh() throws Exception {
        // The old server is stopped first because the new one binds the same port.
        if (server != null) {
            server.stop();
            server = null;
        }
        server();
        // The app keeps its preferences in a private static field named "prefs". commit() writes
        // synchronously, so the next read already sees the empty store.
        Field prefs = SharedPrefUtil.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(null)).edit().clear().commit();
        // Nulls the static Dbhelper instance so that state from an earlier test is not kept.
        // Renaming either field makes this throw NoSuchFieldException.
        Field db = Dbhelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
    }

    /** fresh(), then the seed's approved courier 7 logged in as LoginActivity leaves it, placed where LogoActivity puts it. */
    public static void loggedIn() throws Exception {
        // fresh() runs first, so these values are written to a cleared store.
        fresh();
        SharedPrefUtil.setCustomerId("7");
        SharedPrefUtil.setToken("5f4dcc3b5aa765d61d8327deb882cf99");
        SharedPrefUtil.setCity("北京市");
        SharedPrefUtil.setCityId("131");
        SharedPrefUtil.setCustomerStatu("1");
        SharedPrefUtil.setLogined(true);
        // The position is put on the application object directly. HomeTest expects the same
        // coordinates, 116.404 and 39.915, to reach the server.
        LocationEntity loc = new LocationEntity();
        loc.setLongitude(116.404);
        loc.setLatitude(39.915);
        loc.setCity("北京市");
        loc.setCitycode("131");
        BaseApplication.getInstance().setLocationEntity(loc);
    }

    /** Posts an admin call to the stand-in and returns its reply. */
    public static String admin(String path) throws Exception {
        // The path may carry a query string, and its values must already be URL-encoded. An HTTP
        // error status makes getInputStream throw IOException.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port() + "/admin/" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds (replies of the stand-in come on other threads). */
    public static void waitFor(BooleanSupplier condition, long millis) {
        // The main looper is idled before every check, so callbacks posted from reply threads run.
        // The condition is checked before the deadline, so a condition already true returns even
        // with millis 0. With 10000 ms this is roughly 500 rounds of 20 ms.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + millis + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The launcher Activity that the manifest declares. */
    public static Activity launch() {
        // This is null if the manifest declares no launcher, and start() then fails with
        // NullPointerException.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            // The Intent must name its component explicitly, or getComponent() is null. setup()
            // takes the Activity through create, start and resume, and makes it visible.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start its next Activity, and starts it. */
    public static Activity next(long millis) {
        // getNextStartedActivity consumes each Intent it returns, so the one that satisfied the
        // condition is kept here. It is held in an array because a lambda cannot assign to a
        // local.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return start(started[0]);
    }

    /** The texts of the visible views (hints of empty fields in brackets). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown() is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Texts come in depth-first layout order. A hint counts only for an empty EditText,
            // never for a plain TextView.
            if (tv.getText().length() > 0) {
                out.add(tv.getText().toString());
            } else if (tv instanceof EditText && tv.getHint() != null) {
                out.add("[" + tv.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
