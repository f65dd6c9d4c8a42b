/*
 * Lists checks still in transit for the chosen month across a set of bank accounts. getRelatorio
 * runs the caller's account query on a connection opened by the constructor and builds a
 * RptConciliacaoBancoCompensado for each account. It keeps only the reconciliation lines outside
 * three types and turns each into a Tabela row. exibirRelatorio then reads the organ's name, state
 * and crest on the same connection, fills chequetransito.jasper with those header parameters and
 * shows or prints it. Its finally block disposes the progress dialog and closes the connection, so
 * an instance serves a single report run.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptChequeTransito {

    private DlgProgresso progresso;
    private Boolean visualizar = true;
    /**
     * Opened by the constructor, used by getRelatorio and by the organ lookup, and closed in
     * exibirRelatorio's finally block.
     */
    private Connection conexao;
    private String sql;
    private int mes;
    private Acesso acesso;
    /**
     * Expected number of accounts, used only as the progress maximum.
     */
    private int total;

    public RptChequeTransito(Dialog pai, Acesso acessoApp, String sql, boolean visualizar, int mes, int total) {
        this.visualizar = visualizar;
        this.conexao = acessoApp.novaTransacao();
        this.sql = sql;
        this.mes = mes;
        this.acesso = acessoApp;
        this.total = total;
        progresso = new DlgProgresso(pai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Any failure, including a missing template, propagates to the caller after the progress
     * dialog and connection are released.
     */
    public void exibirRelatorio() throws Exception {
        try {
            Statement stmtOrgao = null;
            ResultSet orgaos = null;
            JasperPrint jasperPrint = null;
            // The rows are built first, while the connection is still open; the organ lookup below
            // reuses it.
            List lista = getRelatorio();
            JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(lista);

            String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

            String nomeOrgao = "";
            String desc_estado = "";
            byte[] bt = null;

            try {
                stmtOrgao = conexao.createStatement();
                orgaos = stmtOrgao.executeQuery(sqlOrgao);
                // The code expects one organ row; if none exists the getString call throws, and
                // that error is rethrown wrapped in a RuntimeException.
                orgaos.next();
                nomeOrgao = orgaos.getString(1);
                orgaos.getString(3);
                desc_estado = orgaos.getString(4);
                bt = orgaos.getBytes(2);
                orgaos.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // Without a crest the icon stays empty, its getImage returns null, and the logo
            // parameter is passed as null.
            ImageIcon img = new ImageIcon();
            if (bt != null) {
                img.setImage(Toolkit.getDefaultToolkit().createImage(bt));
            }

            String usuarioData = AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new Date());
            Map args = new HashMap();
            args.put("orgao", nomeOrgao);
            args.put("logo", img.getImage());
            args.put("empresa", AccountingDialogs.getPartnerDescription());
            args.put("usuario_data", usuarioData);
            args.put("titulo", "LISTAGEM DE CHEQUES EM TRÂNSITO");
            args.put("setor", "REFERÊNCIA - " + Util.formatar("00", mes) + "/" + AccountingDialogs.exercicio);
            args.put("estado", desc_estado);
            args.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
            args.put("data", "DATA: " + Util.hoje());

            InputStream input = this.getClass().getResourceAsStream("/rpt/chequetransito.jasper");

            // getResourceAsStream returns null when the template is absent, so this gives a clear
            // error instead of a failure inside fillReport.
            if (input == null) {
                throw new RuntimeException("Relatório não encontrado internamente.");
            }

            try {
                if (visualizar) {
                    JasperPrint print = JasperFillManager.fillReport(input, args, jrds);
                    JasperViewer jv = new JasperViewer(print, false);
                    jv.setVisible(true);
                } else {
                    jasperPrint = JasperFillManager.fillReport(input, args, jrds);
                    JasperPrintManager.printReport(jasperPrint, false);
                }
            } catch (Exception e) {
                throw e;
            }

        } catch (Exception e) {
            throw e;
        } finally {
            // This block runs on both success and failure; a close error is only printed, so it
            // does not replace an exception already thrown.
            if (progresso != null) {
                progresso.dispose();
            }
            try {
                conexao.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the in-transit rows for all accounts; on a SQLException the error is printed and the
     * rows collected so far are returned.
     */
    public List getRelatorio() {
        List retorno = new ArrayList();
        ResultSet rsConta = null;
        try {
            // The caller's query must expose ID_CONTA, NOME and NUMERO, which are read below.
            rsConta = conexao.createStatement().executeQuery(sql);
            progresso.setMaxProgress(total);
            int i = 0;
            while (rsConta.next()) {
                progresso.setProgress(i++);

                // One reconciliation report is built per account, for the same month, organ and
                // year. Its rows are taken from getRelatorio without displaying it.
                RptConciliacaoBancoCompensado rpt = new RptConciliacaoBancoCompensado(
                        null,
                        acesso,
                        false,
                        null,
                        null,
                        null,
                        true,
                        null,
                        null,
                        mes,
                        rsConta.getInt("ID_CONTA"),
                        AccountingDialogs.ConfigData.idOrgao,
                        AccountingDialogs.exercicio,
                        AccountingDialogs.textV,
                        AccountingDialogs.getPartnerDescription(),
                        AccountingDialogs.RefData.name);

                List linhas = rpt.getRelatorio();

                Iterator it = linhas.iterator();
                while (it.hasNext()) {
                    RptConciliacaoBancoCompensado.Tabela linha = (RptConciliacaoBancoCompensado.Tabela) it.next();

                    // Only pending items (checks in transit) are listed
                    if (linha.getTipo() != RptConciliacaoBancoCompensado.TipoConciliacao.Normal
                            && linha.getTipo() != RptConciliacaoBancoCompensado.TipoConciliacao.SemMovimentacao
                            && linha.getTipo() != RptConciliacaoBancoCompensado.TipoConciliacao.SaldoConformeExtratoBancario) {

                        Tabela tabela = new Tabela();
                        tabela.setData(linha.getData());
                        // A document "123" with history "PGTO" gives "DOCUMENTO:123 PGTO"; there
                        // is no space after the colon.
                        tabela.setHistorico("DOCUMENTO:" + linha.getDocumento() + " " + linha.getHistorico());
                        // The account label joins the id, name and number, for example "5 - BANCO
                        // X 1234".
                        tabela.setConta(rsConta.getString("ID_CONTA") + " - " + rsConta.getString("NOME") + " " + rsConta.getString("NUMERO"));
                        // The amount shown is the reconciliation line's withdrawal value.
                        tabela.setValor(linha.getRetirada());

                        retorno.add(tabela);
                    }

                }
            }
            // The account statement is closed only when the loop finishes; the catch below skips
            // this line.
            rsConta.getStatement().close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return retorno;
    }

    /**
     * Row bean for the in-transit listing; the report reads these properties through the getters.
     */
    public class Tabela {

        private String data;
        private String documento;
        private String historico;
        private double valor;
        private String conta;

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

    }

}
