package misadex;

/**
 * Translates a cds with the standard genetic code.
 */
public class Translator {
	private static final String BASES = "TCAG";
	// Amino acids of the codons in TCAG order of the first, second and third base; '*' is a stop.
	private static final String CODE = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";

	/**
	 * One residue for every whole codon: a stop codon is written '*' and does not end the protein, and a
	 * codon holding a base other than A, C, G or T is written 'X'.
	 */
	public static String translate(String cds) {
		String seq = cds.toUpperCase();
		StringBuilder protein = new StringBuilder();
		for(int i=0; i+3<=seq.length(); i+=3) {
			int first = BASES.indexOf(seq.charAt(i));
			int second = BASES.indexOf(seq.charAt(i+1));
			int third = BASES.indexOf(seq.charAt(i+2));
			if(first<0 || second<0 || third<0) protein.append('X');
			else protein.append(CODE.charAt(first*16 + second*4 + third));
		}
		return protein.toString();
	}
}
