/*
 * Stand-in for the sign-in SDK's login screen (the sign-in service is not rebuilt): an account field
 * and a Login button, built in code. Login answers RESULT_OK with the account encrypted under the key
 * that the game's activity decrypts with; back leaves Activity's default RESULT_CANCELED.
 */
package com.uilogin.wasabiilogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText account = new EditText(this);
        account.setHint("Account");
        Button login = new Button(this);
        login.setText("Login");
        login.setOnClickListener(v -> {
            Intent data = new Intent();
            try {
                data.putExtra("wasabiiUserID", AES.Encrypt("YOUR_AES_KEY", account.getText().toString()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            data.putExtra("wasabiiBindType", "guest");
            data.putExtra("fbid", "");
            data.putExtra("wasabiiKey", UUID.randomUUID().toString());
            setResult(RESULT_OK, data);
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(account);
        layout.addView(login);
        setContentView(layout);
    }
}
