package com.bravetor.graphicalengine.generator;

import com.is2t.generator.Resource;
import com.is2t.generator.ResourcesGenerator;
import com.is2t.product.ProductOptions;
import com.bravetor.tool.ui.generator.ImageConverter;
import com.bravetor.tool.ui.generator.ImageConverter.OutputFile;
import com.bravetor.tool.ui.generator.ImageConverter.OutputFileType;

import imageGenerator.ConverterList;
import imageGenerator.ErrorCollector;
import imageGenerator.ExtensionLoader;
import imageGenerator.GeneratorError;
import imageGenerator.GeneratorOptions;
import imageGenerator.GeneratorTree;
import imageGenerator.ImageEntry;
import imageGenerator.ImageGeneratorError;
import imageGenerator.ImageGeneratorOptions;
import imageGenerator.ImageGeneratorTree;
import imageGenerator.ImageSource;
import imageGenerator.Location;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The image generator product.
 *
 */
public final class ImageGeneratorProduct extends ResourcesGenerator {

	/**
	 * The last created instance.
	 */
	public static ImageGeneratorProduct instance;

	/**
	 * Creates the image generator product.
	 */
	public ImageGeneratorProduct() {
		// Each construction replaces the static field, so it refers to the most recently created
		// product.
		instance = this;
	}

	@Override
	public GeneratorTree createGeneratorTree() {
		return new ImageGeneratorTree();
	}

	@Override
	public ProductOptions createProductOptions() {
		return new ImageGeneratorOptions();
	}

	public ImageGeneratorOptions getOptions() {
		return (ImageGeneratorOptions) super.getSettings();
	}

	@Override
	public void generate() {
		try {
			// Nothing is converted if reading the configuration or creating the output folder
			// reported an error.
			if (prepareOutput()) {
				ExtensionLoader.getInstance();
				final LeadingImageConverter leadingConverter = new LeadingImageConverter();
				final TrailingImageConverter trailingConverter = new TrailingImageConverter();
				final List<ImageConverter> converters = ExtensionLoader.load(ImageConverter.class);

				final ConverterList[] groups;
				String folder = ((GeneratorOptions) this.options).inputFolder;
				// With an input folder, one group runs every converter, with the leading converter
				// first and the trailing converter last.
				if (folder != null && folder.trim().length() > 0) {
					// create a single unnamed list holding all the converters
					final ConverterList group = new ConverterList("");//$NON-NLS-1$
					group.addConverter(leadingConverter);
					for (ImageConverter converter : converters) {
						group.addConverter(converter);
					}
					group.addConverter(trailingConverter);
					groups = new ConverterList[] {group};
				} else {
					// create one list per list file extension, plus the default list
					final String inputFileName = super.getSettings().listFile;
					// A list file such as "app.images.list" gives the prefix "" and the default
					// group "images.list". Any other name gives "externimages.list".
					final String externPrefix = inputFileName.endsWith("images.list") ? "" : "extern";
					final ConverterList defaultGroup = new ConverterList(externPrefix + "images.list");
					defaultGroup.addConverter(leadingConverter);
					final ArrayList<ConverterList> groupList = new ArrayList<ConverterList>();

					for (ImageConverter converter : converters) {
						// Only converters that declare no valid list file extension go into the
						// default group. The others go into their extension groups, which start
						// with the leading converter and have no trailing converter.
						if (this.groupConverter(converter, groupList, leadingConverter, externPrefix)) {
							defaultGroup.addConverter(converter);
						}
					}
					defaultGroup.addConverter(trailingConverter);
					// The default group comes after the extension groups, so those groups are
					// converted first.
					groupList.add(defaultGroup);//adds it at last

					// For other list file names, the default group's converters run a second time
					// under the name "imagesext.list".
					if (!inputFileName.endsWith("images.list")) {//$NON-NLS-1$
						final ConverterList group = new ConverterList("imagesext.list");
						for (ImageConverter converter : defaultGroup.getConverters()) {
							group.addConverter(converter);
						}
						groupList.add(group);
					}

					groups = groupList.toArray(new ConverterList[0]);
				}

				final ArrayList<OutputFile> outputFiles = new ArrayList<OutputFile>();
				for (ConverterList g : groups) {
					this.convertList(g, outputFiles);
				}

				// Stop on errors or when nothing was generated.
				if (!this.process.hasErrors() && !outputFiles.isEmpty()) {
					final OutputFile[] outputs = outputFiles.toArray(new OutputFile[0]);

					// Write the resources list, the linker fragment and the immutables list.
					if (outputs != null && outputs.length != 0) {
						folder = ((GeneratorOptions) this.options).outputFolder;
						if (folder != null) {
							// From version 8 on, the resources list also gets the alignment read
							// in prepareOutput.
							if (this.version >= 8) {
								this.writeResourceList(this.wrapResources(outputs), "generated_images", alignment);
							} else {
								this.writeResourceList(this.wrapResources(outputs), "generated_images");
							}
							this.writeFragmentFile(outputs, folder);
							this.writeImmutableList(outputs, folder);
						}
					}
				}
			}
		} catch (RuntimeException re) {
			// Report the unexpected error, with its stack trace when verbose.
			if (ConverterList.isVerbose(1)) {
				re.printStackTrace();
			}
			// Any runtime failure ends generation with one unexpected-error report instead of
			// propagating to the build.
			this.process.report(new ImageGeneratorError().asUnexpected());
		}
	}

	/**
	 * Converts the given list.
	 *
	 * @param group
	 *            the input list
	 * @param outputFiles
	 *            the list of generated files.
	 */
	private void convertList(ConverterList group, ArrayList<OutputFile> outputFiles) {
		// Each group overwrites listFile with "." plus its name, for example ".externimages.list".
		// The last group's value stays in the options.
		final List<ImageConverter> converters = group.getConverters();

		// Set the current list file name in the options.
		super.getSettings().listFile = "." + group.getName();

		final ImageEntry[] files = ConverterList.getImageEntries(this.getInput());
		for (ImageEntry file : files) {
			// Indicate the file being converted...
			ConverterList.log(1, "Converting " + file.getName());//$NON-NLS-1$

			final ImageSource source = file.getSource();
			ErrorCollector errorCollector = source.getErrorCollector();

			boolean isGenerated = generateFile(file, converters, outputFiles);

			// A file is reported as not converted only if it is reportable and has no collected
			// error yet, so an earlier error is not followed by this one.
			if (!isGenerated && file.isReportable() && !errorCollector.hasErrors()) {
				// No converter generated this file: report an error at its location.
				GeneratorError[] errors = source.getErrors();
				Location location = source.getLocation();
				errorCollector.setLocation(location.line, location.column);
				((ImageGeneratorError) errors[1]).errorId = 16;
				errorCollector.addError((ImageGeneratorError) errors[1]);
			}
		}
	}

	/**
	 * Adds the converter to the list of converters that must be generated into the same list file.
	 *
	 * @param converter
	 *            the converter to analyze
	 * @param groupList
	 *            The list of groups
	 * @param leadingConverter
	 *            the converter added first to every new group.
	 * @param prefix
	 *            the output list file prefix.
	 * @return <code>true</code> if the converter declares no valid list file extension, otherwise
	 *         <code>false</code>.
	 */
	private boolean groupConverter(ImageConverter converter, ArrayList<ConverterList> groupList, ImageConverter leadingConverter,
	String prefix) {
		// A converter with several valid extensions joins several groups.
		String[] extensions = converter.getListFileExtensions();
		boolean defaultGroupSelected = true;
		if (extensions != null) {
			for (String e : extensions) {
				String extension = normalizeExtension(e);
				if (extension != null) {
					defaultGroupSelected = false;

					// find group for this extension
					ConverterList group = null;
					for (final Iterator<ConverterList> i = groupList.iterator(); i.hasNext() && group == null;) {
						ConverterList next = i.next();
						if (next.getName().equals(prefix + extension)) {
							group = next;
						}
					}

					// if group not found, create it
					if (group == null) {
						// A new group starts with the leading converter, so it runs before the
						// group's own converters.
						group = new ConverterList(prefix + extension);
						group.addConverter(leadingConverter);
						groupList.add(group);
					}

					group.addConverter(converter);
				}
			}
		}
		// This is true only when no extension normalizes to a non-null value, including a null or
		// empty array.
		return defaultGroupSelected;
	}

	/**
	 * Returns the normalized extension.
	 *
	 * @param e the extension to normalize.
	 * @return the normalized extension or <code>null</code> if invalid.
	 */
	private static final String normalizeExtension(String e) {
		// Example: " .png " gives "png". Both "." and "" give null, the latter through the caught
		// charAt exception.
		String extension = null;
		if (e != null) {
			try {
				extension = e.trim();
				if ('.' == extension.charAt(0)) {
					extension = extension.substring(1);
				}
				if (extension.length() <= 0) {
					extension = null;
				}
		} catch (Exception ex) {
			extension = null;
			}
		}
		return extension;
	}

	/**
	 * Reads the configuration values and creates the output folder.
	 *
	 * @return <code>true</code> if no error has been reported.
	 */
	private boolean prepareOutput() {
		try {
			// initialize runs before the values below are read from this product.
			this.initialize();
			this.enabled = ConverterList.isEnabled(this);
			this.version = ConverterList.getVersion(this);
			this.depth = ConverterList.getDepth(this);
			this.alignment = ConverterList.getAlignment(this);
			this.mode = ConverterList.getMode(this);
			// In mode 0, compressed and packed are not read and keep their previous values, false
			// on first use.
			if(this.mode != 0) {
				this.compressed =  ConverterList.isCompressed(this);
				this.packed = ConverterList.isPacked(this);
			}
			ConverterList.log(8, "check output folder");
			String outputFolder = super.getSettings().outputFolder;
			try {
				// A null output folder fails at trim and is reported as error 14 with the argument
				// "null".
				outputFolder = outputFolder.trim();
				new File(outputFolder).mkdirs();
			} catch (Throwable t) {
				ImageGeneratorError error = new ImageGeneratorError(false);
				error.errorId = 14;
				error.arguments = new String[] {outputFolder == null ? "null" : outputFolder};
				throw error;
			}
			// This also returns false for errors reported before this call.
			return !this.process.hasErrors();
		} catch (ImageGeneratorError e) {
			this.process.report(e);
			return false;
	}
	}

	/**
	 * Generates the given file with the first converter that accepts it.
	 *
	 * @param file
	 *            the file to convert.
	 * @param converters
	 *            the converters to try, in order.
	 * @param outputFiles
	 *            the list of generated files to add the new generated files.
	 * @return <code>true</code> if a converter generated the file, <code>false</code> otherwise.
	 */
	private boolean generateFile(ImageEntry file, List<ImageConverter> converters, ArrayList<OutputFile> outputFiles) {
		boolean isImageOutput = false;
		final File parent = new File(super.getSettings().outputFolder);
		OutputFile outputFile;
		try {
			final File oFile = new File(parent, file.getRelativePath());
			oFile.getParentFile().mkdirs();

			// Only the first converter returning a file is used. isGenerated stops a file already
			// produced by an earlier group from being converted again.
			for (Iterator<ImageConverter> i = converters.iterator(); i.hasNext() && !isImageOutput;) {
				ImageConverter converter = i.next();
				if (!file.isGenerated() && (outputFile = converter.generate(file, parent)) != null) {
					isImageOutput = true;
					outputFiles.add(outputFile);
					file.setGenerated();
				}
			}
		} catch (IOException e) {
			// The error names the absolute output path. The file then counts as not converted.
			this.process.report(new ImageGeneratorError().withPath(new File(parent, file.getRelativePath()).getAbsolutePath()));
		} catch (ImageGeneratorError e) {
			this.process.report(e);
		}

		return isImageOutput;
	}

	/**
	 * Returns the color space mode.
	 *
	 * @return the color space mode.
	 */
	public int getMode() {
		return this.mode;
	}

	/**
	 * Returns the color space depth.
	 *
	 * @return the color space depth.
	 */
	public int getDepth() {
		return this.depth;
	}

	/**
	 * Returns the alignment.
	 *
	 * @return the alignment.
	 */
	public int getAlignment() {
		return this.alignment;
	}

	/**
	 * Returns <code>true</code> if this library is enabled.
	 *
	 * @return <code>true</code> if this library is enabled.
	 */
	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Returns <code>true</code> if this library is packed.
	 *
	 * @return <code>true</code> if this library is packed.
	 */
	public boolean isPacked() {
		return this.packed;
	}

	/**
	 * Returns <code>true</code> if this library is compressed.
	 *
	 * @return <code>true</code> if this library is compressed.
	 */
	public boolean isCompressed() {
		return this.compressed;
	}

	/**
	 * Returns <code>true</code> if images are not compressed and the depth is 4.
	 *
	 * @return <code>true</code> if this library is direct.
	 */
	public boolean isDirect() {
		// Example: uncompressed with depth 4 gives true. Compressed, or any other depth, gives
		// false.
		return !isCompressed() && this.getDepth() == 4;
	}

	private boolean enabled;

	private boolean compressed;

	private boolean packed;

	private int mode;

	private int depth;

	private int alignment;

	private int version;

	/**
	 * Only RESOURCE outputs are listed here. IMMUTABLE outputs go to the immutables list.
	 */
	private Resource[] wrapResources(OutputFile[] outputs) {
		ArrayList<Resource> resources = new ArrayList<Resource>();
		for (OutputFile file : outputs) {
			if (OutputFileType.RESOURCE == file.getType()) {
				resources.add(new OutputFileResource(this, file));
			}
		}
		return resources.toArray(new Resource[0]);
	}

	private void writeFragmentFile(OutputFile[] generatedFiles, String outputFolder) {
		// The fragment is written in ISO-8859-1.
		File fragmentFile = new File(outputFolder, "generated_images.lscf");//$NON-NLS-1$
		try (BufferedWriter w = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(fragmentFile), "8859_1"))) {//$NON-NLS-1$
			w.write("<lscFragment>");
			w.newLine();
			// Describe in the memory layout resource subfile all the resources.
			w.write("<defSection name=\".rodata.images\" start=\"0\" end=\"0x7fffffff\" align=\"" + this.getAlignment()
					+ "\"/>");
			w.newLine();
			w.write("<memoryLayout ranges=\".rodata.images\" image=\"true\">");
			w.newLine();
			for (int i = 0; i < generatedFiles.length; i++) {
				OutputFile file = generatedFiles[i];

				if (OutputFileType.RESOURCE == file.getType()) {
					// Symbol name is dependent from the way the resource is located.
					String resourcePath = file.getRelativePath();
					// Example: "/img/my_logo.png" becomes "img_my_1logo.png". Escaping '_' first
					// keeps "a_b" ("a_1b") apart from "a/b" ("a_b").
					if (resourcePath.startsWith("/")) {
						// Eliminate initial "/" if necessary.
						resourcePath = resourcePath.substring(1);
					}
					// Replace any '_' occurrence by "_1".
					resourcePath = resourcePath.replace("_", "_1");
					// then replace '/' by '_' and '\' by '_'.
					resourcePath = resourcePath.replace("/", "_").replace("\\", "_");
					final String resourceSymbol = "_java_rodata_resource_java_P" + resourcePath;
					//Insert padding
				w.write("<padding align=\"" + this.getAlignment() + "\"/>\n");
					// Output symbol.
					w.write("<sectionRef name=\"*\" symbol=\"");
					w.write(resourceSymbol);
					w.write("\"/>");
					w.newLine();
				}
			}
			w.write("</memoryLayout>");
			w.newLine();
			w.write("</lscFragment>");
			w.flush();
		} catch (Throwable t) {
			// Any failure, including a write error, is reported once against the output folder
			// path.
			this.process.report(new GeneratorError().withPath(outputFolder));
		}
	}

	private void writeImmutableList(OutputFile[] generatedFiles, String outputFolder) {
		// Immutable file that contains all immutable resources paths.
		String immutablesListFile = outputFolder + File.separator + "generated_images.immutables.list";
		try (FileWriter fileWriter = new FileWriter(immutablesListFile);
				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				PrintWriter printWriter = new PrintWriter(bufferedWriter)) {
			for (OutputFile file : generatedFiles) {
				if (OutputFileType.IMMUTABLE == file.getType()) {
					// Example: "\img\a.png" becomes "img/a.png". An empty path throws at charAt
					// and is reported as a failure of the whole list.
					String path = file.getRelativePath().replace('\\', '/');
					if (path.charAt(0) == '/') {
						path = path.substring(1);
					}
					printWriter.println(path);
				}
			}
		} catch (Exception e) {
			process.report(new GeneratorError().withPath(immutablesListFile));
		}
	}



	@Override
	protected final GeneratorError createError(boolean warning) {
		return new ImageGeneratorError(warning);
	}
	
	@Override
	public GeneratorOptions getSettings() {
		return super.getSettings();
	}

	@Override
	public ProductOptions getProductSettings() {
		return super.getSettings();
	}
}
