/*
 * Builds a Swing form for entering and editing one record of the CONTABIL_TITULO_EXTRA table, with
 * ID_TITULO as its key column, on top of the ModeloCadastro base class. The constructor builds the
 * widgets, makes panelFiltros the root panel, and then either empties the fields for a new record
 * or loads the existing values, depending on isInsercao(). The three buttons go through aplicar()
 * from the base class: "Salvar & Novo" keeps the form open and resets it, "Salvar & Fechar" resets
 * it and then closes, and "Cancelar" just closes. Closing runs the base fechar() and then an
 * optional callback. The salvar() override refuses to save when the description is empty.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Subclass of the generic registration form; the empty hook methods and the null extra-field
 * arrays leave the base behaviour for insert and update in place.
 */
public class TituloExtraForm extends ModeloCadastro
{

    private Acesso acesso;
    private String[] chaves;
    private boolean podeSalvar = false;
    private boolean mantSalvo = false;
    /**
     * Starts true and is set to false at the end of both constructor branches, so it is true only
     * while the constructor is building and filling the form.
     */
    private boolean carregando = true;
    private JButton cancelarBtn;
    private JButton salvarNovoBtn;
    private JButton salvarFecharBtn;
    private JLabel codigoLb;
    private JLabel descricaoLb;
    private JPanel panelMain;
    private JSeparator separator2;
    private JSeparator separator1;
    @SuppressWarnings("unused")
	private boolean manter;
    /**
     * Optional; stays null unless setFecharCallback is called, and fechar() checks for null before
     * using it.
     */
    private Callback fecharCallback;
    public EddyLinkLabel helpLk;
    private JLabel labelTitulo;
    private JPanel panelBtns;
    private JPanel panelContent;
    private JPanel panelFiltros;
    private JPanel panelTitulo;
    private JTextField textDescricao;
    private JTextField textId;

    public TituloExtraForm(Acesso acesso, String[] chaves)
    {
        // Passes the table name, a one-element key-column array and the caller's key values to the
        // base form, which must be set up before any widget is built.
        super(acesso, "CONTABIL_TITULO_EXTRA", new String[]
                {
                    "ID_TITULO"
                }, chaves);
        this.acesso = acesso;
        this.chaves = chaves;
        // The widgets have to exist before setRoot, because panelFiltros is still null until
        // initComponents assigns it.
        initComponents();
        setRoot(panelFiltros);
        postInit();
        // The base class decides insert or edit mode from the keys it received; either way the
        // fields are filled before carregando is cleared.
        if (isInsercao())
        {
            Util.limparCampos(panelFiltros);
            carregando = false;
        }
        else
        {
            inserirValoresCampos();
            carregando = false;
        }
    }

    /**
     * Replaces any earlier callback; it only takes effect for closes that happen after this call.
     */
    public void setFecharCallback(Callback fecharCallback)
    {
        this.fecharCallback = fecharCallback;
    }

    private void postInit()
    {
    }

    public void antesInserir()
    {
    }

    /**
     * Returns null, so no extra column values are supplied on insert.
     */
    public CampoValor[] camposExtrasInserir()
    {
        return null;
    }

    @SuppressWarnings( "unused" )
	protected void antesAlterar()
    {
    }

    protected void aposAlterar()
    {
    }

    /**
     * Returns null, so no extra column values are supplied on save.
     */
    public CampoValor[] camposExtrasSalvar()
    {
        return null;
    }

    /**
     * The only check is that the description is not empty; the length is taken without trimming,
     * so a single space (length 1) passes and returns true.
     */
    @Override
    public boolean salvar()
    {

        // An empty description warns the user and returns false, so the save does not go ahead.
        if (textDescricao.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(this, "Informe a descção da ficha extra!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    public void fechar()
    {
        // The base close runs first, so the callback always sees the form already closed; a null
        // callback is skipped.
        super.fechar();
        if (fecharCallback != null)
        {
            fecharCallback.acao();
        }
    }

    private void initComponents()
    {
        panelMain = new JPanel();
        panelTitulo = new JPanel();
        labelTitulo = new JLabel();
        separator1 = new JSeparator();
        panelContent = new JPanel();
        panelFiltros = new JPanel();
        codigoLb = new JLabel();
        descricaoLb = new JLabel();
        textDescricao = new JTextField();
        textId = new JTextField();
        panelBtns = new JPanel();
        separator2 = new JSeparator();
        salvarFecharBtn = new JButton();
        cancelarBtn = new JButton();
        salvarNovoBtn = new JButton();
        helpLk = new EddyLinkLabel();

        // Any focus given to the form as a whole is passed on to the code field, through
        // onFocusGained.
        addFocusListener(new java.awt.event.FocusAdapter()
        {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                onFocusGained(evt);
            }
        });

        setLayout(new java.awt.BorderLayout());

        panelMain.setLayout(new java.awt.BorderLayout());

        // The title strip is white with a fixed preferred height of 23 pixels, and a green
        // separator sits below the bold title label.
        panelTitulo.setBackground(new java.awt.Color(255, 255, 255));
        panelTitulo.setPreferredSize(new java.awt.Dimension(100, 23));
        labelTitulo.setFont(new java.awt.Font("Dialog", 1, 11));
        labelTitulo.setText("Dados do Título Extra");

        separator1.setBackground(new java.awt.Color(238, 238, 238));
        separator1.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout panelTituloLayout = new org.jdesktop.layout.GroupLayout(panelTitulo);
        panelTitulo.setLayout(panelTituloLayout);
        panelTituloLayout.setHorizontalGroup(
            panelTituloLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
            .add(panelTituloLayout.createSequentialGroup()
                .add(labelTitulo)
                .addContainerGap(296, Short.MAX_VALUE))
        );
        panelTituloLayout.setVerticalGroup(
            panelTituloLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, panelTituloLayout.createSequentialGroup()
                .add(labelTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(separator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        panelMain.add(panelTitulo, java.awt.BorderLayout.NORTH);

        panelContent.setBackground(new java.awt.Color(255, 255, 255));
        panelContent.setLayout(new java.awt.BorderLayout());

        // panelFiltros holds the only editable fields and is also the panel passed to setRoot and
        // Util.limparCampos, so every input widget for the record must be placed inside it.
        panelFiltros.setBackground(new java.awt.Color(250, 250, 250));
        panelFiltros.setFont(new java.awt.Font("Dialog", 1, 11));
        codigoLb.setFont(new java.awt.Font("Dialog", 1, 11));
        codigoLb.setText("Código N°:");

        descricaoLb.setFont(new java.awt.Font("Dialog", 0, 11));
        descricaoLb.setText("Descrição:");

        textDescricao.setFont(new java.awt.Font("Dialog", 0, 11));
        // The component name NOME ties this field to a column by name, in the same way as the key
        // field below.
        textDescricao.setName("NOME");

        // Named with the same string as the key column given to the base constructor.
        textId.setName("ID_TITULO");

        org.jdesktop.layout.GroupLayout panelFiltrosLayout = new org.jdesktop.layout.GroupLayout(panelFiltros);
        panelFiltros.setLayout(panelFiltrosLayout);
        // Labels sit in one column and fields in another, with a fixed gap of 31 between them; the
        // code field keeps a fixed width of 88, while the description starts at 305 and stretches
        // with the panel.
        panelFiltrosLayout.setHorizontalGroup(
            panelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelFiltrosLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(descricaoLb)
                    .add(codigoLb))
                .add(31, 31, 31)
                .add(panelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(textId, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(textDescricao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE))
                .addContainerGap())
        );
        panelFiltrosLayout.setVerticalGroup(
            panelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelFiltrosLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(textId, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(codigoLb))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelFiltrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(descricaoLb)
                    .add(textDescricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(44, Short.MAX_VALUE))
        );
        panelContent.add(panelFiltros, java.awt.BorderLayout.CENTER);

        panelMain.add(panelContent, java.awt.BorderLayout.CENTER);

        panelBtns.setBackground(new java.awt.Color(255, 255, 255));
        separator2.setBackground(new java.awt.Color(238, 238, 238));
        separator2.setForeground(new java.awt.Color(0, 102, 0));

        salvarFecharBtn.setBackground(new java.awt.Color(204, 204, 204));
        salvarFecharBtn.setFont(new java.awt.Font("Dialog", 0, 11));
        salvarFecharBtn.setMnemonic('F');
        salvarFecharBtn.setText("Salvar & Fechar");
        // Each button's listener only forwards the event to a private handler, so the save and
        // close logic lives in saveAndClose, cancel and saveAndNew.
        salvarFecharBtn.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                saveAndClose(evt);
            }
        });

        cancelarBtn.setBackground(new java.awt.Color(204, 204, 204));
        cancelarBtn.setFont(new java.awt.Font("Dialog", 0, 11));
        cancelarBtn.setMnemonic('C');
        // setLabel is the older alias of setText on AbstractButton, so the caption works the same
        // as on the other two buttons.
        cancelarBtn.setLabel("Cancelar");
        cancelarBtn.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cancel(evt);
            }
        });

        salvarNovoBtn.setBackground(new java.awt.Color(204, 204, 204));
        salvarNovoBtn.setFont(new java.awt.Font("Dialog", 0, 11));
        salvarNovoBtn.setMnemonic('O');
        salvarNovoBtn.setText("Salvar & Novo");
        salvarNovoBtn.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                saveAndNew(evt);
            }
        });

        helpLk.setBackground(new java.awt.Color(255, 255, 255));
        // The icon must be on the classpath at /img/ajuda_16.png; getResource returns null if it
        // is missing, and building the ImageIcon from null then fails while the form is being
        // built.
        helpLk.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        helpLk.setText("Ajuda");
        helpLk.setFont(new java.awt.Font("Dialog", 0, 11));
        helpLk.setName("");
        helpLk.setOpaque(false);
        // The help link reacts to mouse clicks instead of an action listener, so it has no
        // keyboard mnemonic like the buttons.
        helpLk.addMouseListener(new java.awt.event.MouseAdapter()
        {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                openHelp(evt);
            }
        });

        org.jdesktop.layout.GroupLayout panelBtnsLayout = new org.jdesktop.layout.GroupLayout(panelBtns);
        panelBtns.setLayout(panelBtnsLayout);
        // The buttons run left to right in the order new, close, cancel, and the help link is
        // placed on its own group aligned to the right edge on the same row.
        panelBtnsLayout.setHorizontalGroup(
            panelBtnsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
            .add(panelBtnsLayout.createSequentialGroup()
                .addContainerGap()
                .add(salvarNovoBtn)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(salvarFecharBtn)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelarBtn, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(77, Short.MAX_VALUE))
            .add(panelBtnsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, panelBtnsLayout.createSequentialGroup()
                    .addContainerGap(357, Short.MAX_VALUE)
                    .add(helpLk, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        panelBtnsLayout.setVerticalGroup(
            panelBtnsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelBtnsLayout.createSequentialGroup()
                .add(separator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelBtnsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(salvarFecharBtn)
                    .add(cancelarBtn)
                    .add(salvarNovoBtn))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(panelBtnsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(panelBtnsLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(helpLk, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(14, Short.MAX_VALUE)))
        );
        panelMain.add(panelBtns, java.awt.BorderLayout.SOUTH);

        add(panelMain, java.awt.BorderLayout.CENTER);

    }

    private void saveAndNew(ActionEvent evt)
    {
        // Set before aplicar() so the flag is already in place when the save runs; saveAndClose
        // sets it to false.
        mantSalvo = true;
        // On success the form is reset for the next entry and stays open. On failure an error
        // dialog appears only when the base class holds a message, so a failure with no stored
        // message shows nothing extra here.
        if (aplicar())
        {
            clearForm();
        }
        else
        {
            if (getUltimaMsgErro() != null)
            {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    private void cancel(ActionEvent evt)
    {
        // Closes without saving; fechar() still runs the close callback.
        fechar();
    }

    private void saveAndClose(ActionEvent evt)
    {
        // Same flow as saveAndNew but with the flag false and a close after the reset; on failure
        // the form stays open with the user's input.
        mantSalvo = false;
        if (aplicar())
        {
            // The reset runs before fechar(), so by the time the close callback runs the form no
            // longer holds the saved key or values.
            clearForm();
            fechar();
        }
        else
        {
            if (getUltimaMsgErro() != null)
            {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }

    }

    private void onFocusGained(FocusEvent evt)
    {
        // Sends focus to the code field, which is the first field in the layout.
        textId.requestFocus();
    }

    private void openHelp(MouseEvent evt)
    {
        // Opens the help page for this form through the shared Util helper.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Títulos Extras");
    }

    // Prepares the form for a new record after a successful save
    private void clearForm()
    {
        // Clears the stored key first, so the form no longer points at the record that was just
        // saved, and then empties every field under the root panel.
        setChaveValor(null);
        Util.limparCampos(panelFiltros);
        // Makes the code field editable and focusable again and puts the cursor there, so the next
        // code can be typed straight away.
        textId.setEditable(true);
        textId.setFocusable(true);
        textId.requestFocus();
    }

    /**
     * Unlike clearForm, this only blanks the two text fields; it leaves the stored key and the
     * code field's editable state as they are.
     */
    private void clearFields()
    {
        textId.setText("");
        textDescricao.setText("");
    }
}
