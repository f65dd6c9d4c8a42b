/*
 * Builds a side panel of clickable link labels for one payment order: print the order, rebuild its
 * resource transfers, print transfers, generate FEBRABAN and OBN 601 export files and print the
 * OBN receipt. Each link's mouse listener calls a private handler that opens a dialog with the
 * shared Acesso session. The longest path is refazerTransferencias. It reads the order id from the
 * Callback2 given to the constructor and deletes the order's CONTABIL_TRANSF_RECURSO rows. For
 * each distinct item account that differs from the order's account, it inserts a transfer header
 * and its items and shows a modal TransferenciaRecursoCadastro. The organ and exercise in that SQL
 * come from AccountingDialogs static state, not from the panel's own fields.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import contabil.AccountingDialogs;

import contabil.febrabanbaixa.GeradorArquivoFebraban;
import contabil.febraban.OrdemPagamentoExportDialog;
import contabil.baixa.ordem.ComprovanteObn;
import contabil.baixa.ordem.GeradorArquivoObnBb;
import contabil.transferencia.ImprimirTransferencias;
import contabil.transferencia.TransferenciaRecursoCadastro;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Extends JPanel so a host container can add it and later drop it through removeSelf. Beyond its
 * child widgets it keeps only the four constructor arguments.
 */
public class OrdemPagtoPanel extends JPanel 
{    
    /**
     * Source of the order id for refazerTransferencias; this class never calls its close.
     */
    private Callback2 callback;
    /**
     * Database session used for every query, key generation and insert here, and handed to each
     * dialog the links open.
     */
    private Acesso session;
    /**
     * Only imprimirOrdemPagto reads this; the transfer SQL uses
     * AccountingDialogs.ConfigData.idOrgao instead.
     */
    private String idOrgao;
    /**
     * Only imprimirOrdemPagto reads this; refazerTransferencias takes its id from
     * callback.getIdOrdem() into a local of the same name that shadows this field.
     */
    private int idOrdem;
    /**
     * Plain legend label with an icon; unlike the link labels it gets no mouse listener.
     */
    private javax.swing.JLabel houveTransferenciaLabel;
    private javax.swing.JLabel opcoesLabel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel optionsPanel;            
    /**
     * Each EddyLinkLabel below gets a MouseAdapter in initComponents whose mouseClicked forwards
     * to one private on...Click handler.
     */
    private componente.EddyLinkLabel comprovanteObnLink;
    private componente.EddyLinkLabel imprimirTransferenciasLink;
    private componente.EddyLinkLabel arquivoFebrabanLink;
    private componente.EddyLinkLabel arquivoObnLink;
    private componente.EddyLinkLabel arquivoObnBbLink;    
    private componente.EddyLinkLabel imprimirOrdemLink;
    private componente.EddyLinkLabel refazerTransfLink;    

    /**
     * initComponents runs before the fields are set. That order holds because no listener reads
     * session, callback or the ids until a click happens.
     */
    public OrdemPagtoPanel(Acesso session,Callback2 callback,String idOrgao,int idOrdem)
    {
        initComponents();
        this.session = session;
        this.idOrdem = idOrdem;
        this.idOrgao = idOrgao;
        this.callback = callback;
    }   
    
    /**
     * Detaches the panel from whatever container holds it; with no parent the call does nothing.
     */
    public void removeSelf()
    {
        if(this.getParent() != null)
            this.getParent().remove(this);      
    } 
    
    /**
     * Opens the print dialog for the order in idOrgao and idOrdem, adding login, partner
     * description and edit permission from AccountingDialogs static state.
     */
    private void imprimirOrdemPagto()
    {                
        //solicito a impressão da ordem de pagamento
        new ImpressaoOrdemPagto(session,idOrgao,idOrdem,AccountingDialogs.RefData.login,AccountingDialogs.getPartnerDescription(),AccountingDialogs.permiteEdicao,"").setVisible(true);
    }       
    
    /**
     * Rebuilds the transfers of the order returned by callback.getIdOrdem(). When
     * Funcao.possuiTransferenciaOP reports none, it only shows an alert. Otherwise it deletes the
     * order's CONTABIL_TRANSF_RECURSO rows, reads the order's destination account and resource,
     * and loops over the distinct item accounts that differ from the order account. Each pass
     * generates a new ID_TRANSFERE, inserts the header and its items, then blocks in the modal
     * dialog until it is closed. A failed statement calls Util.erro and execution carries on with
     * the next step.
     */
    public void refazerTransferencias()
    {        
        //recupero o id da ordem
        int idOrdem = callback.getIdOrdem();
        
        //crio o dialog
        final JDialog dialog = new JDialog((Frame)this.getTopLevelAncestor(), true);
        
        //crio uma instancia anonima do callback
        Callback2 callback = new Callback2(){
            // close disposes the one modal dialog shared by all loop passes. That lets the
            // blocking setVisible(true) return so the loop moves to the next origin account.
            @Override
            public void close() {
                dialog.dispose();
            }

            // This callback cannot supply an order id: calling getIdOrdem on it throws
            // UnsupportedOperationException.
            @Override
            public int getIdOrdem() {
                throw new UnsupportedOperationException("Not supported yet.");
            }
            
        };
        
        //se tem transferencia dessa ordem
        if(Funcao.possuiTransferenciaOP(session.novaTransacao(), idOrdem, 
                AccountingDialogs.ConfigData.idOrgao, AccountingDialogs.exercicio))
        {
            
            //excluo apenas o movimento da ordem
            String sql = "delete from CONTABIL_TRANSF_RECURSO \n" +
                        "WHERE ID_ORDEM = "+idOrdem+" AND ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+"\n" +
                        "AND ID_EXERCICIO = "+AccountingDialogs.exercicio;
            
            //verifico se conseguiu excluir
            if(!session.executarSQLDireto(sql))
                Util.erro("Falha ao remover transferencia.", session.getUltimaMensagem());
            
            //chaves da transferencia repassadas ao cadastro
            String[] codes = {"ID_TRANSFERE","ID_EXERCICIO","ID_ORGAO"};
                        
            //consulta sql que retorna todos os itens da OP.
            String sqlItem = "select " +
                "I.ID_REGEMPENHO, I.ID_ORDEM, I.ID_EXERCICIO, I.ID_ORGAO, I.VL_RETENCAO, I.VALOR, I.TIPO_DESPESA, FH.ID_APLICACAO, O.ID_CONTA \n"+
                "from CONTABIL_ORDEM_ITEM I \n" +
                "inner join CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = I.ID_ORDEM and O.ID_EXERCICIO = I.ID_EXERCICIO and O.ID_ORGAO = I.ID_ORGAO\n" +
                "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE I.ID_ORDEM = "+idOrdem+" AND I.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+"\n" +
                "AND I.ID_EXERCICIO = "+AccountingDialogs.exercicio;  
            
            //consulta sql que retorna as contas de origem dos itens da ordem
            //verifica se a conta do item da ordem de pagamento difere da conta da operacao
            String sqlAuto = "select distinct R.ID_CONTA, O.ID_ORDEM, O.ID_EXERCICIO, O.ID_ORGAO, O.DATA\n" +
                "from CONTABIL_ORDEM_ITEM I \n" +
                "inner join CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = I.ID_ORDEM and O.ID_EXERCICIO = I.ID_EXERCICIO and O.ID_ORGAO = I.ID_ORGAO\n" +
                "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "WHERE I.ID_ORDEM = "+idOrdem+" AND I.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+"\n" +
                "AND I.ID_EXERCICIO = "+AccountingDialogs.exercicio+"\n" +
                "and O.ID_CONTA <> R.ID_CONTA";                       
            
            //consulta pegando a conta de destino da ordem do Contabil_ORDEM PAGTO
            String sqlDestino = "select distinct O.ID_CONTA, O.ID_RECURSO\n" +
                "from CONTABIL_ORDEM_ITEM I \n" +
                "inner join CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = I.ID_ORDEM and O.ID_EXERCICIO = I.ID_EXERCICIO and O.ID_ORGAO = I.ID_ORGAO\n" +                
                "WHERE I.ID_ORDEM = "+idOrdem+" AND I.ID_ORGAO = "+Util.quotarStr(AccountingDialogs.ConfigData.idOrgao)+"\n" +
                "AND I.ID_EXERCICIO = "+AccountingDialogs.exercicio;                 
            
            //consulto os destinos
            Vector itens = session.getVector(sqlDestino);
            
            //recupero a conta da ordem de pagamento
            String contaDestino = Util.extrairStr(((Object[])itens.get(0))[0]);
            // Only the first sqlDestino row is read. Column 0 is the order's ID_CONTA, later
            // inserted unquoted as ID_CONTA_DESTINO. Column 1 is its ID_RECURSO, which picks the
            // branch below and filters items. An order with no items gives an empty vector, so
            // get(0) throws IndexOutOfBoundsException after the delete has already run.
            String idRecurso = Util.extrairStr(((Object[])itens.get(0))[1]);
            
            // Rows hold R.ID_CONTA, ID_ORDEM, ID_EXERCICIO, ID_ORGAO and DATA at indexes 0 to 4.
            // Only item accounts different from the order's ID_CONTA appear, so when every item
            // uses the order's account the loops insert nothing and the order is left with no
            // transfers.
            Vector contas = session.getVector(sqlAuto);
                        
            // Branches on the first five characters of the resource id. Any value other than 01110
            // takes this path, which inserts only items whose retention and value differ. 01110
            // takes the else path, which copies every item. An id shorter than five characters
            // makes substring throw StringIndexOutOfBoundsException.
            if(!idRecurso.substring(0, 5).equals("01110")){    
                
                //varro as contas de origem        
                for(int i=0;i<contas.size();i++)
                {
                    //recupero a conta origem da opto
                    Object[] conta = (Object[])contas.get(i);

                    // A fresh key per origin account, so one order can get several transfer
                    // headers. codes is the same array object on every pass and is overwritten
                    // here before it is handed to the cadastro.
                    int id = session.gerarChave("CONTABIL_TRANSF_RECURSO", "ID_TRANSFERE", "");
                    codes[0] = String.valueOf(id);

                    // codes[1] and codes[2] repeat the exercise and organ from static state on
                    // each pass; only codes[0] changes.
                    codes[1] = String.valueOf(AccountingDialogs.exercicio);

                    codes[2] = AccountingDialogs.ConfigData.idOrgao;            

                    // Header columns come from the sqlAuto row: ID_ORDEM from conta[1], DATA from
                    // conta[4], ID_EXERCICIO from conta[2], ID_ORGAO, ID_ORIGEM and ID_DESTINO all
                    // from conta[3], ID_CONTA_ORIGEM from conta[0], and ID_CONTA_DESTINO from
                    // contaDestino. For example, origin account 12 and order account 7 give a
                    // transfer from 12 to 7 inside the same organ.
                    String insertTransferencia = "insert into CONTABIL_TRANSF_RECURSO \n" +
                    "(ID_TRANSFERE, ID_ORDEM, DATA, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO) \n" +
                    "values ("+codes[0]+", "+Util.extrairInteiro(conta[1])+","
                    +Util.parseSqlDate(conta[4])+","//DATA
                    +Util.extrairInteiro(conta[2])+","
                    +Util.quotarStr(Util.extrairStr(conta[3]))+","//ID_ORGAO
                    +Util.quotarStr(Util.extrairStr(conta[3]))+","
                    +Util.extrairInteiro(conta[0])+","
                    +Util.quotarStr(Util.extrairStr(conta[3]))+","
                    +contaDestino+")";

                    //salvo a transferencia
                    if(!(session.executarSQLDireto(insertTransferencia)))
                        Util.erro("Falha ao salvar transferencia.",session.getUltimaMensagem());

                    //recupero a conta origem
                    String contaOrigem = Util.quotarStr(Util.extrairStr(conta[0]));

                    //defino a consulta
                    String sqlContaOrigem = sqlItem+"\nand R.ID_CONTA = "+contaOrigem;

                    //consulto os itens
                    Vector rs = session.getVector(sqlContaOrigem);                    

                    //varro os itens salvando-os se a conta de origem for igual a conta de origem do empenho
                    for(int x=0;x<rs.size();x++)
                    {
                        // Item indexes follow sqlItem: 0 ID_REGEMPENHO, 2 ID_EXERCICIO, 3
                        // ID_ORGAO, 4 VL_RETENCAO, 5 VALOR, 7 ID_APLICACAO. Indexes 1, 6 and 8 are
                        // fetched but not read here.
                        Object[] item = (Object[])rs.get(x);                                                
                        
                        // Skips items whose VL_RETENCAO and VALOR compare equal after
                        // Util.truncarValor to two places, so 100.00 against 100.00 inserts
                        // nothing.
                        if(!(Util.truncarValor(Util.extrairDouble(item[4]),2) == Util.truncarValor(Util.extrairDouble(item[5]),2))){
                            // Items of the same account funded by a resource other than the
                            // order's idRecurso stay out of this transfer.
                            if(Util.extrairStr(item[7]).equals(idRecurso)){
                                //recupero o liquido
                                double valor = Util.extrairDouble(item[4])-Util.extrairDouble(item[5]);

                                // valor is VL_RETENCAO minus VALOR and fills both columns: 30.00
                                // and 100.00 give -70.0, while 100.00 and 30.00 give 70.0. The
                                // double is concatenated with Java's default toString, so the SQL
                                // gets a dot as decimal separator.
                                String insertItem = "insert into CONTABIL_TRANSF_RECURSO_ITEM \n" +
                                "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) \n" +
                                "values ("+
                                Util.extrairInteiro(item[0])+","+//ID_REGEMPENHO
                                Util.quotarStr(Util.extrairStr(item[3]))+","+//ID_ORGAO
                                Util.extrairInteiro(item[2])+","+//ID_EXERCICIO
                                codes[0]+","+//ID_TRANSFERE
                                valor+","+//VL_RETENCAO
                                valor+")";//VALOR

                                //salvo o item da transferencia
                                if(!(session.executarSQLDireto(insertItem)))
                                    Util.erro("Falha ao salvar item da transferencia.",session.getUltimaMensagem());
                            }
                       }
                    }

                    //instancio o dialog de transferencia de recurso
                    TransferenciaRecursoCadastro cadastro = new TransferenciaRecursoCadastro(callback,session,contaOrigem,codes);

                    //exibo o mesmo na tela
                    dialog.setLayout(new BorderLayout());
                    // The same dialog gets a new cadastro and the same size on every pass. It was
                    // created modal, so setVisible(true) below blocks this loop until close()
                    // disposes it.
                    dialog.setSize(700, 510);                   
                    dialog.setLocationRelativeTo(null);
                    dialog.add(cadastro,BorderLayout.CENTER);     
                    dialog.setTitle("Transferência de Recursos");
                    dialog.setVisible(true);
                }
                
            }
            /*
             * recurso iniciado por 01110: os itens sao gravados com a retencao e o valor originais
             */
            else{
                // Same key, header insert and dialog sequence as the branch above; only the item
                // insert differs.
                for(int i=0;i<contas.size();i++)
                {
                    //recupero a conta origem da opto
                    Object[] conta = (Object[])contas.get(i);

                    int id = session.gerarChave("CONTABIL_TRANSF_RECURSO", "ID_TRANSFERE", "");
                    codes[0] = String.valueOf(id);

                    codes[1] = String.valueOf(AccountingDialogs.exercicio);

                    codes[2] = AccountingDialogs.ConfigData.idOrgao;            

                    String insertTransferencia = "insert into CONTABIL_TRANSF_RECURSO \n" +
                    "(ID_TRANSFERE, ID_ORDEM, DATA, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO) \n" +
                    "values ("+codes[0]+", "+Util.extrairInteiro(conta[1])+","
                    +Util.parseSqlDate(conta[4])+","//DATA
                    +Util.extrairInteiro(conta[2])+","
                    +Util.quotarStr(Util.extrairStr(conta[3]))+","//ID_ORGAO
                    +Util.quotarStr(Util.extrairStr(conta[3]))+","
                    +Util.extrairInteiro(conta[0])+","
                    +Util.quotarStr(Util.extrairStr(conta[3]))+","
                    +contaDestino+")";

                    //salvo a transferencia
                    if(!(session.executarSQLDireto(insertTransferencia)))
                        Util.erro("Falha ao salvar transferencia.",session.getUltimaMensagem());

                    //recupero a conta origem
                    String contaOrigem = Util.quotarStr(Util.extrairStr(conta[0]));

                    //defino a consulta
                    String sqlContaOrigem = sqlItem+"\nand R.ID_CONTA = "+contaOrigem;

                    //consulto os itens
                    Vector rs = session.getVector(sqlContaOrigem);                    

                    //varro os itens da conta de origem salvando-os
                    for(int x=0;x<rs.size();x++)
                    {
                        Object[] item = (Object[])rs.get(x);

                        // Prints each item's retention and value to standard output before the
                        // insert.
                        System.out.println(Util.extrairDouble(item[4])+", "+Util.extrairDouble(item[5]));

                        // Every item of the origin account is copied with its stored VL_RETENCAO
                        // and VALOR unchanged, with no resource or difference filter: 30.00 and
                        // 100.00 are written as 30.0 and 100.0.
                        String insertItem = "insert into CONTABIL_TRANSF_RECURSO_ITEM \n" +
                        "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) \n" +
                        "values ("+
                        Util.extrairInteiro(item[0])+","+//ID_REGEMPENHO
                        Util.quotarStr(Util.extrairStr(item[3]))+","+//ID_ORGAO
                        Util.extrairInteiro(item[2])+","+//ID_EXERCICIO
                        codes[0]+","+//ID_TRANSFERE
                        Util.extrairDouble(item[4])+","+//VL_RETENCAO
                        Util.extrairDouble(item[5])+")";//VALOR

                        //salvo o item da transferencia
                        if(!(session.executarSQLDireto(insertItem)))
                            Util.erro("Falha ao salvar item da transferencia.",session.getUltimaMensagem());

                    }

                    //instancio o dialog de transferencia de recurso
                    TransferenciaRecursoCadastro cadastro = new TransferenciaRecursoCadastro(callback,session,contaOrigem,codes);

                    //exibo o mesmo na tela
                    dialog.setLayout(new BorderLayout());
                    // Blocks here once per origin account, as in the other branch.
                    dialog.setSize(700, 510);                   
                    dialog.setLocationRelativeTo(null);
                    dialog.add(cadastro,BorderLayout.CENTER);     
                    dialog.setTitle("Transferência de Recursos");
                    dialog.setVisible(true);
                }
            }         
        }      
        //exibo mensagem que não possui transferencia para a ordem
        else
            Util.mensagemAlerta("OP. não possui transfêrencia de recursos!");
    }          

    /**
     * Creates every widget and wires each link label's click to its handler. It stacks them under
     * the header in a GroupLayout inside optionsPanel, which fills this panel's BorderLayout
     * centre. Icons load from /img on the classpath.
     */
    private void initComponents()
    {
        optionsPanel = new JPanel();
        headerPanel = new JPanel();
        opcoesLabel = new JLabel();    
        imprimirOrdemLink = new componente.EddyLinkLabel();
        refazerTransfLink = new componente.EddyLinkLabel();
        houveTransferenciaLabel = new javax.swing.JLabel();
        imprimirTransferenciasLink = new componente.EddyLinkLabel();
        arquivoFebrabanLink = new componente.EddyLinkLabel();
        arquivoObnLink = new componente.EddyLinkLabel();
        arquivoObnBbLink = new componente.EddyLinkLabel();
        comprovanteObnLink = new componente.EddyLinkLabel();

        //defino o layout
        setLayout(new BorderLayout());

        optionsPanel.setRequestFocusEnabled(false);
        // Header strip colour; the GroupLayout below gives the label a 25-pixel default height
        // that may grow.
        headerPanel.setBackground(new java.awt.Color(230, 225, 216));

        //label opcoes
        opcoesLabel.setFont(new java.awt.Font("Arial", 1, 11));
        opcoesLabel.setText(" Opções");

        // The trailing container gap, preferring 138 and able to grow, lets the header stretch
        // horizontally while the label stays at the left.
        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().add(opcoesLabel).addContainerGap(138, Short.MAX_VALUE)));
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(opcoesLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

        imprimirOrdemLink.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        imprimirOrdemLink.setText("Imprimir Ordem Pagto");
        imprimirOrdemLink.setFont(new java.awt.Font("Dialog", 0, 9));
        // Each link label gets the same 9-point Dialog font and a MouseAdapter. No handler reads
        // the MouseEvent it receives.
        imprimirOrdemLink.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e){
                onImprimirOrdemClick(e);
            }    
        });

        refazerTransfLink.setIcon(new ImageIcon(getClass().getResource("/img/registrar_16.png")));
        refazerTransfLink.setText("Refazer Transfêrencias");
        refazerTransfLink.setFont(new java.awt.Font("Dialog", 0, 9));
        refazerTransfLink.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e){
                onRefazerClick(e);
            }    
        });

        houveTransferenciaLabel.setFont(new java.awt.Font("Dialog", 0, 9)); // NOI18N
        houveTransferenciaLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/leg_1.png"))); // NOI18N
        houveTransferenciaLabel.setText("Houve Transfêrencia");
        houveTransferenciaLabel.setAutoscrolls(true);         

        imprimirTransferenciasLink.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png")));
        imprimirTransferenciasLink.setText("Imprimir Transferências");
        imprimirTransferenciasLink.setFont(new java.awt.Font("Dialog", 0, 9));
        imprimirTransferenciasLink.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e){
                onImprimirTransferenciasClick(e);
            }    
        });

        arquivoFebrabanLink.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        arquivoFebrabanLink.setText("Arquivo OP - FEBRABAN");
        arquivoFebrabanLink.setFont(new java.awt.Font("Dialog", 0, 9));
        arquivoFebrabanLink.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e){
                onArquivoFebrabanClick(e);
            }    
        });

        arquivoObnLink.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        arquivoObnLink.setText("Arquivo OP - OBN 601");
        arquivoObnLink.setFont(new java.awt.Font("Dialog", 0, 9));
        arquivoObnLink.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e){
                onArquivoObnClick(e);
            }    
        });

        arquivoObnBbLink.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        arquivoObnBbLink.setText("Arquivo OP - OBN 601(BB)");
        arquivoObnBbLink.setFont(new java.awt.Font("Dialog", 0, 9));
        arquivoObnBbLink.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e){
                onArquivoObnBbClick(e);
            }    
        });

        comprovanteObnLink.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png")));
        comprovanteObnLink.setText("Imprimir Comprovante OBN");
        comprovanteObnLink.setFont(new java.awt.Font("Dialog", 0, 9));
        comprovanteObnLink.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e){
                onComprovanteObnClick(e);
            }    
        });            

        //layout do panel opcoes
        org.jdesktop.layout.GroupLayout optionsPanelLayout = new org.jdesktop.layout.GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        // Horizontally the header spans the full width, while links and legend share one
        // left-aligned column between container gaps.
        optionsPanelLayout.setHorizontalGroup(
            optionsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(headerPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(optionsPanelLayout.createSequentialGroup().addContainerGap().add(optionsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(imprimirOrdemLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(refazerTransfLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(houveTransferenciaLabel).add(imprimirTransferenciasLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(arquivoFebrabanLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(arquivoObnLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(arquivoObnBbLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(comprovanteObnLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        // Vertically the order is header, print order, redo transfers, print transfers, FEBRABAN,
        // OBN 601, OBN 601 (BB) and receipt, each separated by a related gap. A gap that prefers
        // 20 pixels and can grow without limit then pushes the legend to the bottom edge.
        optionsPanelLayout.setVerticalGroup(
            optionsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(optionsPanelLayout.createSequentialGroup().add(headerPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(imprimirOrdemLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(refazerTransfLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(imprimirTransferenciasLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(arquivoFebrabanLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(arquivoObnLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(arquivoObnBbLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(comprovanteObnLink, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 20, Short.MAX_VALUE).add(houveTransferenciaLabel).addContainerGap()));

        // optionsPanel is the only child, so it takes all the space of this panel's BorderLayout.
        add(optionsPanel, BorderLayout.CENTER);
    }
    
    //callback do painel: fornece o id da ordem e fecha o dialog
    public static abstract class Callback2 
    {
        /**
         * Called once at the start of refazerTransferencias to pick the order to rebuild.
         */
        public abstract int getIdOrdem();

        /**
         * The anonymous implementation in refazerTransferencias disposes the transfer dialog here.
         */
        public abstract void close();
    }

    private void onImprimirOrdemClick(MouseEvent e) {
        imprimirOrdemPagto();
    }

    private void onRefazerClick(MouseEvent e) {
        refazerTransferencias();
    }

    private void onImprimirTransferenciasClick(MouseEvent e) {        
        // Opens the transfer listing with only the session; no order id is passed along.
        new ImprimirTransferencias(session).setVisible(true);
    }

    private void onArquivoFebrabanClick(MouseEvent e) {
        // getTopLevelAncestor returns null until the panel sits in a window or applet. The result
        // is cast to Window and passed as owner to the export dialog.
        new GeradorArquivoFebraban((Window)this.getTopLevelAncestor(), session).setVisible(true);
    }

    private void onArquivoObnClick(MouseEvent e) {
        new OrdemPagamentoExportDialog((Window)this.getTopLevelAncestor(), session).setVisible(true);
    }

    private void onArquivoObnBbClick(MouseEvent e) {
        // Same pattern as the OBN 601 export, but through GeradorArquivoObnBb with a constant 1 as
        // third argument.
        new GeradorArquivoObnBb((Window)this.getTopLevelAncestor(), session,1).setVisible(true);
    }

    private void onComprovanteObnClick(MouseEvent e) {
        // The receipt dialog gets only the session, like the transfer listing.
        new ComprovanteObn(session).setVisible(true);
    }
}
