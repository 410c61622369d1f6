/*
 * Turns an input path, its AVInfo and a Bundle of options into a command array, and reports a
 * name.
 */
package com.alvovan.action;

import android.os.Bundle;

import com.alvovan.videokit.AVInfo;

public interface CommandGenerator {

  public String getName();

  public String[] generateCommand(String input, AVInfo avInfo, Bundle bundle);
}
