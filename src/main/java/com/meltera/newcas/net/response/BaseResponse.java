/*
 * Base for the response types, holding the numeric error status they all share.
 */
package com.meltera.newcas.net.response;

public class BaseResponse {

    public int errorNum;
}
