/*
 * Checks that a mid-sequence stop stays '*' and that the codon with N becomes 'X'.
 */
package misadex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TranslatorTest {
	@Test
	public void translatesEveryCodonWithStopAndUnreadable() {
		assertEquals("MW*GXR", Translator.translate("ATGTGGTAAGGCANTAGG"));
	}
}
