/*
 * Turns each Rota into a row showing its name and its getDtRota value, labelled as the start. It
 * reuses recycled rows and looks up both text views on every call.
 */
package br.com.selteren.cpmtracking.logbr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.bean.Rota;

import java.util.List;

/**
 * Linhas da ListaRotas: nome da rota e hora de início.
 */
public class RotaAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Rota> rotas;

    public RotaAdapter(Context context, List<Rota> rotas) {
        this.inflater = LayoutInflater.from(context);
        this.rotas = rotas;
    }

    @Override
    public int getCount() {
        return rotas.size();
    }

    @Override
    public Object getItem(int position) {
        return rotas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the stored _id of each route.
        return rotas.get(position).get_id();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated only when no recycled row is given.
            view = inflater.inflate(R.layout.adapter_rota, viewGroup, false);
        }

        // A route whose getDtRota returns X shows "Início: X" under its name.
        Rota rota = rotas.get(position);
        ((TextView) view.findViewById(R.id.textRota)).setText(rota.getRota());
        ((TextView) view.findViewById(R.id.textHoraInicio)).setText("Início: " + rota.getDtRota());
        return view;
    }
}
