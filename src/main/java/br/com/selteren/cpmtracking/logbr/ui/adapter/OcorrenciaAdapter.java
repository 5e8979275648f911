/*
 * Adapts a list of Ocorrencia to rows that show only their text. It reuses any recycled row and
 * looks up the text view on every call.
 */
package br.com.selteren.cpmtracking.logbr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.bean.Ocorrencia;

import java.util.List;

/**
 * Linhas da ListaOcorrencias: o texto de cada ocorrência.
 */
public class OcorrenciaAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Ocorrencia> ocorrencias;

    public OcorrenciaAdapter(Context context, List<Ocorrencia> ocorrencias) {
        // Taken once from the context given at construction; every row is inflated with it.
        this.inflater = LayoutInflater.from(context);
        this.ocorrencias = ocorrencias;
    }

    @Override
    public int getCount() {
        return ocorrencias.size();
    }

    @Override
    public Object getItem(int position) {
        return ocorrencias.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The stored _id becomes the row id, so an item click receives the occurrence's id
        // directly.
        return ocorrencias.get(position).get_id();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated only when the list offers no recycled row, and not attached to the parent.
            view = inflater.inflate(R.layout.adapter_ocorrencia, viewGroup, false);
        }

        ((TextView) view.findViewById(R.id.textOcorrencia)).setText(ocorrencias.get(position).getOcorrencia());
        return view;
    }
}
