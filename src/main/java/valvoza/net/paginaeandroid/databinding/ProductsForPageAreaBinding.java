/*
 * Gives typed access to the products_for_page_area layout, whose only exposed view is a
 * ComposeView. The inflate overloads create the view tree from the layout resource and bind to it.
 * The bind overloads attach to a tree that is already inflated. Each overload without a component
 * argument passes DataBindingUtil's default component to the form that takes one. A subclass finds
 * the ComposeView and hands it to the protected constructor, after which the field never changes.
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

public abstract class ProductsForPageAreaBinding extends ViewDataBinding {
  /**
   * Set once in the constructor; the layout's Compose content is hosted in this view.
   */
  @NonNull
  public final ComposeView composeView;

  protected ProductsForPageAreaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
  }

  @NonNull
  public static ProductsForPageAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProductsForPageAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the root only supplies layout parameters; with true the inflated
    // tree is also added to it.
    return ViewDataBinding.<ProductsForPageAreaBinding>inflateInternal(inflater, R.layout.products_for_page_area, root, attachToRoot, component);
  }

  @NonNull
  public static ProductsForPageAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProductsForPageAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProductsForPageAreaBinding>inflateInternal(inflater, R.layout.products_for_page_area, null, false, component);
  }

  public static ProductsForPageAreaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProductsForPageAreaBinding bind(@NonNull View view, @Nullable Object component) {
    return (ProductsForPageAreaBinding)bind(component, view, R.layout.products_for_page_area);
  }
}
