/*
 * Collects the options for the RptQDD report and opens it. The public constructor builds the
 * widgets, binds the function keys and then fills the unit combo from CONTABIL_UNIDADE for the
 * current exercise, using the Acesso it is given. The user chooses all units or one unit, a period
 * mode (trimester, four-month period or date range) and a value kind. The period radio handlers
 * enable or disable the date fields and value options to suit the mode. Confirming with the Ok
 * button or F6 runs imprimir, which checks the choices and builds the report with either period
 * numbers or the two date strings.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.balancete.RptQDD;

public class ImprimirQddDialog extends JDialog {

    /**
     * Database access used to load the units and passed to every report that is built. It is set
     * in the two-argument constructor after the widgets exist and before carregarUnidades runs.
     */
    Acesso acesso;
    int indice = 0;
    /**
     * Unit id sent to the report, where an empty string stands for all units. imprimir rewrites it
     * on every call and limparUnidade clears it.
     */
    private String idUnidade = "";

    public ImprimirQddDialog(Frame parent, boolean modal) {
        // Creates no widgets. The public constructor below delegates here and then calls
        // montarInterface, so using this constructor on its own leaves every widget field null.
        super(parent, false);
    }
    
    public ImprimirQddDialog(Acesso acesso, String descricao) {
        // The key action fields are initialized during this delegation. montarInterface must run
        // before registrarAtalhos, which reads painelCentral. acesso must be set before
        // carregarUnidades queries with it.
        this(null, true);
        montarInterface();
        registrarAtalhos();		
        this.acesso = acesso;		
        rotuloTitulo.setText(descricao);
        carregarUnidades();
        // Adding the first item to an empty JComboBox selects that item automatically. Clearing
        // the selection here starts the dialog with no unit chosen, so imprimir rejects Por
        // unidade until the user picks one.
        comboUnidade.setSelectedIndex(-1);
    }
    
    /**
     * Adds one entry to comboUnidade for each row of CONTABIL_UNIDADE whose TIPO_UNIDADE is 'U' in
     * the current exercise, ordered by id. Each entry shows "id - name" and carries the id as its
     * value.
     */
    private void carregarUnidades()
    {        
        String sql = "select ID_UNIDADE, NOME \n" +
                     "from CONTABIL_UNIDADE \n" + 
                     "where TIPO_UNIDADE = 'U' AND ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" + 
                     "order by ID_UNIDADE";
        // The result set is read forward once. Its rows arrive already sorted by ID_UNIDADE, so
        // the combo lists the units in id order.
        ResultSet rs = acesso.getQuery(sql);
                
        try
        {
            // Zero rows leave the combo empty. In that case Por unidade can never pass the
            // selection check in imprimir.
            while (rs.next())
            {
                comboUnidade.addItem(new CampoValor(rs.getString(1) + " - " + rs.getString(2), rs.getString(1)));
            }
           
            // Closes the statement that produced the result set once every row has been read.
            rs.getStatement().close();
        }
        catch (Exception e)
        {
            // A failure is only printed to the console. Any entries added before the failure stay
            // in the combo, and the dialog opens anyway.
            System.out.println("Falha ao obter orgao. " + e);
        }
    }

    
    private void fechar() {
        // Releases the dialog window. F5, the Cancelar button and the window close box all end
        // here.
        dispose();
    }
    
    /**
     * Reads the unit, value kind and period from the form and opens the report. Only the unit
     * choice and the period mode are validated here: a missing unit or an invalid date shows an
     * alert, and no report is built.
     */
    private void imprimir() {        
        if (grupoUnidade.isSelected(radioPorUnidade.getModel())) {
            if (comboUnidade.getSelectedItem() == null) {
                Util.mensagemAlerta("Selecione uma unidade!");
                return;
            }
            idUnidade = ((CampoValor)comboUnidade.getSelectedItem()).getId();            
        } else {
            idUnidade = "";
        }
        
        // Maps the grupoValor radios to a value kind code: empenhado 1, liquidado 2, pago 3. The
        // combined empenhado/liquidado/pago option gets 4, as the fallback when none of the first
        // three is selected.
        int tipoValor;
        if (radioEmpenhado.isSelected()) {
            tipoValor = 1;
        }
        else
        if (radioLiquidado.isSelected()) {
            tipoValor = 2;
        }
        else
        if (radioPago.isSelected()) {
            tipoValor = 3;
        }
        else {
            tipoValor = 4;
        }
        
        // Dates are checked only in Por Período mode, because the trimester and four-month
        // branches never read the date fields.
        if (radioPorPeriodo.isSelected()) {
            if (!Util.isDate(campoDataInicial.getText())) {
                Util.mensagemAlerta("Digite uma data inicial válida!");
                return;           
            }
            
            if (!Util.isDate(campoDataFinal.getText())) {
                Util.mensagemAlerta("Digite uma data final válida!");
                return;           
            }
            
            campoDataInicial.getText().trim().equals("");
        }
        
      // Builds one report based on the selected period radio. Example: Por Trimestre with "3°
      // TRIMESTRE" (index 2) passes trimester 3 and 0 in the four-month slot. Por Quadrimestre
      // with "2° QUADRIMESTRE" (index 1) passes 0 and 2.
      if (radioPorTrimestre.isSelected()) {
        RptQDD rptQDD = new RptQDD(acesso, idUnidade, tipoValor, comboTrimestre.getSelectedIndex() + 1, 0);
        rptQDD.exibirRelatorio();
      }
      else
        if (radioPorQuadrimestre.isSelected()) {
          RptQDD rptQDD = new RptQDD(acesso, idUnidade, tipoValor, 0, comboQuadrimestre.getSelectedIndex() + 1);
          rptQDD.exibirRelatorio();
      }
      else {
        // The else branch covers Por Período. It uses the overload that takes the masked text of
        // both date fields as typed, which Util.isDate has already accepted above.
        RptQDD rptQDD = new RptQDD(acesso, idUnidade, tipoValor, campoDataInicial.getText(), campoDataFinal.getText());
        rptQDD.exibirRelatorio();
      }
    }
    
    private void aoMudarUnidade(java.awt.event.ItemEvent evt) {                                     
        
    }                                    

    private void limparUnidade(java.awt.event.ActionEvent evt) {                               
        comboUnidade.setSelectedIndex(-1);
        idUnidade = "";
    }                              

    /**
     * Cancel button path, the same one that F5 and CancelAction take.
     */
    private void aoCancelar(java.awt.event.ActionEvent evt) {                            
        fechar();
    }                           

    /**
     * Ok button path, the same one that F6 and OkAction take.
     */
    private void aoConfirmar(java.awt.event.ActionEvent evt)                            
    {
        imprimir();
    }                        

    private void aoMudarTrimestre(java.awt.event.ActionEvent evt) {
        
    }                                    

    /**
     * Por Período mode. It enables the date range and the "à" label, and disables the trimester
     * combo. It also limits the value kind to the combined option and selects it, so imprimir
     * sends code 4.
     */
    private void aoSelecionarPeriodo(java.awt.event.ActionEvent evt) {                                     
        if (radioPorPeriodo.isSelected()) {
            campoDataInicial.setEnabled(true);
            campoDataFinal.setEnabled(true);
            rotuloAte.setEnabled(true);
            comboTrimestre.setEnabled(false);
            radioEmpenhadoLiquidadoPago.setEnabled(true);
            radioEmpenhado.setEnabled(false);
            radioLiquidado.setEnabled(false);
            radioPago.setEnabled(false);
            radioEmpenhadoLiquidadoPago.setSelected(true);
    }
    }                                    

    /**
     * Por Trimestre mode, the reverse of aoSelecionarPeriodo. It disables the dates and the
     * combined option, and enables the trimester combo and the three single value kinds. It
     * selects empenhado (code 1), so a combined choice made earlier cannot stay selected while
     * disabled.
     */
    private void aoSelecionarTrimestre(java.awt.event.ActionEvent evt) {                                   
    if (radioPorTrimestre.isSelected()) {
            campoDataInicial.setEnabled(false);
            campoDataFinal.setEnabled(false);
            rotuloAte.setEnabled(false);
            comboTrimestre.setEnabled(true);
            radioEmpenhadoLiquidadoPago.setEnabled(false);
            radioEmpenhado.setEnabled(true);
            radioLiquidado.setEnabled(true);
            radioPago.setEnabled(true);
            radioEmpenhado.setSelected(true);
    }
    }                                  

    private void aoSelecionarUnidade(java.awt.event.ActionEvent evt) {                                     
    
    }                                    

    private void aoSelecionarQuadrimestre(java.awt.event.ActionEvent evt) {                                    
    
    }                           

    private void aoMudarQuadrimestre(java.awt.event.ActionEvent evt) {                                   
 
    }        

    /**
     * Binds keys on painelCentral with WHEN_IN_FOCUSED_WINDOW, so they fire wherever focus is
     * inside the dialog. Each KeyStroke maps to a string that must match the ActionMap key. F5 and
     * F6 match the button captions "F5 - Cancelar" and "F6 - Ok". Enter moves focus forward.
     */
    private void registrarAtalhos() {
		painelCentral.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
		painelCentral.getActionMap().put("F3", acaoF3);
		
		painelCentral.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
		painelCentral.getActionMap().put("F4", acaoF4);
		
		painelCentral.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
		painelCentral.getActionMap().put("F5", acaoCancelar);
		
		painelCentral.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
		painelCentral.getActionMap().put("F6", acaoOk);
				
		painelCentral.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
		painelCentral.getActionMap().put("F12", acaoEnter);
				
		painelCentral.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		painelCentral.getActionMap().put("ENTER", acaoProximoFoco);					
	}	    	
	
	private F3KeyAction acaoF3 = new F3KeyAction();
	private class F3KeyAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			
		}
	}
	
	private F4KeyAction acaoF4 = new F4KeyAction();
	private class F4KeyAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			
		}
	}
	
	/**
	 * Bound to F5. It disposes the dialog just like botaoCancelar.
	 */
	private CancelAction acaoCancelar = new CancelAction();
	private class CancelAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			fechar();
		}
	}

	/**
	 * Bound to F6. It runs the same validation and report path as botaoOk.
	 */
	private OkAction acaoOk = new OkAction();
	private class OkAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			imprimir();
		}
	}
	
	private EnterKeyAction acaoEnter = new EnterKeyAction();
	private class EnterKeyAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
		}
	}	
	
	private FocusNextAction acaoProximoFoco = new FocusNextAction();
	/**
	 * Bound to Enter, so Enter walks through the form fields in focus order. The check compares
	 * the exact class, so focus stays put on a plain JButton, while a subclass of JButton would
	 * still pass focus on.
	 */
	private class FocusNextAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			Component c = getFocusOwner();
			
			if (c.getClass() != JButton.class) {
				c.transferFocus();	    						
			}
		}
	}	
    
    private void montarInterface() {
        grupoUnidade = new ButtonGroup();
        grupoReserva = new ButtonGroup();
        grupoValor = new ButtonGroup();
        grupoPeriodo = new ButtonGroup();
        painelTopo = new JPanel();
        rotuloTitulo = new JLabel();
        rotuloInstrucao = new JLabel();
        rotuloIcone = new JLabel();
        painelRodape = new JPanel();
        painelBotoes = new JPanel();
        separadorBotoes = new JSeparator();
        botaoCancelar = new JButton();
        botaoOk = new JButton();
        painelCentral = new JPanel();
        separadorTodos = new JSeparator();
        radioTodos = new JRadioButton();
        radioPorUnidade = new JRadioButton();
        comboUnidade = new JComboBox();
        comboTrimestre = new JComboBox();
        radioPago = new JRadioButton();
        radioLiquidado = new JRadioButton();
        radioEmpenhado = new JRadioButton();
        campoDataInicial = new EddyFormattedTextField();
        campoDataFinal = new EddyFormattedTextField();
        rotuloAte = new JLabel();
        separadorUnidade = new JSeparator();
        separadorPeriodo = new JSeparator();
        radioPorTrimestre = new JRadioButton();
        radioPorPeriodo = new JRadioButton();
        radioEmpenhadoLiquidadoPago = new JRadioButton();
        radioPorQuadrimestre = new JRadioButton();
        comboQuadrimestre = new JComboBox();
        
        // Closing through the window frame disposes the dialog, the same effect as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        painelTopo.setBackground(new Color(237, 237, 237));
        // Fixes the header height at 65. The width comes from pack and the widest panel.
        painelTopo.setPreferredSize(new Dimension(100, 65));
        rotuloTitulo.setFont(new Font("Dialog", 1, 14));
        // Placeholder title. The public constructor replaces it with the description it receives.
        rotuloTitulo.setText("IMPRIMIR");
        rotuloInstrucao.setFont(new Font("Dialog", 0, 12));
        rotuloInstrucao.setText("Selecione o tipo de emissão do orçamento");
        // The image must be on the classpath under /img. A missing resource makes getResource
        // return null, and the ImageIcon constructor then throws.
        rotuloIcone.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        painelTopoLayout.setHorizontalGroup(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
        .add(painelTopoLayout.createSequentialGroup()
            .addContainerGap()
            .add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(rotuloTitulo)
                .add(rotuloInstrucao))
            .addPreferredGap(LayoutStyle.RELATED, 80, Short.MAX_VALUE)
            .add(rotuloIcone)
            .addContainerGap()));
        painelTopoLayout.setVerticalGroup(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
        .add(painelTopoLayout.createSequentialGroup()
            .addContainerGap()
            .add(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelTopoLayout.createSequentialGroup()
                    .add(rotuloTitulo)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(rotuloInstrucao))
                .add(GroupLayout.TRAILING, rotuloIcone, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap()));
        // Header goes in the north region of the content pane's BorderLayout, footer in the south
        // and form in the center.
        getContentPane().add(painelTopo, BorderLayout.NORTH);

        // Fixes the footer height at 50, leaving the rest of the height to the center form.
        painelRodape.setPreferredSize(new Dimension(100, 50));
        painelRodape.setLayout(new BorderLayout());

        painelBotoes.setBackground(new Color(237, 237, 237));
        painelBotoes.setOpaque(false);
        separadorBotoes.setBackground(new Color(238, 238, 238));
        separadorBotoes.setForeground(new Color(183, 206, 228));
        botaoCancelar.setBackground(new Color(250, 250, 250));
        botaoCancelar.setFont(new Font("Dialog", 0, 12));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("F5 - Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoCancelar(evt);
            }
        });

        botaoOk.setBackground(new Color(250, 250, 250));
        botaoOk.setFont(new Font("Dialog", 0, 12));
        botaoOk.setMnemonic('O');
        botaoOk.setText("F6 - Ok");
        botaoOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoConfirmar(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
        .add(painelBotoesLayout.createSequentialGroup()
            .addContainerGap(190, Short.MAX_VALUE)
            .add(botaoCancelar)
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(botaoOk)
            .add(6, 6, 6))
        .add(GroupLayout.TRAILING, separadorBotoes));
        painelBotoesLayout.setVerticalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
        .add(painelBotoesLayout.createSequentialGroup()
            .add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(botaoCancelar)
                .add(botaoOk))
            .add(20, 20, 20)));
        // The button panel fills the footer's center, so it stretches with the dialog width and
        // keeps the buttons pushed to the right by the flexible gap.
        painelRodape.add(painelBotoes, BorderLayout.CENTER);

        getContentPane().add(painelRodape, BorderLayout.SOUTH);

        painelCentral.setBackground(new Color(255, 255, 255));
        separadorTodos.setBackground(new Color(239, 243, 231));
        separadorTodos.setForeground(new Color(183, 206, 228));
        radioTodos.setBackground(new Color(255, 255, 255));
        grupoUnidade.add(radioTodos);
        radioTodos.setFont(new Font("Dialog", 0, 11));
        radioTodos.setSelected(true);
        radioTodos.setText("Todos");
        radioTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioTodos.setContentAreaFilled(false);
        radioTodos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                limparUnidade(evt);
            }
        });

        radioPorUnidade.setBackground(new Color(255, 255, 255));
        grupoUnidade.add(radioPorUnidade);
        radioPorUnidade.setFont(new Font("Dialog", 0, 11));
        radioPorUnidade.setText("Por unidade");
        radioPorUnidade.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioPorUnidade.setContentAreaFilled(false);
        // Selecting Por unidade calls a handler that changes no state. The unit choice is only
        // checked when imprimir runs.
        radioPorUnidade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoSelecionarUnidade(evt);
            }
        });

        comboUnidade.setFont(new Font("Dialog", 0, 11));
        comboUnidade.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                aoMudarUnidade(evt);
            }
        });

        comboTrimestre.setFont(new Font("Dialog", 0, 11));
        comboTrimestre.setForeground(new Color(0, 0, 153));
        // Four fixed entries. imprimir turns the selected index 0..3 into trimester 1..4.
        comboTrimestre.setModel(new DefaultComboBoxModel(new String[] { "1° TRIMESTRE", "2° TRIMESTRE", "3° TRIMESTRE", "4° TRIMESTRE" }));
        comboTrimestre.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoMudarTrimestre(evt);
            }
        });

        // grupoValor makes the four value radios mutually exclusive. imprimir tests them in the
        // order empenhado, liquidado, pago, then falls back to combined.
        grupoValor.add(radioPago);
        radioPago.setFont(new Font("Dialog", 0, 11));
        radioPago.setText("Pelo valor pago");
        radioPago.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioPago.setMargin(new Insets(0, 0, 0, 0));
        radioPago.setOpaque(false);
        grupoValor.add(radioLiquidado);
        radioLiquidado.setFont(new Font("Dialog", 0, 11));
        radioLiquidado.setText("Pelo valor liquidado");
        radioLiquidado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioLiquidado.setMargin(new Insets(0, 0, 0, 0));
        radioLiquidado.setOpaque(false);
        grupoValor.add(radioEmpenhado);
        radioEmpenhado.setFont(new Font("Dialog", 0, 11));
        // Empenhado starts selected, so without any change imprimir sends value kind 1.
        radioEmpenhado.setSelected(true);
        radioEmpenhado.setText("Pelo valor empenhado");
        radioEmpenhado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioEmpenhado.setMargin(new Insets(0, 0, 0, 0));
        radioEmpenhado.setOpaque(false);
        campoDataInicial.setForeground(new Color(0, 0, 255));
        campoDataInicial.setEnabled(false);
        campoDataInicial.setFont(new Font("Dialog", 1, 11));
        // The mask fixes the text to the shape ##/##/####. Util.isDate validates it in imprimir,
        // and only in Por Período mode.
        campoDataInicial.setMask("##/##/####");
        campoDataInicial.setName("");
        campoDataFinal.setForeground(new Color(0, 0, 255));
        campoDataFinal.setEnabled(false);
        campoDataFinal.setFont(new Font("Dialog", 1, 11));
        campoDataFinal.setMask("##/##/####");
        campoDataFinal.setName("");
        rotuloAte.setFont(new Font("Dialog", 0, 11));
        rotuloAte.setText("à");
        rotuloAte.setEnabled(false);
        separadorUnidade.setBackground(new Color(239, 243, 231));
        separadorUnidade.setForeground(new Color(183, 206, 228));
        separadorPeriodo.setBackground(new Color(239, 243, 231));
        separadorPeriodo.setForeground(new Color(183, 206, 228));
        radioPorTrimestre.setBackground(new Color(255, 255, 255));
        // grupoPeriodo holds the three period modes, and imprimir branches on whichever one is
        // selected.
        grupoPeriodo.add(radioPorTrimestre);
        radioPorTrimestre.setFont(new Font("Dialog", 0, 11));
        radioPorTrimestre.setText("Por Trimestre");
        radioPorTrimestre.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoSelecionarTrimestre(evt);
            }
        });

        radioPorPeriodo.setBackground(new Color(255, 255, 255));
        grupoPeriodo.add(radioPorPeriodo);
        radioPorPeriodo.setFont(new Font("Dialog", 0, 11));
        radioPorPeriodo.setText("Por Período");
        radioPorPeriodo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoSelecionarPeriodo(evt);
            }
        });

        // Starts disabled. Only Por Período enables it, and Por Trimestre disables it again.
        grupoValor.add(radioEmpenhadoLiquidadoPago);
        radioEmpenhadoLiquidadoPago.setFont(new Font("Dialog", 0, 11));
        radioEmpenhadoLiquidadoPago.setText("Pelo valor empenhado, liquidado e pago");
        radioEmpenhadoLiquidadoPago.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioEmpenhadoLiquidadoPago.setEnabled(false);
        radioEmpenhadoLiquidadoPago.setMargin(new Insets(0, 0, 0, 0));
        radioEmpenhadoLiquidadoPago.setOpaque(false);
        radioPorQuadrimestre.setBackground(new Color(255, 255, 255));
        grupoPeriodo.add(radioPorQuadrimestre);
        radioPorQuadrimestre.setFont(new Font("Dialog", 0, 11));
        // Por Quadrimestre is the starting mode, so until another mode is chosen imprimir uses
        // comboQuadrimestre.
        radioPorQuadrimestre.setSelected(true);
        radioPorQuadrimestre.setText("Por Quadrimestre");
        radioPorQuadrimestre.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoSelecionarQuadrimestre(evt);
            }
        });

        comboQuadrimestre.setFont(new Font("Dialog", 0, 11));
        comboQuadrimestre.setForeground(new Color(0, 0, 153));
        // Three fixed entries. imprimir turns index 0..2 into period 1..3.
        comboQuadrimestre.setModel(new DefaultComboBoxModel(new String[] { "1° QUADRIMESTRE", "2° QUADRIMESTRE", "3° QUADRIMESTRE" }));
        comboQuadrimestre.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoMudarQuadrimestre(evt);
            }
        });

        // Every component must appear in both the horizontal and the vertical group, otherwise
        // GroupLayout throws when the panel is laid out.
        GroupLayout painelCentralLayout = new GroupLayout(painelCentral);
        painelCentral.setLayout(painelCentralLayout);
        painelCentralLayout.setHorizontalGroup(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
        .add(painelCentralLayout.createSequentialGroup()
            .addContainerGap()
            .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentralLayout.createSequentialGroup()
                    .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(painelCentralLayout.createSequentialGroup()
                            .add(17, 17, 17)
                            .add(comboUnidade, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(painelCentralLayout.createSequentialGroup()
                            .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(painelCentralLayout.createSequentialGroup()
                                    .add(radioPorUnidade)
                                    .add(282, 282, 282)
                                    .add(separadorUnidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .add(painelCentralLayout.createSequentialGroup()
                                    .add(radioTodos)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(separadorTodos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .add(radioPorPeriodo)
                                .add(painelCentralLayout.createSequentialGroup()
                                    .add(21, 21, 21)
                                    .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(rotuloAte)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)))
                            .add(0, 0, Short.MAX_VALUE)))
                    .addContainerGap())
                .add(painelCentralLayout.createSequentialGroup()
                    .add(radioPago)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(painelCentralLayout.createSequentialGroup()
                    .add(radioPorTrimestre)
                    .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(radioPorQuadrimestre)
                    .add(68, 68, 68))
                .add(painelCentralLayout.createSequentialGroup()
                    .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(radioEmpenhado)
                        .add(radioLiquidado)
                        .add(radioEmpenhadoLiquidadoPago)
                        .add(painelCentralLayout.createSequentialGroup()
                            .add(21, 21, 21)
                            .add(comboTrimestre, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)))
                    .addPreferredGap(LayoutStyle.RELATED, 11, Short.MAX_VALUE)
                    .add(comboQuadrimestre, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))));
        painelCentralLayout.setVerticalGroup(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
        .add(painelCentralLayout.createSequentialGroup()
            .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentralLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(separadorTodos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(painelCentralLayout.createSequentialGroup()
                    .add(8, 8, 8)
                    .add(radioTodos)))
            .add(painelCentralLayout.createParallelGroup(GroupLayout.LEADING)
                .add(painelCentralLayout.createSequentialGroup()
                    .add(17, 17, 17)
                    .add(separadorUnidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(painelCentralLayout.createSequentialGroup()
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(radioPorUnidade)))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(comboUnidade, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
            .add(18, 18, 18)
            .add(radioPorPeriodo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(campoDataInicial, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(rotuloAte)
                .add(campoDataFinal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(radioPorTrimestre, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .add(radioPorQuadrimestre, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(painelCentralLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(comboTrimestre, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(comboQuadrimestre, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .add(18, 18, 18)
            .add(radioEmpenhado)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(radioLiquidado)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(radioEmpenhadoLiquidadoPago)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(radioPago)
            .addContainerGap(29, Short.MAX_VALUE)));
        // The form fills the center region between the header and the footer.
        getContentPane().add(painelCentral, BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes set above. No explicit size is set anywhere
        // else in this class.
        pack();
    }

    /**
     * Widget fields are assigned in montarInterface and stay null until it runs.
     */
    private javax.swing.ButtonGroup grupoUnidade;
    private javax.swing.ButtonGroup grupoValor;
    private javax.swing.ButtonGroup grupoReserva;
    private javax.swing.JButton botaoCancelar;
    private javax.swing.JButton botaoOk;
    private javax.swing.ButtonGroup grupoPeriodo;
    private javax.swing.JRadioButton radioPago;
    private javax.swing.JRadioButton radioLiquidado;
    private javax.swing.JRadioButton radioEmpenhado;
    private javax.swing.JLabel rotuloInstrucao;
    private javax.swing.JLabel rotuloAte;
    private javax.swing.JLabel rotuloIcone;
    private javax.swing.JPanel painelTopo;
    private javax.swing.JPanel painelRodape;
    private javax.swing.JPanel painelBotoes;
    private javax.swing.JSeparator separadorTodos;
    private javax.swing.JSeparator separadorUnidade;
    private javax.swing.JSeparator separadorBotoes;
    private javax.swing.JSeparator separadorPeriodo;
    private javax.swing.JLabel rotuloTitulo;
    private javax.swing.JPanel painelCentral;
    private javax.swing.JRadioButton radioTodos;
    private javax.swing.JRadioButton radioPorUnidade;
    private javax.swing.JRadioButton radioEmpenhadoLiquidadoPago;
    private javax.swing.JRadioButton radioPorPeriodo;
    private javax.swing.JRadioButton radioPorTrimestre;
    private javax.swing.JRadioButton radioPorQuadrimestre;
    private componente.EddyFormattedTextField campoDataInicial;
    private componente.EddyFormattedTextField campoDataFinal;
    private javax.swing.JComboBox comboUnidade;
    private javax.swing.JComboBox comboTrimestre;
    private javax.swing.JComboBox comboQuadrimestre;

}
