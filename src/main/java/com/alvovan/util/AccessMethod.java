/*
 * Names the ways a media item can be located, each tied to a fixed integer code that
 * MediaAccessData writes into a Bundle and maps back with fromValue.
 */
package com.alvovan.util;

public enum AccessMethod {
  METHOD_BY_POSITION(0),
  METHOD_BY_ID(1),
  METHOD_BY_PATH(2),
  METHOD_BY_URI(3),
  METHOD_UNKNOWN(99);

  private final int value;

  AccessMethod(int value) {
    this.value = value;
  }

  /**
   * Linear scan over values(); an unmatched code such as 5 gives METHOD_UNKNOWN, never null.
   */
  public static AccessMethod fromValue(int value) {
    AccessMethod returnValue = METHOD_UNKNOWN;
    
    for (AccessMethod currValue : AccessMethod.values()) {
      if (value == currValue.getValue()) {
        returnValue = currValue;
        break;
      }
    }

    return returnValue;
  }

  public int getValue() { return this.value; }
}
