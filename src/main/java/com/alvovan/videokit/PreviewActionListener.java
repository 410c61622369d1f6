package com.alvovan.videokit;

/**
 * Runs the preview of an action that the free version offered instead of the action itself.
 */
public interface PreviewActionListener {

	/**
	 * @param action
	 *            what the offer was made for (for rotations, a VideoTransform ordinal)
	 */
	void executePreviewAction(int action);
}
