/*
 * Collects filters for a listing of empenhos grouped by licitação modality, builds them into one
 * SQL query and hands it to RptEmpenhoModalidade to print or preview. The four-argument
 * constructor builds the Swing form and then fills the modality combo from LICITACAO_MODALIDADE
 * through the shared Acesso. The buttons, the F5/F6 hooks and the Cancelar, Imprimir and
 * Visualizar actions all lead to either emitirRelatorio or fechar. emitirRelatorio checks each
 * selected filter and appends its SQL condition and a printable summary. It then runs the report
 * and disposes the dialog. If a check fails, it returns early and leaves the dialog open so the
 * user can correct the input.
 */
package contabil.R;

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

import relatorio.RptEmpenhoModalidade;

public class EmpenhoModalidadeDialog extends HotkeyDialog {
   /**
    * Holds radioTodos and radioSelecionada, so only one of them can be selected; emitirRelatorio
    * asks this group whether the single-modality option is on.
    */
   private ButtonGroup modalidadeGroup;
   private ButtonGroup periodoGroup;
   private JButton btnCancelar;
   private JButton btnImprimir;
   private JButton btnVisualizar;
   private ButtonGroup fichaGroup;
   private JCheckBox desconsiderarCheck;
   private JCheckBox despesaCheck;
   private JCheckBox fichaCheck;
   private JCheckBox periodoCheck;
   private JLabel lblAteFicha;
   private JLabel lblSubtitulo;
   private JLabel lblAtePeriodo;
   private JLabel lblAteDespesa;
   private JLabel lblIcone;
   private JPanel painelCabecalho;
   private JPanel painelRodape;
   private JPanel painelBotoes;
   private JSeparator separadorTopo;
   private JSeparator separadorRodape;
   private JSeparator separadorDespesa;
   private JLabel lblTitulo;
   private JPanel painelFiltros;
   private JRadioButton radioSelecionada;
   private JRadioButton radioTodos;
   private EddyFormattedTextField dataInicial;
   private EddyFormattedTextField dataFinal;
   private EddyNumericField despesaInicial;
   private EddyNumericField despesaFinal;
   private EddyNumericField fichaInicial;
   private EddyNumericField fichaFinal;
   private JComboBox comboModalidade;
   /**
    * These actions are bound to F3, F4, F5, F6, F12 and Enter on the filter panel by
    * registrarAtalhos; the F3, F4 and F12 actions do nothing when triggered.
    */
   private EmpenhoModalidadeDialog.NoOpF3Action acaoF3 = new EmpenhoModalidadeDialog.NoOpF3Action();
   private EmpenhoModalidadeDialog.NoOpF4Action acaoF4 = new EmpenhoModalidadeDialog.NoOpF4Action();
   private EmpenhoModalidadeDialog.CancelarAction acaoF5 = new EmpenhoModalidadeDialog.CancelarAction();
   private EmpenhoModalidadeDialog.ImprimirAction acaoF6 = new EmpenhoModalidadeDialog.ImprimirAction();
   private EmpenhoModalidadeDialog.NoOpAction acaoF12 = new EmpenhoModalidadeDialog.NoOpAction();
   private EmpenhoModalidadeDialog.FocusNextAction acaoEnter = new EmpenhoModalidadeDialog.FocusNextAction();
   /**
    * Compared with "EMO" in emitirRelatorio. That value selects orçamentário empenhos, and any
    * other value selects restos a pagar ('EMR'). It must not be null, because equals is called on
    * it.
    */
   private String tipo;
   private String descricao;
   /**
    * The constructor shows this value in the header. emitirRelatorio overwrites it from tipo and
    * the modality choice before passing it to the report.
    */
   private String titulo;
   /**
    * Used for the modality lookup in carregarModalidades and passed on to the report, which runs
    * the built query.
    */
   private Acesso acesso;

   /**
    * Creates every component and lays it out, so it must run before any code that reads the
    * fields; the four-argument constructor calls it first for that reason.
    */
   private void inicializarComponentes() {
      this.fichaGroup = new ButtonGroup();
      this.periodoGroup = new ButtonGroup();
      this.modalidadeGroup = new ButtonGroup();
      this.painelCabecalho = new JPanel();
      this.lblTitulo = new JLabel();
      this.lblSubtitulo = new JLabel();
      this.lblIcone = new JLabel();
      this.painelRodape = new JPanel();
      this.painelBotoes = new JPanel();
      this.btnCancelar = new JButton();
      this.btnImprimir = new JButton();
      this.separadorRodape = new JSeparator();
      this.btnVisualizar = new JButton();
      this.painelFiltros = new JPanel();
      this.separadorTopo = new JSeparator();
      this.periodoCheck = new JCheckBox();
      this.fichaCheck = new JCheckBox();
      this.fichaInicial = new EddyNumericField();
      this.fichaFinal = new EddyNumericField();
      this.lblAteFicha = new JLabel();
      this.dataInicial = new EddyFormattedTextField();
      this.lblAtePeriodo = new JLabel();
      this.dataFinal = new EddyFormattedTextField();
      this.radioTodos = new JRadioButton();
      this.radioSelecionada = new JRadioButton();
      this.separadorDespesa = new JSeparator();
      this.comboModalidade = new JComboBox();
      this.despesaCheck = new JCheckBox();
      this.despesaInicial = new EddyNumericField();
      this.lblAteDespesa = new JLabel();
      this.despesaFinal = new EddyNumericField();
      this.desconsiderarCheck = new JCheckBox();
      // Value 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes it, the same
      // as fechar does.
      this.setDefaultCloseOperation(2);
      this.setTitle("Imprimir");
      this.painelCabecalho.setBackground(new Color(237, 237, 237));
      this.painelCabecalho.setPreferredSize(new Dimension(100, 65));
      this.lblTitulo.setFont(new Font("Dialog", 1, 14));
      this.lblTitulo.setText("IMPRIMIR");
      this.lblSubtitulo.setFont(new Font("Dialog", 0, 12));
      this.lblSubtitulo.setText("Selecione as opções para a impressão");
      // The icon is loaded from the classpath. If the image is absent, getResource returns null
      // and the header cannot be built.
      this.lblIcone.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_48.png")));
      GroupLayout painelCabecalhoLayout = new GroupLayout(this.painelCabecalho);
      this.painelCabecalho.setLayout(painelCabecalhoLayout);
      // GroupLayout arguments here use the library's constants: 1 is LEADING, 2 TRAILING and 3
      // BASELINE; 0 in addPreferredGap is RELATED; -1 is DEFAULT_SIZE, -2 PREFERRED_SIZE and 32767
      // lets a gap or component stretch.
      painelCabecalhoLayout.setHorizontalGroup(painelCabecalhoLayout.createParallelGroup(1).add(painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(painelCabecalhoLayout.createParallelGroup(1).add(this.lblTitulo).add(this.lblSubtitulo)).addPreferredGap(0, 89, 32767).add(this.lblIcone).addContainerGap()));
      painelCabecalhoLayout.setVerticalGroup(painelCabecalhoLayout.createParallelGroup(1).add(painelCabecalhoLayout.createSequentialGroup().addContainerGap().add(painelCabecalhoLayout.createParallelGroup(1).add(painelCabecalhoLayout.createSequentialGroup().add(this.lblTitulo).addPreferredGap(0).add(this.lblSubtitulo)).add(2, this.lblIcone, -1, -1, 32767)).addContainerGap()));
      this.getContentPane().add(this.painelCabecalho, "North");
      this.painelRodape.setPreferredSize(new Dimension(100, 50));
      this.painelRodape.setLayout(new BorderLayout());
      this.painelBotoes.setBackground(new Color(237, 237, 237));
      this.painelBotoes.setOpaque(false);
      this.btnCancelar.setFont(new Font("Dialog", 0, 11));
      this.btnCancelar.setMnemonic('C');
      this.btnCancelar.setText("F5 - Cancelar");
      this.btnCancelar.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            EmpenhoModalidadeDialog.this.onCancelar(evt);
         }
      });
      this.btnImprimir.setFont(new Font("Dialog", 0, 11));
      this.btnImprimir.setMnemonic('O');
      this.btnImprimir.setText("F6 - Imprimir");
      this.btnImprimir.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            EmpenhoModalidadeDialog.this.onImprimir(evt);
         }
      });
      this.separadorRodape.setBackground(new Color(238, 238, 238));
      this.separadorRodape.setForeground(new Color(183, 206, 228));
      this.btnVisualizar.setFont(new Font("Dialog", 0, 11));
      this.btnVisualizar.setMnemonic('O');
      this.btnVisualizar.setText("F7 - Visualizar");
      this.btnVisualizar.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            EmpenhoModalidadeDialog.this.onVisualizar(evt);
         }
      });
      GroupLayout painelBotoesLayout = new GroupLayout(this.painelBotoes);
      this.painelBotoes.setLayout(painelBotoesLayout);
      // Buttons sit right-aligned in Imprimir, Visualizar, Cancelar order, with a stretchable gap
      // (minimum 61) on their left and the separator spanning the full width above them.
      painelBotoesLayout.setHorizontalGroup(painelBotoesLayout.createParallelGroup(1).add(2, painelBotoesLayout.createSequentialGroup().addContainerGap(61, 32767).add(this.btnImprimir).addPreferredGap(0).add(this.btnVisualizar).addPreferredGap(0).add(this.btnCancelar).addContainerGap()).add(this.separadorRodape, -1, 374, 32767));
      painelBotoesLayout.setVerticalGroup(painelBotoesLayout.createParallelGroup(1).add(2, painelBotoesLayout.createSequentialGroup().add(this.separadorRodape, -2, 10, -2).addPreferredGap(0).add(painelBotoesLayout.createParallelGroup(3).add(this.btnVisualizar, -2, 25, -2).add(this.btnCancelar, -2, 25, -2).add(this.btnImprimir, -1, -1, 32767)).addContainerGap()));
      this.painelRodape.add(this.painelBotoes, "Center");
      this.getContentPane().add(this.painelRodape, "South");
      this.painelFiltros.setBackground(new Color(255, 255, 255));
      this.separadorTopo.setBackground(new Color(239, 243, 231));
      this.separadorTopo.setForeground(new Color(183, 206, 228));
      this.periodoCheck.setBackground(new Color(255, 255, 255));
      this.periodoCheck.setFont(new Font("Dialog", 0, 11));
      this.periodoCheck.setSelected(true);
      this.periodoCheck.setText("Período:");
      this.periodoCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      // The period box starts checked and disabled, so the user cannot clear it. Date validation
      // in emitirRelatorio therefore runs on every attempt, and the period condition is always
      // added to the query.
      this.periodoCheck.setEnabled(false);
      this.fichaCheck.setBackground(new Color(255, 255, 255));
      this.fichaCheck.setFont(new Font("Dialog", 0, 11));
      this.fichaCheck.setText("Ficha Nº:");
      this.fichaCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.fichaInicial.setForeground(new Color(0, 0, 255));
      // The ficha and despesa range fields are integer-only with an empty decimal format.
      // emitirRelatorio reads them through getDoubleValue and truncates them with inteiro.
      this.fichaInicial.setDecimalFormat("");
      this.fichaInicial.setFont(new Font("Dialog", 1, 11));
      this.fichaInicial.setIntegerOnly(true);
      this.fichaInicial.setName("");
      this.fichaFinal.setForeground(new Color(0, 0, 255));
      this.fichaFinal.setDecimalFormat("");
      this.fichaFinal.setFont(new Font("Dialog", 1, 11));
      this.fichaFinal.setIntegerOnly(true);
      this.fichaFinal.setName("");
      this.lblAteFicha.setFont(new Font("Dialog", 0, 11));
      this.lblAteFicha.setText("à");
      this.dataInicial.setForeground(new Color(0, 0, 255));
      this.dataInicial.setFont(new Font("Dialog", 1, 11));
      // The mask forces two digits, two digits and four digits separated by slashes.
      // emitirRelatorio validates that text with Util.isDate and converts it with brToJavaDate for
      // the SQL.
      this.dataInicial.setMask("##/##/####");
      this.dataInicial.setName("");
      this.lblAtePeriodo.setFont(new Font("Dialog", 0, 11));
      this.lblAtePeriodo.setText("à");
      this.dataFinal.setForeground(new Color(0, 0, 255));
      this.dataFinal.setFont(new Font("Dialog", 1, 11));
      this.dataFinal.setMask("##/##/####");
      this.dataFinal.setName("");
      this.radioTodos.setBackground(Color.white);
      this.modalidadeGroup.add(this.radioTodos);
      this.radioTodos.setFont(new Font("Dialog", 0, 11));
      // Selected by default, so unless the user picks the other radio no modality filter is added
      // beyond the E.ID_MODALIDADE > 0 base condition.
      this.radioTodos.setSelected(true);
      this.radioTodos.setText("Todos as modalidades");
      this.radioTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.radioSelecionada.setBackground(Color.white);
      this.modalidadeGroup.add(this.radioSelecionada);
      this.radioSelecionada.setFont(new Font("Dialog", 0, 11));
      this.radioSelecionada.setText("Somente a modalidade selecionada");
      this.radioSelecionada.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.comboModalidade.setFont(new Font("Dialog", 0, 11));
      this.despesaCheck.setBackground(new Color(255, 255, 255));
      this.despesaCheck.setFont(new Font("Dialog", 0, 11));
      this.despesaCheck.setText("Despesa:");
      this.despesaCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.despesaInicial.setForeground(new Color(0, 0, 255));
      this.despesaInicial.setDecimalFormat("");
      this.despesaInicial.setFont(new Font("Dialog", 1, 11));
      this.despesaInicial.setIntegerOnly(true);
      this.despesaInicial.setName("");
      this.lblAteDespesa.setFont(new Font("Dialog", 0, 11));
      this.lblAteDespesa.setText("à");
      this.despesaFinal.setForeground(new Color(0, 0, 255));
      this.despesaFinal.setDecimalFormat("");
      this.despesaFinal.setFont(new Font("Dialog", 1, 11));
      this.despesaFinal.setIntegerOnly(true);
      this.despesaFinal.setName("");
      this.desconsiderarCheck.setBackground(new Color(255, 255, 255));
      this.desconsiderarCheck.setFont(new Font("Dialog", 0, 11));
      this.desconsiderarCheck.setText("Desconsiderar não aplicavél/sem licitação");
      GroupLayout painelFiltrosLayout = new GroupLayout(this.painelFiltros);
      this.painelFiltros.setLayout(painelFiltrosLayout);
      // Start fields, "à" labels and end fields form aligned columns beside the three checkboxes.
      // The modality combo is indented 17 pixels under its radio, and the desconsiderar box shares
      // the row with radioTodos.
      painelFiltrosLayout.setHorizontalGroup(painelFiltrosLayout.createParallelGroup(1).add(2, this.separadorTopo).add(this.separadorDespesa).add(painelFiltrosLayout.createSequentialGroup().addContainerGap().add(painelFiltrosLayout.createParallelGroup(1).add(painelFiltrosLayout.createSequentialGroup().add(painelFiltrosLayout.createParallelGroup(1).add(painelFiltrosLayout.createSequentialGroup().add(17, 17, 17).add(this.comboModalidade, 0, -1, 32767)).add(this.radioSelecionada)).addContainerGap(-1, 32767)).add(painelFiltrosLayout.createSequentialGroup().add(this.radioTodos).addPreferredGap(1).add(this.desconsiderarCheck, -1, -1, 32767).addContainerGap()).add(painelFiltrosLayout.createSequentialGroup().add(painelFiltrosLayout.createParallelGroup(1).add(this.despesaCheck, -2, 70, -2).add(this.fichaCheck, -2, 73, -2).add(this.periodoCheck)).addPreferredGap(0).add(painelFiltrosLayout.createParallelGroup(1, false).add(this.despesaInicial, 0, 1, 32767).add(this.fichaInicial, 0, 1, 32767).add(this.dataInicial, -2, 89, -2)).addPreferredGap(0).add(painelFiltrosLayout.createParallelGroup(1).add(this.lblAtePeriodo, -2, 6, -2).add(this.lblAteFicha).add(this.lblAteDespesa)).addPreferredGap(0).add(painelFiltrosLayout.createParallelGroup(1, false).add(this.despesaFinal, 0, 0, 32767).add(this.fichaFinal, 0, 1, 32767).add(this.dataFinal, -2, 88, -2)).addContainerGap(-1, 32767)))));
      painelFiltrosLayout.setVerticalGroup(painelFiltrosLayout.createParallelGroup(1).add(painelFiltrosLayout.createSequentialGroup().add(this.separadorTopo, -2, -1, -2).addPreferredGap(0).add(painelFiltrosLayout.createParallelGroup(3).add(this.radioTodos).add(this.desconsiderarCheck, -2, 23, -2)).addPreferredGap(0).add(this.radioSelecionada).addPreferredGap(0).add(this.comboModalidade, -2, 21, -2).addPreferredGap(0).add(painelFiltrosLayout.createParallelGroup(1).add(painelFiltrosLayout.createSequentialGroup().add(this.separadorDespesa, -2, -1, -2).add(painelFiltrosLayout.createParallelGroup(3).add(this.periodoCheck).add(this.dataInicial, -2, 21, -2)).addPreferredGap(0).add(painelFiltrosLayout.createParallelGroup(3).add(this.fichaCheck).add(this.fichaInicial, -2, 21, -2)).addPreferredGap(0).add(painelFiltrosLayout.createParallelGroup(3).add(this.despesaCheck).add(this.despesaInicial, -2, 21, -2))).add(painelFiltrosLayout.createSequentialGroup().add(painelFiltrosLayout.createParallelGroup(3).add(this.dataFinal, -2, 21, -2).add(this.lblAtePeriodo)).addPreferredGap(0).add(painelFiltrosLayout.createParallelGroup(3).add(this.lblAteFicha).add(this.fichaFinal, -2, 21, -2)).addPreferredGap(0).add(painelFiltrosLayout.createParallelGroup(1).add(this.lblAteDespesa).add(this.despesaFinal, -2, 21, -2)))).addContainerGap(33, 32767)));
      this.getContentPane().add(this.painelFiltros, "Center");
      this.pack();
   }

   private void onVisualizar(ActionEvent evt) {
      // Passes true so the report opens as a preview instead of printing.
      this.emitirRelatorio(true);
   }

   private void onCancelar(ActionEvent evt) {
      this.fechar();
   }

   private void onImprimir(ActionEvent evt) {
      // Passes false, the print path; this is the same call that eventoF6 and ImprimirAction make.
      this.emitirRelatorio(false);
   }

   protected void eventoF5() {
      // Closes the dialog, as the Cancelar button does.
      this.fechar();
   }

   protected void eventoF6() {
      // Prints directly, as the Imprimir button does.
      this.emitirRelatorio(false);
   }

   // Associa as teclas de atalho do painel de filtros às ações do diálogo
   private void registrarAtalhos() {
      // Input map 2 is WHEN_IN_FOCUSED_WINDOW, so these keys fire from any focused child of the
      // dialog. Codes 114 to 117 are F3 to F6, 123 is F12 and 10 is Enter.
      this.painelFiltros.getInputMap(2).put(KeyStroke.getKeyStroke(114, 0), "F3");
      this.painelFiltros.getActionMap().put("F3", this.acaoF3);
      this.painelFiltros.getInputMap(2).put(KeyStroke.getKeyStroke(115, 0), "F4");
      this.painelFiltros.getActionMap().put("F4", this.acaoF4);
      this.painelFiltros.getInputMap(2).put(KeyStroke.getKeyStroke(116, 0), "F5");
      this.painelFiltros.getActionMap().put("F5", this.acaoF5);
      this.painelFiltros.getInputMap(2).put(KeyStroke.getKeyStroke(117, 0), "F6");
      this.painelFiltros.getActionMap().put("F6", this.acaoF6);
      this.painelFiltros.getInputMap(2).put(KeyStroke.getKeyStroke(123, 0), "F12");
      this.painelFiltros.getActionMap().put("F12", this.acaoF12);
      this.painelFiltros.getInputMap(2).put(KeyStroke.getKeyStroke(10, 0), "ENTER");
      this.painelFiltros.getActionMap().put("ENTER", this.acaoEnter);
   }

   /**
    * Builds only the bare dialog, with no components, so a dialog made this way has null fields
    * until inicializarComponentes runs.
    */
   public EmpenhoModalidadeDialog(Frame parent, boolean modal) {
      super(parent, modal);
   }

   public EmpenhoModalidadeDialog(Acesso acesso, String titulo, String tipo, String descricao) {
      // The dialog has no parent frame and is modal. Components are built before the title is set
      // and the combo is filled, because both of those steps use fields created there.
      this((Frame)null, true);
      this.inicializarComponentes();
      this.acesso = acesso;
      this.tipo = tipo;
      this.descricao = descricao;
      this.titulo = titulo;
      this.lblTitulo.setText(titulo);
      this.carregarModalidades();
   }

   private void fechar() {
      this.dispose();
   }

   private String inteiro(double valor) {
      // The cast truncates toward zero and drops the fraction: 12.0 becomes "12" and 3.9 becomes
      // "3". This keeps the BETWEEN bounds as plain integers in the SQL.
      return String.valueOf((long)valor);
   }

   private void carregarModalidades() {
      // Rows come back ordered by ID_MODALIDADE, so combo entries appear in id order. Each row is
      // read as an Object array whose first element is the id and whose second is the name.
      Vector linhas = this.acesso.getMatrizPura("SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE ORDER BY ID_MODALIDADE");

      for(int i = 0; i < linhas.size(); ++i) {
         Object[] linha = (Object[])((Object[])linhas.get(i));
         // Each item shows "id - name" and carries the bare id text. emitirRelatorio reads that id
         // back with getId for the L.ID_MODALIDADE filter. Because a combo auto-selects the first
         // item added, nothing is selected only when the query returns no rows.
         this.comboModalidade.addItem(new CampoValor(Util.extrairStr(linha[0]) + " - " + Util.extrairStr(linha[1]), Util.extrairStr(linha[0])));
      }

   }

   private void emitirRelatorio(Boolean preview) {
      // CONTABIL_DESPESA is joined twice: as D through the ficha's ID_REGDESPESA, and as EL
      // through the empenho's ID_SUBELEMENTO. EL supplies the DESPESA column and the despesa
      // filter. All joins are inner, so an empenho without a matching ficha, subelement, modality
      // or supplier is left out.
      String comandoSelect = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.ID_FORNECEDOR||' '||F.NOME AS FORNECEDOR, \nEL.ID_DESPESA AS DESPESA, FH.ID_APLICACAO, \nE.ID_PROCESSO, E.VALOR, E.ID_REGEMPENHO, E.NUMERO, E.ID_CONTRATO, E.HISTORICO, \nL.NOME AS MODALIDADE\nFROM CONTABIL_EMPENHO E\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\nINNER JOIN CONTABIL_DESPESA EL ON EL.ID_REGDESPESA = E.ID_SUBELEMENTO\nINNER JOIN LICITACAO_MODALIDADE L ON L.ID_MODALIDADE = E.ID_MODALIDADE\nINNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
      // Limits results to the configured órgão, quoted as text, and the current exercício,
      // inserted unquoted. Only empenhos with a positive modality id are kept.
      String comandoWhere = "WHERE E.ID_MODALIDADE > 0 AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';
      String condicao = "";
      String condFicha = "";
      String strPeriodo = "";
      String despesas = "";
      // The report title is chosen here from tipo and may be replaced below when a single modality
      // is chosen. Any tipo other than "EMO" takes the restos a pagar branch.
      if (this.tipo.equals("EMO")) {
         condicao = "AND E.TIPO_DESPESA = 'EMO'\n";
         this.titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR MODALIDADE ";
      } else {
         condicao = "AND E.TIPO_DESPESA = 'EMR'\n";
         this.titulo = "LISTAGEM GERAL DE RESTOS A PAGAR - POR MODALIDADE";
      }

      // Only happens when radioSelecionada is on and the combo is empty. The alert is shown and
      // nothing else runs.
      if (this.radioSelecionada.isSelected() && this.comboModalidade.getSelectedIndex() == -1) {
         Util.mensagemAlerta("Selecione uma modalidade!");
      } else {
         if (this.modalidadeGroup.isSelected(this.radioSelecionada.getModel())) {
            if (this.comboModalidade.getSelectedIndex() == -1) {
               return;
            }

            // Adds the chosen modality's id as an unquoted number. For example, an item with id
            // "3" yields AND L.ID_MODALIDADE = 3.
            condicao = condicao + "AND L.ID_MODALIDADE = " + ((CampoValor)this.comboModalidade.getSelectedItem()).getId() + '\n';
            if (this.tipo.equals("EMO")) {
               this.titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR MODALIDADE";
            } else {
               this.titulo = "LISTAGEM DE EMPENHOS RESTOS A PAGAR - POR MODALIDADE";
            }
         }

         String dtIni;
         String dtFim;
         if (this.periodoCheck.isSelected()) {
            // Both dates must pass Util.isDate before the BETWEEN condition is built. Otherwise
            // the user is alerted and the dialog stays open.
            if (!Util.isDate(this.dataInicial.getText()) || !Util.isDate(this.dataFinal.getText())) {
               Util.mensagemAlerta("Digite uma data validada!");
               return;
            }

            condicao = condicao + "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(this.dataInicial.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(this.dataFinal.getText())) + '\n';
            dtIni = this.dataInicial.getText();
            dtFim = this.dataFinal.getText();
            // Starts the summary text sent to the report, for example "PERIODO <start> A <end>";
            // the ficha and despesa parts are appended after it.
            strPeriodo = "PERIODO " + dtIni + " A " + dtFim;
         }

         // exclui a modalidade "não aplicável/sem licitação"
         if (this.desconsiderarCheck.isSelected()) {
            // Adds this exclusion on top of any single-modality filter, so choosing modality 9 and
            // ticking this box yields no rows.
            condicao = condicao + "AND L.ID_MODALIDADE <> 9\n";
         }

         if (this.fichaCheck.isSelected()) {
            // Both ends are required. If either is blank, the user gets the "Digite a ficha" alert
            // and the method returns.
            if (!this.fichaInicial.getText().trim().isEmpty() && !this.fichaFinal.getText().trim().isEmpty()) {
               try {
                  // A start above the end returns with no message and the dialog stays open. Equal
                  // values are accepted, for example 7 and 7 selects only ficha 7.
                  if (this.fichaInicial.getDoubleValue() > this.fichaFinal.getDoubleValue()) {
                     return;
                  }

                  // Fields 5 and 10 produce AND E.ID_FICHA BETWEEN 5 AND 10, and " FICHA 5 A 10"
                  // is added to the summary text.
                  condicao = condicao + "AND E.ID_FICHA BETWEEN " + this.inteiro(this.fichaInicial.getDoubleValue()) + " AND " + this.inteiro(this.fichaFinal.getDoubleValue()) + '\n';
                  strPeriodo = strPeriodo + " FICHA " + this.fichaInicial.getText() + " A " + this.fichaFinal.getText();
               } catch (ParseException ex) {
                  // If a value cannot be parsed, only the stack trace is printed. This filter is
                  // skipped and the report still runs without it.
                  ex.printStackTrace();
               }
            } else {
               Util.mensagemAlerta("Digite a ficha");
               return;
            }
         }

         if (this.despesaCheck.isSelected()) {
            // Both ends are required, and a blank end triggers the "Digite uma despesa!" alert.
            // The two bounds are not compared with each other here, unlike the ficha range.
            if (!this.despesaInicial.getText().trim().isEmpty() && !this.despesaFinal.getText().trim().isEmpty()) {
               if (this.despesaInicial.getText().length() == 0 || this.despesaFinal.getText().length() == 0) {
                  return;
               }

               try {
                  // Filters on the subelement's ID_DESPESA from the EL join, not the ficha's
                  // despesa. As with the ficha range, a parse failure prints the stack trace and
                  // drops this condition.
                  condicao = condicao + "AND EL.ID_DESPESA BETWEEN " + this.inteiro(this.despesaInicial.getDoubleValue()) + " AND " + this.inteiro(this.despesaFinal.getDoubleValue()) + '\n';
                  strPeriodo = strPeriodo + " DESPESA " + this.despesaInicial.getText() + " A " + this.despesaFinal.getText();
               } catch (ParseException ex) {
                  ex.printStackTrace();
               }
            } else {
               Util.mensagemAlerta("Digite uma despesa!");
               return;
            }
         }

         // Sorting by modality name and then date keeps each modality's empenhos together in date
         // order.
         String comandoOrder = "ORDER BY L.NOME, E.DATA";
         // Writes the complete query to standard output before the report runs.
         System.out.println(comandoSelect + comandoWhere + condicao + comandoOrder);
         // The raw date fields are converted again and passed to the report apart from the SQL, so
         // the report receives the same bounds used in the WHERE clause.
         dtIni = Util.brToJavaDate(this.dataInicial.getText());
         dtFim = Util.brToJavaDate(this.dataFinal.getText());
         new RptEmpenhoModalidade(this, this.acesso, preview, comandoSelect + comandoWhere + condicao + comandoOrder, this.titulo, strPeriodo, this.tipo, dtIni, dtFim).exibirRelatorio();
         // Disposing after the report is built means each dialog produces a single report. Every
         // early return above skips this line and leaves the form open for correction.
         this.fechar();
      }
   }

   /**
    * Bound to Enter: focus moves to the next component unless the focused component's class is
    * exactly JButton. A subclass of JButton would still pass focus on.
    */
   private class FocusNextAction extends AbstractAction {
      private FocusNextAction() {
      }

      @Override
      public void actionPerformed(ActionEvent evt) {
         Component focoAtual = EmpenhoModalidadeDialog.this.getFocusOwner();
         if (focoAtual.getClass() != JButton.class) {
            focoAtual.transferFocus();
         }

      }
   }

   /**
    * Bound to F12; pressing it does nothing.
    */
   private class NoOpAction extends AbstractAction {
      private NoOpAction() {
      }

      @Override
      public void actionPerformed(ActionEvent evt) {
      }
   }

   /**
    * Opens the preview path, the same call the F7 Visualizar button makes.
    */
   private class VisualizarAction extends AbstractAction {
      private VisualizarAction() {
      }

      @Override
      public void actionPerformed(ActionEvent evt) {
         EmpenhoModalidadeDialog.this.emitirRelatorio(true);
      }
   }

   /**
    * Bound to F6; prints directly through emitirRelatorio(false).
    */
   private class ImprimirAction extends AbstractAction {
      private ImprimirAction() {
      }

      @Override
      public void actionPerformed(ActionEvent evt) {
         EmpenhoModalidadeDialog.this.emitirRelatorio(false);
      }
   }

   /**
    * Bound to F5; closes the dialog through fechar.
    */
   private class CancelarAction extends AbstractAction {
      private CancelarAction() {
      }

      @Override
      public void actionPerformed(ActionEvent evt) {
         EmpenhoModalidadeDialog.this.fechar();
      }
   }

   /**
    * Bound to F4; pressing it does nothing.
    */
   private class NoOpF4Action extends AbstractAction {
      private NoOpF4Action() {
      }

      @Override
      public void actionPerformed(ActionEvent evt) {
      }
   }

   /**
    * Bound to F3; pressing it does nothing.
    */
   private class NoOpF3Action extends AbstractAction {
      private NoOpF3Action() {
      }

      @Override
      public void actionPerformed(ActionEvent evt) {
      }
   }
}
