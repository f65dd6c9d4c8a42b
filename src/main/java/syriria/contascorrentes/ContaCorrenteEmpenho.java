/*
 * Reads SYRIRIA_EMISSAO_EMPENHO rows for the selected organs and year, for month mes or every
 * month up to it, and turns each row into at most two EmissaoEmpenho_ entries. One entry is for a
 * listed debit account and one for a listed credit account. Each side is checked in turn: expense
 * code, modality and bidding number, supplier identification, then commitment type. The first
 * failed check is sent to the reporter and skips the rest of that row, including its credit side.
 * Entries that atribuirValores accepts are merged by getChave, summing movements with acumular,
 * and the merged values are appended to the caller's list. The constructor fixes the error context
 * that some log lines need, so it runs before loadEmpenhos.
 */
package syriria.contascorrentes;

import syriria.Log;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.DespesaComLicitacao_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.codes.DespesaValidador;
import syriria.codes.ProcessNumber;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;
import contabil.Gravidade;

import eddydata.sql.Conjunto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds one EmissaoEmpenho_ per accounting side of each SYRIRIA_EMISSAO_EMPENHO row whose debit or
 * credit account is in the account list for the year. Entries with the same key are merged into
 * one, and rejected rows go to the reporter instead of the result.
 */
public class ContaCorrenteEmpenho {

    /**
     * Used only to prepare the single query in loadEmpenhos.
     */
    private Connection connection;
    /**
     * Selects the account list (up to 2012 versus later) and is passed to DespesaValidador; the
     * query itself binds AccountingDialogs.exercicio instead.
     */
    private int exercicio;
    /**
     * The string form of this organ set is pasted straight into the SQL IN clause; the set is also
     * handed to the error report.
     */
    private Conjunto orgaos;
    /**
     * Reference month: it is bound into the MES filter and compared with each row's MES to choose
     * the value slot for the amount.
     */
    private int mes;
    private Log reporter;
    private boolean flag;
    /**
     * Error context built in the constructor; it is the first argument of the supplier and
     * commitment-type log lines, which ties those rejects to this report.
     */
    private ContextoErro consultaEmpenho;
    /**
     * Quoted account codes for the error report; they mirror the unquoted contas set in
     * loadEmpenhos, so the two lists must be kept in step.
     */
    private Conjunto contasPlano;
    /**
     * When true the query takes every month up to mes (MES <= ?); when false it takes only month
     * mes (MES = ?).
     */
    private boolean ateMes;
    /**
     * Passed to DespesaValidador together with exercicio when each expense code is checked.
     */
    private String versao;

    /**
     * acesso is used only to build the error context; the quoted account list built here feeds
     * that context and not the query.
     */
    public ContaCorrenteEmpenho(Connection con, int exercicio, Conjunto orgaos, int mes, Log reporter,
            boolean flag, Acesso acesso, boolean ateMes, String versao) {

        connection = con;
        this.exercicio = exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.reporter = reporter;
        this.flag = flag;
        contasPlano = new Conjunto();
        this.ateMes = ateMes;
        this.versao = versao;

        // Years up to 2012 use one account code and later years use fifteen; loadEmpenhos repeats
        // the same split.
        if (exercicio <= 2012) {
            // Codes are stored wrapped in single quotes so the list reads as SQL literals.
            contasPlano.addElemento("'192410101'");
        } else {
            contasPlano.addElemento("'522910100'");
            contasPlano.addElemento("'531100000'");
            contasPlano.addElemento("'531200000'");
            contasPlano.addElemento("'531700000'");
            contasPlano.addElemento("'532100000'");
            contasPlano.addElemento("'532200000'");
            contasPlano.addElemento("'532700000'");
            contasPlano.addElemento("'891210100'");
            contasPlano.addElemento("'891210200'");
            contasPlano.addElemento("'891210300'");
            contasPlano.addElemento("'891220100'");
            contasPlano.addElemento("'891220200'");
            contasPlano.addElemento("'891220300'");
            contasPlano.addElemento("'891220400'");
            contasPlano.addElemento("'891220500'");
        }

        // The error context receives AccountingDialogs.exercicio, not this object's exercicio,
        // together with mes, the organs and the quoted accounts.
        consultaEmpenho = new RelatorioItensErrados(acesso,
                "Emissão empenho", mes, orgaos, AccountingDialogs.exercicio, contasPlano);

    }

    /**
     * Appends to the caller's list without clearing it, so two calls with the same list add the
     * entries twice. Merging happens only within one call, because each call builds its own map.
     */
    public void loadEmpenhos(List<ItemContaCorrente> empenhosContaCorrente) throws SQLException {

        // Unquoted codes used to match the raw ID_PLANO_DEBITO and ID_PLANO_CREDITO values read
        // from each row.
        Set contas = new HashSet();
        if (exercicio <= 2012) {
            contas.add("192410101");
        } else {
            contas.add("522910100");
            contas.add("531100000");
            contas.add("531200000");
            contas.add("531700000");
            contas.add("532100000");
            contas.add("532200000");
            contas.add("532700000");
            contas.add("891210100");
            contas.add("891210200");
            contas.add("891210300");
            contas.add("891220100");
            contas.add("891220200");
            contas.add("891220300");
            contas.add("891220400");
            contas.add("891220500");
        }

        // Turns the set into an SQL list: the first code opens with "('" and later codes add ",
        // '". For example, the single code up to 2012 gives ('192410101'). Set order varies, which
        // does not matter for IN.
        Iterator it = contas.iterator();
        StringBuffer buffer = new StringBuffer();
        while (it.hasNext()) {
            String aux = (String) it.next();

            if (buffer.length() == 0) {
                buffer.append("('").append(aux).append("'");
            } else {
                buffer.append(", '").append(aux).append("'");
            }
        }

        buffer.append(")");

        // Maps each getChave key to the first EmissaoEmpenho_ stored for it; later entries with
        // that key only add their movement.
        Map empenhos = new HashMap();

        // The organ list and account list are concatenated into the text, so only year and month
        // are bound parameters; ateMes picks the month operator.
        String sql = "select\n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "ID_TRIBUNAL,\n"
                + "ID_RECURSO,\n"
                + "ID_APLICACAO,\n"
                + "SUBFUNCAO,\n"
                + "FUNCAO,\n"
                + "UE,\n"
                + "UO,\n"
                + "ID_DESPESA,\n"
                + "ID_REGSUBFUNC,\n"
                + "ID_REGFUNCAO,\n"
                + "ID_REGDESPESA,"
                + "ID_PROGRAMA,\n"
                + "ID_PROJETO,\n"
                + "TIPO,\n"
                + "ID_FORNECEDOR,\n"
                + "ID_TIPO,\n"
                + "ID_LICITACAO,\n"
                + "ID_MODALIDADE,\n"
                + "DATA,\n"
                + "ID_REGEMPENHO,\n"
                + "ID_EXERCICIO,\n"
                + "ID_EXERCICIO_EMPENHO,\n"
                + "TIPO_EMPENHO,\n"
                + "CPF_CNPJ,\n"
                + "ID_ORGAO,\n"
                + "MES,\n"
                + "VALOR,\n"
                + "ID_EMPENHO\n"
                + "from SYRIRIA_EMISSAO_EMPENHO\n"
                + "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (ID_PLANO_DEBITO in " + buffer + " or ID_PLANO_CREDITO in " + buffer + ") and MES " + (ateMes ? "<=" : "=") + " ?";

        // Prints the full query text to standard output on every call.
        System.out.println(sql);

        PreparedStatement comando = connection.prepareStatement(sql);
        // Parameter 1 is the static AccountingDialogs.exercicio, a separate variable from the
        // exercicio field used for the account list and expense validation.
        comando.setInt(1, AccountingDialogs.exercicio);
        comando.setInt(2, mes);

        ResultSet rs = comando.executeQuery();
        // A row can feed both branches below, once for a listed debit account and once for a
        // listed credit account. Any continue in the debit branch moves to the next row, so that
        // row's credit side is then never built.
        while (rs.next()) {

            // DEBITO
            String codigoContaDebito = rs.getString("ID_PLANO_DEBITO");
            String codigoContaCredito = rs.getString("ID_PLANO_CREDITO");

            if (contas.contains(codigoContaDebito)) {

                // Debit side: a fresh entry takes the row's fields, and any failed check logs the
                // problem and drops the whole row.
                EmissaoEmpenho_ emissaoEmpenho = new EmissaoEmpenho_();
                String codigoDespesa = rs.getString("ID_DESPESA");
                // An invalid expense code is logged as critical with at most its first 8
                // characters, so a 10-character code shows only 8, and the row is skipped.
                boolean valido = DespesaValidador.isValida(codigoDespesa, exercicio, versao);

                if (!valido) {
                    String aux = codigoDespesa != null && codigoDespesa.length() > 8 ? codigoDespesa.substring(0, 8) : codigoDespesa;
                    reporter.adicionarLog("Emissão empenho - Conta: " + codigoContaDebito, "A despesa " + aux + " não é válida para conta corrente. Os lançamentos vinculados foram ignorados.", Gravidade.Critico);
                    continue;
                }

                emissaoEmpenho.setDespesa(codigoDespesa);
                emissaoEmpenho.setContaContabil(codigoContaDebito);
                emissaoEmpenho.getEntidade().setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
                emissaoEmpenho.getEntidade().setUnidadeExecutora(rs.getInt("UE"));
                emissaoEmpenho.getEntidade().setUnidadeOrcamentaria(rs.getInt("UO"));

                // If the part of ID_APLICACAO after the first three characters is shorter than 7,
                // that part is parsed as an integer, passed to Util.Texto.strZero with 4, and
                // prefixed again with the first three characters. Otherwise the value is kept as
                // it is. A null value, one shorter than 3 characters, or a non-numeric short tail
                // throws and ends the whole load.
                String idAplicacao = "";
                if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                    idAplicacao = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                } else {
                    idAplicacao = rs.getString("ID_APLICACAO");
                }

                emissaoEmpenho.setCodigoAplicacao(idAplicacao);

                emissaoEmpenho.setFonteRecurso(rs.getString("ID_RECURSO"));
                emissaoEmpenho.setFuncao(rs.getString("FUNCAO"));
                emissaoEmpenho.setSubfuncao(rs.getString("SUBFUNCAO"));

                emissaoEmpenho.setProjeto(rs.getString("ID_PROJETO"));
                emissaoEmpenho.setPrograma(rs.getString("ID_PROGRAMA"));

                emissaoEmpenho.getEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
                emissaoEmpenho.getEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                // TIPO "A" gives indicator "1" and any other non-null value gives "0"; a null TIPO
                // throws.
                emissaoEmpenho.setIndicadorTipo(rs.getString("TIPO").equals("A") ? "1" : "0");

                String cpfCNPJ;
                int idTipo;

                // The modality decides how bidding data is recorded. Codes 1-4, 7 and 8 need a
                // valid bidding number, codes 5, 6 and 9 are stored as no-bidding codes, and any
                // other code rejects the row.
                int idModalidade = rs.getInt("ID_MODALIDADE");

                boolean isInvalido = false;
                switch (idModalidade) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 7:
                    case 8:

                        DespesaComLicitacao_ despesaComLicitacao = new DespesaComLicitacao_();

                        despesaComLicitacao.setModalidade(String.valueOf(idModalidade));

                        // setNumeroLicitacao throws ProcessNumber.ValidationException for a number
                        // it rejects; the log line then shows the commitment number with its
                        // ID_EXERCICIO_EMPENHO year.
                        try {
                            despesaComLicitacao.setNumeroLicitacao(rs.getString("ID_LICITACAO") );
                        } catch (ProcessNumber.ValidationException e) {
                            int idEmpenho = rs.getInt("ID_EMPENHO");

                            int anoEmpenho = rs.getInt("ID_EXERCICIO_EMPENHO");

                            String descricao = "Empenho: " + idEmpenho + "/" + anoEmpenho;
                            reporter.adicionarLinhaLog("Emissão empenho - Conta: " + codigoContaDebito, "Número da licitação inválido.", descricao, Gravidade.Critico);
                            isInvalido = true;
                        }

                        // This continue sits inside the switch but applies to the row loop, so the
                        // whole row is dropped.
                        if (isInvalido) {
                            continue;
                        }
                        
                        emissaoEmpenho.setDespesaComLicitacao(despesaComLicitacao);
                        break;

                    case 5:
                    case 6:
                    case 9:
                        emissaoEmpenho.setDespesaSemLicitacao(String.valueOf(idModalidade));
                        break;

                    // An unknown modality, including the 0 that getInt returns for SQL NULL, is
                    // logged and the row is dropped.
                    default:


                        int idEmpenho = rs.getInt("ID_EMPENHO");
                        

                        reporter.adicionarLinhaLog("Emissão empenho", "Conta: " + codigoContaDebito + ". " + "Código da modalidade desconhecido: " + idModalidade, "Empenho: " + idEmpenho, Gravidade.Critico);
                        continue;
                }


                cpfCNPJ = rs.getString("CPF_CNPJ");
                idTipo = rs.getInt("ID_TIPO");

                // ID_TIPO picks the identification class: 1 is CNPJ_, 2 is CPF_, 3 is
                // IdentificacaoEspecial_, and any other code gives the generic class with that
                // code. Only the three invalid-identification exceptions are caught, and each one
                // marks the supplier invalid.
                boolean isInvalidoCpfCnpj = false;
                try {
                    switch (idTipo) {
                        case 1:
                            emissaoEmpenho.getCredor().setIdentificacao(new CNPJ_(cpfCNPJ));
                            break;
                        case 2:
                            emissaoEmpenho.getCredor().setIdentificacao(new CPF_(cpfCNPJ));
                            break;
                        case 3:
                            emissaoEmpenho.getCredor().setIdentificacao(new IdentificacaoEspecial_(cpfCNPJ));
                            break;
                        default:
                            emissaoEmpenho.getCredor().setIdentificacao(new IdentificacaoInscricaoGenerica_(idTipo, cpfCNPJ));
                    }
                } catch (CPF_.CPFInvalidoException ex) {
                    isInvalidoCpfCnpj = true;
                } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                    isInvalidoCpfCnpj = true;
                } catch (CNPJ_.CNPJInvalidoException ex) {
                    isInvalidoCpfCnpj = true;
                }

                int idFornecedor = rs.getInt("ID_FORNECEDOR");

                // Supplier rejects are logged against the consultaEmpenho context with the
                // ID_FORNECEDOR code, then the row is dropped.
                if (isInvalidoCpfCnpj) {
                    reporter.adicionarLinhaLog(consultaEmpenho, "Conta: " + codigoContaDebito + ". " + "Há um problema com a identificação do fornecedor. As contas correntes referentes a esse ele foram ignoradas.", "Fornecedor cód.: " + idFornecedor, Gravidade.Critico);
                    continue;
                }

                String tipo = Funcao.getTipoEmpenhoSyriria(rs.getString("TIPO_EMPENHO"));

                // A TIPO_EMPENHO with no SYRIRIA mapping, null or empty, drops the row.
                if (tipo == null || tipo.equals("")) {
                    int idEmpenho = rs.getInt("ID_EMPENHO");
                    reporter.adicionarLinhaLog(consultaEmpenho, "Conta: " + codigoContaDebito + ". " + "O empenho " + idEmpenho + " está sem tipo. " + "A conta corrente foi ignorada!", "Empenho: " + idEmpenho, Gravidade.Critico);
                    continue;
                }
                emissaoEmpenho.setTipoEmpenho(tipo);

                // Copies the SQL date into a java.util.Date through its millisecond time; a null
                // DATA throws.
                emissaoEmpenho.setDataEmissao(new Date(rs.getDate("DATA").getTime()));

                // A row from a month before mes puts its amount in valorAnoAtual, and a row from
                // month mes itself puts it in valorAnoAnterior. For example, with mes 5 and
                // ateMes, MES 3 with VALOR 100 gives the arguments (0, 100, 0, 0), and MES 5 gives
                // (0, 0, 0, 100). Without ateMes every row has MES equal to mes, so only
                // valorAnoAnterior is filled.
                double valorAnoAnterior = 0;
                double valorAnoAtual = 0;
                double aux = rs.getDouble("VALOR");
                if (rs.getInt("MES") < mes) {
                    valorAnoAtual = aux;
                } else {
                    valorAnoAnterior = aux;
                }

                // Debit amounts go in the second and fourth value arguments, and the flag is true
                // when NATUREZA_DEBITO is "C". The entry is kept only when atribuirValores returns
                // true.
                boolean isNovoLancamento = MovimentoContabil_.atribuirValores(emissaoEmpenho.getMovimento(), 0, valorAnoAtual, 0, valorAnoAnterior,
                        rs.getString("NATUREZA_DEBITO").equals("C") ? true : false);

                // The first entry for a key is stored whole; later entries with the same key add
                // only their movement, so their other fields are discarded.
                if (isNovoLancamento) {
                    ItemContaCorrente monitoramento = (ItemContaCorrente) empenhos.get(emissaoEmpenho.getChave());

                    if (monitoramento == null) {
                        empenhos.put(emissaoEmpenho.getChave(), emissaoEmpenho);
                    } else {
                        MovimentoContabil_.acumular(monitoramento.getMovimento(), emissaoEmpenho.getMovimento());
                    }
                }
            }

            // ---------------------- CREDITOS ---------------------
            if (contas.contains(codigoContaCredito)) {
                // Credit side: it mirrors the debit branch using ID_PLANO_CREDITO and
                // NATUREZA_CREDITO, and it runs only if the debit branch did not skip the row.
                EmissaoEmpenho_ emissaoEmpenho = new EmissaoEmpenho_();

                String codigoDespesa = rs.getString("ID_DESPESA");

                boolean valido = DespesaValidador.isValida(codigoDespesa, exercicio, versao);
                if (!valido) {
                    // Only a non-null code longer than 8 characters is cut to 8 for the message.
                    if (codigoDespesa != null && codigoDespesa.length() > 8) {
                        codigoDespesa = codigoDespesa.substring(0, 8);
                    }
                    reporter.adicionarLog("Emissão empenho - Conta: " + codigoContaCredito, "A despesa " + codigoDespesa + " não é válida para conta corrente. Os lançamentos vinculados foram ignorados.", Gravidade.Critico);
                    continue;
                }

                emissaoEmpenho.setDespesa(codigoDespesa);
                emissaoEmpenho.setContaContabil(codigoContaCredito);
                emissaoEmpenho.getEntidade().setCodigoTribunal(rs.getInt("ID_TRIBUNAL"));
                emissaoEmpenho.getEntidade().setUnidadeExecutora(rs.getInt("UE"));
                emissaoEmpenho.getEntidade().setUnidadeOrcamentaria(rs.getInt("UO"));

                String idAplicacao = "";
                if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                    idAplicacao = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                } else {
                    idAplicacao = rs.getString("ID_APLICACAO");
                }

                emissaoEmpenho.setCodigoAplicacao(idAplicacao);

                emissaoEmpenho.setFonteRecurso(rs.getString("ID_RECURSO"));
                emissaoEmpenho.setFuncao(rs.getString("FUNCAO"));
                emissaoEmpenho.setSubfuncao(rs.getString("SUBFUNCAO"));

                emissaoEmpenho.setProjeto(rs.getString("ID_PROJETO"));
                emissaoEmpenho.setPrograma(rs.getString("ID_PROGRAMA"));

                emissaoEmpenho.getEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
                emissaoEmpenho.getEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                emissaoEmpenho.setIndicadorTipo(rs.getString("TIPO").equals("A") ? "1" : "0");

                String cpfCNPJ;
                int idTipo;

                int idModalidade = rs.getInt("ID_MODALIDADE");

                boolean isInvalido = false;
                switch (idModalidade) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 7:
                    case 8:

                        DespesaComLicitacao_ despesaComLicitacao = new DespesaComLicitacao_();

                        despesaComLicitacao.setModalidade(String.valueOf(idModalidade));

                        try {
                            despesaComLicitacao.setNumeroLicitacao(rs.getString("ID_LICITACAO"));
                        } catch (ProcessNumber.ValidationException e) {
                            int idEmpenho = rs.getInt("ID_EMPENHO");

                            // The message in this branch takes its year from ID_EXERCICIO.
                            int anoEmpenho = rs.getInt("ID_EXERCICIO");

                            String descricao = "Empenho: " + idEmpenho + "/" + anoEmpenho;
                            reporter.adicionarLinhaLog("Emissão empenho - Conta: " + codigoContaCredito, "Número da licitação inválido.", descricao, Gravidade.Critico);
                            isInvalido = true;
                        }

                        if (isInvalido) {
                            continue;
                        }

                        emissaoEmpenho.setDespesaComLicitacao(despesaComLicitacao);
                        break;

                    case 5:
                    case 6:
                    case 9:
                        emissaoEmpenho.setDespesaSemLicitacao(String.valueOf(idModalidade));
                        break;

                    default:


                        int idEmpenho = rs.getInt("ID_EMPENHO");

                        reporter.adicionarLinhaLog("Emissão empenho", "Conta: " + codigoContaCredito + ". " + "Código da modalidade desconhecido: " + idModalidade, "Empenho: " + idEmpenho, Gravidade.Critico);
                        continue;
                }

                cpfCNPJ = rs.getString("CPF_CNPJ");
                idTipo = rs.getInt("ID_TIPO");

                boolean isInvalidoCpfCnpj = false;
                try {
                    switch (idTipo) {
                        case 1:
                            emissaoEmpenho.getCredor().setIdentificacao(new CNPJ_(cpfCNPJ));
                            break;
                        case 2:
                            emissaoEmpenho.getCredor().setIdentificacao(new CPF_(cpfCNPJ));
                            break;
                        case 3:
                            emissaoEmpenho.getCredor().setIdentificacao(new IdentificacaoEspecial_(cpfCNPJ));
                            break;
                        default:
                            emissaoEmpenho.getCredor().setIdentificacao(new IdentificacaoInscricaoGenerica_(idTipo, cpfCNPJ));
                    }
                } catch (CPF_.CPFInvalidoException ex) {
                    isInvalidoCpfCnpj = true;
                } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                    isInvalidoCpfCnpj = true;

                } catch (CNPJ_.CNPJInvalidoException ex) {
                    isInvalidoCpfCnpj = true;
                }



                int idFornecedor = rs.getInt("ID_FORNECEDOR");

                if (isInvalidoCpfCnpj) {
                    reporter.adicionarLinhaLog(consultaEmpenho, "Conta: " + codigoContaCredito + ". " + "Há um problema com a identificação do fornecedor. As contas correntes referentes a esse ele foram ignoradas.", "Fornecedor cód.: " + idFornecedor, Gravidade.Critico);
                    continue;
                }


                String tipo = Funcao.getTipoEmpenhoSyriria(rs.getString("TIPO_EMPENHO"));

                if (tipo == null || tipo.equals("")) {

                    int idEmpenho = rs.getInt("ID_EMPENHO");
                    reporter.adicionarLinhaLog(consultaEmpenho, "Conta: " + codigoContaCredito + ". " + "O empenho " + idEmpenho + " está sem tipo. " + "A conta corrente foi ignorada!", "Empenho: " + idEmpenho, Gravidade.Critico);
                    continue;
                }
                emissaoEmpenho.setTipoEmpenho(tipo);

                emissaoEmpenho.setDataEmissao(new Date(rs.getDate("DATA").getTime()));

                double valorAnoAnterior = 0;
                double valorAnoAtual = 0;
                double aux = rs.getDouble("VALOR");
                if (rs.getInt("MES") < mes) {
                    valorAnoAtual = aux;
                } else {
                    valorAnoAnterior = aux;
                }

                // Credit amounts go in the first and third value arguments, mirroring the debit
                // call, and the flag is true when NATUREZA_CREDITO is "C".
                boolean isNovoLancamento = MovimentoContabil_.atribuirValores(emissaoEmpenho.getMovimento(), valorAnoAtual, 0, valorAnoAnterior, 0,
                        rs.getString("NATUREZA_CREDITO").equals("C") ? true : false);

                if (isNovoLancamento) {

                    // Uses the same map as the debit branch, so a credit entry merges with a debit
                    // entry whose getChave is equal.
                    ItemContaCorrente monitoramento = (ItemContaCorrente) empenhos.get(emissaoEmpenho.getChave());

                    if (monitoramento == null) {
                        empenhos.put(emissaoEmpenho.getChave(), emissaoEmpenho);
                    } else {
                        MovimentoContabil_.acumular(monitoramento.getMovimento(), emissaoEmpenho.getMovimento());
                    }
                }
            }
        }

        // Only the merged map values reach the caller, one per distinct key, in HashMap order.
        empenhosContaCorrente.addAll(empenhos.values());

        // Closing the statement also closes its result set.
        rs.getStatement().close();
    }
}
