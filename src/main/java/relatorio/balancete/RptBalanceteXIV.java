/*
 * Builds one Jasper report of ledger balances for a fiscal month across a list of bodies, and
 * passes every figure as a report parameter instead of as detail rows. The constructor stores the
 * connection, month, body list and output mode, and shows a progress dialog at once.
 * exibirRelatorio then reads the header data and calls Banco, Realizavel, Permanente,
 * ativoCompensado, passivoFinanceiro, passivoPermanente and passivoCompensado in turn on one
 * shared map. It then computes the patrimonial result, fills the template, and either opens a
 * viewer or prints. Each helper first writes 0.0 defaults for its keys and then sums
 * CONTABIL_RAZAO rows joined to CONTABIL_PLANO_CONTA by account-code prefix: debit minus credit
 * for c keys, credit minus debit for the liability d keys.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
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

public class RptBalanceteXIV {
    
    /**
     * Connection behind every query. getQuery returns a JDBC ResultSet read by column position,
     * while newQuery returns an EddyDataSource.Query read by column name.
     */
    private Acesso conexao;
    /**
     * Created and shown in the constructor and disposed only at the end of exibirRelatorio, so
     * every instance needs exibirRelatorio run for the dialog to close.
     */
    private DlgProgresso progresso;
    private String titulo = "";
    /**
     * Scratch SQL text shared by all methods. Each step overwrites it just before running its
     * query, so the methods must run one at a time on an instance.
     */
    private String sql;
    /**
     * Reference month. 0 selects the opening-of-year figures; any other value makes the helpers
     * sum ledger rows with MES up to and including it.
     */
    private int mes;
    /**
     * Comma-separated body ids pasted verbatim into every IN (...) clause. It must therefore
     * already be valid SQL list syntax when passed to the constructor.
     */
    private String orgaos;
    /**
     * True opens the on-screen viewer; false sends the filled report straight to the default
     * printer.
     */
    private Boolean visualizar = true;
    private double saldoInicial = 0;
    /**
     * Running patrimonial result. It is a field that is only ever added to, so its value carries
     * over if exibirRelatorio runs twice on the same instance.
     */
    private double saldoAcumulado = 0;
    private int exercicio;

    /**
     * Stores the report settings and displays the progress dialog, which has no owner window,
     * before any database work begins.
     */
    public RptBalanceteXIV(Acesso acesso, boolean visualizar_, int mes_, String orgaos_, int exercicio_) {
        this.conexao = acesso;
        this.visualizar = visualizar_;
        this.mes = mes_;
        this.orgaos = orgaos_;
        this.exercicio = exercicio_;
        
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Forces an immediate synchronous repaint, so the label is drawn before the blocking
        // queries that follow rather than at some later paint event.
        progresso.update(progresso.getGraphics());
    }
        
    /**
     * Runs the whole report in a fixed order: header data, signatures, balance groups, patrimonial
     * result, then fill and output. Failed header lookups are only printed to the console and
     * leave their values null in the map. The signature lookup has no catch, so an error there
     * propagates to the caller before the progress dialog is disposed.
     */
    public void exibirRelatorio() {

        Object img = null;
        String municipio = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        // Dados do Orgao
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        // Reads name, image, city and state for the configured body. next() is not checked, so
        // when no row matches, the getString calls fail, the catch below logs it, and orgao,
        // municipio and estado stay null.
        ResultSet res = this.conexao.getQuery(sql);
        byte[] buffer = null;
        try {
            res.next();
            orgao = res.getString(1);
            municipio = res.getString(3);
            estado = res.getString(4);
            // Column 2 holds the stored image bytes. A null buffer means no logo parameter is
            // added below.
            buffer = res.getBytes(2);
        } catch (Exception x) {
            System.out.println("Falha ao obter orgao. " + x);
        }

        ImageIcon icon = new ImageIcon();
        if (buffer != null) {
            // The AWT toolkit decodes the raw bytes in whatever image format they contain.
            icon.setImage(Toolkit.getDefaultToolkit().createImage(buffer));
        }

        // Footer text is the current user name, a dash, and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario = AccountingDialogs.RefData.name + " - ";
        usuario += Util.parseSqlToBrDate(new Date());

        Map map = new HashMap();
        map.put("municipio", municipio);

        // logo is put only when image bytes were found, so without an image the template receives
        // no logo parameter at all.
        if (buffer != null) {
            map.put("logo", icon.getImage());
        }
        map.put("orgao", orgao);
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", usuario);
        map.put("estado", estado);
        map.put("setor", setor);
        
        // Header caption. Month 0 gives the opening-of-year text; otherwise the month name and
        // year are joined by a single backslash (the Java literal "\\" is one character). Both
        // captions use the static AccountingDialogs.exercicio, not the exercicio field.
        if (mes == 0) {            
            map.put("exercicio", "ABERTURA DO EXERCÍCIO - " + String.valueOf(AccountingDialogs.exercicio));
        } else {            
            map.put("exercicio", "REFERÊNCIA - " + Util.getNomeMes((byte) mes) + "\\" + String.valueOf(AccountingDialogs.exercicio));
        }        
        map.put("mes", Util.getNomeMes((byte) mes));
        
        //Obtem os orgaos
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgaos + ") order by 1";
        res = this.conexao.getQuery(sql);
        
        // Collects every selected body ordered by id, one per line, as its id formatted with the
        // mask ##.##.## followed by a dash and its name. The text becomes the nome_orgao
        // parameter; on a read error it keeps the lines gathered so far.
        String orgaos_ = "";
        try {
            while(res.next()) {
                orgaos_ += Util.mascarar("##.##.##", res.getString(1)) + " - " + res.getString(2) + "\n";
            }
            
        } catch (Exception x) {
            System.out.println("Falha ao obter orgao. " + x);
        }
                
        map.put("nome_orgao", orgaos_);
        
        
        if (buffer != null) {
            map.put("img", img);
        }
        
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // Names and roles of up to three signers come from the current exercise row. next() is
        // unchecked and there is no catch, so a missing row or failing query stops the method
        // here.
        EddyDataSource.Query dados = this.conexao.newQuery(sql);
        dados.next();
        String assinatura1 = dados.getString("ASSINATURA1");
        String cargo1 = dados.getString("CARGO_ASSINA1");
        String assinatura2 = dados.getString("ASSINATURA2");
        String cargo2 = dados.getString("CARGO_ASSINA2");
        String assinatura3 = dados.getString("ASSINATURA3");
        String cargo3 = dados.getString("CARGO_ASSINA3");
        
        map.put("assinatura1", assinatura1);
        map.put("cargo_assina1", cargo1);
        map.put("assinatura2", assinatura2);
        map.put("cargo_assina2", cargo2);
        map.put("assinatura3", assinatura3);
        map.put("cargo_assina3", cargo3);
        
        //Consulta dos itens
        Banco(map);
        // These calls, starting with Banco on the line above, write into the same map one after
        // another. Each first resets the keys it lists to zero, so those keys exist for the
        // template even when a sum returns nothing usable.
        Realizavel(map);
        Permanente(map);
        ativoCompensado(map);
        passivoFinanceiro(map);
        passivoPermanente(map);
        passivoCompensado(map);
        double valor = 0.0d;
        
        // Defaults for keys the template reads that no helper sets. c29 and d30 may be overwritten
        // below. d30 already got its zero from Banco, and that zero is what remains whenever the
        // patrimonial result is not positive.
        map.put("h33", 0.0d);
        map.put("c29", 0.0d);
        map.put("d36", 0.0d);
        map.put("d37", 0.0d);
        //Resultados Patrimôniais
        if (mes == 0) {
            // Opening-only case: nets credit against debit for the single account 241100000 in
            // month 0 across the selected bodies. A positive result goes to d30; anything else is
            // negated into c29. For example, credit 800 and debit 1000 give -200, so c29 = 200 and
            // d30 keeps its zero.
            sql = "select sum(R.VL_DEBITO) AS VL_DEBITO, SUM(R.VL_CREDITO) AS VL_CREDITO from CONTABIL_RAZAO R \n" +
                  "inner join CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n" +
                  "where R.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                  " AND R.ID_ORGAO IN (" + orgaos + ")\n" +
                  "and P.ID_PLANO = '241100000' and R.MES = 0 ";
            
            EddyDataSource.Query dados2 = this.conexao.newQuery(sql);
            
            // An aggregate query without GROUP BY always yields one row, even when no ledger row
            // matches, so this branch runs whenever the query itself succeeds.
            if (dados2.next()) {
                valor = dados2.getDouble("VL_CREDITO") - dados2.getDouble("VL_DEBITO");
                if (valor > 0.0d) {
                    map.put("d30", valor);
                } else {
                    map.put("c29", valor * -1);
                }
            }
        } else {
            // Month case: same account and sign rule, but every month from 0 up to mes is
            // included, so the figure is cumulative rather than the opening balance alone.
            sql = "SELECT SUM(R.VL_DEBITO) AS VL_DEBITO, SUM(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R \n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n" +
                  "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                  " AND R.ID_ORGAO IN (" + orgaos + ")\n" +
                  "AND P.ID_PLANO = '241100000' AND R.MES <= " + mes;
                        
            EddyDataSource.Query dados2 = this.conexao.newQuery(sql);
            
            if (dados2.next()) {
                valor = dados2.getDouble("VL_CREDITO") - dados2.getDouble("VL_DEBITO");
                if (valor > 0.0d) {
                    map.put("d30", valor);
                } else {
                    map.put("c29", valor * -1);
                }
                
                // Adds the net result of this run into the field, which is then compared against
                // saldoInicial.
                saldoAcumulado += valor;
                                
                // Splits the gap between saldoInicial and saldoAcumulado. If the initial value is
                // larger, the shortfall goes to h34 and the accumulated value to passivo;
                // otherwise the excess goes to d37 and the initial value to ativo. With
                // saldoInicial 0 and valor 500: d37 = 500, ativo = 0, passivo = 0.
                if (saldoInicial > saldoAcumulado) {
                    map.put("h34", saldoInicial - saldoAcumulado);
                    map.put("ativo", 0.0d);
                    map.put("passivo", saldoAcumulado);
                } else {
                    map.put("d37", saldoAcumulado - saldoInicial);
                    map.put("ativo", saldoInicial);
                    map.put("passivo", 0.0d);
                }
            }
        }        

        sql = "select ID_EXERCICIO from EXERCICIO where ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // The data source is a one-row query on the current exercise. The template therefore gets
        // a single detail row, and every figure comes from map parameters.
        ResultSet resultado = this.conexao.getQuery(sql);
        
        JasperPrint jasperPrint = null;
        
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(resultado);
            // The compiled template is loaded from the classpath. If the resource is missing or
            // the fill throws, control goes to the catch, which shows an error dialog and logs the
            // cause.
            jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/balancete_anexoXIV.jasper"), map, jrRS);
            if (this.visualizar) {
                // The false argument means closing the viewer does not exit the application. The
                // progress dialog is disposed as soon as the viewer has opened.
                JasperViewer jViewer = new JasperViewer(jasperPrint, false);
                jViewer.setVisible(true);
            } else {
                progresso.setVisible(false);
                // Hides the progress dialog, then prints without showing the print dialog, using
                // the default printer.
                JasperPrintManager.printReport(jasperPrint, false);
            }
            
        } catch (Exception x) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + x);            
        }
        
        // Reached after both success and a caught failure, so the dialog closes in either case.
        progresso.dispose();
            
    }
        
    /**
     * Fills c12, c13 and c14. Each value is the opening debits of month 0 plus the net
     * debit-minus-credit movement of months 1 to mes, for a group of 7-digit account prefixes.
     * Opening credits are not taken into these three sums. The method also zeroes d14 and d30,
     * which passivoFinanceiro and the patrimonial step may later overwrite.
     */
    public void Banco(Map map) {
        map.put("c12", 0.0d);
        map.put("c13", 0.0d);
        map.put("c14", 0.0d);
        map.put("d14", 0.0d);
        map.put("d30", 0.0d);
        String filtro = "";
        
        double vl_debito = 0.0d;
                
        // Movement filter covering months from 1 up to mes, with month 0 excluded because its
        // debits are summed separately. With mes 0 the two conditions together admit no month from
        // 0 upward, so only the opening debits count.
        filtro = "\nwhere r.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                       " and r.MES <> 0 and r.MES <= " + mes +
                       "\nand r.ID_ORGAO IN (" + orgaos + ")";

        sql = "select sum(r.VL_DEBITO) as TOTAL\n" +
                  "from CONTABIL_RAZAO r\n" +
                  "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n" +
                  "where R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and R.MES = 0" + 
                  " AND R.ID_ORGAO IN (" + orgaos + ")" + 
                  "\nand substring(P.ID_PLANO from 1 for 7) IN ('1111100')";

        EddyDataSource.Query dados1 = this.conexao.newQuery(sql);
        // Opening debits for prefix 1111100. next() is unchecked, which relies on an aggregate
        // always returning one row.
        dados1.next();
        vl_debito = dados1.getDouble("TOTAL");
        
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                  filtro + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111100')";
        
        System.out.println(sql);
        
        dados1 = this.conexao.newQuery(sql);
        if (dados1.next()) {
            // Example: opening debits 1000, plus movement of 300 debit and 100 credit, gives c12 =
            // 200 + 1000 = 1200.
            map.put("c12", dados1.getDouble("TOTAL") + vl_debito);
        }

        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                  "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0" +
                  " AND R.ID_ORGAO IN (" + orgaos + ")" +
                  "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
        // Opening debits for the three prefixes that together make up c14.
        dados1  = this.conexao.newQuery(sql);
        dados1.next();
        vl_debito = dados1.getDouble("TOTAL");
        
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        sql += filtro + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111307', '1111308', '1111399')";
                
        System.out.println(sql);
        
        dados1 = this.conexao.newQuery(sql);
        if (dados1.next()) {
            // c14 is combined the same way as c12: net movement of the three prefixes plus their
            // opening debits.
            map.put("c14", dados1.getDouble("TOTAL") + vl_debito);
        }
        double total = 0.0d;
        
        //Banco aplicações Financeiras C13
        
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
               + "FROM CONTABIL_RAZAO R\n"
               + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO"
               + filtro + "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
        EddyDataSource.Query dados2 = this.conexao.newQuery(sql);
        dados2.next();
        // For c13 the order is reversed: the movement total is read first into vl_debito, and the
        // opening debits are added to it afterwards. The result is the same sum as for c12 and
        // c14.
        vl_debito = dados2.getDouble("TOTAL");
        
        sql = "SELECT SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
              "WHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND R.MES = 0" +
              " AND R.ID_ORGAO IN (" + orgaos + ")" +
              "\nAND substring(P.ID_PLANO from 1 for 7) IN ('1111201', '1111299')";
        dados1  = this.conexao.newQuery(sql);
        dados1.next();
        map.put("c13", dados1.getDouble("TOTAL") + vl_debito);        
    }

    
    /**
     * Fills c15 to c18 with debit-minus-credit balances. Unlike Banco, its filter includes month
     * 0, so one query per key covers both opening and movement rows, and opening credits count
     * too.
     */
    public void Realizavel(Map map) {
        map.put("c15", 0.0d);
        map.put("c16", 0.0d);
        map.put("c17", 0.0d);
        map.put("c18", 0.0d);
        String filtro = "";
        
        double total = 0.0d;
        
        filtro = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                 " AND R.MES <= " + mes +
                 "\nAND R.ID_ORGAO IN (" + orgaos + ")";

        //Tributos a receber C15
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                  filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121901'";
        EddyDataSource.Query dados = this.conexao.newQuery(sql);
        if (dados.next()) {
            map.put("c15", dados.getDouble("TOTAL"));
            total += dados.getDouble("TOTAL");
        }

        //Contribuições a receber C16
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                  filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1121902')";
        EddyDataSource.Query dados2 = this.conexao.newQuery(sql);
        if (dados2.next()) {
            map.put("c16", dados2.getDouble("TOTAL"));
            total += dados2.getDouble("TOTAL");
        }

        //Dívida Ativa C17
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                  filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1121903'";
        EddyDataSource.Query dados3 = this.conexao.newQuery(sql);
        if (dados3.next()) {
            map.put("c17", dados3.getDouble("TOTAL"));
            total += dados3.getDouble("TOTAL");
        }

        //Multas C18
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
                  filtro + "\nand substring(P.ID_PLANO from 1 FOR 3) = '112' " +
                  "\nand substring(P.ID_PLANO from 1 FOR 7) not in ('1121901', '1121902', '1121903')";
        // c18 takes every account under prefix 112 except the three 7-digit codes used for c15,
        // c16 and c17, so no ledger row is counted under two keys.
        EddyDataSource.Query dados4 = this.conexao.newQuery(sql);
        if (dados4.next()) {
            map.put("c18", dados4.getDouble("TOTAL"));
            total += dados4.getDouble("TOTAL");
        }
    }

    /**
     * Fills c19 to c28 with cumulative debit-minus-credit balances through mes, month 0 included.
     * Accounts are matched by 3- or 5-digit prefixes, with c21 and c28 built as residual groups.
     */
    public void Permanente(Map map) {
        map.put("c19", 0.0d);
        map.put("c20", 0.0d);
        map.put("c21", 0.0d);
        map.put("c22", 0.0d);
        map.put("c23", 0.0d);
        map.put("c24", 0.0d);
        map.put("c25", 0.0d);
        map.put("c26", 0.0d);
        map.put("c27", 0.0d);
        map.put("c28", 0.0d);
        String filtro = "";
        
        double total = 0.0d;

        filtro = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                 " AND R.MES <= " + mes +
                 "\nAND R.ID_ORGAO IN (" + orgaos + ")";

        //Créditos a Longo Prazo C19
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                  filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '14211'";
        EddyDataSource.Query dados = this.conexao.newQuery(sql);
        if (dados.next()) {
            map.put("c19", dados.getDouble("TOTAL"));
            total += dados.getDouble("TOTAL");
        }

        //Dívida Ativa C20
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
                  filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('14212')";
        EddyDataSource.Query dados2 = this.conexao.newQuery(sql);
        if (dados2.next()) {
            map.put("c20", dados2.getDouble("TOTAL"));
            total += dados2.getDouble("TOTAL");
        }

        //Investimentos C21
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                  filtro + "\nand substring(P.ID_PLANO from 1 FOR 3) = '142' " +
                  "\nand substring(P.ID_PLANO from 1 FOR 5) not in ('14211', '14212')";
        // c21 is what remains of prefix 142 after removing the two 5-digit codes already reported
        // in c19 and c20.
        EddyDataSource.Query dados3 = this.conexao.newQuery(sql);
        if (dados3.next()) {
            map.put("c21", dados3.getDouble("TOTAL"));
            total += dados3.getDouble("TOTAL");
        }

        //Bens Moveis C22
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                  filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('14111')";
        
        EddyDataSource.Query dados14 = this.conexao.newQuery(sql);
        if (dados14.next()) {
            map.put("c22", dados14.getDouble("TOTAL"));
            total += dados14.getDouble("TOTAL");
        }
        
        //Bens Imoveis C23
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                  filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('11318', '11314')";
        EddyDataSource.Query dados4 = this.conexao.newQuery(sql);
        if (dados4.next()) {
            map.put("c23", dados4.getDouble("TOTAL"));
            total += dados4.getDouble("TOTAL");
        }

        //Intangíveis C24
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                  filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('12211')";
        EddyDataSource.Query dados5 = this.conexao.newQuery(sql);
        if (dados5.next()) {
            map.put("c24", dados5.getDouble("TOTAL"));
            total += dados5.getDouble("TOTAL");
        }

        //Diferido C25
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                  filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('12250', '11320')";
        EddyDataSource.Query dados6 = this.conexao.newQuery(sql);
        if (dados6.next()) {
            map.put("c25", dados6.getDouble("TOTAL"));
            total += dados6.getDouble("TOTAL");
        }

        //Bens em Almoxarifado C26
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                  filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('115')";
        EddyDataSource.Query dados7 = this.conexao.newQuery(sql);
        if (dados7.next()) {
            map.put("c26", dados7.getDouble("TOTAL"));
            total += dados7.getDouble("TOTAL");
        }

        //Adiantamentos Transitórios C27
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                  filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('116')";
        EddyDataSource.Query dados8 = this.conexao.newQuery(sql);
        if (dados8.next()) {
            map.put("c27", dados8.getDouble("TOTAL"));
            total += dados8.getDouble("TOTAL");
        }

        //Outros C28
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
                  "FROM CONTABIL_RAZAO R\n" +
                  "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
                  filtro + "\nand substring(P.ID_PLANO from 1 FOR 3) in ('113','114','121','122') " +
                  "\nand substring(P.ID_PLANO from 1 FOR 5) not in ('11318', '11314', '11320', '12211', '12250', '14111')" +
                  "\nand substring(P.ID_PLANO from 1 FOR 3) not in ('115', '116')";
        // c28 gathers prefixes 113, 114, 121 and 122, minus the 5-digit codes and the 115 and 116
        // prefixes listed for the other keys, so those rows are not counted twice.
        EddyDataSource.Query dados10 = this.conexao.newQuery(sql);
        if (dados10.next()) {
            map.put("c28", dados10.getDouble("TOTAL"));
            total += dados10.getDouble("TOTAL");
        }        
    }
    
    /////
    //
    // Controle do Ativo Compensado 
    // 
    //////
    
    public void ativoCompensado(Map map){
        // Zeroes c30 to c34, then fills each with the cumulative debit-minus-credit balance of one
        // 4-digit prefix through mes, month 0 included.
        map.put("c30", 0.0d);
        map.put("c31", 0.0d);
        map.put("c32", 0.0d);
        map.put("c33", 0.0d);
        map.put("c34", 0.0d);
        String filtro = "" ; 
        double total = 0.0d ; 
        
        filtro = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                 " AND R.MES <= " + mes +
                 "\nAND R.ID_ORGAO IN (" + this.orgaos + ")" ;
                 
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1991'";
        
        EddyDataSource.Query dados11 = this.conexao.newQuery(sql);
        if (dados11.next()) {
            map.put("c30", dados11.getDouble("TOTAL"));
            total += dados11.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1995')" ; 
        
        EddyDataSource.Query dados12 = this.conexao.newQuery(sql);
        if (dados12.next()) {
            map.put("c31", dados12.getDouble("TOTAL"));
            total += dados12.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1996'";
        
        EddyDataSource.Query dados13 = this.conexao.newQuery(sql);
        if (dados13.next()) {
            map.put("c32", dados13.getDouble("TOTAL"));
            total += dados13.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1997'";
        
        EddyDataSource.Query dados14 = this.conexao.newQuery(sql);
        if (dados14.next()) {
            map.put("c33", dados14.getDouble("TOTAL"));
            total += dados14.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro + "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1999'";
        
        EddyDataSource.Query dados15 = this.conexao.newQuery(sql);
        if (dados15.next()) {
            map.put("c34", dados15.getDouble("TOTAL"));
            total += dados15.getDouble("TOTAL");
        }
    
    }
    
    
    ///
    // Controle do Passivo Financeiro 
    ///
    
    public void passivoFinanceiro(Map map){
        // Fills liability keys with credit-minus-debit balances through mes, month 0 included, so
        // a normal credit balance shows as positive. Only d12 to d18 get zero defaults here. d19,
        // d20 and d38 are put only after their query returns a row.
        map.put("d12", 0.0d);
        map.put("d13", 0.0d);
        map.put("d14", 0.0d);
        map.put("d15", 0.0d);
        map.put("d16", 0.0d);
        map.put("d17", 0.0d);
        map.put("d18", 0.0d);
        String filtro = "" ; 
        double total = 0.0d ;
        
        filtro = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                 " AND R.MES <= " + mes +
                 "\nAND R.ID_ORGAO IN (" + this.orgaos + ")" ;
        
        // d12 combines two codes in one IN list. Matching on the first 9 characters also picks up
        // longer codes that begin with them.
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160201', '212160203')" ; 
        
        EddyDataSource.Query dados16 = this.conexao.newQuery(sql);
        if (dados16.next()) {
            map.put("d12", dados16.getDouble("TOTAL"));
            total += dados16.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('212160202')" ;
        
        EddyDataSource.Query dados17 = this.conexao.newQuery(sql);
        if (dados17.next()) {
            map.put("d13", dados17.getDouble("TOTAL"));
            total += dados17.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21221', '21490')" ; 
        
        // d38 is written here even though it sits outside the d12 to d20 range this method
        // defaults.
        EddyDataSource.Query dados30 = this.conexao.newQuery(sql);
        if (dados30.next()) {
            map.put("d38", dados30.getDouble("TOTAL"));
            total += dados30.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111101'" ; 
        
        EddyDataSource.Query dados18 = this.conexao.newQuery(sql);
        if (dados18.next()) {
            map.put("d14", dados18.getDouble("TOTAL"));
            total += dados18.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111102'" ;
        
        EddyDataSource.Query dados19 = this.conexao.newQuery(sql);
        if (dados19.next()) {
            map.put("d15", dados19.getDouble("TOTAL"));
            total += dados19.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111115'" ;
        
        EddyDataSource.Query dados20 = this.conexao.newQuery(sql);
        if (dados20.next()) {
            map.put("d16", dados20.getDouble("TOTAL"));
            total += dados20.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111116'" ;
        
        EddyDataSource.Query dados21 = this.conexao.newQuery(sql);
        if (dados21.next()) {
            map.put("d17", dados21.getDouble("TOTAL"));
            total += dados21.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111117'" ;
        
        EddyDataSource.Query dados22 = this.conexao.newQuery(sql);
        if (dados22.next()) {
            map.put("d18", dados22.getDouble("TOTAL"));
            total += dados22.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2111118'" ;
        
        EddyDataSource.Query dados23 = this.conexao.newQuery(sql);
        if (dados23.next()) {
            map.put("d19", dados23.getDouble("TOTAL"));
            total += dados23.getDouble("TOTAL");
        }
        
        
         // d20 is the residual of prefix 211 after removing the six 7-digit codes that feed d14 to
         // d19.
         sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro + "\nand substring(P.ID_PLANO from 1 FOR 3) in ('211') " +
              "\nand substring(P.ID_PLANO from 1 FOR 7) not in ('2111101','2111102','2111115','2111116', '2111117', '2111118')" ;
        EddyDataSource.Query dados24 = this.conexao.newQuery(sql);
        if (dados24.next()) {
            map.put("d20", dados24.getDouble("TOTAL"));
            total += dados24.getDouble("TOTAL");
        } 
    
    }
    
    ///
    // Controle do Passivo Permanente
    //
    ///
    
    public void passivoPermanente (Map map ) {
        // Zeroes d21 to d29, then fills each with the cumulative credit-minus-debit balance of one
        // 7-digit prefix through mes, month 0 included.
        map.put("d21", 0.0d);
        map.put("d22", 0.0d);
        map.put("d23", 0.0d);
        map.put("d24", 0.0d);
        map.put("d25", 0.0d);
        map.put("d26", 0.0d);
        map.put("d27", 0.0d);
        map.put("d28", 0.0d);
        map.put("d29", 0.0d);
        String filtro = "" ; 
        double total = 0.0d;
        
        filtro = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                 " AND R.MES <= " + mes +
                 "\nAND R.ID_ORGAO IN (" + this.orgaos + ")" ;
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2222100'" ;
        
        EddyDataSource.Query dados25 = this.conexao.newQuery(sql);
        if (dados25.next()) {
            map.put("d21", dados25.getDouble("TOTAL"));
            total += dados25.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2222200')" ;
        
        EddyDataSource.Query dados26 = this.conexao.newQuery(sql);
        if (dados26.next()) {
            map.put("d22", dados26.getDouble("TOTAL"));
            total += dados26.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224401'" ; 
        
        EddyDataSource.Query dados27 = this.conexao.newQuery(sql);
        if (dados27.next()) {
            map.put("d23", dados27.getDouble("TOTAL"));
            total += dados27.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224403'" ;
        
        EddyDataSource.Query dados28 = this.conexao.newQuery(sql);
        if (dados28.next()) {
            map.put("d24", dados28.getDouble("TOTAL"));
            total += dados28.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224404'" ;
        
        EddyDataSource.Query dados29 = this.conexao.newQuery(sql);
        if (dados29.next()) {
            map.put("d25", dados29.getDouble("TOTAL"));
            total += dados29.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224405'" ;
        
        EddyDataSource.Query dados31 = this.conexao.newQuery(sql);
        if (dados31.next()) {
            map.put("d26", dados31.getDouble("TOTAL"));
            total += dados31.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224701'" ;
        
        EddyDataSource.Query dados32 = this.conexao.newQuery(sql);
        if (dados32.next()) {
            map.put("d27", dados32.getDouble("TOTAL"));
            total += dados32.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '2224702'" ;
        
        EddyDataSource.Query dados33 = this.conexao.newQuery(sql);
        if (dados33.next()) {
            map.put("d28", dados33.getDouble("TOTAL"));
            total += dados33.getDouble("TOTAL");
        }
        
        
         // d29 takes the rest of prefix 222, excluding the eight codes already reported in d21 to
         // d28.
         sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro + "\nand substring(P.ID_PLANO from 1 FOR 3) in ('222') " +
              "\nand substring(P.ID_PLANO from 1 FOR 7) not in ('2222100','2222200','2224401','2224403', '2224404', '2224405', '2224701', '2224702')" ;
        EddyDataSource.Query dados34 = this.conexao.newQuery(sql);
        if (dados34.next()) {
            map.put("d29", dados34.getDouble("TOTAL"));
            total += dados34.getDouble("TOTAL");
        } 
    }
    
    ///
    // Controle do Passivo Compensado 
    //
    ///
    public void passivoCompensado(Map map) {
        // Zeroes d31 to d35, then fills each with the credit-minus-debit balance of one 4-digit
        // prefix through mes. It mirrors ativoCompensado on the liability side, with the
        // subtraction reversed.
        map.put("d31", 0.0d);
        map.put("d32", 0.0d);
        map.put("d33", 0.0d);
        map.put("d34", 0.0d);
        map.put("d35", 0.0d);
        String filtro = "" ; 
        double total = 0.0d ; 
        
        filtro = "\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
                 " AND R.MES <= " + mes +
                 "\nAND R.ID_ORGAO IN (" + this.orgaos + ")" ;
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2991'" ;
        
        EddyDataSource.Query dados35 = this.conexao.newQuery(sql);
        if (dados35.next()) {
            map.put("d31", dados35.getDouble("TOTAL"));
            total += dados35.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2995')" ; 
        
        EddyDataSource.Query dados36 = this.conexao.newQuery(sql);
        if (dados36.next()) {
            map.put("d32", dados36.getDouble("TOTAL"));
            total += dados36.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2996'" ;
        
        EddyDataSource.Query dados37 = this.conexao.newQuery(sql);
        if (dados37.next()) {
            map.put("d33", dados37.getDouble("TOTAL"));
            total += dados37.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2997'" ;
        
        EddyDataSource.Query dados38 = this.conexao.newQuery(sql);
        if (dados38.next()) {
            map.put("d34", dados38.getDouble("TOTAL"));
            total += dados38.getDouble("TOTAL");
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n" +
              "FROM CONTABIL_RAZAO R\n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + 
              filtro+ "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2999'" ;
        
        EddyDataSource.Query dados39 = this.conexao.newQuery(sql);
        if (dados39.next()) {
            map.put("d35", dados39.getDouble("TOTAL"));
            total += dados39.getDouble("TOTAL");
        }
    
    }
    
}
