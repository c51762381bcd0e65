// Stand-in for the QR code scanner's camera screen (the camera is a device): it answers with the
// code it is given, either by a test's call to answerNext or typed into its input and confirmed;
// back cancels. The answer carries the SCAN_RESULT extras IntentIntegrator reads. Not the real scanner.
package com.jalsania.android.qrcode.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

public class QRCodeScanActivity extends Activity {
    private static String nextCode;

    /** Test hook: the code the camera reads on the next scan. */
    public static synchronized void answerNext(String code) {
        nextCode = code;
    }

    private static synchronized String takeCode() {
        String code = nextCode;
        nextCode = null;
        return code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = takeCode();
        if (code != null) {
            answer(code);
            return;
        }
        setContentView(getResources().getIdentifier("jalsania_qrcode_scan_stand_in", "layout", getPackageName()));
        EditText input = findViewById(getResources().getIdentifier("qrcode_scan_input", "id", getPackageName()));
        findViewById(getResources().getIdentifier("qrcode_scan_confirm", "id", getPackageName()))
                .setOnClickListener(v -> answer(input.getText().toString()));
    }

    private void answer(String code) {
        Intent data = new Intent("com.google.zxing.client.android.SCAN");
        data.putExtra("SCAN_RESULT", code);
        data.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        setResult(RESULT_OK, data);
        finish();
    }
}
