/*
 * Defines three integer flag constants with the values 0, 1 and 2.
 */
package com.sankuai.erp.mstore;

public class BindingFlags {
  public static final int FLAG_FIRST = 0;
  public static final int FLAG_SECOND = 1;
  public static final int FLAG_THIRD = 2;
}
