import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Main window of the address book. List, file name and menu state are static so the static
 * handlers share them.
 */
public class Finestra extends JFrame {
	/* DATI DI CLASSE */
	/* contenitore dei contatti */
	private static Vector elenco = new Vector(1, 1);
	/* Dati da salvare dentro le finestre */
	/* variabili modificabili */
	private static String nomeFile = "";
	private static final String msg = "Messaggio : ";
	/**
	 * True after an add, edit or delete, and reset by a successful save or by opening or creating
	 * a file.
	 */
	private static boolean modificato = false;
	private String estensioneFile = ".rbc";
	private static String percorso = "";
	private static String nomeFileTemp = "";
	private JPanel pannello = new JPanel();
	private JMenuBar mb = new JMenuBar();
	// i menu con le relative item
	private JMenu file = new JMenu("File");
	private static JMenu modifica = new JMenu("Modifica");
	private static JMenu cerca = new JMenu("Cerca");
	private JMenu help = new JMenu("Help");
	// gli item della classe file
	private JMenuItem apri_ = new JMenuItem("Apri");
	private JMenuItem nuovo_ = new JMenuItem("Nuovo");
	private static JMenuItem salva_ = new JMenuItem("Salva");
	private JMenuItem chiudi_ = new JMenuItem("Chiudi");
	// gli item della classe modifica
	private JMenuItem inserisci_ = new JMenuItem("Inserisci");
	private static JMenuItem rinomina_ = new JMenuItem("Rinomina");
	private static JMenuItem elimina_ = new JMenuItem("Elimina");
	// gli item della classe cerca
	private JMenuItem ricerca_ = new JMenuItem("Ricerca");
	private JMenuItem visualizza_ = new JMenuItem("Visualizza");
	// gli item dell' help
	private JMenuItem info_ = new JMenuItem("Info");
	// label messaggi
	private static JLabel messaggi = new JLabel();
	/* Tabella elenco */
	static DefaultTableModel model = null;
	private JTable tabella = null;
	// pannello per scrolling
	private JScrollPane scrollPaneTabella;
	static String[] nomiColonne = { "ind.", "Cognome", "Nome", "Telefono",
			"E-Mail" };

	/* Costruttore */
	public Finestra() {
		/* contenitore */
		// inserisco gli item dentro le classi

		// PARTE FILE
		file.add(apri_);
		file.add(nuovo_);
		file.add(salva_);
		file.addSeparator();
		file.add(chiudi_);

		// PARTE MODIFICA
		modifica.add(inserisci_);
		modifica.add(rinomina_);
		modifica.add(elimina_);

		// PARTE CERCA
		cerca.add(ricerca_);
		cerca.add(visualizza_);
		// PARTE HELP
		help.add(info_);

		// aggiungo ciascuna classe
		mb.add(file);
		mb.add(modifica);
		mb.add(cerca);
		mb.add(help);

		/* Mnemonici - mettere subito dopo i "NEW" */
		file.setMnemonic('f');
		modifica.setMnemonic('m');
		cerca.setMnemonic('c');
		help.setMnemonic('h');

		apri_.setMnemonic('a');
		nuovo_.setMnemonic('n');
		salva_.setMnemonic('s');
		chiudi_.setMnemonic('e');

		inserisci_.setMnemonic('i');
		rinomina_.setMnemonic('r');
		elimina_.setMnemonic('d');

		ricerca_.setMnemonic('t');
		visualizza_.setMnemonic('v');

		info_.setMnemonic('x');

		// posizione esatta
		this.setJMenuBar(mb);
		// Ascoltatore per le opzioni del menu
		Ascoltatore oggettoAscoltatore = new Ascoltatore();

		// collegare ogni stringa al gestore degli eventi
		// file
		apri_.addActionListener(oggettoAscoltatore);
		nuovo_.addActionListener(oggettoAscoltatore);
		salva_.addActionListener(oggettoAscoltatore);
		chiudi_.addActionListener(oggettoAscoltatore);

		// modifica
		inserisci_.addActionListener(oggettoAscoltatore);
		rinomina_.addActionListener(oggettoAscoltatore);
		elimina_.addActionListener(oggettoAscoltatore);

		// cerca
		ricerca_.addActionListener(oggettoAscoltatore);
		visualizza_.addActionListener(oggettoAscoltatore);

		// info
		info_.addActionListener(oggettoAscoltatore);
		// COMANDI DISABILITATI
		salva_.setEnabled(false);
		modifica.setEnabled(false);
		cerca.setEnabled(false);

		// wrapping dei dati dentro una matrice di stringhe
		// le stringhe che abbiamo scelto per l'elenco
		// dimensioni
		String[][] tabStringhe = new String[elenco.size()][nomiColonne.length];
		caricaTabella(elenco, tabStringhe);
		// modello pronto, debbo fare le colonne
		model = new DefaultTableModel(tabStringhe, nomiColonne);
		tabella = new JTable(model);
		TableColumn column = null;
		column = tabella.getColumnModel().getColumn(0);
		column.setPreferredWidth(20);
		column = tabella.getColumnModel().getColumn(2);
		column.setPreferredWidth(200);
		column = tabella.getColumnModel().getColumn(1);
		column.setPreferredWidth(200);
		column = tabella.getColumnModel().getColumn(3);
		column.setPreferredWidth(200);
		column = tabella.getColumnModel().getColumn(4);
		column.setPreferredWidth(200);
		scrollPaneTabella = new JScrollPane(tabella);
		messaggi.setText(msg + "Nessun file aperto!!");

		// visualizza finestra
		this.setVisible(true);
		// cambia titolo alla finestra
		this.setTitle("Rubrica telefonica");
		// fissa le dimensioni
		setBounds(20, 40, 1200, 530);
		// chiudi applicazione al tocco della X
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Definisci gestore della finestra
		this.addWindowListener(new GestoreFinestra());
		// add
		this.getContentPane().add(scrollPaneTabella, BorderLayout.CENTER);
		this.getContentPane().add(messaggi, BorderLayout.SOUTH);
	}// end costruttore

	/*
	 * creo la classe ascoltatore
	 * 
	 * hai bisogno dell' oggetto che ho cliccato
	 * 
	 * ActioEvent: argomento, devo sapere cosa ho cliccato
	 */
	class Ascoltatore implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent oggettoEvento) {
			/*
			 * getActionCommand() estraggo la stringa dell'item menu selezionata
			 */
			String scelta = oggettoEvento.getActionCommand();
			// The action command is the menu item text, so relabelling an item requires changing
			// the matching string here.
			if (scelta.equals("Apri"))
				gestoreApri();
			if (scelta.equals("Nuovo"))
				gestoreNuovo();
			if (scelta.equals("Salva"))
				gestoreSalva();
			if (scelta.equals("Chiudi"))
				gestoreChiudi();
			// operazioni su elenco
			if (scelta.equals("Inserisci"))
				gestoreInserisci();
			if (scelta.equals("Rinomina"))
				gestoreRinomina();
			if (scelta.equals("Elimina"))
				gestoreElimina();
			// cerca - azioni
			if (scelta.equals("Visualizza"))
				gestoreVisualizza();
			if (scelta.equals("Ricerca"))
				gestoreRicerca();
			// info
			if (scelta.equals("Info"))
				gestoreInfo();
		}// end metodo actioPerfomed
	}// end classe Ascoltatore

	public static void gestoreChiudi() {
		// Starts at 1 so nothing is saved when there are no changes; 0 is treated as the yes
		// answer, and saving also needs a file name.
		int scegli = 1;
		if (modificato)
			scegli = Visual.conferma("Salvare le ultime modifiche ?");
		if ((scegli == 0) && (nomeFile.length() > 0))
			FileBin.salvaFile(nomeFile, elenco);
		Visual.message("Programma terminato ! ");
		System.exit(0);
	}// end chiudi

	/* ************************** */
	/* GESTIONE DELLE CLASSI FILE */
	/* ************************** */
	public void gestoreApri() {
		if (modificato) {
			// Unsaved changes are offered for saving before the list is replaced.
			int scegli = Visual.conferma("Salvare le ultime modifiche ?");
			if (scegli == 0)
				gestoreSalva();
		}

		JFileChooser cercaFile = new JFileChooser();
		// percorso trovato nel file e impostato di partenza del FC
		percorso = caricaUltimoPercorso();
		cercaFile.setCurrentDirectory(new File(percorso));
		cercaFile.setDialogTitle("Cerca data - base");
		// imposto la selezione solo per i file
		cercaFile.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int result = cercaFile.showOpenDialog(this);

		if (result == JFileChooser.APPROVE_OPTION) {
			File f = cercaFile.getSelectedFile();
			// estraggo il percorso se non va storto
			String temp = cercaFile.getCurrentDirectory() + "";
			// e nel frattempo lo salvo in un file di testo
			salvaUltimoPercorso(temp);
			String nomeScelto = f + "";
			nomeFileTemp = estraiNomeFile(nomeScelto);
			// Only names whose last four characters equal estensioneFile (".rbc") are loaded.
			String parteFinale = nomeScelto.substring(nomeScelto.length() - 4);
			if (parteFinale.equals(estensioneFile)) {
				nomeFile = nomeScelto;
				// pulisco il VECTOR
				elenco.clear();
				modificato = false;
				// opzioni
				salva_.setEnabled(false);
				FileBin.leggiFile(nomeFile, elenco);
				aggiornaTabella("");
				abilitaItem();
				messaggi.setText(msg + " aperto il file : " + nomeFileTemp);
				setTitle("Rubrica Telefonica : " + nomeFileTemp);
			}// end if - devo vedere l'estenzione
			else {
				// bypasso il nome e nella label scrivo errore
				messaggi.setText(msg + "errore durante l'aperturra del file");
				Visual.message("File non compatibile !!");
			}// end else
		}// end if scelta confermata
	}// end gestoreApri

	public static void abilitaItem() {
		modifica.setEnabled(true);
		if (elenco.size() > 0) {
			elimina_.setEnabled(true);
			rinomina_.setEnabled(true);
			cerca.setEnabled(true);
		} else {
			cerca.setEnabled(false);
			elimina_.setEnabled(false);
			rinomina_.setEnabled(false);
		}// end elenco è vuoto
	}// end metodo abilita Item

	// Nuovo
	public void gestoreNuovo() {
		if (modificato) {
			int scegli = Visual.conferma("Salvare le ultime modifiche ?");
			if (scegli == 0)
				gestoreSalva();
		}
		// creo il file con nome
		JFileChooser cercaFile = new JFileChooser();
		// percorso trovato nel file e impostato di partenza del FC
		percorso = caricaUltimoPercorso();
		cercaFile.setCurrentDirectory(new File(percorso));
		cercaFile.setDialogTitle("Nuova rubrica");
		cercaFile.setApproveButtonText("salva");
		// accetta solo file
		cercaFile.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// An open dialog with the approve button relabelled, so the user can type a name that does
		// not exist yet.
		int result = cercaFile.showOpenDialog(this);

		if (result == JFileChooser.APPROVE_OPTION) {

			// estraggo il percorso se non va storto
			String temp = cercaFile.getCurrentDirectory() + "";
			// e nel frattempo lo salvo in un file di testo
			salvaUltimoPercorso(temp);

			File f = cercaFile.getSelectedFile();
			// The extension is always appended: choosing "amici" gives "amici.rbc", choosing
			// "amici.rbc" gives "amici.rbc.rbc".
			String nomeScelto = f + estensioneFile;
			nomeFileTemp = estraiNomeFile(nomeScelto);

			// If the file already exists, creaFile returns false and the current list and file
			// name are kept.
			if (FileBin.creaFile(nomeScelto)) {
				nomeFile = nomeScelto;
				elenco.clear();
				modificato = false;
				salva_.setEnabled(false);
				messaggi.setText(msg + " Creato nuovo file " + nomeFileTemp);
				// preparo l'elenco
				aggiornaTabella("");
				abilitaItem();
				setTitle("Rubrica Telefonica : " + nomeFileTemp);
			}// end if ha creato il file
		}// end if scelta confermata
	}// end gestore Nuovo

	public void gestoreSalva() {
		/* salvo veramente solo se ci sono modifiche */
		if (modificato) {
			if (FileBin.salvaFile(nomeFile, elenco)) {
				modificato = false;
				salva_.setEnabled(false);
				messaggi.setText(msg + " salvataggio effettuane");
			}// end if salvato
		} else
			Visual.message("Nessuna modifica da salvare !");
	}// end metodo gestoreSalva

	/* ************************** */
	/* GESTIONE DELLE CLASSI ELENCO */
	/* ************************** */
	public void gestoreInserisci() {
		if (nomeFile.length() == 0)
			Visual.message("Nessuna file aperto!!");
		else {
			new AggiungiContatto("Nuovo contatto", "", "", "", "", true, -1);
		}// end else
	}// end gestoreInserisci

	public static void riceviOggetto(Contatto nuovo, int pos) {
		/* pos negativo: nuovo contatto, altrimenti modifica */

		if (pos < 0) {
			Visual.message("Aggiunto nuovo contatto !");
			elenco.addElement(nuovo);
			aggiornaTabella("");
			messaggi.setText(msg + " Nuovo contatto inserito!");
		} else {
			Visual.message("Contatto modificato !");
			// pos is the index the entry had when the edit window opened; the table is re-sorted
			// afterwards.
			elenco.setElementAt(nuovo, pos);
			aggiornaTabella("");
			messaggi.setText(msg + " Contatto modificato!");
		}// end else - modifica
		modificato = true;
		salva_.setEnabled(true);
		abilitaItem();
	}// end riceviOggetto

	public static void gestoreRinomina() {
		int indice = Visual.readInt("\n Indice del contatto da rinominare : ");
		// Only indexes of existing entries open the edit window.
		if ((indice >= 0) && (indice < elenco.size())) {
			Contatto temp = (Contatto) elenco.elementAt(indice);
			new AggiungiContatto("Modifica contatto", temp.getNome(), temp
					.getCognome(), temp.getTelefono(), temp.getEmail(), false,
					indice);
		}// endif
		else
			Visual.message("Indice non corretto !");
	}// end gestoreRinomina

	public static void gestoreElimina() {
		int indice = Visual.readInt("\n Indice del contatto da eliminare : ");
		// An out-of-range index throws from removeElementAt before anything changes; the catch
		// reports it and leaves modificato untouched.
		try {
			elenco.removeElementAt(indice);
			aggiornaTabella("");
			messaggi.setText(msg + " Contatto eliminato!!");
			Visual.message("Eliminazione effettuata");
			modificato = true;
			salva_.setEnabled(true);
			abilitaItem();
		} catch (Exception e) {
			Visual.message("Eliminazione NON possibile !");
			messaggi.setText(msg + " Eliminazione non possibile!!");
		}

	}// end gestoreElimina

	/* ************************** */
	/* GESTIONE DELLE CLASSI CERCA */
	/* ************************** */
	public void gestoreRicerca() {
		String cerca = Visual.readLine("Contatto da cercare : ");
		// pulisco prima di cercare
		int dimensione = model.getRowCount();
		int riga;
		if (dimensione > 0) {
			do {
				riga = model.getRowCount() - 1;
				model.removeRow(riga);
			} while (riga != 0);
		}// end remove
		if (elenco.size() > 0) {
			boolean trovato = false;
			String[][] tabStringhe = new String[elenco.size()][nomiColonne.length];
			caricaTabella(elenco, tabStringhe);
			Contatto c = null;
			int conta = 0;
			// Exact, case-sensitive match on surname or name. The "ind." column keeps each entry's
			// position in elenco, so the shown index still works for Rinomina and Elimina.
			for (int i = 0; i < elenco.size(); i++) {
				c = (Contatto) elenco.elementAt(i);
				if ((cerca.equals(c.getCognome()))
						|| (cerca.equals(c.getNome()))) {
					trovato = true;
					model.insertRow(conta++, tabStringhe[i]);
				}// end controllo dei dati
			}// end for
			if (trovato)
				messaggi.setText(msg + " Trovate " + conta
						+ " voci con termine " + cerca);
			else
				messaggi.setText(msg
						+ " nessun contatto corrispondente a " + cerca);
		}// visualizza
	}// end gestoreRicerca

	public static void gestoreVisualizza() {
		aggiornaTabella("");
	}// end gestoreVisualizza

	/* ************************** */
	/* GESTIONE DELLE CLASSI HELP */
	/* ************************** */
	public void gestoreInfo() {
		String info = "Programma : RubricaVisuale1_1\nAutore : Mario Bianchi\nData : 01/05/2011\n"
				+ "Istituto Esempio\n4\u00b0 informatici (corso serale)\n";
		JOptionPane.showMessageDialog(null, info);
	}// end gestoreInfo

	/* ************************** */
	/* METDOI PER LA TABELLA */
	/* ************************** */
	/* Crea all'interno della mia tabella stringhe */
	static void caricaTabella(Vector elenco, String[][] tabStringhe) {
		// scrivi vector dentro una matrice di stringhe
		for (int i = 0; i < elenco.size(); i++) {
			Contatto c = (Contatto) elenco.elementAt(i);
			// devo traformare ogni dato in stringa
			tabStringhe[i][0] = new Integer(i).toString();
			tabStringhe[i][1] = c.getCognome() + "";
			tabStringhe[i][2] = c.getNome() + "";
			tabStringhe[i][3] = c.getTelefono() + "";
			tabStringhe[i][4] = c.getEmail() + "";
		}// end for
	}// end caricaTabella

	public static void aggiornaTabella(String messaggio) {
		// cancello e carico - scendo giù
		int dimensione = model.getRowCount();
		int riga;
		if (dimensione > 0) {
			do {
				riga = model.getRowCount() - 1;
				model.removeRow(riga);
			} while (riga != 0);
		}// end if
		// ordina TUTTO
		ordinaElenco();
		if (elenco.size() > 0) {
			String[][] tabStringhe = new String[elenco.size()][nomiColonne.length];
			caricaTabella(elenco, tabStringhe);
			// carica
			for (int i = 0; i < elenco.size(); i++)
				model.insertRow(i, tabStringhe[i]);
			messaggi.setText(msg + "Dati caricati");
		}// end if non vuoto
		else
			messaggi.setText(msg + "Elenco vuoto!");
	}// end aggiornamento tabella

	/* Metodo che ORDINA L' ELENCO DI CONTOTTI SVECTOR */
	public static void ordinaElenco() {
		// Bubble sort by surname, then name, using case-sensitive compareTo (uppercase before
		// lowercase); ["Rossi","Bianchi"] becomes ["Bianchi","Rossi"]. flag stops early after a
		// pass with no swap, but equal surname and name also count as a swap.
		boolean flag = true;

		for (int k = elenco.size() - 1; flag && k > 0; k--) {
			flag = false;
			for (int i = 0; i < k; i++)
				if (((Contatto) elenco.elementAt(i)).getCognome()
						.compareTo(((Contatto) elenco.elementAt(i + 1))
								.getCognome()) > 0
						|| ((Contatto) elenco.elementAt(i)).getCognome()
								.compareTo(((Contatto) elenco.elementAt(i + 1))
										.getCognome()) == 0
						&& ((Contatto) elenco.elementAt(i)).getNome()
								.compareTo(((Contatto) elenco
										.elementAt(i + 1)).getNome()) >= 0) {
					flag = true;
					Contatto temp = (Contatto) elenco.elementAt(i);
					// sostituzione
					elenco.set(i, elenco.elementAt(i + 1));
					elenco.set(i + 1, temp);
				}// end selezione
		} // fine for
	}// end ordina

	/* Salvataggio e caricamento dell'ultimo percorso */
	public static String caricaUltimoPercorso() {
		// Reads the last folder used from percorso.txt in the working directory; returns "" when
		// the file cannot be read.
		String ultimoPercorso = "";
		try {
			FileReader fileFisico = new FileReader("percorso.txt");
			BufferedReader fileLogico = new BufferedReader(fileFisico);
			ultimoPercorso = fileLogico.readLine();
			fileLogico.close();
		} catch (IOException e) {
			System.out.println("errore nel caricamento dell'ultima path "
							+ e);
		}
		return ultimoPercorso;
	}// end

	public static void salvaUltimoPercorso(String path) {
		try {
			// Overwrites percorso.txt with a single line each time.
			FileWriter fileFisico = new FileWriter("percorso.txt");
			PrintWriter fileLogico = new PrintWriter(fileFisico);
			fileLogico.println(path);
			fileLogico.close();
			System.out.println("SALVATO il file  " + nomeFile);
		} catch (Exception e) {
			System.out.println("errore nel salvataggio del path " + e);
		}
	}// end

	public static String estraiNomeFile(String temp) {
		// Takes the text after the last backslash and drops the last four characters:
		// "C:\dati\amici.rbc" gives "amici". Only "\" is treated as a separator.
		return temp.substring(temp.lastIndexOf("\\") + 1, temp.length() - 4);
	}
}// end classe main
