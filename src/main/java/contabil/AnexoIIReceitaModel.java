/*
 * Feeds the two dates held by ModeloImprimirData into the RptAnexoIIReceita report. The
 * constructor keeps the access handle that the report needs. visualizar and imprimir each turn the
 * two dates into an SQL condition on LR.DATA and then build and show the report, with visualizar
 * passing true and imprimir passing false.
 */
package contabil;

import componente.Acesso;
import componente.ModeloImprimirData;
import componente.Util;

import relatorio.RptAnexoIIReceita;

public class AnexoIIReceitaModel extends ModeloImprimirData {

    private String periodo;
    private String titulo;
    private String observacao;
    private int indice;
    private int codigo;
    private boolean visualizando;
    private Acesso acesso;
    private String descricao;

    public AnexoIIReceitaModel(Acesso acesso, String titulo, int indice, String periodo, String observacao, boolean visualizando, String descricao) {
        super(indice);
        this.acesso = acesso;
        this.titulo = titulo;
        this.indice = indice;
        this.periodo = periodo;
        this.visualizando = visualizando;
        this.descricao = descricao;
    }

    protected void visualizar() {
        // BETWEEN includes both ends, so entries dated on the first or the last day are kept. The
        // same condition is rebuilt line for line in imprimir, so a change to one must be copied
        // to the other.
        String filtro = " AND LR.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getData1())) + " AND " + Util.quotarStr(Util.brToJavaDate(getData2())) + "\n";
        new RptAnexoIIReceita(acesso, AccountingDialogs.ConfigData.idOrgao, true, filtro, getData1(), getData2()).exibirRelatorio();
    }

    protected void imprimir() {
        String filtro = " AND LR.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getData1())) + " AND " + Util.quotarStr(Util.brToJavaDate(getData2())) + "\n";
        new RptAnexoIIReceita(acesso, AccountingDialogs.ConfigData.idOrgao, false, filtro, getData1(), getData2()).exibirRelatorio();
    }
}
