/*
 * Builds a one-month balance report for every level-6 account in the chart of accounts and either
 * shows it in a viewer or prints it, using JasperReports. The constructor takes a transaction
 * connection and opens a progress dialog. exibirRelatorio then picks a list builder by report
 * type, reads the organ's name, city, state and crest, fills the matching compiled template, and
 * finally disposes the dialog and closes the connection. Both builders walk the accounts in
 * system-then-code order and turn each one into a Tabela bean. For each account, saldoInicial
 * gives the balance before the month and movimentoMes gives the month's debits and credits.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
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

/**
 * The instance is single-use: the connection is closed at the end of exibirRelatorio, so a new
 * report needs a new instance.
 */
public class RptRazonete {

    /**
     * All account, ledger and organ queries go through this object rather than through conexao.
     */
    private Acesso acesso;
    private DlgProgresso progresso;
    private String texto = "";
    /**
     * Month number compared against CONTABIL_RAZAO.MES: strictly less for the opening balance and
     * equal for the month's movement.
     */
    private int mes;
    private String ano;
    private String referencia;
    /**
     * Inserted verbatim inside an SQL IN (...) list, so it must already be a comma-separated list
     * of SQL literals.
     */
    private String orgaos;
    private Boolean visualizar = true;
    /**
     * Opened in the constructor and closed at the end of exibirRelatorio, even when report
     * generation fails.
     */
    private Connection conexao;
    /**
     * The value "RZO_RO" selects getRelatorioRO and razoneteRO.jasper; any other value selects
     * getRelatorio and razonete.jasper.
     */
    private String tipoRelatorio;
    /**
     * Rebuilt by each list builder before use, so its value depends on the exercise current at
     * that call.
     */
    private String filtroExercicio = "";

    /**
     * One report row per account; JRBeanCollectionDataSource reads it through its getters, so
     * template field names follow the getter names (for example vl_debito, soma_anterior), not the
     * field names.
     */
    public class Tabela {

        private double saldoinicial;
        /**
         * Second-column variants: only getRelatorioRO writes saldoinicial1 and saldofinal1, to
         * place a balance in the column opposite the unsuffixed one.
         */
        private double saldoinicial1;
        private double vlDebito;
        private double vlCredito;
        private double saldofinal;
        private double saldofinal1;
        private double totalinicial;
        private double totalinicial1;
        private double totalfinal;
        private double totalfinal1;
        private String sistema;
        private String codigo;
        private String nome;
        private String natureza;
        private double somaAnterior;
        private double somaAnterior1;
        private double somaFinal;

        public double getVl_debito() {
            return vlDebito;
        }

        public void setVl_debito(double vlDebito) {
            this.vlDebito = vlDebito;
        }

        public double getVl_credito() {
            return vlCredito;
        }

        public void setVl_credito(double vlCredito) {
            this.vlCredito = vlCredito;
        }

        public double getSaldofinal() {
            return saldofinal;
        }

        public void setSaldofinal(double saldofinal) {
            this.saldofinal = saldofinal;
        }

        public String getSistema() {
            return sistema;
        }

        public void setSistema(String sistema) {
            this.sistema = sistema;
        }

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getSaldoinicial() {
            return saldoinicial;
        }

        public void setSaldoinicial(double saldoinicial) {
            this.saldoinicial = saldoinicial;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public double getTotalinicial() {
            return totalinicial;
        }

        public void setTotalinicial(double totalinicial) {
            this.totalinicial = totalinicial;
        }

        public double getTotalfinal() {
            return totalfinal;
        }

        public void setTotalfinal(double totalfinal) {
            this.totalfinal = totalfinal;
        }

        public double getSoma_anterior() {
            return somaAnterior;
        }

        public void setSoma_anterior(double somaAnterior) {
            this.somaAnterior = somaAnterior;
        }

        public double getSoma_final() {
            return somaFinal;
        }

        public void setSoma_final(double somaFinal) {
            this.somaFinal = somaFinal;
        }

        public double getSaldoinicial1() {
            return saldoinicial1;
        }

        public void setSaldoinicial1(double saldoinicial1) {
            this.saldoinicial1 = saldoinicial1;
        }

        public double getSaldofinal1() {
            return saldofinal1;
        }

        public void setSaldofinal1(double saldofinal1) {
            this.saldofinal1 = saldofinal1;
        }

        public double getSoma_anterior1() {
            return somaAnterior1;
        }

        public void setSoma_anterior1(double somaAnterior1) {
            this.somaAnterior1 = somaAnterior1;
        }

        public double getTotalinicial1() {
            return totalinicial1;
        }

        public void setTotalinicial1(double totalinicial1) {
            this.totalinicial1 = totalinicial1;
        }

        public double getTotalfinal1() {
            return totalfinal1;
        }

        public void setTotalfinal1(double totalfinal1) {
            this.totalfinal1 = totalfinal1;
        }
    }

    /**
     * The progress dialog is shown and painted at once with update(getGraphics()), so it is
     * visible before the long query loop starts on the same thread.
     */
    public RptRazonete(Dialog dlg, Acesso acesso, Boolean visualizar, int mes, String ano, String referencia, String orgaos, String tipoRelatorio) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.ano = ano;
        this.referencia = referencia;
        this.orgaos = orgaos;
        this.conexao = this.acesso.novaTransacao();
        this.tipoRelatorio = tipoRelatorio;

        progresso = new DlgProgresso(dlg, 0, 0);
        progresso.getLabel().setText("Preparando relat\u00f3rio...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * The row list is built first, while the progress dialog is still up and advancing; the organ
     * lookup and template fill come afterwards.
     */
    public void exibirRelatorio() {
        String municipio = null;
        String estado = null;
        String nomeOrgao = null;
        String setor = null;

        List<Tabela> dados;
        if (this.tipoRelatorio.equals("RZO_RO")) {
            dados = this.getRelatorioRO();
        } else {
            dados = this.getRelatorio();
        }
        JRBeanCollectionDataSource beanColDataSource = new JRBeanCollectionDataSource(dados);
        // The organ is taken from the configured idOrgao, not from the orgaos list used to filter
        // ledger entries.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query rs = acesso.newQuery(sql);
        byte[] img = null;
        // If no organ row is found, the exception is only logged; the name, city and state stay
        // null and the report is still produced.
        try {
            rs.next();
            nomeOrgao = rs.getString(1);
            municipio = rs.getString(3);
            estado = rs.getString(4);
            img = rs.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The logo parameter is set only when crest bytes exist, so a template without it must
        // tolerate a missing image.
        ImageIcon logo = new ImageIcon();
        if (img != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(img));
        }

        // For example, user name "ANA" gives "ANA - " followed by today's date in Brazilian
        // format.
        String usuario_data = "";
        usuario_data += AccountingDialogs.RefData.name + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametro = new HashMap();
        // For example, referencia "MARCO" and ano "2014" give "REFERÊNCIA: MARCO/2014".
        parametro.put("titulo", "REFER\u00caNCIA: " + this.referencia + "/" + this.ano);
        parametro.put("municipio", municipio);
        if (img != null) {
            parametro.put("logo", logo.getImage());
        }
        parametro.put("orgao", nomeOrgao);
        parametro.put("empresa", AccountingDialogs.getPartnerDescription());
        parametro.put("usuario_data", usuario_data);
        parametro.put("estado", estado);
        parametro.put("setor", setor);
        parametro.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (img != null) {
            parametro.put("img", null);
        }
        JasperPrint print = null;
        try {
            if (tipoRelatorio.equals("RZO_RO")) {
                InputStream is = getClass().getResourceAsStream("/rpt/razoneteRO.jasper");
                print = JasperFillManager.fillReport(is, parametro, beanColDataSource);
            } else {
                InputStream is = getClass().getResourceAsStream("/rpt/razonete.jasper");
                print = JasperFillManager.fillReport(is, parametro, beanColDataSource);
            }
            if (visualizar) {
                // The false argument stops the viewer from ending the application when its window
                // closes.
                JasperViewer view = new JasperViewer(print, false);
                view.setVisible(true);
            } else {
                // When printing, the dialog is hidden first; printReport with false sends the
                // report straight to the default printer without a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both the view path and the print path, and also after a failure, because the
        // exception is caught above.
        progresso.dispose();
        try {
            conexao.close();
        } catch (Exception e) {
            System.out.println("Falha ao fechar conexao. " + e);
        }
    }

    /**
     * Rows for the standard template: each account has one initial balance and one final balance
     * column, with signs relative to the account's nature.
     */
    public List getRelatorio() {

        // Exercises up to 2012 share one filter that covers all of them; later years see only
        // their own accounts. For example, 2010 gives "<= 2012" and 2015 gives "= 2015".
        if (AccountingDialogs.exercicio <= 2012) {
            filtroExercicio = "\nand p.ID_EXERCICIO <= 2012 ";
        } else {
            filtroExercicio = "\nand p.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        }

        List lista = (List) new ArrayList();
        // The count of level-6 accounts becomes the progress maximum, matching the loop index
        // passed to setProgress below.
        String sql = "select count(*)\n"
                + "from CONTABIL_PLANO_CONTA p\n"
                + "where p.NIVEL = 6 "
                + filtroExercicio;
        System.out.println(sql);

        Vector vet = acesso.getMatrizPura(sql);
        progresso.setMaxProgress(Util.extrairInteiro(((Object[]) vet.get(0))[0]));
        // Ordering by SISTEMA keeps each system's accounts contiguous, which the subtotal reset
        // below relies on.
        sql = "select p.SISTEMA, p.ID_PLANO, p.NOME, P.NATUREZA\n"
                + "from CONTABIL_PLANO_CONTA p \n"
                + "where p.NIVEL = 6 "
                + filtroExercicio + "\n"
                + "ORDER BY p.SISTEMA, p.ID_PLANO";
        System.out.println(sql);
        vet = acesso.getMatrizPura(sql);
        double subtotalInicialDebito = 0;
        double subtotalInicialCredito = 0;
        double subTotalAnteriorDebito = 0;
        double subTotalAnteriorCredito = 0;
        double subtotalFinalDebito = 0;
        double subtotalFinalCredito = 0;
        String sistema = "";
        for (int i = 0; i < vet.size(); i++) {
            progresso.setProgress(i);
            Object vetObj[] = (Object[]) vet.get(i);
            String sistemaAntigo = Util.extrairStr(vetObj[0]);
            // Initial and final subtotals restart at each new system; subTotalAnterior* is not
            // reset here, so it accumulates across all systems.
            if (!sistema.equals(sistemaAntigo)) {
                subtotalInicialDebito = 0;
                subtotalInicialCredito = 0;
                subtotalFinalDebito = 0;
                subtotalFinalCredito = 0;
                sistema = sistemaAntigo;
            }

            Tabela tabela = new Tabela();
            tabela.setSistema("SISTEMA: " + nomeSistema(Util.extrairStr(vetObj[0])));
            tabela.setCodigo(Util.extrairStr(vetObj[1]));
            tabela.setNome(Util.extrairStr(vetObj[2]));
            tabela.setNatureza(Util.extrairStr(vetObj[3]));
            // The opening balance and the month's [debit, credit] pair are each fetched by a
            // separate query per account.
            double saldoAnterior = saldoInicial(Util.extrairStr(vetObj[1]), Util.extrairStr(vetObj[3]));
            double[] vetDebitoMesSaldoFinal = movimentoMes(Util.extrairStr(vetObj[1]), Util.extrairStr(vetObj[3]));
            tabela.setSaldoinicial(saldoAnterior);
            tabela.setVl_debito(vetDebitoMesSaldoFinal[0]);
            tabela.setVl_credito(vetDebitoMesSaldoFinal[1]);
            double saldoFinal = 0;
            // For a credit-nature account, the final balance is the initial balance plus credits
            // minus debits. For example, initial 100, debit 30 and credit 50 give 120; a
            // debit-nature account with the same figures gives 80.
            if (Util.extrairStr(vetObj[3]).equals("C")) {
                tabela.setSaldofinal(saldoAnterior + (vetDebitoMesSaldoFinal[1] - vetDebitoMesSaldoFinal[0]));
                saldoFinal = saldoAnterior + (vetDebitoMesSaldoFinal[1] - vetDebitoMesSaldoFinal[0]);
                // Credit-nature amounts go into the credit subtotals, which are later subtracted
                // from the debit subtotals.
                subtotalInicialCredito += saldoAnterior;
                subtotalFinalCredito += vetDebitoMesSaldoFinal[1] - vetDebitoMesSaldoFinal[0];
                subTotalAnteriorCredito += saldoAnterior;
            } else {
                tabela.setSaldofinal(saldoAnterior + (vetDebitoMesSaldoFinal[0] - vetDebitoMesSaldoFinal[1]));
                saldoFinal = saldoAnterior + (vetDebitoMesSaldoFinal[0] - vetDebitoMesSaldoFinal[1]);
                subtotalInicialDebito += saldoAnterior;
                subtotalFinalDebito += vetDebitoMesSaldoFinal[0] - vetDebitoMesSaldoFinal[1];
                subTotalAnteriorDebito += saldoAnterior;

            }
            // An account becomes a row only if it has an opening balance or any movement. For
            // example, initial 0 with no debit or credit is skipped. Subtotals are still
            // accumulated for skipped rows.
            if ((saldoAnterior + vetDebitoMesSaldoFinal[0] + vetDebitoMesSaldoFinal[1] != 0) || (vetDebitoMesSaldoFinal[0] != 0) || (vetDebitoMesSaldoFinal[1] != 0)) {
                // The totals are running values up to this row within the current system. For
                // example, debit initials of 300, credit initials of 100 and a net month movement
                // of 50 give totalinicial 200 and totalfinal 250.
                tabela.setTotalinicial(subtotalInicialDebito - subtotalInicialCredito);
                tabela.setTotalfinal((subtotalInicialDebito - subtotalInicialCredito) + (subtotalFinalDebito - subtotalFinalCredito));
                tabela.setSoma_anterior((subTotalAnteriorDebito - subTotalAnteriorCredito));
                lista.add(tabela);
            }
        }

        return lista;

    }

    /**
     * Same walk and totals as getRelatorio, but each balance goes to one of two columns
     * (unsuffixed or "1") according to its sign and the account's nature.
     */
    public List getRelatorioRO() {

        if (AccountingDialogs.exercicio <= 2012) {
            filtroExercicio = "\nand p.ID_EXERCICIO <= 2012 ";
        } else {
            filtroExercicio = "\nand p.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        }

        List lista = (List) new ArrayList();
        String sql = "select count(*)\n"
                + "from CONTABIL_PLANO_CONTA p\n"
                + "where p.NIVEL = 6 "
                + filtroExercicio;
        System.out.println(sql);

        Vector vet = acesso.getMatrizPura(sql);
        progresso.setMaxProgress(Util.extrairInteiro(((Object[]) vet.get(0))[0]));
        sql = "select p.SISTEMA, p.ID_PLANO, p.NOME, P.NATUREZA\n"
                + "from CONTABIL_PLANO_CONTA p \n"
                + "where p.NIVEL = 6 "
                + filtroExercicio + "\n"
                + "ORDER BY p.SISTEMA, p.ID_PLANO";
        System.out.println(sql);
        vet = acesso.getMatrizPura(sql);
        double subtotalInicialDebito = 0;
        double subtotalInicialCredito = 0;
        double subTotalAnteriorDebito = 0;
        double subTotalAnteriorCredito = 0;
        double subtotalFinalDebito = 0;
        double subtotalFinalCredito = 0;
        String sistema = "";
        for (int i = 0; i < vet.size(); i++) {
            progresso.setProgress(i);
            Object vetObj[] = (Object[]) vet.get(i);
            String sistemaAntigo = Util.extrairStr(vetObj[0]);
            if (!sistema.equals(sistemaAntigo)) {
                subtotalInicialDebito = 0;
                subtotalInicialCredito = 0;
                subtotalFinalDebito = 0;
                subtotalFinalCredito = 0;
                sistema = sistemaAntigo;
            }

            Tabela tabela = new Tabela();
            tabela.setSistema("SISTEMA: " + nomeSistema(Util.extrairStr(vetObj[0])));
            tabela.setCodigo(Util.extrairStr(vetObj[1]));
            tabela.setNome(Util.extrairStr(vetObj[2]));
            tabela.setNatureza(Util.extrairStr(vetObj[3]));
            double saldoAnterior = saldoInicial(Util.extrairStr(vetObj[1]), Util.extrairStr(vetObj[3]));
            double[] vetDebitoMesSaldoFinal = movimentoMes(Util.extrairStr(vetObj[1]), Util.extrairStr(vetObj[3]));
            boolean naturezaCredito = Util.extrairStr(vetObj[3]).equals("C");
            // Credit nature: a balance of zero or less goes to saldoinicial and a positive one to
            // saldoinicial1. Debit nature: a positive balance goes to saldoinicial, and zero or
            // less goes to saldoinicial1. For example, a credit account with 100 lands in
            // saldoinicial1.
            if (naturezaCredito ? saldoAnterior <= 0 : saldoAnterior > 0) {
                tabela.setSaldoinicial(saldoAnterior);
            } else {
                tabela.setSaldoinicial1(saldoAnterior);
            }
            tabela.setVl_debito(vetDebitoMesSaldoFinal[0]);
            tabela.setVl_credito(vetDebitoMesSaldoFinal[1]);
            double saldoFinal = 0;
            if (Util.extrairStr(vetObj[3]).equals("C")) {
                
                saldoFinal = saldoAnterior + (vetDebitoMesSaldoFinal[1] - vetDebitoMesSaldoFinal[0]);
                // A positive credit-nature final balance goes to saldofinal1, matching where a
                // positive credit-nature initial balance went. Zero or negative goes to
                // saldofinal.
                if (saldoFinal > 0) {
                    tabela.setSaldofinal1(saldoFinal);
                } else {
                    tabela.setSaldofinal(saldoFinal);
                }
                
                subtotalInicialCredito += saldoAnterior;
                subtotalFinalCredito += vetDebitoMesSaldoFinal[1] - vetDebitoMesSaldoFinal[0];
                subTotalAnteriorCredito += saldoAnterior;
            } else {
                saldoFinal = saldoAnterior + (vetDebitoMesSaldoFinal[0] - vetDebitoMesSaldoFinal[1]);
                // For a debit-nature account the columns are mirrored: a positive final balance
                // goes to saldofinal, and zero or negative goes to saldofinal1.
                if (saldoFinal > 0) {
                    tabela.setSaldofinal(saldoFinal);
                } else {
                    tabela.setSaldofinal1(saldoFinal);
                }
                
                subtotalInicialDebito += saldoAnterior;
                subtotalFinalDebito += vetDebitoMesSaldoFinal[0] - vetDebitoMesSaldoFinal[1];
                subTotalAnteriorDebito += saldoAnterior;

            }
            // Same row filter as the standard report: opening balance or movement must be
            // non-zero.
            if ((saldoAnterior + vetDebitoMesSaldoFinal[0] + vetDebitoMesSaldoFinal[1] != 0) || (vetDebitoMesSaldoFinal[0] != 0) || (vetDebitoMesSaldoFinal[1] != 0)) {
                tabela.setTotalinicial(subtotalInicialDebito - subtotalInicialCredito);
                tabela.setTotalfinal((subtotalInicialDebito - subtotalInicialCredito) + (subtotalFinalDebito - subtotalFinalCredito));
                tabela.setSoma_anterior((subTotalAnteriorDebito - subTotalAnteriorCredito));
                lista.add(tabela);
            }
        }

        return lista;

    }

    /**
     * Sums all ledger debits and credits before the report month in the current exercise, for the
     * selected organs and this account code. The join condition also limits chart rows to the
     * exercise.
     */
    private double saldoInicial(String conta, String tipoContaMovimento) {
        String filtro;
        if (AccountingDialogs.exercicio <= 2012) {
            filtro = " and p.ID_EXERCICIO <= 2012 ";
        } else {
            filtro = " and p.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        }
        String sql = "select SUM(VL_DEBITO), SUM(VL_CREDITO)\n"
                + "from CONTABIL_RAZAO R\n"
                + "join CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
                + filtro + "\n"
                + "where R.MES < " + mes + " and R.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and R.ID_ORGAO in (" + orgaos + ")"
                + "\nand P.ID_PLANO = " + Util.quotarStr(conta);

        Vector vet = acesso.getVector(sql);

        double saldoInicial = 0.0;

        // With no row returned, the opening balance stays 0.
        if (vet.size() > 0) {

            // The balance is oriented to the account's nature. For example, debits 500 and credits
            // 200 give 300 for "D"; any other nature gives -300.
            if (tipoContaMovimento.equals("D")) {
                saldoInicial = Util.extrairDouble(((Object[]) vet.get(0))[0]) - Util.extrairDouble(((Object[]) vet.get(0))[1]);
            } else {
                saldoInicial = Util.extrairDouble(((Object[]) vet.get(0))[1]) - Util.extrairDouble(((Object[]) vet.get(0))[0]);
            }
        }
        return saldoInicial;
    }

    /**
     * Same sums as saldoInicial but for the report month only. Returns [debit total, credit
     * total], or [0, 0] when no row comes back.
     */
    private double[] movimentoMes(String conta, String tipoContaMovimento) {

        String filtro;
        if (AccountingDialogs.exercicio <= 2012) {
            filtro = " and p.ID_EXERCICIO <= 2012 ";
        } else {
            filtro = " and p.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        }
        String sql = "select SUM(VL_DEBITO), SUM(VL_CREDITO)\n"
                + "from CONTABIL_RAZAO R\n"
                + "join CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO "
                + filtro + "\n"
                + "where R.MES = " + mes + " and R.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "and R.ID_ORGAO in (" + orgaos + ")"
                + "\nand P.ID_PLANO = " + Util.quotarStr(conta);

        Vector vet = acesso.getMatrizPura(sql);

        double[] saldofinal = new double[2];

        if (vet.size() > 0) {

            saldofinal[0] = Util.extrairDouble(((Object[]) vet.get(0))[0]);
            saldofinal[1] = Util.extrairDouble(((Object[]) vet.get(0))[1]);
        }
        return saldofinal;
    }

    /**
     * Turns a system code into the description shown after "SISTEMA: " on each row.
     */
    private String nomeSistema(String nome) {
        return Funcao.getDescricaoSistema(nome);
    }

}
