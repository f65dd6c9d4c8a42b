/*
 * Builds a monthly revenue comparison report: it lists revenue rows grouped by category, source
 * and subalinea, works out budgeted and collected amounts for each, and fills a JasperReports
 * template with them plus header data. The constructor stores the organ list, month and
 * view-or-print choice, and opens a progress dialog right away. exibirRelatorio first calls
 * getDados, which runs getOrcada and getArrecadada for each row at three hierarchy levels and
 * advances the progress bar. It then reads header and signature data, fills the template, and
 * shows or prints the result. The progress dialog is disposed only at the end of exibirRelatorio.
 */
package relatorio.rondonia;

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

public class RptComparativoReceita {

    private Acesso acesso;
    private DlgProgresso progresso;
    /**
     * Placed verbatim between the parentheses of every IN clause in this class, so it must hold at
     * least one organ id already written as an SQL list.
     */
    private String orgaos = "";
    /**
     * True opens the result in a viewer window; false sends it straight to the printer without a
     * print dialog.
     */
    private Boolean visualizar = true;
    /**
     * Month number compared against EXTRACT(MONTH FROM LR.DATA) and used in the title; only values
     * 1 to 12 can match any launch.
     */
    private int mes;

    /**
     * The progress dialog is shown and painted at once through update(getGraphics()), so its label
     * appears before the blocking queries in exibirRelatorio run on the same thread.
     */
    public RptComparativoReceita(Dialog dialog, Acesso acesso, String orgao, Boolean visualiza, int mes1){
        this.acesso = acesso;
        visualizar = visualiza;
        orgaos = orgao;
        mes = mes1;
        progresso = new DlgProgresso(dialog, 0, 0);
        progresso.getLabel().setText("Preparando relatório...");
        progresso.setMinProgress(0);
        progresso.setVisible(true);
        progresso.update(progresso.getGraphics());
    }
    
    public void exibirRelatorio(){
        //geração do relatório
        Map parametros = null;
        String usr = null;
        String municipio = "", estado = "";
        Object data = null;
        // All per-row queries run here, before any header query, and getDados is also what drives
        // the progress bar.
        List<Receita> lista = getDados();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        //data de emissao
        usr = ""+Util.parseSqlToBrDate(new Date());

        //dados do orgao
        byte[] img = null;
        Object sbStream = null;
        // Only the first row is read. If the query or a read fails, the error is printed and
        // municipio and estado stay empty while img stays null, and the report is still generated.
        String sql = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO"
        	+" FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet rset = acesso.getQuery(sql);
        try {
            rset.next();
            String idOrgao = Util.mascarar("##.##.##",rset.getString(1));
            String orgao = idOrgao+" - "+rset.getString(2);
            img = rset.getBytes(3);
            municipio = rset.getString(4);
            estado = rset.getString(5);
        }
        catch(Exception err) {
            System.out.println("Falha ao obter orgao. "+err);
        }
        ImageIcon icone1 = new ImageIcon();
        // Without a stored image the icon stays empty, and the logo parameter gets whatever image
        // that empty icon holds.
        if(img!=null){
            icone1.setImage(Toolkit.getDefaultToolkit().createImage(img));
        }

        //obtendo os orgaos selecionados
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO"
            	+" WHERE ID_ORGAO IN ("+orgaos+")";
        rset = acesso.getQuery(sql);
        String orgaosSelecionados = "";
    	try{
            while(rset.next()){
                orgaosSelecionados += Util.mascarar("##.##.##",rset.getString(1));
                orgaosSelecionados += " - "+rset.getString(2)+"\n";
            }
    	}
        catch(Exception err) {
            System.out.println("Falha ao obter orgao. "+err);
        }


        // recebe os parametros
        parametros = new HashMap();
        parametros.put("municipio", municipio);
        parametros.put("orgao", orgaosSelecionados);
        parametros.put("estado", estado);
        parametros.put("logo", icone1.getImage());
        parametros.put("empresa" , AccountingDialogs.getPartnerDescription());
        parametros.put("usuario_data",usr);
        // Produces a title such as "MÊS DE <month name> de <exercise>"; the month is narrowed to a
        // byte because that is the type Util.getNomeMes takes.
        parametros.put("exercicio", "MÊS DE "+Util.getNomeMes(Integer.valueOf(mes).byteValue())+" de "+AccountingDialogs.exercicio);
        
        //se existe imagem no orgao
        if (img != null) parametros.put("img", sbStream);
        
        //assinaturas do exercicio
        String assinatura1 = null;
        String cargoAssina1 = null;
        String assinatura2 = null;
        String cargoAssina2 = null;
        String assinatura3 = null;
        String cargoAssina3 = null;
        // Signature names and roles come from the first row of the current exercise and are passed
        // to the template under fixed parameter names.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE FROM EXERCICIO WHERE ID_EXERCICIO = "+AccountingDialogs.exercicio;
        EddyDataSource.Query qry1 = acesso.newQuery(sql);
        qry1.next();
        assinatura1 = qry1.getString("ASSINATURA1");
        cargoAssina1 = qry1.getString("CARGO_ASSINA1");
        assinatura2 = qry1.getString("ASSINATURA2");
        cargoAssina2 = qry1.getString("CARGO_ASSINA2");
        assinatura3 = qry1.getString("ASSINATURA3");
        cargoAssina3 = qry1.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinatura1);
        parametros.put("cargo_assina1", cargoAssina1);
        parametros.put("assinatura2", assinatura2);
        parametros.put("cargo_assina2", cargoAssina2);
        parametros.put("assinatura3", assinatura3);
        parametros.put("cargo_assina3", cargoAssina3);
        
        parametros.put("nomeControleInterno", qry1.getString("CONTROLE"));
        parametros.put("cargoControleInterno", qry1.getString("CARGO_CONTROLE"));


        JasperPrint jasperPrint = null;
        try {
        	 // The compiled template is loaded from the classpath. Any failure while filling,
        	 // viewing or printing shows an error dialog and is logged, and execution then
        	 // continues to the dispose call below.
        	 jasperPrint = JasperFillManager.fillReport(getClass().getResourceAsStream(
              "/rpt/comparativoreceita.jasper"), parametros, ds
           );
        	 if (visualizar) {
        		 new JasperViewer(jasperPrint, false).setVisible(true);
        	 }
        	 else {
        		 // In print mode the progress dialog is hidden before the print job starts. In
        		 // viewer mode it stays up until the dispose call below.
        		 progresso.setVisible(false);
        		 JasperPrintManager.printReport(jasperPrint, false);
        	 }
        }
        catch(Exception err) {
        	JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+err);
        }   
        // Reached after both a successful run and a caught report failure, so the dialog opened in
        // the constructor is closed in both cases.
        progresso.dispose();
    }
    
    /**
     * Runs one query for the distinct category, source and subalinea triplets that have a revenue
     * ficha in the current exercise for the chosen organs, ordered by their labels. Each triplet
     * becomes one Receita row. Columns 0–2 hold the "id - name" labels and columns 3–5 hold the
     * matching ids.
     */
    public List getDados() {
    	List<Receita> vResult = new ArrayList();
    	String sql = "SELECT C.ID_RECEITA || ' - ' || C.NOME AS CATEGORIA,\n"
    		+"F.ID_RECEITA || ' - ' || F.NOME AS FONTE,\n"
    		+"SA.ID_RECEITA || ' - ' || SA.NOME AS SUBALINEA,\n"
    		+"C.ID_RECEITA, F.ID_RECEITA, SA.ID_RECEITA\n"
    		+"FROM CONTABIL_RECEITA C\n"
    		+"INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n"
    		+"INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n"
    		+"INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n"
    		+"INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n"
    		+"INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n"
    		+"INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n" 
    		+"LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n"
    		+"WHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND C.NIVEL = 0 AND FH.ID_ORGAO IN ("+orgaos+")\n"
    		+"GROUP BY C.ID_RECEITA, C.NOME,\n"
    		+"F.ID_RECEITA, F.NOME,\n"
    		+"SA.ID_RECEITA, SA.NOME\n"
    		+"ORDER BY 1, 2, 3";
    	System.out.println(sql);
    	Vector vdados = acesso.getVector(sql);
    	// The maximum is size minus one so that setProgress(i) reaches it on the last index; on an
    	// empty result the method returns right after.
    	progresso.setMaxProgress(vdados.size() - 1);
    	// With no rows, a single placeholder row carrying a message in categoria is returned, so
    	// the report still has one line to render.
    	if (vdados.size() == 0) {
    		Receita item = new Receita();
    		item.setCategoria("NENHUM LANÇAMENTO EFETUADO NO EXERCÍCIO");
    		item.setFonte("");
    		item.setSubalinea("");
    		vResult.add(item);
    		return vResult;
    	}
    	// Running totals across rows, taken from the subalinea-level amounts only.
    	double acumOrcada = 0.00;
    	double acumArrecadadaCorrente = 0.00;
    	double acumArrecadadaCorrente0 =0.00;
    	double soma3 = 0.00;
    	double soma4 = 0.00;
    	double soma5 = 0.00;
    	for (int i = 0; i < vdados.size(); i++) {
            progresso.setProgress(i);
            Receita item = new Receita();
            Object vet[] = (Object[])vdados.get(i);
	    	item.setCategoria(Util.extrairStr(vet[0]));
	    	item.setFonte(Util.extrairStr(vet[1]));
	    	item.setSubalinea(Util.extrairStr(vet[2]));
	    	//valor orçado
	    	double valor = getOrcada(Util.extrairStr(vet[3]), 0, Util.extrairStr(vet[1]).substring(0, 2));
	    	//arrecadada ate o mes
	    	double valor2 = getArrecadada(Util.extrairStr(vet[3]), 0, Util.extrairStr(vet[1]).substring(0, 2), 1);
	    	item.setVal1(valor);
	    	item.setVal2(valor2);
	    	// Only one of the two difference fields is set at each level; the other keeps its
	    	// default of 0. With budgeted 100 and collected 80, val4 = 20; with budgeted 80 and
	    	// collected 100, val3 = 20; when both are equal, val3 = 0.
	    	if (valor > valor2) {
	    		item.setVal4(valor - valor2);
	    	}
	    	else {
	    		item.setVal3(valor2 - valor);
	    	}
	    	// The same comparison at source level, using the source id in column 4, fills val5 to
	    	// val8.
	    	valor = getOrcada(Util.extrairStr(vet[4]), 1, Util.extrairStr(vet[1]).substring(0, 2));
	    	valor2 = getArrecadada(Util.extrairStr(vet[4]), 1, Util.extrairStr(vet[1]).substring(0, 2), 1);
	    	item.setVal5(valor);
	    	item.setVal6(valor2);
	    	if (valor > valor2) {
	    		item.setVal8(valor - valor2);
	    	}
	    	else {
	    		item.setVal7(valor2 - valor);
	    	}
	    	// At subalinea level, a third query with atual 0 also fetches the amount collected in
	    	// the chosen month alone, stored in val10_1.
	    	valor = getOrcada(Util.extrairStr(vet[5]), 2, Util.extrairStr(vet[1]).substring(0, 2));
	    	valor2 = getArrecadada(Util.extrairStr(vet[5]), 2, Util.extrairStr(vet[1]).substring(0, 2), 1);
    		double valor3 = getArrecadada(Util.extrairStr(vet[5]), 2, Util.extrairStr(vet[1]).substring(0, 2), 0);
	    	item.setVal9(valor);
	    	item.setVal10(valor2);
	    	item.setVal10_1(valor3);
	    	if (valor > valor2) {
	    		item.setVal12(valor - valor2);
	    	}
	    	else {
	    		item.setVal11(valor2 - valor);
	    	}
	    	// Each row adds its subalinea amounts to the running totals, so row n holds the sums
	    	// of rows 0 through n and the last row holds the grand total. For example, subalinea
	    	// budgets of 100 and 50 give val13 = 100, then 150.
	    	acumOrcada = acumOrcada + valor;
	    	acumArrecadadaCorrente = acumArrecadadaCorrente + valor2;
                acumArrecadadaCorrente0 =acumArrecadadaCorrente0 + valor3;
	    	item.setVal13(acumOrcada);
	    	item.setVal14(acumArrecadadaCorrente);
                item.setVal17(acumArrecadadaCorrente0);
                
	    	// The running difference uses the same split as the per-level differences, so only one
	    	// of val15 and val16 is non-zero.
	    	if (acumOrcada > acumArrecadadaCorrente) {
	    		item.setVal16(acumOrcada - acumArrecadadaCorrente);
	    	}
	    	else {
	    		item.setVal15(acumArrecadadaCorrente - acumOrcada);
	    	}
	    	
	    	vResult.add(item);
    	}
    	return vResult;
    }
    
    /**
 * Retorna o valor arrecadado
 * @param cod
 * @param nivel 0 = categoria, 1 = fonte, 2 = subalinea
 * @param cod_rec_superior
 * @param atual 0 = no mes, 1 = ate o mes, 2 = antes do mes
 * @return
 */
    public double getArrecadada(String cod, int nivel, String cod_rec_superior, int atual) {
    	String sql = "", filtro = "";
    	if (nivel == 0) {
	    	filtro = " AND C.ID_RECEITA = "+Util.quotarStr(cod);
    	}
        else {
        	if (nivel == 1) {
	        	filtro = " AND F.ID_RECEITA = "+Util.quotarStr(cod);
        	}
          	else {
        		if (nivel == 2) {
                            System.out.println(cod_rec_superior);
                            // At subalinea level the parent code decides the source filter. A code
                            // starting with "9", such as "92", keeps only sources whose id starts
                            // with "92". Any other code excludes sources starting with "92" or
                            // "95", so one subalinea id is totalled separately under each case.
                            if (cod_rec_superior.substring(0, 1).equals("9"))
                            {
	        		filtro = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) = '" +
                                        cod_rec_superior+"' AND S.ID_RECEITA = "+Util.quotarStr(cod);
                            }
                            else {
                                filtro = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) not in ('92', '95') AND S.ID_RECEITA = "
                                        +Util.quotarStr(cod);
                            }

                        }
        	}
        }
        // With mes = 3, atual 0 keeps month 3 only, atual 1 keeps months 1 to 3, and atual 2 keeps
        // months 1 and 2.
        if (atual == 0) {
            filtro = filtro +" AND EXTRACT(MONTH FROM LR.DATA) = "+mes;
        }
        else {
            if (atual == 1) {
                filtro = filtro +" AND EXTRACT(MONTH FROM LR.DATA) <= "+mes;
            }
            else {
                if (atual == 2) {
                    filtro = filtro +" AND EXTRACT(MONTH FROM LR.DATA) < "+mes;
                }
            }
        }
        // The joins climb six parent links from the detail revenue D of each ficha up to the
        // category C, so filters on C, F or S apply to that ficha's launches. Launches are matched
        // to the ficha by ficha, organ and exercise.
        sql = "SELECT SUM(LR.VALOR)\n"+
"FROM CONTABIL_FICHA_RECEITA FH\n"+
"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
"INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n"+
"INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n"+
"INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n"+
"INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n"+
"INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n"+
"INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA\n"+
"INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
"WHERE LR.TIPO IN ('REO', 'ROA')\n"+
"AND FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND FH.ID_ORGAO IN ("+orgaos+") "+
filtro;

        Vector vet = acesso.getVector(sql);
        // An aggregate with no GROUP BY always returns exactly one row, so reading row 0 is always
        // possible; with no matching launch its value is NULL.
        Object vt[] = (Object[])vet.get(0);
        return Util.extrairDouble(vt[0]);
    }

    /**
 * Retorna o valor orçado anual
 * @param cod
 * @param nivel 0 = categoria, 1 = fonte, 2 = subalinea
 * @param cod_rec_superior
 * @return
 */
    public double getOrcada(String cod, int nivel, String cod_rec_superior) {
    	String sql = "", filtro = "";
    	if (nivel == 0) {
	    	filtro = " AND C.ID_RECEITA = "+Util.quotarStr(cod);
    	}
        else {
        	if (nivel == 1) {
	        	filtro = " AND F.ID_RECEITA = "+Util.quotarStr(cod);
        	}
          	else {
        		if (nivel == 2) {
                            System.out.println(cod_rec_superior);
                            if (cod_rec_superior.substring(0, 1).equals("9"))
                            {
	        		filtro = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) = '" +
                                        cod_rec_superior+"' AND S.ID_RECEITA = "+Util.quotarStr(cod);
                            }
                            else {
                                filtro = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) not in ('92', '95') AND S.ID_RECEITA = "
                                        +Util.quotarStr(cod);
                            }
                             
                        }
        	}
        }
        sql = "SELECT coalesce(SUM(FH.VL_ORCADA),0) + coalesce(SUM(FH.VL_SUPERAVIT),0)\n"+
 "FROM CONTABIL_FICHA_RECEITA FH\n"+
 "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
 "INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n"+
 "INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n"+
 "INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n"+
 "INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n"+
 "INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n"+
 "INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA\n"+
 "WHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND FH.ID_ORGAO IN ("+orgaos+") "+
filtro;

        Vector vet = acesso.getVector(sql);
        Object vt[] = (Object[])vet.get(0);
        return Util.extrairDouble(vt[0]);
    }

    /**
     * Row bean handed to JRBeanCollectionDataSource; the template reads each field through the
     * getter with the matching property name, so renaming a getter changes what the template can
     * find.
     */
    public class Receita {
    	private String categoria;
    	private String fonte;
    	private String subalinea;
    	/**
    	 * val1 to val4 are category-level figures: budgeted, collected up to the month, collected
    	 * minus budgeted when collection reaches the budget, and budgeted minus collected
    	 * otherwise.
    	 */
    	private double val1;
    	private double val2;
        private double val2_1;
    	
    	private double val3;
    	private double val4;
    	/**
    	 * val5 to val8 follow the same pattern at source level.
    	 */
    	private double val5;
    	private double val6;
        private double val6_1;
    	
    	private double val7;
    	private double val8;
    	/**
    	 * val9 to val12 follow the same pattern at subalinea level.
    	 */
    	private double val9;
    	private double val10;
        /**
         * Amount collected at subalinea level within the chosen month only.
         */
        private double val10_1;
    	private double val11;
    	private double val12;
    	/**
    	 * val13 and val14 are running totals of the subalinea budgeted and collected-to-month
    	 * amounts up to this row; val15 and val16 split their difference the same way as the
    	 * per-level fields.
    	 */
    	private double val13;
    	private double val14;
    	private double val15;
    	private double val16;
        /**
         * Running total of val10_1, the month-only collections, up to this row.
         */
        private double val17;

		public String getCategoria() {
			return categoria;
		}

		public void setCategoria(String valor) {
			this.categoria = valor;
		}

		public String getFonte() {
			return fonte;
		}

		public void setFonte(String valor) {
			this.fonte = valor;
		}

		public String getSubalinea() {
			return subalinea;
		}

		public void setSubalinea(String valor) {
			this.subalinea = valor;
		}

		public double getVal1() {
			return val1;
		}

		public void setVal1(double val1) {
			this.val1 = val1;
		}

		public double getVal2() {
			return val2;
		}

		public void setVal2(double val2) {
			this.val2 = val2;
		}

		public double getVal3() {
			return val3;
		}

		public void setVal3(double val3) {
			this.val3 = val3;
		}

		public double getVal4() {
			return val4;
		}

		public void setVal4(double val4) {
			this.val4 = val4;
		}

		public double getVal5() {
			return val5;
		}

		public void setVal5(double val5) {
			this.val5 = val5;
		}

		public double getVal6() {
			return val6;
		}

		public void setVal6(double val6) {
			this.val6 = val6;
		}

		public double getVal7() {
			return val7;
		}

		public void setVal7(double val7) {
			this.val7 = val7;
		}

		public double getVal8() {
			return val8;
		}

		public void setVal8(double val8) {
			this.val8 = val8;
		}

		public double getVal9() {
			return val9;
		}

		public void setVal9(double val9) {
			this.val9 = val9;
		}

		public double getVal10() {
			return val10;
		}

		public void setVal10(double val10) {
			this.val10 = val10;
		}

		public double getVal11() {
			return val11;
		}

		public void setVal11(double val11) {
			this.val11 = val11;
		}

		public double getVal12() {
			return val12;
		}

		public void setVal12(double val12) {
			this.val12 = val12;
		}

		public double getVal13() {
			return val13;
		}

		public void setVal13(double val13) {
			this.val13 = val13;
		}

		public double getVal14() {
			return val14;
		}

		public void setVal14(double val14) {
			this.val14 = val14;
		}

		public double getVal15() {
			return val15;
		}

		public void setVal15(double val15) {
			this.val15 = val15;
		}

		public double getVal16() {
			return val16;
		}

		public void setVal16(double val16) {
			this.val16 = val16;
		}

        public double getVal2_1() {
            return val2_1;
        }

        public void setVal2_1(double val2_1) {
            this.val2_1 = val2_1;
        }

        public double getVal6_1() {
            return val6_1;
        }

        public void setVal6_1(double val6_1) {
            this.val6_1 = val6_1;
        }

        public double getVal10_1() {
            return val10_1;
        }

        public void setVal10_1(double val10_1) {
            this.val10_1 = val10_1;
        }

        public double getVal17() {
            return val17;
        }

        public void setVal17(double val17) {
            this.val17 = val17;
        }
		
    }
}
