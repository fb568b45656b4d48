/*
 * Declares a class with no fields or methods beyond the implicit no-argument constructor.
 */
package com.lantavio.common.android.util.sqlite;

public class SQLiteDAO {
}
