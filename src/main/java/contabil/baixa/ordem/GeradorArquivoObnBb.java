/*
 * The dialog collects an order range and a directory, and gerar passes them to exportar, which
 * does all the database and file work on one transaction from novaTransacao. For each unexported
 * order item, exportar checks the beneficiary, numbers the OB, appends a detail record and flags
 * the order. Only after the loop does it build the header and the trailer, because they need the
 * record count, the total and the contract of the first row. The file is written before the commit
 * is reached, and the last directory used is remembered in AccountingDialogs.properties.
 */
package contabil.baixa.ordem;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.AccountingDialogs;

import static contabil.febraban.ArquivoFebraban.alfa;
import static contabil.febraban.ArquivoFebraban.digitos;
import static contabil.febraban.ArquivoFebraban.num;
import static contabil.febraban.ArquivoFebraban.numerarOb;
import static contabil.febraban.ArquivoFebraban.numeroDigito;
import static contabil.febraban.ArquivoFebraban.registro;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Writes the OBN 601 file of Banco do Brasil for the payment orders (modo 1) not yet exported in an
 * order range: one 350-character line per record, a header (type 0), one payment (type 2) per
 * order item and a trailer (type 9). Each item gets its OB number (CONTABIL_ORDEM_ITEM.ID_OB_OBN),
 * which the bank's return file carries back to BaixaOpFebrabanDialog at the same columns: OB
 * number at 33-38, payment date (ddMMyyyy) at 39-46, value in cents at 63-79 (the item's net
 * VALOR; VL_RETENCAO holds the gross), return code at 341-342. The orders are then flagged EXPORTADO_OBN601 = 'S'.
 */
public class GeradorArquivoObnBb extends HotkeyDialog {

    private Acesso acesso;
    /**
     * Range typed by the user; exportar uses both ends in a BETWEEN, so both are inclusive.
     */
    private EddyNumericField ordemInicial = new EddyNumericField();
    private EddyNumericField ordemFinal = new EddyNumericField();

    public GeradorArquivoObnBb(Window parent, Acesso acesso, int modo) {
        super(parent, true);
        this.acesso = acesso;
        initComponents();
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Writes the file of the orders opInicial to opFinal of the órgão and exercício into the
     * directory, flags them and commits. Returns the file, or null when no order in the range is
     * left to export. A beneficiary without bank, agency or account is refused with
     * IllegalArgumentException and nothing is written or flagged.
     */
    public File exportar(File diretorio, int opInicial, int opFinal) throws SQLException, IOException {
        // The órgão and the exercício come from the global AccountingDialogs state, not from
        // parameters, and they bind both the query and every flag update.
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        int exercicio = AccountingDialogs.exercicio;
        // One transaction covers the reading, the OB numbering, the flagging and the generator;
        // the finally closes it whether or not the commit was reached.
        Connection c = acesso.novaTransacao();
        try {
            // The payer's agency, account and OBN contract come from CONTABIL_CONTA, and the
            // beneficiary's bank data from the supplier of each item's empenho. Ordering by order
            // and then by registro de empenho keeps an order's items together and makes the record
            // order repeatable.
            PreparedStatement ps = c.prepareStatement("select OP.ID_ORDEM, OP.DATA, OI.ID_REGEMPENHO, OI.VALOR,\n"
                    + "C.AGENCIA, C.DIGITO_AGENCIA, C.NUMERO as CONTA, C.DIGITO_CONTA, C.CONTRATO_OBN,\n"
                    + "F.FEBRABAN, F.BANCO_AGENCIA, F.BANCO_CONTA, F.NOME, F.CPF_CNPJ\n"
                    + "from CONTABIL_ORDEM_PAGTO OP\n"
                    + "inner join CONTABIL_CONTA C on C.ID_CONTA = OP.ID_CONTA and C.ID_ORGAO = OP.ID_ORGAO\n"
                    + "inner join CONTABIL_ORDEM_ITEM OI on OI.ID_ORDEM = OP.ID_ORDEM and OI.ID_ORGAO = OP.ID_ORGAO and OI.ID_EXERCICIO = OP.ID_EXERCICIO\n"
                    + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = OI.ID_REGEMPENHO\n"
                    + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n"
                    + "where OP.ID_ORGAO = ? and OP.ID_EXERCICIO = ? and OP.ID_ORDEM between ? and ?\n"
                    + "and (OP.EXPORTADO_OBN601 is null or OP.EXPORTADO_OBN601 = 'N')\n"
                    + "order by OP.ID_ORDEM, OI.ID_REGEMPENHO");
            ps.setString(1, orgao);
            ps.setInt(2, exercicio);
            ps.setInt(3, opInicial);
            ps.setInt(4, opFinal);
            ResultSet rs = ps.executeQuery();
            // One formatter serves both the payment dates of the details and the header date.
            SimpleDateFormat formatoData = new SimpleDateFormat("ddMMyyyy");
            StringBuilder detalhes = new StringBuilder();
            // Taken from the first row only, so every order in one file is headed with the
            // contract of the first order's account.
            String contrato = null;
            // Record 1 is the header, so the counter starts there and is bumped before each
            // detail. With three items, the details are records 2, 3 and 4 and the trailer is
            // record 5.
            int sequencia = 1;
            // Sum in cents of all the detail values, written in the trailer.
            long total = 0;
            PreparedStatement marcarOrdem = c.prepareStatement("update CONTABIL_ORDEM_PAGTO set EXPORTADO_OBN601 = 'S' where ID_ORDEM = ? and ID_ORGAO = ? and ID_EXERCICIO = ?");
            while (rs.next()) {
                String nome = rs.getString("NOME");
                // BANCO_AGENCIA and BANCO_CONTA are split by numeroDigito; the first part goes
                // into numeric fields and the second into one-character fields.
                String[] agenciaFav = numeroDigito(rs.getString("BANCO_AGENCIA"));
                String[] contaFav = numeroDigito(rs.getString("BANCO_CONTA"));
                // digitos is compared with 0, so a missing or all-zero bank code, agency or
                // account number stops the whole export. The exception leaves exportar before the
                // commit, and gerar shows its message.
                if (digitos(rs.getString("FEBRABAN")) == 0 || digitos(agenciaFav[0]) == 0 || digitos(contaFav[0]) == 0) {
                    throw new IllegalArgumentException("Favorecido sem banco, agência ou conta: '" + nome + "' (OP " + rs.getInt("ID_ORDEM") + ").");
                }
                if (contrato == null) {
                    contrato = Util.extrairStr(rs.getString("CONTRATO_OBN"));
                }
                // Rounded to whole cents, so 150.75 becomes 15075 instead of the 15074 a plain
                // cast could give after floating-point error.
                long valor = Math.round(rs.getDouble("VALOR") * 100);
                total += valor;
                // Called on the same connection, so the OB number saved for the item is committed,
                // or not, together with the flags.
                int idOb = numerarOb(c, rs.getInt("ID_ORDEM"), rs.getInt("ID_REGEMPENHO"), orgao, exercicio);
                sequencia++;
                // The widths before the OB number add up to 1 + 4 + 1 + 10 + 1 + 16 = 33, so,
                // counting from 0, the OB number lands at 33-38, the date at 39-46 and the value
                // at 63-79. Changing any width here shifts every later field. The body passed to
                // registro is 176 characters long and ends with the order and registro de empenho
                // numbers.
                detalhes.append(registro("2" + num(digitos(rs.getString("AGENCIA")), 4) + alfa(rs.getString("DIGITO_AGENCIA"), 1)
                        + num(digitos(rs.getString("CONTA")), 10) + alfa(rs.getString("DIGITO_CONTA"), 1) + alfa("", 16)
                        + num(idOb, 6) + formatoData.format(rs.getDate("DATA")) + alfa("", 16) + num(valor, 17)
                        + num(digitos(rs.getString("FEBRABAN")), 3) + num(digitos(agenciaFav[0]), 4) + alfa(agenciaFav[1], 1)
                        + num(digitos(contaFav[0]), 10) + alfa(contaFav[1], 1) + alfa(nome, 45) + num(digitos(rs.getString("CPF_CNPJ")), 14)
                        + num(rs.getInt("ID_ORDEM"), 9) + num(rs.getInt("ID_REGEMPENHO"), 9), sequencia));
                // Runs once per item, so an order with several items is flagged several times with
                // the same value.
                marcarOrdem.setInt(1, rs.getInt("ID_ORDEM"));
                marcarOrdem.setString(2, orgao);
                marcarOrdem.setInt(3, exercicio);
                marcarOrdem.executeUpdate();
            }
            ps.close();
            // With no row the loop never ran: nothing was flagged, no generator number is taken,
            // and the finally closes without a commit.
            if (detalhes.length() == 0) {
                return null;
            }
            // Taken only when there is something to write; the number goes into the header and at
            // the start of the file name.
            int numeroArquivo = Acesso.generatorFirebird(c, "GEN_OP_FEBRABAN_ARQ");
            Date agora = new Date();
            // The header holds type 0, 34 zeros, the date as ddMMyyyy, the time as HHmm, the file
            // number in 5 digits, the contract in 20 and "00". The trailer holds type 9, nine
            // nines, 25 blanks, the cent total in 17 digits and the count of all records, header
            // and trailer included, in 13.
            String texto = registro("0" + num(0, 34) + formatoData.format(agora) + new SimpleDateFormat("HHmm").format(agora)
                    + num(numeroArquivo, 5) + num(digitos(contrato), 20) + "00", 1)
                    + detalhes
                    + registro("9" + num(999999999, 9) + alfa("", 25) + num(total, 17) + num(sequencia + 1, 13), sequencia + 1);
            // File number 42 with the range 10 to 15 gives "000042_OBN601_OP-10-15.txt".
            File arquivo = new File(diretorio, Util.Texto.strZero(Integer.valueOf(numeroArquivo), 6) + "_OBN601_OP-" + opInicial + "-" + opFinal + ".txt");
            Util.criarArquivoTexto(arquivo.getAbsolutePath(), texto);
            // Reached only once the file is written, so a write failure throws before the flags
            // and the OB numbers are committed.
            c.commit();
            return arquivo;
        } finally {
            c.close();
        }
    }

    private void gerar() {
        // Both range fields must be filled before the directory is asked for; the chooser opens at
        // the last directory saved.
        if (ordemInicial.getText().trim().isEmpty() || ordemFinal.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Digite o número das OPs!");
            return;
        }
        JDirectoryChooser dlg = new JDirectoryChooser(AccountingDialogs.properties.getProperty("ultimo_caminho_obn601_bb"));
        // Cancelling the chooser returns before any database work.
        if (dlg.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            File arquivo = exportar(dlg.getSelectedFile(), Util.extrairInteiro(ordemInicial.getText()), Util.extrairInteiro(ordemFinal.getText()));
            if (arquivo == null) {
                Util.mensagemInformacao("Não há ordens de pagamento a exportar!");
                return;
            }
            // The directory is remembered only after a file was actually produced.
            AccountingDialogs.properties.put("ultimo_caminho_obn601_bb", dlg.getSelectedFile().getAbsolutePath());
            Util.mensagemInformacao("Arquivo gerado com sucesso: " + arquivo.getAbsolutePath());
            dispose();
        } catch (IllegalArgumentException e) {
            Util.mensagemErro(e.getMessage());
        } catch (Exception e) {
            Util.erro("Falha ao gerar arquivo.", e);
        }
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Arquivo OP - OBN 601(BB)");
        getContentPane().setBackground(Color.WHITE);
        JLabel lblOrdem = new JLabel("OP nº:");
        JLabel lblAte = new JLabel("à");
        ordemInicial.setIntegerOnly(true);
        ordemFinal.setIntegerOnly(true);
        JButton botaoExportar = new JButton("Exportar");
        JButton botaoCancelar = new JButton("Cancelar");
        botaoExportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                gerar();
            }
        });
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(lblOrdem)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(ordemInicial, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblAte)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(ordemFinal, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(botaoExportar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(botaoCancelar)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblOrdem)
                    .add(ordemInicial, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(lblAte)
                    .add(ordemFinal, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoExportar)
                    .add(botaoCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
}
