/*
 * Holds app-wide constants: the build's debug flag, login credentials, and a site base URL from
 * which the API URL is built.
 */
package com.evnevo.cdc;

public class Config {
    public static final boolean isDebug = BuildConfig.DEBUG;
    public static final String USERNAME = "user@app.example";
    public static final String PASSWORD = "PASSWORD_PLACEHOLDER";

    public static final String DOMAIN = "https://app.example";
    public static final String API_DOMAIN = DOMAIN + "/api";
}
