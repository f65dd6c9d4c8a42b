/*
 * Edits one CNPJ record whose fields, named after their columns, sit in painelCampos, the panel
 * set as root; the fields are cleared for an insert or loaded for an edit. The buttons call the
 * inherited aplicar and then either reset the form for another record or close it. salvar holds
 * the checks that reject bad input with an alert, antesInserir fills the number from the
 * GEN_CONTA_CNPJ generator, camposExtrasInserir adds the organ and aposInserir notifies an
 * optional listener. Closing runs the base close before the caller's callback.
 */
package contabil.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form for one row of CONTABIL_CONTA_CNPJ, keyed by ID_CONTA_CNPJ plus ID_ORGAO. The organ value
 * always comes from AccountingDialogs.ConfigData.idOrgao, both when inserting and when checking
 * for duplicates.
 */
public class ContaCnpjCadastro extends ModeloCadastro {
	
	//region Atributos
	private Acesso acesso;
	/**
	 * Set by ContaCnpjBusca to remove this form and restore its grid; run at the end of fechar
	 * when not null.
	 */
	private Callback callbackFechamento;
	/**
	 * Optional; only setOuvinte assigns it, and aposInserir skips it while it is null.
	 */
	private CnpjSalvoListener ouvinte;
	//endregion
	
	
	//region Componentes
	private JButton botaoCancelar;
    private JButton botaoSalvarNovo;
    private JButton botaoSalvarFechar;
    private JLabel labelCnpj;
    private JLabel labelNumero;
    private JLabel labelNome;
    private JLabel labelTitulo;
    private JPanel painelPrincipal;
    private JSeparator separadorInferior;
    private JSeparator separadorSuperior;
    private JPanel painelBotoes;
    private JPanel painelCentro;
    private JPanel painelCampos;
    private JPanel painelTitulo;
    private EddyFormattedTextField campoCnpj;
    private EddyFormattedTextField campoCodigo;
    private EddyFormattedTextField campoNome;
    //endregion
    
    
    //region Configuração da classe
    
    //Construtor
    public ContaCnpjCadastro(Acesso acesso, String[] chaves) {
        // Key columns are in the same order as ContaCnpjBusca.getChavePrimaria; chaves is the
        // selected key from there, or null from the insert path.
        super(acesso, "CONTABIL_CONTA_CNPJ", new String[] {"ID_CONTA_CNPJ", "ID_ORGAO"}, chaves);
        this.acesso = acesso;
        inicializarComponentes();
        // Must follow inicializarComponentes, because painelCampos is only created there.
        setRoot(painelCampos);

        // An insert starts from empty fields; an edit fills them through the inherited
        // inserirValoresCampos.
        if (isInsercao())
            Util.limparCampos(painelCampos);
        else
            inserirValoresCampos();
    }
    
    //define CallBack que sera executado quando o registro for fechado
    public void setCallbackFechamento(Callback callbackFechamento) {
    	this.callbackFechamento = callbackFechamento;
    }
    
    private void novoRegistro() {
		// Drops the current key and empties every field so the form no longer refers to the saved
		// record, then moves the cursor back to the CNPJ field.
		setChaveValor(null);
		Util.limparCampos(painelCampos);
		campoCnpj.setEditable(true);
		campoCnpj.setFocusable(true);
		campoCnpj.requestFocus();
	}
    
    //Valida se o Cnpj ja esta cadastrado
	public boolean cnpjUnico() {
		// Only an insert is checked; in edit mode the method returns true without querying, so an
		// edit never reports a duplicate.
		if (this.isInsercao()) {
			String cnpj = Util.desmascarar(campoCnpj.getMask(), campoCnpj.getText());
			
			// Counts rows with this CNPJ within the configured organ only, so the same CNPJ under
			// another organ does not count.
			String sql = 
					  	"SELECT COUNT(*) FROM CONTABIL_CONTA_CNPJ WHERE CNPJ = " + cnpj + "\n" +
					  	"AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao); 
			// Any count above zero means a duplicate; zero lets the method fall through to true.
			int qtd = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);
			
			if (qtd > 0) 
				return false;
		}
		
		return true;
	}
	
	@Override
	public boolean salvar() {
		// The checks run in this order and stop at the first failure with an alert: empty CNPJ,
		// fewer than 14 characters, already stored, rejected by Util.cnpjValido, empty name.
		if (Util.desmascarar(campoCnpj.getMask(), campoCnpj.getText()).trim().isEmpty()) {
			Util.mensagemAlerta("Digite um CNPJ!");
			return false;
		}
		// The mask set on campoCnpj has 14 '#' positions, matching this minimum length.
		if (Util.desmascarar(campoCnpj.getMask(), campoCnpj.getText()).trim().length() < 14) {
			Util.mensagemAlerta("Digite um CNPJ válido. (possui 14 posições)");
			return false;
		}
		// Queries the database, so it comes after the cheap length checks; an entry of the right
		// length but with a wrong number still reaches this query before Util.cnpjValido rejects
		// it.
		if (!cnpjUnico()) {
			Util.mensagemAlerta("Cnpj já está cadastrado!");
			return false;
		}
		if (!Util.cnpjValido(Util.desmascarar(campoCnpj.getMask(), campoCnpj.getText()))) {
			Util.mensagemAlerta("Digite um CNPJ válido");
			return false;
		}
		if (campoNome.getText().trim().isEmpty()) {
			Util.mensagemAlerta("Digite um nome!");
			return false;
		}
		
		return true;
	}
	
	public void antesInserir() {
		// Takes the next value of the GEN_CONTA_CNPJ generator and writes it into campoCodigo, the
		// read-only field named ID_CONTA_CNPJ, so the number is never typed by the user.
		campoCodigo.setText(String.valueOf(Acesso.generatorFirebird(acesso.getConexao(), "GEN_CONTA_CNPJ")));
	}
	
	public CampoValor[] camposExtrasSalvar() {
		return null;
	}

	//Ao fecha executa o CallBack
	@Override
	public void fechar() {
		// Base close first, then the callback; in ContaCnpjBusca that callback removes this form
		// from its parent panel.
		super.fechar();
		
		if (callbackFechamento != null)
			callbackFechamento.acao();
	}
	
    private void inicializarComponentes() {

        painelPrincipal = new JPanel();
        painelTitulo = new JPanel();
        labelTitulo = new JLabel();
        separadorSuperior = new JSeparator();
        painelCentro = new JPanel();
        painelCampos = new JPanel();
        labelCnpj = new JLabel();
        campoCnpj = new EddyFormattedTextField();
        labelNumero = new JLabel();
        campoCodigo = new EddyFormattedTextField();
        campoNome = new EddyFormattedTextField();
        labelNome = new JLabel();
        painelBotoes = new JPanel();
        separadorInferior = new JSeparator();
        botaoSalvarFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvarNovo = new JButton();

        // Focus given to the form itself, as ContaCnpjBusca does right after adding it, is passed
        // on to the CNPJ field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                aoGanharFoco(evt);
            }
        });
        setLayout(new BorderLayout());

        painelPrincipal.setLayout(new BorderLayout());

        painelTitulo.setBackground(new Color(250, 250, 250));

            // Font style 1 is Font.BOLD and 0 is Font.PLAIN, so labels are bold and input fields
            // plain.
            labelTitulo.setFont(new Font("Dialog", 1, 11));
            labelTitulo.setText("Dados do CNPJ");

            separadorSuperior.setBackground(new Color(238, 238, 238));
            separadorSuperior.setForeground(new Color(0, 102, 0));

            GroupLayout layoutTitulo = new GroupLayout(painelTitulo);
        painelTitulo.setLayout(layoutTitulo);
        layoutTitulo.setHorizontalGroup(
            layoutTitulo.createParallelGroup(GroupLayout.LEADING)
            .add(layoutTitulo.createSequentialGroup()
                .addContainerGap()
                .add(labelTitulo)
                .addContainerGap(387, Short.MAX_VALUE))
            .add(separadorSuperior, GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)
        );
        layoutTitulo.setVerticalGroup(
            layoutTitulo.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layoutTitulo.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(labelTitulo)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(separadorSuperior, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE))
        );

        painelPrincipal.add(painelTitulo, BorderLayout.NORTH);

        painelCentro.setBackground(new Color(255, 255, 255));
        painelCentro.setLayout(new BorderLayout());

        painelCampos.setBackground(new Color(250, 250, 250));
        painelCampos.setFont(new Font("Dialog", 1, 11));

            labelCnpj.setFont(new Font("Dialog", 1, 11));
            labelCnpj.setText("CNPJ");

            campoCnpj.setFont(new Font("Dialog", 0, 11));
            // salvar, cnpjUnico and aposInserir all read this field through Util.desmascarar with
            // this same mask.
            campoCnpj.setMask("##.###.###/####-##");
            // Component names equal the column names CNPJ, ID_CONTA_CNPJ and NOME that
            // ContaCnpjBusca's grid SQL selects.
            campoCnpj.setName("CNPJ");

            labelNumero.setFont(new Font("Dialog", 1, 11));
            labelNumero.setText("Número");

            // Read-only because antesInserir fills it from the generator.
            campoCodigo.setEditable(false);
            campoCodigo.setFont(new Font("Dialog", 0, 11));
            campoCodigo.setName("ID_CONTA_CNPJ");

            campoNome.setFont(new Font("Dialog", 0, 11));
            campoNome.setName("NOME");

            labelNome.setFont(new Font("Dialog", 1, 11));
            labelNome.setText("Nome");

            GroupLayout layoutCampos = new GroupLayout(painelCampos);
        painelCampos.setLayout(layoutCampos);
        layoutCampos.setHorizontalGroup(
            layoutCampos.createParallelGroup(GroupLayout.LEADING)
            .add(layoutCampos.createSequentialGroup()
                .addContainerGap()
                .add(layoutCampos.createParallelGroup(GroupLayout.LEADING)
                    .add(labelNumero)
                    .add(labelCnpj)
                    .add(labelNome))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layoutCampos.createParallelGroup(GroupLayout.LEADING)
                    .add(campoNome, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layoutCampos.createSequentialGroup()
                        .add(layoutCampos.createParallelGroup(GroupLayout.LEADING)
                            .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                            .add(campoCnpj, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE))
                        .add(0, 283, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layoutCampos.setVerticalGroup(
            layoutCampos.createParallelGroup(GroupLayout.LEADING)
            .add(layoutCampos.createSequentialGroup()
                .add(layoutCampos.createParallelGroup(GroupLayout.BASELINE)
                    .add(labelNumero)
                    .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutCampos.createParallelGroup(GroupLayout.BASELINE)
                    .add(labelCnpj)
                    .add(campoCnpj, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutCampos.createParallelGroup(GroupLayout.BASELINE)
                    .add(labelNome)
                    .add(campoNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        painelCentro.add(painelCampos, BorderLayout.CENTER);

        painelPrincipal.add(painelCentro, BorderLayout.CENTER);

        painelBotoes.setBackground(new Color(255, 255, 255));

        separadorInferior.setBackground(new Color(238, 238, 238));
        separadorInferior.setForeground(new Color(0, 102, 0));

        botaoSalvarFechar.setBackground(new Color(204, 204, 204));
        botaoSalvarFechar.setFont(new Font("Dialog", 0, 11));
        botaoSalvarFechar.setMnemonic('F');
        botaoSalvarFechar.setText("Salvar & Fechar");
        botaoSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarEFechar(evt);
            }
        });

        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setLabel("Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelar(evt);
            }
        });

        botaoSalvarNovo.setBackground(new Color(204, 204, 204));
        botaoSalvarNovo.setFont(new Font("Dialog", 0, 11));
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        botaoSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarENovo(evt);
            }
        });

        GroupLayout layoutBotoes = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(layoutBotoes);
        layoutBotoes.setHorizontalGroup(
            layoutBotoes.createParallelGroup(GroupLayout.LEADING)
            .add(separadorInferior, GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)
            .add(layoutBotoes.createSequentialGroup()
                .addContainerGap()
                .add(botaoSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(150, Short.MAX_VALUE))
        );
        layoutBotoes.setVerticalGroup(
            layoutBotoes.createParallelGroup(GroupLayout.LEADING)
            .add(layoutBotoes.createSequentialGroup()
                .add(separadorInferior, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutBotoes.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvarFechar)
                    .add(botaoCancelar)
                    .add(botaoSalvarNovo))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        painelPrincipal.add(painelBotoes, BorderLayout.SOUTH);

        add(painelPrincipal, BorderLayout.CENTER);
    }
    
    //Ao ganhar o foco dar foco ao campo CNPJ
    private void aoGanharFoco(FocusEvent evt) {
    	campoCnpj.requestFocus();
    }

    // Botão Salvar&Novo
    private void salvarENovo(ActionEvent evt) {
        // On success the form is reset for another entry; on failure the error dialog appears only
        // when the base class holds a message.
        if (aplicar()) {
            novoRegistro();
        } else {
        	if (getUltimaMsgErro() != null)
        		Util.erro("Falha ao salvar.", getUltimaMsgErro());
		}
    }
    
    //Botão Cancelar
    private void cancelar(ActionEvent evt) {
    	fechar();
	}
    
    // Botão Salvar&Fechar
	private void salvarEFechar(ActionEvent evt) {
    	if (aplicar()) {
        	// Clears the key and fields before fechar runs the closing callback.
        	novoRegistro();
            fechar();
        } else {
        	if (getUltimaMsgErro() != null)
        		Util.erro("Falha ao salvar.", getUltimaMsgErro());
		}
	}
    //endregion
	
	 //region métodos herdados não utilizados
	    protected void antesAlterar() {
	    }

	    protected void aposAlterar() {    
	    }
	    //endregion
	 
	 @Override
	 protected void aposInserir() {
		 //gera um evento a um gatilho já existente sempre que uma entidade é inserida
		 if (ouvinte != null) {
			 // Passes the CNPJ without its mask.
			 ouvinte.aoSalvarCnpj(Util.desmascarar(campoCnpj.getMask(), campoCnpj.getText()));
		 }
	 }
	 
	    protected CampoValor[] camposExtrasInserir() {
	    	// ID_ORGAO has no field on the form, so it is supplied here as a one-entry extra
	    	// column value for inserts.
	    	CampoValor[] camposExtras = new CampoValor[1];
	    	camposExtras[0] = new CampoValor();
	    	camposExtras[0].setCampoValor("ID_ORGAO", AccountingDialogs.ConfigData.idOrgao);
	    	return camposExtras;
	    }
	 
	 public void setOuvinte(CnpjSalvoListener ouvinte) {
		 this.ouvinte = ouvinte;
	 }
	 
	 /**
	  * A caller subclasses this, implements aoSalvarCnpj and registers it with setOuvinte to be
	  * told the CNPJ of each inserted record.
	  */
	 public static abstract class CnpjSalvoListener {
		 public abstract void aoSalvarCnpj(String cnpj);
	 }
    
}
