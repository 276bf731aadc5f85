/*
 * Shows the finished composite taken from CustomSecondEditView.mainImg, and lets the user save it
 * as a PNG in a folder named after the app on external storage, share it, go back, or open an ad.
 * Save and share use the same timestamp file name and the same saved flag, so the file is written
 * at most once per screen. Back and retry both go through tryAgain, which may show an interstitial
 * and then either finishes or asks for a rating. Each visit increments a result counter in the
 * "rate" preferences.
 */
package com.pelvanex.cutpastefaces;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorbemex.interstitial.FullscreenAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FinalScreen extends AdWrapper implements View.OnClickListener {
    /**
     * onCreate appends the app-name subfolder, so the path is complete only after that runs.
     */
    String fileName, localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    ImageView imgView;
    boolean saved;
    Bitmap finalImg;
    boolean showImg = true;
    int resultCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resultscreen);
        loadIconad(R.id.iconad);
        loadInHouseFullscreen(FullscreenAd.ADTYPE_MOREAPP);
        // The header is sized as a fraction of the screen height; on a 1920-pixel display it is
        // 140 pixels tall.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(width, (int) (0.073029f * height));
        header.setLayoutParams(headerParams);
        localPath += getResources().getString(R.string.app_name) + "/";

        // Fixed once per screen, so repeated saves and shares all refer to the same file.
        fileName = System.currentTimeMillis() + ".png";

        imgView = (ImageView) findViewById(R.id.fatimage);
        // Throws if mainImg was never set; a null image closes the screen.
        finalImg = CustomSecondEditView.mainImg.getImage();
        if (finalImg == null) {
            finish();
        } else {
            // Only the preview is scaled to a width-by-width square; finalImg keeps its full size
            // for saving.
            imgView.setImageBitmap(Bitmap.createScaledBitmap(finalImg, width, width, true));
            ImageButton Save = (ImageButton) findViewById(R.id.save), Share = (ImageButton) findViewById(R.id.share), TryAgain = (ImageButton) findViewById(R.id.retry), MoreApp = (ImageButton) findViewById(R.id.moreapp);
            // On a 1920-pixel display the buttons are capped at 89 pixels.
            Save.setMaxHeight((int) (0.04647f * height));
            Share.setMaxHeight((int) (0.04647f * height));
            TryAgain.setMaxHeight((int) (0.04647f * height));
            MoreApp.setMaxHeight((int) (0.04647f * height));
            Share.setOnClickListener(this);
            Save.setOnClickListener(this);
            TryAgain.setOnClickListener(this);
            MoreApp.setOnClickListener(this);

            final SharedPreferences prefs = getSharedPreferences("rate", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Counts how many times a result screen has been shown; commit writes synchronously,
            // so the read-back sees the new value.
            int count = prefs.getInt("resultcount", 0);
            editor.putInt("resultcount", count + 1);
            editor.commit();
            resultCount = prefs.getInt("resultcount", 0);
            Log.d("check", "result count " + resultCount);
            nativeAdContainer = (RelativeLayout) findViewById(R.id.adcontainer);
            createAndLoadFBCustomNativeAd(false);
        }
    }

    /**
     * Paints an opaque round rectangle with radius 12, then draws the source with SRC_IN, which
     * keeps source pixels only where the rectangle is opaque and leaves the corners transparent.
     * Returns null for null input.
     */
    public static Bitmap getRoundedCornersBmp(final Bitmap imgSrc) {
        if (imgSrc == null)
            return null;
        final Bitmap cornersBmp = Bitmap.createBitmap(imgSrc.getWidth(), imgSrc.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(cornersBmp);
        final Paint mpaint = new Paint();
        final Rect rect = new Rect(0, 0, imgSrc.getWidth(), imgSrc.getHeight());
        final RectF rectf = new RectF(rect);
        mpaint.setAntiAlias(true);
        c.drawARGB(0, 0, 0, 0);
        mpaint.setColor(0xff424242);
        c.drawRoundRect(rectf, 12, 12, mpaint);
        mpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(imgSrc, rect, rect, mpaint);
        return cornersBmp;
    }

    void save() {
        // Writes only on the first successful attempt; later presses just repeat the toast.
        if (!saved)
            saved = saveBitmapToSDCard(finalImg);
        if (saved)
            Toast.makeText(this, "Image Saved to SD Card in " + getResources().getString(R.string.app_name), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it follows the same ad and rating path as retry.
        tryAgain();
    }

    boolean isRated() {
        SharedPreferences preferences = getSharedPreferences("rate", MODE_PRIVATE);
        boolean rate = preferences.getBoolean("rate", false);
        return rate;
    }

    void rated(boolean rate) {
        SharedPreferences preferences = getSharedPreferences("rate", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("rate", rate);
        editor.commit();
    }

    void showRateOption() {
        Log.d("check", "ShowRateOption");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("Rate This App");
        // The dialog cannot be dismissed by tapping outside it, and every button finishes the
        // activity. Only "Rate 5 Star" and "Need Work" record the rating, so "Cancel" lets the
        // dialog appear again next time.
        builder.setMessage("If you like the application please rate us 5 Star in the market").setCancelable(false).setNegativeButton("Rate 5 Star", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Uri uri = Uri.parse(String.format("market://details?id=%s", getPackageName()));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(uri);
                startActivity(goToMarket);
                dialog.cancel();
                finish();
                rated(true);
            }

        }).setNeutralButton("Need Work", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Toast.makeText(FinalScreen.this, "Thanks for your Feedback", Toast.LENGTH_SHORT).show();
                finish();
                rated(true);
            }
        }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true only when external storage is mounted and compress succeeds; any exception is
     * logged and gives false.
     */
    boolean saveBitmapToSDCard(Bitmap bmp) {
        boolean saved = false;
        FileOutputStream out = null;
        String state = Environment.getExternalStorageState();
        // Creates the app folder on demand, so the first save also works on a fresh device.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File path = new File(localPath);
            boolean pathExist = path.exists();
            if (!pathExist) {
                path.mkdirs();
            }
            try {
                out = new FileOutputStream(localPath + "" + fileName);
                boolean compressed = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                saved = compressed;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null)
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        } else {
            Toast.makeText(FinalScreen.this, "Please insert SD Card", Toast.LENGTH_LONG).show();
        }
        return saved;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                share();
                break;
            case R.id.save:
                save();
                break;
            case R.id.retry:
                tryAgain();
                break;
            case R.id.moreapp:
                // Prefers the in-house ad and falls back to the loaded Facebook interstitial; if
                // neither is ready, the tap does nothing.
                if (fullscreenAd != null && fullscreenAd.isReady())
                    fullscreenAd.showInterstitialAd();
                else {
                    if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                        fbInterstitialAd.show();
                        loadFBInterstitialAd();
                    }

                }
                break;

        }
    }

    void tryAgain() {
        Log.d("check", "is rated " + isRated());
        // Whether or not an ad was shown, the rate dialog follows until the app is rated.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            loadAdmobInterstitial();
        } else {
            if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                fbInterstitialAd.show();
                loadFBInterstitialAd();
            }
        }
        if (isRated())
            finish();
        else
            showRateOption();
    }

    void share() {
        // Sharing needs a real file, so it saves first if nothing has been written yet.
        if (!saved)
            saved = saveBitmapToSDCard(finalImg);
        if (!saved) {
            Toast.makeText(FinalScreen.this, "Could not save to temporary location...\nPlease insert SD card", Toast.LENGTH_SHORT).show();
        } else {
            scanNewImageAdded();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // Points at the same path the save wrote to.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(localPath, fileName)));
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(intent, "Choose"));
        }
    }

    /**
     * The anonymous client connects in its instance initializer, scans the PNG once connected, and
     * disconnects when the scan completes, so the new file shows up in the media store.
     */
    private void scanNewImageAdded() {
        new MediaScannerConnection.MediaScannerConnectionClient() {
            MediaScannerConnection con = new MediaScannerConnection(getApplicationContext(), this);
            {
                con.connect();
            }

            public void onMediaScannerConnected() {
                con.scanFile(localPath + fileName, "image/png");
            }

            public void onScanCompleted(String path, Uri uri) {
                con.disconnect();
            }
        };
    }
}
