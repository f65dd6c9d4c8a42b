/*
 * Swing panel that searches payments of restos a pagar and shows them in a grid, with a second tab
 * for one payment's detail. The base SQL joins each payment to its empenho, liquidation, bank
 * account, supplier, expense sheet and plan accounts, limited to four empenho expense types, the
 * session's exercise and the configured organ. The Filtrar button or Enter in the filter field
 * calls pesquisar, which adds a condition for the chosen criterion, fills the table model and
 * reformats its cells. Opening the Cadastro tab calls abrirDetalhe, which builds a
 * DetalheRestoPagar for the selected row. fechar detaches the panel and then runs the optional
 * callback.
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
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Builds its own widgets in inicializarComponentes and its grid in configurarTabela, then waits
 * for user events. Searching, detail and closing all run on those events.
 */
public class RestosPagarPanel extends HotkeyPanel {

    /**
     * Built once, when the panel is created, so AccountingDialogs.exercicio and config.descricao are
     * read at that moment and later changes to them don't reach this query. The order of the 16
     * selected columns must match the table columns in configurarTabela and the cell indexes used
     * in pesquisar.
     */
    private String baseQuery =
        "SELECT distinct P.ID_PAGTO, case E.NUMERO when 0 then E.ID_EMPENHO || ' - ' || E.ID_EXERCICIO else E.ID_EMPENHO || '/' || E.NUMERO || ' - ' || E.ID_EXERCICIO end as ID_EMPENHO, P.DATA, F.NOME, E.ID_FICHA, P.HISTORICO, D.ID_DESPESA, E.ID_CONVENIO, " +
        " (select coalesce(max(ll.DOCUMENTO), '') from CONTABIL_LIQUIDACAO ll where ll.id_regempenho = p.ID_REGEMPENHO )||' '||P.DOCUMENTO, E.VALOR, P.VALOR, C.ID_CONTA||' '||C.NOME, FH.ID_APLICACAO, P.ID_RECURSO, " +
        "(select max(PC.ID_PLANO) from CONTABIL_PLANO_CONTA pc where pc.ID_REGPLANO = l.ID_APLICACAO), " +
        "(select max(PC.ID_PLANO) from CONTABIL_PLANO_CONTA pc where pc.ID_REGPLANO = l.ID_APLICACAO13) " +
        "\nFROM CONTABIL_PAGAMENTO P\n" +
        "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
        "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO AND L.ANULACAO = 'N'\n" +
        "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
        "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
        "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
        "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
        "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
        "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')" +
        " AND P.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

    /**
     * Key column name handed to ModeloAbstratoBusca.preencherGrid on each search, together with
     * vetor.
     */
    private String[] chaves = { "ID_EMPENHO" };
    private int linhas;
    private double total;
    private EddyTableModel modelo;
    private JTable listagem;
    /**
     * Replaced by a fresh Vector before every search and passed to preencherGrid along with
     * chaves.
     */
    private Vector vetor = new Vector();
    private Acesso acesso;
    private boolean inicializado = false;
    private double valorPago = 0;

    private Callback callback;
    /**
     * Detail view for the current selection in the Cadastro tab. It is null until a row is opened,
     * and it is replaced on every later opening.
     */
    private DetalheRestoPagar telaReduzida;

    protected void eventoF3() {
    }

    protected void eventoF4() {
    }

    protected void eventoF5() {
    }

    protected void eventoF7() {
    }

    protected void eventoF8() {
    }

    /**
     * F12 closes the panel only while the Fechar button is enabled, so disabling that button also
     * blocks the key.
     */
    protected void eventoF12() {
        if (this.fecharButton.isEnabled()) {
            fechar();
        }
    }

    /**
     * inicializarComponentes must run first because configurarTabela puts the real grid into the
     * scrollPane it creates. Clearing the filter text fires no search, since only keyReleased is
     * listened for, so the grid stays empty until the user filters.
     */
    public RestosPagarPanel(Callback callback, Acesso acesso) {
        this.acesso = acesso;
        this.callback = callback;
        inicializarComponentes();
        configurarTabela();
        inicializado = true;
        filtroTextField.setText("");
    }
    
    /**
     * Results depend on the combo index: 0 empenho number, 1 empenho date, 2 supplier name, 3
     * trade name, 4 payment value, 5 document, 6 sheet, 7 history, 8 sub-element, 9 agreement, 10
     * bank account. For example, index 0 with text "123" appends " AND E.ID_EMPENHO = " plus
     * Util.parseSqlInt("123"). With an empty field, every index except 3 adds no condition, so all
     * rows in the base query are listed.
     */
    private void pesquisar() {
        String filtro = "";
        // Rows are cleared before the input is checked. If the number or value is rejected below,
        // the method returns with an empty grid rather than the previous results.
        modelo.clearRows();
        if (comboCriterio.getSelectedIndex() == 0 && filtroTextField.getText().length() > 0) {
            // The empenho criterion needs an integer. Text such as "12a" ends the search with
            // nothing shown.
            if (!Util.isInteger(filtroTextField.getText()))
                return;
            filtro = " AND E.ID_EMPENHO = " + Util.parseSqlInt(filtroTextField.getText());
        } else if (comboCriterio.getSelectedIndex() == 1 && filtroTextField.getText().length() > 0) {
            filtro = " AND E.DATA = " + Util.parseSqlDate(filtroTextField.getText());
        } else if (comboCriterio.getSelectedIndex() == 2 && filtroTextField.getText().length() > 0) {
            filtro = " AND UPPER(F.NOME) LIKE " + Util.quotarStr(filtroTextField.getText().toUpperCase() + "%");
        } else if (comboCriterio.getSelectedIndex() == 3) {
            filtro = " AND UPPER(F.FANTASIA) LIKE " + Util.quotarStr(filtroTextField.getText().toUpperCase() + "%");
        } else if (comboCriterio.getSelectedIndex() == 4 && filtroTextField.getText().length() > 0) {
            // The value criterion accepts Brazilian-formatted numbers and converts them with
            // Util.brToJavaFloat before comparing them with P.VALOR.
            if (!Util.isFloat(filtroTextField.getText()))
                return;
            filtro = " AND P.VALOR = " + Util.brToJavaFloat(filtroTextField.getText());
        } else if (comboCriterio.getSelectedIndex() == 5 && filtroTextField.getText().length() > 0) {
            filtro = " AND UPPER(P.DOCUMENTO) LIKE " + Util.quotarStr(filtroTextField.getText().toUpperCase() + "%");
        } else if (comboCriterio.getSelectedIndex() == 6 && filtroTextField.getText().length() > 0) {
            filtro = " AND UPPER(E.ID_FICHA) LIKE " + Util.quotarStr(filtroTextField.getText().toUpperCase() + "%");
        } else if (comboCriterio.getSelectedIndex() == 7 && filtroTextField.getText().length() > 0) {
            filtro = " AND UPPER(P.HISTORICO) LIKE " + Util.quotarStr(filtroTextField.getText().toUpperCase() + "%");
        } else if (comboCriterio.getSelectedIndex() == 8 && filtroTextField.getText().length() > 0) {
            // The sub-element text goes through Util.desmascarar with "." before matching, and the
            // agreement text below goes through it with "/". These are the separators of the masks
            // applied to those columns in the grid.
            filtro = " AND UPPER(D.ID_DESPESA) LIKE " + Util.quotarStr(Util.desmascarar(".", filtroTextField.getText()) + "%");
        } else if (comboCriterio.getSelectedIndex() == 9 && filtroTextField.getText().length() > 0) {
            filtro = " AND UPPER(E.ID_CONVENIO) LIKE " + Util.quotarStr(Util.desmascarar("/", filtroTextField.getText()) + "%");
        } else if (comboCriterio.getSelectedIndex() == 10 && filtroTextField.getText().length() > 0) {
            // The account text is matched as typed, without upper-casing, so matching case depends
            // on the stored ID_CONTA.
            filtro = " AND UPPER(P.ID_CONTA) LIKE " + Util.quotarStr(filtroTextField.getText() + "%");
        }
        // The filter must sit between the WHERE clause of baseQuery and the ORDER BY. Rows come
        // sorted by empenho id, then by its number.
        String sql = baseQuery + filtro + " ORDER BY E.ID_EMPENHO, E.NUMERO";
        System.out.println(sql);
        // A new vector per search keeps keys from a previous result out of this one.
        vetor = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, modelo, sql, chaves, vetor);
        // formata datas, valores e códigos mascarados de cada linha
        for (int i = 0; i < modelo.getRowCount(); i++) {
            // Column 2 is P.DATA. It is rewritten from SQL form into the Brazilian date form shown
            // to the user.
            modelo.setValueAt(Util.parseSqlToBrDate(modelo.getRow(i).getCell(2).getData()), i, 2);
            // The sub-element mask depends on the exercise: before 2013 it groups 8 digits as
            // #.#.##.##.##, and from 2013 on it groups 11 digits as #.#.##.##.##.###. This cell is
            // not null-checked, unlike columns 7, 12 and 13.
            if (AccountingDialogs.exercicio < 2013)
                modelo.setValueAt(Util.mascarar("#.#.##.##.##", modelo.getRow(i).getCell(6).getData().toString()), i, 6);
            else
                modelo.setValueAt(Util.mascarar("#.#.##.##.##.###", modelo.getRow(i).getCell(6).getData().toString()), i, 6);
            // The agreement comes from a left-joined empenho column and may be null. This
            // column, like the resource columns, is checked before toString.
            if (modelo.getRow(i).getCell(7).getData() != null)
                modelo.setValueAt(Util.mascarar("####.####", modelo.getRow(i).getCell(7).getData().toString()), i, 7);
            // Columns 9 and 10 hold E.VALOR (shown as Liquidado) and P.VALOR (shown as Pago), both
            // converted to Brazilian number format.
            modelo.setValueAt(Util.parseSqlToBrFloat(modelo.getRow(i).getCell(9).getData()), i, 9);
            modelo.setValueAt(Util.parseSqlToBrFloat(modelo.getRow(i).getCell(10).getData()), i, 10);
            // Columns 12 and 13 are FH.ID_APLICACAO and P.ID_RECURSO. Both may be null through the
            // left joins, and both use the ##.###.#### mask. Columns 14 and 15 keep the plan ids
            // as returned.
            if (modelo.getRow(i).getCell(12).getData() != null)
                modelo.setValueAt(Util.mascarar("##.###.####", modelo.getRow(i).getCell(12).getData().toString()), i, 12);
            if (modelo.getRow(i).getCell(13).getData() != null)
                modelo.setValueAt(Util.mascarar("##.###.####", modelo.getRow(i).getCell(13).getData().toString()), i, 13);
        }
    }

    private void reset() {
    }
    
    /**
     * Builds the listing grid. It replaces tabelaProvisoria as the view of scrollPane.
     */
    private void configurarTabela() {
        // This JTable takes the place of tabelaProvisoria in scrollPane. The columns below must
        // follow the order of the 16 select items in baseQuery, because cells are filled by
        // position.
        listagem = new JTable();
        listagem.setFont(new java.awt.Font("Dialog", 0, 11));
        scrollPane.setViewportView(listagem);
        modelo = new EddyTableModel();
        
        // Column 0 receives P.ID_PAGTO. abrirDetalhe reads this column to pick the payment to
        // open.
        EddyTableModel.Column col = new EddyTableModel.Column();
        col.setColumn("ID.");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.INTEGER);
        modelo.addColumn(col);

        col = new EddyTableModel.Column();
        col.setColumn("Empenho");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        modelo.addColumn(col);
        
        col = new EddyTableModel.Column();
        col.setColumn("Data");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        modelo.addColumn(col);
        
        col = new EddyTableModel.Column();
        col.setColumn("Fornecedor");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        modelo.addColumn(col);
        
        col = new EddyTableModel.Column();
        col.setColumn("Ficha");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        modelo.addColumn(col);
        
        col = new EddyTableModel.Column();
        col.setColumn("Histórico");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        modelo.addColumn(col);
        
        col = new EddyTableModel.Column();
        col.setColumn("Sub-Elemento");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        modelo.addColumn(col);
        
        col = new EddyTableModel.Column();
        col.setColumn("Convênio");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        modelo.addColumn(col);
        
        col = new EddyTableModel.Column();
        col.setColumn("Documento");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        modelo.addColumn(col);
        
        // Although headed Liquidado, this column is filled by E.VALOR, the tenth select item, and
        // is right-aligned as a number.
        col = new EddyTableModel.Column();
        col.setColumn("Liquidado");
        col.setAlign(SwingConstants.RIGHT);
        col.setDataType(Types.NUMERIC);
        modelo.addColumn(col);
        
        col = new EddyTableModel.Column();
        col.setColumn("Pago");
        col.setAlign(SwingConstants.RIGHT);
        col.setDataType(Types.NUMERIC);
        modelo.addColumn(col);
        
        col = new EddyTableModel.Column();
        col.setColumn("Conta");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        modelo.addColumn(col);
        
        col = new EddyTableModel.Column();
        col.setColumn("Rec. Emp");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        modelo.addColumn(col);
        
        col = new EddyTableModel.Column();
        col.setColumn("Rec. Pagto");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        modelo.addColumn(col);

        // Both trailing columns carry the header "Conta Liquid.". The first shows the plan for
        // L.ID_APLICACAO, the second the plan for L.ID_APLICACAO13.
        col = new EddyTableModel.Column();
        col.setColumn("Conta Liquid.");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        modelo.addColumn(col);

        col = new EddyTableModel.Column();
        col.setColumn("Conta Liquid.");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        modelo.addColumn(col);
        
        listagem.setModel(modelo);

        // There is one width per column, indexed by column position. Adding a column without
        // adding a width here makes larguras[i] go out of bounds in the loop.
        int[] larguras = new int[] { 60, 85, 80, 300, 60, 200, 80, 80, 130, 100, 100, 250, 80, 80, 90, 90 };
        for (int i = 0; i < listagem.getColumnModel().getColumnCount(); i++) {
            // Each column gets its own EddyTableCellRenderer instance.
            listagem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            listagem.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }
        // With auto-resize off the preferred widths are kept, and the total width of about 1,955
        // pixels scrolls horizontally instead of being squeezed.
        listagem.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Listeners can only be attached here, after listagem has been created.
        adicionarListeners();
        
    }
   
    private void adicionarListeners() {
        listagem.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent e) {
            }
         });
        
        listagem.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
            }
        });
    }
    
    /**
     * Runs each time the Cadastro tab is shown. With no row selected, it sends the user back to
     * tab 0, Listagem, and warns. Otherwise it ends the previous detail's transaction and removes
     * it before adding the new one, so painelCadastro holds at most one detail at a time.
     */
    private void abrirDetalhe() {
        if (listagem.getSelectedRow() == -1) {
            abas.setSelectedIndex(0);
            Util.mensagemAlerta("Selecione um item!");
        } else {
            if (telaReduzida != null) {
                telaReduzida.finalizarTransacao();
                painelCadastro.remove(telaReduzida);
            }
            // The id is the payment id in column 0 of the selected view row. The view row is used
            // directly as the model index, which only matches while the table is unsorted.
            String id = Util.extrairStr(modelo.getValueAt(listagem.getSelectedRow(), 0));
            // The detail always receives the type "EMR", even though the listing also includes
            // ERA, SER and SRA empenhos.
            telaReduzida = new DetalheRestoPagar(acesso, new String[] {id}, "EMR");
            telaReduzida.iniciar();
            painelCadastro.add(telaReduzida, BorderLayout.CENTER);
            telaReduzida.setVisible(false);
            telaReduzida.setVisible(true);
        }
    }

    /**
     * Removing itself from the parent comes before the callback, so the callback runs with the
     * panel already detached. getParent must not be null here, so the panel has to be inside a
     * container when closed.
     */
    private void fechar() {
        this.getParent().remove(this);
        if (callback != null)
            callback.acao();
    }

    private void onFiltrarClick(java.awt.event.ActionEvent evt) {
        pesquisar();
    }

    private void onFecharClick(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void painelCadastroComponentShown(java.awt.event.ComponentEvent evt) {
        abrirDetalhe();
    }

    /**
     * Only the Enter character starts a search. Other keys just edit the filter text.
     */
    private void onFiltroKeyReleased(java.awt.event.KeyEvent evt) {
        if (evt.getKeyChar() == '\n')
            pesquisar();
    }

    /**
     * Creates and lays out every widget. The title bar goes NORTH and the filter row plus tabs go
     * CENTER, using the org.jdesktop GroupLayout.
     */
    private void inicializarComponentes() {
        painelCabecalho = new javax.swing.JPanel();
        jLabelTitulo = new javax.swing.JLabel();
        painelFiltro = new javax.swing.JPanel();
        filtrarLabel = new javax.swing.JLabel();
        botaoFiltrar = new javax.swing.JButton();
        comboCriterio = new javax.swing.JComboBox();
        filtroTextField = new javax.swing.JTextField();
        fecharButton = new javax.swing.JButton();
        abas = new javax.swing.JTabbedPane();
        scrollPane = new javax.swing.JScrollPane();
        // Placeholder table shown in the Listagem tab only until configurarTabela swaps in
        // listagem.
        tabelaProvisoria = new javax.swing.JTable();
        painelCadastro = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        painelCabecalho.setBackground(new java.awt.Color(0, 102, 204));
        painelCabecalho.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabelTitulo.setFont(new java.awt.Font("SansSerif", 1, 12));
        jLabelTitulo.setForeground(new java.awt.Color(255, 255, 255));
        jLabelTitulo.setText("CONSULTA PAGAMENTO DE RESTOS A PAGAR"); // NOI18N

        org.jdesktop.layout.GroupLayout painelCabecalhoLayout = new org.jdesktop.layout.GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabelTitulo)
                .addContainerGap(221, Short.MAX_VALUE))
        );
        painelCabecalhoLayout.setVerticalGroup(
            painelCabecalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabelTitulo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
        );

        add(painelCabecalho, java.awt.BorderLayout.NORTH);

        painelFiltro.setBackground(new java.awt.Color(255, 255, 255));

        filtrarLabel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        filtrarLabel.setText("Filtrar:"); // NOI18N

        botaoFiltrar.setBackground(new java.awt.Color(218, 74, 56));
        botaoFiltrar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        botaoFiltrar.setForeground(new java.awt.Color(255, 255, 255));
        botaoFiltrar.setMnemonic('F');
        botaoFiltrar.setText("Filtrar");
        botaoFiltrar.setMaximumSize(new java.awt.Dimension(90, 25));
        botaoFiltrar.setMinimumSize(new java.awt.Dimension(90, 25));
        botaoFiltrar.setPreferredSize(new java.awt.Dimension(110, 25));
        botaoFiltrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFiltrarClick(evt);
            }
        });

        comboCriterio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The order of these 11 labels defines indexes 0 to 10, which pesquisar tests one by one.
        // Reordering them changes which SQL condition each label produces.
        comboCriterio.setModel(new DefaultComboBoxModel(new String[] { "Nº de Empenho", "Data do Empenho", "Razão Social", "Nome Fantasia", "Valor do Pagto", "Documento", "Ficha", "Histórico", "Sub-elemento", "Nº Convênio", "Conta Bancária" }));

        filtroTextField.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        filtroTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onFiltroKeyReleased(evt);
            }
        });

        fecharButton.setBackground(new java.awt.Color(204, 204, 204));
        fecharButton.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        fecharButton.setMnemonic('F');
        fecharButton.setText("Fechar");
        fecharButton.setMaximumSize(new java.awt.Dimension(90, 25));
        fecharButton.setMinimumSize(new java.awt.Dimension(90, 25));
        fecharButton.setPreferredSize(new java.awt.Dimension(110, 25));
        fecharButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFecharClick(evt);
            }
        });

        scrollPane.setBorder(null);

        tabelaProvisoria.setAutoResizeMode(0);
        scrollPane.setViewportView(tabelaProvisoria);

        // Listagem is tab index 0, which abrirDetalhe reselects when nothing is selected, and
        // Cadastro below is index 1.
        abas.addTab("Listagem", scrollPane); // NOI18N

        // JTabbedPane shows the selected tab's component, so this listener fires whenever the user
        // switches to Cadastro, and that switch triggers abrirDetalhe.
        painelCadastro.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                painelCadastroComponentShown(evt);
            }
        });
        // BorderLayout lets abrirDetalhe place the detail view in CENTER, where it fills the tab.
        painelCadastro.setLayout(new java.awt.BorderLayout());
        abas.addTab("Cadastro", painelCadastro);

        org.jdesktop.layout.GroupLayout painelFiltroLayout = new org.jdesktop.layout.GroupLayout(painelFiltro);
        painelFiltro.setLayout(painelFiltroLayout);
        painelFiltroLayout.setHorizontalGroup(
            painelFiltroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelFiltroLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelFiltroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(abas)
                    .add(painelFiltroLayout.createSequentialGroup()
                        .add(filtrarLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(comboCriterio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(filtroTextField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(botaoFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(fecharButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        painelFiltroLayout.setVerticalGroup(
            painelFiltroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelFiltroLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelFiltroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(filtrarLabel)
                    .add(comboCriterio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(filtroTextField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(botaoFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(fecharButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(abas, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Everything except the title bar lives in painelFiltro, which fills the rest of the
        // panel.
        add(painelFiltro, java.awt.BorderLayout.CENTER);
    }

    /**
     * Widget fields are assigned in inicializarComponentes and are null before it runs, so the
     * constructor calls it before anything else.
     */
    private javax.swing.JButton botaoFiltrar;
    private javax.swing.JComboBox comboCriterio;
    private javax.swing.JButton fecharButton;
    private javax.swing.JLabel filtrarLabel;
    private javax.swing.JTextField filtroTextField;
    private javax.swing.JLabel jLabelTitulo;
    private javax.swing.JTabbedPane abas;
    private javax.swing.JTable tabelaProvisoria;
    private javax.swing.JPanel painelCabecalho;
    private javax.swing.JPanel painelCadastro;
    private javax.swing.JPanel painelFiltro;
    private javax.swing.JScrollPane scrollPane;

}
