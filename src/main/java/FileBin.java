/*
 * Stores a contact list on disk as a run of serialized Contatto objects in a single object stream,
 * and reads them back until the stream ends. Every method reports its outcome through
 * Visual.message instead of throwing, and salvaFile and creaFile return true on success. leggiFile
 * appends to the given Vector without clearing it, so a caller that wants to replace the list must
 * clear it first. trovaPercorso checks whether a file exists by trying to open it for reading.
 */
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class FileBin {

	/* METODI DI CLASSE */	
	public static boolean salvaFile(String nomeFile, Vector elenco) {
		// se va storto il salvataggio restituise un messaggio di fallimento
		try {
			FileOutputStream f = new FileOutputStream(nomeFile);
			ObjectOutputStream fOUT = new ObjectOutputStream(f);
			for (int i = 0; i < elenco.size(); i++) {
				// Any element that is not a Contatto throws ClassCastException here, which the
				// catch below turns into a false result.
				Contatto c = (Contatto) elenco.elementAt(i);
				fOUT.writeObject(c);
			}// end for
			fOUT.flush();
			f.close();
			Visual.message("Salvato il file '" + Finestra.estraiNomeFile(nomeFile)+"'");
			return true;
		} catch (Exception eccez) {
			Visual.message("Errore durante la scrittura su file : "
					+ eccez.getMessage());
			return false;
		}
	}// end salvaFile

	public static boolean creaFile(String nomeFile) {
		boolean riuscito = false;
		try {
			/* controlla l'esitenza */
			if (trovaPercorso(nomeFile)) {
				Visual.message("File gi\u00e0 esistente !");
			} else {
				FileOutputStream f = new FileOutputStream(nomeFile);
				// Writing only the stream header lets leggiFile open the new file and hit end of
				// stream at once, loading 0 entries.
				ObjectOutputStream fOUT = new ObjectOutputStream(f);
				fOUT.flush();
				f.close();
				Visual.message("File creato  '"
						+ Finestra.estraiNomeFile(nomeFile) + "'");
				riuscito = true;
			}
			return riuscito;
		} catch (Exception eccez) {
			Visual.message("Errore nella creazione del file : "
					+ eccez.getMessage());
			return false;
		}
	}// end creaFile

	public static void leggiFile(String nomeFile, Vector elenco) {
		if (trovaPercorso(nomeFile)) {
			try {
				FileInputStream file = new FileInputStream(nomeFile);
				ObjectInputStream fin = new ObjectInputStream(file);
				try {
					// The file stores no count of objects, so this loop ends only when readObject
					// throws EOFException.
					while (true) {
						Contatto nuovo = (Contatto) fin.readObject();
						elenco.addElement(nuovo);
					}
				} catch (EOFException e) {
					Visual.message("Caricate " + elenco.size()
							+ "  voci nell'elenco");
					file.close();
				}
			} catch (Exception e) {
				Visual.message("Errore durante la lettura dal file !" + e);
			}
		} else
			Visual.message("File non trovato!!");
	}// end leggiFile

	/*
	 * se il file cercato esiste, restituisce true altrimenti false
	 */
	public static boolean trovaPercorso(String nomeFile) {
		boolean trovato = false;
		try {
			// A missing or unreadable path throws FileNotFoundException, which is an IOException,
			// so the file counts as absent.
			new FileReader(nomeFile);
			trovato = true;
		} catch (IOException e) {
			trovato = false;
		}
		return trovato;
	}// end trovaPercorso

}// end classe
