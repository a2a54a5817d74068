// Stand-in for the Megvii SDK's com.megvii.livenessdetection.LivenessLicenseManager (the Megvii
// face/ID SDK is not served by any registry): the licence of the liveness (face) detection part.
// Megvii's licence server always refuses here, so checkCachedLicense() is always 0 (no licence).
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class LivenessLicenseManager implements ILicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
