/*
 * Finds the seven id-tagged views of categoria_view_ceil plus the root LinearLayout and passes
 * them to CategoriaViewCeilBinding. The layout declares no variables and no observed fields. The
 * binding cycle therefore tracks one dirty bit: it is set at construction and by invalidateAll,
 * read by hasPendingBindings and cleared by executeBindings.
 */
package valvoza.net.paginaeandroid.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import valvoza.net.paginaeandroid.R;

public class CategoriaViewCeilBindingImpl extends CategoriaViewCeilBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns slots 1 to 7 to the ids; slot 0 is kept for the root, hence the array length 8
     * below.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.copertina, 1);
        sViewsWithIds.put(R.id.copertinaInside, 2);
        sViewsWithIds.put(R.id.ivTopleft, 3);
        sViewsWithIds.put(R.id.ivTopright, 4);
        sViewsWithIds.put(R.id.ivBottomleft, 5);
        sViewsWithIds.put(R.id.ivBottomright, 6);
        sViewsWithIds.put(R.id.nomeCategoriaText, 7);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public CategoriaViewCeilBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills an 8-slot array, which the private constructor
        // then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CategoriaViewCeilBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, so slots are reordered: ivBottomleft
        // comes from slot 5 and is passed third, and ivTopleft comes from slot 3 and is passed
        // fifth.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (TextView) bindings[7]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag has been consumed into slot 0, so it is cleared, and setRootTag stores
        // this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit so the first frame runs a bind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any earlier value with the one flag, 0x1, and then asks the base
                // class to schedule a rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the lock that invalidateAll and executeBindings also take.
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
