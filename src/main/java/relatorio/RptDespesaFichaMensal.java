/*
 * Builds a month-by-month table of committed or, when paid is set, paid expense per budget ficha
 * up to a chosen month, and shows or prints it with /rpt/despesamensal.jasper. The constructor
 * stores the filters and opens a progress dialog. exibirRelatorio calls getRelatorio, which lists
 * the fichas matching organ, exercise, unit, ficha range and element filters, then calls
 * getEmpenhado once per ficha and month to fill the Tabela columns. Header parameters come from
 * the logged-in organ plus a subtitle summarising the filters, and the dialog is disposed when
 * filling ends.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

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

/**
 * Silences the unchecked warnings from the raw Map and List types used for report parameters and
 * rows.
 */
@SuppressWarnings("unchecked")
public class RptDespesaFichaMensal 
{
	private Acesso acesso;
	private DlgProgresso progressDialog;
	private String subTitulo = "";
	private int month;
	private Boolean showPreview = true;
	/**
	 * The ficha range filter needs both bounds. They are trimmed and parsed as integers, so
	 * non-numeric text throws NumberFormatException from getRelatorio and getEmpenhado.
	 */
	private String fichaInicio;
	private String fichaFim;
	private String elemento;
	private String subElemento;
	/**
	 * A code of "0" turns off the unit filter in both queries, while the subtitle names the unit
	 * whenever the code is not null.
	 */
	private String unidadeCodigo;
	private String unidadeNome;
	private String title = "";
	/**
	 * Selects paid amounts summed by payment date instead of committed amounts summed by
	 * commitment date, and picks the matching title.
	 */
	private boolean paid;
	
	public RptDespesaFichaMensal(Acesso pAcesso, Boolean pShowPreview, int pMonth, String pFichaInicio, String pFichaFim, String pElemento, String pSubElemento, String pUnidadeCodigo, String pUnidadeNome, boolean pPaid)
	{
		this.acesso = pAcesso;
		this.showPreview = pShowPreview;

        // barra de progresso
        progressDialog = new DlgProgresso(null);
        progressDialog.getLabel().setText("Preparando relatório...");
        progressDialog.setMinProgress(0);
        progressDialog.setVisible(true);
        progressDialog.update(progressDialog.getGraphics());
        
        this.month = pMonth;
        this.fichaInicio = pFichaInicio;
        this.fichaFim = pFichaFim; 
        this.elemento = pElemento;
        this.subElemento = pSubElemento;
        this.unidadeCodigo = pUnidadeCodigo;
        this.unidadeNome = pUnidadeNome;
        this.paid = pPaid;
	}
	
	public void exibirRelatorio() 
	{
		// subTitulo: String			para as informações como unidade, elemento, desdobramento
		// empresa: String				para o nome da empresa do usuário logado
		// municipio: String			Cidade do órgão logado
		// orgao: String				Nome do órgão logado
		String municipio = null;
		String estado = null;
		String orgao = null;
		String setor = null;

		Map parametros = new HashMap();
		
		// The map is created before the rows are loaded and handed to getRelatorio; the header
		// values are put into it afterwards.
		List dados = getRelatorio(parametros);

		JRBeanCollectionDataSource source = new JRBeanCollectionDataSource(dados);

		// obtém os dados do orgão do usuariário logado
		String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
				   + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
		EddyDataSource.Query rs = acesso.newQuery(sql);

		byte[] logo = null;
		try
		{
			// Only the first organ row is read. On failure the message is printed and orgao,
			// municipio, estado and logo stay null.
			rs.next();

			orgao = rs.getString(1);
			municipio = rs.getString(3);
			estado = rs.getString(4);
            logo = rs.getBytes(2);
		} // try
		catch (Exception ex)
		{
			System.out.println("Falha ao obter orgao. " + ex);
		} // catch

		// brasão personalizado
        ImageIcon img = new ImageIcon();
        if (logo != null)
            img.setImage(Toolkit.getDefaultToolkit().createImage(logo));

		// nome da empresa/usuário logado
		String usuario_nome = AccountingDialogs.RefData.name ;
		String usuario_data = usuario_nome + " - " + Util.parseSqlToBrDate(new Date());

		// dados que serão usados na sessão de cabeçalho do relatório
        if (paid)
            title = "DEMONSTRAÇÃO MENSAL DA DESPESA PAGA";
        else
            title = "DEMONSTRAÇÃO MENSAL DA DESPESA EMPENHADA";
        
		parametros.put("municipio", municipio);
		// 'logo' is set only when the organ has a stored image; otherwise the template gets no
		// such parameter.
		if (logo != null)
		    parametros.put("logo", img.getImage());
		parametros.put("orgao", orgao);
		parametros.put("empresa", AccountingDialogs.getPartnerDescription());
		parametros.put("usuario_data", usuario_data);
		parametros.put("estado", estado);
		parametros.put("setor", setor);
		parametros.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
		parametros.put("titulo", title);
		
		// subtítulo com os filtros aplicados
		String monthName = "Todos";
		
		switch (month)
		{
            case 1:
                monthName = "Janeiro";
                break;

            case 2:
                monthName = "Fevereiro";
                break;

            case 3:
                monthName = "Março";
                break;

            case 4:
                monthName = "Abril";
                break;

            case 5:
                monthName = "Maio";
                break;

            case 6:
                monthName = "Junho";
                break;

            case 7:
                monthName = "Julho";
                break;

            case 8:
                monthName = "Agosto";
                break;

            case 9:
                monthName = "Setembro";
                break;

            case 10:
                monthName = "Outubro";
                break;

            case 11:
                monthName = "Novembro";
                break;

            case 12:
                monthName = "Dezembro";
                break;
		}
		
		// The month part is always added, so the subtitle is never empty and its trailing ' - ' is
		// always cut. For example, month 3 with elemento 30 builds 'Mes de Corte: Março -
		// Elemento: 30 - ' and keeps 'Mes de Corte: Março - Elemento: 30'.
		subTitulo += "Mes de Corte: " + monthName + " - ";
		
		if (unidadeCodigo != null)
			subTitulo += "Unidade: " + unidadeNome + " - ";
		
		if (elemento != null)
			subTitulo += "Elemento: " + elemento + " - ";
		
		if (subElemento != null)
			subTitulo += "Sub-elemento: " + subElemento + " - ";
		
		if (fichaInicio != null && fichaFim != null)
			subTitulo += "Fichas: " + fichaInicio + " à " + fichaFim + " - ";
		
		if (subTitulo.length() > 0)
			subTitulo = subTitulo.substring(0, subTitulo.length() - 3);
		parametros.put("subTitulo", subTitulo);
		
		if (logo != null)
		    parametros.put("img", null);

		JasperPrint print = null;
		try
		{
			// mostra o relatório na tela
			print = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/despesamensal.jasper"), parametros, source);
			// Preview opens a viewer that does not exit the application on close. Printing first
			// hides the progress dialog, then prints without a print dialog.
			if (showPreview)
				new JasperViewer(print, false).setVisible(true);
			else
			{
                progressDialog.setVisible(false);
                
				JasperPrintManager.printReport(print, false);
			}
		}
		catch (Exception ex)
		{
			// Fill or print failures are shown to the user and written to the console, and the
			// dialog is still disposed afterwards.
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + ex);
		}
		progressDialog.dispose();
	} // exibirRelatorio
	
	public List getRelatorio(Map parametros)
	{
		List result = new ArrayList();
		
		// Lists fichas of the current exercise and organ. UE is the ficha's unit and UA its
		// parent, so the unit filter selects by parent unit. D is the ficha's expense item and EL
		// its parent, so elemento and subElemento match as suffixes of EL's and D's ID_DESPESA
		// through LIKE '%value', with single quotes doubled.
		String sql = "SELECT D.ID_DESPESA, D.NOME, F.ID_ORGAO, F.ID_FICHA\n"
				   + "FROM CONTABIL_FICHA_DESPESA F\n"
				   + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
				   + " INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = F.ID_UNIDADE AND UE.ID_EXERCICIO=F.ID_EXERCICIO\n"
				   + " INNER JOIN CONTABIL_UNIDADE UA ON UA.ID_UNIDADE = UE.ID_PARENTE AND UA.ID_EXERCICIO=UE.ID_EXERCICIO\n" 
				   + " INNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA=D.ID_PARENTE\n"
				   + "WHERE F.ID_EXERCICIO = " + AccountingDialogs.exercicio
				   + " AND F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
				   + ((unidadeCodigo != null && !unidadeCodigo.equals("0"))? "\nAND UA.ID_UNIDADE=" + Util.quotarStr(unidadeCodigo): "")
				   + ((fichaInicio != null && fichaFim != null)? "\nAND F.ID_FICHA BETWEEN " + Integer.parseInt(fichaInicio.trim()) + " AND " + Integer.parseInt(fichaFim.trim()): "")
				   + ((elemento != null)? "\nAND EL.ID_DESPESA LIKE '%" + elemento.replace("'", "''") + "'": "")
				   + ((subElemento != null)? "\nAND D.ID_DESPESA LIKE '%" + subElemento.replace("'", "''") + "'": "")
				   + "\nORDER BY F.ID_FICHA";

		EddyDataSource.Query query = acesso.newQuery(sql);

        // The maximum is the number of fichas. Progress is set before each increment, so it counts
        // fichas already finished.
        progressDialog.setMaxProgress(query.getRowCount());
        
		int cont = 0;
        // faz o tratamento dos dados retornados
		while (query.next())
		{
            progressDialog.setProgress(cont);
			cont++;
            
			Tabela item = new Tabela();
			
			// id / nome
			String name = Util.formatar("000", Integer.valueOf(query.getInt("ID_FICHA")))
						   + " " + Util.mascarar("#.#.##.##", query.getString("ID_DESPESA"))
						   + " " + query.getString("NOME");
			// The label is the ficha number under pattern 000, then the expense code under mask
			// #.#.##.##, then the expense name.
			item.setNome(name);
		
			// Each month up to the cutoff costs one getEmpenhado query, so a December cutoff
			// issues twelve queries per ficha. Months not filled keep the double default 0.0.
			if (this.month > 0)
				item.setVl_jan(getEmpenhado(query.getString("ID_FICHA"), 1));
			
			if (this.month > 1)
				item.setVl_fev(getEmpenhado(query.getString("ID_FICHA"), 2));
			
			if (this.month > 2)
				item.setVl_mar(getEmpenhado(query.getString("ID_FICHA"), 3));
			
			if (this.month > 3)
				item.setVl_abr(getEmpenhado(query.getString("ID_FICHA"), 4));
			
			if (this.month > 4)
				item.setVl_mai(getEmpenhado(query.getString("ID_FICHA"), 5));
			
			if (this.month > 5)
				item.setVl_jun(getEmpenhado(query.getString("ID_FICHA"), 6));
			
			if (this.month > 6)
				item.setVl_jul(getEmpenhado(query.getString("ID_FICHA"), 7));
			
			if (this.month > 7)
				item.setVl_ago(getEmpenhado(query.getString("ID_FICHA"), 8));
			
			if (this.month > 8)
				item.setVl_set(getEmpenhado(query.getString("ID_FICHA"), 9));
			
			if (this.month > 9)
				item.setVl_out(getEmpenhado(query.getString("ID_FICHA"), 10));
			
			if (this.month > 10)
				item.setVl_nov(getEmpenhado(query.getString("ID_FICHA"), 11));
			
			if (this.month > 11)
				item.setVl_dez(getEmpenhado(query.getString("ID_FICHA"), 12));
			
			// Every matching ficha is kept, including ones whose months all sum to zero.
			result.add(item);
		} // while
		
		return result;
	} // getRelatorio
	
	/**
	 * Sums one ficha's values for one month over commitments of types EMO and EOA in the current
	 * exercise and organ. With paid set, payments are joined on ID_REGEMPENHO, and both the summed
	 * column and the month test move to the payment, so a commitment paid in a later month counts
	 * in that month. The unit and ficha range filters repeat those in getRelatorio.
	 */
	public double getEmpenhado(String pFicha, int pMonth)
	{
		String tjoin = "";
		String valueColumn = "E.VALOR";
		String dateColumn = "E.DATA";
		if (this.paid)
		{
			tjoin = "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO";
			valueColumn = "P.VALOR";
			dateColumn = "P.DATA";
		}
		
		// pFicha goes into the SQL unquoted, so it must be the numeric ID_FICHA text that
		// getRelatorio's query returns.
		String sql = "SELECT SUM(" + valueColumn + ")\n"
				   + "FROM CONTABIL_EMPENHO E\n"
				   + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON E.ID_FICHA = FD.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
				   + " INNER JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FD.ID_UNIDADE AND UE.ID_EXERCICIO=FD.ID_EXERCICIO\n"
				   + " INNER JOIN CONTABIL_UNIDADE UA ON UA.ID_UNIDADE = UE.ID_PARENTE AND UA.ID_EXERCICIO=UE.ID_EXERCICIO"
				   + tjoin
				   + "\nWHERE E.ID_EXERCICIO = " + AccountingDialogs.exercicio
				   + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')"
				   + "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
				   + "\nAND E.ID_FICHA = " + pFicha
				   + ((unidadeCodigo != null && !unidadeCodigo.equals("0"))? "\nAND UA.ID_UNIDADE=" + Util.quotarStr(unidadeCodigo): "")
				   + ((fichaInicio != null && fichaFim != null)? "\nAND E.ID_FICHA BETWEEN " + Integer.parseInt(fichaInicio.trim()) + " AND " + Integer.parseInt(fichaFim.trim()): "")
				   + "\nAND EXTRACT(MONTH FROM " + dateColumn + ") = " + pMonth;

		// SUM without GROUP BY always yields exactly one row, so get(0) exists even when nothing
		// matches. That row then holds NULL, which is passed to Util.extrairDouble.
		return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);
	}
	
	/**
	 * Row bean read by JRBeanCollectionDataSource through its getters. The template binds the
	 * properties nome and vl_jan to vl_dez, so the getter names, not the valorXxx field names,
	 * must match the compiled report.
	 */
	public class Tabela
	{
		private String nome;
		private double valorJaneiro;
		private double valorFevereiro;
		private double valorMarco;
		private double valorAbril;
		private double valorMaio;
		private double valorJunho;
		private double valorJulho;
		private double valorAgosto;
		private double valorSetembro;
		private double valorOutubro;
		private double valorNovembro;
		private double valorDezembro;

		public String getNome() 
		{
			return nome;
		} // getNome

		public void setNome(String pNome) 
		{
			this.nome = pNome;
		} // setNome

		public double getVl_jan() 
		{
			return valorJaneiro;
		} // getVl_jan

		public void setVl_jan(double pVl_jan) 
		{
			this.valorJaneiro = pVl_jan;
		} // setVl_jan

		public double getVl_fev() 
		{
			return valorFevereiro;
		} // getVl_fev

		public void setVl_fev(double pVl_fev) 
		{
			this.valorFevereiro = pVl_fev;
		} // setVl_fev

		public double getVl_mar() 
		{
			return valorMarco;
		} // getVl_mar

		public void setVl_mar(double pVl_mar) 
		{
			this.valorMarco = pVl_mar;
		} // setVl_mar

		public double getVl_abr() 
		{
			return valorAbril;
		} // getVl_abr

		public void setVl_abr(double pVl_abr) 
		{
			this.valorAbril = pVl_abr;
		} // setVl_abr
		
		public double getVl_mai() 
		{
			return valorMaio;
		} // getVl_mai

		public void setVl_mai(double pVl_mai) 
		{
			this.valorMaio = pVl_mai;
		} // setVl_mai

		public double getVl_jun() 
		{
			return valorJunho;
		} // getVl_jun

		public void setVl_jun(double pVl_jun) 
		{
			this.valorJunho = pVl_jun;
		} // setVl_jun

		public double getVl_jul() 
		{
			return valorJulho;
		} // getVl_jul

		public void setVl_jul(double pVl_jul) 
		{
			this.valorJulho = pVl_jul;
		} // setVl_jul

		public double getVl_ago() 
		{
			return valorAgosto;
		} // getVl_ago

		public void setVl_ago(double pVl_ago) 
		{
			this.valorAgosto = pVl_ago;
		} // setVl_ago

		public double getVl_set() 
		{
			return valorSetembro;
		} // getVl_set

		public void setVl_set(double pVl_set) 
		{
			this.valorSetembro = pVl_set;
		} // setVl_set

		public double getVl_out() 
		{
			return valorOutubro;
		} // getVl_out

		public void setVl_out(double pVl_out) 
		{
			this.valorOutubro = pVl_out;
		} // setVl_out

		public double getVl_nov() 
		{
			return valorNovembro;
		} // getVl_nov

		public void setVl_nov(double pVl_nov) 
		{
			this.valorNovembro = pVl_nov;
		} // setVl_nov

		public double getVl_dez() 
		{
			return valorDezembro;
		} // getVl_dez

		public void setVl_dez(double pVl_dez) 
		{
			this.valorDezembro = pVl_dez;
		} // setVl_dez
	} // Tabela
}
