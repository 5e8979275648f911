/*
 * Shows each Ponto only by its name text, with a background color chosen by tipoPonto. It uses the
 * same inflate-or-reuse scheme as PontoAdapter: a ViewHolder kept in the row's tag, and a holder
 * field reassigned on every getView call before the row's views are written. Unlike PontoAdapter,
 * a pending Ponto here always gets the plain item color, whatever its entrega value.
 */
package br.com.selteren.cpmtracking.logbr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;

import java.util.List;

public class PontoPendenteAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Ponto> pontos;
    private ViewHolder holder;
    private Context context;

    static class ViewHolder {
        private TextView textNome2;
        private ConstraintLayout layoutPai;
    }

    public PontoPendenteAdapter(Context context, List<Ponto> pontos) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pontos = pontos;
    }

    @Override
    public int getCount() {
        return pontos.size();
    }

    @Override
    public Object getItem(int position) {
        return pontos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the Ponto's _id, not its position.
        return pontos.get(position).get_id();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The inflated row's holder is stored in its tag, so a later reuse only reads it back.
            view = inflater.inflate(R.layout.adapter_ponto_pendente, null);
            holder = new ViewHolder();
            holder.textNome2 = view.findViewById(R.id.textNome2);
            holder.layoutPai = view.findViewById(R.id.layoutPai);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.textNome2.setText(pontos.get(position).getPonto());

        // tipoPonto: 1 finalizado, 5 pendente, 9 não realizado
        if (pontos.get(position).getTipoPonto() == 1)
            holder.layoutPai.setBackgroundColor(context.getResources().getColor(R.color.adapterItemSuccess));
        else if (pontos.get(position).getTipoPonto() == 5)
            holder.layoutPai.setBackgroundColor(context.getResources().getColor(R.color.adapterItem));
        else if (pontos.get(position).getTipoPonto() == 9)
            holder.layoutPai.setBackgroundColor(context.getResources().getColor(R.color.adapterItemDanger));
        // A tipoPonto other than 1, 5 or 9 matches no branch, so a reused row keeps the color set
        // for its previous Ponto.
        return view;
    }

}
