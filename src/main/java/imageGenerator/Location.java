package imageGenerator;

/**
 * Where an image is declared in a list file.
 */
public class Location {

	public final int line;

	public final int column;

	public Location(int line, int column) {
		this.line = line;
		this.column = column;
	}
}
