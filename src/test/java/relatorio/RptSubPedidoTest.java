package relatorio;

import static org.junit.Assert.assertTrue;

import contabil.AccountingDialogs;

import java.sql.Connection;

import org.junit.Test;

import testsupport.BancoTeste;
import testsupport.JanelasTeste;

public class RptSubPedidoTest {

    /** Relação de sub-pedido de um empenho sem liquidação: a transação que o relatório abriu fica fechada. */
    @Test
    public void relatorioFechaASuaTransacao() throws Exception {
        AccountingDialogs.exercicio = 2026;
        RptSubPedido rpt = new RptSubPedido(BancoTeste.acesso(), "'RSUB01'", "985201");
        assertTrue(rpt.getRelatorio().isEmpty());
        assertTrue(JanelasTeste.<Connection>campo(rpt, "connection").isClosed());
    }
}
