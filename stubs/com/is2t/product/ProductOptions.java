/*
 * Stand-in for the generator framework, which cannot be had: base of a product's options.
 */
package com.is2t.product;

/**
 * The options that a product runs on.
 */
public class ProductOptions {
}
