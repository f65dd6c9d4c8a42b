/*
 * Lists annulled budget commitments (CONTABIL_EMPENHO rows with TIPO_DESPESA 'EOA') for the
 * current exercise and órgão in a Swing panel, filtered by one field picked in a combo box. The
 * constructor builds the widgets and then the table model. pesquisar appends one filter clause to
 * a fixed base query, fills both the grid and the parallel key list rows, reformats cells for
 * display and writes the totals. Showing the "Dados do empenho" tab opens a read-only
 * EmpenhoCadastro for the selected row, looked up through rows. Showing the list tab again empties
 * that view, and closing detaches the panel and runs the callback.
 */
package contabil.R;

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
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ConsultaEmpenhoAnulado extends HotkeyPanel {

    /**
     * Built once per instance by the field initializer, so the exercise and órgão in effect when
     * the panel is constructed stay fixed for its lifetime. pesquisar only appends " AND ..."
     * clauses and an ORDER BY, which relies on this text ending inside the WHERE clause. It
     * selects ten columns while the model has nine; the trailing ID_REGEMPENHO is the column named
     * in keyColumns.
     */
    private String baseQuery =
        "SELECT E.ID_EMPENHO, E.DATA, F.NOME, E.VALOR, E.ID_FICHA, E.ID_COMPRA, E.HISTORICO, D.ID_DESPESA, E.ID_CONVENIO, "
            + " E.ID_REGEMPENHO\n"
            + "FROM CONTABIL_EMPENHO E\n"
            + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
            + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "WHERE E.TIPO_DESPESA IN ('EOA') "
            + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.ID_ORGAO = "
            + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
    /**
     * Passed to preencherGrid together with rows; exibirDados later reads element 0 of each rows
     * entry as the key for the detail screen.
     */
    private String[] keyColumns = { "ID_REGEMPENHO" };
    private EddyTableModel tableModel;
    private JTable table;
    /**
     * Replaced by a new list on every search, so its indexes line up with the grid rows of the
     * latest query; exibirDados indexes it with the table's selected row.
     */
    private ArrayList rows = new ArrayList();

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
     * Closes only while the close button is enabled, so F12 follows the same availability as
     * clicking Fechar.
     */
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }
    private Acesso acesso;
    private Callback callback;

    /**
     * initComponents must run before criarTabela, because criarTabela places the table inside
     * scrollListagem, which initComponents creates.
     */
    public ConsultaEmpenhoAnulado(Callback callback, Acesso acesso) {
        this.acesso = acesso;
        this.callback = callback;
        initComponents();
        criarTabela();
        txtBusca.setText("");
    }

    /**
     * Each combo index from 0 to 9 picks one filter clause, in the same order as the labels given
     * to comboCampo. Number, date and value text is converted by the Util parsers, and text fields
     * become a case-insensitive prefix LIKE, so typing "abc" matches names starting with "ABC".
     */
    private void pesquisar() {
        String where = "";

        // The grid is emptied before validation, so an invalid empenho number still leaves the
        // listing blank.
        tableModel.clearRows();

        if (comboCampo.getSelectedIndex() == 0) {
            // Only the empenho-number filter is checked first; non-integer text returns without
            // running any query and without touching the total fields.
            if (!Util.isInteger(txtBusca.getText())){
                return;
            }
            where = " AND E.ID_EMPENHO = "
                + Util.parseSqlInt(txtBusca.getText());
        } else if (comboCampo.getSelectedIndex() == 1) {
            where = " AND E.DATA = " + Util.parseSqlDate(txtBusca.getText());
        } else if (comboCampo.getSelectedIndex() == 2) {
            where =
                    " AND UPPER(F.NOME) LIKE "
                            + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (comboCampo.getSelectedIndex() == 3) {
            where =
                " AND E.VALOR = " + Util.parseSqlFloat(txtBusca.getText());
        } else if (comboCampo.getSelectedIndex() == 4) {
            where =
                " AND E.ID_FICHA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (comboCampo.getSelectedIndex() == 5) {
            where =
                " AND E.ID_COMPRA = " + Util.parseSqlInt(txtBusca.getText());
        } else if (comboCampo.getSelectedIndex() == 6) {
            where =
                " AND UPPER(E.HISTORICO) LIKE "
                    + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (comboCampo.getSelectedIndex() == 7) {
            where =
                " AND UPPER(D.ID_DESPESA) LIKE "
                    + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (comboCampo.getSelectedIndex() == 8) {
            where =
                " AND UPPER(E.ID_CONVENIO) LIKE "
                    + Util.quotarStr(txtBusca.getText().toUpperCase() + "%");
        } else if (comboCampo.getSelectedIndex() == 9) {
            where =
                " AND E.ID_REGEMPENHO = " + Util.parseSqlInt(txtBusca.getText());
        }

        // Ordering by ID_EMPENHO fixes the row order, which is also the order of rows used by
        // exibirDados.
        String query = baseQuery + where + " ORDER BY E.ID_EMPENHO";

        System.out.println(query);

        // A fresh list is handed to preencherGrid so no keys from the previous search remain.
        rows = new ArrayList();
        ModeloAbstratoBusca.preencherGrid(acesso, tableModel, query,
                keyColumns, rows);

        // Totals are accumulated from the raw query values while the loop below rewrites the cells
        // into display text.
        double valor = 0, pago = 0;

        // Each row is rewritten in place: column 0 gets the 0000 pattern, column 1 becomes a
        // Brazilian date, column 3 a Brazilian number, and column 7 a mask chosen by exercise.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            tableModel.setValueAt(Util.formatar("0000", tableModel.getRow(i)
                    .getCell(0).getData()), i, 0);
            tableModel.setValueAt(Util.parseSqlToBrDate(tableModel.getRow(i)
                    .getCell(1).getData()), i, 1);
            // The value is added to the total before column 3 is reformatted, because once
            // rewritten the cell holds display text that Double.parseDouble may not accept; a null
            // value adds nothing.
            if (tableModel.getRow(i).getCell(3).getData() != null) {
                valor += Double.parseDouble(tableModel.getRow(i).getCell(3)
                        .getData().toString());
            }
            tableModel.setValueAt(Util.parseSqlToBrFloat(tableModel.getRow(i)
                    .getCell(3).getData()), i, 3);
            if (tableModel.getRow(i).getCell(7).getData() != null) {
                // Exercises before 2013 use a mask with 8 digit positions (1+1+2+2+2); later ones
                // use 11 (1+1+2+2+2+3).
                if (AccountingDialogs.exercicio < 2013) {
                    tableModel.setValueAt(Util.mascarar("#.#.##.##.##",
                            tableModel.getRow(i).getCell(7).getData()
                            .toString()), i, 7);
                } else {
                    tableModel.setValueAt(Util.mascarar("#.#.##.##.##.###",
                            tableModel.getRow(i).getCell(7).getData()
                            .toString()), i, 7);
                }
            }
               
        }

        // All three totals are written after the loop, so they reflect every row that the query
        // returned.
        txtTotalEmpenhado.setText(Util.parseSqlToBrFloat(valor));
        txtTotalPago.setText(Util.parseSqlToBrFloat(pago));
        txtDivida.setText(Util.parseSqlToBrFloat(valor - pago));
    }

    /**
     * Defines nine display columns, which match the first nine query columns by position;
     * pesquisar writes to columns 0, 1, 3 and 7 by these indexes.
     */
    private void criarTabela() {
        table = new JTable();
        table.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrollListagem.setViewportView(table);

        tableModel = new EddyTableModel();

        EddyTableModel.Column coluna = new EddyTableModel.Column();
        coluna.setColumn("Empenho");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.VARCHAR);
        tableModel.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Data");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        tableModel.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Fornecedor");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        tableModel.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Valor");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.NUMERIC);
        tableModel.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Ficha");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        tableModel.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("O.F.");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        tableModel.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Histórico");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        tableModel.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Sub-Elemento");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        tableModel.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Convênio");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        tableModel.addColumn(coluna);

        table.setModel(tableModel);

        // Needs at least one width per model column, or the loop below throws
        // ArrayIndexOutOfBoundsException. The widths add up to 1175 pixels, wider than the default
        // 638-wide list area.
        int[] columnWidth = new int[] { 65, 80, 400, 80, 70, 70, 250, 90, 70 };

        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(
                    new EddyTableCellRenderer());
            table.getColumnModel().getColumn(i).setPreferredWidth(
                    columnWidth[i]);
        }

        // With auto-resize off, the widths above are kept and the scroll pane scrolls horizontally
        // instead of squeezing the columns.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    /**
     * Removes the panel from its container before running the callback, so the callback runs with
     * the panel already detached; a null callback is allowed.
     */
    private void fechar() {
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Runs when the detail tab is shown. With no selected row the viewport stays empty, because
     * limparViewport has already cleared it. The selected view index is used directly as an index
     * into rows; the table installs no sorter, so it equals the model index.
     */
    private void exibirDados() {
        if (table.getSelectedRow() != -1) {
            String codigo = ((String[]) rows.get(table.getSelectedRow()))[0];
            // The key from rows is wrapped in a one-element array; the form is then set read-only,
            // so this screen only displays the record.
            EmpenhoCadastro dados = new EmpenhoCadastro(acesso, new String[]{codigo});
            scrollDados.getViewport().add(dados);
            dados.setSomenteLeitura(true);
            dados.setVisible(true);
        }
    }

    /**
     * Builds the header bar, the filter row, the two tabs and the close button, and connects their
     * listeners to the handlers declared after this method.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        panelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        panelPrincipal = new JPanel();
        lblFiltrar = new JLabel();
        btnFiltrar = new JButton();
        comboCampo = new JComboBox();
        txtBusca = new JTextField();
        tabs = new JTabbedPane();
        panelListagem = new JPanel();
        scrollListagem = new JScrollPane();
        txtTotalEmpenhado = new JTextField();
        lblTotalEmpenhado = new JLabel();
        lblTotalPago = new JLabel();
        txtTotalPago = new JTextField();
        lblDivida = new JLabel();
        txtDivida = new JTextField();
        scrollDados = new JScrollPane();
        btnFechar = new JButton();

        setLayout(new BorderLayout());

        // The fixed preferred height of 23 keeps the title bar thin inside BorderLayout.NORTH.
        panelCabecalho.setBackground(new Color(0, 102, 204));
        panelCabecalho.setPreferredSize(new Dimension(100, 23));
        lblTitulo.setFont(new Font("Dialog", Font.BOLD, 11));
        lblTitulo.setForeground(new Color(255, 255, 255));
        lblTitulo.setText("CONSULTA EMPENHOS ORÇAMENTÁRIOS ANULADOS");

        GroupLayout panelCabecalhoLayout = new GroupLayout(panelCabecalho);
        panelCabecalho.setLayout(panelCabecalhoLayout);
        panelCabecalhoLayout.setHorizontalGroup(
            panelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .addContainerGap(374, Short.MAX_VALUE))
        );
        panelCabecalhoLayout.setVerticalGroup(
            panelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(lblTitulo, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
        );

        add(panelCabecalho, BorderLayout.NORTH);

        panelPrincipal.setBackground(new Color(255, 255, 255));
        lblFiltrar.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblFiltrar.setText("Filtrar:");

        btnFiltrar.setBackground(new Color(218, 74, 56));
        btnFiltrar.setFont(new Font("Dialog", Font.BOLD, 11));
        btnFiltrar.setForeground(new Color(255, 255, 255));
        btnFiltrar.setMnemonic('F');
        btnFiltrar.setText("Filtrar");
        btnFiltrar.setMaximumSize(new Dimension(90, 25));
        btnFiltrar.setMinimumSize(new Dimension(90, 25));
        btnFiltrar.setPreferredSize(new Dimension(110, 25));
        // Clicking Filtrar and pressing Enter in the search field both end in pesquisar.
        btnFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFiltrarClick(evt);
            }
        });

        comboCampo.setFont(new Font("Dialog", Font.PLAIN, 11));
        // The label order here defines the indexes tested in pesquisar (0 = empenho number ... 9 =
        // Id.); reordering, adding or removing labels changes which filter each one runs.
        comboCampo.setModel(new DefaultComboBoxModel(
            new String[] { "Nº de Empenho", "Data do Empenho", "Razão Social",
            "Valor do Empenho", "Nº da ficha", "O.F.", "Histórico", "Sub-elemento",
            "Nº Convênio", "Id."}));

        txtBusca.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onBuscaKeyReleased(evt);
            }
        });

        panelListagem.setOpaque(false);
        // Clearing the detail viewport whenever the list tab is shown means the next visit to the
        // detail tab builds a new form for the current selection, not a stale one.
        panelListagem.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                limparViewport(evt);
            }
        });

        // The three total fields are filled only by pesquisar.
        txtTotalEmpenhado.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblTotalEmpenhado.setText("Total empenhado:");

        lblTotalPago.setText("Total pago:");

        txtTotalPago.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblDivida.setText("Dívida:");

        txtDivida.setFont(new Font("Dialog", Font.PLAIN, 11));

        GroupLayout panelListagemLayout = new GroupLayout(panelListagem);
        panelListagem.setLayout(panelListagemLayout);
        // Places the totals row under the listing; the listing grows with the panel while the
        // three fields keep a width of 105.
        panelListagemLayout.setHorizontalGroup(
            panelListagemLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelListagemLayout.createSequentialGroup()
                .add(lblTotalEmpenhado)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtTotalEmpenhado, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .add(22, 22, 22)
                .add(lblTotalPago)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtTotalPago, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .add(24, 24, 24)
                .add(lblDivida)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDivida, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .add(59, 59, 59))
            .add(scrollListagem, GroupLayout.DEFAULT_SIZE, 638, Short.MAX_VALUE)
        );
        panelListagemLayout.setVerticalGroup(
            panelListagemLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panelListagemLayout.createSequentialGroup()
                .add(scrollListagem, GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelListagemLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblTotalEmpenhado)
                    .add(txtTotalEmpenhado, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtTotalPago, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(lblTotalPago)
                    .add(txtDivida, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(lblDivida))
                .addContainerGap())
        );
        tabs.addTab("Listagem de empenho", panelListagem);

        // Showing this tab triggers exibirDados; the listener on panelListagem clears what it
        // added.
        scrollDados.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                onDadosHidden(evt);
            }
            public void componentShown(ComponentEvent evt) {
                onDadosShown(evt);
            }
        });

        // Tab order matters: index 0 is the list and index 1 is the detail view, which depends on
        // a row chosen in the list.
        tabs.addTab("Dados do empenho", scrollDados);

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFecharClick(evt);
            }
        });

        // The filter controls and the close button sit on one row above the tabs, and only the
        // tabs stretch vertically.
        GroupLayout panelPrincipalLayout = new GroupLayout(panelPrincipal);
        panelPrincipal.setLayout(panelPrincipalLayout);
        panelPrincipalLayout.setHorizontalGroup(
            panelPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(tabs)
                    .add(panelPrincipalLayout.createSequentialGroup()
                        .add(lblFiltrar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(comboCampo, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFiltrar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        panelPrincipalLayout.setVerticalGroup(
            panelPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelPrincipalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblFiltrar)
                    .add(comboCampo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(btnFiltrar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(tabs, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
                .addContainerGap())
        );
        add(panelPrincipal, BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * Removes the EmpenhoCadastro that exibirDados added, if one is there.
     */
    private void limparViewport(ComponentEvent evt) {//GEN-FIRST:event_limparViewport
        scrollDados.getViewport().removeAll();
    }//GEN-LAST:event_limparViewport

    private void onBuscaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_onBuscaKeyReleased
        // Only Enter triggers a search; other keystrokes just edit the text, so no query runs on
        // each key typed.
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            pesquisar();
        }
    }//GEN-LAST:event_onBuscaKeyReleased

    private void onDadosHidden(ComponentEvent evt) {//GEN-FIRST:event_onDadosHidden
        
    }//GEN-LAST:event_onDadosHidden

    private void onDadosShown(ComponentEvent evt) {//GEN-FIRST:event_onDadosShown
        exibirDados();
    }//GEN-LAST:event_onDadosShown

    private void onFiltrarClick(ActionEvent evt) {//GEN-FIRST:event_onFiltrarClick
        pesquisar();
    }//GEN-LAST:event_onFiltrarClick

    private void onFecharClick(ActionEvent evt) {//GEN-FIRST:event_onFecharClick
        fechar();
    }//GEN-LAST:event_onFecharClick

    private void limpar() {
    }
    /**
     * Component fields assigned in initComponents; they are null until the constructor calls it,
     * so criarTabela and the handlers must not run earlier.
     */
    private JButton btnFechar;
    private JButton btnFiltrar;
    private JLabel lblTotalEmpenhado;
    private JLabel lblTotalPago;
    private JLabel lblDivida;
    private JLabel lblFiltrar;
    private JLabel lblTitulo;
    private JPanel panelListagem;
    private JTabbedPane tabs;
    private JPanel panelPrincipal;
    private JScrollPane scrollDados;
    private JPanel panelCabecalho;
    private JScrollPane scrollListagem;
    private JTextField txtBusca;
    private JTextField txtDivida;
    private JComboBox comboCampo;
    private JTextField txtTotalEmpenhado;
    private JTextField txtTotalPago;
    // End of variables declaration//GEN-END:variables
}
