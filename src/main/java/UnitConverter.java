import com.siemens.mp.game.Light;
import com.siemens.mp.gsm.SMS;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/** MIDlet class.
  * Derived from javax.microedition.midlet.MIDlet.
  */
public class UnitConverter extends MIDlet implements CommandListener {
	/** Size tables, five columns per row. A null entry stands for the
	  * nearest non-null entry to its left.
	  */
	String[] lookupTable = {"38", null, null, "5", "5,5", "39", null, null, "5,5", "6", "39,5", null, null, "6", "6,5", "40",
	        null, null, "6,5", "7", "40,5", null, null, "7", "7,5", "41", null, null, "7,5", "8", "42", null, null, "8",
	        "8,5", "42,5", null, null, "8,5", "9", "43", null, null, "9", "9,5", "44", null, null, "9,5", "10", "44,5",
	        null, null, "10", "10,5", "45", null, null, "10,5", "11", "46", null, null, "11", "11,5", "46,5", null,
	        null, "11,5", "12", "47", null, null, "12", "12,5", "34", null, null, "2", "4,5", "35", null, null, "2,5",
	        "5", "35,5", null, null, "3", "5,5", "36", null, null, "3,5", "6", "37", null, null, "4", "6,5", "37,5",
	        null, null, "4,5", "7", "38", null, null, "5", "7,5", "39", null, null, "5,5", "8", "39,5", null, null, "6",
	        "8,5", "40", null, null, "6,5", "9", "40,5", null, null, "7", "9,5", "41", null, null, "7,5", "10", "42",
	        null, null, "8", "10,5", "42,5", null, null, "8,5", "11", "22", null, null, "5", "6", "23", null, null, "6",
	        "7", "24", null, null, "7", "8", "25", null, null, "8", "9", "26", null, null, "8,5", "9,5", "27", null,
	        null, "9", "10", "28", null, null, "10", "11", "29", null, null, "11", "12", "30", null, null, "12", "13",
	        "31", null, null, "12,5", "13,5", "32", null, null, "13", "1", "33", null, null, "1", "2", "34", null, null,
	        "2", "3", "44", null, null, "34", "34", "46", null, null, "36", "36", "48", null, null, "38", "38", "50",
	        null, null, "40", "40", "52", null, null, "42", "42", "54", null, null, "44", "44", "56", null, null, "46",
	        "46", "58", null, null, "48", "48", "34", "36", "38", "6", "4", "36", "38", "40", "8", "6", "38", "40",
	        "42", "10", "8", "40", "42", "44", "12", "10", "42", "44", "46", "14", "12", "44", "46", "48", "16", "14",
	        "46", "48", "50", "18", "16", "48", "50", "52", "20", "18", "50", "52", "54", "22", "20", "52", "54", "56",
	        "24", "22", "80", null, null, "12", "0", "86", null, null, "14", "1", "92", null, null, "16", "2", "98",
	        null, null, "18", "3", "104", null, null, "20", "4", "110", null, null, "22", "5", "116", null, null, "24",
	        "6", "122", null, null, "26", "7", "128", null, null, "28", "8", "134", null, null, "30", "9", "140", null,
	        null, "32", "10", "146", null, null, "34", "11", "152", null, null, "36", "12", "158", null, null, "38",
	        "13", "164", null, null, "40", "14", "170", null, null, "42", "15", "A", "A", null, "A", "AA", "B", "B",
	        null, "B", "A", "C", "C", null, "C", "B", "D", "D", null, "D", "C", "DD", "DD", null, "DD", "D", "E", "E",
	        null, "E", "DD", "F", "F", null, "F", "E", "FF", "FF", null, "FF", "F", "70", "85", "1", "32", "32", "75",
	        "90", "2", "34", "34", "80", "95", "3", "36", "36", "85", "100", "4", "38", "38", "90", "105", "5", "40",
	        "40", "95", "110", "6", "42", "42", "100", "115", "7", "44", "44", "38", null, null, "15", null, "39", null,
	        null, "15 1/2", null, "40", null, null, "15 1/2", null, "41", null, null, "16", null, "42", null, null,
	        "16 1/2", null, "43", null, null, "17", null, "44", null, null, "17", null, "45", null, null, "17 1/2",
	        null, "46", null, null, "18", null, "38", null, null, "15", null, "40", null, null, "15 1/2", null, "41",
	        null, null, "16", null, "42", null, null, "16 1/2", null, "44", null, null, "17", null, "45", null, null,
	        "17 1/2", null, "46", null, null, "18", null};
	/** Start of each size table in {@link #lookupTable}.
	  */
	int[] tableOffsets = {0, 75, 145, 210, 250, 300, 380, 420, 455, 500, 535};
	/** Input screen opened for each unit of each category.
	  */
	int[][] unitCodes = {{5, 5, 5, 5, 23, 24, 25, 5}, {5, 5, 5, 5, 5, 5, 5, 5}, {5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5}, {5, 5, 5},
	        {22, 22}, {5, 5, 5, 5, 23, 24}, {5, 5}};
	/**
	 * Unit labels per category; the row is chosen by the selection saved for screen 11 and the
	 * column by the selection for screen 13, and the rows line up with unitCodes and
	 * conversionFactors. Category 4 has no factors because refreshScreen converts it by formula.
	 */
	String[][] unitNames = {{"mm", "cm", "m", "km", "in", "ft", "yrd", "mi"},
	        {"mm\u00b2", "cm\u00b2", "m\u00b2", "km\u00b2", "in\u00b2", "ft\u00b2", "yrd\u00b2", "mi\u00b2"},
	        {"mm\u00b3", "cm\u00b3", "m\u00b3", "in\u00b3", "ft\u00b3", "yrd\u00b3", "ml", "l", "pt (GB)", "pt (US)",
	        "gal (GB)", "gal (US)"}, {"m/s", "km/h", "mph"}, {"C", "F"}, {"mg", "g", "kg", "t", "oz", "lb"},
	        {"kW", "PS"}};
	/** Pairs of kind and factor for each unit of each category.
	  */
	int[][] conversionFactors = {{1, 10, 1, 100, 1, 10000, 1, 10000000, 4, 254, 5, 254, 6, 254, 1, 16100000},
	        {1, 10, 1, 1000, 1, 10000000, 2, 100000000, 1, 6450, 1, 929030, 1, 8361273, 2, 258888100},
	        {1, 1, 1, 1000, 1, 1000000000, 1, 16387, 1, 28316847, 1, 764554857, 1, 1000, 1, 1000000, 1, 568181, 1,
	        473280, 1, 4546000, 1, 3780000}, {1, 3600, 1, 1000, 1, 1609}, new int[0],
	        {1, 1, 1, 1000, 1, 1000000, 1, 1000000000, 1284, 28350, 1285, 28350}, {1, 136, 1, 100}};
	/** Size table for each size category and item.
	  */
	int[][] tableSelector = {{-1, 3, 0, 8, 9}, {-1, 4, 1, 7}, {-1, 5, 2}};
	/** String bases for item titles, screens holding the item choice and
	  * category headings.
	  */
	int[] categoryIndex = {24, 49, 4, 12, 17, 1, 23, 48, 3};
	/** List of the current list screen.
	  */
	List unitList;
	/** Canvas for most input screens.
	  */
	Canvas canvas;
	/** Form of the current form screen.
	  */
	Form form;
	/** Most recent input string for each input field.
	  */
	String[] inputValues;
	/**
	 * Images loaded from resources named "0", "1" and "2"; one that fails to load stays null.
	 * Index 0 fills screen 28, index 1 sits in the soft-key bar when there is no right label, and
	 * index 2 marks the selected picker row.
	 */
	Image[] icons;
	/** Packed form item indices and input slots, so that the contents of
	  * all text fields can be stored when exiting a screen. See
	  * {@link #commitInput()}.
	  */
	Vector fieldIndexes;
	/** Vector of commands on the unit list screen. Used to determine which
	  * command to execute when an entry is selected.
	  */
	Vector listCodes;
	/**
	 * Remembered list and picker positions, one Integer per screen number, holding the screen
	 * number above bit 8 and the index in the low 8 bits (see saveSelection).
	 */
	Vector savedSelections;
	/**
	 * Screen numbers pushed before each forward move and popped by back commands and back keys.
	 */
	Vector navStack;
	/**
	 * Number of the shown screen; -1 before the first screen and during an SMS send, which makes
	 * commitInput do nothing.
	 */
	int currentScreen;
	/**
	 * Header word of the last canvas, form or list definition built by createScreen; commitInput
	 * reads its low four bits to know which widget to harvest and bits 4 to 7 to know whether a
	 * list's selection is remembered.
	 */
	int currentFlags;
	/**
	 * Screen table as pairs of header and meta words. The low 10 bits of meta give the screen
	 * number, the low four bits of header the entry kind decoded in createScreen, and the other
	 * bits carry string indices, target codes and flags that createScreen extracts per kind.
	 * Entries for one screen are applied in table order, so its container entry has to come before
	 * its commands, fields and items.
	 */
	int[] screenDefinitions = {
	16390, 0,
	786, 1,
	50331683, 1,
	-16482235, 1025,
	-16744363, 1025,
	-16744347, 1025,
	3346, 3,
	50331683, 3,
	18, 2,
	50331683, 2,
	-16711547, 1026,
	-16711531, 1026,
	-16711515, 1026,
	-16711499, 1026,
	-16711483, 1026,
	311590, 7,
	0, 4100,
	0, 4102,
	0, 4101,
	0, 4118,
	0, 4119,
	0, 4120,
	0, 4121,
	5650, 8,
	114979, 2056,
	33702563, 1032,
	67108867, 2056,
	100680275, 8,
	-16612651, 1032,
	-16596539, 1032,
	5906, 12,
	50331683, 12,
	-16481915, 1036,
	-16744043, 1036,
	-16744027, 1036,
	-16744011, 1036,
	7186, 11,
	50331683, 11,
	-16563755, 1035,
	-16563739, 1035,
	-16563723, 1035,
	-16563707, 1035,
	-16563691, 1035,
	-16563675, 1035,
	-16563659, 1035,
	10802, 9,
	50331683, 9,
	-16776891, 9,
	625, 15,
	262803, 1039,
	33686083, 1039,
	83886115, 15,
	753, 26,
	131651, 1050,
	50462755, 1050,
	-16776475, 26,
	273, 20,
	579, 20,
	50331683, 20,
	-16776955, 20,
	273, 21,
	579, 21,
	50331683, 21,
	-16776971, 21,
	657, 16,
	33347, 16,
	50331683, 16,
	20972132, 16,
	11538, 10,
	50331683, 10,
	-16580235, 1034,
	-16497915, 1034,
	-16760779, 1034,
	6162, 18,
	50331683, 18,
	-16710987, 1042,
	-16710971, 1042,
	81920128, 1052,
	18, 13,
	50331683, 13,
	3602, 14,
	50331683, 14,
	12306, 17,
	50331683, 17,
	-16481515, 1041,
	-16743643, 1041,
	-16743627, 1041,
	-16743611, 1041
	};
	/**
	 * String table of the loaded language without its two length bytes; byte 0 selects the text
	 * encoding and 16-bit little-endian offsets follow (see getString). Static because getString
	 * is static.
	 */
	public static byte[] langData;
	/**
	 * Options of the multiple-choice screen 9, stored in record 1; element 0 switches the
	 * backlight.
	 */
	boolean[] selectionFlags;
	/**
	 * Set by commitInput to end runCursorBlink's loop, and cleared by createScreen whenever a
	 * canvas is built.
	 */
	boolean waiting;
	/**
	 * Text of the last result screen, reused as the SMS body.
	 */
	String resultText;
	/**
	 * Meaning depends on the screen: on pickers cursorX is the first visible row and cursorY the
	 * selected row; on input canvases cursorX is the pixel column of the blinking cursor and
	 * cursorY the index of the field being edited.
	 */
	int cursorX;
	int cursorY;
	/**
	 * Number of input fields in use on screens 23 to 25, from one to three; field fieldCount-1
	 * holds the largest unit.
	 */
	int fieldCount;
	/**
	 * On pickers the string index of the title; on input canvases the category in the low 8 bits
	 * and the unit index above them, as used to index unitNames.
	 */
	int currentUnitCode;
	/**
	 * Picker search mode and limit: 0 or more compares typed numbers with numeric entries, -1
	 * ignores digits, -2 matches typed digits as feet and inches, and -3 matches a typed prefix of
	 * at most two digits.
	 */
	int maxValue;
	/**
	 * Current blink phase; drawInput and drawFields draw the cursor line only while it is true.
	 */
	boolean cursorVisible;
	/**
	 * True right after an input canvas is set up: the preset value is drawn in grey and the first
	 * digit or star replaces it rather than extending it.
	 */
	boolean replaceOnInput;
	/**
	 * Typed number on screens 5 and 22, typed search digits on pickers; null after screen 13 so
	 * the next input screen starts from its default.
	 */
	String inputText;
	/**
	 * Label of the entry picked on screen 4 followed by a space, put in front of each entry of the
	 * screen 6 picker.
	 */
	String unitPrefix;
	/**
	 * Per-field arrays for screens 23 to 25, indexed from the smallest unit at 0 upward; fields
	 * are drawn from the highest index at the left.
	 */
	String[] fieldTexts = new String[3];
	int[] maxValues = new int[3];
	int[] fieldWidths = new int[3];
	int[] fieldMultipliers = new int[3];
	String[] unitSuffixes = new String[3];
	/**
	 * Entries of the current picker, built by loadChoices.
	 */
	Vector choices;
	/**
	 * Offscreen 101 by 80 pixel image that every canvas screen draws into and paintCurrent copies
	 * out.
	 */
	Image displayBuffer = Image.createImage(101, 80);
	Font normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD|Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
	Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/** Constructs a UnitConverter object.
	  */
	public UnitConverter() {
	    System.out.println("Compiled on 10/16/02 17:39:17");
	    // Tries the string table for the device locale first, then the English one; with neither
	    // loaded the MIDlet exits, since getString needs langData.
	    loadLanguage(System.getProperty("microedition.locale"));
	    if (langData == null) {
	        loadLanguage("en");
	        if (langData == null) destroyApp(true);
	    }
	    // -1 makes the commitInput inside the first navigateTo return at once.
	    currentScreen = -1;
	    navStack = new Vector();
	    savedSelections = new Vector();
	    // Only input slot 0 exists; form fields use it for the phone number that the SMS command
	    // sends to.
	    inputValues = new String[1];
	    icons = new Image[3];
	    for (int index = 0; index < 3; index++) {
	        try {
	            icons[index] = Image.createImage("" + index);
	        }
	        catch (Exception e) {
	        }
	    }
	}
	/** Initiates the MIDlet.
	  */
	protected void startApp() {
	    // Record 1 holds one flag; loadSelectionFlags returns all true when the store or record is
	    // missing, so the backlight starts on.
	    selectionFlags = loadSelectionFlags(1, 1);
	    if (selectionFlags[0]) Light.setLightOn();
	    else Light.setLightOff();
	    // Screen 28 is drawn by paintCurrent as the image icons[0].
	    navigateTo(28);
	}
	/** Pauses the MIDlet.
	  */
	protected void pauseApp() {
	}
	/** Exits the MIDlet.
	  * @param unconditional Ignored in this implementation.
	  */
	protected void destroyApp(boolean unconditional) {
	    notifyDestroyed();
	}
	/** Handles all commands. Called when a command is issued by the user.
	  * @param command The Command object the command.
	  * @param displayable The Displayable object that was active when the command was executed.
	  */
	public void commandAction(Command command, Displayable displayable) {
	    // List selections take their code from listCodes at the selected index; other commands
	    // carry their code in the priority that createScreen packed, unpacked here by keeping the
	    // low seven bits and shifting the bits from 6 upward back up by three. Masking with 16383
	    // leaves the target screen in bits 0 to 9 plus the 1024 and 2048 flags that
	    // dispatchCommand tests, and a BACK type command is reported as a back.
	    if (command == List.SELECT_COMMAND) dispatchCommand(((Integer)listCodes.elementAt(unitList.getSelectedIndex())).intValue()&16383, false);
	    else dispatchCommand((command.getPriority()&127 | (command.getPriority()&268435392)<<3)&16383, command.getCommandType() == Command.BACK);
	}
	/**
	 * Linear search for the savedSelections entry whose upper bits equal the screen number; -1
	 * when the screen has none.
	 */
	int findSelectionIndex(int screen) {
	    for (int idx = 0; idx < savedSelections.size(); idx++) {
	        if (((Integer)savedSelections.elementAt(idx)).intValue()>>>8 == screen) return idx;
	    }
	    return -1;
	}
	/**
	 * Packs the index below the screen number, so it has to fit in 8 bits; screen 13 with index 2
	 * gives 2 | 13<<8 = 3330. An existing entry for the screen is replaced, so each screen keeps
	 * one.
	 */
	void saveSelection(int screen, int selection) {
	    int value = selection | screen<<8;
	    int index = findSelectionIndex(screen);
	    if (index == -1) savedSelections.addElement(new Integer(value));
	    else savedSelections.setElementAt(new Integer(value), index);
	}
	/**
	 * Screens never saved read as 0, the first entry, which many refreshScreen branches rely on as
	 * their default.
	 */
	int getSavedSelection(int screen) {
	    int idx = findSelectionIndex(screen);
	    if (idx == -1) return 0;
	    return ((Integer)savedSelections.elementAt(idx)).intValue()&255;
	}
	/**
	 * Called before each forward move, so popScreen returns to the screen the user came from.
	 */
	public void pushScreen(int value) {
	    navStack.addElement(new Integer(value));
	}
	/**
	 * Needs a non-empty stack; Vector.lastElement throws on an empty one.
	 */
	int popScreen() {
	    int value = ((Integer)navStack.lastElement()).intValue();
	    navStack.removeElement(navStack.lastElement());
	    return value;
	}
	/** Changes the active screen.
	  * @param screen The screen to navigate to. See {@link #screenDefinitions}.
	  * @see #pushScreen(int)
	  */
	public void navigateTo(int screen) {
	    // commitInput must run while currentScreen still names the screen being left, because it
	    // stores that screen's list index, form text or options under its number and stops its
	    // blink loop.
	    commitInput();
	    currentScreen = screen;
	    refreshScreen();
	}
	/**
	 * Builds the screen from every definition pair whose meta matches: the first kind creates the
	 * container and later ones add commands, fields or items to it; no match returns null.
	 */
	Displayable createScreen(int screen) {
	    Displayable result = null;
	    for (int idx = 0; idx < screenDefinitions.length; idx += 2) {
	        int header = screenDefinitions[idx];
	        int meta = screenDefinitions[idx+1];
	        if (screen == (meta&1023)) {
	            // Header bits 0 to 3 select the entry kind.
	            switch (header&15) {
	                case 0: // Canvas
	                    // Lets runCursorBlink loop for the new canvas.
	                    waiting = false;
	                    // Passes header bits from 14 up and a code made of header bits 4 to 13
	                    // with meta bits 10 to 13 kept in place to the canvas.
	                    result = new DelayedKeyCanvas(this, header>>>14, header>>4&1023 | meta&15<<10);
	                    result.setCommandListener(this);
	                    canvas = (Canvas)result;
	                    currentFlags = header;
	                    break;
	                case 1: // Form
	                    // Title string is header bits 4 to 13; fieldIndexes restarts so
	                    // commitInput only sees this form's fields.
	                    form = new Form(getString(header>>4&1023));
	                    result = form;
	                    result.setCommandListener(this);
	                    fieldIndexes = new Vector();
	                    currentFlags = header;
	                    break;
	                case 2: // List
	                    int type = Choice.IMPLICIT;
	                    // Header bits 4 to 7 set the list type: 3 gives a multiple-choice list and
	                    // any other value an implicit one; the value 1 also marks lists whose
	                    // selection is restored below and saved by commitInput. The title is
	                    // header bits 8 to 17.
	                    if ((header>>4&15) == 3) type = Choice.MULTIPLE;
	                    unitList = new List(getString(header>>8&1023), type);
	                    listCodes = new Vector();
	                    result = unitList;
	                    result.setCommandListener(this);
	                    currentFlags = header;
	                    break;
	                case 3: // Command
	                    // Label from header bits 4 to 13, BACK type when header bit 24 is set, and
	                    // the command code packed into the priority that commandAction unpacks;
	                    // result must already hold this screen's container.
	                    result.addCommand(new Command(getString(header>>4&1023), (header>>24&1) == 1 ? Command.BACK : Command.SCREEN, header>>>25<<13 | meta&15<<10 | header>>14&1023&127 | (header>>>25<<13 | meta&15<<10 | header>>14&1023&268435392)>>3));
	                    break;
	                case 4: // Field
	                    // Records the field's form position in the low 8 bits and its input slot
	                    // from meta bits 10 up, so commitInput can copy the text back to
	                    // inputValues.
	                    fieldIndexes.addElement(new Integer(form.size() | meta>>>10<<8));
	                    // Starts from the slot's last text, at most 256 characters of phone-number
	                    // input.
	                    form.append(new TextField(getString(header>>4&1023), inputValues[meta>>>10], 256, TextField.PHONENUMBER));
	                    break;
	                case 5: // Item
	                    // Items go to a form if the screen made one, otherwise to a list along
	                    // with their command code; commitInput sets form and unitList to null when
	                    // leaving them, which clears the widget of an earlier screen.
	                    if (form != null) {
	                        form.append(getString(header>>4&1023));
	                    }
	                    else if (unitList != null) {
	                        unitList.append(getString(header>>4&1023), null);
	                        listCodes.addElement(new Integer(header>>14&1023 | meta&15<<10));
	                    }
	                    break;
	                case 6: // Alert
	                    Alert alert = new Alert(getString(header>>4&1023));
	                    alert.setString(getString(header>>14&1023));
	                    // The top 8 header bits give the timeout in steps of 50 ms; 0 keeps the
	                    // alert up until dismissed.
	                    int timeout = (header>>>24)*50;
	                    alert.setTimeout(timeout == 0 ? Alert.FOREVER : timeout);
	                    result = alert;
	                    break;
	            }
	        }
	    }
	    // Restores the remembered row for lists marked 1 in bits 4 to 7; an index out of range is
	    // ignored and the default selection stays.
	    if (result instanceof List && ((currentFlags>>4&15) == Choice.EXCLUSIVE) && unitList.size() > 0) {
	        try {
	            unitList.setSelectedIndex(getSavedSelection(screen), true);
	        }
	        catch (Exception e) {
	        }
	    }
	    return result;
	}
	/**
	 * Shows a screen on top without commitInput, navStack or currentScreen changes, which is how
	 * codes with the 2048 flag are displayed; screen 0's alert gets a version line after string 1.
	 */
	void showScreen(int screen) {
	    Displayable displayable = createScreen(screen);
	    if (screen == 0) {
	        ((Alert)displayable).setString(getString(1)+"\n"+"1.19");
	    }
	    Display.getDisplay(this).setCurrent(displayable);
	}
	/**
	 * Parses text into hundredths: "12.5" gives 50 from the fraction (a single digit is scaled by
	 * 10) plus 1200, "3" gives 300, and a part that does not parse counts as 0, so ".5" gives 50
	 * and an empty text gives 0.
	 */
	int parseHundredths(String s) {
	    int dot = s.indexOf('.');
	    int value = 0;
	    if (dot == -1) {
	        try {
	            value = Integer.parseInt(s)*100;
	        }
	        catch (Exception e) {
	        }
	    }
	    else {
	        try {
	            value = Integer.parseInt(s.substring(dot+1));
	            if (s.substring(dot+1).length() == 1) value *= 10;
	        }
	        catch (Exception e) {
	        }
	        try {
	            value += Integer.parseInt(s.substring(0, dot))*100;
	        }
	        catch (Exception e) {
	        }
	    }
	    return value;
	}
	/**
	 * Turns hundredths back into text: 1250 gives "12.5", 1205 gives "12.05", and 1200 gives "12",
	 * or "12.00" when showDecimals is set. A fraction that is a multiple of ten loses its trailing
	 * zero.
	 */
	String formatHundredths(int value, boolean showDecimals) {
	    String text = ""+value/100;
	    int frac = value%100;
	    if (frac != 0 || showDecimals) {
	        String prefix = text+".";
	        if (frac > 9) {
	            if (frac%10 == 0) text = prefix + frac/10;
	            else text = prefix + frac;
	        }
	        else {
	            text = prefix + "0" + frac;
	        }
	    }
	    return text;
	}
	/**
	 * Returns scale * factor1 * factor2 / (divisor1 * divisor2), rounded half up in the last
	 * place, or -1 when the ratio or the result would not fit an int. The loop removes one power
	 * of ten from each side per pass while both sides have one, keeping the long products small.
	 */
	int convertValue(int factor1, int factor2, int divisor1, int divisor2, int scale) {
	    while ((factor1%10 == 0 || factor2%10 == 0) && (divisor1%10 == 0 || divisor2%10 == 0)) {
	        if (factor1%10 == 0) factor1 /= 10;
	        else factor2 /= 10;
	        if (divisor1%10 == 0) divisor1 /= 10;
	        else divisor2 /= 10;
	    }
	    long product = (long)factor1*factor2;
	    long denominator = (long)divisor1*divisor2;
	    long quotient = product/denominator;
	    // For 2 km to m, value 200 with 10000000 over 10000 reduces to 1000 over 1; the quotient
	    // is above 100, so the result is (200*10*1000+5)/10 = 200000, that is 2000.00. For 1 in to
	    // cm, 254 over 100 has quotient 2, so the exact path gives (100*10*254/100+5)/10 = 254,
	    // that is 2.54.
	    if (quotient > Integer.MAX_VALUE/10) return -1;
	    long result;
	    if (quotient > 100) result = (long)scale*10*quotient + 5;
	    else result = (long)scale*10*product/denominator + 5;
	    if (result > Integer.MAX_VALUE) return -1;
	    return (int)(result/10);
	}
	/**
	 * Prepares text for SMS: drops the degree sign and writes superscript two and three as plain
	 * digits, so "m²" becomes "m2".
	 */
	String normalizeText(String text) {
	    String result = "";
	    for (int index = 0; index < text.length(); index++) {
	        switch (text.charAt(index)) {
	            case '\u00b0':
	                break;
	            case '\u00b2':
	                result += '2';
	                break;
	            case '\u00b3':
	                result += '3';
	                break;
	            default:
	                result += text.charAt(index);
	        }
	    }
	    return result;
	}
	/**
	 * Formats hundredths of an inch (kinds 4 to 6) as inches, feet and inches, or yards, feet and
	 * inches with quarter-inch fractions, and hundredths of an ounce (kinds 1284 and 1285) as
	 * ounces or pounds and ounces. Any other kind gives an empty string.
	 */
	String formatLengthUnit(int value, int unitKind) {
	    String[] fractions = {"", " 1/4", " 1/2", " 3/4"};
	    String text = "";
	    switch (unitKind) {
	        case 4:
	            // Adding 13, about half of a quarter, makes the truncation below round to the
	            // nearest quarter: 137 becomes 150, which is 1 whole inch and quarter 2, shown as
	            // "1 1/2 in".
	            value += 13;
	            int inches = value;
	            int quarter = inches%100/25;
	            int whole = inches/100;
	            if (whole == 0 && quarter == 0) text = "0.00";
	            else {
	                if (whole > 0) text = ""+whole;
	                text += fractions[quarter];
	            }
	            text += " in";
	            break;
	        case 5:
	            value += 13;
	            // 1200 hundredths of an inch make a foot: 1500 plus 13 is 1513, giving 1 ft, rest
	            // 313, 3 inches and quarter 0, so "1 ft 3 in". Inches are left out when they and
	            // the quarter are zero and feet are not.
	            int feet = value/1200;
	            int rest = value%1200;
	            quarter = rest%100/25;
	            inches = rest/100;
	            text = feet + " ft ";
	            if (inches > 0 || quarter > 0 || feet == 0) {
	                if (inches > 0 || feet == 0) text += inches;
	                text += fractions[quarter];
	                text += " in";
	            }
	            break;
	        case 6:
	            value += 13;
	            // 3600 hundredths make a yard and feet are taken modulo 3; zero feet are shown
	            // only when there are no yards.
	            int yards = value/3600;
	            feet = value/1200%3;
	            rest = value%1200;
	            quarter = rest%100/25;
	            inches = rest/100;
	            text = yards + " yrd ";
	            if (feet > 0 || yards == 0) text += feet + " ft ";
	            if (inches > 0 || quarter > 0 || yards == 0) {
	                if (inches > 0 || yards == 0) text += inches;
	                text += fractions[quarter];
	                text += " in";
	            }
	            break;
	        case 1284:
	            // Zero is shown as "0.00", other values without forced decimals.
	            if (value == 0) text = formatHundredths(value, true) + " oz";
	            else text = formatHundredths(value, false) + " oz";
	            break;
	        case 1285:
	            // 1600 hundredths of an ounce make a pound: 2450 gives "1 lb 8.5 oz "; ounces are
	            // dropped when zero unless pounds are zero too.
	            int pounds = value/1600;
	            int ounces = value%1600;
	            text = pounds + " lb ";
	            if (ounces > 0 || pounds == 0) {
	                if (pounds == 0) text += formatHundredths(ounces, true) + " oz ";
	                else text += formatHundredths(ounces, false) + " oz ";
	            }
	            break;
	    }
	    return text;
	}
	/**
	 * Creates the new screen, fills in what depends on earlier selections, and only then makes it
	 * current, so list contents and the canvas buffer are ready before display.
	 */
	void refreshScreen() {
	    Displayable displayable = createScreen(currentScreen);
	    switch (currentScreen) {
	        case 2:
	            // The kind chosen on screen 10 picks both the screen holding the item choice
	            // (categoryIndex[3+kind]) and the base string that the item index is added to for
	            // the title.
	            int kind = getSavedSelection(10);
	            int sub = getSavedSelection(categoryIndex[3+kind]);
	            unitList.setTitle(getString(categoryIndex[kind] + sub));
	            break;
	        case 3:
	            // Offers the five options of strings 8 to 12 except the one chosen on screen 2;
	            // each entry leads to screen 15 with a push, as 1039 is 15 plus the 1024 flag. The
	            // result screen undoes the gap with to >= from, so with source 1 the list index 1
	            // means option 2.
	            int selected = getSavedSelection(2);
	            for (int option = 0; option < 5; option++) {
	                if (selected != option) {
	                    unitList.append(getString(8+option), null);
	                    listCodes.addElement(new Integer(1039));
	                }
	            }
	            try {
	                unitList.setSelectedIndex(getSavedSelection(currentScreen), true);
	            }
	            catch (Exception e) {
	            }
	            break;
	        case 4:
	        case 6:
	            // Fills the picker: item 0 lists centimetres or feet and inches by the choice on
	            // screen 18, category 1 item 3 uses two pickers in a row, category 0 item 3 splits
	            // into two tables by option, and the rest use tableSelector; the option chosen on
	            // screen 2 selects the table column.
	            int category = getSavedSelection(10);
	            sub = getSavedSelection(categoryIndex[3+category]);
	            if (sub == 0) {
	                int choice = getSavedSelection(18);
	                // Title string 43 or 44 by that choice; loadChoices generates this list itself
	                // for kind -1.
	                currentUnitCode = 43 + choice;
	                loadChoices(-1, choice);
	            }
	            else if (category == 1 && sub == 3) {
	                int choice = getSavedSelection(2);
	                if (currentScreen == 6) {
	                    // Screen 6 is the second picker and lists table 6 prefixed with screen 4's
	                    // pick; screen 4 lists table 7 through tableSelector[1][3].
	                    currentUnitCode = 53;
	                    loadChoices(-2, choice);
	                }
	                else {
	                    currentUnitCode = 54;
	                    loadChoices(tableSelector[category][sub], choice);
	                }
	            }
	            else if (category == 0 && sub == 3) {
	                int choice = getSavedSelection(2);
	                currentUnitCode = 8+choice;
	                // Options 0 to 2 read table 8 and options 3 and 4 table 9, the same split the
	                // result screen makes by moving to the next column.
	                if (choice < 3) loadChoices(8, choice);
	                else loadChoices(9, choice);
	            }
	            else {
	                int choice = getSavedSelection(2);
	                currentUnitCode = 8+choice;
	                loadChoices(tableSelector[category][sub], choice);
	            }
	            break;
	        case 5:
	        case 22:
	            // currentUnitCode here holds the category in the low byte and the unit above it,
	            // the reverse of the unit-low key used by initConverterScreen and the conversion
	            // kinds.
	            currentUnitCode = getSavedSelection(11);
	            currentUnitCode |= getSavedSelection(13)<<8;
	            initInputScreen();
	            break;
	        case 8:
	            // Starting over: drops the picker list, the phone number, every remembered
	            // selection and the history.
	            choices = null;
	            inputValues[0] = "";
	            savedSelections = new Vector();
	            navStack = new Vector();
	            break;
	        case 9:
	            unitList.setSelectedFlags(selectionFlags);
	            break;
	        case 13:
	            category = getSavedSelection(11);
	            unitList.setTitle(getString(29+category));
	            for (int option = 0; option < unitNames[category].length; option++) {
	                unitList.append(unitNames[category][option], null);
	                // Each unit opens its input screen from unitCodes with the 1024 flag, so the
	                // unit list is pushed and comes back on back.
	                listCodes.addElement(new Integer(unitCodes[category][option] | 1024));
	            }
	            try {
	                unitList.setSelectedIndex(getSavedSelection(currentScreen), true);
	            }
	            catch (Exception e) {
	            }
	            // Clearing these makes initInputScreen and initConverterScreen start from their
	            // default values for the newly chosen unit.
	            inputText = null;
	            fieldTexts[0] = null;
	            break;
	        case 14:
	            category = getSavedSelection(11);
	            selected = getSavedSelection(13);
	            // Target units leave out the source unit, and each leads to screen 15 with a push.
	            for (int option = 0; option < unitNames[category].length; option++) {
	                if (selected != option) {
	                    unitList.append(unitNames[category][option], null);
	                    listCodes.addElement(new Integer(1039));
	                }
	            }
	            try {
	                unitList.setSelectedIndex(getSavedSelection(currentScreen), true);
	            }
	            catch (Exception e) {
	            }
	            break;
	        case 15:
	            // The selection on screen 8 chooses between the size lookups (0) and the unit
	            // conversion (any other index).
	            if (getSavedSelection(8) == 0) {
	                category = getSavedSelection(10);
	                sub = getSavedSelection(categoryIndex[3+category]);
	                if (sub == 0) {
	                    int choice = getSavedSelection(18);
	                    int amount = getSavedSelection(4);
	                    resultText = getString(24) + "\n";
	                    if (choice == 0) {
	                        // Centimetre choice: entry index plus 50 is the centimetre value,
	                        // times 10000/254 in hundredths of an inch; 180 cm gives 7086, shown
	                        // as "5 ft 10 3/4 in".
	                        resultText += (50+amount) + " cm " + "\n" + formatLengthUnit((50+amount)*10000/254, 5) + " " + "\n";
	                    }
	                    else {
	                        // Feet choice: the list starts at 1' 7, which is 48.26 cm, and each
	                        // entry adds half an inch, 1.27 cm; adding 50 before dividing rounds,
	                        // so entry 0 gives 48.
	                        resultText += choices.elementAt(amount) + " " + "\n" + ((4826+amount*127+50)/100) + " cm " + "\n";
	                    }
	                }
	                else if (category == 1 && sub == 3) {
	                    int from = getSavedSelection(2);
	                    int to = getSavedSelection(3);
	                    // Undoes the gap left by omitting the source option on screen 3.
	                    if (to >= from) ++to;
	                    int cupRow = getSavedSelection(6);
	                    int bandRow = getSavedSelection(4);
	                    // bandRow from screen 4 indexes table 7 and cupRow from screen 6 indexes
	                    // table 6, each read in the source and the target column.
	                    resultText = getString(48) + " " + "\n" + getString(52) + " " + "\n" + getString(8+from) + " " + lookupValueString(7, bandRow, from) + " " + lookupValueString(6, cupRow, from) + " " + "\n" + getString(8+to) + " " + lookupValueString(7, bandRow, to) + " " + lookupValueString(6, cupRow, to) + " " + "\n";
	                }
	                else {
	                    int from = getSavedSelection(2);
	                    int to = getSavedSelection(3);
	                    if (to >= from) ++to;
	                    int amount = getSavedSelection(4);
	                    int column = sub;
	                    // Category 0 item 3 with option 3 or 4 reads the next column of
	                    // tableSelector, matching the table its picker was built from.
	                    if (category == 0 && sub == 3 && from >= 3) ++column;
	                    resultText = getString(categoryIndex[6+category]) + " " + "\n" + getString(categoryIndex[category]+sub) + " " + "\n" + getString(8+from) + " " + lookupValueString(tableSelector[category][column], amount, from) + " " + "\n" + getString(8+to) + " " + lookupValueString(tableSelector[category][column], amount, to) + " " + "\n";
	                }
	            }
	            else {
	                // Conversion: category from screen 11, source unit from screen 13, target from
	                // screen 14 with the omitted source skipped.
	                category = getSavedSelection(11);
	                int from = getSavedSelection(13);
	                int to = getSavedSelection(14);
	                if (to >= from) ++to;
	                int value = parseHundredths(inputText);
	                if (category == 4) {
	                    resultText = getString(33) + " " + "\n";
	                    if (from == 0) {
	                        // Celsius to Fahrenheit in hundredths as value*1000/555 + 3200; adding
	                        // or subtracting 50 before the division by 100 rounds away from zero.
	                        // 100 C gives 10000*1000/555 + 3200 = 21218, then 21268, shown as 212.
	                        long fahrenheit = (long)value*1000/555+3200;
	                        if (fahrenheit < 0) fahrenheit -= 50;
	                        else fahrenheit += 50;
	                        resultText += (value/100) + "\u00b0 C " + "\n=\n" + fahrenheit/100 + "\u00b0 F " + "\n";
	                    }
	                    else {
	                        // Fahrenheit to Celsius the same way: 212 F gives
	                        // (21200-3200)*555/1000 = 9990, then 10040, shown as 100. Both sides
	                        // show whole degrees.
	                        long diff = (value-3200)*555L/1000;
	                        long rounded;
	                        if (diff < 0) rounded = diff - 50;
	                        else rounded = diff + 50;
	                        resultText += (value/100) + "\u00b0 F " + "\n=\n" + rounded/100 + "\u00b0 C " + "\n";
	                    }
	                }
	                else {
	                    // Each unit has a kind and a factor; kind 2 adds a factor of 100000 on its
	                    // side, and kinds 3 and up are multi-field units whose value comes from
	                    // the fields rather than inputText.
	                    int fromType = conversionFactors[category][from*2];
	                    int toType = conversionFactors[category][to*2];
	                    int fromFactor = conversionFactors[category][from*2+1];
	                    int toFactor = conversionFactors[category][to*2+1];
	                    int fromScale = 1;
	                    int toScale = 1;
	                    if (fromType == 2) fromScale = 100000;
	                    else if (fromType >= 3) value = computeFieldTotal();
	                    if (toType == 2) toScale = 100000;
	                    // A result of -1 means overflow and leads to screen 21 instead of this
	                    // form.
	                    int converted = convertValue(fromFactor, fromScale, toFactor, toScale, value);
	                    if (converted == -1) {
	                        navigateTo(21);
	                        return;
	                    }
	                    String fromText;
	                    // Multi-field kinds are formatted by formatLengthUnit; otherwise zero
	                    // shows as 0.00.
	                    if (fromType >= 3) fromText = formatLengthUnit(value, fromType);
	                    else if (value == 0) fromText = formatHundredths(value, true) + " " + unitNames[category][from];
	                    else fromText = formatHundredths(value, false) + " " + unitNames[category][from];
	                    String toText;
	                    if (toType >= 3) toText = formatLengthUnit(converted, toType);
	                    else if (converted == 0) toText = formatHundredths(converted, true) + " " + unitNames[category][to];
	                    else toText = formatHundredths(converted, false) + " " + unitNames[category][to];
	                    resultText = getString(29+category) + " " + "\n" + fromText + "\n=\n" + toText + " " + "\n";
	                }
	            }
	            // resultText stays set so the SMS command can send it.
	            form.append(resultText);
	            break;
	        case 23:
	        case 24:
	        case 25:
	            // Same unit code as screens 5 and 22, then the field editor is set up.
	            currentUnitCode = getSavedSelection(11);
	            currentUnitCode |= getSavedSelection(13)<<8;
	            initConverterScreen();
	            break;
	    }
	    // null when no definition matched the screen number.
	    if (displayable != null) Display.getDisplay(this).setCurrent(displayable);
	}
	void commitInput() {
	    // Nothing to store before the first screen or after dispatchCommand already committed for
	    // an SMS.
	    if (currentScreen == -1) return;
	    switch (currentScreen) {
	        case 4:
	            // handleKey saved the picked row for screen 4 just before navigating, so its label
	            // can be read back here.
	            unitPrefix = choices.elementAt(getSavedSelection(4))+" ";
	            break;
	        case 23:
	        case 24:
	        case 25:
	            // Falls through to stop the blink loop as well; the fixed "1" is parsed by the
	            // result screen but then replaced by computeFieldTotal for these units.
	            inputText = "1";
	        case 5:
	        case 22:
	            // Stop the cursor blink loop and wait until it has finished.
	            synchronized (this) {
	                waiting = true;
	                try {
	                    // runCursorBlink's notifyAll, sent after its loop ends, is what wakes this
	                    // wait, so the loop has stopped drawing before the next screen reuses the
	                    // buffer and cursor fields.
	                    wait();
	                }
	                catch (Exception e) {
	                }
	            }
	            break;
	        case 9:
	            // Reads the checkboxes, writes them to record 1 and applies the backlight flag at
	            // once.
	            unitList.getSelectedFlags(selectionFlags);
	            saveSelectionFlags(selectionFlags, 1);
	            if (selectionFlags[0]) Light.setLightOn();
	            else Light.setLightOff();
	    }
	    // Second step by widget kind: forms copy their text fields back to the input slots, and
	    // lists marked 1 in bits 4 to 7 remember their selection.
	    switch (currentFlags&15) {
	        case 1:
	            int packed;
	            for (int index = 0; index < fieldIndexes.size(); index++) {
	                packed = ((Integer)fieldIndexes.elementAt(index)).intValue();
	                // Low 8 bits are the form position and the bits above the input slot, as
	                // packed in createScreen.
	                inputValues[packed>>8] = ((TextField)form.get(packed&255)).getString();
	            }
	            fieldIndexes = null;
	            form = null;
	            break;
	        case 2:
	            if ((currentFlags>>4&15) == Choice.EXCLUSIVE) {
	                int selectedIndex = unitList.getSelectedIndex();
	                // Keeps the saved index inside the list before storing it.
	                if (selectedIndex >= unitList.size()) selectedIndex = unitList.size()-1;
	                saveSelection(currentScreen, selectedIndex);
	            }
	            unitList = null;
	            listCodes = null;
	            break;
	    }
	}
	/** Processes any command.
	  * @param code The id of the command.
	  * @param isBack True if command is of BACK type.
	  */
	public void dispatchCommand(int code, boolean isBack) {
	    // Code bits 0 to 9 are a screen number: 1024 moves forward and remembers the current
	    // screen, 2048 shows it on top, and back or code 0 returns to the last pushed screen.
	    if ((code&1024) != 0) {
	        pushScreen(currentScreen);
	        navigateTo(code&1023);
	    }
	    else if ((code&2048) != 0) {
	        showScreen(code&1023);
	    }
	    else if (isBack || code == 0) {
	        // Going back forgets this screen's selection and clears the list bits in currentFlags,
	        // so commitInput does not overwrite the reset 0 with the current index.
	        saveSelection(currentScreen, 0);
	        currentFlags &= ~240;
	        navigateTo(popScreen());
	    }
	    else {
	        // Other codes are actions: 1 exits and 2 sends the result by SMS.
	        switch (code&1023) {
	            case 1:
	                destroyApp(true);
	                break;
	            case 2:
	                // Commits first so the phone number typed on the form is in inputValues[0];
	                // currentScreen is then -1 so the commitInput inside the next navigateTo does
	                // nothing.
	                commitInput();
	                currentScreen = -1;
	                try {
	                    // Screen 26 follows a send that returns normally, screen 20 any exception.
	                    SMS.send(inputValues[0], normalizeText(resultText));
	                    navigateTo(26);
	                }
	                catch (Exception e) {
	                    navigateTo(20);
	                }
	                break;
	        }
	    }
	}
	/** Cursor animation.
	  */
	public void runCursorBlink() {
	    // Runs only for the input canvases and returns at once otherwise. Each 50 ms tick is
	    // counted; every tenth tick, about half a second, the cursor line at cursorX is drawn
	    // black on multiples of 20 and white otherwise, then the band from y 26 to 50 is
	    // repainted.
	    switch (currentScreen) {
	        case 5:
	        case 22:
	        case 23:
	        case 24:
	        case 25:
	            int ticks = 0;
	            while (!waiting) {
	                try {
	                    Thread.sleep(50);
	                }
	                catch (Exception e) {
	                }
	                ticks++;
	                if (ticks%10 == 0) {
	                    cursorVisible = ticks%20 == 0;
	                    Graphics graphics = displayBuffer.getGraphics();
	                    graphics.setColor(cursorVisible ? 0x0 : 0xffffff);
	                    switch (currentScreen) {
	                        case 5:
	                        case 22:
	                            // Same rows as drawInput for single inputs; the field screens use
	                            // the row of drawFields.
	                            graphics.drawLine(cursorX, 26, cursorX, 36);
	                            break;
	                        default:
	                            graphics.drawLine(cursorX, 38, cursorX, 48);
	                            break;
	                    }
	                    canvas.repaint(0, 26, 101, 24);
	                }
	            }
	            // Wakes commitInput, which waits for this after setting waiting.
	            synchronized (this) {
	                notifyAll();
	            }
	    }
	}
	/**
	 * Appends the digit and strips leading zeros but keeps one zero before a decimal point: "0"
	 * plus 5 gives "5", "0." plus 5 gives "0.5", and an all-zero text gives "0".
	 */
	String appendDigit(String text, int digit) {
	    text += (char)digit;
	    for (int index = 0; index < text.length(); index++) {
	        if (text.charAt(index) != '0') {
	            if (text.charAt(index) == '.' && index > 0) index--;
	            return text.substring(index);
	        }
	    }
	    return "0";
	}
	/** Processes keypress events.
	  * @param key Code of the key.
	  */
	public void handleKey(int key) {
	    switch (currentScreen) {
	        case 4:
	        case 6:
	            if (key == -4) { // confirm
	                int category = getSavedSelection(10);
	                int sub = getSavedSelection(categoryIndex[3+category]);
	                // Pushes the picker and saves the selected row under its screen number before
	                // navigating, which commitInput and the result screen read back.
	                pushScreen(currentScreen);
	                saveSelection(currentScreen, cursorY);
	                // Item 0 needs one pick and goes straight to the result; category 1 item 3
	                // goes from the first picker to the second, and the rest choose a target
	                // option on screen 3.
	                if (sub == 0) {
	                    navigateTo(15);
	                }
	                else if (category == 1 && sub == 3) {
	                    if (currentScreen == 4) navigateTo(6);
	                    else navigateTo(3);
	                }
	                else {
	                    navigateTo(3);
	                }
	                break;
	            }
	            else if (key == -12 || key == -1) {
	                dispatchCommand(0, true);
	                break;
	            }
	            else if (key == -59) { // move up
	                cursorY--;
	                // Moving up from the first row wraps to the last and shows the last three
	                // rows; each move keeps the selected row inside the three-row window and
	                // clears the typed search.
	                if (cursorY < 0) {
	                    cursorY = choices.size()-1;
	                    cursorX = choices.size()-3;
	                }
	                else if (cursorY < cursorX) cursorX = cursorY;
	                inputText = "";
	            }
	            else if (key == -60) { // move down
	                cursorY++;
	                if (cursorY >= choices.size()) {
	                    cursorX = 0;
	                    cursorY = 0;
	                }
	                else if (cursorY-cursorX > 2) cursorX++;
	                inputText = "";
	            }
	            else if (key < Canvas.KEY_NUM0 || key > Canvas.KEY_NUM9 || maxValue == -1) {
	            }
	            else {
	                // The typed search holds at most three digits, two in mode -3; a longer one
	                // starts over with this key.
	                if (inputText.length() > 2 || maxValue == -3 && inputText.length() > 1) inputText = "";
	                if (key == Canvas.KEY_NUM0) {
	                    // A leading 0 is ignored.
	                    if (inputText.length() > 0) inputText += (char)key;
	                }
	                else {
	                    inputText += (char)key;
	                }
	                if (maxValue == -2 || maxValue == -3) {
	                    String search;
	                    // Mode -2 turns digits into the feet format after the first digit: typing
	                    // 5 and 7 searches "5' 7", which finds the first entry starting that way.
	                    if (maxValue == -2) search = inputText.substring(0, 1) + "\' " + inputText.substring(1);
	                    else search = inputText;
	                    int length = search.length();
	                    int index;
	                    for (index = 0; index < choices.size(); index++) {
	                        String entry = (String)choices.elementAt(index);
	                        if (entry.length() >= length && entry.substring(0, length).equals(search)) {
	                            cursorX = index;
	                            cursorY = index;
	                            // The match becomes the top row unless it is the last entry, which
	                            // is shown second.
	                            if (cursorX == choices.size()-1 && cursorX > 0) --cursorX;
	                            break;
	                        }
	                    }
	                    // No match jumps to the top and restarts the search with this digit alone.
	                    if (index == choices.size()) {
	                        cursorX = 0;
	                        cursorY = 0;
	                        inputText = "" + (char)key;
	                    }
	                }
	                else {
	                    // In numeric mode a typed number above the largest entry starts over with
	                    // this digit.
	                    if (maxValue != 0) {
	                        int entered;
	                        try {
	                            entered = Integer.parseInt(inputText);
	                        }
	                        catch (Exception e) {
	                            entered = 0;
	                        }
	                        if (entered > maxValue) inputText = "" + (char)key;
	                    }
	                    int entered;
	                    try {
	                        entered = Integer.parseInt(inputText);
	                    }
	                    catch (Exception e) {
	                        entered = 0;
	                    }
	                    int index;
	                    // Selects the first entry not below the typed number; an exact match
	                    // becomes the top row, otherwise the row above it is shown too. Typing 1,
	                    // 8, 0 in the 50 to 220 list selects 180. Entries that do not parse count
	                    // as 0.
	                    for (index = 0; index < choices.size(); index++) {
	                        int entry;
	                        try {
	                            entry = Integer.parseInt((String)choices.elementAt(index));
	                        }
	                        catch (Exception e) {
	                            entry = 0;
	                        }
	                        if (entered <= entry) {
	                            cursorX = index;
	                            cursorY = index;
	                            if ((cursorX == choices.size()-1 || entered != entry) && cursorX > 0) --cursorX;
	                            break;
	                        }
	                    }
	                    // A number above every entry goes back to the top.
	                    if (index == choices.size()) {
	                        cursorX = 0;
	                        cursorY = 0;
	                    }
	                }
	            }
	            drawPicker(displayBuffer.getGraphics());
	            canvas.repaint();
	            break;
	        case 5:
	        case 22:
	            if (key == -12) {
	                dispatchCommand(0, true);
	                break;
	            }
	            else if (key == -4) { // confirm
	                // Confirm needs some input. Category 4 goes straight to the result, which uses
	                // only the source unit; category 6 has two units, so target index 0 is saved
	                // and becomes the other unit once the result screen skips the source; other
	                // categories choose a target on screen 14.
	                if (inputText.length() > 0) {
	                    int unitKind = getSavedSelection(11);
	                    pushScreen(currentScreen);
	                    if (unitKind == 4) {
	                        navigateTo(15);
	                    }
	                    else if (unitKind == 6) {
	                        saveSelection(14, 0);
	                        navigateTo(15);
	                    }
	                    else {
	                        navigateTo(14);
	                    }
	                    break;
	                }
	            }
	            else if (key == -1) {
	                if (inputText.length() > 0) inputText = inputText.substring(0, inputText.length()-1);
	                else {
	                    dispatchCommand(0, true);
	                    break;
	                }
	            }
	            else if (key == '*') {
	                // Star after a fresh screen starts with "0." on screen 5 or "-" on screen 22;
	                // later it adds a single decimal point on screen 5 or toggles the sign on
	                // screen 22.
	                if (replaceOnInput) {
	                    if (currentScreen == 5) inputText = "0.";
	                    else inputText = "-";
	                }
	                else if (currentScreen == 5) {
	                    if (inputText.indexOf('.') == -1) {
	                        if (inputText.length() == 0) inputText = "0";
	                        inputText += '.';
	                    }
	                }
	                else {
	                    if (inputText.length() > 0 && inputText.charAt(0) == '-') inputText = inputText.substring(1);
	                    else inputText = '-' + inputText;
	                }
	            }
	            else if (key < '0' || key > '9') {
	            }
	            else {
	                if (replaceOnInput) {
	                    inputText = "";
	                }
	                if (currentScreen == 5) {
	                    int dot = inputText.indexOf('.');
	                    // At most two decimals: "3.2" still accepts a digit, while "3.25" drops it
	                    // because length 4 minus the dot position 1 is above 2.
	                    if (dot >= 0 && inputText.length()-dot > 2) key = 0;
	                }
	                // Digits stop at seven characters.
	                if (key != 0 && inputText.length() < 7) inputText = appendDigit(inputText, key);
	            }
	            if (currentScreen == 22) {
	                // Do not go below absolute zero.
	                int value = parseHundredths(inputText);
	                // Clamps to -273 for unit 0, which is C in unitNames, and to -459 for F,
	                // compared in hundredths.
	                if (getSavedSelection(13) == 0) {
	                    if (value < -27300) inputText = "-273";
	                }
	                else {
	                    if (value < -45940) inputText = "-459";
	                }
	            }
	            // Cursor goes after the text, then the input band and soft keys are redrawn; the
	            // right label appears only when there is input to confirm.
	            cursorX = 1+normalFont.stringWidth(inputText);
	            replaceOnInput = false;
	            drawInput();
	            Graphics graphics = displayBuffer.getGraphics();
	            if (inputText.length() == 0) drawSoftKeys(graphics, getString(2), null, null);
	            else drawSoftKeys(graphics, getString(7), getString(36), null);
	            canvas.repaint();
	            break;
	        case 23:
	        case 24:
	        case 25:
	            if (key == -12) {
	                dispatchCommand(0, true);
	                break;
	            }
	            else if (key == -4) { // confirm
	                // Confirm needs text in the largest field, fieldCount-1.
	                if (fieldTexts[fieldCount-1].length() > 0) {
	                    pushScreen(currentScreen);
	                    navigateTo(14);
	                }
	            }
	            else if (key == -1) {
	                // Deletes the last character; from an empty field the edit moves to the next
	                // larger field, and past the largest one it goes back.
	                if (fieldTexts[cursorY].length() > 0) fieldTexts[cursorY] = fieldTexts[cursorY].substring(0, fieldTexts[cursorY].length()-1);
	                else {
	                    if (cursorY < fieldCount) {
	                        cursorY++;
	                        if (cursorY == fieldCount) {
	                            dispatchCommand(0, true);
	                            break;
	                        }
	                    }
	                }
	            }
	            else if (key == '*') {
	                // Star adds one decimal point in field 0, and in a larger non-empty field
	                // moves the edit to the next smaller one.
	                if (cursorY == 0) {
	                    if (fieldTexts[0].indexOf('.') == -1) {
	                        if (fieldTexts[cursorY].length() == 0) fieldTexts[cursorY] = "0";
	                        fieldTexts[cursorY] += '.';
	                    }
	                }
	                else {
	                    if (fieldTexts[cursorY].length() > 0) cursorY--;
	                }
	            }
	            else if (key < '0' || key > '9') {
	            }
	            else {
	                // The first digit clears all three fields and starts in the largest one.
	                if (replaceOnInput) {
	                    cursorY = fieldCount-1;
	                    fieldTexts[0] = "";
	                    fieldTexts[1] = "";
	                    fieldTexts[2] = "";
	                }
	                int unitCode = getSavedSelection(13)|(getSavedSelection(11)<<8);
	                // Codes 4, 5 and 6 are in, ft and yrd: after the point the digit picks a
	                // fraction, 0 and 1 giving .0, 2 and 3 .25, 4 to 6 .5 and 7 to 9 .75,
	                // replacing any fraction typed before.
	                if (unitCode == 5 || unitCode == 6 || unitCode == 4) {
	                    // Inch fractions are entered in quarters.
	                    int dot = fieldTexts[0].indexOf('.');
	                    if (dot != -1) {
	                        String digitText = "";
	                        switch (key) {
	                            case Canvas.KEY_NUM0:
	                            case Canvas.KEY_NUM1:
	                                digitText = "0";
	                                break;
	                            case Canvas.KEY_NUM2:
	                            case Canvas.KEY_NUM3:
	                                digitText = "25";
	                                break;
	                            case Canvas.KEY_NUM4:
	                            case Canvas.KEY_NUM5:
	                            case Canvas.KEY_NUM6:
	                                digitText = "5";
	                                break;
	                            case Canvas.KEY_NUM7:
	                            case Canvas.KEY_NUM8:
	                            case Canvas.KEY_NUM9:
	                                digitText = "75";
	                        }
	                        fieldTexts[cursorY] = fieldTexts[cursorY].substring(0, dot+1) + digitText;
	                        key = 0;
	                    }
	                }
	                if (key != 0)
	                    fieldTexts[cursorY] = appendDigit(fieldTexts[cursorY], key);
	                // A value above the field's maximum is cut to the maximum's whole part: inches
	                // after feet are limited to 1175 hundredths and become "11" when exceeded.
	                if (parseHundredths(fieldTexts[cursorY]) > maxValues[cursorY])
	                    fieldTexts[cursorY] = "" + (maxValues[cursorY]/100);
	            }
	            // Moves the cursor behind the edited field, then redraws.
	            layoutFields();
	            graphics = displayBuffer.getGraphics();
	            if (fieldTexts[fieldCount-1].length() == 0) drawSoftKeys(graphics, getString(2), null, null);
	            else drawSoftKeys(graphics, getString(7), getString(36), null);
	            replaceOnInput = false;
	            drawFields();
	            canvas.repaint();
	            break;
	    }
	}
	/**
	 * Draws the fixed frame of the 101 by 80 buffer: a line under the title area, a bottom bar
	 * from y 67 with a shaded left key and either a shaded right key or icons[1] at the corner,
	 * and a shaded title bar with centred small text when titleText is given.
	 */
	void drawSoftKeys(Graphics graphics, String leftText, String rightText, String titleText) {
	    graphics.setColor(0x0);
	    graphics.drawLine(0, 11, 101, 11);
	    graphics.setColor(0xffffff);
	    graphics.fillRect(0, 67, 101, 13);
	    graphics.setColor(0x606080);
	    graphics.fillRect(0, 67, 47, 13);
	    if (rightText == null) {
	        graphics.drawImage(icons[1], 101, 80, Graphics.BOTTOM|Graphics.RIGHT);
	    }
	    else {
	        graphics.fillRect(54, 67, 47, 13);
	    }
	    graphics.setFont(smallFont);
	    if (titleText != null) {
	        graphics.setColor(0x606080);
	        graphics.fillRect(0, 0, 101, 11);
	        graphics.setColor(0xffffff);
	        graphics.drawString(titleText, 50, 1, Graphics.HCENTER|Graphics.TOP);
	    }
	    graphics.setFont(normalFont);
	    graphics.setColor(0xffffff);
	    graphics.drawString(leftText, 23, 80, Graphics.HCENTER|Graphics.BOTTOM);
	    if (rightText != null) {
	        graphics.drawString(rightText, 77, 80, Graphics.HCENTER|Graphics.BOTTOM);
	    }
	}
	/**
	 * Reads the cell at tableOffsets[table] + row*5 + column, stepping left past null cells to the
	 * nearest non-null one: table 0, row 0, column 2 is null, as is column 1, so "38" from column
	 * 0 is returned.
	 */
	String lookupValueString(int table, int row, int column) {
	    String text;
	    for (int index = column+(tableOffsets[table]+row*5); (text = lookupTable[index]) == null; --index) {
	    }
	    return text;
	}
	/**
	 * Builds the picker list, puts the row remembered for this screen in the second visible
	 * position, and sets maxValue for typed search. Kind -1 is generated, kind -2 is table 6 in
	 * column value with unitPrefix, and other kinds are column value of that table, one entry per
	 * five-cell row.
	 */
	void loadChoices(int listKind, int value) {
	    cursorX = cursorY = getSavedSelection(currentScreen);
	    if (cursorX > 0) --cursorX;
	    maxValue = 0;
	    choices = new Vector();
	    inputText = "";
	    if (listKind == -1) {
	        if (value == 0) {
	            maxValue = 220;
	            for (int number = 50; number <= 220; number++) {
	                choices.addElement(""+number);
	            }
	        }
	        else {
	            // Heights in feet and half inches.
	            int feet = 1;
	            // inches counts half inches, 0 to 23 per foot; the list runs from 1' 7 to 7' 3,
	            // and a whole foot shows as "5' ".
	            int inches = 14;
	            do {
	                int wholeInches = inches/2;
	                String fraction;
	                if (inches%2 == 1) fraction = " 1/2";
	                else fraction = "";
	                String wholeText;
	                if (wholeInches > 0) wholeText = ""+wholeInches;
	                else wholeText = "";
	                choices.addElement(""+feet + "\' " + wholeText + fraction);
	                inches++;
	                if (inches >= 24) {
	                    inches = 0;
	                    feet++;
	                }
	            }
	            while (feet != 7 || inches <= 6);
	            maxValue = 0;
	        }
	    }
	    else if (listKind == -2) {
	        for (int offset = tableOffsets[6]; offset < tableOffsets[7]; offset += 5) {
	            String text;
	            for (int index = value+offset; (text = lookupTable[index]) == null; --index) {
	            }
	            choices.addElement(unitPrefix+text);
	        }
	        maxValue = -1;
	    }
	    else {
	        for (int offset = tableOffsets[listKind]; offset < tableOffsets[listKind+1]; offset += 5) {
	            String text;
	            for (int index = value+offset; (text = lookupTable[index]) == null; --index) {
	            }
	            choices.addElement(text);
	        }
	        // The last entry, when numeric, is the largest value for numeric search; a non-numeric
	        // last entry or an empty list leaves 0.
	        if (choices.size() > 0) {
	            try {
	                maxValue = Integer.parseInt((String)choices.lastElement());
	            }
	            catch (Exception e) {
	                maxValue = 0;
	            }
	        }
	    }
	    // Overrides: -2 for the feet list and -3 for table 9.
	    if (listKind == -1 && getSavedSelection(18) == 1) {
	        maxValue = -2;
	    }
	    else if (listKind == 9) {
	        maxValue = -3;
	    }
	    // Clears the whole buffer and draws the frame before the list.
	    Graphics graphics = displayBuffer.getGraphics();
	    graphics.setColor(0xffffff);
	    graphics.fillRect(0, 0, 101, 80);
	    drawSoftKeys(graphics, getString(2), getString(40), null);
	    drawPicker(graphics);
	}
	/**
	 * Draws the title bar with string currentUnitCode and the typed search, up to three rows from
	 * cursorX 16 pixels apart with the selected one bold beside icons[2], and a scroll mark at 15
	 * + 42*cursorY/(size-1): row 85 of 171 gives y 36.
	 */
	void drawPicker(Graphics graphics) {
	    graphics.setColor(0x606080);
	    graphics.fillRect(0, 0, 101, 11);
	    graphics.setColor(0xffffff);
	    graphics.fillRect(0, 12, 101, 55);
	    graphics.setColor(0x0);
	    graphics.setStrokeStyle(Graphics.DOTTED);
	    graphics.drawLine(99, 15, 99, 64);
	    graphics.setStrokeStyle(Graphics.SOLID);
	    graphics.setColor(0x0);
	    graphics.fillRect(98, 42*cursorY/(choices.size()-1)+15, 3, 9);
	    graphics.setFont(smallFont);
	    graphics.setColor(0xffffff);
	    graphics.drawString(getString(currentUnitCode), 2, 1, Graphics.TOP|Graphics.LEFT);
	    graphics.drawString(inputText, 99, 1, Graphics.TOP|Graphics.RIGHT);
	    for (int row = 0; row < 3 && cursorX+row < choices.size(); row++) {
	        int index = cursorX+row;
	        if (index == cursorY) {
	            graphics.setFont(normalFont);
	            graphics.setColor(0x0);
	            graphics.drawImage(icons[2], 0, 15+row*16, Graphics.TOP|Graphics.LEFT);
	        }
	        else {
	            graphics.setFont(plainFont);
	            graphics.setColor(0x0);
	        }
	        graphics.drawString((String)choices.elementAt(index), 3, 15+row*16+3, Graphics.TOP|Graphics.LEFT);
	    }
	}
	/**
	 * Puts the cursor after the edited field's text: 1 plus the widths of all larger fields, which
	 * drawFields draws to its left, plus the text width.
	 */
	void layoutFields() {
	    int offset = 1;
	    for (int field = fieldCount-1; field > cursorY; field--) {
	        offset += fieldWidths[field];
	    }
	    cursorX = offset + normalFont.stringWidth(fieldTexts[cursorY]);
	}
	/**
	 * Value in hundredths of the smallest unit: 2 ft and 3.5 in give 200*12 + 350 = 2750. Unused
	 * fields have multiplier 0, so their old text is ignored.
	 */
	int computeFieldTotal() {
	    int total = 0;
	    for (int field = 0; field < 3; field++) {
	        if (fieldMultipliers[field] != 0) total += parseHundredths(fieldTexts[field])*fieldMultipliers[field];
	    }
	    return total;
	}
	/**
	 * Sets up screens 23 to 25 for the unit keyed by unit | category<<8: field count, labels,
	 * multipliers to the smallest unit, per-field maximum in hundredths and the widths that place
	 * the fields. The largest field is set to 1; other texts from an earlier visit stay unless
	 * screen 13 cleared them.
	 */
	void initConverterScreen() {
	    if (fieldTexts[0] == null) {
	        fieldTexts[2] = "0";
	        fieldTexts[1] = "0";
	        fieldTexts[0] = "0.00";
	    }
	    // Fields start grey with cursorY 0; the first digit clears them and moves to the largest
	    // field.
	    replaceOnInput = true;
	    cursorY = 0;
	    fieldWidths[0] = 0;
	    switch (getSavedSelection(13)|getSavedSelection(11)<<8) {
	        case 4:
	            fieldTexts[0] = "1.00";
	            maxValues[0] = 99999900;
	            unitSuffixes[0] = "in";
	            fieldMultipliers[0] = 1;
	            fieldMultipliers[1] = 0;
	            fieldMultipliers[2] = 0;
	            fieldCount = 1;
	            break;
	        case 5:
	            fieldTexts[1] = "1";
	            maxValues[1] = 99999900;
	            maxValues[0] = 1175;
	            fieldWidths[1] = 49;
	            unitSuffixes[0] = "in";
	            unitSuffixes[1] = "ft";
	            fieldMultipliers[0] = 1;
	            fieldMultipliers[1] = 12;
	            fieldMultipliers[2] = 0;
	            fieldCount = 2;
	            break;
	        case 6:
	            fieldTexts[2] = "1";
	            maxValues[2] = 9999900;
	            maxValues[1] = 200;
	            maxValues[0] = 1175;
	            fieldWidths[1] = 20;
	            fieldWidths[2] = 49;
	            unitSuffixes[0] = "in";
	            unitSuffixes[1] = "ft";
	            unitSuffixes[2] = "yrd";
	            fieldMultipliers[0] = 1;
	            fieldMultipliers[1] = 12;
	            fieldMultipliers[2] = 36;
	            fieldCount = 3;
	            break;
	        case 1284:
	            fieldTexts[0] = "1";
	            maxValues[0] = 99999900;
	            unitSuffixes[0] = "oz";
	            fieldMultipliers[0] = 1;
	            fieldMultipliers[1] = 0;
	            fieldMultipliers[2] = 0;
	            fieldCount = 1;
	            break;
	        case 1285:
	            fieldTexts[1] = "1";
	            maxValues[1] = 99999900;
	            maxValues[0] = 1599;
	            fieldWidths[1] = 49;
	            unitSuffixes[0] = "oz";
	            unitSuffixes[1] = "lb";
	            fieldMultipliers[0] = 1;
	            fieldMultipliers[1] = 16;
	            fieldMultipliers[2] = 0;
	            fieldCount = 2;
	            break;
	    }
	    layoutFields();
	    Graphics graphics = displayBuffer.getGraphics();
	    graphics.setColor(0xffffff);
	    graphics.fillRect(0, 0, 101, 80);
	    // Title from unitNames[category][unit] through currentUnitCode.
	    drawSoftKeys(graphics, getString(7), getString(36), unitNames[currentUnitCode&255][currentUnitCode>>8]);
	    graphics.setColor(0x0);
	    graphics.setFont(titleFont);
	    graphics.drawString(getString(21), 0, 13, Graphics.TOP|Graphics.LEFT);
	    drawFields();
	}
	/**
	 * Redraws the band from y 26 to 50: labels on the upper row and values below, starting with
	 * the largest unit at x 1 and moving right by fieldWidths; values are grey while
	 * replaceOnInput is set.
	 */
	void drawFields() {
	    Graphics graphics = displayBuffer.getGraphics();
	    graphics.setColor(0xffffff);
	    graphics.fillRect(0, 26, 101, 24);
	    graphics.setColor(0x0);
	    if (cursorVisible) graphics.drawLine(cursorX, 38, cursorX, 48);
	    graphics.setFont(normalFont);
	    int offset = 1;
	    for (int field = fieldCount-1; field >= 0; field--) {
	        graphics.setColor(0x0);
	        graphics.drawString(unitSuffixes[field], offset, 26, Graphics.TOP|Graphics.LEFT);
	        if (replaceOnInput) graphics.setColor(0x606080);
	        graphics.drawString(fieldTexts[field], offset, 38, Graphics.TOP|Graphics.LEFT);
	        offset += fieldWidths[field];
	    }
	}
	/**
	 * Starts screen 22 at "1" and screen 5 at "1.0" when screen 13 cleared inputText, otherwise
	 * keeps the last value, shown grey so the first key replaces it.
	 */
	void initInputScreen() {
	    replaceOnInput = true;
	    if (inputText == null) {
	        if (currentScreen == 22) inputText = "1";
	        else inputText = "1.0";
	    }
	    cursorVisible = true;
	    cursorX = 1+normalFont.stringWidth(inputText);
	    Graphics graphics = displayBuffer.getGraphics();
	    graphics.setColor(0xffffff);
	    graphics.fillRect(0, 0, 101, 80);
	    drawSoftKeys(graphics, getString(7), getString(36), unitNames[currentUnitCode&255][currentUnitCode>>8]);
	    graphics.setColor(0x0);
	    graphics.setFont(titleFont);
	    graphics.drawString(getString(21), 0, 13, Graphics.TOP|Graphics.LEFT);
	    drawInput();
	}
	/**
	 * Redraws only the band from y 26 to 38, leaving the title and soft keys as they are.
	 */
	void drawInput() {
	    Graphics graphics = displayBuffer.getGraphics();
	    graphics.setColor(0xffffff);
	    graphics.fillRect(0, 26, 101, 12);
	    graphics.setColor(0x0);
	    if (cursorVisible) graphics.drawLine(cursorX, 26, cursorX, 36);
	    graphics.setFont(normalFont);
	    if (replaceOnInput) graphics.setColor(0x606080);
	    graphics.drawString(inputText, 0, 26, Graphics.TOP|Graphics.LEFT);
	}
	/** Called to render the current screen.
	  */
	public void paintCurrent(Graphics graphics) {
	    // Canvas screens show the buffer; screen 28 shows the image icons[0].
	    switch (currentScreen) {
	        case 4:
	        case 5:
	        case 6:
	        case 22:
	        case 23:
	        case 24:
	        case 25:
	            graphics.drawImage(displayBuffer, 0, 0, Graphics.TOP|Graphics.LEFT);
	            break;
	        case 28:
	            graphics.drawImage(icons[0], 0, 0, 0);
	            break;
	    }
	}
	/**
	 * Reads count flags from a record of the "UnitConverter" store, where byte 0 means true; any
	 * failure, such as a missing store, gives all true.
	 */
	boolean[] loadSelectionFlags(int recordId, int count) {
	    boolean[] flags = new boolean[count];
	    try {
	        RecordStore store = RecordStore.openRecordStore("UnitConverter", false);
	        byte[] record = store.getRecord(recordId);
	        for (int idx = 0; idx < count; idx++) {
	            if (record[idx] == 0) flags[idx] = true;
	        }
	        store.closeRecordStore();
	        return flags;
	    }
	    catch (Exception e) {
	        for (int idx = 0; idx < count; idx++) {
	            flags[idx] = true;
	        }
	        return flags;
	    }
	}
	/**
	 * Stores true as 0 and false as 1, creating the store if needed and adding one-byte records
	 * until recordId exists, then overwrites that record.
	 */
	void saveSelectionFlags(boolean[] flags, int recordId) {
	    byte[] bytes = new byte[flags.length];
	    for (int idx = 0; idx < flags.length; idx++) {
	        bytes[idx] = flags[idx] ? (byte)0 : (byte)1;
	    }
	    try {
	        RecordStore store = RecordStore.openRecordStore("UnitConverter", true);
	        while (store.getNumRecords() < recordId) store.addRecord(bytes, 0, 1);
	        store.setRecord(recordId, bytes, 0, bytes.length);
	        store.closeRecordStore();
	    }
	    catch (Exception e) {
	    }
	}
	/**
	 * Reads the resource named locale plus ".lng": two little-endian bytes give the total length
	 * including themselves, and the rest becomes langData. (b+256)%256 turns a signed byte into 0
	 * to 255, so header bytes 0x34 then 0x12 give 0x1234 - 2 bytes. Any exception leaves langData
	 * as it was, so the constructor can try another locale.
	 */
	void loadLanguage(String locale) {
	    try {
	        DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(locale + ".lng"));
	        byte[] header = new byte[2];
	        stream.readFully(header, 0, 2);
	        int size = (((header[1]+256)%256)<<8|((header[0]+256)%256))-2;
	        byte[] data = new byte[size];
	        stream.readFully(data);
	        stream.close();
	        langData = data;
	    }
	    catch (Exception e) {
	    }
	}
	/**
	 * Reads 16-bit little-endian offsets into langData: after the increment, pos = 2*(index+1),
	 * the start is the word at bytes pos+1 and pos+2 and the end the word at pos+3 and pos+4, so
	 * index 0 reads bytes 3 to 6. Byte 0 chooses the decoding: 0 the platform default, 1 UTF-16
	 * pairs low byte first, 2 modified UTF-8 given a big-endian length prefix for readUTF; other
	 * values or a readUTF failure give null.
	 */
	public static String getString(int index) {
	    index++;
	    int pos = index*2;
	    int end = ((langData[pos+4]+256)%256<<8|(langData[pos+3]+256)%256);
	    int start = ((langData[pos+2]+256)%256<<8|(langData[pos+1]+256)%256);
	    byte[] bytes = new byte[end-start];
	    System.arraycopy(langData, start, bytes, 0, bytes.length);
	    switch (langData[0]) {
	        case 0:
	            return new String(bytes, 0, bytes.length);
	        case 1:
	            StringBuffer buffer = new StringBuffer(bytes.length/2);
	            for (int k = 0; k < bytes.length-1; k += 2) {
	                buffer.append((char)(((bytes[k+1]+256)%256<<8) | ((bytes[k]+256)%256)));
	            }
	            return buffer.toString();
	        case 2:
	            byte[] withLength = new byte[bytes.length+2];
	            withLength[0] = (byte)(bytes.length>>>8);
	            withLength[1] = (byte)bytes.length;
	            System.arraycopy(bytes, 0, withLength, 2, bytes.length);
	            try {
	                return new DataInputStream(new ByteArrayInputStream(withLength)).readUTF();
	            }
	            catch (Exception e) {
	            }
	    }
	    return null;
	}
}
