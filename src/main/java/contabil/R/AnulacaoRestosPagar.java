/*
 * Lists annulments of restos a pagar: CONTABIL_EMPENHO rows typed SRA from exercises before the
 * session one, in the session organ. It opens EmpenhoCadastro to create or edit them, swapping the
 * grid for the form and restoring and refilling it when the form's callback fires. Before a row is
 * removed, antesRemover deletes the rows that depend on it. These are the SRA annulments tied to a
 * SER sub-empenho with the selected id, the liquidações and retentions of the selected id, and the
 * annulment liquidações of the SER sub-empenho behind an SRA row. A failed delete throws a
 * RuntimeException, and a closed month blocks removal.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.util.Vector;

import javax.swing.JOptionPane;

public class AnulacaoRestosPagar extends ModeloAbstratoBusca{

	private Callback callbackFechar;
	private Acesso acesso;
	private AnulacaoRestosSubmenu submenu;
	double valor = 0;
    String idFicha;
    String data;

	public AnulacaoRestosPagar( Acesso acesso, Callback callback, FrmPrincipal principal )
	{
		super( acesso, "ANULAÇÃO DE RESTOS A PAGAR" );

		this.acesso = acesso;
		this.callbackFechar = callback;

		// The submenu refreshes the grid through this callback.
		this.submenu = new AnulacaoRestosSubmenu( acesso, new Callback()
		{
			public void acao()
			{ preencherGrid(); }
		}, principal );
		super.addSubmenu( submenu );

		preencherGrid();
	}
	
        @Override
        protected String condicoesSqlGrid()
        {
            // The filter A.ID_EXERCICIO < session exercise lists annulments from every earlier
            // exercise, not just the previous one.
            return 
                "A.TIPO_DESPESA = 'SRA'"
                + " AND A.ID_ORGAO = " + Util.quotarStr( AccountingDialogs.ConfigData.idOrgao )
                + " AND A.ID_EXERCICIO < " + AccountingDialogs.exercicio;
        }

	@Override
	protected void inserir()
	{
		final AnulacaoRestosPagar self = this;
		// Starts a blank form of type SRA. Closing it brings the grid back and refills it.
		final EmpenhoCadastro form = new EmpenhoCadastro( acesso, null, "SRA" );
		
		form.setCallback( new Callback()
		{
			public void acao()
			{
				self.remove( form );
				self.exibirGrid( true );
				self.preencherGrid();
			}
		});

		exibirGrid( false );
		add( form );
		form.setVisible( true );
		form.requestFocus();
	}

	@Override
	protected void alterar()
	{
		// Null when no row is selected. Otherwise it holds the ID_REGEMPENHO from
		// getChavePrimaria.
		String[] chaveSelecao = this.getChaveSelecao();

		if ( chaveSelecao == null )
		{ JOptionPane.showMessageDialog( this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE ); }
		else
		{
			final AnulacaoRestosPagar self = this;
			final EmpenhoCadastro form = new EmpenhoCadastro( acesso, chaveSelecao );
			
			form.setCallback( new Callback()
			{
				public void acao()
				{
					self.remove( form );
					self.exibirGrid( true );
					self.preencherGrid();
				}
			});
			
			exibirGrid( false );
			add( form );
			form.setVisible( true );
			form.requestFocus();
		}
	}

        private boolean temLiquidacaoPorEmpenho()
        {
            String[] chaveSelecao = getChaveSelecao();
            
            String condicao = "ID_EMPENHO = " + chaveSelecao[ 0 ] + " AND ID_EXERCICIO = " + chaveSelecao[ 1 ] + " AND ID_ORGAO = " + chaveSelecao[ 2 ] + " AND TIPO_DESPESA = " + chaveSelecao[ 3 ] + " AND NUMERO = " + chaveSelecao[ 4 ];
            return ( acesso.nItens( "CONTABIL_LIQUIDACAO", condicao ) != 0 );
        }

	@Override
	protected String getTabela()
	{ return "CONTABIL_EMPENHO"; }

	@Override
	protected String[] getGridColunas()
	{ return new String[]{ "Data", "Empenho", "Número", "Despesa", "Recurso", "Fornecedor", "Valor", "Id." };  }

	@Override
	protected String getGridSql()
	{ 
            // The inner joins to the commitment E (EMR or SER), its ficha and its expense hide
            // annulments that lack any of them, while the supplier join is optional. A number of 0
            // is shown as '-', and VALOR is negated for display. The eight columns match
            // getGridColunas and getGridColunasTamanho.
            return 
                "SELECT A.DATA, A.ID_EMPENHO, case E.NUMERO when 0 then '-' else E.NUMERO end, D.NOME, FD.ID_RECURSO, F.NOME, (A.VALOR * -1) AS VALOR, A.ID_REGEMPENHO FROM CONTABIL_EMPENHO A"
                    + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.NUMERO = A.NUMERO AND (E.TIPO_DESPESA = 'EMR' OR E.TIPO_DESPESA = 'SER')"
                    + "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA"; 
        }

	protected String[] getGridAgrupamento()
	{ return null; }

	@Override
	protected int[] getGridColunasTamanho()
	{ return new int[]{120, 100, 100, 100, 100, 350, 150, 100}; }

	@Override
	protected String[] getFiltrarNomes()
	{ return getGridColunas(); }

	/**
	 * Parallel to getGridColunas, which getFiltrarNomes returns.
	 */
	@Override
	protected String[] getFiltrarCampos()
	{ return new String[]{ "A.DATA", "A.ID_EMPENHO", "A.NUMERO", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "A.VALOR", "A.ID_REGEMPENHO" }; }

	/**
	 * One type code per filter field, in the order of getFiltrarCampos.
	 */
	@Override
	protected int[] getFiltrarTipo()
	{ return new int[]{ 91, 4, 4, 12, 12, 12, 2, 4  }; }

	@Override
	protected String[] getOrdenarNomes()
	{ return getFiltrarNomes(); }

	@Override
	protected String[] getOrdenarCampos()
	{ return new String[] { "A.DATA, A.ID_EMPENHO", "A.ID_EMPENHO", "A.ID_FICHA", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "A.VALOR", "A.ID_REGEMPENHO" }; }
        
        /**
         * There is a single key column, so ss[0] in the removal hooks is the ID_REGEMPENHO of the
         * selected row.
         */
        @Override
        protected String[] getChavePrimaria()
        { return new String[] { "ID_REGEMPENHO" }; }
        
        /**
         * Blocks removal when the session month is closed for accounting.
         */
        @Override
        protected boolean remover( String[] ss )
        { return !mesEncerrado(); }
        
        /**
         * Runs the close callback given to the constructor, if there is one.
         */
        @Override
	protected void aoFechar()
	{
            if ( callbackFechar != null )
            { callbackFechar.acao(); }
	}
        
        @Override
        protected void antesRemover(String[] ss) 
        {  
            // Checked again here, so a closed month also skips all the cleanup below.
            if( mesEncerrado() )
            { return; }
            
            // When the selected row is a SER sub-empenho with SRA annulments, those annulments are
            // deleted first. They match on empenho, number, organ and exercise, and the check
            // itself shows a warning.
            if ( temAnulacaoSubEmpenho( ss ) )
            {
                String sqlDeleteEmpenho =
                    "DELETE FROM CONTABIL_EMPENHO A\n" +
                    "WHERE EXISTS (SELECT 1 FROM CONTABIL_EMPENHO E WHERE E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = A.NUMERO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.TIPO_DESPESA = 'SER' AND E.ID_REGEMPENHO = " + ss[ 0 ] + ")" +
                    " AND A.TIPO_DESPESA = 'SRA' ";
                if ( !acesso.executarSQLDireto( sqlDeleteEmpenho ) )
                { throw new RuntimeException("Falha ao excluir anulacao do sub-empenho. " + acesso.getUltimaMensagem() ); }
            }
            
            // temLiquidacao reads the grid selection rather than ss, so both must point at the
            // same row. Retentions are deleted before the liquidações with that id.
            if ( temLiquidacao() )
            {
                String sqlDeleteRetencao =
                    "DELETE FROM CONTABIL_RETENCAO \n" +
                    "WHERE ID_REGEMPENHO = " + ss[ 0 ];
                if ( !acesso.executarSQLDireto( sqlDeleteRetencao ) )
                { throw new RuntimeException("Falha ao excluir retenção: " + acesso.getUltimaMensagem() ); }
                
                String sqlDeleteLiquidacao =
                    "DELETE FROM CONTABIL_LIQUIDACAO \n" +
                    "WHERE ID_REGEMPENHO = " + ss[ 0 ];
                if ( !acesso.executarSQLDireto( sqlDeleteLiquidacao ) )
                { throw new RuntimeException("Falha ao excluir liquidação: " + acesso.getUltimaMensagem() ); }
            }
            
            // Only an SRA row returns a result. Its empenho, number and exercise then locate the
            // SER sub-empenho whose annulment liquidações (ANULACAO = 'S') are deleted.
            String sql = "select e.id_empenho, e.numero, e.id_exercicio\n" +
                            "from  CONTABIL_EMPENHO e\n" +
                            "where e.TIPO_DESPESA = 'SRA' and e.ID_REGEMPENHO = " + ss[ 0 ];
            Vector matrizPura = acesso.getMatrizPura( sql );
            if ( matrizPura.size() > 0 )
            {
                int idEmpenho = Util.extrairInteiro( ((Object[]) matrizPura.get( 0 ))[ 0 ] );
                int numero = Util.extrairInteiro( ((Object[]) matrizPura.get( 0 ))[ 1 ] );
                int idExercicio = Util.extrairInteiro( ((Object[]) matrizPura.get( 0 ))[ 2 ] );
                
                // An id of 0 skips the delete.
                if ( idEmpenho > 0 )
                {                    
                    String sqlLiquidacaoAnulacao = 
                        "delete from CONTABIL_LIQUIDACAO l \n\n" +
                        "where l.ANULACAO = 'S' and l.ID_REGEMPENHO = (select e.ID_REGEMPENHO from CONTABIL_EMPENHO e where e.ID_EMPENHO = " + idEmpenho + "\n" +
                        "and e.numero = " + numero + " and e.id_exercicio = " + idExercicio + " and e.id_orgao = " + Util.quotarStr( AccountingDialogs.ConfigData.idOrgao ) + " and e.tipo_despesa = 'SER') ";
                
                    if ( !acesso.executarSQLDireto( sqlLiquidacaoAnulacao ) )
                    { throw new RuntimeException("Não foi possível excluir a liquidação automaticamente, favor excluir manualmente: " + acesso.getUltimaMensagem() ); }
                }
            }
        }
        /**
         * Counts the liquidações of the first selected key column and returns true for any
         * non-zero count.
         */
        private boolean temLiquidacao()
        {
            String[] chaveSelecao = getChaveSelecao();
            
            String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + chaveSelecao[ 0 ];
            return ( Util.extrairInteiro( ((Object[]) acesso.getMatrizPura( sql ).get( 0 ))[ 0 ] ) != 0 );
        }
        /**
         * Joins SRA rows to the SER row with the given id on empenho, number, organ and exercise.
         * A non-zero count shows a warning and returns true. When ss[0] is not a SER row the count
         * is 0.
         */
        private boolean temAnulacaoSubEmpenho( String[] ss )
        {
            String sql =
                "SELECT COUNT(*) FROM CONTABIL_EMPENHO A\n" +
                "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = A.NUMERO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.TIPO_DESPESA = 'SER'\n" +
                "WHERE E.ID_REGEMPENHO = " + ss[ 0 ] +
                " AND A.TIPO_DESPESA = 'SRA'";
        
            boolean temAnulacao = ( Util.extrairInteiro( ((Object[]) acesso.getMatrizPura( sql ).get( 0 ))[ 0 ] ) != 0 );
            if ( temAnulacao )
            { JOptionPane.showMessageDialog( this, "Este sub-empenho possui anulação!", "Atenção", JOptionPane.WARNING_MESSAGE ); }
            
            return temAnulacao;
        }
        /**
         * Shows a warning and returns true when the session month is closed for accounting.
         * remover and antesRemover both stop when it returns true.
         */
        private boolean mesEncerrado()
        {
            if( Funcao.mesEncerradoContabil( acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month ) )
            {
                JOptionPane.showMessageDialog( null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE );
                return true;
            }
            return false;
        }
}
