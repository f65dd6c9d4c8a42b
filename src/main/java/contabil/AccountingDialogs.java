/*
 * Holds the accounting module's shared settings in public static fields, and offers static helpers
 * that open modal Swing dialogs around other screens of the module. Each show method builds a
 * JDialog, centres it on the screen and gives the embedded panel a Callback or label listener that
 * disposes the dialog. It then sets the panel as content pane and calls setVisible(true), which
 * blocks until that dispose runs. PeriodKey turns a month and a year into an integer key by
 * zero-padding and joining them, describeCode maps entry codes to fixed descriptions, and the
 * partner object is created lazily unless setPartner supplied one.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.Parceiro;
import componente.Propriedades;
import componente.Util;
import componente.Versao;

import contabil.liquidacao.LiquidacaoForm;
import contabil.pagamento.PagamentoExtraForm;
import contabil.pagamento.PagamentoForm;
import contabil.restituicao.LancamentoReceitaBusca;

import eddydata.registro.Registro;
import eddydata.sql.Conjunto;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Date;

import javax.swing.JDialog;

/**
 * Every member is static, so the fields act as one configuration shared by every caller in the
 * JVM, and a write by one caller is seen by all later dialogs and lookups.
 */
public class AccountingDialogs {

    /**
     * Chave do período no formato AAAAMM
     */
    public static class PeriodKey {

        /**
         * Both fields start at zero and are shared by everyone. getPeriodKey and
         * getPeriodKeyCompact read them, so with nothing assigned the key is "0000" + "00", which
         * parses to 0.
         */
        public static int year = 0;
        public static byte month = 0;

        /**
         * Pads the month to two digits and the year to at least four, joins year then month, and
         * parses the text. For year 7 and month 3 that gives "0007" + "03" = "000703", which
         * becomes 703, so leading zeros vanish in the int. A year above 9999 simply adds digits to
         * the key.
         */
        public static int getPeriodKey() {
            DecimalFormat f = new DecimalFormat();
            f.applyPattern("00");
            // The byte month widens to long for format, so months 1 to 12 come out as "01" to
            // "12".
            String mesTexto = f.format(PeriodKey.month);
            f.applyPattern("0000");
            String anoTexto = f.format(PeriodKey.year);
            return Integer.parseInt(anoTexto + mesTexto);
        }

        /**
         * Uses the same padding and join as getPeriodKey, but the month and year come from date
         * through Util, and the static year and month fields are neither read nor changed.
         */
        public static int getPeriodKeyOf(Date date) {
            DecimalFormat f = new DecimalFormat();
            f.applyPattern("00");
            String mesTexto = f.format(Util.getMes(date));
            f.applyPattern("0000");
            String anoTexto = f.format(Util.getAno(date));
            return Integer.parseInt(anoTexto + mesTexto);
        }

        /**
         * Computes exactly the same value as getPeriodKey from the same static fields; only the
         * local variable names differ.
         */
        public static int getPeriodKeyCompact() {
            DecimalFormat intFormat = new DecimalFormat();
            intFormat.applyPattern("00");
            String mes = intFormat.format(PeriodKey.month);
            intFormat.applyPattern("0000");
            String ano = intFormat.format(PeriodKey.year);

            return Integer.parseInt(ano + mes);
        }

        /**
         * The parameters come month first, but the key still puts the year first. For example, mes
         * 11 and ano 25 give "0025" + "11", which parses to 2511.
         */
        public static int buildPeriodKey(int mes, int ano) {
            DecimalFormat f = new DecimalFormat();
            f.applyPattern("00");
            // The char cast leaves any month from 0 to 65535 unchanged before it widens to long
            // for formatting, so normal months pad exactly as in the other methods.
            String mesTexto = f.format((char) mes);
            f.applyPattern("0000");
            String anoTexto = f.format(ano);
            return Integer.parseInt(anoTexto + mesTexto);
        }
    }

    /**
     * Session-wide organisation values that start empty or zero until some caller assigns them; no
     * method in this class reads them.
     */
    public static class ConfigData {

        public static String idOrgao = "";
        public static byte kind = 0;
        public static String code = "";
        public static String uf = "";
    }

    /**
     * The strings default to empty and idPerfil to -1, and they keep those values until a caller
     * assigns them.
     */
    public static class RefData {

        public static String name = "";
        public static String login = "";
        public static int idPerfil = -1;
    }

    /**
     * version and minimumVersion are two separate Versao objects built from the same numbers, so
     * replacing one field leaves the other as it was.
     */
    public static Versao version = new Versao(14, 1, 1);

    public static Versao minimumVersion = new Versao(14, 1, 1);

    /**
     * Stays null until a caller assigns it; nothing in this class initialises it.
     */
    public static Propriedades properties;
    public static final String MODULE_NAME = "CONTABIL";
    public static final String HELP_URL = "http://www2.ajuda.example/helpwiki/index.php/Contabilidade";
    public static Frame parentFrame;
    public static boolean flagK;
    public static boolean flagLibra;
    public static boolean flagL;
    public static double amountF;
    /**
     * showCashOpening reads this on every call, so changing it between calls changes the exercise
     * used by later cash-opening dialogs, including the one opened by showDefaultPeriod. It is 0
     * until set.
     */
    public static int exercicio;
    public static boolean permiteEdicao;
    public static String textX;
    public static boolean flagI;
    public static String textV;
    public static boolean flagZ;
    public static final String INI_FILE = "acesso.ini";
    public static boolean flagH;
    public static boolean flagJ;
    public static boolean flagR;
    public static boolean usaExercicioAnterior;
    /**
     * The escaped backslash makes the runtime value c:\ followed by nothing else.
     */
    public static String defaultPath = "c:\\";
    public static boolean flagO;
    public static boolean flagP;
    public static boolean flagY;
    public static boolean controlaLiquidacao;
    public static boolean flagB;
    public static boolean flagUnderscore;
    public static boolean flagLowerB;
    /**
     * Private and reached only through getPartner and setPartner, so that a default object can be
     * created on first use.
     */
    private static Parceiro partner;
    public static int flagCentavo;
    public static double amountMoeda;
    public static boolean flagI2;
    public static String idUnidade;
    public static boolean flagV;
    public static boolean flagQ;
    public static boolean flagS;
    public static boolean flagK2;
    public static boolean flagMM;
    public static boolean flagW;
    public static boolean flagU;
    public static boolean flagEE;
    public static boolean flagSS;
    public static boolean flagAA;
    public static boolean flagHH;
    public static boolean flagR2;
    public static boolean flagP2;
    public static boolean flagL2;
    public static boolean flagN;
    public static boolean flagO2;
    public static boolean flagJ2;
    public static boolean flagQ2;
    public static boolean flagG;
    public static boolean flagF;
    public static String emptyText = "";
    static Registro registro;
    public static boolean flagW2;
    public static boolean acessoLivre;
    public static boolean permiteSemSaldo;
    public static boolean usaGalvito;
    public static boolean convenioPorFornecedor;
    public static String nomeEntidade = "";
    public static boolean controlarLimiteSuplementacao;
    public static double limiteSuplementacao;
    public static boolean usaModelo2;
    public static boolean vincularFornecedor;
    public static boolean exibirCodigoReceita;
    public static boolean ignorarBalanceteSyriria;
    public static boolean bloquearAlteracao;
    public static boolean modoEdicaoAlternativo;
    public static boolean flagDespesaMensal;
    public static boolean validarPasep;
    /**
     * Condição SQL completa sobre as contas das variações (RptEmissaoResto)
     */
    public static String filtroConta = "1 = 1";
    public static String ordinanceId;
    public static String codigoPlano = "";
    public static String codigoGrupo = "";
    public static String cadastroCode = "";
    public static String configCredor = "";

    /**
     * Abre a janela para a abertura de caixa
     */
    public static void showCashOpening(Acesso conexao, String periodo) {
        // The exercise year is read from exercicio at call time, so that field has to hold the session
        // exercise before this runs.
        showCashOpeningForYear(conexao, periodo, exercicio);
    }

    /**
     * Abre a janela para a abertura de caixa
     */
    public static void showCashOpeningForYear(Acesso conexao, String periodo, int idExercicio) {
        // The dialog is modal and has no owner. The local is final so the anonymous Callback below
        // can capture it and dispose this exact dialog.
        final JDialog out = new JDialog();
        out.setModal(true);
        out.setTitle("Abertura de caixa");
        out.setSize(1024, 768);
        Dimension d = out.getToolkit().getScreenSize();
        // Centres the dialog: x = (screen width − 1024) / 2 and y = (screen height − 768) / 2. A
        // 1920×1080 screen gives (448, 156), and a screen smaller than the dialog gives negative
        // coordinates.
        out.setLocation((int) (d.getWidth() - out.getSize().getWidth()) / 2, (int) (d.getHeight() - out.getSize().getHeight()) / 2);

        Callback quit = new Callback() {

            public void acao() {
                out.dispose();
            }
        };

        // The first argument is null and quit is the close callback. setData runs only after
        // construction, so the panel gets periodo once it already knows the exercise id.
        CaixaPanel aberturaCaixa = new CaixaPanel(null, quit, conexao, idExercicio);
        aberturaCaixa.setData(periodo);
        out.setContentPane(aberturaCaixa);
        // Because the dialog is modal, this call does not return until quit disposes the dialog,
        // so the method ends only after the cash-opening screen closes.
        out.setVisible(true);
    }

    /**
     * Mostra uma liquidação
     */
    public static void showLiquidacao(Acesso conexao, int idEmpenho, String tipo) {
        JDialog out = new JDialog();
        out.setModal(true);
        out.setTitle("Liquidação");
        out.setSize(1024, 768);
        Dimension d = out.getToolkit().getScreenSize();
        out.setLocation((int) (d.getWidth() - out.getSize().getWidth()) / 2, (int) (d.getHeight() - out.getSize().getHeight()) / 2);
        Callback quit = new Callback() {
            @Override
            public void acao() {
                out.dispose();
            }
        };
        // Uses the LiquidacaoForm constructor that takes a single numeric empenho id and tipo.
        // campoOculto is hidden before the dialog becomes visible, because nothing after
        // setVisible runs until the dialog closes.
        LiquidacaoForm liquid = new LiquidacaoForm(conexao, idEmpenho, tipo, quit);
        liquid.campoOculto.setVisible(false);
        out.setContentPane(liquid);
        out.setVisible(true);
    }

    /**
     * Mostra uma obra
     *
     * @param ao ao adicionar uma obra
     */
    public static void showObra(Acesso conexao, ObraCadastro.AntesInserirListener ao) {
        // Here quit is created before the dialog is configured. It only needs out to exist, since
        // it runs later, when the panel calls it.
        final JDialog out = new JDialog();
        Callback quit = new Callback() {
            @Override
            public void acao() {
                out.dispose();
            }
        };
        out.setModal(true);
        out.setTitle("Obra");
        out.setSize(1024, 768);
        Dimension d = out.getToolkit().getScreenSize();
        out.setLocation((int) (d.getWidth() - out.getSize().getWidth()) / 2, (int) (d.getHeight() - out.getSize().getHeight()) / 2);
        // ao reaches ObraCadastro unchanged, and closing is wired through setAoFechar rather than
        // through a constructor argument.
        ObraCadastro c = new ObraCadastro(conexao, ao);
        c.setAoFechar(quit);
        out.setContentPane(c);
        out.setVisible(true);
    }

    public static void showCredito(Acesso conexao, Callback salvar) {
        final JDialog out = new JDialog();
        Callback quit = new Callback() {
            public void acao() {
                out.dispose();
            }
        };
        out.setModal(true);
        out.setTitle("Crédito");
        out.setSize(1024, 768);
        Dimension dd = out.getToolkit().getScreenSize();
        out.setLocation((int) (dd.getWidth() - out.getSize().getWidth()) / 2, (int) (dd.getHeight() - out.getSize().getHeight()) / 2);

        // Built with null as the second argument. The caller's salvar is registered as the apply
        // callback and quit as the close callback, so the caller's code and the disposal of the
        // dialog are wired separately.
        CadastroCreditoDecreto cadastroCredito = new CadastroCreditoDecreto(conexao, null);
        cadastroCredito.setCallbackFechar(quit);
        cadastroCredito.setCallbackAplicar(salvar);
        out.setContentPane(cadastroCredito);
        out.setVisible(true);
    }

    /**
     * Exibe a janela para o cadastro da nova lei
     */
    public static void showNovaLei(Acesso conexao, LeiCadastro.IdReceiver idReceiver) {
        final JDialog out = new JDialog();
        LeiCadastro lei = new LeiCadastro(conexao, null);
        // The close callback is passed inline, and it disposes out when the panel invokes it.
        lei.setCallbackFechar(new Callback() {
            public void acao() {
                out.dispose();
            }
        });
        // idReceiver is handed to the panel through setReceptorId before the dialog blocks, so it
        // is in place for anything the panel reports while open.
        lei.setReceptorId(idReceiver);
        out.setModal(true);
        out.setTitle("Nova Lei");
        out.setSize(1024, 768);
        Dimension dd = out.getToolkit().getScreenSize();
        out.setLocation((int) (dd.getWidth() - out.getSize().getWidth()) / 2, (int) (dd.getHeight() - out.getSize().getHeight()) / 2);
        out.setContentPane(lei);
        out.setVisible(true);
    }

    /**
     * Exibe a janela para o pagamento
     */
    public static void showPagamento(Acesso conexao, int idlanc, String tipo) {
        JDialog out = new JDialog();
        out.setModal(true);
        out.setTitle("Pagamento");
        out.setSize(1024, 768);
        Dimension d = out.getToolkit().getScreenSize();
        out.setLocation((int) (d.getWidth() - out.getSize().getWidth()) / 2, (int) (d.getHeight() - out.getSize().getHeight()) / 2);
        Callback quit = new Callback() {
            @Override
            public void acao() {
                out.dispose();
            }
        };
        // Same flow as showLiquidacao, but with PagamentoForm; componenteOculto is hidden before
        // display.
        PagamentoForm lanc = new PagamentoForm(conexao, idlanc, tipo, quit);
        lanc.componenteOculto.setVisible(false);
        out.setContentPane(lanc);
        out.setVisible(true);
    }

    /**
     * Exibe a janela (frame) do pagamento
     */
    public static void showPagamentoWindow(Acesso conexao, int idlanc, String tipo) {
        // Despite the mention of a frame, this opens the same kind of modal JDialog as
        // showPagamento. It differs only by using PagamentoExtraForm and hiding botaoSalvarNovo.
        JDialog out = new JDialog();
        out.setModal(true);
        out.setTitle("Pagamento");
        out.setSize(1024, 768);
        Dimension d = out.getToolkit().getScreenSize();
        out.setLocation((int) (d.getWidth() - out.getSize().getWidth()) / 2, (int) (d.getHeight() - out.getSize().getHeight()) / 2);
        Callback quit = new Callback() {
            @Override
            public void acao() {
                out.dispose();
            }
        };
        PagamentoExtraForm lanc = new PagamentoExtraForm(conexao, idlanc, tipo, quit);
        lanc.botaoSalvarNovo.setVisible(false);
        out.setContentPane(lanc);
        out.setVisible(true);
    }

    /**
     * Exibe a janela para a busca de um Banco
     */
    public static void showBanco(Acesso conexao, Conjunto bancos) {
        JDialog out = new JDialog();
        out.setModal(true);
        out.setTitle("Banco");
        out.setSize(1024, 768);
        Dimension d = out.getToolkit().getScreenSize();
        out.setLocation((int) (d.getWidth() - out.getSize().getWidth()) / 2, (int) (d.getHeight() - out.getSize().getHeight()) / 2);

        // The anonymous subclass overrides condicoesSqlGrid so the grid lists only the given
        // banks. The string form of bancos is appended directly after "ID_BANCO in ", so it has to
        // render as an SQL value list such as (1, 2).
        Banco buscaBanco = new Banco(conexao, null) {
            protected String condicoesSqlGrid() {
                return "ID_BANCO in " + bancos;
            }
        };

        // Hiding the main menu and the include and delete labels leaves the panel as a lookup
        // screen that cannot add or remove banks.
        buscaBanco.pnlMenuPrincipal.setVisible(false);
        buscaBanco.lblIncluir.setVisible(false);
        buscaBanco.lblExcluir.setVisible(false);
        // Removes only the first listener registered on lblSair and adds one that disposes this
        // dialog instead. If the label has no listener, getMouseListeners()[0] throws
        // ArrayIndexOutOfBoundsException before the dialog opens.
        buscaBanco.lblSair.removeMouseListener(buscaBanco.lblSair.getMouseListeners()[0]);
        buscaBanco.lblSair.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                out.dispose();
            }
        });
        out.setContentPane(buscaBanco);
        out.setVisible(true);
    }

    /**
     * Exibe a janela para a busca de contas bancárias
     */
    public static void showContaBancaria(Acesso conexao, Conjunto contas, Conjunto orgaos) {
        JDialog out = new JDialog();
        out.setModal(true);
        out.setTitle("Conta bancária");
        out.setSize(1024, 768);
        Dimension d = out.getToolkit().getScreenSize();
        out.setLocation((int) (d.getWidth() - out.getSize().getWidth()) / 2, (int) (d.getHeight() - out.getSize().getHeight()) / 2);
        // The grid condition joins two IN lists with and, so an account is listed only if its
        // ID_CONTA is in contas and its ID_ORGAO is in orgaos. Both objects must render as SQL
        // value lists.
        ContaBancaria buscaConta = new ContaBancaria(conexao, null) {
            protected String condicoesSqlGrid() {
                return "C.ID_CONTA in " + contas + " and C.ID_ORGAO in " + orgaos;
            }
        };
        buscaConta.pnlMenuPrincipal.setVisible(false);
        buscaConta.lblIncluir.setVisible(false);
        buscaConta.lblExcluir.setVisible(false);
        // Uses the same listener swap as showBanco, so the exit label closes the dialog, with the
        // same exception if the label had no listener.
        buscaConta.lblSair.removeMouseListener(buscaConta.lblSair.getMouseListeners()[0]);
        buscaConta.lblSair.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                out.dispose();
            }
        });
        out.setContentPane(buscaConta);
        out.setVisible(true);
    }

    /**
     * Exibe a janela para a busca de Receitas
     */
    public static void showReceitaOrcamentaria(Acesso conexao, Conjunto receitas) {
        JDialog out = new JDialog();
        out.setModal(true);
        out.setTitle("Lançamento de Receita Orçamentaria");
        out.setSize(1024, 768);
        Dimension d = out.getToolkit().getScreenSize();
        out.setLocation((int) (d.getWidth() - out.getSize().getWidth()) / 2, (int) (d.getHeight() - out.getSize().getHeight()) / 2);

        // Limits the grid to entries of type REO, which describeCode names RECEITA ARRECADADA
        // NESTA DATA, and to the ids in receitas.
        LancamentoReceitaBusca buscaReceita = new LancamentoReceitaBusca(conexao, null) {
            protected String condicoesSqlGrid() {
                return "L.TIPO = 'REO' and L.ID_LANCTO in " + receitas;
            }
        };
        // Unlike showBanco and showContaBancaria, lblExcluir stays visible here; only the menu and
        // lblIncluir are hidden.
        buscaReceita.pnlMenuPrincipal.setVisible(false);
        buscaReceita.lblIncluir.setVisible(false);
        buscaReceita.lblSair.removeMouseListener(buscaReceita.lblSair.getMouseListeners()[0]);
        buscaReceita.lblSair.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                out.dispose();
            }
        });
        out.setContentPane(buscaReceita);
        out.setVisible(true);
    }

    /**
     * Exibe a janela para a liquidação
     */
    public static void showLiquidacaoAlt(Acesso conexao, int idEmpenho, String tipo) {
        JDialog out = new JDialog();
        out.setModal(true);
        out.setTitle("Liquidação");
        out.setSize(1024, 768);
        Dimension d = out.getToolkit().getScreenSize();
        out.setLocation((int) (d.getWidth() - out.getSize().getWidth()) / 2, (int) (d.getHeight() - out.getSize().getHeight()) / 2);
        Callback quit = new Callback() {
            @Override
            public void acao() {
                out.dispose();
            }
        };
        // Wraps idEmpenho in a one-element String array, so 15 becomes {"15"}, and calls the
        // LiquidacaoForm constructor that takes the callback before tipo.
        LiquidacaoForm liquid = new LiquidacaoForm(conexao, new String[]{idEmpenho + ""}, quit, tipo);
        liquid.campoOculto.setVisible(false);
        out.setContentPane(liquid);
        out.setVisible(true);
    }

    /**
     * Exibe a janela para a liquidação em tamanho reduzido
     */
    public static void showLiquidacaoCompact(Acesso conexao, int idEmpenho, String tipo, boolean modoCompacto) {
        JDialog out = new JDialog();
        out.setModal(true);
        out.setTitle("Liquidação");
        // Smaller than the other dialogs. On a 1920×1080 screen the centring below puts it at
        // (560, 240).
        out.setSize(800, 600);
        Dimension d = out.getToolkit().getScreenSize();
        out.setLocation((int) (d.getWidth() - out.getSize().getWidth()) / 2, (int) (d.getHeight() - out.getSize().getHeight()) / 2);
        Callback quit = new Callback() {
            @Override
            public void acao() {
                out.dispose();
            }
        };
        // The fifth constructor argument is always the literal true, and painelOculto is hidden as
        // well as campoOculto.
        LiquidacaoForm liquid = new LiquidacaoForm(conexao, new String[]{idEmpenho + ""}, quit, tipo, true);
        liquid.campoOculto.setVisible(false);
        liquid.painelOculto.setVisible(false);
        out.setContentPane(liquid);
        out.setVisible(true);
    }

    /**
     * Exibe a janela para a consulta de um Empenho
     */
    public static void showEmpenho(Acesso conexao, int idEmpenho) {
        // Reuses the liquidation dialog with type "EMO", the code describeCode maps to EMPENHO
        // ORCAMENTARIO.
        showLiquidacaoAlt(conexao, idEmpenho, "EMO");
    }

    /**
     * Exibe a janela para a consulta de um Empenho
     */
    public static void showEmpenhoFlagged(Acesso conexao, int idEmpenho, boolean modoCompacto) {
        // Same as showEmpenho, but it goes through the 800×600 variant, passing modoCompacto
        // along.
        showLiquidacaoCompact(conexao, idEmpenho, "EMO", modoCompacto);
    }

    /**
     * Exibe a janela da abertura do caixa, para a data de hoje
     */
    public static void showDefaultPeriod(Acesso conexao) {
        // Util.hoje() supplies the periodo string, and the exercise comes from exercicio through
        // showCashOpening.
        AccountingDialogs.showCashOpening(conexao, Util.hoje());
    }

    /**
     * Retorna a descrição para o código do lançamento
     */
    public static String describeCode(String cod) {
        // Calls equals on cod, so a null cod throws NullPointerException. Matching is exact and
        // case-sensitive, so "reo" falls through to the empty string. Tests run top to bottom, and
        // the first match returns.
        if (cod.equals("ABE")) {
            return "LANCTO ABERTURA DE EXERCICIO";
        } else if (cod.equals("PIR")) {
            return "PREVISAO INICIAL DE RECEITA";
        } else if (cod.equals("PIT")) {
            return "TRANSFERENCIAS FINANCEIRAS";
        } else if (cod.equals("PID")) {
            return "FIXACAO INICIAL DE DESPESA ";
        } else if (cod.equals("REO")) {
            return "RECEITA ARRECADADA NESTA DATA";
        } else if (cod.equals("ROA")) {
            return "RECEITA ANULADA NESTA DATA";
        } else if (cod.equals("REE")) {
            return "RECEITA EXTRA ARRECADADA NESTA DATA";
        } else if (cod.equals("REA")) {
            return "RECEITA EXTRA ANULADA NESTA DATA";
        } else if (cod.equals("PGO")) {
            return "PAGAMENTO ORCAMENTARIO";
        } else if (cod.equals("LEO")) {
            return "LIQUIDACAO DO EMPENHO - ORCAMENTARIO";
        } else if (cod.equals("LOA")) {
            return "LIQUIDACAO ORCAMENTARIA - ANULADA";
        } else if (cod.equals("LRP")) {
            return "LIQUIDACAO DE RESTO A PAGAR";
        } else if (cod.equals("LRA")) {
            return "LIQUIDACAO DE RESTO ANULADA";
        } else if (cod.equals("POA")) {
            return "ANULACAO DE PAGAMENTO ORCAMENTARIO";
        } else if (cod.equals("PGE")) {
            return "PAGAMENTO EXTRA ORCAMENTARIO";
        } else if (cod.equals("PEA")) {
            return "ANULACAO DE PAGAMENTO EXTRA ORCAMENTARIO";
        } else if (cod.equals("PGR")) {
            return "PAGAMENTO RESTO A PAGAR";
        } else if (cod.equals("PRA")) {
            return "ANULACAO DE PAGAMENTO RESTO A PAGAR";
        } else if (cod.equals("VAR")) {
            return "VARIACAO PATRIMONIAL";
        } else if (cod.equals("TRB")) {
            return "TRANSFERENCIA BANCARIA";
        } else if (cod.equals("EMO")) {
            return "EMPENHO ORCAMENTARIO";
        } else if (cod.equals("EOA")) {
            return "EMPENHO ORCAMENTARIO - ANULADO";
        } else if (cod.equals("FOD")) {
            return "FIXACAO ORCAMENTARIA DA DESPESA";
        } else if (cod.equals("PAD")) {
            return "FIXACAO ORCAMENTARIA DA DESPESA - ANULADA";
        } else if (cod.equals("PIR")) {
            return "PREVISAO INICIAL DA RECEITA";
        } else if (cod.equals("CRE")) {
            return "CREDITO SUPLEMENTAR";
        } else if (cod.equals("TRS")) {
            return "TRANSFERENCIA DE SALDO BANCARIO EXERCICIO ANTERIOR";
        } else if (cod.equals("DSP")) {
            return "LANCAMENTO DE ENCERRAMENTO DA DESPESA";
        } else if (cod.equals("RSP")) {
            return "LANCAMENTO DE ENCERRAMENTO DA RECEITA";
        } else if (cod.equals("RET")) {
            return "RETENCAO DE PAGAMENTO";
        } else if (cod.equals("M14")) {
            return "LANCAMENTO DE ENCERRAMENTO DE EXERCICIO";
        } else if (cod.equals("PTC")) {
            return "PREVISAO DE TRANSFERENCIA A TRANSFERIR";
        } else if (cod.equals("PTR")) {
            return "PREVISAO DE TRANSFERENCIA A RECEBER";
        } else if (cod.equals("EMR")) {
            return "RESTO A PAGAR INSCRITO";
        } else if (cod.equals("SER")) {
            return "SUB-EMPENHO DE RESTO A PAGAR INSCRITO";
        } else if (cod.equals("IDS")) {
            return "INCORPORACAO/DESINCORPORACAO DE SALDOS";
        } else if (cod.equals("M13")) {
            return "ENCERRAMENTO MES 13";
        } else if (cod.equals("QCO")) {
            return "QUITAÇÃO DE CONVÊNIOS";
        } else if (cod.equals("TRE")) {
            return "TRANSFERÊNCIA EDUCAÇÃO";
        } else if (cod.equals("RPE")) {
            return "REPASSE EDUCAÇÃO";
        } else if (cod.equals("ADD")) {
            return "BAIXA DE ADIANTAMENTOS - VALOR DEVOLVIDO";
        } else if (cod.equals("ADU")) {
            return "BAIXA DE ADIANTAMENTOS - VALOR UTILIZADO";
        } else if (cod.equals("GEN")) {
            return "LANÇAMENTO DE ENCERRAMENTO DE EXERCÍCIO";
        } else if (cod.equals("RPA")) {
            return "REPASSE EDUCAÇÃO - ANULADO";
        } else if (cod.equals("COT")) {
            return "ASSINATURA DE CONTRATOS";
        } else if (cod.equals("CTA")) {
            return "CONTRATOS DE ALUGUEIS";
        } else if (cod.equals("CTP")) {
            return "CONTRATOS DE PARCELAMENTOS";
        } else if (cod.equals("CSS")) {
            return "CONTRATOS DE SEGUROS";
        } else if (cod.equals("CTE")) {
            return "CONTRATOS DE EMPRÉSTIMOS";
        } else if (cod.equals("CTS")) {
            return "CONTRATOS FORNECIMENTO DE SERVIÇOS";
        } else if (cod.equals("CTB")) {
            return "CONTRATOS FORNECIMENTO DE BENS";
        } else if (cod.equals("CTC")) {
            return "CONTRATOS CONCEDIDOS";
        } else {
            // Unknown codes yield an empty string rather than null, so callers can print or
            // concatenate the result without a null check.
            return "";
        }
    }

    /**
     * Retorna a descrição do parceiro
     */
    public static String getPartnerDescription() {
        // getPartner never returns null, so this call cannot fail on a missing partner. The text
        // comes from that object's toString.
        return getPartner().toString();
    }

    /**
     * Retorna o parceiro, criando o padrão se ainda não houver
     */
    public static Parceiro getPartner() {
        // Lazy creation: whenever partner is null, including after setPartner(null), the next call
        // builds the default Parceiro and keeps it for later calls.
        if (partner == null) {
            partner = new Parceiro(Parceiro.Parceiria.eddydata);
        }
        return partner;
    }

    /**
     * Define o parceiro
     */
    public static void setPartner(Parceiro p) {
        // Replaces the shared partner for every later getPartner and getPartnerDescription call; a
        // null here only defers creation of the default one.
        AccountingDialogs.partner = p;
    }

}
