/*
 * Gives each kind of conta corrente that an account opening may ask for a display title and the
 * name of the column that holds its id. Both strings are fixed per constant and only read back
 * through the getters.
 */
package contabil.abertura;

/**
 * O conta corrente que a abertura de uma conta pede, com a coluna de CONTABIL_ABERTURA que o
 * guarda (o recurso vai também em ID_RECURSO, tirado da aplicação).
 */
public enum ExercicioAberto {

    FORNECEDOR("Credor/Fornecedor", "ID_FORNECEDOR"),
    RECEITA("Receita", "ID_RECEITA"),
    CONVENIO("Convênio", "ID_CONVENIO"),
    CONTRATO("Contrato", "ID_CONTRATO"),
    RECURSO("Aplicação do recurso", "ID_APLICACAO");

    private final String titulo;
    private final String coluna;

    ExercicioAberto(String titulo, String coluna) {
        this.titulo = titulo;
        this.coluna = coluna;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getColuna() {
        return coluna;
    }
}
