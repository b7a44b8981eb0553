package com.bravetor.graphicalengine.generator;

/**
 * A second converter of the <code>data.list</code> list files, which must share their group.
 */
public class SecondDataConverter extends DataConverter {
}
