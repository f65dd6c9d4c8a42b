/*
 * Builds the revenue execution report. getDetalhes walks each revenue account that has a ficha in
 * the current exercício and the chosen órgãos, and asks totalAnterior and totalPeriodo for its
 * collected amounts. It fills one Tabela bean per account with those values and with running
 * totals. exibirRelatorio then reads the header data of the configured órgão, fills the
 * CPexecucaoreceita Jasper template with the beans, and exports the result to arquivoSaida as PDF
 * or HTML. The constructor opens the connection that every query of getDetalhes shares and shows
 * the progress dialog; exibirRelatorio closes both, so each instance serves exactly one report.
 */
package relatorio.contapublica;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptCPExecucaoReceita {

    private Acesso acesso;
    private DlgProgresso dialogoProgresso;
    /**
     * Comma-separated órgão ids spliced verbatim into every IN (...) clause below, so the caller
     * must pass text that is already a valid SQL list.
     */
    private String orgaos = "";
    private Boolean ativo = true;
    private Connection conexao;
    /**
     * Output format selector: 1 exports PDF, and any other value exports HTML.
     */
    private int tipoSaida;
    /**
     * Month numbers bounding the report period: totalPeriodo includes both ends, and totalAnterior
     * takes the months strictly before mesInicial.
     */
    private int mesInicial, mesFinal;
    /**
     * Handed unchanged to the exporter as its output file name.
     */
    private Object arquivoSaida;
    private String exercicioDescricao;
    private int indice;
    private String nomeOrgao;

    public RptCPExecucaoReceita(JDialog CPExecucaoReceita, Acesso acesso, Object arquivoSaida, int tipoSaida, int mesInicial, int mesFinal, String exercicioDescricao, int indice, String orgaos, String nomeOrgao) {
        this.acesso = acesso;
        this.tipoSaida = tipoSaida;
        this.arquivoSaida = arquivoSaida;
        this.mesInicial = mesInicial;
        this.mesFinal = mesFinal;
        this.exercicioDescricao = exercicioDescricao;
        this.indice = indice;
        this.orgaos = orgaos;
        this.nomeOrgao = nomeOrgao;
        // Dedicated transaction connection used by getDetalhes and both total helpers; it stays
        // open until the end of exibirRelatorio.
        this.conexao = acesso.novaTransacao();
        dialogoProgresso = new DlgProgresso(CPExecucaoReceita, 0, 0);
        dialogoProgresso.getLabel().setText("Preparando relatório...");
        dialogoProgresso.setMinProgress(0);
        // Indeterminate mode; no step in this class ever advances the progress value.
        dialogoProgresso.setIndeterminado(true);
        dialogoProgresso.setVisible(true);
        // Forces an immediate paint so the dialog is drawn before the long-running work begins.
        dialogoProgresso.update(dialogoProgresso.getGraphics());
    }

    /**
     * Runs the whole report in a fixed order: detail rows on conexao, then the órgão header
     * through acesso, then fill and export, then cleanup. Call it once per instance, because it
     * closes conexao at the end.
     */
    public void exibirRelatorio() {

        Object brasao = null;

        String cidade = "";
        String estado = "";
        String setor = "";
        String cabecalho = "";
        String reference = "";

        // Detail rows come first; any SQL failure there escapes as a RuntimeException from
        // getDetalhes.
        List lista = getDetalhes();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " 
            + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);

        byte[] bytes = null;
        try {
            // Only the first row is read. If there is none, the following getString throws, the
            // catch logs it, and cidade, estado and the logo stay empty.
            rs.next();
            String cnpj = Util.mascarar("##.##.##", rs.getString(1));
            cabecalho = cnpj + " - " + rs.getString(2);
            bytes = rs.getBytes(3);
            cidade = rs.getString(4);
            estado = rs.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        ImageIcon icon = new ImageIcon();
        // The image is decoded only when the órgão has stored bytes; without them the "logo" key
        // is left out of the parameter map altogether.
        if (bytes != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(bytes));
        }

        reference = AccountingDialogs.RefData.name + " - ";
        // usuario_data joins the RefData name and today's date as formatted by
        // Util.parseSqlToBrDate, separated by " - ".
        String usuario = reference + Util.parseSqlToBrDate(new Date());

        Map map = new HashMap();
        map.put("municipio", cidade);
        if (bytes != null) {
            map.put("logo", icon.getImage());
        }
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", usuario);
        map.put("estado", estado);
        map.put("setor", setor);
        map.put("exercicio", exercicioDescricao + " - " + String.valueOf(AccountingDialogs.exercicio));
        map.put("nome_orgao", nomeOrgao);

        JasperPrint impressao = null;
        try {
            // Template loaded from the classpath; JRBeanCollectionDataSource resolves its fields
            // through the Tabela getters, so field names there must match these bean properties.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/CPexecucaoreceita.jasper"), map, dataSource);
            JRExporter exportador = null;
            if (tipoSaida == 1) {
                exportador = new JRPdfExporter();
            } else {
                exportador = new JRHtmlExporter();
            }

            exportador.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
            exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, arquivoSaida);
            // These two parameters only matter for HTML output but are set on whichever exporter
            // was chosen.
            exportador.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
            exportador.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
            exportador.exportReport();
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after both a successful and a failed export, releasing the dialog and the
        // transaction connection.
        dialogoProgresso.dispose();
        try {
            conexao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns one Tabela per revenue account, ordered by category, source and account code, with
     * running totals carried across all rows.
     */
    public List getDetalhes() {
        List lista = new ArrayList();
        try {
            Statement st = conexao.createStatement();
            // Climbs seven levels of CONTABIL_RECEITA from the account on the ficha (D) up to the
            // root (C); the inner joins drop any account without that full chain. Category is
            // taken from U, one level below the root, and source from F. Grouping merges several
            // fichas pointing at the same account into one row.
            String sql = "select U.ID_RECEITA AS ID_CATEGORIA, U.NOME AS CATEGORIA, F.ID_RECEITA AS ID_FONTE,\n"
                + "F.NOME AS FONTE, D.ID_RECEITA, D.NOME AS SUBALINEA\n"
                + "from CONTABIL_FICHA_RECEITA FH\n"
                + "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA F on F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA U on U.ID_REGRECEITA = F.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA C on C.ID_REGRECEITA = U.ID_PARENTE\n"
                + "where FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FH.ID_ORGAO in (" + orgaos + ") \n"
                + "group by U.ID_RECEITA, U.NOME, F.ID_RECEITA, F.NOME, D.ID_RECEITA, D.NOME,"
                + "\nU.ID_REGRECEITA, F.ID_REGRECEITA, D.ID_REGRECEITA\n"
                + "order by U.ID_RECEITA, F.ID_RECEITA, D.ID_RECEITA";

            System.out.println(sql);
            ResultSet rs = st.executeQuery(sql);
            dialogoProgresso.setMaxProgress(rs.getRow());
            Tabela bean;
            double total1 = 0;
            double total2 = 0;
            double total3 = 0;
            while (rs.next()) {
                bean = new Tabela();

                // Two extra queries per row, both keyed by the account code and using the same
                // órgão and exercício filters as the main query.
                double rec1 = totalAnterior(rs.getString("ID_RECEITA"));
                double rec2 = totalPeriodo(rs.getString("ID_RECEITA"));

                bean.setCategoria(rs.getString("CATEGORIA"));
                bean.setGrupo(rs.getString("FONTE"));
                bean.setCodigo(rs.getString("ID_RECEITA"));
                bean.setTitulo(rs.getString("SUBALINEA"));
                bean.setValor1(rec1);
                bean.setValor2(rec2);
                // Covers month 1 through mesFinal: the amount before the period plus the amount
                // inside it.
                bean.setValor3(rec1 + rec2);

                // totais acumulados linha a linha
                total1 += rec1;
                total2 += rec2;
                total3 += rec1 + rec2;
                // The totals are never reset between categories or sources. Example: rows with
                // (rec1, rec2) of (100, 50) and then (20, 30) store (100, 50, 150) on the first
                // bean and (120, 80, 200) on the second, so the last bean holds the grand totals.
                bean.setTotal1(total1);
                bean.setTotal2(total2);
                bean.setTotal3(total3);

                lista.add(bean);

            }
            st.close();
        } catch (Exception e) {
            // Any failure aborts the whole report by rethrowing unchecked.
            throw new RuntimeException(e);
        }
        return lista;
    }

    // receita arrecadada entre o mês inicial e o mês final
    private double totalPeriodo(String id) {
        // Sums only entries of type REO or ROA for this account within the chosen órgãos and
        // exercício; with mesInicial 3 and mesFinal 5 it covers months 3, 4 and 5.
        String sql = "select SUM(L.VALOR) AS TOTAL\n"
            + "from CONTABIL_LANCTO_RECEITA L\n"
            + "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
            + "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
            + "where L.TIPO IN ('REO', 'ROA') and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio 
            + " and L.ID_ORGAO in (" + orgaos + ") \n"
            + "and D.ID_RECEITA = " + Util.quotarStr(id) +
            " and extract(month from L.DATA) BETWEEN " + mesInicial + " and " + mesFinal;

        // SUM gives SQL NULL when no entry matches, and getDouble reads that as 0. An account
        // without collections therefore returns 0, and so does a failed query after its stack
        // trace is printed.
        double valor = 0;
        try {
            ResultSet rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            valor = rs.getDouble("TOTAL");
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return valor;
    }

    // receita arrecadada antes do mês inicial
    private double totalAnterior(String id) {
        // Same filters as totalPeriodo but strictly before mesInicial: mesInicial 3 covers months
        // 1 and 2, and mesInicial 1 covers none, returning 0.
        String sql = "select SUM(L.VALOR) AS TOTAL\n"
            + "from CONTABIL_LANCTO_RECEITA L\n"
            + "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
            + "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
            + "where L.TIPO IN ('REO', 'ROA') and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio 
            + " and L.ID_ORGAO in (" + orgaos + ") \n"
            + "and D.ID_RECEITA = " + Util.quotarStr(id) +
            " and extract(month from L.DATA) < " + mesInicial;

        double valor = 0;
        try {
            ResultSet rs = conexao.createStatement().executeQuery(sql);
            rs.next();
            valor = rs.getDouble("TOTAL");
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return valor;
    }

    /**
     * Bean read by JRBeanCollectionDataSource. codigo, titulo, categoria and grupo hold the
     * account code, account name, category name and source name. valor1 to valor3 hold the
     * before-period, period and combined amounts, and total1 to total3 hold their running sums up
     * to this row.
     */
    public class Tabela {

        private String codigo;
        private String titulo;
        private String categoria;
        private String grupo;
        private double valor1;
        private double valor2;
        private double valor3;
        private double total1;
        private double total2;
        private double total3;

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getGrupo() {
            return grupo;
        }

        public void setGrupo(String grupo) {
            this.grupo = grupo;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double total1) {
            this.total1 = total1;
        }

        public double getTotal2() {
            return total2;
        }

        public void setTotal2(double total2) {
            this.total2 = total2;
        }

        public double getTotal3() {
            return total3;
        }

        public void setTotal3(double total3) {
            this.total3 = total3;
        }

    }

}
