package davis.ninjatactics;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

/*
 * Contains all of the music and sound for the game.
 * Applies user preferences for music and sound.
 * Singleton class (only 1 instance will ever be run).
 */

public class Media {

    //Sound pool for all sound
    private static SoundPool sp;

    //Music
    private static MediaPlayer homeMusic;
    private static MediaPlayer planningMusic;
    private static MediaPlayer actionMusic;

    //Sound ID's
    private int buttonSound;
    private int ninjaPirateSound;
    private int pirateBlockSound;
    private int ninjaBlockSound;
    private int blockGroundSound;
    private int ninjaRopeSound;
    private int ropeStarSound;

    //Data
    private static final String MUSIC = "music";
    private static final String SOUND = "sound";
    private static final String PREFERENCES_MEDIA = "media_preferences";

    //Is music or sound on?
    private boolean musicOn = false;
    private boolean soundOn = false;

    //only run 1 instance
    private static Media instance;

    /**
     * True only when every player, the pool and both preference reads in setUp completed; pause
     * and release check it before touching the players.
     */
    private static boolean initialized;

    private Media(Context context) {
        setUp(context);
    }

    // Synchronized: HomeActivity's set-up thread and its main thread both ask at start.
    public static synchronized Media getInstance(Context context){
        if(instance == null){
            // Only the first call's context matters, and only its application context is kept, so
            // the singleton never holds on to an activity.
            instance = new Media(context.getApplicationContext());
        }
        return instance;
    }

    //setup media
    private void setUp(Context context){

        // MediaPlayer.create returns null when a track cannot be prepared, so the setLooping calls
        // throw and everything lands in the catch below.
        try{

            //create media
            homeMusic = MediaPlayer.create(context, R.raw.home);
            planningMusic = MediaPlayer.create(context, R.raw.planning);
            actionMusic = MediaPlayer.create(context, R.raw.fast);

            //continue playing each music after ending
            homeMusic.setLooping(true);
            planningMusic.setLooping(true);
            actionMusic.setLooping(true);

            //create sound pool
            sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

            //create all sounds
            buttonSound = sp.load(context, R.raw.button, 1);
            pirateBlockSound = sp.load(context, R.raw.pirateblock, 1);
            ninjaPirateSound = sp.load(context, R.raw.ninjapirate, 1);
            ninjaBlockSound = sp.load(context, R.raw.ninjablock, 1);
            ninjaRopeSound = sp.load(context, R.raw.ninjarope, 1);
            ropeStarSound = sp.load(context, R.raw.ropestar, 1);
            blockGroundSound = sp.load(context, R.raw.blockground, 1);

            //get preferences
            SharedPreferences mediaSP = context.getSharedPreferences(PREFERENCES_MEDIA, Context.MODE_PRIVATE);
            // Both default to on until the user saves a choice.
            musicOn = mediaSP.getBoolean(MUSIC, true);
            soundOn = mediaSP.getBoolean(SOUND, true);

        }

        catch(Exception e){

            //release the tracks already made, and don't use music or sound
            if (homeMusic != null) homeMusic.release();
            if (planningMusic != null) planningMusic.release();
            if (actionMusic != null) actionMusic.release();
            musicOn = false;
            soundOn = false;
            initialized = false;
            return;

        }

        initialized = true;

    }

    /**
     * The preference is saved first, so a retried setUp reads the new value back from storage.
     */
    public void setMusic(Context context, boolean isOn){

        //save preference
        SavePreferences(context, MUSIC, isOn);

        if(initialized){

            //apply to this instance
            musicOn = isOn;

        }

        else{

            //try setting up again
            setUp(context);

        }

    }

    /**
     * Same rule as setMusic: save first, then apply or retry setup.
     */
    public void setSound(Context context, boolean isOn){

        //save preference
        SavePreferences(context, SOUND, isOn);

        if(initialized){
            soundOn = isOn;
        }

        else{
            setUp(context);
        }

    }

    public boolean isMusicOn(){
        return musicOn;
    }

    public boolean isSoundOn(){
        return soundOn;
    }

    //pause all music
    public void pause() {

        //initialized
        if(initialized){

            //pause home music
            if(homeMusic.isPlaying()){
                homeMusic.pause();
            }

            //pause planning music
            if(planningMusic.isPlaying()){
                planningMusic.pause();
            }

            //pause action music
            if(actionMusic.isPlaying()){
                actionMusic.pause();
            }

        }

    }

    //start home music
    public void startHome() {

        //stop any other music
        pause();

        //if enabled and not already playing, play
        if(musicOn && !homeMusic.isPlaying()){
            // pause() never rewinds, so a track that was paused resumes where it left off.
            homeMusic.start();
        }

    }

    //start planning music
    public void startPlanning() {

        //stop any other music
        pause();

        //if enabled and not already playing, play
        if(musicOn && !planningMusic.isPlaying()){
            planningMusic.start();
        }

    }

    //start action music
    public void startAction() {

        //stop any other music
        pause();

        //if enabled and not already playing, play
        if(musicOn && !actionMusic.isPlaying()){
            actionMusic.start();
        }

    }

    public void playPirateHit(){
        playSound(pirateBlockSound);
    }

    public void playNinjaPirate(){
        playSound(ninjaPirateSound);
    }

    public void playNinjaBlock(){
        playSound(ninjaBlockSound);
    }

    public void playBlockGround(){
        playSound(blockGroundSound);
    }

    public void playButton(){
        playSound(buttonSound);
    }

    public void playNinjaRope(){
        playSound(ninjaRopeSound);
    }

    public void playRopeStar(){
        playSound(ropeStarSound);
    }

    //play back a sound
    private void playSound(int sound) {

        //if enabled, play.
        if(soundOn){
            // Full left and right volume, priority 0, no loop (plays once), normal rate.
            sp.play(sound, 1f, 1f, 0, 0, 1);
        }

    }

    //release media
    public void release(){

        // Clearing instance makes the next getInstance build new players and reload the saved
        // preferences.
        if(initialized){

            //release music
            homeMusic.release();
            planningMusic.release();
            actionMusic.release();

            //release sounds
            sp.release();

        }

        initialized = false;
        instance = null;

    }

    //save data
    private void SavePreferences(Context context, String key, boolean value){

        SharedPreferences mediaSP = context.getSharedPreferences(PREFERENCES_MEDIA, Context.MODE_PRIVATE);
        SharedPreferences.Editor mediaEDIT = mediaSP.edit();
        mediaEDIT.putBoolean(key, value);
        // apply writes to disk in the background, but later reads from the same preferences
        // already see the new value.
        mediaEDIT.apply();

    }

}
