package com.obnotra.misrepresent.game;

import android.support.v7.app.AppCompatActivity;

/**
 * A page of the route table; its content is not part of this app yet.
 */
public class WebBaseActivity extends AppCompatActivity {
}
