/*
 * Exposes the image and two text views of list_item_document_for_product_page as final fields and
 * offers static inflate and bind entry points for that layout. The inflate overloads route to
 * ViewDataBinding.inflateInternal with R.layout.list_item_document_for_product_page, and the
 * non-deprecated ones add DataBindingUtil's default component. The bind overloads resolve a
 * binding for a view that is already inflated. The protected constructor is where a concrete
 * subclass hands over the views it found.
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

public abstract class ListItemDocumentForProductPageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageDocumento;

  @NonNull
  public final TextView textViewDescrizioneDocumento;

  @NonNull
  public final TextView textViewNomeDocumento;

  /**
   * Parameters follow alphabetical field order (image, description, name), which is not the
   * subclass's slot order; an argument swap would put the name text into the description field.
   */
  protected ListItemDocumentForProductPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageDocumento, TextView textViewDescrizioneDocumento,
      TextView textViewNomeDocumento) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageDocumento = imageDocumento;
    this.textViewDescrizioneDocumento = textViewDescrizioneDocumento;
    this.textViewNomeDocumento = textViewNomeDocumento;
  }

  @NonNull
  public static ListItemDocumentForProductPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component, null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemDocumentForProductPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the item under root; for list items root is typically the list container, and
    // attachToRoot decides whether the item is added to it.
    return ViewDataBinding.<ListItemDocumentForProductPageBinding>inflateInternal(inflater, R.layout.list_item_document_for_product_page, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemDocumentForProductPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless variant with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemDocumentForProductPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the item root's XML layout params are not resolved against any
    // container.
    return ViewDataBinding.<ListItemDocumentForProductPageBinding>inflateInternal(inflater, R.layout.list_item_document_for_product_page, null, false, component);
  }

  public static ListItemDocumentForProductPageBinding bind(@NonNull View view) {
    // Binds an already inflated item view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemDocumentForProductPageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the resolved binding to be a subclass of this type.
    return (ListItemDocumentForProductPageBinding)bind(component, view, R.layout.list_item_document_for_product_page);
  }
}
