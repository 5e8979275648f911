package br.com.selteren.cpmtracking.logbr.ui.adapter;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.ColetaCaixaPublico;
import br.com.selteren.cpmtracking.logbr.db.bean.CaixaPublico;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.util.List;

/**
 * Caixas públicas coletadas: número, temperatura e data da leitura. O menu de contexto de cada
 * linha é montado aqui, com a posição da linha como ordem do item, que ColetaCaixaPublico lê com
 * getOrder() para achar a caixa.
 */
public class ColetaCaixaPublicoAdapter extends RecyclerView.Adapter {

    private ColetaCaixaPublico activity;
    private List<CaixaPublico> caixas;

    public ColetaCaixaPublicoAdapter(ColetaCaixaPublico activity, List<CaixaPublico> caixas) {
        this.activity = activity;
        this.caixas = caixas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_coleta_caixa_publico, parent, false);
        return new CaixaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CaixaViewHolder vCaixa = (CaixaViewHolder) holder;
        CaixaPublico caixa = caixas.get(position);

        vCaixa.textNumCaixa.setText(caixa.getNumCaixa());
        vCaixa.textTemperatura.setText(caixa.getTemepratura() + " °C");
        vCaixa.textDtLeitura.setText(Utils.formatDataBySubstring(caixa.getDtLeitura()));

        // A posição é lida na hora do toque longo, pois linhas removidas mudam as posições.
        vCaixa.itemView.setOnCreateContextMenuListener((menu, v, menuInfo) ->
                menu.add(Menu.NONE, R.id.actionDeletar, vCaixa.getAdapterPosition(), "Excluir"));
    }

    @Override
    public int getItemCount() {
        return caixas.size();
    }

    private static class CaixaViewHolder extends RecyclerView.ViewHolder {

        private final TextView textNumCaixa, textTemperatura, textDtLeitura;

        public CaixaViewHolder(View itemView) {
            super(itemView);
            this.textNumCaixa = itemView.findViewById(R.id.textNumCaixa);
            this.textTemperatura = itemView.findViewById(R.id.textTemperatura);
            this.textDtLeitura = itemView.findViewById(R.id.textDtLeitura);
        }
    }
}
