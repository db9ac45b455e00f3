/*
 * Builds a FASTA file of mutated protein windows from three inputs: a FASTA of coding sequences, a
 * table of genomic coding regions and a VCF of variants. The constructor fills codingSequenceMap,
 * addCodingRegions attaches regions to those entries and groups the usable ones by chromosome,
 * addVcfFile looks variants up in that grouping to create VariantProtein objects, and writeToFile
 * renders them. The calls must come in that order: each step reads the map the previous one
 * filled, and variantProteins is only created in addVcfFile.
 */
package misadex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jfasta.FASTAElement;
import net.sf.jfasta.FASTAFileReader;
import net.sf.jfasta.impl.FASTAElementIterator;
import net.sf.jfasta.impl.FASTAFileReaderImpl;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;

public class DatabaseBuilder {
	/**
	 * Keyed by the first space-separated header field, which is also the transcript id that the
	 * region table is matched against.
	 */
	private HashMap<String, CodingSequence> codingSequenceMap = new HashMap<String, CodingSequence>();
	/**
	 * Holds only the sequences that passed the filter in addCodingRegions; the CodingSequence
	 * objects are the same instances as in codingSequenceMap.
	 */
	private HashMap<String, ArrayList<CodingSequence> > chromCodingSequenceMap = new HashMap<String, ArrayList<CodingSequence> >();
	private ArrayList<VariantProtein> variantProteins;

	/**
	 * 
	 * @param fastaFile FASTA file containing cds sequences; the third header field holds chromosome and strand
	 */
	public DatabaseBuilder(File fastaFile) {
		FASTAFileReader reader = null;
		try {
			reader = new FASTAFileReaderImpl(fastaFile);
			FASTAElementIterator it = reader.getIterator();
			while(it.hasNext()) {
				FASTAElement el = it.next();
				String header = el.getHeader();
				String id = header.split(" ")[0];
				
				String des = header.split(" ")[2];
				// For a field such as "chromosome:x:7:100:200:-1", group 1 gives chrom "7" and
				// group 2 gives strand -1; only numeric, X or Y chromosomes match.
				Pattern desPattern = Pattern.compile(".*:.*:(\\d+|[XY]):\\d+:\\d+:(-?\\d)");
				Matcher desMatcher = desPattern.matcher(des);
				
				// Entries whose third field does not match are left out of the map, so their
				// regions and variants are ignored later.
				if(desMatcher.find()) {
					CodingSequence cs = new CodingSequence();					
					cs.setId(id);
					cs.setCodingSeq(el.getSequence());
					cs.setChrom(desMatcher.group(1));
					cs.setStrand(Integer.parseInt(desMatcher.group(2)));
					codingSequenceMap.put(id, cs);
				}
			}
		} catch (IOException ex) {
			Logger.getLogger(DatabaseBuilder.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			if(reader != null) reader.close();
		}
	}
	
	/**
	 * Lines with transcript id, chromStart and chromEnd; the first line is skipped as a header
	 * @param cdsRegions tab-delimited file containing coding regions
	 */
	public void addCodingRegions(File cdsRegions) {
		// Only the chromosome grouping is reset; codingSequenceMap keeps its objects, so a second
		// call adds its regions on top of those from the first.
		chromCodingSequenceMap = new HashMap<String, ArrayList<CodingSequence> >();
		
		Pattern linePattern = Pattern.compile("(ENST\\d+)\t(\\d+)\t(\\d+)");
		Matcher lineMatcher;
		try (LineIterator it = FileUtils.lineIterator(cdsRegions)) {
		    // On an empty file this first next() throws before the loop runs.
		    it.next();
		    while (it.hasNext()) {
		        String line = it.nextLine();
		        lineMatcher = linePattern.matcher(line);
		        
		        // find() rather than matches(), so extra trailing columns are tolerated; lines for
		        // ids absent from the FASTA are dropped.
		        if(lineMatcher.find()) {
		            String mrnaId = lineMatcher.group(1);
		            int chromStart = Integer.parseInt(lineMatcher.group(2));
		            int chromEnd = Integer.parseInt(lineMatcher.group(3));
		            if(codingSequenceMap.containsKey(mrnaId)) {
		            	CodingSequence cs = codingSequenceMap.get(mrnaId);
		            	cs.addCodingRegion(new Region(chromStart, chromEnd));
		            }	
		        }
		    }
		    for(Map.Entry<String, CodingSequence> entry : codingSequenceMap.entrySet()) {
		    	CodingSequence cs = entry.getValue();
		    	// Sequences with no regions or failing divisibleByThree never reach
		    	// chromCodingSequenceMap, so no variant can be mapped onto them.
		    	if(!cs.codingRegionsEmpty() && cs.divisibleByThree()) {
		    		if(chromCodingSequenceMap.containsKey(cs.getChrom())) {
		    			ArrayList<CodingSequence> csList = chromCodingSequenceMap.get(cs.getChrom());
		    			csList.add(cs);
		    		} else {
		    			ArrayList<CodingSequence> newCsList = new ArrayList<CodingSequence>();
		    			newCsList.add(cs);
		    			chromCodingSequenceMap.put(cs.getChrom(), newCsList);
		    		}
		    		
		    		if(cs.getCodingRegionsLength() != cs.getSequenceLength()) {
		    			// For a 303-base sequence whose regions sum to 300 bases, the offset
		    			// passed is 3.
		    			int offset = cs.getSequenceLength() - cs.getCodingRegionsLength();
		    			cs.tuneCoordinate(offset);
		    		}
		    
		    		// Ascending chromStart order is what doMutation assumes when it sums the
		    		// lengths of the regions before the hit one.
		    		Collections.sort(cs.getCodingRegions(), 
		    				new Comparator<Region>() {
		    					@Override
		    					public int compare(Region r1, Region r2) {
		    						return r1.getChromStart()-r2.getChromStart();
		    					}
		    				});
		    	} 
		    }	    
		} catch (IOException ex) {
			Logger.getLogger(DatabaseBuilder.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	public void addVcfFile(File vcfFile) {
		variantProteins = new ArrayList<VariantProtein>();
		try (LineIterator it = FileUtils.lineIterator(vcfFile)) {
		    while (it.hasNext()) {
		        String line = it.nextLine();
		        // Header and meta lines are skipped; an empty line would throw here.
		        if(line.charAt(0) == '#') continue;
		        
		        String[] tokens = line.split("\t");
		        // Drops a "chr" prefix, so "chr7" and "7" both become "7" to match the chromosome
		        // keys taken from the FASTA headers.
		        String chrom = tokens[0].startsWith("chr") ? tokens[0].substring(3) : tokens[0];
		        int varPos = Integer.parseInt(tokens[1]);
		        String ref = tokens[3];
		        String var = tokens[4];
		        
		        // Only records with a one-base reference are used; the alternate string is spliced
		        // in whole, so it may be longer than one base.
		        if(ref.length()!=1) continue;
		        ArrayList<CodingSequence> csList = chromCodingSequenceMap.get(chrom);
		        if(csList == null) continue;
		        for(CodingSequence cs : csList) {
		        	int index = cs.containsLoci(varPos);
		        	if(index!=-1) {
		        		VariantProtein vp = new VariantProtein(cs);
		        		vp.setVarPos(varPos);
		        		vp.setRef(ref);
		        		vp.setVar(var);
		        		vp.doMutation(index);
		        		variantProteins.add(vp);
		        		// Stops at the first overlapping transcript, so each VCF record yields at
		        		// most one protein.
		        		break;
		        	}
		        }
		    }
		} catch (IOException ex) {
			Logger.getLogger(DatabaseBuilder.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * 
	 * @param outFile file the variant proteins are appended to in FASTA format
	 */
	public void writeToFile(File outFile) {
	
		for(VariantProtein vp : variantProteins) {
			try {
				// Appends, so existing file content is kept; a failed write is logged and the
				// remaining proteins are still written.
				FileUtils.writeStringToFile(outFile, vp.toFasta(40), true);
			} catch (IOException ex) {
				Logger.getLogger(DatabaseBuilder.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}
	
}
