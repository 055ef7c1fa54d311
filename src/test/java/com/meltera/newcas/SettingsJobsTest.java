/*
 * Tests of the settings menu in MainActivity's toolbar. Its first item starts the QR scanner for a
 * result; the scanned text comes back under SCAN_RESULT and either updates NetService's server and
 * tenant or is rejected with a toast. Its second item opens ShowInfoActivity with the current
 * settings. pick and scan follow the user's path through the popup menu and the scanner, so the
 * app's own menu and result handling are exercised.
 */
package com.meltera.newcas;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.meltera.newcas.activity.MainActivity;
import com.meltera.newcas.activity.QRCaptureActivity;
import com.meltera.newcas.activity.ShowInfoActivity;
import com.meltera.newcas.net.NetService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsJobsTest extends JobTest {

    /** Opens the popup menu from the toolbar's action view and picks the item at position. */
    private static void pick(MainActivity activity, int position) {
        // Idling first runs any pending main-thread work before the toolbar menu is read.
        shadowOf(getMainLooper()).idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_more).getActionView().performClick();
        // The popup's content is its list of items, taken from the latest popup window the
        // application shadow has seen.
        ListView items = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, position, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Scans content: the scanner opens, and its result comes back to MainActivity. */
    private static void scan(MainActivity activity, String content) {
        pick(activity, 0);
        // The scan must be started for a result with QRCaptureActivity as its target; otherwise
        // the assertion fails.
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QRCaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // Setting up the scanner shows that it can start with the intent MainActivity built.
        Robolectric.buildActivity(QRCaptureActivity.class, scanner.intent).setup();
        // Delivers the result straight to MainActivity, as the scanner would, with the content
        // under SCAN_RESULT.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", content));
    }

    @Test
    public void qrCodeStoresServerAndTenant() {
        MainActivity activity = startMain();
        scan(activity, "{\"casRPServerUrl\":\"http://127.0.0.1:8081\",\"tenantId\":\"tenant-2\"}");
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        assertEquals("tenant-2", NetService.getTenantId(activity));
        assertEquals("http://127.0.0.1:8081/rp/login", NetService.RP_LOGIN_URL);
    }

    @Test
    public void qrCodeThatIsNotTheSettingsChangesNothing() {
        MainActivity activity = startMain();
        scan(activity, "not json");
        assertEquals("Settings failed: not a valid QR code", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Valid JSON that has a tenantId but no casRPServerUrl is rejected just like text that is
        // not JSON.
        scan(activity, "{\"tenantId\":\"tenant-2\"}");
        assertEquals("Settings failed: not a valid QR code", ShadowToast.getTextOfLatestToast());
        // Neither rejected scan changed anything: the server stays at the one AppStart stored, and
        // the tenant id still reads its fallback.
        assertEquals(server.url(), NetService.getHttpUrl(activity));
        assertEquals("YOUR_TENANT_ID", NetService.getTenantId(activity));
    }

    @Test
    public void infoScreenListsTheSettingsAndItsButtonClosesIt() {
        MainActivity activity = startMain();
        pick(activity, 1);
        Intent info = shadowOf(activity).getNextStartedActivity();
        ShowInfoActivity screen = Robolectric.buildActivity(ShowInfoActivity.class, info).setup().get();
        assertEquals("RP_LOGIN:\n" + server.url() + "/rp/login", text(screen, R.id.et_show_login));
        assertEquals("TenantId:\nYOUR_TENANT_ID", text(screen, R.id.et_show_tenantId));
        assertEquals("ids_url:\nhttp://sso-server.example:7000/sso", text(screen, R.id.et_show_ids));
        assertEquals("HttpUrl:\n" + server.url(), text(screen, R.id.et_show_httpUrl));
        // The screen's root layout is the first child of the content frame, and its last child is
        // taken to be the close button.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        // isFinishing shows that the button's click finished the screen.
        assertTrue(screen.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
