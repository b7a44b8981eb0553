package imageGenerator;

/**
 * An image to generate, one for the whole run.
 */
public class ImageEntry {

	private final String relativePath;

	private final ImageSource source;

	private final boolean reportable;

	private boolean generated;

	/**
	 * @param relativePath the path of the image, relative to its list file or input folder.
	 * @param source       the image file.
	 * @param reportable   <code>true</code> for an entry of a list file.
	 */
	public ImageEntry(String relativePath, ImageSource source, boolean reportable) {
		this.relativePath = relativePath;
		this.source = source;
		this.reportable = reportable;
	}

	public String getName() {
		return this.source.getFile().getPath();
	}

	public String getRelativePath() {
		return this.relativePath;
	}

	public ImageSource getSource() {
		return this.source;
	}

	public boolean isGenerated() {
		return this.generated;
	}

	public void setGenerated() {
		this.generated = true;
	}

	public boolean isReportable() {
		return this.reportable;
	}
}
