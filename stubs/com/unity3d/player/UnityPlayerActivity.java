// Stand-in for Unity's player activity: the game engine is not part of this project. A plain
// Activity, so that the game's MainActivityLB runs without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
