package com.lorrinor.font;

import flex2.tools.Mxmlc;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

import sun.font.Font2D;
import sun.font.FontUtilities;
import sun.font.PhysicalFont;
import sun.font.SunFontManager;

public class FontProcessor {
	protected boolean mxmlcJarLoaded = false;
	protected String readFskyFileData = "";
	protected Mxmlc mxmlc = null;
	
	protected String FindFontPath(Font f) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
		String fp = null;
		Font2D f2d = FontUtilities.getFont2D(f);
		if (f2d instanceof PhysicalFont) {
			Field field = PhysicalFont.class.getDeclaredField("platName");
			field.setAccessible(true);
			fp = (String) field.get(f2d);
		}
		return fp;
	}
	
	protected ListJSONObject[] getFonts() {
		Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		if (fonts.length < 0) return null;
		
		ListJSONObject[] ret = new ListJSONObject[fonts.length];
		Font font;
		String label;
		String filename = null;
		String systempath = null;
		String familyname;
		String facename;
		String fontFileName = null;
		String cls;
		boolean italic;
		boolean bold;
		int fontStyle;
		for (int i = 0; i < fonts.length; i++) {
			font = fonts[i];
			familyname = font.getFamily();
			facename = font.getFontName();
			
			if (RunOnMac()) {
				try {
					fontFileName = FindFontPath(font);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} else {
				fontFileName = SunFontManager.getInstance().getFileNameForFontName(facename);
			}
			
			if (fontFileName == null) {
				systempath = null;
				filename = font.getFontName(Locale.ENGLISH).replace(" ", "_").toLowerCase();
			} else {
				if (fontFileName.indexOf(File.separator) > -1) {
					systempath = fontFileName;
					fontFileName = new File(fontFileName).getName();
				} else {
					systempath = String.format("%s%s%s", SunFontManager.getInstance().getPlatformFontPath(true), File.separator, fontFileName);
				}
				
				filename = fontFileName.toLowerCase().replace(" ", "_").replace(".ttf", "").replace(".ttc", "");
			}

			label = familyname;
			cls = "FskyFont_".concat(filename);
			cls = cls.replaceAll(" ", "_").replaceAll("-", "_");
			fontStyle = font.getStyle();
			bold = fontStyle == Font.BOLD || fontStyle == (Font.BOLD | Font.ITALIC);
			italic = fontStyle == Font.ITALIC || fontStyle == (Font.BOLD | Font.ITALIC);
			if (facename.toLowerCase().indexOf("bold") > -1) {
				bold = true;
			}
			if (facename.toLowerCase().indexOf("italic") > -1) {
				italic = true;
			}
			filename = filename.concat(".swf");
			ret[i] = new ListJSONObject(facename, systempath, label, filename, cls, bold, italic, font);
		}
		return ret;
	}
	
	protected void OutputToFile(String content, File to) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(to);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		OutputStreamWriter osw;
		try {
			osw = new OutputStreamWriter(fos, "UTF-8");
			osw.write(content);
			osw.flush();

			fos.close();
			osw.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected String readFromFile(File file) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		}
		InputStreamReader isr = new InputStreamReader(fis);
		BufferedReader br = new BufferedReader(isr);

		char[] chrs = new char[255];
		StringBuffer sb = new StringBuffer();
		
		try {
			int read;
			while ((read = br.read(chrs, 0, chrs.length)) > 0) {
				sb.append(chrs, 0, read);
				Arrays.fill(chrs, '\u0000');
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	public int ListFonts(String out) {
		ListJSONObject[] fonts = getFonts();
		if (fonts == null) return -1;
		String outJson = "[\n";
		ListJSONObject font;
		for (int i = 0; i < fonts.length; i++) {
			font = fonts[i];
			if (font == null) continue;
			outJson += font.toJSON();
			if (i < fonts.length - 1) outJson += ",\n";
		}
		outJson += "]";
		
		File file = new File(out);
		file.mkdirs();
		
		file = new File(file.toString() + File.separator + "FontList.json");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
		}
		OutputToFile(outJson, file);
		return 0;
	}
	
	protected boolean RunOnWindows() {
		String os = System.getProperty("os.name");
		if (os.toLowerCase().indexOf("windows") > -1) {
			return true;
		}
		return false;
	}
	
	protected boolean RunOnMac() {
		String os = System.getProperty("os.name");
		if (os.toLowerCase().indexOf("mac") > -1) {
			return true;
		}
		return false;
	}
	
	protected void loadMxmlcJars(String sdk) {
		if (!mxmlcJarLoaded) {
			URL[] urls = new URL[0];
			MyClassLoader classLoader = new MyClassLoader(urls, null);
			try {
				classLoader.addJar(new File(sdk + "/lib/mxmlc.jar").toURI().toURL());
				mxmlcJarLoaded = true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected String getPath() {
		String filePath = System.getProperty("java.class.path");
		String pathSplit = System.getProperty("path.separator");

		if (filePath.contains(pathSplit)) {
			filePath = filePath.substring(0, filePath.indexOf(pathSplit));
		}
		if (filePath.endsWith(".jar")) { 
			filePath = new File(filePath).getAbsoluteFile().getParent();
		}
		return filePath;
	}
	
	protected void toReadFskyFileData() {
		String filePath = getPath() + File.separator + "sdk" + File.separator + "FskyFont.as";
		readFskyFileData = readFromFile(new File(filePath));
	}
	
	protected File createTempDirectory() throws IOException {
	    final File temp = File.createTempFile("FStemp", Long.toString(System.nanoTime()));

	    if (!(temp.delete())) {
	        throw new IOException("Could not delete temp file: " + temp.getAbsolutePath());
	    }

	    if (!(temp.mkdir())) {
	        throw new IOException("Could not create temp directory: " + temp.getAbsolutePath());
	    }

	    return temp;
	}
	
	protected int Convert(String outfile,boolean isSystemFont,String src, String fontName, String cls, boolean bold, boolean italic, String Range)
	{
		if (readFskyFileData.isEmpty()) {
			toReadFskyFileData();
		}
		String csource = readFskyFileData;
		if (isSystemFont) {
			csource = csource.replace("source=\"%fontsrc%\"", String.format("systemFont=\"%s\"", fontName));
		} else {
			csource = csource.replace("%fontsrc%", src.replace(File.separator, "/"));
		}
		csource = csource.replace("%fontName%", fontName);
		csource = csource.replace("%fontWeight%",  bold ? "bold" : "normal");
		csource = csource.replace("%fontStyle%", italic ? "italic" : "normal");
		csource = csource.replace("%fontClass%", cls);

		if (Range != null && !Range.isEmpty())
		{
			csource = csource.replace("%unicodeRange%",Range);
		}
		else
		{
			csource = csource.replace(", unicodeRange=\"%unicodeRange%\"","");
		}
		
		File tempDir = null;
		try {
			tempDir = createTempDirectory();
			
			String tas = tempDir.getAbsolutePath() + File.separator + "FskyFont.as";
			
			String framework = getPath() + File.separator + "sdk" + File.separator + "frameworks";
			
			File asFile = new File(tas);
			OutputToFile(csource, asFile);
			
			String[] args = new String[5];
			args[0] = "-o";
			args[1] = outfile;
			args[2] = "+flexlib";
			args[3] = framework;
			args[4] = tas;
			try {
				new File(outfile).delete();
				Mxmlc.mxmlc(args);
			} finally {
				asFile.delete();
				tempDir.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Error e) {
			System.out.print(e.toString());
		}

		
		if (new File(outfile).exists()) return 0;
		return 1;
	}
	
	public int ConvertAll(String out) {
		ListJSONObject[] fonts = getFonts();
		ListJSONObject font = null;
		String outpath = "";
		int l = fonts.length;
		
		for (int i = 0; i < l; i++) {
			font = fonts[i];
			outpath = out + font.FileName;
			if (!(new File(outpath)).exists()) {
				Convert(outpath, true, font.FaceName, font.FaceName, font.ClassName.replace("FskyFont_", ""), font.IsBold, font.IsItalic, "");
			}
			
			System.out.println(String.format("%d%%, Converted %s\t to %s", i * 100 / l,font.FaceName, outpath));
		}
		
		return 0;
	}
	public int SingleConvert(String out, boolean systemFont, String fontName, String ttffile,  String cls, boolean bold, boolean italic, String Range) {
		int r = 0;
		if (systemFont) {
			r = Convert(out, systemFont, "", fontName, cls, bold, italic, Range);
		} else {
			if (!new File(ttffile).exists()) {
				System.out.print("ttf file not exists.");
				return -1;
			}
			int fontFormat = Font.TRUETYPE_FONT;
			if (fontName == null || fontName.trim().isEmpty()) {
				Font f = null;
				try {
					f = Font.createFont(fontFormat, new File(ttffile));
					fontName = f.getFamily();
				} catch (FontFormatException e) {
					e.printStackTrace();
					return -1;
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
			}
			
			r = Convert(out, false, ttffile, fontName, cls, bold, italic, Range);
		}
		if (r != 0) {
			System.out.print("Convert failed, error code: " + r);
		} else {
			System.out.print("Font Converted.");
		}

		return r;
	}

	public static void main(String[] args) {
		FontProcessor fp = new FontProcessor();
		int r;
		if (args.length == 2 && args[0].equals("list")) {
			r = fp.ListFonts(args[1]);
		} else if (args.length == 2 && args[0].equals("all")) {
			r = fp.ConvertAll(args[1]);
		} else if ((args.length == 8 || args.length == 9) && args[0].equals("single")) {
			r = fp.SingleConvert(args[1], Boolean.parseBoolean(args[2]), args[3], args[4], args[5],
					Boolean.parseBoolean(args[6]), Boolean.parseBoolean(args[7]), args.length == 9 ? args[8] : "");
		} else {
			System.out.println("usage: list OUTDIR | all OUTDIR/ | single OUT.swf SYSTEMFONT FONTNAME TTFFILE CLASS BOLD ITALIC [RANGE]");
			r = 1;
		}
		System.exit(r);
	}
}
