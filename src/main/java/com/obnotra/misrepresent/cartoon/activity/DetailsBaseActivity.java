package com.obnotra.misrepresent.cartoon.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * A page of the route table; its content is not part of this app yet.
 */
public class DetailsBaseActivity extends AppCompatActivity {
}
