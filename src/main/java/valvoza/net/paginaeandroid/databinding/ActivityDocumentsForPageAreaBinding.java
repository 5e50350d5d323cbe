/*
 * Gives typed access to the views of the activity_documents_for_page_area layout: the top bar, the
 * document name text, the close button and its container, and the RecyclerView of elements. The
 * static inflate methods build the view tree and the binding together, while bind wraps a view
 * already inflated from that layout. The overloads that take no component pass DataBindingUtil's
 * default component. ActivityDocumentsForPageAreaBindingImpl supplies the concrete views through
 * the protected constructor.
 */
package valvoza.net.paginaeandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import valvoza.net.paginaeandroid.R;

/**
 * Cannot be instantiated directly; a concrete subclass fills the final view fields through the
 * protected constructor.
 */
public abstract class ActivityDocumentsForPageAreaBinding extends ViewDataBinding {
  @NonNull
  public final ImageView buttonCloseDocument;

  @NonNull
  public final RelativeLayout buttonCloseDocumentContainer;

  @NonNull
  public final RecyclerView elements;

  /**
   * Holds the layout's root view, which the implementation takes from slot 0 of its bindings
   * array.
   */
  @NonNull
  public final ConstraintLayout linearLayout7;

  @NonNull
  public final TextView textNomeDocumento;

  @NonNull
  public final RelativeLayout topBar;

  protected ActivityDocumentsForPageAreaBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView buttonCloseDocument, RelativeLayout buttonCloseDocumentContainer,
      RecyclerView elements, ConstraintLayout linearLayout7, TextView textNomeDocumento,
      RelativeLayout topBar) {
    // _localFieldCount is the number of observable fields the binding tracks; the implementation
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCloseDocument = buttonCloseDocument;
    this.buttonCloseDocumentContainer = buttonCloseDocumentContainer;
    this.elements = elements;
    this.linearLayout7 = linearLayout7;
    this.textNomeDocumento = textNomeDocumento;
    this.topBar = topBar;
  }

  @NonNull
  public static ActivityDocumentsForPageAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater: when it is true, the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDocumentsForPageAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDocumentsForPageAreaBinding>inflateInternal(inflater, R.layout.activity_documents_for_page_area, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDocumentsForPageAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDocumentsForPageAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a view
    // hierarchy.
    return ViewDataBinding.<ActivityDocumentsForPageAreaBinding>inflateInternal(inflater, R.layout.activity_documents_for_page_area, null, false, component);
  }

  public static ActivityDocumentsForPageAreaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDocumentsForPageAreaBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of a tree inflated from activity_documents_for_page_area; the result
    // is cast to this type.
    return (ActivityDocumentsForPageAreaBinding)bind(component, view, R.layout.activity_documents_for_page_area);
  }
}
