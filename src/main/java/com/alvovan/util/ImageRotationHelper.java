package com.alvovan.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.ExifInterface;
import android.provider.MediaStore;

import com.alvovan.videokit.ImageItem;
import com.alvovan.videokit.MediaStoreRefresher;

import java.io.IOException;

/**
 * A rotation is written twice: to the file's exif orientation tag and to the MediaStore
 * orientation column.
 */
public class ImageRotationHelper {

  private ExifInterface exifInterface;
  private static final String[] ID_PROJECTION = new String[]{MediaStore.Images.Media._ID};
  private ContentResolver contentResolver = null;

  public ImageRotationHelper(ContentResolver resolver) {
    contentResolver = resolver;
  }

  /**
   * See documentation for {@link ExifInterface#saveAttributes()}.
   */
  private void saveExifAttributes() throws IOException {
    if (exifInterface != null) {
      exifInterface.saveAttributes();
    }
  }

  /**
   * Sets orientation (degrees rotated) of an image in the gallery and stores it in the media store.
   *
   * @param activity    Activity
   * @param img         image to update
   * @param degRotation new orientation in degrees
   */
  public static void setDegreesRotated(Activity activity, ImageItem img, int degRotation) {
    AppLog.debug("ImageRotationHelper.setDegreesRotated, img.m_Orientation: " + img.orientation + " degrees: " + degRotation);
    // When the orientation is unchanged, the MediaStore update and gallery refresh are skipped.
    if (img.orientation == degRotation) {
      AppLog.warn("ImageRotationHelper.setDegreesRotated, no need to change orientation!");
      return;
    }

    img.orientation = degRotation;
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.ORIENTATION, img.orientation);
    values.put(MediaStore.Images.Media.DESCRIPTION, img.description);
    ContentResolver resolver = activity.getContentResolver();
    final int updateCount = resolver.update(
      MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, "_ID=" + img.id, null);
    if (updateCount > 0) {
      AppLog.info("ImageRotationHelper.setDegreesRotated, image orientation successfully updated.");
      // refresh the gallery
      MediaStoreRefresher.refresh(activity);
    } else {
      AppLog.error("ImageRotationHelper.setDegreesRotated, updating orientation failed!");
    }
  }

  /**
   * Reads the exif data of the image.
   */
  private void loadExif(ImageItem img) {
    try {
      // On failure the field is null and the error is reported.
      exifInterface = new ExifInterface(img.path);
    } catch (IOException e) {
      exifInterface = null;
      AppLog.error("cannot read exif, " + e.toString());
      CrashlyticsWrapper.logException(e);
    }
  }

  /**
   * Writes the exif orientation tag matching the given rotation in degrees.
   */
  private void applyExifOrientation(ImageItem img, int degrees) {
    // Java % keeps the sign, so -90 % 360 is -90, which is shifted to 270.
    int normalized = degrees % 360;
    if (normalized < 0) {
      normalized += 360;
    }

    int orientation;
    if (normalized == 90) {
      orientation = ExifInterface.ORIENTATION_ROTATE_90;
    } else if (normalized == 180) {
      orientation = ExifInterface.ORIENTATION_ROTATE_180;
    } else if (normalized == 270) {
      orientation = ExifInterface.ORIENTATION_ROTATE_270;
    } else {
      orientation = ExifInterface.ORIENTATION_NORMAL;
    }

    try {
      // Any exception, including one from a missing exif reader, is logged and reported here and
      // does not reach the caller.
      setExifAttribute(img, ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
      saveExifAttributes();
    } catch (Exception e) {
      AppLog.error("unable to save exif data with new orientation, " + e.toString());
      CrashlyticsWrapper.logException(e);
    }
  }

  /**
   * Sets the value of an exif attribute.
   * See {@link ExifInterface}, for a list of available exif attributes.
   */
  public void setExifAttribute(ImageItem img, String key, String value) {
    // The exif reader is loaded for each call, so the tag goes into this image's file.
    // will initialize exifInterface
    this.loadExif(img);
    exifInterface.setAttribute(key, value);
  }

  /**
   * Rotates given image x degrees, rotations are cumulative, i.e. each call to rotateImage does not
   * set the angle, it incerases or decreases taking into account the current rotation of img.
   *
   * @param activity      activity
   * @param img           image to act on.
   * @param degreesChange degrees to rotate the image by.
   * @return always true
   */
  public boolean rotateImage(Activity activity, ImageItem img, int degreesChange) {
    // Worked example: 270 + 180 = 450, which gives 90; 0 - 90 = -90 gives 270 in both stores.
    final int degRotation = ((img.orientation + degreesChange) % 360 + 360) % 360;
    this.applyExifOrientation(img, degRotation);
    ImageRotationHelper.setDegreesRotated(activity, img, degRotation);
    // Returns true even if saving exif or updating MediaStore failed.
    return true;
  }
}
