/*
 * Runs ImageGeneratorTask as a build file would, with attributes set through Ant's
 * IntrospectionHelper, on PNG images and list files written into a temporary folder. Each test
 * then checks output bytes, generated lists, product state or the error text captured from
 * System.err. The error buffer is shared by all runs of one test and is never cleared, so a
 * contains() check can match text printed by an earlier run.
 */
package com.bravetor.graphicalengine.generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.IntrospectionHelper;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.types.PatternSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the task as a build file does, on images and list files made in a temporary folder.
 */
public class ImageGeneratorTaskTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Collects everything printed to System.err by every run of the current test.
	 */
	private final ByteArrayOutputStream errors = new ByteArrayOutputStream();

	/**
	 * Runs the task with the given property set includes and <code>name=value</code> attributes.
	 *
	 * @return the build failure, or <code>null</code>.
	 */
	private BuildException run(String properties, String... attributes) {
		Project project = new Project();
		project.init();
		project.setBaseDir(this.folder.getRoot());
		ImageGeneratorTask task = new ImageGeneratorTask();
		task.setProject(project);
		for (String attribute : attributes) {
			// Splits at the first '=' only, so an attribute value may itself contain '='.
			String[] nameValue = attribute.split("=", 2);
			// IntrospectionHelper calls the task's setter for the name and converts the string as
			// a build file's attribute would be.
			IntrospectionHelper.getHelper(ImageGeneratorTask.class).setAttribute(project, task, nameValue[0], nameValue[1]);
		}
		// An empty string means the task gets no property set; otherwise the comma-separated
		// entries become the set's includes.
		if (properties.length() > 0) {
			PatternSet set = new PatternSet();
			set.setIncludes(properties);
			task.addConfiguredPropertySet(set);
		}
		PrintStream err = System.err;
		// Errors printed by the product's error process land in the buffer; the finally block
		// restores the real stream even when the task fails.
		System.setErr(new PrintStream(this.errors, true));
		try {
			task.execute();
			return null;
		} catch (BuildException e) {
			return e;
		} finally {
			System.setErr(err);
		}
	}

	private File file(String path) {
		return new File(this.folder.getRoot(), path);
	}

	private void write(String path, String text) throws IOException {
		file(path).getParentFile().mkdirs();
		Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private void image(String path, int width, int... argb) throws IOException {
		// Pixels are given row by row and the height is argb.length / width: width 3 with six
		// values makes a 3x2 image.
		BufferedImage image = new BufferedImage(width, argb.length / width, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, width, argb.length / width, argb, 0, width);
		file(path).getParentFile().mkdirs();
		ImageIO.write(image, "png", file(path));
	}

	private byte[] read(String path) throws IOException {
		return Files.readAllBytes(file(path).toPath());
	}

	private String text(String path) throws IOException {
		return new String(read(path), StandardCharsets.UTF_8);
	}

	@Test
	public void exampleConvertsItsListedImages() throws IOException {
		// Resolved against the working directory, the project root when the tests run.
		File build = new File("example/build.xml").getAbsoluteFile();
		Project project = new Project();
		project.init();
		// Surefire sets the basedir property, which the build file's own would not override.
		project.setBaseDir(build.getParentFile());
		ProjectHelper.configureProject(project, build);
		project.executeTarget(project.getDefaultTarget());
		// 8x4 at 16 bits per pixel, little endian: the first pixel (0, 0, 0x80) is 0x0010.
		byte[] logo = Files.readAllBytes(new File(build.getParentFile(), "output/logo.png").toPath());
		// 4 header bytes plus 8 * 4 pixels at 2 bytes each: 68 bytes.
		assertEquals(4 + 8 * 4 * 2, logo.length);
		assertArrayEquals(new byte[] {8, 0, 4, 0, 0x10, 0}, Arrays.copyOf(logo, 6));
		assertTrue(new File(build.getParentFile(), "output/icons/star.png").isFile());
	}

	@Test
	public void rawFormatFollowsTheAttributes() throws IOException {
		// Row 0 holds 0xFF102030, white and black; row 1 holds white, black and white.
		image("a.png", 3, 0xFF102030, 0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF);
		write("app.images.list", "a.png\n");
		String[] list = {"listFile=app.images.list", "outputFolder=out"};
		run("", list[0], list[1], "bpp=16", "pixel=BGR", "endianness=big");
		// B 0x30 >> 3 = 6, G 0x20 >> 2 = 8, R 0x10 >> 3 = 2 give ((6 << 6 | 8) << 5) | 2 = 0x3102,
		// written high byte first.
		assertArrayEquals(new byte[] {0, 3, 0, 2, 0x31, 0x02}, Arrays.copyOf(read("out/a.png"), 6));
		run("", list[0], list[1], "bpp=24", "pixel=RGB");
		// The value 0x102030 written low byte first.
		assertArrayEquals(new byte[] {3, 0, 2, 0, 0x30, 0x20, 0x10}, Arrays.copyOf(read("out/a.png"), 7));
		run("", list[0], list[1], "endianness=big");
		// Default 32 bits per pixel in ARGB order; the byte 0xFF reads back as -1.
		assertArrayEquals(new byte[] {0, 3, 0, 2, -1, 0x10, 0x20, 0x30}, Arrays.copyOf(read("out/a.png"), 8));
		// 1 bit per pixel, white is 1, the first pixel in the lowest bit.
		run("", list[0], list[1], "bpp=1");
		// The grey of 0x102030 is (299*16 + 587*32 + 114*48) / 1000 = 29, and 29 >> 7 = 0; white
		// gives 1; each 3-pixel row fills one byte.
		assertArrayEquals(new byte[] {3, 0, 2, 0, 0b010, 0b101}, read("out/a.png"));
		run("", list[0], list[1], "bpp=1", "byteLayout=column");
		// Each cell now holds a column: column 0 is (0, 0) = 0 and (0, 1) = 1, giving 0b10.
		assertArrayEquals(new byte[] {3, 0, 2, 0, 0b10, 0b01, 0b10}, read("out/a.png"));
		run("", list[0], list[1], "bpp=2");
		// Grey 29 >> 6 = 0 and white 3; row 1 is 3 | 3 << 4 = 0b110011.
		assertArrayEquals(new byte[] {3, 0, 2, 0, 0b1100, 0b110011}, read("out/a.png"));
		run("", list[0], list[1], "bpp=8", "memoryLayout=column");
		// Column by column: (0,0) = 29, (0,1) = 255, (1,0) = 255, (1,1) = 0, (2,0) = 0, (2,1) =
		// 255.
		assertArrayEquals(new byte[] {3, 0, 2, 0, 29, -1, -1, 0, 0, -1}, read("out/a.png"));
	}

	@Test
	public void inputFolderImagesAreConvertedAndOtherFilesSkipped() throws IOException {
		image("in/a.png", 1, 0xFF000000);
		image("in/sub/b.png", 2, 0xFF000000, 0xFF000000);
		write("in/notes.txt", "not an image");
		assertNull(run("", "inputFolder=in", "outputFolder=out"));
		// 4 header bytes plus one 32-bit pixel; b.png has two pixels, hence 4 + 8.
		assertEquals(4 + 4, read("out/a.png").length);
		assertEquals(4 + 8, read("out/sub/b.png").length);
		assertFalse(file("out/notes.txt").exists());
		// Folder paths start with "/" because addFolder prefixes each name with "/" from an empty
		// start; 4 is the default alignment.
		assertEquals("/a.png:4\n/sub/b.png:4\n", text("out/generated_images.list"));
	}

	@Test
	public void generatedListsNameTheOutputs() throws IOException {
		image("img/my_logo.png", 1, 0xFF000000);
		write("app.images.list", "img/my_logo.png\n");
		write("app.data.list", "x.dat\n");
		write("x.dat", "data");
		assertNull(run("", "listFile=app.images.list", "outputFolder=out", "alignment=8"));
		// The alignment attribute follows each resource path.
		assertEquals("img/my_logo.png:8\n", text("out/generated_images.list"));
		String fragment = text("out/generated_images.lscf");
		assertTrue(fragment.contains("<padding align=\"8\"/>\n<sectionRef name=\"*\" symbol=\"_java_rodata_resource_java_Pimg_my_1logo.png\"/>"));
		// x.dat from app.data.list is kept out of the linker fragment and listed only as an
		// immutable.
		assertFalse(fragment.contains("x.dat"));
		assertEquals("x.dat\n", text("out/generated_images.immutables.list"));
		// Before version 8, the resources list names no alignment.
		assertNull(run("version=7", "listFile=app.images.list", "outputFolder=out", "alignment=8"));
		assertEquals("img/my_logo.png\n", text("out/generated_images.list"));
	}

	@Test
	public void propertySetAndAttributesConfigureTheProduct() throws IOException {
		image("a.png", 1, 0xFF102030);
		write("app.images.list", "a.png\n");
		assertNull(run("enabled=false,mode=1,packed=true", "listFile=app.images.list", "outputFolder=out", "bpp=4",
				"alignment=16"));
		ImageGeneratorProduct product = ImageGeneratorProduct.instance;
		assertFalse(product.isEnabled());
		assertEquals(1, product.getMode());
		assertTrue(product.isPacked() && product.isDirect());
		assertEquals(4, product.getDepth());
		assertEquals(16, product.getAlignment());
		// Disabled: the image is copied unchanged.
		assertArrayEquals(read("a.png"), read("out/a.png"));
		// In mode 0, compressed is not read.
		assertNull(run("compressed=true", "listFile=app.images.list", "outputFolder=out"));
		assertFalse(ImageGeneratorProduct.instance.isCompressed());
	}

	@Test
	public void extensionConvertersGetOnlyTheEntriesOfTheirListFiles() throws IOException {
		for (String name : new String[] {"p", "q", "r"}) {
			image(name + ".png", 1, 0xFF000000);
		}
		write("x.dat", "data");
		write("a.externdata.list", "x.dat\np.png\n");
		write("a.externimages.list", "q.png\n");
		write("a.imagesext.list", "r.png\n");
		write("a.images.list", "not-read.png\n");
		DataConverter.offered.clear();
		// The run succeeds although a.images.list names a file that does not exist.
		assertNull(run("", "listFile=app.list", "outputFolder=out"));
		assertEquals(Arrays.asList("x.dat"), DataConverter.offered);
		// The images of the three other list files each reach the resources list, in sorted order.
		assertEquals("p.png:4\nq.png:4\nr.png:4\n", text("out/generated_images.list"));
		assertEquals("x.dat\n", text("out/generated_images.immutables.list"));
	}

	@Test
	public void errorsFailTheBuild() throws IOException {
		image("a.png", 1, 0xFF000000);
		write("app.images.list", "a.png\n\n  missing.png\n");
		assertNotNull(run("", "listFile=app.images.list", "outputFolder=out"));
		assertTrue(this.errors.toString().contains("app.images.list:3:3: [16] no converter generated the image"));
		// The failed run writes no resources list.
		assertFalse(file("out/generated_images.list").exists());

		// Without outputFolder, error 14 formats the null folder as "null".
		assertNotNull(run("", "listFile=app.images.list"));
		assertTrue(this.errors.toString().contains("[14] no usable output folder: null"));

		write("app.images.list", "a.png\n");
		// bpp=x does not parse, 3 is not an accepted depth, X is not one of B, G, R or A, and
		// middle is neither little nor big.
		for (String malformed : new String[] {"bpp=x", "bpp=3", "pixel=RGBX", "endianness=middle"}) {
			assertNotNull(run("", "listFile=app.images.list", "outputFolder=out", malformed));
			String value = malformed.substring(malformed.indexOf('=') + 1);
			assertTrue(this.errors.toString().contains("[3] invalid value \"" + value + "\""));
		}
		// Integer.parseInt rejects the version, which getVersion reports as error 3.
		assertNotNull(run("version=eight", "listFile=app.images.list", "outputFolder=out"));
		assertTrue(this.errors.toString().contains("[3] invalid value \"eight\" for version"));

		// With neither listFile nor inputFolder, the tree constructor passes null to new File,
		// which throws NullPointerException, and the run fails with error 1.
		assertNotNull(run("", "outputFolder=out"));
		assertTrue(this.errors.toString().contains("[1] unexpected error"));
	}
}
