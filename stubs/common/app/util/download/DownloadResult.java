// Stand-in for the maker's download library (not served by any registry): one download and its
// state.
package common.app.util.download;

public class DownloadResult {
	// 1 preparing, 2 running, 3 paused, 4 finished, 5 failed
	public int status;
	public int id;
	public String title;
	public String url;
	public String filePath;
	public int total;
	public int progress;
	DownloadCallback callback;
	volatile Thread thread;

	DownloadResult(int id, String title, String url, String filePath, int total) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.filePath = filePath;
		this.total = total;
		this.status = 3;
	}

	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}
}
