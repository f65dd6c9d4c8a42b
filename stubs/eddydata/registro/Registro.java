/*
 * Replacement for a library of the program's maker that can't be had (eddydata.registro.Registro):
 * the type of a session field (contabil.AccountingDialogs.registro) that nothing reads or calls.
 */
package eddydata.registro;

public class Registro {
}
