/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.fornecedor.Fornecedor), which
 * can't be had: the creditors/suppliers of the organ (FORNECEDOR), their CPF or CNPJ checked, and the PIS/PASEP too when the caller asks.
 */
package comum.cadastro.fornecedor;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.cadastro.BuscaCadastro;
import comum.cadastro.FormularioCadastro;

public class Fornecedor extends BuscaCadastro {

    private boolean validarPasep;

    public Fornecedor(Callback callback, Acesso acesso, String orgao, int periodo) {
        super(acesso, callback, "Credores/Fornecedores", "FORNECEDOR", "ID_FORNECEDOR");
        coluna("ID_FORNECEDOR", "Código", 70);
        coluna("NOME", "Nome", 350);
        coluna("CPF_CNPJ", "CPF/CNPJ", 130);
        coluna("CIDADE", "Cidade", 150);
        fixo("ID_ORGAO", orgao);
        obrigatorio("NOME", "CPF_CNPJ");
        automatico("ID_FORNECEDOR");
    }

    public Fornecedor(Callback callback, Acesso acesso, String orgao, int periodo, String configCredor, String usuario) {
        this(callback, acesso, orgao, periodo);
    }

    /** With true, a PIS/PASEP given must have its 11 digits. */
    public void setValidarPasep(boolean validarPasep) {
        this.validarPasep = validarPasep;
    }

    @Override
    protected String validar(FormularioCadastro form) {
        String documento = form.getTexto("CPF_CNPJ");
        if (!Util.cpfValido(documento) && !Util.cnpjValido(documento)) {
            return "CPF/CNPJ inválido (somente os números).";
        }
        String pis = form.getTexto("PIS");
        if (validarPasep && pis.length() > 0 && !pis.matches("\\d{11}")) {
            return "PIS/PASEP inválido (11 números).";
        }
        return null;
    }
}
