/*
 * Drives the phone-book window end to end: the program is started once, its Finestra frame is kept
 * in a static field, and each test clicks menu items through scegli while Risponditore answers, in
 * order, the dialogs each click opens and returns their messages. Tests build a fresh rubrica file
 * in a temporary folder, then check the table rows read from the static Finestra.model, the status
 * label at the bottom of the window, and the contacts read back from the saved file. Because all
 * tests share one window, the @After hook saves any pending changes so the next test starts with
 * Salva disabled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/* Un test per ogni lavoro di shared/jobs.md, poi le regole su cui poggiano */
public class RubricaTest {

	/**
	 * The one main window shared by every test, picked out of the open frames after main returns.
	 */
	private static Finestra finestra;
	/**
	 * Snapshot of title, status text and the enabled flags of Salva, Modifica and Cerca, taken
	 * before any test can change them; the avvio test compares against it.
	 */
	private static String avvio;

	/**
	 * A new folder for each test, so the fixed name "rubrica.rbc" never collides with an earlier
	 * test's file.
	 */
	@Rule
	public TemporaryFolder cartella = new TemporaryFolder();
	/**
	 * Bounds each test, including the join on Risponditore's answering thread.
	 */
	@Rule
	public Timeout limite = Timeout.seconds(60);

	@BeforeClass
	public static void avvia() {
		// main is called directly, so the frame must exist by the time it returns; the loop keeps
		// the last Finestra found.
		RubricaVisuale1_1.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f instanceof Finestra)
				finestra = (Finestra) f;
		// Read before the security manager is installed, while nothing has been opened yet.
		avvio = finestra.getTitle() + " | " + stato() + " | Salva "
				+ voce("File", "Salva").isEnabled() + ", Modifica "
				+ menu("Modifica").isEnabled() + ", Cerca " + menu("Cerca").isEnabled();
		// System.exit di Chiudi diventa una SecurityException
		System.setSecurityManager(new SecurityManager() {
			// An empty check allows every other permission, so file access and Swing keep working
			// under the manager.
			@Override
			public void checkPermission(Permission permesso) {
			}

			@Override
			public void checkExit(int stato) {
				// Raised inside the action that Risponditore.rispondi runs, which catches it and
				// records "uscita", so the JVM keeps running the remaining tests.
				throw new SecurityException("uscita");
			}
		});
	}// end avvia

	@AfterClass
	public static void termina() {
		// Removed before disposing, so exits after the test class are no longer turned into
		// exceptions.
		System.setSecurityManager(null);
		finestra.dispose();
	}// end termina

	/* ogni test comincia senza modifiche da salvare */
	@After
	public void salvaModifiche() throws Exception {
		// The OK answer closes the save confirmation; a test that leaves edits behind thus cannot
		// affect the next one.
		if (voce("File", "Salva").isEnabled())
			scegli("File", "Salva", Risponditore.OK);
	}// end salvaModifiche

	/* ********** I LAVORI ********** */
	@Test
	public void avvio() {
		// With no file open, editing and searching stay disabled and the status reports it.
		assertEquals("Rubrica telefonica | Messaggio : Nessun file aperto!! | "
				+ "Salva false, Modifica false, Cerca false", avvio);
		List<String> menu = new ArrayList<>();
		for (int i = 0; i < finestra.getJMenuBar().getMenuCount(); i++)
			menu.add(finestra.getJMenuBar().getMenu(i).getText());
		assertEquals(Arrays.asList("File", "Modifica", "Cerca", "Help"), menu);
		List<String> colonne = new ArrayList<>();
		for (int i = 0; i < Finestra.model.getColumnCount(); i++)
			colonne.add(Finestra.model.getColumnName(i));
		assertEquals(Arrays.asList("ind.", "Cognome", "Nome", "Telefono", "E-Mail"), colonne);
	}

	@Test
	public void nuovo() throws Exception {
		File nome = new File(cartella.getRoot(), "amici");
		// Answers in order: the File goes to the chooser, OK closes the confirmation that follows.
		List<String> messaggi = scegli("File", "Nuovo", nome, Risponditore.OK);
		assertTrue(messaggi.get(0).startsWith("Nuova rubrica "));
		assertTrue(messaggi.get(1), messaggi.get(1).matches("File creato  '.*amici'"));
		// The name was given without extension; the program stores it as amici.rbc.
		assertTrue(new File(cartella.getRoot(), "amici.rbc").exists());
		assertTrue(finestra.getTitle().matches("Rubrica Telefonica : .*amici"));
		assertTrue(menu("Modifica").isEnabled());
	}

	@Test
	public void apri() throws Exception {
		// Contacts are written back to back with no header or count, the same format leggi reads
		// until end of file.
		File file = cartella.newFile("amici.rbc");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(new Contatto("Mario", "Rossi", "333", "m@r.it"));
			out.writeObject(new Contatto("Luca", "Bianchi", "111", "l@b.it"));
			out.writeObject(new Contatto("Anna", "Rossi", "222", "a@r.it"));
		}
		List<String> messaggi = scegli("File", "Apri", file, Risponditore.OK);
		assertTrue(messaggi.get(0).startsWith("Cerca data - base "));
		assertEquals("Caricate 3  voci nell'elenco", messaggi.get(1));
		// Rows come out sorted by surname then name: Bianchi, then Rossi Anna before Rossi Mario,
		// numbered 0 to 2.
		assertEquals(Arrays.asList("0 Bianchi Luca 111 l@b.it", "1 Rossi Anna 222 a@r.it",
				"2 Rossi Mario 333 m@r.it"), righe());
		assertTrue(menu("Modifica").isEnabled() && menu("Cerca").isEnabled());
	}

	@Test
	public void inserisci() throws Exception {
		rubrica();
		assertEquals(Arrays.asList("Aggiunto nuovo contatto !"), inserisci("Mario Rossi 333 m@r.it"));
		assertEquals(Arrays.asList("0 Rossi Mario 333 m@r.it"), righe());
		assertTrue(voce("File", "Salva").isEnabled());
		// After OK the form is no longer showing, so modulo finds nothing.
		assertEquals(null, modulo("Nuovo contatto"));
	}

	@Test
	public void rinomina() throws Exception {
		rubrica("Mario Rossi 333 m@r.it", "Luca Bianchi 111 l@b.it");
		// After sorting, Bianchi is row 0, so index "1" selects Rossi Mario and the form opens
		// pre-filled with his data.
		scegli("Modifica", "Rinomina", "1");
		AggiungiContatto modulo = modulo("Modifica contatto");
		List<String> dati = new ArrayList<>();
		for (JTextField campo : Risponditore.trova(modulo.getContentPane(), JTextField.class))
			dati.add(campo.getText());
		assertEquals(Arrays.asList("Mario", "Rossi", "333", "m@r.it"), dati);
		assertEquals(Arrays.asList("Contatto modificato !"), conferma(modulo, "Mario", "Rossi", "444"));
		assertEquals(Arrays.asList("0 Bianchi Luca 111 l@b.it", "1 Rossi Mario 444 m@r.it"), righe());
		// un altro modulo aperto non cambia il contatto da modificare
		scegli("Modifica", "Rinomina", "0");
		modulo = modulo("Modifica contatto");
		// A new-contact form opened meanwhile must not redirect the pending edit: confirming the
		// older form still changes Bianchi, row 0, to 222.
		scegli("Modifica", "Inserisci");
		assertEquals(Arrays.asList("Contatto modificato !"), conferma(modulo, "Luca", "Bianchi", "222"));
		modulo("Nuovo contatto").dispose();
	}

	@Test
	public void elimina() throws Exception {
		rubrica("Mario Rossi 333 m@r.it", "Luca Bianchi 111 l@b.it");
		// The first message is the index prompt, leading newline included; the second is the
		// result.
		assertEquals(Arrays.asList("\n Indice del contatto da eliminare : ", "Eliminazione effettuata"),
				scegli("Modifica", "Elimina", "0", Risponditore.OK));
		assertEquals(Arrays.asList("0 Rossi Mario 333 m@r.it"), righe());
	}

	@Test
	public void salva() throws Exception {
		File file = rubrica("Mario Rossi 333 m@r.it", "Luca Bianchi 111 l@b.it");
		List<String> messaggi = scegli("File", "Salva", Risponditore.OK);
		assertTrue(messaggi.get(0), messaggi.get(0).matches("Salvato il file '.*rubrica'"));
		assertEquals(Arrays.asList("Bianchi Luca 111 l@b.it", "Rossi Mario 333 m@r.it"), leggi(file));
		assertFalse(voce("File", "Salva").isEnabled());
		// se la scrittura non riesce, le modifiche restano da salvare
		inserisci("Anna Verdi 222 a@v.it");
		// Replacing the file with a directory of the same name makes the write fail.
		file.delete();
		file.mkdir();
		messaggi = scegli("File", "Salva", Risponditore.OK, Risponditore.OK);
		file.delete();
		// Two OKs are offered but only the error dialog appears.
		assertEquals(1, messaggi.size());
		assertTrue(messaggi.get(0).startsWith("Errore durante la scrittura su file"));
		assertTrue(voce("File", "Salva").isEnabled());
		assertFalse(stato().endsWith("salvataggio effettuane"));
	}

	@Test
	public void ricerca() throws Exception {
		// "Mario" matches the name of two contacts and no surname, giving 2 results.
		rubrica("Mario Rossi 333 m@r.it", "Mario Bianchi 111 m@b.it", "Anna Verdi 222 a@v.it");
		scegli("Cerca", "Ricerca", "Mario");
		assertEquals(Arrays.asList("0 Bianchi Mario 111 m@b.it", "1 Rossi Mario 333 m@r.it"), righe());
		assertTrue(stato().endsWith(" Trovate 2 voci con termine Mario"));
	}

	@Test
	public void visualizza() throws Exception {
		rubrica("Mario Rossi 333 m@r.it", "Anna Verdi 222 a@v.it");
		scegli("Cerca", "Ricerca", "Verdi");
		// The index column keeps the contact's place in the full list: Verdi stays 1 even as the
		// only row.
		assertEquals(Arrays.asList("1 Verdi Anna 222 a@v.it"), righe());
		scegli("Cerca", "Visualizza");
		assertEquals(Arrays.asList("0 Rossi Mario 333 m@r.it", "1 Verdi Anna 222 a@v.it"), righe());
	}

	@Test
	public void info() throws Exception {
		String info = scegli("Help", "Info", Risponditore.OK).get(0);
		assertTrue(info, info.contains("RubricaVisuale1_1") && info.contains("Autore")
				&& info.contains("Data"));
	}

	@Test
	public void chiudi() throws Exception {
		File file = rubrica("Mario Rossi 333 m@r.it");
		// SI saves, the first OK closes the save message, the second closes the final message; the
		// exit then adds "uscita", four messages in all.
		List<String> messaggi = scegli("File", "Chiudi", Risponditore.SI, Risponditore.OK,
				Risponditore.OK);
		assertEquals("Salvare le ultime modifiche ?", messaggi.get(0));
		assertTrue(messaggi.toString(), messaggi.get(1).startsWith("Salvato il file"));
		assertEquals(Arrays.asList("Programma terminato ! ", "uscita"), messaggi.subList(2, 4));
		assertEquals(Arrays.asList("Rossi Mario 333 m@r.it"), leggi(file));
	}

	/* ********** LE REGOLE ********** */
	@Test
	public void apriRifiutaAltriFile() throws Exception {
		File rubrica = rubrica("Mario Rossi 333 m@r.it");
		// Saved first so the rubrica is on disk before a failed open.
		scegli("File", "Salva", Risponditore.OK);
		File file = cartella.newFile("elenco.txt");
		// The chooser's message comes first, so the rejection is message 1.
		assertEquals("File non compatibile !!", scegli("File", "Apri", file, Risponditore.OK).get(1));
		assertTrue(stato().endsWith("errore durante l'aperturra del file"));
		// resta aperta la rubrica di prima
		inserisci("Anna Verdi 222 a@v.it");
		scegli("File", "Salva", Risponditore.OK);
		// The rejected text file is never written: the later save goes to the rubrica still open.
		assertEquals(0, file.length());
		assertEquals(Arrays.asList("Rossi Mario 333 m@r.it", "Verdi Anna 222 a@v.it"), leggi(rubrica));
	}

	@Test
	public void annullareApriONuovoLasciaLaRubrica() throws Exception {
		rubrica("Mario Rossi 333 m@r.it");
		// Neither answer is a File, so a chooser is cancelled and a yes/no dialog gets its second
		// button.
		scegli("File", "Apri", Risponditore.NO, Risponditore.NO);
		scegli("File", "Nuovo", Risponditore.NO, Risponditore.NO);
		inserisci("Anna Verdi 222 a@v.it");
		assertEquals(Arrays.asList("0 Rossi Mario 333 m@r.it", "1 Verdi Anna 222 a@v.it"), righe());
	}

	@Test
	public void nuovoSuNomeEsistenteChiedeDiSalvare() throws Exception {
		File file = rubrica("Mario Rossi 333 m@r.it");
		File altra = cartella.newFile("altra.rbc");
		// NO declines saving, the File picks the existing altra.rbc, OK closes the refusal.
		assertEquals(Arrays.asList("Salvare le ultime modifiche ?", "Nuova rubrica " + cartella.getRoot(),
				"File gi\u00e0 esistente !"), scegli("File", "Nuovo", Risponditore.NO,
				new File(cartella.getRoot(), "altra"), Risponditore.OK));
		// nient'altro: la rubrica aperta resta quella, con i suoi contatti
		scegli("File", "Salva", Risponditore.OK);
		assertEquals(0, altra.length());
		assertEquals(Arrays.asList("Rossi Mario 333 m@r.it"), leggi(file));
	}

	@Test
	public void moduloIncompletoOChiuso() throws Exception {
		rubrica();
		scegli("Modifica", "Inserisci");
		AggiungiContatto modulo = modulo("Nuovo contatto");
		// A blank name or surname is reported and the form stays open for correction.
		assertEquals(Arrays.asList("Inserisci il nome !"), conferma(modulo, "", "Rossi"));
		assertEquals(Arrays.asList("Inserisci il cognome !"), conferma(modulo, "Mario", ""));
		assertTrue(modulo.isShowing());
		// Closing the form by window event discards it: nothing added, Salva still disabled.
		modulo.dispatchEvent(new WindowEvent(modulo, WindowEvent.WINDOW_CLOSING));
		assertFalse(modulo.isDisplayable());
		assertEquals(Arrays.asList(), righe());
		assertFalse(voce("File", "Salva").isEnabled());
	}

	@Test
	public void indiciNonCorretti() throws Exception {
		rubrica("Mario Rossi 333 m@r.it");
		// "1" is past the single row and "uno" is not a number; both must be refused by Rinomina
		// and by Elimina.
		for (String indice : new String[] { "1", "uno" }) {
			assertEquals("Indice non corretto !", scegli("Modifica", "Rinomina", indice, Risponditore.OK).get(1));
			assertEquals("Eliminazione NON possibile !",
					scegli("Modifica", "Elimina", indice, Risponditore.OK).get(1));
		}
		assertEquals(Arrays.asList("0 Rossi Mario 333 m@r.it"), righe());
	}

	@Test
	public void ricercaSenzaRisultati() throws Exception {
		rubrica("Mario Rossi 333 m@r.it");
		scegli("Cerca", "Ricerca", "Nessuno");
		assertEquals(Arrays.asList(), righe());
		assertTrue(stato().endsWith(" nessun contatto corrispondente a Nessuno"));
	}

	@Test
	public void chiusuraFinestraSenzaSalvare() throws Exception {
		File file = rubrica("Mario Rossi 333 m@r.it");
		// Closing the main window goes through the same save prompt and exit as Chiudi.
		assertEquals(Arrays.asList("Salvare le ultime modifiche ?", "Programma terminato ! ", "uscita"),
				Risponditore.rispondi(() -> finestra.dispatchEvent(new WindowEvent(finestra,
						WindowEvent.WINDOW_CLOSING)), Risponditore.NO, Risponditore.OK));
		// NO skipped saving, so the file created by Nuovo holds no contacts.
		assertEquals(Arrays.asList(), leggi(file));
	}

	/* ********** AIUTI ********** */
	/* nuova rubrica "rubrica" nella cartella del test, con i contatti "Nome Cognome Telefono E-Mail" */
	private File rubrica(String... contatti) throws Exception {
		// Given without extension; the returned File adds ".rbc" as the program does.
		File nome = new File(cartella.getRoot(), "rubrica");
		scegli("File", "Nuovo", nome, Risponditore.OK);
		for (String contatto : contatti)
			inserisci(contatto);
		return new File(nome + ".rbc");
	}// end rubrica

	private static List<String> inserisci(String contatto) throws Exception {
		scegli("Modifica", "Inserisci");
		return conferma(modulo("Nuovo contatto"), contatto.split(" "));
	}// end inserisci

	/* scrive i dati nei primi campi del modulo e clicca OK */
	private static List<String> conferma(AggiungiContatto modulo, String... dati) throws Exception {
		List<JTextField> campi = Risponditore.trova(modulo.getContentPane(), JTextField.class);
		// Fields beyond the given values keep their current text, which conferma in rinomina
		// relies on.
		for (int i = 0; i < dati.length; i++)
			campi.get(i).setText(dati[i]);
		JButton ok = Risponditore.trova(modulo.getContentPane(), JButton.class).get(0);
		// Sends a mouse click event straight to the button, reaching mouse listeners that doClick
		// alone would not.
		return Risponditore.rispondi(() -> ok.dispatchEvent(new MouseEvent(ok,
				MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)), Risponditore.OK);
	}// end conferma

	private static AggiungiContatto modulo(String titolo) {
		// Only showing frames count, so a closed form with the same title is skipped.
		for (Frame f : Frame.getFrames())
			if (f instanceof AggiungiContatto && f.isShowing() && f.getTitle().equals(titolo))
				return (AggiungiContatto) f;
		return null;
	}// end modulo

	/* clicca la voce del menu, se l'utente puo' */
	private static List<String> scegli(String menu, String voce, Object... risposte) throws Exception {
		JMenuItem item = voce(menu, voce);
		// A disabled menu or item fails the test with its path as message instead of being clicked
		// anyway.
		assertTrue(menu + " > " + voce, menu(menu).isEnabled() && item.isEnabled());
		return Risponditore.rispondi(item::doClick, risposte);
	}// end scegli

	private static JMenu menu(String nome) {
		// No upper bound: the name must be one of the bar's menus.
		for (int i = 0;; i++)
			if (finestra.getJMenuBar().getMenu(i).getText().equals(nome))
				return finestra.getJMenuBar().getMenu(i);
	}// end menu

	private static JMenuItem voce(String menu, String nome) {
		// Items live in the menu's popup, searched recursively by trova.
		for (JMenuItem item : Risponditore.trova(menu(menu).getPopupMenu(), JMenuItem.class))
			if (item.getText().equals(nome))
				return item;
		return null;
	}// end voce

	private static String stato() {
		// The status label is whatever component sits in the SOUTH area of the content pane.
		BorderLayout disposizione = (BorderLayout) finestra.getContentPane().getLayout();
		return ((JLabel) disposizione.getLayoutComponent(BorderLayout.SOUTH)).getText();
	}// end stato

	/* le righe della tabella, colonne separate da spazi */
	private static List<String> righe() {
		List<String> righe = new ArrayList<>();
		for (int r = 0; r < Finestra.model.getRowCount(); r++) {
			// Starting from "" turns every cell, including the numeric index, into text.
			String riga = "" + Finestra.model.getValueAt(r, 0);
			for (int c = 1; c < Finestra.model.getColumnCount(); c++)
				riga += " " + Finestra.model.getValueAt(r, c);
			righe.add(riga);
		}
		return righe;
	}// end righe

	/* i contatti salvati nel file */
	private static List<String> leggi(File file) throws Exception {
		List<String> contatti = new ArrayList<>();
		// The EOFException catch covers the stream's header read too, so an empty file gives an
		// empty list.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// Ends only when reading past the last object throws EOFException.
			while (true) {
				Contatto c = (Contatto) in.readObject();
				contatti.add(c.getCognome() + " " + c.getNome() + " " + c.getTelefono() + " " + c.getEmail());
			}
		} catch (EOFException fine) {
			return contatti;
		}
	}// end leggi

}// end classe
