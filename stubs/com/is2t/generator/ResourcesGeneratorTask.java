/*
 * Stand-in for the generator framework, which cannot be had: the Ant task that runs a generator.
 */
package com.is2t.generator;

import com.is2t.product.Product;

import imageGenerator.GeneratorOptions;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Runs a new product on the options that the task's attributes set.
 */
public abstract class ResourcesGeneratorTask extends Task {

	private GeneratorOptions options;

	public GeneratorOptions getOptions() {
		if (this.options == null) {
			this.options = createOptions();
		}
		return this.options;
	}

	protected abstract GeneratorOptions createOptions();

	protected abstract Product newProduct();

	public void setOutputFolder(File folder) {
		getOptions().outputFolder = folder.getPath();
	}

	public void setInputFolder(File folder) {
		getOptions().inputFolder = folder.getPath();
	}

	public void setListFile(File file) {
		getOptions().listFile = file.getPath();
	}

	public void setVerbose(int level) {
		getOptions().verbose = level;
	}

	@Override
	public void execute() {
		Product product = newProduct();
		product.generate(getOptions());
		if (((ResourcesGenerator) product).process.hasErrors()) {
			throw new BuildException("The image generator reported errors", getLocation());
		}
	}
}
