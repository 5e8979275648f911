/*
 * Stores, reads, updates and deletes full-photo records in the foto_objeto_completa table for
 * objects and boxes. Each method builds its own where clause and hands it to the helpers inherited
 * from FotoCompletaQuery. Integer ids are concatenated into the clause, while string keys go
 * through ? placeholders with a matching args array. Every call opens its own database through
 * DataBase and closes it before returning, so calls share no connection and need no set order.
 * Lookups return the first matching row, or null when nothing matches.
 */
package br.com.selteren.cpmtracking.logbr.db.model.FotoCompleta;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.Caixa;
import br.com.selteren.cpmtracking.logbr.db.bean.FotoCompleta;
import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;

import java.util.List;

public class FotoCompletaModel extends FotoCompletaQuery {

    /**
     * Maps the bean to ContentValues without _id, so SQLite assigns the id. Returns the new row
     * id, or -1 when the insert fails.
     */
    public static long insere(Context ctx, FotoCompleta fotoCompleta) {
        return insert(ctx, setValuesData(fotoCompleta));
    }

    /**
     * Sets situacao to 100 on every row whose idSolObjeto equals idSol. Returns how many rows
     * changed, which is 0 when none match.
     */
    public static long confirmarColetaFotoByIdSol(Context ctx, int idSol) {
        ContentValues values = new ContentValues();
        values.put(FotoCompletaSQLHelper.FotoCompleta.SITUACAO, 100);
        return update(ctx, values, FotoCompletaSQLHelper.FotoCompleta.IDSOLOBJETO + " = " + idSol);
    }

    public static FotoCompleta getImagemByOperacaoMobile(Context ctx, String operacaoMobile) {
        return buscarFoto(ctx, FotoCompletaSQLHelper.FotoCompleta.OPERACAOMOBILE + " = ?", new String[]{String.valueOf(operacaoMobile)});
    }

    /**
     * Both the object's idSol and its operacaoMobileObjeto must match, so a row with the right id
     * but another operation is not found.
     */
    public static FotoCompleta getImagemByObjeto(Context ctx, Objeto objeto) {
        return buscarFoto(ctx, FotoCompletaSQLHelper.FotoCompleta.IDSOLOBJETO + " = " + objeto.getIdSol() +
                " AND " + FotoCompletaSQLHelper.FotoCompleta.OPERACAOMOBILE + " = ?", new String[]{String.valueOf(objeto.getOperacaoMobileObjeto())});
    }

    /**
     * Same lookup as the String overload, keyed on the box's operacaoMobileCaixa value.
     */
    public static FotoCompleta getImagemByOperacaoMobile(Context ctx, Caixa caixa) {
        return buscarFoto(ctx, FotoCompletaSQLHelper.FotoCompleta.OPERACAOMOBILE + " = ?", new String[]{String.valueOf(caixa.getOperacaoMobileCaixa())});
    }

    /**
     * Reads every match into a list before closing the database, because getValuesData consumes
     * and closes the cursor. Returns the first row in SQLite's default order, or null when there
     * is no match.
     */
    private static FotoCompleta buscarFoto(Context ctx, String sel, String[] args) {
        SQLiteDatabase db = getRead(ctx);
        List<FotoCompleta> fotoCompletas = getValuesData(db.query(FotoCompletaSQLHelper.TABELA, COLS, sel, args, null, null, null));
        db.close();
        return fotoCompletas.size() > 0 ? fotoCompletas.get(0) : null;
    }

    /**
     * Overload of the inherited two-argument deletar that also binds args to the ? placeholders in
     * where.
     */
    private static void deletar(Context ctx, String where, String[] args) {
        SQLiteDatabase db = getWrite(ctx);
        db.delete(TABELA, where, args);
        db.close();
    }

    /**
     * A null selection means no filter, so every row is returned; an empty table gives an empty
     * list.
     */
    public static List<FotoCompleta> listarTodos(Context ctx) {
        return listarFotos(ctx, null, null, null);
    }

    public static List<FotoCompleta> listarCaixaDanificada(Context ctx) {
        return listarFotos(ctx, FotoCompletaSQLHelper.FotoCompleta.TIPOFOTO + " = 1", null, null);
    }

    /**
     * The numObjeto column is matched against the box number when the object has one, and
     * otherwise against the object's own number. For example, numCaixa "" with numObjeto "X1"
     * binds "X1". idSol and operacaoMobileObjeto must also match.
     */
    public static void deletarFotoByObjeto(Context ctx, Objeto objeto) {
        deletar(ctx, FotoCompletaSQLHelper.FotoCompleta.NUMOBJETO + " = ?" +
                " AND " + FotoCompletaSQLHelper.FotoCompleta.IDSOLOBJETO + " = " + objeto.getIdSol() + " AND " + FotoCompletaSQLHelper.FotoCompleta.OPERACAOMOBILE + " = ?",
                new String[]{String.valueOf(objeto.getNumCaixa().equals("") ? objeto.getNumObjeto() : objeto.getNumCaixa()),
                        String.valueOf(objeto.getOperacaoMobileObjeto())});
    }
    public static void deletarFotoByOperacaoMobile(Context ctx, String operacaoMobile) {
        deletar(ctx, FotoCompletaSQLHelper.FotoCompleta.OPERACAOMOBILE + " = ?", new String[]{String.valueOf(operacaoMobile)});
    }

    public static void deletarFotoByOperacaoMobileAndIdSolObjeto(Context ctx, String operacaoMobile, int idSolObjeto) {
        deletar(ctx, FotoCompletaSQLHelper.FotoCompleta.OPERACAOMOBILE + " = ? AND " +
                FotoCompletaSQLHelper.FotoCompleta.IDSOLOBJETO + " = " + idSolObjeto, new String[]{String.valueOf(operacaoMobile)});
    }

    /**
     * Deletes by row id and parte together, with both values concatenated into the clause.
     */
    public static void deletarFotoByParte(Context ctx, int id, int parte) {
        deletar(ctx, FotoCompletaSQLHelper.FotoCompleta._ID + " = " + id + " AND " + FotoCompletaSQLHelper.FotoCompleta.PARTE + " = " + parte);
    }

    public static void deletarFotoByIdMov(Context ctx, int idMov) {
        deletar(ctx, FotoCompletaSQLHelper.FotoCompleta.IDMOV + " = " + idMov);
    }
}
