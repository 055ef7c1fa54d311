/*
 * Stand-in for the device's package installer: gives the app's package the signing certificate
 * that an installed app has (Robolectric installs it unsigned). The certificate is a self-signed
 * one made for this project with keytool.
 */
package com.meltera.stubs;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.util.Base64;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    public static final byte[] SIGNING_CERTIFICATE = Base64.getDecoder().decode(
            "MIIBSTCB8KADAgECAgkAzd+981eTBeowCgYIKoZIzj0EAwIwGDEWMBQGA1UEAxMNTmV3Q2FzIHNhbXBsZTAgFw0yNjEyMTYw" +
            "NDQxMjFaGA8yMTI2MTEyMjA0NDEyMVowGDEWMBQGA1UEAxMNTmV3Q2FzIHNhbXBsZTBZMBMGByqGSM49AgEGCCqGSM49AwEH" +
            "A0IABOkbbHlsbtqb+xTqX8vXpRfJC1oNvwERf3J0DvlA240BAezH9WudXhSKcSKnmBzINvWG147r9rXCy4VCbTzW8aajITAf" +
            "MB0GA1UdDgQWBBQ1oEw6aGlj4Rf7nlknVWuT+KcqHzAKBggqhkjOPQQDAgNIADBFAiBk29NFdOtPKDHH1PPutZ1qT2zzGoy8" +
            "bcfFYpe3Ldm9HAIhAMIAJ82lJrKwKm+WD/S064B5BCRWhQoPSZ2kLtRQVpdh");

    public static void signApp(Application app) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(SIGNING_CERTIFICATE)};
    }
}
