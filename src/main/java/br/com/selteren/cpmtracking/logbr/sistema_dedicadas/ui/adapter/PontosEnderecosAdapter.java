package br.com.selteren.cpmtracking.logbr.sistema_dedicadas.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.assistant.controller.PontoEnderecoController;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicada;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicadaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Points of the dedicated route. With selecionados, the points chosen in PontoEnderecoController,
 * in the order chosen and with their attendance type; otherwise the stored collection points not
 * chosen yet, filtered by the query. The callers build it off the UI thread: the data is loaded
 * and onComplete/onEmpty fired in the constructor, which touches no view.
 */
public class PontosEnderecosAdapter extends RecyclerView.Adapter<PontosEnderecosAdapter.PontoViewHolder> {

	private final List<PontoEnderecoDedicada> mPontos;
	private final PontosAdapterListener mListener;
	private final boolean mSelecionados;

	public interface PontosAdapterListener {
		void onComplete();

		void onEmpty();

		void onClick(PontoEnderecoDedicada pontoEnderecoDedicada, int pos);
	}

	public PontosEnderecosAdapter(Context context, String query, boolean selecionados, PontosAdapterListener listener) {
		this.mListener = listener;
		this.mSelecionados = selecionados;

		final PontoEnderecoController controller = new PontoEnderecoController(context);
		// Ids in the order chosen, for example "12,7"; "" when nothing is chosen.
		final String idsSelecionados = controller.getIdsPontosConcat();

		if (selecionados) {
			mPontos = new ArrayList<>();
			for (String id : idsSelecionados.split(",")) {
				// A chosen id with no stored row is left out.
				PontoEnderecoDedicada ponto = PontoEnderecoDedicadaModel.getById(context, id);
				if (ponto != null) {
					ponto.setTipoAtendimento(controller.getTipoAtendimento(ponto.getIdPonto()));
					mPontos.add(ponto);
				}
			}
		} else if (query.equals("")) {
			mPontos = PontoEnderecoDedicadaModel.getAllInTipoPonto(context, idsSelecionados);
		} else {
			mPontos = PontoEnderecoDedicadaModel.getAllByPesquisaInTipoPonto(context, query, idsSelecionados);
		}

		if (mPontos.isEmpty()) {
			mListener.onEmpty();
		} else {
			mListener.onComplete();
		}
	}

	@Override
	public PontoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pontos_enderecos, parent, false);
		return new PontoViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PontoViewHolder holder, int position) {
		final PontoEnderecoDedicada ponto = mPontos.get(position);

		holder.textPonto.setText(ponto.getPonto());
		holder.textEndereco.setText(String.format("%s - %s, %s/%s", ponto.getEndereco(), ponto.getBairro(), ponto.getCidade(), ponto.getUf()));
		// The attendance type shows only on the chosen points; stored points are all collection.
		holder.textTipoAtendimento.setVisibility(mSelecionados ? View.VISIBLE : View.GONE);
		holder.textTipoAtendimento.setText(getNomeAtendimento(ponto.getTipoAtendimento()));

		// The position is read at click time, so a recycled row reports where it is now.
		holder.itemView.setOnClickListener(v -> mListener.onClick(ponto, holder.getAdapterPosition()));
	}

	@Override
	public int getItemCount() {
		return mPontos.size();
	}

	private String getNomeAtendimento(int tipoAtendimento) {
		if (tipoAtendimento == PontoEnderecoDedicada.TIPO_ATEND_FINAL) return "Entrega final";
		if (tipoAtendimento == PontoEnderecoDedicada.TIPO_ATEND_ENTREGA) return "Entrega intermediária";
		return "Coleta";
	}

	static class PontoViewHolder extends RecyclerView.ViewHolder {
		private final TextView textPonto, textEndereco, textTipoAtendimento;

		PontoViewHolder(View itemView) {
			super(itemView);
			textPonto = itemView.findViewById(R.id.textPonto);
			textEndereco = itemView.findViewById(R.id.textEndereco);
			textTipoAtendimento = itemView.findViewById(R.id.textTipoAtendimento);
		}
	}
}
