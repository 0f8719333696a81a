package app.pdfdownload;

/** Callback that is told about the outcome of a download. */
public interface DownloadCallback {
}
