/*
 * Shows a dialog for choosing which bank transfers go into a report, then builds the report's SQL
 * and hands it to RptListaTransferencia for printing or on-screen display. The constructor lays
 * out the widgets, then loads the organ rows into a checkbox list whose items are OrgaoListItem
 * objects painted by OrgaoCellRenderer. Clicking a row toggles that item's own checked flag.
 * gerarRelatorio later reads those flags back through modeloOrgaos, together with the radios, the
 * checkbox and the two date fields. The buttons and the F5, F6 and F7 hooks call either fechar or
 * gerarRelatorio, and gerarRelatorio closes the dialog once the report has been shown.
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
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptListaTransferencia;

public class TransferenciaBancariaDialog extends HotkeyDialog {
  /**
   * radioOrgaos and radioTodos share this group, so selecting one clears the other; gerarRelatorio
   * relies on that to decide between the organ filter and the all-transfers query.
   */
  private ButtonGroup   filtroGroup;
  /**
   * Holds only radioPeriodo, so that radio stays selected independently of the organ filter
   * radios.
   */
  private ButtonGroup   periodoGroup;
  private JButton       btnCancelar;
  private JButton       btnImprimir;
  private JButton       btnVisualizar;
  private JCheckBox     chkEntreOrgaos;
  private JLabel        lblAte;
  private JLabel        lblIcone;
  private JPanel        panelTopo;
  private JPanel        panelRodape;
  private JPanel        panelBotoes;
  private JSeparator    sepTopo;
  private JSeparator    sepBotoes;
  private JSeparator    sepFiltro;
  private JLabel        lblSubtitulo;
  private JLabel        lblTitulo;
  private JPanel        painelCentral;
  private JRadioButton  radioOrgaos;
  private JRadioButton  radioPeriodo;
  private JRadioButton  radioTodos;
  private JScrollPane   scrollOrgaos;
  private EddyFormattedTextField txtDataInicial;
  private EddyFormattedTextField txtDataFinal;
  private Acesso        acesso;
  /**
   * Model of the organ JList, captured in carregarOrgaos; gerarRelatorio walks it to collect
   * checked items, so it is null until the constructor has loaded the organs.
   */
  private ListModel     modeloOrgaos;

  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
  private void initComponents() {
    periodoGroup = new ButtonGroup();
    filtroGroup = new ButtonGroup();
    panelTopo = new JPanel();
    lblTitulo = new JLabel();
    lblSubtitulo = new JLabel();
    lblIcone = new JLabel();
    panelRodape = new JPanel();
    panelBotoes = new JPanel();
    btnCancelar = new JButton();
    btnImprimir = new JButton();
    sepBotoes = new JSeparator();
    btnVisualizar = new JButton();
    painelCentral = new JPanel();
    sepTopo = new JSeparator();
    txtDataInicial = new EddyFormattedTextField();
    lblAte = new JLabel();
    txtDataFinal = new EddyFormattedTextField();
    radioPeriodo = new JRadioButton();
    radioOrgaos = new JRadioButton();
    radioTodos = new JRadioButton();
    sepFiltro = new JSeparator();
    scrollOrgaos = new JScrollPane();
    chkEntreOrgaos = new JCheckBox();

    // Closing the window disposes it, which is the same end state that fechar reaches from the
    // Cancelar button, F5 or a finished report.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Imprimir");

    panelTopo.setBackground(new Color(237, 237, 237));
    panelTopo.setPreferredSize(new Dimension(100, 65));

    lblTitulo.setFont(new Font("Dialog", 1, 14));
    lblTitulo.setText("TRANSFERÊNCIAS BANCÁRIAS");

    lblSubtitulo.setFont(new Font("Dialog", 0, 12));
    lblSubtitulo.setText("Selecione as opções para a impressão");

    lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

    GroupLayout panelTopoLayout = new GroupLayout(panelTopo);
    panelTopo.setLayout(panelTopoLayout);
    panelTopoLayout.setHorizontalGroup(
      panelTopoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(panelTopoLayout.createSequentialGroup()
        .addContainerGap()
        .add(panelTopoLayout.createParallelGroup(GroupLayout.LEADING)
          .add(lblTitulo)
          .add(lblSubtitulo))
        .addPreferredGap(LayoutStyle.RELATED, 188, Short.MAX_VALUE)
        .add(lblIcone)
        .addContainerGap())
    );
    panelTopoLayout.setVerticalGroup(
      panelTopoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(panelTopoLayout.createSequentialGroup()
        .addContainerGap()
        .add(panelTopoLayout.createParallelGroup(GroupLayout.LEADING)
          .add(panelTopoLayout.createSequentialGroup()
            .add(lblTitulo)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(lblSubtitulo))
          .add(GroupLayout.TRAILING, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );

    getContentPane().add(panelTopo, BorderLayout.NORTH);

    panelRodape.setPreferredSize(new Dimension(100, 50));
    panelRodape.setLayout(new BorderLayout());

    panelBotoes.setBackground(new Color(237, 237, 237));
    // Left non-opaque so the footer panel behind the buttons shows through.
    panelBotoes.setOpaque(false);

    btnCancelar.setBackground(new Color(250, 250, 250));
    btnCancelar.setFont(new Font("Dialog", 0, 11));
    btnCancelar.setMnemonic('C');
    btnCancelar.setText("F5 - Cancelar");
    // Each button delegates to the same private action that its F-key hook calls, so mouse and
    // keyboard paths behave the same.
    btnCancelar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cancelar(evt);
      }
    });

    btnImprimir.setBackground(new Color(250, 250, 250));
    btnImprimir.setFont(new Font("Dialog", 0, 11));
    btnImprimir.setMnemonic('O');
    btnImprimir.setText("F6 - Imprimir");
    btnImprimir.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        imprimir(evt);
      }
    });

    sepBotoes.setBackground(new Color(238, 238, 238));
    sepBotoes.setForeground(new Color(183, 206, 228));

    btnVisualizar.setBackground(new Color(250, 250, 250));
    btnVisualizar.setFont(new Font("Dialog", 0, 11));
    btnVisualizar.setMnemonic('O');
    btnVisualizar.setText("F7 - Visualizar");
    btnVisualizar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        visualizar(evt);
      }
    });

    GroupLayout panelBotoesLayout = new GroupLayout(panelBotoes);
    panelBotoes.setLayout(panelBotoesLayout);
    panelBotoesLayout.setHorizontalGroup(
      panelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, panelBotoesLayout.createSequentialGroup()
        .addContainerGap(158, Short.MAX_VALUE)
        .add(btnImprimir)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(btnVisualizar)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(btnCancelar)
        .addContainerGap())
      .add(sepBotoes, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE)
    );
    panelBotoesLayout.setVerticalGroup(
      panelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, panelBotoesLayout.createSequentialGroup()
        .add(sepBotoes, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(panelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
          .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
          .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );

    panelRodape.add(panelBotoes, BorderLayout.CENTER);

    getContentPane().add(panelRodape, BorderLayout.SOUTH);

    painelCentral.setBackground(new Color(255, 255, 255));

    sepTopo.setBackground(new Color(239, 243, 231));
    sepTopo.setForeground(new Color(183, 206, 228));

    txtDataInicial.setForeground(new Color(0, 0, 255));
    txtDataInicial.setFont(new Font("Dialog", 1, 11));
    // Day/month/year mask; the defaults written in gerarRelatorio and the text passed to
    // Util.brToJavaDate use this same layout.
    txtDataInicial.setMask("##/##/####");
    txtDataInicial.setName(""); // NOI18N

    lblAte.setFont(new Font("Dialog", 0, 11));
    lblAte.setText("à");

    txtDataFinal.setForeground(new Color(0, 0, 255));
    txtDataFinal.setFont(new Font("Dialog", 1, 11));
    txtDataFinal.setMask("##/##/####");
    txtDataFinal.setName(""); // NOI18N

    radioPeriodo.setBackground(new Color(255, 255, 255));
    periodoGroup.add(radioPeriodo);
    radioPeriodo.setFont(new Font("Dialog", 0, 11));
    // radioPeriodo is the only member of periodoGroup and starts selected.
    radioPeriodo.setSelected(true);
    radioPeriodo.setText("Período:");
    radioPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    radioOrgaos.setBackground(new Color(255, 255, 255));
    filtroGroup.add(radioOrgaos);
    radioOrgaos.setFont(new Font("Dialog", 0, 11));
    radioOrgaos.setText("Somente para o(s) orgão(s)");
    radioOrgaos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    radioTodos.setBackground(new Color(255, 255, 255));
    filtroGroup.add(radioTodos);
    radioTodos.setFont(new Font("Dialog", 0, 11));
    // Starts selected, so the report covers transfers of every organ until the user picks
    // radioOrgaos or focuses the organ list.
    radioTodos.setSelected(true);
    radioTodos.setText("Todos as transferências");
    radioTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    chkEntreOrgaos.setBackground(new Color(255, 255, 255));
    chkEntreOrgaos.setFont(new Font("Dialog", 0, 11));
    chkEntreOrgaos.setText("Somente as trasnferencias entre orgaos");
    chkEntreOrgaos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
    painelCentral.setLayout(painelCentralLayout);
    painelCentralLayout.setHorizontalGroup(
      painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
      .add(sepTopo, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE)
      .add(painelCentralLayout.createSequentialGroup()
        .addContainerGap()
        .add(radioTodos)
        .addContainerGap(329, Short.MAX_VALUE))
      .add(painelCentralLayout.createSequentialGroup()
        .addContainerGap()
        .add(radioOrgaos)
        .addContainerGap(313, Short.MAX_VALUE))
      .add(sepFiltro, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE)
      .add(painelCentralLayout.createSequentialGroup()
        .addContainerGap()
        .add(scrollOrgaos, GroupLayout.DEFAULT_SIZE, 453, Short.MAX_VALUE)
        .addContainerGap())
      .add(painelCentralLayout.createSequentialGroup()
        .addContainerGap()
        .add(radioPeriodo)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(lblAte, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(193, Short.MAX_VALUE))
      .add(painelCentralLayout.createSequentialGroup()
        .addContainerGap()
        .add(chkEntreOrgaos)
        .addContainerGap(252, Short.MAX_VALUE))
    );
    painelCentralLayout.setVerticalGroup(
      painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
      .add(painelCentralLayout.createSequentialGroup()
        .add(sepTopo, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(radioTodos)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(radioOrgaos)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(scrollOrgaos, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(sepFiltro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
          .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
          .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
            .add(radioPeriodo)
            .add(lblAte)))
        .add(20, 20, 20)
        .add(chkEntreOrgaos)
        .add(23, 23, 23))
    );

    getContentPane().add(painelCentral, BorderLayout.CENTER);

    // Sizes the dialog from the preferred sizes set above; the constructor centres it only after
    // this call.
    pack();
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Visualizar passes TRUE, the on-screen display path.
   */
  private void visualizar(ActionEvent evt) {//GEN-FIRST:event_visualizar
    gerarRelatorio(Boolean.TRUE);
  }//GEN-LAST:event_visualizar

  private void cancelar(ActionEvent evt) {//GEN-FIRST:event_cancelar
    fechar();
  }//GEN-LAST:event_cancelar

  /**
   * Imprimir passes FALSE, the print path.
   */
  private void imprimir(ActionEvent evt) {//GEN-FIRST:event_imprimir
    gerarRelatorio(Boolean.FALSE);
  }//GEN-LAST:event_imprimir

  /**
   * F-key hooks inherited from HotkeyDialog; F5, F6 and F7 match the labels on the Cancelar,
   * Imprimir and Visualizar buttons.
   */
  protected void eventoF5() {
    fechar();
  }

  protected void eventoF6() {
    gerarRelatorio(Boolean.FALSE);
  }

  protected void eventoF7() {
    gerarRelatorio(Boolean.TRUE);
  }

  /**
   * Order matters: initComponents must create scrollOrgaos and radioOrgaos before carregarOrgaos
   * uses them, and acesso must be assigned before carregarOrgaos runs its query.
   */
  public TransferenciaBancariaDialog(Acesso _acesso) {
    super(null, true);
    initComponents();
    centralizar();
    acesso = _acesso;
    carregarOrgaos();
  }

  private void fechar() {
    dispose();
  }

  /**
   * Queries every organ ordered by ID_ORGAO, wraps each row in a CampoValor, converts those to
   * OrgaoListItem through criarItens, and installs the resulting list in scrollOrgaos with a click
   * handler that toggles checks.
   */
  private void carregarOrgaos() {
    EddyDataSource.Query q = acesso.newQuery("SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO");
    // Sized from the query's row count before iterating, so each row fills one slot in order.
    Object[] dados = new Object[q.getRowCount()];
    int i = 0;
    while (q.next()) {
       // The display text is the id masked as ##.##.## followed by a space and the name; for
       // example an id of 020100 would read "02.01.00 " plus the name, and gerarRelatorio later
       // takes the organ code from the start of this text.
       dados[i++] = new CampoValor(Util.mascarar("##.##.##", q.getString(1)) + " " + q.getString(2), q.getString(1));
    }
    final JList lista = new JList(criarItens(dados));
    lista.setFont(new Font("Dialog", Font.PLAIN, 11));
    lista.setCellRenderer(new OrgaoCellRenderer());
    // Single selection affects only the JList highlight; the checked state lives in each
    // OrgaoListItem and is changed independently by the click handler.
    lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    lista.setBorder(new EmptyBorder(0, 4, 0, 0));
    lista.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent ev) {
        // Maps the click point to a row, flips that item's checked flag, and repaints just that
        // row's bounds so the renderer redraws the new state.
        int index = lista.locationToIndex(ev.getPoint());
        OrgaoListItem item = (OrgaoListItem)lista.getModel().getElementAt(index);
        item.setSelecionado(!item.isSelecionado());
        Rectangle rect = lista.getCellBounds(index, index);
        lista.repaint(rect);
      }
    });
    lista.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent ev) {
        // Using the list implies filtering by organ, so focusing it switches filtroGroup from
        // radioTodos to radioOrgaos.
        radioOrgaos.setSelected(true);
      }
    });
    modeloOrgaos = lista.getModel();
    scrollOrgaos.setViewportView(lista);
  }

  /**
   * Builds one unchecked item per row, in query order. Rows whose first 8 characters match
   * AccountingDialogs.ConfigData.idOrgao start out checked.
   */
  private OrgaoListItem[] criarItens(Object[] dados) {
    int                   n = dados.length;
    OrgaoListItem[]  retorno = new OrgaoListItem[n];
    for (int i=0; i < n;i++) {
      retorno[i] = new OrgaoListItem(dados[i].toString());
      // os 8 primeiros caracteres são o código mascarado do órgão
      if (dados[i].toString().substring(0,8).equals(AccountingDialogs.ConfigData.idOrgao)) {
        retorno[i].setSelecionado(true);
      }
    }
    return retorno;
  }

  /**
   * exibir is TRUE for the F7/Visualizar path and FALSE for the F6/Imprimir path. The WHERE clause
   * is always limited to the ConfigData.idOrgao organ and the AccountingDialogs.exercicio exercise.
   * The date range and the organ filter are added on top of that.
   */
  private void gerarRelatorio(Boolean exibir) {
    // The organ and exercise limits form the base clause; the date range is appended to it, and
    // the organ filter clause in contas follows it.
    String sqlW1 = "WHERE T.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " +
                   "AND T.ID_EXERCICIO = " + AccountingDialogs.exercicio;
    String sqlW2 = "";
    String periodo1 = "";
    String periodo2 = "";
    // Spaces and slashes are stripped first, so a field that still shows only the empty mask
    // counts as blank and is filled with 01/01 of the exercise.
    if (txtDataInicial.getText().replaceAll("[ /]", "").length() == 0) {
      txtDataInicial.setText("01/01/" + AccountingDialogs.exercicio);
    } else {
      // The entered text is passed to Util.parseSqlDate, but the returned value is not stored; the
      // BETWEEN clause below is built from the field text again.
      Util.parseSqlDate(txtDataInicial.getText());
    }
    if (txtDataFinal.getText().replaceAll("[ /]", "").length() == 0) {
      txtDataFinal.setText("01/01/" + AccountingDialogs.exercicio);
    } else {
      Util.parseSqlDate(txtDataFinal.getText());
    }
    // Both bounds go through Util.brToJavaDate and are quoted; BETWEEN includes both end dates,
    // and the trailing newline separates this from the appended filter.
    sqlW1 += " AND T.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtDataInicial.getText())) + " " +
             "AND " + Util.quotarStr(Util.brToJavaDate(txtDataFinal.getText())) + '\n';
    // Joins CONTABIL_CONTA twice, as O for the origin account and D for the destination account,
    // each matched on both account id and organ id; missing agency digits come back as empty
    // strings.
    String sqlS1 = "SELECT T.DATA, T.ID_ORIGEM||' - '||O.NOME AS ORIGEM, O.NUMERO AS CONTA_ORIGEM, coalesce(O.DIGITO_AGENCIA, '') AS AG_DIGITO1, O.AGENCIA AS AG_ORIGEM, O.DIGITO_CONTA AS DIG_ORIGEM,\n" +
                   "T.ID_DESTINO||' - '||D.NOME AS DESTINO,D.NUMERO AS CONTA_DESTINO, coalesce(D.DIGITO_AGENCIA, '') AS AG_DIGITO2, D.AGENCIA AS AG_DESTINO, D.DIGITO_CONTA AS DIG_DESTINO, T.VALOR, T.DOCUMENTO\n" +
                   ",T.ID_ORIGEM\n" +
                   "FROM CONTABIL_TRANSF_BANCARIA T\n\n" +
                   "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n" +
                   "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n";
    String filtro;
    String ordem = " ORDER BY T.DATA";
    String listaOrgaos = "";
    String codigoOrgao = "";
    String contas = "";
    // Collects every checked item into a comma-terminated list of quoted organ codes, whichever
    // radio is selected.
    int nOrgaos = modeloOrgaos.getSize();
    for (int i=0; i < nOrgaos; i++) {
      OrgaoListItem item = (OrgaoListItem)modeloOrgaos.getElementAt(i);
      if (item.isSelecionado()) {
        codigoOrgao = item.toString();
        // The code is the first two characters of the item text padded with four zeros; an item
        // reading "02.01.00 ..." yields '020000', and two checked items give '020000','030000',
        // with a trailing comma.
        codigoOrgao = codigoOrgao.substring(0, 2);
        codigoOrgao += "0000";
        listaOrgaos += "'" + codigoOrgao + "'" + ",";
      }
    }
    if (radioOrgaos.isSelected()) {
      // Drops the trailing comma; with nothing checked it uses '' so the IN lists below still have
      // one element.
      filtro = listaOrgaos.length() == 0 ? "''" : listaOrgaos.substring(0, listaOrgaos.length()-1);
    } else {
      filtro = " ";
    }
    System.out.println(filtro);
    String titulo;
    // Since radioTodos and radioOrgaos share filtroGroup and radioTodos starts selected, the else
    // branch runs when radioOrgaos is selected, which is when filtro holds the quoted list.
    if (radioTodos.isSelected()) {
      titulo = "TRANSFERÊNCIAS FINANCEIRAS - " + txtDataInicial.getText() + " A " + txtDataFinal.getText() + "    ";
      if (chkEntreOrgaos.isSelected()) {
        // With the checkbox on, transfers whose origin and destination organ are the same are left
        // out.
        contas = " AND T.ID_ORIGEM <> T.ID_DESTINO";
      }
    } else {
      titulo = "TRANSFERÊNCIAS FINANCEIRAS PERIODO DE " + txtDataInicial.getText() + " A " + txtDataFinal.getText() + "    ";
      if (chkEntreOrgaos.isSelected() == false) {
        // A transfer matches when either end belongs to one of the checked organs.
        contas = " AND (T.ID_DESTINO IN (" + filtro + ") OR T.ID_ORIGEM IN (" + filtro + ")) ";
      } else {
        // Same organ match, also excluding transfers within a single organ.
        contas = " AND (T.ID_DESTINO IN (" + filtro + ") OR T.ID_ORIGEM IN (" + filtro + ")) AND T.ID_ORIGEM <> T.ID_DESTINO";
      }
    }
    RptListaTransferencia rel;
    System.out.println(sqlS1 + sqlW1 + contas + sqlW2 + ordem);
    // The query is assembled as select, base filter with dates, organ filter, the empty sqlW2,
    // then ordering by transfer date.
    rel = new RptListaTransferencia(acesso,exibir, sqlS1 + sqlW1 + contas + sqlW2 + ordem, titulo);
    rel.exibirRelatorio();
    // The dialog closes right after the report is shown, so each dialog produces at most one
    // report.
    fechar();
  }

  /**
   * One checkbox instance is reused to paint every row; its check mark comes from the item's own
   * flag, not from the list's selection, so checked rows and the highlighted row are independent.
   */
  class OrgaoCellRenderer extends JCheckBox implements ListCellRenderer {
    public OrgaoCellRenderer() {
      setBackground(UIManager.getColor("List.textBackground"));
      setForeground(UIManager.getColor("List.textForeground"));
    }
    public Component getListCellRendererComponent(JList list, Object obj, int row, boolean sel, boolean hasFocus) {
      setEnabled(list.isEnabled());
      // Values in the list are assumed to be OrgaoListItem; criarItens is what puts them there.
      setSelected(((OrgaoListItem)obj).isSelecionado());
      setFont(list.getFont());
      setText(obj.toString());
      return this;
    }
  }

  /**
   * List entry pairing the display text with a checked flag that starts false; the click handler
   * and criarItens change the flag, and gerarRelatorio reads it.
   */
  class OrgaoListItem {
    private String  texto;
    private boolean selecionado;
    public OrgaoListItem(String txt) {
      texto = txt;
      selecionado = false;
    }
    public void setSelecionado(boolean selecionado) {
      this.selecionado = selecionado;
    }
    public boolean isSelecionado() {
      return selecionado;
    }
    /**
     * Returns the display text; both the renderer's label and the organ code taken in
     * gerarRelatorio depend on it.
     */
    public String toString() {
      return texto;
    }
  }
}
