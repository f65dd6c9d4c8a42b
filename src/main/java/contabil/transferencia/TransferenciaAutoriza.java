/*
 * Form for one transfer authorisation row, built on CadastroComRetorno, with each input named
 * after its table column. The constructor order matters: the inputs are created first, then the
 * duodécimo options and the origin accounts are filled, and the hidden key, órgão, origin and
 * exercício fields are registered. For a new row, today's date and the session órgão are filled in
 * as defaults. For an existing row, the destination órgão is read first so its accounts are in the
 * combo before inserirValoresCampos selects the stored ones. salvar only validates, and
 * antesInserir assigns the new key.
 */
package contabil.transferencia;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import contabil.AccountingDialogs;
import contabil.CadastroComRetorno;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Authorisation of a bank transfer (CONTABIL_TRANSF_AUTORIZA): the origin account of the órgão,
 * the destination órgão and account, date, document, duodécimo kind, value and history. The bank
 * transfer form later reads it by its number (ID_TRANSFAUT, the bar code of the printed
 * authorisation) and the FEBRABAN export sends it to the bank.
 */
public class TransferenciaAutoriza extends CadastroComRetorno {

	private Acesso acesso;
	/**
	 * Hidden key field; it starts null and receives the generated number only in antesInserir,
	 * just before an insert.
	 */
	private final eddydata.sql.CampoValor internoId;
	EddyFormattedTextField campoData = new EddyFormattedTextField();
	JTextField campoDocumento = new JTextField();
	JComboBox comboContaOrigem = new JComboBox();
	JTextField campoOrgaoDestino = new JTextField();
	JComboBox comboContaDestino = new JComboBox();
	JComboBox comboDuodecimo = new JComboBox();
	EddyNumericField campoValor = new EddyNumericField();
	JTextField campoHistorico = new JTextField();
	JCheckBox checkAutomatica = new JCheckBox("Transferência automática");
	/**
	 * Created while the fields are initialised, so it already exists when initComponents places it
	 * and when desabilitarBotoes disables it.
	 */
	private JButton botaoSalvar = criarBotaoSalvar();

	/** chave: {ID_TRANSFAUT}, or null for a new authorisation. */
	public TransferenciaAutoriza(Acesso acesso, String[] chave) {
		super(acesso, "CONTABIL_TRANSF_AUTORIZA", new String[]{"ID_TRANSFAUT"}, chave);
		this.acesso = acesso;
		initComponents();
		// Each option's text and id are the same word, so that word is what gets stored.
		for (String duodecimo : new String[]{"NORMAL", "EDUCAÇÃO", "SAÚDE", "ASSISTÊNCIA", "OUTRAS"}) {
			comboDuodecimo.addItem(new CampoValor(duodecimo, duodecimo));
		}
		// Origin accounts always belong to the session's órgão; only the destination órgão can be
		// changed.
		carregarContas(comboContaOrigem, AccountingDialogs.ConfigData.idOrgao);
		internoId = addCampoInterno("ID_TRANSFAUT", Types.INTEGER, null);
		addCampoInterno("ID_ORGAO", Types.VARCHAR, AccountingDialogs.ConfigData.idOrgao);
		addCampoInterno("ID_ORIGEM", Types.VARCHAR, AccountingDialogs.ConfigData.idOrgao);
		addCampoInterno("ID_EXERCICIO", Types.INTEGER, AccountingDialogs.exercicio);
		if (isInsercao()) {
			campoData.setText(Util.hoje());
			campoOrgaoDestino.setText(AccountingDialogs.ConfigData.idOrgao);
			carregarContas(comboContaDestino, campoOrgaoDestino.getText());
		} else {
			// ID_DESTINO is read on its own ahead of the other values, because the destination
			// combo can only show the saved account once that órgão's accounts are loaded. If the
			// row is missing, the órgão is left blank and the combo empty.
			Vector<Object[]> v = acesso.getMatrizPura("SELECT ID_DESTINO FROM CONTABIL_TRANSF_AUTORIZA WHERE ID_TRANSFAUT = " + Util.extrairInteiro(chave[0]));
			campoOrgaoDestino.setText(v.isEmpty() ? "" : Util.extrairStr(v.get(0)[0]));
			carregarContas(comboContaDestino, campoOrgaoDestino.getText());
			inserirValoresCampos();
		}
	}

	/** For consultation: nothing can be saved. */
	public void desabilitarBotoes() {
		botaoSalvar.setEnabled(false);
	}

	/**
	 * Refills a combo with the órgão's active accounts in ID order. Each item shows "id - name
	 * number" and keeps the ID_CONTA text as its id; for example, row (7, "CAIXA", "001") gives "7
	 * - CAIXA 001" with id "7". The selection is then cleared, so the user must choose again, and
	 * salvar rejects an empty choice.
	 */
	private void carregarContas(JComboBox combo, String orgao) {
		combo.removeAllItems();
		Vector<Object[]> contas = acesso.getMatrizPura("SELECT C.ID_CONTA, C.NOME, C.NUMERO FROM CONTABIL_CONTA C WHERE C.ID_ORGAO = "
				+ Util.quotarStr(orgao) + " AND C.ATIVO = 'S' ORDER BY C.ID_CONTA");
		for (Object[] dados : contas) {
			combo.addItem(new CampoValor(dados[0] + " - " + Util.extrairStr(dados[1]) + " " + Util.extrairStr(dados[2]), dados[0].toString()));
		}
		combo.setSelectedIndex(-1);
	}

	/**
	 * Checks run in order and only the first failing message is shown; returning false stops the
	 * save. The two accounts may be equal only when the destination órgão differs from the
	 * session's, since an account is identified by ID_CONTA together with its órgão. A value of
	 * zero or below is refused.
	 */
	protected boolean salvar() {
		String mensagem = null;
		if (!Util.isDate(campoData.getText())) {
			mensagem = "Informe a data!";
		} else if (comboContaOrigem.getSelectedIndex() == -1 || comboContaDestino.getSelectedIndex() == -1) {
			mensagem = "Selecione a conta de origem e a de destino!";
		} else if (campoOrgaoDestino.getText().trim().equals(AccountingDialogs.ConfigData.idOrgao)
				&& ((CampoValor) comboContaOrigem.getSelectedItem()).getId().equals(((CampoValor) comboContaDestino.getSelectedItem()).getId())) {
			mensagem = "A conta de destino deve ser diferente da conta de origem!";
		} else if (Util.parseBrStrToDouble(campoValor.getText()) <= 0) {
			mensagem = "O valor deve ser maior que zero!";
		}
		if (mensagem != null) {
			JOptionPane.showMessageDialog(this, mensagem, "Atenção", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	protected void antesInserir() {
		// The key is generated just before the insert, so a form that is cancelled never uses a
		// number.
		internoId.setValor(acesso.gerarChave("CONTABIL_TRANSF_AUTORIZA", "ID_TRANSFAUT", ""));
	}

	/**
	 * The form is hidden before the base class closes it.
	 */
	public void fechar() {
		setVisible(false);
		super.fechar();
	}

	private void initComponents() {
		JPanel painel = new JPanel();
		painel.setBackground(Color.WHITE);
		JLabel lblTitulo = new JLabel("Autorização de transferência");
		lblTitulo.setFont(new Font("Dialog", 1, 14));
		JLabel lblData = new JLabel("Data:");
		JLabel lblDocumento = new JLabel("Documento:");
		JLabel lblOrigem = new JLabel("Conta origem:");
		JLabel lblOrgaoDestino = new JLabel("Órgão destino:");
		JLabel lblDestino = new JLabel("Conta destino:");
		JLabel lblDuodecimo = new JLabel("Duodécimo:");
		JLabel lblValor = new JLabel("Valor:");
		JLabel lblHistorico = new JLabel("Histórico:");
		campoData.setMask("##/##/####");
		campoData.setName("DATA");
		campoDocumento.setName("DOCUMENTO");
		comboContaOrigem.setName("ID_CONTA_ORIGEM");
		campoOrgaoDestino.setName("ID_DESTINO");
		comboContaDestino.setName("ID_CONTA_DESTINO");
		comboDuodecimo.setName("DUODECIMO");
		campoValor.setName("VALOR");
		campoHistorico.setName("HISTORICO");
		checkAutomatica.setName("TRANFERENCIA_AUTO");
		checkAutomatica.setBackground(Color.WHITE);
		// Leaving the destination órgão field reloads its accounts for the trimmed code, which
		// drops any destination account chosen before.
		campoOrgaoDestino.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				carregarContas(comboContaDestino, campoOrgaoDestino.getText().trim());
			}
		});
		JButton botaoCancelar = criarBotaoCancelar();
		GroupLayout layout = new GroupLayout(painel);
		painel.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.LEADING)
					.add(lblTitulo)
					.add(layout.createSequentialGroup()
						.add(layout.createParallelGroup(GroupLayout.LEADING)
							.add(lblData)
							.add(lblDocumento)
							.add(lblOrigem)
							.add(lblOrgaoDestino)
							.add(lblDestino)
							.add(lblDuodecimo)
							.add(lblValor)
							.add(lblHistorico))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.LEADING)
							.add(campoData, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
							.add(campoDocumento, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
							.add(comboContaOrigem, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
							.add(campoOrgaoDestino, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
							.add(comboContaDestino, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
							.add(comboDuodecimo, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
							.add(campoValor, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
							.add(campoHistorico, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
							.add(checkAutomatica)))
					.add(layout.createSequentialGroup()
						.add(botaoSalvar)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(botaoCancelar)))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(lblTitulo)
				.add(12, 12, 12)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(lblData)
					.add(campoData, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(lblDocumento)
					.add(campoDocumento, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(lblOrigem)
					.add(comboContaOrigem, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(lblOrgaoDestino)
					.add(campoOrgaoDestino, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(lblDestino)
					.add(comboContaDestino, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(lblDuodecimo)
					.add(comboDuodecimo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(lblValor)
					.add(campoValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(lblHistorico)
					.add(campoHistorico, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(checkAutomatica)
				.add(12, 12, 12)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(botaoSalvar)
					.add(botaoCancelar))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// The panel is given to the base class as its root and also fills this component's centre.
		setRoot(painel);
		setLayout(new BorderLayout());
		add(painel, BorderLayout.CENTER);
	}
}
