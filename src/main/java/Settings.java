/*
 * Keeps the ten-entry high-score table and lets the player type a name for a new entry. It also
 * reads and writes the game's other saved records. Scores and names live in one record store:
 * records 1 to 10 hold the names, two bytes per character, and record 11 holds twenty score bytes,
 * two per rank with the high byte first. addScore opens a slot and sets editing, so onCommand
 * routes keys to handleKey for multi-tap entry into chars. The right soft key then saves the name
 * through saveScoreName, which rewrites the whole store. The static helpers keep timers, levels
 * and the sound/language flags in separate single-record stores, all sharing the static rs handle.
 * paint draws the table and, while editing, the name-entry box.
 */
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

class Settings extends BaseScreen
{
	/**
	 * Fixed 128-pixel layout size used for most drawing; the score column and the clip reset use
	 * the inherited screenWidth and screenHeight instead.
	 */
	private static int screenWidth2 = 128;
	private static int screenHeight2 = 128;

	private MenuScreen game;	

	private static RecordStore rs;
	String[] names = new String[10];
	/**
	 * Two bytes per rank, high byte first. For example, 300 is stored as 1, 44 and read back as
	 * 1*256+44.
	 */
	byte[] scores = new byte[20];

	/**
	 * 11 is outside the 0..9 rank range, so no row is highlighted until saveScoreName sets this to
	 * the saved slot.
	 */
	int selectedSlot = 11;

    // Top-left coordinates of the name entry text.
    private int textX = 12;
    private int textY = 38;

    /**
     * Limits insertion only. Cycling the character before the cursor still works at full length.
     */
    private int maxLength = 7;
    private int cursorPos = 0;

    /**
     * The row is chosen by caseMode and the column by keyCode - KEY_NUM1. Key 1 gives " ,.1" and
     * key 9 gives "wxyz9" or "WXYZ9".
     */
    private static String[][] keyTable = {
        { " ,.1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" },
        { " ,.1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9" }
    };

    /**
     * 0 selects the lower-case row and 1 the upper-case row. handleKey only toggles between these
     * two values.
     */
    private int caseMode = 0;

    /**
     * The name being typed, one Character per element. The cursor sits before index cursorPos.
     */
    private Vector chars = new Vector<>();
    /**
     * Set true when a new character is inserted, so paint draws that character inverted. It is
     * cleared by cursor moves or once two seconds pass.
     */
    private boolean showingLast = false;

    /**
     * A value no key code matches, so the first digit press always inserts rather than cycles.
     */
    private int lastKey = -100;
    private Date lastKeyTime;
    private int cycleIndex = 0;
    /**
     * Flipped at the end of every paint in editing mode, so the blink rate follows the repaint
     * rate.
     */
    private boolean cursorBlink = false;
    /**
     * The rank slot that addScore opened; the typed name is saved into it.
     */
    private int insertIndex;

	/**
	 * 1 while a name is being entered; addScore sets it and the right soft key in handleKey resets
	 * it to 0.
	 */
	int editing = 0;

	Settings()
	{
		super();
		frameInterval = 150L;
		// The table is loaded as soon as the screen is built, so paint always has names and scores
		// to draw.
		loadScores();
	}

	Settings( MenuScreen canvas)
	{
		super();
		this.frameInterval = 150L;
		this.game = canvas;
		loadScores();
	}

    private void loadScores()
    {
        try {
            // Opening with createIfNecessary false throws when the store does not exist yet. The
            // catch below then fills in the defaults.
            rs = RecordStore.openRecordStore("GalacticRebellion", false);
            for ( int i = 0; i < 10; i ++ )
            {
            	// Record IDs start at 1, so rank i is read from record i+1.
            	byte[] record = rs.getRecord(i+1);
            	// An empty name is a zero-length record, which reads back as null.
            	if (record == null)
            		record = new byte[0];
            	char[] nameChars = new char[record.length / 2];
            	for(int j=0; j < record.length/2; j++)
            		nameChars[j]=(char)(record[2*j]*256+record[2*j+1]);
            	names[i] = new String(nameChars);
            }
            // Record 11, after the ten name records, holds the score bytes.
            scores = rs.getRecord(11);
            rs.closeRecordStore();
        } catch(Exception e) {
        	e.printStackTrace();
        	//Default names
            for ( int i = 0; i < 10; i ++ )
            {
                // If the read fails, every rank falls back to the name "empty" with a score of 0.
                names[i] = "empty";
                scores[i*2+0] = 0;
                scores[i*2+1] = 0;
            }
            try {
            	// rs may be null or may belong to a store that never opened, so this close sits in
            	// its own try and its failure is only printed.
            	rs.closeRecordStore();
            } catch(Exception e2) {
            	e2.printStackTrace();
            	//Never mind
            }
        }
    }

    /**
     * Finds the rank for a new score, shifts lower entries down and switches the screen into name
     * entry. pos ends one past the last stored score that is strictly greater. For scores 500,
     * 300, 300 and a new 300, pos is 1, so the new entry goes above the equal ones.
     */
    void addScore(int score)
    {
    	int pos=0;
    	for ( int i=0; i<10; i++ )
    		if ( score < toUnsigned(scores[i*2])*256 + toUnsigned(scores[i*2+1]) ) {
    			pos=i+1;	
    		} 
    	// All ten stored scores are higher, so the score does not make the table.
    	if( pos>=10 )
    		return;
		// Moves ranks pos..8 down one place. The old tenth entry is dropped.
		for ( int i=9; i>pos; i-- )
		{
			scores[i*2]=scores[(i-1)*2];
			scores[i*2+1]=scores[(i-1)*2+1];
			names[i]=names[i-1];
		}
		// Values from 0 to 65535 read back unchanged through toUnsigned. The byte casts keep only
		// the low 8 bits of each part.
		scores[pos*2]=(byte)(score/256);
		scores[pos*2+1]=(byte)(score%256);
		names[pos]="";
		System.out.println("S1 "+scores[pos*2]+" "+scores[pos*2+1]);
		insertIndex=pos;
		// Once editing is 1, onCommand sends every key to handleKey until the name is confirmed.
		editing=1;
    }

    /**
     * Deletes and recreates the whole store so that the ten names get record IDs 1 to 10 and the
     * scores get ID 11, matching the IDs loadScores reads.
     */
    void saveScoreName(String s, int pos)
    {
    	names[pos]=s;
    	selectedSlot=pos;

        try {
            // Fails harmlessly the first time, when no store exists yet; the error is only
            // printed.
            RecordStore.deleteRecordStore("GalacticRebellion");

        } catch(Exception e) {

        	e.printStackTrace();
        }
    	try {
    		rs = RecordStore.openRecordStore("GalacticRebellion", true);
    		for ( int i = 0; i < 10; i ++ )
            {
    			byte[] bytId = new byte[names[i].length()*2];
    			char[] cA = names[i].toCharArray();
    			for(int j=0; j<cA.length; j++)
    			{
    				// Writes the high byte and then the low byte of each character. A zero-length
    				// name becomes an empty record.
    				bytId[2*j]= (byte)(cA[j]/256);
    				bytId[2*j+1]=(byte)(cA[j]%256);
    			}
    		    rs.addRecord(bytId, 0, bytId.length);
            }
            rs.addRecord(scores, 0, 20);
            rs.closeRecordStore();
        } catch(Exception e) {
	    	e.printStackTrace();
	    	try {
            	rs.closeRecordStore();
            } catch(Exception e2) {
            	e2.printStackTrace();
            	//Never mind

            }
        }
	    BaseScreen.onIdle();
    }
    
    /**
     * Returns ten timer values from the first record of their own store, four bytes each, least
     * significant byte first. If reading fails, every value is 0 and those zeros are saved, so the
     * store exists on the next load.
     */
    static long[] loadTimers()
    {
    	long[] times = new long[10];
    	try {
    		byte[] b = new byte[40];
    		rs = RecordStore.openRecordStore("GalacticRebellionT", false);
    		rs.getRecord(1, b, 0);
    		for(int i=0; i<10; i++)
    		{
    			// Timer i occupies bytes i*4 to i*4+3 of the 40-byte buffer.
    			times[i] = fromBytes(b[i*4],b[i*4+1],b[i*4+2],b[i*4+3]);
    		}
    		rs.closeRecordStore();
    	} catch (Exception e)
    	{
    		for(int i=0; i<10; i++)
    		{
    			times[i] = 0;
    		}
    		Settings.saveTimers(times);
    		try {
            	rs.closeRecordStore();
            } catch(Exception e1) {
            	e1.printStackTrace();
            	//Never mind
            }
    	}
    	return times;
    }
    /**
     * Packs the ten values into 40 bytes using toBytes and stores them as the single record read
     * by loadTimers.
     */
    static void saveTimers(long[] badTimes)
    {
    	byte[] b = new byte[40];
    	for(int i=0; i<10; i++)
    	{
    		byte[] t = toBytes(badTimes[i]);
    		for(int j=0; j<4; j++)
    		b[i*4+j] = t[j];
    	}
    	writeRecord("GalacticRebellionT",b,40);
    }
    /**
     * Stores the first ten bytes of b as record 1 of the levels store.
     */
    static void saveLevels(byte b[])
    {
    	writeRecord("GalacticRebellionL",b,10);
    }
    static int[] loadLevels()
    {
    	// Any byte not read from the store stays 0.
    	byte[] b = new byte[10]; // Initialize to zeroes.
    	try {
    		// This first open does not create the store; its only effect when the store is missing
    		// is a printed exception.
    		rs = RecordStore.openRecordStore("GalacticRebellionL", false);
    		rs.closeRecordStore();
        } catch(Exception e) {
        	//new record
        	e.printStackTrace();
        }
    	try {
    		// Opening with createIfNecessary true creates an empty store when none exists.
    		// getRecord(1) then throws, and the catch sets the defaults.
    		rs = RecordStore.openRecordStore("GalacticRebellionL", true);
    		rs.getRecord(1, b, 0);
    		rs.closeRecordStore();
    	} catch (Exception e)
    	{
        	//new record
        	e.printStackTrace();
        	// With no saved levels, the first entry defaults to 1 and the others stay 0.
        	b[0]=1;
        	try {
            	rs.closeRecordStore();
            } catch(Exception e2) {
            	e2.printStackTrace();
            	//Never mind
            }
    	}
    	int[] i = new int[10];
    	for(int j=0; j<10; j++)
    		i[j]=b[j];
    	return i;
    }
    
    /**
     * Stores two flag bytes as record 1 of the settings store; loadSoundSettings reads the same
     * pair.
     */
    static void saveFlags(byte[] flags)
    {
    	writeRecord("GalacticRebellionS",flags,2);
    }
    
    /**
     * Byte 0 equal to 1 means sound on. Byte 1 equal to 0 sets the language to English, and any
     * other value sets it to Russian. A missing or unreadable store gives sound on and English.
     * Setting InfoScreen.language here is a side effect the caller relies on before loading texts.
     */
    static boolean loadSoundSettings()
    {
    	byte[] b = new byte[2]; // Initialize to zeroes.
    	try {
    		rs = RecordStore.openRecordStore("GalacticRebellionS", false);
    		rs.getRecord(1, b, 0);
    		rs.closeRecordStore();
        } catch(Exception e) {
        	//new record
        	e.printStackTrace();
        	b[0]=1;
        	b[1]=0;
        	try {
            	rs.closeRecordStore();
            } catch(Exception e2) {
            	e2.printStackTrace();
            	//Never mind
            }
        }
        if(b[1]==0)
        	InfoScreen.language="eng";
        else
        	InfoScreen.language="rus";
        return b[0]==1;
    }
    
    /**
     * Deletes the named store and creates it again, so the data always becomes record ID 1, the ID
     * every loader reads. data must hold at least length bytes.
     */
    static void writeRecord(String name, byte[] data, int length)
    {
        try {
            RecordStore.deleteRecordStore(name);

        } catch(Exception e) {

        	e.printStackTrace();
        }

    	try {
    		rs = RecordStore.openRecordStore(name, true);
    		rs.addRecord(data, 0, length);
    		rs.closeRecordStore();
        } catch(Exception e) {
	    	e.printStackTrace();
	    	try {
            	rs.closeRecordStore();
            } catch(Exception e2) {
            	e2.printStackTrace();
            	//Never mind
            }
        }
    }
    /**
     * Little-endian, four bytes. For example, 70000 becomes 112, 17, 1, 0, and fromBytes gives 112
     * + 17*256 + 1*65536 = 70000 again.
     */
    private static byte[] toBytes(long i)
    {
      byte[] result = new byte[4];

      result[0] = (byte) (i % 256);
      result[1] = (byte) ((i / 256) % 256);
      result[2] = (byte) (((i / 256) / 256) % 256);
      result[3] = (byte) ((((i / 256) / 256) / 256) % 256);

      return result;
    }
    /**
     * Each byte goes through toUnsigned first, so a byte such as -1 counts as 255 rather than
     * subtracting.
     */
    private static long fromBytes(byte b1,byte b2,byte b3,byte b4)
    {
      return toUnsigned(b1) + toUnsigned(b2)*256 + toUnsigned(b3)*256*256 + toUnsigned(b4)*256*256*256;
    }

	protected void onCommand(int command)
	{
		// While a name is being entered every key goes to handleKey; otherwise the right soft key or 3
		// returns to the menu.
		if(editing==1)
		{
			handleKey(command);
			return;
		}
		if(command==KEY_SOFT_RIGHT||command==KEY_3)
		{
			// Returns to the menu screen and flags it for a redraw so it repaints on arrival.
			BaseScreen.setScreen(game);
			game.needsRedraw = true;
		}
	}


    /**
     * Edits the typed name. Arrow keys move the cursor and the left soft key deletes the character
     * before it. Pound toggles case, and the right soft key saves. Cases that break continue to
     * the digit check below.
     */
    protected void handleKey(int keyCode)
    {
    	int keyIndex;

    	switch (keyCode)
        {
        	case KEY_LEFT:
                if (cursorPos == 0) {
                    break;
                }

                cursorPos--;
                showingLast = false;

                break;

            case KEY_RIGHT:
                if (cursorPos == chars.size()) {
                    break;
                }

                cursorPos++;
                showingLast = false;

                break;

            case KEY_SOFT_LEFT:
                // Deletes the character before the cursor; at position 0 there is nothing to
                // delete.
                if (cursorPos > 0) {
                    chars.removeElementAt(cursorPos - 1);
                    cursorPos--;
                }

                break;
            case KEY_POUND:

                // Switch the mode.
                if (caseMode == 0) {
                    caseMode = 1;
                } else {
                    caseMode = 0;
                }

                break;
            case KEY_SOFT_RIGHT:
                // Builds the name from chars, stores it in the slot addScore opened, and leaves
                // editing mode. The method returns early, so lastKey is not updated.
                String s2 = "";

                for (int i = 0; i < chars.size(); i++) {
                    char c2 = ((Character) chars.elementAt(i)).charValue();
                    s2 = s2 + c2;

                }

                System.out.println("Name "+s2+" "+insertIndex);
            	saveScoreName(s2,insertIndex);

            	editing=0;
            	return;
        }

        // Maps key 1 to column 0 through key 9 to column 8 of keyTable.
        keyIndex = keyCode - Canvas.KEY_NUM1;

        // Only the keys 1 to 9 enter characters.
        if (keyCode < Canvas.KEY_NUM1 || keyCode > Canvas.KEY_NUM9) {
            return;
        }

        // If the last key event was received within two seconds and it was
        // the same key code, we're cycling through the characters of that key.
        // Otherwise a new character is inserted.
        if (lastKeyTime == null) {
            // Set on the first digit press. lastKey is still -100 at that point, so the cycling
            // test below still fails.
            lastKeyTime = new Date();
        }

        // Multi-tap cycling. Pressing 2 four times within two seconds each, in lower case, gives
        // a, b, c and then 2, and a fifth press wraps back to a. The character before the cursor
        // is replaced each time.
        if (((new Date().getTime() - lastKeyTime.getTime()) < 2000L) && (lastKey == keyCode) && (cursorPos > 0)) {
            cycleIndex++;

            if (cycleIndex >= keyTable[caseMode][keyIndex].toCharArray().length) {
                cycleIndex = 0;
            }

            chars.setElementAt(new Character(keyTable[caseMode][keyIndex].toCharArray()[cycleIndex]), cursorPos - 1);

        } else {
            // A new character is refused once the name holds maxLength characters.
            if (cursorPos >= maxLength) {
                return;
            }

            chars.insertElementAt(new Character(keyTable[caseMode][keyIndex].toCharArray()[0]), cursorPos);
            cycleIndex = 0;
            showingLast = true;
            cursorPos++;
        }

        // The two-second window restarts from this press.
        lastKeyTime = new Date();
        lastKey = keyCode;
    }

	/**
	 * Draws the ten ranks on rows 10 pixels apart starting at y=15. The rank number is
	 * right-aligned and the name left-aligned at x=27, with the score right-aligned near the right
	 * edge. The selected slot is tinted.
	 */
	protected void paint(Graphics g)
	{
        g.setClip(0, 0, screenWidth2, screenHeight2);
        g.setColor(0x3E3E3E);
        g.fillRect(0, 0, screenWidth2, screenHeight2);
        g.setColor(0x994E00);
        g.fillRect(9, 13, screenWidth2-19, screenHeight2-27);
        g.drawImage(MenuScreen.groundImage,3,1,0);

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        for(int i=0; i<10; i++)
        {
        	// Rank number and name
        	if(i==selectedSlot)
        		g.setColor( 0xFFAAAA );
        	else
        		g.setColor( 0xAAAAAA );

	        g.drawString(""+(i+1)+". ",27,15+i*10,Graphics.TOP|Graphics.RIGHT);
	        g.drawString(names[i],27,15+i*10,Graphics.TOP|Graphics.LEFT);
        	// Score
	        if(i==selectedSlot)
	    		g.setColor(0xAAFFAA);
	    	else
	    		g.setColor( 0xAAAAAA );

	        g.drawString(""+(toUnsigned(scores[i*2])*256+toUnsigned(scores[i*2+1])),screenWidth-12,15+i*10,Graphics.TOP|Graphics.RIGHT);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        if(editing==0)
	    {
	        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL));
	        g.setColor( 0x000000);
	        // Each caption is drawn twice: first in black offset by 2 pixels, then in white, which
	        // gives a drop shadow.
	        g.drawString(InfoScreen.mainLines[2], 2 * screenWidth2/3+2, 3, Graphics.TOP|Graphics.HCENTER);
	        g.setColor( 0xFFFFFF);
	        g.drawString(InfoScreen.mainLines[2], 2 * screenWidth2/3, 1, Graphics.TOP|Graphics.HCENTER);
	
	        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL));
	        g.setColor( 0x000000);
	        g.drawString(InfoScreen.interLines[0],110,screenHeight2-1,Graphics.BOTTOM|Graphics.HCENTER);
	        g.setColor( 0xFFFFFF);
	        g.drawString(InfoScreen.interLines[0],108,screenHeight2-1-2,Graphics.BOTTOM|Graphics.HCENTER);
        }
        else
        {
			// Any exception while drawing the text box is printed, and the case label and soft-key
			// labels below still draw.
			try{
			        g.setColor( 0x444444);
			        g.fillRoundRect(3, 26, 120, 76, 8,8);
			        g.setColor( 0x111111);
			        g.fillRoundRect(7, 37, 110, 18, 3,3);
			        g.setColor( 0x888888);
			        g.drawRoundRect(3, 26, 120, 76, 8,8);
			        g.setColor( 0x444444);
			        g.drawRoundRect(7, 37, 110, 18, 3,3);
			        
		        g.setColor( 0xFFFFFF);
		        Font f = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
		        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		
		        String s2 = "";
		
		        for (int i = 0; i < chars.size(); i++) {
		            char c2 = ((Character) chars.elementAt(i)).charValue();
		            s2 = s2 + c2;
		
		        }
		
		        // Two seconds after the last key press the new character stops being highlighted,
		        // even with no further input.
		        if ((lastKeyTime != null) && (((new Date().getTime() - lastKeyTime.getTime()) >= 2000L))) {
		            showingLast = false;
		        }
		
		        // Normal view: the text before the cursor, a "|" cursor in the blink colour, then
		        // the rest of the text shifted right by the cursor's width.
		        if (!showingLast) {
		            g.setColor( 0xFFFFFF);
		            if(cursorPos>0)    g.drawSubstring(s2, 0, cursorPos, textX, textY, 0);
		            if (cursorBlink) {
		                g.setColor( 0xFFFFFF);
		            } else {
		                g.setColor( 0x000000);
		            }
		            g.drawString("|",textX + 1 + f.substringWidth(s2, 0, cursorPos), textY, 0);
		
		            g.setColor( 0xFFFFFF);
		            if (cursorPos < s2.length()) {
		                g.drawSubstring(s2, cursorPos, chars.size() - cursorPos, textX + 2 + f.substringWidth(s2, 0, cursorPos) + f.substringWidth("|", 0, 1), textY, 0);
		            }
		
		        } else {
		            g.setColor( 0xFFFFFF);
		            if(cursorPos>0) g.drawSubstring(s2, 0, cursorPos, textX, textY, 0);
		
		            if (cursorBlink) {
		                g.setColor( 0xFFFFFF);
		            } else {
		                g.setColor( 0x000000);
		            }
		
		            // Highlight view: a box behind the character at cursorPos-1 in the blink
		            // colour, with that character drawn in the opposite colour, so it flashes
		            // inverted.
		            g.fillRect(textX + f.substringWidth(s2, 0, cursorPos - 1) - 1, textY - 1, f.substringWidth(s2, cursorPos - 1, 1) + 1, f.getHeight());
		
		            if (!cursorBlink) {
		                g.setColor( 0xFFFFFF);
		            } else {
		                g.setColor( 0x000000);
		            }
		
		            g.drawSubstring(s2, cursorPos - 1, 1, textX + f.substringWidth(s2, 0, cursorPos - 1), textY, 0);
		
		            g.setColor( 0xFFFFFF);
		
		            if (cursorPos < s2.length()) {
		                g.drawSubstring(s2, cursorPos, s2.length() - cursorPos, textX + 2 + f.substringWidth(s2, 0, cursorPos), textY, 0);
		            }
		        }
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			        
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));

			g.setColor( 0x888888);
        	// The label shows the active case row. The "Abc" text appears only for a caseMode
        	// other than 0 or 1.
        	g.drawString(caseMode == 0 ? ("abc") : (caseMode == 1 ? ("ABC") : ("Abc")),textX+4,textY+3-3+26,Graphics.TOP|Graphics.LEFT);
			g.setColor( 0xEEEEEE);
        	g.drawString(caseMode == 0 ? ("abc") : (caseMode == 1 ? ("ABC") : ("Abc")),textX+2,textY+1-3+26,Graphics.TOP|Graphics.LEFT);

			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
            g.setColor( 0x444444);
        	// The soft-key labels match handleKey: the left soft key deletes and the right soft
        	// key saves the name.
        	g.drawString("clear",4,screenHeight2-1,Graphics.BOTTOM|Graphics.LEFT);
            g.setColor( 0xFFFFFF);
        	g.drawString("clear",2,screenHeight2-3,Graphics.BOTTOM|Graphics.LEFT);

            g.setColor( 0x444444);
        	g.drawString("OK",screenWidth2-2,screenHeight2-1,Graphics.BOTTOM|Graphics.RIGHT);
            g.setColor( 0xFFFFFF);
        	g.drawString("OK",screenWidth2-4,screenHeight2-3,Graphics.BOTTOM|Graphics.RIGHT);
            cursorBlink=!cursorBlink;
	    }//if
	}//paint

	/**
	 * Maps a signed byte to the range 0..255. For example, -1 becomes -1 + 256 = 255, and 44 stays
	 * 44.
	 */
	static int toUnsigned(byte i)
	{
		int ret = i;

		if (ret >= 0)
		{
			return ret;
		}
		else
		{
			ret += 256;

			return ret;
		}
	}

}
