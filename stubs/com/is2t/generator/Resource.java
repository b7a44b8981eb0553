/*
 * Stand-in for the generator framework, which cannot be had: a file written in a resources list.
 */
package com.is2t.generator;

public interface Resource {

	/**
	 * @return the path of the resource, relative to the output folder.
	 */
	String getRelativePath();
}
