/*
 * Holds, read-only, one ordinary commitment found in the database for the sheet and supplier of an
 * expense line. Sub-commitments are later drawn from it.
 */
package contabil.importacao;

/**
 * Um empenho ordinário já lançado na ficha e no fornecedor de uma linha da folha de gastos, do
 * qual a importação tira sub-empenhos.
 */
public class ItemSubempenho {

    private int idRegEmpenho;
    private int idEmpenho;
    private int idModalidade;
    private int idCompra;
    private String licitacao;
    private String contrato;

    /**
     * The arguments follow the column order of the query in LeitorFolha: record id, commitment
     * number, modality, purchase, tender and contract.
     */
    public ItemSubempenho(int idRegEmpenho, int idEmpenho, int idModalidade, int idCompra, String licitacao, String contrato) {
        this.idRegEmpenho = idRegEmpenho;
        this.idEmpenho = idEmpenho;
        this.idModalidade = idModalidade;
        this.idCompra = idCompra;
        this.licitacao = licitacao;
        this.contrato = contrato;
    }

    public int getIdRegEmpenho() {
        return idRegEmpenho;
    }

    public int getIdEmpenho() {
        return idEmpenho;
    }

    public int getIdModalidade() {
        return idModalidade;
    }

    public int getIdCompra() {
        return idCompra;
    }

    public String getLicitacao() {
        return licitacao;
    }

    public String getContrato() {
        return contrato;
    }
}
