/*
 * Starts the stub server, then launches the app's launcher activity as a launcher would, and waits
 * for the startup fetch and the home screen's requests to settle. It then saves a PNG of the
 * window and the window's visible texts under target/start. The class runs with native graphics,
 * so the decor view really draws into the bitmap. The port is read straight from the strings
 * resource file, as this static setup uses no Context. settleStartupFetch is public, so other
 * tests that depend on the Application's fetch can use it too.
 */
package ru.yandex.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/**
 * The start command: the stub server, then the app as a launcher starts it. Writes the first screen
 * to target/start/first-screen.png and its texts to target/start/first-screen.txt.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The stub server is up before the Application starts its startup fetch, as on a device. A
     * Robolectric sandbox of another graphics mode in this JVM may already serve the port with its
     * own copy of the stub classes: then that one answers.
     */
    @BeforeClass
    public static void startStubFirst() throws Exception {
        try {
            // replaceAll strips everything up to the last colon, so a value such as h:1234 yields
            // 1234; anything left after the port would make parseInt throw.
            StubServer.start(Integer.parseInt(hostPort().replaceAll(".*:", "")));
        } catch (BindException servedByAnotherSandbox) {
        }
    }

    /** StartApp runs in a sandbox of its own (native graphics): it frees the port for the others. */
    @AfterClass
    public static void stopStub() {
        StubServer.stop();
    }

    /** The stub's host:port, as R.string.startup_url holds it. */
    private static String hostPort() throws Exception {
        String strings = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8);
        // The group takes the text between the startup_url element's opening tag and the next '<'.
        Matcher value = Pattern.compile("name=\"startup_url\">([^<]*)<").matcher(strings);
        // If no such element exists, find() returns false and group(1) throws
        // IllegalStateException.
        value.find();
        return value.group(1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fetch left over from an earlier test is dealt with before launching, so the wait below
        // sees this run's fetch.
        settleStartupFetch();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the package's launcher intent, so the test follows whichever
        // activity the manifest marks as the launcher.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

        SharedPreferences prefs = app.getSharedPreferences("ru.yandex.auto_preferences", Context.MODE_PRIVATE);
        // A stored uuid together with a cleared load task means the fetch both ran and finished.
        TestSupport.await(() -> prefs.getString("uuid", null) != null && AutoApplication.getLoadTask() == null);
        // Lets the home cards' own requests come back before the picture is taken.
        long end = System.currentTimeMillis() + 2000;
        // There is no single condition for the home cards' requests, so this idles the looper for
        // a fixed two seconds, with short sleeps in between.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        File dir = new File("target/start");
        dir.mkdirs();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, "first-screen.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        Files.write(new File(dir, "first-screen.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));

        // The fetch stored the uuid and the server's default currency; the home screen is shown.
        assertNotNull(prefs.getString("uuid", null));
        assertEquals("RUR", prefs.getString("currency_preference", null));
        // The collected texts are the failure message, so a failing run shows what the screen
        // held.
        assertTrue(texts.toString(), texts.toString().contains("Favourites"));
    }

    /**
     * Waits for the fetch the Application started; one left unfinished by an earlier test in this
     * JVM (static state outlives a test) is dropped so that it cannot block this test's fetches.
     */
    public static void settleStartupFetch() {
        try {
            // Three seconds instead of the default ten, since a task left over from another test
            // may not end at all.
            TestSupport.await(() -> AutoApplication.getLoadTask() == null, 3000);
        } catch (AssertionError stale) {
            // The timeout's AssertionError is caught and the static task is cleared, so later
            // waits on getLoadTask() see null.
            AutoApplication.setLoadTask(null);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // GONE and INVISIBLE views are skipped together with everything under them, so the file
        // lists only what could be on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing; each text gets its own line, in depth-first view order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
