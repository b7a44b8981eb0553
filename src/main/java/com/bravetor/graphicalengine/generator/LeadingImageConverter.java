package com.bravetor.graphicalengine.generator;

import com.bravetor.tool.ui.generator.ImageConverter;

import imageGenerator.ConverterList;
import imageGenerator.ImageEntry;
import imageGenerator.ImageGeneratorOptions;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Converts an image into the display's raw format: its width and height as two 16-bit values,
 * then its pixels, as the task's attributes set them.
 */
public class LeadingImageConverter implements ImageConverter {

	@Override
	public String[] getListFileExtensions() {
		return null;
	}

	/**
	 * @return the entry's image, or <code>null</code> when <code>javax.imageio</code> cannot read
	 *         it.
	 */
	static BufferedImage read(ImageEntry entry) throws IOException {
		File file = entry.getSource().getFile();
		return file.isFile() ? ImageIO.read(file) : null;
	}

	@Override
	public OutputFile generate(ImageEntry entry, File outputFolder) throws IOException {
		ImageGeneratorProduct product = ImageGeneratorProduct.instance;
		BufferedImage image = product.isEnabled() ? read(entry) : null;
		if (image == null) {
			return null;
		}
		ImageGeneratorOptions options = product.getOptions();
		int depth = product.getDepth();
		if (!Arrays.asList(1, 2, 4, 8, 16, 24, 32).contains(depth)) {
			throw ConverterList.invalid("bpp", options.bpp);
		}
		boolean little = choose("endianness", options.endianness, "little", "big");
		boolean lineMemory = choose("memoryLayout", options.memoryLayout, "line", "column");
		boolean lineBytes = choose("byteLayout", options.byteLayout, "line", "column");
		String order = options.pixel != null ? options.pixel : depth == 32 ? "ARGB" : "RGB";

		// A cell is one byte of pixels under 8 bits per pixel, one pixel otherwise. Each line (or
		// column) of pixels starts a new cell.
		int width = image.getWidth();
		int height = image.getHeight();
		int perCell = depth < 8 ? 8 / depth : 1;
		int columns = lineBytes ? (width + perCell - 1) / perCell : width;
		int lines = lineBytes ? height : (height + perCell - 1) / perCell;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, width, 16, little);
		write(out, height, 16, little);
		for (int i = 0; i < columns * lines; i++) {
			int column = lineMemory ? i % columns : i / lines;
			int line = lineMemory ? i / columns : i % lines;
			long value = 0;
			for (int p = 0; p < perCell; p++) {
				// The first pixel of a byte takes its lowest bits.
				int x = lineBytes ? column * perCell + p : column;
				int y = lineBytes ? line : line * perCell + p;
				if (x < width && y < height) {
					value |= pixel(image.getRGB(x, y), depth, order) << p * depth;
				}
			}
			write(out, value, Math.max(depth, 8), little);
		}
		Files.write(new File(outputFolder, entry.getRelativePath()).toPath(), out.toByteArray());
		return new OutputFile(entry.getRelativePath(), OutputFileType.RESOURCE);
	}

	private static boolean choose(String key, String value, String byDefault, String other) {
		if (value == null || value.equalsIgnoreCase(byDefault)) {
			return true;
		} else if (value.equalsIgnoreCase(other)) {
			return false;
		}
		throw ConverterList.invalid(key, value);
	}

	/**
	 * Returns the grey level of the pixel under 16 bits per pixel, else its channels in the given
	 * order, the first in the highest bits: 8 bits each, or 5-6-5 for 16 bits per pixel.
	 */
	private static long pixel(int argb, int depth, String order) {
		if (depth <= 8) {
			int grey = (299 * (argb >> 16 & 0xFF) + 587 * (argb >> 8 & 0xFF) + 114 * (argb & 0xFF)) / 1000;
			return grey >> 8 - depth;
		}
		long value = 0;
		int bits = 0;
		for (char channel : order.toCharArray()) {
			int shift = "BGRA".indexOf(channel) * 8;
			int size = depth == 16 ? (channel == 'G' ? 6 : 5) : 8;
			if (shift < 0) {
				throw ConverterList.invalid("pixel", order);
			}
			value = value << size | (argb >>> shift & 0xFF) >> 8 - size;
			bits += size;
		}
		if (bits != depth) {
			throw ConverterList.invalid("pixel", order);
		}
		return value;
	}

	private static void write(ByteArrayOutputStream out, long value, int bits, boolean little) {
		for (int i = 0; i < bits / 8; i++) {
			out.write((int) (value >> 8 * (little ? i : bits / 8 - 1 - i)));
		}
	}
}
