import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* Chiusura della finestra del contatto: nessun contatto aggiunto */
public class GestoreFinestraAggiungi extends WindowAdapter {

	/**
	 * The cast holds only while this listener is registered on an AggiungiContatto.
	 */
	@Override
	public void windowClosing(WindowEvent oggettoEvento) {
		((AggiungiContatto) oggettoEvento.getWindow()).chiudiFinestra();
	}// end windowClosing

}// end classe
