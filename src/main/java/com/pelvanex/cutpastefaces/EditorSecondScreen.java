/*
 * Shows the cut screen's static picture in a CustomSecondEditView that is a square of screen
 * width, with one thumbnail for each cut face below it. Tapping a thumbnail records its index and
 * gives that face to the view. Done asks the view for the composite and opens FinalScreen. The
 * faces come from EditScreenActvity's static list, so that screen must have run first.
 */
package com.pelvanex.cutpastefaces;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Paste screen: the cut screen's picture in a CustomSecondEditView, with a strip of the cut faces;
 * tapping one places it on the picture. Done opens FinalScreen with the composite.
 */
public class EditorSecondScreen extends Activity {

	int width;
	CustomSecondEditView editorView;
	int selectedPicNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editorsecondscreen);
		width = getWindowManager().getDefaultDisplay().getWidth();
		editorView = new CustomSecondEditView(this, width, width);
		((RelativeLayout) findViewById(R.id.editorcontainer)).addView(editorView, width, width);
		editorView.setImage(EditScreenActvity.image);

		LinearLayout faces = (LinearLayout) findViewById(R.id.faces);
		// At a width of 320 each thumbnail is 64 px square, so five of them span the width.
		int thumbSize = width / 5;
		for (int i = 0; i < getCroppedFaces().size(); i++) {
			// The final copy gives each listener its own index instead of the loop variable.
			final int number = i;
			ImageView thumb = new ImageView(this);
			thumb.setImageBitmap(getCroppedFaces().get(i));
			thumb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedPicNumber = number;
					editorView.setBgImage(getCroppedFaces().get(number));
				}
			});
			faces.addView(thumb, thumbSize, thumbSize);
		}

		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs before the result screen starts; its return value is not kept here.
				editorView.getFinalImage();
				startActivity(new Intent(EditorSecondScreen.this, FinalScreen.class));
			}
		});
	}

	List<Bitmap> getCroppedFaces() {
		return EditScreenActvity.croppedFaces;
	}

	int getSelectedPicNumber() {
		return selectedPicNumber;
	}
}
