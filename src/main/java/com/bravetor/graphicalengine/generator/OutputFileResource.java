package com.bravetor.graphicalengine.generator;

import com.is2t.generator.Resource;
import com.bravetor.tool.ui.generator.ImageConverter.OutputFile;

/**
 * Wraps a generated resource file so it can be written in the resources list.
 *
 */
final class OutputFileResource implements Resource {

	private final OutputFile file;

	/**
	 * Creates the file wrapper.
	 *
	 * @param parent the product creating this instance.
	 * @param file    the resource binary file to wrap
	 */
	OutputFileResource(ImageGeneratorProduct parent, OutputFile file) {
		// The parent product is not stored. The relative path comes unchanged from the wrapped
		// file.
		this.file = file;
	}

	@Override
	public String getRelativePath() {
		return this.file.getRelativePath();
	}
}
