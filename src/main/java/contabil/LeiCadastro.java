/*
 * Edits one law record of table CONTABIL_LEI, keyed by ID_EXERCICIO, ID_ORGAO and ID_LEI, on top
 * of ModeloCadastro. The constructor builds the panel, hands it to setRoot, then either clears it
 * for a new record or loads the existing one. When a loaded law has a decree in a closed
 * accounting month, or that lookup fails, both save buttons are disabled. The save buttons call
 * the inherited aplicar, and the salvar override returns whether the write should go on: it checks
 * the three dates and then a duplicate number. camposExtrasInserir adds exercício and órgão to
 * inserts, aposInserir hands the new number to an optional IdReceiver, and fechar runs an optional
 * callback.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.Util;

import comum.Funcao;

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
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Overrides salvar, fechar and aposInserir and provides camposExtrasInserir; these are the points
 * where the inherited save and close flow reaches this form.
 */
public class LeiCadastro extends ModeloCadastro
{

    /**
     * Source of the row count used by isIdUnico and of the connection opened in verificarDecretos.
     */
    private Acesso acesso;

    /**
     * The entry key exactly as passed in. On edit, isIdUnico reads chave[2]. On insertion that
     * read is skipped by the short-circuit in isIdUnico, so the array is not touched there.
     */
    private String[] chave;

    /**
     * Each save button sets this just before aplicar(): true for both Salvar & Novo and Salvar &
     * Fechar. Both of them run the duplicate-number check in salvar().
     */
    private boolean verificarDuplicata;

    /**
     * Optional; null means fechar does nothing beyond the base close.
     */
    private Callback callbackFechar;

    private boolean inicializando = true;

    /**
     * Optional; null means aposInserir does nothing.
     */
    private IdReceiver receptorId;

    /**
     * Order matters here. montarInterface must create painelCampos before setRoot receives it. On
     * edit, the fields must be filled before verificarDecretos, because that query reads the law
     * number from campoLei.
     */
    public LeiCadastro(Acesso acesso, String[] chaveEntrada)
    {
        // Table name, the three key columns in order, and the entry key.
        super(acesso, "CONTABIL_LEI", new String[] { "ID_EXERCICIO",
                "ID_ORGAO", "ID_LEI" }, chaveEntrada);

        this.acesso = acesso;

        this.chave = chaveEntrada;

        montarInterface();

        // The fields inside this panel carry names such as ID_LEI, DATA, DT_PUBLICACAO,
        // DT_VIGENCIA and OBSERVACAO.
        setRoot(painelCampos);

        if (isInsercao())
        {
            Util.limparCampos(painelCampos);
            inicializando = false;
        }
        else
        {
            inserirValoresCampos();
            inicializando = false;

            // Cancelar stays enabled, so a law with a decree in a closed month can still be opened
            // and viewed, but not saved from this form. A database error in the check has the same
            // effect, because verificarDecretos returns false then too.
            if (!verificarDecretos())
            {
                btnSalvarFechar.setEnabled(false);
                btnSalvarNovo.setEnabled(false);
            }
        }

    }

    /**
     * Replaces any earlier callback. The callback runs on every close routed through fechar,
     * cancel included.
     */
    public void setCallbackFechar(Callback callback)
    {
        this.callbackFechar = callback;
    }

    /**
     * The key is reset before the fields are cleared, and the number field is then made editable
     * and focused. After Salvar & Novo, the next entry starts at the law number.
     */
    private void limparFormulario()
    {
        setChaveValor(null);

        Util.limparCampos(painelCampos);

        campoLei.setEditable(true);
        campoLei.setFocusable(true);

        campoLei.requestFocus();
    }

    /**
     * Tells whether the typed law number may be saved. On insertion it is always checked. On edit
     * it is checked only when it differs from chave[2] (ID_LEI, after ID_EXERCICIO and ID_ORGAO, as
     * an SQL literal), so keeping the loaded value passes without a query.
     */
    public boolean isIdUnico()
    {
        // Unmasked with the same "####/####" mask that campoLei uses. This is the same form
        // aposInserir hands out and verificarDecretos queries by.
        String referencia = Util.desmascarar("####/####", campoLei
                .getText());
        // On edit, an unchanged number makes this false, so the return below is true without
        // querying the database.
        boolean necessarioVerificacao = isInsercao()
                || !semAspas(chave[2]).equals(referencia);

        // The count filters on ID_LEI alone. A row with the same number under any ID_EXERCICIO or
        // ID_ORGAO therefore makes the number non-unique. A count of 0 is the only passing result.
        return !necessarioVerificacao
                || acesso.nItens("CONTABIL_LEI", "ID_LEI = "
                        + Util.quotarStr(referencia)) == 0;
    }

    /**
     * Valida as datas obrigatórias e, quando solicitado, se a lei já está
     * cadastrada.
     * 
     * @return Um boolean indicando se é para continuar o processo de
     *         gravar/aplicar no banco.
     */
    @Override
    public boolean salvar()
    {
        // Checks run in a fixed order and stop at the first failure, so each attempt shows at most
        // one alert. Each date is tested after removing its own mask and trimming. The duplicate
        // check comes last and runs for both save buttons.
        boolean validos = true;

        // Only emptiness is tested. A date's format or range is not checked in this method.
        if (Util.desmascarar(campoPublicacao.getMask(),
                campoPublicacao.getText()).trim().isEmpty())
        {
            Util.mensagemAlerta("Informe a Data de publicação da Lei!");
            validos = false;
        }
        else if (Util.desmascarar(campoEmissao.getMask(),
                campoEmissao.getText()).trim().isEmpty())
        {
            Util.mensagemAlerta("Informe a Data de emissão da Lei!");
            validos = false;
        }
        else if (Util.desmascarar(campoVigencia.getMask(),
                campoVigencia.getText()).trim().isEmpty())
        {
            Util.mensagemAlerta("Informe a Data de vigência da Lei!");
            validos = false;
        }
        else if (verificarDuplicata && !isIdUnico())
        {
            Util.mensagemAlerta("Lei já esta cadastrada!");
            validos = false;
        }

        return validos;
    }

    /**
     * Exercício e órgão gravados junto com a lei na inserção.
     */
    public CampoValor[] camposExtrasInserir()
    {
        // Values added to the insert only. Exercício comes from AccountingDialogs.exercicio turned
        // into text. Órgão comes from AccountingDialogs.ConfigData.idOrgao, the same value
        // verificarDecretos passes to Funcao.mesEncerradoContabil.
        CampoValor[] valores = new CampoValor[2];
        // Passed positionally as value then column name. The array always has exactly these two
        // entries, exercício first and órgão second.
        valores[0] = new CampoValor(AccountingDialogs.exercicio + "", "ID_EXERCICIO");
        valores[1] = new CampoValor(AccountingDialogs.ConfigData.idOrgao, "ID_ORGAO");
        return valores;
    }

    /**
     * The base close runs first and the callback afterwards. Cancelar and Salvar & Fechar both end
     * here, so the callback fires for either.
     */
    @Override
    public void fechar()
    {
        super.fechar();
        if (callbackFechar != null)
            callbackFechar.acao();
    }

    /**
     * Called by the base class. The receiver gets the unmasked number, the same form used for the
     * duplicate check; with no receiver set, nothing happens.
     */
    @Override
    protected void aposInserir()
    {
        if (receptorId != null)
        {
            receptorId.aceitar(Util.desmascarar(campoLei.getMask(), campoLei
                    .getText()));
        }
    }

    /**
     * Returns true when the law has no decrees, or when none of its decrees falls in a month that
     * Funcao.mesEncerradoContabil reports as closed for the configured órgão. It returns false at
     * the first closed month after one alert, or on any SQL error.
     */
    private boolean verificarDecretos()
    {
        boolean valido = true;

        // Selects month and year of each decree's DATA for this law. The number is unmasked with
        // campoLei's own mask and inlined through Util.quotarStr.
        String sql = "select extract(month from d.DATA) as mes, extract(year from d.DATA) as ano\n"
                + "from contabil_decreto d \n"
                + "where d.ID_LEI = "
                + Util.quotarStr(Util.desmascarar(campoLei.getMask(),
                        campoLei.getText()));

        // The connection is closed in the finally block below once the check ends.
        Connection conexao = acesso.getConexao();

        try
        {
            ResultSet result = conexao.createStatement().executeQuery(sql);

            // valido is part of the loop condition, so reading stops at the first closed month and
            // only one alert is shown.
            while (valido && result.next())
            {
                if (Funcao.mesEncerradoContabil(conexao,
                        AccountingDialogs.ConfigData.idOrgao, result.getInt("ano"), result
                                .getInt("mes")))
                {
                    valido = false;
                    Util.mensagemAlerta("Essa lei possui decreto com mês encerrado!");
                }
            }

        }
        catch (SQLException e)
        {
            // A query failure counts as invalid, which leads the constructor to disable both save
            // buttons.
            valido = false;
            Util.erro("Falha verificar decreto!", e);
        }
        finally
        {
            try
            {
                // Runs whether or not the query failed. A failure to close is reported with the
                // same message but does not change the result.
                conexao.close();
            }
            catch (SQLException e)
            {
                Util.erro("Falha verificar decreto!", e);
            }
        }

        return valido;
    }

    /**
     * Creates every component, then wires a header, the field panel and the button bar into
     * painelPrincipal, which fills the form.
     */
    private void montarInterface()
    {

        painelPrincipal = new JPanel();
        painelCabecalho = new JPanel();
        lblTitulo = new JLabel();
        separadorCabecalho = new JSeparator();
        painelCentro = new JPanel();
        painelCampos = new JPanel();
        lblNumero = new JLabel();
        lblEmissao = new JLabel();
        lblObservacao = new JLabel();
        campoLei = new EddyFormattedTextField();
        scrollObservacao = new JScrollPane();
        areaObservacao = new JTextArea();
        lblPublicacao = new JLabel();
        campoPublicacao = new EddyFormattedTextField();
        lblVigencia = new JLabel();
        campoEmissao = new EddyFormattedTextField();
        campoVigencia = new EddyFormattedTextField();
        painelBotoes = new JPanel();
        separadorBotoes = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        linkAjuda = new EddyLinkLabel();

        // Focus arriving on the form itself is passed on to the law number field.
        addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                focarCampoLei(e);
            }
        });
        setLayout(new BorderLayout());

        painelPrincipal.setLayout(new BorderLayout());

        painelCabecalho.setBackground(new Color(255, 255, 255));
        painelCabecalho.setPreferredSize(new Dimension(100, 23));

        // Style 1 is Font.BOLD; style 0, used on the labels and fields below, is Font.PLAIN.
        lblTitulo.setFont(new Font("Dialog", 1, 11));

        lblTitulo.setText("Dados da Lei");

        separadorCabecalho.setBackground(new Color(238, 238, 238));
        separadorCabecalho.setForeground(new Color(0, 102, 0));

        GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);
        painelCabecalho.setLayout(painelCabecalhoLayout);
        painelCabecalhoLayout.setHorizontalGroup(
                painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(separadorCabecalho, GroupLayout.DEFAULT_SIZE, 933,
                                Short.MAX_VALUE)
                        .add(
                                painelCabecalhoLayout.createSequentialGroup()
                                        .add(lblTitulo).addContainerGap(863,
                                                Short.MAX_VALUE)));
        painelCabecalhoLayout
                .setVerticalGroup(painelCabecalhoLayout.createParallelGroup(
                        GroupLayout.LEADING).add(
                        GroupLayout.TRAILING,
                        painelCabecalhoLayout.createSequentialGroup().add(
                                lblTitulo).addPreferredGap(
                                LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE).add(separadorCabecalho,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)));

        painelPrincipal.add(painelCabecalho, BorderLayout.NORTH);

        painelCentro.setBackground(new Color(255, 255, 255));
        painelCentro.setLayout(new BorderLayout());

        painelCampos.setBackground(new Color(250, 250, 250));
        painelCampos.setFont(new Font("Dialog", 1, 11));

        lblNumero.setFont(new Font("Dialog", 0, 11));
        lblNumero.setText("Lei N°:");

        lblEmissao.setFont(new Font("Dialog", 0, 11));
        lblEmissao.setText("Data emissão Lei:");

        lblObservacao.setFont(new Font("Dialog", 0, 11));
        lblObservacao.setText("Observação");

        campoLei.setFont(new Font("Dialog", 0, 11));
        // The number is typed as two groups of four digits. The same mask is reused wherever the
        // number is unmasked.
        campoLei.setMask("####/####");
        campoLei.setName("ID_LEI");

        campoLei.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                aoGanharFocoCampo(e);
            }
        });

        areaObservacao.setColumns(20);
        areaObservacao.setFont(new Font("Dialog", 0, 11));
        areaObservacao.setRows(5);
        areaObservacao.setName("OBSERVACAO");
        scrollObservacao.setViewportView(areaObservacao);

        lblPublicacao.setFont(new Font("Dialog", 0, 11));
        lblPublicacao.setText("Data publicação Lei:");

        campoPublicacao.setForeground(new Color(0, 51, 255));
        campoPublicacao.setFont(new Font("Dialog", 0, 11));
        campoPublicacao.setMask("##/##/####");
        campoPublicacao.setName("DT_PUBLICACAO");

        lblVigencia.setFont(new Font("Dialog", 0, 11));
        lblVigencia.setText("Data vigência Lei:");

        campoEmissao.setForeground(new Color(0, 51, 255));
        campoEmissao.setFont(new Font("Dialog", 0, 11));
        campoEmissao.setMask("##/##/####");
        // The emissão date is bound under the name DATA, not a DT_ name like the other two dates.
        campoEmissao.setName("DATA");

        campoVigencia.setForeground(new Color(0, 51, 255));
        campoVigencia.setFont(new Font("Dialog", 0, 11));
        campoVigencia.setMask("##/##/####");
        campoVigencia.setName("DT_VIGENCIA");

        GroupLayout painelCamposLayout = new GroupLayout(painelCampos);
        painelCampos.setLayout(painelCamposLayout);
        // One row holds number, emissão, publicação and vigência, with fixed widths of 66 for the
        // number and 64 for each date. The observation label and the scrolling text area sit
        // below, the area at least 913 wide and stretching with the form.
        painelCamposLayout
                .setHorizontalGroup(painelCamposLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                painelCamposLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .add(
                                                painelCamposLayout
                                                        .createParallelGroup(GroupLayout.LEADING)
                                                        .add(
                                                                scrollObservacao,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                913,
                                                                Short.MAX_VALUE)
                                                        .add(
                                                                painelCamposLayout
                                                                        .createSequentialGroup()
                                                                        .add(
                                                                                painelCamposLayout
                                                                                        .createParallelGroup(GroupLayout.LEADING)
                                                                                        .add(
                                                                                                painelCamposLayout
                                                                                                        .createSequentialGroup()
                                                                                                        .add(
                                                                                                                lblNumero)
                                                                                                        .addPreferredGap(
                                                                                                                LayoutStyle.RELATED)
                                                                                                        .add(
                                                                                                                campoLei,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                66,
                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                        .addPreferredGap(
                                                                                                                LayoutStyle.UNRELATED)
                                                                                                        .add(
                                                                                                                lblEmissao)
                                                                                                        .addPreferredGap(
                                                                                                                LayoutStyle.RELATED)
                                                                                                        .add(
                                                                                                                campoEmissao,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                64,
                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                        .add(
                                                                                                                14,
                                                                                                                14,
                                                                                                                14)
                                                                                                        .add(
                                                                                                                lblPublicacao)
                                                                                                        .add(
                                                                                                                9,
                                                                                                                9,
                                                                                                                9)
                                                                                                        .add(
                                                                                                                campoPublicacao,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                64,
                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                        .addPreferredGap(
                                                                                                                LayoutStyle.RELATED)
                                                                                                        .add(
                                                                                                                lblVigencia)
                                                                                                        .addPreferredGap(
                                                                                                                LayoutStyle.RELATED)
                                                                                                        .add(
                                                                                                                campoVigencia,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                64,
                                                                                                                GroupLayout.PREFERRED_SIZE))
                                                                                        .add(
                                                                                                lblObservacao))
                                                                        .add(
                                                                                0,
                                                                                0,
                                                                                Short.MAX_VALUE)))
                                        .addContainerGap()));
        // The field row is baseline-aligned at 21 high, followed by an 18-pixel gap and the
        // observation label. The text area starts at 157 high and takes any extra height.
        painelCamposLayout
                .setVerticalGroup(painelCamposLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                painelCamposLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .add(
                                                painelCamposLayout
                                                        .createParallelGroup(GroupLayout.BASELINE)
                                                        .add(lblNumero)
                                                        .add(
                                                                campoLei,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                21,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .add(lblPublicacao)
                                                        .add(
                                                                campoPublicacao,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                21,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .add(lblVigencia)
                                                        .add(
                                                                campoVigencia,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                21,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .add(
                                                                painelCamposLayout
                                                                        .createParallelGroup(GroupLayout.BASELINE)
                                                                        .add(
                                                                                lblEmissao)
                                                                        .add(
                                                                                campoEmissao,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                21,
                                                                                GroupLayout.PREFERRED_SIZE)))
                                        .add(18, 18, 18).add(lblObservacao)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(scrollObservacao,
                                                GroupLayout.DEFAULT_SIZE, 157,
                                                Short.MAX_VALUE)
                                        .addContainerGap()));

        painelCentro.add(painelCampos, BorderLayout.CENTER);

        painelPrincipal.add(painelCentro, BorderLayout.CENTER);

        painelBotoes.setBackground(new Color(255, 255, 255));

        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");

        btnSalvarFechar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                salvarEFechar(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        // setLabel sets the same text that setText would.
        btnCancelar.setLabel("Cancelar");

        btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cancelar(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Dialog", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                salvarENovo(evt);
            }
        });

        // The help link's icon is loaded from the classpath under /img, and any click on the link
        // opens the help page.
        linkAjuda.setBackground(new Color(255, 255, 255));
        linkAjuda.setIcon(new ImageIcon(this.getClass().getResource(
                "/img/ajuda_16.png")));
        linkAjuda.setText("Ajuda");
        linkAjuda.setFont(new Font("Dialog", 0, 11));
        linkAjuda.setName("");
        linkAjuda.setOpaque(false);
        linkAjuda.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                abrirAjuda(evt);
            }
        });

        // Left to right: Salvar & Novo, Salvar & Fechar, Cancelar at a fixed 95 wide, then a gap
        // of at least 546 that pushes the help link to the right edge.
        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(painelBotoesLayout
                .createParallelGroup(GroupLayout.LEADING).add(separadorBotoes,
                        GroupLayout.DEFAULT_SIZE, 933, Short.MAX_VALUE).add(
                        painelBotoesLayout.createSequentialGroup()
                                .addContainerGap().add(btnSalvarNovo)
                                .addPreferredGap(LayoutStyle.RELATED).add(
                                        btnSalvarFechar).addPreferredGap(
                                        LayoutStyle.RELATED).add(btnCancelar,
                                        GroupLayout.PREFERRED_SIZE, 95,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, 546,
                                        Short.MAX_VALUE).add(linkAjuda,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()));
        // A 2-pixel separator sits above a single baseline-aligned row holding the three buttons
        // and the link.
        painelBotoesLayout.setVerticalGroup(painelBotoesLayout
                .createParallelGroup(GroupLayout.LEADING).add(
                        painelBotoesLayout.createSequentialGroup().add(
                                separadorBotoes, GroupLayout.PREFERRED_SIZE, 2,
                                GroupLayout.PREFERRED_SIZE).addPreferredGap(
                                LayoutStyle.RELATED).add(
                                painelBotoesLayout.createParallelGroup(
                                        GroupLayout.BASELINE).add(
                                        btnSalvarFechar).add(btnCancelar).add(
                                        btnSalvarNovo).add(linkAjuda,
                                        GroupLayout.PREFERRED_SIZE, -1,
                                        GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(-1, Short.MAX_VALUE)));

        painelPrincipal.add(painelBotoes, BorderLayout.SOUTH);

        add(painelPrincipal, BorderLayout.CENTER);
    }

    private void aoGanharFocoCampo(FocusEvent e)
    {
    }

    /**
     * Invoked when the form itself gains focus; requestFocus moves it on to campoLei.
     */
    private void focarCampoLei(FocusEvent e)
    {
        campoLei.requestFocus();
    }

    /**
     * The duplicate check is enabled before aplicar, since salvar reads the flag. On success the
     * form is cleared and stays open for the next law. On failure, an error is shown only if the
     * base class recorded a message; otherwise nothing further is shown here.
     */
    private void salvarENovo(ActionEvent e)
    {
        verificarDuplicata = true;

        if (aplicar())
        {
            limparFormulario();
        }
        else if (this.getUltimaMsgErro() != null)
        {
            Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
        }
    }

    /**
     * Closes without saving. It still goes through the fechar override, so the close callback
     * runs.
     */
    private void cancelar(ActionEvent e)
    {
        this.fechar();
    }

    /**
     * Runs the duplicate-number check, saves, then clears and closes. On failure the window
     * stays open with its contents.
     */
    private void salvarEFechar(ActionEvent e)
    {
        // Set before aplicar because salvar reads it during the save.
        verificarDuplicata = true;

        if (aplicar())
        {
            limparFormulario();
            this.fechar();
        }
        else if (this.getUltimaMsgErro() != null)
        {
            Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
        }
        // salvar no banco e fecha a tela
    }

    /**
     * Opens the help page for law registration through Util.abrirURL on any click of the link.
     */
    private void abrirAjuda(MouseEvent evt)
    {
        Util
                .abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Cadastro de Leis");
    }

    // Variables declaration - do not modify
    private JButton btnCancelar;

    private JButton btnSalvarNovo;

    private JButton btnSalvarFechar;

    private JLabel lblNumero;

    private JLabel lblEmissao;

    private JLabel lblPublicacao;

    private JLabel lblVigencia;

    private JLabel lblObservacao;

    private JLabel lblTitulo;

    private JPanel painelPrincipal;

    private JScrollPane scrollObservacao;

    private JSeparator separadorBotoes;

    private JSeparator separadorCabecalho;

    private JTextArea areaObservacao;

    public EddyLinkLabel linkAjuda;

    private JPanel painelBotoes;

    private JPanel painelCentro;

    private JPanel painelCampos;

    private JPanel painelCabecalho;

    private EddyFormattedTextField campoPublicacao;

    private EddyFormattedTextField campoEmissao;

    private EddyFormattedTextField campoVigencia;

    /**
     * Holds the law number with the "####/####" mask. isIdUnico, aposInserir and verificarDecretos
     * each read it unmasked.
     */
    private EddyFormattedTextField campoLei;

    // End of variables declaration

    public abstract static class IdReceiver
    {
        /**
         * Receives the number of a newly inserted law, unmasked.
         */
        public abstract void aceitar(String id);
    }

    /**
     * A later call replaces the receiver, and passing null turns the notification off.
     */
    public void setReceptorId(IdReceiver receptor)
    {
        this.receptorId = receptor;
    }
}
