/*
 * Stand-in for the generator framework, which cannot be had: a product that runs on its options.
 */
package com.is2t.product;

/**
 * A product: holds its options and generates.
 */
public abstract class Product {

	protected ProductOptions options;

	/**
	 * Creates the options that the product runs on when none are handed in.
	 *
	 * @return new options.
	 */
	public abstract ProductOptions createProductOptions();

	public ProductOptions getProductSettings() {
		return this.options;
	}

	/**
	 * Runs the product on the given options, or on new ones when <code>null</code>.
	 *
	 * @param options the options.
	 */
	public void generate(ProductOptions options) {
		this.options = options != null ? options : createProductOptions();
		generate();
	}

	public abstract void generate();
}
