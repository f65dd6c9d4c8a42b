/*
 * Builds and shows or prints a balance report of extra-budgetary ledger entries for one fiscal
 * year and month. The constructor stores the filters and puts up a progress dialog, and
 * exibirRelatorio then calls getRelatorio to build one Tabela bean per entry. For each entry,
 * getRelatorio runs separate SUM queries through getCancelado, getReceita and getPagamento and
 * combines them into a balance. exibirRelatorio adds the organ header, logo and signatures as
 * report parameters, fills the compiled Jasper template, and disposes the shared progress dialog
 * once it finishes.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

public class RptBalanceteExtra {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Month number compared against EXTRACT(MONTH FROM ...) in every amount query, so it selects
     * either that month alone or everything up to it.
     */
    private int mes;
    /**
     * Pasted into SQL unquoted as ID_EXERCICIO, so it must hold a bare numeric year id.
     */
    private String exercicio;
    private String referencia;
    /**
     * Spliced verbatim between parentheses in an IN clause, so it must already be a
     * comma-separated list in SQL form.
     */
    private String orgaos;
    private Boolean visualizar = true;

    public RptBalanceteExtra(Dialog parent, Acesso acesso, Boolean visualizar, int mes,
            String exercicio, String referencia, String orgaos) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.referencia = referencia;
        this.orgaos = orgaos;
        // The dialog is created and shown here, before any query runs, and exibirRelatorio is the
        // one that disposes it.
        progresso = new DlgProgresso(parent, 0, 0);
        progresso.getLabel().setText("Preparando relat\u00f3rio...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Painting is forced at once because the queries that follow run on the same thread and
        // would otherwise keep the dialog blank.
        progresso.update(progresso.getGraphics());
    }

    public void exibirRelatorio() {
        Object logobg = null;
        String municipio = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // Rows are built first, so the progress bar moves through the entries before the header
        // queries and report fill.
        List relatorio = getRelatorio();
        JRBeanCollectionDataSource fonte = new JRBeanCollectionDataSource(relatorio);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rs = this.acesso.getQuery(sql);
        byte[] logo = null;
        try {
            // The result of next() is not checked: if no organ row matches, the getString call
            // throws, the catch below runs, and the organ, city, state and logo stay null.
            rs.next();
            orgao = rs.getString(1);
            municipio = rs.getString(3);
            estado = rs.getString(4);
            logo = rs.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon foto = new ImageIcon();
        // The logo is decoded only when the BRASAO column held bytes, so a report without a crest
        // still fills.
        if (logo != null) {
            foto.setImage(Toolkit.getDefaultToolkit().createImage(logo));
        }
        String prefixo = AccountingDialogs.RefData.name + " - ";
        String usuarioData = prefixo + Util.parseSqlToBrDate(new Date());
        Map map = new HashMap();
        map.put("subtitulo", "REFER\u00caNCIA: " + this.referencia + "/" + this.exercicio);
        map.put("municipio", municipio);
        if (logo != null) {
            map.put("logo", foto.getImage());
        }
        map.put("orgao", orgao);
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", usuarioData);
        map.put("estado", estado);
        map.put("setor", setor);
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        String sql2 = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 " +
                "FROM EXERCICIO " +
                "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // Signatures come from the EXERCICIO row of the global AccountingDialogs.exercicio, which
        // may differ from the exercicio field used by the amount queries.
        EddyDataSource.Query qr = this.acesso.newQuery(sql2);
        qr.next();
        String assinatura1 = qr.getString("ASSINATURA1");
        String cargoAssina1 = qr.getString("CARGO_ASSINA1");
        String assinatura2 = qr.getString("ASSINATURA2");
        String cargoAssina2 = qr.getString("CARGO_ASSINA2");
        String assinatura3 = qr.getString("ASSINATURA3");
        String cargoAssina3 = qr.getString("CARGO_ASSINA3");
        map.put("assinatura1", assinatura1);
        map.put("cargo_assina1", cargoAssina1);
        map.put("assinatura2", assinatura2);
        map.put("cargo_assina2", cargoAssina2);
        map.put("assinatura3", assinatura3);
        map.put("cargo_assina3", cargoAssina3);
        if (logo != null) {
            map.put("img", logobg);
        }
        JasperPrint print = null;
        try {
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balanceteextra.jasper"), map, fonte);
            // Preview opens a non-modal JasperViewer that does not exit the application on close;
            // otherwise the progress dialog is hidden and the report goes to the default printer
            // with no print dialog.
            if (this.visualizar) {
                JasperViewer viewer = new JasperViewer(print, false);
                viewer.setVisible(true);
            } else {
                this.progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached on success and after a fill or print failure alike, so the progress dialog never
        // outlives this call.
        this.progresso.dispose();
    }

    /**
     * Loads the year's 'E' type entries for the chosen organs, ordered by organ and then entry id,
     * and turns each into a Tabela. Each row runs five more queries (one cancellation, two
     * revenue, two payment). Row columns: 0 entry id, 1 name, 2 prior balance, 3 organ id, 4 organ
     * name, 5 title id, 6 plan account id.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        String sql = "SELECT FH.ID_EXTRA, FH.NOME, FH.VL_ANTERIOR, FH.ID_ORGAO, O.NOME, FH.ID_TITULO, P.ID_PLANO\nFROM CONTABIL_FICHA_EXTRA FH\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\nLEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\nWHERE FH.TIPO_FICHA = 'E' AND FH.ID_EXERCICIO = " + this.exercicio +
                "\nAND FH.ID_ORGAO IN " + "(" + this.orgaos + ")" +
                "\nORDER BY FH.ID_ORGAO, FH.ID_EXTRA";
        Vector v = this.acesso.getVector(sql);
        // The bar runs from index 0 to size-1, so the maximum is set to the last index and not to
        // the count.
        this.progresso.setMaxProgress(v.size() - 1);
        for (int i = 0; i < v.size(); i++) {
            this.progresso.setProgress(i);
            Object[] ln = (Object[]) v.get(i);

            Tabela item = new Tabela();
            double valor1, valor2, valor3, valor4;
            item.setFicha(Util.extrairInteiro(ln[0]));
            item.setOrgao(Util.mascarar("##.##.##", Util.extrairStr(ln[3])) + " " + Util.extrairStr(ln[4]));
            item.setDescricao(Util.mascarar("###.##.##.##", Util.extrairStr(ln[6])) + " " + Util.extrairStr(ln[1]));
            item.setAnterior(Util.extrairDouble(ln[2]));
            // Cumulative through mes (filter 1), with the title id passed as rec, so a title id of
            // 1 selects the signed variation query in getCancelado.
            double cancelado = this.getCancelado(Util.extrairStr(ln[0]), 1, Util.extrairInteiro(ln[5]), Util.extrairStr(ln[3]));
            item.setCancelado(cancelado);
            // valor1 holds revenue for the month alone and valor2 holds revenue through the month;
            // valor3 and valor4 below split payments the same way.
            valor1 = this.getReceita(Util.extrairStr(ln[0]), 0, Util.extrairStr(ln[3]));
            valor2 = this.getReceita(Util.extrairStr(ln[0]), 1, Util.extrairStr(ln[3]));
            item.setValor1(valor1);
            item.setValor2(valor2);
            valor3 = this.getPagamento(Util.extrairStr(ln[0]), 0, Util.extrairInteiro(ln[5]), Util.extrairStr(ln[3]));
            valor4 = this.getPagamento(Util.extrairStr(ln[0]), 1, Util.extrairInteiro(ln[5]), Util.extrairStr(ln[3]));
            item.setValor3(valor3);
            item.setValor4(valor4);
            // The length test keeps substring(0,3) from throwing on short plan ids. For plans
            // starting with 112 the cancellation is added instead of subtracted: with prior 100,
            // valor2 50, cancelado 10 and valor4 30, the saldo is 100+50-(-10+30)=130, against
            // 100+50-(10+30)=110 on the other branch.
            if( (Util.extrairStr(ln[6]).length() > 2) && (Util.extrairStr(ln[6]).substring(0,3).equals("112")) ) {
                item.setSaldo(Util.extrairDouble(ln[2]) + valor2 - ( (cancelado * -1) + valor4) );
            }
            else {
                item.setSaldo(Util.extrairDouble(ln[2]) + valor2 - (cancelado + valor4));
            }
            lista.add(item);
        }
        return lista;
    }

    /**
     * Sums variation amounts for one entry and organ. filtro 0 selects mes alone, 1 selects months
     * up to and including mes, 2 selects months before mes, and any other value leaves the month
     * unrestricted. rec 1 switches to a join through events and plan accounts and negates the sum.
     */
    public double getCancelado(String id, int filtro, int rec, String orgao) {
        String sql;
        // Every condition appended after this starts with AND, so this string opens the WHERE
        // clause with the condition held in AccountingDialogs.emptyText.
        String emptyMes = "\nwhere " + AccountingDialogs.emptyText;
        String mesAjuste = "";
        if (filtro == 0) {
            mesAjuste = " AND EXTRACT(MONTH FROM DATA) = " + this.mes;
        } else if (filtro == 1) {//ATE O MES ATUAL JA MOVIMENTADO - MES ATUAL + SALDO ANTERIOR
            mesAjuste = " AND EXTRACT(MONTH FROM DATA) <= " + this.mes;
        } else if (filtro == 2) {// AJUSTE APENAS O SALDO ANTERIOR 
                mesAjuste = " AND EXTRACT(MONTH FROM DATA) < " + this.mes;
            }

            if (rec == 1) {
                sql = "SELECT SUM(V.VALOR) * -1 from CONTABIL_VARIACAO V \n" +
                        "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO \n" +
                        "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO"+
                        emptyMes+
                        "\nAND V.ID_ORGAO = " + Util.quotarStr(orgao) +
                        "\nAND V.ID_EXERCICIO = " + this.exercicio +
                        mesAjuste +
                        "\nAND ID_EXTRA = " + id;
            } else {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_VARIACAO WHERE TIPO_FICHA = 'E'" +
                 "\nAND ID_ORGAO = " + Util.quotarStr(orgao) +
                 "\nAND ID_EXERCICIO = " + this.exercicio +
                 "\nAND ID_EXTRA = " + id +
                 mesAjuste;
            }
            // An aggregate with no GROUP BY always returns exactly one row, so get(0) exists even
            // when nothing matches; in that case the column is SQL NULL and is converted by
            // Util.extrairDouble.
            return Util.extrairDouble(((Object[]) this.acesso.getVector(sql).get(0))[0]);
        }
        
    /**
     * Sums revenue postings of types REE and REA for one entry and organ, using the same filtro
     * meaning as getCancelado, and returns the single aggregate value.
     */
    public double getReceita(String id, int filtro, String orgao) {
        String mesAjuste = "";
        if (filtro == 0) {//MES ATUAL
            mesAjuste = " AND EXTRACT(MONTH FROM DATA) = " + this.mes;
        } else if (filtro == 1) {//ATE O MES ATUAL
            mesAjuste = " AND EXTRACT(MONTH FROM DATA) <= " + this.mes;
        } else if (filtro == 2) {//APENAS O SALDO ANTERIOR
            mesAjuste = " AND EXTRACT(MONTH FROM DATA) < " + this.mes;
        }
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA" +
                " WHERE TIPO IN ('REE', 'REA')" +
                " AND TIPO_FICHA = 'E'" +
                " AND ID_ORGAO = " + Util.quotarStr(orgao) +
                " AND ID_EXERCICIO = " + this.exercicio +
                " AND ID_EXTRA = " + id +
                mesAjuste;
        return Util.extrairDouble(((Object[]) this.acesso.getVector(sql).get(0))[0]);
    }

    /**
     * Sums payments linked through commitments to one entry and organ. filtro 0 selects mes alone
     * and any other value is cumulative through mes. rec 1 counts the EMR, SER and SRA expense
     * types without a TIPO_FICHA check; any other rec requires TIPO_FICHA 'E' and counts the EME,
     * SEE, EEA and SEA types.
     */
    public double getPagamento(String id, int filtro, int rec, String orgao) {
        String sql;
        String mesAjuste;
        if (filtro == 0) {//MES ATUAL
            // Qualified with P because both joined tables are in scope and the date that matters
            // is the payment date.
            mesAjuste = " AND EXTRACT(MONTH FROM P.DATA) = " + this.mes;
        } else {//ATÉ MES ATUAL
            mesAjuste = " AND EXTRACT(MONTH FROM P.DATA) <= " + this.mes;
        }

        if (rec == 1) {
            sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E" +
                    " INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO" +
                    " WHERE P.ID_ORGAO = " + Util.quotarStr(orgao) +
                    " AND P.ID_EXERCICIO = " + this.exercicio +
                    " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')" +
                    " AND E.ID_EXTRA = " + id +
                    mesAjuste;

        } else {
            sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E" +
                    " INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO" +
                    " WHERE E.TIPO_FICHA = 'E'" +
                    " AND P.ID_ORGAO = " + Util.quotarStr(orgao) +
                    " AND P.ID_EXERCICIO = " + this.exercicio +
                    " AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA')" +
                    " AND E.ID_EXTRA = " + id +
                    mesAjuste;
        }
        return Util.extrairDouble(((Object[]) this.acesso.getVector(sql).get(0))[0]);
    }

    /**
     * One report line read by JRBeanCollectionDataSource through its getters, so renaming a
     * property breaks the matching field in the compiled template. It is a non-static inner class,
     * so instances are only created inside an enclosing report object, as getRelatorio does.
     */
    public class Tabela {
        private int ficha;
        private String orgao;
        private String descricao;
        private double anterior;
        /**
         * Cumulative cancellation through the month, already signed by getCancelado for rec 1.
         */
        private double cancelado;
        private double valor1;
        private double valor2;
        private double valor3;
        private double valor4;
        /**
         * Derived in getRelatorio from prior balance, cumulative revenue, cancellation and
         * cumulative payments; it is never computed here.
         */
        private double saldo;

        public int getFicha() {
            return this.ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getOrgao() {
            return this.orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }

        public String getDescricao() {
            return this.descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public double getAnterior() {
            return this.anterior;
        }

        public void setAnterior(double anterior) {
            this.anterior = anterior;
        }

        public double getCancelado() {
            return this.cancelado;
        }

        public void setCancelado(double cancelado) {
            this.cancelado = cancelado;
        }

        public double getValor1() {
            return this.valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return this.valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getValor3() {
            return this.valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return this.valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getSaldo() {
            return this.saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }
    }
}
