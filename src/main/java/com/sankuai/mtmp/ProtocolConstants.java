/*
 * Constants for client and protocol versions, the default timeout and the line framing.
 */
package com.sankuai.mtmp;

public class ProtocolConstants {

	public static final String VERSION = "0.7.9.6";
	public static final String PROTOCOL_VERSION = "1.3.1";

	/**
	 * Milliseconds.
	 */
	public static final int DEFAULT_TIMEOUT_MS = 5000;
	public static final String NEWLINE = "\n";
	/**
	 * The digit 1 followed by the newline.
	 */
	public static final String VERSION_LINE = "1" + NEWLINE;
}
