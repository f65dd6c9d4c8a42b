/*
 * Lets the user pick a construction work (obra) and a bank account, then emits boleto slips for
 * that work's billing installments, either all of them or a typed range. The constructor builds
 * the form, then fills the account list from the database through the shared Acesso. Leaving the
 * obra code field triggers loadObra, which fills the read-only description, value and installment
 * count and records idFaturamento. Each emit path ends in emitirRelatorio, which validates
 * idFaturamento, the account choice and the optional range, hands them to RptEmissaoBoleto, and
 * closes the dialog after emitting.
 */
package contabil.faturamento;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.AccountingDialogs;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.faturamento.RptEmissaoBoleto;

/**
 * Dialog para imprimir parcelas
 */
public class BoletoEmissionDialog extends HotkeyDialog {
    /**
     * Null until loadObra finds a billing for the typed obra, and reset to null when a lookup
     * finds none. emitirRelatorio refuses to run while it is null.
     */
    private Integer idFaturamento = null;

    /**
     * Database access handed in by the constructor; every lookup in loadContas and loadObra and
     * the report itself run through it, so it must be set before either lookup runs.
     */
    private Acesso acesso;

    private JButton cancelButton;
    private JButton viewButton;
    private ButtonGroup optionGroup;
    private JLabel obraLabel;
    private JLabel valorLabel;
    private JLabel parcelasLabel;
    private JLabel contaLabel;
    private JLabel ateLabel;
    private JLabel iconLabel;
    private JPanel headerPanel;
    private JPanel buttonPanel;
    private JPanel actionPanel;
    private JSeparator separatorTop;
    private JSeparator separatorMiddle;
    private JSeparator separatorBottom;
    private JLabel subtitleLabel;
    private JLabel titleLabel;
    private JPanel formPanel;
    private JRadioButton intervalRadio;
    private JRadioButton allRadio;
    private JComboBox contaCombo;
    private JTextField obraField;
    private EddyNumericField parcelasField;
    private EddyFormattedTextField obraCodeField;
    private EddyNumericField intervalStartField;
    private EddyNumericField intervalEndField;
    private EddyNumericField valorField;

    /**
     * Fills contaCombo with the active accounts of the configured organ whose bank has a non-empty
     * BOLETO column, ordered by account id; with no matching rows the combo stays empty, and
     * emitirRelatorio then stops at its account check.
     */
    private void loadContas() {
	String sql = " SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO " +
		     " FROM CONTABIL_CONTA C " +
		     " INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO  " +
		     " WHERE C.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " " +
		     " AND C.ATIVO = 'S' AND " +
                     " B.BOLETO <> '' and B.BOLETO is not null " +
		     " ORDER BY C.ID_CONTA";

	// Each row is an Object[] in select order: account id, account name, bank name, account
	// number.
	Vector rows = acesso.getVector(sql);

	for(int i=0; i<rows.size(); i++){
	    Object[] values = (Object[])rows.get(i);

	    // The item's value is the account id, which emitirRelatorio later casts to Integer; the
	    // label reorders columns as id, bank, account name, number, so account 5 shows as "5 - "
	    // followed by bank name, account name and number separated by spaces.
	    contaCombo.addItem(new Valor(values[0], values[0] + " - " + values[2] + " " + values[1] + " " + values[3]));
	}
    }

    /**
     * Looks up the billing of the typed obra and shows its data; it runs each time the obra code
     * field loses focus, so it may run repeatedly for the same code.
     */
    private void loadObra() {
	// The masked text (mask ####/####) goes through Util.desmascarar with the characters "/" and
	// space, and the result is quoted and compared with O.ID_OBRA.
	String obraCode = Util.desmascarar("/ ", obraCodeField.getText());

	// The inner join keeps only works that have a billing row, and the correlated subquery counts
	// that billing's installments, so a billing with no installments still returns a row with
	// NUM_PARCELA 0.
	String sql = "select O.DESC_SUCINTA, O.VALOR, " +
		     "(select count(P.ID_PARCELA) from CONTABIL_FATURAMENTO_PARCELA P where P.ID_FATURAMENTO = F.ID_FATURAMENTO) as NUM_PARCELA," +
		     "F.ID_FATURAMENTO from CONTABIL_FATURAMENTO F\n" +
		     "inner join CONTABIL_OBRA O on O.ID_OBRA = F.ID_OBRA\n" +
		     "where O.ID_OBRA = " + Util.quotarStr(obraCode);

	Vector rows = acesso.getVector(sql);

	// No row means the work has no billing; only idFaturamento is reset, so the description, value
	// and count fields keep whatever a previous successful lookup put in them.
	if(rows.size() == 0) {
	    idFaturamento = null;

	    Util.mensagemAlerta("O faturamento da obra digitada não existe!");
	} else {
	    // Only the first row is read; if the join returns several billings for one work, the rest
	    // are ignored.
	    Object[] values = (Object[])rows.get(0);

	    obraField.setText(Util.extrairStr(values[0]));

	    valorField.setValue(Util.extrairDouble(values[1]));

	    parcelasField.setText(Util.extrairStr(values[2]));

	    // Storing the id is what enables emitirRelatorio; the displayed fields are informational
	    // only.
	    idFaturamento = Util.extrairInteiro(values[3]);
	}
    }

    /**
     * Opens modal on the given frame.
     */
    public BoletoEmissionDialog(Frame frame, Acesso acesso) {
	super(frame, true);

	// The widgets must exist before loadContas adds items to contaCombo.
	initComponents();
	centralizar();

	// Assigned before loadContas, which queries through this field.
	this.acesso = acesso;

	loadContas();

    }

    /**
     * Builds the three areas of the dialog: header at the top, obra and account form in the
     * centre, action buttons at the bottom; pack at the end sizes the dialog to their preferred
     * sizes.
     */
    private void initComponents() {
      optionGroup = new ButtonGroup();
      headerPanel = new JPanel();
      titleLabel = new JLabel();
      subtitleLabel = new JLabel();
      iconLabel = new JLabel();
      buttonPanel = new JPanel();
      actionPanel = new JPanel();
      cancelButton = new JButton();
      separatorBottom = new JSeparator();
      viewButton = new JButton();
      formPanel = new JPanel();
      separatorTop = new JSeparator();
      obraLabel = new JLabel();
      obraCodeField = new EddyFormattedTextField();
      obraField = new JTextField();
      valorLabel = new JLabel();
      valorField = new EddyNumericField();
      parcelasLabel = new JLabel();
      parcelasField = new componente.EddyNumericField();
      separatorMiddle = new JSeparator();
      intervalStartField = new componente.EddyNumericField();
      ateLabel = new JLabel();
      intervalEndField = new componente.EddyNumericField();
      allRadio = new JRadioButton();
      intervalRadio = new JRadioButton();
      contaLabel = new JLabel();
      contaCombo = new JComboBox();

      // Closing through the window frame disposes the dialog, the same effect as close().
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      setTitle("Imprimir");
      headerPanel.setBackground(new Color(237, 237, 237));
      headerPanel.setPreferredSize(new Dimension(100, 65));
      titleLabel.setFont(new Font("Dialog", 1, 14));
      titleLabel.setText("EMISSÃO DE BOLETO");
      subtitleLabel.setFont(new Font("Dialog", 0, 12));
      subtitleLabel.setText("Selecione as opções para a impressão");
      // The icon is loaded from the classpath; if the resource is absent getResource returns null
      // and the ImageIcon constructor throws, so the dialog cannot be built.
      iconLabel.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_48.png")));
      GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
      headerPanel.setLayout(headerPanelLayout);
      headerPanelLayout.setHorizontalGroup(
        headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
          .add(headerPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
              .add(titleLabel)
              .add(subtitleLabel))
            .addPreferredGap(LayoutStyle.RELATED, 107, Short.MAX_VALUE)
            .add(iconLabel)
            .addContainerGap())
      );
      headerPanelLayout.setVerticalGroup(
        headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
          .add(headerPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
              .add(headerPanelLayout.createSequentialGroup()
                .add(titleLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(subtitleLabel))
              .add(GroupLayout.TRAILING, iconLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
      );
      getContentPane().add(headerPanel, BorderLayout.NORTH);
      buttonPanel.setPreferredSize(new Dimension(100, 50));
      buttonPanel.setLayout(new BorderLayout());
      actionPanel.setBackground(new Color(237, 237, 237));
      actionPanel.setOpaque(false);
      cancelButton.setFont(new Font("Dialog", 0, 12));
      cancelButton.setMnemonic('C');
      cancelButton.setText("F5 - Cancelar");
      // The button label advertises F5, which matches eventoF5 calling the same close().
      cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          onCancelar(evt);
        }
      });
      separatorBottom.setBackground(new Color(238, 238, 238));
      separatorBottom.setForeground(new Color(183, 206, 228));
      viewButton.setFont(new Font("Dialog", 0, 12));
      viewButton.setMnemonic('O');
      viewButton.setText("F7 - Visualizar");
      // The label advertises F7, and eventoF7 calls the same emitirRelatorio(true).
      viewButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          onVisualizar(evt);
        }
      });
      GroupLayout actionPanelLayout = new GroupLayout(actionPanel);
      actionPanel.setLayout(actionPanelLayout);
      actionPanelLayout.setHorizontalGroup(
        actionPanelLayout.createParallelGroup(GroupLayout.LEADING)
          .add(GroupLayout.TRAILING, actionPanelLayout.createSequentialGroup()
            .addContainerGap(194, Short.MAX_VALUE)
            .add(viewButton)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(cancelButton)
            .addContainerGap())
          .add(separatorBottom, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
      );
      actionPanelLayout.setVerticalGroup(
        actionPanelLayout.createParallelGroup(GroupLayout.LEADING)
          .add(GroupLayout.TRAILING, actionPanelLayout.createSequentialGroup()
            .add(separatorBottom, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(actionPanelLayout.createParallelGroup(GroupLayout.BASELINE)
              .add(viewButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
              .add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
            .addContainerGap())
      );
      buttonPanel.add(actionPanel, BorderLayout.CENTER);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      formPanel.setBackground(new Color(255, 255, 255));
      separatorTop.setBackground(new Color(239, 243, 231));
      separatorTop.setForeground(new Color(183, 206, 228));
      obraLabel.setFont(new Font("Dialog", 0, 11));
      obraLabel.setText("Obra:");
      obraCodeField.setFont(new Font("Dialog", 0, 11));
      // The mask fixes the code shape to four digits, a slash and four digits.
      obraCodeField.setMask("####/####");
      // Leaving the field is the only trigger for loadObra; no button or key repeats the lookup.
      obraCodeField.addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent evt) {
          onObraFocusLost(evt);
        }
      });
      // Description, value and installment count are display-only and are filled solely by
      // loadObra.
      obraField.setEditable(false);
      obraField.setFont(new Font("Dialog", 0, 11));
      valorLabel.setFont(new Font("Dialog", 0, 11));
      valorLabel.setText("Valor:");
      valorField.setEditable(false);
      valorField.setText("eddyNumericField1");
      valorField.setFont(new Font("Dialog", 0, 11));
      parcelasLabel.setFont(new Font("Dialog", 0, 11));
      parcelasLabel.setText("Núm. parcelas:");
      // The installment count is read-only, integer-only and uses an empty decimal format so it
      // shows a plain whole number.
      parcelasField.setEditable(false);
      parcelasField.setDecimalFormat("");
      parcelasField.setFont(new Font("Dialog", 0, 11));
      // The range fields accept integers only, but emitirRelatorio still checks their text with
      // Util.isInteger, since empty text passes this setting.
      parcelasField.setIntegerOnly(true);
      intervalStartField.setDecimalFormat("");
      intervalStartField.setFont(new Font("Dialog", 0, 11));
      intervalStartField.setIntegerOnly(true);
      ateLabel.setFont(new Font("Dialog", 0, 11));
      ateLabel.setText("à");
      intervalEndField.setDecimalFormat("");
      intervalEndField.setFont(new Font("Dialog", 0, 11));
      intervalEndField.setIntegerOnly(true);
      // Grouping makes "all installments" and "installments in range" mutually exclusive; "all"
      // starts selected, so the range fields are ignored unless the user switches.
      optionGroup.add(allRadio);
      allRadio.setFont(new Font("Dialog", 0, 11));
      allRadio.setSelected(true);
      allRadio.setText("Todas parcelas");
      optionGroup.add(intervalRadio);
      intervalRadio.setFont(new Font("Dialog", 0, 11));
      intervalRadio.setText("Parcelas do intervalo:");
      contaLabel.setFont(new Font("Dialog", 0, 11));
      contaLabel.setText("Conta:");
      contaCombo.setFont(new Font("Dialog", 0, 11));
      GroupLayout formPanelLayout = new GroupLayout(formPanel);
      formPanel.setLayout(formPanelLayout);
      formPanelLayout.setHorizontalGroup(
        formPanelLayout.createParallelGroup(GroupLayout.LEADING)
          .add(separatorTop, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
          .add(formPanelLayout.createSequentialGroup()
            .add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
              .add(formPanelLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(formPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                  .add(valorLabel)
                  .add(obraLabel)))
              .add(formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(contaLabel)))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
              .add(formPanelLayout.createSequentialGroup()
                .add(obraCodeField, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(obraField, GroupLayout.DEFAULT_SIZE, 244, Short.MAX_VALUE))
              .add(formPanelLayout.createSequentialGroup()
                .add(valorField, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 63, Short.MAX_VALUE)
                .add(parcelasLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(parcelasField, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE))
              .add(contaCombo, 0, 329, Short.MAX_VALUE))
            .addContainerGap())
          .add(formPanelLayout.createSequentialGroup()
            .add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
              .add(separatorMiddle, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
              .add(formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(allRadio)
                .addPreferredGap(LayoutStyle.RELATED, 283, Short.MAX_VALUE))
              .add(formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(intervalRadio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(intervalStartField, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ateLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(intervalEndField, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 66, Short.MAX_VALUE)))
            .addContainerGap())
      );
      formPanelLayout.setVerticalGroup(
        formPanelLayout.createParallelGroup(GroupLayout.LEADING)
          .add(formPanelLayout.createSequentialGroup()
            .add(separatorTop, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE)
              .add(obraLabel)
              .add(obraCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .add(obraField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE)
              .add(valorLabel)
              .add(valorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .add(parcelasLabel)
              .add(parcelasField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE)
              .add(contaLabel)
              .add(contaCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(separatorMiddle, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(allRadio)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE)
              .add(intervalRadio)
              .add(intervalStartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .add(ateLabel)
              .add(intervalEndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(24, Short.MAX_VALUE))
      );
      // The form takes the centre so it absorbs extra space when the dialog is resized.
      getContentPane().add(formPanel, BorderLayout.CENTER);
      pack();
    }

    /**
     * Preview path: passes true as the visualizar flag.
     */
    private void onVisualizar(ActionEvent evt) {
	emitirRelatorio(true);
    }

    private void onCancelar(ActionEvent evt) {
	close();
    }

    /**
     * Re-queries on every focus loss, even when the code is unchanged.
     */
    private void onObraFocusLost(FocusEvent evt) {
	loadObra();
    }

    /**
     * Overrides the HotkeyDialog hook named for F5 and closes without emitting.
     */
    protected void eventoF5() {
	close();
    }

    /**
     * Same validations and report as the other paths, but with visualizar false; the dialog has no
     * button for this path.
     */
    protected void eventoF6() {
	emitirRelatorio(false);
    }

    /**
     * Same as the Visualizar button, so preview is reachable by button and by this hook.
     */
    @Override
    protected void eventoF7() {
	emitirRelatorio(true);
    }

    /**
     * Disposes the dialog; all exit paths, including a successful emission, go through here.
     */
    private void close() {
	dispose();
    }

    /**
     * Validates the inputs, builds the report and closes the dialog; on any failed check it shows
     * an alert and returns with the dialog still open so the user can correct the input.
     */
    private void emitirRelatorio(boolean visualizar) {
	// Order of checks matters: without a billing id there is nothing to emit, so the account is
	// checked only after a work was found.
	if(idFaturamento == null) {
	    Util.mensagemAlerta("Selecione uma obra para a emissão de boletos!");
	} else if(contaCombo.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma conta!");
	} else {
	    // Both bounds stay null when "all installments" is selected, and null is what the report
	    // receives in that case.
	    Integer intervalStart = null, intervalEnd = null;

	    // The combo holds Valor items built in loadContas, so the value is ID_CONTA as returned by
	    // the driver; the cast throws ClassCastException if that column is not returned as
	    // Integer.
	    int contaId = (Integer)((Valor)contaCombo.getSelectedItem()).getValor();

	    if(intervalRadio.isSelected()) {
		// Both texts must parse as integers; for example start "3" and end "7" pass, while an
		// empty end field shows the alert.
		if(!Util.isInteger(intervalStartField.getText()) ||
		   !Util.isInteger(intervalEndField.getText())) {
		    Util.mensagemAlerta("Digite um intervalo válido de parcelas!");

		    return;
		} else {
		    // The bounds are passed exactly as typed; this method makes no comparison between
		    // start, end and the installment count.
		    intervalStart = new Integer(intervalStartField.getText());
		    intervalEnd = new Integer(intervalEndField.getText());
		}
	    }

	    // The visualizar flag chosen by the caller is passed through unchanged, together with the
	    // billing id, the range and the selected account.
	    new RptEmissaoBoleto(acesso, idFaturamento, intervalStart, intervalEnd, visualizar, contaId).emitir();
	    // Closes right after emission, so a second emission needs the dialog reopened and the obra
	    // looked up again.
	    close();
	}
    }
}
