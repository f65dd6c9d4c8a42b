package contabil.febraban;

import componente.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The OBN 601 file of one payment order (OrdemPagamentoExportDialog): 350-character lines, a
 * header (type 0), one payment (type 2) per order item and a trailer (type 9) with the count of
 * records and the total. The columns are those of the OBN 601 file of GeradorArquivoObnBb: OB
 * number at 33-38, the order's date at 39-46 and value in cents at 63-79 of each payment, the
 * sequence in the last 7; the bank's return carries them back to BaixaOpFebrabanDialog.
 */
public class ArquivoFebraban {

    private static final int TAMANHO_REGISTRO = 350;

    /** The helpers of the OBN 601 lines, shared with GeradorArquivoObnBb and GeradorArquivoFebraban. */
    public static String num(long valor, int tamanho) {
        return Util.Texto.strZero(Long.valueOf(Math.abs(valor)), tamanho);
    }

    public static String alfa(String valor, int tamanho) {
        String s = valor == null ? "" : valor.trim().toUpperCase();
        return s.length() > tamanho ? s.substring(0, tamanho) : String.format("%-" + tamanho + "s", s);
    }

    public static long digitos(String valor) {
        String s = valor == null ? "" : valor.replaceAll("[^0-9]", "");
        return s.isEmpty() ? 0 : Long.parseLong(s);
    }

    /** Splits "1234-5" (or "1234.5") into its number and check digit; without a separator there is no digit. */
    public static String[] numeroDigito(String valor) {
        String s = valor == null ? "" : valor.trim();
        int i = Math.max(s.lastIndexOf('-'), s.lastIndexOf('.'));
        return i < 0 ? new String[]{s, ""} : new String[]{s.substring(0, i), s.substring(i + 1)};
    }

    /** A line of the file, blank-filled to the record size, with its sequence at the end. */
    public static String registro(String conteudo, int sequencia) {
        return alfa(conteudo, TAMANHO_REGISTRO - 7) + num(sequencia, 7) + "\r\n";
    }

    /**
     * Gives the order item the next OB number (CONTABIL_ORDEM_ITEM.ID_OB_OBN) in the export's
     * transaction, the number by which BaixaOpFebrabanDialog finds the item in the bank's return.
     * The first órgão's row is locked before the highest number is read, so that an export running
     * at the same time waits for this transaction to end and then numbers after it.
     */
    public static int numerarOb(Connection c, int idOrdem, int idRegEmpenho, String idOrgao, int idExercicio) throws SQLException {
        ResultSet rs = c.createStatement().executeQuery("select first 1 ID_ORGAO from CONTABIL_ORGAO order by ID_ORGAO with lock");
        rs.next();
        rs.getStatement().close();
        rs = c.createStatement().executeQuery("select coalesce(max(ID_OB_OBN), 0) + 1 from CONTABIL_ORDEM_ITEM");
        rs.next();
        int numero = rs.getInt(1);
        rs.getStatement().close();
        PreparedStatement ps = c.prepareStatement("update CONTABIL_ORDEM_ITEM set ID_OB_OBN = ? where ID_ORDEM = ? and ID_REGEMPENHO = ? and ID_ORGAO = ? and ID_EXERCICIO = ?");
        ps.setInt(1, numero);
        ps.setInt(2, idOrdem);
        ps.setInt(3, idRegEmpenho);
        ps.setString(4, idOrgao);
        ps.setInt(5, idExercicio);
        ps.executeUpdate();
        ps.close();
        return numero;
    }

    /** The file of one order: its header data, its payments and its trailer. */
    public static class LoteFebraban {

        private String nomeBanco;
        private int numeroArquivo;
        private int dataGeracao;
        private int horaGeracao;
        private int codigoOperacao;
        private int convenio;
        private int idOrdem;
        private final List<DetalheFebraban> detalhes = new ArrayList<DetalheFebraban>();
        private final TrailerFebraban trailer = new TrailerFebraban();

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(registro("0" + num(0, 34) + num(dataGeracao, 8) + num(horaGeracao, 4) + num(numeroArquivo, 5)
                    + num(convenio, 20) + "00" + num(codigoOperacao, 5) + num(idOrdem, 9), 1));
            int sequencia = 1;
            for (DetalheFebraban d : detalhes) {
                sb.append(registro("2" + num(d.tipoMovimento, 2) + num(d.codigoBanco, 3) + num(digitos(d.agencia), 4) + alfa(d.digitoAgencia, 1)
                        + num(digitos(d.conta), 10) + alfa(d.digitoConta, 1) + alfa(d.numeroDocumento, 11) + num(d.numeroOb, 6)
                        + new SimpleDateFormat("ddMMyyyy").format(d.dataPagamento) + alfa("", 16) + num(Math.round(d.valor * 100), 17) + alfa(d.nome, 45)
                        + num(d.tipoInscricao, 1) + num(digitos(d.inscricao), 14) + alfa(d.endereco, 65) + alfa(d.cidade, 30)
                        + num(digitos(d.cep), 8) + alfa(d.estado, 2) + alfa(d.informacaoComplementar, 96), d.sequencial));
                sequencia = Math.max(sequencia, d.sequencial);
            }
            sb.append(registro("9" + num(999999999, 9) + alfa("", 25) + num(Math.round(trailer.valorTotal * 100), 17)
                    + num(trailer.quantidadeRegistros, 13), sequencia + 1));
            return sb.toString();
        }

        public List<DetalheFebraban> getDetalhes() {
            return detalhes;
        }

        public TrailerFebraban getTrailer() {
            return trailer;
        }

        public String getNomeBanco() {
            return nomeBanco;
        }

        public void setNomeBanco(String nomeBanco) {
            this.nomeBanco = nomeBanco;
        }

        public int getNumeroArquivo() {
            return numeroArquivo;
        }

        public void setNumeroArquivo(int numeroArquivo) {
            this.numeroArquivo = numeroArquivo;
        }

        public void setDataGeracao(Integer dataGeracao) {
            this.dataGeracao = dataGeracao;
        }

        public void setHoraGeracao(Integer horaGeracao) {
            this.horaGeracao = horaGeracao;
        }

        public void setCodigoOperacao(Integer codigoOperacao) {
            this.codigoOperacao = codigoOperacao;
        }

        public void setConvenio(Integer convenio) {
            this.convenio = convenio;
        }

        public int getIdOrdem() {
            return idOrdem;
        }

        public void setIdOrdem(int idOrdem) {
            this.idOrdem = idOrdem;
        }
    }

    /** One payment of the order: the beneficiary's bank account, document, address and value. */
    public static class DetalheFebraban {

        private int tipoMovimento;
        private double valor;
        private int codigoBanco;
        private String agencia;
        private String digitoAgencia;
        private String conta;
        private String digitoConta;
        private String numeroDocumento;
        private String nome;
        private String endereco;
        private String cidade;
        private String cep;
        private String estado;
        private int tipoInscricao;
        private String inscricao;
        private int sequencial;
        private String informacaoComplementar;
        private Date dataPagamento;
        private int numeroOb;

        /** Each payment is one line of the file. */
        public int getQuantidadeRegistros() {
            return 1;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public void setTipoMovimento(int tipoMovimento) {
            this.tipoMovimento = tipoMovimento;
        }

        public void setCodigoBanco(int codigoBanco) {
            this.codigoBanco = codigoBanco;
        }

        public void setAgencia(String agencia) {
            this.agencia = agencia;
        }

        public void setDigitoAgencia(String digitoAgencia) {
            this.digitoAgencia = digitoAgencia;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public void setDigitoConta(String digitoConta) {
            this.digitoConta = digitoConta;
        }

        public void setNumeroDocumento(String numeroDocumento) {
            this.numeroDocumento = numeroDocumento;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public void setEstado(String estado) {
            this.estado = estado;
        }

        public void setTipoInscricao(int tipoInscricao) {
            this.tipoInscricao = tipoInscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public void setSequencial(int sequencial) {
            this.sequencial = sequencial;
        }

        public void setInformacaoComplementar(String informacaoComplementar) {
            this.informacaoComplementar = informacaoComplementar;
        }

        public void setDataPagamento(Date dataPagamento) {
            this.dataPagamento = dataPagamento;
        }

        public void setNumeroOb(int numeroOb) {
            this.numeroOb = numeroOb;
        }
    }

    /** The totals of the order's file. */
    public static class TrailerFebraban {

        private int quantidadeRegistros;
        private double valorTotal;

        public void setQuantidadeRegistros(int quantidadeRegistros) {
            this.quantidadeRegistros = quantidadeRegistros;
        }

        public void setValorTotal(double valorTotal) {
            this.valorTotal = valorTotal;
        }
    }
}
