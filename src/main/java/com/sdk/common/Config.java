package com.sdk.common;

public class Config {
	public static final String AppServer = "app.acmelabs.example";

	/*
	 * Publisher name, URL encoded.
	 */
	public static final String pubName = "Acme%20Labs";
}
