/*
 * Drives rotating or flipping the session's current media through two chained menus. The angle
 * menu (id 18) either runs a flip directly or remembers a rotation as a VideoTransform ordinal and
 * opens the type menu (id 21), where the user chooses a true or quick rotation. The remembered
 * ordinal and the chosen type are what saveInstanceState and restoreInstanceState carry. Every
 * path ends in runAction, which fills one shared EditTask and launches a single export. Without
 * premium, the perform methods show a preview offer with this object as listener, and
 * executePreviewAction then runs the trial variants. A quick rotation shows a warning dialog
 * unless a SharedPreferences flag is set.
 */
package com.alvovan.videokit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alvovan.action.EditTask;
import com.alvovan.action.EditorState;
import com.alvovan.codec.TranscodeCommandGenerator;
import com.alvovan.codec.VideoTransform;
import com.alvovan.gui.IconContextMenu;
import com.alvovan.gui.MaterialIconContextMenu;
import com.alvovan.util.AppLog;
import com.alvovan.util.ExportLauncher;
import com.alvovan.util.TimeFormat;
import com.cutvideo.maker.setting.R;

public class VideoRotationHandler implements IconContextMenu.OnIconContextMenuListener, PreviewActionListener {

	/**
	 * Key in the "quick_rotate" preferences file. It becomes true once the user ticks the dialog's
	 * checkbox, and after that the quick-rotation warning is skipped.
	 */
	private static String WARNING_PREF_KEY = "quick_rotate_warning";

	private boolean isBusy = false;
	private MaterialIconContextMenu m_RotationTypeContextMenu = null;
	private MaterialIconContextMenu m_RotationContextMenu = null;
	/**
	 * Replaced by showRotationAngleDialog, and used for menus, preferences, strings and launching
	 * exports.
	 */
	private FragmentActivity m_Activity = null;
	/**
	 * One task is reused for every rotation, and each run overwrites its command, paths and
	 * progress message.
	 */
	private EditTask rotationTask = null;
	/**
	 * Ordinal of the rotation picked in the angle menu, or -1 when none. It is read when the type
	 * menu answers.
	 */
	private int m_SelectedRotationAction = -1;

	/**
	 * true - true rotation, false - quick rotation
	 */
	private boolean m_bIsTrueRotationSelected = true;

	/**
	 * generates commands to perform rotation or flip
	 */
	private TranscodeCommandGenerator m_RotateCommandGenerator = null;

	public VideoRotationHandler(FragmentActivity activity) {
		AppLog.verbose("VideoRotationHandler.constructor");
		m_Activity = activity;
		rotationTask = new EditTask(150);
		m_RotateCommandGenerator = new TranscodeCommandGenerator();
	}

	/**
	 * Performs no setup; it only logs.
	 */
	public void initialize() {
		AppLog.verbose("VideoRotationHandler.initialize");
	}

	/**
	 * Display possible rotation angles.
	 * 
	 * @param activity
	 */
	public void showRotationAngleDialog(FragmentActivity activity) {
		AppLog.debug("VideoRotationHandler.showRotationAngleDialog");

		// Replaces the stored activity, so later menus, dialogs and exports use this one.
		m_Activity = activity;
		MaterialIconContextMenu menu = new MaterialIconContextMenu();

		// Item ids 1, 2, 5, 3 and 4 (note that 180° uses 5) and menu id 18 must match the checks
		// in onIconContextMenuClick.
		menu.addItem(m_Activity.getResources(), R.string.ROTATE_90_CW, R.drawable.ic_rotate_right_white_24dp,
				1);
		menu.addItem(m_Activity.getResources(), R.string.ROTATE_90_CCW,
				R.drawable.ic_rotate_left_white_24dp,
				2);
		menu.addItem(m_Activity.getResources(), R.string.ROTATE_180,
				R.drawable.ic_cached_white_24dp,
				5);
		menu.addItem(m_Activity.getResources(), R.string.FLIP_HORIZONTAL, R.drawable.ic_flip_white_24dp,
				3);
		menu.addItem(m_Activity.getResources(), R.string.FLIP_VERTICAL,
				R.drawable.ic_flip_vertical_white_24dp,
				4);
		menu.create(m_Activity.getString(R.string.ROTATE), 18,
				null, false);
		menu.show(activity);
	}

	/**
	 * Save selected rotation action into bundle
	 * 
	 * @param outState
	 */
	public void saveInstanceState(Bundle outState) {
		if (AppConfig.debugLog) {
			AppLog.debug("VideoRotationHandler.onSaveInstanceState");
		}

		// The keys have no class prefix. restoreInstanceState reads them with defaults of -1 and
		// true.
		outState.putInt("m_SelectedRotationAction", m_SelectedRotationAction);
		outState.putBoolean("m_bIsTrueRotationSelected", m_bIsTrueRotationSelected);
	}

	/**
	 * Restore selected rotation action
	 * 
	 * @param savedInstanceState
	 */
	public void restoreInstanceState(Bundle savedInstanceState) {
		if (AppConfig.debugLog) {
			AppLog.debug("VideoRotationHandler.onRestoreInstanceState");
		}
		// The defaults equal the fields' initial values, so a Bundle without these keys leaves a
		// fresh state.
		m_SelectedRotationAction = savedInstanceState.getInt("m_SelectedRotationAction",
				-1);
		m_bIsTrueRotationSelected = savedInstanceState.getBoolean("m_bIsTrueRotationSelected",
				true);
	}

	/**
	 * In menu 18, items 1, 2 and 5 store the angle and open type menu 21, while items 3 and 4 (the
	 * flips) go straight to a true rotation. In menu 21, item 6 picks true and item 7 picks quick
	 * for the stored angle. For example, choosing 18/1 stores the ROTATE_90CW ordinal, and then
	 * 21/7 calls performQuickRotation(ROTATE_90CW).
	 */
	@Override
	public void onIconContextMenuClick(int contextMenuId, int menuItemId,
			EditorState editorState) {
		AppLog.debug("VideoRotationHandler.onIconContextMenuClick"
				+ ", dialog: " + contextMenuId + " menu: " + menuItemId);

		if (contextMenuId == 21
				&& menuItemId == 6) {
			// The type is recorded before running, so a later executePreviewAction uses the same
			// kind of rotation.
			m_bIsTrueRotationSelected = true;

			if (m_SelectedRotationAction == VideoTransform.ROTATE_90CW.ordinal()) {
				performTrueRotation(VideoTransform.ROTATE_90CW);
			} else if (m_SelectedRotationAction == VideoTransform.ROTATE_90CCW.ordinal()) {
				performTrueRotation(VideoTransform.ROTATE_90CCW);
			} else if (m_SelectedRotationAction == VideoTransform.ROTATE_180.ordinal()) {
				performTrueRotation(VideoTransform.ROTATE_180);
			} else {
				AppLog.warn("m_RotationTypeContextMenu.setOnClickListener, "
						+ "invalid true rotation action: "
						+ m_SelectedRotationAction);
			}
		} else if (contextMenuId == 21
				&& menuItemId == 7) {
			m_bIsTrueRotationSelected = false;

			if (m_SelectedRotationAction == VideoTransform.ROTATE_90CW.ordinal()) {
				performQuickRotation(VideoTransform.ROTATE_90CW);
			} else if (m_SelectedRotationAction == VideoTransform.ROTATE_90CCW.ordinal()) {
				performQuickRotation(VideoTransform.ROTATE_90CCW);
			} else if (m_SelectedRotationAction == VideoTransform.ROTATE_180.ordinal()) {
				performQuickRotation(VideoTransform.ROTATE_180);
			} else {
				AppLog.warn("m_RotationTypeContextMenu.setOnClickListener, "
						+ "invalid quick rotation action: "
						+ m_SelectedRotationAction);
			}
		} else if (contextMenuId == 18
				&& menuItemId == 1) {
			if (null != m_Activity) {
				m_SelectedRotationAction = VideoTransform.ROTATE_90CW.ordinal();
				// The type menu is built once and then shown again on each rotation choice.
				createRotationTypeMenu();
				m_RotationTypeContextMenu.show(m_Activity);
			} else {
				AppLog.error("VideoRotationHandler.onIconContextMenuClick, "
						+ "m_Activity is null!");
				performTrueRotation(VideoTransform.ROTATE_90CW); // true rotation
			}
		} else if (contextMenuId == 18
				&& menuItemId == 2) {
			if (null != m_Activity) {
				m_SelectedRotationAction = VideoTransform.ROTATE_90CCW.ordinal();
				createRotationTypeMenu();
				m_RotationTypeContextMenu.show(m_Activity);
			} else {
				AppLog.error("VideoRotationHandler.onIconContextMenuClick, "
						+ "m_Activity is null!");
				performTrueRotation(VideoTransform.ROTATE_90CCW); // true rotation
			}
		} else if (contextMenuId == 18
				&& menuItemId == 5) {
			if (null != m_Activity) {
				m_SelectedRotationAction = VideoTransform.ROTATE_180.ordinal();
				createRotationTypeMenu();
				m_RotationTypeContextMenu.show(m_Activity);
			} else {
				AppLog.error("VideoRotationHandler.onIconContextMenuClick, "
						+ "m_Activity is null!");
				performTrueRotation(VideoTransform.ROTATE_180); // true rotation
			}
		} else if (contextMenuId == 18
				&& menuItemId == 3) {
			// Flips skip the type menu and always take the true-rotation path.
			performTrueRotation(VideoTransform.FLIP_HORIZONTAL);
		} else if (contextMenuId == 18
				&& menuItemId == 4) {
			performTrueRotation(VideoTransform.FLIP_VERTICAL);
		} else {
			AppLog.warn("VideoRotationHandler.onIconContextMenuClick, unhandled dialog id: " + contextMenuId + " menu id: "
					+ menuItemId);
		}
	}

	@Override
	public void onIconContextMenuCancel(int menuId) {
		AppLog.debug("VideoRotationHandler.onIconContextMenuCancel");
	}

	@Override
	public void onIconContextMenuDismiss(int menuId) {
		AppLog.debug("VideoRotationHandler.onIconContextMenuDissmiss");
	}

	/**
	 * @param action
	 *            ordinal of the rotate/flip action to preview
	 */
	@Override
	public void executePreviewAction(int action) {
		AppLog.debug("VideoRotationHandler.executePreviewAction");
		// action is a VideoTransform ordinal; any other value does nothing.
		// Flips always use true rotation, whatever type was picked for a rotation before.
		if (action == VideoTransform.FLIP_VERTICAL.ordinal()) {
			previewTrueRotation(VideoTransform.FLIP_VERTICAL);
		} else if (action == VideoTransform.FLIP_HORIZONTAL.ordinal()) {
			previewTrueRotation(VideoTransform.FLIP_HORIZONTAL);
		} else if (action == VideoTransform.ROTATE_90CCW.ordinal()) {
			// Uses the type from the last type-menu choice or restored state, which is true by
			// default.
			if (m_bIsTrueRotationSelected) {
				previewTrueRotation(VideoTransform.ROTATE_90CCW);
			} else {
				previewQuickRotation(VideoTransform.ROTATE_90CCW);
			}
		} else if (action == VideoTransform.ROTATE_90CW.ordinal()) {
			if (m_bIsTrueRotationSelected) {
				previewTrueRotation(VideoTransform.ROTATE_90CW);
			} else {
				previewQuickRotation(VideoTransform.ROTATE_90CW);
			}
		} else if (action == VideoTransform.ROTATE_180.ordinal()) {
			if (m_bIsTrueRotationSelected) {
				previewTrueRotation(VideoTransform.ROTATE_180);
			} else {
				previewQuickRotation(VideoTransform.ROTATE_180);
			}
		}
	}

	/**
	 * Create context menu for selection of rotation type (true rotation, quick
	 * rotation).
	 */
	private void createRotationTypeMenu() {
		// Built lazily once, using the activity current at that time. It has no icons (-1), items
		// 6 and 7, and menu id 21.
		if (null == m_RotationTypeContextMenu) {
			m_RotationTypeContextMenu = new MaterialIconContextMenu();
			m_RotationTypeContextMenu.addItem(m_Activity.getResources(), R.string.ROTATION_TYPE_TRUE, -1,
					6);
			m_RotationTypeContextMenu.addItem(m_Activity.getResources(), R.string.ROTATION_TYPE_QUICK,
					-1, 7);
			m_RotationTypeContextMenu.create(m_Activity.getString(
					R.string.ROTATION_TYPE_SELECTION_TITLE), 21,
					null, false);
		}
	}

	/**
	 * Rotate video.
	 * 
	 * @param action
	 */
	private void performTrueRotation(VideoTransform action) {
		AppLog.verbose("VideoRotationHandler.performTrueRotation - action: "
				+ action.toString());

		// With premium, the command is generated with false as its last argument and run at once.
		// Otherwise the preview offer receives the action's ordinal, which comes back through
		// executePreviewAction.
		if (AppConfig.isPremiumActive()) {
			rotationTask.setProgressMessage(m_Activity.getString(R.string.ROTATE_PROGRESS_MSG));

			MediaInfo mediaInfo = SessionHolder.getInstance(m_Activity).getCurrentMedia();
			String[] cmd = m_RotateCommandGenerator.generateCommand(mediaInfo, action, false);

			runAction(cmd, false);
		} else {
			// free version
			TimeFormat.showPreviewOffer(m_Activity, this, action.ordinal());
		}
	}

	/**
	 * Rotate video using quick rotation.
	 * 
	 * @param action
	 */
	private void performQuickRotation(VideoTransform action) {
		AppLog.verbose("VideoRotationHandler.performQuickRotation - action: "
				+ action.toString());

		// With premium, the warning dialog stands between the choice and the export until the user
		// opts out.
		if (AppConfig.isPremiumActive()) {
			SharedPreferences prefs = m_Activity.getSharedPreferences("quick_rotate",
					Context.MODE_PRIVATE);
			// The default is false, so the warning shows until the checkbox has been ticked once.
			boolean warning_off = prefs.getBoolean(WARNING_PREF_KEY, false);
			if (!warning_off) {
				showWarningDialog(action, false);
			} else {
				runQuickRotation(action, false);
			}
		} else {
			// free version
			TimeFormat.showPreviewOffer(m_Activity, this, action.ordinal());
		}
	}

	/**
	 * Ticking the checkbox saves the flag at once; unticking it later in the same dialog does not
	 * clear it. The dialog cannot be cancelled, and its only button runs the rotation, so closing
	 * it always starts the export.
	 */
	private void showWarningDialog(final VideoTransform action, final boolean bTrialMode) {
		View warningContentView = View.inflate(m_Activity, R.layout.quick_rotate_warning, null);

		CheckBox doNotShowCheckbox = (CheckBox) warningContentView
				.findViewById(R.id.quick_rotate_warning_checkbox);
		doNotShowCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// save preferences
					SharedPreferences prefs = m_Activity.getSharedPreferences("quick_rotate",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(WARNING_PREF_KEY, true);
					// commit writes synchronously, so the flag is stored before the dialog closes.
					editor.commit();
				}
			}
		});
		doNotShowCheckbox.setText(m_Activity.getText(R.string.QUICK_ROTATE_DO_NOT_SHOW_WARNING));

		final AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
		builder.setTitle(m_Activity.getText(R.string.WARNING));
		builder.setMessage(m_Activity.getText(R.string.QUICK_ROTATE_WARNING))
				.setView(warningContentView).setCancelable(false)
				.setPositiveButton(m_Activity.getText(R.string.OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						runQuickRotation(action, bTrialMode);
					}
				}).show();
	}

	/**
	 * bTrialMode selects the progress message and is passed on to the quick-rotate command
	 * generator.
	 */
	private void runQuickRotation(VideoTransform action, boolean bTrialMode) {
		if (!bTrialMode) {
			rotationTask.setProgressMessage(m_Activity.getString(R.string.ROTATE_PROGRESS_MSG));
		} else {
			rotationTask.setProgressMessage(m_Activity.getString(R.string.ROTATE_PROGRESS_MSG_TRIAL));
		}

		MediaInfo mediaInfo = SessionHolder.getInstance(m_Activity).getCurrentMedia();
		String[] cmd = m_RotateCommandGenerator.generateQuickRotateCommand(mediaInfo, action,
				bTrialMode);

		runAction(cmd, false);
	}

	/**
	 * Runs the rotation command on the current media.
	 * 
	 * @param command
	 *            command parameters
	 * @param bTrialMode
	 *            preview mode?
	 */
	private void runAction(String[] command, boolean bTrialMode) {
		// getOutputPath is read after the caller has generated the command, so runAction must
		// always follow a generate call on m_RotateCommandGenerator. Process type 13 and action
		// type 150 are fixed for every rotation.
		rotationTask.setProcessType(13);

		// The current media is read again here, so the input path matches the media the command
		// was built from.
		MediaInfo mediaInfo = SessionHolder.getInstance(m_Activity).getCurrentMedia();
		rotationTask.setCommand(command);
		rotationTask.setInputPath(mediaInfo.path);
		rotationTask.setOutputPath(m_RotateCommandGenerator.getOutputPath());
		// The result is not opened automatically after the export finishes.
		rotationTask.setOpenResult(false);
		rotationTask.setSelected(false);
		rotationTask.setCaller("VideoRotationHandler.runAction");
		rotationTask.setActionType(150);
		mediaInfo.printInfo("VideoRotationHandler.runAction");
		ExportLauncher.startSingleExport(m_Activity, rotationTask,
				VideoToolsActivity.REQUEST_ROTATION, mediaInfo.getAVInfo());
	}

	/**
	 * Display True rotation for preview.
	 * 
	 * @param action
	 *            rotate/flip action
	 */
	private void previewTrueRotation(VideoTransform action) {
		AppLog.verbose("VideoRotationHandler.performTrueRotationForPreview - action: "
				+ action.toString());

		// The trial message is set here because runAction does not change the progress message.
		rotationTask.setProgressMessage(m_Activity.getString(R.string.ROTATE_PROGRESS_MSG_TRIAL));
		rotationTask.setActionType(150);

		MediaInfo mediaInfo = SessionHolder.getInstance(m_Activity).getCurrentMedia();
		// Passes true as the last argument, where performTrueRotation passes false.
		String[] cmd = m_RotateCommandGenerator.generateCommand(mediaInfo, action, true);

		runAction(cmd, true);
	}

	/**
	 * Display Quick rotation for preview.
	 * 
	 * @param action
	 *            rotate/flip action
	 */
	private void previewQuickRotation(VideoTransform action) {
		AppLog.verbose("VideoRotationHandler.performQuickRotationForPreview - action: "
				+ action.toString());

		// The same warning check as performQuickRotation, but with no premium check and in trial
		// mode.
		SharedPreferences prefs = m_Activity.getSharedPreferences("quick_rotate",
				Context.MODE_PRIVATE);
		boolean warning_off = prefs.getBoolean(WARNING_PREF_KEY, false);
		if (!warning_off) {
			showWarningDialog(action, true);
		} else {
			runQuickRotation(action, true);
		}
	}
}
