/*
 * Base screen for subtasks that reads task and subtask ids from the launching intent, stops shared
 * audio playback on creation, and starts study timing on each resume and ends it on each pause,
 * both keyed by those ids.
 */
package com.quavivik.hssubtask;

import android.os.Bundle;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hsbase.activity.HSBaseActivity;

import app.core.StudyTimer;

public class BaseSubtaskActivity extends HSBaseActivity {
   private String mTaskID;
   private String mSubtaskID;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A missing extra leaves the id null, and it is passed to the timer unchanged.
      this.mTaskID = this.getIntent().getStringExtra("taskid");
      this.mSubtaskID = this.getIntent().getStringExtra("subtaskid");
      this.onNeedStopAudio();
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.onStartTiming();
   }

   @Override
   protected void onPause() {
      super.onPause();
      this.onEndTiming();
   }

   /**
    * Subclasses can override these protected hooks to change the audio stop or the timing.
    */
   protected void onNeedStopAudio() {
      PlayControl.Companion.getInstance().stop();
   }

   protected void onStartTiming() {
      StudyTimer.instance.startTiming(this.mTaskID, this.mSubtaskID);
   }

   protected void onEndTiming() {
      StudyTimer.instance.endTiming(this.mTaskID, this.mSubtaskID);
   }
}
