/*
 * Fills one list row per ObjetoInsumo. The layout is inflated only when the list offers no view to
 * recycle, and the looked-up TextViews are kept in the row's tag so that recycled rows skip
 * findViewById.
 */
package br.com.selteren.cpmtracking.logbr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.bean.ObjetoInsumo;

import java.util.List;

/**
 * Linha de um insumo: código e volume. O holder fica na tag da linha.
 */
public class EntregaInsumosAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ObjetoInsumo> insumos;
    /**
     * Scratch reference that every getView call reassigns to the holder of the row being filled.
     */
    private ViewHolder holder;

    static class ViewHolder {
        private TextView textCodigo;
        private TextView textVolume;
    }

    public EntregaInsumosAdapter(Context context, List<ObjetoInsumo> insumos) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.insumos = insumos;
    }

    @Override
    public int getCount() {
        return insumos.size();
    }

    @Override
    public Object getItem(int position) {
        return insumos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The stored _id becomes the row id that the list hands to its item click listeners.
        return insumos.get(position).get_id();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated with the parent for layout params but not attached, because the list
            // attaches the row itself.
            view = inflater.inflate(R.layout.adapter_entrega_insumo, viewGroup, false);
            holder = new ViewHolder();
            holder.textCodigo = view.findViewById(R.id.textCodigo);
            holder.textVolume = view.findViewById(R.id.textVolume);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ObjetoInsumo insumo = insumos.get(position);
        holder.textCodigo.setText(insumo.getCodigo());
        // An insumo with volume 2 shows as "Volume: 2".
        holder.textVolume.setText("Volume: " + insumo.getVolume());
        return view;
    }

}
