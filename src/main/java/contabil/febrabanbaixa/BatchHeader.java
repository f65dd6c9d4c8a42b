/*
 * Renders one batch as its header line, then each object in `registros` through that object's own
 * `toString()`, then a trailer. The records are held as `Object`, so any record class can be added
 * and is written in insertion order. Only `PaymentDetail` values go into the trailer total. The
 * trailer's count and total are worked out when the text is produced, so records added later are
 * still reflected.
 */
package contabil.febrabanbaixa;

import static contabil.febrabanbaixa.ArquivoFebraban.FIM_LINHA;
import static contabil.febrabanbaixa.ArquivoFebraban.alfa;
import static contabil.febrabanbaixa.ArquivoFebraban.num;

import java.util.ArrayList;
import java.util.List;

/**
 * One batch of a CNAB 240 payment file: its header (record 1), its records (segments A and B, in
 * the order they were added) and its trailer (record 5) with the count of records and the sum of
 * the payments.
 */
public class BatchHeader {

    private int codigoBanco;
    private int numeroLote;
    private int tipoServico;
    private int formaLancamento;
    private int tipoInscricao;
    private long numeroInscricao;
    private String convenio;
    private int agencia;
    private String dvAgencia;
    private long numeroConta;
    private String dvConta;
    private String nomeEmpresa;
    private String mensagem;
    private String logradouro;
    private int numero;
    private String cidade;
    private int cep;
    private String complementoCep;
    private String uf;
    private String ocorrencias;
    /**
     * Shared with the exporter through getRegistros(). Its size is used for the next record's
     * number and for the record counts in this trailer and in the file trailer.
     */
    private final List<Object> registros = new ArrayList<Object>();

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Batch header (record 1). The widths are
        // 3+4+1+1+2+2+3+1+1+14+20+5+1+12+1+1+30+40+30+5+15+20+5+3+2+8+10 = 240. A null text field
        // comes out as spaces.
        sb.append(num(codigoBanco, 3)).append(num(numeroLote, 4)).append("1").append("C").append(num(tipoServico, 2))
                .append(num(formaLancamento, 2)).append("045").append(" ").append(num(tipoInscricao, 1))
                .append(num(numeroInscricao, 14)).append(alfa(convenio, 20)).append(num(agencia, 5)).append(alfa(dvAgencia, 1))
                .append(num(numeroConta, 12)).append(alfa(dvConta, 1)).append(" ").append(alfa(nomeEmpresa, 30))
                .append(alfa(mensagem, 40)).append(alfa(logradouro, 30)).append(num(numero, 5)).append(alfa("", 15))
                .append(alfa(cidade, 20)).append(num(cep, 5)).append(alfa(complementoCep, 3)).append(alfa(uf, 2))
                .append(alfa("", 8)).append(alfa(ocorrencias, 10)).append(FIM_LINHA);
        // The total sums only segment A payments. Segment B carries the same value as its document
        // value, but it is not summed, so each payment counts once.
        double total = 0;
        for (Object registro : registros) {
            sb.append(registro.toString());
            if (registro instanceof PaymentDetail) {
                // The sum is kept as a double and is rounded to cents only when the trailer
                // formats it.
                total += ((PaymentDetail) registro).getValorPagamento();
            }
        }
        // Batch trailer (record 5). Its count includes this header and trailer: four records give
        // 6. Payments of 150.00 and 250.50 give 400.50, written as 40050 padded to 18 digits. The
        // widths are 3+4+1+9+6+18+18+6+165+10 = 240.
        sb.append(num(codigoBanco, 3)).append(num(numeroLote, 4)).append("5").append(alfa("", 9))
                .append(num(registros.size() + 2, 6)).append(num(total, 18, 2)).append(num(0, 18)).append(num(0, 6))
                .append(alfa("", 165)).append(alfa("", 10)).append(FIM_LINHA);
        return sb.toString();
    }

    /**
     * Live list. The exporter appends segment A and segment B pairs to it directly.
     */
    public List<Object> getRegistros() {
        return registros;
    }

    public void setCodigoBanco(int codigoBanco) {
        this.codigoBanco = codigoBanco;
    }

    /**
     * The exporter copies this number into each segment it adds, so the segments carry their
     * batch's number.
     */
    public int getNumeroLote() {
        return numeroLote;
    }

    public void setNumeroLote(int numeroLote) {
        this.numeroLote = numeroLote;
    }

    public void setTipoServico(int tipoServico) {
        this.tipoServico = tipoServico;
    }

    public void setFormaLancamento(int formaLancamento) {
        this.formaLancamento = formaLancamento;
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

    public void setNomeEmpresa(String nomeEmpresa) {
        this.nomeEmpresa = nomeEmpresa;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public void setCep(int cep) {
        this.cep = cep;
    }

    public void setComplementoCep(String complementoCep) {
        this.complementoCep = complementoCep;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public void setOcorrencias(String ocorrencias) {
        this.ocorrencias = ocorrencias;
    }
}
