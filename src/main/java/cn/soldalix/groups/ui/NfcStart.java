/*
 * Shows the id of an NFC card in a text view added to the content frame. showCard runs for the
 * launching intent in onCreate and for every later intent in onNewIntent, so a new tap updates the
 * text on the same screen.
 */
package cn.soldalix.groups.ui;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.utils.HexUtils;

/**
 * 刷卡：显示发现的NFC卡的卡号（ACTION_TECH_DISCOVERED 的 EXTRA_ID）
 */
public class NfcStart extends MGBaseFragmentActivity {

    private TextView cardText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_frame);
        ((TextView) findViewById(R.id.title)).setText(R.string.nfc_start_title);
        findViewById(R.id.title_left_img_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cardText = new TextView(this);
        // setPadding takes raw pixels, so 32 is not scaled by screen density.
        cardText.setPadding(32, 32, 32, 32);
        ((FrameLayout) findViewById(R.id.content_frame)).addView(cardText);
        showCard(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this call, a card tapped while the screen is open would not change the text.
        showCard(intent);
    }

    private void showCard(Intent intent) {
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        // Needs both a tech-discovered action and a non-null id. Any other intent, including a
        // plain launch, shows the prompt to touch a card.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()) && id != null) {
            cardText.setText(getString(R.string.nfc_card_id, HexUtils.bytesToHex(id)));
        } else {
            cardText.setText(R.string.nfc_touch_card);
        }
    }
}
