import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* Chiusura della finestra principale: come File > Chiudi */
public class GestoreFinestra extends WindowAdapter {

	@Override
	public void windowClosing(WindowEvent oggettoEvento) {
		// Same path as File > Chiudi, so unsaved changes are asked about before exit.
		Finestra.gestoreChiudi();
	}// end windowClosing

}// end classe
