/*
 * Replacement for a screen of the program's maker's common module (comum.cadastro.ReservaDotacao), which
 * can't be had: the reservations of budget allocation (CONTABIL_RESERVA) of the organ and exercise, one a ficha and date; the value may not exceed the ficha's free balance.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.PesquisarDespesa;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ReservaDotacao extends BuscaCadastro {

    private final int exercicio;
    private final String orgao;

    public ReservaDotacao(Callback callback, Acesso acesso, boolean permiteEdicao, String orgao, int exercicio, String usuario, String empresa,
            boolean opcao, byte mes) {
        super(acesso, callback, "Reserva de dotação", "CONTABIL_RESERVA", "ID_FICHA", "DATA");
        this.exercicio = exercicio;
        this.orgao = orgao;
        coluna("ID_FICHA", "Ficha", 60);
        coluna("DATA", "Data", 90);
        coluna("VALOR", "Valor", 110);
        coluna("ATIVO", "Ativa (S/N)", 80);
        fixo("ID_EXERCICIO", exercicio);
        fixo("ID_ORGAO", orgao);
        obrigatorio("ID_FICHA", "DATA", "VALOR", "ATIVO");
        if (!permiteEdicao) {
            setApenasConsulta();
        }
    }

    /** The reserved value may not exceed the ficha's budget less its commitments and other active reservations. */
    @Override
    protected String validar(FormularioCadastro form) {
        if (!Util.isInteger(form.getTexto("ID_FICHA"))) {
            return "Ficha inválida.";
        }
        try {
            PreparedStatement ps = form.getTransacao().prepareStatement(PesquisarDespesa.SALDO
                    + " FROM CONTABIL_FICHA_DESPESA FH WHERE FH.ID_EXERCICIO = ? AND FH.ID_ORGAO = ? AND FH.ID_FICHA = ?");
            try {
                ps.setInt(1, exercicio);
                ps.setString(2, orgao);
                ps.setInt(3, Integer.parseInt(form.getTexto("ID_FICHA")));
                ResultSet rs = ps.executeQuery();
                if (!rs.next()) {
                    return "Ficha inexistente.";
                }
                double saldo = rs.getDouble("SALDO");
                if (!form.isInsercao()) {
                    saldo += Util.extrairDouble(valorAtual(form));
                }
                if ("S".equals(form.getTexto("ATIVO")) && Util.parseBrStrToDouble(form.getTexto("VALOR")) > saldo + 0.005) {
                    return "Valor maior que o saldo da dotação (" + Util.parseSqlToBrFloat(saldo) + ").";
                }
                return null;
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            return e.getMessage();
        }
    }

    private Object valorAtual(FormularioCadastro form) throws SQLException {
        PreparedStatement ps = form.getTransacao().prepareStatement(
                "SELECT VALOR FROM CONTABIL_RESERVA WHERE ATIVO = 'S' AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_FICHA = ? AND DATA = ?");
        try {
            ps.setInt(1, exercicio);
            ps.setString(2, orgao);
            ps.setString(3, form.getChaveValor()[0]);
            ps.setDate(4, Util.extrairDate(form.getChaveValor()[1]));
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        } finally {
            ps.close();
        }
    }
}
