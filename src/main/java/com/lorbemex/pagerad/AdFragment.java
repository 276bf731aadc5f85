/*
 * Builds one pager page: an ImageView showing an app's feature graphic, which on tap opens that
 * app's market page and advances the owning PageAdView. The Application and the pager come through
 * the constructor, not through the arguments bundle.
 */
package com.lorbemex.pagerad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorbemex.download.ImageLoader;
import com.lorbemex.moreapp.Application;
import com.lorbemex.utility.ServerInteraction;

public class AdFragment extends Fragment
{
	private Application application;
	private PageAdView viewPager;
	
	/**
	 * The framework uses this empty constructor when it recreates the fragment; a recreated
	 * fragment has no Application, so it shows an empty image with no click handler.
	 */
	public AdFragment() {
	}

	public AdFragment(Application application, PageAdView viewPager) 
	{
		this.application = application;
		this.viewPager = viewPager;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) 
	{
		
		ImageView image = new ImageView(getActivity());
		image.setVisibility(ImageView.VISIBLE);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		Log.d("mobAd", "AdFragment getActivity "+getActivity());
		if(application!=null && application.getFeaturegraphicUrl()!=null)
		{
			ImageLoader.getLoader(getActivity()).loadImage(application.getFeaturegraphicUrl(), image);
			// The Application is kept as the view's tag and read back inside the click listener.
			image.setTag(application);
			
			image.setOnClickListener(new View.OnClickListener() 
			{
				
				public void onClick(View v) 
				{
					Application app = (Application) v.getTag();
					if(app!=null)
					{
						String packageName = app.getPkgname();
						if(packageName!=null)
						{
							Uri uri = Uri.parse("market://details?id=com.example.promo"+ packageName + "&referrer=utm_source%3Dpager%26utm_medium%3Dappredirect%26utm_term%3D" + getActivity().getPackageName() + "%26utm_content%3Dinhouse%26utm_campaign%3D"+ServerInteraction.connectionmode);
							getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
							// After the store is launched the pager moves on, but only if one was
							// supplied.
							if(viewPager!=null)
								viewPager.showNext();
						}
					}
				}
			});
			
		}
		
		return image;
	}
}
