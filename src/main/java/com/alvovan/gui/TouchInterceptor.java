package com.alvovan.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.cutvideo.maker.setting.R;

/**
 * ListView whose rows can be dragged by the row's icon view to reorder them. Depending on
 * deleteMode, a row can also be removed by flinging it right or by dropping it near the right
 * edge.
 */
public class TouchInterceptor extends ListView {

	private View dragView;
	private int dragPos; // current position of the dragged item
	private int firstDragPos; // where was the dragged item originally
	private int dragPointOffset; // at what offset inside the item did the user
	// grab it
	private int dragDeltaOffset;
	private GestureDetector gestureDetector;
	private DragListener dragListener;
	private DropListener dropListener;
	private RemoveListener removeListener;
	
	private int upperBound;
	private int lowerBound;
	private int height;
	private Rect tempRect = new Rect();
	private Bitmap dragBitmap;
	private final int touchSlop;
	private int deleteMode = -1;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragParams;

	public TouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		// deleteMode is read once. 0 enables fling-to-remove, 1 enables fade-and-drop-right
		// removal, and any other value (default -1) disables removal.
		deleteMode = context.getSharedPreferences("Music", 3).getInt("deletemode", -1);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private int getItemForPosition(int y) {
		// The 32 is half the 64-pixel row height that this class forces on rows.
		int adjusted_y = y - dragPointOffset - 32;
		int pos = myPointToPosition(0, adjusted_y);
		if (pos >= 0) {
			// At or above the original row the hit is shifted by one. For example, with
			// firstDragPos 5 a hit on row 3 gives 4.
			if (pos <= firstDragPos) {
				pos += 1;
			}
		} else if (adjusted_y < 0) {
			pos = 0;
		}
		return pos;
	}

	private void adjustScrollBounds(int y) {
		// Once the finger has moved past the initial slop band, the auto-scroll zones relax to the
		// top and bottom thirds. With height 900 they become 300 and 600.
		if (y >= height / 3) {
			upperBound = height / 3;
		}
		if (y <= height * 2 / 3) {
			lowerBound = height * 2 / 3;
		}
	}

	/*
	 * Restore size and visibility for all list items
	 */
	private void unExpandViews(boolean deletion) {
		// Ends only when a child index is still null after a relayout.
		for (int i = 0;; i++) {
			View v = getChildAt(i);
			if (v == null) {
				if (deletion) {
					// force the adapter to reload its items
					int position = getFirstVisiblePosition();
					// Assumes at least one visible child when a row was deleted.
					int y = getChildAt(0).getTop();
					// Re-setting the adapter reloads rows after a removal. Restoring the first
					// position and its top offset keeps the list from jumping.
					setAdapter(getAdapter());
					setSelectionFromTop(position, y);
				}
				// force children to be recreated where needed
				layoutChildren();
				v = getChildAt(i);
				if (v == null) {
					break;
				}
			}
			ViewGroup.LayoutParams params = v.getLayoutParams();
			// Must match the 64-pixel base height used by doExpansion.
			params.height = 64;
			v.setLayoutParams(params);
			v.setVisibility(View.VISIBLE);
		}
	}

	/* Adjust visibility and size to make it appear as though
	 * an item is being dragged around and other items are making
	 * room for it:
	 * If dropping the item would result in it still being in the
	 * same place, then keep the dragged list item's size normal,
	 * but make the item invisible.
	 *
	 * Otherwise, if the dragged list item is still on screen, make
	 * it as small as possible and expand the item below the insert
	 * point.
	 *
	 * If the dragged item is not on screen, only expand the item
	 * below the current insert point.
	 */
	private void doExpansion() {
		// childnum is the visible child that receives the gap. Moving down skips past the
		// collapsed original row, hence one more.
		int childnum = dragPos - getFirstVisiblePosition();
		if (dragPos > firstDragPos) {
			childnum++;
		}

		// Null when the original row is scrolled off, in which case no child matches it.
		View first = getChildAt(firstDragPos - getFirstVisiblePosition());

		for (int i = 0;; i++) {
			View vv = getChildAt(i);
			if (vv == null) {
				break;
			}
			int height = 64;
			int visibility = View.VISIBLE;
			if (vv.equals(first)) {
				if (firstDragPos == dragPos) {
					visibility = View.INVISIBLE;
				} else {
					height = 1;
				}
			} else if (i == childnum) {
				// The last row gets no extra space.
				if (dragPos < getCount() - 1) {
					height += 64;
				}
			}
			ViewGroup.LayoutParams params = vv.getLayoutParams();
			params.height = height;
			vv.setLayoutParams(params);
			vv.setVisibility(visibility);
		}
	}

	/*
	 * pointToPosition() doesn't consider invisible views, but we
	 * need to, so implement a slightly different version.
	 */
	private int myPointToPosition(int x, int y) {
		// Searches from the last child and also hits invisible rows. Returns INVALID_POSITION when
		// no child contains the point.
		Rect frame = tempRect;
		final int count = getChildCount();
		for (int i = count - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			child.getHitRect(frame);
			if (frame.contains(x, y)) {
				return getFirstVisiblePosition() + i;
			}
		}
		return INVALID_POSITION;
	}

	/**
	 * Shows bm in its own floating window and takes ownership of it, recycling any previous drag
	 * bitmap. dragDeltaOffset turns list y into screen y.
	 */
	private void doDragSetup(Bitmap bm, int y) {
		dragParams = new WindowManager.LayoutParams();
		dragParams.gravity = Gravity.TOP;
		dragParams.x = 0;
		dragParams.y = y - dragPointOffset + dragDeltaOffset;

		dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not focusable or touchable, so touches keep reaching the list.
		dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragParams.format = PixelFormat.TRANSLUCENT;
		dragParams.windowAnimations = 0;

		ImageView v = new ImageView(getContext());
		v.setBackgroundColor(getContext().getResources().getColor(R.color.dragndrop_background));
		v.setImageBitmap(bm);
		if (dragBitmap != null) {
			dragBitmap.recycle();
		}
		dragBitmap = bm;

		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(v, dragParams);
		dragView = v;
	}
	
	/**
	 * dragView must be non-null here.
	 */
	private void removeDragView() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.removeView(dragView);
		dragView = null;
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}

	private void doDragNDropMove(int x, int y) {
		if (deleteMode == 1) {
			int width = dragView.getWidth();
			// Don't fade while the drag position is over the left half of the
			// list item; beyond that, fade the image out as it is dragged
			// horizontally toward the right.
			dragParams.alpha = x > width / 2 ? (float) (width - x) / (width / 2) : 1.0F;
		}

		dragParams.y = y - dragPointOffset + dragDeltaOffset;
		windowManager.updateViewLayout(dragView, dragParams);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Created once, on the first intercept after a remove listener is set, and only in
		// deleteMode 0.
		if (removeListener != null && gestureDetector == null) {
			if (deleteMode == 0) {
				gestureDetector = new GestureDetector(getContext(),
					new GestureDetector.SimpleOnGestureListener() {

						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
											   float velocityX, float velocityY) {
							if (dragView != null) {
								if (velocityX > 1000) {
									Rect r = tempRect;
									dragView.getDrawingRect(r);
									if (e2.getX() > r.right * 2 / 3) {
										// fast fling right with release near the right edge of the screen
										removeDragView();
										removeListener.onRemove(firstDragPos);
										unExpandViews(true);
									}
								}
								// flinging while dragging should have no effect
								return true;
							}
							return false;
						}
					});
			}
		}
		
		if ((dragListener != null || dropListener != null)) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				int itemnum = pointToPosition(x, y);
				if (itemnum == INVALID_POSITION) {
					break;
				}

				// Assumes every row is a ViewGroup that contains the icon view.
				ViewGroup downView = (ViewGroup) getChildAt(itemnum - getFirstVisiblePosition());
				dragPointOffset = y - downView.getTop();
				// dragDeltaOffset is the list's screen offset, used to place the floating window.
				dragDeltaOffset = (int) ev.getRawY() - y;
				View dragHandle = downView.findViewById(R.id.icon);
				Rect r = tempRect;
				dragHandle.getDrawingRect(r);
				// a drag only starts when the touch is on the drag handle
				if (x < r.right) {
					// The cache is copied, so the drag bitmap does not depend on the row's cache.
					downView.setDrawingCacheEnabled(true);

					Bitmap bitmap = Bitmap.createBitmap(
						downView.getDrawingCache());

					doDragSetup(bitmap, y);

					firstDragPos = this.dragPos = itemnum;

					this.height = getHeight();
					// The initial zones keep a touchSlop margin around the touch, so small first
					// movements don't scroll.
					this.upperBound = Math.min(y - touchSlop, height / 3);
					this.lowerBound = Math.max(y + touchSlop, height * 2 / 3);

					// Not intercepting. Once dragView is set, onTouchEvent drives the drag.
					return false;
				}
				// A touch off the handle clears dragView, so onTouchEvent falls back to normal
				// list handling.
				dragView = null;
				break;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The fling detector sees every event, not only those during a drag.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		if ((dragListener != null || dropListener != null) && dragView != null) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Rect r = tempRect;
				// Read before removeDragView, which nulls dragView.
				dragView.getDrawingRect(r);

				removeDragView();
				
				// Release beyond three quarters of the image width removes the original row. With
				// width 400 that means x > 300.
				if (deleteMode == 1 && ev.getX() > r.right * 3 / 4) {
					if (removeListener != null) {
						removeListener.onRemove(firstDragPos);
					}
					unExpandViews(true);
				} else {
					// Drops outside the adapter's range are not reported.
					if (this.dropListener != null && this.dragPos >= 0 && this.dragPos < getCount()) {
						this.dropListener.onDrop(this.firstDragPos, this.dragPos);
					}
					unExpandViews(false);
				}
				break;

			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				doDragNDropMove(x, y);
				int itemnum = getItemForPosition(y);
				if (itemnum >= 0) {
					// onDrag fires on the first event and whenever the slot changes, with the
					// previous slot and the new one.
					if (action == MotionEvent.ACTION_DOWN || itemnum != dragPos) {
						if (dragListener != null) {
							dragListener.onDrag(dragPos, itemnum);
						}
						dragPos = itemnum;
						doExpansion();
					}

					adjustScrollBounds(y);

					int scrollSpeed = 0;
					if (y > lowerBound) {
						// scroll the list up a bit
						scrollSpeed = y > (height + lowerBound) / 2 ? 16 : 4;
					} else if (y < upperBound) {
						// scroll the list down a bit
						scrollSpeed = y < upperBound / 2 ? -16 : -4;
					}

					if (scrollSpeed != 0) {
						// Scrolls by shifting the row at mid-height. If that point is on a
						// divider, it probes one row plus divider further down.
						int midY = height / 2;

						int position = pointToPosition(0, midY);
						if (position == INVALID_POSITION) {
							position = pointToPosition(0, midY + getDividerHeight() + 64);
						}

						View v = getChildAt(position - getFirstVisiblePosition());
						if (v != null) {
							int newTop = v.getTop() - scrollSpeed;
							setSelectionFromTop(position, newTop);
						}
					}
				}
				break;
			}
			// Every event is consumed while a drag is active.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void setDragListener(DragListener l) {
		dragListener = l;
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

	public interface DragListener {

		void onDrag(int from, int to);
	}

	public interface DropListener {

		void onDrop(int from, int to);
	}

	public interface RemoveListener {

		void onRemove(int which);
	}
}
