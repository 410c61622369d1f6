/*
 * Maps a generator name to a new instance. Only "FFMPEGAddMusicCommandGenerator" is recognized;
 * any other name returns null, and a null name throws NullPointerException at the equals call.
 */
package com.alvovan.action;

public class CommandGeneratorFactory {
  public static CommandGenerator create(String name) {
    CommandGenerator cmdGenerator = null;

    if (name.equals("FFMPEGAddMusicCommandGenerator")) {
      cmdGenerator = new AddMusicCommandGenerator();
    }

    return cmdGenerator;
  }
}
