/*
 * Declares the callback interface an activity implements to receive icon menu results.
 */
package com.alvovan.gui;

import com.alvovan.action.EditorState;

/**
 * Icon menus report to the activity they are shown on, which implements OnIconContextMenuListener
 * and hands the answers on to whoever opened the menu.
 */
public class IconContextMenu {

	/**
	 * Each callback carries the menu id given at create, so one activity can tell several menus
	 * apart.
	 */
	public interface OnIconContextMenuListener {

		/**
		 * @param editorState
		 *            the state given to the menu's create, echoed back
		 */
		void onIconContextMenuClick(int contextMenuId, int menuItemId, EditorState editorState);

		void onIconContextMenuCancel(int menuId);

		void onIconContextMenuDismiss(int menuId);
	}
}
