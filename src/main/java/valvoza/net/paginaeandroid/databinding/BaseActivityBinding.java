/*
 * Gives typed access to the views of the base_activity layout: logoTop, backButtonMain,
 * downloadAll, the cart button with its icon layout and count text, syncButtonMain, escButtonMain,
 * two LinearLayout containers and a FragmentContainerView. The static inflate methods build the
 * view tree together with the binding, while bind wraps a view already inflated from that layout.
 * The overloads that take no component pass DataBindingUtil's default component.
 * BaseActivityBindingImpl supplies the concrete views through the protected constructor.
 */
package valvoza.net.paginaeandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import valvoza.net.paginaeandroid.R;

public abstract class BaseActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView backButtonMain;

  /**
   * Five members, this one included, are typed as plain View, so callers get only View methods on
   * them unless they cast.
   */
  @NonNull
  public final View cartButtonMain;

  @NonNull
  public final View cartIconLayout;

  @NonNull
  public final View downloadAll;

  @NonNull
  public final View escButtonMain;

  /**
   * Hosts fragments; the root LinearLayout has no field here and is reached only through
   * getRoot().
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final AppCompatImageView logoTop;

  @NonNull
  public final View syncButtonMain;

  @NonNull
  public final TextView textNumCart;

  protected BaseActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView backButtonMain, View cartButtonMain, View cartIconLayout, View downloadAll,
      View escButtonMain, FragmentContainerView fragmentContainer, LinearLayout linearLayout,
      LinearLayout linearLayout1, AppCompatImageView logoTop, View syncButtonMain,
      TextView textNumCart) {
    // The implementation passes 0 observable fields, since this layout declares no variables.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButtonMain = backButtonMain;
    this.cartButtonMain = cartButtonMain;
    this.cartIconLayout = cartIconLayout;
    this.downloadAll = downloadAll;
    this.escButtonMain = escButtonMain;
    this.fragmentContainer = fragmentContainer;
    this.linearLayout = linearLayout;
    this.linearLayout1 = linearLayout1;
    this.logoTop = logoTop;
    this.syncButtonMain = syncButtonMain;
    this.textNumCart = textNumCart;
  }

  @NonNull
  public static BaseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater: when it is true, the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BaseActivityBinding>inflateInternal(inflater, R.layout.base_activity, root, attachToRoot, component);
  }

  @NonNull
  public static BaseActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() itself, for
    // example through setContentView.
    return ViewDataBinding.<BaseActivityBinding>inflateInternal(inflater, R.layout.base_activity, null, false, component);
  }

  public static BaseActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a tree inflated from base_activity; the result is cast to this
    // type.
    return (BaseActivityBinding)bind(component, view, R.layout.base_activity);
  }
}
