package imageGenerator;

/**
 * An error or a warning of a generator, with the path of the file it concerns.
 */
public class GeneratorError extends RuntimeException {

	private final boolean warning;

	private String path;

	public GeneratorError() {
		this(false);
	}

	public GeneratorError(boolean warning) {
		this.warning = warning;
	}

	public boolean isWarning() {
		return this.warning;
	}

	public GeneratorError withPath(String path) {
		this.path = path;
		return this;
	}

	protected String getText() {
		return "cannot write the file";
	}

	@Override
	public String getMessage() {
		return (this.path == null ? "" : this.path + ": ") + getText();
	}
}
