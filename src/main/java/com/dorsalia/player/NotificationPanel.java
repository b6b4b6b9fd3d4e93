/*
 * Builds and posts an ongoing notification with id 2, whose custom view shows the name of
 * MainActivity.url. Each of its controls sends a PlayAudio service intent carrying a "DO" action
 * string. The builder, view, manager and context sit in static fields, so setListeners and
 * notificationCancel act on whatever the latest constructor stored.
 */
package com.dorsalia.player;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.valvatia.videopopup.R;

import java.io.File;

public class NotificationPanel
{	
	
	public static NotificationCompat.Builder nBuilder;
	public static RemoteViews remoteView;
	public static NotificationManager nManager;
	public static Context parent;
	public static String name;
	
public	NotificationPanel (Context parent)
	{
		NotificationPanel.parent = parent;
		nBuilder = new NotificationCompat.Builder(parent)
    	.setContentTitle("Video Popup player")
    	.setSmallIcon(R.drawable.notification)
    	.setOngoing(true)
    	.setAutoCancel(true);
    	
    	remoteView = new RemoteViews(parent.getPackageName(),R.layout.big_notification);
    	// A null MainActivity.url makes new File throw, which is swallowed, so the view keeps its
    	// layout text.
    	try
    	{
    		name = new File(
					MainActivity.url)
			.getName();
    		remoteView.setTextViewText(R.id.textSongName, name);
    	}
    	catch (Exception e) {
		}
        
        setListeners(remoteView);
        nBuilder.setContent(remoteView);        
        nManager = (NotificationManager) parent.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id 2 replaces the earlier notification rather than adding
        // another; notificationCancel removes it by that id.
        nManager.notify(2, nBuilder.build());
        
	}
    /**
     * Each PendingIntent gets its own request code (0, 1, 2, 4) because the intents differ only in
     * extras, which PendingIntent matching ignores. With one shared code, every control would
     * reuse the first intent's "DO" value.
     */
    public static void setListeners(RemoteViews view){
        Intent play = new Intent(parent, PlayAudio.class);
        play.putExtra("DO", "playpause");
        view.setOnClickPendingIntent(R.id.play, PendingIntent.getService(parent, 0, play, 0));        
        
        Intent delete = new Intent(parent, PlayAudio.class);
        delete.putExtra("DO", "stop");
        view.setOnClickPendingIntent(R.id.cross, PendingIntent.getService(parent, 1, delete, 0));        
        
        Intent openvideo = new Intent(parent, PlayAudio.class);
        openvideo.putExtra("DO", "openvideo");
        view.setOnClickPendingIntent(R.id.imageViewAlbumArt, PendingIntent.getService(parent, 2, openvideo, 0));
        
        
        
        Intent next = new Intent(parent, PlayAudio.class);
        next.putExtra("DO", "next");
        view.setOnClickPendingIntent(R.id.next, PendingIntent.getService(parent, 4, next, 0));
    }
	public void notificationCancel() {
		nManager.cancel(2);
	}
	
	

	
	
}
