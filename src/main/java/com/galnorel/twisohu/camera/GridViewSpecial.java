/*
 * Paints only the rows in view and asks the ImageLoader for each thumbnail it lacks, keeping
 * finished ones in mThumbs by index. mGeneration ties each load to the current list and cell size:
 * setImageList, stop and a change of cell width raise it, and late bitmaps from older loads are
 * then thrown away. Callers set the listener, draw adapter, loader and list, then call start;
 * until then nothing is drawn and onLayoutComplete is not reported. All scrolling ends in the
 * overridden scrollTo, which clamps the offset and reports it as a share of the grid's height.
 */
package com.galnorel.twisohu.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.galnorel.twisohu.camera.gallery.IImage;
import com.galnorel.twisohu.camera.gallery.IImageList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The picker's grid: square cells, COLUMNS to a row, scrolled by dragging. Thumbnails come from
 * the ImageLoader and are drawn by the DrawAdapter. A tap reports its cell; the centre or enter
 * key reports the selected cell. The scroll position is given as a share of the grid's height.
 */
public class GridViewSpecial extends View {

	public interface Listener {
		void onImageClicked(int index);

		void onImageTapped(int index);

		void onLayoutComplete(boolean changed);

		void onScroll(float scrollPosition);
	}

	public interface DrawAdapter {
		/** b is null when the picture could not be read. */
		void drawImage(Canvas canvas, IImage image, Bitmap b, int xPos, int yPos, int w, int h);

		boolean needsDecoration();

		void drawDecoration(Canvas canvas, IImage image, int xPos, int yPos, int w, int h);
	}

	/**
	 * Layout, hit testing, row math and content height all derive from this, so changing it
	 * changes all of them together.
	 */
	private static final int COLUMNS = 4;
	/**
	 * 4dp in pixels, for example 8 at density 2. It is the gap around and between cells and also
	 * the selection stroke width.
	 */
	private final int mSpacing;
	private final Paint mSelectedPaint = new Paint();
	private final GestureDetector mGestures;
	/**
	 * A null value marks a failed read; it still counts as loaded, so the cell is drawn with a
	 * null bitmap and not fetched again.
	 */
	private final Map<Integer, Bitmap> mThumbs = new HashMap<Integer, Bitmap>();
	/**
	 * Indexes with a read in flight, so repeated onDraw calls do not queue the same picture twice.
	 */
	private final Set<Integer> mLoading = new HashSet<Integer>();
	private Listener mListener;
	private DrawAdapter mDrawAdapter;
	private ImageLoader mLoader;
	private IImageList mImageList;
	private boolean mRunning;
	/**
	 * Raised by forget; a load's callback compares it with the value captured when the load began.
	 */
	private int mGeneration;
	private int mSelected = -1;
	/**
	 * Cell side in pixels, 0 until the first layout; onDraw draws nothing while it is not
	 * positive.
	 */
	private int mCell;

	public GridViewSpecial(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = Math.round(4 * context.getResources().getDisplayMetrics().density);
		mSelectedPaint.setStyle(Paint.Style.STROKE);
		mSelectedPaint.setStrokeWidth(mSpacing);
		mSelectedPaint.setColor(0xff33a0ff);
		setFocusable(true);
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true claims the gesture, so the move and up events that drive
				// scrolling and taps keep arriving.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dy is positive when the finger moves up, which scrolls the content down;
				// scrollBy goes through the clamping scrollTo override.
				scrollBy(0, (int) dy);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adds the scroll offset to turn view coordinates into grid coordinates; x needs
				// no shift because the horizontal scroll is always 0.
				int index = indexAt((int) e.getX(), (int) e.getY() + getScrollY());
				if (index >= 0 && mListener != null)
					mListener.onImageTapped(index);
				return true;
			}
		});
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public void setDrawAdapter(DrawAdapter adapter) {
		mDrawAdapter = adapter;
	}

	public void setLoader(ImageLoader loader) {
		mLoader = loader;
	}

	public void setImageList(IImageList list) {
		mImageList = list;
		// Indexes from the old list would point at other pictures, so cached and pending
		// thumbnails are dropped.
		forget();
	}

	public void start() {
		mRunning = true;
		// The new layout pass runs with mRunning set, so it reports onLayoutComplete.
		requestLayout();
		invalidate();
	}

	/** Stops drawing and forgets the thumbnails, including those still being read. */
	public void stop() {
		mRunning = false;
		// The loader is not stopped here; reads still queued finish, and their results are dropped
		// because the generation has changed.
		forget();
	}

	private void forget() {
		// Raising the generation makes reads already in flight harmless without cancelling them.
		mGeneration++;
		mThumbs.clear();
		mLoading.clear();
	}

	public void setSelectedIndex(int index) {
		// No range check: an index that matches no drawn cell simply shows no frame.
		mSelected = index;
		invalidate();
	}

	/** -1 when no cell is selected. */
	public int getCurrentSelection() {
		return mSelected;
	}

	public void scrollToImage(int index) {
		// top gives the y of the gap above the index's row; for example, index 5 with cell 100 and
		// spacing 8 is row 1, y 108, and scrollTo still clamps it.
		scrollTo(0, top(index));
	}

	public void scrollToVisible(int index) {
		// If the row starts above the view, it is aligned to the top; if its bottom edge y + mCell
		// + mSpacing is past the view's bottom, that edge is aligned to the bottom. Example: y
		// 216, cell 100, spacing 8, scroll 0, height 300 gives 324 > 300, so scroll to 24.
		int y = top(index);
		if (y < getScrollY())
			scrollTo(0, y);
		else if (y + mCell + mSpacing > getScrollY() + getHeight())
			scrollTo(0, y + mCell + mSpacing - getHeight());
	}

	public void scrollTo(float position) {
		// The inverse of what onScroll reports: 0.5 with a content height of 1000 asks for 500,
		// which scrollTo(int, int) then clamps.
		scrollTo(0, Math.round(position * contentHeight()));
	}

	@Override
	public void scrollTo(int x, int y) {
		// min is taken before max, so when the content is shorter than the view the limit goes
		// negative and y ends at 0; the x argument is ignored.
		y = Math.max(0, Math.min(y, contentHeight() - getHeight()));
		super.scrollTo(0, y);
		// The guard avoids dividing by zero, and the largest share reported is (contentHeight -
		// height) / contentHeight, not 1.
		if (mListener != null && contentHeight() > 0)
			mListener.onScroll(y / (float) contentHeight());
	}

	private int count() {
		return mImageList == null ? 0 : mImageList.getCount();
	}

	private int top(int index) {
		// Integer division gives the row number, so every index in a row gets the same top.
		return index / COLUMNS * (mCell + mSpacing);
	}

	private int contentHeight() {
		// Rows are rounded up and one extra gap is added below the last row: 9 pictures with cell
		// 100 and spacing 8 make 3 rows, 3 * 108 + 8 = 332. An empty list gives just mSpacing.
		return (count() + COLUMNS - 1) / COLUMNS * (mCell + mSpacing) + mSpacing;
	}

	/** The cell under a point of the grid, or -1 for a gap or past the last picture. */
	private int indexAt(int x, int y) {
		// Example with step 108 and spacing 8: x 120 gives col 1 and remainder 4 < 100, a hit; x
		// 110 gives remainder 102 >= 100, a gap. The x < mSpacing test is needed because integer
		// division would put small negative offsets in column 0, and col >= COLUMNS catches the
		// leftover strip at the right edge.
		int step = mCell + mSpacing, col = (x - mSpacing) / step, row = (y - mSpacing) / step;
		if (x < mSpacing || y < mSpacing || (x - mSpacing) % step >= mCell || (y - mSpacing) % step >= mCell
				|| col >= COLUMNS)
			return -1;
		int index = row * COLUMNS + col;
		// Cells past the end of a partial last row map to -1.
		return index < count() ? index : -1;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Width minus five gaps, split four ways: 480 wide with spacing 8 gives (480 - 40) / 4 =
		// 110, and any remainder is left at the right. A very narrow view gives 0 or less, and
		// onDraw then skips drawing.
		int cell = (right - left - mSpacing * (COLUMNS + 1)) / COLUMNS;
		// Thumbnails were read for the old cell size, so they are dropped only when the size
		// really changes.
		if (cell != mCell) {
			mCell = cell;
			forget();
		}
		// Reported on every layout while running, including the first one after start.
		if (mRunning && mListener != null)
			mListener.onLayoutComplete(changed);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// An early return here also keeps mImageList from being read before a list and a positive
		// cell size exist.
		if (!mRunning || mDrawAdapter == null || mCell <= 0)
			return;
		int step = mCell + mSpacing;
		// First index of the row at the top of the view; for example, scroll 250 with step 108 is
		// row 2, index 8.
		int first = getScrollY() / step * COLUMNS;
		// One row past the row holding the bottom edge, so a row that is only partly in view is
		// still drawn; with scroll 250, height 300 and step 108, (550 / 108 + 1) * 4 = 24, then
		// capped at count.
		int end = Math.min(count(), ((getScrollY() + getHeight()) / step + 1) * COLUMNS);
		for (int i = first; i < end; i++) {
			IImage image = mImageList.getImageAt(i);
			int x = mSpacing + i % COLUMNS * step, y = mSpacing + i / COLUMNS * step;
			// containsKey is used rather than a null test so that a failed read, stored as null,
			// is drawn as bad and not loaded again.
			if (mThumbs.containsKey(i))
				mDrawAdapter.drawImage(canvas, image, mThumbs.get(i), x, y, mCell, mCell);
			else
				load(i, image);
			// Decoration and the selection frame are drawn even while the thumbnail is still
			// loading.
			if (mDrawAdapter.needsDecoration())
				mDrawAdapter.drawDecoration(canvas, image, x, y, mCell, mCell);
			// The stroke is centred on the cell edge and is as wide as the gap, so half of it
			// spills into the gap on each side.
			if (i == mSelected)
				canvas.drawRect(x, y, x + mCell, y + mCell, mSelectedPaint);
		}
	}

	private void load(final int index, IImage image) {
		// add returns false when the index is already pending, which stops duplicate requests.
		if (mLoader == null || !mLoading.add(index))
			return;
		// Captured now so that the callback can tell whether forget ran since this load began.
		final int generation = mGeneration;
		// The cell size is passed as the thumbnail size, so the picture is reduced only as far as
		// its shorter side stays at least mCell.
		mLoader.getBitmap(image, mCell, new ImageLoader.LoadedCallback() {
			public void run(final Bitmap bitmap) {
				// The callback runs on the loader's thread, and mThumbs and mLoading are plain
				// collections that onDraw uses, so the update is posted to the view's thread.
				post(new Runnable() {
					public void run() {
						// After forget, mLoading is already empty, so a stale result is simply
						// ignored.
						if (generation != mGeneration)
							return;
						mLoading.remove(index);
						mThumbs.put(index, bitmap);
						invalidate();
					}
				});
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touch handling goes through the gesture detector: drags scroll and single taps
		// report a cell.
		return mGestures.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only when a cell is selected; otherwise the key goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && mSelected >= 0
				&& mListener != null) {
			mListener.onImageClicked(mSelected);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
