/*
 * Replacement for a library of the program's maker that can't be had (eddydata.modelo.abstrato.ModeloAbstratoBusca):
 * the base of the search screens. A menu on the left (Incluir, Alterar, Excluir; pnlMenuPrincipal with
 * the subclass's submenus; Sair) and a grid filled from the subclass's SQL, with a search text, the
 * column to search in and the order. Incluir and Alterar call the subclass, which opens its form in
 * the place of the grid; Excluir deletes the selected row of the subclass's table by its primary key.
 * While the grid is hidden (a form covers it) Incluir, Alterar and Excluir are hidden too.
 * Written from the screens that extend it.
 */
package eddydata.modelo.abstrato;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * preencherGrid clears parametros and lets getSql collect the subclass's values and then the
 * search value, in the order of their '?'. It then appends the GROUP BY, getOrderGroupBy and ORDER
 * BY, and runs the query on getTransacao, which opens a new transaction whenever the last one is
 * null or closed. The private static preencherGrid refills modelo, chaves and extras together with
 * one entry per result row, so getChaveSelecao and getExtraSqlData can index them by model row.
 * iniciarGrid sets up the columns on the first fill. The screen keeps keys of text columns quoted,
 * so excluirRegistro passes them through semAspas before binding them to the DELETE, and excluir
 * refills the grid afterwards.
 */
public abstract class ModeloAbstratoBusca extends JPanel {

    /** Rows read when only part of the items is shown and nothing is searched. */
    public static final int LIMITE_PARCIAL = 500;

    /** Runs after each fill, with the model and the primary key (String[]) of each row. */
    public interface CalcularGrid {

        void calcular(EddyTableModel modelo, List chaves);
    }

    private final Acesso acesso;
    private final String titulo;
    private Connection transacao;
    private final List<EddyTableModel.ExternalFilter> filtros = new ArrayList<EddyTableModel.ExternalFilter>();
    private final List<String[]> chaves = new ArrayList<String[]>();
    private final List<Object> parametros = new ArrayList<Object>();
    private final List<java.util.Map<String, Object>> extras = new ArrayList<java.util.Map<String, Object>>();
    private CalcularGrid calcularGrid;
    private boolean exibirItensParcialmente;
    private EddyTableModel modelo;

    private final JPanel pnlMenu = new JPanel();
    private final JPanel pnlGrid = new JPanel(new BorderLayout());
    private final JPanel pnlMenuPadrao = new JPanel();
    public final JPanel pnlMenuPrincipal = new JPanel() {
        public Dimension getMaximumSize() {
            return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
        }
    };
    public final JLabel lblIncluir = link("Incluir");
    public final JLabel lblAlterar = link("Alterar");
    public final JLabel lblExcluir = link("Excluir");
    public final JLabel lblSair = link("Sair");
    protected final JTextField txtBuscar = new JTextField(25);
    protected final JComboBox txtFiltrar = new JComboBox();
    protected final JComboBox cmbOrdenar = new JComboBox();
    protected final JTable tblListagem = new JTable();

    public ModeloAbstratoBusca(Acesso acesso, String titulo) {
        this.acesso = acesso;
        this.titulo = titulo;
        setLayout(new Disposicao());
        setBackground(Color.WHITE);

        pnlMenu.setLayout(new BoxLayout(pnlMenu, BoxLayout.Y_AXIS));
        pnlMenu.setBackground(new Color(240, 245, 240));
        pnlMenu.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JLabel lblTitulo = new JLabel(titulo);
        lblTitulo.setFont(new Font("Dialog", Font.BOLD, 12));
        lblTitulo.setForeground(new Color(0, 102, 51));
        pnlMenu.add(lblTitulo);
        pnlMenu.add(Box.createVerticalStrut(10));
        for (JPanel painel : new JPanel[] {pnlMenuPadrao, pnlMenuPrincipal}) {
            painel.setLayout(new BoxLayout(painel, BoxLayout.Y_AXIS));
            painel.setOpaque(false);
            painel.setAlignmentX(LEFT_ALIGNMENT);
            pnlMenu.add(painel);
        }
        pnlMenuPadrao.add(lblIncluir);
        pnlMenuPadrao.add(lblAlterar);
        pnlMenuPadrao.add(lblExcluir);
        pnlMenu.add(lblSair);
        add(pnlMenu);

        lblIncluir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                inserir();
            }
        });
        lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                alterar();
            }
        });
        lblExcluir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                excluir();
            }
        });
        lblSair.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                aoFechar();
            }
        });

        JPanel pnlFiltro = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlFiltro.setOpaque(false);
        pnlFiltro.add(new JLabel("Buscar:"));
        pnlFiltro.add(txtBuscar);
        pnlFiltro.add(new JLabel("em"));
        pnlFiltro.add(txtFiltrar);
        pnlFiltro.add(new JLabel("Ordenar por"));
        pnlFiltro.add(cmbOrdenar);
        JButton btnBuscar = new JButton("Buscar");
        pnlFiltro.add(btnBuscar);
        btnBuscar.addActionListener(e -> preencherGrid());
        txtBuscar.addActionListener(e -> preencherGrid());
        pnlGrid.setOpaque(false);
        pnlGrid.add(pnlFiltro, BorderLayout.NORTH);
        tblListagem.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblListagem.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tblListagem.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                aoMudarSelecao(getChaveSelecao());
            }
        });
        tblListagem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && lblAlterar.isVisible() && pnlMenuPadrao.isVisible()) {
                    alterar();
                }
            }
        });
        pnlGrid.add(new JScrollPane(tblListagem), BorderLayout.CENTER);
        add(pnlGrid);
    }

    private static JLabel link(String texto) {
        JLabel l = new JLabel("<html><u>" + texto + "</u></html>");
        l.setForeground(new Color(0, 51, 153));
        l.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        l.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
        l.setAlignmentX(LEFT_ALIGNMENT);
        return l;
    }

    /** The menu on the left; every other component added to the screen takes the rest of it. */
    private class Disposicao implements LayoutManager {

        public void addLayoutComponent(String nome, Component c) {
        }

        public void removeLayoutComponent(Component c) {
        }

        public Dimension preferredLayoutSize(Container pai) {
            return new Dimension(1000, 600);
        }

        public Dimension minimumLayoutSize(Container pai) {
            return new Dimension(300, 200);
        }

        public void layoutContainer(Container pai) {
            Insets in = pai.getInsets();
            int largura = pai.getWidth() - in.left - in.right;
            int altura = pai.getHeight() - in.top - in.bottom;
            int menu = pnlMenu.isVisible() ? Math.max(170, pnlMenu.getPreferredSize().width) : 0;
            for (Component c : pai.getComponents()) {
                if (c == pnlMenu) {
                    c.setBounds(in.left, in.top, menu, altura);
                } else {
                    c.setBounds(in.left + menu, in.top, largura - menu, altura);
                }
            }
        }
    }

    // ---------------------------------------------------------------- what the subclass gives

    protected abstract String getTabela();

    protected abstract String getGridSql();

    protected abstract String condicoesSqlGrid();

    protected abstract String[] getGridColunas();

    protected abstract int[] getGridColunasTamanho();

    protected abstract String[] getFiltrarNomes();

    protected abstract String[] getFiltrarCampos();

    protected abstract int[] getFiltrarTipo();

    protected abstract String[] getOrdenarNomes();

    protected abstract String[] getOrdenarCampos();

    protected abstract String[] getChavePrimaria();

    protected abstract void inserir();

    protected abstract void alterar();

    /** Asked before a deletion; false keeps the row. */
    protected abstract boolean remover(String[] chave);

    protected abstract void aoFechar();

    protected void antesRemover(String[] chave) {
    }

    protected void aposRemover(String[] chave) {
    }

    /** Text placed between the conditions and ORDER BY (e.g. a GROUP BY), or null. */
    protected String getOrderGroupBy() {
        return null;
    }

    /** Columns of a GROUP BY, or null. */
    protected String[] getGridAgrupamento() {
        return null;
    }

    protected void aoMudarSelecao(String[] chave) {
    }

    /** A value for a '?' of condicoesSqlGrid, added in order while the conditions are built. */
    protected void addParametroGrid(Object valor) { parametros.add(valor); }

    // ---------------------------------------------------------------- the screen

    /** The title given to the screen (EventoBuscaGrid picks its view by it). */
    public String getTitulo() {
        return titulo;
    }

    /** The screen's own transaction, for the subclass's queries. */
    public Connection getTransacao() {
        try {
            if (transacao == null || transacao.isClosed()) {
                transacao = acesso.novaTransacao();
            }
            return transacao;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** The menu on the left, where forms put their own items. */
    public Container getMenu() {
        return pnlMenu;
    }

    /** Adds a submenu to pnlMenuPrincipal. */
    public void addSubmenu(Component submenu) {
        if (submenu instanceof javax.swing.JComponent) {
            ((javax.swing.JComponent) submenu).setAlignmentX(LEFT_ALIGNMENT);
        }
        pnlMenuPrincipal.add(submenu);
        pnlMenu.revalidate();
    }

    /** Shows or hides the grid, and with it Incluir, Alterar and Excluir. */
    public void exibirGrid(boolean exibir) {
        pnlGrid.setVisible(exibir);
        pnlMenuPadrao.setVisible(exibir);
        revalidate();
        repaint();
    }

    /** Shows or hides the grid; atualizar reads it again when it is shown. */
    public void exibirGrid(boolean exibir, boolean atualizar) {
        exibirGrid(exibir);
        if (exibir && atualizar) {
            atualizarGrid();
        }
    }

    /** Shows or hides the whole menu on the left. */
    public void exibirMenuEsquerdo(boolean exibir) {
        pnlMenu.setVisible(exibir);
        revalidate();
        repaint();
    }

    /** Shows or hides Incluir, Alterar, Excluir (each keeps its own visibility) and pnlMenuPrincipal. */
    public void exibirMenuPadrao(boolean exibir) {
        pnlMenuPadrao.setVisible(exibir);
        pnlMenuPrincipal.setVisible(exibir);
        pnlMenu.revalidate();
    }

    /** Only the first LIMITE_PARCIAL rows are read while nothing is searched. */
    public void setExibirItensParcialmente(boolean parcial) {
        this.exibirItensParcialmente = parcial;
    }

    public void setCalcularGrid(CalcularGrid calcularGrid) {
        this.calcularGrid = calcularGrid;
    }

    public void addExternalFilter(EddyTableModel.ExternalFilter filtro) {
        filtros.add(filtro);
    }

    public void addExternalFilter(int posicao, EddyTableModel.ExternalFilter filtro) {
        filtros.add(posicao, filtro);
    }

    /** The primary key of the selected row as SQL literals (text columns quoted), or null when none is selected. */
    public String[] getChaveSelecao() {
        int linha = tblListagem.getSelectedRow();
        if (linha < 0) {
            return null;
        }
        linha = tblListagem.convertRowIndexToModel(linha);
        return linha < chaves.size() ? chaves.get(linha) : null;
    }

    /** A column of the grid's SQL after the grid's own columns, by its label, in the row of the model; null when absent. */
    public Object getExtraSqlData(int linha, String coluna) {
        return linha < extras.size() ? extras.get(linha).get(coluna.toUpperCase()) : null;
    }

    /** Sets up the grid's columns (names, widths, renderers); run once before the first fill. */
    protected void iniciarGrid() {
        modelo = new EddyTableModel();
        for (String nome : getGridColunas()) {
            EddyTableModel.Column coluna = new EddyTableModel.Column();
            coluna.setColumn(nome);
            modelo.addColumn(coluna);
        }
        tblListagem.setModel(modelo);
        int[] larguras = getGridColunasTamanho();
        for (int i = 0; i < tblListagem.getColumnModel().getColumnCount(); i++) {
            tblListagem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            if (larguras != null && i < larguras.length) {
                tblListagem.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
            }
        }
        txtFiltrar.removeAllItems();
        for (String nome : getFiltrarNomes()) {
            txtFiltrar.addItem(nome);
        }
        cmbOrdenar.removeAllItems();
        for (String nome : getOrdenarNomes()) {
            cmbOrdenar.addItem(nome);
        }
    }

    /**
     * The grid's SQL with its WHERE: the subclass's conditions and the search text on the chosen
     * column, the text taken by the column's type (java.sql.Types). Values go in as parameters.
     */
    protected String getSql() {
        List<String> condicoes = new ArrayList<String>();
        String cond = condicoesSqlGrid();
        if (cond != null && cond.trim().length() > 0) {
            condicoes.add("(" + cond + ")");
        }
        String texto = txtBuscar.getText().trim();
        int indice = txtFiltrar.getSelectedIndex();
        String[] campos = getFiltrarCampos();
        int[] tipos = getFiltrarTipo();
        if (texto.length() > 0 && indice >= 0 && campos != null && indice < campos.length) {
            int tipo = tipos != null && indice < tipos.length ? tipos[indice] : Types.VARCHAR;
            try {
                switch (tipo) {
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.BIGINT:
                    parametros.add(Long.valueOf(texto.replaceAll("[^0-9-]", "")));
                    condicoes.add(campos[indice] + " = ?");
                    break;
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                    parametros.add(BigDecimal.valueOf(Util.parseBrStrToDouble(texto)));
                    condicoes.add(campos[indice] + " = ?");
                    break;
                case Types.DATE:
                case Types.TIMESTAMP:
                    parametros.add(Util.parseBrStrToDate(texto));
                    condicoes.add(campos[indice] + " = ?");
                    break;
                default:
                    parametros.add(texto.toUpperCase() + "%");
                    condicoes.add("UPPER(" + campos[indice] + ") LIKE ?");
                }
            } catch (IllegalArgumentException e) {
                condicoes.add("1 = 0");
            }
        }
        return getGridSql() + (condicoes.isEmpty() ? "" : "\nWHERE " + String.join("\nAND ", condicoes));
    }

    /** Reads the grid again with the current search and order. */
    public void preencherGrid() {
        preencherGrid(false);
    }

    /** Reads the grid again, keeping the selected row selected. */
    public void atualizarGrid() {
        preencherGrid(true);
    }

    /** Reads the grid again; manterSelecao selects again the row of the key that was selected. */
    public void preencherGrid(boolean manterSelecao) {
        String[] selecionada = manterSelecao ? getChaveSelecao() : null;
        if (modelo == null) {
            iniciarGrid();
        }
        parametros.clear();
        String sql = getSql();
        String[] agrupamento = getGridAgrupamento();
        if (agrupamento != null && agrupamento.length > 0) {
            sql += "\nGROUP BY " + String.join(", ", agrupamento);
        }
        if (getOrderGroupBy() != null) {
            sql += "\n" + getOrderGroupBy();
        }
        int ordem = cmbOrdenar.getSelectedIndex();
        String[] ordens = getOrdenarCampos();
        if (ordem >= 0 && ordens != null && ordem < ordens.length) {
            sql += "\nORDER BY " + ordens[ordem];
        }
        boolean parcial = exibirItensParcialmente && txtBuscar.getText().trim().length() == 0;
        try {
            preencherGrid(getTransacao(), modelo, sql, new ArrayList<Object>(parametros), getChavePrimaria(), filtros, chaves,
                    parcial ? LIMITE_PARCIAL : 0, extras, true);
            getTransacao().commit();
        } catch (SQLException e) {
            Util.erro("Falha ao preencher a listagem.", e);
        }
        if (calcularGrid != null) {
            calcularGrid.calcular(modelo, chaves);
        }
        modelo.fireTableDataChanged();
        for (int i = 0; selecionada != null && i < chaves.size(); i++) {
            if (java.util.Arrays.equals(selecionada, chaves.get(i))) {
                int linha = tblListagem.convertRowIndexToView(i);
                tblListagem.setRowSelectionInterval(linha, linha);
                tblListagem.scrollRectToVisible(tblListagem.getCellRect(linha, 0, true));
            }
        }
    }

    /**
     * As the other preencherGrid, on a connection of acesso, but a text key comes quoted, ready to be
     * pasted into a WHERE clause (PrevisaoTransferenciaPanel's TIPO_TRANSFERE); a number stays as it is.
     */
    public static void preencherGrid(Acesso acesso, EddyTableModel modelo, String sql, String[] colunasChave, List chaves) {
        try {
            preencherGrid(acesso.getConexao(), modelo, sql, new ArrayList<Object>(), colunasChave, null, chaves, 0, null, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        modelo.fireTableDataChanged();
    }

    /**
     * Fills the model with the first columns of the query (as many as the model has), each value
     * passed through the filters, and puts the primary key of each row (the named columns, as
     * text) into chaves, in the order of the rows.
     */
    public static void preencherGrid(Connection conexao, EddyTableModel modelo, String sql, String[] colunasChave,
            List<EddyTableModel.ExternalFilter> filtros, List chaves) {
        try {
            preencherGrid(conexao, modelo, sql, new ArrayList<Object>(), colunasChave, filtros, chaves, 0, null, false);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        modelo.fireTableDataChanged();
    }

    private static void preencherGrid(Connection conexao, EddyTableModel modelo, String sql, List<Object> parametros,
            String[] colunasChave, List<EddyTableModel.ExternalFilter> filtros, List chaves, int limite,
            List<java.util.Map<String, Object>> extras, boolean literais) throws SQLException {
        modelo.clearRows();
        if (chaves != null) {
            chaves.clear();
        }
        if (extras != null) {
            extras.clear();
        }
        PreparedStatement ps = conexao.prepareStatement(sql);
        try {
            ps.setMaxRows(limite);
            for (int i = 0; i < parametros.size(); i++) {
                ps.setObject(i + 1, parametros.get(i));
            }
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            int colunas = Math.min(modelo.getColumnCount(), md.getColumnCount());
            for (int c = 0; c < colunas; c++) {
                modelo.getColumn(c).setDataType(md.getColumnType(c + 1));
            }
            int[] posicaoChave = new int[colunasChave == null ? 0 : colunasChave.length];
            for (int k = 0; k < posicaoChave.length; k++) {
                String nome = colunasChave[k].substring(colunasChave[k].lastIndexOf('.') + 1);
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    if (md.getColumnLabel(c).equalsIgnoreCase(nome)) {
                        posicaoChave[k] = c;
                        break;
                    }
                }
                if (posicaoChave[k] == 0) {
                    throw new SQLException("Coluna da chave não consultada: " + colunasChave[k]);
                }
            }
            while (rs.next()) {
                int linha = modelo.getRowCount();
                modelo.addRow();
                for (int c = 0; c < colunas; c++) {
                    Object valor = rs.getObject(c + 1);
                    if (valor instanceof String) {
                        valor = ((String) valor).trim();
                    }
                    if (filtros != null) {
                        for (EddyTableModel.ExternalFilter f : filtros) {
                            valor = f.filter(modelo, valor, linha, c);
                        }
                    }
                    modelo.setValueAt(valor, linha, c);
                }
                if (extras != null) {
                    java.util.Map<String, Object> extra = new java.util.HashMap<String, Object>();
                    for (int c = colunas + 1; c <= md.getColumnCount(); c++) {
                        extra.put(md.getColumnLabel(c).toUpperCase(), rs.getObject(c));
                    }
                    extras.add(extra);
                }
                if (chaves != null) {
                    String[] chave = new String[posicaoChave.length];
                    for (int k = 0; k < chave.length; k++) {
                        String valor = rs.getString(posicaoChave[k]);
                        chave[k] = valor == null ? null : valor.trim();
                        int tipo = md.getColumnType(posicaoChave[k]);
                        if (literais && valor != null && (tipo == Types.CHAR || tipo == Types.VARCHAR || tipo == Types.LONGVARCHAR)) {
                            chave[k] = Util.quotarStr(chave[k]);
                        }
                    }
                    chaves.add(chave);
                }
            }
        } finally {
            ps.close();
        }
    }

    /** Excluir: the subclass may refuse (remover), the user confirms, then the row of the key is deleted. */
    private void excluir() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (!remover(chave) || !Util.confirmado("Confirma a exclusão do item selecionado?")) {
            return;
        }
        try {
            antesRemover(chave);
            excluirRegistro(chave);
            aposRemover(chave);
        } catch (Exception e) {
            Util.erro("Falha ao excluir o item.", e);
        }
        preencherGrid();
    }

    /** Deletes the row of getTabela() whose primary key has the given values, and commits. */
    protected void excluirRegistro(String[] chave) throws SQLException {
        String[] colunas = getChavePrimaria();
        List<String> condicoes = new ArrayList<String>();
        for (String coluna : colunas) {
            condicoes.add(coluna.substring(coluna.lastIndexOf('.') + 1) + " = ?");
        }
        Connection c = getTransacao();
        PreparedStatement ps = c.prepareStatement("DELETE FROM " + getTabela() + " WHERE " + String.join(" AND ", condicoes));
        try {
            for (int i = 0; i < colunas.length; i++) {
                ps.setString(i + 1, eddydata.modelo.ModeloCadastro.semAspas(chave[i]));
            }
            ps.executeUpdate();
            c.commit();
        } catch (SQLException e) {
            c.rollback();
            throw e;
        } finally {
            ps.close();
        }
    }
}
