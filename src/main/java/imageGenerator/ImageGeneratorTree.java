package imageGenerator;

import com.bravetor.graphicalengine.generator.ImageGeneratorProduct;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The images to generate: those of the list files in the folder of the list file, or every file
 * under the input folder. A list line is an image path relative to the list file's folder.
 */
public class ImageGeneratorTree extends GeneratorTree {

	private final File inputFolder;

	private final File listFolder;

	/**
	 * One entry an image file for the whole run.
	 */
	private final Map<File, ImageEntry> entries = new HashMap<File, ImageEntry>();

	public ImageGeneratorTree() {
		// Read now: while converting, the options' listFile names the list files being read.
		GeneratorOptions options = ImageGeneratorProduct.instance.getSettings();
		boolean folderMode = options.inputFolder != null && options.inputFolder.trim().length() > 0;
		this.inputFolder = folderMode ? new File(options.inputFolder.trim()) : null;
		this.listFolder = folderMode ? null : new File(options.listFile).getAbsoluteFile().getParentFile();
	}

	@Override
	public ImageEntry[] getImageEntries(String listFileEnd) {
		List<ImageEntry> found = new ArrayList<ImageEntry>();
		if (this.inputFolder != null) {
			addFolder(this.inputFolder, "", found);
		} else if (this.listFolder.isDirectory()) {
			for (File list : sorted(this.listFolder)) {
				if (list.isFile() && list.getName().endsWith(listFileEnd)) {
					addList(list, found);
				}
			}
		}
		return found.toArray(new ImageEntry[0]);
	}

	private static File[] sorted(File folder) {
		File[] files = folder.listFiles();
		Arrays.sort(files);
		return files;
	}

	private void addFolder(File folder, String path, List<ImageEntry> found) {
		for (File file : sorted(folder)) {
			String relativePath = path + "/" + file.getName();
			if (file.isDirectory()) {
				addFolder(file, relativePath, found);
			} else {
				found.add(entry(file, relativePath, file.getPath(), null));
			}
		}
	}

	private void addList(File list, List<ImageEntry> found) {
		List<String> lines;
		try {
			lines = Files.readAllLines(list.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (int i = 0; i < lines.size(); i++) {
			String path = lines.get(i).trim();
			if (path.length() > 0 && path.charAt(0) != '#') {
				Location location = new Location(i + 1, lines.get(i).indexOf(path) + 1);
				found.add(entry(new File(this.listFolder, path), path, list.getPath(), location));
			}
		}
	}

	private ImageEntry entry(File file, String relativePath, String declaredIn, Location location) {
		ImageEntry entry = this.entries.get(file);
		if (entry == null) {
			entry = new ImageEntry(relativePath, new ImageSource(file, declaredIn, location), location != null);
			this.entries.put(file, entry);
		}
		return entry;
	}
}
