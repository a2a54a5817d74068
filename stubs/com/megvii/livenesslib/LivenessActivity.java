// Stand-in for the Megvii SDK's com.megvii.livenesslib.LivenessActivity (the Megvii face/ID SDK is
// not served by any registry): the face liveness detection screen. It is only started after the
// liveness licence check passes, which never happens here (Megvii's licence server always
// refuses); should it be started anyway, it detects nothing and returns RESULT_CANCELED at once.
package com.megvii.livenesslib;

import android.app.Activity;
import android.os.Bundle;

public class LivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
