/*
 * Modal dialog that takes a bank account and an inclusive range of cheque numbers and writes
 * resource-transfer headers into CONTABIL_TRANSF_RECURSO and their items into
 * CONTABIL_TRANSF_RECURSO_ITEM. The constructor builds the widgets and fills the account combo. Ok
 * runs confirmarTransferencia, which warns about existing transfers for the range and then calls
 * transferir. transferir counts grouped and simple cheques and refuses a mix, builds several SQL
 * strings, and then walks per-supplier totals. For each destination-account row it inserts a
 * header and its items, then opens TransferenciaRecursoCadastro on that header in a nested modal
 * dialog.
 */
package contabil.cheque;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.transferencia.TransferenciaRecursoCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Every query reads the two cheque fields and the combo at call time, so the range and account in
 * effect are whatever is on screen when Ok is pressed.
 */
public class ChequeTransferDialog extends JDialog {

    /**
     * Database access passed in by the caller. Every count, select, key generation and insert in
     * this class goes through it.
     */
    private Acesso acesso;
    private JButton botaoCancelar;
    private JButton botaoOk;
    private JLabel labelChequeInicial;
    private JLabel labelChequeFinal;
    private JLabel labelConta;

    private JSeparator separador;
    private JLabel labelMensagem;
    /**
     * Holds CampoValor items whose id is the ID_CONTA text. transferir parses that id with
     * Integer.parseInt, so each id must be numeric.
     */
    private JComboBox comboConta;
    /**
     * Integer-only field. Its text goes through Util.parseSqlInt into every range filter as the
     * inclusive lower bound on the DIGITSONLY result of the cheque number.
     */
    private EddyNumericField campoChequeInicial;
    /**
     * Inclusive upper bound, used the same way as campoChequeInicial. Queries do not check that it
     * is at least the lower bound.
     */
    private EddyNumericField campoChequeFinal;

    /**
     * A null owner frame and true make the dialog modal without a parent. The constructor does not
     * show it, so the caller must call setVisible, which then blocks until the dialog is disposed.
     */
    public ChequeTransferDialog(Acesso acesso, String msgInfo) {
        super((JFrame) null, true);
        this.acesso = acesso;
        // Must run before the next two lines, because labelMensagem and comboConta are null until
        // initComponents creates them.
        initComponents();
        labelMensagem.setText(msgInfo);
        this.setLocationRelativeTo(null);
        // Fills the combo only once. Accounts added to the database later do not appear until a
        // new dialog is built.
        carregarContas();
    }

    /**
     * Counts transfer records whose cheque number, through DIGITSONLY, lies inside the range,
     * bounds included. The count is not filtered by organ or account. The single count row is read
     * at row 0, column 0, and any value above zero returns true.
     */
    private boolean existeTransferenciaRecurso() {
        String sql = "select count(*) \n"
                + "from CONTABIL_TRANSF_RECURSO R \n"
                + "inner join CONTABIL_CHEQUE ch on ch.ID_CHEQUE = r.ID_CHEQUE\n"
                + "where ((select RESULT from DIGITSONLY(ch.NUMERO)) >= " + Util.parseSqlInt(campoChequeInicial.getText()) + "\n"
                + " AND (select RESULT from DIGITSONLY(ch.NUMERO)) <= " + Util.parseSqlInt(campoChequeFinal.getText()) + ")";
        Vector vector = acesso.getVector(sql);
        return Util.extrairInteiro(((Object[]) vector.get(0))[0]) > 0;
    }

    /**
     * Loads the active, non-cash accounts of the configured organ, ordered by ID_CONTA. Each
     * becomes a CampoValor whose label is account id, bank name, account name and account number.
     * For example, id 12, bank BANK, name MAIN and number 555 gives "12 - BANK MAIN 555", and the
     * item id is "12".
     */
    private void carregarContas() {
        String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + " WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                + " AND C.ATIVO = 'S' "
                + " AND C.CAIXA = 'N'"
                + "\nORDER BY C.ID_CONTA";
        EddyDataSource.Query query = acesso.newQuery(sql);
        while (query.next()) {
            comboConta.addItem(new CampoValor(query.getCurrentRow().getInt(1) + " - " + query.getCurrentRow().getString(3) + " " + query.getCurrentRow().getString(2) + " " + query.getCurrentRow().getString(4), query.getCurrentRow().getString(1)));
        }
    }

    /**
     * If transfers already exist for the range, the user is asked to confirm. Declining returns
     * without writing anything; otherwise, or when none exist, transferir runs.
     */
    private void confirmarTransferencia() {
        if (existeTransferenciaRecurso()) {
            if (!Util.confirmado("Existe Transferência de recurso dos cheques selecionados.\nDeseja Continuar?"))
                return;
        }
        transferir();
    }

    /**
     * Writes one transfer header per destination-account row, with its items, and opens an editor
     * for each header before moving to the next. Nothing is written when no account is selected,
     * when grouped and simple cheques are mixed, or when the range has no totals.
     */
    public void transferir() {
        // An index of -1 means no account is selected. The Ok handler still disposes the dialog
        // after this early return.
        if (comboConta.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma conta!");
            return;
        }
        int idConta = Integer.parseInt(((CampoValor) comboConta.getSelectedItem()).getId());
        // Counts grouped cheques in the range for the selected organ and account. A grouped cheque
        // is one with VARIOS_POR_EMPENHO = 'S'.
        String sql =
                "select count(*) from CONTABIL_CHEQUE where ID_ORGAO = " + Util.quotarStr(
                        AccountingDialogs.ConfigData.idOrgao) + " and" + "\n" +
                "((select RESULT from DIGITSONLY(NUMERO)) >= " + Util.parseSqlInt(campoChequeInicial.getText()) + "\n" +
                "AND (select RESULT from DIGITSONLY(NUMERO)) <= " + Util.parseSqlInt(campoChequeFinal.getText()) + ")" + "\n" +
                "AND VARIOS_POR_EMPENHO = 'S' and ID_CONTA = " + idConta;


        int countMultiplos = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);

        // Same count for simple cheques, VARIOS_POR_EMPENHO = 'N'. Together with countMultiplos it
        // decides which item and account queries are used below.
        sql =
                "select count(*) from CONTABIL_CHEQUE where ID_ORGAO = " + Util.quotarStr(
                        AccountingDialogs.ConfigData.idOrgao) + " and" + "\n" +
                "((select RESULT from DIGITSONLY(NUMERO)) >= " + Util.parseSqlInt(campoChequeInicial.getText()) + "\n" +
                "AND (select RESULT from DIGITSONLY(NUMERO)) <= " + Util.parseSqlInt(campoChequeFinal.getText()) + ")" + "\n" +
                "AND VARIOS_POR_EMPENHO = 'N' and ID_CONTA = " + idConta;

        int countSimples = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);

        // cheques múltiplos por empenho e simples não podem ser transferidos juntos
        if (countMultiplos != 0) {
            // Both counts non-zero aborts. When only one kind is present, countMultiplos alone
            // selects the branch, so zero grouped cheques means simple mode.
            if (countSimples != 0) {
                Util.mensagemAlerta("Há cheques 'múltiplos por empenho' e lançamentos simples no intervalo! Não é possível continuar.");
                return;
            }
        }

        // Shared, reused array. Slot 0 receives a new ID_TRANSFERE for each header, slot 1 the
        // exercise and slot 2 the organ. Every nested editor receives this same array instance,
        // but each editor is modal and blocks, so it sees the header just inserted.
        final String[] ids = {"ID_TRANSFERE", "ID_EXERCICIO", "ID_ORGAO"};

        String sqlContas;
        String sqlItens;

        // totais por fornecedor, conta e recurso no intervalo de cheques
        String subQueryItens =
                "select e.ID_FORNECEDOR, ch.ID_ORGAO, ch.ID_CONTA, ch.ID_RECURSO, sum(ch.VL_RETENCAO), sum(ch.VALOR)\n" +
                        "from CONTABIL_CHEQUE ch \n" +
                        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = ch.ID_REGEMPENHO\n" +
                        "where ((select RESULT from DIGITSONLY(ch.NUMERO)) >= " + Util.parseSqlInt(campoChequeInicial.getText()) + "\n" +
                        " AND (select RESULT from DIGITSONLY(ch.NUMERO)) <= " + Util.parseSqlInt(campoChequeFinal.getText());
        // The closing parenthesis added here ends the range condition left open in subQueryItens.
        // Supplier rows are limited to exercises up to the current one. The result columns are 0
        // supplier, 1 organ, 2 cheque account, 3 ID_RECURSO, 4 retention sum and 5 value sum.
        sql = subQueryItens + ")" +
                "\nand ch.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                "\nand e.id_exercicio <= " + AccountingDialogs.exercicio +
                " and ch.ID_CONTA = " + idConta +
                "\ngroup by e.ID_FORNECEDOR, ch.ID_ORGAO, ch.ID_CONTA, ch.ID_RECURSO";
        // One row per supplier, organ, account and resource. Each row drives one pass of the loop
        // below.
        java.util.Vector registros = acesso.getVector(sql);

        // Base item query for simple mode, with no range filter and no GROUP BY yet. Callers
        // append the supplier, destination account and range conditions and the GROUP BY, which
        // the SUM needs. The columns are 0 ID_REGEMPENHO, 3 organ, 4 value sum, 5 retention or 0,
        // and 7 ID_APLICACAO.
        subQueryItens =
                "select ch.ID_REGEMPENHO, null, null, ch.ID_ORGAO, SUM(ch.VALOR), \n" +
                        "coalesce(CH.VL_RETENCAO, 0), e.TIPO_DESPESA, fh.ID_APLICACAO, ch.ID_CONTA, ch.ID_RECURSO \n" +
                        "from CONTABIL_CHEQUE ch \n" +
                        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = ch.ID_REGEMPENHO \n" +
                        "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                        "inner join CONTABIL_CONTA_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n" +
                        "where ch.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and ch.ID_CONTA = " + idConta;
        if (countMultiplos == 0) {
            sqlItens = subQueryItens;
        } else {
            // cheques agrupados: itens vêm das liquidações dos empenhos do grupo
            sql =
                    "select distinct GRUPO_CHEQUE from CONTABIL_CHEQUE where ID_ORGAO = " + Util.quotarStr(
                            AccountingDialogs.ConfigData.idOrgao) + " and" + "\n" +
                    "((select RESULT from DIGITSONLY(NUMERO)) >= " + Util.parseSqlInt(campoChequeInicial.getText()) + "\n" +
                    "AND (select RESULT from DIGITSONLY(NUMERO)) <= " + Util.parseSqlInt(campoChequeFinal.getText()) + ")" +
                    "\nAND VARIOS_POR_EMPENHO = 'S' and ID_CONTA = " + idConta;
            // Correlated subquery summing the empenho's retentions from its latest annulled
            // liquidation onward, plus retentions with no liquidation. With no annulled
            // liquidation, the coalesce falls back to R.ID_LIQUIDACAO itself, so every retention
            // counts. With annulled liquidations 3 and 5, retentions on liquidation 4 are dropped,
            // while those on 5 and 7 stay.
            String sqlRetencao =
                    "SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R "
                            + " WHERE R.ID_REGEMPENHO = e.ID_REGEMPENHO"
                            + " AND R.ID_ORGAO = e.ID_ORGAO"
                            + " AND R.ID_EXERCICIO = e.ID_EXERCICIO and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
            // Grouped items take their value from liquidations rather than cheques: VALOR is the
            // sum of liquidations minus retentions, and VL_RETENCAO is the retention sum. With
            // liquidations of 1000 and 500 and retentions of 150, VALOR is 1350 and VL_RETENCAO is
            // 150. DISTINCT replaces GROUP BY, and only the current exercise is read.
            subQueryItens =
                    "select distinct e.ID_REGEMPENHO, null, null, ch.ID_ORGAO, "
                            + "coalesce(("
                            + "select sum(L.VALOR) "
                            + "from CONTABIL_LIQUIDACAO L where"
                            + "\nL.ID_REGEMPENHO = e.ID_REGEMPENHO"
                            + "), 0) - coalesce((" + sqlRetencao + "), 0) as VALOR, "
                            + "coalesce((" + sqlRetencao + "), 0) as VL_RETENCAO, e.TIPO_DESPESA, "
                            + "fh.ID_APLICACAO, ch.ID_CONTA, ch.ID_RECURSO"
                            + "\nfrom CONTABIL_CHEQUE ch "
                            + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = ch.ID_REGEMPENHO"
                            + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                            + "\ninner join CONTABIL_CONTA_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO"
                            + "\nwhere ch.GRUPO_CHEQUE in (" + sql + ")"
                            + "\nand ch.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                            + "\nand e.id_exercicio = " + AccountingDialogs.exercicio;
            sqlItens = subQueryItens;
        }
        // The sqlContas columns are 0 destination account of the resource (r.ID_CONTA), 1 the
        // lowest ID_CHEQUE of the range's cheques in that row, 2 null, 3 ID_ORGAO, 4 cheque DATA.
        // The inserts below read conta[0], conta[1], conta[3] and conta[4] by these positions.
        // Only the grouped branch also filters on the selected account.
        if (countMultiplos == 0) {
            // One row per resource account, organ and cheque date. The window MIN picks the lowest
            // cheque id in each partition, and DISTINCT collapses the duplicate rows. The query
            // ends with a condition, so callers can append further "and" filters that use the ch,
            // e and r aliases.
            subQueryItens =
                    "select distinct r.ID_CONTA, min(ch.ID_CHEQUE) over (partition by r.ID_CONTA, ch.ID_ORGAO, ch.DATA), null, ch.ID_ORGAO, ch.DATA\n" +
                            "from CONTABIL_CHEQUE ch \n" +
                            "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = ch.ID_REGEMPENHO \n" +
                            "inner join CONTABIL_FICHA_DESPESA fh on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                            "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n" +
                            "where ((select RESULT from DIGITSONLY(ch.NUMERO)) >= " + Util.parseSqlInt(campoChequeInicial.getText()) + "\n" +
                            " AND (select RESULT from DIGITSONLY(ch.NUMERO)) <= " + Util.parseSqlInt(campoChequeFinal.getText()) + ")" +
                            "\nand ch.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                            "\nand substring(R.ID_RECURSO from 1 for 5) not in ('01110')";
            sqlContas = subQueryItens;
        } else {
            // The self-join on GRUPO_CHEQUE takes empenho and resource data from every cheque in
            // the same group, while the range and account filters still apply to ch, the cheque
            // inside the range.
            subQueryItens =
                    "select distinct r.ID_CONTA, min(ch.ID_CHEQUE) over (partition by r.ID_CONTA, ch.ID_ORGAO, ch.DATA), null, ch.ID_ORGAO, ch.DATA\n"
                            + "from CONTABIL_CHEQUE ch \n"
                            + "inner join CONTABIL_CHEQUE CH_ on CH_.GRUPO_CHEQUE = ch.GRUPO_CHEQUE\n"
                            + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = CH_.ID_REGEMPENHO\n"
                            + "inner join CONTABIL_FICHA_DESPESA fh on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                            + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n"
                            + "where ((select RESULT from DIGITSONLY(ch.NUMERO)) >= " + Util.parseSqlInt(campoChequeInicial.getText()) + "\n"
                            + " AND (select RESULT from DIGITSONLY(ch.NUMERO)) <= " + Util.parseSqlInt(campoChequeFinal.getText()) + ")"
                            + "\nand ch.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                            "\nand substring(R.ID_RECURSO from 1 for 5) not in ( '01110') " +
                            "and ch.ID_CONTA = " + idConta;
            sqlContas = subQueryItens;
        }

        java.util.Vector contas;
        java.util.Vector itens;
        // With no totals, the user is only informed and nothing is inserted.
        if (registros.isEmpty()) {
            Util.mensagemInformacao("Não há registros no intervalo digitado!");
        } else {
            for (int i = 0; i < registros.size(); i++) {
                Object[] registro = (Object[]) registros.get(i);
                // Index 3 is ID_RECURSO, and characters 1 to 4 are compared, so "0111000" yields
                // "1110" and goes to the else branch. The value is assumed to have at least five
                // characters, or substring throws.
                if (!Util.extrairStr(registro[3]).substring(1, 5).equals("1110")) {
                    // recurso diferente de 1110: transfere apenas as retenções
                    String sqlTransferencia;
                    // Limits destination rows to cheques of this supplier that carry a positive
                    // retention.
                    contas = acesso.getVector(sqlContas +
                            "\nand ch.VL_RETENCAO > 0 and e.ID_FORNECEDOR = " + Util.extrairStr(registro[0]));
                    for (int j = 0; j < contas.size(); j++) {
                        Object[] conta = (Object[]) contas.get(j);
                        // A fresh key is generated for every destination row, so one supplier can
                        // produce several headers.
                        ids[0] = String.valueOf(acesso.gerarChave("CONTABIL_TRANSF_RECURSO", "ID_TRANSFERE", ""));
                        ids[1] = String.valueOf(AccountingDialogs.exercicio);
                        ids[2] = AccountingDialogs.ConfigData.idOrgao;
                        // Header mapping: ID_CHEQUE is the lowest cheque id (conta[1]), DATA is
                        // the cheque date (conta[4]), and origin and destination are both the
                        // organ (conta[3]). ID_CONTA_ORIGEM is the resource account (conta[0]),
                        // and ID_CONTA_DESTINO is left null in this branch.
                        sqlTransferencia = "insert into CONTABIL_TRANSF_RECURSO \n"
                                + "(ID_TRANSFERE, ID_CHEQUE, DATA, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO) \n"
                                + "values (" + ids[0] + ", " + Util.extrairInteiro(conta[1]) + "," + Util.parseSqlDate(conta[4]) + "," + AccountingDialogs.exercicio + "," + Util.quotarStr(Util.extrairStr(conta[3])) + "," + Util.quotarStr(
                                Util.extrairStr(conta[3])) + "," + Util.extrairInteiro(conta[0]) + "," + Util.quotarStr(Util.extrairStr(conta[3])) + ", null)";
                        // A failed insert is reported through Util.erro and processing continues
                        // with the item inserts for the same ids[0].
                        if (!acesso.executarSQLDireto(sqlTransferencia)) {
                            Util.erro("Falha ao salvar transferencia.", acesso.getUltimaMensagem());
                        }
                        // Used unquoted as a number in the item filter, and passed to
                        // temRecursoConta.
                        String idContaDestino = Util.extrairStr(conta[0]);
                        // In this branch the range filter is appended in both modes, so grouped
                        // items are also limited to cheques numbered inside the range.
                        sql = sqlItens +
                                "\nand e.ID_FORNECEDOR = " + Util.extrairStr(registro[0]) +
                                " and r.ID_CONTA = " + idContaDestino +
                                "\nand((select RESULT from DIGITSONLY(ch.NUMERO)) >= " + Util.parseSqlInt(campoChequeInicial.getText()) + "\n" +
                                " AND (select RESULT from DIGITSONLY(ch.NUMERO)) <= " + Util.parseSqlInt(campoChequeFinal.getText()) + ")";
                        // Only the simple query aggregates at the top level and needs GROUP BY.
                        // The grouped query relies on DISTINCT.
                        if (countMultiplos == 0)
                            sql += "\nGROUP BY CH.ID_REGEMPENHO,  ch.ID_ORGAO, ch.ID_REGEMPENHO,  e.TIPO_DESPESA, fh.ID_APLICACAO, ch.ID_CONTA, ch.ID_RECURSO ,CH.VL_RETENCAO";
                        itens = acesso.getVector(sql);
                        for (int k = 0; k < itens.size(); k++) {
                            Object[] item = (Object[]) itens.get(k);
                            // Skips items whose value, truncated to two decimals, is not positive,
                            // and items whose application resource (item[7]) is not linked to the
                            // destination account. For example, 0.004 truncates to 0.00 and is
                            // skipped.
                            if (Util.truncarValor(Util.extrairDouble(item[4]), 2) > 0 && temRecursoConta(idContaDestino, Util.extrairStr(item[7]))) {
                                // Index 5 is the retention, from the coalesced column in simple
                                // mode or from sqlRetencao in grouped mode. It is written to both
                                // VL_RETENCAO and VALOR.
                                double valor = Util.extrairDouble(item[5]);
                                String sqlItem = "insert into CONTABIL_TRANSF_RECURSO_ITEM \n"
                                        + "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) \n"
                                        + "values (" + Util.extrairInteiro(item[0]) + "," + Util.quotarStr(Util.extrairStr(item[3])) + "," + AccountingDialogs.exercicio + "," + ids[0] + "," + valor + "," + valor + ")";
                                if (!acesso.executarSQLDireto(sqlItem)) {
                                    Util.erro("Falha ao salvar item da transferencia.", acesso.getUltimaMensagem());
                                }
                            }
                        }

                        // Nested modal dialog owned by this one. setVisible below blocks until the
                        // callback disposes it, so the user reviews each header before the next
                        // row is processed.
                        final JDialog dialog = new JDialog(this, true);
                        Callback c = new Callback() {

                            @Override
                            public void acao() {
                                dialog.dispose();
                            }
                        };
                        // Receives the comma-separated destination account list and the shared ids
                        // array. emInsercao is set before the panel is shown.
                        TransferenciaRecursoCadastro transferenciaRecursoCadastro = new TransferenciaRecursoCadastro(c, acesso, listarContasDestino(), ids);
                        transferenciaRecursoCadastro.emInsercao = true;
                        dialog.setLayout(new BorderLayout());
                        dialog.setSize(700, 510);
                        dialog.setLocationRelativeTo(null);
                        dialog.add(transferenciaRecursoCadastro, BorderLayout.CENTER);
                        dialog.setTitle("Transferência de Recursos");
                        dialog.setVisible(true);
                    }
                } else {
                    String sqlTransferencia;
                    // Keeps only rows where the cheque's account differs from the resource's
                    // account. Unlike the other branch, there is no retention filter here.
                    contas = acesso.getVector(
                            sqlContas +
                                    "\nand ch.ID_CONTA <> r.ID_CONTA "
                                    + "\nand e.ID_FORNECEDOR = " + Util.extrairStr(registro[0]));
                    for (int j = 0; j < contas.size(); j++) {
                        Object[] conta = (Object[]) contas.get(j);
                        ids[0] = String.valueOf(acesso.gerarChave("CONTABIL_TRANSF_RECURSO", "ID_TRANSFERE", ""));
                        ids[1] = String.valueOf(AccountingDialogs.exercicio);
                        ids[2] = AccountingDialogs.ConfigData.idOrgao;
                        // Same mapping as the retention branch, except that ID_CONTA_DESTINO is
                        // the cheque account from the totals row (registro[2]).
                        sqlTransferencia = "insert into CONTABIL_TRANSF_RECURSO \n"
                                + "(ID_TRANSFERE, ID_CHEQUE, DATA, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO) \n"
                                + "values (" + ids[0] + ", " + Util.extrairInteiro(conta[1]) + "," + Util.parseSqlDate(conta[4]) + "," + AccountingDialogs.exercicio + "," + Util.quotarStr(Util.extrairStr(conta[3])) + "," + Util.quotarStr(
                                Util.extrairStr(conta[3])) + "," + Util.extrairInteiro(conta[0]) + "," + Util.quotarStr(Util.extrairStr(conta[3])) + "," + Util.extrairStr(registro[2]) + ")";
                        if (!acesso.executarSQLDireto(sqlTransferencia)) {
                            Util.erro("Falha ao salvar transferencia.", acesso.getUltimaMensagem());
                        }
                        String idContaDestino = Util.extrairStr(conta[0]);
                        // Simple mode appends the range filter and GROUP BY. Grouped mode uses
                        // sqlItens as is, already bounded through the cheque groups, so no range
                        // filter is added.
                        if (countMultiplos == 0) {
                            sql = sqlItens +
                                    "\nand e.ID_FORNECEDOR = " + Util.extrairStr(registro[0]) +
                                    " and r.ID_CONTA = " + idContaDestino +
                                    "\nand ((select RESULT from DIGITSONLY(ch.NUMERO)) >= " + Util.parseSqlInt(campoChequeInicial.getText()) + "\n" +
                                    " AND (select RESULT from DIGITSONLY(ch.NUMERO)) <= " + Util.parseSqlInt(campoChequeFinal.getText()) + ")";
                            sql += "\nGROUP BY CH.ID_REGEMPENHO,  ch.ID_ORGAO, ch.ID_REGEMPENHO,  e.TIPO_DESPESA, fh.ID_APLICACAO, ch.ID_CONTA, ch.ID_RECURSO ,CH.VL_RETENCAO";
                        } else {
                            sql = sqlItens + "\nand e.ID_FORNECEDOR = " + Util.extrairStr(registro[0]) +
                                    " and r.ID_CONTA = " + idContaDestino;
                        }
                        itens = acesso.getVector(sql);
                        for (int k = 0; k < itens.size(); k++) {
                            Object[] item = (Object[]) itens.get(k);
                            // Index 4 is SUM(VALOR) in simple mode, or liquidations minus
                            // retentions in grouped mode. It is written to both columns with no
                            // positivity or resource-link check, unlike the retention branch.
                            double valor = Util.extrairDouble(item[4]);
                            String sqlItem = "insert into CONTABIL_TRANSF_RECURSO_ITEM \n"
                                    + "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) \n"
                                    + "values (" + Util.extrairInteiro(item[0]) + "," + Util.quotarStr(Util.extrairStr(item[3])) + "," + AccountingDialogs.exercicio + "," + ids[0] + "," + valor + "," + valor + ")";
                            if (!acesso.executarSQLDireto(sqlItem)) {
                                Util.erro("Falha ao salvar item da transferencia.", acesso.getUltimaMensagem());
                            }
                        }

                        // Same blocking review dialog as in the retention branch, shown once per
                        // header inserted here.
                        final JDialog dialog = new JDialog(this, true);
                        Callback c = new Callback() {

                            @Override
                            public void acao() {
                                dialog.dispose();
                            }
                        };
                        TransferenciaRecursoCadastro transferenciaRecursoCadastro = new TransferenciaRecursoCadastro(c, acesso, listarContasDestino(), ids);
                        transferenciaRecursoCadastro.emInsercao = true;
                        dialog.setLayout(new BorderLayout());
                        dialog.setSize(700, 510);
                        dialog.setLocationRelativeTo(null);
                        dialog.add(transferenciaRecursoCadastro, BorderLayout.CENTER);
                        dialog.setTitle("Transferência de Recursos");
                        dialog.setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Returns true when at least one CONTABIL_CONTA_RECURSO row links the account to the resource.
     * idConta is inserted unquoted and idRecurso is quoted.
     */
    private boolean temRecursoConta(String idConta, String idRecurso) {
        String sql = "select count(*) \n"
                + "from CONTABIL_CONTA_RECURSO R \n"
                + "WHERE R.ID_CONTA = " + idConta + "\n"
                + "and R.ID_RECURSO = " + Util.quotarStr(idRecurso);
        Vector v = acesso.getVector(sql);
        return Util.extrairInteiro(((Object[]) v.get(0))[0]) > 0;
    }

    // contas dos recursos dos cheques do intervalo, separadas por vírgula
    private String listarContasDestino() {

        // Resource accounts of the cheques in the range, for the organ only, with no account
        // filter. This query excludes both '01510' and '01110' prefixes, while the sqlContas
        // queries exclude only '01110'.
        String subQueryItens = "select distinct R.ID_CONTA\n" +
                "from CONTABIL_CHEQUE ch \n" +
                "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = ch.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "where ((select RESULT from DIGITSONLY(ch.NUMERO)) >= " + Util.parseSqlInt(campoChequeInicial.getText()) + "\n" +
                " AND (select RESULT from DIGITSONLY(ch.NUMERO)) <= " + Util.parseSqlInt(campoChequeFinal.getText()) + ")" +
                "\nand ch.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                "\nand substring(R.ID_RECURSO from 1 for 5) not in ('01510', '01110')";
        String sql = subQueryItens;

        Vector vector = acesso.getVector(sql);

        // Joins the ids with commas and no trailing comma. Rows 3, 7 and 9 give "3,7,9", and no
        // rows give an empty string.
        String lista = "";
        for (int i = 0; i < vector.size(); i++) {
            Object[] os = (Object[]) vector.get(i);
            if (i == vector.size() - 1) {
                lista += Util.extrairStr(os[0]);
            } else {
                lista += Util.extrairStr(os[0]) + ",";
            }
        }
        return lista;
    }


    /**
     * Creates every widget, wires the listeners and lays everything out. It must run before any
     * method that reads the fields or the combo.
     */
    private void initComponents() {
        labelChequeInicial = new JLabel();
        labelMensagem = new JLabel();
        botaoOk = new JButton();
        botaoCancelar = new JButton();
        separador = new JSeparator();
        labelChequeFinal = new JLabel();
        campoChequeInicial = new EddyNumericField();
        campoChequeFinal = new EddyNumericField();
        labelConta = new JLabel();
        comboConta = new JComboBox<>();

        // Closing the window only disposes it and starts no transfer.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Data");

        labelChequeInicial.setFont(new Font("Dialog", 1, 11));
        labelChequeInicial.setForeground(new Color(0, 51, 255));
        labelChequeInicial.setText("Cheque Inicial:");

        labelMensagem.setFont(new Font("Dialog", 0, 11));
        labelMensagem.setText("Mensagem");

        botaoOk.setBackground(new Color(204, 204, 204));
        botaoOk.setFont(new Font("Dialog", 0, 12));
        botaoOk.setMnemonic('O');
        botaoOk.setText("Ok");
        // Ok starts the whole confirmation and insert flow.
        botaoOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBotaoOkClicked(evt);
            }
        });

        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Dialog", 0, 12));
        botaoCancelar.setMnemonic('O');
        botaoCancelar.setText("Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBotaoCancelarClicked(evt);
            }
        });

        labelChequeFinal.setFont(new Font("Dialog", 1, 11));
        labelChequeFinal.setForeground(new Color(0, 51, 255));
        labelChequeFinal.setText("Cheque Final:");

        // An empty decimal format with integer-only input keeps the text parseable by
        // Util.parseSqlInt.
        campoChequeInicial.setDecimalFormat("");
        campoChequeInicial.setFont(new Font("Dialog", 0, 11));
        campoChequeInicial.setIntegerOnly(true);
        campoChequeInicial.setName("");

        campoChequeFinal.setDecimalFormat("");
        campoChequeFinal.setFont(new Font("Dialog", 0, 11));
        campoChequeFinal.setIntegerOnly(true);
        campoChequeFinal.setName("");
        campoChequeFinal.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                onCampoFinalFocusLost(evt);
            }
        });
        campoChequeFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onCampoFinalKeyPressed(evt);
            }
        });

        labelConta.setFont(new Font("Dialog", 1, 11));
        labelConta.setText("Conta Bancária:");

        comboConta.setFont(new Font("Dialog", 0, 11));
        comboConta.setName("ID_CONTA");

        // Horizontally, the labels form a right-aligned column beside a column holding both cheque
        // fields and the combo. The message spans the top, and the buttons sit at the trailing
        // edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(layout.createSequentialGroup()
                                                .add(labelMensagem, GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE)
                                                .addContainerGap())
                                        .add(layout.createSequentialGroup()
                                                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                                        .add(labelConta)
                                                        .add(labelChequeInicial)
                                                        .add(labelChequeFinal))
                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                                                                .add(GroupLayout.LEADING, campoChequeFinal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .add(GroupLayout.LEADING, campoChequeInicial, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE))
                                                        .add(comboConta, 0, 316, Short.MAX_VALUE))
                                                .addContainerGap())
                                        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                                .add(botaoCancelar)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(botaoOk, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                                .addContainerGap())))
                        .add(GroupLayout.TRAILING, separador, GroupLayout.DEFAULT_SIZE, 442, Short.MAX_VALUE)
        );
        // Vertically, the order is message, account row, first cheque, last cheque, a 48-pixel
        // gap, the separator and then the buttons.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(labelMensagem)
                                .add(18, 18, 18)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelConta)
                                        .add(comboConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED, 14, Short.MAX_VALUE)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelChequeInicial)
                                        .add(campoChequeInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(campoChequeFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(labelChequeFinal))
                                .add(48, 48, 48)
                                .add(separador, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(botaoOk)
                                        .add(botaoCancelar))
                                .addContainerGap())
        );
        // Sizes the dialog to the preferred sizes set above, before the constructor centres it.
        pack();
    }

    private void onCampoFinalKeyPressed(KeyEvent evt) {
    }

    private void onCampoFinalFocusLost(FocusEvent evt) {
    }

    /**
     * Disposes without touching the database.
     */
    private void onBotaoCancelarClicked(ActionEvent evt) {
        this.dispose();
    }

    /**
     * The dialog is disposed after confirmarTransferencia returns, whether the user declined, an
     * alert aborted the flow, or all nested dialogs were closed.
     */
    private void onBotaoOkClicked(ActionEvent evt) {
        confirmarTransferencia();
        this.dispose();
    }


}
