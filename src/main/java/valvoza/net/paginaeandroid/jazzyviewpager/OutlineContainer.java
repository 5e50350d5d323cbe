package valvoza.net.paginaeandroid.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame that can wrap a page of JazzyViewPager; the page is its first child.
 */
public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }
}
