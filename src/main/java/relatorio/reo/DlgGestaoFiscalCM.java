/*
 * Shows a modal dialog where the user picks one of three four-month periods. It then shows a net
 * current revenue figure for the twelve months ending at that period, and can print or preview
 * RptPessoalGestaoCM. Choosing a period sets quadrimestre to the period's last month (4, 8 or 12)
 * and calls getCorrenteLiquida. That method runs four grouped revenue queries and, for each row
 * returned, sums twelve monthly values from the helper query methods. It adds the first two
 * groups, subtracts the last two, and writes the result into campoValor. generateReport reads the
 * same selection and campoValor's current value, hands them to the report and disposes the dialog,
 * while the inicializando flag keeps combo events raised during construction from starting the
 * calculation.
 */
package relatorio.reo;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyNumericField;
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

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog de gestao fiscal do legislativo por quadrimestre,
 * com o calculo da receita corrente liquida
 */
public class DlgGestaoFiscalCM extends HotkeyDialog {

    private JButton btnImprimir;
    private JComboBox cmbQuadrimestre;
    private JButton btnVisualizar;
    private JButton btnCancelar;
    private JLabel lblReceita;
    private JLabel lblIcone;
    private JPanel pnlTopo;
    private JPanel pnlSul;
    private JPanel pnlBotoes;
    private JSeparator sepSuperior;
    private JSeparator sepInferior;
    private JLabel lblSelecione;
    private JLabel lblInstrucao;
    private JLabel lblTitulo;
    private JPanel pnlCentro;
    /**
     * Display for the computed total: getCorrenteLiquida writes it with setValue, and
     * generateReport reads it back with getDoubleValue as the value passed to the report.
     */
    private EddyNumericField campoValor;
    /**
     * Source of every query this dialog runs. It is assigned in the Acesso constructor after
     * initComponents but before loadPeriods, so it is already set by the time any combo event
     * could reach getCorrenteLiquida.
     */
    private Acesso acesso;
    /**
     * Last month of the selected four-month period: index 0 gives 4, index 1 gives 8, index 2
     * gives 12. It starts at 4, and a selection of -1 leaves the previous value in place, both
     * here and in generateReport.
     */
    private int quadrimestre = 4;
    /**
     * True until the Acesso constructor finishes loadPeriods. onPeriodoChanged returns at once
     * while it is set, so the programmatic clear, add and deselect steps do not trigger the
     * revenue queries.
     */
    private boolean inicializando = true;

    /**
     * Builds the three regions of the content pane: header in NORTH, button bar in SOUTH, and the
     * period selector with the value field in CENTER. pack runs last so the window is sized from
     * the finished layouts.
     */
    private void initComponents() {
        pnlTopo = new JPanel();
        lblTitulo = new JLabel();
        lblInstrucao = new JLabel();
        lblIcone = new JLabel();
        pnlSul = new JPanel();
        pnlBotoes = new JPanel();
        btnCancelar = new JButton();
        btnVisualizar = new JButton();
        sepInferior = new JSeparator();
        btnImprimir = new JButton();
        pnlCentro = new JPanel();
        sepSuperior = new JSeparator();
        lblSelecione = new JLabel();
        cmbQuadrimestre = new JComboBox<>();
        campoValor = new EddyNumericField();
        lblReceita = new JLabel();

        // Closing through the window frame disposes the dialog, the same end state that
        // closeDialog reaches through dispose.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");
        
        pnlTopo.setBackground(new Color(237, 237, 237));
        pnlTopo.setPreferredSize(new Dimension(100, 65));

        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setText("GESTÃO FISCAL - LEGISLATIVO");

        lblInstrucao.setFont(new Font("Dialog", 0, 11));
        lblInstrucao.setText("Selecione o mês e ano");

        // The icon comes from the classpath. If the resource is absent, getResource returns null
        // and ImageIcon's URL constructor cannot build the icon, so construction stops here.
        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        // Title and instruction are stacked on the left, and the icon is pushed to the right edge
        // by a gap that prefers 46 pixels but can stretch without limit.
        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlTopoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(lblTitulo)
                                        .add(lblInstrucao))
                                .addPreferredGap(LayoutStyle.RELATED, 46, Short.MAX_VALUE)
                                .add(lblIcone)
                                .addContainerGap())
        );
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlTopoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlTopoLayout.createSequentialGroup()
                                                .add(lblTitulo)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(lblInstrucao, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                                        .add(2, lblIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );

        getContentPane().add(pnlTopo, BorderLayout.NORTH);

        pnlSul.setPreferredSize(new Dimension(100, 50));
        pnlSul.setLayout(new BorderLayout());

        pnlBotoes.setBackground(new Color(237, 237, 237));
        pnlBotoes.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));

        btnCancelar.setFont(new Font("Dialog", 0, 11));

        btnCancelar.setMnemonic('C');

        btnCancelar.setText("F5 - Cancelar");

        // Each button listener only forwards to a private handler. The handlers decide between
        // preview, print and closing.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        btnVisualizar.setBackground(new Color(250, 250, 250));

        btnVisualizar.setFont(new Font("Dialog", 0, 11));

        btnVisualizar.setMnemonic('O');

        btnVisualizar.setText("F7 - Visualizar");

        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                previewReport(evt);
            }
        });

        sepInferior.setBackground(new Color(238, 238, 238));
        sepInferior.setForeground(new Color(183, 206, 228));

        btnImprimir.setBackground(new Color(250, 250, 250));

        btnImprimir.setFont(new Font("Dialog", 0, 11));

        btnImprimir.setMnemonic('O');

        btnImprimir.setText("F6 - Imprimir");

        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printReport(evt);
            }
        });

        // The leading container gap stretches, so the three buttons stay right-aligned in the
        // order Imprimir, Visualizar, Cancelar, while the separator spans the full width above
        // them.
        GroupLayout pnlBotoesLayout = new GroupLayout(pnlBotoes);
        pnlBotoes.setLayout(pnlBotoesLayout);
        pnlBotoesLayout.setHorizontalGroup(
                pnlBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(sepInferior, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
                        .add(2, pnlBotoesLayout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(btnImprimir)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnVisualizar)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnCancelar)
                                .addContainerGap())
        );
        pnlBotoesLayout.setVerticalGroup(
                pnlBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlBotoesLayout.createSequentialGroup()
                                .add(sepInferior, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .add(3, 3, 3)
                                .add(pnlBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .add(btnVisualizar, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                                        .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );

        pnlSul.add(pnlBotoes, BorderLayout.CENTER);

        getContentPane().add(pnlSul, BorderLayout.SOUTH);

        pnlCentro.setBackground(new Color(250, 250, 250));

        sepSuperior.setBackground(new Color(239, 243, 231));
        sepSuperior.setForeground(new Color(183, 206, 228));

        lblSelecione.setFont(new Font("Dialog", 0, 11));
        lblSelecione.setText("Selecione um mês:");

        cmbQuadrimestre.setBackground(new Color(250, 250, 250));
        // Placeholder model: loadPeriods calls removeAllItems and adds CampoValor entries during
        // construction, so these strings are replaced before the dialog is shown.
        cmbQuadrimestre.setModel(new DefaultComboBoxModel<>(new String[]{
        		"1° Quadrimestre", "2° Quadrimestre", "3° Quadrimestre", " "
        }));

        // Swing fires this for programmatic selection changes as well as user clicks, which is why
        // onPeriodoChanged checks inicializando first.
        cmbQuadrimestre.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPeriodoChanged(evt);
            }
        });

        campoValor.setForeground(new Color(255, 0, 0));
        campoValor.setFont(new Font("Dialog", 1, 14));
        campoValor.setName("VALOR");

        lblReceita.setFont(new Font("Dialog", 0, 11));
        lblReceita.setText("Receita Corrente Liquida:");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // The separator fills the width. Below it come three rows, each with its own trailing gap:
        // the label, the 169-pixel combo, and the revenue label beside the 136-pixel value field.
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(2, sepSuperior, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
                        .add(pnlCentroLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(lblReceita)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(campoValor, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(50, Short.MAX_VALUE))
                        .add(pnlCentroLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(lblSelecione)
                                .addContainerGap(229, Short.MAX_VALUE))
                        .add(pnlCentroLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(cmbQuadrimestre, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(150, Short.MAX_VALUE))
        );
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCentroLayout.createSequentialGroup()
                                .add(sepSuperior, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblSelecione)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(cmbQuadrimestre, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(39, 39, 39)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(lblReceita)
                                        .add(campoValor, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(58, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCentro, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes set above. It must follow all the add calls, or
        // the window would be measured before its content exists.
        pack();
    }

    /**
     * Passes false so the report is sent to print rather than previewed.
     */
    private void printReport(ActionEvent evt) {
        generateReport(false);
    }

    private void onCancel(ActionEvent evt) {
        closeDialog();
    }

    /**
     * Passes true so the report is opened for viewing first.
     */
    private void previewReport(ActionEvent evt) {
        generateReport(true);
    }

    /**
     * Recomputes the revenue total whenever the user changes the period after construction.
     */
    private void onPeriodoChanged(ActionEvent evt) {
        if (inicializando) {
            return;
        }
        // Only indices 0 to 2 change quadrimestre. The -1 selection left by loadPeriods keeps the
        // old value and still reaches getCorrenteLiquida below.
        if (cmbQuadrimestre.getSelectedIndex() == 0) {
            quadrimestre = 4;
        } else if (cmbQuadrimestre.getSelectedIndex() == 1) {
            quadrimestre = 8;
        } else if (cmbQuadrimestre.getSelectedIndex() == 2) {
            quadrimestre = 12;
        } 
       
        System.out.println(quadrimestre);
        // Runs all the revenue queries synchronously on the thread delivering the combo event, so
        // the dialog stays unresponsive until the total is written.
        getCorrenteLiquida();
    }

    /**
     * Only forwards to HotkeyDialog. It builds no components, and initComponents runs only from
     * the Acesso constructor.
     */
    public DlgGestaoFiscalCM(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters here: components must exist before loadPeriods fills the combo, and acesso
     * is stored before the flag is cleared. The dialog is modal with a null parent frame.
     */
    public DlgGestaoFiscalCM(Acesso acesso, String titulo) {
        this(null, true);
        initComponents();
        this.acesso = acesso;
        // Fires several combo action events while inicializando is still true, so none of them
        // runs a calculation.
        loadPeriods();
        inicializando = false;
        // Replaces the fixed header text set in initComponents with the caller's title.
        this.lblTitulo.setText(titulo);
    }

    private void closeDialog() {
        dispose();
    }

    /**
     * Fills the combo with CampoValor items. generateReport passes each item's toString result to
     * the report as the period label.
     */
    private void loadPeriods() {
        cmbQuadrimestre.removeAllItems();
        cmbQuadrimestre.addItem(new CampoValor("1º QUADRIMESTRE","1"));
        cmbQuadrimestre.addItem(new CampoValor("2º QUADRIMESTRE","2"));
        cmbQuadrimestre.addItem(new CampoValor("3º QUADRIMESTRE","3"));
        // Leaves nothing selected, so no period is active and no total is computed until the user
        // chooses one.
        cmbQuadrimestre.setSelectedIndex(-1);
    }

    /**
     * Shared by print and preview. The flag only selects the report's output mode, while the
     * period, the órgão literal and campoValor's value are taken fresh on each call.
     */
    private void generateReport(boolean preview) {
    	String tipo =  "";
    	// A fixed órgão code, already wrapped in SQL quotes because it is handed to the report as
    	// a literal.
    	String orgao = "'010000'";
    	String filtroData = "";
        // Maps the selection to a month range fragment and the period's last month. For example,
        // index 1 gives "between 5 and 8" and quadrimestre 8. With index -1, filtroData stays
        // empty and quadrimestre keeps its earlier value.
        if (cmbQuadrimestre.getSelectedIndex() == 0) {
        	filtroData = "between 1 and 4";
        	quadrimestre = 4;
        } else if (cmbQuadrimestre.getSelectedIndex() == 1) {
        	filtroData = "between 5 and 8";
        	quadrimestre = 8;
        }  else if (cmbQuadrimestre.getSelectedIndex() == 2) {
        	filtroData = "between 9 and 12";
        	quadrimestre = 12;
        } 

        System.out.println(orgao);
        try {
        	// Uses whatever campoValor currently shows, which is the last total computed by
        	// getCorrenteLiquida.
        	double valor = campoValor.getDoubleValue();
            // With nothing selected, getSelectedItem returns null. The toString call then throws
            // inside this try, and the failure is reported through Util.erro like any report
            // error.
            new RptPessoalGestaoCM(acesso, preview, quadrimestre, orgao, cmbQuadrimestre.getSelectedItem().toString(), filtroData, valor).exibirRelatorio();
        } catch (Exception ex) {
        	Util.erro("Falha ao gerar relatorio.", ex);
        }
        
        // Runs after success and after a reported failure alike, so the dialog always closes once
        // a report is attempted.
        closeDialog();
    }
    
    /**
     * Public entry point for the rolling-twelve-month total. Each of the four blocks below runs
     * one grouping query, and every row that query returns triggers a twelve-month loop over a
     * monthly helper. The first two loops add to total and the last two subtract. The result goes
     * only into campoValor and is not returned.
     */
    public void getCorrenteLiquida(){
    	String where = "";
    	double total = 0;
        double totalReceitas = 0;
        
        int mes;
        int exercicio;
        int exercicioAnterior;
        double res;
        double dif;
        
        if(quadrimestre > 1)
            exercicioAnterior = AccountingDialogs.exercicio - 1;
       else
            exercicioAnterior = AccountingDialogs.exercicio;
        
        double totalPrevisto = 0;
        int x;
        double valMes;
        
        //Receita
        where = "WHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+""
                    + "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'";
        
        where +="\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
    	where +="\nAND FH.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
 
        
        // This walks the revenue tree upward from the ficha's account. D, S, A, R, F, U and C are
        // each the parent of the one before, and the prefix filters test codes at these levels.
        // Unlike the later blocks, this one is limited to órgão AccountingDialogs.ConfigData.idOrgao instead of
        // excluding '010000'.
        String sql2 =
        		 "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n"
        		+"FROM CONTABIL_FICHA_RECEITA FH\n"
        	    +"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
        	    +"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
        	    +"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
        		+ where
        		+ "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";
        // Because the WHERE clause fixes the one-character C prefix to '1' and groups by that same
        // prefix, this query returns at most one row. No matching fichas means this block adds
        // nothing.
        EddyDataSource.Query query2 = acesso.newQuery(sql2);
        
        double totalBase = 0;
        
        while(query2.next()) {
        	
        	// soma os 12 meses encerrados no ultimo mes do quadrimestre
        	mes = quadrimestre % 12 + 1;
	        // Worked trace: quadrimestre 4 gives mes 5 in the previous exercicio, so the loop
	        // covers months 5 to 12 of last year and then 1 to 4 of this year. Quadrimestre 12
	        // gives 12 % 12 + 1 = 1 in the current exercicio, which covers months 1 to 12.
	        if(mes > 1)
	            exercicio = AccountingDialogs.exercicio - 1;
	        else
	            exercicio = AccountingDialogs.exercicio;

	        // Both the month counter and the partial sum restart for each row, so every row
	        // contributes its own twelve-month window.
	        x = 0;
    		totalBase = 0;
    		
            // Twelve passes, x from 0 to 11, one per month of the window.
            while(x <= 11){
            	// Matches the row's one-character key against the S level with a one-character
            	// prefix, for the current mes and exercicio.
            	valMes =  sumLancamentosPorConta(query2.getString(1), mes, exercicio, "S", 1);
   	           
            	// The month-12 value has already been fetched at this point. Rolling to the next
            	// exercicio and setting mes to 0 makes the increment below land on January.
            	if(mes > 11){
            		exercicio = exercicio + 1;
            		mes = 0;
            	}
            	
            	mes = mes +1;
                
                totalBase = totalBase + valMes;
                
                x++;
            }
            
            // The twelve-month sum of this row is added to the running total shared by all four
            // blocks.
            total = total + totalBase;
        }
        where = "";
        //Receita outras categorias
        where = "WHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+""
                    + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', 97) ";

    	where += "\nAND fh.ID_ORGAO not in ('010000')";
        
        // Grouped by the two-character U prefix, so the IN list allows at most two rows. Unlike
        // the first block, it covers every órgão except '010000' instead of the configured one.
        String sql6 =
        		 "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n"
        		+"FROM CONTABIL_FICHA_RECEITA FH\n"
        	    +"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
        	    +"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
        	    +"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
        		+ where
        		+ "\nGROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        EddyDataSource.Query query6 = acesso.newQuery(sql6);
        
        totalBase = 0;
   
        
        if(quadrimestre > 1)
            exercicioAnterior = AccountingDialogs.exercicio - 1;
       else
            exercicioAnterior = AccountingDialogs.exercicio;
        
        
        
        while(query6.next()) {

        	x = 0;
    		totalBase = 0;
    		
			mes = quadrimestre % 12 + 1;
	        if(mes > 1)
	            exercicio = AccountingDialogs.exercicio - 1;
	        else
	            exercicio = AccountingDialogs.exercicio;

            while(x <= 11){

            		// Monthly amount for the row's two-character U prefix. For exercicios before
            		// 2008, getArrecadadaDeducao ignores the key and matches '97' instead.
            		res = getArrecadadaDeducao(query6.getString(1), mes, exercicio, "U", 2);
            	
            		// Monthly total for the six-character A prefix '172401', with its sign
            		// flipped.
            		dif = (sumLancamentosPorConta("172401", mes, exercicio, "A", 6) * -1);  
            		
            		// Keeps the larger of the two values. For example, res -500 and dif -300 give
            		// valMes -300, while res 200 and dif -300 give 200.
            		if((res > dif))
            			valMes = res;
            		else
            			valMes = dif;
            		
            		totalBase = totalBase + valMes;
            		
            	// The same January rollover as in the first block, applied after this month's
            	// value has been added.
            	if(mes > 11){
            		exercicio = exercicio + 1;
            		mes = 0;
            	}
            	
            	mes = mes +1;
                

                x++;
            }
            
            // Each row of this block adds its own twelve-month sum to total.
            total = total + totalBase;
        }
        
        where = "";
        where += "WHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+"";
    	
    	where += "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) = '192210'";
    	  
    	where += "\nAND fh.ID_ORGAO not in ('010000') and O.FUNCAO = 'F'";
        
        // The summed column is never read: a returned row only causes the twelve-month deduction
        // loop to run. Grouping by the fixed six-character A prefix allows at most one row, and
        // only órgãos with FUNCAO 'F' other than '010000' qualify.
        String sql8 =
        		 "SELECT SUM(FH.VL_ORCADA)\n"
            	+"FROM CONTABIL_FICHA_RECEITA FH\n"
        	    +"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
        	    +"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
        	    +"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
        		+ where
        		+ "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
						
        EddyDataSource.Query query8 = acesso.newQuery(sql8);
        
        totalBase = 0;
   
        
        if(quadrimestre > 1)
            exercicioAnterior = AccountingDialogs.exercicio - 1;
       else
            exercicioAnterior = AccountingDialogs.exercicio;
        
        
        
        while(query8.next()) {
        	
			// The same twelve-month window as the earlier blocks: quadrimestre 8 gives months 9 to
			// 12 of last year, then 1 to 8 of this year.
			mes = quadrimestre % 12 + 1;
	        if(mes > 1)
	            exercicio = AccountingDialogs.exercicio - 1;
	        else
	            exercicio = AccountingDialogs.exercicio;

        	x = 0;
    		totalBase = 0;
            while(x <= 11){
    					
					// The monthly amount comes from sumDeducaoPorMes, which filters on the S
					// level, while the gating query above filtered on the A level.
					valMes =  sumDeducaoPorMes(mes, exercicio);
 	  		    
	    	  		totalBase = totalBase + valMes;
	    	  			
            	if(mes > 11){
            		exercicio = exercicio + 1;
            		mes = 0;
            	}
            	
            	mes = mes +1;
                
                // Console trace of the running deduction after each month, formatted by
                // Util.parseSqlToBrFloat.
                System.out.println("redutor: " +x+" => "+Util.parseSqlToBrFloat((Number) totalBase));
                
                x++;
            }
            // This block's twelve-month sum is subtracted from the total, not added.
            total = total - totalBase;
        }
        
        where = "";
        where += "WHERE FH.ID_EXERCICIO = "+AccountingDialogs.exercicio+"";
    	
    	where += "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')";
    	  
    	where += "\nAND fh.ID_ORGAO not in ('010000') and O.FUNCAO = 'F'";
        
        // Grouped by the four-character A prefix, so one row comes back for each distinct A prefix
        // among the matching fichas. sumReceitaPorMes does not depend on the row, so every row
        // subtracts the same twelve-month sum again.
        String sql9 =
        		 "SELECT SUM(FH.VL_ORCADA)\n"
            	+"FROM CONTABIL_FICHA_RECEITA FH\n"
        	    +"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
        	    +"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
        	    +"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
        	    +"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
        		+ where
        		+ "\nGROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";
		
        EddyDataSource.Query query9 = acesso.newQuery(sql9);
        
        totalBase = 0;
   
        
        if(quadrimestre > 1)
            exercicioAnterior = AccountingDialogs.exercicio - 1;
       else
            exercicioAnterior = AccountingDialogs.exercicio;
        
        
        
        while(query9.next()) {
        	
			mes = quadrimestre % 12 + 1;
	        if(mes > 1)
	            exercicio = AccountingDialogs.exercicio - 1;
	        else
	            exercicio = AccountingDialogs.exercicio;

        	x = 0;
    		totalBase = 0;
            while(x <= 11){
    					
					// Monthly amount from sumReceitaPorMes for the current mes and exercicio of
					// the window.
					valMes =  sumReceitaPorMes(mes, exercicio);
 	  		    
	    	  		totalBase = totalBase + valMes;
	    	  			
            	if(mes > 11){
            		exercicio = exercicio + 1;
            		mes = 0;
            	}
            	
            	mes = mes +1;
                
                System.out.println("redutor: " +x+" => "+Util.parseSqlToBrFloat((Number) totalBase));
                
                x++;
            }
            // Subtracted once for each row query9 returned.
            total = total - totalBase;
        }
       
    	
        // Shows the net result. For example, a first block of 1,000 plus 200 from the second, less
        // 50 and 30, displays 1,120.
        campoValor.setValue(total);
    	
    }
    
    /**
     * Sums entry values of types REO and ROA for one calendar month and exercicio. It keeps S
     * prefix '1210' and órgãos with FUNCAO 'F', and excludes U prefixes 95 and 97 and órgão
     * '010000'. It returns 0 when the query yields no row.
     */
    private double sumReceitaPorMes(int mes, int exercicio) {
    	double totalFinal = 0;

        double val1 = 0;
    	String where = "";
    	String where1 = "";
    	where1 += "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 4) = '1210' ";
    	// The month is matched on the entry date, while the exercicio is matched through the
    	// ficha. Both must hold for an entry to count.
    	where1 += "\nAND EXTRACT(MONTH FROM L.DATA) = "+mes;
    	

		where += "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";

    	where += "\nAND fh.ID_ORGAO not in ('010000')";
    		
    		String sql2 = 
    				"SELECT SUM(L.VALOR)\n"
    			    +"FROM CONTABIL_LANCTO_RECEITA L\n"
    			    +"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
    			    +"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
    			    +"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
    			    +"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
    			    +"WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = "+exercicio
    				+ where1
    				+ where;
  
    		EddyDataSource.Query query2 = acesso.newQuery(sql2);
    		
    		// A single aggregate row is expected. Its first column becomes the method's result,
    		// and the else branch covers a query that returns no row at all.
    		if (query2.next()) {
                val1 = query2.getDouble(1);
            } else {
                val1 = 0;
            }
    		

    	    totalFinal = val1;

		return totalFinal;
    }
    
    
    /**
     * Same query shape and filters as sumReceitaPorMes, except the S level must start with the six
     * characters '192210'. It returns the month's summed entry values, or 0 without a row.
     */
    private double sumDeducaoPorMes(int mes, int exercicio) {
    	double totalFinal = 0;

        double val1 = 0;
    	String where = "";
    	String where1 = "";
    	where1 += "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' ";
    	where1 += "\nAND EXTRACT(MONTH FROM L.DATA) = "+mes;
    	

		where += "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";

    	where += "\nAND fh.ID_ORGAO not in ('010000')";
    		
    		String sql2 = 
    				"SELECT SUM(L.VALOR)\n"
    			    +"FROM CONTABIL_LANCTO_RECEITA L\n"
    			    +"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
    			    +"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
    			    +"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
    			    +"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
    			    +"WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = "+exercicio
    				+ where1
    				+ where;
  
    		EddyDataSource.Query query2 = acesso.newQuery(sql2);
    		
    		if (query2.next()) {
                val1 = query2.getDouble(1);
            } else {
                val1 = 0;
            }
    		

    	    totalFinal = val1;

		return totalFinal;
    }

    /**
     * Monthly entry total where tabela names one of the joined aliases (D, S, A, R, F, U or C) and
     * qtdCasas is the prefix length to compare. Both are concatenated straight into the SQL, while
     * id_receita is quoted with Util.quotarStr. It has no FUNCAO filter and excludes U prefix '92'
     * instead of 95 and 97.
     */
    public double getArrecadadaDeducao(String id_receita, int mes, int exercicio, String tabela, int qtdCasas) {
    	double totalFinal = 0;

        double val1 = 0;
    	String where = "";
    	String where1 = "";
    	
    	// Exercicios before 2008 compare against the fixed '97' and ignore id_receita. From 2008
    	// on, the caller's key is used.
    	if(exercicio < 2008)
    		where1 += "\nAND SUBSTRING("+tabela+".ID_RECEITA FROM 1 FOR "+qtdCasas+") = '97'";
    	else
    		where1 += "\nAND SUBSTRING("+tabela+".ID_RECEITA FROM 1 FOR "+qtdCasas+") = "+Util.quotarStr(id_receita);
    		
    	// The month comes from the entry date, so the caller must step mes and exercicio together
    	// to walk across a year boundary.
    	where1 += "\nAND EXTRACT(MONTH FROM L.DATA) = "+mes;
    	where += "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'";
    	where += "\nAND fh.ID_ORGAO not in ('010000')";
    		
    		String sql2 = 
    				"SELECT SUM(L.VALOR)\n"
    			    +"FROM CONTABIL_LANCTO_RECEITA L\n"
    			    +"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
    			    +"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
    			    +"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
    			    +"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
    			    +"WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = "+exercicio
    				+ where1
    				+ where;
  
    		EddyDataSource.Query query2 = acesso.newQuery(sql2);
    		
    		if (query2.next()) {
                val1 = query2.getDouble(1);
            } else {
                val1 = 0;
            }
    		

    	    totalFinal = val1;

		return totalFinal;
    }
    
    /**
     * Monthly entry total for the given alias and prefix length, limited to types REO and ROA,
     * with U prefixes 95 and 97 and órgão '010000' excluded and no FUNCAO filter.
     * getCorrenteLiquida calls it with ("S", 1) for the row key and with ("A", 6) for '172401'.
     */
    private double sumLancamentosPorConta(String id_receita, int mes, int exercicio, String tabela, int qtdCasas) {
    	
    	
    	double totalFinal = 0;

        double val1 = 0;
    	String where = "";
    	String where1 = "";
    	// tabela and qtdCasas go into the SQL unquoted, so the caller must pass a joined alias and
    	// a positive length. Only the compared code is quoted.
    	where1 += "\nAND SUBSTRING("+tabela+".ID_RECEITA FROM 1 FOR "+qtdCasas+") = "+Util.quotarStr(id_receita);
    	
    	where1 += "\nAND EXTRACT(MONTH FROM L.DATA) = "+mes;
    	
    	where += "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')";
    	where += "\nAND fh.ID_ORGAO not in ('010000')";
    		
    		String sql2 = 
    				"SELECT SUM(L.VALOR)\n"
    			    +"FROM CONTABIL_LANCTO_RECEITA L\n"
    			    +"INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
    			    +"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
    			    +"INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
    			    +"INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
    			    +"INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
    			    +"WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = "+exercicio
    				+ where1
    				+ where;
  
    		EddyDataSource.Query query2 = acesso.newQuery(sql2);
    		
    		// Reads the single aggregate row into the result, and falls back to 0 when the query
    		// returns no row.
    		if (query2.next()) {
                val1 = query2.getDouble(1);
            } else {
                val1 = 0;
            }
    		

    	    totalFinal = val1;

		return totalFinal;
	}
    
}
