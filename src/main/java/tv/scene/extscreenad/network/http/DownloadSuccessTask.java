package tv.scene.extscreenad.network.http;

/**
 * Delivers a finished download as onSuccess with the path of the written file.
 */
class DownloadSuccessTask implements Runnable {

    final DownloadCallback downloadCallback;

    DownloadSuccessTask(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {
        downloadCallback.callback.onSuccess(downloadCallback.file.getAbsolutePath());
    }
}
