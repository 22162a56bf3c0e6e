/*
 * Holds the base URLs for the backend REST API: authenticated calls in versions one and two, and
 * unauthenticated calls in version one.
 */
package com.galsatia.moments.android.backend;

public class Constants {
	/**API*/
	public static String SERVER_AUTH_API_ENDPOINT = "https://streams.service.example/api/auth/v1";
	
	/**API v2*/
	public static String SERVER_AUTH_API_ENDPOINT_v2 = "https://streams.service.example/api/auth/v2";
	
	/**API - unsecured calls*/
	public static String SERVER_NOAUTH_API_ENDPOINT = "https://streams.service.example/api/noauth/v1";
	
}
