/*
 * A single view does everything here: Fresco's SimpleDraweeView loads the picture from the intent
 * and also serves as the close button.
 */
package panorama.zmzm_user.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import panorama.zmzm_user.R;

/**
 * Shows the `imageURL` picture full screen; a tap closes it.
 */
public class OpenPictureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_picture);
        SimpleDraweeView picture = findViewById(R.id.picture);
        // setImageURI is given the URL string as is, with no parsing here.
        picture.setImageURI(getIntent().getStringExtra("imageURL"));
        picture.setOnClickListener(v -> finish());
    }
}
