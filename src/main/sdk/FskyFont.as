package
{
	import flash.display.Sprite;

	public class FskyFont extends Sprite
	{
		[Embed(source="%fontsrc%", fontName="%fontName%", fontWeight="%fontWeight%", fontStyle="%fontStyle%", mimeType="application/x-font", unicodeRange="%unicodeRange%")]
		public static var %fontClass%:Class;
	}
}
