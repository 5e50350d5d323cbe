/*
 * Holds the seven views of the categoria_view_ceil layout (six images and one text view) as public
 * final fields, and gives static ways to obtain a binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout id; the non-deprecated overloads supply
 * DataBindingUtil's default component. The bind overloads attach to a view that is already
 * inflated. A concrete subclass fills the fields through the protected constructor.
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

public abstract class CategoriaViewCeilBinding extends ViewDataBinding {
  @NonNull
  public final ImageView copertina;

  @NonNull
  public final ImageView copertinaInside;

  @NonNull
  public final ImageView ivBottomleft;

  @NonNull
  public final ImageView ivBottomright;

  @NonNull
  public final ImageView ivTopleft;

  @NonNull
  public final ImageView ivTopright;

  @NonNull
  public final TextView nomeCategoriaText;

  /**
   * Stores each view exactly as given; the subclass decides which found view fills which field, so
   * swapping two image arguments would bind the wrong image.
   */
  protected CategoriaViewCeilBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView copertina, ImageView copertinaInside, ImageView ivBottomleft,
      ImageView ivBottomright, ImageView ivTopleft, ImageView ivTopright,
      TextView nomeCategoriaText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.copertina = copertina;
    this.copertinaInside = copertinaInside;
    this.ivBottomleft = ivBottomleft;
    this.ivBottomright = ivBottomright;
    this.ivTopleft = ivTopleft;
    this.ivTopright = ivTopright;
    this.nomeCategoriaText = nomeCategoriaText;
  }

  @NonNull
  public static CategoriaViewCeilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil holds, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CategoriaViewCeilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates categoria_view_ceil under root and binds it; attachToRoot decides, as with
    // LayoutInflater, whether the new views are added to root.
    return ViewDataBinding.<CategoriaViewCeilBinding>inflateInternal(inflater, R.layout.categoria_view_ceil, root, attachToRoot, component);
  }

  @NonNull
  public static CategoriaViewCeilBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the parentless overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CategoriaViewCeilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the root's XML layout params are not resolved against a
    // parent and the caller must add the returned root itself.
    return ViewDataBinding.<CategoriaViewCeilBinding>inflateInternal(inflater, R.layout.categoria_view_ceil, null, false, component);
  }

  public static CategoriaViewCeilBinding bind(@NonNull View view) {
    // For a view that already holds this layout, for example one inflated by LayoutInflater
    // directly.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CategoriaViewCeilBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding resolved for this layout id being a CategoriaViewCeilBinding
    // subclass.
    return (CategoriaViewCeilBinding)bind(component, view, R.layout.categoria_view_ceil);
  }
}
