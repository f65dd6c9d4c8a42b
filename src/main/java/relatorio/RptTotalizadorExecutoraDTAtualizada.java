/*
 * Extends RptTotalizadorExecutora so the budget total includes additional credits up to the end
 * date and the committed amount is limited to the period. getTotalizador adds the credit sum to
 * each totalizer's total1, and getEmpenhado replaces the committed sum. Both go through soma,
 * which joins the ficha table and filters by organ, exercise, project and unit.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import java.util.List;

/**
 * Totalizador por unidade executora e projeto com a dotação atualizada (RptTotalizadorExecutora):
 * o orçado mais os créditos adicionais até a data final, e o empenhado entre as datas.
 */
public class RptTotalizadorExecutoraDTAtualizada extends RptTotalizadorExecutora {

    private Acesso acesso;
    private java.sql.Date inicio;
    private java.sql.Date fim;

    /** inicio e fim em dd/MM/yyyy. */
    public RptTotalizadorExecutoraDTAtualizada(Acesso acesso, String inicio, String fim) {
        super(acesso);
        this.acesso = acesso;
        this.inicio = EmissaoRelatorio.data(inicio, "1900-01-01");
        this.fim = EmissaoRelatorio.data(fim, "9999-12-31");
    }

    public List getTotalizador() {
        List totalizadores = super.getTotalizador();
        for (Object objeto : totalizadores) {
            Totalizador totalizador = (Totalizador) objeto;
            // getCodigo serves as the project and getIdexecutora as the unit. The organ here is
            // the session's, and only the end date bounds the credits.
            totalizador.setTotal1(totalizador.getTotal1() + soma("SELECT SUM(C.VALOR) AS VALOR FROM CONTABIL_CREDITO C", "C.DATA <= ?",
                    AccountingDialogs.ConfigData.idOrgao, totalizador.getCodigo(), totalizador.getIdexecutora(), fim));
        }
        return totalizadores;
    }

    public double getEmpenhado(String projeto, String unidade, String orgao) {
        return soma("SELECT SUM(E.VALOR) AS VALOR FROM CONTABIL_EMPENHO E", "E.TIPO_DESPESA IN ('EMO', 'EOA') AND E.DATA BETWEEN ? AND ?", orgao, projeto,
                unidade, inicio, fim);
    }

    /** A soma da consulta (sobre C ou E) nas fichas do órgão, projeto e unidade, com a condição e as suas datas. */
    private double soma(String consulta, String condicao, String orgao, String projeto, String unidade, Object... datas) {
        // The alias is the last character of consulta, so each query must end with a one-letter
        // alias such as E or C.
        String alias = consulta.substring(consulta.length() - 1);
        Object[] valores = new Object[4 + datas.length];
        valores[0] = orgao;
        valores[1] = AccountingDialogs.exercicio;
        valores[2] = projeto;
        valores[3] = Util.desmascarar(".", unidade);
        // After the four fixed values, the dates follow in the order of the condition's markers:
        // one for the credit query and two for getEmpenhado, giving six values in all.
        System.arraycopy(datas, 0, valores, 4, datas.length);
        return EmissaoRelatorio.soma(EmissaoRelatorio.linhas(acesso, consulta + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = " + alias
                + ".ID_FICHA AND FH.ID_ORGAO = " + alias + ".ID_ORGAO AND FH.ID_EXERCICIO = " + alias + ".ID_EXERCICIO WHERE FH.ID_ORGAO = ? "
                + "AND FH.ID_EXERCICIO = ? AND FH.ID_PROJETO = ? AND FH.ID_UNIDADE = ? AND " + condicao, valores), "VALOR");
    }
}
