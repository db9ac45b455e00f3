/*
 * Applies one VCF substitution to a shared CodingSequence, translates the result and renders a
 * FASTA record covering a window of residues around the change. Callers set varPos, ref and var,
 * then call doMutation with the index of the coding region holding the variant; doMutation stores
 * relVarPos and the translated protein, and both are read later by toFasta. On strand -1, toFasta
 * re-sorts the coding region list it shares with CodingSequence in place into descending order, so
 * later readers of that list see that order.
 */
package misadex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VariantProtein {
	CodingSequence codingSeq;
	private int varPos;
	/**
	 * Offset of the variant within the coding sequence, counted in ascending genomic order over
	 * the concatenated regions.
	 */
	private int relVarPos;
	private String var;
	private String ref;
	private String variantProtein;

	public VariantProtein(CodingSequence codingSeq) {
		this.codingSeq = codingSeq;
		
	}

	public CodingSequence getCodingSeq() {
		return codingSeq;
	}
	public void setCodingSeq(CodingSequence codingSeq) {
		this.codingSeq = codingSeq;
	}
	public int getVarPos() {
		return varPos;
	}
	public void setVarPos(int varPos) {
		this.varPos = varPos;
	}

	public String getVar() {
		return var;
	}
	public void setVar(String var) {
		this.var = var;
	}

	public String getRef() {
		return ref;
	}
	public void setRef(String ref) {
		this.ref = ref;
	}
 	
	public void doMutation(int index) {
    	int len = 0;
    	for(int i=0 ; i<index; i++) {
    		len += codingSeq.getCodingRegions().get(i).getLength();
    	}
    	// If regions before index sum to 150 bases and varPos is 20 past the hit region's start,
    	// relVarPos is 170.
    	relVarPos = varPos - codingSeq.getCodingRegions().get(index).getChromStart() + len;

    	// On strand 1 the stored sequence is compared as is, so its case must match the VCF
    	// reference base; on a mismatch a message is printed and variantProtein stays null.
    	if(codingSeq.getStrand()==1) {
        	if(codingSeq.getCodingSeq().substring(relVarPos, relVarPos+1).equals(ref))
        		variantProtein = Translator.translate(mutate(codingSeq.getCodingSeq()));
        	else
        		System.out.println("reference and variant loci is not equal!");
    	} else {
    		// Reverse complementing puts the stored sequence in ascending genomic order, where the
    		// plus-strand VCF base can be checked and replaced, then it is turned back before
    		// translating.
    		if(reverseComplement(codingSeq.getCodingSeq()).substring(relVarPos, relVarPos+1).equals(ref))
    			variantProtein = Translator.translate(reverseComplement(mutate(reverseComplement(codingSeq.getCodingSeq()))));
    		else
    			System.out.println("reference and variant loci is not equal!");

    	}
    }

	/** seq with the base at relVarPos replaced by var. */
	private String mutate(String seq) {
		return seq.substring(0, relVarPos) + var + seq.substring(relVarPos+1);
	}

	private String reverseComplement(String seq) {
		StringBuilder sb = new StringBuilder();
		String seqUpper = seq.toUpperCase();
		// Characters other than A, C, G, T and N are dropped, so the result can be shorter than
		// the input.
		for(int i=0; i<seqUpper.length(); i++) {
			if(seqUpper.charAt(i)=='A') sb.append("T");
			else if(seqUpper.charAt(i)=='T') sb.append("A");
			else if(seqUpper.charAt(i)=='C') sb.append("G");
			else if(seqUpper.charAt(i)=='G') sb.append("C");
			else if(seqUpper.charAt(i)=='N') sb.append("N");
		}
		return sb.reverse().toString();
	}

	/** The genomic position of the base offset bases into region r, counted in transcript order. */
	private int genomicPos(Region r, int offset) {
		return codingSeq.getStrand()==-1 ? r.getChromEnd()-offset : r.getChromStart()+offset;
	}

	/** The piece between two genomic positions, written low..high like Region.toString(). */
	private static String piece(int from, int to) {
		return Math.min(from, to) + ".." + Math.max(from, to);
	}

	public String toFasta(int flankingLength) {
		// A variant whose reference base did not match has no protein and is left out.
		if(variantProtein == null) return "";
		// Descending order puts regions in transcript order, matching genomicPos, which counts
		// down from chromEnd on this strand.
		if(codingSeq.getStrand()==-1) {
			Collections.sort(codingSeq.getCodingRegions(), 
					new Comparator<Region>() {
						@Override
						public int compare(Region r1, Region r2) {
							return r2.getChromStart()-r1.getChromStart();
						}
					}
			);
		}
		// For example, relVarPos 110 gives residue 36. With a flank of 40, the window is clamped
		// to 0..76, and the end is clamped to the last residue.
		// relVarPos counts in ascending genomic order; on strand -1 it is turned into transcript order.
		int varAaPos = (codingSeq.getStrand()==-1 ? codingSeq.getSequenceLength()-1-relVarPos : relVarPos)/3;
		int startAaPos = varAaPos - flankingLength;
		int endAaPos = varAaPos + flankingLength;
		if(startAaPos<=0) startAaPos = 0;
		if(endAaPos>=(variantProtein.length()-1)) endAaPos = variantProtein.length()-1;
		// Both are the first base of a codon, so the end piece stops at the start of the last
		// codon in the window.
		int startNnPos = startAaPos*3;
		int endNnPos = endAaPos*3;
		
		int startIndex = -1;
		int endIndex = -1;
		int startOffset = -1;
		int endOffset = -1;
		
		ArrayList<Region> regions = codingSeq.getCodingRegions();
		int totalLength = 0; 
		// With region lengths 50 and 80, startNnPos 60 falls in region 1 at offset 60 - (130 - 80)
		// = 10.
		for(int i=0; i<regions.size(); i++) {
			totalLength += regions.get(i).getLength();
			if(startNnPos<=(totalLength-1)) {
				startIndex = i;
				break;
			}
		}
		startOffset = startNnPos - (totalLength - regions.get(startIndex).getLength());

		totalLength = 0;
		for(int i=0; i<regions.size(); i++) {
			totalLength += regions.get(i).getLength();
			if(endNnPos<=(totalLength-1)) {
				endIndex = i;
				break;
			}
		}
		endOffset = endNnPos - (totalLength - regions.get(endIndex).getLength());

		StringBuilder regionsString = new StringBuilder();
		// When the window lies in one region a single piece is written; otherwise the first and
		// last regions are cut and any regions between are written whole.
		if(startIndex == endIndex) {
			int genomicStart = genomicPos(regions.get(startIndex), startOffset);
			int genomicEnd = genomicPos(regions.get(endIndex), endOffset);
			regionsString.append(piece(genomicStart, genomicEnd));
		} else {
			int genomicStart = genomicPos(regions.get(startIndex), startOffset);
			regionsString.append(piece(genomicStart, genomicPos(regions.get(startIndex), regions.get(startIndex).getLength()-1))).append(",");
			for(int i=startIndex+1; i<endIndex; i++) {
				regionsString.append(regions.get(i).toString()).append(",");
			}
			int genomicEnd = genomicPos(regions.get(endIndex), endOffset);
			regionsString.append(piece(genomicPos(regions.get(endIndex), 0), genomicEnd));
		}

		// Header fields are id, VCF, chrom:strand, ref/var/varPos and the cds pieces, followed by
		// the residues startAaPos through endAaPos inclusive.
		StringBuilder sb = new StringBuilder();
		sb.append(">").append(codingSeq.getId())
			.append("|VCF")
			.append("|").append(codingSeq.getChrom()).append(":").append(codingSeq.getStrand())
			.append("|").append(ref).append("/").append(var).append("/").append(varPos)
			.append("|").append("cds:").append(regionsString.toString())
			.append("\n")
			.append(variantProtein.substring(startAaPos, endAaPos+1))
			.append("\n");

		
		
		return sb.toString();
	}
}
