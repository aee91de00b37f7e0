package vn.ixvania.OnetConnectAnimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    GameBoardView game;
    Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

    @Before
    public void startGame() {
        // the phone's decoder: every sound lasts a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        game = (GameBoardView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            game.draw(canvas);
        }
    }

    Map<Integer, Integer> kindCounts() {
        Map<Integer, Integer> counts = new HashMap<>();
        for (int x = 0; x < 15; x++) {
            for (int y = 0; y < 8; y++) {
                if (game.getTile(x, y) != 0) {
                    counts.merge(game.getTile(x, y), 1, Integer::sum);
                }
            }
        }
        return counts;
    }

    @Test
    public void easyDealsTwentyKindsOfSixAndStartsTheClock() {
        tap(265, 265);
        frames(20);

        assertEquals(120, game.countTiles());
        Map<Integer, Integer> counts = kindCounts();
        assertEquals(20, counts.size());
        for (int count : counts.values()) {
            assertEquals(6, count);
        }
        assertEquals(0, game.getScore());
        assertEquals(1, game.getLevel());
        assertTrue(game.getTimeCurrent() > 0);
    }
}
