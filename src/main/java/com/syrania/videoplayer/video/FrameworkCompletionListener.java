/*
 * Forwards the framework player's completion callback to the controller's completion listener,
 * read at call time. With none set, nothing happens, and the player argument is dropped.
 */
package com.syrania.videoplayer.video;

import android.media.MediaPlayer;

final class FrameworkCompletionListener implements MediaPlayer.OnCompletionListener
{
  final VideoController controller;

  FrameworkCompletionListener(VideoController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public final void onCompletion(MediaPlayer mp)
  {
    if (this.controller.completionListener != null) {
      this.controller.completionListener.onCompletion();
    }
  }
}
