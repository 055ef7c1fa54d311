/*
 * Stand-in for the SSO host app, a separate sign-in app that is not rebuilt here. install() makes
 * its receiver, confirm activity and id-token provider known to Robolectric's package manager and
 * signs one user in at the IDS stand-in. It answers ACTION_REQUEST_TOKEN (broadcast, or started as
 * an activity and confirmed) with ACTION_RECEIVE_TOKEN, serves its id token at TokenUris.TOKEN_URI
 * and drops its sign-in on ACTION_RP_SLO.
 */
package com.meltera.stubs;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltera.ssosublibrary.data.RPToken;
import com.meltera.ssosublibrary.interfaces.Constants;
import com.meltera.ssosublibrary.interfaces.ErrorConstants;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import unnamed.ResponseCode;
import unnamed.TokenUris;

import static org.robolectric.Shadows.shadowOf;

public class SsoHost {
    public static final String PACKAGE = "com.meltera.sso.host";
    private static String idsUrl;
    private static volatile String idToken;

    /** Installs the host into the app and signs username in at the IDS. */
    public static void install(Application app, String ids, String username, String password) throws IOException {
        idsUrl = ids;
        JsonObject signIn = JsonParser.parseString(http(ids + "/signin?username=" + URLEncoder.encode(username, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8"), null, null, null)).getAsJsonObject();
        idToken = signIn.get("errorNum").getAsInt() == 0 ? signIn.get("idToken").getAsString() : null;

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        pm.installPackage(info);
        ComponentName receiver = new ComponentName(PACKAGE, Receiver.class.getName());
        pm.addOrUpdateReceiver(activityInfo(receiver));
        pm.addIntentFilterForReceiver(receiver, new IntentFilter(Constants.ACTION_REQUEST_TOKEN));
        ComponentName confirm = new ComponentName(PACKAGE, ConfirmActivity.class.getName());
        pm.addOrUpdateActivity(activityInfo(confirm));
        IntentFilter filter = new IntentFilter(Constants.ACTION_REQUEST_TOKEN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(confirm, filter);

        // Robolectric hands a broadcast sent with a permission only to receivers registered with
        // that permission: this stands for the host holding it. The log-out goes without one.
        app.registerReceiver(new Receiver(), new IntentFilter(Constants.ACTION_REQUEST_TOKEN),
                Constants.PERMISSION_REQUEST_TOKEN, null, Context.RECEIVER_EXPORTED);
        app.registerReceiver(new Receiver(), new IntentFilter(Constants.ACTION_RP_SLO), Context.RECEIVER_EXPORTED);
        Robolectric.setupContentProvider(TokenProvider.class, TokenUris.TOKEN_URI.getAuthority());
    }

    private static ActivityInfo activityInfo(ComponentName name) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = name.getPackageName();
        info.name = name.getClassName();
        info.exported = true;
        return info;
    }

    /** Gets an RP token for the request from the IDS and sends it, or an error code, back. */
    static void answer(Context context, Intent request) {
        Intent answer = new Intent(Constants.ACTION_RECEIVE_TOKEN);
        String token = idToken;
        if (token == null) {
            answer.putExtra(Constants.ERROR_KEY, ErrorConstants.ERROR_HOST_NOT_LOGIN);
        } else {
            JsonObject payload = new JsonObject();
            payload.addProperty("username", request.getStringExtra(Constants.RP_USERNAME_KEY));
            payload.addProperty("tenantId", request.getStringExtra(Constants.TENANT_ID_KEY));
            try {
                String body = http(idsUrl + "/rp/token", token, request.getStringExtra(Constants.FACET_ID_KEY), payload.toString());
                if (body == null) {
                    answer.putExtra(Constants.ERROR_KEY, ErrorConstants.ERROR_HOST_LOGIN_TIMEOUT);
                } else {
                    JsonObject o = JsonParser.parseString(body).getAsJsonObject();
                    int errorNum = o.get("errorNum").getAsInt();
                    if (errorNum == 0) {
                        answer.putExtra(Constants.TOKEN_KEY, new RPToken(o.get("rpToken").getAsString(), token).toJson());
                    } else {
                        answer.putExtra(Constants.ERROR_KEY, ResponseCode.fromServerCode(errorNum).errorCode);
                    }
                }
            } catch (IOException e) {
                answer.putExtra(Constants.ERROR_KEY, ErrorConstants.ERROR_GET_RP_TOKEN_FAILED);
            }
        }
        context.sendBroadcast(answer);
    }

    /** POSTs payload when there is one, else GETs; null on HTTP 401. */
    private static String http(String url, String idToken, String facetId, String payload) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (idToken != null) {
            c.setRequestProperty("idToken", idToken);
        }
        if (facetId != null) {
            c.setRequestProperty("facetId", facetId);
        }
        if (payload != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(payload.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() == 401) {
            return null;
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.ACTION_RP_SLO.equals(intent.getAction())) {
                idToken = null;
            } else {
                answer(context, intent);
            }
        }
    }

    /** The host's confirm screen: its one button answers the request. */
    public static class ConfirmActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Button confirm = new Button(this);
            confirm.setText("Allow " + getIntent().getStringExtra(Constants.APP_NAME_KEY));
            confirm.setOnClickListener(v -> {
                answer(getApplicationContext(), getIntent());
                finish();
            });
            setContentView(confirm);
        }
    }

    public static class TokenProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"token"});
            if (idToken != null) {
                cursor.addRow(new Object[]{idToken});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
