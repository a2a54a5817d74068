package com.caldador.recycle.event;

import java.util.List;

/**
 * Receives the outcome of BaseActivity.checkPermissions.
 */
public interface PermissionCallback {
  void onGranted();

  /**
   * neverAskAgain is true when no denied permission may still show a rationale.
   */
  void onDenied(List<String> deniedPermissions, boolean neverAskAgain);
}
