/*
 * Connects Android layout resource ids and root-view tag strings to the generated binding classes
 * for the data-binding library. A static table turns each of twelve R.layout ids into a small
 * local code. getDataBinder switches on that code and then checks the root view's tag to pick the
 * binding class, so a layout with an sw600dp variant yields a different class for each variant.
 * getLayoutId goes the other way, from tag string back to resource id, through a nested map that
 * is built on first use. convertBrIdToString names binding-variable ids, and collectDependencies
 * supplies the base-adapters mapper as this mapper's single dependency.
 */
package valvoza.net.paginaeandroid;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import valvoza.net.paginaeandroid.databinding.ActivityDocumentsForPageAreaBindingImpl;
import valvoza.net.paginaeandroid.databinding.BaseActivityBindingImpl;
import valvoza.net.paginaeandroid.databinding.BaseActivityBindingSw600dpImpl;
import valvoza.net.paginaeandroid.databinding.CategoriaViewCeilBindingImpl;
import valvoza.net.paginaeandroid.databinding.DocumentiViewCeilBindingImpl;
import valvoza.net.paginaeandroid.databinding.FragmentCarrelloBindingImpl;
import valvoza.net.paginaeandroid.databinding.FragmentGrigliaBindingImpl;
import valvoza.net.paginaeandroid.databinding.FragmentGrigliaBindingSw600dpImpl;
import valvoza.net.paginaeandroid.databinding.ListItemDocumentForProductPageBindingImpl;
import valvoza.net.paginaeandroid.databinding.ProductRowBindingImpl;
import valvoza.net.paginaeandroid.databinding.ProductsForPageAreaBindingImpl;
import valvoza.net.paginaeandroid.databinding.PubblicazioneViewCeilBindingImpl;
import valvoza.net.paginaeandroid.databinding.RigaIndiceBindingImpl;
import valvoza.net.paginaeandroid.databinding.SearchDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Layout ids missing from the table give null rather than an exception, while a known layout with
 * a bad or missing tag throws.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to mean an
   * unknown layout; each code has exactly one case in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYDOCUMENTSFORPAGEAREA = 1;

  private static final int LAYOUT_BASEACTIVITY = 2;

  private static final int LAYOUT_CATEGORIAVIEWCEIL = 3;

  private static final int LAYOUT_DOCUMENTIVIEWCEIL = 4;

  private static final int LAYOUT_FRAGMENTCARRELLO = 5;

  private static final int LAYOUT_FRAGMENTGRIGLIA = 6;

  private static final int LAYOUT_LISTITEMDOCUMENTFORPRODUCTPAGE = 7;

  private static final int LAYOUT_PRODUCTROW = 8;

  private static final int LAYOUT_PRODUCTSFORPAGEAREA = 9;

  private static final int LAYOUT_PUBBLICAZIONEVIEWCEIL = 10;

  private static final int LAYOUT_RIGAINDICE = 11;

  private static final int LAYOUT_SEARCHDIALOG = 12;

  /**
   * Keys are R.layout ids and values are local codes, sized for its twelve entries; the static
   * block below fills it once, and after that it is only read.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    // Variant folders such as layout-sw600dp share one resource id, so each base layout needs only
    // one entry here; the variant is told apart later by its tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(valvoza.net.paginaeandroid.R.layout.activity_documents_for_page_area, LAYOUT_ACTIVITYDOCUMENTSFORPAGEAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(valvoza.net.paginaeandroid.R.layout.base_activity, LAYOUT_BASEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(valvoza.net.paginaeandroid.R.layout.categoria_view_ceil, LAYOUT_CATEGORIAVIEWCEIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(valvoza.net.paginaeandroid.R.layout.documenti_view_ceil, LAYOUT_DOCUMENTIVIEWCEIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(valvoza.net.paginaeandroid.R.layout.fragment_carrello, LAYOUT_FRAGMENTCARRELLO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(valvoza.net.paginaeandroid.R.layout.fragment_griglia, LAYOUT_FRAGMENTGRIGLIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(valvoza.net.paginaeandroid.R.layout.list_item_document_for_product_page, LAYOUT_LISTITEMDOCUMENTFORPRODUCTPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(valvoza.net.paginaeandroid.R.layout.product_row, LAYOUT_PRODUCTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(valvoza.net.paginaeandroid.R.layout.products_for_page_area, LAYOUT_PRODUCTSFORPAGEAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(valvoza.net.paginaeandroid.R.layout.pubblicazione_view_ceil, LAYOUT_PUBBLICAZIONEVIEWCEIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(valvoza.net.paginaeandroid.R.layout.riga_indice, LAYOUT_RIGAINDICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(valvoza.net.paginaeandroid.R.layout.search_dialog, LAYOUT_SEARCHDIALOG);
  }

  /**
   * Builds the binding for a single root view. Example: the fragment_griglia id maps to 6; a tag
   * of layout-sw600dp/fragment_griglia_0 then yields FragmentGrigliaBindingSw600dpImpl,
   * layout/fragment_griglia_0 yields FragmentGrigliaBindingImpl, any other tag throws
   * IllegalArgumentException, and an id not in the table returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing key comes back as 0, which fails the test below and falls through to the final
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout needs its tag to choose a variant, so an untagged root view is an error
      // rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch because every code the table can produce has a case here, and
      // each case either returns or throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDOCUMENTSFORPAGEAREA: {
          if ("layout/activity_documents_for_page_area_0".equals(tag)) {
            return new ActivityDocumentsForPageAreaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_documents_for_page_area is invalid. Received: " + tag);
        }
        // Two tags are accepted because base_activity has a default layout and an sw600dp layout,
        // each with its own binding class.
        case  LAYOUT_BASEACTIVITY: {
          if ("layout/base_activity_0".equals(tag)) {
            return new BaseActivityBindingImpl(component, view);
          }
          if ("layout-sw600dp/base_activity_0".equals(tag)) {
            return new BaseActivityBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for base_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_CATEGORIAVIEWCEIL: {
          if ("layout/categoria_view_ceil_0".equals(tag)) {
            return new CategoriaViewCeilBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for categoria_view_ceil is invalid. Received: " + tag);
        }
        case  LAYOUT_DOCUMENTIVIEWCEIL: {
          if ("layout/documenti_view_ceil_0".equals(tag)) {
            return new DocumentiViewCeilBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for documenti_view_ceil is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCARRELLO: {
          if ("layout/fragment_carrello_0".equals(tag)) {
            return new FragmentCarrelloBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_carrello is invalid. Received: " + tag);
        }
        // Like base_activity, this layout has a tablet-width variant, so the tag decides between
        // two binding classes.
        case  LAYOUT_FRAGMENTGRIGLIA: {
          if ("layout/fragment_griglia_0".equals(tag)) {
            return new FragmentGrigliaBindingImpl(component, view);
          }
          if ("layout-sw600dp/fragment_griglia_0".equals(tag)) {
            return new FragmentGrigliaBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_griglia is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDOCUMENTFORPRODUCTPAGE: {
          if ("layout/list_item_document_for_product_page_0".equals(tag)) {
            return new ListItemDocumentForProductPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_document_for_product_page is invalid. Received: " + tag);
        }
        case  LAYOUT_PRODUCTROW: {
          if ("layout/product_row_0".equals(tag)) {
            return new ProductRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for product_row is invalid. Received: " + tag);
        }
        case  LAYOUT_PRODUCTSFORPAGEAREA: {
          if ("layout/products_for_page_area_0".equals(tag)) {
            return new ProductsForPageAreaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for products_for_page_area is invalid. Received: " + tag);
        }
        case  LAYOUT_PUBBLICAZIONEVIEWCEIL: {
          if ("layout/pubblicazione_view_ceil_0".equals(tag)) {
            return new PubblicazioneViewCeilBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pubblicazione_view_ceil is invalid. Received: " + tag);
        }
        case  LAYOUT_RIGAINDICE: {
          if ("layout/riga_indice_0".equals(tag)) {
            return new RigaIndiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for riga_indice is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHDIALOG: {
          if ("layout/search_dialog_0".equals(tag)) {
            return new SearchDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_dialog is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from the lookup table.
    return null;
  }

  /**
   * Array form of the lookup. None of the twelve layouts produces a binding here: a null or empty
   * array returns null, a known layout whose first view has no tag throws, and every other path
   * returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the remaining views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverses the tag test in getDataBinder by turning a root tag string into its R.layout id.
   * Example: layout/base_activity_0 and layout-sw600dp/base_activity_0 both give
   * R.layout.base_activity, while a null or unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access here loads InnerLayoutIdLookup, so the HashMap is built only when a tag
    // lookup is actually made.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is present and maps to _all; SparseArray.get returns null for any other id.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Each call returns a new one-element list holding a new base-adapters mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the single binding-variable name, matching BR._all.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Capacity 14 fits the fourteen tag strings: one for each of the twelve layouts plus the two
   * sw600dp variants.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      sKeys.put("layout/activity_documents_for_page_area_0", valvoza.net.paginaeandroid.R.layout.activity_documents_for_page_area);
      sKeys.put("layout/base_activity_0", valvoza.net.paginaeandroid.R.layout.base_activity);
      // This second tag points at the same id, so getLayoutId resolves either variant to
      // base_activity.
      sKeys.put("layout-sw600dp/base_activity_0", valvoza.net.paginaeandroid.R.layout.base_activity);
      sKeys.put("layout/categoria_view_ceil_0", valvoza.net.paginaeandroid.R.layout.categoria_view_ceil);
      sKeys.put("layout/documenti_view_ceil_0", valvoza.net.paginaeandroid.R.layout.documenti_view_ceil);
      sKeys.put("layout/fragment_carrello_0", valvoza.net.paginaeandroid.R.layout.fragment_carrello);
      sKeys.put("layout/fragment_griglia_0", valvoza.net.paginaeandroid.R.layout.fragment_griglia);
      // As with base_activity, both fragment_griglia tags map to one resource id.
      sKeys.put("layout-sw600dp/fragment_griglia_0", valvoza.net.paginaeandroid.R.layout.fragment_griglia);
      sKeys.put("layout/list_item_document_for_product_page_0", valvoza.net.paginaeandroid.R.layout.list_item_document_for_product_page);
      sKeys.put("layout/product_row_0", valvoza.net.paginaeandroid.R.layout.product_row);
      sKeys.put("layout/products_for_page_area_0", valvoza.net.paginaeandroid.R.layout.products_for_page_area);
      sKeys.put("layout/pubblicazione_view_ceil_0", valvoza.net.paginaeandroid.R.layout.pubblicazione_view_ceil);
      sKeys.put("layout/riga_indice_0", valvoza.net.paginaeandroid.R.layout.riga_indice);
      sKeys.put("layout/search_dialog_0", valvoza.net.paginaeandroid.R.layout.search_dialog);
    }
  }
}
