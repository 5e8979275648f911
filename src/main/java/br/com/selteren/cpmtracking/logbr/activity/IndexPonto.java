/*
 * Detail screen for one stop. It shows the stop passed in the "ponto" extra and lets the courier
 * start or continue service, or report an occurrence. Starting writes a start time to the stored
 * stop and moves on to the routine screen. The confirm and deny methods record the start time, and
 * for confirmation also the operation type and the modified flag, then open box collection,
 * support collection or the stop-closing screen. The stop is reloaded from the database on every
 * resume, so the button label follows the stored start time.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.Coleta;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.ColetaCaixa;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.FinalizarPonto;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.insumos.ObjetoInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.ui.dialog.old.InicioAtendimentoDialogFragment;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

public class IndexPonto extends BaseActivity{
    private Ponto ponto;

    private Button btnIniciarAtendimento, btnOcorrencia;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_ponto);

        ponto = (Ponto) getIntent().getSerializableExtra("ponto");

        inflateLayout();
        getBotoesLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the id of the extra is used here. The reloaded row replaces the whole object, so
        // everything the later methods save or pass on comes from the database copy.
        ponto = PontoModel.getPontoById(getApplicationContext(), ponto.get_id());

        // An empty start time means service has not begun. Any other value switches the label to
        // continuing, and acaoBtnIniciarAtendimento then skips the start dialog.
        if(!ponto.getHorarioInicioAtendimento().equals("")){
            btnIniciarAtendimento.setText("Continuar atendimento");
        }
    }

    /**
     * METODO USADO PARA INFLAR O LAYOUT COM OS DADOS DO PONTO RECUPERADO
     */
    private void inflateLayout(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SharedUtils sp = new SharedUtils(getApplicationContext());

        TextView rota = findViewById(R.id.textRota2);
        rota.setText(sp.getRota());

        TextView nome = findViewById(R.id.textNome2);
        nome.setText(ponto.getPonto());

        TextView endereco = findViewById(R.id.textEndereco2);
        endereco.setText(ponto.getEndereco());

        TextView bairro = findViewById(R.id.textBairro2);
        bairro.setText(ponto.getBairro());

        TextView cidade = findViewById(R.id.textCidade2);
        cidade.setText(ponto.getCidade());

        TextView contato = findViewById(R.id.textContato2);
        contato.setText(ponto.getContato());

        TextView tipo = findViewById(R.id.textTipo2);
        tipo.setText(ponto.getTipo());

        TextView chegada = findViewById(R.id.textChegada2);
        chegada.setText(Utils.formatDataBySubstring(ponto.getHorarioChegada()));

        TextView janela = findViewById(R.id.textJanela2);

        // The service-window label and value are hidden when the window start is empty or "0";
        // otherwise they show the start and the end joined by " - ".
        if(ponto.getJanelaInicio().equals("") || ponto.getJanelaInicio().equals("0")){
            findViewById(R.id.textJanela).setVisibility(View.GONE);
            janela.setVisibility(View.GONE);
        }else{
            janela.setText(ponto.getJanelaInicio() + " - " + ponto.getJanelaFim());
        }

        TextView complemento = findViewById(R.id.textComplemento2);

        if(ponto.getComplemento().equals("") || ponto.getComplemento().equals("0")){
            findViewById(R.id.textComplemento).setVisibility(View.GONE);
            complemento.setVisibility(View.GONE);
        }else{
            complemento.setText(ponto.getComplemento());
        }

        // A dZero of 0 hides the marker label; any other value leaves it as laid out.
        if(ponto.getdZero() == 0){
            TextView dZero = findViewById(R.id.textDZero);
            dZero.setVisibility(View.GONE);
        }

        btnIniciarAtendimento = findViewById(R.id.btnIniciarAtendimento);
        btnOcorrencia = findViewById(R.id.btnOcorrencia);

        // Stops of type 9 cannot report an occurrence, so the button is hidden for them.
        if(ponto.getTipoPonto() == 9){
            btnOcorrencia.setVisibility(View.GONE);
        }else{
            btnOcorrencia.setVisibility(View.VISIBLE);
        }
    }

    /**
     * METODO PARA DEFINIR AS ACOES DO BOTOES DA. TELA
     */
    private void getBotoesLayout(){
        btnIniciarAtendimento.setOnClickListener(v -> {
            acaoBtnIniciarAtendimento();
        });

        btnOcorrencia.setOnClickListener(v -> {
            acaoBtnOcorrencia();
        });
    }

    /**
     * METODO PARA DEFINIR A ACAO DO BOTAO INICIAR ATENDIMENTO
     */
    private void acaoBtnIniciarAtendimento(){
        // A stored start time means the stop was already begun, so the dialog is skipped and the
        // flow resumes directly.
        if(ponto.getHorarioInicioAtendimento().equals("")) {
            InicioAtendimentoDialogFragment fragment = new InicioAtendimentoDialogFragment();
            fragment.show(getSupportFragmentManager(), "Iniciar Atendimento");
        }else{
            iniciarProcesso();
        }
    }

    /**
     * METODO PARA DEFINIR A ACAO DO BOTAO OCORRENCIA
     */
    private void acaoBtnOcorrencia(){
        // An occurrence is allowed only while nothing has been handled here: no objects collected
        // at the stop and no supplies in situation 2 for its request and movement. For example,
        // with coleta equal to 1 and three collected objects the message says "coletados"; with
        // coleta 0 it says "entregues", whichever count blocked it.
        int objetosColetados = ObjetoModel.countObjetoDoPonto(getApplicationContext(), ponto);

        int objetosEntregues = ObjetoInsumoModel.countInsumosBySituacaoAndIdSolAndIdMov(getApplicationContext(),
                2, ponto.getIdSol(), ponto.getIdMov());

        if(objetosColetados == 0 && objetosEntregues == 0){
            Intent intent = new Intent(IndexPonto.this, ListaOcorrencias.class);
            intent.putExtra("ponto", ponto);
            intent.putExtra("origem", 1);
            intent.putExtra("tipo", 1);
            // CLEAR_TOP closes any activities above an existing ListaOcorrencias instance, and
            // finish removes this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else{
            String operacao = "entregues";
            if(ponto.getColeta() == 1){
                operacao = "coletados";
            }
            msg("Existem objetos que já foram "+operacao+", impossível prosseguir com ocorrência.");
        }
    }

    /**
     * METODO CHAMADO PARA DEFINIR O INICIO DO PONTO
     */
    public void inicioAtendimento(){
        // Passes the value 2 and the current time as a 14-digit day-month-year-hour-minute-second
        // string. Only the database row is updated; the ponto object handed to the next screen
        // keeps its earlier start time.
        PontoModel.iniciarAtendimento(getApplicationContext(), ponto.get_id(), 2,
                Utils.getDataHoraAtual("ddMMyyyyHHmmss"));
        iniciarProcesso();
    }

    public void iniciarProcesso() {
        Intent intent = new Intent(IndexPonto.this, TipoRotinaActivity.class);
        intent.putExtra("ponto", ponto);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void confirmaColetaCaixa() {
        // Unlike the deny path, confirmation also sets operation type 1 and the modified flag. The
        // object is saved before it is passed on, so the stored row and the extra match.
        ponto.setTipoOperacao(1);
        ponto.setPrivadoModificado(1);
        ponto.setHorarioInicioAtendimento(Utils.getDataHoraAtual("ddMMyyyyHHmmss"));
        PontoModel.atualizar(getApplicationContext(), ponto);
        // This forward adds no task flags, unlike the other three.
        Intent intent = new Intent(IndexPonto.this, ColetaCaixa.class);
        intent.putExtra("ponto", ponto);
        startActivity(intent);
        finish();
    }

    public void negaColetaCaixa() {
        ponto.setHorarioInicioAtendimento(Utils.getDataHoraAtual("ddMMyyyyHHmmss"));
        PontoModel.atualizar(getApplicationContext(), ponto);

        Intent intent = new Intent(IndexPonto.this, FinalizarPonto.class);
        intent.putExtra("ponto", ponto);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void confirmaColetaApoio() {
        ponto.setTipoOperacao(1);
        ponto.setPrivadoModificado(1);
        ponto.setHorarioInicioAtendimento(Utils.getDataHoraAtual("ddMMyyyyHHmmss"));
        PontoModel.atualizar(IndexPonto.this, ponto);
        Intent intent = new Intent(IndexPonto.this, Coleta.class);
        intent.putExtra("ponto", ponto);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void negaColetaApoio() {
        // Only the start time is recorded, so the stop goes to closing with its operation type
        // unchanged.
        ponto.setHorarioInicioAtendimento(Utils.getDataHoraAtual("ddMMyyyyHHmmss"));
        PontoModel.atualizar(IndexPonto.this, ponto);

        Intent intent = new Intent(IndexPonto.this, FinalizarPonto.class);
        intent.putExtra("ponto", ponto);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
