package br.com.selteren.cpmtracking.logbr.api;

import android.os.Bundle;

/**
 * Receives Bundles for progress (mensagem) and results (status, optionally mensagem).
 */
public interface ListenerOnExecute {
    void onFinish(Bundle bundle);
    void onLoading(Bundle bundle);
}
