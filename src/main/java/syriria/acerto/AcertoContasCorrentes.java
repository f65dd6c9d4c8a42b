/*
 * Reconciles the current-account items sent earlier with the items computed now, and returns a
 * corrected list of removals, alterations, inclusions and, optionally, empenho annulments.
 * calcularAcerto pairs items by their month tag and runs each through removerConta, incluirConta
 * or ajustarSaldoInicial. It also totals every kept item's movement per accounting code in
 * movimentosAcerto. sincronizarSaldos then compares those totals with the ledger movements, and
 * propagarSaldo pushes each difference up the parent chain found in CONTABIL_PLANO_CONTA. The
 * constructor fixes the rule sets for one exercicio and month, and ignorarId must be called before
 * calcularAcerto to take effect.
 */
package syriria.acerto;

import syriria.Log;
import syriria.cadastroscontabeis.ContaCadastro;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ConfiguradorXStream;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.AnulacaoEmpenho_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;
import componente.Util;

import contabil.Gravidade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class AcertoContasCorrentes {
    /**
     * Account codes checked only in the inclusion pass: a new ContaCadastro whose getCodigoConta
     * is in this set is never added.
     */
    private Set<String> contasFixas = codigosFixos();
    /**
     * Rule sets from AcertoRegras. The blocked sets decide, by final nature, which unmatched or
     * new items are kept or skipped; they apply only while mes <= 12. The closing sets move an
     * item's code into contasParaRemover: contasEncerramento11 when mes <= 11,
     * contasEncerramento13 and the closing-14 check when the matching flag is set, and
     * contasExercicioAnterior in every month except 1.
     */
    private Set<String> contasBloqueadasDebito, contasBloqueadasCredito = AcertoRegras.getContasBloqueadasCredito(), contasEncerramento11 = AcertoRegras.getContasEncerramento11(), contasEncerramento13, contasExercicioAnterior;
    private Acesso acesso;
    private List<ContaCorrente> contasEnviadas, contasAtuais;
    /**
     * saldosContabeis holds the ledger movement per code; sincronizarSaldos reads it and
     * propagarSaldo adds missing entries. movimentosAcerto holds the totals of the corrected
     * items, filled only by acumularMovimento.
     */
    private Map<CodigoContabil_, MovimentoMensal_> saldosContabeis, movimentosAcerto;
    private int contasAjustadas;
    /**
     * Reset at the start of calcularAcerto and printed at its end; contasAjustadas counts the
     * codes whose totals disagreed with the ledger.
     */
    private int incluidos=0, removidos=0, alterados=0;
    private List<MovimentoMensal_> movimentosMensais;
    private String tipoEnvio;
    /**
     * Set in the constructor from substrings of tipoEnvio, so both can be true for the same run.
     */
    private boolean encerramento14, encerramento13;
    /**
     * Items with these ids are copied to the output exactly as sent and never added as new; the
     * set is emptied when exercicio < 2011.
     */
    private Set<Integer> idsIgnorados = new HashSet<Integer>();
    /**
     * contasComMovimento collects the codes of items still carrying movement after filtering,
     * which protects their ledger entries from removal. contasParaRemover collects the codes of
     * closed plans. Both are cleared at the end of calcularAcerto.
     */
    private Set<CodigoContabil_> contasComMovimento = new HashSet<CodigoContabil_>(), contasParaRemover = new HashSet<CodigoContabil_>();
    private Log logger;
    private int mes;
    /**
     * Plan ids handled like idsIgnorados: kept as sent, never included.
     */
    private Set<String> planosIgnorados = new HashSet<String>();
    private int exercicio;
    /**
     * Sent emissions of debit-blocked plans that disappeared but still end in debit; when
     * gerarAnulacoes is true, each one yields an AnulacaoEmpenho_ later in calcularAcerto.
     */
    private ArrayList<EmissaoEmpenho_> emissoesParaAnular = new ArrayList<EmissaoEmpenho_>();
    private boolean gerarAnulacoes;

    private Set<String> codigosFixos() {
        HashSet<String> set = new HashSet<String>();
        set.add("11120431");
        return set;
    }

    /**
     * Has no effect on runs with exercicio < 2011, because calcularAcerto clears the set first.
     */
    public void ignorarId(int id) {
        idsIgnorados.add(id);
    }

    /**
     * Confrontar arquivo atual com enviado anteriormente, para criar/excluir/alterar
     * registros de contas correntes.
     */
    public AcertoContasCorrentes(Acesso acesso, List<ContaCorrente> contasEnviadas, List<ContaCorrente> contasAtuais, Map<CodigoContabil_, MovimentoMensal_> saldosContabeis, List<MovimentoMensal_> movimentosMensais, String tipoEnvio, Log logger, int mes, int exercicio, boolean gerarAnulacoes) {
        this.contasEnviadas = contasEnviadas;
        this.contasAtuais = contasAtuais;
        this.acesso = acesso;
        this.saldosContabeis = saldosContabeis;
        movimentosAcerto = new HashMap<CodigoContabil_, MovimentoMensal_>();
        this.movimentosMensais = movimentosMensais;
        this.tipoEnvio = tipoEnvio;
        this.logger = logger;
        this.mes = mes;
        this.exercicio = exercicio;
        this.gerarAnulacoes = gerarAnulacoes;
        // indexOf is used instead of equals, so tipoEnvio may carry other text around the marker.
        encerramento14 = tipoEnvio.indexOf("ENCERRAMENTO-14") != -1;
        encerramento13 = tipoEnvio.indexOf("ENCERRAMENTO-13") != -1;
        // These sets depend on exercicio, so an instance is bound to the year it was built with.
        contasExercicioAnterior = AcertoRegras.getContasExercicioAnterior(exercicio);
        contasBloqueadasDebito = AcertoRegras.getContasBloqueadasDebito(); // De jan a dez ela esta bloqueada
        contasEncerramento13 = AcertoRegras.getContasEncerramento13(exercicio);
    }

    /**
     * Adds the item's movement twice. The first time is under its own code: the first item seen
     * stores the object returned by getMovimentoMensal, and later items are merged with
     * MovimentoContabil_.acumular. The second time is under the same code with entity 0. That
     * consolidated entry starts with zero opening and final balances and afterwards only sums
     * credit and debit, so it carries flows only.
     */
    private void acumularMovimento(ContaCorrente cc) {
        CodigoContabil_ cod = cc.getCodigoContabil();
        MovimentoMensal_ mov = movimentosAcerto.get(cod);
        if (mov == null) {
            mov = cc.getMovimentoMensal();
            movimentosAcerto.put(mov.getCodigoContabil(), mov);
        } else {
            MovimentoContabil_.acumular(mov.getMovimento(), cc.getMovimento());
        }
        // cod is the object returned by getCodigoContabil, so this changes that object's entity;
        // the next lookup then addresses the entity-0 key.
        cod.setEntidade(0);
        mov = movimentosAcerto.get(cod);
        if (mov == null) {
            mov = cc.getMovimentoMensal();
            mov.getMovimento().setSaldoInicial(0d);
            mov.getMovimento().setSaldoFinal(0d);
            mov.getCodigoContabil().setEntidade(0);
            movimentosAcerto.put(mov.getCodigoContabil(), mov);
        } else {
            mov.getMovimento().setCredito(mov.getMovimento().getCredito() + cc.getMovimento().getCredito());
            mov.getMovimento().setDebito(mov.getMovimento().getDebito() + cc.getMovimento().getDebito());
        }
    }

    /**
     * Builds the corrected list in phases. First it handles sent items (keep, remove, or alter),
     * then new items, then annulments. Next it drops zeroed items and applies the closing-14
     * rules. Finally it synchronizes the ledger, prunes closed zero accounts, and sorts by
     * getOrdem.
     */
    public ArrayList<ContaCorrente> calcularAcerto() {
        // Antes de 2011 os ids ignorados não são considerados
        if (exercicio < 2011)
            idsIgnorados.clear();

        // Keyed by getTag(mes). If two items share a tag, the later one in list order replaces the
        // earlier, which then takes no part in the reconciliation.
        Map<String, ContaCorrente> mapEnviadaViaTag = new HashMap<String, ContaCorrente>(contasEnviadas.size(), 1f);
        Map<String, ContaCorrente> mapCorrenteViaTag = new HashMap<String, ContaCorrente>(contasAtuais.size(), 1f);
        for (ContaCorrente cc : contasEnviadas) {
            mapEnviadaViaTag.put(cc.getTag(mes), cc);
        }
        for (ContaCorrente ccNova : contasAtuais) {
            mapCorrenteViaTag.put(ccNova.getTag(mes), ccNova);
        }
        ArrayList<ContaCorrente> correcao = new ArrayList<ContaCorrente>(contasAtuais.size());
        // Counters are reset so the printed summary describes only this call.
        removidos = 0; alterados = 0; incluidos = 0; contasAjustadas = 0;
        Set<String> paraEnviarTCE = ConfiguradorXStream.getContasEnvioTCE(exercicio);
        // Contas correntes anteriores
        for (ContaCorrente enviado : mapEnviadaViaTag.values()) {
            // Contas ignoradas são mantidas como foram enviadas
            if (idsIgnorados.contains(enviado.getId()) || planosIgnorados.contains(enviado.getIdPlano())) {
                // Ignored items are not accumulated, so they do not affect sincronizarSaldos.
                correcao.add(enviado);
                continue;
            }
            // Example: with mes = 11 and the plan in contasEncerramento11, the item stays in the
            // output unchanged and its code is queued for removal from the ledger, but it is not
            // accumulated. With mes = 1 the previous-exercise rule is skipped.
            if ((mes <= 11 && contasEncerramento11.contains(enviado.getIdPlano()))
                    || (encerramento13 && contasEncerramento13.contains(enviado.getIdPlano()))
                    || (encerramento14 && AcertoRegras.isContaEncerramento14(enviado.getIdPlano()))
                    || (mes != 1 && contasExercicioAnterior.contains(enviado.getIdPlano())) // Remoção de contas dos exercícios anteriores em todos os meses (exceto janeiro)
                    ) { // Contas para desativar no encerramento
                contasParaRemover.add(enviado.getCodigoContabil());
                correcao.add(enviado);
                continue;
            }
            // In a consolidated send, plans outside the TCE set are dropped entirely, neither kept
            // nor accumulated.
            if (tipoEnvio.indexOf("CONSOLIDADO") != -1 && !paraEnviarTCE.contains(enviado.getIdPlano())) // No consolidado, descartar conta que não é enviada ao TCE
                continue;
            ContaCorrente atual;
            // A sent item has no current counterpart. Blocked plans are kept unchanged instead of
            // reversed when their final nature matches the block: debit-blocked ending in D, or
            // credit-blocked ending in C. They are also not accumulated.
            if (!mapCorrenteViaTag.containsKey(enviado.getTag(mes))) { // Nelas vamos zerar o saldo ao invés de remover
                if (mes <= 12 && contasBloqueadasDebito.contains(enviado.getIdPlano())) {
                    if (enviado.getMovimento().getNaturezaFinal().equals("D")) { // Se for item a debito, manter item
                        if (gerarAnulacoes && enviado instanceof EmissaoEmpenho_)
                            emissoesParaAnular.add((EmissaoEmpenho_) enviado);
                        correcao.add(enviado);
                        continue;
                    }
                } else if (mes <= 12 && contasBloqueadasCredito.contains(enviado.getIdPlano())) {
                    if (enviado.getMovimento().getNaturezaFinal().equals("C")) { // Se for item a credito, manter item
                        correcao.add(enviado);
                        continue;
                    }
                }
                // Reverses the item's movement in place, then keeps it only if any of its four
                // values is non-zero.
                removerConta(enviado);
                // Somente enviar se o movimento não estiver zerado
                if (enviado.getMovimento().getSaldoInicial() != 0d || enviado.getMovimento().getCredito() != 0d || enviado.getMovimento().getDebito() != 0d || enviado.getMovimento().getSaldoFinal() != 0d) {
                    correcao.add(enviado);
                    removidos++;
                    acumularMovimento(enviado);
                }
            } else { // Conta encontrado
                // A matched pair whose six movement fields are all equal is kept as sent.
                // Otherwise ajustarSaldoInicial rewrites the current movement, and the sent item
                // takes it over. If the adjustment is refused, the sent item stays unchanged but
                // is still accumulated.
                atual = mapCorrenteViaTag.get(enviado.getTag(mes));
                if (!mesmoSaldoItem(enviado, atual)) {
                    if (!ajustarSaldoInicial(enviado, atual, mapEnviadaViaTag)) {
                        correcao.add(enviado);
                        acumularMovimento(enviado);
                        continue;
                    }
                    alterados++;
                    enviado.setMovimento(atual.getMovimento());
                }
                correcao.add(enviado);
                acumularMovimento(enviado);
            }
        }
        // Inclusões
        for (ContaCorrente correnteAtual : mapCorrenteViaTag.values()) {
            if (idsIgnorados.contains(correnteAtual.getId()) || planosIgnorados.contains(correnteAtual.getIdPlano()))
                continue;
            if ((mes <= 11 && contasEncerramento11.contains(correnteAtual.getIdPlano()))
                    || (encerramento13 && contasEncerramento13.contains(correnteAtual.getIdPlano()))
                    || (encerramento14 && AcertoRegras.isContaEncerramento14(correnteAtual.getIdPlano()))
                    || (mes != 1 && contasExercicioAnterior.contains(correnteAtual.getIdPlano())) // Remoção de contas dos exercícios anteriores em todos os meses (exceto janeiro)
                    ) { // Contas para desativar no encerramento
                contasParaRemover.add(correnteAtual.getCodigoContabil());
                continue;
            }
            if (tipoEnvio.indexOf("CONSOLIDADO") != -1 && !paraEnviarTCE.contains(correnteAtual.getIdPlano())) // No consolidado, descartar conta que não é enviada ao TCE
                continue;
            ContaCorrente enviada = mapEnviadaViaTag.get(correnteAtual.getTag(mes));
            if (enviada == null) {
                if (correnteAtual instanceof ContaCadastro && contasFixas.contains(((ContaCadastro) correnteAtual).getCodigoConta()))
                    continue;
                // Contas bloqueadas só são incluídas conforme a natureza do saldo final
                boolean naoVeiculaNaISI =
                        (gerarAnulacoes && (correnteAtual.getIdPlano().startsWith("192410101") || correnteAtual.getIdPlano().startsWith("192410109"))) ?
                        (mes <= 12 && contasBloqueadasDebito.contains(correnteAtual.getIdPlano()) ? correnteAtual.getMovimento().getNaturezaFinal().equals("C") :
                            mes <= 12 && contasBloqueadasCredito.contains(correnteAtual.getIdPlano()) && correnteAtual.getMovimento().getNaturezaFinal().equals("D"))
                        :
                        (mes <= 12 && contasBloqueadasDebito.contains(correnteAtual.getIdPlano()) ||
                            mes <= 12 && contasBloqueadasCredito.contains(correnteAtual.getIdPlano()));

                if (naoVeiculaNaISI)
                    continue;
                // Turns the opening balance into a flow before the item is counted and
                // accumulated.
                incluirConta(correnteAtual);
                correcao.add(correnteAtual);
                incluidos++;
                acumularMovimento(correnteAtual);
            }
        }
        // Indexes the annulments already in the output by identification key plus empenho key, the
        // same key built from each emission's credor and empenho below.
        HashMap<String, AnulacaoEmpenho_> anulacoes = new HashMap<String, AnulacaoEmpenho_>();
        for (ContaCorrente conta : correcao)
            if (conta instanceof AnulacaoEmpenho_)
                anulacoes.put(((AnulacaoEmpenho_) conta).getIdentificacao().getChaveIdentificacao() + ((AnulacaoEmpenho_) conta).getEmpenho().getChaveEmpenho(), (AnulacaoEmpenho_) conta);

        // Agora as Anulações Empenho (caso a anulação já tenha sido enviada com o mesmo valor, ignorar)
        if (gerarAnulacoes) {
            AnulacaoEmpenho_ novaAnulacao;
            EmissaoEmpenho_ copiaEmissao;
            // Each queued emission yields an annulment on 192410109 that copies the empenho
            // number, year and date and the credor identification. Its credit equals the
            // emission's final balance minus any annulment already present. Example: emission
            // final 1000 and previous annulment final 400 give a credit of 600, which is merged
            // into the previous annulment instead of added as a new item. Equal balances skip the
            // emission.
            for (EmissaoEmpenho_ e : emissoesParaAnular) {
                novaAnulacao = new AnulacaoEmpenho_();
                copiaEmissao = (EmissaoEmpenho_) e.copiar();
                novaAnulacao.setContaContabil("192410109");
                novaAnulacao.setDataGeracao(new Date());
                novaAnulacao.getEmpenho().setNumero(copiaEmissao.getEmpenho().getNumero());
                novaAnulacao.getEmpenho().setAno(copiaEmissao.getEmpenho().getAno());
                novaAnulacao.getEmpenho().setDataEmpenho(copiaEmissao.getEmpenho().getDataEmpenho());
                novaAnulacao.getIdentificacao().setIdentificacao(copiaEmissao.getCredor().getIdentificacao());
                double valorAnul = e.getMovimento().getSaldoFinal();
                AnulacaoEmpenho_ anulAnt = anulacoes.get(e.getCredor().getChaveIdentificacao() + e.getEmpenho().getChaveEmpenho());
                if (anulAnt != null) {
                    if (anulAnt.getMovimento().getSaldoFinal() == e.getMovimento().getSaldoFinal()) {
                        continue; // Já está enviado
                    }
                    valorAnul -= anulAnt.getMovimento().getSaldoFinal(); // Considerando movimento anterior (não duplicar)
                }

                novaAnulacao.getMovimento().setCredito(valorAnul);
                novaAnulacao.getMovimento().setSaldoFinal(valorAnul);
                novaAnulacao.getMovimento().setNaturezaInicial("C");
                novaAnulacao.getMovimento().setNaturezaFinal("C");
                // Accumulated before the merge, so movimentosAcerto counts the new amount exactly
                // once.
                acumularMovimento(novaAnulacao);
                if (anulAnt != null) {
                    MovimentoContabil_.acumular(anulAnt.getMovimento(), novaAnulacao.getMovimento());
                } else {
                    correcao.add(novaAnulacao);
                }
            }
        }
        // Remover contas correntes com movimento contábil zerado
        int removerQtd = 0;
        for (int i = 0; i < correcao.size(); i++) {
            ContaCorrente cc = correcao.get(i);
            MovimentoMensal_ m = cc.getMovimentoMensal();
            // An item is dropped when its opening balance, final balance and debit are all zero.
            if (m.getMovimento().getSaldoInicial() == 0d && m.getMovimento().getSaldoFinal() == 0d && m.getMovimento().getDebito() == 0d && m.getMovimento().getSaldoInicial() == 0d) {
                correcao.set(i, null);
                removerQtd++;
            } else {
                // Marks codes still carrying movement, so their ledger entries survive the removal
                // pass further down.
                contasComMovimento.add(cc.getCodigoContabil());
            }
        }
        // Closing 14 resets closing plans to their opening position. The final balance and nature
        // become the opening ones, and credit and debit become zero, both on the item and on its
        // accumulated entry. Example: opening 500 C with credit 200 ends as final 500 C with no
        // flows. Items with zero opening are dropped, together with their accumulated entry.
        if (encerramento14) {
            for (int i = 0; i < correcao.size(); i++) {
                ContaCorrente cc = correcao.get(i);
                if (cc == null)
                    continue;
                if (AcertoRegras.isContaEncerramento14(cc.getIdPlano())) {
                    cc.getMovimento().setSaldoFinal(cc.getMovimento().getSaldoInicial());
                    cc.getMovimento().setNaturezaFinal(cc.getMovimento().getNaturezaInicial());
                    cc.getMovimento().setCredito(0d);
                    cc.getMovimento().setDebito(0d);
                    MovimentoMensal_ mov = movimentosAcerto.get(cc.getCodigoContabil());
                    if (mov != null) {
                        mov.getMovimento().setSaldoFinal(cc.getMovimento().getSaldoInicial());
                        mov.getMovimento().setNaturezaFinal(cc.getMovimento().getNaturezaInicial());
                        mov.getMovimento().setCredito(0d);
                        mov.getMovimento().setDebito(0d);
                    }
                    if (cc.getMovimento().getSaldoInicial() == 0d) {
                        correcao.set(i, null);
                        movimentosAcerto.remove(cc.getCodigoContabil());
                        removerQtd++; // Eliminar tb
                    }
                }
            }
        }
        // Compacts into correcao itself, so the list returned is the same object that was filled
        // above.
        List<ContaCorrente> finalList = new ArrayList<ContaCorrente>(correcao.size() - removerQtd);
        for (ContaCorrente c : correcao)
            if (c != null)
                finalList.add(c);
        correcao.clear();
        correcao.addAll(finalList);
        System.gc();

        // Must run after every accumulation and closing-14 change, since it reads movimentosAcerto
        // as it stands now.
        sincronizarSaldos(movimentosMensais);
        // Lists the ledger movements of closing-13 accounts that still have a final balance after
        // synchronization; the trailing newline is removed before the message is shown.
        if (encerramento13) {
            StringBuilder sb = new StringBuilder("As seguintes contas deveriam ter sido encerradas no mês 13:\n\n");
            boolean msg = false;
            for (MovimentoMensal_ m : movimentosMensais) {
                if (ConfiguradorXStream.isContaEncerramento13(m.getCodigoContabil().getConta())
                     && m.getMovimento().getSaldoFinal() != 0d) {
                    msg = true;
                    sb.append(" * ").append(m.getCodigoContabil().getConta())
                            .append(" - saldo final: ").append(Util.parseSqlToBrFloat(m.getMovimento().getSaldoFinal()))
                            .append(" - Entidade: ").append(m.getCodigoContabil().getEntidade()).append("\n");
                }
            }
            if (msg) {
                sb.delete(sb.length() - 1, sb.length());
                Util.mensagemErro(sb.toString());
            }
        }
        // Built after sincronizarSaldos, so it also contains the entries propagarSaldo added to
        // movimentosMensais.
        Map<CodigoContabil_, MovimentoMensal_> m = new HashMap<CodigoContabil_, MovimentoMensal_>();
        for (MovimentoMensal_ mm : movimentosMensais)
            m.put(mm.getCodigoContabil(), mm);
        // For each closed code whose ledger entry is all zero and which no kept item still uses,
        // the entry is removed. The walk then climbs through the parents, with the same entity,
        // while each parent's entry is also all zero. It stops at a parent that has movement, has
        // no entry, or does not exist.
        for (CodigoContabil_ cod : contasParaRemover) {
            MovimentoMensal_ mov = m.get(cod);
            if (mov != null && mov.getMovimento().getSaldoInicial() == 0d && mov.getMovimento().getSaldoFinal() == 0d && mov.getMovimento().getCredito() == 0d && mov.getMovimento().getDebito() == 0d) {
                if (contasComMovimento.contains(cod)) // Manter conta porque já existe um movimento
                    continue;
                CodigoContabil_ originalCod = cod;
                // Remover a conta zerada e subir pelas contas pai enquanto também estiverem zeradas
                while (mov != null && mov.getMovimento().getSaldoInicial() == 0d && mov.getMovimento().getSaldoFinal() == 0d && mov.getMovimento().getCredito() == 0d && mov.getMovimento().getDebito() == 0d) {
                    movimentosMensais.remove(mov);
                    CodigoContabil_ codCirc = new CodigoContabil_();
                    codCirc.setEntidade(mov.getCodigoContabil().getEntidade());
                    codCirc.setCodigo(buscarCodigoPaiNoBanco(acesso, mov.getCodigoContabil().getConta(), exercicio));
                    if (codCirc.getConta() == null) // Sem conta pai
                        break;
                    mov = m.get(codCirc);
                }
            }
        }
        // Cleared so a later call does not inherit this run's codes.
        contasComMovimento.clear();
        contasParaRemover.clear();
        System.out.println("\nAcerto Corrente");
        System.out.println("Removidos: " + removidos);
        System.out.println("Alterados: " + alterados);
        System.out.println("Inseridos: " + incluidos);
        System.out.println("Contábeis: " + contasAjustadas);
        System.out.println("Total de itens: " + correcao.size());
        // Sorts ascending by getOrdem; Collections.sort is stable, so items with equal order keep
        // the order built above.
        Collections.sort(correcao, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                ContaCorrente primeira = (ContaCorrente) o1;
                ContaCorrente segunda = (ContaCorrente) o2;
                return primeira.getOrdem() - segunda.getOrdem();
            }
        });
        return correcao;
    }

    /**
     * Comparar os movimentos acumulados no acerto com os saldos contábeis.
     * Divergências são propagadas para as contas pai.
     * @param todos
     */
    private void sincronizarSaldos(List<MovimentoMensal_> todos) {
        // Entity-0 totals with no ledger entry are skipped. Any other missing entry is compared
        // against an empty movement with blank natures, so it always counts as different. The
        // difference passed on is accumulated minus ledger: for example, accumulated credit 300
        // against ledger credit 250 sends +50 of credit to the entry and each parent.
        for (MovimentoMensal_ acumulado : movimentosAcerto.values()) {
            MovimentoMensal_ saldoContabil = saldosContabeis.get(acumulado.getCodigoContabil());
            if (saldoContabil == null && acumulado.getCodigoContabil().getEntidade() == 0)
                continue;
            if (saldoContabil == null) {
                saldoContabil = new MovimentoMensal_();
                saldoContabil.getMovimento().setNaturezaFinal("");
                saldoContabil.getMovimento().setNaturezaInicial("");
            }
            if (!mesmoSaldo(acumulado.getMovimento(), saldoContabil.getMovimento())) {
                contasAjustadas++;
                propagarSaldo((saldoContabil.getMovimento().getCredito() - acumulado.getMovimento().getCredito()) * -1, (saldoContabil.getMovimento().getDebito() - acumulado.getMovimento().getDebito()) * -1, acumulado.getCodigoContabil(), todos, null);
            }
        }
    }

    /**
     * Instance shortcut that supplies this object's Acesso.
     */
    private String buscarCodigoPai(String cod, int exercicio) {
        return buscarCodigoPaiNoBanco(acesso, cod, exercicio);
    }

    /**
     * @return Retorna null se não tiver pai
     */
    public static String buscarCodigoPaiNoBanco(Acesso acesso, String cod, int exercicio) {
        // Joins the account's plan row to its parent row through ID_PARENTE and reads the parent's
        // ID_PLANO and ID_REGPLANO. It returns null when the account is not found, when the parent
        // is missing, or when the parent code is "0".
        String sql = "select P2.ID_PLANO, P2.ID_REGPLANO from CONTABIL_PLANO_CONTA P1\n"
                + "left join CONTABIL_PLANO_CONTA P2 on P2.ID_REGPLANO = P1.ID_PARENTE\n"
                + "where p1.ID_EXERCICIO = " + exercicio + " and P1.ID_PLANO = " + Util.quotarStr(cod);
        Vector v = acesso.getVector(sql);
        if (v.isEmpty())
            return null;
        String pai = (String) ((Object[]) v.get(0))[0];
        if (pai == null)
            return null;
        // A parent row can repeat the child's code. In that case the walk climbs by ID_REGPLANO
        // until the code changes, so the caller always gets a different account.
        while (pai != null && pai.equals(cod)) { // Enquanto o pai tiver o mesmo código, subir pelo registro do parente
            int parente = Util.extrairInteiro(((Object[]) v.get(0))[1]);
            sql = "select P2.ID_PLANO, P2.ID_REGPLANO from CONTABIL_PLANO_CONTA P1\n"
                + "left join CONTABIL_PLANO_CONTA P2 on P2.ID_REGPLANO = P1.ID_PARENTE\n"
                + "where p1.ID_EXERCICIO = " + exercicio + " and P1.ID_REGPLANO = " + parente;
            v = acesso.getVector(sql);
            pai = (String) ((Object[]) v.get(0))[0];
        }
        if (pai == null || pai.equals("0"))
            return null;
        return pai;
    }

    /**
     * Método recursivo para propagar valores de crédito e débito para as contas pai, ajustando tb
     * o saldo final (devedoras negativando o saldo final, credoras positivando)
     */
    private void propagarSaldo(double creditoAcertado, double debitoAcertado, CodigoContabil_ cod, List<MovimentoMensal_> todos, String natureza) {
        // Recursion ends when the code has no account, which happens once buscarCodigoPai finds no
        // parent.
        if (cod.getConta() != null) {
            MovimentoMensal_ s = cod.getConta() != null ? saldosContabeis.get(cod) : null;
            String naturezaPropagada = null;
            if (s == null) {
                System.out.println("Movimento contábil não encontrado e criado: " + cod.getConta());

                s = new MovimentoMensal_();
                CodigoContabil_ c = new CodigoContabil_();
                c.setCodigo(cod.getConta());
                c.setEntidade(cod.getEntidade());
                s.setCodigoContabil(c);
                if (natureza == null) {
                    // Buscar a natureza no banco
                    String sql = "select first 1 NATUREZA from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + exercicio + " and ID_PLANO = " + Util.quotarStr(cod.getConta()) + " and NATUREZA is not null and NATUREZA <> ''";
                    naturezaPropagada = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);
                    if (naturezaPropagada == null)
                        throw new IllegalArgumentException(
                                "A conta '" + s.getCodigoContabil().getConta()+ "' está sem natureza ou não cadastrada!");
                } else {
                    naturezaPropagada = natureza;
                }
                s.getMovimento().setNaturezaFinal(naturezaPropagada);
                s.getMovimento().setNaturezaInicial(naturezaPropagada);
                s.getMovimento().setSaldoFinal(0d);
                s.getMovimento().setSaldoInicial(0d);
                s.getMovimento().setCredito(0d);
                s.getMovimento().setDebito(0d);
                saldosContabeis.put(cod, s);
                todos.add(s);
            }
            // Atualizar saldo do próprio elemento
            double debitoTotal = debitoAcertado + s.getMovimento().getDebito();
            double creditoTotal = creditoAcertado + s.getMovimento().getCredito();
            s.getMovimento().setDebito(debitoTotal);
            s.getMovimento().setCredito(creditoTotal);
            double saldo = (s.getMovimento().getSaldoInicial() * (s.getMovimento().getNaturezaInicial().equals("C") ? 1 : -1)) + creditoTotal - debitoTotal;
            if (saldo != s.getMovimento().getSaldoFinal()) { // Ajustar saldo final
                String nat;
                if (saldo < 0) {
                    nat = "D";
                    saldo *= -1;
                } else {
                    nat = "C";
                }
                s.getMovimento().setSaldoFinal(saldo);
                s.getMovimento().setNaturezaFinal(nat);
            }

            {
                // The code is taken from s.copiar() and then overwritten with the parent code.
                // naturezaPropagada is null when the entry already existed, so a missing parent
                // then looks up its own nature.
                cod = s.copiar().getCodigoContabil();
                // Subir para a conta pai
                cod.setCodigo(buscarCodigoPai(cod.getConta(), exercicio));
                propagarSaldo(creditoAcertado, debitoAcertado, cod, todos, naturezaPropagada);
            }
        }
    }

    /**
     * Reajustar saldos iniciais deixando a conta corrente compatível com a atual
     * (para crédito e débito).
     * @param enviada
     * @param atual
     */
    private boolean ajustarSaldoInicial(ContaCorrente enviada, ContaCorrente atual, Map<String, ContaCorrente> mapEnviada) {
        // Logs a warning when either opening balance is non-zero or the final balances differ,
        // except in month 1.
        if (logger != null) {
            if ((atual.getMovimento().getSaldoInicial() != 0d || enviada.getMovimento().getSaldoInicial() != 0d || atual.getMovimento().getSaldoFinal() != enviada.getMovimento().getSaldoFinal()) && mes > 1) { // Janeiro não vai mostrar isso
                logger.adicionarLinhaLog("Contas correntes", "Saldo inicial diferente do enviado anteriormente (acerto: alteração)", enviada.getIdPlano() + " - CC: " + enviada.getContaCorrente(), Gravidade.Atencao);
            }
        }
        // Despite the names, movEnviado is the current item's movement and movAtual the sent
        // item's. The sent opening balance and nature are copied onto the current movement.
        double creditoEnviado = atual.getMovimento().getCredito();
        double debitoEnviado = atual.getMovimento().getDebito() * -1;
        MovimentoContabil_ movEnviado = atual.getMovimento();
        MovimentoContabil_ movAtual = enviada.getMovimento();

        movEnviado.setNaturezaInicial(movAtual.getNaturezaInicial());
        movEnviado.setSaldoInicial(movAtual.getSaldoInicial());
        // A sent item with zero opening balance whose tag is missing from the sent map is refused
        // before 2013; from 2013 on, the current flows are kept as they are.
        if (movAtual.getSaldoInicial() == 0d && !mapEnviada.containsKey(atual.getTag(mes))) {
            if (exercicio < 2013)
                return false;
            else {
                movEnviado.setDebito(movEnviado.getDebito());
                movEnviado.setCredito(movEnviado.getCredito());
            }
        } else {
            // haver is the current signed final balance minus the sent signed opening plus current
            // credit minus current debit. Example: sent opening 100 C, current credit 30, debit
            // 10, final 150 C gives 150 - 120 = 30. The credit becomes 60, so 100 + 60 - 10 again
            // equals 150.
            double novoSaldoEnviado = atual.getMovimento().getSaldoFinal() * (movEnviado.getNaturezaFinal().equals("C") ? 1 : -1);
            double saldoAtual = (enviada.getMovimento().getSaldoInicial() * (movAtual.getNaturezaInicial().equals("C") ? 1 : -1)) + creditoEnviado + debitoEnviado;
            double haver = novoSaldoEnviado - saldoAtual;

            // Contas bloqueadas não são movimentadas
            if (gerarAnulacoes && (atual.getIdPlano().startsWith("192410101") || atual.getIdPlano().startsWith("192410109"))) {
                if (mes <= 12 && contasBloqueadasDebito.contains(atual.getIdPlano())) {
                    if (haver > 0) {
                        return false;
                    }
                } else if (mes <= 12 && contasBloqueadasCredito.contains(atual.getIdPlano()) && haver < 0) {
                    return false;
                }
            } else if (mes <= 12 && contasBloqueadasDebito.contains(atual.getIdPlano()) || mes <= 12 && contasBloqueadasCredito.contains(atual.getIdPlano()))
                return false;
            double creditoAcertado = 0d, debitoAcertado = 0d;
            if (haver < 0) { // Para menos -> débito
                // Checked against the accounting code rather than the plan id; a debit adjustment
                // on a credit-blocked code is logged and refused.
                if (mes <= 12 && contasBloqueadasCredito.contains(enviada.getCodigoContabil().getConta())) {
                    if (logger != null) {
                        logger.adicionarLinhaLog("Contas contábeis", "Movimento de débito necessário para acertar conta. Não é possível durante jan. e dez.", enviada.getCodigoContabil().getConta() + " - CC: " + enviada.getContaCorrente(), Gravidade.Atencao);
                    }
                    return false;
                }
                movEnviado.setDebito(movEnviado.getDebito() + haver * -1);
            } else { // Para mais
                movEnviado.setCredito(movEnviado.getCredito() + haver);
            }
        }
        return true;
    }

    /**
     * Reverses a vanished item so its final balance is zero, moving the opening balance into the
     * opposite flow. Example: opening 80 C becomes debit 80, credit 0, final 0. A credit-natured
     * item of a credit-blocked code is logged and left unchanged.
     */
    private void removerConta(ContaCorrente enviada) {
        if (logger != null) {
            logger.adicionarLinhaLog("Contas correntes", "Conta enviada não existente atualmente (acerto: remoção)", enviada.getIdPlano() + " - CC: " + enviada.getContaCorrente(), Gravidade.Atencao);
        }
        MovimentoContabil_ mov = enviada.getMovimento();
        if (mov.getNaturezaInicial().equals("C")) {
            if (mes <= 12 && contasBloqueadasCredito.contains(enviada.getCodigoContabil().getConta())) {
                if (logger != null) {
                    logger.adicionarLinhaLog("Contas contábeis", "Movimento de débito necessário para acertar conta. Não é possível durante jan. e dez.", enviada.getCodigoContabil().getConta() + " - CC: " + enviada.getContaCorrente(), Gravidade.Atencao);
                }
                return;
            }
            mov.setDebito(mov.getSaldoInicial());
            mov.setCredito(0d); // Todas as outras setar zero por garantia
        } else {
            mov.setCredito(mov.getSaldoInicial());
            mov.setDebito(0d);
        }
        mov.setSaldoFinal(0d);
        // The final nature comes from the level-6 plan row; if none is found, the previous final
        // nature stays.
        String sql = "select NATUREZA from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + exercicio + " and ID_PLANO = " + Util.quotarStr(enviada.getIdPlano()) + " and NIVEL = 6";
        Vector v = acesso.getVector(sql);
        if (v.size() > 0) {
            String natureza = Util.extrairStr(((Object[]) v.get(0))[0]);
            mov.setNaturezaFinal(natureza);
        }
    }
    
    /**
     * Presents a new item's opening balance as movement. The signed opening is computed before the
     * initial nature is replaced by the level-6 plan nature. A negative value is added to debit
     * and a positive one to credit, then the opening is zeroed. Example: opening 40 D with debit 5
     * becomes debit 45, opening 0; the final balance is not touched.
     */
    private void incluirConta(ContaCorrente atual) {
        if (logger != null) {
            logger.adicionarLinhaLog("Contas correntes", "CConta não encontrada anteriormente (acerto: inclusão)", atual.getIdPlano() + " - CC: " + atual.getContaCorrente(), Gravidade.Atencao);
        }
        MovimentoContabil_ mov = atual.getMovimento();
        String sql = "select NATUREZA from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + exercicio + " and ID_PLANO = " + Util.quotarStr(atual.getIdPlano()) + " and NIVEL = 6";
        Vector v = acesso.getVector(sql);
        double saldo = mov.getSaldoInicial() * (mov.getNaturezaInicial().equals("C") ? 1 : -1);
        if (v.size() > 0) {
            String natureza = Util.extrairStr(((Object[]) v.get(0))[0]);
            mov.setNaturezaInicial(natureza);
        }
        if (saldo < 0) {
            mov.setDebito(mov.getDebito() + saldo * -1);
        } else {
            mov.setCredito(mov.getCredito() + saldo);
        }
        mov.setSaldoInicial(0d);
    }

    public static boolean mesmoSaldoItem(ContaCorrente conta1, ContaCorrente conta2) {
        MovimentoContabil_ mov2 = conta2.getMovimento();
        return mesmoSaldo(conta1.getMovimento(), mov2);
    }

    /**
     * Compares with exact double equality and calls equals on mov1's natures, so those must not be
     * null; any difference in the six fields makes callers adjust.
     */
    public static boolean mesmoSaldo(MovimentoContabil_ mov1, MovimentoContabil_ mov2) {
        return mov1.getSaldoInicial() == mov2.getSaldoInicial() &&
               mov1.getNaturezaInicial().equals(mov2.getNaturezaInicial()) &&
               mov1.getCredito() == mov2.getCredito() &&
               mov1.getDebito()  == mov2.getDebito() &&
               mov1.getSaldoFinal() == mov2.getSaldoFinal() &&
               mov1.getNaturezaFinal().equals(mov2.getNaturezaFinal());
    }
}
