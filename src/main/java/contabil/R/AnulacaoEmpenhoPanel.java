/*
 * Lists the month's extra-orçamentário annulments and opens EmpenhoCadastro over the grid to
 * insert or edit one. Insert, edit and delete first ask Funcao.mesEncerradoContabil about the
 * session's month and stop with a warning when that month is closed. The form's callback removes
 * the form and reloads the grid; closing the panel runs the callback the caller supplied.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import javax.swing.JOptionPane;

/**
 * Search screen for extra-orçamentário empenho and sub-empenho annulments (TIPO_DESPESA 'EEA' or
 * 'SEA') of the session's órgão, exercício and month. Insert and edit open EmpenhoCadastro in
 * place of the grid.
 */
public class AnulacaoEmpenhoPanel extends ModeloAbstratoBusca
{
    private Callback callbackFechar;
    private Acesso acesso;

    public AnulacaoEmpenhoPanel( Acesso acesso, Callback callback, FrmPrincipal principal )
    {
        super( acesso, "Anulação de Empenho/Sub-empenho Extra-Orçamentário" );

        this.acesso = acesso;
        this.callbackFechar = callback;
        setExibirItensParcialmente( true );

        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid()
    {
        // The órgão is quoted with Util.quotarStr, while the exercício and the month are appended
        // as numbers. The month is compared with EXTRACT on A.DATA, so a row shows under the month
        // of its own date.
        return "(A.TIPO_DESPESA = 'EEA' OR A.TIPO_DESPESA = 'SEA') AND A.ID_ORGAO = " + Util.quotarStr( AccountingDialogs.ConfigData.idOrgao ) + " AND A.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND EXTRACT(MONTH FROM A.DATA) = " + AccountingDialogs.PeriodKey.month;
    }

    private boolean mesEncerrado()
    {
        // Shows the warning itself, so callers only need to return on true.
        if( Funcao.mesEncerradoContabil( acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, AccountingDialogs.PeriodKey.month ) )
        {
            JOptionPane.showMessageDialog( null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE );
            return true;
        }
        return false;
    }

    /** Shows the annulment form (a new one when chave is null) in place of the grid. */
    private void abrirFormulario( String[] chave )
    {
        // self holds the panel for the anonymous callback below.
        final AnulacaoEmpenhoPanel self = this;
        // A new form starts as 'EEA', and the form later turns it into the annulment type of the
        // row named by the number typed (0 for the empenho, any other number for that
        // sub-empenho). A stored row opens by its key and keeps its own type.
        final EmpenhoCadastro form = chave == null ? new EmpenhoCadastro( acesso, null, "EEA" ) : new EmpenhoCadastro( acesso, chave );
        form.setCallback( new Callback()
        {
            public void acao()
            {
                self.remove( form );
                self.exibirGrid( true );
                self.preencherGrid();
            }
        } );

        // The grid is hidden before the form is added, so the form takes its place; requestFocus
        // asks for keystrokes to go to the form.
        exibirGrid( false );
        add( form );
        form.setVisible( true );
        form.requestFocus();
    }

    @Override
    protected void inserir()
    {
        if( !mesEncerrado() )
        { abrirFormulario( null ); }
    }

    @Override
    protected void alterar()
    {
        if( mesEncerrado() )
        { return; }

        if ( getChaveSelecao() == null )
        { JOptionPane.showMessageDialog( this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE ); }
        else
        { abrirFormulario( getChaveSelecao() ); }
    }

    @Override
    protected String getTabela()
    { return "CONTABIL_EMPENHO"; }

    protected String[] getGridColunas()
    { return  new String[]{ "Data", "Empenho", "Nº ", "Ficha", "Fornecedor", "Valor", "Id." };  }

    @Override
    protected String getGridSql()
    {
        // Values are shown negated, as in the budget annulments.
        return "SELECT A.DATA, A.ID_EMPENHO, A.NUMERO, A.ID_EXTRA, F.NOME, (A.VALOR * -1) AS VALOR, A.ID_REGEMPENHO FROM CONTABIL_EMPENHO A"
                + "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR AND F.ID_ORGAO = A.ID_ORGAO";
    }

    @Override
    protected int[] getGridColunasTamanho()
    { return new int[]{120, 100, 60, 70, 350, 150, 80}; }

    @Override
    protected String[] getFiltrarNomes()
    { return new String[]{ "Data", "Empenho", "Nº ", "Ficha", "Fornecedor", "Valor", "Id." }; }

    /**
     * A.VALOR is filtered as stored, with its negative sign, not as the negated figure the grid
     * shows.
     */
    @Override
    protected String[] getFiltrarCampos()
    { return new String[]{ "A.DATA", "A.ID_EMPENHO", "A.NUMERO", "A.ID_EXTRA", "F.NOME", "A.VALOR", "A.ID_REGEMPENHO" }; }

    @Override
    protected int[] getFiltrarTipo()
    { return new int[]{ 91, 4, 12, 4, 12, 2, 4 }; }

    @Override
    protected String[] getOrdenarNomes()
    { return getFiltrarNomes(); }

    @Override
    protected String[] getOrdenarCampos()
    { return new String[] { "A.DATA desc, A.ID_EMPENHO", "A.ID_EMPENHO", "A.NUMERO", "A.ID_EXTRA", "F.NOME", "A.VALOR", "A.ID_REGEMPENHO" }; }

    @Override
    protected String[] getChavePrimaria()
    { return new String[] { "ID_REGEMPENHO" }; }

    @Override
    protected boolean remover( String[] chave )
    { return !mesEncerrado(); }

    @Override
    protected void aoFechar()
    {
        // A panel built with no callback does nothing when it closes.
        if ( callbackFechar != null )
        { callbackFechar.acao(); }
    }
}
