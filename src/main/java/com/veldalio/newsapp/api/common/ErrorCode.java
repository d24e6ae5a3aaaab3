/*
 * Integer result codes: zero means success, and each failure kind (generic, parse, network,
 * unknown, internal) has its own negative value.
 */
package com.veldalio.newsapp.api.common;

public final class ErrorCode {

    // 返回正常
    public static final int OK = 0;

    // 通用的错误
    public static final int CODE = -100;

    // 解析数据错误
    public static final int DATA = -101;

    /**
     * 网络错误
     */
    public static final int NETWORK = -1;

    /**
     * 未知的错误
     */
    public static final int UNKNOWN = -500;

    /**
     * 内部错误
     */
    public static final int INTERNAL = -800;
}
