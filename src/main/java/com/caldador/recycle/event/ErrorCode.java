package com.caldador.recycle.event;

/**
 * Empty holder class; it declares no constants or methods.
 */
public class ErrorCode {
}
