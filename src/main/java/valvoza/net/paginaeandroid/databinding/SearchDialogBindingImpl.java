/*
 * Data-binding class for a layout whose only bound view is a ComposeView and which declares no
 * variables. The constructor maps that view from the root and marks everything dirty. The
 * dirty-flag methods then track a pending rebind, which executeBindings simply clears, since there
 * is nothing to bind.
 */
package valvoza.net.paginaeandroid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SearchDialogBindingImpl extends SearchDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // Number of Views
    private static final int NUM_VIEWS = 1;
    // Number of variables
    private static final int NUM_VARIABLES = 0;
    /**
     * All bits start set, so the binding counts as pending even before invalidateAll narrows the
     * flags to the single bit.
     */
    private long mDirtyFlags = -1L;

    public SearchDialogBindingImpl(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent,
            @androidx.annotation.NonNull View root) {
        // mapBindings walks the root and returns an array of NUM_VIEWS (one) entries; the private
        // constructor casts entry 0 to the ComposeView, so adding a view to the layout would shift
        // these indices.
        this(bindingComponent, root, mapBindings(bindingComponent, root, NUM_VIEWS,
                sIncludes, sViewsWithIds));
    }
    private SearchDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, NUM_VARIABLES
            , (ComposeView) bindings[0]
            );
        // Clears the view's tag once the bindings array has been built from the root.
        this.composeView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough because there are no variables; requestRebind then schedules
            // executeBindings.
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags under the same lock makes hasPendingBindings report false until
            // the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
