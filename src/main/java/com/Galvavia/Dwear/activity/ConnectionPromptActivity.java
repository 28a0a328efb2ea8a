/*
 * Shows a connection hint screen with a back arrow and a Next button. Next opens
 * DeviceScanActivity and finishes this screen, so leaving the scan screen does not come back to
 * the hint; the back arrow only finishes.
 */
package com.Galvavia.Dwear.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Galvavia.Dwear.R;

/**************************
 * 连接提示
 */

public class ConnectionPromptActivity extends BaseActivity implements View.OnClickListener{
    private Context context;
    private TextView main_title_center;
    private Button ConnectionPrompt_Next_Bt;//下一页
    private ImageView main_title_image_left;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.connectionprompt_view);
        context=this;
        getView();
    }

    private void getView() {
        main_title_center = (TextView) findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.ConnectionPrompt_Title));
        main_title_center.setVisibility(View.VISIBLE);
        main_title_image_left=(ImageView)findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);
        ConnectionPrompt_Next_Bt = (Button) findViewById(R.id.ConnectionPrompt_Next_Bt);
        // Listeners are attached from inside getView, after both views have been looked up, so
        // onCreate needs no separate call.
        setListener();
    }

    private void setListener() {
        main_title_image_left.setOnClickListener(this);
        ConnectionPrompt_Next_Bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_title_image_left:
                this.finish();
                break;
            case R.id.ConnectionPrompt_Next_Bt:
                // Finishing right after startActivity takes the hint off the back stack, leaving
                // the scan screen in its place.
                Intent intent = new Intent(context, DeviceScanActivity.class);
                startActivity(intent);
                this.finish();
                break;
        }


    }
}
