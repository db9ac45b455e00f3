package misadex;

/**
 * A genomic interval, 1-based and inclusive at both ends, as the regions file and VCF positions are.
 */
public class Region {
	private int chromStart;
	private int chromEnd;

	public Region(int chromStart, int chromEnd) {
		this.chromStart = chromStart;
		this.chromEnd = chromEnd;
	}

	public int getChromStart() {
		return chromStart;
	}

	public int getChromEnd() {
		return chromEnd;
	}

	public int getLength() {
		return chromEnd - chromStart + 1;
	}

	@Override
	public String toString() {
		return chromStart + ".." + chromEnd;
	}
}
