/*
 * Models one Segment A detail of a CNAB 240 payment batch and renders it as a single fixed-width
 * line. Callers fill the fields through the setters in any order, then call toString to get the
 * line; nothing is checked or derived here. Every field goes out in a fixed position, so the
 * values set must already fit the widths used in toString.
 */
package contabil.febrabanbaixa;

import static contabil.febrabanbaixa.ArquivoFebraban.FIM_LINHA;
import static contabil.febrabanbaixa.ArquivoFebraban.alfa;
import static contabil.febrabanbaixa.ArquivoFebraban.num;

/**
 * Segment A of a CNAB 240 payment batch: the payment itself (the beneficiary's bank, agency and
 * account, the company's number for the payment, its date and value), one 240-character line.
 */
public class PaymentDetail {

    /**
     * The header, batch and record numbers written at the start of the line; a field that is never
     * set keeps Java's default 0 and is still written.
     */
    private int codigoBanco;
    private int numeroLote;
    private int numeroRegistro;
    private int tipoMovimento;
    private int codigoInstrucao;
    private int codigoCamara;
    private int bancoFavorecido;
    private int agenciaFavorecido;
    private String dvAgenciaFavorecido;
    private long contaFavorecido;
    private String dvContaFavorecido;
    private String dvAgenciaContaFavorecido;
    private String nomeFavorecido;
    private String seuNumero;
    /**
     * Dates are held as int and written in 8 positions, as the CNAB 240 layout uses them.
     */
    private int dataPagamento;
    private String tipoMoeda;
    /**
     * The only field written with 5 instead of 2 as the third argument of num, unlike the two
     * money values.
     */
    private double quantidadeMoeda;
    private double valorPagamento;
    private String nossoNumero;
    /**
     * The actual date and value sit in their own positions after nossoNumero and are set
     * separately from dataPagamento and valorPagamento.
     */
    private int dataReal;
    private double valorReal;
    private String outrasInformacoes;
    private String finalidadeDoc;
    private String finalidadeTed;
    private String complementoFinalidade;
    private int finalidadePagamento;
    private String ocorrencias;

    @Override
    public String toString() {
        // Builds the line field by field in layout order: the widths passed add up to 240, so
        // changing one width or swapping two terms shifts every later field. "3" is the detail
        // record type and "A" the segment code of the CNAB 240 standard. alfa("", 3) fills three
        // positions that no field feeds. FIM_LINHA comes last, so it sits outside the 240 counted
        // positions.
        return num(codigoBanco, 3) + num(numeroLote, 4) + "3" + num(numeroRegistro, 5) + "A" + num(tipoMovimento, 1)
                + num(codigoInstrucao, 2) + num(codigoCamara, 3) + num(bancoFavorecido, 3) + num(agenciaFavorecido, 5)
                + alfa(dvAgenciaFavorecido, 1) + num(contaFavorecido, 12) + alfa(dvContaFavorecido, 1) + alfa(dvAgenciaContaFavorecido, 1)
                + alfa(nomeFavorecido, 30) + alfa(seuNumero, 20) + num(dataPagamento, 8) + alfa(tipoMoeda, 3)
                + num(quantidadeMoeda, 15, 5) + num(valorPagamento, 15, 2) + alfa(nossoNumero, 20) + num(dataReal, 8)
                + num(valorReal, 15, 2) + alfa(outrasInformacoes, 40) + alfa(finalidadeDoc, 2) + alfa(finalidadeTed, 5)
                + alfa(complementoFinalidade, 2) + alfa("", 3) + num(finalidadePagamento, 1) + alfa(ocorrencias, 10)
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

    public void setTipoMovimento(int tipoMovimento) {
        this.tipoMovimento = tipoMovimento;
    }

    public void setCodigoInstrucao(int codigoInstrucao) {
        this.codigoInstrucao = codigoInstrucao;
    }

    public void setCodigoCamara(int codigoCamara) {
        this.codigoCamara = codigoCamara;
    }

    public void setBancoFavorecido(int bancoFavorecido) {
        this.bancoFavorecido = bancoFavorecido;
    }

    public void setAgenciaFavorecido(int agenciaFavorecido) {
        this.agenciaFavorecido = agenciaFavorecido;
    }

    public void setDvAgenciaFavorecido(String dvAgenciaFavorecido) {
        this.dvAgenciaFavorecido = dvAgenciaFavorecido;
    }

    public void setContaFavorecido(long contaFavorecido) {
        this.contaFavorecido = contaFavorecido;
    }

    public void setDvContaFavorecido(String dvContaFavorecido) {
        this.dvContaFavorecido = dvContaFavorecido;
    }

    public void setDvAgenciaContaFavorecido(String dvAgenciaContaFavorecido) {
        this.dvAgenciaContaFavorecido = dvAgenciaContaFavorecido;
    }

    public void setNomeFavorecido(String nomeFavorecido) {
        this.nomeFavorecido = nomeFavorecido;
    }

    public void setSeuNumero(String seuNumero) {
        this.seuNumero = seuNumero;
    }

    public void setDataPagamento(int dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public void setTipoMoeda(String tipoMoeda) {
        this.tipoMoeda = tipoMoeda;
    }

    public void setQuantidadeMoeda(double quantidadeMoeda) {
        this.quantidadeMoeda = quantidadeMoeda;
    }

    /**
     * The only value that can be read back; all the other fields are write-only.
     */
    public double getValorPagamento() {
        return valorPagamento;
    }

    public void setValorPagamento(double valorPagamento) {
        this.valorPagamento = valorPagamento;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }

    public void setDataReal(int dataReal) {
        this.dataReal = dataReal;
    }

    public void setValorReal(double valorReal) {
        this.valorReal = valorReal;
    }

    public void setOutrasInformacoes(String outrasInformacoes) {
        this.outrasInformacoes = outrasInformacoes;
    }

    public void setFinalidadeDoc(String finalidadeDoc) {
        this.finalidadeDoc = finalidadeDoc;
    }

    public void setFinalidadeTed(String finalidadeTed) {
        this.finalidadeTed = finalidadeTed;
    }

    public void setComplementoFinalidade(String complementoFinalidade) {
        this.complementoFinalidade = complementoFinalidade;
    }

    public void setFinalidadePagamento(int finalidadePagamento) {
        this.finalidadePagamento = finalidadePagamento;
    }

    public void setOcorrencias(String ocorrencias) {
        this.ocorrencias = ocorrencias;
    }
}
