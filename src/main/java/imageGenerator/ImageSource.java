package imageGenerator;

import java.io.File;

/**
 * The image file that an entry names, where it is declared and the errors prepared for it.
 */
public class ImageSource {

	private final File file;

	private final Location location;

	private final ErrorCollector errorCollector;

	private final GeneratorError[] errors;

	/**
	 * @param file       the image file.
	 * @param declaredIn the path of the list file that declares it, or of the file itself.
	 * @param location   where the list file declares it, <code>null</code> for a file of a folder.
	 */
	public ImageSource(File file, String declaredIn, Location location) {
		this.file = file;
		this.location = location;
		this.errorCollector = new ErrorCollector(declaredIn);
		ImageGeneratorError warning = new ImageGeneratorError(true);
		ImageGeneratorError error = new ImageGeneratorError(false);
		warning.arguments = error.arguments = new String[] {file.getPath()};
		this.errors = new GeneratorError[] {warning, error};
	}

	public File getFile() {
		return this.file;
	}

	public Location getLocation() {
		return this.location;
	}

	public ErrorCollector getErrorCollector() {
		return this.errorCollector;
	}

	/**
	 * @return the warning and the error prepared for this image, in that order.
	 */
	public GeneratorError[] getErrors() {
		return this.errors;
	}
}
