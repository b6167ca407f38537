/*
 * Names server result codes as mutable static strings, each holding the digits in its name, for
 * comparison with the string code of a server reply.
 */
package com.branetec.vrclient.radar.profile;

public class ResultCodes {

	public static String CODE_3040 = "3040";
	public static String CODE_3041 = "3041";
	public static String CODE_3031 = "3031";
	public static String CODE_3033 = "3033";
	public static String CODE_3047 = "3047";
	public static String CODE_3048 = "3048";
	public static String CODE_3074 = "3074";
	public static String CODE_3038 = "3038";
	public static String CODE_3078 = "3078";
	public static String CODE_3091 = "3091";
	public static String CODE_3088 = "3088";
}
