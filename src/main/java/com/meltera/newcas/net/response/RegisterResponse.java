/*
 * Response whose detail payload is a RegisterResult, with username and password.
 */
package com.meltera.newcas.net.response;

import com.meltera.newcas.module.RegisterResult;

public class RegisterResponse extends BaseResponse{
    public RegisterResult detail;
}
