/*
 * Shows a seek bar for the gesture recognition threshold and maps its integer progress onto the
 * float range 0 to Settings.MAX_RECOGNITION_THRESHOLD. On bind, the persisted float becomes a bar
 * position. The float is written back only when the user lifts their finger, so dragging alone
 * changes nothing stored.
 */
package com.aldanix;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.aldanix.R;

public class RecognitionThresholdPreference 
      extends Preference 
      implements OnSeekBarChangeListener {
  
  private int max;
  
  public RecognitionThresholdPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setLayoutResource(R.layout.preference_recognition_threshold);
    // Bar resolution comes from the android:max attribute in the preference XML, or 100 if it is
    // absent.
    max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
  }
  
  @Override
  protected void onBindView(View view) {
    super.onBindView(view);
    
    SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
    seekBar.setOnSeekBarChangeListener(this);
    seekBar.setMax(max);
    
    float threshold = getPersistedFloat(Settings.DEFAULT_RECOGNITION_THRESHOLD);
    seekBar.setProgress(thresholdToProgress(threshold));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // No-op
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // No-op
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    float threshold = progressToThreshold(seekBar.getProgress());
    persistFloat(threshold);
  }
  
  private float progressToThreshold(int progress) {
    float percentageOfMax = (float) progress / (float) max;
    return percentageOfMax * Settings.MAX_RECOGNITION_THRESHOLD;
  }
  
  private int thresholdToProgress(float threshold) {
    float percentageOfMax = threshold / Settings.MAX_RECOGNITION_THRESHOLD;
    // Rounds to the nearest step: with max 100 the default 1.3 gives 1.3 / 6 × 100 = 21.67, and
    // adding 0.5 then truncating gives 22, which progressToThreshold turns back into 1.32.
    return (int) ((percentageOfMax * (float) max) + 0.5f);
  }
}
