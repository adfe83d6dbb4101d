import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/* Aiuto dei test: risponde da un altro thread alle finestre modali che un'azione apre */
public class Risponditore {

	static final String SI = "si";
	static final String NO = "no";
	static final String OK = "ok";
	/* le finestre aperte del tutto: JOptionPane azzera la scelta quando si mostra */
	private static final List<Window> aperte = Collections.synchronizedList(new ArrayList<>());

	static {
		// Registered once for the whole JVM, so windows opened before the first call to rispondi
		// are recorded too. The list is never cleared.
		Toolkit.getDefaultToolkit().addAWTEventListener(evento -> {
			if (evento.getID() == WindowEvent.WINDOW_OPENED)
				aperte.add(((WindowEvent) evento).getWindow());
		}, AWTEvent.WINDOW_EVENT_MASK);
	}

	/*
	 * esegue l'azione e risponde, nell'ordine, alle finestre che apre: un File
	 * si sceglie nel JFileChooser, NO preme il secondo pulsante, ogni altro
	 * testo si scrive (se c'e' dove) e preme il primo; una finestra oltre le
	 * risposte si chiude col primo pulsante o si annulla. Restituisce i
	 * messaggi letti (titolo e cartella del JFileChooser) e "uscita" se il
	 * programma chiede di terminare.
	 */
	static List<String> rispondi(Runnable azione, Object... risposte)
			throws InterruptedException {
		List<String> messaggi = Collections.synchronizedList(new ArrayList<>());
		AtomicBoolean finita = new AtomicBoolean();
		// The action may block in a modal dialog on the calling thread, so answers have to come
		// from another thread.
		Thread risponditore = new Thread(() -> {
			List<Window> visti = new ArrayList<>();
			for (JDialog dialogo; (dialogo = attendi(visti, finita)) != null;) {
				visti.add(dialogo);
				// Dialogs beyond the given answers get null: a chooser is cancelled, and an option
				// pane gets its first button.
				Object risposta = visti.size() <= risposte.length ? risposte[visti.size() - 1] : null;
				JDialog aperto = dialogo;
				try {
					// Swing components are touched only on the EDT. invokeAndWait makes the next
					// dialog be looked for only after this one is answered.
					SwingUtilities.invokeAndWait(() -> messaggi.add(rispondi(aperto, risposta)));
				} catch (Exception e) {
					// After a failure nothing more is answered; the action may then block until
					// the test Timeout.
					return;
				}
			}
		});
		// Daemon, so a stuck answerer cannot keep the JVM alive.
		risponditore.setDaemon(true);
		risponditore.start();
		try {
			azione.run();
		} catch (SecurityException uscita) {
			messaggi.add("uscita");
		} finally {
			// In finally so the answerer leaves its loop whatever the action throws.
			finita.set(true);
		}
		// Joining first makes the message of the last dialog already be in the list.
		risponditore.join();
		return messaggi;
	}// end rispondi

	/* la prossima finestra di dialogo aperta, null quando l'azione e' finita */
	private static JDialog attendi(List<Window> visti, AtomicBoolean finita) {
		while (!finita.get()) {
			// Iterates over a copy because the listener adds to the list from the EDT meanwhile.
			for (Window w : new ArrayList<>(aperte))
				if (w instanceof JDialog && w.isShowing() && !visti.contains(w))
					return (JDialog) w;
			try {
				// Polls every 20 ms; a dialog still showing after the action returns is never
				// answered.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}// end attendi

	private static String rispondi(JDialog dialogo, Object risposta) {
		List<JFileChooser> scelte = trova(dialogo, JFileChooser.class);
		if (!scelte.isEmpty()) {
			JFileChooser scelta = scelte.get(0);
			// Recorded before answering, while the chooser still holds its title and directory.
			String messaggio = scelta.getDialogTitle() + " " + scelta.getCurrentDirectory();
			if (risposta instanceof File) {
				scelta.setSelectedFile((File) risposta);
				scelta.approveSelection();
			} else
				scelta.cancelSelection();
			return messaggio;
		}
		// Any other dialog must hold a JOptionPane. Otherwise get(0) throws, and the catch in
		// rispondi stops answering.
		JOptionPane pannello = trova(dialogo, JOptionPane.class).get(0);
		List<JTextField> campi = trova(pannello, JTextField.class);
		if (!campi.isEmpty() && risposta != null)
			campi.get(0).setText((String) risposta);
		// Index 1 is the second button, for example No in a YES_NO dialog.
		trova(pannello, JButton.class).get(NO.equals(risposta) ? 1 : 0).doClick();
		return String.valueOf(pannello.getMessage());
	}// end rispondi

	/* i componenti di un tipo dentro un contenitore */
	static <T> List<T> trova(Container contenitore, Class<T> tipo) {
		List<T> trovati = new ArrayList<>();
		// Depth-first in component order, so get(0) is the first such component on screen order.
		for (Component c : contenitore.getComponents()) {
			if (tipo.isInstance(c))
				trovati.add(tipo.cast(c));
			if (c instanceof Container)
				trovati.addAll(trova((Container) c, tipo));
		}
		return trovati;
	}// end trova

}// end classe
