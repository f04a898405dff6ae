/*
 * One row of the authorisation code list: its number ("#1") and the code.
 */
package com.selledex.director.bean;

public class AuthCode {

    public final String index;
    public final String authCode;

    public AuthCode(String index, String authCode) {
        this.index = index;
        this.authCode = authCode;
    }

    public String getIndex() {
        return index;
    }

    public String getAuthCode() {
        return authCode;
    }
}
