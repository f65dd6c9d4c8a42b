/*
 * Lists the current exercise and organ's budget revenue entries (types REO and ROA) in a
 * filterable table, and opens the selected entry in a detail form on a second tab. Searching
 * appends one WHERE clause, built from the combo choice and the text field, to a fixed base query.
 * The grid is then refilled and three of its columns are rewritten for display. Selecting the
 * "Cadastro" tab fires componentShown on painelCadastro, which runs abrirDetalhe. That method
 * reads the entry id from column 0 of the selected row and loads either a LancamentoReceitaForm or
 * a LancamentoReceitaArrecadada, depending on the entry's TIPO. Closing removes the panel from its
 * parent, runs the callback, and ends the transaction of whichever detail form is open.
 */
package contabil.restituicao;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;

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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ConsultaReceitaOrcamentaria extends HotkeyPanel {

    /**
     * The exercise and organ are concatenated into this field initializer, so they are read once,
     * when the instance is created; a later change to AccountingDialogs does not reach an open
     * consultation. Filters are appended after the final WHERE line, so each one must start with "
     * AND". The select order must match the columns added in configurarTabela: column 0 is
     * ID_LANCTO, which abrirDetalhe reads, and columns 1, 2 and 6 are reformatted in pesquisar.
     */
    private String sqlConsulta
            = "select L.ID_LANCTO, L.DATA, L.ID_FICHA, F.ID_APLICACAO, R.NOME AS RECEITA, C.NOME||' '||C.NUMERO AS CONTA, L.VALOR, L.ID_LANCTO\n"
            + "from CONTABIL_LANCTO_RECEITA L\n"
            + "inner join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = L.ID_FICHA and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO\n"
            + "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
            + "inner join CONTABIL_CONTA C on  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n"
            + "where L.TIPO in ('REO', 'ROA') and L.ID_EXERCICIO = " + AccountingDialogs.exercicio + " and L.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n";
    /**
     * Passed to ModeloAbstratoBusca.preencherGrid as the key column of each row.
     */
    private String[] colunasChave = new String[]{"ID_LANCTO"};
    private EddyTableModel modeloTabela;
    /**
     * Replaced with a new Vector on every search and handed to preencherGrid.
     */
    private Vector resultados = new Vector();
    private Acesso acesso;
    private Callback callback;
    /**
     * At most one of this field and painelArrecadada holds a form at a time; each is ended and
     * removed before a new one is loaded, and both are ended in fechar.
     */
    private LancamentoReceitaForm painelReceitaOrcamento;
    private LancamentoReceitaArrecadada painelArrecadada;
    private JButton botaoFechar;
    private JButton botaoFiltrar;
    private JLabel labelFiltrar;
    private JLabel labelTitulo;
    private JTabbedPane abas;
    private JPanel painelCadastro;
    private JPanel painelCentro;
    private JPanel painelTopo;
    private JScrollPane scrollTabela;
    private JTable tabela;
    private JTextField campoFiltro;
    private JComboBox comboCampo;

    protected void eventoF5() {

    }

    protected void eventoF3() {

    }

    protected void eventoF4() {

    }

    protected void eventoF7() {

    }

    protected void eventoF8() {
    }

    /**
     * F12 closes the panel only when the close button is enabled, so disabling that button also
     * disables the shortcut.
     */
    protected void eventoF12() {
        if (botaoFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * construirInterface must run before configurarTabela, because configurarTabela takes the
     * EddyTableModel that construirInterface installs on the table.
     */
    public ConsultaReceitaOrcamentaria(Callback callback, Acesso acesso) {
        this.acesso = acesso;
        this.callback = callback;
        construirInterface();
        configurarTabela();
        campoFiltro.setText("");
    }

    /**
     * Runs whenever the "Cadastro" tab is shown. With no row selected it switches back to tab 0
     * ("Listagem") and warns the user, so the detail tab is never left empty and visible.
     */
    private void abrirDetalhe() {
        if (tabela.getSelectedRow() == -1) {
            abas.setSelectedIndex(0);
            Util.mensagemAlerta("Selecione um item!");
        } else {
            // The previous form's transaction is ended before its panel is removed, so switching
            // rows never leaves an earlier form's transaction open.
            if (painelReceitaOrcamento != null) {
                painelReceitaOrcamento.finalizarTransacao();
                painelCadastro.remove(painelReceitaOrcamento);
            }
            if (painelArrecadada != null) {
                painelArrecadada.finalizarTransacao();
                painelCadastro.remove(painelArrecadada);
            }
            // Column 0 holds ID_LANCTO; the id is passed on both to the type lookup and to the
            // form constructor.
            String idLancamento = Util.extrairStr(modeloTabela.getValueAt(tabela.getSelectedRow(), 0));

            // The forms receive the type already wrapped in quotes, together with the id as a
            // second element.
            if (ehReceitaOrcamentaria(idLancamento)) {
                painelReceitaOrcamento = new LancamentoReceitaForm(acesso, new String[]{"'REO'", idLancamento});
                painelReceitaOrcamento.carregar();
                painelCadastro.add(painelReceitaOrcamento, BorderLayout.CENTER);
                // The panel is hidden and shown again after being added, so the container displays
                // the newly added child.
                painelReceitaOrcamento.setVisible(false);
                painelReceitaOrcamento.setVisible(true);
            } else {
                painelArrecadada = new LancamentoReceitaArrecadada(acesso, new String[]{"'ROA'", idLancamento});
                painelArrecadada.carregar();
                painelCadastro.add(painelArrecadada, BorderLayout.CENTER);
                painelArrecadada.setVisible(false);
                painelArrecadada.setVisible(true);
            }
        }
    }

    /**
     * Looks up the entry's TIPO by id and answers whether it is "REO". When no row comes back it
     * also returns true, so an unknown id falls through to the LancamentoReceitaForm branch.
     */
    private boolean ehReceitaOrcamentaria(String idLancamento) {
        String sql = "select TIPO FROM CONTABIL_LANCTO_RECEITA where ID_LANCTO = " + idLancamento;
        Vector lista = acesso.getMatrizPura(sql);

        if (lista.size() > 0) {
            Object[] linha = (Object[]) lista.get(0);

            String tipo = Util.extrairStr(linha[0]);
            return tipo.equals("REO");
        }

        return true;
    }

    /**
     * The table is cleared first, so an invalid number in the Ficha (index 0) or Valor (index 3)
     * filter returns with an empty grid and runs no query. Empty text adds no filter and lists
     * every entry of the exercise. The combo indexes must follow the item order set in
     * construirInterface.
     */
    private void pesquisar() {
        String filtro = "";
        modeloTabela.clearRows();

        if ((comboCampo.getSelectedIndex() == 0) && (campoFiltro.getText().length() > 0)) {
            if (!Util.isInteger(campoFiltro.getText())) {
                return;
            }

            // For example, with "Ficha Receita" selected and "12" typed, this adds " AND
            // L.ID_FICHA = " followed by Util.parseSqlInt("12").
            filtro = " AND L.ID_FICHA = " + Util.parseSqlInt(campoFiltro.getText());
        } else if ((comboCampo.getSelectedIndex() == 1) && (campoFiltro.getText().length() > 0)) {
            filtro = " AND L.DATA = " + Util.parseSqlDate(campoFiltro.getText());
        } else if ((comboCampo.getSelectedIndex() == 2) && (campoFiltro.getText().length() > 0)) {
            // Text filters are prefix matches that ignore case. Typing "taxa" under "Descrição da
            // Receita" compares UPPER(R.NOME) with the quoted pattern 'TAXA%'.
            filtro = " AND UPPER(R.NOME) LIKE " + Util.quotarStr(campoFiltro.getText().toUpperCase() + "%");
        } else if ((comboCampo.getSelectedIndex() == 3) && (campoFiltro.getText().length() > 0)) {
            if (!Util.isFloat(campoFiltro.getText())) {
                return;
            }

            filtro = " AND L.VALOR = " + Util.brToJavaFloat(campoFiltro.getText());
        } else if ((comboCampo.getSelectedIndex() == 4) && (campoFiltro.getText().length() > 0)) {
            // The "Conta Bancária (Ficha)" choice matches C.ID_CONTA by prefix, not the account
            // name or number shown in the CONTA column.
            filtro = " AND UPPER(C.ID_CONTA) LIKE " + Util.quotarStr(campoFiltro.getText().toUpperCase() + "%");
        } else if ((comboCampo.getSelectedIndex() == 5) && (campoFiltro.getText().length() > 0)) {
            filtro = " AND UPPER(F.ID_APLICACAO) LIKE " + Util.quotarStr(campoFiltro.getText().toUpperCase() + "%");
        }

        // Results are always sorted by entry date, whatever filter is chosen.
        String sqlCompleta = sqlConsulta + filtro + " order by L.DATA";
        System.out.println(sqlCompleta);

        resultados = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, modeloTabela, sqlCompleta, colunasChave, resultados);

        // Rewrites the raw values in place for display. The date in column 1 goes through
        // Util.parseSqlToBrDate, the ficha in column 2 through Util.formatar with the pattern
        // "000", and the value in column 6 through Util.parseSqlToBrFloat.
        for (int linha = 0; linha < modeloTabela.getRowCount(); linha++) {
            modeloTabela.setValueAt(Util.parseSqlToBrDate(modeloTabela.getRow(linha).getCell(1).getData()), linha, 1);
            modeloTabela.setValueAt(Util.formatar("000", modeloTabela.getRow(linha).getCell(2).getData()), linha, 2);
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(modeloTabela.getRow(linha).getCell(6).getData()), linha, 6);
        }
    }

    /**
     * Adds seven columns in the same order as the first seven fields of sqlConsulta. Only VALOR is
     * right-aligned and typed NUMERIC.
     */
    private void configurarTabela() {
        modeloTabela = (EddyTableModel) tabela.getModel();

        Column coluna;
        coluna = new Column();
        coluna.setColumn("ID.");
        coluna.setAlign(JLabel.LEFT);
        coluna.setDataType(Types.INTEGER);
        modeloTabela.addColumn(coluna);

        coluna = new Column();
        coluna.setColumn("DATA");
        coluna.setAlign(JLabel.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        coluna = new Column();
        coluna.setColumn("FICHA");
        coluna.setAlign(JLabel.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        coluna = new Column();
        coluna.setColumn("APLICAÇÃO");
        coluna.setAlign(JLabel.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        coluna = new Column();
        coluna.setColumn("DESCRIÇÃO");
        coluna.setAlign(JLabel.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);
        
        coluna = new Column();
        coluna.setColumn("CONTA");
        coluna.setAlign(JLabel.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        coluna = new Column();
        coluna.setColumn("VALOR");
        coluna.setAlign(JLabel.RIGHT);
        coluna.setDataType(Types.NUMERIC);
        modeloTabela.addColumn(coluna);

        tabela.setModel(modeloTabela);

        // Holds one preferred width per column added above, in the same order. The loop indexes
        // this array by column position, so adding a column means adding a width here as well.
        int tamColunas[] = new int[]{65, 85, 65, 85, 400, 400, 120};
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(tamColunas[i]);
        }

        registrarListeners();
    }

    private void registrarListeners() {
        tabela.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {

            }
        });

        tabela.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {

            }
        });

    }

    /**
     * The panel is detached and the callback runs before the detail forms end their transactions.
     * Their references are then cleared, so a later abrirDetalhe starts with neither form present.
     */
    private void fechar() {
        this.getParent().remove(this);

        if (callback != null) {
            callback.acao();
        }

        if (painelReceitaOrcamento != null) {
            painelReceitaOrcamento.finalizarTransacao();
            painelReceitaOrcamento = null;
        }

        if (painelArrecadada != null) {
            painelArrecadada.finalizarTransacao();
            painelArrecadada = null;
        }
    }

    /**
     * Builds the header bar, the filter row (label, field combo, text field, Filtrar and Fechar
     * buttons) and a tabbed pane holding the grid and the detail panel.
     */
    private void construirInterface() {
        painelTopo = new JPanel();
        labelTitulo = new JLabel();
        painelCentro = new JPanel();
        labelFiltrar = new JLabel();
        botaoFiltrar = new JButton();
        comboCampo = new JComboBox();
        campoFiltro = new JTextField();
        botaoFechar = new JButton();
        abas = new JTabbedPane();
        scrollTabela = new JScrollPane();
        tabela = new JTable();
        painelCadastro = new JPanel();

        setLayout(new BorderLayout());

        painelTopo.setBackground(new Color(0, 102, 204));
        painelTopo.setPreferredSize(new Dimension(100, 23));

        labelTitulo.setFont(new Font("Dialog", 1, 11));
        labelTitulo.setForeground(new Color(255, 255, 255));
        labelTitulo.setText("CONSULTA RECEITAS ORÇAMENTARIAS");

        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        painelTopoLayout.setHorizontalGroup(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelTopoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(labelTitulo)
                        .addContainerGap(434, Short.MAX_VALUE))
        );
        painelTopoLayout.setVerticalGroup(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(labelTitulo, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
        );

        add(painelTopo, BorderLayout.NORTH);

        painelCentro.setBackground(new Color(255, 255, 255));

        labelFiltrar.setFont(new Font("Dialog", 0, 11));
        labelFiltrar.setText("Filtrar:");

        botaoFiltrar.setBackground(new Color(218, 74, 56));
        botaoFiltrar.setFont(new Font("Dialog", 1, 11));
        botaoFiltrar.setForeground(new Color(255, 255, 255));
        botaoFiltrar.setMnemonic('F');
        botaoFiltrar.setText("Filtrar");
        botaoFiltrar.setMaximumSize(new Dimension(90, 25));
        botaoFiltrar.setMinimumSize(new Dimension(90, 25));
        botaoFiltrar.setPreferredSize(new Dimension(110, 25));
        botaoFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                acaoFiltrar(evt);
            }
        });

        comboCampo.setBackground(new Color(255, 255, 255));
        comboCampo.setFont(new Font("Dialog", 0, 11));
        // The item order sets the indexes that pesquisar tests: 0 Ficha, 1 Data, 2 Descrição, 3
        // Valor, 4 Conta, 5 Fonte de Recurso.
        comboCampo.setModel(new DefaultComboBoxModel(new String[]{"Ficha Receita", "Data de Lançamento", "Descrição da Receita", "Valor", "Conta Bancária (Ficha)", "Fonte de Recurso"}));

        campoFiltro.setFont(new Font("Dialog", 0, 11));
        // Uses keyReleased and calls aoDigitarFiltro, which searches only on Enter.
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
                acaoFechar(evt);
            }
        });

        scrollTabela.setFont(new Font("Dialog", 0, 11));

        tabela.setFont(new Font("Dialog", 0, 11));
        // Installs the EddyTableModel that configurarTabela later takes back and fills with
        // columns. AUTO_RESIZE_OFF keeps the preferred widths and lets the scroll pane scroll
        // sideways.
        tabela.setModel(new EddyTableModel());
        tabela.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollTabela.setViewportView(tabela);

        // "Listagem" must stay at index 0, because abrirDetalhe selects index 0 to return to the
        // grid.
        abas.addTab("Listagem", scrollTabela);

        // JTabbedPane makes only the selected tab's component visible, so this listener fires each
        // time the "Cadastro" tab is chosen, and every visit reloads the detail form.
        painelCadastro.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                aoExibirAba(evt);
            }
        });
        painelCadastro.setLayout(new BorderLayout());
        abas.addTab("Cadastro", painelCadastro);

        GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        painelCentroLayout.setHorizontalGroup(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(abas, GroupLayout.DEFAULT_SIZE, 670, Short.MAX_VALUE)
                                .add(painelCentroLayout.createSequentialGroup()
                                        .add(labelFiltrar)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(comboCampo, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(campoFiltro, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(botaoFiltrar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                        .add(18, 18, 18)
                                        .add(botaoFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                        .add(0, 64, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        painelCentroLayout.setVerticalGroup(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(GroupLayout.TRAILING, comboCampo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .add(GroupLayout.TRAILING, botaoFiltrar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(painelCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelFiltrar)
                                        .add(campoFiltro, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                        .add(botaoFechar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(abas, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                        .addContainerGap())
        );

        add(painelCentro, BorderLayout.CENTER);
    }

    private void acaoFiltrar(ActionEvent evt) {
        pesquisar();
    }

    private void acaoFechar(ActionEvent evt) {
        fechar();
    }

    private void aoExibirAba(ComponentEvent evt) {
        abrirDetalhe();
    }

    /**
     * getKeyChar is compared with VK_ENTER, so pressing Enter in the filter field runs the same
     * search as the Filtrar button.
     */
    private void aoDigitarFiltro(KeyEvent evt) {
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            pesquisar();
        }
    }
}
