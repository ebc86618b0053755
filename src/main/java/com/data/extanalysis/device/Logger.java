/*
 * Builds a padded "[Class:method:line]" prefix for a message from the caller's stack frame. It is
 * gated by an enabled flag copied from MobConfigBuilder and a file flag that starts false. The
 * caller details are held in static fields that all calls share and overwrite.
 */
package com.data.extanalysis.device;

import android.text.TextUtils;

import com.data.extanalysis.MobConfigBuilder;

public class Logger {
	static  String className;
	static String methodName;
	static int lineNumber;
	/**
	 * Copied once when Logger is first loaded, so later changes to MobConfigBuilder.enabled are
	 * not seen.
	 */
	static boolean enabled = MobConfigBuilder.enabled;
	static int padSlack = 3;
	static int maxMethodLength = 20;
	static int maxClassLength = 20;
	static boolean fileEnabled = false;

	private static String formatMessage(String msg){
		try{
			String result = new StringBuffer().append("[").append(className).append(":").append(methodName).append(":").append(lineNumber).append("]").toString();
			// Pads to 43 characters (20 + 20 + 3), e.g. "[Foo:bar:12]" is 12 long, so 31 spaces
			// follow. A longer prefix gets no padding.
			int paddingCount = maxClassLength + maxMethodLength + padSlack - result.length();
			if (paddingCount > 0) {
				byte[] padding = new byte[paddingCount];
				for (int i = 0; i < paddingCount; i++)
					padding[i] = ' ';
				result = result + new String(padding);
			}
			result = result + msg;
			return result;
		}
		catch(Exception e){

		}
		return "";
	}
	
	private static void captureCallerInfo(StackTraceElement[] stes){
		try{
			// Frame 0 is the log method that created the Throwable, so frame 1 is its caller.
			String fileName = stes[1].getFileName();
			if (TextUtils.isEmpty(fileName))
				return;
			
			// Cuts the last five characters, the ".java" suffix, e.g. "Foo.java" becomes "Foo".
			className = fileName.substring(0, fileName.length()-5);
			methodName = stes[1].getMethodName();
			lineNumber = stes[1].getLineNumber();

			int len = className.length();
			// Class and method names are capped at 20 characters so the padding arithmetic stays
			// bounded.
			if (len > maxClassLength) {
				className = className.substring(0, maxClassLength);
			}
			
			len = methodName.length();
			if (len > maxMethodLength) {
				methodName = methodName.substring(0, maxMethodLength);
			}
		}
		catch(Exception e){

		}
	}

	public static boolean isEnabled(){
		return enabled;
	}

	public static void logDebug(String msg){
		if(!isEnabled()&&!isFileEnabled()){
			return;
		}

		try {
			StackTraceElement[] stes = new Throwable().getStackTrace();
			captureCallerInfo(stes);
			formatMessage(msg);
		} catch (Exception e) {

		}
	}

	public static void logInfo(String msg){
		if(!isEnabled()&&!isFileEnabled()){
			return;
		}
		
		try {
			StackTraceElement[] stes = new Throwable().getStackTrace();
			captureCallerInfo(stes);
			formatMessage(msg);
		} catch (Exception e) {

		}
	}

	public static boolean isFileEnabled(){
		return fileEnabled;
	}

	public static void logTrace(String msg){
		if(!isEnabled()&&!isFileEnabled()){
			return;
		}
	}
}
