package com.bravetor.tool.ui.generator;

import imageGenerator.ImageEntry;

import java.io.File;
import java.io.IOException;

/**
 * Converts images into output files: the generator's own converters and extension converters,
 * listed in <code>META-INF/services/com.bravetor.tool.ui.generator.ImageConverter</code>.
 */
public interface ImageConverter {

	/**
	 * The kind of a generated file: listed in the resources list, or in the immutables list.
	 */
	enum OutputFileType {
		RESOURCE, IMMUTABLE
	}

	/**
	 * A generated file.
	 */
	final class OutputFile {

		private final String relativePath;

		private final OutputFileType type;

		/**
		 * @param relativePath the path of the file, relative to the output folder.
		 * @param type         the kind of the file.
		 */
		public OutputFile(String relativePath, OutputFileType type) {
			this.relativePath = relativePath;
			this.type = type;
		}

		public String getRelativePath() {
			return this.relativePath;
		}

		public OutputFileType getType() {
			return this.type;
		}
	}

	/**
	 * @return the list file extensions whose images this converter converts (for example
	 *         <code>fonts.list</code>), or <code>null</code> for the images of the default list.
	 */
	String[] getListFileExtensions();

	/**
	 * Generates the given entry into the output folder.
	 *
	 * @return the written file, or <code>null</code> when this converter does not take the entry.
	 */
	OutputFile generate(ImageEntry entry, File outputFolder) throws IOException;
}
