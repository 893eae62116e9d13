/*
 * Main activity that hosts the game's GL view and passes Android events to the native libraries
 * loaded in the static block. onCreate stores the activity in static fields, sends a country index
 * to native code, starts an FMOD audio device and builds a full-screen DemoGLSurfaceView. The
 * lifecycle methods then pause or resume rendering, the orientation sensor and audio, coordinated
 * by the static flags dungeonLaunched, paused and activityStopped. The back key opens dialog 0, a
 * localized exit prompt.
 */
package net.syvevo.GalaxyonFire2THD;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

import net.syvevo.orientation.OrientationSensor;

import org.fmod.FMODAudioDevice;

public class GOF2 extends Activity {

	/**
	 * Set to 1 in onPause when no Dungeons activity was launched; nothing in this class sets it
	 * back to 0.
	 */
	public static int activityStopped = 0;
	/**
	 * 1 between onPause and onResume, 0 otherwise; public so other code can read it.
	 */
	public static int paused = 0;

	/**
	 * Set at the end of onCreate, so getAppContext returns null until the first onCreate finishes.
	 */
	private static Context appContext;

    public static Context getAppContext() {
        return appContext; }
	
	private DemoGLSurfaceView glView;
	private int instanceFlag = 0;
	private static GOF2 activityInstance;

	private static Intent dungeonIntent;
	/**
	 * 1 from startDungeon until the next onResume or onStop; while set, onPause leaves audio
	 * running.
	 */
	private static int dungeonLaunched = 0;
	/**
	 * Launches the Dungeons activity for the given request type. Types 0 and 1 are ignored while
	 * Dungeons.state is 0. It needs onCreate to have run first, since it uses activityInstance.
	 * Setting dungeonLaunched makes the following onPause keep audio running.
	 */
	public static void startDungeon(int requestType) {
		if(Dungeons.state == 0 && (requestType == 0 || requestType == 1))
			return;
		System.out.println("StartDungeonClass");
		Dungeons.setRequestType(requestType);
		dungeonIntent = new Intent(activityInstance, Dungeons.class);
		activityInstance.startActivity(dungeonIntent);
		dungeonLaunched = 1;
	}
	
	//Game Pad Stuff (native calls)
	private static boolean gamePadEnabled = false;
	public static native void setGamePadDefault();
	
	static native void setCountryCodeOfDevice(int nativeCountry);
	
	/**
	 * Filled lazily by languageSwitchTable and then cached; it maps a Language ordinal to a case
	 * number of the exit-dialog switch.
	 */
	private static int[] languageCases; //lookup array for the switch statement on Language values
	/**
	 * Each try guards a constant that may be absent from Language at run time. An absent constant
	 * leaves its slot 0, which the dialog switch sends to the English default. Example: german's
	 * slot gets 1, so a DE locale selects case 1.
	 */
	private static int[] languageSwitchTable()
	{
		int[] map = languageCases;
		if(map != null)
			return map;
		map = new int[Language.values().length];
		try {
			map[Language.english.ordinal()] = 2;
		} catch(NoSuchFieldError _ex) { }
		try {
			map[Language.frensh.ordinal()] = 3;
		} catch(NoSuchFieldError _ex) { }
		try {
			map[Language.german.ordinal()] = 1;
		} catch(NoSuchFieldError _ex) { }
		try {
			map[Language.italian.ordinal()] = 6;
		} catch(NoSuchFieldError _ex) { }
		try {
			map[Language.polish.ordinal()] = 7;
		} catch(NoSuchFieldError _ex) { }
		try {
			map[Language.russian.ordinal()] = 4;
		} catch(NoSuchFieldError _ex) { }
		try {
			map[Language.spanish.ordinal()] = 5;
		} catch(NoSuchFieldError _ex) { }
		return (languageCases = map);
	}
	
	public static native void keyPressed(int keyCode);
	public static native void keyReleased(int keyCode);
	
	/**
	 * ExitConfirmListener also stops and clears this device. Every stop is followed by setting it
	 * to null, so the null checks tell whether audio is running.
	 */
	public static FMODAudioDevice audioDevice = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("Activity.onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	
    //native libraries used by the game
    static {
        // Runs once when the class loads, so the native methods declared here are bound before
        // onCreate calls setCountryCodeOfDevice.
        System.loadLibrary("fmodex");
        System.loadLibrary("fmodevent");
        System.loadLibrary("openal");
        System.loadLibrary("gof2");
    }

    private static int startupFlag = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			// Stored first so startDungeon can start activities from here; a later onCreate
			// overwrites it.
			activityInstance = this;
		System.out.println("Activity.onCreate");
		super.onCreate(savedInstanceState);
		String countryCode = Locale.getDefault().getCountry();
		// Indices sent: DE 1, GB 0, FR 2, ES 4, IT 3, PL 5, RU 6, and 0 for every other code,
		// including US.
		if (countryCode.compareTo("DE") == 0)
			setCountryCodeOfDevice(1);
		else if (countryCode.compareTo("GB") == 0)
			setCountryCodeOfDevice(0);
		else if (countryCode.compareTo("FR") == 0)
			setCountryCodeOfDevice(2);
		else if (countryCode.compareTo("ES") == 0)
			setCountryCodeOfDevice(4);
		else if (countryCode.compareTo("IT") == 0)
			setCountryCodeOfDevice(3);
		else if (countryCode.compareTo("PL") == 0)
			setCountryCodeOfDevice(5);
		else if (countryCode.compareTo("RU") == 0)
			setCountryCodeOfDevice(6);
		else
			setCountryCodeOfDevice(0);
		
		// onResume creates a device only when this field is null, so a fresh launch keeps this
		// one.
		audioDevice = new FMODAudioDevice();
		audioDevice.start();
				
		if(gamePadEnabled)
			setGamePadDefault();
		
		if (glView == null) {
	        // requestWindowFeature must run before setContentView below, so the window setup comes
	        // first.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			glView = new DemoGLSurfaceView(this);
			
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = 1.0f;
			getWindow().setAttributes(lp);
			
			glView.setKeepScreenOn(true);
		
			glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			
		}
        setContentView(glView);		      
        appContext = this;
    }
	
	//the process is killed after the activity is destroyed
	@Override
	protected void onDestroy() {
		// Audio is stopped before the process is killed, so no static flag or device carries over
		// to the next launch.
		if ( audioDevice != null )
			audioDevice.stop(); 
		audioDevice = null;
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//received when a device hard key is pressed
		if (gamePadEnabled)
			keyPressed(keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			System.out.println("onBackPressedKey!!!!");
			//show the exit dialog
			showDialog(0);
		}
		// Menu and search both reach native code as the search key code, whether or not the game
		// pad is enabled.
		if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
			keyPressed(KeyEvent.KEYCODE_SEARCH);
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		//received when a device hard key is released
		//but only forwarded if the gamepad is enabled.
		if (gamePadEnabled)
			keyReleased(keyCode);
		
		return false;
	}
	
	/**
	 * Returning true consumes every touch and trackball event that no view handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	public boolean onTrackballEvent (MotionEvent event) {
		return true;
	}
	
	@Override
	protected void onPause(){
		// Rendering drops to on-demand while paused and goes back to continuous in onResume.
		paused = 1;
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		System.out.println("Activity.onPause");
		if ( OrientationSensor.isListening() ) {
			OrientationSensor.stop();
		}

		//only destroy the audiodevice if no dungeon activity was started
		if(dungeonLaunched != 1){
				if ( audioDevice != null )
					audioDevice.stop(); 
			audioDevice = null;
			activityStopped = 1;
		}
		super.onPause();
	}
	
	@Override
	protected void onResume(){
			paused = 0;
			glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		System.out.println("Activity.onResume");
		
		super.onResume();
		if (OrientationSensor.isAvailable() && !gamePadEnabled)
			OrientationSensor.start(glView);
		// Recreates audio that onPause or onStop dropped. After onRestart, which already made a
		// device, this branch is skipped, so only one device runs.
		if ( audioDevice == null) {
			audioDevice = new FMODAudioDevice();
			audioDevice.start();
		}
		// Cleared so the next onPause stops audio again.
		dungeonLaunched = 0;
		
		
	}
	
	@Override
	protected void onStart(){
		System.out.println("Activity.onStart");
		final String statsAppKey = "YOUR_STATS_APP_KEY";
		// getStringExtra returns null when the extra is absent, and that null goes on to
		// startSession.
		final String dir = getIntent().getStringExtra(Load.scrambleText(""));
		StatsTracker.startSession(getApplicationContext(), statsAppKey, dir);
		super.onStart();
	}
	
	@Override
	protected void onStop(){
		System.out.println("Activity.onStop");
		StatsTracker.endSession();
		// onStop always resets the dungeon state and stops audio, even if a Dungeons launch kept
		// audio alive through onPause.
		dungeonLaunched = 0;
		Dungeons.reset();
		System.out.println("Activity.onStop");
		if ( audioDevice != null )
			audioDevice.stop(); 
		audioDevice = null;
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		System.out.println("Activity.onRestart()");
		// Creates a device without checking because onStop has just nulled the field; onResume
		// then finds it set.
		audioDevice = new FMODAudioDevice();
		audioDevice.start();
		super.onRestart();
	}
	
	/**
	 * Only id 0 builds a dialog; other ids return null. The activity caches a created dialog per
	 * id, so the language is picked only the first time it is shown.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch(id)
		{
		case 0:
				AlertDialog.Builder exitDialogBuilder = new AlertDialog.Builder(this);
				String yesLabel, message, noLabel;
				Language language;
				
				System.out.println("Language " + Locale.getDefault().getCountry());
				String countryCode = Locale.getDefault().getCountry();
				
				// Unlike onCreate, US also counts as English here; any other country falls back to
				// English.
				if (countryCode.compareTo("DE") == 0) {
					language = Language.german;
				} else if (countryCode.compareTo("GB") == 0 || countryCode.compareTo("US") == 0) {
					language = Language.english;
				} else if (countryCode.compareTo("FR") == 0) {
					language = Language.frensh;
				} else if (countryCode.compareTo("ES") == 0) {
					language = Language.spanish;
				} else if (countryCode.compareTo("IT") == 0) {
					language = Language.italian;
				} else if (countryCode.compareTo("PL") == 0) {
					language = Language.polish;
				} else if (countryCode.compareTo("RU") == 0) {
					language = Language.russian;
				} else {
					language = Language.english;
				}  

				// Example: FR gives Language.frensh, whose table slot holds 3, so the French
				// strings are chosen.
				switch(languageSwitchTable()[language.ordinal()])
				{
					case 1:
					yesLabel = "Ja";
					message = "Wirklich beenden?";
					noLabel = "Nein";
					break;
					
					case 2:
					yesLabel = "Yes";
					message = "Are you sure you want to quit?";
					noLabel = "No";
					break;
					
					case 3:
					yesLabel = "Oui";
					message = "Êtes-vous sûr de vouloir quitter ?";
					noLabel = "Non";
					break;
					
					case 4:
					yesLabel = "Да";
					message = "Вы действительно хотите выйти из игры?";
					noLabel = "Нет";	
					break;
					
					case 5:
					yesLabel = "Si";
					message = "¿Estás seguro de que deseas salir?";
					noLabel = "No";
					break;
					
					case 6:
					yesLabel = "Sì";
					message = "Sei sicuro di voler uscire?";
					noLabel = "No";
					break;
					
					case 7:
					yesLabel = "Tak";
					message = "Czy na pewno chcesz wyjść?";
					noLabel = "Nie";
					break;

					default:
					yesLabel = "Yes";
					message = "Are you sure you want to quit?";
					noLabel = "No";
			}

			// setCancelable(false) stops the back key from closing the prompt, so only the two
			// buttons dismiss it.
			exitDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(yesLabel, new ExitConfirmListener(this)).setNegativeButton(noLabel, new DialogCancelListener(this));
			dialog = exitDialogBuilder.create();
			break;
			
	default:
		dialog = null;
		break;
		} 
		
		return dialog;
		
	}	
	
}
