/*
	Stand-in for the game engine's header of an extension object. Plain state: whoever plays
	the engine reads the pushed condition codes, supplies the expression parameters and
	advances the count of handled events.
*/
package Objects;

import Expressions.CValue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * pushEvent records only the code and drops param. getExpParam removes the head of expParams and
 * throws NoSuchElementException when the queue is empty, so each expression call needs its
 * parameters queued first.
 */
public class CExtension
{
	public int eventCount;
	public final List<Integer> pushedEvents = new ArrayList<Integer>();
	public final Queue<CValue> expParams = new ArrayDeque<CValue>();

	public int getEventCount()
	{
		return eventCount;
	}

	public void pushEvent(int code, int param)
	{
		pushedEvents.add(code);
	}

	public CValue getExpParam()
	{
		return expParams.remove();
	}
}
