import java.io.Serializable;

/* Un contatto della rubrica: salvato nei file .rbc da FileBin */
public class Contatto implements Serializable {

	/**
	 * Kept at 1L so .rbc files already written still deserialize; changing it makes them
	 * unreadable by ObjectInputStream.
	 */
	private static final long serialVersionUID = 1L;
	// DATI DEL CONTATTO
	private String nome;
	private String cognome;
	private String telefono;
	private String email;

	/**
	 * Stores the values as given, with no check for null or empty.
	 */
	public Contatto(String nome, String cognome, String telefono, String email) {
		this.nome = nome;
		this.cognome = cognome;
		this.telefono = telefono;
		this.email = email;
	}// end costruttore

	public String getNome() {
		return nome;
	}// end getNome

	public String getCognome() {
		return cognome;
	}// end getCognome

	public String getTelefono() {
		return telefono;
	}// end getTelefono

	public String getEmail() {
		return email;
	}// end getEmail

}// end classe
