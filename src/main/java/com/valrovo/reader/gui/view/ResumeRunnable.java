/*
 * Calls the library activity's onResume directly, reaching it through the scheduler, its click
 * listener and that listener's adapter; ResumeScheduler posts this onto the activity's handler.
 */
package com.valrovo.reader.gui.view;

final class ResumeRunnable implements Runnable {
    final ResumeScheduler resumer;

    ResumeRunnable(ResumeScheduler owner) {
        resumer = owner;
    }

    @Override
    public void run() {
        resumer.clickListener.adapter.activity.onResume();
    }
}
