/*
 * Lists annulled budget payments for the current exercise and agency in a table and opens the
 * chosen one in a detail tab. The constructor builds the widgets, then montarColunas swaps in the
 * results table with its thirteen columns, so that order must hold. A search starts from the
 * filter button or the Enter key: pesquisar appends at most one clause, chosen by the combo index,
 * to the fixed query, fills the grid through ModeloAbstratoBusca and rewrites dates, values and
 * expense codes for display. Showing the "Cadastro" tab runs mostrarDetalhes, which reads the
 * payment ID from the selected row and loads a DetalhePagamento for it, closing any earlier one
 * first.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ConsultaAnulacaoPagamento extends HotkeyPanel 
{

    /**
     * Only payment annulments (P.ANULACAO = 'S') of expense types EMO, EOA, SEO and SOA are
     * listed. The exercise and the agency are fixed into the text when the panel is built, so a
     * later change in AccountingDialogs has no effect on an open panel. The select-list order must match the
     * columns in montarColunas: index 2 is the date, 6 and 7 are values, and 10 is the expense
     * code. An empenho with NUMERO 0 shows as its ID only; ID 15 with NUMERO 2 shows as "15/2".
     */
    private String querySql = "SELECT P.ID_PAGTO, case E.NUMERO when 0 then E.ID_EMPENHO else E.ID_EMPENHO || '/' || E.NUMERO end as ID_EMPENHO, " +
                                "\nP.DATA, P.ID_RECURSO, F.NOME, L.DOCUMENTO||' '||P.DOCUMENTO, E.VALOR, P.VALOR, E.ID_FICHA, E.HISTORICO, D.ID_DESPESA, E.ID_CONVENIO, " +
                                "\nC.ID_CONTA||' '||C.NOME" +
                                "\nFROM CONTABIL_PAGAMENTO P" +
                                "\nLEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO" +
                                "\nLEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO AND L.ANULACAO = 'S'" +
                                "\nLEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO" +
                                "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" +
                                "\nLEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO" +
                                "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
                                "\nLEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO" +
                                "\nWHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND P.ANULACAO = 'S'" +
                                "\nAND E.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                                "\nAND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

    /**
     * Sort keys handed to ModeloAbstratoBusca.preencherGrid with every search; "ID_EMPENHO" is the
     * alias of the second select column.
     */
    private String[] chavesOrdenacao = new String[] { "ID_EMPENHO" };
    private int indice;
    private double valor;

    private EddyTableModel modeloTabela;
    private JTable tabela;
    
    /**
     * Replaced by a new Vector at the start of each search and passed to preencherGrid, so nothing
     * from an earlier search is carried into it.
     */
    private Vector resultados = new Vector();

    private Acesso acesso;
    /**
     * Set to true only after the constructor has built the widgets and the table columns.
     */
    private boolean carregado = false;

    private double valorFiltro = 0;
    
    private Callback callback;
    
    /**
     * Detail panel shown in the "Cadastro" tab; null until the first row is opened, and replaced
     * at each later opening.
     */
    private DetalhePagamento detalhe;

    // Componentes 
    private JButton botaoFechar;
    private JButton botaoFiltrar;
    private JLabel labelFiltrar;
    private JLabel labelTitulo;
    private JSeparator separador;
    private JTabbedPane abas;
    private JPanel painelCadastro;
    private JPanel painelPrincipal;
    private JPanel painelNorte;
    private JScrollPane painelRolagem;
    private JTable tabelaListagem;
    private JTextField campoFiltro;
    private JComboBox comboCampo;

    
    protected void eventoF3()
    {
    }
    
    protected void eventoF4()
    {
    }
    
    protected void eventoF5()
    {
    }
    
    protected void eventoF7()
    {
    }
    
    protected void eventoF8()
    {
    }
    
    /**
     * F12 closes the panel only while the close button is enabled, so disabling that button also
     * blocks the hotkey.
     */
    protected void eventoF12()
    {
        if( botaoFechar.isEnabled() )
            fechar();
    }
    

    public ConsultaAnulacaoPagamento( Callback callback, Acesso acesso )
    {
        this.acesso = acesso;
        this.callback = callback;
        
        inicializarComponentes();    // Invoca o método para inicializar componentes.
        // montarColunas places its table in painelRolagem, which exists only after
        // inicializarComponentes has run.
        montarColunas();
        carregado = true;
        // Setting the text fires no key event, so no search runs here and the table starts empty
        // until the user filters.
        campoFiltro.setText("");
    }
    
    /**
     * The combo entries in inicializarComponentes must stay in the index order tested here.
     * Indexes 0 to 4 and 9 add a clause only when text is typed; indexes 5 to 8 add theirs even
     * when the field is empty.
     */
    private void pesquisar()
    {
    	String Filtro = "";
    	// Rows are cleared before the input is checked, so a rejected number or value leaves the
    	// table empty.
    	modeloTabela.clearRows();
    	// Only the empenho ID is compared, not its number, so "15" finds the rows shown as 15 as
    	// well as 15/2.
    	if( comboCampo.getSelectedIndex() == 0 && campoFiltro.getText().length() > 0 ) // Nº de Empenho
    	{
    		// Text that is not an integer, such as "15/2", ends the search here with no message.
    		if( !Util.isInteger(campoFiltro.getText()) )
    		{
    			return;
    		}
    		Filtro = " AND E.ID_EMPENHO =  " + Util.parseSqlInt(campoFiltro.getText());
    	}
    	else if( comboCampo.getSelectedIndex() == 1 && campoFiltro.getText().length() > 0 ) // Data
    	{
    		// The typed date goes through Util.parseSqlDate before it is compared with P.DATA.
    		Filtro = " AND P.DATA = " + Util.parseSqlDate(campoFiltro.getText());
    	}
    	else if( comboCampo.getSelectedIndex() == 2  && campoFiltro.getText().length() > 0 ) // Nome Fornecedor
    	{
    		// The text is uppercased and gets a trailing "%", so "sil" matches any supplier whose
    		// name starts with SIL, in any case.
    		Filtro = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(campoFiltro.getText().toUpperCase() + "%");
    	}
    	else if( comboCampo.getSelectedIndex() == 3 && campoFiltro.getText().length() > 0 ) // Valor
    	{
    		// The search compares the empenho value E.VALOR (the "Liquidado" column), not the
    		// annulled payment value; the text is converted by Util.brToJavaFloat.
    		if( !Util.isFloat(campoFiltro.getText())) 
    		{
    			return;
    		}
    		Filtro = " AND E.VALOR = " + Util.brToJavaFloat(campoFiltro.getText());
    	}
    	else if( comboCampo.getSelectedIndex() == 4  && campoFiltro.getText().length() > 0 ) // Documento
    	{
    		// Matches the payment's own document by prefix, not the liquidation document that the
    		// "Documento" column also shows.
    		Filtro = " AND UPPER(P.DOCUMENTO) LIKE " + Util.quotarStr(campoFiltro.getText().toUpperCase() + "%");
    	}
    	else if( comboCampo.getSelectedIndex() == 5 ) // Nº Ficha
    	{
    		// This clause is added even when the text is empty, so what an empty field yields
    		// depends on Util.parseSqlInt.
    		Filtro = " AND E.ID_FICHA = " + Util.parseSqlInt(campoFiltro.getText());
    	}
    	else if( comboCampo.getSelectedIndex() == 6 ) // Hist.
    	{
    		Filtro = " AND E.HISTORICO LIKE " + Util.quotarStr(campoFiltro.getText().toUpperCase() + "%");
    	}
    	else if( comboCampo.getSelectedIndex() == 7 ) // Subelemento
    	{
    		// Matches the stored expense code by prefix, before the display mask applied further
    		// down.
    		Filtro = " AND D.ID_DESPESA LIKE " + Util.quotarStr(campoFiltro.getText().toUpperCase() + "%");
    	}
    	else if( comboCampo.getSelectedIndex() == 8 ) // Nº Convenio
    	{
    		Filtro = " AND E.ID_CONVENIO LIKE " + Util.quotarStr(campoFiltro.getText().toUpperCase() + "%");
    	}
    	else if( comboCampo.getSelectedIndex() == 9  && campoFiltro.getText().length() > 0 ) // Conta
    	{
    		// Matches P.ID_CONTA by prefix, while the "Conta" column shows the account ID followed
    		// by its name.
    		Filtro = " AND P.ID_CONTA LIKE " + Util.quotarStr(campoFiltro.getText().toUpperCase() + "%");
    	}
    	
        // The fixed ordering keeps each empenho's rows together, sorted by number.
        String sqlCompleta = querySql + Filtro + " ORDER BY E.ID_EMPENHO, E.NUMERO";
        System.out.println(sqlCompleta);
        resultados = new Vector();        
        ModeloAbstratoBusca.preencherGrid( acesso, modeloTabela, sqlCompleta, chavesOrdenacao, resultados );
        // Raw SQL values are replaced in place after the grid is filled: column 2 becomes a
        // Brazilian date, and columns 6 and 7 become Brazilian-formatted numbers.
        for(int i=0;i<modeloTabela.getRowCount();i++)
        {
        	modeloTabela.setValueAt(Util.parseSqlToBrDate(modeloTabela.getRow(i).getCell(2).getData()), i, 2);
        	modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getRow(i).getCell(6).getData()), i, 6);
        	modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getRow(i).getCell(7).getData()), i, 7);
        	// Column 10 can be null when the LEFT JOINs find no expense record, so it is masked
        	// only when present.
        	if(modeloTabela.getRow(i).getCell(10).getData()!=null)
        	{
	        	// Before 2013 the mask pattern has eight digit slots; from 2013 on it has eleven.
	        	if(AccountingDialogs.exercicio<2013)
	        		modeloTabela.setValueAt(Util.mascarar("#.#.##.##.##", modeloTabela.getRow(i).getCell(10).getData().toString()), i, 10);
	        	else
	        		modeloTabela.setValueAt(Util.mascarar("#.#.##.##.##.###", modeloTabela.getRow(i).getCell(10).getData().toString()), i, 10);
        	}
        }
    }
    
    /**
     * Runs whenever the "Cadastro" tab becomes visible; with no row selected it sends the user
     * back to the first tab and shows an alert.
     */
    private void mostrarDetalhes()
    {
        if( tabela.getSelectedRow() == -1 )
        	{
        	    abas.setSelectedIndex( 0 );
                Util.mensagemAlerta( "Selecione um item!" );
        	}
        else
        {
            // The previous detail panel has its transaction finalized and is removed before a new
            // one is added, so painelCadastro holds one DetalhePagamento at a time.
            if( detalhe != null ) {
                detalhe.finalizarTransacao();
                painelCadastro.remove( detalhe );
            }

            // Column 0 holds P.ID_PAGTO, the payment ID that DetalhePagamento is built from.
            String id = Util.extrairStr( modeloTabela.getValueAt( tabela.getSelectedRow(), 0 ) );
            detalhe = new DetalhePagamento( acesso, new String[] { id } );
               detalhe.carregar();
               painelCadastro.add(detalhe, BorderLayout.CENTER);
               detalhe.setVisible( false  );
               detalhe.setVisible( true );
        }
    }

    /**
     * Builds a fresh JTable and model and puts it in painelRolagem in place of tabelaListagem.
     * Columns are added in the select-list order of querySql, and the Data column is VARCHAR
     * because pesquisar overwrites it with formatted text.
     */
    private void montarColunas()
    {
        tabela = new JTable();
        tabela.setFont( new Font( "Dialog", Font.PLAIN, 11 ) );
        painelRolagem.setViewportView( tabela );

        modeloTabela = new EddyTableModel();

        EddyTableModel.Column colId = new EddyTableModel.Column();
        colId.setColumn( "ID." );
        colId.setAlign( SwingConstants.LEFT );
        colId.setDataType( Types.INTEGER );
        modeloTabela.addColumn( colId );
        
        EddyTableModel.Column colEmpenho = new EddyTableModel.Column();
        colEmpenho.setColumn( "Empenho" );
        colEmpenho.setAlign( SwingConstants.RIGHT );
        colEmpenho.setDataType( Types.VARCHAR );
        modeloTabela.addColumn( colEmpenho );

        EddyTableModel.Column colData = new EddyTableModel.Column();
        colData.setColumn( "Data" );
        colData.setAlign( SwingConstants.LEFT );
        colData.setDataType( Types.VARCHAR );
        modeloTabela.addColumn( colData );

        EddyTableModel.Column colRecurso = new EddyTableModel.Column();
        colRecurso.setColumn( "Recurso" );
        colRecurso.setAlign( SwingConstants.LEFT );
        colRecurso.setDataType( Types.VARCHAR );
        modeloTabela.addColumn( colRecurso );
        
        EddyTableModel.Column colFornecedor = new EddyTableModel.Column();
        colFornecedor.setColumn( "Fornecedor" );
        colFornecedor.setAlign( SwingConstants.LEFT );
        colFornecedor.setDataType( Types.VARCHAR );
        modeloTabela.addColumn( colFornecedor );

        EddyTableModel.Column colDocumento = new EddyTableModel.Column();
        colDocumento.setColumn( "Documento" );
        colDocumento.setAlign( SwingConstants.LEFT );
        colDocumento.setDataType( Types.VARCHAR );
        modeloTabela.addColumn( colDocumento );
        
        EddyTableModel.Column colLiquidado = new EddyTableModel.Column();
        colLiquidado.setColumn( "Liquidado" );
        colLiquidado.setAlign( SwingConstants.RIGHT );
        colLiquidado.setDataType( Types.NUMERIC );
        modeloTabela.addColumn( colLiquidado );

        EddyTableModel.Column colAnulado = new EddyTableModel.Column();
        colAnulado.setColumn( "Anulado" );
        colAnulado.setAlign( SwingConstants.RIGHT );
        colAnulado.setDataType( Types.NUMERIC );
        modeloTabela.addColumn( colAnulado );

        EddyTableModel.Column colFicha = new EddyTableModel.Column();
        colFicha.setColumn( "Ficha" );
        colFicha.setAlign( SwingConstants.LEFT );
        colFicha.setDataType( Types.VARCHAR );
        modeloTabela.addColumn( colFicha );

        EddyTableModel.Column colHistorico = new EddyTableModel.Column();
        colHistorico.setColumn( "Histórico" );
        colHistorico.setAlign( SwingConstants.LEFT );
        colHistorico.setDataType( Types.VARCHAR );
        modeloTabela.addColumn( colHistorico );
        
        EddyTableModel.Column colSubElemento = new EddyTableModel.Column();
        colSubElemento.setColumn( "Sub-Elemento" );
        colSubElemento.setAlign( SwingConstants.LEFT );
        colSubElemento.setDataType( Types.VARCHAR );
        modeloTabela.addColumn( colSubElemento );

        EddyTableModel.Column colConvenio = new EddyTableModel.Column();
        colConvenio.setColumn( "Convênio" );
        colConvenio.setAlign( SwingConstants.LEFT );
        colConvenio.setDataType( Types.VARCHAR );
        modeloTabela.addColumn( colConvenio );
        
        EddyTableModel.Column colConta = new EddyTableModel.Column();
        colConta.setColumn( "Conta" );
        colConta.setAlign( SwingConstants.LEFT );
        colConta.setDataType( Types.VARCHAR );
        modeloTabela.addColumn( colConta );

        tabela.setModel( modeloTabela );
        
        // One width per column, thirteen in all; the array must grow with any added column, or the
        // loop below indexes past its end.
        int[] larguras = new int[]{65, 65, 80, 70, 300, 120, 80, 80, 70, 300, 90, 100, 130};
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) 
        {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth( larguras[i] );
        }

        // With auto-resize off the widths hold and the scroll pane scrolls sideways across the
        // wide Fornecedor and Histórico columns.
        tabela.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        
        // The listeners go on the new tabela, which exists only from this point.
        adicionarListeners();
    }


    private void adicionarListeners()
    {
        tabela.addKeyListener( new KeyAdapter()
        {
        	public void keyPressed(KeyEvent evt) 
        	{
        	}
            });
        
        tabela.addMouseListener( new MouseAdapter()
                                 {
                                     public void mouseClicked( MouseEvent evt )
                                     {
                                     }
                                 }
                               );
    }

    /** Método chamado quando o botão fechar for clicado. */
    private void fechar()
    {
        // The panel removes itself from its parent first, so it must sit inside a container when
        // closed; the callback, if any, then lets the owner react.
        getParent().remove( this );

        if(callback != null)
        	callback.acao();        
    }



    /**
     * Método que inicializa os componentes editáveis.
     */
    private void inicializarComponentes()
    {
        painelNorte = new JPanel();
        labelTitulo = new JLabel();
        separador = new JSeparator();
        painelPrincipal = new JPanel();
        labelFiltrar = new JLabel();
        botaoFiltrar = new JButton();
        comboCampo = new JComboBox();
        campoFiltro = new JTextField();
        botaoFechar = new JButton();
        abas = new JTabbedPane();
        painelRolagem = new JScrollPane();
        tabelaListagem = new JTable();
        painelCadastro = new JPanel();

        setLayout(new java.awt.BorderLayout());

        painelNorte.setBackground(new Color(255, 255, 255));
        painelNorte.setPreferredSize(new Dimension(100, 23));
        labelTitulo.setFont(new Font("Dialog", 1, 11));
        labelTitulo.setForeground(new Color(0, 102, 0));
        labelTitulo.setText("Consulta de Anulações de Pagamentos Orçamentarios");

        separador.setBackground(new Color(238, 238, 238));
        separador.setForeground(new Color(0, 102, 0));

        GroupLayout painelNorteLayout = new GroupLayout(painelNorte);
        painelNorte.setLayout(painelNorteLayout);
        painelNorteLayout.setHorizontalGroup(
            painelNorteLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separador, GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE)
            .add(painelNorteLayout.createSequentialGroup()
                .addContainerGap()
                .add(labelTitulo)
                .addContainerGap(229, Short.MAX_VALUE))
        );
        painelNorteLayout.setVerticalGroup(
            painelNorteLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelNorteLayout.createSequentialGroup()
                .add(labelTitulo)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(separador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(painelNorte, java.awt.BorderLayout.NORTH);

        painelPrincipal.setBackground(new Color(255, 255, 255));

        labelFiltrar.setFont(new Font("Dialog", 0, 11));
        labelFiltrar.setText("Filtrar:");

        botaoFiltrar.setBackground(new Color(204, 204, 204));
        botaoFiltrar.setFont(new Font("Dialog", 0, 11));
        botaoFiltrar.setMnemonic('F');
        botaoFiltrar.setText("Filtrar");
        botaoFiltrar.setMaximumSize(new Dimension(90, 25));
        botaoFiltrar.setMinimumSize(new Dimension(90, 25));
        botaoFiltrar.setPreferredSize(new Dimension(110, 25));
        botaoFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoClicarFiltrar(evt);
            }
        });

        comboCampo.setFont(new Font("Dialog", 0, 11));
        // The entry order here defines the indexes that pesquisar tests, so reordering the entries
        // changes which filter each one applies.
        comboCampo.setModel(new DefaultComboBoxModel<>(new String[] {"No. de Empenho", "Data do Pagamento", "Razão Social", "Valor do Empenho", "Documento", "Nº Ficha", "Histórico", "Sub-elemento", "Nº Convênio", "Conta Bancária" }));
        comboCampo.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                aoAlterarCampo( evt );
            }
        });

        campoFiltro.setFont(new Font("Dialog", 0, 11));
        // Every released key reaches aoDigitarFiltro, which searches only on Enter.
        campoFiltro.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                aoDigitarFiltro(evt);
            }
        });

        botaoFechar.setBackground(new Color(204, 204, 204));
        botaoFechar.setFont(new Font("Dialog", 0, 11));
        botaoFechar.setMnemonic('F');
        botaoFechar.setText("Fechar");
        botaoFechar.setMaximumSize(new Dimension(90, 25));
        botaoFechar.setMinimumSize(new Dimension(90, 25));
        botaoFechar.setPreferredSize(new Dimension(110, 25));
        botaoFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoClicarFechar(evt);
            }
        });

        // tabelaListagem fills the scroll pane only until montarColunas replaces it with tabela.
        tabelaListagem.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        painelRolagem.setViewportView(tabelaListagem);

        abas.addTab("Listagem", painelRolagem);

        // Switching to the "Cadastro" tab shows painelCadastro, which fires this listener and
        // loads the selected row's details.
        painelCadastro.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                aoMostrarCadastro(evt);
            }
        });
        painelCadastro.setLayout(new BorderLayout());

        abas.addTab("Cadastro", painelCadastro);

        GroupLayout painelPrincipalLayout = new GroupLayout(painelPrincipal);
        painelPrincipal.setLayout(painelPrincipalLayout);
        painelPrincipalLayout.setHorizontalGroup(
            painelPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(abas, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
                    .add(painelPrincipalLayout.createSequentialGroup()
                        .add(labelFiltrar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(comboCampo, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(campoFiltro, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(botaoFiltrar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(botaoFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        painelPrincipalLayout.setVerticalGroup(
            painelPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelPrincipalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(labelFiltrar)
                    .add(comboCampo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(campoFiltro, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(botaoFiltrar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(botaoFechar, GroupLayout.PREFERRED_SIZE, 21, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(abas, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(painelPrincipal, java.awt.BorderLayout.CENTER);

    }




    private void aoClicarFiltrar(ActionEvent evt)
    {
        pesquisar();
    }

    
    private void aoClicarFechar(ActionEvent evt)
    {
        fechar();
    }

    
    private void aoAlterarCampo(ActionEvent evt)
    {
    }

    
    private void aoDigitarFiltro(KeyEvent evt)
    {
        // Enter is detected by its key character '\n'.
        if( evt.getKeyChar() == '\n' ) 
        {
            pesquisar();
        }
    }

    
    private void aoMostrarCadastro(ComponentEvent evt)
    {
        mostrarDetalhes();
    }

    
    private void aoInicializar()
    {
    }


    
    
}
