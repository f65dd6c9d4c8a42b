/*
 * Builds and drives a Swing form for one row of CONTABIL_OBRA, keyed by ID_OBRA, ID_EXERCICIO and
 * ID_ORGAO and run through the ModeloCadastro base class. The constructors without a key open the
 * form for a new row and fill in the number from proximoIdObra. The keyed constructor loads an
 * existing row, reformats its number and reads TIPO_PATRIMONIO into the checkbox. On save, salvar
 * checks the inputs, camposExtrasInserir and camposExtrasSalvar add values that have no component,
 * and antesInserir passes the number to an optional listener. The footer buttons call aplicar and
 * then novo or fechar, and fechar hands control back through the aoFechar callback.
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
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The key column order given to super here (ID_OBRA, ID_EXERCICIO, ID_ORGAO) is the order in which
 * chaveOriginal is indexed in validarIdObra and carregarPatrimonio.
 */
public class ObraCadastro extends ModeloCadastro {

    // campos auxiliares
    private Acesso acesso;
    /**
     * Run by fechar, so the code that opened the form decides what closing means; when it is null,
     * closing does nothing here.
     */
    private Callback aoFechar;
    /**
     * Optional; only the two-argument constructor sets it, and antesInserir skips the call when it
     * is null.
     */
    private AntesInserirListener idListener;
    /**
     * Key of the row being edited, in the same order as the key columns passed to super. Only the
     * keyed constructor sets it, so it stays null in insert mode.
     */
    private String[] chaveOriginal;

    // definicao interna dos campos de edicao
    private JButton botaoCancelar;
    private JButton botaoSalvarNovo;
    private JButton botaoSalvarFechar;
    /**
     * Not tied to a named column like the other inputs: its value is written through
     * camposExtrasSalvar and read back by carregarPatrimonio.
     */
    private JCheckBox checkPatrimonio;
    private JLabel labelNumero;
    private JLabel labelSucinta;
    private JLabel labelLocalizacao;
    private JLabel labelTipoObra;
    private JLabel labelValor;
    private JLabel labelSituacao;
    private JLabel labelResponsavel;
    private JLabel labelTipo;
    private JLabel labelFonte;
    private JLabel labelObservacao;
    private JLabel labelTitulo;
    private JScrollPane scrollObservacao;
    private JSeparator separadorRodape;
    private JSeparator separadorTopo;
    private JTextArea areaObservacao;
    /**
     * Public, like campoIdObra, so code outside the class can reach these two components directly.
     */
    public EddyLinkLabel linkAjuda;
    private JLabel labelCategoria;
    private JLabel labelConclusao;
    private JLabel labelInicio;
    private JLabel labelPrevisao;
    private JPanel painelRodape;
    private JPanel painelCentro;
    private JPanel painelFormulario;
    private JPanel painelTopo;
    private JComboBox comboCategoria;
    /**
     * Its mask "####/####" holds eight digits, which matches the length that salvar requires once
     * the mask is removed.
     */
    public EddyFormattedTextField campoIdObra;
    private EddyFormattedTextField campoConclusao;
    private JComboBox comboFonte;
    private EddyFormattedTextField campoInicio;
    private JTextField campoLocalizacao;
    private EddyFormattedTextField campoPrevisao;
    private JTextField campoResponsavel;
    private JComboBox comboSituacao;
    private JTextField campoSucinta;
    /**
     * Its selection decides which date and category fields are shown; see atualizarVisibilidade.
     */
    private JComboBox comboInvestimento;
    private JComboBox comboTipoObra;
    private EddyNumericField campoValor;

    /**
     * Returns true when the typed number can be used: either no other row holds it, or it is the
     * unchanged number of the row being edited. The lookup counts rows in CONTABIL_OBRA by ID_OBRA
     * alone, with no órgão or exercise filter.
     */
    public boolean validarIdObra() {
        boolean unico;
        String idObra = Util.desmascarar(campoIdObra.getMask(), campoIdObra.getText()).trim();
        boolean verificar;
        // In insert mode chaveOriginal is null, so this branch must come first and keep the equals
        // call below from running.
        if(isInsercao()){
            verificar = true;
        }else if(!chaveOriginal[0].equals(idObra)){
            verificar = true;
        }else{
            verificar = false;
        }
        if(verificar){
            // nItens gives a row count for the condition; zero means the number is free. The value
            // is quoted with Util.quotarStr before it goes into the SQL text.
            unico = acesso.nItens("CONTABIL_OBRA","ID_OBRA = "+Util.quotarStr(idObra))==0;
        }else{
            unico = true;
        }
        return unico;
    }
    
    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one warning per
     * attempt. The method returns true only when every check passes.
     */
    @Override
    public boolean salvar(){
        boolean ok = true;
        String idObra = Util.desmascarar(campoIdObra.getMask(), campoIdObra.getText()).trim();
        // The mask is removed first, so a full "1234/5678" counts as 8 characters. Anything
        // shorter or longer is rejected, including an empty field.
        if(idObra.length()!=8){
            Util.mensagemAlerta("O número da obra deve ter 8 dígitos!");
            ok = false;
        }else if(campoSucinta.getText().length()==0){
            JOptionPane.showMessageDialog(this, "É necessário digitar uma sucinta!", "Atenção", JOptionPane.WARNING_MESSAGE);
            ok = false;
        } else if (comboTipoObra.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um tipo de obra!", "Atenção", JOptionPane.WARNING_MESSAGE);
            ok = false;
        } else if (campoValor.getText().equals("")) {
            Util.mensagemAlerta("É necessário digitar um valor para a obra!");
            ok = false;
        } else if (comboSituacao.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário selecionar uma situação para a obra!");
            ok = false;
        }else if(!Util.isDate(campoInicio.getText()) && campoInicio.isVisible()){
            Util.mensagemAlerta("É necessário digitar uma data de início para a obra!");
            ok = false;
        } else if (!Util.isDate(campoPrevisao.getText()) && campoInicio.isVisible()) {
            Util.mensagemAlerta("É necessário digitar uma data de previsão para a obra!");
            ok = false;
        } else if (comboCategoria.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário selecionar uma categoria para a obra!");
            ok = false;
        } else if (comboInvestimento.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário selecionar o tipo obra/investimento!");
            ok = false;
        }
        return ok;
    }
    
    /**
     * Values set only when a row is inserted. The órgão and exercise come from AccountingDialogs,
     * the same pair that proximoIdObra filters on, so numbering restarts for each órgão and
     * exercise. DT_CADASTRO records the day of insertion from Util.hoje.
     */
    protected CampoValor[] camposExtrasInserir() {
        CampoValor mockCampos[] = null;
        CampoValor cp[] = new CampoValor[3];
        cp[0] = new CampoValor();
        cp[0].setCampoValor("ID_ORGAO", AccountingDialogs.ConfigData.idOrgao);
        cp[1] = new CampoValor();
        // Appending "" turns the exercise into the String that setCampoValor is given here.
        cp[1].setCampoValor("ID_EXERCICIO", AccountingDialogs.exercicio + "");
        cp[2] = new CampoValor();
        cp[2].setCampoValor("DT_CADASTRO", Util.hoje());
        return cp;
    }

    /**
     * Written on every save, both insert and edit. "S" when the checkbox is ticked and "N"
     * otherwise; carregarPatrimonio treats only "S" as ticked.
     */
    protected CampoValor[] camposExtrasSalvar() {
        CampoValor mockCampos[] = null;
        CampoValor cp[] = new CampoValor[1];
        cp[0] = new CampoValor();
        cp[0].setCampoValor("TIPO_PATRIMONIO", (checkPatrimonio.isSelected() ? "S" : "N"));
        return cp;
    }

    /**
     * Must run after montarComponentes has created the combo boxes, or the preencher methods would
     * work on null fields.
     */
    private void preencherCombos() {
        preencherTiposObra();
        preencherSituacoes();
        preencherCategorias();
        preencherInvestimentos();
        preencherFontes();
    }

    /**
     * Resets the form for a further insert after "Salvar & Novo". Util.limparCampos receives the
     * whole form panel, and the key held by the base class is set to null.
     */
    public void novo() {
        Util.limparCampos(painelFormulario);
        super.setChaveValor(null);
        // A fresh number is fetched each time, so after a save the maximum read from the table
        // already includes the row just written.
        campoIdObra.setText(proximoIdObra());
        campoIdObra.requestFocus();
    }

    /**
     * Reads the highest ID_OBRA for the current órgão and exercise and derives the next one.
     * Returns "" when the query yields no row.
     */
    public String proximoIdObra() {
        String proxId = "";
        // coalesce turns an empty result into '0', so the first obra of an exercise still gets a
        // string to parse.
        String sql = "select coalesce(max(ID_OBRA), '0') from CONTABIL_OBRA where ID_ORGAO = "+
                Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+" and ID_EXERCICIO = "+
                AccountingDialogs.exercicio;
        EddyDataSource.Query q = acesso.newQuery(sql);
        // An aggregate query normally yields one row, but if next() is false proxId stays "" and
        // the number field is left blank.
        if (q.next()) {
            String id = q.getString(1);
            // completa com zeros a esquerda
            if (id.length() < 8) {
                // The bound is recomputed on each pass as id grows. For example, "0" becomes
                // "000000" after five passes, and then substring(0, 2) gives "00" and the next
                // number is 1. Ids of 8 or more characters skip the loop.
                for (int i = 0; i <= 9 - id.length(); i++) {
                    id = "0"+id;
                }
            }
            // The last four characters are taken to be the exercise, and the rest is the running
            // number. For example, a stored "0012" followed by the exercise gives 12 + 1 = 13,
            // which is formatted as "0013" and joined to AccountingDialogs.exercicio.
            int numero = Integer.parseInt(id.substring(0, id.length()-4)) + 1;
            String numStr = Util.formatar("0000", numero);
            proxId = numStr + AccountingDialogs.exercicio;
        }
        return proxId;
    }

    /**
     * Overrides the base close action, so closing depends entirely on the aoFechar callback.
     */
    @Override
    public void fechar() {
        if (aoFechar != null) {
            aoFechar.acao();
        }
    }
    
    /**
     * Passes the number to the listener before the row is inserted. It sends the raw text from the
     * field, mask characters included, and not the unmasked value that salvar and validarIdObra
     * use.
     */
    protected void antesInserir() {
        if(idListener!=null){
            idListener.onIdObra(campoIdObra.getText());
        }
    }

    /**
     * Sets the checkbox from the stored TIPO_PATRIMONIO of the row being edited, using all three
     * key parts. Any value other than "S" leaves it unticked.
     */
    private void carregarPatrimonio(){
        // The key parts are indexed in the order given to super: 0 = ID_OBRA, 1 = ID_EXERCICIO, 2
        // = ID_ORGAO. ID_OBRA and ID_ORGAO are quoted as text.
        final String sql = "select TIPO_PATRIMONIO from CONTABIL_OBRA where ID_OBRA = "+Util.quotarStr(chaveOriginal[0])+
                " and ID_ORGAO = "+Util.quotarStr(chaveOriginal[2])+" and ID_EXERCICIO = "+chaveOriginal[1];
        // Only the first row is read; the full key is expected to match a single row.
        EddyDataSource.Query q = acesso.newQuery(sql);
        q.next();
        checkPatrimonio.setSelected(q.getString(1).equals("S"));
    }

    /**
     * Empty hook called from the insert constructor between preencherCombos and the first
     * proximoIdObra.
     */
    private void aoIniciar() {
    }

    /**
     * Insert mode with a listener: builds the form through the one-argument constructor, then
     * stores the callback that antesInserir uses.
     */
    public ObraCadastro(Acesso acesso, AntesInserirListener idListener) {
        this(acesso);
        this.idListener = idListener;
    }

    /**
     * Insert mode: super receives a null key, and chaveOriginal is not set.
     */
    public ObraCadastro(Acesso acesso) {
        super(acesso, "CONTABIL_OBRA",
                new String[]{"ID_OBRA", "ID_EXERCICIO", "ID_ORGAO"}, (String[]) null);
        // Components must exist before setRoot receives painelFormulario and before any field is
        // filled.
        montarComponentes();
        setRoot(painelFormulario);
        // The field is assigned here, after super, and before preencherCombos and proximoIdObra,
        // which issue the query through it.
        this.acesso = acesso;
        preencherCombos();
        aoIniciar();
        // The form opens with the next free number already filled in; the user can still overwrite
        // it.
        campoIdObra.setText(proximoIdObra());
    }

    /**
     * Edit mode: chave holds the values of ID_OBRA, ID_EXERCICIO and ID_ORGAO in that order. It is
     * kept as chaveOriginal so validarIdObra can tell whether the number was changed.
     */
    public ObraCadastro(Acesso acesso, String chave[]) {
        super(acesso, "CONTABIL_OBRA",
                new String[]{"ID_OBRA", "ID_EXERCICIO", "ID_ORGAO"}, chave);
        montarComponentes();
        setRoot(painelFormulario);
        this.acesso = acesso;
        chaveOriginal = chave;
        preencherCombos();
        // Combos are filled before the stored values are loaded, so the loaded codes can match
        // existing items.
        inserirValoresCampos();
        // The loaded number is unmasked, reduced to an integer and formatted with the pattern
        // "00000000", so the field is rewritten in the same eight-digit form that salvar checks.
        String id = Util.formatarDecimal("00000000", Util.extrairInteiro(Util.desmascarar(campoIdObra.getMask(), campoIdObra.getText().trim())));
        campoIdObra.setText(id);
        // Runs last, after chaveOriginal is set, because its query uses all three key parts.
        carregarPatrimonio();
    }

    /**
     * Fixed list of obra types. The second argument runs from 1 to 22, and "Outras" carries 24;
     * there is no 23.
     */
    private void preencherTiposObra() {
        comboTipoObra.addItem(new CampoValor("Abastecimento de água", "1"));
        comboTipoObra.addItem(new CampoValor("Açude/Barragem", "2"));
        comboTipoObra.addItem(new CampoValor("Bueiro", "3"));
        comboTipoObra.addItem(new CampoValor("Pronto socorro", "4"));
        comboTipoObra.addItem(new CampoValor("Creche", "5"));
        comboTipoObra.addItem(new CampoValor("Eletrificação", "6"));
        comboTipoObra.addItem(new CampoValor("Escola", "7"));
        comboTipoObra.addItem(new CampoValor("Estrada de terra", "8"));
        comboTipoObra.addItem(new CampoValor("Galeria pluvial", "9"));
        comboTipoObra.addItem(new CampoValor("Ginásio poliesportivo/Quadra de esporte", "10"));
        comboTipoObra.addItem(new CampoValor("Hospital", "11"));
        comboTipoObra.addItem(new CampoValor("Mercado público/abatedouro", "12"));
        comboTipoObra.addItem(new CampoValor("Passagem molhada", "13"));
        comboTipoObra.addItem(new CampoValor("Pavimentação em asfalto", "14"));
        comboTipoObra.addItem(new CampoValor("Pavimentação em paralelepípido", "15"));
        comboTipoObra.addItem(new CampoValor("Poço amazonas", "16"));
        comboTipoObra.addItem(new CampoValor("Poço artesiano", "17"));
        comboTipoObra.addItem(new CampoValor("Ponte", "18"));
        comboTipoObra.addItem(new CampoValor("Posto de saúde", "19"));
        comboTipoObra.addItem(new CampoValor("Praça", "20"));
        comboTipoObra.addItem(new CampoValor("Presídio", "21"));
        comboTipoObra.addItem(new CampoValor("Saneamento básico", "22"));
        comboTipoObra.addItem(new CampoValor("Outras", "24"));
    }

    /**
     * Four categories, coded 1 to 4; they are hidden when the obra/investment type is not the
     * first item.
     */
    private void preencherCategorias() {
        comboCategoria.addItem(new CampoValor("Ampliação", "1"));
        comboCategoria.addItem(new CampoValor("Construção", "2"));
        comboCategoria.addItem(new CampoValor("Recuperação", "3"));
        comboCategoria.addItem(new CampoValor("Reforma", "4"));
    }

    /**
     * Three situations coded 1 to 3; salvar requires one of them to be selected.
     */
    private void preencherSituacoes() {
        comboSituacao.addItem(new CampoValor("Em andamento", "1"));
        comboSituacao.addItem(new CampoValor("Paralisada", "2"));
        comboSituacao.addItem(new CampoValor("Em ritmo lento", "3"));
    }

    /**
     * Item order matters: atualizarVisibilidade shows the dates and category only for index 0,
     * "Obra".
     */
    private void preencherInvestimentos() {
        comboInvestimento.addItem(new CampoValor("Obra", "1"));
        comboInvestimento.addItem(new CampoValor("Equipamento", "2"));
        comboInvestimento.addItem(new CampoValor("Investimemnto", "3"));
    }

    /**
     * Six funding sources; salvar does not require one of them to be selected.
     */
    private void preencherFontes() {
        comboFonte.addItem(new CampoValor("Próprios", "1"));
        comboFonte.addItem(new CampoValor("Estaduais", "2"));
        comboFonte.addItem(new CampoValor("Federais", "3"));
        comboFonte.addItem(new CampoValor("Próprios / Estaduais", "4"));
        comboFonte.addItem(new CampoValor("Próprios / Federais", "5"));
        comboFonte.addItem(new CampoValor("Outros", "6"));
    }

    public Callback getAoFechar() {
        return aoFechar;
    }

    /**
     * Set by the code that opens the form; fechar runs it from both Cancelar and Salvar & Fechar.
     */
    public void setAoFechar(Callback aoFechar) {
        this.aoFechar = aoFechar;
    }

    /**
     * Enter moves focus to the next component, as Tab does. The cast requires the panel to sit
     * inside a Window at the time of the key press.
     */
    private void avancarComEnter(char c){
        if(c=='\n'){
            ((Window)getTopLevelAncestor()).getFocusOwner().transferFocus();
        }
    }
    
    /**
     * Creates every component and lays out three areas: the title bar (NORTH), the form (CENTER)
     * and the button footer (SOUTH). Components are named with column-style names, as
     * campoIdObra's ID_OBRA matches the column in the queries above. Must run before any method
     * that touches a field.
     */
    private void montarComponentes() {

        painelTopo = new JPanel();
        labelTitulo = new JLabel();
        separadorTopo = new JSeparator();
        painelCentro = new JPanel();
        painelFormulario = new JPanel();
        labelNumero = new JLabel();
        labelSucinta = new JLabel();
        campoSucinta = new JTextField();
        labelLocalizacao = new JLabel();
        campoLocalizacao = new JTextField();
        labelTipoObra = new JLabel();
        comboTipoObra = new JComboBox();
        labelInicio = new JLabel();
        campoInicio = new EddyFormattedTextField();
        campoPrevisao = new EddyFormattedTextField();
        labelPrevisao = new JLabel();
        campoConclusao = new EddyFormattedTextField();
        labelConclusao = new JLabel();
        campoValor = new EddyNumericField();
        labelValor = new JLabel();
        labelSituacao = new JLabel();
        comboSituacao = new JComboBox();
        labelCategoria = new JLabel();
        comboCategoria = new JComboBox();
        checkPatrimonio = new JCheckBox();
        comboInvestimento = new JComboBox();
        labelTipo = new JLabel();
        campoIdObra = new EddyFormattedTextField();
        comboFonte = new JComboBox();
        labelFonte = new JLabel();
        labelResponsavel = new JLabel();
        labelObservacao = new JLabel();
        scrollObservacao = new JScrollPane();
        areaObservacao = new JTextArea();
        campoResponsavel = new JTextField();
        painelRodape = new JPanel();
        separadorRodape = new JSeparator();
        botaoSalvarFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvarNovo = new JButton();
        linkAjuda = new EddyLinkLabel();

        // When the panel itself gets focus, the focus is passed on to the sucinta field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                aoReceberFoco(evt);
            }
        });
        setLayout(new BorderLayout());

        painelTopo.setBackground(new Color(255, 255, 255));
        painelTopo.setPreferredSize(new Dimension(100, 23));

        labelTitulo.setFont(new Font("Dialog", 1, 11));
        labelTitulo.setForeground(new Color(0, 102, 204));
        labelTitulo.setText("Dados da Obra");

        separadorTopo.setForeground(new Color(0, 0, 153));

        // GroupLayout from org.jdesktop.layout: the horizontal and vertical groups must each
        // include every component, or the layout rejects it.
        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        painelTopoLayout.setHorizontalGroup(
                painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(separadorTopo, GroupLayout.DEFAULT_SIZE, 603, Short.MAX_VALUE)
                .add(painelTopoLayout.createSequentialGroup()
                .add(labelTitulo)
                .addContainerGap(520, Short.MAX_VALUE))
                );
        painelTopoLayout.setVerticalGroup(
                painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, painelTopoLayout.createSequentialGroup()
                .add(labelTitulo)
                .addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                );

        add(painelTopo, BorderLayout.NORTH);

        painelCentro.setBackground(new Color(255, 255, 255));
        painelCentro.setLayout(new BorderLayout());

        painelFormulario.setBackground(new Color(250, 250, 250));
        // With opaque set to false, the background colour set above is not painted, and the white
        // painelCentro behind it shows through.
        painelFormulario.setOpaque(false);

        labelNumero.setFont(new Font("Dialog", 0, 11));
        labelNumero.setText("Número:");

        labelSucinta.setFont(new Font("Dialog", 0, 11));
        labelSucinta.setText("Sucinta:");


        campoSucinta.setFont(new Font("Dialog", 0, 11));
        campoSucinta.setName("DESC_SUCINTA");
        campoSucinta.setPreferredSize(new Dimension(69, 21));
        // Enter-to-advance is wired only into fields that have a key listener. comboFonte,
        // campoConclusao, campoResponsavel and areaObservacao keep their default key handling.
        campoSucinta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onTeclaSucinta(evt);
            }
        });

        labelLocalizacao.setFont(new Font("Dialog", 0, 11));
        labelLocalizacao.setText("Localização:");

        campoLocalizacao.setFont(new Font("Dialog", 0, 11));
        campoLocalizacao.setName("DESC_LOCALIZACAO");
        campoLocalizacao.setPreferredSize(new Dimension(69, 21));
        campoLocalizacao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onTeclaLocalizacao(evt);
            }
        });

        labelTipoObra.setFont(new Font("Dialog", 0, 11));
        labelTipoObra.setText("Tipo de obra:");

        comboTipoObra.setFont(new Font("Dialog", 0, 11));
        comboTipoObra.setName("TIPO_OBRA");
        comboTipoObra.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onTeclaTipoObra(evt);
            }
        });

        labelInicio.setFont(new Font("Dialog", 0, 11));
        labelInicio.setText("Início:");

        campoInicio.setFont(new Font("Dialog", 0, 11));
        // The date masks give the dd/mm/yyyy shape whose text salvar checks with Util.isDate.
        campoInicio.setMask("##/##/####");
        campoInicio.setName("DT_INICIO");
        campoInicio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onTeclaInicio(evt);
            }
        });

        campoPrevisao.setFont(new Font("Dialog", 0, 11));
        campoPrevisao.setMask("##/##/####");
        campoPrevisao.setName("DT_PREVISTO");
        campoPrevisao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onTeclaPrevisao(evt);
            }
        });

        labelPrevisao.setFont(new Font("Dialog", 0, 11));
        labelPrevisao.setText("Previsão:");

        campoConclusao.setFont(new Font("Dialog", 0, 11));
        campoConclusao.setMask("##/##/####");
        // Conclusion date has no key listener and is not checked by salvar, so it may stay empty.
        campoConclusao.setName("DT_CONCLUSAO");

        labelConclusao.setFont(new Font("Dialog", 0, 11));
        labelConclusao.setText("Conclusão:");

        campoValor.setFont(new Font("Dialog", 1, 11));
        campoValor.setName("VALOR");
        campoValor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onTeclaValor(evt);
            }
        });

        labelValor.setFont(new Font("Dialog", 1, 11));
        labelValor.setText("Valor:");

        labelSituacao.setFont(new Font("Dialog", 0, 11));
        labelSituacao.setText("Situação:");


        comboSituacao.setFont(new Font("Dialog", 0, 11));
        comboSituacao.setName("SITUACAO");
        comboSituacao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onTeclaSituacao(evt);
            }
        });

        labelCategoria.setFont(new Font("Dialog", 0, 11));
        labelCategoria.setText("Categoria:");


        comboCategoria.setFont(new Font("Dialog", 0, 11));
        comboCategoria.setName("TIPO");
        comboCategoria.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onTeclaCategoria(evt);
            }
        });

        checkPatrimonio.setBackground(new Color(250, 250, 250));
        checkPatrimonio.setFont(new Font("Dialog", 0, 11));
        checkPatrimonio.setText("Obra incorporável");
        checkPatrimonio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        comboInvestimento.setFont(new Font("Dialog", 0, 11));
        comboInvestimento.setName("TIPO_INVESTE");
        // Runs on every selection change, so the fields shown always follow the current type.
        comboInvestimento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                atualizarVisibilidade(evt);
            }
        });
        comboInvestimento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onTeclaInvestimento(evt);
            }
        });

        labelTipo.setFont(new Font("Dialog", 0, 11));
        labelTipo.setText("Tipo");

        campoIdObra.setFont(new Font("Dialog", 0, 11));
        // Four digits, a slash, then four more. proximoIdObra fills the last four from the
        // exercise.
        campoIdObra.setMask("####/####");
        campoIdObra.setName("ID_OBRA");
        campoIdObra.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onTeclaIdObra(evt);
            }
        });

        comboFonte.setFont(new Font("Dialog", 0, 11));
        comboFonte.setName("TIPO_FONTE");

        labelFonte.setFont(new Font("Dialog", 0, 11));
        labelFonte.setText("Fonte:");

        labelResponsavel.setFont(new Font("Dialog", 0, 11));
        labelResponsavel.setText("Responsável:");

        labelObservacao.setFont(new Font("Dialog", 0, 11));
        labelObservacao.setText("Observação:");

        areaObservacao.setColumns(20);
        areaObservacao.setFont(new Font("Monospaced", 0, 11));
        areaObservacao.setRows(5);
        areaObservacao.setName("OBSERVACAO");
        scrollObservacao.setViewportView(areaObservacao);

        campoResponsavel.setFont(new Font("Dialog", 0, 11));
        campoResponsavel.setName("RESPONSAVEL");
        campoResponsavel.setPreferredSize(new Dimension(69, 21));

        // Rows from top to bottom: number/type/category; sucinta; localização; tipo de obra;
        // responsável; fonte and dates; valor/situação with the checkbox; observação. Text fields
        // stretch from 579 up to any width.
        GroupLayout painelFormularioLayout = new GroupLayout(painelFormulario);
        painelFormulario.setLayout(painelFormularioLayout);
        painelFormularioLayout.setHorizontalGroup(
                painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, painelFormularioLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(GroupLayout.LEADING, scrollObservacao, GroupLayout.DEFAULT_SIZE, 579, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, campoResponsavel, GroupLayout.DEFAULT_SIZE, 579, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, campoSucinta, GroupLayout.DEFAULT_SIZE, 579, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, campoLocalizacao, GroupLayout.DEFAULT_SIZE, 579, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, comboTipoObra, 0, 579, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, labelSucinta)
                .add(GroupLayout.LEADING, labelLocalizacao)
                .add(GroupLayout.LEADING, labelTipoObra)
                .add(GroupLayout.LEADING, painelFormularioLayout.createSequentialGroup()
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(labelNumero)
                .add(campoIdObra, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(comboInvestimento, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)
                .add(labelTipo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(labelCategoria)
                .add(comboCategoria, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)))
                .add(GroupLayout.LEADING, labelResponsavel)
                .add(GroupLayout.LEADING, painelFormularioLayout.createSequentialGroup()
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(labelFonte)
                .add(comboFonte, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(campoInicio, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .add(labelInicio))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(campoPrevisao, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .add(labelPrevisao))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(labelConclusao)
                .add(campoConclusao, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)))
                .add(GroupLayout.LEADING, painelFormularioLayout.createSequentialGroup()
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(labelValor)
                .add(campoValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(labelSituacao)
                .add(painelFormularioLayout.createSequentialGroup()
                .add(comboSituacao, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 196, Short.MAX_VALUE)
                .add(checkPatrimonio))))
                .add(GroupLayout.LEADING, labelObservacao))
                .addContainerGap())
                );
        // The vertical groups give each input a fixed height of 21, while the observation area
        // grows from 53 to take up any extra height.
        painelFormularioLayout.setVerticalGroup(
                painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelFormularioLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(labelNumero)
                .add(labelTipo)
                .add(labelCategoria))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(comboCategoria, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(campoIdObra, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(comboInvestimento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelSucinta)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoSucinta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelLocalizacao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoLocalizacao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelTipoObra)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboTipoObra, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelResponsavel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoResponsavel, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(painelFormularioLayout.createSequentialGroup()
                .add(labelInicio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(painelFormularioLayout.createSequentialGroup()
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(labelPrevisao)
                .add(labelConclusao))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(campoPrevisao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(campoConclusao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                .add(painelFormularioLayout.createSequentialGroup()
                .add(labelFonte)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboFonte, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(labelValor)
                .add(labelSituacao))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(campoValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(comboSituacao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(checkPatrimonio))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelObservacao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollObservacao, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE)
                .addContainerGap())
                );
        // The form sits inside painelCentro, which is added to the CENTER of this panel's
        // BorderLayout.
        painelCentro.add(painelFormulario, BorderLayout.CENTER);
        add(painelCentro, BorderLayout.CENTER);

        painelRodape.setBackground(new Color(255, 255, 255));

        separadorRodape.setForeground(new Color(0, 0, 153));

        botaoSalvarFechar.setBackground(new Color(204, 204, 204));
        botaoSalvarFechar.setFont(new Font("Dialog", 0, 12));
        botaoSalvarFechar.setMnemonic('F');
        botaoSalvarFechar.setText("Salvar & Fechar");
        // Mnemonics F, C and O let the three buttons be pressed with Alt plus that letter.
        botaoSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarFechar(evt);
            }
        });

        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Dialog", 0, 12));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setLabel("Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelar(evt);
            }
        });

        botaoSalvarNovo.setBackground(new Color(204, 204, 204));
        botaoSalvarNovo.setFont(new Font("Dialog", 0, 12));
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        botaoSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarNovo(evt);
            }
        });

        linkAjuda.setBackground(new Color(255, 255, 255));
        // Loads the icon from the classpath; getResource returns null if the image is not
        // packaged.
        linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        linkAjuda.setText("Ajuda");
        linkAjuda.setFont(new Font("Dialog", 0, 11));
        linkAjuda.setName(""); // NOI18N
        linkAjuda.setOpaque(false);
        linkAjuda.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                abrirAjuda(evt);
            }
        });

        // Buttons sit on the left; a stretchable gap of at least 186 pushes the help link to the
        // right edge.
        GroupLayout painelRodapeLayout = new GroupLayout(painelRodape);
        painelRodape.setLayout(painelRodapeLayout);
        painelRodapeLayout.setHorizontalGroup(
                painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
                .add(separadorRodape, GroupLayout.DEFAULT_SIZE, 603, Short.MAX_VALUE)
                .add(painelRodapeLayout.createSequentialGroup()
                .addContainerGap()
                .add(botaoSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 186, Short.MAX_VALUE)
                .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );
        painelRodapeLayout.setVerticalGroup(
                painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelRodapeLayout.createSequentialGroup()
                .add(separadorRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelRodapeLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(botaoSalvarFechar)
                .add(botaoCancelar)
                .add(botaoSalvarNovo)
                .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        // Footer goes to SOUTH, under the form.
        add(painelRodape, BorderLayout.SOUTH);
    }

    /**
     * Sends focus to the first text field, so typing can start without a click.
     */
    private void aoReceberFoco(FocusEvent evt) {
        campoSucinta.requestFocus();
    }

    /**
     * Saves, then clears the form for another insert. On failure, an error is shown only when the
     * base class has a message; otherwise any warning came from salvar.
     */
    private void salvarNovo(ActionEvent evt) {
        if (aplicar()) {
            novo();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void cancelar(ActionEvent evt) {
        fechar();
    }

    /**
     * Same flow as salvarNovo, but on success it closes through fechar instead of resetting.
     */
    private void salvarFechar(ActionEvent evt) {
        if (aplicar()) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }
    
    /**
     * Each key handler below only forwards the typed character, so all of them share the Enter
     * rule in avancarComEnter.
     */
    private void onTeclaIdObra(KeyEvent evt) {
        avancarComEnter(evt.getKeyChar());
    }

    private void onTeclaCategoria(KeyEvent evt) {
        avancarComEnter(evt.getKeyChar());
    }

    private void onTeclaInvestimento(KeyEvent evt) {
        avancarComEnter(evt.getKeyChar());
    }

    private void onTeclaSucinta(KeyEvent evt) {
        avancarComEnter(evt.getKeyChar());
    }

    private void onTeclaLocalizacao(KeyEvent evt) {
        avancarComEnter(evt.getKeyChar());
    }

    private void onTeclaTipoObra(KeyEvent evt) {
        avancarComEnter(evt.getKeyChar());
    }

    private void onTeclaInicio(KeyEvent evt) {
        avancarComEnter(evt.getKeyChar());
    }

    private void onTeclaPrevisao(KeyEvent evt) {
        avancarComEnter(evt.getKeyChar());
    }

    private void onTeclaValor(KeyEvent evt) {
        avancarComEnter(evt.getKeyChar());
    }

    private void onTeclaSituacao(KeyEvent evt) {
        avancarComEnter(evt.getKeyChar());
    }

    /**
     * Hides or shows the category and all three dates together with their labels. Hidden dates are
     * then skipped by salvar's date checks.
     */
    private void atualizarVisibilidade(ActionEvent evt) {
        // Any index other than 0, including -1 when nothing is selected, hides these fields.
        if (comboInvestimento.getSelectedIndex() != 0) {
            comboCategoria.setVisible(false);
            labelCategoria.setVisible(false);
            labelInicio.setVisible(false);
            labelPrevisao.setVisible(false);
            labelConclusao.setVisible(false);
            campoInicio.setVisible(false);
            campoPrevisao.setVisible(false);
            campoConclusao.setVisible(false);
        } else {
            comboCategoria.setVisible(true);
            labelCategoria.setVisible(true);
            labelInicio.setVisible(true);
            labelPrevisao.setVisible(true);
            labelConclusao.setVisible(true);
            campoInicio.setVisible(true);
            campoPrevisao.setVisible(true);
            campoConclusao.setVisible(true);
        }
    }

    /**
     * Opens the help page for this form via Util.abrirURL when the Ajuda link is clicked.
     */
    private void abrirAjuda(MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Obras");
    }
    
    /**
     * Callback for the number about to be inserted. The value comes from antesInserir and keeps
     * the field's mask characters.
     */
    public abstract static class AntesInserirListener{
        public abstract void onIdObra(String idObra);
    }
}
