/*
 * Typed access to the riga_indice layout and its two text views, one for a title and one for a
 * page. The inflate overloads build the tree from the layout resource, and the bind overloads wrap
 * a tree already inflated. Each overload without a component argument forwards DataBindingUtil's
 * default component to the one that takes it. A subclass finds the two views and passes them to
 * the protected constructor, where they are fixed.
 */
package valvoza.net.paginaeandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import valvoza.net.paginaeandroid.R;

public abstract class RigaIndiceBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvPaginaIndice;

  @NonNull
  public final TextView tvTitoloIndice;

  protected RigaIndiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvPaginaIndice, TextView tvTitoloIndice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvPaginaIndice = tvPaginaIndice;
    this.tvTitoloIndice = tvTitoloIndice;
  }

  @NonNull
  public static RigaIndiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RigaIndiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.riga_indice and returns the binding for the new tree; root
    // and attachToRoot behave as in LayoutInflater.
    return ViewDataBinding.<RigaIndiceBinding>inflateInternal(inflater, R.layout.riga_indice, root, attachToRoot, component);
  }

  @NonNull
  public static RigaIndiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RigaIndiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RigaIndiceBinding>inflateInternal(inflater, R.layout.riga_indice, null, false, component);
  }

  public static RigaIndiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RigaIndiceBinding bind(@NonNull View view, @Nullable Object component) {
    return (RigaIndiceBinding)bind(component, view, R.layout.riga_indice);
  }
}
