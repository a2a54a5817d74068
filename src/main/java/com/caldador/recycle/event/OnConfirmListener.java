package com.caldador.recycle.event;

/**
 * No-argument callback: DialogUtils fires it on confirm, ImageUtils once an image is ready.
 */
public interface OnConfirmListener {
  void onConfirm();
}
