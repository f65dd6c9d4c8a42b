/*
 * Keeps one row of CONTABIL_EMPENHO, whose kind, held in tipoDespesa, decides which fields are
 * editable, where the ficha is checked and how the row is saved. salvar runs validar, which reads
 * the ficha or the owning empenho into origem. antesInserir numbers the row, settles an
 * annulment's type, generates ID_REGEMPENHO and posts to the diário; the camposExtras methods add
 * the columns no field holds, and aposInserir writes ID_PROCESSO and commits. Every read goes
 * through linha and valor on the form's transaction. Whatever reads origem relies on validar
 * having run for the current field values.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.AccountingDialogs;

import eddydata.modelo.ModeloCadastro;

import java.awt.Container;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Form of one row of CONTABIL_EMPENHO, keyed by ID_REGEMPENHO. The kind of row is its TIPO_DESPESA:
 * an empenho (EMO orçamentário, EME extra-orçamentário, EMR restos a pagar), a sub-empenho of one
 * (SEO, SEE, SER) or an annulment (EOA/SOA, EEA/SEA, SRA). An empenho takes its ficha, fornecedor,
 * valor and data from the fields; a sub-empenho or an annulment names the empenho (and, for an
 * annulment, the sub-empenho number) it belongs to and takes ficha and fornecedor from it.
 * Annulments are stored with a negative VALOR, as the grids sum them. EMO and EOA rows are posted
 * to the diário in the same transaction.
 */
public class EmpenhoCadastro extends ModeloCadastro
{
    private Acesso acesso;
    /**
     * antesInserir may replace a new annulment's type with the one derived through tipoOrigem, and
     * every step after it reads the replaced value.
     */
    private String tipoDespesa;
    private Callback callback;
    private Container menu;
    /**
     * Null unless setMenu attached a panel; updateDotacao and fechar both check it before use.
     */
    private BudgetPanel painelDotacao;
    /**
     * Set by setSomenteLeitura and passed on to RetencaoDialog.
     */
    private boolean somenteLeitura = false;
    /**
     * Stays 0 for a new row until antesInserir takes a value from GEN_ID_REGEMPENHO. The sums in
     * validar leave out the row with this key, so on edit the row's own stored value is not
     * counted against itself.
     */
    private int idRegEmpenho;
    /** The empenho or sub-empenho a sub-empenho or an annulment belongs to, read by validar. */
    private Object[] origem;

    public JPanel painelSuperior;
    /**
     * Search aids that a read-only view hides (ConsultaEmpenhoExtra hides it with the header and
     * the buttons); this form has none, so it stays empty and the fields are in painelDados.
     */
    public JPanel painelFiltros;
    /**
     * Holds every named field and becomes the form's root in the constructor.
     */
    public JPanel painelDados;
    public JPanel painelInferior;
    public JButton botaoVoltar;
    public JLabel rotuloAviso;
    public JLabel rotuloDetalhe;
    /**
     * escriturar reads this field as the convênio; unlike ficha and fornecedor, the constructor
     * leaves it editable on every kind of row.
     */
    public JTextField convenioField;
    private JButton botaoSalvar;
    private JButton botaoRetencoes;
    private JLabel labelFicha;
    private JLabel labelNomeFornecedor;
    private JTextField textEmpenho;
    private JTextField textNumero;
    private JTextField textExercicio;
    private EddyFormattedTextField textData;
    private JTextField textFicha;
    private JTextField textFornecedor;
    private EddyNumericField textValor;
    private JTextField textHistorico;
    private JTextField textContrato;
    private JTextField textObra;

    public EmpenhoCadastro(Acesso acesso, String[] chave)
    {
        // A row opened with only a key gets the 'EMO' default, and a stored row replaces that with
        // its own type anyway.
        this(acesso, chave, "EMO");
    }

    /**
     * tipoDespesa is the kind of a new row (an annulment gives the one of the empenho: EOA, EEA or
     * SRA); a stored row keeps its own.
     */
    public EmpenhoCadastro(Acesso acesso, String[] chave, String tipoDespesa)
    {
        super(acesso, "CONTABIL_EMPENHO", new String[] {"ID_REGEMPENHO"}, chave);
        this.acesso = acesso;
        // A stored row's type is read with valor on the form's transaction and trimmed before any
        // of the comparisons below.
        this.tipoDespesa = chave == null ? tipoDespesa
                : Util.extrairStr(valor("SELECT TIPO_DESPESA FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", Util.extrairInteiro(chave[0]))).trim();
        // Runs after tipoDespesa is known, because initComponents sets the Retenções button's
        // visibility from it.
        initComponents();
        // Fields are named after their columns, so renaming textFicha sends an extra row's ficha
        // to ID_EXTRA instead of ID_FICHA.
        textFicha.setName(isExtra() ? "ID_EXTRA" : "ID_FICHA");
        labelFicha.setText(isExtra() ? "Ficha extra:" : "Ficha:");
        rotuloDetalhe.setText(titulo());
        // painelDados, which holds every named field, becomes the form's root.
        setRoot(painelDados);
        if (isInsercao())
        {
            // A new row starts empty, with the session's exercício, number 0 and today's date.
            // Number 0 is what an empenho carries and what an annulment of the whole empenho
            // names.
            Util.limparCampos(painelDados);
            textExercicio.setText(String.valueOf(AccountingDialogs.exercicio));
            textNumero.setText("0");
            textData.setText(Util.hoje());
        }
        else
        {
            // inserirValoresCampos loads the stored row first; the value is then read again and
            // shown without its sign, so a stored -150.00 shows as 150.00.
            inserirValoresCampos();
            idRegEmpenho = Util.extrairInteiro(chave[0]);
            // Annulments are stored negative; the form shows the annulled amount.
            textValor.setValue(Double.valueOf(Math.abs(Util.extrairDouble(valor("SELECT VALOR FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", idRegEmpenho)))));
        }
        // An empenho generates its number; the others name the empenho they belong to.
        textEmpenho.setEditable(isInsercao() && !isOriginal());
        // Only a new annulment takes a typed number (0 or the sub-empenho's own); a new
        // sub-empenho gets its number in antesInserir.
        textNumero.setEditable(isInsercao() && isAnulacao());
        // A restos row looks up its empenho and ficha in the exercício typed, which may differ
        // from the session's.
        textExercicio.setEditable(isInsercao() && isRestos());
        // Ficha and fornecedor are typed only on an empenho; every other kind receives them from
        // origem in validar.
        textFicha.setEditable(isOriginal());
        textFornecedor.setEditable(isOriginal());
        exibirFornecedor();
    }

    private boolean isOriginal()
    {
        // True for EMO, EME and EMR.
        return tipoDespesa.startsWith("EM");
    }

    private boolean isAnulacao()
    {
        // Funcao.getTipoDespesaAnula gives the annulment type of a type; a type for which it
        // returns null counts as an annulment itself.
        return Funcao.getTipoDespesaAnula(tipoDespesa) == null;
    }

    private boolean isExtra()
    {
        return java.util.Arrays.asList("EME", "SEE", "EEA", "SEA").contains(tipoDespesa);
    }

    private boolean isRestos()
    {
        return java.util.Arrays.asList("EMR", "SER", "SRA").contains(tipoDespesa);
    }

    private String titulo()
    {
        // 'SEE' gives 'Dados do Sub-empenho Extra-Orçamentário'; 'SRA' gives 'Dados do Anulação de
        // Empenho de Restos a Pagar'.
        String s = isOriginal() ? "Empenho" : isAnulacao() ? "Anulação de Empenho" : "Sub-empenho";
        return "Dados do " + s + (isRestos() ? " de Restos a Pagar" : isExtra() ? " Extra-Orçamentário" : " Orçamentário");
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    /**
     * The side menu of the grid that opened the form. An empenho with a ficha de despesa shows the
     * ficha's dotação and the registry shortcuts (BudgetPanel) there while the form is open.
     */
    public void setMenu(Container menu)
    {
        // The menu is kept so that fechar can lay it out again after removing the panel.
        this.menu = menu;
        // Only EMO and EMR rows get the dotação panel. updateDotacao(false) fills it without
        // taking off the value typed, and validate lays the menu out again.
        if (menu != null && isOriginal() && !isExtra())
        {
            painelDotacao = new BudgetPanel(acesso);
            painelDotacao.setTarget(this);
            menu.add(painelDotacao);
            updateDotacao(false);
            menu.validate();
        }
    }

    /** Shows the warning above the fields; unless access is free the form is then read-only. */
    public void exibirAviso(String mensagem)
    {
        rotuloAviso.setText(mensagem);
        rotuloAviso.setVisible(true);
        // With AccountingDialogs.acessoLivre set, the message is only shown and editing stays
        // open.
        if (!AccountingDialogs.acessoLivre)
        {
            setSomenteLeitura(true);
        }
    }

    public void setSomenteLeitura(boolean somenteLeitura)
    {
        this.somenteLeitura = somenteLeitura;
        // Only turns editing off: calling with false re-enables the save button but leaves every
        // field as it was. The formatted and numeric fields are JTextFields too, which is why they
        // fit in this array.
        for (JTextField c : new JTextField[] {textEmpenho, textNumero, textExercicio, textData, textFicha, textFornecedor, textValor, textHistorico,
                convenioField, textContrato, textObra})
        {
            if (somenteLeitura)
            {
                c.setEditable(false);
            }
        }
        botaoSalvar.setEnabled(!somenteLeitura);
    }

    /** The retenções (fichas extra) of a stored extra-orçamentário empenho. */
    private void abrirRetencoes()
    {
        // Receives the value as the field's text plus the read-only flag; the button that calls
        // this is visible only on stored extra rows.
        new RetencaoDialog(acesso, idRegEmpenho, textValor.getText(), somenteLeitura).setVisible(true);
    }

    // ---------------------------------------------------------------- BudgetPanel's target

    public void selectFornecedor(int idFornecedor)
    {
        // Called by BudgetPanel; the name label is refreshed at once, just as the focus listener
        // does when the field is left.
        textFornecedor.setText(String.valueOf(idFornecedor));
        exibirFornecedor();
    }

    public void selectContrato(String idContrato)
    {
        // Only the field is set; nothing is checked against the database.
        textContrato.setText(idContrato);
    }

    public void selectObra(String idObra)
    {
        textObra.setText(idObra);
    }

    /**
     * Fills the dotação figures of the side menu for the ficha and date typed: dotação, what is
     * committed and reserved before this empenho, and what is left; with descontarValor the value
     * typed is taken off what is left too. The cota mensal is the ficha's for the date's month
     * (Movimento › Cota Mensal), empty when none is stored.
     */
    public void updateDotacao(boolean descontarValor)
    {
        // Returns quietly when there is no panel, the ficha is not an integer or the date is
        // invalid, leaving the last figures in place.
        if (painelDotacao == null || !Util.isInteger(textFicha.getText().trim()) || !Util.isDate(textData.getText()))
        {
            return;
        }
        // With a dotação of 10000 and 7000 committed before, disponível is 3000; with
        // descontarValor and 1500 typed, it is 1500.
        double[] d = saldoFicha(textData.getText());
        painelDotacao.dotacaoField.setValue(Double.valueOf(d[0]));
        painelDotacao.anteriorField.setValue(Double.valueOf(d[1]));
        painelDotacao.disponivelField.setValue(Double.valueOf(d[0] - d[1] - (descontarValor ? valorDigitado() : 0)));
        // The month comes from the date typed, not from the session.
        painelDotacao.cotaMensalField.setValue(valor("SELECT VALOR FROM CONTABIL_COTA_MENSAL WHERE ID_FICHA = ? AND MES = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?",
                Util.extrairInteiro(textFicha.getText().trim()), Util.getMes(textData.getText()), AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio));
    }

    /** {dotação, committed and reserved} of the ficha up to the date, this empenho left out. */
    private double[] saldoFicha(String data)
    {
        // A new row passes Integer.MAX_VALUE as the empenho number, which is above any stored
        // number; a stored row passes its own number.
        int idEmpenho = isInsercao() ? Integer.MAX_VALUE : Util.extrairInteiro(textEmpenho.getText());
        return Funcao.getOrcadaDespesaContabilReservaAnual(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio,
                Util.extrairInteiro(textFicha.getText().trim()), idEmpenho, Util.parseSqlDate(data));
    }

    private double valorDigitado()
    {
        String s = textValor.getText().trim();
        // An empty field counts as 0, which validar rejects.
        return s.length() == 0 ? 0 : Util.extrairDouble(s);
    }

    private void exibirFornecedor()
    {
        // A code that is not an integer clears the name without running a query.
        labelNomeFornecedor.setText(Util.isInteger(textFornecedor.getText().trim())
                ? Funcao.buscarNomeFornecedor(acesso, AccountingDialogs.ConfigData.idOrgao, textFornecedor.getText().trim()) : "");
    }

    // ---------------------------------------------------------------- checks and saving

    private int exercicio()
    {
        // The exercício typed, used for every lookup of ficha and empenho in validar and for
        // numbering in antesInserir.
        return Util.extrairInteiro(textExercicio.getText().trim());
    }

    private Object valor(String sql, Object... parametros)
    {
        // Returns only the first column of the first row, or null when no row matches.
        Object[] linha = linha(sql, parametros);
        return linha == null ? null : linha[0];
    }

    /**
     * Binds each parameter by position with setObject, reads only the first row into an array of
     * all its columns and returns null when no row matches. The statement is closed in finally. An
     * SQLException comes out unchecked, wrapped in RuntimeException, so callers need no throws
     * clause.
     */
    private Object[] linha(String sql, Object... parametros)
    {
        try
        {
            PreparedStatement ps = getTransacao().prepareStatement(sql);
            try
            {
                for (int i = 0; i < parametros.length; i++)
                {
                    ps.setObject(i + 1, parametros[i]);
                }
                ResultSet rs = ps.executeQuery();
                if (!rs.next())
                {
                    return null;
                }
                Object[] linha = new Object[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < linha.length; i++)
                {
                    linha[i] = rs.getObject(i + 1);
                }
                return linha;
            }
            finally
            {
                ps.close();
            }
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    /** The type of the row a sub-empenho or an annulment belongs to. */
    private String tipoOrigem()
    {
        // A sub-empenho belongs to its empenho: SEO to EMO, SEE to EME, and any other type to EMR.
        if (!isAnulacao())
        {
            return tipoDespesa.equals("SEO") ? "EMO" : tipoDespesa.equals("SEE") ? "EME" : "EMR";
        }
        // A restos annulment always names a restos sub-empenho.
        if (tipoDespesa.equals("SRA"))
        {
            return "SER";
        }
        // An annulment of number 0 annuls the empenho; another number, that sub-empenho.
        boolean empenho = textNumero.getText().trim().equals("0");
        // For example, an extra annulment with number 0 looks for the EME row, and one with number
        // 3 looks for sub-empenho 3 of type SEE.
        return isExtra() ? (empenho ? "EME" : "SEE") : (empenho ? "EMO" : "SEO");
    }

    /**
     * Checks the form; null when it may be saved, else the reason. Reads the row a sub-empenho or
     * an annulment belongs to into origem.
     */
    String validar()
    {
        // The checks run in order and the first failure is returned, so each later check may
        // assume the fields before it passed.
        if (!Util.isDate(textData.getText()))
        {
            return "Informe a data!";
        }
        // Zero, negative and empty values all fail here.
        double valor = valorDigitado();
        if (valor <= 0)
        {
            return "Informe o valor!";
        }
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        if (isOriginal())
        {
            if (!Util.isInteger(textFicha.getText().trim()))
            {
                return "Informe a ficha!";
            }
            int ficha = Util.extrairInteiro(textFicha.getText().trim());
            // An empenho's origem is its ficha: TIPO_FICHA, ID_APLICACAO and ID_REGDESPESA in that
            // order, read from the extra or the despesa table for the exercício typed.
            origem = isExtra()
                    ? linha("SELECT TIPO_FICHA, ID_APLICACAO, ID_REGDESPESA FROM CONTABIL_FICHA_EXTRA WHERE ID_EXTRA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?",
                            ficha, orgao, exercicio())
                    : linha("SELECT TIPO_FICHA, ID_APLICACAO, ID_REGDESPESA FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?",
                            ficha, orgao, exercicio());
            if (origem == null)
            {
                return "Ficha não encontrada!";
            }
            // The fornecedor must exist for the session's órgão; the name is only tested, not
            // used.
            if (!Util.isInteger(textFornecedor.getText().trim())
                    || valor("SELECT NOME FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?", Util.extrairInteiro(textFornecedor.getText().trim()), orgao) == null)
            {
                return "Informe o fornecedor!";
            }
            // Like the removal of an annulment: the value must fit the ficha's balance at the date
            // of the empenho and at the end of the year.
            if (tipoDespesa.equals("EMO"))
            {
                // Both figures must cover the value. A dotação of 10000, with 6000 committed by
                // the date and 9000 by year end, leaves 4000 and 1000, so 2000 fails and the
                // message shows 1000, the smaller of the two.
                double[] naData = saldoFicha(textData.getText());
                double[] noAno = saldoFicha("31/12/" + AccountingDialogs.exercicio);
                if (naData[0] - naData[1] - valor < 0 || noAno[0] - noAno[1] - valor < 0)
                {
                    return "Saldo insuficiente na ficha " + ficha + ": disponível " + Util.parseSqlToBrFloat(Double.valueOf(Math.min(naData[0] - naData[1], noAno[0] - noAno[1]))) + ".";
                }
            }
            // EME and EMR rows pass once the ficha and the fornecedor are found.
            return null;
        }
        if (!Util.isInteger(textEmpenho.getText().trim()) || !Util.isInteger(textNumero.getText().trim()))
        {
            return "Informe o empenho!";
        }
        int idEmpenho = Util.extrairInteiro(textEmpenho.getText().trim());
        String numero = textNumero.getText().trim();
        String tipo = tipoOrigem();
        // Indexes of origem for the other kinds, used below and in the save steps: 0
        // ID_REGEMPENHO, 1 VALOR, 2 ID_FICHA, 3 ID_EXTRA, 4 TIPO_FICHA, 5 ID_FORNECEDOR, 6
        // ID_COMPRA, 7 ID_APLICACAO, 8 ID_SUBELEMENTO, 9 TIPO_EMPENHO, 10 ID_MODALIDADE, 11
        // ID_PROCESSO. A sub-empenho always looks for NUMERO '0', which is the empenho itself.
        origem = linha("SELECT ID_REGEMPENHO, VALOR, ID_FICHA, ID_EXTRA, TIPO_FICHA, ID_FORNECEDOR, ID_COMPRA, ID_APLICACAO, ID_SUBELEMENTO, "
                + "TIPO_EMPENHO, ID_MODALIDADE, ID_PROCESSO FROM CONTABIL_EMPENHO "
                + "WHERE ID_EMPENHO = ? AND NUMERO = ? AND TIPO_DESPESA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?",
                idEmpenho, isAnulacao() ? numero : "0", tipo, orgao, exercicio());
        if (origem == null)
        {
            // An annulment of a sub-empenho names both numbers, as in 'Empenho 120/3 não
            // encontrado!'.
            return "Empenho " + idEmpenho + (isAnulacao() && !numero.equals("0") ? "/" + numero : "") + " não encontrado!";
        }
        // What is left of the empenho: its value with its annulments, less its sub-empenhos (for a
        // sub-empenho) or less what is settled (for an annulment). This row itself is left out.
        double saldo = Util.extrairDouble(origem[1]) + Util.extrairDouble(valor("SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? "
                + "AND NUMERO = ? AND TIPO_DESPESA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ? AND ID_REGEMPENHO <> ?",
                idEmpenho, isAnulacao() ? numero : "0", Funcao.getTipoDespesaAnula(tipo), orgao, exercicio(), idRegEmpenho));
        // For example, an empenho of 1000 with one annulment of -100 leaves 900. For an annulment,
        // 400 already settled then leaves 500; for a sub-empenho, earlier sub-empenhos of 300 and
        // 200 plus an annulment of -50 leave 450.
        if (isAnulacao())
        {
            saldo -= Funcao.getSaldoLiquidado(getTransacao(), Util.extrairInteiro(origem[0]));
        }
        else
        {
            // This sum covers every number under the empenho, for both the sub-empenho type and
            // its annulment type.
            saldo -= Util.extrairDouble(valor("SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND TIPO_DESPESA IN (?, ?) "
                    + "AND ID_ORGAO = ? AND ID_EXERCICIO = ? AND ID_REGEMPENHO <> ?", idEmpenho, tipoDespesa, Funcao.getTipoDespesaAnula(tipoDespesa),
                    orgao, exercicio(), idRegEmpenho));
        }
        // Half a cent is added before truncarValor to two places: a saldo of 449.996 gives a limit
        // of truncarValor(450.001, 2), so floating-point residue does not refuse the full 450.00.
        if (valor > Util.truncarValor(saldo + 0.005, 2))
        {
            return "Valor acima do saldo do empenho: " + Util.parseSqlToBrFloat(Double.valueOf(saldo)) + ".";
        }
        // On success the form takes the owning row's ficha (extra or despesa) and fornecedor,
        // overwriting what the fields held, so saving and escriturar use those values.
        textFicha.setText(Util.extrairStr(isExtra() ? origem[3] : origem[2]));
        textFornecedor.setText(Util.extrairStr(origem[5]));
        return null;
    }

    @Override
    protected boolean salvar()
    {
        // A refusal shows validar's reason and returns false; nothing else is checked here.
        String erro = validar();
        if (erro != null)
        {
            JOptionPane.showMessageDialog(this, erro, "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    protected void antesInserir()
    {
        Connection c = getTransacao();
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        if (isOriginal())
        {
            // An empenho gets a new number from Funcao.gerarIdEmpenho, with kind 2 for extra, 3
            // for restos and 1 otherwise.
            textEmpenho.setText(String.valueOf(Funcao.gerarIdEmpenho(c, isExtra() ? 2 : isRestos() ? 3 : 1, exercicio(), orgao)));
        }
        else if (!isAnulacao())
        {
            // A sub-empenho takes the highest number of its type under the same empenho, plus one:
            // numbers 1 and 2 give 3. NUMERO is cast to integer so that '10' ranks above '9'.
            textNumero.setText(String.valueOf(Util.extrairInteiro(valor("SELECT MAX(CAST(NUMERO AS INTEGER)) FROM CONTABIL_EMPENHO "
                    + "WHERE ID_EMPENHO = ? AND TIPO_DESPESA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?",
                    Util.extrairInteiro(textEmpenho.getText().trim()), tipoDespesa, orgao, exercicio())) + 1));
        }
        else if (!tipoDespesa.equals("SRA"))
        {
            // Any annulment other than SRA takes the annulment type of the row it names, so a form
            // started as 'EEA' is saved with the annulment type of EME or of SEE, depending on the
            // number typed.
            tipoDespesa = Funcao.getTipoDespesaAnula(tipoOrigem());
        }
        // The key is generated before escriturar because escriturar uses it as id_lancto and
        // id_regempenho.
        idRegEmpenho = Acesso.generatorFirebird(c, "GEN_ID_REGEMPENHO");
        escriturar(false);
    }

    /**
     * An annulled empenho of a purchase order gets its cancelling items (AnulacaoItensDialog, given
     * the value as stored, negative, as its items' annulled total is). The
     * row takes the processo of its empenho ('' for an empenho, as the payroll import writes one
     * without a process): the notes read it as text, and the form turns an empty text into null.
     */
    @Override
    protected void aposInserir()
    {
        try
        {
            // The commit below ends the form's transaction, including the posting that escriturar
            // wrote in antesInserir.
            PreparedStatement ps = getTransacao().prepareStatement("UPDATE CONTABIL_EMPENHO SET ID_PROCESSO = ? WHERE ID_REGEMPENHO = ?");
            // origem[11] is the owning row's ID_PROCESSO.
            ps.setString(1, isOriginal() ? "" : Util.extrairStr(origem[11]));
            ps.setInt(2, idRegEmpenho);
            ps.executeUpdate();
            ps.close();
            getTransacao().commit();
        }
        catch (SQLException e)
        {
            // On failure the error is reported, the commit above is skipped and the method goes on
            // to the items check.
            Util.erro("Falha ao gravar o processo do empenho.", e);
        }
        // Only an EOA row whose owning row has a purchase order (origem[6], ID_COMPRA, above 0)
        // opens the items dialog, and it does so after the commit.
        if (tipoDespesa.equals("EOA") && Util.extrairInteiro(origem[6]) > 0)
        {
            new AnulacaoItensDialog(acesso, Integer.valueOf(Util.extrairInteiro(origem[6])), null, Double.valueOf(valorGravado())).setVisible(true);
        }
    }

    @Override
    protected void antesAlterar()
    {
        escriturar(true);
    }

    /** Posts an EMO or EOA row in the form's transaction (replacing its posting when remover). */
    private void escriturar(boolean remover)
    {
        // Only EMO and EOA rows are posted; every other kind returns without touching the diário.
        if (!tipoDespesa.equals("EMO") && !tipoDespesa.equals("EOA"))
        {
            return;
        }
        Contabilizacao.LanctoEscriturar l = new Contabilizacao.LanctoEscriturar();
        l.id_lancto = idRegEmpenho;
        l.id_regempenho = idRegEmpenho;
        l.tipo_evento = tipoDespesa;
        l.evento = tipoDespesa;
        // For an EOA row, the ficha is the one validar copied from the owning empenho.
        l.id_ficha = Util.extrairInteiro(textFicha.getText().trim());
        l.data = textData.getText();
        // Posts the amount typed, which is always positive, even though an annulment's stored
        // VALOR is negative.
        l.valor = valorDigitado();
        l.id_orgao = AccountingDialogs.ConfigData.idOrgao;
        l.id_exercicio = AccountingDialogs.exercicio;
        l.id_exercicio_ficha = l.id_exercicio;
        l.reforco = "N";
        l.adiantamento = "N";
        // The aplicação is read from the despesa ficha for the session's exercício.
        l.id_aplicacao = Util.extrairStr(valor("SELECT ID_APLICACAO FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?",
                l.id_ficha, l.id_orgao, l.id_exercicio)).trim();
        // The recurso keeps the first two characters of the aplicação and pads them with six
        // zeros, so '12345678' becomes '12000000'; an aplicação shorter than two characters is
        // used whole.
        l.id_recurso = l.id_aplicacao.length() < 2 ? l.id_aplicacao : l.id_aplicacao.substring(0, 2) + "000000";
        l.id_fornecedor = Util.extrairInteiro(textFornecedor.getText().trim());
        l.id_convenio = convenioField.getText().trim();
        l.id_contrato = textContrato.getText().trim();
        Contabilizacao.escriturarEmpenho(getTransacao(), l, remover);
    }

    private double valorGravado()
    {
        // An annulment stores its value negated: 150 typed is stored as -150.
        return isAnulacao() ? -valorDigitado() : valorDigitado();
    }

    @Override
    protected CampoValor[] camposExtrasInserir()
    {
        boolean original = isOriginal();
        // Columns no field holds, written on insert only: VL_ORIGINAL starts equal to VALOR,
        // IMPRESSO starts as 'N' and OPERADOR is the session's login. ID_EMPENHO, NUMERO and
        // TIPO_DESPESA are taken from the fields and tipoDespesa as they stand when this runs.
        return new CampoValor[] {
                new CampoValor(String.valueOf(idRegEmpenho), "ID_REGEMPENHO"),
                new CampoValor(textEmpenho.getText().trim(), "ID_EMPENHO"),
                new CampoValor(textNumero.getText().trim(), "NUMERO"),
                new CampoValor(tipoDespesa, "TIPO_DESPESA"),
                new CampoValor(AccountingDialogs.ConfigData.idOrgao, "ID_ORGAO"),
                new CampoValor(String.valueOf(valorGravado()), "VALOR"),
                new CampoValor(String.valueOf(valorGravado()), "VL_ORIGINAL"),
                new CampoValor(AccountingDialogs.RefData.login, "OPERADOR"),
                new CampoValor("N", "IMPRESSO"),
                // As the payroll import writes them: an ordinary empenho, no modalidade (0, which
                // the modalidade report leaves out) and no purchase order (0); the others copy theirs.
                new CampoValor(original ? "O" : Util.extrairStr(origem[9]), "TIPO_EMPENHO"),
                new CampoValor(original ? "0" : Util.extrairStr(origem[10]), "ID_MODALIDADE"),
                new CampoValor(original ? "0" : Util.extrairStr(origem[6]), "ID_COMPRA")};
    }

    /** Saved on insert and on edit: the value and what the row takes from its ficha (or from its empenho). */
    @Override
    protected CampoValor[] camposExtrasSalvar()
    {
        boolean original = isOriginal();
        // An empenho takes these values from its ficha (origem 0 to 2, with ID_REGDESPESA as
        // ID_SUBELEMENTO, and none for an extra ficha). Every other kind copies TIPO_FICHA,
        // ID_APLICACAO and ID_SUBELEMENTO from its owning row (origem 4, 7 and 8).
        return new CampoValor[] {new CampoValor(String.valueOf(valorGravado()), "VALOR"),
                new CampoValor(Util.extrairStr(original ? origem[0] : origem[4]), "TIPO_FICHA"),
                new CampoValor(Util.extrairStr(original ? origem[1] : origem[7]), "ID_APLICACAO"),
                new CampoValor(Util.extrairStr(original ? (isExtra() ? null : origem[2]) : origem[8]), "ID_SUBELEMENTO")};
    }

    /** Ends the form: the dotação panel leaves the menu and the caller's callback runs. */
    @Override
    public void fechar()
    {
        // The base class's close runs first, and the callback runs last, so the caller gets
        // control only after the form's own cleanup.
        super.fechar();
        if (painelDotacao != null)
        {
            painelDotacao.removeFromParent();
            // menu is always set when painelDotacao is, because setMenu creates the panel only for
            // a non-null menu.
            menu.validate();
        }
        if (callback != null)
        {
            callback.acao();
        }
    }

    private void salvarFechar()
    {
        // The form closes only when aplicar succeeds; otherwise it stays open and shows the stored
        // error, if aplicar left one.
        if (aplicar())
        {
            fechar();
        }
        else if (getUltimaMsgErro() != null)
        {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private JLabel rotulo(String texto)
    {
        // Labels and fields share a plain 11-point Dialog font.
        JLabel l = new JLabel(texto);
        l.setFont(new java.awt.Font("Dialog", 0, 11));
        return l;
    }

    private JTextField campo(String coluna)
    {
        JTextField t = new JTextField();
        t.setFont(new java.awt.Font("Dialog", 0, 11));
        // The name is the column the field stands for.
        t.setName(coluna);
        return t;
    }

    private void initComponents()
    {
        // Builds a header (title, warning and separator), the data panel and a button bar, placed
        // north, center and south of a BorderLayout.
        painelSuperior = new JPanel();
        rotuloDetalhe = new JLabel();
        rotuloAviso = new JLabel();
        JSeparator separador1 = new JSeparator();
        painelFiltros = new JPanel();
        painelDados = new JPanel();
        painelInferior = new JPanel();
        JSeparator separador2 = new JSeparator();
        botaoSalvar = new JButton();
        botaoVoltar = new JButton();
        botaoRetencoes = new JButton();
        labelFicha = rotulo("Ficha:");
        labelNomeFornecedor = new JLabel();
        textEmpenho = campo("ID_EMPENHO");
        textNumero = campo("NUMERO");
        textExercicio = campo("ID_EXERCICIO");
        textData = new EddyFormattedTextField();
        // Uses the same day/month/year layout that validar builds for its year-end check.
        textData.setMask("##/##/####");
        textData.setName("DATA");
        textFicha = campo("ID_FICHA");
        textFornecedor = campo("ID_FORNECEDOR");
        textValor = new EddyNumericField();
        textValor.setName("VALOR");
        textHistorico = campo("HISTORICO");
        convenioField = campo("ID_CONVENIO");
        textContrato = campo("ID_CONTRATO");
        textObra = campo("ID_OBRA");
        JLabel labelEmpenho = rotulo("Empenho:");
        JLabel labelNumero = rotulo("Nº:");
        JLabel labelExercicio = rotulo("Exercício:");
        JLabel labelData = rotulo("Data:");
        JLabel labelFornecedor = rotulo("Fornecedor:");
        JLabel labelValor = rotulo("Valor:");
        JLabel labelHistorico = rotulo("Histórico:");
        JLabel labelConvenio = rotulo("Convênio:");
        JLabel labelContrato = rotulo("Contrato:");
        JLabel labelObra = rotulo("Obra:");

        setLayout(new java.awt.BorderLayout());

        painelSuperior.setBackground(new java.awt.Color(255, 255, 255));
        rotuloDetalhe.setFont(new java.awt.Font("Dialog", 1, 11));
        rotuloAviso.setFont(new java.awt.Font("Dialog", 1, 11));
        rotuloAviso.setForeground(new java.awt.Color(204, 0, 0));
        rotuloAviso.setVisible(false);
        separador1.setForeground(new java.awt.Color(0, 102, 0));
        org.jdesktop.layout.GroupLayout painelSuperiorLayout = new org.jdesktop.layout.GroupLayout(painelSuperior);
        painelSuperior.setLayout(painelSuperiorLayout);
        painelSuperiorLayout.setHorizontalGroup(
            painelSuperiorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separador1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
            .add(painelSuperiorLayout.createSequentialGroup()
                .add(rotuloDetalhe)
                .add(18, 18, 18)
                .add(rotuloAviso)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        painelSuperiorLayout.setVerticalGroup(
            painelSuperiorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelSuperiorLayout.createSequentialGroup()
                .add(painelSuperiorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rotuloDetalhe)
                    .add(rotuloAviso))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(separador1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        add(painelSuperior, java.awt.BorderLayout.NORTH);

        painelDados.setBackground(new java.awt.Color(250, 250, 250));
        // Leaving the fornecedor field refreshes the name shown beside it.
        textFornecedor.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusLost(java.awt.event.FocusEvent evt)
            {
                exibirFornecedor();
            }
        });
        // Leaving ficha or valor refreshes the dotação panel with the typed value taken off;
        // updateDotacao does nothing when there is no panel.
        java.awt.event.FocusAdapter dotacao = new java.awt.event.FocusAdapter()
        {
            public void focusLost(java.awt.event.FocusEvent evt)
            {
                updateDotacao(true);
            }
        };
        textFicha.addFocusListener(dotacao);
        textValor.addFocusListener(dotacao);

        org.jdesktop.layout.GroupLayout painelDadosLayout = new org.jdesktop.layout.GroupLayout(painelDados);
        painelDados.setLayout(painelDadosLayout);
        // Two columns, labels on the left and fields on the right; empenho, número and exercício
        // share the first row, and convênio and contrato share another.
        painelDadosLayout.setHorizontalGroup(
            painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelDadosLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelEmpenho)
                    .add(labelData)
                    .add(labelFicha)
                    .add(labelFornecedor)
                    .add(labelValor)
                    .add(labelHistorico)
                    .add(labelConvenio)
                    .add(labelObra))
                .add(18, 18, 18)
                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelDadosLayout.createSequentialGroup()
                        .add(textEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labelNumero)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(textNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labelExercicio)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(textExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(textData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(textFicha, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(painelDadosLayout.createSequentialGroup()
                        .add(textFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labelNomeFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                    .add(textValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(textHistorico, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .add(painelDadosLayout.createSequentialGroup()
                        .add(convenioField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 100, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labelContrato)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(textContrato, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 100, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(textObra, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 100, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // The vertical group lists the same rows in the same order; GroupLayout needs every
        // component in both groups, so a field added to one group must also be added to the other.
        painelDadosLayout.setVerticalGroup(
            painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelDadosLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelEmpenho)
                    .add(textEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelNumero)
                    .add(textNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelExercicio)
                    .add(textExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelData)
                    .add(textData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelFicha)
                    .add(textFicha, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelFornecedor)
                    .add(textFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelNomeFornecedor))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelValor)
                    .add(textValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelHistorico)
                    .add(textHistorico, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelConvenio)
                    .add(convenioField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labelContrato)
                    .add(textContrato, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelObra)
                    .add(textObra, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        add(painelDados, java.awt.BorderLayout.CENTER);

        painelInferior.setBackground(new java.awt.Color(255, 255, 255));
        separador2.setForeground(new java.awt.Color(0, 102, 0));
        botaoSalvar.setBackground(new java.awt.Color(204, 204, 204));
        botaoSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoSalvar.setMnemonic('F');
        botaoSalvar.setText("Salvar & Fechar");
        botaoSalvar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                // Validates, saves and closes, in that order.
                salvarFechar();
            }
        });
        botaoVoltar.setBackground(new java.awt.Color(204, 204, 204));
        botaoVoltar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoVoltar.setMnemonic('C');
        botaoVoltar.setText("Cancelar");
        botaoVoltar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                // Cancelar closes without saving, and fechar still runs the caller's callback.
                fechar();
            }
        });
        botaoRetencoes.setBackground(new java.awt.Color(204, 204, 204));
        botaoRetencoes.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoRetencoes.setText("Retenções");
        // Visible only on stored extra rows, since a new row has no idRegEmpenho yet to hand to
        // RetencaoDialog.
        botaoRetencoes.setVisible(isExtra() && !isInsercao());
        botaoRetencoes.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                abrirRetencoes();
            }
        });
        org.jdesktop.layout.GroupLayout painelInferiorLayout = new org.jdesktop.layout.GroupLayout(painelInferior);
        painelInferior.setLayout(painelInferiorLayout);
        // The buttons sit left to right under the separator, with Cancelar at a fixed width of 95
        // pixels.
        painelInferiorLayout.setHorizontalGroup(
            painelInferiorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(separador2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
            .add(painelInferiorLayout.createSequentialGroup()
                .addContainerGap()
                .add(botaoSalvar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoVoltar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoRetencoes)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        painelInferiorLayout.setVerticalGroup(
            painelInferiorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelInferiorLayout.createSequentialGroup()
                .add(separador2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelInferiorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(botaoSalvar)
                    .add(botaoVoltar)
                    .add(botaoRetencoes))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        add(painelInferior, java.awt.BorderLayout.SOUTH);
    }
}
