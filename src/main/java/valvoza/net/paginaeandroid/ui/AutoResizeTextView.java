package valvoza.net.paginaeandroid.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that picks the largest integer pixel size that fits its measured bounds. The size lies
 * between mMinTextSize and the size last set from code.
 */
public class AutoResizeTextView extends TextView
{
	// Minimum text size for this text view
	private float mMinTextSize = 20.0f;

	// Text size that is set from code. This acts as a starting point for resizing
	private float mMaxTextSize;

	// Cached spacing
	private float mSpacingMult = 1.0f;
	private float mSpacingAdd = 0.0f;

	// Default constructor override
    public AutoResizeTextView(Context context)
    {
        super(context);
        initialize();
    }

	// Default constructor when inflating from XML file
    public AutoResizeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

	// Default constructor override
    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize();
    }

	// Initialize the internal state for this control
    private void initialize()
    {
    	// The paint is copied once here. The search only changes its text size.
    	mPaint = new TextPaint(this.getPaint());
    	mMaxTextSize = this.getTextSize();
    	mAvailableSpaceRect = new RectF();
    	mTextCachedSizes = new SparseIntArray();

    	// mMaxLines is still 0 only if the super constructor never called an overridden line
    	// setter.
    	if (mMaxLines == 0)
    	{
    		// No value was assigned during construction
    		mMaxLines = NO_LINE_LIMIT;
    	}
    }

	// Override text size setting such that recalculation is necessary
	public void setTextSize(float size)
	{
		// Cached sizes were found against the old maximum, so they are dropped.
		mMaxTextSize = size;
		mTextCachedSizes.clear();
		adjustTextSize();
	}

	// Override the set max lines so that we can handle changes to it
	public void setMaxLines(int maxlines)
	{
		super.setMaxLines(maxlines);
		mMaxLines = maxlines;
		adjustTextSize();
	}

    public int getMaxLines() {
        return mMaxLines;
    }

    // Override the set single line so that we can handle this change
	public void setSingleLine()
	{
		super.setSingleLine();
		mMaxLines = 1;
		adjustTextSize();
	}

	// Override the set single line so that we can handle this change
	public void setSingleLine(boolean singleLine)
	{
		super.setSingleLine(singleLine);

		if (singleLine)
			mMaxLines = 1;
		else
			mMaxLines = NO_LINE_LIMIT;

		adjustTextSize();
	}

	// Override the set lines so that we can handle this change
	public void setLines(int lines)
	{
		super.setLines(lines);

		mMaxLines = lines;

		adjustTextSize();
	}

	// Override the set mTextSize so that we can handle this change
	public void setTextSize(int unit, float size)
	{
        Context context 		= getContext();
		Resources r = (context == null) ? Resources.getSystem() : context.getResources();

		// The size is converted to pixels first. For example, 20 sp at a scaled density of 2.0
		// gives 40 px.
		mMaxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());

		mTextCachedSizes.clear();

		adjustTextSize();
	}
	// Override the set line spacing so that we have the values on hand
	public void setLineSpacing(float add, float mult)
	{
		super.setLineSpacing(add, mult);
		mSpacingMult = mult;
		mSpacingAdd = add;
	}

	// Set the lower text size limit and invalidate the view
	public void setMinTextSize(float minTextSize)
	{
		mMinTextSize = minTextSize;
		adjustTextSize();
	}

	// Adjust the text size to fit within the view
	private void adjustTextSize()
	{
		// If we don't have any size reference, don't do anything
		if (!mInitializedDimens)
			return;

        // Get minimum size
        int startSize = (int) (mMinTextSize);

        int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        mWidthLimit = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        mAvailableSpaceRect.right = mWidthLimit;
        mAvailableSpaceRect.bottom = heightLimit;

        // The search result is in pixels. It goes to super so that mMaxTextSize and the cache stay
        // unchanged.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, efficientTextSizeSearch(startSize, (int) mMaxTextSize,
				mSizeTester, mAvailableSpaceRect));
	}

	// Enables the textSize-to-String binary search cache
	public void enableSizeCache(boolean enable)
	{
		mEnableSizeCache = enable;
		mTextCachedSizes.clear();
	}

	// Internal routine for the binary search method of determining the ideal text size for this view

	private int efficientTextSizeSearch(int start, int end, SizeTester sizeTester, RectF availableSpace)
	{
		if (!mEnableSizeCache)
			return binarySearch(start, end, sizeTester, availableSpace);

		String text 			= this.getText().toString();
		// The cache is keyed by text length only, so different strings of equal length reuse the
		// first size found. A value of 0 means "absent", so a result of 0 is never served from the
		// cache.
		int key 				= text.length();
		int size 				= mTextCachedSizes.get(key);

		if (size != 0)
			return size;

		size 						= binarySearch(start, end, sizeTester, availableSpace);
		mTextCachedSizes.put(key, size);

		return size;
	}

	// Binary search method of determining ideal text size for this view (for integer precision)
	private static int binarySearch(int start, int end, SizeTester sizeTester, RectF availableSpace)
	{
		int lastBest  	= start;
		int lo 			= start;
		// The end value itself is never tested. With start 20 and end 40, candidates are 20..39.
		// If end <= start, start is returned untested.
		int hi 			= end - 1;
		int mid 		= 0;

		while (lo <= hi)
		{
			// The unsigned shift keeps the midpoint correct even if lo + hi overflows int.
			mid 	= (lo + hi) >>> 1;
			int midValCmp 	= sizeTester.onTestSize(mid, availableSpace);

			if (midValCmp < 0) {
				lastBest 	= lo;
				lo 			= mid + 1;
			}
			else if (midValCmp > 0) {
				hi 			= mid - 1;
				lastBest 	= Math.max(hi, start);
				mid 		= hi;
			}
			else
			{
				return mid;
			}
		}

		// Make sure to return last best. This is what will be used for textSize
		return lastBest;
	}

	// Delegate interface, inner class for testing
	private static interface SizeTester
	{
		/**
		 * Callback function for test size.
		 *
		 * @param suggestedSize
		 *            Size to test
		 * @param availableSpace
		 *            Result available space for suggestedSize
		 * @return integer < 0 if the text fits in <code>availableSpace</code>, > 0 if it doesn't
		 */
	    public int onTestSize(int suggestedSize, RectF availableSpace);
	}

	// Cached SizeTester for performance improvements
	private final SizeTester mSizeTester = new SizeTester()
	{
		@Override
		public int onTestSize(int suggestedSize, RectF availableSpace)
		{
			mPaint.setTextSize(suggestedSize);
			String text 	= getText().toString();
			// One line is measured without wrapping: its height is the font spacing and its width
			// is the full text width.
			boolean singleLine = getMaxLines() == 1;

			if (singleLine)
			{
				mTextRect.bottom 	= (mPaint.getFontSpacing());
				mTextRect.right 	= mPaint.measureText(text);
			}
			else
			{
				// Wrapping uses mWidthLimit, which adjustTextSize sets before searching.
				StaticLayout layout = new StaticLayout(text, mPaint, mWidthLimit, Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);

				// Return early if we have more lines
				if (getMaxLines() != NO_LINE_LIMIT && layout.getLineCount() > getMaxLines()) {
					return 1;
				}
				mTextRect.bottom 	= layout.getHeight();
				int maxWidth 	= -1;

				for (int i = 0; i < layout.getLineCount(); i++)
					if (maxWidth < layout.getLineWidth(i))
						maxWidth = (int) layout.getLineWidth(i);
				
				mTextRect.right 	= maxWidth;
			}

			// Both rects start at the origin, so contains() compares only widths and heights.
			mTextRect.offsetTo(0, 0);

			if (!availableSpace.contains(mTextRect)) {
				// Text doesn't fit, a smaller size is needed
				return 1;
			}
			// Text fits, a larger size may be tried
			return -1;
		}
	};

	// Re-using an empty and available RectF instance, see adjustTextSize
	private RectF mAvailableSpaceRect;

	// Re-using a RectF instance, see SizeTester
	private RectF mTextRect = new RectF();

	// Whether the view has been measured at least once
	private boolean mInitializedDimens;

	// Paint instance determined by the current TextView
	private TextPaint mPaint;

	// Cached text length-to-textSize map for repeat calls to adjustTextSize
	private SparseIntArray mTextCachedSizes;

	// The set maximum number of lines
	private int mMaxLines;

	// Value for max lines that represents no limit
	private static final int 		NO_LINE_LIMIT 	= -1;

	// Current width limit
	private int mWidthLimit;

	// Flag for enabling or disabling size caching for this view
	private boolean mEnableSizeCache = true;

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		adjustTextSize();
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		// This must be set before adjustTextSize runs, or that call returns early. Sizes depend on
		// the bounds, so the cache is cleared.
		mInitializedDimens = true;
		mTextCachedSizes.clear();
		super.onSizeChanged(width, height, oldWidth, oldHeight);

		if (width != oldWidth || height != oldHeight)
			adjustTextSize();
	}

}
