/*
 * Hosts the game board view and keeps game state in the default SharedPreferences. onCreate reads
 * the settings, builds a GameBoardView and, if a game was saved, restores the board and counters
 * into it; onPause and onDestroy write them back, and onPause skips this while quitting is set.
 * The board is stored as one string per column under keys "row0" to "row14", one character per
 * tile, with negative tiles written as a minus sign followed by a digit. It also loads an
 * interstitial ad and turns the back key into a quit confirmation.
 */
package vn.ixvania.OnetConnectAnimal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {

	// Variable
	private int tileKinds;
	private int savedScore;
	private int savedLevel;
	private GameBoardView gameView;
	private int timeBefore;
	private boolean isPlayed;
	private final int columns = 15;
	private final int rows = 8;
	/**
	 * Indexed [column][row], 15 by 8, matching the loop bounds in loadGame and saveGame.
	 */
	private int[][] board = new int[columns][rows];
	InterstitialAd interstitialAd;
	// Control
	private boolean savedGame = false;
	private boolean quitting = false;
	/**
	 * Given to the game view as its score callback in onCreate.
	 */
	private ResultListener scoreListener = new NoOpResultListener(this);

	// Request ads interstitial
	private void requestAd() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		interstitialAd.loadAd(adRequest);
	}

	// Restore the saved board from preferences; letters encode tiles 10 to 30
	private void loadGame() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		savedScore = prefs.getInt("SavedScore", 0);
		savedLevel = prefs.getInt("SavedLevel", 0);
		timeBefore = prefs.getInt("timeBefore", 0);
		isPlayed = prefs.getBoolean("isPlayed", false);
		String columnString;
		int k;
		for (int i = 0; i < columns; i++) {
			// A missing key yields an empty string, which leaves that column's cells unchanged.
			columnString = prefs.getString("row" + i, "");
			k = 0;
			for (int j = 0; j < columnString.length(); j++) {
				// A '-' consumes the next character as well, so "-3" fills one cell with -3; j
				// counts characters while k counts cells.
				if (columnString.charAt(j) == '-') {
					board[i][k] = Integer.valueOf("-"
							+ Character.toString(columnString.charAt(j + 1)));
					j++;
					k++;
				} else if (columnString.charAt(j) == 'a') {
					board[i][k] = 10;
					k++;
				} else if (columnString.charAt(j) == 'b') {
					board[i][k] = 11;
					k++;
				} else if (columnString.charAt(j) == 'c') {
					board[i][k] = 12;
					k++;
				} else if (columnString.charAt(j) == 'd') {
					board[i][k] = 13;
					k++;
				} else if (columnString.charAt(j) == 'e') {
					board[i][k] = 14;
					k++;
				} else if (columnString.charAt(j) == 'f') {
					board[i][k] = 15;
					k++;
				} else if (columnString.charAt(j) == 'g') {
					board[i][k] = 16;
					k++;
				} else if (columnString.charAt(j) == 'h') {
					board[i][k] = 17;
					k++;
				} else if (columnString.charAt(j) == 'i') {
					board[i][k] = 18;
					k++;
				} else if (columnString.charAt(j) == 'k') {
					board[i][k] = 19;
					k++;
				} else if (columnString.charAt(j) == 'l') {
					board[i][k] = 20;
					k++;
				} else if (columnString.charAt(j) == 'm') {
					board[i][k] = 21;
					k++;
				} else if (columnString.charAt(j) == 'n') {
					board[i][k] = 22;
					k++;
				} else if (columnString.charAt(j) == 'o') {
					board[i][k] = 23;
					k++;
				} else if (columnString.charAt(j) == 'p') {
					board[i][k] = 24;
					k++;
				} else if (columnString.charAt(j) == 'q') {
					board[i][k] = 25;
					k++;
				} else if (columnString.charAt(j) == 'r') {
					board[i][k] = 26;
					k++;
				} else if (columnString.charAt(j) == 's') {
					board[i][k] = 27;
					k++;
				} else if (columnString.charAt(j) == 't') {
					board[i][k] = 28;
					k++;
				} else if (columnString.charAt(j) == 'u') {
					board[i][k] = 29;
					k++;
				} else if (columnString.charAt(j) == 'v') {
					board[i][k] = 30;
					k++;
				} else {
					// Any other character is read as a single digit 0 to 9; a character that is
					// not a digit throws NumberFormatException.
					board[i][k] = Integer.valueOf(columnString.charAt(j) + "");
					k++;
				}
			}
		}
	}

	// Save game
	private void saveGame() {
		// Writes score, level, tile kinds, both selected positions, audio, elapsed time and the
		// continue flag, marks SavedGame true and then encodes each column; commit() writes
		// synchronously before returning.
		SharedPreferences.Editor editor;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		editor = prefs.edit();
		editor.putInt("SavedScore", gameView.getScore());
		editor.putInt("SavedLevel", gameView.getLevel());
		editor.putInt("NUMBER", gameView.getTileKinds());
		editor.putInt("PX", gameView.getFirstX());
		editor.putInt("PY", gameView.getFirstY());
		editor.putInt("NX", gameView.getSecondX());
		editor.putInt("NY", gameView.getSecondY());
		editor.putBoolean("Audio", gameView.getAudio());
		editor.putBoolean("SavedGame", true);
		editor.putInt("timeBefore", gameView.getTimeCurrent());
		editor.putBoolean("isPlayed", gameView.isContinueMenuShown());
		String columnString = "";
		for (int i = 0; i < columns; i++) {
			// Example: a column whose first rows hold -1, 10, 3 and 19 starts as "-1a3k"; any
			// value outside 10 to 30 is written as its decimal text.
			for (int j = 0; j < rows; j++) {
				if (gameView.getTile(i, j) == 10) {
					columnString += "a";
				} else if (gameView.getTile(i, j) == 11) {
					columnString += "b";
				} else if (gameView.getTile(i, j) == 12) {
					columnString += "c";
				} else if (gameView.getTile(i, j) == 13) {
					columnString += "d";
				} else if (gameView.getTile(i, j) == 14) {
					columnString += "e";
				} else if (gameView.getTile(i, j) == 15) {
					columnString += "f";
				} else if (gameView.getTile(i, j) == 16) {
					columnString += "g";
				} else if (gameView.getTile(i, j) == 17) {
					columnString += "h";
				} else if (gameView.getTile(i, j) == 18) {
					columnString += "i";
				} else if (gameView.getTile(i, j) == 19) {
					columnString += "k";
				} else if (gameView.getTile(i, j) == 20) {
					columnString += "l";
				} else if (gameView.getTile(i, j) == 21) {
					columnString += "m";
				} else if (gameView.getTile(i, j) == 22) {
					columnString += "n";
				} else if (gameView.getTile(i, j) == 23) {
					columnString += "o";
				} else if (gameView.getTile(i, j) == 24) {
					columnString += "p";
				} else if (gameView.getTile(i, j) == 25) {
					columnString += "q";
				} else if (gameView.getTile(i, j) == 26) {
					columnString += "r";
				} else if (gameView.getTile(i, j) == 27) {
					columnString += "s";
				} else if (gameView.getTile(i, j) == 28) {
					columnString += "t";
				} else if (gameView.getTile(i, j) == 29) {
					columnString += "u";
				} else if (gameView.getTile(i, j) == 30) {
					columnString += "v";
				} else
					columnString += gameView.getTile(i, j);
			}
			editor.putString("row" + i, columnString);
			// Cleared after each column so that each key holds exactly one column's 8 cells.
			columnString = "";
		}
		editor.commit();
	}

	// onCreate
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		// Int Ads
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		requestAd();
		
		// Call event when ads finished
		interstitialAd.setAdListener(new MainAdListener(this));
		

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		savedGame = prefs.getBoolean("SavedGame", false);
		boolean audio = prefs.getBoolean("Audio", true);
		isPlayed = prefs.getBoolean("isPlayed", false);
		// The tile-kind count defaults to 15 when nothing was saved.
		tileKinds = prefs.getInt("NUMBER", 15);
		gameView = new GameBoardView(this, tileKinds, this, audio, isPlayed);

		// The four selected-position values default to -1 when none were saved, and they are
		// passed on only when savedGame is true.
		int px = prefs.getInt("PX", -1);
		int py = prefs.getInt("PY", -1);
		int nx = prefs.getInt("NX", -1);
		int ny = prefs.getInt("NY", -1);

		if (savedGame) {
			// loadGame fills board and the saved counters before they are passed to loadState.
			loadGame();
			gameView.loadState(board, savedScore, savedLevel, timeBefore,
					tileKinds, px, py, nx, ny, isPlayed);
		}

		gameView.setMenuState(1);
		gameView.setOnScore(scoreListener);

		this.setContentView(gameView);
		// Lifts all StrictMode thread checks on the UI thread, which lets blocking work such as
		// network calls run there without a violation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
				.build();
		StrictMode.setThreadPolicy(policy);
	}

	// Destroy program
	protected void onDestroy() {
		super.onDestroy();
		// Clearing gameView after saving makes the null checks skip any later save or release.
		if (gameView != null) {
			gameView.releaseMusic();
			saveGame();
			gameView = null;
		}
	}

	// On back pressed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a Yes/No dialog instead of leaving: Yes goes to ExitDialogListener and No
		// only closes the dialog; returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setTitle("ALERT!").setMessage("Are you quit?");
			alert.setPositiveButton("Yes", new ExitDialogListener(this));
			alert.setNegativeButton("No", null);
			alert.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// Pause program
	@Override
	protected void onPause() {
		super.onPause();
		if (gameView != null && !quitting) {
			saveGame();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
