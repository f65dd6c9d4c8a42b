/*
 * Builds a listing of refunds from caller-supplied SQL over a caller-owned JDBC connection, then
 * shows or prints it with the listarestituicao template. exibirRelatorio first runs getRelatorio,
 * which maps each row to a Tabela bean. It then reads the organ header, sets the title from fixed
 * text plus the caller's suffix, and fills the report. Failures propagate to the caller, wrapped
 * as RuntimeException when they come from JDBC. The progress dialog is disposed in a finally block
 * whatever happens.
 */
package relatorio;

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

public class RptListaRestituicao {

    private DlgProgresso progresso;
    private Boolean visualizar = true;
    /**
     * Owned by the caller: statements opened here are closed here, but the connection itself is
     * never closed.
     */
    private Connection conexao;
    /**
     * Must return DATA, ID_ITEM, NOME, DOCUMENTO, VALOR, ID_CONTA, BANCO, NUM_CONTA and
     * NOME_CONTA, which getRelatorio reads by name.
     */
    private String sql;
    /**
     * Appended to the fixed title after its trailing space, e.g. the suffix "PAGAS" gives
     * "LISTAGEM DE RESTITUIÇÕES PAGAS".
     */
    private String titulo = "";

    public RptListaRestituicao(Dialog janela, Connection conexao, String sql, boolean visualizar, String titulo) {
        this.visualizar = visualizar;
        this.conexao = conexao;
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
            try {
                ResultSet rs = conexao.createStatement().executeQuery(sqlOrgao);
                // With no organ row the getters throw, and the wrapped exception stops the report
                // before it is filled.
                rs.next();
                orgao = rs.getString(1);
                cidade = rs.getString(3);
                estado = rs.getString(4);
                brasao = rs.getBytes(2);
                // Closing the statement also closes its result set, leaving the caller's
                // connection open.
                rs.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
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
            // Fills the bar before the template fill, which reports no progress of its own.
            progresso.setProgress(progresso.getMaxProgress());
            fonteRel = this.getClass().getResourceAsStream("/rpt/listarestituicao.jasper");
            // getResourceAsStream returns null when the template is not on the classpath, and this
            // check turns that into a readable message before the fill is tried.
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
            // Runs on success and failure alike, so the dialog opened by the constructor does not
            // outlive this call.
            if (progresso != null) {
                progresso.dispose();
            }
        }
    }

    public List getRelatorio() {
        List cache = new ArrayList();
        Tabela reg;
        try {
            ResultSet rs = conexao.createStatement().executeQuery(sql);
            while (rs.next()) {
                // Advances one step per row from whatever value the bar already shows.
                progresso.setProgress(progresso.getProgress() + 1);
                reg = new Tabela();
                reg.setData(Util.parseSqlToBrDate(rs.getObject("DATA")));
                reg.setId(rs.getString("ID_ITEM"));
                reg.setFornecedor(rs.getString("NOME"));
                reg.setDocumento(rs.getString("DOCUMENTO"));
                // JDBC getDouble returns 0 for an SQL NULL, so an empty value counts as zero.
                reg.setValor(rs.getDouble("VALOR"));
                // String concatenation turns a null column into the text "null", e.g. ID_CONTA "7"
                // with a null BANCO gives "7 null"; the same holds for the account line below.
                reg.setBanco(rs.getString("ID_CONTA") + " " + rs.getString("BANCO"));
                reg.setConta(rs.getString("NUM_CONTA") + " " + rs.getString("NOME_CONTA"));
                cache.add(reg);
            }
            rs.getStatement().close();
        } catch (SQLException e) {
            // Wrapping lets the method keep no throws clause, and exibirRelatorio passes the
            // exception on to its caller.
            throw new RuntimeException(e);
        }
        return cache;
    }

    /**
     * One report line, read by JRBeanCollectionDataSource through its getters, so id, banco and
     * conta are the field names the template must use.
     */
    public class Tabela {

        private String data;
        private String id;
        private String fornecedor;
        private double valor;
        private String documento;
        private String banco;
        private String conta;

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

        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }
    }
}
