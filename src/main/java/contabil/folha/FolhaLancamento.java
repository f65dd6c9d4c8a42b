/*
 * Holds one line of the payroll TXT file together with what the database lookups found for it.
 * FolhaTxtParser fills it: a commitment line uses idFicha, idDespesa and idSubelemento, and a
 * retention line uses idExtra and tipoFicha. Fields that do not apply to a line keep their
 * defaults. The inconsistent flag marks a line whose codes were not found or could not be read.
 */
package contabil.folha;

import java.util.Date;

/**
 * Uma linha do arquivo TXT da folha (FolhaTxtParser): um empenho da despesa de pessoal, numa ficha
 * de despesa, ou uma retenção, numa ficha extra, com o que foi achado no banco para ela. Uma linha
 * que não se acha no banco fica inconsistente e não é importada.
 */
public class FolhaLancamento {

    /**
     * The 1-based position in the file, counting blank lines too, so it matches the line number a
     * user sees in an editor.
     */
    private int linha;
    /**
     * True only for lines whose first field is E; both R lines and unrecognised lines leave it
     * false.
     */
    private boolean empenho;
    private boolean inconsistente;
    private int idFicha;
    private String idDespesa;
    /**
     * The code shown for the sheet: the expense id, replaced by the sub-element's expense id when
     * one is given, or the extra sheet's id on a retention line.
     */
    private String codigoFicha;
    private String fichaDescricao;
    /**
     * Stays -1 when the sub-element field is blank or the code was not found.
     */
    private int idSubelemento = -1;
    private int idExtra;
    /**
     * Taken from the first character of the type field in a retention line.
     */
    private char tipoFicha;
    private int idFornecedor;
    private String fornecedor;
    private int idModalidade;
    private double valor;
    /**
     * Null when the file leaves the due date blank.
     */
    private Date vencimento;
    private String documento;
    private String historico;
    /**
     * Null when the optional last field is absent or blank.
     */
    private String contrato;

    /** Na tabela da importação, a coluna do código da ficha mostra o lançamento por ele. */
    @Override
    public String toString() {
        // Commitment lines show the expense sheet id and all others show the extra sheet id, so a
        // line that failed before an id was parsed shows 0.
        return String.valueOf(empenho ? idFicha : idExtra);
    }

    public int getLinha() {
        return linha;
    }

    public void setLinha(int linha) {
        this.linha = linha;
    }

    public boolean isEmpenho() {
        return empenho;
    }

    public void setEmpenho(boolean empenho) {
        this.empenho = empenho;
    }

    public boolean isInconsistente() {
        return inconsistente;
    }

    public void setInconsistente(boolean inconsistente) {
        this.inconsistente = inconsistente;
    }

    public int getIdFicha() {
        return idFicha;
    }

    public void setIdFicha(int idFicha) {
        this.idFicha = idFicha;
    }

    public String getIdDespesa() {
        return idDespesa;
    }

    public void setIdDespesa(String idDespesa) {
        this.idDespesa = idDespesa;
    }

    public String getCodigoFicha() {
        return codigoFicha;
    }

    public void setCodigoFicha(String codigoFicha) {
        this.codigoFicha = codigoFicha;
    }

    public String getFichaDescricao() {
        return fichaDescricao;
    }

    public void setFichaDescricao(String fichaDescricao) {
        this.fichaDescricao = fichaDescricao;
    }

    public int getIdSubelemento() {
        return idSubelemento;
    }

    public void setIdSubelemento(int idSubelemento) {
        this.idSubelemento = idSubelemento;
    }

    public int getIdExtra() {
        return idExtra;
    }

    public void setIdExtra(int idExtra) {
        this.idExtra = idExtra;
    }

    public char getTipoFicha() {
        return tipoFicha;
    }

    public void setTipoFicha(char tipoFicha) {
        this.tipoFicha = tipoFicha;
    }

    public int getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(int idFornecedor) {
        this.idFornecedor = idFornecedor;
    }

    public String getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(String fornecedor) {
        this.fornecedor = fornecedor;
    }

    public int getIdModalidade() {
        return idModalidade;
    }

    public void setIdModalidade(int idModalidade) {
        this.idModalidade = idModalidade;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public Date getVencimento() {
        return vencimento;
    }

    public void setVencimento(Date vencimento) {
        this.vencimento = vencimento;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String historico) {
        this.historico = historico;
    }

    public String getContrato() {
        return contrato;
    }

    public void setContrato(String contrato) {
        this.contrato = contrato;
    }

    /** A folha não passa por licitação nem processo. */
    public String getLicitacao() {
        // Always returns null, as does getProcesso below.
        return null;
    }

    public String getProcesso() {
        return null;
    }
}
