/*
 * Runs the whole program on small inputs written to a temporary folder and compares the produced
 * FASTA text. Each expected entry has a header of transcript, chromosome and strand,
 * REF/ALT/position and cds regions, then the translated window with the variant applied.
 */
package misadex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseBuilderTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static final String PLUS_FASTA = ">ENST1 cds chromosome:GRCh37:7:1001:2012:1\nATGGCCAAATTTGGGCCCTAA\n";
	private static final String PLUS_REGIONS = "ENST1\t1001\t1009\nENST1\t2001\t2009\n";
	private static final String REGIONS_HEADER = "transcript\tstart\tend\n";

	/** Runs the program's start on the three inputs and returns what it wrote. */
	private String run(String fasta, String regions, String vcf) throws Exception {
		String[] paths = new String[4];
		// The VCF gets two header lines prepended; a run that writes no file reads back as empty.
		String[] contents = {fasta, regions, "##fileformat=VCFv4.2\n#CHROM\tPOS\tID\tREF\tALT\n" + vcf};
		for(int i=0; i<3; i++) {
			paths[i] = dir.newFile().getPath();
			Files.writeString(new File(paths[i]).toPath(), contents[i]);
		}
		File out = new File(dir.getRoot(), "out.fa");
		paths[3] = out.getPath();
		Main.main(paths);
		return out.exists() ? Files.readString(out.toPath()) : "";
	}

	@Test
	public void loadingDropsRecordsWhoseLocationDoesNotMatch() throws Exception {
		String fasta = PLUS_FASTA + ">ENST2 cds chromosome:GRCh37:MT:3001:3021:1\nATGGCCAAATTTGGGCCCTAA\n";
		String out = run(fasta, REGIONS_HEADER + PLUS_REGIONS + "ENST2\t3001\t3021\n",
				"chr7\t1005\t.\tC\tT\nchrMT\t3005\t.\tC\tT\n");
		// Counts entries by '>' characters: two variants, but only ENST1's entry is expected.
		assertEquals(1, out.split(">").length - 1);
	}

	@Test
	public void regionsHeaderLineIsSkipped() throws Exception {
		// The first regions line, 5001..5009, is dropped, so it must not appear in the header.
		String out = run(PLUS_FASTA, "ENST1\t5001\t5009\n" + PLUS_REGIONS, "chr7\t1005\t.\tC\tT\n");
		assertEquals(">ENST1|VCF|7:1|C/T/1005|cds:1001..1009,2001..2010\n", out.substring(0, out.indexOf('\n') + 1));
	}

	@Test
	public void variantOutsideCodingRegionsYieldsNothing() throws Exception {
		assertEquals("", run(PLUS_FASTA, REGIONS_HEADER + PLUS_REGIONS, "chr7\t1500\t.\tA\tG\nchr8\t1005\t.\tC\tT\n"));
	}

	@Test
	public void writesHeaderAndClampedWindowWithVariantApplied() throws Exception {
		// Position 1005 is transcript base 5, so GCC becomes GTC and the second residue A becomes
		// V.
		assertEquals(">ENST1|VCF|7:1|C/T/1005|cds:1001..1009,2001..2010\nMVKFGP*\n",
				run(PLUS_FASTA, REGIONS_HEADER + PLUS_REGIONS, "chr7\t1005\t.\tC\tT\n"));
	}

	@Test
	public void vcfChromosomeWithoutChrPrefixIsMatched() throws Exception {
		assertEquals(">ENST1|VCF|7:1|C/T/1005|cds:1001..1009,2001..2010\nMVKFGP*\n",
				run(PLUS_FASTA, REGIONS_HEADER + PLUS_REGIONS, "7\t1005\t.\tC\tT\n"));
	}

	@Test
	public void writesMinusStrandEntryWithVariantApplied() throws Exception {
		// On strand -1, 6002 is transcript base 5 counted from 6006; REF C and ALT A complement to
		// G and T, turning CGT into CTT, R into L.
		assertEquals(">ENST9|VCF|X:-1|C/A/6002|cds:6001..6006,5003..5006\nMLE*\n",
				run(">ENST9 cds chromosome:GRCh37:X:5001:6006:-1\nATGCGTGAATGA\n",
						REGIONS_HEADER + "ENST9\t6001\t6006\nENST9\t5004\t5006\n", "chrX\t6002\t.\tC\tA\n"));
	}

	@Test
	public void longMinusStrandWindowIsCentredOnTheVariant() throws Exception {
		// M, 98 alanines, stop; residue 95's codon GCC starts at transcript base 285, genomic 10015.
		String out = run(">ENST8 cds chromosome:GRCh37:X:10001:10300:-1\nATG" + "GCC".repeat(98) + "TAA\n",
				REGIONS_HEADER + "ENST8\t10001\t10300\n", "chrX\t10015\t.\tC\tT\n");
		// One alanine codon turns into ACC, threonine; the window keeps forty alanines before it
		// and runs on to the stop.
		assertEquals(">ENST8|VCF|X:-1|C/T/10015|cds:10003..10135\n" + "A".repeat(40) + "TAAA*\n", out);
	}

	@Test
	public void mismatchingReferenceIsLeftOutAndLaterVariantsWritten() throws Exception {
		String out = run(PLUS_FASTA, REGIONS_HEADER + PLUS_REGIONS, "chr7\t1002\t.\tG\tA\nchr7\t1005\t.\tC\tT\n");
		// Genomic 1002 holds T, not REF G, so that variant gives no entry while 1005 still does.
		assertEquals(">ENST1|VCF|7:1|C/T/1005|cds:1001..1009,2001..2010\nMVKFGP*\n", out);
	}
}
