/*
 * Response envelope: server timestamp, error code, message and payload object.
 */
package com.veldalio.newsapp.api.common;

public class BaseResponse {

    // 时间戳
    public long rtime;

    // 错误类型
    public int errorCode;

    // 错误信息
    public String message;

    // 返回的对象
    public Object obj;

}
