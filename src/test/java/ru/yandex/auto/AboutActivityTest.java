package ru.yandex.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.yandex.common.clid.ClidService;
import unnamed.DebugLog;
import unnamed.StartupManager;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Reads the shown text of the TextView with that id. A missing view or a view of another type
     * makes the test throw.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVersionSendsItsIntentsAndRevealsTheUuid() {
        TestSupport.startStub();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands a bound service's connection a null name unless one is set.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ClidService.class), null);
        // the library's startup, as the app's start sends it, now that the server is up
        StartupManager.getInstance().requestStartup();
        // The uuid must exist before the screen opens, so the long press later has a value to show
        // and copy.
        TestSupport.await(() -> StartupManager.getInstance().getUuid() != null);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only records the intent on the caller; building the activity from
        // getNextStartedActivity runs it as the system would.
        AboutActivity.launch(caller);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // The version string is formatted with "1.0" and the version date resource, so a change to
        // the format or the version name fails here.
        assertEquals(about.getString(R.string.version, "1.0", about.getString(R.string.version_date)),
                text(about, R.id.versionTextId));
        assertEquals(about.getString(R.string.build, about.getString(R.string.build_number)), text(about, R.id.buildTextId));
        assertEquals(about.getString(R.string.copyright_string, about.getString(R.string.build_year)),
                text(about, R.id.copyrightTextId));

        // shown, as its string says ("false"); the other value needs another resource set
        assertEquals(View.VISIBLE, about.findViewById(R.id.btnMoreApps).getVisibility());
        // Each click's intent is checked and taken off the start list before the next click, so
        // the licence check reads only its own start.
        about.findViewById(R.id.btnMoreApps).performClick();
        Intent market = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(about.getString(R.string.more_apps_url), market.getDataString());
        about.findViewById(R.id.btnLicense).performClick();
        Intent license = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, license.getAction());
        assertEquals(about.getString(R.string.license_url), license.getDataString());

        // Everything after this depends on the long press: the uuid view's visibility, its text,
        // the clipboard content and the debug log flag.
        about.findViewById(R.id.icon).performLongClick();
        TextView uuid = about.findViewById(R.id.uuid);
        assertEquals(View.VISIBLE, uuid.getVisibility());
        assertEquals(StartupManager.getInstance().getUuid(), uuid.getText().toString());
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(StartupManager.getInstance().getUuid(), clipboard.getText().toString());
        assertTrue(DebugLog.isEnabled());
    }
}
