/*
 * Shows a secondary menu whose four buttons open the tutorials screen, open the help screen, show
 * an about dialog, or open a video link, and each plays the shared button sound before acting.
 * Sound and music go through the single Media instance, so settings saved elsewhere apply here
 * too. Music starts in onResume and is paused in onPause, which keeps one track playing at a time
 * as screens change.
 */
package davis.ninjatactics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import davis.levels.TutorialsActivity;

public class MoreActivity extends Activity {

	//provides context to alerts, toasts, etc.
	private Activity context;

    @Override
	public void onCreate(Bundle savedInstanceState){

    	//create activity
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// The listeners and onResume all read this field, and onCreate always runs before either,
		// so it is set by the time they use it.
		context = this;
		
		//setup buttons
		Button customButton = findViewById(R.id.customButton);
		Button helpButton = findViewById(R.id.helpButton);
		Button aboutButton = findViewById(R.id.aboutButton);
		Button videoButton = findViewById(R.id.videoButton);

        //go to the tutorials screen
		OnClickListener customClick = new OnClickListener(){
			public void onClick(View v){

			    //click sound
                Media.getInstance(context).playButton();

                // An explicit intent; this activity stays underneath, so going back from the
                // tutorials returns here.
                Intent masterIntent = new Intent().setClass(context, TutorialsActivity.class);
                startActivity(masterIntent);
			}
		};

		customButton.setOnClickListener(customClick);
		
		//go to the instructions screen
		OnClickListener instructions = new OnClickListener(){
			public void onClick(View v){

			    //click sound
                Media.getInstance(context).playButton();
                Intent help = new Intent().setClass(context, HelpActivity.class);
	        	startActivity(help);
			}
		};

		helpButton.setOnClickListener(instructions);
		
		//show about dialog and names
		OnClickListener about = new OnClickListener(){
			public void onClick(View v){

                //click sound
                Media.getInstance(context).playButton();
				AlertDialog.Builder aboutDialog = new AlertDialog.Builder(context);
				// The dialog is built straight from an empty builder, and its title, message and
				// button are then set on the dialog itself.
				AlertDialog ad = aboutDialog.create();
				ad.setTitle(getString(R.string.more_about));
				// The text alternates string resources, used as section headings, with credited
				// names, each indented by a tab on its own line.
				ad.setMessage("\n" + context.getString(R.string.about_information1) + "\n\n"
						+ context.getString(R.string.about_information2) + "\n" 
                        + "\tJordan Reed" + "\n"
						+ "\tCasey Reed" + "\n\n"
						+ context.getString(R.string.about_information3) + "\n"
						+ "\tMorgan Hale" + "\n\n"
						+ context.getString(R.string.about_information4) + "\n"
						+ "\tRiley Quinn" + "\n\n"
						+ context.getString(R.string.about_information5) + "\n"
						+ "\tTaylor Reed" + "\n\n"
						+ context.getString(R.string.about_information6) + "\n"
						+ "\tSamir Haddad" + "\n\n"
						+ context.getString(R.string.about_information7) + "\n"
						+ "\tOwen Fletcher" + "\n"
						+ "\tMilo T." + "\n"
						+ "\tDragonPaws" + "\n"
						+ "\tJR MORALES " + "\n"
						+ "\tFelix Romero" + "\n"
						+ "\tNoah Bennett" + "\n"
						+ "\tZed (Lucas Navarro)" + "\n"
						+ "\tMARCO BELLO RUIZ!!!O:-)" + "\n"
						+ "\tImran Qadir" + "\n"
						+ "\tPippa" + "\n"
						+ "\tParadox (Hugo)" + "\n"
                        + "\tEthan Walsh" + "\n"
                        + "\tVictor B. Salas" + "\n"
                        + "\toliver kemeny" + "\n"
                        + "\tGavin r");
				// The handler does nothing because tapping a dialog button already dismisses the
				// dialog.
				ad.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
						return;
			           }
			    });
				//show the dialog
				if(!context.isFinishing()){
					// The dialog is shown only while the activity isn't finishing, because showing
					// one on a closing window fails.
					ad.show();
				}
			}
		};
		
		aboutButton.setOnClickListener(about);
		videoButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){

                //click sound
                Media.getInstance(context).playButton();

				String mUrl = "https://www.youtube.com/watch?v=Y9wqBP6vEiA";
				// An ACTION_VIEW intent with a web address lets the system choose which installed
				// app opens it.
				Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
				startActivity(mIntent);
				
			}
		});

    }

    @Override
    public void onResume(){
        super.onResume();
        //play if screen is on
        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Music starts only with the screen on, so resuming behind a turned-off screen stays
        // silent.
        if(powerManager.isScreenOn()){
            Media.getInstance(context).startHome();
        }
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
        // The next screen's onResume starts its own track, and every start method first pauses all
        // music.
        Media.getInstance(this).pause();
    }
    
}
