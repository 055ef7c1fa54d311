/*
 * Response whose detail payload is a single string value.
 */
package com.meltera.newcas.net.response;

public class StringResponse extends BaseResponse {
    public String detail;
}
