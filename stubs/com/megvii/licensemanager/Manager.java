// Stand-in for the Megvii SDK's com.megvii.licensemanager.Manager (the Megvii face/ID SDK is not
// served by any registry): asks Megvii's licence server for a licence for the registered SDK
// parts. That server always refuses here (there is no key and no way around it), so nothing is
// cached and every checkCachedLicense() stays 0: scanning never starts.
package com.megvii.licensemanager;

import android.content.Context;

public class Manager {
    public Manager(Context context) {
    }

    /**
     * Empty body: the manager passed in is not kept, unlike the SDK, which records it for the
     * licence request.
     */
    public void registerLicenseManager(ILicenseManager licenseManager) {
    }

    /**
     * Asks the licence server for the registered parts, for the device id uuid. The server
     * refuses: no licence is cached for any of them.
     */
    public void takeLicenseFromNetwork(String uuid) {
    }
}
