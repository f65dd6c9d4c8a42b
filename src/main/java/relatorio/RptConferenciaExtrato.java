/*
 * Compares each account's bank statement balance for one month with its book balance. getRelatorio
 * runs the caller's sql and reads the statement balance from the column named for the month. It
 * gets the book balance from RptConciliacaoBancoCompensado.getSaldoAnterior, then stores EXTRATO,
 * CONTABIL and DIFERENCA into the same row maps before filtering them.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Conferência dos saldos de extrato (conferencia_extrato): para cada conta da consulta, o saldo do
 * extrato informado no mês, o saldo contábil do movimento até o fim do mês e a diferença;
 * somenteDiferenca deixa só as contas que diferem.
 */
public class RptConferenciaExtrato {

    /**
     * These are indexed by mes - 1 and must match the sql's column names exactly, including MARCO
     * without a cedilla.
     */
    private static final String[] MESES = {"JANEIRO", "FEVEREIRO", "MARCO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO",
        "NOVEMBRO", "DEZEMBRO"};

    private Window janela;
    private Acesso acesso;
    private String sql;
    private boolean visualizar;
    private int mes;
    private boolean somenteDiferenca;

    /** sql traz ID_CONTA, NOME e os saldos de JANEIRO a DEZEMBRO. */
    public RptConferenciaExtrato(Window janela, Acesso acesso, String sql, boolean visualizar, Integer mes, boolean somenteDiferenca) {
        this.janela = janela;
        this.acesso = acesso;
        this.sql = sql;
        this.visualizar = visualizar;
        // Unboxing throws NullPointerException when mes is null; getRelatorio needs mes between 1
        // and 12.
        this.mes = mes;
        this.somenteDiferenca = somenteDiferenca;
    }

    public void exibirRelatorio() throws Exception {
        EmissaoRelatorio.exibir(janela, visualizar, this::gerar);
    }

    public JasperPrint gerar() throws JRException {
        return EmissaoRelatorio.preencher("/rpt/conferencia_extrato.jasper", EmissaoRelatorio.cabecalho(acesso, "CONFERÊNCIA DOS SALDOS DE EXTRATO",
                "MÊS: " + Util.getNomeMes(mes)), getRelatorio());
    }

    public List<Map<String, Object>> getRelatorio() {
        List<Map<String, Object>> contas = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> linha : EmissaoRelatorio.linhas(acesso, sql)) {
            double extrato = Util.extrairDouble(linha.get(MESES[mes - 1]));
            // Passing mes + 1 makes the strict month filter include mes itself, so mes 12 passes
            // 13 and covers the whole year. ID_CONTA must be a non-null Number or the cast fails.
            double contabil = RptConciliacaoBancoCompensado.getSaldoAnterior(acesso, ((Number) linha.get("ID_CONTA")).intValue(), mes + 1, null, null, true);
            linha.put("EXTRATO", extrato);
            linha.put("CONTABIL", contabil);
            linha.put("DIFERENCA", extrato - contabil);
            // The tolerance is half a cent: 100.00 against 99.996 differs by 0.004, so that row is
            // dropped when somenteDiferenca is set.
            if (!somenteDiferenca || Math.abs(extrato - contabil) > 0.005) {
                contas.add(linha);
            }
        }
        return contas;
    }
}
