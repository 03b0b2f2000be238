/*
 * Runs the converter MIDlet inside MicroEmulator's headless host and drives it only through its
 * own entry points: list selections, command actions and key releases. Each action is followed by
 * a wait until the host's event queue is drained, and only then are screens read back. The host,
 * display, display access and captured standard output are static, so all tests share one running
 * MIDlet. Each test begins from the screen navigateTo(8) leaves and from an empty output buffer.
 * Tests run in name order because Exit, in the last test, ends the MIDlet.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Drives the MIDlet in MicroEmulator's headless host as a user does: list
  * selections, commands and Siemens key codes. Exit ends the MIDlet, so the
  * tests run in the order of their names and test 12 comes last.
  */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnitConverterTest {
	/**
	 * Negative device key codes sent through keyReleased, like the digit and '*' characters the
	 * tests type.
	 */
	static final int LEFT = -1, RIGHT = -4, UP = -59, DOWN = -60, RED = -12;
	static UnitConverter midlet;
	static Display display;
	static DisplayAccess access;
	static Displayable firstScreen;
	static Displayable afterSplash;
	/**
	 * Receives everything the MIDlet prints, so tests can check the printed light and SMS lines.
	 */
	static ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeClass
	public static void startHost() throws Exception {
	    // Set before the host starts so its output is captured from the start; autoflush makes
	    // each println visible at once.
	    System.setOut(new PrintStream(out, true));
	    // Starts the host with the system class loader, a device description and the MIDlet class
	    // name.
	    Headless.main(new String[] {"--appclassloader", "system", "--device", "siemens/device.xml", "UnitConverter"});
	    midlet = (UnitConverter)MIDletBridge.getCurrentMIDlet();
	    display = Display.getDisplay(midlet);
	    access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	    // The first screen is only read after the startup events have run.
	    settle();
	    firstScreen = display.getCurrent();
	    afterSplash = leaveSplash();
	}

	@Before
	public void toMainMenu() throws Exception {
	    // Resets the shared MIDlet to one screen before each test; the buffer is cleared
	    // afterwards so startup output doesn't leak in.
	    midlet.navigateTo(8);
	    settle();
	    out.reset();
	}

	/** Waits until the host has handled all events posted so far, and
	  * those that they posted (such as the next screen).
	  */
	static void settle() throws Exception {
	    // One round is not enough: the first marker runs after the events already queued, but
	    // screens those events post are queued behind it, so a second marker waits for them too.
	    for (int round = 0; round < 2; round++) {
	        final CountDownLatch done = new CountDownLatch(1);
	        display.callSerially(new Runnable() {
	            public void run() {
	                done.countDown();
	            }
	        });
	        // Fails the test instead of hanging if the host stops serving events.
	        assertTrue(done.await(5, TimeUnit.SECONDS));
	    }
	}

	/** Releases a key on the splash and waits for the screen that follows. */
	static Displayable leaveSplash() throws Exception {
	    settle();
	    Displayable splash = display.getCurrent();
	    access.keyReleased('5');
	    // Polls for up to 10 seconds (500 × 20 ms) until the splash is replaced.
	    for (int tries = 0; tries < 500 && display.getCurrent() == splash; tries++) Thread.sleep(20);
	    settle();
	    return display.getCurrent();
	}

	static void keys(int... codes) throws Exception {
	    for (int code : codes) {
	        access.keyReleased(code);
	        settle();
	    }
	}

	static void type(String digits) throws Exception {
	    // Each char becomes an int key code, so "254" sends '2', '5' and '4' as three separate key
	    // releases.
	    for (int i = 0; i < digits.length(); i++) keys(digits.charAt(i));
	}

	static void select(String... items) throws Exception {
	    for (String item : items) {
	        List list = (List)display.getCurrent();
	        int index = 0;
	        while (!list.getString(index).equals(item)) index++;
	        // The selection is set first because the MIDlet reads it when it handles the select
	        // command.
	        list.setSelectedIndex(index, true);
	        // Calls the MIDlet's handler directly rather than pressing a key.
	        midlet.commandAction(List.SELECT_COMMAND, list);
	        settle();
	    }
	}

	static Vector<String> commands() {
	    Vector<String> labels = new Vector<String>();
	    for (Object ui : access.getCurrentUI().getCommandsUI()) labels.addElement(((CommandUI)ui).getCommand().getLabel());
	    return labels;
	}

	static Command findCommand(String label) {
	    for (Object ui : access.getCurrentUI().getCommandsUI()) {
	        Command command = ((CommandUI)ui).getCommand();
	        if (command.getLabel().equals(label)) return command;
	    }
	    // Names the current screen in the failure so a wrong path is easy to see.
	    throw new AssertionError("no command " + label + " on " + title());
	}

	static void command(String label) throws Exception {
	    midlet.commandAction(findCommand(label), display.getCurrent());
	    settle();
	}

	/** The text of the current form or alert, lines joined by spaces. */
	static String shown() {
	    Displayable current = display.getCurrent();
	    if (current instanceof Alert) return ((Alert)current).getString();
	    String text = "";
	    Form form = (Form)current;
	    for (int i = 0; i < form.size(); i++) {
	        // Non-text items such as text fields are skipped, and the texts are joined with no
	        // separator.
	        if (form.get(i) instanceof StringItem) text += ((StringItem)form.get(i)).getText();
	    }
	    // Newlines become spaces and runs of spaces collapse, so a result laid out over several
	    // lines compares as "Length 254 cm = 100 in".
	    return text.replace('\n', ' ').replaceAll(" +", " ").trim();
	}

	static String title() {
	    return display.getCurrent().getTitle();
	}

	@Test
	public void test00_startShowsSplashThenMainMenu() {
	    assertTrue(firstScreen instanceof DelayedKeyCanvas);
	    List menu = (List)afterSplash;
	    assertEquals("Converter", menu.getTitle());
	    assertEquals("Sizes", menu.getString(0));
	    assertEquals("Units", menu.getString(1));
	    assertEquals(2, menu.size());
	    assertEquals("[Help, Settings, About, Exit]", commands().toString());
	}

	@Test
	public void test00_keyReleaseBeforeTheTimerWaitsStillLeaves() throws Exception {
	    command("Help");
	    KeyTimerCanvas timer = new KeyTimerCanvas(midlet, 0, 0x408);
	    // The key is released while the test holds the canvas's lock; the loop below then waits up
	    // to two seconds (100 × 20 ms) for the main menu title.
	    synchronized (timer) {
	        timer.keyReleased('5');
	    }
	    for (int tries = 0; tries < 100 && !"Converter".equals(title()); tries++) Thread.sleep(20);
	    assertEquals("Converter", title());
	}

	@Test
	public void test01_unitConversionWithTypedNumber() throws Exception {
	    select("Units", "Length", "cm");
	    // 254 cm ÷ 2.54 gives exactly 100 in.
	    type("254");
	    keys(RIGHT);
	    select("in");
	    assertEquals("Result", title());
	    assertEquals("Length 254 cm = 100 in", shown());
	    toMainMenu();
	    select("Units", "Length", "cm");
	    // '*' typed after a digit acts as the decimal point, so '2', '*', '5' enter 2.5.
	    keys('2', '*', '5', RIGHT);
	    select("mm");
	    assertEquals("Length 2.5 cm = 25 mm", shown());
	}

	@Test
	public void test02_feetInchesAndPoundsOunces() throws Exception {
	    select("Units", "Length", "ft");
	    type("5");
	    // Here '*' separates feet from inches: 5 ft 11 in is 71 in, × 2.54 = 180.34 cm.
	    keys('*');
	    type("11");
	    keys(RIGHT);
	    select("cm");
	    assertEquals("Length 5 ft 11 in = 180.34 cm", shown());
	    toMainMenu();
	    select("Units", "Weight", "lb");
	    type("2");
	    // 2 lb 8 oz is 40 oz, about 1.134 kg, shown as 1.13.
	    keys('*');
	    type("8");
	    keys(RIGHT);
	    select("kg");
	    assertEquals("Weight 2 lb 8 oz = 1.13 kg", shown());
	}

	@Test
	public void test03_powerGoesStraightToTheResult() throws Exception {
	    select("Units", "Power", "kW");
	    type("100");
	    keys(RIGHT);
	    // No target list follows; 100 kW is about 135.96 PS, shown as 136.
	    assertEquals("Power 100 kW = 136 PS", shown());
	}

	@Test
	public void test04_temperatureRoundsAndStopsAtAbsoluteZero() throws Exception {
	    select("Units", "Temperature", "F");
	    type("100");
	    keys(RIGHT);
	    // (100 − 32) × 5 / 9 = 37.78, shown rounded to 38.
	    assertEquals("Temperature 100\u00b0 F = 38\u00b0 C", shown());
	    toMainMenu();
	    select("Units", "Temperature", "C");
	    type("40");
	    // '*' after the digits makes the value negative, giving −40.
	    keys('*', RIGHT);
	    assertEquals("Temperature -40\u00b0 C = -40\u00b0 F", shown());
	    command("Back");
	    type("100");
	    keys(RIGHT);
	    assertEquals("Temperature 100\u00b0 C = 212\u00b0 F", shown());
	    command("Back");
	    type("500");
	    // −500 °C is below absolute zero, so the shown input is held at −273.
	    keys('*', RIGHT);
	    assertTrue(shown().startsWith("Temperature -273\u00b0 C ="));
	}

	@Test
	public void test05_valueTooLargeShowsTheErrorForm() throws Exception {
	    select("Units", "Length", "km");
	    // 9 999 999 km is about 10¹³ mm, which the converter rejects.
	    type("9999999");
	    keys(RIGHT);
	    select("mm");
	    assertEquals("Error", title());
	    assertEquals("Value too large.", shown());
	    command("Back");
	    assertEquals("Convert to", title());
	}

	@Test
	public void test06_sizesThroughThePicker() throws Exception {
	    select("Sizes", "Men", "Shoes", "Germany");
	    type("42");
	    keys(RIGHT);
	    select("USA");
	    assertEquals("Men Shoes Germany 42 USA 8,5", shown());
	    toMainMenu();
	    select("Sizes", "Men", "Shirts", "UK");
	    type("16");
	    keys(RIGHT);
	    select("Germany");
	    assertEquals("Men Shirts UK 16 Germany 41", shown());
	    toMainMenu();
	    select("Sizes", "Children", "Clothing", "Germany");
	    type("104");
	    keys(RIGHT);
	    select("USA");
	    assertEquals("Children Clothing Germany 104 USA 4", shown());
	}

	@Test
	public void test06_pickerWrapsAtBothEnds() throws Exception {
	    select("Sizes", "Men", "Shoes", "Germany");
	    // UP from the starting size wraps to the top size, 47.
	    keys(UP);
	    keys(RIGHT);
	    select("USA");
	    assertEquals("Men Shoes Germany 47 USA 12,5", shown());
	    command("Back");
	    command("Back");
	    // After two Backs the picker is shown again, and DOWN wraps to the lowest size, 38.
	    keys(DOWN, RIGHT);
	    select("USA");
	    assertEquals("Men Shoes Germany 38 USA 5,5", shown());
	}

	@Test
	public void test07_braBandThenCup() throws Exception {
	    select("Sizes", "Women", "Bras", "Germany");
	    type("75");
	    // The first RIGHT confirms band 75, two DOWN steps move the cup to C, and the second RIGHT
	    // confirms it.
	    keys(RIGHT, DOWN, DOWN, RIGHT);
	    select("UK");
	    assertEquals("Women Bras Germany 75 C UK 34 C", shown());
	}

	@Test
	public void test08_bodyHeight() throws Exception {
	    select("Sizes", "Men", "Body height", "cm");
	    type("180");
	    keys(RIGHT);
	    // 180 ÷ 2.54 = 70.87 in, that is 5 ft 10.87 in, shown as 10 3/4.
	    assertEquals("Body height 180 cm 5 ft 10 3/4 in", shown());
	    toMainMenu();
	    select("Sizes", "Men", "Body height", "ft/in");
	    // The digits are read as 5 ft 11 in: 71 in × 2.54 = 180.34, shown as 180.
	    type("511");
	    keys(RIGHT);
	    assertEquals("Body height 5' 11 180 cm", shown());
	}

	@Test
	public void test09_sendResultAsSms() throws Exception {
	    select("Units", "Area", "m\u00b2");
	    keys('1', RIGHT);
	    select("cm\u00b2");
	    command("Send SMS");
	    ((TextField)((Form)display.getCurrent()).get(0)).setString("0123456789");
	    command("OK");
	    assertEquals("SMS sent.", shown());
	    // The sent text spells units in plain ASCII (m2), while the screen shows the superscript
	    // ².
	    assertTrue(out.toString(), out.toString().contains("SMS to 0123456789:\nArea \n1 m2\n=\n10000 cm2 \n"));
	    command("OK");
	    select("Units", "Area", "m\u00b2");
	    keys('1', RIGHT);
	    select("cm\u00b2");
	    command("Send SMS");
	    ((TextField)((Form)display.getCurrent()).get(0)).setString("");
	    command("OK");
	    assertEquals("SMS not sent.", shown());
	    command("Back");
	    // Back from the failure notice returns to the unchanged result.
	    assertEquals("Area 1 m\u00b2 = 10000 cm\u00b2", shown());
	}

	@Test
	public void test10_backlightSettingIsKept() throws Exception {
	    command("Settings");
	    List settings = (List)display.getCurrent();
	    assertEquals("Backlight", settings.getString(0));
	    assertTrue(settings.isSelected(0));
	    settings.setSelectedIndex(0, false);
	    command("Back");
	    assertTrue(out.toString().contains("Light: off"));
	    out.reset();
	    // Calling startApp again prints the light state once more, showing the unchecked setting
	    // survived.
	    midlet.startApp();
	    assertTrue(out.toString().contains("Light: off"));
	    // The restart shows the splash again, so it must be left before commands can be found.
	    leaveSplash();
	    command("Settings");
	    assertFalse(((List)display.getCurrent()).isSelected(0));
	}

	@Test
	public void test11_helpAndAbout() throws Exception {
	    command("Help");
	    assertEquals("Help", title());
	    assertTrue(shown().startsWith("Pick a category"));
	    toMainMenu();
	    command("About");
	    assertEquals("About", title());
	    assertTrue(shown().endsWith("Version\n1.19"));
	}

	@Test
	public void test12_backKeepsTheSelectionAndExitEnds() throws Exception {
	    select("Sizes", "Women");
	    assertEquals("Women", title());
	    command("Back");
	    assertEquals("Sizes", title());
	    // Index 1 is Women, so Back returns to the list with the earlier choice still selected.
	    assertEquals(1, ((List)display.getCurrent()).getSelectedIndex());
	    select("Women", "Shoes", "Germany");
	    // The LEFT key on the picker goes back one level, like a Back command.
	    keys(LEFT);
	    assertEquals("Shoes", title());
	    toMainMenu();
	    select("Units", "Length", "cm");
	    type("12");
	    // The RED key during number entry leaves to the unit list.
	    keys(RED);
	    assertEquals("Length", title());
	    toMainMenu();
	    midlet.commandAction(findCommand("Exit"), display.getCurrent());
	    // Once the MIDlet is destroyed, the host no longer reports it as current.
	    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
