/*
 * Copies an image file unchanged into the output folder under its relative path, but only when
 * javax.imageio can read it; otherwise it returns null and does not take the entry. Unlike
 * LeadingImageConverter, it does not check whether the product is enabled.
 */
package com.bravetor.graphicalengine.generator;

import com.bravetor.tool.ui.generator.ImageConverter;

import imageGenerator.ImageEntry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies unchanged an image that no earlier converter took, to be decoded at run time.
 */
public class TrailingImageConverter implements ImageConverter {

	@Override
	public String[] getListFileExtensions() {
		return null;
	}

	@Override
	public OutputFile generate(ImageEntry entry, File outputFolder) throws IOException {
		// LeadingImageConverter.read returns null for a path that is not a file or an unreadable
		// format, such as a text file in the input folder.
		if (LeadingImageConverter.read(entry) == null) {
			return null;
		}
		// REPLACE_EXISTING lets a later run overwrite the output of an earlier one.
		Files.copy(entry.getSource().getFile().toPath(), new File(outputFolder, entry.getRelativePath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return new OutputFile(entry.getRelativePath(), OutputFileType.RESOURCE);
	}
}
