package com.dorsalia.player;

import android.app.Activity;
import android.os.Bundle;

import com.dorsalia.inputgallary.gallery.GridViewAdapterVideoNew;
import com.valvatia.videopopup.R;

public class NotificationReturnSlot extends Activity {
	NotificationPanel panel;
	String doAction;
	public static int flag_open_video = 1, currentSongIndex;
	public static String url3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transp);
	
		// flag_open_video starts at 1, so the gallery index is copied only on the first creation
		// in a process.
		if (flag_open_video == 1) {

			currentSongIndex = GridViewAdapterVideoNew.currentpos;
			flag_open_video++;
		}
		try {
			// Each creation posts notification 2 again. If the intent has no extras, doAction
			// stays null.
			// The panel's statics outlive this activity, so they get the application context.
			panel = new NotificationPanel(getApplicationContext());
			doAction = (String) getIntent().getExtras().get("DO");
		  }	
		catch (Exception e) {
			
		}
		if (doAction == null){
			finish();
			}
			else if (doAction.equals("playpause")) 
			{ 
			}
	       else if (doAction.equals("stop")) {
				
			} 
	       else if (doAction.equals("next")) {
			
		      } 
			else if (doAction.equals("openvideo")) 
			{
				
			} 

	
	

		finish();
	
	}
   
	

}
