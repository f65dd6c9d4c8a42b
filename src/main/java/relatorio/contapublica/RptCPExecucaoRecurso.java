/*
 * Builds the resource execution report for expenses. getDetalhes groups the expense fichas of the
 * current exercício and chosen órgãos by resource and application and sums their budgeted amount.
 * For each application it then queries credits, commitments and liquidations to fill a Tabela
 * bean. exibirRelatorio reads the header data of the configured órgão, fills the CPexecucaorecurso
 * Jasper template with those beans, and exports it to arquivoSaida as PDF or HTML. All detail
 * queries share the connection opened in the constructor, which exibirRelatorio closes at the end,
 * so each instance produces one report.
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

public class RptCPExecucaoRecurso {

    private Acesso acesso;
    private DlgProgresso dialogoProgresso;
    /**
     * Comma-separated órgão ids spliced verbatim into every IN (...) clause, so the caller must
     * pass a ready SQL list.
     */
    private String orgaos = "";
    private Boolean ativo = true;
    private Connection conexao;
    /**
     * 1 selects the PDF exporter, and any other value selects HTML.
     */
    private int tipoSaida;
    /**
     * mesFinal bounds every query in this class; mesInicial is only used by the non-accumulated
     * commitment and liquidation totals.
     */
    private int mesInicial, mesFinal;
    private Object arquivoSaida;
    private String exercicioDescricao;
    private int indice;
    private String nomeOrgao;

    public RptCPExecucaoRecurso(JDialog CPExecucaoRecurso, Acesso acesso, Object arquivoSaida, int tipoSaida, int mesInicial, int mesFinal, String exercicioDescricao, int indice, String orgaos, String nomeOrgao) {
        this.acesso = acesso;
        this.tipoSaida = tipoSaida;
        this.arquivoSaida = arquivoSaida;
        this.mesInicial = mesInicial;
        this.mesFinal = mesFinal;
        this.exercicioDescricao = exercicioDescricao;
        this.indice = indice;
        this.orgaos = orgaos;
        this.nomeOrgao = nomeOrgao;
        // Transaction connection shared by getDetalhes and all its helper queries; it stays open
        // until exibirRelatorio closes it.
        this.conexao = acesso.novaTransacao();
        dialogoProgresso = new DlgProgresso(CPExecucaoRecurso, 0, 0);
        dialogoProgresso.getLabel().setText("Preparando relatório...");
        dialogoProgresso.setMinProgress(0);
        dialogoProgresso.setIndeterminado(true);
        dialogoProgresso.setVisible(true);
        // Forces the dialog to paint right away so it is visible before the long-running queries
        // start.
        dialogoProgresso.update(dialogoProgresso.getGraphics());
    }

    /**
     * Fixed order: build the detail beans on conexao, read the órgão header through acesso, fill
     * and export, then release the dialog and the connection. Call it only once per instance.
     */
    public void exibirRelatorio() {

        Object brasao = null;

        String cidade = "";
        String estado = "";
        String setor = "";
        String cabecalho = "";
        String reference = "";

        List lista = getDetalhes();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " 
            + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);

        byte[] bytes = null;
        try {
            // Reads only the first row; if the órgão is missing, the exception is logged and
            // cidade, estado and the logo keep their empty defaults.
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
        // Without stored image bytes no "logo" parameter is passed to the template at all.
        if (bytes != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(bytes));
        }

        reference = AccountingDialogs.RefData.name + " - ";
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
            // The template's field names must match the Tabela properties, since
            // JRBeanCollectionDataSource reads them through the getters.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/CPexecucaorecurso.jasper"), map, dataSource);
            JRExporter exportador = null;
            if (tipoSaida == 1) {
                exportador = new JRPdfExporter();
            } else {
                exportador = new JRHtmlExporter();
            }

            exportador.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
            exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, arquivoSaida);
            // HTML-only settings, applied whichever exporter was chosen.
            exportador.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
            exportador.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
            exportador.exportReport();
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after both success and export failure, so the dialog never outlives a completed
        // call.
        dialogoProgresso.dispose();
        try {
            conexao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns one Tabela per resource/application pair, ordered by resource id and then
     * application id.
     */
    public List getDetalhes() {
        List lista = new ArrayList();

        try {
            Statement st = conexao.createStatement();
            // Groups by both resource (R) and application (A); TOTAL is the budgeted amount summed
            // over every ficha of that pair.
            String sql = "select R.ID_RECURSO, R.NOME, A.ID_RECURSO AS ID_APLICACAO, A.NOME AS APLICACAO, SUM(FH.VL_ORCADA) AS TOTAL\n"
                + "from CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_RECURSO A on A.ID_RECURSO = FH.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FH.ID_RECURSO\n"
                + "where FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FH.ID_ORGAO in (" + orgaos + ") \n"
                + "group by R.ID_RECURSO, R.NOME, A.ID_RECURSO, A.NOME"
                + "\norder by 1,3";

            ResultSet rs = st.executeQuery(sql);
            dialogoProgresso.setMaxProgress(rs.getRow());
            Tabela bean;
            while (rs.next()) {
                bean = new Tabela();
                // Each label is the id and name joined by one space; for example, id 01 with name
                // N gives "01 N".
                bean.setRecurso(rs.getString("ID_RECURSO") + " " + rs.getString("NOME"));
                bean.setTitulo(rs.getString("ID_APLICACAO") + " " + rs.getString("APLICACAO"));

                // Every helper below filters by ID_APLICACAO alone, within the exercício and
                // órgãos, and never by the row's resource. The dotação adds the credits of O or S
                // fichas dated up to mesFinal to the budgeted total.
                double dotacao = rs.getDouble("TOTAL") + getMovimento(rs.getString("ID_APLICACAO"));
                // Credits on E or X fichas dated up to mesFinal; they are added into Valor1
                // together with the dotação.
                double credSuplementar = getEspecial(rs.getString("ID_APLICACAO"));
                double vlrempenohado = totalEmpenhado(rs.getString("ID_APLICACAO"), false);
                double vlrempenohadoAcumulado = totalEmpenhado(rs.getString("ID_APLICACAO"), true);
                double liquidado = totalLiquidado(rs.getString("ID_APLICACAO"), false);
                double liquidadooAcumulado = totalLiquidado(rs.getString("ID_APLICACAO"), true);

                // Example: a budget of 1000 with O/S credits of 200 and E/X credits of 50 gives
                // Valor1 = 1250.
                bean.setValor1(dotacao + credSuplementar);
                // Valor2 and Valor4 cover mesInicial to mesFinal, while Valor3 and Valor5 cover
                // every month up to mesFinal.
                bean.setValor2(vlrempenohado);
                bean.setValor3(vlrempenohadoAcumulado);
                bean.setValor4(liquidado);
                bean.setValor5(liquidadooAcumulado);
                lista.add(bean);
            }
            st.close();
        } catch (Exception e) {
            // Any failure aborts the report by rethrowing unchecked.
            throw new RuntimeException(e);
        }
        return lista;
    }

    // acumulado: até o mês final; senão, entre o mês inicial e o final
    private double totalEmpenhado(String id, boolean acumulado) {
        String periodo;
        // With mesInicial 4 and mesFinal 6, the accumulated form covers months 1 to 6 and the
        // other form covers months 4 to 6.
        if (acumulado) {
            periodo = "\nand extract(month from EM.DATA) <= " + mesFinal;
        } else {
            periodo = "\nand extract(month from EM.DATA) BETWEEN " + mesInicial + " and " + mesFinal;
        }
        // Counts only commitments of type EMO or EOA; the ficha join keeps each one in the órgão
        // and exercício of its own ficha.
        String sql = "select SUM(EM.VALOR) AS TOTAL\n"
            + "from CONTABIL_EMPENHO EM\n"
            + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
            + "where EM.TIPO_DESPESA in ('EMO', 'EOA') \n"
            + "and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FH.ID_ORGAO in (" + orgaos + ") \n"
            + "and FH.ID_APLICACAO = " + Util.quotarStr(id) + periodo;

        // With no matching commitment, SUM is NULL and getDouble returns 0; a failed query is
        // printed and also yields 0.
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

    // acumulado: até o mês final; senão, entre o mês inicial e o final
    private double totalLiquidado(String id, boolean acumulado) {
        String periodo;
        if (acumulado) {
            periodo = "\nand extract(month from L.DATA) <= " + mesFinal;
        } else {
            periodo = "\nand extract(month from L.DATA) BETWEEN " + mesInicial + " and " + mesFinal;
        }
        // Liquidations reach their ficha through their commitment. The accepted commitment types
        // here also include SEO and SOA, which totalEmpenhado does not count.
        String sql = "select SUM(L.VALOR) AS TOTAL\n"
            + "from CONTABIL_LIQUIDACAO L\n"
            + "inner join CONTABIL_EMPENHO EM on EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
            + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
            + "where EM.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n"
            + "and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FH.ID_ORGAO in (" + orgaos + ") \n"
            + "and FH.ID_APLICACAO = " + Util.quotarStr(id) + periodo;

        // Returns 0 both when nothing matches and when the query fails.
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

    public double getMovimento(String id) {
        // Sums credits dated up to mesFinal on O or S fichas of this application; getDetalhes adds
        // the result to the budgeted amount to form the dotação.
        String sql = "select SUM(C.VALOR) AS TOTAL\n"
            + " from CONTABIL_CREDITO C\n"
            + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
            + "where FH.TIPO_FICHA IN ('O', 'S')\n"
            + "and C.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and C.ID_ORGAO in (" + orgaos + ") \n"
            + "and FH.ID_APLICACAO = " + Util.quotarStr(id) + "\n"
            + "and extract(month from C.DATA) <= " + mesFinal;

        // An empty sum reads as 0 through getDouble, and so does a failed query.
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

    public double getEspecial(String id) {
        // Same query as getMovimento but restricted to E or X fichas; getDetalhes adds it to
        // Valor1 separately from the dotação.
        String sql = "select SUM(C.VALOR) AS TOTAL\n"
            + "from CONTABIL_CREDITO C\n"
            + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
            + "where FH.TIPO_FICHA IN ('E', 'X')\n"
            + "and C.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and C.ID_ORGAO in (" + orgaos + ") \n"
            + "and FH.ID_APLICACAO = " + Util.quotarStr(id) + "\n"
            + "and extract(month from C.DATA) <= " + mesFinal;

        // Returns 0 when no credit matches or the query fails.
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
     * Bean read by JRBeanCollectionDataSource. recurso and titulo hold the "id name" labels of the
     * resource and application. valor1 is the dotação plus special credits, valor2 and valor3 are
     * the period and accumulated commitments, and valor4 and valor5 are the period and accumulated
     * liquidations.
     */
    public class Tabela {

        private String titulo;
        private String recurso;

        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        private double valor5;

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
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

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }

    }

}
