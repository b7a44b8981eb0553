package com.bravetor.graphicalengine.generator;

import com.is2t.generator.ResourcesGeneratorTask;
import com.is2t.product.Product;

import imageGenerator.GeneratorOptions;
import imageGenerator.ImageGeneratorOptions;

import java.util.Properties;

import org.apache.tools.ant.types.PatternSet;

/**
 * Task configuring and running the image generator.
 */
public class ImageGeneratorTask extends ResourcesGeneratorTask {

	@Override
	public ImageGeneratorOptions getOptions() {
		// The cast relies on the options being the ImageGeneratorOptions that createOptions below
		// creates.
		return (ImageGeneratorOptions) super.getOptions();
	}

	/**
	 * Sets the "Byte Order" option.
	 *
	 * @param endianness the endianness.
	 */
	public void setEndianness(String endianness) {
		// Surrounding whitespace from the build attribute is dropped here and in the setters
		// below. A null argument throws NullPointerException.
		getOptions().endianness = endianness.trim();
	}

	/**
	 * Sets the "Architecture" option.
	 *
	 * @param arch the architecture.
	 */
	public void setArch(String arch) {
		getOptions().arch = arch.trim();
	}

	/**
	 * Sets the "BPP" (bits per pixel) option.
	 *
	 * @param bpp the bits per pixel.
	 */
	public void setBpp(String bpp) {
		getOptions().bpp = bpp.trim();
	}

	/**
	 * Sets the "pixel" option.
	 *
	 * @param order the pixel option.
	 */
	public void setPixel(String order) {
		getOptions().pixel = order.trim();
	}

	/**
	 * Sets the "MemoryLayout" option.
	 *
	 * @param layout the memory layout.
	 */
	public void setMemoryLayout(String layout) {
		getOptions().memoryLayout = layout.trim();
	}

	/**
	 * Sets the "Byte Layout" option.
	 *
	 * @param layout the byte layout.
	 */
	public void setByteLayout(String layout) {
		getOptions().byteLayout = layout.trim();
	}

	/**
	 * Sets the "Alignment" option.
	 *
	 * @param alignment the alignment.
	 */
	public void setAlignment(String alignment) {
		getOptions().alignment = alignment.trim();
	}

	/**
	 * Reads the <code>key=value</code> include patterns of the given set into properties.
	 *
	 * @param set the pattern set.
	 */
	public void addConfiguredPropertySet(final PatternSet set) {
		final Properties properties = new Properties();
		for (final String include : set.getIncludePatterns(set.getProject())) {
			// Splits at the first '=' only, so "a=b=c" maps key "a" to "b=c". Patterns with no '='
			// are skipped.
			final String[] mapping = include.split("=", 2);
			if (mapping.length == 2) {
				properties.put(mapping[0], mapping[1]);
			}
		}
		getOptions().properties = properties;
	}

	protected GeneratorOptions createOptions() {
		return new ImageGeneratorOptions();
	}

	@Override
	protected Product newProduct() {
		return new ImageGeneratorProduct();
	}
}
