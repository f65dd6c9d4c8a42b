/*
 * Carries one line of the expense file and the lookups made for it. LeitorFolha writes the
 * package-private fields directly and the rest of the code reads them through the getters. The
 * list of commitments found for the line's sheet and supplier is held alongside.
 */
package contabil.importacao;

import java.util.ArrayList;
import java.util.Date;

/**
 * Uma linha do arquivo da folha de gastos (LeitorFolha): a despesa de uma ficha com um fornecedor,
 * lançada como sub-empenhos dos empenhos que eles já têm. Uma linha que não se acha no banco fica
 * inconsistente; uma de valor zero não é importada.
 */
public class LancamentoFolha {

    /**
     * The 1-based line in the file, counting blank lines, so it points the user to the right
     * place.
     */
    int linha;
    boolean inconsistente;
    int idFicha;
    String descricaoFicha;
    /**
     * Stays -1 when no sub-element is given or it is not found.
     */
    int idSubelemento = -1;
    String descricaoSubelemento;
    int idFornecedor;
    String descricaoFornecedor;
    /**
     * Stays 0 when the value field could not be read, so such a line is also not importable.
     */
    double valor;
    Date vencimento;
    String documento;
    String historico;
    String processo;
    /**
     * Filled in order of commitment number, lowest first; it stays empty when no commitment exists
     * or the line failed before the lookup.
     */
    ArrayList<ItemSubempenho> empenhos = new ArrayList<ItemSubempenho>();

    public int getLinha() {
        return linha;
    }

    public boolean isInconsistente() {
        return inconsistente;
    }

    /**
     * Only a strictly positive value is imported, so both zero and negative lines are left out.
     */
    public boolean isImportavel() {
        return valor > 0;
    }

    public int getIdFicha() {
        return idFicha;
    }

    public String getDescricaoFicha() {
        return descricaoFicha;
    }

    public int getIdSubelemento() {
        return idSubelemento;
    }

    public String getDescricaoSubelemento() {
        return descricaoSubelemento;
    }

    public int getIdFornecedor() {
        return idFornecedor;
    }

    public String getDescricaoFornecedor() {
        return descricaoFornecedor;
    }

    public double getValor() {
        return valor;
    }

    public Date getVencimento() {
        return vencimento;
    }

    public String getDocumento() {
        return documento;
    }

    public String getHistorico() {
        return historico;
    }

    public String getProcesso() {
        return processo;
    }

    public ArrayList<ItemSubempenho> getEmpenhos() {
        return empenhos;
    }
}
