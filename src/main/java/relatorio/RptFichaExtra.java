/*
 * Builds and shows, or prints, a Jasper report of extra-budget ledger accounts ("fichas extra")
 * for one organ and fiscal year, over a range of account ids and a date range. The constructor
 * stores the filters and shows a progress dialog. exibirRelatorio calls getRelatorio, which
 * queries each account and its movements in the period and turns them into Tabela beans with a
 * running balance. It then adds header data from CONTABIL_ORGAO and fills /rpt/fichaextra.jasper.
 * The three soma* helpers give each account's totals from before the start date, which seed its
 * opening balance.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptFichaExtra 
{
    /**
     * Database access used for every query in this class: the organ header, the account list, the
     * movement union and the prior-period sums.
     */
    private Acesso conexao;
    /**
     * Shared by the whole run: created in the constructor, advanced once per account in
     * getRelatorio, and hidden or disposed in exibirRelatorio.
     */
    private DlgProgresso progresso;
    private String texto = "";
    private int numero;
    private String rotulo;
    /**
     * Kept in the user's text form and shown as-is in the report title; every SQL use goes through
     * Util.parseSqlDate first.
     */
    private String dataInicial;
    private String dataFinal;
    /**
     * Inclusive bounds on ID_EXTRA, since they are used in a SQL BETWEEN.
     */
    private int extraInicial;
    private int extraFinal;
    /**
     * True opens a JasperViewer window; false sends the report straight to the printer.
     */
    private Boolean visualizar = true;
    
    /**
     * Stores the filters and shows the progress dialog at once, so it is on screen before
     * exibirRelatorio starts the queries.
     */
    public RptFichaExtra(Dialog pai, Acesso conexao, Boolean visualizar, String dataIni, String dataFim, int ficIni, int ficFim) 
    {
        this.conexao = conexao;
        this.visualizar = visualizar;
        this.numero = numero;
        this.dataInicial = dataIni;
        this.dataFinal = dataFim;
        this.extraInicial = ficIni;
        this.extraFinal = ficFim;
        
        // Starts with zero bounds; getRelatorio sets the maximum to the number of accounts once it
        // has that count.
        progresso = new DlgProgresso(pai, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog right away through its Graphics, rather than waiting for a later
        // repaint from the event queue.
        progresso.update(progresso.getGraphics());        
    }    
    
    /**
     * Builds the bean list first, then reads the organ header, fills the compiled report and shows
     * or prints it. It always disposes the progress dialog at the end, even if filling fails.
     */
    public void exibirRelatorio() 
    {
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;        
        
        java.util.Map parametros = new java.util.HashMap();
        // All data queries run here, while the progress dialog is still visible.
        java.util.List lista = getRelatorio(parametros);
        
        JRDataSource jrds = new JRBeanCollectionDataSource(lista);    
        
        // Fetches the organ's name, coat of arms image bytes, city and state for the report
        // header.
        String SQL = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        
        EddyDataSource.Query con = conexao.newQuery(SQL);
                
        byte[] brasao = null;
        
        try
        {
            // Only the first row is read. If the query fails, the header fields stay null and the
            // report is still filled without them.
            con.next();
            orgao = con.getString(1);
            cidade = con.getString(3);
            estado = con.getString(4);
            brasao = con.getBytes(2);
        }
        catch(Exception erro)
        {
            System.out.println("Falha ao obter orgao. " + erro);
        }
            
        ImageIcon icon = new ImageIcon();
        
        // The byte array is decoded by the AWT toolkit. Without an image, the "logo" parameter is
        // simply left out of the map.
        if(brasao != null)
            icon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        
        // Footer text: the user name, " - ", then the current date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = AccountingDialogs.RefData.name + " - ";

        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        parametros.put("titulo", "PERÍODO: " + dataInicial + " à " + dataFinal);
        parametros.put("municipio", cidade);

        if(brasao != null)
            parametros.put("logo", icon.getImage());

        parametros.put("orgao", orgao);
        parametros.put("empresa", AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        
        if(brasao != null)
            parametros.put("img", null);
        
        JasperPrint print = null;
        
        try
        {
            // Loads the compiled template from the classpath, so it must be packaged at
            // /rpt/fichaextra.jasper. Bean properties become report fields through their getter
            // names.
            print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/fichaextra.jasper"), parametros, jrds);   
            
            // The false argument keeps the JVM running when the viewer window is closed.
            if(visualizar)
                new JasperViewer(print, false).setVisible(true);
            else
            {
                // Hides the progress dialog before printing. The false argument to printReport
                // prints without showing a printer dialog.
                progresso.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }        
        }
        catch(Exception erro)
        {
            // Any failure while filling, viewing or printing ends here: the user gets a generic
            // error dialog and the exception goes only to standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);    
            System.out.println("Falha ao gerar relatorio. " + erro);
        }

        progresso.dispose();
    }
    
    @SuppressWarnings("empty-statement")
    public java.util.List getRelatorio(java.util.Map parametros) 
    {                        
        java.util.List relatorio = new java.util.ArrayList();
                        
        double vlTotReceitaRee = 0;  
        double vlTotReceitaRea = 0; 
        double vlTotSaldo = 0;
        double vlTotDespesa = 0;
        double vlTotCancelado = 0;
        
        // Selects type-'E' extra accounts of the current year and organ. The LEFT JOIN keeps
        // accounts without a matching chart-of-accounts row, and those get a null ID_PLANO.
        String SQL = "SELECT FH.ID_EXTRA, FH.NOME, FH.VL_ANTERIOR, P.ID_PLANO, FH.ID_TITULO\n" +
        "FROM CONTABIL_FICHA_EXTRA FH\n" +
        "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n" + 
        "WHERE FH.TIPO_FICHA = 'E' AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
        "AND FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
        "AND FH.ID_EXTRA BETWEEN " + extraInicial + " AND " + extraFinal + "\n" +
        "ORDER BY FH.ID_EXTRA";
        
        System.out.println(SQL);

        EddyDataSource.Query ficha = conexao.newQuery(SQL);
       
        Tabela rel = null;
        
        // One progress step per account row, not per movement.
        progresso.setMaxProgress(ficha.getRowCount());
        
        int X = 0;
        EddyDataSource.Query con; 
        
        while(ficha.next())
        {
            // Set before X is incremented, so the bar shows how many accounts are already
            // finished.
            progresso.setProgress(X);
            
            X++;
            
            double vlTotReceitaRee2 = 0;  
            double vlTotReceitaRea2 = 0; 
            double vlTotSaldo2 = 0;
            double vlTotDespesa2 = 0;
            double vlTotCancelado2 = 0;
            
            // Opening value stored on the account itself; it feeds vl_total_anterior on each
            // movement row.
            double vlAnterior = ficha.getDouble("VL_ANTERIOR");
            
            // Four branches share one 8-column shape, and the literal TIPO tells them apart. 0 is
            // REE/REA revenue entries, 1 is payments of EME/EEA/SEE/SEA commitments, 2 is payments
            // of EMR/ERA/SER/SRA commitments, and 3 is variations. ORDER BY 3,2,1 sorts by date,
            // then type, then id. Plain UNION collapses rows that are identical in all eight
            // columns.
            SQL = "SELECT L.ID_LANCTO, '0' AS TIPO, L.DATA, '0' AS ID_EMPENHO, L.ID_EXTRA, " +
            "cast(L.TIPO as varchar(3)) AS TIPO_DESPESA, cast(L.CREDOR  as varchar(100)) AS NOME, L.VALOR FROM CONTABIL_LANCTO_RECEITA L\n" +
            "WHERE L.TIPO IN ('REE', 'REA') AND L.ID_EXTRA = " + ficha.getInt("ID_EXTRA") +"\n" + 
            "AND L.DATA BETWEEN " + Util.parseSqlDate(dataInicial) + " AND " + Util.parseSqlDate(dataFinal) + "\n" +
            "AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +

            "UNION" + "\n" + 

            "SELECT P.ID_PAGTO, '1' AS TIPO, P.DATA, E.ID_EMPENHO, E.ID_FICHA, cast(P.ANULACAO as varchar(3)), cast(F.NOME  as varchar(100)), P.VALOR FROM CONTABIL_PAGAMENTO P" + "\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO" + "\n" +
            "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" + "\n" +
            "WHERE E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND E.ID_EXTRA = " + ficha.getInt("ID_EXTRA") + "\n" +
            "AND P.DATA BETWEEN " + Util.parseSqlDate(dataInicial) + " AND " + Util.parseSqlDate(dataFinal) + "\n" +
            "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +

            "UNION" + "\n" +

            "SELECT P.ID_PAGTO, '2' AS TIPO, P.DATA, E.ID_EMPENHO, E.ID_FICHA, cast(P.ANULACAO as varchar(3)), cast(F.NOME  as varchar(100)), P.VALOR FROM CONTABIL_PAGAMENTO P" + "\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO" + "\n" +
            "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" + "\n" +
            "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND E.ID_EXTRA = " + ficha.getInt("ID_EXTRA") + "\n" +
            "AND P.DATA BETWEEN " + Util.parseSqlDate(dataInicial) + " AND " + Util.parseSqlDate(dataFinal) + "\n" +
            "AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND P.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +

            "UNION" + "\n" + 

            "SELECT V.ID_VARIACAO, '3' AS TIPO, V.DATA, V.ID_EMPENHO, V.ID_FICHA, cast(V.TIPO_FICHA as varchar(3)), cast(F.NOME  as varchar(100)), V.VALOR FROM CONTABIL_VARIACAO V\n" +
            "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = V.ID_EXTRA AND F.TIPO_FICHA = V.TIPO_FICHA AND F.ID_EXERCICIO = V.ID_EXERCICIO AND F.ID_ORGAO = V.ID_ORGAO\n" +
            "WHERE V.ID_EXTRA = " + ficha.getInt("ID_EXTRA") + "\n" +
            "AND V.DATA BETWEEN " + Util.parseSqlDate(dataInicial) + " AND " + Util.parseSqlDate(dataFinal) + "\n" +
            "AND V.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND V.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
            "ORDER BY 3,2,1";
            
            System.out.println(SQL);
            
            // Used only to test whether the account has any movement in the period.
            con = conexao.newQuery(SQL);

            rel = new Tabela();
            
            double vlAnt = ficha.getDouble("VL_ANTERIOR");

            // No movement: emits one row with the opening value, the no-movement text, a blank
            // month and zero totals. Dia is never set here, so it stays 0.
            if(!con.next())
            {
                rel = new Tabela();
                
                rel.setAnterior(vlAnt);
                rel.setFicha(Util.mascarar("000",ficha.getString("ID_EXTRA")));
                rel.setNome(ficha.getString("NOME"));    
                rel.setMes("");
                rel.setExercicio(String.valueOf(AccountingDialogs.exercicio));
                rel.setReceita(0);
                rel.setHistorico("NÃO HOUVE MOVIMENTAÇÃO NESTE PERÍODO");
                rel.setSaldo(0);
                
                rel.setVl_total_anterior(0);
                rel.setVl_total_receita(0);
                rel.setVl_total_saldo(0);
                rel.setVl_total_despesa(0);
                rel.setVl_total_cancelado(0);
                
                relatorio.add(rel);
            }
            else
            {
                // The query is run again because next() above already consumed the first row; a
                // fresh cursor lets the loop start from that row.
                con = conexao.newQuery(SQL);
                
                // The three sums cover only dates before dataInicial. They give the balance at the
                // start of the period, and they also start the period's running totals.
                double vlSomaReceitas = somaReceitas(ficha.getInt("ID_EXTRA"), Util.parseSqlDate(dataInicial));
                
                double vlSomaCancelado = somaVariacoes(ficha.getInt("ID_EXTRA"), Util.parseSqlDate(dataInicial));
                
                double vlSomaDespesas = somaPagamentos(ficha.getInt("ID_EXTRA"), Util.parseSqlDate(dataInicial));
                
                double vlTotSaldoAnt = 0;
                
                // For example, VL_ANTERIOR 1000, earlier revenue 300, earlier payments 200 and
                // earlier variations 50 give 1000 + 300 - (200 + 50) = 1050. Prior variations are
                // always subtracted here.
                vlTotSaldoAnt = vlAnt + vlSomaReceitas - (vlSomaDespesas + vlSomaCancelado);
                
                while(con.next())
                {
                    rel = new Tabela();
                    rel.setAnterior(vlAnt);
                    rel.setFicha(Util.mascarar("000",ficha.getString("ID_EXTRA")));

                    rel.setNome(ficha.getString("NOME"));           
                    rel.setDia(Util.getDia(con.getDate("DATA")));
                    rel.setMes(nomeMes(Util.getMes(con.getDate("DATA"))));
                    rel.setExercicio(String.valueOf(AccountingDialogs.exercicio));

                    // Revenue adds to both the revenue total and the running balance. A row of 100
                    // on top of 1050 shows a balance of 1150.
                    if(con.getInt("TIPO") == 0)
                    {
                        rel.setReceita(con.getDouble("VALOR"));
                        rel.setHistorico(historicoMovimento(con.getInt("TIPO"), con.getString("TIPO_DESPESA")));                          
                        vlSomaReceitas += con.getDouble("VALOR");
                        vlTotSaldoAnt += con.getDouble("VALOR");
                        rel.setSaldo(vlTotSaldoAnt);
                    }
                    else if(con.getInt("TIPO") == 1)
                    {
                        rel.setDespesa(con.getDouble("VALOR"));
                        // The history text is the type label, the commitment number padded to four
                        // digits, and the supplier name.
                        rel.setHistorico(historicoMovimento(con.getInt("TIPO"), con.getString("TIPO_DESPESA")) + Util.formatar("0000", con.getInt("ID_EMPENHO")) + " " + con.getString("NOME")); 
                        vlSomaDespesas += con.getDouble("VALOR");
                        vlTotSaldoAnt -= con.getDouble("VALOR");
                        rel.setSaldo(vlTotSaldoAnt);
                    }
                    else if(con.getInt("TIPO") == 2)
                    {
                        // Type 2 is handled the same way as type 1, but historicoMovimento returns
                        // an empty label for it, so the text starts with the commitment number.
                        rel.setDespesa(con.getDouble("VALOR"));
                        rel.setHistorico(historicoMovimento(con.getInt("TIPO"), con.getString("TIPO_DESPESA")) + Util.formatar("0000", con.getInt("ID_EMPENHO")) + " " + con.getString("NOME")); 
                        vlSomaDespesas += con.getDouble("VALOR");
                        vlTotSaldoAnt -= con.getDouble("VALOR");
                        rel.setSaldo(vlTotSaldoAnt);
                    }
                    else if(con.getInt("TIPO") == 3)
                    {
                        // Variation rows show the account name from the joined
                        // CONTABIL_FICHA_EXTRA as their history.
                        rel.setCancelado(con.getDouble("VALOR"));
                        rel.setHistorico(con.getString("NOME"));
                        vlSomaCancelado += con.getDouble("VALOR");

                        // The direction depends on the account. It adds when the plan code starts
                        // with "112" or ID_TITULO is 1, and subtracts otherwise. The length check
                        // guards substring(0,3) against codes shorter than three characters.
                        if(ficha.getString("ID_PLANO") != null && ficha.getString("ID_PLANO").length() > 2 && ficha.getString("ID_PLANO").substring(0,3).equals("112"))
                            vlTotSaldoAnt += con.getDouble("VALOR");
                        else if (ficha.getInt("ID_TITULO") == 1)
                            vlTotSaldoAnt += con.getDouble("VALOR");
                        else
                            vlTotSaldoAnt -= con.getDouble("VALOR");
                        
                        rel.setSaldo(vlTotSaldoAnt);
                    }

                    // Each row carries the cumulative totals up to and including itself, so the
                    // last row of an account holds that account's totals for the whole run.
                    rel.setVl_total_anterior(vlAnterior);
                    rel.setVl_total_receita(vlSomaReceitas); 
                    rel.setVl_total_saldo(vlTotSaldoAnt); 
                    rel.setVl_total_despesa(vlSomaDespesas); 
                    rel.setVl_total_cancelado(vlSomaCancelado); 

                    relatorio.add(rel);
                }
            }
        }
        
        return relatorio;
    }
    
    /**
     * Sums the account's variations dated before dataIni in the current year and organ. It returns
     * 0 when the query yields no row.
     */
    private double somaVariacoes(int extra, String dataIni)
    {
        String SQL = "SELECT SUM(V.VALOR) FROM CONTABIL_VARIACAO V\n" + 
         "WHERE V.ID_EXTRA = " + extra + " AND V.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND V.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND V.DATA < " + dataIni;

         EddyDataSource.Query query = conexao.newQuery(SQL);             

          return (query.next()) ? query.getDouble(1) : 0;
    }
    
    /**
     * Sums payments dated before dataIni on EME/EEA/SEE/SEA commitments linked to this extra
     * account. The year and organ filters are applied to the commitment, not the payment.
     */
    private double somaPagamentos(int extra, String dataIni)
    {
        String SQL = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P" + "\n" +
        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO" + "\n" +
        "WHERE E.ID_EXTRA = " + extra + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA')" +
        "AND P.DATA < " + dataIni;

        EddyDataSource.Query query = conexao.newQuery(SQL);

        return (query.next()) ? query.getDouble(1) : 0;
    }
    
    /**
     * Sums REE and REA revenue entries dated before dataIni for the account, year and organ.
     */
    private double somaReceitas(int extra, String dataIni)
    {
        String SQL = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L" + "\n" +
        "WHERE L.ID_EXTRA = " + extra + " AND L.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND L.TIPO IN ('REE', 'REA')" +
        "AND L.DATA < " + dataIni;
                
         EddyDataSource.Query query = conexao.newQuery(SQL);

         return (query.next()) ? query.getDouble(1) : 0;
    }
    
    /**
     * Maps a movement type and subtype to a history label. Any type other than 0 or 1 gets an
     * empty string. For types 0 and 1 the subtype must be non-null, because equals and trim are
     * called on it.
     */
    private String historicoMovimento(int tipo, String subtipo)
    {
        if(tipo == 0)
        {
            // Only an exact "REE" counts as revenue; REA or any other value is labelled as
            // annulled.
            if(subtipo.equals("REE"))
                return "RECEITA EXTRA DO DIA"; 
            else
                return "RECEITA EXTRA ANULADA";
        }
        else if(tipo ==1)
        {
            // Trimmed because the subtype is cast to varchar(3); only "N" is treated as a plain
            // payment.
            if(subtipo.trim().equals("N"))
                return "PAGO EXTRA EMPENHO No. "; 
            else
                return "ANULADO PAGTO EMPENHO No.";
        }
        else
            return "";
    }
    
    /**
     * Turns a month number from 1 to 12 into a three-letter Portuguese abbreviation; any other
     * value gives "".
     */
    private String nomeMes(int mes)
    {
        switch(mes)
	{	
            case 1: return "JAN";
            case 2: return "FEV"; 
            case 3: return "MAR"; 
            case 4: return "ABR"; 
            case 5: return "MAI"; 
            case 6: return "JUN"; 
            case 7: return "JUL"; 
            case 8: return "AGO"; 
            case 9: return "SET"; 
            case 10: return "OUT"; 
            case 11: return "NOV"; 
            case 12: return "DEZ"; 
            default : return "";
	}
    }
    
    /**
     * One row of the report, read by JRBeanCollectionDataSource through its getters. The
     * underscore names such as getVl_total_saldo set the field names the template must use
     * (vl_total_saldo).
     */
    public class Tabela
    {
        private String ficha;
        private int dia;
        private String mes;
        private String exercicio;
        private String nome;
        private String historico;
        /**
         * The account's opening value, repeated on every row of that account.
         */
        private double anterior;
        private double cancelado;
        private double receita;
        private double despesa;
        /**
         * Running balance after this row's movement.
         */
        private double saldo;
        /**
         * These totals are cumulative up to this row, not per-row amounts; getRelatorio sets them
         * to zero on placeholder rows.
         */
        private double vlTotalAnterior;
        private double vlTotalCancelado;
        private double vlTotalReceita;
        private double vlTotalDespesa;
        private double vlTotalSaldo;
     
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

        public String getExercicio() {
            return exercicio;
        }
        public void setExercicio(String exercicio) {
            this.exercicio = exercicio;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }
        
        public String getHistorico() {
            return historico;
        }
        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public double getAnterior() {
            return anterior;
        }

        public void setAnterior(double anterior) {
            this.anterior = anterior;
        }
        public double getCancelado() {
            return cancelado;
        }

        public void setCancelado(double cancelado) {
            this.cancelado = cancelado;
        }
        public double getReceita() {
            return receita;
        }

        public void setReceita(double receita) {
            this.receita = receita;
        }
        public double getDespesa() {
            return despesa;
        }

        public void setDespesa(double despesa) {
            this.despesa = despesa;
        }
        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }
        public double getVl_total_anterior() {
            return vlTotalAnterior;
        }

        public void setVl_total_anterior(double vlTotalAnterior) {
            this.vlTotalAnterior = vlTotalAnterior;
        }

        public double getVl_total_cancelado() {
            return vlTotalCancelado;
        }
        public void setVl_total_cancelado(double vlTotalCancelado) {
            this.vlTotalCancelado = vlTotalCancelado;
        }

        public double getVl_total_receita() {
            return vlTotalReceita;
        }

        public void setVl_total_receita(double vlTotalReceita) {
            this.vlTotalReceita = vlTotalReceita;
        }

        public double getVl_total_despesa() {
            return vlTotalDespesa;
        }
        public void setVl_total_despesa(double vlTotalDespesa) {
            this.vlTotalDespesa = vlTotalDespesa;
        }
        
        public double getVl_total_saldo() {
            return vlTotalSaldo;
        }
        public void setVl_total_saldo(double vlTotalSaldo) {
            this.vlTotalSaldo = vlTotalSaldo;
        }
    }
}
