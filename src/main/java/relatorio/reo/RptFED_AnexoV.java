/*
 * Builds a JasperReports document from accounting data and either shows it in a viewer or sends it
 * to the printer. The constructor stores the report options and opens a progress dialog.
 * `exibirRelatorio` then reads the organ header and the signature names, and fills a shared
 * parameter map through the `get*` methods. Those methods sum budgeted revenue, collected revenue,
 * expense, credit and bank-movement figures and store each result under a key made of a letter
 * plus a code. Most of them reuse `getArrecadada`, `getArrecadadaAnterior`, `getDespesaLiquidada`
 * and `getMovimento`, which all filter on the same month range. At the end the map is filled into
 * the compiled report against a one-row data source.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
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

/**
 * Meant to be used once: construct it, which opens the progress dialog, then call exibirRelatorio,
 * which disposes that dialog when it finishes.
 */
public class RptFED_AnexoV {

    /**
     * Runs every SQL statement in this class; getQuery returns a JDBC ResultSet, while newQuery
     * and getMatrizPura return the project's own result wrappers.
     */
    private Acesso acesso;
    private DlgProgresso dlgProgresso;
    private int contador;
    private String texto;
    private String observacao;
    private Connection conexao;
    /**
     * When true the filled report opens in a viewer window; when false it goes straight to the
     * default printer.
     */
    private Boolean mostrarRelatorio = true;
    /**
     * Reference month. Besides the month label, it picks which VL_BIM column getExercicioAnterior
     * reads.
     */
    private int mes;
    /**
     * Start of the month range. Methods called with status=true filter on months BETWEEN mesInicio
     * AND mesFim; the cumulative variants ignore it and use months up to mesFim.
     */
    private int mesInicio;
    private int mesFim;
    private String titulo = "";
    /**
     * Inserted verbatim into every "ID_ORGAO IN (...)" clause, so it must already be a valid SQL
     * list such as 1, 2 or quoted ids. An empty value makes exibirRelatorio skip all the data
     * methods.
     */
    private String idsOrgao = "";

    /**
     * The progress dialog is created and shown here, before any query runs, so it is visible while
     * exibirRelatorio does its slow work.
     */
    public RptFED_AnexoV(Dialog jd, Acesso acesso, boolean mostrarRelatorio, String titulo, int mesInicio, int mesFim, String idsOrgao, int mes) {        
        this.acesso = acesso;
        this.mostrarRelatorio = mostrarRelatorio;        
        this.texto = texto;
        this.mesInicio = mesInicio;
        this.mesFim = mesFim;
        this.idsOrgao = idsOrgao;
        this.titulo = titulo;
        this.mes = mes;

        //Abrindo o progresso
        dlgProgresso = new DlgProgresso(jd, 0, 0);
        dlgProgresso.getLabel().setText("Preparando relatório...");
        dlgProgresso.setMinProgress(0);
        dlgProgresso.setVisible(true);
        // Paints the dialog at once on the calling thread, so the "Preparando relatório..." label
        // appears before the queries block that thread.
        dlgProgresso.update(dlgProgresso.getGraphics());
    }

    /**
     * Runs the whole report in a fixed order: organ header, signatures, month label, data sections
     * (only when idsOrgao is set), then fill and output. Failures in the final fill or output are
     * reported in a dialog rather than thrown, and the progress dialog is always disposed at the
     * end.
     */
    public void exibirRelatorio() {
        JRResultSetDataSource jasperDataSource = null;
        JasperViewer jasperViewer = null;
        JasperPrint print = null;
        String empresaDesc = null;
        String municipio = null;
        String strSQL;
        ResultSet resultset = null;

        //Obtendo dados do órgão
        String nomeOrgao = null;
        // The organ comes from the global configuration rather than from idsOrgao, so the header
        // shows a single organ even when several are summed.
        strSQL = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        resultset = acesso.getQuery(strSQL);
        byte[] bytes = null;
        try {
            // The boolean from next() is not checked. Any exception from reading the row is only
            // logged, which leaves the header values null and the report still gets generated.
            resultset.next();
            nomeOrgao = resultset.getString(1);
            municipio = resultset.getString(3);
            empresaDesc = resultset.getString(4);
            bytes = resultset.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An empty ImageIcon is kept when there is no image, so the logo parameter receives that
        // icon's image instead of the BRASAO bytes.
        ImageIcon imageIcon = new ImageIcon();
        if (bytes != null) {
            imageIcon.setImage(Toolkit.getDefaultToolkit().createImage(bytes));
        }

        String usuario_data = null;
        // Produces a footer string of the user's name, " - " and today's date formatted by
        // Util.parseSqlToBrDate.
        usuario_data = AccountingDialogs.RefData.name + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        //Mapeando variáveis
        Map params = new HashMap();
        params.put("orgao", nomeOrgao);
        params.put("logo", imageIcon.getImage());
        params.put("empresa", AccountingDialogs.getPartnerDescription());
        params.put("usuario_data", usuario_data);
        // Title and month labels carry the current exercise year, while "ano" holds the previous
        // year for the comparison columns; for exercise 2024, ano is "2023".
        params.put("titulo", titulo + "/"+ String.valueOf(AccountingDialogs.exercicio));        
        params.put("estado", empresaDesc);
        params.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        params.put("ano", String.valueOf(AccountingDialogs.exercicio-1));        
        
        //assinaturas
        String strA = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2,"
                    + " ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE "                    
                    + " FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
            // Signature names come from the EXERCICIO row of the current exercise. The result of
            // next() is not checked here, so a missing row would fail before the report is built.
            EddyDataSource.Query queryA = (acesso.newQuery(strA));
            queryA.next();
            String nomeSecretarioFinanca, cargoSecretarioFinanca;
            String nomePrefeito, cargoPrefeito;
            
            nomeSecretarioFinanca = queryA.getString("ASSINATURA2"); 
            cargoSecretarioFinanca = queryA.getString("CARGO_ASSINA2");
            nomePrefeito = queryA.getString("ASSINATURA3");
            cargoPrefeito = queryA.getString("CARGO_ASSINA3");
            
            params.put("nomePrefeito", nomePrefeito);
            params.put("cargoPrefeito", cargoPrefeito);
            params.put("nomeSecretarioFinanca", nomeSecretarioFinanca);
            params.put("cargoSecretarioFinanca", cargoSecretarioFinanca);
            params.put("nomeContador", queryA.getString("CONTADOR"));
            params.put("cargoContador", queryA.getString("CARGO_CONTADOR"));
            params.put("nomeControleInterno", queryA.getString("CONTROLE"));
            params.put("cargoControleInterno", queryA.getString("CARGO_CONTROLE"));
        
        /*MesReferencia*/
         int mes = this.mes-1;
         String nomeMes = Util.getNomeMes((byte) mes).substring(0, 3);
         params.put("mes", nomeMes+"/"+String.valueOf(AccountingDialogs.exercicio));

        // With no organ ids, no data parameters are put in the map, and the report is filled with
        // only the header and signature values.
        if (!this.idsOrgao.equals("")) {
            // Each section below advances the bar by one step. Sections run one after another, and
            // each one issues several queries per result row.
            dlgProgresso.setMaxProgress(7);
            //A Pessoal Civil
            getPessoalCivil(params);

            //B Subcategoria/gerais
            dlgProgresso.setProgress(1);
            getSubCategoria(params);

            //C Rubricas
            dlgProgresso.setProgress(2);
            getRubrica(params);
            
            //DESPESAS
            
            //F Categoria da despesa
            dlgProgresso.setProgress(3);
            getCategoriaDespesa(params);

            dlgProgresso.setProgress(4);
            getCategoria(params);

            //Elementos de despesa
            dlgProgresso.setProgress(5);
            // Each call puts f/g/h/i/j values under the numeric key given (9, 10, 1, 2, 5, 11).
            // The "C",8 calls match an 8-character prefix of the C-level expense code when summing
            // liquidations; the "D",6 calls match a 6-character prefix of the D-level code.
            getElemento(params, 9, "'33200101'", "C", 8);
            getElemento(params, 10, "'33200301'", "C", 8);
            getElemento(params, 1, "'339001'", "D", 6);
            getElemento(params, 2, "'339003'", "D", 6);
            getElemento(params, 5, "'339005'", "D", 6);
            getElemento(params, 11, "'319113'", "D", 6);

            //Saldos bancarios
            dlgProgresso.setProgress(6);            
            getBancos(params);
            
             //verificando exercicio anterior
            if (AccountingDialogs.usaExercicioAnterior){
              getExercicioAnterior(params);
            }
            
        }
        // Sets the bar to its final position whether or not the data sections ran.
        dlgProgresso.setProgress(8);

        //JDataBase para extrair resultados        
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        resultset = acesso.getQuery(sql);
        String sql_original = null;

        try {
            jasperDataSource = new JRResultSetDataSource(resultset);
            //Preenchendo relatório
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/FED_anexoV.jasper"), params, jasperDataSource);

            if (mostrarRelatorio) {
                //Exibir relatório
                jasperViewer = new JasperViewer(print, false);
                jasperViewer.setVisible(true);
            } else {
                // Hidden before printing so it does not sit over the print job. The false argument
                // prints without showing a print dialog.
                dlgProgresso.setVisible(false);
                //Imprimir relatório
                JasperPrintManager.printReport(print, false);
            }

        } catch (Exception e) {
            // Any failure during fill, view or print ends up here; the user sees a generic
            // message, and the exception text is only written to standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached in every outcome, including after a fill error, so the dialog never stays open.
        dlgProgresso.dispose();
    }

    /**
     * For each of three account prefixes it puts three figures. The f key is the balance carried
     * over plus that single month's movement; the g key is the carried-over deposits up to mesFim;
     * the h key is the carried-over balance plus all movement up to mesFim.
     */
    public void getBancos(Map params) {
        // A mesInicio of 1 or more is used as the single month for the f figures; smaller values
        // are reduced by one more before use.
        int fim = mesInicio>=1?mesInicio:mesInicio-1;
        params.put("f111110000", calcularSaldoBanco("11111", fim, AccountingDialogs.exercicio, true));
        params.put("g111110000", getSaldoBancoAnterior("11111", mesFim));//SALDO EXERCICIO ANTERIOR TRANSFERIDO
        params.put("h111110000", calcularSaldoBanco("11111", mesFim, AccountingDialogs.exercicio, false));//SALDO ATUAL
        params.put("f111120000", calcularSaldoBanco("11112", fim, AccountingDialogs.exercicio, true));
        params.put("g111120000", getSaldoBancoAnterior("11112", mesFim));//SALDO EXERCICIO ANTERIOR TRANSFERIDO
        params.put("h111120000", calcularSaldoBanco("11112", mesFim, AccountingDialogs.exercicio, false));//SALDO ATUAL
        params.put("f111130000", calcularSaldoBanco("11113", fim, AccountingDialogs.exercicio, true));
        params.put("g111130000", getSaldoBancoAnterior("11113", mesFim));//SALDO EXERCICIO ANTERIOR TRANSFERIDO
        params.put("h111130000", calcularSaldoBanco("11113", mesFim, AccountingDialogs.exercicio, false));//SALDO ATUAL
    }

    /**
     * Sums only deposit movements ('D') flagged as carried over from the previous exercise, for
     * plan accounts whose first five characters equal idPlano, dated in months 1 through mes.
     */
    public double getSaldoBancoAnterior(String idPlano, int mes) {
        String SQL = "SELECT SUM(M.VALOR) "
                + "\nFROM CONTABIL_MOVIMENTO_BANCO M "
                + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO "
                + "\nWHERE M.ID_ORGAO IN (" + idsOrgao + ") AND M.ID_EXERCICIO = " + AccountingDialogs.exercicio + ""
                + "\nAND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'S'"
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = " + Util.quotarStr(idPlano)
                + "\nAND EXTRACT(MONTH FROM M.DATA) <= " + mes + "";
        EddyDataSource.Query q = acesso.newQuery(SQL);
        q.next();
        // Returns the single SUM value. The wrapper's getDouble decides what an empty sum turns
        // into.
        return q.getDouble(1);
    }
    
    /**
     * Groups budgeted revenue by the first eight characters of the S-level revenue code, for a
     * fixed set of codes. Each group gets five keys: a and b both hold the budget, c holds revenue
     * collected in mesInicio..mesFim, d holds revenue collected up to mesFim, and e holds the
     * previous year's revenue up to mesFim.
     */
    public void getPessoalCivil(Map params) {
        String SQL = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 8), SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + ""
                + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN ('12102907', '12102909', '12102911', '12102908', '12102910', '12109900', '12104600')"
                + "\nAND FH.ID_ORGAO IN (" + idsOrgao + ")"
                + "\nGROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)";
        EddyDataSource.Query query = acesso.newQuery(SQL);

        double previsto = 0;
        double arrecadado = 0;
        int codigo = 0;
        while (query.next()) {
            // Keys join a letter with the grouped code; a group "12102907" produces a12102907
            // through e12102907. Codes with no budget rows return no group and get no keys.
            params.put("a" + query.getString(1), query.getDouble(2));
            params.put("b" + query.getString(1), query.getDouble(2));
            //Receita arrecadada
            params.put("c" + query.getString(1), getArrecadada(query.getString(1), "D", 8, true));
            //receita arrecadada total
            params.put("d" + query.getString(1), getArrecadada(query.getString(1), "D", 8, false));
            //receita realizada ano anterior
            params.put("e" + query.getString(1), getArrecadadaAnterior(query.getString(1), "D", 8,false));
        }
    }

    /**
     * Same five-key pattern as getPessoalCivil, grouped on the first two characters of the D-level
     * code, so "12" yields keys a12 to e12. Collections are matched on the same 2-character D
     * prefix.
     */
    public void getSubCategoria(Map params) {
        String SQL = "SELECT SUBSTRING(d.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + ""
                + "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) IN ('12', '13', '16', '19', '22', '25')"
                + "\nAND FH.ID_ORGAO IN (" + idsOrgao + ")"
                + "\nGROUP BY SUBSTRING(d.ID_RECEITA FROM 1 FOR 2)";
        EddyDataSource.Query query = acesso.newQuery(SQL);

        double previsto = 0;
        double arrecadado = 0;
        int codigo = 0;
        while (query.next()) {
            params.put("a" + query.getString(1), query.getDouble(2));
            params.put("b" + query.getString(1), query.getDouble(2));
            //Receita arrecadada
            params.put("c" + query.getString(1), getArrecadada(query.getString(1), "D", 2, true));
            //receita arrecadada total
            params.put("d" + query.getString(1), getArrecadada(query.getString(1), "D", 2, false));
            //receita realizada ano anterior
            params.put("e" + query.getString(1), getArrecadadaAnterior(query.getString(1), "D", 2,false));
        }
    }

    /**
     * Same five-key pattern on a single first-character group, '7', taken from the S-level code.
     * Collections are matched on the first character of the D-level code.
     */
    public void getCategoria(Map params) {//previsto                
        String SQL = "SELECT SUBSTRING(S.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 1) IN ('7')"
                + "\nAND FH.ID_ORGAO IN (" + idsOrgao + ")"
                + "\nGROUP BY SUBSTRING(S.ID_RECEITA FROM 1 FOR 1)";
        EddyDataSource.Query query = acesso.newQuery(SQL);

        double previsto = 0;
        double arrecadado = 0;
        int codigo = 0;
        while (query.next()) {
            params.put("a" + query.getString(1), query.getDouble(2));
            params.put("b" + query.getString(1), query.getDouble(2));
            //Receita arrecadada
            params.put("c" + query.getString(1), getArrecadada(query.getString(1), "D", 1, true));
            //receita arrecadada total
            params.put("d" + query.getString(1), getArrecadada(query.getString(1), "D", 1, false));
            //receita realizada ano anterior
            params.put("e" + query.getString(1), getArrecadadaAnterior(query.getString(1), "D", 1,false));
        }
    }

    /**
     * Mirror of getArrecadada for the previous exercise: it uses the same month filter, but rows
     * come from ficha records of exercise minus one.
     */
    public double getArrecadadaAnterior(String idC, String tabelaC, int indexC, boolean status) {
        String dataFrom = "";
        int ano = AccountingDialogs.exercicio - 1;
        // tabelaC is the alias of one of the joined revenue levels (D, S, A, R, F, U, C), and
        // indexC is how many leading characters of its code must equal idC.
        String where = "\nAND SUBSTRING(" + tabelaC + ".ID_RECEITA FROM 1 FOR " + indexC + ") = " + Util.quotarStr(idC);
        // When status is true the months run from mesInicio to mesFim; when false they run from
        // month 1 to mesFim. With mesInicio=3 and mesFim=4, that is months 3–4 versus months 1–4.
        if (status) {
            where += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicio + " AND " + mesFim;
        } else {
            where += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFim;
        }
        
        String SQL = "SELECT SUM(L.VALOR)"            
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + "" + where
                + "\nAND FH.ID_ORGAO IN (" + idsOrgao + ")";
        EddyDataSource.Query q = acesso.newQuery(SQL);

        // A missing row yields 0. Otherwise the value comes from the wrapper's getDouble on the
        // SUM column.
        if (!q.next()) {
            return 0;
        } else {
            return q.getDouble(1);
        }
    }

    /**
     * Groups budget by 3-character S-level codes 131, 132, 133 and 139, but reports 133 under 139,
     * so their budgets are added into the single group "139".
     */
    public void getRubrica(Map params) {
        
        String SQL = "SELECT case when SUBSTRING(S.ID_RECEITA FROM 1 FOR 3) = '133' then '139' else SUBSTRING(S.ID_RECEITA FROM 1 FOR 3) end,"
                + "\n SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + ""
                + "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 3) IN ('131', '132', '133', '139')"
                + "\nAND FH.ID_ORGAO IN (" + idsOrgao + ")"
                + "\nGROUP BY case when SUBSTRING(S.ID_RECEITA FROM 1 FOR 3) = '133' then '139' else SUBSTRING(S.ID_RECEITA FROM 1 FOR 3) end";
        EddyDataSource.Query query = acesso.newQuery(SQL);

        double previsto = 0;
        double arrecadado = 0;
        int codigo = 0;
        // For group 139, the collected figures add a separate lookup for 133 to the lookup for
        // 139. For example, 500 collected under 139 plus 200 under 133 gives c139 = 700, which
        // matches the budget merge done by the CASE expression.
        while (query.next()) {
            
            params.put("a" + query.getString(1), query.getDouble(2));
            params.put("b" + query.getString(1), query.getDouble(2));
            //Receita arrecadada
            params.put("c" + query.getString(1), getArrecadada(query.getString(1), "D", 3, true)
                    + ("139".equals(query.getString(1)) ? getArrecadada("133", "D", 3, true) : 0));
            //receita arrecadada total
            params.put("d" + query.getString(1), getArrecadada(query.getString(1), "D", 3, false)
                    + ("139".equals(query.getString(1)) ? getArrecadada("133", "D", 3, false) : 0));
            //receita realizada ano anterior
            params.put("e" + query.getString(1), getArrecadadaAnterior(query.getString(1), "D", 3,false)
                    + ("139".equals(query.getString(1)) ? getArrecadadaAnterior("133", "D", 3, false) : 0));
            
        }
    }

    /**
     * Sums revenue postings of type REO or ROA in the current exercise whose ficha belongs to the
     * given organs and whose revenue code at level tabelaC starts with idC.
     */
    public double getArrecadada(String idC, String tabelaC, int indexC, boolean status) {
        String dataFrom = "";
        // idC is quoted here, so callers pass a plain code such as "12". The expense methods below
        // do the opposite and take an already quoted list.
        String where = "\nAND SUBSTRING(" + tabelaC + ".ID_RECEITA FROM 1 FOR " + indexC + ") = " + Util.quotarStr(idC);
        if (status) {
            where += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicio + " AND " + mesFim;
        } else {
            where += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFim;
        }

        // The ficha join matches on ficha, organ and exercise together, so each posting is tied to
        // its own year's ficha.
        String SQL = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "" + where
                + "\nAND FH.ID_ORGAO IN (" + idsOrgao + ")";
        EddyDataSource.Query q = acesso.newQuery(SQL);

        if (!q.next()) {
            return 0;
        } else {
            return q.getDouble(1);
        }
    }
    
    /**
     * Balance for non-cash accounts whose plan code starts with id_plano: carried-over total, plus
     * deposits, minus withdrawals. With status true only month mes counts; otherwise months 1
     * through mes count.
     */
    private double calcularSaldoBanco(String id_plano, int mes, int exercicio, boolean status) {
        String where = "";
        if (status) {
            where = "AND EXTRACT(MONTH FROM M.DATA) = " + mes + "";
        } else {
            where = "AND EXTRACT(MONTH FROM M.DATA) <= " + mes + "";
        }       

        //Saldo anterior
        String SQL = "SELECT SUM(M.VALOR) "
                + "\nFROM CONTABIL_MOVIMENTO_BANCO M "
                + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO "
                + "\nWHERE M.ID_ORGAO IN (" + idsOrgao + ") AND M.ID_EXERCICIO = " + exercicio + ""
                + "\nAND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' "
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5)  = " + Util.quotarStr(id_plano);
        // The carried-over part takes no month filter, so it is the same for every month passed
        // in.
        Object[] obj = (Object[]) (acesso.getMatrizPura(SQL)).get(0);
        double saldoAnterior = Util.extrairDouble(obj[0]);
        System.out.println(id_plano + " Saldo exercicio anterior => " + Util.parseSqlToBrFloat(saldoAnterior));
        
        //Depositos hoje
        double depositos = 0;

        // Deposits ('D') exclude carried-over rows, so the opening amount counted above is not
        // added twice.
        SQL = "SELECT SUM(M.VALOR) "
                + "\nFROM CONTABIL_MOVIMENTO_BANCO M "
                + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO "
                + "\nWHERE M.ID_ORGAO IN (" + idsOrgao + ") AND M.ID_EXERCICIO = " + exercicio + ""
                + "\nAND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' "
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5)  = " + Util.quotarStr(id_plano) + " " + where;
        obj = (Object[]) (acesso.getMatrizPura(SQL)).get(0);
        depositos = Util.extrairDouble(obj[0]);
        System.out.println(id_plano + " Deposito hoje => " + Util.parseSqlToBrFloat(depositos));

        //Retiradas hoje
        double retiradas = 0;
        // Withdrawals ('R') use the same filters as the deposits above. For example, 1000 carried
        // over, 300 deposited and 200 withdrawn gives 1100.
        SQL = "SELECT SUM(M.VALOR) "
                + "\nFROM CONTABIL_MOVIMENTO_BANCO M "
                + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO "
                + "\nWHERE M.ID_ORGAO IN (" + idsOrgao + ") AND M.ID_EXERCICIO = " + exercicio + ""
                + "\nAND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' "
                + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5)  = " + Util.quotarStr(id_plano) + " " + where;

        obj = (Object[]) (acesso.getMatrizPura(SQL)).get(0);
        retiradas = Util.extrairDouble(obj[0]);
        System.out.println(id_plano + " Retirada hoje => " + Util.parseSqlToBrFloat(retiradas));

        //Calcular saldo
        double saldoFinal = saldoAnterior + depositos - retiradas;
        System.out.println(id_plano + " Saldo hoje => " + Util.parseSqlToBrFloat(saldoFinal));
        return saldoFinal;
    }   
    
     /**
     * Carrega os valores do exercicio anterior
     */
    public void getExercicioAnterior(Map params) {
        // Reads a per-organ table for the previous exercise that already holds six bimester values
        // per ID, and copies one bimester into e, j and g keys.
        int exercicio_anterior = AccountingDialogs.exercicio - 1;

        String strSQL = "SELECT ID, L.VL_BIM1, L.VL_BIM2, L.VL_BIM3, L.VL_BIM4, L.VL_BIM5, L.VL_BIM6"
                + "\nFROM CONTABIL_DEMONSTRATIVO_RPPS L"
                + "\nWHERE L.ID_EXERCICIO = " + exercicio_anterior + ""
                + "\nAND L.ID_ORGAO IN (" + idsOrgao + ")"
                + "";
        EddyDataSource.Query query = acesso.newQuery(strSQL);

        // The column is (mes + 1) / 2 + 1, because column 1 is ID and columns 2–7 are
        // VL_BIM1–VL_BIM6. For example, mes 3 gives 4/2+1 = 3, which is VL_BIM2, and mes 12 gives
        // 13/2+1 = 7, which is VL_BIM6.
        while (query.next()) {
            //Exercicio anterior
            params.put("e" + query.getString(1), query.getDouble((mes + 1) / 2 + 1));
            params.put("j" + query.getString(1), query.getDouble((mes + 1) / 2 + 1));
            params.put("g" + query.getString(1), query.getDouble((mes + 1) / 2 + 1));
            if(("g" + query.getString(1)).equals("g111110000"))
                System.out.println("");
        }

    }
    
     /**
      * Sums liquidations of commitments of types EMO, EOA, SEO and SOA in the current exercise.
      * The expense level is reached through the commitment's sub-element and four parent levels,
      * up to alias C.
      */
     public double getDespesaLiquidada(String idC, boolean status, String tabelaC, int indexC) {
        String dataFrom = "";
        // idC is placed inside IN (...) without quoting, so callers must pass SQL literals such as
        // "'339001'". Several values separated by commas are also accepted.
        String where = "\nAND SUBSTRING(" + tabelaC + ".ID_DESPESA FROM 1 FOR " + indexC + ") IN (" + idC + ")";
        if (status) {
            where += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicio + " AND " + mesFim;
        } else {
            where += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFim;
        }

        // The month filter applies to the liquidation date, not to the commitment date.
        String SQL = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nINNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"
                + "\nWHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nAND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "" + where
                + "\nAND FH.ID_ORGAO IN (" + idsOrgao + ")";

        EddyDataSource.Query q = acesso.newQuery(SQL);

        if (!q.next()) {
            return 0;
        } else {
            return q.getDouble(1);
        }
    }
    
    
    /**
     * Same as getDespesaLiquidada, except the ficha must belong to the previous exercise.
     */
    public double getDespesaLiquidadaAnterior(String idC, boolean status, String tabelaC, int indexC) {
        String dataFrom = "";
        int ano = AccountingDialogs.exercicio - 1;
        String where = "\nAND SUBSTRING(" + tabelaC + ".ID_DESPESA FROM 1 FOR " + indexC + ") IN (" + idC + ")";
        if (status) {
            where += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + mesInicio + " AND " + mesFim;
        } else {
            where += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + mesFim;
        }
       
                
        String SQL = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nINNER JOIN CONTABIL_EMPENHO EM ON EM.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"
                + "\nWHERE EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nAND FH.ID_EXERCICIO = " + ano + "" + where
                + "\nAND FH.ID_ORGAO IN (" + idsOrgao + ")";

        EddyDataSource.Query q = acesso.newQuery(SQL);

        if (!q.next()) {
            return 0;
        } else {
            return q.getDouble(1);
        }
    }
    
    /**
     * Sums credit movements on fichas of types O, S, E and X in the current exercise, on the
     * CR.DATA month range. Callers add this to the budgeted amount to get the updated allocation.
     */
    public double getMovimento(String idC, boolean status, String tabelaC, int indexC) {
        String dataFrom = "";
        // tabelaC names a joined expense level (D, E, M, G, C). Like the liquidation methods, idC
        // goes into IN (...) as given.
        String where = "\nAND SUBSTRING(" + tabelaC + ".ID_DESPESA FROM 1 FOR " + indexC + ") IN (" + idC + ")";
        if (status) {
            where += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + mesInicio + " AND " + mesFim;
        } else {
            where += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + mesFim;
        }

        String SQL = "SELECT SUM(CR.VALOR) "
                + "\nFROM CONTABIL_CREDITO CR "
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')"
                + "\nAND CR.ID_EXERCICIO = " + AccountingDialogs.exercicio + "" + where
                + "\nAND FH.ID_ORGAO IN (" + idsOrgao + ")";
        System.out.println(SQL);
        EddyDataSource.Query q = acesso.newQuery(SQL);
        if (!q.next()) {
            return 0;
        } else {
            return q.getDouble(1);
        }
    }
    
    /**
     * For each first digit of the C-level expense code it puts five keys. f is the budget; g is
     * the budget plus credits in mesInicio..mesFim; h is liquidations in that range; i is
     * liquidations up to mesFim; j is the previous year's liquidations up to mesFim.
     */
    public void getCategoriaDespesa(Map params) {//previsto                
         String SQL = "SELECT SUBSTRING(C.ID_DESPESA FROM 1 FOR 1), SUM(FH.VL_ORCADA)"
                 + "\nFROM CONTABIL_FICHA_DESPESA FH"
                 + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                 + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                 + "\nINNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE"
                 + "\nINNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE"
                 + "\nINNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE"
                 + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + ""                
                 + "\nAND FH.ID_ORGAO IN (" + idsOrgao + ")"
                 + "\nGROUP BY SUBSTRING(C.ID_DESPESA FROM 1 FOR 1)";
         EddyDataSource.Query query = acesso.newQuery(SQL);

         // The group code is passed to the helper methods unquoted, so their IN clause receives a
         // bare value such as IN (3).
         while (query.next()) {
             params.put("f" + query.getString(1), query.getDouble(2));
             params.put("g" + query.getString(1), (query.getDouble(2) + getMovimento(query.getString(1), true, "C", 1)));// dotacao + movimento
             params.put("h" + query.getString(1), getDespesaLiquidada(query.getString(1), true, "C", 1)); //liquidacao do periodo
             params.put("i" + query.getString(1), getDespesaLiquidada(query.getString(1), false, "C", 1)); //liquidacao ate a data
             params.put("j" + query.getString(1), getDespesaLiquidadaAnterior(query.getString(1), false, "C", 1));// liquidacao exercicio anterior                
         }
    }
    
    /**
     * Puts the same f/g/h/i/j figures as getCategoriaDespesa for one element, under the numeric
     * key codigo. The budget and credits always match the first six characters of the E-level
     * code; liquidations match idC against tabelaC with indexC characters.
     */
    public void getElemento(Map params, int codigo, String idC, String tabelaC, int indexC) {//previsto                        
        // The IN value is rebuilt from the first seven characters of idC plus a closing quote.
        // "'33200101'" becomes "'332001'", and "'339001'" stays "'339001'".
        String SQL = "SELECT SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_DESPESA FH"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + ""                
                + "\nAND FH.ID_ORGAO IN (" + idsOrgao + ")"
                + " AND SUBSTRING(E.ID_DESPESA FROM 1 FOR 6) IN ("+idC.substring(0, 7)+"')";  
        EddyDataSource.Query query = acesso.newQuery(SQL);
  
        // The SUM query always yields one row, so its result is read without checking next().
        query.next();        
        params.put("f"+codigo, query.getDouble(1));
        // getMovimento gets the same trimmed six-character literal and is told to compare six
        // characters of the level named by tabelaC.
        params.put("g"+codigo, (query.getDouble(1) + getMovimento(idC.substring(0, 7)+"'", true, tabelaC, 6)));// dotacao + movimento
        // Liquidations use the full idC, so for code 9 they match the 8-character C-level prefix
        // "33200101" rather than the trimmed one.
        params.put("h"+codigo, getDespesaLiquidada(idC, true, tabelaC, indexC)); //liquidacao do periodo
        params.put("i"+codigo, getDespesaLiquidada(idC, false, tabelaC, indexC)); //liquidacao ate a data
        params.put("j"+codigo, getDespesaLiquidadaAnterior(idC, false, tabelaC, indexC));// liquidacao exercicio anterior                
    }     
}
