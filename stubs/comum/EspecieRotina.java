/*
 * Replacement for a library of the program's maker that can't be had (comum.EspecieRotina):
 * the kind of routine recorded by Funcao.registrarRotinaUsuario.
 */
package comum;

public enum EspecieRotina {
    cadastro, calculo
}
