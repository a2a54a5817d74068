// Stand-in for the Megvii SDK's com.megvii.licensemanager.ILicenseManager (the Megvii face/ID SDK is
// not served by any registry): what Manager.registerLicenseManager takes, implemented by the
// liveness and ID-card licence managers.
package com.megvii.licensemanager;

public interface ILicenseManager {
    /**
     * Expiry time of the licence cached on this device, 0 when there is none. Megvii's licence
     * server always refuses here, so no licence is ever cached and this is always 0.
     */
    long checkCachedLicense();
}
