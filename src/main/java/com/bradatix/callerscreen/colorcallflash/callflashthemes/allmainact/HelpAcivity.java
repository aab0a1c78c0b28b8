/*
 * Shows a tip layout that closes when the user taps either the close icon or anywhere on the tip
 * view, since both listeners only call finish.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.allmainact;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.R;

public class HelpAcivity extends BaseActivity {
  private ImageView closeButton;

  @Override
  protected void initView() {
    setContentView(R.layout.jtactivitytip);
    closeButton = findViewById(R.id.iv_close);
    View helpView = findViewById(R.id.tip_view);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    helpView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
