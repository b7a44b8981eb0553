package imageGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Loads the extensions named in <code>META-INF/services/&lt;type&gt;</code> on the class path that
 * loaded the generator.
 */
public final class ExtensionLoader {

	private static ExtensionLoader instance;

	private final ClassLoader classLoader = ExtensionLoader.class.getClassLoader();

	public static ExtensionLoader getInstance() {
		if (instance == null) {
			instance = new ExtensionLoader();
		}
		return instance;
	}

	public static <T> List<T> load(Class<T> type) {
		List<T> extensions = new ArrayList<T>();
		for (T extension : ServiceLoader.load(type, getInstance().classLoader)) {
			extensions.add(extension);
		}
		return extensions;
	}
}
