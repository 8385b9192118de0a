/*
 * Static debug, info and error logging entry points; every body is empty, so calls produce no
 * output and have no side effects.
 */
package com.garmelin.dutyfreecn.common;

public class Logger {

    private final static String TAG = "DFSCM";

    public static void d(String logStr) {
    }
	public static void d(String tag, String logStr) {
	}

    public static void i(String logStr) {
    }

    public static void e(String logStr, Exception err) {
    }
}
