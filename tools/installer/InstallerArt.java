// Makes the installer's placeholder art and sounds in src/main/res/raw (run from the project root:
// java tools/installer/InstallerArt.java). Each sprite is a BitmapFont raw sprite (little-endian:
// modules, frame-modules, frames, no animations) plus its image, the raw resource after it
// (res/values/installer_raw.xml pins both). The font glyphs are drawn with a font of this machine.
// The sounds are short 16-bit mono WAV tones.

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class InstallerArt
{
	static final String RAW = "src/main/res/raw/";
	static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf";
	// The characters of BitmapFont.charCodes below 128, in its order: glyph i is its entry i.
	static final String CHARS = " !\"#$%()*-./0123456789<=>?@ABCDEFGHIKLMNOPQRSTUVWXYZ\\_aegimnrst";

	/** A sprite being built: modules in one image, and frames of placed modules. */
	static class Sprite
	{
		final BufferedImage image;
		final Graphics2D g;
		final List<int[]> modules = new ArrayList<>();
		final List<int[]> frames = new ArrayList<>();

		Sprite(int w, int h)
		{
			image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			g = image.createGraphics();
		}

		/** A solid rectangle module at x, y of the image; its index. */
		int module(int x, int y, int w, int h, int rgb)
		{
			g.setColor(new Color(rgb));
			g.fillRect(x, y, w, h);
			modules.add(new int[] {x, y, w, h});
			return modules.size() - 1;
		}

		/** A frame of one module placed at dx, dy. */
		void frame(int module, int dx, int dy)
		{
			frames.add(new int[] {module, dx, dy});
		}

		void write(String name, int frameModules) throws IOException
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			u16(out, 0);
			u16(out, 0);
			u16(out, 0);
			u16(out, modules.size());
			for (int[] m : modules)
			{
				for (int v : m)
				{
					u16(out, v);
				}
			}
			// frame 0 may hold a run of modules (a font's glyphs), each other frame holds one
			u16(out, frames.size());
			for (int[] f : frames)
			{
				out.write(f[0]);
				u16(out, f[1]);
				u16(out, f[2]);
				out.write(0);
			}
			int count = frames.size() - frameModules + 1;
			u16(out, count);
			for (int i = 0; i < count; i++)
			{
				u16(out, i == 0 ? frameModules : 1);
				u16(out, i == 0 ? 0 : frameModules + i - 1);
			}
			for (int i = 0; i < count * 4; i++)
			{
				out.write(0);
			}
			u16(out, 0);
			u16(out, 0);
			try (FileOutputStream file = new FileOutputStream(RAW + name + ".bin"))
			{
				out.writeTo(file);
			}
			ImageIO.write(image, "png", new File(RAW + name + "_img.png"));
		}
	}

	static void u16(ByteArrayOutputStream out, int v)
	{
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}

	/** The menu parts, numbered as MenuView draws them. */
	static void menu() throws IOException
	{
		Sprite s = new Sprite(1280, 1070);
		s.frame(s.module(0, 0, 1280, 800, 0x1b2838), 0, 0);      // 0 background
		s.frame(s.module(0, 800, 400, 20, 0x3a3a3a), 0, 0);      // 1 progress track
		s.frame(s.module(0, 825, 404, 3, 0xffffff), 0, 20);      // 2 line under the bar
		s.frame(s.module(0, 830, 400, 20, 0x3cb043), 0, 0);      // 3 progress fill
		s.frame(s.module(420, 800, 160, 50, 0x7b4fa0), 0, 0);    // 4 splash overlay
		s.frame(s.module(400, 830, 6, 20, 0xa8e6a1), 0, 0);      // 5 end of the fill
		s.frame(s.module(600, 800, 40, 40, 0x808080), 0, 0);     // 6 unused
		s.frame(s.module(0, 855, 1000, 210, 0x2e4a6b), -500, -105); // 7 text panel
		s.frame(s.module(1010, 855, 150, 50, 0x1f6fb2), -75, -25);  // 8 button
		s.frame(s.module(1010, 910, 150, 50, 0xf28c28), -75, -25);  // 9 button highlighted
		s.write("interface_menu", 1);
	}

	static void logo() throws IOException
	{
		Sprite s = new Sprite(300, 120);
		s.frame(s.module(0, 0, 300, 120, 0xe8a317), -150, -60);
		s.write("solsatra_logo", 1);
	}

	/** One glyph module a character, all in frame 0. */
	static void font(String name, int rgb) throws Exception
	{
		Font font = Font.createFont(Font.TRUETYPE_FONT, new File(FONT)).deriveFont(20f);
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = probe.createGraphics().getFontMetrics(font);
		int h = fm.getAscent() + fm.getDescent();
		Sprite s = new Sprite(512, 8 * h);
		s.g.setFont(font);
		s.g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		int x = 0;
		int y = 0;
		for (char c : CHARS.toCharArray())
		{
			int w = fm.charWidth(c) + 1;
			if (x + w > 512)
			{
				x = 0;
				y += h;
			}
			s.modules.add(new int[] {x, y, w, h});
			s.frames.add(new int[] {s.modules.size() - 1, 0, 0});
			s.g.setColor(new Color(rgb));
			s.g.drawString(String.valueOf(c), x, y + fm.getAscent());
			x += w;
		}
		s.write(name, CHARS.length());
	}

	/** A 22050 Hz tone of the given notes (Hz), each ms long. */
	static void sound(String name, int ms, double... notes) throws IOException
	{
		int rate = 22050;
		int n = rate * ms / 1000;
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		for (double f : notes)
		{
			for (int i = 0; i < n; i++)
			{
				double fade = Math.min(1, Math.min(i, n - i) / 200.0);
				int v = (int) (6000 * fade * Math.sin(2 * Math.PI * f * i / rate));
				u16(pcm, v);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("RIFF".getBytes());
		int32(out, 36 + pcm.size());
		out.write("WAVEfmt ".getBytes());
		int32(out, 16);
		u16(out, 1);
		u16(out, 1);
		int32(out, rate);
		int32(out, rate * 2);
		u16(out, 2);
		u16(out, 16);
		out.write("data".getBytes());
		int32(out, pcm.size());
		pcm.writeTo(out);
		try (FileOutputStream file = new FileOutputStream(RAW + name + ".wav"))
		{
			out.writeTo(file);
		}
	}

	static void int32(ByteArrayOutputStream out, int v)
	{
		u16(out, v);
		u16(out, v >>> 16);
	}

	public static void main(String[] args) throws Exception
	{
		menu();
		logo();
		font("font_menu", 0xffffff);
		font("font_menu_blue", 0x7fc8ff);
		sound("menu_music", 250, 262, 330, 392, 330);
		sound("click_cancel", 60, 330);
		sound("click_confirm", 60, 660);
	}
}
