package cn.com.talsazo.ar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import cn.com.talsazo.R;

/**
 * AR screen for the scene named by "ar_key"; "ar_type" picks its kind and "ar_path" a local file.
 */
public class ARActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar);
        String key = getIntent().getStringExtra("ar_key");
        int type = getIntent().getIntExtra("ar_type", 0);
        String path = getIntent().getStringExtra("ar_path");
        ((TextView) findViewById(R.id.ar_info)).setText(getString(R.string.ar_info, key, type, path));
    }
}
