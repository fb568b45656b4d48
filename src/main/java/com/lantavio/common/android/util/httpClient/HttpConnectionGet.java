/*
 * Declares a class that currently has no fields or methods.
 */
package com.lantavio.common.android.util.httpClient;

public class HttpConnectionGet {

}
