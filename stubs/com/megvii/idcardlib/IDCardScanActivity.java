// Stand-in for the Megvii SDK's com.megvii.idcardlib.IDCardScanActivity (the Megvii face/ID SDK is
// not served by any registry): the ID-card scanning screen. It is only started after the ID-card
// licence check passes, which never happens here (Megvii's licence server always refuses); should
// it be started anyway, it scans nothing and returns RESULT_CANCELED at once.
package com.megvii.idcardlib;

import android.app.Activity;
import android.os.Bundle;

public class IDCardScanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
