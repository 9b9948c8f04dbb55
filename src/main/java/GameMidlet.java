/*
 * Sets up the game and plays its short tunes. The constructor builds the game canvas, the menu
 * screen and an InfoScreen; it reads the stored sound setting before the opening tune is played,
 * shows the game canvas, starts its repaint and turns a device light on. Each static play*Track
 * method hands one fixed tune to playSound. playSound uses a single Sound object shared by all
 * tunes. It skips playback when sound is off and stops whatever is playing. It re-initialises the
 * player only when the tune array differs from the last one played.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import java.util.Date;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{

	/**
	 * Assigned once in the constructor from Display.getDisplay(this), so it is null before the
	 * MIDlet is constructed.
	 */
	static Display display;

	/**
	 * The canvas made current on start-up; it is built first, with a reference to this MIDlet.
	 */
	private static GameScreen mainScreen;
	/**
	 * Created in the constructor and then passed to GameScreen.setRenderer, so it must exist
	 * before that call.
	 */
	private static MenuScreen menuScreen;

	//Sounds
	static byte[] trackIntroData =
	{(byte) 0x02,(byte) 0x4A,(byte) 0x3A,(byte) 0x40,(byte) 0x04,(byte) 0x00,(byte) 0xDB,(byte) 0x1E,(byte) 0x82,
		(byte) 0xAC,(byte) 0x49,(byte) 0x58,(byte) 0xA0,(byte) 0xAB,(byte) 0x12,(byte) 0x55,(byte) 0x8A,(byte) 0x26,
		(byte) 0xC4,(byte) 0x95,(byte) 0x62,(byte) 0x0A,(byte) 0xB1,(byte) 0x25,(byte) 0x58,(byte) 0xA2,(byte) 0x70,
		(byte) 0x2B,(byte) 0x02,(byte) 0x6C,(byte) 0x49,(byte) 0x56,(byte) 0x18,(byte) 0x81,(byte) 0xA8,(byte) 0x18,
		(byte) 0x62,(byte) 0x0A,(byte) 0xB1,(byte) 0x25,(byte) 0x62,(byte) 0x82,(byte) 0xAC,(byte) 0x49,(byte) 0x56,
		(byte) 0x28,(byte) 0x9B,(byte) 0x12,(byte) 0x55,(byte) 0x88,(byte) 0x2A,(byte) 0xC4,(byte) 0x95,(byte) 0x62,
		(byte) 0x89,(byte) 0xC0,(byte) 0xAC,(byte) 0x0C,(byte) 0x31,(byte) 0x25,(byte) 0x58,(byte) 0x62,(byte) 0x06,
		(byte) 0xA0,(byte) 0xA2,(byte) 0x2C,(byte) 0x41,(byte) 0x56,(byte) 0x24,(byte) 0xAC,(byte) 0x50,(byte) 0x55,
		(byte) 0x89,(byte) 0x2A,(byte) 0xC5,(byte) 0x13,(byte) 0x62,(byte) 0x4A,(byte) 0xB1,(byte) 0x05,(byte) 0x58,
		(byte) 0x92,(byte) 0xAC,(byte) 0x51,(byte) 0x38,(byte) 0x15,(byte) 0x81,(byte) 0x36,(byte) 0x24,(byte) 0xAB,
		(byte) 0x0C,(byte) 0x40,(byte) 0xD4,(byte) 0x0C,(byte) 0x31,(byte) 0x05,(byte) 0x58,(byte) 0x55,(byte) 0x89,
		(byte) 0x2A,(byte) 0xC5,(byte) 0x18,(byte) 0x62,(byte) 0x0A,(byte) 0xB1,(byte) 0x25,(byte) 0x58,(byte) 0xA2,
		(byte) 0xAC,(byte) 0x41,(byte) 0x56,(byte) 0x24,(byte) 0xAB,(byte) 0x14,(byte) 0x4D,(byte) 0x88,(byte) 0x2A,
		(byte) 0xC4,(byte) 0x95,(byte) 0x62,(byte) 0x8A,(byte) 0xC0,(byte) 0x9C,(byte) 0x12,(byte) 0x72,(byte) 0x0A,
		(byte) 0x27,(byte) 0x04,(byte) 0x9C,(byte) 0x60,(byte) 0x00
	};
	/**
	 * Each track array is passed unchanged to Sound.init with format code 1 by its play*Track
	 * wrapper. The click tune also seeds the shared player below.
	 */
	private static byte[] trackClickData =
	{(byte) 0x02,(byte) 0x4A,(byte) 0x3A,(byte) 0x40,(byte) 0x04,(byte) 0x00,(byte) 0x0D,(byte) 0x1E,(byte) 0x83,
		(byte) 0x14,(byte) 0x49,(byte) 0x8A,(byte) 0x18,(byte) 0x80,(byte) 0x00
	};
	private static byte[] trackMoveData =
	{(byte) 0x02,(byte) 0x4A,(byte) 0x3A,(byte) 0x40,(byte) 0x04,(byte) 0x00,(byte) 0x0D,(byte) 0x1E,(byte) 0x4E,
		(byte) 0x88,(byte) 0x39,(byte) 0x43,(byte) 0x54,(byte) 0x2B,(byte) 0x00,(byte) 0x00
	};
	private static byte[] trackLazerData =
	{(byte) 0x02,(byte) 0x4A,(byte) 0x3A,(byte) 0x40,(byte) 0x04,(byte) 0x00,(byte) 0x0D,(byte) 0x1C,(byte) 0x83,
		(byte) 0x10,(byte) 0x39,(byte) 0x44,(byte) 0x9A,(byte) 0x80,(byte) 0x00
	};
	private static byte[] trackPlazmaData =
	{(byte) 0x02,(byte) 0x4A,(byte) 0x3A,(byte) 0x40,(byte) 0x04,(byte) 0x00,(byte) 0x0D,(byte) 0x1C,(byte) 0x83,
		(byte) 0x10,(byte) 0x39,(byte) 0x44,(byte) 0x9A,(byte) 0x80,(byte) 0x00
	};
	private static byte[] trackShakrData =
	{(byte) 0x02,(byte) 0x4A,(byte) 0x3A,(byte) 0x40,(byte) 0x04,(byte) 0x00,(byte) 0x1F,(byte) 0x22,(byte) 0x82,
		(byte) 0xB4,(byte) 0x35,(byte) 0x43,(byte) 0x94,(byte) 0x49,(byte) 0x2A,(byte) 0x14,(byte) 0xA1,(byte) 0x6A,
		(byte) 0x18,(byte) 0xA1,(byte) 0xAA,(byte) 0x28,(byte) 0xAB,(byte) 0x10,(byte) 0x55,(byte) 0x80,(byte) 0x00
	};
	private static byte[] trackMykonData =
	{(byte) 0x02,(byte) 0x4A,(byte) 0x3A,(byte) 0x40,(byte) 0x04,(byte) 0x00,(byte) 0x1D,(byte) 0x22,(byte) 0x83,
		(byte) 0x54,(byte) 0x39,(byte) 0x44,(byte) 0x92,(byte) 0xA1,(byte) 0x4A,(byte) 0x16,(byte) 0xA1,(byte) 0x8A,
		(byte) 0x1A,(byte) 0xA1,(byte) 0x08,(byte) 0x10,(byte) 0xA2,(byte) 0x8A,(byte) 0xD4,(byte) 0x00
	};
	private static byte[] trackBrodusData =
	{(byte) 0x02,(byte) 0x4A,(byte) 0x3A,(byte) 0x40,(byte) 0x04,(byte) 0x00,(byte) 0x13,(byte) 0x22,(byte) 0x83,
		(byte) 0x94,(byte) 0x49,(byte) 0x2A,(byte) 0x14,(byte) 0xA1,(byte) 0x6A,(byte) 0x18,(byte) 0xA1,(byte) 0xAA,
		(byte) 0x00,(byte) 0x00
	};
	private static byte[] trackBoomData =
	{(byte) 0x02,(byte) 0x4A,(byte) 0x3A,(byte) 0x40,(byte) 0x04,(byte) 0x00,(byte) 0x0B,(byte) 0x1C,(byte) 0x56,
		(byte) 0x87,(byte) 0x20,(byte) 0x82,(byte) 0xAC,(byte) 0x00
	};
	private static byte[] trackAlarmData =
	{(byte) 0x02,(byte) 0x4A,(byte) 0x3A,(byte) 0x40,(byte) 0x04,(byte) 0x00,(byte) 0x1D,(byte) 0x1E,(byte) 0x82,
		(byte) 0x50,(byte) 0x29,(byte) 0x02,(byte) 0xF0,(byte) 0x37,(byte) 0x42,(byte) 0x50,(byte) 0x29,(byte) 0x02,
		(byte) 0xF0,(byte) 0x37,(byte) 0x42,(byte) 0x50,(byte) 0x29,(byte) 0x02,(byte) 0xF0,(byte) 0x37,(byte) 0x40,
		(byte) 0x00
	};
	/**
	 * Holds the array reference last given to player.init. It starts as null, so the first
	 * playSound call always runs init, even for the click tune the player was built with.
	 */
	private static byte[] lastPlayedData = null;

	private static Date startDate = new Date();
	private static long tickMillis = 1000L;
	/**
	 * Public so other classes can change it. playSound checks it first and plays nothing while it
	 * is false.
	 */
	public static boolean soundOn = true;
	/**
	 * A second gate in playSound. A tune plays only when both this flag and soundOn are true.
	 */
	private static boolean sfxOn = true;
	private static boolean muted = false;
	/**
	 * One Sound object serves every tune. It starts initialised with trackClickData, so playSound
	 * can stop and re-init it without a null check.
	 */
	private static Sound player = new Sound(trackClickData, 1);
	
	/**
	 * Order matters here. Settings.loadSoundSettings also sets InfoScreen.language, and that
	 * happens before InfoScreen.loadTexts runs a few lines down. The display must be fetched
	 * before setCurrent, and the renderer is set before repainting starts.
	 */
	public GameMidlet()
	{
		mainScreen = new GameScreen(this);
        new InfoScreen();
		// Must run before playIntroTrack below: playSound returns at once when soundOn is false, so
		// the opening tune follows the stored setting.
		soundOn = Settings.loadSoundSettings();
		// Display.getDisplay needs this MIDlet instance, so the display is fetched here and not in
		// a static initialiser.
		display = Display.getDisplay(this);
		menuScreen = new MenuScreen();
        MenuScreen.loadLogo();
        InfoScreen.loadTexts();
		// Runs only after menuScreen has been constructed on the line above.
		GameScreen.setRenderer(menuScreen);
		// The game canvas is made current first, and only then is its repaint loop started.
		display.setCurrent(mainScreen);
		mainScreen.startRepaint();
		playIntroTrack(1);
		// Sets device light 0 to level 100 through the Nokia DeviceControl API.
		DeviceControl.setLights(0, 100);
	}

  /**
   * Called when the MIDlet is started.
   */
  public void startApp()
  {
  }

  /**
   * This is called when pause is requested.
   */
  public void pauseApp()
  {
	  // Tells the application manager that the MIDlet has entered the paused state, as MIDP
	  // requires when pauseApp is called.
	  notifyPaused();
  }

  /**
   * This is called when the MIDlet is finished.
   */
  public void destroyApp(boolean unconditional)
  {
  }

  /**
   * Each play*Track wrapper passes its own tune and format code 1 to playSound. The loops count
   * reaches Sound.play unchanged.
   */
  static void playIntroTrack(int loops)
  {
	  playSound(trackIntroData, 1, loops);
  }

  static void playMoveTrack(int loops)
  {
	  playSound(trackMoveData, 1, loops);
  }
  static void playClickTrack(int loops)
  {
	  playSound(trackClickData, 1, loops);
  }
  static void playLazerTrack(int loops)
  {
	  playSound(trackLazerData, 1, loops);
  }
  static void playMykonTrack(int loops)
  {
	  playSound(trackMykonData, 1, loops);
  }
  static void playShakrTrack(int loops)
  {
	  playSound(trackShakrData, 1, loops);
  }
  static void playBrodusTrack(int loops)
  {
	  playSound(trackBrodusData, 1, loops);
  }
  static void playPlazmaTrack(int loops)
  {
	  playSound(trackPlazmaData, 1, loops);
  }
  static void playAlarmTrack(int loops)
  {
	  playSound(trackAlarmData, 1, loops);
  }
  static void playBoomTrack(int loops)
  {
	  playSound(trackBoomData, 1, loops);
  }

	/**
	 * Plays one tune on the shared player. The array is compared by reference, not by contents.
	 * Two different arrays with equal bytes therefore still cause a re-init when playback switches
	 * between them.
	 */
	private static void playSound(byte[] array, int format, int loops)
	{
		if(!soundOn)
			return;
		if(!sfxOn)
			return;

		try
		{
			// Stops any tune still sounding before the player is re-initialised or restarted, so a
			// new effect cuts off the previous one.
			player.stop();
			// Only re-initialise the player when the tune changes
			if(lastPlayedData!=array)
				player.init(array, format);
			player.play(loops);
			// Updated only after play returns. If init or play throws, the old reference stays,
			// and the next call with this array runs init again.
			lastPlayedData = array;
		}
		catch(Exception e)
		{
			// Failures are only printed; callers never learn that a tune did not play.
			e.printStackTrace();
		}
	}

}
