/*
 * Records an additional budget credit against an expense ficha, under a decree and a law, for the
 * organ and fiscal year held in the static AccountingDialogs state. The constructor builds the
 * Swing form and fills four combos: credit types, laws and fichas come from the database, and the
 * occurrence list is fixed. It then either blanks the form for a new entry or loads an existing
 * decree and locks its identifying fields. Both save buttons go through aplicar, which validates
 * with salvar and creates the CONTABIL_DECRETO row through the parent model when no row matches
 * its five key columns. It then inserts one CONTABIL_CREDITO row and fires the apply callback. The
 * ficha code field and the ficha combo mirror each other, and the atualizandoFicha flag keeps
 * their two listeners from overwriting each other.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;

import java.awt.event.FocusEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Edits one decree, identified by the five key columns passed to the parent, and appends credit
 * rows under it; one decree can receive many credits, because aplicar reuses an existing decree
 * row.
 */
public class CadastroCreditoDecreto extends ModeloCadastro {

    /**
     * Database access used for every query, insert and key generation in this form, and handed on
     * to the law dialog.
     */
    private Acesso acesso;
    private String[] parametros;
    /**
     * Run by fechar after the parent has closed the form, so a caller can refresh its own view;
     * null means nobody listens.
     */
    private Callback callbackFechar;
    private double valor;
    /**
     * Run by aplicar only after the credit INSERT succeeds, never after a failed validation or
     * insert.
     */
    private Callback callbackAplicar;
    /**
     * True only while onCodigoFichaKeyReleased is moving the ficha combo, so onFichaChanged does
     * not write the combo's id back into the code field the user is typing in.
     */
    private boolean atualizandoFicha;

    // descrição: Construtor de um cadastro de credito decreto
    // parâmetros: acesso e parâmetros
    // retorno: Nenhum
    // procedimento: Alocar memória, inicializar componentes, carregar listas e atribuir parâmetros
    public CadastroCreditoDecreto(Acesso acesso, String[] parametros) {

        // The five names are the key columns of CONTABIL_DECRETO, and aplicar's duplicate check
        // filters on exactly these columns.
        super(acesso, "CONTABIL_DECRETO", new String[]{"ID_DECRETO", "ID_EXERCICIO", "ID_ORGAO", "ID_TIPOCRED", "CREDITO_ADICIONAL"}, parametros);

        this.acesso = acesso;
        this.parametros = parametros;

        // Components must exist before carregarListas adds items to the combos and before the
        // parent loads values into them.
        inicializarComponentes();

        setRoot(painelFormulario);

        // Lists are filled before inserirValoresCampos, so a stored type, law or occurrence has a
        // matching combo item to select.
        carregarListas();

        if (isInsercao()) {
            // Se for uma inserção, ou seja, um cadastro totalmente novo, não haverá valores a carregar
            Util.limparCampos(painelFormulario);
        } else {
            // Já Se não for uma inserção,carregar os valores para cada componente
            inserirValoresCampos();

            // Não permitir alterar o decreto nem o tipo de crédito
            campoDecreto.setEditable(false);
            // In edit mode the decree and credit type stay locked, since both belong to the
            // record's key; limparParaNovo unlocks them again for a fresh entry.
            comboTipoCredito.setEnabled(false);

            // Remascarar o decreto apenas para casos em que ele não é editavel referir ao numero de digitos
            String decreto = Util.desmascarar(campoDecreto.getMask(), campoDecreto.getText()).trim();

            // The remask only happens when the shown text is longer than eight characters and
            // something remains after unmasking, so a blank decree keeps the default five-digit
            // mask.
            if (campoDecreto.getText() != null && !decreto.isEmpty() && campoDecreto.getText().length() > 8) {
                String mascara = "";
                // One '#' is added for each character before the last four, which the mask keeps
                // as the year. For example, the unmasked value "12342024" has 8 characters, so it
                // gets 4 '#' and the mask "####/####".
                for (int i = 0; i < decreto.length() - 4; i++) {
                    mascara += "#";
                }
                // Setting the text again after the new mask makes the field show the digits under
                // the mask that fits their length.
                campoDecreto.setMask(mascara + "/####");
                campoDecreto.setText(decreto);
            }
        }
    }

    // descrição: Assinar o callback de fechar
    // parâmetros: Instancia de um callback
    // retorno: Nenhum
    // procedimento: Atribuir a variável de callback
    public void setCallbackFechar(Callback callback) {

        this.callbackFechar = callback;
    }

    // descrição: Limpar o formulario para novos dados
    // parâmetros: Nenhum
    // retorno: Nenhum
    // procedimento:  Limpar a chave de valor do entidademodelo
    private void limparParaNovo() {

        // Drops the current record key, so the form no longer points at the decree that was just
        // saved before fields are cleared.
        setChaveValor(null);
        Util.limparCampos(painelFormulario);
        // Re-enables the type combo and the decree field that the constructor locks when it opens
        // an existing record.
        comboTipoCredito.setEnabled(true);
        campoDecreto.setEditable(true);
        // Focus returns to the date, the first field of a new entry, matching what onFocusGained
        // does.
        campoData.requestFocus();
    }

    // Método que verifica se a data do credito é do mês e exercicio aberto
    private boolean validarPeriodo() {

        // Returns false after showing a warning dialog, so callers only need to stop; salvar
        // checks Util.isDate first, so the parse failure branch serves only text that passes that
        // check but fails parsing.
        Date dataSql; // Data digitada

        try {
            // Converte o texto digitado em data
            dataSql = Util.parseBrStrToDate(campoData.getText());

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,
                    "Data digitada inválida!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);

            return false;
        }

        // Mês da data deve ser igual ao mês aberto
        if (Util.getMes(dataSql) != AccountingDialogs.PeriodKey.month) {

            JOptionPane.showMessageDialog(null,
                    "O mês da data deve ser obrigatoriamente "
                    + Util.getNomeMes(AccountingDialogs.PeriodKey.month) + "!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);

            return false;
        }

        // Ano da data deve ser igual ao exercicio
        if (Util.getAno(dataSql) != AccountingDialogs.PeriodKey.year) {

            JOptionPane.showMessageDialog(null,
                    "O ano da data deve ser obrigatoriamente "
                    + AccountingDialogs.PeriodKey.year + "!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);

            return false;
        }

        return true;
    }

    // descrição: Validador do formulário
    // parâmetros: Nenhum
    // retorno: Variável lógica
    // procedimento: Fazer todas as validações dos campos e o cálculo do total de suplementação
    @Override
    public boolean salvar() {

        // Checks run in screen order and stop at the first failure, so the user sees one alert at
        // a time; nothing here writes to the database.
        if (!Util.isDate(campoData.getText())) {
            Util.mensagemAlerta("Digite uma Data válida!");

            return false;
        } else if (!validarPeriodo()) {
            // Data dentro do mês e ano abertos?

            return false;

        } else if (comboTipoCredito.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma Ocorrência!");

            return false;
        } else if (comboLei.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma Lei!");

            return false;
        } else if (campoDecreto.getText().length() == 0) {
            Util.mensagemAlerta("Digite um Decreto!");

            return false;

        } else if (comboFicha.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma Ficha!");

            return false;

        } else if (AccountingDialogs.controlarLimiteSuplementacao) {
            // The ficha id comes from the selected combo item, whose id is the raw ID_FICHA loaded
            // by carregarFichas.
            String fichaId = ((CampoValor) comboFicha.getSelectedItem()).getId();
            // Reads the first two characters of the expense code linked to the ficha, within the
            // same organ and fiscal year used to load the combo.
            String sql1 = "select substring(D.ID_DESPESA from 1 for 2) from CONTABIL_FICHA_DESPESA F\n"
                    + "left join CONTABIL_DESPESA D on D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "where F.ID_FICHA = " + fichaId + " and F.ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " and F.ID_EXERCICIO = " + AccountingDialogs.exercicio;
            EddyDataSource.Query q = acesso.newQuery(sql1);
            // Only the first row is read; the ficha was chosen from a list built from these same
            // tables, so a matching row is expected.
            q.next();

            // Despesas de pessoal (grupo 31) não entram no limite de suplementação
            if (!q.getString(1).equals("31")) {
                // Adds the value typed now to the total already supplemented and compares the sum
                // to the limit. For example, 90,000 already used plus 15,000 typed gives 105,000,
                // which exceeds a 100,000 limit, so the entry is rejected. Exactly 100,000 would
                // still pass, because the test is strictly greater.
                if (Funcao.getSuplementadoTotalSemPessoal(acesso, AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio)
                        + Util.parseBrStrToDouble(campoValor.getText()) > AccountingDialogs.limiteSuplementacao) {

                    Util.mensagemAlerta("O total creditado excedeu o LIMITE DE SUPLEMENTAÇÃO!");

                    return false;
                }
            }
        }

        // Reaching here means every check passed, including the limit when the flag is off or the
        // ficha belongs to the excluded group.
        return true;
    }

    // descrição: Carregar listas suspensas
    // parâmetros: Nenhum
    // retorno: Nenhum
    // procedimento: Invocar métodos que carregam as listas suspensas
    private void carregarListas() {

        // The order of these loads does not matter, because each one fills only its own combo.
        carregarTiposCredito();
        carregarLeis();
        carregarOcorrencias();
        carregarFichas();
    }

    // descrição: Atribuir campos extras para inserção
    // parâmetros: Nenhum
    // retorno: Vetor de Campos com valor
    // procedimento: Montar e retornar o vetor
    public CampoValor[] camposExtrasInserir() {

        // These two columns have no component on the form, so their values are taken from the
        // session's organ and fiscal year.
        CampoValor[] ids = new CampoValor[2];
        // Each pair holds the session value and the column name it fills, the same columns that
        // aplicar's duplicate check and INSERT use.
        ids[0] = new CampoValor(AccountingDialogs.ConfigData.idOrgao, "ID_ORGAO");
        ids[1] = new CampoValor(AccountingDialogs.exercicio + "", "ID_EXERCICIO");

        return ids;
    }

    // descrição: Fechar o cadastro
    // parâmetros: Nenhum
    // retorno: Nenhum
    // procedimento: Invocar o fechar do pai, emitir o callback e fechar tela
    @Override
    public void fechar() {

        // The parent closes first; the callback then runs, even though the form is already closed.
        super.fechar();

        if (callbackFechar != null) {
            callbackFechar.acao();
        }
    }

    // descrição: Carregar as ocorrências possíveis
    // parâmetros: Nenhum
    // retorno: Nenhum
    // procedimento: Carregar o vetor com os tipos existentes
    private void carregarOcorrencias() {

        // Fixed list whose ids 1, 2 and 3 are written to CREDITO_ADICIONAL by aplicar's INSERT.
        comboOcorrencia.addItem(new CampoValor("SUPLEMENTAR", "1"));
        comboOcorrencia.addItem(new CampoValor("ESPECIAL", "2"));
        comboOcorrencia.addItem(new CampoValor("EXTRAORDINARIO", "3"));
    }

    // descrição: Carregar os tipos de crédito válidos
    // parâmetros: Nenhum
    // retorno: Nenhum
    // procedimento: Consultar o banco de dados e carregar o vetor com os tipos existentes
    private void carregarTiposCredito() {

        // Loads every credit type with no filter, so the list does not depend on organ or year.
        String sql = "SELECT ID_TIPOCRED, NOME FROM CONTABIL_TIPO_CREDITO";

        Object[] linha;
        Vector vet = new Vector();
        acesso.getMatrizPura(sql, vet);

        for (int i = 0; i < vet.size(); i++) {

            linha = (Object[]) vet.get(i);

            // The label pads the id to two digits, for example id 5 with name X becomes "05 - X",
            // while the item id keeps the raw value used in SQL.
            comboTipoCredito.addItem(new CampoValor(Util.formatar("00", linha[0]) + " - " + linha[1], linha[0].toString()));
        }
    }

    // descrição: Carregar as leis
    // parâmetros: Nenhum
    // retorno: Nenhum
    // procedimento: Carregar o vetor com as leis
    public void carregarLeis() {

        // Preencher a combo com todas as leis cadastradas
        String sql = "SELECT ID_LEI FROM CONTABIL_LEI";

        // Items are appended without clearing the combo first, and abrirCadastroLei calls this
        // again after a new law is saved.
        Object[] linha;
        Vector vet = new Vector();
        acesso.getMatrizPura(sql, vet);

        for (int i = 0; i < vet.size(); i++) {
            linha = (Object[]) vet.get(i);

            // The label shows the law id masked as number/year, while the id keeps the unmasked
            // value, which aplicar quotes into ID_LEI.
            comboLei.addItem(new CampoValor(Util.mascarar("####/####", linha[0].toString()), linha[0].toString()));
        }
    }

    // descrição: Carregar as fichas de despesa
    // parâmetros: Nenhum
    // retorno: Nenhum
    // procedimento: Buscar no banco e carregar o vetor
    private void carregarFichas() {

        // Only fichas of the session's organ and fiscal year are listed, ordered by ficha number,
        // so the code field search finds them in numeric order.
        String sql = "SELECT F.ID_FICHA, D.ID_DESPESA, D.NOME FROM CONTABIL_FICHA_DESPESA F\n" +
                     "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n" +
                     "WHERE F.ID_ORGAO = "+ Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) +" AND F.ID_EXERCICIO = " + AccountingDialogs.exercicio + " ORDER BY F.ID_FICHA";

        Object[] linha;
        Vector vet = acesso.getMatrizPura(sql);

        for (int i = 0; i < vet.size(); i++) {
            linha = (Object[]) vet.get(i);
            // The label starts with the ficha number padded to three digits, for example ficha 7
            // gives "007 - ". onCodigoFichaKeyReleased searches for that prefix, and the item id
            // stays "7".
            comboFicha.addItem(new CampoValor(Util.formatarDecimal("000", linha[0]) + " - " + Util.mascarar("#.#.##.##", linha[1].toString()) + " " + linha[2], linha[0].toString()));
        }
    }

    // descrição: Recuperar dados da instância do callback de aplicar
    // parâmetros: Nenhum
    // retorno: Instância do callback
    // procedimento: Retornar o callback
    public Callback getCallbackAplicar() {

        return callbackAplicar;
    }

    // descrição: Assinar dados para a instância do callback de aplicar
    // parâmetros: Instância do callback
    // retorno: Nenhum
    // procedimento: Atribuir o callback
    public void setCallbackAplicar(Callback callback) {

        callbackAplicar = callback;
    }

    // descrição: Aplicar o crédito
    // parâmetros: Nenhum
    // retorno: Variável lógica
    // procedimento: Inserir e emitir o callback para avisar algum usuário
    @Override
    public boolean aplicar() {

        // Validar antes de aplicar
        if (!salvar()) {

            return false;
        }

        // The decree is unmasked and quoted once, then reused in both the duplicate check and the
        // credit INSERT, so both refer to the same ID_DECRETO.
        String decreto = Util.quotarStr(Util.desmascarar("####/####", campoDecreto.getText()).trim());
        // Type and occurrence ids are inserted without quotes, as the numeric ids loaded into
        // their combos.
        String tipo = ((CampoValor) comboTipoCredito.getSelectedItem()).getId();
        String adicional = ((CampoValor) comboOcorrencia.getSelectedItem()).getId();

        // Verificar se o decreto já existe
        String sql = "select count(*) from CONTABIL_DECRETO "
            + "where ID_DECRETO = " + decreto + " "
            + "and ID_EXERCICIO = " + AccountingDialogs.exercicio + " "
            + "and ID_ORGAO = " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + " "
            + "and ID_TIPOCRED = " + tipo + " "
            + "and CREDITO_ADICIONAL = " + adicional;

        // Counts decree rows matching all five key columns, so a decree number reused with another
        // type or occurrence counts as a separate decree.
        EddyDataSource.Query consulta = acesso.newQuery(sql);

        consulta.next();

        // A count of zero means this decree is new. In that case the parent's aplicar must succeed
        // before any credit row is written, so no credit is ever inserted without its decree row.
        if (consulta.getInt(1) == 0) {

            // Decreto ainda não existe: inserir pelo cadastro
            if (!super.aplicar()) {
                return false;
            }

            // Validar novamente após inserir o decreto
            if (!salvar()) {
                // salvar runs again after the decree is inserted, so the limit check is repeated
                // before the credit row is written.
                return false;
            }
        }

        // Inserir o crédito gerando uma nova chave
        int chave = acesso.gerarChave("CONTABIL_CREDITO", "ID_CREDITO", "");

        // Ficha and law are read from the combos, which salvar has already confirmed have a
        // selection.
        String ficha = ((CampoValor) comboFicha.getSelectedItem()).getId();
        String lei = ((CampoValor) comboLei.getSelectedItem()).getId();

        // Date and value are converted from Brazilian text format here, after validation, so the
        // SQL gets the date literal and the plain number.
        String dataSql = Util.parseSqlDate(campoData.getText());
        double valor = Util.parseBrStrToDouble(campoValor.getText());

        // Organ and fiscal year come from the same session state as camposExtrasInserir, which
        // ties the credit to the decree row that aplicar found or created.
        sql = "INSERT INTO CONTABIL_CREDITO (ID_CREDITO,"
                + " ID_DECRETO," + " ID_EXERCICIO," + " ID_ORGAO,"
                + " ID_FICHA," + " VALOR," + " DATA," + " ID_TIPOCRED,"
                + " CREDITO_ADICIONAL," + " ID_LEI) VALUES (" + chave + ", "
                + decreto + ", " + AccountingDialogs.exercicio + ", " + Util.quotarStr(AccountingDialogs.ConfigData.idOrgao) + ", "
                + ficha + ", " + valor + ", "
                + dataSql + ", " + tipo + ", "
                + adicional + ", " + Util.quotarStr(lei) + ")";

        // On failure the database message is shown and false is returned, so the buttons neither
        // close nor clear the form. A decree inserted just before stays in place, and the next
        // attempt finds it and skips the parent insert.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao inserir crédito.", acesso.getUltimaMensagem());

            return false;
        }

        // Listeners are told only after the credit row is stored.
        if (callbackAplicar != null) {
            callbackAplicar.acao();
        }

        // true lets onSalvarFechar close the form or onSalvarNovo clear it.
        return true;
    }

    // descrição: Inicializar componentes
    // parâmetros: Nenhum
    // retorno: Nenhum
    // procedimento: Criar e configurar os componentes
    private void inicializarComponentes() {

        // Every component is created before any of them is configured or laid out, because the
        // layouts below refer to them together.
        painelPrincipal = new javax.swing.JPanel();
        painelTitulo = new javax.swing.JPanel();
        lblTitulo = new javax.swing.JLabel();
        separadorSuperior = new javax.swing.JSeparator();
        painelCentro = new javax.swing.JPanel();
        painelFormulario = new javax.swing.JPanel();
        painelCampos = new javax.swing.JPanel();
        lblData = new javax.swing.JLabel();
        campoData = new componente.EddyFormattedTextField();
        lblTipoCredito = new javax.swing.JLabel();
        comboTipoCredito = new javax.swing.JComboBox<CampoValor>();
        lblLei = new javax.swing.JLabel();
        comboLei = new javax.swing.JComboBox<CampoValor>();
        lblDecreto = new javax.swing.JLabel();
        comboOcorrencia = new javax.swing.JComboBox<CampoValor>();
        lblOcorrencia = new javax.swing.JLabel();
        campoDecreto = new componente.EddyFormattedTextField();
        campoCodigoFicha = new componente.EddyNumericField();
        lblFicha = new javax.swing.JLabel();
        comboFicha = new javax.swing.JComboBox<CampoValor>();
        lblValor = new javax.swing.JLabel();
        campoValor = new componente.EddyNumericField();
        painelBotoes = new javax.swing.JPanel();
        separadorInferior = new javax.swing.JSeparator();
        botaoSalvarFechar = new javax.swing.JButton();
        botaoCancelar = new javax.swing.JButton();
        botaoSalvarNovo = new javax.swing.JButton();
        linkNovaLei = new componente.EddyLinkLabel();
        linkAjuda = new componente.EddyLinkLabel();

        // Registra o método do observador para que ele possa
        // definir para o primeiro campo ao abrir o cadastro
        addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {

                // Whenever the form itself gets focus, the focus is moved on to the date field.
                onFocusGained(e);
            }
        });

        setLayout(new java.awt.BorderLayout());

        painelPrincipal.setLayout(new java.awt.BorderLayout());

        painelTitulo.setBackground(new java.awt.Color(255, 255, 255));

        painelTitulo.setPreferredSize(new java.awt.Dimension(100, 23));

        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 11));

        lblTitulo.setForeground(new java.awt.Color(0, 65, 102));

        lblTitulo.setText("Dados do Crédito");

        separadorSuperior.setBackground(new java.awt.Color(238, 238, 238));

        separadorSuperior.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout painelTituloLayout = new org.jdesktop.layout.GroupLayout(painelTitulo);

        painelTitulo.setLayout(painelTituloLayout);

        painelTituloLayout.setHorizontalGroup(
                painelTituloLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(separadorSuperior, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 586, Short.MAX_VALUE).add(painelTituloLayout.createSequentialGroup().add(lblTitulo).addContainerGap(488, Short.MAX_VALUE)));

        painelTituloLayout.setVerticalGroup(
                painelTituloLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, painelTituloLayout.createSequentialGroup().add(lblTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(separadorSuperior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

        painelPrincipal.add(painelTitulo, java.awt.BorderLayout.NORTH);

        painelCentro.setBackground(new java.awt.Color(255, 255, 255));

        painelCentro.setLayout(new java.awt.BorderLayout());

        painelFormulario.setBackground(new java.awt.Color(255, 255, 255));

        painelFormulario.setFont(new java.awt.Font("Dialog", 1, 11));

        painelCampos.setBackground(new java.awt.Color(255, 255, 255));

        painelCampos.setOpaque(false);

        lblData.setFont(new java.awt.Font("Dialog", 0, 11));

        lblData.setText("Data:");

        campoData.setFont(new java.awt.Font("Dialog", 0, 11));

        // The fixed dd/mm/yyyy mask is what onDataKeyReleased relies on to detect a day typed on
        // its own.
        campoData.setMask("##/##/####");

        // This name matches the DATA column; the other named components below likewise carry
        // column names of the decree table, while the ficha and value components have empty names
        // and are read only by aplicar's own INSERT.
        campoData.setName("DATA");

        // Each key release may complete the date from the open period, see onDataKeyReleased.
        campoData.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {

                onDataKeyReleased(evt);
            }
        });

        lblTipoCredito.setFont(new java.awt.Font("Dialog", 0, 11));

        lblTipoCredito.setText("Tipo crédito:");

        comboTipoCredito.setBackground(new java.awt.Color(255, 255, 251));

        comboTipoCredito.setFont(new java.awt.Font("Dialog", 0, 11));

        comboTipoCredito.setName("ID_TIPOCRED");

        comboTipoCredito.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {

                onTipoCreditoChanged(evt);
            }
        });

        lblLei.setFont(new java.awt.Font("Dialog", 0, 11));

        lblLei.setText("Lei:");

        comboLei.setBackground(new java.awt.Color(255, 255, 251));

        comboLei.setFont(new java.awt.Font("Dialog", 0, 11));

        comboLei.setName("ID_LEI");

        lblDecreto.setFont(new java.awt.Font("Dialog", 1, 11));

        lblDecreto.setText("Decreto:");

        comboOcorrencia.setBackground(new java.awt.Color(255, 255, 251));

        comboOcorrencia.setFont(new java.awt.Font("Dialog", 0, 11));

        comboOcorrencia.setName("CREDITO_ADICIONAL");

        lblOcorrencia.setFont(new java.awt.Font("Dialog", 0, 11));

        lblOcorrencia.setText("Ocorrência:");

        campoDecreto.setFont(new java.awt.Font("Dialog", 1, 11));

        // The default mask allows five digits before the year; the constructor narrows it to the
        // stored length when it opens an existing record.
        campoDecreto.setMask("#####/####");

        campoDecreto.setName("ID_DECRETO");

        campoCodigoFicha.setForeground(new java.awt.Color(204, 0, 51));

        campoCodigoFicha.setDecimalFormat("");

        campoCodigoFicha.setFont(new java.awt.Font("Dialog", 1, 11));

        // Integer-only input lets onCodigoFichaKeyReleased parse the text as an int.
        campoCodigoFicha.setIntegerOnly(true);

        campoCodigoFicha.setName("");

        // The focus-lost and key-released listeners keep the code field in step with the ficha
        // combo; their handlers are below.
        campoCodigoFicha.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {

                onCodigoFichaFocusLost(evt);
            }
        });

        campoCodigoFicha.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {

                onCodigoFichaKeyReleased(evt);
            }
        });

        lblFicha.setFont(new java.awt.Font("Dialog", 1, 11));

        lblFicha.setForeground(new java.awt.Color(204, 0, 51));

        lblFicha.setText("Ficha:");

        comboFicha.setBackground(new java.awt.Color(254, 254, 254));

        comboFicha.setFont(new java.awt.Font("Dialog", 0, 11));

        comboFicha.setForeground(new java.awt.Color(204, 0, 51));

        comboFicha.setName("");

        // Selecting a ficha in the combo copies its id into the code field, unless the code field
        // caused the change.
        comboFicha.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {

                onFichaChanged(evt);
            }
        });

        lblValor.setFont(new java.awt.Font("Dialog", 1, 11));

        lblValor.setText("Valor:");

        campoValor.setFont(new java.awt.Font("Dialog", 1, 11));

        campoValor.setName("");

        org.jdesktop.layout.GroupLayout painelCamposLayout = new org.jdesktop.layout.GroupLayout(painelCampos);

        painelCampos.setLayout(painelCamposLayout);

        painelCamposLayout.setHorizontalGroup(
                painelCamposLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCamposLayout.createSequentialGroup().addContainerGap().add(painelCamposLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(lblData).add(lblTipoCredito).add(lblFicha).add(lblValor)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelCamposLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(campoValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 118, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(painelCamposLayout.createSequentialGroup().add(painelCamposLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(comboOcorrencia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 151, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(campoData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 96, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelCamposLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(lblOcorrencia).add(lblDecreto)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelCamposLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCamposLayout.createSequentialGroup().add(campoDecreto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(lblLei).add(6, 6, 6).add(comboLei, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 109, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(comboTipoCredito, 0, 287, Short.MAX_VALUE))).add(painelCamposLayout.createSequentialGroup().add(campoCodigoFicha, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 42, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(comboFicha, 0, 434, Short.MAX_VALUE))).addContainerGap()));

        painelCamposLayout.setVerticalGroup(
                painelCamposLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCamposLayout.createSequentialGroup().addContainerGap().add(painelCamposLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(lblData).add(lblDecreto).add(campoData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(campoDecreto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(comboLei, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(lblLei)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelCamposLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(comboOcorrencia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(lblTipoCredito).add(lblOcorrencia).add(comboTipoCredito, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelCamposLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(lblFicha).add(campoCodigoFicha, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(comboFicha, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelCamposLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(lblValor).add(campoValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap(27, Short.MAX_VALUE)));

        org.jdesktop.layout.GroupLayout painelFormularioLayout = new org.jdesktop.layout.GroupLayout(painelFormulario);

        painelFormulario.setLayout(painelFormularioLayout);

        painelFormularioLayout.setHorizontalGroup(
                painelFormularioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCampos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        painelFormularioLayout.setVerticalGroup(
                painelFormularioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelCampos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        painelCentro.add(painelFormulario, java.awt.BorderLayout.CENTER);

        painelPrincipal.add(painelCentro, java.awt.BorderLayout.CENTER);

        painelBotoes.setBackground(new java.awt.Color(255, 255, 255));

        separadorInferior.setBackground(new java.awt.Color(238, 238, 238));

        separadorInferior.setForeground(new java.awt.Color(0, 102, 0));

        botaoSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));

        botaoSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11));

        botaoSalvarFechar.setMnemonic('F');

        botaoSalvarFechar.setText("Salvar & Fechar");

        botaoSalvarFechar.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {

                onSalvarFechar(evt);
            }
        });

        botaoCancelar.setBackground(new java.awt.Color(204, 204, 204));

        botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 11));

        botaoCancelar.setMnemonic('C');

        botaoCancelar.setText("Cancelar");

        botaoCancelar.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {

                onCancelar(evt);
            }
        });

        botaoSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));

        botaoSalvarNovo.setFont(new java.awt.Font("Dialog", 0, 11));

        botaoSalvarNovo.setMnemonic('O');

        botaoSalvarNovo.setText("Salvar & Novo");

        botaoSalvarNovo.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {

                onSalvarNovo(evt);
            }
        });

        linkNovaLei.setBackground(new java.awt.Color(255, 255, 255));

        linkNovaLei.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lei.png")));

        linkNovaLei.setText("Nova Lei");

        linkNovaLei.setFont(new java.awt.Font("Dialog", 0, 11));

        linkNovaLei.setName("FORNECEDOR");

        linkNovaLei.setOpaque(false);

        linkNovaLei.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {

                onNovaLeiClick(evt);
            }
        });

        linkAjuda.setBackground(new java.awt.Color(255, 255, 255));

        linkAjuda.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png")));

        linkAjuda.setText("Ajuda");

        linkAjuda.setFont(new java.awt.Font("Dialog", 0, 11));

        linkAjuda.setName("");

        linkAjuda.setOpaque(false);

        linkAjuda.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {

                onAjudaClick(evt);
            }
        });

        org.jdesktop.layout.GroupLayout painelBotoesLayout = new org.jdesktop.layout.GroupLayout(painelBotoes);

        painelBotoes.setLayout(painelBotoesLayout);

        painelBotoesLayout.setHorizontalGroup(
                painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(separadorInferior, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 586, Short.MAX_VALUE).add(painelBotoesLayout.createSequentialGroup().addContainerGap().add(botaoSalvarNovo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(botaoSalvarFechar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(botaoCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 116, Short.MAX_VALUE).add(linkNovaLei, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(linkAjuda, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(5, 5, 5)));

        painelBotoesLayout.setVerticalGroup(
                painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelBotoesLayout.createSequentialGroup().add(separadorInferior, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(painelBotoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(botaoSalvarFechar).add(botaoCancelar).add(botaoSalvarNovo).add(linkAjuda, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(linkNovaLei, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        painelPrincipal.add(painelBotoes, java.awt.BorderLayout.SOUTH);

        add(painelPrincipal, java.awt.BorderLayout.CENTER);
    }

    /**
     * Opens the law dialog; a law saved there is loaded into the combo and selected.
     */
    private void onNovaLeiClick(java.awt.event.MouseEvent evt) {

        abrirCadastroLei();
    }

    private void onFichaChanged(java.awt.event.ActionEvent evt) {
        // A null selection, as when the code field clears the combo, leaves the code field
        // untouched.
        if (!atualizandoFicha && comboFicha.getSelectedItem() != null) {
            String ficha = ((CampoValor) comboFicha.getSelectedItem()).getId();
            campoCodigoFicha.setText(ficha);
        }
    }

    /**
     * Finds the ficha whose label starts with the typed code, padded to three digits. For example,
     * typing "7" searches for "007", which matches the label "007 - ..." built by carregarFichas.
     */
    private void onCodigoFichaKeyReleased(java.awt.event.KeyEvent evt) {

        // Raised before the combo changes, so the combo's action listener does not rewrite the
        // code while the user is typing.
        atualizandoFicha = true;

        if (campoCodigoFicha.getText().length() != 0) {
            // Buscar ficha a partir do código digitado
            Util.buscarItemCombo(
                    Util.formatar(
                    "000",
                    Integer.parseInt(campoCodigoFicha.getText())),
                    comboFicha);
        } else {
            // An empty code clears the combo selection, so salvar reports that no ficha is chosen.
            comboFicha.setSelectedIndex(-1);
        }

        // Lowered after the search, so later picks made directly in the combo copy their id into
        // the code field again.
        atualizandoFicha = false;
    }

    /**
     * On leaving the field, a code that matched no ficha is erased, so the field never shows a
     * number the combo does not hold.
     */
    private void onCodigoFichaFocusLost(java.awt.event.FocusEvent evt) {

        // Checking the combo, not the text, makes the combo selection the authority for which
        // ficha is saved.
        if (comboFicha.getSelectedIndex() == -1) {
            campoCodigoFicha.setText("");
        }
    }

    /**
     * Typing only the day fills in the rest from the session. For example, "15" with open month 3
     * and fiscal year 2024 becomes "15" + "03" + "2024", which the mask shows as 15/03/2024.
     */
    private void onDataKeyReleased(java.awt.event.KeyEvent evt) {

        // Ao fazer referência apenas ao dia insere o mês e o ano aberto automaticamente
        if (Util.desmascarar("  /  /    ", campoData.getText()).length() == 2) {

            // The month comes from PeriodKey.month and the year from exercicio, while
            // validarPeriodo compares the year with PeriodKey.year.
            campoData.setText(campoData.getText().substring(0, 2)
                    + Util.formatar("00", AccountingDialogs.PeriodKey.month) + "" + AccountingDialogs.exercicio);
        }
    }

    private void onTipoCreditoChanged(java.awt.event.ActionEvent evt) {

        // Por enquanto não está sendo usado
        CampoValor idTipo = (CampoValor) comboTipoCredito.getSelectedItem();

        if (idTipo != null) {
            String sql;
            Vector v;
            Object[] linha;

            // Verificar se se trata de um credito de anulação ou não
            sql = "SELECT ANULACAO FROM CONTABIL_TIPO_CREDITO WHERE ID_TIPOCRED = "
                    + idTipo.getId();

            v = acesso.getMatrizPura(sql);
            linha = (Object[]) v.get(0);

            if (Util.extrairStr(linha[0]).equals("S")) {
            }
        }
    }

    /**
     * Forwards the form's focus to the date field, the first field in the tab order.
     */
    private void onFocusGained(java.awt.event.FocusEvent evt) {

        campoData.requestFocus();
    }

    /**
     * The form is cleared only after a successful save; on failure a dialog appears only when the
     * parent recorded an error message, because salvar shows its own alerts.
     */
    private void onSalvarNovo(java.awt.event.ActionEvent evt) {

        // Aplicar e, se der certo, limpar para um novo cadastro
        if (aplicar()) {
            // Clears the form, leaves the lists in place and unlocks the decree and type for the
            // next credit.
            limparParaNovo();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Cancelling goes through fechar, so the close callback still runs.
     */
    private void onCancelar(java.awt.event.ActionEvent evt) {

        fechar();
    }

    /**
     * Same flow as onSalvarNovo, except that a successful save closes the form, which also fires
     * the close callback.
     */
    private void onSalvarFechar(java.awt.event.ActionEvent evt) {

        // Aplicar e, se der certo, fechar o cadastro
        if (aplicar()) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void onAjudaClick(java.awt.event.MouseEvent evt) {
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/"
        + "Cadastro Simplificado de Crédito");
    }

    // Abrir o cadastro de lei; ao receber a nova lei, recarregar a lista e selecioná-la
    private void abrirCadastroLei() {
        // The dialog hands back the new law's id; the list is reloaded first, so that id has an
        // item to select.
        LeiCadastro.IdReceiver receiver = new LeiCadastro.IdReceiver() {
            @Override
            public void aceitar(String id) {
                carregarLeis();
                Util.selecionarItemCombo(id, comboLei);
            }
        };

        // The receiver runs only when the dialog delivers an id, which is when it reloads and
        // selects.
        AccountingDialogs.showNovaLei(acesso, receiver);
    }

    // declarações dos componentes usados na classe
    private javax.swing.JButton botaoCancelar;
    private javax.swing.JButton botaoSalvarNovo;
    private javax.swing.JButton botaoSalvarFechar;
    private javax.swing.JLabel lblData;
    private javax.swing.JLabel lblFicha;
    private javax.swing.JLabel lblValor;
    private javax.swing.JLabel lblTipoCredito;
    private javax.swing.JLabel lblLei;
    private javax.swing.JLabel lblDecreto;
    private javax.swing.JLabel lblOcorrencia;
    private javax.swing.JLabel lblTitulo;
    private javax.swing.JPanel painelPrincipal;
    private javax.swing.JPanel painelCampos;
    private javax.swing.JSeparator separadorInferior;
    private javax.swing.JSeparator separadorSuperior;
    public componente.EddyLinkLabel linkAjuda;
    public componente.EddyLinkLabel linkNovaLei;
    private javax.swing.JPanel painelBotoes;
    private javax.swing.JPanel painelCentro;
    private javax.swing.JPanel painelFormulario;
    private javax.swing.JPanel painelTitulo;
    /**
     * Shows the ficha number typed by hand and mirrors the comboFicha selection.
     */
    private componente.EddyNumericField campoCodigoFicha;
    private componente.EddyFormattedTextField campoData;
    private componente.EddyFormattedTextField campoDecreto;
    /**
     * Items are CampoValor objects whose id is the raw ficha number; aplicar reads the selected
     * item's id for the INSERT.
     */
    private javax.swing.JComboBox comboFicha;
    /**
     * Public, like the two link labels; the receiver in abrirCadastroLei reloads and selects items
     * here.
     */
    public javax.swing.JComboBox comboLei;
    private javax.swing.JComboBox comboTipoCredito;
    private javax.swing.JComboBox comboOcorrencia;
    private componente.EddyNumericField campoValor;
    // Fim da declaração das variáveis
}
