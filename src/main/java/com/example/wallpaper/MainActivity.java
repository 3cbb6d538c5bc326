/*
 * Shows the wallpaper grid by adding a HomeFragment, built with two null arguments, into
 * R.id.container.
 */
package com.example.wallpaper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher activity: shows the wallpaper grid of {@link HomeFragment}.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: when state is restored, the fragment manager re-adds the saved
        // fragment, and adding another would stack a second grid.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, HomeFragment.newInstance(null, null))
                    .commit();
        }
    }
}
