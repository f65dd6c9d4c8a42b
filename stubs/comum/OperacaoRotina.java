/*
 * Replacement for a library of the program's maker that can't be had (comum.OperacaoRotina):
 * the operation of a routine recorded in USUARIO_ROTINA.OPERACAO (2 is a deletion, whose row is
 * kept in ANTES; see contabil.RestauradorPlanoContas).
 */
package comum;

public enum OperacaoRotina {
    insercao(0), alteracao(1), exclusao(2);

    private final int codigo;

    OperacaoRotina(int codigo) {
        this.codigo = codigo;
    }

    public int getCodigo() {
        return codigo;
    }
}
