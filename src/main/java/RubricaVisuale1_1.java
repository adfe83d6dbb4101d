public class RubricaVisuale1_1 {
	
	public static void main(String[] args) {
		// Building Finestra shows the window; exit happens through Chiudi or the close button.
		new Finestra();
	}// end main
}// end classe
