/*
 * Produces the segment B line of a payment: record type 3, then the record's sequence number,
 * segment letter B, and the beneficiary's registration, address, due date and values. All fields
 * go through the shared `num` and `alfa` formatters, and the exporter fills the fields through the
 * setters before the batch renders the line.
 */
package contabil.febrabanbaixa;

import static contabil.febrabanbaixa.ArquivoFebraban.FIM_LINHA;
import static contabil.febrabanbaixa.ArquivoFebraban.alfa;
import static contabil.febrabanbaixa.ArquivoFebraban.num;

/**
 * Segment B of a CNAB 240 payment batch: the beneficiary's registration and address, the due date
 * and the document's values, one 240-character line.
 */
public class BeneficiaryRecord {

    private int codigoBanco;
    private int numeroLote;
    /**
     * Position within the batch. The exporter sets it to one past the batch's record count, so it
     * directly follows its segment A.
     */
    private int numeroRegistro;
    private int tipoInscricao;
    private long numeroInscricao;
    private String logradouro;
    private int numero;
    private String complemento;
    private String bairro;
    private String cidade;
    private int cep;
    private String complementoCep;
    private String uf;
    /**
     * Written as text with alfa, cut or padded to 8 characters. The exporter passes the ddMMyyyy
     * form of the order's date.
     */
    private String dataVencimento;
    /**
     * The money fields are written with 2 decimals in 15 digits. Any value left unset is 0 and
     * comes out as fifteen zeros.
     */
    private double valorDocumento;
    private double valorAbatimento;
    private double valorDesconto;
    private double valorMora;
    private double valorMulta;
    private String codigoDocumento;
    /**
     * Only the first character is written.
     */
    private String avisoFavorecido;

    @Override
    public String toString() {
        // The widths are 3+4+1+5+1+3+1+14+30+5+15+15+20+5+3+2+8+5×15+15+1+6+8 = 240. For example,
        // valorDocumento 1500.75 becomes 150075, written as "000000000150075".
        return num(codigoBanco, 3) + num(numeroLote, 4) + "3" + num(numeroRegistro, 5) + "B" + alfa("", 3)
                + num(tipoInscricao, 1) + num(numeroInscricao, 14) + alfa(logradouro, 30) + num(numero, 5) + alfa(complemento, 15)
                + alfa(bairro, 15) + alfa(cidade, 20) + num(cep, 5) + alfa(complementoCep, 3) + alfa(uf, 2) + alfa(dataVencimento, 8)
                + num(valorDocumento, 15, 2) + num(valorAbatimento, 15, 2) + num(valorDesconto, 15, 2) + num(valorMora, 15, 2)
                + num(valorMulta, 15, 2) + alfa(codigoDocumento, 15) + alfa(avisoFavorecido, 1) + alfa("", 6) + alfa("", 8)
                + FIM_LINHA;
    }

    public void setCodigoBanco(int codigoBanco) {
        this.codigoBanco = codigoBanco;
    }

    public void setNumeroLote(int numeroLote) {
        this.numeroLote = numeroLote;
    }

    public void setNumeroRegistro(int numeroRegistro) {
        this.numeroRegistro = numeroRegistro;
    }

    public void setTipoInscricao(int tipoInscricao) {
        this.tipoInscricao = tipoInscricao;
    }

    public void setNumeroInscricao(long numeroInscricao) {
        this.numeroInscricao = numeroInscricao;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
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

    public void setDataVencimento(String dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public void setValorDocumento(double valorDocumento) {
        this.valorDocumento = valorDocumento;
    }

    public void setValorAbatimento(double valorAbatimento) {
        this.valorAbatimento = valorAbatimento;
    }

    public void setValorDesconto(double valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public void setValorMora(double valorMora) {
        this.valorMora = valorMora;
    }

    public void setValorMulta(double valorMulta) {
        this.valorMulta = valorMulta;
    }

    public void setCodigoDocumento(String codigoDocumento) {
        this.codigoDocumento = codigoDocumento;
    }

    public void setAvisoFavorecido(String avisoFavorecido) {
        this.avisoFavorecido = avisoFavorecido;
    }
}
