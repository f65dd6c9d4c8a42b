/*
 * Searches the rows of CONTABIL_FICHA_DESPESA for the configured órgão and exercício. The unit
 * chosen in the combo and a masked code, split into função, subfunção, programa and projeto,
 * narrow the search. Leaving the code field or picking a unit clears the table and runs pesquisar.
 * That fills the table model and, in step, the fichas list, so a table row index is also an index
 * into fichas. Confirming, by button or F6, hands the FichaItem of the selected row (or null) to
 * the FichaSelectionListener and disposes the dialog. pesquisarSeUnico lets a caller skip the
 * dialog: with exactly one result it selects that ficha and turns setVisible(true) into a no-op.
 */
package contabil.R;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class PesquisaFichaDespesa extends HotkeyDialog {

    /**
     * Receives the chosen FichaItem; confirmar checks it for null before calling, while
     * pesquisarSeUnico calls it directly.
     */
    private FichaSelectionListener listener;

    private Acesso acesso;

    private EddyTableModel tabelaModelo;

    /**
     * Holds one FichaItem per table row, added in the same loop as the row, so
     * fichas.get(selectedRow) gives the ficha shown in that row.
     */
    private ArrayList fichas = new ArrayList(50);

    /**
     * Set to false only by pesquisarSeUnico after an automatic selection; from then on setVisible
     * never shows the dialog.
     */
    private boolean exibirJanela = true;

    private JButton botaoConfirmar;

    private JLabel labelUnidade;

    private JLabel labelCodigo;

    private JScrollPane painelRolagem;

    private JTable tabela;

    /**
     * Uses the mask "##.###.####.####"; montarFiltro reads its segments by fixed character
     * positions, so the mask and those offsets must change together.
     */
    public EddyFormattedTextField campoCodigo;

    private JComboBox comboUnidade;

    /**
     * Fills the combo with units of type 'E' for the current exercício and órgão. The leading null
     * item means "no unit", which pesquisar treats as no unit filter. Each item shows the id
     * masked as "##.##.##" plus the name, and keeps the raw id for getId.
     */
    private void carregarUnidades() {
        String sql = "select ID_UNIDADE, NOME from CONTABIL_UNIDADE where ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n and TIPO_UNIDADE = 'E'"
                + " and" + " ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " order by 1";
        Vector lista = acesso.getVector(sql);
        comboUnidade.addItem(null);
        for (Iterator j = lista.iterator();j.hasNext();) {
            Object[] valores = (Object[])j.next();
            comboUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(valores[0])) + " " +
                                Util.extrairStr(valores[1]), Util.extrairStr(valores[0])));
        }
    }

    /**
     * Runs the search with the current filters. When exactly one row results, it sends
     * fichas.get(0) to the listener and suppresses the dialog; with zero or several rows nothing
     * is selected and the dialog shows normally.
     */
    public void pesquisarSeUnico(String nome) {
        pesquisar();
        if (tabela.getRowCount() == 1) {
            exibirJanela = false;
            listener.selecionarFicha((FichaItem)fichas.get(0));
        }
    }

    private String textoVazio() {
        return "";
    }

    /**
     * Only a true argument with exibirJanela still set reaches super; a call with false does
     * nothing here, so the dialog is closed through dispose in fechar.
     */
    @Override
    public void setVisible(boolean b) {
        // nao exibe a janela quando a pesquisa ja selecionou a unica ficha encontrada
        if (b && exibirJanela) {
            super.setVisible(true);
        }
    }

    /**
     * initComponents must run first, because carregarUnidades fills comboUnidade and the model is
     * read from the table it creates; configurarColunas then needs tabelaModelo.
     */
    public PesquisaFichaDespesa(Acesso acesso, FichaSelectionListener listener) {
        this.acesso = acesso;
        this.listener = listener;
        initComponents();
        carregarUnidades();
        tabelaModelo = (EddyTableModel)tabela.getModel();
        configurarColunas();
        comboUnidade.requestFocus();

        // Centres the 685x380 dialog: on a 1366x768 screen the corner lands at ((1366-685)/2,
        // (768-380)/2) = (340, 194) after integer division.
        setSize(685, 380);
        Dimension dim = getToolkit().getScreenSize();
        setLocation(((int)(dim.getWidth() - this.getSize().getWidth())) / 2, ((int)(dim.getHeight() - this.getSize().getHeight())) / 2);

    }

    /**
     * Adds six left-aligned columns in the order the search fills them (0 ficha, 1 função, 2
     * subfunção, 3 programa, 4 projeto, 5 despesa) and gives every column the same renderer.
     */
    private void configurarColunas() {

        tabela.setFont(new Font("Dialog", 0, 11));
        EddyTableModel.Column coluna = new EddyTableModel.Column();
        coluna.setColumn("Ficha");
        coluna.setAlign(SwingConstants.LEFT);
        tabelaModelo.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Função");
        coluna.setAlign(SwingConstants.LEFT);
        tabelaModelo.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Sub-Função");
        coluna.setAlign(SwingConstants.LEFT);
        tabelaModelo.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Programa");
        coluna.setAlign(SwingConstants.LEFT);
        tabelaModelo.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Projeto");
        coluna.setAlign(SwingConstants.LEFT);
        tabelaModelo.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Despesa");
        coluna.setAlign(SwingConstants.LEFT);
        tabelaModelo.addColumn(coluna);

        EddyTableCellRenderer render = new EddyTableCellRenderer();
        // Holds one width per column; the loop indexes this array by column count, so adding a
        // column needs a width here too.
        int[] larguras = new int[] {5, 150, 105, 105, 105, 105 };
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(render);
            tabela.getColumn(tabela.getColumnName(i)).setPreferredWidth(larguras[i]);
        }
    }

    /**
     * Cuts the code text at fixed mask offsets: "12.345.6789.0123" yields '12', '345', '6789' and
     * '0123'. A segment left as spaces quotes to spaces only and is skipped, so only filled
     * segments add an AND condition. A code with only função 12 filled gives just "AND F.ID_FUNCAO
     * = '12'".
     */
    private String montarFiltro() {
        String clausulaEx = "";
        String funcao = Util.quotarStr(campoCodigo.getText().substring(0, 2));
        String sfuncao = Util.quotarStr(campoCodigo.getText().substring(3, 6));
        String programa = Util.quotarStr(campoCodigo.getText().substring(7, 11));
        String projeto = Util.quotarStr(campoCodigo.getText().substring(12, 16));
        if (!funcao.trim().equals("'  '"))
            clausulaEx = "\nAND F.ID_FUNCAO = " + funcao;
        if (!sfuncao.trim().equals("'   '"))
            clausulaEx += "\nAND S.ID_FUNCAO = " + sfuncao;
        if (!programa.trim().equals("'    '"))
            clausulaEx += "\nAND FH.ID_PROGRAMA = " + programa;
        if (!projeto.trim().equals("'    '"))
            clausulaEx += "\nAND P.ID_PROJETO = " + projeto;
        if (clausulaEx.length() > 0)
            return clausulaEx;
        else
            return "";

    }

    /**
     * Clears fichas but not the table; onFocusLost and onUnidadeChanged clear the rows before
     * calling it. Adds the code filter only when the code holds more than its dots, and the unit
     * filter only when a unit is selected. Then it adds one table row and one FichaItem per
     * result, ordered by ficha.
     */
    private void pesquisar() {
        fichas.clear();
        String clausulaEx = "";
        String idUnidade = "";
        if (Util.desmascarar(".", campoCodigo.getText()).trim().length() > 0)
            clausulaEx += montarFiltro();
        if (comboUnidade.getSelectedItem() != null)
            idUnidade = ((CampoValor)comboUnidade.getSelectedItem()).getId();
        if (idUnidade.length() > 0)
            clausulaEx += "\n AND FH.ID_UNIDADE = " + Util.quotarStr(idUnidade);
        // Subfunção and função both come from CONTABIL_FUNCAO: S is the ficha's own record and F
        // is its parent through ID_PARENTE. That is why the code filter compares F and S against
        // different segments.
        String sql = "select FH.ID_FICHA, F.ID_FUNCAO||' '||F.NOME AS FUNCAO,"
                + " S.ID_FUNCAO||' '||S.NOME AS SUB_FUNCAO, PR.ID_PROGRAMA||' '||PR.NOME AS PROGRAMA, P.ID_PROJETO||' '||P.NOME AS PROJETO, D.ID_DESPESA, D.NOME from CONTABIL_FICHA_DESPESA FH\n"+
                "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
                "inner join CONTABIL_PROJETO P on P.ID_PROJETO = FH.ID_PROJETO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
                "\n"+
                "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
                "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
                "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n"+
                "where FH.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and "
                + "FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + clausulaEx +
                   "\nORDER BY FH.ID_FICHA";
        System.out.println(sql);
        EddyTableModel.Row linha;
        Connection c = null;
        int idFicha;
        String idDespesa;
        // Uses a fresh connection from novaTransacao; a SQLException is rethrown as
        // RuntimeException, and the connection is closed in the finally block.
        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);
            while (rs.next()) {
                idFicha = rs.getInt("ID_FICHA");
                idDespesa = rs.getString("ID_DESPESA");
                linha = tabelaModelo.addRow();
                linha.setCellData(0, idFicha);
                linha.setCellData(1, rs.getString("FUNCAO"));
                linha.setCellData(2, rs.getString("SUB_FUNCAO"));
                linha.setCellData(3, rs.getString("PROGRAMA"));
                // Column 5 joins the despesa id and name with a space; cells are addressed by
                // index, so the order of these calls does not matter.
                linha.setCellData(5, idDespesa + " " + rs.getString("NOME"));
                linha.setCellData(4, rs.getString("PROJETO"));
                FichaItem item = new FichaItem();
                item.idFicha = rs.getInt("ID_FICHA");
                fichas.add(item);
            }
            // Notifies the table once, after all rows are added, rather than once per row.
            tabelaModelo.fireTableDataChanged();
            rs.getStatement().close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                c.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The selected row index doubles as the fichas index; with no selection the listener receives
     * null. The dialog is disposed either way, even without a listener.
     */
    private void confirmar() {
        if (listener != null) {
            if (tabela.getSelectedRow() != -1)
                listener.selecionarFicha((FichaItem)fichas.get(tabela.getSelectedRow()));
            else
                listener.selecionarFicha(null);
        }
        fechar();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Hotkey handler matching the "Confirmar (F6)" button label.
     */
    protected void eventoF6() {
        confirmar();
        fechar();
    }

    /**
     * Callers subclass this to receive the ficha chosen in the dialog, or null when the user
     * confirms with no row selected.
     */
    public static abstract class FichaSelectionListener {

        public abstract void selecionarFicha(FichaItem ficha);
    }

    /**
     * A non-static inner class, so each instance is tied to a dialog instance; it carries only the
     * ficha id.
     */
    public class FichaItem {
        public int idFicha;
    }

    private void initComponents() {
        painelRolagem = new JScrollPane();
        tabela = new JTable();
        labelUnidade = new JLabel();
        comboUnidade = new JComboBox();
        botaoConfirmar = new JButton();
        labelCodigo = new JLabel();
        campoCodigo = new EddyFormattedTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Pesquisa de Fichas de Despesa");
        painelRolagem.setFont(new java.awt.Font("Dialog", 0, 11));
        // The constructor casts this EddyTableModel back into tabelaModelo.
        tabela.setModel(new EddyTableModel());
        painelRolagem.setViewportView(tabela);

        labelUnidade.setFont(new java.awt.Font("Dialog", 1, 11));
        labelUnidade.setText("Unidade:");

        comboUnidade.setFont(new java.awt.Font("Dialog", 1, 11));
        comboUnidade.setForeground(new Color(204, 0, 51));
        comboUnidade.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onUnidadeChanged(evt);
            }
        });

        botaoConfirmar.setBackground(new Color(250, 250, 250));
        botaoConfirmar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoConfirmar.setText("Confirmar (F6)");
        botaoConfirmar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onConfirmClick(evt);
            }
        });

        labelCodigo.setFont(new java.awt.Font("Dialog", 0, 11));
        labelCodigo.setText("Código:");

        campoCodigo.setFont(new java.awt.Font("Dialog", 0, 11));
        // The mask segments are 2, 3, 4 and 4 digits long, matching the substring offsets in
        // montarFiltro.
        campoCodigo.setMask("##.###.####.####");
        campoCodigo.setName("ID_CONVENIO");
        // Leaving the code field reruns the search, even when the text is unchanged.
        campoCodigo.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                onFocusLost(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(painelRolagem, GroupLayout.DEFAULT_SIZE, 664, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(labelUnidade)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(comboUnidade, 0, 437, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelCodigo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(campoCodigo, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE))
                    .addComponent(botaoConfirmar))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(campoCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelCodigo)
                    .addComponent(labelUnidade)
                    .addComponent(comboUnidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addComponent(painelRolagem, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(botaoConfirmar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    private void onFocusLost(java.awt.event.FocusEvent evt) {
        tabelaModelo.clearRows();
        pesquisar();
    }

    private void onConfirmClick(java.awt.event.ActionEvent evt) {
        confirmar();
    }

    /**
     * Fires on every combo change. Choosing the null item does nothing, so the table keeps the
     * last results; otherwise the rows are cleared and the search reruns with the new unit.
     */
    private void onUnidadeChanged(java.awt.event.ActionEvent evt) {
        if (comboUnidade.getSelectedItem() != null) {
            String idUnidade = comboUnidade.getSelectedItem().toString();
            tabelaModelo.clearRows();
            if (idUnidade.length() > 0)
                pesquisar();
        }
    }

}
