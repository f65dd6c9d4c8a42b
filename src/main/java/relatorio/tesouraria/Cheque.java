/*
 * Plain bean holding one cheque's printable texts, filled by a caller through the setters and read
 * by the report through the getters. Every field is a String, so any date or value formatting is
 * done before it is set.
 */
package relatorio.tesouraria;

/**
 * Um cheque a imprimir no formulário do banco (/rpt/cheque.xml): data por extenso, beneficiário,
 * cidade, valor e valor por extenso em duas linhas, e os dados do canhoto.
 */
public class Cheque {

    /**
     * The date is split into ano, mes and dia, so the form can place each part separately; nothing
     * here checks that they form a valid date.
     */
    private String ano;
    private String mes;
    private String dia;
    private String beneficiario;
    private String cidade;
    /**
     * The amount in words is carried as two lines, so the caller must break the text so that each
     * part fits its line on the form.
     */
    private String valor_extenso1;
    private String valor_extenso2;
    private String valor;
    /**
     * The canhoto fields are set independently of the cheque body fields, so nothing here keeps
     * them consistent.
     */
    private String canhoto_data;
    private String canhoto_valor;
    private String canhoto_fornecedor;

    public String getAno() {
        return ano;
    }

    public void setAno(String ano) {
        this.ano = ano;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getBeneficiario() {
        return beneficiario;
    }

    public void setBeneficiario(String beneficiario) {
        this.beneficiario = beneficiario;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    /**
     * The underscore names make the bean properties valor_extenso1 and so on, which must match the
     * report fields exactly.
     */
    public String getValor_extenso1() {
        return valor_extenso1;
    }

    public void setValor_extenso1(String valor_extenso1) {
        this.valor_extenso1 = valor_extenso1;
    }

    public String getValor_extenso2() {
        return valor_extenso2;
    }

    public void setValor_extenso2(String valor_extenso2) {
        this.valor_extenso2 = valor_extenso2;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getCanhoto_data() {
        return canhoto_data;
    }

    public void setCanhoto_data(String canhoto_data) {
        this.canhoto_data = canhoto_data;
    }

    public String getCanhoto_valor() {
        return canhoto_valor;
    }

    public void setCanhoto_valor(String canhoto_valor) {
        this.canhoto_valor = canhoto_valor;
    }

    public String getCanhoto_fornecedor() {
        return canhoto_fornecedor;
    }

    public void setCanhoto_fornecedor(String canhoto_fornecedor) {
        this.canhoto_fornecedor = canhoto_fornecedor;
    }
}
