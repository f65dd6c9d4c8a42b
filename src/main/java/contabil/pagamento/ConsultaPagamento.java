/*
 * Shows a read-only, filtered table of payments for the current órgão and exercício, above a split
 * pane whose lower half shows the selected row. The constructor builds the widgets and runs
 * consultar once. consultar binds the órgão, the exercício and the filter to the SQL given by the
 * subclass, converts each value for display and installs a new table model. Selecting a row calls
 * mostrarDetalhe, which closes the previous detail and asks the overridable criarDetalhe for a
 * panel keyed by the first column. fechar closes the open detail and then runs the callback.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Consulta dos pagamentos orçamentários (EMO/SEO) do órgão e exercício, com o filtro por empenho,
 * fornecedor ou documento; o pagamento escolhido aparece embaixo (DetalhePagamento).
 */
public class ConsultaPagamento extends HotkeyPanel {

    protected Acesso acesso;
    private Callback callback;
    /**
     * Must put the key first and return at least colunas.length columns, because consultar reads
     * exactly that many columns by position.
     */
    private final String sql;
    private final String[] colunas;
    /**
     * The panel now in the lower pane, or null; it is closed before it is replaced and again on
     * fechar.
     */
    private JPanel detalhe;
    protected JTextField campoFiltro = new JTextField(30);
    protected DefaultTableModel modelo;
    protected JTable tabela = new JTable();
    private JPanel painelDetalhe = new JPanel(new BorderLayout());

    public ConsultaPagamento(Callback callback, Acesso acesso) {
        this(callback, acesso, "Consultar Pagamento Orçamentário",
                "SELECT P.ID_PAGTO, P.DATA, E.ID_EMPENHO || '/' || E.NUMERO, F.NOME, P.DOCUMENTO, C.ID_CONTA || ' ' || C.NOME, P.VALOR, P.VL_RETENCAO, P.VL_LIQUIDO\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = ? AND P.ID_EXERCICIO = ?\n"
                + "AND (CAST(? AS VARCHAR(100)) = '' OR CAST(E.ID_EMPENHO AS VARCHAR(20)) = ? OR UPPER(F.NOME) LIKE ? OR UPPER(P.DOCUMENTO) LIKE ?)\n"
                + "ORDER BY P.DATA, P.ID_PAGTO",
                new String[]{"Id.", "Data", "Empenho", "Fornecedor", "Documento", "Conta", "Valor", "Retenção", "Líquido"});
    }

    /**
     * sql lista os itens com a chave na primeira coluna; seus parâmetros são o órgão, o exercício e
     * quatro vezes o filtro (o texto, o texto, e duas vezes texto% em maiúsculas).
     */
    protected ConsultaPagamento(Callback callback, Acesso acesso, String titulo, String sql, String[] colunas) {
        this.callback = callback;
        this.acesso = acesso;
        this.sql = sql;
        this.colunas = colunas;
        // consultar runs from here, so sql and colunas must already be assigned.
        initComponents(titulo);
        consultar();
    }

    /** Lê de novo a listagem com o filtro digitado. */
    public void consultar() {
        // For example, typing " joa " gives JOA. Parameters 3 and 4 receive JOA and parameters 5
        // and 6 receive JOA%, so a row matches when its number text equals JOA or its name or
        // document starts with JOA. An empty filter makes the '' test true, so every row is
        // listed.
        String filtro = campoFiltro.getText().trim().toUpperCase();
        // Each query builds a new non-editable model; installing it also clears the current
        // selection.
        modelo = new DefaultTableModel(colunas, 0) {
            public boolean isCellEditable(int linha, int coluna) {
                return false;
            }
        };
        try {
            PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
            try {
                ps.setString(1, AccountingDialogs.ConfigData.idOrgao);
                ps.setInt(2, AccountingDialogs.exercicio);
                ps.setString(3, filtro);
                ps.setString(4, filtro);
                ps.setString(5, filtro + "%");
                ps.setString(6, filtro + "%");
                ResultSet rs = ps.executeQuery();
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Vector<Object> linha = new Vector<Object>();
                    for (int i = 1; i <= colunas.length; i++) {
                        Object valor = rs.getObject(i);
                        // Dates become Brazilian date text. Numbers with decimal places (scale
                        // above zero) become Brazilian number text, while integer keys stay
                        // numbers. Nulls show as empty cells.
                        if (valor instanceof java.util.Date) {
                            valor = Util.parseSqlToBrDate(valor);
                        } else if (valor instanceof Number && md.getScale(i) > 0) {
                            valor = Util.parseSqlToBrFloat(valor);
                        }
                        linha.add(valor == null ? "" : valor);
                    }
                    modelo.addRow(linha);
                }
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            // On failure the error is shown, and the rows read before it still reach the table.
            Util.erro("Falha na consulta.", e);
        }
        tabela.setModel(modelo);
    }

    /** A tela que mostra o item da chave, ou null. */
    protected JPanel criarDetalhe(String id) {
        DetalhePagamento d = new DetalhePagamento(acesso, new String[]{id});
        d.carregar();
        return d;
    }

    private void mostrarDetalhe() {
        // Happens when nothing is selected, for example right after consultar replaces the model.
        if (tabela.getSelectedRow() < 0) {
            return;
        }
        // The old detail is closed before it is dropped, so a ModeloCadastro runs its own close.
        if (detalhe instanceof ModeloCadastro) {
            ((ModeloCadastro) detalhe).fechar();
        }
        painelDetalhe.removeAll();
        // The key is the first model column taken as text; criarDetalhe may return null, which
        // leaves the pane empty.
        detalhe = criarDetalhe(Util.extrairStr(modelo.getValueAt(tabela.getSelectedRow(), 0)));
        if (detalhe != null) {
            painelDetalhe.add(detalhe, BorderLayout.CENTER);
        }
        // The children changed while the pane is on screen, so layout and painting must be redone.
        painelDetalhe.revalidate();
        painelDetalhe.repaint();
    }

    protected void eventoF12() {
        fechar();
    }

    public void fechar() {
        if (detalhe instanceof ModeloCadastro) {
            ((ModeloCadastro) detalhe).fechar();
        }
        if (callback != null) {
            callback.acao();
        }
    }

    private void initComponents(String titulo) {
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        JPanel painelNorte = new JPanel();
        painelNorte.setBackground(Color.WHITE);
        JLabel lblTitulo = new JLabel(titulo);
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        JButton botaoFiltrar = new JButton("Filtrar");
        JButton botaoFechar = new JButton("Fechar");
        painelNorte.add(lblTitulo);
        painelNorte.add(new JLabel("Empenho, fornecedor ou documento:"));
        painelNorte.add(campoFiltro);
        painelNorte.add(botaoFiltrar);
        painelNorte.add(botaoFechar);
        ActionListener filtrar = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                consultar();
            }
        };
        botaoFiltrar.addActionListener(filtrar);
        campoFiltro.addActionListener(filtrar);
        botaoFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fechar();
            }
        });
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabela.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                // Only the final event of a selection change builds a detail, not each
                // intermediate event while the mouse drags.
                if (!evt.getValueIsAdjusting()) {
                    mostrarDetalhe();
                }
            }
        });
        // Table on top and detail below, with resize space split evenly.
        JSplitPane divisao = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tabela), new JScrollPane(painelDetalhe));
        divisao.setResizeWeight(0.5);
        add(painelNorte, BorderLayout.NORTH);
        add(divisao, BorderLayout.CENTER);
    }
}
