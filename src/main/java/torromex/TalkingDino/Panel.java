/*
 * Runs an animated character on a SurfaceView: timer tasks advance animation frames, touches start
 * action sequences, and onDraw loads frame bitmaps on demand and paints the figure, four buttons
 * and a status line. Each sequence is driven by shared fields: a trigger method sets coRobi,
 * klatka, klatka_koniec and animacja. Sequences whose frames are not preloaded also clear
 * zaladowano, so the next onDraw decodes their frames into anim. A 100 ms task advances klatka and
 * ends the sequence, and a 4100 ms task starts a random idle sequence only when no sequence,
 * playback or pending touch action is active. The talk button toggles a record-then-play cycle
 * through RecordSystem and PlaySystem on worker threads, and the gada frames are drawn while it
 * plays. These fields are read and written from the Timer thread, the UI thread that handles
 * touches and the thread that calls onDraw.
 */
package torromex.TalkingDino;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as its own SurfaceHolder callback in the constructor, so surface creation and
 * destruction start and stop the TutorialThread built there.
 */
class Panel extends SurfaceView implements SurfaceHolder.Callback  {
	public Context c;
	
	public boolean losowanie = false;
	
	public int czy_tabletka1 = -1;
	public Vibrator	vibra = null;
	
	public TimerTask clockTask;
	public TimerTask clockTask1;
	
	public TimerTask clockTask_Nagrywanie;
	
	public Timer timer;
	public TutorialThread _thread;
	
	public int time = 0;
	public Bitmap bezRuchu;
	public Bitmap ok;
	public Bitmap obrot;
	public Bitmap hand;
	public Bitmap ok1;
	public Bitmap obrot1;
	public Bitmap hand1;
	public Bitmap talk;
	public Bitmap talk1;
	/**
	 * 0 asks the next onDraw to decode the anim frames for the current coRobi. It goes back to 1
	 * once they are loaded, or when a sequence draws from the preloaded arrays instead.
	 */
	public int zaladowano = 0;
	/**
	 * Counts body taps since the last reset; the touch handler switches from the "uderzenie"
	 * sequence to "upadek" once it exceeds 1.
	 */
	public int iloscUderzen = 0;
	/**
	 * Holds the frames of the single on-demand sequence now loaded. onDraw recycles it and
	 * replaces it with an array sized for the new sequence, so its length changes from one
	 * sequence to the next.
	 */
	public Bitmap[] anim;
	public Bitmap[] macham;
	public Bitmap[] uderzenie;
	public Bitmap[] upadek;
	public Bitmap[] ziewam;
	public Bitmap[] bujaml;
	public Bitmap[] gada;
	public Bitmap[] mrugam;
	public Bitmap[] bujamp;
	/**
	 * Counts timer ticks spent on frame 15 of "upadek"; it is reset on every other frame of that
	 * sequence.
	 */
	public int czasLezenia = 0;
	public int x=0;
	public int y=0;
	/**
	 * Left x of the figure for the anim sequences. onDraw moves it one pixel per call during
	 * "obrot" and resets it to the home x, 0.2*new_width, otherwise.
	 */
	public int pozycja=0;
	public int image_width=0;
	public int image_height=0;
	public int screen_width=0;
	public int screen_height=0;

	/**
	 * Computed in onDraw but also used by the touch hit tests. Until the first draw they and
	 * screen_width are 0, so every button region shrinks to a single point near the top-left
	 * corner.
	 */
	public int new_height = 0;
	public int new_width = 0;
	public int lewa = 0;
	public int pos_x=0;
	public int stan = 0;
	float sen = 100.0f;
	public int punkty = 0;
	public int sutki_sta = 1;
	public float pos_delta = 0.0f;
	/**
	 * Index of the frame to draw in whichever array the current coRobi uses.
	 */
	public int klatka = 0;
	/**
	 * Last index drawn before the sequence ends. It must stay below the length of the array drawn
	 * for coRobi.
	 */
	public int klatka_koniec = 0;
	/**
	 * Last idle pick, used by TimerMethod1 to reroll one repeat.
	 */
	public int wylPoprzednie = 0;
	/**
	 * Ticks of the 100 ms timer since recording started.
	 */
	public int czasNagrywania = 0;
	/**
	 * 1 while a sequence runs. TimerMethod advances frames only in that state, and TimerMethod1
	 * starts idle sequences only when it is 0.
	 */
	public int animacja = 0;
	public int wylMiejsce = 0;
	public int wylCzynnosc = 0;
	public Point line_center = null;
	public Point line_top = null;
	public Point line_bottom = null;
	public Random r = new Random();
	String czynnosci[];
	String miejsca[];
	/**
	 * Names the running sequence. It is compared with == against literals; this matches because
	 * every value this class assigns to it is a string literal, and equal literals are the same
	 * interned object.
	 */
	public String coRobi = "";
	public boolean wyslano = false;
	/**
	 * 1 blocks new button or body actions until the current sequence ends, or until Nagrywaj
	 * resets it.
	 */
	public int nacisnal = 0;
	public Bitmap tlo;
    public  MediaPlayer sound_ok, sound_obrot, sound_uderzenie, sound_upadek, sound_machanie, sound_ziewanie;
    
    /**
     * Toggled by Nagrywaj. isPlaying also switches the figure to the gada frames and suppresses
     * idle picks.
     */
    public boolean isRecording = false;
    public boolean isPlaying = false;
    public RecordSystem rs = null;
    public PlaySystem ps = null;
    public String sss = "";
	
	public Panel(Context context) {
		super(context);
		getHolder().addCallback(this);
		
		_thread = new TutorialThread(getHolder(), this);
		
		this.setOnTouchListener(touchListener);
		this.c = context;
		
		// Recording and playback share one file on external storage, so each new recording
		// replaces the clip that is played back.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mysoundsample.wav";		
		rs = new RecordSystem(path);
		ps = new PlaySystem(path,this);

		
		// Each task only forwards to a Panel method. Both scheduled tasks run on the single thread
		// of this Timer.
		clockTask = new TimerTask() { public void run() {Panel.this.TimerMethod(); }};
		clockTask1 = new TimerTask() { public void run() {Panel.this.TimerMethod1(); }};
		clockTask_Nagrywanie = new TimerTask() { public void run() {Panel.this.Nagrywaj(); }};

		timer = new Timer();
				
		// Still frame drawn when no sequence runs or its frames are not ready yet; it also fixes
		// the aspect ratio used to size every figure frame.
		bezRuchu = BitmapFactory.decodeResource(getResources(),R.drawable.ziewa1);
		// Starts as 60 null slots; clearBitmap skips nulls, so the first reload in onDraw has
		// nothing to recycle.
		anim = new Bitmap[60];
		
		// Five decoded frames; indices 5 to 10 hold frame 4 for six more ticks, and 11 to 14 step
		// back to frame 0.
		ziewam = new Bitmap[15]; 
		ziewam[0] = BitmapFactory.decodeResource(getResources(), R.drawable.ziewa1);
		ziewam[1] = BitmapFactory.decodeResource(getResources(), R.drawable.ziewa2);
		ziewam[2] = BitmapFactory.decodeResource(getResources(), R.drawable.ziewa3);
		ziewam[3] = BitmapFactory.decodeResource(getResources(), R.drawable.ziewa4);
		ziewam[4] = BitmapFactory.decodeResource(getResources(), R.drawable.ziewa5);
		ziewam[5] = ziewam[4];
		ziewam[6] = ziewam[4];
		ziewam[7] = ziewam[4];
		ziewam[8] = ziewam[4];
		ziewam[9] = ziewam[4];
		ziewam[10] = ziewam[4];
		ziewam[11] = ziewam[3];
		ziewam[12] = ziewam[2];
		ziewam[13] = ziewam[1];
		ziewam[14] = ziewam[0];
		
		// Built only from references to ziewam frames 0 to 4, so it decodes nothing new. The
		// "mowi" sequence plays indices 0 to 46.
		gada = new Bitmap[48]; 
		gada[0] = ziewam[2];
		gada[1] = ziewam[3];
		gada[2] = ziewam[4];
		gada[3] = ziewam[2];
		gada[4] = ziewam[4];
		gada[5] = ziewam[4];
		gada[6] = ziewam[2];
		gada[7] = ziewam[1];
		gada[8] = ziewam[4];
		gada[9] = ziewam[3];
		gada[10] = ziewam[1];
		gada[11] = ziewam[0];
		gada[12] = ziewam[1];
		gada[13] = ziewam[4];
		gada[14] = ziewam[3];
		gada[15] = ziewam[2];
		gada[16] = ziewam[4];
		gada[17] = ziewam[1];
		gada[18] = ziewam[4];
		gada[19] = ziewam[3];
		gada[20] = ziewam[3];
		gada[21] = ziewam[4];
		gada[22] = ziewam[3];
		gada[23] = ziewam[2];
		gada[24] = ziewam[2];
		gada[25] = ziewam[3];
		gada[26] = ziewam[4];
		gada[27] = ziewam[3];
		gada[28] = ziewam[3];
		gada[29] = ziewam[4];
		gada[30] = ziewam[3];
		gada[31] = ziewam[2];
		gada[32] = ziewam[3];
		gada[33] = ziewam[4];
		gada[34] = ziewam[4];
		gada[35] = ziewam[3];
		gada[36] = ziewam[2];
		gada[37] = ziewam[4];
		gada[38] = ziewam[3];
		gada[39] = ziewam[2];
		gada[40] = ziewam[2];
		gada[41] = ziewam[3];
		gada[42] = ziewam[4];
		gada[43] = ziewam[4];
		gada[44] = ziewam[3];
		gada[45] = ziewam[4];
		gada[46] = ziewam[3];
		gada[47] = ziewam[2];
		
		// Mirrored so it opens and closes, but uruchomMruganie ends at index 3.
		mrugam  = new Bitmap[6]; 
		mrugam[0] = BitmapFactory.decodeResource(getResources(), R.drawable.mruga1);
		mrugam[1] = BitmapFactory.decodeResource(getResources(), R.drawable.mruga2);
		mrugam[2] = BitmapFactory.decodeResource(getResources(), R.drawable.mruga3);
		mrugam[3] = mrugam[2];
		mrugam[4] = mrugam[1];
		mrugam[5] = mrugam[0];
		
		// Seven decoded frames, then indices 7 to 11 step back toward frame 1. uruchomBujanieP
		// plays all twelve.
		bujamp = new Bitmap[12]; 
		bujamp[0] = BitmapFactory.decodeResource(getResources(), R.drawable.bujanie1);
		bujamp[1] = BitmapFactory.decodeResource(getResources(), R.drawable.bujanie2);
		bujamp[2] = BitmapFactory.decodeResource(getResources(), R.drawable.bujanie3);
		bujamp[3] = BitmapFactory.decodeResource(getResources(), R.drawable.bujanie4);
		bujamp[4] = BitmapFactory.decodeResource(getResources(), R.drawable.bujanie5);
		bujamp[5] = BitmapFactory.decodeResource(getResources(), R.drawable.bujanie6);
		bujamp[6] = BitmapFactory.decodeResource(getResources(), R.drawable.bujanie7);
		bujamp[7] = bujamp[5];
		bujamp[8] = bujamp[4];
		bujamp[9] = bujamp[3];
		bujamp[10] = bujamp[2];
		bujamp[11] = bujamp[1];
		
		// Button images. The set decoded next, with the extra letter, is drawn while the matching
		// action is active.
		hand = BitmapFactory.decodeResource(getResources(),R.drawable.hand);
		obrot = BitmapFactory.decodeResource(getResources(),R.drawable.obrot);
		ok = BitmapFactory.decodeResource(getResources(),R.drawable.ok);
		talk = BitmapFactory.decodeResource(getResources(),R.drawable.talk);
		
		hand1 = BitmapFactory.decodeResource(getResources(),R.drawable.handa);
		obrot1 = BitmapFactory.decodeResource(getResources(),R.drawable.obrota);
		ok1 = BitmapFactory.decodeResource(getResources(),R.drawable.oka);
		talk1 = BitmapFactory.decodeResource(getResources(),R.drawable.talka);
		
		tlo = BitmapFactory.decodeResource(getResources(), R.drawable.tlo1);
		
		// Every figure frame is drawn at this width-to-height ratio, scaled to the full view
		// height.
		image_width = bezRuchu.getWidth();
		image_height = bezRuchu.getHeight();

		sound_ok = MediaPlayer.create(context, R.raw.ok);
		sound_obrot = MediaPlayer.create(context, R.raw.obrot);
		sound_uderzenie = MediaPlayer.create(context, R.raw.uderzenie);
		sound_upadek = MediaPlayer.create(context, R.raw.upadek);
		sound_machanie = MediaPlayer.create(context, R.raw.machanie);
		sound_ziewanie = MediaPlayer.create(context, R.raw.ziewanie);
		
		// animation tick every 100 ms, idle animation pick every 4100 ms
		timer.schedule(clockTask, 0, 100);
		// Starting both at delay 0 makes the first idle pick immediately, before any touch.
		timer.schedule(clockTask1, 0, 4100);
	}

	/**
	 * Recycles a bitmap's pixel memory. It skips the null slots that anim arrays leave at unused
	 * indices and swallows any exception from recycle.
	 */
	public static void clearBitmap(Bitmap bm){
	    if(bm==null){
	        return;
	    }
	    try{
	        bm.recycle();
	    }
	    catch(Exception e){

	    }
	}
	
	/**
	 * Runs every 100 ms on the Timer thread. It advances the active sequence and counts recording
	 * time.
	 */
	private void TimerMethod() {
		   if (animacja==1) {
		   
			   // Each index from 0 to klatka_koniec is shown for one tick, and the tick that finds
			   // klatka at the end finishes the sequence. For example, "ziewa" with klatka_koniec
			   // 14 lasts 15 ticks, about 1.5 s.
			   if (klatka < klatka_koniec) {	
					if (coRobi!="upadek" && coRobi!="obrot" ) {
						klatka++;
					} else {
						if (coRobi=="upadek") {
							// The fall holds at frame 15 until czasLezenia passes 50. That is 52
							// ticks of 100 ms, about 5.2 s, before frames 16 onward play.
							if (klatka==15) 
							{
								if (czasLezenia>50)
								{
									klatka++;
								}
								czasLezenia++;
							} else {
								klatka++;
								czasLezenia=0;
							}
						} else {
							if (coRobi=="obrot") {
								// The walk cycles frames 0 to klatka_koniec-1 and wraps to 0, so
								// it does not end by reaching klatka_koniec. onDraw ends it when
								// pozycja comes back to the home x.
								if (pozycja>-screen_width || pozycja>(int)(screen_width*0.2+18)) {
									if (klatka < klatka_koniec-1)
									{
										klatka++;
									} else {
										klatka = 0;	
									}
								} else {
									coRobi="";
									klatka = klatka_koniec;
									animacja = 0;									
									klatka = 0;
								}
							}
						}
					}
				} else {
					// Clearing nacisnal here is what lets the next button or body tap start a new
					// action.
					klatka = 0;
					nacisnal = 0;
					animacja = 0;
				}
		   }
		   
		   // A recording stops itself and starts playback after 66 ticks, about 6.6 s.
		   // czasNagrywania is checked after each increment and must exceed 65.
		   if (isRecording) {
			   czasNagrywania++;
			   if (czasNagrywania>65) {
				   czasNagrywania=0;
				   Nagrywaj();
			   }
		   }
	}
	
	/**
	 * Idle sequence: its ziewam frames are preloaded, so zaladowano is left for TimerMethod1 to
	 * set.
	 */
	private void uruchomZiewanie() {
		   klatka = 0;
		   klatka_koniec = 14;
		   coRobi = "ziewa";
		   animacja = 1;
	}
	
	/**
	 * Clears zaladowano so onDraw decodes the frames for "macha"; onDraw then sets klatka_koniec
	 * to 10, the last frame it loads.
	 */
	private void uruchomMachanie() {
		   animacja = 1;
		   klatka = 0;		   
		   klatka_koniec = 5;		   
		   zaladowano = 0;
		   coRobi = "macha";
		   animacja = 1;
	}
	
	private void uruchomMruganie() {
		   klatka = 0;
		   klatka_koniec = 3;
		   coRobi = "mruga";
		   animacja = 1;
	}
	private void uruchomBujanieP() {
		   klatka = 0;
		   klatka_koniec = 11;
		   coRobi = "bujap";
		   animacja = 1;
	}
	/**
	 * Each call counts one body tap. Two taps give "uderzenie", and with iloscUderzen at 2 the
	 * third gives "upadek", unless an idle pick reset the count in between.
	 */
	private void uruchomUderzenie() {
		iloscUderzen++;
		animacja = 1;
		klatka = 0;
		klatka_koniec = 12;
		zaladowano = 0;
		coRobi = "uderzenie";
	}
	/**
	 * Starts the walk; onDraw loads its frames and moves pozycja.
	 */
	private void uruchomObrot() {
		animacja = 1;
		klatka = 0;
		klatka_koniec = 7;
		zaladowano = 0;
		coRobi = "obrot";
		iloscUderzen = 0;
	}
	/**
	 * onDraw loads 19 frames for "ok", matching klatka_koniec 18.
	 */
	private void uruchomOK() {
		animacja = 1;
		klatka = 0;
		klatka_koniec = 18;
		zaladowano = 0;
		coRobi = "ok";
		iloscUderzen = 0;
	}
	/**
	 * Matches the 30-slot array onDraw builds; frame 15 is held by TimerMethod.
	 */
	private void uruchomUpadek() {
		animacja = 1;
		klatka = 0;
		klatka_koniec = 29;
		zaladowano = 0;
		coRobi = "upadek";
		iloscUderzen = 0;
	}
	
	/**
	 * Runs every 4100 ms. It starts an idle sequence only when nothing plays and no touch action
	 * is pending.
	 */
	private void TimerMethod1() {
		   if (animacja==0 && isPlaying==false && nacisnal==0) {
			  
			   // A repeat of the previous pick is rerolled once, so the same pick can still come
			   // twice in a row.
			   int wyl = r.nextInt(6);
			   if (wylPoprzednie==wyl) wyl = r.nextInt(6);
			   wylPoprzednie = wyl;
			   // Of the six values, 1 starts "ziewa", 2 and 3 start "bujap", and 0, 4 and 5 start
			   // "mruga".
			   if (wyl==1) {
		       	uruchomZiewanie();   
			   } else {
				   if (wyl==2) {
					   uruchomBujanieP();   
				   } else {
					   if (wyl==3) {
						   uruchomBujanieP();  
					   } else {
						   uruchomMruganie();   
					   }
				   }
			   }			   
			   
			   
			   // The tap count used for "upadek" only survives until the next idle pick.
			   iloscUderzen=0;
			   // The idle frames were decoded in the constructor, so onDraw may draw them at once.
			   zaladowano = 1;
		   }
	}
	
	/**
	 * Toggles the record-then-play cycle for the talk button and for the automatic stop in
	 * TimerMethod. It does nothing while playback runs.
	 */
	private void Nagrywaj() {
		if (isPlaying==false) {
			 if (isRecording)
			 {
			       // On this path isPlaying is false, so stopping the recording leads straight to
			       // the playback thread below.
			       rs.stopRecord();
			       if (isPlaying)
			       {
			    	   ps.stopPlay();
			       } else
			       {
			    	    // The worker thread sets up the "mowi" state before calling startPlay, so
			    	    // the mouth frames run during playback and startPlay runs off the calling
			    	    // thread.
			    	    final Thread playThread = new Thread(new Runnable()
				            {
				               public void run() {
				                  klatka = 0;
				         		   	klatka_koniec = 46;
				         		   	coRobi = "mowi";
				         		   	zaladowano = 1;
				         		   	animacja = 1;
				            	   ps.startPlay(30000);
				               }   
				            });
				            playThread.start();
			       }
			       // Sets isPlaying to true here, because it was false on entry.
			       if (isPlaying) isPlaying = false; else isPlaying = true;
			 }
			 else 
			 {
			            // Starting a recording resets the tick count that TimerMethod uses to stop
			            // it.
			            czasNagrywania = 0;
			            final Thread recordThread = new Thread(new Runnable()
			            {
			               public void run() {
			            	  rs.startRecord();
			               }   
			            });
			            recordThread.start();
			 }
			 // Flips once per call: on when a recording starts, off when it is handed over to
			 // playback.
			 if (isRecording) isRecording = false; else isRecording = true;	
			 // Clears any pending touch lock so buttons respond during recording and playback.
			 nacisnal = 0;
		}
	}
	
	/**
	 * Toggles playback of the shared clip at the 11025 argument on a new thread, then flips
	 * isPlaying to match.
	 */
	private void Pusc() {
		if (isPlaying) {
			ps.stopPlay();
		} else {
            final Thread playThread = new Thread(new Runnable()
            {
               public void run() {
            	   ps.startPlay(11025);
               }   
            });
            playThread.start();
		}
		isPlaying = !isPlaying;
	}
	
	private void TimerMethod_Nagr() {
	}
	
	private void NieNagrywaj() {
	}
	
	/**
	 * Paints one complete frame: it loads pending anim frames, moves the walking figure, then
	 * draws the background, figure, buttons and status text in that order, so later items draw
	 * over earlier ones.
	 */
	@Override
	public void onDraw(Canvas canvas) {		
		
		try {
			// On-demand loading: recycles the old anim bitmaps, requests a collection, decodes the
			// new sequence, and sets zaladowano to 1 so the load happens once per sequence.
			if (zaladowano==0)
			{
				// Only slots 0 to 10 of the 58 are filled, and klatka_koniec 10 keeps drawing
				// inside them.
				if (coRobi=="macha")
				{
					   for (int it = 0; it < anim.length; it++) 
					   {
						   clearBitmap(anim[it]);
					   }
					   System.gc();
						anim = new Bitmap[58];								
						anim[0] = BitmapFactory.decodeResource(getResources(), R.drawable.warczy1);
						anim[1] = BitmapFactory.decodeResource(getResources(), R.drawable.warczy2);
						anim[2] = BitmapFactory.decodeResource(getResources(), R.drawable.warczy3);
						anim[3] = BitmapFactory.decodeResource(getResources(), R.drawable.warczy4);
						anim[4] = BitmapFactory.decodeResource(getResources(), R.drawable.warczy5);
						anim[5] = BitmapFactory.decodeResource(getResources(), R.drawable.warczy6);
						anim[6] = BitmapFactory.decodeResource(getResources(), R.drawable.warczy7);
						anim[7] = BitmapFactory.decodeResource(getResources(), R.drawable.warczy8);
						anim[8] = BitmapFactory.decodeResource(getResources(), R.drawable.warczy9);
						anim[9] = BitmapFactory.decodeResource(getResources(), R.drawable.warczy10);
						anim[10] = BitmapFactory.decodeResource(getResources(), R.drawable.warczy11);

						klatka = 0;		   
						zaladowano = 1;
						animacja = 1;
						klatka_koniec = 10;						
				} else {
					if (coRobi=="uderzenie")
					{
						for (int it = 0; it < anim.length; it++) 
						{
							clearBitmap(anim[it]);
						}
						System.gc();
						anim = new Bitmap[13];								
						anim[0] = BitmapFactory.decodeResource(getResources(), R.drawable.uderzenie1);
						anim[1] = BitmapFactory.decodeResource(getResources(), R.drawable.uderzenie2);
						anim[2] = BitmapFactory.decodeResource(getResources(), R.drawable.uderzenie3);
						anim[3] = BitmapFactory.decodeResource(getResources(), R.drawable.uderzenie4);
						anim[4] = BitmapFactory.decodeResource(getResources(), R.drawable.uderzenie5);
						anim[5] = BitmapFactory.decodeResource(getResources(), R.drawable.uderzenie6);
						// Plays frames 0 to 5 forward, holds 5 for two more slots, then steps back
						// to frame 1, 13 indices in all.
						anim[6] = anim[5];
						anim[7] = anim[6];
						anim[8] = anim[5];
						anim[9] = anim[4];
						anim[10] = anim[3];
						anim[11] = anim[2];
						anim[12] = anim[1];

						klatka = 0;		   
						klatka_koniec = 12;						
						zaladowano = 1;
					} else {
						if (coRobi=="upadek")
						{
							for (int it = 0; it < anim.length; it++) 
							{
								clearBitmap(anim[it]);
							}
							System.gc();
							anim = new Bitmap[30];								
							anim[0] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek1);
							anim[1] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek2);
							anim[2] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek3);
							anim[3] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek4);
							anim[4] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek5);
							anim[5] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek6);
							anim[6] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek7);
							anim[7] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek8);
							anim[8] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek9);
							anim[9] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek10);
							anim[10] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek11);
							anim[11] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek12);
							anim[12] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek13);
							anim[13] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek14);
							anim[14] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek15);
							anim[15] = BitmapFactory.decodeResource(getResources(), R.drawable.upadek16);
							// Frame 15 repeats in slots 16 to 21, then slots 22 to 29 return to
							// frame 0 by every other frame.
							anim[16] = anim[15];
							anim[17] = anim[15];
							anim[18] = anim[15];
							anim[19] = anim[15];
							anim[20] = anim[15];
							anim[21] = anim[15];
							anim[22] = anim[14];
							anim[23] = anim[12];
							anim[24] = anim[10];
							anim[25] = anim[8];
							anim[26] = anim[6];
							anim[27] = anim[4];
							anim[28] = anim[2];
							anim[29] = anim[0];

							klatka = 0;		   
							klatka_koniec = 29;						
							zaladowano = 1;
						} else {
							if (coRobi=="obrot")
							{
								for (int it = 0; it < anim.length; it++) 
								{
									clearBitmap(anim[it]);
								}
								System.gc();
								// Ten slots with eight filled; the walk only uses indices 0 to 6.
								anim = new Bitmap[10];								
								anim[0] = BitmapFactory.decodeResource(getResources(), R.drawable.chod1);
								anim[1] = BitmapFactory.decodeResource(getResources(), R.drawable.chod2);
								anim[2] = BitmapFactory.decodeResource(getResources(), R.drawable.chod3);
								anim[3] = BitmapFactory.decodeResource(getResources(), R.drawable.chod4);
								anim[4] = BitmapFactory.decodeResource(getResources(), R.drawable.chod5);
								anim[5] = BitmapFactory.decodeResource(getResources(), R.drawable.chod6);
								anim[6] = BitmapFactory.decodeResource(getResources(), R.drawable.chod7);
								anim[7] = BitmapFactory.decodeResource(getResources(), R.drawable.chod8);
								klatka = 0;		   
								klatka_koniec = 7;						
								zaladowano = 1;
							} else {
								if (coRobi=="ok")
								{
									for (int it = 0; it < anim.length; it++) 
									{
										clearBitmap(anim[it]);
									}
									System.gc();
									anim = new Bitmap[19];								
									anim[0] = BitmapFactory.decodeResource(getResources(), R.drawable.kichanie1);
									anim[1] = BitmapFactory.decodeResource(getResources(), R.drawable.kichanie2);
									anim[2] = BitmapFactory.decodeResource(getResources(), R.drawable.kichanie3);
									anim[3] = BitmapFactory.decodeResource(getResources(), R.drawable.kichanie4);
									anim[4] = BitmapFactory.decodeResource(getResources(), R.drawable.kichanie5);
									anim[5] = BitmapFactory.decodeResource(getResources(), R.drawable.kichanie6);
									anim[6] = BitmapFactory.decodeResource(getResources(), R.drawable.kichanie7);
									anim[7] = BitmapFactory.decodeResource(getResources(), R.drawable.kichanie8);
									anim[8] = BitmapFactory.decodeResource(getResources(), R.drawable.kichanie9);
									anim[9] = BitmapFactory.decodeResource(getResources(), R.drawable.kichanie10);
									anim[10] = BitmapFactory.decodeResource(getResources(), R.drawable.kichanie11);
									// Eleven decoded frames, then slots 11 to 18 step back to
									// frame 0, skipping some frames.
									anim[11] = anim[10];
									anim[12] = anim[9];
									anim[13] = anim[8];
									anim[14] = anim[6];
									anim[15] = anim[4];
									anim[16] = anim[2];
									anim[17] = anim[1];
									anim[18] = anim[0];
									klatka = 0;		   							
									zaladowano = 1;
									animacja = 1;
									klatka_koniec = 18;
									coRobi = "ok";
								}
							}
						}
					}
				}
				}
		} catch (Exception ex) {
			// After a failed load zaladowano stays 0, so the still image is drawn. No load branch
			// matches the empty name, so it is not retried, while TimerMethod still ends the
			// sequence.
			coRobi = "";
		}
		     
			screen_width = this.getWidth();
	        screen_height = this.getHeight();
	         
	        canvas.drawColor(Color.BLACK);
	         
	        // For example, a 400x600 image on an 800-pixel-high view gives ratio 0.667 and
	        // new_width 533, so the figure spans x 106 to 640.
	        float ratio = (float) image_width / (float) image_height;
	 
	        
	            new_height = screen_height;
	            new_width = (int)(screen_height * ratio);
	         
	        if (coRobi == "obrot")
	           {
	        	// Moves one pixel per onDraw call, so the walk speed follows the draw rate, not
	        	// the 100 ms timer.
	        	if (zaladowano==1 && animacja==1)
	        	{
	 		       	if (pozycja>-screen_width)
	  		       	{   		     	
	    		       	// With home at 106, pozycja walks left off screen, wraps to the right
	    		       	// edge, and stops when it first lands in 107 to 111 on the way back.
	    		       	if (pozycja<=(int)(0.2*new_width+5) && pozycja>(int)(0.2*new_width))
	    		       	{
	    		       		zaladowano = 0;
	    		       		animacja = 0;
	    		       		nacisnal = 0;
	    		       		klatka = 0;
	    		       		coRobi = "";
	    		       	}
	  		       	} 
	  		       	else {
	  		       		// Once the figure is fully off the left edge, it re-enters from the right
	  		       		// edge.
	  		       		pozycja = screen_width;
	  		       	}
	  		       	pozycja--;
	        	}
	           } else
	           {
	        	   // Any non-walk draw pins pozycja to the home x, so each walk starts from the
	        	   // same place.
	        	   pozycja = (int)(0.2*new_width);
	           }
	        Paint bialy = new Paint();
	         bialy.setColor(Color.WHITE);
	         bialy.setTextSize(14);
	         bialy.setFakeBoldText(true);
	         
	         // The background is stretched to the whole view, whatever its aspect ratio.
	         canvas.drawBitmap(tlo, null, new RectF(0,0,screen_width,screen_height), null);
	        	        	
	         if (animacja==1)
	         {
	        	 if (zaladowano==1) {
	        	 
	        	 try {
		        	// Each sound starts on a set frame. The isPlaying check stops it restarting
		        	// when onDraw runs again on that frame, and starting a sound also stops any
		        	// recording.
		        	if (coRobi=="macha") {
		        		if (klatka==4) {
		        			if (!sound_machanie.isPlaying()) {
		        		        	    		rs.stopRecord();
		        		        	    		isRecording = false;		        		 
		        		        	    		sound_machanie.start();
		        			     			}
		        			     		}
		        	}
		        	if (coRobi=="obrot") {
		        		if (klatka == 2) {
		        			if (!sound_obrot.isPlaying()) {
		        		        	    		rs.stopRecord();
		        		        	    		isRecording = false;		        		 
		        		        	    		sound_obrot.start();
		        			     			}
		        			     		}
		        	}
		        	if (coRobi=="ok") {
		        		if (klatka == 5) {	
		        			if (!sound_ok.isPlaying()) {
		        		        	    		rs.stopRecord();
		        		        	    		isRecording = false;		        		 
		        		        	    		sound_ok.start();
		        			     			}
		                }
		        	}
		        	if (coRobi=="uderzenie") {
		        		if (klatka==2) {
		        			if (!sound_uderzenie.isPlaying()) {
		        		        	    		rs.stopRecord();
		        		        	    		isRecording = false;		        		 
		        		        	    		sound_uderzenie.start();
		        			     			}
		        			     		}
		        	}
		        	if (coRobi=="upadek") {
		        		if (klatka==2) {
		        			if (!sound_upadek.isPlaying()) {
		        		        	    		rs.stopRecord();
		        		        	    		isRecording = false;		        		 
		        		        	    		sound_upadek.start();
		        			     			}
		        			     		}
		        	}
		        	if (coRobi=="ziewa") {
		        		if (klatka==1) {	
		        			if (!sound_ziewanie.isPlaying()) {
		        		        	    		rs.stopRecord();
		        		        	    		isRecording = false;		        		 
		        		        	    		sound_ziewanie.start();
		        			     			}
		                }
		        	}
		        	// During playback gada is drawn at the home x whatever coRobi is, so klatka
		        	// must stay below 48.
		        	if (isPlaying)
			 		   {
		        		canvas.drawBitmap(gada[klatka], null,new RectF((int)(0.2*new_width),0,(int)(new_width+0.2*new_width),new_height), null );
			 		   }
		        	else
			 		   if (coRobi=="macha") 
			        	{
			        		if (anim[klatka]!=null)
			        		{
			        			// The anim sequences draw at pozycja so the walk can move them. A
			        			// null slot is skipped and leaves only the background there.
			        			canvas.drawBitmap(anim[klatka], null,new RectF(pozycja,0,new_width+pozycja,new_height), null );
			        		}
			        		
				     	}
				     		else if (coRobi=="obrot") 
				     		{	// obrot
				     			if (anim[klatka]!=null)
				     			{
				     				canvas.drawBitmap(anim[klatka], null,new RectF(pozycja,0,new_width+pozycja,new_height), null );
				     			}
				     	}
				     		else if (coRobi=="ok") 
				     		{	// ok	  	
				     			if (anim[klatka]!=null)
				     			{
				     				canvas.drawBitmap(anim[klatka], null,new RectF(pozycja,0,new_width+pozycja,new_height), null );
				     			}
				     		}
				     		else if (coRobi=="uderzenie") 
				     		{	// uderzenie
				     			if (anim[klatka]!=null)
				     			{
				     				canvas.drawBitmap(anim[klatka], null,new RectF(pozycja,0,new_width+pozycja,new_height), null );
				     			}
				     		}
				     		else if (coRobi=="upadek") 
				     		{	// upadek
				     			if (anim[klatka]!=null)
				     			{
				     				canvas.drawBitmap(anim[klatka], null,new RectF(pozycja,0,new_width+pozycja,new_height), null );
				     			}
				     		}	
				     		else if (coRobi=="mowi") 
			 		   {
			        		// Preloaded arrays always draw at the home x.
			        		canvas.drawBitmap(gada[klatka], null,new RectF((int)(0.2*new_width),0,(int)(new_width+0.2*new_width),new_height), null );
				 		   }
				 		   else
				 		   if (coRobi=="ziewa") 
				 		   {
									canvas.drawBitmap(ziewam[klatka], null,new RectF((int)(0.2*new_width),0,(int)(new_width+0.2*new_width),new_height), null );
							} else if (coRobi=="mruga") {
								canvas.drawBitmap(mrugam[klatka], null,new RectF((int)(0.2*new_width),0,(int)(new_width+0.2*new_width),new_height), null );
								} else if (coRobi=="bujap") {
									canvas.drawBitmap(bujamp[klatka], null,new RectF((int)(0.2*new_width),0,(int)(new_width+0.2*new_width),new_height), null );
								
							}
				 		   
	        	 } catch (Exception ex) {
	     			coRobi = "";
	        	 }
	         } else
	         {
	        	 // Shown while an anim sequence waits for onDraw to load its frames.
	        	 canvas.drawBitmap(bezRuchu, null,new RectF((int)(0.2*new_width),0,(int)(new_width+0.2*new_width),new_height), null );
	         }}
	         else
	         {
	        	 canvas.drawBitmap(bezRuchu, null,new RectF((int)(0.2*new_width),0,(int)(new_width+0.2*new_width),new_height), null );
	         }
	        
	         if (coRobi=="macha" && animacja==1) 
	         {
	        	// The button rectangles here must match the hit regions in touchListener. Each is
	        	// a square with sides of 0.1*screen_width, placed down the left edge, except "ok"
	        	// on the right.
	        	canvas.drawBitmap(hand1, null,new RectF(5,(int)(0.45*new_height),(int)(0.1*screen_width+5),(int)(0.1*screen_width+(int)(0.45*new_height))), null );
	         } else
	         {
	        	canvas.drawBitmap(hand, null,new RectF(5,(int)(0.45*new_height),(int)(0.1*screen_width+5),(int)(0.1*screen_width+(int)(0.45*new_height))), null );
	         }
	         
	         if (coRobi=="obrot" && animacja==1) 
	         {
	        	 canvas.drawBitmap(obrot1, null,new RectF(5,(int)(0.5*new_height+0.1*screen_width),(int)(0.1*screen_width+5),(int)(0.2*screen_width+(int)(0.5*new_height))), null );
	         } else
	          {
	        	canvas.drawBitmap(obrot, null,new RectF(5,(int)(0.5*new_height+0.1*screen_width),(int)(0.1*screen_width+5),(int)(0.2*screen_width+(int)(0.5*new_height))), null );
	          }
	         
	         if (coRobi=="ok" && animacja==1)
	          {
	        	 // The active "ok" image is drawn 5 pixels wider and taller than the idle one and
	        	 // its hit region.
	        	 canvas.drawBitmap(ok1, null,new RectF((int)(screen_width-screen_width*0.1-5),(int)(0.5*new_height+0.1*screen_width),screen_width,(int)(0.2*screen_width+(int)(0.5*new_height)+5)), null );
	          } else
	           {
	        	 canvas.drawBitmap(ok, null,new RectF((int)(screen_width-screen_width*0.1),(int)(0.5*new_height+0.1*screen_width),screen_width,(int)(0.2*screen_width+(int)(0.5*new_height))), null );
	           }
	         
	         // The talk button stays highlighted through both recording and playback.
	         if (!isPlaying && !isRecording)
	         {
	        	canvas.drawBitmap(talk, null,new RectF(5,0*new_height,(int)(0.1*screen_width+5),(int)(0.1*screen_width+0*new_height)), null );
	          } else
	          {
	        	 canvas.drawBitmap(talk1, null,new RectF(5,0*new_height,(int)(0.1*screen_width+5),(int)(0.1*screen_width+0*new_height)), null );
	          }
	         
	         // The status text is built from the two flags and drawn right of the talk button,
	         // with its baseline at y 20.
	         String opis = ""; 
	         if (isRecording)
	         {
	        	opis= "nagrywa"+" |";
	         }
	         else
	         {
	        	opis= "nie nagrywa"+" |";
	         }
	         
	         if (isPlaying)
	         {
		        opis= opis+ "odtwarza";
	         }
	         canvas.drawText(opis, (int)(0.1*screen_width+15), 20, bialy);

					
	}
	
	
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}
	
	/**
	 * Starting an already started Thread throws IllegalThreadStateException, so a second
	 * surfaceCreated on this panel ends in the catch, which only sets time to 0.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// at this point the surface is created and
		// we can safely start the game loop
		
		try {
			_thread.setRunning(true);
			_thread.start();
		} catch (Exception ex) {
			time = 0;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the running flag on the drawing thread; the Timer tasks keep running.
		_thread.setRunning(false);
	}

	// event when touching the screen
	private OnTouchListener touchListener = new OnTouchListener() {
		 // Hit tests use the sizes from the last onDraw. Only ACTION_DOWN acts, and the branches
		 // are tried in order, so a tap inside both a button and the body region goes to the
		 // button.
		 public boolean onTouch(View v, MotionEvent event) {
           synchronized (event) {
               try {
               // get x and y coordinates
           int X = (int) event.getX();
           int Y = (int) event.getY();
           
           // wait needs the monitor held, hence the synchronized block. It pauses the UI thread
           // for up to 30 ms before the touch is handled, and an interrupt is ignored.
           event.wait(30);
         	  switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
		        	 // The hand button starts "macha" only when no other action is pending.
		        	 if (X>=5 && X<=(int)(0.1*screen_width+5)
		        			 && Y>=(int)(0.45*new_height) && Y<=(int)(0.1*screen_width+(int)(0.45*new_height))) 
		        	 {        		 
		        		  if (nacisnal == 0) 
		        		  {
		        			  uruchomMachanie(); 
		        			  nacisnal = 1;
		        		  }
		        	 } else if (X>=5 && X<=(int)(0.1*screen_width+5)
		        			 && Y>=0*new_height && Y<=(int)(0.1*screen_width+0*new_height)) 
		        	 {
		        		  // The talk button is not gated by nacisnal, so it works during other
		        		  // sequences.
		        		  Nagrywaj();
		        	 } else if (X>=5 && X<=(int)(0.1*screen_width+5)
		        			 && Y>=(int)(0.5*new_height+0.1*screen_width) && Y<=(int)(0.2*screen_width+(int)(0.5*new_height))) 
		        	 {
		        		  if (nacisnal == 0) 
		        		  {
		        			  // The walk button starts "obrot"; nacisnal then blocks other actions
		        			  // until the walk ends.
		        			  uruchomObrot();
		        			  nacisnal = 1;
		        		  }
		        	 } else if (X>=(int)(screen_width-screen_width*0.1) && X<=(screen_width)
		        			 && Y>=(int)(0.5*new_height+0.1*screen_width) && Y<=(int)(0.2*screen_width+(int)(0.5*new_height))) 
		        	 {
		        		  if (nacisnal == 0) 
		        		  {
			        		 // The right-hand button starts "ok" under the same nacisnal gate.
			        		 uruchomOK();
			        		 nacisnal = 1;
		        		  }
		        	 } else if (X>=(int)(new_width*0.1) && X<=(int)(new_width-new_width*0.1)
		        			 && Y>=(int)(0.1*new_height) && Y<=(int)(new_height-new_height*0.1)) 
		        	 {            		               
		            	   // The body region spans 10% to 90% of the figure's scaled width and
		            	   // height, measured from x 0, not from the figure's home x.
		            	   if (nacisnal == 0) 
		            	   {
		            		  // Since uruchomUderzenie increments iloscUderzen, the first two taps
		            		  // give "uderzenie" and the third gives "upadek", which resets the
		            		  // count.
		            		  if (iloscUderzen<=1) 
		            		  {
			            		 uruchomUderzenie();
			            	  } else 
			            	  {
				              	uruchomUpadek();						              	
			            	  }
		            	   } 
		            	   // Set even when a tap is ignored, so body taps keep the idle picker
		            	   // paused until the running sequence ends.
		            	   nacisnal = 1;
		        	 }
		        	  
	            	break;
	            case MotionEvent.ACTION_UP:
	            	
	            	break;
	            case MotionEvent.ACTION_MOVE:
				  
	    			   
	                break;
	        }
	       
           	}
               catch (InterruptedException e)
               {
                   //Ignore
               }
           }
			// Returning true consumes every event, including up and move, so this view receives
			// the whole gesture.
			return true;
		}
	};
}
