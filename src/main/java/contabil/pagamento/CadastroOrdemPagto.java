/*
 * Edits one payment order (a CONTABIL_ORDEM_PAGTO header) and its items in CONTABIL_ORDEM_ITEM,
 * where each item points to a commitment found by species, exercise, number and sub-number. The
 * header fields sit in painelTopo and go through the ModeloCadastro save cycle, while items are
 * edited inline in a JTable. Row editing is driven by the Modo state, the index linhaSelecionada
 * and the vector chavesItens, which holds one key per table row and must stay aligned with
 * modeloTabela. Saving an item always saves the header first (salvarOrdem), then checks the
 * resource, the balance and business rules before writing the item with direct SQL and refreshing
 * the total. When the form is reset after a save, reiniciarCadastro may write
 * CONTABIL_TRANSF_RECURSO rows and open one modal TransferenciaRecursoCadastro dialog per bank
 * account. Every query is scoped by the exercise and organ held in AccountingDialogs.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Parceiro;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import contabil.transferencia.TransferenciaRecursoCadastro;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;

import relatorio.tesouraria.RptOrdemPagto;

public class CadastroOrdemPagto extends ModeloCadastro
{
    
    /**
     * Database gateway used for every query, key generation and direct statement in this form.
     */
    private Acesso acesso;
    /**
     * Key of the order as received or as last saved; element 0 is the order id that
     * carregarStatusPagto filters on, and imprimirOrdem reads all three elements straight into its
     * SQL.
     */
    private String[] chaveValor;
    /**
     * Run by fechar after the superclass closes the form; null unless set through the
     * three-argument constructor or setCallback.
     */
    private Callback callback;
    /**
     * Raised by aoSoltarConta while it moves cmbConta to match typed text, so the combo's action
     * listener only clears the balance instead of writing the id back into txtConta mid-typing.
     */
    private boolean atualizandoConta = false;
    /**
     * Id of the order being edited; -1 after setChaveValor(null), and refreshed by gerarChaveOrdem
     * when a new key is generated. Every item, total and transfer query filters on it.
     */
    private int idOrdem;
    /**
     * Set by informarModoLeitura; removerItem, editarLinha, inserirLinha and salvarItem return at
     * once while it is true.
     */
    private boolean somenteLeitura = false;
    /**
     * Registry id of the commitment on the row being edited, taken from buscarEmpenho's first
     * result or from the row key in editarLinha. It is kept as a String and validarItem parses it
     * to decide whether a commitment was chosen.
     */
    private String idRegEmpenho;

    /**
     * Copied from the ADIANTAMENTO column of the last commitment found; validarItem then requires
     * a CONTABIL_ADIANTAMENTO record for it.
     */
    private boolean adiantamento = false;
    /**
     * Exercise of the last commitment found, passed to dataEmpenhoPosterior.
     */
    private int anoEmpenho;
    /**
     * True when the form was opened for a new order; reiniciarCadastro uses it to allow transfer
     * generation.
     */
    private boolean novaOrdem = false;
    /**
     * Set by validarRecursoLinha when the selected account has no link to the commitment's
     * resource; reiniciarCadastro reads it and clears it.
     */
    private boolean recursoInvalido = false;
    /**
     * Set when salvarItem inserts an item; makes reiniciarCadastro consider transfers, and is
     * cleared there.
     */
    private boolean itemAlterado = false;
    /**
     * Cleared only by aoSalvarFechar, so the reset that runs just before closing does not open the
     * barcode dialog again.
     */
    private boolean abrirNovoItem = true;
    private boolean baixado = false;
    /**
     * Resource id last handed to verificarSaldo; validarRecursoLinha and salvarItem use it to
     * decide whether to paint the row with the legend colour.
     */
    private String recursoAtual;
    
    /**
     * Item query whose select order matches the table columns: species code, exercise, number,
     * sub-number, supplier name, VL_RETENCAO for "Valor Empenho", VALOR for "Valor Liquido",
     * resource, then the supplier account. The account is the supplier's active per-resource
     * account when MULTIPLAS_CONTAS is 'S', matched on characters 2 to 10 of the resource id;
     * otherwise it falls back to BANCO_CONTA. Exercise and organ are joined into the text when the
     * field is initialised, and carregarItens appends the order filter.
     */
    private String sqlBase = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n\n"
+ "IO.VL_RETENCAO, IO.VALOR, IO.ID_RECURSO, \n"
+ "COALESCE ((SELECT first 1 c.CONTA from FORNECEDOR_CONTA c where c.ID_FORNECEDOR = F.ID_FORNECEDOR and c.ID_ORGAO = f.ID_ORGAO\n"
+ "and c.ATIVO = 'S' and SUBSTRING(c.ID_RECURSO FROM 2 for 9) = SUBSTRING(IO.ID_RECURSO FROM 2 for 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_CONTA ),\n"
+ "IO.ID_RECURSO,IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_ORDEM\n\n"
              
        + "FROM CONTABIL_ORDEM_ITEM IO\n\n"
        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n\n"
        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n\n"
        + "WHERE IO.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND IO.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

    /**
     * Names of the key columns preencherGrid collects per row; their order fixes the key layout
     * used elsewhere: 0 ID_REGEMPENHO, 1 ID_ORGAO, 2 ID_EXERCICIO, 3 ID_ORDEM.
     */
    private String[] colunasChave = new String[] { "ID_REGEMPENHO", "ID_ORGAO", "ID_EXERCICIO", "ID_ORDEM" };

    private EddyTableModel modeloTabela;
    private JTable tabela;

    /**
     * One String[] key per saved table row, at the same index as the row; rows that have not been
     * saved yet have no entry, so insertions and removals must touch both structures at the same
     * position.
     */
    private Vector chavesItens = new Vector();
    
    /**
     * Species editor for column 0, holding CampoValor items whose ids are EMO, EME and EMR at
     * indexes 0, 1 and 2; the editor listener in registrarEditores depends on index 2.
     */
    private final JComboBox cmbEspecie = new JComboBox();
    private final EddyFormattedTextField txtExercicio = new EddyFormattedTextField();
    private final EddyFormattedTextField txtEmpenho = new EddyFormattedTextField();
    private final EddyFormattedTextField txtSubempenho = new EddyFormattedTextField();
    private final JTextField txtFornecedor = new JTextField();
    private final EddyNumericField txtValorEmpenho = new EddyNumericField();
    private final EddyNumericField txtValorLiquido = new EddyNumericField();
    
    private final EddyFormattedTextField txtRecursoItem = new EddyFormattedTextField();

    /**
     * Index of the row being inserted or edited, or -1 after a reset; most helpers read and write
     * this row rather than the table's current selection.
     */
    private int linhaSelecionada = -1;

    /**
     * Row editing state; only inserirLinha, editarLinha, cancelarEdicao, removerItem and
     * salvarItem change it, all through setModo.
     */
    private Modo modo;

    /**
     * Snapshot of the row's cell data taken by editarLinha, which cancelarEdicao copies back when
     * an ALTERACAO is abandoned.
     */
    private EddyTableModel.Row linhaOriginal;

    /**
     * Loads the BAIXADO and export flags for the order in chaveValor[0]; only the value "S" ticks
     * a box, and when no row matches, the checkboxes and baixado keep their current values.
     */
    private void carregarStatusPagto()
    {
        String sql = "SELECT BAIXADO, EXPORTADO_FEBRABAN, EXPORTADO_OBN601 \n"
                + "FROM CONTABIL_ORDEM_PAGTO\n"
                + "WHERE ID_ORDEM = " + chaveValor[0]
                + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) 
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;

        EddyDataSource.Query query = acesso.newQuery(sql);

        if(query.next())
        {
            baixado = Util.extrairStr(query.getString(1)).equals("S");
            chkBaixado.setSelected(baixado);
            chkExpFebraban.setSelected(Util.extrairStr(query.getString(2)).equals("S"));
            chkExpObn601.setSelected(Util.extrairStr(query.getString(3)).equals("S"));
            
        }
    }
    
    /**
     * Returns true only when the profile exists and its NOME is exactly "TESOUREIRO"; a missing
     * profile or any other name gives false.
     */
    private boolean isTesoureiro(int idPerfil)
    {
        String sql = "SELECT NOME FROM USUARIO_PERFIL\n"
                + "WHERE ID_PERFIL = " + idPerfil;
        
         EddyDataSource.Query query = acesso.newQuery(sql);
         
         if(query.next())
         {
            if(query.getString(1).equals("TESOUREIRO"))
            {
                return true;
            }
         }
         else
         {
             return false;
         }
         
         return false;
    }
    
    /**
     * Without free access, shows the message, disables both save buttons and sets somenteLeitura,
     * which later blocks every row change; with free access it only shows the message and editing
     * stays open.
     */
    public void informarModoLeitura(String mensagem)
    {
        if(!AccountingDialogs.acessoLivre)
        {
            JOptionPane.showMessageDialog(this, mensagem + " Modo somente-leitura.", "Informação", JOptionPane.INFORMATION_MESSAGE);
            btnSalvarNovo.setEnabled(false);
            btnSalvarFechar.setEnabled(false);
            somenteLeitura = true;
        }
        else
        {
            Util.mensagemInformacao(mensagem);
        }
    }
    
    /**
     * Order matters: montarInterface creates the components that carregarCombos fills and
     * montarTabela wires. The table must exist before isInsercao branches, because both branches
     * add rows or load items.
     */
    public CadastroOrdemPagto(Acesso acesso, String[] chave)
    {
        super(acesso, "CONTABIL_ORDEM_PAGTO", new String[] { "ID_ORDEM", "ID_EXERCICIO", "ID_ORGAO" }, chave);

        this.acesso = acesso;
        this.chaveValor = chave;

        
        // Builds every Swing component; nothing below may touch a component before this runs.
        montarInterface();

        carregarCombos();

        montarTabela();

        setRoot(painelTopo);

        // A new order starts blank with today's date, and its status checkboxes stay hidden
        // because there is no stored status yet.
        if(isInsercao())
        {
            Util.limparCampos(painelTopo);
            txtData.setText(Util.hoje());
            novaOrdem = true;
            
            chkBaixado.setVisible(false);
            chkExpFebraban.setVisible(false);
            chkExpObn601.setVisible(false);
        }
        else
        {
            // The export checkboxes are shown to two fixed login names and to the treasurer
            // profile; the BAIXADO box is hidden from the treasurer at the end of this branch.
            boolean tesoureiro = isTesoureiro(AccountingDialogs.RefData.idPerfil);

            chkExpFebraban.setVisible(AccountingDialogs.RefData.login.equalsIgnoreCase("supervisor") || AccountingDialogs.RefData.login.equalsIgnoreCase("EDDYDATA") || tesoureiro);
            chkExpObn601.setVisible(AccountingDialogs.RefData.login.equalsIgnoreCase("supervisor") || AccountingDialogs.RefData.login.equalsIgnoreCase("EDDYDATA") || tesoureiro);
            
            // txtOrdem gets the column name ID_ORDEM only when an existing order is shown; on
            // insertion its name stays empty.
            txtOrdem.setName("ID_ORDEM");

            // The first key element must be numeric, or parseInt throws here.
            idOrdem = Integer.parseInt(chave[0].toString());
            // inserirValoresCampos clears the table and adds a blank insertion row before the
            // superclass fills the header, so the mode is forced back to NAVEGACAO before items
            // are loaded.
            inserirValoresCampos();

            setModo(Modo.NAVEGACAO);

            carregarItens();

            carregarStatusPagto();

            // If the loaded items sum to zero, atualizarTotal adds a blank insertion row.
            atualizarTotal();
            
            chkBaixado.setVisible(!tesoureiro);
        }
    }

    public CadastroOrdemPagto(Acesso acesso, String[] chave, Callback callback)
    {
        // The callback is assigned only after the main constructor has finished, so it is still
        // null during all the loading done there.
        this(acesso, chave);

        this.callback = callback;
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    /**
     * Decides whether saving should lead to resource transfers. When characters 2 to 5 of the
     * selected resource are "1110" it returns false without querying. Otherwise it returns true if
     * any item of the order has VALOR and VL_RETENCAO differing after truncation to two places,
     * and the selected account is linked to that item's application code in
     * CONTABIL_CONTA_RECURSO. It needs a selection in both cmbRecurso and cmbConta.
     */
    public boolean precisaTransferencia()
    {
        boolean transfere = false;
        // Only the first five characters of the resource id are kept; characters at positions 1 to
        // 4 are then compared with "1110".
        String idRecurso = ((CampoValor) cmbRecurso.getSelectedItem()).getId().substring(0, 5);
        String idConta = ((CampoValor) cmbConta.getSelectedItem()).getId();

        if (!idRecurso.substring(1, 5).equals("1110"))
        {
            String sqlItens = "SELECT FH.ID_APLICACAO, I.VALOR, I.VL_RETENCAO\n"
                    + "FROM CONTABIL_ORDEM_ITEM I \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "WHERE I.ID_ORDEM = " + idOrdem
                    + " AND I.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + " AND I.ID_EXERCICIO = " + AccountingDialogs.exercicio;

            Vector linhas = acesso.getVector(sqlItens);

            for (int i = 0; i < linhas.size(); i++)
            {
                Object[] linha = (Object[]) linhas.get(i);

                System.out.println(Util.extrairStr(linha[0]) + " = " + idRecurso);

                // Values are compared after truncarValor to two places, so for example 100.009 and
                // 100.001 both become 100.00 and the item does not count.
                if((Util.truncarValor(Util.extrairDouble(linha[1]), 2) != Util.truncarValor(Util.extrairDouble(linha[2]), 2))
                        && contaTemRecurso(idConta, Util.extrairStr(linha[0])))
                {
                    transfere = true;
                }
            }
        }

        return transfere;
    }

    /**
     * True when at least one CONTABIL_CONTA_RECURSO row links the account to exactly this resource
     * id; the COUNT query always returns one row, so get(0) is always present.
     */
    private boolean contaTemRecurso(String idConta, String idRecurso)
    {
        String sql = "select count(*) \n"
                + "from CONTABIL_CONTA_RECURSO R \n"
                + "WHERE R.ID_CONTA = " + idConta + "\n"
                + "and R.ID_RECURSO = " + Util.quotarStr(idRecurso);

        return Util.extrairInteiro(((Object[]) acesso.getVector(sql).get(0))[0]) > 0;
    }

    /**
     * Builds a comma-separated list of the distinct accounts linked to the application codes of
     * this order's items, leaving out resources whose first five characters are 01110. For
     * example, accounts 3 and 7 give "3,7"; no match gives an empty string. The list is handed to
     * TransferenciaRecursoCadastro.
     */
    private String listarIdsContas()
    {
        String sql = "select distinct R.ID_CONTA\n"
                + "from CONTABIL_ORDEM_ITEM I \n"
                + "inner join CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = I.ID_ORDEM and O.ID_EXERCICIO = I.ID_EXERCICIO and O.ID_ORGAO = I.ID_ORGAO\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "where I.ID_ORDEM = " + idOrdem
                + " AND I.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nand I.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nand substring(R.ID_RECURSO from 1 for 5) not in ('01110')";

        Vector vector = acesso.getVector(sql);

        String ids = "";

        for (int i = 0; i < vector.size(); i++)
        {
            Object[] linha = (Object[]) vector.get(i);

            // The separator is omitted after the last element, so the list never ends with a
            // comma.
            if(i == vector.size() - 1)
            {
                ids += Util.extrairStr(linha[0]);
            }
            else
            {
                ids += Util.extrairStr(linha[0]) + ",";
            }
        }

        return ids;
    }

    /**
     * Writes transfer headers and items for this order, then opens each new transfer in a modal
     * dialog. The branch depends on the selected resource, as in precisaTransferencia. Outside
     * "1110", one transfer per linked account covers only items whose VL_RETENCAO differs from
     * VALOR, and the destination account is left null. Inside "1110", one transfer per linked
     * account that differs from the order's own account copies every item, and the selected
     * account becomes the destination.
     */
    public void gerarTransferencias()
    {
        // Shared by every loop iteration and by the dialog; each pass overwrites it with a new
        // key, which is safe because the modal dialog of the previous pass has already closed.
        final String[] chaveTransf = new String[] { "ID_TRANSFERE", "ID_EXERCICIO", "ID_ORGAO" };
        String idRecurso = ((CampoValor) cmbRecurso.getSelectedItem()).getId().substring(0, 5);
        String idConta = ((CampoValor) cmbConta.getSelectedItem()).getId();

        String sqlInsert = "";

        // Item rows, by index: 0 ID_REGEMPENHO, 1 ID_ORDEM, 2 ID_EXERCICIO, 3 ID_ORGAO, 4
        // VL_RETENCAO, 5 VALOR, 6 TIPO_DESPESA, 7 ID_APLICACAO; each pass narrows them to one
        // account.
        String sqlItens = "select I.ID_REGEMPENHO, I.ID_ORDEM, I.ID_EXERCICIO, I.ID_ORGAO, I.VL_RETENCAO, I.VALOR, I.TIPO_DESPESA, FH.ID_APLICACAO \n"
                + "from CONTABIL_ORDEM_ITEM I \n"
                + "inner join CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = I.ID_ORDEM and O.ID_EXERCICIO = I.ID_EXERCICIO and O.ID_ORGAO = I.ID_ORGAO\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE I.ID_ORDEM = " + idOrdem
                + " AND I.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nAND I.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        // Account rows, by index: 0 ID_CONTA, 1 ID_ORDEM, 2 ID_EXERCICIO, 3 ID_ORGAO, 4 DATA; each
        // branch adds its own extra condition before running it.
        String sqlContas = "select distinct R.ID_CONTA, O.ID_ORDEM, O.ID_EXERCICIO, O.ID_ORGAO, O.DATA\n"
                + "from CONTABIL_ORDEM_ITEM I \n"
                + "inner join CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = I.ID_ORDEM and O.ID_EXERCICIO = I.ID_EXERCICIO and O.ID_ORGAO = I.ID_ORGAO\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "where I.ID_ORDEM = " + idOrdem
                + " AND I.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nand I.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nand substring(R.ID_RECURSO from 1 for 5) not in ('01110')";

        if (!idRecurso.substring(1, 5).equals("1110"))
        {
            // Only accounts that have at least one item whose two values differ produce a transfer
            // in this branch.
            sqlContas += "\nand I.VL_RETENCAO <> I.VALOR";

            Vector itens = acesso.getVector(sqlContas);

            for (int i = 0; i < itens.size(); i++)
            {
                Object[] linha = (Object[]) itens.get(i);

                // A fresh ID_TRANSFERE is taken for each account row, so two accounts give two
                // separate transfers.
                chaveTransf[0] = String.valueOf(acesso.gerarChave("CONTABIL_TRANSF_RECURSO", "ID_TRANSFERE", ""));
                chaveTransf[1] = String.valueOf(AccountingDialogs.exercicio);
                chaveTransf[2] = AccountingDialogs.ConfigData.idOrgao;

                // Origin and destination organ are both the order's organ, and the origin account
                // is the account linked to the item resource; the destination account is written
                // as null here.
                sqlInsert = "insert into CONTABIL_TRANSF_RECURSO \n"
                        + "(ID_TRANSFERE, ID_ORDEM, DATA, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO) \n"
                        + "values (" + chaveTransf[0] + ", " + Util.extrairInteiro(linha[1]) + ","
                        + Util.parseSqlDate(linha[4]) + "," + Util.extrairInteiro(linha[2]) + ","
                        + Util.quotarStr(Util.extrairStr(linha[3])) + "," + Util.quotarStr(Util.extrairStr(linha[3])) + ","
                        + Util.extrairInteiro(linha[0]) + "," + Util.quotarStr(Util.extrairStr(linha[3])) + ", null)";

                // A failed insert is only reported; the loop still goes on to insert items and
                // open the dialog for this key.
                if (!acesso.executarSQLDireto(sqlInsert))
                {
                    Util.erro("Falha ao salvar transferencia.", acesso.getUltimaMensagem());
                }

                String idContaTexto = Util.extrairStr(linha[0]);

                Vector itensRecurso = acesso.getVector(sqlItens + "\nand R.ID_CONTA = " + idContaTexto);

                for(int k = 0; k<itensRecurso.size(); k++)
                {
                    Object[] itemRecurso = (Object[]) itensRecurso.get(k);

                    if(Util.truncarValor(Util.extrairDouble(itemRecurso[4]), 2) != Util.truncarValor(Util.extrairDouble(itemRecurso[5]), 2)
                                && contaTemRecurso(idContaTexto, Util.extrairStr(itemRecurso[7])))
                    {
                        // The item amount is the difference of the two values; for example
                        // VL_RETENCAO 1000.00 and VALOR 850.00 give 150.0, which is written to
                        // both columns of the transfer item.
                        double val = Util.extrairDouble(itemRecurso[4]) - Util.extrairDouble(itemRecurso[5]);

                        String sqlItem = "insert into CONTABIL_TRANSF_RECURSO_ITEM \n"
                                    + "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) \n"
                                    + "values (" + Util.extrairInteiro(itemRecurso[0]) + "," + Util.quotarStr(Util.extrairStr(itemRecurso[3])) + ","
                                    + Util.extrairInteiro(itemRecurso[2]) + "," + chaveTransf[0] + "," + val + "," + val + ")";

                        if (!acesso.executarSQLDireto(sqlItem))
                        {
                            Util.erro("Falha ao salvar item da transferencia.", acesso.getUltimaMensagem());
                        }
                    }
                }

                // Modal with the form's top-level frame as owner, so setVisible below blocks until
                // the dialog closes; accounts are therefore processed one after another.
                final JDialog dialogo = new JDialog((Frame) getTopLevelAncestor(), true);

                Callback callback = new Callback()
                {
                    @Override
                    public void acao()
                    {
                        dialogo.dispose();
                    }
                };

                // The dialog gets the list of linked accounts and the key just written, and opens
                // in insertion mode; its callback only disposes the dialog.
                TransferenciaRecursoCadastro telaTransf = new TransferenciaRecursoCadastro(callback, acesso, listarIdsContas(), chaveTransf);

                telaTransf.emInsercao = true;

                dialogo.setLayout(new BorderLayout());
                dialogo.setSize(700, 510);
                dialogo.setLocationRelativeTo(null);
                dialogo.add(telaTransf, BorderLayout.CENTER);
                dialogo.setTitle("Transferência de Recursos");
                dialogo.setVisible(true);
            }
        }
        else
        {
            // Only accounts other than the order's own account need a transfer in this branch.
            sqlContas += "\nand O.ID_CONTA <> R.ID_CONTA";

            Vector itens = acesso.getVector(sqlContas);

            for (int i = 0; i < itens.size(); i++)
            {
                Object[] linha = (Object[]) itens.get(i);

                chaveTransf[0] = String.valueOf(acesso.gerarChave("CONTABIL_TRANSF_RECURSO", "ID_TRANSFERE", ""));
                chaveTransf[1] = String.valueOf(AccountingDialogs.exercicio);
                chaveTransf[2] = AccountingDialogs.ConfigData.idOrgao;

                sqlInsert = "insert into CONTABIL_TRANSF_RECURSO \n"
                        + "(ID_TRANSFERE, ID_ORDEM, DATA, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO) \n"
                        + "values (" + chaveTransf[0] + ", " + Util.extrairInteiro(linha[1]) + ","
                        + Util.parseSqlDate(linha[4]) + "," + Util.extrairInteiro(linha[2]) + ","
                        + Util.quotarStr(Util.extrairStr(linha[3])) + "," + Util.quotarStr(Util.extrairStr(linha[3])) + ","
                        + Util.extrairInteiro(linha[0]) + "," + Util.quotarStr(Util.extrairStr(linha[3])) + "," + idConta + ")";

                if (!acesso.executarSQLDireto(sqlInsert))
                {
                    Util.erro("Falha ao salvar transferencia.", acesso.getUltimaMensagem());
                }

                // The account id is quoted here before being added to the item filter.
                String idContaTexto = Util.quotarStr(Util.extrairStr(linha[0]));

                Vector itensRecurso = acesso.getVector(sqlItens + "\nand R.ID_CONTA = " + idContaTexto);

                for(int k = 0; k<itensRecurso.size(); k++)
                {
                    Object[] itemRecurso = (Object[]) itensRecurso.get(k);

                    System.out.println(Util.extrairDouble(itemRecurso[4]) + ", "+ Util.extrairDouble(itemRecurso[5]));

                    // In this branch every item of the account is copied without the difference
                    // test, with VL_RETENCAO used for both amounts.
                    String sqlItem = "insert into CONTABIL_TRANSF_RECURSO_ITEM \n"
                                    + "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) \n"
                                    + "values (" + Util.extrairInteiro(itemRecurso[0]) + "," + Util.quotarStr(Util.extrairStr(itemRecurso[3])) + ","
                                    + Util.extrairInteiro(itemRecurso[2]) + "," + chaveTransf[0] + "," + Util.extrairDouble(itemRecurso[4]) + ","
                                    + Util.extrairDouble(itemRecurso[4]) + ")";

                        if (!acesso.executarSQLDireto(sqlItem))
                        {
                            Util.erro("Falha ao salvar item da transferencia.", acesso.getUltimaMensagem());
                        }
                }
                
                final JDialog dialogo = new JDialog((Frame) getTopLevelAncestor(), true);

                Callback callback = new Callback()
                {
                    @Override
                    public void acao()
                    {
                        dialogo.dispose();
                    }
                };

                TransferenciaRecursoCadastro telaTransf = new TransferenciaRecursoCadastro(callback, acesso, listarIdsContas(), chaveTransf);

                telaTransf.emInsercao = true;

                dialogo.setLayout(new BorderLayout());
                dialogo.setSize(700, 510);
                dialogo.setLocationRelativeTo(null);
                dialogo.add(telaTransf, BorderLayout.CENTER);
                dialogo.setTitle("Transferência de Recursos");
                dialogo.setVisible(true);
            }
        }
    }

    /**
     * Runs after a successful aplicar. Transfers are generated only when precisaTransferencia
     * agrees and the order is new, or an item was inserted while no row is being edited. Failing
     * that, they are generated only when the resource was flagged invalid and an item was inserted
     * in NAVEGACAO mode. The form is then cleared for the next order: the date is kept, the key is
     * dropped and a blank insertion row is added.
     */
    private void reiniciarCadastro()
    {
        if(precisaTransferencia())
        {
            if(novaOrdem || (itemAlterado && modo == Modo.NAVEGACAO))
            {
                gerarTransferencias();
            }
        }
        else
        {
            if(recursoInvalido && (novaOrdem || itemAlterado))
            {
                if(itemAlterado && modo == Modo.NAVEGACAO)
                {
                    gerarTransferencias();
                }
            }
        }

        // The date is saved before limparCampos so consecutive orders keep the same date.
        final String texto = txtData.getText();

        Util.limparCampos(painelTopo);

        txtData.setEditable(true);
        txtData.setFocusable(true);
        txtData.setText(texto);
        txtData.requestFocus();
        txtTotal.setText("");

        // A null key sets idOrdem to -1, so no later query picks up the previous order.
        setChaveValor(null);

        // Rows and keys are cleared together to keep chavesItens aligned with the table.
        modeloTabela.clearRows(true);
        chavesItens.clear();
        linhaSelecionada = -1;
        setModo(Modo.NAVEGACAO);

        // With true the header is not saved; the row may open the barcode dialog when
        // abrirNovoItem is still set and the checkbox is ticked.
        novaLinha(true);

        recursoInvalido = false;
        itemAlterado = false;
    }

    /**
     * The date must parse first, even with free access; after that free access accepts any date,
     * and otherwise both year and month must match the session. For example, a date in the
     * session's year but in the following month fails with the month message. Any parse exception
     * shows a warning and returns false.
     */
    private boolean validarData()
    {
        try
        {
            Date data = Util.parseBrStrToDate(txtData.getText());

            if(AccountingDialogs.acessoLivre)
            {
                return true;
            }
            else if(Util.getAno(data) != AccountingDialogs.exercicio)
            {
                Util.mensagemAlerta("O ano da data deve ser o mesmo do exercício utilizado no sistema.");
                return false;
            }
            else if(Util.getMes(data) != AccountingDialogs.PeriodKey.month)
            {
                Util.mensagemAlerta("O mês da data deve ser o mesmo utilizado no sistema.");
                return false;
            }
            else
            {
                return true;
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
    }

    /**
     * True only when CONTABIL_CONTA.ATIVO is "S" for the selected account in this organ; the
     * caller must make sure an account is selected.
     */
    private boolean contaAtiva()
    {
        String idConta = ((CampoValor) cmbConta.getSelectedItem()).getId();

        String sql = "select ATIVO from CONTABIL_CONTA where ID_CONTA = " + idConta + " and "
                + "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        return Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getConexao(), sql)).equals("S");
    }

    /**
     * Header validation used before the order is inserted; checks stop at the first failure, and
     * the null-selection test must come before contaAtiva, which dereferences the selected
     * account.
     */
    @Override
    public boolean salvar()
    {
        boolean result = true;

        if(!validarData())
        {
            result = false;
        }
        else if(txtConta.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma ficha!", "Atenção", JOptionPane.WARNING_MESSAGE);
            result = false;
        }
        else if (cmbConta.getSelectedItem() == null)
        {
            Util.mensagemAlerta("É necessário selecionar uma conta!");
            result = false;
        }
        else if(!contaAtiva())
        {
            Util.mensagemAlerta("A conta selecionada está INATIVA!");
            result = false;
        }

        return result;
    }

    

    /**
     * Finishes a pending row edit once the header has been written: a blank commitment field
     * discards the row, anything else goes through salvarItem.
     */
    @Override
    public void aposInserir()
    {

        if(modo == Modo.INSERCAO || modo == Modo.ALTERACAO)
        {
            if(txtEmpenho.getText().length() == 0)
            {
                cancelarEdicao();
            }
            else
            {
                salvarItem();
            }
        }
    }
    
    /**
     * Same rule as aposInserir, applied after the header is updated.
     */
    public void aposAlterar()
    {

        if(modo == Modo.INSERCAO || modo == Modo.ALTERACAO)
        {
            if(txtEmpenho.getText().length() == 0)
            {
                cancelarEdicao();
            }
            else
            {
                salvarItem();
            }
        }
    }

    /**
     * Fills the account, species and resource combos; carregarContas reads isInsercao to restrict
     * the list to active accounts.
     */
    private void carregarCombos()
    {
        carregarContas();
        carregarEspecies();
        carregarRecursos();
    }
    
    /**
     * Each item shows "id - name" and carries the resource id, which aoSelecionarConta later uses
     * to select the account's resource.
     */
    private void carregarRecursos()
    {
        Vector matriz = acesso.getMatrizPura("SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO ORDER BY ID_RECURSO");

        for(int i = 0; i < matriz.size(); i++)
        {
            Object[] linha = (Object[]) matriz.get(i);
            cmbRecurso.addItem(new CampoValor(linha[0] + " - " + linha[1], linha[0].toString()));
        }
        
    }

    /**
     * The order of these items matters: index 2 (EMR) is the case where the species editor sets
     * the previous year.
     */
    private void carregarEspecies()
    {
        cmbEspecie.addItem(new CampoValor("ORÇAMENTÁRIO", "EMO"));
        cmbEspecie.addItem(new CampoValor("DESPESA EXTRA", "EME"));
        cmbEspecie.addItem(new CampoValor("RESTO PAGAR", "EMR"));
    }

    /**
     * Sets column 0 of linhaSelecionada to the species at the given combo index; an index outside
     * 0 to 2 gives null from getItemAt.
     */
    public void definirEspecie(int idEspecie)
    {
        modeloTabela.setValueAt(cmbEspecie.getItemAt(idEspecie), linhaSelecionada, 0);
    }

    /**
     * Writes the exercise into column 1 of the row being edited.
     */
    public void definirExercicio(int idExercicio)
    {
        modeloTabela.setValueAt(idExercicio, linhaSelecionada, 1);
    }

    /**
     * Writes the commitment number into column 2 of the row being edited.
     */
    public void definirNumeroEmpenho(int numeroEmpenho)
    {
        modeloTabela.setValueAt(numeroEmpenho, linhaSelecionada, 2);
    }

    /**
     * Writes the sub-number into column 3 of the row being edited.
     */
    public void definirSubempenho(int subempenho)
    {
        modeloTabela.setValueAt(subempenho, linhaSelecionada, 3);
    }

    /**
     * Loads the organ's accounts, restricted to active ones when inserting. Each label starts with
     * the id padded to three digits, so account 7 reads "007 - bank name account name number";
     * aoSoltarConta relies on this prefix to find the account from typed text.
     */
    private void carregarContas()
    {
        String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO "
                + "FROM CONTABIL_CONTA C "
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO  "
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + (isInsercao() ? " AND C.ATIVO = 'S'" : "")
                + " ORDER BY C.ID_CONTA";

        Vector contas = acesso.getVector(sql);

        for (int i = 0; i < contas.size(); i++)
        {
            Object[] conta = (Object[]) contas.get(i);
            cmbConta.addItem(new CampoValor(Util.formatar("000", Util.extrairInteiro(conta[0])) + " - " + conta[2] + " " + conta[1] + " " + conta[3], conta[0].toString()));
        }

    }

    /**
     * Asks acesso.gerarChave for an ID_ORDEM within the current exercise and organ.
     */
    private int gerarChaveOrdem()
    {
        return acesso.gerarChave("CONTABIL_ORDEM_PAGTO", "ID_ORDEM", "ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
    }

    /**
     * Balance is the sum of ESPECIE 'D' movements minus the sum of 'R' movements for the account
     * in this exercise; for example 5000.00 and 1200.00 give 3800.00. Both SUMs are read through
     * extrairDouble, and each query always returns one row.
     */
    private double calcularSaldoConta(int idConta)
    {
        String sql = "SELECT SUM(VALOR) "
                + "FROM CONTABIL_MOVIMENTO_BANCO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND ESPECIE = 'D'"
                + " AND ID_CONTA = " + idConta;

        Vector vector = acesso.getMatrizPura(sql);

        double entradas = Util.extrairDouble(((Object[]) vector.get(0))[0]);

        sql = "SELECT SUM(VALOR) "
                + "FROM CONTABIL_MOVIMENTO_BANCO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND ESPECIE = 'R'"
                + " AND ID_CONTA = " + idConta;

        vector = acesso.getMatrizPura(sql);

        double saidas = Util.extrairDouble(((Object[]) vector.get(0))[0]);

        return entradas - saidas;
    }

    /**
     * Checks whether the commitment value fits the resource balance and records on the row which
     * resource variant will be used. Nothing is checked under the inSystem partnership, which
     * returns true. For species EMR/SER, EME/SEE and all others, the resource balance is read with
     * especie 0, 2 and 1, always for the resource with its first character replaced by "9",
     * together with the surplus balance of the ficha. A RuntimeException from the lookups is
     * reported and returns false.
     */
    private boolean verificarSaldo(double vlEmpenho, String recurso, int ficha, String tipoDespesa)
    {
        boolean valido = true;
        try
        {
            if (AccountingDialogs.getPartner().getParceiria() != Parceiro.Parceiria.inSystem)
            {
                double saldoRecurso = 0;
                double saldoSup = 0;
                int especie = 0;
                
                ((CampoValor) cmbRecurso.getSelectedItem()).getId();
                
                if(tipoDespesa.equals("EMR") || tipoDespesa.equals("SER"))
                {
                    especie = 0;
                    saldoRecurso = Funcao.saldoRecurso(acesso.novaTransacao(), "9" + recurso.substring(1), AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao, especie);
                    saldoSup = Funcao.saldoSuperavit(acesso.novaTransacao(), ficha, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao);
                }
                else if(tipoDespesa.equals("EME") || tipoDespesa.equals("SEE"))
                {
                    especie = 2;
                    saldoRecurso = Funcao.saldoRecurso(acesso.novaTransacao(), "9" + recurso.substring(1), AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao, especie);
                    saldoSup = Funcao.saldoSuperavit(acesso.novaTransacao(), ficha, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao);
                }
                else
                {
                    especie = 1;
                    recursoAtual = recurso;
                    saldoRecurso = Funcao.saldoRecurso(acesso.novaTransacao(), "9" + recurso.substring(1), AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao, especie);
                    saldoSup = Funcao.saldoSuperavit(acesso.novaTransacao(), ficha, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao);
                }

                String novoRecurso;
                
                // If the balance covers the value and the resource does not yet start with "9",
                // column 7 gets the "9" variant; for example a value of 500 against a balance of
                // 600 switches it. Otherwise column 7 keeps the original resource, and the
                // header's selected resource is used for the test below.
                if (saldoRecurso >= vlEmpenho && !recurso.substring(0, 1).equals("9"))
                {
                    modeloTabela.getRow(linhaSelecionada).getCell(7).setData("9" + recurso.substring(1));
                    recursoAtual = recurso;
                    novoRecurso = "9" + recurso.substring(1);
                }
                else
                {
                    modeloTabela.getRow(linhaSelecionada).getCell(7).setData(recurso);
                    recursoAtual = recurso;
                    novoRecurso = ((CampoValor) cmbRecurso.getSelectedItem()).getId();
                }

                // A shortfall is judged on resource plus surplus balance, and only for a "9"
                // resource; the user may go on anyway. Refusing returns false and rewrites column
                // 7 with a "0" in place of the first character.
                if(novoRecurso.substring(0, 1).equals("9") && (saldoRecurso + saldoSup - vlEmpenho) < 0)
                {
                    if (!Util.confirmado("O valor do pagamento ultrapassa o saldo disponível para o recurso " + novoRecurso + " para efeturar o pagamento!\n"
                            + "Para verificar os saldos de recursos acesso o módulo de cadastro de códigos de aplicações\n"
                            + "e sendo necessário desdobre o empenho.\n"
                            + "Deseja Continuar?"))
                    {
                        valido = false;
                        modeloTabela.getRow(linhaSelecionada).getCell(7).setData("0" + recurso.substring(1));
                    }
                }
            }
        }
        catch (RuntimeException e)
        {
            Util.erro("Falha ao obter saldo do recurso.", e);
            valido = false;
        }

        return valido;
    }

    /**
     * Generates a new order id, which consumes a key on every call, and returns the extra insert
     * columns: id, exercise, organ and operator login. The form's key is updated with the organ
     * quoted.
     */
    public CampoValor[] camposExtrasInserir()
    {
        CampoValor[] valor = new CampoValor[4];
        idOrdem = gerarChaveOrdem();

        valor[0] = new CampoValor(idOrdem + "", "ID_ORDEM");
        valor[1] = new CampoValor(AccountingDialogs.exercicio + "", "ID_EXERCICIO");
        valor[2] = new CampoValor(AccountingDialogs.ConfigData.idOrgao, "ID_ORGAO");
        valor[3] = new CampoValor(AccountingDialogs.RefData.login, "OPERADOR");

        setChaveValor(new String[] { idOrdem + "", AccountingDialogs.exercicio + "", Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) });

        return valor;
    }

    /**
     * Only when editing: if the stored id is negative, a new id is generated and returned along
     * with the three status flags; otherwise only the flags are returned. On insertion it returns
     * null. Each flag is "S" when its checkbox is ticked and "N" otherwise.
     */
    public CampoValor[] camposExtrasSalvar()
    {
        if (!isInsercao())
        {
            if (Integer.parseInt(super.getChaveValor()[0]) < 0)
            {
                CampoValor[] valor = new CampoValor[4];
                idOrdem = gerarChaveOrdem();

                valor[0] = new CampoValor(idOrdem + "", "ID_ORDEM");

                if (chkBaixado.isSelected())
                {
                    valor[1] = new CampoValor("S", "BAIXADO");
                }
                else
                {
                    valor[1] = new CampoValor("N", "BAIXADO");
                }

                if (chkExpFebraban.isSelected())
                {
                    valor[2] = new CampoValor("S", "EXPORTADO_FEBRABAN");
                }
                else
                {
                    valor[2] = new CampoValor("N", "EXPORTADO_FEBRABAN");
                }
                if (chkExpObn601.isSelected())
                {
                    valor[3] = new CampoValor("S", "EXPORTADO_OBN601");
                }
                else
                {
                    valor[3] = new CampoValor("N", "EXPORTADO_OBN601");
                }

                return valor;
            }
            else
            {
                CampoValor[] valor = new CampoValor[4];

                if (chkBaixado.isSelected())
                {
                    valor[0] = new CampoValor("S", "BAIXADO");
                }
                else
                {
                    valor[0] = new CampoValor("N", "BAIXADO");
                }

                if (chkExpFebraban.isSelected())
                {
                    valor[1] = new CampoValor("S", "EXPORTADO_FEBRABAN");
                }
                else
                {
                    valor[1] = new CampoValor("N", "EXPORTADO_FEBRABAN");
                }
                if (chkExpObn601.isSelected())
                {
                    valor[2] = new CampoValor("S", "EXPORTADO_OBN601");
                }
                else
                {
                    valor[2] = new CampoValor("N", "EXPORTADO_OBN601");
                }

                return valor;
            }
        }
        else
        {
            return null;
        }

    }

    /**
     * The superclass closes the form first, then the optional callback runs.
     */
    @Override
    public void fechar()
    {
       super.fechar();

        if(callback != null)
        {
            callback.acao();
        }
    }

    /**
     * Shows the sum of VALOR over the order's items; only items that still have a matching
     * commitment are counted. A zero or null total, as for an empty order, also adds a blank
     * insertion row without saving the header.
     */
    public void atualizarTotal()
    {
        String sql = "SELECT SUM(I.VALOR)"
                + "FROM CONTABIL_ORDEM_ITEM I "
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO "
                + "WHERE I.ID_ORDEM = " + idOrdem
                + " AND I.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND I.ID_EXERCICIO = " + AccountingDialogs.exercicio;

        Vector matriz = acesso.getMatrizPura(sql);

        txtTotal.setValue(Util.extrairDouble(((Object[]) matriz.get(0))[0]));

        if (Util.extrairDouble(((Object[]) matriz.get(0))[0]) == 0)
        {
            novaLinha(true);
        }
    }

    /**
     * True only when exactly one header row matches the order id, organ and exercise.
     */
    private boolean existeOrdem(int idOrdem)
    {
        String sql = "ID_ORDEM = " + idOrdem + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;
        return acesso.nItens("CONTABIL_ORDEM_PAGTO", sql) == 1;
    }

    /**
     * Returns the stored order date in the form's display format, or the first day of the exercise
     * year when the order has no row.
     */
    private String obterDataOrdem()
    {
        String sql = "SELECT DATA FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = " + idOrdem
                + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;

        Vector matriz = acesso.getMatrizPura(sql);

        return (matriz.size() > 0) ? Util.parseSqlToBrDate(((Object[]) matriz.get(0))[0]) : "01/01/" + AccountingDialogs.exercicio;
   }

    /**
     * Keeps idOrdem in step with the superclass key: element 0 must be numeric, and a null key
     * sets it to -1.
     */
    @Override
    public void setChaveValor(String[] chave)
    {
        if (chave != null)
        {
            idOrdem = Integer.parseInt(chave[0]);
        }
        else
        {
            idOrdem = -1;
        }

        super.setChaveValor(chave);
    }

    @Override
    public void inserirValoresCampos()
    {
        // The table is emptied and given a blank row before the superclass loads the header
        // fields.
        modeloTabela.clearRows(false);

        novaLinha(true);

        super.inserirValoresCampos();
    }

    /**
     * Has an effect only when the barcode checkbox is ticked. The dialog edits linhaSelecionada,
     * and its callback looks up the commitment from the row's number, sub-number, species and
     * exercise. A miss clears the row and closes the dialog. A hit fills supplier and values,
     * checks the resource, and if it passes saves header and item and opens the next row, which
     * opens the dialog again for continuous scanning.
     */
    private void abrirSelecaoEmpenho()
    {
        if(chkCodigoBarras.isSelected())
        {
            final BarcodeInputDialog leitor = new BarcodeInputDialog(acesso, this, linhaSelecionada, callback);

            leitor.setCallback(new Callback()
            {
                @Override
                public void acao()
                {
                    String[] empenho = buscarEmpenho(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 2)),
                            Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 3)),
                            ((CampoValor) modeloTabela.getValueAt(linhaSelecionada, 0)).getId(),
                            Util.extrairInteiro(modeloTabela.getValueAt(linhaSelecionada, 1)));

                    if(empenho != null)
                    {
                        // Supplier id is padded to five digits, so supplier 42 with name X shows
                        // as "00042 - X"; a due date that differs from the order date only raises
                        // a warning.
                        modeloTabela.getRow(linhaSelecionada).getCell(4).setData(Util.formatar("00000", Integer.parseInt(empenho[0])) + " - " + empenho[1]);
                        if(!Util.parseSqlToBrDate(empenho[4]).equals(txtData.getText()))
                        {
                            Util.mensagemAlerta("O vencimento " + Util.parseSqlToBrDate(empenho[4]) + " do empenho está diferente da data da OP.");
                        }
                    }
                    else
                    {
                        modeloTabela.getRow(linhaSelecionada).getCell(4).setData("");
                        modeloTabela.getRow(linhaSelecionada).getCell(3).setData("");
                        modeloTabela.getRow(linhaSelecionada).getCell(2).setData("");
                        modeloTabela.getRow(linhaSelecionada).getCell(1).setData("");
                        modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
                        leitor.dispose();
                        return;
                    }

                    // Column 5 receives the commitment value and column 6 the value minus
                    // retentions; for example 1000.00 and 150.00 give 850.00.
                    modeloTabela.getRow(linhaSelecionada).getCell(5).setData(Util.parseSqlToBrFloat(empenho[3]));

                    double val = Util.extrairDouble(empenho[3]) - Util.extrairDouble(empenho[2]);

                    modeloTabela.getRow(linhaSelecionada).getCell(6).setData(Util.parseSqlToBrFloat(val));

                    modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);

                    System.out.println(Util.parseSqlToBrDate(empenho[4]) + " = " + txtData.getText());
                    // Uses idRegEmpenho as set by the buscarEmpenho call just above; a refused
                    // balance prompt stops the save.
                    if(validarRecursoLinha(idRegEmpenho, linhaSelecionada))
                    {
                        leitor.dispose();

                        if(salvarOrdem())
                        {
                            salvarItem();
                            // novoItem saves the header again, which does nothing once the order
                            // exists, and opens a fresh row.
                            novoItem();
                        }
                    }
                    else
                    {
                        //Não salvar e nem incluir outro empenho.
                        leitor.dispose();
                    }

                }
            });

            leitor.setLocationRelativeTo(this);
            leitor.setVisible(true);
        }

    }

    /**
     * Builds the item table. The nine columns appear in the same order as the sqlBase select. The
     * widths array needs one entry per column, and registrarEditores must run after the editors
     * are installed because it casts each column's editor to DefaultCellEditor.
     */
    private void montarTabela()
    {
        setModo(Modo.NAVEGACAO);
        
        tabela = new JTable();
        
        tabela.setFont(new Font("Dialog", 0, 11));
       
        scrollTabela.setViewportView(tabela);

        modeloTabela = new EddyTableModel();

        cmbEspecie.setFont(new Font("Dialog", 0, 11));
        txtExercicio.setFont(new
                Font("Dialog", 0, 11));
        txtEmpenho.setFont(new Font("Dialog", 0, 11));
        txtSubempenho.setFont(new Font("Dialog", 0, 11));
        txtFornecedor.setFont(new Font("Dialog", 1, 11));
        txtValorEmpenho.setFont(new Font("Dialog", 0, 11));
        txtValorLiquido.setFont(new Font("Dialog", 0, 11));
        txtRecursoItem.setFont(new Font("Dialog", 0, 11));

        EddyTableModel.Column coluna = new EddyTableModel.Column();
        coluna.setColumn("Especie");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Exercicio");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Empenho");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Num.");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Fornecedor");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Valor Empenho");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.NUMERIC);
        modeloTabela.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Valor Liquido");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.NUMERIC);
        modeloTabela.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Recurso");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Conta");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(coluna);

        tabela.setModel(modeloTabela);

        // Widths are matched to columns by index.
        int[] larguras = new int[] { 140, 70, 70, 65, 500, 120, 120, 120, 120};

        for(int i = 0; i < tabela.getColumnModel().getColumnCount(); i++)
        {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }

        txtValorEmpenho.setSelectAllOnFocus(false);
        txtValorLiquido.setSelectAllOnFocus(false);

        tabela.getColumnModel().getColumn(0).setCellEditor(new javax.swing.DefaultCellEditor(cmbEspecie));
        tabela.getColumnModel().getColumn(1).setCellEditor(new javax.swing.DefaultCellEditor(txtExercicio));
        tabela.getColumnModel().getColumn(2).setCellEditor(new javax.swing.DefaultCellEditor(txtEmpenho));
        tabela.getColumnModel().getColumn(3).setCellEditor(new javax.swing.DefaultCellEditor(txtSubempenho));
        tabela.getColumnModel().getColumn(4).setCellEditor(new javax.swing.DefaultCellEditor(txtFornecedor));
        tabela.getColumnModel().getColumn(5).setCellEditor(new javax.swing.DefaultCellEditor(txtValorEmpenho));
        tabela.getColumnModel().getColumn(6).setCellEditor(new javax.swing.DefaultCellEditor(txtValorLiquido));
        tabela.getColumnModel().getColumn(6).setCellEditor(new javax.swing.DefaultCellEditor(txtRecursoItem));

        registrarEditores();

        inicializarExtras();

        txtValorEmpenho.setDecimalFormat("#,##0.00");
        txtValorLiquido.setDecimalFormat("#,##0.00");

        // A new order starts with one blank insertion row, which may open the barcode dialog.
        if (isInsercao())
        {
            novaLinha(true);
        }
    }

    /**
     * Maps keys on the table to row actions, and the first matching branch wins. Down on the last
     * row in navigation opens a new item; Up or Down on the row being edited saves it; Escape
     * cancels the edit; Delete removes the selected item. Any other key except Tab, Escape and the
     * arrows starts editing the selected row in navigation.
     */
    private void tratarTeclaTabela(KeyEvent event)
    {
        if(event.getKeyCode() == KeyEvent.VK_DOWN && modeloTabela.getRowCount() == (tabela.getSelectedRow() + 1) && modo == Modo.NAVEGACAO)
        {
            novoItem();
        }
        else if((event.getKeyCode() == KeyEvent.VK_DOWN || event.getKeyCode() == KeyEvent.VK_UP) && (modo == Modo.INSERCAO || modo == Modo.ALTERACAO) && linhaSelecionada == tabela.getSelectedRow())
        {
            salvarItem();
        }
        else if(event.getKeyCode() == KeyEvent.VK_ESCAPE && modo != Modo.NAVEGACAO)
        {
            cancelarEdicao();
        }
        else if(modo == Modo.NAVEGACAO && event.getKeyCode() == KeyEvent.VK_DELETE && modeloTabela.getRowCount() > 0)
        {
            removerItem();
        }
        else if(modo == Modo.NAVEGACAO && modeloTabela.getRowCount() > 0 && event.getKeyCode() != KeyEvent.VK_TAB && event.getKeyCode() != KeyEvent.VK_UP && event.getKeyCode() != KeyEvent.VK_DOWN && event.getKeyCode() != KeyEvent.VK_ESCAPE && event.getKeyCode() != KeyEvent.VK_LEFT && event.getKeyCode() != KeyEvent.VK_RIGHT)
        {
            editarLinha();
        }
        else if(event.getKeyCode() == KeyEvent.VK_F9)
        {
        }
    }

    /**
     * Refreshes the row after the number or sub-number editor stops. It needs both fields filled,
     * otherwise nothing changes. A commitment found while an account is selected fills supplier
     * and values, warns when the due date differs, and checks the resource. Otherwise columns 2 to
     * 7 are blanked, while species and exercise stay.
     */
    private void atualizarLinha()
    {
        String numeroEmpenho = Util.extrairStr((modeloTabela.getRow(linhaSelecionada).getCell(2)).getData());
        String numero = Util.extrairStr((modeloTabela.getRow(linhaSelecionada).getCell(3)).getData());

        if(numeroEmpenho.length() == 0 || numero.length() == 0)
        {
            return;
        }

        int exercicio = Util.extrairInteiro(modeloTabela.getRow(linhaSelecionada).getCell(1).getData());

        String[] empenho = buscarEmpenho(numeroEmpenho, numero, ((CampoValor) modeloTabela.getRow(linhaSelecionada).getCell(0).getData()).getId(), exercicio);

        if (empenho != null && cmbConta.getSelectedIndex() != -1)
        {
            modeloTabela.getRow(linhaSelecionada).getCell(4).setData(Util.formatar("00000", Integer.parseInt(empenho[0])) + " - " + empenho[1]);
            modeloTabela.getRow(linhaSelecionada).getCell(5).setData(Util.parseSqlToBrFloat(empenho[3]));
            double val = Util.extrairDouble(empenho[3]) - Util.extrairDouble(empenho[2]);
            modeloTabela.getRow(linhaSelecionada).getCell(6).setData(Util.parseSqlToBrFloat(val));

            if(!Util.parseSqlToBrDate(empenho[4]).equals(txtData.getText()))
            {
                Util.mensagemAlerta("O vencimento " + Util.parseSqlToBrDate(empenho[4]) + " do empenho está diferente da data da OP.");
            }

            validarRecursoLinha(idRegEmpenho, linhaSelecionada);
        }
        else
        {
            modeloTabela.getRow(linhaSelecionada).getCell(7).setData("");
            modeloTabela.getRow(linhaSelecionada).getCell(6).setData("");
            modeloTabela.getRow(linhaSelecionada).getCell(5).setData("");
            modeloTabela.getRow(linhaSelecionada).getCell(4).setData("");
            modeloTabela.getRow(linhaSelecionada).getCell(3).setData("");
            modeloTabela.getRow(linhaSelecionada).getCell(2).setData("");
        }

        modeloTabela.fireTableCellUpdated(linhaSelecionada, 2);
        modeloTabela.fireTableCellUpdated(linhaSelecionada, 3);
        modeloTabela.fireTableCellUpdated(linhaSelecionada, 4);
        modeloTabela.fireTableCellUpdated(linhaSelecionada, 5);
        modeloTabela.fireTableCellUpdated(linhaSelecionada, 6);
        modeloTabela.fireTableCellUpdated(linhaSelecionada, 7);

        // The account check is made after the row update, so a missing account both clears the row
        // and shows this alert.
        if(cmbConta.getSelectedIndex() == -1)
        {
            Util.mensagemAlerta("Selecione uma conta.");
        }

    }

    /**
     * Wires the cell editors and key handling. When the species editor stops, the exercise column
     * is set from the chosen species. Stopping the number or sub-number editor triggers
     * atualizarLinha. Key presses on the number field and on the table both go through
     * tratarTeclaTabela.
     */
    private void registrarEditores()
    {
        ((javax.swing.DefaultCellEditor) tabela.getColumnModel().getColumn(0).getCellEditor()).addCellEditorListener(new javax.swing.event.CellEditorListener()
        {
            public void editingStopped(javax.swing.event.ChangeEvent event)
            {
                if(cmbEspecie.getSelectedIndex() == -1)
                {
                    return;
                }

                // Index 2 is EMR, which takes the exercise before the session's; the other species
                // take the session exercise itself.
                if(cmbEspecie.getSelectedIndex() != 2)
                {
                    modeloTabela.getRow(linhaSelecionada).getCell(1).setData(AccountingDialogs.exercicio);
                }
                else
                {
                    modeloTabela.getRow(linhaSelecionada).getCell(1).setData(AccountingDialogs.exercicio - 1);
                }

                modeloTabela.fireTableCellUpdated(linhaSelecionada, 1);
                modeloTabela.fireTableCellUpdated(linhaSelecionada, 2);
                modeloTabela.fireTableCellUpdated(linhaSelecionada, 3);
            }

            public void editingCanceled(javax.swing.event.ChangeEvent event)
            {
            }
        });

        cmbEspecie.registerKeyboardAction(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
            }
        }, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        ((javax.swing.DefaultCellEditor) tabela.getColumnModel().getColumn(1).getCellEditor()).addCellEditorListener(new javax.swing.event.CellEditorListener()
        {
            public void editingStopped(javax.swing.event.ChangeEvent event)
            {
            }

            public void editingCanceled(javax.swing.event.ChangeEvent event)
            {
            }
        });

        ((javax.swing.DefaultCellEditor) tabela.getColumnModel().getColumn(2).getCellEditor()).addCellEditorListener(new javax.swing.event.CellEditorListener()
        {
            public void editingStopped(javax.swing.event.ChangeEvent event)
            {
                atualizarLinha();
            }

            public void editingCanceled(javax.swing.event.ChangeEvent event)
            {
            }
        });

         ((javax.swing.DefaultCellEditor) tabela.getColumnModel().getColumn(3).getCellEditor()).addCellEditorListener(new javax.swing.event.CellEditorListener()
        {
            public void editingStopped(javax.swing.event.ChangeEvent event)
            {
                atualizarLinha();
            }

            public void editingCanceled(javax.swing.event.ChangeEvent event)
            {
            }
        });

        ((javax.swing.DefaultCellEditor) tabela.getColumnModel().getColumn(3).getCellEditor()).addCellEditorListener(new javax.swing.event.CellEditorListener()
        {
            public void editingStopped(javax.swing.event.ChangeEvent event)
            {
            }

            public void editingCanceled(javax.swing.event.ChangeEvent event)
            {
            }
        });

         ((javax.swing.DefaultCellEditor) tabela.getColumnModel().getColumn(4).getCellEditor()).addCellEditorListener(new javax.swing.event.CellEditorListener()
        {
            public void editingStopped(javax.swing.event.ChangeEvent event)
            {
            }

            public void editingCanceled(javax.swing.event.ChangeEvent event)
            {
            }
        });

         ((javax.swing.DefaultCellEditor) tabela.getColumnModel().getColumn(5).getCellEditor()).addCellEditorListener(new javax.swing.event.CellEditorListener()
        {
            public void editingStopped(javax.swing.event.ChangeEvent event)
            {
            }

            public void editingCanceled(javax.swing.event.ChangeEvent event)
            {
            }
        });

        txtEmpenho.addKeyListener(new KeyAdapter()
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

    private void inicializarExtras()
    {
    }

    /**
     * Looks up a commitment and returns supplier id, supplier name, retention sum, value and due
     * date. The same lookup also sets idRegEmpenho, adiantamento and anoEmpenho from the first
     * result. Both numbers must parse, otherwise an alert is shown and null returned. A positive
     * sub-number switches the searched type: EMO to SEO, EME to SEE, EMR to SER. For example
     * number 15, sub-number 2 and EMR search TIPO_DESPESA 'SER'. A miss shows a warning and
     * returns null.
     */
    private String[] buscarEmpenho(String numeroEmpenho, String subempenho, String tipoEmpenho, int exercicio)
    {
        String tipoOriginal;
        String quebras;

        try
        {
            int i = Integer.parseInt(numeroEmpenho);
            tipoOriginal = tipoEmpenho;
            quebras = "";
        }
        catch(NumberFormatException e)
        {
            Util.mensagemAlerta("Digite um número válido para o empenho!");
            return null;
        }

        try
        {
            int i = Integer.parseInt(subempenho);
        }
        catch(NumberFormatException e)
        {
            Util.mensagemAlerta("Digite um subempenho válido!");
            return null;
        }

        if (subempenho == null || subempenho.equals(""))
        {
            subempenho = "0";
        }

        // For EME the extra type whose values are added to the commitment is SEA with a sub-number
        // and EEA without one.
        if (Integer.parseInt(subempenho) > 0 && tipoOriginal.equals("EMO"))
        {
            tipoEmpenho = "SEO";
        }
        else if (Integer.parseInt(subempenho) > 0 && tipoOriginal.equals("EME"))
        {
            tipoEmpenho = "SEE";
            quebras = "SEA";
        }
        else if (Integer.parseInt(subempenho) > 0 && tipoOriginal.equals("EMR"))
        {
            tipoEmpenho = "SER";
        }
        else if (Integer.parseInt(subempenho) == 0 && tipoOriginal.equals("EME"))
        {
            quebras = "EEA";
        }
        String sql = "";

        // EME is read straight from CONTABIL_EMPENHO, adding the values of same-number commitments
        // of the extra type. The other species are read through the latest non-cancelled
        // liquidation: retentions come from that liquidation, and the value adds the sums of
        // non-cancelled and cancelled liquidations. Rows come newest due date first.
        if(tipoOriginal.equals("EME"))
        {
            sql = "SELECT F.ID_FORNECEDOR, F.NOME, "
                    + "(SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = E.ID_REGEMPENHO), "
                    + "E.VALOR + COALESCE((SELECT SUM(E2.VALOR) FROM CONTABIL_EMPENHO E2 WHERE E2.ID_EMPENHO = E.ID_EMPENHO AND E2.NUMERO = E.NUMERO AND E2.ID_ORGAO = E.ID_ORGAO AND E2.ID_EXERCICIO = E.ID_EXERCICIO AND TIPO_DESPESA = "+ Util.quotarStr(quebras) +"), 0.00), E.ID_REGEMPENHO, E.ID_EXERCICIO, E.VENCIMENTO, E.ADIANTAMENTO"
                    + " FROM CONTABIL_EMPENHO E "
                    + " INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                    + " WHERE E.ID_EMPENHO = " + numeroEmpenho
                    + " AND E.NUMERO = " + subempenho
                    + " AND E.ID_EXERCICIO = " + exercicio
                    + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + " AND E.TIPO_DESPESA = " + Util.quotarStr(tipoEmpenho)
                    + " order by e.VENCIMENTO desc";
        }
        else
        {
            sql = "select F.ID_FORNECEDOR, F.NOME,\n"
                    + "(select sum(R.VALOR) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = L.ID_REGEMPENHO and r.ID_LIQUIDACAO = (select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO AND LL.ANULACAO = 'N')  ),\n"
                    + "(select sum(L2.VALOR) from CONTABIL_LIQUIDACAO L2 where L2.ID_REGEMPENHO = L.ID_REGEMPENHO AND L2.ANULACAO = 'N') + COALESCE((SELECT SUM(L2.VALOR) FROM CONTABIL_LIQUIDACAO L2 WHERE L2.ID_REGEMPENHO = L.ID_REGEMPENHO AND L2.ANULACAO = 'S'), 0.00),\n"
                    + "E.ID_REGEMPENHO, E.ID_EXERCICIO, L.VENCIMENTO, E.ADIANTAMENTO\n"
                    + "from CONTABIL_LIQUIDACAO L \n"
                    + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "inner join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "where E.ID_EMPENHO = " + numeroEmpenho
                    + " AND E.NUMERO = " + subempenho + "\n"
                    + "and E.ID_EXERCICIO = " + exercicio
                    + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "and E.TIPO_DESPESA = " + Util.quotarStr(tipoEmpenho) + "\n"
                    + "and L.ID_LIQUIDACAO = (select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL "
                    + "where LL.ID_REGEMPENHO = L.ID_REGEMPENHO and ll.ANULACAO = 'N') "
                    + "\norder by l.VENCIMENTO desc";
        }

        System.out.println(sql);

        Vector matriz = acesso.getMatrizPura(sql);

        // Reset before the lookup so a miss never leaves the previous commitment's flag in place.
        adiantamento = false;

        if (matriz.size() > 0)
        {
            idRegEmpenho = Util.extrairStr(((Object[]) matriz.get(0))[4]);
            adiantamento = Util.extrairStr(((Object[]) matriz.get(0))[7]).equals("S");
            anoEmpenho = Util.extrairInteiro(((Object[]) matriz.get(0))[5]);

            String[] chaves = new String[5];

            chaves[0] = Util.extrairStr(((Object[]) matriz.get(0))[0]);
            chaves[1] = Util.extrairStr(((Object[]) matriz.get(0))[1]);
            chaves[2] = Util.extrairStr(((Object[]) matriz.get(0))[2]);
            chaves[3] = Util.extrairStr(((Object[]) matriz.get(0))[3]);
            chaves[4] = Util.extrairStr(((Object[]) matriz.get(0))[6]);

            return chaves;
        }
        else
        {
            JOptionPane.showMessageDialog(this, "Empenho não localizado ou não liquidado!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }

        return null;
    }
    
    /**
     * Reloads the order's items sorted by commitment registry id; preencherGrid fills the table
     * and a new key vector together, so indexes line up, and formatarLinhas then turns raw values
     * into their display form.
     */
    public void carregarItens()
    {
        String filtroOrdem = " AND IO.ID_ORDEM = " + idOrdem + " AND IO.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND IO.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY IO.ID_REGEMPENHO";
        String sql = sqlBase + filtroOrdem;

        chavesItens = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, modeloTabela, sql, colunasChave, chavesItens);
        formatarLinhas();
    }

    /**
     * Turns raw grid values into display form for each row. Number and sub-number are padded (42
     * becomes "000042", 1 becomes "001"), and values get the display decimal format. The species
     * code is replaced by a combo item and the row coloured by its account link. Suppliers with
     * multiple accounts are checked for exactly one active account for the row's resource.
     */
    private void formatarLinhas()
    {
        for(int i = 0; i < modeloTabela.getRowCount(); i++)
        {
            Object oEmp = modeloTabela.getCellAt(i, 2).getData();
            modeloTabela.setValueAt(Util.formatar("000000", Util.extrairInteiro(oEmp)), i, 2);

            Object oSub = modeloTabela.getCellAt(i, 3).getData();
            modeloTabela.setValueAt(Util.formatar("000", Util.extrairInteiro(oSub)), i, 3);

            Object oVlEmp = modeloTabela.getCellAt(i, 5).getData();
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(oVlEmp), i, 5);

            Object oVlLiqui = modeloTabela.getCellAt(i, 6).getData();
            modeloTabela.setValueAt(Util.parseSqlToBrFloat(oVlLiqui), i, 6);

            // At this point the cell still holds the raw code from the grid; sub-species codes are
            // folded into their parent species because the combo only holds EMO, EME and EMR.
            String tipo = (String) modeloTabela.getValueAt(i, 0);//Não traz o ID.
            if(tipo.equals("SEO"))
            {
                tipo = "EMO";
            }
            else if(tipo.equals("SER"))
            {
                tipo = "EMR";
            }
            else if(tipo.equals("SEE"))
            {
                tipo = "EME";
            }

            // The combo is asked to select a CampoValor carrying only the code, and the row then
            // receives the combo's selected item, so the cell shares the same object as the
            // species editor.
            CampoValor c = new CampoValor(null, tipo);
            cmbEspecie.setSelectedItem(c);
            modeloTabela.setValueAt(cmbEspecie.getSelectedItem(), i, 0);
            
            String sql = "SELECT COUNT(1)\n"
                    + "FROM CONTABIL_CONTA_RECURSO CR\n"
                    + "WHERE CR.ID_CONTA = " + Util.extrairInteiro(txtConta.getText())
                    + "\nAND CR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nAND CR.ID_RECURSO = " + Util.quotarStr(modeloTabela.getCellAt(i, 7).getData());
            
            Vector matriz = acesso.getMatrizPura(sql);
            
            // No link between the account typed in txtConta and the row's resource paints the row
            // with the colour shown in the legend.
            if(Util.extrairInteiro(((Object[]) matriz.get(0))[0]) == 0)
            {
                modeloTabela.getRow(i).setRowBackground(new Color(153,153,0));
            }
            else
            {
                modeloTabela.getRow(i).setRowBackground(null);
            }
            
            String SqlFornecedores = "select F.MULTIPLAS_CONTAS, F.ID_FORNECEDOR\n"
                    + "from CONTABIL_EMPENHO E\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "where  E.ID_EMPENHO = " + modeloTabela.getCellAt(i, 2).getData() + "\n"
                    + "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                    + "AND E.TIPO_DESPESA = " + Util.quotarStr(((CampoValor)modeloTabela.getCellAt(i, 0).getData()).getId()) + "\n"
                    + "AND E.ID_EXERCICIO = " + modeloTabela.getCellAt(i, 1).getData();
            
            Vector forn = acesso.getMatrizPura(SqlFornecedores);
            
            // A row whose commitment no longer resolves keeps its formatting but skips the
            // supplier account check.
            if(forn.isEmpty())
            {
                continue;
            }
            
            int idFornecedor = Util.extrairInteiro(((Object[]) forn.get(0))[1]);
            
            if(Util.extrairStr(((Object[]) forn.get(0))[0]).equals("S"))
            {
                String sqlConta = "SELECT count(*)"
                        + "from FORNECEDOR_CONTA c where c.ID_FORNECEDOR = " + idFornecedor 
                        + "and c.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                        + "and c.ATIVO = 'S' "
                        + "and c.ID_RECURSO = " + Util.quotarStr(modeloTabela.getCellAt(i, 7).getData());

                Vector contas = acesso.getMatrizPura(sqlConta);

                int nContas = Util.extrairInteiro(((Object[]) contas.get(0))[0]);
                
                // Zero or several active accounts for the resource both warn and blank the Conta
                // column, because no single account can be shown.
                if(nContas == 0)
                {
                    Util.mensagemAlerta("Fornecedor " + idFornecedor + " está selecionado com múltiplas contas, porém não possui conta vinculada (Outras contas)");
                    modeloTabela.setValueAt("", i, 8);
                }
                else if(nContas > 1)
                {
                    modeloTabela.setValueAt("", i, 8);
                    Util.mensagemAlerta("Fornecedor " + idFornecedor + " está selecionado com múltiplas contas, e possui mais de uma conta vinculada para um mesmo recurso (Outras contas)");
                }
            }
            
        }
        
        modeloTabela.fireTableDataChanged();
    }

    /**
     * Removes the selected item after a Sim/Não prompt, where option 0 is Sim. It does nothing in
     * read-only mode or while a row is being inserted or edited. The delete uses the row's key; on
     * success the key and the row are removed at the same index and the total is refreshed, which
     * may add a blank row. Transfer items of that commitment are deleted afterwards, whatever the
     * first delete returned.
     */
    private void removerItem()
    {

        if(somenteLeitura)
        {
            return;
        }

        if(modo == Modo.INSERCAO || modo == Modo.ALTERACAO)
        {
            return;
        }

        String[] botoes = new String[] { "Sim", "Não" };

        int k = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, botoes, botoes[0]);

        if(k != 0)
        {
            return;
        }

        int linha = tabela.getSelectedRow();
        // The key is looked up by the table's selection, which must therefore be a saved row.
        String[] chaves = (String[]) chavesItens.get(linha);

        String sql = "DELETE FROM CONTABIL_ORDEM_ITEM WHERE ID_REGEMPENHO = " + chaves[0]
                + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + chaves[2]
                + " AND ID_ORDEM = " + chaves[3];

        System.out.println("SQL para remover item: " + sql);

        if (acesso.executarSQL(sql))
        {
            chavesItens.remove(linha);
            modeloTabela.removeRow(linha);
            modeloTabela.fireTableDataChanged();
            setModo(Modo.NAVEGACAO);
            atualizarTotal();
        }
        else
        {
            Util.erro("Falha ao remover item.", acesso.getUltimaMensagem());
        }

        String sqlTransfItem = "DELETE FROM CONTABIL_TRANSF_RECURSO_ITEM WHERE ID_REGEMPENHO = " + chaves[0];
        
        System.out.println("SQL para remover item transf: " + sqlTransfItem);

        if (!acesso.executarSQL(sqlTransfItem))
        {
            Util.erro("Falha ao remover item.", acesso.getUltimaMensagem());
        }

    }

    /**
     * Starts editing the selected row: its cells are copied to linhaOriginal so cancelarEdicao can
     * restore them. The calculated cells stay locked, the row gets the edit colour and the mode
     * becomes ALTERACAO. The commitment id is taken from the row's saved key.
     */
    private void editarLinha()
    {
        if(somenteLeitura)
        {
            return;
        }

        if (tabela.getSelectedRow() != -1)
        {
            EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada = tabela.getSelectedRow());
            linhaOriginal = new EddyTableModel.Row(linha.getCellCount());

            for (int i = 0; i < linha.getCellCount(); i++)
            {
                linhaOriginal.setCellData(i, linha.getCell(i).getData());
            }

            txtEmpenho.setText(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 1)));
            txtFornecedor.setText(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 2)));
            txtValorEmpenho.setText(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 4)));
            txtValorLiquido.setText(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 5)));

            linha.setRowEditable(true);
            desabilitarCamposCalculados(linha);
            linha.setRowForeground(CorTabela.CorAlteracao);
            modeloTabela.fireTableRowsUpdated(tabela.getSelectedRow(), tabela.getSelectedRow());
            tabela.setEditingRow(linhaSelecionada);
            setModo(Modo.ALTERACAO);
            tabela.requestFocus();

            idRegEmpenho = ((String[]) chavesItens.get(linhaSelecionada))[0];
        }
        else
        {
             JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Only records the new mode; no state-specific action is taken.
     */
    private void setModo(Modo novoModo)
    {
        modo = novoModo;

        switch (novoModo)
        {
            default:
                return;
        }
    }

    /**
     * Abandons the pending row. An insertion row is removed, and it never has a key, so
     * chavesItens is left alone. An edited row gets its snapshot back and is locked again. If the
     * table ends up empty, a blank row is added without saving the header and without opening the
     * barcode dialog.
     */
    private void cancelarEdicao()
    {
        tabela.editCellAt(-1, -1);

        if(modo == Modo.INSERCAO)
        {
            modeloTabela.removeRow(linhaSelecionada);
            modeloTabela.fireTableDataChanged();
            setModo(Modo.NAVEGACAO);
        }
        else if(modo == Modo.ALTERACAO)
        {
            EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);

            for (int i = 0; i < linhaOriginal.getCellCount(); i++)
            {
                linha.setCellData(i, linhaOriginal.getCell(i).getData());
            }

            linha.setRowEditable(false);
            linha.setRowForeground(null);
            modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
            setModo(Modo.NAVEGACAO);
        }

        if(modeloTabela.getRowCount() == 0)
        {
            inserirLinha(true, false);
        }
    }

    /**
     * Inserts the header only while the form is in insertion: salvar must pass, and a failed
     * insert is reported and returns false. After a successful insert, the superclass key is set
     * from idOrdem, exercise and quoted organ, and chaveValor is refreshed, so later item SQL and
     * printing target this order. On an existing order it returns true without writing.
     */
    public boolean salvarOrdem()
    {
        if (isInsercao())
        {
            if(!salvar())
            {
                return false;
            }

            String sql = getSqlInsercao();

            System.out.println("SQL para inserir ordem:" + sql );

            if(!acesso.executarSQL(sql))
            {
                Util.erro("Falha ao salvar Ordem.", acesso.getUltimaMensagem());
                return false;
            }

            super.setChaveValor(new String[] { idOrdem + "", AccountingDialogs.exercicio + "", Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) });

            chaveValor = getChaveValor();
        }

        return true;
    }
    
    /**
     * Passing false makes inserirLinha save the header before adding the row.
     */
    private void novoItem()
    {
        novaLinha(false);
    }
    
    private void novaLinha(boolean salvarOrdem)
    {
        inserirLinha(salvarOrdem, true);
    }
    
    /**
     * Adds a blank insertion row at the end and selects it. salvarOrdem true skips the header
     * save; false saves it and stops if the save fails. A pending edit is cancelled first so only
     * one row is ever in INSERCAO or ALTERACAO. abrirLista together with abrirNovoItem opens the
     * barcode dialog.
     */
    private void inserirLinha(boolean salvarOrdem, boolean abrirLista)
    {

        if(somenteLeitura)
        {
            return;
        }

        if(!salvarOrdem)
        {
            if(!salvarOrdem())
            {
                return;
            }
        }
        
        if(modo != Modo.NAVEGACAO)
        {
            cancelarEdicao();
        }

        EddyTableModel.Row linha = modeloTabela.addRow();
        txtEmpenho.setText("");

        //adicionar item na tabela
        linhaSelecionada = modeloTabela.getRowCount() - 1;
        // linhaSelecionada is set to the new last index before the event is fired and the row
        // selected.
        modeloTabela.fireTableRowsInserted(linhaSelecionada, linhaSelecionada);
        linha.setRowEditable(true);
        desabilitarCamposCalculados(linha);
        linha.setRowForeground(CorTabela.CorInsercao);
        tabela.setRowSelectionInterval(linhaSelecionada, linhaSelecionada);
        tabela.setEditingRow(linhaSelecionada);
        setModo(Modo.INSERCAO);
        cmbEspecie.requestFocus();
        tabela.requestFocus();

        if(abrirNovoItem && abrirLista)
        {
            abrirSelecaoEmpenho();
        }

    }

    /**
     * True when the commitment already sits in any order of any organ or exercise; in ALTERACAO it
     * returns false so an edited item does not clash with its own stored row.
     */
    private boolean temItensEmpenho(int idRegEmpenho)
    {
        if (modo == Modo.ALTERACAO)
        {
            return false;
        }

        String sql = "SELECT COUNT(I.ID_ORDEM)"
                + "FROM CONTABIL_ORDEM_ITEM I "
                + "WHERE I.ID_REGEMPENHO = " + idRegEmpenho;

        Vector matriz = acesso.getMatrizPura(sql);

        return Util.extrairInteiro(((Object[]) matriz.get(0))[0]) > 0;

    }

    /**
     * True when the commitment's stored date is later than the order date; a commitment without a
     * row gives false.
     */
    private boolean dataEmpenhoPosterior(int idEmpenho, int exercicio)
    {
        String sql = "SELECT DATA"
                + " FROM CONTABIL_EMPENHO"
                + " WHERE ID_REGEMPENHO = " + idEmpenho
                + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND ID_EXERCICIO = " + exercicio;

        Vector matriz = acesso.getMatrizPura(sql);

        if(matriz.size() > 0)
        {
            return Util.extrairDate(((Object[]) matriz.get(0))[0]).getTime() > Util.extrairDate(txtData.getText()).getTime();
        }
        else
        {
            return false;
        }
    }

    /**
     * Checks the row's commitment against the selected account and the resource balance, and
     * colours the row. It returns true early when the species cell is empty or the commitment id
     * is empty. The resource comes from the expense ficha, or else from the extra ficha, or else
     * from fixed default codes. The account is matched on characters 2 to 6. No match sets
     * recursoInvalido. verificarSaldo decides the return value and sets recursoAtual, which drives
     * the row colour.
     */
    private boolean validarRecursoLinha(String idEmpenho, int linha)
    {
        boolean valido = true;
        
        if(modeloTabela.getValueAt(linha, 0) == null)
        {
            return valido;
        }

        if ((((CampoValor)modeloTabela.getValueAt(linha, 0)).getId().equals("EMO") && ((CampoValor)modeloTabela.getValueAt(linha, 0)).getId().equals("EMR")) || idEmpenho.length() == 0)
        {
            return valido;
        }
        
        String idConta = ((CampoValor) cmbConta.getSelectedItem()).getId();

        String sqlRecursos = "select coalesce(substring(FH.ID_APLICACAO from 2 for 5), substring(FE.ID_RECURSO from 2 for 5), '010000000') as ID_RECURSO, e.valor, e.id_ficha, coalesce(fh.id_aplicacao, fe.ID_RECURSO, '011100000') as ID_APLICACAO, e.tipo_despesa\n"
                + "from CONTABIL_EMPENHO E \n"
                + "left join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "left join CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO and FE.TIPO_FICHA = E.TIPO_FICHA\n"
                + "where E.ID_REGEMPENHO = " + idEmpenho;

        Vector recursos = acesso.getVector(sqlRecursos);

        String idRecuso = "000000000";
        
        int idFicha = 0;
        
        if(recursos.size() > 0)
        {
            String tipoEmpenho = Util.extrairStr(((Object[]) recursos.get(0))[4]);
            
            // SER and SEO are folded into their parent species before selecting it in cmbEspecie;
            // SEE is passed unchanged.
            if(tipoEmpenho.equals("SER"))
            {
                tipoEmpenho = "EMR";
            }
            else if(tipoEmpenho.equals("SEO"))
            {
                tipoEmpenho = "EMO";
            }
            
            Util.buscarItemCombo(tipoEmpenho, cmbEspecie);
            
            idRecuso = Util.extrairStr(((Object[]) recursos.get(0))[0]);
            
            String sql = "select count(C.ID_CONTA) \n"
                    + "from CONTABIL_CONTA_RECURSO C \n"
                    + "where C.ID_CONTA = " + idConta + "\n"
                    + "and substring(C.ID_RECURSO from 2 for 5) = " +  Util.quotarStr(idRecuso) + " and C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
                    
            Vector forn = acesso.getVector(sql);
                        
            if(Util.extrairInteiro(((Object[]) forn.get(0))[0]) == 0)
            {
                modeloTabela.fireTableRowsUpdated(linha, linha);
                recursoInvalido = true;
            }

            double valor = Util.extrairDouble(((Object[]) recursos.get(0))[1]);
            idFicha = Util.extrairInteiro(((Object[]) recursos.get(0))[2]);
            // The balance check uses the full application code, not the five-character slice used
            // for the account match above.
            idRecuso = Util.extrairStr(((Object[]) recursos.get(0))[3]);
            valido = verificarSaldo(valor, idRecuso, idFicha, tipoEmpenho);
            
            String sqlContaRecurso = "SELECT COUNT(1)\n"
                    + "FROM CONTABIL_CONTA_RECURSO CR\n"
                    + "WHERE CR.ID_CONTA = " + Util.extrairInteiro(txtConta.getText())
                    + "\nAND CR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nAND CR.ID_RECURSO = " + Util.quotarStr(recursoAtual);
            
            if(Util.extrairInteiro(((Object[]) acesso.getMatrizPura(sqlContaRecurso).get(0))[0]) == 0)
            {
                modeloTabela.getRow(linha).setRowBackground(new Color(153,153,0));
            }
            else
            {
                modeloTabela.getRow(linha).setRowBackground(null);
            }
        }
        return valido;
    }
    
    /**
     * Looks for payment-blocking penalties on the supplier that are not expired at the order date.
     * Rows are ordered by supplier id then name, so each supplier heading "* id - name:" is
     * written once, followed by one indented line per reason. Any row shows the alert and returns
     * true; a SQLException is reported and returns false.
     */
    private boolean temPenalidade(int idFornecedor)
    {
        try
        {            
            Connection conexao = acesso.getConexao();
            
            boolean impedido = false;
            
            String sql = "select P.MOTIVO, F.NOME, F.ID_FORNECEDOR from FORNECEDOR F\n"
                    + "inner join FORNECEDOR_PENALIDADE P on P.ID_FORNECEDOR = F.ID_FORNECEDOR and \tP.ID_ORGAO = P.ID_ORGAO\n"
                    + "where F.ID_FORNECEDOR = " + idFornecedor
                    + " and P.DT_VENCIMENTO >= " + Util.parseSqlDate(txtData.getText())
                    + " and F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + " and P.BLOQUEIO_PAGAMENTO = 'S'\n"
                    + "order by 3, 2";
            
            StringBuilder str = new StringBuilder();
            
            Statement stmt = conexao.createStatement();
            
            ResultSet result = stmt.executeQuery(sql);
                    
            Integer idFornAnt = null;
            String nome = null;
            String motivo = null;
            int idForn;
            
            while(result.next())
            {
                idForn = result.getInt(3);
                nome = result.getString(2);
                motivo = result.getString(1);
                
                // A new heading starts whenever the supplier id changes from the previous row.
                if(idFornAnt == null || !idFornAnt.equals(idForn))
                {
                    str.append("* ").append(idForn).append(" - ").append(nome).append(":\n");
                    idFornAnt = idForn;
                }
                
                str.append("    - ").append(motivo).append("\n");
            }
            
            if(str.length() != 0)
            {
                impedido = true;
                Util.mensagemAlerta("O(s) fornecedor(es) abaixo está(ão) penalizado(s):\n\n" + str);
            }
            
            return impedido;
        }
        catch(SQLException e)
        {
            Util.erro("Falha ao validar penalidades dos fornecedores.", e);
        }
        
        return false;
    }
    
    /**
     * Validates the row before it is written. idRegEmpenho must be numeric. Then only the first
     * failing rule shows its message: account selected, species set, supplier filled, commitment
     * not already in an order, commitment date not after the order date, advance registered when
     * flagged. The number column is checked on its own, and the penalty lookup runs only when
     * everything else passed.
     */
    private boolean validarItem()
    {
        int i;
        
        try
        {
            i = Integer.parseInt(idRegEmpenho);
        }
        catch(NumberFormatException e)
        {
            Util.mensagemAlerta("Selecione um empenho!");
            return false;
        }

        
        EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);
        
        boolean result = true;

        if(cmbConta.getSelectedIndex() == -1)
        {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma conta bancaria!", "Atenção", JOptionPane.WARNING_MESSAGE);
            result = false;
        }
        else if(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 0)).length() == 0)
        {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma espécie!", "Atenção", JOptionPane.WARNING_MESSAGE);
            result = false;
        }
        else if(Util.extrairStr(linha.getCell(4).getData()).equals(""))
        {
            JOptionPane.showMessageDialog(this, "É necessário digitar o número do empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            result = false;
        }
        else if(temItensEmpenho(i))
        {
            String sql = "SELECT I.ID_ORDEM"
                + " FROM CONTABIL_ORDEM_ITEM I "
                + "WHERE I.ID_REGEMPENHO = " + i;

            EddyDataSource.Query query = acesso.newQuery(sql);

            String ordens = "";

            // Only the first order found is named in the message.
            if(query.next())
            {
                ordens = query.getString("ID_ORDEM");
            }

            JOptionPane.showMessageDialog(this, "Este empenho já foi incluído em ordens de pagamento!"
                    + " Ordem No. " + ordens, "Atenção", JOptionPane.WARNING_MESSAGE);
            result = false;
        }
        else if(dataEmpenhoPosterior(i, anoEmpenho))
        {
            JOptionPane.showMessageDialog(this, "Data do empenho superior a data da ordem de pagamento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            result = false;
        }
        else if (adiantamento && !temAdiantamento(i))
        {
            JOptionPane.showMessageDialog(null, "O empenho  está marcado como adiantamento e não consta no cadastro de adiantamentos!\n Clique em OK para continuar.", "Atenção", JOptionPane.WARNING_MESSAGE);
            result = false;
        }

        
        try
        {
            Integer.parseInt(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 2)));
        }
        catch(NumberFormatException e)
        {
            Util.mensagemAlerta("Selecione um empenho!");
            result = false;
        }
        
        if(result)
        {
            String sql = "select ID_FORNECEDOR from CONTABIL_EMPENHO where ID_REGEMPENHO = " + i;
            
            int idFornecedor = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);
            
            if(temPenalidade(idFornecedor))
            {
                result = false;
            }
        }
        
        return result;
    }

    /**
     * True when at least one CONTABIL_ADIANTAMENTO row exists for the commitment.
     */
    private boolean temAdiantamento(Integer idRegEmpenho)
    {
         String sql = "select count(ID_ADIANTAMENTO) from CONTABIL_ADIANTAMENTO where ID_REGEMPENHO = " + idRegEmpenho ;

         Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[])v.get(0))[0]) > 0;
    }
    
    /**
     * Finds the transfer that already covers this commitment's account. It takes the first account
     * linked to the commitment's application code within this exercise and organ, leaving out
     * resources starting with 01110. It then returns the first transfer of that order with that
     * origin account. Either lookup coming back empty gives -1.
     */
    private int buscarIdTransferencia(String idRegEmpenho)
    {
        String sqlRegistros = "select distinct R.ID_CONTA, O.ID_ORDEM, O.ID_EXERCICIO, O.ID_ORGAO, O.DATA\n"
                + "from CONTABIL_ORDEM_ITEM I \n"
                + "inner join CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = I.ID_ORDEM and O.ID_EXERCICIO = I.ID_EXERCICIO and O.ID_ORGAO = I.ID_ORGAO\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "where I.ID_REGEMPENHO = " + idRegEmpenho
                + " AND I.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + "\nand I.ID_EXERCICIO = " + AccountingDialogs.exercicio
                + "\nand substring(R.ID_RECURSO from 1 for 5) not in ('01110')";
        
        Vector vector = acesso.getVector(sqlRegistros);

        if(vector.isEmpty())
        {
            return -1;
        }
    
        Integer idConta = Util.extrairInteiro(((Object[])vector.get(0))[0]);
        Integer idOrdemOp = Util.extrairInteiro(((Object[])vector.get(0))[1]);
    
        String sqlTransf = "select T.ID_TRANSFERE \n"
                        + "from CONTABIL_TRANSF_RECURSO T\n"
                        + "where ID_ORDEM = " + idOrdemOp
                        + "\nand ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                        + "\nand ID_CONTA_ORIGEM = " + idConta
                        + "\nand ID_EXERCICIO = " + AccountingDialogs.exercicio;
        
        Vector transferencias = acesso.getVector(sqlTransf);
        
        if(transferencias.size() > 0)
        {
            return Util.extrairInteiro(((Object[])transferencias.get(0))[0]);
        }
        else
        {
            return -1;
        }
    }
    
    /**
     * Writes the row being edited. Read-only mode and a failed resource check stop it first, and
     * the resource check may prompt. The editor is committed, then the header is saved and the
     * item validated. Column 5 goes to VL_RETENCAO and column 6 to VALOR. In INSERCAO the item is
     * inserted and its key placed at the row's index. In ALTERACAO the stored item, found by its
     * old key, is updated. Finally the total is refreshed, the row locked and recoloured, and the
     * mode returned to NAVEGACAO.
     */
    private void salvarItem()
    {
        if(somenteLeitura)
        {
            return;
        }

        if (!validarRecursoLinha(idRegEmpenho, linhaSelecionada))
        {
            return;
        }
        
        try
        {
            // JTable.getCellEditor returns null when no cell is being edited, so any exception
            // here is ignored and saving goes on with the model values.
            tabela.getCellEditor().stopCellEditing();
        }
        catch(Exception e)
        {

        }
        
        if(salvarOrdem() && validarItem())
        {
            String sql = null;
            
            double vlRetencao = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 5)));
            double valorLiquido = Util.parseBrStrToDouble(Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 6)));
            String idRecurso = Util.extrairStr(modeloTabela.getValueAt(linhaSelecionada, 7));
            
            // A blank resource cell is passed as null instead of an empty string.
            if(idRecurso.trim().isEmpty())
            {
                idRecurso = null;
            }

            if (modo == Modo.INSERCAO)
            {
                sql = "INSERT INTO CONTABIL_ORDEM_ITEM (ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_ORDEM, VL_RETENCAO, VALOR, ID_RECURSO) VALUES ("
                        + idRegEmpenho + ", "
                        + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ","
                        + AccountingDialogs.exercicio + ", "
                        + idOrdem + ", "
                        + vlRetencao + ", "
                        + valorLiquido + ", "
                        + Util.parseSqlStr(idRecurso) + ")";
                
                System.out.println("SQL para inserir item ordem: " + sql);

                String[] vet = new String[colunasChave.length];

                vet[0] = idRegEmpenho + "";
                vet[1] = AccountingDialogs.ConfigData.idOrgao;
                vet[2] = AccountingDialogs.exercicio + "";
                vet[3] = idOrdem + "";

                // Inserting at linhaSelecionada keeps each key at the same index as its table row.
                chavesItens.add(linhaSelecionada, vet);

                itemAlterado = true;
            }
            else if (modo == Modo.ALTERACAO)
            {
                // The update finds the stored item by its old commitment id, so the row may be
                // switched to another commitment.
                String[] chaves = (String[]) chavesItens.get(linhaSelecionada);

                sql = "UPDATE CONTABIL_ORDEM_ITEM SET ID_REGEMPENHO = " + idRegEmpenho + "," +
                        " VL_RETENCAO = " + vlRetencao + "," +
                        " VALOR = " + valorLiquido + "," +
                        " ID_RECURSO = " + Util.parseSqlStr(idRecurso) +
                        " WHERE ID_REGEMPENHO = " + chaves[0] +
                        " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                        " AND ID_EXERCICIO = " + AccountingDialogs.exercicio +
                        " AND ID_ORDEM = " + idOrdem;
                
                String[] vet = new String[colunasChave.length];

                vet[0] = idRegEmpenho + "";
                vet[1] = AccountingDialogs.ConfigData.idOrgao;
                vet[2] = AccountingDialogs.exercicio + "";
                vet[3] = idOrdem + "";

                chavesItens.set(linhaSelecionada, vet);
                
                System.out.println("SQL para alterar item: " + sql);
            }

            // A failed write is reported but the row is still locked and the mode reset below.
            if (!acesso.executarSQLDireto(sql))
            {
                Util.erro("Falha ao salvar item.", acesso.getUltimaMensagem());
            }
            
            // A new item added to an existing order that already has transfers, whose commitment
            // is not yet in one of them, is appended to the transfer of its account with
            // VL_RETENCAO as both amounts.
            if(modo == Modo.INSERCAO && !isInsercao() 
                    && Funcao.possuiTransferenciaOP(acesso.novaTransacao(), idOrdem, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio)
                    && !Funcao.existeEmpenhoTransferenciaOP(acesso.novaTransacao(), idOrdem, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, Util.extrairInteiro(idRegEmpenho)))
            {
                int idTransf = buscarIdTransferencia(idRegEmpenho);
                
                if(idTransf != -1)
                {
                    String sqlTransfItem = "insert into CONTABIL_TRANSF_RECURSO_ITEM \n"
                                    + "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) \n"
                                    + "values (" + idRegEmpenho + "," + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "," 
                                    + Util.extrairInteiro(AccountingDialogs.exercicio) + "," + idTransf + "," 
                                    + vlRetencao + "," + vlRetencao + ")";
                    
                    if (!acesso.executarSQLDireto(sqlTransfItem))
                    {
                        Util.erro("Falha ao salvar item da transferencia.", acesso.getUltimaMensagem());
                    }
                }
            }

            atualizarTotal();
            
            EddyTableModel.Row linha = modeloTabela.getRow(linhaSelecionada);

            linha.setRowEditable(false);
            linha.setRowForeground(null);
            
            // The row colour follows the link between the typed account and recursoAtual, as in
            // validarRecursoLinha.
            String sqlContaRecurso = "SELECT COUNT(1)\n"
                    + "FROM CONTABIL_CONTA_RECURSO CR\n"
                    + "WHERE CR.ID_CONTA = " + Util.extrairInteiro(txtConta.getText())
                    + "\nAND CR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + "\nAND CR.ID_RECURSO = " + Util.quotarStr(recursoAtual);
            
            if(Util.extrairInteiro(((Object[]) acesso.getMatrizPura(sqlContaRecurso).get(0))[0]) == 0)
            {
                linha.setRowBackground(new Color(153,153,0));
            }
            else
            {
                linha.setRowBackground(null);
            }

            modeloTabela.fireTableRowsUpdated(linhaSelecionada, linhaSelecionada);
            setModo(Modo.NAVEGACAO);
        }
    }

    /**
     * Deletes the header only when an existing order still has a negative id; new and regular
     * orders are just closed.
     */
    private void cancelarOrdem()
    {
        if (!isInsercao())
        {
            String[] chaves = getChaveValor();

            if (Integer.parseInt(chaves[0]) < 0)
            {
                String sql = "DELETE FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = " + chaves[0] + " AND ID_EXERCICIO = " +
                        chaves[1] + " AND ID_ORGAO = " + Util.quotarStr(chaves[2]);
                
                if(!acesso.executarSQL(sql))
                {
                    Util.erro("Falha ao cancelar ordem de pagamento.", acesso.getUltimaMensagem());
                }
            }
        }

        fechar();
    }

    /**
     * Prints the saved order; an order still in insertion only gets an alert. For each item, the
     * supplier's agency, account and bank code come from the supplier's active account for the
     * same resource when MULTIPLAS_CONTAS is 'S', otherwise from the supplier's default bank
     * fields. The checkbox decides whether the report includes supplier bank data.
     */
    private void imprimirOrdem()
    {
        if (isInsercao())
        {
            Util.mensagemAlerta("A ordem de pagamento não foi salva!");
        }
        else
        {
            // chaveValor is filled from the superclass key when the form never received one.
            if (chaveValor == null)
            {
                chaveValor = getChaveValor();
            }
           
            String sql = "SELECT O.DATA, C.NOME AS CONTA, C.NUMERO, C.AGENCIA AS AG, F.NOME AS FORNECEDOR, E.ID_EMPENHO, E.NUMERO AS SUB, E.ID_EXERCICIO, O.ID_ORDEM, F.CPF_CNPJ, \n"
                    + "COALESCE ((SELECT first 1 FC.AGENCIA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
                    + "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO FROM 2 FOR 9) = SUBSTRING(I.ID_RECURSO FROM 2 FOR 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_AGENCIA ) AS AGENCIA,\n"
                    + "C.ID_CONTA, F.CIDADE, \n"
                    + "COALESCE ((SELECT first 1 FC.CONTA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
                    + "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO FROM 2 FOR 9) = SUBSTRING(I.ID_RECURSO FROM 2 FOR 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_CONTA ) AS CONTA_FORNECEDOR,"
                    + "I.VALOR, I.VL_RETENCAO, \n"
                    + "COALESCE ((SELECT first 1 FC.BANCO from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n"
                    + "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO FROM 2 FOR 9) = SUBSTRING(I.ID_RECURSO FROM 2 FOR 9) AND F.MULTIPLAS_CONTAS = 'S'), F.FEBRABAN ) AS FEBRABAN,"
                    + "E.DOCUMENTO, B.NOME AS BANCO, O.DATA, O.OPERADOR, E.ID_REGEMPENHO, E.TIPO_DESPESA, C.DIGITO_CONTA, E.VENCIMENTO, I.ID_RECURSO\n"
                    + "FROM CONTABIL_ORDEM_PAGTO O\n"
                    + "INNER JOIN CONTABIL_ORDEM_ITEM I ON I.ID_ORDEM = O.ID_ORDEM AND I.ID_ORGAO = O.ID_ORGAO AND I.ID_EXERCICIO = O.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA AND C.ID_ORGAO = O.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE O.ID_ORDEM = " + chaveValor[0]
                    + " AND O.ID_EXERCICIO = " + chaveValor[1]
                    + " AND O.ID_ORGAO = " + chaveValor[2] + "\n"
                    + "ORDER BY O.ID_ORDEM, F.NOME, E.ID_EMPENHO";
                    

            System.out.println(sql);

            new RptOrdemPagto(this, acesso, true, sql, "", "", chkImprimirDados.isSelected()).exibirRelatorio();
        }
    }

    /**
     * NAVEGACAO: no row pending; INSERCAO: a blank row at linhaSelecionada not yet stored;
     * ALTERACAO: a stored row being changed, with its snapshot in linhaOriginal.
     */
    enum Modo
    {
        INSERCAO, ALTERACAO, NAVEGACAO
    }

    /**
     * Supplier, values and resource are filled by lookups, so they stay locked even on editable
     * rows.
     */
    private void desabilitarCamposCalculados(EddyTableModel.Row linha)
    {

        linha.getCell(4).setEditable(false);//nome do fornecedor
        linha.getCell(5).setEditable(false);//valor empenho
        linha.getCell(6).setEditable(false);//valor liquido
        
        linha.getCell(7).setEditable(false);

    }

    /**
     * Builds the header, table and footer panels and wires their listeners. Header components are
     * named after order columns (DATA, ID_CONTA, ID_RECURSO), while helper fields get an empty
     * name. The layout uses GroupLayout from org.jdesktop.layout.
     */
    private void montarInterface()
    {
        painelPrincipal = new JPanel();
        painelTopo = new JPanel();
        lblOrdem = new JLabel();
        txtOrdem = new EddyNumericField();
        lblData = new JLabel();
        txtData = new EddyFormattedTextField();
        lblConta = new JLabel();
        txtConta = new EddyNumericField();
        cmbConta = new JComboBox();
        sepTopo = new JSeparator();
        lblRecurso = new JLabel();
        cmbRecurso = new JComboBox();
        lblIcone = new JLabel();
        painelSaldo = new JXTitledPanel();
        txtSaldo = new EddyNumericField();
        lblSaldoAtual = new JLabel();
        chkCodigoBarras = new JCheckBox();
        painelCentro = new JPanel();
        painelTabela = new JPanel();
        scrollTabela = new JScrollPane();
        lblTotal = new JLabel();
        txtTotal = new EddyNumericField();
        chkBaixado = new JCheckBox();
        chkExpFebraban = new JCheckBox();
        lblLegenda = new JLabel();
        chkExpObn601 = new JCheckBox();
        painelRodape = new JPanel();
        sepRodape = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        lnkImprimir = new EddyLinkLabel();
        lnkAjuda = new EddyLinkLabel();
        chkImprimirDados = new JCheckBox();

        addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                aoReceberFocoOrdem(e);
            }
        });

        setLayout(new BorderLayout());

        painelPrincipal.setLayout(new BorderLayout());

        painelTopo.setBackground(new Color(255, 255, 255));
        painelTopo.setPreferredSize(new Dimension(100, 110));
        painelTopo.setRequestFocusEnabled(false);

        lblOrdem.setFont(new Font("Dialog", 1, 11));
        lblOrdem.setText("Ordem N\u00b0:");

        txtOrdem.setEditable(false);
        txtOrdem.setBackground(new Color(250, 250, 250));
        txtOrdem.setDecimalFormat("");
        txtOrdem.setFocusable(false);
        txtOrdem.setFont(new
        Font("Dialog", 0, 11));
        txtOrdem.setIntegerOnly(true);
        txtOrdem.setName("");

        lblData.setFont(new Font("Dialog", 1, 11));
        lblData.setForeground(new Color(0, 51, 255));
        lblData.setText("Data:");

        txtData.setBackground(new Color(250, 250, 250));
        txtData.setForeground(new Color(0, 51, 255));
        txtData.setFont(new Font("Dialog", 1, 11));
        txtData.setMask("##/##/####");
        txtData.setName("DATA");

        lblConta.setFont(new Font("Dialog", 1, 11));
        lblConta.setForeground(new Color(0, 153, 0));
        lblConta.setText("Conta N\u00ba:");

        txtConta.setBackground(new Color(250, 250, 250));
        txtConta.setForeground(new Color(0, 153, 0));
        txtConta.setDecimalFormat("");
        txtConta.setFont(new Font("Dialog", 1, 11));
        txtConta.setIntegerOnly(true);
        txtConta.setName("");
        // Leaving the typed account field runs a full account sync, filling resource and balance.
        txtConta.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent e)
            {
                aoPerderFocoConta(e);
            }
        });
        // Each key release looks the typed id up in the account combo.
        txtConta.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                aoSoltarConta(e);
            }
        });

        cmbConta.setBackground(new Color(250, 250, 250));
        cmbConta.setFont(new Font("Dialog", 0, 11));
        cmbConta.setForeground(new Color(0, 153, 0));
        cmbConta.setName("ID_CONTA");
        // Selecting an account copies its id to txtConta and refreshes resource and balance,
        // unless aoSoltarConta is driving the change.
        cmbConta.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                aoSelecionarConta(e);
            }
        });
        cmbConta.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                aoReceberFocoCombo(e);
            }
        });
        cmbConta.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                aoPressionarCampoConta(e);
            }
        });

        lblRecurso.setFont(new Font("Dialog", 0, 11));
        lblRecurso.setText("Recurso:");

        cmbRecurso.setBackground(new Color(250, 250, 250));
        cmbRecurso.setFont(new Font("Dialog", 0, 11));
        cmbRecurso.setName("ID_RECURSO");

        // Icons are loaded from the classpath under /img.
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/calendario_24.png"))); // NOI18N

        painelSaldo.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        painelSaldo.setTitle("Saldo da Conta");

        txtSaldo.setEditable(false);
        txtSaldo.setFocusable(false);
        txtSaldo.setFont(new Font("Dialog", 1, 11));
        txtSaldo.setName("");

        lblSaldoAtual.setFont(new Font("Dialog", 0, 11));
        lblSaldoAtual.setText("Saldo Atual");

        GroupLayout painelSaldoLayout = new GroupLayout(painelSaldo.getContentContainer());
        painelSaldo.getContentContainer().setLayout(painelSaldoLayout);
        painelSaldoLayout.setHorizontalGroup(
            painelSaldoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelSaldoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelSaldoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtSaldo, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE)
                    .add(lblSaldoAtual))
                .addContainerGap())
        );
        painelSaldoLayout.setVerticalGroup(
            painelSaldoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelSaldoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(lblSaldoAtual)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtSaldo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        chkCodigoBarras.setBackground(new Color(255, 255, 255));
        chkCodigoBarras.setFont(new Font("Dialog", 0, 11));
        chkCodigoBarras.setText("Usar código de barras");
        chkCodigoBarras.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkCodigoBarras.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                aoClicarBarras(evt);
            }
        });

        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        painelTopoLayout.setHorizontalGroup(
            painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelTopoLayout.createSequentialGroup()
                        .add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblConta)
                            .add(lblRecurso))
                        .add(12, 12, 12)
                        .add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(painelTopoLayout.createSequentialGroup()
                                .add(txtConta, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(cmbConta, 0, 423, Short.MAX_VALUE))
                            .add(cmbRecurso, 0, 475, Short.MAX_VALUE)))
                    .add(painelTopoLayout.createSequentialGroup()
                        .add(lblOrdem)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtOrdem, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                        .add(33, 33, 33)
                        .add(lblData)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblIcone)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(chkCodigoBarras, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE))
                    .add(sepTopo, GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        painelTopoLayout.setVerticalGroup(
            painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelTopoLayout.createSequentialGroup()
                        .add(painelTopoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(lblOrdem)
                            .add(lblData)
                            .add(txtData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(lblIcone)
                            .add(chkCodigoBarras)
                            .add(txtOrdem, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(sepTopo, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(painelTopoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(lblConta)
                            .add(txtConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(cmbConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(painelTopoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(lblRecurso)
                            .add(cmbRecurso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                    .add(painelSaldo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        painelPrincipal.add(painelTopo, BorderLayout.NORTH);

        painelCentro.setBackground(new Color(255, 255, 255));
        painelCentro.setLayout(new BorderLayout());

        painelTabela.setBackground(new Color(255, 255, 255));
        painelTabela.setFont(new Font("Dialog", 1, 11));

        scrollTabela.setBackground(new Color(250, 250, 250));

        lblTotal.setFont(new Font("Dialog", 1, 11));
        lblTotal.setForeground(new Color(0, 0, 204));
        lblTotal.setText("Total:");

        txtTotal.setEditable(false);
        txtTotal.setBackground(new Color(250, 250, 250));
        txtTotal.setForeground(new Color(0, 0, 204));
        txtTotal.setFocusable(false);
        txtTotal.setFont(new Font("Dialog", 1, 11));
        txtTotal.setName("");

        chkBaixado.setBackground(new Color(255, 255, 255));
        chkBaixado.setFont(new Font("Dialog", 0, 11));
        chkBaixado.setText("Baixado");

        chkExpFebraban.setBackground(new Color(255, 255, 255));
        chkExpFebraban.setFont(new Font("Dialog", 0, 11));
        chkExpFebraban.setText("Exp. (FEBRABAN)");

        lblLegenda.setFont(new Font("Dialog", 0, 11));
        lblLegenda.setForeground(new Color(102, 102, 0));
        lblLegenda.setIcon(new ImageIcon(getClass().getResource("/img/leg_3.png"))); // NOI18N
        // Explains the row colour set in formatarLinhas, validarRecursoLinha and salvarItem.
        lblLegenda.setText("Empenhos com recurso diferente da conta bancária");
        lblLegenda.setToolTipText("Próximo do vencimento/vencido");

        chkExpObn601.setBackground(new Color(255, 255, 255));
        chkExpObn601.setFont(new Font("Dialog", 0, 11));
        chkExpObn601.setText("Exp. (OBN601)");

        GroupLayout painelTabelaLayout = new GroupLayout(painelTabela);
        painelTabela.setLayout(painelTabelaLayout);
        painelTabelaLayout.setHorizontalGroup(
            painelTabelaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelTabelaLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelTabelaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(scrollTabela)
                    .add(painelTabelaLayout.createSequentialGroup()
                        .add(lblLegenda)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkBaixado)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkExpFebraban)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(chkExpObn601)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(lblTotal)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtTotal, GroupLayout.DEFAULT_SIZE, 10, Short.MAX_VALUE)))
                .addContainerGap())
        );
        painelTabelaLayout.setVerticalGroup(
            painelTabelaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelTabelaLayout.createSequentialGroup()
                .add(scrollTabela, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelTabelaLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblTotal)
                    .add(lblLegenda)
                    .add(chkBaixado)
                    .add(chkExpFebraban)
                    .add(chkExpObn601))
                .addContainerGap())
        );

        painelCentro.add(painelTabela, BorderLayout.CENTER);

        painelPrincipal.add(painelCentro, BorderLayout.CENTER);

        add(painelPrincipal, BorderLayout.CENTER);

        painelRodape.setBackground(new Color(255, 255, 255));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                aoSalvarFechar(e);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                aoCancelar(e);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Dialog", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                aoSalvarNovo(e);
            }
        });

        lnkImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        lnkImprimir.setText("Imprimir OP");
        lnkImprimir.setFont(new Font("Dialog", 0, 11));
        lnkImprimir.setOpaque(false);
        lnkImprimir.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                aoClicarImprimir(e);
            }
        });

        lnkAjuda.setBackground(new Color(255, 255, 255));
        lnkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        lnkAjuda.setText("Ajuda");
        lnkAjuda.setFont(new Font("Dialog", 0, 11));
        lnkAjuda.setName(""); 
        lnkAjuda.setOpaque(false);
        lnkAjuda.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                aoClicarAjuda(e);
            }
        });

        chkImprimirDados.setBackground(new Color(255, 255, 255));
        chkImprimirDados.setFont(new Font("Dialog", 0, 11));
        chkImprimirDados.setSelected(true);
        // Ticked by default; imprimirOrdem passes its state to the report.
        chkImprimirDados.setText("<html>Imprimir com dados bancários do<br>fornecedor");
        chkImprimirDados.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout layoutRodape = new GroupLayout(painelRodape);
        painelRodape.setLayout(layoutRodape);
        layoutRodape.setHorizontalGroup(
            layoutRodape.createParallelGroup(GroupLayout.LEADING)
            .add(sepRodape)
            .add(layoutRodape.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 38, Short.MAX_VALUE)
                .add(chkImprimirDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lnkImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lnkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layoutRodape.setVerticalGroup(
            layoutRodape.createParallelGroup(GroupLayout.LEADING)
            .add(layoutRodape.createSequentialGroup()
                .add(sepRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutRodape.createParallelGroup(GroupLayout.LEADING)
                    .add(layoutRodape.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnSalvarFechar)
                        .add(btnCancelar)
                        .add(btnSalvarNovo)
                        .add(lnkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(lnkImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(chkImprimirDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(painelRodape, BorderLayout.SOUTH);
    }

    /**
     * Runs aoSelecionarConta with atualizandoConta already false, so resource and balance are
     * filled once typing is done.
     */
    private void aoPerderFocoConta(FocusEvent e)
    {
        aoSelecionarConta(null);
    }

   private void aoPressionarCampoConta(KeyEvent e)
    {
    }

    private void aoReceberFocoCombo(FocusEvent e)
    {
    }

    /**
     * Saves through the superclass before printing; a failed save with no message shows nothing.
     */
    private void aoClicarImprimir(MouseEvent e)
    {
        if (aplicar())
        {
            imprimirOrdem();
        }
        else if (getUltimaMsgErro() != null)
        {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Save, then reset the form for a new order, which may generate transfers first.
     */
    private void aoSalvarNovo(ActionEvent e)
    {
        if (aplicar())
        {
            reiniciarCadastro();
        }
        else if (getUltimaMsgErro() != null)
        {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void aoCancelar(ActionEvent e)
    {
        cancelarOrdem();
    }

    /**
     * abrirNovoItem is cleared before the reset so the blank row added there does not open the
     * barcode dialog right before the form closes.
     */
    private void aoSalvarFechar(ActionEvent e)
    {
        if (aplicar())
        {
            abrirNovoItem = false;
            reiniciarCadastro();
            fechar();
        }
        else if (getUltimaMsgErro() != null)
        {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Copies the selected account id to txtConta and selects the resource Funcao.getIdRecurso
     * returns for that account. It also shows the account balance from calcularSaldoConta. While
     * the flag is set or nothing is selected, the balance is cleared.
     */
    private void aoSelecionarConta(ActionEvent e)
    {

        if (!atualizandoConta && cmbConta.getSelectedItem() != null)
        {
            String id = ((CampoValor) cmbConta.getSelectedItem()).getId();
            txtConta.setText(id);
            Util.selecionarItemCombo(Funcao.getIdRecurso(acesso, AccountingDialogs.ConfigData.idOrgao, Integer.parseInt(id)), cmbRecurso);
            txtSaldo.setText(Util.parseSqlToBrFloat(calcularSaldoConta(Integer.parseInt(id))));
        }
        else
        {
            txtSaldo.setText("");
        }
    }

    /**
     * Each key release pads the typed id to three digits, so "7" becomes "007", and searches the
     * combo labels built by carregarContas. An empty field clears account and resource. The flag
     * stops aoSelecionarConta from rewriting the field meanwhile.
     */
    private void aoSoltarConta(KeyEvent e)
    {

        atualizandoConta = true;

        if (txtConta.getText().length() != 0)
        {
            Util.buscarItemCombo(Util.formatar("000", Integer.parseInt(txtConta.getText())), cmbConta);
        }
        else
        {
            cmbConta.setSelectedIndex(-1);
            cmbRecurso.setSelectedIndex(-1);
        }

        atualizandoConta = false;
    }

    private void aoReceberFocoOrdem(FocusEvent e)
    {

    }

    private void aoClicarAjuda(MouseEvent e)
    {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Ordens de Pagamento");
    }

    /**
     * Any pending edit is cancelled first. cancelarEdicao already adds a blank row when the table
     * becomes empty, which leaves the mode in INSERCAO. So the blank row here is added only when
     * the mode is still NAVEGACAO, which avoids two blank rows. The dialog then opens only if the
     * checkbox is now ticked.
     */
    private void aoClicarBarras(ActionEvent evt)
    {
        cancelarEdicao();

        if(modo == Modo.NAVEGACAO)
        {
            inserirLinha(true, false);
        }

        abrirSelecaoEmpenho();
    }

    private JButton btnCancelar;
    private JButton btnSalvarNovo;
    private JButton btnSalvarFechar;
    private JCheckBox chkBaixado;
    private JCheckBox chkImprimirDados;
    private JCheckBox chkCodigoBarras;
    private JCheckBox chkExpFebraban;
    private JCheckBox chkExpObn601;
    private JLabel lblSaldoAtual;
    private JLabel lblOrdem;
    private JLabel lblData;
    private JLabel lblLegenda;
    private JLabel lblTotal;
    private JLabel lblIcone;
    private JSeparator sepRodape;
    private JSeparator sepTopo;
    private JXTitledPanel painelSaldo;
    public EddyLinkLabel lnkAjuda;
    private JLabel lblConta;
    private EddyLinkLabel lnkImprimir;
    private JLabel lblRecurso;
    private JPanel painelRodape;
    private JPanel painelCentro;
    private JPanel painelTopo;
    private JPanel painelTabela;
    private JPanel painelPrincipal;
    private JScrollPane scrollTabela;
    /**
     * Typed account id, kept in sync with cmbConta; formatarLinhas, validarRecursoLinha and
     * salvarItem read it for the resource-link colour.
     */
    private EddyNumericField txtConta;
    private JComboBox cmbConta;
    private EddyFormattedTextField txtData;
    private EddyNumericField txtOrdem;
    private JComboBox cmbRecurso;
    /**
     * Read-only balance of the selected account, filled by aoSelecionarConta.
     */
    public EddyNumericField txtSaldo;
    /**
     * Read-only sum of item values, filled by atualizarTotal.
     */
    private EddyNumericField txtTotal;

}
