/*
 * Builds and shows or prints a budget report with JasperReports, after first showing a progress
 * dialog from the constructor. exibirRelatorio reads the organ's header data from CONTABIL_ORGAO
 * and turns the bimester label into a period text. It then fills the template chosen by
 * tipoRelatorio with beans from getRelatorio, where each Tabela row carries its own subreport data
 * source built by getSubRel. Callers construct the object and then call exibirRelatorio once,
 * since that method disposes the progress dialog at its end.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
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

public class RptREO_AnexoI_2 {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * When true the filled report opens in a JasperViewer; when false it goes straight to the
     * printer.
     */
    private Boolean visualizar = true;
    private int exercicioInicial;
    private int exercicioFinal;
    private String bimestre;
    private String subtitulo;
    private String caminhoRelatorio;
    /**
     * Zero selects one of the REO templates, and any other value selects the FED template.
     */
    private int tipoRelatorio;
    private boolean publica;
    private String texto;
    /**
     * Loaded as a stream and handed to the main template as the nomeDoSubRelatorio parameter.
     */
    String subRelatorioPath = "/rpt/FED_anexoI_2_sub.jasper";

    /**
     * The progress dialog is parented to tela when it is a Dialog or Frame, and otherwise has no
     * owner. It is shown and painted right away, so it stays on screen while exibirRelatorio runs.
     */
    public RptREO_AnexoI_2(Component tela, Acesso a, Boolean v, int tipo, int ei, int ef, String b, String subtitulo, int tipoRelatorio) {
        acesso = a;
        visualizar = v;
        exercicioInicial = ei;
        exercicioFinal = ef;
        bimestre = b;
        this.subtitulo = subtitulo;
        this.tipoRelatorio = tipoRelatorio;
        if (tela instanceof Dialog) {
            progresso = new DlgProgresso((Dialog) tela, 0, 0);
        } else if (tela instanceof Frame) {
            progresso = new DlgProgresso((Frame) tela);
        } else {
            progresso = new DlgProgresso((Frame) null);
        }
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Forces an immediate repaint so the label shows before the slow work that follows on the
        // same thread.
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {

        // Cabeçalho
        String nomeOrgao = "";
        String municipio = null, estado = null;
        String setor = null, dataUsuario;
        byte[] brasao = null;
        ImageIcon imagem = null;
        String periodo = "";

        // With tipoRelatorio 0 the publica flag picks between the two REO templates; the subreport
        // path is passed the same way whichever template is chosen.
        if (tipoRelatorio == 0) {
            if (publica) {
                caminhoRelatorio = "/rpt/anexoI_publica.jasper";
            } else {
                caminhoRelatorio = "/rpt/REO_anexoI.jasper";
            }
        } else {
            caminhoRelatorio = "/rpt/FED_anexoI_2.jasper";
        }

        ResultSet rs;
        // The organ id is quoted by Util.quotarStr and concatenated straight into the SQL text.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        rs = acesso.getQuery(sql);
        brasao = null;
        try {
            // If no row matches, the getString calls throw, the message is printed, and municipio,
            // estado and brasao stay null. The report then gets null header values and no logo.
            rs.next();
            nomeOrgao = rs.getString(1);
            municipio = rs.getString(3);
            estado = rs.getString(4);
            brasao = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The icon is created even without image bytes, but it is only used when brasao is
        // non-null.
        ImageIcon iconeBrasao = new ImageIcon();
        if (brasao != null) {
            iconeBrasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        // The header prefix comes from AccountingDialogs.RefData.name, not from the NOME column read above.
        nomeOrgao = AccountingDialogs.RefData.name + " - ";

        // Gives the reference name, " - ", then today's date as formatted by
        // Util.parseSqlToBrDate.
        dataUsuario = nomeOrgao + Util.parseSqlToBrDate(new java.util.Date());

        Map parametros = new HashMap();
        parametros.put("municipio", municipio);
        if (brasao != null) {
            parametros.put("logo", iconeBrasao.getImage());
        }

        // The match is exact and must include the "º" sign. Any other value leaves periodo empty,
        // and a null bimestre throws here. For example, "3º BIMESTRE" gives "PERÍODO: JANEIRO A
        // JUNHO " + AccountingDialogs.exercicio + "/BIMESTRE MAIO-JUNHO".
        if (bimestre.equals("1º BIMESTRE")) {
            periodo = "PERÍODO: JANEIRO A FEVEREIRO " + AccountingDialogs.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
        } else if (bimestre.equals("2º BIMESTRE")) {
            periodo = "PERÍODO: JANEIRO A ABRIL " + AccountingDialogs.exercicio + "/BIMESTRE MARÇO-ABRIL";
        } else if (bimestre.equals("3º BIMESTRE")) {
            periodo = "PERÍODO: JANEIRO A JUNHO " + AccountingDialogs.exercicio + "/BIMESTRE MAIO-JUNHO";
        } else if (bimestre.equals("4º BIMESTRE")) {
            periodo = "PERÍODO: JANEIRO A AGOSTO " + AccountingDialogs.exercicio + "/BIMESTRE JULHO-AGOSTO";
        } else if (bimestre.equals("5º BIMESTRE")) {
            periodo = "PERÍODO: JANEIRO A OUTUBRO " + AccountingDialogs.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
        } else if (bimestre.equals("6º BIMESTRE")) {
            periodo = "PERÍODO: JANEIRO A DEZEMBRO " + AccountingDialogs.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
        }

        parametros.put("cnpj", "****************");
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", dataUsuario);
        parametros.put("estado", estado);
        parametros.put("periodo", periodo);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        // Opens a new stream on each call; the template reads the subreport from this parameter.
        parametros.put("nomeDoSubRelatorio", getClass().getResourceAsStream(subRelatorioPath));

        if (brasao != null) {
            parametros.put("img", imagem);
        }

        // Fim cabeçalho
        try {
            // getRelatorio runs inside the try, so a query failure there also ends in the error
            // dialog.
            JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(getRelatorio());
            JasperPrint impressao = JasperFillManager.fillReport(
                    getClass().getResourceAsStream(caminhoRelatorio),
                    parametros, dataSource);
            if (visualizar) {
                new JasperViewer(impressao, false).setVisible(true);
            } else {
                // In print mode the progress dialog is hidden first, and the false argument prints
                // with no print dialog. In view mode the dialog stays up until the dispose below.
                progresso.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {

            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // This runs after both success and a caught failure. An exception thrown before the try,
        // such as from a null bimestre, skips it.
        progresso.dispose();
    }

    /**
     * Runs the query and adds one Tabela per returned row, with empty texts and zero values. Each
     * row gets a fresh subreport data source, so getSubRel runs its query once per row.
     */
    public List getRelatorio() {
        List list = new ArrayList();
        int progress = 0;

        String sql = "select * from fornecedor where id_fornecedor = 1";
        System.out.println(sql);
        EddyDataSource.Query rs = acesso.newQuery(sql);
        // The maximum is the row count, but progress++ passes the value before the increment. With
        // 3 rows the bar is set to 0, 1 and 2.
        progresso.setMaxProgress(rs.getRowCount());
        while (rs.next()) {
            progresso.setProgress(progress++);
            Tabela tabela = new Tabela();

            tabela.setCampoR("");
            tabela.setReceita("");
            tabela.setPrevInicial(0.00);
            tabela.setPrevAtualizada(0.00);
            tabela.setAteBim(0.00);
            tabela.setNoBim(0.00);

            tabela.setSubRelatorioDS(new JRBeanCollectionDataSource(getSubRel()));

            list.add(tabela);
        }
        return list;
    }

    /**
     * Builds the detail beans for one subreport. Every row of the query becomes a TabelaSubRel
     * with empty texts and zero amounts.
     */
    public List getSubRel() {
        List list = new ArrayList();
        String sql = "select * from fornecedor where id_fornecedor = 1";
        System.out.println(sql);
        EddyDataSource.Query rs = acesso.newQuery(sql);
        while (rs.next()) {
            TabelaSubRel subRel = new TabelaSubRel();

            subRel.setCampoD("");
            subRel.setDespesa("");
            subRel.setDotacaoInicial(0.00);
            subRel.setCreditoAdicional(0.00);
            subRel.setDotacaoAtualizada(0.00);
            subRel.setNoBim(0.00);
            subRel.setAteBim(0.00);
            subRel.setLiquiNoBim(0.00);
            subRel.setLiquiAteBim(0.00);
            subRel.setH(0.00);
            list.add(subRel);
        }
        return list;
    }

    /**
     * A bean that JRBeanCollectionDataSource reads through its getters, so the subreport field
     * names follow the getter names. As an inner class, each instance needs an enclosing
     * RptREO_AnexoI_2, which getSubRel provides.
     */
    public class TabelaSubRel {

        /* Campos do Relatório */
        private String campoD, despesa;
        private double dotacaoInicial, creditoAdicional, dotacaoAtualizada, noBim, ateBim, liquiNoBim, liquiAteBim, saldo;
        /* Fim Campos do Relatório */

        /* Construtor */
        public TabelaSubRel() {

        }

        /* Getters */
        public double getAteBim() {
            return this.ateBim;
        }

        public String getCampoD() {
            return this.campoD;
        }

        public double getCreditoAdicional() {
            return this.creditoAdicional;
        }

        public double getDotacaoAtualizada() {
            return this.dotacaoAtualizada;
        }

        public double getDotacaoInicial() {
            return this.dotacaoInicial;
        }

        /**
         * The property is exposed as h (getH/setH) but is stored in the saldo field, so the
         * template must refer to it as h.
         */
        public double getH() {
            return this.saldo;
        }

        public double getLiquiAteBim() {
            return this.liquiAteBim;
        }

        public double getLiquiNoBim() {
            return this.liquiNoBim;
        }

        public double getNoBim() {
            return this.noBim;
        }

        public String getDespesa() {
            return this.despesa;
        }

        /* Setters */
        public void setAteBim(double ateBim) {
            this.ateBim = ateBim;
        }

        public void setCampoD(String campoD) {
            this.campoD = campoD;
        }

        public void setCreditoAdicional(double creditoAdicional) {
            this.creditoAdicional = creditoAdicional;
        }

        public void setDotacaoAtualizada(double dotacaoAtualizada) {
            this.dotacaoAtualizada = dotacaoAtualizada;
        }

        public void setDotacaoInicial(double dotacaoInicial) {
            this.dotacaoInicial = dotacaoInicial;
        }

        public void setH(double saldo) {
            this.saldo = saldo;
        }

        public void setLiquiAteBim(double liquiAteBim) {
            this.liquiAteBim = liquiAteBim;
        }

        public void setLiquiNoBim(double liquiNoBim) {
            this.liquiNoBim = liquiNoBim;
        }

        public void setNoBim(double noBim) {
            this.noBim = noBim;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }
    }

    /**
     * A main-report bean that the data source reads through its getters. Besides the revenue
     * columns, it holds the subreport data source for its own row.
     */
    public class Tabela {

        /* Campos do Relatório */
        private String campoR;
        private String receita;
        private double prevInicial;
        private double prevAtualizada;
        private double noBim;
        private double ateBim;
        private JRBeanCollectionDataSource subRelatorioDS;

        /* Construtor */
        public Tabela() {

        }

        /* Getters */
        public double getAteBim() {
            return this.ateBim;
        }

        public String getCampoR() {
            return this.campoR;
        }

        public double getNoBim() {
            return this.noBim;
        }

        public double getPrevAtualizada() {
            return this.prevAtualizada;
        }

        public double getPrevInicial() {
            return this.prevInicial;
        }

        public String getReceita() {
            return this.receita;
        }

        /**
         * Exposed as the subRelatorioDS field for the template to pass to the subreport. A
         * JRBeanCollectionDataSource is consumed as it is read, so each row needs its own
         * instance, as getRelatorio creates.
         */
        public JRBeanCollectionDataSource getSubRelatorioDS() {
            return this.subRelatorioDS;
        }

        /* Setters */
        public void setAteBim(double ateBim) {
            this.ateBim = ateBim;
        }

        public void setCampoR(String campoR) {
            this.campoR = campoR;
        }

        public void setNoBim(double noBim) {
            this.noBim = noBim;
        }

        public void setPrevAtualizada(double prevAtualizada) {
            this.prevAtualizada = prevAtualizada;
        }

        public void setPrevInicial(double prevInicial) {
            this.prevInicial = prevInicial;
        }

        public void setReceita(String receita) {
            this.receita = receita;
        }

        public void setSubRelatorioDS(
                JRBeanCollectionDataSource subRelatorioDS) {
            this.subRelatorioDS = subRelatorioDS;
        }
    }

}
