/*
 * Builds a revenue ledger report for a range of fichas over a date period, then either opens it in
 * a JasperReports viewer or sends it straight to the printer. The constructor stores the period
 * and the ficha range and shows a progress dialog at once. exibirRelatorio must then be called: it
 * runs getRelatorio to build one Tabela bean per ledger entry, or one placeholder bean for a ficha
 * with no entries. It then reads the organ's name, city, state and crest, fills
 * fichareceita.jasper and disposes the dialog. Organ id and fiscal year come from the shared
 * AccountingDialogs state, and running totals start from saldoAnterior.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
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

public class RptFichaReceita {

    private Acesso acesso;
    private DlgProgresso progresso;
    private String texto = "";
    private int codigo;
    private String nota;
    private String dataInicio;
    private String dataFim;
    private int fichaInicio;
    private int fichaFim;
    /**
     * When printing, the progress dialog is hidden just before the print call, and no print dialog
     * is shown because printReport gets false.
     */
    private Boolean exibir = true; //se for true irá exibir senão imprime.
    
    /**
     * The dates stay as strings: they go into the title as given and through Util.parseSqlDate
     * into SQL. The ficha bounds are inclusive because they feed a BETWEEN. The dialog is shown
     * and repainted here so it appears before any query runs. It is only disposed in
     * exibirRelatorio, so an instance that never gets that call leaves it open.
     */
    public RptFichaReceita(Dialog frame, Acesso acesso, Boolean Exibir, String dt_inicio, String dt_fim, int ficha_inicial, int ficha_final) {
        this.acesso = acesso;
        this.exibir = Exibir;
        this.codigo = codigo;
        this.dataInicio = dt_inicio;
        this.dataFim = dt_fim;    
        this.fichaInicio = ficha_inicial;
        this.fichaFim = ficha_final;
        this.progresso = new DlgProgresso(frame, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }

    /**
     * getRelatorio runs first, so all ledger queries happen while the dialog reads "Preparando
     * relatório...". The same map is later filled with the header parameters; getRelatorio only
     * receives it and does not use it.
     */
    public void exibirRelatorio() {
        //imagem do cabeçalho
        Object img = null;
        String municipio = null;
        String estado = null;
        Object alinea = null;
        String nome = null;
        Map map = new HashMap();
        List tabela = getRelatorio(map);
        JRBeanCollectionDataSource jrds = new JRBeanCollectionDataSource(tabela);
        //logo da entidade
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query query = acesso.newQuery(sql);
        byte[] cabecalho = null;
        try {
            // The result of next() is not checked, and any failure in this block is only logged.
            // In that case nome, municipio, estado and cabecalho stay null and the report is still
            // filled with them.
            query.next();
            nome = query.getString(1);
            municipio = query.getString(3);
            estado = query.getString(4);
            cabecalho = query.getBytes(2);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        
        ImageIcon logo = new ImageIcon();
        // The crest bytes are turned into an image only when present. Otherwise the "logo" key is
        // never put, so the template gets no logo parameter.
        if (cabecalho != null) {
            logo.setImage(Toolkit.getDefaultToolkit().createImage(cabecalho));
        }
        
        String usuario = AccountingDialogs.RefData.name + " - ";
        // Gives the logged user's name followed by " - " and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = usuario + Util.parseSqlToBrDate(new Date());
        // Uses the raw constructor strings, so start "A" and end "B" give "PERÍODO: A à B".
        map.put("titulo", "PERÍODO: " + this.dataInicio + " à " + this.dataFim);
        map.put("municipio", municipio);
        if (cabecalho != null)
            map.put("logo", logo.getImage());
        map.put("orgao", nome);
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", usuario_data);
        map.put("estado", estado);
        map.put("setor", alinea);
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        if (cabecalho != null)
            map.put("img", img);
        JasperPrint print = null;
        try {
            // The compiled template is read from the classpath. Fill and print failures only show
            // an error dialog and are logged, never rethrown, so the dispose below always runs.
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/fichareceita.jasper"), map, jrds);
            if (this.exibir) {
                JasperViewer jrv = new JasperViewer(print, false);
                jrv.setVisible(true);
            } else {
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }
        progresso.dispose();
    }

    /**
     * Each ficha's revenue item is walked up seven ID_PARENTE levels, from D through S, A, R, F
     * and SU to C. S is joined but none of its columns is selected. These are inner joins, so a
     * ficha whose chain lacks any level produces no rows. Ordering by ID_FICHA keeps each ficha's
     * rows together.
     */
    public List getRelatorio(Map map) {
        List lista = new ArrayList();
        Tabela dados = null;
        double total = 0;
        double total_arrecadacao = 0;
        double total_empenhada = 0;
        double total_reserva = 0;
        double total_orcada = 0;
        String sql = ""
                + "SELECT FH.ID_FICHA, FH.VL_ORCADA, \n"
                + "D.ID_RECEITA AS ID_SUBALINEA, D.NOME AS SUB_ALINEA,\n"
                + "A.ID_RECEITA AS ID_ALINEA, A.NOME AS ALINEA,\n"
                + "R.ID_RECEITA AS ID_RUBRICA, R.NOME AS RUBRICA,\n"
                + "F.ID_RECEITA AS ID_FONTE, F.NOME AS FONTE,\n"
                + "SU.ID_RECEITA AS ID_SUBCATEGORIA, SU.NOME AS SUB_CATEGORIA,\n"
                + "C.ID_RECEITA AS ID_CATEGORIA, C.NOME AS CATEGORIA\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA SU ON SU.ID_REGRECEITA = F.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = SU.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND FH.ID_FICHA BETWEEN " + fichaInicio + " AND " + fichaFim + "\n"
                + "ORDER BY FH.ID_FICHA, FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA";
        System.out.println(sql);
        EddyDataSource.Query query = acesso.newQuery(sql);
        int counter = 0;
        // The bar's maximum is the row count. setProgress is called before counter is incremented,
        // so with 5 fichas the last value set is 4.
        progresso.setMaxProgress(query.getRowCount());
        while (query.next()) {
            progresso.setProgress(counter);
            counter++;
            double vl_orcado = query.getDouble("VL_ORCADA"); //Valor orçado da ficha
            // Only REO and ROA entries of this ficha dated within the period, both ends inclusive,
            // are read. They are ordered by DATA, then the constant TIPO, then ID_LANCTO, so the
            // running total follows date order and ties go by entry id.
            String sql2 = "SELECT L.ID_LANCTO, '0' AS TIPO, L.DATA, '0' AS ID_EMPENHO, L.ID_FICHA, L.HISTORICO, L.VALOR \n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "WHERE L.TIPO IN ('REO', 'ROA') AND L.ID_FICHA = " + query.getString("ID_FICHA") + "\n"
                    + "AND L.DATA BETWEEN " + Util.parseSqlDate(this.dataInicio) + " AND " + Util.parseSqlDate(this.dataFim) + "\n"
                    + "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "ORDER BY 3,2,1";
            System.out.println(sql2);
            EddyDataSource.Query query2 = acesso.newQuery(sql2);
            dados = new Tabela();
            // This next() only tests whether the ficha has entries in the period. It consumes the
            // first row.
            if (query2.next() == false) {//se não tiver movimentação, pega apenas a fixação da receita.                
                dados = new Tabela();
                dados.setFicha(query.getString("ID_FICHA"));
                dados.setCategoria(Util.mascarar("####.##.##", query.getString("ID_CATEGORIA")) + " " + query.getString("CATEGORIA"));
                dados.setSub_categoria(Util.mascarar("####.##.##", query.getString("ID_SUBCATEGORIA")) + " " + query.getString("SUB_CATEGORIA"));
                dados.setFonte(Util.mascarar("####.##.##", query.getString("ID_FONTE")) + " " + query.getString("FONTE"));
                dados.setRubrica(Util.mascarar("####.##.##", query.getString("ID_RUBRICA")) + " " + query.getString("RUBRICA"));
                dados.setAlinea(Util.mascarar("####.##.##", query.getString("ID_ALINEA")) + " " + query.getString("ALINEA"));
                dados.setSub_alinea(Util.mascarar("####.##.##", query.getString("ID_SUBALINEA")) + " " + query.getString("SUB_ALINEA"));
                // On this path dia keeps its default 0 and acumulado and saldo are 0.
                // saldoAnterior is not consulted here, so entries before the period do not show.
                // Only orcada carries a real amount.
                dados.setMes("");
                dados.setReceita(0);
                dados.setOrcada(vl_orcado);
                dados.setHistorico("NÃO HOUVE MOVIMENTAÇÃO NESTE PERÍODO");
                dados.setAcumulado(0);
                dados.setSaldo(0);
                dados.setVl_total_receita(0);
                lista.add(dados);
            } else {
                // The query is built again because the probing next() above already consumed the
                // first entry. Without this, that entry would be left out of both the list and the
                // running total.
                query2 = acesso.newQuery(sql2);
                // The running total starts from everything received before the period. For
                // example, with a prior sum of 100, orcada 500 and entries of 30 then 20, the rows
                // get acumulado 130 with saldo -370, then 150 with saldo -350.
                double acumulado = saldoAnterior(query.getInt("ID_FICHA"), Util.parseSqlDate(this.dataInicio));
                double referencia = vl_orcado;
                while (query2.next()) {
                    dados = new Tabela();
                    dados.setCategoria(Util.mascarar("####.##.##", query.getString("ID_CATEGORIA")) + " " + query.getString("CATEGORIA"));
                    dados.setSub_categoria(Util.mascarar("####.##.##", query.getString("ID_SUBCATEGORIA")) + " " + query.getString("SUB_CATEGORIA"));
                    dados.setFonte(Util.mascarar("####.##.##", query.getString("ID_FONTE")) + " " + query.getString("FONTE"));
                    dados.setRubrica(Util.mascarar("####.##.##", query.getString("ID_RUBRICA")) + " " + query.getString("RUBRICA"));
                    dados.setAlinea(Util.mascarar("####.##.##", query.getString("ID_ALINEA")) + " " + query.getString("ALINEA"));
                    dados.setSub_alinea(Util.mascarar("####.##.##", query.getString("ID_SUBALINEA")) + " " + query.getString("SUB_ALINEA"));
                    dados.setFicha(query.getString("ID_FICHA"));
                    dados.setDia(Util.getDia(query2.getDate("DATA")));
                    // Day and month come from the entry's date. The month number is turned into an
                    // abbreviation by nomeMes.
                    dados.setMes(nomeMes(Util.getMes(query2.getDate("DATA"))));
                    dados.setReceita(query2.getDouble("VALOR"));
                    dados.setOrcada(vl_orcado);
                    dados.setHistorico(query2.getString("HISTORICO"));
                    acumulado = acumulado + query2.getDouble("VALOR");
                    dados.setAcumulado(acumulado);
                    // saldo is the total received so far minus the budgeted amount. It is negative
                    // while receipts are below the budget and positive once they exceed it.
                    dados.setSaldo(acumulado - referencia);
                    // This equals acumulado on every row, so the last row of a ficha holds its
                    // final total for the period.
                    dados.setVl_total_receita(acumulado);
                    lista.add(dados);
                }
            }
        }
        return lista;
    }

    /**
     * Maps 1 to 12 to three-letter Portuguese month abbreviations. Any other value, including 0,
     * gives an empty string.
     */
    private String nomeMes(int mes) {
        String desc;
        switch (mes) {
            case 1:
                desc = "JAN";
                break;
            case 2:
                desc = "FEV";
                break;
            case 3:
                desc = "MAR";
                break;
            case 4:
                desc = "ABR";
                break;
            case 5:
                desc = "MAI";
                break;
            case 6:
                desc = "JUN";
                break;
            case 7:
                desc = "JUL";
                break;
            case 8:
                desc = "AGO";
                break;
            case 9:
                desc = "SET";
                break;
            case 10:
                desc = "OUT";
                break;
            case 11:
                desc = "NOV";
                break;
            case 12:
                desc = "DEZ";
                break;
            default:
                desc = "";
        }
        return desc;
    }

    /**
     * Retorna a soma dos lançamentos da ficha anteriores à data inicial.
     *
     * @param id_ficha
     * @param dt_inicial
     * @return soma dos valores, ou 0 se não houver resultado
     */
    private double saldoAnterior(int id_ficha, String dt_inicial) {
        double result = 0;
        // Uses the same type, year and organ filters as the entries query in getRelatorio, but
        // with DATA strictly before the start. This means an entry dated on the start day is
        // counted only once, in the period rows. dt_inicial arrives already formatted by
        // Util.parseSqlDate.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "WHERE L.ID_FICHA = " + id_ficha + " AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND L.TIPO IN ('REO', 'ROA')"
                + "AND L.DATA < " + dt_inicial;
        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next()) {
            result = query.getDouble(1);
        }
        return result;
    }

    /**
     * Bean rows read by JRBeanCollectionDataSource through their getters. Field names in the
     * template follow the getter names, such as sub_categoria and vl_total_receita, so renaming a
     * getter breaks the binding even where the backing field is named differently.
     */
    public class Tabela {

        private String ficha;
        private int dia;
        private String mes;
        private String categoria;
        private String subCategoria;
        private String fonte;
        private String rubrica;
        private String alinea;
        private String subAlinea;
        private String historico;
        private double orcada;
        private double acumulado;
        private double receita;
        private double saldo;
        private double vlTotalReceita;

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public int getDia() {
            return dia;
        }

        public void setDia(int dia) {
            this.dia = dia;
        }

        public String getMes() {
            return mes;
        }

        public void setMes(String mes) {
            this.mes = mes;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getAcumulado() {
            return acumulado;
        }

        public void setAcumulado(double acumulado) {
            this.acumulado = acumulado;
        }

        public double getReceita() {
            return receita;
        }

        public void setReceita(double receita) {
            this.receita = receita;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getVl_total_receita() {
            return vlTotalReceita;
        }

        public void setVl_total_receita(double total) {
            this.vlTotalReceita = total;
        }

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public String getSub_categoria() {
            return subCategoria;
        }

        public void setSub_categoria(String sub_categoria) {
            this.subCategoria = sub_categoria;
        }

        public String getFonte() {
            return fonte;
        }

        public void setFonte(String fonte) {
            this.fonte = fonte;
        }

        public String getRubrica() {
            return rubrica;
        }

        public void setRubrica(String rubrica) {
            this.rubrica = rubrica;
        }

        public String getAlinea() {
            return alinea;
        }

        public void setAlinea(String alinea) {
            this.alinea = alinea;
        }

        public String getSub_alinea() {
            return subAlinea;
        }

        public void setSub_alinea(String sub_alinea) {
            this.subAlinea = sub_alinea;
        }
    }
}
