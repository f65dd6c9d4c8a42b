/*
 * A dialog that asks for a range of payment orders and a directory, then exports. `exportar` runs
 * one query in a new transaction and walks the rows, which are ordered by paying account, order
 * and empenho. It groups them into one `ArquivoFebraban` per `ID_CONTA` and one `BatchHeader` per
 * account and form of payment, adding a segment A and a segment B for each row. Files are written
 * only after every row has been read. The orders are then flagged and the transaction committed,
 * and the connection is closed in `finally` whatever happens. The F5 and F7 keys repeat the Cancel
 * and Export buttons.
 */
package contabil.febrabanbaixa;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.AccountingDialogs;

import static contabil.febraban.ArquivoFebraban.digitos;
import static contabil.febraban.ArquivoFebraban.numeroDigito;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * "Arquivo OP - FEBRABAN": the payments of the payment orders of a range not yet exported, as a
 * FEBRABAN CNAB 240 file (ArquivoFebraban) for each paying account, with a batch (BatchHeader) for
 * each form of payment and, for each order item, its segment A (PaymentDetail) and segment B
 * (BeneficiaryRecord). Segment A's "seu número" is the órgão, the exercício, "0" (payment of an
 * empenho) and the item's ID_REGEMPENHO, and it carries the order's date and the item's net value
 * (VALOR), which the bank's return gives back to FebrabanSettlementDialog. The orders are then
 * flagged EXPORTADO_FEBRABAN = 'S'.
 */
public class GeradorArquivoFebraban extends HotkeyDialog {

    /**
     * Source of the database transaction opened by each export.
     */
    private Acesso acesso;
    /**
     * Both range fields accept integers only (set in initComponents). gerar() rejects the export
     * when either field is blank.
     */
    private EddyNumericField ordemInicial = new EddyNumericField();
    private EddyNumericField ordemFinal = new EddyNumericField();

    public GeradorArquivoFebraban(Window parent, Acesso acesso) {
        super(parent, true);
        this.acesso = acesso;
        initComponents();
        pack();
        setLocationRelativeTo(parent);
    }

    /** The CEP as eight digits. */
    private static String cep(String valor) {
        // Callers split this eight-character result into its first five and last three characters
        // for the CEP and its complement fields.
        return Util.Texto.strZero(Long.valueOf(digitos(valor)), 8);
    }

    /**
     * Writes the files of the orders opInicial to opFinal of the órgão and exercício into the
     * directory, flags the orders and commits. Returns the files, none when no order in the range
     * is left to export. A beneficiary without bank, agency or account is refused with
     * IllegalArgumentException and nothing is written or flagged.
     */
    public List<File> exportar(File diretorio, int opInicial, int opFinal) throws SQLException, IOException {
        // The órgão and exercício come from shared static configuration. They filter the query, go
        // into the seu número field and key the final update.
        String orgao = AccountingDialogs.ConfigData.idOrgao;
        int exercicio = AccountingDialogs.exercicio;
        // Reused for the file's generation date and for every order date. parseInt drops a leading
        // zero of the day, and num(..., 8) restores it when the line is written.
        SimpleDateFormat formatoData = new SimpleDateFormat("ddMMyyyy");
        // Everything runs on this one transaction. Nothing is committed unless the last step is
        // reached, and finally always closes the connection.
        Connection c = acesso.novaTransacao();
        try {
            // Only orders whose EXPORTADO_FEBRABAN is null or 'N' are read, so running the same
            // range again skips orders already exported. An order yields one row per item.
            PreparedStatement ps = c.prepareStatement("select OP.ID_ORDEM, OP.DATA, OP.ID_CONTA, OI.ID_REGEMPENHO, OI.VALOR,\n"
                    + "B.COD_BANCO, B.NOME as NOME_BANCO, C.AGENCIA, C.DIGITO_AGENCIA, C.NUMERO as CONTA, C.DIGITO_CONTA, C.COD_CONVENIO_FEBRABAN,\n"
                    + "O.NOME as NOME_ORGAO, O.CNPJ, O.ENDERECO as ENDERECO_ORGAO, O.NUMERO as NUMERO_ORGAO, O.CIDADE as CIDADE_ORGAO, O.CEP as CEP_ORGAO, O.ESTADO as ESTADO_ORGAO,\n"
                    + "F.NOME, F.FEBRABAN, F.BANCO_AGENCIA, F.BANCO_CONTA, F.CONTA_POUPANCA, F.ID_TIPO, F.CPF_CNPJ,\n"
                    + "F.ENDERECO, F.NUMERO, F.BAIRRO, F.CIDADE, F.CEP, F.ESTADO\n"
                    + "from CONTABIL_ORDEM_PAGTO OP\n"
                    + "inner join CONTABIL_CONTA C on C.ID_CONTA = OP.ID_CONTA and C.ID_ORGAO = OP.ID_ORGAO\n"
                    + "inner join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
                    + "inner join CONTABIL_ORGAO O on O.ID_ORGAO = OP.ID_ORGAO\n"
                    + "inner join CONTABIL_ORDEM_ITEM OI on OI.ID_ORDEM = OP.ID_ORDEM and OI.ID_ORGAO = OP.ID_ORGAO and OI.ID_EXERCICIO = OP.ID_EXERCICIO\n"
                    + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = OI.ID_REGEMPENHO\n"
                    + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n"
                    + "where OP.ID_ORGAO = ? and OP.ID_EXERCICIO = ? and OP.ID_ORDEM between ? and ?\n"
                    + "and (OP.EXPORTADO_FEBRABAN is null or OP.EXPORTADO_FEBRABAN = 'N')\n"
                    + "order by OP.ID_CONTA, OP.ID_ORDEM, OI.ID_REGEMPENHO");
            ps.setString(1, orgao);
            ps.setInt(2, exercicio);
            ps.setInt(3, opInicial);
            ps.setInt(4, opFinal);
            ResultSet rs = ps.executeQuery();
            // Keyed by ID_CONTA. Insertion order keeps the files in the order their accounts first
            // appear, which is also the order they are written.
            Map<Integer, ArquivoFebraban> arquivos = new LinkedHashMap<Integer, ArquivoFebraban>();
            // Keyed by account and form, e.g. "12/3". The same form under another account gets its
            // own batch in that account's file.
            Map<String, BatchHeader> lotes = new LinkedHashMap<String, BatchHeader>();
            // A set, so an order with several items is flagged only once.
            Set<Integer> exportadas = new LinkedHashSet<Integer>();
            while (rs.next()) {
                String nome = rs.getString("NOME");
                // Index 0 of the result is used as the number and index 1 as the check digit.
                String[] agenciaFav = numeroDigito(rs.getString("BANCO_AGENCIA"));
                String[] contaFav = numeroDigito(rs.getString("BANCO_CONTA"));
                int bancoFav = (int) digitos(rs.getString("FEBRABAN"));
                // The check runs row by row, before any file is written. Throwing here skips both
                // the update and the commit.
                if (bancoFav == 0 || digitos(agenciaFav[0]) == 0 || digitos(contaFav[0]) == 0) {
                    throw new IllegalArgumentException("Favorecido sem banco, agência ou conta: '" + nome + "' (OP " + rs.getInt("ID_ORDEM") + ").");
                }
                int idConta = rs.getInt("ID_CONTA");
                int banco = (int) digitos(rs.getString("COD_BANCO"));
                String cepOrgao = cep(rs.getString("CEP_ORGAO"));
                ArquivoFebraban arquivo = arquivos.get(idConta);
                // The first row of an account creates its file, and the header fields come from
                // that row. Later rows of the same account reuse the file.
                if (arquivo == null) {
                    Date agora = new Date();
                    arquivo = new ArquivoFebraban();
                    arquivo.setCodigoBanco(banco);
                    arquivo.setTipoInscricao(2);
                    arquivo.setNumeroInscricao(digitos(rs.getString("CNPJ")));
                    arquivo.setConvenio(rs.getString("COD_CONVENIO_FEBRABAN"));
                    arquivo.setAgencia((int) digitos(rs.getString("AGENCIA")));
                    arquivo.setDvAgencia(rs.getString("DIGITO_AGENCIA"));
                    arquivo.setNumeroConta(digitos(rs.getString("CONTA")));
                    arquivo.setDvConta(rs.getString("DIGITO_CONTA"));
                    arquivo.setNomeEmpresa(rs.getString("NOME_ORGAO"));
                    arquivo.setNomeBanco(rs.getString("NOME_BANCO"));
                    arquivo.setCodigoRemessa(1);
                    arquivo.setDataGeracao(Integer.parseInt(formatoData.format(agora)));
                    arquivo.setHoraGeracao(Integer.parseInt(new SimpleDateFormat("HHmmss").format(agora)));
                    // The file's sequential number comes from a database generator on the same
                    // connection. It is also the six-digit prefix of the file name.
                    arquivo.setSequencial(Acesso.generatorFirebird(c, "GEN_OP_FEBRABAN_ARQ"));
                    arquivos.put(idConta, arquivo);
                }
                // 5 credit to a savings account, 1 to an account of the same bank, 3 other banks.
                int forma = "S".equals(rs.getString("CONTA_POUPANCA")) ? 5 : bancoFav == banco ? 1 : 3;
                // The savings test comes first, so a savings account at the paying bank still gets
                // form 5.
                BatchHeader lote = lotes.get(idConta + "/" + forma);
                if (lote == null) {
                    lote = new BatchHeader();
                    lote.setCodigoBanco(banco);
                    // Batch numbers restart at 1 in each file: the first form seen for an account
                    // is batch 1, the next is batch 2.
                    lote.setNumeroLote(arquivo.getLotes().size() + 1);
                    lote.setTipoServico(98);
                    lote.setFormaLancamento(forma);
                    lote.setTipoInscricao(2);
                    lote.setNumeroInscricao(digitos(rs.getString("CNPJ")));
                    lote.setConvenio(rs.getString("COD_CONVENIO_FEBRABAN"));
                    lote.setAgencia((int) digitos(rs.getString("AGENCIA")));
                    lote.setDvAgencia(rs.getString("DIGITO_AGENCIA"));
                    lote.setNumeroConta(digitos(rs.getString("CONTA")));
                    lote.setDvConta(rs.getString("DIGITO_CONTA"));
                    lote.setNomeEmpresa(rs.getString("NOME_ORGAO"));
                    lote.setLogradouro(rs.getString("ENDERECO_ORGAO"));
                    lote.setNumero((int) digitos(rs.getString("NUMERO_ORGAO")));
                    lote.setCidade(rs.getString("CIDADE_ORGAO"));
                    // cepOrgao always has eight characters, so this split gives five digits and a
                    // three-character complement.
                    lote.setCep(Integer.parseInt(cepOrgao.substring(0, 5)));
                    lote.setComplementoCep(cepOrgao.substring(5));
                    lote.setUf(rs.getString("ESTADO_ORGAO"));
                    arquivo.getLotes().add(lote);
                    lotes.put(idConta + "/" + forma, lote);
                }
                double valor = rs.getDouble("VALOR");
                String data = formatoData.format(rs.getDate("DATA"));
                PaymentDetail pagamento = new PaymentDetail();
                pagamento.setCodigoBanco(banco);
                pagamento.setNumeroLote(lote.getNumeroLote());
                // Set before the segment is added, so segment A takes size+1 and segment B, added
                // after it, takes the next number. An empty batch gives A=1 and B=2, then A=3 and
                // B=4.
                pagamento.setNumeroRegistro(lote.getRegistros().size() + 1);
                // Same bank 0; TED from 3.000,00, DOC below.
                pagamento.setCodigoCamara(forma == 1 ? 0 : valor >= 3000 ? 18 : 700);
                // For example, under form 3, 3000.00 gives 18 and 2999.99 gives 700. Form 5
                // follows the same value rule, because only form 1 gets 0.
                pagamento.setBancoFavorecido(bancoFav);
                pagamento.setAgenciaFavorecido((int) digitos(agenciaFav[0]));
                pagamento.setDvAgenciaFavorecido(agenciaFav[1]);
                pagamento.setContaFavorecido(digitos(contaFav[0]));
                pagamento.setDvContaFavorecido(contaFav[1]);
                pagamento.setNomeFavorecido(nome);
                // This yields 20 characters: the órgão padded or cut to 2, the exercício in 4
                // digits, "0", and ID_REGEMPENHO in 13 digits. Órgão "3" with empenho 57 gives "3
                // ", four year digits, "0" and "0000000000057".
                pagamento.setSeuNumero((orgao + "  ").substring(0, 2) + Util.Texto.strZero(Integer.valueOf(exercicio), 4) + "0"
                        + Util.Texto.strZero(Integer.valueOf(rs.getInt("ID_REGEMPENHO")), 13));
                // The payment date is the order's DATA, not the export date.
                pagamento.setDataPagamento(Integer.parseInt(data));
                pagamento.setTipoMoeda("BRL");
                pagamento.setValorPagamento(valor);
                pagamento.setFinalidadePagamento(5);
                lote.getRegistros().add(pagamento);
                String cepFav = cep(rs.getString("CEP"));
                BeneficiaryRecord favorecido = new BeneficiaryRecord();
                favorecido.setCodigoBanco(banco);
                favorecido.setNumeroLote(lote.getNumeroLote());
                // Read after segment A has been added, so it is one higher than segment A's
                // number.
                favorecido.setNumeroRegistro(lote.getRegistros().size() + 1);
                // FORNECEDOR.ID_TIPO 1 (jurídica) is inscription 2, 2 (física) is 1.
                favorecido.setTipoInscricao(rs.getInt("ID_TIPO") == 1 ? 2 : rs.getInt("ID_TIPO") == 2 ? 1 : 9);
                // Any ID_TIPO other than 1 or 2 gives inscription type 9.
                favorecido.setNumeroInscricao(digitos(rs.getString("CPF_CNPJ")));
                favorecido.setLogradouro(rs.getString("ENDERECO"));
                favorecido.setNumero((int) digitos(rs.getString("NUMERO")));
                favorecido.setBairro(rs.getString("BAIRRO"));
                favorecido.setCidade(rs.getString("CIDADE"));
                favorecido.setCep(Integer.parseInt(cepFav.substring(0, 5)));
                favorecido.setComplementoCep(cepFav.substring(5));
                favorecido.setUf(rs.getString("ESTADO"));
                // The due date is the same ddMMyyyy text as the payment date.
                favorecido.setDataVencimento(data);
                favorecido.setValorDocumento(valor);
                // Identifies the order on the beneficiary's document, e.g. "OP 15".
                favorecido.setCodigoDocumento("OP " + rs.getInt("ID_ORDEM"));
                favorecido.setAvisoFavorecido("6");
                lote.getRegistros().add(favorecido);
                exportadas.add(rs.getInt("ID_ORDEM"));
            }
            ps.close();
            List<File> gerados = new ArrayList<File>();
            // No unexported rows: nothing is written, updated or committed, and finally still
            // closes the connection.
            if (arquivos.isEmpty()) {
                return gerados;
            }
            for (Map.Entry<Integer, ArquivoFebraban> arquivo : arquivos.entrySet()) {
                // The name combines the zero-padded sequential number, the range and the account.
                // Sequential 42 for OPs 10 to 20 on account 3 gives
                // "000042_FEBRABAN_OP-10-20_CONTA-3.txt".
                File destino = new File(diretorio, Util.Texto.strZero(Integer.valueOf(arquivo.getValue().getSequencial()), 6)
                        + "_FEBRABAN_OP-" + opInicial + "-" + opFinal + "_CONTA-" + arquivo.getKey() + ".txt");
                // Files are written before any order is flagged. If a later write or update
                // throws, the commit is not reached and the orders stay unflagged, but files
                // already written stay in the directory.
                Util.criarArquivoTexto(destino.getAbsolutePath(), arquivo.getValue().toString());
                gerados.add(destino);
            }
            // One update per exported order, using the same órgão and exercício as the query.
            ps = c.prepareStatement("update CONTABIL_ORDEM_PAGTO set EXPORTADO_FEBRABAN = 'S' where ID_ORGAO = ? and ID_EXERCICIO = ? and ID_ORDEM = ?");
            ps.setString(1, orgao);
            ps.setInt(2, exercicio);
            for (Integer ordem : exportadas) {
                ps.setInt(3, ordem.intValue());
                ps.executeUpdate();
            }
            // The flags become permanent only here, after all files have been written.
            c.commit();
            return gerados;
        } finally {
            c.close();
        }
    }

    private void gerar() {
        // Stops before a directory is asked for when either end of the range is blank.
        if (ordemInicial.getText().trim().isEmpty() || ordemFinal.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Digite o número das OPs!");
            return;
        }
        // The directory dialog opens at the last directory that led to a successful export.
        JDirectoryChooser dlg = new JDirectoryChooser(AccountingDialogs.properties.getProperty("ultimo_caminho_febraban_op"));
        if (dlg.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            List<File> arquivos = exportar(dlg.getSelectedFile(), Util.extrairInteiro(ordemInicial.getText()), Util.extrairInteiro(ordemFinal.getText()));
            // An empty list means the range held no order left to export.
            if (arquivos.isEmpty()) {
                Util.mensagemInformacao("Não há arquivos de lote a serem gerados!");
                return;
            }
            // The directory is remembered only after files were actually generated.
            AccountingDialogs.properties.put("ultimo_caminho_febraban_op", dlg.getSelectedFile().getAbsolutePath());
            Util.mensagemInformacao("Arquivo(s) gerado(s) com sucesso em " + dlg.getSelectedFile().getAbsolutePath() + ".");
            dispose();
        } catch (IllegalArgumentException e) {
            Util.mensagemErro(e.getMessage());
        } catch (Exception e) {
            Util.erro("Falha ao gerar arquivo.", e);
        }
    }

    /**
     * Lays out two labelled range fields and the Export and Cancel buttons with GroupLayout. The
     * buttons call the same actions as the F7 and F5 hotkeys.
     */
    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Arquivo OP - FEBRABAN");
        getContentPane().setBackground(Color.WHITE);
        JLabel lblInicial = new JLabel("OP inicial:");
        JLabel lblFinal = new JLabel("OP final:");
        ordemInicial.setIntegerOnly(true);
        ordemFinal.setIntegerOnly(true);
        JButton botaoExportar = new JButton("F7 - Exportar");
        JButton botaoCancelar = new JButton("F5 - Cancelar");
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
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblInicial)
                    .add(lblFinal))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(ordemInicial, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .add(ordemFinal, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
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
                    .add(lblInicial)
                    .add(ordemInicial, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblFinal)
                    .add(ordemFinal, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoExportar)
                    .add(botaoCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * The F5 key closes the dialog, just like the Cancel button.
     */
    @Override
    protected void eventoF5() {
        dispose();
    }

    /**
     * The F7 key runs the same export as the Export button.
     */
    @Override
    protected void eventoF7() {
        gerar();
    }
}
