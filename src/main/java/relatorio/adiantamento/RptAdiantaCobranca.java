/*
 * Builds the cobrança letter report for adiantamentos. The constructor stores the caller's query
 * and options and shows a progress dialog. exibirRelatorio then reads the configured órgão's
 * header data, calls getRelatorio to turn each query row into a Tabela bean carrying a full letter
 * text, and fills the adiantacobranca template. The órgão lookup must come before getRelatorio,
 * because the date line and the choice of letter text both read the cidade field that the lookup
 * sets. The filled report is either shown in a viewer or sent straight to the printer, and the
 * progress dialog is then disposed.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAdiantaCobranca {

    private Acesso acesso;
    /**
     * Created and shown in the constructor, given its maximum in getRelatorio from the row count,
     * and disposed at the end of exibirRelatorio, so one instance serves one report run.
     */
    private DlgProgresso progresso;
    /**
     * Caller-supplied query; getRelatorio reads the columns ID_ADIANTAMENTO, RESPONSAVEL, UNIDADE,
     * VALOR and DT_VENCIMENTO from it.
     */
    private String sqlRelatorio = "";
    /**
     * True opens the report in a viewer; false prints it without showing it.
     */
    private Boolean exibirVisualizacao = true;
    private String periodo = "";
    /**
     * Set from the órgão's CIDADE in exibirRelatorio and read by getRelatorio for the date line
     * and the letter text; if the lookup throws first, it keeps its initial value, which matches
     * neither named city, so the generic text is used.
     */
    private String cidade = "";


    /**
     * Opens the progress dialog immediately with a zero minimum; calling update paints the label
     * before the caller continues into the slower query and fill work.
     */
    public RptAdiantaCobranca(Acesso acesso, Boolean visualizar, String sql, String periodo, Dialog pai) {
        this.acesso = acesso;
        exibirVisualizacao = visualizar;
        sqlRelatorio = sql;
        this.periodo = periodo;

        progresso = new DlgProgresso(pai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Gathers the header parameters, builds the data source and fills the template; a failure
     * while filling, viewing or printing is shown in a message box and written to standard output
     * instead of being thrown.
     */
    public void exibirRelatorio() {

        String endereco = null;
        String orgao = null;
        String usuarioNome = AccountingDialogs.RefData.name;
        String ano = String.valueOf(AccountingDialogs.exercicio);

        // Only the first row returned for the configured órgão id is read.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO, NUMERO, CEP, CNPJ, BAIRRO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte[] brasao = null;
        try {
            rs.next();
            orgao = rs.getString(1);
            brasao = rs.getBytes(2);
            String cidade = rs.getString(3);
            rs.getString(4);
            // One address line: street, district, "nº" and number, then CEP and CNPJ passed
            // through masks with eight and fourteen digit placeholders.
            endereco = rs.getString(5) + ", " + rs.getString(9) + ", nº " + rs.getString(6)
                    + " - CEP: " + Util.mascarar("##.###-###", rs.getString(7))
                    + " - CNPJ: " + Util.mascarar("##.###.###/####-##", rs.getString(8));

            this.cidade = cidade;
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Footer text: the user name, a dash, and today's date in Brazilian format.
        String usuario = usuarioNome + " - " + Util.parseSqlToBrDate(new java.util.Date());

        // Must run after the órgão lookup above, since each letter's date line and legal text
        // depend on this.cidade.
        List list = getRelatorio();
        JRDataSource jrds = new JRBeanCollectionDataSource(list);

        Map rptParametros = new HashMap();
        // Without crest bytes the icon holds no image, so the brasao parameter is null and the
        // template gets no picture.
        ImageIcon img = new ImageIcon();
        if (brasao != null) {
            img.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        rptParametros.put("orgao", orgao);
        rptParametros.put("brasao", img.getImage());
        rptParametros.put("empresa", AccountingDialogs.getPartnerDescription());
        rptParametros.put("usuario_data", usuario);
        rptParametros.put("exercicio", ano);
        rptParametros.put("periodo", periodo);
        rptParametros.put("titulo", endereco);


        JasperPrint jasperPrint = null;
        try {
            // The compiled template is loaded from the classpath; the bean data source maps each
            // Tabela getter to a template field, for example getDescricao to descricao.
            jasperPrint = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/adiantacobranca.jasper"), rptParametros, jrds);
            if (exibirVisualizacao) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer jviewer = new JasperViewer(jasperPrint, false);
                jviewer.setVisible(true);
            } else {
                // Hidden before printing; the false argument prints without opening a print
                // dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after success and after a caught failure, closing the dialog that the constructor
        // opened.
        progresso.dispose();
    }

    /**
     * Converts each row of sqlRelatorio into a Tabela with a finished letter text; when the query
     * has no rows, it returns an empty list after setting the progress maximum to zero.
     */
    public List getRelatorio() {

        List list = new ArrayList();

        EddyDataSource.Query qr = acesso.newQuery(sqlRelatorio);

        int i = 0;
        // Progress runs up to the row count; setProgress is called before the increment, so three
        // rows show 0, 1 and 2.
        progresso.setMaxProgress(qr.getRowCount());

        if (qr.getRowCount() == 0)
            return list;
        
        while (qr.next()) {
            progresso.setProgress(i);
            i++;
            Tabela tabela = new Tabela();
            tabela.setProcesso(qr.getInt("ID_ADIANTAMENTO"));
            tabela.setResponsavel(qr.getString("RESPONSAVEL"));
            tabela.setUnidade(qr.getString("UNIDADE"));
            // Every letter is dated today, not from any column; the text joins cidade, the day,
            // the lower-case month name and the year with "de".
            java.util.Date dt = new java.util.Date();

            String data = Util.getDia(dt) + " de " + Util.getNomeMes((byte) Util.getMes(dt)).toLowerCase() + " de " + Util.getAno(dt);
            tabela.setDtdia(cidade + ", " + data);

            // O texto da cobrança cita a lei municipal conforme a cidade do órgão
            String txt = "";
            // The city test ignores case. Each text embeds the VALOR in Brazilian format, the
            // process number and the due date, and grants a three-day deadline; the runs of
            // leading spaces indent the paragraphs in the rendered letter.
            if (cidade.equalsIgnoreCase("FRANCA")) {
                txt = "                                                              Levamos ao conhecimento de V.Sa. que se encontra "
                        + "registrado em seu nome, ADIANTAMENTO no valor de R$ " + Util.parseSqlToBrFloat(qr.getDouble("VALOR")) + " conforme processo N° "
                        + qr.getInt("ID_ADIANTAMENTO") + " cuja prestação de contas deveria ter sido"
                        + " efetivada até o dia " + Util.parseSqlToBrDate(qr.getDate("DT_VENCIMENTO")) + ". Como isso não ocorreu, fica concedido por força "
                        + "da Lei No. 6.037 de 22/09/2003, e Resolução No.02/98 do Tribunal de Contas do Estado de São Paulo, o prazo IMPRORROGAVEL de 03(tres) dias, "
                        + "para a prestacao de contas do adiantamento mencionado.\n                                                                Sendo só o que nos oferece para o momento, subscrevemos-nos.\n"
                        + "                                                                Atenciosamente";
            } else if (cidade.equalsIgnoreCase("CACONDE")) {
                txt = "                                                              Levamos ao conhecimento de V.Sa. que se encontra "
                        + "registrado em seu nome, ADIANTAMENTO no valor de R$ " + Util.parseSqlToBrFloat(qr.getDouble("VALOR")) + " conforme processo N° "
                        + qr.getInt("ID_ADIANTAMENTO") + " cuja prestação de contas deveria ter sido"
                        + " efetivada até o dia " + Util.parseSqlToBrDate(qr.getDate("DT_VENCIMENTO")) + ". Como isso não ocorreu, fica concedido por força "
                        + "da Lei No. 2.409 de 08/09/2009, e Resolução No.02/98 do Tribunal de Contas do Estado de São Paulo, o prazo IMPRORROGAVEL de 03(tres) dias, "
                        + "para a prestacao de contas do adiantamento mencionado.\n                                                                Sendo só o que nos oferece para o momento, subscrevemos-nos.\n"
                        + "                                                                Atenciosamente";

            } else {
                txt = "                                                              Levamos ao conhecimento de V.Sa. que se encontra "
                        + "registrado em seu nome, ADIANTAMENTO no valor de R$ " + Util.parseSqlToBrFloat(qr.getDouble("VALOR")) + " conforme processo N° "
                        + qr.getInt("ID_ADIANTAMENTO") + " cuja prestação de contas deveria ter sido"
                        + " efetivada até o dia " + Util.parseSqlToBrDate(qr.getDate("DT_VENCIMENTO")) + ". Como isso não ocorreu, fica concedido por da força "
                        + "Resolução No.02/98 do Tribunal de Contas do Estado de São Paulo, o prazo IMPRORROGAVEL de 03(tres) dias, "
                        + "para a prestacao de contas do adiantamento mencionado."
                        + "\n                                                                Sendo só o que nos oferece para o momento, subscrevemos-nos.\n"
                        + "                                                                Atenciosamente";
            }

            tabela.setDescricao(txt);
            list.add(tabela);
        }

        return list;
    }

    /**
     * Row bean for JRBeanCollectionDataSource: the property names taken from its getters must
     * match the adiantacobranca template's field names. As a non-static inner class, each instance
     * belongs to the report object that created it.
     */
    public class Tabela {

        private int processo;
        private String responsavel;
        private String unidade;
        private String dtdia;
        private String descricao;

        public int getProcesso() {
            return processo;
        }

        public void setProcesso(int processo) {
            this.processo = processo;
        }

        public String getResponsavel() {
            return responsavel;
        }

        public void setResponsavel(String responsavel) {
            this.responsavel = responsavel;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getDtdia() {
            return dtdia;
        }

        public void setDtdia(String dtdia) {
            this.dtdia = dtdia;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }
    }
}
