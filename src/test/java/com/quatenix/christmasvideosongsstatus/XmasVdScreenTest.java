/*
 * Gives the screen tests one shared setup and a set of helpers that drive the app as a user would.
 * Before any test in a class runs, an HTTP server must answer at SITE, serving the stubs/site
 * folder. Before each test, FileProvider's static root cache is emptied. A test then starts the
 * launcher from its launch intent with storage granted, and hands a row to launcher.onUrlClick. It
 * builds the video activity from the intent that call recorded, and waits by pumping the main
 * looper until a condition holds. The helpers read the static XmasVdVideoActivity.similarPojos
 * list and fields of both activities that are visible within the package.
 */
package com.quatenix.christmasvideosongsstatus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quatenix.christmasvideosongsstatus.Adapter.XmasVdSimilarAdapter;
import com.quatenix.christmasvideosongsstatus.Pojos.XmasVdSimilarPojo;
import com.quatenix.christmasvideosongsstatus.Pojos.XmasVdVideolistPojo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URI;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user does: the video-site stand-in served on this machine, the launcher
 * started from its manifest intent with storage allowed, a video opened from it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class XmasVdScreenTest {

    /**
     * Set with -Dprelink; its host and port are where the server binds and is probed, and the
     * trailing slash lets SITE + id + "/thumb.jpg" form a path.
     */
    static final String SITE = System.getProperty("prelink", "http://127.0.0.1:8089/");

    /**
     * When something already answers at SITE, it is reused; the server started here lives until
     * the JVM exits, so test classes run later in the same JVM find it listening.
     */
    @BeforeClass
    public static void serveSite() throws Exception {
        URI site = URI.create(SITE);
        if (listening(site)) {
            return;
        }
        // stubs/site is taken relative to the working directory, so the run must start at the
        // project root; output is discarded rather than piped, since an unread pipe could fill and
        // stall the server.
        final Process server = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(site.getPort()),
                "--bind", site.getHost(), "--directory", "stubs/site").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls at most 100 times with 50 ms sleeps, about 5 s; if the server never comes up the
        // method still returns, and the first request to the site fails instead.
        for (int i = 0; i < 100 && !listening(site); i++) {
            Thread.sleep(50);
        }
    }

    /** FileProvider keeps its roots for good, and each test has a new external storage folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reads a private static field by name, so a FileProvider build without sCache makes
        // getDeclaredField throw NoSuchFieldException and every test fails in setup.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Any exception while connecting, such as a refused connection, counts as not listening; the
     * probe socket is closed at once.
     */
    private static boolean listening(URI site) {
        try (Socket ignored = new Socket(site.getHost(), site.getPort())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the launcher from the manifest's launcher intent; the user allows what it asks for. */
    static XmasVdMainActivity startLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // The same intent a home screen would send, so the activity sees the launcher action and
        // category in onCreate.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so the launcher has made its
        // permission request before the grant below (XmasVdStart prints that request).
        XmasVdMainActivity launcher = Robolectric.buildActivity(XmasVdMainActivity.class, launch).setup().get();
        // Sets the permission as granted without delivering onRequestPermissionsResult; only later
        // permission checks see it allowed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(launcher).clearNextStartedActivities(); // the permission screen, answered
        return launcher;
    }

    /**
     * Scrolls, then measures and lays the list out by hand at 480 by 4000 pixels so the row at
     * position gets a bound view holder; if it still has none, findViewHolderForAdapterPosition
     * gives null and the click throws NullPointerException.
     */
    static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The video screen that the launcher starts for this video id, listed or not. */
    static ActivityController<XmasVdVideoActivity> open(String videoId) {
        XmasVdMainActivity launcher = startLauncher();
        // Row used for an id the list lacks, with the id as title and a thumbnail at
        // SITE/<id>/thumb.jpg; a listed row with the same id replaces it below.
        XmasVdSimilarPojo row = new XmasVdSimilarPojo(new XmasVdVideolistPojo("Carols", videoId, videoId, "0:10", SITE + videoId + "/thumb.jpg", 0), XmasVdSimilarAdapter.TYPE_VIDEO);
        // Scanned after startLauncher; when ids repeat, the last matching row wins.
        for (XmasVdSimilarPojo listed : XmasVdVideoActivity.similarPojos) {
            if (listed.getPojo().getVideoid().equals(videoId)) {
                row = listed;
            }
        }
        // Robolectric only records the started intent, so the video activity is built and set up
        // from it by hand.
        launcher.onUrlClick(row);
        return Robolectric.buildActivity(XmasVdVideoActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    /**
     * An enabled download button is what every test takes as the sign that the video has loaded;
     * waitUntil fails the test after about 10 s.
     */
    static XmasVdVideoActivity play(String videoId) {
        final XmasVdVideoActivity screen = open(videoId).get();
        waitUntil(() -> screen.downloadButton.isEnabled());
        return screen;
    }

    /**
     * Each round runs the main-looper tasks that are due, then checks the condition, so the
     * condition is always tried at least once; the sleep gives background threads wall time, and
     * their results land only when their posts are idled.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Reads the last text set on the screen's toastText view, not Robolectric's toast record.
     */
    static String toast(XmasVdVideoActivity screen) {
        return screen.toastText.getText().toString();
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so equal states mean the
     * background came from that id; a view with no background throws NullPointerException.
     */
    static boolean shows(View view, int drawable) {
        return view.getBackground().getConstantState() == ContextCompat.getDrawable(view.getContext(), drawable).getConstantState();
    }
}
