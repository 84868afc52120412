/*
 * Wraps a themed Dialog holding a recording icon, a voice-level image and a hint text, and
 * switches it between the recording, cancel-pending and too-short states. Each state change and
 * level update acts only while the dialog is showing, so showRecordingDialog shows the dialog
 * before applying the recording state.
 */
package com.galnelor.abroad.voice;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.abroad.R;

public class VoiceDialog {
    private Dialog dialog;
    private ImageView imgvRecordIcon;
    private ImageView imgvRecordVoice;
    private TextView textDlgVoice;
    private Context context;

    public VoiceDialog(Context context){
        this.context = context;

        dialog = new Dialog(context, R.style.Theme_audioDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_voice_dialog, null);
        dialog.setContentView(view);

        imgvRecordIcon = (ImageView)dialog.findViewById(R.id.dialog_icon);
        imgvRecordVoice = (ImageView)dialog.findViewById(R.id.dialog_voice);
        textDlgVoice = (TextView)dialog.findViewById(R.id.recorder_dialogtext);
    }

    public void showRecordingDialog(){
        dialog.show();
        recording();
    }

    public void updateVoiceLevel(float level){
        if(dialog != null && dialog.isShowing()) {
            // The level is truncated to an int and used to find a drawable by name, e.g. 3.7 gives
            // dialog_voice_level_v3; getIdentifier returns 0 when no drawable has that name.
            int resId = context.getResources().getIdentifier("dialog_voice_level_v" + (int)level, "drawable", context.getPackageName());
            imgvRecordVoice.setImageResource(resId);
        }
    }

    public void dimissDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void recording(){
        if(dialog != null && dialog.isShowing()){
            imgvRecordIcon.setVisibility(View.VISIBLE);
            imgvRecordVoice.setVisibility(View.VISIBLE);
            textDlgVoice.setVisibility(View.VISIBLE);

            imgvRecordIcon.setImageResource(R.drawable.dialog_voice_recorder);
            textDlgVoice.setText(R.string.dialog_voice_fingerup_cancel);
        }
    }
    public void wantToCancel(){
        if(dialog != null && dialog.isShowing()){
            imgvRecordIcon.setVisibility(View.VISIBLE);
            // This state and tooShort hide the level image, and recording makes it visible again.
            imgvRecordVoice.setVisibility(View.GONE);
            textDlgVoice.setVisibility(View.VISIBLE);

            imgvRecordIcon.setImageResource(R.drawable.dialog_voice_cancel);
            textDlgVoice.setText(R.string.dialog_voice_fingerloose_cancel);
        }
    }

    public void tooShort(){
        if(dialog != null && dialog.isShowing()){
            imgvRecordIcon.setVisibility(View.VISIBLE);
            imgvRecordVoice.setVisibility(View.GONE);
            textDlgVoice.setVisibility(View.VISIBLE);

            imgvRecordIcon.setImageResource(R.drawable.dialog_voice_to_short);
            textDlgVoice.setText(R.string.dialog_voice_tooshort);
        }
    }
}
