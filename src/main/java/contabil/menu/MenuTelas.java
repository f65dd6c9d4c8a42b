/*
 * Builds six menus on the main window's menu bar and fills them with items that open accounting
 * screens. adicionarMenus creates a short-lived instance that holds the window, the connection
 * holder and the window's callback, and montar adds the menus and items in order. menu, item,
 * painel and janela share one small font and one way of wiring clicks. Each item holds a Supplier,
 * so its screen is constructed only when clicked, and a fresh instance is built on every click.
 * painel items swap a panel into the window body under the item's title; janela items show a
 * Window centred over the main window.
 */
package contabil.menu;

import componente.Acesso;
import componente.Callback;

import comum.modelo.FrmPrincipal;

import contabil.AccountingDialogs;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Supplier;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Menus da janela principal para as telas que nenhum menu ou painel abre: movimento, consultas,
 * outros relatórios, exportação, importação e ferramentas. Cada item leva o título da sua tela; os
 * painéis aparecem no corpo da janela e os diálogos sobre ela.
 */
public class MenuTelas {

    private final FrmPrincipal principal;
    private final Acesso acesso;
    private final Callback callback;

    private MenuTelas(FrmPrincipal principal, Acesso acesso) {
        this.principal = principal;
        this.acesso = acesso;
        // The callback is read from the window once, here. Every screen created later receives
        // this same reference.
        this.callback = principal.callback;
    }

    public static void adicionarMenus(FrmPrincipal principal, Acesso acesso) {
        // The instance is not returned. It stays reachable only through the listeners and lambdas
        // that use its fields.
        new MenuTelas(principal, acesso).montar();
    }

    /**
     * Menus join the bar in the order menu is called, so Movimento, Consultas, Outros relatórios,
     * Exportação, Importação and Ferramentas appear left to right after whatever the bar already
     * holds. Within a menu, items and separators appear in call order.
     */
    private void montar() {
        // The second argument becomes the JMenu's component name; the first is the visible text.
        JMenu movimento = menu("Movimento", "MOVIMENTO");
        // Each lambda runs on every click and reads its captured values at that moment. principal,
        // acesso and callback are the ones stored at construction.
        painel(movimento, "Anulação de Empenho/Sub-empenho Orçamentário", () -> new contabil.R.AnulacaoEmpenho(acesso, callback, principal));
        painel(movimento, "Empenhos Extra-Orçamentários", () -> new contabil.R.EmpenhoExtraListagem(acesso, callback, principal));
        painel(movimento, "Empenhos de Restos a Pagar", () -> new contabil.R.EmpenhoRestosPagarBusca(acesso, callback, principal));
        // Separators only group items visually; they have no effect on the screens.
        movimento.addSeparator();
        painel(movimento, "Liquidação", () -> new contabil.liquidacao.Liquidacao(acesso, callback));
        painel(movimento, "Liquidações de Restos a Pagar", () -> new contabil.liquidacao.LiquidacaoRestosPagar(acesso, callback, principal));
        // The Supplier types decide, at compile time, which helper a screen can use: janela needs
        // a Window and painel needs a JPanel.
        janela(movimento, "Liquidação Automática", () -> new contabil.liquidacao.AutoLiquidationDialog(acesso));
        movimento.addSeparator();
        painel(movimento, "Adiantamentos", () -> new contabil.adiantamento.AdiantamentoGrid(acesso, callback));
        painel(movimento, "Anulação de Pagamento Extra-Orçamentário", () -> new contabil.pagamento.AnulacaoPagamentoExtra(acesso, callback));
        // Argument order follows each constructor. Some screens take principal first and acesso
        // second; others take acesso followed by callback.
        painel(movimento, "Baixa de Ordem de Pagamento", () -> new contabil.pagamento.TelaBaixaOrdemPagamento(principal, acesso));
        painel(movimento, "Baixa de Transferência de Recursos", () -> new contabil.pagamento.BaixaTransferencia(principal, acesso));
        movimento.addSeparator();
        painel(movimento, "Movimento Bancário", () -> new contabil.MovimentoBancarioGrid(acesso, callback));
        painel(movimento, "Movimento Caixa", () -> new contabil.MovimentoCaixaBusca(acesso, callback));
        painel(movimento, "Transferência de Recursos", () -> new contabil.transferencia.TransferenciaRecursoBusca(acesso, callback));
        painel(movimento, "Autorização de Transferências", () -> new contabil.transferencia.TransferAuthorizationListPanel(acesso, callback));
        janela(movimento, "Emissão de Cheques", () -> new contabil.cheque.ChequePrintDialog(acesso, false));
        janela(movimento, "Transferência de Recursos por Faixa de Cheques", () -> new contabil.cheque.ChequeTransferDialog(acesso, ""));
        painel(movimento, "Compensação de Cheques", () -> new contabil.cheque.CompensacaoCheque(acesso, null));
        painel(movimento, "Conciliações Bancárias", () -> new syriria.contasanuais.conciliacoes.ContasGridPanel(acesso, callback));
        movimento.addSeparator();
        painel(movimento, "Faturamento de Obra", () -> new contabil.faturamento.FaturamentoBusca(acesso, callback));
        painel(movimento, "Recebimento de Fatura de Obra", () -> new contabil.faturamento.RecebimentoFaturaObra(acesso, callback));
        movimento.addSeparator();
        painel(movimento, "Decretos", () -> new contabil.DecretoBusca(acesso, callback));
        // This panel takes callback before acesso, the reverse of most Movimento panels.
        painel(movimento, "Cota Mensal", () -> new app.quota.MonthlyQuotaPanel(callback, acesso));
        // These four panels come from the relatorio.reo package but are shown as panels in the
        // body under Movimento, each built with principal and acesso.
        painel(movimento, "Demonstrativo RPPS", () -> new relatorio.reo.DemonstrativoRPPS(principal, acesso));
        painel(movimento, "Evolução da Receita", () -> new relatorio.reo.EvolucaoReceita(principal, acesso));
        painel(movimento, "Resultado Nominal", () -> new relatorio.reo.ResultadoNominal(principal, acesso));
        painel(movimento, "Resultado Primário", () -> new relatorio.reo.ResultadoPrimario(principal, acesso));

        // The query panels here receive callback before acesso.
        JMenu consultas = menu("Consultas", "CONSULTA");
        painel(consultas, "Consulta de Empenhos Orçamentários", () -> new contabil.R.ConsultaEmpenho(callback, acesso));
        painel(consultas, "Consulta de Empenhos Orçamentários Anulados", () -> new contabil.R.ConsultaEmpenhoAnulado(callback, acesso));
        painel(consultas, "Consulta de Empenhos Extra-Orçamentários", () -> new contabil.R.ConsultaEmpenhoExtra(callback, acesso));
        painel(consultas, "Consulta de Anulações de Liquidação", () -> new contabil.liquidacao.ConsultaAnulacaoLiquidacao(callback, acesso));
        painel(consultas, "Consulta de Anulações de Pagamentos Orçamentários", () -> new contabil.pagamento.ConsultaAnulacaoPagamento(callback, acesso));
        painel(consultas, "Consulta de Transferência de Recursos", () -> new contabil.transferencia.ConsultaTransferencia(callback, acesso));
        painel(consultas, "Consulta de Autorizações de Transferência", () -> new contabil.transferencia.TransferAuthorizationQueryPanel(callback, acesso));
        painel(consultas, "Dívida de Cliente", () -> new contabil.faturamento.FaturaDividaPanel(callback, acesso));
        // This panel gets only acesso and no callback.
        painel(consultas, "Gráfico Funcional", () -> new contabil.FuncionalChartPanel(acesso));

        JMenu relatorios = menu("Outros relatórios", "OUTROS_RELATORIOS");
        janela(relatorios, "Contas a Pagar", () -> new contabil.AccountsPayablePrintDialog(acesso));
        janela(relatorios, "Despesa Analítica", () -> new contabil.AnalyticExpenseDialog(acesso));
        janela(relatorios, "Despesa Mensal", () -> new contabil.ExpenseReportDialog(acesso));
        janela(relatorios, "Receita Mensal", () -> new contabil.ReceitaMensalDialog(acesso));
        janela(relatorios, "Razão da Despesa", () -> new contabil.ExpenseLedgerPrintDialog(acesso, 0));
        janela(relatorios, "Diário", () -> new contabil.ImprimirDialog(acesso));
        // The two Balancete por Sub-unidade items use the same dialog class and differ only in the
        // title and the code string they pass unchanged.
        janela(relatorios, "Balancete por Sub-unidade", () -> new contabil.BalanceteDialog(acesso, "BALANCETE POR SUB-UNIDADE", "BSU"));
        janela(relatorios, "Balancete por Sub-unidade Administrativa", () -> new contabil.BalanceteDialog(acesso, "BALANCETE POR SUB-UNIDADE ADMINISTRATIVA", "BSUA"));
        janela(relatorios, "Balancete Trimestral da Despesa", () -> new contabil.BalancetePrintDialog(acesso, "BALANCETE TRIMESTRAL DA DESPESA", "BAP"));
        // The submenu is built directly rather than through menu. It therefore gets the same font
        // by hand and is added inside Outros relatórios, right after Balancete Trimestral, instead
        // of on the bar.
        JMenu anexos = new JMenu("Balancete Orçamentário");
        anexos.setFont(new Font("SansSerif", Font.PLAIN, 11));
        relatorios.add(anexos);
        // janela accepts any JMenu, so items go into the submenu the same way. Each annex passes
        // its own title and code to one dialog class.
        janela(anexos, "Anexo I", () -> new contabil.BalanceteReportDialog(acesso, "ANEXO I", "ORI"));
        janela(anexos, "Anexo II", () -> new contabil.BalanceteReportDialog(acesso, "ANEXO II", "ORII"));
        janela(anexos, "Anexo VII", () -> new contabil.BalanceteReportDialog(acesso, "ANEXO VII", "ORVII"));
        janela(anexos, "Anexo VIII", () -> new contabil.BalanceteReportDialog(acesso, "ANEXO VIII", "ORVIII"));
        janela(anexos, "Anexo IX", () -> new contabil.BalanceteReportDialog(acesso, "ANEXO IX", "ORIX"));
        janela(anexos, "Anexo X", () -> new contabil.BalanceteReportDialog(acesso, "ANEXO X", "ORX"));
        janela(anexos, "Anexo XI", () -> new contabil.BalanceteReportDialog(acesso, "ANEXO XI", "ORXI"));
        // After the submenu, items are again appended to the parent menu, below it.
        janela(relatorios, "Comparativo Receita x Despesa", () -> new contabil.ComparativoDialog(acesso, "COMPARATIVO RECEITA X DESPESA", ""));
        janela(relatorios, "Comparativo Receita", () -> new contabil.ComparativoReceitaDialog(acesso, "COMPARATIVO RECEITA"));
        janela(relatorios, "Demonstrativo da Despesa por Função", () -> new contabil.DemonstrativoFuncaoDialog(acesso));
        // The same dialog class is used twice; apart from the title, only the trailing number
        // differs.
        janela(relatorios, "Despesas por Função - SISTN", () -> new contabil.impressao.PrintFunctionDialog(acesso, "DESPESAS POR FUNÇÃO - SISTN", 1));
        janela(relatorios, "Despesas por Função - Restos a Pagar SISTN", () -> new contabil.impressao.PrintFunctionDialog(acesso, "DESPESAS POR FUNÇÃO - RESTOS A PAGAR SISTN", 2));
        janela(relatorios, "Cronograma da Despesa", () -> new contabil.CronogramaDespesaDialog(acesso));
        // One dialog class serves both items; only the integer argument tells them apart.
        janela(relatorios, "Descendial Educação", () -> new contabil.DescendialDialog(acesso, 0));
        janela(relatorios, "Descendial Saúde", () -> new contabil.DescendialDialog(acesso, 1));
        // Both SIOPE items share the class and the true flag and differ in title and the final
        // number.
        janela(relatorios, "SIOPE por Função", () -> new contabil.siope.SiopePrintDialog(acesso, "SIOPE - DESPESA POR FUNÇÃO", true, 1));
        janela(relatorios, "SIOPE", () -> new contabil.siope.SiopePrintDialog(acesso, "SIOPE", true, 2));
        // The integer and the label passed together must agree for each item: 0 goes with RECEITA
        // and 1 with DESPESA.
        janela(relatorios, "Balancete da Receita por Fonte de Recurso", () -> new contabil.restituicao.BalanceteFonteRecurso(acesso, 0, "RECEITA"));
        janela(relatorios, "Balancete da Despesa por Fonte de Recurso", () -> new contabil.restituicao.BalanceteFonteRecurso(acesso, 1, "DESPESA"));
        janela(relatorios, "Fluxo de Caixa por Recurso", () -> new contabil.FluxoRecursoDialog(acesso));
        janela(relatorios, "Recursos Recebidos e Aplicados", () -> new contabil.ResourceReportDialog(acesso, principal));
        janela(relatorios, "Disponibilidade Financeira", () -> new relatorio.reo.DlgDisponibilidadeFinanceira(acesso));
        janela(relatorios, "Gestão Fiscal do Legislativo", () -> new relatorio.reo.DlgGestaoFiscalCM(acesso, "GESTÃO FISCAL DO LEGISLATIVO"));
        // A panel item in a menu of mostly dialogs: it replaces the window body instead of opening
        // a window.
        painel(relatorios, "Relatórios Contábeis", () -> new contabil.RelatorioContabil(principal, acesso));
        relatorios.addSeparator();
        janela(relatorios, "Relação de Empenhos", () -> new contabil.EmpenhoReportDialog(acesso));
        janela(relatorios, "Empenhos OCA", () -> new contabil.EmpenhoReportDialog2(acesso));
        janela(relatorios, "Segunda Via de Empenhos", () -> new contabil.SegundaViaDialog(acesso));
        janela(relatorios, "Estatística de Empenhos", () -> new contabil.R.EstatisticaEmpenhoDialog(acesso));
        janela(relatorios, "Fornecedor Empenhado", () -> new contabil.R.RelatorioFornecedorDialog(acesso));
        janela(relatorios, "Gasto por Fornecedor", () -> new contabil.DialogGastoFornecedor(acesso));
        janela(relatorios, "Controle de Sub-empenhos", () -> new contabil.ControleSubEmpenhoDialog(acesso));
        janela(relatorios, "Emissão de Sub-empenho Extra", () -> new contabil.R.ImprimirEmpenhoExtra(acesso, 1));
        janela(relatorios, "Anulação de Empenho Extra", () -> new contabil.R.PrintExtraEmpenhoDialog(acesso));
        janela(relatorios, "Empenhos para Incorporação", () -> new contabil.EmpenhosIncorporacaoDialog(acesso));
        janela(relatorios, "Empenhos Incorporados", () -> new contabil.ImpressaoEmpenhosDialog(acesso));
        janela(relatorios, "Empenhos Marcados como Adiantamento", () -> new contabil.ImpressaoAdiantamentoDialog(acesso));
        janela(relatorios, "Nota de Liquidação", () -> new contabil.liquidacao.NotaLiquidacaoPrintDialog(acesso, 1));
        janela(relatorios, "Contas Bancárias", () -> new contabil.ContasBancariasDialog(acesso));
        janela(relatorios, "Conta Corrente de Fornecedor", () -> new contabil.ContaCorrenteDialog(acesso));
        janela(relatorios, "Movimento Bancário", () -> new contabil.MovimentoBancarioDialog(acesso));
        janela(relatorios, "Transferências Bancárias", () -> new contabil.TransferenciaBancariaDialog(acesso));
        janela(relatorios, "Transferências Recebidas", () -> new contabil.ImpressaoTransferenciasDialog(acesso));
        janela(relatorios, "Cheques em Trânsito", () -> new contabil.ImprimirChequesTransitoDialog(acesso));
        janela(relatorios, "Ordem Cronológica de Pagamentos", () -> new contabil.ImprimirCronologico(acesso));
        janela(relatorios, "Cálculo do PASEP", () -> new contabil.pasep.ImpressaoPasepDialog(acesso));
        relatorios.addSeparator();
        janela(relatorios, "Fichas por Unidade", () -> new contabil.DialogImprimirFichas(acesso));
        janela(relatorios, "Fichas em Aberto", () -> new contabil.PrintFichasDialog(acesso));
        janela(relatorios, "Saldo das Fichas", () -> new contabil.ImprimirSaldoFichasDialog(acesso));
        janela(relatorios, "Eventos Contábeis", () -> new contabil.EventosContabeisDialog(acesso));
        janela(relatorios, "Variações Patrimoniais", () -> new contabil.PrintVariacaoDialog(acesso));
        janela(relatorios, "Totalizador por Unidade Executora", () -> new contabil.TotalizadorReportDialog(acesso));
        janela(relatorios, "Precatórios", () -> new contabil.PrecatorioDialog(principal, acesso, "PRECATÓRIOS"));
        janela(relatorios, "Convênios", () -> new contabil.ImprimirConvenioDialog(acesso));
        janela(relatorios, "Capa de Processo de Convênio", () -> new contabil.ConvenioPrintDialog(acesso));
        relatorios.addSeparator();
        janela(relatorios, "Adiantamentos - Listagem Geral", () -> new relatorio.adiantamento.DlgAdiantaGeral(acesso));
        janela(relatorios, "Adiantamentos por Unidade", () -> new relatorio.adiantamento.DlgAdiantaUnidade(acesso));
        janela(relatorios, "Adiantamentos por Motivo", () -> new relatorio.adiantamento.DlgAdiantaMotivo(acesso));
        janela(relatorios, "Adiantamentos a Vencer", () -> new relatorio.adiantamento.DlgAdiantaVencer(acesso));
        janela(relatorios, "Adiantamentos Vencidos", () -> new relatorio.adiantamento.DlgAdiantaVencido(acesso));
        janela(relatorios, "Adiantamentos - Cobrança", () -> new relatorio.adiantamento.DlgAdiantaCobranca(acesso));
        janela(relatorios, "Adiantamentos - Devolução", () -> new relatorio.adiantamento.DlgAdiantaDevolucao(acesso));
        // The same dialog class for both items, told apart by the number and the title passed with
        // it.
        janela(relatorios, "Adiantamentos Baixados", () -> new relatorio.adiantamento.DlgAdiantaPagto(acesso, 1, "ADIANTAMENTOS BAIXADOS"));
        janela(relatorios, "Adiantamentos Aplicados e Devolvidos", () -> new relatorio.adiantamento.DlgAdiantaPagto(acesso, 2, "ADIANTAMENTOS APLICADOS E DEVOLVIDOS"));
        // The third argument is a ready-quoted list of two codes, passed as one string.
        janela(relatorios, "Pagamentos Anulados de Adiantamentos", () -> new contabil.adiantamento.PagtoAnuladoDialog(acesso, "PAGAMENTOS ANULADOS DE ADIANTAMENTOS", "'EMO', 'SEO'", ""));
        janela(relatorios, "Emissão de Devolução de Adiantamento", () -> new contabil.EmissaoDevolucaoDialog(acesso, 0));
        janela(relatorios, "Etiquetas de Processo", () -> new contabil.adiantamento.ImprimirEtiquetasDialog(acesso));
        janela(relatorios, "Etiquetas de Adiantamentos", () -> new contabil.adiantamento.ImprimirEtiquetasDialog2(acesso));
        janela(relatorios, "Emissão de Boleto", () -> new contabil.faturamento.BoletoEmissionDialog(principal, acesso));
        janela(relatorios, "Faturas em Aberto", () -> new contabil.faturamento.ImprimirFaturasAbertas(principal, acesso));

        JMenu exportacao = menu("Exportação", "EXPORTACAO");
        // Two dialogs with the same simple name from different packages. The fully qualified names
        // keep them apart.
        janela(exportacao, "Exportar Galvito", () -> new app.exportacao.GalvitoExportDialog(acesso));
        janela(exportacao, "Exportar Galvito - Quadrimestre", () -> new app.galvito.GalvitoExportDialog(acesso));
        janela(exportacao, "Exportar Pagamento", () -> new contabil.ExportPaymentDialog(acesso));
        janela(exportacao, "Exportar Retenções", () -> {
            // This Supplier configures the dialog before returning it, so the SQL is already set
            // when janela centres and shows it. The query is assembled on each click, so the body
            // and exercise are those current when the menu is used. The body is quoted through
            // Util.quotarStr; the exercise is an int spliced in directly.
            contabil.RetentionExportDialog dialogo = new contabil.RetentionExportDialog(acesso, principal);
            // Os fornecedores com retenções em cada mês do exercício, como os relatórios de retenção os selecionam.
            dialogo.setSqlText("SELECT DISTINCT F.ID_FORNECEDOR, EXTRACT(MONTH FROM L.DATA) AS MES, F.CPF_CNPJ, F.NOME, COALESCE(F.PIS, '') AS PIS\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_RETENCAO R ON R.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_ORGAO = " + componente.Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " AND E.ID_EXERCICIO <= " + AccountingDialogs.exercicio
                    + " AND EXTRACT(YEAR FROM L.DATA) = " + AccountingDialogs.exercicio + "\n"
                    + "ORDER BY 3, 2");
            // Empenhos from this or earlier exercises are kept, but only liquidations dated in the
            // current exercise's year. The supplier is matched on both id and body. DISTINCT
            // leaves one row per supplier and month, ordered by CPF_CNPJ (column 3) and then by
            // month (column 2).
            return dialogo;
        });
        janela(exportacao, "Exportador de Contas Públicas", () -> new contabil.ExportadorContas(acesso));
        painel(exportacao, "Exportar Ordem Cronológica", () -> new contabil.OrdemCronologicaPanel(principal, acesso));
        janela(exportacao, "Transferência Bancária - FEBRABAN", () -> new contabil.transferencia.FebrabanExportDialog(principal, acesso));
        janela(exportacao, "Autorizações de Transferência - FEBRABAN", () -> new contabil.transferencia.TransferAuthorizationExportDialog(principal, acesso));
        janela(exportacao, "Transferências não Exportadas - FEBRABAN", () -> new contabil.transferencia.TransferExportDialog(principal, acesso));
        janela(exportacao, "Exportar Manad", () -> new export.manad.ManadExportDialog(acesso));
        janela(exportacao, "Transparência", () -> new relatorio.transparencia.DlgTransparencia(acesso));
        // AccountingDialogs.defaultPath is read when the item is clicked, not when the menu is
        // built.
        janela(exportacao, "Exportar Gestão Fiscal", () -> new tortevan.BalanceteExportDialog(acesso, "EXPORTAR GESTÃO FISCAL", AccountingDialogs.defaultPath));
        janela(exportacao, "Balancetes Exportados", () -> new syriria.ExportedBalancesFrame(principal, acesso));
        janela(exportacao, "Gerar Quadro Completo", () -> new syriria.ExportarQuadroCompleto(acesso));
        // This dialog receives an exporter built for TipoBalancete.isolado rather than acesso
        // itself.
        janela(exportacao, "Exportar Balancetes Mensais - Syriria", () -> new syriria.ExportarBalanceteDialog(new syriria.BalanceteExporter(acesso, syriria.TipoBalancete.isolado)));
        janela(exportacao, "Balancetes Exportados - RO", () -> new tortevan.BalancetesExportados(principal, acesso));

        JMenu importacao = menu("Importação", "IMPORTACAO");
        painel(importacao, "Importação de Arquivo de Receita", () -> new contabil.ImportadorReceita(principal, acesso));
        // The import dialogs here take acesso first and principal second.
        janela(importacao, "Importação de Razão de Abertura", () -> new contabil.abertura.DlgImportarRazaoAbertura(acesso, principal));
        janela(importacao, "Importação de Razão de Abertura - Syriria", () -> new contabil.abertura.ImportacaoAbertura(acesso, principal));
        janela(importacao, "Importação de Empenhos Extras do Exercício Anterior", () -> new contabil.abertura.ImportacaoEmpenhosExtras(acesso, principal));
        janela(importacao, "Importação de Saldos de Contas de Exercícios Anteriores", () -> new contabil.abertura.ImportacaoSaldoContas(acesso, principal));
        janela(importacao, "Atualizar Desdobramento do Sub-elemento", () -> new contabil.abertura.SubElementUpdateFrame(acesso));
        janela(importacao, "Importação de Extrato Bancário", () -> new contabil.cheque.BankStatementImportDialog(acesso));
        janela(importacao, "Baixa de OP - FEBRABAN", () -> new contabil.baixa.ordem.BaixaOpFebrabanDialog(principal, acesso));
        janela(importacao, "Baixa de Ordem de Pagamento - FEBRABAN", () -> new contabil.febrabanbaixa.FebrabanSettlementDialog(principal, acesso));
        // Three payroll import dialogs from three packages, two of them with the same simple name
        // ImportacaoFolhaDialog, so only the qualified names tell them apart.
        janela(importacao, "Importação da Folha de Pagamento", () -> new contabil.folha.ImportFolhaDialog(acesso));
        janela(importacao, "Importação da Folha de Pagamento - Modelo 2", () -> new contabil.importacao.ImportacaoFolhaDialog(acesso));
        janela(importacao, "Importação da Folha de Pagamento - Modelo 3", () -> new contabil.importacao.folha.ImportacaoFolhaDialog(acesso));

        JMenu ferramentas = menu("Ferramentas", "FERRAMENTAS");
        // These tool panels take principal before acesso.
        painel(ferramentas, "Transferência de Saldo Bancário", () -> new contabil.BankTransferPanel(principal, acesso));
        painel(ferramentas, "Valor Anterior das Fichas Extra", () -> new contabil.transferencia.TransferenciaExtraPanel(principal, acesso));
        painel(ferramentas, "Aberturas com Conta Corrente", () -> new contabil.abertura.AberturaContaPanel(principal, acesso));
        // The body and exercise are passed as values read at click time, so a later change of
        // exercise is picked up.
        janela(ferramentas, "Meses Encerrados", () -> new contabil.MonthClosingDialog(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio));
        janela(ferramentas, "Recontabilização", () -> new contabil.JanelaRecontabilizacao(acesso));
        janela(ferramentas, "Recalcular Caixa", () -> new contabil.RecalcularCaixaDialog(acesso));
        janela(ferramentas, "Renumerar Empenhos", () -> new contabil.RenumerarEmpenhosDialog(acesso));
        painel(ferramentas, "Inconsistências", () -> new contabil.InconsistencyPanel(acesso, callback));
        // Besides acesso, the panel receives the connection URL that acesso reports.
        painel(ferramentas, "Configuração de E-mail", () -> new contabil.EmailSettingsPanel(acesso, acesso.getUrl()));
        // Uses a no-arg constructor, the only screen in these menus built without acesso.
        janela(ferramentas, "Correções do Syriria", () -> new contabil.CorrecoesSyririaFrame());

        // Because they are added after Ferramentas is built, these four items land at the bottom
        // of their menus. Ficha de Variação follows Resultado Primário, the two Anexo II items
        // follow Faturas em Aberto, and Atalhos follows Correções do Syriria.
        painel(movimento, "Ficha de Variação", () -> new contabil.FichaVariacaoCadastro(acesso, null));
        // The exercise is read at click time and passed along with the fixed title and flags.
        janela(relatorios, "Anexo II - Receita", () -> new contabil.AnexoIIReceitaModel(acesso, "ANEXO II - RECEITA", AccountingDialogs.exercicio, "", "", true, ""));
        janela(relatorios, "Anexo II - Despesa", () -> new contabil.PrintAnexoIIDespesa(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, "", "", true, ""));
        painel(ferramentas, "Atalhos", () -> new contabil.AtalhosPanel(acesso));
    }

    /**
     * Adds the menu to principal's bar immediately, after any menus already there, and returns it
     * for the caller to fill.
     */
    private JMenu menu(String texto, String nome) {
        JMenu menu = new JMenu(texto);
        menu.setFont(new Font("SansSerif", Font.PLAIN, 11));
        menu.setName(nome);
        principal.getJMenuBar().add(menu);
        return menu;
    }

    /**
     * Common builder for every item: it sets the shared font, attaches the listener and appends to
     * the menu. painel and janela differ only in the listener they pass.
     */
    private void item(JMenu menu, String titulo, ActionListener acao) {
        JMenuItem item = new JMenuItem(titulo);
        item.setFont(new Font("SansSerif", Font.PLAIN, 11));
        item.addActionListener(acao);
        menu.add(item);
    }

    /**
     * Item que mostra a tela no corpo da janela principal, com o título do item.
     */
    private void painel(JMenu menu, final String titulo, final Supplier<? extends JPanel> tela) {
        // The title is both the menu text and the title given to exibirPanel, so renaming an item
        // also renames the screen it shows.
        item(menu, titulo, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // tela.get() builds a new panel on every click, so nothing is carried over from a
                // panel shown earlier.
                principal.exibirPanel(tela.get(), titulo);
            }
        });
    }

    /**
     * Item que abre o diálogo ou a janela da tela, centrada na janela principal.
     */
    private void janela(JMenu menu, String titulo, final Supplier<? extends Window> tela) {
        // Each click calls the Supplier, so a new window is built every time the item is chosen.
        item(menu, titulo, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Window janela = tela.get();
                // Positioning happens before setVisible, so the window first appears already
                // centred on the main window.
                janela.setLocationRelativeTo(principal);
                janela.setVisible(true);
            }
        });
    }
}
