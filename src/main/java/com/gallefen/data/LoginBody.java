/*
 * Body of a login request: a type plus the device's ID, brand and model, serialized to JSON inside
 * UrlData.
 */
package com.gallefen.data;

public class LoginBody {
    public String type;
    public String deviceId;
    public String brand;
    public String model;

    public LoginBody(String type, String deviceId, String brand, String model) {
        this.type = type;
        this.deviceId = deviceId;
        this.brand = brand;
        this.model = model;
    }
}
