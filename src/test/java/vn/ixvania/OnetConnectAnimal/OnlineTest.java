/*
 * Checks the score features against a ScoreServer started on port 80 for each test and stopped
 * after it: HttpJsonClient requests, the shell-based network check, the menu buttons that open
 * LoginActivity and HighScoreActivity, the ranking list, and LoginActivity's save and update
 * paths. On a new server the first GET of get_all_persons.php replies success 0, and the ranking
 * test relies on starting with no persons. Several tests stop the server partway through to check
 * what happens when nothing replies. Work that finishes on the main looper is waited for with
 * await, and sign-in is answered by returning a result for the intent the login button started.
 */
package vn.ixvania.OnetConnectAnimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ScoreServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineTest {
    /**
     * Page names are appended to this base, so every request goes to the local server on port 80.
     */
    static final String SCORES = "http://scores.example/pikachu2048/";
    ScoreServer server;

    @Before
    public void startServer() throws Exception {
        GameTest.registerDecoder();
        server = ScoreServer.start(80);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Sends id, name and score as form fields, the score as text, and returns the parsed JSON
     * reply; with the server stopped the client returns null.
     */
    static JSONObject post(String page, String id, String name, int score) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("score", "" + score));
        return new HttpJsonClient().request(SCORES + page, "POST", params);
    }

    /**
     * Checks up to 200 times, 50 ms apart (about ten seconds), and idles the main looper each time
     * so results posted from other threads are applied; the final assert fails if the condition
     * never held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A game in MainActivity restored with this score, at the start menu behind Continue. */
    static GameBoardView game(MainActivity activity, int score) {
        GameBoardView game = GameTest.gameView(activity);
        // Without a Continue tap the restored game waits at the start menu, with the given score
        // ready for the save button to pass on.
        game.loadState(GameTest.grid(GameTest.PAIR_ON_A_ROW), score, 1, 0, 15, -1, -1, -1, -1, true);
        return game;
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // Waits until a start is recorded, then takes it, so the next call sees only a later
        // start.
        await(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void httpJsonClientGetsAndPostsParsedReplies() throws Exception {
        assertEquals(0, new HttpJsonClient().request(SCORES + "get_all_persons.php", "GET", new ArrayList<>()).getInt("success"));
        // After one create, the list holds exactly that person with name and score as sent.
        assertEquals(1, post("create_person.php", "7", "Mai", 300).getInt("success"));

        JSONObject all = new HttpJsonClient().request(SCORES + "get_all_persons.php", "GET", new ArrayList<>());
        assertEquals(1, all.getInt("success"));
        assertEquals("Mai", all.getJSONArray("persons").getJSONObject(0).getString("name"));
        assertEquals(300, all.getJSONArray("persons").getJSONObject(0).getInt("score"));

        // no server: no reply, not the last one
        server.stop();
        assertEquals(null, new HttpJsonClient().request(SCORES + "get_all_persons.php", "GET", new ArrayList<>()));
    }

    @Test
    public void networkCheckNeedsAPingReply() {
        // True only when the command prints something: a command that succeeds silently and one
        // that cannot run both give false.
        assertTrue(GameBoardView.hasShellOutput("ping google.com"));
        assertFalse(GameBoardView.hasShellOutput("true"));
        assertFalse(GameBoardView.hasShellOutput("no-such-command"));
    }

    @Test
    public void menuSaveScoreAndRankingCheckTheNetworkThenOpenTheirScreens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameBoardView game = game(activity, 30);
        // Continue, then the menu at (25, 25), then save score at (270, 230); LoginActivity
        // receives the restored score 30 as its "score" extra.
        GameTest.tap(game, 415, 205);
        GameTest.tap(game, 25, 25);
        GameTest.tap(game, 270, 230);
        Intent login = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(30, login.getIntExtra("score", 0));

        GameTest.tap(game, 25, 25);
        // The menu's ranking button at (560, 230).
        GameTest.tap(game, 560, 230);
        assertEquals(HighScoreActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void startMenuRankingOpensTheRanking() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // (175, 325) is the ranking button on the start menu.
        GameTest.tap(game(activity, 0), 175, 325);
        assertEquals(HighScoreActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void rankingListsPersonsBestFirst() throws Exception {
        // Posted lowest first, so the list's order comes from sorting by score, highest first.
        post("create_person.php", "1", "An", 120);
        post("create_person.php", "2", "Binh", 450);

        HighScoreActivity ranking = Robolectric.buildActivity(HighScoreActivity.class).setup().get();
        ListView list = ranking.findViewById(R.id.listHighScore);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        String[] rows = new String[2];
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Joins each row's name and score text with two spaces; the score text carries the "
            // điểm" suffix.
            rows[i] = ((TextView) row.findViewById(R.id.name)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.score)).getText();
        }
        assertEquals("Binh  450 điểm", rows[0]);
        assertEquals("An  120 điểm", rows[1]);

        // no server: an empty list once loading ends
        server.stop();
        ListView none = Robolectric.buildActivity(HighScoreActivity.class).setup().get().findViewById(R.id.listHighScore);
        await(() -> none.getAdapter() != null);
        assertEquals(0, none.getAdapter().getCount());
    }

    LoginActivity login(int score) {
        // The score to save travels as the "score" extra, as MainActivity sends it.
        Intent intent = new Intent().putExtra("score", score);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Taps the sign-in button and answers the sign-in screen as the phone does. */
    static void signIn(LoginActivity activity, int result, String id, String name) {
        // The login button must start an activity for a result asking for four permissions. An OK
        // answer carries "id" and "name" extras, and any other answer carries no data.
        activity.findViewById(R.id.login_button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, asked.intent.getStringArrayListExtra("permissions").size());
        Intent account = result == Activity.RESULT_OK ? new Intent().putExtra("id", id).putExtra("name", name) : null;
        shadowOf(activity).receiveResult(asked.intent, result, account);
    }

    @Test
    public void signInThenOkSavesTheScoreAndALowerOneIsRefused() throws Exception {
        LoginActivity activity = login(120);
        signIn(activity, Activity.RESULT_OK, "42", "Lan");
        // Signing in puts the account name into the input field and shows the save row.
        assertEquals("Lan", activity.inputField.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearSave).getVisibility());

        activity.okButton.performClick();
        assertEquals("Your score is saved successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        JSONObject stored = new HttpJsonClient().request(SCORES + "get_all_persons.php", "GET", new ArrayList<>())
                .getJSONArray("persons").getJSONObject(0);
        assertEquals("Lan", stored.getString("name"));
        assertEquals(120, stored.getInt("score"));

        // The same id with 50, below the stored 120, is refused with a toast instead of being
        // stored.
        LoginActivity again = login(50);
        signIn(again, Activity.RESULT_OK, "42", "Lan");
        again.okButton.performClick();
        assertEquals("Old your score is taller than it's now", ShadowToast.getTextOfLatestToast());

        // no server: nothing saved, the screen stays
        server.stop();
        // With no reply the activity stays open.
        LoginActivity offline = login(200);
        signIn(offline, Activity.RESULT_OK, "42", "Lan");
        offline.okButton.performClick();
        assertFalse(offline.isFinishing());
    }

    @Test
    public void updatePostsOnlyWhenSignedIn() throws Exception {
        LoginActivity stranger = login(90);
        // Without a sign-in the update button only shows a dialog and leaves the screen open.
        stranger.logoutButton.performClick();
        assertEquals("You just log in facebook to save score",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(stranger.isFinishing());

        LoginActivity activity = login(90);
        signIn(activity, Activity.RESULT_OK, "5", "Hoa");
        activity.logoutButton.performClick();
        assertEquals("Products successfully updated", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // A further update of the same person, sent from here, succeeds after the activity's own
        // update.
        assertEquals(2, post("update_person.php", "5", "Hoa", 80).getInt("success"));

        // no server: the screen closes as after any reply
        server.stop();
        LoginActivity offline = login(95);
        offline.logoutButton.performClick();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void cancelAndACancelledSignInFinish() {
        LoginActivity activity = login(10);
        // Cancel closes the screen at once, and a cancelled sign-in closes it as well.
        activity.cancelButton.performClick();
        assertTrue(activity.isFinishing());

        LoginActivity cancelled = login(10);
        signIn(cancelled, Activity.RESULT_CANCELED, null, null);
        assertTrue(cancelled.isFinishing());
    }
}
