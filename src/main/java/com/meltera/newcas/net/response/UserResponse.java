/*
 * Response whose detail payload is a User object.
 */
package com.meltera.newcas.net.response;

import com.meltera.newcas.module.User;

public class UserResponse extends BaseResponse{
    public User detail;
}
