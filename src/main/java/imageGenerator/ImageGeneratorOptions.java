package imageGenerator;

import java.util.Properties;

/**
 * Options of the image generator, as the task sets them.
 */
public class ImageGeneratorOptions extends GeneratorOptions {

	public String endianness;

	public String arch;

	public String bpp;

	public String pixel;

	public String memoryLayout;

	public String byteLayout;

	public String alignment;

	/**
	 * The <code>key=value</code> entries of the task's property set.
	 */
	public Properties properties = new Properties();
}
