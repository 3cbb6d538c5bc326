/*
 * Shows one wallpaper image chosen elsewhere through the static photoId and offers three actions
 * on it: setting it as the device wallpaper, inserting it into the media gallery, and marking it
 * as a favorite. HomeFragment writes photoId before starting this activity, so onCreate and every
 * click handler read whatever resource id was stored last. Favorites live in the private
 * preferences file MyPref under the key favoritos, as JSON array text of objects whose index field
 * holds the id as a string. The fab handler appends to that array, and the end of onCreate reads
 * it to pick the fab icon. An interstitial ad is loaded once in onCreate and shown after a
 * wallpaper is set or when leaving with back.
 */
package com.example.wallpaper;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetalleActivity extends AppCompatActivity {

    LinearLayout btnset, btngallery;
    /**
     * Drawable resource id of the image to show. It is static so the caller can set it before the
     * activity exists, and it keeps its value across launches until overwritten.
     */
    public static int photoId;
    ImageView img;
    FloatingActionButton fab;
    private InterstitialAd mInterstitialAd;

    @Override
    public void onBackPressed()
    {
        // The ad is shown only if loading has finished, but super.onBackPressed runs afterwards
        // either way, so the activity finishes whether or not an ad appears.
        if(!mInterstitialAd.isLoaded())
        {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
        else
        {
            mInterstitialAd.show();
        }
        super.onBackPressed();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Loading completes asynchronously, so an early back press or wallpaper set can find the
        // ad not yet loaded, and then it only logs.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        btnset=findViewById(R.id.btnset);
        btngallery=findViewById(R.id.btngallery);
        img=findViewById(R.id.img);

        img.setImageResource(photoId);

        btnset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(DetalleActivity.this.getApplicationContext());
                try {
                    // setResource reads the drawable by id and replaces the wallpaper. On
                    // IOException the toast and ad are skipped and only the stack trace is
                    // printed.
                    wallpaperManager.setResource(photoId);
                    Toast.makeText(DetalleActivity.this, "Wallpaper set", Toast.LENGTH_SHORT).show();
                    if(mInterstitialAd.isLoaded())
                    {
                        mInterstitialAd.show();
                    }
                    else
                    {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        btngallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(DetalleActivity.this, "aqui 1", Toast.LENGTH_SHORT).show();
                // Decodes the resource into a full-size bitmap, which insertImage then writes into
                // the shared image collection through the content resolver.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), photoId);
                Toast.makeText(DetalleActivity.this, "aqui 2", Toast.LENGTH_SHORT).show();
                MediaStore.Images.Media.insertImage(getContentResolver(),bitmap,"yourTitle","yourDescription");
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Snackbar.make(view, "favorite", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                try {
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // A missing key yields the default empty array text, so the first favorite
                    // starts from an empty list.
                    JSONArray favorites = new JSONArray(pref.getString("favoritos","[]"));
                    boolean esnada=true;
                    // Linear scan for an entry whose index equals photoId as text; for photoId 42
                    // it looks for {"index":"42"}. A match leaves esnada false, so repeated taps
                    // never add a duplicate and never remove an entry.
                    for(int m=0;m<favorites.length();m++){
                        if(favorites.getJSONObject(m).getString("index").equals(""+photoId)) esnada=false;
                    }
                    if(esnada){
                        JSONObject favorite=new JSONObject();
                        favorite.put("index",""+photoId);
                        favorites.put(favorite);
                        editor.putString("favoritos", favorites.toString());
                        // commit writes synchronously, before the icon is switched to
                        // ic_favorite_white_24dp.
                        editor.commit();
                        fab.setImageResource(R.drawable.ic_favorite_white_24dp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });



        // Same lookup as the fab handler, run once at creation so an image already stored as a
        // favorite shows the favorite icon; any other image keeps the icon the layout sets.
        // Malformed stored text throws JSONException, which is only printed.
        try {
            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            JSONArray favorites = new JSONArray(pref.getString("favoritos","[]"));
            for(int m=0;m<favorites.length();m++){
                if(favorites.getJSONObject(m).getString("index").equals(""+photoId)){
                    fab.setImageResource(R.drawable.ic_favorite_white_24dp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
