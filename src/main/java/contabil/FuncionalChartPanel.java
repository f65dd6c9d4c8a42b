/*
 * Shows a bar chart of budgeted expense totals summed per parent function, with a year selector
 * above it. The constructor builds the filter strip, fills the year combo from the EXERCICIO table
 * and selects its first entry. It then adds the chart panel from criarPainel, which passes the
 * result of criarDataset into criarGrafico. A palette renderer colours the bars by column.
 * criarImagem draws the same chart into a 500 x 330 image instead of a panel.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.TextAnchor;

public class FuncionalChartPanel extends HotkeyPanel {

    private Acesso acesso;
    private ResultSet resultSet;
    private JTextArea observacaoArea;
    private JLabel rotulo;
    private JPanel painelFiltro;
    /**
     * Created in montarComponentes and filled by carregarAnos.
     */
    private JComboBox anoCombo;

    public FuncionalChartPanel(Acesso acesso) {
        this.acesso = acesso;
        // montarComponentes creates anoCombo, so it must run before carregarAnos.
        montarComponentes();
        carregarAnos();
        // Needs at least one EXERCICIO row, because JComboBox rejects index 0 on an empty list
        // with IllegalArgumentException.
        anoCombo.setSelectedIndex(0);
        // Added without a constraint, so the chart takes the BorderLayout centre, below the filter
        // strip in the north.
        add(criarPainel(this.acesso));
        
    }

 
    /**
     * Requires the panel to be attached, since getParent() is used without a null check.
     */
    private void removeFromParent() {
        getParent().remove(this);
    }


    /**
     * Groups expense records by parent function: the record's ID_REGFUNCAO matches a subfunction
     * S, and S.ID_PARENTE leads to the function F. The year comes from AccountingDialogs.exercicio, not from
     * anoCombo.
     */
    private  static CategoryDataset criarDataset(Acesso acesso) {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        // Rows come back in the column order F.ID_FUNCAO, F.NOME, VALOR, and the exercise value is
        // concatenated into the SQL text.
        Vector vDados = acesso.getMatrizPura("SELECT F.ID_FUNCAO, F.NOME, SUM(FH.VL_ORCADA) AS VALOR\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE FH.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n"
                + "GROUP BY F.ID_FUNCAO, F.NOME");

        // Percorre as linhas e insere os itens
        Object[] linha = null;
        for (int i = 0; i < vDados.size(); i++)
            {
                linha = (Object[]) vDados.get(i);
                // Every bar goes into the single row key "x" with the function id as column key,
                // so the chart has one series and the renderer colours by column. setValue
                // replaces the value of a key already present, so a repeated ID_FUNCAO keeps the
                // last row read.
                dataset.setValue(new Double(linha[2].toString()), "x", linha[0].toString());
            }
        return dataset;
    }

    private JFreeChart criarGrafico(CategoryDataset dataset)
    {
        // Cria o gráfico
        JFreeChart chart = ChartFactory.createBarChart(
            "FUNCIONAL PROGRAMATICA", // Título
            "Funcional", // Eixo X
            "Total", // Eixo Y
            dataset, // Dados
            PlotOrientation.VERTICAL, // Orientação
            false, // Mostrar legendas
            false, // Usar tooltips
            false // Gerar URLs
        );

        // Define o fundo branco
        chart.setBackgroundPaint(Color.white);

        // Obtém uma referência ao objeto plot
        CategoryPlot plot = chart.getCategoryPlot();

        // Define a mensagem
        plot.setNoDataMessage("SEM DADOS!");

        // Define a paleta de cores
        CategoryItemRenderer renderer = new PaletteBarRenderer
        (
                new Paint[] { Color.red,   Color.blue,    Color.green,
                              Color.yellow, Color.orange,  Color.cyan,
                              Color.magenta,  Color.blue }
        );

        // Exibe os labels nas barras
        renderer.setItemLabelsVisible(true);

        // Posiciona os labels
        renderer.setPositiveItemLabelPosition
        (
                new ItemLabelPosition( ItemLabelAnchor.CENTER, TextAnchor.CENTER,
                                       TextAnchor.CENTER, 45d )
        );

        // Define o plot
        plot.setRenderer(renderer);

        // Personaliza as unidades e margens do eixo de valores
        ValueAxis range = plot.getRangeAxis();
        // Ticks fall on whole numbers, and 15% of the axis range is left free below and above the
        // bars.
        range.setStandardTickUnits( NumberAxis.createIntegerTickUnits() );
        range.setLowerMargin(0.15);
        range.setUpperMargin(0.15);

        // Retorna o gráfico
        return chart;
    }

      /**
       * Builds the same chart as criarGrafico but returns it rendered to a 500 x 330 pixel image.
       */
      private Image criarImagem(CategoryDataset dataset)
    {
        // Cria o gráfico
        JFreeChart chart = ChartFactory.createBarChart(
            "FUNCIONAL PROGRAMATICA", // Título
            "Funcional", // Eixo X
            "Total", // Eixo Y
            dataset, // Dados
            PlotOrientation.VERTICAL, // Orientação
            false, // Mostrar legendas
            false, // Usar tooltips
            false // Gerar URLs
        );

        // Define o fundo branco
        chart.setBackgroundPaint(Color.white);

        // Obtém uma referência ao objeto plot
        CategoryPlot plot = chart.getCategoryPlot();

        // Define a mensagem
        plot.setNoDataMessage("SEM DADOS!");

        // Define a paleta de cores
        CategoryItemRenderer renderer = new PaletteBarRenderer
        (
                new Paint[] { Color.red,   Color.blue,    Color.green,
                              Color.yellow, Color.orange,  Color.cyan,
                              Color.magenta,  Color.blue }
        );

        // Exibe os labels nas barras
        renderer.setItemLabelsVisible(true);

        // Posiciona os labels
        renderer.setPositiveItemLabelPosition
        (
                new ItemLabelPosition( ItemLabelAnchor.CENTER, TextAnchor.CENTER,
                                       TextAnchor.CENTER, 45d )
        );

        // Define o plot
        plot.setRenderer(renderer);

        // Personaliza as unidades e margens do eixo de valores
        ValueAxis range = plot.getRangeAxis();
        range.setStandardTickUnits( NumberAxis.createIntegerTickUnits() );
        range.setLowerMargin(0.15);
        range.setUpperMargin(0.15);

        // Retorna o gráfico
        return chart.createBufferedImage(500, 330);
    }

   /**
    * Queries and builds a new chart on each call, and wraps it in a ChartPanel with buffering off
    * and a preferred size of 400 x 270.
    */
   public JPanel criarPainel(Acesso acesso)
   {
       // Obtém os dados
               CategoryDataset dataset = criarDataset(acesso);

       // Obtém o gráfico
               JFreeChart chart = criarGrafico(dataset);

       // Gera o painel
               ChartPanel painel = new ChartPanel( chart, false );
        // Define tamanho ideal do painel
               painel.setPreferredSize( new Dimension(400, 270) );
               painel.setVisible(true);


       // Retorna o painel
       return painel;
   }

      private void carregarAnos()
    {
        // Lists every exercise in EXERCICIO, in the order the query returns them.
        Vector vAno = acesso.getMatrizPura("SELECT ID_EXERCICIO FROM EXERCICIO");

        // Percorre as linhas e insere os anos
        try
            {
                Object[] linha = null;
                for (int i = 0; i < vAno.size(); i++)
                    {
                        linha = (Object[]) vAno.get(i);
                        // The exercise value serves as both the stored value and the shown text of
                        // the item.
                        anoCombo.addItem(new CampoValor(linha[0].toString(), linha[0].toString()));
                    }
            } catch (Exception e)
            {
                // A failure while reading rows is only printed, and years added before it stay in
                // the combo.
                System.out.println("Falha ao obter exercicio. " + e);
            }
    }
    

    public void onFechar(ActionEvent evt)
    {
        removeFromParent();
    }

    /***
     * Oculta o painel
     */
    @SuppressWarnings("static-access")
    private void ocultar() {
        // Hides the panel first, then detaches it only when it is attached, so a call on a
        // detached panel does nothing more than hide it.
        this.setVisible(false);
        if (getParent() != null)
        {
            getParent().remove(this);
        }
    }

    private void montarComponentes()
    {
        painelFiltro = new JPanel();
        anoCombo = new JComboBox();
        rotulo = new JLabel();

        setLayout(new BorderLayout());

        // Puts a 5-pixel white border around the whole panel.
        setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 5));
        painelFiltro.setBackground(new Color(255, 255, 255));
        painelFiltro.setPreferredSize(new Dimension(100, 25));

        anoCombo.setFont(new Font("Dialog", 1, 11));
        anoCombo.setForeground(new Color(255, 0, 0));
        anoCombo.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                onAnoSelecionado(evt);
            }
        });

        rotulo.setFont(new Font("Dialog", 0, 11));
        rotulo.setText("Selecione um ano:"); // NOI18N

        GroupLayout layout = new GroupLayout(painelFiltro);
        painelFiltro.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(rotulo).addPreferredGap(LayoutStyle.RELATED).add(anoCombo,
                GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE).add(299, 299, 299)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.BASELINE).add(rotulo).add(
                anoCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addContainerGap(-1, Short.MAX_VALUE)));

        add(painelFiltro, BorderLayout.NORTH);


}

    private void onAnoSelecionado(ActionEvent evt){
    }

      /**
       * Bar renderer that picks the paint from the column index alone and ignores the row.
       */
      class PaletteBarRenderer extends BarRenderer
      {
          private Paint[] cores;

          public PaletteBarRenderer( Paint[] cores )
          {
              this.cores = cores;
          }

          public Paint getItemPaint( int linha, int coluna )
          {
              // Cycles through the palette: with 8 colours, column 9 gets index 9 % 8 = 1, which
              // is blue. Blue sits at both index 1 and index 7, so columns 1, 7 and 9 are all
              // blue. The palette must not be empty, since an empty array makes the modulo throw
              // ArithmeticException.
              return cores[ coluna % cores.length ];
          }
      }

}
