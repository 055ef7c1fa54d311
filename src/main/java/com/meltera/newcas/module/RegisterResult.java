/*
 * Holds the username and password carried by a registration response.
 */
package com.meltera.newcas.module;

public class RegisterResult {
    public String username;
    public String password;
}
