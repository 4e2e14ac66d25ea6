/*
 * Shared static lookup tables of file extensions, icons, verdict strings and status strings, plus
 * a task limit of 100.
 */
package com.tencent.habo;

import java.util.ArrayList;
import java.util.Map;

public class ScanConstants {
	public final static ArrayList apkTypes = new ApkExtensions();
	public final static ArrayList archiveTypes = new ArchiveExtensions();
	public final static ArrayList documentTypes = new DocumentExtensions();
	public final static ArrayList executableTypes = new ExecutableExtensions();
	/**
	 * Must stay after the four lists it copies, since static fields are initialized in source
	 * order.
	 */
	public final static ArrayList riskyTypes = new SuspiciousExtensions();
	public final static Map typeIcons = new ExtensionIconMap();
	public final static ArrayList verdicts = new VerdictStates();
	public final static ArrayList scanStatuses = new ScanStatuses();
	public static int maxTasks = 100;
}
