/*
 * Lists and removes annulments of budget commitments (CONTABIL_EMPENHO rows typed EOA or SOA) for
 * the session organ, exercise and month, and opens EmpenhoCadastro to create or edit them. Insert
 * and edit hide the grid behind the form, then show and refill the grid when the form's callback
 * fires. Removal is split across hooks. remover refuses while the month is closed. antesRemover
 * reads the annulment and its original commitment into fields. aposRemover uses those fields to
 * undo the accounting entry, delete the matching liquidação and retention rows, and reverse the
 * purchase and RCMS items. Rows typed SOA skip the work in both later hooks.
 */
package contabil.R;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;
import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

public class AnulacaoEmpenho extends ModeloAbstratoBusca
{
    private Callback callbackFechar;
    private Acesso acesso;
    private EmpenhoMenuPanel3 submenu;
    /**
     * antesRemover caches the annulment value, ficha id and Brazilian-format date here for
     * aposRemover to read. They keep the values of the last record read, so aposRemover relies on
     * antesRemover having run for the same record.
     */
    double valor = 0;
    String idFicha;
    String data;
    /**
     * antesRemover sets this on each removal. When it is true, aposRemover returns at once, so SOA
     * rows get no accounting, liquidação or purchase reversal here.
     */
    private boolean ehSubEmpenho;
    /**
     * Holds the ID_REGEMPENHO of the commitment the annulment points to, not of the annulment
     * itself. Every lookup and delete in aposRemover is keyed on it.
     */
    private int idRegEmpenho;

    public AnulacaoEmpenho( Acesso acesso, Callback callback, FrmPrincipal principal )
    {
        super( acesso, "Anulação de Empenho\\Sub-empenho Orçamentário" );

        this.acesso = acesso;
        this.callbackFechar = callback;
        setExibirItensParcialmente( true );

        // The submenu gets a callback that refills the grid, so actions taken there show up in the
        // list.
        this.submenu = new EmpenhoMenuPanel3( acesso, new Callback()
        {
            public void acao()
            {
                preencherGrid();
            }
        }, principal );
        super.addSubmenu( submenu );

        // The grid is filled only after the submenu is attached.
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid()
    {
        // The EXTRACT(MONTH) filter shows only annulments dated in AccountingDialogs.PeriodKey.month of the session
        // exercício.
        return "(A.TIPO_DESPESA = 'EOA' OR A.TIPO_DESPESA = 'SOA') AND A.ID_ORGAO = " + Util.quotarStr( AccountingDialogs.ConfigData.idOrgao ) + " AND A.ID_EXERCICIO = " + AccountingDialogs.exercicio + " AND EXTRACT(MONTH FROM A.DATA) = " + AccountingDialogs.PeriodKey.month;
    }

    /**
     * Reads the first row for the given record id and compares its type to SOA. The id is spliced
     * straight into the SQL, so it must be the numeric key declared in getChavePrimaria.
     */
    private boolean isSoa( String idRegEmpenho )
    {
        String sql = "SELECT TIPO_DESPESA FROM CONTABIL_EMPENHO\n" +
            "WHERE ID_REGEMPENHO = " + idRegEmpenho;

        Object[] obj = ( Object[] ) acesso.getMatrizPura( sql ).get(0);

        return Util.extrairStr( obj[0] ).equals( "SOA" );
    }

    @Override
    protected void antesRemover( String[] ss )
    {
        // Assigns the flag and tests it in one step. A SOA row leaves valor, idFicha, data and
        // idRegEmpenho holding whatever an earlier removal stored.
        if ( (this.ehSubEmpenho = isSoa( ss[0] )) )
            return;

        // Joins the annulment A to the row E with the same empenho, number, exercise and organ and
        // type EMO or SOA. Only the first result is used: E supplies the ficha and the commitment
        // id, and A supplies the value and the date.
        String sql = "SELECT A.VALOR, E.ID_FICHA, A.DATA, E.ID_REGEMPENHO FROM CONTABIL_EMPENHO A\n"
            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = A.NUMERO AND A.ID_EXERCICIO = E.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND (E.TIPO_DESPESA = 'EMO' OR E.TIPO_DESPESA = 'SOA')"
            + "WHERE A.ID_REGEMPENHO = " + ss[0];

        Object obj = acesso.getMatrizPura( sql ).get(0);
        valor = Util.extrairDouble( ( ( Object[ ] ) obj )[ 0 ] );
        idFicha = ( ( Object[ ] ) obj )[ 1 ].toString();
        // Stored in the Brazilian text form that aposRemover hands to the accounting record as its
        // date.
        data = Util.parseSqlToBrDate( ( ( Object[ ] ) obj )[ 2 ] );
        idRegEmpenho = Util.extrairInteiro( ( ( Object[ ] ) obj )[ 3 ] );
    }

    @Override
    protected void aposRemover( String[] ss )
    {
        if (ehSubEmpenho)
            return;

        //Remover escrituração contábil
        Contabilizacao.LanctoEscriturar escriturar = new Contabilizacao.LanctoEscriturar();
        // Describes the EOA entry to remove. It carries the original commitment id as the lancto
        // and the cached value with its sign flipped, so a cached -150.0 becomes 150.0.
        escriturar.data = data;
        escriturar.id_exercicio = AccountingDialogs.exercicio;
        escriturar.id_ficha = Integer.parseInt( idFicha );
        escriturar.id_lancto = idRegEmpenho;
        escriturar.id_orgao = AccountingDialogs.ConfigData.idOrgao;
        escriturar.tipo_evento = "EOA";
        escriturar.evento = "EOA";
        escriturar.valor = valor * (-1) ;

        try
        {
            // A failure here is reported. The liquidação and compra steps still run.
            Contabilizacao.removerEscrituracao( acesso, escriturar, "EMO" );
        }
        catch ( Exception ex )
        {
            Util.erro( "Falha ao remover a escrituração da anulação.", ex );
        }

        //REMOVER LIQUIDAÇÃO
        String sqlAnulacao = "SELECT FIRST 1 ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + idRegEmpenho + " AND ANULACAO = 'S' AND VALOR = " + valor;

        // First looks for one annulment liquidação of the commitment whose VALOR equals the cached
        // value, spliced in as the double's text, for example 150.0.
        EddyDataSource.Query query = acesso.newQuery( sqlAnulacao );
        if ( query.next() )
        {
            int idLiquidacao = query.getInt( 1 );
            
            // Re-reads the same id and deletes only if the row is still found. Its retentions are
            // removed before the liquidação itself.
            String sqlLiquidacao = "SELECT ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = " + idLiquidacao;
            EddyDataSource.Query liquidacao = acesso.newQuery( sqlLiquidacao );

            if ( liquidacao.next() )
            {
                
                String sqlRetencao = "DELETE FROM CONTABIL_RETENCAO WHERE ID_LIQUIDACAO = " + liquidacao.getInt( 1 );
                if ( !acesso.executarSQL( sqlRetencao ) )
                    Util.erro( "Falha ao remover anulação da retencao.", acesso.getUltimaMensagem() );

                String sqlLiquidacaoDel = "DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = " + liquidacao.getInt( 1 );
                if ( !acesso.executarSQL( sqlLiquidacaoDel ) )
                    Util.erro( "Falha ao remover anulação da liquidação.", acesso.getUltimaMensagem() );
            }
        } else {
            // Runs when no exact-value annulment exists. It lists every annulment liquidação of
            // the commitment, plus any liquidação whose VALOR equals the sum of all the
            // commitment's liquidações, and deletes each id listed.
            String sqlLiquidacaoList = "select L.ID_LIQUIDACAO\n" +
                                     "from contabil_liquidacao l \n" +
                                     "where l.ID_REGEMPENHO = " + idRegEmpenho + " \n" +
                                     "and L.ANULACAO = 'S'\n" +
                                     "UNION ALL \n" +
                                     "select L.ID_LIQUIDACAO\n" +
                                     "from contabil_liquidacao l \n" +
                                     "where l.ID_REGEMPENHO = " + idRegEmpenho + " \n" +
                                     "and L.VALOR = (SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + idRegEmpenho + ")";

            EddyDataSource.Query liquidacoes = acesso.newQuery( sqlLiquidacaoList );
            while ( liquidacoes.next() )
            {
                String sqlDelLiq = "DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = " + liquidacoes.getInt( 1 );
                if ( !acesso.executarSQL( sqlDelLiq ) )
                    Util.erro( "Falha ao remover anulação da liquidação.", acesso.getUltimaMensagem() );
            }
        }

        //pegar o id compra e id rcms

        try
        {
            // The inner join with COMPRA means a commitment without a purchase returns no row,
            // which skips the whole purchase and RCMS reversal.
            String sqlEmpenho =   "select A.DATA, A.ID_EMPENHO, A.ID_FICHA, A.VALOR, A.ID_COMPRA, c.ID_RCMS \n" +
                                    "from CONTABIL_EMPENHO A\n" +
                                    "inner join COMPRA c on c.ID_COMPRA = a.ID_COMPRA and c.ID_EXERCICIO = a.ID_EXERCICIO and c.ID_ORGAO = a.ID_ORGAO\n" +
                                    "where A.ID_REGEMPENHO = " + idRegEmpenho;
            // Runs on the screen's transaction from getTransacao rather than on acesso. The
            // finally block closes the statement whether or not a row is found.
            ResultSet rs = getTransacao().createStatement().executeQuery( sqlEmpenho );
            try
            {
                if( rs.next() )
                {
                    String dataBr = Util.parseSqlToBrDate( rs.getDate(1) );
                    int idEmpenho = rs.getInt(2);
                    int idFichaEmp = rs.getInt(3);
                    double valorEmp = rs.getDouble(4);
                    int idCompra = rs.getInt(5);
                    int idRcms = rs.getInt(6);
                    
                    // The reversal happens only when the ficha still has room for the commitment's
                    // value both at the commitment's date and for the whole year. Otherwise a
                    // warning is shown and nothing in compras or RCMS changes.
                    if ( temSaldoFicha( idFichaEmp, idEmpenho, dataBr, valorEmp ) && temSaldoAnual( idFichaEmp, valorEmp ) )
                    {
                        // Deletes every COMPRA_ITEM of the purchase, in the session organ and
                        // exercise, whose VALOR equals the commitment value. A failure is reported
                        // and the RCMS step still runs.
                        String sqlCompraItem = "delete from COMPRA_ITEM where ID_COMPRA = " + idCompra + "\n" +
                                                "and ID_ORGAO = " + Util.quotarStr( AccountingDialogs.ConfigData.idOrgao ) + "\n" +
                                                "and ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                                                "and VALOR = " + valorEmp;
                        if( !acesso.executarSQL( sqlCompraItem ) )
                        {
                            Util.erro( "Falha ao estornar anulação no compras, favor fazer o estorno manualmente.", acesso.getUltimaMensagem() );
                        }

                        // Only the first RCMS supplier item with the same value is reversed. Its
                        // id is used to delete both that supplier item and the RCMS_ITEM that
                        // shares the id.
                        String sqlRcmsItem = "select r.ID_REGRCMS\n" +
                                             "from RCMS_FORNECE_ITEM r\n" +
                                             "where r.ID_RCMS = " + idRcms + "\n" +
                                             "and r.ID_ORGAO = " + Util.quotarStr( AccountingDialogs.ConfigData.idOrgao ) + "\n" +
                                             "and r.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n" +
                                             "and r.VALOR = " + valorEmp;
                        ResultSet rsRcms = getTransacao().createStatement().executeQuery( sqlRcmsItem );
                        if ( rsRcms.next() )
                        {
                            int idRegRcms = rsRcms.getInt(1);
                            String sqlRcmsFornece = "delete from RCMS_FORNECE_ITEM where ID_REGRCMS = " + idRegRcms;
                            if( !acesso.executarSQL( sqlRcmsFornece ) )
                            {
                                Util.erro( "Falha ao estornar anulação no rcms, favor fazer o estorno manualmente.", acesso.getUltimaMensagem() );
                            }

                            String sqlRcmsItemDel = "delete from RCMS_ITEM where ID_REGRCMS = " + idRegRcms;
                            if( !acesso.executarSQL( sqlRcmsItemDel ) )
                            {
                                Util.erro( "Falha ao estornar anulação no item da rcms, favor fazer o estorno manualmente.", acesso.getUltimaMensagem() );
                            }
                        } else {
                            Util.mensagemAlerta( "RCMS não encontrada!" );
                        }
                        // Closes the RCMS statement whether or not an item was found.
                        rsRcms.getStatement().close();
                    } else {
                        Util.mensagemAlerta( "Sem saldo na ficha para remover anulação!" );
                    }
                }
            } finally
            {
                rs.getStatement().close();
            }
        } catch (SQLException ex)
        {
            // SQL errors from the purchase and RCMS stage are rethrown unchecked. By then the
            // accounting and liquidação steps above have already run.
            throw new RuntimeException( ex );
        }
    }
    
    /**
     * Shows a warning dialog and returns true when the session month is closed for this organ and
     * exercise. inserir, alterar and remover all stop when it returns true.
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
    
    @Override
    protected void inserir()
    {
        if( mesEncerrado() )
        { return; }
        
        final AnulacaoEmpenho self = this;
        // Opened with the EOA type and no key, so the form starts a new annulment. Its callback
        // removes the form, shows the grid again and refills it.
        final EmpenhoCadastro form = new EmpenhoCadastro( acesso, null, "EOA" );
        form.setCallback( new Callback()
        {
            public void acao()
            {
                self.remove( form );
                self.exibirGrid( true );
                self.preencherGrid();
            }
        } );

        exibirGrid( false );
        add( form );
        form.setVisible( true );
        form.requestFocus();
    }

    @Override
    protected void alterar()
    {
        if( mesEncerrado() )
        { return; }
        
        // Null when no grid row is selected. Otherwise it holds the ID_REGEMPENHO declared in
        // getChavePrimaria.
        String[] chaveSelecao = this.getChaveSelecao();

        if ( chaveSelecao == null )
        {
            JOptionPane.showMessageDialog( this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE );
        }
        else
        {
            final AnulacaoEmpenho self = this;
            // Opened with the selected key only; no type is passed here.
            final EmpenhoCadastro form = new EmpenhoCadastro( acesso, chaveSelecao );
            form.setCallback( new Callback()
            {
                public void acao()
                {
                    self.remove( form );
                    self.exibirGrid( true );
                    self.preencherGrid();
                }
            } );

            exibirGrid( false );
            add( form );
            form.setVisible( true );
            form.requestFocus();
        }
    }

    @Override
    protected String getTabela()
    { return "CONTABIL_EMPENHO"; }

    protected String[] getGridColunas()
    { return  new String[]{ "Data", "Empenho", "Nº ", "Ficha", "Despesa", "Recurso", "Fornecedor", "Valor", "Id." };  }

    @Override
    protected String getGridSql()
    {
        // Each annulment A is left-joined to its commitment E of type EMO or SEO to fetch the
        // number, ficha, supplier and expense. VALOR is negated for display, so a stored -150.00
        // shows as 150.00. The nine columns line up with getGridColunas and getGridColunasTamanho.
        return "SELECT A.DATA, A.ID_EMPENHO, E.NUMERO, E.ID_FICHA, D.NOME, FD.ID_APLICACAO, F.NOME, (A.VALOR * -1) AS VALOR, A.ID_REGEMPENHO FROM CONTABIL_EMPENHO A"
                + "\nLEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.NUMERO = A.NUMERO AND (E.TIPO_DESPESA = 'EMO' OR E.TIPO_DESPESA = 'SEO')"
                + "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                + "\nLEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA";
    }

    protected String[] getGridAgrupamento()
    { return null; }

    @Override
    protected int[] getGridColunasTamanho()
    { return new int[]{120, 100, 60, 70, 100, 100, 350, 150, 80}; }

    @Override
    protected String[] getFiltrarNomes()
    { return new String[]{ "Data", "Empenho", "Nº ", "Ficha", "Despesa", "Recurso", "Fornecedor", "Valor", "Id." }; }

    /**
     * Follows the order of getFiltrarNomes. It filters on A.NUMERO where the grid shows E.NUMERO,
     * and the join keeps the two equal.
     */
    @Override
    protected String[] getFiltrarCampos()
    { return new String[]{ "A.DATA", "A.ID_EMPENHO", "A.NUMERO", "A.ID_FICHA", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "A.VALOR", "A.ID_REGEMPENHO" }; }

    /**
     * One type code per filter field, in the same order as getFiltrarCampos.
     */
    @Override
    protected int[] getFiltrarTipo()
    { return new int[]{ 91, 4, 4, 4, 12, 12, 12, 2, 4  }; }

    @Override
    protected String[] getOrdenarNomes()
    { return getFiltrarNomes(); }

    /**
     * The first entry sorts newest dates first, then by commitment.
     */
    @Override
    protected String[] getOrdenarCampos()
    { return new String[] { "A.DATA desc, A.ID_EMPENHO", "A.ID_EMPENHO", "A.NUMERO", "A.ID_FICHA", "D.ID_DESPESA", "FD.ID_RECURSO", "F.NOME", "A.VALOR", "A.ID_REGEMPENHO" }; }

    @Override
    protected String[] getChavePrimaria()
    { return new String[] { "ID_REGEMPENHO" }; }
    
    /**
     * Gets the two-element budget figures of the ficha for this commitment at the given date. It
     * passes when the first figure minus the second minus valor is at least zero. For example,
     * 1000 - 800 - 150 = 50 passes, while a value of 250 gives -50 and fails.
     */
    private boolean temSaldoFicha( int idFicha, int idEmpenho, String data, double valor )
    {
        double[] orcadaDespesaContabilReservaAnual = Funcao.getOrcadaDespesaContabilReservaAnual(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, idFicha, idEmpenho, Util.parseSqlDate( data ) );
        double disponivel = ( orcadaDespesaContabilReservaAnual[ 0 ] - orcadaDespesaContabilReservaAnual[ 1 ] ) - valor;

        return (disponivel >= 0);
    }
    
    /**
     * Applies the same test to the whole year, using Integer.MAX_VALUE in place of a commitment id
     * and the date 31/12 of the session exercise.
     */
    private boolean temSaldoAnual( int idFicha, double valor )
    {
        double[] orcadaDespesaContabilReservaAnual = Funcao.getOrcadaDespesaContabilReservaAnual(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, idFicha, Integer.MAX_VALUE, Util.parseSqlDate( "31/12/" + AccountingDialogs.exercicio ) );
        double disponivel = ( orcadaDespesaContabilReservaAnual[ 0 ] - orcadaDespesaContabilReservaAnual[ 1 ] ) - valor;

        return (disponivel >= 0);
    }

    /**
     * Retornará falso para impedir a remoção.
     * @param ss A chave primária do registro.
     * @return Retornar verdadeiro para fazer a remoção.
     */
    @Override
    protected boolean remover( String[] ss )
    {
        if( mesEncerrado() )
        { return false; }
        
        return true;
    }

    /**
     * Runs the close callback passed to the constructor, if there is one.
     */
    @Override
    protected void aoFechar()
    {
        if ( callbackFechar != null )
        { callbackFechar.acao(); }
    }
    
}
