/*
 * Shows the saved photo in the lastimage view, loaded from a Uri string in the starting intent.
 */
package com.zenradex.photoframes.armyphotosuit;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/** Shows the downloaded photo whose Uri FinalActivity passes as "doownloadeduri". */
public class LastActvity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last);
        ImageView savedImage = findViewById(R.id.lastimage);
        // The extra is a string, so it is parsed back into a Uri before setImageURI loads it.
        savedImage.setImageURI(Uri.parse(getIntent().getStringExtra("doownloadeduri")));
    }
}
