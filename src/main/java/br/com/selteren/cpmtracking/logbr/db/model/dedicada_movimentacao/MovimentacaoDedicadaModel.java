/*
 * Public entry points for the dedicated-movement table: insert a bean, read the first row with no
 * filter or order, or delete one row by key. Each call goes through the inherited helper, which
 * opens and closes the database.
 */
package br.com.selteren.cpmtracking.logbr.db.model.dedicada_movimentacao;

import android.content.ContentValues;
import android.content.Context;

public class MovimentacaoDedicadaModel extends MovimentacaoDedicadaSQLHelper {


    public static long insere(Context contexto, MovimentacaoDedicada mov) {
        ContentValues values = setValuesData(mov);
        return insert(contexto, values);
    }

    public static MovimentacaoDedicada get(Context context) {
        return find(context, null, null, null);
    }

    public static void deletar(Context context, MovimentacaoDedicada mov) {
        // Deletes by the bean's id, so it needs an object read back from the table. A bean whose
        // id was never set targets id 0.
        delete(context, String.format("%s = %s", ID, mov.getId()));
    }
}
