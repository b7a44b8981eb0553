package imageGenerator;

import com.is2t.product.ProductOptions;

/**
 * Options of a resources generator, set by the task's common attributes.
 */
public class GeneratorOptions extends ProductOptions {

	public String inputFolder;

	public String outputFolder;

	/**
	 * The list file, or while converting, the name ending of the list files being read.
	 */
	public String listFile;

	public int verbose;
}
