/*
 * Builds a list dialog from items added with addItem, then reports the user's choice back through
 * the hosting activity. Titles, icons and item ids sit in three parallel lists indexed by row.
 * create sets the title, menu id, echoed editor state and cancelability, and must come before
 * show, or the defaults are used. show casts the activity to the listener interface, wraps the
 * titles in an adapter that adds each row's icon, and wires click, cancel and dismiss to it.
 */
package com.alvovan.gui;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvovan.action.EditorState;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of items with icons in a support-library dialog. Clicks, cancel and dismiss go to
 * the activity it is shown on, as an IconContextMenu.OnIconContextMenuListener.
 */
public class MaterialIconContextMenu {

	/**
	 * addItem keeps these three lists the same length, so a row position indexes all of them.
	 */
	private final List<String> m_Titles = new ArrayList<String>();
	private final List<Drawable> m_Icons = new ArrayList<Drawable>();
	private final List<Integer> m_ItemIds = new ArrayList<Integer>();
	private String m_Title = null;
	private int m_MenuId = 0;
	private EditorState m_EditorState = null;
	private boolean m_Cancelable = true;

	/**
	 * @param iconResId
	 *            drawable of the item, -1 for none
	 */
	public void addItem(Resources res, int textResId, int iconResId, int itemId) {
		m_Titles.add(res.getString(textResId));
		// -1 stores null, and getView then shows no icon for that row.
		m_Icons.add(iconResId == -1 ? null : res.getDrawable(iconResId));
		m_ItemIds.add(itemId);
	}

	public void create(String title, int menuId, EditorState editorState, boolean cancelable) {
		m_Title = title;
		m_MenuId = menuId;
		m_EditorState = editorState;
		m_Cancelable = cancelable;
	}

	public void show(FragmentActivity activity) {
		// Throws ClassCastException if the activity doesn't implement the interface.
		final IconContextMenu.OnIconContextMenuListener listener = (IconContextMenu.OnIconContextMenuListener) activity;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.select_dialog_item, android.R.id.text1, m_Titles) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				// Set on every call, null included, because a row view may be recycled from
				// another position.
				row.setCompoundDrawablesWithIntrinsicBounds(m_Icons.get(position), null, null, null);
				row.setCompoundDrawablePadding(24);
				return row;
			}
		};
		new AlertDialog.Builder(activity).setTitle(m_Title).setCancelable(m_Cancelable)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the row position, turned into the caller's item id.
						listener.onIconContextMenuClick(m_MenuId, m_ItemIds.get(which), m_EditorState);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// On a cancel the dialog is also dismissed, so the listener gets both
						// calls for a back press or an outside touch.
						listener.onIconContextMenuCancel(m_MenuId);
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						listener.onIconContextMenuDismiss(m_MenuId);
					}
				}).show();
	}
}
