/*
 * Swing form that edits one bank transfer, checks it and hands it to the ledger posting code.
 * Construction fills the type, body and duodecimo combos, then either sets defaults for a new
 * entry or loads the stored row and its two accounts. Choosing a body reloads that body's active
 * accounts, and choosing an account shows its balance, computed from bank movements up to the
 * typed date. salvar runs an ordered chain of checks, camposExtrasInserir and camposExtrasSalvar
 * supply the key, exercise, body and S/N flag columns, and aposInserir or aposAlterar then post
 * the entry and may open the receipt dialog.
 */
package contabil.transferencia;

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

import contabil.AccountingDialogs;
import contabil.AccountingDialogs.ConfigData;
import contabil.AccountingDialogs.PeriodKey;
import contabil.AccountingDialogs.RefData;

import contabil.pagamento.AutorizacaoTransferenciaDialog;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form for one row of CONTABIL_TRANSF_BANCARIA keyed by ID_TRANSFERE: a transfer between two bank
 * accounts, possibly of different bodies. After the base class stores the row, aposInserir and
 * aposAlterar post it through Contabilizacao with event type TRB. New rows are tied to the
 * exercise and to the body in ConfigData.idOrgao.
 */
public class TransferenciaBancariaForm extends ModeloCadastro {
    /**
     * Connection helper used for every query and update in this form; the constructor also passes
     * it to the base class.
     */
    private Acesso acesso;
    /**
     * Key values given to the constructor. Element 0 is the ID_TRANSFERE of the row being edited;
     * it is spliced into each per-row query, the movement filter in calcularSaldoConta, the
     * movement date update and the posting id in aposAlterar.
     */
    private String[] transferenciaIds;
    /**
     * Optional action run after fechar closes the form; it is also handed to the authorization
     * dialog when that dialog is created. Null means nothing extra runs on close.
     */
    private Callback callbackFechar;
    /**
     * Set while a typed account code drives an account combo, so the combo's action handler skips
     * its own recalculation. Each method that sets it clears it again in a finally block; the body
     * handlers and alterarTipoDuodecimo test it as well.
     */
    private boolean ignorarEventos = false;
    /**
     * Key generated in camposExtrasInserir for a new row and reused by aposInserir as the posting
     * id and for the receipt dialog. It stays -1 until camposExtrasInserir has run.
     */
    private int idLancto = -1;
    /**
     * VALOR of the row as stored before an edit, read in antesAlterar and passed to the update
     * posting. Starts at 0 and keeps its last value if the row is not found.
     */
    private double valorOriginal;
    /**
     * While true, limparFormulario offers the authorization picker for the next entry;
     * salvarFechar sets it false because the form closes right after clearing.
     */
    private boolean fecharAposSalvar = true;
    /**
     * Authorization row id read by the dialog callback in selecionarTransferenciaAutorizada; only
     * setIdTransfAut assigns it.
     */
    int idTransfAut;
    private JButton botaoCancelar;
    private JButton botaoSalvarNovo;
    private JButton botaoSalvarFechar;
    private JCheckBox checkBoxCodigoBarras;
    private JCheckBox checkBoxExportadoFebraban;
    private JCheckBox checkBoxTransfAutomatica;
    private JCheckBox checkBoxDepositoDescendial;
    private JLabel labelOrgaoOrigem;
    private JLabel labelDocumento;
    private JLabel labelValor;
    private JLabel labelContaOrigem;
    private JLabel labelHistorico;
    private JLabel labelDataTransf;
    private JLabel labelTransferencia;
    private JLabel labelContaDestino;
    private JLabel labelOrgaoDestino;
    private JLabel labelTipoTransf;
    private JPanel painelPrincipal;
    private JPanel painelOrigem;
    private JPanel painelDestino;
    private JPanel painelAutomatica;
    private JSeparator separador;
    public EddyLinkLabel linkAjuda;
    private JPanel painelBotoes;
    private JPanel painelCentro;
    private JPanel painelCampos;
    private JPanel painelCodigoBarras;
    private JScrollPane scrollHistorico;
    private EddyFormattedTextField campoCodigoDestino;
    private EddyFormattedTextField campoCodigoOrigem;
    private EddyFormattedTextField campoData;
    private JComboBox comboContaDestino;
    private EddyFormattedTextField campoDocumento;
    private JTextArea areaHistorico;
    private JComboBox comboContaOrigem;
    private JComboBox comboOrgaoOrigem;
    private JComboBox comboOrgaoDestino;
    private JComboBox comboDuodecimo;
    /**
     * Read-only, unfocusable balance displays written by the account handlers and the typed-code
     * handlers with calcularSaldoConta's result; the user never types into them.
     */
    public EddyNumericField campoSaldoOrigem;
    public EddyNumericField campoSaldoDestino;
    private JComboBox comboTipo;
    private EddyNumericField campoValor;

    /**
     * The order of the steps matters: the widgets must exist before anything reads or fills them,
     * and the combos must be filled before stored or default values are selected in them.
     */
    public TransferenciaBancariaForm(Acesso acesso, String[] transferenciaIds) {
        super(acesso, "CONTABIL_TRANSF_BANCARIA", new String[] { "ID_TRANSFERE" }, transferenciaIds);

        this.acesso = acesso;
        this.transferenciaIds = transferenciaIds;

        // initComponents creates every widget and listener; every later line of the constructor
        // uses those fields, which are null before this call.
        initComponents();

        // Hands the base class the panel whose children carry column names such as DATA, VALOR and
        // ID_TIPO.
        setRoot(painelCampos);

        // RefData.idPerfil is passed as the profile id.
        boolean isTesoururo = isPerfilTesoureiro( RefData.idPerfil );

        // The automatic-transfer flag is editable only for the logins "supervisor" and "SUPORTE",
        // compared without regard to case, or for a treasurer profile.
        checkBoxTransfAutomatica.setEnabled(  RefData.login.equalsIgnoreCase("supervisor") || RefData.login.equalsIgnoreCase("SUPORTE") || isTesoururo  );

        // New entry: the defaults are the suggested date, the document text TRANSFERENCIA and
        // ConfigData.idOrgao as both origin and destination body, with empty account codes.
        if (isInsercao()) {
            Util.limparCampos(painelCampos);
            Util.selecionarItemCombo("1", comboTipo);
            campoData.setText(getDataSugerida());
            carregarCombos();
            campoDocumento.setText("TRANSFERENCIA");
            campoDocumento.selectAll();
            // The search text uses the same ##.##.## mask that carregarOrgaos puts at the start of
            // each body label, so both body combos can be moved to the configured body.
            Util.buscarItemCombo(Util.mascarar("##.##.##", ConfigData.idOrgao), comboOrgaoOrigem);
            Util.buscarItemCombo(Util.mascarar("##.##.##", ConfigData.idOrgao), comboOrgaoDestino);
            campoCodigoDestino.setText("");
            campoCodigoOrigem.setText("");

            // Neither flag box is offered for a new row; alterarTipoDuodecimo shows the descendial
            // box again once EDUCAÇÃO is picked.
            checkBoxExportadoFebraban.setVisible(false);
            checkBoxDepositoDescendial.setVisible(false);
        } else {

            // Editing: the exported flag box is shown only to the same two logins and the
            // treasurer profile that may edit the automatic-transfer flag.
            checkBoxExportadoFebraban.setVisible( RefData.login.equalsIgnoreCase("supervisor") || RefData.login.equalsIgnoreCase("SUPORTE") || isTesoururo  );

            // The date comes first, then the combos are filled, then the stored values are set,
            // and the two accounts are selected last: any body change reloads the account lists,
            // so accounts chosen earlier could be replaced.
            carregarData();
            carregarCombos();
            inserirValoresCampos();
            carregarContasTransferencia(transferenciaIds[0]);
        }

    }

    /**
     * True only when the profile's NOME equals "TESOUREIRO" exactly; unlike the login checks, case
     * matters here. No row means false.
     */
    private boolean isPerfilTesoureiro(int perfil) {

        String sql =
                    " SELECT NOME FROM USUARIO_PERFIL "
                +   " WHERE ID_PERFIL = " + perfil;

        EddyDataSource.Query query = acesso.newQuery( sql );

        if( query.next() ){
            if( query.getString(1).equals("TESOUREIRO")){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * The base class fills the named fields first; the three S/N flag columns and DUODECIMO of the
     * same row are then read with one query per column. A flag box is ticked only when its column
     * text equals "S".
     */
    @Override
    public void inserirValoresCampos() {

        super.inserirValoresCampos();

        String sql = "select EXPORTADO_FEBRABAN from CONTABIL_TRANSF_BANCARIA where ID_TRANSFERE = " + transferenciaIds[0];

        String primeiroValorStr = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);

        this.checkBoxExportadoFebraban.setSelected(  Util.extrairStr( primeiroValorStr ).equals( "S" )  );

        String sqlDepositoDescendial  = "select DEPOSITO_DESCENDIAL from CONTABIL_TRANSF_BANCARIA where ID_TRANSFERE = " + transferenciaIds[0];

        String depositoDescendial = acesso.getPrimeiroValorStr(acesso.getConexao(), sqlDepositoDescendial);

        this.checkBoxDepositoDescendial.setSelected( Util.extrairStr( depositoDescendial ).equals( "S" )   );

        // Right after loading, the descendial box is visible only when ticked; a later change of
        // kind applies alterarTipoDuodecimo's rule instead.
        if( checkBoxDepositoDescendial.isSelected() ){
            this.checkBoxDepositoDescendial.setVisible(true);
        }else{
            this.checkBoxDepositoDescendial.setVisible(false);
        }

        String sqlTransfRecurso  = "select TRANSF_RECURSO from CONTABIL_TRANSF_BANCARIA where ID_TRANSFERE = " + transferenciaIds[0];

        String transfRecurso = acesso.getPrimeiroValorStr(acesso.getConexao(), sqlTransfRecurso);

        this.checkBoxTransfAutomatica.setSelected(  Util.extrairStr( transfRecurso ).equals( "S" )   );

        String sqlDuodecimo  = "select DUODECIMO from CONTABIL_TRANSF_BANCARIA where ID_TRANSFERE = " + transferenciaIds[0];

        String duodecimo = acesso.getPrimeiroValorStr(acesso.getConexao(), sqlDuodecimo);

        // Same visibility rule as alterarTipoDuodecimo: the automatic-transfer box shows for a
        // stored OUTRAS, NORMAL, SAÚDE or EDUCAÇÃO and hides for any other text.
        if(  duodecimo.equals( "OUTRAS" ) ||  duodecimo.equals( "NORMAL" ) || duodecimo.equals( "SAÚDE" )
                || duodecimo.equals( "EDUCAÇÃO" )
            ) {
            checkBoxTransfAutomatica.setVisible(true);
        }else{
            checkBoxTransfAutomatica.setVisible(false);
        }

    }

    /**
     * Moves the transfer type combo by position, not by id, from the two body ids. Outside the
     * inSystem partner mode the positions are 1 and 4; in that mode the patronal position is 6.
     * Example: origin 020000 with destination 010000 selects position 1, origin 020000 with any
     * third body selects the patronal position, equal ids select 0, and every other pair leaves
     * the selection as it was.
     */
    private void ajustarTipoPorOrgaos(String orgaoOrigem, String orgaoDestino) {

        int indTfOutrosFundeb = 1;
        int indTfOutrosPatronal   = 4;

        if( AccountingDialogs.getPartner().getParceiria() == Parceiro.Parceiria.inSystem ){
            indTfOutrosFundeb = 1;
            indTfOutrosPatronal   = 6;
        }

        // JComboBox.setSelectedIndex throws IllegalArgumentException for a position outside the
        // current list; the catch only prints it, so the body handler that called this keeps
        // running.
        try {
            if (orgaoOrigem.equals("020000") && orgaoDestino.equals("010000")) {
                comboTipo.setSelectedIndex( indTfOutrosFundeb );
            } else if (orgaoOrigem.equals("020000") && !orgaoDestino.equals("020000") && !orgaoDestino.equals("010000")) {
                comboTipo.setSelectedIndex( indTfOutrosPatronal );
            } else if (orgaoOrigem.equals(orgaoDestino)) {
                comboTipo.setSelectedIndex(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored DATA of the row and shows it as the ##/##/#### text the date field uses.
     */
    private void carregarData() {
        String sql = " SELECT DATA FROM CONTABIL_TRANSF_BANCARIA WHERE ID_TRANSFERE = " + transferenciaIds[0];

        EddyDataSource.Query query = acesso.newQuery(sql);

        query.next();

        campoData.setText(Util.parseSqlToBrDate(query.getObject("DATA")));

    }

    /**
     * Kept for fechar and passed to each authorization dialog when one is created; a dialog keeps
     * the reference it received.
     */
    public void setCallbackFechar(Callback callbackFechar) {
        this.callbackFechar = callbackFechar;
    }

    /**
     * Resets the form for another entry, used by Salvar & Novo and, just before closing, by Salvar
     * & Fechar. The key value is dropped first, then the fields are cleared and the same defaults
     * as a new entry are restored.
     */
    private void limparFormulario(){

        setChaveValor( null );

        Util.limparCampos(painelCampos);

        campoDocumento.setEditable(true);
        campoDocumento.setFocusable(true);
        campoDocumento.requestFocus();

        campoData.setText( getDataSugerida() );

        // Position 0 is NORMAL, the first item carregarTiposDuodecimo adds.
        comboDuodecimo.setSelectedIndex(0);
        Util.buscarItemCombo( Util.mascarar("##.##.##", ConfigData.idOrgao), comboOrgaoOrigem);
        Util.buscarItemCombo( Util.mascarar("##.##.##", ConfigData.idOrgao), comboOrgaoDestino);
        campoCodigoDestino.setText("");
        campoCodigoOrigem.setText("");
        campoDocumento.setText("TRANSFERENCIA");
        campoDocumento.selectAll();
        // Id "1" names a different type per list: TRANSFERÊNCIA FINANCEIRA outside the inSystem
        // mode and in its list for earlier exercises, DUODÉCIMO in the inSystem list whose ids
        // start at 0.
        Util.selecionarItemCombo( "1", comboTipo );

        // With the barcode box ticked this opens the authorization picker for the next entry;
        // salvarFechar clears the flag first so it is skipped there.
        if( fecharAposSalvar ){
            selecionarTransferenciaAutorizada();
        }

    }

    /**
     * Validation before the row is stored. The else-if chain stops at the first check that fails,
     * so at most one message is shown per attempt; false means the entry was rejected here.
     */
    @Override
    public boolean salvar() {
        boolean ok = true;

        boolean isCheque ;
        isCheque = false;

        // The first character decides whether the document counts as a cheque number: "123A" does,
        // "TRANSFERENCIA" does not. An empty document does not count as a cheque.
        if (campoDocumento.getText().length() > 0 && Util.isInteger(campoDocumento.getText().substring(0, 1))) {
            isCheque = true;
        }

        // The date is checked before the cash register lookup, which builds its query from the
        // same date text.
        if (!validarData()) {
            ok = false;
        } else if (!verificarCaixa())  {
            ok = false;
        } else if (isCheque && (AccountingDialogs.getPartner().getParceiria() == Parceiro.Parceiria.inSystem ) && !Util.isInteger( campoDocumento.getText().trim() )) {

            // In the inSystem mode a document that starts with a digit must be all digits: "123"
            // passes and "123A" is refused. Outside that mode this rule is not applied.
            if( !Util.isInteger( campoDocumento.getText().trim() )){

                JOptionPane.showMessageDialog(this, "Todo documento começado com números é considerado um número de cheque \ne não pode conter lebras ou simbolos!", "Atenção", JOptionPane.WARNING_MESSAGE);
                ok = false;
            }

        } else if (comboContaOrigem.getSelectedItem() != null && calcularSaldoConta( Integer.parseInt( ( (CampoValor) comboContaOrigem.getSelectedItem() ).getId() ), ( (CampoValor) comboOrgaoOrigem.getSelectedItem() ).getId() ) < Util.parseBrStrToDouble(campoValor.getText())) {
            // The origin balance, computed by calcularSaldoConta for the typed date and selected
            // origin body, is compared with the value: balance 100 and value 150 land here. The
            // result is then AccountingDialogs.permiteSemSaldo, and because this branch was taken
            // none of the checks below it run.
            JOptionPane.showMessageDialog(this, "Não há saldo na conta para efetuar transferência!", "Atenção", JOptionPane.WARNING_MESSAGE);
            ok = AccountingDialogs.permiteSemSaldo;
        } else if (comboContaOrigem.getSelectedIndex() == -1) {
            // Because the balance branch requires a selected item, an empty origin combo reaches
            // this message instead of failing there.
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma conta de origem!", "Atenção", JOptionPane.WARNING_MESSAGE);
            ok = false;
        } else if (comboContaDestino.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma conta de destino!", "Atenção", JOptionPane.WARNING_MESSAGE);
            ok = false;
        } else if (areaHistorico.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um histórico!", "Atenção", JOptionPane.WARNING_MESSAGE);
            ok = false;
        } else if (    ((CampoValor) comboOrgaoOrigem.getSelectedItem()).getId().equals( ((CampoValor) comboOrgaoDestino.getSelectedItem()).getId()   )
                    && (comboTipo.getSelectedIndex() > 0     && ( AccountingDialogs.getPartner().getParceiria() != Parceiro.Parceiria.inSystem ))       ) {
            // Equal origin and destination bodies with any type other than position 0 are refused
            // outside the inSystem mode; in that mode equal bodies may use any type.
            JOptionPane.showMessageDialog(this, "Para fazer transferências patronais ou de duodécimo é necessário ser transferência entre órgãos!", "Atenção", JOptionPane.WARNING_MESSAGE);
            ok = false;
        } else if (Util.parseBrStrToDouble(campoValor.getText()) <= 0) {
            // Zero or negative values are refused, for example 0,00 or -5.
            Util.mensagemAlerta("O valor da transferência deve ser maior que zero!");
            ok = false;
        }

        return ok;
    }

    /**
     * Requires a CONTABIL_CAIXA row for the exercise, configured body and entry date. With none,
     * the user may open one: Sim runs the opening dialog and checks again, so the question repeats
     * until a register exists or the user declines, which returns false.
     */
    private boolean verificarCaixa() {

        String sql =
                        "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA "
                    +  "WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + " AND ID_ORGAO = "   + Util.quotarStr( ConfigData.idOrgao )
                    + " AND DATA = "   + Util.parseSqlDate( campoData.getText() );

        int qtde = 0;

        EddyDataSource.Query query = acesso.newQuery( sql );

        if (query.next()) {
            qtde = query.getInt(1);
        }

        if ( qtde == 0 ) {

            String[] opcoes = {"Sim", "Não"};

            // opcoes[0] is Sim, so YES_OPTION, position 0, means Sim; closing the window returns
            // CLOSED_OPTION and counts as Não.
            int i = JOptionPane.showOptionDialog(this, "Data referente a um caixa não existente. Deseja abrir um novo caixa?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
            if (i == JOptionPane.YES_OPTION) {

                AccountingDialogs.showCashOpening( acesso, campoData.getText() );

                return verificarCaixa();
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Types first, then bodies, then duodecimo kinds. Each loader only appends, so a second call
     * would duplicate the entries of all three combos.
     */
    private void carregarCombos() {
        carregarTiposTransferencia();
        carregarOrgaos();
        carregarTiposDuodecimo();
    }

    /**
     * Each item has a label and an id; only CONTRA-PARTIDA and DEVOLUÇÃO DUODÉCIMO differ from
     * their ids, CONTRA and DEVOLUÇÃO. The text checks elsewhere in this class use only NORMAL,
     * EDUCAÇÃO, SAÚDE and OUTRAS, whose label and id are equal.
     */
    private void carregarTiposDuodecimo() {

        comboDuodecimo.addItem( new CampoValor( "NORMAL", "NORMAL") );
        comboDuodecimo.addItem( new CampoValor( "EDUCAÇÃO", "EDUCAÇÃO") );
        comboDuodecimo.addItem( new CampoValor( "SAÚDE", "SAÚDE") );
        comboDuodecimo.addItem( new CampoValor( "ASSISTÊNCIA", "ASSISTÊNCIA" ) );
        comboDuodecimo.addItem( new CampoValor( "CONTRA-PARTIDA", "CONTRA" ) );
        comboDuodecimo.addItem( new CampoValor( "OUTRAS", "OUTRAS") );
        comboDuodecimo.addItem( new CampoValor( "DEVOLUÇÃO DUODÉCIMO", "DEVOLUÇÃO" ) );
    }

    /**
     * Selects the two stored accounts by id. Column 0 is the destination and column 1 the origin,
     * following the SELECT order, and the account lists for the stored bodies must already be
     * loaded.
     */
    private void carregarContasTransferencia(String idTransferencia) {
        String sql = "SELECT C.ID_CONTA_DESTINO, C.ID_CONTA_ORIGEM FROM CONTABIL_TRANSF_BANCARIA C\n" +
                "WHERE C.ID_TRANSFERE = " + idTransferencia;

        // get(0) takes the first row, so the row must exist; this runs only while editing a loaded
        // row.
        Object[] valores = (Object[]) acesso.getMatrizPura(sql).get(0);

        Util.selecionarItemCombo(Util.extrairStr(valores[1]), comboContaOrigem);
        Util.selecionarItemCombo(Util.extrairStr(valores[0]), comboContaDestino);
    }

    /**
     * Replaces the origin account list with the active accounts (ATIVO = 'S') of the given body,
     * in id order. Each label is the formatted id followed by bank name, account name and resource
     * name; the item id is the plain account id used by the code field, calcularSaldoConta and
     * posting.
     */
    private void carregarContasOrigem(String idOrgao) {
        String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME, C.ID_ORGAO FROM CONTABIL_CONTA C\n" +
                "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
                " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n" +
                "WHERE C.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND ATIVO = 'S' ORDER BY C.ID_CONTA";

        Vector matrizPura = acesso.getMatrizPura(sql);
        Object[] campos;

        // Clearing first keeps a body change from appending to the previous body's accounts.
        comboContaOrigem.removeAllItems();

        for (int i = 0; i < matrizPura.size(); i++) {
            campos = (Object[]) matrizPura.get(i);
            comboContaOrigem.addItem(new CampoValor(Util.formatar("0", campos[0]) + " - " + campos[3] + " " + campos[1] + " " + campos[2], campos[0].toString()));
        }
    }

    /**
     * Same list as carregarContasOrigem, built for the destination combo.
     */
    private void carregarContasDestino(String idOrgao) {
        String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME FROM CONTABIL_CONTA C\n" +
                "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
                " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n" +
                "WHERE C.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND ATIVO = 'S' ORDER BY C.ID_CONTA";

        Vector matrizPura = acesso.getMatrizPura(sql);
        Object[] campos;

        comboContaDestino.removeAllItems();

        for (int i = 0; i < matrizPura.size(); i++) {
            campos = (Object[]) matrizPura.get(i);
            comboContaDestino.addItem(new CampoValor(Util.formatar("0", campos[0]) + " - " + campos[3] + " " + campos[1] + " " + campos[2], campos[0].toString()));
        }
    }

    /**
     * Both body combos get the same entries in ID_ORGAO order. The label starts with the id under
     * the ##.##.## mask and the item id is the raw ID_ORGAO, which ajustarTipoPorOrgaos and the
     * equal-body check in salvar compare.
     */
    private void carregarOrgaos() {
        CampoValor campoValor;
        Object[] campos;

        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO\n" +
                "ORDER BY ID_ORGAO";

        Vector matrizPura = acesso.getMatrizPura(sql);

        for (int i = 0; i < matrizPura.size(); i++) {
            campos = (Object[]) matrizPura.get(i);
            campoValor = new CampoValor(Util.mascarar("##.##.##", campos[0].toString()) + " - " + campos[1], campos[0].toString());
            // With the default combo model the first item added to an empty combo becomes selected
            // and fires an action event, so the body handlers run and load accounts while this
            // loop fills the lists.
            comboOrgaoDestino.addItem(campoValor);
            comboOrgaoOrigem.addItem(campoValor);
        }
    }

    /**
     * Fills comboTipo from one of three fixed lists; the chosen item's id becomes lancto.evento
     * when posting. The inSystem mode gets ten entries with ids 0 to 9 for later exercises and
     * eight with ids 1 to 8 for earlier ones; other partners get six with ids 1 to 6, so the same
     * position can mean different types.
     */
    private void carregarTiposTransferencia() {

        if (AccountingDialogs.getPartner().getParceiria() == Parceiro.Parceiria.inSystem) {

            if (AccountingDialogs.exercicio > 2008 ) {

                comboTipo.addItem(new CampoValor("TRANSFERÊNCIA FINANCEIRA", "0"));
                comboTipo.addItem(new CampoValor("DUODÉCIMO", "1"));
                comboTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL (FUNDEB Magistério)", "2"));
                comboTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL (FUNDEB Outros)", "3"));

                comboTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (MDE)", "4"));
                comboTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (Saúde Recursos Próprios)", "5"));
                comboTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (Saúde SUS)", "6"));

                comboTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (Outros)", "7"));

                comboTipo.addItem(new CampoValor("DEVOLUÇÃO DE RECURSOS", "8"));

                comboTipo.addItem(new CampoValor("TRANSFERÊNCIA INDIRETA", "9"));

            } else {

                comboTipo.addItem(new CampoValor("TRANSFERÊNCIA FINANCEIRA", "1"));
                comboTipo.addItem(new CampoValor("DUODÉCIMO", "2"));
                comboTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL (FUNDEB Outros)", "3"));
                comboTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (MDE)", "4"));
                comboTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (Saúde Recursos Próprios)", "5"));
                comboTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (Saúde SUS)", "6"));

                comboTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - (Outros)", "7"));

                comboTipo.addItem(new CampoValor("DEVOLUÇÃO DE RECURSOS", "8"));

            }

        } else {

            comboTipo.addItem(new CampoValor("TRANSFERÊNCIA FINANCEIRA", "1"));
            comboTipo.addItem(new CampoValor("DUODÉCIMO", "2"));
            comboTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL ", "3"));
            comboTipo.addItem(new CampoValor("TRANSFERÊNCIA PATRONAL - RETIDO NA FOLHA", "4"));
            comboTipo.addItem(new CampoValor("REPASSE CONCEDIDO", "5"));
            comboTipo.addItem(new CampoValor("REPASSE RECEBIDO", "6"));

        }
    }

    /**
     * Suggests the latest transfer date already entered in the working month for the configured
     * body and exercise, or today when there is none. MAX always yields one row, so v.get(0)
     * exists; its value is null when nothing matches.
     */
    public String getDataSugerida() {
        String sql = "SELECT MAX(DATA) FROM CONTABIL_TRANSF_BANCARIA\n" +
                "WHERE EXTRACT(MONTH FROM DATA) = " + PeriodKey.month + "\n" +
                "AND ID_ORGAO = " + Util.quotarStr( ConfigData.idOrgao) + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;

        Vector v = new Vector();

        acesso.getMatrizPura(sql, v);

        if (((Object[]) v.get(0))[0] == null) {
            return Util.hoje();
        } else {
            return Util.parseSqlToBrDate(((Object[]) v.get(0))[0]);
        }
    }

    // Saldo da conta ate a data informada (depositos menos retiradas), sem o lancamento em edicao
    private double calcularSaldoConta(int idConta, String idOrgao) {
        // Example: 'D' sums of 1500 and 'R' sums of 400 give 1100. The body used is the one passed
        // in from the matching body combo, not ConfigData.idOrgao.
        double db;
        double cr;
        String sql;
        String formatar;
        String filtroTransf = "";

        // An origin account left at 100 after a stored transfer of 300 shows 400 while that
        // transfer is edited, since its own TRB movements are left out.
        if (!isInsercao()) {
            filtroTransf = " AND NOT (TIPO = 'TRB' AND ID_LANCTO = " + transferenciaIds[0] + ")";
        }

        // Both sums use the same converted form date, so the balance depends on the date field;
        // leaving that field therefore recomputes both balances.
        formatar = Util.parseSqlDate(campoData.getText());

        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO " +
                "WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) + " " +
                "AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'D' " +
                "AND ID_CONTA = " + idConta + " " +
                "AND DATA <= " + formatar + filtroTransf;

        db = Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);

        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO " +
                "WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) + " " +
                "AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'R' " +
                "AND ID_CONTA = " + idConta + " " +
                "AND DATA <= " + formatar + filtroTransf;

        cr = Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]);

        // The difference is turned into formatted text and parsed back, so the returned balance
        // keeps only the precision that text carries.
        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(db - cr));
    }

    /**
     * Accepts only a date that parses and falls in PeriodKey.month of PeriodKey.year. The month is
     * checked first, so a date in another month is refused with the month message even when its
     * year is also wrong.
     */
    private boolean validarData() {
        Date data;

        try {
            data = Util.parseBrStrToDate(campoData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (Util.getMes(data) != PeriodKey.month) {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes( PeriodKey.month ) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;

        } else if (Util.getAno(data) != PeriodKey.year ) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " +  PeriodKey.year + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Runs before an edit is stored and keeps the previous VALOR for aposAlterar.
     */
    protected void antesAlterar() {
        String sql = "SELECT VALOR FROM CONTABIL_TRANSF_BANCARIA WHERE ID_TRANSFERE = " + transferenciaIds[0];
        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next()) {
            valorOriginal = query.getDouble(1);
        }
    }

    /**
     * Posts the edited transfer: a LanctoEscriturar is built from the current fields, with this
     * row's key as id_lancto, account ids from the account items, body ids from the body combos
     * and chart ids from getIdPlanoConta, and is passed with the value before the edit to
     * escriturarTransferencia_alterar.
     */
    protected void aposAlterar() {

        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

        lancto.id_conta_origem = Integer.parseInt( ((CampoValor)comboContaOrigem.getSelectedItem()).getId() );
        lancto.id_conta_destino = Integer.parseInt( ((CampoValor)comboContaDestino.getSelectedItem()).getId() );
        lancto.data = campoData.getText();
        lancto.historico = areaHistorico.getText();
        lancto.id_lancto =  Integer.parseInt( transferenciaIds[0].toString() );
        lancto.tipo_evento = "TRB";
        lancto.evento = ((CampoValor)comboTipo.getSelectedItem()).getId();
        lancto.valor = Util.parseBrStrToDouble( campoValor.getText() );
        lancto.id_origem = ((CampoValor)comboOrgaoOrigem.getSelectedItem()).getId();
        lancto.id_destino = ((CampoValor)comboOrgaoDestino.getSelectedItem()).getId();

        lancto.id_plano_destino = getIdPlanoConta( lancto.id_conta_destino );
        lancto.id_plano_origem = getIdPlanoConta( lancto.id_conta_origem );

        // id_orgao is the configured body, not the origin body chosen in the form.
        lancto.id_orgao = ConfigData.idOrgao;
        lancto.id_exercicio = AccountingDialogs.exercicio;
        lancto.documento = campoDocumento.getText();

        // The inner catch rethrows ContabilizacaoException to the outer one, which tells the user
        // to rerun posting later; any other exception is only printed, with no message. Either way
        // the steps below still run.
        try {
            try {
                Contabilizacao.escriturarTransferencia_alterar(acesso, lancto, valorOriginal);
            } catch (Exception e) {
                if (e instanceof Contabilizacao.ContabilizacaoException) {
                    throw (Contabilizacao.ContabilizacaoException) e;
                }

                e.printStackTrace();
            }
        } catch (Contabilizacao.ContabilizacaoException e) {
            e.printStackTrace();
            Util.mensagemInformacao("Nao foi possível contabilizar lançamento. Será necessário fazer a recontabilização (localizado no me+nu configurar) futuramente para a correção da contabilização.\n\nMotivo: " + e.getMessage());
        }

        // The bank movement dates are realigned with the form date after posting, so they follow a
        // changed transfer date.
        atualizarDataMovimento();

        String tipo = Util.extrairStr(comboDuodecimo.getSelectedItem() );

        // Only the EDUCAÇÃO duodecimo kind opens the receipt dialog, with the value still shown in
        // the form.
        if( tipo.equals("EDUCAÇÃO") ) {
            abrirRecibo( lancto.id_lancto );
        }
    }

    /**
     * Sets DATA on every TRB movement whose ID_LANCTO is this row's key; when the update fails,
     * the error shows acesso's last message.
     */
    private void atualizarDataMovimento() {
        String sql = "update CONTABIL_MOVIMENTO_BANCO set DATA = " + Util.parseSqlDate(campoData.getText()) +
                    " where ID_LANCTO = " + transferenciaIds[0] + " and TIPO = 'TRB'";

        if( !acesso.executarSQL( sql ) ){
            Util.erro("Falha ao atualizar data no movimento bancário.", acesso.getUltimaMensagem());
        }
    }

    /**
     * Reads ID_REGPLANO for the account within ConfigData.idOrgao, whichever body the account was
     * picked from. No match gives -1, and any exception from the query is rethrown unchecked.
     */
    private int getIdPlanoConta(int id_conta) {
        String sql = "SELECT C.ID_REGPLANO FROM CONTABIL_CONTA C\n" +
                "WHERE C.ID_CONTA = " + id_conta + " AND C.ID_ORGAO = " + Util.quotarStr( ConfigData.idOrgao);

        try {
            EddyDataSource.Query q = acesso.newQuery( sql );

            if( q.next() ){
                return q.getInt(1);
            }else{
                return -1;
            }
        } catch (Exception ex) {
            throw new RuntimeException( ex );
        }

    }

    /**
     * Posts a new transfer the same way aposAlterar posts an edit, but through
     * escriturarTransferencia_inserir and with no previous value. id_lancto is idLancto, which
     * camposExtrasInserir generated for the same row; if that has not run, -1 is posted.
     */
    @Override
    protected void aposInserir() {

        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

        lancto.id_conta_origem = Integer.parseInt( ((CampoValor)comboContaOrigem.getSelectedItem()).getId() );
        lancto.id_conta_destino = Integer.parseInt(((CampoValor) comboContaDestino.getSelectedItem()).getId());

        lancto.data = campoData.getText();
        lancto.historico = areaHistorico.getText();

        lancto.tipo_evento = "TRB";
        lancto.evento = ((CampoValor) comboTipo.getSelectedItem()).getId();

        lancto.valor = Util.parseBrStrToDouble(campoValor.getText());

        lancto.id_origem = ((CampoValor) comboOrgaoOrigem.getSelectedItem()).getId();
        lancto.id_destino = ((CampoValor) comboOrgaoDestino.getSelectedItem()).getId();

        lancto.id_plano_destino = getIdPlanoConta( lancto.id_conta_destino );
        lancto.id_plano_origem = getIdPlanoConta( lancto.id_conta_origem );

        lancto.id_orgao = AccountingDialogs.ConfigData.idOrgao;
        lancto.id_exercicio = AccountingDialogs.exercicio;

        lancto.id_lancto = idLancto;
        lancto.documento = campoDocumento.getText();

        // Same two-level catch as in aposAlterar: posting errors become a message, any other
        // failure is only printed.
        try {
            try {
                Contabilizacao.escriturarTransferencia_inserir(acesso, lancto);
            } catch (Exception e) {
                if (e instanceof Contabilizacao.ContabilizacaoException) {
                    throw (Contabilizacao.ContabilizacaoException) e;
                }

                e.printStackTrace();
            }
        } catch (Contabilizacao.ContabilizacaoException e) {
            e.printStackTrace();
            Util.mensagemInformacao("Nao foi possível contabilizar lançamento. Será necessário fazer a recontabilização (localizado no menu configurar) futuramente para a correção da contabilização.\n\nMotivo: " + e.getMessage());
        }

        // As after an edit, the EDUCAÇÃO kind opens the receipt dialog, here for the new key; no
        // movement date update runs after an insert.
        String tipo = Util.extrairStr(comboDuodecimo.getSelectedItem() );

        if( tipo.equals("EDUCAÇÃO") ) {

           abrirRecibo(idLancto);
        }

    }

    /**
     * Reads the value field as a number and opens TransferenciaDescendio for the given key and
     * value. If the text cannot be parsed, the ParseException is printed and no dialog opens.
     */
    private void abrirRecibo(int id_lancto) {

        try {
            double doubleValue = campoValor.getDoubleValue();
            TransferenciaDescendio dialog = new TransferenciaDescendio( acesso, id_lancto, doubleValue );
            dialog.setVisible( true );
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Generates the next ID_TRANSFERE through acesso.gerarChave and keeps it in idLancto for
     * aposInserir, then returns it with the exercise and configured body as the three extra insert
     * columns.
     */
    public CampoValor[] camposExtrasInserir() {

        idLancto = acesso.gerarChave("CONTABIL_TRANSF_BANCARIA", "ID_TRANSFERE", "");

        CampoValor[] campos = new CampoValor[3];

        campos[0] = new CampoValor(String.valueOf(idLancto), "ID_TRANSFERE");
        campos[1] = new CampoValor(AccountingDialogs.exercicio + "", "ID_EXERCICIO");
        campos[2] = new CampoValor(ConfigData.idOrgao, "ID_ORGAO");

        return campos;
    }

    /**
     * Turns the three flag boxes into S or N for the exported, descendial and automatic-transfer
     * columns. A hidden box still sends its state, so a hidden unticked box writes N.
     */
    public CampoValor[] camposExtrasSalvar() {

        CampoValor[] retorno = new CampoValor[3];

        if( checkBoxExportadoFebraban.isSelected()  ) {
            retorno[0] = new CampoValor("S", "EXPORTADO_FEBRABAN");
        }else{
            retorno[0] = new CampoValor("N", "EXPORTADO_FEBRABAN");
        }

        if( checkBoxDepositoDescendial.isSelected()  ) {
            retorno[1] = new CampoValor("S", "DEPOSITO_DESCENDIAL");
        }else{
            retorno[1] = new CampoValor("N", "DEPOSITO_DESCENDIAL");
        }

        if( checkBoxTransfAutomatica.isSelected()  ) {
            retorno[2] = new CampoValor("S", "TRANSF_RECURSO");
        }else{
            retorno[2] = new CampoValor("N", "TRANSF_RECURSO");
        }

        return retorno;
    }

    /**
     * The base class closes first; callbackFechar runs afterwards when one was set.
     */
    @Override
    public void fechar() {
        super.fechar();

        if (callbackFechar != null) {
            callbackFechar.acao();
        }
    }

    /**
     * Moves focus to the next component when the typed character is Enter; KeyEvent.VK_ENTER
     * equals '\n', the character Swing reports for that key. Every field's key handler routes
     * through here.
     */
    private void transferirFocoEnter(char c) {
        if (c == KeyEvent.VK_ENTER) {
            ((Window) getTopLevelAncestor()).getFocusOwner().transferFocus();
        }
    }

    /**
     * Writes a default history from the two typed account codes and the duodecimo item text cut to
     * 40 characters. Example: codes 12 and 34 with kind text K give "Banco Origem: 12", a line
     * break, then " Banco Destino 34 - K".
     */
    private void preencherHistorico() {

        String contaDestino = "";
        String contaOrigem = "";
        String tipoTf = "";

        if( comboContaDestino.getSelectedItem() != null ){

            if( comboContaDestino.getSelectedItem().toString().length() > 40 ){
                contaDestino = comboContaDestino.getSelectedItem().toString().substring( 0, 40 );
            }else {
                contaDestino = comboContaDestino.getSelectedItem().toString();
            }
        }

        if( comboContaOrigem.getSelectedItem() != null ) {

            if (comboContaOrigem.getSelectedItem().toString().length() > 40) {
                contaOrigem = comboContaOrigem.getSelectedItem().toString().substring(0, 40);
            }else{
                contaOrigem = comboContaOrigem.getSelectedItem().toString();
            }
        }

        if( comboDuodecimo.getSelectedItem() != null ) {

            if (comboDuodecimo.getSelectedItem().toString().length() > 40) {
                tipoTf = comboDuodecimo.getSelectedItem().toString().substring(0, 40);
            }else{
                tipoTf = comboDuodecimo.getSelectedItem().toString();
            }
        }

        // On insertion the text is always rewritten; when editing, an existing history is kept and
        // only an empty one is filled.
        if (areaHistorico.getText().length() == 0 || isInsercao()) {
            areaHistorico.setText("Banco Origem: " + campoCodigoOrigem.getText() +  "\n Banco Destino " + campoCodigoDestino.getText() + " - " + tipoTf );
        }
    }

    // Valor vinculado do decendio (1-10, 11-20, 21-31) da data informada
    private void calcularValorVinculado(int dia, int mes, String tipo) {

        // Day 15 falls in the 11 to 20 block; any day outside 1 to 20, including values below 1,
        // falls in the last block. Every block is limited to the given month.
        String str_FILTRO = "";

        if (dia >= 1 && dia <= 10) {
            str_FILTRO = " AND EXTRACT(DAY FROM L.DATA) BETWEEN 1 AND 10 AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else if (dia >= 11 && dia <= 20) {
            str_FILTRO = " AND EXTRACT(DAY FROM L.DATA) BETWEEN 11 AND 20 AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            str_FILTRO = " AND EXTRACT(DAY FROM L.DATA) BETWEEN 21 AND 31 AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        }

        // The sum starts at 0 and is what campoValor receives at the end.
        Double valor = new Double(0);

        // Receipt entries of the configured body and exercise are grouped by their ENSINO rate,
        // and each group's total adds its rate as a percentage: a group with ENSINO 25 and total
        // 1000 adds 250.
        if (tipo.equals("EDUCAÇÃO")) {

            String sqlEducacao =

                      " SELECT FH.ENSINO, SUM(L.VALOR) "
                    + "   FROM CONTABIL_FICHA_RECEITA FH "
                    + "   INNER JOIN CONTABIL_LANCTO_RECEITA L ON L.ID_FICHA = FH.ID_FICHA and L.ID_ORGAO = FH.ID_ORGAO and L.ID_EXERCICIO = FH.ID_EXERCICIO "
                    + "   WHERE FH.ENSINO IN (8.34, 18.34, 25, 6.67, 11.67, 10, 5) AND FH.ID_EXERCICIO = " + AccountingDialogs.exercicio
                    + "   AND FH.ID_ORGAO = " + Util.quotarStr(ConfigData.idOrgao)
                    + str_FILTRO
                    + " group by 1 "
                    + " ORDER BY FH.ENSINO";

            EddyDataSource.Query query = acesso.newQuery( sqlEducacao );

            // The rate is read by the column name ENSINO and the total by position 2.
            while ( query.next() ){
                valor = valor + ( query.getDouble(2) * query.getDouble( "ENSINO" ) / 100 );
            }

        } else {

            String sqlSaude =
                    " AND FH.SAUDE IN (15, 100) " + str_FILTRO;
        }

        // Overwrites the empty value that allowed alterarTipoDuodecimo to call this.
        campoValor.setValue( valor );
    }

    /**
     * Stores the authorization id that the dialog callback in selecionarTransferenciaAutorizada
     * looks up.
     */
    public void setIdTransfAut( int id_origem ){
        this.idTransfAut = id_origem;
    }

    /**
     * With the barcode box ticked, opens AutorizacaoTransferenciaDialog centred on this form. When
     * the dialog runs its callback, the CONTABIL_TRANSF_AUTORIZA row with ID_TRANSFAUT equal to
     * idTransfAut fills document, date, types, accounts, value, history and automatic flag, and
     * the dialog is disposed. Unticked, nothing happens.
     */
    private void selecionarTransferenciaAutorizada() {

        if( checkBoxCodigoBarras.isSelected() ){

            final AutorizacaoTransferenciaDialog dialog = new AutorizacaoTransferenciaDialog( acesso, this, callbackFechar );

            dialog.setCallback(

                    new Callback(){
                        @Override
                        public void acao() {

                            String sql =
                                            "SELECT * "
                                        +   "FROM CONTABIL_TRANSF_AUTORIZA T "
                                        +   "WHERE T.ID_TRANSFAUT = " + idTransfAut;

                            EddyDataSource.Query query = acesso.newQuery( sql );

                            // With no matching row the fields stay as they are; the dialog is
                            // disposed either way.
                            if( query.next() ){
                                campoDocumento.setText( query.getString( "DOCUMENTO" ) );
                                campoData.setText( Util.parseSqlToBrDate( query.getDate( "DATA" ) ) );
                                Util.selecionarItemCombo( query.getString( "ID_TIPO" ), comboTipo );
                                Util.selecionarItemCombo( query.getString( "DUODECIMO" ), comboDuodecimo );
                                // Accounts are chosen from the lists already loaded for the
                                // current body selections; the body combos are not changed here.
                                Util.selecionarItemCombo( query.getString( "ID_CONTA_DESTINO" ), comboContaDestino );
                                Util.selecionarItemCombo( query.getString( "ID_CONTA_ORIGEM" ), comboContaOrigem );
                                campoValor.setValue( query.getDouble( "VALOR" ) );
                                areaHistorico.setText( query.getString( "HISTORICO" ) );
                                checkBoxTransfAutomatica.setSelected( query.getString( "TRANFERENCIA_AUTO" ).equals( "S" ) );
                            }

                            dialog.dispose();
                        }
                    }
            );

            dialog.setLocationRelativeTo( this );
            dialog.setVisible( true );
        }
    }

    /**
     * Builds the widget tree, with a barcode strip on top, the field panel in the centre and the
     * button bar at the bottom, and wires each field's listeners to the handler methods below.
     */
    private void initComponents() {

        painelPrincipal = new JPanel();
        painelCodigoBarras = new JPanel();
        checkBoxCodigoBarras = new JCheckBox();
        painelCentro = new JPanel();
        painelCampos = new JPanel();
        labelDocumento = new JLabel();
        labelDataTransf = new JLabel();
        campoData = new EddyFormattedTextField();
        labelTransferencia = new JLabel();
        campoDocumento = new EddyFormattedTextField();
        painelOrigem = new JPanel();
        campoCodigoOrigem = new EddyFormattedTextField();
        comboContaOrigem = new JComboBox();
        campoSaldoOrigem = new EddyNumericField();
        labelOrgaoOrigem = new JLabel();
        labelContaOrigem = new JLabel();
        comboOrgaoOrigem = new JComboBox();
        painelDestino = new JPanel();
        campoCodigoDestino = new EddyFormattedTextField();
        comboContaDestino = new JComboBox();
        campoSaldoDestino = new EddyNumericField();
        labelContaDestino = new JLabel();
        labelOrgaoDestino = new JLabel();
        comboOrgaoDestino = new JComboBox();
        campoValor = new EddyNumericField();
        labelValor = new JLabel();
        comboTipo = new JComboBox();
        scrollHistorico = new JScrollPane();
        areaHistorico = new JTextArea();
        labelHistorico = new JLabel();
        labelTipoTransf = new JLabel();
        comboDuodecimo = new JComboBox();
        painelAutomatica = new JPanel();
        checkBoxDepositoDescendial = new JCheckBox();
        checkBoxTransfAutomatica = new JCheckBox();
        painelBotoes = new JPanel();
        separador = new JSeparator();
        botaoSalvarFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvarNovo = new JButton();
        linkAjuda = new EddyLinkLabel();
        checkBoxExportadoFebraban = new JCheckBox();

        // When the form itself gains focus, focus passes to the document field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                focarDocumento(evt);
            }
        });
        setLayout(new BorderLayout());

        painelPrincipal.setLayout(new BorderLayout());

        painelCodigoBarras.setBackground(new Color(255, 255, 255));
        painelCodigoBarras.setPreferredSize(new Dimension(100, 28));

        checkBoxCodigoBarras.setBackground(new Color(255, 255, 255));
        checkBoxCodigoBarras.setFont(new Font("Dialog", 0, 11));
        checkBoxCodigoBarras.setText("Usar código de barras");
        checkBoxCodigoBarras.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // A click on the barcode box offers the authorization picker when the box is ticked.
        checkBoxCodigoBarras.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onCodigoBarrasClicked(evt);
            }
        });

        // In these org.jdesktop.layout groups -1 is DEFAULT_SIZE and -2 is PREFERRED_SIZE, so an
        // entry such as (field, -2, 43, -2) fixes the field at 43 pixels.
        GroupLayout layout = new GroupLayout(painelCodigoBarras);
        painelCodigoBarras.setLayout( layout );
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(checkBoxCodigoBarras, -2, 270, -2)
                                .add(0, 0, 0))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, layout .createSequentialGroup()
                                .addContainerGap()
                                .add(checkBoxCodigoBarras, GroupLayout.DEFAULT_SIZE, 17, Short.MAX_VALUE))
        );

        painelPrincipal.add(painelCodigoBarras, BorderLayout.NORTH);

        painelCentro.setBackground(new Color(255, 255, 255));
        painelCentro.setLayout(new BorderLayout());

        painelCampos.setBackground(new Color(255, 255, 255));
        painelCampos.setFont(new Font("Dialog", 1, 11));

        labelDocumento.setFont(new Font("Dialog", 1, 11));
        labelDocumento.setText("Documento N°:");

        labelDataTransf.setFont(new Font("Dialog", 0, 11));
        labelDataTransf.setText("Data Transfer.:");

        campoData.setForeground(new Color(0, 51, 255));
        campoData.setFont(new Font("Dialog", 1, 11));
        // The mask fixes the date text to two digits, two digits and four digits, the form that
        // validarData and the SQL date conversion read.
        campoData.setMask("##/##/####");
        // Component names equal column names of CONTABIL_TRANSF_BANCARIA used elsewhere in this
        // class, such as DATA, DOCUMENTO and DUODECIMO; the code and balance fields get blank
        // names.
        campoData.setName("DATA");
        // Leaving the date field recomputes both balances for the new date.
        campoData.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                atualizarContasData(evt);
            }
        });
        campoData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                enterData(evt);
            }
        });

        labelTransferencia.setFont(new Font("Dialog", 0, 11));
        labelTransferencia.setText("Transferência:");

        campoDocumento.setFont(new Font("Dialog", 0, 11));
        campoDocumento.setName("DOCUMENTO");
        campoDocumento.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                ignorarFoco(evt);
            }
        });
        campoDocumento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                enterDocumento(evt);
            }
        });

        painelOrigem.setBackground(new Color(255, 255, 255));
        painelOrigem.setBorder(BorderFactory.createTitledBorder(null, "Conta de Origem", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 1, 11), new Color(0, 0, 153)));

        campoCodigoOrigem.setForeground(new Color(0, 70, 213));
        campoCodigoOrigem.setFont(new Font("Dialog", 0, 11));
        campoCodigoOrigem.setName("");
        campoCodigoOrigem.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                selecionarCodigoOrigem(evt);
            }
            public void focusLost(FocusEvent evt) {
                atualizarHistoricoOrigem(evt);
            }
        });
        // Each key release syncs the account combo to the typed code and recomputes the balance; a
        // key press of Enter moves focus on.
        campoCodigoOrigem.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                enterCodigoOrigem(evt);
            }
            public void keyReleased(KeyEvent evt) {
                atualizarSaldoOrigem(evt);
            }
        });

        comboContaOrigem.setBackground(new Color(254, 254, 254));
        comboContaOrigem.setFont(new Font("Dialog", 0, 11));
        comboContaOrigem.setForeground(new Color(0, 70, 213));
        comboContaOrigem.setName("ID_CONTA_ORIGEM");
        // Picking an account writes its id into the code field, recomputes its balance and
        // refreshes the history.
        comboContaOrigem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                alterarContaOrigem(evt);
            }
        });
        comboContaOrigem.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                enterContaOrigem(evt);
            }
        });

        // Balance fields are display only: not editable and skipped by focus traversal.
        campoSaldoOrigem.setEditable(false);
        campoSaldoOrigem.setForeground(new Color(0, 70, 213));
        campoSaldoOrigem.setFocusable(false);
        campoSaldoOrigem.setName("");

        labelOrgaoOrigem.setFont(new Font("Dialog", 0, 11));
        labelOrgaoOrigem.setText("Orgão:");

        labelContaOrigem.setFont(new Font("Dialog", 0, 11));
        labelContaOrigem.setText("Conta:");

        comboOrgaoOrigem.setBackground(new Color(254, 254, 254));
        comboOrgaoOrigem.setFont(new Font("Dialog", 0, 11));
        comboOrgaoOrigem.setForeground(new Color(0, 70, 213));
        comboOrgaoOrigem.setName("ID_ORIGEM");
        // Picking a body reloads that side's accounts and may move the transfer type.
        comboOrgaoOrigem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                alterarOrgaoOrigem(evt);
            }
        });
        comboOrgaoOrigem.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                enterOrgaoOrigem(evt);
            }
        });

        GroupLayout layout1 = new GroupLayout(painelOrigem);
        painelOrigem.setLayout( layout1 );
        layout1.setHorizontalGroup(
                layout1.createParallelGroup(GroupLayout.LEADING)
                        .add(layout1.createSequentialGroup()
                                .add(layout1.createParallelGroup(GroupLayout.LEADING)
                                        .add(layout1.createSequentialGroup()
                                                .add(labelOrgaoOrigem)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(comboOrgaoOrigem, 0, -1, Short.MAX_VALUE))
                                        .add(layout1.createSequentialGroup()
                                                .add(labelContaOrigem)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(campoCodigoOrigem, -2, 43, -2)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(comboContaOrigem, 0, -1, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(campoSaldoOrigem, -2, 119, -2)))
                                .addContainerGap())
        );
        layout1.setVerticalGroup(
                layout1.createParallelGroup(GroupLayout.LEADING)
                        .add(layout1.createSequentialGroup()
                                .add(layout1.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelOrgaoOrigem)
                                        .add(comboOrgaoOrigem, -2, 26, -2))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout1.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelContaOrigem)
                                        .add(campoCodigoOrigem, -2, 26, -2)
                                        .add(campoSaldoOrigem, -2, 26, -2)
                                        .add(comboContaOrigem, -2, 26, -2))
                                .add(28, 28, 28))
        );

        painelDestino.setBackground(new Color(255, 255, 255));
        painelDestino.setBorder(BorderFactory.createTitledBorder(null, "Conta de Destino", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 1, 11), new Color(0, 153, 0)));

        campoCodigoDestino.setForeground(new Color(0, 153, 0));
        campoCodigoDestino.setFont(new Font("Dialog", 0, 11));
        campoCodigoDestino.setName("");
        campoCodigoDestino.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                selecionarCodigoDestino(evt);
            }
            public void focusLost(FocusEvent evt) {
                atualizarHistoricoDestino(evt);
            }
        });
        campoCodigoDestino.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                enterCodigoDestino(evt);
            }
            public void keyReleased(KeyEvent evt) {
                atualizarSaldoDestino(evt);
            }
        });

        comboContaDestino.setBackground(new Color(254, 254, 254));
        comboContaDestino.setFont(new Font("Dialog", 0, 11));
        comboContaDestino.setForeground(new Color(0, 153, 0));
        comboContaDestino.setName("ID_CONTA_DESTINO");
        comboContaDestino.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                alterarContaDestino(evt);
            }
        });
        comboContaDestino.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                enterContaDestino(evt);
            }
        });

        campoSaldoDestino.setEditable(false);
        campoSaldoDestino.setForeground(new Color(0, 153, 0));
        campoSaldoDestino.setFocusable(false);
        campoSaldoDestino.setName("");

        labelContaDestino.setFont(new Font("Dialog", 0, 11));
        labelContaDestino.setText("Conta:");

        labelOrgaoDestino.setFont(new Font("Dialog", 0, 11));
        labelOrgaoDestino.setText("Orgão:");

        comboOrgaoDestino.setBackground(new Color(254, 254, 254));
        comboOrgaoDestino.setFont(new Font("Dialog", 0, 11));
        comboOrgaoDestino.setForeground(new Color(0, 153, 0));
        comboOrgaoDestino.setName("ID_DESTINO");
        comboOrgaoDestino.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                alterarOrgaoDestino(evt);
            }
        });
        comboOrgaoDestino.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                enterOrgaoDestino(evt);
            }
        });

        GroupLayout layout2 = new GroupLayout(painelDestino);
        painelDestino.setLayout( layout2 );
        layout2.setHorizontalGroup(
                layout2.createParallelGroup(GroupLayout.LEADING)
                        .add(layout2.createSequentialGroup()
                                .add(layout2.createParallelGroup(GroupLayout.LEADING)
                                        .add(layout2.createSequentialGroup()
                                                .add(labelContaDestino)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(campoCodigoDestino, -2, 43, -2)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(comboContaDestino, 0, -1, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(campoSaldoDestino, -2, 121, -2))
                                        .add(layout2.createSequentialGroup()
                                                .add(labelOrgaoDestino)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(comboOrgaoDestino, 0, -1, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        layout2.setVerticalGroup(
                layout2.createParallelGroup(GroupLayout.LEADING)
                        .add(layout2.createSequentialGroup()
                                .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelOrgaoDestino)
                                        .add(comboOrgaoDestino, -2, 26, -2))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout2.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelContaDestino)
                                        .add(campoCodigoDestino, -2, 26, -2)
                                        .add(campoSaldoDestino, -2, 26, -2)
                                        .add(comboContaDestino, -2, 26, -2))
                                .add(21, 21, 21))
        );

        campoValor.setFont(new Font("Dialog", 1, 11));
        campoValor.setName("VALOR");
        campoValor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                enterValor(evt);
            }
        });

        labelValor.setFont(new Font("Dialog", 1, 11));
        labelValor.setText("Valor Transferência:");

        comboTipo.setBackground(new Color(254, 254, 254));
        comboTipo.setFont(new Font("Dialog", 1, 11));
        comboTipo.setName("ID_TIPO");
        comboTipo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                enterTipo(evt);
            }
        });

        scrollHistorico.setName("");

        areaHistorico.setColumns(20);
        areaHistorico.setFont(new Font("Courier New", 0, 11));
        areaHistorico.setLineWrap(true);
        areaHistorico.setRows(5);
        areaHistorico.setName("HISTORICO");
        // Entering the history selects all of it, so typing replaces the default text.
        areaHistorico.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                selecionarHistorico(evt);
            }
        });
        areaHistorico.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                enterHistorico(evt);
            }
        });
        scrollHistorico.setViewportView(areaHistorico);

        labelHistorico.setFont(new Font("Dialog", 0, 11));
        labelHistorico.setText("Histórico:");

        labelTipoTransf.setFont(new Font("Dialog", 0, 11));
        labelTipoTransf.setText("Tipo Transf.:");

        comboDuodecimo.setBackground(new Color(255, 255, 251));
        comboDuodecimo.setFont(new Font("Dialog", 1, 11));
        comboDuodecimo.setName("DUODECIMO");
        // Changing the kind may fill the value and toggles the two flag boxes.
        comboDuodecimo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                alterarTipoDuodecimo(evt);
            }
        });
        comboDuodecimo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                enterDuodecimo(evt);
            }
        });

        painelAutomatica.setBackground(new Color(254, 254, 254));

        checkBoxDepositoDescendial.setBackground(new Color(255, 255, 255));
        checkBoxDepositoDescendial.setFont(new Font("Dialog", 0, 11));
        checkBoxDepositoDescendial.setText("O valor dessa transferência é uma reposição ao depósito descendial?");
        checkBoxDepositoDescendial.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        checkBoxDepositoDescendial.setMaximumSize(new Dimension(390, 20));
        checkBoxDepositoDescendial.setMinimumSize(new Dimension(390, 20));
        checkBoxDepositoDescendial.setPreferredSize(new Dimension(390, 20));

        checkBoxTransfAutomatica.setBackground(new Color(255, 255, 255));
        checkBoxTransfAutomatica.setFont(new Font("Dialog", 0, 11));
        checkBoxTransfAutomatica.setText("Clique aqui para identificar transferência automática de recurso");
        checkBoxTransfAutomatica.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkBoxTransfAutomatica.setName("");
        checkBoxTransfAutomatica.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                onTransfAutomaticaClicked(evt);
            }

        });

        GroupLayout layout3 = new GroupLayout(painelAutomatica);
        painelAutomatica.setLayout( layout3 );
        layout3.setHorizontalGroup(
                layout3.createParallelGroup(GroupLayout.LEADING)
                        .add(layout3.createSequentialGroup()
                                .add(layout3.createParallelGroup(GroupLayout.LEADING)
                                        .add(checkBoxDepositoDescendial, -2, GroupLayout.DEFAULT_SIZE, -2)
                                        .add(checkBoxTransfAutomatica, -2, 323, -2))
                                .add(0, 0, Short.MAX_VALUE))
        );
        // The automatic-transfer box sits above the descendial box, with a stretchable gap between
        // them.
        layout3.setVerticalGroup(
                layout3.createParallelGroup(GroupLayout.LEADING)
                        .add(layout3.createSequentialGroup()
                                .add(checkBoxTransfAutomatica, -2, 14, -2)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(checkBoxDepositoDescendial, -2, 14, -2))
        );

        GroupLayout layout4 = new GroupLayout(painelCampos);
        painelCampos.setLayout( layout4 );
        // Rows from the top: document and date, kind and type, the flag boxes, origin,
        // destination, value and history; only the history scroll pane grows vertically.
        layout4.setHorizontalGroup(
                layout4.createParallelGroup(GroupLayout.LEADING)
                        .add(layout4.createSequentialGroup()
                                .addContainerGap()
                                .add(layout4.createParallelGroup(GroupLayout.LEADING)
                                        .add(painelDestino, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(scrollHistorico)
                                        .add(layout4.createSequentialGroup()
                                                .add(layout4.createParallelGroup(GroupLayout.LEADING)
                                                        .add(labelDataTransf)
                                                        .add(labelTipoTransf))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(layout4.createParallelGroup(GroupLayout.LEADING)
                                                        .add(campoData, -2, 127, -2)
                                                        .add(comboDuodecimo, -2, 168, -2))
                                                .add(33, 33, 33)
                                                .add(layout4.createParallelGroup(GroupLayout.LEADING)
                                                        .add(labelDocumento)
                                                        .add(labelTransferencia))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(layout4.createParallelGroup(GroupLayout.LEADING)
                                                        .add(comboTipo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .add(campoDocumento, -2, 183, -2)))
                                        .add(2, painelAutomatica, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(painelOrigem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(layout4.createSequentialGroup()
                                                .add(layout4.createParallelGroup(GroupLayout.LEADING)
                                                        .add(labelHistorico)
                                                        .add(labelValor)
                                                        .add(campoValor, -2, 184, -2))
                                                .add(0, 0, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        layout4.setVerticalGroup(
                layout4.createParallelGroup(GroupLayout.LEADING)
                        .add(layout4.createSequentialGroup()
                                .addContainerGap()
                                .add(layout4.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelDocumento)
                                        .add(campoDocumento, -2, 26, -2)
                                        .add(labelDataTransf)
                                        .add(campoData, -2, 26, -2))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(layout4.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelTipoTransf)
                                        .add(comboDuodecimo, -2, 26, -2)
                                        .add(comboTipo, -2, 26, -2)
                                        .add(labelTransferencia, -2, 14, -2))
                                .add(18, 18, 18)
                                .add(painelAutomatica, -2, GroupLayout.DEFAULT_SIZE, -2)
                                .add(18, 18, 18)
                                .add(painelOrigem, -2, 83, -2)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(painelDestino, -2, 83, -2)
                                .add(18, 18, 18)
                                .add(labelValor)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(campoValor, -2, 26, -2)
                                .add(27, 27, 27)
                                .add(labelHistorico)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(scrollHistorico, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE)
                                .addContainerGap())
        );

        painelCentro.add(painelCampos, BorderLayout.CENTER);

        painelPrincipal.add(painelCentro, BorderLayout.CENTER);

        painelBotoes.setBackground(new Color(255, 255, 255));

        separador.setForeground(new Color(0, 51, 204));

        botaoSalvarFechar.setBackground(new Color(250, 250, 250));
        botaoSalvarFechar.setFont(new Font("Dialog", 0, 12));
        // Mnemonics make Alt+F, Alt+C and Alt+O press Salvar & Fechar, Cancelar and Salvar & Novo.
        botaoSalvarFechar.setMnemonic('F');
        botaoSalvarFechar.setText("Salvar & Fechar");
        // Salvar & Fechar saves, clears and closes; Salvar & Novo below saves and clears for
        // another entry.
        botaoSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarFechar(evt);
            }
        });

        botaoCancelar.setBackground(new Color(250, 250, 250));
        botaoCancelar.setFont(new Font("Dialog", 0, 12));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelar(evt);
            }
        });

        botaoSalvarNovo.setBackground(new Color(250, 250, 250));
        botaoSalvarNovo.setFont(new Font("Dialog", 0, 12));
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        botaoSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarNovo(evt);
            }
        });
        // Any key pressed while this button has focus saves, the same as clicking it;
        // enterSalvarNovo does not test which key.
        botaoSalvarNovo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                enterSalvarNovo(evt);
            }
        });

        linkAjuda.setBackground(new Color(255, 255, 255));
        // The icon is loaded from the classpath resource /img/ajuda_16.png.
        linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        linkAjuda.setText("Ajuda");
        linkAjuda.setFont(new Font("Dialog", 0, 11));
        linkAjuda.setName("");
        linkAjuda.setOpaque(false);
        linkAjuda.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                abrirAjuda(evt);
            }
        });

        // The constructor decides this box's visibility: hidden for a new entry, and shown when
        // editing only to the privileged logins and treasurer profile.
        checkBoxExportadoFebraban.setBackground(new Color(255, 255, 255));
        checkBoxExportadoFebraban.setFont(new Font("Dialog", 0, 11));
        checkBoxExportadoFebraban.setText("Exportado FEBRABAN");

        GroupLayout layout5 = new GroupLayout(painelBotoes);
        painelBotoes.setLayout( layout5 );
        // Buttons in order Salvar & Novo, Salvar & Fechar and Cancelar, then the exported box,
        // with the help link pushed to the right edge.
        layout5.setHorizontalGroup(
                layout5.createParallelGroup(GroupLayout.LEADING)
                        .add(separador, GroupLayout.DEFAULT_SIZE, 565, Short.MAX_VALUE)
                        .add(layout5.createSequentialGroup()
                                .addContainerGap()
                                .add(botaoSalvarNovo)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(botaoSalvarFechar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(botaoCancelar, -2, 95, -2)
                                .add(18, 18, 18)
                                .add(checkBoxExportadoFebraban)
                                .addPreferredGap(LayoutStyle.RELATED, 11, Short.MAX_VALUE)
                                .add(linkAjuda, -2, GroupLayout.DEFAULT_SIZE, -2)
                                .addContainerGap())
        );
        layout5.setVerticalGroup(
                layout5.createParallelGroup(GroupLayout.LEADING)
                        .add(layout5.createSequentialGroup()
                                .add(separador, -2, GroupLayout.DEFAULT_SIZE, -2)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(layout5.createParallelGroup(GroupLayout.BASELINE)
                                        .add(botaoSalvarFechar)
                                        .add(botaoCancelar)
                                        .add(botaoSalvarNovo)
                                        .add(checkBoxExportadoFebraban)
                                        .add(linkAjuda, -2, GroupLayout.DEFAULT_SIZE, -2))
                                .addContainerGap())
        );

        painelPrincipal.add(painelBotoes, BorderLayout.SOUTH);

        add(painelPrincipal, BorderLayout.CENTER);

    }

    /**
     * Calls both account handlers with no event so the balances follow the new date; they also
     * rewrite the code fields and history from the current selections.
     */
    private void atualizarContasData(FocusEvent evt) {
        alterarContaOrigem((ActionEvent) null);
        alterarContaDestino((ActionEvent) null);
    }

    private void atualizarHistoricoOrigem(FocusEvent evt) {
        preencherHistorico();
    }

    private void selecionarCodigoDestino(FocusEvent evt) {
        campoCodigoDestino.selectAll();
    }

    private void selecionarCodigoOrigem(FocusEvent evt) {
        campoCodigoOrigem.selectAll();
    }

    private void atualizarHistoricoDestino(FocusEvent evt) {
        preencherHistorico();
    }

    private void selecionarHistorico(FocusEvent evt) {
        areaHistorico.selectAll();
    }

    private void focarDocumento(FocusEvent evt) {
        campoDocumento.requestFocus();
    }

    private void ignorarFoco(FocusEvent evt) {
    }

    /**
     * Like every enter handler below, it only forwards the typed character to transferirFocoEnter.
     */
    private void enterHistorico(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void enterValor(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void enterContaDestino(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void enterCodigoDestino(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void enterOrgaoDestino(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void enterContaOrigem(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void enterCodigoOrigem(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void enterOrgaoOrigem(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void enterTipo(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void enterData(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    private void enterDocumento(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    /**
     * Ignored while ignorarEventos is set or nothing is selected. Otherwise the destination
     * accounts are reloaded for the new body and, once the origin also has a body, the type is
     * adjusted from the pair.
     */
    private void alterarOrgaoDestino(ActionEvent evt) {

        if (!ignorarEventos && comboOrgaoDestino.getSelectedItem() != null) {
            carregarContasDestino(((CampoValor) comboOrgaoDestino.getSelectedItem()).getId());

            if( ((CampoValor) comboOrgaoOrigem.getSelectedItem() ) != null ){
                ajustarTipoPorOrgaos( ((CampoValor) comboOrgaoOrigem.getSelectedItem() ).getId(), ((CampoValor) comboOrgaoDestino.getSelectedItem()).getId());
            }

        }
    }

    /**
     * Mirror of alterarOrgaoDestino for the origin side.
     */
    private void alterarOrgaoOrigem(ActionEvent evt) {
        if (!ignorarEventos && comboOrgaoOrigem.getSelectedItem() != null) {
            carregarContasOrigem(((CampoValor) comboOrgaoOrigem.getSelectedItem()).getId());

            if( ((CampoValor) comboOrgaoDestino.getSelectedItem() ) != null ){
                ajustarTipoPorOrgaos(((CampoValor) comboOrgaoOrigem.getSelectedItem()).getId(), ((CampoValor) comboOrgaoDestino.getSelectedItem()).getId());
            }
        }
    }

    /**
     * Without a selection, or while a typed code drives the combo, only the balance display is
     * cleared.
     */
    private void alterarContaDestino(ActionEvent evt) {

        if (!ignorarEventos && comboContaDestino.getSelectedItem() != null) {
            String idConta = ((CampoValor) comboContaDestino.getSelectedItem()).getId();
            campoCodigoDestino.setText(idConta);
            // The balance is computed for the destination body currently selected and the date in
            // the form.
            campoSaldoDestino.setText(Util.parseSqlToBrFloat(calcularSaldoConta(Integer.parseInt(idConta), ((CampoValor) comboOrgaoDestino.getSelectedItem()).getId())));

            preencherHistorico();
        } else {
            campoSaldoDestino.setText("");
        }
    }

    /**
     * Runs on every key release in the destination code field. While ignorarEventos is set,
     * alterarContaDestino only clears the balance, so the balance here is written after the combo
     * has moved. An empty code clears combo and balance; a non-numeric code makes Integer.parseInt
     * throw, and the finally block still clears the flag.
     */
    private void atualizarSaldoDestino(KeyEvent evt) {

        ignorarEventos = true;
        try {

        String codigoConta = campoCodigoDestino.getText();

        if (codigoConta.length() == 0) {
            comboContaDestino.setSelectedIndex(-1);
            campoSaldoDestino.setText("");
        } else {
            Util.buscarItemCombo(codigoConta, comboContaDestino);
            // The balance is computed for the typed id rather than for the combo's selection.
            campoSaldoDestino.setText(Util.parseSqlToBrFloat(calcularSaldoConta(Integer.parseInt(codigoConta), ((CampoValor) comboOrgaoDestino.getSelectedItem()).getId())));
        }

        } finally {
            ignorarEventos = false;
        }
    }

    private void alterarContaOrigem(ActionEvent evt) {
        if (!ignorarEventos && comboContaOrigem.getSelectedItem() != null) {
            String idConta = ((CampoValor) comboContaOrigem.getSelectedItem()).getId();
            campoCodigoOrigem.setText(idConta);
            campoSaldoOrigem.setText(Util.parseSqlToBrFloat(calcularSaldoConta(Integer.parseInt(idConta), ((CampoValor) comboOrgaoOrigem.getSelectedItem()).getId())));
            preencherHistorico();
        } else {
            campoSaldoOrigem.setText("");
        }
    }

    /**
     * Mirror of atualizarSaldoDestino for the origin code field and combo.
     */
    private void atualizarSaldoOrigem(KeyEvent evt) {
        ignorarEventos = true;
        try {
        String codigoConta = campoCodigoOrigem.getText();

        if (codigoConta.length() == 0) {
            comboContaOrigem.setSelectedIndex(-1);
            campoSaldoOrigem.setText("");
        } else {
            Util.buscarItemCombo(codigoConta, comboContaOrigem);
            campoSaldoOrigem.setText(Util.parseSqlToBrFloat(calcularSaldoConta(Integer.parseInt(codigoConta), ((CampoValor) comboOrgaoOrigem.getSelectedItem()).getId())));
        }

        } finally {
            ignorarEventos = false;
        }
    }

    /**
     * aplicar, from the base class, saves; on success the form is reset for another entry and the
     * barcode picker is offered again. On failure the base class's last error is shown when there
     * is one.
     */
    private void salvarNovo(ActionEvent evt) {
        if ( aplicar() )
            limparFormulario();
        else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    /**
     * Closes without saving; callbackFechar still runs through fechar.
     */
    private void cancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * The flag is cleared before limparFormulario so no authorization picker opens for a form
     * about to close.
     */
    private void salvarFechar(ActionEvent evt) {
        if (aplicar()) {
            fecharAposSalvar = false;
            limparFormulario();
            fechar();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    /**
     * Pre-fills the value only for a new entry with an empty value, a kind other than NORMAL and a
     * parseable date, taking day and month from that date. The flag boxes then follow the kind:
     * automatic transfer for OUTRAS, NORMAL, SAÚDE and EDUCAÇÃO, descendial deposit only for
     * EDUCAÇÃO.
     */
    private void alterarTipoDuodecimo(ActionEvent evt) {

        if (!ignorarEventos && isInsercao() && campoValor.getText().length() == 0 && !Util.extrairStr(comboDuodecimo.getSelectedItem()).equals("NORMAL")) {
            if( Util.isDate( campoData.getText() ) ) {
                calcularValorVinculado(Util.getDia(Util.extrairDate(campoData.getText())), Util.getMes(Util.extrairDate(campoData.getText())), Util.extrairStr(comboDuodecimo.getSelectedItem()));
            }

        }

        if( Util.extrairStr(comboDuodecimo.getSelectedItem()).equals("OUTRAS") ||  Util.extrairStr(comboDuodecimo.getSelectedItem()).equals("NORMAL") || Util.extrairStr(comboDuodecimo.getSelectedItem()).equals("SAÚDE")
                || Util.extrairStr(comboDuodecimo.getSelectedItem()).equals("EDUCAÇÃO")
            ){
            checkBoxTransfAutomatica.setVisible(true);
        }else{
            checkBoxTransfAutomatica.setVisible(false);
        }

        if( Util.extrairStr(comboDuodecimo.getSelectedItem()).equals("EDUCAÇÃO") ){
            checkBoxDepositoDescendial.setVisible(true);
        }else{
            checkBoxDepositoDescendial.setVisible(false);
        }

    }

    private void enterDuodecimo(KeyEvent evt) {
        transferirFocoEnter(evt.getKeyChar());
    }

    /**
     * Same save-and-reset path as salvarNovo, run from the button's key handler.
     */
    private void enterSalvarNovo(KeyEvent evt) {
        if ( aplicar() )
            limparFormulario();
        else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    /**
     * Opens the help page for this screen through Util.abrirURL.
     */
    private void abrirAjuda(MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Transferências Bancárias");
    }

    /**
     * The picker opens only if the box is ticked when the click is handled.
     */
    private void onCodigoBarrasClicked(MouseEvent evt) {

        selecionarTransferenciaAutorizada();
    }

    private void onTransfAutomaticaClicked(MouseEvent evt) {

    }

}
