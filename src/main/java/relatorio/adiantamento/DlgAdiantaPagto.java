/*
 * Shows a modal dialog that asks for a date period and, optionally, one bank account, then builds
 * a SQL query over advance payments and passes it to one of two report classes. The Acesso-based
 * constructor builds the widgets, stores the access object and report type, and fills the account
 * combo through carregarContas. The print and preview buttons, and the F6 key, call
 * imprimirRelatorio with a preview flag. That method joins a fixed SELECT, a WHERE base, an
 * optional account filter, a date clause chosen by tipoRelatorio and a GROUP BY. It runs the
 * report only when both dates are valid, then disposes the dialog.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/*
 * Implementa uma caixa de diálogo para impressão de relatório
 */
public class DlgAdiantaPagto extends HotkeyDialog {
    
    private ButtonGroup groupFiltroA;
    private ButtonGroup groupFiltroB;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup groupFiltroC;
    private JCheckBox chkFiltrarConta;
    private JLabel lblSubtitulo;
    private JLabel lblAte;
    private JLabel lblPeriodo;
    private JLabel lblIcone;
    private JPanel panelCabecalho;
    private JPanel panelRodape;
    private JPanel panelBotoes;
    private JSeparator separadorCabecalho;
    private JSeparator separadorBotoes;
    private JLabel lblTitulo;
    private JPanel panelFiltros;
    /**
     * Holds CampoValor items built in carregarContas; the selected item's getId() is placed in the
     * P.ID_CONTA filter when chkFiltrarConta is ticked.
     */
    private JComboBox cmbConta;
    /**
     * Both date fields carry a dd/mm/yyyy mask; their text is checked by Util.isDate and converted
     * by Util.brToJavaDate before it goes into the query.
     */
    private EddyFormattedTextField txtDataInicial;
    private EddyFormattedTextField txtDataFinal;
    private String titulo;
    private Acesso acesso;
    /**
     * A value of 1 filters on payment date and uses RptAdiantaPagto; any other value filters on
     * the advance's DT_TERMINO and uses RptAdiantaAplicado.
     */
    private int tipoRelatorio;

    /**
     * Lays out the content pane as a BorderLayout with the header in the north, the filters in the
     * centre and the buttons in the south. It must run before any field is read, because every
     * widget is created here.
     */
    private void initComponents() {
        this.groupFiltroC = new ButtonGroup();
        this.groupFiltroB = new ButtonGroup();
        this.groupFiltroA = new ButtonGroup();
        this.panelCabecalho = new JPanel();
        this.lblTitulo = new JLabel();
        this.lblSubtitulo = new JLabel();
        this.lblIcone = new JLabel();
        this.separadorCabecalho = new JSeparator();
        this.panelRodape = new JPanel();
        this.panelBotoes = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.separadorBotoes = new JSeparator();
        this.btnVisualizar = new JButton();
        this.panelFiltros = new JPanel();
        this.txtDataInicial = new EddyFormattedTextField();
        this.lblAte = new JLabel();
        this.txtDataFinal = new EddyFormattedTextField();
        this.lblPeriodo = new JLabel();
        this.cmbConta = new JComboBox();
        this.chkFiltrarConta = new JCheckBox();
        
        // Closing from the title bar disposes the dialog, the same as closeWindow.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        this.panelCabecalho.setBackground(new Color(237, 237, 237));
        this.panelCabecalho.setPreferredSize(new Dimension(100, 65));
        // Font style 1 is bold and 0 is plain; the constructor later replaces this title text.
        this.lblTitulo.setFont(new Font("Dialog", 1, 14));
        this.lblTitulo.setText("Adiantamentos baixados aplicados e devolvidos");
        this.lblSubtitulo.setFont(new Font("Dialog", 0, 12));
        this.lblSubtitulo.setText("Selecione as opções para a impressão");
        this.lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        this.separadorCabecalho.setBackground(new Color(239, 243, 231));
        this.separadorCabecalho.setForeground(new Color(183, 206, 228));
        GroupLayout panelCabecalhoLayout = new GroupLayout(this.panelCabecalho);
        this.panelCabecalho.setLayout(panelCabecalhoLayout);
        // In these GroupLayout calls -1 is the default size, -2 the preferred size, and 32767 lets
        // a component or gap stretch. That lets the icon move right and the separator fill the
        // width.
        panelCabecalhoLayout.setHorizontalGroup(panelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(panelCabecalhoLayout.createSequentialGroup().addContainerGap().add(panelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(this.lblTitulo).add(this.lblSubtitulo)).addPreferredGap(LayoutStyle.RELATED, 30, 32767).add(this.lblIcone).addContainerGap()).add(this.separadorCabecalho, -1, 440, 32767));
        // The separator sits under the title block after a fixed 3-pixel gap.
        panelCabecalhoLayout.setVerticalGroup(panelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(panelCabecalhoLayout.createSequentialGroup().addContainerGap().add(panelCabecalhoLayout.createParallelGroup(GroupLayout.LEADING).add(panelCabecalhoLayout.createSequentialGroup().add(this.lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(this.lblSubtitulo)).add(2, this.lblIcone, -1, -1, 32767)).add(3, 3, 3).add(this.separadorCabecalho, -2, -1, -2)));
        // "North", "South" and "Center" are the BorderLayout region names.
        getContentPane().add(this.panelCabecalho, "North");
        this.panelRodape.setPreferredSize(new Dimension(100, 50));
        this.panelRodape.setLayout(new BorderLayout());
        this.panelBotoes.setBackground(new Color(237, 237, 237));
        this.panelBotoes.setOpaque(false);
        this.btnCancelar.setBackground(new Color(250, 250, 250));
        this.btnCancelar.setFont(new Font("Dialog", 0, 11));
        // Alt+C gives a keyboard route; the "F5" in the label matches eventoF5, which also closes
        // the dialog.
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        this.btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });
        
        this.btnImprimir.setBackground(new Color(250, 250, 250));
        this.btnImprimir.setFont(new Font("Dialog", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Imprimir");
        this.btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onImprimir(evt);
            }
        });        
        
        this.separadorBotoes.setBackground(new Color(238, 238, 238));
        this.separadorBotoes.setForeground(new Color(183, 206, 228));
        this.btnVisualizar.setBackground(new Color(250, 250, 250));
        this.btnVisualizar.setFont(new Font("Dialog", 0, 11));
        this.btnVisualizar.setMnemonic('O');
        this.btnVisualizar.setText("F7 - Visualizar");
        this.btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onVisualizar(evt);
            }
        });        
        GroupLayout panelBotoesLayout = new GroupLayout(this.panelBotoes);
        this.panelBotoes.setLayout(panelBotoesLayout);
        // The separator and the Print button share a trailing-aligned column, then Preview and
        // Cancel follow in one row on the right.
        panelBotoesLayout.setHorizontalGroup(panelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(panelBotoesLayout.createSequentialGroup().add(panelBotoesLayout.createParallelGroup(GroupLayout.TRAILING).add(panelBotoesLayout.createSequentialGroup().add(this.separadorBotoes, -2, -1, -2).addPreferredGap(LayoutStyle.RELATED, 219, 32767)).add(panelBotoesLayout.createSequentialGroup().addContainerGap().add(this.btnImprimir).addPreferredGap(LayoutStyle.RELATED))).add(this.btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(this.btnCancelar).addContainerGap()));
        // BASELINE keeps the three button captions on one text line.
        panelBotoesLayout.setVerticalGroup(panelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(panelBotoesLayout.createSequentialGroup().add(panelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(this.separadorBotoes, -2, -1, -2).add(panelBotoesLayout.createSequentialGroup().addContainerGap().add(panelBotoesLayout.createParallelGroup(GroupLayout.BASELINE).add(this.btnCancelar).add(this.btnVisualizar).add(this.btnImprimir)))).addContainerGap(13, 32767)));
        this.panelRodape.add(this.panelBotoes, "Center");
        getContentPane().add(this.panelRodape, "South");
        this.panelFiltros.setBackground(new Color(255, 255, 255));
        this.txtDataInicial.setForeground(new Color(0, 0, 255));
        this.txtDataInicial.setFont(new Font("Dialog", 1, 11));
        this.txtDataInicial.setMask("##/##/####");
        this.txtDataInicial.setName("");
        this.lblAte.setFont(new Font("Dialog", 0, 11));
        this.lblAte.setText("à");
        this.txtDataFinal.setForeground(new Color(0, 0, 255));
        this.txtDataFinal.setFont(new Font("Dialog", 1, 11));
        this.txtDataFinal.setMask("##/##/####");
        this.txtDataFinal.setName("");
        this.lblPeriodo.setBackground(new Color(255, 255, 255));
        this.lblPeriodo.setFont(new Font("Dialog", 0, 11));
        this.lblPeriodo.setText("Período:");
        this.cmbConta.setBackground(new Color(255, 255, 255));
        this.cmbConta.setFont(new Font("Dialog", 0, 11));
        // Selecting an account calls onContaChanged, which takes no action, so the chosen account
        // is read only when the report is built.
        this.cmbConta.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onContaChanged(evt);
            }
        });
        this.chkFiltrarConta.setBackground(new Color(255, 255, 255));
        this.chkFiltrarConta.setFont(new Font("Dialog", 0, 11));
        this.chkFiltrarConta.setText("Filtrar por conta");
        GroupLayout panelFiltrosLayout = new GroupLayout(this.panelFiltros);
        this.panelFiltros.setLayout(panelFiltrosLayout);
        // Each date field is fixed at 90 pixels wide, and the combo starts at 395 pixels and may
        // grow, indented 33 pixels under the checkbox.
        panelFiltrosLayout.setHorizontalGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.LEADING).add(panelFiltrosLayout.createSequentialGroup().add(panelFiltrosLayout.createParallelGroup(GroupLayout.LEADING).add(panelFiltrosLayout.createSequentialGroup().addContainerGap().add(panelFiltrosLayout.createParallelGroup(GroupLayout.LEADING).add(panelFiltrosLayout.createSequentialGroup().add(12, 12, 12).add(this.txtDataInicial, -2, 90, -2).addPreferredGap(LayoutStyle.RELATED).add(this.lblAte, -2, 6, -2).addPreferredGap(LayoutStyle.RELATED).add(this.txtDataFinal, -2, 90, -2)).add(this.lblPeriodo).add(this.chkFiltrarConta))).add(panelFiltrosLayout.createSequentialGroup().add(33, 33, 33).add(this.cmbConta, 0, 395, 32767))).addContainerGap()));
        panelFiltrosLayout.setVerticalGroup(panelFiltrosLayout.createParallelGroup(GroupLayout.LEADING).add(panelFiltrosLayout.createSequentialGroup().addContainerGap().add(this.lblPeriodo).addPreferredGap(LayoutStyle.RELATED).add(panelFiltrosLayout.createParallelGroup(GroupLayout.BASELINE).add(this.txtDataInicial, -2, 21, -2).add(this.lblAte).add(this.txtDataFinal, -2, 21, -2)).addPreferredGap(LayoutStyle.UNRELATED).add(this.chkFiltrarConta).addPreferredGap(LayoutStyle.RELATED).add(this.cmbConta, -2, -1, -2).addContainerGap(-1, 32767)));
        getContentPane().add(this.panelFiltros, "Center");
        
        // pack sizes the dialog from the preferred sizes above, including the 65- and 50-pixel
        // header and footer heights.
        pack();
    }

    private void onCancelar(ActionEvent evt) {
closeWindow();    }

    /**
     * Passes false, so the report is built with preview off; onVisualizar passes true.
     */
    private void onImprimir(ActionEvent evt) {
        imprimirRelatorio(false);
    }

         private void onVisualizar(ActionEvent evt) {
                imprimirRelatorio(true);
         }

    private void onContaChanged(ActionEvent evt) {
    }

    /**
     * Key handler for F5, matching the Cancel button's caption.
     */
    protected void eventoF5() {
        closeWindow();
    }

    /**
     * Key handler for F6, doing the same as the Print button.
     */
    protected void eventoF6() {
        imprimirRelatorio(false);                
    }

    /**
     * Only sets owner and modality; it creates no widgets, so on its own it yields an empty
     * dialog.
     */
    public DlgAdiantaPagto(Frame f, boolean model) {
        super(f, model);
    }

    /**
     * Order matters here: initComponents must run before lblTitulo is set, and acesso must be
     * stored before carregarContas, which queries through it.
     */
    public DlgAdiantaPagto(Acesso acesso, int TipoRelatorio, String Titulo) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        this.tipoRelatorio = TipoRelatorio;
        lblTitulo.setText(Titulo);
        centralizar();
        
        carregarContas();
        setResizable(false);

    }

    private void closeWindow() {
        dispose();
    }

    /**
     * Checks the start date first, then the end date. The first invalid one raises an alert and
     * returns false, so at most one message is shown per call.
     */
    public boolean podeimprimir() {
        if (!Util.isDate(txtDataInicial.getText())) {
            Util.mensagemAlerta("Data inicial inválida!");
            return false;
        } else if (!Util.isDate(txtDataFinal.getText())) {
            Util.mensagemAlerta("Data final inválida!");
            return false;
        }
        return true;
    }

    /**
     * Builds four pieces and joins them as sql2 + sql + dtwhere + com. Because sql starts with
     * "where" and every later filter starts with "and", the pieces must keep that order.
     */
    private void imprimirRelatorio(Boolean preview) {
        
        String dtwhere, periodo, sql, sql2;
        
         // Base filter: payments that are not annulments, for the configured organ (quoted) and
         // the current exercise.
         sql = "\n" + "where p.ANULACAO = 'N' "+
          "and a.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
          " and p.ID_EXERCICIO = "+AccountingDialogs.exercicio+
          "\n"; 
          
        
        // Unquoted SQL identifiers ignore case, so alias P here is the same table as p.
        if(chkFiltrarConta.isSelected()) {
              CampoValor bco = (CampoValor) cmbConta.getSelectedItem();
              sql = sql + "\nAND P.ID_CONTA = "+bco.getId() + "\n";

        }
                
        String dtref="";

        // For type 1 the period restricts payment dates; for any other type it restricts the
        // advance's end date.
        if(tipoRelatorio == 1) {
            dtref = "and p.DATA between ";
            
        }else{
            dtref = "and a.DT_TERMINO between ";        
        }
        
        // Each date is converted from the dd/mm/yyyy text by Util.brToJavaDate and quoted.
        dtwhere = dtref + Util.quotarStr(Util.brToJavaDate(txtDataInicial.getText())) + " and "
                + Util.quotarStr(Util.brToJavaDate(txtDataFinal.getText()));
        
        String com;
        
        // Gives one row per group of supplier, expense, advance, commitment and ficha, with max()
        // wrapping the columns left out of the GROUP BY. The four subqueries are correlated only
        // on ID_REGEMPENHO, so they total every commitment and payment of that advance regardless
        // of the period or account filters. VL_DEVOLVIDO flips the sign of the annulled-payment
        // sum.
        sql2 = "select"+
          "\nmax(p.DATA) as data ,"+
          "\nF.NOME AS RESPONSAVEL, F.CPF_CNPJ, F.ID_TIPO, D.ID_DESPESA, "+
          "\nA.DT_LIBERACAO, A.DT_VENCIMENTO, A.MOTIVO, A.OBS, A.ID_ADIANTAMENTO, e.ID_EMPENHO,"+
          "\nfd.ID_FICHA, max(P.ID_CONTA) as id_conta, "+
          "\nmax((select sum(em.VALOR) from CONTABIL_EMPENHO em where em.ID_REGEMPENHO = a.ID_REGEMPENHO)) as VALOR_EMPENHO,"+
          "\nmax((select sum(pg.VALOR) from CONTABIL_PAGAMENTO pg where pg.ID_REGEMPENHO = a.ID_REGEMPENHO)) as VALOR,"+
          "\nmax((select sum(pg.VALOR) * -1 from CONTABIL_PAGAMENTO pg where pg.ANULACAO = 'S' and pg.ID_REGEMPENHO = a.ID_REGEMPENHO)) as VL_DEVOLVIDO,"+
          "\nmax((select sum(pg.VALOR) from CONTABIL_PAGAMENTO pg where pg.ANULACAO = 'N' and pg.ID_REGEMPENHO = a.ID_REGEMPENHO)) as VL_PAGO"+
          "\nfrom CONTABIL_PAGAMENTO p"+
          "\ninner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO  = p.ID_REGEMPENHO"+
          "\ninner join CONTABIL_ADIANTAMENTO a on a.ID_REGEMPENHO = e.ID_REGEMPENHO"+
          "\ninner join FORNECEDOR F on f.ID_FORNECEDOR = e.ID_FORNECEDOR and f.ID_ORGAO = e.ID_ORGAO"+
                "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA"+
                "\nAND FD.ID_ORGAO = A.ID_ORGAO AND FD.ID_EXERCICIO = A.ID_EXERCICIO"+
                "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO";
          
        // The GROUP BY lists every non-aggregated column of sql2; "order by 1" sorts by the first
        // select column, max(p.DATA).
        com = "\ngroup by F.NOME, F.CPF_CNPJ, F.ID_TIPO, D.ID_DESPESA,"+
          "\nA.DT_LIBERACAO, A.DT_VENCIMENTO, A.MOTIVO, A.OBS, A.ID_ADIANTAMENTO, e.ID_EMPENHO,"+
          "\nfd.ID_FICHA"+
          "\norder by 1"; 

System.out.println(sql2 + sql + dtwhere + com);

        // The period caption is built from the raw field text before validation, as start " À "
        // end.
        periodo = txtDataInicial.getText() + " À " + txtDataFinal.getText();
        // Validation comes after the query is built; when it fails, no report runs and the dialog
        // stays open for correction.
        if (podeimprimir()) {
System.out.println(sql2 + sql + dtwhere + com);
            if(tipoRelatorio == 1){  
                
                new RptAdiantaPagto(acesso, preview, sql2 + sql + dtwhere + com, periodo, this).exibirRelatorio();
            }else{
                new RptAdiantaAplicado(acesso, preview, sql2 + sql + dtwhere + com, periodo, this).exibirRelatorio();                
             
        
            }
            // The dialog is disposed once the report call returns, for both print and preview.
            closeWindow();
        } //if podeimprimir()
    } //imprimirRelatorio

    /**
     * Reloads the combo: removeAllItems first keeps repeated calls from adding duplicates. Each
     * result row gives the account id in column 0 and a label in column 1. The label joins id,
     * bank name, account name and number with the SQL || operator.
     */
    private void carregarContas() {
        String com="";
        String vl = "";
        // The active-account predicate ends with AND so it can sit between WHERE and the organ
        // condition in the query below.
        com = "C.ATIVO = 'S' AND\n";
        // levanta os bancos existentes e carrega o combo

        cmbConta.removeAllItems();        

        vl = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO WHERE " + com + " C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " ORDER BY C.ID_CONTA";
        // When the organ has no active accounts, the loop adds nothing and the combo stays empty.
        Vector v = acesso.getMatrizPura(vl);
        for (int i = 0; i < v.size(); i++)
        {
            Object[] line = (Object[]) v.get(i);
            cmbConta.addItem(new CampoValor (Util.extrairStr(line[1]), Util.extrairStr(line[0])));
        }

    }
}
