package imageGenerator;

import com.bravetor.graphicalengine.generator.ImageGeneratorProduct;
import com.bravetor.tool.ui.generator.ImageConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of converters, named after the list files whose images they convert, and the readers of
 * the generator's configuration.
 */
public class ConverterList {

	private final String name;

	private final List<ImageConverter> converters = new ArrayList<ImageConverter>();

	public ConverterList(String name) {
		this.name = name;
	}

	public void addConverter(ImageConverter converter) {
		this.converters.add(converter);
	}

	public List<ImageConverter> getConverters() {
		return this.converters;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * @return the entries of the list files whose names end with the options' current list file,
	 *         or all the files of the input folder.
	 */
	public static ImageEntry[] getImageEntries(GeneratorTree input) {
		return input.getImageEntries(ImageGeneratorProduct.instance.getSettings().listFile);
	}

	public static boolean isEnabled(ImageGeneratorProduct product) {
		return flag(product, "enabled", true);
	}

	public static int getVersion(ImageGeneratorProduct product) {
		return number("version", product.getOptions().properties.getProperty("version"), 8);
	}

	public static int getDepth(ImageGeneratorProduct product) {
		return number("bpp", product.getOptions().bpp, 32);
	}

	public static int getAlignment(ImageGeneratorProduct product) {
		return number("alignment", product.getOptions().alignment, 4);
	}

	public static int getMode(ImageGeneratorProduct product) {
		return number("mode", product.getOptions().properties.getProperty("mode"), 0);
	}

	public static boolean isCompressed(ImageGeneratorProduct product) {
		return flag(product, "compressed", false);
	}

	public static boolean isPacked(ImageGeneratorProduct product) {
		return flag(product, "packed", false);
	}

	private static int number(String key, String value, int byDefault) {
		try {
			return value == null ? byDefault : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw invalid(key, value);
		}
	}

	private static boolean flag(ImageGeneratorProduct product, String key, boolean byDefault) {
		String value = product.getOptions().properties.getProperty(key, String.valueOf(byDefault)).trim();
		if (!value.equals("true") && !value.equals("false")) {
			throw invalid(key, value);
		}
		return Boolean.parseBoolean(value);
	}

	/**
	 * @return the error for a setting whose value cannot be used.
	 */
	public static ImageGeneratorError invalid(String key, String value) {
		ImageGeneratorError error = new ImageGeneratorError();
		error.errorId = 3;
		error.arguments = new String[] {key, value};
		return error;
	}

	public static boolean isVerbose(int level) {
		return ImageGeneratorProduct.instance.getSettings().verbose >= level;
	}

	public static void log(int level, String text) {
		if (isVerbose(level)) {
			System.out.println(text);
		}
	}
}
