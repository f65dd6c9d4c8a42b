/*
 * Session-wide export choices held in static fields, so every part of the program reads and
 * changes the same values; acerto and the previous-month balance start on and consolidation starts
 * off.
 */
package syriria.contascorrentes;

/**
 * Options of the conta corrente export, kept for the session: whether the acerto runs, whether
 * the files of other entities are consolidated and whether the opening balance comes from the
 * stored export of the previous month. The accounting export dialog starts with these choices.
 */
public class ExportContasCorrentesDialog {

    public static boolean efetuarAcerto = true;
    public static boolean consolidar = false;
    public static boolean saldoAnterior = true;
}
