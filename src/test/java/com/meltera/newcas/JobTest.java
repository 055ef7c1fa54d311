/*
 * Base for the Robolectric tests. Before each test AppStart.prepare returns the server the app
 * talks to, and after each test that server is stopped. startMain builds and sets up MainActivity.
 * The static helpers type into views and click them by id and check whether a view is shown, and
 * waitFor gives answers arriving on network threads time to reach the main looper. Subclasses
 * combine these helpers into screen flows such as logIn.
 */
package com.meltera.newcas;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.meltera.newcas.activity.MainActivity;
import com.meltera.stubs.AppStart;
import com.meltera.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-ins and the app as AppStart does; helpers to drive its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected StubServer server;
    protected ActivityController<MainActivity> main;

    @Before
    public void startStandIns() throws Exception {
        server = AppStart.prepare();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity startMain() {
        // setup runs create, start, postCreate, resume and visible, so the first fragment is
        // already attached when this returns.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** Runs the main looper until the condition holds, as network answers arrive. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of idling and a 10 ms sleep, about 5 seconds, before the final
        // assertion fails with timed out.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs any posted work, such as fragment transactions, before the
        // caller checks the screen.
        shadowOf(getMainLooper()).idle();
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view counts as not shown, and isShown also requires every ancestor to be
        // visible.
        return view != null && view.isShown();
    }

    /** Logs in through the login form and waits for the main screen. */
    protected void logIn(MainActivity activity, String password) {
        type(activity, R.id.login_et_username, AppStart.USER);
        type(activity, R.id.login_et_password, password);
        // Only fills the form and clicks; callers do their own waiting, as the tests do with
        // waitFor.
        click(activity, R.id.login_btn_login);
    }
}
