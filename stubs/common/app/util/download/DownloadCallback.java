// Stand-in for the maker's download library (not served by any registry): the listener of one
// download. Called on the main thread.
package common.app.util.download;

public interface DownloadCallback {
	// progress (also the first report)
	void onStarted(DownloadResult result);

	void onFinished(DownloadResult result);

	// paused, removed or failed
	void onStopped(DownloadResult result);
}
