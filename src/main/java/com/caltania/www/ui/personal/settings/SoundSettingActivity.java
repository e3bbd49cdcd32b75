/*
 * Shows and edits the reminder-sound switch, the vibration switch and the media volume. Each
 * switch keeps two string flags in the "state" preferences: a "...First" flag marking that it has
 * been toggled at least once, and a "...OPen" flag holding on or off. afterSetContentView first
 * wires the listeners and the seek bar through initView, then restores the switch drawables from
 * those flags, treating a switch that was never toggled as on. Each toggle writes both flags and
 * calls NotificationUtil.updateSetting, while the seek bar writes straight to the system
 * music-stream volume.
 */
package com.caltania.www.ui.personal.settings;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.util.NotificationUtil;
import com.caltania.www.util.SharedPreferencesUtil;

public class SoundSettingActivity extends BasicActivity {
    @ViewInject(R.id.reminder_on_off) private CheckBox reminder_on_off;
    @ViewInject(R.id.set_voice_size) private SeekBar set_voice_size;
    @ViewInject(R.id.shock_on_off) private CheckBox shock_on_off;
    /**
     * Read from the music stream in initView and used as the seek bar's maximum, so each progress
     * step is one volume step.
     */
    private int maxVolume;
    /**
     * The last volume read back from the music stream. The restore code uses it as the bar
     * position when the reminder is on.
     */
    private int currentVolume;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_setting);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true,"声音设置",false);
        vibrator=(Vibrator)getSystemService(SoundSettingActivity.this.VIBRATOR_SERVICE);
        mediaPlayer = new MediaPlayer();
        audioManager = (AudioManager) this.getSystemService(SoundSettingActivity.this.AUDIO_SERVICE);
        // initView runs before the restore below, so the listeners are already attached when the
        // restore calls setChecked(false).
        initView();
        // Only the toggle listener writes "true" to isVoiceFirst. Any other value means the
        // reminder switch was never used, so it is shown as open at the current volume.
        if(!SharedPreferencesUtil.loadString(SoundSettingActivity.this,"state","isVoiceFirst").equals("true"))
        {
            reminder_on_off.setButtonDrawable(R.mipmap.setting_voice_open);
            set_voice_size.setProgress(currentVolume);
        }
        else
        {
            if(SharedPreferencesUtil.loadString(SoundSettingActivity.this,"state","isVoiceOPen").equals("true"))
            {
                reminder_on_off.setButtonDrawable(R.mipmap.setting_voice_open);
                set_voice_size.setProgress(currentVolume);
            }
            else
            {
                // If the box was checked, this fires the listener from setVoice, which saves the
                // same flags again and calls NotificationUtil.updateSetting.
                reminder_on_off.setChecked(false);
                reminder_on_off.setButtonDrawable(R.mipmap.setting_voice_close);
                set_voice_size.setProgress(0);
            }
        }
        if(!SharedPreferencesUtil.loadString(SoundSettingActivity.this,"state","isShockFirst").equals("true"))
        {
            shock_on_off.setButtonDrawable(R.mipmap.setting_voice_open);
        }
        else
        {
            if(SharedPreferencesUtil.loadString(SoundSettingActivity.this,"state","isShockOPen").equals("true"))
            {
                shock_on_off.setButtonDrawable(R.mipmap.setting_voice_open);
            }
            else
            {
                shock_on_off.setChecked(false);
                shock_on_off.setButtonDrawable(R.mipmap.setting_voice_close);
                // Stops any vibration already running when the stored state is off.
                vibrator.cancel();
            }
        }
    }

    private void initView()
    {
        setVoice();
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        audioManager = (AudioManager) this.getSystemService(SoundSettingActivity.this.AUDIO_SERVICE);

        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        set_voice_size.setMax(maxVolume);
        currentVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
        set_voice_size.setProgress(currentVolume);
        //音量调节
        set_voice_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calls to setProgress from code, such as the 0 set when the reminder is off,
                // return here and leave the system volume unchanged.
                if (!fromUser) {
                    return;
                }
                // The flag 0 asks for no system volume UI or sound. The volume is then read back
                // and the bar reset to it, so the bar shows the value the system actually kept.
                // That reset is not from the user, so it returns early at the check above.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
                currentVolume = audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                set_voice_size.setProgress(currentVolume);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setVoice() {
        reminder_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Marks the switch as toggled, so later restores follow isVoiceOPen instead of the
                // default-on branch.
                SharedPreferencesUtil.save(SoundSettingActivity.this,"state","isVoiceFirst","true");
                if (isChecked) {
                    reminder_on_off.setButtonDrawable(R.mipmap.setting_voice_open);
                    SharedPreferencesUtil.save(SoundSettingActivity.this,"state","isVoiceOPen","true");
                } else {
                    reminder_on_off.setButtonDrawable(R.mipmap.setting_voice_close);
                    SharedPreferencesUtil.save(SoundSettingActivity.this,"state","isVoiceOPen","false");
                }
                NotificationUtil.updateSetting(SoundSettingActivity.this);
            }
        });
        shock_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Marks vibration as toggled, so later restores read isShockOPen.
                SharedPreferencesUtil.save(SoundSettingActivity.this,"state","isShockFirst","true");
                if (isChecked) {
                    shock_on_off.setButtonDrawable(R.mipmap.setting_voice_open);
                    SharedPreferencesUtil.save(SoundSettingActivity.this,"state","isShockOPen","true");
                } else {
                    shock_on_off.setButtonDrawable(R.mipmap.setting_voice_close);
                    SharedPreferencesUtil.save(SoundSettingActivity.this,"state","isShockOPen","false");
                    // Only the off path acts on the vibrator; switching on starts nothing here.
                    vibrator.cancel();   //关闭震动
                }
                NotificationUtil.updateSetting(SoundSettingActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player created in initView. The one made first in afterSetContentView was
        // already released inside initView.
        mediaPlayer.release();
    }
}
