/*
 * Binds a root LinearLayout and eleven views found by id into the BaseActivityBinding fields, with
 * no variables and no observed fields. The public constructor asks mapBindings for a twelve-slot
 * array. The private one hands those views to the parent, tags the root and marks the binding
 * dirty. mDirtyFlags is the only mutable state: invalidateAll sets it, hasPendingBindings reads it
 * and executeBindings clears it, each under the instance lock.
 */
package valvoza.net.paginaeandroid.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import valvoza.net.paginaeandroid.R;

public class BaseActivityBindingSw600dpImpl extends BaseActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.logo_top, 1);
        sViewsWithIds.put(R.id.linearLayout1, 2);
        sViewsWithIds.put(R.id.backButtonMain, 3);
        sViewsWithIds.put(R.id.linearLayout, 4);
        sViewsWithIds.put(R.id.downloadAll, 5);
        sViewsWithIds.put(R.id.cartIconLayout, 6);
        sViewsWithIds.put(R.id.cartButtonMain, 7);
        sViewsWithIds.put(R.id.textNumCart, 8);
        sViewsWithIds.put(R.id.syncButtonMain, 9);
        sViewsWithIds.put(R.id.escButtonMain, 10);
        sViewsWithIds.put(R.id.fragmentContainer, 11);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public BaseActivityBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 12 is the highest slot, 11, plus the root slot; mapBindings returns the found
        // views in one array for the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private BaseActivityBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go in the order the parent constructor takes them, not by slot: slot 3 is passed
        // first and slot 1 ninth. The 0 means no local fields are observed.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[3]
            , (View) bindings[7]
            , (View) bindings[6]
            , (View) bindings[5]
            , (View) bindings[10]
            , (FragmentContainerView) bindings[11]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[2]
            , (AppCompatImageView) bindings[1]
            , (View) bindings[9]
            , (TextView) bindings[8]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag has already been read into slot 0, so it is cleared; setRootTag then
        // records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves one dirty bit set so the first bind counts as pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the single flag listed in the mapping below; it is set under the same
                // lock that executeBindings uses to clear it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
