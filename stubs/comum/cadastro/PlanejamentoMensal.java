/*
 * Replacement for the planning screens of the program's maker's common module (comum.cadastro),
 * which can't be had: the shared base of the monthly schedules (Fixação, Previsão, Programação).
 * A grid of the organ's fichas of the exercise with their twelve monthly amounts; Alterar edits the
 * months of a ficha, which are written again as one row a month; Excluir clears them.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PlanejamentoMensal extends ModeloAbstratoBusca {

    private static final String[] MESES = { "Jan", "Fev", "Mar", "Abr", "Mai", "Jun", "Jul", "Ago", "Set", "Out", "Nov", "Dez" };

    private final Callback callback;
    private final int exercicio;
    private final String orgao;
    private final String tabelaFicha;
    private final String tabela;
    /** ESPECIE of the rows (tables of previsão), or null (CONTABIL_COTA_MENSAL). */
    private final Integer especie;
    private final boolean comData;
    private boolean preenchido;
    FormularioMensal formulario;

    public PlanejamentoMensal(Acesso acesso, Callback callback, String titulo, int exercicio, String orgao, String tabelaFicha, String tabela,
            Integer especie, boolean comData) {
        super(acesso, titulo);
        this.callback = callback;
        this.exercicio = exercicio;
        this.orgao = orgao;
        this.tabelaFicha = tabelaFicha;
        this.tabela = tabela;
        this.especie = especie;
        this.comData = comData;
        lblIncluir.setVisible(false);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (!preenchido) {
            preenchido = true;
            preencherGrid();
        }
    }

    protected String getTabela() {
        return tabela;
    }

    private String condicaoEspecie(String alias) {
        return especie == null ? "" : " AND " + alias + "ESPECIE = " + especie;
    }

    protected String getGridSql() {
        StringBuilder sql = new StringBuilder("SELECT FH.ID_FICHA, FH.VL_ORCADA");
        for (int m = 1; m <= 12; m++) {
            sql.append(", COALESCE(SUM(CASE WHEN P.MES = ").append(m).append(" THEN P.VALOR END), 0) AS M").append(m);
        }
        return sql.append(", COALESCE(SUM(P.VALOR), 0) AS TOTAL, FH.ID_EXERCICIO, FH.ID_ORGAO FROM ").append(tabelaFicha)
                .append(" FH LEFT JOIN ").append(tabela)
                .append(" P ON P.ID_FICHA = FH.ID_FICHA AND P.ID_EXERCICIO = FH.ID_EXERCICIO AND P.ID_ORGAO = FH.ID_ORGAO")
                .append(condicaoEspecie("P.")).toString();
    }

    protected String condicoesSqlGrid() {
        addParametroGrid(exercicio);
        addParametroGrid(orgao);
        return "FH.ID_EXERCICIO = ? AND FH.ID_ORGAO = ?";
    }

    @Override
    protected String[] getGridAgrupamento() {
        return new String[] { "FH.ID_FICHA", "FH.VL_ORCADA", "FH.ID_EXERCICIO", "FH.ID_ORGAO" };
    }

    protected String[] getGridColunas() {
        String[] c = new String[15];
        c[0] = "Ficha";
        c[1] = "Orçada";
        System.arraycopy(MESES, 0, c, 2, 12);
        c[14] = "Total";
        return c;
    }

    protected int[] getGridColunasTamanho() {
        int[] t = new int[15];
        java.util.Arrays.fill(t, 85);
        t[0] = 50;
        return t;
    }

    protected String[] getFiltrarNomes() {
        return new String[] { "Ficha" };
    }

    protected String[] getFiltrarCampos() {
        return new String[] { "FH.ID_FICHA" };
    }

    protected int[] getFiltrarTipo() {
        return new int[] { Types.INTEGER };
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[] { "ID_FICHA", "ID_EXERCICIO", "ID_ORGAO" };
    }

    protected void inserir() {
    }

    protected void alterar() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemAlerta("Selecione uma ficha!");
            return;
        }
        formulario = new FormularioMensal(Integer.parseInt(chave[0]));
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(formulario);
        revalidate();
        repaint();
    }

    protected boolean remover(String[] chave) {
        return true;
    }

    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    protected void excluirRegistro(String[] chave) throws SQLException {
        Connection c = getTransacao();
        try {
            apagarMeses(c, Integer.parseInt(chave[0]));
            c.commit();
        } catch (SQLException e) {
            c.rollback();
            throw e;
        }
    }

    private void apagarMeses(Connection c, int ficha) throws SQLException {
        PreparedStatement ps = c.prepareStatement("DELETE FROM " + tabela + " WHERE ID_FICHA = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?"
                + condicaoEspecie(""));
        try {
            ps.setInt(1, ficha);
            ps.setInt(2, exercicio);
            ps.setString(3, orgao);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /** The twelve months of one ficha. */
    class FormularioMensal extends JPanel {

        final int ficha;
        final JTextField[] campos = new JTextField[12];

        FormularioMensal(int ficha) {
            super(new BorderLayout());
            this.ficha = ficha;
            JPanel pnlMeses = new JPanel(new GridLayout(12, 2, 6, 4));
            for (int m = 0; m < 12; m++) {
                campos[m] = new JTextField(12);
                campos[m].setText(Util.parseSqlToBrFloat(tblListagem.getValueAt(tblListagem.getSelectedRow(), m + 2)));
                pnlMeses.add(new JLabel(MESES[m]));
                pnlMeses.add(campos[m]);
            }
            JPanel pnlTopo = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pnlTopo.add(new JLabel("Ficha " + ficha));
            pnlTopo.add(pnlMeses);
            add(pnlTopo, BorderLayout.CENTER);
            JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            JButton btnSalvar = new JButton("Salvar");
            JButton btnCancelar = new JButton("Cancelar");
            pnlBotoes.add(btnSalvar);
            pnlBotoes.add(btnCancelar);
            add(pnlBotoes, BorderLayout.SOUTH);
            btnSalvar.addActionListener(e -> {
                String erro = salvar();
                if (erro == null) {
                    fechar();
                } else {
                    Util.mensagemAlerta(erro);
                }
            });
            btnCancelar.addActionListener(e -> fechar());
        }

        void fechar() {
            remove(this);
            formulario = null;
            exibirMenuPadrao(true);
            exibirGrid(true, true);
        }

        /** Writes the months again; the message of a refusal, or null when saved. */
        String salvar() {
            double[] valores = new double[12];
            for (int m = 0; m < 12; m++) {
                String texto = campos[m].getText().trim();
                if (texto.length() > 0 && !Util.isBrFloat(texto) && !Util.isNumeric(texto)) {
                    return "Valor inválido em " + MESES[m] + ".";
                }
                valores[m] = texto.length() == 0 ? 0 : Util.parseBrStrToDouble(texto);
            }
            Connection c = getTransacao();
            try {
                apagarMeses(c, ficha);
                long id = 0;
                if (especie != null) {
                    PreparedStatement max = c.prepareStatement("SELECT MAX(ID_PREVISAO) FROM " + tabela);
                    ResultSet rs = max.executeQuery();
                    id = rs.next() ? rs.getLong(1) : 0;
                    max.close();
                }
                PreparedStatement ps = c.prepareStatement("INSERT INTO " + tabela + " (ID_FICHA, ID_EXERCICIO, ID_ORGAO, MES, VALOR"
                        + (especie == null ? "" : ", ESPECIE, ID_PREVISAO") + (comData ? ", DATA" : "") + ") VALUES (?, ?, ?, ?, ?"
                        + (especie == null ? "" : ", ?, ?") + (comData ? ", CURRENT_DATE" : "") + ")");
                try {
                    for (int m = 0; m < 12; m++) {
                        if (valores[m] == 0) {
                            continue;
                        }
                        ps.setInt(1, ficha);
                        ps.setInt(2, exercicio);
                        ps.setString(3, orgao);
                        ps.setInt(4, m + 1);
                        ps.setBigDecimal(5, java.math.BigDecimal.valueOf(valores[m]));
                        if (especie != null) {
                            ps.setInt(6, especie);
                            ps.setLong(7, ++id);
                        }
                        ps.executeUpdate();
                    }
                } finally {
                    ps.close();
                }
                c.commit();
                return null;
            } catch (SQLException e) {
                try {
                    c.rollback();
                } catch (SQLException e2) {
                    e2.printStackTrace();
                }
                return e.getMessage();
            }
        }
    }
}
