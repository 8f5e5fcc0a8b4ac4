/*
 * Draws 13 black vertical bars, one every 20 px and 320 px tall, whose width grows from 0 to 20
 * when opening and shrinks from 20 to 0 when closing. Each startOpening or startClosing call
 * resets the width and flags, and each updateTransition call steps the width by 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WipeTransition extends Transition
{

    private int barWidth;

    public WipeTransition()
    {
    }

    public final void drawBars(Graphics g)
    {
        g.setColor(0);
        for (int i = 0; i <= 12; i++)
            g.fillRect(i * 20, 0, barWidth, 320);

    }

    public final void updateTransition()
    {
        if (isComplete)
            return;
        if (isClosing)
        {
            // Completion is flagged when the limit is already reached, and the step still runs, so
            // the width ends at -2 (or 22 when opening).
            if (barWidth <= 0)
                isComplete = true;
            barWidth -= 2;
        } else
        {
            if (barWidth >= 20)
                isComplete = true;
            barWidth += 2;
        }
    }

    public final void startOpening()
    {
        barWidth = 0;
        isClosing = false;
        isComplete = false;
    }

    public final void startClosing()
    {
        barWidth = 20;
        isClosing = true;
        isComplete = false;
    }
}
