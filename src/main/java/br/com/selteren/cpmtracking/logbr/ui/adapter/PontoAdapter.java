/*
 * Fills a BaseAdapter with one row per Ponto. getView inflates a new row or reuses a recycled one,
 * keeps its views in a ViewHolder stored in the row's tag, and points the shared holder field at
 * it. The xml, xmlDZero, xmlJanelaInicio, definirBackground and xmlTipoOperacao helpers then all
 * write through that field, so they must run after it is set and within the same getView call.
 * Texts are small HTML snippets that StringXmlUtils.getHtml turns into styled text. Optional lines
 * are hidden when their value is a placeholder such as "" or "0", and the row color follows
 * tipoPonto.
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
import br.com.selteren.cpmtracking.logbr.utils.StringXmlUtils;

import java.util.List;

public class PontoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Ponto> pontos;
    /**
     * Holds the ViewHolder of the row being built; it is reassigned on every getView, so it is
     * valid only inside that call.
     */
    private ViewHolder holder;
    private Context context;

    static class ViewHolder {
        private TextView textNome, textEndereco, textSituacao, textJanela,
                textComplemento, textOperacao, textDZero, textCliente;
        private ConstraintLayout layoutPai;
    }

    public PontoAdapter(Context context, List<Ponto> pontos) {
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
        // Uses the Ponto's own _id as the row id, so the id follows the data rather than the
        // position.
        return pontos.get(position).get_id();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A null view means no recycled row is available; otherwise its tag already holds the
        // ViewHolder made here, which spares repeated findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_ponto, null);
            holder = new ViewHolder();
            holder.textNome = view.findViewById(R.id.textNome);
            holder.textEndereco = view.findViewById(R.id.textEndereco);
            holder.textComplemento = view.findViewById(R.id.textComplemento);
            holder.textJanela = view.findViewById(R.id.textJanela);
            holder.textOperacao = view.findViewById(R.id.textOperacao);
            holder.layoutPai = view.findViewById(R.id.layoutPai);
            holder.textDZero = view.findViewById(R.id.textDZero);
            holder.textSituacao = view.findViewById(R.id.textSituacao);
            holder.textCliente = view.findViewById(R.id.textCliente);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A recycled row still shows what its previous Ponto set, so every helper sets each view's
        // text or visibility on every call; xml must run before xmlJanelaInicio, because the
        // latter only decides whether the text xml wrote is shown.
        xml(pontos.get(position));
        xmlDZero(pontos.get(position).getdZero());
        xmlJanelaInicio(pontos.get(position).getJanelaInicio());
        definirBackground(position);
        xmlTipoOperacao(pontos.get(position).getRefeito(),
                        pontos.get(position).getEntrega(),
                        pontos.get(position).getTipoOperacao());
        return view;
    }

    private void xml(Ponto ponto){
        holder.textNome.setText(StringXmlUtils.getHtml("<b>"+ponto.getPonto()+" - "+ponto.getIdSol()+"</b>"));
        holder.textEndereco.setText(StringXmlUtils.getHtml("<b>Endereço: </b>"+ponto.getEndereco()+" "+ponto.getBairro()+" "+ponto.getCidade()));
        holder.textJanela.setText(StringXmlUtils.getHtml("<b>"+ponto.getJanelaInicio()+" - "+ponto.getJanelaFim()+"</b>"));
        // ocultar is true exactly when complemento is "" or "0"; for example, "0" hides the line
        // and "Sala 2" shows it. The text is set either way.
        boolean ocultar = !(!ponto.getComplemento().equals("") && !ponto.getComplemento().equals("0"));
        holder.textComplemento.setVisibility(ocultar?View.GONE:View.VISIBLE);
        holder.textComplemento.setText(StringXmlUtils.getHtml("<b>Complemento: </b>"+ponto.getComplemento()));

        // Only situacao 2 shows textSituacao. Its text is never set here, so it comes from the
        // layout.
        if(ponto.getSituacao() == 2)
            holder.textSituacao.setVisibility(View.VISIBLE);
        else
            holder.textSituacao.setVisibility(View.GONE);

        // The client line needs both a positive idCliente and a non-empty name; an idCliente of 0
        // hides it even when a name is present.
        if(ponto.getIdCliente() > 0 && !ponto.getCliente().equals("")){
            holder.textCliente.setVisibility(View.VISIBLE);
            holder.textCliente.setText(StringXmlUtils.getHtml("<b>Cliente: </b>"+ponto.getCliente()));
        }else {
            holder.textCliente.setVisibility(View.GONE);
        }



    }

    private void xmlDZero(int dZero){
        // Only dZero exactly 1 shows the marker; 0 or any other value hides it.
        holder.textDZero.setVisibility(dZero == 1 ? View.VISIBLE : View.GONE);
    }

    private void xmlJanelaInicio(String janelaInicio){
        // A janelaInicio of "" or "0" hides the whole "inicio - fim" line, even when janelaFim has
        // a value.
        holder.textJanela.setVisibility((janelaInicio.equals("") || janelaInicio.equals("0")) ? View.GONE : View.VISIBLE);
    }

    /**
     * refeito wins over entrega, which wins over opr. An opr outside 1 to 5 shows no text.
     */
    private void xmlTipoOperacao(int refeito, int entrega, int opr){
        if(refeito == 1){
            // Every branch sets some text, including the empty text, so a reused row never keeps
            // the previous Ponto's label.
            holder.textOperacao.setText("");
        }else {
            if(entrega == 1){
                holder.textOperacao.setText("ENTREGA");
            }else {
                switch (opr){
                    case 1:
                        holder.textOperacao.setText("APOIO");
                        break;
                    case 2:
                        holder.textOperacao.setText("COLETA DE MATERIAIS");
                        break;
                    case 3:
                        holder.textOperacao.setText("PUBLICO");
                        break;
                    case 4:
                        holder.textOperacao.setText("PRIVADO HUB");
                        break;
                    case 5:
                        holder.textOperacao.setText("COLETA DE MALOTES");
                        break;
                    default:
                        holder.textOperacao.setText("");
                        break;
                }
            }
        }
    }

    // tipoPonto: 1 finalizado, 5 pendente, 9 não realizado
    private void definirBackground(int position) {
        // For a pending Ponto (5), entrega 1 picks the warning color and any other entrega picks
        // the plain item color; a tipoPonto other than 1, 5 or 9 matches no case and leaves the
        // background the row already had.
        switch (pontos.get(position).getTipoPonto()){
            case 1:
                holder.layoutPai.setBackgroundColor(context.getResources().getColor(R.color.adapterItemSuccess));
                break;
            case 5:
                holder.layoutPai.setBackgroundColor(context.getResources().getColor(pontos.get(position).getEntrega() == 1?R.color.adapterItemWarning:R.color.adapterItem));
                break;
            case 9:
                holder.layoutPai.setBackgroundColor(context.getResources().getColor(R.color.adapterItemDanger));
                break;
        }
    }
}
