package com.bravetor.graphicalengine.generator;

import com.bravetor.tool.ui.generator.ImageConverter;

import imageGenerator.ImageEntry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * An extension converter for the tests: records the entries offered to it and copies the
 * <code>.dat</code> files of the <code>data.list</code> list files as immutables.
 */
public class DataConverter implements ImageConverter {

	static final List<String> offered = new ArrayList<String>();

	@Override
	public String[] getListFileExtensions() {
		return new String[] {" .data.list", ""};
	}

	@Override
	public OutputFile generate(ImageEntry entry, File outputFolder) throws IOException {
		offered.add(entry.getRelativePath());
		if (!entry.getRelativePath().endsWith(".dat")) {
			return null;
		}
		Files.copy(entry.getSource().getFile().toPath(), new File(outputFolder, entry.getRelativePath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return new OutputFile(entry.getRelativePath(), OutputFileType.IMMUTABLE);
	}
}
