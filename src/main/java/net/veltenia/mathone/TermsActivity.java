/*
 * Inflates the activity_terms layout when created. It has no logic, state or result beyond showing
 * that screen.
 */
package net.veltenia.mathone;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the terms of use.
 */
public class TermsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
    }
}
