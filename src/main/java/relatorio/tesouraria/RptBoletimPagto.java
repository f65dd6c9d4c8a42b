/*
 * Builds and shows or prints the daily payments bulletin for one date. exibirRelatorio first calls
 * getRelatorio, which lists the accounts with payments on that date in three groups: budget
 * accounts, carried-over commitments and extra-budget accounts. For each account row, getRelatorio
 * calls getDespesa, getDespesaResto or getDespesaExtra twice, once for the day's total and once
 * for the total up to the date, and builds a Tabela bean. The beans feed boletimpagto.jasper
 * through a bean data source. The organ header, the exercise signatures and the day's cash number
 * go in as parameters. The constructor creates the progress dialog that getRelatorio advances, so
 * it must run first.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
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

public class RptBoletimPagto {

    private Acesso acesso;
    private DlgProgresso progresso;
    private Boolean visualizar = true;
    /**
     * Date text read by every query through Util.extrairDate and also shown in the subtitle.
     */
    private String data = "";

    public RptBoletimPagto(Acesso a, Boolean b, String data) {
        this.acesso = a;
        visualizar = b;
        this.data = data;

        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    public synchronized void exibirRelatorio() {
        Object secretaria = null;
        Object setor = null;
        String cidade = null;
        String estado = null;
        String strOrgao = null;
        String usuarioData;
        // The detail rows are gathered first, and this is the step that advances the progress
        // dialog.
        List relatorio = getRelatorio();
        JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(relatorio);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = acesso.getQuery(sql);
        byte b[] = null;
        // Any failure reading the organ row is only logged; the name, state and logo then stay
        // empty.
        try {
            rs.next();
            strOrgao = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);
            b = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon imgOrgao = new ImageIcon();
        if (b != null) {
            imgOrgao.setImage(Toolkit.getDefaultToolkit().createImage(b));
        }
        String user = AccountingDialogs.RefData.name + " - ";
        usuarioData = user + Util.parseSqlToBrDate(new Date());

        String sqlExercicio = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3 "
                + "FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;

        EddyDataSource.Query qExc = acesso.newQuery(sqlExercicio);
        qExc.next();

        String ass1 = qExc.getString("ASSINATURA1");
        String cargo1 = qExc.getString("CARGO_ASSINA1");
        String ass2 = qExc.getString("ASSINATURA2");
        String cargo2 = qExc.getString("CARGO_ASSINA2");
        String ass3 = qExc.getString("ASSINATURA3");
        String cargo3 = qExc.getString("CARGO_ASSINA3");

        // Looks up the cash record for the date in the configured organ.
        String strsql = "SELECT ID_CAIXA FROM CONTABIL_CAIXA WHERE DATA = " + Util.parseSqlDate(Util.extrairDate(data))
                + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        EddyDataSource.Query query = acesso.newQuery(strsql);
        String caixa = "";
        // If no cash record exists for the date, the title parameter stays an empty string.
        if (query.next()) {
            // The cash id is formatted with the pattern 0000 for the report title.
            caixa = Util.formatar("0000", query.getInt("ID_CAIXA"));
        }

        /**
         * Prepara o conjunto de dados que serão enviados ao relatório.
         */
        Map parametros = new HashMap();
        parametros.put("orgao", strOrgao);
        parametros.put("logo", imgOrgao.getImage());
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuarioData);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        parametros.put("titulo", caixa);
        // The subtitle repeats the date text exactly as it was given.
        parametros.put("subtitulo", "DATA: " + data);
        parametros.put("assinatura1", ass1);
        parametros.put("cargo_assina1", cargo1);
        parametros.put("assinatura2", ass2);
        parametros.put("cargo_assina2", cargo2);
        parametros.put("assinatura3", ass3);
        parametros.put("cargo_assina3", cargo3);

        JasperPrint jasperPrint = null;

        try {
            //carrega o jasper
            jasperPrint = JasperFillManager.fillReport(this.
                    getClass().getResourceAsStream("/rpt/boletimpagto.jasper"),
                    parametros, dataSource);
            /**
             * Verifica se é para imprimir ou exibir.
             */
            if (visualizar) {
                JasperViewer jrViewer = new JasperViewer(jasperPrint, false);
                jrViewer.setVisible(true);
            } else {
                // The dialog is hidden before printing; false tells printReport not to open a
                // print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception e) {
            // Only a generic message reaches the user, and the exception itself goes to the
            // console.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!",
                    "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progresso.dispose();
    }

    /**
     * The query unions three branches tagged TIPO '1' for budget commitment types, '2' for EMR and
     * SER, and '3' for extra-budget types. Each branch only returns accounts with a payment on the
     * exact date, and ORDER BY 1,2 sorts by type and then by account id. The third branch puts
     * ID_EXTRA in the ID_FICHA column and NULL in ID_DESPESA, so the loop reads every branch
     * through the same column names. The query's ORCADA and ARRECADADA columns are not read; the
     * amounts are recomputed for each row.
     */
    public List getRelatorio() {
        List itens = new ArrayList();

        String sql
                = "SELECT '1' AS TIPO, FH.ID_FICHA, D.ID_DESPESA, D.NOME, SUM(FH.VL_ORCADA) AS ORCADA, SUM(P.VALOR) AS ARRECADADA\n"
                + "FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND P.DATA = " + Util.parseSqlDate(Util.extrairDate(data)) + "\n"
                + "GROUP BY FH.ID_FICHA, D.ID_DESPESA, D.NOME"
                + "\n"
                + "UNION"
                + "\n"
                + "SELECT '2' AS TIPO, FH.ID_FICHA, D.ID_DESPESA, D.NOME, SUM(FH.VL_ORCADA) AS ORCADA, SUM(P.VALOR) AS ARRECADADA"
                + "\n"
                + "FROM CONTABIL_PAGAMENTO P "
                + "\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                + "\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\n"
                + "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\n"
                + "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND P.DATA = " + Util.parseSqlDate(Util.extrairDate(data))
                + "\n"
                + "GROUP BY FH.ID_FICHA, D.ID_DESPESA, D.NOME"
                + "\n"
                + "UNION"
                + "\n"
                + "SELECT '3' AS TIPO, FH.ID_EXTRA, null, FH.NOME, 0 AS ORCADA, SUM(P.VALOR) AS ARRECADADA"
                + "\n"
                + "FROM CONTABIL_PAGAMENTO P "
                + "\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                + "\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA"
                + "\n"
                + "WHERE E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND P.DATA = " + Util.parseSqlDate(Util.extrairDate(data))
                + "\n"
                + "GROUP BY FH.ID_EXTRA, NULL, FH.NOME"
                + "\n"
                + "ORDER BY 1,2";

        System.out.println(sql);

        EddyDataSource.Query consulta = this.acesso.newQuery(sql);
        // The progress range is the row count, and each loop pass moves it forward by one.
        progresso.setMaxProgress(consulta.getRowCount());
        int cont = 0;

        while (consulta.next()) {
            progresso.setProgress(cont);
            cont++;

            Tabela tabela = new Tabela();
            tabela.setFicha(consulta.getInt("ID_FICHA"));
            // The display name is the expense code masked as #.#.##.## followed by the account
            // name.
            tabela.setNome(Util.mascarar("#.#.##.##", consulta.getString("ID_DESPESA")) + " " + consulta.getString("NOME"));
            double acumulado = 0, dia = 0, orcada = 0, saldo = 0;
            // For budget accounts the balance is the allocation minus the payments up to the date,
            // for example 10000 - 4000 = 6000.
            if (consulta.getString("TIPO").equals("1")) {
                orcada = Funcao.getDotacao(this.acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, consulta.getInt("ID_FICHA"));
                dia = getDespesa(consulta.getInt("ID_FICHA"), 1);
                acumulado = getDespesa(consulta.getInt("ID_FICHA"), 2);
                saldo = orcada - acumulado;
            } else if (consulta.getString("TIPO").equals("2")) {
                dia = getDespesaResto(consulta.getInt("ID_FICHA"), 1);
                acumulado = getDespesaResto(consulta.getInt("ID_FICHA"), 2);
                saldo = acumulado;
                // The account number is read for both lookups first and only then cleared to 0 in
                // the bean.
                tabela.setFicha(0);
            } else {
                dia = getDespesaExtra(consulta.getInt("ID_FICHA"), 1);
                acumulado = getDespesaExtra(consulta.getInt("ID_FICHA"), 2);
                saldo = acumulado;
            }

            tabela.setOrcada(orcada);
            tabela.setAcumulado(acumulado);
            tabela.setDia(dia);
            tabela.setSaldo(saldo);

            itens.add(tabela);

        }
        return itens;
    }

    /**
     * Sums payments on budget commitment types for one account in the current organ and exercise.
     * Tipo 1 limits the sum to the exact date, and any other value covers every date up to and
     * including it. The result is the first column of the first row returned by getMatrizPura.
     */
    public double getDespesa(int ficha, int tipo) {
        double d = 0;
        String s = "";
        if (tipo == 1) {
            s = " AND P.DATA = " + Util.parseSqlDate(Util.extrairDate(data));
        } else {
            s = " AND P.DATA <= " + Util.parseSqlDate(Util.extrairDate(data));
        }
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_FICHA = " + ficha + s;
        d = Util.extrairDouble(((Object[])(Object[]) acesso.getMatrizPura(sql).get(0))[0]);
        return d;
    }

    /**
     * Works the same way as getDespesa, but only for commitment types EMR and SER.
     */
    public double getDespesaResto(int ficha, int tipo) {
        double d = 0;
        String s = "";
        if (tipo == 1) {
            s = " AND P.DATA = " + Util.parseSqlDate(Util.extrairDate(data));
        } else {
            s = " AND P.DATA <= " + Util.parseSqlDate(Util.extrairDate(data));
        }
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO \n"
                + "WHERE E.TIPO_DESPESA IN ('EMR', 'SER')\n"
                + "AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "AND E.ID_FICHA = " + ficha + s;
        d = Util.extrairDouble(((Object[])(Object[]) acesso.getMatrizPura(sql).get(0))[0]);
        return d;
    }

    /**
     * Works the same way for extra-budget types, but matches the account on E.ID_EXTRA and takes
     * the organ and exercise from the commitment, not the payment.
     */
    public double getDespesaExtra(int ficha, int tipo) {
        double d = 0;
        String s = "";
        if (tipo == 1) {
            s = " AND P.DATA = " + Util.parseSqlDate(Util.extrairDate(data));
        } else {
            s = " AND P.DATA <= " + Util.parseSqlDate(Util.extrairDate(data));
        }
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO WHERE E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.ID_EXTRA = " + ficha + s;

        d = Util.extrairDouble(((Object[])(Object[]) acesso.getMatrizPura(sql).get(0))[0]);
        return d;
    }

    /**
     * Bean for one detail row; the report fields are filled through these property names: ficha,
     * nome, orcada, dia, acumulado and saldo.
     */
    public class Tabela {

        private int ficha;
        private String nome;
        private double orcada;
        private double dia;
        private double acumulado;
        private double saldo;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getDia() {
            return dia;
        }

        public void setDia(double dia) {
            this.dia = dia;
        }

        public double getAcumulado() {
            return acumulado;
        }

        public void setAcumulado(double acumulado) {
            this.acumulado = acumulado;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }
    }
}
