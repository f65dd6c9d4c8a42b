/*
 * Builds the text of a CNAB 240 payment file and supplies the `num` and `alfa` field formatters
 * that the batch and segment classes also use through static imports. A caller sets the header
 * fields, adds batches to the list from `getLotes()` and then calls `toString()`. That call writes
 * the file header, asks each batch for its own lines in list order, and ends with a trailer. The
 * trailer counts the batches and every line the file holds. Every field is padded or cut to its
 * width, so each record comes out at exactly 240 characters.
 */
package contabil.febrabanbaixa;

import java.util.ArrayList;
import java.util.List;

/**
 * A FEBRABAN CNAB 240 payment file: the file header (record 0), its batches (BatchHeader, each
 * with its segments A and B and its trailer) and the file trailer (record 9). toString() gives the
 * file's text, one 240-character line per record. The ids of the transfers the file pays are kept
 * for the exporter's file name and export flags.
 */
public class ArquivoFebraban {

    /**
     * Each record ends with CR LF. BatchHeader and BeneficiaryRecord import this constant so that
     * all lines of a file end the same way.
     */
    static final String FIM_LINHA = "\r\n";

    private int codigoBanco;
    private int lote;
    private int tipoRegistro;
    private int tipoInscricao;
    private long numeroInscricao;
    private String convenio;
    private int agencia;
    private String dvAgencia;
    private long numeroConta;
    private String dvConta;
    private String dvAgenciaConta;
    private String nomeEmpresa;
    private String nomeBanco;
    private int codigoRemessa;
    private int dataGeracao;
    private int horaGeracao;
    private int sequencial;
    private int densidadeGravacao;
    private String reservadoEmpresa;
    /**
     * Batches are written in the order of this list. The exporter adds to the list returned by
     * getLotes() and uses its size to number the next batch.
     */
    private final List<BatchHeader> lotes = new ArrayList<BatchHeader>();
    private final List<Integer> idsTransferencia = new ArrayList<Integer>();

    /** A numeric field: the value's digits, zeros on the left, to the width (the lower digits kept). */
    static String num(long valor, int tamanho) {
        // The sign is dropped, so -12 at width 4 gives "0012".
        String s = String.valueOf(Math.abs(valor));
        // If the value is too wide, only the rightmost digits are kept: 123456 at width 4 gives
        // "3456" with no error.
        if (s.length() > tamanho) {
            return s.substring(s.length() - tamanho);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < tamanho; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    /** A money or quantity field: the value with the given decimals, without the point. */
    static String num(double valor, int tamanho, int decimais) {
        // The value is scaled and rounded to a whole number of cents. For example, 1234.5 with 2
        // decimals becomes 123450, and at width 18 that is twelve zeros followed by 123450.
        return num(Math.round(valor * Math.pow(10, decimais)), tamanho);
    }

    /** An alphanumeric field: upper case, spaces on the right, cut to the width. */
    static String alfa(String valor, int tamanho) {
        // Null is treated like an empty string, so the field is all spaces.
        String s = valor == null ? "" : valor.toUpperCase();
        if (s.length() > tamanho) {
            return s.substring(0, tamanho);
        }
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < tamanho) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** Header and trailer of the file, each batch's records between them. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // File header (record 0). The widths add up to 240:
        // 3+4+1+9+1+14+20+5+1+12+1+1+30+30+10+1+8+6+6+3+5+20+20+29. Date and time are written as
        // numbers, so a day that lost its leading zero in an int gets it back from the 8-digit
        // padding.
        sb.append(num(codigoBanco, 3)).append(num(lote, 4)).append(num(tipoRegistro, 1)).append(alfa("", 9))
                .append(num(tipoInscricao, 1)).append(num(numeroInscricao, 14)).append(alfa(convenio, 20))
                .append(num(agencia, 5)).append(alfa(dvAgencia, 1)).append(num(numeroConta, 12)).append(alfa(dvConta, 1))
                .append(alfa(dvAgenciaConta, 1)).append(alfa(nomeEmpresa, 30)).append(alfa(nomeBanco, 30)).append(alfa("", 10))
                .append(num(codigoRemessa, 1)).append(num(dataGeracao, 8)).append(num(horaGeracao, 6)).append(num(sequencial, 6))
                .append("089").append(num(densidadeGravacao, 5)).append(alfa("", 20)).append(alfa(reservadoEmpresa, 20))
                .append(alfa("", 29)).append(FIM_LINHA);
        // The count starts at 2 for the file header and trailer. Each batch then adds its records
        // plus its own header and trailer. One batch with two payments (four segments) gives 2 + 4
        // + 2 = 8.
        int registros = 2;
        for (BatchHeader l : lotes) {
            sb.append(l.toString());
            registros += l.getRegistros().size() + 2;
        }
        // File trailer: batch field "9999", record type 9, number of batches, total line count and
        // a zero count. The widths are 3+4+1+9+6+6+6+205 = 240.
        sb.append(num(codigoBanco, 3)).append("9999").append("9").append(alfa("", 9)).append(num(lotes.size(), 6))
                .append(num(registros, 6)).append(num(0, 6)).append(alfa("", 205)).append(FIM_LINHA);
        return sb.toString();
    }

    /**
     * Returns the live list, not a copy. Adding to it changes what toString() writes.
     */
    public List<BatchHeader> getLotes() {
        return lotes;
    }

    public List<Integer> getIdsTransferencia() {
        return idsTransferencia;
    }

    public void setCodigoBanco(int codigoBanco) {
        this.codigoBanco = codigoBanco;
    }

    public void setLote(int lote) {
        this.lote = lote;
    }

    public void setTipoRegistro(int tipoRegistro) {
        this.tipoRegistro = tipoRegistro;
    }

    public void setTipoInscricao(int tipoInscricao) {
        this.tipoInscricao = tipoInscricao;
    }

    public void setNumeroInscricao(long numeroInscricao) {
        this.numeroInscricao = numeroInscricao;
    }

    public void setConvenio(String convenio) {
        this.convenio = convenio;
    }

    public void setAgencia(int agencia) {
        this.agencia = agencia;
    }

    public void setDvAgencia(String dvAgencia) {
        this.dvAgencia = dvAgencia;
    }

    public void setNumeroConta(long numeroConta) {
        this.numeroConta = numeroConta;
    }

    public void setDvConta(String dvConta) {
        this.dvConta = dvConta;
    }

    public void setDvAgenciaConta(String dvAgenciaConta) {
        this.dvAgenciaConta = dvAgenciaConta;
    }

    public String getNomeEmpresa() {
        return nomeEmpresa;
    }

    public void setNomeEmpresa(String nomeEmpresa) {
        this.nomeEmpresa = nomeEmpresa;
    }

    public String getNomeBanco() {
        return nomeBanco;
    }

    public void setNomeBanco(String nomeBanco) {
        this.nomeBanco = nomeBanco;
    }

    public void setCodigoRemessa(int codigoRemessa) {
        this.codigoRemessa = codigoRemessa;
    }

    public void setDataGeracao(int dataGeracao) {
        this.dataGeracao = dataGeracao;
    }

    public void setHoraGeracao(int horaGeracao) {
        this.horaGeracao = horaGeracao;
    }

    public int getSequencial() {
        return sequencial;
    }

    public void setSequencial(int sequencial) {
        this.sequencial = sequencial;
    }

    public void setDensidadeGravacao(int densidadeGravacao) {
        this.densidadeGravacao = densidadeGravacao;
    }

    public void setReservadoEmpresa(String reservadoEmpresa) {
        this.reservadoEmpresa = reservadoEmpresa;
    }
}
