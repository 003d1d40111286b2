package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric, as Android would: AppActivity through create, start and
 * resume, then the activity that it opens, with the log printed to the terminal. It is no test:
 * the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    public static void main(String[] args) {
        // Runs through JUnit so the Robolectric runner builds the Android environment that
        // building activities needs.
        JUnitCore.main(GameLauncher.class.getName());
    }

    @Test
    public void start() throws ClassNotFoundException {
        // Sends every log line to the terminal.
        ShadowLog.stream = System.out;
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(game).getNextStartedActivity();
        // Null when the game opens nothing, as when a saved account logs in.
        if (next != null) {
            // Passes the same intent so the opened activity gets its extras.
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
