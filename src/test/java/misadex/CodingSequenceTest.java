/*
 * Checks the index-based behaviour of CodingSequence on three regions added out of genomic order,
 * so each expectation follows list position rather than coordinate order.
 */
package misadex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodingSequenceTest {
	private CodingSequence withRegions(int strand) {
		CodingSequence cs = new CodingSequence();
		cs.setStrand(strand);
		cs.addCodingRegion(new Region(2001, 2009));
		cs.addCodingRegion(new Region(1001, 1009));
		cs.addCodingRegion(new Region(1501, 1509));
		return cs;
	}

	@Test
	public void tuneCoordinateMovesThe3PrimeEnd() {
		CodingSequence plus = withRegions(1);
		// Strand 1 extends 2001..2009, the greatest start though listed first, from end 2009 to
		// 2012.
		plus.tuneCoordinate(3);
		assertEquals("[2001..2012, 1001..1009, 1501..1509]", plus.getCodingRegions().toString());
		CodingSequence minus = withRegions(-1);
		// Strand -1 moves the smallest start, 1001, by minus -3 to 1004.
		minus.tuneCoordinate(-3);
		assertEquals("[2001..2009, 1004..1009, 1501..1509]", minus.getCodingRegions().toString());
	}

	@Test
	public void containsLociFindsTheRegionHoldingThePosition() {
		CodingSequence cs = withRegions(1);
		// Ends are inclusive: 1009 is found, 1000 and 1010 are not.
		assertEquals(0, cs.containsLoci(2001));
		assertEquals(1, cs.containsLoci(1009));
		assertEquals(-1, cs.containsLoci(1010));
		assertEquals(-1, cs.containsLoci(1000));
	}
}
