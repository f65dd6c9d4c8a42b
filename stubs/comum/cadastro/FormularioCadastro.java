/*
 * Replacement for the registration forms of the program's maker's common module (comum.cadastro),
 * which can't be had: the form of a BuscaCadastro row (ModeloCadastro). One text field per column of
 * the screen's table (named by the column), the fixed columns (exercise, organ...) saved as inner
 * columns; Salvar checks the required fields and the screen's own checks, then inserts or updates.
 */
package comum.cadastro;

import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class FormularioCadastro extends ModeloCadastro {

    private final BuscaCadastro busca;
    final Map<String, JTextField> campos = new LinkedHashMap<String, JTextField>();
    private final JButton btnSalvar = new JButton("Salvar");
    private String mensagem;

    public FormularioCadastro(BuscaCadastro busca, String[] valor) {
        super(busca.acesso, busca.getTabela(), busca.getChavePrimaria(), valor);
        this.busca = busca;
        setLayout(new BorderLayout());
        JPanel pnlCampos = new JPanel();
        GroupLayout layout = new GroupLayout(pnlCampos);
        pnlCampos.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup rotulos = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup valores = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup linhas = layout.createSequentialGroup();
        Map<String, Integer> colunas = new LinkedHashMap<String, Integer>();
        for (String coluna : busca.getFiltrarCampos()) {
            if (busca.getTipos().containsKey(coluna.toUpperCase())) {
                colunas.put(coluna.toUpperCase(), busca.getTipos().get(coluna.toUpperCase()));
            }
        }
        colunas.putAll(busca.getTipos());
        for (Map.Entry<String, Integer> c : colunas.entrySet()) {
            String coluna = c.getKey();
            if (busca.fixos.containsKey(coluna)) {
                addCampoInterno(coluna, c.getValue(), busca.fixos.get(coluna));
                continue;
            }
            if (busca.ocultos.contains(coluna) || c.getValue() == Types.BLOB || c.getValue() == Types.LONGVARBINARY) {
                continue;
            }
            JLabel rotulo = new JLabel(busca.getRotulo(coluna) + (busca.obrigatorios.contains(coluna) ? " *" : ""));
            JTextField campo = new JTextField(c.getValue() == Types.VARCHAR ? 30 : 12);
            campo.setName(coluna);
            campo.setEditable(!busca.apenasConsulta && (valor == null || !java.util.Arrays.asList(busca.getChavePrimaria()).contains(coluna)));
            campos.put(coluna, campo);
            rotulos.addComponent(rotulo);
            valores.addComponent(campo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            linhas.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(rotulo).addComponent(campo));
        }
        layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(rotulos).addGroup(valores));
        layout.setVerticalGroup(linhas);
        setRoot(pnlCampos);
        add(new JScrollPane(pnlCampos), BorderLayout.CENTER);

        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnCancelar = new JButton("Cancelar");
        pnlBotoes.add(btnSalvar);
        pnlBotoes.add(btnCancelar);
        btnSalvar.setVisible(!busca.apenasConsulta);
        btnSalvar.addActionListener(e -> {
            if (aplicar()) {
                busca.aposSalvar(getChaveValor());
                busca.fecharFormulario(true);
            } else {
                Util.mensagemAlerta(mensagem != null ? mensagem : "Falha ao salvar: " + getUltimaMsgErro());
            }
        });
        btnCancelar.addActionListener(e -> busca.fecharFormulario(false));
        add(pnlBotoes, BorderLayout.SOUTH);
        inserirValoresCampos();
    }

    /** The text of a column's field ("" when the form has none). */
    public String getTexto(String coluna) {
        JTextField campo = campos.get(coluna);
        return campo == null ? "" : campo.getText().trim();
    }

    /** The message of the last refusal of the form's checks. */
    public String getMensagem() {
        return mensagem;
    }

    @Override
    public boolean aplicar() {
        mensagem = null;
        return super.aplicar();
    }

    @Override
    protected boolean salvar() {
        for (String coluna : busca.obrigatorios) {
            if (!coluna.equals(isInsercao() ? busca.automatico : null) && getTexto(coluna).length() == 0) {
                mensagem = "Preencha o campo " + busca.getRotulo(coluna) + ".";
                return false;
            }
        }
        mensagem = busca.validar(this);
        return mensagem == null;
    }

    @Override
    protected void antesInserir() {
        JTextField campo = campos.get(busca.automatico);
        if (campo != null && campo.getText().trim().length() == 0) {
            try {
                PreparedStatement ps = getTransacao().prepareStatement("SELECT MAX(" + busca.automatico + ") FROM " + busca.getTabela());
                try {
                    ResultSet rs = ps.executeQuery();
                    campo.setText(String.valueOf(rs.next() ? rs.getLong(1) + 1 : 1));
                } finally {
                    ps.close();
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
