/*
 * Builds a revenue report for the configured organ and exercise, grouped by resource, and shows or
 * prints it with JasperReports. The constructor takes a transaction connection and opens a
 * progress dialog. exibirRelatorio reads the organ's name, city and crest, then calls
 * getRelatorio. For each revenue entry (ficha), getRelatorio calls getReceita twice: once for the
 * month total and once for the year-to-date total. All queries run on the one connection, so it
 * must stay open until the list is built; exibirRelatorio closes it at the end.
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
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptReceitaFonteRecurso {

    private Acesso acesso;
    private DlgProgresso progresso;
    private Boolean visualizar = true;
    private Connection conexao;
    private int mes;
    /**
     * Free text only used in the "periodo" report parameter, after the prefix "MES: ".
     */
    private String periodo;

    /**
     * mes drives the month filters in getReceita; the progress dialog is painted at once so it
     * shows before the queries start.
     */
    public RptReceitaFonteRecurso(Acesso acesso, int mes, Boolean visualizar, String periodo) {
        this.conexao = acesso.novaTransacao();
        this.visualizar = visualizar;
        this.progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relat\u00f3rio...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
        this.mes = mes;
        this.periodo = periodo;
    }

    public void exibirRelatorio() {
        String municipio = null;
        String nomeOrgao = null;
        ResultSet rs = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        byte[] img = null;
        try {
            rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            nomeOrgao = rs.getString(1);
            img = rs.getBytes(2);
            municipio = rs.getString(3);
            String estado = rs.getString(4);
            String endereco = rs.getString(5);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        } finally {
            try {
                rs.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        ImageIcon logo = new ImageIcon();
        if (img != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(img));
        }
        String usuario_data = "";
        usuario_data += AccountingDialogs.RefData.name + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        List lista = (List) this.getRelatorio();
        JRBeanCollectionDataSource beanColDataSource = new JRBeanCollectionDataSource(lista);
        Map parametro = new HashMap();
        parametro.put("municipio", municipio);
        // The logo parameter is always set, holding an empty image when the organ has no crest.
        parametro.put("logo", logo.getImage());
        parametro.put("empresa", AccountingDialogs.getPartnerDescription());
        parametro.put("usuario_data", usuario_data);
        parametro.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parametro.put("periodo", "MES: " + periodo);
        JasperPrint print = null;
        try {
            InputStream is = getClass().getResourceAsStream("/rpt/ReceitaFonteRecurso.jasper");
            print = JasperFillManager.fillReport(is, parametro, beanColDataSource);
            if (visualizar) {
                JasperViewer view = new JasperViewer(print, false);
                view.setVisible(true);
            } else {
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // The dialog is disposed and the connection closed after both the view and the print
        // paths; a failure to close is rethrown unchecked.
        progresso.dispose();
        try {
            conexao.close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * One row per revenue entry; the template reads it through its getters, so field names follow
     * the getter names.
     */
    public class Tabela {

        private String recurso;
        private String descricao;
        private String classificacao;
        private String receita;
        private int ficha;
        private double vlPrevisao;
        private double vlMes;
        private double vlAno;
        private double vlDiferenca;

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String ID_RECURSO) {
            this.recurso = ID_RECURSO;
        }
        
        public String getClassificacao() {
            return classificacao;
        }

        public void setClassificacao(String CLASSIFICACAO) {
            this.classificacao = CLASSIFICACAO;
        }

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int id_ficha) {
            this.ficha = id_ficha;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String NOME_RECURSO) {
            this.descricao = NOME_RECURSO;
        }

        public String getReceita() {
            return receita;
        }

        public void setReceita(String RECEITA) {
            this.receita = RECEITA;
        }

        public double getVlPrevisao() {
            return vlPrevisao;
        }

        public void setVlPrevisao(double VL_ORCADA) {
            this.vlPrevisao = VL_ORCADA;
        }

        public double getVlMes() {
            return vlMes;
        }

        public void setVlMes(double VL_MES) {
            this.vlMes = VL_MES;
        }

        public double getVlAno() {
            return vlAno;
        }

        public void setVlAno(double VL_ANO) {
            this.vlAno = VL_ANO;
        }

        public double getVlDiferenca() {
            return vlDiferenca;
        }

        public void setVlDiferenca(double VL_DIFERENCA) {
            this.vlDiferenca = VL_DIFERENCA;
        }
    }

    public List getRelatorio() {
        List lista = (List) new ArrayList();

        ResultSet rs = null;
        try {

            // The highest entry number in the exercise, not a row count, becomes the progress
            // maximum.
            rs = conexao.createStatement().executeQuery("SELECT MAX(ID_FICHA) FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio);
            rs.next();
            int registro = rs.getInt(1);

            // Entries are ordered by resource, revenue code and entry, so each resource's entries
            // are adjacent. The LEFT JOIN leaves the resource name null when the resource has no
            // row.
            String sql = "SELECT F.ID_APLICACAO, R.ID_RECEITA, F.ID_FICHA, R.NOME, F.VL_ORCADA, RE.NOME \n"
                    + "FROM CONTABIL_FICHA_RECEITA F \n"
                    + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA \n"
                    + "LEFT JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = F.ID_APLICACAO \n"
                    + "WHERE F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND F.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                    + "GROUP BY F.ID_APLICACAO, R.ID_RECEITA, F.ID_FICHA, R.NOME, F.VL_ORCADA,RE.NOME "
                    + "\nORDER BY F.ID_APLICACAO, R.ID_RECEITA, F.ID_FICHA ";
            rs = conexao.createStatement().executeQuery(sql);
            progresso.setMaxProgress(registro);
            int contador = 0;
            while (rs.next()) {
                progresso.setProgress(contador);
                contador++;
                RptReceitaFonteRecurso.Tabela tabela = new Tabela();
                tabela.setRecurso(rs.getString(1));
                tabela.setDescricao(rs.getString(6));
                // The revenue code is shown formatted with the mask "####.##.##.##".
                tabela.setClassificacao(Util.mascarar("####.##.##.##", rs.getString(2)));
                tabela.setReceita(rs.getString(4));
                tabela.setFicha(rs.getInt(3));
                tabela.setVlPrevisao(rs.getDouble(5));
                // Argument 0 asks getReceita for the report month only, and 1 for January through
                // the report month.
                tabela.setVlMes(Util.extrairDouble(getReceita(rs.getString(3), 0)));
                double receitaAno = getReceita(rs.getString(3), 1);
                tabela.setVlAno(receitaAno);
                // Difference is budget minus year-to-date revenue. For example, a budget of 1000
                // with 750 received gives 250.
                tabela.setVlDiferenca(rs.getDouble(5) - receitaAno);
                lista.add(tabela);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                rs.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return lista;
    }

    /**
     * Sums REO and ROA revenue postings for one entry of the configured organ and exercise. valor
     * 0 matches the report month exactly, 1 matches every month up to it, and any other value
     * applies no month filter. No matching postings gives 0, since getDouble returns 0 for SQL
     * NULL.
     */
    public double getReceita(String id_ficha, int valor) {
        ResultSet rs = null;
        double retorno = 0;
        String filtro = "";
        if (valor == 0) {
            filtro = " AND EXTRACT(MONTH FROM DATA) = " + mes;
        } else if (valor == 1) {
            filtro = " AND EXTRACT(MONTH FROM DATA) <= " + mes;
        }
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_FICHA = " + id_ficha + filtro;
        try {
            rs = conexao.createStatement().executeQuery(sql);
            if (rs.next()) {
                retorno = rs.getDouble(1);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                rs.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return retorno;
    }

}
