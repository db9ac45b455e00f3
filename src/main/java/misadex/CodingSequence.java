package misadex;

import java.util.ArrayList;

/**
 * A cds sequence from the FASTA file with its chromosome, strand and genomic coding regions.
 */
public class CodingSequence {
	private String id;
	private String codingSeq;
	private String chrom;
	private int strand;
	private ArrayList<Region> codingRegions = new ArrayList<Region>();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCodingSeq() {
		return codingSeq;
	}
	public void setCodingSeq(String codingSeq) {
		this.codingSeq = codingSeq;
	}
	public String getChrom() {
		return chrom;
	}
	public void setChrom(String chrom) {
		this.chrom = chrom;
	}
	public int getStrand() {
		return strand;
	}
	public void setStrand(int strand) {
		this.strand = strand;
	}

	/** The live list: callers sort it in place. */
	public ArrayList<Region> getCodingRegions() {
		return codingRegions;
	}

	public void addCodingRegion(Region region) {
		codingRegions.add(region);
	}

	public boolean codingRegionsEmpty() {
		return codingRegions.isEmpty();
	}

	public boolean divisibleByThree() {
		return codingSeq.length() % 3 == 0;
	}

	public int getSequenceLength() {
		return codingSeq.length();
	}

	public int getCodingRegionsLength() {
		int len = 0;
		for(Region r : codingRegions) len += r.getLength();
		return len;
	}

	/**
	 * @return the index in getCodingRegions() of the region holding pos, else -1
	 */
	public int containsLoci(int pos) {
		for(int i=0; i<codingRegions.size(); i++) {
			Region r = codingRegions.get(i);
			if(r.getChromStart()<=pos && pos<=r.getChromEnd()) return i;
		}
		return -1;
	}

	/**
	 * Moves the 3' end of the coding region by offset bases (it may be negative): on strand 1 the end
	 * of the region with the greatest start, otherwise the start of the region with the smallest start.
	 */
	public void tuneCoordinate(int offset) {
		int last = 0;
		for(int i=1; i<codingRegions.size(); i++) {
			int start = codingRegions.get(i).getChromStart();
			if(strand==1 ? start>codingRegions.get(last).getChromStart() : start<codingRegions.get(last).getChromStart()) last = i;
		}
		Region r = codingRegions.get(last);
		codingRegions.set(last, strand==1 ? new Region(r.getChromStart(), r.getChromEnd()+offset)
				: new Region(r.getChromStart()-offset, r.getChromEnd()));
	}
}
