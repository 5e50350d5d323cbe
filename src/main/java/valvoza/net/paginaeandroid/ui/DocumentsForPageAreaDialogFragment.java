/*
 * Shows a dialog listing the documents attached to one page area and hands the chosen document
 * back to a Listener. The caller chains setIdRemotoArea and setListener before showing it. On each
 * onResume the window is sized and the list is rebuilt: the area's elements come from Controller,
 * and each one is looked up as a PagDocumenti by its id_elementi. Selecting a row notifies the
 * listener and dismisses the dialog.
 */
package valvoza.net.paginaeandroid.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvoza.net.paginaeandroid.R;
import valvoza.net.paginaeandroid.businesslogic.Controller;
import valvoza.net.paginaeandroid.databinding.ActivityDocumentsForPageAreaBinding;
import valvoza.net.paginaeandroid.model.PagAree2Elementi;
import valvoza.net.paginaeandroid.model.PagDocumenti;
import valvoza.net.paginaeandroid.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DocumentsForPageAreaDialogFragment extends DialogFragment {

    private ActivityDocumentsForPageAreaBinding mBinding;
    /**
     * The area id is held only in this field and is not stored in the fragment arguments.
     */
    private Integer mIdRemotoArea;
    public Listener mListener;

    /**
     * Required empty public constructor
     */
    public DocumentsForPageAreaDialogFragment() {

    }

    /**
     * Returns this so the setters can be chained, for example new
     * DocumentsForPageAreaDialogFragment().setIdRemotoArea(id).setListener(l).
     */
    public DocumentsForPageAreaDialogFragment setIdRemotoArea(Integer idRemotoArea) {
        mIdRemotoArea = idRemotoArea;
        return this;
    }

    public DocumentsForPageAreaDialogFragment setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_documents_for_page_area, container, false);
        mBinding = DataBindingUtil.bind(view);
        // The no-title feature has to be requested before the dialog gets its content, which is
        // why it is done here in onCreateView.
        Objects.requireNonNull(getDialog()).getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mBinding.buttonCloseDocumentContainer.setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getContext();
        if (context instanceof Activity) {
            // Util.setDialogSize sizes the window only when the context is an Activity; otherwise
            // the window fills the screen.
            Util.setDialogSize(Objects.requireNonNull(getDialog()), (Activity) context);
        } else {
            Objects.requireNonNull(getDialog()).getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        }
        // The list is rebuilt on every resume, so each resume installs a fresh adapter built from
        // the current data.
        loadElement();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Context context = getContext();
        if (context instanceof Activity) {
            // A configuration change only resizes the window and does not reload the list.
            Util.setDialogSize(Objects.requireNonNull(getDialog()), (Activity) context);
        }
    }

    public void loadElement() {
        List<PagDocumenti> elementList = new ArrayList<>();
        for (PagAree2Elementi areaElement : Controller.getPageAreaElements(mIdRemotoArea)) {
            // Elements with no matching document come back null and are skipped; for example,
            // three area elements with one missing document give two rows.
            PagDocumenti document = (PagDocumenti) Controller.getElementByIdRemoto(PagDocumenti.class, areaElement.id_elementi);
            if (document != null) {
                elementList.add(document);
            }
        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mBinding.elements.setLayoutManager(layoutManager);
        mBinding.elements.setAdapter(new DocumentsForPageAdapter(elementList, document -> {
            // Without a listener a tap does nothing, and the dialog stays open.
            if (mListener != null) {
                mListener.onDocumentSelected(document);
                dismiss();
            }
        }));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
        );
        // The divider is added only once, because loadElement runs on every resume and each call
        // would otherwise stack another divider.
        if (mBinding.elements.getItemDecorationCount() == 0) {
            mBinding.elements.addItemDecoration(dividerItemDecoration);
        }
    }

    public interface Listener {
        void onDocumentSelected(PagDocumenti element);
    }
}
