/*
 * Print dialog for annulled empenhos of type tipoDespesa, fixed to the configured órgão and
 * exercício. visualizar and imprimir both build the query with montarSql, then append the WHERE
 * clause built in the constructor and the filters and ordering from the base dialog's options.
 * They pass the query to RptEmissaoEmpenhoAnulado only when tipoDespesa is "EOA", differ only in
 * the boolean given to the report, and both close the dialog afterward.
 */
package contabil.R;

import componente.Acesso;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.ImpressaoEmpenhoDialog;

import java.awt.Dimension;

import relatorio.RptEmissaoEmpenhoAnulado;

public class RelatorioAnulacaoEmpenho extends ImpressaoEmpenhoDialog {

    private Acesso acesso;
    private int idEmpenho;
    private int idEmpenhoFinal;
    private String descricao2;
    private String observacao;
    private String filtroAdicional;
    private boolean exibirPreview;
    private String usuario;
    private String clausulaWhere;
    private String filtros = "";
    private String ordenacao = "";
    private String filtroExtra = "";
    private String sql = "";
    private String tipoDespesa = "";

    public RelatorioAnulacaoEmpenho(Acesso acesso, String descricao2, int idEmpenho,
                           String observacao, String
                           filtroAdicional, boolean exibirPreview, String usuario, String tipoDespesa) {
        super("ANULAÇAO DE EMPENHO");
        Dimension dim = getToolkit().getScreenSize();
        setLocation(((int)(dim.getWidth() - this.getSize().getWidth())) / 2, ((int)(dim.getHeight() - this.getSize().getHeight())) / 2);
        this.acesso = acesso;
        this.descricao2 = descricao2;
        this.idEmpenho = idEmpenho;
        this.idEmpenhoFinal = idEmpenhoFinal;
        this.observacao = observacao;
        this.filtroAdicional = this.filtroAdicional;
        this.exibirPreview = exibirPreview;
        this.usuario = usuario;
        this.tipoDespesa = tipoDespesa;
        // Ends with a newline and no trailing AND, so each filter line, which starts with AND, can
        // follow it directly; the pieces are always joined as sql, clausulaWhere, filtros,
        // ordenacao.
        this.clausulaWhere = "WHERE E.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + " AND E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO = " + AccountingDialogs.exercicio + '\n';
    }

    @Override
    protected void visualizar() {
        montarSql();
        System.out.println(sql + clausulaWhere + filtros + ordenacao);

        // For any other tipoDespesa no report is built and the dialog just closes.
        if (tipoDespesa.equals("EOA"))
            new RptEmissaoEmpenhoAnulado(acesso, true, sql + clausulaWhere + filtros + ordenacao, "", filtroExtra, tipoDespesa).exibirRelatorio();
        fechar();
    }

    @Override
    protected void imprimir() {
        montarSql();
        if (tipoDespesa.equals("EOA"))
            new RptEmissaoEmpenhoAnulado(acesso, false, sql + clausulaWhere + filtros + ordenacao, "", filtroExtra, tipoDespesa).exibirRelatorio();
        fechar();
    }


    /**
     * Builds the SELECT and FROM part, then adds filters and ordering from the dialog's choices.
     * Date range, number range and not-yet-printed are exclusive alternatives, while the operator
     * filter can be added to any of them.
     */
    private void montarSql(){

        // Each annulment row E joins the EMO row with the same empenho id, number, órgão and
        // exercício, so VALOR is that row's value while E.VALOR is returned as VL_ANULADO.
        // ID_APLICACAO takes the empenho's recurso and falls back to the ficha's aplicação when it
        // is null. U is a left join, so rows whose executing unit has no parent still appear with
        // a null UNIDADE.
        sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n" +
              "E.ID_CONVENIO, E.VENCIMENTO, case when e.ID_RECURSO is null then FH.ID_APLICACAO else E.ID_RECURSO end as ID_APLICACAO, \n" +
              "E.HISTORICO, EMO.VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE,\n" +
              "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, E.ID_SUBELEMENTO, E.VL_ORIGINAL, \n" +
              "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, E.ID_COMPRA, E.ID_CONTRATO, E.OPERADOR, E.ID_COMPRA, E.ID_PROCESSO, E.ID_FORNECEDOR, NULL AS APLICACAO, FH.ID_REGFUNCAO, E.VALOR AS VL_ANULADO, E.ID_REGEMPENHO\n" +
              "FROM CONTABIL_EMPENHO E\n" +
              "INNER JOIN CONTABIL_EMPENHO EMO ON EMO.ID_EMPENHO = E.ID_EMPENHO AND EMO.NUMERO = E.NUMERO AND EMO.ID_ORGAO = E.ID_ORGAO AND EMO.ID_EXERCICIO = E.ID_EXERCICIO AND EMO.TIPO_DESPESA = 'EMO'\n" +
              "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
              "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
              "INNER JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
              "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_ORGAO = EX.ID_ORGAO AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n" +
              "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
        if (isPorData())
              filtros += "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getDataInicial())) + " AND " + Util.quotarStr(Util.brToJavaDate(getDataFinal())) + '\n';
        else if (isPorNumero())
              filtros += "AND E.ID_EMPENHO BETWEEN " + getNumeroInicial() + " AND " + getNumeroFinal() + '\n';
        else if (isSomenteNaoImpressos()) {
              filtros += "AND E.IMPRESSO = 'N' \n";
        }
        // Restricts the report to rows whose operator is the logged-in user from
        // AccountingDialogs.RefData.login.
        if (isSomenteUsuario())
              filtros += "AND E.OPERADOR = " + Util.quotarStr(AccountingDialogs.RefData.login) + '\n';

        // When no order option is set, ordenacao keeps its previous value, which starts out empty.
        if (isOrdemEmpenho())
              ordenacao = "ORDER BY E.ID_EMPENHO, E.NUMERO\n";
        else if (isOrdemFicha())
              ordenacao = "ORDER BY E.ID_FICHA\n";
        else if (isOrdemData())
              ordenacao = "ORDER BY E.DATA\n";
    }
  }
