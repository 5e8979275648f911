package br.com.selteren.cpmtracking.logbr.activity.insumo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import br.com.selteren.cpmtracking.logbr.ServidorTeste;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.json.JsonPonto;
import br.com.selteren.cpmtracking.logbr.utils.NetUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Rota iniciada como o app faz (InicioRota e ListaPontos): celular 11 da semente, inicioRota.php,
 * SharedUtils.iniciarRota e os pontos de buscaPontos.php guardados no banco.
 */
public final class RotaTeste {

    static final String URL = "http://localhost:18080/mobile/";
    static final String ODOMETRO = "1000";

    private RotaTeste() {
    }

    /** Inicia a rota no servidor e no aparelho e devolve o idMov. */
    public static int iniciar(int idRota, int idRotaPonto, String rota, int tipoOperacao, int caixa,
                              int rotinaInsumo, int rotinaBiologico) throws Exception {
        ServidorTeste.iniciar();
        Application app = RuntimeEnvironment.getApplication();
        SharedUtils sp = new SharedUtils(app);
        sp.registrarCelular("11999990001", 11, 1, "3");
        sp.registrarEntregador("CARLOS TESTE", 501);

        String dtHora = Utils.getDataHoraAtual("yyyy|MM|dd|HH|mm|ss");
        HashMap<String, String> map = new HashMap<>();
        map.put("idCel", "11");
        map.put("idBase", "1");
        map.put("numCel", "11999990001");
        map.put("odometro", ODOMETRO);
        map.put("placa", "ABC1D23");
        map.put("idRota", String.valueOf(idRota));
        map.put("entregador", sp.getNomeEntregador());
        map.put("latIni", "-23.5");
        map.put("lonFim", "-46.6");
        map.put("dtHoraCel", dtHora);
        int idMov = new JSONObject(NetUtils.performPostCall(URL + "inicioRota.php", map)).getInt("idMov");
        assertTrue(idMov > 0);

        sp.iniciarRota(idMov, idMov, idRota, idRotaPonto, rota, tipoOperacao, 0, caixa, ODOMETRO, dtHora,
                rotinaInsumo, rotinaBiologico);

        HashMap<String, String> busca = new HashMap<>();
        busca.put("idMov", String.valueOf(idMov));
        JSONArray pontos = new JSONObject(NetUtils.performPostCall(URL + "buscaPontos.php", busca)).getJSONArray("pontos");
        for (int i = 0; i < pontos.length(); i++) {
            PontoModel.inserir(app, new JsonPonto(pontos.getJSONObject(i)).getNovoPonto(idMov, idRota, tipoOperacao));
        }
        return idMov;
    }

    public static Ponto ponto(int idMov, int idSol) {
        return PontoModel.getPontoByIdIdMovAndIdSol(RuntimeEnvironment.getApplication(), idMov, idSol);
    }

    /** Roda a fila principal até a condição valer (trabalho em threads e no servidor). */
    public static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 300 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condicao.getAsBoolean());
    }
}
