/*
 * Holds the RecyclerView of fragment_griglia as the grid field and provides static inflate and
 * bind entry points keyed on R.layout.fragment_griglia. Both FragmentGrigliaBindingImpl and
 * FragmentGrigliaBindingSw600dpImpl extend this class, so callers work with this type whichever
 * one is built. The non-deprecated overloads pass DataBindingUtil's default component.
 */
package valvoza.net.paginaeandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import valvoza.net.paginaeandroid.R;

public abstract class FragmentGrigliaBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView grid;

  /**
   * The subclass passes the RecyclerView it found; grid is final and set only here.
   */
  protected FragmentGrigliaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView grid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.grid = grid;
  }

  @NonNull
  public static FragmentGrigliaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGrigliaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_griglia under root; attachToRoot controls whether it is added to root.
    return ViewDataBinding.<FragmentGrigliaBinding>inflateInternal(inflater, R.layout.fragment_griglia, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGrigliaBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless variant using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGrigliaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the root's XML layout params are not resolved; the caller adds the view.
    return ViewDataBinding.<FragmentGrigliaBinding>inflateInternal(inflater, R.layout.fragment_griglia, null, false, component);
  }

  public static FragmentGrigliaBinding bind(@NonNull View view) {
    // Binds a view that already holds fragment_griglia.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGrigliaBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the resolved binding is one of this class's subclasses.
    return (FragmentGrigliaBinding)bind(component, view, R.layout.fragment_griglia);
  }
}
