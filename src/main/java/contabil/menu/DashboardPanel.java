/*
 * Fetches period totals from the database on a worker thread, turns them into a bar, a pie and a
 * line chart, and hands each chart to the Swing event thread to be placed in one of three white
 * panels. The constructor builds the components before it starts loading, because the worker's
 * queued tasks add to barChartPanel, pieChartPanel and lineChartPanel and need those fields set.
 * Between threads, the code shares those panel references and the static period and exercise
 * values read from AccountingDialogs when each query string is built.
 */
package contabil.menu;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.UsuarioPermissao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Dashboard with three charts (monthly commitments against payments, commitments by function,
 * monthly commitments against revenue). All are limited to AccountingDialogs.exercicio and to
 * months up to AccountingDialogs.PeriodKey.month. Subclasses supply createContent.
 */
public abstract class DashboardPanel extends JPanel {

    /**
     * Source of the single connection that loadCharts opens through novaTransacao and closes when
     * it finishes.
     */
    private Acesso acesso;
    @Deprecated
    private Callback callback;
    private UsuarioPermissao permissao;
    private JLabel titleLabel;
    /**
     * Chart containers; each uses BorderLayout, so the one ChartPanel added without a constraint
     * goes to CENTER and fills the whole container.
     */
    private JPanel barChartPanel;
    private JPanel pieChartPanel;
    private JPanel lineChartPanel;
    private JPanel headerPanel;

    public abstract ContentPanel createContent();

    /**
     * Returns before any query runs, so the three chart areas start empty and fill in once the
     * worker thread has queued its additions.
     */
    public DashboardPanel(Acesso acesso, Callback callback) {
        initComponents();

        this.acesso = acesso;
        this.callback = callback;

        loadCharts();
    }

    public void setPermissao(UsuarioPermissao permissao) {
        this.permissao = permissao;
    }

    /**
     * Each call starts a new thread that runs five queries over a single connection from
     * acesso.novaTransacao(). An exception at any step skips every chart after it and is reported
     * through Util.erro. Charts added before the failure stay. The charts are added to their
     * panels, laid out and repainted on the event thread.
     */
    private void loadCharts() {
        // The queries run here instead of on the event thread, so the window stays responsive
        // while the database answers.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Both the empenho and the pagto series use the month number as their
                    // category, so a month present in both queries gets two bars side by side.
                    DefaultCategoryDataset barDataset = new DefaultCategoryDataset();
                    // Opened inside the outer try, so if novaTransacao throws, the catch reports
                    // it and no chart is built.
                    Connection connection = acesso.novaTransacao();
                    try {
                        // Totals commitments per month of the selected exercise; with
                        // PeriodKey.month at 3, only months 1, 2 and 3 can appear, and a month
                        // with no rows produces no category at all.
                        String sqlEmpenhos = "select extract(month from DATA), sum(VALOR) \n"
                                + "from CONTABIL_EMPENHO \n"
                                + "where extract(month from DATA) <= " + AccountingDialogs.PeriodKey.month + "\n"
                                + "and ID_EXERCICIO = " + AccountingDialogs.exercicio + " group by 1 order by 1";
                        // Each statement is closed right after its loop; closing a JDBC Statement
                        // also closes its ResultSet.
                        ResultSet rsEmpenhos = connection.createStatement().executeQuery(sqlEmpenhos);
                        while (rsEmpenhos.next()) {
                            // The group by yields one row per month, so setValue never overwrites
                            // an earlier value of the same series.
                            barDataset.setValue(rsEmpenhos.getDouble(2), "empenho", rsEmpenhos.getString(1));
                        }
                        rsEmpenhos.getStatement().close();

                        String sqlPagamentos = "select extract(month from DATA), sum(VALOR) \n"
                                + "from CONTABIL_PAGAMENTO \n"
                                + "where extract(month from DATA) <= " + AccountingDialogs.PeriodKey.month + "\n"
                                + "and ID_EXERCICIO = " + AccountingDialogs.exercicio + " group by 1 order by 1";
                        ResultSet rsPagamentos = connection.createStatement().executeQuery(sqlPagamentos);
                        while (rsPagamentos.next()) {
                            // Categories keep the order in which they were first added. Example:
                            // commitments in months 1 and 3, and payments in months 1 and 2, put
                            // the axis in the order 1, 3, 2.
                            barDataset.setValue(rsPagamentos.getDouble(2), "pagto", rsPagamentos.getString(1));
                        }
                        rsPagamentos.getStatement().close();

                        // The arguments turn the legend off and tooltips on, so the two series
                        // differ only by colour and by what the tooltip shows.
                        JFreeChart barChart = ChartFactory.createBarChart("Empenhos x Pagamentos", "Meses", "Valores",
                                barDataset, PlotOrientation.VERTICAL, false, true, false);

                        barChart.setBackgroundPaint(Color.white);
                        barChart.getTitle().setPaint(Color.blue);

                        CategoryPlot p = barChart.getCategoryPlot();
                        p.setRangeGridlinePaint(Color.red);

                        ChartPanel barPanel = new ChartPanel(barChart);
                        barPanel.setVisible(true);
                        // This size holds only until layout runs; the BorderLayout of
                        // barChartPanel then stretches the chart to the panel's size.
                        barPanel.setSize(610, 203);

                        // invokeLater tasks run in the order they were queued, so this add runs
                        // before the layout task queued in the finally block.
                        SwingUtilities.invokeLater(() -> barChartPanel.add(barPanel));


                        DefaultPieDataset pieDataset = new DefaultPieDataset();

                        // Joins each commitment to its expense record by ficha, organ and
                        // exercise, then to that record's CONTABIL_FUNCAO row, then to that row's
                        // parent, and sums by the parent's ID_FUNCAO. Commitments whose chain has
                        // no matching row at any step are left out by the inner joins.
                        String sqlFuncao = "select fu.ID_FUNCAO, sum(e.VALOR) \n"
                                + "from CONTABIL_EMPENHO e\n"
                                + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                                + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                                + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE\n"
                                + "where extract(month from e.DATA) <= " + AccountingDialogs.PeriodKey.month + "\n"
                                + "and e.ID_EXERCICIO = " + AccountingDialogs.exercicio + " group by 1 order by 1";
                        ResultSet rsFuncao = connection.createStatement().executeQuery(sqlFuncao);
                        while (rsFuncao.next()) {
                            // Each slice is keyed by the function id as text, so the pie has one
                            // slice per id returned.
                            pieDataset.setValue(rsFuncao.getString(1), rsFuncao.getDouble(2));
                        }
                        rsFuncao.getStatement().close();

                        // No legend, but with tooltips and URLs, so slices are named only through
                        // their tooltips.
                        JFreeChart pieChart = ChartFactory.createPieChart("Empenhos por Função", pieDataset, false, true, true);

                        pieChart.setBackgroundPaint(Color.white);
                        pieChart.setBorderVisible(false);
                        pieChart.setBorderPaint(Color.white);

                        ChartPanel piePanel = new ChartPanel(pieChart);
                        piePanel.setVisible(true);
                        piePanel.setSize(610, 203);

                        SwingUtilities.invokeLater(() -> pieChartPanel.add(piePanel));


                        DefaultCategoryDataset lineDataset = new DefaultCategoryDataset();

                        // Repeats the monthly commitment total so that the line chart has its own
                        // dataset, separate from the bar chart's.
                        String sqlEmpenhosMes = "select extract(month from e.DATA), sum(e.VALOR) \n"
                                + "from CONTABIL_EMPENHO e\n"
                                + "where extract(month from e.DATA) <= " + AccountingDialogs.PeriodKey.month + "\n"
                                + "and e.ID_EXERCICIO = " + AccountingDialogs.exercicio + " group by 1 order by 1";
                        ResultSet rsEmpenhosMes = connection.createStatement().executeQuery(sqlEmpenhosMes);
                        while (rsEmpenhosMes.next()) {
                            lineDataset.addValue(rsEmpenhosMes.getDouble(2), "empenhos", rsEmpenhosMes.getString(1));
                        }
                        rsEmpenhosMes.getStatement().close();

                        // Monthly revenue entries for the same exercise and month cutoff; months
                        // missing from either series have no point in that series.
                        String sqlReceitas = "select extract(month from r.DATA), sum(r.VALOR) \n"
                                + "from CONTABIL_LANCTO_RECEITA r\n"
                                + "where extract(month from r.DATA) <= " + AccountingDialogs.PeriodKey.month + "\n"
                                + "and r.ID_EXERCICIO = " + AccountingDialogs.exercicio + " group by 1 order by 1";
                        ResultSet rsReceitas = connection.createStatement().executeQuery(sqlReceitas);
                        while (rsReceitas.next()) {
                            lineDataset.addValue(rsReceitas.getDouble(2), "receitas", rsReceitas.getString(1));
                        }
                        rsReceitas.getStatement().close();

                        JFreeChart lineChart = ChartFactory.createLineChart("Empenhos x Receitas", "Meses", "Valores",
                                lineDataset, PlotOrientation.VERTICAL, false, true, false);

                        ChartPanel linePanel = new ChartPanel(lineChart);
                        linePanel.setVisible(true);
                        // Like the other charts, this size is replaced by the container's layout
                        // once the panel is laid out.
                        linePanel.setSize(610, 183);

                        SwingUtilities.invokeLater(() -> lineChartPanel.add(linePanel));


                    } finally {
                        // Queued in the finally so that layout and repaint also happen after a
                        // failed query. This shows whichever charts were already added.
                        SwingUtilities.invokeLater(() -> {
                            barChartPanel.revalidate();
                            barChartPanel.repaint();
                            pieChartPanel.revalidate();
                            pieChartPanel.repaint();
                            lineChartPanel.revalidate();
                            lineChartPanel.repaint();
                        });

                        // Closed after the layout task is queued, whether the queries succeeded or
                        // not; an exception from close goes to the catch below.
                        connection.close();
                    }
                } catch (Exception e) {
                    // Reports the failure, and the worker thread then ends without retrying.
                    Util.erro("Falha ao gerar graficos.", e);
                }
            }
        }.start();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        headerPanel = new JPanel();
        titleLabel = new JLabel();
        barChartPanel = new JPanel();
        pieChartPanel = new JPanel();
        lineChartPanel = new JPanel();

        setMinimumSize(new java.awt.Dimension(550, 0));
        setPreferredSize(new java.awt.Dimension(138, 502));
        setLayout(new java.awt.BorderLayout());

        // Dark blue header strip with white title text, 43 pixels tall.
        headerPanel.setBackground(new java.awt.Color(0, 0, 204));
        headerPanel.setForeground(new java.awt.Color(255, 255, 255));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 43));

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setForeground(new java.awt.Color(255, 255, 255));
        titleLabel.setText("Dashboard");

        // Keeps the title at the left edge after the container gap; the trailing gap grows to
        // absorb the extra width.
        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(headerPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(titleLabel)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // The north header takes its preferred height, and the rest of the panel is split between
        // the west, south and centre chart areas.
        add(headerPanel, BorderLayout.NORTH);

        barChartPanel.setBackground(new java.awt.Color(255, 255, 255));
        // In LINE_START only the preferred width of 350 counts; the height stretches to the space
        // between the header and the pie area.
        barChartPanel.setPreferredSize(new java.awt.Dimension(350, 250));
        barChartPanel.setLayout(new BorderLayout());

        add(barChartPanel, BorderLayout.LINE_START);


        pieChartPanel.setBackground(new java.awt.Color(255, 255, 255));
        // In PAGE_END only the preferred height of 208 counts; the width spans the whole panel.
        pieChartPanel.setPreferredSize(new java.awt.Dimension(900, 208));
        pieChartPanel.setLayout(new BorderLayout());

        add(pieChartPanel, BorderLayout.PAGE_END);


        lineChartPanel.setBackground(new java.awt.Color(255, 255, 255));
        lineChartPanel.setPreferredSize(new java.awt.Dimension(450, 190));
        lineChartPanel.setLayout(new BorderLayout());

        // The centre area gets whatever space the other regions leave; its preferred size only
        // adds to this panel's own preferred size.
        add(lineChartPanel, BorderLayout.CENTER);

    }// </editor-fold>
}
