package com.image.object.remover;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows the picture that the editor has just saved, at the path given as PATH.
 */
public class ResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        String path = getIntent().getStringExtra("PATH");
        Glide.with(this).load(new File(path)).into((ImageView) findViewById(R.id.result_image));
    }
}
