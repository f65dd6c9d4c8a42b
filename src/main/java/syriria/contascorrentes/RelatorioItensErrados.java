/*
 * Finds diary entries on the given accounts whose supplier identification cannot be built, and
 * shows them grouped by what is wrong. The constructor hands adicionarAcao a listener. When that
 * listener fires, a background thread runs the query under an indeterminate progress window, sorts
 * the failing rows into five id sets, closes the window and calls mostrarInconsistencias. That
 * method opens a modal tabbed dialog with one listing screen per non-empty set, each narrowed to
 * those ids by overriding its SQL filter.
 */
package syriria.contascorrentes;

import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.CredorFornecedor_;

import componente.Acesso;

import comum.cadastro.fornecedor.Fornecedor;

import contabil.AccountingDialogs;
import contabil.ListagemVariacaoPatrimonial;
import contabil.abertura.AberturaContaPanel;
import contabil.restituicao.LancamentoReceitaBusca;
import contabil.restituicao.LancamentoReceitaExtraPanel;

import eddydata.modelo.janela.ProgressoIndeterminado;
import eddydata.sql.Conjunto;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

public class RelatorioItensErrados extends ContextoErro{
	
	/**
	 * Conexão com o banco de dados
	 */
	private Acesso acesso;
	/**
	 * Mês da competência
	 */
	private int mes;
	/**
	 * Título da janela
	 */
	private String titulo;
	/**
	 * Lista de órgãos utilizados no relatório, formatada para sql
	 */
	private Conjunto orgaos;
	/**
	 * Exercício
	 */
	private int exercicio;
	/**
	 * Lista de contas necessárias para extrair este relatório, formatadas para sql
	 */
	private Conjunto planos;
	
	/**
	 * Construtor
	 */
	public RelatorioItensErrados(Acesso acesso, String titulo, int mes, Conjunto orgaos, int exercicio, Conjunto planos) {
		super(titulo,null);
		this.acesso = acesso;
		this.mes = mes;
		this.titulo = titulo;
		this.orgaos = orgaos;
		this.exercicio = exercicio;
		this.planos = planos;
		
		// The query runs on a new thread so the progress window stays up while it executes.
		adicionarAcao(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				final ProgressoIndeterminado andamento = new ProgressoIndeterminado((Frame) null, "Gerando relação de itens errados. Aguarde...");
				andamento.exibir();
				new Thread(){
					public void run(){
						// Only the single month mes is read. exercicio, mes, orgaos and planos are
						// concatenated into the text instead of being bound. The left join leaves
						// the supplier columns null when the entry has no supplier.
						String sql = "select distinct\n" + 
								"F.CPF_CNPJ,\n" + 
								"F.ID_TIPO,\n" + 
								"F.ID_FORNECEDOR\n"+
								",D.TIPO,\n" +
								"D.ID_LANCTO\n" +
								"from CONTABIL_DIARIO D\n" + 
								"inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" + 
								"left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO\n" + 
								"where D.ID_ORGAO in "+orgaos+" and D.ID_EXERCICIO = "+exercicio+" and P.ID_PLANO in "+planos+" and D.MES = "+mes;
						
						Vector vTabela = acesso.getVector(sql);
						
						Conjunto fornecedor = new Conjunto();
						Conjunto receitaOrc = new Conjunto();
						Conjunto receitaExtra = new Conjunto();
						Conjunto variacao = new Conjunto();
						Conjunto abertura = new Conjunto();
						
						for(Object[] linha : (Vector<Object[]>)vTabela){
							
							String cpf = (String)linha[0];
							
							// A null ID_TIPO makes the switch unbox null and throw
							// NullPointerException. The catch treats that like an invalid
							// document, so entries with no supplier reach the type-based sets.
							Integer iTipo = (Integer)linha[1];
							try{
								CredorFornecedor_ leitura = new CredorFornecedor_();
								
								switch(iTipo){
									case 1: leitura.getIdentificacao().setIdentificacao(new CNPJ_(cpf)); break;
									case 2: leitura.getIdentificacao().setIdentificacao(new CPF_(cpf)); break;
									case 3: leitura.getIdentificacao().setIdentificacao(new IdentificacaoEspecial_(cpf)); break;
									default : leitura.getIdentificacao().setIdentificacao(new IdentificacaoInscricaoGenerica_(iTipo, cpf));
								}
							}catch(Exception ex){
								// A row with a supplier id is reported against that supplier.
								// Otherwise it is filed by entry type as REO, REE, ABE or VAR, and
								// any other type is dropped. Rows that build an identification are
								// never collected.
								if(linha[2] != null) fornecedor.addElemento(linha[2].toString());
								else if(String.valueOf(linha[3]).equals("REO")) receitaOrc.addElemento(String.valueOf(linha[4]));
								else if(String.valueOf(linha[3]).equals("REE")) receitaExtra.addElemento(String.valueOf(linha[4]));
								else if(String.valueOf(linha[3]).equals("ABE")) abertura.addElemento(String.valueOf(linha[4]));
								else if(String.valueOf(linha[3]).equals("VAR")) variacao.addElemento(String.valueOf(linha[4]));
								continue;
							}
						}
						
						// The progress window is closed first because the modal dialog blocks
						// until dismissed.
						andamento.fechar();
						
						mostrarInconsistencias(fornecedor, receitaOrc, receitaExtra, variacao, abertura);
					}
				}.start();
				
			}
		});
	}
	
	/**
	 * Monta e exibe a janela com todos os lançamentos encontrados que estão errados.
	 */
	private void mostrarInconsistencias(Conjunto fornecedor, Conjunto receitaOrc, Conjunto receitaExtra, Conjunto variacao, Conjunto abertura){
		final JDialog dialogo = new JDialog();
		
		dialogo.setModal(true);
		dialogo.setTitle(titulo);
		dialogo.setSize(700, 650);
		
		Dimension dim = dialogo.getToolkit().getScreenSize();
        // Centres the dialog on the screen. On a 1920×1080 screen the 700×650 dialog is placed at
        // 610, 215.
        dialogo.setLocation((int)(dim.getWidth()-dialogo.getSize().getWidth())/2,(int)(dim.getHeight()-dialogo.getSize().getHeight()) /2);

		JTabbedPane painel = new JTabbedPane();

        // Each tab is added only when its set has ids, so a run with no failures shows an empty
        // tabbed pane.
        if(fornecedor.size() != 0) {
        	
        	// The screen is opened for the organ in AccountingDialogs.ConfigData, not for the
        	// orgaos set, and its grid shows only the collected supplier ids.
        	Fornecedor tela = new Fornecedor(null, acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.PeriodKey.getPeriodKeyCompact()) {
        		@Override
        		protected String condicoesSqlGrid(){
        			return "ID_FORNECEDOR in "+fornecedor;
        		}
        	};
        	tela.exibirMenuEsquerdo(false);
        	tela.lblIncluir.setVisible(false);
        	tela.lblExcluir.setVisible(false);
        	// Replaces the exit label's first mouse listener with one that disposes the whole
        	// dialog, so leaving any tab closes all of them. This requires the label to already
        	// have a listener.
        	tela.lblSair.removeMouseListener(tela.lblSair.getMouseListeners()[0]);
        	tela.lblSair.addMouseListener(new MouseAdapter() {
        		@Override
        		public void mouseClicked(MouseEvent e) {
        			dialogo.dispose();
        		}
        	});
        	painel.add(tela, "Inconsistências no cadastro");
        }
		
        if(receitaOrc.size() != 0) {
        	LancamentoReceitaBusca tela = new LancamentoReceitaBusca(acesso, null) {
        		@Override
        		protected String condicoesSqlGrid(){
        			return "ID_LANCTO in "+receitaOrc+" and TIPO = 'REO'";
        		}
        	};
        	tela.exibirMenuEsquerdo(false);
        	tela.lblIncluir.setVisible(false);
        	tela.lblExcluir.setVisible(false);
        	tela.lblSair.removeMouseListener(tela.lblSair.getMouseListeners()[0]);
        	tela.lblSair.addMouseListener(new MouseAdapter() {
        		@Override
        		public void mouseClicked(MouseEvent e) {
        			dialogo.dispose();
        		}
        	});
        	painel.add(tela, "Receitas orçamentárias sem fornecedor");
        }
        
        if(receitaExtra.size() != 0) {
        	LancamentoReceitaExtraPanel tela = new LancamentoReceitaExtraPanel(acesso, null) {
        		@Override
        		protected String condicoesSqlGrid(){
        			return "ID_LANCTO in "+receitaExtra+" and TIPO = 'REE'";
        		}
        	};
        	tela.exibirMenuEsquerdo(false);
        	tela.lblIncluir.setVisible(false);
        	tela.lblExcluir.setVisible(false);
        	tela.lblSair.removeMouseListener(tela.lblSair.getMouseListeners()[0]);
        	tela.lblSair.addMouseListener(new MouseAdapter() {
        		@Override
        		public void mouseClicked(MouseEvent e) {
        			dialogo.dispose();
        		}
        	});
        	painel.add(tela, "Receitas extras sem fornecedor");
        }
        
        if(variacao.size() != 0) {
        	ListagemVariacaoPatrimonial tela = new ListagemVariacaoPatrimonial(acesso, null) {
        		@Override
        		protected String condicoesSqlGrid(){
        			return "ID_VARIACAO in "+variacao;
        		}
        	};
        	tela.exibirMenuEsquerdo(false);
        	tela.lblIncluir.setVisible(false);
        	tela.lblExcluir.setVisible(false);
        	tela.lblSair.removeMouseListener(tela.lblSair.getMouseListeners()[0]);
        	tela.lblSair.addMouseListener(new MouseAdapter() {
        		@Override
        		public void mouseClicked(MouseEvent e) {
        			dialogo.dispose();
        		}
        	});
        	painel.add(tela, "Variações patrimoniais sem fornecedor");
        }
        
        if(abertura.size() != 0) {
        	// The opening screen is narrowed through filtroExercicio, which ignores the exercise
        	// it receives. Its footer is hidden instead of rewiring an exit label.
        	AberturaContaPanel tela = new AberturaContaPanel(null, acesso){
        		@Override
        		protected String filtroExercicio(int iExercicio) {
        			return "ID_ABERTURA in "+abertura+" and TIPO_ABERTURA = 'ABE'";
        		}
        	};
        	tela.painelRodape.setVisible(false);
        	painel.add(tela, "Aberturas de exercício sem fornecedor");
        }
        dialogo.setContentPane(painel);
        
        dialogo.setVisible(true);
        
	}

}
