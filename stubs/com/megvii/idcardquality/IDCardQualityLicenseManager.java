// Stand-in for the Megvii SDK's com.megvii.idcardquality.IDCardQualityLicenseManager (the Megvii
// face/ID SDK is not served by any registry): the licence of the ID-card scanning part. Megvii's
// licence server always refuses here, so checkCachedLicense() is always 0 (no licence).
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class IDCardQualityLicenseManager implements ILicenseManager {

    public IDCardQualityLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
