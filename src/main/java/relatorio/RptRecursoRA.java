/*
 * Builds a balance report for each bank account and resource of the configured órgão over a date
 * range. getReport lists every account joined with each linked resource. For each pair it runs
 * single-value SUM queries for opening balance, revenue, transfers, payments and commitments, then
 * derives balances from them in memory. exibirRelatorio reads the órgão header data, builds the
 * period and balance-label parameters, fills a compiled Jasper template from the row maps, and
 * then shows or prints the result. The dates and account filter are fixed at construction and
 * reach every helper through periodo(). The constructor's progress dialog is advanced by getReport
 * and disposed by exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.Toolkit;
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

public class RptRecursoRA {
    private Acesso acesso;
    private DlgProgresso progressDialog;
    private Boolean visualizar = true;
    /**
     * The period bounds are kept as received; single quotes are stripped wherever they are used,
     * so the values may arrive quoted or bare.
     */
    private String dataInicio;
    private String dataFim;
    /**
     * A positive value restricts the report to that account; zero or a negative value includes
     * every account of the órgão.
     */
    private int idConta;
    /**
     * When false, the transfer columns valor11 and valor12 are set to 0.0 without running their
     * queries.
     */
    private boolean mostrarTransferencias;
    
    public RptRecursoRA(Dialog parent, Acesso acesso, Boolean visualizar, String dataInicio, String dataFim, int id_conta, boolean mostrarTransfer) {
        super();
        this.acesso = acesso;
        this.visualizar = visualizar;
        idConta = id_conta;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        mostrarTransferencias = mostrarTransfer;
        
        // The dialog is shown and painted at once, before any query runs; exibirRelatorio disposes
        // it at the end.
        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
    }
    
    public void exibirRelatorio()
    {
        Image brasao = null;
        String municipio = null;
        String estado = null;
        String orgao = null;
        
         String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        
        // Only the first row is read; a missing row or a failed read is logged and leaves the
        // header fields null.
        ResultSet rs = acesso.getQuery(sql);
        byte []imageBytes = null;
        
        try
        {
            rs.next();
            orgao = rs.getString(1);
            municipio = rs.getString(3);
            estado = rs.getString(4);
            imageBytes = rs.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        ImageIcon imageIcon = new ImageIcon();
        
        if(imageBytes!=null)
        {
            imageIcon.setImage(Toolkit.getDefaultToolkit().createImage(imageBytes));
        }
        
        //Dados do header
        String usuario = AccountingDialogs.RefData.name + " - ";
        String dataHoje = Util.parseSqlToBrDate(new Date());
        String usuarioData = usuario + dataHoje;
        
        // The "exercicio" key carries the text "Período:start a end" rather than a year, with both
        // dates stripped of quotes and converted to Brazilian format.
        Map parameters = new HashMap();
        
       // incluindo parâmetros
            
        parameters.put("exercicio", "Período:" + Util.parseSqlToBrDate(dataInicio.replace("'", "")) + " a " + Util.parseSqlToBrDate(dataFim.replace("'", "")));
        parameters.put("municipio", orgao);
        parameters.put("estado", estado);
       
        if(imageBytes!=null )
        {
            parameters.put("logo", imageIcon.getImage());
        }
        
        parameters.put("orgao", orgao);
        parameters.put("empresa", AccountingDialogs.getPartnerDescription());
        parameters.put("usuario_data", usuarioData);
        
        // The opening-balance label refers to the last day of the previous exercise: exercise N
        // yields 31/12/(N-1). texto6, texto8 and texto9 label the derived balances valor6, valor8
        // and valor9 as of the period end.
        int exercicio = AccountingDialogs.exercicio - 1;
        parameters.put("texto0", "SALDO DA CONTA EM 31/12/" + exercicio + ": ");
        parameters.put("texto6", "SALDO EM RELAÇÃO AOS PAGTOS ATÉ " + Util.parseSqlToBrDate(dataFim.replace("'", "")) + ": ");
        parameters.put("texto8", "SALDO EM RELAÇÃO A EMPENHADA ATÉ " + Util.parseSqlToBrDate(dataFim.replace("'", "")) + ": ");
        parameters.put("texto9", "SALDO EM RELAÇÃO A EMP.E PAGTO RESTOS ATÉ:" + Util.parseSqlToBrDate(dataFim.replace("'", "")) + ": ");
        
        if(imageBytes!=null ) parameters.put("img", brasao);
        
        // preenchendo os parâmetros
        List resultado = getReport(parameters);
        
        // Construindo o jasper
        JRBeanCollectionDataSource beanColDataSource = new JRBeanCollectionDataSource(resultado);
        
        JasperPrint print = null;

        try {
            // Each row is a Map keyed banco, conta, recurso and valor0 to valor12, and the
            // template's fields must match those keys.
            print = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/recurso_ra.jasper"), parameters, beanColDataSource);
            if(visualizar)
            {
                // The false argument keeps the application running when the viewer closes.
                JasperViewer jViewer = new JasperViewer(print, false);
                jViewer.setVisible(true);
            }
            else
            {
                // The dialog is hidden before printing, and false skips the printer selection
                // dialog.
                progressDialog.setVisible(false);
                JasperPrintManager.printReport(print, false);
            }
        }
        catch(Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progressDialog.dispose();
    }
  
    /**
     * Walks every account and resource pair of the órgão, or of one account, ordered by account
     * and then resource, so an account with several resources yields several rows. For each row it
     * issues up to nine aggregate queries through acesso.getVector, while the outer result set
     * stays open on its own connection. The returned list holds one HashMap per pair.
     */
    public List getReport(Map parametros)
    {
        int i = 0;
        ResultSet rsEmp;
        double valor = 0.0D;
        
        List listaApagar = new ArrayList(50);
        // The progress maximum is fixed at 500 and does not depend on the number of rows returned.
        progressDialog.setMaxProgress(500);
        
        String filtroConta = "";
        
        // The account id is an int and is concatenated directly into the filter.
        if(idConta > 0) filtroConta = "\nand c.ID_CONTA = " + idConta;
        
        String sql = "select c.ID_CONTA, c.AGENCIA||'-'||c.NUMERO as NUMERO, c.NOME, r.ID_RECURSO, r.NOME as RECURSO, b.NOME as BANCO\n" +
                    "from CONTABIL_CONTA c\n" +
                    "inner join CONTABIL_CONTA_RECURSO cr on cr.ID_CONTA = c.ID_CONTA and cr.ID_ORGAO = c.ID_ORGAO\n" +
                    "inner join CONTABIL_RECURSO r on r.ID_RECURSO = cr.ID_RECURSO\n" +
                    "inner join CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO\n" +
                    "where c.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + filtroConta + "\n" +
                    "order by 1, 4";
        
        Connection con = null;
        
        try
        {
                // The pair query runs on a connection from novaTransacao, while the helpers run
                // their own queries through acesso.getVector, so rsEmp is not disturbed as they
                // run.
                con = acesso.novaTransacao();
                Statement stmt = con.createStatement(); 
                rsEmp = stmt.executeQuery(sql);

                while(rsEmp.next())
                {
                    progressDialog.setProgress(i);
                    Map tabela = new HashMap(10);

                    tabela.put("banco", rsEmp.getString("BANCO")); 
                    // The conta label reads "id name agency-number", with NUMERO built in SQL as
                    // AGENCIA||'-'||NUMERO.
                    tabela.put("conta", rsEmp.getString("ID_CONTA") + " " + rsEmp.getString("NOME") + " " + rsEmp.getString("NUMERO"));
                    tabela.put("recurso", rsEmp.getString("ID_RECURSO") + " " + rsEmp.getString("RECURSO"));

                    // The opening balance depends only on the account, so valor0 repeats on every
                    // resource row of the same account.
                    valor = getSaldoInicial(rsEmp.getInt("ID_CONTA"));
                    tabela.put("valor0", valor);

                    // valor1 is revenue whose receita code does not start with 1325 and valor2 is
                    // revenue whose code does. Their sum is kept in anterior and reported as
                    // valor3.
                    valor = getReceitaRecurso(rsEmp.getString("ID_CONTA"), rsEmp.getString("ID_RECURSO"), false);
                    tabela.put("valor1", valor);
                    
                    double anterior = valor;

                    valor = getReceitaRecurso(rsEmp.getString("ID_CONTA"), rsEmp.getString("ID_RECURSO"), true);
                    tabela.put("valor2", valor);
                    
                    anterior = anterior + valor;

                    // valor10 covers CONTRA transfers into this account for the resource and is
                    // queried whatever mostrarTransferencias says.
                    valor = getTransferenciasContra(rsEmp.getInt("ID_CONTA"), rsEmp.getString("ID_RECURSO"));
                    tabela.put("valor10", valor);

                    if(mostrarTransferencias)
                    {
                        valor = getTransferenciasNormais(rsEmp.getInt("ID_CONTA"), rsEmp.getString("ID_RECURSO"));
                        tabela.put("valor11", valor);

                        // Outbound transfers are filtered by origin account only, so valor12
                        // repeats across the account's resource rows.
                        valor = getTransferenciasSaida(rsEmp.getInt("ID_CONTA"));
                        tabela.put("valor12", valor);
                    }
                    else
                    {
                        valor = 0.0;
                        tabela.put("valor11", valor);
                        tabela.put("valor12", new Double(valor));
                    }

                    tabela.put("valor3", anterior);
                    
                    // valor_pago is kept in its own variable because it enters both valor6 and
                    // valor9.
                    double valor_pago = getPagamentosRecurso(rsEmp.getString("ID_CONTA"), rsEmp.getString("ID_RECURSO"));
                    tabela.put("valor4", valor_pago);

                    valor = getPagamentosRestos(rsEmp.getInt("ID_CONTA"), rsEmp.getString("ID_RECURSO"));
                    tabela.put("valor5", valor);

                    // Worked case with valor1 = 100 and valor2 = 50 (so valor3 = 150), valor4 =
                    // 30, valor5 = 20 and valor7 = 60. This gives valor6 = 150 - (20 + 30) = 100,
                    // valor8 = 150 - 60 = 90 and valor9 = 90 - 30 = 60. valor0 and valor10 to
                    // valor12 appear beside these values but take no part in the arithmetic.
                    valor = anterior - (valor + valor_pago);
                    tabela.put("valor6", valor);

                    // Commitments are filtered by resource only, not by account, so accounts that
                    // share a resource show the same valor7.
                    valor = getEmpenhado(rsEmp.getString("ID_RECURSO"));
                    tabela.put("valor7", valor);
                    
                    // anterior is overwritten here; from this point it holds valor8 rather than
                    // valor3.
                    anterior = anterior - valor;  
                    
                    tabela.put("valor8", anterior);
                    
                    tabela.put("valor9", anterior - valor_pago);

                    listaApagar.add(tabela);

                    i++ ;
                }
                
                // Closing the statement also closes rsEmp; the connection itself is closed in
                // finally on both the normal and the exception path.
                rsEmp.getStatement().close();
                return listaApagar;
         }
         catch (SQLException e)
         {
             // The call in exibirRelatorio sits outside its try block, so this unchecked exception
             // propagates to the caller of exibirRelatorio.
             throw new RuntimeException(e);
         }
         finally
         {
             try
             {
                 con.close();
             }
             catch (SQLException e)
             {
                 e.printStackTrace();
             }
         }
    }

    /**
     * Builds the BETWEEN bounds used by every helper. Each date is stripped of single quotes and
     * then passed through Util.quotarStr, so the same text results whether the stored value was
     * quoted or not.
     */
    private String periodo()
    {
        return Util.quotarStr(dataInicio.replace("'", "")) + " and " + Util.quotarStr(dataFim.replace("'", ""));
    }

    /**
     * Sums REO and ROA revenue entries in the period whose ficha's ID_APLICACAO equals the
     * resource, split by the 1325 prefix of the receita code. The inner joins to the parent and
     * grandparent receita mean an entry counts only when its receita has both ancestors. The
     * account plays no part in the result.
     */
    private double getReceitaRecurso(String idConta, String idRecurso, boolean receitaSaude)
    {
        String filtroExtra = "";
        String filtroData = " and l.DATA between " + periodo();
        String filtro1325;
        
        if(receitaSaude)
        {
            filtro1325 = filtroData + "\nand substring(d.ID_RECEITA from 1 for 4) = '1325'";
        }
        else
        {
            filtro1325 = filtroData + "\nand substring(d.ID_RECEITA from 1 for 4) <> '1325'";
        }
        
        String sql = "select sum(L.VALOR) from CONTABIL_LANCTO_RECEITA l\n" +
        "inner join CONTABIL_FICHA_RECEITA FH on FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
        "inner join CONTABIL_RECEITA D on D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
        "inner join CONTABIL_RECEITA S on S.ID_REGRECEITA = D.ID_PARENTE\n"+
        "inner join CONTABIL_RECEITA A on A.ID_REGRECEITA = S.ID_PARENTE\n"+
        "where l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(idRecurso) + "\n" +
        "and l.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
        "and l.ID_EXERCICIO = " + AccountingDialogs.exercicio +
        filtro1325;
     
        // An aggregate without GROUP BY returns one row, so get(0) always exists, and its single
        // column is converted by Util.extrairDouble; the other helpers read their results the same
        // way.
        List dados = acesso.getVector(sql);
        Object[] linha = (Object[]) dados.get(0);
        double valor_anterior = Util.extrairDouble(linha[0]);
        
        return valor_anterior;
    }
    
    /**
     * Sums period payments recorded against the resource (p.ID_RECURSO) for commitments of types
     * EMR, SER, ERA and SRA; the account is not part of the filter.
     */
    private double getPagamentosRecurso(String idConta, String idRecurso)
    {
        String filtroExtra = "";
        String filtroData = " and p.DATA between " + periodo();
        
        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n" +
        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA AND fh.ID_ORGAO = e.ID_ORGAO AND fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "where e.TIPO_DESPESA in ('EMR', 'SER', 'ERA', 'SRA') and P.ID_RECURSO = " + Util.quotarStr(idRecurso) + "\n" +
        "and p.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
        "and p.ID_EXERCICIO = " + AccountingDialogs.exercicio +  filtroData;
                
        List dados = acesso.getVector(sql);
        Object[] linha = (Object[]) dados.get(0);
        double valor = Util.extrairDouble(linha[0]);
        
        return valor;
    }    
    
    /**
     * Sums period transfers marked CONTRA whose destination is this account, limited to rows where
     * that account is linked to the given resource.
     */
    private double getTransferenciasContra(int idConta, String idRecurso)
    {
        String filtroExtra = "";
        String filtroData = " and t.DATA between " + periodo();
        
        String sql = "select sum(t.VALOR) \n" +
        "from CONTABIL_TRANSF_BANCARIA t\n" +
        "inner join CONTABIL_CONTA d on d.ID_CONTA = t.ID_CONTA_DESTINO and d.ID_ORGAO = t.ID_ORIGEM\n" +
        "inner join CONTABIL_CONTA_RECURSO cr on cr.ID_CONTA = d.ID_CONTA and cr.ID_ORGAO = d.ID_ORGAO\n" +
        "inner join CONTABIL_RECURSO r on r.ID_RECURSO = cr.ID_RECURSO\n" +
        "where t.DUODECIMO = 'CONTRA' and r.ID_RECURSO = " + Util.quotarStr(idRecurso) + "\n" +
        "and t.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
        "and d.ID_CONTA = " + idConta + "\n" +
        "and t.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
        filtroData;
        
        List dados = acesso.getVector(sql);
        Object[] linha = (Object[]) dados.get(0);
        double valor = Util.extrairDouble(linha[0]);
        
        return valor;
    }
    
    /**
     * Uses the same joins and destination rule as getTransferenciasContra, but for every DUODECIMO
     * value other than CONTRA and OUTRAS.
     */
    private double getTransferenciasNormais(int idConta, String idRecurso)
    {
        String filtroExtra = "";
        String filtroData = " and t.DATA between " + periodo();
        
        String sql = "select sum(t.VALOR) from CONTABIL_TRANSF_BANCARIA t\n" +
        "inner join CONTABIL_CONTA d on d.ID_CONTA = t.ID_CONTA_DESTINO and d.ID_ORGAO = t.ID_ORIGEM\n" +
        "inner join CONTABIL_CONTA_RECURSO cr on cr.ID_CONTA = d.ID_CONTA and cr.ID_ORGAO = d.ID_ORGAO\n" +
        "inner join CONTABIL_RECURSO r on r.ID_RECURSO = cr.ID_RECURSO\n" +
        "where t.DUODECIMO not in ('CONTRA', 'OUTRAS') and r.ID_RECURSO = " + Util.quotarStr(idRecurso) + "\n" +
        "and t.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
        "and d.ID_CONTA = " + idConta + "\n" +
        "and t.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
        filtroData;
        
        List dados = acesso.getVector(sql);
        Object[] linha = (Object[]) dados.get(0);
        double valor = Util.extrairDouble(linha[0]);
        
        return valor;
    }
    
    /**
     * Sums NORMAL transfers leaving this account in the period, with no condition on the resource.
     */
    private double getTransferenciasSaida(int idConta)
    {
        String filtroExtra = "";
        String filtroData = " and t.DATA between " + periodo();
        
        String sql = "select sum(t.VALOR) \n" +
        "from CONTABIL_TRANSF_BANCARIA t\n" +
        "where t.DUODECIMO  = 'NORMAL'\n" +
        "and t.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
        "and t.ID_CONTA_ORIGEM = " + idConta + "\n" +
        "and t.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
        filtroData;
        
        List dados = acesso.getVector(sql);
        Object[] linha = (Object[]) dados.get(0);
        double valor = Util.extrairDouble(linha[0]);
        
        return valor;
    }
    
    /**
     * Sums commitments of types EMO and EOA dated in the period whose ficha's ID_APLICACAO matches
     * the resource.
     */
    private double getEmpenhado(String idRecurso)
    {
        String filtroExtra = "";
        String filtroData = " and e.DATA between " + periodo();
        
        String sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA AND fh.ID_ORGAO = e.ID_ORGAO AND fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "where e.TIPO_DESPESA in ('EMO', 'EOA') and fh.ID_APLICACAO = " + Util.quotarStr(idRecurso) + "\n" +
        "and e.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
        "and e.ID_EXERCICIO = " + AccountingDialogs.exercicio + 
        filtroData;
        
        List dados = acesso.getVector(sql);
        Object[] linha = (Object[]) dados.get(0);
        double valor = Util.extrairDouble(linha[0]);
        
        return valor;
    }    
    
    /**
     * Uses the same payment joins as getPagamentosRecurso for commitment types EMO, SEO, EOA and
     * SOA, and feeds valor5.
     */
    private double getPagamentosRestos(int idConta, String idRecurso)
    {
        String filtroExtra = "";
        String filtroData = " and p.DATA between " + periodo();
        
        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n" +
        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA AND fh.ID_ORGAO = e.ID_ORGAO AND fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "where e.TIPO_DESPESA in ('EMO', 'SEO', 'EOA', 'SOA') and p.ID_RECURSO = " + Util.quotarStr(idRecurso) + "\n" +
        "and p.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
        "and p.ID_EXERCICIO = " + AccountingDialogs.exercicio +  
        filtroData;
                
        List dados = acesso.getVector(sql);
        Object[] linha = (Object[]) dados.get(0);
        double valor = Util.extrairDouble(linha[0]);
        
        return valor;
    }
    
    /**
     * Sums the account's bank movements with ESPECIE 'D' and TRANSF_ANTERIOR 'S' in the current
     * exercise. The date range is not applied, so the result is the same for any period chosen.
     */
    public double getSaldoInicial(int idConta)
    {
            String sql = "select sum(VALOR) from CONTABIL_MOVIMENTO_BANCO \n" +
            "where TRANSF_ANTERIOR = 'S' \n" +
            "and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n" +
            "and ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
            "and ESPECIE = 'D' and ID_CONTA = " + idConta;

            List dados = acesso.getVector(sql);
            Object[] linha = (Object[]) dados.get(0);
            double valor = Util.extrairDouble(linha[0]);

            return valor;
    }

}
