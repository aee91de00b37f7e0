/*
 * Drives MainActivity's GameBoardView under Robolectric with made-up touch events and explicit
 * draw calls, then checks tiles, score, level, clock and the views stacked in the content frame.
 * Each test builds a fresh activity after installing the media info provider. Most tests then
 * restore a fixed board through loadState and press Continue, so moves are made on known tile
 * positions. The tests move the clock and the match-removal delay forward by calling frames, one
 * tick per draw. All positions are pixels on the 800 x 480 surface the view is drawn to.
 */
package vn.ixvania.OnetConnectAnimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Native graphics mode renders real pixels, so getPixel and Bitmap.sameAs on what the view draws
 * can be compared against expected colours and images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    /**
     * Kept so tests can drive the lifecycle (pause, resume, stop, destroy) of the activity that
     * open built last.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    GameBoardView game;
    /**
     * Shared draw target for frames; nothing reads its pixels, so every frame may draw over the
     * last.
     */
    Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

    /**
     * The phone's decoder. Each track reports a day's length, because Robolectric's player
     * doubles its pending events at every loop of a looping track.
     */
    static void registerDecoder() {
        // Robolectric asks this provider for every data source a player is given; the second
        // argument 0 lets preparation finish with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86_400_000, 0));
    }

    @Before
    public void startGame() {
        // Runs before open so any player the activity sets up while it is created already finds
        // media info.
        registerDecoder();
        open();
    }

    void open() {
        // setup() takes the activity through create, start and resume and makes it visible; a
        // second call gives a new activity that can only see what the previous one saved.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        game = gameView(activity);
    }

    /** The GameBoardView that MainActivity shows. */
    static GameBoardView gameView(MainActivity activity) {
        // Relies on the game view being the first child of the content frame; overlays such as the
        // pause banner are added after it, so this stays correct while they show.
        return (GameBoardView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Tests read its child count: 1 means only the game view, 2 means an overlay such as the
     * banner is showing.
     */
    ViewGroup content() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    static void tap(View view, float x, float y) {
        // Down and up share one down time and are 50 ms apart with no move between them, which is
        // what the view receives as a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    void tap(float x, float y) {
        tap(game, x, y);
    }

    void tapCell(int x, int y) {
        // Columns are 50 px apart from x = 50 and rows 50 px apart from y = 95; cell (0, 5) is
        // tapped at (50, 345) and cell (6, 5) at (350, 345).
        tap(50 + 50 * x, 95 + 50 * y);
    }

    /**
     * One move at the midpoint between down and up; fling(400, 300, 100, 300) is a 300 px swipe to
     * the left.
     */
    void fling(float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            game.draw(canvas);
        }
    }

    /** A board from 8 rows of 15 characters: '.' is empty, a digit or letter is a tile kind. */
    static int[][] grid(String... rows) {
        // Indexed [x][y], column first, the same order as getTile(x, y). Base-36 digits give '1' =
        // 1, 'a' = 10 and 'z' = 35, while '.' gives 0, the empty cell; a row shorter than 15
        // characters throws.
        int[][] grid = new int[15][8];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 15; x++) {
                char c = rows[y].charAt(x);
                grid[x][y] = c == '.' ? 0 : Character.digit(c, 36);
            }
        }
        return grid;
    }

    /** Restores a board as MainActivity does, then plays on from the Continue menu. */
    void play(int[][] grid, int elapsed) {
        // Score 0 and level 1 are fixed; elapsed sets where the clock starts. The tap at (415,
        // 205) is the Continue button.
        game.loadState(grid, 0, 1, elapsed, 15, -1, -1, -1, -1, true);
        tap(415, 205);
        frames(16);
    }

    /**
     * Rows 0 to 4 are full except column 14. Row 5 holds two 1s at columns 0 and 6 with only empty
     * cells between, a straight link. The 2s at (0, 1) and (5, 1) match but (5, 1) is closed in on
     * all four sides.
     */
    static final String[] PAIR_ON_A_ROW = {
            "12345123451234.", "23451234512345.", "34512345123451.", "45123451234512.",
            "51234512345123.", "1.....1........", "22............2", "...............",
    };

    /**
     * Maps each kind to how many tiles of it are on the board; empty cells (0) are skipped.
     */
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

    /**
     * 120 tiles is a full 15 x 8 board, and each kind must fill an equal share: 20 kinds give 6
     * each, 15 give 8 and 30 give 4.
     */
    void assertDealt(int kinds) {
        assertEquals(120, game.countTiles());
        Map<Integer, Integer> counts = kindCounts();
        assertEquals(kinds, counts.size());
        for (int count : counts.values()) {
            assertEquals(120 / kinds, (int) count);
        }
    }

    void assertClockRuns() {
        // While play runs, each draw adds exactly one to the clock.
        int before = game.getTimeCurrent();
        frames(5);
        assertEquals(before + 5, game.getTimeCurrent());
    }

    @Test
    public void splashOpensTheGameAfterFiveSeconds() throws Exception {
        // This splash is left alone; the second one, left, is sent Back and destroyed before its
        // delay runs out.
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ActivityController<FlashActivity> left = Robolectric.buildActivity(FlashActivity.class).setup();
        // Nothing may start before the delay has passed.
        assertEquals(null, shadowOf(flash).peekNextStartedActivity());
        left.get().onBackPressed();
        left.pause().stop().destroy();
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(flash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(flash.isFinishing());
        // a splash left with Back opens nothing
        assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void easyDealsTwentyKindsOfSixAndStartsTheClock() {
        // (265, 265) is the start menu's easy button; the 20 frames come before the clock is
        // checked.
        tap(265, 265);
        frames(20);

        assertDealt(20);
        assertEquals(0, game.getScore());
        assertEquals(1, game.getLevel());
        assertClockRuns();
    }

    /** The screen's 24 x 37 area at (x, y) shows that digit's image on the background. */
    void assertDigitAt(Bitmap shown, int x, int y, int digit) {
        // Builds the expected image: a 24 x 37 patch filled with the colour just left of the box,
        // at (x - 2, y + 18), with drawable "c" + digit scaled onto it without filtering. The
        // screen area must then match it pixel for pixel.
        Bitmap expected = Bitmap.createBitmap(24, 37, Bitmap.Config.ARGB_8888);
        Canvas drawn = new Canvas(expected);
        drawn.drawColor(shown.getPixel(x - 2, y + 18));
        int id = activity.getResources().getIdentifier("c" + digit, "drawable", activity.getPackageName());
        drawn.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), id), 24, 37, false), 0, 0, null);
        assertTrue("digit " + digit, expected.sameAs(Bitmap.createBitmap(shown, x, y, 24, 37)));
    }

    @Test
    public void scoreboardShowsLevelAndScoreDigits() {
        play(grid(PAIR_ON_A_ROW), 0);
        tapCell(0, 5);
        tapCell(6, 5);
        Bitmap shown = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        game.draw(new Canvas(shown));
        // Level 1 is drawn at x = 145; the score 10 is a 1 at x = 640 and a 0 at x = 665, one
        // digit every 25 px.
        assertDigitAt(shown, 145, 9, 1);
        assertDigitAt(shown, 640, 9, 1);
        assertDigitAt(shown, 665, 9, 0);
    }

    @Test
    public void linkingAnEqualPairScoresTenAndRemovesBothTenFramesLater() {
        play(grid(PAIR_ON_A_ROW), 0);
        tapCell(0, 5);
        tapCell(6, 5);
        // One linked pair adds 10 at once, before the tiles are removed.
        assertEquals(10, game.getScore());
        Bitmap shown = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        game.draw(new Canvas(shown));
        // (200, 345) lies on row 5 between the matched tiles at x = 50 and x = 350, so it is a
        // pixel of the drawn link.
        assertEquals(0xFFE600E6, shown.getPixel(200, 345));
        // a tap during the flash leaves the matched pair and the tapped tile as they are
        tapCell(1, 0);

        // Nine frames after the match the tile is still there; the tenth frame removes both, and
        // no tile is left selected.
        frames(9);
        assertEquals(1, game.getTile(0, 5));
        frames(1);
        assertEquals(0, game.getTile(0, 5));
        assertEquals(0, game.getTile(6, 5));
        assertEquals(2, game.getTile(1, 0));
        assertEquals(-1, game.getFirstX());
    }

    @Test
    public void unequalOrBlockedPairsStay() {
        play(grid(PAIR_ON_A_ROW), 0);
        // (0, 0) holds 1 and (1, 0) holds 2, so they differ. (0, 1) and (5, 1) are both 2, but
        // every neighbour of (5, 1) holds a tile.
        tapCell(0, 0);
        tapCell(1, 0);
        tapCell(0, 1);
        tapCell(5, 1);
        // Twelve frames, past the ten a real match needs before its tiles go.
        frames(12);
        assertEquals(0, game.getScore());
        assertEquals(1, game.getTile(0, 0));
        assertEquals(2, game.getTile(0, 1));
        assertEquals(2, game.getTile(5, 1));
    }

    @Test
    public void routeRules() {
        // Cells used: 1s at (0, 0) and (2, 0), a 3 at (1, 1), and on row 2 a 2 at (0, 2), a 3 at
        // (1, 2) and a 2 at (4, 2).
        int[][] board = grid(
                "1.1............",
                ".3.............",
                "23..2..........",
                "...............",
                "...............",
                "...............",
                "...............",
                "...............");
        // straight along a row, and blocked by a tile between
        assertTrue(game.canConnectStraight(board, 0, 0, 2, 0));
        // The 3 at (1, 2) lies between (0, 2) and (4, 2).
        assertFalse(game.canConnectStraight(board, 0, 2, 4, 2));
        // one turn round the empty corner (0,1)
        assertTrue(game.canConnectOneTurn(board, 0, 2, 1, 1));
        // two turns: (0,2) and (4,2) go round the tile (1,2) through row 3
        assertFalse(game.canConnectOneTurn(board, 0, 2, 4, 2));
        // Route: down to (0, 3), along row 3 to (4, 3), up to (4, 2).
        assertTrue(game.canConnectTwoTurns(board, 0, 2, 4, 2));

        // off the board: both tiles see the top edge, nothing links them on it
        int[][] walled = grid(
                "1.1............",
                "232............",
                "...............",
                "...............",
                "...............",
                "...............",
                "...............",
                "...............");
        // Sets (1, 0), so row 0 reads 1 2 1 over 2 3 2 on row 1. The only way between (0, 0) and
        // (2, 0) runs above row 0, outside the board; classifyLink accepts it and
        // canConnectTwoTurns does not.
        walled[1][0] = 2;
        assertFalse(game.canConnectTwoTurns(walled, 0, 0, 2, 0));
        assertTrue(game.classifyLink(walled, 0, 0, 2, 0));

        // closed in on every side: no route at all
        int[][] closed = grid(
                "4444...........",
                "4144...........",
                "4444...........",
                "...............",
                "...............",
                "...............",
                ".........5.....",
                "........515....");
        // (1, 1) is ringed by 4s. (9, 7) has 5s on its left, right and top, so only the bottom
        // edge is open to it, and that cannot reach (1, 1).
        assertFalse(game.canConnectStraight(closed, 1, 1, 9, 7)
                || game.canConnectOneTurn(closed, 1, 1, 9, 7)
                || game.canConnectTwoTurns(closed, 1, 1, 9, 7)
                || game.classifyLink(closed, 1, 1, 9, 7));
    }

    @Test
    public void flingCompactsOneStepAndClearsTheSelection() {
        play(grid(
                "1.2............",
                "...............",
                "...............",
                "...............",
                "...............",
                "...............",
                "...............",
                ".............34"), 0);
        // A tile is selected first, to check that the fling clears the selection.
        tapCell(2, 0);
        fling(400, 300, 100, 300);
        // A fling moves a tile one cell, not to the edge: the 2 goes from column 2 to column 1,
        // and the leftward fling below puts it back at column 2, not column 14.
        assertEquals(1, game.getTile(0, 0));
        assertEquals(2, game.getTile(1, 0));
        assertEquals(0, game.getTile(2, 0));
        assertEquals(-1, game.getFirstX());

        fling(100, 300, 400, 300);
        assertEquals(2, game.getTile(2, 0));
        fling(400, 400, 400, 100);
        // The upward fling moves the 3 at (13, 7) up one row, and the downward one moves it back.
        assertEquals(3, game.getTile(13, 6));
        fling(400, 100, 400, 400);
        assertEquals(3, game.getTile(13, 7));
    }

    @Test
    public void clearedBoardWinsAndNextStartsLevelTwo() {
        play(grid(
                "...............",
                "...............",
                "...............",
                "...............",
                ".......11......",
                "...............",
                "...............",
                "..............."), 0);
        tapCell(7, 4);
        tapCell(8, 4);
        // Sixty frames cover the ten-frame removal and let the win state settle; running 0 means
        // play has stopped.
        frames(60);
        assertEquals(0, game.running);
        Bitmap shown = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        game.draw(new Canvas(shown));
        // the win panel's Next button, where its tap box lies
        assertEquals(0xFFFFB300, shown.getPixel(372, 315));

        // The tap at (417, 307) is Next: level 2 comes with a full new board of 20 kinds.
        tap(417, 307);
        assertEquals(2, game.getLevel());
        assertDealt(20);
        frames(20);
        assertClockRuns();
    }

    @Test
    public void timeUpLosesAndReplayDealsANewBoard() {
        // Starting at 23980, the 16 frames in play and these 10 would carry the clock past 24000,
        // but it stands at 24000 and play stops.
        play(grid(PAIR_ON_A_ROW), 23980);
        frames(10);
        assertEquals(24000, game.getTimeCurrent());
        assertEquals(0, game.running);

        frames(50);
        // the pause button on the lose panel, with no banner shown before
        tap(775, 25);
        assertEquals(1, content().getChildCount());
        // Replay at (414, 275) deals a full board of 15 kinds and resets the score to 0.
        tap(414, 275);
        assertDealt(15);
        assertEquals(0, game.getScore());
        frames(20);
        assertClockRuns();
    }

    @Test
    public void pauseStopsTheClockAndShowsTheBannerUntilResumed() {
        play(grid(PAIR_ON_A_ROW), 0);
        // (775, 25) toggles pause: the first tap freezes the clock and adds the banner as a second
        // child, and the next tap removes it and restarts the clock.
        tap(775, 25);
        int paused = game.getTimeCurrent();
        frames(5);
        assertEquals(paused, game.getTimeCurrent());
        assertEquals(2, content().getChildCount());
        assertEquals(View.VISIBLE, game.bannerView.getVisibility());

        tap(775, 25);
        assertEquals(1, content().getChildCount());
        assertClockRuns();

        // the menu opened while paused shows the same banner
        tap(775, 25);
        // The menu button at (25, 25), pressed while paused.
        tap(25, 25);
        assertEquals(2, content().getChildCount());
    }

    @Test
    public void speakerTogglesTheSound() {
        play(grid(PAIR_ON_A_ROW), 0);
        assertTrue(game.getAudio());
        // The speaker at (208, 30) flips getAudio on each tap.
        tap(208, 30);
        assertFalse(game.getAudio());
        tap(208, 30);
        assertTrue(game.getAudio());
    }

    @Test
    public void menuTitleReturnsToTheStartMenu() {
        play(grid(PAIR_ON_A_ROW), 0);
        // Opens the menu overlay, then (420, 130) returns to the start menu, where the overlay is
        // gone and easy deals a new board.
        tap(25, 25);
        assertEquals(2, content().getChildCount());
        tap(420, 130);
        assertEquals(1, content().getChildCount());
        tap(265, 265);
        assertDealt(20);
    }

    @Test
    public void aboutDialogOkResumesPlay() {
        play(grid(PAIR_ON_A_ROW), 0);
        tap(25, 25);
        // Opening the menu stops play.
        assertEquals(0, game.running);
        tap(405, 330);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("About us", shadowOf(about).getTitle());
        // The negative button is the dialog's OK; idling runs the work the click posts to the main
        // looper.
        about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, game.running);
    }

    @Test
    public void savedGameComesBackBehindContinue() {
        tap(265, 265);
        frames(20);
        // Copies the dealt board so the reopened activity can be compared cell by cell.
        int[][] dealt = new int[15][8];
        for (int x = 0; x < 15; x++) {
            for (int y = 0; y < 8; y++) {
                dealt[x][y] = game.getTile(x, y);
            }
        }
        // Pausing alone is enough for the next activity to find this board, level and kind count.
        controller.pause();

        open();
        for (int x = 0; x < 15; x++) {
            for (int y = 0; y < 8; y++) {
                assertEquals(dealt[x][y], game.getTile(x, y));
            }
        }
        assertEquals(20, game.getTileKinds());
        assertEquals(1, game.getLevel());
        tap(415, 205);
        frames(16);
        assertClockRuns();
    }

    @Test
    public void gameChangedAfterAPauseIsSavedWhenClosed() {
        tap(265, 265);
        // A pause and resume before the hard game is dealt; the board saved on closing must be the
        // later hard one with 30 kinds, not the easy one.
        controller.pause().resume();
        tap(25, 25);
        tap(420, 130);
        // (545, 265) is the hard button, which deals 30 kinds.
        tap(545, 265);
        // Back goes straight to onKeyDown, and its quit dialog's Yes ends the activity before it
        // is torn down.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();

        open();
        assertEquals(30, game.getTileKinds());
        assertDealt(30);
    }

    @Test
    public void newGameFromTheContinueMenuOffersEasyAndHard() {
        tap(265, 265);
        controller.pause();
        open();
        // On the Continue menu, (575, 325) opens the new-game choice, where (545, 265) deals the
        // hard board.
        tap(575, 325);
        tap(545, 265);
        assertDealt(30);
    }

    @Test
    public void backAsksToQuitAndYesFinishes() {
        // Back on the start menu asks first; only the positive button, after idling the main
        // looper, makes the activity finish.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you quit?", shadowOf(quit).getMessage());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
