package co.melnoria.plantview.local.components.recapconverter.io.copy;

/**
 * Receives the cumulative bytes written and the size of the latest write.
 */
public interface WriteEventListener
{
	void onProgress(long progress, long written);

}
