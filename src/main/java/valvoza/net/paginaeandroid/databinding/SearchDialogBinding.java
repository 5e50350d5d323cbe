/*
 * Typed access to the search_dialog layout, which exposes a single ComposeView for its Compose
 * content. The inflate overloads create the tree from the layout resource, and the bind overloads
 * wrap a tree already inflated. Each overload without a component argument passes
 * DataBindingUtil's default component to the deprecated form that takes one, and that form does
 * the work.
 */
package valvoza.net.paginaeandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import valvoza.net.paginaeandroid.R;

public abstract class SearchDialogBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView composeView;

  protected SearchDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
  }

  @NonNull
  public static SearchDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SearchDialogBinding>inflateInternal(inflater, R.layout.search_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static SearchDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and attachToRoot is false, so the tree comes back detached and the caller
    // must add it to a window or parent.
    return ViewDataBinding.<SearchDialogBinding>inflateInternal(inflater, R.layout.search_dialog, null, false, component);
  }

  public static SearchDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class; the cast narrows the returned ViewDataBinding to
    // this type.
    return (SearchDialogBinding)bind(component, view, R.layout.search_dialog);
  }
}
