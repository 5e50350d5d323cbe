// Stand-in for the UniversalVideoView library (not served): an empty frame in the layout;
// UniversalVideoView shows Android's own MediaController instead.
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UniversalMediaController extends FrameLayout {

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
