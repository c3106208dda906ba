/*
 * Stand-in for the Flex SDK's compiler (mxmlc.jar), which no registry here serves.
 * It compiles no ActionScript: it checks the font that the source's [Embed(...)] names, then
 * writes an uncompressed SWF whose one Metadata tag holds the Embed attribute text.
 */
package flex2.tools;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Mxmlc {
	public static void mxmlc(String[] args) {
		String out = null;
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].equals("-o")) out = args[i + 1];
		}
		// Only -o and the last argument are read; every other option is ignored here, while the
		// real mxmlc applies them.
		String src = args[args.length - 1];
		try {
			FileInputStream fis = new FileInputStream(src);
			String text = new String(fis.readAllBytes(), "UTF-8");
			fis.close();
			int start = text.indexOf("[Embed(");
			int end = text.indexOf(")]", start);
			if (start < 0 || end < 0) {
				System.out.println(src + ": Error: no [Embed(...)] found.");
				return;
			}
			String embed = text.substring(start + 7, end);
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(embed);
			while (m.find()) {
				if (m.group(1).equals("source") && !new File(m.group(2)).exists()) {
					System.out.println(src + ": Error: unable to open '" + m.group(2) + "'.");
					return;
				}
				if (m.group(1).equals("systemFont") && !installed(m.group(2))) {
					System.out.println(src + ": Error: font '" + m.group(2) + "' is not installed.");
					return;
				}
			}
			byte[] meta = (embed + "\0").getBytes("UTF-8");
			ByteArrayOutputStream swf = new ByteArrayOutputStream();
			swf.write("FWS".getBytes("US-ASCII"));
			swf.write(10);
			writeInt(swf, 13 + 6 + meta.length + 2);
			swf.write(new byte[] {0, 0, 24, 1, 0}); // empty frame RECT, 24 fps, 1 frame
			swf.write(new byte[] {0x7f, 0x13}); // tag 77 (Metadata), long length
			writeInt(swf, meta.length);
			swf.write(meta);
			swf.write(new byte[] {0, 0}); // End tag
			// Without -o, new File(null) throws NullPointerException in this stub, whereas the
			// real mxmlc names the output after the source file.
			File outFile = new File(out).getAbsoluteFile();
			outFile.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(outFile);
			swf.writeTo(fos);
			fos.close();
			System.out.println(outFile.getPath() + " (" + swf.size() + " bytes)");
		} catch (IOException e) {
			System.out.println(src + ": Error: " + e.getMessage());
		}
	}

	private static boolean installed(String name) {
		for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
			if (f.getFamily().equals(name) || f.getFontName().equals(name)) return true;
		}
		return false;
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		for (int i = 0; i < 4; i++) out.write(v >> (8 * i));
	}
}
