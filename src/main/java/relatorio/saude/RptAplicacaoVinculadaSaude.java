/*
 * Builds a JasperReports report of revenue, balance, commitment, liquidation and payment sums per
 * application code for the configured organ and exercise, then shows it in a viewer or sends it to
 * the printer. The constructor stores the period mode, quarter, dates and signature options and
 * opens a progress dialog. exibirRelatorio reads the organ header and, optionally, the signatures
 * into a parameter map, calls getReport for the rows, fills one of two templates and disposes the
 * dialog. getReport runs one query for the application codes and calls the somar* helpers for each
 * code; every helper builds its own SUM query, and all but somarSaldoRecurso add a period filter
 * taken from the shared porIntervaloDatas, trimestre and date fields.
 */
package relatorio.saude;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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

/**
 * Meant to be constructed once and then have exibirRelatorio called once: the constructor opens
 * the progress dialog, getReport advances it and exibirRelatorio disposes of it at the end.
 */
public class RptAplicacaoVinculadaSaude
{

    private Acesso acesso;    
    private DlgProgresso progresso;
    /**
     * Expected values are 1, 4, 7 or 10, shown as the 1st to 4th quarter, and read only when
     * porIntervaloDatas is false. Any other value leaves the "exercicio" header unset and adds no
     * date filter, so every dated sum then covers the whole exercise.
     */
    private int trimestre;
    private int tipo;
    /**
     * True opens the report in a viewer window; false sends it to the printer.
     */
    private Boolean visualizar = true;

    /**
     * SQL date literals from Util.parseSqlDate, concatenated as they are into the BETWEEN filters.
     * They are set only in interval mode; every helper tests porIntervaloDatas before it reads
     * them, so they stay null otherwise.
     */
    private String dataFinalSql;
    private String dataInicialSql;
    /**
     * The raw text forms, used only for the header "PERIODO: <start> A <end>".
     */
    private String dataFimTexto;
    private String dataInicioTexto;
    private boolean porIntervaloDatas;

    /**
     * Chooses the template with the signature block and triggers the EXERCICIO signature query;
     * valorPublicacao reaches the report only in that case.
     */
    private boolean comAssinaturas;
    private String valorPublicacao;
    
/**
 * In interval mode dataInicio and dataFim must be in a form Util.extrairDate accepts, because they
 * are parsed here; in quarter mode they are only stored.
 */
public RptAplicacaoVinculadaSaude(Dialog jDialog, Acesso acesso, Boolean visualizar, 
                                  int trimestre, int tipo, String dataInicio, String dataFim, 
                                  boolean porIntervaloDatas, boolean comAssinaturas, String valorPublicacao)
    {
        this.acesso = acesso;        
        this.visualizar = visualizar;
        this.porIntervaloDatas = porIntervaloDatas;
        this.trimestre = trimestre;
        this.tipo = tipo;

        if(porIntervaloDatas)
        {
            this.dataInicialSql = Util.parseSqlDate(Util.extrairDate(dataInicio));
            this.dataFinalSql = Util.parseSqlDate(Util.extrairDate(dataFim));
        }

        this.dataInicioTexto = dataInicio;
        this.dataFimTexto = dataFim;

        this.comAssinaturas = comAssinaturas;
        this.valorPublicacao = valorPublicacao;

        // The dialog opens before any query runs. Its maximum is set later by getReport. The
        // explicit update paints the label at once, since the queries that follow block this
        // thread.
        progresso = new DlgProgresso(null);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
        
    }
    
    public void exibirRelatorio()
    {
        InputStream reportStream;
        JasperPrint relatorio = null;
        // Every query in this class uses this same organ id and AccountingDialogs.exercicio.
        String orgao = AccountingDialogs.ConfigData.idOrgao;

        java.sql.ResultSet rs = null;
        String orgao_nome = null, orgao_cidade = null,  orgao_estado = null, img = null;
        byte[] logo = null;
        // The column positions read below follow this select list: 1 NOME, 2 BRASAO as bytes, 3
        // CIDADE, 4 ESTADO.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(orgao);
        rs = acesso.getQuery(sql);
        try
        {
            // The boolean from next() is ignored. With no matching row the getters throw, the
            // catch only logs, and the report is still built with null header values.
            rs.next();
            orgao_nome = rs.getString(1);
            orgao_cidade = rs.getString(3);
            orgao_estado = rs.getString(4);
            logo = rs.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        // The image is decoded only when BRASAO held bytes; otherwise the "logo" parameter is left
        // out of the map.
        ImageIcon ii = new ImageIcon();
        if (logo != null)
            ii.setImage(Toolkit.getDefaultToolkit().createImage(logo));

        String exec = AccountingDialogs.RefData.name + " - ";
        // Produces "<RefData.name> - <today>", with today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = exec + Util.parseSqlToBrDate(new Date());

        Map map = new HashMap();
        // For example, interval mode gives "PERIODO: <start> A <end>", and trimestre 7 gives "3º
        // TRIMESTRE - " followed by the exercise.
        if(porIntervaloDatas)
            map.put("exercicio", "PERIODO: " + dataInicioTexto + " A " + dataFimTexto);
        else
        {
            if(trimestre == 1)
                map.put("exercicio", "1º TRIMESTRE - " + AccountingDialogs.exercicio);
            else if(trimestre == 4)
                map.put("exercicio", "2º TRIMESTRE - " + AccountingDialogs.exercicio);
            else if(trimestre == 7)
                map.put("exercicio", "3º TRIMESTRE - " + AccountingDialogs.exercicio);
            else if(trimestre == 10)
                map.put("exercicio", "4º TRIMESTRE - " + AccountingDialogs.exercicio);
        }
            

        // Both "municipio" and "orgao" receive the organ NOME read above.
        map.put("municipio", orgao_nome);
        map.put("estado", orgao_estado);
        if (logo != null)
            map.put("logo", ii.getImage());
        map.put("orgao", orgao_nome);
        map.put("empresa", AccountingDialogs.getPartnerDescription());

        map.put("usuario_data", usuario_data);

        if (logo != null)
            map.put("img", img);

        if(comAssinaturas)
        {

            ResultSet rs2 = null;
            // The signature columns are mapped by position, so the select list order must match
            // indexes 1 to 7: ASSINATURA3 goes to "prefeito", CONTADOR to "contador",
            // CARGO_CONTADOR to "cargoContador", and so on.
            String sql2 = "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, SEC_EDUCACAO, CARGO_SEC_EDUCACAO, PRES_EDUCACAO, CARGO_PRES_EDUCACAO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
            rs2 = acesso.getQuery(sql2);
            try
            {

                rs2.next();

                // The publication value is passed through unchanged as typed by the caller.
                map.put("vlPublicacao", valorPublicacao);
                map.put("prefeito", rs2.getString(1));
                map.put("contador", rs2.getString(2));
                map.put("cargoContador", rs2.getString(3));
                map.put("secretarioE", rs2.getString(4));
                map.put("cargoSecretarioE", rs2.getString(5));
                map.put("presidenteE", rs2.getString(6));
                map.put("cargoPresidenteE", rs2.getString(7));
                
            }
            catch (Exception e)
            {
                System.out.println("Falha ao obter assinaturas. " + e);
            }
        }

        // Each list element is a Map whose keys (recurso, aplicacao, valor1–6, total1–6) are read
        // by the template as field names.
        List report = getReport(map);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(report);

        try
        { 
            // The compiled templates are loaded from /rpt on the classpath. A missing resource
            // gives a null stream, fillReport then fails, and the catch below shows the error
            // dialog.
            if(comAssinaturas)
                reportStream = this.getClass().getResourceAsStream("/rpt/aplicacao_vinculada_saude_publica.jasper");
            else
                reportStream = this.getClass().getResourceAsStream("/rpt/aplicacao_vinculada_saude.jasper");
            relatorio = JasperFillManager.fillReport(reportStream, map, ds);

            if(visualizar)
            {
                // With isExitOnClose set to false, closing the viewer does not end the
                // application.
                JasperViewer jviewer = new JasperViewer(relatorio, false);
                jviewer.setVisible(true);
            }
            else
            {
                // The dialog is hidden before printing; passing false to printReport prints
                // without showing a print dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(
                                                relatorio,
                                                false
                                              );
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        
        // Runs after both a successful fill and a caught failure.
        progresso.dispose();
    }
    

    /**
     * Returns one Map per application code found by the main query, in resource-then-application
     * order; an empty result gives an empty list. The total keys are running sums, so each row
     * holds the totals up to and including itself, and the last row holds the grand totals.
     */
    public List getReport(Map parametros)
    {
        int control = 0;
        List rptList = null;
        ResultSet rs;

        rptList = new ArrayList(50);

        // The progress counter rises by two per row, so 30 rows move it to 60 out of this maximum
        // of 100.
        progresso.setMaxProgress(100);

        String recorteSql = "";

        // Selects distinct application codes for this exercise and organ whose third character is
        // '3', linked to revenue entries whose parent code does not start with '9' and matches one
        // of the listed prefixes. Because of the join, ID_RECURSO equals ID_APLICACAO, and NOME is
        // the name of the ficha's own resource. Ordering by columns 1 and 2 keeps rows of the same
        // resource next to each other.
        String sql = "\nselect distinct r.ID_RECURSO, fh.ID_APLICACAO, fr.NOME"
                    +"\nfrom CONTABIL_FICHA_RECEITA fh"
                    +"\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO"
                    +"\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO"
                    +"\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA"
                    +"\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE"
                    +"\nwhere fh.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    +"\nand substring(fh.ID_APLICACAO from 3 for 1) in ('3')"
                    +"\nand substring(s.ID_RECEITA from 1 for 1) <> '9'"
                    +"\nand (substring(s.ID_RECEITA from 1 for 6) = '160005' or"
                    +"\nsubstring(s.ID_RECEITA from 1 for 8) in ('11211700', '17213300', '17230100', '17610100', '17620100', '17630100',"
                    +"\n'19113500', '24210100', '24220100', '24230100', '24710100', '24720100', '24730100'))"
                    +"\norder by 1,2";

        Connection conn = null;
        try
        {
          // This connection serves only the main query; the helpers called inside the loop run
          // their queries through acesso.getVector while this result set is still open.
          conn = acesso.novaTransacao();
          Statement stm = conn.createStatement();
          rs = stm.executeQuery(sql);

          double totalR1 = 0, totalR2 = 0, totalR3 = 0, totalR4 = 0, totalR5 = 0, totalR6 = 0;

          double subTotal = 0;
          double subTotal2 = 0;
          double subTotal3 = 0;
          double subTotal4 = 0;
          double subTotal5 = 0;
          double subTotal6 = 0;

          Map map = null;
          while (rs.next())
          {
              
              map = new HashMap(10);

                // The group label is chosen from the first two characters of the code.
                map.put("recurso", descricaoRecurso(rs.getString("ID_RECURSO")));
                // The first two characters of the code are dropped, so a code like "0131000" shows
                // as "31000 <NOME>".
                map.put("aplicacao", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME"));

                // The recorte text is appended directly after the WHERE conditions, which is why
                // it must begin with "and".
                subTotal = somarReceitasAplicacao("and fh.ID_APLICACAO = " + Util.quotarStr(rs.getString("ID_APLICACAO")));
                totalR1 += subTotal;
                map.put("valor1", subTotal);

                subTotal2 = somarSaldoRecurso("and l.ID_RECURSO = " + Util.quotarStr(rs.getString("ID_APLICACAO")));
                totalR2 += subTotal2;
                map.put("valor2", subTotal2);

                // One recorte is shared by the commitment, liquidation and payment sums: the
                // parent function code must start with "10", and the ficha must carry this
                // application.
                recorteSql = "\nand substring(fu.ID_FUNCAO from 1 for 2) = '10'"
                            +"\nand fh.ID_APLICACAO = " + Util.quotarStr(rs.getString("ID_APLICACAO"));
                subTotal3 = somarEmpenhos(recorteSql);
                totalR3 += subTotal3;
                map.put("valor3", subTotal3);

                subTotal4 = somarLiquidacoes(recorteSql);
                totalR4 += subTotal4;
                map.put("valor4", subTotal4);

                subTotal5 = somarPagamentosDespesa(recorteSql);
                totalR5 += subTotal5;
                map.put("valor5", subTotal5);
                progresso.setProgress(control++);

                // the line shows the receipts; the running total discounts the payments
                subTotal6 = somarReceitas(Util.quotarStr(rs.getString("ID_APLICACAO")), AccountingDialogs.ConfigData.idOrgao);
                // Both helpers insert plano without quoting it, so the argument is quoted here.
                // somarReceitas places it inside IN (...), and somarPagamentos places it after
                // "=", which needs exactly one value.
                totalR6 += subTotal6 - somarPagamentos(Util.quotarStr(rs.getString("ID_APLICACAO")), AccountingDialogs.ConfigData.idOrgao);
                map.put("valor6", subTotal6);

                progresso.setProgress(control++);

                // The current running totals are copied into every row, not only the last one.
                map.put("total1", totalR1);
                map.put("total2", totalR2);
                map.put("total3", totalR3);
                map.put("total4", totalR4);
                map.put("total5", totalR5);
                map.put("total6", totalR6);

                rptList.add(map);
              
          }

          // Closing the statement also releases the result set that belongs to it.
          rs.getStatement().close();
          
        }
        catch (SQLException ex)
        {
          // SQL errors come back as unchecked exceptions; getReport is called outside
          // exibirRelatorio's try block, so they reach the caller of exibirRelatorio.
          throw new RuntimeException(ex);
        }
        finally
        {
          try
          {
            // Runs whether the query succeeded or failed, releasing the connection from
            // novaTransacao.
            conn.close();
          }
          catch (SQLException e)
          {
            e.printStackTrace();
          }
        }

         return rptList;
    }

    /**
     * Only the first two characters count: "05..." maps to the federal transfers label, and any
     * prefix outside 01 to 07 maps to "?". A code shorter than two characters makes substring
     * throw.
     */
    private String descricaoRecurso(String cod)
    {
        if(cod.substring(0, 2).equals("01"))
            return "01 - RECURSOS PRÓPRIOS";
        else if(cod.substring(0, 2).equals("02"))
            return "02 - TRANSFERÊNCIAS E CONVÊNIOS ESTADUAIS - VINCULADOS";
        else if(cod.substring(0, 2).equals("03"))
            return "03 - RECURSOS PRÓPRIOS DE FUNDOS ESPECIAIS DE DESPESAS - VINCULADOS";
        else if(cod.substring(0, 2).equals("04"))
            return "04 - RECURSOS PRÓPRIOS DA ADMINISTRAÇÃO INDIRETA";
        else if(cod.substring(0, 2).equals("05"))
            return "05 - TRANSFERÊNCIAS E CONVÊNIOS FEDERAIS - VINCULADOS";
        else if(cod.substring(0, 2).equals("06"))
            return "06 - OUTRAS FONTES DE RECURSOS";
        else if(cod.substring(0, 2).equals("07"))
            return "07 - OPERAÇÕES DE CRÉDITOS";
        else
            return "?";

    }

    /**
     * Sums receipt entries on fichas whose application is among plano, which must already be a
     * quoted list. Quarter 1 covers months 1 to 3, while later quarters count from January, so
     * trimestre 4 covers months 1 to 6. In interval mode BETWEEN includes both end dates.
     */
    private double somarReceitas(String plano, String orgao)
    {
        Object[] linhaResultado;

        String filtro = "";

        if(porIntervaloDatas)
            filtro = "\nAND l.DATA BETWEEN " + dataInicialSql + " AND " + dataFinalSql;
        else
        {
            if(trimestre == 1)
                filtro = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            else if(trimestre == 4)
                filtro = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            else if(trimestre == 7)
                filtro = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            else if(trimestre == 10)
                filtro = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L"
               + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
               + "\nWHERE "
               + "\nL.ID_ORGAO = " + Util.quotarStr(orgao)
               + "\nAND L.ID_EXERCICIO = " + AccountingDialogs.exercicio
               + "\nAND fh.ID_APLICACAO IN (" + plano + ")" + filtro;

         // SQL SUM returns exactly one row even when nothing matches, with NULL in that case;
         // column 0 of that first row is passed to Util.extrairDouble as it is.
         linhaResultado = (Object[])acesso.getVector(sql).get(0);

         double val = 0;
         val = Util.extrairDouble(linhaResultado[0]);

         return val;
    }

    /**
     * Sums payments on commitments whose expense ficha has the given application; the period
     * filter applies to the payment date.
     */
    private double somarPagamentos(String plano, String orgao)
    {
        Object[] linhaResultado;

        String filtro = "";

        if(porIntervaloDatas)
            filtro = "\nAND p.DATA BETWEEN " + dataInicialSql + " AND " + dataFinalSql;
        else
        {
            if(trimestre == 1)
                filtro = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 3";
            else if(trimestre == 4)
                filtro = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
            else if(trimestre == 7)
                filtro = " AND EXTRACT(MONTH FROM p.DATA) <= 9";
            else if(trimestre == 10)
                filtro = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
        }

        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p"
                    +"\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO"
                    +"\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                    +"\nwhere "
                    +"\np.ID_ORGAO = " + Util.quotarStr(orgao)
                    +"\nand p.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    +"\nand FH.ID_APLICACAO = " + plano + filtro;

         linhaResultado = (Object[])acesso.getVector(sql).get(0);

         double val = 0;
         val = Util.extrairDouble(linhaResultado[0]);

         return val;
    }

    /**
     * Walks the revenue hierarchy four levels up (r, s, a, ru) and leaves out entries whose
     * top-level code starts with 95 or 97. The inner joins drop entries that lack any of those
     * ancestors. Every quarter here counts from January: trimestre 1 covers months 1 to 3.
     */
    private double somarReceitasAplicacao(String recorte)
    {
        Object[] linhaResultado;
        String filtro = "";

        if(porIntervaloDatas)
            filtro = "\nAND l.DATA BETWEEN " + dataInicialSql + " AND " + dataFinalSql;
        else
        {
            if(trimestre == 1)
                filtro = " and extract(month from l.DATA) <= 3";
            else if(trimestre == 4)
                filtro = " and extract(month from l.DATA) <= 6";
            else if(trimestre == 7)
                filtro = " and extract(month from l.DATA) <= 9";
            else if(trimestre == 10)
                filtro = " and extract(month from l.DATA) <= 12";
        }


        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l"
                    +"\nleft join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO"
                    +"\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA"
                    +"\ninner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE"
                    +"\ninner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE"
                    +"\ninner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE"
                    +"\nwhere l.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    +"\nand l.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    +"\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') "+ "\n" + filtro + recorte;

         linhaResultado = (Object[])acesso.getVector(sql).get(0);

         double val = 0;
         val = Util.extrairDouble(linhaResultado[0]);

         return val;
    }
    
    /**
     * Has no date filter: it sums the stored resource balance for the whole exercise, filtered
     * only by exercise and the caller's recorte on l.ID_RECURSO.
     */
    private double somarSaldoRecurso(String recorte)
    {
        Object[] linhaResultado;

        String sql = "select sum(l.VALOR) from CONTABIL_RECURSO_SALDO l"
                    +"\nwhere l.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + recorte;

         linhaResultado = (Object[])acesso.getVector(sql).get(0);

         double val = 0;
         val = Util.extrairDouble(linhaResultado[0]);
         
         return val;
    }

    /**
     * Counts only commitments of type EMO or EOA. The function filter in recorte reaches fu
     * through the ficha's function and its parent, joined with left joins.
     */
    private double somarEmpenhos(String recorte)
    {
        Object[] linhaResultado;
        String filtro = "";
        
        if(porIntervaloDatas)
            filtro = "\nAND e.DATA BETWEEN " + dataInicialSql + " AND " + dataFinalSql;
        else
        {
            if(trimestre == 1)
                filtro = " and extract(month from e.DATA) between 1 AND 3";
            else if(trimestre == 4)
                filtro = " and extract(month from e.DATA) <= 6";
            else if(trimestre == 7)
                filtro = " and extract(month from e.DATA) <= 9";
            else if(trimestre == 10)
                filtro = " and extract(month from e.DATA) <= 12";
        }        

          String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e"
                      +"\nleft join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                      +"\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                      +"\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                      +"\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                      +"\nwhere E.TIPO_DESPESA in ('EMO', 'EOA')"
                      +"\nand e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                      +"\nand e.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + filtro + recorte;

         linhaResultado = (Object[])acesso.getVector(sql).get(0);

         double val = 0;
         val = Util.extrairDouble(linhaResultado[0]);
         
         return val;
    }

     /**
      * Accepts four commitment types, adding SEO and SOA to the two used in somarEmpenhos, and
      * sums liquidation values through their commitment and ficha.
      */
     private double somarLiquidacoes(String recorte)
    {
        Object[] linhaResultado;
        String filtro = "";

        if(porIntervaloDatas)
            filtro = "\nAND l.DATA BETWEEN " + dataInicialSql + " AND " + dataFinalSql;
        else
        {
            if(trimestre == 1)
                filtro = " and extract(month from e.DATA) between 1 AND 3";
            else if(trimestre == 4)
                filtro = " and extract(month from e.DATA) <= 6";
            else if(trimestre == 7)
                filtro = " and extract(month from e.DATA) <= 9";
            else if(trimestre == 10)
                filtro = " and extract(month from e.DATA) <= 12";
        }

        String sql = "select sum(l.VALOR) from CONTABIL_LIQUIDACAO l"
                    +"\nleft join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                    +"\nleft join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                    +"\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                    +"\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                    +"\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                    +"\nwhere E.TIPO_DESPESA in ('EMO', 'SEO', 'EOA', 'SOA')"
                    +"\nand e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    +"\nand e.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + filtro + recorte;
         

         linhaResultado = (Object[])acesso.getVector(sql).get(0);

         double val = 0;
         val = Util.extrairDouble(linhaResultado[0]);

         return val;
    }

     /**
      * Uses the same joins and types as somarLiquidacoes, summing payment values instead; in
      * interval mode the payment date is filtered.
      */
     private double somarPagamentosDespesa(String recorte)
    {
        Object[] linhaResultado;
        String filtro = "";

        if(porIntervaloDatas)
            filtro = "\nAND p.DATA BETWEEN " + dataInicialSql + " AND " + dataFinalSql;
        else
        {
            if(trimestre == 1)
                filtro = " and extract(month from e.DATA) between 1 AND 3";
            else if(trimestre == 4)
                filtro = " and extract(month from e.DATA) <= 6";
            else if(trimestre == 7)
                filtro = " and extract(month from e.DATA) <= 9";
            else if(trimestre == 10)
                filtro = " and extract(month from e.DATA) <= 12";
        }

        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p"
                    +"\nleft join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO"
                    +"\nleft join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                    +"\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                    +"\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                    +"\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                    +"\nwhere E.TIPO_DESPESA in ('EMO', 'SEO', 'EOA', 'SOA')"
                    +"\nand e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    +"\nand e.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + filtro + recorte;

         linhaResultado = (Object[])acesso.getVector(sql).get(0);

         double val = 0;
         val = Util.extrairDouble(linhaResultado[0]);

         return val;
    }

}
