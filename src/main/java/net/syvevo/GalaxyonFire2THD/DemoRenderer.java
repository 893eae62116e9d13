/*
 * Drives the native render loop and bridges its results to Java-side services. onSurfaceCreated
 * collects package info, the APK path, a start time and an intent extra, and does so once.
 * GLSurfaceView then calls onSurfaceChanged, which passes these values and the surface size to
 * ndkInit and ndkResize, also once. It must follow onSurfaceCreated because it reads
 * info.versionName. onDrawFrame calls ndkRender on every unpaused frame and acts on the returned
 * code: a screenshot, a process exit, or a GOF2.startDungeon request followed by timed repolls.
 * The static context, GL handle and screen size let the static storeScreenshot run.
 */
package net.syvevo.GalaxyonFire2THD;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DemoRenderer implements GLSurfaceView.Renderer {
	private String apkPath = null;

	private long startTime;

	private PackageInfo info;

	private boolean paused = false;

	/**
	 * Set to 1 after the first onSurfaceChanged, so later size changes are ignored and ndkResize
	 * only ever gets the first size.
	 */
	private int surfaceInitialized = 0;

	private int frameCount = 0;

	private int pollPending = 0;

	/**
	 * Starts above the 60-frame threshold, so the first request code from ndkRender is acted on at
	 * once.
	 */
	private int framesSincePoll = 100;

	private int pendingCount = 0;

	/**
	 * Zero means no repoll is scheduled; otherwise it holds the time in ms of the last request or
	 * poll.
	 */
	private long lastPollTime = 0;

	/**
	 * Number of repolls left after the next one, counted down in onDrawFrame.
	 */
	private int pollRetries = 0;

	private String extraData;

	private static Context context = null;

	private static AssetManager assetManager = null;

	/**
	 * Static handle assigned on every drawn frame, so storeScreenshot reads pixels with the GL
	 * object of the current frame on the GL thread.
	 */
	private static GL10 gl = null;

	private static int[] itemSlots = new int[10];

	private static int screenWidth = 0;

	private static int screenHeight = 0;

	private int needsInit = 1;

	public DemoRenderer(Context aContext) {
		context = aContext;
	}

	/**
	 * Called only from onDrawFrame, so the glReadPixels below runs on the GL thread while the
	 * frame's context is current.
	 */
	private static void storeScreenshot() {
		System.out.println(">StoreScreenshot");

		int lw = screenWidth;
		int lh = screenHeight;
		// One int per pixel for the bitmap, and four bytes per pixel for the RGBA readback.
		int b[] = new int[lw * lh];
		ByteBuffer lbb = ByteBuffer.allocateDirect(lw * lh * 4);
		lbb.order(ByteOrder.nativeOrder());

		gl.glReadPixels(0, 0, lw, lh, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, lbb);

		// The int view joins each group of four RGBA bytes into one int in native byte order.
		// These ints then go to setPixels as ARGB, and on a little-endian device red and blue come
		// out exchanged.
		IntBuffer ib = lbb.asIntBuffer();
		ib.get(b);

		Bitmap bmp = Bitmap.createBitmap(lw, lh, Bitmap.Config.RGB_565);
		// GL returns the bottom row first, so the start is the last row with a negative stride,
		// which flips the image; for example, with lw 4 and lh 3 the offset is 8.
		bmp.setPixels(b, (lw * lh) - lw, -lw, 0, 0, lw, lh);

		/********** store **********/

		short[] sa = new short[lw * lh];

		ShortBuffer sb = ShortBuffer.wrap(sa);
		// RGB_565 stores 16 bits per pixel, so the short array holds exactly one value per pixel.
		bmp.copyPixelsToBuffer(sb);

		// swap the red and blue channels of each RGB565 pixel
		for (int n = 0; n < lw * lh; n++) {
			short pix = sa[n];
			int ng = pix & 0x07E0;
			int g_cpt = (ng << 0);

			int nr = pix & 0x001F;
			int r_cpt = (nr << 11);

			int nb = pix & 0xF800;
			int b_cpt = (nb >> 11);

			sa[n] = (short) (g_cpt | r_cpt | b_cpt);

		}

		// copyPixelsToBuffer advanced the buffer position to its end, and copyPixelsFromBuffer
		// reads from the current position, so the rewind is needed.
		sb.rewind();
		bmp.copyPixelsFromBuffer(sb);

		try {
			Calendar lCalendar = Calendar.getInstance();

			int sec = lCalendar.get(Calendar.SECOND);
			int min = lCalendar.get(Calendar.MINUTE);
			int hour = lCalendar.get(Calendar.HOUR_OF_DAY);

			// Calendar.MONTH is zero-based, hence the +1. The hour is not padded, so 9:05:07
			// yields "_9_05_07)".
			String wTime =  "("+lCalendar.get(Calendar.YEAR)+"-"+(lCalendar.get(Calendar.MONTH)+1)+"-"+lCalendar.get(Calendar.DAY_OF_MONTH)+"_"+hour+"_";
			if(min < 10){
				wTime+="0"+min;
			}else{
				wTime+=min;
			}
			wTime+="_";
			if(sec < 10){
				wTime+="0"+sec;
			}else{
				wTime+=sec;
			}
			wTime += ")";
							
		  
		     
		      File file_pic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); 
			file_pic.mkdir();
			File file = new File(file_pic+""); // the folder to save into
			if (!file.exists()) {
				file.mkdir();
			}
			
			file = new File(file+"" + "/output_"+wTime+".png"); 
			
			try {

				// The stream is closed in finally even if compress throws; IOExceptions from
				// opening or closing are logged, and the outer catch logs any other exception.
				OutputStream os = new FileOutputStream(file);
				try {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
				} finally {
					os.close();
				}
			} catch (IOException e) {
				System.out.println("Screenshot not saved: " + e);
			}
		} catch (Exception e) {
			System.out.println("Screenshot not saved: " + e);
		}

	}

	 private int levelPurchaseRequested = 0;	
	private int itemCount = 0;
	private int itemLevel = 0;
	@Override
	public void onDrawFrame(GL10 gl) {	
		// While either pause flag is set, the frame does nothing: no render and no counter or poll
		// updates.
		if(paused == false && GOF2.paused==0 )
		{
			this.gl = gl;
		// The asset manager is handed to native code again on every frame.
		assetManager = context.getAssets();
		ndkSetAssetManager(assetManager);

		// renderer called?
		frameCount++;
		framesSincePoll++;
	
		int oldItemCount = itemCount;
		int oldItemLevel = itemLevel;
		
		// Dungeons slots 2 and 3 are read every frame and compared with the previous frame's
		// values.
		itemCount = Dungeons.getValue(2);
		itemLevel = Dungeons.getValue(3);
		
		int levelUP = 0;
		// levelUP is 1 only when the level rises after a -3 command has set
		// levelPurchaseRequested.
		if(itemLevel > oldItemLevel && levelPurchaseRequested == 1){
			levelUP = 1;
		}
		// Any change in count or level cancels the remaining repolls.
		if (itemCount != oldItemCount || itemLevel != oldItemLevel){
			System.out.println("ITEM Stop polling!");
			lastPollTime = 0;
			pollRetries = 0;
		}

		// time in ms
		long time = System.currentTimeMillis();
		
		// A repoll fires each time more than 6000 ms have passed. After a -2 command sets 12
		// retries, it runs 12 times with a countdown, then once more, when it clears lastPollTime:
		// 13 calls about 6 s apart.
		if(lastPollTime != 0 && ((time - lastPollTime)>6000)){
			System.out.println("ITEM Poll RefreshPurchase "+pollRetries);
			GOF2.startDungeon(0);
			if(pollRetries>0){
				lastPollTime = time;
				pollRetries--;
			}else{
				lastPollTime = 0;
			}
		}

		// Reading and then clearing the flag gives native code the value 1 only on the first drawn
		// frame after a stop.
		int wasStopped = GOF2.activityStopped;
		if (GOF2.activityStopped == 1)
			GOF2.activityStopped = 0;

		// The run time is in ms since onSurfaceCreated recorded startTime.
		int rendererCommand = ndkRender(time - startTime, itemCount,levelUP,wasStopped);
		if (rendererCommand == 1) {
			rendererCommand = 0;
		}
		if (rendererCommand == 2) {
			storeScreenshot();
		}
		// Exit path: audio is stopped, the stats session ends and the process is killed, so
		// nothing after this runs.
		if (rendererCommand == -1) {
			System.out.println("Exit Button was touched!");

			if (GOF2.audioDevice != null)
			{
				// OFF
				GOF2.audioDevice.stop();
			}
			
			GOF2.audioDevice = null;
			
			StatsTracker.endSession();

			android.os.Process.killProcess(android.os.Process.myPid());

		}

		// Starting Dungeon
		if (framesSincePoll > 60) {
			if (pollPending == 1) {
				pollPending = 0;
			}
			if (rendererCommand == -10 || rendererCommand == -11) {
				framesSincePoll = 0;
				GOF2.startDungeon(0);
				lastPollTime = time;
				pollPending = 1;

			} else if (rendererCommand <= -2) {

				if(rendererCommand == -3)
					levelPurchaseRequested = 1;
				
				framesSincePoll = 0;
				GOF2.startDungeon(rendererCommand);
				pollRetries = 12;
				lastPollTime = time;
				pollPending = 1;
			}

		}

		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		if (surfaceInitialized == 1)
			return;

		System.out.println("Screen SurfaceChanged Init: " + w + "" + h);
		screenWidth = w;
		screenHeight = h;
		
		// load current resolution
		if (GetResolution(((Activity) GOF2
						.getAppContext()).getIntent()) == 0) {
			System.out.println("Fehler bei Resolutionermittlung. ;)");
		}
		
		// Density is given as a constant 1 rather than the measured display density.
		ndkInit(context, apkPath, extraData, info.versionName,
				"Greetings to our friends in Russia!", w, h, 1);
		
		ndkResize(w, h); // prepare surface

		

		surfaceInitialized = 1;
	}

	native int GetResolution(Intent intent);


	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// needsInit is cleared at the end of the first call, so later surface recreations skip
		// this whole setup.
		if (needsInit == 0)
			return;

		info = null;
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo;
		try {
			// The lookup uses this class's Java package name as the application package name.
			appInfo = pm.getApplicationInfo(
					this.getClass().getPackage().getName(), 0);

			info = pm.getPackageInfo(this.getClass().getPackage().getName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup aborts with an unchecked exception on the GL thread.
			throw new RuntimeException("Unable to locate assets, aborting...");
		}

		apkPath = appInfo.sourceDir;
		System.out.println("APK-Directory: " + apkPath);

		System.out.println("APK-Files-Dir: " + context.getFilesDir());

		startTime = System.currentTimeMillis();

		// testing screen size
		int lScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int lScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
		float density = context.getResources().getDisplayMetrics().density;
		System.out.println("Screen: " + lScreenWidth + " " + lScreenHeight + ""
				+ density);

		if (needsInit == 1) {
			Intent startedIntent = ((Activity) GOF2
					.getAppContext()).getIntent();
			if (startedIntent != null) {
				String key = Load.scrambleText("");
				// extraData stays null when there is no intent or no such extra, and ndkInit
				// receives it as it is.
				extraData = startedIntent.getStringExtra(key);
			}
			needsInit = 0;
		}

	}

	/**
	 * Its return code selects the actions in onDrawFrame: 2 takes a screenshot, -1 exits, and -2
	 * or below requests a dungeon.
	 */
	private native int ndkRender(long runTime,int itemcount, int levelUP, int wasStopped);

	private static native void ndkResize(int x, int y);

	private native void ndkSetAssetManager(AssetManager assman);

	private static native void ndkInit(Context con, String apkPath,
			String extraData, String version, String greeting,
			int screenWidth, int screenHeight, float density);
}
