/*
 * Shows a full-screen image advert for another app and sends a tap on it to that app's market
 * page. onCreate reads the package name, storage directory, image name and orientation from the
 * intent extras and loads the image. It opens the managed dialog only when the image loaded, and
 * the dialog's content is built in onCreateDialog. Cancel, dismiss, the cancel button, an ad tap,
 * a failed load and any exception in onCreate all finish the activity.
 */
package com.lorbemex.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;

import com.lorbemex.utility.Constants;
import com.lorbemex.utility.ServerInteraction;

import java.io.IOException;
import java.io.InputStream;

public class InterstitialDialog extends Activity
{
	private static final int INTERSTITIONAL_DIALOG =1;
	
	String dir;
	String imageName;
	int orientation;
	String pkg_name;
	Bitmap interstitialImage ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		Log.d("mobAd","InterstitialDialog onCreate");
		try{
			
			// With no extras bundle getExtras() returns null and this throws, and the catch below
			// then finishes the activity.
			pkg_name = getIntent().getExtras().getString("pkgname");
			dir = getIntent().getExtras().getString("dir");
			imageName = getIntent().getExtras().getString("imagename");
			orientation = getIntent().getExtras().getInt("orientation");
			
			Log.d("mobAd", "Pkg Name "+pkg_name);
			Log.d("mobAd", "Dir "+dir);
			Log.d("mobAd", "imageName "+imageName);
		    interstitialImage = Constants.loadImageFromStorage(this,dir,imageName);
		    
		    // The image's shape overrides the orientation extra: taller than wide (e.g. 480x800)
		    // forces portrait, wider forces landscape, and a square image keeps the intent's
		    // value.
		    if(interstitialImage!=null && interstitialImage.getHeight()>interstitialImage.getWidth())
		    	this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			
		    if(interstitialImage!=null && interstitialImage.getHeight()<interstitialImage.getWidth())
	    		this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		    
			if((interstitialImage!=null && !interstitialImage.isRecycled()))
			{
				this.setRequestedOrientation(orientation);
				showDialog(INTERSTITIONAL_DIALOG);
			}
			else
			{
				Log.d("mobAd","InterstitialDialog some information missing");
				finish();
			}
		    
			
		}
		catch(Exception e)
		{
			finish();
		}
		
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id)
		{
		case INTERSTITIONAL_DIALOG:
           // A translucent full-screen theme with a transparent window background, so only the
           // layout and image cover the calling screen.
           dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
           InterstitialLayout interstitial = new InterstitialLayout(this);
           dialog.setContentView(interstitial);
           dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
           // Back or a touch outside cancels, and both cancel and dismiss finish the activity, so
           // it never outlives the dialog.
           dialog.setCancelable(true);
           dialog.setCanceledOnTouchOutside(true);
           dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
           {
			
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
				finish();
			}
		});
           
       		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface dialog) {
				dialog.cancel();
				finish();
				
			}
		});
           
           
           // The image becomes the background only when a package name is also present.
           if(interstitialImage!= null && pkg_name!=null)
        	   interstitial.setBackgroundDrawable(new BitmapDrawable(interstitialImage));
           else
           {
        	   Log.d("mobAd","LeadDialog interstitialimage is recycled");
           }
           
           interstitial.setOnClickListener(new View.OnClickListener() {
        	     	 	
        	 	public void onClick(View v) {
        	 		// The promoted package name is appended, with referrer parameters carrying
        	 		// this app's package and ServerInteraction.connectionmode.
        	 		String uri="market://details?id=com.example.promo"+ pkg_name + "&referrer=utm_source%3Dfullscreen%26utm_medium%3Dinterstitial%26utm_term%3D" + getPackageName() + "%26utm_content%3Dinhouse%26utm_campaign%3D"+ServerInteraction.connectionmode;
        	 		Uri marketUri = Uri.parse(uri);
        	 		Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
        	 		// NEW_TASK and NO_HISTORY open the store in its own task without keeping it on
        	 		// the back stack.
        	 		marketIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	 		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	 		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        	 		startActivity(marketIntent);
        	 		finish();
        	   
        	 	}
        	});
           
           
           // The cancel button is looked up in the dialog content by id 11; it must exist and be
           // an ImageButton, or the cast or the next call throws.
           ImageButton cancelButton = (ImageButton)dialog.findViewById(11);
           cancelButton.setBackgroundDrawable(new BitmapDrawable(getCancelBitmap()));
           cancelButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				finish();
				
			}
           });
           
		}
		return dialog;
	}
	
	/**
	 * Picks a cancel image by screen width in pixels: under 250 gives the ldpi file, under 330 the
	 * mdpi file, and wider screens the hdpi file, so a width of 320 selects cancel_mdpi.png. The
	 * file is read from the class path beside this class, and null is returned when it is absent.
	 */
	Bitmap getCancelBitmap()
	{
		Bitmap cancelButton = null;
		String cancel_bg_name= "";
		Display display = getWindowManager().getDefaultDisplay(); 
		
		if(display.getWidth()<250 )
			cancel_bg_name = "cancel_ldpi.png";
		else if(display.getWidth()< 330)
			cancel_bg_name= "cancel_mdpi.png";
		else 
			cancel_bg_name= "cancel_hdpi.png"; 
							
		
		InputStream is = getClass().getClassLoader().getResourceAsStream("com/lorbemex/interstitial/"+cancel_bg_name);
		if(is != null)
		{
			cancelButton = BitmapFactory.decodeStream(is);
			try{
				is.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return cancelButton;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	

	 
}
