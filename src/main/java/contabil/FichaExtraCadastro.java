/*
 * Swing form that creates or edits one extra-budget ficha row of CONTABIL_FICHA_EXTRA on top of
 * ModeloCadastro, with the row keyed by exercise, organ, ID_EXTRA and TIPO_FICHA. The constructor
 * builds the widgets, binds F6 and F12 and fills every combo from fixed lists or queries. It then
 * either clears the form and proposes a new ficha number, or fills the form from the stored row,
 * including the flag checkboxes and the bank account. Changing the accounting account decides
 * whether the credor fields show and, on insert, presets both relationship codes. The
 * fornecedorValido flag, set by the credor lookups, is what salvar checks, while
 * camposExtrasInserir and camposExtrasSalvar hand the base class the column values that no named
 * widget supplies.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Several widgets carry upper-case column-style names through setName, such as ID_EXTRA, NOME,
 * ID_REGPLANO, ID_RTCE, ID_DTCE, ID_RECURSO and ID_FORNECEDOR. The four checkboxes and the bank
 * combo have no name and are read and written by carregarFlags, carregarContaBanco and
 * camposExtrasSalvar instead.
 */
public class FichaExtraCadastro extends ModeloCadastro {
   
    private Acesso acesso;
    /**
     * Key values in the order of the key columns given to super: [0] ID_EXERCICIO, [1] ID_ORGAO,
     * [2] ID_EXTRA, [3] TIPO_FICHA. carregarFlags and carregarContaBanco place them into their
     * WHERE clauses in exactly that order, so the array must keep it.
     */
    private String[] chaveValores;
    /**
     * Optional hook supplied by the opener through setCallback; fechar calls it after closing, and
     * while it is null nothing extra happens on close.
     */
    private Callback callback;
    /**
     * True only after a supplier lookup matched. nomeFornecedorPorCodigo and
     * buscarFornecedorSimilar set it either way, and atualizarNomeFornecedor clears it for
     * non-numeric text. salvar and limparFornecedorInvalido read it. It starts false, so on edit
     * it becomes true only if the constructor's lookup of the stored code finds a supplier.
     */
    private boolean fornecedorValido = false;
    /**
     * One instance each, bound to the F6 and F12 action-map keys in registrarAtalhos; field
     * initialisation creates them before the constructor body runs, so they exist when bound.
     */
    private SalvarFecharAction salvarFecharAction = new SalvarFecharAction();
    private FecharAction fecharAction = new FecharAction();
    private JButton botaoCancelar;
    private JButton botaoSalvarNovo;
    private JButton botaoSalvarFechar;
    private JCheckBox checkCredorEmpenho;
    private JCheckBox checkInativo;
    private JCheckBox checkRetencao;
    private JCheckBox checkTransferencia;
    private JLabel labelFicha;
    private JLabel labelContrato;
    private JLabel labelDescricao;
    private JLabel labelContaContabil;
    private JLabel labelTituloExtra;
    private JLabel labelRelacionamentoReceita;
    private JLabel labelRelacionamentoDespesa;
    private JLabel labelRecurso;
    private JPanel painelSuperior;
    private JPanel painelInferior;
    /**
     * Help link in the button strip; clicking it runs abrirAjuda.
     */
    public EddyLinkLabel linkAjuda;
    private JLabel labelContaBanco;
    private JLabel labelCredor;
    private JPanel painelBotoes;
    private JPanel painelFormulario;
    /**
     * Items are CampoValor with the ID_RECURSO text as id; salvar only tests that some index is
     * selected.
     */
    private JComboBox comboRecurso;
    private EddyNumericField campoCredor;
    /**
     * Items carry a two-part id [ID_CONTA, ID_ORGAO] read through getMultId; shown only while
     * aoAlterarTitulo finds the title with id 6.
     */
    private JComboBox comboContaBanco;
    private EddyFormattedTextField campoContrato;
    /**
     * Filled by carregarDtce with a fixed list whose length depends on the exercise;
     * selecionarCombosPorConta picks items by their id text.
     */
    private JComboBox comboDtce;
    private JComboBox comboTitulo;
    private JTextField campoCredorNome;
    private JTextField campoDescricao;
    private EddyNumericField campoFicha;
    /**
     * Items show the masked plan code and name but carry ID_REGPLANO as id, which exigeCredor
     * parses back to an int.
     */
    private JComboBox comboContaContabil;
    /**
     * Filled by carregarRtce; preset together with comboDtce when the accounting account changes
     * on insert.
     */
    private JComboBox comboRtce;

    /**
     * The order of these calls matters: widgets must exist before registrarAtalhos, setRoot and
     * carregarCombos touch them, and the combos must be filled before carregarContaBanco looks for
     * the stored bank item. The credor fields start hidden, and the account combo listener shows
     * them when the chosen account needs a credor.
     */
    public FichaExtraCadastro(Acesso acesso, String[] chaves) {
        super(acesso, "CONTABIL_FICHA_EXTRA", new String[]{"ID_EXERCICIO", "ID_ORGAO", "ID_EXTRA","TIPO_FICHA",}, chaves);

        this.acesso = acesso;
        this.chaveValores=chaves;
        inicializarComponentes();
        requestFocus();
        registrarAtalhos();
        setRoot(painelFormulario);
        setVisibilidadeCredor(false);
        carregarCombos();

        // isInsercao comes from the base class. On insert the ficha field gets the proposed next
        // key; on edit the field is locked because ID_EXTRA is part of the row key and must not
        // change.
        if (isInsercao()) {
            Util.limparCampos(painelFormulario);
            campoFicha.setText(proximaChave() + "");
        } else {
            inserirValoresCampos();
            campoFicha.setEditable(false);
            campoFicha.setFocusable(false);            
            // The event parameter is never read, so null is passed. This looks up the credor code
            // just loaded, fills its name and sets fornecedorValido, so an edited ficha with a
            // known supplier can be saved without retyping the code.
            atualizarNomeFornecedor(null);
            carregarFlags();
            carregarContaBanco();
        }
    }
    
    /**
     * Reads the four S/N flag columns of the row being edited and ticks a box only when the column
     * is exactly "S"; any other text leaves it clear. Only the first row is read, and if there is
     * no row the boxes keep their current state.
     */
    private void carregarFlags(){
        String sql = "select INATIVO, CREDOR_IMPRIMIR, RETENCAO_EXTRA, TRANSFERE from CONTABIL_FICHA_EXTRA "+
        "where ID_EXERCICIO = "+ chaveValores[0]+" and ID_ORGAO = "+
        chaveValores[1]+" and ID_EXTRA = "
        + chaveValores[2]+" and TIPO_FICHA = "+chaveValores[3];
        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next()) {
            checkInativo.setSelected(query.getString(1).equals("S"));
            checkCredorEmpenho.setSelected(query.getString(2).equals("S"));
            checkRetencao.setSelected(query.getString(3).equals("S"));
            checkTransferencia.setSelected(query.getString(4).equals("S"));
        }
    }
            
    /**
     * Restores the bank combo by building the same [ID_CONTA, ID_ORGAO_CONTA] pair that
     * carregarContasBanco stores on each item, for Util.selecionarItemCombo to match. An account
     * that carregarContasBanco filtered out, being inactive or of the current organ, has no item
     * to select.
     */
    private void carregarContaBanco(){
        String sql = "select ID_CONTA, ID_ORGAO_CONTA from CONTABIL_FICHA_EXTRA "+
        "where ID_EXERCICIO = "+ chaveValores[0]+" and ID_ORGAO = "+
        chaveValores[1]+" and ID_EXTRA = "
        + chaveValores[2]+" and TIPO_FICHA = "+chaveValores[3];
        EddyDataSource.Query query = acesso.newQuery(sql);
        if (query.next()) {
            String chaveConta[] = new String[2];
            chaveConta[0] = query.getString(1);
            chaveConta[1] = query.getString(2);
            Util.selecionarItemCombo(chaveConta, comboContaBanco);
        }
    }
    
    /**
     * Shows or hides the credor code, its name and the empenho checkbox as one group. Hiding only
     * changes visibility, so the values typed before stay in the fields.
     */
    private void setVisibilidadeCredor(boolean visibilidade) {
        labelCredor.setVisible(visibilidade);
        campoCredorNome.setVisible(visibilidade);
        campoCredor.setVisible(visibilidade);
        checkCredorEmpenho.setVisible(visibilidade);
    }
    
    /**
     * Called only from aoAlterarTitulo; the label and combo always change together, and the
     * combo's selection survives being hidden.
     */
    private void setVisibilidadeContaBanco(boolean visibilidade){
        labelContaBanco.setVisible(visibilidade);
        comboContaBanco.setVisible(visibilidade);
    }
    
    /**
     * Looks the code up in the current organ and records in fornecedorValido whether a supplier
     * was found. A miss returns "", which empties the name field for the caller.
     */
    private String nomeFornecedorPorCodigo(int codigo) {
        String nome = Funcao.buscarNomeFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, codigo);
        if (nome != null) {
            fornecedorValido = true;
            return nome;
        } else {
            fornecedorValido = false;
            return "";
        }
    }

    /**
     * Searches suppliers by the typed name. A non-null result holds the code at [0] and the name
     * at [1] and fills both fields; null clears both fields and marks the credor invalid, so
     * salvar will refuse an account that needs one.
     */
    private void buscarFornecedorSimilar(String nome) {
        String[] resultado = Funcao.buscarFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, nome, "Fornecedores similares");
        if (resultado != null) {
            fornecedorValido = true;
            campoCredor.setText(resultado[0]);
            campoCredorNome.setText(resultado[1]);
        } else {
            fornecedorValido = false;
            campoCredor.setText("");
            campoCredorNome.setText("");
        }
    }

    /**
     * Set by whoever opens the form; see fechar for when it runs.
     */
    public void setCallback(Callback c) {
        callback = c;
    }

    /**
     * Resets the form for another insert: clears the stored key with setChaveValor(null), empties
     * the fields, proposes the next number and unlocks the ficha field that edit mode had locked,
     * then puts focus there.
     */
    private void limparFormulario() {
        setChaveValor(null);
        Util.limparCampos(painelFormulario);
        
        campoFicha.setText(proximaChave() + "");
        campoFicha.setEditable(true);
        campoFicha.setFocusable(true);
        campoFicha.requestFocus();
    }

    /**
     * This method only validates and writes nothing. Checks run in order: description, resource,
     * accounting account, then credor when the account requires one. The first failure shows its
     * own warning and stops.
     */
    @Override
    public boolean salvar() {
        // Only an empty string fails, so a description made of spaces passes this check.
        if (campoDescricao.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "Informe a descção da ficha extra!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // Index -1 means no resource is selected, which happens when the resource query returned
        // no rows or the selection was cleared.
        if (comboRecurso.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um recurso!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // This null check must stay before exigeCredor, which casts the selected item and reads
        // its id without testing for null.
        if (comboContaContabil.getSelectedItem() == null) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma conta contábil!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // A credor chosen earlier still counts here while fornecedorValido stays true, even if the
        // account was changed afterwards.
        if (exigeCredor() && !fornecedorValido) {
            Util.mensagemAlerta("É necessário selecionar um credor para a receita extra!");
            return false;
        }
        
        return true;
    }
    
    private int proximaChave(){
        // The next ID_EXTRA is computed within TIPO_FICHA 'E', ID_EXERCICIO = AccountingDialogs.exercicio and the
        // current organ. This matches the values camposExtrasInserir writes.
        return acesso.gerarChave("CONTABIL_FICHA_EXTRA", "ID_EXTRA", "TIPO_FICHA = 'E' AND ID_EXERCICIO = " + AccountingDialogs.exercicio +
                        " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
    }

    /**
     * Runs once per construction, in this order. Adding the first item to an empty JComboBox
     * selects it and fires its action listeners, so aoAlterarTitulo and aoAlterarContaContabil
     * already run here for the first title and the first account.
     */
    private void carregarCombos() {
        carregarTitulos();
        carregarContasContabeis();
        carregarRtce();
        carregarDtce();
        carregarRecursos();
        carregarContasBanco();
    }
    
        /**
         * The combo shows only active accounts of organs other than AccountingDialogs.ConfigData.idOrgao. Each
         * item carries the key pair [ID_CONTA, ID_ORGAO], the same order carregarContaBanco builds
         * and camposExtrasSalvar reads. A label looks like "02 15 - Banco: <bank> <account name> -
         * Conta num.: <number>" for organ 02, account 15.
         */
        private void carregarContasBanco(){
        String sql = "SELECT C.ID_CONTA, C.ID_ORGAO, C.ID_ORGAO||' '||C.ID_CONTA || ' - Banco: ' || B.NOME " +
        " ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO FROM CONTABIL_CONTA C "+
        "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "+
        "WHERE C.ATIVO = 'S' AND C.ID_ORGAO <> "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" ORDER BY C.ID_ORGAO, C.ID_CONTA";
        Vector dados = acesso.getMatrizPura(sql);
        // Each row holds the account id at r[0], its organ at r[1] and the display label at r[2];
        // Util.extrairStr converts each cell to text.
        for (int i=0; i<dados.size(); i++) {
            Object r[] = (Object[]) dados.get(i);
            String chaves[] = new String[2];
            chaves[0] = Util.extrairStr(r[0]);
            chaves[1] = Util.extrairStr(r[1]);            
            comboContaBanco.addItem(new CampoValor(Util.extrairStr(r[2]), chaves));
        }
    }

    /**
     * Only resources at levels 1 and 2 are offered, in id order; the label reads "id - name" and
     * the id is ID_RECURSO as text.
     */
    private void carregarRecursos() {
        EddyDataSource.Query q = acesso.newQuery(
                "SELECT ID_RECURSO, NOME \n"
                + "FROM CONTABIL_RECURSO WHERE NIVEL IN (1, 2) ORDER BY ID_RECURSO");
        while (q.next()) {
            comboRecurso.addItem(new CampoValor(q.getString(1) + " - " + q.getString(2), q.getString(1)));
        }
    }

    private void carregarContasContabeis() {
        String m;
        String sql;
        // Any AccountingDialogs.exercicio below 2013 reads the fixed 2012 chart with PlanoContas.mascara. The "RO" branch uses
        // its own mask and also accepts level 7 accounts. The last branch adds the 3511201, 21141
        // and 218919904 entries.
        if (AccountingDialogs.exercicio < 2013) {
            m = PlanoContas.mascara;
            sql = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = 2012 and NIVEL = 6 AND ((ID_PLANO LIKE '211%') OR (ID_PLANO LIKE '11219%') \n"
                    + "OR (ID_PLANO LIKE '1125%') OR (ID_PLANO LIKE '1126%') OR (ID_PLANO LIKE '1129%')\n"
                    + "OR (ID_PLANO = '0') OR (ID_PLANO LIKE '21216%') OR (ID_PLANO LIKE '2141101%') \n"
                    + "OR (ID_PLANO LIKE '51212%') OR (ID_PLANO LIKE '61212%')) ORDER BY ID_PLANO";
        } else if (AccountingDialogs.ConfigData.uf.equals("RO")) {
            m = "000.00.00.00.00";
            sql = "SELECT ID_PLANO, NOME, ID_REGPLANO from CONTABIL_PLANO_CONTA where ID_EXERCICIO = "
                    + AccountingDialogs.exercicio + " and NIVEL in (6, 7) "
                    + "and ((ID_PLANO LIKE '21881%') OR (ID_PLANO LIKE '1138104%') \n"
                    + "or (ID_PLANO LIKE '1135102%') or (ID_PLANO LIKE '1138105%') "
                    + "or (ID_PLANO LIKE '1138116%') or (ID_PLANO LIKE '1138106%') "
                    + "or (ID_PLANO = '0')) order by 1 ";
        } else {
            m = PlanoContas.mascara;
            sql = "SELECT ID_PLANO, NOME, ID_REGPLANO from CONTABIL_PLANO_CONTA where ID_EXERCICIO = "
                    + AccountingDialogs.exercicio + " and NIVEL = 6 "
                    + "and ((ID_PLANO LIKE '21881%') OR (ID_PLANO LIKE '1138104%') \n"
                    + "or (ID_PLANO LIKE '1135102%') or (ID_PLANO LIKE '1138105%') "
                    + "or (ID_PLANO LIKE '1138116%') or (ID_PLANO LIKE '1138106%') "
                    + "or (ID_PLANO = '0') or (ID_PLANO LIKE '3511201%') or (ID_PLANO LIKE '21141%')"
                    + " or (ID_PLANO = '218919904')) order by 1 ";
        }
        // Each row holds ID_PLANO, NOME and ID_REGPLANO, in the order selected.
        Vector dados = acesso.getVector(sql);

        for (int i = 0; i < dados.size(); i++) {
            Object r[] = (Object[]) dados.get(i);
            // The label is the masked ID_PLANO, then " - ", then the name, while the id is
            // ID_REGPLANO. selecionarCombosPorConta later reads the first 12 characters of this
            // label, so the mask decides what code it sees.
            CampoValor cv = new CampoValor(Util.mascarar(m, r[0].toString()) + " - " + r[1], r[2].toString());
            comboContaContabil.addItem(cv);
        }
    }

    private void carregarRtce() {
        // The list for AccountingDialogs.exercicio > 2008 extends the older one with codes 10000021 to 10000029. Ids
        // 10000010 to 10000020 are the same in both lists.
        if (AccountingDialogs.exercicio > 2008) {
            CampoValor cv = new CampoValor("10000010 Consignações - INSS", "10000010");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000011 Consignações - Previdência Própria", "10000011");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000012 Consignações - ISS", "10000012");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000013 Consignações - IR", "10000013");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000014 Consignações - Outras", "10000014");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000015 Débitos de Tesouraria", "10000015");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000016 Depósitos", "10000016");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000017 Outras Operações", "10000017");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000018 Consignações Previdências - Fundef Magistério", "10000018");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000019 Consignações Previdências - Fundef Outras Despesas", "10000019");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000020 Consignações Previdências - Saúde", "10000020");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000021 Consignações Previdenciárias - MDE", "10000021");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000022 Consignações Pensões Alimentícias", "10000022");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000023 Consignações Empréstimos", "10000023");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000024 Consignações Plano de Saúde", "10000024");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000025 Salário-Família", "10000025");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000026 Salário-Maternidade", "10000026");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000027 Cauções", "10000027");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000028 Fianças", "10000028");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000029 Estorno de Pagamento do exercício corrente", "10000029");
            comboRtce.addItem(cv);
        } else {
            CampoValor cv = new CampoValor("10000010 Consignações - INSS", "10000010");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000011 Consignações - Previdência Própria", "10000011");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000012 Consignações - ISS", "10000012");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000013 Consignações - IR", "10000013");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000014 Consignações - Outras", "10000014");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000015 Débitos de Tesouraria", "10000015");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000016 Depósitos", "10000016");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000017 Outras Operações", "10000017");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000018 Consignações Previdências - Fundef Magistério", "10000018");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000019 Consignações Previdências - Fundef Outras Despesas", "10000019");
            comboRtce.addItem(cv);
            cv = new CampoValor("10000020 Consignações Previdências - Saúde", "10000020");
            comboRtce.addItem(cv);
        }
    }

    /**
     * For exercises after 2008 the list runs to 20000030, and 20000020 to 20000022 read "Fundeb"
     * instead of "Fundef". Ids 20000010 to 20000022 keep the same meaning in both lists, so a
     * stored id stays selectable either way.
     */
    private void carregarDtce() {
        if (AccountingDialogs.exercicio > 2008) {
            CampoValor cv = new CampoValor("20000010 Restos a Pagar", "20000010");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000011 Serviços da Dívida", "20000011");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000012 Débitos de Tesouraria", "20000012");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000013 Consignações - INSS", "20000013");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000014 Consignações - Previdência Própria", "20000014");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000015 Consignações - ISS", "20000015");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000016 Consignações - IR", "20000016");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000017 Consignações - Outras", "20000017");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000018 Depósitos", "20000018");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000019 Outras Operações", "20000019");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000020 Consignações Previdênciarias - Fundeb Magistério", "20000020");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000021 Consignações Previdênciarias - Fundeb Outras Despesas", "20000021");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000022 Consignações Previdênciarias - Saúde", "20000022");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000023 Consignações Previdenciárias - MDE", "20000023");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000024 Consignações Pensões Alimentícias", "20000024");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000025 Consignações Empréstimos", "20000025");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000026 Consignações Plano de Saúde", "20000026");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000027 Salário-Família", "20000027");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000028 Salário-Maternidade", "20000028");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000029 Cauções", "20000029");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000030 Fianças", "20000030");
            comboDtce.addItem(cv);
        } else {
            CampoValor cv = new CampoValor("20000010 Restos a Pagar", "20000010");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000011 Serviços da Dívida", "20000011");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000012 Débitos de Tesouraria", "20000012");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000013 Consignações - INSS", "20000013");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000014 Consignações - Previdência Própria", "20000014");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000015 Consignações - ISS", "20000015");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000016 Consignações - IR", "20000016");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000017 Consignações - Outras", "20000017");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000018 Depósitos", "20000018");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000019 Outras Operações", "20000019");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000020 Consignações Previdênciarias - Fundef Magistério", "20000020");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000021 Consignações Previdênciarias - Fundef Outras Despesas", "20000021");
            comboDtce.addItem(cv);
            cv = new CampoValor("20000022 Consignações Previdênciarias - Saúde", "20000022");
            comboDtce.addItem(cv);
        }
    }

    /**
     * Decides whether the selected accounting account requires a credor, which drives both the
     * visibility of the credor fields and the last check in salvar. It needs a selected item whose
     * id parses as an int; a null selection or non-numeric id throws.
     */
    private boolean exigeCredor() {
        String conta = "";
        boolean exige = false;
        int id = Integer.parseInt(((CampoValor) comboContaContabil.getSelectedItem()).getId());
        // ID_REGPLANO is the id held by comboContaContabil, and this looks up the raw unmasked
        // ID_PLANO for AccountingDialogs.exercicio. The list below compares against that raw code, not the masked
        // label.
        String sql = "SELECT P.ID_PLANO FROM CONTABIL_PLANO_CONTA P WHERE p.ID_EXERCICIO = "+AccountingDialogs.exercicio+" and P.ID_REGPLANO = "+id;
        try {
            EddyDataSource.Query result = acesso.newQuery(sql);
            if (result.next()) {
                conta = result.getString(1);
            } else {
                // An id with no plan row for the current exercise means no credor is required.
                return false;
            }
        } catch (Exception erro) {
            // Any failure of the lookup surfaces as an unchecked exception to the listener or to
            // salvar, instead of being treated as "no credor needed".
            throw new RuntimeException(erro);
        }

        // Exact string equality on the raw nine-digit code: for example "211110300" requires a
        // credor while "211110400" does not, and any code missing from this chain never does.
        exige = conta.equals("211110300") || conta.equals("211180000")
                || conta.equals("211199900") || conta.equals("211170000")
                || conta.equals("211150000") || conta.equals("211160000")
                || conta.equals("211141000") || conta.equals("211130200")
                || conta.equals("211142000") || conta.equals("211143000")
                || conta.equals("211144000") || conta.equals("211490100")
                || conta.equals("211499900") || conta.equals("211610000")
                || conta.equals("211410000") || conta.equals("211420000")
                || conta.equals("211430000") || conta.equals("211440000")
                || conta.equals("112191100") || conta.equals("112191200")
                || conta.equals("112191300") || conta.equals("112191000")
                || conta.equals("211110100") || conta.equals("112199900")
                || conta.equals("112191000") || conta.equals("112191100")
                || conta.equals("112191200") || conta.equals("112191300")
                || conta.equals("112197101") || conta.equals("112197102")
                || conta.equals("112210100") || conta.equals("112210200")
                || conta.equals("112210300") || conta.equals("112219900")
                || conta.equals("112299900") || conta.equals("112290100")
                || conta.equals("218810103") || conta.equals("218810105")
                || conta.equals("218810111") || conta.equals("218810113")
                || conta.equals("218810114") || conta.equals("218810115")
                || conta.equals("218810199") || conta.equals("218810200")
                || conta.equals("218810301") || conta.equals("218810302")
                || conta.equals("218810302") || conta.equals("218810401")
                || conta.equals("218810402") || conta.equals("218810406")
                || conta.equals("218810499") || conta.equals("218819900");
        return exige;
    }

    /**
     * Whenever this hook runs, the ficha number is replaced by a freshly computed key, so a number
     * typed by the user does not survive it.
     */
    public void antesInserir() {
        campoFicha.setText(proximaChave() + "");
    }

    @Override
    protected void aposInserir() {
    }

    /**
     * Values added only on insert, as (value, column) pairs. TIPO_FICHA is always "E", the same
     * filter proximaChave uses, and COMP_CADASTRO takes the current month from
     * AccountingDialogs.PeriodKey.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor camposExtrasInserir[] = {
            new CampoValor(AccountingDialogs.exercicio + "", "ID_EXERCICIO"),
            new CampoValor(AccountingDialogs.ConfigData.idOrgao, "ID_ORGAO"),
            new CampoValor("E","TIPO_FICHA"),
            new CampoValor(AccountingDialogs.PeriodKey.month+"", "COMP_CADASTRO")
        };
        return camposExtrasInserir;
    }

    /**
     * Six slots in fixed positions: 0 INATIVO, 1 CREDOR_IMPRIMIR, 4 RETENCAO_EXTRA and 5 TRANSFERE
     * are always set to "S" or "N". Slots 2 and 3 are set only when a bank account is selected and
     * its id parses above zero; otherwise they stay null.
     */
    public CampoValor[] camposExtrasSalvar() {
        CampoValor camposExtrasSalvar[] = new CampoValor[6];
        String inativo = checkInativo.isSelected() ? "S" : "N";
        String retencao = checkRetencao.isSelected() ? "S" : "N";
        String transferencia = checkTransferencia.isSelected() ? "S" : "N";
        String credorImprimir = checkCredorEmpenho.isSelected() ? "S" : "N";
        camposExtrasSalvar[0] = new CampoValor(inativo, "INATIVO");
        camposExtrasSalvar[1] = new CampoValor(credorImprimir,"CREDOR_IMPRIMIR");
        camposExtrasSalvar[4] = new CampoValor(retencao, "RETENCAO_EXTRA");
        camposExtrasSalvar[5] = new CampoValor(transferencia, "TRANSFERE");
        // The selection is read even while the bank combo is hidden, so an account chosen under
        // title 6 is still written after switching to another title.
        if(comboContaBanco.getSelectedIndex()>=0){
            // Example: an item keyed ["15","02"] gives ID_CONTA "15" and ID_ORGAO_CONTA "02".
            // Parsing drops leading zeros, so "015" also yields "15"; a non-numeric id throws
            // NumberFormatException.
            int chaveConta = Integer.parseInt(((CampoValor)comboContaBanco.getSelectedItem()).getMultId()[0]);
            String orgaoConta = ((CampoValor)comboContaBanco.getSelectedItem()).getMultId()[1];
            if (chaveConta>0) {                
                camposExtrasSalvar[2] = new CampoValor(chaveConta+"", "ID_CONTA");
                camposExtrasSalvar[3] = new CampoValor(orgaoConta, "ID_ORGAO_CONTA");
            }
        }
        return camposExtrasSalvar;
    }

    /**
     * Every close path in this form ends here: Cancelar, F12 and both save-and-close routes. The
     * callback therefore runs once per close, after the base class has done its own closing.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private void limparNumeroDescricao() {
        campoFicha.setText("");
        campoDescricao.setText("");
    }

    /**
     * Titles in id order; the item id is ID_TITULO as text, which aoAlterarTitulo parses as an int
     * to compare with 6.
     */
    private void carregarTitulos() {
        String sql = "SELECT ID_TITULO, NOME FROM CONTABIL_TITULO_EXTRA \n ORDER BY ID_TITULO";
        Vector dados = acesso.getMatrizPura(sql);

        for (int i = 0; i < dados.size(); i++) {
            Object r[] = (Object[]) dados.get(i);

            comboTitulo.addItem(new CampoValor(r[0].toString() + " - " + r[1].toString(), r[0].toString()));

        }
    }

    private void selecionarCombosPorConta(String conta) {
        // Prints the code to standard output on every call.
        System.out.println(conta);
        if (conta.equals("211.11.02.00")) {
            Util.selecionarItemCombo("20000013", comboDtce);
            Util.selecionarItemCombo("10000010", comboRtce);
        } else if (conta.equals("211.14.02.00")) {
            Util.selecionarItemCombo("20000015", comboDtce);
            Util.selecionarItemCombo("10000012", comboRtce);
        } else if (conta.equals("211.19.00.00")) {
            Util.selecionarItemCombo("20000017", comboDtce);
            Util.selecionarItemCombo("10000014", comboRtce);
        } else if (conta.substring(0, 5).equals("211.4")) {
            Util.selecionarItemCombo("20000018", comboDtce);
            Util.selecionarItemCombo("10000016", comboRtce);
        } else if (conta.equals("211.13.01.00")) {
            Util.selecionarItemCombo("20000016", comboDtce);
            Util.selecionarItemCombo("10000013", comboRtce);
        } else if (conta.equals("212.16.02.01") || conta.equals("212.16.02.02") || conta.equals("212.16.02.03")) {
            Util.selecionarItemCombo("20000010", comboDtce);
            Util.selecionarItemCombo("10000015", comboRtce);
        }else if (conta.equals("112.19.01.00")) {
            // 20000027 and 10000025 exist only in the lists loaded when AccountingDialogs.exercicio > 2008.
            Util.selecionarItemCombo("20000027", comboDtce);
            Util.selecionarItemCombo("10000025", comboRtce);
        } else {
            Util.selecionarItemCombo("20000017", comboDtce);
            Util.selecionarItemCombo("10000014", comboRtce);
        }

    }

    /**
     * F6 and F12 go into all three input maps of the form panel, so each key reaches its action
     * whether focus sits on the panel, inside it, or anywhere else in the window.
     */
    private void registrarAtalhos() {
        
        //registra o atalho F6="Salvar e Fechar"
        painelFormulario.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke
                ("F6"), "F6");
        painelFormulario.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke
                ("F6"), "F6");
        painelFormulario.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke
                ("F6"), "F6");
        painelFormulario.getActionMap().put("F6", salvarFecharAction);
        
        //registra o atalho F12="Fechar"
        painelFormulario.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke
                ("F12"), "F12");
        painelFormulario.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke
                ("F12"), "F12");
        painelFormulario.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke
                ("F12"), "F12");
        painelFormulario.getActionMap().put("F12", fecharAction);        
    }

    /**
     * Creates, configures and lays out every widget; all other methods assume these fields are
     * non-null, so this must run first in the constructor.
     */
    private void inicializarComponentes() {

        painelSuperior = new JPanel();
        painelInferior = new JPanel();
        painelBotoes = new JPanel();
        botaoSalvarFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvarNovo = new JButton();
        linkAjuda = new EddyLinkLabel();
        painelFormulario = new JPanel();
        labelFicha = new JLabel();
        campoFicha = new EddyNumericField();
        labelDescricao = new JLabel();
        labelTituloExtra = new JLabel();
        comboTitulo = new JComboBox<>();
        campoDescricao = new JTextField();
        labelContaContabil = new JLabel();
        comboContaContabil = new JComboBox<>();
        labelRelacionamentoReceita = new JLabel();
        labelRelacionamentoDespesa = new JLabel();
        comboRtce = new JComboBox<>();
        comboDtce = new JComboBox<>();
        campoCredor = new EddyNumericField();
        labelCredor = new JLabel();
        campoCredorNome = new JTextField();
        checkInativo = new JCheckBox();
        labelRecurso = new JLabel();
        comboRecurso = new JComboBox<>();
        comboContaBanco = new JComboBox<>();
        labelContaBanco = new JLabel();
        checkCredorEmpenho = new JCheckBox();
        checkRetencao = new JCheckBox();
        campoContrato = new EddyFormattedTextField();
        labelContrato = new JLabel();
        checkTransferencia = new JCheckBox();

        setBackground(new java.awt.Color(255, 255, 255));
        setPreferredSize(new java.awt.Dimension(800, 469));
        // Whenever the form itself gains focus, focus is passed on to the ficha number field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                focarCampoFicha(evt);
            }
        });

        painelSuperior.setLayout(new BorderLayout());

        painelInferior.setBackground(new java.awt.Color(252, 249, 249));

        GroupLayout painelInferiorLayout = new GroupLayout(painelInferior);
        painelInferior.setLayout(painelInferiorLayout);
        painelInferiorLayout.setHorizontalGroup(
            painelInferiorLayout.createParallelGroup(GroupLayout.LEADING).add(0, 0, Short.MAX_VALUE));
        painelInferiorLayout.setVerticalGroup(
                painelInferiorLayout.createParallelGroup(GroupLayout.LEADING).add(0, 0, Short.MAX_VALUE));

        painelBotoes.setBackground(new java.awt.Color(255, 255, 255));

        botaoSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        botaoSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoSalvarFechar.setMnemonic('F');
        botaoSalvarFechar.setText("Salvar & Fechar");
        botaoSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salvarEFechar(evt);
            }
        });

        botaoCancelar.setBackground(new java.awt.Color(204, 204, 204));
        botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setLabel("Cancelar");
        botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelar(evt);
            }
        });

        botaoSalvarNovo.setBackground(new java.awt.Color(0, 102, 51));
        botaoSalvarNovo.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoSalvarNovo.setForeground(new java.awt.Color(255, 255, 255));
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        botaoSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salvarENovo(evt);
            }
        });

        linkAjuda.setBackground(new java.awt.Color(255, 255, 255));
        // getResource returns null when the icon is not on the classpath, and constructing the
        // ImageIcon from a null URL then throws, so this path must stay valid.
        linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        linkAjuda.setText("Ajuda");
        linkAjuda.setFont(new java.awt.Font("Dialog", 0, 11));
        linkAjuda.setName("");
        linkAjuda.setOpaque(false);
        linkAjuda.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abrirAjuda(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(painelBotoesLayout.createSequentialGroup().addContainerGap().add(botaoSalvarNovo).addPreferredGap(LayoutStyle.RELATED).add(botaoSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup().addContainerGap(823, Short.MAX_VALUE).add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap())));
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(painelBotoesLayout.createSequentialGroup().add(8, 8, 8).add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE).add(botaoSalvarFechar).add(botaoCancelar).add(botaoSalvarNovo)).addContainerGap(16, Short.MAX_VALUE)).add(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(painelBotoesLayout.createSequentialGroup().add(14, 14, 14).add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(17, Short.MAX_VALUE))));

        painelFormulario.setBackground(new java.awt.Color(255, 255, 255));
        painelFormulario.setFont(new java.awt.Font("Dialog", 1, 11));
        painelFormulario.setPreferredSize(new java.awt.Dimension(1024, 500));

        labelFicha.setFont(new java.awt.Font("Dialog", 0, 11));
        labelFicha.setText("Ficha N°:");

        campoFicha.setDecimalFormat("");
        campoFicha.setFont(new java.awt.Font("SansSerif", 1, 14));
        campoFicha.setIntegerOnly(true);
        // Named after the key column ID_EXTRA; it holds the number from proximaChave on insert and
        // is locked on edit.
        campoFicha.setName("ID_EXTRA");

        labelDescricao.setFont(new java.awt.Font("Dialog", 1, 11));
        labelDescricao.setText("Descrição:");

        labelTituloExtra.setFont(new java.awt.Font("Dialog", 0, 11));
        labelTituloExtra.setText("Título Extra:");

        comboTitulo.setBackground(new java.awt.Color(254, 254, 254));
        comboTitulo.setFont(new java.awt.Font("SansSerif", 0, 12));
        comboTitulo.setForeground(new java.awt.Color(204, 0, 51));
        comboTitulo.setName("ID_TITULO");
        comboTitulo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoAlterarTitulo(evt);
            }
        });

        campoDescricao.setFont(new java.awt.Font("SansSerif", 1, 12));
        campoDescricao.setName("NOME");
        // The 60-character limit is enforced on each key release by limitarDescricao.
        campoDescricao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                limitarDescricao(evt);
            }
        });

        labelContaContabil.setFont(new java.awt.Font("Dialog", 1, 11));
        labelContaContabil.setForeground(new java.awt.Color(0, 0, 255));
        labelContaContabil.setText("Conta Contábil:");

        comboContaContabil.setBackground(new java.awt.Color(254, 254, 254));
        comboContaContabil.setFont(new java.awt.Font("SansSerif", 0, 12));
        comboContaContabil.setForeground(new java.awt.Color(0, 0, 255));
        comboContaContabil.setName("ID_REGPLANO");
        // Fires on every selection change, including the first item added during
        // carregarContasContabeis.
        comboContaContabil.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoAlterarContaContabil(evt);
            }
        });

        labelRelacionamentoReceita.setFont(new java.awt.Font("Dialog", 0, 11));
        labelRelacionamentoReceita.setText("Código de relacionamento da receita:");

        labelRelacionamentoDespesa.setFont(new java.awt.Font("Dialog", 0, 11));
        labelRelacionamentoDespesa.setText("Código de relacionamento da despesa:");

        comboRtce.setBackground(new java.awt.Color(254, 254, 251));
        comboRtce.setFont(new java.awt.Font("SansSerif", 0, 12));
        comboRtce.setName("ID_RTCE");

        comboDtce.setBackground(new java.awt.Color(254, 254, 251));
        comboDtce.setFont(new java.awt.Font("SansSerif", 0, 12));
        comboDtce.setName("ID_DTCE");

        campoCredor.setDecimalFormat("");
        campoCredor.setFont(new java.awt.Font("SansSerif", 1, 12));
        campoCredor.setIntegerOnly(true);
        campoCredor.setName("ID_FORNECEDOR");
        // Losing focus wipes an unmatched code, while each key release repeats the lookup, so
        // typing a code queries suppliers once per keystroke.
        campoCredor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                limparFornecedorInvalido(evt);
            }
        });
        campoCredor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                atualizarNomeFornecedor(evt);
            }
        });

        labelCredor.setFont(new java.awt.Font("Dialog", 0, 11));
        labelCredor.setForeground(new java.awt.Color(153, 0, 0));
        labelCredor.setText("Credor:");

        campoCredorNome.setFont(new java.awt.Font("SansSerif", 1, 12));
        // Leaving the name field always runs the similar-name search with the current text, even
        // if a valid code was already found.
        campoCredorNome.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                buscarFornecedorPeloNome(evt);
            }
        });

        checkInativo.setBackground(new java.awt.Color(255, 255, 255));
        checkInativo.setFont(new java.awt.Font("Dialog", 1, 11));
        checkInativo.setText("Marque aqui para não utilizar esta ficha nas retenções");

        labelRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
        labelRecurso.setText("Recurso:");

        comboRecurso.setBackground(new java.awt.Color(254, 254, 251));
        comboRecurso.setFont(new java.awt.Font("SansSerif", 0, 12));
        comboRecurso.setName("ID_RECURSO");

        comboContaBanco.setBackground(new java.awt.Color(254, 254, 251));
        comboContaBanco.setFont(new java.awt.Font("SansSerif", 0, 12));
        comboContaBanco.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoAlterarContaBanco(evt);
            }
        });

        labelContaBanco.setFont(new java.awt.Font("Dialog", 0, 11));
        labelContaBanco.setText("Conta Banco:");

        checkCredorEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        checkCredorEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        checkCredorEmpenho.setText("Clique aqui para considerar este credor nos empenhos");

        checkRetencao.setBackground(new java.awt.Color(255, 255, 255));
        checkRetencao.setFont(new java.awt.Font("Dialog", 1, 11));
        checkRetencao.setText("Marque aqui para não utilizar esta ficha no relatório de Retenções IRRF - INSS");
        checkRetencao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoAlterarRetencao(evt);
            }
        });

        campoContrato.setFont(new java.awt.Font("SansSerif", 0, 12));
        // The mask takes four digits, a slash and four digits, for example "0012/0345".
        campoContrato.setMask("####/####");
        campoContrato.setName("ID_CONTRATO");

        labelContrato.setFont(new java.awt.Font("Dialog", 1, 11));
        labelContrato.setText("Contrato N°:");

        checkTransferencia.setBackground(new java.awt.Color(255, 255, 255));
        checkTransferencia.setFont(new java.awt.Font("Dialog", 1, 11));
        checkTransferencia.setText("Marque fazer transferencia de disponibilidade extra para orçamentária (Evento 'TDE')");
        checkTransferencia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoAlterarTransferencia(evt);
            }
        });

        // Form layout: labels in a left column beside their fields for the upper rows, then the
        // relationship combos, checkboxes and contract field below spanning the width.
        GroupLayout painelFormularioLayout = new GroupLayout(painelFormulario);
        painelFormulario.setLayout(painelFormularioLayout);
        painelFormularioLayout.setHorizontalGroup(
            painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelFormularioLayout.createSequentialGroup()
            .addContainerGap()
            .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelFormularioLayout.createSequentialGroup()
            .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(labelTituloExtra)
            .add(labelDescricao)
            .add(labelFicha)
            .add(labelContaContabil)
            .add(labelCredor)
            .add(labelRecurso)
            .add(labelContaBanco))
            .add(5, 5, 5)
            .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelFormularioLayout.createSequentialGroup()
            .add(campoCredor, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoCredorNome))
            .add(comboRecurso, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(comboTitulo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(comboContaContabil, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(campoDescricao)
            .add(comboContaBanco, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(painelFormularioLayout.createSequentialGroup()
            .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(checkCredorEmpenho)
            .add(campoFicha, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE))
            .add(0, 0, Short.MAX_VALUE))))
            .add(painelFormularioLayout.createSequentialGroup()
            .add(9, 9, 9)
            .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelFormularioLayout.createSequentialGroup()
            .add(painelFormularioLayout.createParallelGroup(GroupLayout.TRAILING, false)
            .add(GroupLayout.LEADING, comboRtce, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(GroupLayout.LEADING, comboDtce, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(GroupLayout.LEADING, checkInativo))
            .addPreferredGap(LayoutStyle.RELATED, 248, Short.MAX_VALUE)
            .add(labelContrato)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(campoContrato, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE))
            .add(painelFormularioLayout.createSequentialGroup()
            .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(checkTransferencia)
            .add(labelRelacionamentoReceita)
            .add(labelRelacionamentoDespesa)
            .add(checkRetencao))
            .add(0, 264, Short.MAX_VALUE))))))
        );
        painelFormularioLayout.setVerticalGroup(
            painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelFormularioLayout.createSequentialGroup() .addContainerGap() .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE) .add(labelFicha) .add(campoFicha, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)) .addPreferredGap(LayoutStyle.UNRELATED) .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE) .add(labelDescricao) .add(campoDescricao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)) .addPreferredGap(LayoutStyle.UNRELATED) .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING) .add(labelTituloExtra) .add(comboTitulo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)) .addPreferredGap(LayoutStyle.UNRELATED) .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE) .add(labelContaContabil) .add(comboContaContabil, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)) .addPreferredGap(LayoutStyle.UNRELATED) .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE) .add(comboRecurso, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE) .add(labelRecurso)) .addPreferredGap(LayoutStyle.UNRELATED) .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE) .add(labelCredor, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE) .add(campoCredorNome, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE) .add(campoCredor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)) .addPreferredGap(LayoutStyle.UNRELATED) .add(checkCredorEmpenho, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE) .addPreferredGap(LayoutStyle.UNRELATED) .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE) .add(comboContaBanco, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE) .add(labelContaBanco)) .addPreferredGap(LayoutStyle.UNRELATED) .add(labelRelacionamentoReceita) .addPreferredGap(LayoutStyle.RELATED) .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING) .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE) .add(labelContrato) .add(campoContrato, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)) .add(comboRtce, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)) .add(18, 18, 18) .add(labelRelacionamentoDespesa) .addPreferredGap(LayoutStyle.RELATED) .add(comboDtce, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE) .add(18, 18, 18) .add(checkInativo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE) .add(14, 14, 14) .add(checkRetencao, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE) .addPreferredGap(LayoutStyle.UNRELATED) .add(checkTransferencia, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE) .addContainerGap(41, Short.MAX_VALUE))
        );

        // Outer layout: the top panel, then the form above the button strip, with painelInferior
        // stretched beside them.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.TRAILING).add(layout.createSequentialGroup().add(painelSuperior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(0, 757, Short.MAX_VALUE)).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(painelFormulario, GroupLayout.DEFAULT_SIZE, 774, Short.MAX_VALUE).add(painelBotoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(painelInferior, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap())))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(5, 5, 5).add(painelSuperior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(painelFormulario, GroupLayout.PREFERRED_SIZE, 546, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(painelBotoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(0, 0, Short.MAX_VALUE)).add(painelInferior, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap())
        );
    }

    private void focarCampoFicha(FocusEvent evt) {
        //setar o foco no campo ficha
        campoFicha.requestFocus();
    }

    /**
     * On success the form resets for another entry and stays open. On failure an error dialog
     * appears only when the base class recorded a message, so a false result without one shows
     * nothing more here.
     */
    private void salvarENovo(ActionEvent evt) {
        if (aplicar()) {
            limparFormulario();

        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void cancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * Failure handling matches salvarENovo. On success the form is reset first and then closed
     * through fechar, so the callback still runs.
     */
    private void salvarEFechar(ActionEvent evt) {
        if (aplicar()) {
            limparFormulario();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void buscarFornecedorPeloNome(FocusEvent evt) {
        buscarFornecedorSimilar(campoCredorNome.getText());
    }

    /**
     * Runs on each key release in the credor code and once from the constructor. Numeric text
     * triggers a lookup by code, and anything else, empty text included, clears the name and marks
     * the credor invalid. Typing "12" looks up 1 and then 12.
     */
    private void atualizarNomeFornecedor(KeyEvent evt) {
        if (Util.isInteger(campoCredor.getText())) {
            campoCredorNome.setText(nomeFornecedorPorCodigo(Integer.parseInt(campoCredor.getText())));
        } else {
            campoCredorNome.setText("");
            fornecedorValido = false;
        }
    }

    /**
     * On leaving the code field, an unmatched code and its name are wiped, so the field never
     * keeps a code that failed the lookup.
     */
    private void limparFornecedorInvalido(FocusEvent evt) {
        if (!fornecedorValido) {
            campoCredor.setText("");
            campoCredorNome.setText("");
        }
    }

    /**
     * Runs on every change of account, loading included. Credor visibility follows exigeCredor,
     * and the relationship combos are preset only on insert, so editing a stored ficha never
     * overrides its saved codes. The label needs at least 12 characters for the cut.
     */
    private void aoAlterarContaContabil(ActionEvent evt) {
        if (comboContaContabil.getSelectedItem() != null) {
            setVisibilidadeCredor(exigeCredor());
            if (isInsercao()) {
                selecionarCombosPorConta(comboContaContabil.getSelectedItem().toString().substring(0, 12));
            }
        }
    }

    /**
     * Example: pasting 75 characters leaves the first 60 once the key is released. Text set
     * without a key release is not trimmed here.
     */
    private void limitarDescricao(KeyEvent evt) {
        if (campoDescricao.getText().length() > 60) {
            campoDescricao.setText(campoDescricao.getText().substring(0, 60));
        }
    }

    private void aoAlterarContaBanco(ActionEvent evt) {
    }

    /**
     * The bank account row shows only for the title whose id is 6; any other title, or no
     * selection at all, hides it.
     */
    private void aoAlterarTitulo(ActionEvent evt) {
        if(comboTitulo.getSelectedIndex()>=0){
            if(Integer.parseInt(((CampoValor)comboTitulo.getSelectedItem()).getId())==6){
                setVisibilidadeContaBanco(true);
            }else{
                setVisibilidadeContaBanco(false);
            }
        }else{
            setVisibilidadeContaBanco(false);
        }
    }
    /**
     * Opens the help page through Util.abrirURL when the link is clicked.
     */
    private void abrirAjuda(MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Fichas Extra Orçamentárias");
    }

    private void aoAlterarRetencao(ActionEvent evt) {

    }

    private void aoAlterarTransferencia(ActionEvent evt) {
    }

    /**
     * Bound to F12; closes through fechar exactly as the Cancelar button does, so the callback
     * runs.
     */
    private class FecharAction extends AbstractAction {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            fechar();
        }
    }

    /**
     * Bound to F6; repeats the logic of salvarEFechar so the key and the button behave alike, and
     * a change to one should be made to the other.
     */
    private class SalvarFecharAction extends AbstractAction {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            if(aplicar()){
                limparFormulario();
                fechar();
            }else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
            
        }
    }
}
