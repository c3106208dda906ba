/*
 * Exercises FontProcessor against the fonts installed on the host and the DejaVu files under
 * DEJAVU. It covers the font list JSON, font path lookup, JSON escaping, batch and single SWF
 * conversion, the jar-folder lookup and error output, matching output text exactly.
 */
package com.lorrinor.font;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FontProcessorTest {
	static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";

	static {
		// as under java -jar target/fontprocessor.jar: getPath() is target/, the template target/sdk/FskyFont.as
		System.setProperty("java.class.path", "target" + File.separator + "fontprocessor.jar");
	}

	@TempDir
	Path dir;

	FontProcessor fp = new FontProcessor();

	static String read(Path p) throws Exception {
		// ISO-8859-1 maps each byte to one char, so binary SWF bytes survive and the searches
		// still find the ASCII header and attribute text.
		return new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1);
	}

	String captured(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is restored in finally, so a throwing runnable cannot leave it redirected for
		// later tests.
		System.setOut(new PrintStream(buf));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	void listFontsWritesOneEntryPerFaceWithFamilyAsLabel() throws Exception {
		assertEquals(0, fp.ListFonts(dir.toString()));
		String json = read(dir.resolve("FontList.json"));
		int n = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts().length;
		// Splitting on the quoted key gives one piece more than its occurrences, so this checks
		// one JSON entry per installed face.
		assertEquals(n, json.split("\"FaceName\"").length - 1);
		// Fields are separated by carriage return and tab, with the family in Label and the full
		// face name in FaceName.
		assertTrue(json.contains("\"FaceName\": \"DejaVu Sans Bold\",\r\t\"TTFPath\": \"\",\r\t\"FileName\": \"dejavu_sans_bold.swf\",\r"
				+ "\t\"Label\": \"DejaVu Sans\",\r\t\"ClassName\": \"FskyFont_dejavu_sans_bold\",\r\t\"IsBold\": true,"), json);
	}

	@Test
	void findFontPathGivesTheFontFile() throws Exception {
		assertEquals(DEJAVU + "DejaVuSans-Bold.ttf", fp.FindFontPath(new Font("DejaVu Sans Bold", Font.PLAIN, 12)));
	}

	@Test
	void toJSONWritesNullPathEmptyAndDoublesBackslashes() {
		assertTrue(new ListJSONObject("A", null, "A", "a.swf", "FskyFont_a", false, false, null).toJSON().contains("\"TTFPath\": \"\","));
		// The Java literal is C:\f\a.ttf, and the JSON must show each backslash doubled.
		assertTrue(new ListJSONObject("A", "C:\\f\\a.ttf", "A", "a.swf", "FskyFont_a", false, false, null).toJSON()
				.contains("\"TTFPath\": \"C:\\\\f\\\\a.ttf\","));
	}

	@Test
	void convertAllWritesEachMissingFontAndKeepsExistingOnes() throws Exception {
		Path kept = dir.resolve("dejavu_sans_bold.swf");
		Files.write(kept, "old".getBytes());
		assertEquals(0, fp.ConvertAll(dir.toString() + File.separator));
		// Faces may share a file name, so only distinct names are counted; matching the directory
		// listing means one file per name and no extras.
		long names = Arrays.stream(fp.getFonts()).map(f -> f.FileName).distinct().count();
		assertEquals(names, dir.toFile().list().length);
		// The pre-existing file still holds "old", so ConvertAll skips names that already exist
		// rather than overwriting them.
		assertEquals("old", read(kept));
		assertTrue(read(dir.resolve("dejavu_serif_italic.swf")).contains("systemFont=\"DejaVu Serif Italic\""));
	}

	@Test
	void singleConvertOfInstalledFontEmbedsItWithRange() throws Exception {
		Path out = dir.resolve("b.swf");
		assertEquals(0, fp.SingleConvert(out.toString(), true, "DejaVu Sans", "", "bold", true, false, "U+0020-007E"));
		String swf = read(out);
		assertTrue(swf.startsWith("FWS"));
		assertTrue(swf.contains("systemFont=\"DejaVu Sans\", fontName=\"DejaVu Sans\", fontWeight=\"bold\", fontStyle=\"normal\""), swf);
		assertTrue(swf.contains("unicodeRange=\"U+0020-007E\""), swf);
	}

	@Test
	void getPathIsTheFolderOfTheJarFirstOnTheClassPath() {
		String cp = System.getProperty("java.class.path");
		try {
			System.setProperty("java.class.path", cp + File.pathSeparator + "other.jar");
			// Only the first class path entry counts, giving target; a bare jar name with no
			// folder gives the working directory.
			assertEquals(new File("target").getAbsolutePath(), new File(fp.getPath()).getAbsolutePath());
			System.setProperty("java.class.path", "fontprocessor.jar");
			assertEquals(new File("").getAbsolutePath(), new File(fp.getPath()).getAbsolutePath());
		} finally {
			// The other tests depend on the class path value set in the static block, so it is put
			// back even on failure.
			System.setProperty("java.class.path", cp);
		}
	}

	@Test
	void singleConvertOfTtfTakesFamilyFromFileAndDropsEmptyRange() throws Exception {
		// The sub folder does not exist yet, so this also checks that converting creates the
		// output's parent directory.
		Path out = dir.resolve("sub").resolve("s.swf");
		// The family name is empty, so it must come from the TTF file, and a null range must leave
		// unicodeRange out.
		assertEquals(0, fp.SingleConvert(out.toString(), false, "", DEJAVU + "DejaVuSans.ttf", "s", false, true, null));
		String swf = read(out);
		assertTrue(swf.contains("source=\"" + DEJAVU + "DejaVuSans.ttf\", fontName=\"DejaVu Sans\""), swf);
		assertTrue(swf.contains("fontStyle=\"italic\""), swf);
		assertFalse(swf.contains("unicodeRange"), swf);
	}

	@Test
	void singleConvertReportsMissingTtfAndUnknownFont() {
		Path out = dir.resolve("x.swf");
		String msg = captured(() -> assertEquals(-1, fp.SingleConvert(out.toString(), false, "", dir + "/none.ttf", "x", false, false, null)));
		// Exact equality means the message is printed with no line break, and the -1 return is
		// asserted inside the lambda.
		assertEquals("ttf file not exists.", msg);
		msg = captured(() -> fp.SingleConvert(out.toString(), true, "No Such Font", "", "x", false, false, null));
		assertTrue(msg.contains("Convert failed"), msg);
		// A failed conversion of an unknown font must leave no output file behind.
		assertFalse(Files.exists(out));
	}
}
