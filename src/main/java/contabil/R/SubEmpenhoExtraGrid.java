/*
 * Lists the extra sub-commitments, which are CONTABIL_EMPENHO rows of type 'SEE' for the current
 * organ and exercise, by overriding the hooks of ModeloAbstratoBusca. Insert and edit swap the
 * grid and the default menu for an EmpenhoCadastro panel. That panel's callback removes it again,
 * restores the grid and menu, and refills the grid. Removal is refused when the month is closed,
 * the record has payments, or an 'SEA' annulment exists for the same number and sequence. A
 * closing callback, when given, is run from aoFechar.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.Container;

import javax.swing.JOptionPane;

public class SubEmpenhoExtraGrid extends ModeloAbstratoBusca {

	private Callback callbackFechar;
	private Acesso acesso;
	private ExtraEmpenhoShortcutsPanel menu;
	private Container container;
	
	public SubEmpenhoExtraGrid(Acesso acesso,Callback callbackFechar) {
		super(acesso,"Sub-Empenho Extra");
		this.acesso = acesso;
		this.callbackFechar = callbackFechar;
		
		// The shortcuts panel is created with this grid and registered as a submenu before the
		// first fill.
		super.setExibirItensParcialmente(true);
		
		menu = new ExtraEmpenhoShortcutsPanel(acesso,this);
		super.addSubmenu(menu);
		
		preencherGrid();
		
	}
	
	/**
	 * Also places the same menu panel in an outer container; a null container is ignored.
	 */
	public void adicionarSubmenu(Container container) {
		this.container = container;
		if (this.container != null) {
			this.container.add(menu);
			menu.setVisible(true);
		}
	}

	@Override
	protected String getTabela() {
		return "CONTABIL_EMPENHO";
	}

	@Override
	protected String condicoesSqlGrid() {
		return 
		"E.TIPO_DESPESA = 'SEE' AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio;
	}

	@Override
	protected String[] getGridColunas() {
		return new String[] {"Data","Despesa N°","Parcela","Ficha","Fornecedor","Valor","Impresso"};
	}

	/**
	 * Selects an eighth column, ID_REGEMPENHO, which is the key named in getChavePrimaria; only
	 * seven titles and widths are defined for display.
	 */
	@Override
	protected String getGridSql() {
		return 
		"SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_EXTRA, F.NOME, E.VALOR, case E.IMPRESSO when 'S' then 'SIM' else 'NÃO' end, E.ID_REGEMPENHO FROM CONTABIL_EMPENHO E\n" + 
		"LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
		"INNER JOIN CONTABIL_FICHA_EXTRA FD ON FD.ID_EXTRA = E.ID_EXTRA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.TIPO_FICHA = 'E' \n";
	}

	protected String[] getChaveAdicional() {
		return null;
	}

	@Override
	protected int[] getGridColunasTamanho() {
		return new int[] {120,150,100,60,500,100,50};
	}

	@Override
	protected void inserir() {
		
		// A null key and the type "SEE" make the form create a new extra sub-commitment.
		final EmpenhoCadastro detalhe = new EmpenhoCadastro(acesso, null, "SEE");
		
		// Runs when the form finishes: it removes the form, shows the grid and default menu again,
		// and reloads the rows.
		detalhe.setCallback(new Callback(){
			@Override
			public void acao() {
				SubEmpenhoExtraGrid.this.remove(detalhe);
				SubEmpenhoExtraGrid.this.exibirGrid(true);
				SubEmpenhoExtraGrid.this.exibirMenuPadrao(true);
				
				preencherGrid();
			}			
		});
		
		detalhe.setMenu(this.getMenu());
		
		this.exibirMenuPadrao(false);
		this.exibirGrid(false);
		
		this.add(detalhe);
		detalhe.setVisible(true);
		detalhe.requestFocus();
	}

	@Override
	protected void alterar() {
		
		// A null key means no row is selected; the user is warned and no form opens.
		final String[] chave = super.getChaveSelecao();
		
		if (chave == null){			
			JOptionPane.showMessageDialog(this,"Selecione um item!","Atenção",JOptionPane.WARNING_MESSAGE);
		} else {
		
			final EmpenhoCadastro detalhe = new EmpenhoCadastro(acesso,chave);
			
			detalhe.setCallback(new Callback(){
				@Override
				public void acao() {
					SubEmpenhoExtraGrid.this.remove(detalhe);
					SubEmpenhoExtraGrid.this.exibirGrid(true);
					SubEmpenhoExtraGrid.this.exibirMenuPadrao(true);
					
					preencherGrid();
				}			
			});
			
			detalhe.setMenu(this.getMenu());
			
			this.exibirMenuPadrao(false);
			this.exibirGrid(false);
			
			this.add(detalhe);
			detalhe.setVisible(true);
			detalhe.requestFocus();
		}
	}
	
	/**
	 * Counts the 'SEA' rows that share ID_EMPENHO, NUMERO, organ and exercise with the 'SEE' row
	 * whose ID_REGEMPENHO is chave[0], and warns the user when the count is not zero.
	 */
	private boolean temAnulacao(String[] chave){
		
		String sql =
		"SELECT COUNT(*) FROM CONTABIL_EMPENHO A\n" +
		"LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = A.NUMERO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.TIPO_DESPESA = 'SEE'\n" +
		"WHERE E.ID_REGEMPENHO = " + chave[0] + " AND A.TIPO_DESPESA = 'SEA'" +
		"";
		
		boolean possuiAnulacao = Util.extrairInteiro(((Object[]) acesso.getMatrizPura(sql ).get(0))[0]) != 0;
		
		if (possuiAnulacao){
			JOptionPane.showMessageDialog(this, "Este parcelamento possui anulação!", "Atenção", JOptionPane.WARNING_MESSAGE);
		}
		
		return possuiAnulacao;
		
	}

	@Override
	protected String[] getChavePrimaria() {
		return new String[] {"ID_REGEMPENHO"};
	}

	@Override
	protected String[] getFiltrarNomes() {
		return getGridColunas();
	}

	@Override
	protected String[] getFiltrarCampos() {
		return new String[] {"E.DATA","E.ID_EMPENHO","E.NUMERO","E.ID_EXTRA","F.NOME","E.VALOR","E.IMPRESSO"};
	}

	@Override
	protected int[] getFiltrarTipo() {
		return new int[] {91,4,4,4,12,2,12};
	}

	@Override
	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	@Override
	protected String[] getOrdenarCampos() {
		// Sorting by "Despesa N°" orders by number and then by sequence, and sorting by date is
		// newest first.
		return new String[] {"E.DATA DESC","E.ID_EMPENHO, E.NUMERO","E.NUMERO","E.ID_EXTRA","F.NOME","E.VALOR","E.IMPRESSO"};
	}
	
	private boolean mesEncerrado(){
		if (Funcao.mesEncerradoContabil(acesso,AccountingDialogs.ConfigData.idOrgao,AccountingDialogs.exercicio,AccountingDialogs.PeriodKey.month)){
			JOptionPane.showMessageDialog(null,"Mês encerrado!","Atenção",JOptionPane.WARNING_MESSAGE);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Reads the current selection itself instead of taking a key, and reports paid when the
	 * payment sum is not zero.
	 */
	private boolean estaPago(){
		String[] chave = super.getChaveSelecao();
		
		String sql = 
			"SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
			"WHERE P.ID_REGEMPENHO = " + chave[0];
		
		System.out.println(((Object[]) acesso.getMatrizPura(sql ).get(0))[0]);
		
		return Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql ).get(0))[0]) != 0;
	}

	/**
	 * Deletes the retention rows linked to the key, but only when the accounting month is open.
	 */
	@Override
	protected void antesRemover(String[] chave) {
		if (mesEncerrado()){return;}
			
		String sql = "delete from CONTABIL_RETENCAO where ID_REGEMPENHO = " + chave[0];
		acesso.executarSQLDireto(sql);
		
	}

	/**
	 * The checks run in order (closed month, paid, annulled) and the first that fails shows its
	 * warning and returns false, so only one reason is ever shown.
	 */
	@Override
	protected boolean remover(String[] chave) {
		if (mesEncerrado()){return false;}
		
		if (estaPago()){
			JOptionPane.showMessageDialog(null,"Sub-Empenho está pago!","Atenção",JOptionPane.WARNING_MESSAGE);
			return false;
		}
			
		if (temAnulacao(chave)){return false;}
		
		return true;		
	}

	@Override
	protected void aoFechar() {
		if (callbackFechar != null){
			callbackFechar.acao();
		}
	}
}
