/*
 * Shows a ready list of point search results in a RecyclerView. Each row has the point name, the
 * address with its district, and the city with its state. The list is kept by reference, and
 * getItemCount reads its size directly. The listener learns in the constructor whether the list is
 * empty, and on a row tap it gets the tapped item and its current position.
 */
package br.com.selteren.cpmtracking.logbr.sistema_dedicadas.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicada;

import java.util.List;

/**
 * Results of the server search: point, address and city. The list arrives ready, and the
 * constructor reports onEmpty or onComplete at once.
 */
public class AutoCompletePontosEnderecosAdapter extends RecyclerView.Adapter<AutoCompletePontosEnderecosAdapter.PontoViewHolder> {

	private final List<PontoEnderecoDedicada> mPontos;
	private final PontosAdapterListener mListener;

	public interface PontosAdapterListener {
		void onComplete();

		void onEmpty();

		void onClick(PontoEnderecoDedicada pontoEnderecoDedicada, int pos);
	}

	public AutoCompletePontosEnderecosAdapter(Context context, List<PontoEnderecoDedicada> pontos, PontosAdapterListener listener) {
		this.mPontos = pontos;
		this.mListener = listener;

		// This fires before the adapter is attached to any RecyclerView, so the listener has to be
		// ready to react at construction time. The list is not checked again if it changes later.
		if (mPontos.isEmpty()) {
			mListener.onEmpty();
		} else {
			mListener.onComplete();
		}
	}

	@Override
	public PontoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_auto_complete_pontos_enderecos, parent, false);
		return new PontoViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PontoViewHolder holder, int position) {
		final PontoEnderecoDedicada ponto = mPontos.get(position);

		holder.textPonto.setText(ponto.getPonto());
		// Example: an endereco of "X" and a bairro of "Y" show as "X - Y"; cidade and uf become
		// "cidade/uf" the same way. A null part prints as the text "null".
		holder.textEndereco.setText(String.format("%s - %s", ponto.getEndereco(), ponto.getBairro()));
		holder.textCidade.setText(String.format("%s/%s", ponto.getCidade(), ponto.getUf()));

		// The position is read at click time, so a recycled row reports where it is now.
		holder.itemView.setOnClickListener(v -> mListener.onClick(ponto, holder.getAdapterPosition()));
	}

	@Override
	public int getItemCount() {
		return mPontos.size();
	}

	static class PontoViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The three views are looked up once per holder, when the row is inflated, and reused on
		 * every later bind.
		 */
		private final TextView textPonto, textEndereco, textCidade;

		PontoViewHolder(View itemView) {
			super(itemView);
			textPonto = itemView.findViewById(R.id.textPonto);
			textEndereco = itemView.findViewById(R.id.textEndereco);
			textCidade = itemView.findViewById(R.id.textCidade);
		}
	}
}
