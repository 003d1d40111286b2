// Stand-in for the Cocos engine's activity (outside code): the real one hosts the game's surface
// and script engine. This one only tells CocosHelper where the game may write.
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;

public class CocosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CocosHelper.writablePath = getFilesDir().getPath();
    }
}
