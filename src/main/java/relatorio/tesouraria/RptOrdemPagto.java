/*
 * Builds and shows or prints the payment order report. The constructor opens a progress dialog,
 * and exibirRelatorio reads the organ's name, coat of arms, city and state and the treasurer's
 * signature from the financial year. It then calls getRelatorio, which runs the caller's SQL and
 * turns each row into a Tabela bean. Those beans feed a JasperReports fill of the ordempagamento
 * template, whose result is viewed or sent to the printer. Per row, helper queries add the account
 * signature, liquidation document, due date and a barcode string, and a supplier account check may
 * raise alerts. The organ city read by exibirRelatorio is stored in a field that getRelatorio
 * uses, so calling getRelatorio on its own leaves that part of the date line unset.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Classe responsável em gerar o relatório da ordem de pagamento através de
 * instanciamento de objeto desta classe.
 */
public class RptOrdemPagto {

    /**
     * Database access shared by every query in this class; the constructor's caller must supply
     * it.
     */
    private Acesso acesso;
    /**
     * Progress dialog created and shown by the constructor. getRelatorio advances it, and
     * exibirRelatorio always disposes it at the end, even after a failure.
     */
    private DlgProgresso progresso;
    /**
     * Caller's SQL for the order rows. It must return the columns getRelatorio reads, grouped so
     * that rows of the same ID_ORDEM come one after another.
     */
    private String sqlOrdens = "";
    private String titulo = "";
    private Boolean visualizar = true;
    /**
     * Organ city, set by exibirRelatorio and used as the prefix of each row's written-out date.
     */
    private String cidade = null;
    /**
     * Passed to the report as the "secretaria" parameter.
     */
    private String secretaria = null;
    /**
     * Result of the caller's SQL from the latest getRelatorio run.
     */
    private EddyDataSource.Query query;
    /**
     * When false, the supplier bank number, agency and account fields of each row are set to empty
     * strings.
     */
    private boolean detalheBancario = true;

    /**
     * Construtor recebe os parâmetros para a geração dos dados do relatório.
     *
     * @param jp, JPanel (telas anteriores);
     * @param acesso, acesso ao banco de dados;
     * @param visualizar, true - visualiza, false - sem visualizaçao da
     * impressão;
     * @param sqlOrdens, parâmetros para gerar o relatório através do banco de
     * dados;
     * @param titulo, título/cabeçalho do relatório;
     * @param detalheBancario, detalhamento das informações dos dados bancários
     * na impressão.
     */
    public RptOrdemPagto(JPanel jp, Acesso acesso, Boolean visualizar, String sqlOrdens, String drf, String titulo, boolean detalheBancario) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sqlOrdens = sqlOrdens;
        this.titulo = titulo;
        this.detalheBancario = detalheBancario;
        // The progress dialog's parent depends on the window holding the panel. Any top-level
        // container that is not a Frame is cast to JDialog.
        Container top = jp.getTopLevelAncestor();
        if (top instanceof Frame) {
            progresso = new DlgProgresso((Frame) top);
        } else {
            progresso = new DlgProgresso((JDialog) top, 0, 0);
        }

        progresso.getLabel().setText("Preparando relatório...");

        progresso.setMinProgress(0);
        progresso.setVisible(true);
        // Paints the dialog at once, so the message shows before the caller goes on to the report
        // work.
        progresso.update(progresso.getGraphics());
    }

    /**
     * Realiza a geraçao do relatório através da biblioteca: Jasper Report
     */
    public void exibirRelatorio() {
        Object setorTmp = null;
        String estado = null;
        String orgao = null;

        Map map = new HashMap();
        // Reads the organ's name, coat of arms bytes, city and state for the organ configured in
        // AccountingDialogs.
        String sqlBrasao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);

        ResultSet rs = acesso.getQuery(sqlBrasao);
        byte[] arr = null;

        try {
            // The result of next() is not checked. If a read fails, the error is printed, and
            // orgao, cidade, estado and the image bytes keep their null starting values.
            rs.next();
            orgao = rs.getString(1);
            cidade = rs.getString(3);
            estado = rs.getString(4);
            arr = rs.getBytes(2);
        } catch (Exception ex) {
            System.out.println("Falha ao obter orgao. " + ex);
        }
        // With no image bytes the icon stays empty, and its image is what goes into the "logo"
        // parameter.
        ImageIcon brasao = new ImageIcon();
        if (arr != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(arr));
        }
        // Must run after the organ query above, because getRelatorio reads the cidade field that
        // the query filled.
        List<Tabela> lista = getRelatorio();

        JRBeanCollectionDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(lista);

        // The operator line is the reference name, a dash and the current date formatted by
        // Util.parseSqlToBrDate.
        String ref = AccountingDialogs.RefData.name + " - ";
        String operador = ref + Util.parseSqlToBrDate(new java.util.Date());
        map.put("orgao", orgao);
        map.put("logo", brasao.getImage());
        map.put("empresa", AccountingDialogs.getPartnerDescription());
        map.put("usuario_data", operador);
        map.put("secretaria", secretaria);
        map.put("setor", setorTmp);
        map.put("estado", estado);

        map.put("exercicio", String.valueOf(AccountingDialogs.exercicio));

        // From the current financial year's signatures, only the treasurer's name and post are
        // passed to the report.
        String sql = "SELECT AUT_DESPESA, CARGO_DESPESA, CONTADOR, CARGO_CONTADOR, TESOUREIRO, CARGO_TESOUREIRO, AUT_PAGTO, CARGO_PAGTO FROM EXERCICIO WHERE ID_EXERCICIO = " + AccountingDialogs.exercicio;
        EddyDataSource.Query query = acesso.newQuery(sql);

        // The outcome of next() is not checked before the values are read.
        query.next();
        map.put("tesoureiro", query.getString("TESOUREIRO"));
        map.put("cargo4", query.getString("CARGO_TESOUREIRO"));

        String url = null;
        try {
            JasperPrint jasperPrint = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/ordempagamento.jasper"), map, beanCollectionDataSource);
            // Viewing leaves the progress dialog for the dispose below. Printing hides it first,
            // and printReport with false prints without showing a print dialog.
            if (visualizar) {
                new JasperViewer(jasperPrint, false).setVisible(true);
            } else {
                progresso.setVisible(false);
                JasperPrintManager.printReport(jasperPrint, false);
            }
        } catch (Exception ex) {
            // Any failure in filling, viewing or printing is shown to the user and printed to the
            // console, and the dialog is still disposed afterwards.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + ex);
        }
        progresso.dispose();
    }

    /**
     *
     * Método que realiza todo o processamento dos dados para a geração do
     * relatório e utiliza um Objeto interno da classe para a entrada dos dados
     * no relatório através 'new Tabela()'
     */
    public List getRelatorio() {
        // Returns null when the SQL yields no rows. It also returns null when validarFornecedor
        // reports true for a row, which drops every row built so far.
        List lista = new ArrayList<>();
        query = acesso.newQuery(sqlOrdens);
        if (query.getRowCount() == 0) {
            return null;
        }
        progresso.setMaxProgress(query.getRowCount());
        // seq numbers the rows within one order. The -1 in id_ordem makes the first row open a new
        // group unless its ID_ORDEM is itself -1.
        int seq = -1;
        int id_ordem = -1;
        String assinatura = "";
        String cargo = "";

        while (query.next()) {

            int ordem = query.getInt("ID_ORDEM");
            // A new ID_ORDEM restarts seq at 1 and reloads the signature from this row's ID_CONTA.
            // Later rows of the same order keep that signature even if their ID_CONTA differs.
            // Example: orders 10, 10, 11 get ids "1", "2", "1".
            if (ordem != id_ordem) {
                seq = 1;
                id_ordem = ordem;
                String str[] = buscarAssinatura(query.getInt("ID_CONTA"));
                assinatura = str[0];
                cargo = str[1];
            }
            progresso.setProgress(query.getCurrentRowIndex());
            Tabela tab = new Tabela();

            tab.setConta(Util.formatar("000", query.getInt("ID_CONTA")) + " - " + query.getString("BANCO") + " " + query.getString("CONTA"));
            tab.setFornecedor(query.getString("FORNECEDOR"));

            // A SUB of zero shows only the commitment number. Any other SUB is added after a
            // slash.
            if (query.getInt("SUB") == 0) {
                tab.setEmpenho(Util.formatar("0000", query.getInt("ID_EMPENHO")));
            } else {
                tab.setEmpenho(Util.formatar("0000", query.getInt("ID_EMPENHO")) + "/" + Util.formatar("000", query.getInt("SUB")));
            }
            tab.setOrdem(query.getInt("ID_ORDEM"));
            tab.setId_ordem(Util.formatar("0000", query.getInt("ID_ORDEM")));
            tab.setId(seq + "");
            tab.setCpf_cnpj("CPF/CNPJ: " + query.getString("CPF_CNPJ"));
            // TIPO_DESPESA must not be null, since equals is called on it. EME rows take DOCUMENTO
            // from the row itself, and all other types look it up in the liquidation by
            // ID_REGEMPENHO.
            if (query.getString("TIPO_DESPESA").equals("EME")) {
                tab.setDocumento("DOC: " + query.getString("DOCUMENTO"));
            } else {

                tab.setDocumento("DOC: " + buscarDocumento(query.getString("ID_REGEMPENHO")));
            }
            // Prefix by type: EMO or SEO gets "O - ", EME or SEE gets "E - ", EMR or SER gets "R -
            // ". Any other type leaves exercicio unset.
            if (query.getString("TIPO_DESPESA").equals("EMO") || query.getString("TIPO_DESPESA").equals("SEO")) {
                tab.setExercicio("O - " + query.getString("ID_EXERCICIO"));
            } else {
                if (query.getString("TIPO_DESPESA").equals("EME") || query.getString("TIPO_DESPESA").equals("SEE")) {
                    tab.setExercicio("E - " + query.getString("ID_EXERCICIO"));
                } else {
                    if (query.getString("TIPO_DESPESA").equals("EMR") || query.getString("TIPO_DESPESA").equals("SER")) {
                        tab.setExercicio("R - " + query.getString("ID_EXERCICIO"));
                    }
                }
            }
            // valor holds the VL_RETENCAO column, while vl_liquido below holds VALOR. VALOR is
            // also the amount placed in the barcode.
            tab.setValor(query.getDouble("VL_RETENCAO"));
            tab.setNumero(query.getString("AG") + " " + query.getString("NUMERO") + "-" + query.getString("DIGITO_CONTA"));
            if (detalheBancario) {
                tab.setFebraban("BANCO No.: " + query.getString("FEBRABAN"));
                tab.setAgencia("AG: " + query.getString("AGENCIA"));
                tab.setContafornecedor("C/C: " + query.getString("CONTA_FORNECEDOR"));
            } else {
                tab.setFebraban("");
                tab.setAgencia("");
                tab.setContafornecedor("");
            }
            tab.setVencto(buscarVencimento(query.getString("ID_REGEMPENHO")));
            tab.setVl_liquido(query.getDouble("VALOR"));
            // DATA is read as a string here and split on hyphens by gerarCodigoBarras. The date
            // line below reads the same column as a date.
            tab.setBarcode(gerarCodigoBarras(query.getInt("ID_ORDEM"), query.getString("DATA"), query.getDouble("VALOR"), query.getInt("ID_CONTA")));

            tab.setCidade(query.getString("CIDADE"));
            java.util.Date dt = query.getDate("DATA");
            // The place in the date line is the organ city from exibirRelatorio, not the row's
            // CIDADE column.
            tab.setData(cidade + ", " + Util.getDia(dt) + " de " + Util.getNomeMes((byte) Util.getMes(dt)) + " de " + Util.getAno(dt));
            tab.setOperador(query.getString("OPERADOR"));
            tab.setAssinatura(assinatura);
            tab.setCargo(cargo);
            // The check runs after the row is built and before it is added, once for every row,
            // including rows of the same order.
            if (validarFornecedor(query.getInt("ID_EMPENHO"), query.getString("TIPO_DESPESA"), query.getInt("ID_EXERCICIO"), query.getString("ID_RECURSO"))) {
                return null;
            }

            lista.add(tab);
            // seq only moves on after a row has been added to the list.
            seq = seq + 1;
        }
        return lista;
    }

    /**
     *
     * função para gerar código de barra da ordem de pagamento através do
     * número da id_ordem
     *
     * @param id_ordem
     * @param data
     * @param valor
     * @param id_conta
     */
    private String gerarCodigoBarras(int id_ordem, String data, double valor, int id_conta) {
        // data must have three hyphen-separated parts, and they are joined with nothing between
        // them.
        String val[] = data.split("-");
        // The amount is turned into whole cents. For example, 1234.56 becomes 123456.0 after
        // multiplying by 100, and Math.round gives 123456.
        String _val = Util.formatar("00000000000", Math.round(valor * 100));
        String ord = Util.formatar("0000000000", id_ordem);
        String conta = Util.formatar("000", id_conta);
        // Requires idOrgao to have at least four characters, or substring throws.
        String codO = AccountingDialogs.ConfigData.idOrgao.substring(0, 4);
        data = val[0] + val[1] + val[2];
        // Fixed prefix, then cents, organ code, joined date, order number, account and fixed
        // suffix, in that order. With an eight-character date the string is 44 characters long:
        // 4+11+4+8+10+3+4.
        String retorno = "8170" + _val + codO + data + ord + conta + "0098";

        return retorno;
    }

    /**
     *
     * Método com a função de buscar a assinatura e o cargo vinculados à conta
     *
     * @param id_conta
     */
    private String[] buscarAssinatura(int id_conta) {
        // When no account row matches, both entries stay null, and the caller copies them into
        // every row of the order.
        String[] ret = new String[2];

        String sqlRetencoes = "SELECT ASSINATURA, CARGO FROM CONTABIL_CONTA WHERE ID_CONTA = " + id_conta + " AND ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao);
        EddyDataSource.Query query = acesso.newQuery(sqlRetencoes);
        if (query.next()) {

            ret[0] = query.getString("ASSINATURA");
            ret[1] = query.getString("CARGO");
        }

        return ret;

    }

    /**
     *
     * Método responsável em buscar documento para gerar ordem de pagamento
     *
     * @param idregempenho
     */
    private String buscarDocumento(String idregempenho) {
        String ret = "";
        // An empty id skips the query and gives an empty document. A null id is not accepted,
        // because length() is called first.
        if (idregempenho.length() == 0) {
            return "";
        }
        // The id is placed into the SQL unquoted, so it must be numeric text. Only the first
        // matching liquidation row is used.
        String sqlRetencoes = "SELECT DOCUMENTO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + idregempenho;
        EddyDataSource.Query query = acesso.newQuery(sqlRetencoes);
        if (query.next()) {
            ret = query.getString("DOCUMENTO");
        }
        return ret;
    }

    /**
     *
     * Método responsável em buscar a data de vencimento para gerar ordem de
     * pagamento
     *
     * @param idregempenho
     */
    private String buscarVencimento(String idregempenho) {
        String ret = "";
        // Same rules as buscarDocumento: an empty id gives an empty string, and only the first
        // match counts.
        if (idregempenho.length() == 0) {
            return "";
        }
        String sqlRetencoes = "SELECT VENCIMENTO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + idregempenho;
        EddyDataSource.Query query = acesso.newQuery(sqlRetencoes);
        if (query.next()) {
            // The due date is turned into text by Util.parseSqlToBrDate, the same helper used for
            // the operator line.
            ret = Util.parseSqlToBrDate(query.getDate("VENCIMENTO"));
        }
        return ret;
    }

    /**
     *
     * Método responsável em validar fornecedor com múltiplas contas: exibe um
     * alerta quando não há exatamente uma conta ativa vinculada ao recurso
     *
     * @param id_empenho
     * @param tipo_despesa
     * @param id_exercicio
     * @param id_recurso
     */
    private boolean validarFornecedor(int id_empenho, String tipo_despesa, int id_exercicio, String id_recurso) {
        int IdFornecedor = 0;
        String sqlemp = "select F.MULTIPLAS_CONTAS, F.ID_FORNECEDOR\n"
                + "from CONTABIL_EMPENHO E\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "where  E.ID_EMPENHO = " + id_empenho + "\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + "\n"
                + "AND E.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa) + "\n"
                + "AND E.ID_EXERCICIO = " + id_exercicio;
        // The commitment is matched by number, organ, expense type and year. The query must return
        // at least one row, or get(0) throws.
        Vector dadosFornecedor = acesso.getMatrizPura(sqlemp);
        // Column 0 is the MULTIPLAS_CONTAS flag and column 1 is the supplier id.
        IdFornecedor = Util.extrairInteiro(((Object[]) dadosFornecedor.get(0))[1]);
        // The account count runs only for suppliers flagged "S".
        if (Util.extrairStr(((Object[]) dadosFornecedor.get(0))[0]).equals("S")) {
            //verifica o fornecedor
            String sqlVerificaContaPagamento = "SELECT count(*)"
                    + "from FORNECEDOR_CONTA c "
                    + "where c.ID_FORNECEDOR = " + IdFornecedor
                    + " and c.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
                    + " and c.ATIVO = 'S' "
                    + "and c.ID_RECURSO = " + Util.quotarStr(id_recurso);

            // Counts the supplier's active accounts in this organ that belong to the row's
            // resource.
            Vector contagemContas = acesso.getMatrizPura(sqlVerificaContaPagamento);
            int qtdeContas = Util.extrairInteiro(((Object[]) contagemContas.get(0))[0]);
            // Zero accounts and more than one account each raise their own alert. Exactly one
            // raises no alert.
            if (qtdeContas == 0) {
                Util.mensagemAlerta("Fornecedor " + IdFornecedor + " está selecionado com múltiplas contas, porém não possui conta vinculada (Outras contas)");
                return false;
            }
            if (qtdeContas > 1) {
                Util.mensagemAlerta("Fornecedor " + IdFornecedor + " está selecionado com múltiplas contas, e possui mais de uma conta vinculada para um mesmo recurso (Outras contas)");
                return false;
            }
        }
        return false;
    }

    /**
     * Classe objeto do relatório
     */
    public class Tabela {

        /**
         * Account label: the account number, BANCO and CONTA of the paying account.
         */
        private String conta;
        private String numero;
        private String fornecedor;
        private String empenho;
        /**
         * Raw order number, kept alongside id_ordem, which holds the same value formatted as text.
         */
        private int ordem;
        private String id_ordem;
        /**
         * Position of the row within its order, as text, counting from 1.
         */
        private String id;
        private String cpf_cnpj;
        private String documento;
        private String agencia;
        private String cidade;
        /**
         * Text built by gerarCodigoBarras from the order, date, amount, account and organ code.
         */
        private String barcode;
        private String exercicio;
        private double valor;
        private double vl_liquido;
        /**
         * Full date line: organ city, day, month name and year.
         */
        private String data;
        private String operador;
        /**
         * Holds the "BANCO No.:" label plus the FEBRABAN column, or an empty string when bank
         * detail is off.
         */
        private String febraban;
        private String contafornecedor;
        private String assinatura;
        private String cargo;
        private String vencto;

        public String getVencto() {
            return vencto;
        }

        public void setVencto(String vencto) {
            this.vencto = vencto;
        }

        public String getAssinatura() {
            return assinatura;
        }

        public void setAssinatura(String assinatura) {
            this.assinatura = assinatura;
        }

        public String getCargo() {
            return cargo;
        }

        public void setCargo(String cargo) {
            this.cargo = cargo;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public int getOrdem() {
            return ordem;
        }

        public void setOrdem(int ordem) {
            this.ordem = ordem;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getAgencia() {
            return agencia;
        }

        public void setAgencia(String agencia) {
            this.agencia = agencia;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getExercicio() {
            return exercicio;
        }

        public void setExercicio(String exercicio) {
            this.exercicio = exercicio;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getVl_liquido() {
            return vl_liquido;
        }

        public void setVl_liquido(double vl_liquido) {
            this.vl_liquido = vl_liquido;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId_ordem() {
            return id_ordem;
        }

        public void setId_ordem(String id_ordem) {
            this.id_ordem = id_ordem;
        }

        public String getFebraban() {
            return febraban;
        }

        public void setFebraban(String febraban) {
            this.febraban = febraban;
        }

        public String getContafornecedor() {
            return contafornecedor;
        }

        public void setContafornecedor(String contafornecedor) {
            this.contafornecedor = contafornecedor;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getOperador() {
            return operador;
        }

        public void setOperador(String operador) {
            this.operador = operador;
        }
    }
}
