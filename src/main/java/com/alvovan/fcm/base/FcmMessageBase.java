/*
 * Empty abstract base type with no members or behavior of its own.
 */
package com.alvovan.fcm.base;

public abstract class FcmMessageBase {
}
