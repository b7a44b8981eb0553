/*
 * Builds an image generator error's text from a numeric id, formatted with its arguments through
 * MessageFormat and prefixed with the id in brackets.
 */
package imageGenerator;

import java.text.MessageFormat;

/**
 * An error of the image generator, whose message is given by its id and arguments.
 */
public class ImageGeneratorError extends GeneratorError {

	/**
	 * The default id 2 falls to the default case of getText.
	 */
	public int errorId = 2;

	public String[] arguments = {};

	public ImageGeneratorError() {
	}

	public ImageGeneratorError(boolean warning) {
		super(warning);
	}

	public ImageGeneratorError asUnexpected() {
		this.errorId = 1;
		return this;
	}

	@Override
	protected String getText() {
		String text;
		switch (this.errorId) {
		case 1:
			text = "unexpected error (verbose level 1 prints its stack trace)";
			break;
		case 3:
			text = "invalid value \"{1}\" for {0}";
			break;
		case 14:
			text = "no usable output folder: {0}";
			break;
		case 16:
			text = "no converter generated the image {0}";
			break;
		default:
			text = "cannot read or write the file";
		}
		// {0} and {1} take the arguments in order: id 3 with {"bpp", "x"} gives [3] invalid value
		// "x" for bpp.
		return "[" + this.errorId + "] " + MessageFormat.format(text, (Object[]) this.arguments);
	}
}
