/*
 * Integer ids for the binding variables the layouts declare; _all stands for every variable.
 */
package com.privalix.androidnativermg;

public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int vm = 2;

  public static final int webFileHandler = 3;
}
