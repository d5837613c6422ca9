package com.gallefen.data;

/**
 * A request to the game server: a header and a body, sent together as one JSON object.
 */
public class UrlData {
    public LoginHeader header;
    public LoginBody body;
}
