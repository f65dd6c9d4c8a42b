/*
 * Swing form that creates or edits one bank account of the current orgao in CONTABIL_CONTA, on top
 * of ModeloCadastro, with a Conta tab, a Boleto tab and one of two link tables. Construction fills
 * the combos from lookup queries and builds both link tables; when a key is passed it also loads
 * the record and its links. aplicar runs the superclass save twice, first with panelConta as root
 * and then with panelBoleto, while salvar holds the validation rules and camposExtrasInserir
 * generates the new key into idConta and chaveConta. chaveConta is shared by every link query,
 * which concatenates its id and already-quoted orgao, so it must be set before any link is
 * written. Each link table pairs an id column with a name combo kept in step by its model's
 * setValueAt, tracks the row being edited in linhaOrigem or linhaRecurso, and toggles its links
 * through a ModeloTeclas; existing accounts write links as rows are saved or removed, new ones in
 * aposInserir.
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
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Registration form for CONTABIL_CONTA keyed by ID_CONTA and ID_ORGAO, the key names passed to the
 * superclass by both constructors.
 */
public class BankAccountForm extends ModeloCadastro {
    /**
     * Database access used by every query and statement here; assigned in each constructor after
     * inicializarComponentes and before preencherCombos, which already needs it.
     */
    private Acesso acesso;
    /**
     * Optional hook that fechar calls before hiding the form; null means nothing is notified.
     */
    private Callback callback;
    /**
     * Key generated by camposExtrasInserir for a new account; aplicar turns it into the superclass
     * key after the first save pass.
     */
    int idConta;
    /**
     * Account key used in link SQL: [0] is the ID_CONTA text and [1] the ID_ORGAO already quoted,
     * since both are concatenated as they are. Set from the constructor argument when editing, or
     * by camposExtrasInserir when inserting.
     */
    private String[] chaveConta;
    
    // Variaveis para a guia de FONTES DE ORIGEM
    private EddyTableModel modeloOrigem;
    /**
     * Editor for the origin name column; filled with one Valor per CONTABIL_ORIGEM row of the
     * current exercicio.
     */
    private JComboBox comboOrigem;
    private EddyNumericField campoNumeroOrigem;
    /**
     * Origin row currently being inserted; null while the table is only being browsed, which makes
     * cancel a no-op.
     */
    private EddyTableModel.Row linhaOrigem;
    /**
     * Snapshot of the cell data that restaurarLinhaOrigem copies back into linhaOrigem when an
     * alteration is cancelled.
     */
    private EddyTableModel.Row linhaOriginalOrigem;
    /**
     * Binds the origin table's keys and links to inserirOrigem, salvarOrigem, removerOrigem and
     * the cancel logic, and keeps the current StatusTabela.
     */
    private ModeloTeclas teclasOrigem;
    /**
     * Lookup from origin id to the same Valor instance held by comboOrigem, so a typed id and a
     * combo choice resolve to one object.
     */
    private Map<Integer, Valor> mapaOrigens;
    /**
     * Index of the last row added by inserirOrigem; gravarOrigemAtual reads the id to insert from
     * column 0 of this row.
     */
    int indiceNovaOrigem;
    
    // Variaveis para a guia de FONTES DE RECURSO
    private EddyTableModel modeloRecurso;
    /**
     * Editor for the resource name column; filled with NIVEL = 1 resources only, a narrower set
     * than comboFonteRecurso.
     */
    private JComboBox comboRecurso;
    private EddyNumericField campoNumeroRecurso;
    /**
     * Resource row being inserted or altered; null when the table is only being browsed.
     */
    private EddyTableModel.Row linhaRecurso;
    private EddyTableModel.Row linhaOriginalRecurso;
    private ModeloTeclas teclasRecurso;
    /**
     * Lookup from the resource id as text, via Util.extrairStr, to the Valor shown in
     * comboRecurso; keyed by String so typed text can be looked up directly.
     */
    private Map<String, Valor> mapaRecursos;
    /**
     * Index of the last row added by inserirRecurso; gravarRecursoAtual and existeRecurso read
     * column 0 of this row.
     */
    int indiceNovoRecurso;
    
    /**
     * Always reports true; no access condition is evaluated by this form.
     */
    public boolean isLiberado() {
        return true;
    }
    /**
     * Balance of an account in the current orgao and exercicio: the sum of its 'D' movements minus
     * the sum of its 'R' movements in CONTABIL_MOVIMENTO_BANCO. Example: debits of 1500.00 and
     * credits of 400.00 give 1100.00, which salvar treats as a positive balance.
     */
    private double calcularSaldo(String id){
        // id is concatenated without quotes, so it must be the numeric ID_CONTA text such as
        // chaveConta[0]; each SUM query yields exactly one row, which is why v.get(0) is read
        // directly.
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = "+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+ " AND ID_EXERCICIO = "+AccountingDialogs.exercicio + " AND ESPECIE = 'D'" +" AND ID_CONTA = "+id;
        Vector v = acesso.getVector(sql);
        Object linha[] = (Object[]) v.get(0);
        double totalDebito = Util.extrairDouble(linha[0]);
        
        // Same query with ESPECIE = 'R'; the two totals come from separate round trips rather than
        // one grouped query.
        String sql2 = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = "+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+ " AND ID_EXERCICIO = "+AccountingDialogs.exercicio + " AND ESPECIE = 'R'" +" AND ID_CONTA = "+id;
        Vector v2 = acesso.getVector(sql2);
        Object linha2[] = (Object[]) v2.get(0);
        double totalCredito = Util.extrairDouble(linha2[0]);
        
        // A negative or zero result lets salvar accept an inactivation; only a result above zero
        // blocks it.
        return totalDebito-totalCredito;
    }  

    /**
     * Validation run before the account is stored: checks go top to bottom, the first failing one
     * shows its own warning and skips the rest, and true is returned only when none failed. Text
     * fields count as empty only at length 0, so a field holding just spaces passes.
     */
    @Override
    //<editor-fold defaultstate="collapsed" desc="SALVAR">
    public boolean salvar() {
        boolean resposta = true;
        // Index -1 means nothing is selected in the combo; the same test is used for plan, cash
        // account, resource and CNPJ below.
        if (comboBanco.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um banco!", "Atenção", JOptionPane.WARNING_MESSAGE);
            
            resposta = false;
        } else if(isInsercao() == false && comboSituacao.getSelectedIndex() == 1 && calcularSaldo(chaveConta[0]) > 0){
            JOptionPane.showMessageDialog(this, "Conta não pode ser inativa. Existe saldo para esta conta bancaria!", "Atenção", JOptionPane.WARNING_MESSAGE);
            
            resposta = false;
        } else if (campoDescricao.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma discriminação para a conta!", "Atenção", JOptionPane.WARNING_MESSAGE);
            
            resposta = false;
        } else if (campoAgencia.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar o número da agência!", "Atenção", JOptionPane.WARNING_MESSAGE);
            
            resposta = false;
        } else if (campoNomeAgencia.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um nome para a agência!", "Atenção", JOptionPane.WARNING_MESSAGE);
            
            resposta = false;
        } else if (campoNumeroConta.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um número para a conta!", "Atenção", JOptionPane.WARNING_MESSAGE);
            
            resposta = false;
        } else if (comboPlano.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um plano de contas!", "Atenção", JOptionPane.WARNING_MESSAGE);
            resposta = false;
        } else if (comboContaCaixa.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma conta caixa!", "Atenção", JOptionPane.WARNING_MESSAGE);
            resposta = false;
        } else if(comboFonteRecurso.getSelectedIndex() == -1){
            JOptionPane.showMessageDialog(this, "É necessário selecionar um recurso!", "Atenção", JOptionPane.WARNING_MESSAGE);
            resposta = false;
        }else if(! Util.gramaticaConfere("[0-9]{3,5}", campoAgencia.getText())){
            Util.mensagemAlerta("Código da agência inválido!");
            resposta = false;
        }else if(! Util.gramaticaConfere("[0-9]{1,20}", campoNumeroConta.getText())){
            Util.mensagemAlerta("Número da conta corrente inválido!");
            resposta = false;
        }else if(comboCnpj.getSelectedIndex() == -1){
            Util.mensagemAlerta("Selecione um CNPJ");
            resposta = false;
        }
        return resposta;
    }//</editor-fold>

    /**
     * Extra columns added on insert: ID_ORGAO from the configuration, a newly generated ID_CONTA,
     * CAIXA fixed at "N" and COMP_CADASTRO taken from PeriodKey.month as text. It also fills
     * idConta and chaveConta, which aplicar and the link writers in aposInserir depend on.
     */
    @Override
    protected CampoValor[] camposExtrasInserir() {
        CampoValor[] v = null;
        
        v = new CampoValor[4];
        v[0] = new CampoValor();
        v[0].setCampoValor("ID_ORGAO", AccountingDialogs.ConfigData.idOrgao);
        
        // Key generated within the current orgao only, as the condition passed to gerarChave
        // restricts it to the same ID_ORGAO.
        idConta = acesso.gerarChave("CONTABIL_CONTA", "ID_CONTA", "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
        
        v[1] = new CampoValor();
        v[1].setCampoValor("ID_CONTA", Integer.toString(idConta));
        v[2] = new CampoValor();
        // Accounts stored here are never cash accounts, so they never appear in comboContaCaixa,
        // which lists only CAIXA = 'S' rows.
        v[2].setCampoValor("CAIXA", "N");
        v[3] = new CampoValor();
        v[3].setCampoValor("COMP_CADASTRO", AccountingDialogs.PeriodKey.month+"");
        // Configura chave de conta
        chaveConta = new String[] {
            String.valueOf(idConta),
            Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
        };
        
        // The orgao in chaveConta[1] is stored quoted, matching the form every link query expects
        // when it concatenates the value.
        return v;
    }

    /**
     * Extra columns on every save: COMP_ALTERACAO from Funcao.getCompetenciaHoje and CONVENIO_OBN
     * written as "S" or "N" from the checkbox state.
     */
    @Override
    protected CampoValor[] camposExtrasSalvar() {
        CampoValor[] v = null;
        
        v = new CampoValor[2];
        v[0] = new CampoValor();
        
        v[0].setCampoValor("COMP_ALTERACAO", Funcao.getCompetenciaHoje(acesso)+"");
        
        v[1] = new CampoValor();
        v[1].setCampoValor("CONVENIO_OBN", checkConvenio.isSelected() ? "S" : "N");
        
        return v;
    }
    
    /**
     * Order matters for preencherSituacao being first only in that its two entries fix indices 0 =
     * ATIVA and 1 = INATIVA, which salvar and aposAlterar test by index.
     */
    private void preencherCombos() {
        preencherSituacao();
        preencherBancos();
        preencherTiposConta();
        preencherRecursos();
        preencherContasCaixa();
        preencherPlanoContas();
        preencherCnpj();
    }
    
    /**
     * Ao inativar a conta, marca como inativas (ATIVO = 'N') todas as
     * contas do orgao com o mesmo numero de conta.
     */
    protected void aposAlterar() {
        // Runs only when index 1, INATIVA, is selected; every account of the orgao with the same
        // NUMERO is set to ATIVO = 'N', not just this one, and chaveConta[1] goes into the SQL
        // already quoted.
        if (comboSituacao.getSelectedIndex() == 1) {
            //<editor-fold defaultstate="collapsed" desc="query">
            String sql = 
                    "update CONTABIL_CONTA set ATIVO = 'N' "+ 
                    " where ID_ORGAO = " + chaveConta[1] + " and NUMERO = " + Util.quotarStr(campoNumeroConta.getText());
            //</editor-fold>
            acesso.executarSQL(sql);
        }
    }

    /**
     * Writes both link tables for the account just inserted, using the chaveConta set by
     * camposExtrasInserir; both tables are written whatever tab is visible.
     */
    @Override
    protected void aposInserir() {
      salvarOrigens();
      gravarRecursos();
    }
    
    /**
     * Herda os valores da superclasse, mostra o codigo da conta e carrega
     * a marcacao de conta de convenio OBN.
     */
    @Override
    public void inserirValoresCampos() {
        // The superclass fills the fields first; the code field and the convenio checkbox are then
        // set by hand from the key and a separate query.
        super.inserirValoresCampos();
        // campoCodigo has an empty name, so it is filled here from the key rather than from the
        // record.
        campoCodigo.setText(this.chaveConta[0]);
       

        // Reads CONVENIO_OBN for the keyed account; chaveConta[1] is concatenated as it is, so it
        // must already be quoted.
        StringBuilder sql =  new StringBuilder();
                    sql.append("SELECT CONVENIO_OBN \n");
                    sql.append("FROM CONTABIL_CONTA \n");
                    sql.append("WHERE ID_CONTA = " + this.chaveConta[0]);                            
                    sql.append("\nAND ID_ORGAO = " + this.chaveConta[1]);     
                    
                        // The account row must exist, since the first row is read with no size
                        // check; every column is turned into text with Util.extrairStr.
                        Vector v = acesso.getMatrizPura(sql.toString());
                        Object linha[] = (Object[]) v.get(0);
                        String valores[] = new String[linha.length];
                        for (int i = 0; i < linha.length; i++) {
                            valores[i] = Util.extrairStr(linha[i]);
                        }
                        
                        
                        // Only the exact value "S" checks the box; any other text, such as "N",
                        // leaves it unchecked.
                        if(valores[0].equals("S")){                    
                            checkConvenio.setSelected(true);                       
                        }else{
                            checkConvenio.setSelected(false);                                                  
                        }
                    
        
     
    }

    /**
     * Display text paired with the stored ATIVO code: ATIVA is "S" and INATIVA is "N", at indices
     * 0 and 1.
     */
    private void preencherSituacao() {
        comboSituacao.addItem(new CampoValor("ATIVA", "S"));
        comboSituacao.addItem(new CampoValor("INATIVA", "N"));
    }

    /**
     * Lists banks with ID_BANCO above 0, ordered by name; each label is the id formatted with the
     * "0000" pattern plus the name, and the value is the id as text.
     */
    private void preencherBancos() {
        // Preencher bancos
        String sql = "SELECT ID_BANCO, NOME FROM CONTABIL_BANCO WHERE ID_BANCO > 0 ORDER BY NOME";
        
        // Rows are read with a cursor-style query; the combo gets one item per row while next()
        // returns true.
        EddyDataSource.Query query = acesso.newQuery(sql);
        try {
            while (query.next()) {
                comboBanco.addItem(new CampoValor(Util.formatar("0000", query.getCurrentRow().getInt(1)) + " - " + query.getCurrentRow().getString(2), query.getCurrentRow().getString(1)));
            }
        } catch (Exception ex) {
            // A failure is only printed; items added before it stay in the combo and the form
            // still opens.
            System.out.println("Falha ao preencher bancos. "+ex);
        }
    }

    /**
     * Fills the accounting plan combo with level 6 entries; labels are the plan id masked with
     * PlanoContas.mascaraPlano plus the name, and the value is ID_REGPLANO.
     */
    private void preencherPlanoContas() {
        // Preencher plano de contas
        String sql ; 
        // An exercicio below 2013 reads every plan up to 2012 with two id prefixes; later ones
        // read only the current exercicio with a single prefix, matching the constructor's choice
        // of the ID_REGPLANO or ID_REGPLANO13 name for this combo.
        if(AccountingDialogs.exercicio < 2013)
            sql = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO <= 2012 and NIVEL = 6 AND (ID_PLANO LIKE '11112%' OR ID_PLANO LIKE '11111%')";
        else
            sql = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = "+AccountingDialogs.exercicio+" and NIVEL = 6 AND (ID_PLANO LIKE '11111%')";
                
        // getMatrizPura returns every row at once; each row is an Object[] of the three selected
        // columns in order.
        Vector v = acesso.getMatrizPura(sql);
        for (int i = 0; i < v.size(); i++) {
            Object linha[] = (Object[]) v.get(i);
            CampoValor cv = new CampoValor(Util.mascarar(PlanoContas.mascaraPlano, linha[0].toString())+" - "+linha[1], linha[2].toString());
            comboPlano.addItem(cv);
        }
    }
    
    /**
     * Lists the orgao's cash accounts, those with CAIXA = 'S'; label is id plus name and the value
     * is the id.
     */
    private void preencherContasCaixa() {
        // Preencher contas caixa
        String sql = "SELECT ID_CONTA, NOME FROM CONTABIL_CONTA WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND CAIXA = 'S'";
        EddyDataSource.Query query = acesso.newQuery(sql);
        try {
            while (query.next()) {
                comboContaCaixa.addItem(new CampoValor(query.getCurrentRow().getString(1) + " - " + query.getCurrentRow().getString(2), query.getCurrentRow().getString(1)));
            }
        } catch (Exception ex) {
            System.out.println("Falha ao preencher contas caixa. "+ex);
        }
    }
    
    /**
     * Fills comboFonteRecurso with every resource of NIVEL 1 or above, ordered by id; the link
     * table's combo is limited to NIVEL = 1.
     */
    private void preencherRecursos() {
        // Preencher fontes de recurso
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL >= 1 ORDER BY ID_RECURSO, NOME";
        EddyDataSource.Query query = acesso.newQuery(sql);
        
        try {
            while (query.next()) {
                comboFonteRecurso.addItem(new CampoValor(query.getCurrentRow().getString(1) + " - " + query.getCurrentRow().getString(2), query.getCurrentRow().getString(1)));
            }
            
        } catch (Exception ex) {
            System.out.println("Falha ao preencher fontes de recurso. "+ex);
        }
    }
    
    /**
     * Fixed list of account types, each paired with the one-letter code stored in TIPO_CONTA: M,
     * V, A, U and C.
     */
    private void preencherTiposConta() {
        comboTipoConta.addItem(new CampoValor("CONTA COMUM/CONTA MOVIMENTO", "M"));
        comboTipoConta.addItem(new CampoValor("CONTA VINCULADA", "V"));
        comboTipoConta.addItem(new CampoValor("CONTA DE APLICAÇÃO", "A"));
        comboTipoConta.addItem(new CampoValor("CONTA ÚNICA", "U"));
        comboTipoConta.addItem(new CampoValor("CONTA 'C'", "C"));
    }
    
    /**
     * Lists the orgao's CNPJs; the label masks the digits with "##.###.###/####-##" and adds the
     * name, and the value is ID_CONTA_CNPJ.
     */
    private void preencherCnpj() {
        // Preencher CNPJs
        StringBuilder sql =  new StringBuilder();
        sql.append("SELECT  ID_CONTA_CNPJ, CNPJ, NOME FROM CONTABIL_CONTA_CNPJ\n");
        sql.append("WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao));
        EddyDataSource.Query query = acesso.newQuery(sql.toString());
        try {
            while (query.next()) {
                // Column 2 is the raw CNPJ, column 3 the name and column 1 the key stored on the
                // account.
                comboCnpj.addItem(new CampoValor(
                        Util.mascarar("##.###.###/####-##", query.getCurrentRow().getString(2)) + " - " 
                        + query.getCurrentRow().getString(3),
                        query.getCurrentRow().getString(1)));
            }
        } catch (Exception ex) {
            System.out.println("Falha ao preencher bancos. "+ex);
        }
    }
    
    /**
     * Constructor for a new account: no key is passed, so chaveConta stays null until
     * camposExtrasInserir runs and no links are loaded.
     */
    public BankAccountForm(Acesso acesso) {
        // A null key is passed to the superclass, the same argument limparFormulario later
        // restores with setChaveValor(null).
        super(acesso, "CONTABIL_CONTA", new String[]{"ID_CONTA", "ID_ORGAO"},null);
        inicializarComponentes();
        setRoot(panelBoleto);
        setRoot(panelConta);
        this.acesso = acesso;
        // The plan combo's name is a column name chosen by exercicio, set after the components
        // exist and before any value is read into or from it.
        if (AccountingDialogs.exercicio < 2013)
            comboPlano.setName("ID_REGPLANO");
        else
            comboPlano.setName("ID_REGPLANO13");
        // Combos must be filled before the tables are configured, and the tables before the tab
        // removal below; each step uses components built by inicializarComponentes.
        preencherCombos();
        configurarTabelaOrigem();
        configurarTabelaRecurso();
        
        // Both link tables are configured, but only one tab stays: with usaGalvito true the origin
        // tab is kept, otherwise the resource tab is kept.
        if(AccountingDialogs.usaGalvito == false)
            abas.remove(panelFontesOrigem);
        else
            abas.remove(panelFontesRecurso);
        
    }

    /**
     * Constructor for an existing account: chave must hold the ID_CONTA text and the quoted
     * ID_ORGAO, since every link query concatenates both elements as they are.
     */
    public BankAccountForm(Acesso acesso, String[] chave) {
        super(acesso, "CONTABIL_CONTA", new String[]{"ID_CONTA", "ID_ORGAO"}, chave);
        inicializarComponentes();
        super.setRoot(panelConta);
        this.acesso = acesso;
        if (AccountingDialogs.exercicio < 2013)
            comboPlano.setName("ID_REGPLANO");
        else
            comboPlano.setName("ID_REGPLANO13");
        
        // Set before inserirValoresCampos, which reads both elements to show the code and load
        // CONVENIO_OBN.
        this.chaveConta = chave;
        preencherCombos();
        // Values are loaded twice, once with panelConta as root and once with panelBoleto, so each
        // panel's fields get their data; the convenio query runs on both calls.
        inserirValoresCampos();
        super.setRoot(panelBoleto);
        inserirValoresCampos();
        configurarTabelaOrigem();
        configurarTabelaRecurso();
        // Same single-tab choice as the other constructor, made here before the links are loaded.
        if(AccountingDialogs.usaGalvito == false)
            abas.remove(panelFontesOrigem);
        else
            abas.remove(panelFontesRecurso);
        
        // Loading needs the models and lookup maps built by the two configurar methods above;
        // loading before them would find null models.
        carregarOrigens();
        carregarRecursos();
    }
    
    //<editor-fold defaultstate="collapsed" desc="APLICAR">
    @Override
    public boolean aplicar() {
        // First pass saves the fields under panelConta; a failure there stops the method before
        // the boleto fields are touched.
        super.setRoot(panelConta);
        boolean resposta = super.aplicar();
        if ( ! resposta) {
            return false;
        }
        
        // Chave agora existe
        if (super.isInsercao()) {
            // After an insert the superclass gets the new key, idConta plus the quoted orgao, so
            // the second pass on panelBoleto addresses the row just created.
            super.setChaveValor(new String[] {idConta+"", Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)});
        }
        
        if (resposta == true) {
            // Second pass with panelBoleto as root; its result is combined with &=, so aplicar is
            // true only when both passes succeed.
            super.setRoot(panelBoleto);
            resposta &= super.aplicar();
        }
        
        return resposta;
    }//</editor-fold>

    /**
     * Hides the form and detaches it from its container; with no parent it is only hidden.
     */
    private void ocultar() {
        setVisible(false);
        if (getParent() != null) {
            getParent().remove(this);
        } 
    }
    
    /**
     * The callback runs before the form is hidden, so a listener can still read the form's state.
     */
    @Override
    public void fechar() {
        if(getCallback() != null)
            getCallback().acao();
        ocultar();
    }
    
    //<editor-fold defaultstate="collapsed" desc="CONFIGURAR TABELA ORIGEM">
    private void configurarTabelaOrigem(){
        // Editors are created here rather than in inicializarComponentes; they are installed on
        // the table's two columns below.
        comboOrigem = new JComboBox();
        campoNumeroOrigem = new EddyNumericField();
        campoNumeroOrigem.setIntegerOnly(true);
        campoCodigo.setDecimalFormat(null);
        
        // Filled by the origin query below; the model's setValueAt relies on it to resolve a typed
        // id.
        mapaOrigens = new HashMap<Integer,Valor>();
        
        // Keeps the two columns consistent: an id typed in column 0 puts the matching Valor in
        // column 1, and a Valor chosen in column 1 puts its getValor() in column 0; the other
        // column is set through super.setValueAt, so the change does not loop back.
        modeloOrigem = new EddyTableModel() {
            @Override
            public void setValueAt(Object object, int row, int col) {
                Valor vLinha = null;
                switch(col){
                    case 0:
                        // An id with no origin leaves null in column 1, which salvarOrigem
                        // rejects; text that is not a number throws NumberFormatException from new
                        // Integer.
                        super.setValueAt(mapaOrigens.get(new Integer(object.toString())), row, 1);
                        fireTableRowsUpdated(row, 1);
                        break;     
                    case 1:
                       vLinha = (Valor) object;
                        // Clearing the combo to null also clears the id column.
                        super.setValueAt(vLinha==null?null:vLinha.getValor(), row, 0);
                        fireTableRowsUpdated(row, 0);
                        break;
                    default:
                        break;
                }
                // After the linked column, the edited column itself is stored with the value as
                // given.
                super.setValueAt(object, row, col);
            }
        };   
         tabelaOrigem.setModel(modeloOrigem);
        
        // Adicionar origens
        String sql = "select ID_ORIGEM, NOME from CONTABIL_ORIGEM where ID_EXERCICIO = " + AccountingDialogs.exercicio;
        // Every origin of the current exercicio becomes a combo item and a map entry; linha[0] is
        // cast to Integer, so the driver must return ID_ORIGEM as an Integer or the cast fails.
        for (Object[] linha : (Vector<Object[]>) acesso.getVector(sql)) {
            Valor v = new Valor(linha[0], linha[0] + " - " + linha[1]);
            comboOrigem.addItem(v);
            mapaOrigens.put((Integer)linha[0], v);
        }
        
        EddyTableModel.Column col = new EddyTableModel.Column();
        col.setColumn("Id. Origem");
        col.setAlign(SwingConstants.RIGHT);
        col.setDataType(java.sql.Types.NUMERIC);
        modeloOrigem.addColumn(col);

        col = new EddyTableModel.Column();
        col.setColumn("Nome");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(java.sql.Types.VARCHAR);
        modeloOrigem.addColumn(col);

        // One width per column, in the order the two columns were added; adding a column would
        // need a third entry here.
        int[] larguras = {50, 250};
        for (int i = 0; i < tabelaOrigem.getColumnModel().getColumnCount(); i++) {
            tabelaOrigem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabelaOrigem.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }

        
        // Column 0 edits through an integer-only numeric field, column 1 through the origin combo;
        // either edit reaches the model's setValueAt, which fills the other column.
        tabelaOrigem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(campoNumeroOrigem));
        tabelaOrigem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboOrigem));
        
        // Table keys for origins: insert, save and remove go to the methods below, while alterar
        // just returns the current status, so an origin row is never reopened for alteration.
        teclasOrigem = new ModeloTeclas() {
            @Override
            public StatusTabela inserir() {
                return inserirOrigem();
            }

            @Override
            public StatusTabela salvar() {
                return salvarOrigem();
            }

            @Override
            public StatusTabela cancelar() {
                // With a row open, an insertion is dropped from the model while an alteration is
                // restored from its snapshot and locked again.
                if (linhaOrigem != null) {
                    tabelaOrigem.editCellAt(-1, -1);
                    if (teclasOrigem.getStatusTabela() != StatusTabela.ALTERACAO) {
                        int indice = modeloOrigem.getRowIndex(linhaOrigem);
                        if (indice != -1) {
                            modeloOrigem.removeRow(indice);
                        }
                    } else {
                        restaurarLinhaOrigem();
                        modeloOrigem.fireTableDataChanged();
                        linhaOrigem.setRowEditable(false);
                        for (int i = 0; i <= 1; i++) {
                            linhaOrigem.getCell(i).setForeground(null);
                        }
                        int indice = modeloOrigem.getRowIndex(linhaOrigem);
                        modeloOrigem.fireTableRowsUpdated(indice, indice);
                    }

                    linhaOrigem = null;
                    
                    // If cancelling leaves the table empty, a new insert row is opened at once, so
                    // the table is never left without a row.
                    if (modeloOrigem.getRowCount() == 0) {
                        return inserirOrigem();
                    }

                }
                return StatusTabela.NAVEGACAO;
            }
            @Override
            public StatusTabela remover() {
                return removerOrigem();
            }
            @Override
            public StatusTabela alterar() {
                return getStatusTabela();
            }

            @Override
            public void setStatusTabela(StatusTabela status) {
                // Acts only on a real change of status: editing states enable Salvar and Cancelar
                // and disable Inserir and Remover, and navigation does the opposite.
                if (status != this.getStatusTabela()) {
                    switch (status) {
                        case INSERCAO:
                        case ALTERACAO:
                            linkInserirOrigem.setEnabled(false);                            
                            linkRemoverOrigem.setEnabled(false);
                            linkCancelarOrigem.setEnabled(true);
                            linkSalvarOrigem.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            linkInserirOrigem.setEnabled(true);                            
                            linkRemoverOrigem.setEnabled(true);
                            linkCancelarOrigem.setEnabled(false);
                            linkSalvarOrigem.setEnabled(false);
                            break;
                    }
                    super.setStatusTabela(status);
                }
            }
        };

        // Installs the key handling on tabelaOrigem; the link labels call the same actions through
        // the invocar methods.
        teclasOrigem.instalar(tabelaOrigem);
    } //</editor-fold>
    
    /**
     * Copies every cell of the snapshot back into linhaOrigem; the snapshot's cell count sets how
     * many cells are restored.
     */
    private void restaurarLinhaOrigem() {
        // Iterar as colunas
        for (int i = 0; i < linhaOriginalOrigem.getCellCount(); i++) {
            linhaOrigem.setCellData(i, linhaOriginalOrigem.getCell(i).getData());
        }
    }
    
    //<editor-fold defaultstate="collapsed" desc="SALVAR ORIGEM">
    private StatusTabela salvarOrigem() {
        try {
            // Commits the value still in the cell editor to the model before validating; when no
            // cell is being edited getCellEditor returns null and the exception is ignored.
            tabelaOrigem.getCellEditor().stopCellEditing();
        } catch (Exception ex) {
        }

        // Column 1 is null when nothing was chosen or when the typed id matched no origin.
        if (linhaOrigem.getCell(1).getData() == null) {
            Util.mensagemAlerta("Selecione uma origem para a conta!");
                return teclasOrigem.getStatusTabela();
        }
        
        //Gravar a nova origem (a new account has no key yet; aposInserir writes its rows once it is saved)
        if (!isInsercao())
            gravarOrigemAtual();
        // The saved row is locked and loses its insert color; linhaOrigem is cleared so cancel no
        // longer touches it.
        int indice = modeloOrigem.getRowIndex(linhaOrigem);
        EddyTableModel.Row linha = modeloOrigem.getRow(indice);
        linha.setRowEditable(false);
        linha.setRowForeground(null);
        modeloOrigem.fireTableRowsUpdated(indice, indice);        
        
        linhaOrigem = null;

        return StatusTabela.NAVEGACAO;
    } //</editor-fold>

    /**
     * Deletes the link from the database immediately, before aplicar, after confirmation. A row
     * with a blank id, or of a new account, was never written, so only the model row is dropped.
     */
    private StatusTabela removerOrigem() {
        // With no selected row nothing is removed and the status is left as it was.
        int linha = tabelaOrigem.getSelectedRow();
        if (linha == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return teclasOrigem.getStatusTabela();
        }

        if (Util.confirmado("Tem certeza que deseja remover o item selecionado?")) {
            // The id comes from column 0: an Integer for rows loaded by carregarOrigens or the
            // typed text for new rows, both turned into text by Util.extrairStr.
            String idOrigem =  Util.extrairStr(modeloOrigem.getValueAt(linha,0));
            if(!isInsercao() && !idOrigem.trim().isEmpty()){
                // Parsing and re-printing normalizes the id, so " 012 " becomes "12" in the
                // delete; text that is not a number throws NumberFormatException before anything
                // is deleted.
                idOrigem = String.valueOf(Integer.parseInt(idOrigem.trim()));
               // Remover itens
                String sql =
                        "delete from CONTABIL_CONTA_ORIGEM "
                        + " where ID_CONTA = " + chaveConta[0] + " and ID_ORGAO = " + chaveConta[1] +
                        " and ID_ORIGEM = " + idOrigem;
                acesso.executarSQLbd(sql);
            }
           
            // The database row is deleted before the model row, and only after confirmation;
            // declining leaves both untouched.
            modeloOrigem.removeRow(linha);
            modeloOrigem.fireTableRowsDeleted(linha, linha);
            // Removing the last row opens a new insert row straight away, the same rule cancel
            // follows.
            if (modeloOrigem.isEmpty()) {
                teclasOrigem.setStatusTabela(inserirOrigem());
            }
            
            linkInserirOrigem.setEnabled(true);            
            linkCancelarOrigem.setEnabled(false);
            linkRemoverOrigem.setEnabled(true);
            linkSalvarOrigem.setEnabled(false);
            
            return teclasOrigem.getStatusTabela();
        } else {
            return teclasOrigem.getStatusTabela();
        }
    }

    /**
     * Cancel used outside the key handler, by salvarOrigens; it first commits or drops the open
     * editor, then undoes the pending row the same way the key handler does.
     */
    private StatusTabela cancelarOrigem() {
        try {
            tabelaOrigem.getCellEditor().stopCellEditing();
        } catch (Exception ex) {
        }

        // With no pending row there is nothing to undo and the result is navigation.
        if (linhaOrigem != null) {
            tabelaOrigem.editCellAt(-1, -1);
            if (teclasOrigem.getStatusTabela() != StatusTabela.ALTERACAO) {
                int indice = modeloOrigem.getRowIndex(linhaOrigem);
                if (indice != -1) {
                    modeloOrigem.removeRow(indice);
                }
            } else {
                restaurarLinhaOrigem();
                modeloOrigem.fireTableDataChanged();
                linhaOrigem.setRowEditable(false);
                for (int i = 0; i <= 5; i++) {
                    linhaOrigem.getCell(i).setForeground(null);
                }
                int indice = modeloOrigem.getRowIndex(linhaOrigem);
                modeloOrigem.fireTableRowsUpdated(indice, indice);
            }

            linhaOrigem = null;
            
            if (modeloOrigem.getRowCount() == 0) {
                return inserirOrigem();
            }
        }
       return StatusTabela.NAVEGACAO;
    }

    /**
     * Appends a blank origin row, paints it in the insert color, selects it and makes both cells
     * editable.
     */
    private StatusTabela inserirOrigem() {
        linhaOrigem = modeloOrigem.addRow();
        int indice = modeloOrigem.getRowIndex(linhaOrigem);
        
        // The new row is taken as the last one, so gravarOrigemAtual later reads its id from this
        // index.
        indiceNovaOrigem = modeloOrigem.getRowCount()-1;
        for (int i = 0; i <= 1; i++) {
            linhaOrigem.getCell(i).setForeground(CorTabela.CorInsercao);
        }

        modeloOrigem.fireTableRowsInserted(indice, indice);
        // Selecting the row and marking it as the editing row lets the user type straight into it.
        tabelaOrigem.setRowSelectionInterval(indice, indice);
        tabelaOrigem.setEditingRow(indice);

        linhaOrigem.getCell(0).setEditable(true);
        linhaOrigem.getCell(1).setEditable(true);
        
        linkInserirOrigem.setEnabled(false);
        linkCancelarOrigem.setEnabled(true);
        linkRemoverOrigem.setEnabled(false);
        linkSalvarOrigem.setEnabled(true);

        return StatusTabela.INSERCAO;
    }  
    
    /**
     * Rewrites all origin links of the account from the table: deletes every CONTABIL_CONTA_ORIGEM
     * row for the key, then inserts one row per table row.
     */
    private void salvarOrigens(){

        // A half-typed row is cancelled first so it is not written; each remaining row needs a
        // Valor in column 1, whose getValor() is inserted as ID_ORIGEM.
        if (teclasOrigem.getStatusTabela() != StatusTabela.NAVEGACAO) {
            cancelarOrigem();
        }
        //excluir origens
        String sql = "delete from CONTABIL_CONTA_ORIGEM where ID_CONTA = " + chaveConta[0] + " and ID_ORGAO = " + chaveConta[1];
        // Deleting first means duplicated ids in the table become duplicated inserts, and removed
        // rows disappear from the database.
        acesso.executarSQL(sql);
        
        //Gravar as origens da conta
        for(int i =0; i < modeloOrigem.getRowCount(); i++){               
            
            sql = 
                "insert into CONTABIL_CONTA_ORIGEM (ID_CONTA, ID_ORGAO, ID_ORIGEM, COMP_CADASTRO) " +
                "values ("+ chaveConta[0] +", "+ chaveConta[1] + ", "+ ((Valor)modeloOrigem.getRow(i).getCell(1).getData()).getValor() +", "+AccountingDialogs.PeriodKey.month+")";

                // Each insert uses chaveConta as stored and the current PeriodKey.month as
                // COMP_CADASTRO.
                acesso.executarSQL(sql);
            
        }
        
    }
    
    /**
     * Inserts only the row at indiceNovaOrigem, the one just added, with its id normalized by
     * Integer.parseInt, e.g. "007" is inserted as 7, and then locks that row.
     */
    private void gravarOrigemAtual(){
        
        // Column 0 must hold numeric text; an empty or non-numeric value throws
        // NumberFormatException before the insert.
        String origem = String.valueOf(Integer.parseInt(modeloOrigem.getValueAt(indiceNovaOrigem, 0).toString().trim()));        
        
         String sql = 
            "insert into CONTABIL_CONTA_ORIGEM (ID_CONTA, ID_ORGAO, ID_ORIGEM, COMP_CADASTRO) " +
            "values ("+ chaveConta[0] +", "+ chaveConta[1] + ", "+origem+", "+AccountingDialogs.PeriodKey.month+")";

            acesso.executarSQLbd(sql);
            
            
            //Atualizar o modelo, bloqueando a edicao da linha gravada
            EddyTableModel.Row linha = modeloOrigem.getRow(indiceNovaOrigem);
            // The written row becomes read-only and its insert colors are removed.
            linha.setRowEditable(false);
            linha.setRowBackground(null);
            linha.setRowForeground(null);
            modeloOrigem.fireTableRowsUpdated(indiceNovaOrigem, indiceNovaOrigem);
            
        linkInserirOrigem.setEnabled(true);            
        linkCancelarOrigem.setEnabled(false);
        linkRemoverOrigem.setEnabled(true);
        linkSalvarOrigem.setEnabled(false);
    }
    
    /**
     * Loads the account's origins for the current exercicio only; links to origins of other
     * exercicios are filtered out by the join.
     */
    private void carregarOrigens(){
      String sql = "select O.ID_ORIGEM, O.NOME from CONTABIL_CONTA_ORIGEM CO\n" +
                    "inner join CONTABIL_ORIGEM O on O.ID_ORIGEM = CO.ID_ORIGEM\n" +
                    "where O.ID_EXERCICIO = "+AccountingDialogs.exercicio+" AND CO.ID_ORGAO = " + chaveConta[1]+
                    " and CO.ID_CONTA = " + chaveConta[0];
        for (Object[] linha : (Vector<Object[]>) acesso.getVector(sql)) {
            //Adicionar uma linha na tabela
            EddyTableModel.Row linhaModeloEsquerda = modeloOrigem.addRow();
              linhaModeloEsquerda.setCellData(0, linha[0]);
              // Column 1 takes the Valor from mapaOrigens, the same instance held by comboOrigem,
              // so the combo editor shows it as the selected item.
              linhaModeloEsquerda.setCellData(1, mapaOrigens.get((Integer)linha[0]));
        }
    }
    
    //<editor-fold defaultstate="collapsed" desc="CONFIGURAR TABELA RECURSO">
    private void configurarTabelaRecurso(){
        // Editors for the resource table, built the same way as the origin ones.
        comboRecurso = new JComboBox();
        campoNumeroRecurso = new EddyNumericField();
        campoNumeroRecurso.setIntegerOnly(true);
        campoCodigo.setDecimalFormat(null);
        
        // Keyed by text rather than by number, so a resource id keeps its exact characters when
        // looked up.
        mapaRecursos = new HashMap<String,Valor>();
        
        modeloRecurso = new EddyTableModel() {
            @Override
            public void setValueAt(Object object, int row, int col) {
                Valor vLinha = null;
                switch(col){
                    case 0:
                        // The typed text is looked up as it is in mapaRecursos; an id that is not
                        // a NIVEL = 1 resource leaves null in column 1, which salvarRecurso
                        // rejects.
                        super.setValueAt(mapaRecursos.get(object.toString()), row, 1);
                        fireTableRowsUpdated(row, 1);
                        break;     
                    case 1:
                       vLinha = (Valor) object;
                        super.setValueAt(vLinha==null?null:vLinha.getValor(), row, 0);
                        fireTableRowsUpdated(row, 0);
                        break;
                    default:
                        break;
                }
                super.setValueAt(object, row, col);
            }
        };   
         tabelaRecurso.setModel(modeloRecurso);
        
        // Adicionar recursos
        String sql = "select ID_RECURSO, NOME from CONTABIL_RECURSO where NIVEL = 1 order by ID_RECURSO";
        // Only NIVEL = 1 resources are offered in the table, ordered by id; each becomes a combo
        // item and a map entry under its text id.
        for (Object[] linha : (Vector<Object[]>) acesso.getVector(sql)) {
            Valor v = new Valor(linha[0], linha[0] + " - " + linha[1]);
            comboRecurso.addItem(v);
            mapaRecursos.put(Util.extrairStr(linha[0]), v);
        }
        
        EddyTableModel.Column col = new EddyTableModel.Column();
        col.setColumn("Id. Recurso");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(java.sql.Types.NUMERIC);
        modeloRecurso.addColumn(col);

        col = new EddyTableModel.Column();
        col.setColumn("Nome");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(java.sql.Types.VARCHAR);
        modeloRecurso.addColumn(col);

        int[] larguras = {50, 450};
        for (int i = 0; i < tabelaRecurso.getColumnModel().getColumnCount(); i++) {
            tabelaRecurso.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabelaRecurso.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }

        
        tabelaRecurso.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(campoNumeroRecurso));
        // Column 0 edits through an integer-only field, column 1 through comboRecurso; the model's
        // setValueAt fills whichever column was not edited.
        tabelaRecurso.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboRecurso));
        
        teclasRecurso = new ModeloTeclas() {
            @Override
            public StatusTabela inserir() {
                return inserirRecurso();
            }

            @Override
            public StatusTabela salvar() {
                // salvarRecurso returns NAVEGACAO only when the row passed validation; any other
                // status means nothing was written.
                StatusTabela status = salvarRecurso();
                // A new account has no key yet; aposInserir writes its rows once it is saved. An
                // altered row replaces its link, so the account's links are rewritten, as on Remover.
                if (!isInsercao() && status == StatusTabela.NAVEGACAO) {
                    // On an alteration the whole link set is rewritten by gravarRecursos;
                    // otherwise only the new row is inserted by gravarRecursoAtual.
                    if (getStatusTabela() == StatusTabela.ALTERACAO)
                        gravarRecursos();
                    else
                        gravarRecursoAtual();
                }
                return status;
               
            }

            @Override
            public StatusTabela cancelar() {
                // With a row open, an insert is dropped while an alteration is restored from
                // linhaOriginalRecurso; an empty table then gets a fresh insert row.
                if (linhaRecurso != null) {
                    tabelaRecurso.editCellAt(-1, -1);
                    if (teclasRecurso.getStatusTabela() != StatusTabela.ALTERACAO) {
                        int indice = modeloRecurso.getRowIndex(linhaRecurso);
                        if (indice != -1) {
                            modeloRecurso.removeRow(indice);
                        }
                    } else {
                        restaurarLinhaRecurso();
                        modeloRecurso.fireTableDataChanged();
                        linhaRecurso.setRowEditable(false);
                        for (int i = 0; i <= 1; i++) {
                            linhaRecurso.getCell(i).setForeground(null);
                        }
                        int indice = modeloRecurso.getRowIndex(linhaRecurso);
                        modeloRecurso.fireTableRowsUpdated(indice, indice);
                    }

                    linhaRecurso = null;
                    
                    if (modeloRecurso.getRowCount() == 0) {
                        return inserirRecurso();
                    }

                }
                return StatusTabela.NAVEGACAO;
            }
            @Override
            public StatusTabela remover() {
                return removerRecurso();
            }
            @Override
            public StatusTabela alterar() {
                // Unlike origins, resources can be reopened for alteration through alterarRecurso.
                return alterarRecurso();
            }

            @Override
            public void setStatusTabela(StatusTabela status) {
                // Acts only on a status change; editing states enable Salvar and Cancelar only,
                // and navigation enables Inserir, Alterar and Remover.
                if (status != this.getStatusTabela()) {
                    switch (status) {
                        case INSERCAO:
                        case ALTERACAO:
                            linkInserirRecurso.setEnabled(false);
                            linkAlterarRecurso.setEnabled(false);
                            linkRemoverRecurso.setEnabled(false);
                            linkCancelarRecurso.setEnabled(true);
                            linkSalvarRecurso.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            linkInserirRecurso.setEnabled(true);
                            linkAlterarRecurso.setEnabled(true);
                            linkRemoverRecurso.setEnabled(true);
                            linkCancelarRecurso.setEnabled(false);
                            linkSalvarRecurso.setEnabled(false);
                            break;
                    }
                    super.setStatusTabela(status);
                }
            }
        };

        teclasRecurso.instalar(tabelaRecurso);
    } //</editor-fold>
    
    /**
     * Copies the snapshot taken by alterarRecurso back into linhaRecurso, cell by cell.
     */
    private void restaurarLinhaRecurso() {
        // Iterar as colunas
        for (int i = 0; i < linhaOriginalRecurso.getCellCount(); i++) {
            linhaRecurso.setCellData(i, linhaOriginalRecurso.getCell(i).getData());
        }
    }
    
    //<editor-fold defaultstate="collapsed" desc="SALVAR RECURSO">
    private StatusTabela salvarRecurso() {
        // Commits any value still in the editor; the exception when nothing is being edited is
        // ignored.
        try {
            tabelaRecurso.getCellEditor().stopCellEditing();
        } catch (Exception ex) {
        }

        // Column 1 is null when no resource was chosen or the typed id matched none, and the
        // status is left unchanged.
        if (linhaRecurso.getCell(1).getData() == null) {
            Util.mensagemAlerta("Selecione um recurso para a conta!");
                return teclasRecurso.getStatusTabela();
        }
        
        //Atualizar o modelo, bloqueando a edicao da linha
        int indice = modeloRecurso.getRowIndex(linhaRecurso);
        // Only the model is updated here; writing to the database is done by the key handler's
        // salvar or by onSalvarRecurso.
        EddyTableModel.Row linha = modeloRecurso.getRow(indice);
        linha.setRowEditable(false);
        linha.setRowForeground(null);
        modeloRecurso.fireTableRowsUpdated(indice, indice);

        

        linhaRecurso = null;

        return StatusTabela.NAVEGACAO;
    } //</editor-fold>

    /**
     * Removes the selected row from the model only, after confirmation; the database is rewritten
     * afterwards by onRemoverRecurso.
     */
    private StatusTabela removerRecurso() {
        int linha = tabelaRecurso.getSelectedRow();
        if (linha == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return teclasRecurso.getStatusTabela();
        }

        if (Util.confirmado("Tem certeza que deseja remover o item selecionado?")) {
           
            // Emptying the table opens a new insert row at once.
            modeloRecurso.removeRow(linha);
            modeloRecurso.fireTableRowsDeleted(linha, linha);
            if (modeloRecurso.isEmpty()) {
                teclasRecurso.setStatusTabela(inserirRecurso());
            }
            
            linkAlterarRecurso.setEnabled(true);
            linkInserirRecurso.setEnabled(true);            
            linkCancelarRecurso.setEnabled(false);
            linkRemoverRecurso.setEnabled(true);
            linkSalvarRecurso.setEnabled(false);
            
            return teclasRecurso.getStatusTabela();
        } else {
            return teclasRecurso.getStatusTabela();
        }
    }

    /**
     * Opens the selected resource row for editing: snapshots its data, paints it, enables its
     * cells and switches links to edit mode.
     */
    private StatusTabela alterarRecurso() {
        if (tabelaRecurso.getSelectedRow() != -1) {
            tabelaRecurso.setEditingRow(tabelaRecurso.getSelectedRow());
            linhaRecurso = modeloRecurso.getRow(tabelaRecurso.getEditingRow());
            // The snapshot holds copies of the cell data, so restaurarLinhaRecurso can put the
            // values back after the user changes them.
            linhaOriginalRecurso = new EddyTableModel.Row(linhaRecurso.getCellCount());
            for (int i = 0; i < linhaRecurso.getCellCount(); i++) {
                linhaOriginalRecurso.setCellData(i, linhaRecurso.getCell(i).getData());
            }
            for (int i = 0; i <= 1; i++) {
                linhaRecurso.getCell(i).setForeground(CorTabela.CorInsercao);
            }
            int indice = modeloRecurso.getRowIndex(linhaRecurso);
            modeloRecurso.fireTableRowsUpdated(indice, indice);
            linhaRecurso.getCell(0).setEditable(true);
            linhaRecurso.getCell(1).setEditable(true);
            linkAlterarRecurso.setEnabled(false);
            linkInserirRecurso.setEnabled(false);
            linkRemoverRecurso.setEnabled(false);
            linkCancelarRecurso.setEnabled(true);
            linkSalvarRecurso.setEnabled(true);
            return StatusTabela.ALTERACAO;
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return teclasOrigem.getStatusTabela();
        }
    }

    /**
     * Cancel used outside the key handler, by gravarRecursos; it commits or drops the open editor
     * and then undoes the pending row.
     */
    private StatusTabela cancelarRecurso() {
        try {
            tabelaRecurso.getCellEditor().stopCellEditing();
        } catch (Exception ex) {
        }

        if (linhaRecurso != null) {
            tabelaRecurso.editCellAt(-1, -1);
            if (teclasRecurso.getStatusTabela() != StatusTabela.ALTERACAO) {
                int indice = modeloRecurso.getRowIndex(linhaRecurso);
                if (indice != -1) {
                    modeloRecurso.removeRow(indice);
                }
            } else {
                restaurarLinhaRecurso();
                modeloRecurso.fireTableDataChanged();
                linhaRecurso.setRowEditable(false);
                for (int i = 0; i <= 1; i++) {
                    linhaRecurso.getCell(i).setForeground(null);
                }
                int indice = modeloRecurso.getRowIndex(linhaRecurso);
                modeloRecurso.fireTableRowsUpdated(indice, indice);
            }

            linhaRecurso = null;
            
            if (modeloRecurso.getRowCount() == 0) {
                return inserirOrigem();
            }
        }
       return StatusTabela.NAVEGACAO;
    }

    /**
     * Appends a blank resource row at the end, selects it and enables its two cells for typing.
     */
    private StatusTabela inserirRecurso() {
        linhaRecurso = modeloRecurso.addRow();
        int indice = modeloRecurso.getRowIndex(linhaRecurso);
        
        // The new row is the last one; gravarRecursoAtual and existeRecurso read column 0 at this
        // index.
        indiceNovoRecurso = modeloRecurso.getRowCount()-1;
        for (int i = 0; i <= 1; i++) {
            linhaRecurso.getCell(i).setForeground(CorTabela.CorInsercao);
        }

        modeloRecurso.fireTableRowsInserted(indice, indice);
        tabelaRecurso.setRowSelectionInterval(indice, indice);
        tabelaRecurso.setEditingRow(indice);

        linhaRecurso.getCell(0).setEditable(true);
        linhaRecurso.getCell(1).setEditable(true);
        
        linkInserirRecurso.setEnabled(false);
        linkAlterarRecurso.setEnabled(false);
        linkRemoverRecurso.setEnabled(false);
        linkCancelarRecurso.setEnabled(true);
        linkSalvarRecurso.setEnabled(true);

        return StatusTabela.INSERCAO;
    }  
    
    /**
     * Rewrites all resource links of the account: deletes every CONTABIL_CONTA_RECURSO row for the
     * key, then inserts one row per table row, after any pending edit is cancelled.
     */
    private void gravarRecursos(){

        if (teclasRecurso.getStatusTabela() != StatusTabela.NAVEGACAO) {
            cancelarRecurso();
            
        }
        //excluir recursos
        String sql = "delete from CONTABIL_CONTA_RECURSO where ID_CONTA = " + chaveConta[0] + " and ID_ORGAO = " + chaveConta[1];
        // Because everything is deleted first, the database ends up holding exactly the resources
        // in the table.
        acesso.executarSQL(sql);
        
        //Gravar os recursos da conta
        for(int i =0; i < modeloRecurso.getRowCount(); i++){               
            
            // ID_RECURSO comes from column 0 and is quoted as text, unlike the origin links, which
            // insert a bare number.
            sql = 
                "insert into CONTABIL_CONTA_RECURSO (ID_CONTA, ID_ORGAO, ID_RECURSO, COMP_CADASTRO) " +
                "values ("+ chaveConta[0] +", "+ chaveConta[1] + ", "+Util.quotarStr(modeloRecurso.getRow(i).getCell(0).getData())+", "+AccountingDialogs.PeriodKey.month+")";

                acesso.executarSQL(sql);
            
        }
        
    }
    
    /**
     * Inserts the row at indiceNovoRecurso, locks it and, for an id not starting with "9", also
     * inserts its "9"-prefixed companion.
     */
    private void gravarRecursoAtual(){
        
        // Column 0 holds either the combo's getValor() or the typed text; it is used as text,
        // without numeric normalization.
        String recurso = modeloRecurso.getValueAt(indiceNovoRecurso, 0).toString();        
        
         String sql = 
            "insert into CONTABIL_CONTA_RECURSO (ID_CONTA, ID_ORGAO, ID_RECURSO, COMP_CADASTRO) " +
            "values ("+ chaveConta[0] +", "+ chaveConta[1] + ", "+Util.quotarStr(recurso)+", "+AccountingDialogs.PeriodKey.month+")";

            // Main link is written before the companion, so a failure on the companion leaves the
            // main link in place.
            acesso.executarSQL(sql);
            
            
            //Atualizar o modelo, bloqueando a edicao da linha gravada
            EddyTableModel.Row linha = modeloRecurso.getRow(indiceNovoRecurso);
            linha.setRowEditable(false);
            linha.setRowBackground(null);
            linha.setRowForeground(null);
            modeloRecurso.fireTableRowsUpdated(indiceNovoRecurso, indiceNovoRecurso);
            
        linkInserirRecurso.setEnabled(true);            
        linkAlterarRecurso.setEnabled(true);
        linkRemoverRecurso.setEnabled(true);
        linkCancelarRecurso.setEnabled(false);
        linkSalvarRecurso.setEnabled(false);
        
        
        // Se o recurso nao comeca com 9, grava tambem o recurso
        // correspondente com o prefixo 9
        if(! recurso.substring(0, 1).equals("9")){
            // The companion id is "9" plus characters 1 to 8 of the code: "012345678" gives
            // "12345678" and then "912345678". The code must be at least 9 characters long, or
            // substring throws.
            String codigo = recurso.substring(1, 9); 
            String sqlRecSuf = 
                    "insert into CONTABIL_CONTA_RECURSO (ID_CONTA, ID_ORGAO, ID_RECURSO, COMP_CADASTRO) " +
                    "values ("+ chaveConta[0] +", "+ chaveConta[1] + ", "+Util.quotarStr("9"+codigo)+", "+AccountingDialogs.PeriodKey.month+")";
            // Ids already starting with "9" skip this block, so no second companion is written for
            // them.
            acesso.executarSQL(sqlRecSuf);
        }
        
    }
    
    /**
     * True when CONTABIL_RECURSO has the "9"-prefixed companion of the new row's code, i.e. "9"
     * plus characters 1 to 8; "012345678" is checked as "912345678".
     */
    private boolean existeRecurso(){
        String codigo = modeloRecurso.getValueAt(indiceNovoRecurso, 0).toString();
        String sqlCodigo = codigo.substring(1, 9);
        String sql = "select CO.ID_RECURSO from CONTABIL_RECURSO CO\n" +
                    "where CO.ID_RECURSO = " + Util.quotarStr("9"+sqlCodigo);
        Vector v = acesso.getVector(sql);
        // Any returned row counts as a match; only an empty result gives false.
        if(v.size() != 0){
            return true;
        }else{
           return false;
        }
        
    }
    
    /**
     * Reloads the account's resource links from the database, ordered by id; the table is cleared
     * first so reloading after a save does not duplicate rows.
     */
    private void carregarRecursos(){
      modeloRecurso.clearRows();
      String sql = "select O.ID_RECURSO, O.NOME from CONTABIL_CONTA_RECURSO CO\n" +
                    "inner join CONTABIL_RECURSO O on O.ID_RECURSO = CO.ID_RECURSO\n" +
                    "where CO.ID_CONTA = " + chaveConta[0]+ " and CO.ID_ORGAO = " + chaveConta[1]+
                    " order by O.ID_RECURSO";
        for (Object[] linha : (Vector<Object[]>) acesso.getVector(sql)) {
            //Adicionar uma linha na tabela
            EddyTableModel.Row linhaModeloEsquerda = modeloRecurso.addRow();
              linhaModeloEsquerda.setCellData(0, linha[0]);
              // Column 1 is resolved from mapaRecursos by the id text; a linked resource not in
              // the NIVEL = 1 list gets a null name cell.
              linhaModeloEsquerda.setCellData(1, mapaRecursos.get(Util.extrairStr(linha[0])));
        }
    }
    
    /**
     * Limpa apenas a tela.
     */
    private void limparFormulario(){
        Util.limparCampos(panelConta); 
        Util.limparCampos(panelBoleto); 
        // Dropping the superclass key readies the form for the next record, as in the new-account
        // constructor.
        super.setChaveValor(null);

        comboSituacao.requestFocus();
        // Both link tables are emptied, whichever of the two tabs is visible.
        modeloOrigem.clearRows(true);
        modeloRecurso.clearRows(true);
        // Index 0 is the Conta tab, the first one added and never removed.
        abas.setSelectedIndex(0);
    }
    
    
    
    //<editor-fold defaultstate="collapsed" desc="INICIALIZAR COMPONENTES">
    private void inicializarComponentes() {
        // Builds every component, then lays out four tabs in this order: Conta, origins, resources
        // and Boleto; the constructors remove one of the two middle tabs afterwards.
        panelPrincipal = new JPanel();
        abas = new JTabbedPane();
        panelConta = new JPanel();
        labelNumero = new JLabel();
        labelDiscriminacao = new JLabel();
        campoDescricao = new JTextField();
        labelSituacao = new JLabel();
        comboSituacao = new JComboBox<>();
        campoCodigo = new EddyNumericField();
        labelBanco = new JLabel();
        comboBanco = new JComboBox<>();
        labelAgencia = new JLabel();
        campoAgencia = new JTextField();
        campoNumeroConta = new JTextField();
        labelNumeroConta = new JLabel();
        campoNomeAgencia = new JTextField();
        labelNomeAgencia = new JLabel();
        labelTipoConta = new JLabel();
        comboTipoConta = new JComboBox<>();
        comboContaCaixa = new JComboBox<>();
        labelContaCaixa = new JLabel();
        comboFonteRecurso = new JComboBox<>();
        labelFonteRecurso = new JLabel();
        campoGerente = new JTextField();
        comboPlano = new JComboBox<>();
        labelContaContabil = new JLabel();
        labelDigitoAgencia = new JLabel();
        campoDigitoAgencia = new JTextField();
        labelDigitoConta = new JLabel();
        campoDigitoConta = new JTextField();
        labelAssinatura = new JLabel();
        campoAssinatura = new JTextField();
        labelCargo = new JLabel();
        campoCargo = new JTextField();
        labelGerente = new JLabel();
        labelCnpj = new JLabel();
        comboCnpj = new JComboBox<>();
        campoConvenioFebraban = new EddyNumericField();
        labelCodConvenio = new JLabel();
        panelBotoes = new JPanel();
        botaoSalvar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvarNovo = new JButton();
        linkAjuda = new EddyLinkLabel();
        panelObn = new JPanel();
        campoContratoObn = new EddyFormattedTextField();
        labelContrato = new JLabel();
        checkConvenio = new JCheckBox();
        panelFontesOrigem = new JPanel();
        scrollOrigem = new JScrollPane();
        tabelaOrigem = new JTable();
        linkRemoverOrigem = new EddyLinkLabel();
        linkCancelarOrigem = new EddyLinkLabel();
        linkSalvarOrigem = new EddyLinkLabel();
        linkInserirOrigem = new EddyLinkLabel();
        panelFontesRecurso = new JPanel();
        scrollRecurso = new JScrollPane();
        tabelaRecurso = new JTable();
        linkRemoverRecurso = new EddyLinkLabel();
        linkCancelarRecurso = new EddyLinkLabel();
        linkSalvarRecurso = new EddyLinkLabel();
        linkAlterarRecurso = new EddyLinkLabel();
        linkInserirRecurso = new EddyLinkLabel();
        panelBoleto = new JPanel();
        labelCorpoBoleto = new JLabel();
        scrollCorpoBoleto = new JScrollPane();
        areaCorpoBoleto = new JTextArea();
        labelLocalPagamento = new JLabel();
        campoLocalPagamento = new JTextField();
        labelCarteira = new JLabel();
        campoCarteira = new JTextField();
        campoEspecie = new JTextField();
        labelEspecie = new JLabel();

        setBackground(new Color(255, 255, 255));
        // Focus that reaches the form itself is passed on to comboSituacao, the first editable
        // field.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                focarSituacao(evt);
            }
        });
        setLayout(new BorderLayout());

        panelPrincipal.setBackground(new Color(255, 255, 255));
        panelPrincipal.setPreferredSize(new Dimension(800, 698));
        panelPrincipal.setLayout(new BorderLayout());

        abas.setForeground(new Color(102, 102, 102));
        abas.setFont(new Font("SansSerif", 0, 11));
        abas.setPreferredSize(new Dimension(750, 654));

        panelConta.setBackground(new Color(255, 255, 255));
        panelConta.setAutoscrolls(true);

        labelNumero.setFont(new Font("Dialog", 0, 11));
        labelNumero.setText("Número:");

        labelDiscriminacao.setText("Discriminação:");

        campoDescricao.setFont(new Font("SansSerif", 0, 12));
        // Field names are column names, like the ATIVO and NUMERO used by the SQL in this class;
        // unnamed fields, such as campoCodigo, are handled by hand.
        campoDescricao.setName("NOME");
        campoDescricao.setPreferredSize(new Dimension(69, 21));

        labelSituacao.setFont(new Font("Dialog", 0, 11));
        labelSituacao.setText("Situação Conta:");

        comboSituacao.setBackground(new Color(254, 254, 254));
        comboSituacao.setFont(new Font("SansSerif", 0, 12));
        comboSituacao.setName("ATIVO");

        // The code field is read-only with an empty name; inserirValoresCampos writes
        // chaveConta[0] into it.
        campoCodigo.setEditable(false);
        campoCodigo.setDecimalFormat("");
        campoCodigo.setFont(new Font("SansSerif", 0, 12));
        campoCodigo.setIntegerOnly(true);
        campoCodigo.setName("");

        labelBanco.setFont(new Font("Dialog", 1, 11));
        labelBanco.setForeground(new Color(255, 0, 0));
        labelBanco.setText("Banco:");

        comboBanco.setBackground(new Color(254, 254, 254));
        comboBanco.setFont(new Font("SansSerif", 0, 12));
        comboBanco.setForeground(new Color(255, 0, 0));
        // Selecting a bank triggers onAcaoVazia, which does nothing.
        comboBanco.setName("ID_BANCO");
        comboBanco.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onAcaoVazia(evt);
            }
        });

        labelAgencia.setFont(new Font("Dialog", 0, 11));
        labelAgencia.setText("Agência:");

        campoAgencia.setFont(new Font("SansSerif", 0, 12));
        campoAgencia.setName("AGENCIA");
        campoAgencia.setPreferredSize(new Dimension(69, 21));

        campoNumeroConta.setFont(new Font("SansSerif", 0, 12));
        campoNumeroConta.setName("NUMERO");
        campoNumeroConta.setPreferredSize(new Dimension(69, 21));

        labelNumeroConta.setFont(new Font("Dialog", 0, 11));
        labelNumeroConta.setText("Número conta:");

        campoNomeAgencia.setFont(new Font("SansSerif", 0, 12));
        campoNomeAgencia.setName("AGENCIA_NOME");
        campoNomeAgencia.setPreferredSize(new Dimension(69, 21));

        labelNomeAgencia.setFont(new Font("Dialog", 0, 11));
        labelNomeAgencia.setText("Nome agência:");

        labelTipoConta.setText("Tipo de conta:");

        comboTipoConta.setBackground(new Color(254, 254, 254));
        comboTipoConta.setFont(new Font("SansSerif", 0, 12));
        comboTipoConta.setName("TIPO_CONTA");

        comboContaCaixa.setBackground(new Color(254, 254, 254));
        comboContaCaixa.setFont(new Font("SansSerif", 0, 12));
        comboContaCaixa.setName("ID_CAIXA");

        labelContaCaixa.setFont(new Font("Dialog", 0, 11));
        labelContaCaixa.setText("Conta caixa:");

        comboFonteRecurso.setBackground(new Color(254, 254, 254));
        comboFonteRecurso.setFont(new Font("SansSerif", 0, 12));
        comboFonteRecurso.setName("ID_RECURSO");

        labelFonteRecurso.setFont(new Font("Dialog", 0, 11));
        labelFonteRecurso.setText("Fonte recurso:");

        campoGerente.setFont(new Font("SansSerif", 0, 12));
        campoGerente.setName("GERENTE");
        campoGerente.setPreferredSize(new Dimension(69, 21));

        comboPlano.setBackground(new Color(254, 254, 254));
        comboPlano.setFont(new Font("SansSerif", 0, 12));
        comboPlano.setForeground(new Color(0, 0, 255));
        comboPlano.setName("ID_REGPLANO");

        labelContaContabil.setFont(new Font("Dialog", 1, 11));
        labelContaContabil.setForeground(new Color(0, 0, 255));
        labelContaContabil.setText("Conta Contábil:");

        labelDigitoAgencia.setFont(new Font("Dialog", 0, 11));
        labelDigitoAgencia.setText("Dígito agência:");

        campoDigitoAgencia.setFont(new Font("SansSerif", 0, 12));
        campoDigitoAgencia.setName("DIGITO_AGENCIA");
        campoDigitoAgencia.setPreferredSize(new Dimension(69, 21));
        // Both digit fields select their whole text on focus, so typing replaces the old digit.
        campoDigitoAgencia.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                selecionarDigitoAgencia(evt);
            }
        });

        labelDigitoConta.setFont(new Font("Dialog", 0, 11));
        labelDigitoConta.setText("Dígito conta:");

        campoDigitoConta.setFont(new Font("SansSerif", 0, 12));
        campoDigitoConta.setName("DIGITO_CONTA");
        campoDigitoConta.setPreferredSize(new Dimension(69, 21));
        campoDigitoConta.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                selecionarDigitoConta(evt);
            }
        });

        labelAssinatura.setFont(new Font("Dialog", 0, 11));
        labelAssinatura.setText("Assinatura:");

        campoAssinatura.setFont(new Font("SansSerif", 0, 12));
        campoAssinatura.setName("ASSINATURA");
        campoAssinatura.setPreferredSize(new Dimension(69, 21));

        labelCargo.setFont(new Font("Dialog", 0, 11));
        labelCargo.setText("Cargo:");

        campoCargo.setFont(new Font("SansSerif", 0, 12));
        campoCargo.setName("CARGO");
        campoCargo.setPreferredSize(new Dimension(69, 21));

        labelGerente.setFont(new Font("Dialog", 0, 11));
        labelGerente.setText("Gerente:");

        labelCnpj.setFont(new Font("Dialog", 0, 11));
        labelCnpj.setText("CNPJ:");

        comboCnpj.setBackground(new Color(254, 254, 254));
        comboCnpj.setFont(new Font("SansSerif", 0, 12));
        comboCnpj.setName("ID_CONTA_CNPJ");

        campoConvenioFebraban.setDecimalFormat("");
        campoConvenioFebraban.setFont(new Font("SansSerif", 0, 12));
        campoConvenioFebraban.setIntegerOnly(true);
        campoConvenioFebraban.setName("COD_CONVENIO_FEBRABAN");

        labelCodConvenio.setFont(new Font("Dialog", 0, 11));
        labelCodConvenio.setText("Cód. convênio OP:");

        panelBotoes.setBackground(new Color(255, 255, 255));

        botaoSalvar.setBackground(new Color(204, 204, 204));
        botaoSalvar.setFont(new Font("Dialog", 0, 12));
        // Mnemonics F, C and O give keyboard shortcuts for Salvar, Cancelar and Salvar & Novo.
        botaoSalvar.setMnemonic('F');
        botaoSalvar.setText("Salvar");
        botaoSalvar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSalvar(evt);
            }
        });

        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Dialog", 0, 12));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setLabel("Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });

        botaoSalvarNovo.setBackground(new Color(0, 153, 51));
        botaoSalvarNovo.setFont(new Font("Dialog", 1, 12));
        botaoSalvarNovo.setForeground(new Color(255, 255, 255));
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        botaoSalvarNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSalvarNovo(evt);
            }
        });

        linkAjuda.setBackground(new Color(255, 255, 255));
        linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        linkAjuda.setText("Ajuda");
        linkAjuda.setFont(new Font("Dialog", 0, 11));
        linkAjuda.setName("");
        linkAjuda.setOpaque(false);
        linkAjuda.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onAjuda(evt);
            }
        });

        GroupLayout panelBotoesLayout = new GroupLayout(panelBotoes);
        panelBotoes.setLayout(panelBotoesLayout);
        panelBotoesLayout.setHorizontalGroup(panelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelBotoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(botaoSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoSalvar, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 409, Short.MAX_VALUE)
                .add(linkAjuda, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        panelBotoesLayout.setVerticalGroup(panelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelBotoesLayout.createSequentialGroup()
                .add(12, 12, 12)
                .add(linkAjuda, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(panelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(botaoSalvarNovo)
                .add(panelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvar, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                    .add(botaoCancelar))
            )
        );

        panelObn.setBackground(new Color(255, 255, 255));
        panelObn.setBorder(BorderFactory.createTitledBorder("OBN"));

        campoContratoObn.setFont(new Font("Dialog", 0, 11));
        campoContratoObn.setMask("#########");
        campoContratoObn.setName("CONTRATO_OBN");
        campoContratoObn.setPreferredSize(new Dimension(116, 22));

        labelContrato.setFont(new Font("Dialog", 0, 11));
        labelContrato.setText("Cód. contrato:");

        checkConvenio.setBackground(new Color(255, 255, 255));
        checkConvenio.setFont(new Font("Dialog", 0, 11));
        checkConvenio.setText("Conta de convênio");
        // Besides its name, the checkbox is written in camposExtrasSalvar and read in
        // inserirValoresCampos.
        checkConvenio.setName("CONVENIO_OBN");

        GroupLayout panelObnLayout = new GroupLayout(panelObn);
        panelObn.setLayout(panelObnLayout);
        panelObnLayout.setHorizontalGroup(panelObnLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelObnLayout.createSequentialGroup()
                .addContainerGap()
                .add(labelContrato)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoContratoObn, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(checkConvenio)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelObnLayout.setVerticalGroup(panelObnLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelObnLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(campoContratoObn, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(labelContrato)
                .add(checkConvenio))
        );

        // The account panel stacks one label and field row per item, then the convenio field, the
        // OBN panel and the button bar at the bottom.
        GroupLayout panelContaLayout = new GroupLayout(panelConta);
        panelConta.setLayout(panelContaLayout);
        panelContaLayout.setHorizontalGroup(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelContaLayout.createSequentialGroup()
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelBotoes, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(panelContaLayout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(GroupLayout.LEADING, panelContaLayout.createSequentialGroup()
                            .addContainerGap()
                            .add(panelObn, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
                        .add(GroupLayout.LEADING, panelContaLayout.createSequentialGroup()
                            .add(13, 13, 13)
                            .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(labelNumero)
                                .add(labelSituacao)
                                .add(labelBanco)
                                .add(labelDiscriminacao)
                                .add(labelAgencia)
                                .add(labelNomeAgencia)
                                .add(labelNumeroConta)
                                .add(labelTipoConta)
                                .add(labelContaContabil)
                                .add(labelContaCaixa)
                                .add(labelFonteRecurso)
                                .add(labelGerente)
                                .add(labelAssinatura)
                                .add(labelCnpj)
                                .add(labelCodConvenio))
                            .add(8, 8, 8)
                            .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(campoGerente, GroupLayout.PREFERRED_SIZE, 682, GroupLayout.PREFERRED_SIZE)
                                .add(comboPlano, GroupLayout.PREFERRED_SIZE, 682, GroupLayout.PREFERRED_SIZE)
                                .add(comboContaCaixa, GroupLayout.PREFERRED_SIZE, 682, GroupLayout.PREFERRED_SIZE)
                                .add(comboFonteRecurso, GroupLayout.PREFERRED_SIZE, 682, GroupLayout.PREFERRED_SIZE)
                                .add(comboSituacao, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                                .add(campoDescricao, GroupLayout.PREFERRED_SIZE, 682, GroupLayout.PREFERRED_SIZE)
                                .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                                .add(panelContaLayout.createSequentialGroup()
                                    .add(campoAssinatura, GroupLayout.PREFERRED_SIZE, 221, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(labelCargo)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(campoCargo, GroupLayout.PREFERRED_SIZE, 421, GroupLayout.PREFERRED_SIZE))
                                .add(panelContaLayout.createSequentialGroup()
                                    .add(campoNumeroConta, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(labelDigitoConta)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(campoDigitoConta, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                .add(panelContaLayout.createSequentialGroup()
                                    .add(campoAgencia, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(labelDigitoAgencia)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(campoDigitoAgencia, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                .add(comboCnpj, GroupLayout.PREFERRED_SIZE, 682, GroupLayout.PREFERRED_SIZE)
                                .add(comboBanco, GroupLayout.PREFERRED_SIZE, 682, GroupLayout.PREFERRED_SIZE)
                                .add(comboTipoConta, GroupLayout.PREFERRED_SIZE, 682, GroupLayout.PREFERRED_SIZE)
                                .add(campoNomeAgencia, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                                .add(campoConvenioFebraban, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelContaLayout.setVerticalGroup(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelContaLayout.createSequentialGroup()
                .add(11, 11, 11)
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelContaLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(labelNumero))
                    .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelContaLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(labelSituacao))
                    .add(comboSituacao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelContaLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(labelBanco))
                    .add(comboBanco, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelContaLayout.createSequentialGroup()
                        .add(8, 8, 8)
                        .add(labelDiscriminacao))
                    .add(campoDescricao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelContaLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(campoAgencia, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(labelDigitoAgencia)
                        .add(campoDigitoAgencia, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .add(panelContaLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(labelAgencia)))
                .add(6, 6, 6)
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelContaLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(labelNomeAgencia))
                    .add(campoNomeAgencia, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelContaLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(campoNumeroConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(labelDigitoConta)
                        .add(campoDigitoConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .add(panelContaLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(labelNumeroConta)))
                .add(6, 6, 6)
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelContaLayout.createSequentialGroup()
                        .add(8, 8, 8)
                        .add(labelTipoConta))
                    .add(comboTipoConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelContaLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(labelContaContabil))
                    .add(comboPlano, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelContaLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(labelContaCaixa))
                    .add(comboContaCaixa, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelContaLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(labelFonteRecurso))
                    .add(comboFonteRecurso, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(7, 7, 7)
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelContaLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(labelGerente))
                    .add(campoGerente, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6)
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelContaLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(campoAssinatura, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(labelCargo)
                        .add(campoCargo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .add(panelContaLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(labelAssinatura)))
                .add(6, 6, 6)
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelContaLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(labelCnpj))
                    .add(comboCnpj, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(11, 11, 11)
                .add(panelContaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(campoConvenioFebraban, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(panelContaLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(labelCodConvenio)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelObn, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelBotoes, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(16, Short.MAX_VALUE))
        );

        // Tab 0; aplicar saves this panel first.
        abas.addTab("Conta", panelConta);

        panelFontesOrigem.setBackground(new Color(255, 255, 255));
        panelFontesOrigem.setPreferredSize(new Dimension(800, 600));

        tabelaOrigem.setFont(new Font("Dialog", 0, 11));
        // Empty model set while building; configurarTabelaOrigem replaces it with modeloOrigem.
        tabelaOrigem.setModel(new DefaultTableModel(
            new Object[][] {

            },
            new String [] {

            }
        ));
        tabelaOrigem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onCliqueTabelaOrigem(evt);
            }
        });
        scrollOrigem.setViewportView(tabelaOrigem);

        linkRemoverOrigem.setBackground(new Color(255, 255, 255));
        linkRemoverOrigem.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        linkRemoverOrigem.setText("Remover");
        linkRemoverOrigem.setFont(new Font("Dialog", 0, 11));
        linkRemoverOrigem.setName("");
        linkRemoverOrigem.setOpaque(false);
        linkRemoverOrigem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onRemoverOrigem(evt);
            }
        });

        linkCancelarOrigem.setBackground(new Color(255, 255, 255));
        linkCancelarOrigem.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        linkCancelarOrigem.setText("Cancelar");
        linkCancelarOrigem.setFont(new Font("Dialog", 0, 11));
        linkCancelarOrigem.setName("");
        linkCancelarOrigem.setOpaque(false);
        linkCancelarOrigem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onCancelarOrigem(evt);
            }
        });

        linkSalvarOrigem.setBackground(new Color(255, 255, 255));
        linkSalvarOrigem.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        linkSalvarOrigem.setText("Salvar");
        linkSalvarOrigem.setFont(new Font("Dialog", 0, 11));
        linkSalvarOrigem.setName("");
        linkSalvarOrigem.setOpaque(false);
        linkSalvarOrigem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onSalvarOrigem(evt);
            }
        });

        linkInserirOrigem.setBackground(new Color(255, 255, 255));
        linkInserirOrigem.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        linkInserirOrigem.setText("Inserir");
        linkInserirOrigem.setFont(new Font("Dialog", 0, 11));
        linkInserirOrigem.setName("");
        linkInserirOrigem.setOpaque(false);
        linkInserirOrigem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onInserirOrigem(evt);
            }
        });

        GroupLayout panelFontesOrigemLayout = new GroupLayout(panelFontesOrigem);
        panelFontesOrigem.setLayout(panelFontesOrigemLayout);
        panelFontesOrigemLayout.setHorizontalGroup(panelFontesOrigemLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panelFontesOrigemLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelFontesOrigemLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, scrollOrigem, GroupLayout.DEFAULT_SIZE, 790, Short.MAX_VALUE)
                    .add(panelFontesOrigemLayout.createSequentialGroup()
                        .add(linkInserirOrigem, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkSalvarOrigem, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkCancelarOrigem, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkRemoverOrigem, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        panelFontesOrigemLayout.setVerticalGroup(panelFontesOrigemLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panelFontesOrigemLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrollOrigem, GroupLayout.DEFAULT_SIZE, 595, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelFontesOrigemLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(linkRemoverOrigem, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(linkCancelarOrigem, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(linkSalvarOrigem, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(linkInserirOrigem, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Tab kept only when the AccountingDialogs flag checked in the constructors is true.
        abas.addTab("Fontes de origem - GALVITO", panelFontesOrigem);

        panelFontesRecurso.setBackground(new Color(255, 255, 255));
        panelFontesRecurso.setPreferredSize(new Dimension(800, 600));

        tabelaRecurso.setFont(new Font("Dialog", 0, 11));
        tabelaRecurso.setModel(new DefaultTableModel(
            new Object[][] {

            },
            new String [] {

            }
        ));
        tabelaRecurso.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onCliqueTabelaRecurso(evt);
            }
        });
        scrollRecurso.setViewportView(tabelaRecurso);

        linkRemoverRecurso.setBackground(new Color(255, 255, 255));
        linkRemoverRecurso.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        linkRemoverRecurso.setText("Remover");
        linkRemoverRecurso.setFont(new Font("Dialog", 0, 11));
        linkRemoverRecurso.setName("");
        linkRemoverRecurso.setOpaque(false);
        linkRemoverRecurso.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onRemoverRecurso(evt);
            }
        });

        linkCancelarRecurso.setBackground(new Color(255, 255, 255));
        linkCancelarRecurso.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        linkCancelarRecurso.setText("Cancelar");
        linkCancelarRecurso.setFont(new Font("Dialog", 0, 11));
        linkCancelarRecurso.setName("");
        linkCancelarRecurso.setOpaque(false);
        linkCancelarRecurso.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onCancelarRecurso(evt);
            }
        });

        linkSalvarRecurso.setBackground(new Color(255, 255, 255));
        linkSalvarRecurso.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        linkSalvarRecurso.setText("Salvar");
        linkSalvarRecurso.setFont(new Font("Dialog", 0, 11));
        linkSalvarRecurso.setName("");
        linkSalvarRecurso.setOpaque(false);
        linkSalvarRecurso.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onSalvarRecurso(evt);
            }
        });

        linkAlterarRecurso.setBackground(new Color(255, 255, 255));
        linkAlterarRecurso.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        linkAlterarRecurso.setText("Alterar");
        linkAlterarRecurso.setFont(new Font("Dialog", 0, 11));
        linkAlterarRecurso.setName("");
        linkAlterarRecurso.setOpaque(false);
        linkAlterarRecurso.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onAlterarRecurso(evt);
            }
        });

        linkInserirRecurso.setBackground(new Color(255, 255, 255));
        linkInserirRecurso.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        linkInserirRecurso.setText("Inserir");
        linkInserirRecurso.setFont(new Font("Dialog", 0, 11));
        linkInserirRecurso.setName("");
        linkInserirRecurso.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onInserirRecurso(evt);
            }
        });

        GroupLayout panelFontesRecursoLayout = new GroupLayout(panelFontesRecurso);
        panelFontesRecurso.setLayout(panelFontesRecursoLayout);
        panelFontesRecursoLayout.setHorizontalGroup(panelFontesRecursoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panelFontesRecursoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelFontesRecursoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, scrollRecurso, GroupLayout.DEFAULT_SIZE, 790, Short.MAX_VALUE)
                    .add(panelFontesRecursoLayout.createSequentialGroup()
                        .add(linkInserirRecurso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkAlterarRecurso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkSalvarRecurso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkCancelarRecurso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(linkRemoverRecurso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        panelFontesRecursoLayout.setVerticalGroup(panelFontesRecursoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panelFontesRecursoLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrollRecurso, GroupLayout.DEFAULT_SIZE, 595, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelFontesRecursoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(linkRemoverRecurso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(linkCancelarRecurso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(linkSalvarRecurso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(linkAlterarRecurso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(linkInserirRecurso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Tab kept only when that same flag is false.
        abas.addTab("Fontes de recurso - SYRIRIA", panelFontesRecurso);

        panelBoleto.setBackground(new Color(255, 255, 255));
        panelBoleto.setPreferredSize(new Dimension(800, 600));

        labelCorpoBoleto.setFont(new Font("Dialog", 0, 11));
        labelCorpoBoleto.setText("Corpo do boleto:");

        scrollCorpoBoleto.setFont(new Font("Dialog", 0, 11));

        areaCorpoBoleto.setColumns(20);
        areaCorpoBoleto.setRows(5);
        areaCorpoBoleto.setName("CORPO_BOLETO");
        scrollCorpoBoleto.setViewportView(areaCorpoBoleto);

        labelLocalPagamento.setFont(new Font("Dialog", 0, 11));
        labelLocalPagamento.setText("Local de pagamento:");

        campoLocalPagamento.setFont(new Font("SansSerif", 0, 12));
        campoLocalPagamento.setName("BOLETO_LOCAL_PAGTO1");
        campoLocalPagamento.setPreferredSize(new Dimension(69, 21));

        labelCarteira.setFont(new Font("Dialog", 0, 11));
        labelCarteira.setText("Carteira:");

        campoCarteira.setFont(new Font("SansSerif", 0, 12));
        campoCarteira.setName("BOLETO_CARTEIRA");
        campoCarteira.setPreferredSize(new Dimension(69, 21));

        campoEspecie.setFont(new Font("SansSerif", 0, 12));
        campoEspecie.setName("BOLETO_ESPECIE_DOCUMENTO");
        campoEspecie.setPreferredSize(new Dimension(69, 21));

        labelEspecie.setFont(new Font("Dialog", 0, 11));
        labelEspecie.setText("Espécie documento:");

        GroupLayout panelBoletoLayout = new GroupLayout(panelBoleto);
        panelBoleto.setLayout(panelBoletoLayout);
        panelBoletoLayout.setHorizontalGroup(panelBoletoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelBoletoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelBoletoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(campoLocalPagamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(scrollCorpoBoleto)
                    .add(panelBoletoLayout.createSequentialGroup()
                        .add(panelBoletoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(labelCorpoBoleto)
                            .add(labelLocalPagamento)
                            .add(panelBoletoLayout.createSequentialGroup()
                                .add(panelBoletoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(labelEspecie)
                                    .add(labelCarteira))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(panelBoletoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(campoCarteira, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                                    .add(campoEspecie, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE))))
                        .add(0, 570, Short.MAX_VALUE)))
                .addContainerGap())
        );
        panelBoletoLayout.setVerticalGroup(panelBoletoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelBoletoLayout.createSequentialGroup()
                .addContainerGap()
                .add(labelCorpoBoleto)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollCorpoBoleto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelLocalPagamento)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoLocalPagamento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelBoletoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoCarteira, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(labelCarteira))
                .add(18, 18, 18)
                .add(panelBoletoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(labelEspecie)
                    .add(campoEspecie, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(376, Short.MAX_VALUE))
        );

        // Last tab; its fields are saved in aplicar's second pass.
        abas.addTab("Boleto", panelBoleto);

        panelPrincipal.add(abas, BorderLayout.CENTER);

        add(panelPrincipal, BorderLayout.CENTER);
    }// </editor-fold>                        

    
    /**
     * The link handlers go through the ModeloTeclas invocar methods, so clicks and keys follow the
     * same status logic.
     */
    private void onInserirOrigem(MouseEvent evt) {                                         
        teclasOrigem.invocarInserir();
    }                                        

    private void onSalvarOrigem(MouseEvent evt) {                                        
        teclasOrigem.invocarSalvar();
    }                                       

    private void onCancelarOrigem(MouseEvent evt) {                                          
        teclasOrigem.invocarCancelar();
    }                                         

    private void onRemoverOrigem(MouseEvent evt) {                                         
        teclasOrigem.invocarRemover();
    }                                        

    private void onCliqueTabelaOrigem(MouseEvent evt) {                                      
    }                                     

    /**
     * Target of the form-level focus listener.
     */
    private void focarSituacao(FocusEvent evt) {                               
       comboSituacao.requestFocus();
    }                              

    /**
     * Saves and, on success, clears the form for another account; on failure it shows the
     * superclass's last error message, if one was set.
     */
    private void onSalvarNovo(ActionEvent evt) {                                     
        if(aplicar()){
            limparFormulario();
        }else{
            if(this.getUltimaMsgErro() != null){
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }                                    

    private void onCancelar(ActionEvent evt) {                                      
        fechar();
    }                                     

    /**
     * Saves and closes on success; on failure the form stays open and the last error, if any, is
     * shown.
     */
    private void onSalvar(ActionEvent evt) {                                    
        if(aplicar())
            fechar();
        else
            if(this.getUltimaMsgErro() != null){
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
    }                                   

    private void selecionarDigitoAgencia(FocusEvent evt) {                                         
           campoDigitoAgencia.selectAll();
    }                                        

    private void selecionarDigitoConta(FocusEvent evt) {                                       
            campoDigitoConta.selectAll();
    }                                      

    private void onCliqueTabelaRecurso(MouseEvent evt) {                                       
    }                                      

    /**
     * The full link set is rewritten from the table right after removal. This also happens when
     * the confirmation was declined, in which case the same set is written back. A new account has
     * no key yet; aposInserir writes its rows once it is saved.
     */
    private void onRemoverRecurso(MouseEvent evt) {                                          
       teclasRecurso.invocarRemover();
       if (!isInsercao())
           gravarRecursos();
    }                                         

    private void onCancelarRecurso(MouseEvent evt) {                                           
       teclasRecurso.invocarCancelar();
    }                                          

    /**
     * Saves the resource row being typed. For a new account, or an altered row, it goes through the
     * table's normal save. For a row inserted in an existing account, it writes the row only if the
     * "9"-prefixed companion resource exists, and then reloads the table from the database. The
     * code in column 0 must then have at least 9 characters, or the substring throws. Example:
     * "012345678" produces the alert text '912345678' when the companion is missing.
     */
    private void onSalvarRecurso(MouseEvent evt) { 
        // salva o recurso
        if(isInsercao() || teclasRecurso.getStatusTabela() == StatusTabela.ALTERACAO){
        // Goes through the key handler's salvar, which validates and then writes an altered set or
        // a new row for an existing account.
        teclasRecurso.invocarSalvar();
        }else{
            // recurso digitado
            String recurso = modeloRecurso.getValueAt(indiceNovoRecurso, 0).toString().substring(1, 9);
            // na alteracao, so grava se o recurso com prefixo 9 correspondente
            // estiver cadastrado
            if(existeRecurso()){
                // The companion exists, so the row is written, its companion too when needed, and
                // the table is reloaded from the database.
                gravarRecursoAtual();
                // atualiza a tabela
                carregarRecursos();
            }else{
                // The code is not written; the alert names the companion resource that has to be
                // registered first.
                Util.mensagemAlerta("Cadastre o recurso : " + Util.quotarStr("9"+recurso));
            }
        }
    }                                         

    private void onAlterarRecurso(MouseEvent evt) {                                          
        teclasRecurso.invocarAlterar();
    }                                         

    private void onInserirRecurso(MouseEvent evt) {                                          
        teclasRecurso.invocarInserir();
    }                                         

    private void onAjuda(MouseEvent evt) {                                     
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Contas Bancárias");
    }                                    

    /**
     * Target of comboBanco's action listener; it has no effect.
     */
    private void onAcaoVazia(ActionEvent evt) {                                     
    }                                    

    /**
     * @return the callback
     */
    public Callback getCallback() {
        // Read by fechar, which calls acao() on it before the form is hidden.
        return callback;
    }

    /**
     * @param callback the callback to set
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
                      
    
    
               
    private JButton botaoCancelar;
    private JButton botaoSalvarNovo;
    private JButton botaoSalvar;
    private JCheckBox checkConvenio;
    private JComboBox comboCnpj;
    private JLabel labelContrato;
    private JLabel labelNumero;
    private JLabel labelDiscriminacao;
    private JLabel labelSituacao;
    private JLabel labelBanco;
    private JLabel labelAgencia;
    private JLabel labelNumeroConta;
    private JLabel labelNomeAgencia;
    private JLabel labelTipoConta;
    private JLabel labelContaCaixa;
    private JLabel labelFonteRecurso;
    private JLabel labelContaContabil;
    private JLabel labelDigitoAgencia;
    private JLabel labelDigitoConta;
    private JLabel labelAssinatura;
    private JLabel labelCargo;
    private JLabel labelCorpoBoleto;
    private JLabel labelLocalPagamento;
    private JLabel labelCarteira;
    private JLabel labelEspecie;
    private JLabel labelGerente;
    private JLabel labelCnpj;
    private JLabel labelCodConvenio;
    private JPanel panelBotoes;
    private JPanel panelObn;
    /**
     * Root of aplicar's first pass and of the first inserirValoresCampos call when editing.
     */
    private JPanel panelConta;
    /**
     * Only one of these two tab panels stays in abas, depending on the flag the constructors
     * check.
     */
    private JPanel panelFontesOrigem;
    private JPanel panelFontesRecurso;
    private JPanel panelPrincipal;
    private JPanel panelBoleto;
    private JTabbedPane abas;
    private JTable tabelaOrigem;
    private JTable tabelaRecurso;
    private JTextField campoAgencia;
    private JTextField campoNomeAgencia;
    private JTextField campoAssinatura;
    private JTextField campoCargo;
    private JTextField campoNumeroConta;
    /**
     * Its name switches between ID_REGPLANO and ID_REGPLANO13 by exercicio in both constructors.
     */
    private JComboBox comboPlano;
    private JComboBox comboFonteRecurso;
    /**
     * Index 1 is INATIVA; salvar and aposAlterar compare the selected index, not the stored code.
     */
    private JComboBox comboSituacao;
    private JComboBox comboTipoConta;
    private JComboBox comboContaCaixa;
    private JComboBox comboBanco;
    private EddyNumericField campoCodigo;    
    private EddyNumericField campoConvenioFebraban;
    private JTextField campoDigitoAgencia;
    private JTextField campoDigitoConta;
    private JTextField campoGerente;
    private JTextField campoDescricao;
    private JTextField campoLocalPagamento;
    private JTextField campoCarteira;
    private JTextField campoEspecie;
    private EddyFormattedTextField campoContratoObn;
    private JTextArea areaCorpoBoleto;
    /**
     * The link labels are public, while every other component here is private.
     */
    public EddyLinkLabel linkAjuda;
    public EddyLinkLabel linkAlterarRecurso;
    public EddyLinkLabel linkCancelarOrigem;
    public EddyLinkLabel linkCancelarRecurso;
    public EddyLinkLabel linkInserirOrigem;
    public EddyLinkLabel linkInserirRecurso;
    public EddyLinkLabel linkRemoverOrigem;
    public EddyLinkLabel linkRemoverRecurso;
    public EddyLinkLabel linkSalvarOrigem;
    public EddyLinkLabel linkSalvarRecurso;
    private JScrollPane scrollOrigem;
    private JScrollPane scrollCorpoBoleto;
    private JScrollPane scrollRecurso;
}
