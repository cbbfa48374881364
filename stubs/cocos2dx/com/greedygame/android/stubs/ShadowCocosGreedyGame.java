/*
 * Stand-in for the Cocos2d-x engine's native side: a Robolectric shadow of the Cocos wrapper whose
 * static methods take the place of its five native callbacks, recording and printing each call.
 * Use with @Config(instrumentedPackages = "com.greedygame.android.platforms.cocos2dx",
 * shadows = ShadowCocosGreedyGame.class).
 */
package com.greedygame.android.stubs;

import com.greedygame.android.platforms.cocos2dx.GreedyGame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(GreedyGame.class)
public class ShadowCocosGreedyGame {

    /**
     * Each call as "name" or "name(argument)".
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String call) {
        calls.add(call);
        System.out.println("Cocos2d-x native: " + call);
    }

    @Implementation
    protected static void onFound() {
        record("onFound");
    }

    @Implementation
    protected static void onUnavailable() {
        record("onUnavailable");
    }

    @Implementation
    protected static void onAvailable() {
        record("onAvailable");
    }

    @Implementation
    protected static void onError(String errorMsg) {
        record("onError(" + errorMsg + ")");
    }

    @Implementation
    protected static void onProgress(int progress) {
        record("onProgress(" + progress + ")");
    }
}
