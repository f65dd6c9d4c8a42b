/*
 * A modal dialog collects a date range, a report model and a set of checked organs, then prints or
 * previews a credit report. The Acesso constructor builds the widgets, sizes and centres the
 * window, stores the database access and then loads the organs into a list of check boxes. Order
 * matters: loading the organs needs both acesso and scrollOrgaos to exist. Each list row is an
 * OrgaoItem whose flag is flipped by mouse clicks and drawn by OrgaoCellRenderer. imprimir reads
 * those flags through modeloLista, builds a quoted, comma-separated list of organ codes, runs one
 * of two report classes chosen by the radio buttons, and then disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptCreditoAdicional;
import relatorio.RptCreditoPercentual;

/**
 * The three buttons and the eventoF5/F6/F7 methods lead to the same actions: F5 closes, F6 prints
 * and F7 previews.
 */
public class ImprimirCreditoDialog extends HotkeyDialog {
  private ButtonGroup grupoModelos;
  private JButton btnCancelar;
  private JButton btnImprimir;
  private JButton btnVisualizar;
  private JLabel lblPeriodo;
  private JLabel lblAte;
  private JLabel lblIcone;
  private JPanel painelCabecalho;
  private JPanel painelRodape;
  private JPanel painelBotoes;
  private JSeparator separadorSuperior;
  private JSeparator separadorInferior;
  private JLabel lblTitulo;
  private JLabel lblInstrucao;
  private JPanel painelCentral;
  private JRadioButton rbModelo01;
  private JRadioButton rbModelo02;
  private JScrollPane scrollOrgaos;
  private EddyFormattedTextField periodoInicio;
  private EddyFormattedTextField periodoFim;
  /**
   * Null until the Acesso constructor sets it, which happens after initComponents. The organ query
   * and both report constructors use it.
   */
  private Acesso acesso;
  /**
   * Set only by carregarOrgaos. imprimir reads every element from it, so carregarOrgaos must have
   * run before any print or preview.
   */
  private ListModel modeloLista;
  
  /**
   * Builds three regions in the content pane's BorderLayout: header at NORTH, buttons at SOUTH,
   * and at CENTER the period fields, model radios and organ list. The size chosen by pack() is
   * replaced later by the fixed size in centralizarNaTela.
   */
  private void initComponents() {
    grupoModelos = new ButtonGroup();
    painelCabecalho = new JPanel();
    lblTitulo = new JLabel();
    lblIcone = new JLabel();
    lblInstrucao = new JLabel();
    painelRodape = new JPanel();
    painelBotoes = new JPanel();
    btnCancelar = new JButton();
    btnImprimir = new JButton();
    separadorInferior = new JSeparator();
    btnVisualizar = new JButton();
    painelCentral = new JPanel();
    separadorSuperior = new JSeparator();
    lblPeriodo = new JLabel();
    periodoInicio = new EddyFormattedTextField();
    lblAte = new JLabel();
    periodoFim = new EddyFormattedTextField();
    scrollOrgaos = new JScrollPane();
    rbModelo01 = new JRadioButton();
    rbModelo02 = new JRadioButton();

    // Closing the window disposes it, the same end state that fechar produces for Cancel, F5 and a
    // finished report.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");

    painelCabecalho.setBackground(new Color(237, 237, 237));
    painelCabecalho.setPreferredSize(new Dimension(100, 65));

    lblTitulo.setFont(new Font("Dialog", 1, 14));
    lblTitulo.setText("CREDITO ADICIONAL");

    // The icon is loaded from the classpath resource /img/imprimir_48.png, so that file has to
    // ship with the classes.
    lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

    lblInstrucao.setFont(new Font("Dialog", 0, 10));
    lblInstrucao.setText("Informe o período para impressão");

    GroupLayout painelCabecalhoLayout = new GroupLayout(painelCabecalho);
    painelCabecalho.setLayout(painelCabecalhoLayout);
    // Title and instruction stack at the left. The icon is pushed to the right edge by a gap that
    // prefers 226 pixels and can grow without limit.
    painelCabecalhoLayout.setHorizontalGroup(painelCabecalhoLayout
            .createParallelGroup(GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(painelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblTitulo)
                            .add(lblInstrucao))
                    .addPreferredGap(LayoutStyle.RELATED, 226, Short.MAX_VALUE)
                    .add(lblIcone)
                    .addContainerGap()));
    // The icon sits in its own parallel sequence with a fixed 49-pixel strut below it, independent
    // of the two stacked labels.
    painelCabecalhoLayout.setVerticalGroup(painelCabecalhoLayout
            .createParallelGroup(GroupLayout.LEADING)
            .add(painelCabecalhoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(lblTitulo)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(lblInstrucao)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(painelCabecalhoLayout.createSequentialGroup()
                    .add(lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(49, 49, 49)));

    getContentPane().add(painelCabecalho, BorderLayout.NORTH);

    painelRodape.setPreferredSize(new Dimension(100, 50));
    painelRodape.setLayout(new BorderLayout());

    painelBotoes.setBackground(new Color(237, 237, 237));
    painelBotoes.setOpaque(false);

    btnCancelar.setBackground(new Color(250, 250, 250));
    btnCancelar.setFont(new Font("SansSerif", 0, 11));
    btnCancelar.setMnemonic('C');
    btnCancelar.setText("F5 - Cancelar");
    btnCancelar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        onCancelarAction(event);
      }
    });

    btnImprimir.setBackground(new Color(250, 250, 250));
    btnImprimir.setFont(new Font("SansSerif", 0, 11));
    btnImprimir.setMnemonic('O');
    btnImprimir.setText("F6 - Imprimir");
    btnImprimir.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        onImprimirAction(event);
      }
    });

    separadorInferior.setForeground(new Color(183, 206, 228));

    btnVisualizar.setBackground(new Color(250, 250, 250));
    btnVisualizar.setFont(new Font("SansSerif", 0, 11));
    btnVisualizar.setMnemonic('O');
    btnVisualizar.setText("F7 - Visualizar");
    btnVisualizar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        onVisualizarAction(event);
      }
    });

    GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
    painelBotoes.setLayout(painelBotoesLayout);
    // The buttons are right-aligned by a leading gap of at least 110 pixels that absorbs extra
    // width. The separator, in a parallel branch, spans the full panel width.
    painelBotoesLayout.setHorizontalGroup(painelBotoesLayout
            .createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                    .addContainerGap(110, Short.MAX_VALUE)
                    .add(btnImprimir)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnVisualizar)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnCancelar)
                    .addContainerGap())
            .add(separadorInferior, GroupLayout.DEFAULT_SIZE, 463, Short.MAX_VALUE));
    // The separator is held at 10 pixels high above the row of buttons. The buttons share one
    // baseline, with Visualizar and Cancelar fixed at 25 pixels and Imprimir free to stretch.
    painelBotoesLayout.setVerticalGroup(painelBotoesLayout
            .createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelBotoesLayout.createSequentialGroup()
                    .add(separadorInferior,
                         GroupLayout.PREFERRED_SIZE,
                         10,
                         GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(painelBotoesLayout
                    .createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar,
                         GroupLayout.PREFERRED_SIZE,
                         25,
                         GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar,
                         GroupLayout.PREFERRED_SIZE,
                         25,
                         GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap()));

    painelRodape.add(painelBotoes, BorderLayout.CENTER);

    getContentPane().add(painelRodape, BorderLayout.SOUTH);

    painelCentral.setBackground(new Color(255, 255, 255));

    separadorSuperior.setBackground(new Color(239, 243, 231));
    separadorSuperior.setForeground(new Color(183, 206, 228));

    lblPeriodo.setFont(new Font("SansSerif", 1, 11));
    lblPeriodo.setForeground(new Color(0, 0, 255));
    lblPeriodo.setText("Período:");

    periodoInicio.setForeground(new Color(0, 0, 255));
    periodoInicio.setFont(new Font("SansSerif", 1, 11));
    // The mask allows eight digits with fixed slashes. imprimir passes the field text to the
    // report without further checks, and so does the end-date field.
    periodoInicio.setMask("##/##/####");
    periodoInicio.setName("");

    lblAte.setFont(new Font("SansSerif", 1, 11));
    lblAte.setForeground(new Color(0, 0, 255));
    lblAte.setText("à");

    periodoFim.setForeground(new Color(0, 0, 255));
    periodoFim.setFont(new Font("SansSerif", 1, 11));
    periodoFim.setMask("##/##/####");
    periodoFim.setName("");

    rbModelo01.setBackground(new Color(255, 255, 255));
    // Both radios belong to grupoModelos, so only one can be selected at a time. Because Modelo 01
    // starts selected, the else branch in imprimir always means Modelo 02.
    grupoModelos.add(rbModelo01);
    rbModelo01.setFont(new Font("SansSerif", 0, 11));
    rbModelo01.setSelected(true);
    rbModelo01.setText("Modelo 01");

    rbModelo02.setBackground(new Color(255, 255, 255));
    grupoModelos.add(rbModelo02);
    rbModelo02.setFont(new Font("SansSerif", 0, 11));
    rbModelo02.setText("Modelo 02");

    GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
    painelCentral.setLayout(painelCentralLayout);
    // Two rows pair the period controls on the left with a radio button pushed to the right, and
    // the organ list below spans the full inner width.
    painelCentralLayout.setHorizontalGroup(painelCentralLayout
            .createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, separadorSuperior, GroupLayout.DEFAULT_SIZE, 463,
                 Short.MAX_VALUE)
            .add(painelCentralLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(painelCentralLayout.createSequentialGroup()
                                    .add(lblPeriodo)
                                    .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(rbModelo01))
                            .add(painelCentralLayout.createSequentialGroup()
                                    .add(periodoInicio,
                                         GroupLayout.PREFERRED_SIZE,
                                         90,
                                         GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(lblAte)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(periodoFim,
                                         GroupLayout.PREFERRED_SIZE,
                                         90,
                                         GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(rbModelo02))
                            .add(scrollOrgaos, GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE))
                    .addContainerGap()));
    // The scroll pane prefers 221 pixels and takes any extra height, so resizing the window
    // enlarges only the organ list.
    painelCentralLayout.setVerticalGroup(painelCentralLayout
            .createParallelGroup(GroupLayout.LEADING)
            .add(painelCentralLayout.createSequentialGroup()
                    .add(separadorSuperior,
                         GroupLayout.PREFERRED_SIZE,
                         6,
                         GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(painelCentralLayout
                    .createParallelGroup(GroupLayout.BASELINE)
                    .add(lblPeriodo)
                    .add(rbModelo01))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(painelCentralLayout
                    .createParallelGroup(GroupLayout.BASELINE)
                    .add(periodoFim,
                         GroupLayout.PREFERRED_SIZE,
                         26,
                         GroupLayout.PREFERRED_SIZE)
                    .add(lblAte)
                    .add(periodoInicio,
                         GroupLayout.PREFERRED_SIZE,
                         26,
                         GroupLayout.PREFERRED_SIZE)
                    .add(rbModelo02))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(scrollOrgaos, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
                    .addContainerGap()));

    getContentPane().add(painelCentral, BorderLayout.CENTER);

    pack();
  }

  /**
   * Preview path: true is passed as the visualizar flag to the report.
   */
  private void onVisualizarAction(ActionEvent event) {
    imprimir(true);
  }

  private void onCancelarAction(ActionEvent event) {
    fechar();
  }

  /**
   * Print path: false is passed as the visualizar flag to the report.
   */
  private void onImprimirAction(ActionEvent event) {
    imprimir(false);
  }

  /**
   * Mirrors the Cancelar button, which is labelled F5.
   */
  protected void eventoF5() {
    fechar();
  }

  /**
   * Mirrors the Imprimir button, which is labelled F6.
   */
  protected void eventoF6() {
    imprimir(false);
  }

  /**
   * Mirrors the Visualizar button, which is labelled F7.
   */
  @Override
  protected void eventoF7() {
    imprimir(true);
  }

  /**
   * Queries every organ ordered by id. Each row is wrapped in a CampoValor built from the masked
   * id plus the name and from the raw id, and the list is then shown inside scrollOrgaos.
   */
  private void carregarOrgaos() {
    EddyDataSource.Query q =
      acesso.newQuery("SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO");

    // The array is sized from getRowCount() before iterating, so the loop assumes next() yields
    // exactly that many rows.
    Object[] arr = new Object[q.getRowCount()];

    for (int i = 0; q.next(); i++)
      arr[i] =
              new CampoValor(Util.mascarar("##.##.##", q.getString(1)) + " " + q.getString(2),
                             q.getString(1));

    // l is final so the anonymous mouse listener below can reach it.
    final JList l = new JList(criarItens(arr));

    l.setFont(new Font("Dialog", 0, 11));
    l.setCellRenderer(new OrgaoCellRenderer());
    // Single selection affects only the list's highlight. The check marks are separate flags
    // inside OrgaoItem, so any number of organs can be checked.
    l.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    l.setBorder(new EmptyBorder(0, 4, 0, 0));
    // each click toggles the check mark of the clicked item
    l.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent event) {
        // locationToIndex returns the nearest cell, so a click in the empty area below the last
        // row toggles that last row.
        int index = l.locationToIndex(event.getPoint());
        OrgaoItem item = (OrgaoItem)l.getModel().getElementAt(index);
        item.setSelecionado(!item.isSelecionado());
        // The model fires no change event when the flag flips, so only this cell's bounds are
        // repainted by hand.
        Rectangle rect = l.getCellBounds(index, index);
        l.repaint(rect);
      }
    });

    // Kept so imprimir can read the check flags without going back to the JList.
    modeloLista = l.getModel();
    scrollOrgaos.setViewportView(l);
  }

  /**
   * Wraps each entry's toString() text in an OrgaoItem, initially unchecked, and pre-checks the
   * rows that match the configured organ.
   */
  private OrgaoItem[] criarItens(Object[] arr) {
    int len = arr.length;
    OrgaoItem items[] = new OrgaoItem[len];

    for (int i = 0; i < len; ++i) {
      items[i] = new OrgaoItem(arr[i].toString());
      // Items whose first eight characters equal AccountingDialogs.ConfigData.idOrgao start checked. Eight is
      // the length of the "##.##.##" mask, so "01.02.03 NAME" is compared as "01.02.03". Text
      // shorter than eight characters throws StringIndexOutOfBoundsException.
      if (arr[i].toString().substring(0, 8).equals(AccountingDialogs.ConfigData.idOrgao))
        items[i].setSelecionado(true);
    }

    return items;
  }

  /**
   * Calls only the superclass constructor. No widgets are built and acesso stays null, so this
   * constructor alone does not give a usable dialog.
   */
  public ImprimirCreditoDialog(Frame parent, boolean modal) {
    super(parent, modal);
  }

  public ImprimirCreditoDialog(Acesso p_acesso) {
    // Sequence: build the widgets, fix the size and position, store the access, then query the
    // organs, which needs both acesso and the scroll pane.
    this(null, true);
    initComponents();
    centralizarNaTela();
    this.acesso = p_acesso;
    carregarOrgaos();
  }

  private void fechar() {
    dispose();
  }

  /**
   * Fixes the size at 450 by 430 and centres the window using integer halves of the leftover
   * screen space. On a 1920 by 1080 screen the location is ((1920-450)/2, (1080-430)/2) = (735,
   * 325).
   */
  public void centralizarNaTela() {
    setSize(450, 430);
    Dimension tela = getToolkit().getScreenSize();
    this.setLocation((int)(tela.getWidth() - this.getSize().getWidth()) / 2,
                     (int)(tela.getHeight() - this.getSize().getHeight()) / 2);
  }

  /**
   * visualizar is true for preview (F7 and Visualizar) and false for printing (F6 and Imprimir).
   */
  private void imprimir(Boolean visualizar) {
    String inicio = periodoInicio.getText();
    String fim = periodoFim.getText();
    String orgao = "";

    int tam = modeloLista.getSize();

    // Each checked item adds its first two characters plus "0000", quoted and followed by a comma.
    // A row text starting "01.02.03" yields "'010000',", so items that share the same two leading
    // digits produce repeated entries.
    for (int i = 0; i < tam; i++) {
      OrgaoItem item = (OrgaoItem)modeloLista.getElementAt(i);
      if (item.isSelecionado())
        orgao += "'" + item.toString().substring(0, 2) + "0000',";
    }

    // Needs at least one checked item: with none, orgao stays "", an alert asks for one and no
    // report is shown. Otherwise this drops the trailing comma, e.g.
    // "'010000','020000'," becomes "'010000','020000'".
    if (orgao.length() == 0) {
      Util.mensagemAlerta("Selecione um órgão!");
      return;
    }
    orgao = orgao.substring(0, orgao.length() - 1);

    // Writes the final organ list to standard output.
    System.out.println(orgao);

    // Modelo 01 runs RptCreditoAdicional and Modelo 02 runs RptCreditoPercentual. Both receive the
    // same dialog, access, preview flag, raw dates and organ list.
    if (rbModelo01.isSelected())
      new RptCreditoAdicional(this, acesso, visualizar, inicio, fim,
                              orgao).exibirRelatorio();
    else
      new RptCreditoPercentual(this, acesso, visualizar, inicio, fim,
                              orgao).exibirRelatorio();
    // Reached after exibirRelatorio returns, for both print and preview, so the dialog closes once
    // a report has been produced.
    fechar();
  }

  /**
   * A single JCheckBox instance is reconfigured and returned for every row. It ignores isSelected
   * and cellHasFocus, so the box shows only the OrgaoItem flag and no list highlight is drawn.
   */
  class OrgaoCellRenderer extends JCheckBox implements ListCellRenderer {
    public OrgaoCellRenderer() {
      // Colours are read from the look-and-feel defaults once, when the renderer is created, not
      // on each paint.
      setBackground(UIManager.getColor("List.textBackground"));
      setForeground(UIManager.getColor("List.textForeground"));
    }

    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
      setEnabled(list.isEnabled());
      // The value is cast to OrgaoItem, so the list model must hold only OrgaoItem elements, as
      // criarItens provides.
      setSelected(((OrgaoItem)value).isSelecionado());
      setFont(list.getFont());
      setText(value.toString());

      return this;
    }
  }

  /**
   * A row of the organ list: fixed display text plus a mutable check flag. toString returns the
   * text that the renderer shows and whose prefixes criarItens and imprimir compare and cut.
   */
  class OrgaoItem {
    private String texto;
    private boolean selecionado;

    public OrgaoItem(String texto) {
      this.texto = texto;
      this.selecionado = false;
    }

    public void setSelecionado(boolean selecionado) {
      this.selecionado = selecionado;
    }

    public boolean isSelecionado() {
      return selecionado;
    }

    public String toString() {
      return texto;
    }
  }
}
