/*
 * Constants naming the shared SQLite database file and its schema version.
 */
package com.lantavio.common.android.util.sqlite;

public class DbConstants {
	public static final String TERMINATOR = ";";
	public static final String DB_NAME = "itsm_common.db";
	public static final int DB_VERSION = 1;
}
