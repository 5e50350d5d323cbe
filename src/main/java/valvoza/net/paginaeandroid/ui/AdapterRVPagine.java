/*
 * Shows a list of page or publication thumbnails from a list of PagPagine and highlights the item
 * at selectedPosition. The pubblicazioni flag picks one of two modes for the whole adapter. In
 * page mode each item gets a page-number label, and a tap moves the highlight and calls
 * changePageFromMenu on the host activity. In publication mode items whose publication
 * Controller.isPubblicazioneNew reports as new are dimmed. A tap on one of those only opens an
 * alert; a tap on any other moves the highlight and calls changePubblicazioneFromMenu. The context
 * passed in must be an ActivityDocumento, because every bind casts it to that type.
 */
package valvoza.net.paginaeandroid.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import valvoza.net.paginaeandroid.R;
import valvoza.net.paginaeandroid.businesslogic.Controller;
import valvoza.net.paginaeandroid.model.PagPagine;
import valvoza.net.paginaeandroid.model.PagPubblicazioni;
import valvoza.net.paginaeandroid.util.Util;

import java.util.ArrayList;

public class AdapterRVPagine extends RecyclerView.Adapter<AdapterRVPagine.ViewHolder> {
    private static final String TAG = "AdapterRVPagine";
    ArrayList<PagPagine> pagine;
    Context context;
    /**
     * Index into pagine of the highlighted item; each bind compares its position against this
     * value, and it is public so code outside the adapter can read or set it.
     */
    public int selectedPosition;
    /**
     * True when items stand for publications (read through id_pubblicazioni), false when they are
     * pages of the single publication held in pubblicazione.
     */
    private boolean pubblicazioni;
    /**
     * Read only in page mode, where Util.convertPageNumber uses it to build each page label.
     */
    private PagPubblicazioni pubblicazione;
    public AdapterRVPagine(ArrayList<PagPagine> pagine, Context context, int selectedPos, boolean pubblicazioni , PagPubblicazioni pubblicazione) {
        this.pagine = pagine;
        this.context = context;
        this.selectedPosition =selectedPos;
        this.pubblicazioni = pubblicazioni;
        this.pubblicazione = pubblicazione;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_view_ceil, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The cast throws ClassCastException if the adapter was built with any other kind of
        // Context.
        final ActivityDocumento parent = (ActivityDocumento)context;
        final PagPagine pagina = pagine.get(position);
        // A background is set in both branches because recycled holders keep whatever border they
        // had for their previous position.
        if (position == selectedPosition) {
            holder.imageViewBorder.setBackground(context.getResources().getDrawable(R.drawable.rounded_imgview_selected));
        } else {
            holder.imageViewBorder.setBackground(context.getResources().getDrawable(R.drawable.rounded_imgview));
        }
        final Bitmap imagePagina = Controller.getImagePagina(pagina);
        if(imagePagina != null) {
            holder.imageView.setImageBitmap(imagePagina);
        } else {
            // The image is cleared when there is no bitmap so a recycled row does not keep showing
            // another page's thumbnail.
            holder.imageView.setImageDrawable(null);
        }

        // In publication mode the pageNumber label is never written.
        if(!pubblicazioni) {
            String pageNumber = Util.convertPageNumber(pagina,pubblicazione);
            holder.pageNumber.setText(pageNumber);
        }
        // Alpha is reset to 1 in the else branch for the same reason as the border: a recycled
        // holder may have been dimmed for an earlier item.
        if( pubblicazioni && Controller.isPubblicazioneNew(pagina.id_pubblicazioni)) {
            holder.imageView.setAlpha(0.4f);
        } else {
            holder.imageView.setAlpha(1f);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!pubblicazioni) {
                    // Page mode stores the tapped position and sends it to the activity before its
                    // row is redrawn; the old row is notified first so its highlight goes.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    parent.changePageFromMenu(selectedPosition);
                    notifyItemChanged(selectedPosition);
                }
                else {
                    // For a new publication the selection and highlight stay unchanged; only the
                    // dialog appears, and its OK button just closes it.
                    if(Controller.isPubblicazioneNew(pagina.id_pubblicazioni)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.attenzione);
                        builder.setMessage(R.string.scaricare_pubblicazione);
                        builder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                           }
                        });
                        builder.create().show();
                    }
                    else {
                        // Unlike page mode, both rows are redrawn before the activity is told
                        // about the new publication.
                        notifyItemChanged(selectedPosition);
                        selectedPosition = position;
                        notifyItemChanged(selectedPosition);
                        parent.changePubblicazioneFromMenu(selectedPosition);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read from the list passed to the constructor, which is kept by reference
        // rather than copied.
        return pagine.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView imageViewBorder;
        public TextView pageNumber;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgView_preview);
            imageViewBorder = itemView.findViewById(R.id.imgView_preview_border);
            pageNumber = itemView.findViewById(R.id.pageNumber);
        }
    }

}
