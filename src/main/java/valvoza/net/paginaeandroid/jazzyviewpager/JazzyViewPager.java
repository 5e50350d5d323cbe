package valvoza.net.paginaeandroid.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager with a page transition effect. The adapter registers the object of each position
 * (setObjectForPosition) so that its view can be found again (findViewFromObject).
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect { Standard, Tablet }

    private final SparseArray<Object> mObjs = new SparseArray<Object>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        if (effect != TransitionEffect.Tablet) {
            setPageTransformer(false, null);
            return;
        }
        // Tablet: le pagine ruotano attorno al loro asse verticale mentre scorrono
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setPivotX(page.getWidth() / 2f);
                page.setPivotY(page.getHeight() / 2f);
                page.setRotationY(Math.abs(position) < 1 ? -30f * position : 0f);
            }
        });
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    public View findViewFromObject(int position) {
        Object obj = mObjs.get(position);
        if (obj == null || getAdapter() == null)
            return null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, obj))
                return child;
        }
        return null;
    }
}
