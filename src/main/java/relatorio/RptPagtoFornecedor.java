/*
 * Builds a report of payments grouped by supplier and previews or prints it from
 * pagtofornecedor.jasper. The constructor keeps the caller's query, titles and date bounds,
 * derives four code lists from tipoDespesa, and opens a progress dialog. exibirRelatorio runs
 * getRelatorio first; each row also triggers a findOrdemId lookup. Only then does it read the
 * organ header and fill the template. The summing helpers splice the code lists, dataInicio and
 * dataFim straight into SQL text, so the dates must already be valid SQL literals. The dialog
 * created in the constructor is disposed at the end of exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptPagtoFornecedor
{
    private Acesso acesso;
    private DlgProgresso progressDialog;
    private String sql = "";
    private String titulo = "";
    private String subtitulo = "";
    private String tipoDespesa = "";
    private Boolean preview = true;
    private String dataInicio = null;
    private String dataFim = null;
    private String tiposDespesaTodos = "";
    private String tiposEmpenho = "";
    private String tiposEmpenhoSubempenho = "";
    private String tiposAnulacao = "";
    private boolean detalhado = false;


    /**
     * tipoDespesa must be non-null because equals is called on it. dtStart may be null, which
     * getPago treats as "no date filter". dtFinish is concatenated into every summing query as
     * given.
     */
    public RptPagtoFornecedor(Dialog owner, Acesso acesso, Boolean preview, String query, String nomeRel,
        String subRel, String tipoDespesa, String dtStart, String dtFinish, boolean detalhado)
    {
        this.acesso = acesso;
        this.preview = preview;
        this.sql = query;
        this.titulo = nomeRel;
        this.subtitulo = subRel;
        this.tipoDespesa = tipoDespesa;
        this.dataInicio = dtStart;
        this.dataFim = dtFinish;
        this.detalhado = detalhado;

        // Tipos de despesa conforme empenho ordinário ou de restos
        if(tipoDespesa.equals("'EMO', 'SEO'"))
        {
            // Only the exact string "'EMO', 'SEO'" selects this set. Any other value, including
            // the same codes in a different order or spacing, falls into the else branch. Each
            // field is a ready-made list for a SQL IN clause: a union of four codes plus three
            // two-code subsets.
            this.tiposDespesaTodos = "'EMO', 'EOA', 'SEO', 'SOA'";
            this.tiposEmpenho = "'EMO', 'EOA'";
            this.tiposEmpenhoSubempenho = "'EMO', 'SEO'";
            this.tiposAnulacao = "'EOA', 'SOA'";
        }
        else
        {
            // Fallback set with the same four-list shape as the branch above, so the summing
            // helpers work unchanged with either set.
            this.tiposDespesaTodos = "'EMR', 'ERA', 'SER', 'SRA'";
            this.tiposEmpenho = "'EMR', 'ERA'";
            this.tiposEmpenhoSubempenho = "'EMR', 'SER'";
            this.tiposAnulacao = "'ERA', 'SRA'";
        }

        progressDialog = new DlgProgresso (owner, 0, 0);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
    }

    /**
     * Rows are fetched before the header query, so the progress bar advances before the organ
     * lookup runs.
     */
    public void exibirRelatorio()
    {
        List relatorio = null;
        relatorio = getRelatorio();
        JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource (relatorio);
        String orgao = null;
        String estado = null;
        String secretaria = null;
        String setor = null;
        String SQL = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
            + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(SQL);
        byte[] logoBytes = null;
        try
        {
            // As with any missing organ row, an empty result makes getString throw. The catch logs
            // it and leaves orgao, estado and the logo null.
            rs.next();
            orgao = rs.getString(1);
            rs.getString(3);
            estado = rs.getString(4);
            logoBytes = rs.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. "+e);
        }
        ImageIcon iconBrasao = new ImageIcon();
        // An empty icon yields a null image, so the template receives a null "logo" when the organ
        // has no BRASAO.
        if (logoBytes != null)
            iconBrasao.setImage(Toolkit.getDefaultToolkit().createImage (logoBytes));
        String usuario = AccountingDialogs.RefData.name + " - ";
        String usuarioData = usuario + Util.parseSqlToBrDate(new Date());
        Map params = new HashMap();
        params.put("orgao", orgao);
        params.put("logo", iconBrasao.getImage());
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usuarioData);
        params.put("secretaria", secretaria);
        params.put("setor", setor);
        params.put("estado", estado);
        params.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        params.put("titulo", titulo);
        params.put("subtitulo", subtitulo);

        JasperPrint jp = null;
        try
        {
            String arquivo = "/rpt/pagtofornecedor.jasper";
            InputStream is = this.getClass().getResourceAsStream(arquivo);
            jp = JasperFillManager.fillReport(is, params, jrds);
            if(preview)
            {
                JasperViewer jv = new JasperViewer (jp,false);
                jv.setVisible(true);
            }
            else
            {
                // The dialog is hidden before printing because printReport with false prints
                // directly without a print dialog.
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(jp, false);
            }
        }
        catch (Exception e)
        {
            // Errors are shown in a modal message box and logged to stdout. Execution then
            // continues to dispose the progress dialog.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }

        progressDialog.dispose();
    }

    /**
     * Columns are read by position, so the stored query must return at least twelve columns in
     * this order: date, empenho id, unused slot 2, supplier, expense, resource, unit, paid value,
     * the id passed to findOrdemId, sub-number, ficha and history.
     */
    public List getRelatorio()
    {
        List relatorio = new ArrayList();
        Tabela linha;
        Vector matriz = acesso.getMatrizPura(sql);
        // The maximum is size-1 because j stops at size-1, so the bar reaches its maximum on the
        // last row. An empty result sets the maximum to -1 and the loop never runs.
        progressDialog.setMaxProgress(matriz.size() - 1);
        for (int j = 0; j < matriz.size(); j++)
        {
            progressDialog.setProgress(j);
            Object rows[] = (Object[])matriz.get(j);
            linha = new Tabela();
            linha.setData(Util.parseSqlToBrDate(rows[0]));

            // With a positive sub-number the label is the id formatted with "0000", a slash, and
            // the sub-number formatted with "000". A zero or negative sub-number keeps only the
            // first part.
            if (Util.extrairInteiro(rows[9]) > 0)
                linha.setId_empenho((Util.formatar("0000",rows[1]) + "/" + Util.formatar("000", rows[9])));
            else
                linha.setId_empenho(Util.formatar("0000",rows[1]));

            linha.setId_ficha(Util.extrairInteiro(rows[10]));
            linha.setHistorico(Util.extrairStr(rows[11]));
            linha.setFornecedor(Util.extrairStr(rows[3]));
            linha.setDespesa(Util.extrairStr(rows[4]));
            linha.setId_recurso(Util.extrairStr(rows[5]));
            // The unit code is reshaped through the "##.##.##" mask before display.
            linha.setUnidade(Util.mascarar ("##.##.##", Util.extrairStr(rows[6])));

            double vlEmp = 0, vlLiq = 0;
            double vlPag = Util.extrairDouble(rows[7]);
            linha.setEmpenhado(vlEmp);
            linha.setLiquidado(vlLiq);
            linha.setPago(vlPag);
            linha.setDivida(0);
            // One extra query runs per row, so report time grows with row count.
            linha.setOp(findOrdemId(Util.extrairInteiro(rows[8])));
            relatorio.add(linha);
        }

        return relatorio;
    }

    /**
     * Sums CONTABIL_EMPENHO.VALOR for the tiposEmpenhoSubempenho codes of one registration, with
     * dates up to and including dataFim. Only the first row of the aggregate result is read.
     */
    public double getEmpenhado(int id)
    {
        String query = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO \n" +
            "where TIPO_DESPESA in (" + tiposEmpenhoSubempenho + ") and ID_REGEMPENHO = " + id + "\n" +
            "and DATA <= " + dataFim;
        Vector v = acesso.getVector(query);
        Object o[] = (Object[]) v.get(0);
        return Util.extrairDouble (o[0]);
    }

    /**
     * Same sum as getEmpenhado but over the tiposAnulacao codes, giving the annulled amount up to
     * dataFim.
     */
    public double getEmpenhadoAnula(int id)
    {
        String query = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO \n" +
            "where TIPO_DESPESA in (" + tiposAnulacao + ") and ID_REGEMPENHO = " + id + "\n" +
            "and DATA <= " + dataFim;
        Vector v = acesso.getVector(query);
        Object o[] = (Object[]) v.get(0);
        return Util.extrairDouble (o[0]);
    }

    /**
     * Sums settlement values flagged ANULACAO = 'N' for one registration, up to and including
     * dataFim.
     */
    public double getLiquidado(int id)
    {
        String query = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E " +
            "ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n\n" +
            "where l.ANULACAO = 'N' and l.ID_REGEMPENHO = " + id + "\n" +
            "AND l.DATA <= " + dataFim;
        Vector v = acesso.getVector(query);
        Object o[] = (Object[]) v.get(0);
        return Util.extrairDouble(o[0]);
    }

    /**
     * Counterpart of getLiquidado that sums only the settlements flagged ANULACAO = 'S'.
     */
    public double getLiquidadoAnulado(int id)
    {
        String query = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E " +
            "ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n\n" +
            "where l.ANULACAO = 'S' and l.ID_REGEMPENHO = " + id + "\n" +
            "AND l.DATA <= " + dataFim;
        Vector v = acesso.getVector(query);
        Object o[] = (Object[]) v.get(0);
        return Util.extrairDouble(o[0]);
    }

    /**
     * When dataInicio is null no date filter is added, so dataFim is ignored as well. Otherwise
     * BETWEEN includes both endpoints.
     */
    public double getPago(int id)
    {
        String query = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P" +
            "\nINNER JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO" +
            "\nwhere P.ID_REGEMPENHO = " + id;
        if (dataInicio != null)
            query += " AND P.DATA BETWEEN " +
                dataInicio + " AND " + dataFim;
        Vector v = acesso.getVector(query);

        Object o[] = (Object[]) v.get(0);
        return Util.extrairDouble(o[0]);
    }

    /**
     * Returns the ID_ORDEM of the first matching order item, or an empty string when the
     * registration has no order item.
     */
    private String findOrdemId(int id)
    {
        String query = "SELECT OI.ID_ORDEM\nFROM CONTABIL_ORDEM_ITEM OI \n"
            + "WHERE  OI.ID_REGEMPENHO =" + id;
        Vector v = acesso.getVector(query);
        if (v.isEmpty()) return "";
        Object o[] = (Object[])v.get(0);
        return Util.extrairStr(o[0]);
    }


    /**
     * Bean read by JRBeanCollectionDataSource through its getters. Template fields must use the
     * property names as written, for example id_empenho, id_recurso and id_ficha.
     */
    public class Tabela
    {
        private String data;
        private String id_empenho;
        private String fornecedor;
        private String despesa;
        private String id_recurso;
        private String unidade;
        private int id_ficha;
        private String historico;
        private double empenhado;
        private double liquidado;
        private double pago;
        private double divida;
        private String op;


        public String getOp ()
        {
            return op;
        }

        public void setOp (String valor)
        {
            op = valor;
        }

        public String getData ()
        {
            return data;
        }

        public void setData (String valor)
        {
            data = valor;
        }

        public String getId_empenho ()
        {
            return id_empenho;
        }

        public void setId_empenho (String valor)
        {
            id_empenho = valor;
        }

        public String getFornecedor ()
        {
            return fornecedor;
        }

        public void setFornecedor (String valor)
        {
            fornecedor = valor;
        }

        public String getDespesa ()
        {
            return despesa;
        }

        public void setDespesa (String valor)
        {
            despesa = valor;
        }

        public String getId_recurso ()
        {
            return id_recurso;
        }

        public void setId_recurso (String valor)
        {
            id_recurso = valor;
        }

        public String getUnidade()
        {
            return unidade;
        }

        public void setUnidade(String valor)
        {
            unidade = valor;
        }

        public double getEmpenhado()
        {
            return empenhado;
        }

        public void setEmpenhado(double valor)
        {
            empenhado = valor;
        }

        public double getLiquidado()
        {
            return liquidado;
        }

        public void setLiquidado(double valor)
        {
            liquidado = valor;
        }

        public double getPago()
        {
            return pago;
        }

        public void setPago(double valor)
        {
            pago = valor;
        }

        public double getDivida()
        {
            return divida;
        }

        public void setDivida(double valor)
        {
            divida = valor;
        }

        public int getId_ficha()
        {
            return id_ficha;
        }

        public void setId_ficha(int valor)
        {
            id_ficha = valor;
        }

        public String getHistorico()
        {
            return historico;
        }

        public void setHistorico(String valor)
        {
            historico = valor;
        }

    }

}
