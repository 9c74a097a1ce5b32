/*
 * Downloads the images of the given attachments in the background, preferring a variant with the
 * _200 suffix before the extension and falling back to the attachment's own URL. Each result is
 * stored on its Attachment; on the UI thread the first attachment with a drawable is shown in
 * whichever of the two views the constructor received.
 */
package de.galnetia.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import de.galnetia.data.Attachment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadAttachmentTask extends AsyncTask<Attachment, Void, Void> {
	private ImageSwitcher imageSwitcher;
	private ImageView imageView;
	/**
	 * Inserted in place of the last dot of the URL, so .../photo.jpg becomes .../photo_200.jpg.
	 */
	private String resolutionSuffix = "_200.";
	private Attachment[] attachments;

	public LoadAttachmentTask(ImageSwitcher imageSwitcher) {
		this.imageSwitcher = imageSwitcher;
	}

	public LoadAttachmentTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Void doInBackground(Attachment... attachments) {
		// Kept so onPostExecute can walk the same attachments after the background work.
		this.attachments = attachments;
		for (Attachment attachment : attachments) {
			URL resolutionURL = null;
			try {
				String sourceURL = attachment.permalink.toExternalForm();
				resolutionURL = new URL(replaceLastString(sourceURL, ".", this.resolutionSuffix));
				attachment.drawable = loadBitmapFromURL(resolutionURL);
				// A null result is turned into an exception so the catch below retries with the
				// original URL.
				if (attachment.drawable == null) {
					throw new IOException("No image at " + resolutionURL);
				}
			} catch (Exception e) {
				Log.e("errorLog", "Exception when creating or loading URL " + attachment.permalink.toString().replace(".", this.resolutionSuffix));
				Log.e("errorLog", "Loading from original URL " + attachment.permalink.toString());
				// Outside the try; loadBitmapFromURL catches its own IOException and returns null,
				// leaving the attachment without a drawable.
				attachment.drawable = loadBitmapFromURL(attachment.permalink);
			}
			if (attachment.drawable != null) {
				Log.i("infoLog", "Drawable loaded successfully loaded from " + attachment.permalink.toString());
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		// Show the first successfully loaded image
		if (this.imageSwitcher != null) {
			for (Attachment attachment : attachments) {
				if (attachment.drawable != null) {
					this.imageSwitcher.setImageDrawable(attachment.drawable);
					return;
				}
			}
		}
		else if (this.imageView != null) {
			for (Attachment attachment : attachments) {
				if (attachment.drawable != null) {
					this.imageView.setImageDrawable(attachment.drawable);
					return;
				}
			}
		}
	}

	private BitmapDrawable loadBitmapFromURL(URL srcURI) {
		BitmapDrawable bitmapDrawable = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) srcURI.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			// decodeStream reads the stream before it is closed and the connection released.
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			bitmapDrawable = new BitmapDrawable(myBitmap);
		} catch (IOException e) {
			Log.e("errorLog", "IOException when loaded Bitmap from " + srcURI);
			Log.e("errorLog", "URL is " + srcURI);
		}
		return bitmapDrawable;
	}

	private String replaceLastString(String sourceString, String stringToSearch, String replacementString) {
		StringBuilder tmp = new StringBuilder(sourceString);
		// lastIndexOf returns -1 when the string has no dot, making the replace throw;
		// doInBackground catches that and uses the original URL.
		tmp.replace(sourceString.lastIndexOf(stringToSearch), sourceString.lastIndexOf(stringToSearch) + 1, replacementString);
		return tmp.toString();
	}
}
