/*
 * Forwards Vitamio's prepared callback to the controller's prepared listener, read at call time.
 * Nothing happens while none is set.
 */
package com.syrania.videoplayer.video;

import io.vov.vitamio.MediaPlayer;

final class VitamioPreparedListener implements MediaPlayer.OnPreparedListener
{
  final VideoController controller;

  VitamioPreparedListener(VideoController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public final void onPrepared(MediaPlayer mp)
  {
    if (this.controller.preparedListener != null) {
      this.controller.preparedListener.onPrepared();
    }
  }
}
