/*
 * Produces the open ficha listing by reading a caller-supplied query row by row into Tabela beans.
 * The beans fill /rpt/ficha_aberta.jasper together with header parameters taken from
 * CONTABIL_ORGAO and AccountingDialogs. The constructor stores the query and opens the progress
 * dialog with a maximum chosen by the caller. exibirRelatorio calls getRelatorio, reads the header
 * through its own connection, fills the report and then shows or prints it. Each of the two
 * methods opens a transaction connection from acesso and closes it in finally, and errors
 * propagate to the caller.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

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

public class RptFichaAberta {

    private DlgProgresso progresso;
    private Boolean visualizar = true;
    /**
     * Must return the columns UNIDADE, CODIGO, FICHA, ESPECIFICACAO, APLICACAO, ABERTURA, DOTACAO,
     * EMPENHADA and PAGA, which getRelatorio reads by name.
     */
    private String sql;
    private Acesso acesso;

    /**
     * The caller supplies maxProgresso because the row count is not known before the query is
     * iterated; each row adds one to the progress value.
     */
    public RptFichaAberta(Acesso acesso, String sql, boolean visualizar, int maxProgresso) {
        this.visualizar = visualizar;
        this.sql = sql;
        this.acesso = acesso;

        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
        progresso.setMaxProgress(maxProgresso);
    }

    /**
     * The connection opened here serves only the organ header query; getRelatorio opens and closes
     * a separate one.
     */
    public void exibirRelatorio() throws Exception {

        Connection conn = acesso.novaTransacao();

        JasperPrint print = null;
        String nome_orgao = null;
        String cidade = null;
        String estado = null;
        byte[] brasao = null;
        String setor = null;
        InputStream relatorio = null;

        try {

            List<Tabela> lista = getRelatorio();
            JRBeanCollectionDataSource data = new JRBeanCollectionDataSource(lista);

            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                    + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

            ResultSet rs = conn.createStatement().executeQuery(sql);

            // Reading the header happens inside the try, so a failure here aborts the report and
            // propagates to the caller after the cleanup in finally.
            rs.next();
            nome_orgao = rs.getString(1); // NOME
            cidade = rs.getString(3); // CIDADE
            estado = rs.getString(4); // ESTADO
            brasao = rs.getBytes(2); // BRASAO

            ImageIcon icon = new ImageIcon();
            if (brasao != null) {
                icon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
            }

            String usuario_data = AccountingDialogs.RefData.name + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            Map parametro = new HashMap();
            parametro.put("orgao", nome_orgao);
            parametro.put("logo", icon.getImage());
            parametro.put("empresa", AccountingDialogs.getPartnerDescription());
            parametro.put("usuario_data", usuario_data);
            parametro.put("titulo", "RELAÇÃO DE FICHAS ABERTAS");
            parametro.put("setor", setor);
            parametro.put("estado", estado);
            parametro.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
            parametro.put("data", "DATA: " + Util.hoje());

            progresso.getLabel().setText("Construindo relatório...");
            // Moves the bar to its maximum before the fill, because the fill step reports no
            // progress of its own.
            progresso.setProgress(progresso.getMaxProgress());

            relatorio = this.getClass().getResourceAsStream("/rpt/ficha_aberta.jasper");

            // A missing template is turned into an exception here instead of reaching the fill
            // call with a null stream.
            if (relatorio == null) {
                throw new Exception("Relatório não encontrado internamente.");
            }

            // The inner catch only rethrows, so fill and print errors pass through the outer catch
            // to the caller.
            try {

                print = JasperFillManager.fillReport(relatorio, parametro, data);

                if (visualizar) {
                    JasperViewer viewer = new JasperViewer(print, false);
                    viewer.setVisible(true);
                } else {
                    JasperPrintManager.printReport(print, false);
                }

            } catch (Exception e) {
                throw e;
            }

        } catch (Exception e) {
            throw e;
        } finally {

            // The connection is closed whether or not the report succeeded, and a failure to close
            // is only printed; the progress dialog is disposed on the same paths.
            try {
                conn.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }

            if (progresso != null) {
                progresso.dispose();
            }

        }

    }

    /**
     * Reads every row of the stored query into Tabela beans, advancing the progress bar by one per
     * row. Any database error is wrapped in a RuntimeException, and the connection is closed in
     * finally either way.
     */
    public List getRelatorio() {

        List lista = new ArrayList();
        Tabela tabela;

        Connection conn = acesso.novaTransacao();

        try {

            ResultSet rs = conn.createStatement().executeQuery(sql);

            progresso.setProgress(0);

            while (rs.next()) {

                progresso.setProgress(progresso.getProgress() + 1);

                tabela = new Tabela();

                tabela.setUnidade(Util.mascarar("##.##.##*", rs.getString("UNIDADE")));
                tabela.setCodigo(rs.getString("CODIGO"));
                tabela.setFicha(rs.getString("FICHA"));
                tabela.setEspecificacao(rs.getString("ESPECIFICACAO"));
                tabela.setRecurso(rs.getString("APLICACAO"));
                tabela.setAbertura(Util.parseSqlToBrDate(rs.getDate("ABERTURA")));

                // getDouble returns 0 for SQL NULL, so missing amounts count as zero in the
                // derived values below.
                tabela.setDotacao(rs.getDouble("DOTACAO"));
                tabela.setEmpenhada(rs.getDouble("EMPENHADA"));
                // Saldo is dotacao minus empenhada and divida is empenhada minus paga; dotacao
                // 5000, empenhada 3200 and paga 1200 give saldo 1800 and divida 2000.
                tabela.setSaldo(tabela.getDotacao() - tabela.getEmpenhada());

                tabela.setPaga(rs.getDouble("PAGA"));
                tabela.setDivida(tabela.getEmpenhada() - tabela.getPaga());

                lista.add(tabela);

            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {

            try {
                conn.close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }

        }

        return lista;
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so template fields use these
     * property names. getRelatorio derives saldo and divida rather than reading them from the
     * query.
     */
    public class Tabela {

        private String codigo;
        private String ficha;
        private double dotacao;
        private double empenhada;
        private double saldo;
        private double paga;
        private double divida;
        private String especificacao;
        private String unidade;
        private String recurso;
        private String abertura;

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public double getDotacao() {
            return dotacao;
        }

        public void setDotacao(double dotacao) {
            this.dotacao = dotacao;
        }

        public double getEmpenhada() {
            return empenhada;
        }

        public void setEmpenhada(double empenhada) {
            this.empenhada = empenhada;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getPaga() {
            return paga;
        }

        public void setPaga(double paga) {
            this.paga = paga;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        public String getEspecificacao() {
            return especificacao;
        }

        public void setEspecificacao(String especificacao) {
            this.especificacao = especificacao;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getAbertura() {
            return abertura;
        }

        public void setAbertura(String abertura) {
            this.abertura = abertura;
        }

    }

}
