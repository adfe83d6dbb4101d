import javax.swing.JOptionPane;

/* Finestre di dialogo del programma */
public class Visual {

	public static void message(String messaggio) {
		JOptionPane.showMessageDialog(null, messaggio);
	}// end message

	/* 0 = si, altrimenti no */
	public static int conferma(String domanda) {
		// Yes gives 0; closing the dialog gives -1, which callers treat as no.
		return JOptionPane.showConfirmDialog(null, domanda,
				"Rubrica telefonica", JOptionPane.YES_NO_OPTION);
	}// end conferma

	/* testo scritto, "" se annullato */
	public static String readLine(String domanda) {
		String letto = JOptionPane.showInputDialog(domanda);
		// Cancel or close returns null; mapped to "" so callers never get null.
		if (letto == null)
			letto = "";
		return letto;
	}// end readLine

	/* numero intero scritto, -1 se non e' un numero o annullato */
	public static int readInt(String domanda) {
		try {
			return Integer.parseInt(readLine(domanda));
		} catch (NumberFormatException e) {
			// Cancel also ends here, since "" does not parse; a typed -1 looks the same.
			return -1;
		}
	}// end readInt

}// end classe
