// Stand-in for Unity's player (the host program, not rebuilt here): only the member
// that the plug-in reads, the game's activity, which the game (or the example) sets.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	/**
	 * This stays null until code sets it, whereas in Unity the player sets it.
	 */
	public static Activity currentActivity;
}
