/*
 * Shows photos stored as Base64 text in a RecyclerView. Each row is inflated once per view holder,
 * and each bind decodes the photo at that position into the row's image view. A long press on the
 * row's container passes that same FotoCompleta to the OnLongClick callback given to the
 * constructor. The list is held by reference, so its size at each getItemCount call sets how many
 * rows appear.
 */
package br.com.selteren.cpmtracking.logbr.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.bean.FotoCompleta;
import br.com.selteren.cpmtracking.logbr.utils.ImgUtils;

import java.util.List;

public class ListaFotosAdapter extends RecyclerView.Adapter {

    private List<FotoCompleta> fotos;
    private OnLongClick olc;

    public interface OnLongClick{
        void onLongClick(FotoCompleta fotoCompleta);
    }

    public ListaFotosAdapter(List<FotoCompleta> fotos, OnLongClick olc) {
        this.fotos = fotos;
        this.olc = olc;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_fotos, parent, false);
        return new ListaFotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ListaFotoViewHolder vGaleria = (ListaFotoViewHolder) holder;
        FotoCompleta fotoCompleta = fotos.get(position);

        // The listener is replaced on every bind, so a recycled row reports the photo it shows
        // now; returning true consumes the long press.
        vGaleria.containerFoto.setOnLongClickListener(v -> {
            olc.onLongClick(fotoCompleta);
            return true;
        });

        // The Base64 text is decoded again each time a row is rebound, for example when it scrolls
        // back into view.
        vGaleria.imageView.setImageBitmap(ImgUtils.converteImgBase64ToBitmap(fotoCompleta.getFoto()));
        vGaleria.imageView.setAdjustViewBounds(true);
    }

    @Override
    public int getItemCount() {
        return fotos.size();
    }

    private static class ListaFotoViewHolder extends RecyclerView.ViewHolder{

        private final ImageView imageView;
        private final ConstraintLayout containerFoto;

        public ListaFotoViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.viewImg);
            this.containerFoto = itemView.findViewById(R.id.containerFoto);
        }
    }
}
