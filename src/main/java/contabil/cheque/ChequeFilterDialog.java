/*
 * Builds a WHERE fragment on CONTABIL_CHEQUE, aliased C, from a date range, an optional number
 * range and an unprinted-only checkbox that counts only when the caller set opcaoFiltro. The Ok
 * button and F6 both go through eventoF6, which builds the fragment in montarCondicao and passes
 * it to the callback only when the dates are valid. opcaoFiltro must be set before setVisible,
 * because that call decides whether the checkbox shows, and montarCondicao reads the flag again.
 */
package contabil.cheque;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal filter of the cheques to print: a date range and, optionally, a cheque number range. Ok
 * hands the condition on CONTABIL_CHEQUE C to the callback and closes. With opcaoFiltro only the
 * cheques not yet printed are kept.
 */
public class ChequeFilterDialog extends HotkeyDialog {

	/** Receives the condition (without a leading AND) that the chosen filter builds. */
	public interface FilterCallback {
		void aplicarFiltro(String sql);
	}

	/**
	 * Public and false by default; while it is false, the checkbox stays hidden and its state is
	 * ignored.
	 */
	public boolean opcaoFiltro;
	private FilterCallback filterCallback;
	EddyFormattedTextField dataInicio = new EddyFormattedTextField();
	EddyFormattedTextField dataFim = new EddyFormattedTextField();
	JTextField chequeInicio = new JTextField();
	JTextField chequeFim = new JTextField();
	/**
	 * Starts checked, so when opcaoFiltro is set the unprinted-only filter applies unless the user
	 * clears it.
	 */
	JCheckBox checkNaoImpressos = new JCheckBox("Somente cheques não impressos", true);

	public ChequeFilterDialog(Acesso acesso, FilterCallback filterCallback) {
		// Modal and without an owner, so it is centred on the screen. Both dates start at today,
		// which gives a one-day range.
		super(null, true);
		this.filterCallback = filterCallback;
		initComponents();
		dataInicio.setText(Util.hoje());
		dataFim.setText(Util.hoje());
		pack();
		setLocationRelativeTo(null);
	}

	/** The condition of the fields, or null (and a message) when the dates are not dates. */
	String montarCondicao() {
		// Both dates must parse; the number range and the checkbox are looked at only afterwards.
		if (!Util.isDate(dataInicio.getText()) || !Util.isDate(dataFim.getText())) {
			Util.mensagemAlerta("Informe a data inicial e a data final!");
			return null;
		}
		// The órgão always comes first, so the fragment is never empty, and BETWEEN makes the date
		// range inclusive at both ends.
		String condicao = "C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)
				+ " AND C.DATA BETWEEN " + Util.parseSqlDate(dataInicio.getText()) + " AND " + Util.parseSqlDate(dataFim.getText());
		// Used only when both ends are filled; a single filled end is ignored without a warning.
		// The two numbers from parseSqlInt are compared with the RESULT of DIGITSONLY(C.NUMERO),
		// not with NUMERO itself.
		if (chequeInicio.getText().trim().length() > 0 && chequeFim.getText().trim().length() > 0) {
			condicao += " AND (select RESULT from DIGITSONLY(C.NUMERO)) BETWEEN " + Util.parseSqlInt(chequeInicio.getText())
					+ " AND " + Util.parseSqlInt(chequeFim.getText());
		}
		if (opcaoFiltro && checkNaoImpressos.isSelected()) {
			// Null counts as not printed, so cheques never marked are kept along with those marked
			// with anything other than 'S'.
			condicao += " AND (C.IMPRESSO IS NULL OR C.IMPRESSO <> 'S')";
		}
		return condicao;
	}

	@Override
	protected void eventoF6() {
		// Null means montarCondicao has already shown its alert, and the dialog stays open for
		// correction.
		String condicao = montarCondicao();
		if (condicao != null) {
			// Disposed before the callback runs, so the callback works with this dialog already
			// closed.
			dispose();
			filterCallback.aplicarFiltro(condicao);
		}
	}

	@Override
	public void setVisible(boolean visivel) {
		// Runs on every show, so the checkbox always follows the current value of opcaoFiltro.
		checkNaoImpressos.setVisible(opcaoFiltro);
		super.setVisible(visivel);
	}

	private void initComponents() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Filtro de cheques");
		getContentPane().setBackground(Color.WHITE);
		JLabel lblData = new JLabel("Data:");
		JLabel lblAteData = new JLabel("até");
		JLabel lblCheque = new JLabel("Cheque nº:");
		JLabel lblAteCheque = new JLabel("até");
		dataInicio.setMask("##/##/####");
		dataFim.setMask("##/##/####");
		checkNaoImpressos.setBackground(Color.WHITE);
		JButton botaoOk = new JButton("Ok");
		JButton botaoCancelar = new JButton("Cancelar");
		botaoOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The Ok button and the F6 hotkey share one path.
				eventoF6();
			}
		});
		botaoCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.LEADING)
					.add(layout.createSequentialGroup()
						.add(layout.createParallelGroup(GroupLayout.LEADING)
							.add(lblData)
							.add(lblCheque))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.LEADING)
							.add(dataInicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
							.add(chequeInicio, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.LEADING)
							.add(lblAteData)
							.add(lblAteCheque))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.LEADING)
							.add(dataFim, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
							.add(chequeFim, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
					.add(checkNaoImpressos)
					.add(layout.createSequentialGroup()
						.add(botaoOk)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(botaoCancelar)))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(lblData)
					.add(dataInicio, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
					.add(lblAteData)
					.add(dataFim, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(lblCheque)
					.add(chequeInicio, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
					.add(lblAteCheque)
					.add(chequeFim, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(checkNaoImpressos)
				.add(12, 12, 12)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(botaoOk)
					.add(botaoCancelar))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	}
}
