/*
 * Decodes the picture named by the "URI" extra, stretches it to a square of screen width and gives
 * it to a CustomEditView, where faces are traced and cut. The crop, move and next buttons drive
 * that view and open the paste screen. The scaled picture and the list of cut faces are static
 * fields, so EditorSecondScreen reads them after this screen starts it. Each successful onCreate
 * replaces both.
 */
package com.pelvanex.cutpastefaces;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Cut screen: the picture from the "URI" extra, scaled to a square of screen width, is shown in a
 * CustomEditView where faces are cut out of it. The picture and the faces are handed on to
 * EditorSecondScreen through the static fields.
 */
public class EditScreenActvity extends Activity implements View.OnClickListener {

	static Bitmap image;
	static List<Bitmap> croppedFaces = new ArrayList<Bitmap>();
	CustomEditView editView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editscreen);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		// If the extra is missing, the stream can't be opened or the data doesn't decode, picked
		// stays null, and the screen closes before it touches either static field.
		Bitmap picked = null;
		try {
			InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("URI")));
			picked = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (picked == null) {
			Toast.makeText(this, "Image not Received,try again", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Both target sides are the screen width, so at a width of 320 a 640x480 picture becomes
		// 320x320 and loses its aspect ratio.
		image = Bitmap.createScaledBitmap(picked, screenWidth, screenWidth, true);
		// A fresh list drops any faces cut in an earlier session.
		croppedFaces = new ArrayList<Bitmap>();

		editView = new CustomEditView(this, screenWidth, screenHeight);
		((RelativeLayout) findViewById(R.id.editcontainer)).addView(editView);
		editView.setImage(image);
		findViewById(R.id.crop).setOnClickListener(this);
		findViewById(R.id.move).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
	}

	Bitmap getImage() {
		return image;
	}

	void setCroppedImagesBitmap(Bitmap croppedImage) {
		croppedFaces.add(croppedImage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop:
			if (editView.cropImage())
				editView.saveBitmap();
			break;
		case R.id.move:
			// Flips between tracing a cut outline and dragging or pinch-zooming the picture.
			editView.setSelect(!editView.isSelect());
			break;
		case R.id.next:
			startActivity(new Intent(this, EditorSecondScreen.class));
			break;
		}
	}
}
