import javax.microedition.lcdui.Canvas;

public class KeyTimerCanvas
    extends Canvas
    implements Runnable
{
    UnitConverter converter;
    int timeout;
    int flags;
    public KeyTimerCanvas(UnitConverter uc, int to, int fl)
    {
        converter = uc;
        timeout = to;
        flags = fl;
        // With bit 0x1000 set, the thread only calls runCursorBlink once.
        new Thread(this).start();
    }

    protected void paint(javax.microedition.lcdui.Graphics g)
    {
        converter.paintCurrent(g);
    }

    protected void keyRepeated(int k)
    {
        if ((flags & 0x1000) != 0)
            converter.handleKey(k);
    }

    protected void keyReleased(int k)
    {
        if ((flags & 0x1000) != 0)
            converter.handleKey(k);
        else {
            // Replaces all bits, so a release before the timeout sends 8 | 0x400 instead of the
            // original flags.
            flags = 8;
            synchronized(this) {
                notifyAll();
            }
        }
    }

    public void run()
    {
        if ((flags & 0x1000) != 0)
            converter.runCursorBlink();
        else {
            // wait until the timeout expires or a key release wakes us, then pass the flags on;
            // a release that came first has already set flags to 8
            synchronized(this) {
                try {
                    // A timeout of 0 waits without limit until a key release.
                    if (flags != 8) wait(timeout);
                } catch (Exception e) { }
            }
            converter.dispatchCommand(flags | 0x400, false);
        }
    }

}
