/*
 * Builds a personnel-expense report. The constructor stores the reporting month, the orgao id
 * list, the period label and a base value, and puts a progress dialog on screen at once.
 * exibirRelatorio then collects header data, signatures and computed indicators a0 to a5 into one
 * parameter map and fills the percentual_pessoal1 Jasper report with it. The report reads its
 * figures from that map, not from its data source. Each helper builds SQL from month, orgaoIds and
 * AccountingDialogs.exercicio, so all three must be set before exibirRelatorio is called.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class RptPessoalGestaoCM
{

    private Acesso access;
    private DlgProgresso progressDialog;
    /**
     * Reference month, expected in 1..12. It bounds the year-to-date sums and marks the last month
     * of the rolling twelve-month window in getDespesaPessoal.
     */
    private int month;
    /**
     * When true, the filled report opens in a viewer; when false, it is sent straight to the
     * printer.
     */
    private Boolean preview = true;
    /**
     * Pasted verbatim inside "in ( ... )" in every query, so it must already be a comma-separated
     * list the database accepts there.
     */
    private String orgaoIds;
    private String quadrimestre;
    private String descricao;
    /**
     * Passed to the report unchanged as parameter a0.
     */
    private double baseValue;
    
    public RptPessoalGestaoCM(Acesso acesso, Boolean preview, int month, String orgaoIds, 
    		String quadrimestre, String descricao, double baseValue )
    {

        this.access = acesso;
        this.preview = preview;
        this.month = month;
        this.orgaoIds = orgaoIds;
        this.quadrimestre = quadrimestre;
        this.descricao = descricao;
        this.baseValue = baseValue;

        // The dialog appears as soon as the object is built, even if exibirRelatorio never runs;
        // only the end of exibirRelatorio disposes it.
        this.progressDialog = new DlgProgresso( null );
        this.progressDialog.getLabel().setText( "Preparando relatório..." );
        this.progressDialog.setMinProgress( 0 );
        this.progressDialog.setVisible( true );
        // Paints the dialog immediately, so its label shows while the same thread runs the queries
        // that follow.
        this.progressDialog.update( this.progressDialog.getGraphics() );

    }

    /**
     * Order matters here: header and signature parameters first, then putIndicators,
     * getDespesaPessoal and putReceitaTotals add a1 to a5 to the same map, and only after that is
     * the report filled.
     */
    public void exibirRelatorio()
    {

        Object imgValue = null;
        String cidade = null;
        String estado = null;
        Object setor = null;

        //dados do órgão
        String sqlOrgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr( AccountingDialogs.ConfigData.idOrgao );
        // The header orgao comes from the configured idOrgao, not from orgaoIds, so the header can
        // name one orgao while the figures cover several.
        ResultSet rsOrgao = access.getQuery( sqlOrgao );

        byte[] brasao = null;
        try
        {
            // If no row comes back, the getString below throws, the catch only logs it, and the
            // report still runs with cidade, estado and brasao left null.
            rsOrgao.next();
            rsOrgao.getString( 1 );
            cidade = rsOrgao.getString( 3 );
            estado = rsOrgao.getString( 4 );
            brasao = rsOrgao.getBytes( 2 );
        }
        catch(Exception e)
        {
            System.out.println( "Falha ao obter orgao. " + e );
        }

        ImageIcon logoIcon = new ImageIcon();
        // With no coat-of-arms bytes the map gets no "logo" key at all, rather than a null image.
        if ( brasao != null )
            logoIcon.setImage( Toolkit.getDefaultToolkit().createImage( brasao ) );

        String nomeRef = AccountingDialogs.RefData.name + " - ";
        String usuarioData = nomeRef + Util.parseSqlToBrDate( new Date() );

        Map params = new HashMap();
        params.put( "municipio", cidade );

        if ( brasao != null )
            params.put( "logo", logoIcon.getImage() );

        // The "orgao" key gets the city and the "titulo" key gets the state, as read from
        // CONTABIL_ORGAO above.
        params.put( "orgao", cidade );
        params.put( "titulo", estado );
        params.put( "empresa", AccountingDialogs.getPartnerDescription() );
        params.put( "usuario_data", usuarioData );
        params.put( "estado", estado );
        params.put( "setor", setor );

        // Month is zero-padded to two digits, so month 3 gives "REFERÊNCIA: 03/" followed by the
        // exercise.
        params.put( "exercicio", "REFERÊNCIA: " + Util.formatar( "00", month ) + "/" + AccountingDialogs.exercicio );

        if ( brasao != null )
             params.put( "img", imgValue );
        
        //assinaturas 
        String sqlAssinatura = 
        	"SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3" +
        	" FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        
        // Reads the three name/role signature pairs stored on the current exercise's row.
        EddyDataSource.Query queryAssinatura = access.newQuery( sqlAssinatura );
        queryAssinatura.next();
        String assinatura1 = queryAssinatura.getString( "ASSINATURA1" );
        String cargoAssina1 = queryAssinatura.getString( "CARGO_ASSINA1" );
        String assinatura2 = queryAssinatura.getString( "ASSINATURA2" );
        String cargoAssina2 = queryAssinatura.getString( "CARGO_ASSINA2" );
        String assinatura3 = queryAssinatura.getString( "ASSINATURA3" );
        String cargoAssina3 = queryAssinatura.getString( "CARGO_ASSINA3" );  
        
        params.put( "assinatura1", assinatura1 );
        params.put( "cargo_assina1", cargoAssina1 );
        params.put( "assinatura2", assinatura2 );
        params.put( "cargo_assina2", cargoAssina2 );
        params.put( "assinatura3", assinatura3 );
        params.put( "cargo_assina3", cargoAssina3 );
        
        //Usados na tela
        params.put( "ano", String.valueOf( AccountingDialogs.exercicio ) ); 
        params.put( "quadrimestre",  quadrimestre ); 
        params.put( "a0", baseValue );

        //preenche os indicadores
        progressDialog.setMaxProgress( 8 );
        
        // Every indicator query runs before the fill, so slow queries show up as a long wait under
        // the progress dialog.
        this.progressDialog.setMaxProgress( 7 );
        putIndicators( params );
        
        this.progressDialog.setMaxProgress( 6 );
        getDespesaPessoal(params);
        
        // Runs last of the three helpers and writes a4 and a5; the fill below needs all of a1 to
        // a5 already in the map.
        putReceitaTotals( params );
        
        String sqlExercicio = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // One row per matching exercise drives the report's detail; the computed values themselves
        // travel in params.
        ResultSet rsExercicio = access.getQuery( sqlExercicio );

        JasperPrint jasperPrint = null;
        net.sf.jasperreports.engine.JRDataSource jrds = null;
        try
        {
            jrds = new JRResultSetDataSource( rsExercicio );
            // The compiled report is loaded from the classpath. If it is missing or the fill
            // fails, control jumps to the catch and the user sees the error dialog.
            jasperPrint = JasperFillManager.fillReport( getClass().getResourceAsStream( "/rpt/percentual_pessoal1.jasper" ), params, jrds );

            if ( preview )
                new JasperViewer( jasperPrint, false ).setVisible( true );
            else
            {
                progressDialog.setVisible( false );
                // The dialog is hidden before printing, and passing false sends the job to the
                // default printer without a print dialog.
                JasperPrintManager.printReport( jasperPrint, false );
            }
        }
        catch(Exception e)
        {
            JOptionPane.showMessageDialog( null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE );
            System.out.println( "Falha ao gerar relatorio. " + e );
        }

        // Reached on both success and failure, because the catch does not return.
        progressDialog.dispose();
    }

    /**
     * a2 is a credit-nature balance: the opening rows (MES = 0) plus movements from months
     * 1..month, over three prefix lists matched at 3, 5 and 9 digits. a3 is the same for
     * debit-nature accounts starting 19957. Each term opens its own connection, so a2 alone runs
     * six queries.
     */
    private void putIndicators(Map map)
    {

        map.put("a2", getSaldoInicial("'221'",3,"C") + getSaldoInicial("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'",5,"C") + getSaldoInicial("'222320000', '222350000', '222490000', '212170200'",9,"C") +
        	 (getSaldoRazao("'221'",3,"C") + getSaldoRazao("'22210','22220', '22231', '21230', '22236', '22239', '22241', '22242', '22244', '22247'",5,"C") + getSaldoRazao("'222320000', '222350000', '222490000', '212170200'",9,"C")));        
        
        map.put("a3", getSaldoInicial("'19957'",5,"D") + getSaldoRazao("'19957'",5,"D"));
    }
        
   /**
    * Produces a4, the year-to-date sum of revenue codes starting 211 plus those starting 212, both
    * restricted to application codes starting 07. It also produces a5, a single-month ledger
    * balance.
    */
   private void putReceitaTotals( java.util.Map map )
    {
        String      sqlReceitas,sqlText = "";
        EddyDataSource.Query query;
        double     a4 = 0, a5 = 0;

        sqlReceitas = "SELECT SUM(L.VALOR)" +
		        "\nFROM CONTABIL_LANCTO_RECEITA L" +
		        "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
		        "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
		        "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
		        "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio +
		        "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '211' and substring(fh.ID_APLICACAO from 1 for 2) = '07'" +
		        "\nAND EXTRACT(MONTH FROM L.DATA) <= " + month +
		        "\nand l.ID_ORGAO in " + "(" + orgaoIds + ")";

        query = access.newQuery( sqlReceitas );
        // The first query's result stays local until the second query also returns a row.
        if( query.next() )
        	a4 = query.getDouble( 1 );
        
        sqlReceitas = "SELECT SUM(L.VALOR)" +
        "\nFROM CONTABIL_LANCTO_RECEITA L" +
        "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO" +
        "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO" +
        "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA" +
        "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio +
        "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '212' and substring(fh.ID_APLICACAO from 1 for 2) = '07'" +
        "\nAND EXTRACT(MONTH FROM L.DATA) <= " + month +
        "\nand l.ID_ORGAO in " + "(" + orgaoIds + ")";

		query = access.newQuery( sqlReceitas );
		if( query.next() )
		{
			a5 = query.getDouble( 1 );
			// a4 is stored only when the second query yields a row. The local a5 is just the 212
			// part of a4; map key a5 is set separately below.
			map.put( "a4", a4+a5 );
		}
        
        // Unlike the revenue sums above, this uses R.MES = month rather than a range, so a5 covers
        // the reference month only, as credit minus debit of accounts starting 21161.
        sqlText = 
        	"\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21161' " +
        	"\nAND R.MES = " + month; 
        
        sqlReceitas =  
			"SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)" +
			"\nFROM CONTABIL_RAZAO R" +
			"\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
			"\nWHERE R.ID_EXERCICIO = " + AccountingDialogs.exercicio +
			 sqlText +           
			 "\nand r.ID_ORGAO in " + "(" + orgaoIds + ")"; 
			
			query = access.newQuery( sqlReceitas );
			if( query.next() )
				map.put( "a5", query.getDouble( 1 ) );
    }
   
    /**
     * conta is a pre-quoted list matched against the first qtdDigito characters of ID_PLANO; e.g.
     * "'19957'" with 5 matches codes beginning 19957. Natureza "D" gives debit minus credit; any
     * other value gives credit minus debit. Sums cover months 1..month.
     */
    private double getSaldoRazao(String conta, int qtdDigito, String natureza)
    {
        java.sql.Statement stQuery = null;
        String sql = "";
        String sqlSelect = "";
        double valor = 0;

        sqlSelect = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + qtdDigito + ") IN (" + conta + ")"; 
        String sqlMes = sqlSelect + "\nAND R.MES BETWEEN 1 AND " + month;

        if( natureza.equals( "D" ) )
        	sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        else
            sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";

        try
        {

            sql += "\nFROM CONTABIL_RAZAO R" + "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + "\nWHERE r.ID_ORGAO " +
            		"in " + "(" + orgaoIds + ")" +
            		"\nAND R.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + sqlMes;

            // Runs on a new transaction, and the connection is closed right after the single value
            // is read.
            stQuery = access.novaTransacao().createStatement();

            ResultSet rs = stQuery.executeQuery( sql );

            rs.next();

            // A SUM over no rows is SQL NULL, which ResultSet.getDouble returns as 0.
            double valorLido = rs.getDouble( 1 );

            rs.getStatement().getConnection().close();

            valor = valorLido;
        }
        catch(SQLException e)
        {
            // On SQLException the trace is printed and 0 is returned, so a failed query looks like
            // a zero balance in the total.
            e.printStackTrace();
        }

        return valor;
    }

    /**
     * Same shape as getSaldoRazao but limited to ledger rows with MES = 0. putIndicators adds
     * these to the months 1..month movements.
     */
    private double getSaldoInicial(String conta, int qtdDigito, String natureza)
    {

        String sql = "";
        double valor = 0;

        if( natureza.equals( "D" ) )
        	sql = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        else
            sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";

        try
        {

            sql += "\nFROM CONTABIL_RAZAO R" + "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + "\nWHERE r.ID_ORGAO" +
            		" in " + "(" + orgaoIds + ")" +
            		"\nAND R.MES = 0 AND R.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                    "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + qtdDigito + ") IN (" + conta + ")";

            java.sql.Statement stQuery = access.novaTransacao().createStatement();

            ResultSet rs = stQuery.executeQuery( sql );

            rs.next();

            double valorLido = rs.getDouble( 1 );

            rs.getStatement().getConnection().close();

            valor = valorLido;
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }

        return ( valor );
    }

    /**
     * Writes a1 into the map: four twelve-month liquidation sums added together, minus a
     * twelve-month sum of deductions. Each window is the twelve months ending at the reference
     * month. That is about 120 queries in all: 12 months times (3 + 1 + 1 + 5).
     */
    public void getDespesaPessoal(Map map )
    {
    	int mes = 0, ano=0;
    	double a1=0, l_i_a_x=0,l_i_a_xi=0;
    	
    	// doze meses, do mes seguinte ao de referencia no exercicio anterior
    	//A1
    	l_i_a_x = 0;
    	mes = month;
    	// Starts the window at the month after the reference month. With month 5 and exercise Y,
    	// mes becomes 6 in Y-1 and the loop reads June..December of Y-1, then January..May of Y.
    	// With month 12, mes becomes 1 and the window is January..December of Y itself.
    	mes = mes % 12 + 1;
    	if(mes > 1){
    		ano = AccountingDialogs.exercicio-1;
    	}else{
    		ano = AccountingDialogs.exercicio;
    	}
    	for(int i=0;i<=11;i++){

    		// Each month adds three parts: the listed 6-digit expense groups,
    		// getLiquidacaoEncargos (filtered by commitment date) and getLiquidacaoOutros.
    		double v1 = getLiquidacaoGrupo("'319007', '319009', '319013', '319107', '319109', '319113',"+
    				"'319001', '319003', '339001', '339003',"+
    				"'319005', '339005', '319092', '319091', '319094'", mes,ano);
    		
    		double v2 = getLiquidacaoEncargos(mes,ano);
    		double v3 = getLiquidacaoOutros(mes,ano);
    		
    		l_i_a_x += v2+v3+v1;
			
			// After querying December, mes is reset to 0 and then raised to 1 while the year moves
			// on, so the window rolls from December into January. mes only exceeds 11 when it
			// equals 12.
			if(mes > 11){
				ano += 1;
				mes = 0;
			}
			mes +=1;
		}		
    	a1 += l_i_a_x;
    	
    	l_i_a_xi = 0;
    	mes = month;
    	mes = mes % 12 + 1;
    	if(mes > 1){
    		ano = AccountingDialogs.exercicio-1;
    	}else{
    		ano = AccountingDialogs.exercicio;
    	}
    	for(int i=0;i<=11;i++){
    		// Second component of a1: groups 319004 and 319034 over the same rolling window.
    		double vx1 = getLiquidacaoGrupo("'319004', '319034'", mes,ano);

    		l_i_a_xi += vx1;
    		
			if(mes > 11){
				ano += 1;
				mes = 0;
			}
			mes +=1;
		}//fim do for
    	a1 += l_i_a_xi;
    	
    	
    	//A2 do relatorio
    	l_i_a_xi = 0;
    	mes = month;
    	mes = mes % 12 + 1;
    	if(mes > 1){
    		ano = AccountingDialogs.exercicio-1;
    	}else{
    		ano = AccountingDialogs.exercicio;
    	}
    	for(int i=0;i<=11;i++){
    		// Third component: expense subgroup 31901160 at 8 digits, over the same window.
    		double vx1 = getLiquidacaoSubgrupo("'31901160'", mes,ano);
    		l_i_a_xi += vx1;
    		
			if(mes > 11){
				ano += 1;
				mes = 0;
			}
			mes +=1;
		}//fim do for
    	a1 += l_i_a_xi;
    	
    	//redutores, descontados do total acima
    	l_i_a_x = 0;
    	mes = month;
    	mes = mes % 12 + 1;
    	if(mes > 1){
    		ano = AccountingDialogs.exercicio-1;
    	}else{
    		ano = AccountingDialogs.exercicio;
    	}
    	
    	// Deductions for each month: revenue matched at 6 digits, revenue matched at 5 digits,
    	// revenue 192210, the listed 8-digit expense subgroups, and groups 319092 and 319091.
    	// Those two groups are also in the first sum, so subtracting them here takes them back out
    	// of a1.
    	for(int i=0;i<=11;i++){
    		double valor = getTotalReceita("'121099', '721099', '111099', '711099', '211099', '811099', "+ 
							    				"'131099', '731099', '791099', '891099', '291099', '191099'", mes, ano);

    		double valor1 = getTotalReceita1("'21099', '81099'", mes,ano);

    		double valor2 = getTotalReceita("'192210'", mes,ano);

			double valor3 = getLiquidacaoSubgrupo("'31909415', '31909416', '31901311', '31911340', '31901353', '31911303'", mes,ano);
			
			double valor4 = getLiquidacaoGrupo("'319092', '319091'", mes, ano);
			
			
			l_i_a_x += valor + valor1 + valor2 + valor3 + valor4;
			
			if(mes > 11){
				ano += 1;
				mes = 0;
			}
			mes +=1;

			// Prints each month's deduction parts to the console in Brazilian number format.
			System.out.println("valor => "+Util.parseSqlToBrFloat(valor));
			System.out.println("valor1 => "+Util.parseSqlToBrFloat(valor1));
			System.out.println("valor2 => "+Util.parseSqlToBrFloat(valor2));
			System.out.println("valor3 => "+Util.parseSqlToBrFloat(valor3));
			System.out.println("valor4 => "+Util.parseSqlToBrFloat(valor4));
		}//fim do for 
    	
    	System.out.println("Total: redutores "+ Util.parseSqlToBrFloat(l_i_a_x));

    	// Combines everything into a1: the sum of all expense windows minus the deduction total.
    	map.put( "a1", a1 - l_i_a_x);
    	
    }

    //liquidado no mes/ano pelos 6 primeiros digitos da natureza de despesa
    private double getLiquidacaoGrupo(String cod, int mes, int ano)
    {

        String sql = "";
        String sqlOptm = "";
        double valor = 0;

        // Matches the first 6 characters of ID_DESPESA against cod. Month and year both come from
        // the liquidation date, and only commitments of types EMO, EOA, SEO and SOA for the listed
        // orgaos count.
        sqlOptm += "\nand substring(d.ID_DESPESA from 1 for 6) in (" + cod + ")";
        sqlOptm += "\nand extract(month from l.DATA) = "+ mes;
        							
        sql = "select sum(l.VALOR)" +
				 "\nfrom CONTABIL_LIQUIDACAO l" + 
				 "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"+ 
				 "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"+
				 "\nwhere extract(year from l.DATA) = "+ ano +
				 sqlOptm + 
				 "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + orgaoIds + ")";

        EddyDataSource.Query query = access.newQuery( sql );

        // Returns 0 when the query yields no row.
        if( !query.next() )
            return 0;

        
        valor = query.getDouble( 1 );
        return valor;
    }
    

    //liquidado no mes/ano pelos 8 primeiros digitos da natureza de despesa
    private double getLiquidacaoSubgrupo(String cod, int mes, int ano)
    {

        String sql = "";
        String sqlOptm = "";
        double valor = 0;

        // Same query as getLiquidacaoGrupo, but codes are compared on their first 8 characters.
        sqlOptm += "\nand substring(d.ID_DESPESA from 1 for 8) in (" + cod + ")";
        sqlOptm += "\nand extract(month from l.DATA) = "+ mes;
        							
        sql = "select sum(l.VALOR)" +
				 "\nfrom CONTABIL_LIQUIDACAO l" + 
				 "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"+ 
				 "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"+
				 "\nwhere extract(year from l.DATA) = "+ ano +
				 sqlOptm + 
				 "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + orgaoIds + ")";

        EddyDataSource.Query query = access.newQuery( sql );

        if( !query.next() )
            return 0;

        
        valor = query.getDouble( 1 );
        return valor;
    }

    //filtra mes e ano pela data do empenho
    private double getLiquidacaoEncargos(int mes, int ano)
    {

        String sql = "";
        String sqlOptm = "";
        double valor = 0;

        // Covers group 319011 at 6 digits, or subgroup 31901699 at 8 digits.
        sqlOptm += "\nand (substring(d.ID_DESPESA from 1 for 6) = '319011'" + 
					"\n or substring(d.ID_DESPESA from 1 for 8) = '31901699')";

        // Both the month here and the year in the where clause come from e.DATA. A liquidation
        // therefore lands in the month its commitment was dated, not the month it was liquidated.
        sqlOptm += "\nand extract(month from e.DATA) = "+ mes;
        							
        sql = "select sum(l.VALOR)" +
				 "\nfrom CONTABIL_LIQUIDACAO l" + 
				 "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"+ 
				 "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"+
				 "\nwhere extract(year from e.DATA) = "+ ano +
				 sqlOptm + 
				 "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + orgaoIds + ")";

        EddyDataSource.Query query = access.newQuery( sql );

        if( !query.next() )
            return 0;

        
        valor = query.getDouble( 1 );
        return valor;
    }
    

	public double getTotalReceita1(String natReceita,int mes,int ano) {


        String sql = "";
        String sqlOptm = "";
        double valor = 0;

        // Revenue codes are compared on their first 5 characters. ano is matched against the
        // receipt record's exercise, not the year of the entry date; the month still comes from
        // l.DATA.
        sqlOptm += "\nand substring(d.ID_RECEITA from 1 for 5) IN (" + natReceita + ")";
        sqlOptm += "\nand extract(month from l.DATA) = "+ mes;
        
        
        sql = "select SUM(L.VALOR)"+
        "\nFROM CONTABIL_LANCTO_RECEITA L"+
		"\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"+
		"\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"+
		"\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"+	
		"\nwhere l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = "+ ano +
		sqlOptm + 
		"\nand l.ID_ORGAO in " + "(" + orgaoIds + ")";

        EddyDataSource.Query query = access.newQuery( sql );

        if( !query.next() )
            return 0;
        
        valor = query.getDouble( 1 );
        return valor;
	}
    
	public double getTotalReceita(String natReceita,int mes,int ano) {

        String sql = "";
        String sqlOptm = "";
        double valor = 0;

        // Same as getTotalReceita1 but with a 6-character prefix; ano again filters on
        // fh.ID_EXERCICIO.
        sqlOptm += "\nand substring(d.ID_RECEITA from 1 for 6) IN (" + natReceita + ")";
        sqlOptm += "\nand extract(month from l.DATA) = "+ mes;
        
        
        sql = "select SUM(L.VALOR)"+
        "\nFROM CONTABIL_LANCTO_RECEITA L"+
		"\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"+
		"\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"+
		"\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"+
		"\nwhere l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = "+ ano +
		sqlOptm + 
		"\nand l.ID_ORGAO in " + "(" + orgaoIds + ")";

        EddyDataSource.Query query = access.newQuery( sql );

        if( !query.next() )
            return 0;
        
        valor = query.getDouble( 1 );
        return valor;
	}

    private double getLiquidacaoOutros(int mes, int ano)
    {

        String sql = "";
        String sqlOptm = "";
        double valor = 0;

        // Counts the listed 6-digit groups, or the listed 8-digit subgroups, with month and year
        // taken from the liquidation date.
        sqlOptm += "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096', '339046', '339047')"+
			        "\n or substring(d.ID_DESPESA from 1 for 8) IN ('33904712', '33200101', '33200301'))";

        sqlOptm += "\nand extract(month from l.DATA) = "+ mes;
        							
        sql = "select sum(l.VALOR)" +
				 "\nfrom CONTABIL_LIQUIDACAO l" + 
				 "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"+ 
				 "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"+
				 "\nwhere extract(year from l.DATA) = "+ ano +
				 sqlOptm + 
				 "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + orgaoIds + ")";

        EddyDataSource.Query query = access.newQuery( sql );

        if( !query.next() )
            return 0;

        
        valor = query.getDouble( 1 );
        return valor;
    }
}
