/*
 * Builds and shows or prints a JasperReports listing with one row per record of a caller-supplied
 * query, giving supplier, ficha, history, retained, committed, paid and outstanding amounts. The
 * constructor stores the filter, titles, default expense type and SQL suffix, and opens a progress
 * dialog at once. exibirRelatorio calls getRelatorio, which walks the filter rows and, for each
 * one, gets the retention from Funcao and the committed and paid totals from the private sum
 * helpers. The resulting Tabela beans fill /rpt/extrafornecedor.jasper, together with header
 * parameters read from CONTABIL_ORGAO and the session state in AccountingDialogs. exibirRelatorio
 * disposes the progress dialog at its end, so each instance serves one report.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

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

public class RptExtraFornecedor {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Whole query text passed to acesso.getMatrizPura. getRelatorio reads its columns by position:
     * 0 date, 1 empenho id, 2 number, 3 ficha, 4 supplier, 7 registro id, 8 historico, 9 title.
     */
    private String filtroMatriz = "";
    private String titulo = "";
    private String subtitulo = "";
    /**
     * Expense type used for rows whose number column (index 2) is zero or less; rows with a
     * positive number get the fixed type SEE instead.
     */
    private String tipoDespesaPadrao = "";
    /**
     * Appended verbatim after the last condition of both sum queries, so it must be empty or start
     * with a space and a valid continuation such as an AND clause.
     */
    private String sufixoSql = "";
    /**
     * True opens the JasperViewer window; false sends the report to the printer.
     */
    private Boolean visualizar = true;

    public RptExtraFornecedor(Acesso acesso, Boolean visualizar, String filtroSqlMatriz,
            String titulo, String subtitulo, String tipoDespesaPadrao, String sufixoSql,
            Dialog janela) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        filtroMatriz = filtroSqlMatriz;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.sufixoSql = sufixoSql;
        this.tipoDespesaPadrao = tipoDespesaPadrao;
        // The dialog is shown here, before any query runs, and update(getGraphics()) forces an
        // immediate repaint so the label appears before the long work that follows on the same
        // thread.
        progresso = new DlgProgresso(janela, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * Collects the rows first, then the organ header, then fills and shows or prints the report.
     * Failures while reading the organ or filling the report are caught and reported rather than
     * thrown.
     */
    public synchronized void exibirRelatorio() {

        JasperPrint print = null;

        String nome_orgao = null;
        String cidade = null;
        String estado = null;
        byte[] brasao = null;

        String secretaria = null;
        String setor = null;

        // Runs before the header query; the progress dialog advances inside getRelatorio while the
        // rows are built.
        List<Tabela> lista = getRelatorio();

        JRBeanCollectionDataSource data = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        ResultSet rs = acesso.getQuery(sql);

        // If the organ row is missing or unreadable, the error is only printed and the header
        // values stay null, so the report is still generated without them.
        try {
            rs.next();
            nome_orgao = rs.getString(1); // NOME
            cidade = rs.getString(3); // CIDADE
            estado = rs.getString(4); // ESTADO
            brasao = rs.getBytes(2); // BRASAO
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no coat-of-arms bytes the icon keeps a null image, so the logo parameter is null.
        ImageIcon icon = new ImageIcon();
        if (brasao != null) {
            icon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }

        String usuario_data = AccountingDialogs.RefData.name + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // The template reads these values by key, so each key here must match a parameter name
        // declared in extrafornecedor.jasper.
        Map parametro = new HashMap();
        parametro.put("orgao", nome_orgao);
        parametro.put("logo", icon.getImage());
        parametro.put("empresa", AccountingDialogs.getPartnerDescription());
        parametro.put("usuario_data", usuario_data);

        parametro.put("secretaria", secretaria);
        parametro.put("setor", setor);
        parametro.put("estado", estado);

        parametro.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        parametro.put("titulo", titulo);
        parametro.put("subtitulo", subtitulo);

        InputStream relatorio = null;

        try {

            relatorio = this.getClass().getResourceAsStream("/rpt/extrafornecedor.jasper");

            print = JasperFillManager.fillReport(relatorio, parametro, data);

            if (visualizar) {
                // exitOnClose is false, so closing the viewer does not end the application.
                JasperViewer viewer = new JasperViewer(print, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing starts; printReport with false
                // prints without showing a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro",
                    JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached both after success and after a caught failure.
        progresso.dispose();
    }

    /**
     * Builds one Tabela per row of the filter query. For each row it calls
     * Funcao.getRetencaoPorDespesa and both sum helpers, so the number of database round trips
     * grows with the row count.
     */
    public List getRelatorio() {

        List lista = new ArrayList();
        Tabela tabela;

        Vector comandos = acesso.getMatrizPura(filtroMatriz);

        // Progress runs from 0 to size - 1 because setProgress is called with the zero-based row
        // index; with 10 rows the maximum is 9 and the last row sets 9.
        progresso.setMaxProgress(comandos.size() - 1);

        for (int r = 0; r < comandos.size(); r++) {

            progresso.setProgress(r);
            Object[] campo = (Object[]) comandos.get(r);

            tabela = new Tabela();

            tabela.setData(Util.parseSqlToBrDate(campo[0])); // data

            double retencao = 0;
            double saldo = 0;
            double soma = 0;
            String tipodespesa = "";

            // A positive number marks an SEE row. Id 12 with number 3 is shown as the two values
            // formatted with 0000 and 000 and joined by a slash, while number 0 shows only the id
            // and uses tipoDespesaPadrao.
            if (Util.extrairInteiro(campo[2]) > 0) {
                // SEE
                tabela.setId_empenho(Util.formatar("0000", campo[1]) + "/" + Util.formatar("000", campo[2]));
                tipodespesa = "SEE";
            } else {
                tabela.setId_empenho(Util.formatar("0000", campo[1]));
                tipodespesa = tipoDespesaPadrao;
            }

            tabela.setId_ficha(Util.extrairInteiro(campo[3])); // ficha
            tabela.setHistorico(Util.extrairStr(campo[8])); // historico
            tabela.setFornecedor(Util.extrairStr(campo[4])); // fornecedor
            tabela.setTitulo(Util.extrairStr(campo[9])); // titulo

            // Retention and committed total are keyed by column 7, the registro id. The paid sum
            // instead uses empenho id, number and type together with the current organ and
            // exercise from AccountingDialogs.
            retencao = Util.extrairDouble(Funcao.getRetencaoPorDespesa(acesso, Util.extrairInteiro(campo[7])));
            saldo = somaEmpenhosPorRegistro(Util.extrairInteiro(campo[7]));

            soma = somaPagamentos(Util.extrairInteiro(campo[1]),
                    Util.extrairInteiro(campo[2]),
                    tipodespesa,
                    AccountingDialogs.ConfigData.idOrgao,
                    AccountingDialogs.exercicio);

            tabela.setRetido(retencao);
            tabela.setValor(saldo);
            tabela.setPago(soma);
            // Outstanding amount is committed minus paid: valor 1000.00 and pago 400.00 give
            // divida 600.00. The retained amount does not enter this difference.
            tabela.setDivida(saldo - soma);

            lista.add(tabela);
        }

        return lista;
    }

    /**
     * Sums VALOR over every CONTABIL_EMPENHO row with this id and number whose type is either the
     * given type or the one Funcao.getTipoDespesaAnula returns for it, so both types are added
     * together. An empty result gives 0.
     */
    private double somaEmpenhos(int idEmpenho, int numero, String tipoDespesa, String orgao, int exercicio) {

        String tipoDespesaExt = Funcao.getTipoDespesaAnula(tipoDespesa);
        double valor = 0d;

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO P\n"
                + "WHERE ID_EMPENHO = " + idEmpenho + " AND NUMERO = " + numero
                + " AND (TIPO_DESPESA = " + Util.quotarStr(tipoDespesa)
                + " OR TIPO_DESPESA = " + Util.quotarStr(tipoDespesaExt)
                + ") AND ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND ID_EXERCICIO = " + exercicio
                + sufixoSql;

        Vector resultado = acesso.getVector(sql);

        if (resultado.isEmpty()) {
            return valor;
        }

        Object[] campo = (Object[]) resultado.get(0);

        valor = Util.extrairDouble(campo[0]);

        return valor;
    }

    /**
     * Reads the key fields of the registro, then passes them to somaEmpenhos, which uses the organ
     * and exercise stored on that row rather than the session values. Only the first matching row
     * is used, and an unknown registro gives 0.
     */
    private double somaEmpenhosPorRegistro(int idRegEmpenho) {
        double valor = 0d;
        String sql = "SELECT ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + idRegEmpenho;

        Vector resultado = acesso.getVector(sql);

        if (resultado.isEmpty()) {
            return valor;
        }

        Object[] item = (Object[]) resultado.get(0);
        valor = somaEmpenhos(Util.extrairInteiro(item[0]), Util.extrairInteiro(item[1]),
                Util.extrairStr(item[2]), Util.extrairStr(item[3]), Util.extrairInteiro(item[4]));

        return valor;
    }

    /**
     * Sums CONTABIL_PAGAMENTO values linked through ID_REGEMPENHO to every empenho row with this
     * id, number and exact type; unlike somaEmpenhos, it does not add the counterpart type. An
     * aggregate SUM without GROUP BY returns one row, which is read directly.
     */
    private double somaPagamentos(int idEmpenho, int numero, String tipoDespesa, String orgao, int exercicio) {

        double valor = 0d;

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "WHERE E.ID_EMPENHO = " + idEmpenho + " AND E.NUMERO = " + numero
                + " AND E.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa)
                + " AND E.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND E.ID_EXERCICIO = " + exercicio
                + sufixoSql;

        Vector vet = acesso.getVector(sql);
        Object[] objeto = (Object[]) vet.get(0);

        valor = Util.extrairDouble(objeto[0]);

        return valor;
    }

    /**
     * Bean for one report row. JRBeanCollectionDataSource reads it through its getters, so
     * template fields are named after them, for example id_empenho and id_ficha rather than the
     * field names empenhoId and fichaId.
     */
    public class Tabela {

        private String data;
        private String empenhoId;
        private String fornecedor;
        private String despesa;
        private String titulo;
        private int fichaId;
        private String historico;
        private double retido;
        private double valor;
        private double pago;
        private double divida;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getId_empenho() {
            return empenhoId;
        }

        public void setId_empenho(String empenhoId) {
            this.empenhoId = empenhoId;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public double getRetido() {
            return retido;
        }

        public void setRetido(double retido) {
            this.retido = retido;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        public int getId_ficha() {
            return fichaId;
        }

        public void setId_ficha(int fichaId) {
            this.fichaId = fichaId;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }
    }
}
