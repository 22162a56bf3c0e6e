/*
 * Turns a stream's coordinates into a short place name off the main thread and hands it back to a
 * list. doInBackground asks the platform Geocoder for one address and builds the text;
 * onPostExecute, on the main thread, stores the result on the Stream, even when null, and asks the
 * adapter to refresh the position captured at creation.
 */
package com.galsatia.moments.android.frontend.adapters;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import com.galsatia.moments.android.MomentsApplication;

import io.lanbevio.sdk.api.json.Stream;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Task resolving the location of a stream to a place name.
 */
public class StreamLocationGeocoderTask extends AsyncTask<Void, Void, String> {
	
	/**
	 * Held weakly so a running lookup does not keep the adapter alive; if it is gone, the name is
	 * still cached on the stream.
	 */
	private WeakReference<RecyclerView.Adapter> adapter;
	
	private Stream stream;
	
	private int position;
	
	
	public StreamLocationGeocoderTask(RecyclerView.Adapter adapter, int position, Stream stream) {
		this.adapter = new WeakReference<RecyclerView.Adapter>(adapter);
		this.position = position;
		this.stream = stream;
	}

	@Override
	protected String doInBackground(Void... params) {
		String res = null;
		
		// A latitude of exactly 0 counts as no location, as in StreamAdapter's updateLocation.
		if (this.stream.getLocation() != null && this.stream.getLocation().getLatitude() != 0) {
			Context context = MomentsApplication.getApplication();
			Geocoder gcd = new Geocoder(context, Locale.getDefault());
			List<Address> addresses;
			
			try {
				addresses = gcd.getFromLocation(this.stream.getLocation().getLatitude(), 
							this.stream.getLocation().getLongitude(), 1);
				
				// An address without a country (at sea, for example) leaves the result null.
				if (addresses != null && addresses.size() > 0 && addresses.get(0).getCountryName() != null) {
					Address address = addresses.get(0);					
					
					// Locality Lyon with country France gives Lyon, France; without a locality the
					// result is the resource string, a space and the country.
					res = address.getLocality() == null ? context.getResources().getString(2131230909) + " " : address.getLocality() + ", ";	
					res += address.getCountryName();
				}
			} catch (IOException e) {
				// A failed lookup leaves res null.
				e.printStackTrace();
			}
		}
		
		return res;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		this.stream.setLocationCachedString(result);
		
		if (this.adapter.get() != null) {
			this.adapter.get().notifyItemChanged(position);
		}
	}
	
}
