/*
 * Builds a Jasper report of transfer authorizations and either shows it in a viewer or sends it
 * straight to the printer. The constructor stores the caller's settings and opens a progress
 * dialog at once. exibirRelatorio first calls getRelatorio, which runs one joined query filtered
 * by the caller's clause and turns each row into a Tabela bean, with a per-row signature lookup
 * and a built barcode string. It then reads the organ header and the exercise's treasurer into the
 * parameter map, fills the compiled template and disposes the dialog. The dialog is shared state:
 * it is created in the constructor, advanced in getRelatorio and closed in exibirRelatorio, so
 * exibirRelatorio is meant to follow construction.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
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

public class RptAutorizacaoTransfere {

    private Acesso acesso;
    private DlgProgresso progressDialog;
    /**
     * Appended as-is after the last JOIN of the main query, so it must carry its own leading
     * keyword, such as WHERE, and any ordering; an empty string keeps every joined row.
     */
    private String whereClause;
    private String titulo;
    /**
     * True opens the report in a viewer window; false prints it directly.
     */
    private Boolean visualizar = true;
    /**
     * Overwritten on every row in getRelatorio, so after the loop these hold the values looked up
     * for the last row.
     */
    private String assinatura;
    private String cargo;

    /**
     * Creates a new instance of RptAutorizacaoTransfere
     */
    public RptAutorizacaoTransfere(Acesso acesso, Boolean visualizar, String whereClause, String titulo) {

        this.acesso = acesso;
        this.visualizar = visualizar;
        this.whereClause = whereClause;
        this.titulo = titulo;
        // The dialog is shown before any query runs, and update paints it immediately so the label
        // is visible while the calling thread blocks on the database.
        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
    }

    /**
     * One bean per authorization row, and its getter names are the field names
     * JRBeanCollectionDataSource exposes to the template. Fields without a suffix describe the
     * origin account and those ending in 1 describe the destination. As a non-static inner class,
     * it can only be created with an enclosing instance, which getRelatorio supplies.
     */
    public class Tabela {

        private String numero;
        private String data;
        private String banco;
        private String agencia;
        private String conta;
        private String credor;
        private String cnpj;
        private String banco1;
        private String agencia1;
        private String conta1;
        private String credor1;
        private String cnpj1;
        private String historico;
        private double valor;
        private String assinatura;
        private String cargo;
        private String barcode;
        private String tipo;

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getTipo() {
            return tipo;
        }

        public void setTipo(String tipo) {
            this.tipo = tipo;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public String getAgencia() {
            return agencia;
        }

        public void setAgencia(String agencia) {
            this.agencia = agencia;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public String getCredor() {
            return credor;
        }

        public void setCredor(String credor) {
            this.credor = credor;
        }

        public String getCnpj() {
            return cnpj;
        }

        public void setCnpj(String cnpj) {
            this.cnpj = cnpj;
        }

        public String getBanco1() {
            return banco1;
        }

        public void setBanco1(String banco1) {
            this.banco1 = banco1;
        }

        public String getAgencia1() {
            return agencia1;
        }

        public void setAgencia1(String agencia1) {
            this.agencia1 = agencia1;
        }

        public String getConta1() {
            return conta1;
        }

        public void setConta1(String conta1) {
            this.conta1 = conta1;
        }

        public String getCredor1() {
            return credor1;
        }

        public void setCredor1(String credor1) {
            this.credor1 = credor1;
        }

        public String getCnpj1() {
            return cnpj1;
        }

        public void setCnpj1(String cnpj1) {
            this.cnpj1 = cnpj1;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public String getAssinatura() {
            return assinatura;
        }

        public void setAssinatura(String assinatura) {
            this.assinatura = assinatura;
        }

        public String getCargo() {
            return cargo;
        }

        public void setCargo(String cargo) {
            this.cargo = cargo;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }
    }

    public void exibirRelatorio() {

        String municipio = null;
        String estado = null;
        String setor = null;
        byte[] img = null;
        // Rows are fetched before the header queries, so the progress dialog tracks the slowest
        // part first.
        List relatorio = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(relatorio);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet res = acesso.getQuery(sql);
        byte[] byteArray = null;

        try {

            // Only the first row is read. Any exception here is only logged, and the header values
            // stay null, so the report is still filled without them.
            res.next();
            municipio = res.getString(1);
            estado = res.getString(3);
            estado = res.getString(4);
            byteArray = res.getBytes(2);

        } catch (Exception e) {

            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon iconeLogo = new ImageIcon();

        // A logo image is built only when the organ row has a non-null BRASAO blob.
        if (byteArray != null) {

            iconeLogo.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(byteArray));
        }

        // The user's name, a dash, and the current date as formatted by Util.parseSqlToBrDate.
        String usuarioData = AccountingDialogs.RefData.name + " - ";
        usuarioData += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("titulo", titulo);
        parametros.put("municipio", municipio);

        // The logo and img keys are put only when the blob exists, so the template receives null
        // for them otherwise.
        if (byteArray != null) {

            parametros.put("logo", iconeLogo.getImage());
        }
        parametros.put("orgao", municipio);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuarioData);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        if (byteArray != null) {

            parametros.put("img", img);
        }

        // Of the signatories in the exercise row, only the treasurer and the treasurer's title are
        // passed, under the keys tesoureiro and cargo4. Unlike the organ query, this one is not
        // wrapped in a try block, and the result of next() is not checked.
        sql = "SELECT AUT_DESPESA, CARGO_DESPESA, CONTADOR, CARGO_CONTADOR, TESOUREIRO, CARGO_TESOUREIRO, AUT_PAGTO, CARGO_PAGTO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query exercicio = acesso.newQuery(sql);
        exercicio.next();
        parametros.put("tesoureiro", exercicio.getString("TESOUREIRO"));
        parametros.put("cargo4", exercicio.getString("CARGO_TESOUREIRO"));
        JasperPrint jasperPrint;

        try {

            // The compiled template comes from the classpath. If it is absent, the stream is null,
            // fillReport throws, and the catch below reports the failure.
            InputStream inputStream = getClass().getResourceAsStream("/rpt/transf_autoriza.jasper");
            jasperPrint = JasperFillManager.fillReport(inputStream, parametros, ds);

            if (visualizar == true) {

                // Passing false means closing the viewer does not exit the application.
                JasperViewer jrv = new JasperViewer(jasperPrint, false);
                jrv.setVisible(true);

            } else {

                // On the print path, the dialog is hidden first so it does not sit over the system
                // print. The false argument skips the print dialog.
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }

        } catch (Exception e) {

            // Any failure while filling, viewing or printing ends here with an error box and a
            // console line.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after either branch and after a caught failure, so the dialog is released in
        // those cases.
        progressDialog.dispose();
    }

    public List getRelatorio() {

        List lista = new ArrayList();
        // Each transfer joins to its origin account (O) and destination account (D), the CNPJ
        // holder and bank of each, and the origin and destination organs. Every join is INNER, so
        // a transfer missing any of these rows is left out of the report.
        String sql = "SELECT T.DATA, B1.NOME AS BANCO, CCO.NOME AS CREDOR, O.NUMERO AS CONTA, CCO.CNPJ, O.DIGITO_CONTA AS DIGITO_CONTA, O.AGENCIA, T.VALOR, T.ID_TRANSFAUT,\n"
                + "B2.NOME AS BANCO1, D.NUMERO AS CONTA1, CCD.NOME AS CREDOR1, CCD.CNPJ AS CNPJ1, D.DIGITO_CONTA AS DIGITO_CONTA1, D.AGENCIA AS AGENCIA1, T.HISTORICO, O.ID_CONTA, \n"
                + "D.ID_CONTA AS ID_CONTA1, T.DUODECIMO\n"
                + "FROM CONTABIL_TRANSF_AUTORIZA T\n"
                + "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n"
                + "INNER JOIN CONTABIL_CONTA_CNPJ CCO ON CCO.ID_CONTA_CNPJ = O.ID_CONTA_CNPJ AND CCO.ID_ORGAO = O.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_ORGAO OG ON OG.ID_ORGAO = T.ID_ORIGEM\n"
                + "INNER JOIN CONTABIL_BANCO B1 ON B1.ID_BANCO = O.ID_BANCO\n"
                + "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n"
                + "INNER JOIN CONTABIL_CONTA_CNPJ CCD ON CCD.ID_CONTA_CNPJ = D.ID_CONTA_CNPJ AND CCD.ID_ORGAO = D.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_ORGAO OD ON OD.ID_ORGAO = T.ID_DESTINO\n"
                + "INNER JOIN CONTABIL_BANCO B2 ON B2.ID_BANCO = D.ID_BANCO\n"
                + whereClause;

        System.out.println(sql);
        EddyDataSource.Query rs = acesso.newQuery(sql);

        // The progress bar's maximum is the number of rows the query returned.
        progressDialog.setMaxProgress(rs.getRowCount());
        int i = 0;

        while (rs.next()) {
            progressDialog.setProgress(i);
            Tabela tabela = new Tabela();
            tabela.setNumero(Util.formatar("0000", rs.getInt("ID_TRANSFAUT")));
            tabela.setData(Util.parseSqlToBrDate(rs.getString("DATA")));
            tabela.setValor(rs.getDouble("VALOR"));
            // Bank name and account ID are joined with a space. Java string concatenation turns a
            // null column into the text null.
            tabela.setBanco(rs.getString("BANCO") + " " + rs.getString("ID_CONTA"));
            tabela.setAgencia(rs.getString("AGENCIA"));
            // Account number and check digit are shown together, separated by a space.
            tabela.setConta(rs.getString("CONTA") + " " + rs.getString("DIGITO_CONTA"));
            tabela.setCredor(rs.getString("CREDOR"));
            tabela.setCnpj(rs.getString("CNPJ"));
            tabela.setBanco1(rs.getString("BANCO1") + " " + rs.getString("ID_CONTA1"));
            tabela.setAgencia1(rs.getString("AGENCIA1"));
            tabela.setConta1(rs.getString("CONTA1") + " " + rs.getString("DIGITO_CONTA1"));
            tabela.setCredor1(rs.getString("CREDOR1"));
            tabela.setCnpj1(rs.getString("CNPJ1"));
            tabela.setHistorico(rs.getString("HISTORICO"));
            // One extra query per row, keyed by the origin account ID.
            String[] assinaturaCargo = loadSignature(rs.getInt("ID_CONTA"));
            assinatura = assinaturaCargo[0];
            cargo = assinaturaCargo[1];
            tabela.setAssinatura(assinatura);
            tabela.setCargo(cargo);
            // Gets the raw DATA string rather than the Brazilian-formatted one, because
            // buildBarcode splits it on dashes.
            tabela.setBarcode(buildBarcode(rs.getInt("ID_TRANSFAUT"), rs.getString("DATA"), rs.getDouble("VALOR"), rs.getInt("ID_CONTA")));
            // The DUODECIMO column is exposed to the template as tipo.
            tabela.setTipo(rs.getString("DUODECIMO"));
            lista.add(tabela);
        }
        return lista;
    }

    /**
     * Concatenates a fixed prefix, the amount in cents (pattern of 11 zeros), the first four
     * characters of the configured organ ID, the date parts in the order they appear, the transfer
     * ID (10 zeros), the account ID (3 zeros) and a fixed suffix. The date must contain at least
     * two dashes, and the organ ID must have at least four characters, or an index exception is
     * thrown. For example, 1234.56 * 100 evaluates to 123455.99999999999, and Math.round turns it
     * into 123456, where truncation would lose a cent.
     */
    private String buildBarcode(int transfId, String data, double valor, int contaId) {

        String[] dataDividida = data.split("-");
        String valorFormatado = Util.formatar("00000000000", Math.round(valor * 100));
        String idTransfDevolucao = Util.formatar("0000000000", transfId);
        String idContaFormatado = Util.formatar("000", contaId);
        String idOrgao = AccountingDialogs.ConfigData.idOrgao.substring(0, 4);

        System.out.println("8170" + valorFormatado + idOrgao  + dataDividida[0] + dataDividida[1] + dataDividida[2] + idTransfDevolucao + idContaFormatado + "0098");
        return "8170" + valorFormatado + idOrgao + dataDividida[0] + dataDividida[1] + dataDividida[2] + idTransfDevolucao + idContaFormatado + "0098";
    }

    /**
     * Looks up the signature name and title of an account within the currently configured organ.
     * It returns a two-element array of [signature, title], and both elements are null when no row
     * matches.
     */
    private String[] loadSignature(int contaId) {

        String assinatura = null;
        String cargo = null;
        String[] assinaturaCargo = new String[2];
        String sql = "SELECT ASSINATURA, CARGO FROM CONTABIL_CONTA WHERE ID_CONTA = " + contaId + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query rs = acesso.newQuery(sql);

        if (rs.next()) {

            assinatura = rs.getString("ASSINATURA");
            cargo = rs.getString("CARGO");
        }

        assinaturaCargo[0] = assinatura;
        assinaturaCargo[1] = cargo;
        return assinaturaCargo;
    }
}
