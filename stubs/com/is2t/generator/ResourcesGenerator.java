/*
 * Stand-in for the generator framework, which cannot be had: a product that generates resources
 * from an input tree, reports its errors and writes resources lists.
 */
package com.is2t.generator;

import com.is2t.product.Product;

import imageGenerator.GeneratorError;
import imageGenerator.GeneratorOptions;
import imageGenerator.GeneratorTree;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * A product generating resources.
 */
public abstract class ResourcesGenerator extends Product {

	/**
	 * Prints the reported errors and warnings and counts the errors.
	 */
	public static final class ErrorProcess {

		private int errors;

		public void report(GeneratorError error) {
			if (!error.isWarning()) {
				this.errors++;
			}
			System.err.println((error.isWarning() ? "WARNING: " : "ERROR: ") + error.getMessage());
		}

		public boolean hasErrors() {
			return this.errors > 0;
		}
	}

	public final ErrorProcess process = new ErrorProcess();

	private GeneratorTree input;

	public GeneratorOptions getSettings() {
		return (GeneratorOptions) this.options;
	}

	public abstract GeneratorTree createGeneratorTree();

	/**
	 * Creates the input tree.
	 */
	protected void initialize() {
		this.input = createGeneratorTree();
	}

	public GeneratorTree getInput() {
		return this.input;
	}

	protected abstract GeneratorError createError(boolean warning);

	/**
	 * Writes <code>&lt;outputFolder&gt;/&lt;name&gt;.list</code>: one relative path a line.
	 */
	protected void writeResourceList(Resource[] resources, String name) {
		writeResourceList(resources, name, "");
	}

	/**
	 * Writes <code>&lt;outputFolder&gt;/&lt;name&gt;.list</code>: one line a resource, its relative
	 * path then <code>:</code> and the alignment.
	 */
	protected void writeResourceList(Resource[] resources, String name, int alignment) {
		writeResourceList(resources, name, ":" + alignment);
	}

	private void writeResourceList(Resource[] resources, String name, String suffix) {
		File list = new File(getSettings().outputFolder, name + ".list");
		try (PrintWriter writer = new PrintWriter(list, "UTF-8")) {
			for (Resource resource : resources) {
				writer.println(resource.getRelativePath() + suffix);
			}
		} catch (IOException e) {
			this.process.report(createError(false).withPath(list.getPath()));
		}
	}
}
