/*
 * Holds the app id, merchant id and API key as mutable static strings.
 */
package com.lanravio.alliance.wxapi;

public class Constants {

	public static String APP_ID = "";
	
	public static String MCH_ID ="";

	public static String API_KEY =""; 
}
