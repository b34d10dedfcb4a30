/*
 * Delivers the decrypted first book, which may be null, and its bytes to the installer's current
 * callback.
 */
package com.valrovo.reader.gui.view;

final class SuccessRunnable
  implements Runnable
{
  final DecryptThread task;

  SuccessRunnable(DecryptThread thread)
  {
    this.task = thread;
  }

  public final void run()
  {
    this.task.manager.callback.onLoaded(this.task.manager.book, this.task.manager.data);
  }
}
