package imageGenerator;

/**
 * The input of a generator.
 */
public abstract class GeneratorTree {

	/**
	 * @param listFileEnd the name ending of the list files to read.
	 * @return the entries of the list files whose names end with <code>listFileEnd</code>, or all
	 *         the files of the input folder.
	 */
	public abstract ImageEntry[] getImageEntries(String listFileEnd);
}
