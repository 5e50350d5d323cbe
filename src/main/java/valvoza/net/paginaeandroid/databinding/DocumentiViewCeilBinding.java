/*
 * Exposes the three views of documenti_view_ceil (one image and two text views) as final fields,
 * and offers static inflate and bind entry points. Each entry point passes
 * R.layout.documenti_view_ceil to the ViewDataBinding helpers. The non-deprecated overloads fill
 * in DataBindingUtil's default component. The protected constructor is how a concrete subclass
 * supplies the found views.
 */
package valvoza.net.paginaeandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import valvoza.net.paginaeandroid.R;

public abstract class DocumentiViewCeilBinding extends ViewDataBinding {
  @NonNull
  public final TextView descrizione;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView titolo;

  /**
   * Parameters are in alphabetical field order, which differs from the slot order the subclass
   * reads them in.
   */
  protected DocumentiViewCeilBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView descrizione, ImageView img, TextView titolo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descrizione = descrizione;
    this.img = img;
    this.titolo = titolo;
  }

  @NonNull
  public static DocumentiViewCeilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DocumentiViewCeilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates documenti_view_ceil under root; when attachToRoot is false the views are only
    // measured against root, not added to it.
    return ViewDataBinding.<DocumentiViewCeilBinding>inflateInternal(inflater, R.layout.documenti_view_ceil, root, attachToRoot, component);
  }

  @NonNull
  public static DocumentiViewCeilBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the parent-aware overload but with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DocumentiViewCeilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false means the layout root's XML layout params have no parent to resolve
    // against.
    return ViewDataBinding.<DocumentiViewCeilBinding>inflateInternal(inflater, R.layout.documenti_view_ceil, null, false, component);
  }

  public static DocumentiViewCeilBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DocumentiViewCeilBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the resolver returns a DocumentiViewCeilBinding subclass for this layout.
    return (DocumentiViewCeilBinding)bind(component, view, R.layout.documenti_view_ceil);
  }
}
