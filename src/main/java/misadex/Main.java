package misadex;

import java.io.File;

/**
 * Builds the variant-protein FASTA from a cds FASTA, a coding-regions file and a VCF file.
 */
public class Main {
	public static void main(String[] args) {
		if(args.length != 4) {
			System.err.println("usage: misadex CDS_FASTA CODING_REGIONS VCF OUT_FASTA");
			System.exit(1);
		}
		DatabaseBuilder builder = new DatabaseBuilder(new File(args[0]));
		builder.addCodingRegions(new File(args[1]));
		builder.addVcfFile(new File(args[2]));
		builder.writeToFile(new File(args[3]));
	}
}
