/*
	Stand-in for the game engine's runtime activity, which is not in this project: it only
	keeps the running activity in inst. The engine itself (game data, frames, drawing) is not
	rebuilt.
*/
package Runtime;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sets the static inst in onCreate, after Activity's own onCreate, so inst holds the most recently
 * created activity, such as Main.
 */
public class MMFRuntime extends Activity
{
	public static MMFRuntime inst;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		inst = this;
	}
}
