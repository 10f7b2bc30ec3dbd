/*
 * Holds static state shared by every caller: the last mouse event, the DropDownButton it concerns
 * and an active flag. Any code that sets these values affects every later reader until reset is
 * called.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.event.MouseEvent;

import unnamed.DropDownButton;

public class EventState
{
    private static MouseEvent lastMouseEvent;
    private static DropDownButton currentTarget;
    private static boolean active = false;

    public static MouseEvent getLastMouseEvent()
    {
        return lastMouseEvent;
    }

    public static void setLastMouseEvent(MouseEvent lastMouseEvent)
    {
        EventState.lastMouseEvent = lastMouseEvent;
    }

    public static DropDownButton getCurrentTarget()
    {
        return currentTarget;
    }

    public static void setCurrentTarget(DropDownButton currentTarget)
    {
        EventState.currentTarget = currentTarget;
    }

    public static boolean isActive()
    {
        return active;
    }

    public static void setActive(boolean active)
    {
        EventState.active = active;
    }

    /**
     * Puts the fields back to the values they hold at class load, which are a null event, a null
     * target and an inactive flag.
     */
    public static void reset(){
        currentTarget = null;
        lastMouseEvent = null;
        active = false;
    }
}
