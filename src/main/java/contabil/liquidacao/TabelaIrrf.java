/*
 * Keeps the per-exercise IRRF bracket table CONTABIL_TABELA_IRRF and computes withholding from it.
 * The outer class shows the current exercise's brackets in the inherited search grid and opens
 * Faixa to insert or edit one. Its static helpers are called from elsewhere: calcularIrrf finds
 * the bracket that holds a base and applies its rate and deduction, and reter records a
 * withholding against the exercise's IRRF extra-budget sheet in its own transaction. Every query
 * reads the exercise, and reter also reads the body, from AccountingDialogs, so those must be set
 * before any call.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;

import contabil.AccountingDialogs;
import contabil.BuscaComCadastro;
import contabil.CadastroComRetorno;

import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Tabela do IRRF - pessoa física do exercício (CONTABIL_TABELA_IRRF): faixas da base de cálculo
 * com a alíquota e a parcela a deduzir. A liquidação calcula por ela o IRRF que retém.
 */
public class TabelaIrrf extends BuscaComCadastro {

    /**
     * Used by criarCadastro. The superclass constructor runs before this field is assigned, so it
     * stays null until the constructor body sets it.
     */
    private Acesso acesso;

    public TabelaIrrf(Acesso acesso, Callback callback) {
        super(acesso, "Tabela IRRF - Pessoa Física", callback);
        this.acesso = acesso;
        // The grid loads only after acesso is stored, so any override called during the load never
        // sees it as null.
        preencherGrid();
    }

    /** IRRF da base: alíquota da faixa menos a parcela a deduzir; zero fora das faixas. */
    public static double calcularIrrf(Acesso acesso, double base) {
        // Matches each bracket whose start is at or below the base and whose end is at or above
        // it, or is open when BASE_FINAL is NULL. Sorting starts in descending order makes the
        // first row the highest matching bracket. A base equal to one bracket's end and the next
        // bracket's start therefore falls in the upper bracket.
        String sql = "SELECT ALIQUOTA, DEDUCAO FROM CONTABIL_TABELA_IRRF WHERE ID_EXERCICIO = ? AND BASE_INICIAL <= ?"
                + " AND (BASE_FINAL IS NULL OR BASE_FINAL >= ?) ORDER BY BASE_INICIAL DESC";
        try {
            PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
            try {
                // Brackets are per exercise. The base is bound twice, once for each bound of the
                // range.
                ps.setInt(1, AccountingDialogs.exercicio);
                ps.setDouble(2, base);
                ps.setDouble(3, base);
                ResultSet rs = ps.executeQuery();
                // A base below every bracket start, or an exercise with no table, returns no row
                // and so no tax.
                if (!rs.next()) {
                    return 0;
                }
                // The rate is a percentage. Example: base 3000.00, rate 15, deduction 354.80 gives
                // 3000 × 15 / 100 − 354.80 = 95.20.
                double irrf = base * rs.getDouble(1) / 100 - rs.getDouble(2);
                // Results at or below zero become 0. Other results are rounded to cents: 95.204 →
                // Math.round(9520.4) = 9520 → 95.2.
                return irrf <= 0 ? 0 : Math.round(irrf * 100) / 100.0;
            } finally {
                // Closing in finally releases the statement on every path, including the early
                // return of 0.
                ps.close();
            }
        } catch (SQLException e) {
            // SQL failures are rethrown unchecked, so callers have no checked exception to handle.
            throw new RuntimeException(e);
        }
    }

    /**
     * Retém o valor do empenho na ficha extra orçamentária do IRRF (a do plano 411210300, ou
     * 411120431/411120434 antes de 2013), ainda sem liquidação.
     */
    public static void reter(Acesso acesso, int idRegEmpenho, double valor) {
        // The IRRF plan account depends on the exercise. Before 2013 either of two codes is
        // accepted; from 2013 on a single code is used. The chosen list is spliced into the IN
        // clause.
        String planos = AccountingDialogs.exercicio < 2013 ? "'411120431', '411120434'" : "'411210300'";
        // Uses its own connection, separate from acesso.getConexao(). Its work is committed only
        // after both the sheet lookup and the insert have succeeded.
        Connection c = acesso.novaTransacao();
        try {
            PreparedStatement ps = c.prepareStatement("SELECT FE.ID_EXTRA FROM CONTABIL_FICHA_EXTRA FE\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FE.ID_REGPLANO\n"
                    + "WHERE FE.TIPO_FICHA = 'O' AND P.ID_PLANO IN (" + planos + ") AND FE.ID_ORGAO = ? AND FE.ID_EXERCICIO = ?");
            ps.setString(1, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(2, AccountingDialogs.exercicio);
            ResultSet rs = ps.executeQuery();
            // With no matching sheet nothing is inserted. The exception passes through finally,
            // which rolls back and closes the connection.
            if (!rs.next()) {
                throw new RuntimeException("Não há ficha extra do IRRF no exercício.");
            }
            // If several sheets match, only the first row returned is used.
            int idExtra = rs.getInt(1);
            ps.close();
            ps = c.prepareStatement("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, VALOR)"
                    + " VALUES (?, ?, ?, ?, ?, 'O', ?)");
            // The new ID_RETENCAO is drawn from the GEN_CONTABIL_RETENCAO generator on this same
            // connection, inside this transaction.
            ps.setInt(1, Acesso.generator(c, "GEN_CONTABIL_RETENCAO"));
            ps.setInt(2, idRegEmpenho);
            ps.setInt(3, AccountingDialogs.exercicio);
            ps.setString(4, AccountingDialogs.ConfigData.idOrgao);
            ps.setInt(5, idExtra);
            ps.setDouble(6, valor);
            ps.executeUpdate();
            ps.close();
            c.commit();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            // Rollback runs on every path. After a commit nothing is left to undo; after a failure
            // it discards the pending insert. Close errors are only printed, so they never replace
            // the exception already being thrown.
            try {
                c.rollback();
                c.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Limits the grid to the current exercise's brackets, since brackets of every exercise share
     * one table.
     */
    protected String condicoesSqlGrid() {
        return "ID_EXERCICIO = " + AccountingDialogs.exercicio;
    }

    protected CadastroComRetorno criarCadastro(String[] chave) {
        return new Faixa(acesso, chave);
    }

    protected String getTabela() {
        return "CONTABIL_TABELA_IRRF";
    }

    protected String getGridSql() {
        return "SELECT ID_FAIXA, BASE_INICIAL, BASE_FINAL, ALIQUOTA, DEDUCAO, ID_EXERCICIO FROM CONTABIL_TABELA_IRRF";
    }

    protected String[] getGridColunas() {
        return new String[]{"Faixa", "Base inicial", "Base final", "Alíquota %", "Dedução"};
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{60, 120, 120, 90, 120};
    }

    /**
     * These filter fields match getFiltrarTipo by position: the bracket id filters as an integer
     * and the four amounts as numerics.
     */
    protected String[] getFiltrarCampos() {
        return new String[]{"ID_FAIXA", "BASE_INICIAL", "BASE_FINAL", "ALIQUOTA", "DEDUCAO"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.NUMERIC, Types.NUMERIC, Types.NUMERIC, Types.NUMERIC};
    }

    /**
     * The key order ID_EXERCICIO, ID_FAIXA matches the key array Faixa passes to its superclass,
     * so chave[1] is the bracket number.
     */
    protected String[] getChavePrimaria() {
        return new String[]{"ID_EXERCICIO", "ID_FAIXA"};
    }

    /** Uma faixa da tabela. */
    static class Faixa extends CadastroComRetorno {

        private final Acesso acesso;
        private final CampoValor internoFaixa;
        EddyNumericField campoInicial = new EddyNumericField();
        EddyNumericField campoFinal = new EddyNumericField();
        EddyNumericField campoAliquota = new EddyNumericField();
        EddyNumericField campoDeducao = new EddyNumericField();

        /**
         * chave is null when a new bracket is being inserted. Otherwise it holds the exercise and
         * then the bracket id, in getChavePrimaria order.
         */
        Faixa(Acesso acesso, String[] chave) {
            super(acesso, "CONTABIL_TABELA_IRRF", new String[]{"ID_EXERCICIO", "ID_FAIXA"}, chave);
            this.acesso = acesso;
            // The input components are built before the stored row is loaded into them further
            // down.
            initComponents();
            // The exercise always comes from the current session, never from chave.
            addCampoInterno("ID_EXERCICIO", Types.INTEGER, AccountingDialogs.exercicio);
            // Kept so that antesInserir can later set the generated bracket number.
            internoFaixa = addCampoInterno("ID_FAIXA", Types.INTEGER, chave == null ? null : chave[1]);
            if (!isInsercao()) {
                inserirValoresCampos();
            }
        }

        @Override
        protected boolean salvar() {
            // Only the starting base and the rate are required; the final base and the deduction
            // may be left empty. calcularIrrf treats a NULL BASE_FINAL as a bracket with no upper
            // limit.
            if (campoAliquota.getText().trim().length() == 0 || campoInicial.getText().trim().length() == 0) {
                JOptionPane.showMessageDialog(this, "Informe a base inicial e a alíquota!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            return true;
        }

        @Override
        protected void antesInserir() {
            // Generates the next ID_FAIXA among the current exercise's rows only. It then sets the
            // first key column, ID_EXERCICIO, to that same exercise, so the row and its number
            // belong together.
            internoFaixa.setValor(acesso.gerarChave("CONTABIL_TABELA_IRRF", "ID_FAIXA", "ID_EXERCICIO = " + AccountingDialogs.exercicio));
            getChavePrimaria().get(0).setValor(AccountingDialogs.exercicio);
        }

        private void initComponents() {
            JPanel painel = new JPanel();
            painel.setBackground(Color.WHITE);
            JLabel lblTitulo = new JLabel("Faixa do IRRF");
            lblTitulo.setFont(new Font("Dialog", 1, 14));
            JLabel lblInicial = new JLabel("Base inicial:");
            JLabel lblFinal = new JLabel("Base final:");
            JLabel lblAliquota = new JLabel("Alíquota %:");
            JLabel lblDeducao = new JLabel("Parcela a deduzir:");
            // The component names are the CONTABIL_TABELA_IRRF column names that the grid and
            // filters also use.
            campoInicial.setName("BASE_INICIAL");
            campoFinal.setName("BASE_FINAL");
            campoAliquota.setName("ALIQUOTA");
            campoDeducao.setName("DEDUCAO");
            JButton botaoSalvar = criarBotaoSalvar();
            JButton botaoCancelar = criarBotaoCancelar();
            GroupLayout layout = new GroupLayout(painel);
            painel.setLayout(layout);
            layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .addContainerGap()
                    .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(lblTitulo)
                        .add(layout.createSequentialGroup()
                            .add(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblInicial)
                                .add(lblFinal)
                                .add(lblAliquota)
                                .add(lblDeducao))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(campoInicial, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                .add(campoFinal, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                .add(campoAliquota, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .add(campoDeducao, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
                        .add(layout.createSequentialGroup()
                            .add(botaoSalvar)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(botaoCancelar)))
                    .addContainerGap())
            );
            layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .addContainerGap()
                    .add(lblTitulo)
                    .add(12, 12, 12)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblInicial).add(campoInicial, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblFinal).add(campoFinal, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblAliquota).add(campoAliquota, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblDeducao).add(campoDeducao, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .add(12, 12, 12)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE).add(botaoSalvar).add(botaoCancelar))
                    .addContainerGap())
            );
            // The panel fills the dialog and is registered as its root through setRoot.
            setLayout(new BorderLayout());
            add(painel, BorderLayout.CENTER);
            setRoot(painel);
        }
    }
}
