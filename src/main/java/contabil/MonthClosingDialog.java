/*
 * Shows a window of twelve month checkboxes where a user marks which months of an accounting year
 * are closed, then writes that choice back in one database transaction. The constructor builds the
 * widgets, then carregar makes sure a parameter row exists for the organ and year and ticks each
 * box from the stored month state. Only the SUPERVISOR and SUPORTETECNICO logins get an enabled OK
 * button and editable boxes. The OK button and the F6 hotkey both go through eventoF6, which calls
 * fecharMeses and disposes the window only when it returns true. Cancel and the title-bar close
 * dispose the window without writing anything.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MonthClosingDialog extends HotkeyDialog {

	/**
	 * Database access object used for the row check, the month queries and the transaction opened
	 * in fecharMeses.
	 */
	private Acesso acesso;
	/**
	 * Organ key used only in carregar to find or create the parameter row; it is quoted with
	 * Util.quotarStr before going into the SQL text.
	 */
	private String orgao;
	/**
	 * Year key paired with orgao for the parameter row; as an int it is concatenated into the SQL
	 * without quoting.
	 */
	private int exercicio;

	public MonthClosingDialog(Acesso conexao, String orgao, int exercicio) {
		super(null, true);
		// initComponents must run first, because carregar and the permission check below call
		// methods on the checkboxes it creates, and those fields are null until then.
		initComponents();

		this.acesso = conexao;
		this.orgao = orgao;
		this.exercicio = exercicio;
		// carregar reads acesso, orgao and exercicio, so it can only run after they are assigned.
		carregar();

		// Only privileged users may change the closed months
		if (!AccountingDialogs.RefData.login.equalsIgnoreCase("SUPERVISOR") && !AccountingDialogs.RefData.login.equalsIgnoreCase("SUPORTETECNICO")) {

			// The boxes are disabled rather than hidden, so a user without rights can still see
			// which months are closed. The login comparison ignores case, so a lower-case
			// 'supervisor' also gets edit rights.
			this.okButton.setEnabled(false);
			this.januaryBox.setEnabled(false);
			this.februaryBox.setEnabled(false);
			this.marchBox.setEnabled(false);
			this.aprilBox.setEnabled(false);
			this.mayBox.setEnabled(false);
			this.juneBox.setEnabled(false);
			this.julyBox.setEnabled(false);
			this.augustBox.setEnabled(false);
			this.septemberBox.setEnabled(false);
			this.octoberBox.setEnabled(false);
			this.novemberBox.setEnabled(false);
			this.decemberBox.setEnabled(false);
		}

		// Passing null centres the window on the screen; this comes after pack in initComponents
		// so the final size is already known.
		this.setLocationRelativeTo(null);
	}

	private void carregar() {

		String sql;

		// Checks whether CONTABIL_PARAMETRO already holds a row for this organ and year; the
		// result is only tested for emptiness, and the MES_FECHADO value itself is not read here.
		sql = "SELECT MES_FECHADO FROM CONTABIL_PARAMETRO"
				+ " WHERE ID_ORGAO = "
				+ Util.quotarStr(this.orgao)
				+ " AND ID_EXERCICIO = "
				+ this.exercicio;

		if (acesso.getMatrizPura(sql).isEmpty()) {
			// When no row is found, one is inserted with just the two key columns, so a row for
			// this organ and year exists before the month states are read; the other columns get
			// whatever the table defines for them.
			sql = "INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO) VALUES ("
					+ this.exercicio
					+ ", "
					+ Util.quotarStr(this.orgao)
					+ ")";
			acesso.executarSQL(sql);
		}

		// Box n is ticked from the stored state of month n, read with the organ and year held in
		// AccountingDialogs rather than the constructor arguments. setSelected raises no
		// ActionEvent, so a closed December loaded here does not run decemberBoxActionPerformed,
		// and the other boxes keep their stored states.
		this.januaryBox.setSelected(Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 1));
		this.februaryBox.setSelected(Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 2));
		this.marchBox.setSelected(Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 3));
		this.aprilBox.setSelected(Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 4));
		this.mayBox.setSelected(Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 5));
		this.juneBox.setSelected(Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 6));
		this.julyBox.setSelected(Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 7));
		this.augustBox.setSelected(Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 8));
		this.septemberBox.setSelected(Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 9));
		this.octoberBox.setSelected(Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 10));
		this.novemberBox.setSelected(Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 11));
		this.decemberBox.setSelected(Funcao.mesEncerradoContabil(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio, 12));
	}

	private boolean fecharMeses() {

		// Confirmation is asked whenever December is ticked at save time, even if it was already
		// closed when the dialog opened. Declining returns false, so eventoF6 leaves the dialog
		// open with the boxes as they are.
		if (this.decemberBox.isSelected()) {
			if (!Util.confirmado("Se o mês de dezembro for encerrado, todos os demais meses serão bloqueados. "
					+ "Deseja continuar?")) {
				return false;
			}
		}

		// A separate connection from acesso.novaTransacao carries the whole update so it can be
		// committed as one unit.
		Connection connection = acesso.novaTransacao();

		try {

			// The array runs from January to December at indexes 0 to 11, the same order used in
			// carregar. For example, ticking only March and April sends true at indexes 2 and 3
			// and false everywhere else. Unticked months are passed as false too, so the call gets
			// the full set of twelve, not just the changes.
			Funcao.encerramentoMensalContabil(
					connection,
					new boolean[] { this.januaryBox.isSelected(), this.februaryBox.isSelected(), this.marchBox.isSelected(), this.aprilBox.isSelected(), this.mayBox.isSelected(), this.juneBox.isSelected(), this.julyBox.isSelected(), this.augustBox.isSelected(), this.septemberBox.isSelected(), this.octoberBox.isSelected(), this.novemberBox.isSelected(), this.decemberBox.isSelected() },
					AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio);
			connection.commit();

		} catch (SQLException e) {
			// The SQLException is rethrown unchecked, so the caller never reaches return true and
			// the dialog stays open; the finally block still runs before the exception leaves.
			throw new RuntimeException(e);
		} finally {
			// Rollback and close run on every exit from the try block, including after an exception;
			// the rollback discards only what was not committed. If either of them throws, that
			// exception replaces the one from the try block.
			try {
				connection.rollback();
				connection.close();
			} catch (SQLException ex) {
				throw new RuntimeException(ex);
			}
		}

		// Returning true tells eventoF6 that the update was committed and the window may close.
		return true;
	}

	@Override
	protected void eventoF6() {
		// The OK button and the F6 hotkey both land here, so this check is what stops an
		// unprivileged user from saving through the keyboard.
		if (this.okButton.isEnabled()) {
			if (this.fecharMeses()) {
				// The window is disposed only after a successful save; a declined December
				// confirmation keeps it open.
				this.cerrar();
			}
		}
	}

	private void cerrar() {
		// dispose releases the window, and any box changes not yet written by fecharMeses are
		// lost.
		this.dispose();
	}

	private void cancelButtonActionPerformed(ActionEvent e) {
		// Cancel never touches the database.
		this.cerrar();
	}

	private void okButtonActionPerformed(ActionEvent e) {
		// Delegating to eventoF6 keeps the button and the hotkey on one path, including the
		// permission check and the December confirmation.
		this.eventoF6();
	}

	// Closing December closes every earlier month as well
	private void decemberBoxActionPerformed(ActionEvent e) {
		// Runs on every click of the December box, including when it is unticked. Unticking
		// December leaves the eleven other boxes ticked, and each must then be cleared by hand.
		// Only user clicks fire this listener, not setSelected.
		this.januaryBox.setSelected(true);
		this.februaryBox.setSelected(true);
		this.marchBox.setSelected(true);
		this.aprilBox.setSelected(true);
		this.mayBox.setSelected(true);
		this.juneBox.setSelected(true);
		this.julyBox.setSelected(true);
		this.augustBox.setSelected(true);
		this.septemberBox.setSelected(true);
		this.octoberBox.setSelected(true);
		this.novemberBox.setSelected(true);
	}

	/**
	 * Builds the three regions of the window: a white header with title and icon at NORTH, the
	 * month grid at CENTER and the button bar at SOUTH. It then packs the window to their
	 * preferred sizes. The layouts use org.jdesktop.layout.GroupLayout, whose add and
	 * addPreferredGap calls correspond to the group methods of the javax.swing GroupLayout.
	 */
	private void initComponents() {
		headerPanel = new JPanel();
		titleLabel = new JLabel();
		subtitleLabel = new JLabel();
		iconLabel = new JLabel();
		footerPanel = new JPanel();
		buttonPanel = new JPanel();
		okButton = new JButton();
		buttonSeparator = new JSeparator();
		cancelButton = new JButton();
		contentPanel = new JPanel();
		topSeparator = new JSeparator();
		januaryBox = new JCheckBox();
		februaryBox = new JCheckBox();
		marchBox = new JCheckBox();
		aprilBox = new JCheckBox();
		mayBox = new JCheckBox();
		juneBox = new JCheckBox();
		julyBox = new JCheckBox();
		augustBox = new JCheckBox();
		septemberBox = new JCheckBox();
		octoberBox = new JCheckBox();
		novemberBox = new JCheckBox();
		decemberBox = new JCheckBox();
		warningTitleLabel = new JLabel();
		warningLabel = new JLabel();

		//======== this ========
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// With DISPOSE_ON_CLOSE set above, closing from the title bar acts like Cancel and writes
		// nothing.
		setTitle("Meses encerrados");

		//======== headerPanel ========
		{
			headerPanel.setBackground(new Color(255, 255, 255));
			headerPanel.setPreferredSize(new Dimension(100, 65));

			//---- titleLabel ----
			titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
			titleLabel.setText("MESES ENCERRADOS");

			//---- subtitleLabel ----
			subtitleLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			subtitleLabel.setText("Selecione os meses a serem encerrados");

			//---- iconLabel ----
			iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/checkbox_48.png")));

			// The title and subtitle stack on the left and the icon is pinned to the right; the
			// gap between them starts at 25 pixels and grows up to Short.MAX_VALUE as the header
			// widens.
			GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
			headerPanel.setLayout(headerPanelLayout);
			headerPanelLayout.setHorizontalGroup(
					headerPanelLayout.createParallelGroup()
					.add(headerPanelLayout.createSequentialGroup()
							.addContainerGap()
							.add(headerPanelLayout.createParallelGroup()
									.add(titleLabel)
									.add(subtitleLabel))
							.addPreferredGap(LayoutStyle.RELATED, 25, Short.MAX_VALUE)
							.add(iconLabel)
							.addContainerGap())
					);
			headerPanelLayout.setVerticalGroup(
					headerPanelLayout.createParallelGroup()
					.add(headerPanelLayout.createSequentialGroup()
							.addContainerGap()
							.add(headerPanelLayout.createParallelGroup()
									.add(iconLabel)
									.add(headerPanelLayout.createSequentialGroup()
											.add(titleLabel)
											.addPreferredGap(LayoutStyle.RELATED)
											.add(subtitleLabel)))
							.addContainerGap())
					);
		}
		getContentPane().add(headerPanel, BorderLayout.NORTH);

		//======== footerPanel ========
		{
			footerPanel.setPreferredSize(new Dimension(100, 50));
			footerPanel.setLayout(new BorderLayout());

			//======== buttonPanel ========
			{
				buttonPanel.setBackground(new Color(237, 237, 237));
				buttonPanel.setOpaque(false);

				//---- okButton ----
				okButton.setFont(new Font("Dialog", Font.PLAIN, 12));
				// Mnemonic O gives Alt+O as another way to press OK; the F6 in the label matches
				// the eventoF6 override that the button also calls.
				okButton.setMnemonic('O');
				okButton.setText("F6 - Ok");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						okButtonActionPerformed(e);
					}
				});

				//---- buttonSeparator ----
				buttonSeparator.setBackground(new Color(238, 238, 238));
				buttonSeparator.setForeground(new Color(183, 206, 228));

				//---- cancelButton ----
				cancelButton.setFont(new Font("Dialog", Font.PLAIN, 12));
				// Mnemonic C gives Alt+C for Cancel; this class overrides only eventoF6, so the
				// label's F5 has no handler in this code.
				cancelButton.setMnemonic('C');
				cancelButton.setText("F5 - Cancelar");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						cancelButtonActionPerformed(e);
					}
				});

				GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
				buttonPanel.setLayout(buttonPanelLayout);
				// The buttons are right-aligned with Cancel before OK; a leading gap of at least
				// 128 pixels takes up any extra width.
				buttonPanelLayout.setHorizontalGroup(
						buttonPanelLayout.createParallelGroup()
						.add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
						.add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
								.addContainerGap(128, Short.MAX_VALUE)
								.add(cancelButton)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(okButton)
								.addContainerGap())
						);
				buttonPanelLayout.setVerticalGroup(
						buttonPanelLayout.createParallelGroup()
						.add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
								.add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
										.add(okButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
										.add(14, 14, 14))
						);
			}
			footerPanel.add(buttonPanel, BorderLayout.CENTER);
		}
		getContentPane().add(footerPanel, BorderLayout.SOUTH);

		//======== contentPanel ========
		{
			contentPanel.setBackground(new Color(250, 250, 250));

			//---- topSeparator ----
			topSeparator.setBackground(new Color(239, 243, 231));
			topSeparator.setForeground(new Color(183, 206, 228));

			//---- januaryBox ----
			januaryBox.setBackground(new Color(250, 250, 250));
			januaryBox.setFont(new Font("Dialog", Font.PLAIN, 10));
			januaryBox.setText("Janeiro");
			januaryBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			//---- februaryBox ----
			februaryBox.setBackground(new Color(250, 250, 250));
			februaryBox.setFont(new Font("Dialog", Font.PLAIN, 10));
			februaryBox.setText("Fevereiro");
			februaryBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			//---- marchBox ----
			marchBox.setBackground(new Color(250, 250, 250));
			marchBox.setFont(new Font("Dialog", Font.PLAIN, 10));
			marchBox.setText("Março");
			marchBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			//---- aprilBox ----
			aprilBox.setBackground(new Color(250, 250, 250));
			aprilBox.setFont(new Font("Dialog", Font.PLAIN, 10));
			aprilBox.setText("Abril");
			aprilBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			//---- mayBox ----
			mayBox.setBackground(new Color(250, 250, 250));
			mayBox.setFont(new Font("Dialog", Font.PLAIN, 10));
			mayBox.setText("Maio");
			mayBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			//---- juneBox ----
			juneBox.setBackground(new Color(250, 250, 250));
			juneBox.setFont(new Font("Dialog", Font.PLAIN, 10));
			juneBox.setText("Junho");
			juneBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			//---- julyBox ----
			julyBox.setBackground(new Color(250, 250, 250));
			julyBox.setFont(new Font("Dialog", Font.PLAIN, 10));
			julyBox.setText("Julho");
			julyBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			//---- augustBox ----
			augustBox.setBackground(new Color(250, 250, 250));
			augustBox.setFont(new Font("Dialog", Font.PLAIN, 10));
			augustBox.setText("Agosto");
			augustBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			//---- septemberBox ----
			septemberBox.setBackground(new Color(250, 250, 250));
			septemberBox.setFont(new Font("Dialog", Font.PLAIN, 10));
			septemberBox.setText("Setembro");
			septemberBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			//---- octoberBox ----
			octoberBox.setBackground(new Color(250, 250, 250));
			octoberBox.setFont(new Font("Dialog", Font.PLAIN, 10));
			octoberBox.setText("Outubro");
			octoberBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			//---- novemberBox ----
			novemberBox.setBackground(new Color(250, 250, 250));
			novemberBox.setFont(new Font("Dialog", Font.PLAIN, 10));
			novemberBox.setText("Novembro");
			novemberBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			//---- decemberBox ----
			decemberBox.setBackground(new Color(250, 250, 250));
			decemberBox.setFont(new Font("Dialog", Font.PLAIN, 10));
			decemberBox.setText("Dezembro");
			decemberBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			// Only December has a listener; clicking any of the other eleven boxes changes nothing
			// but that box's own state.
			decemberBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					decemberBoxActionPerformed(e);
				}
			});

			//---- warningTitleLabel ----
			warningTitleLabel.setFont(new Font("SansSerif", Font.BOLD, 11));
			warningTitleLabel.setText("Atenção:");

			//---- warningLabel ----
			warningLabel.setFont(new Font("SansSerif", Font.PLAIN, 11));
			// The HTML text warns that only the supervisor may reopen a month, and that changes to
			// months already closed and sent to the TCE are the user's responsibility. The br tags
			// set the line breaks, not the label width.
			warningLabel.setText("<html>Somente o supervisor tem permissão para liberar  o  mês,<br/>\nqualquer modificação em meses que já foram encerrados<br/>\ne enviados ao TCE a responsabilidade será do usuário.</html>");

			GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
			contentPanel.setLayout(contentPanelLayout);
			// The months sit in two columns of six, with January to June on the left and July to
			// December on the right, each box 147 pixels wide. The vertical group below pairs them
			// by row on a shared baseline, January with July and so on down to June with December.
			contentPanelLayout.setHorizontalGroup(
					contentPanelLayout.createParallelGroup()
					.add(GroupLayout.TRAILING, topSeparator)
					.add(contentPanelLayout.createSequentialGroup()
							.add(contentPanelLayout.createParallelGroup()
									.add(GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup()
											.add(contentPanelLayout.createParallelGroup()
													.add(contentPanelLayout.createSequentialGroup()
															.addContainerGap()
															.add(februaryBox, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
													.add(contentPanelLayout.createSequentialGroup()
															.add(12, 12, 12)
															.add(januaryBox, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)))
											.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
											.add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
													.add(julyBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
													.add(augustBox, GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE)))
													.add(contentPanelLayout.createSequentialGroup()
															.addContainerGap()
															.add(contentPanelLayout.createParallelGroup()
																	.add(contentPanelLayout.createSequentialGroup()
																			.add(marchBox, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
																			.addPreferredGap(LayoutStyle.RELATED, 8, Short.MAX_VALUE)
																			.add(septemberBox, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
																			.add(contentPanelLayout.createSequentialGroup()
																					.add(aprilBox, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
																					.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																					.add(octoberBox, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
																					.add(contentPanelLayout.createSequentialGroup()
																							.add(mayBox, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
																							.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																							.add(novemberBox, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
																							.add(contentPanelLayout.createSequentialGroup()
																									.add(juneBox, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
																									.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																									.add(decemberBox, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
																									.add(contentPanelLayout.createSequentialGroup()
																											.add(10, 10, 10)
																											.add(contentPanelLayout.createParallelGroup()
																													.add(warningTitleLabel)
																													.add(warningLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																													.add(0, 0, Short.MAX_VALUE)))))
																													.addContainerGap())
					);
			// A fixed 23-pixel gap separates the last row of months from the warning; spare height
			// goes to the gap under the warning, which has a minimum of 21 pixels.
			contentPanelLayout.setVerticalGroup(
					contentPanelLayout.createParallelGroup()
					.add(contentPanelLayout.createSequentialGroup()
							.add(topSeparator, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.RELATED)
							.add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
									.add(januaryBox)
									.add(julyBox))
									.addPreferredGap(LayoutStyle.RELATED)
									.add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
											.add(februaryBox)
											.add(augustBox))
											.addPreferredGap(LayoutStyle.RELATED)
											.add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
													.add(marchBox)
													.add(septemberBox))
													.addPreferredGap(LayoutStyle.RELATED)
													.add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
															.add(aprilBox)
															.add(octoberBox))
															.addPreferredGap(LayoutStyle.RELATED)
															.add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
																	.add(mayBox)
																	.add(novemberBox))
																	.addPreferredGap(LayoutStyle.RELATED)
																	.add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
																			.add(juneBox)
																			.add(decemberBox))
																			.add(23, 23, 23)
																			.add(warningTitleLabel)
																			.addPreferredGap(LayoutStyle.RELATED)
																			.add(warningLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																			.addContainerGap(21, Short.MAX_VALUE))
					);
		}
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// pack sizes the window from the preferred sizes set above, including the 65-pixel header
		// and 50-pixel footer heights.
		pack();
	}
	private JPanel headerPanel;
	private JLabel titleLabel;
	private JLabel subtitleLabel;
	private JLabel iconLabel;
	private JPanel footerPanel;
	private JPanel buttonPanel;
	private JButton okButton;
	private JSeparator buttonSeparator;
	private JButton cancelButton;
	private JPanel contentPanel;
	private JSeparator topSeparator;
	/**
	 * The twelve month boxes; their January-to-December order is the order of the array sent in
	 * fecharMeses and of the reads in carregar.
	 */
	private JCheckBox januaryBox;
	private JCheckBox februaryBox;
	private JCheckBox marchBox;
	private JCheckBox aprilBox;
	private JCheckBox mayBox;
	private JCheckBox juneBox;
	private JCheckBox julyBox;
	private JCheckBox augustBox;
	private JCheckBox septemberBox;
	private JCheckBox octoberBox;
	private JCheckBox novemberBox;
	private JCheckBox decemberBox;
	private JLabel warningTitleLabel;
	private JLabel warningLabel;
}
