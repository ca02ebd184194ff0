package com.evnevo.cdc.common;

public class Constant {

	/**
	 * Has no trailing slash, so any path appended to it must start with "/". The system property
	 * cdc.backend, which ApiClient reads too, points both at another server.
	 */
	public static final String API_DOMAIN = System.getProperty("cdc.backend", "https://api.lunchbox-app.example") + "/api";


}
