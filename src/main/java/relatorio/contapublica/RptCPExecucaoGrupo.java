/*
 * Builds and exports a report of budget execution per expense group within its parent category.
 * For each group it totals the budgeted amount plus credits, and the commitments and settlements,
 * for the chosen organs, exercise and month range. The constructor opens its own transaction
 * connection and shows a progress dialog. exibirRelatorio then calls getDetalhes, which runs one
 * grouping query and, for every row it returns, the per-group sums dlgSoma, dloSoma, getMovimento
 * and getEspecial on that same connection. The rows become Tabela beans fed to a compiled Jasper
 * template and exported as PDF or HTML. exibirRelatorio finally closes the connection, so it must
 * be the last call on an instance.
 */
package relatorio.contapublica;

import componente.Acesso;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptCPExecucaoGrupo {

    private Acesso acesso;
    private DlgProgresso prog;
    /**
     * Spliced verbatim into every IN (...) clause, so it must be a non-empty, comma-separated list
     * of organ ids already written as SQL literals; an empty string leaves the IN list empty,
     * which is not valid SQL.
     */
    private String idOrgaos = "";
    private Boolean parcial = true;
    /**
     * Used by every figure query; the header lookup goes through acesso.getQuery instead. Opened
     * in the constructor and closed at the end of exibirRelatorio.
     */
    private Connection con;
    /**
     * Output format: 1 exports PDF, any other value exports HTML.
     */
    private int tipo;
    /**
     * Month numbers compared with extract(month ...) of entry dates. mesfim bounds every sum,
     * while mesini is used only by the range variant of dlgSoma and dloSoma.
     */
    private int mesini;
    private int mesfim;
    private Object arquivo;
    private String quadro;
    private int letra;
    private String orgao;
    
    public RptCPExecucaoGrupo(final JDialog pai, Acesso acesso, Object destino, int tipoSaida,int mini, int mfim,String quadro, int letra,String ids, String orgao) {
        this.acesso = acesso;
        this.tipo = tipoSaida;
        this.arquivo = destino;
        this.mesini = mini;
        this.mesfim = mfim;
        this.quadro = quadro;
        this.letra = letra;
        this.idOrgaos = ids;
        this.orgao = orgao;
        // A dedicated transaction connection owned by this instance, so the detail queries run
        // apart from the shared access object.
        con = acesso.novaTransacao();
        prog = new DlgProgresso(pai, 0, 0);
        prog.getLabel().setText("Preparando relatório...");
        prog.setMinProgress(0);
        prog.setIndeterminado(true);
        prog.setVisible(true);
        // Paints the indeterminate dialog right away, before the long queries that follow keep the
        // calling thread busy.
        prog.update(prog.getGraphics());
    }

    /**
     * Bean for one report row. JRBeanCollectionDataSource reads it through the getters, so the
     * template sees the properties titulo, categoria and valor1 to valor5. Being an inner class,
     * it is created with this.new in getDetalhes.
     */
    public class Tabela {
        private String titulo, categoria;
        private double v1, v2, v3, v4, v5;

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

        public double getValor1() {
            return v1;
        }

        public void setValor1(double v1) {
            this.v1 = v1;
        }

        public double getValor2() {
            return v2;
        }

        public void setValor2(double v2) {
            this.v2 = v2;
        }

        public double getValor3() {
            return v3;
        }

        public void setValor3(double v3) {
            this.v3 = v3;
        }

        public double getValor4() {
            return v4;
        }

        public void setValor4(double v4) {
            this.v4 = v4;
        }

        public double getValor5() {
            return v5;
        }

        public void setValor5(double v5) {
            this.v5 = v5;
        }

    }

    public void exibirRelatorio() {
        JasperPrint impressao = null;
        String municipio = "";
        String estado = "";
        String setor = "";
        String usuario_data = "";
        String cgc = "";

        // All figure queries run here, before the header lookup; an unchecked exception from
        // getDetalhes leaves this method at this point.
        List contas = getDetalhes();
        JRBeanCollectionDataSource collectionDataSource = new JRBeanCollectionDataSource(contas);
        
        /* Busca dados do orgao */
        String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + componente.Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // Header data comes from the single configured organ, not from the idOrgaos list used for
        // the figures; the organ name printed is the orgao constructor argument.
        ResultSet rs = acesso.getQuery(sql); String coluna = "";
        byte[] logo = null;
        // Only the first row is read. If the lookup fails or finds nothing, the error is only
        // logged and the report still runs with empty city and state and no logo.
        try {
            rs.next();
            municipio = rs.getString(2);
            coluna = componente.Util.mascarar("##.##.##", rs.getString(1));
            municipio = coluna + " - " + municipio;
            logo = rs.getBytes(3);
            municipio = rs.getString(4);
            estado = rs.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon icon = new ImageIcon();
        if (logo != null)
            icon.setImage(Toolkit.getDefaultToolkit().createImage(logo));

        usuario_data = AccountingDialogs.RefData.name + " - ";
        java.util.Date data = new java.util.Date();
        usuario_data = usuario_data + componente.Util.parseSqlToBrDate(data);

        Map mapa = new HashMap();
        mapa.put("municipio", municipio);
        // The logo parameter is omitted when BRASAO is null, so the template then receives no
        // logo.
        if (logo != null)
            mapa.put("logo", icon.getImage());
        mapa.put("empresa", AccountingDialogs.getPartnerDescription());
        mapa.put("usuario_data", usuario_data);
        mapa.put("estado", estado);
        mapa.put("setor", setor);
        // With quadro Q and exercise E, this parameter reads "Q - E".
        mapa.put("exercicio", quadro + " - " + AccountingDialogs.exercicio);
        mapa.put("nome_orgao", orgao);
        try {
            // The template is loaded from the classpath; a missing resource makes the fill fail
            // and ends in the catch below.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/CPexecucaogrupo.jasper"), mapa, collectionDataSource);
            JRExporter df;
            if (tipo == 1)
                df = (new JRPdfExporter());
            else
                df = (new JRHtmlExporter());
            df.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
            df.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, arquivo);
            // The HTML-specific parameters are set whichever exporter was chosen.
            df.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
            df.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
            df.exportReport();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        prog.dispose();
        try {
            con.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns one Tabela per (category, group) pair, in category then group order. Each row needs
     * six queries: the grouping query supplies the budgeted total, and five more per-group sums
     * follow. Any failure is rethrown unchecked, so the caller never gets a partial list.
     */
    public List getDetalhes() {
        List Lista = new ArrayList();
        ResultSet rs = null;
        try {
            Statement s;
            s = con.createStatement();
            // The self-joins climb four parent links from the ficha's expense D through E and M to
            // G, then to G's parent C. Fichas whose expense lacks that full chain are dropped by
            // the inner joins. Ordering by columns 1 and 3 keeps the groups of one category
            // contiguous.
            String sql = "select C.ID_DESPESA, C.NOME, G.ID_DESPESA AS ID_GRUPO, G.NOME AS GRUPO, SUM(FH.VL_ORCADA) AS TOTAL\n"
                + "from CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "where FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FH.ID_ORGAO in ("+ idOrgaos +") \n"
                + "group by C.ID_DESPESA, C.NOME, G.ID_DESPESA, G.NOME order by 1, 3";
            rs = s.executeQuery(sql);
            prog.setMaxProgress(rs.getRow());
            Tabela ep = null;
            while (rs.next()) {
                ep = this.new Tabela();
                ep.setCategoria(rs.getString("ID_DESPESA") + " " + rs.getString("NOME"));
                ep.setTitulo(rs.getString("ID_GRUPO") + " " + rs.getString("GRUPO"));
                
                // Budgeted total plus credits on O/S fichas through mesfim, and then credits on
                // E/X fichas. For example, 1000 budgeted, 200 of movement and 50 of special gives
                // valor1 = 1250.
                double atualizada = rs.getDouble("TOTAL") + getMovimento(rs.getString("ID_GRUPO"));
                double especial = getEspecial(rs.getString("ID_GRUPO"));
                
                // The false flag selects the BETWEEN mesini and mesfim range, and true selects
                // every month up to mesfim. With mesini 3 and mesfim 5, valor2 covers March to May
                // and valor3 covers January to May.
                double empenhado_ate_mes = dlgSoma(rs.getString("ID_GRUPO"), false);
                double empenhado_total = dlgSoma(rs.getString("ID_GRUPO"), true);
                // Settlements use the same period rule, giving valor4 for the month range and
                // valor5 from January.
                double liquidado_ate_mes = dloSoma(rs.getString("ID_GRUPO"), false);
                double liquidado_total = dloSoma(rs.getString("ID_GRUPO"), true);
                
                ep.setValor1(atualizada + especial);
                ep.setValor2(empenhado_ate_mes);
                ep.setValor3(empenhado_total);
                ep.setValor4(liquidado_ate_mes);
                ep.setValor5(liquidado_total);
               
                Lista.add(ep);
            }
            s.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return Lista;
    }

    /**
     * Sums commitments of types EMO and EOA for one group, limited to the exercise and the
     * idOrgaos list. The ficha join matches organ and exercise as well as ficha id, so commitments
     * tie only to their own year's ficha.
     */
    private double dlgSoma(String id, boolean parcial) {
        String per = "";
        if (parcial)
            per = "\nand extract(month from EM.DATA) <= " + mesfim;
        else
            per = "\nand extract(month from EM.DATA) BETWEEN " + mesini + " and " + mesfim;
        String sql = "select SUM(EM.VALOR) AS TOTAL\n"
                + "from CONTABIL_EMPENHO EM\n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "where EM.TIPO_DESPESA in ('EMO', 'EOA') \n"
                + "and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FH.ID_ORGAO in ("+ idOrgaos +") \n"
                + "and G.ID_DESPESA = ?"
                + per;
        double g = 0;
        ResultSet rs = null;
        try {
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, id);
            rs = ps.executeQuery();
            rs.next();
            // SUM over no rows yields SQL NULL, which getDouble reports as 0, so a group with no
            // commitments shows 0.
            g = rs.getDouble("TOTAL");
            // Closing the statement also closes its result set.
            ps.close();
        } catch (SQLException ex) {
            // On a SQL error the trace is printed and g is returned, 0 unless the read already
            // succeeded, so the row shows a figure instead of failing.
            ex.printStackTrace();
        }
        return g;
    }
    /**
     * Sums settlements for one group, reaching the ficha through each settlement's commitment. It
     * accepts commitment types SEO and SOA besides EMO and EOA, and uses the same period rule as
     * dlgSoma.
     */
    private double dloSoma(String id, boolean parcial) {
        String per = "";
        if (parcial)
            per = "\nand extract(month from L.DATA) <= " + mesfim;
        else
            per = "\nand extract(month from L.DATA) BETWEEN " + mesini + " and " + mesfim;
        String sql = "select SUM(L.VALOR) AS TOTAL\n"
                + "from CONTABIL_LIQUIDACAO L\n"
                + "inner join CONTABIL_EMPENHO EM on EM.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = EM.ID_FICHA and FH.ID_ORGAO = EM.ID_ORGAO and FH.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "where EM.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and FH.ID_ORGAO in ("+ idOrgaos +") \n"
                + "and G.ID_DESPESA = ?"
                + per;
        double g = 0;
        ResultSet rs = null;
        try {
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, id);
            rs = ps.executeQuery();
            rs.next();
            g = rs.getDouble("TOTAL");
            ps.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return g;
    }

    /**
     * Sums credits posted to fichas of type O or S for one group, from January through mesfim
     * whatever mesini is. Exercise and organ are filtered on the credit row, and the join ties it
     * to the ficha of the same organ and exercise.
     */
    public double getMovimento(String id) {

        String sql = "select SUM(CR.VALOR) AS TOTAL\n"
                + " from CONTABIL_CREDITO CR\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "where FH.TIPO_FICHA IN ('O', 'S')\n"
                + "and CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and CR.ID_ORGAO in ("+ idOrgaos +") \n"
                + "and G.ID_DESPESA = ?"
                + "\nand extract(month from CR.DATA) <= " + mesfim ;
        double g = 0;
        ResultSet rs = null;
        try {
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, id);
            rs = ps.executeQuery();
            rs.next();
            g = rs.getDouble("TOTAL");
            ps.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return g;
    }

    /**
     * Same as getMovimento but for fichas of type E or X. getDetalhes adds this result to valor1
     * alongside the budgeted total and the movement.
     */
    public double getEspecial(String id) {

        String sql = "select SUM(CR.VALOR) AS TOTAL\n"
                + "from CONTABIL_CREDITO CR\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" 
                + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
                + "where FH.TIPO_FICHA IN ('E', 'X')\n"
                + "and CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and CR.ID_ORGAO in ("+ idOrgaos +") \n"
                + "and G.ID_DESPESA = ?"
                + "\nand extract(month from CR.DATA) <= " + mesfim ;
        double g = 0;
        ResultSet rs = null;
        try {
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, id);
            rs = ps.executeQuery();
            rs.next();
            // A NULL sum reads as 0 here too, so a group with no such credits adds nothing to
            // valor1.
            g = rs.getDouble("TOTAL");
            ps.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return g;
    }
}
