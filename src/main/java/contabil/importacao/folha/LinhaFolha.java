/*
 * Holds one parsed line of the payroll file together with what the database lookups found for it.
 * ParserFolha fills the package-private fields directly, and the import reads them back through
 * the getters.
 */
package contabil.importacao.folha;

import java.util.Date;

/**
 * Uma linha do arquivo da folha (ParserFolha): um empenho ordinário na ficha de despesa, com o
 * que foi achado no banco para ele. Uma linha que não se acha no banco fica inconsistente.
 */
public class LinhaFolha {

    /**
     * One-based position in the file, counted over every line including the skipped blank ones, so
     * it matches what an editor shows.
     */
    int linha;
    /**
     * Set when a lookup failed or a field could not be read; the other fields may then be only
     * partly filled.
     */
    boolean inconsistente;
    int codFicha;
    String ficha;
    /**
     * Stays -1 when the line has no sub-element or its lookup found nothing; otherwise it holds
     * the ID_REGDESPESA found.
     */
    int subelemento = -1;
    int idFornecedor;
    int idModalidade;
    double valor;
    Date data;
    String descricao;
    String historico;
    String origem;
    String contrato;

    /** Na tabela da importação, a coluna do lançamento mostra a despesa e o histórico. */
    @Override
    public String toString() {
        return ficha + " " + descricao;
    }

    public int getLinha() {
        return linha;
    }

    public boolean isInconsistente() {
        return inconsistente;
    }

    public int getCodFicha() {
        return codFicha;
    }

    public String getFicha() {
        return ficha;
    }

    public int getSubelemento() {
        return subelemento;
    }

    public int getIdFornecedor() {
        return idFornecedor;
    }

    public int getIdModalidade() {
        return idModalidade;
    }

    public double getValor() {
        return valor;
    }

    public Date getData() {
        return data;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getHistorico() {
        return historico;
    }

    /** O empenho da folha é ordinário. */
    public String getTipoFicha() {
        // Always "O", whatever the line holds.
        return "O";
    }

    public String getOrigem() {
        return origem;
    }

    public String getContrato() {
        return contrato;
    }
}
