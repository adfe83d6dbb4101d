import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Window for entering a new contact or editing an existing one; on OK it passes a new Contatto to
 * Finestra.riceviOggetto along with the index it was built with.
 */
public class AggiungiContatto extends JFrame {

	// DATI DELLA CLASSE
	Contatto nuovo = null;
	private JPanel pannello = new JPanel();

	// etichetta - testo
	private JLabel etichettaNome = new JLabel("Nome        :");
	private JTextField nome = new JTextField(27);

	private JLabel etichettaCognome = new JLabel("Cognome :");
	private JTextField cognome = new JTextField(27);

	private JLabel etichettaTelefono = new JLabel("Telefono  :");
	private JTextField telefono = new JTextField(27);

	private JLabel etichettaEmail = new JLabel("E-Mail       :");
	private JTextField email = new JTextField(27);
	private JLabel etichettaVuota1 = new JLabel("                      ");
	// PULSANTI
	private JButton ok = new JButton("OK");

	/* stringhe per i dati da leggere */
	String nom = "";
	String cog = "";
	String tel = "";
	String ema = "";
	/**
	 * Static, so every open AggiungiContatto shares the value passed to the most recently
	 * constructed one.
	 */
	static boolean modo;
	int indice;

	/**
	 * -- DATI --> Titolo, dati iniziali e flag indica metodo di laviro
	 */
	public AggiungiContatto(String titolo, String nom, String cog,
			String tel, String ema, boolean modo, int indice) {

		// inizializzo le variabili, l'indice e' di questa finestra
		AggiungiContatto.modo = modo;
		// A negative index means add; otherwise it is the position in Finestra's list to replace.
		this.indice = indice;
		// fisso la finestra
		setTitle(titolo);
		setBounds(300, 280, 400, 180);
		// inserise dati iniziali
		this.nome.setText(nom);
		this.cognome.setText(cog);
		this.telefono.setText(tel);
		this.email.setText(ema);
		// gestore evento finestra
		this.addWindowListener(new GestoreFinestraAggiungi());
		this.pannello.add(this.etichettaNome);
		this.pannello.add(this.nome);
		this.pannello.add(this.etichettaCognome);
		this.pannello.add(this.cognome);
		this.pannello.add(this.etichettaTelefono);
		this.pannello.add(this.telefono);
		this.pannello.add(this.etichettaEmail);
		this.pannello.add(this.email);
		this.pannello.add(this.etichettaVuota1);
		this.pannello.add(this.ok);
		this.setContentPane(this.pannello);
		this.setVisible(true);
		this.setResizable(false);
		// attivo ascoltatore
		this.ok.addMouseListener(new gestoreOk());

	}// end costruttore

	/* GESTORI DI EVENTI */
	// OK
	class gestoreOk extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent oggettoEvento) {
			// Fields are read when OK is clicked; name and surname are required, phone and email
			// may stay empty.
			nom = nome.getText();
			cog = cognome.getText();
			tel = telefono.getText();
			ema = email.getText();
			boolean consistenza=true;
			if(nom.length()==0){
				consistenza=false;
				Visual.message("Inserisci il nome !");
			}else if(cog.length()==0){
				consistenza=false;
				Visual.message("Inserisci il cognome !");
			}
			// The window closes only after valid data is handed over, so on a missing field it
			// stays open for correction.
			if (consistenza) {
				nuovo = new Contatto(nom, cog, tel, ema);
				Finestra.riceviOggetto(nuovo, indice);
				chiudiFinestra();
			}
		}// end click
	}// end ok

	/* METODI */
	public void chiudiFinestra() {
		this.dispose();

	}// end metodo chiudi

}// end classe
