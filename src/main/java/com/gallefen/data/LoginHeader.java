/*
 * Header of a login request, naming the app and platform with its secret.
 */
package com.gallefen.data;

public class LoginHeader {
    public int appId;
    public int platId;
    public String secret;

    public LoginHeader(int appId, int platId, String secret) {
        this.appId = appId;
        this.platId = platId;
        this.secret = secret;
    }
}
