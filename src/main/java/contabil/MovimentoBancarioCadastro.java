/*
 * Provides the Swing form for entering and editing bank movements stored in
 * CONTABIL_MOVIMENTO_BANCO, keyed by ID_REGBANCO, on top of the inherited ModeloCadastro register
 * logic. The constructor builds the widgets and fills the type and account combos. For an
 * insertion it then clears the form and proposes a date; otherwise it loads the stored values.
 * salvar checks the date, the open cash register, the account and the history, in that order. The
 * insert and save hooks add the generated key and period columns, and after an insert or alter the
 * cash for the entered date is recalculated through Contabilizacao. The account code field and the
 * account combo keep each other in step, and choosing an account shows its balance computed from
 * the stored movements.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Contabilizacao;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Exercise, organ and period all come from the static state in AccountingDialogs, so every query
 * and validation here follows whatever that state holds when it runs.
 */
public class MovimentoBancarioCadastro extends ModeloCadastro
{
	/**
	 * Database access used for every query in this form and passed on to the cash-opening dialog
	 * and to Contabilizacao.
	 */
	private Acesso acesso;
	/**
	 * Kept because antesAlterar uses parametros[0] as the ID_REGBANCO of the record being edited.
	 */
	private String[] parametros;
	private boolean salvarNovo;
	/**
	 * Optional; fechar calls it after the form closes, so a caller can refresh itself.
	 */
	private Callback callback;		
	
	/**
	 * Raised while onCodigoDigitado selects a combo item, so that onContaSelecionada does not
	 * write the code back into the field the user is typing in.
	 */
	private boolean atualizandoCodigo = false;
	private boolean bloqueado = false;
	private boolean inicializado = true;	
	/**
	 * Stays -1 until camposExtrasInserir generates a key, then holds the last key generated by
	 * this form.
	 */
	private int idRegBanco = -1;
	/**
	 * Filled by antesAlterar with the VALOR stored before the edit.
	 */
	private double valorAnterior;
		
    private JButton botaoCancelar;
    private JButton botaoSalvarNovo;
    private JButton botaoSalvarFechar;
    private JLabel labelDocumento;
    private JLabel labelValor;
    private JLabel labelBancoCaixa;
    private JLabel labelSaldoConta;
    private JLabel labelHistorico;
    private JLabel labelData;
    private JLabel labelEspecie;
    private JPanel painelPrincipal;
    private JSeparator separadorCampos;
    private JSeparator separadorRodape;
    private JSeparator separadorTitulo;
    public EddyLinkLabel linkAjuda;
    private JLabel labelTitulo;
    private JPanel painelBotoes;
    private JPanel painelCentro;
    private JPanel painelFormulario;
    private JPanel painelTitulo;
    private JScrollPane scrollHistorico;
    private EddyFormattedTextField campoCodigoConta;    
    private JComboBox comboConta;
    private EddyFormattedTextField campoData;    
    private EddyFormattedTextField campoDocumento;
    private JTextArea areaHistorico;
    public EddyNumericField campoSaldo;
    private JComboBox comboEspecie;
    private EddyNumericField campoValor;
    
    public void setTitulo(String t)
    {
    	labelTitulo.setText(t);
    }

    /**
     * Builds the form for a new movement or for the record identified by parametros, depending on
     * what isInsercao reports.
     */
    public MovimentoBancarioCadastro(Acesso acesso, String[] parametros)
    {
    	// Table name and key column handed to the base class; the key column is the same one
    	// camposExtrasInserir fills.
    	super(acesso, "CONTABIL_MOVIMENTO_BANCO", new String[] {"ID_REGBANCO"}, parametros);
        this.acesso = acesso;
    	this.parametros = parametros;        
        
        // The components must exist before setRoot and carregarCombos use them, so this order
        // cannot be swapped.
        inicializarComponentes();
        setRoot(painelFormulario);
        carregarCombos();
                          
        // A new record starts empty with the suggested date; an existing one is loaded into the
        // fields. Both paths end with inicializado false.
        if (isInsercao()) {
            Util.limparCampos(painelFormulario);
            this.campoData.setText(getDataSugerida());
            inicializado = false;
        } else {
            inserirValoresCampos();
            inicializado = false;
        }              
    }
    
    public void setCallback(Callback evento)
    {
    	callback = evento;
    }
    
    /**
     * Resets the form after a successful save so another movement can be typed. Passing null to
     * setChaveValor drops the key of the record just saved before the fields are cleared, and the
     * date field is made editable again with a fresh suggested date.
     */
    private void prepararNovoRegistro()
    {    	
    	setChaveValor(null);
        Util.limparCampos(painelFormulario);    	
    	campoData.setEditable(true);
    	campoData.setFocusable(true);    		
        campoData.setText(getDataSugerida());
        campoData.requestFocus();
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, which has already shown its
     * own message. It returns true only when all four pass.
     */
    @Override
    public boolean salvar()
    {
        boolean ok = true;

        // The date is checked first because verificarCaixa puts the date text straight into its
        // SQL and needs it to be valid.
        if (!validarData())
        {
            ok = false;
        }
        else if (!verificarCaixa())
        {
            ok = false;
        }
        else if (comboConta.getSelectedIndex() == -1)
        {
            JOptionPane.showMessageDialog(MovimentoBancarioCadastro.this, "É necessário selecionar uma conta de destino!", "Atenção", JOptionPane.WARNING_MESSAGE);
            ok = false;
        }
        else if (areaHistorico.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(MovimentoBancarioCadastro.this, "É necessário digitar um histórico!", "Atenção", JOptionPane.WARNING_MESSAGE);
            ok = false;
        }

        return ok;
    }
    
    /**
     * Counts the cash records for the current exercise, organ and entered date. When there are
     * none, it offers to open one. After the opening dialog it calls itself again, so the user is
     * asked again as long as no cash exists, until one is found (true) or the user answers "Não"
     * (false).
     */
    private boolean verificarCaixa()
    {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA" +
                     " WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio +
                     " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                     " AND DATA = " + Util.parseSqlDate(campoData.getText());
        
        // COUNT(*) always returns one row, so a single next() is enough before reading the count.
        EddyDataSource.Query q = acesso.newQuery(sql);
        q.next();
        if (q.getInt(1) == 0)
        {
            String[] botoes = {"Sim", "Não"};
            int r = JOptionPane.showOptionDialog(this, "Data referente a um caixa não existente. Deseja abrir um novo caixa?",
                                            "Confirmação",  JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                            null, botoes, botoes[0]);
            if (r == JOptionPane.YES_OPTION)
            {
                AccountingDialogs.showCashOpening(acesso, campoData.getText());
                return verificarCaixa();
            }
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Types are loaded before accounts. Both combos are filled only once, from the constructor.
     */
    private void carregarCombos()
    {
    	carregarEspecies();    	
    	carregarContas();
    }
    
    /**
     * Lists only active accounts of the current organ, ordered by id. The inner join leaves out
     * accounts with no matching bank, and the left join keeps accounts with no resource.
     */
    private void carregarContas()
    {
    	String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME FROM CONTABIL_CONTA C\n" +
                     "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n" +
                     " LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n" +
                     "WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND ATIVO = 'S' ORDER BY C.ID_CONTA" ;                       
    	
    	Vector<Object[]> linhas = acesso.getMatrizPura(sql);    	
    	for (int x = 0; x < linhas.size(); x++)
    	{
    		Object[] linha = (Object[]) linhas.get(x);
	    	// Each item shows the zero-padded id, bank, account name and resource, and keeps the
	    	// raw id as its value. For example, id 7 becomes "007 - " followed by the names, with
	    	// value "7", which onContaSelecionada later parses back to an int.
	    	comboConta.addItem(
    			new CampoValor(Util.formatar("000", linha[0]) + " - " + linha[3] + " " + linha[1] + " " + linha[2] , linha[0].toString()));   		 		
    	}
    }
    
    
    /**
     * The order matters: aposInserir treats index 0 (D) as "REO" and any other index as "PGO".
     */
    private void carregarEspecies()
    {
 	   comboEspecie.addItem(new CampoValor("DEPÓSITO", "D"));
 	   comboEspecie.addItem(new CampoValor("RETIRADA", "R"));        
    }    

    /**
     * Proposes the latest date already used by a movement in the current period month, organ and
     * exercise, converted to the day/month/year text that the date field uses.
     */
    public String getDataSugerida()
    {
        String sql = "SELECT MAX(DATA) FROM CONTABIL_MOVIMENTO_BANCO\n" +
                     "WHERE EXTRACT(MONTH FROM DATA) = " + AccountingDialogs.PeriodKey.month + "\n" +
                     "AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                     " AND ID_EXERCICIO = " + AccountingDialogs.exercicio;

        Vector<Object[]> vetor = acesso.getMatrizPura(sql);
        return Util.parseSqlToBrDate(vetor.get(0)[0]);
    }

    /**
     * Runs two aggregate queries for the given account in the current organ and exercise, one over
     * type D and one over type R. It returns the deposit total plus the withdrawal total. The
     * result is shown in campoSaldo and is never stored.
     */
    private double getSaldoConta(int idConta)
    {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE " +
                     "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
                     " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'D' " +
                     "AND ID_CONTA = " + idConta;

        Vector<Object[]> linhas = acesso.getMatrizPura(sql);

        double deposito = Util.extrairDouble(linhas.get(0)[0]);

        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE " +
              "ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +
              " AND ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND ESPECIE = 'R' " +
              "AND ID_CONTA = " + idConta;
        linhas = acesso.getMatrizPura(sql);

        double retirada = Util.extrairDouble(linhas.get(0)[0]);
        return deposito + retirada;
    }
    
    /**
     * Accepts only a parseable date that falls in the current period's month and year, and shows a
     * warning for the first rule that fails. For example, with period month 3, the date 15/04 of
     * the same year fails the month test.
     */
    private boolean validarData()
    {        
        Date data;
        
        try
        {
            // An unparseable date, such as an incomplete mask, lands in the catch and is reported
            // as invalid.
            data = Util.parseBrStrToDate(campoData.getText());
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
               
        if (Util.getMes(data) !=  AccountingDialogs.PeriodKey.month)
        {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " +  Util.getNomeMes(AccountingDialogs.PeriodKey.month) +
                                          "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
    
        if (Util.getAno(data) !=  AccountingDialogs.PeriodKey.year)
        {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " +  AccountingDialogs.PeriodKey.year +
                                          "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
               
        return true;
    }
    
    /**
     * Reads the stored VALOR of the record whose key is parametros[0] into valorAnterior. It
     * relies on that key existing, because it calls next() once and reads the value straight away.
     */
    protected void antesAlterar() {
        String sql = "SELECT VALOR FROM CONTABIL_MOVIMENTO_BANCO WHERE " +
                     "ID_REGBANCO = " + parametros[0];
        EddyDataSource.Query query = acesso.newQuery(sql);
        query.next();
        valorAnterior = query.getDouble(1);
    }
    
    protected void antesSalvar() {}
    protected void antesInserir() {}
    
    /**
     * Adds the seven columns the form itself does not hold. A new ID_REGBANCO is generated on each
     * call and reused as ID_LANCTO. TIPO is fixed to "MBA" and TRANSF_ANTERIOR to "N", and the
     * period key goes into COMP_CADASTRO.
     */
    public CampoValor[] camposExtrasInserir()
    {
        CampoValor[] campos = new CampoValor[7];        
        idRegBanco = acesso.gerarChave("CONTABIL_MOVIMENTO_BANCO", "ID_REGBANCO", "");                        
        campos[0] = new CampoValor(String.valueOf(idRegBanco), "ID_REGBANCO");
        campos[1] = new CampoValor(AccountingDialogs.exercicio + "" , "ID_EXERCICIO");
        campos[2] = new CampoValor(AccountingDialogs.ConfigData.idOrgao, "ID_ORGAO");
        campos[3] = new CampoValor("MBA", "TIPO");
        campos[4] = new CampoValor(String.valueOf(idRegBanco), "ID_LANCTO");
        campos[5] = new CampoValor("N", "TRANSF_ANTERIOR");        
        campos[6] = new CampoValor(AccountingDialogs.PeriodKey.getPeriodKey() + "", "COMP_CADASTRO");
        
        return campos;
    }

    /**
     * On save only the alteration period column is added, so the values written by
     * camposExtrasInserir stay as they were.
     */
    public CampoValor[] camposExtrasSalvar()
    {
        CampoValor[] campos = new CampoValor[1];
        campos[0] = new CampoValor(AccountingDialogs.PeriodKey.getPeriodKey() + "", "COMP_ALTERACAO");

        return campos;
    }

    /**
     * The base close runs first, and the callback runs only when one was set.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null)
        	callback.acao();
    }        
    
    private void limparDocumentoData()
    {
        campoDocumento.setText("");
        campoData.setText("");        
    }
    
    /**
     * Builds the window in three bands: title at the top, data fields in the centre, buttons and
     * help at the bottom. It also wires each listener to its on* handler.
     */
    private void inicializarComponentes() {
        painelPrincipal = new JPanel();
        painelTitulo = new JPanel();
        labelTitulo = new JLabel();
        separadorTitulo = new JSeparator();
        painelCentro = new JPanel();
        painelFormulario = new JPanel();
        labelDocumento = new JLabel();
        labelData = new JLabel();
        campoData = new EddyFormattedTextField();
        labelEspecie = new JLabel();
        campoDocumento = new EddyFormattedTextField();
        campoValor = new EddyNumericField();
        labelValor = new JLabel();
        comboEspecie = new JComboBox<CampoValor>();
        scrollHistorico = new JScrollPane();
        areaHistorico = new JTextArea();
        labelHistorico = new JLabel();
        labelBancoCaixa = new JLabel();
        campoCodigoConta = new EddyFormattedTextField();
        comboConta = new JComboBox<CampoValor>();
        campoSaldo = new EddyNumericField();
        labelSaldoConta = new JLabel();
        separadorCampos = new JSeparator();
        painelBotoes = new JPanel();
        separadorRodape = new JSeparator();
        botaoSalvarFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvarNovo = new JButton();
        linkAjuda = new EddyLinkLabel();

        // Whenever the form itself gains focus, the focus is passed to the date field.
        addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                onFocoGanho(evt);
            }
        });

        setLayout(new BorderLayout());

        painelPrincipal.setLayout(new BorderLayout());

        painelTitulo.setBackground(new Color(255, 255, 255));
        painelTitulo.setPreferredSize(new Dimension(100, 23));

        labelTitulo.setFont(new Font("Dialog", 1, 11));
        labelTitulo.setForeground(new Color(0, 102, 0));
        labelTitulo.setText("Movimento Bancário");

        separadorTitulo.setBackground(new Color(238, 238, 238));
        separadorTitulo.setForeground(new Color(0, 102, 0));

        GroupLayout painelTituloLayout = new GroupLayout(painelTitulo);
        painelTitulo.setLayout(painelTituloLayout);
        
        painelTituloLayout.setHorizontalGroup(
        	painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(separadorTitulo, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
                   .add(painelTituloLayout.createSequentialGroup()
                            .add(labelTitulo)
                            .addContainerGap(417, Short.MAX_VALUE))
        );
        
        painelTituloLayout.setVerticalGroup(
        	painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
                   .add(GroupLayout.TRAILING, painelTituloLayout.createSequentialGroup()
                            .add(labelTitulo)
                            .addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                            .add(separadorTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        painelPrincipal.add(painelTitulo, BorderLayout.NORTH);

        painelCentro.setBackground(new Color(255, 255, 255));
        painelCentro.setLayout(new BorderLayout());

        painelFormulario.setBackground(new Color(255, 255, 255));
        painelFormulario.setFont(new Font("Dialog", 1, 11));

        labelDocumento.setFont(new Font("Dialog", 0, 11));
        labelDocumento.setText("Documento:");

        labelData.setFont(new Font("Dialog", 0, 11));
        labelData.setText("Data.:");

        campoData.setForeground(new Color(0, 51, 255));
        campoData.setFont(new Font("Dialog", 1, 11));
        campoData.setMask("##/##/####");
        // The names given to the data fields match columns of CONTABIL_MOVIMENTO_BANCO used in
        // this class (DATA, VALOR, ESPECIE, ID_CONTA). The code and balance fields get an empty
        // name.
        campoData.setName("DATA"); 

        labelEspecie.setFont(new Font("Dialog", 0, 11));
        labelEspecie.setText("Espécie:");

        campoDocumento.setFont(new Font("Dialog", 0, 11));
        campoDocumento.setName("DOCUMENTO");

        campoValor.setFont(new Font("Dialog", 1, 11));
        campoValor.setName("VALOR");

        labelValor.setFont(new Font("Dialog", 1, 11));
        labelValor.setText("Valor:");

        comboEspecie.setBackground(new Color(254, 254, 254));
        comboEspecie.setFont(new Font("Dialog", 1, 11));
        comboEspecie.setName("ESPECIE");
        // Changing the type clears the typed value.
        comboEspecie.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onEspecieAlterada(evt);
            }
        });

        scrollHistorico.setName("");

        areaHistorico.setColumns(20);
        areaHistorico.setFont(new Font("Courier New", 0, 11));
        areaHistorico.setRows(5);
        areaHistorico.setName("HISTORICO");
        scrollHistorico.setViewportView(areaHistorico);

        labelHistorico.setFont(new Font("Dialog", 0, 11));
        labelHistorico.setText("Histórico:");

        labelBancoCaixa.setFont(new Font("Dialog", 0, 11));
        labelBancoCaixa.setForeground(new Color(0, 70, 213));
        labelBancoCaixa.setText("Banco/Caixa:");

        campoCodigoConta.setForeground(new Color(0, 70, 213));
        campoCodigoConta.setFont(new Font("Dialog", 0, 11));
        campoCodigoConta.setName("");
        // keyReleased is used so the field already holds the new character when the code is read.
        campoCodigoConta.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                onCodigoDigitado(evt);
            }
        });

        comboConta.setBackground(new Color(254, 254, 254));
        comboConta.setFont(new Font("Dialog", 0, 11));
        comboConta.setForeground(new Color(0, 70, 213));
        comboConta.setName("ID_CONTA");
        // Fires on every selection change, including those made by onCodigoDigitado, which
        // atualizandoCodigo then suppresses.
        comboConta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onContaSelecionada(evt);
            }
        });

        // The balance is display-only and is filled only by onContaSelecionada.
        campoSaldo.setEditable(false);
        campoSaldo.setFocusable(false);
        campoSaldo.setName("");

        labelSaldoConta.setFont(new Font("Dialog", 0, 11));
        labelSaldoConta.setText("Saldo Conta:");

        GroupLayout painelFormularioLayout = new GroupLayout(painelFormulario);
        painelFormulario.setLayout(painelFormularioLayout);
        
        painelFormularioLayout.setHorizontalGroup(
        	painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelFormularioLayout.createSequentialGroup()
                            .addContainerGap()
                            .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(painelFormularioLayout.createSequentialGroup()
                                            .add(scrollHistorico, GroupLayout.DEFAULT_SIZE, 508, Short.MAX_VALUE)
                                            .addContainerGap())
                                    .add(painelFormularioLayout.createSequentialGroup()
                                            .add(labelHistorico)
                                            .addContainerGap(468, Short.MAX_VALUE))
                                    .add(painelFormularioLayout.createSequentialGroup()
                                            .add(labelData)
                                            .add(352, 352, 352))
                                    .add(painelFormularioLayout.createSequentialGroup()
                                            .add(labelDocumento)
                                            .add(24, 24, 24)
                                            .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                                                    .add(campoDocumento, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                                                    .add(campoData, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                                            .add(317, 317, 317))
                                    .add(painelFormularioLayout.createSequentialGroup()
                                            .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                                                    .add(labelEspecie)
                                                    .add(labelBancoCaixa)
                                                    .add(labelSaldoConta)
                                                    .add(labelValor))
                                            .add(17, 17, 17)
                                            .add(painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                                                    .add(painelFormularioLayout.createSequentialGroup()
                                                            .add(comboEspecie, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                                                            .addPreferredGap(LayoutStyle.RELATED, 318, GroupLayout.PREFERRED_SIZE))
                                                    .add(painelFormularioLayout.createSequentialGroup()
                                                            .add(campoCodigoConta, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                                            .addPreferredGap(LayoutStyle.RELATED)
                                                            .add(comboConta, 0, 388, Short.MAX_VALUE))
                                                    .add(painelFormularioLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                                            .add(GroupLayout.LEADING, campoSaldo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                            .add(GroupLayout.LEADING, campoValor, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)))
                                            .addContainerGap())))
                    .add(separadorCampos, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
        );
        
        painelFormularioLayout.setVerticalGroup(
        	painelFormularioLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelFormularioLayout.createSequentialGroup()
                            .addContainerGap()
                            .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(labelData)
                                    .add(campoData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(labelDocumento)
                                    .add(campoDocumento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(separadorCampos, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(labelEspecie)
                                    .add(comboEspecie, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(labelBancoCaixa)
                                    .add(campoCodigoConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                    .add(comboConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(labelSaldoConta)
                                    .add(campoSaldo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED, 24, Short.MAX_VALUE)
                            .add(painelFormularioLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(labelValor)
                                    .add(campoValor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                            .add(28, 28, 28)
                            .add(labelHistorico)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(scrollHistorico, GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                            .addContainerGap())
        );

        painelCentro.add(painelFormulario, BorderLayout.CENTER);

        painelPrincipal.add(painelCentro, BorderLayout.CENTER);

        painelBotoes.setBackground(new Color(255, 255, 255));

        separadorRodape.setBackground(new Color(238, 238, 238));
        separadorRodape.setForeground(new Color(0, 102, 0));

        botaoSalvarFechar.setBackground(new Color(204, 204, 204));
        botaoSalvarFechar.setFont(new Font("Dialog", 0, 11));
        botaoSalvarFechar.setMnemonic('F');
        botaoSalvarFechar.setText("Salvar & Fechar");
        botaoSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSalvarFechar(evt);
            }
        });

        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setLabel("Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelar(evt);
            }
        });

        botaoSalvarNovo.setBackground(new Color(204, 204, 204));
        botaoSalvarNovo.setFont(new Font("Dialog", 0, 11));
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        // Starts disabled.
        botaoSalvarNovo.setEnabled(false);
        botaoSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSalvarNovo(evt);
            }
        });

        linkAjuda.setBackground(new Color(255, 255, 255));
        linkAjuda.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        linkAjuda.setText("Ajuda");
        linkAjuda.setFont(new Font("Dialog", 0, 11));
        linkAjuda.setName("");
        linkAjuda.setOpaque(false);
        linkAjuda.addMouseListener(new MouseAdapter() {
            @Override
			public void mouseClicked(MouseEvent evt) {
                onAjudaClicada(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        
        painelBotoesLayout.setHorizontalGroup(
        	painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                   .add(separadorRodape, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
                   .add(painelBotoesLayout.createSequentialGroup()
                            .addContainerGap()
                            .add(botaoSalvarNovo)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(botaoSalvarFechar)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED, 126, Short.MAX_VALUE)
                            .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap())
        );
        
        painelBotoesLayout.setVerticalGroup(
        	painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(painelBotoesLayout.createSequentialGroup()
                            .add(separadorRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(botaoSalvarFechar)
                                    .add(botaoCancelar)
                                    .add(botaoSalvarNovo)
                                    .add(linkAjuda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        painelPrincipal.add(painelBotoes, BorderLayout.SOUTH);

        add(painelPrincipal, BorderLayout.CENTER);
    }
    
    /**
     * Looks up the typed code in the account combo while the flag blocks the combo's own handler
     * from echoing back into this field. Text that is not an integer is ignored.
     */
    private void onCodigoDigitado(final KeyEvent evt) {
        atualizandoCodigo = true;

        String cod = campoCodigoConta.getText();

        if (Util.isInteger(cod))
        {
            // The code is padded to three digits to match the combo labels. Typing "7" searches
            // for "007", which matches the item built for account id 7.
            Util.buscarItemCombo(Util.formatar("000", Integer.valueOf(Integer.parseInt(cod))), comboConta);
        }

        // The flag is cleared again so that later selections made with the mouse update the code
        // field.
        atualizandoCodigo = false;
    }

    private void onEspecieAlterada(final ActionEvent evt) {
    	campoValor.setText("");    	
    }

    /**
     * When the user picks an account, the code field is set to the padded id and the balance is
     * recomputed from the database.
     */
    private void onContaSelecionada(final ActionEvent evt) {
        if (!atualizandoCodigo && comboConta.getSelectedItem() != null)
        {
            CampoValor campoValor = (CampoValor) comboConta.getSelectedItem();
            campoCodigoConta.setText(Util.formatar("000", Integer.parseInt(campoValor.getId())));
            campoSaldo.setText(Util.parseSqlToBrFloat(getSaldoConta(Integer.parseInt(campoValor.getId()))));
        }	
    }

    private void onFocoGanho(final FocusEvent evt) {
    	campoData.requestFocus();
    }

    /**
     * aplicar is inherited. On success the form is reset for the next entry; on failure the base
     * class's last error message, if there is one, is shown.
     */
    private void onSalvarNovo(final ActionEvent evt) {
    	salvarNovo = true;
        if (aplicar())
            prepararNovoRegistro();
        else {
            if (getUltimaMsgErro() != null)
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void onCancelar(final ActionEvent evt) {
        fechar();
    }

    /**
     * On success the form is reset and then closed, which also triggers the callback. On failure
     * it stays open with the error shown.
     */
    private void onSalvarFechar(final ActionEvent evt) {
    	salvarNovo = false;
        if (aplicar())
        {
        	prepararNovoRegistro();
        	fechar();
        }
        else {
            if (getUltimaMsgErro() != null)
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }    	
    }

    private void onAjudaClicada(final MouseEvent evt) {
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Cadastro de Movimentos Bancários");
    }

    /**
     * Recalculates the cash for the entered date with "REO" for a deposit (index 0) and "PGO" for
     * any other type. A failure is only reported in a dialog and is not passed on.
     */
    @Override
    protected void aposInserir()
    {
        try
        {
            String tipo = comboEspecie.getSelectedIndex() == 0 ? "REO" : "PGO";
            Contabilizacao.atualizarCaixa(acesso, campoData.getText(),
                                          tipo, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
        }
        catch (Exception ex)
        {
            Util.erro("Falha ao atualizar caixa.", ex.getMessage());
        }
    }  
    
    /**
     * An edit triggers the same cash recalculation, using the date and type currently shown in the
     * form.
     */
    protected void aposAlterar() {
        aposInserir();        
    }    
}
