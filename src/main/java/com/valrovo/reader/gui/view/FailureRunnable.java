/*
 * Reports a failed decryption to the installer's current callback, on the thread of the
 * installer's handler.
 */
package com.valrovo.reader.gui.view;

final class FailureRunnable
  implements Runnable
{
  final DecryptThread task;

  FailureRunnable(DecryptThread thread)
  {
    this.task = thread;
  }

  public final void run()
  {
    this.task.manager.callback.onError();
  }
}
