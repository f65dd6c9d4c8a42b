/*
 * Edits a resource transfer: one header row in CONTABIL_TRANSF_RECURSO (date, origin and
 * destination accounts, payment order number, status and export flags) and its items in
 * CONTABIL_TRANSF_RECURSO_ITEM. Each item points at a commitment row by ID_REGEMPENHO and carries
 * a retention and a net value. The header travels through the ModeloCadastro base by component
 * names plus the camposExtras methods, while items are written straight to the database with SQL
 * each time a grid row is saved or removed. A Modo state drives the item grid: novoItem and
 * editarItem open a row for INSERCAO or ALTERACAO, the cell editor listeners look up the
 * commitment as its number and sub-number are typed, and salvarItem or cancelarEdicao bring the
 * grid back to NAVEGACAO. cacheItens keeps the database key of each saved row at the same index as
 * its grid row, and atualizarTotal re-reads the stored sum after each save and each successful
 * delete.
 */
package contabil.transferencia;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.pagamento.OrdemPagtoPanel;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Extends the generic header form bound to CONTABIL_TRANSF_RECURSO and keyed by ID_TRANSFERE,
 * ID_EXERCICIO and ID_ORGAO. It overrides inserirValoresCampos, salvar, aposInserir and fechar and
 * supplies the extra insert and update columns, while the item grid lives entirely in this class.
 */
public class TransferenciaRecursoCadastro extends ModeloCadastro
{
    /**
     * Closing hook that fechar prefers; set by the Callback constructors or by setCallback.
     */
    private Callback callback;
    /**
     * Closing hook used by fechar when callback is null; only the Callback2 constructor assigns
     * it.
     */
    private OrdemPagtoPanel.Callback2 telaAnterior;
    private Acesso acesso;
    /**
     * True while atualizarContaOrigem or atualizarContaDestino moves a combo to match the typed
     * code, so the combo action listeners do not write an id back into the field that is being
     * typed.
     */
    private boolean atualizandoCombo = false;
    /**
     * Set by exibirAviso; while it is true, novoItem, editarItem, salvarItem and removerItem
     * return at once, so the grid can no longer be changed.
     */
    private boolean somenteLeitura = false;
    /**
     * True when the form opened for a new transfer; cancelarTransferencia then deletes the header
     * row by its key before closing.
     */
    public boolean emInsercao = false;
    /**
     * Transfer id: parsed from ids[0] when editing, or taken from gerarIdTransferencia in
     * camposExtrasInserir and camposExtrasSalvar; carregarItens filters items with it.
     */
    private int idTransfere;
    /**
     * Advance flag (ADIANTAMENTO = 'S') of the commitment found by the last buscarEmpenho call;
     * reset to false before each lookup and read by validarItem.
     */
    private boolean adiantamento = false;
    /**
     * ID_REGEMPENHO of the commitment the open row points at. buscarEmpenho sets it on a
     * successful lookup and editarItem sets it from the row's cached key; salvarItem then writes
     * it into the item INSERT or UPDATE.
     */
    private String idEmpenho;
    /**
     * Exercise of the last commitment found by buscarEmpenho, passed to empenhoPosteriorOP during
     * validation.
     */
    private int exercicioEmpenho;
    /**
     * Stored origin and destination account ids of an existing transfer, read by
     * carregarDadosTransferencia and used by the two account-list constructors to select the
     * matching combo items.
     */
    private String contaOrigem;
    private String contaDestino;
    /**
     * Text placed unchanged inside "ID_CONTA in (...)" by carregarContasOrigem to restrict the
     * origin list; null lists every active account of the órgão.
     */
    private String idsContas;
    /**
     * Foreground that cancelarEdicao puts back on an edited row; captured in editarItem and
     * cleared by novoItem.
     */
    private Color corOriginal;
    // identifica a transfencia-recurso
    private String[] chaves;
    /**
     * Stored BAIXADO flag ("S" means set), copied into checkBaixado when an existing transfer
     * loads.
     */
    private boolean baixado = false;

    /**
     * Base item query. Its first seven columns fill the seven grid columns in order (type code,
     * exercise, commitment number, sub-number, supplier, retention, net), and the last four are
     * the item key that preencherGrid receives together with colunasChave. As a field initializer
     * it is built when the form object is created, so the exercise and órgão are the ones
     * configured at that moment.
     */
    private String sqlItens = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n"
        + "IO.VL_RETENCAO, IO.VALOR as VL_LIQUIDO,\n"
        + "IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_TRANSFERE\n"
        + "FROM CONTABIL_TRANSF_RECURSO_ITEM IO\n"
        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n"
        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
        + "WHERE IO.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND IO.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

    /**
     * Key columns of an item. salvarItem builds its cache arrays in this order and removerItem
     * reads them back by position (0 commitment, 1 órgão, 2 exercise, 3 transfer), so the order
     * here must stay aligned with both.
     */
    private String[] colunasChave = new String[]
    {
        "ID_REGEMPENHO", "ID_ORGAO", "ID_EXERCICIO", "ID_TRANSFERE"
    };

    /**
     * Grid model with the seven columns created in montarTabela; it is replaced each time
     * montarTabela runs, so nothing may touch it before the first call.
     */
    private EddyTableModel modeloTabela;
    private JTable tabela;
    /**
     * One String[] key per saved grid row, at the same index as that row; salvarItem inserts or
     * replaces entries, and removerItem and editarItem read them by the selected row index.
     */
    private Vector cacheItens = new Vector();
    /**
     * Shared editor components, one per grid column from 0 (species) to 6 (net value);
     * montarTabela wraps them in DefaultCellEditor and registrarListeners hooks their stop events.
     */
    private final JComboBox comboEspecie = new JComboBox();
    private final EddyFormattedTextField campoExercicio = new EddyFormattedTextField();
    private final EddyFormattedTextField campoEmpenho = new EddyFormattedTextField();
    private final EddyFormattedTextField campoNumero = new EddyFormattedTextField();
    private final JTextField campoFornecedor = new JTextField();
    private final EddyNumericField campoValorEmpenho = new EddyNumericField();
    private final EddyNumericField campoValorLiquido = new EddyNumericField();
    /**
     * Index of the row being inserted or edited; -1 until novoItem or editarItem sets it. The cell
     * editor listeners and salvarItem act on this row, not on the table's current selection.
     */
    private int linhaSelecionada = -1;
    /**
     * Current grid state; changed only through alterarModo.
     */
    private Modo modo;
    /**
     * Copy of an edited row's cell data taken by editarItem, restored by cancelarEdicao when the
     * edit is abandoned.
     */
    private EddyTableModel.Row linhaOriginal;
    private JButton botaoCancelar;
    private JButton botaoConfirmar;
    /**
     * Status and export flags; camposExtrasSalvar turns their checked state into "S" or "N" for
     * BAIXADO, EXPORTADO_FEBRABAN and EXPORTADO_OBN601.
     */
    private JCheckBox checkBaixado;
    private JCheckBox checkFebraban;
    private JCheckBox checkObn601;
    private JLabel labelTransferencia;
    private JLabel labelOrdem;
    private JLabel labelData;
    private JLabel labelOrigem;
    private JLabel labelTotal;
    private JLabel labelDestino;
    public EddyLinkLabel linkAjuda;
    public EddyLinkLabel linkAlterar;
    public EddyLinkLabel linkCancelar;
    public EddyLinkLabel linkInserir;
    public EddyLinkLabel linkRemover;
    public EddyLinkLabel linkSalvar;
    private JPanel painelCampos;
    private JScrollPane scrollTabela;
    private EddyFormattedTextField campoContaDestino;
    private EddyFormattedTextField campoContaOrigem;
    private EddyFormattedTextField campoData;
    private JComboBox comboContaDestino;
    /**
     * Shows the transfer number; it is read-only and receives the column name ID_TRANSFERE only
     * when an existing transfer opens.
     */
    private EddyNumericField campoNumeroTransf;
    /**
     * Payment order number, named ID_ORDEM; left empty it passes ordemExiste, otherwise the order
     * must exist in the configured órgão and current exercise.
     */
    private EddyNumericField campoOrdemPagto;
    private JComboBox comboContaOrigem;
    /**
     * Read-only balances shown next to the account combos, filled from calcularSaldoConta whenever
     * the selected or typed account changes.
     */
    public EddyNumericField campoSaldoDestino;
    public EddyNumericField campoSaldoOrigem;
    /**
     * Read-only sum of the stored items, set by atualizarTotal.
     */
    private EddyNumericField campoTotal;

    /**
     * Opens the form for the key in ids, and the base's isInsercao picks between a new transfer
     * and an existing one. This variant takes no account restriction, so for a new transfer
     * idsContas stays null and every active origin account is listed.
     */
    public TransferenciaRecursoCadastro(Acesso acesso, String[] ids)
    {
        // Key column order is ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO; camposExtrasInserir later
        // passes its key values to setChaveValor in this same order.
        super(acesso, "CONTABIL_TRANSF_RECURSO", new String[]
        {
            "ID_TRANSFERE", "ID_EXERCICIO", "ID_ORGAO"
        }, ids);

        this.acesso = acesso;
        this.chaves = ids;
        // initComponents creates painelCampos and the grid's scroll pane, so it has to run before
        // setRoot and before montarTabela.
        this.initComponents();
        this.setRoot(this.painelCampos);

        if (this.isInsercao())
        {
            Util.limparCampos(this.painelCampos);
            campoData.setText(Util.hoje());
            emInsercao = true;

            // In the insert branch the grid is built last and starts with no rows; no item row
            // exists until the user adds one.
            carregarListas();
            montarTabela();

            checkFebraban.setVisible(false);
            checkObn601.setVisible(false);
        } else
        {
            // The FEBRABAN and OBN601 export flags can be edited only by the "supervisor" or
            // "SUPORTE" logins (case-insensitive) or a user whose profile is TESOUREIRO. For
            // everyone else the checkboxes stay hidden, but their stored values still go back
            // through camposExtrasSalvar.
            boolean tesoureiro = perfilTesoureiro(AccountingDialogs.RefData.idPerfil);
            checkFebraban.setVisible(AccountingDialogs.RefData.login.equalsIgnoreCase("supervisor") || AccountingDialogs.RefData.login.equalsIgnoreCase("SUPORTE") || tesoureiro);
            checkObn601.setVisible(AccountingDialogs.RefData.login.equalsIgnoreCase("supervisor") || AccountingDialogs.RefData.login.equalsIgnoreCase("SUPORTE") || tesoureiro);

            campoNumeroTransf.setName("ID_TRANSFERE");;
            // ids[0] must hold a plain integer here, because Integer.parseInt throws on anything
            // else.
            this.idTransfere = Integer.parseInt(ids[0].toString());
            // carregarDadosTransferencia sets idsContas to the stored origin account, so the
            // carregarListas call after it restricts the origin combo to that one account.
            // montarTabela must come before inserirValoresCampos, which clears the model and adds
            // a blank row through novoItem.
            carregarDadosTransferencia();
            carregarListas();
            montarTabela();
            this.inserirValoresCampos();
            // NAVEGACAO is set after inserirValoresCampos, whose novoItem left the grid in
            // INSERCAO.
            alterarModo(Modo.NAVEGACAO);
            // Items are loaded and reformatted; the species column still holds the stored
            // TIPO_DESPESA code, which the loop below turns into a label.
            carregarItens();
            // Code-to-label mapping, checked per row: EMO or SEO gives ORÇAMENTARIO, EME or SEE
            // gives DESPESA EXTRA, EMR or SER gives RESTO A PAGAR, and anything else gives "?". A
            // row stored with SEE therefore shows DESPESA EXTRA.
            for (int i = 0; i < modeloTabela.getRowCount(); i++)
            {
                if (Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("EMO")
                    || Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("SEO"))
                {
                    modeloTabela.setValueAt("ORÇAMENTARIO", i, 0);
                } else if (Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("EME")
                    || Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("SEE"))
                {
                    modeloTabela.setValueAt("DESPESA EXTRA", i, 0);
                } else if (Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("EMR")
                    || Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("SER"))
                {
                    modeloTabela.setValueAt("RESTO A PAGAR", i, 0);
                } else
                {
                    modeloTabela.setValueAt("?", i, 0);
                }
            }
            // When the stored sum is zero, atualizarTotal also appends a blank insertion row.
            atualizarTotal();
        }
    }

    /**
     * The header must exist: rs.next() moves to the first row and the reads follow without another
     * check. Column 2 is ID_CONTA_ORIGEM, so both idsContas and contaOrigem receive the origin id,
     * and column 3 gives contaDestino.
     */
    private void carregarDadosTransferencia()
    {
        String sql = "SELECT DATA, ID_CONTA_ORIGEM, ID_CONTA_DESTINO, BAIXADO FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = " + Util.extrairStr(chaves[0]);
        EddyDataSource.Query rs = acesso.newQuery(sql);
        rs.next();
        campoData.setText(Util.parseSqlToBrDate(rs.getObject("DATA")));
        this.idsContas = rs.getString(2);
        this.contaOrigem = rs.getString(2);
        this.contaDestino = rs.getString(3);
        // BAIXADO must not be null here, since equals is called on the returned string. "S" checks
        // the box and any other value clears it.
        baixado = rs.getString(4).equals("S");
        checkBaixado.setSelected(baixado);
    }

    /**
     * Same as the two-argument form, then stores the closing callback; during the delegated
     * constructor callback is still null.
     */
    public TransferenciaRecursoCadastro(Acesso acesso, String[] ids, Callback callback)
    {
        this(acesso, ids);
        this.callback = callback;
    }

    /**
     * For a new transfer the origin combo is restricted to the ids in contas. For an existing one,
     * carregarDadosTransferencia replaces idsContas with the stored origin account before the
     * lists load. The closing hook is the Callback.
     */
    public TransferenciaRecursoCadastro(Callback callback, Acesso acesso, String contas, String[] ids)
    {
        super(acesso, "CONTABIL_TRANSF_RECURSO", new String[]
        {
            "ID_TRANSFERE", "ID_EXERCICIO", "ID_ORGAO"
        }, ids);

        this.acesso = acesso;
        this.chaves = ids;
        this.callback = callback;
        this.idsContas = contas;
        // The grid is built before the mode branch here, so both branches have a model before
        // inserirValoresCampos or any row work.
        this.initComponents();
        this.montarTabela();
        this.setRoot(this.painelCampos);

        if (this.isInsercao())
        {
            Util.limparCampos(this.painelCampos);
            campoData.setText(Util.hoje());
            emInsercao = true;

            carregarListas();
            // For a new transfer only the FEBRABAN flag is hidden; checkObn601 keeps the default
            // visibility it got from initComponents.
            checkFebraban.setVisible(false);
        } else
        {
            // Here only the supervisor/SUPORTE logins unlock the FEBRABAN flag. The OBN601
            // checkbox visibility is left as initComponents made it.
            checkFebraban.setVisible(AccountingDialogs.RefData.login.equalsIgnoreCase("supervisor") || AccountingDialogs.RefData.login.equalsIgnoreCase("SUPORTE"));

            campoNumeroTransf.setName("ID_TRANSFERE");
            this.idTransfere = Integer.parseInt(ids[0].toString());
            // Here the base values and the blank row come before the header read, the reverse of
            // the two-argument constructor; montarTabela already ran above.
            this.inserirValoresCampos();
            carregarDadosTransferencia();
            carregarListas();
            alterarModo(Modo.NAVEGACAO);
            carregarItens();
            for (int i = 0; i < modeloTabela.getRowCount(); i++)
            {
                if (Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("EMO")
                    || Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("SEO"))
                {
                    modeloTabela.setValueAt("ORÇAMENTARIO", i, 0);
                } else if (Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("EME")
                    || Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("SEE"))
                {
                    modeloTabela.setValueAt("DESPESA EXTRA", i, 0);
                } else if (Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("EMR")
                    || Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("SER"))
                {
                    modeloTabela.setValueAt("RESTO A PAGAR", i, 0);
                } else
                {
                    modeloTabela.setValueAt("?", i, 0);
                }
            }
            atualizarTotal();

            // The combos were filled by carregarListas above, so the stored accounts can now be
            // selected in them.
            Util.buscarItemCombo(this.contaOrigem, comboContaOrigem);
            Util.buscarItemCombo(this.contaDestino, comboContaDestino);
        }
    }

    /**
     * Same flow as the Callback variant, but the screen is closed through
     * OrdemPagtoPanel.Callback2.close().
     */
    public TransferenciaRecursoCadastro(OrdemPagtoPanel.Callback2 anterior, Acesso acesso, String contas, String[] ids)
    {
        // Same flow as the Callback variant, except that a new transfer also hides checkBaixado.
        // telaAnterior is the closing hook as long as callback stays null.
        super(acesso, "CONTABIL_TRANSF_RECURSO", new String[]
        {
            "ID_TRANSFERE", "ID_EXERCICIO", "ID_ORGAO"
        }, ids);

        this.acesso = acesso;
        this.chaves = ids;
        this.telaAnterior = anterior;
        this.idsContas = contas;
        this.initComponents();
        this.montarTabela();
        this.setRoot(this.painelCampos);

        if (this.isInsercao())
        {
            Util.limparCampos(this.painelCampos);
            campoData.setText(Util.hoje());
            emInsercao = true;

            carregarListas();
            checkBaixado.setVisible(false);
            checkFebraban.setVisible(false);
        } else
        {
            checkFebraban.setVisible(AccountingDialogs.RefData.login.equalsIgnoreCase("supervisor") || AccountingDialogs.RefData.login.equalsIgnoreCase("SUPORTE"));
            campoNumeroTransf.setName("ID_TRANSFERE");
            this.idTransfere = Integer.parseInt(ids[0].toString());
            this.inserirValoresCampos();
            carregarDadosTransferencia();
            carregarListas();
            alterarModo(Modo.NAVEGACAO);
            carregarItens();
            for (int i = 0; i < modeloTabela.getRowCount(); i++)
            {
                if (Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("EMO")
                    || Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("SEO"))
                {
                    modeloTabela.setValueAt("ORÇAMENTARIO", i, 0);
                } else if (Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("EME")
                    || Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("SEE"))
                {
                    modeloTabela.setValueAt("DESPESA EXTRA", i, 0);
                } else if (Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("EMR")
                    || Util.extrairStr(modeloTabela.getRow(i).getCell(0).getData()).equals("SER"))
                {
                    modeloTabela.setValueAt("RESTO A PAGAR", i, 0);
                } else
                {
                    modeloTabela.setValueAt("?", i, 0);
                }
            }
            atualizarTotal();

            Util.buscarItemCombo(this.contaOrigem, comboContaOrigem);
            Util.buscarItemCombo(this.contaDestino, comboContaDestino);
        }
    }

    /**
     * Replaces the closing hook; fechar uses it instead of telaAnterior whenever it is non-null.
     */
    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    /**
     * Resets the grid to one blank insertion row before the base fills the named header fields,
     * then reads the two export flags with separate queries. chaves[0] is placed in the SQL
     * unchanged, so it must be the numeric transfer id.
     */
    @Override
    public void inserirValoresCampos()
    {
        modeloTabela.clearRows(false);
        novoItem();
        super.inserirValoresCampos();

        String sql = "select EXPORTADO_FEBRABAN from CONTABIL_TRANSF_RECURSO where ID_TRANSFERE = " + chaves[0];
        String primeiroValor = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);
        // A stored "S" checks the box; anything else leaves it clear.
        checkFebraban.setSelected(Util.extrairStr(primeiroValor).equals("S"));

        String sql1 = "select EXPORTADO_OBN601 from CONTABIL_TRANSF_RECURSO where ID_TRANSFERE = " + chaves[0];
        String primeiroValorObn = acesso.getPrimeiroValorStr(acesso.getConexao(), sql1);
        checkObn601.setSelected(Util.extrairStr(primeiroValorObn).equals("S"));
    }

    /**
     * New ID_TRANSFERE from the data layer's key generator for this table and column.
     */
    private int gerarIdTransferencia()
    {
        return acesso.gerarChave("CONTABIL_TRANSF_RECURSO", "ID_TRANSFERE", "");
    }

    /**
     * Enter moves focus to the component after the window's current focus owner; the form must sit
     * inside a Window, since its top-level ancestor is cast to one.
     */
    private void transferirFocoEnter(char c)
    {
        if (c == KeyEvent.VK_ENTER)
        {
            ((Window) this.getTopLevelAncestor()).getFocusOwner().transferFocus();
        }
    }

    /**
     * Total of VALOR for this transfer's items in the configured órgão and current exercise. It is
     * read back from the database rather than summed from the grid, so unsaved rows do not count,
     * and the inner join with CONTABIL_EMPENHO leaves out items whose commitment row is missing.
     * Example: stored items of 100.00 and 250.50 give 350.50.
     */
    public void atualizarTotal()
    {
        String sql = "select SUM(I.VALOR)\n"
            + "from CONTABIL_TRANSF_RECURSO_ITEM I \n"
            + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n"
            + "where I.ID_TRANSFERE = " + Util.extrairStr(chaves[0]) + " and I.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
            + "and I.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        Vector matriz = acesso.getMatrizPura(sql);
        campoTotal.setValue(Util.extrairDouble(((Object[]) matriz.get(0))[0]));
        // A zero total opens a blank insertion row through novoItem; if a row is still open,
        // novoItem cancels that edit first.
        if (Util.extrairDouble(((Object[]) matriz.get(0))[0]) == 0.00)
        {
            novoItem();
        }
    }

    /**
     * Fills both account combos, then the species combo; the origin list depends on idsContas, so
     * that field must be set before this call.
     */
    private void carregarListas()
    {
        carregarContasOrigem();
        carregarContasDestino();
        preencherEspecies();
    }

    /**
     * The species ids are the TIPO_DESPESA codes that buscarEmpenho expects. Item positions
     * matter, because the species editor listener treats index 2 (EMR) as the previous exercise.
     */
    private void preencherEspecies()
    {
        comboEspecie.addItem(new CampoValor("ORÇAMENTARIO", "EMO"));
        comboEspecie.addItem(new CampoValor("DESPESA EXTRA", "EME"));
        comboEspecie.addItem(new CampoValor("RESTO PAGAR", "EMR"));
    }

    /**
     * Fills the origin combo from the ids in idsContas, limited to active accounts of the session
     * órgão. A new transfer of the two-argument constructor has no ids and lists every active
     * account of the órgão. Each item shows the id, bank, account and resource names, and carries
     * the account id.
     */
    private void carregarContasOrigem()
    {
        // Item text is the id formatted with pattern "0", a dash, then the bank name, account name
        // and resource name. The item id is the plain account id, which onComboOrigemChanged
        // copies into the code field.
        String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME, C.ID_ORGAO FROM CONTABIL_CONTA C\n"
            + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
            + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
            + "where C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
            + (this.idsContas == null ? "" : "and ID_CONTA in (" + this.idsContas + ")")
            + " and ATIVO = 'S' ORDER BY C.ID_CONTA";
        Vector linhas = acesso.getVector(sql);
        comboContaOrigem.removeAllItems();
        for (int i = 0; i < linhas.size(); i++)
        {
            Object[] campos = (Object[]) linhas.get(i);
            comboContaOrigem.addItem(new CampoValor(
                Util.formatar("0", Integer.valueOf(Util.extrairInteiro(campos[0]))) + " - " + Util.extrairStr(campos[3]) + " " + Util.extrairStr(campos[1]) + " " + Util.extrairStr(campos[2]),
                Util.extrairStr(campos[0])));
        }
    }

    private void carregarContasDestino()
    {
        // Destination accounts: active accounts of the configured órgão with TIPO_CONTA 'M' whose
        // resource id starts with the fixed five-character code below. idsContas does not apply
        // here, and items use the same text and id layout as the origin list.
        String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME FROM CONTABIL_CONTA C\n"
            + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
            + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
            + "WHERE substring(C.ID_RECURSO from 1 for 5) = '01110' \n"
            + "and C.TIPO_CONTA = 'M' \n"
            + "and C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ATIVO = 'S' ORDER BY C.ID_CONTA";

        Vector linhas = acesso.getVector(sql);
        comboContaDestino.removeAllItems();
        for (int i = 0; i < linhas.size(); i++)
        {
            Object[] campos = (Object[]) linhas.get(i);
            comboContaDestino.addItem(new CampoValor(
                Util.formatar("0", Integer.valueOf(Util.extrairInteiro(campos[0]))) + " - " + Util.extrairStr(campos[3]) + " " + Util.extrairStr(campos[1]) + " " + Util.extrairStr(campos[2]),
                Util.extrairStr(campos[0])));
        }
    }

    /**
     * Puts the form in read-only mode. A null message disables the Insert, Save, Remove and Change
     * links and the Confirm button without any dialog. Otherwise, without free access, a dialog
     * shows the message and only the Insert and Save links are disabled; with free access the
     * message is shown and nothing is locked.
     */
    public void exibirAviso(String mensagem)
    {
        if (mensagem == null)
        {
            linkInserir.setEnabled(false);
            linkSalvar.setEnabled(false);
            linkRemover.setEnabled(false);
            linkAlterar.setEnabled(false);
            somenteLeitura = true;
            botaoConfirmar.setEnabled(false);
            return;
        } else if (!AccountingDialogs.acessoLivre)
        {
            // The Remove and Change links and the Confirm button stay enabled here, but
            // somenteLeitura still stops removerItem and editarItem.
            JOptionPane.showMessageDialog(this, mensagem + " Modo somente-leitura.", "Informação", JOptionPane.INFORMATION_MESSAGE);
            linkInserir.setEnabled(false);
            linkSalvar.setEnabled(false);
            somenteLeitura = true;
        } else
        {
            Util.mensagemInformacao(mensagem);
        }
    }

    /**
     * Builds a new JTable and model with the seven item columns and wires the shared editors into
     * them. The column order here must match the select order of sqlItens and the fixed indexes (0
     * species through 6 net) used across the class.
     */
    private void montarTabela()
    {
        // NAVEGACAO is set first so that a later novoItem does not try to cancel an edit on a grid
        // that has no rows.
        alterarModo(Modo.NAVEGACAO);
        tabela = new JTable();
        tabela.setFont(new java.awt.Font("Dialog", 0, 11));
        scrollTabela.setViewportView(tabela);
        modeloTabela = new EddyTableModel();

        comboEspecie.setFont(new java.awt.Font("Dialog", 0, 11));
        campoExercicio.setFont(new java.awt.Font("Dialog", 0, 11));
        campoEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        campoNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        campoFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        campoValorEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        campoValorLiquido.setFont(new java.awt.Font("Dialog", 0, 11));

        EddyTableModel.Column column = new EddyTableModel.Column();
        column.setColumn("Espécie");
        column.setAlign(SwingConstants.LEFT);
        column.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(column);

        column = new EddyTableModel.Column();
        column.setColumn("Exercício");
        column.setAlign(SwingConstants.RIGHT);
        column.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(column);

        column = new EddyTableModel.Column();
        column.setColumn("Empenho");
        column.setAlign(SwingConstants.RIGHT);
        column.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(column);

        column = new EddyTableModel.Column();
        column.setColumn("Núm.");
        column.setAlign(SwingConstants.RIGHT);
        column.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(column);

        column = new EddyTableModel.Column();
        column.setColumn("Fornecedor");
        column.setAlign(SwingConstants.LEFT);
        column.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(column);

        column = new EddyTableModel.Column();
        column.setColumn("Valor Empenho");
        column.setAlign(SwingConstants.RIGHT);
        column.setDataType(Types.NUMERIC);
        modeloTabela.addColumn(column);

        column = new EddyTableModel.Column();
        column.setColumn("Valor Líquido");
        column.setAlign(SwingConstants.RIGHT);
        column.setDataType(Types.NUMERIC);
        modeloTabela.addColumn(column);

        tabela.setModel(modeloTabela);

        // One preferred width per column, in column order; the loop indexes this array by column,
        // so it needs as many entries as the model has columns.
        int[] larguras =
        {
            140, 70, 70, 65, 500, 120, 120
        };
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++)
        {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }

        campoValorEmpenho.setSelectAllOnFocus(false);
        campoValorLiquido.setSelectAllOnFocus(false);

        // Wrapping each editor component in a DefaultCellEditor is what registrarListeners relies
        // on, since it casts every column editor back to that class.
        tabela.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(comboEspecie));
        tabela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(campoExercicio));
        tabela.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(campoEmpenho));
        tabela.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(campoNumero));
        tabela.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(campoFornecedor));
        tabela.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(campoValorEmpenho));
        tabela.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(campoValorLiquido));

        // The listeners attach to the editors set just above, so this call has to stay after them.
        registrarListeners();
        prepararEditores();

        campoValorEmpenho.setDecimalFormat("#,##0.00");
        campoValorLiquido.setDecimalFormat("#,##0.00");
    }

    /**
     * Key dispatch for the grid and the commitment editor. Branches are tested in order and the
     * first match wins: Down on the last row in NAVEGACAO adds a row; Up or Down while inserting
     * or editing, with the edited row still selected, saves it; Escape outside NAVEGACAO cancels;
     * Delete in NAVEGACAO removes the selected row; and in NAVEGACAO with rows, any other key
     * apart from Tab, the arrows and Escape opens the selected row for editing. Example: typing a
     * digit on a saved row switches it to ALTERACAO.
     */
    private void tratarTeclaTabela(KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.VK_DOWN && modeloTabela.getRowCount() == tabela.getSelectedRow() + 1 && this.modo == Modo.NAVEGACAO)
        {
            novoItem();
        } else if ((event.getKeyCode() == KeyEvent.VK_DOWN || event.getKeyCode() == KeyEvent.VK_UP) && (this.modo == Modo.INSERCAO || this.modo == Modo.ALTERACAO)
            && this.linhaSelecionada == tabela.getSelectedRow())
        {
            salvarItem();
        } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE && this.modo != Modo.NAVEGACAO)
        {
            cancelarEdicao();
        } else if (this.modo == Modo.NAVEGACAO && event.getKeyCode() == KeyEvent.VK_DELETE && modeloTabela.getRowCount() > 0)
        {
            removerItem();
        } else if (this.modo == Modo.NAVEGACAO && modeloTabela.getRowCount() > 0 && event.getKeyCode() != KeyEvent.VK_TAB && event.getKeyCode() != KeyEvent.VK_UP && event.getKeyCode() != KeyEvent.VK_DOWN && event.getKeyCode() != KeyEvent.VK_ESCAPE && event.getKeyCode() != KeyEvent.VK_LEFT && event.getKeyCode() != KeyEvent.VK_RIGHT)
        {
            editarItem();
        } else if (event.getKeyCode() == KeyEvent.VK_F9)
        {
        }
    }

    /**
     * Looks up the commitment named by the open row's number (column 2) and sub-number (column 3)
     * and fills columns 4 to 6 from it. It runs when either of those editors stops, and does
     * nothing until both cells have text.
     */
    private void atualizarLinhaEmpenho()
    {
        String numeroEmp = Util.extrairStr(modeloTabela.getRow(linhaSelecionada).getCell(2).getData());
        String subEmp = Util.extrairStr(modeloTabela.getRow(linhaSelecionada).getCell(3).getData());
        if (numeroEmp.length() == 0 || subEmp.length() == 0)
        {
            return;
        }

        // The exercise comes from column 1, which the species listener set to the current exercise
        // or the one before it.
        int exercicioLinha = Util.extrairInteiro(modeloTabela.getRow(linhaSelecionada).getCell(1).getData());

        // The species code comes from the species combo's current item, not from the value stored
        // in the cell.
        String[] resultado = buscarEmpenho(numeroEmp, subEmp, ((CampoValor) comboEspecie.getSelectedItem()).getId(), exercicioLinha);
        if (resultado != null)
        {
            // The supplier text is the supplier id padded to five digits, a dash and the name, so
            // id 42 becomes "00042 - " followed by the name. resultado[0] must be numeric, because
            // Integer.parseInt reads it.
            modeloTabela.getRow(linhaSelecionada).getCell(4).setData(Util.formatar("00000", Integer.valueOf(Integer.parseInt(resultado[0]))) + " - " + resultado[1]);
            double aux = 0.00;
            // Columns 5 and 6 are both filled from resultado[2], converted to Brazilian number
            // text.
            modeloTabela.getRow(linhaSelecionada).getCell(5).setData(Util.parseSqlToBrFloat(resultado[2]));
            double valorEmpenho = Util.extrairDouble(resultado[2]);
            modeloTabela.getRow(linhaSelecionada).getCell(6).setData(Util.parseSqlToBrFloat(valorEmpenho));
            // The returned due date is compared with the form date as dd/mm/yyyy text; a
            // difference only warns and does not stop the row.
            if (!Util.parseSqlToBrDate(resultado[4]).equals(campoData.getText()))
            {
                Util.mensagemAlerta("O vencimento " + Util.parseSqlToBrDate(resultado[4]) + " do empenho está diferente da data da OP.");
            }
        } else
        {
            // On a failed lookup, columns 2 to 6 are blanked so the user retypes the number;
            // species and exercise stay.
            modeloTabela.getRow(linhaSelecionada).getCell(6).setData("");
            modeloTabela.getRow(linhaSelecionada).getCell(5).setData("");
            modeloTabela.getRow(linhaSelecionada).getCell(4).setData("");
            modeloTabela.getRow(linhaSelecionada).getCell(3).setData("");
            modeloTabela.getRow(linhaSelecionada).getCell(2).setData("");
        }

        // Notifies the table so the blanked or filled cells repaint.
        modeloTabela.fireTableCellUpdated(linhaSelecionada, 2);
        modeloTabela.fireTableCellUpdated(linhaSelecionada, 3);
        modeloTabela.fireTableCellUpdated(linhaSelecionada, 4);
        modeloTabela.fireTableCellUpdated(linhaSelecionada, 5);
        modeloTabela.fireTableCellUpdated(linhaSelecionada, 6);
    }

    /**
     * Hooks the column editors' stop events and routes keys typed in the grid and in the
     * commitment editor to tratarTeclaTabela.
     */
    private void registrarListeners()
    {
        ((DefaultCellEditor) tabela.getColumnModel().getColumn(0).getCellEditor()).addCellEditorListener(new CellEditorListener()
        {
            @Override
            public void editingStopped(ChangeEvent event)
            {
                // When the species editor stops, the exercise cell follows it: index 2 (EMR) takes
                // the previous exercise and any other index takes the current one. With current
                // exercise N, choosing EMR sets N-1. Cells 2 and 3 are repainted too.
                if (comboEspecie.getSelectedIndex() != 2)
                {
                    modeloTabela.getRow(linhaSelecionada).getCell(1).setData(AccountingDialogs.exercicio);
                } else
                {
                    modeloTabela.getRow(linhaSelecionada).getCell(1).setData(AccountingDialogs.exercicio - 1);
                }

                modeloTabela.fireTableCellUpdated(linhaSelecionada, 1);
                modeloTabela.fireTableCellUpdated(linhaSelecionada, 2);
                modeloTabela.fireTableCellUpdated(linhaSelecionada, 3);
            }

            @Override
            public void editingCanceled(ChangeEvent event)
            {
            }
        });

        comboEspecie.registerKeyboardAction(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        ((DefaultCellEditor) tabela.getColumnModel().getColumn(1).getCellEditor()).addCellEditorListener(new CellEditorListener()
        {
            @Override
            public void editingStopped(ChangeEvent event)
            {
            }

            @Override
            public void editingCanceled(ChangeEvent event)
            {
            }
        });

        ((DefaultCellEditor) tabela.getColumnModel().getColumn(2).getCellEditor()).addCellEditorListener(new CellEditorListener()
        {
            @Override
            public void editingStopped(ChangeEvent event)
            {
                // Stopping the number editor (column 2) or the sub-number editor (column 3)
                // triggers the commitment lookup for the open row.
                atualizarLinhaEmpenho();
            }

            @Override
            public void editingCanceled(ChangeEvent event)
            {
            }
        });

        ((DefaultCellEditor) tabela.getColumnModel().getColumn(3).getCellEditor()).addCellEditorListener(new CellEditorListener()
        {
            @Override
            public void editingStopped(ChangeEvent event)
            {
                atualizarLinhaEmpenho();
            }

            @Override
            public void editingCanceled(ChangeEvent event)
            {
            }
        });

        ((DefaultCellEditor) tabela.getColumnModel().getColumn(3).getCellEditor()).addCellEditorListener(new CellEditorListener()
        {
            @Override
            public void editingStopped(ChangeEvent event)
            {
            }

            @Override
            public void editingCanceled(ChangeEvent event)
            {
            }
        });

        ((DefaultCellEditor) tabela.getColumnModel().getColumn(4).getCellEditor()).addCellEditorListener(new CellEditorListener()
        {
            @Override
            public void editingStopped(ChangeEvent event)
            {
            }

            @Override
            public void editingCanceled(ChangeEvent event)
            {
            }
        });

        ((DefaultCellEditor) tabela.getColumnModel().getColumn(5).getCellEditor()).addCellEditorListener(new CellEditorListener()
        {
            @Override
            public void editingStopped(ChangeEvent event)
            {
            }

            @Override
            public void editingCanceled(ChangeEvent event)
            {
            }
        });

        // Keys pressed inside the commitment editor go through the same dispatch as the grid, so
        // Up, Down and Escape save or cancel while the number is being typed.
        campoEmpenho.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent event)
            {
                tratarTeclaTabela(event);
            }
        });

        tabela.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent event)
            {
                tratarTeclaTabela(event);
            }
        });
    }

    private void prepararEditores()
    {
    }

    // retorna id do fornecedor, nome, soma das retencoes, valor e vencimento
    private String[] buscarEmpenho(String numeroEmpenho, String subempenho, String tipoDespesa, int exercicio)
    {
        // Checks the typed numbers, turns the species code into the stored TIPO_DESPESA, and
        // queries the commitment in the configured órgão. It resets adiantamento and, on a hit,
        // sets idEmpenho, adiantamento and exercicioEmpenho from the first result row. A miss, or
        // a number or sub-number that is not an integer, shows a message and returns null.
        String[] resultado = new String[5];
        String tipo = "";
        String tipo2 = "";
        String sql = "";

        // Tratar numeroEmpenho e subempenho
        try
        {
            // The number is only checked for being an integer; the original text is what goes into
            // the SQL.
            Integer.parseInt(numeroEmpenho);
            tipo = tipoDespesa;
            tipo2 = "";
        } catch (NumberFormatException e)
        {
            Util.mensagemAlerta("Digite um número válido para o empenho!");
            return null;
        }

        int subNumero;
        try
        {
            subNumero = Integer.parseInt(subempenho);
        } catch (NumberFormatException e)
        {
            Util.mensagemAlerta("Digite um subempenho válido!");
            return null;
        }

        // adaptar para subempenho
        if (subempenho == null || subempenho.equals(""))
        {
            subempenho = "0";
        }
        // A positive sub-number swaps the base code for its S-prefixed code: EMO becomes SEO, EME
        // becomes SEE and EMR becomes SER. For EME, tipo2 names the rows whose values are added in
        // the query: SEA for a positive sub-number and EEA for sub-number 0. Example: number 15,
        // sub-number 2 and species EME query TIPO_DESPESA 'SEE' and add the 'SEA' rows with the
        // same number and sub-number.
        if (subNumero > 0 && tipo.equals("EMO"))
        {
            tipoDespesa = "SEO";
        } else if (subNumero > 0 && tipo.equals("EME"))
        {
            tipoDespesa = "SEE";
            tipo2 = "SEA";
        } else if (subNumero > 0 && tipo.equals("EMR"))
        {
            tipoDespesa = "SER";
        } else if (subNumero == 0 && tipo.equals("EME"))
        {
            tipo2 = "EEA";
        }

        // EME is read from CONTABIL_EMPENHO itself. Its value is E.VALOR plus the sum of rows of
        // type tipo2 with the same number, sub-number, órgão and exercise, or plus 0.00 when there
        // are none. The due date comes from the commitment.
        if (tipo.equals("EME"))
        {
            sql = "SELECT F.ID_FORNECEDOR, F.NOME, (SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = E.ID_REGEMPENHO), "
                + "E.VALOR + COALESCE((SELECT SUM(E2.VALOR) FROM CONTABIL_EMPENHO E2 "
                + "WHERE E2.ID_EMPENHO = E.ID_EMPENHO AND E2.NUMERO = E.NUMERO AND E2.ID_ORGAO = E.ID_ORGAO "
                + "AND E2.ID_EXERCICIO = E.ID_EXERCICIO AND TIPO_DESPESA = " + Util.quotarStr(tipo2) + "), 0.00)"
                + ", E.ID_REGEMPENHO, E.ID_EXERCICIO, E.VENCIMENTO, E.ADIANTAMENTO"
                + " FROM CONTABIL_EMPENHO E "
                + " INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                + " WHERE E.ID_EMPENHO = " + numeroEmpenho + " AND E.NUMERO = " + subempenho + " AND E.ID_EXERCICIO = " + exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa);
        } else
        {
            // Other species are read through CONTABIL_LIQUIDACAO with L.ANULACAO = 'N', so a
            // commitment without such a row is reported as not found. Its value is the sum of rows
            // with ANULACAO 'N' plus the sum with 'S' (0.00 when there are none), and the due date
            // comes from the liquidation row. When several rows match, only the first is used
            // below.
            sql = "SELECT F.ID_FORNECEDOR, F.NOME, (SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = L.ID_REGEMPENHO), "
                + "(SELECT SUM(L2.VALOR) FROM CONTABIL_LIQUIDACAO L2 WHERE L2.ID_REGEMPENHO = L.ID_REGEMPENHO AND L2.ANULACAO = 'N') + "
                + "COALESCE((SELECT SUM(L2.VALOR) FROM CONTABIL_LIQUIDACAO L2 WHERE L2.ID_REGEMPENHO = L.ID_REGEMPENHO AND L2.ANULACAO = 'S'), 0.00)"
                + ", E.ID_REGEMPENHO, E.ID_EXERCICIO, L.VENCIMENTO, E.ADIANTAMENTO FROM CONTABIL_LIQUIDACAO L "
                + " INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + " INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                + " WHERE E.ID_EMPENHO = " + numeroEmpenho + " AND E.NUMERO = " + subempenho + " AND E.ID_EXERCICIO = " + exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + " AND L.ANULACAO = 'N'";
        }

        System.out.println(sql);
        Vector matriz = acesso.getMatrizPura(sql);

        // Cleared before the query so that a failed lookup does not keep the flag of an earlier
        // commitment.
        adiantamento = false;
        if (matriz.size() > 0)
        {
            idEmpenho = Util.extrairStr(((Object[]) matriz.get(0))[4]);
            adiantamento = Util.extrairStr(((Object[]) matriz.get(0))[7]).equals("S");
            exercicioEmpenho = Util.extrairInteiro(((Object[]) matriz.get(0))[5]);

            resultado[0] = Util.extrairStr(((Object[]) matriz.get(0))[0]);
            resultado[1] = Util.extrairStr(((Object[]) matriz.get(0))[1]);
            resultado[2] = Util.extrairStr(((Object[]) matriz.get(0))[2]);
            resultado[3] = Util.extrairStr(((Object[]) matriz.get(0))[3]);
            resultado[4] = Util.extrairStr(((Object[]) matriz.get(0))[6]);

            return resultado;
        } else
        {
            JOptionPane.showMessageDialog(this, "Empenho não localizado ou não liquidado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return null;
        }
    }

    /**
     * Reloads the grid from the database: sqlItens filtered by this transfer's id and ordered by
     * ID_REGEMPENHO, with a fresh cacheItens that preencherGrid fills alongside the rows. The
     * extra órgão and exercise filters repeat those already in sqlItens.
     */
    public void carregarItens()
    {
        String sql = sqlItens + " AND IO.ID_TRANSFERE = " + this.idTransfere + " AND IO.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND IO.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY IO.ID_REGEMPENHO";
        cacheItens = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, modeloTabela, sql, colunasChave, cacheItens);
        formatarLinhas();
    }

    /**
     * Converts raw database values into display text. The number is padded to six digits and the
     * sub-number to three, so 15 and 2 show as "000015" and "002", and the two values become
     * Brazilian number text. It ends with one full data-change event.
     */
    private void formatarLinhas()
    {
        for (int i = 0; i < modeloTabela.getRowCount(); i++)
        {
            Object empenho = modeloTabela.getCellAt(i, 2).getData();
            modeloTabela.setValueAt(Util.formatar("000000", Util.extrairInteiro(empenho)), i, 2);
            Object numero = modeloTabela.getCellAt(i, 3).getData();
            modeloTabela.setValueAt(Util.formatar("000", Util.extrairInteiro(numero)), i, 3);
            Object retencao = modeloTabela.getCellAt(i, 5).getData();
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(retencao), i, 5);
            Object liquido = modeloTabela.getCellAt(i, 6).getData();
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(liquido), i, 6);
        }
        modeloTabela.fireTableDataChanged();
    }

    /**
     * In INSERCAO or ALTERACAO, removing means abandoning the edit. In NAVEGACAO it asks for
     * confirmation, then deletes the item whose key sits in cacheItens at the selected index; on
     * success the cache entry goes and the total is re-read.
     */
    private void removerItem()
    {
        int indice = -1;
        if (somenteLeitura)
        {
            return;
        }

        if (this.modo == Modo.INSERCAO || this.modo == Modo.ALTERACAO)
        {
            cancelarEdicao();
            return;
        } else
        {
            String[] opcoes =
            {
                "Sim", "Não"
            };
            int opcao = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
                "Confirmação",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, opcoes, opcoes[0]);
            if (opcao != JOptionPane.YES_OPTION)
            {
                return;
            }

            // The table selection decides which item is deleted, and cacheItens must hold a key at
            // that index.
            indice = tabela.getSelectedRow();
            String[] linha = (String[]) this.cacheItens.get(indice);

            String sql = "DELETE FROM CONTABIL_TRANSF_RECURSO_ITEM WHERE ID_REGEMPENHO = " + linha[0] + " AND ID_ORGAO = " + linha[1] + " AND ID_EXERCICIO = " + linha[2] + " AND ID_TRANSFERE = " + linha[3];
            System.out.println("SQL para remover item: " + sql);

            if (acesso.executarSQL(sql))
            {
                cacheItens.remove(indice);
                atualizarTotal();
            } else
            {
                Util.erro("Falha ao remover item.", acesso.getUltimaMensagem());
            }
        }

        // editCellAt(-1, -1) asks any active cell editor to stop and starts none, so no editor
        // still points at the row that is about to leave.
        tabela.editCellAt(-1, -1);
        modeloTabela.removeRow(indice);
        modeloTabela.fireTableRowsDeleted(indice, indice);
        alterarModo(Modo.NAVEGACAO);

        // The grid keeps at least one row: removing the last one opens a blank insertion row.
        if (modeloTabela.getRowCount() == 0)
        {
            novoItem();
        }
    }

    /**
     * Opens the selected row for change. A copy of its cells goes to linhaOriginal for
     * cancelarEdicao; the row becomes editable except column 4, gets the change colour, and the
     * mode becomes ALTERACAO. idEmpenho is loaded from the row's cached key, so validation and the
     * UPDATE start from the stored commitment.
     */
    private void editarItem()
    {
        if (somenteLeitura)
        {
            return;
        }

        if (tabela.getSelectedRow() != -1)
        {
            EddyTableModel.Row row = modeloTabela.getRow(linhaSelecionada = tabela.getSelectedRow());
            // salvar o conteudo da linha original
            // em caso de cancelar ser pressionado
            linhaOriginal = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++)
            {
                linhaOriginal.setCellData(i, row.getCell(i).getData());
            }

            campoEmpenho.setText(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 1)));
            campoFornecedor.setText(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 2)));
            campoValorEmpenho.setText(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 4)));
            campoValorLiquido.setText(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 5)));

            row.setRowEditable(true);
            bloquearNumeroEmpenho(row);
            row.setRowForeground(CorTabela.CorAlteracao);
            tabela.setEditingRow(linhaSelecionada);
            this.corOriginal = row.getCell(0).getForeground();

            alterarModo(Modo.ALTERACAO);
            tabela.requestFocus(); // dar foco na tabela
            // pegar o id empenho em caso de alteração
            idEmpenho = ((String[]) cacheItens.get(linhaSelecionada))[0];
        } else
        {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * The single place where the grid mode changes; the switch performs no action for any mode.
     */
    private void alterarModo(Modo novoModo)
    {
        modo = novoModo;
        switch (novoModo)
        {
            case INSERCAO:
            case ALTERACAO:
            case NAVEGACAO:
                break;
        }
    }

    /**
     * Ends the edit in progress. A row still being inserted (INSERCAO) is removed. An edited row
     * gets its copied values and colour back. In NAVEGACAO nothing is done.
     */
    private void cancelarEdicao()
    {
        if (this.modo == Modo.NAVEGACAO)
        {
            return;
        }
        // editCellAt(-1, -1) makes JTable stop the active cell editor and start none, so typed
        // text is settled before the row is removed or restored.
        tabela.editCellAt(-1, -1);

        // Any mode other than ALTERACAO reaching this point is INSERCAO: the row was never saved,
        // so it just leaves the grid and has no cacheItens entry to drop.
        if (this.modo != Modo.ALTERACAO)
        {
            modeloTabela.removeRow(linhaSelecionada);
            modeloTabela.fireTableDataChanged();
        } else
        {
            EddyTableModel.Row row = modeloTabela.getRow(linhaSelecionada);
            for (int i = 0; i < linhaOriginal.getCellCount(); i++)
            {
                row.setCellData(i, linhaOriginal.getCell(i).getData());
            }
            row.setRowEditable(false);
            row.setRowForeground(this.corOriginal);
            modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        }

        alterarModo(Modo.NAVEGACAO);
        // Keeps at least one row in the grid.
        if (modeloTabela.getRowCount() == 0)
        {
            novoItem();
        }
    }

    /**
     * Appends a blank row and opens it for insertion. An unfinished edit is cancelled first, which
     * drops an unsaved row or restores an edited one.
     */
    private void novoItem()
    {
        if (somenteLeitura)
        {
            return;
        }

        if (modo != Modo.NAVEGACAO)
        {
            cancelarEdicao();
        }

        final EddyTableModel.Row row = modeloTabela.addRow();
        // campoEmpenho is cleared because aposInserir and aposAlterar use its text to choose
        // between saving and cancelling the open row.
        campoEmpenho.setText("");
        linhaSelecionada = modeloTabela.getRowCount() - 1;
        modeloTabela.fireTableRowsInserted(linhaSelecionada, linhaSelecionada);
        row.setRowEditable(true);
        corOriginal = null;
        bloquearNumeroEmpenho(row);
        row.setRowForeground(CorTabela.CorInsercao);

        // The new row is selected and marked as editing, so tratarTeclaTabela's "edited row still
        // selected" test holds for it.
        tabela.setRowSelectionInterval(linhaSelecionada, linhaSelecionada);
        tabela.setEditingRow(linhaSelecionada);

        // Focus ends on the table, so keys reach its key listener.
        alterarModo(Modo.INSERCAO);
        comboEspecie.requestFocus();
        tabela.requestFocus();
    }

    /**
     * True when any item, in any transfer, already points at this ID_REGEMPENHO. The check is
     * skipped in ALTERACAO, where the row's own stored item would otherwise match.
     */
    private boolean empenhoJaTransferido(int idRegEmpenho)
    {
        if (modo == Modo.ALTERACAO)
        {
            return false;
        }

        String sql = "SELECT COUNT(I.ID_TRANSFERE)"
            + "FROM CONTABIL_TRANSF_RECURSO_ITEM I "
            + "WHERE I.ID_REGEMPENHO = " + idRegEmpenho;
        Vector matriz = acesso.getMatrizPura(sql);
        if (Util.extrairInteiro(((Object[]) matriz.get(0))[0]) <= 0)
        {
            return false;
        }
        return true;
    }

    /**
     * True only when the commitment's DATA is strictly later than the form date; the same day, or
     * no commitment row, gives false.
     */
    private boolean empenhoPosteriorOP(int idRegEmpenho, int idExercicio)
    {
        String sql = "SELECT DATA FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + idRegEmpenho + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + idExercicio;
        Vector matriz = acesso.getMatrizPura(sql);
        if (!matriz.isEmpty())
        {
            return Util.extrairDate(((Object[]) matriz.get(0))[0]).getTime() > Util.extrairDate(campoData.getText()).getTime();
        }
        return false;
    }

    /**
     * Checks the open row before saving. The chained checks stop at the first failure, each with
     * its own dialog, in this order: an origin account is selected, species text is present, the
     * supplier cell is filled by a lookup, the commitment is not in another transfer, the
     * commitment date is not after the form date, and an advance commitment is registered as an
     * advance. The final column-2 check runs apart from the chain.
     */
    private boolean validarItem()
    {
        boolean valido = true;
        int numEmpenho;
        try
        {
            // idEmpenho comes from the last lookup or from the edited row's cache key; without a
            // numeric value nothing else is checked.
            numEmpenho = Integer.parseInt(this.idEmpenho);
        } catch (NumberFormatException e)
        {
            Util.mensagemAlerta("Selecione um empenho!");
            return false;
        }
        EddyTableModel.Row row = modeloTabela.getRow(linhaSelecionada);

        if (comboContaOrigem.getSelectedIndex() == -1)
        {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma conta bancaria!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 0)).length() == 0)
        {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma espécie!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (Util.extrairStr(row.getCell(4).getData()).equals(""))
        {
            JOptionPane.showMessageDialog(this, "É necessário digitar o número do empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (empenhoJaTransferido(numEmpenho))
        {
            // Fetches one transfer that already holds the commitment, only to name it in the
            // message.
            String sql = "SELECT I.ID_TRANSFERE "
                + "FROM CONTABIL_TRANSF_RECURSO_ITEM I "
                + "WHERE I.ID_REGEMPENHO = " + numEmpenho;
            EddyDataSource.Query rs = acesso.newQuery(sql);
            String idTransfere = "";
            if (rs.next())
            {
                idTransfere = rs.getString("ID_TRANSFERE");
            }
            JOptionPane.showMessageDialog(this, "Empenho já transferido na transferência " + idTransfere + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (empenhoPosteriorOP(numEmpenho, exercicioEmpenho))
        {
            JOptionPane.showMessageDialog(this, "Data do empenho superior a data da ordem de pagamento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (adiantamento && !temAdiantamento(numEmpenho))
        {
            JOptionPane.showMessageDialog(null, "O empenho  esta marcado como adiantamento e não consta no cadastro de adiantamentos!\n Clique em OK para continuar.", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        }
        // This check runs even after an earlier one failed, so a second alert can follow the
        // first.
        try
        {
            Integer.parseInt(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 2)));
        } catch (NumberFormatException e)
        {
            Util.mensagemAlerta("Selecione um empenho!");
            valido = false;
        }
        return valido;
    }

    /**
     * True when CONTABIL_ADIANTAMENTO has at least one row for the commitment.
     */
    private boolean temAdiantamento(Integer idRegEmpenho)
    {
        String sql = "select count(ID_ADIANTAMENTO) from CONTABIL_ADIANTAMENTO where ID_REGEMPENHO = " + idRegEmpenho;
        Vector matriz = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) matriz.get(0))[0]) > 0.00;
    }

    /**
     * Writes the open row to CONTABIL_TRANSF_RECURSO_ITEM, with an INSERT in INSERCAO and an
     * UPDATE in ALTERACAO. It then re-reads the total and returns the row to plain navigation
     * colours.
     */
    private void salvarItem()
    {
        if (somenteLeitura)
        {
            return;
        }
        // Stops the active cell editor so its text reaches the model first; with no active editor,
        // getCellEditor returns null and the resulting exception is swallowed.
        try
        {
            tabela.getCellEditor().stopCellEditing();
        } catch (Exception e)
        {
        }
        if (!validarItem())
        {
            return;
        }
        String sql = null;
        // Retention and net are read from the grid's Brazilian-formatted text in columns 5 and 6.
        double retencao = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 5)));
        double valor = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 6)));

        // The item key is the commitment, órgão, exercise and the transfer id in chaves[0], which
        // holds the id generated by camposExtrasInserir once that method has run.
        if (modo == Modo.INSERCAO)
        {
            sql = "INSERT INTO CONTABIL_TRANSF_RECURSO_ITEM \n"
                + "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR)"
                + " VALUES (" + idEmpenho + ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "," + AccountingDialogs.exercicio + ", "
                + Util.extrairInteiro(chaves[0]) + ", " + retencao + ", "
                + valor + ")";
            System.out.println("SQL para inserir item ordem: " + sql);

            // guarda a chave do item para poder remove-lo ou altera-lo depois
            String[] registro = new String[this.colunasChave.length];
            // The new key is inserted into cacheItens at the row's index, which keeps the cache
            // aligned with the grid rows.
            registro[0] = idEmpenho + "";
            registro[1] = AccountingDialogs.ConfigData.idOrgao;
            registro[2] = AccountingDialogs.exercicio + "";
            registro[3] = Util.extrairStr(chaves[0]);
            cacheItens.add(linhaSelecionada, registro);
        } else if (modo == Modo.ALTERACAO)
        {
            // The WHERE clause uses the old commitment id from the cache, because the UPDATE can
            // move the item to another commitment through SET ID_REGEMPENHO.
            String[] registro = (String[]) this.cacheItens.get(linhaSelecionada);
            sql = "UPDATE CONTABIL_TRANSF_RECURSO_ITEM SET ID_REGEMPENHO = " + idEmpenho + ","
                + " VL_RETENCAO = " + retencao + ","
                + " VALOR = " + valor
                + " WHERE ID_REGEMPENHO = " + registro[0]
                + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND ID_TRANSFERE = " + Util.extrairInteiro(chaves[0]);

            // The cached array is then rewritten in place with the new commitment id.
            registro[0] = idEmpenho + "";
            registro[1] = AccountingDialogs.ConfigData.idOrgao;
            registro[2] = AccountingDialogs.exercicio + "";
            registro[3] = Util.extrairStr(chaves[0]);

            this.cacheItens.set(linhaSelecionada, registro);
            System.out.println("SQL para alterar item: " + sql);
        }
        // executarSQLDireto reports failure as false; the error is shown with the data layer's
        // last message.
        if (!acesso.executarSQLDireto(sql))
        {
            Util.erro("Falha ao salvar item.", acesso.getUltimaMensagem());
        }
        atualizarTotal();

        // Back to a read-only row with default colours.
        EddyTableModel.Row row = modeloTabela.getRow(linhaSelecionada);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
        alterarModo(Modo.NAVEGACAO);
    }

    /**
     * For a transfer opened as new, deletes the header row with the id in chaves[0]; it then
     * closes through fechar in every case.
     */
    private void cancelarTransferencia()
    {
        if (emInsercao && chaves != null)
        {
            String sql = "DELETE FROM CONTABIL_TRANSF_RECURSO WHERE ID_TRANSFERE = " + Util.extrairInteiro(chaves[0]);
            if (!acesso.executarSQL(sql))
            {
                Util.erro("Falha ao cancelar transferencia de recurso.", acesso.getUltimaMensagem());
            }
        }
        fechar();
    }

    /**
     * An empty order field is accepted; otherwise the count of matching orders in the configured
     * órgão and current exercise must be non-zero.
     */
    private boolean ordemExiste()
    {
        if (campoOrdemPagto.getText().trim().isEmpty())
        {
            return true;
        }

        String sql = "select count(1) from CONTABIL_ORDEM_PAGTO where ID_ORDEM = " + Util.parseSqlInt(campoOrdemPagto.getText())
            + " and ID_ORGAO = " + Util.parseSqlStr(AccountingDialogs.ConfigData.idOrgao) + " and ID_EXERCICIO = " + AccountingDialogs.exercicio;
        if (acesso.getPrimeiroValorInt(acesso.getConexao(), sql) == 0)
        {
            return false;
        }
        return true;
    }

    /**
     * Returns false at the first failed header check, in this order: the date (dataValida shows
     * its own alert), the payment order, and a non-empty origin code. The destination is not
     * checked.
     */
    @Override
    public boolean salvar()
    {
        boolean valido = true;
        if (!dataValida())
        {
            valido = false;
        } else if (!ordemExiste())
        {
            Util.mensagemAlerta("OP não existe!");
            valido = false;
        } else if (campoContaOrigem.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(this, "É necessário digitar conta de origem!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        }
        return valido;
    }

    /**
     * Accepts the form date when it parses. Without free access, its year must equal the current
     * exercise and its month must equal PeriodKey.month; with exercise N, a date in N-1 is
     * rejected. A parse failure of any kind shows an invalid-date dialog.
     */
    private boolean dataValida()
    {
        try
        {
            Date data = Util.parseBrStrToDate(campoData.getText());
            if (AccountingDialogs.acessoLivre)
            {
                return true;
            }

            if (Util.getAno(data) != AccountingDialogs.exercicio)
            {
                Util.mensagemAlerta("O ano da data deve ser o mesmo do exercício utilizado no sistema.");
                return false;
            }

            if (Util.getMes(data) != AccountingDialogs.PeriodKey.month)
            {
                Util.mensagemAlerta("O mês da data deve ser o mesmo utilizado no sistema.");
                return false;
            }

            return true;
        } catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
    }

    /**
     * Override of the base hook aposInserir: a row still open in the grid is saved, or cancelled
     * when the commitment editor is empty.
     */
    @Override
    public void aposInserir()
    {
        if (modo == Modo.INSERCAO || modo == Modo.ALTERACAO)
        {
            if (campoEmpenho.getText().length() == 0)
            {
                cancelarEdicao();
            } else
            {
                salvarItem();
            }
        }
    }

    /**
     * Same rule as aposInserir, under the name aposAlterar.
     */
    public void aposAlterar()
    {
        if (modo == Modo.INSERCAO || modo == Modo.ALTERACAO)
        {
            if (campoEmpenho.getText().length() == 0)
            {
                cancelarEdicao();
            } else
            {
                salvarItem();
            }
        }
    }

    /**
     * Column 4 (supplier) is filled by the lookup rather than typed, so it is the cell locked on
     * an open row.
     */
    private void bloquearNumeroEmpenho(EddyTableModel.Row row)
    {
        row.getCell(4).setEditable(false);
    }

    /**
     * Balance up to the form date within the current exercise: the sum of 'D' movements minus the
     * sum of 'R' movements of the account. Example: debits of 1000.00 and credits of 250.25 give
     * 749.75. The result passes through Brazilian text and back to a double.
     */
    private double calcularSaldoConta(int idConta, String idOrgao)
    {
        String dataLimite = Util.parseSqlDate(campoData.getText());
        String sqlDebitos = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO "
            + "WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
            + " AND ESPECIE = 'D' AND ID_CONTA = " + idConta
            + " AND DATA <= " + dataLimite;
        Vector matriz = acesso.getVector(sqlDebitos);
        double debitos = Util.extrairDouble(((Object[]) matriz.get(0))[0]);

        String sqlCreditos = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO "
            + "WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
            + " AND ESPECIE = 'R' AND ID_CONTA = " + idConta
            + " AND DATA <= " + dataLimite;
        matriz = acesso.getVector(sqlCreditos);
        double creditos = Util.extrairDouble(((Object[]) matriz.get(0))[0]);

        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat((debitos - creditos)));
    }

    /**
     * Public setters for the open row's species, exercise, number and sub-number cells;
     * linhaSelecionada must point at an existing row.
     */
    public void definirEspecie(int indice)
    {
        modeloTabela.setValueAt(comboEspecie.getItemAt(indice), linhaSelecionada, 0);
    }

    public void definirExercicio(int exercicio)
    {
        modeloTabela.setValueAt(exercicio, linhaSelecionada, 1);
    }

    public void definirEmpenho(int empenho)
    {
        modeloTabela.setValueAt(empenho, linhaSelecionada, 2);
    }

    public void definirNumero(int numero)
    {
        modeloTabela.setValueAt(numero, linhaSelecionada, 3);
    }

    /**
     * Closes through callback when it is set, otherwise through telaAnterior, so one of them must
     * be non-null.
     */
    @Override
    public void fechar()
    {
        if (callback != null)
        {
            callback.acao();
        } else
        {
            telaAnterior.close();
        }
    }

    /**
     * Extra columns for the header insert. A fresh ID_TRANSFERE is generated on every call, and
     * the base key and the items' key (chaves) are updated to match, with the órgão quoted for
     * SQL.
     */
    public CampoValor[] camposExtrasInserir()
    {
        // Columns added to the header INSERT: the new id, the current exercise, the órgão and the
        // login as OPERADOR.
        CampoValor[] valores = new CampoValor[4];
        idTransfere = gerarIdTransferencia();
        valores[0] = new CampoValor(idTransfere + "", "ID_TRANSFERE");
        valores[1] = new CampoValor(AccountingDialogs.exercicio + "", "ID_EXERCICIO");
        valores[2] = new CampoValor(AccountingDialogs.ConfigData.idOrgao, "ID_ORGAO");
        valores[3] = new CampoValor(AccountingDialogs.RefData.login, "OPERADOR");
        // The key arrays receive the órgão already quoted for SQL, unlike the raw value in
        // valores[2]. salvarItem, atualizarTotal and cancelarTransferencia read the transfer id
        // from chaves[0].
        this.setChaveValor(new String[]
        {
            idTransfere + "", AccountingDialogs.exercicio + "", Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
        });
        this.chaves = new String[]
        {
            idTransfere + "", AccountingDialogs.exercicio + "", Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
        };
        return valores;
    }

    /**
     * Extra columns for the header UPDATE. A new transfer gets none. An existing one whose base
     * key id is negative gets a fresh ID_TRANSFERE and nothing else; otherwise the three flags go
     * as "S" or "N". Example: with only Baixado checked, the result is BAIXADO = S,
     * EXPORTADO_FEBRABAN = N and EXPORTADO_OBN601 = N.
     */
    public CampoValor[] camposExtrasSalvar()
    {
        if (!isInsercao())
        {
            // The base key id must be an integer, because Integer.parseInt throws otherwise.
            if (Integer.parseInt(super.getChaveValor()[0]) < 0)
            {
                CampoValor[] valores = new CampoValor[1];
                idTransfere = gerarIdTransferencia();
                valores[0] = new CampoValor(idTransfere + "", "ID_TRANSFERE");
                return valores;
            }
            CampoValor[] valores = new CampoValor[3];
            if (checkBaixado.isSelected())
            {
                valores[0] = new CampoValor("S", "BAIXADO");
            } else
            {
                valores[0] = new CampoValor("N", "BAIXADO");
            }

            if (checkFebraban.isSelected())
            {
                valores[1] = new CampoValor("S", "EXPORTADO_FEBRABAN");
            } else
            {
                valores[1] = new CampoValor("N", "EXPORTADO_FEBRABAN");
            }

            if (checkObn601.isSelected())
            {
                valores[2] = new CampoValor("S", "EXPORTADO_OBN601");
            } else
            {
                valores[2] = new CampoValor("N", "EXPORTADO_OBN601");
            }

            return valores;
        } else
        {
            return null;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Definicao dos componentes">
    private void initComponents()
    {

        // Components whose name equals a header column (DATA, ID_CONTA_ORIGEM, ID_CONTA_DESTINO,
        // ID_ORDEM) are the ones matched to that column; the code fields, balances and links get
        // empty names.
        scrollTabela = new JScrollPane();
        botaoConfirmar = new JButton();
        painelCampos = new JPanel();
        labelData = new JLabel();
        campoData = new EddyFormattedTextField();
        labelOrigem = new JLabel();
        campoContaOrigem = new EddyFormattedTextField();
        comboContaOrigem = new JComboBox();
        campoSaldoOrigem = new EddyNumericField();
        labelDestino = new JLabel();
        campoContaDestino = new EddyFormattedTextField();
        comboContaDestino = new JComboBox();
        campoSaldoDestino = new EddyNumericField();
        labelTransferencia = new JLabel();
        campoNumeroTransf = new EddyNumericField();
        labelOrdem = new JLabel();
        campoOrdemPagto = new EddyNumericField();
        linkInserir = new EddyLinkLabel();
        linkAlterar = new EddyLinkLabel();
        linkSalvar = new EddyLinkLabel();
        linkCancelar = new EddyLinkLabel();
        linkRemover = new EddyLinkLabel();
        labelTotal = new JLabel();
        campoTotal = new EddyNumericField();
        botaoCancelar = new JButton();
        linkAjuda = new EddyLinkLabel();
        checkFebraban = new JCheckBox();
        checkBaixado = new JCheckBox();
        checkObn601 = new JCheckBox();

        setBackground(new Color(255, 255, 255));

        scrollTabela.setBackground(new java.awt.Color(250, 250, 250));

        botaoConfirmar.setBackground(new java.awt.Color(250, 250, 250));
        botaoConfirmar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        botaoConfirmar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/edit.png"))); // NOI18N
        botaoConfirmar.setMnemonic('F');
        botaoConfirmar.setText("Confirmar");
        botaoConfirmar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                confirmar(evt);
            }
        });

        painelCampos.setBackground(new Color(255, 255, 255));
        painelCampos.setOpaque(false);

        labelData.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelData.setText("Data:");

        campoData.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        campoData.setMask("##/##/####");
        // The date is typed as dd/mm/yyyy through the mask; dataValida, calcularSaldoConta and the
        // lookup's due-date warning all read this text.
        campoData.setName("DATA"); // NOI18N

        labelOrigem.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelOrigem.setText("Origem:");

        campoContaOrigem.setForeground(new java.awt.Color(0, 70, 213));
        campoContaOrigem.setFont(new java.awt.Font("Dialog", 0, 11));
        // The typed code field has an empty name; the combo named ID_CONTA_ORIGEM carries the
        // column value.
        campoContaOrigem.setName(""); // NOI18N
        campoContaOrigem.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent evt)
            {
                onFocusGainedOrigem(evt);
            }

            public void focusLost(FocusEvent evt)
            {
                onFocusLostOrigem(evt);
            }
        });
        campoContaOrigem.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                onKeyPressedOrigem(evt);
            }

            // The filter runs on key release, when the field text already includes the typed
            // character.
            public void keyReleased(KeyEvent evt)
            {
                atualizarContaOrigem(evt);
            }
        });

        comboContaOrigem.setBackground(new Color(254, 254, 254));
        comboContaOrigem.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        comboContaOrigem.setForeground(new java.awt.Color(0, 70, 213));
        comboContaOrigem.setName("ID_CONTA_ORIGEM"); // NOI18N
        comboContaOrigem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onComboOrigemChanged(evt);
            }
        });
        comboContaOrigem.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                onComboOrigemKey(evt);
            }
        });

        // The balance fields are display-only: not editable and skipped by focus traversal.
        campoSaldoOrigem.setEditable(false);
        campoSaldoOrigem.setForeground(new java.awt.Color(0, 70, 213));
        campoSaldoOrigem.setFocusable(false);
        campoSaldoOrigem.setName(""); // NOI18N

        labelDestino.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelDestino.setText("Destino:");

        campoContaDestino.setForeground(new java.awt.Color(0, 153, 0));
        campoContaDestino.setFont(new java.awt.Font("Dialog", 0, 11));
        campoContaDestino.setName(""); // NOI18N
        campoContaDestino.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent evt)
            {
                onFocusGainedDestino(evt);
            }

            public void focusLost(FocusEvent evt)
            {
                onFocusLostDestino(evt);
            }
        });
        campoContaDestino.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                onKeyPressedDestino(evt);
            }

            public void keyReleased(KeyEvent evt)
            {
                atualizarContaDestino(evt);
            }
        });

        comboContaDestino.setBackground(new Color(254, 254, 254));
        comboContaDestino.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        comboContaDestino.setForeground(new java.awt.Color(0, 153, 0));
        comboContaDestino.setName("ID_CONTA_DESTINO"); // NOI18N
        comboContaDestino.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onComboDestinoChanged(evt);
            }
        });
        comboContaDestino.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                onComboDestinoKey(evt);
            }
        });

        campoSaldoDestino.setEditable(false);
        campoSaldoDestino.setForeground(new java.awt.Color(0, 153, 0));
        campoSaldoDestino.setFocusable(false);
        campoSaldoDestino.setName(""); // NOI18N

        labelTransferencia.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelTransferencia.setText("Transf. N°:");

        // The transfer number is display-only and integer-only.
        campoNumeroTransf.setEditable(false);
        campoNumeroTransf.setBackground(new java.awt.Color(250, 250, 250));
        campoNumeroTransf.setDecimalFormat("");
        campoNumeroTransf.setFocusable(false);
        campoNumeroTransf.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        campoNumeroTransf.setIntegerOnly(true);
        campoNumeroTransf.setName(""); // NOI18N

        labelOrdem.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelOrdem.setText("OP N°:");

        campoOrdemPagto.setBackground(new java.awt.Color(250, 250, 250));
        campoOrdemPagto.setDecimalFormat("");
        campoOrdemPagto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        campoOrdemPagto.setIntegerOnly(true);
        campoOrdemPagto.setName("ID_ORDEM"); // NOI18N

        // Top panel layout: the first row holds the date, payment order and transfer number, the
        // second the origin code, combo and balance, and the third the same for the destination.
        GroupLayout painelCamposLayout = new GroupLayout(painelCampos);
        painelCampos.setLayout(painelCamposLayout);
        painelCamposLayout.setHorizontalGroup(
            painelCamposLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(painelCamposLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(painelCamposLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(painelCamposLayout.createSequentialGroup()
                        .addGroup(painelCamposLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(labelData)
                            .addComponent(labelOrigem))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(painelCamposLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(painelCamposLayout.createSequentialGroup()
                                .addComponent(campoContaOrigem, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(comboContaOrigem, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(painelCamposLayout.createSequentialGroup()
                                .addComponent(campoData, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(labelOrdem)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(campoOrdemPagto, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addGroup(painelCamposLayout.createSequentialGroup()
                        .addComponent(labelDestino)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(campoContaDestino, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(comboContaDestino, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(painelCamposLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(painelCamposLayout.createSequentialGroup()
                        .addComponent(labelTransferencia)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(campoNumeroTransf, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE))
                    .addGroup(painelCamposLayout.createSequentialGroup()
                        .addGroup(painelCamposLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(campoSaldoDestino, GroupLayout.Alignment.LEADING, 0, 1, Short.MAX_VALUE)
                            .addComponent(campoSaldoOrigem, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE))
                        .addGap(1, 1, 1)))
                .addContainerGap())
        );
        painelCamposLayout.setVerticalGroup(
            painelCamposLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(painelCamposLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(painelCamposLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelData)
                    .addComponent(campoData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(campoNumeroTransf, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelTransferencia)
                    .addComponent(campoOrdemPagto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelOrdem))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(painelCamposLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelOrigem)
                    .addComponent(campoContaOrigem, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(comboContaOrigem, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(campoSaldoOrigem, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(painelCamposLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(campoContaDestino, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(campoSaldoDestino, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelDestino)
                    .addComponent(comboContaDestino, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        linkInserir.setBackground(new java.awt.Color(255, 255, 255));
        linkInserir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        linkInserir.setText("Inserir");
        linkInserir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkInserir.setName(""); // NOI18N
        linkInserir.setOpaque(false);
        // Each link reacts to a mouse click and calls the matching grid action.
        linkInserir.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                onInserirClick(evt);
            }
        });

        linkAlterar.setBackground(new java.awt.Color(255, 255, 255));
        linkAlterar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        linkAlterar.setText("Alterar");
        linkAlterar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkAlterar.setName(""); // NOI18N
        linkAlterar.setOpaque(false);
        linkAlterar.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                onAlterarClick(evt);
            }
        });

        linkSalvar.setBackground(new java.awt.Color(255, 255, 255));
        linkSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        linkSalvar.setText("Salvar");
        linkSalvar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkSalvar.setName(""); // NOI18N
        linkSalvar.setOpaque(false);
        linkSalvar.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                onSalvarClick(evt);
            }
        });

        linkCancelar.setBackground(new java.awt.Color(255, 255, 255));
        linkCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        linkCancelar.setText("Cancelar");
        linkCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkCancelar.setName(""); // NOI18N
        linkCancelar.setOpaque(false);
        linkCancelar.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                onCancelarClick(evt);
            }
        });

        linkRemover.setBackground(new java.awt.Color(255, 255, 255));
        linkRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        linkRemover.setText("Remover");
        linkRemover.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkRemover.setName(""); // NOI18N
        linkRemover.setOpaque(false);
        linkRemover.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                onRemoverClick(evt);
            }
        });

        labelTotal.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelTotal.setForeground(new Color(0, 0, 204));
        labelTotal.setText("Total:");

        campoTotal.setEditable(false);
        campoTotal.setBackground(new java.awt.Color(250, 250, 250));
        campoTotal.setForeground(new Color(0, 0, 204));
        campoTotal.setFocusable(false);
        campoTotal.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        campoTotal.setName(""); // NOI18N

        botaoCancelar.setBackground(new java.awt.Color(250, 250, 250));
        botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        botaoCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/delete.png"))); // NOI18N
        botaoCancelar.setMnemonic('F');
        botaoCancelar.setText("Cancelar");
        botaoCancelar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onBotaoCancelar(evt);
            }
        });

        linkAjuda.setBackground(new java.awt.Color(255, 255, 255));
        linkAjuda.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        linkAjuda.setText("Ajuda");
        linkAjuda.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkAjuda.setName(""); // NOI18N
        linkAjuda.setOpaque(false);
        linkAjuda.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                abrirAjuda(evt);
            }
        });

        checkFebraban.setBackground(new Color(255, 255, 255));
        checkFebraban.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        checkFebraban.setText("Exportado FEBRABAN");

        checkBaixado.setBackground(new Color(255, 255, 255));
        checkBaixado.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        checkBaixado.setText("Baixado");

        checkObn601.setBackground(new Color(255, 255, 255));
        checkObn601.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        checkObn601.setText("Exportado OBN 601(BB)");
        checkObn601.setName(""); // NOI18N

        // Outer layout: header panel on top, then the grid, then the item links with the total,
        // then the help link, flags and the Cancel and Confirm buttons.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(painelCampos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(scrollTabela)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(linkInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(linkRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(labelTotal))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(checkBaixado)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(checkFebraban)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(checkObn601)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 4, Short.MAX_VALUE)
                                .addComponent(botaoCancelar, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(botaoConfirmar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(campoTotal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))).addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(painelCampos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollTabela, GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(campoTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(labelTotal))
                    .addGroup(layout.createParallelGroup(Alignment.CENTER)
                        .addComponent(linkRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(linkCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(linkSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(linkAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(linkInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(botaoConfirmar)
                        .addComponent(botaoCancelar))
                    .addGroup(Alignment.TRAILING, layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(checkBaixado)
                            .addComponent(checkFebraban)
                            .addComponent(checkObn601))
                        .addComponent(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
    }// </editor-fold>
    /**
     * aplicar comes from the base form, and a true result closes this one. A failure with a stored
     * error message shows it; a failure without one adds nothing here, because the checks in
     * salvar show their own alerts.
     */
    private void confirmar(java.awt.event.ActionEvent evt)
    {
        if (aplicar())
        {
            fechar();
        } else if (this.getUltimaMsgErro() != null)
        {
            Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
        }
    }

    /**
     * The link handlers forward to the grid actions, whose own guards (somenteLeitura and the
     * mode) decide what happens.
     */
    private void onInserirClick(MouseEvent evt)
    {
        novoItem();
    }

    private void onAlterarClick(MouseEvent evt)
    {
        editarItem();
    }

    private void onSalvarClick(MouseEvent evt)
    {
        salvarItem();
    }

    private void onCancelarClick(MouseEvent evt)
    {
        cancelarEdicao();
    }

    private void onRemoverClick(MouseEvent evt)
    {
        removerItem();
    }

    private void onFocusGainedOrigem(FocusEvent evt)
    {
        // Seleciona todo o codigo quando entrar no campo, para ja poder digitar o proximo
        campoContaOrigem.selectAll();
    }

    private void onFocusLostOrigem(FocusEvent evt)
    {
    }

    /**
     * Enter in the origin code field moves focus on.
     */
    private void onKeyPressedOrigem(java.awt.event.KeyEvent evt)
    {
        transferirFocoEnter(evt.getKeyChar());
    }


    // Filtra com o valor digitado no codigo o item do combo ao mesmo tempo
    private void atualizarContaOrigem(java.awt.event.KeyEvent evt)
    {
        // Raises the guard before buscarItemCombo moves the combo, so onComboOrigemChanged does
        // not copy an id back into this field while the user is typing.
        atualizandoCombo = true;
        String texto = campoContaOrigem.getText();
        // An empty code clears the combo selection and the balance.
        if (texto.length() == 0)
        {
            comboContaOrigem.setSelectedIndex(-1);
            campoSaldoOrigem.setText("");
        } else
        {
            Util.buscarItemCombo(texto, comboContaOrigem);
            // The balance is set after the combo moves, because the combo listener blanks it while
            // the guard is up. Integer.parseInt needs the typed text to be an integer.
            campoSaldoOrigem.setText(Util.parseSqlToBrFloat(calcularSaldoConta(Integer.parseInt(texto), AccountingDialogs.ConfigData.idOrgao)));
        }
        atualizandoCombo = false;
    }


    // Ao selecionar um item do combo, coloca o codigo no campo
    private void onComboOrigemChanged(ActionEvent evt)
    {
        // Copies the chosen account id into the code field and shows its balance. While
        // atualizandoCombo is set, or with nothing selected, the else branch runs and blanks the
        // balance.
        if (!atualizandoCombo && comboContaOrigem.getSelectedItem() != null)
        {
            String idSelecionado = ((CampoValor) comboContaOrigem.getSelectedItem()).getId();
            campoContaOrigem.setText(idSelecionado);
            campoSaldoOrigem.setText(Util.parseSqlToBrFloat(calcularSaldoConta(Integer.parseInt(idSelecionado), AccountingDialogs.ConfigData.idOrgao)));
        } else
        {
            campoSaldoOrigem.setText("");
        }
    }

    private void onComboOrigemKey(java.awt.event.KeyEvent evt)
    {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void onFocusGainedDestino(FocusEvent evt)
    {
        // Seleciona todo o codigo quando entrar no campo, para ja poder digitar o proximo
        campoContaDestino.selectAll();
    }

    private void onFocusLostDestino(FocusEvent evt)
    {
    }

    private void onKeyPressedDestino(java.awt.event.KeyEvent evt)
    {
        transferirFocoEnter(evt.getKeyChar());
    }


    // Filtra com o valor digitado no codigo o item do combo ao mesmo tempo
    private void atualizarContaDestino(java.awt.event.KeyEvent evt)
    {
        // Same steps as the origin filter, applied to the destination field, combo and balance.
        atualizandoCombo = true;
        String texto = campoContaDestino.getText();
        if (texto.length() == 0)
        {
            comboContaDestino.setSelectedIndex(-1);
            campoSaldoDestino.setText("");
        } else
        {
            Util.buscarItemCombo(texto, comboContaDestino);
            campoSaldoDestino.setText(Util.parseSqlToBrFloat(calcularSaldoConta(Integer.parseInt(texto), AccountingDialogs.ConfigData.idOrgao)));
        }
        atualizandoCombo = false;
    }

    // Ao selecionar um item do combo, coloca o codigo no campo
    private void onComboDestinoChanged(ActionEvent evt)
    {
        // Destination counterpart of onComboOrigemChanged, with the same guard.
        if (!atualizandoCombo && comboContaDestino.getSelectedItem() != null)
        {
            String idSelecionado = ((CampoValor) comboContaDestino.getSelectedItem()).getId();
            campoContaDestino.setText(idSelecionado);
            campoSaldoDestino.setText(Util.parseSqlToBrFloat(calcularSaldoConta(Integer.parseInt(idSelecionado), AccountingDialogs.ConfigData.idOrgao)));
        } else
        {
            campoSaldoDestino.setText("");
        }
    }

    private void onComboDestinoKey(java.awt.event.KeyEvent evt)
    {
        transferirFocoEnter(evt.getKeyChar());
    }

    /**
     * Cancel deletes a new transfer's header before closing.
     */
    private void onBotaoCancelar(java.awt.event.ActionEvent evt)
    {
        cancelarTransferencia();
    }

    /**
     * Opens the transfer help page in the browser through Util.abrirURL.
     */
    private void abrirAjuda(MouseEvent evt)
    {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Transferência de Recursos");
    }

    /**
     * True only when the profile's NOME equals "TESOUREIRO" exactly, case included, unlike the
     * case-insensitive login checks; an unknown profile gives false.
     */
    private boolean perfilTesoureiro(int idPerfil)
    {
        String sql = "SELECT NOME FROM USUARIO_PERFIL\n"
            + "WHERE ID_PERFIL = " + idPerfil;
        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (rs.next())
        {
            if (rs.getString(1).equals("TESOUREIRO"))
            {
                return true;
            } else
            {
                return false;
            }
        }
        return false;
    }

    /**
     * INSERCAO means the open row is new and unsaved, ALTERACAO means a saved row is being
     * changed, and NAVEGACAO means no row is open.
     */
    enum Modo
    {

        INSERCAO, ALTERACAO, NAVEGACAO
    }
}
