package com.obnotra.misrepresent.index.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obnotra.misrepresent.R;

/**
 * The home: the index header, which loads itself.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
