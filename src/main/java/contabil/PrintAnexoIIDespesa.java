/*
 * Builds an expense-annex report (RptAnexoIIDespesa) restricted to a date range. The base
 * ModeloImprimirData supplies the exercise and the two dates through getData1 and getData2.
 * visualizar and imprimir build the same EM.DATA range clause from those dates. They differ only
 * in the boolean they pass to the report, true in visualizar and false in imprimir, before calling
 * exibirRelatorio.
 */
package contabil;

import componente.Acesso;
import componente.ModeloImprimirData;
import componente.Util;

import relatorio.RptAnexoIIDespesa;

@SuppressWarnings("all")
public class PrintAnexoIIDespesa extends ModeloImprimirData {
    
    
    private Acesso acesso;
    private int exercicio;
    private int sequencia;
    private String orgao;
    private String dataInicialTexto;
    private String dataFinalTexto;
    private boolean porPeriodo;
    private String filtro;

    public PrintAnexoIIDespesa(Acesso acesso, String orgao, int exercicio, String dataInicialTexto, String dataFinalTexto, boolean porPeriodo, String filtro) {
        super(exercicio);
        this.acesso = acesso;
        this.orgao = orgao;
        this.exercicio = exercicio;
        this.sequencia = sequencia;
        this.dataInicialTexto = dataInicialTexto;
        this.dataFinalTexto = this.dataFinalTexto;
        this.porPeriodo = porPeriodo;
        this.filtro = filtro;
    }
    
    
    protected void visualizar() {
        // The two inherited dates are each converted with Util.brToJavaDate and quoted with
        // Util.quotarStr, giving an " AND EM.DATA BETWEEN a AND b" fragment that the report
        // appends to its own query.
        String sql = " AND EM.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getData1())) + " AND " + Util.quotarStr(Util.brToJavaDate(getData2())) + "\n";
        // The organ id is read from the shared AccountingDialogs.ConfigData at call time, not from
        // the constructor arguments.
        new RptAnexoIIDespesa(acesso, AccountingDialogs.ConfigData.idOrgao, true, sql).exibirRelatorio();
    }

    protected void imprimir() {
        String sql = " AND EM.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getData1())) + " AND " + Util.quotarStr(Util.brToJavaDate(getData2())) + "\n";
        new RptAnexoIIDespesa(acesso, AccountingDialogs.ConfigData.idOrgao, false, sql).exibirRelatorio();
    }
}
