/*
 * Imports a fixed-width revenue file into CONTABIL_LANCTO_RECEITA inside one database transaction,
 * and shows the progress in a Swing panel with a text log. The user first picks a file, whose
 * lines are echoed into the log. Importar then starts a background thread that opens a transaction
 * and calls importarArquivo. That method reads each line starting with 'B', checks it, inserts one
 * launch row and posts it through Contabilizacao, and finally refreshes the cash boxes. The thread
 * commits only when every record passed its checks and rolls back otherwise. The current record's
 * values sit in instance fields that importarArquivo, the inactivity checks and
 * contabilizarLancamento all read, so these helpers must run while that record's values are
 * loaded.
 */
package contabil;

import componente.Acesso;
import componente.EddyDataSource;
import componente.HotkeyPanel;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;
import comum.modelo.FrmPrincipal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Panel with hotkeys in which only F12 does something: it closes the panel. F3, F4, F5, F7 and F8
 * are overridden as empty handlers.
 */
public class ImportadorReceita extends HotkeyPanel {
    /**
     * Gives access to the database: getConexao() for the lookups and the generator, and
     * novaTransacao() for the import's own transaction.
     */
    private Acesso acesso;
    /**
     * May be null; fechar checks it before asking it to show the default body.
     */
    private FrmPrincipal principal;
    private boolean importando = false;
    /**
     * Set by abrirArquivo and read by importarArquivo, which refuses to run while it is still
     * null.
     */
    private File arquivo;
    /**
     * Non-null while an import thread exists; onImportar starts a new thread only when this is
     * null, so clicking Importar again during an import does nothing.
     */
    private Thread threadImportacao;
    /**
     * Four characters taken from columns 13 to 16 of a record; for tipo 'R' and for extra records
     * the code uses only its characters 1 to 3 as the id.
     */
    private String ficha;
    private int idConta;
    /**
     * Decimal text built from the record, for example "0000000000001234" + "." + "56" gives
     * "0000000000001234.56"; it is bound as a string to VALOR and negated for tipo 'X'.
     */
    private String valor = "";
    /**
     * One character from column 38 that picks the insert branch: 'O', 'X', 'R', or any other value
     * for an extra-revenue launch.
     */
    private String tipo = "";  // max carac 1
    /**
     * Id of the launch being written, taken from a generator for each record and shared with
     * contabilizarLancamento.
     */
    private int idLancto = 0;
    /**
     * Record date with slashes; after the loop it still holds the date of the last 'B' record,
     * which atualizarCaixas receives.
     */
    private String data = "";
    /**
     * Default text is set for each record; the 'R' and extra branches replace it before their
     * insert.
     */
    private String historico = "";
    /**
     * Holds the literal text "null" when there is no supplier, and setTextoOuNulo turns that into
     * SQL NULL when binding.
     */
    private String idFornecedor =""; //CARATER 5
    /**
     * Either "null" or a plan-account id as text; it is concatenated directly into the 'O' insert,
     * so "null" becomes SQL NULL there.
     */
    private String idAplicacao = "";
    /**
     * ID_CAIXA of the cash box open for the record's date; it is written as NUM_GUIA and used to
     * build the posting's nguia.
     */
    private int numGuia; //num da guia

    @Override
    protected void eventoF3() {
    }
    @Override
    protected void eventoF4() {
    }
    @Override
    protected void eventoF5() {
    }
    @Override
    protected void eventoF7() {
    }
    @Override
    protected void eventoF8() {
    }
    @Override
    protected void eventoF12() {
        // Checks the button's enabled state so that F12 and the Fechar button act the same.
        if (btnFechar.isEnabled())
            fechar();
    }
    /** Creates new form */
    public ImportadorReceita(FrmPrincipal principal, Acesso acesso) {
        this.acesso = acesso;
        this.principal = principal;
        // Must run before barraProgresso is touched, because it is the call that creates the
        // components.
        initComponents();
        // The bar stays hidden until the import thread's start shows it.
        barraProgresso.setVisible(false);
    }

    /**
     * Lets the user choose a file, keeps it in arquivo and appends its lines to the log so the
     * user can look at them before importing. The log is not cleared here, so opening files one
     * after another piles up their text until importarArquivo clears it.
     */
    private void abrirArquivo() {
        Object[] campos = new Object[4];
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setDialogTitle("Abrir arquivo...");
        chooser.setApproveButtonText("Abrir");
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // The file is kept before it is read, so it stays selected even when the read below
            // fails and only a message dialog is shown.
            arquivo = chooser.getSelectedFile();
            lblArquivo.setText("Arquivo: " + chooser.getSelectedFile().getName());
            try {
                BufferedReader reader = new BufferedReader((new FileReader(arquivo)));
                String conteudo = "";
                String linha;
                while ((linha = reader.readLine()) != null) {
                    areaLog.setText(areaLog.getText() + linha + '\n');
                }
                reader.close();
            } catch (FileNotFoundException e) {
                JOptionPane.showMessageDialog(null, "Erro na abertura do arquivo!",
                    "Receita", JOptionPane.ERROR_MESSAGE);
            } catch (IOException e) {
                JOptionPane.showMessageDialog(null, "Erro na leitura dos dados!",
                    "Receita", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Returns true only when every 'B' record passed all checks and inserts. A failing record logs
     * a line, sets res to false and the loop goes on, so one run lists every problem. The caller
     * then rolls back, which discards the rows inserted for good records as well. An SQLException
     * leaves through the throws clause and the caller rolls back for it.
     */
    private boolean importarArquivo(Connection connection) throws SQLException {
        boolean res = true;
        
        // Without a chosen file nothing is read and the caller rolls back the empty transaction.
        if (arquivo == null) {
            JOptionPane.showMessageDialog(null, "Selecione um arquivo!", "Receita",
                JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // Clears the file text that abrirArquivo echoed, so the log shows only this import's
        // results.
        areaLog.setText("");
       
        try {
             
            BufferedReader reader = new BufferedReader(new FileReader(arquivo));
            String linha;
            while ((linha = reader.readLine()) != null) {
                // Only lines whose first character is 'B' are records; the empty check comes first
                // because charAt(0) would throw on an empty line, and every other line is skipped.
                if (!linha.isEmpty() && linha.charAt(0) == 'B') {
                    // Registro 'B': data (5-13), ficha (13-17), conta (17-20), valor (20-38), tipo (38),
                    // fornecedor (39-44) e aplicacao (43)
                    data = linha.substring(5, 7) + "/" + linha.substring(7, 9)
                        + "/" + linha.substring(9, 13);
                    
                    // A record is imported only when a cash box exists for the organ and the
                    // record's date; otherwise the else branch below logs "Caixa não foi aberto"
                    // and fails the import.
                    String sql = "SELECT ID_CAIXA FROM CONTABIL_CAIXA WHERE "
                        + "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
                        + "AND DATA = " + Util.quotarStr(Util.brToJavaDate(data));
                    ResultSet rs = connection.createStatement().executeQuery(sql);
                    if (rs.next()) {
                        numGuia = rs.getInt(1);
                        ficha = linha.substring(13, 17);
                        // Three characters read as a number, so "045" becomes account 45.
                        idConta = Integer.parseInt(linha.substring(17, 20));
                        // Sixteen integer digits and two decimals are joined with a dot; see the
                        // valor field for an example.
                        valor = linha.substring(20, 36) + "." + linha.substring(36, 38);
                        tipo = linha.substring(38, 39);
                        // Reset for each record so that a supplier or application from the
                        // previous line cannot carry over to this one.
                        idFornecedor = "null";
                        idAplicacao = "null";
                        // Both checks run and each one logs on its own; the record is still
                        // inserted afterwards, because a false res only makes the caller roll back
                        // the whole transaction.
                        if (fichaInativa(ficha, connection)) {
                            areaLog.setText(areaLog.getText() + '-' + ">" + " FICHA INATIVA " + data + " "
                                + ficha + " " + idConta + " " + valor + " " + tipo + '\n');
                            res = false;
                        }
                        if (recursoInativo(ficha, connection)) {
                            areaLog.setText(areaLog.getText() + '-' + ">" + " RECURSO INATIVA " + data + " "
                                + ficha + " " + idConta + " " + valor + " " + tipo + '\n');
                            res = false;
                        }
                        // The supplier and application fields are optional; a line of 39
                        // characters or fewer keeps both as "null".
                        if (linha.length() > 39) {
                            // The application code is the single character at index 43, read only
                            // when the line is longer than 43 characters. Codes "1", "2" and "3"
                            // each map to a plan-account id through Funcao.getIdPlanoConta for the
                            // current exercicio, and any other code becomes "null".
                            if (linha.length() > 43) {
                                idAplicacao = linha.substring(43, 44);
                                if (idAplicacao.equals("1")) {
                                    idAplicacao = String.valueOf(Funcao.getIdPlanoConta(acesso, "123210203", AccountingDialogs.exercicio));
                                } else if (idAplicacao.equals("2")) {
                                    idAplicacao = String.valueOf(Funcao.getIdPlanoConta(acesso, "123210202", AccountingDialogs.exercicio));
                                } else if (idAplicacao.equals("3")) {
                                    idAplicacao = String.valueOf(Funcao.getIdPlanoConta(acesso, "123219999", AccountingDialogs.exercicio));
                                } else {
                                    idAplicacao = "null";
                                }
                            }
                            int qtdFornecedor = 0;
                            // Up to five characters from index 39, cut short at the end of the
                            // line.
                            idFornecedor = linha.substring(39, Math.min(44, linha.length()));
                            // "00000" or blanks mean the record has no supplier.
                            if (idFornecedor.equals("00000") || idFornecedor.trim().equals("")) {
                                idFornecedor = "null";
                            } else {
                                // The supplier must be registered for the organ; if not, the code
                                // logs it, clears it to "null" and fails the import, but the
                                // insert still runs.
                                qtdFornecedor = contarFornecedor(idFornecedor);
                                if (qtdFornecedor == 0) {
                                    areaLog.setText(areaLog.getText() + '-' + ">"
                                        + " Fornecedor não cadastrado" + " -> " + idFornecedor + '\n');
                                    idFornecedor = "null";
                                    res = false;
                                }
                            }
                        }
                        // A new id is drawn for every record that reaches this point, before the
                        // insert branch is chosen.
                        idLancto = Acesso.generator(acesso.getConexao(), "GEN_LANCTO_RECEITA");
                        historico = "RECEITA DO DIA. AUT.";
                        // *** VERIFICA CONVENIO VINCULADO A FICHA
                        String fichaConvenio = ficha;
                        // Tipo 'E' looks the convenio up by characters 1 to 3 of ficha, so "0123"
                        // becomes "123".
                        if (tipo.charAt(0) == 'E') {
                            fichaConvenio = ficha.substring(1, 4);
                        }
                        String sqlConvenio = "SELECT ID_CONVENIO\n"
                            + "FROM CONTABIL_FICHA_RECEITA F\n"
                            + "WHERE F.ID_FICHA = ?\n"
                            + "AND F.ID_ORGAO = ?"
                            + "\nAND F.ID_EXERCICIO = " + AccountingDialogs.exercicio;
                        String idConvenio = null;
                        PreparedStatement psConvenio = acesso.getConexao().prepareStatement(sqlConvenio);
                        try {
                            psConvenio.setString(1, fichaConvenio);
                            psConvenio.setString(2, AccountingDialogs.ConfigData.idOrgao);
                            ResultSet rsConvenio = psConvenio.executeQuery();
                            if (rsConvenio.next()) {
                                idConvenio = rsConvenio.getString(1);
                            }
                        } finally {
                            psConvenio.close();
                        }
                        // Empty means no convenio. Each insert below adds the ID_CONVENIO column
                        // and its value only when idConvenio is not blank, so the column list and the
                        // value list stay the same length.
                        if (idConvenio == null) {
                            idConvenio = "";
                        }

                        // Each branch binds the same placeholders in this order: 1 is the ficha
                        // id, 2 is valor and 3 is the supplier when the branch has one; the ?
                        // marks in the text must keep that order.
                        if (tipo.charAt(0) == 'O') {
                            // Ordinary revenue: the only branch that writes ID_APLICACAO, with its
                            // value concatenated directly into the statement.
                            PreparedStatement ps = connection.prepareStatement(
                                "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, "
                                + "ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, NUM_GUIA, COMP_CADASTRO, ID_FORNECEDOR"
                                + ", ID_APLICACAO "
                                + (!idConvenio.trim().isEmpty() ? (",ID_CONVENIO") : (""))
                                + ") VALUES ("
                                + "'REO', " + idLancto + ", " + AccountingDialogs.exercicio + ", "
                                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + idConta
                                + ", ?, " + Util.quotarStr(Util.brToJavaDate(data)) + ", "
                                + "?, " + Util.quotarStr(historico) + ", " + numGuia + ""
                                + ", " + AccountingDialogs.PeriodKey.getPeriodKey() + ", ?"
                                + ", " + idAplicacao
                                + (!idConvenio.trim().isEmpty() ? (", " + Util.quotarStr(idConvenio)) : (""))
                                + ")");
                            ps.setString(1, ficha);
                            ps.setString(2, valor);
                            setTextoOuNulo(ps, 3, idFornecedor);
                            if (ps.executeUpdate() == 0) {
                                areaLog.setText(areaLog.getText() + '-' + ">" + " Registro não cadastrado "
                                    + data + " " + ficha + " " + idConta + " " + valor + " " + tipo + '\n');
                                res = false;
                            } else {
                                // Runs only after a row was written, and before the next line
                                // overwrites the fields that the posting reads.
                                contabilizarLancamento(connection); // contabiliza
                            }
                        } else if (tipo.charAt(0) == 'X') {
                            // Tipo 'X' stores and posts a negative amount: "0000000000001234.56"
                            // becomes -1234.56 and then the text "-1234.56".
                            valor = String.valueOf(Double.parseDouble(valor) * (-1)); // retornando com valor negativo
                            PreparedStatement ps = connection.prepareStatement(
                                "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, "
                                + "ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, NUM_GUIA, COMP_CADASTRO, ID_FORNECEDOR "
                                + (!idConvenio.trim().isEmpty() ? (",ID_CONVENIO") : (""))
                                + ") VALUES ("
                                + "'REO', " + idLancto + ", " + AccountingDialogs.exercicio + ", "
                                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + idConta
                                + ", ?, " + Util.quotarStr(Util.brToJavaDate(data))
                                + ", ?, " + Util.quotarStr(historico) + ", " + numGuia + ""
                                + ", " + AccountingDialogs.PeriodKey.getPeriodKey()
                                + ", ?"
                                + (!idConvenio.trim().isEmpty() ? (", " + Util.quotarStr(idConvenio)) : (""))
                                + ")");
                            ps.setString(1, ficha);
                            ps.setString(2, valor);
                            setTextoOuNulo(ps, 3, idFornecedor);
                            if (ps.executeUpdate() == 0) {
                                areaLog.setText(areaLog.getText() + '-' + ">" + " Registro não cadastrado "
                                    + data + " " + ficha + " " + idConta + " " + valor + " " + tipo + '\n');
                                res = false;
                            } else {
                                contabilizarLancamento(connection); // contabiliza
                            }
                            ps.close();
                        } else if (tipo.charAt(0) == 'R') {
                            // Income launches keep TIPO 'REO' but carry no supplier and no
                            // application, and they store characters 1 to 3 of ficha as ID_FICHA.
                            historico = "RENDIMENTOS AUT.";
                            PreparedStatement ps = connection.prepareStatement(
                                "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, "
                                + "ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, NUM_GUIA, COMP_CADASTRO "
                                + (!idConvenio.trim().isEmpty() ? (",ID_CONVENIO") : (""))
                                + ") VALUES ("
                                + "'REO', " + idLancto + ", " + AccountingDialogs.exercicio + ", "
                                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + idConta
                                + ", ?"
                                + ", " + Util.quotarStr(Util.brToJavaDate(data))
                                + ", ?," + Util.quotarStr(historico) + ", " + numGuia + ""
                                + ", " + AccountingDialogs.PeriodKey.getPeriodKey()
                                + (!idConvenio.trim().isEmpty() ? (", " + Util.quotarStr(idConvenio)) : (""))
                                + ")");
                            ps.setString(1, ficha.substring(1, 4));
                            ps.setString(2, valor);
                            if (ps.executeUpdate() == 0) {
                                areaLog.setText(areaLog.getText() + '-' + ">" + " Registro não cadastrado "
                                    + data + " " + ficha + " " + idConta + " " + valor + " " + tipo + '\n');
                                res = false;
                            } else {
                                contabilizarLancamento(connection); // contabiliza
                            }
                            ps.close();
                        } else {
                            // Any tipo other than 'O', 'X' or 'R', 'E' included, is written as
                            // TIPO 'REE' with ID_EXTRA set to characters 1 to 3 of ficha and
                            // TIPO_FICHA 'E'.
                            historico = "RECEITA EXTRA DO DIA. AUT.";
                            PreparedStatement ps = connection.prepareStatement(
                                "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, "
                                + "ID_CONTA, ID_EXTRA, DATA, VALOR, HISTORICO, NUM_GUIA, COMP_CADASTRO, TIPO_FICHA,"
                                + " ID_FORNECEDOR "
                                + (!idConvenio.trim().isEmpty() ? (",ID_CONVENIO") : (""))
                                + ") VALUES ("
                                + "'REE', " + idLancto + ", " + AccountingDialogs.exercicio + ", "
                                + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", " + idConta
                                + ", ?, " + Util.quotarStr(Util.brToJavaDate(data))
                                + ", ?," + Util.quotarStr(historico) + ", " + numGuia + ""
                                + ", " + AccountingDialogs.PeriodKey.getPeriodKey() + ", 'E', "
                                + "?"
                                + (!idConvenio.trim().isEmpty() ? (", " + Util.quotarStr(idConvenio)) : (""))
                                + ")");
                            ps.setString(1, ficha.substring(1, 4));
                            ps.setString(2, valor);
                            setTextoOuNulo(ps, 3, idFornecedor);
                            if (ps.executeUpdate() == 0) {
                                areaLog.setText(areaLog.getText() + '-' + ">" + " Registro não cadastrado "
                                    + data + " " + ficha + " " + idConta + " " + valor + " " + tipo + '\n');
                                res = false;
                            } else {
                                contabilizarLancamento(connection); // contabiliza
                            }
                            ps.close();
                        }
                    } else {
                        areaLog.setText(areaLog.getText() + '-' + ">"
                            + " Caixa não foi aberto " + data + '\n');
                        res = false;
                    }
                    // Closes the statement that the cash-box query created, for both the found and
                    // the not-found case.
                    rs.getStatement().close();
                }
            }
            reader.close();
            // Refreshes the boxes only once, after all lines, for the date that data holds at this
            // point.
            atualizarCaixas(connection, data);
        } catch (FileNotFoundException e) {
            JOptionPane.showMessageDialog(null, "Erro na abertura do arquivo!.",
                "Receita", JOptionPane.ERROR_MESSAGE);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Erro na leitura dos dados!.",
                "Receita", JOptionPane.ERROR_MESSAGE);
        }
        return res;
    }

    /**
     * Maps the sentinel text "null" to a SQL NULL of type VARCHAR and binds any other text as it
     * is; texto itself must not be null, or equals throws.
     */
    private static void setTextoOuNulo(PreparedStatement ps, int indice, String texto) throws SQLException {
        if (texto.equals("null")) {
            ps.setNull(indice, Types.VARCHAR);
        } else {
            ps.setString(indice, texto);
        }
    }

    /**
     * Runs a query with one string parameter on acesso.getConexao() and returns the first column
     * of the first row, or padrao when there is no row. Under JDBC a SQL NULL in that column reads
     * as 0. The statement is always closed, and an SQLException is rethrown unchecked.
     */
    private int consultarInteiro(String comando, String parametro, int padrao) {
        try {
            PreparedStatement ps = acesso.getConexao().prepareStatement(comando);
            try {
                ps.setString(1, parametro);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    return rs.getInt(1);
                }
                return padrao;
            } finally {
                ps.close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Finds ID_REGPLANO of the plan account whose ID_PLANO is '4' followed by the first eight
     * characters of the ficha's ID_RECEITA; returns -1 when the join finds nothing.
     */
    private int getIdRegPlanoReceita(String ficha) {
        String comando
            = "SELECT P.ID_REGPLANO "
            + "FROM CONTABIL_FICHA_RECEITA FR\n"
            + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '4' || SUBSTRING(R.ID_RECEITA FROM 1 FOR 8)\n"
            + "WHERE FR.ID_FICHA = ? "
            + "AND FR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
            + "AND FR.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        return consultarInteiro(comando, ficha, -1);
    }

    /**
     * Looks the ficha up only among extra fichas of type 'E' for the organ and exercicio, and
     * returns -1 when none matches.
     */
    private int getIdRegPlanoExtra(String ficha) {
        String comando
            = "SELECT FE.ID_REGPLANO FROM CONTABIL_FICHA_EXTRA FE\n"
            + "WHERE FE.TIPO_FICHA = 'E' AND "
            + "FE.ID_EXTRA = ? "
            + "AND FE.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
            + "AND FE.ID_EXERCICIO = " + AccountingDialogs.exercicio;
        return consultarInteiro(comando, ficha, -1);
    }

    /**
     * A count always returns one row, so the 0 fallback never decides the result; 0 means the
     * supplier is not registered for the organ.
     */
    private int contarFornecedor(String idFornecedor) {
        String sql2 = "select count(ID_FORNECEDOR) from FORNECEDOR F\n"
            + "where F.ID_FORNECEDOR = ? "
            + "AND F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        return consultarInteiro(sql2, idFornecedor, 0);
    }

    /**
     * Posts the launch just inserted, in the import's transaction, so an import rolled back leaves
     * no posting. It reads the per-record fields (idConta, data, ficha, valor, tipo, idLancto,
     * historico, numGuia), so it must run before the next record overwrites them.
     */
    private void contabilizarLancamento(Connection connection) {
        try {
            Contabilizacao.LanctoEscriturar param = new Contabilizacao.LanctoEscriturar();
            param.id_conta = idConta;
            param.data = data;
            param.id_orgao = AccountingDialogs.ConfigData.idOrgao;
            param.id_exercicio = AccountingDialogs.exercicio;
            param.historico = historico;
            param.id_lancto = idLancto;
            // Tipos 'O', 'R' and 'X' post as REO with the full four-character ficha; every other
            // tipo posts as REE with characters 1 to 3, in line with the branch that inserted the
            // row.
            if (tipo.charAt(0) == 'O' || tipo.charAt(0) == 'R' || tipo.charAt(0) == 'X') {
                param.tipo_evento = "REO";
                param.evento = "REO";
                param.id_ficha = Integer.parseInt(ficha);
                param.id_regplano = getIdRegPlanoReceita(ficha);
            } else {
                param.tipo_evento = "REE";
                param.evento = "REE";
                param.id_ficha = Integer.parseInt(ficha.substring(1, 4));
                param.id_regplano = getIdRegPlanoExtra(ficha.substring(1, 4));
            }
            // Guide number plus a hyphen plus the exercicio, so numGuia 17 gives "17-" followed by
            // the exercicio.
            param.nguia = String.valueOf(numGuia) + "-" + AccountingDialogs.exercicio;
            param.valor = Util.extrairDouble(valor);
            param.mes = AccountingDialogs.PeriodKey.month;
            Contabilizacao.escriturarReceita_inserir(connection, param);
        } catch (Contabilizacao.ContabilizacaoException ex) {
            ex.printStackTrace();
            System.out.println("Nao foi possível contabilizar lançamento. "
                + "Será necessário fazer a recontabilização (localizado no menu configurar) "
                + "futuramente para a correção da contabilização.\n\nMotivo: " + ex.getMessage());
        } catch (Exception e) {
            // Any other failure is shown through Util.erro, and it does not change res either.
            Util.erro("Falha ao gerar movimento bancário automático! Remova o lançamento e tente novamente.", e.getMessage());
        }
    }

    /**
         * Atualiza os caixas do dia de cada arquivo importado
         */
    private void atualizarCaixas(Connection connection, String data) {
        // Refreshes the boxes for both launch kinds written by importarArquivo, REO first and then
        // REE.
        String[] tipos = {
            "REO",
            "REE"
        };
        for (int i = 0; i < tipos.length; i++) {
            String tipo = tipos[i];
            try {
                // A failure for one kind is printed and the loop still tries the other; neither
                // failure reaches the caller's commit decision.
                Contabilizacao.atualizarCaixa(connection, data, tipo, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void fechar() {
        // Removes the panel from its container; after that, principal shows its default content if
        // there is one.
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    private void abrirEstorno() {
        // Reversal is handled entirely by the dialog, which gets only acesso and no file or state
        // from this panel.
        EstornoReceitaDialog dlg = new EstornoReceitaDialog(acesso);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    /**
     * Builds a central panel with the file label above the scrolling log, and a bottom row with
     * Abrir, Importar, Estornar, the progress bar and Fechar; each button's listener calls one on*
     * handler.
     */
    private void initComponents() {
        painelCentral = new JPanel();
        lblArquivo = new JLabel();
        scrollPane = new JScrollPane();
        areaLog = new JTextArea();
        painelInferior = new JPanel();
        separador = new JSeparator();
        btnFechar = new JButton();
        btnImportar = new JButton();
        btnAbrir = new JButton();
        btnEstornar = new JButton();
        barraProgresso = new JProgressBar();


        setLayout(new BorderLayout());

        painelCentral.setBackground(new Color(255, 255, 255));
        lblArquivo.setFont(new Font("Dialog", 1, 11));
        lblArquivo.setForeground(new Color(0, 0, 255));
        lblArquivo.setText("Arquivo:");

        areaLog.setColumns(20);
        areaLog.setRows(5);
        scrollPane.setViewportView(areaLog);

        GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(

            painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCentralLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(scrollPane, GroupLayout.DEFAULT_SIZE, 615, Short.MAX_VALUE)
                    .add(lblArquivo))
                .addContainerGap())
        );
        painelCentralLayout.setVerticalGroup(

            painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCentralLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblArquivo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollPane, GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(painelCentral, BorderLayout.CENTER);

        painelInferior.setBackground(new Color(255, 255, 255));
        separador.setBackground(new Color(238, 238, 238));
        separador.setForeground(new Color(0, 102, 0));
        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFechar(evt);
            }
        });

        btnImportar.setBackground(new Color(204, 204, 204));
        btnImportar.setFont(new Font("Dialog", 0, 11));
        btnImportar.setMnemonic('I');
        btnImportar.setText("Importar");
        btnImportar.setMaximumSize(new Dimension(90, 25));
        btnImportar.setMinimumSize(new Dimension(90, 25));
        btnImportar.setPreferredSize(new Dimension(110, 25));
        btnImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onImportar(evt);
            }
        });

        btnAbrir.setBackground(new Color(204, 204, 204));
        btnAbrir.setFont(new Font("Dialog", 0, 11));
        btnAbrir.setText("Abrir arquivo");
        btnAbrir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAbrir(evt);
            }
        });

        btnEstornar.setBackground(new Color(204, 204, 204));
        btnEstornar.setFont(new Font("Dialog", 0, 11));
        btnEstornar.setMnemonic('I');
        btnEstornar.setText("Estornar Importação");
        btnEstornar.setMaximumSize(new Dimension(90, 25));
        btnEstornar.setMinimumSize(new Dimension(90, 25));
        btnEstornar.setPreferredSize(new Dimension(110, 25));
        btnEstornar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onEstornar(evt);
            }
        });

        // Indeterminate, because the import does not count the records ahead of time.
        barraProgresso.setIndeterminate(true);

        GroupLayout painelInferiorLayout = new GroupLayout(painelInferior);
        painelInferior.setLayout(painelInferiorLayout);
        painelInferiorLayout.setHorizontalGroup(

            painelInferiorLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separador, GroupLayout.DEFAULT_SIZE, 639, Short.MAX_VALUE)
            .add(painelInferiorLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnAbrir, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnImportar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnEstornar, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(barraProgresso, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 19, Short.MAX_VALUE)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        painelInferiorLayout.setVerticalGroup(

            painelInferiorLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelInferiorLayout.createSequentialGroup()
                .add(separador, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelInferiorLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelInferiorLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnImportar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnAbrir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnEstornar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .add(barraProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(painelInferior, BorderLayout.SOUTH);
    }

    private void onEstornar(ActionEvent evt) {
        abrirEstorno();
    }

    private void onAbrir(ActionEvent evt) {
        abrirArquivo();
    }

    private void onImportar(ActionEvent evt) {
        // Starts an import only when no import thread exists, which keeps runs from overlapping on
        // the shared record fields.
        if (threadImportacao == null) {
            threadImportacao = new Thread() {
                @Override
                public void start() {
                    // start is overridden so the buttons are disabled and the bar is shown on the
                    // calling thread before the background run begins.
                    btnImportar.setEnabled(false);
                    btnAbrir.setEnabled(false);
                    btnEstornar.setEnabled(false);
                    barraProgresso.setVisible(true);
                    super.start();
                }

                @Override
                public void run() {
                    // Every insert, lookup on this connection and posting of one import share this
                    // transaction, and they are committed or rolled back together below.
                    Connection conexao = acesso.novaTransacao();
                    try {
                        if (importarArquivo(conexao)) {
                            conexao.commit();
                            areaLog.setText(areaLog.getText()
                                + '-' + ">" + " Importação efetuada com sucesso!" + '\n');
                        } else {
                            // At least one record failed, so everything this run wrote is undone,
                            // including the rows of good records.
                            conexao.rollback();
                            areaLog.setText(areaLog.getText()
                                + '-' + ">" + " Importação efetuada com problemas!" + '\n');
                        }
                    } catch (SQLException ex) {
                        try {
                            // An SQLException also undoes the transaction; it is only logged and
                            // adds no line to the log area.
                            conexao.rollback();
                        } catch (SQLException ex1) {
                            Logger.getLogger(ImportadorReceita.class.getName()).log(Level.SEVERE, null, ex1);
                        }
                        Logger.getLogger(ImportadorReceita.class.getName()).log(Level.SEVERE, null, ex);
                    } finally {
                        barraProgresso.setVisible(false);
                        btnImportar.setEnabled(true);
                        btnAbrir.setEnabled(true);
                        btnEstornar.setEnabled(true);
                        setVisible(true);
                        // Clearing the field lets the next Importar click start a fresh thread.
                        threadImportacao = null;
                    }
                }

                @Override
                public void interrupt() {
                    // Restores the same buttons and state that run's finally restores.
                    super.interrupt();
                    threadImportacao = null;
                    btnImportar.setEnabled(true);
                    btnAbrir.setEnabled(true);
                    btnEstornar.setEnabled(true);
                    barraProgresso.setVisible(false);
                }
            };
            threadImportacao.start();
        }
    }

    private void onFechar(ActionEvent evt) {
        fechar();
    }


    private JButton btnAbrir;
    private JButton btnEstornar;
    private JButton btnFechar;
    private JButton btnImportar;
    private JScrollPane scrollPane;
    private JSeparator separador;
    private JLabel lblArquivo;
    private JProgressBar barraProgresso;
    private JPanel painelInferior;
    private JPanel painelCentral;
    private JTextArea areaLog;

    // Sem registro ou IS_ATIVO = 'N' conta como inativo
    private boolean recursoInativo(String ficha, Connection conexao) {
        if (tipo.charAt(0) == 'E') {
            ficha = this.ficha.substring(1, 4);
        }
        String xSql = "SELECT R.IS_ATIVO \n"
            + "from CONTABIL_FICHA_RECEITA FR\n"
            + "INNER JOIN CONTABIL_RECURSO R ON FR.ID_APLICACAO = R.ID_RECURSO \n"
            + "where FR.ID_FICHA = ?"
            + "\nand FR.ID_EXERCICIO = " + AccountingDialogs.exercicio
            + "\nand FR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet xRs = null;
        try {
            PreparedStatement xPs = conexao.prepareStatement(xSql);
            xPs.setString(1, ficha);
            xRs = xPs.executeQuery();
            if (xRs.next()) {
                if (xRs.getString(1) != null) {
                    if (xRs.getString(1).equals("N")) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                // Closes the statement through its result set, whatever path left the try block.
                xRs.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    // Sem registro ou IS_ATIVO = 'N' conta como inativa
    private boolean fichaInativa(String ficha, Connection conexao) {
        if (tipo.charAt(0) == 'E') {
            ficha = this.ficha.substring(1, 4);
        }
        String xSql = "SELECT FR.IS_ATIVO \n"
            + "from CONTABIL_FICHA_RECEITA FR\n"
            + "where FR.ID_FICHA = ?"
            + "\nand FR.ID_EXERCICIO = " + AccountingDialogs.exercicio
            + "\nand FR.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        ResultSet xRs = null;
        try {
            PreparedStatement xPs = conexao.prepareStatement(xSql);
            xPs.setString(1, ficha);
            xRs = xPs.executeQuery();
            if (xRs.next()) {
                if (xRs.getString(1) != null) {
                    if (xRs.getString(1).equals("N")) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                // Closes the statement through its result set, whatever path left the try block.
                xRs.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
