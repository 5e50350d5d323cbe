/*
 * Typed access to the pubblicazione_view_ceil layout: a cover image with a shadow view, an arrow
 * image, a progress bar and a title text. The inflate overloads build the tree from the layout
 * resource, and the bind overloads wrap a tree already inflated. Each overload without a component
 * argument forwards DataBindingUtil's default component to the form that takes one. A subclass
 * passes all five views through the protected constructor, and they never change afterwards.
 */
package valvoza.net.paginaeandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.imageview.ShapeableImageView;

import valvoza.net.paginaeandroid.R;

public abstract class PubblicazioneViewCeilBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrowDown;

  @NonNull
  public final ShapeableImageView copertina;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titoloPubblicazione;

  @NonNull
  public final View viewShadowCopertina;

  protected PubblicazioneViewCeilBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrowDown, ShapeableImageView copertina, ProgressBar progressBar,
      TextView titoloPubblicazione, View viewShadowCopertina) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrowDown = arrowDown;
    this.copertina = copertina;
    this.progressBar = progressBar;
    this.titoloPubblicazione = titoloPubblicazione;
    this.viewShadowCopertina = viewShadowCopertina;
  }

  @NonNull
  public static PubblicazioneViewCeilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PubblicazioneViewCeilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PubblicazioneViewCeilBinding>inflateInternal(inflater, R.layout.pubblicazione_view_ceil, root, attachToRoot, component);
  }

  @NonNull
  public static PubblicazioneViewCeilBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PubblicazioneViewCeilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the tree comes back detached and the caller must
    // add it to a parent itself.
    return ViewDataBinding.<PubblicazioneViewCeilBinding>inflateInternal(inflater, R.layout.pubblicazione_view_ceil, null, false, component);
  }

  public static PubblicazioneViewCeilBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PubblicazioneViewCeilBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class is built for the view; the cast narrows the
    // returned ViewDataBinding to this type.
    return (PubblicazioneViewCeilBinding)bind(component, view, R.layout.pubblicazione_view_ceil);
  }
}
