package com.alvovan.videokit;

/**
 * The format of a clip (ClipInfo.format).
 */
public class FormatInfo {
}
