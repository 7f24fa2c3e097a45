/*
 * Forwards Vitamio's completion callback to the controller's completion listener, read at call
 * time. With none set, nothing happens, and the player argument is dropped.
 */
package com.syrania.videoplayer.video;

import io.vov.vitamio.MediaPlayer;

final class VitamioCompletionListener implements MediaPlayer.OnCompletionListener
{
  final VideoController controller;

  VitamioCompletionListener(VideoController controller)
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
