/*
 * Runs a tile-matching puzzle inside one custom View: it deals 120 tiles onto a 15-by-8 grid, lets
 * the player tap two tiles, and removes a same-kind pair when a line with at most two bends links
 * them through empty cells or around the outside of the grid. onTouchEvent handles the start menu,
 * the in-game buttons and tile selection; on a match it runs the path checks, which leave corners
 * or an edge route in shared fields, and then starts a flash countdown. onDraw invalidates itself
 * on each pass, so it acts as the game loop. Each frame it draws the board and HUD, draws the
 * connector until the countdown ends, clears the pair and advances the frame-based clock. It shows
 * the win panel when the grid is empty and the lose panel when the clock reaches totalTime;
 * geometry is written in 800-by-480 design units multiplied by scaleX and scaleY.
 */
package vn.ixvania.OnetConnectAnimal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * A View that paints its own content; it takes only its size and parent from the layout, and adds
 * the ad banner to that parent and removes it at runtime.
 */
public class GameBoardView extends View {
	// Runs the command and reports whether it printed at least one line
	static boolean hasShellOutput(String cmd ) {
        try {
               // Runtime.exec with a single string splits it on whitespace and starts the program
               // directly, so shell features such as pipes or redirection in cmd are not
               // interpreted.
               Process p = Runtime.getRuntime().exec(cmd);
               BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
               // readLine blocks until the process writes a full line or closes its output; a
               // process that prints nothing and exits gives null, and so false.
               if ( br.readLine() != null ) {
                      return true;
               }
        } catch (Exception e) {
               // Any failure, such as exec raising IOException for a program that cannot be
               // started, is printed and ends in the false result below.
               e.printStackTrace();
        }
        return false;
 }
	
   
	/**
	 * Banner ad inside bannerView; its request is built and loaded once in the constructor.
	 */
	AdView adView;
	AdRequest adRequest;

	private GestureDetector gestureDetector; 
	/**
	 * Each touch event is passed to this listener through gestureDetector before onTouchEvent runs
	 * its own tap checks, so gestures and taps are read from the same events.
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new SwipeGestureListener(this);
   
	/**
	 * The edge routes and the compactions name the last column and row (14 and 7) as numbers, so
	 * a size change must be made there too.
	 */
	private final int columns = 15;
	private final int rows = 8;
	
	/**
	 * Number of distinct kinds dealt by initBoard. It indexes iconResIds, so it must stay between
	 * 1 and 30; the values set in this class (15, 20 and 30) divide the 120 cells, giving 8, 6 or
	 * 4 tiles of each kind.
	 */
	private int tileKinds = 15;
	/**
	 * Indexed board[column][row]. 0 is an empty cell, and k from 1 to tileKinds is a tile of that
	 * kind, drawn with tileImages[k]; the path checks treat 0 as passable and anything else as a
	 * wall.
	 */
	private int[][] board = new int[columns][rows];
	/**
	 * Screen pixels per design unit: width over 800 and height over 480. A 1280-by-720 display,
	 * for example, gives 1.6 and 1.5.
	 */
	float scaleX;
	float scaleY;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Cell pitch in design units. The pixel size is cellSize times scaleX across and times scaleY
	 * down, so the 15 columns span 750 units.
	 */
	private float cellSize = 50;
	
	/**
	 * Both are replaced in the constructor with 70*scaleY and 25*scaleX pixels, which places the
	 * grid from x 25 to 775 and y 70 to 470 in design units.
	 */
	private int boardTop = 0;
	private int boardLeft = 20;
	
	/**
	 * Kind k uses iconResIds[k - 1]; the 30 entries set the upper limit for tileKinds.
	 */
	private int[] iconResIds = {
			R.drawable.icons_01, R.drawable.icons_02, R.drawable.icons_03, R.drawable.icons_04,
			R.drawable.icons_05, R.drawable.icons_06, R.drawable.icons_07, R.drawable.icons_08,
			R.drawable.icons_09, R.drawable.icons_10, R.drawable.icons_11, R.drawable.icons_12,
			R.drawable.icons_13, R.drawable.icons_14, R.drawable.icons_15, R.drawable.icons_16,
			R.drawable.icons_17, R.drawable.icons_18, R.drawable.icons_19, R.drawable.icons_20,
			R.drawable.icons_21, R.drawable.icons_22, R.drawable.icons_23, R.drawable.icons_24,
			R.drawable.icons_25, R.drawable.icons_26, R.drawable.icons_27, R.drawable.icons_28,
			R.drawable.icons_29, R.drawable.icons_30			
	};
	
	/**
	 * Seven frames, decoded twice in the constructor: small for the pair-removal burst and large
	 * for the win panel animation.
	 */
	private int[] effectResIds = {
			R.drawable.effect, R.drawable.effect1, R.drawable.effect2, R.drawable.effect3,
			R.drawable.effect4, R.drawable.effect5, R.drawable.effect6
	};
	
	/**
	 * The position equals the digit drawn, so digitBitmaps[n % 10] renders the last digit of n.
	 */
	private int[] digitResIds = {
			R.drawable.c0, R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, 
			R.drawable.c5, R.drawable.c6,R.drawable.c7, R.drawable.c8, R.drawable.c9
	};
	
	private Bitmap tileBitmap, selectedTileBitmap, timeBar, rawTimeBar, timeFill,
			rawTimeFill, menuButton, pauseButton, backgroundBitmap, scoreLabel,
			levelLabel, scorePopupBitmap, bonusBitmap, rawTile,
			rawSelectedTile, winBitmap, replayRaw, replayButton,
			loseRaw, loseBitmap, menuTitle, saveScoreOption, rankingOption,
			aboutOption, soundOffBitmap, soundOnBitmap, helpBitmap, resumeButton;
	private Bitmap[] rawTileImages;
	private Bitmap[] tileImages;
	private Bitmap[] digitBitmaps = new Bitmap[10];
	
	/**
	 * Source and destination of the remaining-time fill. Only their right edges change, shrinking
	 * from full width to zero as elapsedTime goes from 0 to totalTime.
	 */
	private Rect timeBarSrc;
	private RectF timeBarDst;
	
	private Paint paint;
	
	private Bitmap[] explodeBitmaps =new Bitmap[7];
	private Bitmap[] winBitmaps =new Bitmap[7];
	
	private int score = 0;
	private int level = 1;
	/**
	 * 1 means the clock advances in onDraw and board taps are accepted. onDraw sets it back to 0
	 * on each frame while the win or lose panel is up.
	 */
	int running = 0;
	/**
	 * Set to 0 by the pause tap and back to 1 by the resume tap.
	 */
	private int pauseOverlayHidden = 1;
	/**
	 * 0 enables the sound, menu and pause buttons. It becomes 0 after Easy, Hard or Continue, and
	 * 1 again when the in-game menu title is tapped; setMenuState can also change it.
	 */
	private int menuState = 1;
	private int gameMode = 1;
	
	private boolean hintPending = false;
	
	private int[][] boardBackup = new int[columns][rows];
	private int backupCount = 0;
	EditText editText = null;
	
	/**
	 * -1 when no pair is flashing. A match sets 10; onDraw draws the connector and decrements
	 * while it is above 0, and at 0 it removes the pair and returns to -1. Board taps are ignored
	 * unless it is -1.
	 */
	private int flashFrames = -1;
	/**
	 * When true, onDraw draws the connector with drawSelectedPath instead of the match path; it is
	 * cleared when a pair is removed.
	 */
	private boolean hintActive = false;
	
	/**
	 * Grid cells of the first and second picked tiles, -1 when that slot is empty. They stay set
	 * after a failed match, so both tiles keep the highlight.
	 */
	int firstX = -1, firstY = -1, secondX = -1, secondY = -1;
	/**
	 * Corner cells of the last in-grid path, in order from the first tile to the second; two slots
	 * cover the two-bend case.
	 */
	private int[] pathX = new int[2];
	private int[] pathY = new int[2];
	/**
	 * 0 for a straight link, 1 or 2 for the number of corners in pathX/pathY, and -1 after a pair
	 * is removed. onDraw reads it only when lineType is -1.
	 */
	private int pathLength = 0;
	/**
	 * Game length in onDraw frames, not milliseconds: the clock gains one per frame while running
	 * is 1. At 60 frames per second, 24000 frames would be 400 seconds.
	 */
	private int totalTime = 24000;
	private int elapsedTime = 0;
	private boolean levelWon = false;
	/**
	 * 0 until the win has been reported to scoreListener for this deal, then 1. initBoard resets
	 * it, so each level reports at most once.
	 */
	private int scoreSubmitState = 0;
	/**
	 * Edge route chosen by classifyLink: 0 above the grid, 1 below, 2 left, 3 right, -1 none.
	 * onDraw checks it before pathLength.
	 */
	private int lineType = -1;
	/**
	 * On timeout, onDraw reports the score only when this equals 2, then sets it to 0; initBoard
	 * also sets it to 0.
	 */
	int endCounter = 0;
	/**
	 * Frame counter for the win burst. It steps through winBitmaps every 5 frames and wraps at 35.
	 */
	private int winAnimFrame = -1;
	/**
	 * 0 means no score popup. A match sets 1, and onDraw advances it after the pair is removed, up
	 * to 35.
	 */
	private int scoreAnimFrame = 0;
	/**
	 * Cells of the pair just removed, kept so the popup can still be drawn after firstX to secondY
	 * are reset to -1.
	 */
	private int clearedX1, clearedY1, clearedX2, clearedY2;
	/**
	 * Vertical position of the win or lose panel in design units. It climbs by 2 per frame to 100,
	 * so the slide takes 50 frames; the replay and next-level taps set it back to 0.
	 */
	private int panelOffset = 0;
	/**
	 * 1 while the in-game menu is open; opening the menu also stops the clock and shows the
	 * banner.
	 */
	private int menuOpened = 0;
	/**
	 * Menu animation counters, reset when the menu opens and moved each frame toward 100, 170, 450
	 * and 300 by 5, 10, 10 and 5.
	 */
	private int menuAlpha = 0;
	private int saveScoreOffset = 0;
	private int rankingOffset = 0;
	private int aboutOffset = 0;
	
	/**
	 * Whether music and effects play. The sound button toggles it and also pauses or restarts the
	 * matching player.
	 */
	private boolean audioEnabled = false;
	private MediaPlayer bgMusic,winMusic,loseMusic;
	private  SoundPool  eatSoundPool;
	/**
	 * One-element holders for the id that SoundPool.load returns, passed to play after each pair
	 * test.
	 */
	private  final int[] eatSoundIds = new int[1] ;
	private  SoundPool  matchSoundPool;
	private  final int[] matchSoundIds = new int[1] ;
	private Random random;
	/**
	 * Pixel shift of the tiles during the deal-in slide. initBoard sets it to half the grid width,
	 * and onDraw lowers it by 25 per frame to 0; board taps wait until it reaches 0.
	 */
	private float slideOffset = 0;
	private int frameCount = 0;
	
	LayoutInflater inflater = null;
	ViewGroup parentView = null;
	View bannerView = null;
	

	/**
	 * Loads and scales the bitmaps, deals the first board with the given number of kinds, prepares
	 * the music and effects, and starts the background loop when audioEnabled is true. The view
	 * has no parent yet at this point, so the banner is only inflated here; it is attached later
	 * through getParent.
	 */
	public GameBoardView(Context context, int kinds, Activity activity,
			boolean audioEnabled, boolean showContinueMenu) {
		
		super(context);
		
		this.continueMenuShown = showContinueMenu; 
		
		inflater = LayoutInflater.from(this.getContext());
		// Inflated with a null root, so it has no parent and can later be added to this view's
		// parent when the menu or pause screen opens.
		bannerView = inflater.inflate(R.layout.ads_banner, null);
		adView = bannerView.findViewById(R.id.adView);
	     // Initiate a generic request to load it with an ad
	     adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	        // The request built above marks the emulator as a test device. Loading starts now,
	        // while the banner is still hidden.
	        adView.loadAd(adRequest);
	        // We hide the banner and show it only when the menu is opened

        bannerView.setVisibility(View.GONE);
		 
        // Each pool is limited to one active stream on the music stream.
        eatSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        matchSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		
		// Themed wrapper used only to build the About dialog, so that dialog gets
		// R.style.AlertDialog.
		dialogContext = new ContextThemeWrapper(context, R.style.AlertDialog);		
		tileKinds = kinds;
		this.audioEnabled = audioEnabled;
		// The single-argument GestureDetector constructor takes no context; onTouchEvent feeds the
		// detector.
		gestureDetector = new GestureDetector(gestureListener);
		random = new Random();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Every later size multiplies design units by these factors. They are computed once here
		// from the display size in pixels.
		scaleX = display.getWidth() / 800f;
		scaleY = display.getHeight() / 480f;
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		
		rawTimeBar = BitmapFactory.decodeResource(getResources(), R.drawable.time_0);
		// Frame and fill are both 300 by 60 units. The fill is cropped through
		// timeBarSrc/timeBarDst rather than rescaled, so it empties from the right.
		timeBar = Bitmap.createScaledBitmap(rawTimeBar, (int)(300 * scaleX), (int)(60 * scaleY), false);
		rawTimeFill = BitmapFactory.decodeResource(getResources(), R.drawable.time_1);
		timeFill = Bitmap.createScaledBitmap(rawTimeFill, (int)(300 * scaleX), (int)(60 * scaleY), false);
		timeBarSrc = new Rect(0, 0, (int)(300 * scaleX), (int)(60 * scaleY));
		// Placed at x 240 to 540 and y 2 to 62 units, the same place onDraw draws the frame.
		timeBarDst = new RectF((int)(240 * scaleX), (int)(2 * scaleY), (int)(540 * scaleX), (int)(62 * scaleY));
		
		// With the left edge at 25 units, the left-edge route drawn 8 units outside the grid lands
		// at 17 units and the right-edge route at 780 to 785, both inside the 800-unit screen.
		boardLeft = (int)(25 * scaleX);
		
		menuButton = BitmapFactory.decodeResource(getResources(), R.drawable.menu);
		menuButton = Bitmap.createScaledBitmap(menuButton, (int)(50 * scaleX), (int)(50 * scaleY), false);
		pauseButton = BitmapFactory.decodeResource(getResources(), R.drawable.pause);
		pauseButton = Bitmap.createScaledBitmap(pauseButton, (int)(50 * scaleX), (int)(50 * scaleY), false);	
		resumeButton = BitmapFactory.decodeResource(getResources(), R.drawable.resumes);
		resumeButton = Bitmap.createScaledBitmap(resumeButton, (int)(50 * scaleX), (int)(50 * scaleY), false);
		
		backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg6);
		backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, (int)(800 * scaleX), (int)(480 * scaleY), false);
		
		scoreLabel = BitmapFactory.decodeResource(getResources(), R.drawable.stage_score);
		scoreLabel = Bitmap.createScaledBitmap(scoreLabel, (int)(80 * scaleX), (int)(50 * scaleY), false);
		levelLabel = BitmapFactory.decodeResource(getResources(), R.drawable.lever);
		levelLabel = Bitmap.createScaledBitmap(levelLabel, (int)(80 * scaleX), (int)(50 * scaleY), false);
		
		explodeBitmaps =new Bitmap[7];
		winBitmaps =new Bitmap[7];
		 // Both arrays come from the same seven resources; index i is burst frame i, and each
		 // frame is shown for 5 frames.
		 for (int i = 0; i < 7; i++) {
		        explodeBitmaps[i] = BitmapFactory.decodeResource(getResources(), effectResIds[i]);
		        explodeBitmaps[i] = Bitmap.createScaledBitmap(explodeBitmaps[i], (int)(68 * scaleX), (int)(68 * scaleY), false);
		        winBitmaps[i] = BitmapFactory.decodeResource(getResources(), effectResIds[i]);
		        winBitmaps[i] = Bitmap.createScaledBitmap(winBitmaps[i], (int)(343 * scaleX), (int)(186 * scaleY), false);
		    }
		 for (int i = 0; i < 10; i++) {
	        	digitBitmaps[i] = BitmapFactory.decodeResource(getResources(), digitResIds[i]);
	        	digitBitmaps[i] = Bitmap.createScaledBitmap(digitBitmaps[i], (int)(24 * scaleX), (int)(37 * scaleY), false);
	        }
		 
		 scorePopupBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.addscrore5);
		 scorePopupBitmap = Bitmap.createScaledBitmap(scorePopupBitmap, (int)(50 * scaleX), (int)(50 * scaleY), false);
		 
		 bonusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fruits_add);
		bonusBitmap = Bitmap.createScaledBitmap(bonusBitmap, (int)(82 * scaleX), (int)(60 * scaleY), false);
		 
		 
		 // The grid starts 70 units down, below the HUD row whose time bar reaches 62 units; 8
		 // rows of 50 units then end at 470.
		 boardTop = (int)(70 * scaleY);
		 rawTile = BitmapFactory.decodeResource(getResources(), R.drawable.squarec_5);
		 rawSelectedTile = BitmapFactory.decodeResource(getResources(), R.drawable.squarec_3);
		 // Cell frames use the full cell size, while kind icons are scaled to 48 units and drawn
		 // with a 1-unit inset. initBoard, called a few lines below, scales those icons with
		 // scaleX and scaleY and draws from random, so both must already be set.
		 tileBitmap = Bitmap.createScaledBitmap(rawTile, (int)(cellSize * scaleX), (int)(cellSize * scaleY), false);
		 selectedTileBitmap = Bitmap.createScaledBitmap(rawSelectedTile, (int)(cellSize * scaleX), (int)(cellSize * scaleY), false);
		 
		 paint = new Paint();
		 paint.setColor(Color.RED);
		 // Text size follows the screen width: 26 pixels on an 800-wide display.
		 paint.setTextSize(screenWidth * 26 / 800);
		 
		 
		 //GAME STATS 
		 initBoard();
		 
		 //WINNING LOGO 
		 
		 winBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.go_win);
		 // Win and lose art is sized with integer math on the pixel dimensions; 313/800 of the
		 // width is 313 design units.
		 winBitmap = Bitmap.createScaledBitmap(winBitmap, screenWidth * 313 / 800, screenHeight * 232 / 480, false);
		  
		 //REPLAY BUTTON
		 
		 replayRaw = BitmapFactory.decodeResource(getResources(), R.drawable.replay);
		 // 129 by 50 units, the same size as the replay hit box in onTouchEvent (x 350 to 479, y
		 // 250 to 300) once the lose panel has slid to offset 100.
		 replayButton = Bitmap.createScaledBitmap(replayRaw, screenWidth * 129 / 800, screenHeight * 50 / 480, false);
		 
		 //LOSE LOGO
		 
		 loseRaw = BitmapFactory.decodeResource(getResources(), R.drawable.go_lose);
		 loseBitmap = Bitmap.createScaledBitmap(loseRaw, screenWidth * 353 / 800, screenHeight * 197 / 480, false);
		 
		 //LOAD THEN RESIZE MENU TITLE LOGO
		 
		 menuTitle = BitmapFactory.decodeResource(getResources(), R.drawable.id11);
		 menuTitle = Bitmap.createScaledBitmap(menuTitle, (int)(160 * scaleX), (int)(60 * scaleY), false);
		 
		 
		 saveScoreOption = BitmapFactory.decodeResource(getResources(), R.drawable.id13);
		 saveScoreOption = Bitmap.createScaledBitmap(saveScoreOption, (int)(200 * scaleX), (int)(60 * scaleY), false);
		 rankingOption = BitmapFactory.decodeResource(getResources(), R.drawable.id14);
		 rankingOption = Bitmap.createScaledBitmap(rankingOption, (int)(220 * scaleX), (int)(60 * scaleY), false);
		 aboutOption = BitmapFactory.decodeResource(getResources(), R.drawable.id15);
		 aboutOption = Bitmap.createScaledBitmap(aboutOption, (int)(130 * scaleX), (int)(60 * scaleY), false);
		  
		 
		 soundOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.soundoff);
		 soundOffBitmap = Bitmap.createScaledBitmap(soundOffBitmap, (int)(40 * scaleX), (int)(40 * scaleY), false);
		 soundOnBitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.soundon);
		 soundOnBitmap  = Bitmap.createScaledBitmap(soundOnBitmap, (int)(40 * scaleX), (int)(40 * scaleY), false);
		 helpBitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.qc);
		 helpBitmap  = Bitmap.createScaledBitmap(helpBitmap, (int)(400 * scaleX), (int)(300 * scaleY), false);
		
		 
		 //INITIALIZE ALL OF THE MUSIC 
		 bgMusic = MediaPlayer.create(getContext(), R.raw.win);
		 // Players loop until paused. onDraw and the touch handler pause and start them rather
		 // than recreating them, and releaseMusic ends them.
		 bgMusic.setLooping(true);
		 winMusic = MediaPlayer.create(getContext(), R.raw.win);
		 winMusic.setLooping(true);
		 loseMusic = MediaPlayer.create(getContext(), R.raw.lose);
		 loseMusic.setLooping(true);

		 // load returns the sound id, which is kept in the holder arrays for later play calls.
		 eatSoundIds[0] = eatSoundPool.load(context,
					R.raw.yellow_eat, 1);
		 matchSoundIds[0] = matchSoundPool.load(context,
					R.raw.goodmusic, 1);
		 
		 
		// The five start-menu buttons are 250 by 50 units; onTouchEvent's boxes use that width and
		// height from the positions onDraw draws them at.
		continueBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.animal_continue);
		continueBitmap = Bitmap.createScaledBitmap(continueBitmap, (int)(250 * scaleX), (int)(50 * scaleY), false);	

		newGameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.animal_newgame);
		newGameBitmap = Bitmap.createScaledBitmap(newGameBitmap, (int)(250 * scaleX), (int)(50 * scaleY), false);	

		
		rankingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.animal_ranking);
		rankingBitmap = Bitmap.createScaledBitmap(rankingBitmap, (int)(250 * scaleX), (int)(50 * scaleY), false);	
		
		
		easyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mode_easy);
		easyBitmap = Bitmap.createScaledBitmap(easyBitmap, (int)(250 * scaleX), (int)(50 * scaleY), false);	
		
		
		hardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mode_hard);
		hardBitmap = Bitmap.createScaledBitmap(hardBitmap, (int)(250 * scaleX), (int)(50 * scaleY), false);	
		
		 
		 // With audio off, the background loop stays idle until the sound button turns it on.
		 if (audioEnabled) {
			 bgMusic.start();
		 }
	}
	
	 /**
	  * No bounds check: x must be 0 to 14 and y 0 to 7, and the result follows board's 0-is-empty
	  * encoding.
	  */
	 public int getTile(int x, int y)
	    {
	        return board[x][y];
	    }
	 
	 
	 
	 /**
	  * Draws an edge connector for a pair on the same outer line of the grid: both in column 0,
	  * both in column 14, both in row 0 or both in row 7, tested in that order. Each case draws a
	  * short stub from each tile out past the edge and a bar joining the stubs; any other
	  * placement draws nothing.
	  */
	 public void drawSelectedPath(Canvas canvas)
	    {
	        // Stubs run from 8 units left of the grid to 25 units in, 10 units tall starting 22
	        // units into the cell. The joining bar is the 5-unit strip between -8 and -3.
	        if(firstX==0 && secondX==0)
	        {
	            canvas.drawRect(boardLeft - 8*scaleX,
	                    boardTop + firstY * cellSize*scaleY + 22*scaleY,
	                    boardLeft + 25*scaleX,
	                    boardTop + firstY * cellSize*scaleY + 22*scaleY + 10*scaleY, paint);

	            canvas.drawRect(boardLeft - 8*scaleX,
	                    boardTop + secondY * cellSize*scaleY + 22*scaleY,
	                    boardLeft + 25*scaleX,
	                    boardTop + secondY * cellSize*scaleY + 22*scaleY + 10*scaleY, paint);

	            // The joining bar is given its top above its bottom, so the smaller row comes
	            // first; for rows 5 and 2 it runs from row 2 to row 5.
	            if(firstY>secondY)
	            {
	                canvas.drawRect(boardLeft - 8*scaleX,
	                        boardTop + secondY * cellSize*scaleY + 22*scaleY,
	                        boardLeft - 3*scaleX,
	                        boardTop + firstY * cellSize*scaleY + 22*scaleY, paint);
	            }
	            else
	            {
	                canvas.drawRect(boardLeft - 8*scaleX,
	                        boardTop + firstY * cellSize*scaleY + 22*scaleY,
	                        boardLeft - 3*scaleX,
	                        boardTop + secondY * cellSize*scaleY + 22*scaleY, paint);
	            }
	        }

	        else if(firstX==14 && secondX==14)
	        {
	            // Right edge: stubs run from 22 to 55 units past column 14's left side, and the
	            // joining bar sits at 55 to 60. Its bottom adds 32 units so it meets the lower
	            // stub's bottom edge (22 + 10).
	            canvas.drawRect(boardLeft + 14*cellSize*scaleX + 22*scaleX,
	                    boardTop + firstY * cellSize*scaleY + 22*scaleY,
	                    boardLeft + 14*cellSize*scaleX + 55*scaleX,
	                    boardTop + firstY * cellSize*scaleY + 22*scaleY + 10*scaleY, paint);

	            canvas.drawRect(boardLeft + 14*cellSize*scaleX + 22*scaleX,
	                    boardTop + secondY * cellSize*scaleY + 22*scaleY,
	                    boardLeft + 14*cellSize*scaleX + 55*scaleX,
	                    boardTop + secondY * cellSize*scaleY + 22*scaleY + 10*scaleY, paint);

	            if(firstY>secondY)
	            {
	                canvas.drawRect(boardLeft + 14*cellSize*scaleX + 55*scaleX,
	                        boardTop + secondY * cellSize*scaleY + 22*scaleY,
	                        boardLeft + 14*cellSize*scaleX + 60*scaleX,
	                        boardTop + firstY * cellSize*scaleY + 32*scaleY, paint);
	            }
	            else
	            {
	                canvas.drawRect(boardLeft + 14*cellSize*scaleX + 55*scaleX,
	                        boardTop + firstY * cellSize*scaleY + 22*scaleY,
	                        boardLeft + 14*cellSize*scaleX + 60*scaleX,
	                        boardTop + secondY * cellSize*scaleY + 32*scaleY, paint);
	            }
	        }

	        else if(firstY==0 && secondY==0)
	        {
	            // Top edge: vertical stubs 6 units wide run from 11 units above the grid down to
	            // 22 units into the cell, joined by a bar from 11 to 6 units above the grid.
	            canvas.drawRect(boardLeft + firstX*cellSize*scaleX + 22*scaleX,
	                    boardTop - 11*scaleY,
	                    boardLeft + firstX*cellSize*scaleX + 28*scaleX,
	                    boardTop + 22*scaleY, paint);

	            canvas.drawRect(boardLeft + secondX*cellSize*scaleX + 22*scaleX,
	                    boardTop - 11*scaleY,
	                    boardLeft + secondX*cellSize*scaleX + 28*scaleX,
	                    boardTop + 22*scaleY, paint);

	            if(firstX>secondX)
	            {
	                canvas.drawRect(boardLeft + secondX*cellSize*scaleX + 22*scaleX,
	                        boardTop - 11*scaleY,
	                        boardLeft + firstX*cellSize*scaleX + 22*scaleX,
	                        boardTop - 6*scaleY, paint);
	            }
	            else
	            {
	                canvas.drawRect(boardLeft + firstX*cellSize*scaleX + 22*scaleX,
	                        boardTop - 11*scaleY,
	                        boardLeft + secondX*cellSize*scaleX + 22*scaleX,
	                        boardTop - 6*scaleY, paint);
	            }
	        }

	        else if(firstY==7 && secondY==7)
	        {
	            // Bottom edge: stubs run from the row-7 cell centre down to 53 units into that
	            // row, which is 403 units, 3 below the grid's 400-unit height; a bar 53 to 56
	            // units into row 7 joins them.
	            canvas.drawRect(boardLeft + firstX*cellSize*scaleX + 22*scaleX,
	                    boardTop + 7*cellSize*scaleY + 22*scaleY,
	                    boardLeft + firstX*cellSize*scaleX + 28*scaleX,
	                    boardTop + 7*cellSize*scaleY + 53*scaleY, paint);

	            canvas.drawRect(boardLeft + secondX*cellSize*scaleX + 22*scaleX,
	                    boardTop + 7*cellSize*scaleY + 22*scaleY,
	                    boardLeft + secondX*cellSize*scaleX + 28*scaleX,
	                    boardTop + 7*cellSize*scaleY + 53*scaleY, paint);

	            if(firstX>secondX)
	            {
	                canvas.drawRect(boardLeft + secondX*cellSize*scaleX + 22*scaleX,
	                        boardTop + 7*cellSize*scaleY + 53*scaleY,
	                        boardLeft + firstX*cellSize*scaleX + 28*scaleX,
	                        boardTop + 7*cellSize*scaleY + 56*scaleY, paint);
	            }
	            else
	            {
	                canvas.drawRect(boardLeft + firstX*cellSize*scaleX + 22*scaleX,
	                        boardTop + 7*cellSize*scaleY + 53*scaleY,
	                        boardLeft + secondX*cellSize*scaleX + 28*scaleX,
	                        boardTop + 7*cellSize*scaleY + 56*scaleY, paint);
	            }
	        }
	    }
	 
	 /**
	  * Draws one straight piece of the connector between two cell centres as a 6-unit bar from 22
	  * to 28 units into each cell. It handles only aligned points and draws nothing when both x
	  * and y differ. Endpoints are ordered so the rectangle runs from the smaller coordinate:
	  * (4,6) to (4,2) gives a bar from row 2 to row 6.
	  */
	 public void drawSegment(Canvas canvas, int x1, int y1, int x2, int y2)
	    {
	        if(x1==x2)
	        {
	            if(y1>y2)
	            {
	                canvas.drawRect(boardLeft + x1*cellSize*scaleX + 22*scaleX,
	                        boardTop + y2*cellSize*scaleY + 22*scaleY,
	                        boardLeft + x1*cellSize*scaleX + 28*scaleX,
	                        boardTop + y1*cellSize*scaleY + 28*scaleY, paint);
	            }
	            else
	            {
	                canvas.drawRect(boardLeft + x1*cellSize*scaleX + 22*scaleX,
	                        boardTop + y1*cellSize*scaleY + 22*scaleY,
	                        boardLeft + x1*cellSize*scaleX + 28*scaleX,
	                        boardTop + y2*cellSize*scaleY + 28*scaleY, paint);
	            }
	        }
	        else if(y1==y2)
	        {
	            if(x1>x2)
	            {
	                canvas.drawRect(boardLeft + x2*cellSize*scaleX + 22*scaleX,
	                        boardTop + y1*cellSize*scaleY + 22*scaleY,
	                        boardLeft + x1*cellSize*scaleX + 28*scaleX,
	                        boardTop + y1*cellSize*scaleY + 28*scaleY, paint);
	            }
	            else
	            {
	                canvas.drawRect(boardLeft + x1*cellSize*scaleX + 22*scaleX,
	                        boardTop + y1*cellSize*scaleY + 22*scaleY,
	                        boardLeft + x2*cellSize*scaleX + 28*scaleX,
	                        boardTop + y1*cellSize*scaleY + 28*scaleY, paint);
	            }
	        }
	    }
	 
	    /**
	     * Restores a saved game: score, level, clock, kind count, selection and a copy of grid,
	     * which must be at least 15 by 8. The selection slots are taken as saved, so a saved
	     * half-selection stays highlighted. showContinueMenu decides which start menu set appears
	     * next.
	     */
	    public void loadState(final int[][] grid, int savedScore, int savedLevel, int savedTime, int kinds, int px, int py, int nx, int ny, boolean showContinueMenu)
	    {
	    	score = savedScore;
	        level = savedLevel;
	        continueMenuShown = showContinueMenu;
	        elapsedTime = savedTime;
	        tileKinds = kinds;
	        firstX = px;
	        firstY = py;
	        secondX = nx;
	        secondY = ny;
	        hintPending = false;

	        // Copied cell by cell, so later changes to the caller's array do not reach the board.
	        for(int a=0; a<columns; a++)
	        {
	            for(int b=0; b<rows; b++)
	            {
	                board[a][b] = grid[a][b];
	            }
	        }
	        
	        // onDraw draws the fill before it updates these edges, and stops updating them once
	        // elapsedTime reaches totalTime, so they are set here for the first frame. For
	        // example, elapsedTime 6000 leaves 300 - 75 = 225 units of fill.
	        timeBarSrc.right = (int) ((300.0 - elapsedTime * 300.0 / totalTime) * scaleX);
	        timeBarDst.right = (float) (240.0 * scaleX + (300.0 - elapsedTime * 300.0 / totalTime) * scaleX);
	        
	        invalidate();
	    }
	    
	    public boolean isContinueMenuShown(){
	    	return continueMenuShown;
	    }
	    
	    /**
	     * Reports whether two cells on the same row or column have only empty cells strictly
	     * between them. The endpoints themselves are not checked, so adjacent cells always pass,
	     * and cells that share neither row nor column give false.
	     */
	    public boolean canConnectStraight(final int[][] grid, int x1, int y1, int x2, int y2)
	    {
	        if(x1==x2 || y1==y2)
	        {
	            if(x1==x2)
	            {
	                if(y1<y2)
	                {
	                    for(int y = y1+1; y<y2; y++)
	                    {
	                        if(grid[x1][y] != 0)
	                        {
	                            return false;
	                        }
	                    }
	                }
	                else
	                {
	                    for(int y = y2+1; y<y1; y++)
	                    {
	                        if(grid[x1][y] != 0)
	                        {
	                            return false;
	                        }
	                    }
	                }
	            }

	            if(y1==y2)
	            {
	                if(x1<x2)
	                {
	                    for(int x = x1+1; x<x2; x++)
	                    {
	                        if(grid[x][y1]!=0)
	                        {
	                            return false;
	                        }
	                    }
	                }
	                else
	                {
	                    for(int x = x2+1; x<x1; x++)
	                    {
	                        if(grid[x][y1]!=0)
	                        {
	                            return false;
	                        }
	                    }
	                }
	            }

	            // Reached only when no blocker was found on the shared line. pathLength 0 tells
	            // onDraw to draw one segment from the first tile to the second.
	            pathLength = 0;
	            return true;
	        }

	        return false;
	    }
	    
	    
	    /**
	     * The background player is paused, then every player and sound pool is released. None of
	     * them can be used again after this call.
	     */
	    public void releaseMusic() {		
			bgMusic.pause();
			bgMusic.release();
			winMusic.release();
			loseMusic.release();
			eatSoundPool.release();
			matchSoundPool.release();
		}
	    
	    
	    Bitmap continueBitmap;	
        
	    Bitmap newGameBitmap;
	    
	    
	    Bitmap rankingBitmap;
	    
	    Bitmap easyBitmap;
	    
	    
	    Bitmap hardBitmap;
	   
	    
	    
	    /**
	     * Draws the outside route chosen by classifyLink. Each tile gets a bar to just beyond the
	     * grid edge on the side named by lineType, and a third bar joins the two ends along that
	     * edge. The offsets match drawSelectedPath's edge stubs, but these bars start at the tiles
	     * wherever they sit in the grid.
	     */
	    public void drawLinkPath(Canvas canvas)
	    {
	        // Left route: horizontal bars run from 8 units left of the grid to each tile's centre
	        // line, joined by a vertical bar between the smaller and the larger row.
	        if(lineType==2)
	        {
	            canvas.drawRect(boardLeft - 8*scaleX,
	                    boardTop + firstY * cellSize*scaleY + 22*scaleY,
	                    boardLeft + 22*scaleX + firstX * cellSize*scaleX,
	                    boardTop + firstY * cellSize*scaleY + 22*scaleY + 10*scaleY, paint);

	            canvas.drawRect(boardLeft - 8*scaleX,
	                    boardTop + secondY * cellSize*scaleY + 22*scaleY,
	                    boardLeft + 22*scaleX + secondX * cellSize*scaleX,
	                    boardTop + secondY * cellSize*scaleY + 22*scaleY + 10*scaleY, paint);

	            if(firstY>secondY)
	            {
	                canvas.drawRect(boardLeft - 8*scaleX,
	                        boardTop + secondY * cellSize*scaleY + 22*scaleY,
	                        boardLeft - 3*scaleX,
	                        boardTop + firstY * cellSize*scaleY + 22*scaleY, paint);
	            }
	            else
	            {
	                canvas.drawRect(boardLeft - 8*scaleX,
	                        boardTop + firstY * cellSize*scaleY + 22*scaleY,
	                        boardLeft - 3*scaleX,
	                        boardTop + secondY * cellSize*scaleY + 22*scaleY, paint);
	            }
	        }

	        else if(lineType==3)
	        {
	            // Right route: bars run from each tile to 55 units past column 14 and are joined
	            // at 55 to 60; the +32 bottom meets the lower bar's bottom edge.
	            canvas.drawRect(boardLeft + firstX * cellSize*scaleX + 22*scaleX,
	                    boardTop + firstY * cellSize*scaleY + 22*scaleY,
	                    boardLeft + 14*cellSize*scaleX + 55*scaleX,
	                    boardTop + firstY * cellSize*scaleY + 22*scaleY + 10*scaleY, paint);

	            canvas.drawRect(boardLeft + secondX * cellSize*scaleX + 22*scaleX,
	                    boardTop + secondY * cellSize*scaleY + 22*scaleY,
	                    boardLeft + 14*cellSize*scaleX + 55*scaleX,
	                    boardTop + secondY * cellSize*scaleY + 22*scaleY + 10*scaleY, paint);

	            if(firstY>secondY)
	            {
	                canvas.drawRect(boardLeft + 14*cellSize*scaleX + 55*scaleX,
	                        boardTop + secondY * cellSize*scaleY + 22*scaleY,
	                        boardLeft + 14*cellSize*scaleX + 60*scaleX,
	                        boardTop + firstY * cellSize*scaleY + 32*scaleY, paint);
	            }
	            else
	            {
	                canvas.drawRect(boardLeft + 14*cellSize*scaleX + 55*scaleX,
	                        boardTop + firstY * cellSize*scaleY + 22*scaleY,
	                        boardLeft + 14*cellSize*scaleX + 60*scaleX,
	                        boardTop + secondY * cellSize*scaleY + 32*scaleY, paint);
	            }
	        }

	        else if(lineType==0)
	        {
	            // Top route: vertical bars run from 11 units above the grid down to each tile,
	            // joined by a horizontal bar 11 to 6 units above the grid.
	            canvas.drawRect(boardLeft + firstX*cellSize*scaleX + 22*scaleX,
	                    boardTop - 11*scaleY,
	                    boardLeft + firstX*cellSize*scaleX + 28*scaleX,
	                    boardTop + firstY*cellSize*scaleY + 22*scaleY, paint);

	            canvas.drawRect(boardLeft + secondX*cellSize*scaleX + 22*scaleX,
	                    boardTop - 11*scaleY,
	                    boardLeft + secondX*cellSize*scaleX + 28*scaleX,
	                    boardTop + secondY*cellSize*scaleY + 22*scaleY, paint);

	            if(firstX>secondX)
	            {
	                canvas.drawRect(boardLeft + secondX*cellSize*scaleX + 22*scaleX,
	                        boardTop - 11*scaleY,
	                        boardLeft + firstX*cellSize*scaleX + 22*scaleX,
	                        boardTop - 6*scaleY, paint);
	            }
	            else
	            {
	                canvas.drawRect(boardLeft + firstX*cellSize*scaleX + 22*scaleX,
	                        boardTop - 11*scaleY,
	                        boardLeft + secondX*cellSize*scaleX + 22*scaleX,
	                        boardTop - 6*scaleY, paint);
	            }
	        }

	        else if(lineType==1)
	        {
	            // Bottom route: bars run from each tile down to 53 units into row 7, joined by a
	            // bar 53 to 56 units into row 7.
	            canvas.drawRect(boardLeft + firstX*cellSize*scaleX + 22*scaleX,
	                    boardTop + firstY*cellSize*scaleY + 22*scaleY,
	                    boardLeft + firstX*cellSize*scaleX + 28*scaleX,
	                    boardTop + 7*cellSize*scaleY + 53*scaleY, paint);

	            canvas.drawRect(boardLeft + secondX*cellSize*scaleX + 22*scaleX,
	                    boardTop + secondY*cellSize*scaleY + 22*scaleY,
	                    boardLeft + secondX*cellSize*scaleX + 28*scaleX,
	                    boardTop + 7*cellSize*scaleY + 53*scaleY, paint);

	            if(firstX>secondX)
	            {
	                canvas.drawRect(boardLeft + secondX*cellSize*scaleX + 22*scaleX,
	                        boardTop + 7*cellSize*scaleY + 53*scaleY,
	                        boardLeft + firstX*cellSize*scaleX + 28*scaleX,
	                        boardTop + 7*cellSize*scaleY + 56*scaleY, paint);
	            }
	            else
	            {
	                canvas.drawRect(boardLeft + firstX*cellSize*scaleX + 22*scaleX,
	                        boardTop + 7*cellSize*scaleY + 53*scaleY,
	                        boardLeft + secondX*cellSize*scaleX + 28*scaleX,
	                        boardTop + 7*cellSize*scaleY + 56*scaleY, paint);
	            }
	        }
	    }

	    /**
	     * Tries a one-bend path through the corner that shares the first tile's column and the
	     * second tile's row, then the other corner. The corner must be empty and both legs clear;
	     * on success the corner is stored as pathX[0]/pathY[0] with pathLength 1. Example: (2,3)
	     * and (5,6) first test corner (2,6), which needs rows 4 and 5 of column 2 and columns 3
	     * and 4 of row 6 empty.
	     */
	    public boolean canConnectOneTurn(final int[][] grid, int x1, int y1, int x2, int y2)
	    {
	        pathLength = 0;

	        // For a pair on one line, each corner is one of the two non-zero tiles, so both tests
	        // fail and aligned pairs are left to the other checks.
	        if(grid[x1][y2]==0 && canConnectStraight(grid, x1, y1, x1, y2) && canConnectStraight(grid, x1, y2, x2, y2))
	        {
	            pathX[pathLength] = x1;
	            pathY[pathLength] = y2;
	            pathLength++;
	            return true;
	        }
	        else if(grid[x2][y1]==0 && canConnectStraight(grid, x1, y1, x2, y1) && canConnectStraight(grid, x2, y1, x2, y2))
	        {
	            pathX[pathLength] = x2;
	            pathY[pathLength] = y1;
	            pathLength++;
	            return true;
	        }

	        return false;
	    }
	    
	    
	    
	    /**
	     * Deals a fresh board for tileKinds kinds and resets the per-level state: clock, end
	     * counter, win flag, score report flag, win animation and deal-in slide. Score, level,
	     * selection and panelOffset are left to the callers. It also rescales the kind icons, so a
	     * change of tileKinds takes effect here.
	     */
	    public void initBoard()
	    {
	    	// Slot 0 stays null because 0 is the empty-cell value, which onDraw does not draw;
	    	// kind k lives in slot k.
	    	rawTileImages = new Bitmap[tileKinds + 1];
			tileImages = new Bitmap[tileKinds + 1];

			for (int i = 0; i < tileKinds; i++) {
				rawTileImages[i] = BitmapFactory.decodeResource(getResources(),
						iconResIds[i]);
				tileImages[i + 1] = Bitmap.createScaledBitmap(rawTileImages[i],
						(int) (48 * scaleX), (int) (48 * scaleY), false);
			}

	        int[] count = new int[tileKinds];
	        for(int i=0; i<tileKinds; i++)
	        {
	            count[i] = 0;
	        }
	        
	        for(int a=0; a<columns; a++)
	        {
	            for(int b=0; b<rows; b++)
	            {
	                int kind;
	                // Draws again when the kind has reached the cap of 120/tileKinds. With 15
	                // kinds the cap is 8, so the 120 cells end with exactly 8 of each kind; for
	                // 15, 20 and 30 kinds the counts 8, 6 and 4 are even, so every kind pairs off.
	                do
	                {
	                    kind = random.nextInt(tileKinds);
	                }
	                while(count[kind]==120/tileKinds);

	                // Stored as kind + 1 so that 0 stays free for empty cells.
	                board[a][b] = kind + 1;
	                count[kind]++;
	            }
	        }

	        elapsedTime = 0;

	        endCounter = 0;
	        levelWon = false;
	        scoreSubmitState = 0;
	        winAnimFrame = 0;
	        // Starts the deal-in slide at half the grid width in pixels (375 units), which onDraw
	        // uses up at 25 pixels per frame. At scaleX 1 that takes 15 frames, and board taps
	        // wait until it ends.
	        slideOffset = (columns*cellSize*scaleX)/2;
	    }
	    
	    
	    
	    /**
	     * Looks for a two-bend path whose middle leg lies inside the grid. In order it tries a
	     * connecting column between the tiles, a connecting row between them, columns outside the
	     * pair's horizontal span, then rows outside its vertical span, scanning outward so the
	     * nearest detour wins. Both corners must be empty and all three legs clear; the corners
	     * are stored first-tile side first, with pathLength 2.
	     */
	    public boolean canConnectTwoTurns(final int[][] grid, int x1, int y1, int x2, int y2)
	    {
	        pathLength = 0;

	        int x;
	        int y;

	        // Columns strictly between the tiles. The loop reaches x2, but there grid[x2][y2] is
	        // the second tile and fails the empty test. Example: (3,2) and (6,5) tries columns 4
	        // and 5 with corners (x,2) and (x,5).
	        if(x1<x2)
	        {
	            for(x=x1+1; x<=x2; x++)
	            {
	                if(grid[x][y1]==0 && grid[x][y2]==0 && canConnectStraight(grid, x1, y1, x, y1)
	                        && canConnectStraight(grid, x, y1, x, y2) && canConnectStraight(grid, x, y2, x2, y2))
	                {
	                    pathX[pathLength] = x;
	                    pathY[pathLength] = y1;
	                    pathLength++;

	                    pathX[pathLength] = x;
	                    pathY[pathLength] = y2;
	                    pathLength++;
	                    return true;
	                }
	            }
	        }
	        else if(x1>x2)
	        {
	            // The same scan when the second tile is to the left. The legs are checked starting
	            // from the second tile, but the corners are still stored starting with the first
	            // tile's row y1.
	            for(x=x2+1; x<=x1; x++)
	            {
	                if(grid[x][y1]==0 && grid[x][y2]==0 && canConnectStraight(grid, x2, y2, x, y2) && canConnectStraight(grid, x, y2, x, y1) && canConnectStraight(grid, x, y1, x1, y1))
	                {
	                    pathX[pathLength] = x;
	                    pathY[pathLength] = y1;
	                    pathLength++;
	                    pathX[pathLength] = x;
	                    pathY[pathLength] = y2;
	                    pathLength++;
	                    return true;
	                }
	            }
	        }

	        // Rows strictly between the tiles, with corners (x1,y) and (x2,y) joined along row y.
	        if(y1<y2)
	        {
	            for(y=y1+1; y<=y2; y++)
	            {
	                if(grid[x1][y]==0 && grid[x2][y]==0 && canConnectStraight(grid, x1, y1, x1, y) && canConnectStraight(grid, x1, y, x2, y) && canConnectStraight(grid, x2, y, x2, y2))
	                {
	                    pathX[pathLength] = x1;
	                    pathY[pathLength] = y;
	                    pathLength++;
	                    pathX[pathLength] = x2;
	                    pathY[pathLength] = y;
	                    pathLength++;
	                    return true;
	                }
	            }
	        }
	        else if(y1>y2)
	        {
	            for(y=y2+1; y<=y1; y++)
	            {
	                if(grid[x1][y]==0 && grid[x2][y]==0 && canConnectStraight(grid, x2, y2, x2, y) && canConnectStraight(grid, x2, y, x1, y) && canConnectStraight(grid, x1, y, x1, y1))
	                {
	                    pathX[pathLength] = x1;
	                    pathY[pathLength] = y;
	                    pathLength++;
	                    pathX[pathLength] = x2;
	                    pathY[pathLength] = y;
	                    pathLength++;
	                    return true;
	                }
	            }
	        }

	        // Columns outside the span: from the leftmost tile down to column 0, then from the
	        // rightmost up to column 14. For a pair in one column this finds a U-shaped detour;
	        // for (5,1) and (5,6), columns 4 down to 0 are tried before column 6.
	        if(x1<=x2)
	        {
	            for(x=x1-1; x>=0; x--)
	            {
	                if(grid[x][y1]==0 && grid[x][y2]==0 && canConnectStraight(grid, x1, y1, x, y1) && canConnectStraight(grid, x, y1, x, y2) && canConnectStraight(grid, x, y2, x2, y2))
	                {
	                    pathX[pathLength] = x;
	                    pathY[pathLength] = y1;
	                    pathLength++;
	                    pathX[pathLength] = x;
	                    pathY[pathLength] = y2;
	                    pathLength++;
	                    return true;
	                }
	            }
	            for(x=x2+1; x<columns; x++)
	            {
	                if(grid[x][y1]==0 && grid[x][y2]==0 && canConnectStraight(grid, x1, y1, x, y1) && canConnectStraight(grid, x, y1, x, y2) && canConnectStraight(grid, x, y2, x2, y2))
	                {
	                    pathX[pathLength] = x;
	                    pathY[pathLength] = y1;
	                    pathLength++;
	                    pathX[pathLength] = x;
	                    pathY[pathLength] = y2;
	                    pathLength++;
	                    return true;
	                }
	            }
	        }
	        else
	        {
	            for(x=x2-1; x>=0; x--)
	            {
	                if(grid[x][y1]==0 && grid[x][y2]==0 && canConnectStraight(grid, x1, y1, x, y1) && canConnectStraight(grid, x, y1, x, y2) && canConnectStraight(grid, x, y2, x2, y2))
	                {
	                    pathX[pathLength] = x;
	                    pathY[pathLength] = y1;
	                    pathLength++;
	                    pathX[pathLength] = x;
	                    pathY[pathLength] = y2;
	                    pathLength++;
	                    return true;
	                }
	            }
	            for(x=x1+1; x<columns; x++)
	            {
	                if(grid[x][y1]==0 && grid[x][y2]==0 && canConnectStraight(grid, x1, y1, x, y1) && canConnectStraight(grid, x, y1, x, y2) && canConnectStraight(grid, x, y2, x2, y2))
	                {
	                    pathX[pathLength] = x;
	                    pathY[pathLength] = y1;
	                    pathLength++;
	                    pathX[pathLength] = x;
	                    pathY[pathLength] = y2;
	                    pathLength++;
	                    return true;
	                }
	            }
	        }

	        // Rows above the upper tile up to row 0, then rows below the lower tile down to row 7,
	        // with corners on the first and second tile's columns.
	        if(y1<=y2)
	        {
	            for(y=y1-1; y>=0; y--)
	            {
	                if(grid[x1][y]==0 && grid[x2][y]==0 && canConnectStraight(grid, x1, y1, x1, y) && canConnectStraight(grid, x1, y, x2, y) && canConnectStraight(grid, x2, y, x2, y2))
	                {
	                    pathX[pathLength] = x1;
	                    pathY[pathLength] = y;
	                    pathLength++;
	                    pathX[pathLength] = x2;
	                    pathY[pathLength] = y;
	                    pathLength++;
	                    return true;
	                }
	            }
	            for(y=y2+1; y<rows; y++)
	            {
	                if(grid[x1][y]==0 && grid[x2][y]==0 && canConnectStraight(grid, x1, y1, x1, y) && canConnectStraight(grid, x1, y, x2, y) && canConnectStraight(grid, x2, y, x2, y2))
	                {
	                    pathX[pathLength] = x1;
	                    pathY[pathLength] = y;
	                    pathLength++;
	                    pathX[pathLength] = x2;
	                    pathY[pathLength] = y;
	                    pathLength++;
	                    return true;
	                }
	            }
	        }
	        else
	        {
	            for(y=y2-1; y>=0; y--)
	            {
	                if(grid[x1][y]==0 && grid[x2][y]==0 && canConnectStraight(grid, x1, y1, x1, y) && canConnectStraight(grid, x1, y, x2, y) && canConnectStraight(grid, x2, y, x2, y2))
	                {
	                    pathX[pathLength] = x1;
	                    pathY[pathLength] = y;
	                    pathLength++;
	                    pathX[pathLength] = x2;
	                    pathY[pathLength] = y;
	                    pathLength++;
	                    return true;
	                }
	            }
	            for(y=y1+1; y<rows; y++)
	            {
	                if(grid[x1][y]==0 && grid[x2][y]==0 && canConnectStraight(grid, x1, y1, x1, y) && canConnectStraight(grid, x1, y, x2, y) && canConnectStraight(grid, x2, y, x2, y2))
	                {
	                    pathX[pathLength] = x1;
	                    pathY[pathLength] = y;
	                    pathLength++;
	                    pathX[pathLength] = x2;
	                    pathY[pathLength] = y;
	                    pathLength++;
	                    return true;
	                }
	            }
	        }

	        // No in-grid route with two bends was found; pathLength is 0 here because it is raised
	        // only just before a true return.
	        return false;
	    }
	    
	    
	    /**
	     * Counts non-empty cells by scanning all 120; onDraw calls it every frame to detect an
	     * empty, won board.
	     */
	    public int countTiles()
	    {
	        int tot = 0;

	        for(int a=0; a<columns; a++)
	        {
	            for(int b=0; b<rows; b++)
	            {
	                if(board[a][b]!=0)
	                {
	                    tot++;
	                }
	            }
	        }

	        return tot;
	    }
	    
	    
	    
	    /**
	     * Checks routes that leave the grid: both tiles must have no tile between them and the
	     * same outer edge, tried top, bottom, left, right. The first clear side sets lineType to 0
	     * through 3. The leg along the outside needs no check because no cells lie there, and
	     * pathX/pathY are not written. Example: (2,1) and (9,0) with (2,0) empty gives lineType 0.
	     */
	    public boolean classifyLink(final int[][] grid, int x1, int y1, int x2, int y2)
	    {
	        int obs = 0;
	        int a;

	        // Cells above the second tile in its column, then above the first; any tile counts as
	        // a blocker.
	        for(a=y2-1; a>=0; a--)
	        {
	            if(grid[x2][a] != 0)
	            {
	                obs++;
	            }
	        }
	        for(a=y1-1; a>=0; a--)
	        {
	            if(grid[x1][a] != 0)
	            {
	                obs++;
	            }
	        }

	        if(obs==0)
	        {
	            lineType = 0;
	            return true;
	        }

	        obs = 0;

	        for(a=y2+1; a<rows; a++)
	        {
	            if(grid[x2][a] != 0)
	            {
	                obs++;
	            }
	        }
	        for(a=y1+1; a<rows; a++)
	        {
	            if(grid[x1][a] != 0)
	            {
	                obs++;
	            }
	        }

	        if(obs==0)
	        {
	            lineType = 1;
	            return true;
	        }

	        obs = 0;

	        for(a=x1-1; a>=0; a--)
	        {
	            if(grid[a][y1] != 0)
	            {
	                obs++;
	            }
	        }
	        for(a=x2-1; a>=0; a--)
	        {
	            if(grid[a][y2] != 0)
	            {
	                obs++;
	            }
	        }

	        if(obs==0)
	        {
	            lineType = 2;
	            return true;
	        }

	        obs = 0;

	        for(a=x1+1; a<columns; a++)
	        {
	            if(grid[a][y1] != 0)
	            {
	                obs++;
	            }
	        }
	        for(a=x2+1; a<columns; a++)
	        {
	            if(grid[a][y2] != 0)
	            {
	                obs++;
	            }
	        }

	        if(obs==0)
	        {
	            lineType = 3;
	            return true;
	        }

	        return false;
	    }
	    
	    
	    /**
	     * One pass over each column, shifting tiles toward row 0: an empty cell pulls in the tile
	     * below it. Each tile moves at most one cell per pass, so a column reading 0,0,5,7 becomes
	     * 0,5,7,0, and wider gaps need repeated calls.
	     */
	    public void compactLeft()
	    {
	        int a;
	        int b;

	        for(a=0; a<columns; a++)
	        {
	            for(b=0; b<7; b++)
	            {
	                if(board[a][b]==0)
	                {
	                    board[a][b] = board[a][b+1];
	                    board[a][b+1] = 0;
	                }
	            }
	        }
	    }
	    
	    
	    /**
	     * The same pass in the other direction along each column, shifting toward row 7. With rows
	     * 3 to 7 reading 0,5,7,0,0, one pass gives 0,0,5,7,0.
	     */
	    public void compactRight()
	    {
	        int a;
	        int b;

	        for(a=0; a<columns; a++)
	        {
	            for(b=7; b>0; b--)
	            {
	                if(board[a][b]==0)
	                {
	                    board[a][b] = board[a][b-1];
	                    board[a][b-1] = 0;
	                }
	            }
	        }
	    }
	    
	    
	    /**
	     * The same one-cell shift along each row, toward column 0: an empty cell pulls in the tile
	     * from the next column.
	     */
	    public void compactUp()
	    {
	        int a;
	        int b;

	        for(a=0; a<rows; a++)
	        {
	            for(b=0; b<14; b++)
	            {
	                if(board[b][a]==0)
	                {
	                    board[b][a] = board[b+1][a];
	                    board[b+1][a] = 0;
	                }
	            }
	        }
	    }
	    
	    
	    public boolean getAudio()
	    {
	        return audioEnabled;
	    }

	    public int getLevel()
	    {
	        return level;
	    }

	    public int getSecondX()
	    {
	        return secondX;
	    }

	    public int getSecondY()
	    {
	        return secondY;
	    }

	    public int getTileKinds()
	    {
	        return tileKinds;
	    }

	    /**
	     * -1 while no first tile is picked; getFirstY, getSecondX and getSecondY follow the same
	     * rule, and loadState takes these values back.
	     */
	    public int getFirstX()
	    {
	        return firstX;
	    }

	    public int getFirstY()
	    {
	        return firstY;
	    }

	    public int getScore()
	    {
	        return score;
	    }

	    /**
	     * Returns the frames elapsed since the deal, not the time left; totalTime minus this value
	     * gives the remainder.
	     */
	    public int getTimeCurrent()
	    {
	        return elapsedTime;
	    }
	    
	    public int getMenuOpened(){
	    	return menuOpened;
	    }
	    
	    
	    /**
	     * The same one-cell shift along each row, toward column 14, pulling from the previous
	     * column.
	     */
	    public void compactDown()
	    {
	        int a;
	        int b;

	        for(a=0; a<rows; a++)
	        {
	            for(b=14; b>0; b--)
	            {
	                if(board[b][a]==0)
	                {
	                    board[b][a] = board[b-1][a];
	                    board[b-1][a] = 0;
	                }
	            }
	        }
	    }

	    /**
	     * Serves as the game loop: it ends with invalidate, so it runs again each frame, and the
	     * slide, clock, flash, popup, panel and menu counters each advance once per drawn frame.
	     * Layers are drawn back to front: background, tiles, level and score, connector and
	     * popups, time bar, win or lose panel, pause cover, buttons, in-game menu, start menu.
	     * State also changes here, notably pair removal and win or loss detection.
	     */
	    @Override
		protected void onDraw(final Canvas canvas) {
			
			// Lowered before the tiles are drawn, so at scaleX 1 the first frame after a deal
			// already shows a 350-pixel shift.
			if (slideOffset >= 25) {
				slideOffset -= 25;
			} else {
				slideOffset = 0;
			}
			paint.setColor(Color.parseColor("#FFFF99"));
			canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
			// The connector rectangles later in this frame are drawn in this colour.
			paint.setColor(Color.parseColor("#E600E6"));
			for(int a=0; a<columns; a++)
	        {
	            for(int b=0; b<rows; b++)
	            {
	                if(board[a][b] > 0)
	                {

	                    if((firstX==a && firstY==b) || (secondX==a && secondY==b))
	                    {
	                        // Columns 0 to 8 start shifted right and columns 9 to 14 shifted left,
	                        // so the two groups slide into their cells from opposite sides as
	                        // slideOffset falls.
	                        if(a<=8)
	                        {
	                        canvas.drawBitmap(selectedTileBitmap, boardLeft + cellSize * scaleX * a + slideOffset, boardTop + cellSize * scaleY * b , paint);
	                        }
	                        else
	                        {
	                        canvas.drawBitmap(selectedTileBitmap, boardLeft + cellSize * scaleX * a - slideOffset, boardTop + cellSize * scaleY * b, paint);

	                        }
	                    }
	                    else
	                    {
	                        if(a<=8)
	                        {
	                        canvas.drawBitmap(tileBitmap, boardLeft + a*cellSize*scaleX + slideOffset, boardTop + b*cellSize*scaleY , paint);
	                        }
	                        else
	                        {
	                        canvas.drawBitmap(tileBitmap, boardLeft + a*cellSize*scaleX - slideOffset, boardTop + b*cellSize*scaleY , paint);

	                        }
	                    }

	                    if(board[a][b] > 0)
	                    {
	                        if(a<=8)
	                        {

	                        // Icons are 48 units in a 50-unit cell, offset by 1 unit to centre
	                        // them in the frame.
	                        canvas.drawBitmap(tileImages[board[a][b]], boardLeft + a*cellSize*scaleX + 1*scaleX + slideOffset, boardTop + b*cellSize*scaleY + 1*scaleY, paint);
	                        }
	                        else
	                        {
	                        canvas.drawBitmap(tileImages[board[a][b]], boardLeft + a*cellSize*scaleX + 1*scaleX - slideOffset, boardTop + b*cellSize*scaleY + 1*scaleY, paint);

	                        }
	                    }
	                }
	            }
	        }
			//MAX LEVEL SHOWN IS 999
			canvas.drawBitmap(levelLabel, 52*scaleX, 0*scaleY, paint);
		  // Each digit is picked by removing the lower places and taking % 10: level 47 draws (47
		  // - 7)/10 % 10 = 4, then 7. Levels of 1000 or more draw no digits.
		  if(level < 10)
			 {
		 		canvas.drawBitmap(digitBitmaps[(level%10)], 145*scaleX, 9*scaleY, paint);
			 }
		 else if(level >= 10 && level <100){
			 canvas.drawBitmap(digitBitmaps[((level - level%10)/10)%10], 145*scaleX, 9*scaleY, paint);
			 canvas.drawBitmap(digitBitmaps[(level%10)], 171*scaleX, 9*scaleY, paint);
		 }
		 else if(level >= 100 && level <1000){
			 canvas.drawBitmap(digitBitmaps[((level - level%100)/100)%10], 145*scaleX, 9*scaleY, paint);
			 canvas.drawBitmap(digitBitmaps[((level - level%10)/10)%10], 171*scaleX, 9*scaleY, paint);
			 canvas.drawBitmap(digitBitmaps[(level%10)], 196*scaleX, 9*scaleY, paint);
		 }
			
			canvas.drawBitmap(scoreLabel, 550*scaleX, 0*scaleY, paint);
		
		
		 // The same digit scheme for up to four digits at 25-unit spacing: 1230 gives 1, 2, 3, 0.
		 // A score of 10000 or more draws nothing.
		 if(score < 10)
		 {
	 		canvas.drawBitmap(digitBitmaps[(score%10)], 640*scaleX, 9*scaleY, paint);
		 }
		 else if(score >= 10 && score <100){
			 canvas.drawBitmap(digitBitmaps[((score - score%10)/10)%10], 640*scaleX, 9*scaleY, paint);
			 canvas.drawBitmap(digitBitmaps[(score%10)], 665*scaleX, 9*scaleY, paint);
		 }
		 else if(score >= 100 && score <1000){
			 canvas.drawBitmap(digitBitmaps[((score - score%100)/100)%10], 640*scaleX, 9*scaleY, paint);
			 canvas.drawBitmap(digitBitmaps[((score - score%10)/10)%10], 665*scaleX, 9*scaleY, paint);
			 canvas.drawBitmap(digitBitmaps[(score%10)], 690*scaleX, 9*scaleY, paint);
		 }else if(score >= 1000 && score <10000){
			 canvas.drawBitmap(digitBitmaps[((score - score%1000)/1000)%10], 640*scaleX, 9*scaleY, paint);
			 canvas.drawBitmap(digitBitmaps[((score - score%100)/100)%10], 665*scaleX, 9*scaleY, paint);
			 canvas.drawBitmap(digitBitmaps[((score - score%10)/10)%10], 690*scaleX, 9*scaleY, paint);
			 canvas.drawBitmap(digitBitmaps[(score%10)], 715*scaleX, 9*scaleY, paint);
		 }
			
			// During the flash the connector comes from whichever path data the match produced. An
			// edge route in lineType takes precedence over pathLength, so a stale pathLength left
			// by the failed in-grid checks is ignored for edge routes.
			if (flashFrames > 0) {
				if (hintActive) {
					drawSelectedPath(canvas);
				} else if (lineType != -1) {
					drawLinkPath(canvas);
				} else if (pathLength == 0) {
					drawSegment(canvas, firstX, firstY,
							secondX, secondY);
				} else if (pathLength == 1) {
					drawSegment(canvas, firstX, firstY,
							pathX[0], pathY[0]);
					drawSegment(canvas, secondX, secondY,
							pathX[0], pathY[0]);
				} else if (pathLength == 2) {
					drawSegment(canvas, firstX, firstY,
							pathX[0], pathY[0]);
					drawSegment(canvas, pathX[0], pathY[0],
							pathX[1], pathY[1]);
					drawSegment(canvas, pathX[1], pathY[1],
							secondX, secondY);
				}

				flashFrames--;
			} else if (flashFrames == 0) {
				// Flash finished: the pair's cells are saved for the popup and emptied on the
				// board, and the selection and path fields are reset so the next pair starts
				// clean. flashFrames becomes -1 in the same frame, which lets the popup block
				// below start now.
				clearedX1 = firstX;
				clearedY1 = firstY;
				clearedX2 = secondX;
				clearedY2 = secondY;
				board[firstX][firstY] = 0;
				board[secondX][secondY] = 0;
				firstX = -1;
				firstY = -1;
				secondX = -1;
				secondY = -1;
				flashFrames = -1;
				hintActive = false;
				
				pathLength = -1;
				lineType = -1;

			}
			// The popup runs only after removal; a match sets scoreAnimFrame to 1 while the flash
			// is still counting.
			if (flashFrames == -1) {

				if (scoreAnimFrame != 0) {
					scoreAnimFrame++;

					// scoreAnimFrame is raised before the test, so the first frame drawn is 2 and
					// burst image 0 shows for frames 2 to 4. After that each image holds for 5
					// frames (frame 12 shows explodeBitmaps[2]), and popups rise by scoreAnimFrame
					// pixels, not scaled units.
					if (scoreAnimFrame < 5) {
						canvas.drawBitmap(scorePopupBitmap, boardLeft
								+ cellSize * scaleX
								* clearedX1, boardTop + cellSize * scaleY
										* clearedY1 - scoreAnimFrame, paint);
						canvas.drawBitmap(scorePopupBitmap, boardLeft
								+ cellSize * scaleX
								* clearedX2, boardTop + cellSize * scaleY
										* clearedY2 - scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[0], boardLeft
								+ cellSize * scaleX
								* clearedX1, boardTop + cellSize * scaleY
										* clearedY1 - scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[0], boardLeft
								+ cellSize * scaleX
								* clearedX2, boardTop + cellSize * scaleY
										* clearedY2 - scoreAnimFrame, paint);

						// The bonus image beside the score uses the same frame counter.
						canvas.drawBitmap(bonusBitmap, 660 * scaleX, 9 * scaleY
								- scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[0], 660 * scaleX, 9
								* scaleY - scoreAnimFrame, paint);
					} else if (scoreAnimFrame >= 5 && scoreAnimFrame < 10) {
						canvas.drawBitmap(scorePopupBitmap, boardLeft
								+ cellSize * scaleX
								* clearedX1, boardTop + cellSize * scaleY
										* clearedY1 - scoreAnimFrame, paint);
						canvas.drawBitmap(scorePopupBitmap, boardLeft
								+ cellSize * scaleX
								* clearedX2, boardTop + cellSize * scaleY
										* clearedY2 - scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[1], boardLeft
								+ cellSize * scaleX
								* clearedX1, boardTop + cellSize * scaleY
										* clearedY1 - scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[1], boardLeft
								+ cellSize * scaleX
								* clearedX2, boardTop + cellSize * scaleY
										* clearedY2 - scoreAnimFrame, paint);

						canvas.drawBitmap(bonusBitmap, 660 * scaleX, 9 * scaleY
								- scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[1], 660 * scaleX, 9
								* scaleY - scoreAnimFrame, paint);
					} else if (scoreAnimFrame >= 10 && scoreAnimFrame < 15) {
						canvas.drawBitmap(scorePopupBitmap, boardLeft
								+ cellSize * scaleX
								* clearedX1, boardTop + cellSize * scaleY
										* clearedY1 - scoreAnimFrame, paint);
						canvas.drawBitmap(scorePopupBitmap, boardLeft
								+ cellSize * scaleX
								* clearedX2, boardTop + cellSize * scaleY
										* clearedY2 - scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[2], boardLeft
								+ cellSize * scaleX
								* clearedX1, boardTop + cellSize * scaleY
										* clearedY1 - scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[2], boardLeft
								+ cellSize * scaleX
								* clearedX2, boardTop + cellSize * scaleY
										* clearedY2 - scoreAnimFrame, paint);

						canvas.drawBitmap(bonusBitmap, 660 * scaleX, 9 * scaleY
								- scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[2], 660 * scaleX, 9
								* scaleY - scoreAnimFrame, paint);
					} else if (scoreAnimFrame >= 15 && scoreAnimFrame < 20) {
						canvas.drawBitmap(scorePopupBitmap, boardLeft
								+ cellSize * scaleX
								* clearedX1, boardTop + cellSize * scaleY
										* clearedY1 - scoreAnimFrame, paint);
						canvas.drawBitmap(scorePopupBitmap, boardLeft
								+ cellSize * scaleX
								* clearedX2, boardTop + cellSize * scaleY
										* clearedY2 - scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[3], boardLeft
								+ cellSize * scaleX
								* clearedX1, boardTop + cellSize * scaleY
										* clearedY1 - scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[3], boardLeft
								+ cellSize * scaleX
								* clearedX2, boardTop + cellSize * scaleY
										* clearedY2 - scoreAnimFrame, paint);

						canvas.drawBitmap(bonusBitmap, 660 * scaleX, 9 * scaleY
								- scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[3], 660 * scaleX, 9
								* scaleY - scoreAnimFrame, paint);
					} else if (scoreAnimFrame >= 20 && scoreAnimFrame < 25) {
						canvas.drawBitmap(scorePopupBitmap, boardLeft
								+ cellSize * scaleX
								* clearedX1, boardTop + cellSize * scaleY
										* clearedY1 - scoreAnimFrame, paint);
						canvas.drawBitmap(scorePopupBitmap, boardLeft
								+ cellSize * scaleX
								* clearedX2, boardTop + cellSize * scaleY
										* clearedY2 - scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[4], boardLeft
								+ cellSize * scaleX
								* clearedX1, boardTop + cellSize * scaleY
										* clearedY1 - scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[4], boardLeft
								+ cellSize * scaleX
								* clearedX2, boardTop + cellSize * scaleY
										* clearedY2 - scoreAnimFrame, paint);
						canvas.drawBitmap(bonusBitmap, 660 * scaleX, 9 * scaleY
								- scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[4], 660 * scaleX, 9
								* scaleY - scoreAnimFrame, paint);
					} else if (scoreAnimFrame >= 25 && scoreAnimFrame < 30) {
						canvas.drawBitmap(scorePopupBitmap, boardLeft
								+ cellSize * scaleX
								* clearedX1, boardTop + cellSize * scaleY
										* clearedY1 - scoreAnimFrame, paint);
						canvas.drawBitmap(scorePopupBitmap, boardLeft
								+ cellSize * scaleX
								* clearedX2, boardTop + cellSize * scaleY
										* clearedY2 - scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[5], boardLeft
								+ cellSize * scaleX
								* clearedX1, boardTop + cellSize * scaleY
										* clearedY1 - scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[5], boardLeft
								+ cellSize * scaleX
								* clearedX2, boardTop + cellSize * scaleY
										* clearedY2 - scoreAnimFrame, paint);

						canvas.drawBitmap(bonusBitmap, 660 * scaleX, 9 * scaleY
								- scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[5], 660 * scaleX, 9
								* scaleY - scoreAnimFrame, paint);
					} else if (scoreAnimFrame >= 30 && scoreAnimFrame < 35) {
						canvas.drawBitmap(scorePopupBitmap, boardLeft
								+ cellSize * scaleX
								* clearedX1, boardTop + cellSize * scaleY
										* clearedY1 - scoreAnimFrame, paint);
						canvas.drawBitmap(scorePopupBitmap, boardLeft
								+ cellSize * scaleX
								* clearedX2, boardTop + cellSize * scaleY
										* clearedY2 - scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[6], boardLeft
								+ cellSize * scaleX
								* clearedX1, boardTop + cellSize * scaleY
										* clearedY1 - scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[6], boardLeft
								+ cellSize * scaleX
								* clearedX2, boardTop + cellSize * scaleY
										* clearedY2 - scoreAnimFrame, paint);

						canvas.drawBitmap(bonusBitmap, 660 * scaleX, 9 * scaleY
								- scoreAnimFrame, paint);
						canvas.drawBitmap(explodeBitmaps[6], 660 * scaleX, 9
								* scaleY - scoreAnimFrame, paint);
					} else if (scoreAnimFrame >= 35) {
						scoreAnimFrame = 0;
					}
				}
			}

			// The frame is drawn first, then the fill cropped to the edges computed on the
			// previous frame.
			canvas.drawBitmap(timeBar, (int) (240*scaleX), (int) (2*scaleY), paint);
			
	        canvas.drawBitmap(timeFill, timeBarSrc, timeBarDst, paint);

	        // Win test: an empty board while the clock has not run out. It passes on every frame
	        // until initBoard refills the board, so the actions below that must happen once are
	        // guarded.
	        if(elapsedTime != totalTime && countTiles() == 0)
	        {
	            // Dims everything drawn so far with black at alpha 0xA6, about 65 percent.
	            canvas.drawColor(0xA6000000);

	            // Slides the panel down 2 units per frame until it reaches 100.
	            if(panelOffset < 100)
	            {
	                panelOffset += 2;
	            }

	            canvas.drawBitmap(winBitmap, screenWidth * 250/800, panelOffset * screenHeight/480, paint);

	            // Stops the clock on each frame the win panel is up, which undoes a resume tap
	            // made on this screen.
	            running = 0;
	            levelWon = true;
	            
	            if(audioEnabled)
	            {
	                if(bgMusic.isPlaying()) {
	                	bgMusic.pause();
	                }
	            }

	            if(audioEnabled)
	            {
	                if(!winMusic.isPlaying()) {
	                	winMusic.start();
	                }
	            }

	            // Reports the score once per level. scoreListener must be set through setOnScore
	            // before a level can end, because it is called directly.
	            if(scoreReportEnabled)
	            {
	                if(scoreSubmitState == 0)
	                {
	                    scoreListener.onResult(score);
	                    scoreSubmitState = 1;
	                }
	            }

	            // The win burst cycles through the seven frames, 5 frames each, and restarts at
	            // 35.
	            winAnimFrame++;

	            if(winAnimFrame < 5)
	            {
	                canvas.drawBitmap(winBitmaps[0], screenWidth * 254/800, (panelOffset + 5) * screenHeight/480, paint);
	            }
	            else if(winAnimFrame >= 5 && winAnimFrame < 10)
	            {
	                canvas.drawBitmap(winBitmaps[1], screenWidth * 254/800, (panelOffset + 5) * screenHeight/480, paint);
	            }
	            else if(winAnimFrame >= 10 && winAnimFrame < 15)
	            {
	            canvas.drawBitmap(winBitmaps[2], screenWidth * 254/800, (panelOffset + 5) * screenHeight/480, paint);
	            }
	            else if(winAnimFrame >= 15 && winAnimFrame < 20)
	            {
	            canvas.drawBitmap(winBitmaps[3], screenWidth * 254/800, (panelOffset + 5) * screenHeight/480, paint);
	            }
	            else if(winAnimFrame >= 20 && winAnimFrame < 25)
	            {
	            canvas.drawBitmap(winBitmaps[4], screenWidth * 254/800, (panelOffset + 5) * screenHeight/480, paint);
	            }
	            else if(winAnimFrame >= 25 && winAnimFrame < 30)
	            {
	            canvas.drawBitmap(winBitmaps[5], screenWidth * 254/800, (panelOffset + 5) * screenHeight/480, paint);
	            }
	            else if(winAnimFrame >= 30 && winAnimFrame < 35)
	            {
	            canvas.drawBitmap(winBitmaps[6], screenWidth * 254/800, (panelOffset + 5) * screenHeight/480, paint);
	            }
	            else if(winAnimFrame >= 35)
	            {
	            winAnimFrame = 0;
	            }
	        }

			// The clock stops exactly at totalTime, the value the touch handler compares against
			// to detect a loss.
			if (elapsedTime < totalTime) {
				timeBarSrc.right = (int) ((300.0 - elapsedTime * 300.0 / totalTime) * scaleX);
				timeBarDst.right = (float) (240.0 * scaleX
						+ (300.0 - elapsedTime * 300.0 / totalTime) * scaleX);

				if (running == 1) {
					elapsedTime++;
				}
			} else {
				// The timeout branch runs on every frame once the clock is full; the score goes to
				// scoreListener only when endCounter is 2.
				if (endCounter == 2) {
					running = 0;
					scoreListener.onResult(score);
					endCounter = 0;
				}

				if (audioEnabled) {
					if (bgMusic.isPlaying()) {
						bgMusic.pause();
					}
				}
				if (audioEnabled) {
					if (!loseMusic.isPlaying()) {
						loseMusic.start();
					}
				}

				if (panelOffset < 100) {
					panelOffset += 2;
				}

				canvas.drawColor(0xA6000000);

				canvas.drawBitmap(loseBitmap, (250 * scaleX), panelOffset
						* scaleY, paint);
				// Replay sits 150 units below the lose image; with panelOffset at 100 it covers y
				// 250 to 300, the box onTouchEvent tests.
				canvas.drawBitmap(replayButton, 350 * scaleX, (panelOffset + 150)
						* scaleY, paint);
				running = 0;
			}

			// pauseOverlayHidden 0 means paused: the board is covered with opaque black and the
			// help image is shown.
			if (pauseOverlayHidden == 0) {
				canvas.drawColor(0xFF000000);
				canvas.drawBitmap(helpBitmap, (200 * scaleX), 150
						* scaleY, paint);
			}
			// Shows pause while the game runs and resume whenever running is 0, including on the
			// start menu and the end panels.
			if (running == 1) {
				canvas.drawBitmap(pauseButton, 750 * scaleX, 0, paint);
				} else {
				canvas.drawBitmap(resumeButton, 750 * scaleX, 0, paint);
		}

			
	        // Sound state icon at 188,8 units; its tap box in onTouchEvent is x 188 to 228 and y 8
	        // to 58.
	        if(audioEnabled)
	        {
	            canvas.drawBitmap(soundOnBitmap, 188*scaleX, 8*scaleY, paint);

	        }
	        else
	        {
	            canvas.drawBitmap(soundOffBitmap, 188*scaleX, 8*scaleY, paint);

	        }

	        if(menuOpened == 1)
	        {
	            canvas.drawColor(0xA6000000);

	            if(menuAlpha < 100)
	            {
	                menuAlpha += 5;
	            }

	            // Each counter stops at its limit: saveScoreOffset goes 0, 10, and so on up to
	            // 170, over 17 frames after the menu opens.
	            if(saveScoreOffset < 170)
	            {
	                saveScoreOffset += 10;
	            }

	            if(rankingOffset > 450)
	            {
	                rankingOffset -= 10;
	            }

	            if(aboutOffset > 300)
	            {
	                aboutOffset -= 5;
	            }





	            canvas.drawBitmap(menuTitle, 340*scaleX, 120*scaleY, paint);
	            canvas.drawBitmap(saveScoreOption, 170*scaleX, 200*scaleY, paint);
	            canvas.drawBitmap(rankingOption, 500*scaleX, 200*scaleY, paint);
	            canvas.drawBitmap(aboutOption, 340*scaleX, 300*scaleY, paint);
	        }
	 
	           	 
	    	 
	        canvas.drawBitmap(menuButton, 0, 0, paint);
	        
	    	 // menuState 1 is the start menu. continueMenuShown selects either the Continue/New
	    	 // game/Ranking set or the Easy/Hard set. The hit boxes in onTouchEvent mirror these
	    	 // positions.
	    	 if (menuState == 1) {

					if (continueMenuShown) {
						canvas.drawColor(0xA6000000);

						canvas.drawBitmap(continueBitmap,(290*scaleX), (180*scaleY), paint);
	                    canvas.drawBitmap(newGameBitmap,(450*scaleX), (300*scaleY), paint);
	                    canvas.drawBitmap(rankingBitmap,(100*scaleX), (300*scaleY), paint);

					} else {
						canvas.drawColor(0xA6000000);

						canvas.drawBitmap(easyBitmap,(140*scaleX), (240*scaleY), paint);
	                    canvas.drawBitmap(hardBitmap,(420*scaleX), (240*scaleY), paint);	
					}
				}	        
	        // Requests the next frame even when nothing has changed, which keeps the loop going
	        // for as long as the view is drawn.
	        invalidate();
			super.onDraw(canvas);

		}
	    
	    
	  
	    
	    /**
	     * Handles only ACTION_DOWN, after passing the event to gestureDetector. The blocks run in
	     * sequence on the same tap: start menu, replay, next level, sound, in-game menu items,
	     * menu button, pause button, then board selection, so a state change made by one block is
	     * seen by the later ones. Returning true keeps the rest of each gesture coming to this
	     * view.
	     */
	    @Override
		public boolean onTouchEvent(MotionEvent event) {
			gestureDetector.onTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Xu ly neu game chua bat dau thi disable cac nut
				if (menuState == 1) {
					// "Easy button"
					if ((event.getX() >= (screenWidth * 140) / 800)
							&& (event.getX() <= (screenWidth * 390) / 800)
							&& (event.getY() >= (screenHeight * 240) / 480)
							&& (event.getY() <= (screenHeight * 290) / 480)
							&& !continueMenuShown) {

						// Easy deals 20 kinds, 6 of each. Setting continueMenuShown true makes the
						// next menu the Continue menu. The Continue box (y 180 to 230) does not
						// overlap this one (y 240 to 290), so the same tap cannot fall through to
						// it.
						menuState = 0;
						running = 1;
						tileKinds = 20;
						// initBoard sets slideOffset above 0, so the board check at the end of
						// this handler ignores the tap that started the game.
						initBoard();
						score = 0;
						level = 1;
						continueMenuShown = true;
					}
					// "Hard button"
					if ((event.getX() >= (screenWidth * 420) / 800)
							&& (event.getX() <= (screenWidth * 670) / 800)
							&& (event.getY() >= (screenHeight * 240) / 480)
							&& (event.getY() <= (screenHeight * 290) / 480)
							&& !continueMenuShown) {

						// Hard deals 30 kinds, 4 of each, and like Easy starts at score 0, level
						// 1.
						menuState = 0;
						running = 1;
						tileKinds = 30;
						initBoard();
						score = 0;
						level = 1;
						continueMenuShown = true;
					}
					// "Continue button"
					if ((event.getX() >= (screenWidth * 290) / 800)
							&& (event.getX() <= (screenWidth * 540) / 800)
							&& (event.getY() >= (screenHeight * 180) / 480)
							&& (event.getY() <= (screenHeight * 230) / 480)
							&& continueMenuShown) {
						// Resumes the current board and clock without dealing again.
						running = 1;
						menuState = 0;
					}
					// "New game button"
					if ((event.getX() >= (screenWidth * 450) / 800)
							&& (event.getX() <= (screenWidth * 700) / 800)
							&& (event.getY() >= (screenHeight * 300) / 480)
							&& (event.getY() <= (screenHeight * 350) / 480)
							&& continueMenuShown) {
						// This only switches back to the Easy/Hard menu; the board and score are
						// replaced when one of those is chosen. The Easy/Hard checks run before
						// this one, so the tap that clears continueMenuShown cannot also start a
						// game.
						continueMenuShown = false;
						menuState = 1;
					}
					// "Ranking button"
					if ((event.getX() >= (screenWidth * 100) / 800)
							&& (event.getX() <= (screenWidth * 350) / 800)
							&& (event.getY() >= (screenHeight * 300) / 480)
							&& (event.getY() <= (screenHeight * 350) / 480)
							&& continueMenuShown) {
						// Opens the high score screen with this view's context; the start menu
						// stays in place.
						Intent intent = new Intent(this.getContext(), HighScoreActivity.class); 	
					this.getContext().startActivity(intent); 
					}
				}
	            // Replay is active whenever the clock is full, whatever menuState is; the box
	            // matches the replay button once the lose panel has slid to 100.
	            if((elapsedTime == totalTime) && event.getX()>=(350*screenWidth)/800 && event.getX() <= (479*screenWidth)/800 && event.getY()>= (250*screenHeight)/480 && event.getY()<=(300*screenHeight)/480) {
	                if(loseMusic.isPlaying()) {
	                	loseMusic.pause();
	                }
	                
	                if(audioEnabled) {
	                    if(!bgMusic.isPlaying()) {
	                    	bgMusic.start();
	                    }
	                }	                
	                // Clearing a level fully is 60 pairs at 10 points, 600. Replay therefore
	                // restarts level 2 at 600 and level 3 at 1200 with that level's kinds, and
	                // level 1 at 0; from level 4 on, score and kinds are left as they were.
	                if(level < 2){
	                	tileKinds = 15;
	                	score = 0;
	                
	                }else if(level >= 2 && level <3){
	                	score = 600;
	                	tileKinds = 20;
	                	
	                }else if(level >= 3 && level <4){
	                	tileKinds = 30;
	                	score = 1200;
	                }
	               
	                // Dealing again resets the clock and end flags; panelOffset is cleared below
	                // so the next panel slides in from the top.
	                initBoard();
	                
	                running = 1;
	                panelOffset = 0;	                
		
	            }
	            // "Next level" on win screen 
	            
	            if(levelWon){
	        // Next-level box on the win panel, tested only while levelWon is true; the score
	        // carries over.
	        if(event.getX()>=(365*screenWidth)/800 && event.getX() <= (470*screenWidth)/800 && event.getY()>= (290*screenHeight)/480 && event.getY()<=(325*screenHeight)/480) {
	                if(winMusic.isPlaying()) {
	                	winMusic.pause();
	                }
	                
	                if(audioEnabled) {
	                    if(!bgMusic.isPlaying()) {
	                    	bgMusic.start();
	                    }
	                }
	                
	                
	                // Level 2 deals 20 kinds and level 3 deals 30; from level 4 on, the kind count
	                // keeps its last value.
	                level++;
	                if(level < 2){
	                	tileKinds = 15;
	                }else if(level >= 2 && level <3){
	                	tileKinds = 20;
	                }else if(level >= 3 && level <4){
	                	tileKinds = 30;
	                }
	                initBoard();
	                
	                running = 1;
	                // initBoard set winAnimFrame to 0; -1 makes the next win's first increment
	                // land on 0.
	                winAnimFrame = -1;
	                panelOffset = 0;	
	                
	            }
	            }
	   

	            // Sound toggle, active only in game. Turning sound off pauses all three players;
	            // turning it on restarts the one that fits the state: background while playing,
	            // win music after a win, lose music after a timeout.
	            if(event.getX()>=(188*screenWidth)/800 && event.getX() <= (228*screenWidth)/800 && event.getY()>=(8*screenHeight)/480 && event.getY()<(58*screenHeight)/480 && menuState == 0) {
	                if(audioEnabled) {
	                    bgMusic.pause();
	                    winMusic.pause();
	                    loseMusic.pause();

	                    audioEnabled = false;
	                }
	                
	                else
	                {
	                    if(!levelWon && elapsedTime != totalTime) {
	                        if(!bgMusic.isPlaying()) {
	                        	bgMusic.start();
	                        }
	                    }
	                    if(levelWon) {
	                        if(!winMusic.isPlaying()) {
	                        	winMusic.start();
	                        }
	                    }
	                    
	                    if(elapsedTime == totalTime) {
		                    if(!loseMusic.isPlaying()) {
		                    	loseMusic.start();
		                    }
	                    }
	                    
	                    audioEnabled = true;
	                }
	                
	            }
	            // Menu options act only while the menu is open. Each one closes the menu and
	            // detaches the banner through parentView, which was saved when the menu opened.
	            if(menuOpened == 1)
	            {
	                // Menu title: leaves the game for the Easy/Hard start menu. The clock is
	                // zeroed now, but the board stays as it is until a mode is picked, which calls
	                // initBoard.
	                if(event.getX()>=(340*screenWidth)/800 && event.getX() <= (500*screenWidth)/800 && event.getY()>= (100*screenHeight)/480 && event.getY()<(160*screenHeight)/480)
	                {
	                    firstX = -1;
	                    firstY = -1;
	                    secondX = -1;
	                    secondY = -1;
	                    running = 0;
	                    elapsedTime = 0;
	                    menuOpened = 0;
	                    menuState = 1;
	                    continueMenuShown = false;
	                    
		                parentView.removeView(bannerView);
	                }

	                if(event.getX()>=(170*screenWidth)/800 && event.getX() <= (370*screenWidth)/800 && event.getY()>= (200*screenHeight)/480 && event.getY()<(260*screenHeight)/480)
	                {
	                    menuOpened = 0;
	                    // Closes the menu and hands off to LoginCheckTask with this view and an
	                    // empty argument array.
	                    new LoginCheckTask(this).execute(new String[0]);
		                parentView.removeView(bannerView);
	                }

	                if(event.getX()>=(450*screenWidth)/800 && event.getX() <= (670*screenWidth)/800 && event.getY()>= (200*screenHeight)/480 && event.getY()<(260*screenHeight)/480)
	                {
	                    menuOpened = 0;
	                    // The same hand-off, to HighScoreCheckTask.
	                    new HighScoreCheckTask(this).execute(new String[0]);
		                parentView.removeView(bannerView);
	                }
	                if(event.getX()>=(340*screenWidth)/800 && event.getX() <= (470*screenWidth)/800 && event.getY()>= (300*screenHeight)/480 && event.getY()<(360*screenHeight)/480)
	                {
	                	 // The dialog uses the themed context, and its OK button runs
	                	 // ContinueDialogListener with this view. show returns at once, so the
	                	 // menu is closed and the banner removed while the dialog is still on
	                	 // screen.
	                	 AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
	                       builder.setTitle("About us");
	                       
	                       
	                       builder.setMessage("ProductManager: Alex Example\nDeveloper: Sam Sample\nTester: Jamie Doe,"+
	                       		"Robin Roe\nCopyright: http://studio.example\nI would like to say thanks:"+
	                       		"\n1. Free Animal icon: Zcool.com.cn\n2. Free Music: The Green Orbs\n" +
	                       		"Song Title: London Bridge(instrumental)"
	                    		   );
	                       builder.setNegativeButton("OK", new ContinueDialogListener(this));
	                       builder.show();
	                	 
	                    menuOpened = 0;
		                parentView.removeView(bannerView);
	                }
	            }

	            // Menu button in the top-left 50 units, active only in game. Opening stops the
	            // clock, restarts the menu animation counters and shows the banner; closing
	            // restarts the clock.
	            if(event.getX()>=(0*screenWidth)/800 && event.getX() <= (50*screenWidth)/800 && event.getY()>=(0*screenHeight)/480 && event.getY()<(50*screenHeight)/480 && menuState == 0) {
	                if(menuOpened == 0)
	                {
	                    menuOpened = 1;
	                    menuAlpha = 0;
	                    saveScoreOffset = 0;
	                    rankingOffset = 800;
	                    aboutOffset = 480;
	                    running = 0;
	                    
				
	                    // The banner is removed before it is added because ViewGroup.addView
	                    // throws when the child already has a parent; removeView on a view that is
	                    // not a child does nothing.
	                    parentView = (ViewGroup) this.getParent();
	                    parentView.removeView(bannerView);
	                    parentView.addView(bannerView);
	                    bannerView.setVisibility(View.VISIBLE);
	                }
	                else
	                {
	                    // Closing sets running to 1 even after a win or timeout; onDraw stops the
	                    // clock again on the next frame while a panel is up.
	                    menuOpened = 0;
	                    running = 1;
		                parentView.removeView(bannerView);
	                }
	            }

	            // The pause button is inactive while the in-game menu is open.
	            if(menuOpened == 0) {

	                if(event.getX() >= (750 * screenWidth) / 800 &&
	                        event.getX() <= (800 * screenWidth) / 800 &&
	                        event.getY() >= 0 &&
	                        event.getY() <= (50 * screenHeight) / 480 &&
	                        menuState == 0) {

	                    // Resume restarts the player that fits the state, clears the pause cover
	                    // and detaches the banner. After a win or timeout, onDraw sets running
	                    // back to 0, so there this only restarts the end music.
	                    if (running == 0) {
	                        if (audioEnabled) {
	                            if (!levelWon && elapsedTime != totalTime) {
	                                bgMusic.start();
	                            }
	                            if (levelWon) {
	                                winMusic.start();
	                            } else if (elapsedTime == totalTime) {
	                                loseMusic.start();
	                            }
	                        }

	                        running = 1;
		                pauseOverlayHidden = 1;
		                parentView = (ViewGroup) this.getParent();
		                parentView.removeView(bannerView);
	                    } else {
	                        // Pause stops the clock, brings up the help cover, pauses the music
	                        // and adds the banner to the parent.
	                        running = 0;
		                pauseOverlayHidden = 0;
	                        if (audioEnabled) {
	                            bgMusic.pause();

	                            if (levelWon) {
	                                winMusic.pause();
	                            } else if (elapsedTime == totalTime) {
	                                loseMusic.pause();
	                            }
	                        }
				
	                        parentView = (ViewGroup) this.getParent();
	                        parentView.addView(bannerView);
	                        bannerView.setVisibility(View.VISIBLE);
	                    }
	                }
	            }

	            

	            // Finds the cell under the tap by truncating division: at scale 1, a tap at (180,
	            // 230) gives ((180 - 25)/50, (230 - 70)/50) = (3, 3). Truncation also maps taps
	            // just left of or above the grid to 0, which is why the raw position is checked
	            // against boardLeft and boardTop below.
	            int x = (int) ((event.getX() - boardLeft) / (cellSize*scaleX));
	            int y = (int) ((event.getY() - boardTop) / (cellSize*scaleY));

	            // Board taps are ignored while the deal-in slide is still moving (slideOffset
	            // above 0), while play is stopped (running != 1), while a matched pair flashes
	            // (flashFrames not -1), and on empty cells.
	            if(slideOffset == 0 && event.getX()>=boardLeft && event.getY()>=boardTop && x>=0 && x<columns && y>=0 && y<rows && board[x][y] > 0 && running == 1 && flashFrames == -1)
	            {
	                // First pick: any non-empty cell.
	                if(firstX==-1)
	                {
	                    firstX = x;
	                    firstY = y;
	                }
	                else if(secondX==-1)
	                {
	                    // Tapping the first tile again does nothing; a different tile becomes the
	                    // second pick and is tested at once.
	                    if(firstX != x || firstY != y)
	                    {
	                        secondX = x;
	                        secondY = y;

	                        // Kinds must match before any path test. Otherwise the matchSoundPool
	                        // effect plays and both tiles stay highlighted.
	                        if(board[firstX][firstY] == board[secondX][secondY])
	                        {
	                            // Checks run cheapest first and stop at the first success:
	                            // straight, one bend, two bends inside the grid, then a route
	                            // around the outside. The check that succeeds leaves pathLength or
	                            // lineType set for onDraw's connector.
	                            if(canConnectStraight(board, firstX, firstY, secondX, secondY) || canConnectOneTurn(board, firstX, firstY, secondX, secondY) || canConnectTwoTurns(board, firstX, firstY, secondX, secondY) || classifyLink(board, firstX, firstY, secondX, secondY))
	                            {

	                            	   if(audioEnabled)
		                                {
			                                eatSoundPool.play(eatSoundIds[0], 1, 1, 1, 0, 1);
		                                    }
	                            	   
	                           

	                                
	                                // 10 points per pair. Removal waits for the 10-frame flash in
	                                // onDraw, and board taps are ignored until then.
	                                score += 10;
	                                flashFrames = 10;

	                                scoreAnimFrame = 1;
	                            }
	                            else
	                            {
	                                // Same kind but no route: the pair stays selected.
	                                if(audioEnabled)
	                                {
		                                matchSoundPool.play(matchSoundIds[0], 1, 1, 1, 0, 1);                             
	                                    }
	                                
	                            }
	                        }
	                        else
	                        {

                                if(audioEnabled)
                                {
	                                matchSoundPool.play(matchSoundIds[0], 1, 1, 1, 0, 1);
                                    }	                                
	                        }
	                    }
	                }
	                else if(firstX != x || firstY != y)
	                {
	                    // With both slots full, a tap on a third tile shifts the second pick into
	                    // the first slot and tests the new pair; taps on either selected tile do
	                    // nothing.
	                    if(secondX != x || secondY != y)
	                    {
	                        firstX = secondX;
	                        firstY = secondY;
	                        secondX = x;
	                        secondY = y;

	                        if(board[firstX][firstY] == board[secondX][secondY])
	                        {
	                            if(canConnectStraight(board, firstX, firstY, secondX, secondY) || canConnectOneTurn(board, firstX, firstY, secondX, secondY) || canConnectTwoTurns(board, firstX, firstY, secondX, secondY) || classifyLink(board, firstX, firstY, secondX, secondY))
	                            {

		                                if(audioEnabled)
		                                {
			                                eatSoundPool.play(eatSoundIds[0], 1, 1, 1, 0, 1);
		                                    }	                                
	                            
	                                score += 10;
	                                flashFrames = 10;

	                                scoreAnimFrame = 1;
	                            }
	                            else
	                            {
		                                if(audioEnabled)
		                                {
			                                matchSoundPool.play(matchSoundIds[0], 1, 1, 1, 0, 1);
		                                    }		                               
		                        

	                            }
	                        }
	                        else
	                        {
	                           
		
                                if(audioEnabled)
                                {
	                                matchSoundPool.play(matchSoundIds[0], 1, 1, 1, 0, 1);
                                    }                                
	                        }
	                    }
	                }
	            }
	        }

	        if(event.getAction() == MotionEvent.ACTION_MOVE)
	        {

	        }

	        return true;
	    }
	    
	    
	    /**
	     * Lets the host close (0) or mark open (1) the in-game menu. Marking it open neither
	     * attaches the banner nor stops the clock.
	     */
	    public void setMenuOpened(int opened){
	    	menuOpened = opened;
	    }
	    
	    
	    
	    private ContextThemeWrapper dialogContext;
	    
	    
	    
	    /**
	     * The listener receives the score when a board is cleared while scoreReportEnabled is
	     * true, and on timeout when endCounter is 2. onDraw does not check it for null, so set it
	     * before play begins.
	     */
	    public void setOnScore(ResultListener listener)
	    {
	        scoreListener = listener;
	    }
	    
	    Boolean pendingFlag = false;
	    
	    /**
	     * True selects the Continue/New game/Ranking set and false the Easy/Hard set. Starting a
	     * mode sets it to true; the menu title and New game taps set it to false.
	     */
	    private boolean continueMenuShown = false;


	    
	    /**
	     * Gates the score report at win time in onDraw; the timeout report does not check it.
	     */
	    private boolean scoreReportEnabled = true;

	    private ResultListener scoreListener;
	    
         private AlertDialog pauseDialog = null;
         
         private AlertDialog aboutDialog = null;
         
	    /**
	     * 1 shows the start menu and blocks the in-game buttons, and 0 hides it; the clock is not
	     * touched.
	     */
	    public void setMenuState(final int mode)
	    {   
	        menuState = mode;
	    }
		
		}
