/*
 * Builds a report that compares budgeted and collected revenue and exports it through a Jasper
 * template to PDF or HTML. The constructor opens a transaction and shows an indeterminate progress
 * dialog. exibirRelatorio then calls getDetalhes, which reads the revenue tree once. For each row,
 * getDetalhes calls getOrcada and getArrecadada three times: at categoria, fonte and subalinea
 * level. exibirRelatorio then reads the header organ, fills and exports the report, and disposes
 * the dialog. The organ list in idsOrgao and the exercise year go into every query, and the dialog
 * opened by the constructor is closed only by exibirRelatorio.
 */
package relatorio.contapublica;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;

public class RptCPAnexo10
{
	private Acesso acesso;
	private DlgProgresso dlgProgresso;
	/**
	 * Comma-separated organ ids pasted as is into the IN (...) clause of all three queries, so an
	 * empty value leaves that list with no items.
	 */
	private String idsOrgao = "";
	private Boolean habilitado = true;
	private Connection transacao;
	/**
	 * 1 selects PDF export; any other value selects HTML.
	 */
	private int formato;
	/**
	 * Handed to the exporter as its OUTPUT_FILE_NAME parameter.
	 */
	private Object arquivoSaida;
	/**
	 * Sent to the template as nome_orgao, apart from the organ read from CONTABIL_ORGAO for the
	 * header.
	 */
	private String nomeOrgao;	

	public RptCPAnexo10(Dialog dialog, Acesso acesso, Object arquivoSaida, int formato, String idsOrgao, String nomeOrgao)
	{
		this.acesso = acesso;
		this.formato = formato;
		this.arquivoSaida = arquivoSaida;
		this.idsOrgao = idsOrgao;

		transacao = acesso.novaTransacao();
		// The dialog is made visible here, before any work starts, and the update call paints it
		// at once so it shows while the queries run.
		dlgProgresso = new DlgProgresso(dialog, 0, 0);
		dlgProgresso.getLabel().setText("Preparando relatório...");		
		dlgProgresso.setMinProgress(0);
		dlgProgresso.setVisible(true);
		dlgProgresso.setIndeterminado(true);
		dlgProgresso.update(dlgProgresso.getGraphics());	
		
		this.nomeOrgao = nomeOrgao;
	}

	public void exibirRelatorio()
	{
		JasperPrint impressao = null;
		String municipio = "";
		String estado = "";
		String orgao = "";
		String centroCusto = "";
		String identificacaoOrgao = "";
		byte[] brasao = null;

		// getDetalhes runs first because it sets the dialog's progress range and steps it row by
		// row.
		List detalhes = getDetalhes();
		JRBeanCollectionDataSource dataSourceDados = new JRBeanCollectionDataSource(detalhes);		
				
		// The header organ comes from ConfigData.idOrgao, not from idsOrgao, so the header names a
		// single organ even when several are summed.
		String s = "SELECT ID_ORGAO, NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO " +
				"WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

		ResultSet rs = acesso.getQuery(s);

		try
		{			
			// If no row comes back, the reads below throw and the catch leaves municipio, estado
			// and brasao empty; the report is still generated.
			rs.next();			
			
			identificacaoOrgao = Util.mascarar("##.##.##", rs.getString(1)) + " - " + rs.getString(2);			
			brasao = rs.getBytes(3);
			municipio = rs.getString(4);
			estado = rs.getString(5);			
		}
		catch(Exception e)
		{
			System.out.println("Falha ao obter orgao. " + e);
		}
		
		ImageIcon logo = new ImageIcon();
		
		// The image is decoded only when bytes exist; otherwise the "logo" parameter is never put,
		// so the template gets no value for it.
		if (brasao != null)
		{
			logo.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
		}		

		// Combines the user name with today's date for the footer.
		String usuario = AccountingDialogs.RefData.name + " - " + Util.parseSqlToBrDate(new Date());

		Map parametros = new HashMap();

		parametros.put("municipio", municipio);

		if (brasao != null)
		{
			parametros.put("logo", logo.getImage());
		}

		parametros.put("empresa", AccountingDialogs.getPartnerDescription());
		parametros.put("usuario_data", usuario);
		parametros.put("estado", estado);
		parametros.put("setor", centroCusto);
		// The same exercise year also filters every query in getDetalhes, getOrcada and
		// getArrecadada.
		parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));	
		parametros.put("nome_orgao", nomeOrgao);

		JRExporter exporter = null;

		try
		{
			// The template is loaded from the classpath; if it is missing, the fill fails and the
			// catch below handles it.
			impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexoX.jasper"), parametros, dataSourceDados);
		
			if (formato == 1)
			{
				exporter = new JRPdfExporter();
			}
			else
			{
				exporter = new JRHtmlExporter();
			}

			exporter.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
			exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, arquivoSaida);
			// These two settings are read only by the HTML exporter; the PDF exporter does not use
			// them.
			exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, Boolean.FALSE);
			exporter.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
			exporter.exportReport();

			System.out.println("Created file: " + arquivoSaida);
		}
		catch(Exception e)
		{
			// The error is reported and swallowed, so execution still reaches the dispose below.
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}

		dlgProgresso.dispose();
	}

	/**
	 * Returns one Receita per distinct categoria/fonte/subalinea triple, ordered by their labels,
	 * each with three level comparisons and a running total.
	 */
	public List getDetalhes()
	{
		Vector vctDetalhe = null;
		Object vet[] = null;
		List l = new ArrayList();
		Receita rec = null;

		// Joins the tree from level 0 down to level 6 through ID_PARENTE and NIVEL, so only
		// categories with a full chain appear. The WHERE tests on FH drop rows that have no ficha,
		// even with the LEFT JOIN. Columns 4 to 6 are the raw ids passed to the value lookups.
		String s = "SELECT C.ID_RECEITA || ' - ' || C.NOME AS CATEGORIA,\n" +
		"F.ID_RECEITA || ' - ' || F.NOME AS FONTE,\n" +
		"SA.ID_RECEITA || ' - ' || SA.NOME AS SUBALINEA,\n" +
		"C.ID_RECEITA, F.ID_RECEITA, SA.ID_RECEITA\n" +
		"FROM CONTABIL_RECEITA C\n" +
		"INNER JOIN CONTABIL_RECEITA SC ON SC.ID_PARENTE = C.ID_REGRECEITA AND SC.NIVEL = 1\n" +
		"INNER JOIN CONTABIL_RECEITA F ON F.ID_PARENTE = SC.ID_REGRECEITA AND F.NIVEL = 2\n" +
		"INNER JOIN CONTABIL_RECEITA R ON R.ID_PARENTE = F.ID_REGRECEITA AND R.NIVEL = 3\n" +
		"INNER JOIN CONTABIL_RECEITA A ON A.ID_PARENTE = R.ID_REGRECEITA AND A.NIVEL = 4\n" +
		"INNER JOIN CONTABIL_RECEITA SA ON SA.ID_PARENTE = A.ID_REGRECEITA AND SA.NIVEL = 5\n" +
		"INNER JOIN CONTABIL_RECEITA D ON D.ID_PARENTE = SA.ID_REGRECEITA AND D.NIVEL = 6\n" +
		"LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_REGRECEITA = D.ID_REGRECEITA\n" +
		"WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND C.NIVEL = 0 AND FH.ID_ORGAO IN (" + idsOrgao + ")\n" +
		"GROUP BY C.ID_RECEITA, C.NOME,\n" +
		"F.ID_RECEITA, F.NOME,\n" +
		"SA.ID_RECEITA, SA.NOME\n" +
		"ORDER BY 1, 2, 3";
		
		
		System.out.println(s);

		vctDetalhe = acesso.getVector(s);

		// The maximum is size - 1 so the last index reaches it; with no rows it becomes -1 and the
		// placeholder branch returns.
		dlgProgresso.setMaxProgress(vctDetalhe.size() - 1);

		// A single placeholder row lets the template print the message, with all values left at 0.
		if (vctDetalhe.size() == 0)
		{
			rec = new Receita();
			rec.setCategoria("NENHUM LANÇAMENTO EFETUADO NO EXERCÍCIO");
			rec.setFonte("");
			rec.setSubalinea("");

			l.add(rec);

			return l;
		}
		
		double acumuladaOrcada = 0.0;
		double acumuladaArrecadada = 0.0;

		double superavitOrcada = 0.0;
		double superavitArrecadada = 0.0;

		for (int i = 0; i < vctDetalhe.size(); i++)
		{
			dlgProgresso.setProgress(i);			

			rec = new Receita();

			vet = (Object[])vctDetalhe.get(i);

			rec.setCategoria(Util.extrairStr(vet[0]));
			rec.setFonte(Util.extrairStr(vet[1]));
			rec.setSubalinea(Util.extrairStr(vet[2]));
			
			double plAnual = 0.0;
			double plArrecadada = 0.0;

			// The prefix is the first two characters of the fonte label, that is, of F.ID_RECEITA.
			// The ' - ' in the label keeps it at least three characters long, so substring(0, 2)
			// always fits. Levels 0 and 1 ignore the prefix.
			plAnual = getOrcada(Util.extrairStr(vet[3]), 0, Util.extrairStr(vet[1]).substring(0, 2));			
			plArrecadada = getArrecadada(Util.extrairStr(vet[3]), 0, Util.extrairStr(vet[1]).substring(0, 2));
			
			rec.setVal1(plAnual);
			rec.setVal2(plArrecadada);

			// Exactly one of the pair is set and the other stays 0. Budget 100 with collection 80
			// gives val4 = 20. Budget 80 with collection 100 gives val3 = 20. Equal values set
			// val3 to 0.
			if (plAnual > plArrecadada)
			{
				rec.setVal4((plAnual - plArrecadada));
			}
			else
			{
				rec.setVal3((plArrecadada - plAnual));
			}

			// Fonte level, keyed by the raw fonte id in column 5.
			plAnual = getOrcada(Util.extrairStr(vet[4]), 1, Util.extrairStr(vet[1]).substring(0, 2));			
			plArrecadada = getArrecadada(Util.extrairStr(vet[4]), 1, Util.extrairStr(vet[1]).substring(0, 2));
			
			rec.setVal5(plAnual);
			rec.setVal6(plArrecadada);

			if (plAnual > plArrecadada)
			{
				rec.setVal8((plAnual - plArrecadada));
			}
			else
			{
				rec.setVal7((plArrecadada - plAnual));
			}

			// Subalinea level; the running totals below use these values.
			plAnual = getOrcada(Util.extrairStr(vet[5]), 2, Util.extrairStr(vet[1]).substring(0, 2));			
			plArrecadada = getArrecadada(Util.extrairStr(vet[5]), 2, Util.extrairStr(vet[1]).substring(0, 2));
			
			rec.setVal9(plAnual);
			rec.setVal10(plArrecadada);

			if (plAnual > plArrecadada)
			{
				rec.setVal12((plAnual - plArrecadada));
			}
			else
			{
				rec.setVal11((plArrecadada - plAnual));
			}

			// running totals of the subalinea values
			acumuladaOrcada = acumuladaOrcada + plAnual;
			acumuladaArrecadada = acumuladaArrecadada + plArrecadada;

			// The totals are never reset, so each row carries the sum of every earlier row across
			// all categories. For example, subalineas 50/40 then 30/35 give val13 = 80 and val14 =
			// 75 on the second row, so val16 = 5.
			rec.setVal13(acumuladaOrcada);
			rec.setVal14(acumuladaArrecadada);

			if (acumuladaOrcada > acumuladaArrecadada)
			{
				rec.setVal16(acumuladaOrcada - acumuladaArrecadada);
			}
			else
			{
				rec.setVal15(acumuladaArrecadada - acumuladaOrcada);
			}		

			l.add(rec);
		}

		return l;
	}
	
	/**
	 * Sums LR.VALOR over entries of type REO or ROA for the chosen organs and year. The joins
	 * climb from the detail account D through six parents to the category C. nvl 0 filters by
	 * category, 1 by fonte and 2 by subalinea; any other nvl adds no filter.
	 */
	public double getArrecadada(String idReceita, int nvl, String prefixo)
	{
		double value = 0.0;
		String where = "";
		
		if (nvl == 0)
		{
			where = " AND C.ID_RECEITA = " + Util.quotarStr(idReceita);
		}
		else if (nvl == 1)
		{
			where = " AND F.ID_RECEITA = " + Util.quotarStr(idReceita);
		}
		else if (nvl == 2)
		{
			System.out.println(prefixo);
			// When the fonte starts with 9, only fontes with exactly that two-character prefix
			// count. Otherwise fontes starting with 92 or 95 are excluded. Prefix "92" keeps only
			// 92 fontes; prefix "11" keeps all but 92 and 95, so the same subalinea id is split
			// between those groups.
			if (prefixo.substring(0, 1).equals("9"))
			{
				where = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) = '" + prefixo + "' AND S.ID_RECEITA = " + Util.quotarStr(idReceita);
			}
			else
			{
				where = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) not in ('92', '95') AND S.ID_RECEITA = " + Util.quotarStr(idReceita);
			}			
		}

		String s = "SELECT SUM(LR.VALOR)\n" +
		"FROM CONTABIL_FICHA_RECEITA FH\n" +
		"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FH.ID_FICHA AND LR.ID_ORGAO = FH.ID_ORGAO AND LR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
		"WHERE LR.TIPO IN ('REO', 'ROA') AND FH.ID_ORGAO IN (" + idsOrgao + ")\n" +
		"AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + where;

		Vector vtDados = acesso.getVector(s);
		// An aggregate with no GROUP BY always yields exactly one row, so index 0 exists even when
		// nothing matches.
		Object vet[] = (Object[])vtDados.get(0);		

		value = Util.extrairDouble(vet[0]);

		return value;
	}
	
	/**
	 * Uses the same level filters as getArrecadada, but sums budgeted plus superavit amounts
	 * straight from the fichas, with no join to entries. coalesce makes the result 0 when nothing
	 * matches.
	 */
	public double getOrcada(String idReceita, int nvl, String prefixo)
	{
		double value = 0.0;
		String where = "";
		
		if (nvl == 0)
		{
			where = " AND C.ID_RECEITA = " + Util.quotarStr(idReceita);
		}
		else if (nvl == 1)
		{
			where = " AND F.ID_RECEITA = " + Util.quotarStr(idReceita);
		}
		else if (nvl == 2)
		{
			System.out.println(prefixo);
			if (prefixo.substring(0, 1).equals("9"))
			{
				where = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) = '" + prefixo + "' AND S.ID_RECEITA = " + Util.quotarStr(idReceita);
			}
			else
			{
				where = " AND SUBSTRING(F.ID_RECEITA FROM 1 FOR 2) not in ('92', '95') AND S.ID_RECEITA = " + Util.quotarStr(idReceita);
			}			
		}

		String s2 = "SELECT coalesce(SUM(FH.VL_ORCADA),0) + coalesce(SUM(FH.VL_SUPERAVIT),0)\n" +
		"FROM CONTABIL_FICHA_RECEITA FH\n" +
		"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA S ON D.ID_PARENTE = S.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA A ON S.ID_PARENTE = A.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA R ON A.ID_PARENTE = R.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA F ON R.ID_PARENTE = F.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA U ON F.ID_PARENTE = U.ID_REGRECEITA\n" +
		"INNER JOIN CONTABIL_RECEITA C ON U.ID_PARENTE = C.ID_REGRECEITA\n" +
		"WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND FH.ID_ORGAO IN (" + idsOrgao + ")" + where;

		Vector vtDados2 = acesso.getVector(s2);
		Object vet2[] = (Object[])vtDados2.get(0);

		value = Util.extrairDouble(vet2[0]);

		return value;
	}	

	/**
	 * Bean read by JRBeanCollectionDataSource through its getters, so the template fields are
	 * named after them. val1–4, val5–8, val9–12 and val13–16 are the categoria, fonte, subalinea
	 * and running-total groups. Each group holds budgeted, collected, the excess when collected >=
	 * budgeted, and the shortfall when budgeted > collected.
	 */
	public class Receita
	{
		private String categoria;
		private String fonte;
		private String subalinea;
		
		private double orcadaCategoria;
		private double arrecadadaCategoria;
		private double superavitCategoria;
		private double deficitCategoria;

		private double orcadaFonte;
		private double arrecadadaFonte;
		private double superavitFonte;
		private double deficitFonte;
		
		private double orcadaSubalinea;
		private double arrecadadaSubalinea;
		private double superavitSubalinea;
		private double deficitSubalinea;
		
		/**
		 * Running totals carried over from all earlier rows, set via setVal13 to setVal16.
		 */
		private double orcadaAcumulada;
		private double arrecadadaAcumulada;
		private double superavitAcumulada;
		private double deficitAcumulada;

		public String getCategoria()
		{
			return categoria;
		}

		public void setCategoria(String categoria)
		{
			this.categoria = categoria;
		}

		public String getFonte()
		{
			return fonte;
		}

		public void setFonte(String fonte)
		{
			this.fonte = fonte;
		}

		public String getSubalinea()
		{
			return subalinea;
		}

		public void setSubalinea(String subalinea)
		{
			this.subalinea = subalinea;
		}

		public double getVal1()
		{
			return orcadaCategoria;
		}

		public void setVal1(double orcadaAnual)
		{
			this.orcadaCategoria = orcadaAnual;
		}

		public double getVal2()
		{
			return arrecadadaCategoria;
		}

		public void setVal2(double arrecadada)
		{
			this.arrecadadaCategoria = arrecadada;
		}

		public double getVal3()
		{
			return superavitCategoria;
		}

		public void setVal3(double superavit)
		{
			this.superavitCategoria = superavit;
		}

		public double getVal4()
		{
			return deficitCategoria;
		}

		public void setVal4(double deficit)
		{
			this.deficitCategoria = deficit;
		}

		public double getVal5()
		{
			return orcadaFonte;
		}

		public void setVal5(double orcadaAnual)
		{
			this.orcadaFonte = orcadaAnual;
		}

		public double getVal6()
		{
			return arrecadadaFonte;
		}

		public void setVal6(double arrecadada)
		{
			this.arrecadadaFonte = arrecadada;
		}

		public double getVal7()
		{
			return superavitFonte;
		}

		public void setVal7(double superavit)
		{
			this.superavitFonte = superavit;
		}

		public double getVal8()
		{
			return deficitFonte;
		}

		public void setVal8(double deficit)
		{
			this.deficitFonte = deficit;
		}

		public double getVal9()
		{
			return orcadaSubalinea;
		}

		public void setVal9(double orcadaAnual)
		{
			this.orcadaSubalinea = orcadaAnual;
		}

		public double getVal10()
		{
			return arrecadadaSubalinea;
		}

		public void setVal10(double arrecadada)
		{
			this.arrecadadaSubalinea = arrecadada;
		}

		public double getVal11()
		{
			return superavitSubalinea;
		}

		public void setVal11(double superavit)
		{
			this.superavitSubalinea = superavit;
		}

		public double getVal12()
		{
			return deficitSubalinea;
		}

		public void setVal12(double deficit)
		{
			this.deficitSubalinea = deficit;
		}

		public double getVal13()
		{
			return orcadaAcumulada;
		}

		public void setVal13(double orcadaAnual)
		{
			this.orcadaAcumulada = orcadaAnual;
		}

		public double getVal14()
		{
			return arrecadadaAcumulada;
		}

		public void setVal14(double arrecadada)
		{
			this.arrecadadaAcumulada = arrecadada;
		}

		public double getVal15()
		{
			return superavitAcumulada;
		}

		public void setVal15(double superavit)
		{
			this.superavitAcumulada = superavit;
		}

		public double getVal16()
		{
			return deficitAcumulada;
		}

		public void setVal16(double deficit)
		{
			this.deficitAcumulada = deficit;
		}
	}
}
