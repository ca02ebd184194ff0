package com.evnevo.cdc.common;

public class Constant {

	/**
	 * Has no trailing slash, so any path appended to it must start with "/".
	 */
	public static final String API_DOMAIN = "https://api.lunchbox-app.example/api";


}
