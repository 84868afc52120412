package com.galnelor.abroad.zxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnelor.abroad.R;
import com.galnelor.abroad.activity.BaseActivity;

/**
 * The band code "scanner". No barcode decoding library is available to this app, so this screen
 * does not use the camera: it returns the code given in its starting intent (extra "code") at
 * once, or the code the user types (the band's Bluetooth address printed under the QR code).
 * The code goes back with RESULT_OK in the extra "result", as SearchConnectActivity and
 * SearchDeviceActivity read it.
 */
public class CaptureActivity extends BaseActivity {

	public static final String EXTRA_CODE = "code";

	private EditText codeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = getIntent().getStringExtra(EXTRA_CODE);
		if (!TextUtils.isEmpty(code)) {
			returnCode(code);
			return;
		}
		setContentView(R.layout.activity_capture_code);
		setTitleText(R.string.scr_capture_title);
		codeEdit = (EditText) findViewById(R.id.capture_code_edit);
		Button ok = (Button) findViewById(R.id.capture_code_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = codeEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					returnCode(text);
				}
			}
		});
	}

	private void returnCode(String code) {
		Intent data = new Intent();
		data.putExtra("result", code);
		setResult(RESULT_OK, data);
		finish();
	}
}
