package com.zalvelor.networkbooster.weather;

/**
 * Status and data of one server reply; code 0 is success.
 */
public class ApiResponse<T> {
    public int code;
    public String message;
    public String redirectUrl;
    public T data;

    public ApiResponse() {
    }
}
