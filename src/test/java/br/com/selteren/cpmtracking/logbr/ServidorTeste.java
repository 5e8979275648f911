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

    private static File estado;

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

        File pasta = Files.createTempDirectory("servidor-estado").toFile();
        Process processo = new ProcessBuilder("python3", "stubs/servidor/servidor.py", "--porta", String.valueOf(PORTA),
                "--dados", "stubs/servidor/dados.json", "--estado", pasta.getPath())
                .redirectErrorStream(true)
                .redirectOutput(new File(pasta.getParentFile(), pasta.getName() + ".log"))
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
        return estado;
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
