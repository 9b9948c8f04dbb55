/*
 * Draws one of three screens chosen by mode: 0 scrolls the control instructions, 1 shows the about
 * text, 2 shows a sound checkbox that is saved on exit. The class also holds static helpers that
 * load localized text resources whose entries are separated by '|'. The no-argument constructor
 * sets the static instance that loadTexts and loadMessage go through, so it must run first.
 * loadTexts fills interLines, mainLines and optionLines, which paint reads.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class InfoScreen extends BaseScreen {
	/**
	 * Index of the first instruction line drawn, kept between 0 and gameInstructions.length - 7,
	 * so 0 to 27 for the 34 lines.
	 */
	private int textOffset = 0;
	private int w = screenWidth;
	private int h = screenHeight;
	private MenuScreen menu;
	static InfoScreen instance;
	private static final String[] gameInstructions = { "Ship controls on the",
			" main game screen", "", "FORWARD(UP)", " - accelerate", "",
			"LEFT/RIGHT", " - left/ right turn", "", "BACKWARDS(DOWN)",
			" - decrease speed", "", "LEFT SOFTKEY/5", " - shoot", "", "1",
			" - change weapon", "", "RIGHT SOFTKEY/3", " - exit to game menu",
			"", "In the game menu:", "", "LEFT/RIGHT", " - change an",
			" information tag", "", "LEFT SOFTKEY", " - begin a level/",
			" continue the game", "", "RIGHT SOFTKEY", " - exit to main menu",
			"" };
	private static final String[] aboutText = { "(c) Developer:",
			"   gamestudio.example", "", "", "", "" };
	private int mode;
	/**
	 * Only index 3 is used: 1 means sound on. It also picks the frame of checkImage.
	 */
	private int[] soundFlags = { 0, 0, 0, 0 };
	private static Image checkImage;
	private static final Random rand = new Random();
	static String[] interLines;
	static String[] missionLines;
	static String[] optionLines;
	static String[] mainLines;
	static final String langRus = "rus";
	static final String langEng = "eng";
	static String language = "rus";
	/**
	 * loadMessage turns a two-digit code into a position in this table, and that position selects
	 * the entry read from the message file.
	 */
	static final int[] missionIds = { 1, 2, 3, 4, 5, 9, 11, 12, 13, 14, 21, 22,
			23, 24, 31, 32, 33, 34, 35, 41, 42, 43, 51, 52, 53, 54, 61, 62, 71,
			72, 73, 74, 81, 82, 83, 84, 91, 92, 93, 94 };
	

	/**
	 * frameInterval of 50 ms allows at most 20 frames a second. In mode 2 the stored sound setting
	 * seeds the checkbox.
	 */
	InfoScreen(MenuScreen menu, int mode) {
		this.menu = menu;
		frameInterval = 50L;
		this.mode = mode;
		if (mode == 2) {
			try {
				checkImage = Image.createImage("/check.png");
			} catch (IOException io) {
				io.printStackTrace();
			}
			if (Settings.loadSoundSettings()) {
				soundFlags[3] = 1;
			} else {
				soundFlags[3] = 0;
			}
		}
	}

	/**
	 * Only registers the shared instance that the static text loaders use.
	 */
	InfoScreen() {
		instance = this;
	}

	/**
	 * render calls this every frame for each held key, so holding a key scrolls one line per
	 * frame, and only in mode 0.
	 */
	protected void onKeyPressed(int key) {
		if (mode != 0) {
			return;
		}
		if (key == KEY_DOWN || key == KEY_8) {
			int endOffset = 0;
			if (language == "eng") {
				endOffset = gameInstructions.length;
			} else {
				endOffset = gameInstructions.length;
			}
			// Both branches give the same length. Subtracting 7 keeps the last seven lines on
			// screen: 34 - 7 = 27 is the furthest offset.
			endOffset -= 7;
			textOffset += textOffset == endOffset ? 0 : 1;
		} else if (key == KEY_UP || key == KEY_2) {
			textOffset -= textOffset == 0 ? 0 : 1;
		}
	}

	protected void onCommand(int command) {
		// Right soft key or 3 leaves the screen. The sound option saves two bytes: sound on/off,
		// then 0 for eng and 1 otherwise.
		if (command == KEY_SOFT_RIGHT || command == KEY_3) {
			if (mode == 2) {
				byte[] flagParts = new byte[2];
				flagParts[0] = (byte) soundFlags[3];
				if (language == "eng") {
					flagParts[1] = 0;
				} else {
					flagParts[1] = 1;
				}
				Settings.saveFlags(flagParts);
			}
			setScreen(menu);
			menu.needsRedraw = true;
		}
		if (mode == 2) {
			// Left soft key or 1 toggles sound and applies it at once. It is saved only on exit.
			if (command == KEY_SOFT_LEFT || command == KEY_1) {
				GameMidlet.playClickTrack(1);
				int flag = soundFlags[3];
				soundFlags[3] = flag == 1 ? 0 : 1;
				GameMidlet.soundOn = soundFlags[3] == 1;

			}
		}
	}

	/**
	 * Every label is drawn twice, first in black shifted 2 px right and down, then in colour,
	 * which gives a drop shadow.
	 */
	protected void paint(Graphics g) {

		g.setClip(0, 0, w, h);
		g.setColor(0x3E3E3E);
		g.fillRect(0, 0, w, h);
		g.setColor(0x994E00);
		g.fillRect(9, 13, 109, 101);
		g.drawImage(menu.groundImage, 3, 1, 0);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		if (mode == 0) {
			g.setClip(10, 15, 144, 99);
			g.setColor(0);
			for (int i = textOffset; i < gameInstructions.length; ++i) {
				g.drawString(gameInstructions[i], 12, 15 + (i - textOffset)
						* 11 + 2, 0);
			}
			g.setColor(0x22FF22);
			for (int i = textOffset; i < gameInstructions.length; ++i) {
				g.drawString(gameInstructions[i], 10,
						15 + (i - textOffset) * 11, 0);
			}
			g.setClip(0, 0, w, h);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			g.setColor(0);
			// The title is centred at two thirds of the width: 2 * 128 / 3 = 85.
			g.drawString(mainLines[4], (2 * w / 3) + 2, 3, Graphics.TOP
					| Graphics.HCENTER);
			g.setColor(0xFFFFFF);
			g.drawString(mainLines[4], (2 * w / 3), 1, Graphics.TOP
					| Graphics.HCENTER);
		} else if (mode == 1) {

			g.setColor(0);
			for (int i = 0; i < 6; ++i) {
				g.drawString(aboutText[i], 12, 30 + i * 14 + 2, 0);
			}
			g.setColor(0x22FF22);
			for (int i = 0; i < 6; ++i) {
				g.drawString(aboutText[i], 10, 30 + i * 14, 0);
			}
			g.setClip(0, 0, w, h);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			g.setColor(0);
			g.drawString("ABOUT", (2 * w / 3) + 2, 3, Graphics.TOP
					| Graphics.HCENTER);
			g.setColor(0xFFFFFF);
			g.drawString("ABOUT", (2 * w / 3), 1, Graphics.TOP
					| Graphics.HCENTER);
		} else {

			// the check image holds four frames side by side; pick the one for the sound state
			g.setClip(25, h / 2, checkImage.getWidth() / 4, checkImage
					.getHeight());
			// The clip is one quarter of the image wide. Shifting the draw left by soundFlags[3]
			// quarters shows frame 0 when sound is off and frame 1 when it is on. For example,
			// with a 40 px image and sound on, the draw starts at x = 15.
			g.drawImage(checkImage, 25 - (soundFlags[3] * checkImage.getWidth()
					/ 4), h / 2, 0);
			g.setClip(0, 0, w, h);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			g.setColor(0);
			g.drawString("SOUND", 67, ((h / 2) + 2) + 8, Graphics.TOP
					| Graphics.HCENTER);
			g.setColor(0xFFFFFF);
			g.drawString("SOUND", 65, (h / 2) + 8, Graphics.TOP
					| Graphics.HCENTER);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			g.setColor(0);
			g.drawString(optionLines[0], (2 * w / 3) + 2, 3, Graphics.TOP
					| Graphics.HCENTER);
			g.setColor(0xFFFFFF);
			g.drawString(optionLines[0], (2 * w / 3), 1, Graphics.TOP
					| Graphics.HCENTER);

		}
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_SMALL));
		g.setColor(0);
		g.drawString(interLines[0], 110, h - 1, Graphics.HCENTER
				| Graphics.BOTTOM);
		g.setColor(0xFFFFFF);
		g.drawString(interLines[0], 108, h - 1 - 2, Graphics.HCENTER
				| Graphics.BOTTOM);
	}

	/**
	 * Takes the magnitude of a random int, then the remainder. For example, -17 with range 5 gives
	 * 2. A range of 0 throws ArithmeticException.
	 */
	public static int randomInt(int range) {
		int r = rand.nextInt();
		return (r < 0 ? -r : r) % range;
	}

	/**
	 * On IOException it logs and returns null, so callers receive null.
	 */
	static Image loadImage(String fileName) {
		Image image = null;
		try {
			image = Image.createImage(fileName);
		} catch (IOException e) {
			System.out.println("Error " + fileName);
			e.printStackTrace();
		}
		return image;
	}


	/**
	 * Reads the resource once in 1000-byte chunks only to count its length, then reopens it and
	 * reads that many bytes. The loop stops at the first read that does not fill the buffer. A
	 * negative byte b becomes 255 + b, so -64 gives 191. Values from 190 to 255 get the bias
	 * added: 191 + 849 = 1040 for rus, while eng leaves them unchanged. Returns null on
	 * IOException.
	 */
	private String readText(String locale) {
		InputStream is = getClass().getResourceAsStream(locale);
		
		int availBytes = 0;
		int n = 0;
		byte buffer[] = new byte[1000];
		try {
			do {
				n = is.read(buffer);
				if (n > 0)
					availBytes += n;
			} while (n >= 1000);
			is.close();
			is = getClass().getResourceAsStream(locale);
			byte[] bytes = new byte[availBytes];
			is.read(bytes);
			is.close();
			// high bytes are shifted into the Cyrillic range for Russian texts
			int bias = 0;
			if (language == "rus") {
				bias = 849;
			}
			int[] ints = new int[bytes.length];
			char[] chars = new char[bytes.length];
			for (int i = 0; i < bytes.length; ++i) {
				if (bytes[i] < 0) {
					ints[i] = 255 + bytes[i];
				} else {
					ints[i] = bytes[i];
				}
				if ((ints[i] >= 190) & (ints[i] < 256)) {
					chars[i] = (char) (ints[i] + bias);
				} else {
					chars[i] = (char) (ints[i]);
				}
			}
			return new String(chars);
		} catch (IOException io) {
			io.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Counts the '|' characters and makes that many entries, each taken up to its separator. Text
	 * after the last '|' is dropped and empty entries are kept: "a||b" gives "a" and "".
	 */
	private String[] loadLines(String fileName)
	{
		
		String text = instance.readText(fileName);
		int count = 0;
		for(int i = 0;i<text.length();++i)
		{
			if(text.charAt(i)=='|')
			{
				++count;
			}
		}
		String[] lines = new String[count];
		int prevIndex = 0;
		int index = 0;
		for(int i=0;i<lines.length;++i)
		{
			index = text.indexOf('|', prevIndex);
			lines[i] = text.substring(prevIndex, index);
			prevIndex = index + 1;
		}
		
		return lines;
	}

	// returns the index-th entry with its closing '|' separator, which wrapText leaves out
	private String readTextEntry(String fileName, int index) {
		Sprite.freeBaseImages();
		InputStream is = getClass().getResourceAsStream(fileName);
		int count = 0;
		int n = 0;
		int nEndsFirst = -1;
		int nEndsSecond = 0;
		try {

			// Scans byte by byte. nEndsFirst records the position of the index-th '|' and
			// nEndsSecond the next one. With separators at 4, 9 and 15 and index 2, it reads 6
			// bytes from offset 10. For index 0, nEndsFirst stays -1, so reading starts at byte 0.
			while (true) {
				if (is.read() == '|') {
					++count;
					if (count == index) {
						nEndsFirst = n;

					}
				}
				if (count > index) {
					nEndsSecond = n;
					break;
				}
				++n;
			}
			is.close();
			is = getClass().getResourceAsStream(fileName);
			byte[] bytes = new byte[nEndsSecond - nEndsFirst];
			is.skip(nEndsFirst + 1);
			is.read(bytes);
			is.close();
			// Built with the platform default encoding, without readText's byte mapping.
			return new String(bytes);
		} catch (IOException io) {
			io.printStackTrace();
			return null;
		}
	}

	static String[] loadMessage(String code) {

		// The first two characters are read as decimal digits: "23" gives 23, which sits at
		// position 12 of missionIds. If the id is absent, lines[0] stays null.
		int id = (code.getBytes()[0] - 48) * 10
				+ (code.getBytes()[1] - 48);
		String[] lines = new String[1];
		
		System.gc();
		for (int i = 0; i < missionIds.length; ++i) {

			if (missionIds[i] == id) {
				System.gc();
				lines[0] = (instance.readTextEntry("/text/mes." + language, i));
				System.gc();
				break;
			}
		}

		return lines;
	}
	
	static void loadTexts()
	{
		// Each file name carries the current language suffix, so this must run again after
		// language changes for the new texts to load.
		interLines = instance.loadLines("/text/inter." + language);
		mainLines = instance.loadLines("/text/main." + language);
		missionLines = instance.loadLines("/text/missions." + language);
		optionLines = instance.loadLines("/text/options." + language);
	}
	
}
