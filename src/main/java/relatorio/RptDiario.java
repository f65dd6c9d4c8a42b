/*
 * Builds the accounting journal report and either shows it in a viewer or sends it straight to the
 * printer. The constructor opens a progress dialog. exibirRelatorio then resets the shared list
 * linhas and fills it with Tabela beans in two passes: grouped journal entries from getRelatorio,
 * then year-end balance lines from getTranscrisao. After that it reads the organ's header data and
 * fills the /rpt/diario.jasper template. linhas is only created in exibirRelatorio, so calling
 * either loading method alone, before any report run, fails on the first row it adds.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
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

public class RptDiario {

    /**
     * Database access used by every query in this class.
     */
    private Acesso acesso;
    /**
     * Opened by the constructor, advanced by each loading loop, and disposed at the end of
     * exibirRelatorio.
     */
    private DlgProgresso progresso;
    private String texto = "";
    private String observacao;
    /**
     * Appended verbatim between the joins and GROUP BY, so it must be empty or a valid SQL clause
     * that refers only to the aliases D, N1 and N2.
     */
    private String filtro;
    private String titulo;
    private String subtitulo;
    /**
     * When true, the filled report opens in a viewer; when false, it is printed without a print
     * dialog.
     */
    private Boolean visualizar = true;
    /**
     * Rows handed to Jasper in list order: journal lines first, then transcription lines.
     */
    private List linhas;

    /**
     * Shows the dialog at once and calls update with its own Graphics, so it paints before the
     * slow queries run on this same thread.
     */
    public RptDiario(Acesso conn, Boolean view, String filter, String title) {
        acesso = conn;
        visualizar = view;
        filtro = filter;
        titulo = title;
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {

        Object imagem = null;
        String municipio = null;
        String estado = null;
        Object setor = null;
        String orgao = null;

        // A fresh list on every call keeps rows from an earlier run out of the new report.
        linhas = new ArrayList();

        // This order fixes row order in the data source, so journal lines always print ahead of
        // the balance transcription.
        getRelatorio();
        getTranscrisao();

        // Jasper reads each Tabela through its getters, so template fields map to sistema, data,
        // devedora, credora, historico and valor.
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(linhas);

        String sql = new StringBuilder()
                .append("SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO ")
                .append("WHERE ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao))
                .toString();
        ResultSet dados = acesso.getQuery(sql);

        byte[] img = null;
        try {
            // Only the first row is read. If no row exists, the getter throws and is caught here,
            // leaving orgao, municipio, estado and img null, so the report gets no logo.
            dados.next();
            orgao = dados.getString(1);
            municipio = dados.getString(3);
            estado = dados.getString(4);
            img = dados.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter órgao. " + e);
        }

        ImageIcon icone = new ImageIcon();
        if (img != null) {
            icone.setImage(Toolkit.getDefaultToolkit().createImage(img));
        }

        // Produces the user's name, a dash, and today's date formatted by Util.parseSqlToBrDate.
        String usuario = AccountingDialogs.RefData.name + " - ";
        usuario += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("titulo", titulo);
        parametros.put("municipio", municipio);
        // The logo key is only added when the organ has an image, so the template sees null for it
        // otherwise.
        if (img != null) {
            parametros.put("logo", icone.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (img != null) {
            parametros.put("img", imagem);
        }

        JasperPrint jasperPrint = null;
        try {
            // Any failure here, including a missing template on the classpath, lands in the catch
            // below, and the progress dialog is still disposed afterwards.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/diario.jasper"), parametros, dataSource);
            if (visualizar) {
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                // Hidden only on the print path; in the viewer path it stays up until dispose.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progresso.dispose();
    }

    /**
     * Produces one row per debit system, credit system, date, debit account, credit account and
     * entry type, with the values summed. Both account joins are LEFT joins, so either side's
     * system can come back empty.
     */
    public void getRelatorio() {

        String sql = new StringBuilder()
                .append("SELECT N2.SISTEMA, N1.SISTEMA, D.DATA, N2.ID_PLANO, N1.ID_PLANO, D.TIPO, SUM(D.VALOR)\n")
                .append("FROM CONTABIL_DIARIO D\n")
                .append("LEFT JOIN CONTABIL_PLANO_CONTA N1 ON N1.ID_REGPLANO = D.ID_CREDORA\n")
                .append("LEFT JOIN CONTABIL_PLANO_CONTA N2 ON N2.ID_REGPLANO = D.ID_DEVEDORA\n")
                .append(filtro)
                .append(" GROUP BY N2.SISTEMA, N1.SISTEMA, D.DATA, N1.ID_PLANO, N2.ID_PLANO, D.TIPO\n")
                .append("ORDER BY D.DATA, N2.SISTEMA").toString();

        Vector lancamentos = acesso.getMatrizPura(sql);
        // The maximum is size minus one so the last index reaches it. With no rows it becomes -1
        // and the loop below never runs.
        progresso.setMaxProgress(lancamentos.size() - 1);
        Object dados[];

        for (int i = 0; i < lancamentos.size(); i++) {
            progresso.setProgress(i);
            dados = (Object[]) lancamentos.get(i);
            Tabela tabela = new Tabela();
            // When the debit-side system is empty, the credit side's system is used instead. For
            // example, an empty debit system and a credit system of F label the row FINANCEIRO.
            if (Util.extrairStr(dados[0]).equals("")) {
                tabela.setSistema(nomeSistema(Util.extrairStr(dados[1])));
            } else {
                tabela.setSistema(nomeSistema(Util.extrairStr(dados[0])));
            }
            tabela.setData(Util.extrairDate(dados[2]));
            tabela.setDevedora(Util.extrairStr(dados[3]));
            tabela.setCredora(Util.extrairStr(dados[4]));
            // The entry type code is shown through its description rather than as the raw code.
            tabela.setHistorico(AccountingDialogs.describeCode(Util.extrairStr(dados[5])));
            tabela.setValor(Util.extrairDouble(dados[6]));
            linhas.add(tabela);
        }
    }

    /**
     * Adds three sets of year-end balance lines, each labelled TRANSCRIÇÃO DO BALANÇO and dated
     * the last day of the exercicio year. Each query restarts the progress bar with its own
     * maximum.
     */
    public void getTranscrisao() {

        Object dados[];

        // Covers debit-nature accounts in systems P and F whose code starts with 1 or 2 or with
        // one of three five-digit prefixes. The balance is debit minus credit up to month 12.
        String sql = new StringBuilder()
                .append("select P.ID_PLANO, P.NOME, SUM(R.VL_DEBITO - R.VL_CREDITO)\n")
                .append("from CONTABIL_RAZAO R\n")
                .append("inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n")
                .append("where R.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)).append("\n")
                .append("and R.ID_EXERCICIO = ").append(AccountingDialogs.exercicio).append(" and R.MES <= 12")
                .append("\nand P.SISTEMA in ('P', 'F') and P.NATUREZA = 'D' and (substring(P.ID_PLANO from 1 for 1) in ('1', '2') ")
                .append("\nor substring(P.ID_PLANO from 1 for 5) in ('11111', '11112', '11113'))")
                .append("\ngroup by P.ID_PLANO, P.NOME")
                .append("\nORDER BY 1")
                .toString();

        Vector lancamentos = acesso.getVector(sql);
        progresso.setMaxProgress(lancamentos.size() - 1);

        for (int i = 0; i < lancamentos.size(); i++) {
            progresso.setProgress(i);
            dados = (Object[]) lancamentos.get(i);
            Tabela tabela = new Tabela();
            tabela.setSistema(nomeSistema("T"));
            tabela.setData(Util.extrairDate("31/12/" + AccountingDialogs.exercicio));
            tabela.setDevedora(Util.extrairStr(dados[0]));
            tabela.setCredora("-");
            tabela.setHistorico(Util.extrairStr(dados[1]));
            tabela.setValor(Util.extrairDouble(dados[2]));
            // Only positive balances become rows. For example, debits of 500 and credits of 800
            // give -300, and that account is skipped.
            if (Util.extrairDouble(dados[2]) > 0) {
                linhas.add(tabela);
            }
        }

        // Covers credit-nature accounts with the prefixes 2111 or 2224. The balance is credit
        // minus debit, and it is placed in the credit column with a dash as the debit.
        sql = new StringBuilder()
                .append("select P.ID_PLANO, P.NOME, SUM(R.VL_CREDITO - R.VL_DEBITO)\n")
                .append("from CONTABIL_RAZAO R\n")
                .append("inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n")
                .append("where R.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)).append("\n")
                .append("and R.ID_EXERCICIO = ").append(AccountingDialogs.exercicio).append(" and R.MES <= 12")
                .append("\nand P.SISTEMA in ('P', 'F') and P.NATUREZA = 'C'")
                .append("\nand substring(P.ID_PLANO from 1 for 4) in ('2111', '2224')")
                .append("\ngroup by P.ID_PLANO, P.NOME")
                .append("\nORDER BY 1")
                .toString();

        lancamentos = acesso.getVector(sql);
        progresso.setMaxProgress(lancamentos.size() - 1);

        for (int i = 0; i < lancamentos.size(); i++) {
            progresso.setProgress(i);
            dados = (Object[]) lancamentos.get(i);
            Tabela tabela = new Tabela();
            tabela.setSistema(nomeSistema("T"));
            tabela.setData(Util.extrairDate("31/12/" + AccountingDialogs.exercicio));
            tabela.setDevedora("-");
            tabela.setCredora(Util.extrairStr(dados[0]));
            tabela.setHistorico(Util.extrairStr(dados[1]));
            tabela.setValor(Util.extrairDouble(dados[2]));
            if (Util.extrairDouble(dados[2]) > 0) {
                linhas.add(tabela);
            }
        }

        // Same shape as the previous query but with other five-digit prefixes, and it takes months
        // up to 14 rather than 12.
        sql = new StringBuilder()
                .append("select P.ID_PLANO, P.NOME, SUM(R.VL_CREDITO - R.VL_DEBITO)\n")
                .append("from CONTABIL_RAZAO R\n")
                .append("inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n")
                .append("where R.ID_ORGAO = ").append(Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)).append("\n")
                .append("and R.ID_EXERCICIO = ").append(AccountingDialogs.exercicio).append(" and R.MES <= 14")
                .append("\nand P.SISTEMA in ('P', 'F') and P.NATUREZA = 'C'")
                .append("\nand substring(P.ID_PLANO from 1 for 5) in ('21216', '24110')")
                .append("\ngroup by P.ID_PLANO, P.NOME")
                .append("\nORDER BY 1")
                .toString();

        lancamentos = acesso.getVector(sql);
        progresso.setMaxProgress(lancamentos.size() - 1);

        for (int i = 0; i < lancamentos.size(); i++) {
            progresso.setProgress(i);
            dados = (Object[]) lancamentos.get(i);
            Tabela tabela = new Tabela();
            tabela.setSistema(nomeSistema("T"));
            tabela.setData(Util.extrairDate("31/12/" + AccountingDialogs.exercicio));
            tabela.setDevedora("-");
            tabela.setCredora(Util.extrairStr(dados[0]));
            tabela.setHistorico(Util.extrairStr(dados[1]));
            tabela.setValor(Util.extrairDouble(dados[2]));
            if (Util.extrairDouble(dados[2]) > 0) {
                linhas.add(tabela);
            }
        }

    }

    /**
     * Maps a one-letter system code to its printed label; any other code, including an empty one,
     * gives an empty label. A null argument throws, because equals is called on it.
     */
    private String nomeSistema(String sistema) {
        if (sistema.equals("C")) {
            return "COMPENSAÇÃO";
        } else if (sistema.equals("F")) {
            return "FINANCEIRO";
        } else if (sistema.equals("O")) {
            return "ORÇAMENTARIO";
        } else if (sistema.equals("P")) {
            return "PATRIMONIAL";
        } else if (sistema.equals("T")) {
            return "TRANSCRIÇÃO DO BALANÇO";
        } else {
            return "";
        }
    }

    /**
     * One report line as a JavaBean. It is a non-static inner class, so instances need an
     * enclosing RptDiario; here they are only created inside its loading methods.
     */
    public class Tabela {

        private String sistema;
        private Date data;
        /**
         * A plan account code, or a dash on credit-only transcription lines.
         */
        private String devedora;
        private String credora;
        /**
         * The type description for journal lines, or the account name for transcription lines.
         */
        private String historico;
        /**
         * A primitive, so it reads 0 until it is set.
         */
        private double valor;

        public String getSistema() {
            return sistema;
        }

        public void setSistema(String sistema) {
            this.sistema = sistema;
        }

        public Date getData() {
            return data;
        }

        public void setData(Date data) {
            this.data = data;
        }

        public String getDevedora() {
            return devedora;
        }

        public void setDevedora(String devedora) {
            this.devedora = devedora;
        }

        public String getCredora() {
            return credora;
        }

        public void setCredora(String credora) {
            this.credora = credora;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

    }

}
