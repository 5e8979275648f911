/*
 * Shows each Objeto in the platform's one-line list item. It reuses the recycled view when one is
 * given and looks up its text view on every call.
 */
package br.com.selteren.cpmtracking.logbr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;

import java.util.List;

/**
 * Objetos coletados ainda por entregar: a etiqueta do objeto, ou a da caixa quando a linha é uma
 * caixa (numCaixa preenchido).
 */
public class EntregaObjetoNaoLidosAdapter extends BaseAdapter {

    private final Context context;
    private final List<Objeto> objetos;

    public EntregaObjetoNaoLidosAdapter(Context context, List<Objeto> objetos) {
        this.context = context;
        this.objetos = objetos;
    }

    @Override
    public int getCount() {
        return objetos.size();
    }

    @Override
    public Object getItem(int position) {
        return objetos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The stored _id is the row id that the list reports to its click listeners.
        return objetos.get(position).get_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        Objeto objeto = objetos.get(position);
        TextView texto = view.findViewById(android.R.id.text1);
        // numCaixa must be non-null, since equals is called on it. With numCaixa "C10" the row
        // reads "Caixa: C10"; when numCaixa equals the empty string, the object's own number is
        // shown.
        texto.setText(objeto.getNumCaixa().equals("") ? objeto.getNumObjeto() : "Caixa: " + objeto.getNumCaixa());

        return view;
    }
}
