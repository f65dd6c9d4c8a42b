/*
 * Builds and shows or prints a JasperReports report of twelve months of liquidated expenses,
 * grouped into rows by expense-code prefix. The constructor stores the settings and opens a
 * progress dialog at once. exibirRelatorio then gathers header data, month labels, per-month sums
 * and signatures into one parameter map, fills the compiled template and disposes the dialog.
 * getTitulo and getDespesa walk the same twelve-month window. For each month, getDespesa calls
 * getSoma or getTotal, which each run one SUM query. setPublica and setVlPublicacao must be called
 * before exibirRelatorio for the publication variant to be used.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptREO_AnexoX {

    /**
     * Opened in the constructor and disposed only at the end of exibirRelatorio, so every instance
     * is expected to have exibirRelatorio called on it.
     */
    private DlgProgresso progressDialog;
    private Acesso acesso;
    private String empresa = "", usuario = "", tipoOrgao = "";
    private String observacao, mes;
    /**
     * When true the filled report opens in a viewer window; when false it is sent straight to the
     * printer.
     */
    private  Boolean visualizar = true;
    private String titulo = "";
    private boolean publica;
    private String vlPublicacao;

    /**
     * mes must be a numeric string from 1 to 12, parsed later by getTitulo and getDespesa. tipo is
     * inserted unquoted into an SQL IN clause, so it must already be a list of SQL literals.
     */
    public RptREO_AnexoX(Acesso a, Boolean visualizar, String titulo, String mes, String tipo) {
        super();
        this.acesso = a;
        this.visualizar = visualizar;
        this.mes = mes;
        this.tipoOrgao = tipo;
        this.titulo = titulo;
        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());


    }

    public void exibirRelatorio() {

        // Obtendo logo do órgão

        ResultSet rsAssinaturas = null;
        String secretaria = null, setor = null, estado = null;

        // The result of rs.next() is not checked. If no organ row exists, the getter throws, the
        // catch only logs it, and orgao, estado and logo stay null.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " +
                "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);

        byte[] logo = null;
        String orgao = null;
        try {
            rs.next();
            orgao = rs.getString(1);
            String municipio = rs.getString(3);
            estado = rs.getString(4);
            logo = rs.getBytes(2);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        // With no logo bytes the icon has no image, so the "logo" parameter is null.
        ImageIcon imagem = new ImageIcon();
        if (logo != null) {
            imagem.setImage(Toolkit.getDefaultToolkit().createImage(logo));
        }
        // This local shadows the titulo field. It only prefixes the current date for
        // "usuario_data", while the field is used for the "titulo" parameter below.
        String titulo = AccountingDialogs.RefData.name + " - ";

        String data = titulo + Util.parseSqlToBrDate(new Date());


        Map parametro = new HashMap();
        parametro.put("orgao", orgao);
        parametro.put("logo", imagem.getImage());
        parametro.put("empresa", AccountingDialogs.getPartnerDescription());
        parametro.put("usuario_data", data);
        // secretaria and setor are never assigned, so these parameters are always null.
        parametro.put("secretaria", secretaria);
        parametro.put("setor", setor);
        parametro.put("estado", estado);
        parametro.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parametro.put("titulo", this.titulo + "/" + AccountingDialogs.exercicio);

        // Fills keys a0 to a11 with the month labels that head the twelve value columns.
        getTitulo(parametro);

        progressDialog.setMaxProgress(11);
        // Each call fills keys letra0 to letra11 with monthly values and letra13 with their total.
        // Row "b" passes a bare four-character prefix, which getSoma quotes itself. The other rows
        // pass a list that is already quoted, because getTotal puts it inside IN ( ).
        getDespesa(parametro, "b", "3190");
        progressDialog.setProgress(1);
        getDespesa(parametro, "c", "'319034'");
        progressDialog.setProgress(2);
        getDespesa(parametro, "d", "'319013'");
        progressDialog.setProgress(3);
        getDespesa(parametro, "e", "'319001'");
        progressDialog.setProgress(4);
        getDespesa(parametro, "f", "'319003'");
        progressDialog.setProgress(5);
        getDespesa(parametro, "g", "'319009'");
        progressDialog.setProgress(6);
        getDespesa(parametro, "h", "'319091'");
        progressDialog.setProgress(7);
        getDespesa(parametro, "i", "'33904712'");
        progressDialog.setProgress(8);
        getDespesa(parametro, "j", "'31309415'");
        progressDialog.setProgress(9);
        getDespesa(parametro, "k", "'31909416'");
        progressDialog.setProgress(10);
        // Row "l" sums two six-character prefixes in one IN list.
        getDespesa(parametro, "l", "'319092', '319091'");
        progressDialog.setProgress(11);
        getDespesa(parametro, "n", "'319001'");
        progressDialog.setProgress(12);
        getDespesa(parametro, "o", "'319003'");

        progressDialog.setProgress(13);

        // The report's only data source is this single-row result. All the figures travel as
        // parameters rather than as detail rows.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        rs = acesso.getQuery(sql);


        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, " +
                "ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE " +
                " FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // next() is not checked, so the exercise row for AccountingDialogs.exercicio is assumed to
        // exist.
        EddyDataSource.Query qAssinaturas = acesso.newQuery(sql);
        qAssinaturas.next();

        String nomePrefeito = qAssinaturas.getString("ASSINATURA1");
        String cargoPrefeito = qAssinaturas.getString("CARGO_ASSINA1");

        String nomeSecretarioFinanca = qAssinaturas.getString("ASSINATURA2");
        String cargoSecretarioFinanca = qAssinaturas.getString("CARGO_ASSINA2");

        String nomeContador = qAssinaturas.getString("ASSINATURA3");
        String cargoContador = qAssinaturas.getString("CARGO_ASSINA3");

        String nomeControleInterno = qAssinaturas.getString("CONTROLE");
        String cargoControleInterno = qAssinaturas.getString("CARGO_CONTROLE");

        parametro.put("nomePrefeito", nomePrefeito);
        parametro.put("cargoPrefeito", cargoPrefeito);
        parametro.put("nomeSecretarioFinanca", nomeSecretarioFinanca);
        parametro.put("cargoSecretarioFinanca", cargoSecretarioFinanca);
        parametro.put("nomeContador", nomeContador);
        parametro.put("cargoContador", cargoContador);
        parametro.put("nomeControleInterno", nomeControleInterno);
        parametro.put("cargoControleInterno", cargoControleInterno);

        // vlPublicacao is only read here and is set through setVlPublicacao. The extra text comes
        // from the PUBLICA_REO column via getDescricaoCusto.
        if (publica) {
            parametro.put("vlPublicacao", "Publicação " + AccountingDialogs.ConfigData.code + ". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());
        }
        InputStream modelo = null;
        JasperPrint jv;
        try {
            JRResultSetDataSource fonteDados = new JRResultSetDataSource(rs);

            // The publication flag picks the template as well as adding the cost line, so both
            // setters must run before exibirRelatorio.
            if(publica) {
                modelo = this.getClass().getResourceAsStream("/rpt/anexoX_publica.jasper");
            } else{
                modelo = this.getClass().getResourceAsStream("/rpt/REO_anexoX.jasper");
            }

            jv = JasperFillManager.fillReport(modelo, parametro, fonteDados);

            if (visualizar) {
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer jasperViewer = new JasperViewer(jv, false);
                jasperViewer.setVisible(true);
            } else {
                // The dialog is hidden before printing. printReport with false sends the report
                // without showing a print dialog.
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(jv, false);
            }
        } catch (Exception ex) {
            // Template, fill and print failures all end here. The user sees a generic message and
            // the exception is only logged to the console.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }
        progressDialog.dispose();

    }

    /**
     * Reads the PUBLICA_REO text of the current exercise for the publication line. The result of
     * next() is not checked, so a missing exercise row is not handled here.
     */
    public String getDescricaoCusto() {
        String sql = "SELECT E.PUBLICA_REO AS DESCRICAO\n" +
                "FROM EXERCICIO E \n" +
                "WHERE E.ID_EXERCICIO = "+AccountingDialogs.exercicio;

        System.out.println(sql);
        EddyDataSource.Query qValor = acesso.newQuery(sql);

        qValor.next();
        return qValor.getString("DESCRICAO");
    }

    /**
     * Labels twelve consecutive months as "MM/year", ending with the month before mes. Example:
     * with mes "3" and exercise E, a0 is "03/E-1" through a9 "12/E-1", then a10 is "01/E" and a11
     * is "02/E". With mes "1" the labels run from "01/E" to "12/E".
     */
    public void getTitulo(Map param){
        int mes   = Integer.parseInt(this.mes);
        int ano   = mes == 1? AccountingDialogs.exercicio : AccountingDialogs.exercicio - 1 ;

        for(int i = 0; i<=11; i++){
            param.put("a" + i ,  Util.formatar("00", mes) + "/" + ano);
            // After month 12, the year advances and mes restarts at 1 through the increment below.
            if(mes>11) {
                ano++; mes=0;
            }
            mes++;
        }
    }


    /**
     * Uses the same month and year walk as getTitulo, so value column i always matches label a i.
     * letra selects both the query and the prefix length: "b" uses getSoma with 4 characters; "i",
     * "j" and "k" use getTotal with 8 characters; the rest use getTotal with 6. Any other letter
     * leaves V at its previous value, which is 0 on the first month.
     */
    public void getDespesa(Map param, String letra, String codigo) {

        double T = 0, V = 0, A = 0;
        double[] arr = new double[12];

        double Td = 0, Tr = 0;
        int mes   = Integer.parseInt(this.mes);
        int ano   = mes == 1? AccountingDialogs.exercicio : AccountingDialogs.exercicio - 1 ;

        for (int i = 0; i <= 11; i++) {
            if (letra.equals("b")) {
                 V = getSoma(codigo, mes, ano, 1, 4);
            } else if (letra.equals("c")) {
                V = getTotal(codigo, mes, ano, 1, 6);
            } else if (letra.equals("d")) {
                V = getTotal(codigo, mes, ano, 1, 6);
            } else if (letra.equals("e")) {
                V = getTotal(codigo, mes, ano, 1, 6);
            } else if (letra.equals("f")) {
                V = getTotal(codigo, mes, ano, 1, 6);
            } else if (letra.equals("g")) {
                V = getTotal(codigo, mes, ano, 1, 6);
            } else if (letra.equals("h")) {
                V = getTotal(codigo, mes, ano, 1, 6);
            } else if (letra.equals("i")) {
                V = getTotal(codigo, mes, ano, 1, 8);
            } else if (letra.equals("j")) {
                V = getTotal(codigo, mes, ano, 1, 8);
            } else if (letra.equals("k")) {
                V = getTotal(codigo, mes, ano, 1, 8);
            } else if (letra.equals("l")) {
                V = getTotal(codigo, mes, ano, 1, 6);
            } else if (letra.equals("n")) {
                V = getTotal(codigo, mes, ano, 1, 6);
            }else if (letra.equals("o")) {
                V = getTotal(codigo, mes, ano, 1, 6);
            }


            // Numeric month values are stored as Double under keys such as "c0" to "c11".
            param.put(letra + i, V);
            T += V;
            if(mes>11) {
                ano++; mes=0;
            }
            mes++;

            arr[i] += V;
        }
        double Tt = A + T;
        // The twelve-month total goes under index 13, not 12, so the template must read that key.
        param.put(letra + "13", T);
    }

    /**
     * Sums liquidation values in one month of exercise ano whose expense code starts with letra,
     * taking the prefix from position inicio for tamanho characters. Only commitments of types
     * EMO, EOA, SEO and SOA in the configured organ types are included.
     */
    public double getSoma(String letra, int mes, int ano, int inicio, int tamanho) {

        String complementoFiltro = "";
        complementoFiltro = "\nAND SUBSTRING(D.ID_DESPESA FROM " + inicio + " FOR " + tamanho + ") = " + Util.quotarStr(letra);

        complementoFiltro += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        // Codes already reported in their own rows are excluded, so row "b" holds only the rest of
        // its prefix group.
        complementoFiltro += "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) NOT IN ('319034', '319013', '319001', '319003', '319009', '319091')";

        String sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LIQUIDACAO L\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_EXERCICIO = " + ano
                + complementoFiltro
                + "\nAND O.TIPO_ORGAO IN (" + tipoOrgao + ")";

        EddyDataSource.Query q = acesso.newQuery(sql);
        // Returns 0 only when no row comes back. A SUM over no matches still returns one row.
        if (!q.next()) {
            return 0;
        }
        return q.getDouble(1);
    }

    /**
     * Same query as getSoma, but it takes a list of quoted codes for IN ( ) and has no exclusion
     * list. This lets one call cover several codes, as row "l" does.
     */
    public double getTotal(String letra, int mes, int ano, int inicio, int tamanho) {

        String complementoFiltro = "";
        complementoFiltro = "\nAND SUBSTRING(D.ID_DESPESA FROM " + inicio + " FOR " + tamanho + ") IN (" + letra + ")";

        complementoFiltro += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LIQUIDACAO L\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_EXERCICIO = " + ano
                + complementoFiltro
                + "\nAND O.TIPO_ORGAO IN (" + tipoOrgao + ")";

        EddyDataSource.Query q = acesso.newQuery(sql);
        if (!q.next()) {
            return 0;
        }
        return q.getDouble(1);
    }

    /**
     * Selects the publication template and adds the cost parameter. It takes effect only if set
     * before exibirRelatorio.
     */
    public void setPublica(boolean publica){
        this.publica = publica;
    }

    /**
     * Passed through unchanged as text into the "vlPublicacao" parameter.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }
}
