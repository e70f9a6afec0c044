package co.melnoria.plantview.local.components.recapconverter.io.copy;

/**
 * Empty ProgressEventListener whose shared NOP instance can be passed where a listener is required
 * but no reporting is wanted.
 */
public class ProgressEventListenerAdapter implements ProgressEventListener
{
	public static final ProgressEventListenerAdapter NOP = new ProgressEventListenerAdapter();

	@Override
	public void onStep(long bytesTransferred, long bytesx, short perc)
	{
	}

	@Override
	public void onProgress(long bytesTransferred, long bytesx, short perc)
	{
	}
}
