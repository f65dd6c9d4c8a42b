/*
 * Collects filter choices for a listing of open liquidations by funding resource (recurso), turns
 * them into one SQL string, and hands it to RptLiquidacaoRecurso to print or preview. The
 * four-argument constructor builds the widgets, stores the Acesso, shows the caller's title in the
 * header and fills the recurso combo from the database. The Imprimir and Visualizar buttons and
 * the F6 and F7 handlers all go through gerarRelatorio, with preview false or true. The Cancelar
 * button and F5 go through fechar. The inactive-recurso checkbox reloads the combo through
 * carregarRecursos, which reads the same Acesso that gerarRelatorio later passes to the report.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptLiquidacaoRecurso;

/**
 * The eventoF5, eventoF6 and eventoF7 methods below are the dialog's function-key hooks from
 * HotkeyDialog; each one routes to the same handlers as the buttons.
 */
public class PrintLiquidacaoDialog2 extends HotkeyDialog {

  /**
   * Each group keeps its radio buttons mutually exclusive: one group is for the recurso scope, the
   * other for the processed or unprocessed filter.
   */
  private ButtonGroup recursoGroup;
  private ButtonGroup liquidacaoGroup;
  private JButton btnCancelar;
  private JButton btnImprimir;
  private JButton btnVisualizar;
  private JCheckBox chkInativos;
  private JCheckBox chkAgrupado;
  private JCheckBox chkFicha;
  private JCheckBox chkPagosAte;
  private JLabel lblA;
  private JLabel lblSubtitulo;
  private JLabel lblIcone;
  private JPanel painelNorte;
  private JPanel painelSul;
  private JPanel painelBotoes;
  private JSeparator separadorTopo;
  private JSeparator separadorRodape;
  private JSeparator separadorMeio;
  private JSeparator separadorBotoes;
  private JLabel lblTitulo;
  private JPanel painelCentro;
  private JRadioButton rbRecursoSelecionado;
  private JRadioButton rbTodosRecursos;
  private JRadioButton rbNaoProcessadas;
  private JRadioButton rbProcessadas;
  private JRadioButton rbTodas;
  private EddyFormattedTextField txtDataAte;
  private EddyNumericField txtFichaInicio;
  private EddyNumericField txtFichaFim;
  @SuppressWarnings("rawtypes")
  private JComboBox cmbRecurso;
  /**
   * These action instances are only wired to keys inside registrarAtalhos.
   */
  private PrintLiquidacaoDialog2.NoOpF3Action acaoF3 = new NoOpF3Action();
  private PrintLiquidacaoDialog2.NoOpF4Action acaoF4 = new NoOpF4Action();
  private PrintLiquidacaoDialog2.FecharAction acaoF5 = new FecharAction();
  private PrintLiquidacaoDialog2.ImprimirAction acaoF6 = new ImprimirAction();
  private PrintLiquidacaoDialog2.NoOpF12Action acaoF12 = new NoOpF12Action();
  private PrintLiquidacaoDialog2.FocusNextAction acaoEnter = new FocusNextAction();
  
  /**
   * A tipo of "EMO" lists the current exercise's budget liquidations; any other value lists
   * earlier exercises (restos a pagar), which changes both the TIPO_DESPESA set and the year
   * comparison.
   */
  private String tipo;
  private String titulo;
  /**
   * Holds the constructor's title for the header label; gerarRelatorio replaces it before passing
   * it to the report.
   */
  private String tituloRelatorio;
  private boolean bloqueado = false;
  private Acesso acesso;
  private int posicao = 0;
  
  /**
   * Builds three regions: a north header, a center form with the filters and a south button bar.
   * It must run before carregarRecursos, because that method reads chkInativos and fills
   * cmbRecurso, and both are created here.
   */
  private void initComponents() {
    this.recursoGroup = new ButtonGroup();
    this.liquidacaoGroup = new ButtonGroup();
    this.painelNorte = new JPanel();
    this.lblTitulo = new JLabel();
    this.lblSubtitulo = new JLabel();
    this.lblIcone = new JLabel();
    this.painelSul = new JPanel();
    this.painelBotoes = new JPanel();
    this.btnCancelar = new JButton();
    this.btnImprimir = new JButton();
    this.separadorRodape = new JSeparator();
    this.btnVisualizar = new JButton();
    this.painelCentro = new JPanel();
    this.separadorTopo = new JSeparator();
    this.chkPagosAte = new JCheckBox();
    this.chkFicha = new JCheckBox();
    this.txtFichaInicio = new EddyNumericField();
    this.txtFichaFim = new EddyNumericField();
    this.lblA = new JLabel();
    this.txtDataAte = new EddyFormattedTextField();
    this.rbTodosRecursos = new JRadioButton();
    this.rbRecursoSelecionado = new JRadioButton();
    this.separadorMeio = new JSeparator();
    this.cmbRecurso = new JComboBox();
    this.rbTodas = new JRadioButton();
    this.rbProcessadas = new JRadioButton();
    this.rbNaoProcessadas = new JRadioButton();
    this.separadorBotoes = new JSeparator();
    this.chkAgrupado = new JCheckBox();
    this.chkInativos = new JCheckBox();

    // 2 is DISPOSE_ON_CLOSE, so closing from the window frame disposes the dialog just as fechar
    // does.
    setDefaultCloseOperation(2);
    setTitle("Imprimir");
    
    this.painelNorte.setBackground(new Color(237, 237, 237));
    this.painelNorte.setPreferredSize(new Dimension(100, 65));
    
    // In the Font constructor, style 1 is bold and 0 is plain; the same codes are used for every
    // font below.
    this.lblTitulo.setFont(new Font("Dialog", 1, 14));
    this.lblTitulo.setText("IMPRIMIR LIQUIDAÇÕES EM ABERTO");
    
    this.lblSubtitulo.setFont(new Font("Dialog", 0, 12));
    this.lblSubtitulo.setText("Selecione as opções para a impressão");
    
    // The icon is loaded from the classpath, so the image has to be packaged at this path for the
    // dialog to build.
    this.lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

    GroupLayout northLayout = new GroupLayout(this.painelNorte);
    this.painelNorte.setLayout(northLayout);
    // The related gap can stretch up to 32767 (Short.MAX_VALUE), so the extra width goes into the
    // gap and pushes the icon to the right edge while the two labels stay left.
    northLayout.setHorizontalGroup(
    		northLayout.createParallelGroup(GroupLayout.LEADING)
    		.add(northLayout.createSequentialGroup()
    				.addContainerGap()
    				.add(northLayout.createParallelGroup(GroupLayout.LEADING)
    						.add(this.lblTitulo)
    						.add(this.lblSubtitulo))
    						.addPreferredGap(LayoutStyle.RELATED, 147, 32767)
    						.add(this.lblIcone)
    						.addContainerGap()));
    // The icon is added with alignment 2 (TRAILING), default sizes (-1) and a maximum of 32767, so
    // it can fill the header's height next to the stacked title and subtitle.
    northLayout.setVerticalGroup(
    		northLayout.createParallelGroup(GroupLayout.LEADING)
    		.add(northLayout.createSequentialGroup()
    				.addContainerGap()
    				.add(northLayout.createParallelGroup(GroupLayout.LEADING)
    						.add(northLayout.createSequentialGroup()
    								.add(this.lblTitulo)
    								.addPreferredGap(LayoutStyle.RELATED)
    								.add(this.lblSubtitulo))
    								.add(2, this.lblIcone, -1, -1, 32767))
    								.addContainerGap()));
    getContentPane().add(this.painelNorte, "North");

    // The south panel uses a BorderLayout so the button panel added to its center fills it.
    this.painelSul.setPreferredSize(new Dimension(100, 50));
    this.painelSul.setLayout(new BorderLayout());

    this.painelBotoes.setBackground(new Color(237, 237, 237));
    this.painelBotoes.setOpaque(false);

    this.btnCancelar.setBackground(new Color(250, 250, 250));
    this.btnCancelar.setFont(new Font("Dialog", 0, 11));
    this.btnCancelar.setMnemonic('C');
    this.btnCancelar.setText("F5 - Cancelar");
    
    // Each button listener only forwards to a private handler, so the click and the function key
    // share one code path.
    this.btnCancelar.addActionListener(new ActionListener() {

    	@Override
    	public void actionPerformed(ActionEvent event) {
        
    		onCancelarClick(event);
      }
    	});

    this.btnImprimir.setBackground(new Color(250, 250, 250));
    this.btnImprimir.setFont(new Font("Dialog", 0, 11));
    this.btnImprimir.setMnemonic('O');
    this.btnImprimir.setText("F6 - Imprimir");
    this.btnImprimir.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent event) {
        
    	  onImprimirClick(event);
      }
    });

    this.separadorRodape.setBackground(new Color(238, 238, 238));
    this.separadorRodape.setForeground(new Color(183, 206, 228));

    this.btnVisualizar.setBackground(new Color(250, 250, 250));
    this.btnVisualizar.setFont(new Font("Dialog", 0, 11));
    this.btnVisualizar.setMnemonic('O');
    this.btnVisualizar.setText("F7 - Visualizar");
    this.btnVisualizar.addActionListener(new ActionListener() {
     
    	@Override
      public void actionPerformed(ActionEvent event) {
    		
    		onVisualizarClick(event);
      }
    });

    GroupLayout buttonLayout = new GroupLayout(this.painelBotoes);
    this.painelBotoes.setLayout(buttonLayout);
    // The leading container gap is at least 137 and can grow, which keeps the three buttons
    // right-aligned; the footer separator spans the full width, at 490 or more.
    buttonLayout.setHorizontalGroup(
    		buttonLayout.createParallelGroup(GroupLayout.LEADING)
    		.add(2, buttonLayout.createSequentialGroup()
    				.addContainerGap(137, 32767)
    				.add(this.btnImprimir)
    				.addPreferredGap(LayoutStyle.RELATED)
    				.add(this.btnVisualizar)
    				.addPreferredGap(LayoutStyle.RELATED)
    				.add(this.btnCancelar)
    				.addContainerGap())
    				.add(this.separadorRodape, -1, 490, 32767));
    // The separator is held at a fixed height of 10 (preferred size -2) above the buttons.
    // Visualizar and Cancelar are fixed at 25 high, and Imprimir may stretch.
    buttonLayout.setVerticalGroup(
    		buttonLayout.createParallelGroup(GroupLayout.LEADING)
    		.add(2, buttonLayout.createSequentialGroup()
    				.add(this.separadorRodape, -2, 10, -2)
    				.addPreferredGap(LayoutStyle.RELATED)
    				.add(buttonLayout.createParallelGroup(GroupLayout.BASELINE)
    						.add(this.btnVisualizar, -2, 25, -2)
    						.add(this.btnCancelar, -2, 25, -2)
    						.add(this.btnImprimir, -1, -1, 32767))
    						.addContainerGap())
    						);
    this.painelSul.add(this.painelBotoes, java.awt.BorderLayout.CENTER);

    getContentPane().add(this.painelSul, BorderLayout.SOUTH);

    this.painelCentro.setBackground(new Color(255, 255, 255));

    this.separadorTopo.setBackground(new Color(239, 243, 231));
    this.separadorTopo.setForeground(new Color(183, 206, 228));

    this.chkPagosAte.setBackground(new Color(255, 255, 255));
    this.chkPagosAte.setFont(new Font("Dialog", 0, 11));
    this.chkPagosAte.setText("Pagos até a data:");
    this.chkPagosAte.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.chkFicha.setBackground(new Color(255, 255, 255));
    this.chkFicha.setFont(new Font("Dialog", 0, 11));
    this.chkFicha.setText("Ficha Depesa Nº:");
    this.chkFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.txtFichaInicio.setForeground(new Color(0, 0, 255));
    // The ficha fields accept whole numbers only. Their raw text is what gerarRelatorio puts into
    // the BETWEEN clause and the subtitle.
    this.txtFichaInicio.setDecimalFormat("");
    this.txtFichaInicio.setFont(new Font("Dialog", 1, 11));
    this.txtFichaInicio.setIntegerOnly(true);
    this.txtFichaInicio.setName("");

    this.txtFichaFim.setForeground(new Color(0, 0, 255));
    this.txtFichaFim.setDecimalFormat("");
    this.txtFichaFim.setFont(new Font("Dialog", 1, 11));
    this.txtFichaFim.setIntegerOnly(true);
    this.txtFichaFim.setName("");

    this.lblA.setFont(new Font("Dialog", 0, 11));
    this.lblA.setText("à");

    this.txtDataAte.setForeground(new Color(0, 0, 255));
    this.txtDataAte.setFont(new Font("Dialog", 1, 11));
    // The mask gives day/month/year text, which gerarRelatorio converts with Util.brToJavaDate for
    // both the SQL filter and the dataAte report argument.
    this.txtDataAte.setMask("##/##/####");
    this.txtDataAte.setName("");

    this.rbTodosRecursos.setBackground(new Color(255, 255, 255));
    this.recursoGroup.add(this.rbTodosRecursos);
    this.rbTodosRecursos.setFont(new Font("Dialog", 0, 11));
    // Starting on "all recursos" means that, by default, no recurso condition is added and an
    // empty combo does not block the report.
    this.rbTodosRecursos.setSelected(true);
    this.rbTodosRecursos.setText("Todos os recursos");
    this.rbTodosRecursos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.rbRecursoSelecionado.setBackground(new Color(255, 255, 255));
    this.recursoGroup.add(this.rbRecursoSelecionado);
    this.rbRecursoSelecionado.setFont(new Font("Dialog", 0, 11));
    this.rbRecursoSelecionado.setText("Somente o recurso selecionado");
    this.rbRecursoSelecionado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.cmbRecurso.setBackground(new Color(250, 250, 250));
    this.cmbRecurso.setFont(new Font("Dialog", 0, 11));

    this.rbTodas.setBackground(Color.white);
    this.liquidacaoGroup.add(this.rbTodas);
    this.rbTodas.setFont(new Font("Dialog", 0, 11));
    // With "Todas" selected by default, no PC.ID_PLANO condition is added.
    this.rbTodas.setSelected(true);
    this.rbTodas.setText("Todas a liquidações");
    
    this.rbProcessadas.setBackground(Color.white);
    this.liquidacaoGroup.add(this.rbProcessadas);
    this.rbProcessadas.setFont(new Font("Dialog", 0, 11));
    this.rbProcessadas.setText("Liquidações processadas");

    this.rbNaoProcessadas.setBackground(Color.white);
    this.liquidacaoGroup.add(this.rbNaoProcessadas);
    this.rbNaoProcessadas.setFont(new Font("Dialog", 0, 11));
    this.rbNaoProcessadas.setText("Liquidações não processadas - liquidadas");

    this.chkAgrupado.setBackground(new Color(255, 255, 255));
    this.chkAgrupado.setFont(new Font("Dialog", 1, 11));
    // Checked by default, so unless the user clears it the report gets agrupado = 1 and rows
    // ordered by recurso first.
    this.chkAgrupado.setSelected(true);
    this.chkAgrupado.setText("Agrupado por Recurso");

    this.chkInativos.setBackground(new Color(255, 255, 255));
    this.chkInativos.setFont(new Font("Dialog", 0, 11));
    this.chkInativos.setText("Mostrar recursos inativos");
    // Toggling the checkbox requeries the recurso list so the combo matches the new state.
    this.chkInativos.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
    	  onMostrarInativosChange(event);
      }
    });

    GroupLayout centerLayout = new GroupLayout(this.painelCentro);
    this.painelCentro.setLayout(centerLayout);
    // Horizontally, the three separators span the full width. The recurso block, the date row and
    // the ficha row are stacked with the radio options, and chkAgrupado sits 52 pixels to the
    // right of the first two radios.
    centerLayout.setHorizontalGroup(
    		centerLayout.createParallelGroup(GroupLayout.LEADING)
    		.add(2, this.separadorTopo, -1, 490, 32767)
    		.add(this.separadorMeio, -1, 490, 32767)
    		.add(this.separadorBotoes, -1, 490, 32767)
    		.add(centerLayout.createSequentialGroup()
    				.add(centerLayout.createParallelGroup(GroupLayout.LEADING)
    						.add(centerLayout.createSequentialGroup()
    								.add(centerLayout.createParallelGroup(GroupLayout.LEADING)
    										.add(centerLayout.createSequentialGroup()
    												.addContainerGap()
    												.add(this.rbTodosRecursos))
    												.add(centerLayout.createSequentialGroup()
    														.add(10, 10, 10)
    														.add(this.chkPagosAte)
    														.addPreferredGap(LayoutStyle.RELATED)
    														.add(this.txtDataAte, -2, 105, -2))
    														.add(centerLayout.createSequentialGroup()
    																.addContainerGap()
    																.add(centerLayout.createParallelGroup(GroupLayout.LEADING, false)
    																		.add(centerLayout.createSequentialGroup()
    																				.add(17, 17, 17)
    																				.add(this.cmbRecurso, -2, 427, -2))
    																				.add(centerLayout.createSequentialGroup()
    																						.add(this.rbRecursoSelecionado)
    																						.addPreferredGap(LayoutStyle.RELATED, -1, 32767)
    																						.add(this.chkInativos))))).add(0, 26, 32767))
    																						.add(centerLayout.createSequentialGroup()
    																								.addContainerGap()
    																								.add(centerLayout.createParallelGroup(GroupLayout.LEADING)
    																										.add(centerLayout.createSequentialGroup()
    																												.add(this.chkFicha)
    																												.addPreferredGap(LayoutStyle.RELATED)
    																												.add(this.txtFichaInicio, -2, 50, -2)
    																												.addPreferredGap(LayoutStyle.RELATED)
    																												.add(this.lblA)
    																												.addPreferredGap(LayoutStyle.RELATED)
    																												.add(this.txtFichaFim, -2, 50, -2)
    																												.add(0, 219, 32767))
    																												.add(centerLayout.createSequentialGroup()
    																														.add(centerLayout.createParallelGroup(GroupLayout.TRAILING, false)
    																																.add(1, this.rbTodas, -1, -1, 32767)
    																																.add(1, this.rbProcessadas, -1, -1, 32767))
    																																.add(52, 52, 52)
    																																.add(this.chkAgrupado, -1, 248, 32767))
    																																.add(this.rbNaoProcessadas, -2, 399, -2))))
    																																.addContainerGap())
    																																);
    // Top to bottom the order is: separator, recurso radios with the inactive checkbox, combo,
    // separator, date row, ficha row, separator, then the three liquidation radios with
    // chkAgrupado beside the first.
    centerLayout.setVerticalGroup(
    		centerLayout.createParallelGroup(GroupLayout.LEADING)
    		.add(centerLayout.createSequentialGroup()
    				.add(this.separadorTopo, -2, -1, -2)
    				.addPreferredGap(LayoutStyle.RELATED)
    				.add(this.rbTodosRecursos)
    				.addPreferredGap(LayoutStyle.RELATED)
    				.add(centerLayout.createParallelGroup(GroupLayout.BASELINE)
    						.add(this.rbRecursoSelecionado)
    						.add(this.chkInativos))
    						.addPreferredGap(LayoutStyle.RELATED)
    						.add(this.cmbRecurso, -2, 21, -2)
    						.addPreferredGap(LayoutStyle.RELATED)
    						.add(this.separadorMeio, -2, 2, -2)
    						.addPreferredGap(LayoutStyle.RELATED)
    						.add(centerLayout.createParallelGroup(GroupLayout.BASELINE)
    								.add(this.chkPagosAte)
    								.add(this.txtDataAte, -2, 21, -2))
    								.addPreferredGap(LayoutStyle.RELATED)
    								.add(centerLayout.createParallelGroup(GroupLayout.BASELINE)
    										.add(this.chkFicha)
    										.add(this.txtFichaInicio, -2, 21, -2)
    										.add(this.lblA)
    										.add(this.txtFichaFim, -2, 21, -2))
    										.add(13, 13, 13)
    										.add(this.separadorBotoes, -2, -1, -2)
    										.add(8, 8, 8)
    										.add(centerLayout.createParallelGroup(GroupLayout.BASELINE)
    												.add(this.rbTodas, -2, 15, -2)
    												.add(this.chkAgrupado, -2, 14, -2))
    												.addPreferredGap(LayoutStyle.UNRELATED)
    												.add(this.rbProcessadas, -2, 15, -2)
    												.addPreferredGap(LayoutStyle.UNRELATED)
    												.add(this.rbNaoProcessadas, -2, 15, -2)
    												.add(58, 58, 58)));
    getContentPane().add(this.painelCentro, "Center");

    // pack sets the dialog size from the preferred sizes above; the constructor calls centralizar
    // only after this has run.
    pack();
  }
  
  /**
   * Visualizar asks for a preview (true); Imprimir below asks for printing (false).
   */
  private void onVisualizarClick(ActionEvent event) {
	    gerarRelatorio(Boolean.valueOf(true));
	  }

  private void onCancelarClick(ActionEvent event) {
    fechar();
  }

  private void onImprimirClick(ActionEvent event) {
    gerarRelatorio(Boolean.valueOf(false));
  }

  /**
   * Rebuilding the list adds the first row to an empty model, and DefaultComboBoxModel then
   * selects it. So after a toggle the first recurso is selected, unlike after construction.
   */
  private void onMostrarInativosChange(ActionEvent event) {
	  carregarRecursos();
  }

  /**
   * F5 closes, F6 prints and F7 previews, matching the three buttons.
   */
  protected void eventoF5() {
    fechar();
  }

  protected void eventoF6() {
    gerarRelatorio(Boolean.valueOf(false));
  }

  @Override
  protected void eventoF7() {
	  gerarRelatorio(Boolean.valueOf(true));
  }

  /**
   * Input map condition 2 is WHEN_IN_FOCUSED_WINDOW, so the keys work from any focused child. Key
   * codes 114 to 117 are F3 to F6, 123 is F12 and 10 is Enter.
   */
  private void registrarAtalhos() {
    painelCentro.getInputMap(2).put(KeyStroke.getKeyStroke(114, 0), "F3");
    painelCentro.getActionMap().put("F3", this.acaoF3);

    painelCentro.getInputMap(2).put(KeyStroke.getKeyStroke(115, 0), "F4");
    painelCentro.getActionMap().put("F4", this.acaoF4);

    painelCentro.getInputMap(2).put(KeyStroke.getKeyStroke(116, 0), "F5");
    painelCentro.getActionMap().put("F5", this.acaoF5);

    painelCentro.getInputMap(2).put(KeyStroke.getKeyStroke(117, 0), "F6");
    painelCentro.getActionMap().put("F6", this.acaoF6);

    painelCentro.getInputMap(2).put(KeyStroke.getKeyStroke(123, 0), "F12");
    painelCentro.getActionMap().put("F12", this.acaoF12);

    painelCentro.getInputMap(2).put(KeyStroke.getKeyStroke(10, 0), "ENTER");
    painelCentro.getActionMap().put("ENTER", this.acaoEnter);
  }
  
  @SuppressWarnings("unchecked")
  private void carregarRecursos() {
    String filtroInativos = "";
    
    if (chkInativos.isSelected()) {
      // When checked, only rows with IS_ATIVO = 'N' are listed. The trailing AND joins onto "
      // NIVEL > 0"; unchecked, the WHERE holds only the NIVEL condition.
      filtroInativos = "IS_ATIVO = 'N' AND\n";
    }
    
    String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE " + filtroInativos +" NIVEL > 0 ORDER BY ID_RECURSO";
    Vector matrizPura = acesso.getMatrizPura(sql);
    // Emptying the combo first keeps repeated toggles from adding duplicate rows.
    this.cmbRecurso.removeAllItems();
    
    for (int idx = 0; idx < matrizPura.size(); idx++) {
      Object[] linha = (Object[])(Object[])matrizPura.get(idx);
      this.cmbRecurso.addItem(new CampoValor(Util.mascarar("##.###.####", Util.extrairStr(linha[0])) + " - " + Util.extrairStr(linha[1]), Util.extrairStr(linha[0])));
      
    }
  }

  /**
   * Only sets the parent and modality; it builds no widgets, so the fields stay null unless
   * initComponents runs afterwards, as the other constructor does.
   */
  public PrintLiquidacaoDialog2(Frame parent, boolean modal) {
    super(parent, modal);
  }

  /**
   * Chains to the base constructor with no parent and modal true. The titulo argument goes to the
   * header label and _tipo decides which exercise and expense types are reported.
   */
  public PrintLiquidacaoDialog2(Acesso _acesso, String titulo, String _tipo, String _filtro) {
    this(null, true);
    
    initComponents();
    centralizar();
    
    this.acesso = _acesso;
    this.tipo = _tipo;
    this.titulo = _filtro;
    this.tituloRelatorio = titulo;
    
    lblTitulo.setText(tituloRelatorio);
    
    carregarRecursos();
    
    // Clears the first-row selection that addItem makes, so "Somente o recurso selecionado" with
    // no explicit pick makes gerarRelatorio return without a report.
    cmbRecurso.setSelectedIndex(-1);
    
  }

  /**
   * Disposes the dialog; it runs on cancel, F5 and after every report that is produced.
   */
  private void fechar() {
    dispose();
  }

  @SuppressWarnings("unused")
private void gerarRelatorio(Boolean visualizar) {
	    String filtro = "WHERE L.ANULACAO = 'N' AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n";
	    String filtroSituacao = "";
	    String filtroTipo = "";
	    String subtitulo = "";
	    String joinPlano = "";
	    
	    // For an exercise of 2012 the plan account is joined on L.ID_APLICACAO; from 2013 on it is
	    // joined on L.ID_APLICACAO13. The PC alias is needed by the processed and unprocessed
	    // filters further down.
	    if (AccountingDialogs.exercicio < 2013) {
	    	joinPlano = "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n";
	    	
	    } else {
	    	joinPlano = "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO13\n";
	    	
	    }
	    
	    // sqlBase ends with the newline that closes joinPlano, so the WHERE in filtro starts on
	    // its own line.
	    String sqlBase = "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, L.ID_LIQUIDACAO, L.ID_REGEMPENHO, L.VALOR, E.ID_EXERCICIO, L.VENCIMENTO\n"
	    		+ "FROM CONTABIL_LIQUIDACAO L\n"
	    		+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
	    		+ "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
	    		+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
	    		+ "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
	    		+ "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" + joinPlano;
	    String clausula;
	    
	    // With tipo "EMO", only the current exercise (exercicio) is listed; any other tipo lists
	    // earlier exercises (< exercicio). Both branches overwrite tituloRelatorio, so the title given
	    // to the constructor only reaches the header label, not the report.
	    if (tipo.equals("EMO")) {
	    	clausula = "AND E.TIPO_DESPESA IN ('EMO', 'SEO', 'EOA', 'SOA') AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n";
	    	tituloRelatorio = "LISTAGEM GERAL DE LIQUIDAÇÕES ORÇAMENTARIAS - POR FONTE DE RECURSO EM ABERTO";
	    	
	    } else {
	    	clausula = "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') AND E.ID_EXERCICIO < " + AccountingDialogs.exercicio + "\n";
	    	tituloRelatorio = "LISTAGEM GERAL DE LIQUIDAÇÕES DE RESTOS A PAGAR - POR FONTE DE RECURSO EM ABERTO";
	    	
	    }
	    
	    // A liquidation matches the chosen recurso when either the ficha's aplicação or the
	    // empenho's own ID_RECURSO equals the CampoValor id; both comparisons use the same quoted
	    // value.
	    if (recursoGroup.isSelected(this.rbRecursoSelecionado.getModel())) {
	    	if (cmbRecurso.getSelectedIndex() == -1) {
	    		return;
	    	}
		    clausula += "AND (FH.ID_APLICACAO = " + Util.quotarStr(((CampoValor)cmbRecurso.getSelectedItem()).getId()) + "\n" + "OR E.ID_RECURSO = " + Util.quotarStr(((CampoValor)cmbRecurso.getSelectedItem()).getId()) + ")" + "\n";
		    
	    	// With a single recurso the title drops the word "GERAL" but keeps the budget or
	    	// restos wording from tipo.
	    	if (tipo.equals("EMO")) {
		    	tituloRelatorio = "LISTAGEM DE LIQUIDAÇÕES ORÇAMENTARIAS - POR FONTE DE RECURSO EM ABERTO";
	    	} else {
		    	tituloRelatorio = "LISTAGEM DE LIQUIDAÇÕES DE RESTOS A PAGAR - POR FONTE DE RECURSO EM ABERTO";
	    	}
	    	
	    } 
	    
	    // The date condition is inclusive (<=), and the subtitle reuses the field's text exactly
	    // as typed. A later ficha filter appends to this subtitle.
	    if (chkPagosAte.isSelected()) {
				clausula += "AND L.DATA <= " + Util.quotarStr(Util.brToJavaDate(txtDataAte.getText())) + "\n";
				subtitulo = "MOVIMENTO ATÉ " + txtDataAte.getText();
	    }
	    
	    if (chkFicha.isSelected()) {
		    try {
		    	// A start greater than the end ends the method with no report; equal values select
		    	// a single ficha. For 10 and 25 the clause is "AND E.ID_FICHA BETWEEN 10 AND 25".
		    	// The subtitle gains " FICHA 10 A 25", after the date part when that box is
		    	// checked. On ParseException no report is produced either.
		    	if (txtFichaInicio.getDoubleValue() > txtFichaFim.getDoubleValue()) {
		    		return;
		    	}
		    	clausula += "AND E.ID_FICHA BETWEEN " + txtFichaInicio.getText() + " AND " + txtFichaFim.getText() + "\n";
		    	subtitulo = subtitulo + " FICHA " + txtFichaInicio.getText() + " A " + txtFichaFim.getText();
		    } catch (ParseException ex) {
		    	ex.printStackTrace();
		    	return;
		    }
	    }
	    
	    // "Processadas" keeps one plan account and "não processadas" keeps two; "Todas" adds
	    // nothing. The leading space keeps the fragment separate from the previous clause.
	    if (rbProcessadas.isSelected()) {
	    	clausula += " AND PC.ID_PLANO = '212160201' ";
	    } else if (rbNaoProcessadas.isSelected()) {
	    	clausula += " AND PC.ID_PLANO IN ('212160202', '212160203') ";
	    }
	    
	    // Grouping sends 1 to the report and sorts by R.ID_RECURSO before L.DATA, so rows of the
	    // same recurso come out together; otherwise the flag is 0 and rows are ordered by date
	    // only.
	    int agrupado = 0;
	    String ordem = "ORDER BY L.DATA";
	    
	    if (chkAgrupado.isSelected()) {
	    	agrupado = 1;
	    	ordem = "ORDER BY R.ID_RECURSO, L.DATA";
	    }
	    
	    // Writes the complete SQL to standard output before the report runs.
	    System.out.println(sqlBase + filtro + clausula + ordem);
	    
		// The date is converted from the field whether or not "Pagos até" is checked, and it is
		// passed to the report in both cases.
		String dataAte = Util.brToJavaDate(txtDataAte.getText());
		
	    // The report gets the Acesso, the preview flag, the full SQL, the final title and
	    // subtitle, tipo, the converted date and the grouping flag; the dialog closes right after
	    // exibirRelatorio.
	    new RptLiquidacaoRecurso(this, this.acesso, visualizar, sqlBase + filtro + clausula + ordem, tituloRelatorio, subtitulo, tipo, dataAte, agrupado).exibirRelatorio();
	    fechar();
	  }

  /**
   * Moves focus to the next component unless the focus owner's class is exactly JButton. The
   * exact-class comparison means subclasses of JButton still pass focus on.
   */
  private class FocusNextAction extends AbstractAction {
    
    @Override
    public void actionPerformed(ActionEvent ae) {
      Component foco = PrintLiquidacaoDialog2.this.getFocusOwner();
      
      if (foco.getClass() != JButton.class) {
        foco.transferFocus();
      }
    }
	
  }
  
  /**
   * An empty handler, so a key bound to it does nothing.
   */
  private class NoOpF12Action extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent ae) {
	}
	  
  }
  
  /**
   * Runs the same print path as F6 and the Imprimir button.
   */
  private class ImprimirAction extends AbstractAction {
	  
	@Override
	public void actionPerformed(ActionEvent ae) {
		PrintLiquidacaoDialog2.this.gerarRelatorio(Boolean.valueOf(false));
		
	}
	  
  }
  
  /**
   * Runs the same close path as F5 and the Cancelar button.
   */
  private class FecharAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent ae) {
		PrintLiquidacaoDialog2.this.fechar();
		
	}
	  
  }
  
  /**
   * An empty handler, so a key bound to it does nothing.
   */
  private class NoOpF4Action extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent ae) {
	}
	  
  }
  
  /**
   * An empty handler, so a key bound to it does nothing.
   */
  private class NoOpF3Action extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent ae) {
	}
	  
  }
}
