/*
 * Builds a side menu for the restos-a-pagar empenho listing: a combo that filters that listing by
 * paid state, two menu labels that open the sub-empenho and annulment screens inside the main
 * frame, and a link that opens the empenho report. Each click or combo change goes through a small
 * private handler to an action method. The filter writes an SQL condition fragment into the
 * listing's condicaoQuitado field and asks the listing to refill its grid. The acesso, callback
 * and frmPrincipal given to the constructor are passed unchanged to the screens opened from here.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyMenuLabel;

import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

/**
 * Painel de opções da listagem de empenhos.
 */
public abstract class EmpenhoMenuPanel extends JPanel
{
    private Acesso acesso;
    /**
     * Listing whose query condition and grid the filter combo drives; onFiltroChanged dereferences
     * it on every combo action event.
     */
    private EmpenhoRestosPagarBusca listagem;
    private FrmPrincipal frmPrincipal;
    @Deprecated
    private Callback callback;
    private JComboBox comboFiltro;
    private EddyMenuLabel menuSubEmpenho;
    private EddyMenuLabel menuAnulacao;
    private JLabel labelRelatorios;
    private JLabel labelOutros;
    private JLabel labelOpcoes;
    private JPanel painelOutros;
    private JPanel painelOpcoes;
    private JPanel painelRelatorios;
    private EddyLinkLabel linkImprimir;

    public EmpenhoMenuPanel(final Acesso acesso, final EmpenhoRestosPagarBusca listagem, final FrmPrincipal frmPrincipal, final Callback callback)
    {
        // initComponents runs before the fields are set; it only builds widgets and registers
        // listeners, and none of them read acesso, listagem or frmPrincipal until an event
        // arrives.
        this.initComponents();
        this.acesso = acesso;
        this.listagem = listagem;
        this.frmPrincipal = frmPrincipal;
        this.callback = callback;
        // The model starts at index 0, so selecting index 2 changes the selection, fires the
        // combo's action listener and runs onFiltroChanged: the listing opens filtered to unpaid
        // entries and its grid is filled once. This line must stay after listagem is assigned, or
        // that first call would hit a null listing.
        this.comboFiltro.setSelectedIndex(2);
    }

    public void imprimirEmpenho()
    {
        // Reads the organ id, fiscal year, login, partner description and edit permission from
        // static state in AccountingDialogs, so that state must be populated before the link is
        // clicked; each click creates a new frame.
        new EmpenhoReportFrame(this.acesso,
                AccountingDialogs.ConfigData.idOrgao,
                AccountingDialogs.exercicio,
                AccountingDialogs.RefData.login,
                AccountingDialogs.getPartnerDescription(),
                AccountingDialogs.permiteEdicao,
                "").setVisible(true);
    }

    private void abrirSubEmpenho()
    {
        // Each click builds a new panel and hands it, with its title, to the main frame's
        // sobreporPanel.
        final SubEmpenhoBusca subEmpenho = new SubEmpenhoBusca(acesso, callback, false, frmPrincipal);
        frmPrincipal.sobreporPanel(subEmpenho, "SUB-EMPENHO ORÇAMENTÁRIO");
    }

    private void abrirAnulacao()
    {
        // Gets the same access, callback and frame as the sub-empenho screen and is shown through
        // the same sobreporPanel call.
        final AnulacaoRestosPagar anulacao = new AnulacaoRestosPagar(acesso, callback, frmPrincipal);
        frmPrincipal.sobreporPanel(anulacao, "Anulação de empenho\\sub-empenho orçamentário");
    }

  private void initComponents() {

    this.painelRelatorios = new JPanel();
    this.labelRelatorios = new JLabel();
    this.linkImprimir = new EddyLinkLabel();
    this.painelOutros = new JPanel();
    this.labelOutros = new JLabel();
    this.menuAnulacao = new EddyMenuLabel();
    this.menuSubEmpenho = new EddyMenuLabel();
    this.painelOpcoes = new JPanel();
    this.labelOpcoes = new JLabel();
    this.comboFiltro = new JComboBox();

    setBackground(new Color(255, 255, 255));

    this.labelRelatorios.setFont(new Font("Dialog", 1, 11));
    this.labelRelatorios.setText("Relatórios");

    GroupLayout painelRelatoriosLayout = new GroupLayout(this.painelRelatorios);
    this.painelRelatorios.setLayout(painelRelatoriosLayout);
    // Constants follow org.jdesktop.layout: group 1 is leading alignment, -1 and -2 mean default
    // and preferred size, and 32767 lets a component or gap stretch, so the header label sits at
    // the left with a growing gap to its right.
    painelRelatoriosLayout.setHorizontalGroup(painelRelatoriosLayout.createParallelGroup(1).add(painelRelatoriosLayout.createSequentialGroup().add(this.labelRelatorios).addContainerGap(-1, 32767)));

    painelRelatoriosLayout.setVerticalGroup(painelRelatoriosLayout.createParallelGroup(1).add(this.labelRelatorios, -1, 25, 32767));

    this.linkImprimir.setBackground(new Color(255, 255, 255));
    this.linkImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
    this.linkImprimir.setText("Imprimir Empenho");
    this.linkImprimir.setFont(new Font("SansSerif", 0, 11));
    this.linkImprimir.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseClicked(MouseEvent evt) {
        EmpenhoMenuPanel.this.onImprimirClick(evt);
      }
    });
    this.labelOutros.setFont(new Font("Dialog", 1, 11));
    this.labelOutros.setText("Outros Cadastros");

    GroupLayout painelOutrosLayout = new GroupLayout(this.painelOutros);
    this.painelOutros.setLayout(painelOutrosLayout);
    painelOutrosLayout.setHorizontalGroup(painelOutrosLayout.createParallelGroup(1).add(painelOutrosLayout.createSequentialGroup().add(this.labelOutros).addContainerGap(-1, 32767)));

    painelOutrosLayout.setVerticalGroup(painelOutrosLayout.createParallelGroup(1).add(this.labelOutros, -1, 25, 32767));

    this.menuAnulacao.setBorder(null);
    this.menuAnulacao.setText("Anulações de Sub-empenho de Restos");
    this.menuAnulacao.setFont(new Font("SansSerif", 0, 11));
    this.menuAnulacao.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseClicked(MouseEvent evt) {
        EmpenhoMenuPanel.this.onAnulacaoClick(evt);
      }
    });
    this.menuSubEmpenho.setBorder(null);
    this.menuSubEmpenho.setText("Sub-empenhos de Restos a Pagar");
    this.menuSubEmpenho.setFont(new Font("SansSerif", 0, 11));
    this.menuSubEmpenho.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseClicked(MouseEvent evt) {
        EmpenhoMenuPanel.this.onSubEmpenhoClick(evt);
      }
    });
    this.labelOpcoes.setFont(new Font("Arial", 1, 11));
    this.labelOpcoes.setText(" Opções da Listagem");

    GroupLayout painelOpcoesLayout = new GroupLayout(this.painelOpcoes);
    this.painelOpcoes.setLayout(painelOpcoesLayout);
    painelOpcoesLayout.setHorizontalGroup(painelOpcoesLayout.createParallelGroup(1).add(painelOpcoesLayout.createSequentialGroup().add(this.labelOpcoes).addContainerGap(157, 32767)));

    painelOpcoesLayout.setVerticalGroup(painelOpcoesLayout.createParallelGroup(1).add(this.labelOpcoes, -1, 25, 32767));

    this.comboFiltro.setBackground(new Color(250, 250, 250));
    this.comboFiltro.setFont(new Font("Dialog", 0, 11));
    // The order of these three entries defines the indices tested in onFiltroChanged; reordering
    // them changes which SQL condition each entry applies.
    this.comboFiltro.setModel(new DefaultComboBoxModel<>(new String[]{"Todos", "Somente os Quitados", "Somente os não Quitados"}));
    this.comboFiltro.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent evt) {
        EmpenhoMenuPanel.this.onFiltroChanged(evt);
      }
    });
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(1).add(this.painelOpcoes, -1, -1, 32767).add(this.painelOutros, -1, -1, 32767).add(2, layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(this.linkImprimir, -2, -1, -2).add(0, 124, 32767)).add(this.menuAnulacao, -1, 249, 32767)
            .add(this.menuSubEmpenho, -1, 249, 32767)
            .add(this.comboFiltro, 0, -1, 32767)).addContainerGap()).add(this.painelRelatorios, -1, -1, 32767));

    // From top to bottom: options header, filter combo, a fixed 24-pixel gap, the other-registers
    // header, the two menu labels at 23 pixels each, the reports header, the print link, then a
    // trailing gap of at least 144 that takes any extra height. Preferred gap 0 is a related gap
    // and 1 an unrelated one.
    layout.setVerticalGroup(layout.createParallelGroup(1).add(layout.createSequentialGroup().add(this.painelOpcoes, -2, -1, -2).addPreferredGap(0).add(this.comboFiltro, -2, -1, -2).add(24, 24, 24).add(this.painelOutros, -2, -1, -2).addPreferredGap(0).add(this.menuSubEmpenho, -2, 23, -2).addPreferredGap(0).add(this.menuAnulacao, -2, 23, -2).addPreferredGap(1).add(this.painelRelatorios, -2, -1, -2).addPreferredGap(0).add(this.linkImprimir, -2, -1, -2).addContainerGap(144, 32767)));

  }

  /**
   * The event is ignored, so a click opens the report whatever the button or click count.
   */
  private void onImprimirClick(MouseEvent evt) {
    this.imprimirEmpenho();
  }

  private void onAnulacaoClick(MouseEvent evt) {
    this.abrirAnulacao();
  }

  private void onSubEmpenhoClick(MouseEvent evt) {
    this.abrirSubEmpenho();
  }

  private void onFiltroChanged(ActionEvent evt) {
    // The two non-empty fragments start with " and" because they are appended to a condition the
    // listing builds; index 0 clears the field so no paid-state filter applies.
    if (this.comboFiltro.getSelectedIndex() == 0)
      this.listagem.condicaoQuitado = "";
    else if (this.comboFiltro.getSelectedIndex() == 1)
      this.listagem.condicaoQuitado = " and e.QUITADO = 'S'";
    else if (this.comboFiltro.getSelectedIndex() == 2)
      this.listagem.condicaoQuitado = " and (e.QUITADO = 'N' or e.QUITADO is null)";
    // The refill runs on every action event the combo fires; with no entry selected (index -1) the
    // previous condition stays in place but the grid is still refilled.
    this.listagem.preencherGrid(true);
  }

}
