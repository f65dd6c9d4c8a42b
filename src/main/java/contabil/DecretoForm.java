/*
 * Edits one decree record of the CONTABIL_DECRETO table, keyed by exercise, organ and decree
 * number, on top of the ModeloCadastro base form. The constructor builds the Swing fields and
 * passes camposPanel to setRoot. It then either blanks the fields for an insertion or loads the
 * stored values and widens the number mask to fit them. Both save buttons call the inherited
 * aplicar and then clear the form, and Salvar & Fechar also closes it. salvar vetoes a blank date
 * or a number already in use. Other hooks add exercise and organ on insert, report the inserted
 * number to an optional listener and run a callback on close.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 *
 * Formulario de cadastro: Decreto
 *
 */
public class DecretoForm extends ModeloCadastro {

    /**
     * Database access passed in by the caller; decretoDisponivel uses it to count rows with a
     * given ID_DECRETO.
     */
    private Acesso acesso;
    /**
     * Key values of the edited record in the order ID_EXERCICIO, ID_ORGAO, ID_DECRETO, as handed
     * to the superclass. decretoDisponivel compares index 2 with the quoted typed number, so on
     * edit it must be in that quoted form to match.
     */
    private String[] chaves;
    /**
     * Set to true by Salvar & Novo and to false by Salvar & Fechar, each time before aplicar runs.
     */
    private boolean novoAposSalvar;
    @SuppressWarnings("static-access")
    private Callback callback;
    private boolean pendenteSalvar = false;
    private boolean pendenteFechar = false;
    /**
     * True while the constructor fills the fields, and cleared at the end of both the insert and
     * the edit branch.
     */
    private boolean emCarga = true;
    /**
     * Optional; aposInserir sends no notification while it is null.
     */
    private InsercaoListener listener;
    private JButton cancelarBotao;
    private JButton salvarNovoBotao;
    private JButton salvarFecharBotao;
    private JLabel decretoLabel;
    private JLabel dataDecretoLabel;
    private JLabel observacaoLabel;
    private JLabel tituloLabel;
    private JPanel mainPanel;
    private JScrollPane observacaoScroll;
    private JSeparator barraInferior;
    private JSeparator barraSuperior;
    private JTextArea observacaoArea;
    public EddyLinkLabel ajudaLink;
    private JPanel botoesPanel;
    private JPanel centroPanel;
    private JPanel camposPanel;
    private JPanel cabecalhoPanel;
    private EddyFormattedTextField dataDecreto;
    /**
     * Holds the decree number under the mask #####/####; on edit the constructor may replace that
     * mask with a wider one.
     */
    private EddyFormattedTextField numeroDecreto;

    /**
     * Define o listener notificado apos a insercao de um decreto.
     */
    public void setListener(InsercaoListener listener) {
        this.listener = listener;
    }

    /**
     * isInsercao, inherited from the base form, picks between the two branches below.
     */
    public DecretoForm(Acesso acesso, String[] chaves) {
        super(acesso, "CONTABIL_DECRETO", new String[]{"ID_EXERCICIO", "ID_ORGAO", "ID_DECRETO"}, chaves);
        this.acesso = acesso;
        this.chaves = chaves;
        initComponents();
        // camposPanel only exists after initComponents, so this call must follow it.
        setRoot(this.camposPanel);
        inicializarEventos();
        // Verifica se é inserção para limpar os campos.
        if (isInsercao())
        {
            // An insertion starts from empty fields.
            Util.limparCampos(camposPanel);
            emCarga = false;
        }
        else
        {
            // Loads the stored record into the fields first, so the mask adjustment below works on
            // the saved text.
            inserirValoresCampos();
            String mascara = "";
            // dec is the text with the current mask removed and trimmed; the branch below runs
            // only when dec is non-empty and the masked text is longer than 8 characters.
            String dec = Util.desmascarar(numeroDecreto.getMask(), numeroDecreto.getText()).trim();
            if ((numeroDecreto.getText() != null) && (!dec.isEmpty()) && (numeroDecreto.getText().length() > 8))
            {
                // Adds one '#' for each character of dec beyond the last four, then appends /####.
                // Example: a 10-character dec gives 6 '#' and the mask ######/####, while a
                // 9-character dec gives #####/####, the same as the default.
                for (int i = 0; i < (dec.length() - 4); i++)
                {
                    mascara += "#";
                }
                numeroDecreto.setMask(mascara + "/####");
                // Re-enters the unmasked number under the new mask.
                numeroDecreto.setText(dec);
            }
            emCarga = false;
        }
    }

    /***
     * Permite o acoplamento de um callback a este objeto, de forma a poder enviar um callback
     * apos fechar o formulario.
     * 
     * @param callback -
     *            Um objeto com implementação do Callback.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Limpa todos os campos do formulario, removendo a referencia de alteracao.
     */
    private void limparFormulario() {
        // Remove a referencia de edicao
        this.setChaveValor(null);
        Util.limparCampos(camposPanel);
        // Re-enables the number field and gives it focus, so the next record is typed starting
        // from the number.
        numeroDecreto.setEditable(true);
        numeroDecreto.setFocusable(true);
        numeroDecreto.requestFocus();
    }

    /**
     * Returns true when the typed number can be saved. On insertion, and when editing changes the
     * number away from chaves[2], the number must not exist yet. Editing that keeps chaves[2] (ID_DECRETO) always
     * passes.
     */
    public boolean decretoDisponivel(){
        boolean ok = false;
        int numItens = 0;
        String mascaraDec = "";
        String decreto = numeroDecreto.getText();
        String novoDecreto = null;
        // The mask is rebuilt from the current text length, so numbers of any width can be
        // unmasked. Example: a 10-character text gives "#####/####".
        for(int i = 0; i < decreto.length()-5; i++){
            mascaraDec += "#";
        }
        // Strips the rebuilt mask from the text to get the bare number used for the lookup and the
        // key comparison.
        novoDecreto = Util.desmascarar(mascaraDec + "/####", numeroDecreto.getText());
        // janela marks that the table must be checked: always on insertion, and on edit only when
        // the quoted number differs from chaves[2].
        boolean janela = false;
        if(this.isInsercao()){
            janela = true;
        }else if(!chaves[2].equals(Util.quotarStr(novoDecreto))){
            janela = true;
        }
        if(janela){
            // The condition filters on ID_DECRETO alone, not on exercise or organ, so a match in
            // any row of the table makes the number unavailable.
            numItens = acesso.nItens("CONTABIL_DECRETO", "ID_DECRETO = "+Util.quotarStr(novoDecreto));
            if(numItens == 0){
                ok = true;
            }
        }else{
            ok = true;
        }
        return ok;
    }

    /***
     * Valida a data e a disponibilidade do numero do decreto antes de salvar.
     *
     */
    @Override
    public boolean salvar() {
        // Informa ao usuario que a data nao foi preenchida ou que o decreto já existe
        if (dataDecreto.getText().equals("  /  /    "))
        {
            // The literal is the ##/##/#### mask with every digit position blank, so only a fully
            // empty date is caught here; a partly typed date passes this check.
            JOptionPane.showMessageDialog(this, "Informe a data do decreto!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }else
            if(!decretoDisponivel())
        {
            // The database lookup runs only after the date check has passed; either failure shows
            // a warning and returns false.
            JOptionPane.showMessageDialog(this, "Decreto já esta cadastrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    private void inicializarEventos() {
    }

    /***
     * Aplicado antes da execucao da instrucao de insercao.
     *
     */
    @Override
    public void antesInserir() {
    }

    /***
     * Campos adicionais enviados na insercao: exercicio e orgao atuais.
     *
     */
    @Override
    public CampoValor[] camposExtrasInserir() {
        // Exercise and organ always come from AccountingDialogs, never from the form. They fill the first two
        // key columns passed to the superclass.
        return new CampoValor[]{new CampoValor(AccountingDialogs.exercicio + "", "ID_EXERCICIO"), new CampoValor(AccountingDialogs.ConfigData.idOrgao, "ID_ORGAO")};
    }

    /***
     * Nenhum campo adicional na alteracao.
     *
     */
    @Override
    public CampoValor[] camposExtrasSalvar() {
        return null;
    }

    /**
     * Metodo sobreescrito para chamar o callback.
     *
     */
    @Override
    public void fechar()
    {
        // The base close runs first; the callback, if one was set, fires after it.
        super.fechar();
        if(callback != null)
        {
            callback.acao();
        }
    }

    /**
     * Limpa os campos para inserir um novo dado.
     */
    private void limparCampos()
    {
        // Blanks only the number and the date and leaves the observation text as it is.
        // limparFormulario is the full reset that the save buttons use.
        numeroDecreto.setText("");
        dataDecreto.setText("");
    }

    /***
     * Notifica o listener com o numero do decreto inserido.
     *
     */
    @Override
    public void aposInserir()
    {
        if (listener != null) {
            // Unmasks with the field's current mask. That mask is #####/#### unless the
            // constructor widened it for an edited record.
            listener.onInserted(Util.desmascarar(numeroDecreto.getMask(), numeroDecreto.getText()));
        }
    }

    /**
     * Stacks three areas on a BorderLayout: a header with title and separator to the north, the
     * field panel in the centre and the button bar to the south.
     */
    private void initComponents() {

        mainPanel = new JPanel();
        cabecalhoPanel = new JPanel();
        tituloLabel = new JLabel();
        barraSuperior = new JSeparator();
        centroPanel = new JPanel();
        camposPanel = new JPanel();
        decretoLabel = new JLabel();
        dataDecretoLabel = new JLabel();
        dataDecreto = new EddyFormattedTextField();
        observacaoLabel = new JLabel();
        numeroDecreto = new EddyFormattedTextField();
        observacaoScroll = new JScrollPane();
        observacaoArea = new JTextArea();
        botoesPanel = new JPanel();
        barraInferior = new JSeparator();
        salvarFecharBotao = new JButton();
        cancelarBotao = new JButton();
        salvarNovoBotao = new JButton();
        ajudaLink = new EddyLinkLabel();

        // Whenever the form itself gains focus, focus is passed on to the number field.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                onFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        mainPanel.setLayout(new BorderLayout());

        cabecalhoPanel.setBackground(new Color(255, 255, 255));
        cabecalhoPanel.setPreferredSize(new Dimension(100, 23));

        tituloLabel.setFont(new Font("Dialog", 1, 11));
        tituloLabel.setForeground(new Color(0, 102, 51));
        tituloLabel.setText("Dados do Decreto");

        barraSuperior.setBackground(new Color(238, 238, 238));
        barraSuperior.setForeground(new Color(0, 102, 0));

        GroupLayout cabecalhoPanelLayout = new GroupLayout(cabecalhoPanel);
        cabecalhoPanel.setLayout(cabecalhoPanelLayout);
        cabecalhoPanelLayout.setHorizontalGroup(cabecalhoPanelLayout.createParallelGroup(GroupLayout.LEADING).add(barraSuperior, GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE).add(
                cabecalhoPanelLayout.createSequentialGroup().add(tituloLabel).addContainerGap(347, Short.MAX_VALUE)));
        cabecalhoPanelLayout.setVerticalGroup(cabecalhoPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, cabecalhoPanelLayout.createSequentialGroup().add(
                tituloLabel).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(barraSuperior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)));

        mainPanel.add(cabecalhoPanel, BorderLayout.NORTH);

        centroPanel.setBackground(new Color(255, 255, 255));
        centroPanel.setLayout(new BorderLayout());

        camposPanel.setBackground(new Color(250, 250, 250));
        camposPanel.setFont(new Font("Dialog", 1, 11));

        decretoLabel.setFont(new Font("Dialog", 1, 11));
        decretoLabel.setText("Decreto N°:");

        dataDecretoLabel.setFont(new Font("Dialog", 0, 11));
        dataDecretoLabel.setText("Data Decreto:");

        dataDecreto.setForeground(new Color(0, 51, 255));
        dataDecreto.setFont(new Font("Dialog", 1, 11));
        // A blank date under this mask is exactly the text that salvar tests for.
        dataDecreto.setMask("##/##/####");
        dataDecreto.setName("DATA");

        observacaoLabel.setFont(new Font("Dialog", 0, 11));
        observacaoLabel.setText("Observação");

        numeroDecreto.setFont(new Font("Dialog", 0, 11));
        // Default width of five digits, a slash and four digits. The constructor and
        // decretoDisponivel build their masks from the text length instead of reusing this one.
        numeroDecreto.setMask("#####/####");
        // Named after the ID_DECRETO key column passed to the superclass constructor.
        numeroDecreto.setName("ID_DECRETO");

        observacaoArea.setColumns(20);
        observacaoArea.setFont(new Font("Courier", 0, 11));
        observacaoArea.setRows(5);
        observacaoArea.setName("OBSERVACAO");
        observacaoScroll.setViewportView(observacaoArea);

        GroupLayout camposPanelLayout = new GroupLayout(camposPanel);
        camposPanel.setLayout(camposPanelLayout);
        camposPanelLayout.setHorizontalGroup(camposPanelLayout.createParallelGroup(GroupLayout.LEADING).add(camposPanelLayout.createSequentialGroup().addContainerGap().add(
                camposPanelLayout.createParallelGroup(GroupLayout.LEADING).add(observacaoScroll, GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE).add(observacaoLabel).add(
                camposPanelLayout.createSequentialGroup().add(camposPanelLayout.createParallelGroup(GroupLayout.LEADING).add(decretoLabel).add(dataDecretoLabel)).add(8, 8, 8).add(
                camposPanelLayout.createParallelGroup(GroupLayout.LEADING).add(dataDecreto, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).add(numeroDecreto,
                GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)))).addContainerGap()));
        camposPanelLayout.setVerticalGroup(camposPanelLayout.createParallelGroup(GroupLayout.LEADING).add(camposPanelLayout.createSequentialGroup().addContainerGap().add(
                camposPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(decretoLabel).add(numeroDecreto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(14, 14, 14).add(
                camposPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(dataDecretoLabel).add(dataDecreto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(12, 12, 12).add(
                observacaoLabel).addPreferredGap(LayoutStyle.RELATED).add(observacaoScroll, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE).addContainerGap(13, Short.MAX_VALUE)));

        centroPanel.add(camposPanel, BorderLayout.CENTER);

        mainPanel.add(centroPanel, BorderLayout.CENTER);

        botoesPanel.setBackground(new Color(255, 255, 255));

        barraInferior.setBackground(new Color(238, 238, 238));
        barraInferior.setForeground(new Color(0, 102, 0));

        salvarFecharBotao.setBackground(new Color(204, 204, 204));
        salvarFecharBotao.setFont(new Font("Dialog", 0, 11));
        // Mnemonics give keyboard access: F for Salvar & Fechar, C for Cancelar and O for Salvar &
        // Novo.
        salvarFecharBotao.setMnemonic('F');
        salvarFecharBotao.setText("Salvar & Fechar");
        salvarFecharBotao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSalvarFechar(evt);
            }
        });

        cancelarBotao.setBackground(new Color(204, 204, 204));
        cancelarBotao.setFont(new Font("Dialog", 0, 11));
        cancelarBotao.setMnemonic('C');
        cancelarBotao.setLabel("Cancelar");
        cancelarBotao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });

        salvarNovoBotao.setBackground(new Color(204, 204, 204));
        salvarNovoBotao.setFont(new Font("Dialog", 0, 11));
        salvarNovoBotao.setMnemonic('O');
        salvarNovoBotao.setText("Salvar & Novo");
        salvarNovoBotao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSalvarNovo(evt);
            }
        });

        ajudaLink.setBackground(new Color(255, 255, 255));
        ajudaLink.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        ajudaLink.setText("Ajuda");
        ajudaLink.setFont(new Font("Dialog", 0, 11));
        ajudaLink.setName(""); // NOI18N
        ajudaLink.setOpaque(false);
        ajudaLink.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                onAjudaClick(evt);
            }
        });

        GroupLayout botoesPanelLayout = new GroupLayout(botoesPanel);
        botoesPanel.setLayout(botoesPanelLayout);
        botoesPanelLayout.setHorizontalGroup(botoesPanelLayout.createParallelGroup(GroupLayout.LEADING).add(barraInferior, GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE).add(
                botoesPanelLayout.createSequentialGroup().addContainerGap().add(salvarNovoBotao).addPreferredGap(LayoutStyle.RELATED).add(salvarFecharBotao).addPreferredGap(LayoutStyle.RELATED).add(
                cancelarBotao, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 41, Short.MAX_VALUE).add(ajudaLink, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        botoesPanelLayout.setVerticalGroup(botoesPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                botoesPanelLayout.createSequentialGroup().add(barraInferior, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(
                botoesPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(salvarFecharBotao).add(cancelarBotao).add(salvarNovoBotao).add(ajudaLink, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        mainPanel.add(botoesPanel, BorderLayout.SOUTH);

        add(mainPanel, BorderLayout.CENTER);
    }

    private void onFocusGained(FocusEvent evt){
        numeroDecreto.requestFocus();
    }

    private void onSalvarNovo(ActionEvent evt){
        // The flag is set before aplicar so that it reflects which button started the save.
        novoAposSalvar = true;
        // aplicar comes from the superclass, and only its boolean result is used here.
        boolean salvo = this.aplicar();
        if (salvo)
        {
            // After a successful save the form drops the edit reference and is cleared, so another
            // decree can be entered at once.
            limparFormulario();
        }
        else if (this.getUltimaMsgErro() != null)
        {
            // On failure an error dialog appears only when the superclass holds a message;
            // otherwise nothing more is shown here.
            Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
        }
    }

    private void onCancelar(ActionEvent evt){
        this.fechar();
    }

    private void onSalvarFechar(ActionEvent evt){
        novoAposSalvar = false;
        boolean salvo = this.aplicar();
        if (salvo)
        {
            // The form is cleared before closing, and fechar then runs the base close and the
            // callback.
            limparFormulario();
            this.fechar();
        }
        else if (this.getUltimaMsgErro() != null)
        {
            Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
        }
    }

    private void onAjudaClick(MouseEvent evt){
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Decretos");
    }

    protected void antesAlterar(){
    }

    protected void aposAlterar(){
    }
    /***
     * Notificado com o numero do decreto apos sua insercao.
     *
     */
    public abstract static class InsercaoListener {

        /**
         * Implementations receive the decree number as unmasked by aposInserir.
         */
        public abstract void onInserted(String chave);
    }
}
