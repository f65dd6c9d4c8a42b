/*
 * Swing panel that turns one installment of an obra's billing into revenue launches. Leaving the
 * obra field looks up the billing (faturamento) and loads its material items into the table.
 * Entering an installment number, with Enter or Selecionar, loads the parcela, writes a default
 * historico and pre-selects each item's revenue ficha from the latest earlier launch of that
 * material. Gerar receitas validates the form and checks that a cash day exists for the date, then
 * deletes earlier launches of that installment. It inserts one launch row per item under a single
 * launch id, valued at item value times installment proportion. The faturamento and parcela fields
 * carry state between these steps, so generating and displaying need both lookups to have
 * succeeded first.
 */
package contabil.faturamento;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Conjunto;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class RecebimentoFaturaObra extends JPanel {
    /**
     * Data access object passed to the constructor; used for vector queries, the shared connection
     * and new transactions.
     */
    private Acesso acesso;
    /**
     * Installment chosen by buscarParcela; it is null until a lookup succeeds and goes back to
     * null when the installment or the obra's billing is not found.
     */
    private Parcela parcela;
    /**
     * Billing found for the typed obra; a null here stops buscarParcela, gerarReceitas and
     * exibirReceitas with a message.
     */
    private Faturamento faturamento;
    /**
     * Same instance as tabela's model. Its columns are 0 code, 1 unit, 2 material, 3 value (a
     * Valor holding the raw SQL value) and 4 revenue ficha (a Valor picked in comboFicha or filled
     * by preencherFichas).
     */
    private EddyTableModel tableModel;
    /**
     * Editor for column 4, filled once by configurarTabela with every revenue ficha of the current
     * orgao and exercise.
     */
    private JComboBox comboFicha;
    /**
     * Invoked by fechar so the owner can close this panel.
     */
    private Callback callback;
    private JButton botaoFechar;
    private JButton botaoGerar;
    private JButton botaoExibir;
    private JButton botaoSelecionar;
    private JLabel labelObra;
    private JLabel labelParcela;
    private JLabel labelCodigoFaturamento;
    private JLabel labelBancoCaixa;
    private JLabel labelData;
    private JLabel labelHistorico;
    private JLabel labelDocumento;
    private JLabel labelTitulo;
    private JPanel painelCentral;
    private JScrollPane scrollTabela;
    private JScrollPane scrollHistorico;
    private JSeparator separadorSuperior;
    private JSeparator separadorInferior;
    public EddyLinkLabel linkAjuda;
    private JPanel painelInferior;
    private JPanel painelSuperior;
    private JTable tabela;
    private JTextField campoCodigoConta;
    private JComboBox comboConta;
    private EddyFormattedTextField campoData;
    private JTextField campoDocumento;
    private EddyNumericField campoCodigoFaturamento;
    private JTextArea areaHistorico;
    /**
     * Unlike the other inputs this field is public; losing its focus triggers buscarFaturamento.
     */
    public EddyFormattedTextField campoObra;
    private EddyNumericField campoParcela;

    /**
     * Looks up the billing of the typed obra for the current exercise and orgao. On a miss,
     * faturamento and parcela both return to null and every dependent field and the table are
     * cleared, so nothing from the previous obra stays selectable. On a hit the billing id is
     * shown and the items are reloaded.
     */
    private void buscarFaturamento() {
        String sql = "select ID_FATURAMENTO, ID_CLIENTE from CONTABIL_FATURAMENTO " +
                "where ID_OBRA = " + Util.quotarStr(Util.desmascarar("/", campoObra.getText())) + " and " +
                "ID_EXERCICIO = " + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        Vector v = acesso.getVector(sql);

        if (v.size() == 0) {
            faturamento = null;
            parcela = null;
            Util.mensagemAlerta("Faturamento da obra não encontrado!");
            campoCodigoFaturamento.setText("");
            campoParcela.setText("");
            campoDocumento.setText("");
            areaHistorico.setText("");
            tableModel.clearRows(true);
        } else {
            // Only the first matching row is read: column 0 is the billing id and column 1 the
            // client that is later written to every launch row.
            faturamento = new Faturamento();
            faturamento.idFaturamento = Util.extrairInteiro(((Object[]) v.get(0))[0]);
            faturamento.idCliente = Util.extrairInteiro(((Object[]) v.get(0))[1]);
            campoCodigoFaturamento.setText(faturamento.idFaturamento + "");
            carregarItens();
        }
    }

    /**
     * Rebuilds the table from the billing's items, joining each item to its material for code,
     * unit and name. It needs faturamento to be non-null, which buscarFaturamento ensures before
     * calling it.
     */
    private void carregarItens() {
        String sql = "select M.ID_MATERIAL, M.UNIDADE, M.NOME, FI.VALOR from CONTABIL_FATURAMENTO_ITEM FI\n" +
                "inner join ESTOQUE_MATERIAL M on M.ID_MATERIAL = FI.ID_MATERIAL\n" +
                "where FI.ID_FATURAMENTO = " + faturamento.idFaturamento;
        Vector v = acesso.getVector(sql);
        // Rows of a previously loaded billing are removed before the new items are added.
        tableModel.clearRows(false);
        Object[] item;
        EddyTableModel.Row row;

        for (Object o : v) {
            item = (Object[]) o;
            row = tableModel.addRow(false);
            // The material code is shown with the ###.#### mask; preencherFichas and gerarReceitas
            // unmask it again before comparing or storing it as ID_MATERIAL.
            row.setCellData(0, Util.mascarar("###.####", Util.extrairStr(item[0])));
            row.setCellData(1, Util.extrairStr(item[1]).trim());
            row.setCellData(2, Util.extrairStr(item[2]));
            // The raw SQL value is kept as the Valor's value for the arithmetic in gerarReceitas,
            // and the Brazilian-formatted text is used for display.
            row.setCellData(3, new Valor(item[3], Util.parseSqlToBrFloat(item[3])));
            // Only the ficha column is made editable, so the user can change the revenue ficha but
            // not the item data.
            row.getCell(4).setEditable(true);
        }

        // A single change event after all rows are built refreshes the whole table at once.
        tableModel.fireTableDataChanged();
    }

    /**
     * Defines the five columns, installs the model and the renderers, and loads the ficha combo
     * used as column 4's editor. Called once from the constructor, after initComponents has
     * created tabela.
     */
    private void configurarTabela() {
        EddyTableModel.Column col = new EddyTableModel.Column();
        col.setColumn("Cód.");
        col.setAlign(JTextField.LEFT);
        col.setDataType(java.sql.Types.VARCHAR);
        tableModel.addColumn(col);
        col = new EddyTableModel.Column();
        col.setColumn("Unid.");
        col.setAlign(JTextField.LEFT);
        col.setDataType(java.sql.Types.VARCHAR);
        tableModel.addColumn(col);
        col = new EddyTableModel.Column();
        col.setColumn("Material");
        col.setAlign(JTextField.LEFT);
        col.setDataType(java.sql.Types.VARCHAR);
        tableModel.addColumn(col);
        col = new EddyTableModel.Column();
        col.setColumn("Valor");
        col.setAlign(JTextField.RIGHT);
        col.setDataType(java.sql.Types.NUMERIC);
        tableModel.addColumn(col);
        col = new EddyTableModel.Column();
        col.setColumn("Ficha de receita");
        col.setAlign(JTextField.LEFT);
        col.setDataType(java.sql.Types.VARCHAR);
        tableModel.addColumn(col);
        tabela.setModel(tableModel);
        // Preferred pixel widths indexed by column; the loop reads tamanhos[i] for each column, so
        // the array needs one entry per column added above.
        int[] tamanhos = new int[]{100, 70, 300, 150, 320};

        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(tamanhos[i]);
        }

        comboFicha = new JComboBox();
        comboFicha.setFont(new Font("Dialog", 0, 11));
        // Column 4 cells are edited through the combo, so the values it receives are the Valor
        // items added below.
        tabela.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(comboFicha));
        String sql = "select F.ID_FICHA, R.ID_RECEITA || ' - ' || R.NOME from CONTABIL_FICHA_RECEITA F\n" +
                "inner join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                "where F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and F.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                "order by 1";
        Vector v = acesso.getVector(sql);
        Object[] item;
        Valor valor;

        for (Object o : v) {
            item = (Object[]) o;
            // Each item keeps the ficha id as its value and shows the id padded to four digits
            // before the receita code and name; ficha 7, for example, appears as 0007 followed by
            // the receita text.
            valor = new Valor(item[0], Util.formatarDecimal("0000", item[0]) + " - " + item[1]);
            comboFicha.addItem(valor);
        }
    }

    /**
     * For each table row, finds the latest revenue launch (highest ID_LANCTO) of the same material
     * in this orgao and exercise and copies its ficha into column 4 as a default. Rows whose
     * material has no earlier launch keep what column 4 already held. It uses its own transaction
     * connection, closed in the outer finally, and wraps any failure in a RuntimeException.
     */
    private void preencherFichas() {
        try {
            Connection conexao = acesso.novaTransacao();

            try {
                String sql;
                ResultSet rsFichaPadrao;

                for (int i = 0; i < tableModel.getRowCount(); i++) {
                    // Ficha and receita are left-joined, so a launch still supplies its ficha id
                    // when no receita row matches; the label then ends in the text null that
                    // string concatenation produces.
                    sql = "select first 1 LR.ID_FICHA, R.ID_RECEITA || ' - ' || R.NOME from CONTABIL_LANCTO_RECEITA LR\n" +
                            "left join CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = LR.ID_FICHA and FR.ID_ORGAO = LR.ID_ORGAO and FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
                            "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                            "where LR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and LR.ID_EXERCICIO = " + AccountingDialogs.exercicio +
                            " and " + "LR.ID_MATERIAL = " + Util.quotarStr(Util.desmascarar(".", (String) tableModel.getValueAt(i, 0))) +
                            "\n" +
                            "order by LR.ID_LANCTO desc";
                    // Each row gets its own statement, which the inner finally closes whether or
                    // not a launch was found.
                    rsFichaPadrao = conexao.createStatement().executeQuery(sql);

                    try {
                        // No earlier launch exists for this material, so the row is skipped; the
                        // finally still closes the statement.
                        if (!rsFichaPadrao.next()) {
                            continue;
                        }

                        // Built in the same value and label form as the comboFicha items, so the
                        // cell looks like a combo choice and gerarReceitas can read the ficha id
                        // with getValor.
                        Valor valor = new Valor(rsFichaPadrao.getInt(1),
                                Util.formatarDecimal("0000", rsFichaPadrao.getInt(1)) + " - " + rsFichaPadrao.getString(2));
                        tableModel.setValueAt(valor, i, 4);
                        // Notifies the table so the new default ficha is painted at once.
                        tableModel.fireTableCellUpdated(i, 4);
                    } finally {
                        rsFichaPadrao.getStatement().close();
                    }
                }
            } finally {
                conexao.close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads the typed installment of the current billing. On success it sets parcela, writes a
     * default historico naming the obra and installment, and fills the default fichas. On a miss
     * parcela becomes null, while the table and the historico keep their contents.
     */
    private void buscarParcela() {
        if (faturamento == null) {
            Util.mensagemAlerta("Selecione um faturamento/obra!");
            return;
        }

        String sql = "select VALOR, VL_PROPORCAO, VENCIMENTO from CONTABIL_FATURAMENTO_PARCELA " +
                "where ID_FATURAMENTO = " + faturamento.idFaturamento + " and ID_PARCELA = " + Util.parseSqlInt(campoParcela.getText());
        Vector v = acesso.getVector(sql);

        if (v.size() == 0) {
            parcela = null;
            Util.mensagemAlerta("Parcela não encontrada!");
        } else {
            parcela = new Parcela();
            // The id comes from the field text, the same text the query above used.
            parcela.idParcela = new Integer(campoParcela.getText());
            // Row columns follow the select order: VALOR at 0, VL_PROPORCAO at 1 and VENCIMENTO at
            // 2.
            parcela.vencimento = Util.extrairDate(((Object[]) v.get(0))[2]);
            parcela.valor = Util.extrairDouble(((Object[]) v.get(0))[0]);
            // Fraction of each item's value that this installment collects; gerarReceitas
            // multiplies every item value by it.
            parcela.proporcao = Util.extrairDouble(((Object[]) v.get(0))[1]);
            // The default historico names the obra as typed, mask included, and the installment
            // number; the user can edit it before generating.
            areaHistorico.setText("Recebimento da fatura da obra " + campoObra.getText() + " - parcela " + campoParcela.getText());
            preencherFichas();
        }
    }

    /**
     * Creates the revenue launches of the selected installment. The checks run in the order
     * written and stop at the first failure with a message. verificarCaixa runs before the date
     * validity check and may open the cash dialog itself. After the user confirms, the delete and
     * every insert share one transaction.
     */
    private void gerarReceitas() {
        if (faturamento == null) {
            Util.mensagemAlerta("Selecione uma obra/faturamento!");
            return;
        } else if (parcela == null) {
            Util.mensagemAlerta("Selecione uma parcela!");
            return;
        } else if (campoDocumento.getText().trim().length() == 0) {
            Util.mensagemAlerta("Digite um documento!");
            return;
        } else if (!verificarCaixa()) {
            Util.mensagemAlerta("É necessário abrir um caixa na data digitada antes de prosseguir!");
            return;
        } else if (!Util.isDate(campoData.getText())) {
            Util.mensagemAlerta("Digite uma data válida!");
            return;
        } else if (areaHistorico.getText().trim().length() == 0) {
            Util.mensagemAlerta("Digite um histórico!");
            return;
        } else if (comboConta.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma conta!");
            return;
        } else if (!Util.confirmado("Deseja gerar lançamentos de receita para essa fatura?")) {
            return;
        }

        try {
            Connection conexao = acesso.novaTransacao();

            try {
                // Removes launches generated earlier for this billing and installment, so running
                // generation again replaces them instead of duplicating them.
                String sql = "delete from CONTABIL_LANCTO_RECEITA where ID_FATURAMENTO = " + faturamento.idFaturamento +
                        " and ID_PARCELA = " + parcela.idParcela;
                conexao.createStatement().executeUpdate(sql);
                // a single launch id is shared by all items of the installment
                int gen = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
                // The selected account item holds the account id as its value.
                int idConta = Util.extrairInteiro(((Valor) comboConta.getSelectedItem()).getValor());
                // Converts the typed Brazilian date into a java.sql.Date for the DATA column.
                Date data = new Date(Util.parseBrStrToDate(campoData.getText()).getTime());
                PreparedStatement ps;
                int idFicha;
                double valor;

                for (int i = 0; i < tableModel.getRowCount(); i++) {
                    // A row without a ficha stops the whole generation. The return passes through
                    // the finally below, which rolls back, so the earlier delete and the rows
                    // inserted for previous items are undone.
                    if (tableModel.getValueAt(i, 4) == null) {
                        Util.mensagemAlerta("É necessário selecionar uma ficha de receita para cada item!");
                        return;
                    }

                    // Column 4 holds a Valor whose value is the ficha id.
                    idFicha = Util.extrairInteiro(((Valor) tableModel.getValueAt(i, 4)).getValor());
                    // Launch value is item value times installment proportion; an item of 1000.00
                    // with proportion 0.25 gives 250.00.
                    valor = Util.extrairDouble(((Valor) tableModel.getValueAt(i, 3)).getValor()) * parcela.proporcao;
                    // TIPO is fixed to REO and ID_LANCTO is the shared generator value placed in
                    // the text; the other thirteen columns are bound below in the listed order.
                    sql = "insert into CONTABIL_LANCTO_RECEITA " +
                            "(TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, COMP_CADASTRO, DOCUMENTO, " +
                            "ID_CLIENTE, ID_FATURAMENTO, ID_PARCELA, ID_MATERIAL) values ('REO', " + gen + ", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    ps = conexao.prepareStatement(sql);
                    ps.setInt(1, AccountingDialogs.exercicio);
                    ps.setString(2, AccountingDialogs.ConfigData.idOrgao);
                    ps.setInt(3, idConta);
                    ps.setInt(4, idFicha);
                    ps.setDate(5, data);
                    ps.setDouble(6, valor);
                    ps.setString(7, areaHistorico.getText());
                    // COMP_CADASTRO receives the compact period key.
                    ps.setInt(8, AccountingDialogs.PeriodKey.getPeriodKeyCompact());
                    ps.setString(9, campoDocumento.getText());
                    ps.setInt(10, faturamento.idCliente);
                    ps.setInt(11, faturamento.idFaturamento);
                    ps.setInt(12, parcela.idParcela);
                    // Stores the material code without its mask dot, the same form preencherFichas
                    // searches by.
                    ps.setString(13, Util.desmascarar(".", Util.extrairStr(tableModel.getValueAt(i, 0))));
                    ps.executeUpdate();
                }

                // The transaction is committed only after every item has been inserted.
                conexao.commit();
                Util.mensagemAlerta("Receitas geradas com sucesso!");
            } finally {
                // On an exception or an early return this rollback undoes the delete and the
                // inserts; after a successful commit there is nothing left for it to undo.
                conexao.rollback();
                conexao.close();
            }
        } catch (Exception e) {
            // Any failure, SQL errors included, is reported to the user instead of being thrown
            // on.
            Util.erro("Falha ao gerar receitas.", e);
        }
    }

    /**
     * Returns true when a cash record exists for the typed date in this exercise and orgao. When
     * none exists the user may open one; after the opening dialog the method calls itself again,
     * so it repeats until a cash exists or the user answers Não. Query failures are rethrown as
     * RuntimeException.
     */
    private boolean verificarCaixa() {
        int qtde;
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio +
                " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                " AND DATA = " + Util.parseSqlDate(campoData.getText());

        try {
            // Runs on the shared connection rather than a new transaction, and closes its
            // statement afterwards.
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            // COUNT(*) always returns exactly one row, so the result of next() needs no check.
            rs.next();
            qtde = rs.getInt(1);
            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        if (qtde == 0) {
            String[] opcoes = new String[]{"Sim", "Não"};

            // Option 0, Sim, maps to YES_OPTION; choosing Não or closing the dialog leads to
            // false.
            if (JOptionPane.showOptionDialog(this,
                    "Data referente a um caixa não existente. Deseja abrir um novo caixa?",
                    "Confirmação",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    opcoes,
                    opcoes[0])
                    == JOptionPane.YES_OPTION) {
                AccountingDialogs.showCashOpening(acesso, campoData.getText());
                // Counting again confirms that the dialog really created the cash instead of
                // assuming it did.
                return verificarCaixa();
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Fills comboConta with the orgao's active accounts, joined to their bank and resource. Called
     * once from the constructor.
     */
    private void carregarContas() {
        String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME FROM CONTABIL_CONTA C\n" +
                "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
                " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n" +
                "WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ATIVO = 'S'\n" +
                "ORDER BY ID_CONTA";

        try {
            Connection conexao = acesso.novaTransacao();

            try {
                ResultSet rsContas = conexao.createStatement().executeQuery(sql);
                Valor valor;

                while (rsContas.next()) {
                    valor = new Valor();
                    // The label is the padded account id, then bank name, account name and
                    // resource name; account 12 shows as 0012 followed by the three names. The
                    // value is the account id, read back in gerarReceitas and onContaChanged.
                    valor.setAlias(Util.formatarDecimal("0000", rsContas.getInt(1)) + " - " + rsContas.getString(4) + " " + rsContas.getString(2) + " " + rsContas.getString(3));
                    valor.setValor(rsContas.getInt(1));
                    comboConta.addItem(valor);
                }
            } finally {
                conexao.close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Runs even when loading fails and clears the selection the combo makes as items are
            // added, so the user must pick an account and gerarReceitas turns down an empty
            // choice.
            comboConta.setSelectedIndex(-1);
        }
    }

    /**
     * Collects the distinct launch ids stored for the selected billing and installment and opens
     * them in the budget revenue dialog. Because each generation gives one id to all its items,
     * this is normally a single id.
     */
    private void exibirReceitas() {
        if (faturamento == null) {
            Util.mensagemAlerta("É necessário selecionar uma fatura/obra!");
            return;
        } else if (parcela == null) {
            Util.mensagemAlerta("É necessário selecionar uma parcela!");
            return;
        }

        // Distinct, since every item row of one generation carries the same ID_LANCTO.
        String sql = "select distinct ID_LANCTO from CONTABIL_LANCTO_RECEITA where ID_FATURAMENTO = " + faturamento.idFaturamento +
                " and ID_PARCELA = " + parcela.idParcela;
        Vector v = acesso.getVector(sql);

        if (v.size() == 0) {
            Util.mensagemInformacao("Não há receita gerada!");
            return;
        }

        Conjunto conjunto = new Conjunto();

        for (Object o : v) {
            // Ids are passed to the dialog as strings inside a Conjunto.
            conjunto.addElemento(((Object[]) o)[0].toString());
        }

        AccountingDialogs.showReceitaOrcamentaria(acesso, conjunto);
    }

    /**
     * initComponents has to run first because it creates tabela, whose model is read on the next
     * lines. acesso is assigned before configurarTabela and carregarContas because both run
     * queries through it.
     */
    public RecebimentoFaturaObra(Acesso acesso, Callback callback) {
        initComponents();
        this.acesso = acesso;
        this.callback = callback;
        tableModel = (EddyTableModel) tabela.getModel();
        configurarTabela();
        carregarContas();
    }

    /**
     * Leaves closing to the owner through the callback.
     */
    public void fechar() {
        callback.acao();
    }

    /**
     * Builds the title bar at north, the buttons and help link at south, and the form in the
     * center: obra, parcela, document, date, billing id, historico, account and item table. Each
     * listener wired here forwards to one of the on... handlers.
     */
    private void initComponents() {
        painelSuperior = new JPanel();
        labelTitulo = new JLabel();
        separadorSuperior = new JSeparator();
        painelInferior = new JPanel();
        separadorInferior = new JSeparator();
        botaoFechar = new JButton();
        botaoGerar = new JButton();
        botaoExibir = new JButton();
        linkAjuda = new EddyLinkLabel();
        painelCentral = new JPanel();
        campoObra = new EddyFormattedTextField();
        labelObra = new JLabel();
        labelParcela = new JLabel();
        campoParcela = new EddyNumericField();
        labelCodigoFaturamento = new JLabel();
        campoCodigoFaturamento = new EddyNumericField();
        scrollTabela = new JScrollPane();
        tabela = new JTable();
        botaoSelecionar = new JButton();
        labelDocumento = new JLabel();
        campoDocumento = new JTextField();
        labelHistorico = new JLabel();
        scrollHistorico = new JScrollPane();
        areaHistorico = new JTextArea();
        labelBancoCaixa = new JLabel();
        campoCodigoConta = new JTextField();
        comboConta = new JComboBox();
        campoData = new EddyFormattedTextField();
        labelData = new JLabel();
        setLayout(new BorderLayout());

        painelSuperior.setBackground(new Color(255, 255, 255));
        painelSuperior.setPreferredSize(new Dimension(100, 23));
        labelTitulo.setFont(new Font("Dialog", 1, 11));
        labelTitulo.setForeground(new Color(0, 102, 204));
        labelTitulo.setText("Recebimento de fatura de obra");
        separadorSuperior.setForeground(new Color(0, 102, 204));
        GroupLayout painelSuperiorLayout = new GroupLayout(painelSuperior);
        painelSuperior.setLayout(painelSuperiorLayout);
        painelSuperiorLayout.setHorizontalGroup(
                painelSuperiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(separadorSuperior, GroupLayout.DEFAULT_SIZE, 712, Short.MAX_VALUE)
                        .addGroup(painelSuperiorLayout.createSequentialGroup()
                                .addComponent(labelTitulo)
                                .addContainerGap(540, Short.MAX_VALUE))
        );
        painelSuperiorLayout.setVerticalGroup(
                painelSuperiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, painelSuperiorLayout.createSequentialGroup()
                                .addComponent(labelTitulo)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                                .addComponent(separadorSuperior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        add(painelSuperior, BorderLayout.NORTH);

        painelInferior.setBackground(new Color(255, 255, 255));
        separadorInferior.setForeground(new Color(0, 102, 204));
        botaoFechar.setBackground(new Color(204, 204, 204));
        botaoFechar.setFont(new Font("Dialog", 0, 12));
        botaoFechar.setMnemonic('C');
        botaoFechar.setText("Fechar");
        botaoFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFechar(evt);
            }
        });
        botaoGerar.setBackground(new Color(204, 204, 204));
        botaoGerar.setFont(new Font("Dialog", 0, 12));
        botaoGerar.setMnemonic('G');
        botaoGerar.setText("Gerar receitas");
        botaoGerar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onGerar(evt);
            }
        });
        botaoExibir.setBackground(new Color(204, 204, 204));
        botaoExibir.setFont(new Font("Dialog", 0, 12));
        botaoExibir.setMnemonic('G');
        botaoExibir.setText("Exibir receitas");
        botaoExibir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onExibir(evt);
            }
        });
        linkAjuda.setBackground(new Color(255, 255, 255));
        linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        linkAjuda.setText("Ajuda");
        linkAjuda.setFont(new Font("Dialog", 0, 11));
        linkAjuda.setName("");
        linkAjuda.setOpaque(false);
        linkAjuda.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onAjudaClicked(evt);
            }
        });
        GroupLayout painelInferiorLayout = new GroupLayout(painelInferior);
        painelInferior.setLayout(painelInferiorLayout);
        painelInferiorLayout.setHorizontalGroup(
                painelInferiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(separadorInferior, GroupLayout.DEFAULT_SIZE, 712, Short.MAX_VALUE)
                        .addGroup(painelInferiorLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(botaoGerar)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(botaoExibir)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 308, Short.MAX_VALUE)
                                .addComponent(botaoFechar, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(5, 5, 5))
        );
        painelInferiorLayout.setVerticalGroup(
                painelInferiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelInferiorLayout.createSequentialGroup()
                                .addComponent(separadorInferior, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
                                .addGroup(painelInferiorLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(botaoGerar)
                                        .addComponent(botaoExibir)
                                        .addComponent(botaoFechar)
                                        .addComponent(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addContainerGap())
        );
        add(painelInferior, BorderLayout.SOUTH);

        painelCentral.setBackground(new Color(255, 255, 255));
        campoObra.setFont(new Font("Dialog", 0, 11));
        // Four digits, a slash and four digits; buscarFaturamento unmasks this text with the slash
        // before querying.
        campoObra.setMask("####/####");
        campoObra.setName("ID_OBRA");
        campoObra.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onObraFocusLost(evt);
            }
        });
        campoObra.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onObraKeyPressed(evt);
            }
        });
        labelObra.setFont(new Font("Dialog", 0, 11));
        labelObra.setText("Obra:");
        labelParcela.setFont(new Font("Dialog", 0, 11));
        labelParcela.setText("Parcela:");
        // Integer-only with no decimal format, since installment numbers are whole.
        campoParcela.setDecimalFormat("");
        campoParcela.setFont(new Font("Dialog", 0, 11));
        campoParcela.setIntegerOnly(true);
        campoParcela.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onParcelaKeyPressed(evt);
            }
        });
        labelCodigoFaturamento.setFont(new Font("Dialog", 0, 11));
        labelCodigoFaturamento.setText("Cód. faturamento:");
        // Read-only: it only displays the billing id found by buscarFaturamento.
        campoCodigoFaturamento.setEditable(false);
        campoCodigoFaturamento.setDecimalFormat("");
        campoCodigoFaturamento.setFont(new Font("Dialog", 0, 11));
        campoCodigoFaturamento.setIntegerOnly(true);
        // Starting EddyTableModel; the constructor reads it back and configurarTabela adds its
        // columns.
        tabela.setModel(new EddyTableModel());
        scrollTabela.setViewportView(tabela);
        botaoSelecionar.setBackground(new Color(204, 204, 204));
        botaoSelecionar.setFont(new Font("Dialog", 0, 11));
        botaoSelecionar.setText("Selecionar");
        botaoSelecionar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSelecionar(evt);
            }
        });
        labelDocumento.setFont(new Font("Dialog", 0, 11));
        labelDocumento.setText("Documento:");
        campoDocumento.setFont(new Font("Dialog", 0, 11));
        campoDocumento.setName("DOCUMENTO");
        campoDocumento.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onDocumentoFocusLost(evt);
            }
        });
        campoDocumento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onDocumentoKeyPressed(evt);
            }
        });
        labelHistorico.setFont(new Font("Dialog", 0, 11));
        labelHistorico.setText("Histórico:");
        areaHistorico.setColumns(20);
        areaHistorico.setFont(new Font("Courier", 0, 11));
        areaHistorico.setLineWrap(true);
        areaHistorico.setRows(5);
        areaHistorico.setFocusAccelerator('\t');
        areaHistorico.setName("HISTORICO");
        areaHistorico.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                onHistoricoFocusGained(evt);
            }
        });
        areaHistorico.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onHistoricoKeyPressed(evt);
            }
        });
        scrollHistorico.setViewportView(areaHistorico);
        labelBancoCaixa.setFont(new Font("Dialog", 0, 11));
        labelBancoCaixa.setText("Banco/Caixa:");
        campoCodigoConta.setFont(new Font("Dialog", 0, 11));
        campoCodigoConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onCodigoContaKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                onCodigoContaKeyReleased(evt);
            }
        });
        comboConta.setBackground(new Color(254, 254, 254));
        comboConta.setFont(new Font("Dialog", 0, 11));
        comboConta.setName("ID_CONTA");
        comboConta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onContaChanged(evt);
            }
        });
        comboConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onContaKeyPressed(evt);
            }
        });
        campoData.setForeground(new Color(255, 0, 0));
        campoData.setFont(new Font("Dialog", 1, 11));
        // onDataKeyReleased completes this mask once the day is typed.
        campoData.setMask("##/##/####");
        campoData.setName("DATA");
        campoData.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                onDataFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                onDataFocusLost(evt);
            }
        });
        campoData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onDataKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                onDataKeyReleased(evt);
            }
        });
        labelData.setFont(new Font("Dialog", 0, 11));
        labelData.setForeground(new Color(255, 0, 0));
        labelData.setText("Data:");
        GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, painelCentralLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(painelCentralLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(scrollTabela, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE)
                                        .addComponent(scrollHistorico, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE)
                                        .addGroup(painelCentralLayout.createSequentialGroup()
                                                .addGroup(painelCentralLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(labelObra)
                                                        .addComponent(campoObra, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                                )
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(painelCentralLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(labelParcela)
                                                        .addComponent(campoParcela, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                                                )
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(botaoSelecionar)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(painelCentralLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(campoDocumento, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(labelDocumento)
                                                )
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(painelCentralLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(labelData)
                                                        .addComponent(campoData, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                                                )
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGroup(painelCentralLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(campoCodigoFaturamento, 0, 0, Short.MAX_VALUE)
                                                        .addComponent(labelCodigoFaturamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                )
                                        )
                                        .addComponent(labelHistorico, GroupLayout.Alignment.LEADING)
                                        .addGroup(GroupLayout.Alignment.LEADING, painelCentralLayout.createSequentialGroup()
                                                .addComponent(labelBancoCaixa)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(campoCodigoConta, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(comboConta, 0, 549, Short.MAX_VALUE)
                                        )
                                )
                                .addContainerGap())
        );
        painelCentralLayout.setVerticalGroup(
                painelCentralLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(painelCentralLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(painelCentralLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(painelCentralLayout.createSequentialGroup()
                                                .addGroup(painelCentralLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(labelObra)
                                                        .addComponent(labelParcela)
                                                        .addComponent(labelDocumento)
                                                        .addComponent(labelData)
                                                )
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(painelCentralLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(painelCentralLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                .addComponent(campoParcela, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(campoDocumento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(campoData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(botaoSelecionar)
                                                        )
                                                        .addComponent(campoObra, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                                )
                                        )
                                        .addGroup(painelCentralLayout.createSequentialGroup()
                                                .addComponent(labelCodigoFaturamento)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(campoCodigoFaturamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        )
                                )
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(labelHistorico)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(scrollHistorico, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(painelCentralLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(painelCentralLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(labelBancoCaixa)
                                                .addComponent(campoCodigoConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addComponent(comboConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(scrollTabela, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                                .addContainerGap())
        );
        add(painelCentral, BorderLayout.CENTER);
    }

    private void onFechar(ActionEvent evt) {
        fechar();
    }

    private void onObraKeyPressed(KeyEvent evt) {
    }

    private void onSelecionar(ActionEvent evt) {
        buscarParcela();
    }

    /**
     * Every loss of focus re-queries the billing, even when the code has not changed.
     */
    private void onObraFocusLost(FocusEvent evt) {
        buscarFaturamento();
    }

    private void onParcelaKeyPressed(KeyEvent evt) {
        // Enter in the installment field runs the same lookup as the Selecionar button.
        if (evt.getKeyChar() == '\n') {
            buscarParcela();
        }
    }

    private void onGerar(ActionEvent evt) {
        gerarReceitas();
    }

    private void onDocumentoFocusLost(FocusEvent evt) {
    }

    private void onDocumentoKeyPressed(KeyEvent evt) {
    }

    private void onHistoricoFocusGained(FocusEvent evt) {
    }

    private void onHistoricoKeyPressed(KeyEvent evt) {
    }

    private void onCodigoContaKeyPressed(KeyEvent evt) {
    }

    private void onCodigoContaKeyReleased(KeyEvent evt) {
        // Keeps the combo in step with the account code typed in the text field.
        ModeloCadastro.selecionarItemCombo(comboConta, Util.parseSqlInt(campoCodigoConta.getText()));
    }

    /**
     * Mirrors the chosen account's id into the code field; a null selection, as after
     * carregarContas, empties it.
     */
    private void onContaChanged(ActionEvent evt) {
        if (comboConta.getSelectedItem() != null) {
            campoCodigoConta.setText(ModeloCadastro.extrairValorItemSelecionadoCombo(comboConta).getValor().toString());
        } else {
            campoCodigoConta.setText("");
        }
    }

    private void onContaKeyPressed(KeyEvent evt) {
    }

    private void onDataFocusGained(FocusEvent evt) {
        // Selecting the whole date on focus lets a new date be typed over the old one.
        campoData.selectAll();
    }

    private void onDataFocusLost(FocusEvent evt) {
    }

    private void onDataKeyPressed(KeyEvent evt) {
    }

    // completes the date with the current month and exercise year once the day is typed
    private void onDataKeyReleased(KeyEvent evt) {
        // Fires only when the unmasked text has exactly two characters, the day. The text then
        // becomes those two digits, the month padded to two digits (3 becomes 03) and the exercise
        // year, and the mask shows that as a full date.
        if (Util.desmascarar("  /  /    ", campoData.getText()).length() == 2) {
            campoData.setText(campoData.getText().substring(0, 2) + Util.formatar("00", AccountingDialogs.PeriodKey.month) + AccountingDialogs.exercicio);
        }
    }

    private void onExibir(ActionEvent evt) {
        exibirReceitas();
    }

    private void onAjudaClicked(MouseEvent evt) {
        // Passes the help page address to Util.abrirURL.
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Recebimentos de Faturas de Obras");
    }

    /**
     * Billing found by buscarFaturamento; idFaturamento keys the item, installment and launch
     * queries, and idCliente is written to every launch row.
     */
    private class Faturamento {
        int idFaturamento;
        int idCliente;
    }

    /**
     * Installment loaded by buscarParcela; idParcela and proporcao feed the delete and insert
     * statements of gerarReceitas.
     */
    private class Parcela {
        java.util.Date vencimento;
        double proporcao;
        double valor;
        int idParcela;
    }
}
