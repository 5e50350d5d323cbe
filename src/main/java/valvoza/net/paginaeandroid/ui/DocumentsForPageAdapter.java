/*
 * Binds a list of PagDocumenti to rows showing a name, an optional description and an icon, and
 * reports a tapped row's document through OnItemClicked. onCreateViewHolder builds one click
 * lambda per holder. That lambda reads the row's position from the item view's tag, which
 * onBindViewHolder writes on each bind, so a click always looks up the element the row currently
 * shows.
 */
package valvoza.net.paginaeandroid.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import valvoza.net.paginaeandroid.R;
import valvoza.net.paginaeandroid.databinding.ListItemDocumentForProductPageBinding;
import valvoza.net.paginaeandroid.model.PagDocumenti;
import valvoza.net.paginaeandroid.util.Util;

import java.util.List;

public class DocumentsForPageAdapter extends RecyclerView.Adapter<DocumentsForPageAdapter.ViewHolder> {
    /**
     * The list is kept as given, not copied, and is indexed directly by adapter position.
     */
    private final List<PagDocumenti> mElements;
    private final OnItemClicked      listener;

    public DocumentsForPageAdapter(List<PagDocumenti> elements, OnItemClicked listener) {
        mElements 	= elements;
        this.listener 	= listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ViewHolder(
            ListItemDocumentForProductPageBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                    parent, false
                ).getRoot(),
            v -> {
                int position = (int) v.getTag();
                PagDocumenti element = mElements.get(position);
                // A null entry at the tapped position is not forwarded to the listener.
                if (element != null) {
                    listener.onItemClick(element);
                }
            }
        );
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        holder.itemView.setTag(position);
        PagDocumenti element = mElements.get(position);

        // Empty and null names both set an empty string, so a recycled row never keeps a previous
        // document's name.
        if (!TextUtils.isEmpty(element.nome)) {
            holder.mBinding.textViewNomeDocumento.setText(element.nome);
        } else {
            holder.mBinding.textViewNomeDocumento.setText("");
        }

        // The description view is removed from layout (GONE) instead of showing an empty line.
        if (!TextUtils.isEmpty(element.descrizione)) {
            holder.mBinding.textViewDescrizioneDocumento.setVisibility(View.VISIBLE);
            holder.mBinding.textViewDescrizioneDocumento.setText(element.descrizione);
        } else {
            holder.mBinding.textViewDescrizioneDocumento.setVisibility(View.GONE);
        }

        if (element.file != null && !element.file.isEmpty()) {
            // Util.getFileExtension gives an int code: codes 1 and 6 share the document marker, 2
            // gives the video marker, 4 the link marker, and any other code the zoom marker.
            switch (Util.getFileExtension(element.file)) {
                case 1:
                case 6:
                    holder.mBinding.imageDocumento.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.marker_documento_medium));
                    break;
                case 2:
                    holder.mBinding.imageDocumento.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.marker_video_medium));
                    break;
                case 4:
                    holder.mBinding.imageDocumento.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.marker_link_medium));
                    break;
                default:
                    holder.mBinding.imageDocumento.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.marker_zoom_medium));
                    break;
            }
        } else if (element.link != null && !element.link.isEmpty()) {
            holder.mBinding.imageDocumento.setImageDrawable(context.getResources().getDrawable(R.drawable.marker_link_medium));
        } else {
            // With neither a file nor a link the icon is cleared, so a recycled row's old icon
            // does not stay.
            holder.mBinding.imageDocumento.setImageDrawable(null);
        }
    }

    /**
     * @return the number of elements.
     */
    @Override
    public int getItemCount() {
        return mElements.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        ListItemDocumentForProductPageBinding mBinding;

        /**
         * The click listener comes from the adapter and is attached to the whole row.
         */
        public ViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
            itemView.setOnClickListener(listener);
        }
    }

    // allows clicks events to be caught
    public interface OnItemClicked {
        /**
         * Receives the element found at the tapped row's tagged position.
         */
        void onItemClick(PagDocumenti document);
    }
}
