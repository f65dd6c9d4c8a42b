/*
 * Records and edits payments of empenhos of type EME or SEE in CONTABIL_PAGAMENTO, using a Swing
 * form built on ModeloCadastro. Typing an empenho and sub-empenho number runs carregarEmpenho,
 * which stores the register, supplier, ficha and transfer values in fields. For a new record it
 * also fills in the value, retention, net value and histórico. salvar checks the inputs in a fixed
 * order and stops at the first failure; camposExtrasInserir generates the ID_PAGTO that
 * aposInserir then uses to post the accounting entry. On edits, antesAlterar and aposAlterar
 * rewrite the matching 'PGE' bank movement, while the carregando and inicializando flags keep
 * listeners quiet as the constructor fills the form.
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

import comum.Contabilizacao;
import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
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
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Bound to table CONTABIL_PAGAMENTO with key column ID_PAGTO. salvar, aposInserir and fechar
 * override superclass methods. Inside this class the other hook-like methods are only reached
 * through antesAlterar, which calls antesInserir.
 */
public class PagamentoExtraForm extends ModeloCadastro{
    private Acesso acesso;
    /**
     * Key values of the record being opened. Element 0 is put straight into the UPDATE and SELECT
     * statements that locate this payment and its bank movement. The Novo constructor passes null
     * here.
     */
    private String pagamentoIds[];
    /**
     * Set to true by salvarENovoAcao and to false by salvarEFecharAcao before each calls aplicar.
     */
    private boolean salvarENovo;
    private Callback callback;
    /**
     * While true, aoSelecionarConta blanks the balance label instead of querying it. Raised while
     * the superclass fills the fields and while atualizarRecursoPorId moves the account combo.
     */
    private boolean carregando = false;
    /**
     * True until the constructor has finished its first fill. Until then carregarFichaExtra
     * returns at once, so no ficha query runs during construction.
     */
    private boolean inicializando = true;
    private Container container;
    /**
     * Side panel with the account balance, expense detail and amount-paid labels. It is added to a
     * host container only by mostrarEm, and it is closed in fechar.
     */
    private PainelSaldos painelDados;
    /**
     * ID_EXTRA of the ficha last found by carregarFichaExtra. buscarIdRegPlano and aposInserir
     * read it. A lookup that finds nothing does not reset it.
     */
    private int idFichaExtra;
    /**
     * Set by carregarEmpenho from possuiSubEmpenhoExtra. Read by the empenho focus and key
     * handlers to decide whether the sub-empenho field is shown.
     */
    private boolean possuiSubEmpenho;
    /**
     * ID_REGEMPENHO of the empenho last loaded by carregarEmpenho. Payments, retentions, dates and
     * paid totals are all queried by this id, and it is 0 until the first successful load.
     */
    private int idRegEmpenho;
    /**
     * Generated in camposExtrasInserir and sent as id_lancto by aposInserir. The accounting entry
     * therefore points at the new row only if both run in that order during the same insert.
     */
    private int idPagto;
    private int idFornecedor;
    /**
     * Bank-side history text. It is built only in carregarEmpenho's insertion branch and is passed
     * to the accounting entry in aposInserir.
     */
    private String historicoBanco;
    /**
     * Account id shown when an existing payment was opened. atualizarMovimentoBanco compares it
     * with the current id to decide whether the bank movement must be rewritten.
     */
    private int contaOriginal;
    /**
     * TRANSFERE column of the extra ficha joined in carregarEmpenho. It becomes the tag of the
     * accounting entry.
     */
    private String transfere;

    /**
     * Stores the host and places the balance panel in it. A null host is stored, but nothing is
     * added.
     */
    public void mostrarEm(Container painel) {
        this.container = painel;
        if (this.container != null) {
            this.container.add(painelDados);
            painelDados.setVisible(true);
        }
    }

    /** Abrir */
    public PagamentoExtraForm(Acesso acesso, String ids[]) {
        // Loads the record for the given ids into the superclass before any widget exists.
        // initComponents must run before setRoot, because it creates painelPrincipal.
        super(acesso, "CONTABIL_PAGAMENTO", new String[]{"ID_PAGTO"}, ids);
        this.acesso = acesso;
        this.pagamentoIds = ids;
        initComponents();
        setRoot(painelPrincipal);
        // Must exist before carregarListas. Adding the first account to the empty combo can select
        // it and fire aoSelecionarConta, which writes into this panel.
        this.painelDados = new PainelSaldos();
        // For one configured entity name, except when the organ id is 020000, the value, net value
        // and retention fields become editable and focusable. In every other case they stay
        // read-only, as initComponents leaves them.
        if(AccountingDialogs.nomeEntidade.equals("ORGAO PUBLICO EXEMPLO") && !AccountingDialogs.ConfigData.idOrgao.equals("020000")){
            campoValor.setEditable(true);
            campoValorLiquido.setEditable(true);
            campoValor.setFocusable(true);
            campoValorLiquido.setFocusable(true);
            campoRetencao.setEditable(true);
            campoRetencao.setFocusable(true);
        }
        carregarListas();
        // New record: fields are cleared, sub-empenho is set to "0" and hidden, and the date
        // becomes the latest payment date. inicializando drops only after the clearing is done.
        if (this.isInsercao()) {
            Util.limparCampos(painelPrincipal);
            campoSubEmpenho.setText("0");
            campoData.setText(obterDataPadrao());
            inicializando = false;
            campoSubEmpenho.setVisible(false);
            lblSeparador.setVisible(false);
        } else {
            // Existing record: carregando is held while the superclass writes the stored values,
            // so the combo listener does not query a balance for each change. aoSelecionarConta
            // then runs once to copy the chosen account id into campoIdConta and show its balance.
            carregando = true;
            inserirValoresCampos();
            carregando = false;
            aoSelecionarConta(null);
            // inicializando must be false before carregarEmpenhoPagto, otherwise
            // carregarFichaExtra would skip the ficha lookup and leave the expense label empty.
            inicializando = false;
            carregarEmpenhoPagto();
            // The empenho and sub-empenho of a saved payment are locked. contaOriginal is read
            // only after aoSelecionarConta has synced campoIdConta with the combo.
            campoEmpenho.setEditable(false);
            campoEmpenho.setFocusable(false);
            campoSubEmpenho.setEditable(false);
            campoSubEmpenho.setFocusable(false);
            contaOriginal = Util.extrairInteiro(campoIdConta.getText());
        }
    }

    /** Novo */
    public PagamentoExtraForm(Acesso acesso, int regempenho_id, String descricao, Callback callback) {
        // Delegates with null ids, then fills the form from the register id. If no
        // CONTABIL_EMPENHO row matches, the form stays as the insertion branch left it.
        this(acesso, null);
        setCallback(callback);
        String sql = "select ID_EMPENHO, NUMERO, ID_EXERCICIO, DATA from CONTABIL_EMPENHO where id_regempenho = " + regempenho_id;
        EddyDataSource.Query rs = acesso.newQuery(sql);
        if (rs.next()) {
            campoEmpenho.setText(rs.getString(1));
            campoSubEmpenho.setText(rs.getString(2));
            // The payment date starts as the empenho's own date. validarData still requires that
            // date to fall in the open period's month and year.
            campoData.setText(Util.parseSqlToBrDate(rs.getDate(4)));
            // Sequence 2 skips the resource-balance check, which runs only for sequence 0. The
            // form is new here, so value, retention and histórico are filled in.
            carregarEmpenho(2);
        }
    }

    /**
     * The callback is run by fechar after the form and balance panel are closed.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void ocultarBotoes() {
        painelBotoes.setVisible(false);
    }

    /**
     * Runs only when an account id is present and differs from the one loaded. Example: opened
     * with account 12 and changed to 15, the 'PGE' rows for this ID_LANCTO get the new DOCUMENTO
     * and ID_CONTA. If 12 is kept, nothing runs, even if only the document changed.
     */
    private void atualizarMovimentoBanco() {
        if (campoIdConta.getText().length() > 0 && contaOriginal != Util.extrairInteiro(campoIdConta.getText())) {
            String sql = "update CONTABIL_MOVIMENTO_BANCO set DOCUMENTO = " + Util.quotarStr(campoDocumento.getText()) + ",ID_CONTA = " + Util.extrairInteiro(campoIdConta.getText()) + " where TIPO = 'PGE'" + " and ID_LANCTO = " + pagamentoIds[0];
            // A failed update is reported in a dialog. No exception reaches the caller, so the
            // payment save itself is not undone.
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao atualizar movimento de banco. Favor verificar o movimento bancário.", acesso.getUltimaMensagem());
            }
        }
    }

    /**
     * Finds the empenho number and sub-empenho of the opened payment by joining the two tables on
     * ID_REGEMPENHO. If no row comes back, v.get(0) throws before any field is set.
     */
    private void carregarEmpenhoPagto() {
        String where
                = "SELECT E.ID_EMPENHO, E.NUMERO FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE ID_PAGTO = " + pagamentoIds[0];
        Vector<Object[]> v = acesso.getMatrizPura(where);
        Object dados[] = v.get(0);
        campoEmpenho.setText(Util.extrairStr(dados[0]));
        campoSubEmpenho.setText(Util.extrairStr(dados[1]));
        // Sequence 2 with a saved record refreshes the beneficiary, ficha label, amount paid and
        // cached ids. It does not touch the stored value, retention or histórico.
        carregarEmpenho(2);
    }

    private void limparFormulario() {
        // Drops the superclass key and resets every field, so the next save starts a new record.
        // The empenho fields are unlocked again, and focus returns to the empenho number.
        setChaveValor(null);
        Util.limparCampos(painelPrincipal);
        carregarFichaExtra("");
        setSubEmpenhoVisivel(false);
        campoEmpenho.setEditable(true);
        campoEmpenho.setFocusable(true);
        campoSubEmpenho.setEditable(true);
        campoSubEmpenho.setFocusable(true);
        campoSubEmpenho.setText("0");
        areaHistorico.setText("");
        campoEmpenho.requestFocus();
        campoData.setText(obterDataPadrao());
    }

    /**
     * Sums VALOR over every payment of the current register. Any non-zero total, including a
     * partial payment, counts as paid and blocks a new one in the focus validators.
     */
    private boolean despesaJaPaga() {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = "
            + idRegEmpenho;
        return (Util.extrairDouble(acesso
                .getMatrizPura(sql).get(0)[0]) == 0 ? false : true);
    }

    /**
     * Returns false after showing a message at the first rule broken: date format, date against
     * the empenho, month, then year. Parsing must succeed first, because the later checks use
     * dataPagto.
     */
    private boolean validarData() {
        // valida formato
        Date dataPagto = null;
        try {
            dataPagto = Util.parseBrStrToDate(campoData.getText());
        } catch(Exception ex) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // valida data anterior ao empenho
        String sql = "SELECT E.DATA, E.VENCIMENTO\n"
        + "FROM CONTABIL_EMPENHO E\n"
        + "WHERE  \n"
        + " E.ID_REGEMPENHO = " + idRegEmpenho;
        // If no empenho row exists, v.get(0) throws and the catch reports the empenho as not
        // found. A null date on the row ends the same way.
        Vector<Object[]> v = acesso.getMatrizPura(sql);
        try {
            Date dataEmpenho = Util.extrairDate(v.get(0)[0]);
            Date dataVencimento = Util.extrairDate(v.get(0)[1]);
            // The date is rejected only when it is earlier than both the empenho date and the due
            // date. Example: empenho 10/03, due 05/03, payment 08/03 passes, because 08/03 is not
            // before the due date.
            if (( dataEmpenho.getTime() > dataPagto.getTime() ) && (dataVencimento.getTime() > dataPagto.getTime())) {
                JOptionPane.showMessageDialog(null, "Data do pagamento inferior a data do empenho ou vencimento!\n" + "Digite outra data.", 
                        "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        } catch (Exception e) {
            Util.mensagemAlerta("Empenho não Encontrado!");
            return false;
        }
        // Month and year must match the session's open period, AccountingDialogs.PeriodKey, not the exercicio.
        if (Util.getMes(dataPagto) != AccountingDialogs.PeriodKey.month) {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(AccountingDialogs.PeriodKey.month) + "!", 
                                          "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (Util.getAno(dataPagto) != AccountingDialogs.PeriodKey.year) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + AccountingDialogs.PeriodKey.year + "!", 
                                          "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }		
        return true;
    }

    @Override
    public boolean salvar() {
        boolean cmdValidacao = true;
        boolean manipular = false;
        // A document whose first character is a digit is flagged here. The last check in the chain
        // uses this flag.
        if (!campoDocumento.getText().equals("") && Util.isInteger(campoDocumento.getText().substring(0, 1))) {
            manipular = true;
        }
        if (campoEmpenho.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "É necessário informar o n± do empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            cmdValidacao = false;
        } else if (campoDocumento.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar o documento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            cmdValidacao = false;
        } else if (comboRecursos.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma fonte de recurso!", "Atenção", JOptionPane.WARNING_MESSAGE);
            cmdValidacao = false;
        } else if (validarData() == false) {
            cmdValidacao = false;
        } else if (Util.isDate(campoData.getText()) == false) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma data para o empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            cmdValidacao = false;
        } else if (verificarCaixa() == false) {
            cmdValidacao = false;
        } else if (comboContas.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma conta bancária!", "Atenção", JOptionPane.WARNING_MESSAGE);
            cmdValidacao = false;
        } else if (isInsercao() && Util.parseBrStrToDouble(campoValor.getText()) <= 0) {
            JOptionPane.showMessageDialog(this, "O valor do pagamento deve ser " + "maior que zero!", "Atenção", JOptionPane.WARNING_MESSAGE);
            cmdValidacao = false;
        } else if (areaHistorico.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um histórico!", "Atenção", JOptionPane.WARNING_MESSAGE);
            cmdValidacao = false;
        } else if (isInsercao() && calcularSaldoConta(Integer.parseInt(((CampoValor) comboContas.getSelectedItem()).getId())) < Util.parseBrStrToDouble(campoValorLiquido.getText())) {
            JOptionPane.showMessageDialog(this, "Não há saldo na conta para efetuar pagamento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            cmdValidacao = AccountingDialogs.permiteSemSaldo;
        } else if (campoSubEmpenho.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "Selecione um sub-empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            cmdValidacao = false;
        } else if ((manipular) && (AccountingDialogs.getPartner().getParceiria() == Parceiro.Parceiria.inSystem) && (!Util.isInteger(campoDocumento.getText().trim()))) {
            JOptionPane.showMessageDialog(this, "Todo documento começado com números é considerado um número de cheque \n"
                    + "e não pode conter lebras ou simbolos!", "Atenção", JOptionPane.WARNING_MESSAGE);
            cmdValidacao = false;
        }
        return cmdValidacao;
    }

    /**
     * Total net value already paid on the current register. carregarEmpenho shows it in the side
     * panel as the amount paid.
     */
    private double somaLiquidoEmpenho() {
        String sql = "SELECT SUM(VL_LIQUIDO) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = " + idRegEmpenho;
        return Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
    }

    /**
     * An empty id, or an id with no type 'E' ficha in the current exercicio and organ, clears the
     * expense, beneficiary and side-panel labels. A found ficha sets the expense label and
     * idFichaExtra.
     */
    private void carregarFichaExtra(String idExtra) {
        if (inicializando) {
            return;
        }
        boolean vazio = idExtra == null || idExtra.length() == 0;
        if (!vazio) {
            String sql = "SELECT F.NOME, T.NOME, F.ID_EXTRA\n"
                + "FROM CONTABIL_FICHA_EXTRA F\n"
                + "INNER JOIN CONTABIL_TITULO_EXTRA T ON T.ID_TITULO = F.ID_TITULO\n"
                + "WHERE F.TIPO_FICHA = 'E' AND F.ID_EXTRA = " + idExtra + " AND F.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            Vector<Object[]> v = acesso.getMatrizPura(sql);
            // Only the first matching row is used.
            if (v.size() != 0) {
                Object dados[] = v.get(0);
                lblDespesaDescricao.setText(dados[0].toString());
                idFichaExtra = Util.extrairInteiro(dados[2]);
            } else {
                vazio = true;
            }
        }
        if (vazio) {
            lblDespesaDescricao.setText("");
            lblBeneficiario.setText("");
            painelDados.saldoConta.setText("");
            painelDados.detalheDespesa.setText("");
            painelDados.valorPago.setText("");
        }
    }

    /**
     * Lists the organ's active bank accounts ordered by id. Each item shows "id - bank name
     * account-name number" and keeps the account id as its CampoValor id, which aoSelecionarConta
     * and calcularSaldoConta parse as an integer.
     */
    private void carregarContas() {
        String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C "
            + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO  WHERE C.ID_ORGAO = "
            + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
            + " AND C.ATIVO = 'S' ORDER BY C.ID_CONTA";
        Vector<Object[]> v = acesso.getMatrizPura(sql);
        for (int i = 0; i < v.size(); i++) {
            Object dados[] = v.get(i);
            comboContas.addItem(new CampoValor(
                    dados[0] + " - " + dados[2] + " " + dados[1] + " " + dados[3],
                    dados[0].toString()));
        }
    }

    /**
     * Resources with NIVEL of at least 1, ordered by id, shown as "id - name". Their ids are the
     * strings selecionarRecurso compares against.
     */
    private void carregarRecursos() {
        Vector<Object[]> v = acesso.getMatrizPura("SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL >= 1 ORDER BY ID_RECURSO");
        for (int i = 0; i < v.size(); i++) {
            Object dados[] = v.get(i);
            comboRecursos.addItem(new CampoValor(
                    dados[0] + " - " + dados[1],
                    dados[0].toString()));
        }
    }

    private void carregarListas() {
        carregarContas();
        carregarRecursos();
    }

    /**
     * Reloads the empenho from the current number fields with sequence 1, so the resource check
     * does not run. On an insert this also rewrites value, retention, net value and histórico from
     * the empenho, replacing what was typed.
     */
    public void antesInserir() {
        carregarEmpenho(1);
    }

    /**
     * Returns the ID_REGPLANO of the current extra ficha, or -1 when no ficha matches. Query
     * errors are rethrown unchecked.
     */
    private int buscarIdRegPlano() {
        String sql
                = "SELECT FR.ID_REGPLANO FROM CONTABIL_FICHA_EXTRA FR\n"
                + "WHERE FR.TIPO_FICHA = 'E' AND FR.ID_EXTRA = " + idFichaExtra
                + " AND FR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND FR.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        try {
            EddyDataSource.Query q = acesso.newQuery(sql);
            int id = -1;
            if (q.next()) {
                id = q.getInt(1);
            }
            return id;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void aposInserir() {
        // Gera movimento de escrituração
        Contabilizacao.LanctoEscriturar escrituracao = new Contabilizacao.LanctoEscriturar();
        escrituracao.data = campoData.getText();
        escrituracao.id_exercicio = AccountingDialogs.exercicio;
        escrituracao.id_ficha = idFichaExtra;
        escrituracao.id_lancto = idPagto;
        escrituracao.id_orgao = AccountingDialogs.ConfigData.idOrgao;
        escrituracao.tipo_evento = "PGE";
        escrituracao.evento = "PGE";
        escrituracao.vl_retencao = Util.parseBrStrToDouble(campoRetencao.getText());
        escrituracao.valor = Util.parseBrStrToDouble(campoValor.getText());
        escrituracao.documento = campoDocumento.getText();
        escrituracao.historico = areaHistorico.getText();
        escrituracao.historico_banco = historicoBanco;
        // Integer.parseInt throws on empty or non-numeric account text. It runs before the try
        // block, so that failure gets no error dialog here.
        escrituracao.id_conta = Integer.parseInt(campoIdConta.getText());
        escrituracao.vl_retencao = Util.parseBrStrToDouble(campoRetencao.getText());
        escrituracao.id_regplano = buscarIdRegPlano();
        escrituracao.id_regempenho = idRegEmpenho;
        escrituracao.id_fornecedor = idFornecedor;
        escrituracao.tag = transfere;
        try {
            // A failure is shown to the user and then rethrown, so the caller sees the insert as
            // failed. The caixa step below is then skipped.
            Contabilizacao.escriturarPagto_inserir(acesso, escrituracao);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Util.erro("Falha no processamento do movimento bancário.", e.getMessage());
            throw e;
        }
        try {
            // Errors of the caixa update are shown and logged but not rethrown.
            // Only a retention above zero updates the REE caixa for the payment date.
            if (escrituracao.vl_retencao > 0) {
                Contabilizacao.atualizarCaixa(acesso, escrituracao.data, "REE", AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.erro("Falha no processamento do movimento bancário.", e.getMessage());
        }
    }

    public void antesAlterar() {
        // Refreshes the cached register, supplier and ficha ids from the number fields before the
        // update. Since this is not an insert, the stored amounts and histórico are kept.
        antesInserir();
        // Moves the 'PGE' bank movement with this payment id to the new date.
        // atualizarMovimentoBanco filters on 'PGE' as well.
        String sql
                = "UPDATE CONTABIL_MOVIMENTO_BANCO M\n"
                + "SET M.DATA = " + Util.parseSqlDate(campoData.getText()) + "\n"
                + "WHERE M.TIPO = 'PGE' AND M.ID_LANCTO = (SELECT P.ID_PAGTO FROM CONTABIL_PAGAMENTO P WHERE P.ID_PAGTO = " + pagamentoIds[0] + ")";
        // The subquery yields the same id when the payment row exists and no row otherwise, so
        // then nothing is updated. A failed statement is only reported, and the alteration goes
        // on.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao atualizar a data do movimento bancario", "Falha");
        }
    }

    /**
     * Counts caixa rows for the exercicio, organ and payment date. With none, "Sim" opens the
     * cash-opening dialog and checks again, asking again while no caixa exists. "Não", or closing
     * the dialog (index -1), returns false.
     */
    private boolean verificarCaixa() {
        String where = "ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND DATA = " + Util.parseSqlDate(campoData.getText());
        if (acesso.nItens("CONTABIL_CAIXA", where) == 0) {
            String options[] = new String[]{"Sim", "Não"};
            int resp = JOptionPane.showOptionDialog(this, "Data referente a um caixa não existente. Deseja abrir um novo caixa?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            if (resp == 0) { // Sim
                AccountingDialogs.showCashOpening(acesso, campoData.getText());
                return verificarCaixa();
            } else { // Não
                return false;
            }
        }
        return true;
    }

    public void aposAlterar() {
        atualizarMovimentoBanco();
    }

    /**
     * Supplies the six columns the form does not hold. Each call draws a new GEN_PAGAMENTO value
     * in its own transaction and stores it in idPagto for aposInserir. The array size must match
     * the number of assignments.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor extras[] = new CampoValor[6];
        int i = 0;
        extras[i++] = new CampoValor(AccountingDialogs.exercicio + "", "ID_EXERCICIO");
        extras[i++] = new CampoValor(AccountingDialogs.ConfigData.idOrgao, "ID_ORGAO");
        idPagto = Acesso.generator(acesso.novaTransacao(), "GEN_PAGAMENTO");
        extras[i++] = new CampoValor(idPagto + "", "ID_PAGTO");
        extras[i++] = new CampoValor("N", "ANULACAO");
        extras[i++] = new CampoValor(idRegEmpenho + "", "ID_REGEMPENHO");
        // Stores the compact key of the open period as the record's registration period.
        extras[i++] = new CampoValor(AccountingDialogs.PeriodKey.getPeriodKeyCompact() + "", "COMP_CADASTRO");
        return extras;
    }

    /**
     * No extra columns are supplied for saving an existing record.
     */
    public CampoValor[] camposExtrasSalvar() {
        return null;
    }

    @Override
    public void fechar() {
        // The side panel is closed first and the superclass second. The callback runs last, so a
        // caller that refreshes its own view sees the form already gone.
        painelDados.fechar();
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Sums the retentions of the current register and sets net = valor − retention. Example:
     * 1000.00 with 150.00 retained gives 850.00. When the query returns no row, retention is set
     * to zero and the net value is left as it was.
     */
    private void atualizarRetencao(double valor) {
        String sql
                = "SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R "
                + " WHERE R.ID_REGEMPENHO = " + idRegEmpenho;
        EddyDataSource.Query q = acesso.newQuery(sql);
        if (q.next()) {
            double valRetencao = q.getDouble(1);
            campoRetencao.setValue(valRetencao);
            campoValorLiquido.setValue(valor - valRetencao);
        } else {
            campoRetencao.setValue(0L);
        }
    }

    /**
     * Shows or hides the sub-empenho field together with its "-" separator, so the two never show
     * apart.
     */
    private void setSubEmpenhoVisivel(boolean b) {
        if (b) {
            campoSubEmpenho.setVisible(true);
            lblSeparador.setVisible(true);
        } else {
            campoSubEmpenho.setVisible(false);
            lblSeparador.setVisible(false);
        }
    }

    /**
     * Default payment date: the latest payment date already recorded for this organ and exercicio.
     * "01/01/" plus the exercicio is used only when the query returns no rows.
     */
    private String obterDataPadrao() {
        String sql = "SELECT MAX(DATA) FROM CONTABIL_PAGAMENTO\n"
        + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;
        Vector<Object[]> v = acesso.getMatrizPura(sql);
        String dataMaxima = (v.size() != 0 ? Util.parseSqlToBrDate(v.get(0)[0]) : "01/01/" + AccountingDialogs.exercicio);
        return dataMaxima;
    }

    /**
     * Valida se o valor do pagamento esta dentro do saldo do recurso iniciado por 9
     * correspondente ao recurso informado, somado ao saldo de superavit da ficha.
     * Quando o saldo e ultrapassado, pede confirmacao ao usuario.
     */
    private boolean verificarSaldoRecurso(double valorLiquidoEmpenho, String idRecurso, int idFicha, String tipoDespesa) {
        // Runs only when the partner mode is not inSystem; otherwise the result stays true. The
        // balance is the resource whose id has its first character replaced by 9 (for example,
        // 011100000 becomes 911100000), plus the ficha's superavit balance.
        boolean saldoValido = true;
        try{
            if(AccountingDialogs.getPartner().getParceiria() != Parceiro.Parceiria.inSystem){
                double saldoDisponivel = 0;
                double vSaldo = 0;
                // EMR or SER pass 0 as the last argument of saldoRecurso, and every other type
                // passes 1. The superavit part is fetched the same way in both branches.
                if(tipoDespesa.equals("EMR") || tipoDespesa.equals("SER")){
                    saldoDisponivel = Funcao.saldoRecurso(acesso.novaTransacao(), "9" + idRecurso.substring(1), AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao, 0);
                    vSaldo = Funcao.saldoSuperavit(acesso.novaTransacao(), idFicha, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao);
                } else{
                    saldoDisponivel = Funcao.saldoRecurso(acesso.novaTransacao(), "9" + idRecurso.substring(1), AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao, 1);
                    vSaldo = Funcao.saldoSuperavit(acesso.novaTransacao(), idFicha, AccountingDialogs.exercicio, AccountingDialogs.ConfigData.idOrgao);
                }
                saldoDisponivel += vSaldo;
                String novoRecurso = idRecurso;
                // With a positive total and a resource not already starting with 9, the 9-resource
                // is selected, and novoRecurso takes its id even if the combo has no such item.
                // Otherwise the original resource is selected, and the id of the item at the
                // returned index is used.
                if(saldoDisponivel > 0 && !idRecurso.substring(0, 1).equals("9")){
                    selecionarRecurso("9" + idRecurso.substring(1));
                    novoRecurso = "9" + idRecurso.substring(1);
                } else{
                    novoRecurso = ((CampoValor)comboRecursos.getItemAt(selecionarRecurso(idRecurso))).getId();
                }
                if(novoRecurso.substring(0, 1).equals("9")){
                    // The limit is enforced only for a 9-resource. Example: 500.00 available and
                    // 800.00 asked gives −300.00, so the user must confirm or the result is false.
                    if((saldoDisponivel - valorLiquidoEmpenho < 0)){
                        String mensagem = "O valor do pagamento ultrapassa o saldo disponível para o recurso " + novoRecurso
                                + " para efeturar o pagamento!\n"
                                + "Para verificar os saldos de recursos acesso o módulo de cadastro de códigos de aplicações\n"
                                + "e sendo necessário desdobre o empenho.\n"
                                + "Deseja Continuar?";
                        if(!Util.confirmado(mensagem)){
                            saldoValido = false;
                        }
                    }
                }
            }
        } catch(RuntimeException e){
            Util.erro("Falha ao obter saldo do recurso.", e);
            saldoValido = false;
        }
        return saldoValido;
    }

    /**
     * Linear search of the resource combo by id. A match is selected and its index returned. With
     * no match the selection is left alone and 0 is returned, the same value as a match in the
     * first slot.
     */
    private int selecionarRecurso(String idRecurso) {
        for (int i = 0; i < comboRecursos.getItemCount(); i++) {
            CampoValor item = (CampoValor) comboRecursos.getItemAt(i);
            if (item.getId().equals(idRecurso)) {
                comboRecursos.setSelectedIndex(i);
                return i;
            }
        }
        return 0;
    }

    /**
     * Turns field text into a numeric SQL literal. " 42 " gives "42" and "007" gives "7", while
     * null, "" or "4a" give "NULL". A comparison with NULL matches no row, so empty numbers find
     * no empenho.
     */
    private String numeroSql(String texto) {
        if (texto == null) {
            return "NULL";
        }
        try {
            return String.valueOf(Long.parseLong(texto.trim()));
        } catch (NumberFormatException e) {
            return "NULL";
        }
    }

    /**
     * True when the empenho number has at least one SEE row numbered above 0 in the current
     * exercicio and organ. carregarEmpenho uses this to decide whether a sub-empenho must be
     * typed.
     */
    private boolean possuiSubEmpenhoExtra() {
        String sql
                = "ID_EMPENHO = " + numeroSql(campoEmpenho.getText())
                + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND TIPO_DESPESA = 'SEE' AND NUMERO > 0";
        int subempenhos = acesso.nItens("CONTABIL_EMPENHO", sql);
        return subempenhos != 0 ? true : false;
    }
	
    /**
     * Balance = total of the account's ESPECIE 'D' movements minus total of its ESPECIE 'R'
     * movements, within this organ and exercicio. Example: 5000.00 minus 3200.00 gives 1800.00.
     */
    private double calcularSaldoConta(int contabancaria_id) {
        String sqlDebito
                = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'D' AND ID_CONTA = " + contabancaria_id;
        double valorDebito = Util.extrairDouble(acesso.getMatrizPura(sqlDebito).get(0)[0]);
        String sqlCredito
                = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'R' AND ID_CONTA = " + contabancaria_id;
        double valorCredito = Util.extrairDouble(acesso.getMatrizPura(sqlCredito).get(0)[0]);
        return (valorDebito - valorCredito);
    }

    /**
     * Loads the empenho given by the number and sub-empenho fields (type EME or SEE) and stores
     * its ids in fields. Returns false, with nothing changed, when no row matches. Only seq 0,
     * used by the focus validators, runs the resource-balance check.
     */
    private boolean carregarEmpenho(int seq) {
        String sql
                = "SELECT F.NOME, E.ID_EXTRA, E.VALOR, E.ID_REGEMPENHO, E.ID_FORNECEDOR, coalesce(fe.ID_RECURSO, fh.id_aplicacao, '011100000'), E.ID_FICHA, E.TIPO_DESPESA, fe.TRANSFERE \n"
                + "from CONTABIL_EMPENHO E \n"
                + "inner join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                + "left join CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO and FE.TIPO_FICHA = E.TIPO_FICHA\n"
                + "left join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + " WHERE E.ID_EMPENHO = " + numeroSql(campoEmpenho.getText()) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND E.ID_ORGAO = "
                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.NUMERO = " + numeroSql(campoSubEmpenho.getText()) + " AND E.TIPO_DESPESA IN ('EME', 'SEE')";
        Vector<Object[]> matriz = new Vector<Object[]>();
        acesso.getMatrizPura(sql, matriz);
        //Adicionando o valor da anulação no valor do empenho para buscar o valor liquido do empenho.
        String queryAnul = "select sum(VALOR) from CONTABIL_EMPENHO E\n"
        + " where E.ID_EMPENHO = " + numeroSql(campoEmpenho.getText()) + " and E.ID_EXERCICIO = "
        + AccountingDialogs.exercicio + " and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and E.NUMERO = "
        + numeroSql(campoSubEmpenho.getText()) + " and E.TIPO_DESPESA in ('EEA', 'SEA')";
        EddyDataSource.Query rs;
        rs = acesso.newQuery(queryAnul);
        // The anulação total is read before the empty check below. It is read even when the
        // empenho does not exist.
        rs.next();
        double valorAnulado = rs.getDouble(1);
        try {
            if (matriz.isEmpty()) {
                return false;
            }
            // verifica se despesa possui sub empenho
            possuiSubEmpenho = possuiSubEmpenhoExtra();
            setSubEmpenhoVisivel(possuiSubEmpenho);
            Object dadosEmpenho[] = matriz.get(0);
            // Annulled amounts of types EEA and SEA are added to the empenho value. Example:
            // 1000.00 with anulações summing to -200.00 gives 800.00.
            double valorEmpenho = Util.extrairDouble(dadosEmpenho[2]) + valorAnulado;
            idRegEmpenho = Util.extrairInteiro(dadosEmpenho[3]);
            idFornecedor = Util.extrairInteiro(dadosEmpenho[4]);
            lblBeneficiario.setText(dadosEmpenho[0].toString());
            String tipoDespesa = Util.extrairStr(dadosEmpenho[7]);
            transfere = Util.extrairStr(dadosEmpenho[8]);
            // SER and SEO are mapped to EMR and EMO before the resource check.
            if(tipoDespesa.equals("SER")){
                tipoDespesa = "EMR";
            } else if(tipoDespesa.equals("SEO")){
                tipoDespesa = "EMO";
            }
            if(seq == 0){
                // The check receives the raw empenho value, without the anulação total added at
                // the line above.
                verificarSaldoRecurso(Util.extrairDouble(dadosEmpenho[2]),
                        Util.extrairStr(dadosEmpenho[5]), Util.extrairInteiro(dadosEmpenho[6]), tipoDespesa);
            }
            // Runs the ficha lookup only once the constructor has finished, as carregarFichaExtra
            // checks inicializando.
            carregarFichaExtra(dadosEmpenho[1].toString());
            double valLiquidoEmp = somaLiquidoEmpenho();
            painelDados.valorPago.setText(Util.parseSqlToBrFloat(valLiquidoEmp));
            // Only a new record gets its value, retention, net value and both history texts
            // overwritten. The histórico uses whatever document text is present now;
            // preencherHistoricoDocumento rewrites it later when the document field loses focus.
            if (isInsercao()) {
                campoValor.setValue(valorEmpenho);
                atualizarRetencao(Util.extrairDouble(valorEmpenho));
                areaHistorico.setText("PAGTO DOC. " + campoDocumento.getText() + " " + dadosEmpenho[0].toString());
                historicoBanco = "PAGTO DESP.EXTRA " + campoEmpenho.getText() + " " + dadosEmpenho[0].toString();
            }
	} catch (Exception ex) {
            // Any failure while filling the form becomes an unchecked exception carrying the
            // original message.
            throw new RuntimeException("Falha ao buscar empenho. " + ex);
        }
        return true;
    }

    /**
     * Moves focus to the next component when the typed character is Enter. The form must sit
     * inside a Window, because the top-level ancestor is cast to one.
     */
    private void transferirFocoEnter(char key) {
        if (key == KeyEvent.VK_ENTER) {
            ((Window) this.getTopLevelAncestor()).getFocusOwner().transferFocus();
        }
    }
    
    /**
     * Builds every widget, wires each listener to a handler method of this class, and lays out two
     * panels. The value, retention and net-value fields start read-only here.
     */
    private void initComponents() {
        painelPrincipal = new JPanel();
        lblDespesa = new JLabel();
        campoEmpenho = new EddyNumericField();
        campoData = new EddyFormattedTextField();
        lblDataPagto = new JLabel();
        lblValorPagto = new JLabel();
        campoValor = new EddyNumericField();
        lblHistorico = new JLabel();
        scrollHistorico = new JScrollPane();
        areaHistorico = new JTextArea();
        campoIdConta = new EddyFormattedTextField();
        lblContaBancaria = new JLabel();
        comboContas = new JComboBox();
        lblRetencao = new JLabel();
        campoRetencao = new EddyNumericField();
        campoValorLiquido = new EddyNumericField();
        lblValorLiquido = new JLabel();
        lblSeparador = new JLabel();
        campoSubEmpenho = new EddyNumericField();
        lblDocumento = new JLabel();
        campoDocumento = new JTextField();
        painelBeneficiario = new JPanel();
        lblBeneficiario = new JLabel();
        lblDespesaDescricao = new JLabel();
        lblFonteRecurso = new JLabel();
        comboRecursos = new JComboBox();
        painelBotoes = new JPanel();
        botaoSalvarFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvarNovo = new JButton();
        linkAjuda = new EddyLinkLabel();
        // Focus given to the form itself is forwarded to the empenho field.
        this.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                PagamentoExtraForm.this.focarEmpenho(evt);
            }
        });

        this.setLayout(new BorderLayout());
        painelPrincipal.setBackground(new Color(255, 255, 255));
        painelPrincipal.setFont(new Font("Dialog", 0, 11));
        lblDespesa.setFont(new Font("Dialog", 1, 11));
        lblDespesa.setText("Despesa N°:");
        campoEmpenho.setDecimalFormat("");
        campoEmpenho.setFont(new Font("Dialog", 0, 11));
        campoEmpenho.setIntegerOnly(true);
        campoEmpenho.setName("");
        // Leaving the empenho field runs validarEmpenhoFoco, which loads the empenho or resets the
        // form.
        campoEmpenho.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                PagamentoExtraForm.this.validarEmpenhoFoco(evt);
            }
        });
        campoEmpenho.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                PagamentoExtraForm.this.tratarTeclaEmpenho(evt);
            }
            // Releasing a key in the empenho field can hide an emptied sub-empenho field and reset
            // it to "0".
            public void keyReleased(KeyEvent evt) {
                PagamentoExtraForm.this.tratarLiberacaoSubEmpenho(evt);
            }
        });
        campoData.setForeground(Color.red);
        campoData.setFont(new Font("Dialog", 1, 11));
        // Dates are typed as dd/mm/yyyy. formatarDataDigitada completes the month and year when
        // only the day has been typed.
        campoData.setMask("##/##/####");
        campoData.setName("DATA");
        campoData.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                PagamentoExtraForm.this.selecionarDataFoco(evt);
            }
        });
        campoData.addKeyListener(new KeyAdapter () {
            public void keyReleased(KeyEvent evt) {
                PagamentoExtraForm.this.formatarDataDigitada(evt);
            }
        });
        lblDataPagto.setFont(new Font("Dialog", 1, 11));
        lblDataPagto.setForeground(Color.red);
        lblDataPagto.setText("Data Pagto:");
        lblValorPagto.setFont(new Font("Dialog", 1, 11));
        lblValorPagto.setText("Valor Pagto:");
        campoValor.setEditable(false);
        campoValor.setFocusable(false);
        campoValor.setFont(new Font("Dialog", 1, 11));
        campoValor.setName("VALOR");
        lblHistorico.setFont(new Font("Dialog", 0, 11));
        lblHistorico.setText("Histórico:");
        areaHistorico.setColumns(20);
        areaHistorico.setFont(new Font("Courier", 0, 11));
        areaHistorico.setLineWrap(true);
        areaHistorico.setRows(5);
        // Enter in the histórico area moves focus onward through tratarTeclaHistorico.
        areaHistorico.setFocusAccelerator('\t');
        areaHistorico.setName("HISTORICO");
        areaHistorico.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                PagamentoExtraForm.this.rolarParaHistorico(evt);
            }
        });
        areaHistorico.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                PagamentoExtraForm.this.tratarTeclaHistorico(evt);
            }
        });
        scrollHistorico.setViewportView(areaHistorico);
        campoIdConta.setFont(new Font("Dialog", 0, 11));
        campoIdConta.setName("");
        campoIdConta.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                PagamentoExtraForm.this.rolarParaConta(evt);
            }
        });
        // Releasing a key in the account-id field selects the matching account in the combo and
        // refreshes the balance.
        campoIdConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                PagamentoExtraForm.this.tratarTeclaIdConta(evt);
            }
            public void keyReleased(KeyEvent evt) {
                PagamentoExtraForm.this.atualizarRecursoPorId(evt);
            }
        });
        lblContaBancaria.setFont(new Font("Dialog", 0, 11));
        lblContaBancaria.setText("Conta Bancária:");
        comboContas.setBackground(new Color(254, 254, 254));
        comboContas.setFont(new Font("Dialog", 0, 11));
        comboContas.setName("ID_CONTA");
        // Any account selection, by user or code, refreshes campoIdConta and the balance unless
        // carregando is set.
        comboContas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PagamentoExtraForm.this.aoSelecionarConta(evt);
            }
        });
        comboContas.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                PagamentoExtraForm.this.tratarTeclaContas(evt);
            }
        });
        lblRetencao.setFont(new Font("Dialog", 1, 11));
        lblRetencao.setText("Retenção:");
        campoRetencao.setEditable(false);
        campoRetencao.setFocusable(false);
        campoRetencao.setFont(new Font("Dialog", 1, 11));
        campoRetencao.setName("VL_RETENCAO");
        campoValorLiquido.setEditable(false);
        campoValorLiquido.setForeground(new Color(255, 0, 0));
        campoValorLiquido.setFocusable(false);
        campoValorLiquido.setFont(new Font("Dialog", 1, 14));
        campoValorLiquido.setName("VL_LIQUIDO");
        lblValorLiquido.setFont(new Font("Dialog", 1, 11));
        lblValorLiquido.setText("Valor Liquido:");
        lblSeparador.setText("-");
        campoSubEmpenho.setDecimalFormat("");
        campoSubEmpenho.setFont(new Font("Dialog", 0, 11));
        campoSubEmpenho.setIntegerOnly(true);
        campoSubEmpenho.setName("");
        // Leaving the sub-empenho field reloads the empenho and rejects a missing or already paid
        // sub-empenho.
        campoSubEmpenho.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                PagamentoExtraForm.this.validarSubEmpenhoFoco(evt);
            }
        });
        campoSubEmpenho.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                PagamentoExtraForm.this.tratarTeclaSubEmpenho(evt);
            }
        });
        lblDocumento.setFont(new Font("Dialog", 0, 11));
        lblDocumento.setText("Documento:");
        campoDocumento.setFont(new Font("Dialog", 0, 11));
        campoDocumento.setName("DOCUMENTO");
        // Leaving the document field rebuilds the histórico from the document and beneficiary,
        // replacing any text typed there.
        campoDocumento.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                PagamentoExtraForm.this.preencherHistoricoDocumento(evt);
            }
        });
        campoDocumento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                PagamentoExtraForm.this.tratarTeclaDocumento(evt);
            }
        });
        painelBeneficiario.setBackground(new Color(255, 255, 255));
        lblBeneficiario.setFont(new Font("Dialog", 1, 14));
        lblBeneficiario.setText("Benefíciario");
        lblDespesaDescricao.setFont(new Font("Dialog", 1, 11));
        lblDespesaDescricao.setForeground(new Color(204, 0, 51));
        lblDespesaDescricao.setText("Despesa");
        GroupLayout painelBeneficiarioLayout = new GroupLayout(painelBeneficiario);
        painelBeneficiario.setLayout(painelBeneficiarioLayout);
        painelBeneficiarioLayout.setHorizontalGroup(
            painelBeneficiarioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelBeneficiarioLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelBeneficiarioLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblDespesaDescricao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lblBeneficiario, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        painelBeneficiarioLayout.setVerticalGroup(
            painelBeneficiarioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelBeneficiarioLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblBeneficiario)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblDespesaDescricao)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        lblFonteRecurso.setFont(new Font("Dialog", 0, 11));
        lblFonteRecurso.setText("Fonte recurso:");
        comboRecursos.setBackground(new Color(254, 254, 254));
        comboRecursos.setFont(new Font("Dialog", 0, 11));
        comboRecursos.setName("ID_RECURSO");
        comboRecursos.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                PagamentoExtraForm.this.tratarTeclaRecursos(evt);
            }
        });
        painelBotoes.setBackground(new Color(255, 255, 255));
        botaoSalvarFechar.setBackground(new Color(204, 204, 204));
        botaoSalvarFechar.setFont(new Font("Dialog", 0, 11));
        botaoSalvarFechar.setMnemonic('F');
        botaoSalvarFechar.setText("Salvar & Fechar");
        botaoSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PagamentoExtraForm.this.salvarEFecharAcao(evt);
            }
        });
        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PagamentoExtraForm.this.cancelar(evt);
            }
        });
        botaoSalvarNovo.setBackground(new Color(0, 102, 0));
        botaoSalvarNovo.setFont(new Font("Dialog", 1, 11));
        botaoSalvarNovo.setForeground(new Color(255, 255, 255));
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        botaoSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PagamentoExtraForm.this.salvarENovoAcao(evt);
            }
        });
        // Enter on the Salvar & Novo button saves and clears the form the same way a click does.
        botaoSalvarNovo.addKeyListener( new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                PagamentoExtraForm.this.tratarEnterSalvarNovo(evt);
            }
        });
        linkAjuda.setBackground(new Color(255, 255, 255));
        // getResource returns null if the icon is absent from the classpath, and ImageIcon then
        // throws at construction.
        linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        linkAjuda.setText("Ajuda");
        linkAjuda.setFont(new Font("Dialog", 0, 11));
        linkAjuda.setName("");
        linkAjuda.setOpaque(false);
        linkAjuda.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                PagamentoExtraForm.this.abrirAjuda(evt);
            }
        });
        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelBotoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(botaoSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                    .addContainerGap(513, Short.MAX_VALUE)
                    .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelBotoesLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvarFechar)
                    .add(botaoCancelar)
                    .add(botaoSalvarNovo))
                .addContainerGap(16, Short.MAX_VALUE))
            .add(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelBotoesLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(17, Short.MAX_VALUE)))
        );

        // Labels sit in one column and fields in a second column beside them. Below these come the
        // histórico, the beneficiary panel and the buttons, each at full width.
        GroupLayout pnlFormularioLayout = new GroupLayout(painelPrincipal);
        painelPrincipal.setLayout(pnlFormularioLayout);
        pnlFormularioLayout.setHorizontalGroup(
            pnlFormularioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlFormularioLayout.createSequentialGroup()
                .add(22, 22, 22)
                .add(pnlFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlFormularioLayout.createSequentialGroup()
                        .add(pnlFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblDespesa)
                            .add(lblFonteRecurso)
                            .add(lblContaBancaria)
                            .add(lblDataPagto)
                            .add(lblValorPagto)
                            .add(lblDocumento)
                            .add(lblHistorico)
                            .add(lblValorLiquido)
                            .add(lblRetencao))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(comboRecursos, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(campoValorLiquido, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)
                            .add(campoRetencao, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)
                            .add(campoData, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                            .add(pnlFormularioLayout.createSequentialGroup()
                                .add(campoIdConta, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(comboContas, 0, 451, Short.MAX_VALUE))
                            .add(campoValor, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)
                            .add(campoDocumento, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)
                            .add(pnlFormularioLayout.createSequentialGroup()
                                .add(campoEmpenho, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblSeparador)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(campoSubEmpenho, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE))))
                    .add(painelBeneficiario, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(painelBotoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, scrollHistorico))
                .add(28, 28, 28))
        );
        pnlFormularioLayout.setVerticalGroup(
            pnlFormularioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlFormularioLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblSeparador)
                    .add(campoEmpenho, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(campoSubEmpenho, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(lblDespesa))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoData, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(lblDataPagto))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(comboContas, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(campoIdConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(lblContaBancaria))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(comboRecursos, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(lblFonteRecurso))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblDocumento)
                    .add(campoDocumento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoValor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(lblValorPagto))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoRetencao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(lblRetencao))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoValorLiquido, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(lblValorLiquido))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblHistorico)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollHistorico, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelBeneficiario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelBotoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        this.add(painelPrincipal, BorderLayout.CENTER);
    }

    /**
     * Selecting all the text lets a new date replace the old one as soon as typing starts.
     */
    private void selecionarDataFoco(FocusEvent evt) {
        this.campoData.selectAll();
    }

    private void tratarTeclaHistorico(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void tratarTeclaDocumento(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void tratarTeclaRecursos(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void tratarTeclaContas(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void tratarTeclaIdConta(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void tratarTeclaGenerica(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void tratarTeclaSubEmpenho(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void tratarTeclaEmpenho(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    /**
     * Applies only while the loaded empenho has sub-empenhos. Emptying the sub-empenho field hides
     * it and sets it back to "0", the number used for an empenho without sub-empenhos.
     */
    private void tratarLiberacaoSubEmpenho(KeyEvent evt) {
        if (possuiSubEmpenho && campoSubEmpenho.getText().length() == 0) {
            setSubEmpenhoVisivel(false);
            campoSubEmpenho.setText("0");
        }
    }

    /**
     * Copies the selected account's id into campoIdConta and shows its balance. With carregando
     * set or nothing selected, only the balance label is cleared.
     */
    private void aoSelecionarConta(ActionEvent evt) {
        if (carregando || comboContas.getSelectedItem() == null) {
            painelDados.saldoConta.setText("");
        } else {
            String idconta = ((CampoValor) comboContas.getSelectedItem()).getId();
            campoIdConta.setText(idconta);
            if (!inicializando) {
            }
            painelDados.saldoConta.setText(Util.parseSqlToBrFloat(calcularSaldoConta(Integer.parseInt(idconta))));
        }
    }

    /**
     * Syncs the account combo with the typed account id; empty text clears the selection.
     * carregando suppresses the combo listener while the selection moves, and aoSelecionarConta
     * then runs once explicitly.
     */
    private void atualizarRecursoPorId(KeyEvent evt) {
        carregando = true;
        String recurso = campoIdConta.getText();
        if (recurso.length() == 0) {
            comboContas.setSelectedIndex(-1);
        } else {
            Util.selecionarItemCombo(recurso, comboContas);
        }
        carregando = false;
        aoSelecionarConta(null);
    }

    private void rolarParaConta(FocusEvent evt) {
        // Scrolls the main panel so the focused account-id field is visible.
        painelPrincipal.scrollRectToVisible(campoIdConta.getBounds());
    }

    private void focarEmpenho(FocusEvent evt) {
        campoEmpenho.requestFocus();
    }

    /**
     * Acts only on integer text, so an empty field does nothing. Example: a number with
     * sub-empenhos opens the sub-empenho field and defers the paid check to it. A number without
     * them is refused if any payment exists, and either failure resets the amounts, labels and
     * resource.
     */
    private void validarEmpenhoFoco(FocusEvent evt) {
        int msg = 0;
        if (Util.isInteger(campoEmpenho.getText())) {
            if (!carregarEmpenho(0)) {
                JOptionPane.showMessageDialog(this, "Despesa não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
                msg = 1;
            } else {
                if (possuiSubEmpenho) {
                    setSubEmpenhoVisivel(true);
                    campoSubEmpenho.setText("");
                    campoSubEmpenho.requestFocus();
                } else {
                    if (despesaJaPaga()) {
                        JOptionPane.showMessageDialog(this, "Despesa extra está paga!", "Atenção", JOptionPane.WARNING_MESSAGE);
                        msg = 1;
                    }
                }
            }
            if (msg != 0) {
                setSubEmpenhoVisivel(false);
                campoEmpenho.setText("");
                campoSubEmpenho.setText("0");
                carregarFichaExtra("");
                campoEmpenho.requestFocus();
                areaHistorico.setText("");
                campoValor.setText("");
                campoValorLiquido.setText("");
                campoRetencao.setText("");
                comboRecursos.setSelectedIndex(-1);
            }
        }
    }

    /**
     * Reloads with the current number and sub-empenho, which runs the resource check again. A
     * missing or already paid sub-empenho is cleared and regains focus; non-integer text does
     * nothing.
     */
    private void validarSubEmpenhoFoco(FocusEvent evt) {
        int msg = 0;
        if (Util.isInteger(campoSubEmpenho.getText())) {
            if (!carregarEmpenho(0)) {
                JOptionPane.showMessageDialog(this, "Sub-Empenho não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
                msg = 1;
            } else if (despesaJaPaga()) {
                JOptionPane.showMessageDialog(this, "Sub-empenho extra está pago!", "Atenção", JOptionPane.WARNING_MESSAGE);
                msg = 1;
            }
        }
        if (msg != 0) {
            campoSubEmpenho.setText("");
            campoSubEmpenho.requestFocus();
        }
    }

    private void rolarParaHistorico(FocusEvent evt) {
        // Scrolls the main panel so the focused histórico area is visible.
        painelPrincipal.scrollRectToVisible(areaHistorico.getBounds());
    }

    /**
     * aplicar runs validation and the save hooks. On success the form is cleared for the next
     * payment and stays open; on failure the last error, if any, is shown.
     */
    private void salvarENovoAcao(ActionEvent evt) {
        salvarENovo = true;
        if (aplicar()) {
            limparFormulario();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    private void cancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * On success the form is cleared and closed, and closing runs the callback. On failure it
     * stays open with the last error shown.
     */
    private void salvarEFecharAcao(ActionEvent evt) {
        salvarENovo = false;
        if (aplicar()) {
            limparFormulario();
            fechar();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    // Completa a data com o mes e o exercicio quando apenas o dia foi digitado
    private void formatarDataDigitada(KeyEvent evt) {
        // When only the day has been typed (two digits once the mask is removed), the month and
        // exercicio are appended. Day 15 in month 3 becomes "15" + "03" + the exercicio. The year
        // comes from AccountingDialogs.exercicio, while validarData checks AccountingDialogs.PeriodKey.year.
        if (Util.desmascarar("  /  /    ",
                campoData.getText()).length() == 2) {
            campoData.setText(campoData.getText().substring(0, 2) +
                Util.formatar("00", AccountingDialogs.PeriodKey.month)
                +
                AccountingDialogs.exercicio);
        }
    }

    private void preencherHistoricoDocumento(FocusEvent evt) {
        // The beneficiary label holds the supplier name set by carregarEmpenho, or is empty after
        // a failed lookup.
        areaHistorico.setText("PAGTO DOC. " + campoDocumento.getText() + " " + lblBeneficiario.getText());
    }

    /**
     * Same save-and-clear path as salvarENovoAcao, but it leaves salvarENovo unchanged. Only the
     * Enter key code triggers it.
     */
    private void tratarEnterSalvarNovo(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            if (aplicar()) {
                limparFormulario();
            } else {
                if (getUltimaMsgErro() != null) {
                    Util.erro("Falha ao salvar.", getUltimaMsgErro());
                }
            }
        }
    }

    private void abrirAjuda(MouseEvent evt) {
        // Opens the help page for extra-budgetary payments with Util.abrirURL.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Pagamentos Extra Orçamentários");
    }

    /**
     * Widgets created in initComponents. linkAjuda and botaoSalvarNovo are public, and every other
     * widget is private.
     */
    private EddyNumericField campoValorLiquido;
    public EddyLinkLabel linkAjuda;
    private JButton botaoCancelar;
    private JPanel painelPrincipal;
    private JLabel lblValorPagto;
    private JLabel lblRetencao;
    private EddyFormattedTextField campoIdConta;
    private JLabel lblContaBancaria;
    private EddyNumericField campoValor;
    private JLabel lblBeneficiario;
    private EddyNumericField campoEmpenho;
    private JComboBox comboContas;
    private JTextField campoDocumento;
    private JLabel lblDocumento;
    private EddyNumericField campoRetencao;
    private JPanel painelBotoes;
    private JTextArea areaHistorico;
    private JLabel lblValorLiquido;
    private EddyNumericField campoSubEmpenho;
    private EddyFormattedTextField campoData;
    private JLabel lblHistorico;
    private JLabel lblFonteRecurso;
    private JPanel painelBeneficiario;
    private JComboBox comboRecursos;
    private JScrollPane scrollHistorico;
    private JLabel lblDataPagto;
    private JLabel lblDespesaDescricao;
    private JButton botaoSalvarFechar;
    public JButton botaoSalvarNovo;
    private JLabel lblDespesa;
    private JLabel lblSeparador;
}
