package imageGenerator;

import com.bravetor.graphicalengine.generator.ImageGeneratorProduct;

/**
 * Reports the errors of one image declaration through the product's error process, at the file,
 * line and column last set.
 */
public class ErrorCollector {

	private final String file;

	private int line;

	private int column;

	private boolean errors;

	public ErrorCollector(String file) {
		this.file = file;
	}

	public boolean hasErrors() {
		return this.errors;
	}

	public void setLocation(int line, int column) {
		this.line = line;
		this.column = column;
	}

	public void addError(ImageGeneratorError error) {
		this.errors = true;
		ImageGeneratorProduct.instance.process.report(error.withPath(this.file + ":" + this.line + ":" + this.column));
	}
}
