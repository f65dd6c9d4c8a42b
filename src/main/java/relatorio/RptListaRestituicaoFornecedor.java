/*
 * Builds a refund listing by supplier and shows or prints it with the listarestituicaoFornecedor
 * template. Each database read opens its own connection from acesso.novaTransacao and closes it in
 * a finally block. One connection serves the caller's SQL in getRelatorio, which maps rows to
 * Tabela beans, and another serves the organ header in exibirRelatorio. The constructor opens the
 * progress dialog, and exibirRelatorio's finally block disposes it. Errors propagate to the
 * caller, with JDBC ones wrapped as RuntimeException.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptListaRestituicaoFornecedor {

    private DlgProgresso progresso;
    private Boolean visualizar = true;
    /**
     * Source of fresh connections; no connection is held between calls.
     */
    private Acesso acesso;
    /**
     * Must return DATA, ID_FICHA, NOME, ID_FORNECEDOR, VALOR, CONTA, IS_CHEQUE and DOCUMENTO,
     * which getRelatorio reads by name.
     */
    private String sql;
    /**
     * Appended to "LISTAGEM DE RESTITUIÇÕES " to form the report title.
     */
    private String titulo = "";

    public RptListaRestituicaoFornecedor(Dialog janela, Acesso acesso, String sql, boolean visualizar, String titulo) {
        this.visualizar = visualizar;
        this.acesso = acesso;
        this.sql = sql;
        this.titulo = titulo;
        progresso = new DlgProgresso(janela, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() throws Exception {
        try {
            JasperPrint jasperPrint = null;
            InputStream fonteRel;
            ImageIcon img = null;
            String orgao = null;
            String setor = null;
            String cidade = null;
            String estado = null;
            List dados;
            dados = getRelatorio();
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(dados);
            String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            byte[] brasao = null;
            Connection connOrgao = null;
            try {
                // Opens a separate connection for the header, closed in the finally below even
                // when the query throws.
                connOrgao = acesso.novaTransacao();
                ResultSet rs = connOrgao.createStatement().executeQuery(sqlOrgao);
                // With no organ row the getters throw, and the wrapped exception stops the report
                // before it is filled.
                rs.next();
                orgao = rs.getString(1);
                cidade = rs.getString(3);
                estado = rs.getString(4);
                brasao = rs.getBytes(2);
                rs.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                if (connOrgao != null) {
                    // A failure while closing escapes as SQLException through the method's throws
                    // clause.
                    connOrgao.close();
                }
            }
            img = new ImageIcon();
            if (brasao != null) {
                img.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
            }
            String s;
            s = AccountingDialogs.RefData.name + " - ";
            s += Util.parseSqlToBrDate(new Date());
            Map parameters = new HashMap();
            parameters.put("orgao", orgao);
            parameters.put("logo", img.getImage());
            parameters.put("empresa", AccountingDialogs.getPartnerDescription());
            parameters.put("usuario_data", s);
            parameters.put("titulo", "LISTAGEM DE RESTITUIÇÕES " + titulo);
            parameters.put("setor", setor);
            parameters.put("estado", estado);
            parameters.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
            parameters.put("data", "DATA: " + Util.hoje());
            progresso.getLabel().setText("Construindo relatório...");
            // The bar is filled before the template fill, which reports no progress of its own.
            progresso.setProgress(progresso.getMaxProgress());
            fonteRel = this.getClass().getResourceAsStream("/rpt/listarestituicaoFornecedor.jasper");
            // A null stream means the template is not on the classpath, and failing here gives a
            // clear message instead of an error inside the fill.
            if (fonteRel == null) {
                throw new RuntimeException("Relatório não encontrado internamente.");
            }
            try {
                jasperPrint = JasperFillManager.fillReport(fonteRel, parameters, ds);
                // True opens a viewer window; false prints on the default printer without a print
                // dialog.
                if (visualizar) {
                    JasperViewer jv = new JasperViewer(jasperPrint, false);
                    jv.setVisible(true);
                } else {
                    JasperPrintManager.printReport(jasperPrint, false);
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Runs on every outcome, so the dialog is gone whether the method returns or throws.
            if (progresso != null) {
                progresso.dispose();
            }
        }
    }

    public List getRelatorio() {
        List cache = new ArrayList();
        Tabela reg;
        Connection conn = null;
        try {
            // This connection is opened only for this read and closed in the finally, whether the
            // loop finished or failed.
            conn = acesso.novaTransacao();
            ResultSet rs = conn.createStatement().executeQuery(sql);
            while (rs.next()) {
                // One step per row, added to whatever value the bar already shows.
                progresso.setProgress(progresso.getProgress() + 1);
                reg = new Tabela();
                reg.setData(Util.parseSqlToBrDate(rs.getObject("DATA")));
                reg.setFicha(rs.getString("ID_FICHA"));
                reg.setFornecedor(rs.getString("NOME"));
                reg.setId_fornecedor(rs.getString("ID_FORNECEDOR"));
                // JDBC getDouble turns an SQL NULL into 0.
                reg.setValor(rs.getDouble("VALOR"));
                reg.setConta(rs.getString("CONTA"));
                // O documento só é exibido como cheque quando IS_CHEQUE = 'S'
                reg.setCheque(rs.getString("IS_CHEQUE") == null ? "" : rs.getString("IS_CHEQUE").equals("S") ? rs.getString("DOCUMENTO") : "");
                cache.add(reg);
            }
            // Closing the statement also closes its result set before the connection is released
            // below.
            rs.getStatement().close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    // A close failure is wrapped as a RuntimeException, the same way as a read
                    // failure.
                    throw new RuntimeException(e);
                }
            }
        }
        return cache;
    }

    /**
     * One report line, read by JRBeanCollectionDataSource through its getters; getId_fornecedor
     * exposes the property id_fornecedor, which is the name the template must use.
     */
    public class Tabela {

        private String data;
        private String ficha;
        private String fornecedor;
        private double valor;
        private String conta;
        /**
         * Holds the DOCUMENTO text only for rows flagged as a cheque, and an empty string for
         * other rows.
         */
        private String cheque;
        private String id_fornecedor;

        public String getId_fornecedor() {
            return id_fornecedor;
        }

        public void setId_fornecedor(String id_fornecedor) {
            this.id_fornecedor = id_fornecedor;
        }

        public String getCheque() {
            return cheque;
        }

        public void setCheque(String cheque) {
            this.cheque = cheque;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }
    }
}
