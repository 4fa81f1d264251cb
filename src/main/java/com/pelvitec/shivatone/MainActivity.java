/*
 * Plays ten raw audio tracks in a loop, one at a time, each with its own background image and
 * title, and can set the current image as wallpaper or the current track as ringtone. The three
 * parallel arrays are all indexed by currenttrack. The next and back buttons and horizontal swipes
 * each release the current MediaPlayer, step the index with wrap-around and create a new looping
 * player. onPause saves the playback position and releases the player, and onResume rebuilds it at
 * that position. A non-counted dim wake lock keeps the screen on between onStart and onStop.
 */
package com.pelvitec.shivatone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnTouchListener {
	MediaPlayer mp;
	/**
	 * hasoncreatebeencalled lets the first onResume after onCreate skip rebuilding the player;
	 * pausedone is set only when onPause released a playing player.
	 */
	boolean  hasoncreatebeencalled = false,pausedone;
	private float downXValue;
	/**
	 * songidlist, ImageList and songnamelist each hold ten entries in the same order, so any
	 * currenttrack from 0 to 9 is valid in all three.
	 */
	Integer[] songidlist,ImageList;
	String[] songnamelist;
	TextView songnameview;
	Button play,next,back,options;
	/**
	 * currentposition is in milliseconds, taken from the player in onPause and passed to seekTo in
	 * onResume.
	 */
	int currentposition,currenttrack;
	AudioManager manager;
	boolean ispaused;
	/**
	 * finalvolumevalue is reapplied to every new player, so the volume carries across track
	 * changes and resumes.
	 */
	float finalvolumevalue;
	int volumevalue;
	int screenwidth,screenheight;
	/**
	 * Constructing this object shows its dialog at once, so the instructions appear on every
	 * onCreate.
	 */
	instructiondialog instruction_dialog;
	ImageView iv;
	ViewFlipper flipper;
	private InterstitialAd interstitial;
	PowerManager powermanager;
	PowerManager.WakeLock mainlock;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		
	/////////////////////////////////////////////////////////////////////	
		
		
		// Create the interstitial.
		
		interstitial = new InterstitialAd(MainActivity.this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			
		
			// Create ad request.
			   AdRequest adRequest = new AdRequest.Builder().build();
			   AdView adview = findViewById(R.id.adView);
			   adview.loadAd(adRequest);
		  		adview.setVisibility(View.VISIBLE);
		  		adview.bringToFront();
		  	

			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);		
			// Shows the interstitial only if isLoaded already returns true, so here it depends on
			// whether loading has finished.
			displayAd();
						
		//////////////////////////////////////////////////////////////////
			
			Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {					
					timer.cancel();
				}
			};
			timer.schedule(timerTask,2*1000);	
		
			
			iv = new ImageView(this);
		
			////screen sizes////
			
			WindowManager windowmanager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
			Display sc_size = windowmanager.getDefaultDisplay();
			screenheight = sc_size.getHeight();
			screenwidth = sc_size.getWidth();
			
			///////////////////instruction dialog//////////////////////////////
			instruction_dialog = new instructiondialog(MainActivity.this);
			//////////////method to access songs from Raw source///////////////	
	
			songidlist = new Integer[] {		
					
					R.raw.song1,R.raw.song2,R.raw.song3,
					R.raw.song4,R.raw.song5,R.raw.song6,
					R.raw.song7,R.raw.song8,R.raw.song9,R.raw.song10,					
					};

			ImageList = new Integer[] {		
					
					R.drawable.img1,R.drawable.img2,R.drawable.img3,
					R.drawable.img4,R.drawable.img5,R.drawable.img6,
					R.drawable.img7,R.drawable.img8,R.drawable.img9,R.drawable.img10				
					};
			
			songnamelist	 = new String[]{
					"Karpur Gauram","Aayo Sharan","Bhajan","Brahma Morari",
					"Dhun","shiv Mantra","Shiva Englis ","Shiv Shiv ",
					"Om Namah Shivay","Kal Mahakal"		
					};
	
	currentposition = 0;
	currenttrack = 0;
	manager = (AudioManager) getSystemService(AUDIO_SERVICE);
	// onResume always follows onCreate, and this flag stops it from creating a second player over
	// the one made below.
	hasoncreatebeencalled = true;
	ispaused = false;
	flipper = findViewById(R.id.viewflipper);	
	
	FrameLayout layMain = findViewById(R.id.mainlayout);
	layMain.setOnTouchListener(this);
	
	songnameview = findViewById(R.id.audioclipname);
	
	play= findViewById(R.id.play);
	next= findViewById(R.id.next);
	back= findViewById(R.id.back);
	options=findViewById(R.id.options);
	
	powermanager = (PowerManager)this.getSystemService(POWER_SERVICE);
	
	// The dim wake lock is taken here and again in onStart, and released in onStop and onDestroy, so
	// the screen stays on while this activity is shown.
	mainlock = this.powermanager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"mylock");
	// Because the lock is not reference counted, one release in onStop undoes both the acquire
	// here and the one in onStart.
	mainlock.setReferenceCounted(false);
	
	mainlock.acquire();
	
	// The player is prepared but not started; playback begins on the first press of play.
	mp=MediaPlayer.create(MainActivity.this,
			songidlist[currenttrack]);
	mp.setVolume(0.5f,0.5f);
	finalvolumevalue = 0.5f;
	iv.setImageResource(ImageList[currenttrack]);////
	iv.setScaleType(ImageView.ScaleType.FIT_XY);////
	// The flipper never holds more than one child: each track change removes all views before
	// adding the new image.
	flipper.removeAllViews();
	flipper.addView(iv);
	
	Typeface font =Typeface.createFromAsset(getAssets(),"SAMARO.TTF");
	songnameview.setTypeface(font);
	songnameview.setText(songnamelist[currenttrack]);
	
	
	options.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			final String [] arrayfordialog = {"Wallpaper","Ringtone"};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setIcon(R.drawable.options);
			builder.setTitle("Set As ").setItems(arrayfordialog, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// which is the index into arrayfordialog: 0 sets the wallpaper and 1 sets the
					// ringtone.
					if(which==0)
					{
						WallpaperManager wallpapermanager = WallpaperManager.getInstance(getApplicationContext());
						try {
							Display display = getWindowManager().getDefaultDisplay(); 
							int height = display.getHeight();  
							int width = display.getWidth();
							// The image is stretched to the full display size in pixels, ignoring
							// its aspect ratio, and filtering is off.
							wallpapermanager.setBitmap(Bitmap.createScaledBitmap(
									BitmapFactory.decodeResource(getResources(), ImageList[currenttrack]), width, height, false));
							Toast.makeText(MainActivity.this, "Wallpaper Set", Toast.LENGTH_LONG).show();
						} catch (IOException e) {				
							e.printStackTrace();
						}
						
						}		
					else
					{
						
						// The chain stops at the first saveas call that returns true; only if
						// every call returns false does "No Ringtone Set" appear.
						if (saveas(R.raw.song1)) {
							Toast.makeText(MainActivity.this, "Ringtone Set",
									Toast.LENGTH_LONG).show();
						} 
						
						else if (saveas(R.raw.song2)) {
							Toast.makeText(MainActivity.this, "Ringtone Set",
									Toast.LENGTH_LONG).show();
						}

						else if (saveas(R.raw.song3)) {
							Toast.makeText(MainActivity.this, "Ringtone Set",
									Toast.LENGTH_LONG).show();
						}

						else if (saveas(R.raw.song4)) {
							Toast.makeText(MainActivity.this, "Ringtone Set",
									Toast.LENGTH_LONG).show();
						}

						else if (saveas(R.raw.song5)) {
							Toast.makeText(MainActivity.this, "Ringtone Set",
									Toast.LENGTH_LONG).show();
						}

						else if (saveas(R.raw.song6)) {
							Toast.makeText(MainActivity.this, "Ringtone Set",
									Toast.LENGTH_LONG).show();
						}

						else if (saveas(R.raw.song7)) {
							Toast.makeText(MainActivity.this, "Ringtone Set",
									Toast.LENGTH_LONG).show();
						}

						else if (saveas(R.raw.song9)) {
							Toast.makeText(MainActivity.this, "Ringtone Set",
									Toast.LENGTH_LONG).show();
						}

						else if (saveas(R.raw.song10)) {
							Toast.makeText(MainActivity.this, "Ringtone Set",
									Toast.LENGTH_LONG).show();
						}

						else if (saveas(R.raw.song8)) {
							Toast.makeText(MainActivity.this, "Ringtone Set",
									Toast.LENGTH_LONG).show();
						}
						else {
							Toast.makeText(MainActivity.this, "No Ringtone Set",
									Toast.LENGTH_LONG).show();
						}
						


					}
				
					
				}
			});
			builder.create();
			builder.show();
		}
	
	});
	
	
	play.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Pause keeps the player and its position, so the next press resumes from the same
			// point instead of restarting the track.
			if(mp.isPlaying()) {
				mp.pause();	
				play.setBackgroundResource(R.drawable.play);
				ispaused = true;			
			}
			else {							
				ispaused = false;
				mp.start();
				
				songnameview.setText(songnamelist[currenttrack]);
				mp.setLooping(true);
				play.setBackgroundResource(R.drawable.pause);
			}			
		}	
	});
	
	back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			// The old player is stopped while it is playing and released in every case. mp is then
			// replaced by a new player for the new track.
			if(manager.isMusicActive() && mp.isPlaying()){							 		
				mp.stop();
				mp.reset();
			}		
			mp.release();
				//Playlist Logic
			 	if(currenttrack == 0) {
		 		// Wraps from the first track to the last, for example index 0 becomes 9.
		 		currenttrack = songidlist.length-1;
			}
				
			else {	
				currenttrack--;
			}						
			mp=MediaPlayer.create(MainActivity.this,
					songidlist[currenttrack]);
			mp.setVolume(finalvolumevalue, finalvolumevalue);
			mp.start();
			mp.setLooping(true);
			songnameview.setText(songnamelist[currenttrack]);
			play.setBackgroundResource(R.drawable.pause);
			//////////image flipper////////
			iv=new ImageView(MainActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(ImageList[currenttrack]);
			flipper.removeAllViews();
			flipper.addView(iv);
			// Back uses the right-push animations with showPrevious, and next uses the left-push
			// ones with showNext; with a single child both show that same image, so only the slide
			// direction differs.
			flipper.setInAnimation(MainActivity.this, R.anim.push_right_in);
			flipper.setOutAnimation(MainActivity.this,R.anim.push_right_out);
			flipper.showPrevious();
			//////////////////////////////////
		}
	});
	
	
	next.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			 if(manager.isMusicActive() && mp.isPlaying()) {
							 		
					mp.stop();
					mp.reset();
			 }
			 mp.release();
				//Playlist Logic
			 	if(currenttrack == songidlist.length-1) {
					// Wraps from the last index, 9, back to 0.
					currenttrack =0;
				}
				
				else {	
					currenttrack++;
				}				
				
			 mp=MediaPlayer.create(MainActivity.this,
					songidlist[currenttrack]);
			mp.setVolume(finalvolumevalue, finalvolumevalue);
			mp.start();
			mp.setLooping(true);
			songnameview.setText(songnamelist[currenttrack]);
			play.setBackgroundResource(R.drawable.pause);
			//////////image flipper////////
			iv=new ImageView(MainActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(ImageList[currenttrack]);
			flipper.removeAllViews();
			flipper.addView(iv);
			flipper.setInAnimation(MainActivity.this, R.anim.push_left_in);
			flipper.setOutAnimation(MainActivity.this,R.anim.push_left_out);
			flipper.showNext();
			//////////////////////////////////
		}
	});	
	}
	
	
/////////////////////////////////////Real Ringtone/////////////////////////////////////////////////////////////////////


public boolean saveas(int ressound) {
	
	
	// The track read is songidlist[currenttrack], so the ringtone is whichever track is current.
	InputStream fIn = getBaseContext().getResources().openRawResource(
			
			songidlist[currenttrack]);

	int size = 0;
	byte[] buffer = null;
	try {
		// available() is used as the full length, and a single read call fills the buffer.
		size = fIn.available();
		buffer = new byte[size];
		fIn.read(buffer);
		fIn.close();
	} catch (IOException e) {
		return false;
	}

	// The path and file name are fixed, so each call overwrites the same Ring.mp3.
	String path = "/sdcard/sounds/media/";
	String filename = "Ring.mp3";

	boolean exists = (new File(path)).exists();
	if (!exists) {
		new File(path).mkdirs();
	}

	try (FileOutputStream save = new FileOutputStream(path + filename)) {
		save.write(buffer);
		save.flush();
	} catch (FileNotFoundException e) {
		return false;
	} catch (IOException e) {
		return false;
	}

	// Asks the media scanner to index the newly written file.
	sendBroadcast(new Intent(
			Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
			Uri.parse("file://" + path + filename)));

	File ringtonefile = new File(path, filename);

	ContentValues values = new ContentValues();
	values.put(MediaStore.MediaColumns.DATA, ringtonefile.getAbsolutePath());
	values.put(MediaStore.MediaColumns.TITLE, "RingTone");
	values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	values.put(MediaStore.Audio.Media.ARTIST, "Demo Artist");
	values.put(MediaStore.Audio.Media.IS_RINGTONE,true);
	values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
	values.put(MediaStore.Audio.Media.IS_ALARM, false);
	values.put(MediaStore.Audio.Media.IS_MUSIC, false);

	// Insert it into the database
	Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtonefile
			.getAbsolutePath());
	
	// Rows with the same file path are deleted first, so repeated calls do not pile up duplicate
	// entries for Ring.mp3.
	this.getContentResolver().delete(
			uri,
			MediaStore.MediaColumns.DATA + "=\""
					+ ringtonefile.getAbsolutePath() + "\"", null);
	Uri newUri = this.getContentResolver().insert(uri, values);
	if (newUri == null) {
		return false;
	}

	// The row just inserted becomes the system default ringtone.
	RingtoneManager.setActualDefaultRingtoneUri(this,
			RingtoneManager.TYPE_RINGTONE, newUri);
	
	// The result is false when the file read or write fails, or the media store takes no row.
	return true;
}	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The X value at ACTION_DOWN is compared with the X value at ACTION_UP. For example, down
		// at 100 and up at 300 is a drag to the right, which selects the previous track; down at
		// 300 and up at 100 selects the next. Equal values change nothing.
		switch(event.getAction()){
		
			case MotionEvent.ACTION_DOWN:
				downXValue = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				float currentxvalue = event.getX();
				if(downXValue < currentxvalue){
					
					 if(manager.isMusicActive() && mp.isPlaying()) {
									 		
							mp.stop();
							mp.reset();
					 }
					 mp.release();
						//Playlist Logic
					 	if(currenttrack == 0) {
							currenttrack = songidlist.length-1;
						}
						
						else {	
							currenttrack--;
						}
						
						
					
				mp = MediaPlayer.create(MainActivity.this,songidlist[currenttrack]);
				mp.setVolume(finalvolumevalue,finalvolumevalue);
				mp.start();
				mp.setLooping(true);	
				songnameview.setText(songnamelist[currenttrack]);
				play.setBackgroundResource(R.drawable.pause);
				//////////image flipper////////
				iv=new ImageView(MainActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(ImageList[currenttrack]);	
				flipper.removeAllViews();
				flipper.addView(iv);
				flipper.setInAnimation(this,R.anim.push_right_in);
				flipper.setOutAnimation(this,R.anim.push_right_out);
				flipper.showPrevious();
				//////////////////////////////////
				}
				if(downXValue>currentxvalue){
					 if(manager.isMusicActive() && mp.isPlaying()) {
								 		
							mp.stop();
							mp.reset();
					 }
					 mp.release();
						//Playlist Logic
					 	if(currenttrack == songidlist.length-1) {
							currenttrack = 0;
						}
						
						else {	
							currenttrack++;
						}
						
						
					mp = MediaPlayer.create(MainActivity.this,songidlist[currenttrack]);
					mp.setVolume(finalvolumevalue,finalvolumevalue);
					mp.start();
					mp.setLooping(true);	
					songnameview.setText(songnamelist[currenttrack]);
					play.setBackgroundResource(R.drawable.pause);
					//////////image flipper////////
					iv=new ImageView(MainActivity.this);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setImageResource(ImageList[currenttrack]);	
					flipper.removeAllViews();
					flipper.addView(iv);
					flipper.setInAnimation(this, R.anim.push_left_in);
					flipper.setOutAnimation(this, R.anim.push_left_out);					
					flipper.showNext();
					//////////////////////////////////
				}
				break;
		}
		// Returning true also for ACTION_DOWN is what makes the layout receive the matching
		// ACTION_UP.
		return true;
	}
	
@Override
protected void onPause(){
	super.onPause();
	// Only a playing player is saved and released; if the user had paused it, the player is kept
	// as it is and onResume does nothing.
	if(manager.isMusicActive() && mp.isPlaying() ) {
    	currentposition = mp.getCurrentPosition();
    	mp.stop();
    	mp.release();
    	pausedone = true;
	}	
}

@Override
protected void onResume(){
	super.onResume();
	// On the resume that directly follows onCreate, this only clears the flag, since onCreate
	// already built the player.
	if(hasoncreatebeencalled) {
		hasoncreatebeencalled = false;
	}
	else if(pausedone) {
		// The player is rebuilt for the same track and moved to the saved position, for example
		// 42000 ms into the track.
		mp = MediaPlayer.create(MainActivity.this, songidlist[currenttrack]);
     	mp.setVolume(finalvolumevalue,finalvolumevalue);
     	mp.start();
     	mp.setLooping(true);
     	mp.seekTo(currentposition);
     	pausedone = false;
	}
}
	

@Override
public void onStart()
{
super.onStart();
mainlock.acquire();
}

@Override
public void onStop()
{
super.onStop();
mainlock.release();
}
@Override
public void onBackPressed()
{
	
	 	displayAd();
	    // Playback is stopped before the activity finishes; the player itself is released in
	    // onDestroy.
	    if(manager.isMusicActive() && mp.isPlaying()) {
        	mp.stop();
        	
        	
        	}
	    
     super.onBackPressed();
     
    
}


@Override
protected void onDestroy() {
// Releases the wake lock and frees the player when the activity ends.
this.mainlock.release();
mp.release();
super.onDestroy();
}

private void displayAd()
{
if (interstitial.isLoaded()) 
{
	
interstitial.show();

}
}
}
