/*
 * Builds the empenho emission report on top of ImpressaoEmpenhoDialog's options. The preview and
 * print overrides each call montarFiltros to rebuild the filters from the current options, then
 * pass the query to RptEmissaoEmpenho. The query is sqlBase, then a WHERE clause fixed in the
 * constructor to TIPO_DESPESA EMO and the configured órgão and exercício, then the AND filters,
 * then the ORDER BY.
 */
package contabil.R;

import componente.Acesso;
import componente.Util;

import contabil.ImpressaoEmpenhoDialog;
import contabil.AccountingDialogs;

import java.awt.Dimension;

import relatorio.RptEmissaoEmpenho;

public class EmpenhoReportFrame extends ImpressaoEmpenhoDialog {

    private Acesso acesso;
    private int tipoEmpenho;
    private String filtroTipo;
    private String tipoDespesa;
    private String tipoAnulacao;
    private boolean detalhado;
    private String titulo;
    private String whereClause = "";
    private String filtros = "";
    private String ordenacao = "";
    private String periodo = "";
    /**
     * Left joins keep an empenho row even when its ficha, unidade, fornecedor, compra, RCMS or
     * convênio is absent, and DISTINCT collapses duplicates the joins can produce. U is the parent
     * unit of the executora EX. There is no WHERE here; callers append one.
     */
    public static String sqlBase = "SELECT DISTINCT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n"
            + "E.ID_CONVENIO, E.VENCIMENTO, case when e.ID_RECURSO is null then FH.ID_APLICACAO else E.ID_RECURSO end as ID_APLICACAO, \n"
            + "E.HISTORICO, E.VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE,\n"
            + "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, E.ID_SUBELEMENTO, E.VL_ORIGINAL, \n"
            + "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, \n"
            + "E.ID_COMPRA, E.ID_CONTRATO, E.OPERADOR, E.ID_COMPRA, E.ID_PROCESSO, E.ID_FORNECEDOR, null AS APLICACAO, FH.ID_REGFUNCAO, \n"
            + "F.NUMERO AS NUM_FORNECEDOR, E.DOCUMENTO, F.FEBRABAN, E.ID_LICITACAO, E.ID_REGEMPENHO, E.ORIGEM, e.NUM_ACAO, e.NUM_PRECATORIO, \n"
            + "R.PLACA_VEICULO, F.CONTA_CONFIRMADA, CC.TIPO, CC.FORNECEDOR_C, CC.TIPO_FORNECEDOR\n"
            + "FROM CONTABIL_EMPENHO E\n"
            + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
            + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
            + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_ORGAO = EX.ID_ORGAO AND U.ID_EXERCICIO = EX.ID_EXERCICIO \n"
            + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
            + "LEFT JOIN COMPRA C ON C.ID_COMPRA = E.ID_COMPRA AND C.ID_EXERCICIO = E.ID_EXERCICIO AND C.ID_ORGAO = E.ID_ORGAO\n"
            + "LEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_ORGAO = C.ID_ORGAO AND R.ID_EXERCICIO = C.ID_EXERCICIO\n"
            + "LEFT JOIN CONTABIL_CONVENIO CC ON CC.ID_CONVENIO = E.ID_CONVENIO AND CC.ID_ORGAO = E.ID_ORGAO\n";

    /**
     * Centres the window from the screen size and the dialog's size at this point, then fixes the
     * WHERE clause to EMO empenhos of the configured órgão and exercício.
     */
    public EmpenhoReportFrame(Acesso acesso, String filtroTipo, int tipoEmpenho, String tipoDespesa, String tipoAnulacao, boolean detalhado, String titulo) {

        super("EMPENHO ORÇAMENTARIO");

        Dimension screenSize = getToolkit().getScreenSize();
        this.setLocation((int) (screenSize.getWidth() - this.getSize().getWidth()) / 2, (int) (screenSize.getHeight() - this.getSize().getHeight()) / 2);

        this.acesso = acesso;
        this.filtroTipo = filtroTipo;
        this.tipoEmpenho = tipoEmpenho;
        this.tipoDespesa = tipoDespesa;
        this.detalhado = detalhado;
        this.titulo = titulo;
        this.tipoAnulacao = tipoAnulacao;
        whereClause = "WHERE E.TIPO_DESPESA = 'EMO' AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + "\n";

    }

    @Override
    protected void visualizar() {

        montarFiltros();

        System.out.println(sqlBase+whereClause+filtros+ordenacao);

        // Preview passes true; title and last argument are empty strings.
        new RptEmissaoEmpenho(this, acesso, true, sqlBase+whereClause+filtros+ordenacao, "", periodo, "").exibirRelatorio();
    }

    @Override
    protected void imprimir() {

        montarFiltros();

        new RptEmissaoEmpenho(this, acesso, false, sqlBase+whereClause+filtros+ordenacao, "", periodo, "").exibirRelatorio();
    }

    /**
     * Only one of date range, number range or not-yet-printed applies, in that priority, and the
     * operator filter adds on top. If no order option is set, ordenacao keeps its previous value,
     * which starts empty, so no ORDER BY is added.
     */
    private void montarFiltros() {

        // rebuilt on every call so filters from a previous run are not repeated
        filtros = "";

        if (isPorData()) {
            filtros += "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getDataInicial())) + " AND " + Util.quotarStr(Util.brToJavaDate(getDataFinal())) + "\n";
        } else if (isPorNumero()) {
            // Both numbers go through Long.parseLong, so text that is not an integer throws
            // NumberFormatException before any report starts; 5 and 9 give BETWEEN 5 AND 9.
            filtros += "AND E.ID_EMPENHO BETWEEN " + Long.parseLong(String.valueOf(getNumeroInicial()).trim()) + " AND " + Long.parseLong(String.valueOf(getNumeroFinal()).trim()) + "\n";
        } else if (isSomenteNaoImpressos()) {
            filtros += "AND E.IMPRESSO = 'N' \n";
        }       

        if (isSomenteUsuario()) {
            // Keeps only empenhos whose OPERADOR equals the logged-in login from
            // AccountingDialogs.RefData.
            filtros += "AND E.OPERADOR = "+Util.quotarStr(AccountingDialogs.RefData.login)+"\n";
        }

        if (isOrdemEmpenho()) {
            ordenacao = "ORDER BY E.ID_EMPENHO, E.NUMERO\n";
        }else if (isOrdemFicha()) {
            ordenacao = "ORDER BY E.ID_FICHA\n";
        } else if (isOrdemData()) {
            ordenacao = "ORDER BY E.DATA\n";
        }

    }
}
