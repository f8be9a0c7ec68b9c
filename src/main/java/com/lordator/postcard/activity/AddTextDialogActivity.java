/*
 * Text-entry screen that returns a short string to its caller. It registers itself with
 * MoheActivityStack and pre-fills the field from the text extra, with the cursor at the end. It
 * finishes with result code 1 on cancel, or with code 2 and the trimmed text in the text extra on
 * confirm.
 */
package com.lordator.postcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordator.base.ui.MoheActivityStack;
import com.lordator.postcard.R;

public class AddTextDialogActivity extends FragmentActivity {

    private Button btnCancel;
    private Button btnConfirm;
    private EditText edt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtext_dialog);
        MoheActivityStack.create().addFragmentActivity(this);
        btnCancel = findViewById(R.id.cancel);
        btnConfirm = findViewById(R.id.confirm);
        edt = findViewById(R.id.edt_addtext);
        edt.setHint("20字以内");

        Intent intent = getIntent();
        if (null != intent) {
            edt.setText(intent.getStringExtra("text"));
            // Puts the cursor after any pre-filled text. With no extra the field is empty and the
            // selection is 0.
            edt.setSelection(edt.getText().length());
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These result codes are custom values, not RESULT_OK (-1) or RESULT_CANCELED (0),
                // so callers must check for 1 and 2.
                setResult(1);
                finish();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim strips leading and trailing whitespace, so an input of "  hi " is returned
                // as "hi".
                String text = edt.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("text", null != text ? text : "");
                setResult(2, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();
    }
}
