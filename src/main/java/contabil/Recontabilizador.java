/*
 * Rebuilds the journal (CONTABIL_DIARIO) and ledger (CONTABIL_RAZAO) entries of one organ and
 * fiscal year. It can rebuild a single month, the whole year when mes is -1, or the closing pass
 * when mes is 13. The public recontabilizar runs its gates, deletes the period's prior entries,
 * then calls the private stages in a fixed order. Each stage counts its rows for the listener,
 * fills a Contabilizacao.LanctoEscriturar for each source row and hands it to a Contabilizacao
 * posting call. A failed row sets houveErro and the loop goes on, while a failure outside the
 * per-row try aborts the run.
 */
package contabil;

import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao;
import comum.EspecieRotina;
import comum.Funcao;
import comum.OperacaoRotina;

import java.awt.HeadlessException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Recontabilizador {

    /**
     * Fiscal year of the run. recontabilizar passes it to the stages as a parameter, but
     * calcularVariacoesAnteriores and possuiBalanceteSyriria read this field directly.
     */
    private int exercicio;
    /**
     * Organ code, always passed through Util.quotarStr before it goes into SQL text.
     * buscarDadosEmpenho, buscarPlanoReceita, calcularVariacoesAnteriores and
     * possuiBalanceteSyriria read this field, not a parameter, so their lookups stay tied to the
     * organ given to the constructor.
     */
    private String orgao;
    /**
     * When false, most stages still record a failed row in houveErro but send no detail
     * notification, and recontabilizar's outer catch shows no error dialog.
     */
    private boolean exibirErros;
    /**
     * Assigned by the constructor and by cancelar(). Every loop tests it, so a true value makes each
     * stage read no more rows, and a non-silent run then rolls back.
     */
    private volatile boolean cancelado;
    /**
     * Silent mode turns off alerts and confirmations, and recontabilizar then issues no commit or
     * rollback, so the caller owns the transaction apart from the commit inside encerrarExercicio.
     * In silent mode recontabilizar calls encerrarProgresso in its finally block instead of
     * iniciarProgresso before the commit.
     */
    private boolean silencioso;
    /**
     * Set to false at the start of each recontabilizar run and set to true by every row failure a
     * stage records. At the end it chooses between commit and rollback, and its negation is the
     * return value.
     */
    private boolean houveErro;
    /**
     * May be null. Every listener call is either null-checked inline or routed through the private
     * wrappers below.
     */
    private ProgressListener ouvinte;
    /**
     * Holds the plan aplicação code from the last buscarPlanoReceita call that found a row.
     * recontabilizarReceitasOrcamentarias reads it right after that call to fill the row's
     * aplicação and recurso. A failed lookup jumps to that caller's catch, so a value left over
     * from an earlier row is never read for the failed one.
     */
    private String aplicacaoPlano;


    /**
     * Stores the run settings only; the connection is handed to recontabilizar. Even with
     * cancelado passed as true, recontabilizar still runs its deletes and each stage still runs
     * its count query before its loop exits.
     */
    public Recontabilizador ( int exercicio, String orgao, boolean exibir_erros, boolean cancelado, boolean silencioso, ProgressListener ouvinte ) {
        this.exercicio = exercicio;
        this.orgao = orgao;
        
        exibirErros = exibir_erros;
        this.cancelado = cancelado;
        this.silencioso = silencioso;
        this.ouvinte = ouvinte;
    }

    /** Asks a running recontabilization to stop at its next row. */
    public void cancelar() {
        // Only flips the volatile flag. A row already inside a posting call finishes first, the
        // current stage closes its statement as usual, and each later stage still runs its count
        // query before its loop exits at once.
        cancelado = true;
    }

    /**
     * These wrappers forward to the listener only when one is set, so the stages can report
     * without null checks. Calls to definirTotal, getProcessados and definirEmExecucao are not
     * wrapped and are null-checked where they are made.
     */
    private void notificar(String titulo, String mensagem, Gravidade gravidade) {
        if ( ouvinte != null ) ouvinte.notificar(titulo, mensagem, gravidade);
    }

    private void definirPosicao(int posicao) {
        if ( ouvinte != null ) ouvinte.definirPosicao(posicao);
    }

    private void notificarDetalhe(Object origem, String titulo, String mensagem, Gravidade tipo) {
        if ( ouvinte != null ) ouvinte.notificarDetalhe(origem, titulo, mensagem, tipo);
    }

    private void informarEtapa(String etapa) {
        if ( ouvinte != null ) ouvinte.informarEtapa(etapa);
    }

    private void iniciarProgresso() {
        if ( ouvinte != null ) ouvinte.iniciarProgresso();
    }

    private void encerrarProgresso() {
        if ( ouvinte != null ) ouvinte.encerrarProgresso();
    }

    /**
     * Rebuilds the opening entries. It removes the month-0 ledger rows and the 'ABE' journal rows
     * of the organ and year, then posts each CONTABIL_ABERTURA row of that organ and year as an
     * 'ABE' event through Contabilizacao.escrituracao. The where argument is overwritten with an
     * organ-and-year filter before it is used. Each row takes its resource codes from exactly one
     * source, chosen by the if-chain inside the loop.
     */
    private void recontabilizarAbertura(Connection conexao, String where, String orgao, int exercicio) {
        try {
            // Clears the month-0 ledger rows and the 'ABE' journal rows for this organ and year
            // before anything is posted. The shared statement is closed before the count query
            // opens its own.
            String cmd = " DELETE FROM CONTABIL_RAZAO " +
                           " WHERE MES = 0 " +
                           " AND ID_EXERCICIO = " + exercicio +
                           " AND ID_ORGAO = " + Util.quotarStr(orgao);
            Statement stm = conexao.createStatement();
            stm.executeUpdate(cmd);
            cmd = " DELETE FROM CONTABIL_DIARIO A "
                 + " WHERE A.TIPO = 'ABE'" +
                 " AND A.ID_EXERCICIO = " + exercicio +
                 " AND A.ID_ORGAO = " + Util.quotarStr(orgao);
            stm.executeUpdate(cmd);
            stm.close();

            where = " WHERE A.ID_EXERCICIO = " + exercicio +
                    " AND A.ID_ORGAO = " + Util.quotarStr(orgao);

            cmd = "select count(*) from CONTABIL_ABERTURA A " + where;

            Statement stmComando = conexao.createStatement();
            ResultSet rs = stmComando.executeQuery(cmd);
            // count(*) always returns exactly one row, so the result of rs.next() is not tested.
            // The total only sets the size of the listener's progress.
            rs.next();

            definirPosicao(0);
            if (ouvinte != null) ouvinte.definirTotal(rs.getInt(1));

            // Closing through rs.getStatement() releases the count statement before the main query
            // opens a new one. Every stage below repeats this pattern.
            rs.getStatement().close();

            // The left joins keep abertura rows that have no account or ficha; for those rows
            // RECURSO_CONTA and APLICACAO_FICHA come back as NULL. The inner join on
            // CONTABIL_PLANO_CONTA drops rows whose ID_REGPLANO has no plan entry.
            cmd = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, A.ID_CONTA, " +
                  "A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, F.ID_APLICACAO AS APLICACAO_FICHA, " +
                  "P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, " +
                  "A.ID_CONTRATO " +
                  "FROM CONTABIL_ABERTURA A INNER JOIN CONTABIL_PLANO_CONTA P " +
                  "ON P.ID_REGPLANO = A.ID_REGPLANO " +
                  "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO " +
                  "LEFT JOIN CONTABIL_FICHA_DESPESA F " +
                  "ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO " + where;

            stmComando = conexao.createStatement();
            rs = stmComando.executeQuery(cmd);

            definirPosicao(0);
            // rs.next() runs before the cancel test, so after cancelar the loop stops without
            // posting the row it has just fetched.
            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.tipo_evento = "ABE";
                lanc.evento = "ABE";

                // Opening entries are dated on the first day of the year, as a day/month/year
                // string built from exercicio.
                lanc.data = "01/01/" + exercicio;
                lanc.id_regplano = rs.getInt("ID_REGPLANO");
                lanc.id_lancto = rs.getInt("ID_ABERTURA");
                lanc.valor = rs.getDouble("VALOR");
                lanc.id_exercicio = exercicio;
                lanc.id_orgao = orgao;
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanc.id_contrato = rs.getString("ID_CONTRATO");

                lanc.historico = " ";

                // rs.getInt returns 0 for SQL NULL, so only a positive ID_EMPENHO triggers the
                // lookup. buscarDadosEmpenho returns zeros when the 'EMO' commitment is not found.
                // The ficha branch below can overwrite the id_ficha and id_exercicio_ficha set
                // here.
                if ( rs.getInt("ID_EMPENHO") > 0 ) {
                    int[] dados = buscarDadosEmpenho(conexao, rs.getInt("ID_EMPENHO"), rs.getInt("ANO"));
                    lanc.id_regempenho = dados[0];
                    lanc.id_exercicio_ficha = dados[1];
                    lanc.id_ficha = dados[2];
                }
                
                // The branches are exclusive and tried in the order account, ficha, revenue,
                // convenio, then the row's own codes; a row with ID_CONTA 5 and ID_FICHA 7 takes
                // only the account branch. The recurso keeps the first two characters and appends
                // four zeros, so RECURSO_CONTA '0712345' gives '070000', while id_aplicacao keeps
                // '0712345'.
                if ( rs.getInt("ID_CONTA") > 0 ) {
                    lanc.id_conta = rs.getInt("ID_CONTA");
                    lanc.id_orgao_conta = orgao;
                    // This substring sits outside the per-row try. RECURSO_CONTA must be non-NULL
                    // and at least two characters long; otherwise the outer catch ends the whole
                    // stage.
                    lanc.id_recurso = rs.getString("RECURSO_CONTA").substring(0, 2) + "0000";
                    lanc.id_aplicacao = rs.getString("RECURSO_CONTA");
                }
                else if ( rs.getInt("ID_FICHA") > 0 ) {
                    lanc.id_ficha = rs.getInt("ID_FICHA");
                    lanc.id_exercicio_ficha = rs.getInt("ID_EXERCICIO_FICHA");

                    // Same derivation from the ficha's aplicação: '0512' gives '050000'. The same
                    // precondition holds, since a missing ficha join yields NULL here.
                    lanc.id_recurso = rs.getString("APLICACAO_FICHA").substring(0, 2) + "0000";
                    lanc.id_aplicacao = rs.getString("APLICACAO_FICHA");
                }
                else if ( rs.getString("ID_RECEITA") != null ) {
                    lanc.id_receita = rs.getString("ID_RECEITA");
                    lanc.id_recurso = rs.getString("ID_RECURSO");
                    lanc.id_aplicacao = rs.getString("ID_APLICACAO");
                }
                else if ( rs.getString("ID_CONVENIO") != null ) {
                   // A convenio row sets no recurso or aplicação in this method.
                   lanc.id_convenio = rs.getString("ID_CONVENIO");
                }
                else {
                    lanc.id_recurso = rs.getString("ID_RECURSO");
                    lanc.id_aplicacao = rs.getString("ID_APLICACAO");                    
                }
                
                // Only the posting call is guarded here. A failed posting is reported, counted in
                // houveErro, and the loop moves on to the next row.
                try {
                    Contabilizacao.escrituracao(conexao, lanc, false);
                }
                catch (Exception ex) {
                    // The exception message goes in the title slot of notificarDetalhe and the
                    // plan code in the message slot.
                    if (exibirErros) notificarDetalhe("Abertura", ex.getMessage(), "Conta contabil: " + rs.getString("ID_PLANO"), Gravidade.Critico);
                    houveErro = true;
                    ex.printStackTrace();
                }

                // Progress moves forward by reading the listener's processed count and adding one;
                // this class keeps no counter of its own.
                if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
            }
            rs.getStatement().close();
        }
        catch (Exception ex) {
            // Wrapping the failure in RuntimeException lets it reach recontabilizar's catch, which
            // returns false without committing.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Re-posts the year-end transfer of registered restos a pagar. It reads the non-'GEN' journal
     * lines of this organ and year, dated on the first day of the year, whose credit account has
     * plan code '295110100'. Each is posted through Contabilizacao.processarFechamentoResto with
     * kind 'P' and dated on the last day of the year. A second pass does the same for '295120100'
     * with kind 'N'. recontabilizar calls this only for mes 12, after the month stages.
     */
    private void recontabilizarFechamento(Connection conexao, String orgao, int exercicio) {
        try {
            // The count covers only the first plan code, so the listener's total matches the first
            // pass. The second pass resets the position to 0 and reuses that total.
            String cmd = "select count(*)\n" +
                         "from CONTABIL_DIARIO D\n" +
                         "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                         "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                         "where D.DATA = '01/01/" + exercicio + "' and D.TIPO <> 'GEN'" +
                         "\nand pc.ID_PLANO = '295110100'" +
                         "\nand D.ID_ORGAO = " + Util.quotarStr(orgao) +
                         "\nand D.ID_EXERCICIO = " + exercicio;

            Statement stm = conexao.createStatement();
            ResultSet rs = stm.executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if (ouvinte != null) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            // Selects every journal column, so the fields copied below come straight from the
            // journal line being transferred.
            cmd = "select d.*\n" +
                         "from CONTABIL_DIARIO D\n" +
                         "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                         "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                         "where D.TIPO <> 'GEN'\n" +
                         "and D.DATA = '01/01/" + exercicio + "' and pc.ID_PLANO = '295110100'" +
                         "\nand D.ID_ORGAO = " + Util.quotarStr(orgao) +
                         "\nand D.ID_EXERCICIO = " + exercicio;

            stm = conexao.createStatement();
            rs = stm.executeQuery(cmd);

            definirPosicao(0);
            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.tipo_evento = "FRP";
                lanc.evento = "FRP";

                lanc.data = "31/12/" + exercicio;
                lanc.id_lancto = rs.getInt("ID_LANCTO");
                lanc.valor = rs.getDouble("VALOR");
                // The query restricts D.ID_EXERCICIO to exercicio, so this read gives the same
                // value that the second pass assigns directly.
                lanc.id_exercicio = rs.getInt("ID_EXERCICIO");
                lanc.id_orgao = orgao;
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanc.id_contrato = rs.getString("ID_CONTRATO");
                lanc.id_regempenho = rs.getInt("ID_REGEMPENHO");
                lanc.id_exercicio_ficha = rs.getInt("ID_EXERCICIO_FICHA");
                lanc.id_ficha = rs.getInt("ID_FICHA");
                lanc.id_conta = rs.getInt("ID_CONTA");
                lanc.id_orgao_conta = orgao;
                lanc.id_recurso = rs.getString("ID_RECURSO");
                lanc.id_aplicacao = rs.getString("ID_APLICACAO");
                lanc.id_receita = rs.getString("ID_RECEITA");
                lanc.id_convenio = rs.getString("ID_CONVENIO");

                try {
                    // Kind 'P' is used for lines credited to '295110100'; the second loop passes
                    // 'N' for '295120100'.
                    Contabilizacao.processarFechamentoResto(conexao, lanc, 'P', exercicio, orgao);
                }
                catch (Exception ex) {
                    if (exibirErros) notificarDetalhe("Fechamento", ex.getMessage(), "Conta contabil: " + rs.getString("ID_PLANO"), Gravidade.Critico);
                    houveErro = true;
                    ex.printStackTrace();
                }

                if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
            }
            rs.getStatement().close();

            // Same filters as the first pass except the plan code; the fields are copied the same
            // way.
            cmd = "select d.*\n" +
                          "from CONTABIL_DIARIO D\n" +
                          "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                          "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                          "where D.DATA = '01/01/" + exercicio + "' and D.TIPO <> 'GEN'" +
                          "\nand pc.ID_PLANO = '295120100'" +
                          "\nand D.ID_ORGAO = " + Util.quotarStr(orgao) +
                          "\nand D.ID_EXERCICIO = " + exercicio;

            stm = conexao.createStatement();
            rs = stm.executeQuery(cmd);

            definirPosicao(0);
            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.tipo_evento = "FRP";
                lanc.evento = "FRP";

                lanc.data = "31/12/" + exercicio;
                lanc.id_lancto = rs.getInt("ID_LANCTO");
                lanc.valor = rs.getDouble("VALOR");
                lanc.id_exercicio = exercicio;
                lanc.id_orgao = orgao;
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanc.id_contrato = rs.getString("ID_CONTRATO");
                lanc.id_regempenho = rs.getInt("ID_REGEMPENHO");
                lanc.id_exercicio_ficha = rs.getInt("ID_EXERCICIO_FICHA");
                lanc.id_ficha = rs.getInt("ID_FICHA");
                lanc.id_conta = rs.getInt("ID_CONTA");
                lanc.id_orgao_conta = orgao;
                lanc.id_recurso = rs.getString("ID_RECURSO");
                lanc.id_aplicacao = rs.getString("ID_APLICACAO");
                lanc.id_receita = rs.getString("ID_RECEITA");
                lanc.id_convenio = rs.getString("ID_CONVENIO");

                try {
                    // Kind 'N' for the second plan code; otherwise this pass builds the lancamento
                    // exactly as the first one does.
                    Contabilizacao.processarFechamentoResto(conexao, lanc, 'N', exercicio, orgao);
                }
                catch (Exception ex) {
                    if (exibirErros) notificarDetalhe("Fechamento", ex.getMessage(), "Conta contabil: " + rs.getString("ID_PLANO"), Gravidade.Critico);
                    houveErro = true;
                    ex.printStackTrace();
                }

                if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
            }

            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks up the original commitment (type 'EMO', NUMERO 0) for an empenho number and year in
     * the constructor's organ. It returns {ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA}. With no
     * matching row the array stays {0, 0, 0}; with several matches only the first row returned is
     * read.
     */
    private int[] buscarDadosEmpenho(Connection conexao, int idEmpenho, int ano) {
        String comando = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA FROM CONTABIL_EMPENHO\n" +
                "WHERE ID_EMPENHO = " + idEmpenho +
                " AND ID_EXERCICIO = " + ano +
                " AND TIPO_DESPESA = 'EMO'" +
                " AND NUMERO = 0" +
                " AND ID_ORGAO = " + Util.quotarStr(orgao);

        try {
            // Java fills a new int array with zeros, and that zero array is the not-found result.
            int[] dados = new int[3];
            Statement stm = conexao.createStatement();

            ResultSet rs = stm.executeQuery(comando);

            if (rs.next()) {
                dados[0] = rs.getInt(1);
                dados[1] = rs.getInt(2);
                dados[2] = rs.getInt(3);
            }

            return dados;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns the plan registry id of an account in the given organ, or -1 when the account does
     * not exist there. The organ is a parameter so that recontabilizarTransferencias can look up
     * the origin account in the origin organ and the destination account in the destination organ.
     */
    private int buscarRegPlanoConta(Connection conexao, int idConta, String idOrgao) {
        String comando = "SELECT C.ID_REGPLANO FROM CONTABIL_CONTA C\n" +
                "WHERE C.ID_CONTA = " + idConta +
                " AND C.ID_ORGAO = " + Util.quotarStr(idOrgao);

        try {
            Statement stm = conexao.createStatement();

            ResultSet rs = stm.executeQuery(comando);

            int regPlanoConta;

            if (rs.next()) {
                regPlanoConta = rs.getInt(1);
            }
            else {
                regPlanoConta = -1;
            }

            return regPlanoConta;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Finds the level-6 plan entry for a revenue ficha by matching ID_PLANO to '4' followed by the
     * first tamFonte characters of a revenue code. The join walks from the ficha's own revenue R
     * up to its parent S and its grandparent A. On a match it stores the ficha's aplicação in
     * aplicacaoPlano and returns ID_REGPLANO. With no match it fetches the expected code and
     * throws a RuntimeException naming it. The outer catch wraps that exception again, so callers
     * see a RuntimeException whose cause carries the message.
     */
    private int buscarPlanoReceita(Connection conexao, int idFicha, int exercicio, boolean extraOrcamentaria) {
        String comando;

        String from = "";

        // Code choice: extra-budget revenue uses R with 9 characters for the inSystem partner and
        // the grandparent A with 8 for other partners; budget revenue always uses R with 8. For
        // R.ID_RECEITA '112233445566' and tamFonte 8, ID_PLANO must be '411223344'.
        if ( extraOrcamentaria ) {
            int tamFonte;

            if ( AccountingDialogs.getPartner().getParceiria() == Parceiro.Parceiria.inSystem ) {
                tamFonte = 9;
                from = "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '4' || SUBSTRING(R.ID_RECEITA FROM 1 FOR " + tamFonte + ")\n";

            }
            else {
                tamFonte = 8;
                from = "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '4' || SUBSTRING(A.ID_RECEITA FROM 1 FOR " + tamFonte + ")\n";
            }
        } else {
            int tamFonte = 8;
            from = "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '4' || SUBSTRING(R.ID_RECEITA FROM 1 FOR " + tamFonte + ")\n";
        }

        comando = "SELECT P.ID_REGPLANO, FR.ID_APLICACAO, A.ID_RECEITA, R.ID_RECEITA FROM CONTABIL_FICHA_RECEITA FR\n" +
                  "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                  "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE " +
                  "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE " +
                  from +
                  "WHERE P.NIVEL = 6 AND FR.ID_FICHA = " + idFicha +
                  " AND FR.ID_ORGAO = " + Util.quotarStr(orgao) +
                  " AND FR.ID_EXERCICIO = " + exercicio;

        try {
            Statement stm = conexao.createStatement();

            ResultSet rs = stm.executeQuery(comando);

            int regPlano;

            // Only the first matching row is read. aplicacaoPlano is set before the return so the
            // caller can use it right away.
            if (rs.next()) {
                aplicacaoPlano = rs.getString(2);
                regPlano = rs.getInt(1);
                rs.getStatement().close();
                return regPlano;
            }
            else {

                // The code in the error message is always built from the ficha's own revenue R,
                // with 9 characters for the inSystem partner and 8 for others.
                int tamFonte;
                if ( AccountingDialogs.getPartner().getParceiria() == Parceiro.Parceiria.inSystem ) {
                    tamFonte = 9;
                }
                else {
                    tamFonte = 8;
                }

                String cmd = "SELECT '4' || SUBSTRING(R.ID_RECEITA FROM 1 FOR " + tamFonte + ") as CONTA FROM CONTABIL_FICHA_RECEITA FR\n" +
                        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                        "WHERE FR.ID_FICHA = " + idFicha +
                        " AND FR.ID_ORGAO = " + Util.quotarStr(orgao) +
                        " AND FR.ID_EXERCICIO = " + exercicio;

                ResultSet rs2 = conexao.createStatement().executeQuery(cmd);
                // If the ficha has no revenue row at all, rs2 has no row and getString throws an
                // SQLException, which the catch below also wraps.
                rs2.next();
                String conta = rs2.getString(1);
                rs2.getStatement().close();

                throw new RuntimeException("Plano de contas não encontrado: " + conta);
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Re-posts budget revenue entries (types 'REO' and 'ROA') from CONTABIL_LANCTO_RECEITA. For
     * each row it picks the revenue code to post, gets the plan entry and aplicação through
     * buscarPlanoReceita, and derives the recurso. It then calls Contabilizacao.escrituracao with
     * evento 'REO' and the row's own type as tipo_evento.
     */
    private void recontabilizarReceitasOrcamentarias(Connection conexao, String where, String orgao, int exercicio) {
        String baseWhere;

        // An empty where leaves only the type filter, which would read every organ and year.
        // recontabilizar always passes an organ-and-year filter.
        if ( where.length() != 0 ) {
            baseWhere = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') AND " + where;
        } else {
          baseWhere = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }

        try {
            String cmd = "select count(*) from CONTABIL_LANCTO_RECEITA L left join CONTABIL_FICHA_RECEITA " +
                            "F on F.ID_FICHA = L.ID_FICHA and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                            "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA " + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if (ouvinte != null) {
                ouvinte.definirTotal(rs.getInt(1));
            }

            rs.getStatement().close();

            // The revenue tree aliases here are S for the ficha's own revenue, A for its parent
            // and R for the grandparent, read as ID_RUBRICA. This reverses the naming inside
            // buscarPlanoReceita, where R is the ficha's own revenue.
            cmd = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n" +
                         "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, S.ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, \n" +
                         "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, " +
                         "L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO \n" +
                         "FROM CONTABIL_LANCTO_RECEITA L\n" +
                         "LEFT JOIN CONTABIL_CONTRATO CO " +
                         "ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n" +
                         "LEFT JOIN CONTABIL_FICHA_RECEITA F " +
                         "ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                         "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                         "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                         "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                         "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n" + baseWhere;

            rs = conexao.createStatement().executeQuery(cmd);

            while (rs.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.id_orgao = orgao;
                lanc.id_exercicio = exercicio;
                lanc.id_exercicio_ficha = lanc.id_exercicio;
                lanc.id_conta = rs.getInt("ID_CONTA");
                lanc.id_orgao_conta = orgao;
                // lanc.data holds the string returned by Util.parseSqlToBrDate, and mes and
                // dt_previsao are both parsed back from that string.
                lanc.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lanc.historico = rs.getString("HISTORICO");
                lanc.id_ficha = rs.getInt("ID_FICHA");
                lanc.id_lancto = rs.getInt("ID_LANCTO");
                lanc.tipo_evento = rs.getString("TIPO");
                lanc.evento = "REO";
                lanc.id_convenio = rs.getString("ID_CONVENIO");
                lanc.nguia = rs.getString("NUM_GUIA");
                lanc.valor = rs.getDouble("VALOR");
                lanc.mes = Util.getMes(Util.parseBrStrToDate(lanc.data));

                // With a contract, the supplier comes from the contract row; without one, it comes
                // from the revenue entry itself. A NULL supplier column reads as 0.
                if (rs.getString("ID_CONTRATO") != null) {
                    lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                } else {
                    lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR_RECEITA");
                }

                lanc.id_aplicacao = rs.getString("ID_APLICACAO");
                lanc.id_recurso = rs.getString("ID_RECURSO");
                lanc.id_detalhe = rs.getInt("ID_DETALHE");
                lanc.aplicacao_liquidacao = rs.getInt("ENSINO");
                lanc.dt_previsao =  Util.parseBrStrToDate(lanc.data);
                lanc.id_contrato = rs.getString("ID_CONTRATO");
                // vinculoConvenio is true only for the exact value 'S'; NULL or any other text
                // gives false.
                String vinculo = rs.getString("VINCULO_CONVENIO");
                lanc.vinculoConvenio = ( vinculo != null && vinculo.equals("S") );

                // A ficha with no grandparent revenue is reported as critical whatever exibirErros
                // says. This branch does not set id_receita_contabilizar.
                if (rs.getString("ID_RUBRICA") == null) {
                    notificarDetalhe("Receita Orçamentaria", "", "Id.: " + lanc.id_lancto + "; Ficha: " +
                            lanc.id_ficha, Gravidade.Critico);
                }
                else {
                    // Grandparent codes starting with '95' or '92' are posted under the
                    // grandparent code; every other code is posted under the ficha's own revenue
                    // code. For example, ID_RUBRICA '9512' posts '9512', while ID_RUBRICA '1112'
                    // posts ID_RECEITA.
                    if (rs.getString("ID_RUBRICA").substring(0, 2).equals("95") ||
                            rs.getString("ID_RUBRICA").substring(0, 2).equals("92")) {
                        lanc.id_receita_contabilizar = rs.getString("ID_RUBRICA");
                    }
                    else {
                        if (rs.getString("ID_RUBRICA").substring(0, 1).equals("9")) {
                            System.out.println(rs.getString("ID_RECEITA"));
                        }
                        lanc.id_receita_contabilizar = rs.getString("ID_RECEITA");
                    }
                }

                lanc.id_receita = rs.getString("ID_RECEITA");

                try {
                    // buscarPlanoReceita treats the revenue as extra-budget when the chosen code
                    // starts with '9'. This call also refreshes aplicacaoPlano, which the lines
                    // below read. A lookup failure skips the posting by jumping to the catch.
                    lanc.id_regplano = buscarPlanoReceita(conexao, rs.getInt("ID_FICHA"), exercicio, lanc.id_receita_contabilizar.substring(0, 1).equals("9"));

                    // Rows tied to a commitment, either through ID_REGEMPENHO or through a history
                    // that starts with the 17-character text 'RETENÇÃO EMP. No.', keep the plan's
                    // aplicação only when it starts with '01100'. Otherwise they take the fixed
                    // pair below. The length test protects the substring call on short histories.
                    if ((rs.getInt("ID_REGEMPENHO") > 0) ||
                            (rs.getString("HISTORICO") != null && (rs.getString("HISTORICO").length() >= 17) && (rs.getString("HISTORICO").substring(0, 17).equals("RETENÇÃO EMP. No."))))
                    {
                        if (aplicacaoPlano.substring(0, 5).equals("01100")) {
                            lanc.id_aplicacao = aplicacaoPlano;
                            // The recurso keeps the first two characters and appends six zeros, so
                            // aplicação '011000123' gives '01000000'.
                            lanc.id_recurso = aplicacaoPlano.substring(0, 2) + "000000";
                        }
                        else {
                            lanc.id_aplicacao = "011100000";
                            lanc.id_recurso = "010000000";
                        }
                    }
                    else {
                        // All other rows take the plan's aplicação. The F.ID_APLICACAO and
                        // F.ID_RECURSO values set earlier are replaced on every path that reaches
                        // the posting.
                        lanc.id_aplicacao = aplicacaoPlano;
                        lanc.id_recurso = aplicacaoPlano.substring(0,2) + "000000";
                    }

                    Contabilizacao.escrituracao(conexao, lanc, false);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if (exibirErros)
                        notificarDetalhe("Receita Orçamentaria", ex.getMessage(), "Id.: " + lanc.id_lancto + "; Ficha: " +
                                lanc.id_ficha, Gravidade.Critico);
                    houveErro = true;
                }

                if (ouvinte != null) {
                    definirPosicao(ouvinte.getProcessados() + 1);
                }
            }

            rs.getStatement().close();
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Re-posts extra-budget revenue entries (types 'REE' and 'REA'). Each uses the extra ficha as
     * id_ficha, the plan entry from Funcao.getIdPlanoExtra, and the ficha's ID_RECURSO as
     * aplicação.
     */
    private void recontabilizarReceitasExtras(Connection conexao, String where, String orgao, int exercicio) {
        String baseWhere;

        if ( where.length() != 0 ) {
            baseWhere = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA') AND " + where;
        } else {
            baseWhere = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')";
        }

        try {
            String cmd = "select count(*) from CONTABIL_LANCTO_RECEITA A " + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if (ouvinte != null) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            // The left join to CONTABIL_FICHA_EXTRA keeps receipts whose extra ficha is missing;
            // their ID_RECURSO is then NULL.
            cmd = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, " +
                         "A.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO \n" +
                         "FROM CONTABIL_LANCTO_RECEITA A \n" +
                         "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO " +
                         "AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n" + baseWhere;

            rs = conexao.createStatement().executeQuery(cmd);

            while (rs.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.id_orgao = orgao;
                lanc.id_orgao_conta = orgao;
                lanc.id_exercicio = exercicio;
                lanc.id_exercicio_ficha = lanc.id_exercicio;
                lanc.id_conta = rs.getInt("ID_CONTA");
                lanc.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lanc.historico = rs.getString("HISTORICO");
                lanc.id_ficha = rs.getInt("ID_EXTRA");
                lanc.id_lancto = rs.getInt("ID_LANCTO");
                lanc.tipo_evento = rs.getString("TIPO");
                lanc.evento = "REE";
                lanc.nguia = rs.getString("NUM_GUIA");
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanc.valor = rs.getDouble("VALOR");
                // This lookup sits outside the per-row try, so a failure here ends the whole stage
                // rather than one row.
                lanc.id_regplano = Funcao.getIdPlanoExtra(conexao, rs.getInt("ID_EXTRA"), exercicio, orgao);
                lanc.mes = Util.getMes(Util.parseBrStrToDate(lanc.data));
                lanc.dt_previsao =  Util.parseBrStrToDate(lanc.data);
                lanc.id_contrato = rs.getString("ID_CONTRATO");
                lanc.id_aplicacao = rs.getString("ID_RECURSO");
                // Guarded for a missing ficha: a NULL ID_RECURSO leaves recurso NULL. Otherwise
                // recurso is the first two characters plus six zeros, so '071234' gives
                // '07000000'.
                lanc.id_recurso = rs.getString("ID_RECURSO") != null ? rs.getString("ID_RECURSO").substring(0, 2) + "000000" : null;

                try {
                    Contabilizacao.escrituracao(conexao, lanc, false);
                }
                catch (Exception ex) {
                    if (exibirErros) {
                        ex.printStackTrace();
                        notificarDetalhe("Receita Extra-Orçamentaria", ex.getMessage(), "Id.: " + lanc.id_lancto + "; Ficha Extra: " + lanc.id_ficha, Gravidade.Critico);
                    }
                    houveErro = true;
                }

                if (ouvinte != null) definirPosicao(ouvinte.getProcessados() + 1);
            }

            rs.getStatement().close();
        }
        catch (Exception ex) {
            // Rethrows with a fixed message, passing on the cause of the caught exception.
            throw new RuntimeException("Falha ao acessar banco de dados.", ex.getCause());
        }
    }

    /**
     * Re-posts opening bank balances. Each CONTABIL_MOVIMENTO_BANCO row of the organ and year
     * flagged TRANSF_ANTERIOR = 'S' with a nonzero value becomes an 'ABE' event on the bank
     * account's plan entry, dated on the first day of the year.
     */
    private void recontabilizarSaldoBancos(Connection conexao, String where, String orgao, int exercicio) {
        try {
            String baseWhere = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + exercicio +
                    " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(orgao);

            String cmd = "select count(*) from CONTABIL_MOVIMENTO_BANCO A " + baseWhere;


            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            if ( ! rs.next() ) return;

            definirPosicao(0);
            if (ouvinte != null) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            // The inner joins drop movements whose account or account plan entry is missing, so
            // the loop can see fewer rows than the count.
            cmd = "SELECT A.ID_REGBANCO, M.ID_CONTA, M.ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR " +
                         "FROM CONTABIL_MOVIMENTO_BANCO A " +
                         "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO " +
                         "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = M.ID_REGPLANO " + baseWhere;

            rs = conexao.createStatement().executeQuery(cmd);

            definirPosicao(0);
            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.tipo_evento = "ABE";
                lanc.evento = "ABE";

                lanc.data = "01/01/" + exercicio;
                lanc.id_regplano = rs.getInt("ID_REGPLANO");
                lanc.id_lancto = rs.getInt("ID_REGBANCO");
                lanc.valor = rs.getDouble("VALOR");

                if(lanc.valor == -13.18) {
                    System.out.println("");
                }

                lanc.id_exercicio = exercicio;
                lanc.id_orgao = orgao;
                lanc.id_orgao_conta = orgao;
                lanc.id_conta = rs.getInt("ID_CONTA");
                lanc.historico = "ABERTURA SALDO BANCARIO";


                // Both codes are rebuilt with a leading '9' in place of the account recurso's
                // first character. ID_RECURSO '0123' gives recurso '910000' and aplicação '9123'.
                if ( rs.getString("ID_RECURSO") != null ) {
                    lanc.id_recurso = "9" + rs.getString("ID_RECURSO").substring(1, 2) + "0000";
                    lanc.id_aplicacao = "9" + rs.getString("ID_RECURSO").substring(1);
                } else {
                    // Without a recurso, the account takes the fixed code '9111000' for both
                    // fields and the listener is warned whatever exibirErros says. The row is
                    // still posted.
                    lanc.id_recurso = "9111000";
                    lanc.id_aplicacao  = "9111000";

                    notificar("Conta bancaria sem recurso", "Id. conta: " + rs.getString("ID_CONTA"), Gravidade.Critico);
                }

                try {
                    Contabilizacao.escrituracao(conexao, lanc, false);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if (exibirErros)
                        notificarDetalhe("Abertura de Saldo Bancario", ex.getMessage(), "Id. conta: " + rs.getString("ID_CONTA"), Gravidade.Critico);
                    houveErro = true;
                }

                if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);

            }

            rs.getStatement().close();
        }
        catch (Exception ex) {
            throw new RuntimeException("Falha ao acessar banco de dados.", ex);
        }
    }

    private boolean existeContaRecurso(Connection conexao, String idRecurso) {
        try {
            String cmd = "select count(*) from CONTABIL_CONTA where ID_RECURSO = " + Util.quotarStr(idRecurso);

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            int num = rs.getInt(1);

            rs.getStatement().close();

            return num > 0;
        }
        catch (Exception ex) {
            throw new RuntimeException("Falha ao acessar banco de dados.", ex);
        }
    }

    /**
     * Re-posts opening balances of extra-budget fichas. Each 'E'-type ficha of the organ and year
     * with ID_TITULO other than 1 and a nonzero VL_ANTERIOR becomes an 'ABE' event on the ficha's
     * plan entry, with id_lancto -1.
     */
    private void recontabilizarSaldoExtras(Connection conexao, String where, String orgao, int exercicio) {
        try {
            String baseWhere = "WHERE A.TIPO_FICHA = 'E' AND A.ID_EXERCICIO = " + exercicio +
                   " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(orgao);

            String cmd = "select count(*) from CONTABIL_FICHA_EXTRA A " + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            if ( ! rs.next() ) return;

            definirPosicao(0);
            if (ouvinte != null) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            cmd = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO " +
                         "FROM CONTABIL_FICHA_EXTRA A INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO " +
                         baseWhere;

            rs = conexao.createStatement().executeQuery(cmd);

            definirPosicao(0);
            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.tipo_evento = "ABE";
                lanc.evento = "ABE";

                lanc.data = "01/01/" + exercicio;
                lanc.id_regplano = rs.getInt("ID_REGPLANO");
                lanc.id_lancto = -1;
                lanc.historico = "ABERTURA SALDO EXTRA";

                // Plan codes starting with '112' post the previous balance negated: VL_ANTERIOR
                // 500.00 posts -500.00 there and +500.00 on any other plan. This test is outside
                // the per-row try, so a NULL ID_PLANO ends the stage.
                if ( rs.getString("ID_PLANO").substring(0, 3).equals("112") ) {
                    lanc.valor = rs.getDouble("VALOR") * -1;
                } else {
                    lanc.valor = rs.getDouble("VALOR");
                }

                lanc.id_exercicio = exercicio;
                lanc.id_orgao = orgao;
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");

                try {
                    Contabilizacao.escrituracao(conexao, lanc, false);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if (exibirErros) notificarDetalhe("Abertura de Saldo Extra-Orçamentario", ex.getMessage(), "Ficha Extra: " + rs.getString("ID_EXTRA"), Gravidade.Critico);
                    houveErro = true;
                }

                if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
            }

            rs.getStatement().close();
        }
        catch (Exception ex) {
            throw new RuntimeException("Falha ao acessar banco de dados.", ex);
        }
    }

    /**
     * Sums the variations with ficha 8, 50, 53 or 54 recorded for an empenho and year in the
     * constructor's organ, in years before the run's exercicio, and returns the sum negated.
     * Variations of -30 and -20 give 50. With no matching rows SUM is NULL and getDouble returns
     * 0.
     */
    private double calcularVariacoesAnteriores(Connection conexao, int idEmpenho, int ano ) {
        double valor = 0.0;

        String cmd = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V WHERE V.ID_FICHA IN (8,50,53,54) \n" +
                "AND V.ID_ORGAO = " + Util.quotarStr(orgao) + "\n" +
                "AND V.ID_EXERCICIO < " + exercicio + "\n" +
                "AND V.ID_EMPENHO = " + idEmpenho + "\n" +
                "AND V.ANO = " + ano;

        try {
            Statement stm = conexao.createStatement();
            ResultSet rs = stm.executeQuery(cmd);
            rs.next();
            valor = rs.getDouble(1);
            rs.getStatement().close();
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        return valor;
    }

    /**
     * Tells whether a commitment registry has a positive liquidation total. SQL NULL, which means
     * there are no liquidation rows, reads as 0 and gives false.
     */
    private boolean possuiLiquidacao(Connection conexao, int idRegempenho) {
        double valor = 0.0;

        String comando = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = " + idRegempenho;

        try {
            Statement stm = conexao.createStatement();
            ResultSet rs = stm.executeQuery(comando);
            rs.next();
            valor = rs.getInt(1);
            rs.getStatement().close();
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        return valor > 0;
    }

    /**
     * Re-posts the opening balance of restos a pagar carried from earlier years. The union's first
     * branch ('PR') gives, for each earlier 'EMR' or 'SER' commitment with liquidations dated
     * before the year, the liquidated amount minus earlier payments, with the liquidation's plan
     * code. The second branch ('NP') gives, for each earlier 'EMR' commitment without such
     * liquidations, its value minus 'SER' liquidations and earlier payments, with a NULL plan
     * code. Each positive net amount becomes an 'ABE' event on one of three fixed plan entries.
     */
    private void recontabilizarRestosAPagar(Connection conexao, String where, String orgao, int exercicio) {
        try {
            String cmd = "SELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, \n" +
                    "COALESCE( SUM(L.VALOR), 0.00) - COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n" +
                    "AND P.ID_EXERCICIO < " + exercicio + "), 0.00) AS VALOR, 'PR' AS TIPO, PC.ID_PLANO" +
                    "\nFROM CONTABIL_LIQUIDACAO L" +
                    "\nJOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO" +
                    "\nJOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO" +
                    "\nJOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
                    "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO" +
                    "\nLEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO" +
                    "\nWHERE E.TIPO_DESPESA IN ('EMR', 'SER') " +
                    "\nAND E.ID_EXERCICIO < " + exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + exercicio +
                    "\nAND O.ID_ORGAO = " + Util.quotarStr(orgao) +
                    "\nGROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, " +
                    "FH.ID_RECURSO, FH.ID_APLICACAO, PC.ID_PLANO" +
                    "\nUNION" +
                    "\nSELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO," +
                    "\nSUM(E.VALOR) - (COALESCE( SUM((SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L" +
                    "\nINNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO" +
                    "\nWHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.ID_ORGAO = E.ID_ORGAO " +
                    "\nAND EE.TIPO_DESPESA IN ('SER') AND EE.ID_EXERCICIO < " + exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + exercicio +
                    ")), 0.00) +" +
                    "\nCOALESCE( ( SUM((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO " +
                    "\nAND P.ID_EXERCICIO < " + exercicio + "))), 0.00)), 'NP', NULL" +
                    "\nFROM CONTABIL_EMPENHO E" +
                    "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO" +
                    "\nJOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO" +
                    "\nJOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA" +
                    "\nWHERE O.ID_ORGAO = " + Util.quotarStr(orgao) +
                    " AND E.TIPO_DESPESA IN ('EMR')" +
                    "\nAND E.ID_EXERCICIO < " + exercicio +
                    "\nAND (SELECT count(EE.ID_EMPENHO)" +
                    "\nFROM CONTABIL_LIQUIDACAO L" +
                    "\nINNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO" +
                    "\nWHERE EE.ID_EMPENHO = E.ID_EMPENHO" +
                    "\nAND EE.ID_EXERCICIO = E.ID_EXERCICIO" +
                    "\nAND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')" +
                    "\nAND EE.ID_EXERCICIO < " + exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + exercicio +
                    ") = 0" +
                    "\nGROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO," +
                    " FH.ID_RECURSO, FH.ID_APLICACAO";

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            // The query runs once to test for rows and returns early when there are none; the
            // finally block still clears the running state. It then runs again for the loop. This
            // stage gives the listener no total.
            if ( ! rs.next() ) return;

            // The listener is put into its running state instead of being given a total.
            if ( ouvinte != null ) ouvinte.definirEmExecucao(true);

            rs.getStatement().close();

            System.out.println(cmd);

            rs = conexao.createStatement().executeQuery(cmd);

            definirPosicao(0);
            // The plan registry ids are looked up once, before the loop, using
            // AccountingDialogs.exercicio rather than the exercicio parameter.
            String billingAccountTreasury = "212160203";
            int idPlanoConta = Funcao.getIdPlanoConta(conexao, "212160201", AccountingDialogs.exercicio);
            int idPlanoContaB = Funcao.getIdPlanoConta(conexao, "212160202", AccountingDialogs.exercicio);
            int idPlanoContaC = Funcao.getIdPlanoConta(conexao, "212160203", AccountingDialogs.exercicio);
            while ( rs.next() && ! cancelado ) {
                double valor = 0.0;

                // The net amount is the query's VALOR minus the earlier variations from
                // calcularVariacoesAnteriores: VALOR 1000 with variations giving 200 leaves 800.
                double valor_variacao = calcularVariacoesAnteriores(conexao, rs.getInt("ID_EMPENHO"), rs.getInt("ID_EXERCICIO"));

                valor = rs.getDouble("VALOR") - valor_variacao;

                // Rows whose plan code is '212160203' and that have any liquidation ignore the
                // variations and use the full VALOR. 'NP' rows carry a NULL plan code and never
                // enter this branch.
                if (rs.getString("ID_PLANO") != null && rs.getString("ID_PLANO").equals(billingAccountTreasury)) {
                    if ( possuiLiquidacao(conexao, rs.getInt("ID_REGEMPENHO")) ) {
                        valor = rs.getDouble("VALOR");
                    }
                }

                // Zero or negative balances are skipped entirely, and progress advances only for
                // rows that reach the posting.
                if (valor > 0) {

                    Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                    lanc.historico = "RESTOS";
                    lanc.tipo_evento = "ABE";
                    lanc.evento = "ABE";

                    lanc.data = "01/01/" + exercicio;

                    // Plan entry choice: 'PR' rows under '212160203' go to idPlanoContaC, other
                    // 'PR' rows go to idPlanoConta, and 'NP' rows go to idPlanoContaB.
                    if ( rs.getString("TIPO").equals("PR") ) {
                        if (rs.getString("ID_PLANO").equals(billingAccountTreasury)) {
                            lanc.id_regplano = idPlanoContaC;
                        }
                        else {
                            lanc.id_regplano = idPlanoConta;
                        }
                    }
                    else {
                        lanc.id_regplano = idPlanoContaB;
                    }

                    try {
                        lanc.id_lancto = rs.getInt("ID_REGEMPENHO");
                        lanc.id_ficha = rs.getInt("ID_FICHA");
                        lanc.valor = valor;
                        lanc.id_exercicio = exercicio;
                        lanc.id_exercicio_ficha = rs.getInt("ID_EXERCICIO");
                        lanc.id_orgao = orgao;
                        lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                        lanc.id_despesa = rs.getString("ID_DESPESA");
                        lanc.id_regempenho = rs.getInt("ID_REGEMPENHO");
                        // The recurso is the first two characters of the ficha's aplicação plus
                        // four zeros. documento carries the liquidation plan code, which is NULL
                        // for 'NP' rows.
                        lanc.id_recurso = rs.getString("ID_APLICACAO").substring(0, 2) + "0000";
                        lanc.id_aplicacao = rs.getString("ID_APLICACAO");
                        lanc.documento = rs.getString("ID_PLANO");

                        Contabilizacao.escrituracao(conexao, lanc, false);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        if (exibirErros) notificarDetalhe("Abertura de Restos a Pagar", ex.getMessage(), "Id.: " + lanc.id_lancto, Gravidade.Critico);
                        houveErro = true;
                    }

                    if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
                }
            }
            rs.getStatement().close();
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        finally {
            // Runs on every exit, the early return included, so the listener never stays in its
            // running state after this stage.
            if ( ouvinte != null ) ouvinte.definirEmExecucao(false);
        }
    }

    /**
     * Re-posts advance settlements. Advances of the period whose commitment has payments up to
     * month mes, and whose DT_TERMINO falls in the year, become 'ADU' events dated on DT_TERMINO.
     * The value posted is the total of non-annulled payments on the related 'EMO', 'SEO', 'SOA'
     * and 'EOA' commitments up to month mes.
     */
    private void recontabilizarAdiantamentos(Connection conexao, String where, String orgao, int exercicio, int mes) {
        // baseWhere ends with AND followed by where, so where must be a non-empty condition.
        // recontabilizar passes one that also requires DT_TERMINO to be set.
        String baseWhere = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO " +
                "WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= " + mes +
                " ) > 0 AND " + "EXTRACT(YEAR FROM DT_TERMINO) =  " + exercicio +
                " AND \n" + where;

        try {
            String cmd = "select count(*) from CONTABIL_ADIANTAMENTO A join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            cmd = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n" +
                    "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" +
                    "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" +
                    "where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" +
                    "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO AND EXTRACT(MONTH FROM PA.DATA) <= " + mes +
                    ")  AS VL_UTILIZADO,\n" +
                    "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" +
                    "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" +
                    "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" +
                    "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO AND EXTRACT(MONTH FROM PA.DATA) <= " + mes +
                    ")  AS VL_DEVOLUCAO,\n" +
                    "E.ID_CONTRATO\n" +
                    "FROM CONTABIL_ADIANTAMENTO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n" +
                    baseWhere;

            rs = conexao.createStatement().executeQuery(cmd);

            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.id_lancto = rs.getInt("ID_ADIANTAMENTO");
                lanc.tipo_evento = "ADU";
                lanc.evento = "ADU";
                // Column 3 is DT_TERMINO.
                lanc.data = Util.parseSqlToBrDate(rs.getDate(3));
                lanc.valor = rs.getDouble("VL_UTILIZADO");
                lanc.id_orgao = orgao;
                lanc.id_exercicio = exercicio;
                lanc.id_ficha = rs.getInt("ID_FICHA");
                lanc.id_exercicio_ficha = lanc.id_exercicio;
                lanc.id_regempenho = rs.getInt("ID_REGEMPENHO");
                lanc.id_aplicacao = rs.getString("ID_RECURSO");
                // This line is outside the per-row try. The ficha's aplicação must be non-NULL and
                // at least two characters long; for example, '0312' gives '03000000'.
                lanc.id_recurso = lanc.id_aplicacao.substring(0, 2) + "000000";
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanc.id_contrato = rs.getString("ID_CONTRATO");

                try {
                    // Advances with any annulled payment up to month mes go to
                    // Contabilizacao.adiantamentoGasto along with that annulled amount. Advances
                    // with none are posted as plain 'ADU' events.
                    if ( rs.getDouble("VL_DEVOLUCAO") == 0.0 ) {
                        Contabilizacao.escrituracao(conexao, lanc, false);
                    }
                    else {
                        Contabilizacao.adiantamentoGasto(conexao, lanc, rs.getDouble("VL_DEVOLUCAO"));
                    }

                    // Here the position advances only after a successful posting, so failed rows
                    // leave the progress short of the total.
                    if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if ( exibirErros ) notificarDetalhe("Baixa de Adiantamento", "", ex.getMessage(), Gravidade.Critico);
                    houveErro = true;
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts convenio settlements. Each CONTABIL_CONVENIO_PREST row of the period becomes a
     * 'QCO' event processed by Contabilizacao.processarQuitacaoConvenio. The convenio's
     * TIPO_FORNECEDOR becomes evento, and its first character is passed as the kind argument.
     */
    private void recontabilizarQuitacaoConvenios(Connection conexao, String where, String orgao, int exercicio, int mes) {
        String baseWhere = " WHERE  " + where;

        try {
            String cmd = "select count(*) from CONTABIL_CONVENIO_PREST A " + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            // The supplier is matched by CPF_CNPJ within the run's organ; with no match,
            // ID_FORNECEDOR reads as 0.
            cmd = "SELECT P.ID_CONVENIO, F.ID_FORNECEDOR, A.DT_PREST, A.VALOR, P.ID_APLICACAO AS ID_RECURSO, P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO\n" +
                    "FROM CONTABIL_CONVENIO_PREST A\n" +
                    "INNER JOIN CONTABIL_CONVENIO P ON A.ID_CONVENIO = P.ID_CONVENIO AND A.ID_ORGAO = P.ID_ORGAO\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " + Util.quotarStr(orgao) + "\n" +
                    baseWhere;

            rs = conexao.createStatement().executeQuery(cmd);

            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                // Spaces in the convenio code become zeros before parsing, so ' 123' becomes
                // '0123' and then 123. A code with other non-digit characters throws
                // NumberFormatException outside the per-row try, which ends the stage.
                lanc.id_lancto = new Integer(rs.getString(1).replaceAll(" ", "0").trim());
                lanc.tipo_evento = "QCO";
                // A NULL or empty TIPO_FORNECEDOR makes the charAt(0) call inside the try fail, so
                // that row is reported and counted as an error.
                lanc.evento = rs.getString(6);
                lanc.data = Util.parseSqlToBrDate(rs.getDate(3));
                lanc.id_orgao = orgao;
                lanc.id_exercicio = exercicio;
                // The convenio code is shown in the history through the mask '####/####'.
                lanc.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####", rs.getString(1));
                lanc.id_exercicio_ficha = lanc.id_exercicio;
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanc.id_convenio = rs.getString("ID_CONVENIO");

                // A positive VL_PRESTACAO is used; zero, a negative value or NULL falls back to
                // VALOR.
                if ( rs.getDouble("VL_PRESTACAO") > 0.0 ) {
                    lanc.valor = rs.getDouble("VL_PRESTACAO");
                }
                else {
                    lanc.valor = rs.getDouble("VALOR");
                }

                try {
                    Contabilizacao.processarQuitacaoConvenio(conexao, lanc, lanc.evento.charAt(0), lanc.id_exercicio, lanc.id_orgao);

                    if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if ( exibirErros ) notificarDetalhe("Quitação de Convenios", "", ex.getMessage(), Gravidade.Critico);
                    houveErro = true;
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts contract variations in three passes, each through Contabilizacao.escriturarVariacao
     * with tipo 'COT' and evento 'VAR'. The passes are: signatures of contracts and additives,
     * contract reversals with the value negated, and contract readjustments. Additives take their
     * variation ficha from the parent contract. Each of the four where strings uses the aliases of
     * its own query.
     */
    private void recontabilizarContratos(Connection conexao, String whereContrato, String whereAditivo, String whereEstorno, String whereReajuste, String orgao, int exercicio) {
        String baseWhere = " WHERE  " + whereContrato;
        String baseWhereAditivo = " where " + whereAditivo;
        String baseWhereEstorno = " where " + whereEstorno;
        String baseWhereReajuste = " where " + whereReajuste;

        try {
            // The total counts only base contracts. Additives, reversals and readjustments are
            // processed without being counted, and the position is not reset between passes.
            String cmd = "select count(*) from CONTABIL_CONTRATO A " + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            // ID_FORNECEDOR appears twice in this select. Under JDBC rules, getInt by that name
            // reads the first one, from F, which is 0 when no supplier row matches.
            cmd = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL\n" +
                    "FROM CONTABIL_CONTRATO A\n" +
                    "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" +
                    baseWhere +
                    "\nunion all" +
                    "\nSELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL" +
                    "\nFROM CONTABIL_CONTRATO A" +
                    "\ninner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO" +
                    "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO" +
                    baseWhereAditivo;

            rs = conexao.createStatement().executeQuery(cmd);

            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.id_lancto = rs.getInt("ID_SEQUENCIAL");
                lanc.tipo_evento = "COT";
                lanc.evento = "VAR";
                lanc.data = Util.parseSqlToBrDate(rs.getDate(3));
                lanc.id_orgao = orgao;
                lanc.id_exercicio = exercicio;
                // The contract code is shown in the history through the mask '####/####-########'.
                lanc.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", rs.getString(1));
                lanc.id_exercicio_ficha = lanc.id_exercicio;
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanc.id_contrato = rs.getString("ID_CONTRATO");
                lanc.valor = rs.getDouble("VALOR");
                // For additives this is the parent contract's variation ficha, taken from alias C
                // in the second half of the union.
                lanc.id_ficha_variacao = rs.getInt("ID_FICHA_VARIACAO");

                try {
                    Contabilizacao.escriturarVariacao(conexao, lanc, false);

                    if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if ( exibirErros ) notificarDetalhe("Assinatura de Contrato", "", ex.getMessage(), Gravidade.Critico);
                    houveErro = true;
                }
            }

            rs.getStatement().close();

            cmd = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_ESTORNO, E.VL_ESTORNO, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_ESTORNO) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO\n" +
                    "FROM CONTABIL_CONTRATO A\n" +
                    "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" +
                    "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" +
                    baseWhereEstorno;

            // Each CONTABIL_CONTRATO_ESTORNO row of a contract with a variation ficha is posted;
            // whereEstorno dates it by DT_ESTORNO.
            rs = conexao.createStatement().executeQuery(cmd);

            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.id_lancto = rs.getInt("ID_SEQUENCIAL");
                lanc.tipo_evento = "COT";
                lanc.evento = "VAR";
                lanc.data = Util.parseSqlToBrDate(rs.getDate(3));
                lanc.id_orgao = orgao;
                lanc.id_exercicio = exercicio;
                lanc.historico = "ESTORNO DE CONTRATO: " + rs.getString("OBSERVACAO");
                lanc.id_exercicio_ficha = lanc.id_exercicio;
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanc.id_contrato = rs.getString("ID_CONTRATO");
                // Reversals are posted as negative variations, so VL_ESTORNO 150.00 posts -150.00.
                lanc.valor = rs.getDouble("VL_ESTORNO") * -1;
                lanc.id_ficha_variacao = rs.getInt("ID_FICHA_VARIACAO");

                try {
                    Contabilizacao.escriturarVariacao(conexao, lanc, false);

                    if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if ( exibirErros ) notificarDetalhe("Estorno de Contrato", "", ex.getMessage(), Gravidade.Critico);
                    houveErro = true;
                }
            }

            rs.getStatement().close();

            cmd = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_REAJUSTE, E.VL_REAJUSTE, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_REAJUSTE) as ID_EXERCICIO,\n" +
                    "A.ID_SEQUENCIAL, E.OBSERVACAO\n" +
                    "FROM CONTABIL_CONTRATO A\n" +
                    "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" +
                    "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" +
                    "AND E.ID_ORGAO = A.ID_ORGAO\n" +
                    baseWhereReajuste;

            rs = conexao.createStatement().executeQuery(cmd);

            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.id_lancto = rs.getInt("ID_SEQUENCIAL");
                lanc.tipo_evento = "COT";
                lanc.evento = "VAR";
                lanc.data = Util.parseSqlToBrDate(rs.getDate(3));
                lanc.id_orgao = orgao;
                lanc.id_exercicio = exercicio;
                lanc.historico = "REAJUSTE DE CONTRATO: " + rs.getString("OBSERVACAO");
                lanc.id_exercicio_ficha = lanc.id_exercicio;
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanc.id_contrato = rs.getString("ID_CONTRATO");
                // Readjustments are posted with VL_REAJUSTE as stored, with its sign unchanged.
                lanc.valor = rs.getDouble("VL_REAJUSTE");
                lanc.id_ficha_variacao = rs.getInt("ID_FICHA_VARIACAO");

                try {
                    Contabilizacao.escriturarVariacao(conexao, lanc, false);

                    if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if ( exibirErros ) notificarDetalhe("Reajuste de Contrato", "", ex.getMessage(), Gravidade.Critico);
                    houveErro = true;
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true only when SYRIRIA balancete files are stored for the month and the run is not
     * silent. A silent run always gets false and goes ahead. Without a display, the alert is
     * dropped and the result is still true.
     */
    private boolean possuiBalanceteSyriria(Connection conexao, int mes) {
        try {
            String cmd = "select count(*) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + mes +
                    " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + exercicio +
                    " and ARMAZENADO = 'S' and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', " +
                    "'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL', 'SYRIRIA - CONTA CORRENTE CONJ')";

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            // The inner finally closes the count statement on each of the three return paths.
            try {
                if ( rs.getInt(1) == 0 ) return false;

                if ( silencioso ) return false;

                try {
                    Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                } catch (HeadlessException ex) {
                    // sem interface gráfica: apenas bloqueia
                }

                return true;
            } finally {
                rs.getStatement().close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the recontabilization of one period on the caller's connection and returns true when no
     * row failed. mes 1 to 12 rebuilds that month, -1 rebuilds the whole year and 13 runs the
     * closing. The steps are the SYRIRIA gate, the closed-month gate, deletion of the period's
     * journal and ledger entries, the period's stages, then a commit or rollback when not silent.
     * Gate refusals and unexpected exceptions return false.
     */
    public boolean recontabilizar(Connection conexao, int mes) {
        // The SYRIRIA check applies only to partners other than inSystem. possuiBalanceteSyriria
        // runs before the ignorarBalanceteSyriria flag is read, so its alert can still appear.
        if ( AccountingDialogs.getPartner().getParceiria() != Parceiro.Parceiria.inSystem && possuiBalanceteSyriria(conexao, mes) && ! AccountingDialogs.ignorarBalanceteSyriria ) {
            // A refused run returns before houveErro is reset and before anything is deleted.
            return false;
        }

        // The closed-month test runs for every mes up to 12, -1 included; mes 13 skips it. A
        // refusal shows an alert unless the run is silent, and returns before anything is deleted.
        if ( mes <= 12 && ! Funcao.mesEncerradoContabil(conexao, orgao, exercicio, mes) ) {
            if ( ! silencioso ) {
                try {
                    Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
                } catch (HeadlessException ex) {
                    // sem interface gráfica: apenas cancela
                }
            }
            return false;
        }

        // Label used in messages: the month name in lower case for mes up to 12, and
        // 'encerramento' for 13.
        String nomeMes = mes <= 12 ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";

        if ( ! silencioso ) {
            informarEtapa("Contabilizando " + nomeMes);
            // The start and end notices carry a timestamp from Util.parseSqlToBrTimestamp. The
            // start notice is skipped in silent runs.
            notificarDetalhe("Recontabilização do mês " + nomeMes, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new Date()), Gravidade.Normal);
        }

        // Reset here so that an instance reused for another run starts clean; the gates above
        // return before this point.
        houveErro = false;

        try {
            // Each filter uses the alias that its stage's query gives the table (A, E or L), or no
            // alias for the unaliased deletes.
            String whereAbertura = "ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio;
            String whereRazao = " WHERE ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio;
            String whereReceitaExtra = "A.ID_ORGAO = " + Util.quotarStr(orgao) + " AND A.ID_EXERCICIO = " + exercicio;
            String whereLiquidacao = "E.ID_ORGAO = " + Util.quotarStr(orgao) + " AND E.ID_EXERCICIO = " + exercicio;
            String wherePagamento = "A.ID_ORGAO = " + Util.quotarStr(orgao) + " AND A.ID_EXERCICIO = " + exercicio;
            // No year filter here: the restos stages that use it restrict the liquidation year to
            // exercicio and the commitment year to earlier years themselves.
            String whereRestos = "E.ID_ORGAO = " + Util.quotarStr(orgao);
            String whereLancamento = "A.ID_ORGAO = " + Util.quotarStr(orgao) + " AND A.ID_EXERCICIO = " + exercicio;
            // A transfer belongs to the run when the organ is its origin or its destination.
            String whereTransferencia = "(A.ID_ORIGEM = " + Util.quotarStr(orgao) + " OR A.ID_DESTINO = " + Util.quotarStr(orgao) +
                    ") AND A.ID_EXERCICIO = " + exercicio;
            String whereReceita = "L.ID_ORGAO = " + Util.quotarStr(orgao) + " AND L.ID_EXERCICIO = " + exercicio;
            String whereDiario = "ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio;
            // Only finished advances, with DT_TERMINO set, are settled; the month filter below
            // also applies to DT_TERMINO.
            String whereAdiantamento = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(orgao) + " AND A.ID_EXERCICIO = " + exercicio;
            // Convenio settlements are selected by the year of DT_PREST, not by an exercise
            // column.
            String whereConvenio = "A.ID_ORGAO = " + Util.quotarStr(orgao) + " AND EXTRACT(YEAR FROM A.DT_PREST) = " + exercicio;
            // The contract, additive, reversal and readjustment filters each date by their own
            // event: start, start, reversal and readjustment dates.
            String whereContrato = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(orgao) +
                    " AND extract(YEAR FROM A.DT_INICIO) = " + exercicio;
            String whereAditivo = "C.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(orgao) +
                    " AND extract(YEAR FROM A.DT_INICIO) = " + exercicio;
            String whereEstorno = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(orgao) +
                    " AND extract(YEAR FROM E.DT_ESTORNO) = " + exercicio;
            String whereReajuste = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(orgao) +
                    " AND extract(YEAR FROM E.DT_REAJUSTE) = " + exercicio;

            // mes -1 recontabiliza o exercicio inteiro
            if ( mes != -1 ) {
                whereAbertura = whereAbertura + " AND EXTRACT(MONTH FROM DATA) = " + mes;
                // For the closing pass (mes 13), the journal and ledger filters take every month
                // from 13 up; otherwise they take the exact month. mes 5 gives ' = 5' and mes 13
                // gives ' >= 13'.
                String filtroMes = mes == 13 ? " >= 13" : " = " + mes;
                whereRazao = " WHERE MES" + filtroMes + " AND ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio;
                whereDiario = "ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio + " and MES" + filtroMes;
                whereLiquidacao = whereLiquidacao + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                whereReceitaExtra = whereReceitaExtra + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                wherePagamento = wherePagamento + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                whereLancamento = whereLancamento + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                whereRestos = whereRestos + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                whereTransferencia = whereTransferencia + " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                whereReceita = whereReceita + " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
                whereAdiantamento = whereAdiantamento + " AND EXTRACT(MONTH FROM A.DT_TERMINO) = " + mes;
                whereConvenio = whereConvenio + " AND EXTRACT(MONTH FROM A.DT_PREST) = " + mes;
                whereContrato = whereContrato + " AND EXTRACT(MONTH FROM A.DT_INICIO) = " + mes;
                whereAditivo = whereAditivo + " AND EXTRACT(MONTH FROM A.DT_INICIO) = " + mes;
                whereEstorno = whereEstorno + " AND EXTRACT(MONTH FROM E.DT_ESTORNO) = " + mes;
                whereReajuste = whereReajuste + " AND EXTRACT(MONTH FROM E.DT_REAJUSTE) = " + mes;
            }

            String periodo = mes == -1 ? "anual" : "mês " + mes;

            // The run is logged as a user routine twice: as a deletion before the deletes and as
            // an insertion after them.
            Funcao.registrarRotinaUsuario(conexao, "Contabilizacao - " + periodo, null, EspecieRotina.calculo,
                    OperacaoRotina.exclusao, null, null, "Contabilizacao");

            informarEtapa("Removendo contabilização anterior...");

            // The listener shows a running state during the deletes, since they have no row count.
            if ( ouvinte != null ) ouvinte.definirEmExecucao(true);

            // Removes the period's journal and ledger entries before any stage posts. With mes -1
            // the filters carry no month, so the whole year is removed.
            String cmd = "DELETE FROM CONTABIL_DIARIO WHERE " + whereDiario;
            Statement stm = conexao.createStatement();
            stm.executeUpdate(cmd);
            stm.executeUpdate("DELETE FROM CONTABIL_RAZAO" + whereRazao);
            stm.close();

            // Extra journal deletes: the whole year again for mes -1, and months 13 and 14 when
            // rebuilding January or December.
            if ( mes == -1 ) {
                cmd = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(orgao) +
                        " AND ID_EXERCICIO = " + exercicio;
                Statement stmExclusao = conexao.createStatement();
                stmExclusao.executeUpdate(cmd);
                stmExclusao.close();
            }
            else if ( mes == 1 || mes == 12 ) {
                cmd = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(orgao) +
                        " and MES IN (13, 14) AND ID_EXERCICIO = " + exercicio;
                Statement stmExclusao = conexao.createStatement();
                stmExclusao.executeUpdate(cmd);
                stmExclusao.close();
            }

            if ( ouvinte != null ) ouvinte.definirEmExecucao(false);

            Funcao.registrarRotinaUsuario(conexao, "Contabilizacao - " + periodo, null, EspecieRotina.calculo,
                    OperacaoRotina.insercao, null, null, "Contabilizacao");

            if ( mes <= 12 ) {
                if ( mes == 1 ) {
                    if ( ! Funcao.mesEncerradoContabil(conexao, orgao, exercicio, 1) ) {
                        // A silent run returns false here after the deletes have already run,
                        // leaving them neither committed nor rolled back by this method.
                        if ( silencioso ) return false;

                        // If the user declines, the run returns false with the deletes done and
                        // not yet committed. If the user confirms, January goes on without the
                        // opening stages.
                        if ( ! Util.confirmado("A abertura não esta encerrada e não pode ser recontabilizada! Deseja continuar?") ) {
                            return false;
                        }
                    }
                    else {
                        // When month 1 is closed, January also rebuilds the opening, in this
                        // order: abertura, bank and extra balances, restos a pagar, then the
                        // initial transfer, revenue and expense forecasts with fechamento true.
                        informarEtapa("Recontabilizando abertura do exercício...");
                        recontabilizarAbertura(conexao, whereAbertura, orgao, exercicio);
                        informarEtapa("Recontabilizando transferência de saldo de bancos...");
                        recontabilizarSaldoBancos(conexao, whereAbertura, orgao, exercicio);
                        informarEtapa("Recontabilizando transferência de saldo extras...");
                        recontabilizarSaldoExtras(conexao, whereAbertura, orgao, exercicio);
                        informarEtapa("Recontabilizando transferência de restos a pagar...");
                        recontabilizarRestosAPagar(conexao, whereAbertura, orgao, exercicio);
                        informarEtapa("Recontabilizando Previsão de transferências Financeiras...");
                        recontabilizarPrevisaoTransferencias(conexao, orgao, exercicio, mes, true);
                        informarEtapa("Recontabilizando Previsão inicial da receita...");
                        recontabilizarPrevisaoReceita(conexao, orgao, exercicio, mes, true);
                        informarEtapa("Recontabilizando fixação inicial da despesa...");
                        recontabilizarPrevisaoDespesa(conexao, orgao, exercicio, mes, true);
                    }
                }

                // Every month other than January re-posts that month's forecast changes with
                // fechamento false.
                if ( mes != 1 ) {
                    informarEtapa("Recontabilizando Alterações da fixação da receita no mês...");
                    recontabilizarPrevisaoReceita(conexao, orgao, exercicio, mes, false);
                    informarEtapa("Recontabilizando Alterações da fixação da despesa no mês...");
                    recontabilizarPrevisaoDespesa(conexao, orgao, exercicio, mes, false);
                    informarEtapa("Recontabilizando Previsão de Transferências Financeiras...");
                    recontabilizarPrevisaoTransferencias(conexao, orgao, exercicio, mes, false);
                }

                // Stages shared by all months, in this order: budget and extra revenue,
                // commitments, credits, liquidations, restos liquidations and processed restos,
                // budget, extra and restos payments, transfers, variations, bank movements,
                // advances, convenios and contracts.
                informarEtapa("Recontabilizando receitas orçamentárias...");
                recontabilizarReceitasOrcamentarias(conexao, whereReceita, orgao, exercicio);
                informarEtapa("Recontabilizando receitas extra-orçamentárias...");
                recontabilizarReceitasExtras(conexao, whereReceitaExtra, orgao, exercicio);
                informarEtapa("Recontabilizando empenhos orçamentários...");
                recontabilizarEmpenhos(conexao, whereLancamento, orgao, exercicio);
                informarEtapa("Recontabilizando créditos adicionais...");
                recontabilizarCreditos(conexao, whereLiquidacao, orgao, exercicio);
                informarEtapa("Recontabilizando liquidações orçamentárias...");
                recontabilizarLiquidacoes(conexao, whereLiquidacao, orgao, exercicio);
                informarEtapa("Recontabilizando liquidações de resto a pagar...");
                recontabilizarLiquidacoesRestos(conexao, whereRestos, orgao, exercicio);
                informarEtapa("Recontabilizando restos a pagar processados...");
                recontabilizarRestosProcessados(conexao, whereRestos, orgao, exercicio);
                informarEtapa("Recontabilizando pagamentos orçamentários...");
                recontabilizarPagamentos(conexao, wherePagamento, orgao, exercicio);
                informarEtapa("Recontabilizando pagamentos extra orçamentários...");
                recontabilizarPagamentosExtras(conexao, wherePagamento, orgao, exercicio);
                informarEtapa("Recontabilizando pagamentos de resto a pagar...");
                recontabilizarPagamentosRestos(conexao, whereLancamento, orgao, exercicio);
                informarEtapa("Recontabilizando transferências financeiras...");
                recontabilizarTransferencias(conexao, whereTransferencia, orgao, exercicio);
                informarEtapa("Recontabilizando variações patrimoniais...");
                recontabilizarVariacoes(conexao, whereLancamento, orgao, exercicio);
                informarEtapa("Recontabilizando movimento bancário...");
                recontabilizarMovimentoBancario(conexao, orgao, exercicio, whereLancamento);
                informarEtapa("Recontabilizando baixa de adiantamentos...");
                recontabilizarAdiantamentos(conexao, whereAdiantamento, orgao, exercicio, mes);
                informarEtapa("Recontabilizando quitação de convenios...");
                recontabilizarQuitacaoConvenios(conexao, whereConvenio, orgao, exercicio, mes);
                informarEtapa("Recontabilizando assinatura de contratos...");
                recontabilizarContratos(conexao, whereContrato, whereAditivo, whereEstorno, whereReajuste, orgao, exercicio);

                // The label 'Parado' is shown only in non-silent runs and is then cleared, and the
                // position goes back to 0.
                if ( ! silencioso ) informarEtapa("Parado");

                informarEtapa("");
                definirPosicao(0);
            }

            // December also rebuilds the transfer of registered restos a pagar after its month
            // stages. The running state set here is cleared by the finally block.
            if ( mes == 12 ) {
                informarEtapa("Transferindo restos a pagar inscritos...");
                recontabilizarFechamento(conexao, orgao, exercicio);

                if ( ouvinte != null ) ouvinte.definirEmExecucao(true);
            }

            // mes 13 runs only the closing procedures, because the stages above need mes to be at
            // most 12. encerrarExercicio commits the connection itself, so the rollback below
            // cannot undo anything written before that commit.
            if ( mes == 13 ) {
                informarEtapa("Recontabilizando encerramento...");

                if ( ouvinte != null ) ouvinte.definirEmExecucao(true);

                encerrarExercicio(conexao);

                if ( ouvinte != null ) ouvinte.definirEmExecucao(false);
            }

            // This notice is sent in silent runs too.
            notificarDetalhe("Recontabilização do mês " + nomeMes, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()), Gravidade.Normal);

            // iniciarProgresso is called before the commit or rollback. A recorded row error or a
            // cancel rolls back every delete and posting of the run; otherwise they are all
            // committed together.
            if ( ! silencioso ) {
                iniciarProgresso();

                if ( ! houveErro && ! cancelado ) {
                    conexao.commit();
                }
                else {
                    conexao.rollback();
                }
            }

            // The result reports only row failures; cancelado only chooses rollback over commit
            // above.
            return ! houveErro;
        }
        catch (Exception ex) {
            ex.printStackTrace();

            if ( ! silencioso && exibirErros ) {
                iniciarProgresso();

                try {
                    Util.erro("Falha durante a recontabilização.", ex);
                    return false;
                } catch (HeadlessException ex1) {
                    return false;
                }
            }

            ex.printStackTrace();
            return false;
        }
        finally {
            // Runs on every exit, including the January returns after the deletes. It clears the
            // running state, and in silent runs it closes the progress display.
            if ( ouvinte != null ) ouvinte.definirEmExecucao(false);

            if ( silencioso ) encerrarProgresso();
        }
    }

    /**
     * Re-posts standalone bank movements (type 'MBA') through
     * Contabilizacao.processarMovimentoAvulso, passing each movement's ESPECIE as
     * previsao_especie. Unlike the other stages, this one takes where as its last parameter.
     */
    private void recontabilizarMovimentoBancario(Connection conexao, String orgao, int exercicio, String where) {
        String baseWhere = "WHERE A.TIPO = 'MBA' AND " + where;

        try {
            String cmd = "select count(*) from CONTABIL_MOVIMENTO_BANCO A " + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            cmd = "SELECT A.ID_REGBANCO, A.ESPECIE, A.DATA, A.DOCUMENTO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A\n" + baseWhere;

            rs = conexao.createStatement().executeQuery(cmd);

            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.valor = rs.getDouble("VALOR");
                lanc.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lanc.tipo_evento = "MBA";
                lanc.evento = "MBA";
                lanc.id_lancto = rs.getInt("ID_REGBANCO");
                lanc.documento = rs.getString("DOCUMENTO");
                lanc.previsao_especie = rs.getString("ESPECIE");

                try {
                    Contabilizacao.processarMovimentoAvulso(conexao, lanc, exercicio, orgao);

                    // Progress advances only after a successful call.
                    if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if ( exibirErros ) notificarDetalhe("Movimento bancário", ex.getMessage(), "Id.: " + lanc.id_lancto, Gravidade.Critico);
                    houveErro = true;
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts additional credits with a positive value as 'CRE' events through
     * Contabilizacao.escriturarCredito. Each credit is joined to its decree on six key columns.
     * The credit id is used as both id_lancto and id_credito_id.
     */
    private void recontabilizarCreditos(Connection conexao, String where, String orgao, int exercicio) {
        // recontabilizar passes whereLiquidacao here. In these queries its E alias binds to
        // CONTABIL_DECRETO, whose organ and year the join ties to the credit's.
        String baseWhere = " WHERE VALOR > 0 AND " + where;

        try {
            String cmd = "SELECT COUNT(*) FROM CONTABIL_CREDITO A\n" +
                    "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO " +
                    "AND A.ID_LEI = E.ID_LEI AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            cmd = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n" +
                    "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO " +
                    "AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" +
                    baseWhere;

            rs = conexao.createStatement().executeQuery(cmd);

            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lanc.id_exercicio = exercicio;
                lanc.id_exercicio_ficha = lanc.id_exercicio;
                lanc.id_ficha = rs.getInt("ID_FICHA");
                lanc.id_lancto = rs.getInt("ID_CREDITO");
                lanc.id_orgao = orgao;
                lanc.tipo_evento = "CRE";
                lanc.evento = "CRE";
                lanc.valor = rs.getDouble("VALOR");
                lanc.id_ocorrencia = rs.getInt("ID_TIPOCRED");

                if ( lanc.id_ocorrencia == 2 && lanc.valor < 0.0 ) {
                    lanc.tipo_evento = "CRA";
                    lanc.evento = "CRA";
                }

                lanc.id_credito = rs.getInt("CREDITO_ADICIONAL");
                lanc.id_aplicacao = rs.getString("ID_RECURSO");
                // The recurso comes from the ficha's aplicação: its first two characters plus six
                // zeros, computed outside the per-row try.
                lanc.id_recurso = lanc.id_aplicacao.substring(0, 2) + "000000";
                lanc.id_credito_id = lanc.id_lancto;

                try {
                    Contabilizacao.escriturarCredito(conexao, lanc, false);
                }
                catch (Exception ex) {
                    if ( exibirErros ) {
                        ex.printStackTrace();
                        notificarDetalhe("Créditos", ex.getMessage(), "Id.: " + lanc.id_lancto, Gravidade.Critico);
                    }
                    houveErro = true;
                }

                if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarAjustePatrimonial(Connection conexao, String orgao, int exercicio) {
        try {
            definirPosicao(0);
            if (ouvinte != null) ouvinte.definirTotal(2);

            double vl_debito_f = 0.0;
            double vl_credito_f = 0.0;

            String cmd = "SELECT SUM(R.VL_DEBITO) AS VL_DEBITO, SUM(R.VL_CREDITO) AS VL_CREDITO\n" +
                    "FROM CONTABIL_RAZAO R\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                    "WHERE R.MES = 0 AND R.ID_EXERCICIO = " + exercicio + "\n" +
                    "AND R.ID_ORGAO = " + Util.quotarStr(orgao) + "\n" +
                    "AND P.SISTEMA = 'F'";

            Statement stm = conexao.createStatement();
            ResultSet rs1 = stm.executeQuery(cmd);

            if ( rs1.next() ) {
                vl_debito_f = rs1.getDouble(1);
                vl_credito_f = rs1.getDouble(2);
            }

            rs1.getStatement().close();

            double vl_debito_p = 0;
            double vl_credito_p = 0;

            cmd = "SELECT SUM(R.VL_DEBITO), SUM(R.VL_CREDITO)\n" +
                    "FROM CONTABIL_RAZAO R\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                    "WHERE R.MES = 0 AND R.ID_EXERCICIO = " + exercicio + "\n" +
                    "AND R.ID_ORGAO = " + Util.quotarStr(orgao) + "\n" +
                    "AND P.SISTEMA = 'P'";

            ResultSet rs2 = conexao.createStatement().executeQuery(cmd);

            if ( rs2.next() ) {
                vl_debito_p = rs2.getDouble(1);
                vl_credito_p = rs2.getDouble(2);
            }

            System.out.println(Util.parseSqlToBrFloat(vl_debito_p));
            System.out.println(Util.parseSqlToBrFloat(vl_credito_p));

            String complementoA = "";
            String complementoB = "";

            double valor = 0.0;

//---------------------------------------------------------------------------------------
//              Ajuste patrimonial real------------------------------------------------//
//-------------------------------------------------------------------------------------//

            Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

            lanc.data = "02/01/" + exercicio;

            lanc.id_exercicio = exercicio;
            lanc.id_orgao = orgao;
            lanc.tipo_evento = "IDS";
            lanc.evento = "IDS";
            String contaDebito;
            String contaCredito;

            if ((vl_debito_f > vl_credito_f) && (vl_credito_p > vl_debito_p)) {
                contaDebito = "522330703";
                contaCredito = "622330704";
                valor = vl_debito_f - vl_credito_f;
            }
            else if ((vl_credito_f > vl_debito_f) && (vl_debito_p > vl_credito_p)) {
                contaDebito = "522330704";
                contaCredito = "622330703";
                valor = vl_debito_p - vl_credito_p;
            } else {
                return;
            }

            lanc.valor = valor;

            try {
                Contabilizacao.escriturarAjuste(conexao, lanc, contaDebito, contaCredito, 1);
            } catch (Exception e) {
                if ( exibirErros ) {
                    e.printStackTrace();
                    notificar("Ajuste patrimonial", e.getMessage(), Gravidade.Critico);
                }
                houveErro = true;
            }

            if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);

            rs2.getStatement().close();
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }


    /**
     * Re-posts financial transfer forecasts from CONTABIL_PREVISAO_TRANSFERE through
     * Contabilizacao.processarTransferencia, each dated on day 1 of its MES.
     */
    private void recontabilizarPrevisaoTransferencias(Connection conexao, String orgao, int exercicio, int mes, boolean fechamento ) {
        String where = "WHERE P.ID_ORGAO = " + Util.quotarStr(orgao) + " AND P.ID_EXERCICIO = " + exercicio;

        // Filter choice: the opening call takes every initial ('I') forecast of the year, a call
        // for a later month takes that month's initial forecasts, and any other call keeps only
        // the organ and year filter.
        if ( fechamento ) {
            where += " AND P.ESPECIE = 'I'";
        }
        else if ( mes > 1 ) {
            where += " AND P.ESPECIE = 'I' AND P.MES = " + mes;
        }

        try {
            String cmd = "select count(*) from CONTABIL_PREVISAO_TRANSFERE P " + where;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            cmd = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE," +
                         "P.PREVIDENCIA, P.ID_RECURSO FROM CONTABIL_PREVISAO_TRANSFERE P\n" +
                         where;

            rs = conexao.createStatement().executeQuery(cmd);

            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                char especie = rs.getString(1) == null ? 'I' : rs.getString(1).charAt(0);

                lanc.valor = rs.getDouble(2);
                // MES is not zero-padded here, so MES 3 gives '01/3/' followed by the year.
                lanc.data = "01/" + rs.getInt(3) + "/" + exercicio;

                if ( rs.getString(4).equals("PTC") )  {
                    lanc.tipo_evento = rs.getString(4);
                    lanc.evento = rs.getString(4);
                }
                else
                {
                    lanc.tipo_evento = rs.getString(4);
                    lanc.evento = rs.getString(4);
                }

                lanc.id_lancto = rs.getInt(5);

                lanc.id_aplicacao = rs.getString(7);

                lanc.previsao_especie = rs.getString(1).trim();

                try {
                    // The first character of ESPECIE is passed twice, as especie and as the later
                    // kind argument, with 0.0 between them.
                    Contabilizacao.processarTransferencia(conexao, lanc, especie, 0.0, rs.getString(1).charAt(0), exercicio, orgao);

                    if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if ( exibirErros ) notificarDetalhe("Previsão de transferência financeira", ex.getMessage(), "Id.: " + lanc.id_lancto, Gravidade.Critico);
                    houveErro = true;
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts the month's expense fixation entries with a nonzero value through
     * Contabilizacao.processarFixacaoDespesa. Initial entries (ESPECIE 'I') keep TIPO_PREVISAO as
     * their event, and all others become 'PAD'. The fechamento flag does not change the query:
     * opening and monthly calls both filter by MES = mes.
     */
    private void recontabilizarPrevisaoDespesa(Connection conexao, String orgao, int exercicio, int mes, boolean fechamento) {
        String where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(orgao) + " AND P.ID_EXERCICIO = " + exercicio;
        where += " AND P.MES = " + mes;

        try {
            String cmd = "select count(*) from CONTABIL_PREVISAO_DESPESA P " + where;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            cmd = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO," +
                         "F.ID_FICHA, F.ID_APLICACAO, P.DATA FROM CONTABIL_PREVISAO_DESPESA P\n" +
                         "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
                         where;

            System.out.println(cmd);

            rs = conexao.createStatement().executeQuery(cmd);

            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                // ESPECIE must be non-empty. Its first character decides the event and is passed
                // as especie.
                char especie = rs.getString(1).charAt(0);

                lanc.valor = rs.getDouble(2);

                java.sql.Date dataPrevisao = rs.getDate("DATA");

                // A stored DATA is used when present. Otherwise the entry is dated on day 1 of
                // MES, with the month formatted by Util.formatar using the pattern '00'.
                if ( dataPrevisao == null ) {
                    lanc.data = "01/" + Util.formatar("00", rs.getInt(3)) + "/" + exercicio;
                }
                else {
                    lanc.data = Util.parseSqlToBrDate(dataPrevisao);
                }

                lanc.tipo_evento = rs.getString(1).charAt(0) == 'I' ? rs.getString(4) : "PAD";
                lanc.evento = rs.getString(1).charAt(0) == 'I' ? rs.getString(4) : "PAD";
                lanc.id_lancto = rs.getInt(5);

                lanc.id_aplicacao = rs.getString(7);
                lanc.id_ficha = rs.getInt(6);

                lanc.previsao_especie = rs.getString(1).trim();

                try {
                    Contabilizacao.processarFixacaoDespesa(conexao, lanc, especie, 0.0, rs.getString(1).charAt(0), exercicio, orgao);

                    if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if ( exibirErros ) notificarDetalhe("Fixação da despesa", ex.getMessage(), "Id.: " + lanc.id_lancto, Gravidade.Critico);
                    houveErro = true;
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts the month's revenue forecast entries with a nonzero value through
     * Contabilizacao.processarPrevisaoReceita. Initial entries keep TIPO_PREVISAO as their event
     * and the others become 'PAR'. Each entry is dated on day 1 of MES.
     */
    private void recontabilizarPrevisaoReceita(Connection conexao, String orgao, int exercicio, int mes, boolean fechamento) {
        String where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(orgao) + " AND P.ID_EXERCICIO = " + exercicio;
        where += " AND P.MES = " + mes;

        try {
            String cmd = "select count(*) from CONTABIL_PREVISAO_RECEITA P " + where;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            // Revenue tree aliases: R is the ficha's own revenue, A is its parent, and RU is the
            // grandparent, passed as id_rubrica.
            cmd = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO," +
                    "P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA FROM CONTABIL_PREVISAO_RECEITA P\n" +
                    "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
                    "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                    "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                    "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                    where;

            rs = conexao.createStatement().executeQuery(cmd);

            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                char especie = rs.getString(1).charAt(0);

                lanc.valor = rs.getDouble(2);

                lanc.data = "01/" + Util.formatar("00", rs.getInt(3)) + "/" + exercicio;

                lanc.tipo_evento = rs.getString(1).charAt(0) == 'I' ? rs.getString(4) : "PAR";
                lanc.evento = rs.getString(1).charAt(0) == 'I' ? rs.getString(4) : "PAR";
                lanc.id_lancto = rs.getInt(5);

                lanc.id_ficha = rs.getInt(6);
                lanc.id_aplicacao = rs.getString(7);
                lanc.previsao_especie = rs.getString(1).trim();
                lanc.id_rubrica = rs.getString("ID_RUBRICA");
                lanc.id_receita = rs.getString("ID_RECEITA");
                // dt_previsao is parsed back from the date string built above.
                lanc.dt_previsao = Util.parseBrStrToDate(lanc.data);

                try {
                    Contabilizacao.processarPrevisaoReceita(conexao, lanc, especie, 0.0, rs.getString(1).charAt(0), exercicio, orgao);

                    if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if ( exibirErros ) notificarDetalhe("Previsão da receita", ex.getMessage(), "Id.: " + lanc.id_lancto, Gravidade.Critico);
                    houveErro = true;
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts budget commitments (types 'EMO' and 'EOA') through
     * Contabilizacao.escriturarEmpenho, using the commitment type as both tipo_evento and evento.
     */
    private void recontabilizarEmpenhos(Connection conexao, String where, String orgao, int exercicio) {
        String baseWhere = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;

        try {
            String cmd = "select count(*) from CONTABIL_EMPENHO A " + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            cmd = "SELECT A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO FROM CONTABIL_EMPENHO A\n" +
                         "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" +
                         baseWhere;

            rs = conexao.createStatement().executeQuery(cmd);

            while (rs.next() && ! cancelado) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.id_lancto = rs.getInt(1);
                lanc.tipo_evento = rs.getString(2);
                lanc.evento = rs.getString(2);

                lanc.id_ficha = rs.getInt(3);

                lanc.data = Util.parseSqlToBrDate(rs.getDate(4));

                // Posted as an absolute value, so -250.00 and 250.00 both post 250.00.
                lanc.valor = (rs.getDouble(5) < 0.0) ? rs.getDouble(5) * -1 : rs.getDouble(5);

                lanc.id_orgao = orgao;
                lanc.id_exercicio = exercicio;
                lanc.id_exercicio_ficha = lanc.id_exercicio;
                // A NULL or empty REFORCO or ADIANTAMENTO defaults to 'N'.
                lanc.reforco = (rs.getString(6) == null || rs.getString(6).equals("")) ? "N" : rs.getString(6);
                lanc.adiantamento = (rs.getString(9) == null || rs.getString(9).equals("")) ? "N" : rs.getString(9);
                lanc.id_regempenho = rs.getInt("ID_REGEMPENHO");
                lanc.id_aplicacao = rs.getString("ID_RECURSO");
                // This line is outside the per-row try, so the ficha's aplicação must have at
                // least two characters.
                lanc.id_recurso = lanc.id_aplicacao.substring(0, 2) +  "000000";
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanc.id_convenio = rs.getString("ID_CONVENIO");
                lanc.id_contrato = rs.getString("ID_CONTRATO");

                try {
                    Contabilizacao.escriturarEmpenho(conexao, lanc, false);

                    if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
                }
                catch (Exception ex) {
                    if ( exibirErros ) {
                        ex.printStackTrace();
                        notificarDetalhe("Empenho Orçamentário", ex.getMessage(), "Id.: " + lanc.id_lancto, Gravidade.Critico);
                    }
                    houveErro = true;
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the level-6 plan registry id whose ID_PLANO is '3' plus the first eight characters
     * of the expense code, or -1 when there is no match. Expense '12345678' needs plan
     * '312345678'. Callers pass a -1 on to the posting call as id_regplano.
     */
    private int buscarRegPlanoDespesa(Connection conexao, String codigoDespesa) {
        String complemento1 = "";
        String complemento2 = "";
        String complemento3 = "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n";
        String complemento4 = "WHERE P.NIVEL = 6 AND D.ID_DESPESA = " + Util.quotarStr(codigoDespesa);

        String cmd = "SELECT P.ID_REGPLANO FROM CONTABIL_DESPESA D\n" + complemento3 + complemento4;

        try {
            Statement stm = conexao.createStatement();

            ResultSet rs = stm.executeQuery(cmd);

            int regPlano;

            if ( rs.next() ) {
                regPlano = rs.getInt(1);
            }
            else {
                regPlano = -1;
            }

            return regPlano;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts liquidations of budget commitments ('EMO', 'EOA', 'SEO', 'SOA'). ANULACAO 'S' gives
     * tipo 'LOA', anything else 'LEO', and evento is always 'LEO'. The plan entry comes from
     * buscarRegPlanoDespesa, using the expense code of the commitment's sub-element.
     */
    private void recontabilizarLiquidacoes(Connection conexao, String where, String orgao, int exercicio) {
        String baseWhere = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

        try {
            String cmd = "select count(*) from CONTABIL_LIQUIDACAO A\n" +
                    "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            cmd = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, A.ID_APLICACAO,\n" +
                         "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO\n" +
                         "FROM CONTABIL_LIQUIDACAO A\n" +
                         "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                         "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                         "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                         baseWhere;

            // The count statement is closed after the main query text is built and before the main
            // query runs.
            rs.getStatement().close();

            rs = conexao.createStatement().executeQuery(cmd);

            while (rs.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                // ANULACAO must be non-NULL, because this test is outside the per-row try.
                if (rs.getString(6).equals("S"))
                    lanc.tipo_evento = "LOA";
                else
                    lanc.tipo_evento = "LEO";

                lanc.valor = rs.getDouble(5);
                lanc.id_lancto = rs.getInt(1);
                lanc.data = Util.parseSqlToBrDate(rs.getDate(4));
                lanc.id_ficha = rs.getInt(3);
                lanc.evento = "LEO";
                // These liquidations carry no withholding: vl_retencao is fixed at 0.0.
                lanc.vl_retencao = 0.0;
                lanc.id_regplano = buscarRegPlanoDespesa(conexao, rs.getString("ID_DESPESA"));
                lanc.id_exercicio = exercicio;
                lanc.id_exercicio_ficha = lanc.id_exercicio;
                lanc.id_orgao = orgao;
                lanc.consorcio = Util.extrairStr(rs.getString("CONSORCIO"));
                lanc.convenio = Util.extrairStr(rs.getString("CONVENIO"));
                lanc.incorporar = Util.extrairStr(rs.getString("INCORPORAR"));
                lanc.aplicacao_liquidacao = rs.getInt("ID_APLICACAO");
                lanc.id_detalhe = rs.getInt("ID_DETALHE");
                lanc.id_regempenho = rs.getInt("ID_REGEMPENHO");
                lanc.id_aplicacao = rs.getString("ID_RECURSO");
                // Here the recurso is the first two characters of the ficha's aplicação plus seven
                // zeros, so '0512' gives '050000000'.
                lanc.id_recurso = rs.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanc.id_contrato = rs.getString("ID_CONTRATO");

                try {
                    Contabilizacao.escrituracao(conexao, lanc, false);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if (exibirErros) {
                        notificarDetalhe("Liquidação", ex.getMessage(), "Id.: " + lanc.id_lancto, Gravidade.Critico);
                        houveErro = true;
                    }
                }

                if (ouvinte != null) definirPosicao(ouvinte.getProcessados() + 1);
            }
            rs.getStatement().close();
        }
        catch (Exception ex) {
            ex.printStackTrace();;
            throw new RuntimeException(ex);
        }
    }

    /**
     * Re-posts payments of budget commitments. ANULACAO 'S' gives tipo 'POA', anything else 'PGO',
     * and evento is always 'PGO'. aplicacao_liquidacao comes from one liquidation of the
     * commitment, and the recurso comes from the payment's own ID_RECURSO.
     */
    private void recontabilizarPagamentos(Connection conexao, String where, String orgao, int exercicio) {
        String baseWhere = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

        try {
            String cmd = "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            // 'first 1' in the subquery picks a single liquidation's aplicação for each payment;
            // it is read as an int into aplicacao_liquidacao.
            cmd = "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, " +
                         "(select first 1 l.ID_APLICACAO from CONTABIL_LIQUIDACAO l where l.ID_REGEMPENHO = a.ID_REGEMPENHO) as ID_APLICACAO, " +
                         "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, " +
                         "A.ID_RECURSO, E.ADIANTAMENTO, E.ID_CONVENIO, E.ID_CONTRATO, D.MATERIAL, CO.TIPO_FORNECEDOR\n" +
                         "FROM CONTABIL_PAGAMENTO A\n" +
                         "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                         "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                         "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                         "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + baseWhere;

            rs = conexao.createStatement().executeQuery(cmd);

            while (rs.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                if (rs.getString(6).equals("S"))
                    lanc.tipo_evento = "POA";
                else
                    lanc.tipo_evento = "PGO";

                lanc.valor = rs.getDouble(5);
                lanc.id_lancto = rs.getInt("ID_PAGTO");
                lanc.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lanc.id_ficha = rs.getInt("ID_FICHA");
                // The payment's withholding VL_RETENCAO is passed on, whereas the liquidation
                // stages fix vl_retencao at 0.0.
                lanc.vl_retencao = rs.getDouble("VL_RETENCAO");
                lanc.id_despesa = rs.getString("ID_DESPESA");
                lanc.id_orgao = orgao;
                lanc.evento = "PGO";
                lanc.id_convenio = rs.getString("ID_CONVENIO");
                // convenio carries the convenio's TIPO_FORNECEDOR, which is NULL when the
                // commitment has no convenio.
                lanc.convenio = rs.getString("TIPO_FORNECEDOR");
                lanc.id_exercicio = exercicio;
                lanc.id_exercicio_ficha = lanc.id_exercicio;
                lanc.id_orgao = orgao;
                lanc.documento = rs.getString("DOCUMENTO");
                lanc.historico = rs.getString("HISTORICO");
                lanc.id_conta = rs.getInt("ID_CONTA");
                lanc.id_orgao_conta = orgao;
                lanc.id_regplano = buscarRegPlanoDespesa(conexao, rs.getString("ID_DESPESA"));
                lanc.id_regempenho = rs.getInt("ID_REGEMPENHO");
                lanc.id_recurso = rs.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lanc.id_aplicacao = rs.getString("ID_RECURSO");
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanc.aplicacao_liquidacao = rs.getInt("ID_APLICACAO");
                lanc.id_contrato    = rs.getString("ID_CONTRATO");
                lanc.adiantamento = rs.getString("ADIANTAMENTO");
                // material is true only when MATERIAL, after Util.extrairStr, equals 'S'.
                lanc.material = Util.extrairStr(rs.getString("MATERIAL")).equals("S");

                if ( lanc.id_lancto == 2888351 ) {
                    System.out.println("teste de contrato bd exemplo");
                }

                // A NULL ADIANTAMENTO defaults to 'N'.
                if ( lanc.adiantamento == null ) lanc.adiantamento = "N";

                try {
                    Contabilizacao.escrituracao(conexao, lanc, false);
                }
                catch (Exception ex) {
                    if (exibirErros) {
                        ex.printStackTrace();
                        notificarDetalhe("Pagamento Orçamentario", "", ex.getMessage(), Gravidade.Critico);
                        houveErro = true;
                    }

                    ex.printStackTrace();
                }

                if (ouvinte != null) definirPosicao(ouvinte.getProcessados() + 1);
            }

            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private int buscarLiquidacaoPagamento(Connection conexao, int regEmpenho, int idPagto) {
        String cmd = "select max(L.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO L inner join CONTABIL_PAGAMENTO P on p.ID_REGEMPENHO = l.ID_REGEMPENHO" +
                " where L.ID_REGEMPENHO = " + regEmpenho + " and p.ID_PAGTO = " + idPagto +
                " and L.ANULACAO = 'N' and P.VL_LIQUIDO = " +
                " (select sum(R.VALOR) from CONTABIL_RETENCAO R" +
                " where R.ID_LIQUIDACAO = L.ID_LIQUIDACAO or" +
                " L.ID_LIQUIDACAO is null and L.ID_REGEMPENHO = P.ID_REGEMPENHO)";

        try {
            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            int id_liquidacao = rs.getInt(1);

            rs.getStatement().close();

            return id_liquidacao;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts payments of extra-budget commitments ('EME', 'EEA', 'SEE', 'SEA' on 'E' fichas) in
     * date order. ANULACAO 'S' gives tipo 'PEA', anything else 'PGE', and evento is 'PGE'.
     * id_despesa carries the extra ficha's plan code, and id_regplano comes from
     * Funcao.getIdPlanoExtra, outside the per-row try.
     */
    private void recontabilizarPagamentosExtras(Connection conexao, String where, String orgao, int exercicio) {
        String baseWhere = " WHERE E.TIPO_FICHA = 'E' AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND " + where;

        try {
            String cmd = "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            cmd = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n" +
                         "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO,  E.ID_EMPENHO, E.TIPO_FICHA, " +
                         "E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, FH.ID_CONTRATO, P.ID_PLANO FROM CONTABIL_PAGAMENTO A\n" +
                         "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                         "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
                         "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n" +
                         baseWhere + " ORDER BY A.DATA";

            rs = conexao.createStatement().executeQuery(cmd);

            while (rs.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                if (rs.getString(7).equals("S"))
                    lanc.tipo_evento = "PEA";
                else
                    lanc.tipo_evento = "PGE";

                lanc.valor = rs.getDouble("VALOR");
                lanc.id_lancto = rs.getInt("ID_PAGTO");
                lanc.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lanc.id_ficha = rs.getInt("ID_EXTRA");
                lanc.vl_retencao = rs.getDouble("VL_RETENCAO");
                lanc.id_orgao = orgao;
                lanc.evento = "PGE";
                lanc.id_convenio = rs.getString("ID_CONVENIO");
                lanc.id_exercicio = exercicio;
                lanc.id_exercicio_ficha = lanc.id_exercicio;
                lanc.id_orgao = orgao;
                lanc.id_orgao_conta = orgao;
                lanc.documento = rs.getString("DOCUMENTO");
                lanc.id_despesa = rs.getString("ID_PLANO");
                lanc.historico = rs.getString("HISTORICO");
                lanc.id_conta = rs.getInt("ID_CONTA");

                lanc.id_regplano = Funcao.getIdPlanoExtra(conexao, rs.getInt("ID_EXTRA"), exercicio, orgao);
                lanc.id_regempenho = rs.getInt("ID_REGEMPENHO");
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanc.id_contrato = rs.getString("ID_CONTRATO");

                // The payment's own recurso is used before the ficha's, so RECURSO_PAGTO '0812'
                // gives aplicação '0812' and recurso '080000000'. If neither is set, the substring
                // throws outside the per-row try and ends the stage.
                if ( rs.getString("RECURSO_PAGTO") != null ) {
                    lanc.id_recurso = rs.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lanc.id_aplicacao = rs.getString("RECURSO_PAGTO");
                } else {
                    lanc.id_recurso = rs.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lanc.id_aplicacao = rs.getString("ID_RECURSO");
                }

                try {
                    Contabilizacao.escrituracao(conexao, lanc, false);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if (exibirErros) notificarDetalhe("Pagamento Extra-Orçamentario", "", ex.getMessage(), Gravidade.Critico);
                    houveErro = true;
                }

                if (ouvinte != null) definirPosicao(ouvinte.getProcessados() + 1);
            }

            rs.getStatement().close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Re-posts liquidations made this year on commitments from earlier years ('EMR', 'SER',
     * 'SRA'), leaving out aplicação 2038, which recontabilizarRestosProcessados handles. ANULACAO
     * 'S' gives tipo 'LRA', anything else 'LRP', and evento is 'LRP'.
     */
    private void recontabilizarLiquidacoesRestos(Connection conexao, String where, String idOrgao, int exercicio) {
        String baseWhere = " WHERE A.ID_APLICACAO <> 2038 AND EXTRACT(YEAR FROM A.DATA) = " + exercicio + " AND E.ID_EXERCICIO < " + exercicio +
                " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

        try {
            String cmd = "SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            cmd = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
                         "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, A.ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR," +
                         " A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO\n" +
                         "FROM CONTABIL_LIQUIDACAO A\n" +
                         "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                         "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                         "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                         baseWhere;

            rs = conexao.createStatement().executeQuery(cmd);

            while (rs.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                if (rs.getString(6).equals("S"))
                    lanc.tipo_evento = "LRA";
                else
                    lanc.tipo_evento = "LRP";

                lanc.valor = rs.getDouble("VALOR");
                lanc.id_lancto = rs.getInt("ID_LIQUIDACAO");
                lanc.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lanc.id_ficha = rs.getInt("ID_FICHA");
                lanc.evento = "LRP";
                lanc.vl_retencao = 0.0;
                lanc.id_regplano = buscarRegPlanoDespesa(conexao, rs.getString("ID_DESPESA"));
                lanc.id_exercicio = exercicio;
                // id_exercicio_ficha takes the ficha's own earlier year, while id_exercicio stays
                // the run's year.
                lanc.id_exercicio_ficha = rs.getInt("ID_EXERCICIO_FICHA");
                lanc.id_orgao = idOrgao;
                lanc.consorcio = Util.extrairStr(rs.getString("CONSORCIO"));
                lanc.convenio = Util.extrairStr(rs.getString("CONVENIO"));
                lanc.incorporar = Util.extrairStr(rs.getString("INCORPORAR"));
                lanc.aplicacao_liquidacao = rs.getInt("ID_APLICACAO");
                lanc.id_detalhe = rs.getInt("ID_DETALHE");
                lanc.id_aplicacao = rs.getString("ID_RECURSO");
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanc.id_regempenho = rs.getInt("ID_REGEMPENHO");
                lanc.id_contrato    = rs.getString("ID_CONTRATO");

                try {
                    Contabilizacao.escrituracao(conexao, lanc, false);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if (exibirErros) {
                        notificarDetalhe("Liquidação de Restos a Pagar", ex.getMessage(), "Id.: " + lanc.id_lancto, Gravidade.Critico);
                    }
                    houveErro = true;
                }

                if (ouvinte != null) definirPosicao(ouvinte.getProcessados() + 1);
            }

            rs.getStatement().close();
        }
        catch (Exception ex) {
            ex.printStackTrace();;
            throw new RuntimeException(ex);
        }
    }

    /**
     * Re-posts this year's liquidations of earlier-year commitments whose aplicação is 2038, the
     * rows that recontabilizarLiquidacoesRestos leaves out. Each becomes an 'LRC' event on the
     * plan entry of code '212160201'.
     */
    private void recontabilizarRestosProcessados(Connection conexao, String where, String idOrgao, int exercicio) {
        String baseWhere = " WHERE A.ID_APLICACAO = 2038 AND EXTRACT(YEAR FROM A.DATA) = " + exercicio + " AND E.ID_EXERCICIO < " + exercicio +
                         " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

        try {
            String cmd = "SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO A\n" +
                         "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            cmd = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
                  "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, A.ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_EMPENHO, E.ID_CONTRATO\n" +
                         "FROM CONTABIL_LIQUIDACAO A\n" +
                         "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                         "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                         "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                         baseWhere;

            rs = conexao.createStatement().executeQuery(cmd);

            // As in recontabilizarRestosAPagar, the main query runs once to test for rows, returns
            // early if there are none, and runs again for the loop. The finally block clears the
            // running state on every exit.
            if ( ! rs.next() ) return;

            if ( ouvinte != null ) ouvinte.definirEmExecucao(true);

            rs.getStatement().close();

            System.out.println(cmd);

            rs = conexao.createStatement().executeQuery(cmd);

            definirPosicao(0);
            while ( rs.next() && ! cancelado ) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.evento = "LRC";
                lanc.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                // Looked up for each row using AccountingDialogs.exercicio, outside the per-row
                // try.
                lanc.id_regplano = Funcao.getIdPlanoConta(conexao, "212160201", AccountingDialogs.exercicio);

                try {
                    if (rs.getString(6).equals("S"))
                        lanc.tipo_evento = "LRA";
                    else
                        lanc.tipo_evento = "LRP";
                    // id_lancto is the commitment registry here, not the liquidation id used by
                    // recontabilizarLiquidacoesRestos.
                    lanc.id_lancto = rs.getInt("ID_REGEMPENHO");
                    lanc.id_ficha = rs.getInt("ID_FICHA");
                    lanc.valor = rs.getDouble("VALOR");
                    lanc.id_exercicio = exercicio;
                    lanc.id_exercicio_ficha = rs.getInt("ID_EXERCICIO");
                    lanc.id_orgao = idOrgao;
                    lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                    lanc.id_despesa = rs.getString("ID_DESPESA");
                    lanc.id_regempenho = rs.getInt("ID_REGEMPENHO");
                    lanc.id_recurso = rs.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lanc.id_aplicacao = rs.getString("ID_RECURSO");
                    lanc.id_contrato    = rs.getString("ID_CONTRATO");

                    Contabilizacao.escrituracao(conexao, lanc, false);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    if (exibirErros) {
                        notificarDetalhe("Liquidação de Restos a Pagar Processado", ex.getMessage(), "Id.: " + lanc.id_lancto, Gravidade.Critico);
                    }
                    houveErro = true;
                }

                if (ouvinte != null) definirPosicao(ouvinte.getProcessados() + 1);
            }

            rs.getStatement().close();
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            if ( ouvinte != null ) ouvinte.definirEmExecucao(false);
        }
    }

    /**
     * Re-posts bank transfers in which the organ is the origin or the destination, through
     * Contabilizacao.escriturarTransferencia. The plan entry of each side's account is looked up
     * in that side's organ.
     */
    private void recontabilizarTransferencias(Connection conexao, String where, String orgao, int exercicio) {
        String baseWhere = " WHERE " + where;

        try {
            String cmd = "SELECT COUNT(*) FROM CONTABIL_TRANSF_BANCARIA A\n" + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            // Despite its alias, ID_RECURSO_ORIGEM is read from CD, the join on the destination
            // account. DUODECIMO defaults to 'NORMAL' when NULL.
            cmd = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, A.ID_TIPO, A.ID_ORIGEM, " +
                         "A.ID_DESTINO, A.HISTORICO, CD.ID_RECURSO AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as DUODECIMO, " +
                         "A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO FROM CONTABIL_TRANSF_BANCARIA A\n" +
                         "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n" +
                         "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n" +
                         baseWhere;

            rs = conexao.createStatement().executeQuery(cmd);

            while (rs.next() && ! cancelado) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                lanc.id_lancto = rs.getInt("ID_TRANSFERE");
                lanc.id_conta = lanc.id_conta_origem = rs.getInt("ID_CONTA_ORIGEM");
                lanc.id_conta_destino = rs.getInt("ID_CONTA_DESTINO");
                lanc.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lanc.historico = rs.getString("HISTORICO");
                lanc.tipo_evento = "TRB";

                // For the inSystem partner, the stored type is translated by
                // traduzirTipoLancamento; other partners use ID_TIPO as stored. The translation
                // runs outside the per-row try, so an unknown or non-numeric type ends the stage.
                if ( AccountingDialogs.getPartner().getParceiria() == Parceiro.Parceiria.inSystem ) {
                    lanc.evento = traduzirTipoLancamento(rs.getString("ID_TIPO"));
                }
                else {
                    lanc.evento = rs.getString("ID_TIPO");
                }

                lanc.valor = rs.getDouble("VALOR");
                // The origin organ is stored in both id_origem and id_orgao_conta, while id_orgao
                // stays the run's organ.
                lanc.id_orgao_conta = lanc.id_origem = rs.getString("ID_ORIGEM");
                lanc.id_destino = rs.getString("ID_DESTINO");
                // buscarRegPlanoConta returns -1 for an account missing in that organ, and the -1
                // is passed on to the posting.
                lanc.id_plano_destino = buscarRegPlanoConta(conexao, lanc.id_conta_destino, lanc.id_destino);
                lanc.id_plano_origem = buscarRegPlanoConta(conexao, lanc.id_conta_origem, lanc.id_origem);
                lanc.id_orgao = orgao;
                lanc.id_exercicio_ficha = lanc.id_exercicio;
                lanc.id_exercicio = exercicio;
                // The recurso is the first two characters plus seven zeros. This line is outside
                // the per-row try, so a NULL destination recurso ends the stage.
                lanc.id_recurso = rs.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lanc.id_aplicacao = rs.getString("ID_RECURSO_ORIGEM");
                // Flag columns are carried in reused fields: DUODECIMO in incorporar,
                // DEPOSITO_DESCENDIAL in consorcio, and TRANSF_RECURSO in reforco, with 'N' for
                // NULL.
                lanc.incorporar = rs.getString("DUODECIMO");
                lanc.consorcio = rs.getString("DEPOSITO_DESCENDIAL");
                lanc.reforco = rs.getString("TRANSF_RECURSO") != null ? rs.getString("TRANSF_RECURSO") : "N";

                if(lanc.id_lancto == 101531)
                    System.out.println(Util.parseSqlToBrFloat(lanc.valor));

                try {
                    Contabilizacao.escriturarTransferencia(conexao, lanc, false);
                }
                catch (Exception ex) {
                    if ( exibirErros ) notificarDetalhe("Transferência Financeira", ex.getMessage(), "Id.: " + lanc.id_lancto, Gravidade.Critico);
                    houveErro = true;
                }

                if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
            }

            rs.getStatement().close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Maps a numeric transfer type to the code used for posting: 0 and 9 become '1', 1 and 8
     * become '2', 2 and 3 become '3', and 4 to 7 keep their own number. Any other number throws a
     * RuntimeException, and non-numeric text throws a NumberFormatException from Integer.parseInt.
     * For example, '8' gives '2'.
     */
    private String traduzirTipoLancamento(String tipo) {
        int tipoLancamento = Integer.parseInt(tipo);

        String idTipo;

        switch ( tipoLancamento ) {
            case 0 :
            case 9 :
                idTipo = "1";
                break;
            case 1 :
            case 8 :
                idTipo = "2";
                break;
            case 2 :
            case 3 :
                idTipo = "3";
                break;
            case 4 : idTipo = "4";
                break;
            case 5 : idTipo = "5";
                break;
            case 6 : idTipo = "6";
                break;
            case 7 : idTipo = "7";
                break;
            default : throw new RuntimeException("Tipo de lançamento desconhecido.");
        }

        return idTipo;
    }

    /**
     * Runs both closing stages of ProcedimentosEncerramento in order, then commits on the
     * connection whatever silencioso is.
     */
    private void encerrarExercicio(Connection conexao) throws SQLException {
        ProcedimentosEncerramento.executarPrimeiraEtapa(conexao);
        ProcedimentosEncerramento.executarSegundaEtapa(conexao);
        conexao.commit();
    }
    /**
     * Re-posts payments of restos a pagar commitments ('EMR', 'SER', 'SRA'). ANULACAO 'S' gives
     * tipo 'PRA', anything else 'PGR', and evento is 'PGR'. For each payment, a second query reads
     * the commitment's liquidations, and the first row returned supplies aplicacao_liquidacao,
     * dt_liquidacao and its plan code as id_rubrica.
     */
    private void recontabilizarPagamentosRestos(Connection conexao, String where, String orgao, int exercicio) {
        String baseWhere = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

        try {
            String cmd = "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            definirPosicao(0);
            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();

            cmd = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n" +
                         "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO, E.ID_FORNECEDOR," +
                          " E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, D.MATERIAL, CO.TIPO_FORNECEDOR\n" +
                         "FROM CONTABIL_PAGAMENTO A\n" +
                         "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                         "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                         "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                         "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + baseWhere;

            rs = conexao.createStatement().executeQuery(cmd);

            while (rs.next() && ! cancelado) {
                Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                // The liquidation query runs once per payment row, and its statement is closed
                // after use. The inner join drops liquidations whose aplicação has no plan entry.
                String cmdLiq = "select L.ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n" +
                        "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = L.ID_APLICACAO\n" +
                        "where ID_REGEMPENHO = " + rs.getInt("ID_REGEMPENHO");

                ResultSet rsLiq = conexao.createStatement().executeQuery(cmdLiq);

                if ( rs.getString("ANULACAO").equals("S") )
                    lanc.tipo_evento = "PRA";
                else
                    lanc.tipo_evento = "PGR";

                lanc.valor = rs.getDouble("VALOR");
                lanc.id_lancto = rs.getInt("ID_PAGTO");
                lanc.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lanc.id_ficha = rs.getInt("ID_FICHA");
                lanc.vl_retencao = rs.getDouble("VL_RETENCAO");
                lanc.id_orgao = orgao;
                lanc.evento = "PGR";
                lanc.id_convenio = rs.getString("ID_CONVENIO");
                lanc.convenio = rs.getString("TIPO_FORNECEDOR");
                lanc.id_exercicio = exercicio;
                lanc.id_exercicio_ficha = rs.getInt("ID_EXERCICIO_FICHA");
                lanc.id_despesa = rs.getString("ID_DESPESA");
                lanc.id_orgao = orgao;
                lanc.documento = rs.getString("DOCUMENTO");
                lanc.historico = rs.getString("HISTORICO");
                lanc.id_conta = rs.getInt("ID_CONTA");
                lanc.id_orgao_conta = orgao;
                lanc.id_regplano = buscarRegPlanoDespesa(conexao, rs.getString("ID_DESPESA"));
                lanc.id_aplicacao = rs.getString("ID_RECURSO");
                lanc.id_recurso = rs.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lanc.id_contrato    = rs.getString("ID_CONTRATO");
                lanc.material    = Util.extrairStr(rs.getString("MATERIAL")).equals("S");

                if ( rs.getInt("ID_pagto") == 2849279 ) {
                    System.out.println("");
                }

                // With no liquidation row, a message is printed and the three liquidation fields
                // stay unset, but the payment is still posted.
                if ( rsLiq.next() ) {
                    int anoLiquidacao = Util.getAno(rsLiq.getDate("DATA"));

                    String idPlanoAntigo = "212160203";

                    String idPlanoNovo = "212160201";

                    // Liquidations under plan code '212160203' are moved to the plan entry of
                    // '212160201' only when exercicio is below the fixed year in the test and
                    // later than the liquidation's year. Otherwise the liquidation's own
                    // ID_APLICACAO is used.
                    if ( rsLiq.getString("ID_PLANO").equals(idPlanoAntigo) && (exercicio < 2012 && exercicio > anoLiquidacao) ) {
                        lanc.aplicacao_liquidacao = Funcao.getIdPlanoConta(conexao, idPlanoNovo, AccountingDialogs.exercicio);
                    } else {
                        lanc.aplicacao_liquidacao = rsLiq.getInt("ID_APLICACAO");
                    }

                    lanc.dt_liquidacao = Util.parseSqlToBrDate(rsLiq.getString("DATA"));
                    lanc.id_rubrica = rsLiq.getString("ID_PLANO");
                } else {
                    System.out.println("EMPENHO NÃO LIQUIDADO: " + rs.getString("ID_REGEMPENHO"));
                }

                rsLiq.getStatement().close();

                lanc.id_regempenho = rs.getInt("ID_REGEMPENHO");

                try {
                    Contabilizacao.escrituracao(conexao, lanc, false);
                }
                catch (Exception ex) {
                    if (exibirErros) notificarDetalhe("Pagamento de Restos a Pagar", ex.getMessage(), "Id.: " + lanc.id_lancto, Gravidade.Critico);
                    houveErro = true;
                    ex.printStackTrace();
                }

                if (ouvinte != null) definirPosicao(ouvinte.getProcessados() + 1);
            }

            rs.getStatement().close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Re-posts patrimonial variations as 'VAR' events through Contabilizacao.escriturarVariacao.
     * Each variation is joined to its original 'EMR' commitment (NUMERO 0, same empenho, year and
     * organ), to that commitment's ficha, and to the extra ficha. The supplier falls back from
     * variation to commitment to extra ficha, and the contract from variation to commitment.
     */
    private void recontabilizarVariacoes(Connection conexao, String where, String orgao, int exercicio) {
        String baseWhere = " WHERE " + where;

        try {
            String cmd = "SELECT COUNT(*) FROM CONTABIL_VARIACAO A\n" + baseWhere;

            ResultSet rs = conexao.createStatement().executeQuery(cmd);

            rs.next();

            if ( ouvinte != null ) ouvinte.definirTotal(rs.getInt(1));

            rs.getStatement().close();
            definirPosicao(0);

            cmd = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, E.ID_FICHA, A.ANO, A.DATA, A.VALOR, A.ID_EMPENHO, A.ID_REGPLANO, " +
                         "coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR), FE.ID_FORNECEDOR) as ID_FORNECEDOR, A.ID_RECEITA, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, " +
                         "E.ID_REGEMPENHO, FD.ID_APLICACAO, FD.ID_RECURSO, A.ID_RECURSO AS ID_APLICA_VAR, A.ID_CONVENIO, coalesce(A.ID_CONTRATO, E.ID_CONTRATO) as ID_CONTRATO \n" +
                         "FROM CONTABIL_VARIACAO A\n" +
                         "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.TIPO_DESPESA = 'EMR' and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO\n" +
                         "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n" +
                         "LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA and FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO and FE.TIPO_FICHA = A.TIPO_FICHA" +
                         baseWhere;

            rs = conexao.createStatement().executeQuery(cmd);

            while (rs.next() && ! cancelado) {
                // The whole row, column reads included, is inside the per-row try, so any failure
                // here costs only this row.
                try {
                    Contabilizacao.LanctoEscriturar lanc = new Contabilizacao.LanctoEscriturar();

                    lanc.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                    lanc.id_exercicio = exercicio;
                    lanc.id_exercicio_ficha = rs.getInt("ID_EXERCICIO_FICHA");
                    lanc.id_ficha_variacao = rs.getInt("ID_FICHA_VARIACAO");
                    lanc.id_ficha = rs.getInt("ID_FICHA");
                    lanc.id_lancto = rs.getInt("ID_VARIACAO");
                    lanc.id_orgao = orgao;
                    lanc.tipo_evento = "VAR";
                    lanc.evento = "VAR";
                    // Posted as an absolute value, so -80.00 and 80.00 both post 80.00.
                    lanc.valor = rs.getDouble("VALOR") > 0.0 ? rs.getDouble("VALOR") : rs.getDouble("VALOR") * -1;
                    lanc.id_regplano = rs.getInt("ID_REGPLANO");
                    lanc.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                    lanc.id_receita = rs.getString("ID_RECEITA");
                    lanc.id_convenio = rs.getString("ID_CONVENIO");
                    lanc.id_contrato = rs.getString("ID_CONTRATO");

                    // The variation's own ID_RECURSO is used first, with recurso set to its first
                    // two characters plus seven zeros. Otherwise aplicação and recurso come from
                    // the commitment's ficha, and are NULL when no commitment matched.
                    if ( rs.getString("ID_APLICA_VAR") != null ) {
                        lanc.id_aplicacao = rs.getString("ID_APLICA_VAR");
                        lanc.id_recurso = rs.getString("ID_APLICA_VAR").substring(0, 2) + "0000000";
                    } else {
                        lanc.id_aplicacao = rs.getString("ID_APLICACAO");
                        lanc.id_recurso = rs.getString("ID_RECURSO");
                    }

                    // A positive plan registry is also passed on as aplicacao_liquidacao.
                    if ( rs.getInt("ID_REGPLANO") > 0 ) {
                        lanc.aplicacao_liquidacao = rs.getInt("ID_REGPLANO");
                    }

                    // getObject tells SQL NULL apart from 0. With no joined 'EMR' commitment, the
                    // code looks up the 'EMO' commitment instead, which also replaces the ficha
                    // and the ficha year; all three are zero if that lookup fails too.
                    if ( rs.getObject("ID_REGEMPENHO") != null ) {
                        lanc.id_regempenho = rs.getInt("ID_REGEMPENHO");
                    }
                    else {
                        int[] dadosEmpenho = buscarDadosEmpenho(conexao, rs.getInt("ID_EMPENHO"), rs.getInt("ANO"));
                        lanc.id_regempenho = dadosEmpenho[0];
                        lanc.id_exercicio_ficha = dadosEmpenho[1];
                        lanc.id_ficha = dadosEmpenho[2];
                    }

                    Contabilizacao.escriturarVariacao(conexao, lanc, false);
                }
                catch (Exception ex) {
                    if (exibirErros) {
                        ex.printStackTrace();
                        // rs.getInt(1) is ID_VARIACAO.
                        notificarDetalhe("Variação Patrimonial", ex.getMessage(), "Id.: " + rs.getInt(1), Gravidade.Critico);
                    }
                    houveErro = true;
                }

                if ( ouvinte != null ) definirPosicao(ouvinte.getProcessados() + 1);
            }

            rs.getStatement().close();
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Callbacks through which the stages report progress and messages; each call is made only when
     * a listener is set.
     */
    public interface ProgressListener {
        /**
         * Receives each stage's row count from its count query, before the stage's loop starts.
         */
        void definirTotal(int total);
        /**
         * Stages pass getProcessados() + 1 to definirPosicao after each row, so this value is the
         * base of every step.
         */
        int getProcessados();
        /**
         * Set to true around the deletes and in stages that give no row total; recontabilizar's
         * finally block always sets it back to false.
         */
        void definirEmExecucao(boolean emExecucao);
        void notificar(String titulo, String mensagem, Gravidade gravidade);
        /**
         * The arguments are an origin label, a title, a message and a severity. Depending on the
         * stage, the exception message goes in either the title or the message slot.
         */
        void notificarDetalhe(Object origem, String titulo, String mensagem, Gravidade gravidade);
        void informarEtapa(String etapa);
        /**
         * Called before the commit or rollback of a non-silent run, and before its error dialog.
         */
        void iniciarProgresso();
        /**
         * Called at the end of silent runs only, from recontabilizar's finally block.
         */
        void encerrarProgresso();
        void definirPosicao(int posicao);
    }
}
