/*
 * Wraps the fragment_carrello layout, whose one bound view is a ComposeView, and provides inflate
 * and bind entry points. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.fragment_carrello. The bind overloads resolve a binding for an existing view. The
 * non-deprecated overloads fill in DataBindingUtil's default component, and a concrete subclass
 * stores the ComposeView through the protected constructor.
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

public abstract class FragmentCarrelloBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView composeView;

  /**
   * Takes the ComposeView already found by the subclass; the field is final, so it is set only
   * here.
   */
  protected FragmentCarrelloBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
  }

  @NonNull
  public static FragmentCarrelloBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component, null unless one was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCarrelloBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_carrello under root, adding it to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentCarrelloBinding>inflateInternal(inflater, R.layout.fragment_carrello, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCarrelloBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless variant using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCarrelloBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the layout root keeps no parent-resolved layout params; the caller attaches
    // the view.
    return ViewDataBinding.<FragmentCarrelloBinding>inflateInternal(inflater, R.layout.fragment_carrello, null, false, component);
  }

  public static FragmentCarrelloBinding bind(@NonNull View view) {
    // For a view that already holds fragment_carrello.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCarrelloBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the resolved binding to be a FragmentCarrelloBinding subclass.
    return (FragmentCarrelloBinding)bind(component, view, R.layout.fragment_carrello);
  }
}
