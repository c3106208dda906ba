/*
 * Holds one font's names, path, output file, class and style flags, and renders them either as a
 * '#'-joined line or as a JSON object text block.
 */
package com.lorrinor.font;

import java.awt.Font;

class ListJSONObject {
	
	public String FaceName;
	
	public String SystemPath;
	
	public String Label;

	public String FileName;
	
	public String ClassName;
	
	public boolean IsBold;
	
	public boolean IsItalic;
	
	public Font font;
	
	public ListJSONObject(String FaceName,String SystemPath, String Label, String FileName, String ClassName, boolean IsBold,
			boolean IsItalic,Font font)
	{
		this.FaceName = FaceName;
		this.SystemPath = SystemPath;
		this.FileName = FileName;
		this.Label = Label;
		this.ClassName = ClassName;
		this.IsBold = IsBold;
		this.IsItalic = IsItalic;
		this.font = font;
	}
	
	public String toString()
	{
		// Fields are joined in the order face, path, file, label, class, bold, italic, so a null
		// SystemPath prints as "null".
		return this.FaceName	+ 
			"#" + this.SystemPath + 
			"#" + this.FileName +
			"#" + this.Label	+ 
			"#" + this.ClassName +
			"#" + this.IsBold	+ 
			"#" + this.IsItalic;
	}
	
	public String toJSON()
	{
		// Only TTFPath is altered: backslashes are doubled (C:\a becomes C:\\a) and null becomes
		// "". Other strings are inserted unchanged, the booleans stay unquoted, and each entry
		// line ends with "\r".
		return "{\n" +
					String.format("\t\"%s\": \"%s\",\r","FaceName",this.FaceName) +
					String.format("\t\"%s\": \"%s\",\r","TTFPath",this.SystemPath != null ? this.SystemPath.replace("\\", "\\\\") : "") +
					String.format("\t\"%s\": \"%s\",\r","FileName",this.FileName) +
					String.format("\t\"%s\": \"%s\",\r","Label",this.Label) +
					String.format("\t\"%s\": \"%s\",\r","ClassName",this.ClassName) +
					String.format("\t\"%s\": %s,\r","IsBold",this.IsBold) +
					String.format("\t\"%s\": %s\r","IsItalic",this.IsItalic) +
					"\n}";

	}
}
