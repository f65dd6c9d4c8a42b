/*
 * Prints restitution-of-revenue documents. The user picks a range of restitution ids or a range of
 * dates, and the dialog turns the matching items into a Jasper report shown in a JasperViewer
 * window. emitirRelatorio first reads the organ header (name, state and coat of arms) and the
 * exercise's treasurer, then calls consultarRestituicoes. That method builds one map per
 * restitution item and calls gerarCodigoBarras and buscarAssinatura for each row. All queries run
 * on the Connection given to the constructor and read the organ id, exercise and user from
 * AccountingDialogs static state. F7 and the Visualizar button emit the report and then dispose
 * the dialog, while F5 and Cancelar only dispose it.
 */
package contabil.restituicao;

import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * The two radio buttons share a ButtonGroup, so the id range and the date range are mutually
 * exclusive filters for the report.
 */
public class RestituicaoReceitaDialog
extends HotkeyDialog {
    /**
     * Every query in this dialog opens its statements on this connection, but the dialog never
     * closes the connection itself.
     */
    private Connection conexao;
    private boolean aberto;
    private JButton botaoCancelar;
    private JButton botaoVisualizar;
    private ButtonGroup grupoOpcoes;
    private JLabel rotuloSubtitulo;
    private JLabel rotuloA;
    private JLabel rotuloAo;
    private JLabel rotuloIcone;
    private JPanel painelCabecalho;
    private JPanel painelRodape;
    private JSeparator separadorCabecalho;
    private JSeparator separadorRodape;
    private JLabel rotuloTitulo;
    /**
     * radioCodigo starts selected in initComponents and shares a group with radioData, so exactly
     * one of them is selected whenever the query's where clause is built.
     */
    private JRadioButton radioCodigo;
    private JRadioButton radioData;
    /**
     * Id range bounds, read by consultarRestituicoes only when radioCodigo is selected.
     */
    private EddyNumericField campoNumeroInicial;
    private EddyNumericField campoNumeroFinal;
    /**
     * Date range bounds, masked as two, two and four digits, read only when radioData is selected.
     */
    private EddyFormattedTextField campoDataInicial;
    private EddyFormattedTextField campoDataFinal;

    /**
     * initComponents must run before setLocationRelativeTo, because the pack() call inside it sets
     * the size used to center the dialog over window.
     */
    public RestituicaoReceitaDialog(Window window, Connection connection) {
        super(window, true);
        this.conexao = connection;
        this.initComponents();
        this.setLocationRelativeTo(window);
    }

    /**
     * Closes the dialog without running any query.
     */
    protected void eventoF5() {
        this.dispose();
    }

    @Override
    protected void eventoF7() {
        // Errors that escape emitirRelatorio, such as a missing EXERCICIO row, are shown through
        // Util.erro. The dialog is disposed whether emission succeeded or not, while a report
        // viewer that was already opened stays as its own window.
        try {
            this.emitirRelatorio();
        }
        catch (Exception exception) {
            Util.erro("Falha ao emitir restituição.", exception);
        }
        this.dispose();
    }

    /**
     * Builds the report rows as one map per CONTABIL_RESTITUICAO_ITEM row, so a restitution with
     * three items yields three maps that repeat the same id_restituicao, conta, data and barcode.
     * VL_TOTAL is a correlated sum over all items of the restitution, not the row's own VALOR. For
     * items of 100.00 and 50.00, both rows carry 150.00, and that total feeds the barcode.
     */
    private List consultarRestituicoes() throws SQLException {
        ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
        // REC is inner-joined on a column of the left-joined FR, so restitutions with no matching
        // revenue sheet drop out of the result just as with an inner join. The SQL text ends in
        // "where ", so one of the two branches below must append a condition.
        String sql = "select RI.DOCUMENTO as DOCUMENTO2, C.AGENCIA || coalesce('-' || C.DIGITO_AGENCIA, '') || ' ' ||  C.NUMERO || coalesce('-' || C.DIGITO_CONTA, '') as CONTA, F.NOME as FORNECEDOR,  F.CPF_CNPJ, REC.ID_RECEITA || ' - ' || REC.NOME as DOCUMENTO, F.BANCO_AGENCIA as FOR_AGENCIA, F.CIDADE,  F.FEBRABAN, RI.ID_ITEM as ID, R.ID_RESTITUICAO, RI.VALOR, F.BANCO_CONTA as FOR_CONTA,  R.DATA, (select sum(RI_.VALOR) from CONTABIL_RESTITUICAO_ITEM RI_ where RI_.ID_RESTITUICAO = R.ID_RESTITUICAO) as VL_TOTAL, R.ID_CONTA, B.NOME as BANCO from CONTABIL_RESTITUICAO R\ninner join CONTABIL_RESTITUICAO_ITEM RI on RI.ID_RESTITUICAO = R.ID_RESTITUICAO\nLEFT JOIN CONTABIL_FICHA_RECEITA FR on FR.ID_FICHA = R.ID_FICHA and FR.ID_ORGAO = R.ID_ORGAO\n     and FR.ID_EXERCICIO = R.ID_EXERCICIO\ninner join CONTABIL_RECEITA REC on REC.ID_REGRECEITA = FR.ID_REGRECEITA\ninner join FORNECEDOR F on F.ID_FORNECEDOR = RI.ID_FORNECEDOR and F.ID_ORGAO = RI.ID_ORGAO\ninner join CONTABIL_CONTA C on C.ID_CONTA = R.ID_CONTA and C.ID_ORGAO = R.ID_ORGAO\ninner join CONTABIL_BANCO B on C.ID_BANCO = B.ID_BANCO\nwhere ";
        if (this.radioCodigo.isSelected()) {
            // Both bounds are inclusive because of between, and the values returned by
            // Util.parseSqlInt are concatenated directly into the SQL text.
            sql = sql + "R.ID_RESTITUICAO between " + Util.parseSqlInt(this.campoNumeroInicial.getText()) + " and " + Util.parseSqlInt(this.campoNumeroFinal.getText());
        } else if (this.radioData.isSelected()) {
            sql = sql + "R.DATA between " + Util.parseSqlDate(this.campoDataInicial.getText()) + " and " + Util.parseSqlDate(this.campoDataFinal.getText());
        }
        // The query has no order by, so rows arrive in whatever order the database returns them.
        ResultSet resultSet = this.conexao.createStatement().executeQuery(sql);
        while (resultSet.next()) {
            String[] assinatura;
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // The account id is padded by the three-zero pattern and followed by the bank name and
            // the agency/number text assembled in SQL. There, '-' concatenated with a null digit
            // is null and coalesce turns it into an empty string. With agency 1234, a null agency
            // digit, number 5678 and digit 9, CONTA reads "1234 5678-9".
            hashMap.put("conta", Util.formatar("000", resultSet.getInt("ID_CONTA")) + " - " + resultSet.getString("BANCO") + " " + resultSet.getString("CONTA"));
            hashMap.put("fornecedor", resultSet.getString("FORNECEDOR"));
            hashMap.put("cpf_cnpj", resultSet.getString("CPF_CNPJ"));
            hashMap.put("documento", resultSet.getString("DOCUMENTO"));
            hashMap.put("documento2", resultSet.getString("DOCUMENTO2"));
            // The prefixes "AG: ", "BANCO Nº: " and "C/C:" are added here, so the report receives
            // ready-made labels. A null column becomes the text "null" after concatenation.
            hashMap.put("agencia", "AG: " + resultSet.getString("FOR_AGENCIA"));
            hashMap.put("cidade", resultSet.getString("CIDADE"));
            hashMap.put("febraban", "BANCO Nº: " + resultSet.getString("FEBRABAN"));
            hashMap.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
            // The date is passed as String.valueOf of a java.sql.Date, which yields the yyyy-mm-dd
            // form that gerarCodigoBarras splits on '-'.
            hashMap.put("barcode", this.gerarCodigoBarras(resultSet.getInt("ID_RESTITUICAO"), String.valueOf(resultSet.getDate("DATA")), resultSet.getDouble("VL_TOTAL"), resultSet.getInt("ID_CONTA")));
            hashMap.put("id", resultSet.getString("ID"));
            hashMap.put("id_restituicao", resultSet.getString("ID_RESTITUICAO"));
            hashMap.put("valor", resultSet.getDouble("VALOR"));
            hashMap.put("contafornecedor", "C/C:" + resultSet.getString("FOR_CONTA"));
            hashMap.put("data", Util.parseSqlToBrDate(resultSet.getDate("DATA")));
            hashMap.put("operador", AccountingDialogs.RefData.login);
            // This runs one extra query per item row, and the result depends only on ID_CONTA. A
            // missing account leaves both array entries null, so assinatura and cargo are put as
            // null.
            assinatura = this.buscarAssinatura(resultSet.getInt("ID_CONTA"));
            hashMap.put("assinatura", assinatura[0]);
            hashMap.put("cargo", assinatura[1]);
            hashMap.put("numero", resultSet.getString("CONTA"));
            arrayList.add(hashMap);
        }
        // Closing the statement also closes its result set.
        resultSet.getStatement().close();
        return arrayList;
    }

    /**
     * Builds the barcode text from fixed-width pieces: "8170", the total padded by an 11-digit
     * pattern, the first four characters of ConfigData.idOrgao, the date digits, the restitution
     * id padded to 10 digits, the account padded to 3 digits, and "0099". With those widths the
     * result is 4+11+4+8+10+3+4 = 44 characters. Changing any width changes the barcode length the
     * report receives.
     */
    private String gerarCodigoBarras(int idRestituicao, String data, double valorTotal, int idConta) {
        // partesData holds year, month and day in that order, which gives eight digits. A null
        // DATA arrives as the string "null", which has no '-', so indexing partesData[1] throws.
        String[] partesData = data.split("-");
        // Cents are rounded, not truncated: 1234.56 times 100 becomes 123456, which the
        // eleven-zero pattern formats as 00000123456.
        String valor = Util.formatar("00000000000", Math.round(valorTotal * 100));
        // With the same patterns, restitution id 57 becomes 0000000057 and account 3 becomes 003.
        String restituicao = Util.formatar("0000000000", idRestituicao);
        String conta = Util.formatar("000", idConta);
        // idOrgao must have at least four characters, or substring throws
        // StringIndexOutOfBoundsException and the whole report is aborted.
        String orgao = AccountingDialogs.ConfigData.idOrgao.substring(0, 4);
        System.out.println("8170" + valor + orgao + partesData[0] + partesData[1] + partesData[2] + restituicao + conta + "0099");
        return "8170" + valor + orgao + partesData[0] + partesData[1] + partesData[2] + restituicao + conta + "0099";
    }

    /**
     * Returns a two-element array with the account's signature name at index 0 and its title at
     * index 1. Both stay null when no CONTABIL_CONTA row matches the account in the configured
     * organ.
     */
    private String[] buscarAssinatura(int idConta) throws SQLException {
        String[] assinatura = new String[2];
        // The organ id goes through Util.quotarStr, while idConta, an int, is concatenated as is.
        String sql = "SELECT ASSINATURA, CARGO FROM CONTABIL_CONTA WHERE ID_CONTA = " + idConta + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet resultSet = this.conexao.createStatement().executeQuery(sql);
        // The finally block closes the statement even when reading a column fails, and the
        // SQLException still reaches the caller.
        try {
            if (resultSet.next()) {
                assinatura[0] = resultSet.getString("ASSINATURA");
                assinatura[1] = resultSet.getString("CARGO");
            }
        }
        finally {
            resultSet.getStatement().close();
        }
        return assinatura;
    }

    /**
     * Gathers the header parameters, then the row list, and fills the report. A failure reading
     * the organ is only printed and leaves orgao, estado and the logo empty. A failure in the
     * EXERCICIO or restitution queries propagates to eventoF7. Errors while filling or showing the
     * report are reported here and do not propagate.
     */
    private void emitirRelatorio() throws SQLException {
        Object setor = null;
        String estado = null;
        String nomeOrgao = null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        ResultSet resultSet = this.conexao.createStatement().executeQuery(sql);
        byte[] brasao = null;
        try {
            // If no CONTABIL_ORGAO row exists, next() returns false and the following column read
            // fails, which the catch below turns into a console message.
            resultSet.next();
            nomeOrgao = resultSet.getString(1);
            estado = resultSet.getString(4);
            brasao = resultSet.getBytes(2);
        }
        catch (Exception exception) {
            System.out.println("Falha ao obter orgao. " + exception);
        }
        finally {
            resultSet.getStatement().close();
        }
        // An ImageIcon created without an image returns null from getImage, so logo is null when
        // the organ has no coat of arms.
        ImageIcon imageIcon = new ImageIcon();
        if (brasao != null) {
            imageIcon.setImage(Toolkit.getDefaultToolkit().createImage(brasao));
        }
        // JRMapCollectionDataSource resolves each report field by looking up that name as a key in
        // the row map, so the keys set in consultarRestituicoes must match the report's field
        // names.
        List<Map<String, Object>> list = this.consultarRestituicoes();
        JRMapCollectionDataSource jRMapCollectionDataSource = new JRMapCollectionDataSource(list);
        // usuario_data is the user's name, then " - ", then today's date in the format produced by
        // Util.parseSqlToBrDate.
        String usuario = AccountingDialogs.RefData.name + " - ";
        String usuarioData = usuario + Util.parseSqlToBrDate(new Date());
        map.put("orgao", nomeOrgao);
        map.put("logo", imageIcon.getImage());
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", usuarioData);
        // setor is still null at this point, so it is always passed as null.
        map.put("setor", setor);
        map.put("estado", estado);
        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));
        // Only TESOUREIRO and CARGO_TESOUREIRO are read from this row. A missing exercise row
        // makes the read fail, and the SQLException leaves this method after the finally block
        // closes the statement.
        sql = "SELECT AUT_DESPESA, CARGO_DESPESA, CONTADOR, CARGO_CONTADOR, TESOUREIRO, CARGO_TESOUREIRO, AUT_PAGTO, CARGO_PAGTO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        resultSet = this.conexao.createStatement().executeQuery(sql);
        try {
            resultSet.next();
            map.put("tesoureiro", resultSet.getString("TESOUREIRO"));
            map.put("cargo4", resultSet.getString("CARGO_TESOUREIRO"));
        }
        finally {
            resultSet.getStatement().close();
        }
        setor = null;
        try {
            // The compiled report is loaded from the classpath, and any failure while loading or
            // filling it is caught below.
            JasperPrint jasperPrint = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/restituicaoreceita.jasper"), map, jRMapCollectionDataSource);
            // The false argument keeps the application running when the viewer window is closed.
            JasperViewer jasperViewer = new JasperViewer(jasperPrint, false);
            jasperViewer.setVisible(true);
        }
        catch (Exception exception) {
            Util.erro("Falha ao emitir relatório.", exception);
        }
    }

    /**
     * Creates and lays out the widgets with GroupLayout, where -1 and -2 stand for
     * GroupLayout.DEFAULT_SIZE and PREFERRED_SIZE.
     */
    private void initComponents() {
        this.grupoOpcoes = new ButtonGroup();
        this.radioCodigo = new JRadioButton();
        this.painelRodape = new JPanel();
        this.botaoCancelar = new JButton();
        this.separadorRodape = new JSeparator();
        this.botaoVisualizar = new JButton();
        this.campoNumeroInicial = new EddyNumericField();
        this.rotuloAo = new JLabel();
        this.campoNumeroFinal = new EddyNumericField();
        this.radioData = new JRadioButton();
        this.painelCabecalho = new JPanel();
        this.rotuloTitulo = new JLabel();
        this.rotuloSubtitulo = new JLabel();
        this.rotuloIcone = new JLabel();
        this.separadorCabecalho = new JSeparator();
        this.campoDataInicial = new EddyFormattedTextField();
        this.campoDataFinal = new EddyFormattedTextField();
        this.rotuloA = new JLabel();
        // The value 2 is DISPOSE_ON_CLOSE, so the window's close button behaves like F5.
        this.setDefaultCloseOperation(2);
        this.setTitle("Imprimir Restituição de Receita");
        this.grupoOpcoes.add(this.radioCodigo);
        // Font style 0 is plain and 1 is bold.
        this.radioCodigo.setFont(new Font("Dialog", 0, 11));
        // The id range is the default filter.
        this.radioCodigo.setSelected(true);
        this.radioCodigo.setText("Por código:");
        this.painelRodape.setBackground(new Color(255, 255, 255));
        this.botaoCancelar.setFont(new Font("Dialog", 0, 12));
        this.botaoCancelar.setMnemonic('C');
        this.botaoCancelar.setText("F5 - Cancelar");
        this.botaoCancelar.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                RestituicaoReceitaDialog.this.onCancelar(actionEvent);
            }
        });
        this.separadorRodape.setBackground(new Color(238, 238, 238));
        this.separadorRodape.setForeground(new Color(183, 206, 228));
        this.botaoVisualizar.setFont(new Font("Dialog", 0, 12));
        // getResource returns null if the image is missing, and ImageIcon then fails during
        // construction, so the dialog cannot be built.
        this.botaoVisualizar.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_16.png")));
        this.botaoVisualizar.setMnemonic('O');
        this.botaoVisualizar.setText("F7 - Visualizar");
        this.botaoVisualizar.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                RestituicaoReceitaDialog.this.onVisualizar(actionEvent);
            }
        });
        GroupLayout groupLayout = new GroupLayout(this.painelRodape);
        this.painelRodape.setLayout(groupLayout);
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.separadorRodape, GroupLayout.Alignment.TRAILING, -1, 404, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, groupLayout.createSequentialGroup().addContainerGap(147, Short.MAX_VALUE).addComponent(this.botaoVisualizar).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.botaoCancelar).addContainerGap()));
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addComponent(this.separadorRodape, -2, 6, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.botaoVisualizar).addComponent(this.botaoCancelar)).addContainerGap()));
        this.campoNumeroInicial.setDecimalFormat("");
        this.campoNumeroInicial.setFont(new Font("Dialog", 0, 11));
        // This field takes integer-only entry, which Util.parseSqlInt reads when the id condition
        // is built.
        this.campoNumeroInicial.setIntegerOnly(true);
        this.campoNumeroInicial.setName("");
        // Any key pressed here switches the filter to the id range, so typing a number is enough
        // to choose that option.
        this.campoNumeroInicial.addKeyListener(new KeyAdapter(){

            @Override
            public void keyPressed(KeyEvent keyEvent) {
                RestituicaoReceitaDialog.this.onKeyNumeroInicial(keyEvent);
            }
        });
        this.rotuloAo.setFont(new Font("Dialog", 0, 11));
        this.rotuloAo.setText("ao");
        this.campoNumeroFinal.setDecimalFormat("");
        this.campoNumeroFinal.setFont(new Font("Dialog", 0, 11));
        this.campoNumeroFinal.setIntegerOnly(true);
        this.campoNumeroFinal.setName("");
        this.campoNumeroFinal.addKeyListener(new KeyAdapter(){

            @Override
            public void keyPressed(KeyEvent keyEvent) {
                RestituicaoReceitaDialog.this.onKeyNumeroFinal(keyEvent);
            }
        });
        this.grupoOpcoes.add(this.radioData);
        this.radioData.setFont(new Font("Dialog", 0, 11));
        this.radioData.setText("Por data:");
        this.painelCabecalho.setBackground(new Color(255, 255, 255));
        this.painelCabecalho.setPreferredSize(new Dimension(100, 65));
        this.rotuloTitulo.setFont(new Font("Dialog", 1, 14));
        this.rotuloTitulo.setText("EMISSÃO DE RESTITUIÇÃO DE RECEITA");
        this.rotuloSubtitulo.setFont(new Font("Dialog", 0, 12));
        this.rotuloSubtitulo.setText("Selecione as opções para a impressão");
        this.rotuloIcone.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_48.png")));
        this.separadorCabecalho.setBackground(new Color(239, 243, 231));
        this.separadorCabecalho.setForeground(new Color(183, 206, 228));
        GroupLayout groupLayout2 = new GroupLayout(this.painelCabecalho);
        this.painelCabecalho.setLayout(groupLayout2);
        groupLayout2.setHorizontalGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout2.createSequentialGroup().addContainerGap().addGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.rotuloTitulo).addComponent(this.rotuloSubtitulo)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 63, Short.MAX_VALUE).addComponent(this.rotuloIcone).addContainerGap()).addGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.separadorCabecalho, -1, 404, Short.MAX_VALUE)));
        groupLayout2.setVerticalGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout2.createSequentialGroup().addContainerGap().addGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout2.createSequentialGroup().addComponent(this.rotuloTitulo).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.rotuloSubtitulo)).addComponent(this.rotuloIcone, GroupLayout.Alignment.TRAILING, -1, 50, Short.MAX_VALUE)).addContainerGap()).addGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, groupLayout2.createSequentialGroup().addContainerGap(70, Short.MAX_VALUE).addComponent(this.separadorCabecalho, -2, -1, -2))));
        this.campoDataInicial.setFont(new Font("Dialog", 1, 11));
        // The field holds text in a two-two-four digit mask, which Util.parseSqlDate converts when
        // the date condition is built.
        this.campoDataInicial.setMask("##/##/####");
        this.campoDataInicial.setName("");
        // Any key pressed in either date field switches the filter to the date range.
        this.campoDataInicial.addKeyListener(new KeyAdapter(){

            @Override
            public void keyPressed(KeyEvent keyEvent) {
                RestituicaoReceitaDialog.this.onKeyDataInicial(keyEvent);
            }
        });
        this.campoDataFinal.setFont(new Font("Dialog", 1, 11));
        this.campoDataFinal.setMask("##/##/####");
        this.campoDataFinal.setName("");
        this.campoDataFinal.addKeyListener(new KeyAdapter(){

            @Override
            public void keyPressed(KeyEvent keyEvent) {
                RestituicaoReceitaDialog.this.onKeyDataFinal(keyEvent);
            }
        });
        this.rotuloA.setFont(new Font("Dialog", 0, 11));
        this.rotuloA.setText("à");
        GroupLayout groupLayout3 = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(groupLayout3);
        groupLayout3.setHorizontalGroup(groupLayout3.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.painelRodape, -1, -1, Short.MAX_VALUE).addComponent(this.painelCabecalho, -1, 404, Short.MAX_VALUE).addGroup(groupLayout3.createSequentialGroup().addGroup(groupLayout3.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout3.createSequentialGroup().addGap(21, 21, 21).addComponent(this.campoDataInicial, -2, 94, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.rotuloA, -2, 6, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.campoDataFinal, -2, 94, -2)).addGroup(groupLayout3.createSequentialGroup().addContainerGap().addGroup(groupLayout3.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(this.radioCodigo, -1, -1, Short.MAX_VALUE).addGroup(groupLayout3.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(this.radioData, GroupLayout.Alignment.LEADING, -1, -1, Short.MAX_VALUE).addGroup(groupLayout3.createSequentialGroup().addGap(21, 21, 21).addComponent(this.campoNumeroInicial, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.rotuloAo).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.campoNumeroFinal, -2, -1, -2)))))).addContainerGap()));
        groupLayout3.setVerticalGroup(groupLayout3.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, groupLayout3.createSequentialGroup().addComponent(this.painelCabecalho, -2, 72, -2).addGap(18, 18, 18).addComponent(this.radioCodigo).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(groupLayout3.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.campoNumeroInicial, -2, 26, -2).addComponent(this.rotuloAo).addComponent(this.campoNumeroFinal, -2, 26, -2)).addGap(18, 18, 18).addComponent(this.radioData).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(groupLayout3.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.campoDataInicial, -2, 26, -2).addComponent(this.rotuloA).addComponent(this.campoDataFinal, -2, 26, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE).addComponent(this.painelRodape, -2, -1, -2)));
        // pack sizes the dialog from the layouts, and the constructor relies on that size for
        // centering.
        this.pack();
    }

    /**
     * The buttons delegate to the hotkey handlers, so clicking Cancelar or Visualizar behaves the
     * same as pressing F5 or F7.
     */
    private void onCancelar(ActionEvent actionEvent) {
        this.eventoF5();
    }

    private void onVisualizar(ActionEvent actionEvent) {
        this.eventoF7();
    }

    /**
     * Each key handler only moves the radio selection, and the field contents are not checked
     * until the report is emitted.
     */
    private void onKeyNumeroInicial(KeyEvent keyEvent) {
        this.radioCodigo.setSelected(true);
    }

    private void onKeyNumeroFinal(KeyEvent keyEvent) {
        this.radioCodigo.setSelected(true);
    }

    private void onKeyDataInicial(KeyEvent keyEvent) {
        this.radioData.setSelected(true);
    }

    private void onKeyDataFinal(KeyEvent keyEvent) {
        this.radioData.setSelected(true);
    }
}
