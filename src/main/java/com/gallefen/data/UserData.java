package com.gallefen.data;

/**
 * The player as the game server knows it after login.
 */
public class UserData {
    public String brand;
    public String model;
    public String uid;
    public int flag;
    public String prov;
    public String city;
}
