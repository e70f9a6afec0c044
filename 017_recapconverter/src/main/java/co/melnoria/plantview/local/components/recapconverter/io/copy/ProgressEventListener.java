package co.melnoria.plantview.local.components.recapconverter.io.copy;

/**
 * Progress callback: onProgress fires on each counted chunk, onStep once per milestone percentage.
 */
public interface ProgressEventListener
{
	void onStep(long bytesTransferred, long bytesx, short perc);

	void onProgress(long bytesTransferred, long bytesx, short perc);
}
