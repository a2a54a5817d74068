package com.caldador.recycle.event;

/**
 * Delivers one result; DialogUtils passes the clicked view's id here.
 */
public interface ValueCallback<T> {
  void onResult(T result);
}
