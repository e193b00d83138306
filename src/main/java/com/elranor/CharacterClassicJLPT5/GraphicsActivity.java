package com.elranor.CharacterClassicJLPT5;

import android.app.Activity;

/**
 * Base activity of the practice screen; CharacterClassic uses it only as an Activity.
 */
public class GraphicsActivity extends Activity {
}
