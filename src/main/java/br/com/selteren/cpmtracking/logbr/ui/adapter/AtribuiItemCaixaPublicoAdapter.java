/*
 * Binds each public box of the movement to a row whose Atribuir button moves the point's pending
 * labelled volumes into that box. A click reads the volumes from ObjetoModel and writes the box
 * number and temperature onto each one. It then deletes the box's placeholder object and recounts,
 * so the numbers shown come from the stored rows after those writes. The counters and the
 * Finalizar button are static fields of AtribuiItemCaixaPublico, which must already hold that
 * screen's views before any click.
 */
package br.com.selteren.cpmtracking.logbr.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.AtribuiItemCaixaPublico;
import br.com.selteren.cpmtracking.logbr.db.bean.CaixaPublico;
import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;

import java.util.List;

/**
 * Caixas públicas da movimentação. "Atribuir" põe na caixa os volumes etiquetados do ponto que
 * ainda estão sem caixa, apaga o objeto "Vazio" da caixa e atualiza os contadores e o botão
 * Finalizar estáticos de AtribuiItemCaixaPublico.
 */
public class AtribuiItemCaixaPublicoAdapter extends RecyclerView.Adapter {

    /**
     * Used for its application context, which every ObjetoModel call needs, and as the context of
     * the Toasts.
     */
    private AtribuiItemCaixaPublico activity;
    private List<CaixaPublico> caixas;
    /**
     * Its idSol and idMov select both the volumes and the counts; every box in the list works on
     * this same point.
     */
    private Ponto ponto;

    public AtribuiItemCaixaPublicoAdapter(AtribuiItemCaixaPublico activity, List<CaixaPublico> caixas, Ponto ponto) {
        this.activity = activity;
        this.caixas = caixas;
        this.ponto = ponto;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_atribui_item_caixa_publico, parent, false);
        return new CaixaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CaixaViewHolder vCaixa = (CaixaViewHolder) holder;
        CaixaPublico caixa = caixas.get(position);

        vCaixa.textNumCaixa.setText(caixa.getNumCaixa());
        vCaixa.textTemperatura.setText(caixa.getTemepratura() + " °C");
        // The lambda captures this row's box at bind time, and a rebind replaces the listener, so
        // a recycled row assigns to the box it now shows.
        vCaixa.btnAtribuir.setOnClickListener(v -> atribuirVolumes(caixa));
    }

    @Override
    public int getItemCount() {
        return caixas.size();
    }

    private void atribuirVolumes(CaixaPublico caixa) {
        List<Objeto> volumes = ObjetoModel.listaObjetosComEtiquetaByIdSolSemCaixa(activity.getApplicationContext(), ponto.getIdSol(), ponto.getIdMov());

        // An empty result ends here with a Toast, leaving the stored rows, the counters and the
        // button as they were.
        if (volumes.size() == 0) {
            Toast.makeText(activity, "Nenhum volume sem caixa neste ponto.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Os volumes levam o número e a temperatura da caixa, que deixa de ser "Vazio".
        for (Objeto volume : volumes) {
            volume.setNumCaixa(caixa.getNumCaixa());
            volume.setTemperatura(caixa.getTemepratura());
            ObjetoModel.atualizar(activity.getApplicationContext(), volume);
        }
        // Runs after the loop, so the placeholder is removed only when at least one volume was
        // written to this box.
        ObjetoModel.deletarObjetoVazioByNumCaixa(activity.getApplicationContext(), ponto.getIdMov(), caixa.getNumCaixa());

        // Recounts before the Toast; for example, 3 volumes assigned give "3 volume(s)
        // atribuído(s) à caixa " followed by the box number.
        atualizarContadores();
        Toast.makeText(activity, volumes.size() + " volume(s) atribuído(s) à caixa " + caixa.getNumCaixa() + ".", Toast.LENGTH_SHORT).show();
    }

    private void atualizarContadores() {
        // The same count is run with true and with false, and their equality drives the button
        // below: 5 and 5 enable Finalizar, 4 and 5 disable it.
        int realizados = ObjetoModel.countObjetoComEtiquetaByIdSol(activity.getApplicationContext(), ponto.getIdMov(), ponto.getIdSol(), true);
        int total = ObjetoModel.countObjetoComEtiquetaByIdSol(activity.getApplicationContext(), ponto.getIdMov(), ponto.getIdSol(), false);
        // Counted by movement only, unlike the two counts above, which also use the solicitation.
        int semEtiqueta = ObjetoModel.countObjetoSemEtiquetaByIdMov(activity.getApplicationContext(), ponto.getIdMov());

        AtribuiItemCaixaPublico.textQtdeRealizados.setText(String.valueOf(realizados));
        AtribuiItemCaixaPublico.textQtdeTotal.setText(String.valueOf(total));
        AtribuiItemCaixaPublico.textQtdeSemEtiqueta.setText(String.valueOf(semEtiqueta));
        // Mesma regra da tela: finalizar só quando todos os volumes etiquetados estão em caixas.
        AtribuiItemCaixaPublico.btnFinalizar.setEnabled(realizados == total);
    }

    private static class CaixaViewHolder extends RecyclerView.ViewHolder {

        private final TextView textNumCaixa, textTemperatura;
        private final Button btnAtribuir;

        public CaixaViewHolder(View itemView) {
            super(itemView);
            this.textNumCaixa = itemView.findViewById(R.id.textNumCaixa);
            this.textTemperatura = itemView.findViewById(R.id.textTemperatura);
            this.btnAtribuir = itemView.findViewById(R.id.btnAtribuir);
        }
    }
}
