/*
 * A Swing form that creates and edits one CONTABIL_ADIANTAMENTO record tied to an EMO or SEO
 * empenho, with three child grids for linked adjustment empenhos, devoluções and supporting
 * documents. The constructor builds the components and fills the combos. It then either prepares a
 * blank record or reloads the stored one through carregarDadosEmpenho and carregarEmpenho, which
 * copy beneficiary, ficha, value and payment-order bank data into the fields. salvar only
 * validates and returns a flag; the header insert done when another tab is shown goes through
 * salvarCabecalhoSeInsercao, and each grid writes straight to its own table with SQL. Shared
 * fields such as idRegEmpenho, totalAjustes, salvo and chaveAdiantamento carry results from the
 * empenho lookup to validation, totals and the child-table queries, so the lookup must run before
 * them.
 */
package contabil.adiantamento;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;
import contabil.PlanoContas;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.Container;
import java.sql.Connection;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import relatorio.RptAdiantamentoDocumento;

/**
 * Extends ModeloCadastro and overrides its hooks salvar, antesInserir, antesAlterar,
 * camposExtrasInserir, camposExtrasSalvar and fechar. The header row is written through the base
 * class. The adjustment, devolução and document rows are written here with direct SQL keyed by the
 * adiantamento number, the órgão and the exercise year.
 */
public class CadastroAdiantamento extends ModeloCadastro {

    /**
     * Database gateway used for every query and update in the form; it is also passed to Funcao
     * helpers and to the documents report.
     */
    private Acesso acesso;
    /**
     * Key values in the order ID_ADIANTAMENTO, ID_EXERCICIO, ID_ORGAO, matching the key columns
     * given to the base class. It is null for a new record until salvarCabecalhoSeInsercao fills
     * it. carregarDadosEmpenho, the devolução and document loaders and atualizarValorEfetivado
     * index it directly, so they may run only once it is set.
     */
    private String[] chaveAdiantamento;
    /**
     * Optional listener whose acao() runs at the end of fechar, after the base close.
     */
    private Callback callback;
    /**
     * True while the constructor places values. During that time carregarFicha returns at once and
     * aoAlterarSituacao stays silent, so combo and field changes made by code neither start
     * lookups nor raise alerts.
     */
    private boolean inicializando = true;
    /**
     * Host container handed in by setContainer; infoPanel is added to it.
     */
    private Container container;
    /**
     * Side panel created in the constructor, attached by setContainer and detached by fechar
     * before the base close.
     */
    private AdiantamentoInfoPanel infoPanel;
    /**
     * Set by every successful carregarEmpenho from possuiEmpenhoSEO. It decides whether the
     * sub-empenho field is shown and whether aoSoltarTeclaSubEmpenho may reset it to 0.
     */
    private boolean possuiSubEmpenho;
    /**
     * ID_REGEMPENHO of the empenho last loaded by carregarEmpenho. camposExtrasInserir writes it
     * into the header, and antesInserir's update and empenhoJaCadastrado use it, so a lookup must
     * have run before any of them or they act on a stale or zero value.
     */
    private int idRegEmpenho;
    /**
     * ADIANTAMENTO flag of the loaded empenho, read by antesInserir to decide whether to offer
     * marking it with S.
     */
    private String marcadoAdiantamento;
    /**
     * End-date text as it stood when an existing record was opened, captured before any edit; it
     * stays null for a new record. validarDatas checks the month of this stored date as well as
     * the newly typed one.
     */
    private String dataTerminoGravada;
    /**
     * Sum of the raw VALOR of the linked adjustment empenhos. carregarAjustes rebuilds it and
     * atualizarValorEfetivado adds it to the empenho value.
     */
    private double totalAjustes;
    /**
     * Becomes true once salvarCabecalhoSeInsercao has inserted the header. From then on
     * numeroDisponivel accepts the record's own number instead of reporting it as taken by the row
     * just written. limparTela resets it.
     */
    private boolean salvo = false;
    /**
     * Beneficiary name kept by carregarEmpenho for the documents report printed by
     * aoImprimirDocumentos.
     */
    private String nomeBeneficiario;

    /**
     * Adds infoPanel to the given container and makes it visible. A null container only replaces
     * the reference and attaches nothing.
     */
    public void setContainer(Container container) {
        this.container = container;
        if (container != null) {
            this.container.add(infoPanel);
            infoPanel.setVisible(true);
        }
    }

    /**
     * The order of steps matters. The components must exist before setRoot and preencherCombos,
     * and the combos must hold their items before stored values are selected. inicializando is
     * cleared only after inserirValoresCampos, so loading values fires no lookups or alerts. The
     * three grids are configured last, and their loaders run only when a key was given.
     */
    public CadastroAdiantamento(Acesso acesso, String[] chaveAdiantamento) {
        super(acesso, "CONTABIL_ADIANTAMENTO", new String[]{"ID_ADIANTAMENTO", "ID_EXERCICIO", "ID_ORGAO"}, chaveAdiantamento);
        this.acesso = acesso;
        this.chaveAdiantamento = chaveAdiantamento;
        inicializarComponentes();
        setRoot(painelDados);
        infoPanel = new AdiantamentoInfoPanel();
        preencherCombos();
        // New record: all fields start empty and the sub-empenho is 0 (the main empenho) and
        // hidden. The start date defaults to the latest payment date of the year, and the office
        // field starts with ADM.
        if (isInsercao()) {
            Util.limparCampos(painelDados);
            campoSubEmpenho.setText("0");
            campoDtInicio.setText(dataInicialPadrao());
            campoOficio.setText("ADM");
            inicializando = false;
            campoSubEmpenho.setVisible(false);
            labelTraco.setVisible(false);
        } else {
            // Existing record: the stored values are placed first and the empenho is then looked
            // up again to refill the derived fields. After that the empenho, sub-empenho and
            // number fields are locked, so neither the key nor the linked empenho can change.
            inserirValoresCampos();
            inicializando = false;
            carregarDadosEmpenho();
            campoEmpenho.setEditable(false);
            campoEmpenho.setFocusable(false);
            campoSubEmpenho.setEditable(false);
            campoSubEmpenho.setFocusable(false);
            campoIdAdiantamento.setEditable(false);
            campoIdAdiantamento.setFocusable(false);
            // The end date is captured here, before the user edits it, so validarDatas can still
            // check the month it was stored in.
            dataTerminoGravada = campoDtTermino.getText().trim();
            // Only a non-blank end date is checked. The unmasked text is tested because a blank
            // masked field still holds its slashes.
            if (dataTerminoGravada.length() > 0 && !Util.desmascarar(campoDtTermino.getMask(),
                            dataTerminoGravada).trim().isEmpty()) {
                int mes = Util.getMes(Util.extrairDate(dataTerminoGravada));
                int ano = Util.getAno(Util.extrairDate(dataTerminoGravada));
                // When that month is closed for the órgão, a warning is shown. For any login other
                // than SUPERVISOR or SUPORTE, the start date, empenho, sub-empenho and bank fields
                // then become read-only.
                if (Funcao.mesEncerradoContabil(acesso.getConexao(), AccountingDialogs.ConfigData.idOrgao, ano, mes)) {
                    Util.mensagemAlerta("Mês encerrado!");
                    if (!AccountingDialogs.RefData.login.equals("SUPERVISOR") && !AccountingDialogs.RefData.login.equals(
                                    "SUPORTE")) {
                        campoDtInicio.setEditable(false);
                        campoEmpenho.setEditable(false);
                        campoSubEmpenho.setEditable(false);
                        campoBanco.setEditable(false);
                        campoAgencia.setEditable(false);
                        campoConta.setEditable(false);
                    }
                }
            }
        }
        // configurarTabelaAjustes must run before adicionarListenerEmpenho, because the listener
        // casts the editor that this setup installs on column 0 to DefaultCellEditor.
        configurarTabelaAjustes();
        // Child rows are loaded only for a stored record, because their queries use
        // chaveAdiantamento or the number field.
        if (chaveAdiantamento != null) {
            carregarAjustes();
        }
        adicionarListenerEmpenho();
        configurarTabelaDevolucao();
        if (chaveAdiantamento != null) {
            carregarDevolucoes();
        }
        configurarTabelaDocumentos();
        if (chaveAdiantamento != null) {
            carregarDocumentos();
        }
    }

    /**
     * Only delegates to the base class. The constructor calls it while inicializando is still
     * true, so combo selections made during the load stay silent.
     */
    @Override
    public void inserirValoresCampos() {
        super.inserirValoresCampos();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Reloads the linked empenho for a stored record. It reads the empenho number, its NUMERO (the
     * sub-empenho) and the expense's ID_VPDADIANTA through the ID_REGEMPENHO link, selects that
     * account in comboRegPlano and then calls carregarEmpenho for the rest. The query must return
     * a row, because get(0) on an empty result throws.
     */
    private void carregarDadosEmpenho() {
        String sql = "SELECT E.ID_EMPENHO, E.NUMERO, d.ID_VPDADIANTA \n"
                     + "from CONTABIL_ADIANTAMENTO A\n"
                     + "inner join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                     + "\n"
                     + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                     + "WHERE A.ID_ADIANTAMENTO = " + chaveAdiantamento[0] + " AND A.ID_EXERCICIO = "+ chaveAdiantamento[1]
                     + " AND A.ID_ORGAO = "+ chaveAdiantamento[2];
        Vector resultado = acesso.getMatrizPura(sql);
        Object[] vetor = (Object[]) resultado.get(0);
        campoEmpenho.setText(Util.extrairStr(vetor[0]));
        campoSubEmpenho.setText(Util.extrairStr(vetor[1]));
        // Selection is by item value, which preencherPlanos sets to ID_REGPLANO, so the plan id
        // returned here must exist among the level-6 accounts loaded there.
        Util.selecionarItemCombo(Util.extrairStr(vetor[2]), comboRegPlano);
        // Runs with the empenho and sub-empenho just placed, so the two must be set before this
        // call.
        carregarEmpenho();
    }

    /**
     * Resets the form for another new record after Salvar & Novo or before closing. It clears the
     * base key, the saved flag and chaveAdiantamento, empties the fields, puts back the default
     * labels and the hidden sub-empenho 0, and reopens the empenho fields for typing. The three
     * grids are not cleared here.
     */
    private void limparTela() {
        setChaveValor(null);
        salvo = false;
        chaveAdiantamento = null;
        Util.limparCampos(painelDados);
        // inicializando is already false at this point, so the empty id makes carregarFicha
        // restore the four default captions.
        carregarFicha("");
        setSubEmpenhoVisivel(false);
        campoEmpenho.setEditable(true);
        campoEmpenho.setFocusable(true);
        campoSubEmpenho.setEditable(true);
        campoSubEmpenho.setFocusable(true);
        campoSubEmpenho.setText("0");
        areaMotivo.setText("");
        campoIdAdiantamento.setText("");
        aoGanharFocoPanel(null);
    }

    /**
     * Parses the start date and, when filled, the end date, rejecting text that does not parse and
     * an end before the start. A new record must start in the working month, and every record in
     * the working year. Last, the new end month and the stored end month are checked against
     * closed months; a closed month shows an alert and passes only for the SUPERVISOR and SUPORTE
     * logins.
     */
    private boolean validarDatas() {
        int mesTerminoGravado = 0;
        int anoTerminoGravado = 0;
        Date dataInicio = null;
        try {
            dataInicio = Util.parseBrStrToDate(campoDtInicio.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data do adiantamento digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        int mesFim = 0;
        int anoFim = 0;
        // The literal is what a blank field shows under the ##/##/#### mask. An untouched end date
        // therefore skips the end checks and leaves mesFim and anoFim at 0.
        if (!campoDtTermino.getText().equals("  /  /    ")) {
            Date dataTermino = null;
            try {
                dataTermino = Util.parseBrStrToDate(campoDtTermino.getText());
                System.out.println(dataTerminoGravada);
                // With no stored end date (a new record, or one stored blank) only the new date's
                // month and year are taken. Otherwise the stored month and year are kept as well,
                // for the second closed-month check below.
                if (dataTerminoGravada == null || !(Util.desmascarar("/",dataTerminoGravada).trim().length() > 0)) {
                    mesFim = Util.getMes(dataTermino);
                    anoFim = Util.getAno(dataTermino);
                } else {
                    mesTerminoGravado = Util.getMes(Util.extrairDate(dataTerminoGravada));
                    anoTerminoGravado = Util.getAno(Util.extrairDate(dataTerminoGravada));
                    mesFim = Util.getMes(dataTermino);
                    anoFim = Util.getAno(dataTermino);
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Data de término digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            // The test is strictly less-than, so an end date on the same day as the start passes.
            if (dataTermino.getTime() < dataInicio.getTime()) {
                JOptionPane.showMessageDialog(null, "Data de término menor que a data do adiantamento! ", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        // The month rule applies only while inserting. An existing record may keep an earlier
        // month, but it must still fall in the working year checked next.
        if ((Util.getMes(dataInicio) != AccountingDialogs.PeriodKey.month) && isInsercao()) { // Inicio
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente "
                                                + Util.getNomeMes(AccountingDialogs.PeriodKey.month) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (Util.getAno(dataInicio) != AccountingDialogs.PeriodKey.year) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente "
                                                + AccountingDialogs.PeriodKey.year + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // With no end date this call receives month 0 and year 0.
        if (Funcao.mesEncerradoContabil(acesso.getConexao(), AccountingDialogs.ConfigData.idOrgao,
                                        anoFim, mesFim)) {
            Util.mensagemAlerta("Mês encerrado!");
            return AccountingDialogs.RefData.login.equals("SUPERVISOR")
                   || AccountingDialogs.RefData.login.equals("SUPORTE");
        } else {
            // Reached only when the new end month is open. A stored end date in a closed month
            // still blocks every login other than SUPERVISOR and SUPORTE, so such a date cannot be
            // moved to an open month by those users. When the stored text is empty but not null,
            // month and year 0 are passed.
            if (dataTerminoGravada != null && Funcao.mesEncerradoContabil(acesso.getConexao(),
                                                                  AccountingDialogs.ConfigData.idOrgao,
                                                                  anoTerminoGravado, mesTerminoGravado)) {
                Util.mensagemAlerta("Mês encerrado!");
                return AccountingDialogs.RefData.login.equals("SUPERVISOR")
                       || AccountingDialogs.RefData.login.equals("SUPORTE");
            }
        }
        return true;
    }

    /**
     * Tells whether the number typed in campoIdAdiantamento may be used. The answer is true once
     * this form has inserted the header, and true when editing with the number unchanged;
     * otherwise the number must match no CONTABIL_ADIANTAMENTO row of the órgão and year. For
     * example, editing record 15 and typing 16 counts rows numbered 16 and returns false if there
     * is one.
     */
    public boolean numeroDisponivel() {
        boolean disponivel = false;
        String novoNumero = campoIdAdiantamento.getText();
        if (salvo) {
            return true;
        }
        boolean comparar;
        if (isInsercao()) {
            comparar = true;
        } else if (chaveAdiantamento[0].equals(novoNumero)) {
            comparar = false;
        } else {
            comparar = true;
        }
        if (comparar) {
            String where = "ID_ADIANTAMENTO = " + novoNumero + " and ID_EXERCICIO = "
                           + AccountingDialogs.exercicio + " and ID_ORGAO = " + Util.quotarStr(
                    AccountingDialogs.ConfigData.idOrgao);
            int n = acesso.nItens("CONTABIL_ADIANTAMENTO", where);
            if (n == 0) {
                disponivel = true;
            } else {
                disponivel = false;
            }
        } else {
            disponivel = true;
        }
        return disponivel;
    }

    /**
     * Validation only; nothing is written here. It shows the first failing rule and returns false,
     * checking in this order: dates, empenho present, number free, start date valid, motivo
     * present, sub-empenho present, empenho not already used. salvarCabecalhoSeInsercao calls it
     * before inserting.
     */
    @Override
    public boolean salvar() {
        boolean valido = true;
        if (!validarDatas()) {
            valido = false;
        } else if (campoEmpenho.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário informar o n± do empenho!",
                                          "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (!numeroDisponivel()) {
            JOptionPane.showMessageDialog(this, "Número do adiantamento já existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (!Util.isDate(campoDtInicio.getText())) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma data para o empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (areaMotivo.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um histórico!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (campoSubEmpenho.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "Selecione um sub-empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if(empenhoJaCadastrado()) {
            JOptionPane.showMessageDialog(this, "Esse empenho já está cadastrado em outro adiantamento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        }
        return valido;
    }

    /**
     * Fills the info labels from the budget ficha of the loaded empenho for the current year and
     * órgão. It shows the unit code and name, the expense code joined with the function,
     * subfunction, program and project codes plus the expense name, and the resource. A blank id,
     * or a ficha that is not found, puts back the default captions. The method does nothing while
     * inicializando is true.
     */
    private void carregarFicha(String idFicha) {
        if (inicializando) {
            return;
        }
        boolean vazio = idFicha == null || idFicha.length() == 0;
        if (vazio == false) {
            String sql = "SELECT U.ID_UNIDADE|| ' - ' ||U.NOME AS UNIDADE, \n"
                         + "FU.ID_FUNCAO || SF.ID_FUNCAO || PR.ID_PROGRAMA || ' . ' || F.ID_PROJETO, \n"
                         + "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, \n"
                         + "D.ID_DESPESA, D.NOME, F.VL_ORCADA, F.ID_FICHA\n"
                         + "FROM CONTABIL_FICHA_DESPESA F\n"
                         + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                         + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                         + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = F.ID_PROGRAMA AND PR.ID_EXERCICIO = F.ID_EXERCICIO AND PR.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                         + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = F.ID_REGFUNCAO \n"
                         + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE \n"
                         + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = F.ID_RECURSO\n"
                         + "WHERE F.ID_FICHA = " + idFicha + " AND F.ID_EXERCICIO = "
                         + AccountingDialogs.exercicio + " AND F.ID_ORGAO = "
                         + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
            Vector ficha = acesso.getMatrizPura(sql);
            if (ficha.isEmpty() == false) {
                Object[] registro = (Object[]) ficha.get(0);
                // The unit text passes through the mask ##.##.##* before it is shown.
                labelUnidade.setText(Util.mascarar("##.##.##*",
                                                   registro[0].toString()));
                // The result columns are not used in select order: ID_DESPESA comes first, then
                // the function/program/project string, then NOME.
                labelDespesa.setText(registro[3].toString() + '.' + registro[1].toString() + ' ' + registro[4].toString());
                labelRecurso.setText(registro[2].toString());
            } else {
                vazio = true;
            }
        }
        if (vazio) {
            labelBeneficiario.setText("Beneficiário");
            labelDespesa.setText("Despesa");
            labelUnidade.setText("Unidade");
            labelRecurso.setText("Recurso");
        }
    }

    /**
     * Display text and stored code pairs. carregarEmpenho selects by index, so index 0 must stay
     * NUMERARIAS and index 1 DIARIAS.
     */
    private void preencherTiposNumerarios() {
        comboMotivo.addItem(new CampoValor("NUMERARIAS", "N"));
        comboMotivo.addItem(new CampoValor("DIARIAS", "D"));
    }

    /**
     * Parecer choices with stored codes F and D.
     */
    private void preencherPareceres() {
        comboParecer.addItem(new CampoValor("FAVORÁVEL", "F"));
        comboParecer.addItem(new CampoValor("DESFAVORÁVEL", "D"));
    }

    /**
     * Index 0 is ATIVO and index 1 INATIVO. antesInserir, antesAlterar and aoAlterarSituacao all
     * rely on these positions.
     */
    private void preencherSituacoes() {
        comboSituacao.addItem(new CampoValor("ATIVO", "A"));
        comboSituacao.addItem(new CampoValor("INATIVO", "I"));
    }

    /**
     * Runs once from the constructor, before stored values are placed, so their codes can be found
     * among the items.
     */
    private void preencherCombos() {
        preencherTiposNumerarios();
        preencherSituacoes();
        preencherPlanos();
        preencherPareceres();
    }

    /**
     * Runs before the base insert. It reloads the empenho so that idRegEmpenho and
     * marcadoAdiantamento match the fields as they now stand, offers to mark the empenho with
     * ADIANTAMENTO = S when it is not marked, and derives the situation from the prestação date.
     */
    @Override
    public void antesInserir() {
        carregarEmpenho();
        // The update runs only if the user confirms. Declining still lets the adiantamento insert
        // go on, with the empenho left unmarked.
        if (!marcadoAdiantamento.equals("S")
            && Util.confirmado(
                "Este empenho não esta marcado como adiantamento, \no sistema irá marca-lo, por favor informe o responsável na contabilidade.\nConfirma?")) {
            String sql = "update CONTABIL_EMPENHO set ADIANTAMENTO = 'S' where ID_REGEMPENHO = "
                         + idRegEmpenho;
            acesso.executarSQLDireto(sql);
        }
        // A filled prestação date forces INATIVO (index 1) and a blank one forces ATIVO (index 0),
        // whatever the user picked.
        if (!campoDtPrestacao.getText().equals("  /  /    ")) {
            comboSituacao.setSelectedIndex(1);
        } else {
            comboSituacao.setSelectedIndex(0);
        }
    }

    /**
     * Applies the same situation rule before an update. The empenho is not reloaded here, since
     * its fields are locked on a stored record.
     */
    @Override
    protected void antesAlterar() {
        if (!campoDtPrestacao.getText().equals("  /  /    ")) {
            comboSituacao.setSelectedIndex(1);
        } else {
            comboSituacao.setSelectedIndex(0);
        }
    }

    /**
     * Columns sent with an insert that no field supplies: the órgão, the ID_REGEMPENHO from the
     * last empenho lookup, the compact period key as COMP_CADASTRO and the exercise year. Each
     * CampoValor here holds the value first and the column name second.
     */
    @Override
    public CampoValor[] camposExtrasInserir() {
        CampoValor[] campos = new CampoValor[4];
        campos[0] = new CampoValor(AccountingDialogs.ConfigData.idOrgao,
                                   "ID_ORGAO");
        campos[1] = new CampoValor(idRegEmpenho + "", "ID_REGEMPENHO");
        campos[2] = new CampoValor(AccountingDialogs.PeriodKey.getPeriodKeyCompact()
                                   + "", "COMP_CADASTRO");
        campos[3] = new CampoValor(AccountingDialogs.exercicio + "",
                                   "ID_EXERCICIO");
        return campos;
    }

    /**
     * Adds COMP_ALTERACAO, today's competência from Funcao.getCompetenciaHoje, to every save.
     */
    @Override
    public CampoValor[] camposExtrasSalvar() {
        CampoValor[] campos = new CampoValor[1];
        campos[0] = new CampoValor(Funcao.getCompetenciaHoje(acesso) + "", "COMP_ALTERACAO");
        return campos;
    }

    /**
     * Detaches infoPanel before the base close and then runs the callback, if one was set, so the
     * opener can react afterwards.
     */
    @Override
    public void fechar() {
        infoPanel.removeFromParent();
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Shows or hides the sub-empenho field and its dash label together, so the two never get out
     * of step.
     */
    private void setSubEmpenhoVisivel(boolean visivel) {
        if (visivel) {
            campoSubEmpenho.setVisible(true);
            labelTraco.setVisible(true);
        } else {
            campoSubEmpenho.setVisible(false);
            labelTraco.setVisible(false);
        }
    }

    /**
     * Counts SEO rows with NUMERO above 0 for the typed empenho number in the current year and
     * órgão. Any such row means the empenho has sub-empenhos, and the user must then say which
     * one.
     */
    private boolean possuiEmpenhoSEO() {
        String condicao = "ID_EMPENHO = " + campoEmpenho.getText()
                          + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ID_ORGAO = "
                          + Util.quotarStr(
                AccountingDialogs.ConfigData.idOrgao) + " AND TIPO_DESPESA = 'SEO' " + "AND NUMERO > 0";
        int n = acesso.nItens("CONTABIL_EMPENHO", condicao);
        return n != 0;
    }

    /**
     * Returns the first value from Funcao.getVlConta minus the second, for the given account,
     * órgão and year; for example 800.0 and 300.0 give 500.0.
     */
    private double calcularSaldo(int idConta) {
        double[] vetor = Funcao.getVlConta(acesso, idConta,
                                           AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
        return vetor[0] - vetor[1];
    }

    /**
     * Default start date for a new record: the latest CONTABIL_PAGAMENTO date of the órgão and
     * year, converted with Util.parseSqlToBrDate. When the query returns no row, it falls back to
     * 01/01 of the exercise year.
     */
    private String dataInicialPadrao() {
        String sql = "SELECT MAX(DATA) FROM CONTABIL_PAGAMENTO\n"
                     + "WHERE ID_ORGAO = "
                     + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                     + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;
        Vector vetorVolta = acesso.getMatrizPura(sql);
        if (vetorVolta.size() != 0) {
            Object[] vetor = (Object[]) vetorVolta.get(0);
            return Util.parseSqlToBrDate(vetor[0]);
        } else {
            return "01/01/" + AccountingDialogs.exercicio;
        }
    }

    /**
     * Proposes the next number as the highest ID_ADIANTAMENTO of the órgão and year plus one; with
     * 41 as the highest, the form proposes 42. Only the first row of the aggregate result is read.
     */
    private int proximoNumeroAdiantamento() {
        String sql = "SELECT MAX(ID_ADIANTAMENTO) FROM CONTABIL_ADIANTAMENTO\n"
                     + "WHERE ID_ORGAO = "
                     + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                     + " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;
        Vector vetorVolta = acesso.getVector(sql);
        Object[] vetor = (Object[]) vetorVolta.get(0);
        return Util.extrairInteiro(vetor[0]) + 1;
    }

    /**
     * Looks up the EMO or SEO empenho matching the typed number and sub-number in the current year
     * and órgão, and copies its beneficiary, ficha labels, value and histórico into the form. It
     * also sets the start date when that is blank, reads bank data from the payment order, and
     * picks the motivo from the ficha's expense code. It returns false when no empenho matches;
     * any failure after that becomes a RuntimeException.
     */
    private boolean carregarEmpenho() {
        Vector empenho;
        String sql = "SELECT F.NOME, E.ID_FICHA, NULL, E.ID_REGEMPENHO, E.VALOR, "
                     + "F.BANCO_CONTA, E.DATA, E.HISTORICO, E.ADIANTAMENTO, CD.ID_DESPESA, CD2.ID_DESPESA \n"
                     + "FROM CONTABIL_EMPENHO E \n"
                     + "INNER JOIN CONTABIL_DESPESA CD ON CD.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                     + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO \n"
                     + "INNER JOIN CONTABIL_DESPESA CD2 ON FD.ID_REGDESPESA = CD2.ID_REGDESPESA \n"
                     + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                     + "WHERE E.ID_EMPENHO = " + campoEmpenho.getText()
                     + " AND E.ID_ORGAO = "
                     + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                     + "AND E.NUMERO = " + campoSubEmpenho.getText()
                     + " AND (E.TIPO_DESPESA = 'EMO' OR E.TIPO_DESPESA = 'SEO') AND ";
        // Both field texts are concatenated into the SQL as typed, so they must hold integers. The
        // focus handlers check this with Util.isInteger before they call.
        sql += "E.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        empenho = acesso.getVector(sql);
        try {
            if (empenho.isEmpty()) {
                return false;
            }
            // Recomputed on every load, so switching to an empenho without sub-empenhos hides the
            // field again.
            possuiSubEmpenho = possuiEmpenhoSEO();
            setSubEmpenhoVisivel(possuiSubEmpenho);
            Object[] registro = (Object[]) empenho.get(0);
            idRegEmpenho = Util.extrairInteiro(registro[3]);
            labelBeneficiario.setText(registro[0].toString());
            nomeBeneficiario = registro[0].toString();
            // Fills the ficha labels; this call does nothing while inicializando is true, as
            // during the constructor's load.
            carregarFicha(registro[1].toString());
            marcadoAdiantamento = Util.extrairStr(registro[8]);
            // A start date already present is kept; only a blank one takes the empenho date.
            if (campoDtInicio.getText().equals("  /  /    ")) {
                campoDtInicio.setValue(Util.parseSqlToBrDate(registro[6]));
            }
            campoValorEmpenho.setValue(Util.extrairDouble(registro[4]));
            // The motivo is always replaced with the empenho histórico, on stored records too.
            areaMotivo.setText(Util.extrairStr(registro[7]));
            // Bank account, agency and bank code come from the payment orders that include this
            // empenho. Only the first row returned is used.
            String sqlPagamento
                    = "SELECT C.NUMERO, C.AGENCIA, B.FEBRABAN, O.DATA FROM CONTABIL_ORDEM_PAGTO O\n"
                      + "INNER JOIN CONTABIL_ORDEM_ITEM I ON I.ID_ORDEM = O.ID_ORDEM AND I.ID_ORGAO = O.ID_ORGAO AND I.ID_EXERCICIO = O.ID_EXERCICIO\n"
                      + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA AND C.ID_ORGAO = O.ID_ORGAO\n"
                      + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                      + "WHERE I.ID_REGEMPENHO = " + idRegEmpenho;
            EddyDataSource.Query rSet = acesso.newQuery(sqlPagamento);
            if (rSet.next()) {
                campoConta.setText(rSet.getString("NUMERO"));
                campoBanco.setText(rSet.getString("FEBRABAN"));
                campoAgencia.setText(rSet.getString("AGENCIA"));
                // Release date and final date are written only when blank, so values already
                // stored survive a reload.
                if (campoDtLiberacao.getText().equals("  /  /    ")) {
                    campoDtLiberacao.setText(Util.parseSqlToBrDate(rSet.getString(
                            "DATA")));
                }
                if (campoDtFinal.getText().equals("  /  /    ")) {
                    // Both the final date and the due date become the order date plus 30 days,
                    // through somarDias.
                    String vencimento = somarDias(rSet.getDate("DATA"), 30);
                    campoDtFinal.setText(vencimento);
                    campoDtVencimento.setText(vencimento);
                }
            }
            // The ficha's expense code (CD2.ID_DESPESA) selects DIARIAS (index 1) when it equals
            // the literal compared here; any other code selects NUMERARIAS (index 0).
            if (Util.extrairStr(registro[10]).equals("33901400")) {
                comboMotivo.setSelectedIndex(1);
            } else {
                comboMotivo.setSelectedIndex(0);
            }
            return true;
        } catch (Exception e) {
            throw new RuntimeException("Falha ao buscar empenho. " + e);
        }
    }

    /**
     * Entry point for a new record started from a given empenho: it sets the empenho number and
     * proposes the next adiantamento number. The empenho details load later, when the empenho
     * field loses focus or when antesInserir runs.
     */
    public void carregarAdiantamento(String idEmpenho) {
        campoEmpenho.setText(idEmpenho);
        int nAdiantamento = proximoNumeroAdiantamento();
        campoIdAdiantamento.setText(Util.extrairStr(nAdiantamento));
    }

    /**
     * Adds days with GregorianCalendar, which rolls over month and year ends: the 20th of a 31-day
     * month plus 30 days gives the 19th of the following month. The result text uses
     * DateFormat.getDateInstance(), the default locale's default style.
     */
    private String somarDias(Date data, int dias) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(data);
        gc.add(Calendar.DAY_OF_MONTH, dias);
        java.util.Date d = gc.getTime();
        String dataFormatada = DateFormat.getDateInstance().format(d);
        System.out.println(" " + dataFormatada);
        return dataFormatada;
    }

    /**
     * Loads the level-6 accounts of the exercise plan whose code starts with 3, ordered by code.
     * Each item shows the code under PlanoContas.MASCARA followed by the name, and carries
     * ID_REGPLANO as its value. The combo is disabled, so the user cannot change the choice.
     */
    private void preencherPlanos() {
        comboRegPlano.removeAllItems();
        String sql
                = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = "
                  + AccountingDialogs.exercicio + " and (SUBSTRING(ID_PLANO FROM 1 FOR 1) = '3') "
                  + "AND NIVEL = 6 ORDER BY ID_PLANO";
        Vector vetorVolta = acesso.getVector(sql);
        for (int i = 0; i < vetorVolta.size(); i++) {
            Object[] vetor = (Object[]) vetorVolta.get(i);
            CampoValor campo = new CampoValor(Util.mascarar(PlanoContas.MASCARA,
                                                            vetor[0].toString()) + " - " + vetor[1], vetor[2].toString());
            comboRegPlano.addItem(campo);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void inicializarComponentes() {

        // Every component is created before any is configured, because the listeners and layouts
        // below refer to each other's fields.
        painelRaiz = new javax.swing.JPanel();
        painelLateral = new javax.swing.JPanel();
        abas = new javax.swing.JTabbedPane();
        painelDadosAdiantamento = new javax.swing.JPanel();
        painelDados = new javax.swing.JPanel();
        labelEmpenho = new javax.swing.JLabel();
        campoEmpenho = new componente.EddyNumericField();
        campoDtInicio = new componente.EddyFormattedTextField();
        labelDtInicio = new javax.swing.JLabel();
        labelValorEmpenho = new javax.swing.JLabel();
        campoValorEmpenho = new componente.EddyNumericField();
        labelMotivo = new javax.swing.JLabel();
        scrollMotivo = new javax.swing.JScrollPane();
        areaMotivo = new javax.swing.JTextArea();
        labelVlDevolucao = new javax.swing.JLabel();
        campoVlDevolucao = new componente.EddyNumericField();
        campoVlEfetivado = new componente.EddyNumericField();
        labelVlEfetivado = new javax.swing.JLabel();
        labelTraco = new javax.swing.JLabel();
        campoSubEmpenho = new componente.EddyNumericField();
        labelOficio = new javax.swing.JLabel();
        campoOficio = new javax.swing.JTextField();
        comboMotivo = new javax.swing.JComboBox<>();
        painelBeneficiario = new javax.swing.JPanel();
        labelBeneficiario = new javax.swing.JLabel();
        labelRecurso = new javax.swing.JLabel();
        labelUnidade = new javax.swing.JLabel();
        labelDespesa = new javax.swing.JLabel();
        labelSituacao = new javax.swing.JLabel();
        comboSituacao = new javax.swing.JComboBox<>();
        labelProcesso = new javax.swing.JLabel();
        campoIdAdiantamento = new componente.EddyNumericField();
        campoDtVencimento = new componente.EddyFormattedTextField();
        labelDtVencto = new javax.swing.JLabel();
        campoDtTermino = new componente.EddyFormattedTextField();
        labelDtTermino = new javax.swing.JLabel();
        separador = new javax.swing.JSeparator();
        labelObservacao = new javax.swing.JLabel();
        labelConta = new javax.swing.JLabel();
        campoConta = new javax.swing.JTextField();
        labelBanco = new javax.swing.JLabel();
        campoBanco = new javax.swing.JTextField();
        labelAgencia = new javax.swing.JLabel();
        campoAgencia = new javax.swing.JTextField();
        areaObservacao = new javax.swing.JTextArea();
        scrollObservacao = new javax.swing.JScrollPane();
        labelDtLiberacao = new javax.swing.JLabel();
        campoDtLiberacao = new componente.EddyFormattedTextField();
        labelDtPrestacao = new javax.swing.JLabel();
        campoDtPrestacao = new componente.EddyFormattedTextField();
        campoDtFinal = new componente.EddyFormattedTextField();
        labelDtFinal = new javax.swing.JLabel();
        campoTotalAjustes = new componente.EddyNumericField();
        labelValorAjuste = new javax.swing.JLabel();
        labelContaVpd = new javax.swing.JLabel();
        comboRegPlano = new javax.swing.JComboBox<>();
        labelHistorico = new javax.swing.JLabel();
        comboParecer = new javax.swing.JComboBox<>();
        labelParecer = new javax.swing.JLabel();
        painelComplementar = new javax.swing.JPanel();
        tabelaComplementar = new javax.swing.JTable();
        scrollAjustes = new javax.swing.JScrollPane();
        tabelaAjustes = new javax.swing.JTable();
        linkIncluirEmpenho = new componente.EddyLinkLabel();
        linkSalvarEmpenho = new componente.EddyLinkLabel();
        linkCancelarEmpenho = new componente.EddyLinkLabel();
        linkRemoverEmpenho = new componente.EddyLinkLabel();
        painelDevolucao = new javax.swing.JPanel();
        scrollDevolucao = new javax.swing.JScrollPane();
        tabelaDevolucao = new javax.swing.JTable();
        linkIncluirDevolucao = new componente.EddyLinkLabel();
        linkSalvarDevolucao = new componente.EddyLinkLabel();
        linkCancelarDevolucao = new componente.EddyLinkLabel();
        linkRemoverDevolucao = new componente.EddyLinkLabel();
        painelDocumentos = new javax.swing.JPanel();
        scrollDocumentos = new javax.swing.JScrollPane();
        tabelaDocumentos = new javax.swing.JTable();
        linkIncluirDocumento = new componente.EddyLinkLabel();
        linkSalvarDocumento = new componente.EddyLinkLabel();
        linkCancelarDocumento = new componente.EddyLinkLabel();
        linkRemoverDocumento = new componente.EddyLinkLabel();
        linkImprimir = new componente.EddyLinkLabel();
        painelBotoes = new javax.swing.JPanel();
        botaoSalvarFechar = new javax.swing.JButton();
        botaoCancelar = new javax.swing.JButton();
        botaoSalvarNovo = new javax.swing.JButton();
        linkAjuda = new componente.EddyLinkLabel();

        // Focus given to the form itself is passed to the number field through aoGanharFocoPanel.
        setBackground(new java.awt.Color(255, 255, 255));
        setPreferredSize(new java.awt.Dimension(1024, 768));
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                aoGanharFocoPanel(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        painelRaiz.setLayout(new java.awt.BorderLayout());

        // Empty strip of fixed preferred width 100, placed on the east edge of painelRaiz.
        painelLateral.setBackground(new java.awt.Color(250, 249, 249));
        painelLateral.setPreferredSize(new java.awt.Dimension(100, 575));

        org.jdesktop.layout.GroupLayout painelLateralLayout = new org.jdesktop.layout.GroupLayout(painelLateral);
        painelLateral.setLayout(painelLateralLayout);
        painelLateralLayout.setHorizontalGroup(
            painelLateralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );
        painelLateralLayout.setVerticalGroup(
            painelLateralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 717, Short.MAX_VALUE)
        );

        painelRaiz.add(painelLateral, java.awt.BorderLayout.EAST);

        abas.setPreferredSize(new java.awt.Dimension(800, 550));

        painelDadosAdiantamento.setBackground(new java.awt.Color(255, 255, 255));

        painelDados.setBackground(new java.awt.Color(255, 255, 255));
        painelDados.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        labelEmpenho.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelEmpenho.setText("Empenho N°:");

        // Integer-only empenho number. Losing focus starts the empenho lookup, and each key
        // release runs aoSoltarTeclaSubEmpenho, which puts back sub-empenho 0 when that field has
        // been left blank.
        campoEmpenho.setDecimalFormat("");
        campoEmpenho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        campoEmpenho.setIntegerOnly(true);
        campoEmpenho.setName(""); // NOI18N
        campoEmpenho.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                aoPerderFocoEmpenho(evt);
            }
        });
        campoEmpenho.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                aoSoltarTeclaSubEmpenho(evt);
            }
        });

        // Every date field uses the ##/##/#### mask. Elsewhere in the form, a blank date is
        // recognised by the text this mask shows when empty.
        campoDtInicio.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        campoDtInicio.setMask("##/##/####");
        campoDtInicio.setName("DATA"); // NOI18N

        labelDtInicio.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelDtInicio.setText("Dt. Início:");

        labelValorEmpenho.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelValorEmpenho.setText("Valor Empenho:");

        // The empenho value comes only from carregarEmpenho, so this field is read-only and
        // skipped by the focus cycle.
        campoValorEmpenho.setEditable(false);
        campoValorEmpenho.setFocusable(false);
        campoValorEmpenho.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        campoValorEmpenho.setName("VALOR"); // NOI18N

        labelMotivo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelMotivo.setText("Motivo:");

        areaMotivo.setColumns(20);
        areaMotivo.setFont(new java.awt.Font("Courier", 0, 11)); // NOI18N
        areaMotivo.setLineWrap(true);
        areaMotivo.setRows(5);
        // Motivo text, filled from the empenho histórico on every lookup. salvar refuses an empty
        // one.
        areaMotivo.setName("MOTIVO"); // NOI18N
        scrollMotivo.setViewportView(areaMotivo);

        labelVlDevolucao.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelVlDevolucao.setText("Vl. Devolução:");

        // The devolução, effective value and adjustment total fields are for display only;
        // atualizarValorEfetivado and carregarAjustes set them.
        campoVlDevolucao.setEditable(false);
        campoVlDevolucao.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        campoVlDevolucao.setName(""); // NOI18N

        campoVlEfetivado.setEditable(false);
        campoVlEfetivado.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        campoVlEfetivado.setName(""); // NOI18N

        labelVlEfetivado.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelVlEfetivado.setText("Vl. Efetivado:");

        labelTraco.setText("-");

        // Sub-empenho number, shown only when the empenho has SEO sub-empenhos. Losing focus
        // reloads the empenho with it.
        campoSubEmpenho.setDecimalFormat("");
        campoSubEmpenho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        campoSubEmpenho.setIntegerOnly(true);
        campoSubEmpenho.setName(""); // NOI18N
        campoSubEmpenho.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                aoPerderFocoSubEmpenho(evt);
            }
        });

        labelOficio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelOficio.setText("Ofício Nº:");

        campoOficio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        campoOficio.setName("OFICIO"); // NOI18N
        // Each key release trims the office text to 10 characters through limitarOficio.
        campoOficio.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                limitarOficio(evt);
            }
        });

        comboMotivo.setBackground(new java.awt.Color(254, 254, 254));
        comboMotivo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        comboMotivo.setName("ID_MOTIVO"); // NOI18N

        // Bordered info panel holding the beneficiary, expense, unit and resource labels that
        // carregarEmpenho and carregarFicha fill.
        painelBeneficiario.setBackground(new java.awt.Color(250, 250, 250));
        painelBeneficiario.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        labelBeneficiario.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelBeneficiario.setText("Beneficiário");

        labelRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelRecurso.setForeground(new java.awt.Color(0, 102, 0));
        labelRecurso.setText("Recurso");

        labelUnidade.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelUnidade.setForeground(new java.awt.Color(0, 0, 153));
        labelUnidade.setText("Unidade");

        labelDespesa.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelDespesa.setForeground(new java.awt.Color(204, 0, 51));
        labelDespesa.setText("Despesa");

        org.jdesktop.layout.GroupLayout painelBeneficiarioLayout = new org.jdesktop.layout.GroupLayout(painelBeneficiario);
        painelBeneficiario.setLayout(painelBeneficiarioLayout);
        painelBeneficiarioLayout.setHorizontalGroup(
            painelBeneficiarioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelBeneficiarioLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelBeneficiarioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, labelUnidade, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, labelDespesa, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(labelBeneficiario, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(labelRecurso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        painelBeneficiarioLayout.setVerticalGroup(
            painelBeneficiarioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelBeneficiarioLayout.createSequentialGroup()
                .add(labelBeneficiario)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labelDespesa)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labelUnidade)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labelRecurso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        labelSituacao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelSituacao.setText("Situação:");

        comboSituacao.setBackground(new java.awt.Color(254, 254, 254));
        comboSituacao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        comboSituacao.setName("SITUACAO"); // NOI18N
        // A selection change runs aoAlterarSituacao, which warns when INATIVO is chosen while the
        // prestação date is blank.
        comboSituacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoAlterarSituacao(evt);
            }
        });

        labelProcesso.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelProcesso.setText("Processo Nº :");

        // Adiantamento number, the first key column. It is proposed by carregarAdiantamento and
        // locked once the record exists.
        campoIdAdiantamento.setForeground(new java.awt.Color(204, 0, 0));
        campoIdAdiantamento.setDecimalFormat("");
        campoIdAdiantamento.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        campoIdAdiantamento.setIntegerOnly(true);
        campoIdAdiantamento.setName("ID_ADIANTAMENTO"); // NOI18N
        campoIdAdiantamento.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                aoPerderFocoAdiantamento(evt);
            }
        });

        campoDtVencimento.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        campoDtVencimento.setMask("##/##/####");
        campoDtVencimento.setName("DT_VENCIMENTO"); // NOI18N

        labelDtVencto.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelDtVencto.setText("Dt. Vencto:");

        // DT_TERMINO is the date whose month validarDatas and the constructor check against closed
        // months.
        campoDtTermino.setForeground(new java.awt.Color(153, 0, 0));
        campoDtTermino.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        campoDtTermino.setMask("##/##/####");
        campoDtTermino.setName("DT_TERMINO"); // NOI18N

        labelDtTermino.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelDtTermino.setText("Dt. Término:");

        labelObservacao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelObservacao.setText("Observação:");

        labelConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelConta.setText("Conta Nº:");

        // Account, bank and agency fields are filled from the payment order by carregarEmpenho and
        // become read-only when the end month is closed.
        campoConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        campoConta.setName("CONTA_NUMERO"); // NOI18N

        labelBanco.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelBanco.setText("Banco Nº:");

        campoBanco.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        campoBanco.setName("FEBRABAN"); // NOI18N

        labelAgencia.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelAgencia.setText("Agência:");

        campoAgencia.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        campoAgencia.setName("AGENCIA"); // NOI18N

        areaObservacao.setColumns(20);
        areaObservacao.setRows(5);
        areaObservacao.setName("OBS"); // NOI18N
        scrollObservacao.setViewportView(areaObservacao);

        labelDtLiberacao.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelDtLiberacao.setText("Dt. Liberação:");

        campoDtLiberacao.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        campoDtLiberacao.setMask("##/##/####");
        campoDtLiberacao.setName("DT_LIBERACAO"); // NOI18N

        labelDtPrestacao.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelDtPrestacao.setText("Dt. Prestação:");

        campoDtPrestacao.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        campoDtPrestacao.setMask("##/##/####");
        campoDtPrestacao.setName("DT_PRESTACAO"); // NOI18N

        campoDtFinal.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        campoDtFinal.setMask("##/##/####");
        campoDtFinal.setName("DT_FINAL"); // NOI18N

        labelDtFinal.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelDtFinal.setText("Dt. Final:");

        campoTotalAjustes.setEditable(false);
        campoTotalAjustes.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        campoTotalAjustes.setName(""); // NOI18N

        labelValorAjuste.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        labelValorAjuste.setText("Valor Ajuste:");

        labelContaVpd.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelContaVpd.setText("Conta patrimonial (VPD):");

        comboRegPlano.setBackground(new java.awt.Color(254, 254, 254));
        comboRegPlano.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Disabled: the VPD account is chosen in code from the empenho's expense by
        // carregarDadosEmpenho, and the user cannot pick it.
        comboRegPlano.setEnabled(false);
        comboRegPlano.setName("ID_REGPLANO"); // NOI18N

        labelHistorico.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelHistorico.setText("Histórico");

        comboParecer.setBackground(new java.awt.Color(254, 254, 254));
        comboParecer.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        comboParecer.setName("PARECER"); // NOI18N

        labelParecer.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labelParecer.setText("Parecer");

        org.jdesktop.layout.GroupLayout painelDadosLayout = new org.jdesktop.layout.GroupLayout(painelDados);
        painelDados.setLayout(painelDadosLayout);
        // Generated GroupLayout for the data panel. From top to bottom it places the number,
        // situation and date fields, the separator, the empenho and bank row, the three combos
        // with the totals beside them, the motivo and observation areas, and the info panel.
        painelDadosLayout.setHorizontalGroup(
            painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelDadosLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(separador)
                    .add(painelBeneficiario, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(painelDadosLayout.createSequentialGroup()
                        .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(painelDadosLayout.createSequentialGroup()
                                .add(labelMotivo)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(labelValorEmpenho)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(campoValorEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 128, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(scrollMotivo)
                            .add(scrollObservacao)
                            .add(painelDadosLayout.createSequentialGroup()
                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(labelOficio)
                                    .add(labelProcesso))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(campoOficio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 61, Short.MAX_VALUE)
                                    .add(campoIdAdiantamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(labelSituacao)
                                    .add(comboSituacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 130, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(labelDtTermino)
                                    .add(labelDtInicio))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(campoDtInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 89, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, campoDtTermino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 89, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(18, 18, 18)
                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(labelDtLiberacao)
                                    .add(labelDtVencto))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(campoDtLiberacao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE)
                                    .add(campoDtVencimento, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(labelDtPrestacao)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, painelDadosLayout.createSequentialGroup()
                                        .add(30, 30, 30)
                                        .add(labelDtFinal)))
                                .add(4, 4, 4)
                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(campoDtFinal, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(campoDtPrestacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 81, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                            .add(labelObservacao)
                            .add(painelDadosLayout.createSequentialGroup()
                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                        .add(comboMotivo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 152, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(org.jdesktop.layout.GroupLayout.LEADING, painelDadosLayout.createSequentialGroup()
                                            .add(labelEmpenho)
                                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                            .add(campoEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 49, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                            .add(4, 4, 4)
                                            .add(labelTraco)))
                                    .add(labelHistorico))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(painelDadosLayout.createSequentialGroup()
                                        .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                            .add(painelDadosLayout.createSequentialGroup()
                                                .add(0, 0, Short.MAX_VALUE)
                                                .add(labelVlEfetivado))
                                            .add(painelDadosLayout.createSequentialGroup()
                                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                    .add(comboRegPlano, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .add(painelDadosLayout.createSequentialGroup()
                                                        .add(labelContaVpd)
                                                        .add(0, 0, Short.MAX_VALUE)))
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                    .add(painelDadosLayout.createSequentialGroup()
                                                        .add(labelParecer)
                                                        .add(115, 115, 115)
                                                        .add(labelValorAjuste))
                                                    .add(painelDadosLayout.createSequentialGroup()
                                                        .add(comboParecer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 137, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(labelVlDevolucao)))))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(campoVlEfetivado, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 128, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                            .add(campoVlDevolucao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 128, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                            .add(campoTotalAjustes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 128, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                    .add(painelDadosLayout.createSequentialGroup()
                                        .add(campoSubEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(labelBanco)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(campoBanco, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 55, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(labelConta)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(campoConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 111, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(labelAgencia)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(campoAgencia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 55, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(252, 252, 252)))))
                        .addContainerGap())))
        );
        // The vertical groups follow the same order. Only the observation area stretches with the
        // window; the motivo area keeps its 136-pixel height.
        painelDadosLayout.setVerticalGroup(
            painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelDadosLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelDadosLayout.createSequentialGroup()
                        .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                    .add(labelProcesso)
                                    .add(campoIdAdiantamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(labelSituacao))
                            .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(labelDtInicio)
                                .add(campoDtInicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(labelDtLiberacao)
                                .add(campoDtLiberacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(campoDtTermino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(labelDtVencto)
                                .add(campoDtVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(comboSituacao)
                                .add(labelDtTermino))
                            .add(campoOficio)
                            .add(labelOficio)))
                    .add(painelDadosLayout.createSequentialGroup()
                        .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(labelDtPrestacao)
                            .add(campoDtPrestacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(labelDtFinal)
                            .add(campoDtFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(separador, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(painelDadosLayout.createSequentialGroup()
                        .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(painelDadosLayout.createSequentialGroup()
                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                    .add(campoEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(labelTraco)
                                    .add(campoSubEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(labelEmpenho))
                                .add(19, 19, 19)
                                .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                    .add(labelMotivo)
                                    .add(labelContaVpd)))
                            .add(2, labelParecer))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(comboMotivo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(comboRegPlano, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(comboParecer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(labelHistorico))
                    .add(painelDadosLayout.createSequentialGroup()
                        .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(campoValorEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labelValorEmpenho)
                            .add(campoConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labelAgencia)
                            .add(campoAgencia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labelConta)
                            .add(campoBanco, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labelBanco))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(campoTotalAjustes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labelValorAjuste))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(campoVlDevolucao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labelVlDevolucao))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(painelDadosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(campoVlEfetivado, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labelVlEfetivado))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrollMotivo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 136, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labelObservacao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrollObservacao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelBeneficiario, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 83, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        org.jdesktop.layout.GroupLayout painelDadosAdiantamentoLayout = new org.jdesktop.layout.GroupLayout(painelDadosAdiantamento);
        painelDadosAdiantamento.setLayout(painelDadosAdiantamentoLayout);
        painelDadosAdiantamentoLayout.setHorizontalGroup(
            painelDadosAdiantamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelDados, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        painelDadosAdiantamentoLayout.setVerticalGroup(
            painelDadosAdiantamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelDados, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Tab 0. Showing any other tab sends the user back here when a new header fails
        // validation.
        abas.addTab("Dados do Adiantamento", painelDadosAdiantamento);

        // Showing the adjustments tab (titled Dados Complementares) runs aoMostrarAbaDados, which
        // saves a new header before the grid can be used.
        painelComplementar.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                aoMostrarAbaDados(evt);
            }
        });

        tabelaComplementar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        tabelaComplementar.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);

        scrollAjustes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        tabelaAjustes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        scrollAjustes.setViewportView(tabelaAjustes);

        // The four links drive the adjustment grid through teclasAjustes, and their enabled state
        // follows its status.
        linkIncluirEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        linkIncluirEmpenho.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        linkIncluirEmpenho.setToolTipText("Incluir");
        linkIncluirEmpenho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkIncluirEmpenho.setName(""); // NOI18N
        linkIncluirEmpenho.setOpaque(false);
        linkIncluirEmpenho.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoIncluirAjuste(evt);
            }
        });

        linkSalvarEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        linkSalvarEmpenho.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        linkSalvarEmpenho.setToolTipText("Salvar");
        linkSalvarEmpenho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkSalvarEmpenho.setName(""); // NOI18N
        linkSalvarEmpenho.setOpaque(false);
        linkSalvarEmpenho.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoSalvarAjuste(evt);
            }
        });

        linkCancelarEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        linkCancelarEmpenho.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        linkCancelarEmpenho.setToolTipText("Cancelar");
        linkCancelarEmpenho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkCancelarEmpenho.setName(""); // NOI18N
        linkCancelarEmpenho.setOpaque(false);
        linkCancelarEmpenho.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoCancelarAjuste(evt);
            }
        });

        linkRemoverEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        linkRemoverEmpenho.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        linkRemoverEmpenho.setToolTipText("Remover");
        linkRemoverEmpenho.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkRemoverEmpenho.setName(""); // NOI18N
        linkRemoverEmpenho.setOpaque(false);
        linkRemoverEmpenho.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoRemoverAjuste(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelComplementarLayout = new org.jdesktop.layout.GroupLayout(painelComplementar);
        painelComplementar.setLayout(painelComplementarLayout);
        painelComplementarLayout.setHorizontalGroup(
            painelComplementarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelComplementarLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelComplementarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, painelComplementarLayout.createSequentialGroup()
                        .add(linkIncluirEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(linkSalvarEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(linkCancelarEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(linkRemoverEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(scrollAjustes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 892, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(tabelaComplementar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        painelComplementarLayout.setVerticalGroup(
            painelComplementarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelComplementarLayout.createSequentialGroup()
                .add(painelComplementarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(painelComplementarLayout.createSequentialGroup()
                        .add(0, 654, Short.MAX_VALUE)
                        .add(tabelaComplementar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(10, 10, 10))
                    .add(painelComplementarLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(scrollAjustes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 644, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)))
                .add(painelComplementarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(linkSalvarEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(linkCancelarEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(linkRemoverEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(linkIncluirEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        abas.addTab("Dados Complementares", painelComplementar);

        // Showing the Devolução tab runs aoMostrarAbaComplementar, which also saves a new header
        // first.
        painelDevolucao.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                aoMostrarAbaComplementar(evt);
            }
        });

        scrollDevolucao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        tabelaDevolucao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        scrollDevolucao.setViewportView(tabelaDevolucao);

        // The Devolução links call teclasDevolucao, whose setStatusTabela enables and disables
        // them.
        linkIncluirDevolucao.setBackground(new java.awt.Color(255, 255, 255));
        linkIncluirDevolucao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        linkIncluirDevolucao.setToolTipText("Incluir");
        linkIncluirDevolucao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkIncluirDevolucao.setName(""); // NOI18N
        linkIncluirDevolucao.setOpaque(false);
        linkIncluirDevolucao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoIncluirDevolucao(evt);
            }
        });

        linkSalvarDevolucao.setBackground(new java.awt.Color(255, 255, 255));
        linkSalvarDevolucao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        linkSalvarDevolucao.setToolTipText("Salvar");
        linkSalvarDevolucao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkSalvarDevolucao.setName(""); // NOI18N
        linkSalvarDevolucao.setOpaque(false);
        linkSalvarDevolucao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoSalvarDevolucao(evt);
            }
        });

        linkCancelarDevolucao.setBackground(new java.awt.Color(255, 255, 255));
        linkCancelarDevolucao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        linkCancelarDevolucao.setToolTipText("Cancelar");
        linkCancelarDevolucao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkCancelarDevolucao.setName(""); // NOI18N
        linkCancelarDevolucao.setOpaque(false);
        linkCancelarDevolucao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoCancelarDevolucao(evt);
            }
        });

        linkRemoverDevolucao.setBackground(new java.awt.Color(255, 255, 255));
        linkRemoverDevolucao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        linkRemoverDevolucao.setToolTipText("Remover");
        linkRemoverDevolucao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkRemoverDevolucao.setName(""); // NOI18N
        linkRemoverDevolucao.setOpaque(false);
        linkRemoverDevolucao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoRemoverDevolucao(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelDevolucaoLayout = new org.jdesktop.layout.GroupLayout(painelDevolucao);
        painelDevolucao.setLayout(painelDevolucaoLayout);
        painelDevolucaoLayout.setHorizontalGroup(
            painelDevolucaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelDevolucaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelDevolucaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, scrollDevolucao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 892, Short.MAX_VALUE)
                    .add(painelDevolucaoLayout.createSequentialGroup()
                        .add(linkIncluirDevolucao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(linkSalvarDevolucao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(linkCancelarDevolucao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(linkRemoverDevolucao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        painelDevolucaoLayout.setVerticalGroup(
            painelDevolucaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelDevolucaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrollDevolucao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 644, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelDevolucaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(linkRemoverDevolucao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(linkCancelarDevolucao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(linkSalvarDevolucao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(linkIncluirDevolucao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        abas.addTab("Devolução", painelDevolucao);

        // Showing the Documentos tab runs aoMostrarAbaDocumentos, which saves a new header first
        // as well.
        painelDocumentos.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                aoMostrarAbaDocumentos(evt);
            }
        });

        scrollDocumentos.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        tabelaDocumentos.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        scrollDocumentos.setViewportView(tabelaDocumentos);

        // The document links call teclasDocumentos, whose setStatusTabela enables and disables
        // them.
        linkIncluirDocumento.setBackground(new java.awt.Color(255, 255, 255));
        linkIncluirDocumento.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        linkIncluirDocumento.setToolTipText("Incluir");
        linkIncluirDocumento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkIncluirDocumento.setName(""); // NOI18N
        linkIncluirDocumento.setOpaque(false);
        linkIncluirDocumento.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoIncluirDocumento(evt);
            }
        });

        linkSalvarDocumento.setBackground(new java.awt.Color(255, 255, 255));
        linkSalvarDocumento.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        linkSalvarDocumento.setToolTipText("Salvar");
        linkSalvarDocumento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkSalvarDocumento.setName(""); // NOI18N
        linkSalvarDocumento.setOpaque(false);
        linkSalvarDocumento.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoSalvarDocumento(evt);
            }
        });

        linkCancelarDocumento.setBackground(new java.awt.Color(255, 255, 255));
        linkCancelarDocumento.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        linkCancelarDocumento.setToolTipText("Cancelar");
        linkCancelarDocumento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkCancelarDocumento.setName(""); // NOI18N
        linkCancelarDocumento.setOpaque(false);
        linkCancelarDocumento.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoCancelarDocumento(evt);
            }
        });

        linkRemoverDocumento.setBackground(new java.awt.Color(255, 255, 255));
        linkRemoverDocumento.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        linkRemoverDocumento.setToolTipText("Remover");
        linkRemoverDocumento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkRemoverDocumento.setName(""); // NOI18N
        linkRemoverDocumento.setOpaque(false);
        linkRemoverDocumento.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoRemoverDocumento(evt);
            }
        });

        // Prints the documents of a stored record through aoImprimirDocumentos.
        linkImprimir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        linkImprimir.setText("Imprimir Documentos");
        linkImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkImprimir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoImprimirDocumentos(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelDocumentosLayout = new org.jdesktop.layout.GroupLayout(painelDocumentos);
        painelDocumentos.setLayout(painelDocumentosLayout);
        painelDocumentosLayout.setHorizontalGroup(
            painelDocumentosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelDocumentosLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelDocumentosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, scrollDocumentos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 892, Short.MAX_VALUE)
                    .add(painelDocumentosLayout.createSequentialGroup()
                        .add(linkImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(linkIncluirDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(linkSalvarDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(linkCancelarDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(linkRemoverDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        painelDocumentosLayout.setVerticalGroup(
            painelDocumentosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, painelDocumentosLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrollDocumentos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 644, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(painelDocumentosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(linkRemoverDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(linkCancelarDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(linkSalvarDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(linkIncluirDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(linkImprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        abas.addTab("Documentos", painelDocumentos);

        painelRaiz.add(abas, java.awt.BorderLayout.CENTER);

        painelBotoes.setBackground(new java.awt.Color(255, 255, 255));

        // The three action buttons are Salvar & Fechar, Cancelar and Salvar & Novo, with mnemonics
        // F, C and O.
        botaoSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        botaoSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        botaoSalvarFechar.setMnemonic('F');
        botaoSalvarFechar.setText("Salvar & Fechar");
        botaoSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoSalvarFechar(evt);
            }
        });

        botaoCancelar.setBackground(new java.awt.Color(204, 204, 204));
        botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("Cancelar");
        botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoCancelar(evt);
            }
        });

        botaoSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
        botaoSalvarNovo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        botaoSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aoSalvarNovo(evt);
            }
        });

        // Help link, handled by aoClicarAjuda.
        linkAjuda.setBackground(new java.awt.Color(255, 255, 255));
        linkAjuda.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        linkAjuda.setText("Ajuda");
        linkAjuda.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        linkAjuda.setName(""); // NOI18N
        linkAjuda.setOpaque(false);
        linkAjuda.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoClicarAjuda(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        // The buttons sit at the left and the help link at the right, in two parallel groups laid
        // over the same panel.
        painelBotoesLayout.setHorizontalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelBotoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(botaoSalvarNovo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(660, Short.MAX_VALUE))
            .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                    .addContainerGap(958, Short.MAX_VALUE)
                    .add(linkAjuda, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        painelBotoesLayout.setVerticalGroup(
            painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(painelBotoesLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(botaoSalvarFechar)
                    .add(botaoCancelar)
                    .add(botaoSalvarNovo))
                .addContainerGap(19, Short.MAX_VALUE))
            .add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(painelBotoesLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(linkAjuda, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(21, Short.MAX_VALUE)))
        );

        painelRaiz.add(painelBotoes, java.awt.BorderLayout.SOUTH);

        add(painelRaiz, java.awt.BorderLayout.CENTER);
    }

    /**
     * Trims the office text to its first 10 characters after each key release; a pasted
     * 12-character value keeps characters 1 to 10.
     */
    private void limitarOficio(java.awt.event.KeyEvent evt) {
        if (campoOficio.getText().length() > 10) {
            campoOficio.setText(campoOficio.getText().substring(0, 10));
        }
    }

    private void aoPerderFocoAdiantamento(java.awt.event.FocusEvent evt) {
    }

    /**
     * Bound to key releases in the empenho field. When the current empenho has sub-empenhos and
     * the sub-empenho field is blank, it hides that field and puts back 0, so the main empenho is
     * used until a new lookup shows the field again.
     */
    private void aoSoltarTeclaSubEmpenho(java.awt.event.KeyEvent evt) {
        if (possuiSubEmpenho && campoSubEmpenho.getText().length()
                                == 0) { //nao permite deixar sub empenho vazio
            setSubEmpenhoVisivel(false);
            campoSubEmpenho.setText("0");
        }
    }

    /**
     * Moves focus to the adiantamento number field. limparTela also calls it, with a null event.
     */
    private void aoGanharFocoPanel(java.awt.event.FocusEvent evt) {
        campoIdAdiantamento.requestFocus();
    }

    /**
     * Looks up the empenho when the field holds an integer; other text, blank included, is
     * ignored. If it is not found, the form warns and clears empenho, sub-empenho (back to 0),
     * ficha labels and motivo, then refocuses the empenho field. If found without sub-empenhos,
     * focus moves to the bank field; with sub-empenhos, the sub-empenho field is shown empty and
     * focused so the user must choose one.
     */
    private void aoPerderFocoEmpenho(java.awt.event.FocusEvent evt) {
        boolean erro = false;
        if (Util.isInteger(campoEmpenho.getText())) {
            if (carregarEmpenho() == false) {
                JOptionPane.showMessageDialog(this, "Empenho não existe!",
                                              "Atenção", JOptionPane.WARNING_MESSAGE);
                erro = true;
            } else {
                if (possuiSubEmpenho == false) { //NAO POSSUI SEO
                    campoBanco.requestFocus();
                } else {
                    setSubEmpenhoVisivel(true);
                    campoSubEmpenho.setText("");
                    campoSubEmpenho.requestFocus();
                }
            }
        }
        if (erro) {
            setSubEmpenhoVisivel(false);
            campoEmpenho.setText("");
            campoSubEmpenho.setText("0");
            carregarFicha("");
            campoEmpenho.requestFocus();
            areaMotivo.setText("");
        }
    }

    /**
     * Reloads the empenho with the typed sub-number. When nothing matches, the field is cleared
     * and refocused before the warning appears.
     */
    private void aoPerderFocoSubEmpenho(java.awt.event.FocusEvent evt) {
        if (Util.isInteger(campoSubEmpenho.getText())) {
            if (carregarEmpenho() == false) {
                campoSubEmpenho.setText("");
                campoSubEmpenho.requestFocus();
                JOptionPane.showMessageDialog(this, "Sub-Empenho não existe!",
                                              "Atenção", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * aplicar() runs the base save. On success the form is cleared for another record; otherwise
     * the base class's last error message is shown, when there is one.
     */
    private void aoSalvarNovo(java.awt.event.ActionEvent evt) {
        if (aplicar()) {
            limparTela();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    /**
     * Closes without saving; fechar still detaches infoPanel and runs the callback.
     */
    private void aoCancelar(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * On success the form is cleared and then closed through fechar. On failure it stays open and
     * shows the last error message, when there is one.
     */
    private void aoSalvarFechar(java.awt.event.ActionEvent evt) {
        if (aplicar()) {
            limparTela();
            fechar();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    /**
     * Opens the help page for this screen through Util.abrirURL.
     */
    private void aoClicarAjuda(java.awt.event.MouseEvent evt) {
        Util.abrirURL(
                "http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Adiantamentos");
    }

    /**
     * Only warns: choosing INATIVO while the prestação date is blank shows an alert but keeps the
     * selection. antesInserir and antesAlterar later set the situation from that date anyway. The
     * handler stays silent while inicializando is true.
     */
    private void aoAlterarSituacao(java.awt.event.ActionEvent evt) {
        if (!inicializando) {
            if (comboSituacao.getSelectedIndex() == 1) { //Se o combo for 'INATIVO'
                if (Util.desmascarar(campoDtPrestacao.getMask(),
                                     campoDtPrestacao.getText()).trim().length()
                    == 0) { //Se a data prestacao estiver em branco
                    Util.mensagemAlerta(
                            "O sistema só salvará como inativo se a data de prestação estiver preenchida!");
                }
            }
        }
    }

    /**
     * The link handlers call teclasAjustes, whose overrides route to inserirAjuste, removerAjuste,
     * cancelarAjuste and salvarAjuste.
     */
    private void aoIncluirAjuste(java.awt.event.MouseEvent evt) {
        teclasAjustes.invocarInserir();
    }

    private void aoRemoverAjuste(java.awt.event.MouseEvent evt) {
        teclasAjustes.invocarRemover();
    }

    private void aoCancelarAjuste(java.awt.event.MouseEvent evt) {
        teclasAjustes.invocarCancelar();
    }

    private void aoSalvarAjuste(java.awt.event.MouseEvent evt) {
        teclasAjustes.invocarSalvar();
    }

    /**
     * Attached to the adjustments tab. For a new record the header is validated and inserted
     * first, because salvarAjuste stores rows keyed by its number; if validation fails, the form
     * returns to tab 0.
     */
    private void aoMostrarAbaDados(java.awt.event.ComponentEvent evt) {
        if (salvarCabecalhoSeInsercao() == false) {
            abas.setSelectedIndex(0);
        }
    }

    /**
     * The Devolução link handlers call teclasDevolucao, whose overrides route to the devolução
     * methods.
     */
    private void aoIncluirDevolucao(java.awt.event.MouseEvent evt) {
        teclasDevolucao.invocarInserir();
    }

    private void aoSalvarDevolucao(java.awt.event.MouseEvent evt) {
        teclasDevolucao.invocarSalvar();
    }

    private void aoCancelarDevolucao(java.awt.event.MouseEvent evt) {
        teclasDevolucao.invocarCancelar();
    }

    private void aoRemoverDevolucao(java.awt.event.MouseEvent evt) {
        teclasDevolucao.invocarRemover();
    }

    /**
     * Attached to the Devolução tab, with the same rule as aoMostrarAbaDados. Devoluções insert
     * with chaveAdiantamento[0], which exists only after the header has been saved.
     */
    private void aoMostrarAbaComplementar(java.awt.event.ComponentEvent evt) {
        if (salvarCabecalhoSeInsercao() == false) {
            abas.setSelectedIndex(0);
        }
    }

    /**
     * The document link handlers call teclasDocumentos, whose overrides route to the document
     * methods.
     */
    private void aoIncluirDocumento(java.awt.event.MouseEvent evt) {
        teclasDocumentos.invocarInserir();
    }

    private void aoSalvarDocumento(java.awt.event.MouseEvent evt) {
        teclasDocumentos.invocarSalvar();
    }

    private void aoCancelarDocumento(java.awt.event.MouseEvent evt) {
        teclasDocumentos.invocarCancelar();
    }

    private void aoRemoverDocumento(java.awt.event.MouseEvent evt) {
        teclasDocumentos.invocarRemover();
    }

    private void aoMostrarAbaDocumentos(java.awt.event.ComponentEvent evt) {
        // Documents are inserted with chaveAdiantamento[0], which exists only after the header has
        // been saved, so a failed save returns to tab 0.
        if (salvarCabecalhoSeInsercao() == false) { // Envio para salvar o adiantamento ao clicar na aba documento
            abas.setSelectedIndex(0);
        }
    }

    /**
     * Only for a stored record: builds RptAdiantamentoDocumento from the key's adiantamento
     * number, the beneficiary name and the empenho number, and shows it.
     */
    private void aoImprimirDocumentos(java.awt.event.MouseEvent evt) {
        if (!isInsercao()) {
            RptAdiantamentoDocumento rpt = new RptAdiantamentoDocumento(acesso,
                                                                        true, chaveAdiantamento[0], nomeBeneficiario, campoEmpenho.getText());
            rpt.exibirRelatorio();
        }
    }

    // Ajustes
    private void configurarTabelaAjustes() {
        // Sets up the adjustment grid. It starts in NAVEGACAO, so only Incluir and Remover are
        // enabled, builds four text columns (empenho number, date, favored party, value), installs
        // renderers, widths and editors, and hands the table to teclasAjustes through instalar.
        teclasAjustes.setStatusTabela(StatusTabela.NAVEGACAO);
        campoDataAjuste.setMask("##/##/####");
        modeloAjustes = new EddyTableModel();

        EddyTableModel.Column coluna1 = new EddyTableModel.Column();
        coluna1.setColumn("N° Empenho");
        coluna1.setAlign(SwingConstants.CENTER);
        coluna1.setDataType(Types.VARCHAR);
        modeloAjustes.addColumn(coluna1);

        EddyTableModel.Column coluna2 = new EddyTableModel.Column();
        coluna2.setColumn("Data");
        coluna2.setAlign(SwingConstants.CENTER);
        coluna2.setDataType(Types.VARCHAR);
        modeloAjustes.addColumn(coluna2);

        EddyTableModel.Column coluna3 = new EddyTableModel.Column();
        coluna3.setColumn("Favorecido");
        coluna3.setAlign(SwingConstants.LEFT);
        coluna3.setDataType(Types.VARCHAR);
        modeloAjustes.addColumn(coluna3);

        EddyTableModel.Column coluna4 = new EddyTableModel.Column();
        coluna4.setColumn("Valor");
        coluna4.setAlign(SwingConstants.RIGHT);
        coluna4.setDataType(Types.VARCHAR);
        modeloAjustes.addColumn(coluna4);

        tabelaAjustes.setModel(modeloAjustes);
        // Preferred widths by column index, 50, 50, 200 and 150. The array needs one entry per
        // column added above, or the loop runs past its end.
        int[] tamanhosFixos = new int[]{50, 50, 200, 150};
        for (int i = 0; i < tabelaAjustes.getColumnModel().getColumnCount(); i++) {
            tabelaAjustes.getColumnModel().getColumn(i).setCellRenderer(
                    new EddyTableCellRenderer());
            tabelaAjustes.getColumnModel().getColumn(i).setPreferredWidth(tamanhosFixos[i]);
        }
        campoDataAjuste.setFont(tabelaAjustes.getFont());
        campoTextoAjuste.setFont(tabelaAjustes.getFont());
        // Columns 0, 2 and 3 share one JTextField, each through its own DefaultCellEditor; column
        // 1 uses the masked date field. Only column 0's editor receives the lookup listener in
        // adicionarListenerEmpenho.
        tabelaAjustes.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(
                campoTextoAjuste));
        tabelaAjustes.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(
                campoDataAjuste));
        tabelaAjustes.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(
                campoTextoAjuste));
        tabelaAjustes.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(
                campoTextoAjuste));
        teclasAjustes.instalar(tabelaAjustes);
    }

    /**
     * Model behind tabelaAjustes; carregarAjustes rebuilds it from the link table.
     */
    private EddyTableModel modeloAjustes;
    /**
     * Row being inserted. inserirAjuste sets it; salvarAjuste, cancelarAjuste and the editor
     * listener read it.
     */
    private EddyTableModel.Row linhaAjuste;
    /**
     * Date editor shared by the adjustment grid; it receives its mask and font in
     * configurarTabelaAjustes.
     */
    private final EddyFormattedTextField campoDataAjuste = new EddyFormattedTextField();
    private JTextField campoTextoAjuste = new JTextField();
    /**
     * Copy of a row's cells that cancelarAjuste restores when the grid is in ALTERACAO status.
     */
    private EddyTableModel.Row linhaAjusteOriginal;

    /**
     * Ends any editing, then either drops the row being inserted or, in ALTERACAO status, copies
     * the saved cells back and locks the row again. An emptied grid gets one blank row back, and
     * the status returns to NAVEGACAO.
     */
    private StatusTabela cancelarAjuste() {
        // editCellAt with an invalid cell still stops the open editor before it fails, so nothing
        // is left editing the row that is removed next.
        tabelaAjustes.editCellAt(-1, -1);
        int iLinha = modeloAjustes.getRowIndex(linhaAjuste);
        if (teclasAjustes.getStatusTabela() != StatusTabela.ALTERACAO) {
            modeloAjustes.removeRow(iLinha);
        } else {
            EddyTableModel.Row linha = modeloAjustes.getRow(iLinha);
            for (int i = 0; i < linhaAjusteOriginal.getCellCount(); i++) { // recupera os dados originais da linha
                linha.setCellData(i, linhaAjusteOriginal.getCell(i).getData());
            }
            modeloAjustes.fireTableDataChanged();
            linha.setRowEditable(false);
            linha.setRowForeground(null);
            modeloAjustes.fireTableRowsUpdated(iLinha, iLinha);
        }
        // The grid is never left with zero rows.
        if (modeloAjustes.getRowCount() == 0) { // sempre deve ter uma linha
            modeloAjustes.addRow();
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Appends an editable row in the insertion color, selects it and marks it as the editing row.
     * It returns INSERCAO, so the links switch to Salvar and Cancelar.
     */
    private StatusTabela inserirAjuste() {
        linhaAjuste = modeloAjustes.addRow();
        int iLinha = modeloAjustes.getRowIndex(linhaAjuste);
        modeloAjustes.fireTableRowsInserted(iLinha, iLinha);
        linhaAjuste.setRowEditable(true);
        linhaAjuste.setRowForeground(CorTabela.CorInsercao);
        tabelaAjustes.setRowSelectionInterval(iLinha, iLinha);
        tabelaAjustes.setEditingRow(iLinha);
        return StatusTabela.INSERCAO;
    }

    /**
     * Stores the link between the typed EMO empenho and this adiantamento. An empty number keeps
     * the row in INSERCAO. On success the row is locked, the link row is inserted, and the grid
     * and effective value are reloaded from the database.
     */
    private StatusTabela salvarAjuste() {
        if (linhaAjuste.getCell(0).getData() == null) {
            Util.mensagemAlerta("Digite um empenho!");
            return StatusTabela.INSERCAO;
        } else if (linhaAjuste.getCell(0).getData().toString().isEmpty()) {
            Util.mensagemAlerta("Digite um empenho!");
            return StatusTabela.INSERCAO;
        }
        String numero = linhaAjuste.getCell(0).getData().toString();
        // Looks up ID_REGEMPENHO of the EMO empenho with that number in the current year and
        // órgão. A failure here keeps the row in INSERCAO.
        String sql = "SELECT E.ID_REGEMPENHO\n"
                     + "FROM CONTABIL_EMPENHO  E\n"
                     + "WHERE E.ID_EMPENHO = " + Util.quotarStr(numero) + "\n"
                     + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                     + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                     + "AND E.TIPO_DESPESA = 'EMO'";
        int regEmpenho = 0;
        try {
            EddyDataSource.Query query = acesso.newQuery(sql);
            query.next();
            regEmpenho = query.getInt(1);
        } catch (Exception e) {
            Util.erro("Falha ao inserir empenho de ajuste", e);
            return StatusTabela.INSERCAO;
        }
        // A missing editor throws here and is ignored, since the cell value was already read
        // above.
        try {
            tabelaAjustes.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        linhaAjuste.setRowEditable(false);
        linhaAjuste.setRowForeground(null);
        int iLinha = modeloAjustes.getRowIndex(linhaAjuste);
        modeloAjustes.fireTableRowsUpdated(iLinha, iLinha);
        // The link row stores the number typed in campoIdAdiantamento, so the header must already
        // exist; the tab listener makes sure of that.
        String sqlAjuste2 = "INSERT INTO CONTABIL_ADIANTAMENTO_AJUSTE \n"
                            + "(ID_REGEMPENHO, ID_ADIANTAMENTO, ID_ORGAO, ID_EXERCICIO) \n"
                            + "VALUES (" + regEmpenho + ", " + campoIdAdiantamento.getText(
                ) + ", '" + AccountingDialogs.ConfigData.idOrgao + "', " + AccountingDialogs.exercicio + ")";
        acesso.executarSQLDireto(sqlAjuste2);
        // Rebuilds the rows and totalAjustes from the database before the effective value is
        // recomputed from them.
        carregarAjustes();
        atualizarValorEfetivado();
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Deletes the link for the selected row after confirmation, then reloads the grid. With
     * nothing selected, or when the user answers Não, the current status is kept.
     */
    private StatusTabela removerAjuste() {
        if (tabelaAjustes.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return teclasAjustes.getStatusTabela();
        }
        String[] opcoes = new String[]{"Sim", "Não"};
        int resposta = JOptionPane.showOptionDialog(this,
                                                    "Deseja remover o item selecionado?", "Confirmação",
                                                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);

        // showOptionDialog returns the index of the chosen button. Sim is index 0, which equals
        // OK_OPTION, so only Sim deletes.
        if (resposta == JOptionPane.OK_OPTION) {
            String selecionado = tabelaAjustes.getValueAt(tabelaAjustes.
                    getSelectedRow(), 0).toString();
            String sql = "SELECT E.ID_REGEMPENHO\n"
                         + "FROM CONTABIL_EMPENHO  E\n"
                         + "WHERE E.ID_EMPENHO = " + Util.quotarStr(selecionado) + "\n"
                         + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                         + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                         + "AND E.TIPO_DESPESA = 'EMO'";
            int regEmpenho = 0;
            try {
                EddyDataSource.Query query = acesso.newQuery(sql);
                query.next();
                regEmpenho = query.getInt(1);
            } catch (Exception e) {
                Util.erro("Falha ao deletar empenho de ajuste", e);
            }
            // The delete runs on a connection taken from acesso; it is committed and then closed.
            Connection conexao = acesso.getConexao();
            String del = "DELETE FROM CONTABIL_ADIANTAMENTO_AJUSTE \n"
                         + "WHERE ID_REGEMPENHO = " + regEmpenho + "\n"
                         + "AND ID_ADIANTAMENTO = " + campoIdAdiantamento.getText() + "\n"
                         + "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                         + "AND ID_EXERCICIO = " + AccountingDialogs.exercicio;
            try {
                conexao.createStatement().execute(del);
                conexao.commit();
                conexao.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            tabelaAjustes.editCellAt(-1, -1);
            // The row is removed from the model and the whole grid is then reloaded, so the table
            // ends up matching the database.
            modeloAjustes.removeRow(tabelaAjustes.getSelectedRow());
            carregarAjustes();
        } else {
            return teclasAjustes.getStatusTabela();
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Rebuilds the grid and totalAjustes from CONTABIL_ADIANTAMENTO_AJUSTE, joined to the empenho
     * and supplier, for the number in campoIdAdiantamento. Dates and values are turned into
     * display text while the total sums the raw values; links of 100.00 and 250.50 give a total of
     * 350.50. Query failures are reported, and the total keeps whatever was summed before the
     * error.
     */
    private void carregarAjustes() {
        totalAjustes = 0;
        modeloAjustes.clearRows();
        try {
            String sql = "SELECT E.ID_EMPENHO, E.DATA, F.NOME, E.VALOR\n"
                         + "FROM CONTABIL_ADIANTAMENTO_AJUSTE AA \n"
                         + "INNER JOIN CONTABIL_ADIANTAMENTO A ON A.ID_ADIANTAMENTO = AA.ID_ADIANTAMENTO AND A.ID_EXERCICIO = AA.ID_EXERCICIO AND A.ID_ORGAO = AA.ID_ORGAO\n"
                         + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = AA.ID_REGEMPENHO\n"
                         + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                         + "WHERE A.ID_ADIANTAMENTO = " + campoIdAdiantamento.getText(
                ) + "\n"
                         + "AND A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                         + "AND A.ID_EXERCICIO = " + AccountingDialogs.exercicio;
            EddyDataSource.Query query = acesso.newQuery(sql);
            while (query.next()) {
                EddyTableModel.Row linha = modeloAjustes.addRow(false);
                linha.setCellData(1, Util.parseSqlToBrDate(query.getString(2)));
                linha.setCellData(0, query.getString(1));
                linha.setCellData(2, query.getString(3));
                linha.setCellData(3, Util.parseSqlToBrFloat(query.getString(4)));
                // The sum uses getDouble on the raw column, so display formatting never affects
                // it.
                totalAjustes += query.getDouble(4);
            }
            modeloAjustes.fireTableDataChanged();
        } catch (Exception e) {
            Util.erro("Falha ao preencher empenho de ajuste.", e);
        }
        // The total is shown even after a query error, with the part summed so far.
        campoTotalAjustes.setText(Util.parseSqlToBrFloat(totalAjustes));
    }

    /**
     * Adds a listener to column 0's editor that previews an adjustment empenho as soon as its
     * number is committed. Nothing is stored here; salvarAjuste writes the link.
     */
    private void adicionarListenerEmpenho() {
        ((DefaultCellEditor) tabelaAjustes.getColumnModel().getColumn(0).
                getCellEditor()).addCellEditorListener(
                new javax.swing.event.CellEditorListener() {

                    public void editingStopped(javax.swing.event.ChangeEvent e) {
                        try {
                            String numEmp = tabelaAjustes.getValueAt(
                                    tabelaAjustes.getSelectedRow(), 0).toString();
                            // A blank number does nothing, leaving the row for the user to fill.
                            if (numEmp.trim().isEmpty()) {
                                return;
                            }
                            // An EMO empenho already linked to this adiantamento is rejected: the
                            // date, favored party and value cells are blanked and an alert is
                            // shown.
                            String sqlSeExiste = "SELECT *\n"
                                                 + "FROM CONTABIL_ADIANTAMENTO_AJUSTE AA\n"
                                                 + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = AA.ID_REGEMPENHO\n"
                                                 + "WHERE E.ID_EMPENHO = " + Util.quotarStr(numEmp) + "\n"
                                                 + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                                                 + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                                                 + "AND E.TIPO_DESPESA = 'EMO'\n"
                                                 + "AND AA.ID_ADIANTAMENTO = " + campoIdAdiantamento.getText();
                            EddyDataSource.Query query = acesso.newQuery(sqlSeExiste);
                            if (query.next()) {
                                Util.mensagemAlerta("Esse empenho já foi inserido!");
                                linhaAjuste.setCellData(1, "");
                                linhaAjuste.setCellData(2, "");
                                linhaAjuste.setCellData(3, "");
                                return;
                            }
                            // Otherwise the date, favored party and value of the EMO empenho are
                            // shown. A number that matches nothing blanks those cells and shows an
                            // alert.
                            String sql = "SELECT E.ID_EMPENHO, E.DATA, F.NOME, E.VALOR\n"
                                         + "FROM CONTABIL_EMPENHO  E \n"
                                         + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                                         + "WHERE E.ID_EMPENHO = " + Util.quotarStr(numEmp) + "\n"
                                         + "AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                                         + "AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                                         + "AND E.TIPO_DESPESA = 'EMO'";
                            query = acesso.newQuery(sql);
                            if (query.next()) {
                                linhaAjuste.setCellData(1, Util.parseSqlToBrDate(query.getString(
                                                2)));
                                linhaAjuste.setCellData(2, query.getString(3));
                                linhaAjuste.setCellData(3, Util.parseSqlToBrFloat(query.getString(
                                                4)));
                            } else {
                                linhaAjuste.setCellData(1, "");
                                linhaAjuste.setCellData(2, "");
                                linhaAjuste.setCellData(3, "");
                                Util.mensagemAlerta("Empenho não encontrado");
                            }
                            modeloAjustes.fireTableDataChanged();
                        } catch (Exception exception) {
                            Util.erro("Erro ao buscar empenho de ajuste", exception);
                        }
                    }

                    @Override
                    public void editingCanceled(javax.swing.event.ChangeEvent ce) {
                        throw new UnsupportedOperationException("Not supported yet.");
                    }
                }
        );

    }

    /**
     * Controller for the adjustment grid. Its overrides route the actions to the methods above,
     * and setStatusTabela enables Incluir and Remover while browsing and Salvar and Cancelar while
     * inserting or altering.
     */
    private ModeloTeclas teclasAjustes = new ModeloTeclas() {

        @Override
        public StatusTabela cancelar() {
            return cancelarAjuste();
        }

        @Override
        public StatusTabela inserir() {
            return inserirAjuste();
        }

        @Override
        public StatusTabela remover() {
            return removerAjuste();
        }

        @Override
        public StatusTabela salvar() {
            return salvarAjuste();
        }

        @Override
        public void setStatusTabela(StatusTabela status) {
            if (status != getStatusTabela()) {  //So passar como parametro no switch o status diferente ao solicitado
                switch (status) {
                    case INSERCAO:
                    case ALTERACAO: {
                        linkIncluirEmpenho.setEnabled(false);
                        linkRemoverEmpenho.setEnabled(false);
                        linkCancelarEmpenho.setEnabled(true);
                        linkSalvarEmpenho.setEnabled(true);
                        break;
                    }
                    case NAVEGACAO: {
                        linkIncluirEmpenho.setEnabled(true);
                        linkRemoverEmpenho.setEnabled(true);
                        linkCancelarEmpenho.setEnabled(false);
                        linkSalvarEmpenho.setEnabled(false);
                        break;
                    }
                }
                // The base class records the status only when it actually changes.
                super.setStatusTabela(status);
            }
        }

        @Override
        public StatusTabela alterar() {
            throw new UnsupportedOperationException(
                    "Not supported yet.");
        }
    };

    /**
     * For a new record, validates with salvar and inserts the header with the base class's
     * getSqlInsercao. It then stores the key, with quoted number and órgão, both in the base class
     * and in chaveAdiantamento, locks the number field and sets salvo. It returns false only when
     * validation fails; for a stored record it returns true and does nothing.
     */
    private boolean salvarCabecalhoSeInsercao() {
        if (isInsercao()) {
            if (salvar()) {
                String sql = getSqlInsercao();
                acesso.executarSQL(sql);
                String idAdiantamento = campoIdAdiantamento.getText();
                setChaveValor(new String[]{Util.quotarStr(idAdiantamento), AccountingDialogs.exercicio + "",
                                           Util.quotarStr(
                                           AccountingDialogs.ConfigData.idOrgao)
                                          });
                // The child-table SQL concatenates these values as they are, so
                // chaveAdiantamento[0] enters those queries as a quoted literal.
                chaveAdiantamento = new String[]{Util.quotarStr(
                    idAdiantamento), AccountingDialogs.exercicio + "",
                                                 Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                                                };
                campoIdAdiantamento.setEditable(false);
                campoIdAdiantamento.setFocusable(false);
                salvo = true;
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only while inserting: reports whether any adiantamento of the same órgão and year already
     * points at idRegEmpenho through an EMO empenho. A stored record always passes. A query
     * failure is shown and returns false, which lets the save continue.
     */
    private boolean empenhoJaCadastrado() {
        if(!isInsercao()) {
            return false;
        } else {
            String sql = "SELECT *\n"
                         + "FROM CONTABIL_ADIANTAMENTO A \n"
                         + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                         + "WHERE A.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                         + "AND A.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                         + "AND A.ID_REGEMPENHO = " + idRegEmpenho + "\n"
                         + "AND E.TIPO_DESPESA = 'EMO' ";
            try {
                EddyDataSource.Query query = acesso.newQuery(sql);
                if(query.next()) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                Util.erro("Falha ao verificar empenho", e);
                return false;
            }
        }
    }

    // Devolução
    private void configurarTabelaDevolucao() {
        // Sets up the devolução grid. It starts in NAVEGACAO and builds four text columns (id,
        // date, observation, value) with fixed widths, a masked date editor, a text editor and a
        // decimal value editor, then hands the table to teclasDevolucao.
        teclasDevolucao.setStatusTabela(StatusTabela.NAVEGACAO);
        campoDataDevolucao.setMask("##/##/####");
        campoDataDevolucao.setFont(tabelaDevolucao.getFont());
        campoObsDevolucao.setFont(tabelaDevolucao.getFont());
        campoValorDevolucao.setIntegerOnly(false);
        campoValorDevolucao.setFont(tabelaDevolucao.getFont());
        // The value editor accepts decimals and formats with the pattern #,##0.00, that is,
        // grouping and always two decimals.
        campoValorDevolucao.setFormat(new DecimalFormat("#,##0.00"));
        modeloDevolucao = new EddyTableModel();

        EddyTableModel.Column coluna1 = new EddyTableModel.Column();
        coluna1.setColumn("Id.");
        coluna1.setAlign(SwingConstants.CENTER);
        coluna1.setDataType(Types.VARCHAR);
        modeloDevolucao.addColumn(coluna1);

        EddyTableModel.Column coluna2 = new EddyTableModel.Column();
        coluna2.setColumn("Data");
        coluna2.setAlign(SwingConstants.CENTER);
        coluna2.setDataType(Types.VARCHAR);
        modeloDevolucao.addColumn(coluna2);

        EddyTableModel.Column coluna3 = new EddyTableModel.Column();
        coluna3.setColumn("Observação");
        coluna3.setAlign(SwingConstants.LEFT);
        coluna3.setDataType(Types.VARCHAR);
        modeloDevolucao.addColumn(coluna3);

        EddyTableModel.Column coluna4 = new EddyTableModel.Column();
        coluna4.setColumn("Valor");
        coluna4.setAlign(SwingConstants.RIGHT);
        coluna4.setDataType(Types.VARCHAR);
        modeloDevolucao.addColumn(coluna4);

        tabelaDevolucao.setModel(modeloDevolucao);
        int[] tamanhosFixos = new int[]{50, 50, 200, 150};
        for (int i = 0; i < tabelaDevolucao.getColumnModel().getColumnCount(); i++) {
            tabelaDevolucao.getColumnModel().getColumn(i).setCellRenderer(
                    new EddyTableCellRenderer());
            tabelaDevolucao.getColumnModel().getColumn(i).setPreferredWidth(tamanhosFixos[i]);
        }
        // Column 0 (Id.) gets no custom editor; inserirDevolucao makes that cell read-only because
        // the id comes from a generator.
        tabelaDevolucao.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(
                campoDataDevolucao));
        tabelaDevolucao.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(
                campoObsDevolucao));
        tabelaDevolucao.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(
                campoValorDevolucao));

        teclasDevolucao.instalar(tabelaDevolucao);
    }

    /**
     * Model behind tabelaDevolucao; carregarDevolucoes rebuilds it.
     */
    private EddyTableModel modeloDevolucao;
    /**
     * Row being inserted, set by inserirDevolucao and read by salvarDevolucao and
     * cancelarDevolucao.
     */
    private EddyTableModel.Row linhaDevolucao;
    /**
     * Editors for the date, observation and value columns, configured in
     * configurarTabelaDevolucao.
     */
    private final EddyFormattedTextField campoDataDevolucao = new EddyFormattedTextField();
    private JTextField campoObsDevolucao = new JTextField();
    private EddyNumericField campoValorDevolucao = new EddyNumericField();
    /**
     * Copy of a row that cancelarDevolucao restores when the grid is in ALTERACAO status.
     */
    private EddyTableModel.Row linhaDevolucaoOriginal;

    /**
     * Same steps as cancelarAjuste: drop the inserted row or restore the saved one, keep at least
     * one row, and return to NAVEGACAO.
     */
    private StatusTabela cancelarDevolucao() {
        tabelaDevolucao.editCellAt(-1, -1);
        int iLinha = modeloDevolucao.getRowIndex(linhaDevolucao);
        if (teclasDevolucao.getStatusTabela() != StatusTabela.ALTERACAO) {
            modeloDevolucao.removeRow(iLinha);
        } else {
            EddyTableModel.Row linha = modeloDevolucao.getRow(iLinha);
            for (int i = 0; i < linhaDevolucaoOriginal.getCellCount(); i++) { // recupera os dados originais da linha
                linha.setCellData(i, linhaDevolucaoOriginal.getCell(i).getData());
            }
            modeloDevolucao.fireTableDataChanged();
            linha.setRowEditable(false);
            linha.setRowForeground(null);
            modeloDevolucao.fireTableRowsUpdated(iLinha, iLinha);
        }
        if (modeloDevolucao.getRowCount() == 0) { // sempre deve ter uma linha
            modeloDevolucao.addRow();
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Appends an editable row in the insertion color with its id cell locked, selects it and
     * returns INSERCAO.
     */
    private StatusTabela inserirDevolucao() {
        linhaDevolucao = modeloDevolucao.addRow();
        int iLinha = modeloDevolucao.getRowIndex(linhaDevolucao);
        modeloDevolucao.fireTableRowsInserted(iLinha, iLinha);
        linhaDevolucao.setRowEditable(true);
        linhaDevolucao.getCell(0).setEditable(false);
        linhaDevolucao.setRowForeground(CorTabela.CorInsercao);
        tabelaDevolucao.setRowSelectionInterval(iLinha, iLinha);
        tabelaDevolucao.setEditingRow(iLinha);
        return StatusTabela.INSERCAO;
    }

    /**
     * Commits the editor, then requires a valid date and a non-empty observation and value,
     * keeping the row in INSERCAO on the first gap. It takes a new id from the generator and
     * inserts the row with chaveAdiantamento[0], the órgão and the year. Any parse or SQL failure
     * is shown and the row stays in INSERCAO.
     */
    private StatusTabela salvarDevolucao() {
        try {
            tabelaDevolucao.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        if (!Util.isDate(Util.extrairStr(linhaDevolucao.getCell(1).
                getData().toString()))) {
            Util.mensagemAlerta("Digite uma data válida!");
            return StatusTabela.INSERCAO;
        } else if (linhaDevolucao.getCell(2).getData() == null) {
            Util.mensagemAlerta("Digite uma observação!");
            return StatusTabela.INSERCAO;
        } else if (linhaDevolucao.getCell(3).getData() == null) {
            Util.mensagemAlerta("Digite um valor!");
            return StatusTabela.INSERCAO;
        } else if (linhaDevolucao.getCell(2).getData().toString().isEmpty()) {
            Util.mensagemAlerta("Digite uma observação!");
            return StatusTabela.INSERCAO;
        } else if (linhaDevolucao.getCell(3).getData().toString().isEmpty()) {
            Util.mensagemAlerta("Digite um valor!");
            return StatusTabela.INSERCAO;
        }
        String data, obs;
        double valor;
        int id;

        try {
            // The Brazilian date text is parsed to a Date and then rendered by Util.parseSqlDate
            // for concatenation into the insert.
            data = Util.parseSqlDate(Util.parseBrStrToDate(
                    linhaDevolucao.getCell(1).getData().toString()));
            obs = linhaDevolucao.getCell(2).getData().toString();
            valor = Util.parseBrStrToDouble(
                    linhaDevolucao.getCell(3).getData().toString());
            // The id comes from the GEN_CONTABIL_ADIANTAMENTO_DEV generator through
            // Acesso.generatorFirebird, before the insert.
            id = Acesso.generatorFirebird(acesso.getConexao(),
                                          "GEN_CONTABIL_ADIANTAMENTO_DEV");
            String sqlAjuste = "INSERT INTO CONTABIL_ADIANTAMENTO_DEVOLUCAO \n"
                               + "(ID_ADIANTAMENTO_DEV, DATA, OBSERVACAO, VALOR, ID_ADIANTAMENTO, ID_ORGAO, ID_EXERCICIO) \n"
                               + "VALUES (" + id + ", " + data + ", " + Util.quotarStr(obs) + ", " + valor + ", " + chaveAdiantamento[0] + ",'" + AccountingDialogs.ConfigData.idOrgao + "', " + AccountingDialogs.exercicio + ")";
            acesso.executarSQLDireto(sqlAjuste);
        } catch (Exception e) {
            Util.mensagemAlerta("Falha ao salvar devolucao. " + e);
            return StatusTabela.INSERCAO;
        }
        // Only after a successful insert does the row show its id and leave edit mode.
        linhaDevolucao.setCellData(0, String.valueOf(id));
        linhaDevolucao.setRowEditable(false);
        linhaDevolucao.setRowForeground(null);
        int iLinha = modeloDevolucao.getRowIndex(linhaDevolucao);
        modeloDevolucao.fireTableRowsUpdated(iLinha, iLinha);
        // Recomputes the effective value shown on the data tab.
        atualizarValorEfetivado();
        return StatusTabela.NAVEGACAO;
    }

    /**
     * After confirmation, deletes the selected devolução by the id in column 0 and reloads the
     * grid. With nothing selected, or when the user answers Não, the current status is kept.
     */
    private StatusTabela removerDevolucao() {
        if (tabelaDevolucao.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return teclasDevolucao.getStatusTabela();
        }
        String[] opcoes = new String[]{"Sim", "Não"};
        int resposta = JOptionPane.showOptionDialog(this,
                                                    "Deseja remover o item selecionado?", "Confirmação",
                                                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);

        // Sim is option index 0, equal to OK_OPTION, so only that answer deletes.
        if (resposta == JOptionPane.OK_OPTION) {
            Connection conexao = acesso.getConexao();
            String selecionado = tabelaDevolucao.getValueAt(tabelaDevolucao.
                    getSelectedRow(), 0).toString();
            // The delete is keyed by ID_ADIANTAMENTO_DEV alone, the generator id shown in column
            // 0.
            String del = "DELETE FROM CONTABIL_ADIANTAMENTO_DEVOLUCAO \n"
                         + "WHERE ID_ADIANTAMENTO_DEV = " + selecionado;
            try {
                conexao.createStatement().execute(del);
                conexao.commit();
                conexao.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            tabelaDevolucao.editCellAt(-1, -1);
            modeloDevolucao.removeRow(tabelaDevolucao.getSelectedRow());
            carregarDevolucoes();
        } else {
            return teclasDevolucao.getStatusTabela();
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Rebuilds the devolução grid from CONTABIL_ADIANTAMENTO_DEVOLUCAO for this adiantamento,
     * órgão and year, showing dates and values as display text. It then refreshes the effective
     * value, even when the query failed.
     */
    private void carregarDevolucoes() {
        modeloDevolucao.clearRows();
        try {
            String sql = "SELECT D.ID_ADIANTAMENTO_DEV, D.DATA, D.OBSERVACAO, D.VALOR\n"
                         + "FROM CONTABIL_ADIANTAMENTO_DEVOLUCAO D\n"
                         + "WHERE D.ID_ADIANTAMENTO = " + chaveAdiantamento[0] + "\n"
                         + "AND D.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                         + "AND D.ID_EXERCICIO =" + AccountingDialogs.exercicio;
            EddyDataSource.Query query = acesso.newQuery(sql);
            while (query.next()) {
                EddyTableModel.Row linha = modeloDevolucao.addRow(false);
                linha.setCellData(1, Util.parseSqlToBrDate(query.getString(2)));
                linha.setCellData(0, query.getString(1));
                linha.setCellData(2, query.getString(3));
                linha.setCellData(3, Util.parseSqlToBrFloat(query.getString(4)));
            }
            modeloDevolucao.fireTableDataChanged();
        } catch (Exception e) {
            Util.erro("Falha ao preencher devolucao.", e);
        }
        atualizarValorEfetivado();

    }

    /**
     * Controller for the devolução grid, with the same link-enabling rules as teclasAjustes.
     */
    private ModeloTeclas teclasDevolucao = new ModeloTeclas() {

        @Override
        public StatusTabela cancelar() {
            return cancelarDevolucao();
        }

        @Override
        public StatusTabela inserir() {
            return inserirDevolucao();
        }

        @Override
        public StatusTabela remover() {
            return removerDevolucao();
        }

        @Override
        public StatusTabela salvar() {
            return salvarDevolucao();
        }

        @Override
        public void setStatusTabela(StatusTabela status) {
            if (status != getStatusTabela()) {  //So passar como parametro no switch o status diferente ao solicitado
                switch (status) {
                    case INSERCAO:
                    case ALTERACAO: {
                        linkIncluirDevolucao.setEnabled(false);
                        linkRemoverDevolucao.setEnabled(false);
                        linkCancelarDevolucao.setEnabled(true);
                        linkSalvarDevolucao.setEnabled(true);
                        break;
                    }
                    case NAVEGACAO: {
                        linkIncluirDevolucao.setEnabled(true);
                        linkRemoverDevolucao.setEnabled(true);
                        linkCancelarDevolucao.setEnabled(false);
                        linkSalvarDevolucao.setEnabled(false);
                        break;
                    }
                }
                super.setStatusTabela(status);
            }
        }

        @Override
        public StatusTabela alterar() {
            throw new UnsupportedOperationException(
                    "Not supported yet.");
        }
    };

    /**
     * Reads VL_DEVOLUCAO from the header row, treating null as 0, and shows it. It then sets the
     * effective value to the empenho value plus totalAjustes minus that devolução. For example, an
     * empenho of 5000.00 with adjustments of 300.00 and a devolução of 200.00 shows 5100.00.
     * chaveAdiantamento must be set, because the query indexes it.
     */
    private void atualizarValorEfetivado() {
        // The devolução shown comes from the header column, not from summing the rows of
        // modeloDevolucao.
        String sqlVlDevolucao = "select VL_DEVOLUCAO from CONTABIL_ADIANTAMENTO where ID_ADIANTAMENTO = " + chaveAdiantamento[0] + " and ID_EXERCICIO = " + chaveAdiantamento[1] + " and ID_ORGAO = " + chaveAdiantamento[2];
        Double valor = acesso.getPrimeiroValorDbl(acesso.getConexao(), sqlVlDevolucao);
        if (valor == null) {
            valor = 0.0;
        }
        campoVlDevolucao.setValue(valor);
        try {
            // The empenho value is parsed back from the field's display text, so carregarEmpenho
            // must have filled it first.
            double vlEfetivado = Util.parseBrStrToDouble(campoValorEmpenho.getText()) + totalAjustes - valor;
            campoVlEfetivado.setValue(vlEfetivado);
        } catch (Exception e) {
            Util.erro("Falha ao preencher valor efetivado. Erro: ", e);
        }
    }

    // Documentos
    private void configurarTabelaDocumentos() {
        // Sets up the document grid. It starts in NAVEGACAO and builds six text columns (code,
        // date, document, CPF/CNPJ, company name, value) with their widths and editors, then hands
        // the table to teclasDocumentos.
        teclasDocumentos.setStatusTabela(StatusTabela.NAVEGACAO);
        campoDataDocumento.setMask("##/##/####");
        campoDataDocumento.setFont(tabelaDocumentos.getFont());
        campoDocumento.setFont(tabelaDocumentos.getFont());
        campoCpfCnpj.setFont(tabelaDocumentos.getFont());
        campoRazaoSocial.setFont(tabelaDocumentos.getFont());
        campoValorDocumento.setIntegerOnly(false);
        campoValorDocumento.setFont(tabelaDocumentos.getFont());
        campoValorDocumento.setFormat(new DecimalFormat("#,##0.00"));
        modeloDocumentos = new EddyTableModel();

        EddyTableModel.Column coluna1 = new EddyTableModel.Column();
        coluna1.setColumn("Cod. Documento");
        coluna1.setAlign(SwingConstants.CENTER);
        coluna1.setDataType(Types.VARCHAR);
        modeloDocumentos.addColumn(coluna1);

        EddyTableModel.Column coluna2 = new EddyTableModel.Column();
        coluna2.setColumn("Data");
        coluna2.setAlign(SwingConstants.CENTER);
        coluna2.setDataType(Types.VARCHAR);
        modeloDocumentos.addColumn(coluna2);

        EddyTableModel.Column coluna3 = new EddyTableModel.Column();
        coluna3.setColumn("Documento");
        coluna3.setAlign(SwingConstants.LEFT);
        coluna3.setDataType(Types.VARCHAR);
        modeloDocumentos.addColumn(coluna3);

        EddyTableModel.Column coluna6 = new EddyTableModel.Column();
        coluna6.setColumn("CPF/CNPJ");
        coluna6.setAlign(SwingConstants.LEFT);
        coluna6.setDataType(Types.VARCHAR);
        modeloDocumentos.addColumn(coluna6);

        EddyTableModel.Column coluna7 = new EddyTableModel.Column();
        coluna7.setColumn("Razão Social");
        coluna7.setAlign(SwingConstants.LEFT);
        coluna7.setDataType(Types.VARCHAR);
        modeloDocumentos.addColumn(coluna7);

        EddyTableModel.Column coluna4 = new EddyTableModel.Column();
        coluna4.setColumn("Valor");
        coluna4.setAlign(SwingConstants.RIGHT);
        coluna4.setDataType(Types.VARCHAR);
        modeloDocumentos.addColumn(coluna4);

        tabelaDocumentos.setModel(modeloDocumentos);
        // Widths by column index in the order the columns were added, so the CPF/CNPJ and
        // company-name entries come before the value's 150.
        int[] tamanhosFixos = new int[]{50, 150, 200, 100, 200, 150};
        for (int i = 0; i < tabelaDocumentos.getColumnModel().getColumnCount(); i++) {
            tabelaDocumentos.getColumnModel().getColumn(i).setCellRenderer(
                    new EddyTableCellRenderer());
            tabelaDocumentos.getColumnModel().getColumn(i).setPreferredWidth(tamanhosFixos[i]);
        }
        tabelaDocumentos.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(
                campoDataDocumento));
        tabelaDocumentos.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(
                campoDocumento));
        tabelaDocumentos.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(
                campoCpfCnpj));
        tabelaDocumentos.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(
                campoRazaoSocial));
        tabelaDocumentos.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(
                campoValorDocumento));

        teclasDocumentos.instalar(tabelaDocumentos);
    }

    /**
     * Model behind tabelaDocumentos; carregarDocumentos rebuilds it.
     */
    private EddyTableModel modeloDocumentos;
    /**
     * Row being inserted, set by inserirDocumento and read by salvarDocumento and
     * cancelarDocumento.
     */
    private EddyTableModel.Row linhaDocumento;
    /**
     * Editors for the date, document, CPF/CNPJ, company-name and value columns; the value editor
     * takes decimals shown with two places.
     */
    private final EddyFormattedTextField campoDataDocumento = new EddyFormattedTextField();
    private JTextField campoDocumento = new JTextField();
    private JTextField campoCpfCnpj = new JTextField();
    private JTextField campoRazaoSocial = new JTextField();
    private EddyNumericField campoValorDocumento = new EddyNumericField();
    /**
     * Copy of a row that cancelarDocumento restores when the grid is in ALTERACAO status.
     */
    private EddyTableModel.Row linhaDocumentoOriginal;

    /**
     * Same steps as cancelarAjuste: drop the inserted row or restore the saved one, keep at least
     * one row, and return to NAVEGACAO.
     */
    private StatusTabela cancelarDocumento() {
        tabelaDocumentos.editCellAt(-1, -1);
        int iLinha = modeloDocumentos.getRowIndex(linhaDocumento);
        if (teclasDocumentos.getStatusTabela() != StatusTabela.ALTERACAO) {
            modeloDocumentos.removeRow(iLinha);
        } else {
            EddyTableModel.Row linha = modeloDocumentos.getRow(iLinha);
            for (int i = 0; i < linhaDocumentoOriginal.getCellCount(); i++) { // recupera os dados originais da linha
                linha.setCellData(i, linhaDocumentoOriginal.getCell(i).getData());
            }
            modeloDocumentos.fireTableDataChanged();
            linha.setRowEditable(false);
            linha.setRowForeground(null);
            modeloDocumentos.fireTableRowsUpdated(iLinha, iLinha);
        }
        if (modeloDocumentos.getRowCount() == 0) { // sempre deve ter uma linha
            modeloDocumentos.addRow();
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Appends an editable row in the insertion color with its code cell locked, because the code
     * comes from a generator, then selects it and returns INSERCAO.
     */
    private StatusTabela inserirDocumento() {
        linhaDocumento = modeloDocumentos.addRow();
        int iLinha = modeloDocumentos.getRowIndex(linhaDocumento);
        modeloDocumentos.fireTableRowsInserted(iLinha, iLinha);
        linhaDocumento.setRowEditable(true);
        linhaDocumento.getCell(0).setEditable(false);
        linhaDocumento.setRowForeground(CorTabela.CorInsercao);
        tabelaDocumentos.setRowSelectionInterval(iLinha, iLinha);
        tabelaDocumentos.setEditingRow(iLinha);
        modeloDocumentos.getRowIndex(linhaDocumento);
        return StatusTabela.INSERCAO;
    }

    /**
     * Commits the editor, then requires a valid date and a non-empty document, CPF/CNPJ, company
     * name and value, in that order, keeping the row in INSERCAO on the first gap. It takes a new
     * id from the generator and inserts the row with chaveAdiantamento[0], the órgão and the year.
     * Failures are shown and leave the row in INSERCAO.
     */
    private StatusTabela salvarDocumento() {
        try {
            tabelaDocumentos.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        if (!Util.isDate(Util.extrairStr(linhaDocumento.getCell(1).getData().
                toString()))) {
            Util.mensagemAlerta("Digite uma data válida!");
            return StatusTabela.INSERCAO;
        } else if (linhaDocumento.getCell(2).getData() == null) {
            Util.mensagemAlerta("Digite um documento!");
            return StatusTabela.INSERCAO;
        } else if (linhaDocumento.getCell(3).getData() == null) {
            Util.mensagemAlerta("Digite um CPF/CNPJ!");
            return StatusTabela.INSERCAO;
        } else if (linhaDocumento.getCell(4).getData() == null) {
            Util.mensagemAlerta("Digite uma rasão social!");
            return StatusTabela.INSERCAO;
        } else if (linhaDocumento.getCell(5).getData() == null) {
            Util.mensagemAlerta("Digite um valor!");
            return StatusTabela.INSERCAO;
        } else if (linhaDocumento.getCell(2).getData().toString().isEmpty()) {
            Util.mensagemAlerta("Digite um documento!");
            return StatusTabela.INSERCAO;
        } else if (linhaDocumento.getCell(3).getData().toString().isEmpty()) {
            Util.mensagemAlerta("Digite um CPF/CNPJ!");
            return StatusTabela.INSERCAO;
        } else if (linhaDocumento.getCell(4).getData().toString().isEmpty()) {
            Util.mensagemAlerta("Digite uma rasão social!");
            return StatusTabela.INSERCAO;
        } else if (linhaDocumento.getCell(5).getData().toString().isEmpty()) {
            Util.mensagemAlerta("Digite um valor!");
            return StatusTabela.INSERCAO;
        }
        String data, documento, cpfCnpj, razSocial;
        double valor;
        int id;

        try {
            data = Util.parseSqlDate(Util.parseBrStrToDate(
                    linhaDocumento.getCell(1).getData().toString()));
            documento = linhaDocumento.getCell(2).getData().toString();
            cpfCnpj = linhaDocumento.getCell(3).getData().toString();
            razSocial = linhaDocumento.getCell(4).getData().toString();
            valor = Util.parseBrStrToDouble(
                    linhaDocumento.getCell(5).getData().toString());
            // The id comes from the GEN_CONTABIL_ADIANTAMENTO_DOC generator before the insert and
            // is shown in column 0 once the insert succeeds.
            id = Acesso.generatorFirebird(acesso.getConexao(),
                                          "GEN_CONTABIL_ADIANTAMENTO_DOC");
            String sqlDoc = "INSERT INTO CONTABIL_ADIANTAMENTO_DOC \n"
                            + "(ID_ADIANTAMENTO, ID_ADIANTAMENTO_DOC,  DATA, DOCUMENTO, CPF_CNPJ, RAZAO_SOCIAL, VALOR, ID_ORGAO, ID_EXERCICIO) \n"
                            + "VALUES (" + chaveAdiantamento[0] + ", " + id + ", " + data + ", " + Util.quotarStr(
                    documento) + ", " + Util.quotarStr(cpfCnpj) + " ," + Util.quotarStr(razSocial) + " ," + valor + " ,'" + AccountingDialogs.ConfigData.idOrgao + "', " + AccountingDialogs.exercicio + ")";
            acesso.executarSQLDireto(sqlDoc);
        } catch (Exception e) {
            Util.mensagemAlerta("Falha ao salvar documento. " + e);
            return StatusTabela.INSERCAO;
        }
        // The row is locked and repainted only after the insert succeeded.
        linhaDocumento.setCellData(0, String.valueOf(id));
        linhaDocumento.setRowEditable(false);
        linhaDocumento.setRowForeground(null);
        int iLinha = modeloDocumentos.getRowIndex(linhaDocumento);
        modeloDocumentos.fireTableRowsUpdated(iLinha, iLinha);
        return StatusTabela.NAVEGACAO;
    }

    /**
     * After confirmation, deletes the selected document by the code in column 0 and reloads the
     * grid. With nothing selected, or when the user answers Não, the current status is kept.
     */
    private StatusTabela removerDocumento() {
        if (tabelaDocumentos.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return teclasDocumentos.getStatusTabela();
        }
        String[] opcoes = new String[]{"Sim", "Não"};
        int resposta = JOptionPane.showOptionDialog(this,
                                                    "Deseja remover o item selecionado?", "Confirmação",
                                                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);

        // Sim is option index 0, equal to OK_OPTION, so only that answer deletes.
        if (resposta == JOptionPane.OK_OPTION) {
            Connection conexao = acesso.getConexao();
            String selecionado = tabelaDocumentos.getValueAt(tabelaDocumentos.
                    getSelectedRow(), 0).toString();
            String del = "DELETE FROM CONTABIL_ADIANTAMENTO_DOC\n"
                         + "WHERE ID_ADIANTAMENTO_DOC = " + selecionado;
            try {
                conexao.createStatement().execute(del);
                conexao.commit();
                conexao.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            tabelaDocumentos.editCellAt(-1, -1);
            modeloDocumentos.removeRow(tabelaDocumentos.getSelectedRow());
            carregarDocumentos();
        } else {
            return teclasDocumentos.getStatusTabela();
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Rebuilds the document grid from CONTABIL_ADIANTAMENTO_DOC for this adiantamento, órgão and
     * year, showing dates and values as display text. Errors are reported and leave the grid empty
     * from that row on.
     */
    private void carregarDocumentos() {
        modeloDocumentos.clearRows();
        try {
            String sql = "SELECT D.ID_ADIANTAMENTO_DOC, D.DATA, D.DOCUMENTO,  D.CPF_CNPJ, D.RAZAO_SOCIAL, D.VALOR\n"
                         + "FROM CONTABIL_ADIANTAMENTO_DOC D\n"
                         + "WHERE D.ID_ADIANTAMENTO = " + chaveAdiantamento[0] + "\n"
                         + "AND D.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                         + "AND D.ID_EXERCICIO =" + AccountingDialogs.exercicio;
            EddyDataSource.Query query = acesso.newQuery(sql);
            while (query.next()) {
                EddyTableModel.Row linha = modeloDocumentos.addRow(false);
                linha.setCellData(0, query.getString(1));
                linha.setCellData(1, Util.parseSqlToBrDate(query.getString(2)));
                linha.setCellData(2, query.getString(3));
                linha.setCellData(3, query.getString(4));
                linha.setCellData(4, query.getString(5));
                linha.setCellData(5, Util.parseSqlToBrFloat(query.getString(6)));
            }
            modeloDocumentos.fireTableDataChanged();
        } catch (Exception e) {
            Util.erro("Falha ao preencher devolucao.", e);
        }
    }

    /**
     * Controller for the document grid, with the same link-enabling rules as teclasAjustes.
     */
    private ModeloTeclas teclasDocumentos = new ModeloTeclas() {

        @Override
        public StatusTabela cancelar() {
            return cancelarDocumento();
        }

        @Override
        public StatusTabela inserir() {
            return inserirDocumento();
        }

        @Override
        public StatusTabela remover() {
            return removerDocumento();
        }

        @Override
        public StatusTabela salvar() {
            return salvarDocumento();
        }

        @Override
        public void setStatusTabela(StatusTabela status) {
            if (status != getStatusTabela()) {  //So passar como parametro no switch o status diferente ao solicitado
                switch (status) {
                    case INSERCAO:
                    case ALTERACAO: {
                        linkIncluirDocumento.setEnabled(false);
                        linkRemoverDocumento.setEnabled(false);
                        linkCancelarDocumento.setEnabled(true);
                        linkSalvarDocumento.setEnabled(true);
                        break;
                    }
                    case NAVEGACAO: {
                        linkIncluirDocumento.setEnabled(true);
                        linkRemoverDocumento.setEnabled(true);
                        linkCancelarDocumento.setEnabled(false);
                        linkSalvarDocumento.setEnabled(false);
                        break;
                    }
                }
                super.setStatusTabela(status);
            }
        }

        @Override
        public StatusTabela alterar() {
            throw new UnsupportedOperationException(
                    "Not supported yet.");
        }
    };

    private javax.swing.JTabbedPane abas;
    private javax.swing.JTextArea areaMotivo;
    private javax.swing.JTextArea areaObservacao;
    private javax.swing.JButton botaoCancelar;
    private javax.swing.JButton botaoSalvarFechar;
    private javax.swing.JButton botaoSalvarNovo;
    private javax.swing.JTextField campoAgencia;
    private javax.swing.JTextField campoBanco;
    private javax.swing.JTextField campoConta;
    private componente.EddyFormattedTextField campoDtFinal;
    private componente.EddyFormattedTextField campoDtInicio;
    private componente.EddyFormattedTextField campoDtPrestacao;
    private componente.EddyFormattedTextField campoDtTermino;
    /**
     * Raw combo whose items are the CampoValor entries built by preencherPlanos, selected by value
     * in carregarDadosEmpenho.
     */
    private javax.swing.JComboBox comboRegPlano;
    private componente.EddyFormattedTextField campoDtLiberacao;
    private componente.EddyNumericField campoEmpenho;
    private componente.EddyNumericField campoSubEmpenho;
    private javax.swing.JTextField campoOficio;
    /**
     * Number field holding the first key column. salvarAjuste, removerAjuste, carregarAjustes and
     * the editor listener read it directly.
     */
    private componente.EddyNumericField campoIdAdiantamento;
    private javax.swing.JComboBox comboMotivo;
    private javax.swing.JComboBox comboSituacao;
    private componente.EddyNumericField campoValorEmpenho;
    private componente.EddyFormattedTextField campoDtVencimento;
    private componente.EddyNumericField campoTotalAjustes;
    private componente.EddyNumericField campoVlDevolucao;
    private componente.EddyNumericField campoVlEfetivado;
    private javax.swing.JComboBox comboParecer;
    private javax.swing.JLabel labelAgencia;
    private javax.swing.JLabel labelBanco;
    private javax.swing.JLabel labelBeneficiario;
    private javax.swing.JLabel labelConta;
    private javax.swing.JLabel labelContaVpd;
    private javax.swing.JLabel labelDespesa;
    private javax.swing.JLabel labelDtFinal;
    private javax.swing.JLabel labelDtInicio;
    private javax.swing.JLabel labelDtLiberacao;
    private javax.swing.JLabel labelDtPrestacao;
    private javax.swing.JLabel labelDtTermino;
    private javax.swing.JLabel labelDtVencto;
    private javax.swing.JLabel labelEmpenho;
    private javax.swing.JLabel labelHistorico;
    private javax.swing.JLabel labelMotivo;
    private javax.swing.JLabel labelObservacao;
    private javax.swing.JLabel labelOficio;
    private javax.swing.JLabel labelParecer;
    private javax.swing.JLabel labelProcesso;
    private javax.swing.JLabel labelRecurso;
    private javax.swing.JLabel labelSituacao;
    private javax.swing.JLabel labelUnidade;
    private javax.swing.JLabel labelValorAjuste;
    private javax.swing.JLabel labelValorEmpenho;
    private javax.swing.JLabel labelVlDevolucao;
    private javax.swing.JLabel labelVlEfetivado;
    public componente.EddyLinkLabel linkAjuda;
    private javax.swing.JLabel labelTraco;
    private javax.swing.JPanel painelBeneficiario;
    private javax.swing.JPanel painelBotoes;
    private javax.swing.JPanel painelComplementar;
    private javax.swing.JPanel painelDados;
    private javax.swing.JPanel painelDadosAdiantamento;
    private javax.swing.JPanel painelDevolucao;
    private javax.swing.JPanel painelLateral;
    private javax.swing.JPanel painelRaiz;
    private javax.swing.JScrollPane scrollAjustes;
    private javax.swing.JScrollPane scrollDevolucao;
    private javax.swing.JScrollPane scrollMotivo;
    private javax.swing.JScrollPane scrollObservacao;
    private javax.swing.JSeparator separador;
    private javax.swing.JTable tabelaAjustes;
    private javax.swing.JTable tabelaComplementar;
    private javax.swing.JTable tabelaDevolucao;
    /**
     * Grid links are public fields; each controller's setStatusTabela enables and disables them as
     * the status changes.
     */
    public componente.EddyLinkLabel linkCancelarEmpenho;
    public componente.EddyLinkLabel linkIncluirEmpenho;
    private componente.EddyLinkLabel linkImprimir;
    public componente.EddyLinkLabel linkRemoverEmpenho;
    public componente.EddyLinkLabel linkSalvarEmpenho;
    public componente.EddyLinkLabel linkIncluirDevolucao;
    public componente.EddyLinkLabel linkRemoverDevolucao;
    public componente.EddyLinkLabel linkSalvarDevolucao;
    public componente.EddyLinkLabel linkCancelarDevolucao;
    private javax.swing.JPanel painelDocumentos;
    private javax.swing.JScrollPane scrollDocumentos;
    public componente.EddyLinkLabel linkIncluirDocumento;
    public componente.EddyLinkLabel linkSalvarDocumento;
    public componente.EddyLinkLabel linkCancelarDocumento;
    public componente.EddyLinkLabel linkRemoverDocumento;
    private javax.swing.JTable tabelaDocumentos;
}
