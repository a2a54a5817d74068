package com.caldador.recycle.http;

/**
 * The envelope of every backend answer: {"code":200,"message":"..","data":..}. Code 200 is
 * success; 401 means the token is missing or expired; any other code is a failure whose message is
 * shown to the user.
 */
public class HttpResult<T> {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_TOKEN_INVALID = 401;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
