/*
 * Records how a media item can be located, by position, id, Uri or path, plus which of these to
 * use. The factories fill it from a Uri or a MediaInfo, and saveInstance and restoreInstance
 * round-trip every field through a Bundle, storing the method as its AccessMethod code.
 */
package com.alvovan.util;

import android.net.Uri;
import android.os.Bundle;

import com.alvovan.videokit.MediaInfo;

public class MediaAccessData {

  /**
   * -1 marks no value for index and id; applySource stores an index only when it is 0 or more and
   * an id only when above 0.
   */
  private int mediaIndex = -1; // media position
  private int mediaId = -1; // media id
  private Uri mediaUri = null;
  private String mediaPath = null;

  private AccessMethod accessMethod = AccessMethod.METHOD_UNKNOWN;

  public static MediaAccessData fromUri(Uri uri) {
    MediaAccessData mad = new MediaAccessData();
    mad.setMediaUri(uri);
    mad.setAccessMethod(AccessMethod.METHOD_BY_URI);
    return mad;
  }

  public static MediaAccessData fromSource(MediaInfo videoSource) {
    MediaAccessData mad = new MediaAccessData();

    // A null source leaves all defaults, including METHOD_UNKNOWN.
    if (videoSource != null) {
      applySource(mad, videoSource);
    }

    return mad;
  }

  /**
   * Each present field is stored and each check overwrites the method, so the last match wins:
   * position, then id, then Uri, then path. A source with a path, id 42 and position -1 keeps the
   * path but ends with METHOD_BY_ID. Requires a non-null source.
   */
  public static void applySource(MediaAccessData mad, MediaInfo videoSource) {
    // path
    if (videoSource.path != null) {
      mad.setMediaPath(videoSource.path);
      mad.setAccessMethod(AccessMethod.METHOD_BY_PATH);
    }

    // uri
    if (videoSource.uri != null) {
      mad.setMediaUri(videoSource.uri);
      mad.setAccessMethod(AccessMethod.METHOD_BY_URI);
    }

    // id
    if (videoSource.id > 0) {
      mad.setMediaId(videoSource.id);
      mad.setAccessMethod(AccessMethod.METHOD_BY_ID);
    }

    // index
    if (videoSource.position >= 0) {
      mad.setMediaIndex(videoSource.position);
      mad.setAccessMethod(AccessMethod.METHOD_BY_POSITION);
    }
  }

  public AccessMethod getAccessMethod() {
    return this.accessMethod;
  }

  public void setMediaId(int id) {
    this.mediaId = id;
  }

  public void setMediaUri(Uri uri) {
    this.mediaUri = uri;
  }

  public void saveInstance(Bundle outState) {
    if (outState != null) {
      outState.putInt("MediaAccessData.m_MediaIndex", this.mediaIndex);
      outState.putInt("MediaAccessData.m_MediaId", this.mediaId);
      // No key is written for a null Uri; restoreInstance then leaves mediaUri unchanged.
      if (this.mediaUri != null) {
        outState.putString("MediaAccessData.m_MediaUri", this.mediaUri.toString());
      }
      outState.putString("MediaAccessData.m_MediaPath", this.mediaPath);
      outState.putInt("MediaAccessData.m_AccessType", this.accessMethod.getValue());
    } else {
      AppLog.error("MediaAccessData.saveInstance, NULL Bundle!");
    }
  }

  public void setAccessMethod(AccessMethod method) {
    this.accessMethod = method;
  }

  public void setMediaPath(String path) {
    this.mediaPath = path;
  }

  public int getMediaId() {
    return this.mediaId;
  }

  public void setMediaIndex(int idx) {
    this.mediaIndex = idx;
  }

  public void restoreInstance(Bundle savedState) {
    if (savedState != null) {
      this.mediaIndex = savedState.getInt("MediaAccessData.m_MediaIndex", -1);
      this.mediaId = savedState.getInt("MediaAccessData.m_MediaId", -1);

      String uriAsString = savedState.getString("MediaAccessData.m_MediaUri");
      // An absent or empty string keeps the current mediaUri rather than clearing it.
      if ((uriAsString != null) && (!uriAsString.isEmpty())) {
        this.mediaUri = Uri.parse(uriAsString);
      }

      this.mediaPath = savedState.getString("MediaAccessData.m_MediaPath");
      // Unknown or missing codes map back to METHOD_UNKNOWN through fromValue.
      int accessType = savedState.getInt("MediaAccessData.m_AccessType", AccessMethod.METHOD_UNKNOWN.getValue());
      this.accessMethod = AccessMethod.fromValue(accessType);
    } else {
      AppLog.error("MediaAccessData.restoreInstance, NULL Bundle!");
    }
  }

  public int getMediaIndex() {
    return this.mediaIndex;
  }

  public String getMediaPath() {
    return this.mediaPath;
  }

  public Uri getMediaUri() {
    return this.mediaUri;
  }

  @Override
  public String toString() {
    // A fresh instance gives PATH: null | URI: null | ID: -1 | POS: -1 | ACCESS TYPE:
    // METHOD_UNKNOWN.
    final StringBuilder sb = new StringBuilder(256);

    sb.append("PATH: ");
    if (this.mediaPath != null) {
      sb.append(this.mediaPath);
    } else {
      sb.append("null");
    }

    sb.append(" | ");

    sb.append("URI: ");
    if (this.mediaUri != null) {
      sb.append(this.mediaUri);
    } else {
      sb.append("null");
    }

    sb.append(" | ");
    sb.append("ID: ").append(this.mediaId);

    sb.append(" | ");
    sb.append("POS: ").append(this.mediaIndex);

    sb.append(" | ");
    sb.append("ACCESS TYPE: ").append(this.accessMethod.toString());

    return sb.toString();
  }
}
