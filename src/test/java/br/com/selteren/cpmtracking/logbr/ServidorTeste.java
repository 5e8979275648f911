package br.com.selteren.cpmtracking.logbr;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;

/**
 * Servidor de substituição (stubs/servidor/servidor.py) para os testes, na porta de urlDominio.
 * Iniciado uma vez por JVM se a porta estiver livre, com uma pasta --estado nova; se outra JVM de
 * teste já o iniciou, usa o mesmo servidor e a pasta que ela anotou.
 */
public final class ServidorTeste {

    public static final int PORTA = 18080;
    // Pasta --estado do servidor em uso, anotada por quem o iniciou
    private static final Path ANOTACAO = Paths.get(System.getProperty("java.io.tmpdir"), "servidor-teste-" + PORTA + ".txt");

    public static final String SEMENTE = "stubs/servidor/dados.json";

    private static File estado;
    private static Process processo;

    private ServidorTeste() {
    }

    /**
     * Garante o servidor no ar e devolve a sua pasta --estado (null se a porta for de outro
     * processo que não anotou a pasta).
     */
    public static synchronized File iniciar() throws Exception {
        if (responde()) {
            if (estado == null && Files.exists(ANOTACAO)) {
                estado = new File(new String(Files.readAllBytes(ANOTACAO), "UTF-8").trim());
            }
            return estado;
        }
        subir(SEMENTE, Files.createTempDirectory("servidor-estado").toFile());
        return estado;
    }

    /**
     * Reinicia o servidor iniciado por esta JVM, com a mesma pasta --estado, sobre a semente dada
     * (null: a de sempre).
     */
    public static synchronized void reiniciar(String dados) throws Exception {
        iniciar();
        if (processo == null) {
            throw new IllegalStateException("servidor da porta " + PORTA + " é de outro processo");
        }
        processo.destroy();
        processo.waitFor();
        subir(dados == null ? SEMENTE : dados, estado);
    }

    private static void subir(String dados, File pasta) throws Exception {
        processo = new ProcessBuilder("python3", "stubs/servidor/servidor.py", "--porta", String.valueOf(PORTA),
                "--dados", dados, "--estado", pasta.getPath())
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(pasta.getParentFile(), pasta.getName() + ".log")))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(processo::destroy));

        for (int i = 0; i < 200 && !responde(); i++) {
            if (!processo.isAlive()) {
                throw new IllegalStateException("servidor.py terminou: veja " + pasta.getPath() + ".log");
            }
            Thread.sleep(50);
        }
        Files.write(ANOTACAO, pasta.getPath().getBytes("UTF-8"));
        estado = pasta;
    }

    /** O que o servidor guardou até agora (estado.json da pasta --estado). */
    public static JSONObject estado() throws Exception {
        File arquivo = new File(iniciar(), "estado.json");
        return arquivo.exists() ? new JSONObject(new String(Files.readAllBytes(arquivo.toPath()), "UTF-8")) : new JSONObject();
    }

    private static boolean responde() {
        try (Socket socket = new Socket("localhost", PORTA)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
