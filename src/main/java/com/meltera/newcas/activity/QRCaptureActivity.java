/*
 * Scanner screen that reuses the library's CaptureActivity unchanged under this app's own class
 * name.
 */
package com.meltera.newcas.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

public class QRCaptureActivity extends CaptureActivity {
}
