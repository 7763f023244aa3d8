package fr.zenberel.modules.skipasseliberty.ui.qrcode;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the pass scanner: scanning needs the camera, a device this host lacks. It ends with no
 * result; a scan's result comes back as the extra "qr_code_data" of RESULT_OK, which the host delivers.
 */
public class ScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
