/*
 * Edits a variation ficha: one header row in CONTABIL_FICHA_VARIACAO (órgão, ficha id,
 * description) and a grid of debit/credit account pairs. Each pair is stored as a
 * CONTABIL_EVENTO_ITEM row whose ID_EVENTO is the ficha id and whose TIPO_EVENTO is "VAR". The
 * grid's links and keys go through a ModeloTeclas that calls acaoInserir, acaoAlterar, acaoSalvar,
 * acaoCancelar and acaoRemover, and enables or disables the links by table status. Before an item
 * is inserted or updated, persistirEvento inserts the header once if the form is new, so the item
 * has an event id to point at. Account codes typed in the grid are looked up among the level-6
 * accounts of the current exercise, both for the name shown and for the register ids saved. The
 * list itensEvento holds each grid row's ID_ITEM key at the row's index, and rows and keys are
 * added and removed at the same index.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FichaVariacaoCadastro extends ModeloCadastro {

	/**
	 * Database access used for key generation, the header insert and item deletes; item inserts
	 * and updates also go through it, on the form's transaction.
	 */
	private Acesso acesso;
	private String[] parametros;
	private boolean fecharAposSalvar;
	private Callback callbackFechar;
	private boolean pronto = false;
	private boolean ativo = false;
	private boolean carregado = true;
	private SelecionadorPlano selecionador;

	public static abstract class SelecionadorPlano
	{
		public abstract void aoSelecionar(String conta);
	}
	
	public void setSelecionador(SelecionadorPlano selecionador)
	{
		this.selecionador = selecionador;
	}
	
	/**
	 * Set while carregarItens fills and re-masks the grid, so the model's setValueAt stores values
	 * as given instead of looking up an account name for every loaded row.
	 */
	private boolean atualizandoGrade = false;

	/**
	 * ID_EVENTO written on each item and used to load the items. It equals the ficha id, taken
	 * from the record key when editing or from the newly generated ficha id in persistirEvento.
	 */
	private int idEvento;
	/**
	 * TIPO_EVENTO that separates these items from other kinds of event in CONTABIL_EVENTO_ITEM;
	 * the constructor sets it to "VAR" before any items are loaded.
	 */
	private String tipoEvento;
	private boolean itemPendente;
	private boolean podeEditar;
	private boolean inserido = false;
	/**
	 * Holds insercao until persistirEvento stores the header, then alteracao; limparFormulario
	 * puts it back to insercao. When the form opens an existing record it stays null, so
	 * persistirEvento inserts nothing.
	 */
	private TipoOperacao operacao;
	private CampoValor campoValor;
	private CampoValor campoAuxiliar;
	
	/**
	 * Item query without a WHERE clause; carregarItens appends the filter and the order. Each item
	 * joins the plan twice, once for the debit register and once for the credit, and the first
	 * four columns fill the four grid columns in order.
	 */
	private String sqlBase = 	"SELECT PD.ID_PLANO AS DEVEDORA, PD.NOME AS NOME_DEVEDORA, PC.ID_PLANO AS CREDITO, PC.NOME AS CREDOR, E.ID_ITEM, E.ID_REGPLANO\n" +
								"FROM CONTABIL_EVENTO_ITEM E\n" +
								"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = E.ID_DEBITO\n" +
								"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = E.ID_CREDITO";
										
	/**
	 * Key columns handed to the grid fill. With one entry, each key array has length one and
	 * element 0 is ID_ITEM, which the delete and update statements use.
	 */
	private String[] colunasChave = {"ID_ITEM"};
	private EddyTableModel modeloGrade;
	private JTable tabela;
	/**
	 * Kept aligned with the grid rows: row i's key is element i. A row being inserted gets its key
	 * only in acaoSalvar, and the key is taken back out if the INSERT fails.
	 */
	@SuppressWarnings("unchecked")
	private Vector itensEvento = new Vector(); // String[] com a chave primária de cada ítem da grade
	/**
	 * Editors for the four grid columns. The two code editors get the account mask in
	 * inicializarTabela, and acaoAlterar preloads all four with the row's current values.
	 */
	private final EddyFormattedTextField campoDebita = new EddyFormattedTextField();
	private final JTextField campoDescDebita = new JTextField();
	private final EddyFormattedTextField campoCredita = new EddyFormattedTextField();
	private final JTextField campoDescCredita = new JTextField();
	/**
	 * Copy of the row's cells taken when an alteration starts; restaurarLinha writes it back on
	 * cancel.
	 */
	private EddyTableModel.Row linhaOriginal;
	/**
	 * Keyboard and status handler installed on the table. Its status (INSERCAO, ALTERACAO,
	 * NAVEGACAO) decides whether acaoSalvar inserts or updates, and whether a cancel drops or
	 * restores the row.
	 */
	private ModeloTeclas teclas;
	/**
	 * Row under insertion or alteration; null while navigating, and reset to null after a
	 * successful save or a cancel.
	 */
	private EddyTableModel.Row linhaAtual;
	
	
    /**
     * Creates new form FichaVariacaoCadastro
     */
    public FichaVariacaoCadastro(Acesso acesso, String[] parametros) {
        // The base form manages the header table with ID_ORGAO and ID_FICHA as its key, in that
        // order, so the ficha id is read from key position 1 below.
        super(acesso, "CONTABIL_FICHA_VARIACAO", new String[] {"ID_ORGAO", "ID_FICHA"}, parametros);
		this.acesso = acesso;
		this.parametros = parametros;
        // initComponents must run first: inicializarTabela places the table into scrollGrade, and
        // setRoot takes painelCabecalho, and both are created there.
        initComponents();
		inicializarTabela();
		setRoot(painelCabecalho);
		// Must be set before carregarItens, whose query filters on it.
		tipoEvento = "VAR";
		// Inicializar o novo registro se estiver em modo de inserção.
		if(this.isInsercao())
		{
			// New record: the header fields start empty and the grid has no rows. The header is
			// inserted only when the first item is inserted or saved.
			operacao = TipoOperacao.insercao;
			Util.limparCampos(painelCabecalho);
			carregado = false;
		}
		else
		{
			// Existing record: fill the header fields, then take the ficha id from the key to load
			// the items. For a key whose second value is "12", idEvento becomes 12 after semAspas
			// and parseInt.
			this.inserirValoresCampos();
			idEvento = Integer.parseInt(semAspas(getChaveValor()[1]));
			carregarItens();
			carregado = false;
		}
}

    public void setCallbackFechar(Callback callback)
	{
		this.callbackFechar = callback;
	}
	
	/**
	 * Resets to an empty new ficha. Setting operacao back to insercao makes the next item action
	 * insert a fresh header, and grid rows and keys are cleared together so they stay aligned.
	 */
	private void limparFormulario()
	{
		setChaveValor(null);
		Util.limparCampos(painelCabecalho);
		operacao = TipoOperacao.insercao;
		modeloGrade.clearRows();
		itensEvento.clear();
		modeloGrade.fireTableDataChanged();
	}
	
	/**
	 * Only validates: an empty description shows a warning and returns false, and any other text
	 * returns true.
	 */
	@Override
	public boolean salvar()
	{
		boolean valido = true;
		
		// Valida campos
		if(campoDescricao.getText().length() == 0)
		{
			valido = false;
			JOptionPane.showMessageDialog(this, "Informe a descrição!", "Atenção", JOptionPane.WARNING_MESSAGE);
		}
		return valido;
	}
	
	/**
	 * Asks acesso for the next ID_FICHA among rows of the configured órgão, so ficha numbering
	 * runs per órgão.
	 */
	private int proximoIdFicha()
	{
		return acesso.gerarChave("CONTABIL_FICHA_VARIACAO", "ID_FICHA", "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
	}
	
	/**
	 * Writes the new id into the read-only ficha field, which persistirEvento then parses as
	 * idEvento.
	 */
	public void antesInserir()
	{
		campoIdFicha.setText(proximoIdFicha()+"");
		
	}
	
	/**
	 * Pairs the configured órgão and the current exercise with the ID_ORGAO and ID_EXERCICIO
	 * columns for the header insert.
	 */
	public CampoValor[] camposExtrasInserir()
	{
		return new CampoValor[] {
			new CampoValor(AccountingDialogs.ConfigData.idOrgao, "ID_ORGAO"),
			new CampoValor(AccountingDialogs.exercicio+"", "ID_EXERCICIO")
		};
	}
	
	/**
	 * No extra columns are added when saving.
	 */
	public CampoValor[] camposExtrasSalvar()
	{
	        return null;
	}
	
	@Override
	protected void aposInserir()
	{            
	}
	
	protected void antesAlterar()
	{
	}
	
	protected void aposAlterar()
	{
	}
	
	/**
	 * Runs the base close first, then the optional callback, so the caller is notified after the
	 * form has closed.
	 */
	@Override
	public void fechar()
	{
		super.fechar();
		if(callbackFechar != null)
		{
			callbackFechar.acao();
		}
	}

	/**
	 * Builds the grid: model, four columns, widths, renderers, editors, and the ModeloTeclas that
	 * routes the table's actions to the acao methods and toggles the links.
	 */
	private void inicializarTabela()
	{
		// Inicializa tabela
		tabela = new JTable();
		tabela.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
		scrollGrade.setViewportView(tabela);
		// The model must exist before columns are added to it below.
		criarModeloGrade();

		campoDebita.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
		campoDescDebita.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
		campoCredita.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
		campoDescCredita.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
		
		// Preenche colunas
		EddyTableModel.Column column1 = new EddyTableModel.Column();
		column1.setColumn("Debita");
		column1.setAlign(JTextField.RIGHT);
		column1.setDataType(12);
		modeloGrade.addColumn(column1);

		EddyTableModel.Column column2 = new EddyTableModel.Column();
		column2.setColumn("Descrição");
		column2.setAlign(JTextField.LEFT);
		column2.setDataType(12);
		modeloGrade.addColumn(column2);

		EddyTableModel.Column column3 = new EddyTableModel.Column();
		column3.setColumn("Credita");
		column3.setAlign(JTextField.CENTER);
		column3.setDataType(12);
		modeloGrade.addColumn(column3);					

		EddyTableModel.Column column4 = new EddyTableModel.Column();
		column4.setColumn("Descrição");
		column4.setAlign(JTextField.LEFT);
		column4.setDataType(12);
		modeloGrade.addColumn(column4);					

		
		// Columns are added to the model before it is set on the table, so the column model built
		// from it has the four columns that the width loop and the editors index.
		tabela.setModel(modeloGrade);
		
		
		// Preferred widths by column index; the array needs an entry for each of the four columns.
		int[] tam = {60,300, 60, 300};

		
		for(int i=0;i<tabela.getColumnModel().getColumnCount();i++)
		{
			tabela.getColumnModel().getColumn(i).setPreferredWidth(tam[i]);
			tabela.getColumnModel().getColumn(i).setCellRenderer(
			new EddyTableCellRenderer());
		}
		
		// setValueAt and acaoSalvar strip typed codes with this same mask.
		campoDebita.setMask("#.#.#.#.#.##.##");
		campoCredita.setMask("#.#.#.#.#.##.##");
		tabela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(campoDebita));
		tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(campoDescDebita));
		tabela.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(campoCredita));
		tabela.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(campoDescCredita));
		
		// Each handler returns the status the table should move to, which the acao method decides.
		teclas = new ModeloTeclas()
		{
			public StatusTabela inserir()
			{
				return acaoInserir();
			}
			public StatusTabela salvar()
			{
				return acaoSalvar();
			}
			public StatusTabela cancelar()
			{
				return acaoCancelar();
			}
			public StatusTabela remover()
			{
				return acaoRemover();
			}
			public StatusTabela alterar()
			{
				return acaoAlterar();
			}
			@Override
			public void setStatusTabela(StatusTabela status)
			{
				// Reacts only to a real change. In insertion or alteration only Cancelar and
				// Salvar are enabled; in navigation those two are disabled and the other three
				// enabled. Any other status leaves the links as they are but is still recorded.
				if(status != getStatusTabela())
				{
					switch(status)
					{
						case INSERCAO:
						case ALTERACAO:
							linkInserir.setEnabled(false);
							linkAlterar.setEnabled(false);
							linkRemover.setEnabled(false);
							linkCancelar.setEnabled(true);
							linkSalvar.setEnabled(true);
							break;
						case NAVEGACAO:
							linkInserir.setEnabled(true);
							linkAlterar.setEnabled(true);
							linkRemover.setEnabled(true);
							linkCancelar.setEnabled(false);
							linkSalvar.setEnabled(false);
							break;
						default:
							break;
					}
					super.setStatusTabela(status);
				}
			}
		};
		// Binds the handler to the table; the grid links also call into it.
		teclas.instalar(tabela);		
	}

	/**
	 * Model whose setValueAt fills the description column from the account code typed in the debit
	 * or credit column.
	 */
	private void criarModeloGrade()
	{
		modeloGrade =  new EddyTableModel()
		{
			@Override
			public void setValueAt(Object data, int row, int column )
			{
				// Skipped during carregarItens, so loaded values are stored without lookups.
				if(!atualizandoGrade)
				{
					String coluna;
					switch(column)
					{
						// Column 0 is the debit code: after unmasking, a non-empty code is looked
						// up and its name goes into column 1. A code entered in column 2 writes
						// its name to column 3 instead. An empty code is stored as given, with no
						// lookup, and leaves the description as it was.
						case 0:
							coluna = Util.desmascarar("#.#.#.#.#.##.##", Util.extrairStr(data)).trim();
							if(coluna.length() != 0)
							{
								String[] res = buscarNomeNatureza(coluna);
								if(res[0] != null && res[0].length() != 0)
								{
									getCellAt(row, 1).setData(res[0]);
								}
								else
								{
									// A code that matches no level-6 account of the current
									// exercise is discarded. The cell receives null, and column 1
									// of the row is cleared.
									data = null;
									getCellAt(row, 1).setData(null);
								}
							}
							break;
						case 2:
							coluna = Util.desmascarar("#.#.#.#.#.##.##", Util.extrairStr(data)).trim();
							if(coluna.length() != 0)
							{
								String[] res = buscarNomeNatureza(coluna);
								if(res[0] != null && res[0].length() != 0)
								{
									getCellAt(row, 3).setData(res[0]);
								}
								else
								{
									data = null;
									getCellAt(row, 3).setData(null);
								}
							}
							break;
						default:
							break;
					}
				}
				// Stores the value in every case; an unknown code arrives here as null.
				super.setValueAt(data, row, column);
			}
		};					
	}
	
	/**
	 * Loads this ficha's items ordered by ID_ITEM. preencherGrid fills the grid rows and the key
	 * list in one pass, so both come out in the same order.
	 */
	private void carregarItens()
	{
		String sql = sqlBase + " WHERE ID_EVENTO = " + idEvento + " AND TIPO_EVENTO = " + Util.quotarStr(tipoEvento) + " ORDER BY E.ID_ITEM";
		itensEvento.clear();
		atualizandoGrade = true;

		ModeloAbstratoBusca.preencherGrid(super.getTransacao(), modeloGrade, sql, colunasChave, null, itensEvento);
		// Re-masks the debit and credit codes of each loaded row; with atualizandoGrade set, these
		// writes skip the lookups.
		for(int i=0;i<modeloGrade.getRowCount();i++)
		{
			String tmp = Util.extrairStr(modeloGrade.getCellAt(i,0).getData());
			modeloGrade.setValueAt(Util.mascarar("###.##.##.##", tmp), i, 0);
			tmp = Util.extrairStr(modeloGrade.getCellAt(i,2).getData());
			modeloGrade.setValueAt(Util.mascarar("###.##.##.##", tmp), i, 2);
		}
		modeloGrade.fireTableDataChanged();
		// Cleared only after the fill, so later edits resume the account lookups.
		atualizandoGrade = false;
	}
	
	/**
	 * Returns one below the smallest stored ID_EVENTO, but never above -1. With no rows, coalesce
	 * gives 0 and the result is -1. A minimum of 5 gives 4, which becomes -1. A minimum of -3
	 * gives -4.
	 */
	private int proximoIdEvento()
	{
		try
		{
			ResultSet rs = getTransacao().createStatement().executeQuery("select coalesce(min(ID_EVENTO), 0) - 1 from CONTABIL_EVENTO_ITEM");
			rs.next();
			try
			{
				int idEvento = rs.getInt(1);
				if(idEvento >= 0)
				{
					idEvento = -1;
				}
				return idEvento;
			}
			finally
			{
				// Closes the statement, which under JDBC also closes its result set, whether or
				// not the read succeeded.
				rs.getStatement().close();
			}
		}
		catch(SQLException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * This does work only while the form is in insertion mode. It numbers the ficha, whose id
	 * the items take as their event id, inserts the header row, and switches to alteration mode,
	 * so later calls just return true. It returns false only when the insert does not affect exactly one row.
	 */
	public boolean persistirEvento()
	{
		if(operacao == TipoOperacao.insercao)
		{
			antesInserir();
			// The id written by antesInserir becomes the event id of each item saved afterwards.
			idEvento = Integer.parseInt(campoIdFicha.getText().trim());
			buscarIdRegPlano(Util.desmascarar("#.#.#.#.#.##.##", Util.extrairStr(campoIdFicha.getText())));		
			String sql = super.gerarSqlInsercao();
			// Any result other than one affected row stops here and leaves the form in insertion
			// mode, so the next attempt tries the header insert again.
			if(acesso.executarUpdate(getTransacao(), sql) != 1) 
			{
				Util.mensagemErro("Nenhum item inserido.");
				return false;
			}
			// From here on the record key is the órgão plus the new ficha id, and later saves
			// address the stored header through it.
			setChaveValor(new String[] {Util.quotarStr(AccountingDialogs.ConfigData.idOrgao), idEvento + ""});
			itemPendente = false;
			inserido = true;
			operacao = TipoOperacao.alteracao;
		}
		return true;
	}
	
	private StatusTabela acaoInserir()
	{
		return iniciarInsercao(false);
	}
	
	/**
	 * Appends an editable row in the insertion color, selects it and switches to INSERCAO. Unless
	 * forced, the header is stored first; if that fails, no row is added and the status stays as
	 * it was. acaoCancelar forces insertion when the grid empties.
	 */
	private StatusTabela iniciarInsercao(boolean insercaoForcada)
	{
		if(insercaoForcada || persistirEvento()) // Salva o formulário, exceto em inserção forçada
		{
			linhaAtual = modeloGrade.addRow();
			int idx = modeloGrade.getRowIndex(linhaAtual);
			linhaAtual.setRowForeground(CorTabela.CorInsercao);
			modeloGrade.fireTableRowsInserted(idx, idx);
			tabela.setRowSelectionInterval(idx, idx);
			tabela.setEditingRow(idx);
			teclas.setStatusTabela(StatusTabela.INSERCAO);
			// Makes the new row editable and repaints it.
			atualizarLinhaAtual();
		}
		else
		{
			return teclas.getStatusTabela();
		}
		return StatusTabela.INSERCAO;
	}

	/**
	 * Starts altering the selected row: keeps a snapshot for cancel, preloads the editors, and
	 * marks the row in the alteration color. With no selection it warns and keeps the current
	 * status.
	 */
	private StatusTabela acaoAlterar()
	{
		if(tabela.getSelectedRow() != -1)
		{
			tabela.setEditingRow(tabela.getSelectedRow());
			linhaAtual = modeloGrade.getRow(tabela.getEditingRow());
			// Copies the cell data one cell at a time into a separate row, so edits to linhaAtual
			// leave the snapshot as it was.
			linhaOriginal = new EddyTableModel.Row(linhaAtual.getCellCount());
			for(int i = 0;i < linhaAtual.getCellCount();i++)
			{
				linhaOriginal.setCellData(i, linhaAtual.getCell(i).getData());
			}

			// The editors start from the row's current text, so editing a cell begins from its
			// stored value.
			campoDebita.setText(Util.extrairStr(linhaAtual.getCell(0).getData()));
			campoDescDebita.setText(Util.extrairStr(linhaAtual.getCell(1).getData()));
			campoCredita.setText(Util.extrairStr(linhaAtual.getCell(2).getData()));
			campoDescCredita.setText(Util.extrairStr(linhaAtual.getCell(3).getData()));
			linhaAtual.setRowForeground(CorTabela.CorAlteracao);
			int idx = modeloGrade.getRowIndex(linhaAtual);
			modeloGrade.fireTableRowsUpdated(idx, idx);
			atualizarLinhaAtual();
			return StatusTabela.ALTERACAO;
		}
		JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		return teclas.getStatusTabela();
	}

	private void atualizarLinhaAtual()
	{
		if(linhaAtual != null)
		{
			linhaAtual.setRowEditable(true);
			int idx = modeloGrade.getRowIndex(linhaAtual);
			modeloGrade.fireTableRowsUpdated(idx, idx);
		}
	}

	/**
	 * Writes the snapshot taken in acaoAlterar back into the edited row; only reached during
	 * alteration, where linhaOriginal was set.
	 */
	private void restaurarLinha()
	{
		for(int i = 0;i < linhaOriginal.getCellCount();i++)
		{
			linhaAtual.setCellData(i, linhaOriginal.getCell(i).getData());
		}
	}

	private StatusTabela acaoCancelar()
	{
		if(linhaAtual != null)
		{
			// An out-of-range editCellAt makes JTable stop the active editor before it rejects the
			// cell, which ends any edit in progress.
			tabela.editCellAt(-1, -1);
			// A row being inserted has no stored item or key yet, so it is simply removed. An
			// altered row gets back its saved values, its colors and its read-only state.
			if(teclas.getStatusTabela() != StatusTabela.ALTERACAO)
			{
				modeloGrade.removeRow(modeloGrade.getRowIndex(linhaAtual));
			}
			else
			{
				restaurarLinha();
				modeloGrade.fireTableDataChanged();
				linhaAtual.setRowEditable(false);
				linhaAtual.setRowBackground(null);
				linhaAtual.setRowForeground(null);
				int idx = modeloGrade.getRowIndex(linhaAtual);
				modeloGrade.fireTableRowsUpdated(idx, idx);
			}
			linhaAtual = null;
			// When a cancel empties the grid, a forced insertion opens a fresh row without storing
			// the header.
			if(modeloGrade.getRowCount() == 0)
			{
				iniciarInsercao(true);
				return teclas.getStatusTabela();
			}
		}
		return StatusTabela.NAVEGACAO;
	}	

	/**
	 * Deletes the selected item after confirmation and removes its key and row at the same index.
	 * A failed delete shows the last error and leaves the grid unchanged.
	 */
	private StatusTabela acaoRemover()
	{
		if(tabela.getSelectedRow() == -1)
		{
			Util.mensagemAlerta("Selecione um item!");
			return teclas.getStatusTabela();
		}

		String[] options = {"Sim", "Não"};

		// YES_OPTION is 0, which is the index of "Sim" in the options array.
		int opcao = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

		if(opcao == JOptionPane.YES_OPTION)
		{
			int rowIndex = tabela.getSelectedRow();
			String[] chaves = (String[])itensEvento.get(rowIndex);
			// Element 0 of the key is the ID_ITEM of the selected row, found at that row's index
			// in itensEvento.
			String sql = "DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_ITEM = " + chaves[0];
			if(acesso.executarSQL(sql))
			{
				itensEvento.remove(rowIndex);
				modeloGrade.removeRow(rowIndex);
				modeloGrade.fireTableRowsDeleted(rowIndex, rowIndex);
				// When the grid becomes empty, a new row is opened for insertion through the
				// normal path.
				if(modeloGrade.getRowCount() == 0)
				{
					acaoInserir();
				}
			}
			else
			{
				Util.erro("Falha ao remover item.", acesso.getUltimaMensagem());
			}
		}
		return teclas.getStatusTabela();
	}

	/**
	 * Returns the register id of the level-6 account with this code in the current exercise. Any
	 * SQLException is printed and leaves the result at 0, which acaoSalvar reports as an invalid
	 * account.
	 */
	private int buscarIdRegPlano(String plano)
	{
		int idRegPlano = 0;
		String sql = "select id_regplano from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + AccountingDialogs.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(plano);	

		try 
		{
			ResultSet rs = getTransacao().createStatement().executeQuery(sql);
			rs.next();
			idRegPlano = rs.getInt(1);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}

		return idRegPlano;
	}

	/**
	 * Saves the open row. It commits the cell edit, ensures the header exists, resolves both
	 * accounts, then inserts or updates by table status and keeps the key list in step. On any
	 * failure the row stays open in its current status.
	 */
	private StatusTabela acaoSalvar()
	{
		int ok = 0;
		String sql = null;
		int idDebito;
		int idCredito;
		
		try
		{
	        // Commits the value still in the cell editor to the model before the row is read; when
	        // no cell is being edited, the exception is ignored.
	        tabela.getCellEditor().stopCellEditing();
		}
		catch(Exception e)
		{
		}
		
		// The header must exist before an item can reference its id.
		if(!persistirEvento())
		{
			return teclas.getStatusTabela();
		}
		
		// Numbered on the form's transaction, which holds the items saved before it until the ficha is applied.
		int idItem = (int) acesso.getPrimeiroValorDbl(getTransacao(), "SELECT MAX(ID_ITEM) FROM CONTABIL_EVENTO_ITEM") + 1;
	
		// Both codes are unmasked with the editors' mask before the lookup, and a 0 from either
		// lookup stops the save with the row still open.
		idDebito = buscarIdRegPlano(Util.desmascarar("#.#.#.#.#.##.##", Util.extrairStr(linhaAtual.getCell(0).getData())));

		idCredito = buscarIdRegPlano(Util.desmascarar("#.#.#.#.#.##.##", Util.extrairStr(linhaAtual.getCell(2).getData())));
		if(idDebito == 0 || idCredito == 0)
		{
			Util.mensagemAlerta("Informe contas válidas de débito e crédito!");
			return teclas.getStatusTabela();
		}

	
		// idx indexes both the grid row and itensEvento, which relies on the two being aligned.
		int idx = modeloGrade.getRowIndex(linhaAtual);	
		if(teclas.getStatusTabela() == StatusTabela.INSERCAO)
		{
			sql = "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (" + idItem + ", " + idEvento + ", " + Util.quotarStr(tipoEvento) + ", " + idDebito + ", " + idCredito+ ")";

			// The key is added before the INSERT runs. For example, with MAX(ID_ITEM) at 41 the
			// new item is 42, and the key {"42"} goes in at the row's index.
			String[] chaves = new String[colunasChave.length];
			chaves[0] = idItem + "";
			itensEvento.add(idx, chaves);
		}
		else if(teclas.getStatusTabela() == StatusTabela.ALTERACAO)
		{
			String[] chaves = (String[])itensEvento.get(idx);
			sql = "UPDATE CONTABIL_EVENTO_ITEM SET ID_DEBITO = " + idDebito + ", ID_CREDITO = " + idCredito + " WHERE ID_ITEM = " + chaves[0];
		}

		System.out.println(sql);
		// executarUpdate returns the affected row count; anything but 1 undoes the key added for
		// an insertion and reports the error.
		ok = acesso.executarUpdate(getTransacao(), sql);
		if(ok != 1)
		{
			if(teclas.getStatusTabela() == StatusTabela.INSERCAO)
			{
				itensEvento.remove(idx);
			}
			Util.erro("Falha ao salvar item.", acesso.getUltimaMensagem());
			return teclas.getStatusTabela();
		}

		// On success the row is locked and its color cleared, and the grid returns to navigation.
		EddyTableModel.Row linhaIns = modeloGrade.getRow(idx);
		linhaIns.setRowEditable(false);
		linhaIns.setRowForeground(null);
		modeloGrade.fireTableRowsUpdated(idx, idx);
		linhaAtual = null;
		return StatusTabela.NAVEGACAO;
	}
	
	/**
	 * Returns {NOME, NATUREZA} of the level-6 account with this code in the current exercise. Both
	 * stay null when no row matches, and setValueAt reads that as an unknown code. Any failure is
	 * rethrown unchecked.
	 */
	private String[] buscarNomeNatureza(String plano)
	{
		String[] res = new String[2];
		try
		{
			String sql = "select P.NOME, P.NATUREZA from CONTABIL_PLANO_CONTA P where p.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and NIVEL = 6 AND P.ID_PLANO = " + Util.quotarStr(plano);
			ResultSet rs = super.getTransacao().createStatement().executeQuery(sql);
			if(rs.next())
			{
				res[0] = rs.getString(1);
				res[1] = rs.getString(2);
			}
			return res;
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}		
	}

	
	/** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        painelPrincipal = new JPanel();
        painelTitulo = new JPanel();
        tituloDados = new JLabel();
        separadorTitulo = new JSeparator();
        painelCentro = new JPanel();
        painelCabecalho = new JPanel();
        rotuloFicha = new JLabel();
        rotuloDescricao = new JLabel();
        campoIdFicha = new EddyNumericField();
        campoDescricao = new JTextField();
        painelGrade = new JPanel();
        scrollGrade = new JScrollPane();
        linkInserir = new EddyLinkLabel();
        linkAlterar = new EddyLinkLabel();
        linkSalvar = new EddyLinkLabel();
        linkCancelar = new EddyLinkLabel();
        linkRemover = new EddyLinkLabel();
        painelBotoes = new JPanel();
        separadorRodape = new JSeparator();
        botaoSalvarFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvarNovo = new JButton();
        linkAjuda = new EddyLinkLabel();

        // Focus given to the form moves to the description field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                onFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        painelPrincipal.setLayout(new BorderLayout());

        painelTitulo.setBackground(new Color(255, 255, 255));
        painelTitulo.setPreferredSize(new Dimension(100, 23));

        tituloDados.setFont(new Font("Dialog", 1, 11));
        tituloDados.setForeground(new Color(0, 102, 0));
        tituloDados.setText("Dados da Ficha de Variação");

        separadorTitulo.setBackground(new Color(238, 238, 238));
        separadorTitulo.setForeground(new Color(0, 102, 0));

        GroupLayout painelTituloLayout = new GroupLayout(painelTitulo);
        painelTitulo.setLayout(painelTituloLayout);
        painelTituloLayout.setHorizontalGroup(
            painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separadorTitulo, GroupLayout.DEFAULT_SIZE, 649, Short.MAX_VALUE)
            .add(painelTituloLayout.createSequentialGroup()
                .add(tituloDados)
                .addContainerGap(495, Short.MAX_VALUE))
        );
        painelTituloLayout.setVerticalGroup(
            painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelTituloLayout.createSequentialGroup()
                .add(tituloDados)
                .addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                .add(separadorTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        painelPrincipal.add(painelTitulo, BorderLayout.NORTH);

        painelCentro.setBackground(new Color(255, 255, 255));
        painelCentro.setLayout(new BorderLayout());

        painelCabecalho.setBackground(new Color(250, 250, 250));
        painelCabecalho.setFont(new Font("Dialog", 1, 11));

        rotuloFicha.setFont(new Font("Dialog", 1, 11));
        rotuloFicha.setText("Ficha N°:");

        rotuloDescricao.setFont(new Font("Dialog", 0, 11));
        rotuloDescricao.setText("Descrição:");

        // The ficha id is shown but not typed, since antesInserir fills it. The component names
        // ID_FICHA and NOME match the header table's column names.
        campoIdFicha.setEditable(false);
        campoIdFicha.setDecimalFormat("");
        campoIdFicha.setIntegerOnly(true);
        campoIdFicha.setName("ID_FICHA");

        campoDescricao.setFont(new Font("Dialog", 1, 11));
        campoDescricao.setForeground(new Color(0, 0, 153));
        campoDescricao.setName("NOME");
        campoDescricao.setPreferredSize(new Dimension(69, 21));

        GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(
            painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelCabecalhoLayout.createSequentialGroup()
                        .add(rotuloFicha)
                        .add(7, 7, 7)
                        .add(campoIdFicha, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE))
                    .add(painelCabecalhoLayout.createSequentialGroup()
                        .add(rotuloDescricao)
                        .add(campoDescricao, GroupLayout.DEFAULT_SIZE, 569, Short.MAX_VALUE)))
                .addContainerGap())
        );
        painelCabecalhoLayout.setVerticalGroup(
            painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rotuloFicha)
                    .add(campoIdFicha, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelCabecalhoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rotuloDescricao)
                    .add(campoDescricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(32, Short.MAX_VALUE))
        );

        painelCentro.add(painelCabecalho, BorderLayout.NORTH);

        painelGrade.setBackground(new Color(255, 255, 255));
        painelGrade.setFont(new Font("Dialog", 1, 11));

        scrollGrade.setBackground(new Color(250, 250, 250));

        linkInserir.setBackground(new Color(255, 255, 255));
        linkInserir.setText("Inserir");
        linkInserir.setFont(new Font("Dialog", 0, 11));
        linkInserir.setName("");
        linkInserir.setOpaque(false);
        // Each grid link hands its action to the ModeloTeclas installed on the table, the same
        // path its keys take.
        linkInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onInserirClick(evt);
            }
        });

        linkAlterar.setBackground(new Color(255, 255, 255));
        linkAlterar.setText("Alterar");
        linkAlterar.setFont(new Font("Dialog", 0, 11));
        linkAlterar.setName("");
        linkAlterar.setOpaque(false);
        linkAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onAlterarClick(evt);
            }
        });

        linkSalvar.setBackground(new Color(255, 255, 255));
        linkSalvar.setText("Salvar");
        linkSalvar.setFont(new Font("Dialog", 0, 11));
        linkSalvar.setName("");
        linkSalvar.setOpaque(false);
        linkSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onSalvarClick(evt);
            }
        });

        linkCancelar.setBackground(new Color(255, 255, 255));
        linkCancelar.setText("Cancelar");
        linkCancelar.setFont(new Font("Dialog", 0, 11));
        linkCancelar.setName("");
        linkCancelar.setOpaque(false);
        linkCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onCancelarClick(evt);
            }
        });

        linkRemover.setBackground(new Color(255, 255, 255));
        linkRemover.setText("Remover");
        linkRemover.setFont(new Font("Dialog", 0, 11));
        linkRemover.setName("");
        linkRemover.setOpaque(false);
        linkRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onRemoverClick(evt);
            }
        });

        GroupLayout painelGradeLayout = new GroupLayout(painelGrade);
        painelGrade.setLayout(painelGradeLayout);
        painelGradeLayout.setHorizontalGroup(
            painelGradeLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelGradeLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelGradeLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, scrollGrade, GroupLayout.DEFAULT_SIZE, 625, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, painelGradeLayout.createSequentialGroup()
                        .add(linkInserir, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkAlterar, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkSalvar, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkCancelar, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        painelGradeLayout.setVerticalGroup(
            painelGradeLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelGradeLayout.createSequentialGroup()
                .add(scrollGrade, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelGradeLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(linkInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(linkAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(linkSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(linkCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(linkRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        painelCentro.add(painelGrade, BorderLayout.CENTER);

        painelPrincipal.add(painelCentro, BorderLayout.CENTER);

        painelBotoes.setBackground(new Color(255, 255, 255));

        separadorRodape.setBackground(new Color(238, 238, 238));
        separadorRodape.setForeground(new Color(0, 102, 0));

        botaoSalvarFechar.setBackground(new Color(204, 204, 204));
        botaoSalvarFechar.setFont(new Font("Dialog", 0, 11));
        botaoSalvarFechar.setMnemonic('F');
        botaoSalvarFechar.setText("Salvar & Fechar");
        // The three buttons apply the form, clear it, or close it through the handlers below.
        botaoSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSalvarFechar(evt);
            }
        });

        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setLabel("Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });

        botaoSalvarNovo.setBackground(new Color(204, 204, 204));
        botaoSalvarNovo.setFont(new Font("Dialog", 0, 11));
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        botaoSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSalvarNovo(evt);
            }
        });

        linkAjuda.setBackground(new Color(255, 255, 255));
        // The help icon is loaded from the classpath; getResource returns null if the image is
        // absent.
        linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        linkAjuda.setText("Ajuda");
        linkAjuda.setFont(new Font("Dialog", 0, 11));
        linkAjuda.setName("");
        linkAjuda.setOpaque(false);
        linkAjuda.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onAjudaClick(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separadorRodape, GroupLayout.DEFAULT_SIZE, 649, Short.MAX_VALUE)
            .add(painelBotoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(botaoSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 243, Short.MAX_VALUE)
                .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelBotoesLayout.createSequentialGroup()
                .add(separadorRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvarFechar)
                    .add(botaoCancelar)
                    .add(botaoSalvarNovo)
                    .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        painelPrincipal.add(painelBotoes, BorderLayout.SOUTH);

        add(painelPrincipal, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

	
	private void onRemoverClick(MouseEvent evt) {//GEN-FIRST:event_onRemoverClick
		teclas.invocarRemover();
	}//GEN-LAST:event_onRemoverClick

	private void onCancelarClick(MouseEvent evt) {//GEN-FIRST:event_onCancelarClick
		teclas.invocarCancelar();
	}//GEN-LAST:event_onCancelarClick

	private void onSalvarClick(MouseEvent evt) {//GEN-FIRST:event_onSalvarClick
		teclas.invocarSalvar();
	}//GEN-LAST:event_onSalvarClick

	private void onAlterarClick(MouseEvent evt) {//GEN-FIRST:event_onAlterarClick
		teclas.invocarAlterar();
	}//GEN-LAST:event_onAlterarClick

	private void onInserirClick(MouseEvent evt) {//GEN-FIRST:event_onInserirClick
		teclas.invocarInserir();
	}//GEN-LAST:event_onInserirClick

	private void onFocusGained(FocusEvent evt) {//GEN-FIRST:event_onFocusGained
		campoDescricao.requestFocus();
	}//GEN-LAST:event_onFocusGained

	/**
	 * Applies the form through the base class. On success the form is cleared for a new ficha;
	 * otherwise the last error is shown only when the base class recorded one.
	 */
	private void onSalvarNovo(ActionEvent evt) {//GEN-FIRST:event_onSalvarNovo
		fecharAposSalvar = true;
		boolean salvou = this.aplicar();
		if (salvou) {	
			limparFormulario();
		} else if(getUltimaMsgErro() != null) {
			Util.erro("Falha ao salvar.", getUltimaMsgErro());
		}
	}//GEN-LAST:event_onSalvarNovo

	private void onCancelar(ActionEvent evt) {//GEN-FIRST:event_onCancelar
		this.fechar();
	}//GEN-LAST:event_onCancelar

	/**
	 * On success the form is cleared before it closes, so the close callback runs after it is
	 * emptied.
	 */
	private void onSalvarFechar(ActionEvent evt) {//GEN-FIRST:event_onSalvarFechar
		fecharAposSalvar = false;
		boolean salvou = this.aplicar();
		if(salvou) {
			limparFormulario();
			this.fechar();
		} else if(getUltimaMsgErro() != null) {
			Util.erro("Falha ao salvar.", getUltimaMsgErro());
		}
	}//GEN-LAST:event_onSalvarFechar

	private void onAjudaClick(MouseEvent evt) {//GEN-FIRST:event_onAjudaClick
		// Opens this form's help page in the browser.
		Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Fichas de Variação");
	}//GEN-LAST:event_onAjudaClick

    // Variables declaration - do not modify//GEN-BEGIN:variables
    public EddyLinkLabel linkAjuda;
    public EddyLinkLabel linkAlterar;
    public EddyLinkLabel linkCancelar;
    public EddyLinkLabel linkInserir;
    public EddyLinkLabel linkRemover;
    public EddyLinkLabel linkSalvar;
    private JButton botaoCancelar;
    private JButton botaoSalvarFechar;
    private JButton botaoSalvarNovo;
    private EddyNumericField campoIdFicha;
    private JTextField campoDescricao;
    private JLabel rotuloDescricao;
    private JLabel rotuloFicha;
    private JLabel tituloDados;
    private JPanel painelBotoes;
    private JPanel painelCabecalho;
    private JPanel painelCentro;
    private JPanel painelGrade;
    private JPanel painelPrincipal;
    private JPanel painelTitulo;
    private JScrollPane scrollGrade;
    private JSeparator separadorRodape;
    private JSeparator separadorTitulo;
    // End of variables declaration//GEN-END:variables

}
