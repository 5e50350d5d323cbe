/*
 * RecyclerView adapter that shows a list of PagDocumenti, one row per item. Rows are inflated
 * through DocumentiViewCeilBinding. ViewHolder.bind fills in the title, the optional description
 * and an icon chosen from the file's type code. A tap on a row calls selectedDocumento on the
 * hosting ActivityDocumento, so rows must be inflated in that activity's context.
 */
package valvoza.net.paginaeandroid.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import valvoza.net.paginaeandroid.R;
import valvoza.net.paginaeandroid.databinding.DocumentiViewCeilBinding;
import valvoza.net.paginaeandroid.model.PagDocumenti;
import valvoza.net.paginaeandroid.util.Util;

import java.util.ArrayList;

public class AdapterRVDocumenti extends RecyclerView.Adapter<AdapterRVDocumenti.ViewHolder> {

    private final static String TAG = "AdapterRVDocumenti";
    Context context;
    ArrayList<PagDocumenti> documenti;

    public AdapterRVDocumenti(Context context, ArrayList<PagDocumenti> documenti) {
        this.context = context;
        // The list is kept by reference; changes to it appear only after the adapter is notified.
        this.documenti = documenti;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because the RecyclerView adds the row view itself.
        DocumentiViewCeilBinding binding = DocumentiViewCeilBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(documenti.get(position));
    }

    @Override
    public int getItemCount() {
        return documenti.size();
    }

    /***
     * ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final DocumentiViewCeilBinding binding;

        public ViewHolder(DocumentiViewCeilBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(PagDocumenti documento) {

            final Context ctx = binding.getRoot().getContext();

            // This cast throws ClassCastException unless the RecyclerView's context is an
            // ActivityDocumento.
            final ActivityDocumento activity = (ActivityDocumento) ctx;

            binding.titolo.setText(documento.nome);

            // An empty or null description hides the view with GONE so it takes no space; VISIBLE
            // is set again in the other branch because holders are reused for other items.
            if(TextUtils.isEmpty(documento.descrizione)){
                binding.descrizione.setVisibility(View.GONE);
            } else{
                binding.descrizione.setVisibility(View.VISIBLE);
                binding.descrizione.setText(documento.descrizione);
            }

            //Controllo per icona
            int ext = Util.getFileExtension(documento.file);
            switch(ext){
                case 1:
                    binding.img.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.marker_documento_medium));
                    break;
                case 2:
                    binding.img.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.marker_video_medium));
                    break;
                case 4:
                    binding.img.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.marker_link_medium));
                    break;
                case 6:
                    binding.img.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.marker_documento_medium));
                    break;
                default:
                    binding.img.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.marker_zoom_medium));
                    break;
            }

            // The lambda captures this item's documento, so each rebind replaces the listener with
            // one for the new item.
            binding.getRoot().setOnClickListener(v -> activity.selectedDocumento(documento));

        }


    }
}
