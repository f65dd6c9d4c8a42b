/*
 * Lets a user pick cheques and print them through a JasperReports layout chosen from the bank of
 * the first loaded cheque. The constructor builds the window and table, then opens
 * ChequeFilterDialog, whose callback sends an SQL condition to carregarCheques, which fills the
 * table and the parallel chequeIds list. Printing reads the bank's layout row and substitutes its
 * coordinates into the /rpt/cheque.xml template, then compiles it. The report is then filled from
 * gerarCheques, which builds one Cheque bean per selected cheque and marks those cheques as
 * printed. The field usarCanhoto is shared state: imprimirCheques sets it from the layout before
 * gerarCheques reads it.
 */
package contabil.cheque;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Conjunto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.tesouraria.Cheque;

public class ChequePrintDialog extends HotkeyDialog {

    private EddyTableModel modeloTabela;
    private Acesso acesso;
    private boolean filtroAtivo;
    private boolean opcaoFiltro;
    /**
     * Holds ID_CHEQUE values as Integer in the same order as the table rows, so row idx of
     * modeloTabela belongs to chequeIds.get(idx); carregarCheques clears and refills both together
     * to keep that pairing.
     */
    private ArrayList chequeIds = new ArrayList();
    /**
     * Receives the SQL condition chosen in the filter dialog and reloads the table with it,
     * replacing any rows loaded before.
     */
    private ChequeFilterDialog.FilterCallback filterCallback = new ChequeFilterDialog.FilterCallback() {

        @Override
        public void aplicarFiltro(String sql) {
            filtroAtivo = filtroAtivo;
            carregarCheques(sql);
        }
    };
    /**
     * Set from the layout's USAR_CANHOTO column in imprimirCheques; gerarCheques fills the stub
     * fields only when it is true.
     */
    private boolean usarCanhoto;
    private JButton botaoFechar;
    private JButton botaoFiltro;
    private JButton botaoImprimir;
    /**
     * When checked, the report page height becomes one cheque plus the top margin instead of the
     * layout's full sheet height.
     */
    public JCheckBox chequeIndividual;
    private JLabel lblInstrucao;
    private JLabel lblIcone;
    private JPanel painelTitulo;
    private JPanel painelSul;
    private JPanel painelBotoes;
    private JScrollPane scrollTabela;
    private JSeparator separador;
    private JLabel lblTitulo;
    private JPanel painelCentro;
    private JTable tabela;

    /**
     * The order matters: configurarTabela must run before abrirFiltro, because the filter callback
     * calls carregarCheques, which writes into modeloTabela. opcaoFiltro is only handed on to the
     * filter dialog.
     */
    public ChequePrintDialog(Acesso acesso, boolean opcaoFiltro) {
        super(null, true);
        this.acesso = acesso;
        this.opcaoFiltro = opcaoFiltro;
        inicializarComponentes();
        setLocationRelativeTo(null);
        configurarTabela();
        abrirFiltro((ActionEvent) null);
    }

    private void fechar() {
        dispose();
    }

    @Override
    protected void eventoF12() {
        fechar();
    }

    /**
     * Replaces the empty placeholder model set in inicializarComponentes with four columns: a
     * selection flag, supplier name, cheque number and value.
     */
    private void configurarTabela() {
        modeloTabela = new EddyTableModel();

        EddyTableModel.Column col1 = new EddyTableModel.Column();
        col1.setColumn("Seleção");
        col1.setAlign(SwingConstants.LEFT);
        col1.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(col1);

        EddyTableModel.Column col2 = new EddyTableModel.Column();
        col2.setColumn("Fornecedor");
        col2.setAlign(SwingConstants.LEFT);
        col2.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(col2);

        EddyTableModel.Column col3 = new EddyTableModel.Column();
        col3.setColumn("Número do cheque");
        col3.setAlign(SwingConstants.RIGHT);
        col3.setDataType(Types.VARCHAR);
        modeloTabela.addColumn(col3);

        EddyTableModel.Column col5 = new EddyTableModel.Column();
        col5.setColumn("Valor");
        col5.setAlign(SwingConstants.RIGHT);
        col5.setDataType(Types.NUMERIC);
        modeloTabela.addColumn(col5);

        tabela.setModel(modeloTabela);

        // One preferred width per column, indexed by the loop below, so it must have as many
        // entries as the model has columns.
        int[] larguras = new int[]{60, 250, 150, 120};

        for (int k = 0; k < tabela.getColumnModel().getColumnCount(); k++) {
            // Column 0 is declared VARCHAR but holds Boolean values, so it gets the table's
            // Boolean renderer and, further down, the Boolean editor to show and toggle a
            // checkbox.
            if (k == 0) {
                tabela.getColumnModel().getColumn(k).setCellRenderer(tabela.getDefaultRenderer(Boolean.class));
            } else {
                tabela.getColumnModel().getColumn(k).setCellRenderer(new EddyTableCellRenderer());
            }

            tabela.getColumnModel().getColumn(k).setPreferredWidth(larguras[k]);
        }

        tabela.getColumnModel().getColumn(0).setCellEditor(tabela.getDefaultEditor(Boolean.class));
    }

    /**
     * The caller's condition is appended after AND, so it must be a complete SQL predicate over
     * the aliases C, E, F and CONTA. Each row is one cheque id, with its value as the sum of VALOR
     * minus the sum of retentions (a null retention counts as 0.00). The name falls back from the
     * cheque's own NOME to the supplier's. Rows are ordered by the digits of the cheque number.
     */
    private void carregarCheques(String condicao) {
        String sql = "SELECT coalesce(C.NOME, F.NOME) as NOME, C.NUMERO, SUM(C.VALOR) - SUM(COALESCE(C.VL_RETENCAO, 0.00)), C.ID_CHEQUE FROM CONTABIL_CHEQUE C\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = C.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_CONTA CONTA ON C.ID_CONTA = CONTA.ID_CONTA AND CONTA.ID_ORGAO = C.ID_ORGAO\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND " + condicao + "\n"
                + "GROUP BY coalesce(C.NOME, F.NOME), C.NUMERO, C.ID_CHEQUE ORDER BY (select * from DIGITSONLY(C.NUMERO))";

        System.out.println(sql);

        EddyDataSource.Query query = acesso.newQuery(sql);
        // Both lists are emptied first so row indexes and chequeIds stay aligned after a reload.
        chequeIds.clear();
        modeloTabela.clearRows();

        while (query.next()) {
            EddyTableModel.Row linha = modeloTabela.addRow();
            // Every loaded cheque starts selected and only its flag cell is editable.
            linha.getCell(0).setEditable(true);
            linha.setCellData(0, true);
            linha.setCellData(1, query.getString(1));
            linha.setCellData(2, query.getString(2));
            // Adding 0.005 before cutting to two places gives half-up rounding, e.g. 123.456
            // becomes 123.461 and then 123.46, while 123.454 becomes 123.459 and then 123.45.
            linha.setCellData(3, Util.parseSqlToBrFloat(Util.truncarValor(query.getDouble(3) + 0.005, 2)));
            chequeIds.add(Integer.valueOf(query.getInt(4)));
        }

        modeloTabela.fireTableDataChanged();
    }

    /**
     * Reads the selection flags, then queries only the selected ids and turns each result row into
     * a Cheque bean for the report. The result is grouped by name, city, date, number and account,
     * so rows sharing those values become one bean with a summed value. LEFT JOINs keep cheques
     * that have no empenho or supplier. After building the list it sets IMPRESSO = 'S' on every
     * selected id, so they are marked before the report is even shown.
     */
    private ArrayList gerarCheques() {
        ArrayList cheques = new ArrayList(30);
        Conjunto grupoIds = new Conjunto();

        for (int idx = 0; idx < modeloTabela.getRowCount(); ++idx) {
            // Relies on column 0 holding a Boolean, as set in carregarCheques and edited through
            // the Boolean editor.
            boolean selecionado = ((Boolean) modeloTabela.getCellAt(idx, 0).getData()).booleanValue();

            if (selecionado) {
                // The row index doubles as the index into chequeIds, which is why the two lists
                // must never get out of step.
                grupoIds.addElemento(Util.parseSqlInt(chequeIds.get(idx)));
            }
        }

        String sql;

        sql = "SELECT coalesce(C.NOME, F.NOME) as NOME, O.CIDADE, C.DATA, SUM(C.VALOR) - COALESCE(SUM(C.VL_RETENCAO), 0.00) AS VALOR, C.NUMERO, C.ID_CONTA FROM CONTABIL_CHEQUE C\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = C.ID_REGEMPENHO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "WHERE C.ID_CHEQUE in " + grupoIds + "\n"
                + "GROUP BY coalesce(C.NOME, F.NOME), O.CIDADE, C.DATA, C.NUMERO, C.ID_CONTA\n"
                + "ORDER BY C.NUMERO";

        EddyDataSource.Query query = acesso.newQuery(sql);

        while (query.next()) {
            // Same half-up rounding to two places as in carregarCheques, so the table and the
            // printed cheque show the same amount.
            double valor = Util.truncarValor(query.getDouble("VALOR") + 0.005, 2);
            Extenso extenso = new Extenso();
            extenso.setNumber(valor);
            String valorStr = Util.parseSqlToBrFloat(valor);
            String valorExtenso = extenso.toString();
            Cheque cheque = new Cheque();
            Date data = query.getDate("DATA");
            cheque.setAno(Util.getAno(data) + "");
            cheque.setMes(Util.getNomeMes((byte) Util.getMes(data)));
            cheque.setDia(Util.getDia(data) + "");
            // The trailing asterisks fill the space after the payee name on the printed line.
            cheque.setBeneficiario(query.getString("NOME") + "* * *");
            cheque.setCidade(query.getString("CIDADE"));
            // Splits the amount in words across the two written lines of the cheque, each padded
            // with filler.
            String[] partes = dividirExtenso(valorExtenso);
            cheque.setValor_extenso1(partes[0]);
            cheque.setValor_extenso2(partes[1]);
            // The numeric amount is framed by asterisks.
            cheque.setValor("*" + valorStr + "*");

            // Stub fields are filled only when the bank layout asks for a stub. The stub payee
            // text is the empenho ids followed by the beneficiary, which already ends in its
            // filler.
            if (usarCanhoto) {
                cheque.setCanhoto_data(Util.parseSqlToBrDate(data));
                cheque.setCanhoto_valor(valorStr);
                cheque.setCanhoto_fornecedor(buscarEmpenhos(query.getString("NUMERO"), query.getString("ID_CONTA")) + " " + cheque.getBeneficiario());
            }

            cheques.add(cheque);
        }

        String updateSql = "update CONTABIL_CHEQUE set IMPRESSO = 'S' where ID_CHEQUE in " + grupoIds;
        acesso.executarSQL(updateSql);
        return cheques;
    }

    /**
     * Finds every CONTABIL_CHEQUE row with this number and account and collects their ID_EMPENHO
     * values, each followed by a space, e.g. "12 15 ". A cheque spread over several empenhos lists
     * all of them. If the query fails, the error is printed and whatever was collected so far is
     * returned.
     */
    private String buscarEmpenhos(String numCheque, String idConta) {
        String empenhos = "";
        String sql = "SELECT E.ID_EMPENHO FROM CONTABIL_CHEQUE C\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = C.ID_REGEMPENHO\n"
                + "WHERE C.NUMERO = " + Util.quotarStr(numCheque) + " AND C.ID_CONTA = " + idConta;

        try {
            EddyDataSource.Query q = acesso.newQuery(sql);

            while (q.next()) {
                empenhos = empenhos + q.getString(1) + " ";
            }
        } catch (Exception erro) {
            System.out.print(empenhos);
            erro.printStackTrace();
        }

        return empenhos;
    }

    /**
     * Does nothing when no cheques were loaded. The bank, and so the layout, comes from the first
     * loaded cheque (chequeIds.get(0)), not from the selection. That assumes every cheque in the
     * list uses the same layout.
     */
    private void imprimirCheques() throws IOException {
        if (chequeIds.isEmpty()) {
            return;
        }

        String queryLayout = "SELECT B.ID_BANCO FROM CONTABIL_CHEQUE C\n"
                + "LEFT JOIN CONTABIL_CONTA CC ON CC.ID_CONTA = C.ID_CONTA AND CC.ID_ORGAO = C.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_BANCO B ON B.ID_BANCO = CC.ID_BANCO\n"
                + "WHERE C.ID_CHEQUE = " + (Integer) chequeIds.get(0);

        EddyDataSource.Query consulta = acesso.newQuery(queryLayout);

        // No row means the first cheque could not be found. With the LEFT JOINs, a found cheque
        // whose account has no bank still returns a row.
        if (!consulta.next()) {
            Util.mensagemAlerta("Nenhum layout de cheque foi encontrado para o banco selecionado.");
        } else {
            int idBanco = consulta.getInt(1);
            queryLayout = "SELECT VALOR_X, VALOR_Y, VALOR_EXTENSO1_X, VALOR_EXTENSO1_Y, BENEFICIARIO_X, "
                    + "BENEFICIARIO_Y, CIDADE_X, CIDADE_Y, DIA_X, DIA_Y, MES_X, MES_Y, "
                    + "ANO_X, ANO_Y, CANHOTO_DATA_X, CANHOTO_DATA_Y, CANHOTO_BENEFICIARIO_X, "
                    + "CANHOTO_BENEFICIARIO_Y, CANHOTO_VALOR_X, CANHOTO_VALOR_Y, VALOR_EXTENSO2_X, "
                    + "VALOR_EXTENSO2_Y, CHEQUE_ALTURA,"
                    + "LARGURA_FOLHA, ALTURA_FOLHA, MARGEM_SUPERIOR, MARGEM_ESQUERDA, USAR_CANHOTO FROM CONTABIL_CHEQUE_LAYOUT WHERE ID_BANCO = " + idBanco;

            consulta = acesso.newQuery(queryLayout);
            // The template holds placeholders such as **valor_x**, and each one is replaced with
            // the matching column from the layout row.
            String xml = Util.lerTxt("/rpt/cheque.xml", this.getClass());

            if (consulta.next()) {
                // Must be set here, before fillReport below calls gerarCheques, because
                // gerarCheques reads it to decide whether to fill the stub fields.
                usarCanhoto = consulta.getString("USAR_CANHOTO").equals("S");
                xml = xml.replace("**valor_x**", consulta.getString("VALOR_X"))
                        .replace("**valor_y**", consulta.getString("VALOR_Y"))
                        .replace("**valor_extenso1_x**", consulta.getString("VALOR_EXTENSO1_X"))
                        .replace("**valor_extenso1_y**", consulta.getString("VALOR_EXTENSO1_Y"))
                        .replace("**valor_extenso2_x**", consulta.getString("VALOR_EXTENSO2_X"))
                        .replace("**valor_extenso2_y**", consulta.getString("VALOR_EXTENSO2_Y"))
                        .replace("**beneficiario_x**", consulta.getString("BENEFICIARIO_X"))
                        .replace("**beneficiario_y**", consulta.getString("BENEFICIARIO_Y"))
                        .replace("**cidade_x**", consulta.getString("CIDADE_X"))
                        .replace("**cidade_y**", consulta.getString("CIDADE_Y"))
                        .replace("**dia_x**", consulta.getString("DIA_X"))
                        .replace("**dia_y**", consulta.getString("DIA_Y"))
                        .replace("**mes_x**", consulta.getString("MES_X"))
                        .replace("**mes_y**", consulta.getString("MES_Y"))
                        .replace("**ano_x**", consulta.getString("ANO_X"))
                        .replace("**ano_y**", consulta.getString("ANO_Y"))
                        .replace("**canhoto_data_x**", consulta.getString("CANHOTO_DATA_X"))
                        .replace("**canhoto_data_y**", consulta.getString("CANHOTO_DATA_Y"))
                        .replace("**canhoto_fornecedor_x**", consulta.getString("CANHOTO_BENEFICIARIO_X"))
                        .replace("**canhoto_fornecedor_y**", consulta.getString("CANHOTO_BENEFICIARIO_Y"))
                        .replace("**canhoto_valor_x**", consulta.getString("CANHOTO_VALOR_X"))
                        .replace("**canhoto_valor_y**", consulta.getString("CANHOTO_VALOR_Y"))
                        .replace("**cheque_altura**", consulta.getString("CHEQUE_ALTURA"))
                        .replace("**largura_folha**", consulta.getString("LARGURA_FOLHA"));
                // Single-cheque mode sizes the page to one cheque, e.g. CHEQUE_ALTURA 250 plus
                // MARGEM_SUPERIOR 20 gives a page height of 270.
                if (chequeIndividual.isSelected()) {
                    xml = xml.replace("**altura_folha**", consulta.getInt("CHEQUE_ALTURA") + consulta.getInt("MARGEM_SUPERIOR") + "");
                } else {
                    xml = xml.replace("**altura_folha**", consulta.getString("ALTURA_FOLHA"));
                }
                // The column width is the sheet width minus the left margin, e.g. LARGURA_FOLHA
                // 600 and MARGEM_ESQUERDA 30 give 570.
                xml = xml.replace("**margem_esquerda**", consulta.getString("MARGEM_ESQUERDA"))
                        .replace("**margem_superior**", consulta.getString("MARGEM_SUPERIOR"))
                        .replace("**largura_coluna**", consulta.getInt("LARGURA_FOLHA") - consulta.getInt("MARGEM_ESQUERDA") + "");

                // Copied into a final local so the anonymous stream below can capture it.
                final String conteudo = xml;
                // A stream over the filled template's bytes (platform default charset) for
                // JasperCompileManager. posicao starts at -1 and is moved forward before each
                // read, so the first call returns byte 0. Once past the end, every read returns
                // -1.
                InputStream stream = new InputStream() {
                    private int posicao = -1;
                    private final byte[] dados = conteudo.getBytes();

                    @Override
                    public int read() throws IOException {
                        ++posicao;
                        // Masking with 0xFF maps a byte into 0..255, so a negative byte value is
                        // not taken as the end of the stream.
                        return posicao >= dados.length ? -1 : dados[posicao] & 0xFF;
                    }
                };
                JasperReport relatorio = null;

                try {
                    relatorio = JasperCompileManager.compileReport(stream);
                } catch (JRException erro) {
                    Util.erro("Falha ao compilar relatório.", erro.getMessage());
                    return;
                }

                try {
                    // gerarCheques runs here, while the report is filled, so the IMPRESSO update
                    // happens at this point. The viewer is opened with false so that closing it
                    // does not exit the application.
                    JasperPrint jasperPrint = JasperFillManager.fillReport(relatorio, new HashMap(), new JRBeanCollectionDataSource(gerarCheques()));
                    new JasperViewer(jasperPrint, false).setVisible(true);
                } catch (JRException erro) {
                    Util.erro("Falha ao gerar relatório.", erro);
                }
            } else {
                Util.mensagemAlerta("Não foi encontrado layout para o banco selecionado!");
            }
        }
    }

    /**
     * Appends "* " pairs while the loop index runs from length-1 up to 54. A 50-character line
     * gets 6 pairs (12 characters, total 62). An empty line gets 56 pairs. A line of 56 or more
     * characters is returned unchanged.
     */
    private static String preencherEspacos(String linha) {
        for (int idx = linha.length() - 1; idx < 55; ++idx) {
            linha = linha + "* ";
        }

        return linha;
    }

    /**
     * Text of 55 characters or fewer stays whole on the first line, with a padded empty second
     * line. Longer text breaks at the last space at or before index 55, and that space is dropped.
     * For example, a space at index 50 puts characters 0..49 on line one and 51 onward on line
     * two. If no space is found in the first 56 characters, the whole text goes on line one. Both
     * lines always pass through preencherEspacos.
     */
    public static String[] dividirExtenso(String extenso) {
        String[] resultado = new String[2];
        int idxQuebra = -1;

        if (extenso.length() > 55) {
            for (int idx = 55; idx >= 0; --idx) {
                if (extenso.charAt(idx) == ' ') {
                    idxQuebra = idx;
                    break;
                }
            }
        }

        if (idxQuebra != -1) {
            resultado[0] = preencherEspacos(extenso.substring(0, idxQuebra));
            resultado[1] = preencherEspacos(extenso.substring(idxQuebra + 1));
        } else {
            resultado[0] = preencherEspacos(extenso);
            resultado[1] = preencherEspacos("");
        }

        return resultado;
    }

    private void inicializarComponentes() {
        painelTitulo = new JPanel();
        lblTitulo = new JLabel();
        lblInstrucao = new JLabel();
        lblIcone = new JLabel();
        painelSul = new JPanel();
        painelBotoes = new JPanel();
        botaoFechar = new JButton();
        separador = new JSeparator();
        botaoImprimir = new JButton();
        botaoFiltro = new JButton();
        painelCentro = new JPanel();
        scrollTabela = new JScrollPane();
        tabela = new JTable();
        chequeIndividual = new JCheckBox();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        painelTitulo.setBackground(new Color(255, 255, 255));
        painelTitulo.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("EMISSÃO DE CHEQUES");

        lblInstrucao.setFont(new Font("Dialog", 0, 12));
        lblInstrucao.setText("Selecione os cheques a serem emitidos");

        lblIcone.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_48.png")));

        GroupLayout painelTituloLayout = new GroupLayout(painelTitulo);
        painelTitulo.setLayout(painelTituloLayout);
        painelTituloLayout.setHorizontalGroup(
                painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelTituloLayout.createSequentialGroup().addContainerGap().add(painelTituloLayout.createParallelGroup(GroupLayout.LEADING).add(lblTitulo).add(lblInstrucao)).addPreferredGap(LayoutStyle.RELATED, 192, Short.MAX_VALUE).add(lblIcone).addContainerGap()));
        painelTituloLayout.setVerticalGroup(
                painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelTituloLayout.createSequentialGroup().addContainerGap().add(painelTituloLayout.createParallelGroup(GroupLayout.LEADING).add(painelTituloLayout.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(lblInstrucao)).add(GroupLayout.TRAILING, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        getContentPane().add(painelTitulo, BorderLayout.NORTH);

        painelSul.setPreferredSize(new Dimension(100, 50));
        painelSul.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);

        botaoFechar.setFont(new Font("Dialog", 0, 12));
        botaoFechar.setMnemonic('C');
        botaoFechar.setText("F12 - Fechar");
        botaoFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ChequePrintDialog.this.fecharPorBotao(evt);
            }
        });

        separador.setBackground(new Color(238, 238, 238));
        separador.setForeground(new Color(183, 206, 228));

        botaoImprimir.setFont(new Font("Dialog", 0, 12));
        botaoImprimir.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_16.png")));
        botaoImprimir.setMnemonic('m');
        botaoImprimir.setText("Imprimir seleção");
        botaoImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ChequePrintDialog.this.imprimirSelecao(evt);
            }
        });

        botaoFiltro.setFont(new Font("Dialog", 0, 12));
        botaoFiltro.setIcon(new ImageIcon(this.getClass().getResource("/img/filtro_16.png")));
        botaoFiltro.setMnemonic('F');
        botaoFiltro.setText("Filtro");
        botaoFiltro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ChequePrintDialog.this.abrirFiltro(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup().addContainerGap().add(botaoFiltro).addPreferredGap(LayoutStyle.RELATED, 126, Short.MAX_VALUE).add(botaoImprimir).addPreferredGap(LayoutStyle.RELATED).add(botaoFechar).addContainerGap()).add(separador, GroupLayout.DEFAULT_SIZE, 487, Short.MAX_VALUE));
        painelBotoesLayout.setVerticalGroup(
                painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup().add(separador, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE).add(botaoFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(botaoFiltro, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        painelSul.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelSul, BorderLayout.SOUTH);

        painelCentro.setBackground(new Color(250, 250, 250));

        scrollTabela.setBackground(new Color(255, 255, 255));
        scrollTabela.setBorder(null);
        scrollTabela.setFont(new Font("Dialog", 0, 11));

        tabela.setFont(new Font("Dialog", 0, 11));
        // A placeholder model with four empty rows and no columns; configurarTabela replaces it
        // with the real model.
        tabela.setModel(new DefaultTableModel(new Object[][]{new Object[0], new Object[0], new Object[0], new Object[0]}, new String[0]));
        scrollTabela.setViewportView(tabela);

        chequeIndividual.setFont(new Font("Dialog", 0, 11));
        chequeIndividual.setText("Cheque individual");
        chequeIndividual.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chequeIndividual.setOpaque(false);

        GroupLayout painelCentroLayout = new GroupLayout(painelCentro);
        painelCentro.setLayout(painelCentroLayout);
        painelCentroLayout.setHorizontalGroup(
                painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, painelCentroLayout.createSequentialGroup().addContainerGap().add(painelCentroLayout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, scrollTabela, GroupLayout.DEFAULT_SIZE, 463, Short.MAX_VALUE).add(chequeIndividual)).addContainerGap()));
        painelCentroLayout.setVerticalGroup(
                painelCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, painelCentroLayout.createSequentialGroup().add(scrollTabela, GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(chequeIndividual).addContainerGap()));

        getContentPane().add(painelCentro, BorderLayout.CENTER);

        pack();
    }

    /**
     * Opens the filter dialog with the shared callback, so applying a filter reloads the table
     * through carregarCheques. The constructor also calls this with a null event.
     */
    private void abrirFiltro(ActionEvent e) {
        ChequeFilterDialog filtro = new ChequeFilterDialog(acesso, filterCallback);
        filtro.opcaoFiltro = opcaoFiltro;
        filtro.setVisible(true);
    }

    /**
     * The dialog is disposed after a print attempt whatever the outcome, including when nothing
     * was loaded or no layout was found.
     */
    private void imprimirSelecao(ActionEvent e) {
        try {
            imprimirCheques();
        } catch (IOException erro) {
            Util.erro("Falha ao emitir relatório.", erro);
        }

        dispose();
    }

    private void fecharPorBotao(ActionEvent e) {
        fechar();
    }
}
