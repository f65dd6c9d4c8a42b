/*
 * Builds the day's receipts bulletin. exibirRelatorio hands gerar to EmissaoRelatorio.exibir;
 * gerar fills the template with the header and the rows; getRelatorio runs one query. That query
 * adds budget and extra-budget receipts of the current órgão on the given date into typed,
 * totalled rows.
 */
package relatorio.tesouraria;

import componente.Acesso;

import contabil.AccountingDialogs;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import relatorio.EmissaoRelatorio;

/**
 * Boletim de receita do dia (boletim_receita): as receitas orçamentárias (REO) por ficha e rubrica
 * e as extra-orçamentárias (REE) por ficha extra lançadas na data, com os totais de cada tipo.
 */
public class RptBoletimReceita {

    private Acesso acesso;
    private boolean visualizar;
    private String data;
    private Window janela;

    /** data em dd/MM/yyyy. */
    public RptBoletimReceita(Acesso acesso, Boolean visualizar, String data, Window janela) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.data = data;
        this.janela = janela;
    }

    public void exibirRelatorio() {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/boletim_receita.jasper", EmissaoRelatorio.cabecalho(acesso, "BOLETIM DE RECEITA", "DATA: " + data),
                getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        // The dd/MM/yyyy text is converted to a SQL date; the same value is bound to both date
        // placeholders.
        java.sql.Date dia = EmissaoRelatorio.data(data, "1900-01-01");
        // The two branches of UNION ALL share the columns TIPO, FICHA, RECEITA and VALOR. The LEFT
        // JOINs keep entries whose ficha has no match, and those get a null name. ORDER BY 1 DESC
        // puts "RECEITA ORÇAMENTÁRIA" before "RECEITA EXTRA-ORÇAMENTÁRIA", because O sorts after
        // E; within a type, rows sort by ficha. The four arguments fill the placeholders in order:
        // date and órgão for the first branch, then again for the second.
        return EmissaoRelatorio.linhas(acesso, "SELECT 'RECEITA ORÇAMENTÁRIA' AS TIPO, L.ID_FICHA AS FICHA, R.ID_RECEITA || ' ' || R.NOME AS RECEITA, "
                + "SUM(L.VALOR) AS VALOR FROM CONTABIL_LANCTO_RECEITA L LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "
                + "AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "WHERE L.TIPO = 'REO' AND L.DATA = ? AND L.ID_ORGAO = ? GROUP BY 1, 2, 3\nUNION ALL SELECT 'RECEITA EXTRA-ORÇAMENTÁRIA', L.ID_EXTRA, "
                + "FX.NOME, SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L LEFT JOIN CONTABIL_FICHA_EXTRA FX ON FX.ID_EXTRA = L.ID_EXTRA "
                + "AND FX.ID_ORGAO = L.ID_ORGAO AND FX.ID_EXERCICIO = L.ID_EXERCICIO AND FX.TIPO_FICHA = L.TIPO_FICHA WHERE L.TIPO = 'REE' "
                + "AND L.DATA = ? AND L.ID_ORGAO = ? GROUP BY 1, 2, 3 ORDER BY 1 DESC, 2", dia, AccountingDialogs.ConfigData.idOrgao, dia,
                AccountingDialogs.ConfigData.idOrgao);
    }
}
