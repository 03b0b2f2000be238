import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//=================================================
//  A canvas for getting keypresses.  Used to
//  implement the "delayed keyboard" interface.
//=================================================
public class DelayedKeyCanvas extends Canvas
							  implements Runnable
{
	UnitConverter Converter;		// Reference to converter object
	int delay;						// Delay time
	int state;						// State info

	//=================================================
	// Constructor: Save parameters and start thread
	//=================================================
	public DelayedKeyCanvas(UnitConverter converter, int period, int initialState)
	{
		// Save conversion object and delay period
		Converter = converter;
		delay = period;
		state = initialState;

		// Start thread
		new Thread(this).start();
	}

	//=================================================
	// Paint - we just let the converter paint the
	// latest screen.
	//=================================================
	protected void paint( Graphics g )
	{
		Converter.paintCurrent(g);
	}

	//=================================================
	// Report repeated events for a key.
	//=================================================
	protected void keyRepeated(int keyCode)
	{
		// Make sure we're waiting for key events (flag 0x1000)
		if ((state & 0x1000) == 0)
			return;

		// Deliver event to converter object
		Converter.handleKey(keyCode);
	}

	//=================================================
	// Report when a key is released.  If we're waiting
	// for key events, the key goes to the converter;
	// otherwise the waiting thread is woken up.
	//=================================================
	protected void keyReleased(int keyCode)
	{
		// If we're waiting for a key, dispatch this
		// key back to the converter object.
		if ((state & 0x1000) != 0)
			Converter.handleKey(keyCode);

		// Otherwise, interrupt our wait to get back
		else
		{
			// Switch to the released state
			state = 8;

			// Report it.
			synchronized (this)
			{
				notifyAll();
			}
		}
	}

	//=================================================
	// Main thread logic.
	//=================================================
	public void run()
	{
		// If we're waiting for a key, let the converter
		// run its cursor blink loop.
		if ((state & 0x1000) != 0)
			Converter.runCursorBlink();

		// Else sleep for the delay time or until a key
		// release wakes us (unless one came first and set
		// state 8), then hand the current state (with
		// flag 0x400 added) to the converter.
		else
		{
			synchronized (this)
			{
				try { if (state != 8) wait(delay); } catch (Exception e) {}
			}
			Converter.dispatchCommand(state | 0x400, false);
		}
	}
};
