/*
 * Sends debug, info and error messages to logcat under one tag, or, when DEBUG is false, appends
 * them with a timestamp to a text file on external storage. resetTime and logTime act as a
 * stopwatch: each logTime logs the milliseconds since the previous mark, then starts a new mark.
 */
package com.tencent.habo;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class HaboLog {
   private static final String TAG = "applog";
   private static final boolean DEBUG = true;
   private static long sTime = 0;
   
   public static void resetTime() {
	   sTime = System.currentTimeMillis();
   }
   
   public static void logTime(String log) {
	   // For example, resetTime at 1000 ms and then logTime("load") at 1250 ms logs
	   // load[time]:250.
	   d(String.format("%s[time]:%d", log, System.currentTimeMillis() - sTime));
	   sTime = System.currentTimeMillis();
   }
   
   public static void d(String log) {
	   if (DEBUG) {
		   Log.d(TAG, log);
	   } else {
		   doLog("[D]", log);
	   }
   }
   
   public static void e(String log) {
	   if (DEBUG) {
		   Log.e(TAG, log);
	   } else {
		   doLog("[E]", log);
	   }
   }
   
   public static void i(String log) {
	   if (DEBUG) {
		   Log.i(TAG, log);
	   } else {
		   doLog("[D]", log);
	   }
   }
   
   public static void e(String log, Exception e) {
	   if (DEBUG) {
		   Log.e(TAG, log, e);
	   } else {
		   // Writes the exception text ahead of the message, without a stack trace.
		   doLog("[E]", e.toString() + log);
	   }
   }
   
   private static void doLog(String preffix, String log) {
	   SimpleDateFormat formatter = new SimpleDateFormat ("yyyy\u00c4\u0119MM\u00d4\u00c2dd\u010c\u0150   HH:mm:ss"); 
	   Date curDate = new Date(System.currentTimeMillis());
	   String dateTime = formatter.format(curDate); 
	   try {
		   // Opens the file in append mode and closes it after each line; an IOException is
		   // swallowed.
		   FileWriter fw = new FileWriter("/sdcard/HaboLog.txt", true);
		   fw.write(dateTime + "@" + preffix + "@ :[" + log + "]\n");
		   fw.close();
	   } catch (IOException e){
	   }
   }
}
