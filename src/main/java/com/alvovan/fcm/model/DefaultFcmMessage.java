/*
 * Concrete FcmMessage with no additions, usable where an instance is needed.
 */
package com.alvovan.fcm.model;

public class DefaultFcmMessage extends FcmMessage {
}
